/*
 * Deterministic integer mixers that turn ints, longs, bytes, strings and string maps into
 * scrambled ints, longs, byte arrays, short printable strings, weighted histograms, string splits
 * and re-keyed maps. Every method starts its running state from the public seed field and fixed
 * literals. Array and string methods carry x, y and z from one element to the next, so an
 * element's output depends on every element before it. Methods read nothing else from the
 * instance, so a result depends only on the arguments and the seed at call time. Inputs are capped
 * at 32 array elements, 64 chars or a count clamped to 0..64, and a null input behaves as empty;
 * all int arithmetic wraps modulo 2^32.
 */
package app.hash29;

import app.hash43.MixHasher5;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/*
 * Deterministic mixing routines for ints, longs, bytes, strings and maps,
 * all derived from the instance seed.
 */
public final class HashMixer6 {
    /**
     * Read by every method at call time. It is public and mutable, so assigning a new value
     * changes all later outputs of this instance, and two instances with equal seeds give equal
     * results for equal arguments.
     */
    public int seed = 128013;
    /**
     * Set once in the constructor. The byte methods take a salt argument, and that parameter
     * shadows this field inside them.
     */
    public final long salt;

    /**
     * Only salt is assigned here; seed takes its value from its field initializer.
     */
    public HashMixer6() {
        salt = 921933914L;
    }

    /**
     * Mixes up to the first 32 elements into an int array of the same length, and null gives an
     * empty array. Output i depends only on elements 0..i and the seed, so changing a later
     * element never alters an earlier output, and inputs that differ only past index 31 give
     * identical arrays.
     */
    public int[] mixIntArray(int[] intArray) {
        int x = seed;
        int y = 921934774;
        int z = Integer.bitCount(x) ^ 0x36F39BB6;
        int len = intArray == null ? 0 : Math.min(intArray.length, 32);
        int[] result = new int[len];
        for (int i = 0; i < len; i++) {
            int v = intArray[i];
            int t = x >>> (seed & 31) ^ x * y;
            int t2 = t + t;
            z = z - t2 ^ seed + y;
            int shift = t & 31;
            // v is read only by this signed comparison, so an element changes the state only by
            // deciding which branch runs.
            if (Integer.rotateRight(t, shift) < v) {
                // The shift binds looser than the subtraction, so this is ((y - rotateRight(y, s))
                // << shift) + t2.
                y = (y - Integer.rotateRight(y, seed & 31) << shift) + t2;
            } else {
                t -= (t >> (z & 31)) - Integer.rotateLeft(z, seed & 31);
            }
            x = t - (((t | z) ^ t & 11) - (Integer.bitCount(y) ^ t));
            y -= x >>> (x & 31);
            // Evaluated as (rotateLeft(y, 8) + z) ^ x.
            result[i] = Integer.rotateLeft(y, 8) + z ^ x;
        }
        return result;
    }

    /**
     * Produces one long per element, up to 32, as a running total. Each step subtracts a freshly
     * packed long from accum, so out[i] reflects the packed values of every element up to i.
     */
    public long[] hashToLongs(int[] intArray) {
        int x = seed;
        int y = 921934813;
        int z = Integer.reverse(x) ^ 0x36F39BDD;
        int len = intArray == null ? 0 : Math.min(intArray.length, 32);
        long[] result = new long[len];
        long accum = 0L;
        for (int i = 0; i < len; i++) {
            int v = intArray[i];
            // The two XORs with y cancel, so t is the lowest set bit of v. For example, v = 12
            // gives 4, v = 0 gives 0, and Integer.MIN_VALUE gives itself.
            int t = y ^ (Integer.lowestOneBit(v) ^ y);
            int u = x ^ (z << (z & 31)) - (x ^ t);
            if ((t + t) * 447 != v) {
                z = (u + v) * 211 - (u ^ u);
                u -= (t ^ t) - ((seed | z) ^ z & 0x45);
            } else {
                t += (Integer.highestOneBit(t) ^ t) - ((z | z) ^ z & 0x1DC);
            }
            int uShift = u & 31;
            int w = t + (u * t - Integer.rotateRight(t, uShift));
            int vShift = v & 31;
            y = w - ((z >>> vShift) - Integer.rotateRight(z, uShift));
            int mix = u + ((v + u) * 403 ^ z << vShift);
            x = mix - (mix >> (seed & 31));
            z ^= (seed ^ x) - (x + z) * 905;
            // Precedence makes the packed value ((long) hi << 32) ^ (y & 0xFFFFFFFFL), so hi fills
            // the upper word. The mask stops y's sign from spreading upward: hi = 1 with y = -1
            // packs to 0x1_FFFFFFFF, while an unmasked y would give 0xFFFFFFFE_FFFFFFFF.
            accum -= (long) (Integer.rotateLeft(y, 15) + z ^ x) << 32 ^ y & 0xFFFFFFFFL;
            result[i] = accum;
        }
        return result;
    }

    /**
     * Mixes one int with the seed through fixed steps and no carried state, so equal seed and
     * input always give equal output.
     */
    public int mixInt(int i) {
        int y = seed ^ i;
        int x = Integer.reverseBytes(y) ^ 0x36F39AFE;
        int w = (y ^ 0x36F39AFE) - (y - y);
        int u = w * w ^ (x ^ i) ^ w;
        int r = (0x36F39AFE ^ (Integer.bitCount(x) ^ x)) - u * u;
        int t;
        // The comparison uses the wrapped sum, so overflow can flip it. With i = Integer.MAX_VALUE
        // and x = 1 the sum wraps to Integer.MIN_VALUE, which is not greater than i, so the shift
        // branch runs.
        if (x + i > i) {
            t = x - ((r ^ (Integer.highestOneBit(x) ^ x ^ r - i)) + u) * 457;
        } else {
            t = r >> (seed & 31);
        }
        int rounds = 2;
        int s;
        // The do-while runs exactly twice, with rounds going 2 and then 1. s keeps the shifted
        // value from the second pass, and that value feeds the return.
        do {
            s = t << (i & 31);
            t += u - s;
        } while (--rounds > 0);
        return Integer.rotateLeft(s, 2) - t ^ u;
    }

    /**
     * Scrambles up to 32 ints one at a time, carrying x, y and z between elements. Each input is
     * byte-reversed before mixing, which moves its low byte into the high bits.
     */
    public int[] scrambleInts(int[] arr) {
        int x = seed;
        int y = 921934790;
        int z = Integer.bitCount(x) ^ 0x36F39BC6;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        int[] result = new int[len];
        for (int i = 0; i < len; i++) {
            int v = arr[i];
            int t = y + (Integer.reverseBytes(v) ^ x);
            t ^= Integer.rotateRight(x, seed & 31);
            x = Integer.rotateRight(t, ((z | t) ^ z & 0xDF) & 31);
            int mode = t - t & 3;
            switch (mode) {
                case 0: {
                    int shift = t & 31;
                    t += Integer.rotateRight(x, shift) + (z >>> shift);
                    break;
                }
                case 1: z += x + z; break;
                case 2: t ^= x ^ x; break;
                default: t -= (t << (seed & 31)) - Integer.rotateRight(x, z & 31);
            }
            y = t + (z - t + (t - t));
            // Each output is (rotateLeft(y, 13) ^ x) ^ z, taken from the state after this
            // element's updates.
            result[i] = Integer.rotateLeft(y, 13) ^ x ^ z;
        }
        return result;
    }

    /**
     * Folds one int with no carried state. Two conditional rounds (round = 2, then 1) adjust x or
     * z, four rounds apply z ^= z * u, and the result combines u, a 31-bit rotation of s and z.
     */
    public int foldInt(int i) {
        int y = seed ^ i;
        int x = 921934507;
        int z = Integer.reverse(y) ^ 0x36F39AAB;
        int w = y - ((921934507 + i) * 613 - (y - i));
        for (int round = 2; round > 0; round--) {
            if ((x ^ round) < round) {
                z >>>= w & 31;
            } else {
                x += Integer.reverseBytes(w) ^ x;
            }
        }
        int u = w ^ (x ^ x) + Integer.rotateRight(w, i & 31);
        int s = z - z ^ x;
        for (int j = 0; j < 4; j++) {
            z ^= z * u;
        }
        return u ^ Integer.rotateLeft(s, 31) ^ z;
    }

    /**
     * Hashes up to the first 64 chars of s, and null means the empty string. seedParam is XORed
     * with the instance seed, so the same seedParam gives different hashes under different seeds.
     * With an empty string the loop is skipped and the result comes from the initial acc, code1
     * and seedMask alone.
     */
    public int hashString(String s, int seedParam) {
        String str = s == null ? "" : s;
        int seedMask = seedParam ^ seed;
        int acc = 921934856;
        int code1 = Integer.reverseBytes(seedMask) ^ 0x36F39C08;
        int len = Math.min(str.length(), 64);
        for (int i = 0; i < len; i++) {
            char c = str.charAt(i);
            int seedAdj = acc - seed;
            acc = acc - (acc - seedAdj) ^ seedMask << (seedAdj & 31);
            // Integer.bitCount(1) is 1, so the test is (1 ^ seedAdj) > seedMask, a signed
            // comparison.
            code1 = (Integer.bitCount(1) ^ seedAdj) > seedMask
                    ? seedAdj + (Integer.reverseBytes(c) ^ seedAdj)
                    : Integer.bitCount(acc) ^ acc ^ seedAdj;
            seedMask ^= Integer.lowestOneBit(acc) ^ acc ^ (Integer.highestOneBit(acc) ^ seedMask);
        }
        return Integer.rotateLeft(acc, 26) - code1 ^ seedMask;
    }

    /**
     * Returns min(max(count, 0), 64) longs, so a negative count gives an empty list and counts
     * above 64 are capped. count is also XORed into the starting x, so longSequence(3) need not
     * equal the first three elements of longSequence(5).
     */
    public List<Long> longSequence(int count) {
        int x = seed ^ count;
        int z = Integer.reverse(x) ^ 0x36F399D8;
        List<Long> result = new ArrayList<>();
        int loop = Math.min(64, Math.max(0, count));
        for (int i = 0; i < loop; i++) {
            int temp = x >>> (z & 31);
            int temp2 = temp - temp;
            z -= 54;
            // Four rounds per element. Each round XORs temp2 with the same value, which depends on
            // i, and rotates z by seed & 31.
            for (int j = 0; j < 4; j++) {
                temp2 ^= 0x36F399D8 ^ i;
                z ^= Integer.rotateLeft(z, seed & 31) - (Integer.bitCount(921934296) ^ 0x36F399D8);
            }
            z = (z + z) * 179;
            x = temp2 - (z ^ temp2);
            // The high word is (rotateLeft(literal, 20) - z) ^ x. The low word is the literal
            // masked to 32 bits, so it is the same in every element.
            long packed = (long) (Integer.rotateLeft(921934296, 20) - z ^ x) << 32 ^ 921934296 & 0xFFFFFFFFL;
            result.add(packed);
        }
        return result;
    }

    /**
     * Works like a chain. hash XOR-accumulates each step's packed long, so out[i] is the XOR of
     * the packed values for elements 0..i, and out[i] ^ out[i - 1] gives back step i's value.
     */
    public long[] chainLongs(int[] arr) {
        int x = seed;
        int y = 921934808;
        int z = Integer.bitCount(x) ^ 0x36F39BD8;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        long[] out = new long[len];
        long hash = 0L;
        for (int i = 0; i < len; i++) {
            // The element is read only as a shift distance through arr[i] & 31. Inputs that share
            // their low five bits, such as 3 and 35, therefore drive the state identically.
            int temp = x - (x + z + (x << (arr[i] & 31)));
            y ^= (z + z) * 315;
            x = temp + (Integer.reverseBytes(seed) ^ y);
            for (int j = 0; j < 3; j++) {
            }
            z = x >> (x & 31);
            hash ^= (long) (Integer.rotateLeft(y, 6) + z ^ x) << 32 ^ y & 0xFFFFFFFFL;
            out[i] = hash;
        }
        return out;
    }

    /**
     * Builds a 16-slot weighted histogram from up to 64 chars. Each char updates x, y and z, picks
     * a slot from the mixed hash and adds 1 to 4 to it, so the slot total lies between len and 4 *
     * len.
     */
    public int[] bucketCounts(String str) {
        String s = str == null ? "" : str;
        int x = seed;
        int y = 921933962;
        int z = Integer.bitCount(x) ^ 0x36F3988A;
        int len = Math.min(s.length(), 64);
        int[] buckets = new int[16];
        for (int i = 0; i < len; i++) {
            char c = s.charAt(i);
            y ^= (x | c) ^ x & 0x15A ^ (Integer.bitCount(z) ^ z);
            // The low two bits of y * z pick one of four state updates for this char.
            int mod = y * z & 3;
            switch (mod) {
                case 0: z += y * c - (z ^ x); break;
                case 1: z = x - c; z += y >>> (c & 31); break;
                case 2: y = x ^ x ^ Integer.rotateLeft(x, z & 31); break;
                case 3: x ^= (y | c) ^ y & 0x365; break;
                default: z += x + x;
            }
            int w = x + (y ^ z);
            int inner = 4;
            // The do-while runs four times, with inner going 4, 3, 2 and 1, and folds w and c into
            // y on each pass.
            do {
                int mix = y ^ z + c + ((y | c) ^ y & 0x29C);
                y = mix ^ ((w | w) ^ w & 0xD4) - (Integer.bitCount(z) ^ mix);
            } while (--inner > 0);
            z = (y | c) ^ y & 0x3C8 ^ w + seed;
            x = w + ((seed | y) ^ y & 0x34);
            int hashFinal = Integer.rotateLeft(y, 9) ^ x ^ z;
            // Clearing the sign bit before % keeps the index in 0..15. For example, hashFinal = -5
            // becomes 2147483643, and 2147483643 % 16 is 11.
            int bucket = (hashFinal & 0x7FFFFFFF) % 16;
            // (z & 3) + 1 weights each char by 1 to 4 rather than counting it once.
            buckets[bucket] += (z & 3) + 1;
        }
        return buckets;
    }

    /**
     * Uses the same weighted-histogram scheme with 9 slots, but reads the chars from last to
     * first, so a string and its reverse visit the chars in opposite orders.
     */
    public int[] nineBuckets(String str) {
        String s = str == null ? "" : str;
        int x = seed;
        int y = 921934863;
        int z = Integer.bitCount(x) ^ 0x36F39C0F;
        int len = Math.min(s.length(), 64);
        int[] result = new int[9];
        for (int i = 0; i < len; i++) {
            char c = s.charAt(len - 1 - i);
            for (int j = 0; j < 3; j++) {
                int t = y * y + Integer.rotateRight(z, c & 31);
                z = t - t ^ t;
            }
            int xy = x ^ y;
            int w = y + (xy + xy);
            if (((x | w) ^ x & 0xBA) > x) {
                x = w + w ^ ((z | w) ^ z & 0x16A);
                w -= (z ^ w) - (Integer.lowestOneBit(z) ^ w);
            } else {
                z = x + w - (z + x) * 179;
            }
            int u = z + (((seed | z) ^ z & 0x1EB) - (x - x));
            z = u - (u + u) * 881;
            y = w + z * z;
            int hasher = Integer.rotateLeft(y, 16) + z ^ x;
            // Masking keeps the index in 0..8. For example, hasher = -1 masks to 2147483647, whose
            // remainder mod 9 is 1.
            int idx = (hasher & 0x7FFFFFFF) % 9;
            result[idx] += (z & 3) + 1;
        }
        return result;
    }

    /**
     * Mixes one int through a fixed chain. Three rounds fold w into t, then three rounds set w to
     * (w + val) * 577 and rotate t by j, with shift distances 0, 1 and 2.
     */
    public int mixIntRounds(int val) {
        int y = seed ^ val;
        int z = Integer.reverse(y) ^ 0x36F398D0;
        int x = 921934032 + (seed + 921934032 ^ ((0x36F398D0 | val) ^ 0x80));
        int w = y - (z - x - Integer.rotateLeft(x, z & 31));
        int u = x + (x >>> (x & 31) ^ z >> (w & 31));
        int t = z + (w << (val & 31));
        for (int i = 0; i < 3; i++) {
            t -= (seed ^ w) - Integer.rotateLeft(w, t & 31);
        }
        int mix = t - u ^ u + w;
        for (int j = 0; j < 3; j++) {
            w = (w + val) * 577;
            int shift = j & 31;
            t ^= Integer.rotateLeft(t, shift) - (w >> shift);
        }
        return Integer.rotateLeft(mix, 24) ^ w ^ t;
    }

    /**
     * Passes val through a new MixHasher5's scrambleInt and mixes that result with the seed,
     * building a fresh helper on every call. val is not read after that call, so any two values
     * that scramble to the same int give the same result.
     */
    public int mixWithHelper(int val) {
        MixHasher5 helper = new MixHasher5();
        int assist = helper.scrambleInt(val);
        int y = seed ^ assist;
        int x = (Integer.bitCount(y) ^ 0x36F3997A) - Integer.rotateRight(921934202, seed & 31);
        int w = 921934202 - ((seed | y) ^ y & 0x34D);
        int z = x - (w + y) * 571;
        for (int j = 0; j < 3; j++) {
            z -= w - z;
            w -= z * y;
        }
        int u = w + ((z + seed) * 207 - (seed ^ w));
        // Precedence reads this as rotateLeft(u, 3) ^ ((y >>> s) - ((assist | u) ^ (u & 0x2ED))) ^
        // z.
        return Integer.rotateLeft(u, 3) ^ (y >>> (u & 31)) - ((assist | u) ^ u & 0x2ED) ^ z;
    }

    /**
     * Mixes a and b with the seed, then returns the gcd of two positive derived longs XORed with a
     * mixed int that is sign-extended to long.
     */
    public long euclidMix(int a, int b) {
        int val = a ^ b ^ seed;
        int z = 921934568;
        int x = (Integer.reverse(val) ^ 0x36F39AE8) + ((0x36F39AE8 | a) ^ 0x280);
        if ((Integer.reverseBytes(val) ^ 0x36F39AE8) >= val) {
            z = (921934568 - Integer.rotateRight(val, a & 31) ^ a) + (Integer.bitCount(val) ^ val);
        } else {
            x ^= val >> 8;
        }
        int w = x ^ z - val;
        int u = z ^ (Integer.reverse(w) ^ z);
        switch (w - a & 3) {
            case 0: w -= (Integer.lowestOneBit(seed) ^ u) + ((u | w) ^ u & 0x1FE); break;
            case 1: w = val * val; w -= Integer.bitCount(a) ^ val; break;
            default: u += u ^ a;
        }
        int v = u + (u - seed);
        // Widening to long before Math.abs avoids int overflow at Integer.MIN_VALUE, whose long
        // absolute value is 2147483648. Adding one low byte of the mix plus 1 keeps both operands
        // at least 1, so the gcd is at least 1.
        long x0 = Math.abs((long) a) + (val & 0xFF) + 1L;
        long y0 = Math.abs((long) b) + (v & 0xFF) + 1L;
        long gcd = x0;
        long rem = y0;
        // Runs Euclid's algorithm. With x0 = 12 and y0 = 18 the pairs go (12, 18), (18, 12), (12,
        // 6), (6, 0), leaving gcd = 6.
        while (rem != 0) {
            long tmp = gcd % rem;
            gcd = rem;
            rem = tmp;
        }
        // The int expression is sign-extended before the XOR, so a negative mix flips all 32 high
        // bits of the gcd.
        return gcd ^ (val ^ Integer.rotateLeft(v, 26) ^ w);
    }

    /**
     * Mixes one int through fixed steps. In each of two passes, the update is chosen by whether a
     * data-dependent rotation of u equals t.
     */
    public int mixTwice(int a) {
        int x = seed;
        int y = a ^ x;
        int w = Integer.reverseBytes(y) ^ 0x36F39B3E;
        int u = w - (x + w);
        int v = (a + 921934654) * 163 ^ ((u | u) ^ u & 0x27F) ^ 0x36F39B3E;
        int t = y - ((y | v) ^ y & 0x362 ^ u - u);
        int counter = 2;
        // counter-- > 0 tests 2 and then 1, so the body runs twice.
        while (counter-- > 0) {
            if (Integer.rotateLeft(u, u & 31) == t) {
                v = (Integer.reverse(t) ^ u) - (v + x);
            } else {
                v += u + t;
            }
        }
        return Integer.rotateLeft(v, 15) + u ^ t;
    }

    /**
     * Sorts mixed values, not the inputs. Each of up to 32 elements is first replaced by a value
     * derived from it and the state carried from earlier elements, and then the new array is
     * sorted; the input array is never written.
     */
    public int[] sortInts(int[] arr, boolean desc) {
        int x = seed;
        int y = 921934394;
        int z = Integer.reverseBytes(x) ^ 0x36F39A3A;
        int sz = arr == null ? 0 : Math.min(arr.length, 32);
        int[] sorted = new int[sz];
        for (int i = 0; i < sz; i++) {
            int val = arr[i];
            int u = y + (x - z);
            x -= val * z;
            int counter = 2;
            while (counter-- > 0) {
                z ^= Integer.rotateLeft(u, seed & 31) + (Integer.lowestOneBit(seed) ^ x);
                u += seed * x;
            }
            y = Integer.rotateLeft(u, u & 31);
            switch ((seed + z) * 363 & 3) {
                case 0: y -= (x + y) * 905; break;
                case 1: x += Integer.highestOneBit(z) ^ y; break;
                default: y += (y | y) ^ y & 0x1F4;
            }
            z ^= Integer.rotateRight(x, y & 31);
            sorted[i] = Integer.rotateLeft(y, 15) - z ^ x;
        }
        // insertion sort, descending when desc is set
        for (int i = 1; i < sz; i++) {
            int key = sorted[i];
            int j = i - 1;
            // The strict comparisons keep equal values in their original order. For example, with
            // desc true on [5, 2, 9], 2 stays after 5, then 9 shifts both right, giving [9, 5, 2].
            while (j >= 0 && (desc ? sorted[j] < key : sorted[j] > key)) {
                sorted[j + 1] = sorted[j];
                j--;
            }
            sorted[j + 1] = key;
        }
        return sorted;
    }

    /**
     * Copies entries into a new LinkedHashMap in the source's iteration order. Each key becomes
     * prefix + String.valueOf(key) + a hex suffix, each value becomes String.valueOf(value), and
     * null keys or values become the text "null". The suffix comes from state that advances once
     * per entry without reading the key, so it depends only on the entry's position and the seed.
     * A null map returns an empty map, and a null prefix acts as "".
     */
    public Map<String, String> rekeyMapFirst(Map<String, String> map, String pre) {
        int x = seed;
        int y = 921934107;
        int z = Integer.reverseBytes(x) ^ 0x36F3991B;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) return out;
        String p = pre == null ? "" : pre;
        for (Map.Entry<String, String> e : map.entrySet()) {
            String k = String.valueOf(e.getKey());
            for (int i = 0; i < 4; i++) {
                x += x ^ z ^ ((y | z) ^ y & 0x21F);
                y += z - i - (y >> (x & 31));
            }
            int w = y + y;
            z = w - x;
            y = w + (Integer.bitCount(z) ^ w);
            x += y - z ^ (x ^ x);
            // Integer.toHexString prints the int as unsigned lowercase hex without leading zeros,
            // so the suffix is 1 to 8 chars; -1 gives "ffffffff" and 0 gives "0".
            String newk = p + k + Integer.toHexString(Integer.rotateLeft(y, 12) ^ x ^ z);
            // put replaces an earlier entry when two rebuilt keys are equal, so the result can
            // hold fewer entries than the input.
            out.put(newk, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Rebuilds the map the same way, but the suffix also mixes in k.hashCode(). For String that
     * value is fixed by the Java specification, so suffixes are the same across runs and depend on
     * both the key text and all earlier entries.
     */
    public Map<String, String> rekeyMapSecond(Map<String, String> map, String pre) {
        int x = seed;
        int y = 921934739;
        int z = Integer.reverse(x) ^ 0x36F39B93;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) return out;
        String p = pre == null ? "" : pre;
        for (Map.Entry<String, String> e : map.entrySet()) {
            String k = String.valueOf(e.getKey());
            int kh = k.hashCode();
            int t = x + y;
            int w = t + (t + kh) * 561;
            y = w - seed;
            z += w ^ kh ^ ((y | kh) ^ y & 0x2A);
            // Four rounds each shift y by w's low five bits and rotate w by the same distance, so
            // w changes between rounds.
            for (int i = 0; i < 4; i++) {
                int shift = w & 31;
                y ^= (y << shift) - (z + kh) * 79;
                w = Integer.rotateLeft(w, shift);
            }
            x = Integer.reverseBytes(w) ^ y;
            String newk = p + k + Integer.toHexString(Integer.rotateLeft(y, 24) - z ^ x);
            out.put(newk, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Reduces up to 32 longs to one long, carrying x and y through every element. An empty or null
     * array returns a value computed from the seed alone.
     */
    public long foldLongs(long[] arr) {
        int x = seed;
        int y = Integer.reverse(x) ^ 0x36F39929;
        int sz = arr == null ? 0 : Math.min(arr.length, 32);
        // folds the array from its last element to its first
        for (int i = 0; i < sz; i++) {
            long lv = arr[sz - 1 - i];
            // Each long is folded to an int by XORing its halves; for example,
            // 0x00000001_00000002L gives 1 ^ 2 = 3. Longs with equal folded ints affect the state
            // identically.
            int val = (int) (lv ^ lv >>> 32);
            y -= (Integer.bitCount(921934121) ^ 0x36F39929) + 921934121 * x;
            int w = x + (y >>> (y & 31));
            for (int j = 0; j < 4; j++) {
                int shift = j & 31;
                // val replaces y only when w shifted by j equals 21. On every other round w
                // roughly doubles plus a rotation of itself.
                if (w >> shift == 21) {
                    y = 0x36F39929 ^ val;
                } else {
                    w += w + j + Integer.rotateLeft(w, shift);
                }
            }
            x = (w + 921934121) * 579 - (w << (w & 31));
        }
        // The high word mixes y and x. The low word is the literal's 32 bits, so it does not vary
        // with the input.
        return (long) (Integer.rotateLeft(921934121, 22) + y ^ x) << 32 ^ 921934121 & 0xFFFFFFFFL;
    }

    /**
     * Counts strings under derived keys. Each of the first 32 elements, trimmed and with null read
     * as "", gets a hex suffix from salt1 & 31 ("0" to "1f"). The map counts occurrences per
     * resulting key, in order of first appearance. Because the suffix comes from carried state,
     * equal strings at different positions can land under different keys.
     */
    public Map<String, Integer> countStrings(String[] arr) {
        int x = seed;
        int y = 921934619;
        int z = Integer.bitCount(x) ^ 0x36F39B1B;
        int sz = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> freq = new LinkedHashMap<>();
        for (int i = 0; i < sz; i++) {
            // A null element hashes as 0, the same as "", whose String.hashCode is 0.
            int h = arr[i] == null ? 0 : arr[i].hashCode();
            int w = x + (y ^ seed);
            if (w >>> (seed & 31) > h) {
                w -= (z + seed) * 385 - (z + seed) * 925;
                y -= (z + h) * 661 - (z - y);
            } else {
                z = w ^ w;
            }
            int w2 = w - (z - seed + (w + z) * 879);
            int w3 = w2 ^ (w2 ^ seed) - (w2 ^ z);
            switch ((Integer.highestOneBit(seed) ^ y) & 3) {
                case 0: y = (y >> (z & 31)) + (y << (y & 31)); break;
                case 1: w3 -= h * y; break;
                default: z += y - z;
            }
            x = w3 - z + ((seed | y) ^ y & 0x253);
            int salt1 = Integer.rotateLeft(y, 20) ^ x ^ z;
            String baseStr = arr[i] == null ? "" : arr[i].trim();
            // For example, the element " ab " with salt1 & 31 = 26 becomes the key "ab1a".
            String keyStr = baseStr + Integer.toHexString(salt1 & 31);
            Integer prev = freq.get(keyStr);
            // A new key starts at 1, and each repeat adds 1.
            freq.put(keyStr, prev == null ? 1 : prev + 1);
        }
        return freq;
    }

    /**
     * Rebuilds the map with a suffix from the key's hashCode and from y and z, which carry over
     * between entries. The output order and the null handling match the other rebuild methods.
     */
    public Map<String, String> rekeyMapThird(Map<String, String> map, String pre) {
        int y = 921934695;
        int z = Integer.bitCount(seed) ^ 0x36F39B67;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) return out;
        String p = pre == null ? "" : pre;
        for (Map.Entry<String, String> e : map.entrySet()) {
            String k = String.valueOf(e.getKey());
            int kh = k.hashCode();
            int w = Integer.rotateLeft(z, kh & 31) - (y + seed) * 373;
            y -= y << (seed & 31);
            int shift = w & 31;
            int temp = z ^ ((z | kh) ^ z & 0x151) - Integer.rotateLeft(z, shift);
            // Unless w - y equals y, z absorbs the key hash and y is rotated by the w-derived
            // shift. Otherwise z is rebuilt from w, temp and the seed.
            if (w - y != y) {
                z = temp + (kh ^ temp ^ ((seed | w) ^ w & 0x60));
                y += z - z + Integer.rotateRight(y, shift);
            } else {
                z = w - temp + (w - seed);
            }
            String hex = Integer.toHexString(Integer.rotateLeft(y, 3) - z ^ w);
            String key = p + k + hex;
            out.put(key, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Returns one byte per input byte, up to 32, each the low 8 bits of a mixed int. y starts from
     * the salt parameter XORed with the seed, so the same bytes under another salt give a
     * different array.
     */
    public byte[] mixBytes(byte[] arr, int salt) {
        int y = salt ^ seed;
        int x = 921934408;
        int z = Integer.reverse(y) ^ 0x36F39A48;
        int sz = arr == null ? 0 : Math.min(arr.length, 32);
        byte[] out = new byte[sz];
        for (int i = 0; i < sz; i++) {
            byte b = arr[i];
            int t = x + (z + y);
            // z * t < t compares wrapped products. The branch rotates z by t or just rotates t
            // left by one bit.
            int r = z * t < t ? Integer.rotateLeft(z, t & 31) - (Integer.bitCount(y) ^ y) : Integer.rotateLeft(t, 1);
            y = (y >>> (y & 31)) - (y ^ Integer.bitCount(r));
            int counter = 2;
            while (counter-- > 0) {
                if (y + z <= 27) {
                    y -= (Integer.lowestOneBit(z) ^ z) + Integer.rotateRight(z, z & 31);
                } else {
                    y ^= Integer.rotateRight(y, counter & 31) ^ r + r;
                }
            }
            z ^= Integer.reverseBytes(r) ^ z;
            // The input byte is sign-extended when subtracted, so 0x80 counts as -128.
            x = r + (r - b);
            int res = Integer.rotateLeft(x, 12) + z ^ y;
            // The cast keeps only the low 8 bits; for example, res = 0x1FF yields (byte) -1.
            out[i] = (byte) res;
        }
        return out;
    }

    /**
     * Hashes up to 64 chars, read from last to first, starting from the key seedParam ^ seed.
     * Empty or null input returns a value from the initial key, acc and kcode.
     */
    public int hashStringWithSeed(String s, int seedParam) {
        String str = s == null ? "" : s;
        int key = seedParam ^ seed;
        int acc = 921934757;
        int kcode = Integer.bitCount(key) ^ 0x36F39BA5;
        int len = Math.min(str.length(), 64);
        for (int i = 0; i < len; i++) {
            char c = str.charAt(len - 1 - i);
            kcode += (acc | kcode) ^ acc & 0x32A;
            int shift = acc & 31;
            int r = key ^ (key << shift) - (key >> shift);
            int temp2 = r - (acc + c + (r >> (seed & 31)));
            key = temp2 - (temp2 + kcode) * 145;
            acc = key + kcode + (Integer.bitCount(seed) ^ kcode) ^ acc;
            int counter = 3;
            int j = counter;
            // The first loop runs three times, with j taking the starting counter value. The
            // second loop then counts the same counter down and also runs three times.
            while (j-- > 0) {
                if (key + seed < 5) {
                    acc += kcode ^ c;
                } else {
                    kcode ^= (Integer.highestOneBit(seed) ^ key) + (Integer.lowestOneBit(seed) ^ key);
                }
            }
            while (counter-- > 0) {
                kcode = kcode - ((key + key) * 921 ^ acc * key) - (key ^ key);
            }
        }
        return Integer.rotateLeft(acc, 27) - kcode ^ key;
    }

    /**
     * Encodes up to 64 chars, read from last to first, into the same number of output chars. Each
     * output char lies in 32..95, which in ASCII runs from space through underscore.
     */
    public String mixString(String s) {
        String str = s == null ? "" : s;
        int x = seed;
        int y = 921934586;
        int z = Integer.bitCount(x) ^ 0x36F39AFA;
        int len = Math.min(str.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = str.charAt(len - 1 - i);
            int counter = 2;
            while (counter-- > 0) {
                // Two passes per char, with counter 1 and then 0, fold c into x and x into z.
                x ^= (x + x) * 121 - ((y | c) ^ y & 0x34C);
                z -= (z >>> (counter & 31)) - (x + counter);
            }
            int w = y + (seed + x);
            y = Integer.rotateRight(z, ((x + z) * 969 ^ w + z ^ w) & 31) ^ z + z;
            Integer.lowestOneBit(y);
            x = seed * z ^ (Integer.lowestOneBit(z) ^ z);
            switch (((y | z) ^ y & 0x2AE) & 3) {
                case 0: z = Integer.rotateRight(x, seed & 31); break;
                case 1: z ^= Integer.rotateRight(z, y & 31) + (seed + z); break;
                case 2: z -= z - c - (y - y); break;
                case 3: x ^= x << (x & 31); break;
                default: y ^= Integer.reverseBytes(x);
            }
            // The six low bits give 0..63, and adding 32 maps 0 to ' ' and 63 to '_'.
            int ch = ((Integer.rotateLeft(y, 29) + z ^ x) & 0x3F) + 32;
            sb.append((char) ch);
        }
        return sb.toString();
    }

    /**
     * Reduces up to 32 longs, first to last, into one long. Each long is folded to an int by
     * XORing its halves, and that int only sets a rotation distance for z.
     */
    public long hashLongArray(long[] arr) {
        int x = seed;
        int y = 921934869;
        int z = Integer.reverse(x) ^ 0x36F39C15;
        int sz = arr == null ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < sz; i++) {
            long lv = arr[i];
            int w = (int) (lv ^ lv >>> 32);
            int u = y ^ (z ^ z);
            // Three rounds. Each takes one branch by whether u * u, after wrapping, is at least u.
            for (int j = 3; j > 0; j--) {
                int sq = u * u;
                if (sq >= u) {
                    u -= Integer.rotateRight(z, w & 31) ^ u + x;
                } else {
                    x -= sq ^ z - seed;
                }
            }
            int t = z - (z + seed);
            if (u >>> (u & 31) > x) {
                u = (Integer.bitCount(seed) ^ x) + ((x ^ x) + (u ^ x));
            } else {
                t += Integer.reverseBytes(u) ^ t;
            }
            z = t + (u - u - ((t | x) ^ t & 0x1FE));
            y = u - seed * x;
        }
        // Packs ((rotateLeft(y, 3) - z) ^ x) into the high word and y, masked, into the low word.
        return (long) (Integer.rotateLeft(y, 3) - z ^ x) << 32 ^ y & 0xFFFFFFFFL;
    }

    /**
     * Builds a 10-slot weighted histogram from up to 64 chars read last to first, adding 1 to 4
     * per char as the other histograms do.
     */
    public int[] tenBuckets(String str) {
        String s = str == null ? "" : str;
        int x = seed;
        int y = 921934394;
        int z = Integer.reverse(x) ^ 0x36F39A3A;
        int len = Math.min(s.length(), 64);
        int[] buckets = new int[10];
        for (int i = 0; i < len; i++) {
            char c = s.charAt(len - 1 - i);
            int tempX = (x >> (seed & 31)) - (x ^ c);
            if (((z | c) ^ z & 0x1DD) != tempX) {
                tempX += y - y - (Integer.reverse(seed) ^ tempX);
                y -= Integer.rotateLeft(y, z & 31);
            } else {
                z += tempX >> (z & 31);
            }
            int w = z + y;
            int w2 = w - tempX * seed ^ tempX;
            z ^= z * y;
            y = z + y - (y - seed);
            Integer.reverseBytes(w2);
            for (int j = 0; j < 2; j++) {
                w2 += (z ^ z) + (w2 - seed);
            }
            x = w2 ^ (Integer.reverseBytes(w2) ^ w2);
            int mix2 = Integer.rotateLeft(y, 7) ^ x ^ z;
            // Masking keeps the index in 0..9; for example, mix2 = -1 masks to 2147483647, which
            // lands in slot 7.
            int bucket = (mix2 & 0x7FFFFFFF) % 10;
            buckets[bucket] += (z & 3) + 1;
        }
        return buckets;
    }

    /**
     * Maps up to 32 ints to mixed ints of the same count. Each element enters only through z near
     * the end of its step, so it shapes the next element's state and its own output.
     */
    public int[] rotateInts(int[] arr) {
        int x = seed;
        int y = 921934509;
        int z = Integer.reverseBytes(x) ^ 0x36F39AAD;
        int sz = arr == null ? 0 : Math.min(arr.length, 32);
        int[] res = new int[sz];
        for (int i = 0; i < sz; i++) {
            int val = arr[i];
            int j = 3;
            // Three rounds each XOR z with x rotated by z's low five bits.
            while (j-- > 0) {
                z ^= Integer.rotateLeft(x, z & 31);
            }
            int counter = 3;
            while (counter-- > 0) {
                if ((Integer.lowestOneBit(seed) ^ y) == y) {
                    x = (x + z) * 287 + (x >>> (y & 31));
                } else {
                    y += x ^ x;
                }
            }
            int t = z + (x ^ x);
            int shift = t & 31;
            x += (x >> shift) + (Integer.lowestOneBit(y) ^ t);
            // This equals (t >>> shift) - val after wrapping, which is the one place the element
            // reaches the state.
            z = t - (val + t - (t >>> shift));
            res[i] = Integer.rotateLeft(y, 14) - z ^ x;
        }
        return res;
    }

    /**
     * Returns min(max(count, 0), 64) longs. count is XORed into the starting x, and i is folded
     * into z on every step, so each position gets a different value.
     */
    public List<Long> generateLongs(int count) {
        int x = seed ^ count;
        int z = Integer.bitCount(x) ^ 0x36F39954;
        List<Long> out = new ArrayList<>();
        int loop = Math.min(64, Math.max(0, count));
        for (int i = 0; i < loop; i++) {
            z = z + x ^ z + i ^ ((0x36F39954 | i) ^ 0x114) - (x + x) * 109;
            int j = 4;
            // The do-while runs with j = 4, 3, 2 and 1, shifting x left by j each time.
            do {
                z += x ^ i ^ ((z | i) ^ z & 0x1EB);
                x = (x << (j & 31)) - (x & 0x3D ^ (x | 0x36F39954));
            } while (--j > 0);
            x -= (x + z) * 597;
            // The high word comes from z and x. The low word is the literal's 32 bits and is the
            // same in every element.
            long value = (long) (Integer.rotateLeft(921934164, 4) + z ^ x) << 32 ^ 921934164 & 0xFFFFFFFFL;
            out.add(value);
        }
        return out;
    }

    /**
     * Returns one byte per input byte, up to 32, with state started from the salt parameter XORed
     * with the seed.
     */
    public byte[] scrambleBytes(byte[] arr, int salt) {
        int y = salt ^ seed;
        int x = 921934215;
        int z = Integer.bitCount(y) ^ 0x36F39987;
        int sz = arr == null ? 0 : Math.min(arr.length, 32);
        byte[] res = new byte[sz];
        for (int i = 0; i < sz; i++) {
            byte b = arr[i];
            int counter = 2;
            while (counter-- > 0) {
                if (Integer.rotateLeft(y, x & 31) != 11) {
                    x -= y - b;
                } else {
                    z -= y + y;
                }
            }
            int t = x ^ seed;
            int m = z >> (b & 31);
            // b is sign-extended to int, so Integer.reverse reverses all 32 bits of that value
            // rather than just the byte.
            int n = m + ((t + b) * 921 - (Integer.reverse(b) ^ m));
            z = n + (seed + n) * 173;
            x = t ^ (z ^ z) - (y + y);
            int result = Integer.rotateLeft(x, 9) ^ y ^ z;
            // Only the low 8 bits of result are kept.
            res[i] = (byte) result;
        }
        return res;
    }

    /**
     * Rebuilds the map with a suffix mixed from the key's hashCode and from x, y and z, which
     * carry across entries.
     */
    public Map<String, String> rekeyMapFourth(Map<String, String> map, String pre) {
        int x = seed;
        int y = 921934690;
        int z = Integer.reverse(x) ^ 0x36F39B62;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) return out;
        String p = pre == null ? "" : pre;
        for (Map.Entry<String, String> e : map.entrySet()) {
            String k = String.valueOf(e.getKey());
            int kh = k.hashCode();
            int w = y - ((x + kh) * 275 - Integer.rotateLeft(x, kh & 31)) + (z ^ x);
            y = w + (z ^ z ^ ((x | w) ^ x & 0x1AF));
            if (x - x > y) {
                y ^= x ^ x;
                z = (z + z) * 655 ^ ((kh | y) ^ y & 0x5B);
            } else {
                x += seed ^ x ^ (y + seed) * 685;
            }
            String newk = p + k + Integer.toHexString(Integer.rotateLeft(y, 8) + z ^ x);
            out.put(newk, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Encodes up to 64 chars, read first to last, into printable chars in 32..95 through the same
     * six-bit mapping as mixString.
     */
    public String encodeString(String s) {
        String str = s == null ? "" : s;
        int x = seed;
        int y = 921934460;
        int z = Integer.bitCount(x) ^ 0x36F39A7C;
        int len = Math.min(str.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = str.charAt(i);
            int counter = 3;
            // Three passes. Each either resets y to seed + x or folds x and a shifted z into y.
            while (counter-- > 0) {
                if ((x ^ y) <= 14) {
                    y = seed + x;
                } else {
                    y -= x - y - (z >> (z & 31));
                }
            }
            x ^= (x | c) ^ x & 0x37;
            int inner = 3;
            while (inner-- > 0) {
                if ((Integer.highestOneBit(seed) ^ y) == x) {
                    y ^= (x | x) ^ x & 0xAF;
                } else {
                    x ^= y - y ^ Integer.rotateRight(z, z & 31);
                }
            }
            z += (y + c) * 487 ^ y * z;
            y = x - c;
            int code = (Integer.rotateLeft(y, 17) ^ x ^ z) & 0x3F;
            int ch = code + 32;
            sb.append((char) ch);
        }
        return sb.toString();
    }

    /**
     * Reverses the first 64 chars of s and cuts them into consecutive pieces, so the pieces joined
     * in order give the reversed prefix; "abc" yields pieces that join to "cba". Every piece has
     * at least one char, and empty or null input gives an empty array.
     */
    public String[] splitString(String s) {
        String str = s == null ? "" : s;
        int x = seed;
        int y = 921934246;
        int z = Integer.bitCount(x) ^ 0x36F399A6;
        int len = Math.min(str.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = str.charAt(len - 1 - i);
            int temp;
            if ((y ^ c) >= y) {
                temp = x ^ z >> (z & 31);
                z -= y ^ temp;
            } else {
                temp = x ^ x * x;
            }
            int w = Integer.rotateRight(z, seed & 31) + (temp + z) * 313 + ((temp ^ c) + (temp ^ temp));
            if (w > temp) {
                temp = (z + w) * 115;
            } else {
                w -= seed ^ temp ^ w << (z & 31);
            }
            y = w + ((w | z) ^ w & 0x2C6);
            x = temp - (temp - c) + seed;
            sb.append(c);
            // The current char ends a piece when bits 0 and 2 of the mixed value are both clear.
            if (((Integer.rotateLeft(y, 1) ^ x ^ z) & 5) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Chars left after the last cut form a final piece, which keeps the pieces covering the
        // whole prefix.
        if (sb.length() > 0) parts.add(sb.toString());
        return parts.toArray(new String[0]);
    }

    /**
     * Cuts the first 64 chars of s, in forward order, into non-empty consecutive pieces that join
     * back to that prefix. A piece ends after a char whose mixed value has bit 0 clear.
     */
    public List<String> splitStringToList(String s) {
        String str = s == null ? "" : s;
        int x = seed;
        int y = 921934681;
        int z = Integer.bitCount(x) ^ 0x36F39B59;
        int len = Math.min(str.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = str.charAt(i);
            x -= y + seed;
            int w = y + (y - seed);
            int w2 = w - (Integer.rotateLeft(w, w & 31) + (w - c));
            y = w2 + ((z ^ w2) + (Integer.bitCount(x) ^ w2));
            switch (y >> (seed & 31) & 3) {
                case 0: y ^= z - seed - (Integer.lowestOneBit(c) ^ x); break;
                case 1: y = z - seed; y ^= x ^ x; break;
                case 2: y = z + x; break;
                case 3: y -= (y + c) * 195; break;
                default: x = (Integer.bitCount(z) ^ y) - (y - z);
            }
            int twice = 2;
            // Two passes. Each sets x to (y + c) * 195 and rewrites z from its bit count.
            while (twice-- > 0) {
                x = (y + c) * 195;
                z ^= Integer.bitCount(z) ^ z;
            }
            sb.append(c);
            int lowbit = (Integer.rotateLeft(y, 6) - z ^ x) & 1;
            if (lowbit == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) parts.add(sb.toString());
        return parts;
    }

    /**
     * Reverses the first 64 chars and cuts them into non-empty pieces as splitString does. A piece
     * ends when bits 1 and 2 of the mixed value are both clear.
     */
    public String[] splitStringArray(String s) {
        String str = s == null ? "" : s;
        int x = seed;
        int y = 921934566;
        int z = Integer.reverse(x) ^ 0x36F39AE6;
        int len = Math.min(str.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = str.charAt(len - 1 - i);
            // Three rounds, each choosing between two rewrites of z by a signed test of seed * y.
            for (int j = 0; j < 3; j++) {
                if (seed * y <= 28) {
                    z = x + c + ((z | y) ^ y & 0x338);
                } else {
                    z = y + j;
                }
            }
            int w = x ^ z << (y & 31);
            int w2;
            switch ((w ^ c) & 3) {
                case 0: w2 = Integer.reverseBytes(w) ^ z; break;
                case 1: w2 = Integer.reverse(z) ^ y; break;
                case 2: w2 = w + Integer.rotateLeft(y, seed & 31); break;
                default: w2 = w ^ z + w;
            }
            z = ((z | w2) ^ w2 & 0x15A) + (y - w2);
            int shift = c & 31;
            int w3 = y ^ (w2 ^ c) - Integer.rotateLeft(w2, shift);
            y = w3 ^ (Integer.lowestOneBit(c) ^ w3);
            x = w2 ^ (Integer.rotateRight(z, shift) ^ (Integer.bitCount(c) ^ w2));
            sb.append(c);
            if (((Integer.rotateLeft(y, 30) - z ^ x) & 6) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) parts.add(sb.toString());
        return parts.toArray(new String[0]);
    }

    /**
     * Reduces up to 32 longs, last to first, into one long. Each long is folded to an int by
     * XORing its halves.
     */
    public long reduceLongs(long[] arr) {
        int x = seed;
        int y = 921934319;
        int z = Integer.bitCount(x) ^ 0x36F399EF;
        int sz = arr == null ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < sz; i++) {
            long lv = arr[sz - 1 - i];
            int val = (int) (lv ^ lv >>> 32);
            int w = (y - (x - seed + x * val) + x) * 257;
            Integer.lowestOneBit(z);
            // Three rounds of w = 2w + z.
            for (int j = 0; j < 3; j++) {
                w += w + z;
            }
            x -= w - z ^ Integer.rotateLeft(z, z & 31);
            y = w + (z - seed - (z << (val & 31)));
        }
        // Packs ((rotateLeft(y, 14) - z) ^ x) high and y low.
        return (long) (Integer.rotateLeft(y, 14) - z ^ x) << 32 ^ y & 0xFFFFFFFFL;
    }

    /**
     * Reduces up to 32 longs, first to last, into one long, folding each long's halves into an int
     * first.
     */
    public long accumulateLongs(long[] arr) {
        int x = seed;
        int y = 921934667;
        int z = Integer.bitCount(x) ^ 0x36F39B4B;
        int sz = arr == null ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < sz; i++) {
            long lv = arr[i];
            int val = (int) (lv ^ lv >>> 32);
            int counter = 1;
            // The loop runs once, and counter is already 0 inside the body, so z * counter adds 0
            // and x becomes y - z.
            while (counter-- > 0) {
                y -= x ^ seed ^ y * val;
                x = z * counter + (y - z);
            }
            int tempZ = z + seed * y;
            y += (y + x) * 561;
            int mix = tempZ + (Integer.reverseBytes(val) ^ y);
            x -= (y ^ y) - (x >> (y & 31));
            z = mix - Integer.rotateRight(y, mix & 31);
        }
        return (long) (Integer.rotateLeft(y, 28) - z ^ x) << 32 ^ y & 0xFFFFFFFFL;
    }

    /**
     * Groups up to 32 elements, visited last to first, into buckets 0..7 keyed by Integer. The map
     * holds only buckets that received an element, in the order each bucket first appeared.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] arr) {
        int x = seed;
        int y = 921934110;
        int z = Integer.reverseBytes(x) ^ 0x36F3991E;
        int sz = arr == null ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> groups = new LinkedHashMap<>();
        for (int i = 0; i < sz; i++) {
            int val = arr[sz - 1 - i];
            int w = (y + val) * 69;
            int shift = val & 31;
            int w2 = x ^ ((z | x) ^ z & 0x263 ^ z << shift);
            for (int j = 0; j < 4; j++) {
                if (seed + z > 22) {
                    z ^= w2 - w2 - (w ^ w2);
                } else {
                    w -= ((w | w2) ^ w & 0x1FF) + z * w2;
                }
            }
            int counter = 3;
            while (counter-- > 0) {
                if ((w ^ z) < w2) {
                    w -= w2 + w - (Integer.bitCount(seed) ^ w2);
                } else {
                    w = w & 0xFE ^ (w | counter);
                }
            }
            x = w2 - (z ^ seed);
            y = w ^ seed + w - (x >>> shift);
            int hash = Integer.rotateLeft(y, 28) - z ^ x;
            // Masking before % 8 keeps the key in 0..7.
            int bucket = (hash & 0x7FFFFFFF) % 8;
            List<Integer> list = groups.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                groups.put(bucket, list);
            }
            // The stored value is val ^ z with this step's final z, not the original element.
            list.add(val ^ z);
        }
        return groups;
    }

    /**
     * Produces one long per element, up to 32. acc XOR-accumulates each packed step, so out[i] ^
     * out[i - 1] gives back step i's packed value.
     */
    public long[] expandToLongs(int[] arr) {
        int x = seed;
        int y = 921934845;
        int z = Integer.reverse(x) ^ 0x36F39BFD;
        int sz = arr == null ? 0 : Math.min(arr.length, 32);
        long[] out = new long[sz];
        long acc = 0L;
        for (int i = 0; i < sz; i++) {
            int val = arr[i];
            y -= Integer.reverse(z) ^ y;
            int w = ((y | seed) ^ y & 6) + ((x | z) ^ z & 0x1F6);
            x = w + (seed + w) * 93;
            int j = 2;
            // The do-while runs twice, with j = 2 and then 1.
            do {
                if (y * x != 8) {
                    y += y + val;
                } else {
                    y ^= x ^ j;
                }
            } while (--j > 0);
            acc ^= (long) (Integer.rotateLeft(y, 17) - z ^ x) << 32 ^ y & 0xFFFFFFFFL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Rebuilds the map with a suffix from the key's hashCode and from x and y, which carry across
     * entries. A null map returns an empty map before any other work.
     */
    public Map<String, String> rekeyMapFifth(Map<String, String> map, String pre) {
        int x = seed;
        Integer.bitCount(x);
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) return out;
        String p = pre == null ? "" : pre;
        int y = 921934073;
        for (Map.Entry<String, String> e : map.entrySet()) {
            String k = String.valueOf(e.getKey());
            int kh = k.hashCode();
            int w = ((y + seed) * 907 >> (y & 31)) - (y - seed);
            int t;
            if (w >> (w & 31) != 1) {
                t = Integer.rotateLeft(x, seed & 31) + (w - x);
            } else {
                t = x - seed ^ x ^ x;
            }
            x = Integer.rotateLeft(w, t & 31) + t;
            int u = (kh ^ y) + (y - y) ^ w;
            int counter = 1;
            // Runs once, with counter 0 inside the body. y's branch depends on whether y is at
            // least 14.
            while (counter-- > 0) {
                if (y + counter >= 14) {
                    y = Integer.rotateRight(y, seed & 31) - y * seed;
                } else {
                    y = y * seed + (u + x) * 361;
                }
            }
            int outhash = Integer.rotateLeft(y, 8) + u ^ x;
            String suffix = Integer.toHexString(outhash);
            String finalkey = p + k + suffix;
            out.put(finalkey, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Mixes a and b with the seed, then XORs the gcd of two positive derived longs with a
     * sign-extended mixed int, as euclidMix does.
     */
    public long euclidMixPair(int a, int b) {
        int temp = a ^ b ^ seed;
        int x = Integer.reverseBytes(temp) ^ 0x36F39B05;
        int y = 921934597;
        int z = x >>> (seed & 31) ^ (921934597 + x) * 799;
        if (temp >>> 5 > 921934597) {
            z += temp ^ seed;
            y = 0x36F39B05 ^ (temp + a) * 755 + (temp - a);
        } else {
            temp += 921934597 - seed + (z + z);
        }
        int w = temp - (z + z) * 337;
        int u = y + (w - z - (w + z));
        // Widening before Math.abs and adding 1 plus a low byte keeps both operands at least 1, so
        // the gcd is positive.
        long aVal = Math.abs((long) a) + (w & 0xFF) + 1L;
        long bVal = Math.abs((long) b) + (u & 0xFF) + 1L;
        long s = aVal;
        long t = bVal;
        while (t != 0) {
            long r = s % t;
            s = t;
            t = r;
        }
        // Precedence gives s ^ (w ^ (rotateLeft(u, 29) + z)), and the int part is sign-extended to
        // long.
        return s ^ (w ^ Integer.rotateLeft(u, 29) + z);
    }

    /**
     * Returns min(max(count, 0), 64) longs. Both halves vary per element because y, packed into
     * the low word, is recomputed each step.
     */
    public List<Long> generateLongsAlt(int count) {
        int x = seed ^ count;
        int y = 921934601;
        int z = Integer.reverseBytes(x) ^ 0x36F39B09;
        List<Long> res = new ArrayList<>();
        int loop = Math.min(64, Math.max(0, count));
        for (int i = 0; i < loop; i++) {
            int t = z + Integer.rotateRight(x, seed & 31);
            int w = y * x ^ x + t;
            int u = x - t - (x + seed) * 629;
            z = t ^ u * i + (w + w);
            x = u - (w + z) * 983;
            y = x - seed;
            res.add((long) (Integer.rotateLeft(y, 8) ^ x ^ z) << 32 ^ y & 0xFFFFFFFFL);
        }
        return res;
    }

    /**
     * Encodes up to 64 chars, read last to first, into printable chars in 32..95. The rotated x's
     * low two bits pick one of four state updates for each char.
     */
    public String mixStringTwo(String s) {
        String str = s == null ? "" : s;
        int x = seed;
        int y = 921934636;
        int z = Integer.reverse(x) ^ 0x36F39B2C;
        int len = Math.min(str.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = str.charAt(len - 1 - i);
            z ^= y ^ Integer.reverseBytes(c);
            y = (seed | x) ^ x & 0x322;
            int r = Integer.rotateRight(x, c & 31) & 3;
            switch (r) {
                case 0: x -= Integer.bitCount(seed) ^ y; break;
                case 1: z -= ((z | x) ^ z & 0x135) - c * x; break;
                case 2: z += Integer.rotateLeft(x, z & 31) - (Integer.highestOneBit(c) ^ x); break;
                default: x = (x + seed) * 797; x -= seed ^ y;
            }
            x ^= Integer.rotateLeft(z, x & 31);
            int ch = ((Integer.rotateLeft(y, 11) + z ^ x) & 0x3F) + 32;
            sb.append((char) ch);
        }
        return sb.toString();
    }

    /**
     * Hashes up to 64 chars, first to last, with seedIn ^ seed as the starting v. Empty input
     * returns a value from the initial x, y and v.
     */
    public int hashStringAlt(String s, int seedIn) {
        String str = s == null ? "" : s;
        int v = seedIn ^ seed;
        int x = 921934748;
        int y = Integer.reverseBytes(v) ^ 0x36F39B9C;
        int len = Math.min(str.length(), 64);
        for (int i = 0; i < len; i++) {
            char c = str.charAt(i);
            int t = v + (Integer.highestOneBit(v) ^ y);
            x -= Integer.lowestOneBit(c) ^ t;
            v = t ^ (t ^ t) + (seed + y);
            int sh = v & 31;
            int rr = y ^ (x * y ^ Integer.rotateRight(y, sh));
            // The low two bits of v * rr choose the update, and values 2 and 3 share the default
            // arm.
            int mod = v * rr & 3;
            switch (mod) {
                case 0: rr = v - c; y = rr + Integer.rotateRight(x, seed & 31); break;
                case 1: y = (rr + v) * 577 ^ ((c | v) ^ v & 0x292); break;
                default: y = rr + (v >> sh ^ (v ^ x));
            }
        }
        return Integer.rotateLeft(x, 26) + y ^ v;
    }

    /**
     * Mixes up to 32 ints, carrying x, y and z, into an array of the same length. Each output is
     * (rotateLeft(y, 7) + z) ^ x.
     */
    public int[] mixIntsAlt(int[] arr) {
        int x = seed;
        int y = 921934225;
        int z = Integer.bitCount(x) ^ 0x36F39991;
        int sz = arr == null ? 0 : Math.min(arr.length, 32);
        int[] res = new int[sz];
        for (int i = 0; i < sz; i++) {
            int val = arr[i];
            if (y - x != x) {
                y ^= Integer.rotateLeft(y, seed & 31) + z * y;
                x += (x + val) * 389 ^ ((z | y) ^ z & 0x24A);
            } else {
                z -= y >>> (x & 31);
            }
            int w = x + Integer.rotateLeft(z, val & 31);
            y ^= Integer.reverseBytes(z) ^ w;
            x = w + (y * z - seed * y);
            // Two rounds, each rebuilding z from a value t derived from z, y and the seed.
            for (int j = 0; j < 2; j++) {
                int t = z - (y - seed + z * z);
                z = t ^ (x - t ^ t + y);
            }
            int score = Integer.rotateLeft(y, 7) + z ^ x;
            res[i] = score;
        }
        return res;
    }

    /**
     * Reduces up to 32 longs, last to first, into one long, after folding each long's halves into
     * an int.
     */
    public long reduceLongsTwo(long[] arr) {
        int x = seed;
        int y = 921934625;
        int z = Integer.bitCount(x) ^ 0x36F39B21;
        int sz = arr == null ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < sz; i++) {
            long lv = arr[sz - 1 - i];
            int val = (int) (lv ^ lv >>> 32);
            int w = x ^ z * seed;
            z ^= (Integer.reverseBytes(seed) ^ y) - Integer.rotateLeft(y, w & 31);
            // Three rounds. Each subtracts a multiple of val from y or adjusts z, depending on a
            // signed comparison against z.
            for (int j = 0; j < 3; j++) {
                if (((w | y) ^ w & 0x145) > z) {
                    y -= (z + val) * 79;
                } else {
                    z += ((w | z) ^ w & 0x2D6) - (y << (seed & 31));
                }
            }
            int t = seed * z;
            y = Integer.bitCount(y) ^ w ^ t;
            int u = w + (w >>> (z & 31));
            if ((y + u) * 469 < z) {
                z ^= z - seed;
            } else {
                u = (u ^ 1) + u * y;
            }
            x = u - (seed + u);
        }
        return (long) (Integer.rotateLeft(y, 26) - z ^ x) << 32 ^ y & 0xFFFFFFFFL;
    }

    /**
     * Runs a fixed update of x, y and z once per element, for up to 32 elements, then packs
     * ((rotateLeft(y, 11) + z) ^ x) high and y low.
     */
    public long accumulateLongsAlt(long[] arr) {
        int x = seed;
        int y = 921934163;
        int z = Integer.bitCount(x) ^ 0x36F39953;
        int sz = arr == null ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < sz; i++) {
            long lv = arr[i];
            int counter = 1;
            // Runs once, with counter going from 1 to 0.
            while (counter-- > 0) {
                int w = y * x;
                y += w + w;
                x += (y << (z & 31)) - (y - z);
            }
            counter = 4;
            // The do-while runs four times, with counter going 4, 3, 2 and 1.
            do {
                if (((y | y) ^ y & 0x2C7) <= 7) {
                    y -= z - seed;
                } else {
                    y += y * z ^ ((z | counter) ^ z & 0x2AE);
                }
            } while (--counter > 0);
            int w = (x | z) ^ x & 0x18 ^ y + (y - y);
            y = z + w - (seed + x) ^ w;
        }
        return (long) (Integer.rotateLeft(y, 11) + z ^ x) << 32 ^ y & 0xFFFFFFFFL;
    }
}
