package app.hash84;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import app.hash114.IntScrambler;

/** Mixes integers, strings, arrays, bytes and doubles into hashes and maps. */
public final class HashMixer11 {

    /**
     * Every method except mixWithFactor reads seed afresh on each call and uses nothing else that
     * changes, so assigning seed changes all later results. With seed and inputs unchanged, a
     * repeated call gives the same output. mixWithFactor also depends on IntScrambler.
     */
    public int seed = 527595;

    /**
     * Assigned once in the constructor and fixed for the life of the instance.
     */
    public final long baseKey;

    public HashMixer11() {
        baseKey = 235565951L;
    }

    /**
     * Mixes two integers into a combined 32-bit hash.
     *
     * @param x first value
     * @param y second value
     * @return a signed 32-bit integer hash
     */
    public int mixPair(int x, int y) {
        // All int arithmetic in this class wraps modulo 2^32, and the wrapped bits are part of
        // each result. Widening to long or using Math.addExact or Math.multiplyExact would change
        // every output.
        int h = y ^ x ^ seed;
        int r = Integer.reverse(h) ^ 0xe0a7693;
        int m = h - (235566739 + h + (r + r)) - (235566739 * r - (235566739 - seed));
        int z = 235566739 - (r - x);
        int i = 3;
        // The body runs exactly three times: the test sees 3, 2 and 1, and the post-decrement
        // reaches 0 on the fourth check.
        while (i-- > 0) {
            z += seed + z - (r - z);
            r += r - z;
        }
        // Rotation distances are taken modulo 32 anyway, so z & 0x1f only makes the 0..31 range
        // explicit.
        if (Integer.rotateLeft(r, z & 0x1f) <= z) {
            r = r - (z - seed) + (m - x ^ m + m);
        } else {
            m -= (x + z) * 191;
        }
        // This reads (rotateLeft(z, 14) ^ m) ^ r. Every operand is a full 32-bit int, so the
        // result may be negative.
        return Integer.rotateLeft(z, 14) ^ m ^ r;
    }

    /**
     * Builds a deterministic sequence of up to 64 values from an integer input.
     *
     * @param n input count and seed
     * @return generated 64-bit sequence
     */
    public List<Long> buildLongSequence(int n) {
        int x = seed ^ n;
        int bits = Integer.bitCount(x);
        int y = 235566271;
        int h = bits ^ 0xe0a74bf;
        List<Long> out = new ArrayList<>();
        // Clamps the step count to 0..64. n = -5 gives an empty list, n = 10 gives ten values and
        // n = 1000 gives 64. The unclamped n still seeds x.
        int steps = Math.min(64, Math.max(0, n));
        for (int i = 0; i < steps; i++) {
            Integer.rotateRight(x, x & 0x1f);
            for (int j = 0; j < 3; j++) {
                y += Integer.rotateRight(h, y & 0x1f) ^ h - x;
            }
            h ^= (x | i) ^ x & 0x3c;
            int t = x + h - (h - y);
            x = t - (h * i - ((y | t) ^ y & 0xb4));
            y -= x * x;
            // Packs two ints into one long. The shift binds tighter than ^, and & binds tighter
            // than ^, so this is ((long) hi << 32) ^ (y & 0xffffffffL). The mask stops y's sign
            // extension: y = -1 contributes 0x00000000ffffffffL instead of all ones, which would
            // invert the high word.
            out.add(Long.valueOf((long) (Integer.rotateLeft(y, 5) + h ^ x) << 32 ^ y & 0xffffffffL));
        }
        return out;
    }

    /**
     * Scrambles an integer into a signed 32-bit hash.
     *
     * @param n input integer
     * @return a signed 32-bit scrambled hash
     */
    public int scrambleBits(int n) {
        int x = this.seed ^ n;
        int bits = Integer.bitCount(x);
        int y = 235566306;
        int h = bits ^ 0xe0a74e2;
        int base = this.seed;
        int m = h + ((h ^ base) - 235566306 * base);
        int z = x + (m + m) * 477;
        if (z * n == 235566306) {
            int t = m | n;
            z = z - ((m & 0x21b ^ t) + (t ^ m & 0x122)) ^ (m ^ base);
        } else {
            int t = 0xe0a74e2 | z;
            y = 235566306 + ((t ^ 0x40) - (t ^ z & 0x143));
        }
        // >> is an arithmetic shift, so a negative z fills from the left with ones. The shift
        // count comes from the low five bits of seed.
        int w = z ^ (z >> (base & 0x1f) ^ z * z);
        int v = y - Integer.rotateRight(m, n & 0x1f);
        int sel = (v + v) * 577 & 3;
        if (sel != 0) {
            if (sel != 1) {
                if (sel != 2) {
                    m = w + v;
                } else {
                    v ^= w - w;
                }
            } else {
                w -= Integer.rotateRight(w, w & 0x1f);
            }
        } else {
            m += (this.seed | w) ^ w & 0x220;
        }
        // Addition binds tighter than xor, so this is (rotateLeft(v, 2) + m) ^ w.
        return Integer.rotateLeft(v, 2) + m ^ w;
    }

    /**
     * Splits the first 64 characters of a string into chunks at hash-chosen positions.
     *
     * @param s string to split
     * @return the chunks
     */
    public String[] splitChunks(String s) {
        int state = this.seed;
        int h = Integer.reverseBytes(state) ^ 0xe0a76ff;
        // A null string is treated as "" and yields an empty array.
        if (s == null) {
            s = "";
        }
        // Only the first 64 chars are read. Anything past index 63 never appears in a chunk.
        int len = Math.min(s.length(), 64);
        List<String> chunks = new ArrayList<String>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < len; i++) {
            // charAt returns UTF-16 units, so a cut or the 64-char limit can separate the two
            // halves of a surrogate pair.
            char c = s.charAt(i);
            int k = h ^ ((h | c) ^ h & 0x257);
            int p = state - (235566847 >> (state & 0x1f)) + k * c;
            int q;
            if (p - p >= 235566847) {
                q = p - (this.seed * k ^ p + 235566847);
                k += (235566847 + k) * 219;
            } else {
                q = k * k ^ 235566847 - this.seed;
            }
            h = k - (k - k - ((q | 0xe0a76ff) ^ q & 0xde));
            int j = 2;
            do {
                int t = h + (q >>> (c & 0x1f));
                h = t + (t - 235566847 - t * t);
            } while (--j > 0);
            state = q - (Integer.highestOneBit(c) ^ q);
            // Each char is appended before the cut test, so no chunk is ever empty. The chunks
            // joined in order equal the first len chars of s.
            buf.append(c);
            // A chunk ends after this char when the two low bits of the mixed state are zero.
            // state and h carry every earlier char forward, so changing one char can move every
            // later cut.
            if (((Integer.rotateLeft(235566847, 23) ^ state ^ h) & 3) == 0) {
                chunks.add(buf.toString());
                buf.setLength(0);
            }
        }
        // Keeps the tail that did not end on a cut, so no char that was read is dropped.
        if (buf.length() > 0) {
            chunks.add(buf.toString());
        }
        // An empty list gives a zero-length array, never null.
        return chunks.toArray(new String[chunks.size()]);
    }

    /**
     * Scales each of the first 32 doubles by a deterministic factor.
     *
     * @param values double values to transform
     * @return transformed values
     */
    public double[] scaleDoubles(double[] values) {
        int rev = Integer.reverse(seed);
        int y = 235566407;
        int h = rev ^ 0xe0a7547;
        // null gives an empty array. Only the first 32 values are scaled, so longer input gives a
        // shorter output.
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // The cast keeps only the low 32 bits of the IEEE pattern, which are mantissa bits.
            // Sign, exponent and the high mantissa are dropped. For example, 1.0 and 2.0 both have
            // a zero low word and feed identical bits here.
            int bits = (int) Double.doubleToLongBits(values[i]);
            int rot = Integer.rotateRight(h, y & 0x1f);
            h ^= Integer.rotateRight(rot, h & 0x1f);
            int p = y - (((y | bits) ^ y & 0x1e1) + ((seed | y) ^ y & 0x48));
            int q = rot + ((h << (p & 0x1f)) + (bits ^ h));
            y = p ^ (Integer.lowestOneBit(h) ^ h) - (Integer.reverseBytes(seed) ^ h);
            int num;
            if (y - h < q) {
                num = h - h + q * q ^ q;
                y = h - y ^ (num + h) * 141;
            } else {
                num = q - (q + q) * 103;
            }
            // The multiplier is 1..128 (seven masked bits plus one) and the divisor is at least 1.
            // Converting h to double before Math.abs turns Integer.MIN_VALUE into 2147483648.0
            // instead of leaving it negative. Example: masked bits 5 and h = -3 give value * 6 /
            // 4, which is 1.5 times the input. The factor is positive, so NaN stays NaN, zeros
            // keep their sign and infinities keep their sign.
            out[i] = values[i] * (((num ^ Integer.rotateLeft(y, 12) ^ h) & 0x7f) + 1.0) / (Math.abs((double) h) + 1.0);
        }
        return out;
    }

    /**
     * Buckets values by a deterministic hash modulo five.
     *
     * @param values integer values to bucket
     * @return mixed values grouped by bucket
     */
    public Map<Integer, List<Integer>> bucketByModulo(int[] values) {
        int rb = Integer.reverseBytes(seed);
        int off = 235566706;
        int h = rb ^ 0xe0a7672;
        // null gives an empty map, and values past index 31 are ignored.
        int n = values == null ? 0 : Math.min(values.length, 32);
        // TreeMap keeps bucket keys in ascending order. Only buckets that receive at least one
        // value appear.
        Map<Integer, List<Integer>> out = new TreeMap<Integer, List<Integer>>();
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int r = 4;
            // Runs four times. v is folded into h on each pass.
            while (r-- > 0) {
                h = (Integer.bitCount(seed) ^ off) - (off >> (off & 0x1f)) + (((off | v) ^ off & 0x2d7) + (h + v));
            }
            off += Integer.highestOneBit(off) ^ off;
            // Clearing the sign bit before % 5 keeps the key in 0..4. In Java a negative left
            // operand gives a negative remainder, for example -7 % 5 == -2.
            int key = ((off - h + Integer.rotateLeft(off, v & 0x1f) ^ Integer.rotateLeft(off, 3) + h) & 0x7fffffff) % 5;
            List<Integer> bucket = out.get(Integer.valueOf(key));
            if (bucket == null) {
                bucket = new ArrayList<Integer>();
                out.put(Integer.valueOf(key), bucket);
            }
            // The bucket stores v ^ h, not v. h carries over between elements, so each stored
            // value depends on every earlier input. Duplicate inputs are each added.
            bucket.add(Integer.valueOf(v ^ h));
        }
        return out;
    }

    /**
     * Counts trimmed strings under keys with a mixed hex suffix; null counts as empty.
     *
     * @param values strings to count
     * @return count by suffixed key
     */
    public Map<String, Integer> countOccurrences(String[] values) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int y = 235566919;
        int h = bits ^ 0xe0a7747;
        // null counts nothing, and only the first 32 strings are counted.
        int n = values == null ? 0 : Math.min(values.length, 32);
        // LinkedHashMap keeps keys in the order they first appear.
        Map<String, Integer> out = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < n; i++) {
            String str = values[i];
            if (str != null) {
                str.hashCode();
            }
            int m = state ^ (state + h) * 273;
            int rounds = 3;
            do {
                m += (y + h) * 997;
                y = m - h;
            } while (--rounds > 0);
            int t = m + (Integer.highestOneBit(m) ^ y);
            state = (t << (t & 0x1f)) + ((t | h) ^ t & 0x363);
            String raw = values[i];
            // The suffix is 0..31 in lowercase hex, so it is one or two digits (5 gives "5", 26
            // gives "1a"). Equal trimmed strings at different positions can get different
            // suffixes, and null counts as "". Because the suffix length varies, "a" with suffix
            // "1f" and "a1" with suffix "f" form the same key "a1f" and share one count.
            String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(y, 20) ^ state ^ h) & 0x1f);
            Integer old = out.get(key);
            // The first sighting of a key stores 1, and each later sighting adds one.
            out.put(key, Integer.valueOf(old == null ? 1 : old.intValue() + 1));
        }
        return out;
    }

    /**
     * Mixes two integers and folds the GCD of derived values into a long.
     *
     * @param a first input
     * @param b second input
     * @return deterministic mixed long
     */
    public long longGcdMix(int a, int b) {
        int x = a ^ b ^ this.seed;
        int h = 0xe0a7718 ^ Integer.reverseBytes(x);
        int m = x * x ^ Integer.rotateLeft(h, x & 0x1f);
        for (int k = 0; k < 2; k++) {
            if (x * k <= 10) {
                h -= (h ^ h) + ((x | x) ^ x & 0x35e);
            } else {
                x -= (x >> (m & 0x1f)) - Integer.rotateRight(m, x & 0x1f);
            }
        }
        int base = this.seed;
        int z = (base + h ^ h * base) + Integer.rotateRight(h, m & 0x1f) + m - (Integer.lowestOneBit(this.seed) ^ h);
        int base2 = this.seed;
        int w = m + z * base2;
        int sel = h * h & 3;
        if (sel != 0) {
            if (sel != 1) {
                h -= (h + z) * 153 + (base2 ^ w);
            } else {
                z ^= (w ^ z) - (base2 + h) * 523;
            }
        } else {
            z -= (z + z) * 843 - (w + z);
        }
        // Widen to long before Math.abs: as an int, Math.abs(Integer.MIN_VALUE) stays negative,
        // while as a long it is 2147483648. Adding (z & 0xff) + 1 makes u at least 1.
        long u = Math.abs((long) a) + (z & 0xff) + 1L;
        // v is likewise at least 1, so the first u % v below never divides by zero.
        long v = Math.abs((long) b) + (w & 0xff) + 1L;
        // Euclid's algorithm leaves gcd(u, v) in u, which is at least 1. Example: u = 12, v = 18
        // steps through (18, 12), (12, 6) and (6, 0), ending with 6.
        while (v != 0L) {
            long t = u % v;
            u = v;
            v = t;
        }
        // The int on the right is sign-extended to long before the xor, so a negative mix value
        // flips all 32 high bits of the gcd.
        return u ^ (z ^ Integer.rotateLeft(w, 14) + h);
    }

    /**
     * Folds two integers into a signed 32-bit hash.
     *
     * @param a first value
     * @param b second value
     * @return signed 32-bit combined hash
     */
    public int foldPair(int a, int b) {
        int x = b ^ a ^ seed;
        int rb = Integer.reverseBytes(x);
        int y = 235566603;
        int h = rb ^ 0xe0a760b;
        if (((seed | h) ^ h & 0x8a) == 235566603) {
            y = 235566603 - (h + 235566603) * 739;
            x = h >> (x & 0x1f);
        } else {
            h += 115022;
        }
        int m = h ^ (y << (y & 0x1f)) + y * h;
        int c = 2;
        while (c-- > 0) {
            if (Integer.rotateLeft(x, seed & 0x1f) != 24) {
                x += (x ^ y) - (seed + y) * 375;
            } else {
                y -= (x ^ c) - (m - x);
            }
        }
        int p = x - (Integer.highestOneBit(m >>> (m & 0x1f) ^ y << (a & 0x1f)) ^ x);
        int q = Integer.highestOneBit(a) ^ p;
        // + binds tighter than ^, so this is p ^ (rotateLeft(y, 12) + q).
        return p ^ Integer.rotateLeft(y, 12) + q;
    }

    /**
     * Splits the first 64 characters of a string into chunks at hash-chosen positions.
     *
     * @param s string to split
     * @return list of chunks
     */
    public List<String> splitWords(String s) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int y = 235566346;
        int h = bits ^ 0xe0a750a;
        // The same input rules as splitChunks: null becomes "", and only the first 64 chars are
        // read.
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        List<String> words = new ArrayList<String>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = s.charAt(i);
            int p = state + Integer.rotateRight(y, state & 0x1f);
            int base = this.seed;
            y += (h ^ base) + (p ^ c);
            state = p ^ (p + c) * 443 - (y ^ y);
            int rule = (h ^ base) & 3;
            if (rule != 0) {
                if (rule != 1) {
                    h -= y * y;
                } else {
                    y += (y ^ c) + (Integer.bitCount(y) ^ state);
                }
            } else {
                state ^= y - base;
            }
            // Appending before the cut test means no word is empty, and the words joined in order
            // give back the first len chars.
            buf.append(c);
            // The cut needs two zero low bits of the mixed state. That state carries all earlier
            // chars, so cuts shift when an earlier char changes.
            if (((Integer.rotateLeft(y, 28) ^ state ^ h) & 3) == 0) {
                words.add(buf.toString());
                buf.setLength(0);
            }
        }
        // The trailing partial word is kept. An empty or null input returns an empty list.
        if (buf.length() > 0) {
            words.add(buf.toString());
        }
        return words;
    }

    /**
     * Builds derived values, one per input, and returns them sorted.
     *
     * @param values values that set the output length
     * @param desc whether to sort descending
     * @return sorted integer array
     */
    public int[] sortInts(int[] values, boolean desc) {
        int state = this.seed;
        Integer.reverseBytes(state);
        // null gives an empty array, with at most 32 entries.
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] sorted = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            Integer.rotateRight(state, 20);
            int base = this.seed;
            int m = (235566292 + base) * 753;
            Integer.highestOneBit(base);
            for (int k = 0; k < 3; k++) {}
            int t = Integer.bitCount(235566292) ^ m;
            state = m + (m - (Integer.lowestOneBit(235566292) ^ t));
            sorted[i] = state ^ Integer.rotateLeft(235566292, 2) - t;
        }
        // This is a selection sort. It is quadratic, but n is at most 32. With desc set, each pass
        // moves the largest remaining value to position ii, otherwise the smallest. Comparison is
        // on signed ints, so negative values sort below positive ones.
        for (int ii = 0; ii < n; ii++) {
            int best = ii;
            for (int j = ii + 1; j < n; j++) {
                // With the strict comparison, the earliest of several equal candidates stays best.
                // Equal ints are indistinguishable, so the output is the same either way.
                boolean better = desc ? sorted[j] > sorted[best] : sorted[j] < sorted[best];
                if (better) {
                    best = j;
                }
            }
            // When best == ii this swap leaves the array unchanged.
            int tmp = sorted[ii];
            sorted[ii] = sorted[best];
            sorted[best] = tmp;
        }
        return sorted;
    }

    /**
     * Mixes an integer array into a deterministic output array.
     *
     * @param values values to mix
     * @return mixed integer array
     */
    public int[] mixArray(int[] values) {
        int state = this.seed;
        int rev = Integer.reverse(state);
        int y = 235566355;
        int h = rev ^ 0xe0a7513;
        // null gives an empty array. The output has one entry per input, up to 32.
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        // state, h and y carry from one element to the next, so out[i] depends on values[0..i],
        // not on values[i] alone.
        for (int i = 0; i < n; i++) {
            int v = values[i];
            h -= (state | v) ^ state & 0xf6;
            for (int k = 0; k < 2; k++) {
                state ^= Integer.lowestOneBit(h) ^ state;
            }
            state -= state + h + (Integer.lowestOneBit(h) ^ y);
            int r = (h + h) * 659 & 3;
            if (r != 0) {
                if (r != 1) {
                    y ^= state ^ y ^ h >>> (h & 0x1f);
                } else {
                    y += state - v - (state >> (v & 0x1f));
                }
            } else {
                h ^= this.seed + y;
            }
            y += Integer.rotateLeft(y, state & 0x1f) + h * y;
            // This reads (rotateLeft(y, 26) + h) ^ state. Addition binds tighter than xor.
            out[i] = Integer.rotateLeft(y, 26) + h ^ state;
        }
        return out;
    }

    /**
     * Splits the string, read from its end, into chunks at hash-chosen positions.
     *
     * @param s string to split
     * @return chunks of reversed text
     */
    public List<String> reverseChunks(String s) {
        int state = this.seed;
        int rb = Integer.reverseBytes(state);
        int y = 235566711;
        int x = rb ^ 0xe0a7677;
        if (s == null) {
            s = "";
        }
        // len is the clamped prefix length. The backward walk below therefore covers the first 64
        // chars, not the last 64.
        int len = Math.min(s.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < len; i++) {
            // Reads the prefix from its end. For "abc" the chars arrive as c, b, a and the joined
            // chunks give "cba". For s longer than 64 the walk starts at index 63. Reversing
            // UTF-16 units swaps the halves of a surrogate pair.
            char c = s.charAt(len - 1 - i);
            int base = this.seed;
            x = Integer.rotateRight(state + (x ^ y ^ y - base), base & 0x1f);
            int t = x ^ c;
            for (int j = 0; j < 3; j++) {
                y = (y ^ (Integer.bitCount(x) ^ t ^ this.seed + x)) * x;
            }
            state = t + this.seed * y;
            buf.append(c);
            // A cut falls where the two low bits of the mix are zero. The appended char stays in
            // the chunk that closes.
            if (((Integer.rotateLeft(y, 3) - x ^ state) & 3) == 0) {
                out.add(buf.toString());
                buf.setLength(0);
            }
        }
        // Keeps the final partial chunk, so the joined chunks always equal the reversed prefix.
        if (buf.length() > 0) {
            out.add(buf.toString());
        }
        return out;
    }

    /**
     * Encodes characters into printable deterministic characters.
     *
     * @param s string to encode
     * @return encoded string
     */
    public String encodeChars(String s) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int y = 235566444;
        int h = bits ^ 0xe0a756c;
        if (s == null) {
            s = "";
        }
        // The output has exactly one char per input char, up to 64. A null input gives "".
        int len = Math.min(s.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = s.charAt(i);
            int p = state + (Integer.highestOneBit(h) ^ h);
            int rule = (y ^ c) & 3;
            if (rule != 0) {
                if (rule != 1) {
                    if (rule != 2) {
                        y ^= Integer.rotateLeft(y, c & 0x1f);
                    } else {
                        y += h * c;
                    }
                } else {
                    h ^= (p + c) * 149 + (h << (y & 0x1f));
                }
            } else {
                p += h * y + (p + p);
            }
            Integer.reverseBytes(c);
            for (int k = 0; k < 2; k++) {
                int d = p + p;
                h ^= d * 283 + d;
            }
            int t = p - (y - y ^ (this.seed ^ h));
            state = t - (t ^ y);
            // Six masked bits plus 32 give codes 32..95, the printable ASCII run from ' ' to '_'.
            // Masked 0 gives ' ' and masked 63 gives '_'. Each output char depends on all earlier
            // input chars through state, y and h.
            out.append((char) (((Integer.rotateLeft(y, 9) - h ^ state) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Combines an integer pair into a signed 32-bit hash.
     *
     * @param a first value
     * @param b second value
     * @return signed 32-bit mixed value
     */
    public int combinePair(int a, int b) {
        int x = a ^ b ^ seed;
        int r = Integer.reverse(x) ^ 0xe0a76fd;
        int m = 235566845 - (235566845 + x);
        int p = r - (r + m);
        // Java uses only the low five bits of an int shift count, so the & 0x1f only makes the
        // 0..31 range explicit.
        int q = (x << (x & 0x1f)) + (m ^ m);
        int rule = (q ^ p) & 3;
        if (rule != 0) {
            if (rule != 1) {
                x -= p;
            } else {
                p -= ((q | x) ^ q & 0x280) + (seed ^ p);
            }
        } else {
            q ^= Integer.reverse(seed) ^ p;
        }
        return x ^ (x << (x & 0x1f) ^ (seed ^ q)) ^ Integer.rotateLeft(q, 2) ^ p;
    }

    /**
     * Copies a map with each key prefixed and given a mixed hex suffix.
     *
     * @param values input values
     * @param prefix prefix to add
     * @return map with decorated keys and string values
     */
    public Map<String, String> prefixKeys(Map<String, String> values, String prefix) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int y = 235566451;
        int h = bits ^ 0xe0a7573;
        Map<String, String> out = new LinkedHashMap<String, String>();
        // A null map returns an empty map before the prefix is examined.
        if (values == null) {
            return out;
        }
        // A null prefix becomes "". String concatenation would otherwise insert the text "null".
        if (prefix == null) {
            prefix = "";
        }
        // state, y and h carry over between entries, so each suffix depends on every earlier key
        // and on the map's iteration order. The same contents iterated in another order produce
        // different keys.
        for (Map.Entry<String, String> e : values.entrySet()) {
            // String.valueOf turns a null key into "null". That key then hashes and decorates
            // exactly like a literal "null" key.
            String k = String.valueOf(e.getKey());
            int keyHash = k.hashCode();
            if (y + h < 1) {
                y = (state + state) * 905;
            } else {
                state += (this.seed | y) ^ y & 0x120 ^ (state + state) * 721;
            }
            int t = y + ((y ^ state) - y * y);
            state = state - keyHash + (h - h);
            y = t + (Integer.reverse(state) ^ t);
            if ((h ^ state) <= 27) {
                y += Integer.rotateRight(h, y & 0x1f) - (state + state) * 931;
                h += (Integer.lowestOneBit(state) ^ h) + (state ^ keyHash);
            } else {
                state += this.seed;
            }
            h ^= keyHash ^ state;
            // Integer.toHexString reads the int as unsigned, so -1 becomes "ffffffff" and 26
            // becomes "1a". The suffix is 1 to 8 lowercase digits. A null value is stored as
            // "null". If two entries yield the same decorated key, the later value replaces the
            // earlier one, and the key keeps its first position.
            out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(y, 31) ^ state ^ h), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Applies a mixing pass to an integer.
     *
     * @param a base integer
     * @return mixed integer
     */
    public int mixInt(int a) {
        int x = seed ^ a;
        int bits = Integer.bitCount(x);
        int y = 235566122;
        int h = bits ^ 0xe0a742a;
        // Four rounds. Each round roughly doubles y plus h, with wraparound.
        for (int k = 0; k < 4; k++) {
            y += y + h + (h >> (x & 0x1f));
        }
        int m = h - Integer.rotateLeft(y, seed & 0x1f);
        int p = y - ((x | x) ^ x & 0xab);
        // Addition binds tighter than xor. Because a ^ m ^ m equals a, the raw input reenters
        // here.
        return x ^ Integer.rotateLeft(p, 21) + ((a ^ m ^ m) + (p ^ x));
    }

    /**
     * Builds a deterministic sequence of up to 64 long values.
     *
     * @param n input count and seed
     * @return generated values
     */
    public List<Long> mixLongs(int n) {
        int x = seed ^ n;
        int rev = Integer.reverse(x);
        int y = 235566619;
        int h = rev ^ 0xe0a761b;
        List<Long> out = new ArrayList<Long>();
        // The step count is clamped to 0..64. Negative n gives an empty list. n also seeds x
        // unclamped.
        int max = Math.min(64, Math.max(0, n));
        for (int i = 0; i < max; i++) {
            x += Integer.rotateRight(x, h & 0x1f);
            int t = h ^ (Integer.reverse(i) ^ h);
            y -= x - x;
            int r = 4;
            do {
                // The ternary picks one of two updates each round. r runs 4, 3, 2, 1, and r & 0x1f
                // is the shift count in the second form.
                x += (Integer.reverseBytes(x) ^ t) >= t ? y * i + (x ^ i) : t >>> (r & 0x1f);
            } while (--r > 0);
            h = (t & 0x289 ^ (t | t)) + (Integer.reverseBytes(x) ^ x);
            // The packing is the same as in buildLongSequence: the high word is the mixed value
            // and the low word is y masked to 32 bits, so y's sign cannot leak upward.
            out.add(Long.valueOf((long) (Integer.rotateLeft(y, 2) - h ^ x) << 32 ^ y & 0xffffffffL));
        }
        return out;
    }

    /**
     * Folds a string into an integer state.
     *
     * @param s string input
     * @param start initial integer state
     * @return folded integer
     */
    public int indexFoldString(String s, int start) {
        int x = start ^ seed;
        int rb = Integer.reverseBytes(x);
        int y = 235566180;
        int h = rb ^ 0xe0a7464;
        // null folds like "". An empty string returns a value derived from start and seed alone.
        if (s == null) {
            s = "";
        }
        // Only the first 64 chars are folded, so strings that agree on that prefix give the same
        // result for the same start.
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int p = Integer.reverseBytes(y) ^ h;
            int cShift = c & 0x1f;
            int q = x - (p - (h >>> cShift));
            y -= Integer.reverse(c) ^ h;
            int yShift = y & 0x1f;
            x = q + (Integer.rotateLeft(h, yShift) ^ h + q);
            h = ((y | x) ^ y & 0x164) - (y - h);
            // The multiply wraps, and & 3 keeps the rule in 0..3.
            int rule = (x + y) * 889 & 3;
            if (rule != 0) {
                if (rule != 1) {
                    int delta;
                    if (rule != 2) {
                        if (rule != 3) {
                            y -= (c + h) * 899;
                            continue;
                        }
                        delta = (Integer.highestOneBit(c) ^ y) - ((seed | y) ^ y & 0x49);
                    } else {
                        delta = Integer.reverse(seed) ^ x ^ h >> yShift;
                    }
                    x ^= delta;
                } else {
                    y = (y + h) * 787;
                }
            } else {
                x -= y ^ x ^ Integer.rotateLeft(y, cShift);
            }
        }
        return Integer.rotateLeft(y, 16) + h ^ x;
    }

    /**
     * Splits the first 64 characters of a string into chunks at hash-chosen positions.
     *
     * @param s string to split
     * @return the chunks
     */
    public String[] splitOnRuns(String s) {
        int state = this.seed;
        int rb = Integer.reverseBytes(state);
        int y = 235566730;
        int h = rb ^ 0xe0a768a;
        if (s == null) {
            s = "";
        }
        // null is treated as "". Only the first 64 chars are read.
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int p = h + (y + c);
            int d = y - c;
            int q;
            if (d != state) {
                int base = this.seed;
                state = (state + y) * 325 ^ p >>> (base & 0x1f);
                q = y - (p - base - d);
            } else {
                q = y + Integer.rotateLeft(y, state & 0x1f);
            }
            h = p * q;
            state -= Integer.rotateRight(q, h & 0x1f) ^ state >>> (this.seed & 0x1f);
            int rule = 2;
            while (rule-- > 0) {
                int t = q + state;
                state -= t - t * 287;
                q = (this.seed + state) * 137;
            }
            y = q - this.seed * state;
            buf.append(c);
            // A cut here needs three zero low bits (& 7), against two (& 3) in the other
            // splitters, so it depends on one more bit of state.
            if (((Integer.rotateLeft(y, 27) - h ^ state) & 7) == 0) {
                out.add(buf.toString());
                buf.setLength(0);
            }
        }
        // The trailing partial chunk is kept. An empty input returns a zero-length array.
        if (buf.length() > 0) {
            out.add(buf.toString());
        }
        return out.toArray(new String[out.size()]);
    }

    /**
     * Folds a string, read from its end, into an integer.
     *
     * @param s string input
     * @param start initial integer state
     * @return folded integer
     */
    public int foldString(String s, int start) {
        int x = start ^ seed;
        int rb = Integer.reverseBytes(x);
        int y = 235566934;
        int h = rb ^ 0xe0a7756;
        if (s == null) {
            s = "";
        }
        // n is the clamped prefix length, so the backward read below starts at index n - 1. That
        // is index 63 for longer strings, not the end of s.
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            int p = x + (x ^ y);
            int q = p - ((Integer.lowestOneBit(p) ^ y) + ((seed | h) ^ h & 0x197));
            int loop = 3;
            while (loop-- > 0) {
                int t = y + q;
                if (t * 193 != q) {
                    y -= seed ^ h;
                } else {
                    q -= t ^ (h + y) * 93;
                }
            }
            x = q - c * h;
            int shift = y & 0x1f;
            Integer.rotateLeft(y, shift);
            Integer.rotateRight(h, h & 0x1f);
            Integer.rotateRight(x, shift);
            // Four rounds of x += x * x. The product wraps modulo 2^32.
            for (int k = 0; k < 4; k++) {
                x += x * x;
            }
        }
        return Integer.rotateLeft(y, 6) ^ x ^ h;
    }

    /**
     * Mixes an integer after passing it through an {@link IntScrambler}.
     *
     * @param n integer input
     * @return mixed integer
     */
    public int mixWithFactor(int n) {
        // A new IntScrambler is created on every call, and its result replaces n throughout.
        int scrambled = new IntScrambler().scramble(n);
        int x = seed ^ scrambled;
        int y = Integer.reverseBytes(x) ^ 0xe0a772b;
        int h = x * y - (Integer.reverse(scrambled) ^ 0xe0a772b);
        int m = Integer.rotateLeft(y, h & 0x1f) ^ (y ^ Integer.reverse(h));
        int p = Integer.rotateRight(h, h & 0x1f) ^ h;
        // This reads (h + h * p) ^ (rotateLeft(p, 23) - m).
        return h + h * p ^ Integer.rotateLeft(p, 23) - m;
    }

    /**
     * Finds the last index at which the mixed state equals the given value.
     *
     * @param values values to inspect
     * @param value needed final value
     * @return last matching index or -1
     */
    public int lastIndexMatchingW(int[] values, int value) {
        // value seeds x as well as serving as the target, so the same array produces different
        // states for different targets.
        int x = seed ^ value;
        int rev = Integer.reverse(x);
        int y = 235566205;
        int h = rev ^ 0xe0a747d;
        // null or empty input returns -1. Elements past index 31 are never examined.
        int n = values == null ? 0 : Math.min(values.length, 32);
        int ans = -1;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            y = y + ((y ^ h) + (h + v) * 347) - (Integer.rotateRight(x, x & 0x1f) + (h >>> (h & 0x1f)));
            x = (x + (x >> (seed & 0x1f)) ^ v * h) - ((h | h) ^ h & 0x17e ^ (h + h) * 639);
            // The mixed state is compared to value after each element. state carries across
            // elements, so a match at i depends on values[0..i].
            if ((Integer.rotateLeft(y, 1) - h ^ x) == value) {
                // ans is overwritten on every match, so the last matching index wins.
                ans = i;
            }
        }
        return ans;
    }

    /**
     * Spreads input bits through a lightweight deterministic mixer.
     *
     * @param n original value
     * @return spread integer
     */
    public int spreadBits(int n) {
        int x = seed ^ n;
        int y = Integer.reverse(x) ^ 0xe0a75cd;
        int h = x - 235566541 ^ 0xe0a75cd;
        int m = h + h ^ y * h ^ seed + y;
        int i = 4;
        // Runs four times, with i going 3, 2, 1, 0 inside the body.
        while (i-- > 0) {
            int t = h + (h >>> (n & 0x1f) ^ (seed + y) * 535);
            h = t + ((y | t) ^ y & 0x3c6);
        }
        return Integer.rotateLeft(h, 25) ^ m ^ y;
    }

    /**
     * Finds the last index at which the mixed state equals the given value.
     *
     * @param values values to inspect
     * @param value needed final value
     * @return last matching index or -1
     */
    public int lastIndexMatchingY(int[] values, int value) {
        int x = seed ^ value;
        int bits = Integer.bitCount(x);
        int y = 235566020;
        int h = bits ^ 0xe0a73c4;
        // The same bounds as lastIndexMatchingW: null or empty input gives -1, and only indices
        // 0..31 are inspected.
        int n = values == null ? 0 : Math.min(values.length, 32);
        int ans = -1;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int r = Integer.rotateRight(x, seed & 0x1f) & 3;
            if (r != 0) {
                if (r != 1) {
                    y ^= Integer.rotateRight(x, y & 0x1f) ^ (seed ^ x);
                } else {
                    h += (h + y) * 327 - (y >>> (y & 0x1f));
                }
            } else {
                y = (y ^ x) - (y >>> (v & 0x1f));
            }
            int p = h - (y >> (x & 0x1f));
            int q = x ^ p * p;
            h = p - (q + y + (p - q));
            x = q ^ (seed + h) * 185 + ((q | y) ^ q & 0xe6);
            y ^= ((v | h) ^ h & 0xc9) + (x + y) * 343;
            if ((Integer.rotateLeft(y, 2) + h ^ x) == value) {
                // A later match replaces an earlier one, so the highest matching index is
                // returned.
                ans = i;
            }
        }
        return ans;
    }

    /**
     * Hashes a string, read from its end, into an integer.
     *
     * @param s string input
     * @param start initial state
     * @return hashed integer
     */
    public int hashStringBackward(String s, int start) {
        int x = start ^ seed;
        int rev = Integer.reverse(x);
        int y = 235566678;
        int h = rev ^ 0xe0a7656;
        if (s == null) {
            s = "";
        }
        // Backward over the first 64 chars only. For s longer than 64 the first char read is at
        // index 63.
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            int p = y + (Integer.lowestOneBit(y) ^ y);
            for (int j = 0; j < 3; j++) {
                x += x ^ x;
            }
            x += (h << (h & 0x1f)) + c * h;
            int loop = 1;
            while (loop-- > 0) {
                p += Integer.highestOneBit(seed) ^ x;
                h += x - h ^ ((h | loop) ^ h & 0x76);
            }
            y = p - (Integer.lowestOneBit(x) ^ x ^ p + x);
        }
        return Integer.rotateLeft(y, 18) ^ x ^ h;
    }

    /**
     * Finds the last index at which the mixed state equals the given value.
     *
     * @param values values to inspect
     * @param value needed final value
     * @return last matching index or -1
     */
    public int lastIndexMatchingRotated(int[] values, int value) {
        int bits = Integer.bitCount(seed ^ value);
        int y = 235566431;
        int h = bits ^ 0xe0a755f;
        // null or empty input gives -1, and only the first 32 elements are inspected.
        int n = values == null ? 0 : Math.min(values.length, 32);
        int ans = -1;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int rot = Integer.rotateRight(y, seed & 0x1f);
            int p = rot - (Integer.rotateLeft(h, seed & 0x1f) + (rot + v) * 519);
            int q;
            if ((h ^ p) >= h) {
                q = ((y ^ Integer.lowestOneBit(seed)) - Integer.rotateLeft(h, h & 0x1f) + h) * 417 ^ (p + p) * 227;
            } else {
                q = p + h + (v + p) * 119;
            }
            y = q - ((seed ^ p) - (q >> (q & 0x1f)));
            int loop = 1;
            while (loop-- > 0) {
                if (((p | p) ^ p & 0x1a2) > p) {
                    y -= y * p ^ ((h | p) ^ h & 0x334);
                } else {
                    p ^= p - seed;
                }
            }
            int r = p - ((seed | h) ^ h & 0x389);
            if ((Integer.rotateLeft(y, 17) - h ^ r) == value) {
                // Keeps overwriting, so the last match among indices 0..31 is returned.
                ans = i;
            }
        }
        return ans;
    }

    /**
     * Builds a weighted 13-bucket histogram from characters.
     *
     * @param s string input
     * @return histogram with 13 buckets
     */
    public int[] charHistogram(String s) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int y = 235566818;
        int h = bits ^ 0xe0a76e2;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        // Always 13 buckets. A null or empty string returns all zeros.
        int[] counts = new int[13];
        for (int i = 0; i < n; i++) {
            // Reads the first 64 chars from the end of that prefix.
            char c = s.charAt(n - 1 - i);
            int shift = h & 0x1f;
            int p = (y << shift) + (state >>> (state & 0x1f));
            state += Integer.rotateLeft(state, shift);
            int base = this.seed;
            int q = (p + base) * 973 ^ (state ^ c);
            h -= q + base;
            int t = h + state;
            int rule = t * 17 & 3;
            if (rule != 0) {
                if (rule != 1) {
                    if (rule != 2) {
                        q = (base + state) * 227;
                    } else {
                        h = (state | c) ^ state & 0x7e;
                    }
                } else {
                    h -= state + c + (q + q);
                }
            } else {
                q = (q & 0x237 ^ (q | h)) + t;
            }
            y = q + c;
            // The sign bit is cleared before % 13, so the index is 0..12. Each char adds a weight
            // of (h & 3) + 1, which is 1..4, so the counts sum to between n and 4n. For example,
            // 10 chars total 10 to 40.
            counts[((Integer.rotateLeft(y, 29) ^ state ^ h) & 0x7fffffff) % 13] += (h & 3) + 1;
        }
        return counts;
    }

    /**
     * Mixes two integers and folds the GCD of derived values into a long.
     *
     * @param x first input
     * @param y second input
     * @return deterministic folded long
     */
    public long longGcdFold(int x, int y) {
        int h = x ^ y ^ seed;
        int r = 0xe0a7556 ^ Integer.reverse(h);
        int rot = Integer.rotateRight(h, h & 0x1f);
        int m = r ^ ((h | rot) ^ h & 0x236) - (Integer.highestOneBit(x) ^ rot);
        int p = rot + (((h | m) ^ h & 0x24a) + (h + h) * 841);
        int loop = 4;
        while (loop-- > 0) {
            if (Integer.rotateRight(p, p & 0x1f) < h) {
                p -= Integer.rotateRight(p, seed & 0x1f);
            } else {
                h -= (m + p) * 569 ^ (h ^ m);
            }
        }
        int q = (h + m) * 813 ^ (h ^ x);
        int w = q + q * q;
        // As in longGcdMix, widening before Math.abs avoids the Integer.MIN_VALUE overflow, and
        // the + 1 makes both operands at least 1.
        long out = Math.abs((long) x) + (w & 0xff) + 1L;
        long d = Math.abs((long) y) + (p & 0xff) + 1L;
        // Euclid's algorithm ends with the gcd in out, at least 1. Example: 12 and 18 end with 6.
        while (d != 0L) {
            long t = out % d;
            out = d;
            d = t;
        }
        // The int expression is sign-extended before the xor, so a negative value flips the high
        // 32 bits of the gcd.
        return out ^ (w ^ Integer.rotateLeft(p, 5) + m);
    }

    /**
     * Builds a sequence of up to 64 values from an integer input.
     *
     * @param n input count and seed
     * @return generated 64-bit sequence
     */
    public List<Long> buildLongSequenceAlt(int n) {
        int x = this.seed ^ n;
        int bits = Integer.bitCount(x);
        int y = 235566863;
        int h = bits ^ 0xe0a770f;
        List<Long> out = new ArrayList<Long>();
        // Clamped to 0..64 as in buildLongSequence.
        int steps = Math.min(64, Math.max(0, n));
        for (int i = 0; i < steps; i++) {
            // c counts down from steps - 1 to 0, so each value depends on the total count. For n =
            // 3, c goes 2, 1, 0. Sequences for different n therefore differ even at the same
            // position.
            int c = steps - 1 - i;
            // A fresh four-entry array each step. Its entries are folded into y in index order,
            // and that order matters because subtraction and xor are mixed.
            int[] contextualValues = new int[4];
            contextualValues[0] = (x + h) * 439;
            int base = this.seed;
            contextualValues[1] = h ^ base;
            contextualValues[2] = Integer.lowestOneBit(base) ^ x;
            contextualValues[3] = h << (x & 0x1f);
            for (int k = 0; k < 4; k++) {
                y ^= x - contextualValues[k] ^ ((h | x) ^ h & 0x2d5);
            }
            y ^= (y + c) * 473;
            int t = x ^ ((y | y) ^ y & 0x109);
            int p;
            if (((h | t) ^ h & 0x6a) < t) {
                int q = t ^ (t >> (this.seed & 0x1f)) + Integer.rotateLeft(h, c & 0x1f);
                p = q + (q + y) * 461;
            } else {
                p = t - (this.seed ^ t);
            }
            int q = p + (p + h);
            x = q - (c ^ q ^ (Integer.reverseBytes(h) ^ h));
            // Same packing as buildLongSequence: the mixed value is the high word and y, masked to
            // 32 bits, is the low word.
            out.add(Long.valueOf((long) (Integer.rotateLeft(y, 22) - h ^ x) << 32 ^ y & 0xffffffffL));
        }
        return out;
    }

    /**
     * Builds a weighted 9-bucket histogram from characters.
     *
     * @param s string input
     * @return histogram with 9 buckets
     */
    public int[] charHistogramMod9(String s) {
        int state = this.seed;
        int rev = Integer.reverse(state);
        int y = 235566731;
        int h = rev ^ 0xe0a768b;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        // Always 9 buckets. A null or empty string returns all zeros.
        int[] hist = new int[9];
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(i);
            int base = this.seed;
            h = h - (h ^ state) + ((state >>> (base & 0x1f)) - state * base);
            state -= Integer.rotateRight(state, base & 0x1f);
            if (h * h == ch) {
                int t = y + Integer.rotateRight(state, state & 0x1f);
                y = t & 0x2a0 ^ (t | t);
            } else {
                state += Integer.rotateLeft(h, state & 0x1f) + (this.seed + h);
            }
            // The index is 0..8 after clearing the sign bit. The weight per char is 1..4.
            hist[((Integer.rotateLeft(y, 31) - h ^ state) & 0x7fffffff) % 9] += (h & 3) + 1;
        }
        return hist;
    }

    /**
     * Folds text, read from its end, into an integer using seeded mixing.
     *
     * @param s string input
     * @param start initial integer input
     * @return folded integer hash
     */
    public int foldSeededChars(String s, int start) {
        int x = start ^ this.seed;
        int bits = Integer.bitCount(x);
        int y = 235566749;
        int h = bits ^ 0xe0a769d;
        if (s == null) {
            s = "";
        }
        // Only the first 64 chars are read, starting from index n - 1 and moving toward 0.
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            int[] parts = new int[2];
            char c = s.charAt(n - 1 - i);
            int p = x - ((Integer.reverse(x) ^ y) + Integer.rotateRight(h, h & 0x1f));
            int base = this.seed;
            int q = p ^ ((y | base) ^ y & 0x7c) - ((y | c) ^ y & 0x3b7);
            x = q - (y >> (q & 0x1f));
            parts[0] = x ^ base;
            parts[1] = (base | h) ^ h & 0x2ba;
            for (int k = 0; k < 2; k++) {
                int part = parts[k];
                h -= ((x | part) ^ x & 0x3e1) + (Integer.lowestOneBit(part) ^ h);
            }
            y -= y << (c & 0x1f);
            h -= (this.seed + y) * 745;
        }
        return Integer.rotateLeft(y, 3) + h ^ x;
    }

    /**
     * Mixes two integers through a chain of xor and arithmetic transforms.
     *
     * @param first first integer
     * @param second second integer
     * @return mixed integer
     */
    public int mixTwo(int first, int second) {
        int x = second ^ first ^ seed;
        int h = Integer.bitCount(x) ^ 0xe0a7527;
        int m = x ^ Integer.rotateLeft(235566375, seed & 0x1f);
        int p = 0xe0a7527 ^ (seed + h) * 981;
        int q = h + (Integer.reverseBytes(p) ^ h);
        // & 3 keeps type in 0..3.
        int type = (Integer.highestOneBit(p) ^ m) & 3;
        if (type != 0) {
            if (type != 1) {
                if (type != 2) {
                    p += type != 3 ? (first + m) * 213 : m << (p & 0x1f);
                } else {
                    q = Integer.rotateLeft(p, p & 0x1f);
                }
            } else {
                m += (q >>> (p & 0x1f)) + (p ^ p);
            }
        } else {
            m = ((q | q) ^ q & 0x1c6) + (q >> (seed & 0x1f));
        }
        return Integer.rotateLeft(p, 21) - q ^ m;
    }

    /**
     * Mixes a single integer deterministically.
     *
     * @param n input integer
     * @return mixed integer
     */
    public int mixSingle(int n) {
        int x = seed ^ n;
        int y = Integer.reverseBytes(x) ^ 0xe0a772b;
        // Two rounds, so y loses twice x + 235566891, with wraparound.
        for (int k = 0; k < 2; k++) {
            y -= x + 235566891;
        }
        int m = 235566891 - ((Integer.lowestOneBit(x) ^ y) - Integer.rotateRight(235566891, 11));
        // Four rounds. Each round updates either x or m, never both.
        for (int k = 0; k < 4; k++) {
            if ((x + y) * 719 > m) {
                x ^= (m >> (m & 0x1f)) + ((y | y) ^ y & 0x2a0);
            } else {
                m ^= Integer.highestOneBit(m) ^ x;
            }
        }
        return Integer.rotateLeft(x + x - (n + y), 29) ^ x ^ y;
    }

    /**
     * Counts strings after trimming and appends a deterministic hex suffix.
     *
     * @param values strings to count
     * @return count by trimmed key with mixed suffix
     */
    public Map<String, Integer> countTrimmedKeys(String[] values) {
        int state = this.seed;
        int rb = Integer.reverseBytes(state);
        int y = 235566884;
        int h = rb ^ 0xe0a7724;
        // null gives an empty map, and only the first 32 strings are counted.
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> out = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < n; i++) {
            // A null entry hashes as 0 and is counted under "" plus its suffix. This hash is of
            // the untrimmed string.
            int keyHash = values[i] == null ? 0 : values[i].hashCode();
            Integer.bitCount(y);
            for (int k = 0; k < 3; k++) {
                h += state << (this.seed & 0x1f) ^ y - y;
            }
            int p = y ^ (Integer.rotateRight(h, this.seed & 0x1f) ^ (this.seed ^ state));
            int q = state - (h - state - (state - keyHash));
            state = q ^ q >> (q & 0x1f);
            y = p - ((keyHash + p) * 865 ^ p << (state & 0x1f));
            String base = values[i] == null ? "" : values[i].trim();
            // The suffix is 0..31 in hex, one or two digits, as in countOccurrences. Equal trimmed
            // strings can land under different keys, and differing strings can meet under one key.
            String key = base + Integer.toHexString((Integer.rotateLeft(y, 10) ^ state ^ h) & 0x1f);
            Integer old = out.get(key);
            out.put(key, Integer.valueOf(old == null ? 1 : old.intValue() + 1));
        }
        return out;
    }

    /**
     * Produces a keyed byte sequence as long as the input, at most 32 bytes.
     *
     * @param values byte values that set the output length
     * @param key key for the transformation
     * @return derived byte array
     */
    public byte[] xorBytes(byte[] values, int key) {
        int x = key ^ this.seed;
        int rev = Integer.reverse(x);
        int y = 235566078;
        int h = rev ^ 0xe0a73fe;
        // The output length is the input length capped at 32. A null input gives an empty array.
        int n = values == null ? 0 : Math.min(values.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = values[i];
            h = Integer.rotateLeft(y, x & 0x1f) - (h ^ Integer.bitCount(x));
            int p = y - (h + x) * 3;
            for (int k = 0; k < 3; k++) {
                int base = this.seed;
                if (p * base == k) {
                    x = (x | p) ^ p & 0x6c;
                } else {
                    h ^= (base ^ x) + (x + p);
                }
            }
            y = p - (x << (this.seed & 0x1f));
            x = y - x;
            // The (byte) cast keeps the low 8 bits, so 0x1ff becomes (byte) -1.
            out[i] = (byte) (Integer.rotateLeft(y, 9) + h ^ x);
        }
        return out;
    }

    /**
     * Buckets values by a deterministic hash modulo three.
     *
     * @param values integer values to bucket
     * @return mixed values grouped by bucket
     */
    public Map<Integer, List<Integer>> bucketByModuloThree(int[] values) {
        int state = this.seed;
        int rb = Integer.reverseBytes(state);
        int y = 235565965;
        int h = rb ^ 0xe0a738d;
        int n = values == null ? 0 : Math.min(values.length, 32);
        // TreeMap orders the keys 0..2 ascending. A bucket that receives no value is absent.
        Map<Integer, List<Integer>> out = new TreeMap<Integer, List<Integer>>();
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int r = 1;
            while (r-- > 0) {
                if (state >> (y & 0x1f) > h) {
                    h += this.seed * state - (h - y);
                } else {
                    y -= state ^ state;
                }
            }
            h += state * h + (Integer.lowestOneBit(h) ^ h);
            int t = y - ((h | y) ^ h & 0x175);
            y = (t & 0x3ab ^ (t | v)) - (this.seed + h - h * v);
            // Clearing the sign bit before % 3 keeps the key in 0..2.
            int key = ((Integer.rotateLeft(y, 27) - h ^ state) & 0x7fffffff) % 3;
            List<Integer> bucket = out.get(Integer.valueOf(key));
            if (bucket == null) {
                bucket = new ArrayList<Integer>();
                out.put(Integer.valueOf(key), bucket);
            }
            // Stores v ^ h. h carries over between elements, so a stored value depends on earlier
            // inputs.
            bucket.add(Integer.valueOf(v ^ h));
        }
        return out;
    }

    /**
     * Mixes each value into a derived value and returns them sorted.
     *
     * @param values values to mix
     * @param desc whether to sort descending
     * @return sorted mixed array
     */
    public int[] sortMixed(int[] values, boolean desc) {
        int state = this.seed;
        int rb = Integer.reverseBytes(state);
        int y = 235566382;
        int h = rb ^ 0xe0a752e;
        // null gives an empty array, with at most 32 entries.
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] sorted = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            h -= (h + state) * 429;
            int base = this.seed;
            y += h ^ h ^ y * base;
            int t = state + ((state | base) ^ state & 0xf3);
            for (int k = 0; k < 2; k++) {
                y = y >>> (this.seed & 0x1f) ^ y + y;
            }
            state = t + (t - h + (h << (v & 0x1f)));
            sorted[i] = Integer.rotateLeft(y, 30) ^ state ^ h;
        }
        // The same selection sort as sortInts: signed comparison, quadratic cost over at most 32
        // entries.
        for (int ii = 0; ii < n; ii++) {
            int best = ii;
            for (int j = ii + 1; j < n; j++) {
                boolean better = desc ? sorted[j] > sorted[best] : sorted[j] < sorted[best];
                if (better) {
                    best = j;
                }
            }
            int tmp = sorted[ii];
            sorted[ii] = sorted[best];
            sorted[best] = tmp;
        }
        return sorted;
    }

    /**
     * Mixes an integer array into a deterministic output array.
     *
     * @param values values to mix
     * @return mixed integer array
     */
    public int[] scrambleArray(int[] values) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int y = 235566940;
        int h = bits ^ 0xe0a775c;
        // null gives an empty array. The output has one entry per input, up to 32.
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int p = h ^ Integer.bitCount(state) ^ state * state;
            int q = state - (Integer.rotateRight(state, y & 0x1f) ^ Integer.rotateLeft(y, p & 0x1f));
            y = Integer.rotateLeft(y, q & 0x1f) ^ p * p;
            state = q + ((q ^ y) - (this.seed + q));
            h = p ^ state + v - (y + v) * 29;
            // Three rounds. Each round either reassigns state or grows y, depending on the
            // comparison.
            for (int k = 0; k < 3; k++) {
                if (y >> (state & 0x1f) != h) {
                    state = (state & 0x39e ^ (this.seed | state)) + (h ^ v);
                } else {
                    y += y + k ^ (Integer.bitCount(y) ^ y);
                }
            }
            out[i] = Integer.rotateLeft(y, 4) ^ state ^ h;
        }
        return out;
    }

    /**
     * Copies a map with each key prefixed and given a mixed hex suffix.
     *
     * @param values input values
     * @param prefix prefix to add
     * @return map with decorated keys and string values
     */
    public Map<String, String> decorateKeys(Map<String, String> values, String prefix) {
        int state = this.seed;
        int rb = Integer.reverseBytes(state);
        int y = 235566137;
        int h = rb ^ 0xe0a7439;
        Map<String, String> out = new LinkedHashMap<String, String>();
        // A null map gives an empty map. A null prefix becomes "" below.
        if (values == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        // State carries across entries, so decorated keys depend on the source map's iteration
        // order.
        for (Map.Entry<String, String> e : values.entrySet()) {
            String k = String.valueOf(e.getKey());
            int keyHash = k.hashCode();
            int t;
            if ((y + y) * 545 == y) {
                t = ((state | keyHash) ^ state & 0xaf) - (state & 0x286 ^ (state | h));
                y += t >> (this.seed & 0x1f);
            } else {
                t = (h + keyHash ^ (state + keyHash) * 733) + state;
            }
            Integer.rotateRight(t, y & 0x1f);
            int shift = h & 0x1f;
            state = Integer.rotateLeft(h, shift) - Integer.rotateLeft(y, shift);
            int rule = Integer.rotateLeft(state, shift) & 3;
            if (rule != 0) {
                if (rule != 1) {
                    if (rule != 2) {
                        if (rule != 3) {
                            y = h >> (this.seed & 0x1f) ^ y;
                        } else {
                            h = y - state;
                        }
                    } else {
                        h ^= Integer.rotateRight(h, this.seed & 0x1f) + (Integer.bitCount(h) ^ h);
                    }
                } else {
                    y -= this.seed + state - (state - h);
                }
            } else {
                state = this.seed ^ y;
            }
            h = (h ^ (h >>> (this.seed & 0x1f) ^ state + state)) + Integer.rotateRight(state, keyHash & 0x1f);
            // The hex suffix is unsigned, 1 to 8 digits. A later entry that produces the same
            // decorated key overwrites the value but not the key's position.
            out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(y, 20) - h ^ state), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Buckets values by a deterministic hash modulo five, keeping bucket creation order.
     *
     * @param values integer values to bucket
     * @return mixed values grouped by bucket
     */
    public Map<Integer, List<Integer>> bucketInOrder(int[] values) {
        int state = this.seed;
        int rb = Integer.reverseBytes(state);
        int y = 235566197;
        int h = rb ^ 0xe0a7475;
        // null gives an empty map, and values past index 31 are ignored.
        int n = values == null ? 0 : Math.min(values.length, 32);
        // LinkedHashMap keeps buckets in the order each was first used, unlike the TreeMap in
        // bucketByModulo.
        Map<Integer, List<Integer>> out = new LinkedHashMap<Integer, List<Integer>>();
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int p = h + (Integer.reverse(y) ^ y);
            int base = this.seed;
            int q = p ^ ((p | base) ^ p & 0x1c4);
            if (y - q <= q) {
                int t = state + (state - y ^ state >>> (y & 0x1f));
                state = t + (t * base ^ y - base);
            } else {
                q ^= y * v;
            }
            h = q - ((base | state) ^ state & 0x3b ^ y * v);
            // Four rounds. Each overwrites state from y + h, then recomputes y from h.
            for (int k = 0; k < 4; k++) {
                state = (y + h) * 921;
                y = (h >> (state & 0x1f)) - (h + k);
            }
            y -= y << (v & 0x1f);
            // The sign bit is cleared before % 5, so the key is 0..4.
            int key = ((Integer.rotateLeft(y, 30) ^ state ^ h) & 0x7fffffff) % 5;
            List<Integer> bucket = out.get(Integer.valueOf(key));
            if (bucket == null) {
                bucket = new ArrayList<Integer>();
                out.put(Integer.valueOf(key), bucket);
            }
            bucket.add(Integer.valueOf(v ^ h));
        }
        return out;
    }

    /**
     * Mixes an integer array into a deterministic output array.
     *
     * @param values values to mix
     * @return mixed integer array
     */
    public int[] mixArrayRounds(int[] values) {
        int rev = Integer.reverse(seed);
        int y = 235566900;
        int h = rev ^ 0xe0a7734;
        // null gives an empty array. The output length matches the input, up to 32.
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int p = Integer.reverseBytes(y) ^ y;
            int q = p + ((y ^ y) + p * h);
            int rounds = 3;
            int rule = h - h & 3;
            if (rule != 0) {
                if (rule != 1) {
                    if (rule != 2) {
                        q = (seed + h) * 529;
                    } else {
                        h += (y + q) * 319 + ((h | q) ^ h & 0x276);
                    }
                } else {
                    q += h + h ^ (q + h) * 861;
                }
            } else {
                h ^= Integer.rotateRight(q, v & 0x1f) - (h ^ y);
            }
            y -= Integer.rotateRight(h, h & 0x1f) + ((y | v) ^ y & 0xe8);
            // Three rounds, with rounds going 2, 1, 0 inside the body.
            while (rounds-- > 0) {
                int left;
                int right;
                if (q + q >= q) {
                    left = (h | v) ^ h & 0x148;
                    right = y >>> (v & 0x1f);
                } else {
                    left = Integer.rotateLeft(y, y & 0x1f);
                    right = Integer.rotateRight(h, seed & 0x1f);
                }
                y -= left ^ right;
            }
            h = h & 0x1c2 ^ (v | h);
            out[i] = Integer.rotateLeft(y, 11) - h ^ q;
        }
        return out;
    }

    /**
     * Folds a single integer into a signed 32-bit hash.
     *
     * @param n input integer
     * @return mixed integer
     */
    public int foldInt(int n) {
        int x = this.seed ^ n;
        int y = (Integer.bitCount(x) ^ 0xe0a7701) - ((x + n) * 565 + (x ^ x));
        int base = this.seed;
        int h = x + ((x + base) * 75 - (y >>> (base & 0x1f)));
        int m = y ^ (y ^ 0xe0a7701 ^ ((y | 1) ^ y & 0x39d));
        int p = h + 235566849;
        if (p == m) {
            h = (h | m) ^ m & 0x1ad;
        } else {
            m -= p ^ p * 19;
        }
        int q = h ^ (0xe0a7701 ^ n) + (base + m);
        // >> is an arithmetic shift, so a negative q keeps its sign in q >> 1. n * q wraps.
        return n * q + (q >> 1) ^ m ^ (q ^ Integer.rotateLeft(235566849, 31));
    }

    /**
     * Finds the last index at which the mixed state equals the given value.
     *
     * @param values values to inspect
     * @param value needed final value
     * @return last matching index or -1
     */
    public int lastIndexMatchingShifted(int[] values, int value) {
        int x = seed ^ value;
        int rb = Integer.reverseBytes(x);
        int y = 235566360;
        int h = rb ^ 0xe0a7518;
        // null or empty input returns -1. Only indices 0..31 are checked.
        int n = values == null ? 0 : Math.min(values.length, 32);
        int ans = -1;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int rounds = 3;
            while (rounds-- > 0) {
                if (((y | y) ^ y & 0x276) != x) {
                    x = (h + h) * 639;
                } else {
                    y ^= (Integer.bitCount(seed) ^ y) + (x << (h & 0x1f));
                }
            }
            h = x - x;
            x -= Integer.rotateLeft(x, y & 0x1f);
            y = (x | x) ^ x & 0xaa;
            if ((Integer.rotateLeft(y, 5) ^ x ^ h) == value) {
                // Each match overwrites ans, so the last one is returned.
                ans = i;
            }
        }
        return ans;
    }

    /**
     * Finds the last index at which the mixed state equals the given value.
     *
     * @param values values to inspect
     * @param value needed final value
     * @return last matching index or -1
     */
    public int lastIndexMatchingFolded(int[] values, int value) {
        int x = seed ^ value;
        int rev = Integer.reverse(x);
        int y = 235566430;
        int h = rev ^ 0xe0a755e;
        // Same bounds: -1 for null, empty or no match among the first 32.
        int n = values == null ? 0 : Math.min(values.length, 32);
        int ans = -1;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            h ^= (h | v) ^ h & 0x2de;
            y -= x + x - (h + v) * 473;
            x += y - v ^ h - x;
            Integer.rotateRight(x, seed & 0x1f);
            for (int k = 0; k < 3; k++) {
                x -= ((h | y) ^ h & 0x279) + y * y;
            }
            if ((Integer.rotateLeft(y, 28) ^ x ^ h) == value) {
                ans = i;
            }
        }
        return ans;
    }

    /**
     * Blends two integers into a signed 32-bit hash.
     *
     * @param first first integer
     * @param second second integer
     * @return mixed integer
     */
    public int blendPair(int first, int second) {
        int x = second ^ first ^ this.seed;
        int h = (Integer.reverseBytes(x) ^ 0xe0a7390) + x;
        int rule = h & 3;
        if (rule != 0 && rule != 1 && rule != 2) {
            if (rule != 3) {
                x = x + 235565968 + h * 349;
            } else {
                Integer.rotateRight(x, first & 0x1f);
            }
        }
        int base = this.seed;
        int p = 235565968 - (first + 235565968) * 717;
        int q = p - base - (Integer.reverse(p) ^ p);
        int r = x + p;
        int m = (q + (r * 101 ^ r * 219)) * x - r - Integer.rotateLeft(p, x & 0x1f);
        return x - (p - m - ((p | p) ^ p & 0x193)) ^ Integer.rotateLeft(p, 9) - m;
    }

    /**
     * Finds the last index at which the mixed state equals the given value.
     *
     * @param values values to inspect
     * @param value needed final value
     * @return last matching index or -1
     */
    public int lastIndexMatchingXored(int[] values, int value) {
        int x = seed ^ value;
        int y = 0xe0a74a0 ^ Integer.reverseBytes(x);
        // Same bounds: -1 for null, empty or no match among the first 32.
        int n = values == null ? 0 : Math.min(values.length, 32);
        int ans = -1;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int rot = Integer.rotateLeft(y, Integer.rotateLeft(x, y & 0x1f) & 0x1f);
            int rounds = 2;
            // The do-while body runs twice.
            do {
                x = Integer.highestOneBit(v) ^ rot;
                y -= (seed + x) * 303;
            } while (--rounds > 0);
            int p = rot + (rot - rot);
            for (int k = 0; k < 2; k++) {
                p = p & 0x31b ^ (p | x);
                y ^= seed + p;
            }
            if ((Integer.rotateLeft(p, 14) - y ^ x) == value) {
                ans = i;
            }
        }
        return ans;
    }

    /**
     * Finds the last index at which the mixed state equals the given value.
     *
     * @param values values to inspect
     * @param value needed final value
     * @return last matching index or -1
     */
    public int lastIndexMatchingBranched(int[] values, int value) {
        int x = seed ^ value;
        int bits = Integer.bitCount(x);
        int y = 235566233;
        int h = bits ^ 0xe0a7499;
        // Same bounds: -1 for null, empty or no match among the first 32.
        int n = values == null ? 0 : Math.min(values.length, 32);
        int ans = -1;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int p = y + (Integer.rotateLeft(h, v & 0x1f) - h * x);
            int q = p ^ (p ^ v) + (Integer.reverseBytes(seed) ^ h);
            if ((h ^ x) == 14) {
                int t = x ^ (Integer.highestOneBit(seed) ^ x);
                x = t - (Integer.highestOneBit(h) ^ t);
            } else {
                q = q ^ v ^ h * h;
            }
            y = q + (q + h);
            h ^= y ^ x;
            x -= (x + v) * 515 + ((v | h) ^ h & 0x3ae);
            if ((Integer.rotateLeft(y, 24) ^ x ^ h) == value) {
                ans = i;
            }
        }
        return ans;
    }

    /**
     * Derives a keyed byte array from the first 32 input bytes.
     *
     * @param values byte values
     * @param key key for the transformation
     * @return derived byte array
     */
    public byte[] maskBytes(byte[] values, int key) {
        int x = key ^ seed;
        int bits = Integer.bitCount(x);
        int y = 235566694;
        int h = bits ^ 0xe0a7666;
        // The output length is the input length capped at 32. A null input gives an empty array.
        int n = values == null ? 0 : Math.min(values.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = values[i];
            // b is sign-extended when promoted to int. b = -1 makes Integer.lowestOneBit(b) equal
            // 1 and, below, Integer.highestOneBit(b) equal Integer.MIN_VALUE.
            int p = x + ((Integer.lowestOneBit(b) ^ y) + (h + b) * 555);
            int q = p - ((Integer.highestOneBit(b) ^ p) - (h - seed));
            for (int k = 0; k < 4; k++) {
                h ^= (h | y) ^ h & 0x85;
                y -= (Integer.reverse(q) ^ y) + (y + y);
            }
            x = Integer.rotateLeft(q, seed & 0x1f);
            y -= b ^ h ^ h << (h & 0x1f);
            // The cast keeps only the low 8 bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(y, 16) ^ x ^ h);
        }
        return out;
    }

    /**
     * Builds a sequence of up to 64 values, stepping down from the count.
     *
     * @param n input count and seed
     * @return generated 64-bit sequence
     */
    public List<Long> buildLongSequenceReversed(int n) {
        int x = seed ^ n;
        int rb = Integer.reverseBytes(x);
        int y = 235566537;
        int h = rb ^ 0xe0a75c9;
        List<Long> out = new ArrayList<Long>();
        // Clamped to 0..64. Negative n gives an empty list.
        int steps = Math.min(64, Math.max(0, n));
        for (int i = 0; i < steps; i++) {
            // back runs from steps - 1 down to 0, so every value depends on the total count.
            int back = steps - 1 - i;
            int p = h + back;
            x -= h - back ^ p;
            int rounds = 3;
            while (rounds-- > 0) {
                x = (y + p) * 993 + p;
            }
            y = (y ^ ((seed | y) ^ y & 0x17e) + (h - h)) + back;
            h = (x ^ back) + (y - y);
            // Packs the mixed value into the high word and y, masked to 32 bits, into the low
            // word.
            out.add(Long.valueOf((long) (Integer.rotateLeft(y, 18) + h ^ x) << 32 ^ y & 0xffffffffL));
        }
        return out;
    }

    /**
     * Derives a keyed byte array from the first 32 input bytes.
     *
     * @param values byte values
     * @param key key for the transformation
     * @return derived byte array
     */
    public byte[] scrambleBytes(byte[] values, int key) {
        int x = key ^ this.seed;
        int rb = Integer.reverseBytes(x);
        int y = 235566513;
        int h = rb ^ 0xe0a75b1;
        // The output length is the input length capped at 32. A null input gives an empty array.
        int n = values == null ? 0 : Math.min(values.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = values[i];
            int base = this.seed;
            y ^= x >>> (base & 0x1f) ^ x + h;
            int p = x - ((h ^ h) + (x + base) * 99);
            h -= p - y + (base + y);
            int rounds = 3;
            // Runs three times, with rounds 3, 2, 1, and rounds enters the comparison each time.
            do {
                if ((y + rounds) * 535 > p) {
                    p += y * y;
                } else {
                    h ^= (h + rounds) * 715;
                }
            } while (--rounds > 0);
            x = p ^ Integer.bitCount(b) ^ (y + y) * 919;
            // This reads (rotateLeft(y, 29) + h) ^ x, and the (byte) cast keeps its low 8 bits.
            out[i] = (byte) (Integer.rotateLeft(y, 29) + h ^ x);
        }
        return out;
    }
}
