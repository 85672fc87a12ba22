/*
 * Deterministic bit-mixing routines over ints, longs, doubles, bytes, strings, int arrays, int
 * matrices and string maps. Each method runs its own loop over three or four int registers, which
 * start from the seed field, the arguments and fixed constants. Results come back as packed longs,
 * bucket counts, grouped lists, rekeyed maps or transformed copies, and input arrays and maps are
 * left unmodified. Methods do not call one another and keep no state between calls; the only
 * shared input is seed, read at call time. Collection inputs are capped at 32 elements, 64
 * characters or 16 by 16 matrix cells, generators emit at most 64 values, and null inputs behave
 * as empty ones.
 */
package app.hash139;

import app.hash15.SeededHasher;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic mixing routines; every method starts its state from {@link #seed}.
 */
public final class HashMixer9 {

    /**
     * Public and mutable, and read both when the registers are set up and inside the loops of the
     * methods, so assigning a new value changes the results of every later call; two calls agree
     * only if seed is the same at both.
     */
    public int seed = 9351;
    public final long baseKey;

    public HashMixer9() {
        baseKey = 272723577L;
    }

    /**
     * Counts the first 32 keys under a composed name: the trimmed key text followed by a hex
     * suffix from 0 to 1f taken from the mixed state. The state carries over from key to key, so
     * the same key at two positions can get different suffixes and be counted separately. The
     * LinkedHashMap returns composed names in the order they first appear, each mapped to how many
     * positions produced it.
     */
    public Map<String, Integer> countHashedKeys(String[] keys) {
        int a = seed;
        int b = Integer.reverse(a) ^ 0x10417238;
        int c = 272724536;
        // A null array yields an empty map; with 40 keys only indices 0 to 31 are read and the
        // rest are ignored.
        int limit = keys == null ? 0 : Math.min(keys.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < limit; i++) {
            String key = keys[i];
            // A null key hashes as 0, so it still advances the state and is counted under the
            // empty string plus its suffix.
            int kh = key == null ? 0 : key.hashCode();
            int zero = c ^ c;
            c = c ^ Integer.reverse(c) ^ zero;
            switch (b - b & 3) {
                case 0:
                    b ^= a + kh;
                    break;
                case 1:
                    c -= a + c - (a ^ kh);
                    break;
            }
            a = (kh + b) * 721;
            b += a - seed;
            // The suffix is masked to five bits before Integer.toHexString, so it is one or two
            // lowercase digits, for example 26 becomes "1a" and 3 becomes "3".
            String composer = (key == null ? "" : key.trim()) + Integer.toHexString((Integer.rotateLeft(c, 6) + b ^ a) & 0x1f);
            Integer prior = out.get(composer);
            // The first occurrence stores 1 and each later hit on the same composed name adds one,
            // so three hits leave 3.
            out.put(composer, prior == null ? 1 : prior + 1);
        }
        return out;
    }

    /**
     * Emits min(64, max(0, salt)) packed longs: salt -5 gives an empty list, 10 gives ten values
     * and 1000 stops at 64. The salt also enters the starting value of a, so two salts of at least
     * 64 still produce different sequences. Each value depends on all earlier rounds because a, b
     * and c carry over.
     */
    public List<Long> generateSequence(int salt) {
        int a = seed ^ salt;
        int b = Integer.reverseBytes(a) ^ 0x10417199;
        int c = 272724377;
        List<Long> generated = new ArrayList<Long>();
        int series = Math.min(64, Math.max(0, salt));
        for (int i = 0; i < series; i++) {
            // Counts down from series - 1 to 0; it feeds the shift at the next mixing step and the
            // update of b, so the same index can yield different words for different lengths.
            int remaining = series - 1 - i;
            a -= a ^ c;
            int shift = a & 0x1f;
            int rotated = Integer.rotateLeft(a, shift);
            int phase = c - (Integer.rotateLeft(b, shift) ^ rotated);
            // The arithmetic shift sign-extends, so a negative a contributes high one bits here
            // while a positive a shifts in zeros.
            int mixed = b + (a >> (remaining & 0x1f));
            c = phase + (mixed * phase + (a - mixed));
            int k = 4;
            do {
                // The condition reads only seed and a, and neither changes inside this do-while,
                // so all four passes take the same branch; k only varies the else branch.
                if (((seed | a) ^ a & 0x77) >= 18) {
                    c += Integer.reverseBytes(c) ^ mixed ^ (mixed ^ a);
                } else {
                    mixed -= (mixed + mixed) * 267 ^ (mixed ^ k);
                }
            } while (--k > 0);
            b = mixed + (remaining * a ^ (Integer.lowestOneBit(seed) ^ a));
            // The high 32 bits hold the rotated mix of c, a and b, and the low 32 bits hold c
            // masked as unsigned, so c's sign bit does not spill into the high word.
            long packed = (long) (Integer.rotateLeft(c, 15) ^ a ^ b) << 32 ^ c & 0xffffffffL;
            generated.add(packed);
        }
        return generated;
    }

    /**
     * Spreads the first 64 characters over seven buckets, reading them from the last toward the
     * first. Each character adds a weight of 1 to 4 to one bucket, so three characters leave a
     * total between 3 and 12, and an empty or null text returns seven zeros.
     */
    public int[] charHistogram(String text) {
        int a = seed;
        int b = Integer.reverse(a) ^ 0x104171cc;
        int c = 272724428;
        String safe = text == null ? "" : text;
        int limit = Math.min(safe.length(), 64);
        int[] buckets = new int[7];
        for (int i = 0; i < limit; i++) {
            // The index limit - 1 - i walks backwards: for "abc" the characters are visited as c,
            // b, a, and for a 100-character text only positions 63 down to 0 are used.
            char ch = safe.charAt(limit - 1 - i);
            int t = a ^ (seed * c ^ (c + b) * 377);
            int u = t - (t - b);
            c += b * b;
            a = (b ^ u) - Integer.rotateLeft(u, u & 0x1f);
            // Precedence makes this ((c | ch) ^ (c & 0x1ee)) & 3, a value from 0 to 3, so each of
            // the four branches can be chosen, with the character deciding through its low bits.
            switch (((c | ch) ^ c & 0x1ee) & 3) {
                case 0:
                    c = b + b ^ (ch + a) * 915 ^ c;
                    break;
                case 1:
                    c += (a ^ b) + (a + c) * 507;
                    break;
                case 2:
                    a = b ^ c ^ a;
                    break;
                default:
                    a = (seed + c) * 19 + (a + c);
                    break;
            }
            int folded = Integer.rotateLeft(c, 8) ^ a ^ b;
            // Clearing the sign bit before the remainder keeps the index in 0 to 6; a negative
            // folded value would otherwise give a negative remainder and an out-of-range index.
            int target = (folded & 0x7fffffff) % 7;
            // The weight comes from the low two bits of b, so it is 1 when they are 00 and 4 when
            // they are 11.
            buckets[target] += (b & 3) + 1;
        }
        return buckets;
    }

    /**
     * Assigns up to 32 values to buckets 0 to 7 and returns only the buckets that received
     * something, in the order each bucket was first used. The stored element is the input XORed
     * with the value b has at that step, not the input itself.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] data) {
        int a = seed;
        int b = Integer.bitCount(a) ^ 0x104171e4;
        int c = 272724452;
        int limit = data == null ? 0 : Math.min(data.length, 32);
        Map<Integer, List<Integer>> groups = new LinkedHashMap<>();
        for (int i = 0; i < limit; i++) {
            int value = data[i];
            c -= (c | seed) ^ c & 0x2b3;
            int scratch = a ^ (seed ^ a ^ (c + b) * 287);
            if (Integer.rotateLeft(b, scratch & 0x1f) >= b) {
                c = c - scratch - (b >> (value & 0x1f));
                scratch += (c | scratch) ^ c & 0xf9 ^ (Integer.bitCount(scratch) ^ c);
            } else {
                b ^= (Integer.reverseBytes(scratch) ^ c) - (c << (b & 0x1f));
            }
            int k = 3;
            do {
                // The test reduces to 0 >= c, so a non-positive c XORs in the lowest set bit of
                // value and a positive c takes the doubling-and-rotate mix; c does not change
                // inside the loop, so all three passes take the same side.
                scratch ^= c - c >= c ? Integer.lowestOneBit(value) : (scratch + scratch) * 201 + Integer.rotateRight(b, seed & 0x1f);
            } while (--k > 0);
            a = scratch - ((c | scratch) ^ c & 0x304);
            // Masking off the sign bit keeps the remainder in 0 to 7, which is also the full key
            // range of the returned map.
            int bucket = ((Integer.rotateLeft(c, 31) - b ^ a) & 0x7fffffff) % 8;
            List<Integer> list = groups.get(bucket);
            // The list is created on the first value for a bucket, so buckets that never occur
            // have no key at all rather than an empty list.
            if (list == null) {
                list = new ArrayList<Integer>();
                groups.put(bucket, list);
            }
            list.add(value ^ b);
        }
        return groups;
    }

    /**
     * Cuts the first 64 characters, read from the last toward the first, into consecutive pieces.
     * After each character is appended, the low bit of a mix decides whether the current piece
     * ends there. Joining the returned pieces gives the capped text reversed, and an empty or null
     * text returns an empty array.
     */
    public String[] splitChunks(String text) {
        int a = seed;
        int b = 0x10416f06 ^ Integer.bitCount(a);
        String safe = text == null ? "" : text;
        int limit = Math.min(safe.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = safe.charAt(limit - 1 - i);
            int flag = a + b;
            // Two rounds fold the character into b through flag * ch, so the cut decision for a
            // character depends on that character and on all characters read before it.
            for (int k = 0; k < 2; k++) {
                b -= ((a | flag) ^ a & 0x137) + flag * ch;
                flag += (Integer.lowestOneBit(k) ^ a) + (a ^ k);
            }
            b += (flag ^ a) + (seed + b) * 767;
            a -= flag ^ flag;
            int k = 2;
            do {
                flag ^= (Integer.lowestOneBit(b) ^ a) >= b ? (a + ch) * 771 : (b | k) ^ b & 0x39;
            } while (--k > 0);
            current.append(ch);
            // Precedence makes this ((rotateLeft(flag, 20) + b) ^ a) & 1; a zero bit closes the
            // piece, which can be a single character long.
            if (((Integer.rotateLeft(flag, 20) + b ^ a) & 1) == 0) {
                out.add(current.toString());
                current = new StringBuilder();
            }
        }
        // Whatever follows the last cut is flushed here, so no character is dropped and no empty
        // piece is added.
        if (current.length() > 0) {
            out.add(current.toString());
        }
        return out.toArray(new String[out.size()]);
    }

    /**
     * Copies each entry in the source's iteration order under a new key: prefix, the key's text,
     * then a hex suffix from the chained state. Values are turned into text with String.valueOf,
     * so a null value becomes "null". The registers carry over between entries, so the suffix of
     * an entry depends on every entry before it.
     */
    public Map<String, String> rekeyPlain(Map<String, String> source, String prefix) {
        int a = seed;
        int x = 272724110;
        int y = Integer.reverseBytes(a) ^ 0x1041708e;
        Map<String, String> out = new LinkedHashMap<String, String>();
        // A null source returns a new empty map; a null prefix is treated as the empty string.
        if (source == null) {
            return out;
        }
        String safe = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> entry : source.entrySet()) {
            // String.valueOf turns a null key into the text "null", which is then hashed and used
            // in the new key like any other text.
            String key = String.valueOf(entry.getKey());
            int seed1 = key.hashCode();
            int t = a + (((y | y) ^ y & 0x119) + (a ^ seed1));
            int u = t - Integer.rotateRight(t, x & 0x1f);
            for (int k = 0; k < 3; k++) {
                u = u * y ^ y + x;
                x ^= (x + u) * 53 + Integer.rotateLeft(y, x & 0x1f);
            }
            int mix = u + (u >>> (seed & 0x1f));
            a = mix ^ mix - seed1 + (mix + x);
            // The product wraps on overflow, so this comparison is on the signed 32-bit result and
            // not on the true product.
            if (a * x >= y) {
                int v = y + seed1 - (Integer.reverseBytes(seed1) ^ a);
                y = v + v * v;
            } else {
                y ^= x ^ a ^ x + y;
            }
            x ^= (Integer.reverse(y) ^ a) - (x - x);
            // Integer.toHexString treats the mix as unsigned and omits leading zeros, so the
            // suffix is one to eight lowercase hex digits.
            String mapped = safe + key + Integer.toHexString(Integer.rotateLeft(x, 20) + y ^ a);
            // If two entries produce the same new key, put keeps the later value under that key
            // and the map ends up with fewer entries than the source.
            out.put(mapped, String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Like groupByBucket but with six buckets, reading the first 32 values from the last toward
     * the first, and returning a TreeMap so the buckets come back in ascending order 0 to 5. Each
     * list keeps the order the values were read in, not their original array order.
     */
    public Map<Integer, List<Integer>> bucketSorted(int[] data) {
        int a = seed;
        int b = Integer.bitCount(a) ^ 0x104170db;
        int c = 272724187;
        int limit = data == null ? 0 : Math.min(data.length, 32);
        Map<Integer, List<Integer>> groups = new TreeMap<>();
        for (int i = 0; i < limit; i++) {
            // With 40 values, only indices 31 down to 0 are read, in that order.
            int value = data[limit - 1 - i];
            c = (c >> (seed & 0x1f)) - b + (a ^ b);
            a -= (Integer.bitCount(b) ^ c) + Integer.rotateLeft(a, b & 0x1f);
            b += a ^ c;
            for (int k = 2; k-- > 0; ) {
                if ((b ^ c) == 24) {
                    b = a - seed;
                } else {
                    a ^= Integer.rotateLeft(a, seed & 0x1f);
                }
            }
            // The sign bit is cleared before the remainder so the bucket is always 0 to 5.
            int bucket = ((Integer.rotateLeft(c, 22) - b ^ a) & 0x7fffffff) % 6;
            List<Integer> list = groups.get(bucket);
            if (list == null) {
                list = new ArrayList<Integer>();
                groups.put(bucket, list);
            }
            list.add(value ^ b);
        }
        return groups;
    }

    /**
     * Combines a mixed word with the greatest common divisor of two shifted operands. Each operand
     * is the absolute value of an argument plus a low byte from the mix plus one, and the
     * Euclidean loop below reduces them to their gcd before the final XOR.
     */
    public long gcdHash(int left, int right) {
        int mixed = left ^ right ^ seed;
        Integer.reverse(mixed);
        int m = mixed - Integer.rotateRight(272724419, seed & 0x1f);
        int n = 272724419 >> (left & 0x1f);
        for (int k = 4; k-- > 0; ) {
            if ((0x104171c3 ^ m) < 16) {
                n = seed + m;
            } else {
                m ^= Integer.reverse(k);
            }
        }
        int tail = (0x104171c3 | seed) ^ 0x41;
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648), and
        // adding one makes each operand at least 1, so the loop never divides by zero on its first
        // step.
        long x = Math.abs((long) left) + (m & 0xff) + 1L;
        long y = Math.abs((long) right) + (tail & 0xff) + 1L;
        // Euclid by remainders: starting at x = 8, y = 12 the pairs go (12, 8), (8, 4), (4, 0),
        // and the loop returns 4. A smaller x simply swaps places in the first round.
        while (true) {
            long prev = x;
            x = y;
            if (x == 0L) {
                // The int mix is sign-extended when XORed with the long gcd, so a negative mix
                // also flips all of the high 32 bits of the result.
                return prev ^ (m ^ Integer.rotateLeft(tail, 31) ^ n);
            }
            y = prev % x;
        }
    }

    /**
     * Six-bucket variant of charHistogram: the first 64 characters are read from last to first,
     * and each adds a weight of 1 to 4 from the low bits of b, so n characters leave a total
     * between n and 4n.
     */
    public int[] histogram6(String text) {
        int b = Integer.reverseBytes(seed) ^ 0x1041709b;
        int c = 272724123;
        String safe = text == null ? "" : text;
        int limit = Math.min(safe.length(), 64);
        int[] out = new int[6];
        for (int i = 0; i < limit; i++) {
            char ch = safe.charAt(limit - 1 - i);
            int t = (b | seed) ^ b & 0x39;
            int u = c - (b * c - (b + t) * 121);
            // b absorbs the character here, so every later register value depends on the
            // characters read so far.
            b += b - ch;
            int v = u ^ u >>> (seed & 0x1f);
            int w = t + ((ch + v) * 689 - (v ^ seed));
            c = v ^ Integer.rotateRight(w, seed & 0x1f) - ((w | b) ^ w & 0x1bb);
            int mixed = Integer.rotateLeft(c, 31) ^ w ^ b;
            // Clearing the sign bit keeps the remainder a valid index from 0 to 5.
            int target = (mixed & 0x7fffffff) % 6;
            out[target] += (b & 3) + 1;
        }
        return out;
    }

    /**
     * Folds up to 32 longs into one packed long. Each element is reduced to 32 bits and mixed into
     * a, b and c in array order, and the final registers are packed into high and low words. A
     * null or empty array returns the packing of the initial registers, which depend only on seed.
     */
    public long foldLongs(long[] data) {
        int a = seed;
        int b = Integer.reverse(a) ^ 0x10416fd8;
        int c = 272723928;
        int limit = data == null ? 0 : Math.min(data.length, 32);
        for (int i = 0; i < limit; i++) {
            long wide = data[i];
            // XORs the high half into the low half before narrowing; for 0x0000000100000002 the
            // value is 1 ^ 2 = 3, so the high half is not lost.
            int value = (int) (wide ^ wide >>> 32);
            b ^= a - value + ((b | value) ^ b & 0x127);
            int t = a + ((seed + c) * 191 - (c ^ value));
            // Each pass sets u = 3b and then b = u - 562u = -561u, so b is multiplied by -1683 per
            // pass with 32-bit wraparound, three times in all.
            for (int k = 0; k < 3; k++) {
                int u = b + (b + b);
                b = u - (u + u) * 281;
            }
            c ^= Integer.reverseBytes(value) ^ b ^ t >>> (b & 0x1f);
            a = t - t + (Integer.lowestOneBit(value) ^ b);
        }
        // The high word is (rotateLeft(c, 11) + b) ^ a and the low word is c read as unsigned.
        return (long) (Integer.rotateLeft(c, 11) + b ^ a) << 32 ^ c & 0xffffffffL;
    }

    /**
     * Returns a copy of the first 32 doubles, each multiplied by a factor from 1 to 128 and
     * divided by |b| + 1, where b is the mixing state at that step. Both numbers are positive, so
     * signs, zeros, infinities and NaNs carry through. For example 2.0 with a factor of 5 and b =
     * -9 gives 2.0 * 5 / 10 = 1.0.
     */
    public double[] scaleDoubles(double[] data) {
        int a = seed;
        int b = Integer.reverse(a) ^ 0x10417067;
        int c = 272724071;
        int limit = data == null ? 0 : Math.min(data.length, 32);
        double[] out = new double[limit];
        for (int i = 0; i < limit; i++) {
            // Casting the raw IEEE bit pattern to int keeps its low 32 bits, which for a value
            // like 1.0 are all zero.
            int bits = (int) Double.doubleToLongBits(data[i]);
            for (int k = 0; k < 4; k++) {
                int step;
                if (a >>> (b & 0x1f) != k) {
                    step = b ^ bits;
                } else {
                    c = b | b;
                    step = b & 0xbc;
                }
                c ^= step;
            }
            int k = 3;
            do {
                if (a >>> (b & 0x1f) == k) {
                    c -= b;
                } else {
                    a += (seed + a) * 483 - (b - k);
                }
            } while (--k > 0);
            b = (b ^ b * a) + (seed ^ a);
            a += (Integer.lowestOneBit(a) ^ c) - Integer.rotateRight(a, a & 0x1f);
            // The low seven bits plus 1.0 give the factor from 1 to 128, and the absolute value of
            // b plus one keeps the divisor at least 1.
            double scaled = data[i] * (((Integer.rotateLeft(c, 8) + b ^ a) & 0x7f) + 1.0) / (Math.abs((double) b) + 1.0);
            out[i] = scaled;
        }
        return out;
    }

    /**
     * Same count rule as generateSequence: min(64, max(0, salt)) packed longs, each depending on
     * the previous rounds through a, b and c, with the countdown remaining mixed in through its
     * lowest set bit.
     */
    public List<Long> generateLongs(int salt) {
        int a = seed ^ salt;
        int b = Integer.reverseBytes(a) ^ 0x1041723d;
        int c = 272724541;
        List<Long> generated = new ArrayList<Long>();
        int series = Math.min(64, Math.max(0, salt));
        for (int i = 0; i < series; i++) {
            int remaining = series - 1 - i;
            for (int k = 4; k-- > 0; ) {
                a = (a ^ ((seed | c) ^ c & 0x1a4 ^ (c ^ c))) - (b ^ k);
            }
            int mixed = a - (c * a + ((a | seed) ^ a & 0x58));
            // The product c * b is masked to 0 to 3; values 2 and 3 both go to the default branch.
            switch (c * b & 3) {
                case 0:
                    mixed ^= b + b - (c - mixed);
                    break;
                case 1:
                    c = ((c | b) ^ b & 0xa) + (b - seed);
                    break;
                default:
                    c ^= Integer.rotateLeft(c, seed & 0x1f);
                    break;
            }
            int folded = b ^ Integer.rotateRight(mixed, c & 0x1f);
            a = mixed + ((c ^ mixed) + (Integer.lowestOneBit(remaining) ^ folded));
            c += folded + c;
            b = folded ^ (a >> (seed & 0x1f)) + (seed + a) * 939;
            // High word (rotateLeft(c, 25) + b) ^ a, low word c as unsigned.
            long packed = (long) (Integer.rotateLeft(c, 25) + b ^ a) << 32 ^ c & 0xffffffffL;
            generated.add(packed);
        }
        return generated;
    }

    public int[] hashBuckets(String text) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0x104171a8;
        int c = 272724392;
        String safe = text == null ? "" : text;
        int limit = Math.min(safe.length(), 64);
        int[] buckets = new int[15];
        for (int i = 0; i < limit; i++) {
            int t = c - safe.charAt(limit - 1 - i) * b;
            c = (t ^ ((t + b) * 409 ^ b * t)) + ((b | a) ^ b & 0x261);
            b++;
            a -= b * 283 ^ c << (c & 0x1f);
            b = (seed + a) * 251;
            int folded = Integer.rotateLeft(c, 25) - b ^ a;
            int slot = (folded & 0x7fffffff) % 15;
            buckets[slot] += (b & 3) + 1;
        }
        return buckets;
    }

    public int mixPair(int lhs, int rhs) {
        int mixed = rhs ^ lhs ^ seed;
        int x = Integer.bitCount(mixed) ^ 0x10416ea6;
        int k = 4;
        do {
            if (272723622 + seed >= x) {
                mixed -= x ^ lhs;
            } else {
                x -= mixed ^ 0x10416ea6;
            }
        } while (--k > 0);
        int y = 272723622 + (mixed * mixed ^ mixed >> (x & 0x1f));
        int p = x - ((x | y) ^ x & 0x1a9 ^ mixed - lhs);
        int q = mixed + ((p ^ seed) - Integer.rotateLeft(p, seed & 0x1f));
        int r = p + ((p >> (lhs & 0x1f)) + (lhs + p));
        int result;
        if ((Integer.reverse(r) ^ y) > y) {
            result = (q + seed) * 427 - (q >>> (seed & 0x1f));
        } else {
            result = y ^ r >> (y & 0x1f);
        }
        return Integer.rotateLeft(result, 14) - r ^ q;
    }

    /**
     * Returns a copy of the first 32 doubles, each multiplied by a factor from 1 to 128 and
     * divided by |b| + 1, with a, b and c advanced once per element. An empty or null input
     * returns an empty array.
     */
    public double[] normalizeDoubles(double[] data) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0x10417222;
        int c = 272724514;
        int limit = data == null ? 0 : Math.min(data.length, 32);
        double[] out = new double[limit];
        for (int i = 0; i < limit; i++) {
            Double.doubleToLongBits(data[i]);
            a -= Integer.rotateLeft(b, seed & 0x1f);
            c = Integer.rotateRight((c ^ ((a | a) ^ a & 0x379)) - (b - a + (a + b) * 151), a & 0x1f);
            if ((c ^ a) != 11) {
                a ^= seed * c ^ (c ^ c);
                c -= a >> (c & 0x1f);
            } else {
                b -= seed ^ b ^ a >> (c & 0x1f);
            }
            // Precedence makes the factor (rotateLeft(c, 15) ^ a ^ b) & 0x7f plus one, so it
            // ranges over 1 to 128.
            double scaled = data[i] * (((Integer.rotateLeft(c, 15) ^ a ^ b) & 0x7f) + 1.0) / (Math.abs((double) b) + 1.0);
            out[i] = scaled;
        }
        return out;
    }

    /**
     * Third generator with the same length rule, at most 64 values and none for a non-positive
     * salt; the countdown remaining feeds four rounds on c before a, b and c are mixed and one
     * branch of a four-way switch is taken.
     */
    public List<Long> generateChain(int salt) {
        int a = seed ^ salt;
        int b = Integer.reverse(a) ^ 0x104170f4;
        int c = 272724212;
        List<Long> generated = new ArrayList<Long>();
        int series = Math.min(64, Math.max(0, salt));
        for (int i = 0; i < series; i++) {
            int remaining = series - 1 - i;
            // Four rounds rotate c by remaining, so the values of the last few positions, where
            // remaining is small, rotate by small amounts.
            for (int k = 0; k < 4; k++) {
                int t = c - ((a ^ remaining) + Integer.rotateLeft(c, remaining & 0x1f));
                c = t + ((b | t) ^ b & 0x183);
            }
            c += (b | remaining) ^ b & 0x14;
            int mixed = a - Integer.rotateLeft(a, b & 0x1f) + (c + remaining) * 601;
            b ^= mixed >> (mixed & 0x1f);
            a = mixed + (c + mixed);
            // Precedence makes this (a - c) & 3, so all four cases can run; case 2 sets c to zero.
            switch (a - c & 3) {
                case 0:
                    c ^= c * c - (c - seed);
                    break;
                case 1:
                    c ^= seed + c;
                    break;
                case 2:
                    c = a ^ a;
                    break;
                default:
                    a += remaining * c;
                    break;
            }
            // High word (rotateLeft(c, 11) + b) ^ a, low word c as unsigned.
            long packed = (long) (Integer.rotateLeft(c, 11) + b ^ a) << 32 ^ c & 0xffffffffL;
            generated.add(packed);
        }
        return generated;
    }

    /**
     * Fills 15 tallies over the first 64 character positions, each position adding a weight of 1
     * to 4 to one tally, so a 10-character text leaves a total between 10 and 40.
     */
    public int[] tallyHashes(String text) {
        int a = seed;
        int b = Integer.reverse(a) ^ 0x10416f9b;
        String safe = text == null ? "" : text;
        int limit = Math.min(safe.length(), 64);
        int[] tallies = new int[15];
        for (int i = 0; i < limit; i++) {
            safe.charAt(limit - 1 - i);
            int[] parts = new int[3];
            a = a - 272723867 * a + (b + b) * 943;
            b += a * b;
            parts[0] = (a | 0x10416f9b) ^ a & 0x2bb;
            parts[1] = (a + 272723867) * 441;
            parts[2] = b + 272723867;
            for (int k = 0; k < 3; k++) {
                a += (parts[k] | 0x10416f9b) ^ 0x302 ^ ((seed | b) ^ b & 0x28a);
            }
            // The product wraps, so the branch depends on the signed 32-bit result being below
            // one, including zero and every negative product.
            if (b * a < 1) {
                b = Integer.rotateRight(272723867, a & 0x1f) - (b + a) * 151;
            } else {
                a -= b + b;
            }
            int state = Integer.rotateLeft(272723867, 30) + b ^ a;
            // Clearing the sign bit gives an index from 0 to 14.
            int target = (state & 0x7fffffff) % 15;
            tallies[target] += (b & 3) + 1;
        }
        return tallies;
    }

    /**
     * Produces a byte per input byte for up to 32 bytes, with key and seed setting the starting a.
     * Each output is the low eight bits of a mix in which the input byte sets a shift, and the
     * state carries from byte to byte.
     */
    public byte[] mixBytes(byte[] data, int key) {
        int a = key ^ seed;
        int b = Integer.bitCount(a) ^ 0x1041701e;
        int c = 272723998;
        // A null array returns an empty array; with 50 bytes the result has 32.
        int limit = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[limit];
        for (int i = 0; i < limit; i++) {
            byte value = data[i];
            int t = a ^ (seed ^ c);
            for (int k = 0; k < 2; k++) {
                t += (Integer.lowestOneBit(b) ^ c) + Integer.rotateLeft(b, c & 0x1f);
                c -= Integer.rotateLeft(t, k & 0x1f);
            }
            // Bytes are signed, so value & 0x1f uses the low five bits of the sign-extended byte:
            // -1 gives a shift of 31 and 5 gives 5.
            int u = t ^ t << (value & 0x1f);
            b ^= u - u - (u >>> (seed & 0x1f));
            a = u + (b * c + ((c | b) ^ c & 0x2e2));
            // The (byte) cast keeps only the low eight bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(c, 6) + b ^ a);
        }
        return out;
    }

    /**
     * Maps one int to another through four registers: a is the argument XOR seed, and b, c and d
     * follow from it. Four multiply rounds weighted by k and two rotate rounds keyed by e produce
     * the result.
     */
    public int mixInt(int lhs) {
        int a = seed ^ lhs;
        int b = Integer.bitCount(a) ^ 0x10416f8b;
        int c = 272723851 - ((Integer.reverseBytes(b) ^ a) + (a + 272723851));
        int d = a - Integer.rotateRight(b, seed & 0x1f);
        int k = 4;
        // The d * k term gives each of the four rounds (k = 4, 3, 2, 1) a different amount of d.
        do {
            c = c ^ (c + b) * 141 ^ d * k;
        } while (--k > 0);
        int e = b - ((lhs ^ d) - ((b | d) ^ b & 0x34d));
        for (int p = 0; p < 2; p++) {
            c += Integer.rotateRight(c, e & 0x1f) ^ c >>> (c & 0x1f);
        }
        // Precedence makes this rotateLeft(c, 3) ^ d ^ (e + (c + c) * 203).
        return Integer.rotateLeft(c, 3) ^ d ^ e + (c + c) * 203;
    }

    /**
     * Combines two ints and seed into one. A three-way switch on (r - seed) & 3 alters q or p
     * before the final rotate and XOR; values 2 and 3 share the default branch.
     */
    public int combineInts(int lhs, int rhs) {
        int mixed = rhs ^ lhs ^ seed;
        int x = Integer.bitCount(mixed) ^ 0x1041709b;
        Integer.reverse(lhs);
        Integer.bitCount(x);
        for (int k = 0; k < 3; k++) {
            x += Integer.rotateLeft(mixed, seed & 0x1f);
        }
        int p = x - Integer.rotateRight(mixed, mixed & 0x1f);
        int q = 272724123 - (lhs + mixed) * 325;
        int r = mixed + (q ^ mixed);
        // Only one of q and p changes here, so which register carries this step into the result
        // depends on r and seed.
        switch (r - seed & 3) {
            case 0:
                q += r - p + (q << (seed & 0x1f));
                break;
            case 1:
                p = (Integer.highestOneBit(r) ^ r) + q * q;
                break;
            default:
                p -= (p >> (r & 0x1f)) - (Integer.reverseBytes(p) ^ p);
                break;
        }
        // Precedence gives rotateLeft(q - (((p | r) ^ (p & 0x3b2)) - q * r), 14) ^ r ^ p.
        return Integer.rotateLeft(q - (((p | r) ^ p & 0x3b2) - q * r), 14) ^ r ^ p;
    }

    /**
     * Fills an array of up to 32 mixed words, one per input position, and then sorts it in place
     * by insertion, ascending, or descending when the flag is set. The result has the same length
     * as the capped input.
     */
    public int[] sortedCopy(int[] data, boolean descending) {
        int a = seed;
        int b = Integer.bitCount(a) ^ 0x10417169;
        int c = 272724329;
        int limit = data == null ? 0 : Math.min(data.length, 32);
        int[] out = new int[limit];
        for (int i = 0; i < limit; i++) {
            int value = data[i];
            int shifted = c >> (c & 0x1f);
            int k = 4;
            do {
                if (a >>> (a & 0x1f) <= 19) {
                    b -= (shifted | a) ^ shifted & 0xfe;
                } else {
                    b = b - b ^ Integer.rotateLeft(a, k & 0x1f);
                }
            } while (--k > 0);
            b += Integer.rotateLeft(a, b & 0x1f);
            c = shifted ^ ((b | a) ^ b & 0x12b);
            out[i] = Integer.rotateLeft(c, 11) - b ^ a;
        }
        // Insertion sort: each element is moved left past every larger one (or smaller one when
        // descending), so [3, 1, 2] becomes [1, 2, 3], or [3, 2, 1] when descending.
        for (int i = 1; i < out.length; i++) {
            int key = out[i];
            int j = i;
            // The strict comparison stops at equal values, so ties are not moved past each other.
            while (j > 0 && (descending ? out[j - 1] < key : out[j - 1] > key)) {
                out[j] = out[j - 1];
                j -= 1;
            }
            out[j] = key;
        }
        return out;
    }

    /**
     * A second gcd-based combiner: b, c, a, d and e are mixed from both arguments and seed, and
     * their low bytes offset the operands of the Euclidean loop.
     */
    public long mixGcd(int lhs, int rhs) {
        int b = lhs ^ rhs ^ seed;
        int c = Integer.reverse(b) ^ 0x10416f77;
        int a = 0x10416f77 ^ ((b | seed) ^ b & 0x23c) + (b - seed);
        int d = c ^ (c ^ a) - (c + lhs);
        Integer.highestOneBit(lhs);
        for (int k = 0; k < 2; k++) {
            a += d * a;
        }
        if (Integer.rotateLeft(b, a & 0x1f) >= b) {
            a += seed * b + (b + lhs);
            b -= b + d - Integer.rotateLeft(a, a & 0x1f);
        } else {
            d += d;
        }
        int e = a + (a - b + (Integer.lowestOneBit(d) ^ d));
        // The long widening keeps Math.abs positive for Integer.MIN_VALUE, and the + 1 keeps both
        // operands at least 1.
        long x = Math.abs((long) lhs) + (b & 0xff) + 1L;
        long y = Math.abs((long) rhs) + (e & 0xff) + 1L;
        while (true) {
            long prev = x;
            x = y;
            if (x == 0L) {
                // Returns the gcd XOR (b ^ (rotateLeft(e, 15) + d)); the int part is sign-extended
                // into the high word.
                return prev ^ (b ^ Integer.rotateLeft(e, 15) + d);
            }
            y = prev % x;
        }
    }

    /**
     * Hashes each of the first 32 values with chained state and returns the index whose hash
     * equals key. The loop does not stop at a match, so when several positions match it is the
     * last one, and -1 when none match or the array is empty or null.
     */
    public int indexOfMatch(int[] data, int key) {
        int a = seed ^ key;
        int b = Integer.bitCount(a) ^ 0x104170b1;
        int c = 272724145;
        int limit = data == null ? 0 : Math.min(data.length, 32);
        int found = -1;
        for (int i = 0; i < limit; i++) {
            int value = data[i];
            int k = 2;
            do {
                c = (c + b) * 767 ^ seed + a;
                a = a + k - (c >>> (a & 0x1f));
            } while (--k > 0);
            a = (c ^ c) + (a ^ a << (value & 0x1f) ^ b);
            for (int p = 0; p < 4; p++) {
                a ^= a - value;
                c = (c + p) * 819;
            }
            b = Integer.rotateRight(c, c & 0x1f);
            int hash = Integer.rotateLeft(c, 26) ^ a ^ b;
            // Since found is overwritten, a match at 3 followed by a match at 7 returns 7.
            if (hash == key) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Folds up to 16 rows of up to 16 cells each into one packed long in row-major order. Rows may
     * have different lengths, null rows are skipped without changing the state, and a null or
     * empty matrix returns the packing of the initial registers.
     */
    public long hashMatrix(int[][] matrix) {
        int a = seed;
        int b = Integer.bitCount(a) ^ 0x104171d3;
        int c = 272724435;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = matrix[i];
            // A null row is skipped, so a matrix of only null rows gives the same result as an
            // empty one.
            if (row == null) {
                continue;
            }
            // Each row is capped on its own, so a 3 by 40 matrix reads 3 rows of 16 cells.
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int cell = matrix[i][j];
                a -= (seed + c) * 361;
                int u = (c + cell) * 953;
                int t = a | u;
                if ((a & 0x10d ^ t) != 23) {
                    u = b - (a - cell) - (a ^ cell);
                } else {
                    a += t ^ a & 0x369 ^ (a + cell) * 233;
                }
                c = (u >> (cell & 0x1f)) + u;
                int k = 4;
                do {
                    int v = b | c;
                    a += b & 0x11e ^ v;
                    b = b + a ^ (v ^ b & 0xc2);
                } while (--k > 0);
            }
        }
        // High word rotateLeft(c, 14) ^ a ^ b, low word c as unsigned.
        return (long) (Integer.rotateLeft(c, 14) ^ a ^ b) << 32 ^ c & 0xffffffffL;
    }

    /**
     * Mixes one int through a, b, c and d seeded from the argument and seed, then through e, f and
     * g, where the argument enters again by multiplication.
     */
    public int mixScalar(int lhs) {
        int a = seed ^ lhs;
        int c = 272724226;
        int b = Integer.reverse(a) ^ 0x10417102;
        int d = b ^ (Integer.reverseBytes(b) ^ 0x10417102) + (272724226 >> (b & 0x1f));
        for (int k = 3; k-- > 0; ) {
            int t = Integer.reverseBytes(272724226) ^ 0x10417102;
            a = t ^ (Integer.rotateLeft(272724226, t & 0x1f) ^ (t + t) * 25);
        }
        int[] parts = {a + 272724226, d - lhs, Integer.rotateLeft(a, lhs & 0x1f), a * d};
        for (int k = 0; k < 4; k++) {
            c = (parts[k] + d) * 13;
        }
        // e, f and g chain one into the next, and g multiplies in lhs a second time, so flipping
        // any bit of the argument reaches the result along more than one path.
        int e = a + (seed + a) * 173;
        int f = d ^ (e + e) * 559;
        int g = f - (lhs * f ^ (c ^ f));
        return (g + e) * 635 ^ e ^ Integer.rotateLeft(c, 12) - g;
    }

    /**
     * Returns running XORs of packed per-element words for up to 32 values: out[i] is the XOR of
     * the words for positions 0 to i. XORing out[i] with out[i - 1] therefore recovers the word
     * for position i alone.
     */
    public long[] cumulativeHashes(int[] data) {
        int a = seed;
        int b = Integer.reverse(a) ^ 0x104171eb;
        int c = 272724459;
        int limit = data == null ? 0 : Math.min(data.length, 32);
        long[] out = new long[limit];
        long cum = 0L;
        for (int i = 0; i < limit; i++) {
            int value = data[i];
            int shift = c & 0x1f;
            if (Integer.rotateRight(b, shift) == b) {
                c += b + seed;
                b = Integer.rotateRight(b, seed & 0x1f) - (a >> (a & 0x1f));
            } else {
                int t = Integer.highestOneBit(seed) ^ a;
                a -= Integer.rotateRight(a, shift) ^ t;
            }
            int d = a - (c - value);
            int k = 4;
            do {
                c -= b - value - Integer.rotateLeft(d, d & 0x1f);
                d = (d + c) * 333;
            } while (--k > 0);
            a = d ^ (Integer.rotateLeft(d, value & 0x1f) ^ d + b);
            c += value ^ b;
            // The word packs (rotateLeft(c, 1) ^ a ^ b) into the high half and c as unsigned into
            // the low half before it is XORed into cum.
            cum ^= (long) (Integer.rotateLeft(c, 1) ^ a ^ b) << 32 ^ c & 0xffffffffL;
            out[i] = cum;
        }
        return out;
    }

    /**
     * Ten-bucket variant of charHistogram over the first 64 characters read from last to first,
     * each adding 1 to 4 to one bucket, so n characters leave a total between n and 4n.
     */
    public int[] histogram10(String text) {
        int a = seed;
        int b = Integer.reverse(a) ^ 0x10417193;
        int c = 272724371;
        String safe = text == null ? "" : text;
        int limit = Math.min(safe.length(), 64);
        int[] out = new int[10];
        for (int i = 0; i < limit; i++) {
            char ch = safe.charAt(limit - 1 - i);
            c ^= (a + c) * 899;
            for (int k = 3; k-- > 0; ) {
                if ((c ^ k) <= a) {
                    b = seed ^ c;
                } else {
                    a += a * c;
                }
            }
            int t = a * c - (b ^ c);
            int u = Integer.rotateLeft(c, t & 0x1f) ^ t;
            int v = a ^ (u + u) * 461 + seed * u;
            b = u ^ (Integer.lowestOneBit(c) ^ u);
            a = v - ((ch + c) * 641 ^ (Integer.reverse(ch) ^ c));
            int folded = Integer.rotateLeft(c, 5) - b ^ a;
            // Clearing the sign bit keeps the index in 0 to 9.
            out[(folded & 0x7fffffff) % 10] += (b & 3) + 1;
        }
        return out;
    }

    /**
     * Rekeys each entry as prefix + key text + a hex suffix, keeping the values as text. The chain
     * value is rebuilt from a, b, c and seed for each entry, and a, b and c carry over, so the
     * suffix for an entry depends on the entries before it. A null source gives an empty map, and
     * colliding new keys keep the later value.
     */
    public Map<String, String> rekeyWithHash(Map<String, String> source, String prefix) {
        int a = seed;
        int b = Integer.reverse(a) ^ 0x10416f45;
        int c = 272723781;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (source == null) {
            return out;
        }
        String safe = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> entry : source.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int seedVal = key.hashCode();
            int chain = b + (((c | seed) ^ c & 0x38a) - ((seed | a) ^ a & 0x219));
            for (int k = 0; k < 3; k++) {
                if (Integer.rotateLeft(a, chain & 0x1f) < k) {
                    c = a ^ chain;
                } else {
                    a = a + chain - (a ^ Integer.highestOneBit(chain));
                }
            }
            // With int wraparound, adding chain changes seedVal whenever chain is not zero, so the
            // second branch runs only for chain == 0.
            if (chain + seedVal != seedVal) {
                a = c >>> (chain & 0x1f);
                chain -= c - c;
            } else {
                c ^= (a | seedVal) ^ a & 0x2ea ^ ((c | chain) ^ c & 0x391);
            }
            a = a & 0x373 ^ (seedVal | a);
            b = chain - (Integer.bitCount(c) ^ c ^ a * chain);
            // String.valueOf turns a null value into "null"; the suffix has no leading zeros and
            // is one to eight hex digits.
            out.put(safe + key + Integer.toHexString(Integer.rotateLeft(c, 1) + b ^ a), String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Returns one mixed int per input for up to 32 ints. A four-way switch on the mixing state
     * chooses how the input enters b; the output is built from c, b and a, which all carry to the
     * next element.
     */
    public int[] transformInts(int[] data) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0x10417215;
        int c = 272724501;
        int limit = data == null ? 0 : Math.min(data.length, 32);
        int[] out = new int[limit];
        for (int i = 0; i < limit; i++) {
            int value = data[i];
            int doubled = b + b;
            int shift = b & 0x1f;
            Integer.rotateLeft(a, shift);
            for (int k = 0; k < 4; k++) {
                c = Integer.highestOneBit(c) ^ a ^ a << shift;
            }
            // The swap-and-XOR of c is masked to 0 to 3, so each of the four cases can run; the
            // default case mixes in the b saved at the top of this element.
            switch ((Integer.reverseBytes(c) ^ c) & 3) {
                case 0:
                    b += c ^ value;
                    break;
                case 1:
                    b -= b * value - (a - c);
                    break;
                case 2:
                    b ^= Integer.reverseBytes(c) ^ c;
                    break;
                default:
                    a ^= doubled * 667;
                    break;
            }
            a = (a | c) ^ c & 0x1d2;
            int mixed = b ^ value * b;
            b = mixed + ((mixed | mixed) ^ mixed & 0x6a);
            // Precedence gives (rotateLeft(c, 31) - b) ^ a.
            out[i] = Integer.rotateLeft(c, 31) - b ^ a;
        }
        return out;
    }

    /**
     * Scales up to 32 doubles like scaleDoubles, but the low five bits of each value's raw bit
     * pattern set the rotation of a, so the factor also depends on the element itself. Signs,
     * zeros, infinities and NaNs carry through because factor and divisor are both positive.
     */
    public double[] transformDoubles(double[] data) {
        int a = seed;
        int b = 0x10417057 ^ Integer.reverse(a);
        int limit = data == null ? 0 : Math.min(data.length, 32);
        double[] out = new double[limit];
        for (int i = 0; i < limit; i++) {
            int[] parts = new int[4];
            // Only the low five bits of the IEEE pattern are used, for a shift of 0 to 31.
            int rotated = Integer.rotateLeft(a, (int) Double.doubleToLongBits(data[i]) & 0x1f);
            b -= b - a;
            int c = rotated + b * rotated;
            parts[0] = seed ^ c;
            parts[1] = Integer.rotateLeft(b, b & 0x1f);
            parts[2] = a - b;
            parts[3] = c - seed;
            for (int k = 0; k < 4; k++) {
                c ^= (parts[k] | a) ^ a & 0x26d;
            }
            // Factor from 1 to 128 from the masked mix; the divisor |b| + 1 is at least 1.
            double scaled = data[i] * (((Integer.rotateLeft(c ^ (b + c) * 247, 12) + b ^ a) & 0x7f) + 1.0)
                    / (Math.abs((double) b) + 1.0);
            out[i] = scaled;
        }
        return out;
    }

    /**
     * Returns one printable character per position of the first 64 characters, so the output
     * length is min(length, 64) and a null or empty text gives "". Each character is the low six
     * bits of a fold plus 32, in the range space (32) to underscore (95).
     */
    public String scrambleString(String text) {
        int a = seed;
        int b = Integer.bitCount(a) ^ 0x10417033;
        int c = 272724019;
        String safe = text == null ? "" : text;
        int limit = Math.min(safe.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            safe.charAt(limit - 1 - i);
            int t = a + (b ^ seed);
            b += t - seed;
            c ^= Integer.lowestOneBit(b) ^ b;
            if (Integer.rotateRight(b, c & 0x1f) != 20) {
                c -= seed + b;
                a = t - (b + c);
            } else {
                a = t & 0x161 ^ (t | t);
            }
            for (int k = 0; k < 2; k++) {
                c -= (a | b) ^ a & 0x112;
            }
            int folded = Integer.rotateLeft(c, 18) ^ a ^ b;
            // For a fold whose low six bits are 33 the output is 33 + 32 = 65, the letter A.
            out.append((char) ((folded & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Rekeys each entry as prefix + key text + a hex suffix, threading a, b and c between entries;
     * the key's hash enters c, and through it the suffix of this entry and the state for later
     * ones. A null source gives an empty map, and colliding new keys keep the later value.
     */
    public Map<String, String> rekeyChained(Map<String, String> source, String prefix) {
        int a = seed;
        int b = Integer.bitCount(a) ^ 0x10416f73;
        int c = 272723827;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (source == null) {
            return out;
        }
        String safe = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> entry : source.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int seedVal = key.hashCode();
            if (c + c <= a) {
                a ^= c - seed;
            } else {
                a += (seed + b) * 815;
            }
            int t = c + ((b | a) ^ b & 0x137);
            int u = b ^ Integer.rotateRight(a, b & 0x1f);
            switch ((Integer.lowestOneBit(a) ^ t) & 3) {
                case 0:
                    a -= Integer.rotateLeft(a, u & 0x1f) + (t + t);
                    break;
                case 1:
                    a -= (t | t) ^ t & 0x116;
                    break;
                case 2:
                    u -= u * t + (a + t);
                    break;
                case 3:
                    a += (seed ^ u) - (a + u);
                    break;
                default:
                    a ^= Integer.rotateRight(t, seed & 0x1f) - (a >> (t & 0x1f));
                    break;
            }
            b = u - (((t | t) ^ t & 0x38) - (Integer.lowestOneBit(t) ^ u));
            c = t - ((t + t) * 199 + ((seedVal | b) ^ b & 0x167));
            // The suffix (rotateLeft(c, 14) - b) ^ a is printed unsigned without leading zeros.
            out.put(safe + key + Integer.toHexString(Integer.rotateLeft(c, 14) - b ^ a), String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Folds up to 32 longs into one packed long, reading them from the last toward the first; each
     * is first narrowed to 32 bits by XORing its halves. An empty or null array returns the
     * packing of the initial registers.
     */
    public long foldLongChain(long[] data) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0x10416f59;
        int c = 272723801;
        int limit = data == null ? 0 : Math.min(data.length, 32);
        for (int i = 0; i < limit; i++) {
            // With 40 elements, indices 31 down to 0 are read in that order.
            long wide = data[limit - 1 - i];
            int value = (int) (wide ^ wide >>> 32);
            int t = a * c - ((b | c) ^ b & 0x26c);
            b = Integer.reverse(t) ^ t ^ b - value;
            c = c + t - ((b + b) * 457 - (seed + b) * 131);
            a = (t >>> (value & 0x1f)) + (t >>> (b & 0x1f));
            for (int k = 1; k-- > 0; ) {
                a = c - k;
            }
            int k = 4;
            do {
                // The square wraps, so the choice rests on the signed 32-bit value of c * c being
                // below 19.
                c += c * c < 19 ? Integer.rotateRight(a, seed & 0x1f) : (b ^ a) - (c - a);
            } while (--k > 0);
        }
        return (long) (Integer.rotateLeft(c, 15) + b ^ a) << 32 ^ c & 0xffffffffL;
    }

    /**
     * Maps one int through a, b, c and d; the signed test (a ^ b) <= 17, which every negative
     * value passes, chooses how d and c start before three rounds fold c into a.
     */
    public int mixOne(int lhs) {
        int a = seed ^ lhs;
        int b = (Integer.reverse(a) ^ 0x10416f5f | 0x10416f5f) ^ 0x24e;
        int c = 272723807 + (Integer.rotateLeft(272723807, 17) ^ 272723807 + b);
        int d;
        if ((a ^ b) <= 17) {
            d = b + ((c ^ lhs) - (a + b));
            c += a - lhs ^ ((d | lhs) ^ d & 0x11e);
        } else {
            d = c << (seed & 0x1f);
        }
        for (int k = 3; k-- > 0; ) {
            int t = a + (c << (seed & 0x1f));
            a = t ^ (Integer.bitCount(d) ^ t);
        }
        int mixed = a - ((lhs | d) ^ d & 0x193);
        return Integer.rotateLeft(((d | d) ^ d & 0x3d0) - Integer.rotateRight(d, mixed & 0x1f), 3) + d ^ mixed;
    }

    /**
     * Returns running results of subtracting packed per-element words from an accumulator, for up
     * to 32 ints. The subtraction wraps modulo 2^64, so out[i - 1] - out[i] recovers the word for
     * position i.
     */
    public long[] accumulateLongs(int[] data) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0x10416ff4;
        int c = 272723956;
        int limit = data == null ? 0 : Math.min(data.length, 32);
        long[] out = new long[limit];
        long acc = 0L;
        for (int i = 0; i < limit; i++) {
            int value = data[i];
            a *= b;
            int t = c - (seed ^ b);
            int u = b - (Integer.highestOneBit(b) ^ t ^ ((b | value) ^ b & 0x1c7));
            c = t ^ (t + value ^ t - value);
            b = u ^ (c >>> (a & 0x1f) ^ (u ^ a));
            if (((a | b) ^ a & 0x1ab) != 1) {
                a = c - seed ^ value * b ^ Integer.rotateLeft(c, b & 0x1f) + (c - b);
            } else {
                c -= b << (value & 0x1f);
            }
            // The word packs (rotateLeft(c, 21) + b) ^ a into the high half and c as unsigned into
            // the low half.
            acc -= (long) (Integer.rotateLeft(c, 21) + b ^ a) << 32 ^ c & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Same shape as cumulativeHashes: out[i] is the XOR of the packed words for positions 0 to i,
     * so out[i] ^ out[i - 1] gives the word for position i.
     */
    public long[] accumulateChain(int[] data) {
        int a = seed;
        int b = Integer.bitCount(a) ^ 0x10417014;
        int c = 272723988;
        int limit = data == null ? 0 : Math.min(data.length, 32);
        long[] out = new long[limit];
        long acc = 0L;
        for (int i = 0; i < limit; i++) {
            int value = data[i];
            int p = a + (c - c + (b - c));
            b = (b + c) * 701;
            int q;
            if (((c | value) ^ c & 0x38) == p) {
                b -= p - value;
                q = c & 0x3a1 ^ (c | c);
            } else {
                q = c + (b - value + (c + b) * 463);
            }
            int r = p ^ ((seed | q) ^ q & 0x373);
            int s = q - r * r;
            a = r + ((Integer.lowestOneBit(s) ^ r) - (seed + s)) - (Integer.lowestOneBit(value) ^ s);
            c = s - ((b + b) * 323 - (Integer.highestOneBit(s) ^ b));
            // High word (rotateLeft(c, 31) + b) ^ a, low word c as unsigned.
            acc ^= (long) (Integer.rotateLeft(c, 31) + b ^ a) << 32 ^ c & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Combines two ints and seed through left, right and c; the low five bits of lhs set a shift
     * used twice, once on base and once on left.
     */
    public int mixPairAlt(int lhs, int rhs) {
        int mixed = rhs ^ lhs ^ seed;
        int right = Integer.reverseBytes(mixed) ^ 0x10417007;
        int left = mixed ^ right * 272723975;
        int base = 0x10417007 ^ Integer.bitCount(right);
        // For lhs = 37 the shift is 37 & 31 = 5; Java would mask an int shift count the same way,
        // so the explicit mask only makes it visible.
        int shift = lhs & 0x1f;
        int c = base >> shift;
        int d;
        if ((Integer.bitCount(seed) ^ c) != 7) {
            c ^= right + lhs;
            d = right - (Integer.rotateLeft(c, left & 0x1f) - (lhs ^ c));
        } else {
            d = right - (left ^ right);
        }
        int e = d - (left << shift ^ (c ^ d));
        return Integer.rotateLeft(c, 11) + e ^ left;
    }

    /**
     * Returns one printable character from 32 to 95 per position of the first 64 characters;
     * unlike scrambleString it reads them front to back, so each output depends on the characters
     * before it.
     */
    public String scrambleChars(String text) {
        int a = seed;
        int b = Integer.reverse(a) ^ 0x10416f37;
        int c = 272723767;
        String safe = text == null ? "" : text;
        int limit = Math.min(safe.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            // The forward index means "ab" and "ba" give different first outputs.
            char ch = safe.charAt(i);
            int shift = b & 0x1f;
            c += ((c | ch) ^ c & 0x282) - Integer.rotateLeft(b, shift);
            a ^= Integer.reverseBytes(ch) ^ c;
            if ((Integer.highestOneBit(b) ^ c) == 0) {
                b -= Integer.rotateRight(a, shift) - (b ^ c);
            } else {
                c ^= (Integer.highestOneBit(c) ^ a) - (seed ^ c);
            }
            b = b & 0x251 ^ (ch | b);
            Integer.rotateRight(c, a & 0x1f);
            Integer.bitCount(c);
            for (int k = 0; k < 4; k++) {
                b ^= b - a;
            }
            int folded = Integer.rotateLeft(c, 21) - b ^ a;
            // Low six bits of (rotateLeft(c, 21) - b) ^ a plus 32.
            out.append((char) ((folded & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Forward-reading counterpart of scrambleString: each of the first 64 characters yields one
     * character from 32 to 95, with state chained so each output depends on all earlier
     * characters.
     */
    public String scrambleText(String text) {
        int a = seed;
        int b = Integer.bitCount(a) ^ 0x10416f57;
        int c = 272723799;
        String safe = text == null ? "" : text;
        int limit = Math.min(safe.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = safe.charAt(i);
            int t = b - (c + ch);
            int u = c ^ (ch + a ^ c * a);
            for (int k = 2; k-- > 0; ) {
                a -= ((u | u) ^ u & 0x26b) - (t ^ a);
                u ^= t << (t & 0x1f);
            }
            // The product wraps, so the branch follows the signed 32-bit value of u * seed.
            if (u * seed >= 5) {
                b = (t ^ u + t) + (u + a);
            } else {
                b = t ^ Integer.rotateLeft(a, seed & 0x1f);
            }
            c = u - (((u | a) ^ u & 0x284) - (a - seed));
            int folded = Integer.rotateLeft(c, 8) + b ^ a;
            out.append((char) ((folded & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Rekeys entries as prefix + key text + a hex suffix, with two rounds of state updates per
     * entry keyed on c and seed and the key's hash mixed into u. A null source gives an empty map,
     * and colliding new keys keep the later value.
     */
    public Map<String, String> rekeyMixed(Map<String, String> source, String prefix) {
        int a = seed;
        int b = Integer.reverse(a) ^ 0x10416fd4;
        int c = 272723924;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (source == null) {
            return out;
        }
        String safe = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> entry : source.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int seedVal = key.hashCode();
            int k = 2;
            do {
                if (Integer.rotateRight(c, seed & 0x1f) == k) {
                    a += a ^ c ^ Integer.rotateLeft(a, seed & 0x1f);
                } else {
                    b ^= (seed + a) * 807;
                }
            } while (--k > 0);
            int t = b + ((a >>> (a & 0x1f)) + ((seed | a) ^ a & 0x2e4));
            c ^= Integer.rotateLeft(c, t & 0x1f) - (Integer.highestOneBit(seed) ^ a);
            int u = t - (t - a ^ t * seedVal);
            for (int p = 2; p-- > 0; ) {
                if ((a + u) * 965 <= a) {
                    a = c * seedVal;
                } else {
                    c += c * p;
                }
            }
            b = u ^ (Integer.rotateRight(u, u & 0x1f) ^ u >> (c & 0x1f));
            // String.valueOf turns a null value into "null"; the suffix is (rotateLeft(c, 12) - b)
            // ^ a in unsigned hex.
            out.put(safe + key + Integer.toHexString(Integer.rotateLeft(c, 12) - b ^ a), String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Produces one byte per input byte for up to 32 bytes, with key and seed setting the starting
     * a; each output is the low eight bits of a mix of b, c and a, where the input byte sets a
     * rotation and is mixed into a.
     */
    public byte[] scrambleBytes(byte[] data, int key) {
        int a = key ^ seed;
        int b = Integer.bitCount(a) ^ 0x1041723e;
        int c = 272724542;
        int limit = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[limit];
        for (int i = 0; i < limit; i++) {
            byte value = data[i];
            b -= Integer.rotateRight(c, b & 0x1f);
            // The signed byte is masked to five bits, so -1 gives a rotation of 31.
            int shift = value & 0x1f;
            int t = c + (Integer.rotateRight(b, shift) ^ c * value);
            for (int k = 0; k < 4; k++) {
                if ((Integer.bitCount(t) ^ b) == k) {
                    a ^= a << (a & 0x1f);
                } else {
                    t -= t + k ^ t - b;
                }
            }
            c = a - a;
            Integer.rotateRight(a, b & 0x1f);
            Integer.rotateRight(c, shift);
            a = (b ^ value) - (b - value);
            // The (byte) cast keeps only the low eight bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(c, 17) + b ^ a);
        }
        return out;
    }

    /**
     * Like splitChunks but a piece ends when the low three bits of the mix are zero, which on
     * average happens about once in eight characters. Characters are read last to first, so the
     * joined pieces equal the capped text reversed.
     */
    public String[] splitTokens(String text) {
        int a = seed;
        int b = Integer.reverse(a) ^ 0x10417060;
        int c = 272724064;
        String safe = text == null ? "" : text;
        int limit = Math.min(safe.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = safe.charAt(limit - 1 - i);
            int t = a + a * c;
            int u = t + (b - c + (t - c));
            int v = c ^ (u >> (seed & 0x1f)) - (c << (c & 0x1f));
            a = u ^ (v >>> (v & 0x1f)) + (Integer.reverseBytes(ch) ^ u);
            if ((a + ch) * 555 <= ch) {
                a -= b ^ b;
                c = v & 0x197 ^ (seed | v);
            } else {
                c = v ^ (b + v) * 389;
            }
            current.append(ch);
            // The mask gives a value from 0 to 7; only 0 closes the piece.
            int signal = (Integer.rotateLeft(c, 20) ^ a ^ b) & 7;
            if (signal == 0) {
                out.add(current.toString());
                current = new StringBuilder();
            }
        }
        // The trailing piece is added only if non-empty, so an empty or null text returns an empty
        // array.
        if (current.length() > 0) {
            out.add(current.toString());
        }
        return out.toArray(new String[out.size()]);
    }

    /**
     * Passes the argument through a new SeededHasher's mixRotate and builds a, b, c and d from
     * that result and seed, so the output depends on whatever the helper returns for lhs.
     */
    public int mixWithHelper(int lhs) {
        int[] parts = new int[2];
        // A fresh helper is created on every call; nothing from it is kept between calls.
        SeededHasher helper = new SeededHasher();
        int injected = helper.mixRotate(lhs);
        int a = seed ^ injected;
        int b = Integer.reverseBytes(a) ^ 0x10417126;
        int c = a + (272724262 + injected) * 13;
        int d = 272724262 + ((c | b) ^ c & 0x316);
        parts[0] = (seed + d) * 377;
        parts[1] = Integer.bitCount(d) ^ b;
        for (int k = 0; k < 2; k++) {
            c += Integer.rotateLeft(d, parts[k] & 0x1f) ^ ((b | d) ^ b & 0x353);
        }
        int e = d - (Integer.bitCount(d) ^ d);
        int f = b + (b >>> (b & 0x1f) ^ b + injected);
        int shift = f & 0x1f;
        int g = c ^ (c ^ c ^ Integer.rotateLeft(e, shift));
        int switcher;
        if ((e + g) * 957 >= g) {
            switcher = e + Integer.rotateLeft(f, shift);
            f += injected ^ switcher ^ ((f | switcher) ^ f & 0x166);
        } else {
            switcher = e ^ g - e + Integer.rotateLeft(f, shift);
        }
        return Integer.rotateLeft(switcher, 8) + f ^ g;
    }

    /**
     * A third gcd combiner: the low bytes of r and p offset the absolute values of the two
     * arguments, Euclid reduces them, and the gcd is XORed with r ^ (rotateLeft(p, 18) - q).
     */
    public long gcdPair(int lhs, int rhs) {
        int mixed = lhs ^ rhs ^ seed;
        int c = 272724246;
        int left = Integer.reverseBytes(mixed) ^ 0x10417116;
        int right = mixed + (Integer.bitCount(lhs) ^ 0x10417116);
        int k = 2;
        do {
            c ^= (c | seed) ^ c & 0x79;
            right >>= seed & 0x1f;
        } while (--k > 0);
        int p = c + (seed + left + (right + left) * 917);
        int shift = lhs & 0x1f;
        int q = left + Integer.rotateLeft(left, shift);
        int r = right - (((q | q) ^ q & 0x360) + (q >>> shift));
        for (int j = 0; j < 3; j++) {
            q ^= p + lhs + (q + p) * 607;
            p = Integer.rotateLeft(q, p & 0x1f);
        }
        // The long widening and + 1 keep both operands positive even for Integer.MIN_VALUE
        // arguments.
        long m = Math.abs((long) lhs) + (r & 0xff) + 1L;
        long n = Math.abs((long) rhs) + (p & 0xff) + 1L;
        while (true) {
            long prev = m;
            m = n;
            if (m == 0L) {
                return prev ^ (r ^ Integer.rotateLeft(p, 18) - q);
            }
            n = prev % m;
        }
    }

    /**
     * Returns one mixed int per input for up to 32 ints; the low five bits of each input set the
     * rotations used for base and for the new c.
     */
    public int[] mixInts(int[] data) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0x104171a6;
        int c = 272724390;
        int limit = data == null ? 0 : Math.min(data.length, 32);
        int[] out = new int[limit];
        for (int i = 0; i < limit; i++) {
            int value = data[i];
            int shift = value & 0x1f;
            int base = c - (Integer.rotateRight(b, shift) - (b >> (c & 0x1f)));
            for (int k = 0; k < 2; k++) {
                a += Integer.rotateRight(b, seed & 0x1f);
            }
            for (int k = 0; k < 2; k++) {
                a -= (a + value) * 339 - (base + a);
                b ^= b - base + (a ^ a);
            }
            // c is rebuilt from base and b here, and it feeds both this output and the next
            // element's base.
            c = base ^ Integer.rotateLeft(b, shift);
            b = c - c;
            a ^= (a | a) ^ a & 0x1c6;
            out[i] = Integer.rotateLeft(c, 12) + b ^ a;
        }
        return out;
    }

    /**
     * Counts the first 32 strings under the trimmed text plus a hex suffix from 0 to 1f, in
     * first-seen order like countHashedKeys; a null entry is counted under the empty string plus
     * its suffix.
     */
    public Map<String, Integer> countStrings(String[] data) {
        int a = seed;
        int b = Integer.reverse(a) ^ 0x10417160;
        int c = 272724320;
        int limit = data == null ? 0 : Math.min(data.length, 32);
        Map<String, Integer> out = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < limit; i++) {
            String key = data[i];
            if (key != null) {
                key.hashCode();
            }
            int t = c - (a + b) * 895;
            int k = 4;
            do {
                int u = (a + t) * 987;
                t += u ^ a + seed;
                b += (a ^ t) + (a + t) * 565;
            } while (--k > 0);
            int doubled = a + a;
            int v = t + (doubled ^ doubled * 941);
            b += (Integer.reverse(seed) ^ v) + ((a | a) ^ a & 0x1c9);
            c = v + (seed + v);
            // Trimming means " x" and "x " share the same text part and can merge when their
            // suffixes match.
            String normalised = key == null ? "" : key.trim();
            String composed = normalised + Integer.toHexString((Integer.rotateLeft(c, 18) - b ^ a) & 0x1f);
            Integer existing = out.get(composed);
            out.put(composed, (existing == null) ? 1 : existing + 1);
        }
        return out;
    }

    /**
     * Folds up to 16 by 16 cells into one packed long, skipping null rows and capping each row on
     * its own; each cell enters t, a, b and c, followed by three more rounds that add b * cell
     * into a.
     */
    public long hashMatrixAlt(int[][] matrix) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0x10417024;
        int c = 272724004;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = matrix[i];
            if (row == null) {
                continue;
            }
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int cell = matrix[i][j];
                int t = c - (Integer.rotateLeft(c, c & 0x1f) - c * b);
                a += (t + a) * 125;
                // The rotation is by the cell's low five bits, so the branch for a cell depends on
                // its value as well as on the state.
                if (Integer.rotateLeft(a, cell & 0x1f) < b) {
                    t -= t ^ cell;
                    b -= (Integer.bitCount(b) ^ t) - (t - seed);
                } else {
                    b += (t + cell) * 507;
                }
                c = t + ((a + b) * 523 ^ (Integer.reverse(cell) ^ a));
                for (int k = 3; k-- > 0; ) {
                    a += b * cell;
                    c ^= c - seed + (b - seed);
                }
            }
        }
        return (long) (Integer.rotateLeft(c, 23) - b ^ a) << 32 ^ c & 0xffffffffL;
    }

    /**
     * Combines two ints and seed; the loop runs once with k = 0, choosing between shifting left
     * and updating rotated, and the result is rotateLeft(left, 28) ^ rotated ^ d.
     */
    public int combineAlt(int lhs, int rhs) {
        int mixed = rhs ^ lhs ^ seed;
        int right = Integer.reverseBytes(mixed) ^ 0x10416efe;
        int left = 272723710 - (mixed ^ 0x10416efe);
        int c = mixed ^ right + right + (mixed >> (left & 0x1f));
        int d = right ^ seed * c - Integer.rotateLeft(left, right & 0x1f);
        int shift = lhs & 0x1f;
        // The low five bits of lhs set the right rotation, so for example lhs = 33 rotates by 1.
        int rotated = Integer.rotateRight((d + lhs) * 779 - (c + lhs) * 951, shift);
        for (int k = 1; k-- > 0; ) {
            if ((left ^ d) != k) {
                left = left >>> shift ^ (seed ^ rotated);
            } else {
                rotated += (left + rotated) * 229 - (left ^ k);
            }
        }
        return Integer.rotateLeft(left, 28) ^ rotated ^ d;
    }

    /**
     * Combines two ints and seed through four rounds on right, each decided by a signed shift of
     * left, followed by one branch and a final mix of f1, f2 and f3.
     */
    public int combineThird(int lhs, int rhs) {
        int right = lhs ^ rhs ^ seed;
        int c = Integer.bitCount(right) ^ 0x10416eeb;
        int left = c + (Integer.lowestOneBit(c) ^ 0x10416eeb);
        for (int k = 4; k-- > 0; ) {
            if (left >> (right & 0x1f) < 23) {
                right = (272723691 + left) * 183;
            } else {
                right += left << 11;
            }
        }
        int mixed = (right + 272723691) * 105 - (272723691 - left);
        int f1;
        // With wraparound this holds when adding left does not raise mixed, for example left = 0,
        // or a negative left that does not wrap.
        if (mixed + left <= mixed) {
            right = left + seed - right * left;
            f1 = seed ^ left;
        } else {
            f1 = seed + right + mixed;
        }
        int f2 = left + Integer.rotateLeft(right, seed & 0x1f);
        int f3 = (f2 | f1) ^ f2 & 0x1e5;
        return f3 ^ Integer.rotateLeft(f1, 15) + (f2 - ((f2 >> (f3 & 0x1f)) - (f2 + f1) * 367));
    }

    /**
     * Hashes each of the first 32 values with chained state and returns the last index whose hash
     * equals key, or -1 if there is no match or the array is empty or null.
     */
    public int indexOfHash(int[] data, int key) {
        int a = seed ^ key;
        int b = Integer.reverseBytes(a) ^ 0x10417128;
        int c = 272724264;
        int limit = data == null ? 0 : Math.min(data.length, 32);
        int found = -1;
        for (int i = 0; i < limit; i++) {
            int value = data[i];
            for (int k = 3; k-- > 0; ) {
                int step;
                if (Integer.rotateLeft(b, k & 0x1f) < a) {
                    c = Integer.rotateRight(a, a & 0x1f);
                    step = Integer.rotateRight(b, seed & 0x1f);
                } else {
                    step = seed ^ a;
                }
                c -= step;
            }
            if (c * c < b) {
                c = (seed | a) ^ a & 0x168;
                a ^= c >> (a & 0x1f);
            } else {
                c = (c + value) * 777 - Integer.rotateLeft(a, a & 0x1f);
            }
            int xored = a ^ a + c;
            a = xored + (c >> (xored & 0x1f)) ^ (c ^ c);
            int mixed = b + (a - b ^ (c + c) * 979);
            b = mixed ^ ((mixed | a) ^ mixed & 0x37a) - (seed + a) * 415;
            int result = Integer.rotateLeft(c, 25) ^ a ^ b;
            // The scan continues after a match, so later matches replace earlier ones.
            if (result == key) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Scales up to 32 doubles by a factor from 1 to 128 divided by |c| + 1, where c is derived
     * anew for each element from a and b; the low five bits of each value's raw bits set a
     * rotation that feeds a and, through it, the later factors.
     */
    public double[] scaleAlt(double[] data) {
        int a = seed;
        Integer.reverseBytes(a);
        int limit = data == null ? 0 : Math.min(data.length, 32);
        double[] out = new double[limit];
        int b = 272724388;
        for (int i = 0; i < limit; i++) {
            int bits = (int) Double.doubleToLongBits(data[i]);
            int c = b - a - (a >> (a & 0x1f));
            int t = a - (b << (b & 0x1f) ^ a - c);
            b -= (seed | c) ^ c & 0x2ab;
            int shift = bits & 0x1f;
            int u = t + Integer.rotateRight(c, shift);
            a = u + ((u ^ u) - ((u | c) ^ u & 0x172));
            Integer.reverse(c);
            Integer.rotateRight(a, shift);
            for (int k = 3; k-- > 0; ) {
                a += b - b;
            }
            // The factor here uses b, c and a, and the divisor uses c, unlike the other scaling
            // methods, which divide by |b| + 1.
            double scaled = data[i] * (((Integer.rotateLeft(b, 24) - c ^ a) & 0x7f) + 1.0) / (Math.abs((double) c) + 1.0);
            out[i] = scaled;
        }
        return out;
    }

    /**
     * Returns one mixed int per input for up to 32 ints. A switch on (a - c) & 3 chooses how b or
     * c changes, and values 2 and 3 share the default branch, the only one that reads the input.
     */
    public int[] mixArray(int[] data) {
        int a = seed;
        int b = Integer.reverse(a) ^ 0x10417132;
        int c = 272724274;
        int limit = data == null ? 0 : Math.min(data.length, 32);
        int[] out = new int[limit];
        for (int i = 0; i < limit; i++) {
            int value = data[i];
            int t = b - (a + c ^ Integer.rotateRight(c, c & 0x1f));
            b = t + ((c | t) ^ c & 0xcb);
            // Only the default branch uses value, so an element whose switch value is 0 or 1 does
            // not use its own input.
            switch (a - c & 3) {
                case 0:
                    b += (b | b) ^ b & 0x1b4;
                    break;
                case 1:
                    c = Integer.reverseBytes(b) ^ a;
                    break;
                default:
                    b ^= (c >>> (b & 0x1f)) - (value ^ b);
                    break;
            }
            int folded = c - (b << (c & 0x1f) ^ a - seed);
            Integer.rotateRight(b, a & 0x1f);
            Integer.bitCount(b);
            for (int k = 0; k < 4; k++) {
                folded += seed;
            }
            c = folded + b;
            out[i] = Integer.rotateLeft(c, 1) ^ a ^ b;
        }
        return out;
    }

    /**
     * Generator with the same length rule as the others, at most 64 values and none for salt <= 0.
     * A branch chosen from b rotated by c changes x or b, and then c and b are rebuilt from it.
     */
    public List<Long> generateTail(int salt) {
        int b = Integer.reverseBytes(seed ^ salt) ^ 0x10417199;
        int c = 272724377;
        List<Long> generated = new ArrayList<Long>();
        int series = Math.min(64, Math.max(0, salt));
        for (int i = 0; i < series; i++) {
            int remaining = series - 1 - i;
            int x = (b | c) ^ b & 0x2a9;
            // The rotated b is masked to 0 to 3, so one of the four numbered cases runs each
            // round.
            int sel = Integer.rotateRight(b, c & 0x1f) & 3;
            switch (sel) {
                case 0:
                    x += Integer.bitCount(seed) ^ x ^ c * seed;
                    break;
                case 1:
                    b = Integer.rotateRight(b, x & 0x1f);
                    break;
                case 2:
                    b -= seed ^ b ^ (x + seed) * 973;
                    break;
                case 3:
                    b -= x - c + (b + remaining) * 161;
                    break;
                default:
                    x ^= c - remaining;
                    break;
            }
            int t = b - remaining;
            int u = c - (b ^ Integer.highestOneBit(c) ^ t);
            c = u + ((x << (u & 0x1f)) + (x - remaining));
            b = c << (seed & 0x1f);
            // High word (rotateLeft(c, 2) - b) ^ x, low word c as unsigned.
            long packed = (long) (Integer.rotateLeft(c, 2) - b ^ x) << 32 ^ c & 0xffffffffL;
            generated.add(packed);
        }
        return generated;
    }

    /**
     * Produces one byte per input byte for up to 32 bytes, with key and seed setting a; three
     * rounds per byte update a or b, and the input byte sets a rotation and a branch before the
     * low eight bits are taken.
     */
    public byte[] xorScramble(byte[] data, int key) {
        int a = key ^ seed;
        int b = Integer.bitCount(a) ^ 0x10417155;
        int c = 272724309;
        int limit = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[limit];
        for (int i = 0; i < limit; i++) {
            byte value = data[i];
            a ^= (seed + b) * 865;
            int k = 3;
            do {
                if (a - seed != b) {
                    a ^= b + b + (seed + a);
                } else {
                    b += (seed + b) * 579 ^ (Integer.reverse(k) ^ c);
                }
            } while (--k > 0);
            int d = c ^ (c + a) * 415 - Integer.rotateLeft(b, value & 0x1f);
            b += ((b | d) ^ b & 0x15d) + ((d | value) ^ d & 0x318);
            // The square wraps, so the test compares the signed 32-bit d * d with a byte from -128
            // to 127.
            if (d * d > value) {
                Integer.reverse(a);
                b = (Integer.lowestOneBit(value) ^ d) - (a + a);
            } else {
                d = (b ^ seed) - ((seed | b) ^ b & 0x35e);
            }
            c = Integer.rotateLeft(b, d & 0x1f);
            // The (byte) cast keeps the low eight bits of rotateLeft(c, 24) ^ a ^ b.
            out[i] = (byte) (Integer.rotateLeft(c, 24) ^ a ^ b);
        }
        return out;
    }
}
