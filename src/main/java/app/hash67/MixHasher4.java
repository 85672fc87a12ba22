/*
 * Deterministic mixing functions over ints, longs, arrays, matrices, strings and maps, all keyed
 * by the public seed field. Each method starts from fixed constants and the current seed, then
 * runs bounded loops of rotations, xors and multiplications. No method calls another method of
 * this class, and seed is the only state they share. Because seed is read fresh on each use, equal
 * inputs give equal outputs only while seed is unchanged. Inputs are capped at 16x16 matrices, 32
 * elements or 64 characters, and null inputs act as empty ones; several methods finish with
 * Euclid's gcd on adjusted operands.
 */
package app.hash67;

import hashing.MixHasher2;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Deterministic mixing functions over integers, arrays, strings and maps,
 * keyed by a public seed field that can be reassigned at runtime.
 */
public final class MixHasher4 {

    // Mutable instance seed that may be tweaked at runtime.
    public int seed = 323936;

    public final long salt;

    /**
     * Only assigns salt; seed keeps its field initializer, so every new instance starts from the
     * same seed and gives the same outputs until seed is reassigned.
     */
    public MixHasher4() {
        salt = 430261104L;
    }

    /** Mix two integers into one, using seed and bit operations. */
    public int mixPair(int a, int b) {
        // Both arguments and the seed are xored into one word first, and xor is symmetric, so
        // swapping a and b gives the same starting value here. Later steps use a on its own, so
        // mixPair(a, b) and mixPair(b, a) can still differ.
        int reversed = Integer.reverse(b ^ a ^ this.seed);
        int result = 430261522;
        int x = reversed ^ 0x19a54512;
        // Adding and then subtracting a wraps back exactly under int overflow, so t starts equal
        // to x.
        int t = x + a - a;
        int rounds = 4;
        // The body runs exactly four times: it runs with rounds at 4, and the pre-decrement check
        // then sees 3, 2 and 1 before stopping at 0.
        do {
            // t | t is t, and & binds tighter than ^, so the test compares t ^ (t & 0x1d) against
            // x; that is t with bits 0, 2, 3 and 4 cleared.
            if (((t | t) ^ t & 0x1d) != x) {
                x = -520322020;
            } else {
                // rotateRight uses only the low five bits of its distance, so masking t with 0x1f
                // keeps the distance in 0..31.
                t += Integer.rotateRight(x, t & 0x1f);
            }
        } while (--rounds > 0);
        int r = (x ^ t - t) - t;
        int low = Integer.lowestOneBit(a) ^ r;
        int currentSeed = this.seed;
        int m = r - (low + r * currentSeed);
        int rem = m - m & 3;
        if (rem != 0) {
            if (rem != 1) {
                t += currentSeed * m + a * t;
            } else {
                result = ((m | m) ^ m & 0x12e) - (t >> 18);
            }
        } else {
            t = m + currentSeed;
        }
        return Integer.rotateLeft(result, 12) ^ t ^ m;
    }

    /** Fold a matrix of integers (up to 16x16) into a single long. */
    public long foldMatrix(int[][] matrix) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int low = 430261179;
        int high = reversed ^ 0x19a543bb;
        // At most 16 rows and 16 columns per row are read. A null matrix gives zero rows, and the
        // result then comes only from the seed-derived start values.
        int total = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < total; i++) {
            int[] row = matrix[i];
            // A null row is skipped without touching any state, so it folds the same as an empty
            // row.
            if (row == null) continue;
            int width = Math.min(row.length, 16);
            for (int j = 0; j < width; j++) {
                // Columns are read right to left within the first width entries. For a 20-wide
                // row, width is 16 and j = 0..15 reads indices 15 down to 0, so indices 16..19 are
                // ignored.
                int v = matrix[i][width - 1 - j];
                int mixed = high ^ (Integer.bitCount(v) ^ state);
                int currentSeed = this.seed;
                low -= state ^ currentSeed ^ state + low;
                int t = state - (mixed - state + Integer.rotateRight(low, currentSeed & 0x1f));
                int u = mixed | t;
                int shift = v & 0x1f;
                Integer.rotateRight(t, shift);
                Integer.highestOneBit(v);
                for (int k = 0; k < 3; k++) {
                    low -= t & 0x312 ^ u;
                }
                high = mixed + (t - mixed - Integer.rotateLeft(low, shift));
                // The two high terms cancel and the two t terms cancel, so state is set to the
                // current seed before the loop below adjusts it.
                state = t ^ (this.seed ^ high ^ (high ^ t));
                // This loop runs once, with k = 0. It either shifts state right unsigned by the
                // column value's low five bits or roughly doubles it.
                for (int k = 0; k < 1; k++) {
                    if (Integer.rotateLeft(high, low & 0x1f) <= k) {
                        state >>>= shift;
                    } else {
                        state += state + k;
                    }
                }
            }
        }
        // The cast and shift put the mixed int in the upper 32 bits, and low & 0xffffffffL fills
        // the lower 32 without sign extension. For example, an upper value of 1 and low of -1 give
        // 0x00000001FFFFFFFF.
        return (long) (Integer.rotateLeft(low, 15) + high ^ state) << 32 ^ low & 0xffffffffL;
    }

    /** Copy a map, prefixing each key and appending a hash suffix to it. */
    public Map<String, String> prefixKeys(Map<String, String> input, String prefix) {
        int state = this.seed;
        int swapped = Integer.reverseBytes(state);
        int hash = 430261877;
        int extra = swapped ^ 0x19a54675;
        // LinkedHashMap keeps the input map's iteration order in the result.
        Map<String, String> result = new LinkedHashMap<>();
        // A null input returns the empty map before the prefix is examined; a null prefix then
        // acts as an empty one.
        if (input == null) return result;
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : input.entrySet()) {
            // String.valueOf turns a null key into the text "null"; the value gets the same
            // treatment on the put below.
            String key = String.valueOf(entry.getKey());
            int currentSeed = this.seed;
            // hash and state carry over from entry to entry, so a key's suffix depends on how many
            // entries came before it and in what order.
            hash ^= extra * currentSeed - (extra + hash);
            state = state + (Integer.reverse(currentSeed) ^ hash) - ((hash | extra) ^ hash & 0x1f3);
            // Two rounds, with i = 2 then 1.
            for (int i = 2; i > 0; i--) {
                if (Integer.rotateRight(state, state & 0x1f) == i) {
                    state -= (extra + state) * 849;
                } else {
                    hash ^= Integer.lowestOneBit(i) ^ state;
                }
            }
            // toHexString writes the int as unsigned lowercase hex with no leading zeros. If two
            // built keys happen to match, the later put replaces the earlier value.
            result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(hash, 1) ^ state ^ extra), String.valueOf(entry.getValue()));
        }
        return result;
    }

    /** Compute a mix of two integers using shifts and bitwise ops. */
    public int mixTwo(int a, int b) {
        int x = b ^ a ^ seed;
        int h = Integer.rotateRight(Integer.reverseBytes(x) ^ 0x19a545a2, 2) ^ Integer.rotateLeft(x, 2);
        // h ^ h is zero, so base is the negation of x ^ seed. Since x = b ^ a ^ seed, that equals
        // -(a ^ b).
        int base = (h ^ h) - (x ^ seed);
        int m = a * h ^ (Integer.reverse(430261666) ^ h);
        int doubled = h + h;
        int acc = base + (Integer.reverseBytes(h) ^ h ^ doubled);
        for (int k = 0; k < 3; k++) {
            // Each of the three rounds compares a value derived from h and k against the current
            // acc, then subtracts either m - seed or a rotated m adjusted by acc.
            acc -= ((h | k) ^ h & 0x24e) <= acc ? m - seed : Integer.rotateRight(m, seed & 0x1f) - (acc - seed);
        }
        return Integer.rotateLeft(m, 1) ^ (doubled + ((m | h) ^ m & 0x2e6) ^ acc) ^ h;
    }

    /** Hash a matrix of ints into a long using shifts and rotations. */
    public long foldRows(int[][] data) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int low = 430261985;
        int high = swapped ^ 0x19a546e1;
        int total = data == null ? 0 : Math.min(data.length, 16);
        for (int i = 0; i < total; i++) {
            int[] row = data[i];
            if (row == null) continue;
            int width = Math.min(row.length, 16);
            for (int j = 0; j < width; j++) {
                // Elements are read left to right, and each is offset by the running state, so
                // reordering a row changes the result.
                int v = data[i][j] + state;
                high -= v - Integer.rotateLeft(state, high & 0x1f);
                int z = low + (v * 479 ^ (seed ^ high));
                // high | high is high, so this xors state with high after clearing bits 0, 1, 8
                // and 9 of high.
                state ^= (high | high) ^ high & 0x303;
                low = z - state + (state << (z & 0x1f));
                for (int k = 0; k < 1; k++) {
                    int currentSeed = seed;
                    // Unless low exceeds the current seed by exactly 9, state is replaced by high
                    // shifted right arithmetically by the seed's low five bits, so the sign bit is
                    // copied in.
                    if (low - currentSeed != 9) {
                        state = high >> (currentSeed & 0x1f);
                    } else {
                        low ^= (currentSeed | high) ^ high & 0x3d0;
                    }
                }
            }
        }
        // Same 64-bit packing as foldMatrix: the mixed int goes in the upper half and low fills
        // the lower half, unsigned.
        return (long) (Integer.rotateLeft(low, 6) + high ^ state) << 32 ^ low & 0xffffffffL;
    }

    /** Hash a string deterministically with configured seed. */
    public int hashWithSeed(String str, int base) {
        int mix = base ^ seed;
        int bits = Integer.bitCount(mix);
        int acc = 430262101;
        int h = bits ^ 0x19a54755;
        // A null string is treated as empty. The loop is then skipped and only the start values
        // reach the return.
        if (str == null) str = "";
        int len = Math.min(str.length(), 64);
        for (int i = 0; i < len; i++) {
            // The first 64 characters are read last to first, so "abc" is consumed as c, b, a;
            // characters past index 63 never affect the hash.
            char c = str.charAt(len - 1 - i);
            // h appears on both sides and cancels, so h becomes reverse(acc).
            h ^= Integer.reverse(acc) ^ h;
            // Clearing bits 7 to 9 cannot touch the low two bits, so sel equals h & 3 and picks
            // one of the four cases.
            int sel = ((h | h) ^ h & 0x380) & 3;
            switch (sel) {
                case 0:
                    mix = acc + c - Integer.rotateLeft(acc, c & 0x1f);
                    break;
                case 1:
                    h += acc - c - (acc + h) * 453;
                    break;
                case 2:
                    mix = (h >>> (seed & 0x1f)) + acc * acc;
                    break;
                case 3:
                    mix ^= Integer.rotateLeft(mix, seed & 0x1f);
                    break;
                default:
                    h += h * c - ((seed | mix) ^ mix & 0x17e);
                    break;
            }
            // The acc terms cancel, so acc becomes its own highest set bit. For example, 0b1011
            // becomes 0b1000, and zero stays zero.
            acc ^= Integer.highestOneBit(acc) ^ acc;
            // mix - (mix - c) wraps back to c, so t is the character's code.
            int t = mix - (mix - c);
            mix = t - (((c | acc) ^ acc & 0x197) - ((t | h) ^ t & 0x63));
        }
        return Integer.rotateLeft(acc, 20) ^ mix ^ h;
    }

    /** Turn an array of integers into a mixed sequence. */
    public int[] mixQuad(int[] input) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 430262100;
        int c = bits ^ 0x19a54754;
        // Up to 32 elements are read, and out has exactly that many slots; a null input gives an
        // empty array.
        int len = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int v = input[i];
            int a = state - (state * v ^ (Integer.reverse(acc) ^ state));
            c -= Integer.rotateLeft(a, a & 0x1f) + (acc + c) * 323;
            // Three subtractions of seed amount to c -= 3 * seed, wrapping on overflow.
            for (int j = 0; j < 3; j++) {
                c -= seed;
            }
            for (int j = 0; j < 4; j++) {
                Integer.rotateRight(a, seed & 0x1f);
            }
            // The element's low five bits set the rotation distance for c and the shift for acc
            // below, so equal values shift alike.
            int idx = v & 0x1f;
            state = a + Integer.rotateRight(c, idx);
            // << and >> on an int use only the low five bits of their distance, which matches idx
            // and the state & 0x1f mask.
            acc = (c << idx) + (state >> (state & 0x1f));
            out[i] = Integer.rotateLeft(acc, 26) ^ state ^ c;
        }
        return out;
    }

    /** Compute a fingerprint for an int value. */
    public int fingerprint(int val) {
        int v = seed ^ val;
        int y = Integer.reverseBytes(v) ^ 0x19a54675;
        // Four rounds, i = 3..0. Each round lowers either y or v, and the constant is shifted
        // right unsigned by 3, 2, 1, then 0.
        for (int i = 3; i >= 0; i--) {
            if (y + 430261877 > v) {
                y -= 430261877 + val;
            } else {
                v -= (430261877 >>> (i & 0x1f)) - (y - v);
            }
        }
        int z = Integer.rotateLeft(430261877, 21) + (v >> (y & 0x1f));
        int m = (430261877 + z) * 437;
        // + binds tighter than ^, so z + z is formed first and then xored with the other terms.
        int w = Integer.lowestOneBit(val) ^ m ^ z + z ^ z ^ 0x19a54651;
        return w ^ Integer.rotateLeft(430261877 - ((w | w) ^ w & 0x54), 5) ^ m;
    }

    /** Derive one byte per input byte (up to 32) from the seed and nonce. */
    public byte[] encodeBytes(byte[] data, int nonce) {
        // nonce is a local copy of the argument, so the xors and subtractions below never reach
        // the caller's variable.
        nonce ^= seed;
        int bits = Integer.bitCount(nonce);
        int acc = 430261872;
        int mask = bits ^ 0x19a54670;
        // At most 32 input bytes are read, and the output has exactly that many bytes.
        int len = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            byte value = data[i];
            int m = mask & 0x1f;
            int rotated = acc ^ Integer.rotateRight(acc, m);
            nonce ^= seed;
            int v = rotated + ((mask + mask) * 687 + ((nonce | nonce) ^ nonce & 0xcc));
            // The product is masked to 0..3, and default handles 3.
            int idx = nonce * v & 3;
            switch (idx) {
                case 0:
                    nonce -= v + v;
                    break;
                case 1:
                    nonce ^= Integer.reverse(mask);
                    break;
                case 2:
                    v -= mask ^ v;
                    break;
                default:
                    v -= mask >>> m ^ Integer.rotateLeft(v, nonce & 0x1f);
                    break;
            }
            mask ^= Integer.rotateLeft(mask, nonce & 0x1f) + v * nonce;
            acc = v - Integer.rotateLeft(mask, v & 0x1f);
            // The cast keeps only the low 8 bits of (rotateLeft(acc, 28) + mask) ^ nonce.
            out[i] = (byte) (Integer.rotateLeft(acc, 28) + mask ^ nonce);
        }
        return out;
    }

    /**
     * Returns running totals: out[i] is the wrapping 64-bit sum of the packed values for elements
     * 0..i, so packed values 5 and 7 give {5, 12}. At most 32 elements are read, and null gives an
     * empty array.
     */
    public long[] cumulativeLongs(int[] seq) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 430261894;
        int mask = reversed ^ 0x19a54686;
        int total = seq == null ? 0 : Math.min(seq.length, 32);
        long[] out = new long[total];
        long sum = 0L;
        for (int i = 0; i < total; i++) {
            int v = acc + (seq[i] ^ state);
            int shift = state & 0x1f;
            int t = v - (mask << shift);
            acc = t - ((seed ^ state) - (t - mask));
            Integer.rotateRight(acc, shift);
            // Three rounds of xoring state with a value built from acc, its highest set bit and
            // mask.
            for (int j = 0; j < 3; j++) {
                state ^= acc + acc ^ (Integer.highestOneBit(acc) ^ mask);
            }
            // Packs the mixed int into the upper 32 bits and acc into the lower 32, unsigned, then
            // adds the result to the running sum, letting the long wrap.
            sum += (long) (Integer.rotateLeft(acc, 21) + mask ^ state) << 32 ^ acc & 0xffffffffL;
            out[i] = sum;
        }
        return out;
    }

    /**
     * Counts up to 32 tokens under keys made of the trimmed token plus a short hex tag computed
     * from the running state. Keys stay in order of first appearance, and null gives an empty map.
     */
    public Map<String, Integer> countTokens(String[] tokens) {
        int state = seed;
        int h = Integer.bitCount(state) ^ 0x19a5466a;
        int len = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            String t = tokens[i];
            // A null token uses hash code 0 here and an empty base text in the key below.
            int code = t == null ? 0 : t.hashCode();
            int v = state + (Integer.rotateLeft(430261866, code & 0x1f) ^ h - state);
            int u = v - (seed ^ v);
            for (int k = 0; k < 2; k++) {
                u += (Integer.highestOneBit(h) ^ u) - (h + h) * 665;
            }
            int rev = Integer.reverse(h) ^ h;
            // h is shifted right arithmetically by the seed's low five bits before the reversed
            // term is added, so a negative h stays negative after the shift.
            h = (h >> (seed & 0x1f)) + rev;
            state = u ^ (code + 430261866) * 793;
            // The tag is masked to 0..31, so it reads "0" to "f" or "10" to "1f". Because state
            // and h change on every token, a repeated token can get different tags and be counted
            // under separate keys.
            String key = (tokens[i] == null ? "" : tokens[i].trim()) + Integer.toHexString((Integer.rotateLeft(430261866, 5) ^ state ^ h) & 0x1f);
            Integer prev = map.get(key);
            // A key seen for the first time is stored with count 1; a key seen again has its count
            // raised by one.
            map.put(key, prev == null ? 1 : prev + 1);
        }
        return map;
    }

    /**
     * Mixes a, b and the seed, then returns the gcd of two positive operands derived from a, b and
     * the mixed values, xored with further mixed bits.
     */
    public long gcdMix(int a, int b) {
        int[] vals = new int[4];
        int x = a ^ b ^ seed;
        int bits = Integer.bitCount(x);
        int r = 430262064;
        int d = bits ^ 0x19a54730;
        vals[0] = d << (x & 0x1f);
        vals[1] = x + d;
        vals[2] = d + 430262064;
        vals[3] = 430262064 >>> (a & 0x1f);
        // Four rounds fold the four vals entries into r in index order.
        for (int k = 0; k < 4; k++) {
            r ^= (vals[k] ^ d) - d * r;
        }
        int e = x - (r ^ a);
        for (int k = 0; k < 2; k++) {
            if (e * r <= k) {
                e ^= (Integer.reverseBytes(e) ^ r) - Integer.rotateRight(r, seed & 0x1f);
            } else {
                e -= r * r ^ (e ^ k);
            }
        }
        Integer.rotateLeft(r, r & 0x1f);
        int rotated = Integer.rotateRight(r, seed & 0x1f);
        // Taking abs on a long avoids int overflow: a = Integer.MIN_VALUE gives 2147483648. Adding
        // (e & 0xff) + 1 makes both operands at least 1, so the modulo below never divides by
        // zero.
        long m = Math.abs((long) a) + (e & 0xff) + 1L;
        long n = Math.abs((long) b) + (r & 0xff) + 1L;
        // Euclid's algorithm. For m = 12 and n = 18 it goes (18, 12), (12, 6), (6, 0) and leaves m
        // = 6.
        while (n != 0) {
            long t = m % n;
            m = n;
            n = t;
        }
        // The int expression e ^ (rotateLeft(r, 27) + rotated) is widened to long with sign
        // extension before the xor, so a negative value sets all upper 32 bits of the result.
        return m ^ (e ^ Integer.rotateLeft(r, 27) + rotated);
    }

    /**
     * Mixes one int with the seed in a fixed number of steps, so the cost does not depend on the
     * value.
     */
    public int mixCounter(int init) {
        int x = seed ^ init;
        int swapped = Integer.reverseBytes(x);
        int y = swapped ^ 0x19a54450;
        // Here - and + bind before ^, so this is x ^ ((y - seed) + (0x19a54450 ^ x)).
        int z = x ^ y - seed + (0x19a54450 ^ x);
        // The z - z term is zero, so w is z - (z ^ init).
        int w = z - (z - z + (z ^ init));
        int r;
        // The first branch is taken only when the byte-swapped x equals this exact constant; every
        // other input uses the rotation branch.
        if (swapped == 430261328) {
            r = w ^ (y ^ init);
        } else {
            r = w + (Integer.highestOneBit(w) ^ y ^ Integer.rotateRight(w, 1));
        }
        int t = 430261328 - (Integer.rotateRight(r, y & 0x1f) ^ r - r);
        for (int k = 0; k < 3; k++) {
            r -= r - r;
            t = (seed + r) * 273;
        }
        return r ^ Integer.rotateLeft(t, 31) - (init + t + (t - r) ^ y);
    }

    /** Split text into chunks of consecutive characters at hash-chosen boundaries. */
    public String[] chunkAlpha(String s) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int r = 430261692;
        int d = bits ^ 0x19a545bc;
        if (s == null) s = "";
        // At most 64 characters are read, in order; a null string acts as empty.
        int limit = Math.min(s.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char c = s.charAt(i);
            state = state + (state + d) - r * d;
            for (int k = 0; k < 3; k++) {
                r = state - state;
            }
            // The r terms cancel and d ^ d is zero, so r becomes reverse(d); the next line then
            // resets d to zero before the three rounds rebuild it.
            r ^= Integer.reverse(d) ^ r ^ (d ^ d);
            d -= d;
            for (int m = 3; m > 0; m--) {
                d += (Integer.reverseBytes(d) ^ r) + (state ^ state);
                state = state * d ^ Integer.rotateRight(r, m & 0x1f);
            }
            // Each character is appended before the boundary test, so no character is lost and no
            // chunk is empty.
            sb = sb.append(c);
            // A chunk closes after this character when the low three bits of the mixed value are
            // zero.
            if (((Integer.rotateLeft(r, 3) + d ^ state) & 7) == 0) {
                chunks.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // The leftover text becomes the last chunk. Joining the chunks gives back the first 64
        // characters, and empty input gives an empty array.
        if (sb.length() > 0) {
            chunks.add(sb.toString());
        }
        return chunks.toArray(new String[chunks.size()]);
    }

    /** Mix each element of an array (up to 32) into a new array. */
    public int[] mixArray(int[] data) {
        int state = seed;
        int h = Integer.bitCount(state) ^ 0x19a5454b;
        int n = data == null ? 0 : Math.min(data.length, 32);
        int[] res = new int[n];
        for (int i = 0; i < n; i++) {
            int x = data[i];
            int t = state - (Integer.rotateRight(state, seed & 0x1f) ^ (state ^ x));
            for (int k = 2; k > 0; k--) {
                int loopSeed = seed;
                if (h >>> (loopSeed & 0x1f) < k) {
                    t += (h + x) * 535;
                } else {
                    t ^= loopSeed * t;
                }
            }
            int u = t - (t - t);
            int idx = (u + 430261579) * 927 & 3;
            int v;
            switch (idx) {
                case 0:
                    v = u - (h + h) * 883;
                    break;
                case 1:
                    v = u + Integer.rotateRight(u, h & 0x1f);
                    break;
                default:
                    v = 430261579 - h;
                    break;
            }
            int currentSeed = seed;
            state = v - ((v | currentSeed) ^ v & 0x299 ^ v + h) - ((h >> (currentSeed & 0x1f)) - currentSeed * 430261579);
            res[i] = Integer.rotateLeft(430261579, 30) ^ state ^ h;
        }
        return res;
    }

    /** Derive one printable character per input character (up to 64) from the seed. */
    public String scrambleText(String s) {
        int h = seed;
        int swapped = Integer.reverseBytes(h);
        int t = 430261837;
        int mix = swapped ^ 0x19a5464d;
        if (s == null) s = "";
        int limit = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            s.charAt(i);
            int r = Integer.rotateLeft(h, mix & 0x1f);
            for (int k = 0; k < 3; k++) {
                // Three rounds. Each compares t shifted right unsigned by k against h, then either
                // rebuilds h from seed and t or leaves t as it was.
                if (t >>> (k & 0x1f) >= h) {
                    h = (seed ^ t) + (t << (h & 0x1f));
                } else {
                    t += r - r;
                }
            }
            mix = r - Integer.rotateRight(h, t & 0x1f);
            t += h ^ t;
            // Masking with 0x94 leaves bits 0 and 1 alone, so the switch value is (mix | h) & 3.
            // For example, mix = 1 and h = 2 give 3, which goes to default along with 2.
            switch (((mix | h) ^ mix & 0x94) & 3) {
                case 0: t ^= Integer.rotateLeft(t, seed & 0x1f) ^ mix * mix; break;
                case 1: t = (t & 0x338 ^ (t | t)) - (seed + h); break;
                default: h ^= (t + mix) * 623; break;
            }
            // Masking to six bits and adding 32 keeps each output character between space (32) and
            // underscore (95). The output has one character per character read, at most 64.
            char mapped = (char) (((Integer.rotateLeft(t, 13) ^ h ^ mix) & 0x3f) + 32);
            sb.append(mapped);
        }
        return sb.toString();
    }

    /**
     * Mixes a, b and the seed through one of four branches, then returns the gcd of two positive
     * operands derived from a, b and the mixed values, xored with the mixed bits.
     */
    public long gcdPair(int a, int b) {
        int registerA = a ^ b ^ seed;
        int d = Integer.reverseBytes(registerA) ^ 0x19a54583;
        int k2 = 430261635 + ((0x19a54583 | a) ^ 0x82);
        int diff = d - registerA;
        // diff & 3 picks the branch. With 0, registerA is xored; with 1, registerA is reduced;
        // with 2, k2 is zeroed and t is d with its lowest set bit cleared; with 3, t comes from k2
        // squared. With 2 and 3, k2 is then xored with t.
        int sel = diff & 3;
        if (sel != 0) {
            if (sel != 1) {
                int t;
                if (sel != 2) {
                    t = registerA - d + k2 * k2;
                } else {
                    k2 ^= k2;
                    t = Integer.lowestOneBit(d) ^ d;
                }
                k2 ^= t;
            } else {
                registerA -= d - a + diff;
            }
        } else {
            registerA ^= (registerA | k2) ^ registerA & 0xf4;
        }
        int e = registerA - (Integer.lowestOneBit(a) ^ d) ^ ((d | d) ^ d & 0x185);
        // As in gcdMix, the long abs plus an offset of at least 1 keeps both operands positive for
        // the Euclid loop.
        long x = Math.abs((long) a) + (e & 0xff) + 1L;
        long y = Math.abs((long) b) + (k2 & 0xff) + 1L;
        while (y != 0) {
            long t = x % y;
            x = y;
            y = t;
        }
        return x ^ (e ^ Integer.rotateLeft(k2, 2) + d);
    }

    /**
     * Splits the first 64 characters, read last to first, into chunks, so joining the chunks gives
     * that prefix reversed: "abc" yields pieces of "cba". A chunk closes when the low two bits of
     * the mixed value are zero, and null or empty text gives an empty array.
     */
    public String[] chunkText(String s) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 430261916;
        int h = bits ^ 0x19a5469c;
        if (s == null) s = "";
        int limit = Math.min(s.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char c = s.charAt(limit - 1 - i);
            h += Integer.highestOneBit(acc) ^ acc;
            int t = state - (h + state);
            Integer.reverseBytes(c);
            for (int k = 0; k < 3; k++) {
                // t - t is zero and + binds before ^, so each round subtracts acc + h; the three
                // rounds take off three times that.
                t -= t - t ^ acc + h;
            }
            state = t - (((seed | h) ^ h & 0x18f) + (t - h));
            for (int k = 3; k >= 0; k--) {
                // Four rounds, k = 3..0. Each compares acc * state, which may wrap, against acc to
                // pick a subtraction or an addition.
                if (acc * state >= acc) {
                    acc -= (state | acc) ^ state & 0xfc ^ h - c;
                } else {
                    acc += state + k;
                }
            }
            acc ^= seed + state;
            sb = sb.append(c);
            if (((Integer.rotateLeft(acc, 29) + h ^ state) & 3) == 0) {
                chunks.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            chunks.add(sb.toString());
        }
        return chunks.toArray(new String[chunks.size()]);
    }

    /**
     * Maps up to 32 ints to one int each. state, t and c carry from element to element, so each
     * output depends on all earlier inputs; null gives an empty array.
     */
    public int[] mixSequence(int[] input) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int t = 430261126;
        int c = bits ^ 0x19a54386;
        int len = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int v = input[i];
            int a = state + Integer.rotateLeft(state, v & 0x1f);
            int m = t ^ (c + v) * 871;
            t = m + ((Integer.reverse(m) ^ c) + (seed + a) * 751);
            for (int j = 3; j > 0; j--) {
                // t ^ t is zero, so the test is simply a != 0; a zero a takes the addition branch
                // on all three rounds.
                if ((t ^ t) != a) {
                    c -= t ^ a ^ (Integer.bitCount(t) ^ t);
                } else {
                    t += t ^ c;
                }
            }
            state = a - ((v ^ c) - (t - seed));
            // + binds before ^, so the output is (rotateLeft(t, 4) + c) ^ state.
            out[i] = Integer.rotateLeft(t, 4) + c ^ state;
        }
        return out;
    }

    /** Split text into chunks based on hash rules. */
    public String[] chunkWords(String s) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int t = 430261119;
        int h = swapped ^ 0x19a5437f;
        if (s == null) s = "";
        int limit = Math.min(s.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            // Characters are taken last to first from the first 64, so joining the chunks gives
            // that prefix reversed.
            char c = s.charAt(limit - 1 - i);
            h = h - Integer.rotateRight(h, (t ^ (Integer.highestOneBit(c) ^ h)) & 0x1f) + Integer.rotateLeft(state, seed & 0x1f);
            for (int k = 0; k < 2; k++) {
                h = (h | state) ^ state & 0x149;
            }
            t = (Integer.reverse(state) ^ state) - (seed + h) * 69;
            sb = sb.append(c);
            // Only bit 2 is tested. A mixed value ending in binary 011 closes a chunk, while one
            // ending in 100 does not.
            if (((Integer.rotateLeft(t, 19) + h ^ state) & 4) == 0) {
                chunks.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            chunks.add(sb.toString());
        }
        return chunks.toArray(new String[chunks.size()]);
    }

    /**
     * Folds up to 32 longs, in order, into one long whose upper half comes from t, mix and h and
     * whose lower half is t; null or empty gives the value of the start constants.
     */
    public long foldLongs(long[] arr) {
        int h = seed;
        int reversed = Integer.reverse(h);
        int t = 430261363;
        int mix = reversed ^ 0x19a54473;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < len; i++) {
            long v = arr[i];
            // Xors the upper half into the lower and keeps the low 32 bits. For example,
            // 0x0000000100000002 folds to 3.
            int folded = (int) (v ^ v >>> 32);
            h += Integer.rotateLeft(t, mix & 0x1f);
            mix = mix + (Integer.reverseBytes(h) ^ t ^ (t + folded) * 819) + ((h | h) ^ h & 0x340);
            for (int k = 0; k < 1; k++) {
                if (Integer.rotateRight(h, seed & 0x1f) < h) {
                    mix -= h ^ h ^ ((t | h) ^ t & 0x3b1);
                } else {
                    h ^= Integer.rotateRight(mix, k & 0x1f) + (Integer.highestOneBit(t) ^ t);
                }
            }
            // Arithmetic shift by the folded value's low five bits; a negative t stays negative.
            t -= t >> (folded & 0x1f);
        }
        return (long) (Integer.rotateLeft(t, 12) + mix ^ h) << 32 ^ t & 0xffffffffL;
    }

    /**
     * Folds up to 16x16 ints row by row, left to right, into one long, skipping null rows.
     */
    public long foldMatrixAlt(int[][] matrix) {
        int h = seed;
        int reversed = Integer.reverse(h);
        int t = 430262019;
        int mix = reversed ^ 0x19a54703;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = matrix[i];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int v = matrix[i][j];
                int base = t + ((h | t) ^ h & 0x25c);
                int currentSeed = seed;
                int u = base - base * currentSeed;
                // The current element is compared with a value derived from the running state to
                // decide whether mix is reduced or rebuilt from h, u and the element.
                if (u + currentSeed <= v) {
                    mix -= (currentSeed + h) * 959 + (h >> (h & 0x1f));
                } else {
                    mix = h * u ^ (v ^ mix) ^ mix;
                }
                // A fresh three-slot array holds the values that the loop below folds into h, one
                // per round.
                int[] vals = new int[3];
                h = (u + mix) * 793;
                t = u ^ (mix ^ u) + mix * h;
                vals[0] = (t + mix) * 977;
                vals[1] = (h | h) ^ h & 0x7f;
                vals[2] = t ^ h;
                for (int k = 0; k < 3; k++) {
                    h ^= ((vals[k] | h) ^ h & 0x2bc) + (t >>> (h & 0x1f));
                }
            }
        }
        // Packs (rotateLeft(t, 13) - mix) ^ h into the upper 32 bits and t, unsigned, into the
        // lower 32.
        return (long) (Integer.rotateLeft(t, 13) - mix ^ h) << 32 ^ t & 0xffffffffL;
    }

    /**
     * Mixes a, b and the seed, then returns the gcd of two positive operands derived from a, b and
     * the mixed values, xored with further mixed bits.
     */
    public long gcdTriple(int a, int b) {
        int c = a ^ b ^ seed;
        int e = Integer.reverseBytes(c) ^ 0x19a545e7;
        for (int i = 0; i < 2; i++) {
            // Two rounds; c is multiplied by a each time, so a = 0 clears c and a = 1 leaves it
            // unchanged.
            c ^= c * a;
            e -= (Integer.bitCount(430261735) ^ e) + ((seed | 0x19a545e7) ^ 0x1c0);
        }
        int shifted = e >> (c & 0x1f) ^ (0x19a545e7 ^ c);
        int sel = ((c | c) ^ c & 0x76) & 3;
        if (sel != 0) {
            if (sel != 1) {
                c += shifted * c;
            } else {
                // The c terms cancel, so c becomes its own highest set bit.
                c ^= Integer.highestOneBit(c) ^ c;
            }
        }
        int f = shifted * shifted - ((shifted | c) ^ shifted & 0x39a);
        int g = shifted - c;
        // As in the other gcd methods, adding at least 1 to a long abs keeps both operands
        // positive, so the loop ends with their gcd.
        long x = Math.abs((long) a) + (c & 0xff) + 1L;
        long y = Math.abs((long) b) + (f & 0xff) + 1L;
        while (y != 0) {
            long t = x % y;
            x = y;
            y = t;
        }
        return x ^ (c ^ Integer.rotateLeft(f, 2) + g);
    }

    /** Mix a value first through {@link MixHasher2}, then with the seed. */
    public int mixWithHelper(int value) {
        // A new MixHasher2 is made on each call, and value enters the result only through its
        // mixValue result.
        int helper = new MixHasher2().mixValue(value);
        int x = this.seed ^ helper;
        int bits = Integer.bitCount(x);
        int h = bits ^ 0x19a54721;
        for (int k = 0; k < 3; k++) {
            // Xoring with bits three times has the same effect as xoring once.
            x ^= bits;
        }
        int currentSeed = this.seed;
        int t = h ^ h >> (currentSeed & 0x1f);
        // The constant cancels under wrapping arithmetic, so u equals helper.
        int u = 430262049 - (430262049 - helper);
        return Integer.rotateLeft(u, 28) + t ^ x - (u + t + (currentSeed ^ x));
    }

    /**
     * Mixes one int with the seed through a fixed three-round loop.
     */
    public int mixSingle(int value) {
        int x = value ^ this.seed;
        int y = Integer.reverseBytes(x) ^ 0x19a5443c;
        int currentSeed = this.seed;
        int t = y + (x ^ currentSeed);
        // The constant and the t terms combine in a fixed order, so the same x and seed always
        // give the same acc.
        int acc = t + (x + t - (430261308 + (t ^ x) - t));
        int rotated = Integer.rotateLeft(x, currentSeed & 0x1f);
        // Three rounds, each rebuilding acc from the previous acc, x, the rotated x and the seed's
        // bit count.
        for (int k = 0; k < 3; k++) {
            int u = acc ^ (Integer.bitCount(this.seed) ^ x) - (x - rotated);
            acc = u + (u + rotated) * 853;
        }
        return x + (x - acc) ^ Integer.rotateLeft(rotated, 27) ^ acc;
    }

    /** Split text into chunks of consecutive characters at hash-chosen boundaries. */
    public List<String> splitChunks(String s) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 430262004;
        int h = bits ^ 0x19a546f4;
        if (s == null) s = "";
        // Reads the first 64 characters in order; a null string acts as empty.
        int limit = Math.min(s.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char c = s.charAt(i);
            int currentSeed = seed;
            h -= h - currentSeed ^ (state ^ state);
            state = ((state + acc) * 373 ^ acc * currentSeed) + (currentSeed ^ h ^ h - c);
            acc -= h - h - (Integer.bitCount(h) ^ state);
            for (int k = 0; k < 2; k++) {
                state -= h * h ^ Integer.rotateLeft(state, state & 0x1f);
            }
            sb = sb.append(c);
            // Only bit 0 is tested, so a chunk closes after this character whenever the mixed
            // value is even.
            if (((Integer.rotateLeft(acc, 17) + h ^ state) & 1) == 0) {
                chunks.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            chunks.add(sb.toString());
        }
        // Returns the ArrayList itself rather than an array; joining its chunks gives back the
        // first 64 characters.
        return chunks;
    }

    /** Group values (up to 32, taken in reverse) into eight hash buckets. */
    public Map<Integer, List<Integer>> groupByBucket(int[] values) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 430261241;
        int h = reversed ^ 0x19a543f9;
        int len = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> groups = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            // The first 32 values are read last to first: for 40 values, indices 31 down to 0 are
            // used.
            int v = values[len - 1 - i];
            h -= (Integer.reverseBytes(h) ^ h) - h * state;
            int shift = v & 0x1f;
            Integer.rotateRight(acc, shift);
            int stateShift = state & 0x1f;
            Integer.rotateLeft(acc, stateShift);
            for (int k = 0; k < 3; k++) {
                // Three rounds, each subtracting state ^ acc from acc.
                acc -= state ^ acc;
            }
            int bitsMix = Integer.bitCount(state) ^ acc;
            acc -= Integer.rotateLeft(h, stateShift) ^ bitsMix;
            int square = acc * acc;
            state ^= square;
            if (square >= acc) {
                state += acc >> shift;
            } else {
                acc += (seed ^ state) + Integer.rotateLeft(acc, h & 0x1f);
            }
            // Masking clears the sign bit, so % 8 always gives 0..7. For example, -1 becomes
            // 2147483647, which lands in bucket 7.
            int bucket = ((Integer.rotateLeft(acc, 13) - h ^ state) & 0x7fffffff) % 8;
            List<Integer> group = groups.get(bucket);
            // A bucket's list is created on first use, so only buckets that receive a value
            // appear, in order of first use.
            if (group == null) {
                group = new ArrayList<>();
                groups.put(bucket, group);
            }
            // The stored value is v ^ h, not v itself, and each list keeps the reversed reading
            // order.
            group.add(v ^ h);
        }
        return groups;
    }

    /** Copy a map, prefixing each key and appending a hash suffix to it. */
    public Map<String, String> prefixKeysAlt(Map<String, String> input, String prefix) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int hash = 430261772;
        int extra = swapped ^ 0x19a5460c;
        Map<String, String> result = new LinkedHashMap<>();
        if (input == null) return result;
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : input.entrySet()) {
            String key = String.valueOf(entry.getKey());
            // Three rounds, k = 3..1, each folding reverse(hash), extra and k into state.
            for (int k = 3; k > 0; k--) {
                state = state ^ (Integer.reverse(hash) ^ state) ^ ((extra | k) ^ extra & 0x53);
            }
            hash = (seed + extra) * 117;
            // The state terms cancel, so state becomes extra.
            state -= state - extra;
            extra = ((extra | hash) ^ hash & 0x1fb) + (hash ^ state);
            // As in prefixKeys, the hex suffix depends on entry order; a null key or value becomes
            // "null", and a repeated built key keeps the later value.
            result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(hash, 8) - extra ^ state), String.valueOf(entry.getValue()));
        }
        return result;
    }

    /** Fold an array of longs (up to 32, taken in reverse) into a single long. */
    public long foldLongsReversed(long[] arr) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int low = 430261823;
        int high = bits ^ 0x19a5463f;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < len; i++) {
            // Reads the first 32 longs last to first, folding each one's halves together as in
            // foldLongs.
            long v = arr[len - 1 - i];
            int folded = (int) (v ^ v >>> 32);
            int t = low - (low * folded ^ (Integer.highestOneBit(seed) ^ high));
            for (int k = 0; k < 3; k++) {
                // Three rounds, each comparing state - k with t to either reduce state or add seed
                // and state to t.
                if (state - k <= t) {
                    state -= (state >> (seed & 0x1f)) + (high >> (folded & 0x1f));
                } else {
                    t += seed + state;
                }
            }
            low = t - Integer.rotateLeft(t, seed & 0x1f);
            int square = low * low;
            int u = high - ((low | high) ^ low & 0x294 ^ square);
            Integer.rotateLeft(u, seed & 0x1f);
            for (int k = 0; k < 2; k++) {
                u ^= Integer.bitCount(u) ^ low;
            }
            int w = u ^ square;
            high = w - ((seed ^ w) - ((state | state) ^ state & 0x18a));
        }
        // Packs (rotateLeft(low, 3) - high) ^ state into the upper 32 bits and low, unsigned, into
        // the lower 32.
        return (long) (Integer.rotateLeft(low, 3) - high ^ state) << 32 ^ low & 0xffffffffL;
    }

    /** Running difference of mixed values, one long per input element (up to 32). */
    public long[] cumulativeLongsAlt(int[] seq) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int low = 430261445;
        int high = swapped ^ 0x19a544c5;
        int total = seq == null ? 0 : Math.min(seq.length, 32);
        long[] out = new long[total];
        // sum starts at zero and only decreases by the packed values, so out[i] is minus the
        // wrapping sum for elements 0..i: packed values 5 and 7 give {-5, -12}.
        long sum = 0L;
        for (int i = 0; i < total; i++) {
            int v = seq[i];
            low += ((high | v) ^ high & 0x31a) - (low + state);
            int currentSeed = seed;
            int t = state + (high + currentSeed);
            high += t + t;
            int rotated = Integer.rotateLeft(t, currentSeed & 0x1f);
            state = rotated ^ rotated * low - (v + rotated) * 859;
            // Three rounds, k = 3..1, each updating high from state, low and high's previous
            // value.
            for (int k = 3; k > 0; k--) {
                high = high - (state ^ low ^ (Integer.lowestOneBit(state) ^ high)) ^ low >> (low & 0x1f);
            }
            sum -= (long) (Integer.rotateLeft(low, 1) + high ^ state) << 32 ^ low & 0xffffffffL;
            out[i] = sum;
        }
        return out;
    }

    /** Split reversed text into chunks at hash-chosen boundaries. */
    public List<String> splitChunksReversed(String s) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 430261994;
        int h = reversed ^ 0x19a546ea;
        if (s == null) s = "";
        int limit = Math.min(s.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            // Characters are taken last to first from the first 64, so joining the chunks gives
            // that prefix reversed.
            char c = s.charAt(limit - 1 - i);
            state += h ^ h;
            if ((h ^ state) == 5) {
                acc = Integer.rotateLeft(state, h & 0x1f);
            } else {
                h += Integer.bitCount(h) ^ state;
            }
            int t = acc - ((acc | h) ^ acc & 0xa4);
            h = h * state - (seed * state - (Integer.highestOneBit(state) ^ t));
            acc = t ^ (t + h ^ (Integer.highestOneBit(state) ^ state));
            sb = sb.append(c);
            // Bits 1 and 2 are tested together. A value ending in binary 001 closes a chunk, while
            // one ending in 010 or 100 does not.
            if (((Integer.rotateLeft(acc, 29) - h ^ state) & 6) == 0) {
                chunks.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            chunks.add(sb.toString());
        }
        return chunks;
    }

    /** Spread the characters of a string (up to 64) over 13 hash-chosen counters. */
    public int[] charHistogram(String s) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 430261744;
        int h = swapped ^ 0x19a545f0;
        if (s == null) s = "";
        int limit = Math.min(s.length(), 64);
        // Thirteen counters, all zero for null or empty text.
        int[] counts = new int[13];
        for (int i = 0; i < limit; i++) {
            char c = s.charAt(i);
            int currentSeed = seed;
            int t = h - (currentSeed ^ h ^ h << (currentSeed & 0x1f));
            // Three rounds, k = 2..0. Each compares state rotated by k with acc to either rebuild
            // state or grow t.
            for (int k = 2; k >= 0; k--) {
                if (Integer.rotateRight(state, k & 0x1f) < acc) {
                    state = (state >>> (t & 0x1f)) + ((acc | t) ^ acc & 0x1e4);
                } else {
                    t += (state + t) * 897;
                }
            }
            // Masked to 0..3, so one of the four numbered cases runs for each character.
            int sel = (Integer.reverse(acc) ^ t) & 3;
            switch (sel) {
                case 0:
                    state -= Integer.rotateRight(acc, c & 0x1f) ^ state * acc;
                    break;
                case 1:
                    t ^= (acc >>> (state & 0x1f)) - (acc >>> (c & 0x1f));
                    break;
                case 2:
                    acc += Integer.bitCount(seed) ^ t ^ (t + acc) * 893;
                    break;
                case 3:
                    acc ^= (acc + acc) * 629;
                    break;
                default:
                    state ^= (state | c) ^ state & 0xe4;
                    break;
            }
            h = state - t - (c + acc) * 593;
            acc -= h * acc;
            // Masking clears the sign bit, so the index is 0..12. Each character adds (h & 3) + 1,
            // which is 1 to 4; for example, h = 6 adds 3, so the counters total between the number
            // of characters read and four times that number.
            counts[((Integer.rotateLeft(acc, 29) + h ^ state) & 0x7fffffff) % 13] += (h & 3) + 1;
        }
        return counts;
    }
}
