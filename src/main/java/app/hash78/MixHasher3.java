/*
 * Turns ints, longs, byte and int arrays, int matrices, strings and string maps into scrambled
 * values, using wrapping 32-bit arithmetic whose starting point is the public seed field. The
 * methods are independent of one another: each starts its locals from seed and a fixed constant,
 * runs its own mixing rounds per input element, and returns a new array, list, map, string or
 * number without writing any field, so calls may come in any order. Inputs are capped at 32 array
 * elements, 64 characters or rounds, or 16 by 16 matrix cells, and null inputs count as empty.
 * Many 64-bit results pack a mixed word in the high half and the final k, unsigned, in the low
 * half.
 */
package app.hash78;

import app.hash130.HashMixer5;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/** Integer, string and collection mixing helpers driven by a mutable seed. */
public final class MixHasher3 {
    /**
     * Every method reads this value many times during a call rather than copying it once, so the
     * same input gives the same output only while seed stays unchanged, including for the whole
     * length of a call.
     */
    public int seed = 961_121;
    /**
     * Being final, it is set once by the constructor and cannot change afterwards.
     */
    public final long tag;

    public MixHasher3() {
        tag = 978_101_542L;
    }

    /**
     * Only the low five bits of each input are used, as the shift amount sh, so at the same
     * position 3 and 35 steer the mix identically. The state, h and k carry from element to
     * element, so each output depends on every earlier element. The outputs are then sorted, which
     * breaks the link between an output and its input position.
     */
    public int[] mixIntsSorted(int[] nums, boolean descending) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int k = 978_102_193;
        int h = reversed ^ 0x3A4CA7B1;
        // Null gives m = 0 and an empty result; longer arrays are cut to their first 32 elements.
        int m = nums == null ? 0 : Math.min(nums.length, 32);
        int[] out = new int[m];

        for (int i = 0; i < m; i++) {
            int sh = nums[i] & 31;

            state = (state ^ state << sh) + ((seed | k) ^ k & 0x3D4);

            for (int r = 0; r < 3; r++) {
                // Three rounds feed h back into itself. The rotation distance comes from seed
                // alone, so within one call it is the same in every round and every element.
                if (Integer.rotateRight(h, seed & 31) >= h) h ^= h * state;
                else h = state * state - (h + state) * 25;
            }

            // Compares the rotated k with k as signed ints. The result decides whether k is
            // rebuilt from state and h, or whether state absorbs seed's highest one-bit and k.
            if (Integer.rotateLeft(k, sh) > k) {
                int t = k ^ state - state;
                k = t ^ (h + t) * 553;
            } else {
                state += (k ^ k) + (Integer.highestOneBit(seed) ^ k);
            }

            k += k - k;
            out[i] = Integer.rotateLeft(k, 7) + h ^ state;
        }

        // Selection sort: for each position i it scans the rest for the smallest value, or the
        // largest when descending, and swaps it in. Strict comparisons keep the first of equal
        // values as best. For example, {5, -2, 9} ascending picks -2 at i = 0 and gives {-2, 5,
        // 9}. For 32 elements there are at most 496 comparisons.
        for (int i = 0; i < m; i++) {
            int best = i;
            for (int j = i + 1; j < m; j++) {
                if (descending) {
                    if (out[j] > out[best]) best = j;
                } else {
                    if (out[j] < out[best]) best = j;
                }
            }
            int t = out[i];
            out[i] = out[best];
            out[best] = t;
        }

        return out;
    }

    /**
     * Mixes a count into up to 64 packed 64-bit values.
     */
    public List<Long> mixLongs(int x) {
        // h binds the count x to seed, so x both starts the mix and sets how many values come out.
        int h = seed ^ x;
        int reversed = Integer.reverseBytes(h);
        int k = 978_101_972;
        int g = reversed ^ 0x3A4CA6D4;
        List<Long> out = new ArrayList<>();
        // Negative counts give no rounds and an empty list, and large counts are clamped, so x =
        // -5 yields none and x = 100 yields 64 entries.
        int rounds = Math.min(64, Math.max(0, x));

        for (int i = 0; i < rounds; i++) {
            k ^= (Integer.highestOneBit(h) ^ h) - (k ^ k);
            g -= (Integer.reverse(g) ^ g) + (h << (i & 31));

            // Masking with 3 keeps sel in 0..3. Each value picks one update to h or k, chosen from
            // g and seed.
            int sel = ((g | seed) ^ g & 0x313) & 3;
            if (sel == 0) h ^= h - h;
            else if (sel == 1) h += k - seed + ((seed | k) ^ k & 0x56);
            else if (sel == 2) k <<= k & 31;
            else if (sel == 3) h ^= Integer.highestOneBit(seed) ^ g;
            else g ^= Integer.lowestOneBit(g);

            h += Integer.rotateLeft(h, g & 31) - (h >> (seed & 31));

            // The inner passes run with j = 1 and then j = 0, so the g * j term reaches k only on
            // the first pass.
            for (int j = 1; j >= 0; j--) {
                h += k >> (h & 31);
                k ^= (Integer.highestOneBit(k) ^ h) - g * j;
            }

            // The mixed word is widened and shifted into the high 32 bits, and k is masked to
            // 0xFFFFFFFF so its sign does not spread into the high half. For example, a high word
            // of 1 and k = -1 give 0x1FFFFFFFF.
            long merged = (long) (Integer.rotateLeft(k, 3) + g ^ h) << 32 ^ k & 0xFFFFFFFFL;
            out.add(merged);
        }

        return out;
    }

    /**
     * Hashes two ints into a checksum long, folding in a Euclid-style gcd loop.
     */
    public long gcdMix(int a, int b) {
        // h is the same if a and b are swapped, and so are k, m, p and q, which come only from h
        // and seed. The final gcd still differs, because a is paired with q and b with k.
        int h = a ^ b ^ seed;
        int reversed = Integer.reverseBytes(h);
        int k = 978_102_025;
        int g = reversed ^ 0x3A4CA709;
        int m = g ^ Integer.rotateLeft(h, g & 31);

        // Two rounds fold h and k into m, multiplying by 327 each time.
        for (int i = 0; i < 2; i++) {
            k ^= h ^ k;
            m ^= (h + k) * 327;
        }

        int p = m + (k * seed - (m ^ seed));
        int q = h - ((seed | p) ^ p & 0x123 ^ (h + h) * 667);

        // The value is widened to long before Math.abs, so Integer.MIN_VALUE gives 2147483648
        // instead of overflowing. Adding a mixed byte plus 1 makes both operands at least 1, so
        // the loop starts with a nonzero divisor.
        long x = Math.abs((long) a) + (q & 255) + 1L;
        long y = Math.abs((long) b) + (k & 255) + 1L;
        long tmp;
        // Euclid's algorithm leaves x as the gcd of the two adjusted operands. For example, x = 12
        // and y = 18 pass through (18, 12), (12, 6) and (6, 0), leaving 6.
        while (y != 0) { tmp = x; x = y; y = tmp % y; }
        // The int expression is sign-extended to long before the XOR, so a negative mix flips all
        // upper 32 bits of the gcd.
        return x ^ (q ^ Integer.rotateLeft(k, 6) + p);
    }

    /**
     * Mixes a count into packed 64-bit values, driven by a countdown index.
     */
    public List<Long> mixLongsReverse(int x) {
        // g starts from the population count of seed ^ x rather than from its bits, so g's start
        // depends only on how many bits are set.
        int h = seed ^ x;
        int bits = Integer.bitCount(h);
        int k = 978_102_476;
        int g = bits ^ 0x3A4CA8CC;
        List<Long> out = new ArrayList<>();
        // Same clamp as the other list producers: 0 to 64 rounds.
        int rounds = Math.min(64, Math.max(0, x));

        for (int i = 0; i < rounds; i++) {
            // idx counts down. For rounds = 3 it takes the values 2, 1 and 0, so in the last round
            // highestOneBit(idx) is 0 and rotateLeft(k, 0) leaves k unchanged.
            int idx = rounds - 1 - i;
            if (Integer.rotateRight(h, seed & 31) > g) {
                g ^= Integer.rotateLeft(k, idx & 31);
                h += ((h | seed) ^ h & 0x27) + (g >>> (seed & 31));
            } else {
                h += h - k;
            }
            k = (k ^ k - k) + (g & 0x16 ^ (g | idx));
            g = (Integer.reverse(seed) ^ k) * k - (Integer.highestOneBit(idx) ^ h);

            // Packs the rounds in the same layout as mixLongs, using a rotation of 25 for the high
            // word.
            long merged = (long) (Integer.rotateLeft(k, 25) + g ^ h) << 32 ^ k & 0xFFFFFFFFL;
            out.add(merged);
        }

        return out;
    }

    /**
     * A two-bit selector built from q and seed picks one of four updates to q or z. After that, p,
     * x and y are derived in sequence and folded into one int.
     */
    public int mixInt(int n) {
        int q = seed ^ n;
        int m = Integer.reverseBytes(q);
        int z = 978_101_610;
        int h = m ^ 0x3A4CA56A;

        int sel = ((q | seed) ^ q & 0x44) & 3;
        if (sel == 0) q ^= h - z;
        else if (sel == 1) z = z - (Integer.rotateLeft(q, seed & 31) - m);
        else if (sel == 2) z = z + (Integer.reverseBytes(seed) ^ h);
        else q = q + z ^ Integer.rotateRight(z, n & 31);

        int t = ((z | q) ^ z & 0x121) + z * z;
        int u = t - Integer.rotateRight(t, q & 31);

        int p = z + u - (q ^ seed);
        int r = u + u ^ q - p;
        int x = q + (((n | q) ^ q & 0x397) - (r - seed));
        int y;

        // The product r * x wraps on overflow. When it happens to equal p, y comes straight from p
        // and seed; otherwise p absorbs a shifted r.
        if (r * x != p) {
            p += r >>> (seed & 31);
            y = r - (Integer.highestOneBit(x) ^ x);
        } else {
            y = p ^ seed;
        }

        return Integer.rotateLeft(p, 8) ^ x ^ y;
    }

    /**
     * Returns a running checksum per number, accumulated by subtraction.
     */
    public long[] accumulateLongs(int[] x) {
        // Each entry is the accumulator after subtracting that element's packed value, so out[i]
        // is minus the sum of packed values 0..i, modulo 2^64. For example, packed values 5 and
        // then 3 give entries -5 and -8.
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int k = 978_102_280;
        int h = reversed ^ 0x3A4CA808;
        int n = x == null ? 0 : Math.min(x.length, 32);
        long[] out = new long[n];
        long acc = 0;

        for (int i = 0; i < n; i++) {
            int v = x[i];
            int d = k - (((k | v) ^ k & 0x195) - (state + state));
            // state advances by d + v only when this signed comparison holds; otherwise it carries
            // over unchanged to the mixing below.
            if ((d ^ state) >= d) state += d - d + (d + v);

            int m = (state + seed) * 495 + seed * state;
            h ^= Integer.rotateLeft(m, h & 31) - Integer.rotateLeft(h, seed & 31);
            k = Integer.rotateLeft(m, state & 31) + (h - v) ^ m;

            // The shift is applied to the long, so no high-word bits are lost, and the subtraction
            // wraps modulo 2^64.
            acc -= (long) (Integer.rotateLeft(k, 22) - h ^ state) << 32 ^ k & 0xFFFFFFFFL;
            out[i] = acc;
        }

        return out;
    }

    /**
     * Per element, a selector update, four rounds on h and a rebuild of k and state all feed
     * forward, so out[i] depends on every earlier element. Unlike the sort methods, outputs keep
     * input order.
     */
    public int[] mixInts(int[] nums) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int k = 978_101_998;
        int h = reversed ^ 0x3A4CA6EE;
        int n = nums == null ? 0 : Math.min(nums.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int x = nums[i];

            // The selector is masked to 0..3. Cases 0 and 1 change k, and cases 2 and 3 change h;
            // only case 3 adds the input x.
            int sel = ((k | state) ^ k & 0x159) & 3;
            if (sel == 0) k -= ((state | h) ^ state & 0x118) - Integer.rotateRight(state, k & 31);
            else if (sel == 1) k ^= k * h;
            else if (sel == 2) h ^= (h | state) ^ h & 0x1BA;
            else h += state + x;

            int m = state + (k + x) * 827;

            // Each of the four rounds checks a wrapping product against h to decide whether h
            // absorbs its byte-reversed self or is replaced by m ^ h's mix.
            for (int j = 0; j < 4; j++) {
                if ((h + h) * 573 <= h) h += Integer.reverseBytes(h) ^ h;
                else h ^= m ^ h;
            }

            int d = h - seed;
            k = Integer.rotateRight(h, d & 31);
            state = (d + h) * 135 ^ (Integer.reverseBytes(x) ^ h);
            out[i] = Integer.rotateLeft(k, 30) ^ state ^ h;
        }

        return out;
    }

    /**
     * Alternate 64-bit mix driven by a countdown index.
     */
    public List<Long> mixLongsAlt(int x) {
        // Like mixLongsReverse, it walks a countdown index t, but it chooses branches from d and t
        // instead of a rotation test.
        int h = seed ^ x;
        int reversed = Integer.reverse(h);
        int k = 978_101_889;
        int g = reversed ^ 0x3A4CA681;
        List<Long> out = new ArrayList<>();
        // Same clamp: 0 to 64 outputs.
        int m = Math.min(64, Math.max(0, x));

        for (int i = 0; i < m; i++) {
            int t = m - 1 - i;
            int d = h + (k >>> (g & 31));
            k = k + (g ^ g) + ((d | seed) ^ d & 0x7F);
            g += (g | t) ^ g & 0x252;

            // sel is 0..3. The final else handles both 2 and 3.
            int sel = (d ^ t) & 3;
            if (sel == 0) k += seed + k + (k + g) * 737;
            else if (sel == 1) g ^= (Integer.reverse(t) ^ d) - (d - k);
            else g -= d >>> (k & 31) ^ (d + k) * 215;

            h = (t + g) * 395 - (d + g);
            // Packs with a rotation of 16 for the high word, and k unsigned in the low word.
            long merged = (long) (Integer.rotateLeft(k, 16) + g ^ h) << 32 ^ k & 0xFFFFFFFFL;
            out.add(merged);
        }

        return out;
    }

    /**
     * Splits the reversed string into chunks, closing a chunk whenever the mixed state has a zero low bit.
     */
    public List<String> splitHashed(String s) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int k = 978_101_965;
        int h = bits ^ 0x3A4CA6CD;
        // Null becomes "", which gives zero iterations and an empty list.
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            // Characters are read from index n - 1 back to 0, so the chunks are pieces of the
            // reversed first n characters. For "abc" the order is c, b, a, and joining the chunks
            // gives "cba".
            char ch = s.charAt(n - 1 - i);
            int m = (k + seed) * 619 - (k + seed);
            int d = state * state ^ h - ch;

            if ((d + seed) * 979 > h) {
                d = h - d;
                m ^= (m | seed) ^ m & 0x148 ^ (Integer.highestOneBit(ch) ^ h);
            } else {
                h ^= (m | m) ^ m & 0xCA ^ m * ch;
            }

            k = Integer.rotateLeft(h, d & 31) ^ m;
            state = d ^ k * h;
            h ^= state + h;
            cur.append(ch);

            // A chunk closes whenever the low bit of this mix is zero, so chunk lengths vary with
            // seed and content.
            if (((Integer.rotateLeft(k, 6) - h ^ state) & 1) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        // Characters left after the last close become one final chunk, so no processed character
        // is dropped and no chunk is empty.
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * q binds n to seed. g and x start from fixed rotations and masks of the k constant, and two
     * rounds then update either g or k.
     */
    public int foldInt(int n) {
        int q = seed ^ n;
        int reversed = Integer.reverseBytes(q);
        int k = 978_102_157;
        int g = (reversed ^ 0x3A4CA78D)
                + (Integer.rotateRight(978_102_157, 13) ^ (Integer.lowestOneBit(978_102_157) ^ q));

        int d = q + (978_102_157 - n);
        int x = d ^ (d ^ 0x3A4CA78D);

        for (int i = 0; i < 2; i++) {
            if ((seed + g) * 677 < 17) g ^= k ^ x;
            else k += (g + g) * 213 - ((g | x) ^ g & 0x2CE);
        }

        int p = x ^ seed;
        // k * n equals k when n is 1, for example, and then the else branch adds rotateLeft(x, 1)
        // to p instead of rebuilding k.
        if (k * n != k) k = k - ((p | p) ^ p & 0x5F) + (Integer.reverseBytes(seed) ^ x ^ x + x);
        else p += Integer.rotateLeft(x, n & 31);

        return Integer.rotateLeft(k, 6) + p ^ x;
    }

    /**
     * h starts from key ^ seed and produces one output byte per input byte, up to 32. Because k
     * and g carry over, each output byte depends on all earlier bytes.
     */
    public byte[] mixBytes(byte[] b, int key) {
        int h = key ^ seed;
        int reversed = Integer.reverseBytes(h);
        int k = 978_102_202;
        int g = reversed ^ 0x3A4CA7BA;
        int n = b == null ? 0 : Math.min(b.length, 32);
        byte[] out = new byte[n];

        for (int i = 0; i < n; i++) {
            byte v = b[i];

            // Three passes, with j = 3, 2 and 1. Each either resets g from h and k or subtracts a
            // k-derived term.
            for (int j = 3; j > 0; j--) {
                if ((h ^ g) <= j) g = h - k;
                else g -= k + k ^ k * j;
            }

            // The addition binds before the mask, so sel is (k + g) & 3. The else covers both 2
            // and 3.
            int sel = 3 & k + g;
            int m;
            if (sel == 0) m = g + (Integer.reverseBytes(h) ^ k);
            else if (sel == 1) m = g ^ g << (k & 31);
            else m = g - (g ^ h);

            // The byte is sign-extended, so v & 31 still falls in 0..31; for example, a byte of -1
            // gives a shift of 31.
            int d = k + ((k << (v & 31)) - (seed + h) * 633);
            int e = m + ((d >>> (d & 31)) + (d >> (m & 31)));
            k = d + ((e | d) ^ e & 0x1AD);
            int f = e ^ (k + k) * 159;
            g = f + (k - f + (Integer.reverse(f) ^ f));

            // The cast keeps only the low 8 bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(k, 17) + g ^ h);
        }

        return out;
    }

    /**
     * Values are read last to first. Each long is folded to 32 bits by XORing its halves, so
     * 0x0000000100000002 becomes 3.
     */
    public long foldLongs(long[] values) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int k = 978_101_676;
        int h = bits ^ 0x3A4CA5AC;
        int n = values == null ? 0 : Math.min(values.length, 32);

        for (int i = 0; i < n; i++) {
            long v = values[n - 1 - i];
            k = (int) (v ^ v >>> 32) + state - (h + state) * 661 ^ (Integer.reverse(h) ^ h);

            // Two passes with j = 1 and then 0. Which state update runs depends on a wrapping
            // product compared with h.
            for (int j = 1; j >= 0; j--) {
                if ((h + k) * 321 < h) state = state & 0x2FD ^ (state | state) ^ (h ^ k);
                else state = k - j - (k >> (h & 31));
            }

            h = state - state;
        }

        // With null or empty input the loop is skipped, and the result comes only from seed and
        // the starting constants.
        return (long) (Integer.rotateLeft(k, 4) - h ^ state) << 32 ^ k & 0xFFFFFFFFL;
    }

    /**
     * Reads characters in forward order and closes a chunk when the low bit of the mix is zero. A
     * trailing partial chunk is kept, so joining the chunks gives the first n characters.
     */
    public List<String> splitString(String s) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int k = 978_102_515;
        int h = reversed ^ 0x3A4CA8F3;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            // The selector comes from seed's bit count and the running state. The final else
            // covers both 2 and 3.
            int sel = (Integer.bitCount(seed) ^ state) & 3;

            if (sel == 0) h += state ^ state;
            else if (sel == 1) state += k + k - k * ch;
            else k += state - state + ((h | h) ^ h & 0x384);

            int d = h - k * h;
            state += d * ch;
            h = d - ((state + d) * 267 ^ (d ^ ch));
            k -= Integer.rotateLeft(k, state & 31);
            cur.append(ch);

            if (((Integer.rotateLeft(k, 15) - h ^ state) & 1) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Each output comes from the running state, h and k, so it depends on all earlier inputs. The
     * array is then sorted, so positions no longer match the inputs.
     */
    public int[] sortMixed(int[] nums, boolean descending) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int k = 978_101_897;
        int h = reversed ^ 0x3A4CA689;
        int n = nums == null ? 0 : Math.min(nums.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int x = nums[i];
            int d = h + (state >>> (k & 31));

            k ^= d * d;
            int m = (state ^ x) + d * seed;
            h = m ^ seed;
            state = m + (m + m);
            out[i] = Integer.rotateLeft(k, 4) - h ^ state;
        }

        // simple insertion sort on final outputs
        for (int i = 1; i < n; i++) {
            int v = out[i];
            int j = i - 1;
            // The descending flag flips the comparison. Equal values are not shifted past each
            // other, so the sort is stable. For example, ascending {3, 1, 2} becomes {1, 3, 2} at
            // i = 1 and {1, 2, 3} at i = 2.
            while (j >= 0 && (descending ? out[j] < v : out[j] > v)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = v;
        }

        return out;
    }

    /**
     * Works like splitHashed, reading characters from last to first. A chunk closes only when the
     * low three bits of the mix are zero, which tends to give longer chunks.
     */
    public List<String> chunkString(String s) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int k = 978_101_624;
        int h = bits ^ 0x3A4CA578;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            int d = state ^ (Integer.lowestOneBit(k) ^ k);
            state = d - ((k | seed) ^ k & 0x16B);

            // Subtraction binds before the mask, so the switch value is (state - seed) & 3, in the
            // range 0..3. The default handles 3.
            switch (state - seed & 3) {
                case 0: k = h - k; break;
                case 1: state ^= (state ^ k) - (state + h) * 547; break;
                case 2: state = (h >>> (state & 31)) - Integer.rotateRight(h, ch & 31); break;
                default: h ^= Integer.rotateLeft(state, ch & 31);
            }

            // lowestOneBit(ch) is zero only for the character with code 0. For other characters it
            // is the lowest set bit of the code.
            k ^= Integer.lowestOneBit(ch) ^ h;
            cur.append(ch);

            if (((Integer.rotateLeft(k, 3) - h ^ state) & 7) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Spreads up to 32 inputs over buckets 0, 1 and 2. Each stores x ^ h, not the raw input.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] nums) {
        int state = seed;
        int h = Integer.bitCount(state) ^ 0x3A4CA5D3;
        int n = nums == null ? 0 : Math.min(nums.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            int x = nums[i];
            state += state - h + (state + seed);
            int d = 978_101_715 + state;
            h = state - x;

            // The switch value (978_101_715 - seed) & 3 depends only on seed, so for a given seed
            // every element takes the same case.
            switch (978_101_715 - seed & 3) {
                case 0: state += h + state; break;
                case 1: state -= (seed + state) * 201; break;
                default: h = d * 945;
            }

            // Clearing the sign bit keeps the value nonnegative before the remainder, because
            // Java's % keeps the dividend's sign (-7 % 3 is -1).
            int bucket = (Integer.rotateLeft(978_101_715, 16) + h ^ state) & 0x7FFFFFFF;
            bucket = bucket % 3;
            // With a LinkedHashMap, bucket keys appear in the order they are first used, and only
            // buckets that receive an element are present. Each list keeps input order.
            List<Integer> list = out.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                out.put(bucket, list);
            }
            list.add(x ^ h);
        }

        return out;
    }

    /**
     * Two four-round loops mix h and state. The input enters only as the rotation amount x & 31 at
     * the end, so inputs with the same low five bits behave alike once earlier elements match.
     */
    public int[] transformInts(int[] nums) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int k = 978_101_618;
        int h = bits ^ 0x3A4CA572;
        int n = nums == null ? 0 : Math.min(nums.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int x = nums[i];

            for (int j = 0; j < 4; j++) {
                int t = h + (k + k);
                h = t - ((state | t) ^ state & 0x18F);
            }

            int m = (Integer.bitCount(k) ^ k) + k * state;
            state += ((state | h) ^ state & 0x78) + (m + h) * 621;

            for (int j = 0; j < 4; j++) {
                state = m - state;
                h = h * state - (h >> (m & 31));
            }

            h -= Integer.rotateRight(m, x & 31) ^ ((h | m) ^ h & 0x1D4);
            k = (seed ^ h) - (state - state) + m;
            out[i] = Integer.rotateLeft(k, 5) - h ^ state;
        }

        return out;
    }

    /**
     * Each entry is the wrapping 64-bit sum of the packed values so far; for example, packed
     * values 4 and then 7 give entries 4 and 11.
     */
    public long[] cumulativeHashes(int[] nums) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int k = 978_101_592;
        int h = reversed ^ 0x3A4CA558;
        int n = nums == null ? 0 : Math.min(nums.length, 32);
        long[] out = new long[n];
        long acc = 0;

        for (int i = 0; i < n; i++) {
            int x = nums[i];
            int v = (k + h) * 833;

            // In each of the four rounds, h either absorbs a shifted state and v, or is reset from
            // seed and state.
            for (int j = 0; j < 4; j++) {
                if (Integer.rotateRight(h, state & 31) >= h) {
                    h ^= (state >> (h & 31)) - v * h;
                } else {
                    h = (seed + state) * 575;
                }
            }

            state += (v | h) ^ v & 0x130;
            k = v - (v - v + Integer.rotateRight(v, state & 31));
            acc += (long) (Integer.rotateLeft(k, 24) + h ^ state) << 32 ^ k & 0xFFFFFFFFL;
            out[i] = acc;
        }

        return out;
    }

    /**
     * Builds mixed outputs through a chain of state, h and k, then orders them with the same
     * selection sort as mixIntsSorted.
     */
    public int[] selectionSortMixed(int[] nums, boolean descending) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int k = 978_102_447;
        int h = bits ^ 0x3A4CA8AF;
        int n = nums == null ? 0 : Math.min(nums.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int x = nums[i];
            // sides is state shifted right, unsigned, by a distance taken from k. It feeds both
            // the update to h and the branch test.
            int sides = state >>> (k & 31);
            h -= (h >>> (sides & 31)) - (sides + sides) * 883;

            // The shift is signed, so a negative sides stays negative and compares below most
            // values of h.
            if (sides >> (x & 31) < h) {
                k = sides + (x + h + (seed + h));
                state += state >>> (k & 31) ^ ((state | state) ^ state & 0xFD);
            } else {
                k = sides - (seed + h);
            }

            int m = state ^ (h ^ state);
            int r = m - (m + m - (h << (seed & 31)));

            // Three rounds mix r with k and seed, each using the previous r as the source of its
            // shift distance.
            for (int j = 0; j < 3; j++) {
                int del = r + (k + seed) * 763;
                r = del ^ h >>> (del & 31);
            }

            state = r + (h * h + ((seed | k) ^ k & 0x2DD));
            out[i] = Integer.rotateLeft(k, 18) ^ state ^ h;
        }

        for (int i = 0; i < n; i++) {
            int best = i;
            for (int j = i + 1; j < n; j++) {
                if (descending) {
                    if (out[j] > out[best]) best = j;
                } else {
                    if (out[j] < out[best]) best = j;
                }
            }
            int t = out[i];
            out[i] = out[best];
            out[best] = t;
        }

        return out;
    }

    /**
     * At most 16 rows and 16 columns per row are read. Null rows are skipped, and rows may differ
     * in length.
     */
    public long foldMatrix(int[][] matrix) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int k = 978_101_716;
        int h = bits ^ 0x3A4CA5D4;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);

        for (int i = 0; i < rows; i++) {
            if (matrix[i] == null) continue;
            int cols = Math.min(matrix[i].length, 16);

            for (int j = 0; j < cols; j++) {
                // Each row is read from its last kept column back to the first.
                int x = matrix[i][cols - 1 - j];

                for (int r = 0; r < 4; r++) {
                    if ((h ^ state) < k) state = state + h - Integer.rotateRight(h, k & 31);
                    else k += h * k ^ k - h;
                }

                for (int r = 0; r < 2; r++) h += seed ^ k;

                int m = state + (k + (k - state) - seed - (h + seed) * 483);
                state = m - (m - seed ^ x + m);
                k = h >>> (h & 31);
            }
        }

        // The final state, h and k are packed with a rotation of 7 for the high word.
        return (long) (Integer.rotateLeft(k, 7) + h ^ state) << 32 ^ k & 0xFFFFFFFFL;
    }

    /**
     * q binds a, b and seed; its bit count starts g and h. k then runs three rounds that double it
     * and subtract q - h.
     */
    public int combineInts(int a, int b) {
        int q = b ^ a ^ seed;
        int bits = Integer.bitCount(q);
        int k = 978_101_565;
        int g = bits ^ 0x3A4CA53D;
        int h = g + ((seed + 978_101_565) * 253 ^ g >> 29);

        Integer.lowestOneBit(h);
        Integer.rotateLeft(978_101_565, q & 31);

        // Each round sets k to 2k - (q - h), wrapping on overflow.
        for (int i = 0; i < 3; i++) k = k + k - (q - h);

        int p = a | k;
        int m = h ^ (k + h ^ (k & 0x256 ^ p));
        int r = m + ((Integer.highestOneBit(m) ^ q) - (Integer.reverseBytes(seed) ^ m));
        return q ^ Integer.rotateLeft(k, 24) + ((p ^ k & 9) + (k - r) ^ r);
    }

    /**
     * Values are read first to last. Each long's halves are XORed into l, which drives four rounds
     * on m and state.
     */
    public long foldLongsB(long[] values) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int k = 978_102_520;
        int h = bits ^ 0x3A4CA8F8;
        int n = values == null ? 0 : Math.min(values.length, 32);

        for (int i = 0; i < n; i++) {
            long v = values[i];
            int l = (int) (v ^ v >>> 32);
            k -= h * state;
            int m = h + (state + h);

            // Four rounds: m is rebuilt from itself and l, and state absorbs a shifted m and the
            // product k * state.
            for (int j = 0; j < 4; j++) {
                m = (m + l) * 839 ^ (m + m) * 881;
                state -= (m >> (seed & 31)) - k * state;
            }

            h = state + k - (k >>> (l & 31)) - (state & 0xC4 ^ (l | state));
            state = k + k - ((k | k) ^ k & 0xAA);
        }

        return (long) (Integer.rotateLeft(k, 2) + h ^ state) << 32 ^ k & 0xFFFFFFFFL;
    }

    /**
     * q binds a, b and seed. Two countdown loops update k and q before the final combine.
     */
    public int mixPair(int a, int b) {
        int q = b ^ a ^ seed;
        int bits = Integer.bitCount(q);
        int k = 978_101_881;
        int g = bits ^ 0x3A4CA679;

        for (int i = 4; i > 0; i--) {
            // The first update runs only when k - q is exactly 20; otherwise q absorbs g, k and
            // the round index.
            if (k - q == 20) k ^= q - seed;
            else q -= g - k - (g - i);
        }

        for (int i = 1; i >= 0; i--) {
            if ((k + i) * 625 >= i) k -= q << (g & 31) ^ seed + k;
            else q = (seed + q) * 5 - (q - q);
        }

        int m = g - (q ^ k) ^ Integer.rotateRight(q, seed & 31);
        int r = Integer.rotateLeft(q, q & 31) + k * k;
        // highestOneBit(a) adds a's top set bit: 0 for a = 0, and Integer.MIN_VALUE for any
        // negative a.
        return Integer.highestOneBit(a) ^ m ^ m ^ (q - (m - q) ^ Integer.rotateLeft(r, 2));
    }

    /**
     * Copies every entry of m into a new LinkedHashMap in m's iteration order. Each new key is the
     * prefix, the original key and a hex mix. The running state carries from entry to entry, so a
     * key's suffix depends on the entries before it.
     */
    public Map<String, String> rekeyMap(Map<String, String> m, String prefix) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int k = 978_102_023;
        int h = reversed ^ 0x3A4CA707;
        Map<String, String> out = new LinkedHashMap<>();
        // A null map yields an empty map, and a null prefix is treated as "".
        if (m == null) return out;
        if (prefix == null) prefix = "";

        for (Map.Entry<String, String> e : m.entrySet()) {
            // String.valueOf turns a null key or value into the text "null".
            String key = String.valueOf(e.getKey());
            // The key's hashCode is masked to 0..31 for use as a rotation and shift distance.
            int r = key.hashCode() & 31;

            state += Integer.rotateRight(h, r) + (k + seed) * 239;

            for (int j = 1; j > 0; j--) {
                if (seed * state < state) {
                    h -= state >> r;
                }
            }

            k = seed ^ state;

            String v = String.valueOf(e.getValue());
            // toHexString writes the mix unsigned in lowercase, with no leading zeros; for
            // example, -1 becomes "ffffffff". If two entries produce the same new key, the later
            // one replaces the earlier.
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(k, 24) - h ^ state), v);
        }

        return out;
    }

    /**
     * Builds mixed outputs through a chain of state, h and k, then sorts them with the same stable
     * insertion sort as sortMixed.
     */
    public int[] insertionSortMixed(int[] nums, boolean descending) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int k = 978_102_362;
        int h = reversed ^ 0x3A4CA85A;
        int n = nums == null ? 0 : Math.min(nums.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int x = nums[i];

            // Each of the four rounds either rebuilds h from state and x or advances state,
            // depending on a rotation of state compared with the round index j.
            for (int j = 0; j < 4; j++) {
                if (Integer.rotateRight(state, seed & 31) <= j) h = (state + x) * 453 + (Integer.reverse(x) ^ state);
                else state += (h >> (state & 31)) + Integer.rotateLeft(state, k & 31);
            }

            state ^= ((h | h) ^ h & 0x1F0) + ((seed | h) ^ h & 0x119);

            // The wrapping product decides whether k absorbs state and x, or whether h is rebuilt
            // from k and state.
            if ((h + h) * 687 <= 15) k = k + (k - state - Integer.rotateLeft(k, k & 31)) - ((x | state) ^ state & 0x15F);
            else h = (Integer.bitCount(k) ^ k) + (h & 0x25C ^ (h | state));

            int d = k ^ h + h;
            int mixed = d ^ (h - seed ^ h - seed);
            k = (mixed + state) * 77 + (Integer.reverse(mixed) ^ mixed);
            out[i] = Integer.rotateLeft(k, 2) ^ state ^ h;
        }

        for (int i = 1; i < n; i++) {
            int v = out[i];
            int j = i - 1;
            while (j >= 0 && (descending ? out[j] < v : out[j] > v)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = v;
        }

        return out;
    }

    /**
     * Each long's halves are XORed into v32. Three rounds then build t and h, and state and k are
     * rebuilt from them before a switch applies one more update.
     */
    public long mixLongsFold(long[] values) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int k = 978_102_178;
        int h = bits ^ 0x3A4CA7A2;
        int n = values == null ? 0 : Math.min(values.length, 32);

        for (int i = 0; i < n; i++) {
            long v = values[i];
            int v32 = (int) (v ^ v >>> 32);
            int m = state ^ (h + h + h ^ state * h);
            Integer.bitCount(seed);
            Integer.lowestOneBit(v32);

            int j = 3;
            int t;
            // The body runs with j = 3, 2 and 1, three times in all, and t keeps its last value
            // for the state update after the loop.
            do {
                t = ((m | m) ^ m & 0x226) - h * v32;
                h += Integer.rotateLeft(m, t & 31);
            } while (--j > 0);

            state = m + ((t + t) * 295 - (m + v32));
            k = Integer.rotateLeft(h, state & 31) ^ (t ^ Integer.bitCount(h));

            // The switch value is a wrapping product masked to 0..3.
            switch ((h + v32) * 247 & 3) {
                case 0: h += k ^ v32 ^ v32 + state; break;
                case 1: state += (Integer.reverse(v32) ^ h) - (Integer.reverseBytes(k) ^ h); break;
                case 2: k = seed * h; break;
                case 3: state = k * h ^ state * k; break;
                default: h = (k + k) * 131;
            }
        }

        return (long) (Integer.rotateLeft(k, 7) + h ^ state) << 32 ^ k & 0xFFFFFFFFL;
    }

    /**
     * Values are read last to first and folded to 32 bits. Two short loops then adjust d, t and
     * state before k and h are rebuilt.
     */
    public long foldLongsC(long[] values) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int k = 978_102_518;
        int h = bits ^ 0x3A4CA8F6;
        int n = values == null ? 0 : Math.min(values.length, 32);

        for (int i = 0; i < n; i++) {
            long v = values[n - 1 - i];
            int v32 = (int) (v ^ v >>> 32);

            int d = h - (h ^ k);
            int t = k ^ Integer.rotateLeft(state, k & 31);

            // Two passes, with j = 2 and then 1. Each either subtracts from d or XORs t with a
            // shifted copy of itself.
            for (int j = 2; j > 0; j--) {
                if ((Integer.reverseBytes(state) ^ t) < j) d -= Integer.highestOneBit(state) ^ d;
                else t ^= t << (state & 31);
            }

            // Three passes. The rotation distance comes from seed alone, so the test compares
            // state with a fixed rotation of itself.
            for (int j = 0; j < 3; j++) {
                if (Integer.rotateRight(state, seed & 31) > state) d -= (state | t) ^ state & 0x35E;
                else state -= state;
            }

            k = t + (d >>> (seed & 31));
            h = d - ((state + state) * 277 - (k << (v32 & 31))) ^ Integer.rotateRight(k, state & 31);
        }

        return (long) (Integer.rotateLeft(k, 24) + h ^ state) << 32 ^ k & 0xFFFFFFFFL;
    }

    /**
     * Spreads up to 32 inputs over buckets 0 to 7, storing x ^ h.
     */
    public Map<Integer, List<Integer>> bucketByMod8(int[] nums) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int k = 978_102_206;
        int h = bits ^ 0x3A4CA7BE;
        int n = nums == null ? 0 : Math.min(nums.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            int x = nums[i];
            int d = h ^ ((h | h) ^ h & 0x15B) + h * h;
            state += (state + d) * 461;

            int sh = x & 31;
            h = d - ((state + k) * 155 - (k << sh)) ^ (Integer.rotateLeft(state, sh) ^ (k + k) * 381);

            for (int j = 0; j < 4; j++) k -= (h ^ state) - ((h | h) ^ h & 0x30B);

            // The sign bit is cleared before % 8, so the bucket is in the range 0..7.
            int b = ((Integer.rotateLeft(k, 13) ^ state ^ h) & 0x7FFFFFFF) % 8;
            List<Integer> list = out.get(b);
            // Buckets appear in the order they are first used, and each list keeps input order.
            if (list == null) { list = new ArrayList<>(); out.put(b, list); }
            list.add(x ^ h);
        }

        return out;
    }

    /**
     * Reads characters in forward order and closes a chunk when the low three bits of the mix are
     * zero. The trailing remainder is kept, so joining the chunks gives the first n characters.
     */
    public List<String> chunkStringB(String s) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int k = 978_101_855;
        int h = bits ^ 0x3A4CA65F;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            h ^= h * ch;
            int m = k + (state * ch + k * ch);

            for (int j = 0; j < 2; j++) {
                h -= (m + ch) * 169;
                state += (m ^ m) + ((state | m) ^ state & 0x11B);
            }

            k = Integer.lowestOneBit(ch) ^ h ^ (seed ^ h);

            for (int j = 0; j < 2; j++) {
                // Two passes. state drops h's top bit mix unless state ^ h is exactly 19.
                if ((state ^ h) != 19) state -= Integer.highestOneBit(h) ^ h;
                else h ^= h * state ^ h - seed;
            }

            cur.append(ch);
            if (((Integer.rotateLeft(k, 6) - h ^ state) & 7) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Each entry is the XOR of the packed values so far; for example, packed values 6 and then 3
     * give entries 6 and 5.
     */
    public long[] cumulativeLongs(int[] nums) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int k = 978_102_296;
        int h = reversed ^ 0x3A4CA818;
        int n = nums == null ? 0 : Math.min(nums.length, 32);
        long[] out = new long[n];
        long acc = 0;

        for (int i = 0; i < n; i++) {
            int x = nums[i];
            int d = h - ((h + k) * 577 - state * state);
            h = d + (Integer.rotateRight(d, d & 31) + (Integer.highestOneBit(x) ^ k));

            for (int j = 0; j < 2; j++) {
                state ^= Integer.rotateRight(k, seed & 31) + k * h;
            }

            int sh = x & 31;
            int r1 = state - ((h >>> sh) + Integer.rotateRight(state, sh));
            state = r1 ^ Integer.rotateRight(k, seed & 31) + (x + r1);

            // A single pass. k moves by the difference of two shifted values unless the masked
            // test equals 21.
            for (int j = 0; j < 1; j++) {
                if (((h | state) ^ h & 0xBB) != 21) k += (h >>> sh) - (state >>> sh);
                else h -= (k + j) * 449;
            }

            k += k * state;
            acc ^= (long) (Integer.rotateLeft(k, 6) ^ state ^ h) << 32 ^ k & 0xFFFFFFFFL;
            out[i] = acc;
        }

        return out;
    }

    /**
     * Returns exactly one output character per input character, up to 64. Each output character
     * falls between code 32 (a space, for low bits 0) and code 95 (for low bits 63). The running
     * state makes each character depend on all earlier input.
     */
    public String scrambleString(String s) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int k = 978_102_215;
        int h = bits ^ 0x3A4CA7C7;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        StringBuilder out = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            k = (k + state) * 669 - (state - seed);
            h -= state >>> (h & 31);
            int v = state + k;

            // The product wraps on overflow. Only an exact match swaps in the state and k update;
            // otherwise h just absorbs v.
            if (v * 441 == h) {
                state ^= (k | k) ^ k & 0x176 ^ h - h;
                k ^= seed ^ state;
            } else {
                h -= v;
            }

            for (int j = 1; j > 0; j--) {
                if (Integer.rotateLeft(state, seed & 31) < k) {
                    k += k ^ ch;
                } else {
                    h += k - seed;
                }
            }

            // An unsigned shift by seed's low five bits; this part of the mix is fixed per call
            // apart from state.
            int shifted = state >>> (seed & 31);
            int r = state - (Integer.highestOneBit(ch) ^ k ^ shifted);
            state = r - k ^ ((seed | r) ^ r & 0x3A4);

            // maps the low six bits into the printable range starting at a space
            out.append((char) (((Integer.rotateLeft(k, 18) ^ state ^ h) & 63) + 32));
        }

        return out.toString();
    }

    /**
     * A new HashMixer5 is created on every call, and x enters the mix only through its hashSeed
     * result. The rest is fixed arithmetic on that result and seed.
     */
    public int mixWithHelper(int x) {
        HashMixer5 helper = new HashMixer5();
        int h = helper.hashSeed(x);

        int q = seed ^ h;
        int k = Integer.reverseBytes(q) ^ 0x3A4CA7B5;
        int d = q - (q - k) - (Integer.lowestOneBit(h) ^ k);
        int m = (h + k) * 527 ^ d - (d + 978_102_197) * 233 - (978_102_197 >> (k & 31));

        // m and seed do not change inside the loop, so each of the three rounds adds the same
        // amount to k, and three rounds equal adding it three times.
        for (int i = 0; i < 3; i++) {
            k = k - (seed + 978_102_197) * 959 + (0x3A4CA7B5 ^ m);
        }

        return m ^ Integer.rotateLeft(978_102_197, 17) ^ k;
    }

    /**
     * Mixes a, b and seed into p, d, r and m, then takes the gcd of |a| and |b| offset by mixed
     * bytes, as gcdMix does.
     */
    public long gcdMixLong(int a, int b) {
        int h = a ^ b ^ seed;
        int g = (Integer.reverse(h) ^ 0x3A4CA64A) - (978_101_834 + a) * 255;

        if (((h | seed) ^ h & 0x134) <= h) g ^= h - seed - 1342960284;
        else h -= Integer.rotateLeft(h, seed & 31) ^ (g ^ h);

        int p = g + Integer.rotateLeft(h, h & 31);
        int d = h + (978_101_834 - p);
        int r;

        // The product wraps on overflow. Only an exact match builds r from d and p; otherwise r
        // comes from p and a.
        if (p * seed == d) {
            r = 978_101_834 + ((d >>> (p & 31)) + (seed + p));
            d += Integer.reverse(r) ^ r ^ (seed + d) * 205;
        } else {
            r = 0x3A4CA64A ^ (p ^ a);
        }

        int m = (d + a) * 473 ^ ((r | r) ^ r & 0x1D8);

        // As in gcdMix, widening before Math.abs and adding at least 1 keeps both operands
        // positive, so the remainder loop never divides by zero.
        long x = Math.abs((long) a) + (m & 255) + 1L;
        long y = Math.abs((long) b) + (r & 255) + 1L;
        long tmp;
        while (y != 0) { tmp = x; x = y; y = tmp % y; }
        return x ^ (m ^ Integer.rotateLeft(r, 20) ^ p);
    }

    /**
     * Values are read last to first and folded to 32 bits. h, state and t are mixed, and k becomes
     * h shifted left by t's low five bits.
     */
    public long foldLongsD(long[] values) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int k = 978_101_710;
        int h = reversed ^ 0x3A4CA5CE;
        int n = values == null ? 0 : Math.min(values.length, 32);

        for (int i = 0; i < n; i++) {
            long v = values[n - 1 - i];
            int v32 = (int) (v ^ v >>> 32);
            int sh = state & 31;

            int d = h ^ h * k + Integer.rotateRight(k, sh);
            h = d ^ (state ^ d) - (state - d);
            int t = k - (seed + h);
            state ^= state + v32 ^ Integer.rotateLeft(state, sh);

            // Two passes with j = 0 and then 1. On the first, state * j and bitCount(j) are both
            // 0.
            for (int j = 0; j < 2; j++) {
                if ((t ^ h) <= t) t ^= state ^ t;
                else t -= state * j + (Integer.bitCount(j) ^ t);
            }

            if (((seed | state) ^ state & 0x22F) >= state) {
                state += Integer.rotateLeft(h, state & 31) - (Integer.lowestOneBit(h) ^ t);
                t += Integer.rotateLeft(t, seed & 31) + (state ^ state);
            } else {
                h += v32;
            }

            k = h << (t & 31);
        }

        return (long) (Integer.rotateLeft(k, 29) - h ^ state) << 32 ^ k & 0xFFFFFFFFL;
    }

    /**
     * Rows are read top to bottom and columns left to right, up to 16 of each. Null rows are
     * skipped. The tmp buffer is refilled for every cell.
     */
    public long foldMatrixB(int[][] matrix) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int k = 978_101_732;
        int h = reversed ^ 0x3A4CA5E4;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);

        for (int i = 0; i < rows; i++) {
            if (matrix[i] == null) continue;
            int cols = Math.min(matrix[i].length, 16);
            int[] tmp = new int[3];

            for (int j = 0; j < cols; j++) {
                int x = matrix[i][j];
                tmp[0] = h * state;
                tmp[1] = seed ^ k;
                tmp[2] = h & 0xCB ^ (h | x);

                // Three rounds, each folding one tmp entry into k in order.
                for (int r = 0; r < 3; r++) {
                    k += (tmp[r] + k) * 111;
                }

                // state changes only here, toggling the same bits each time, so after an even
                // number of processed cells it equals seed again.
                state ^= Integer.bitCount(seed);
                int d = Integer.reverse(k) ^ k;
                int sh = x & 31;
                h = d + Integer.rotateRight(state, sh);
                int m = Integer.rotateLeft(k, seed & 31) + (x ^ h);
                k = m ^ Integer.rotateLeft(m, sh) + (m + m);
            }
        }

        return (long) (Integer.rotateLeft(k, 2) - h ^ state) << 32 ^ k & 0xFFFFFFFFL;
    }

    /**
     * Returns one character per input character, up to 64, each from code 32 to 95. The input
     * character itself enters only through the second branch below.
     */
    public String scrambleStringB(String s) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int k = 978_102_275;
        int h = reversed ^ 0x3A4CA803;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        StringBuilder out = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            int d = k ^ h - k;

            if ((Integer.bitCount(h) ^ state) == d) d ^= (state + state) * 871 + (seed + state);
            else h ^= (h + 1) * 85;

            // The wrapping product decides whether state becomes d * d or whether d absorbs the
            // character.
            if ((h + seed) * 31 > h) state = d * d;
            else d -= (ch | h) ^ h & 0x3C0;

            state ^= (h | state) ^ h & 0x16D;
            int m = d + ((d >> (seed & 31)) - (state >>> (d & 31)));
            k = m - (state + m);

            // maps the low six bits into the printable range starting at a space
            out.append((char) (((Integer.rotateLeft(k, 6) - h ^ state) & 63) + 32));
        }

        return out.toString();
    }

    /**
     * Inputs are read last to first into buckets 0 to 3. A TreeMap keeps the bucket keys in
     * ascending order, whatever order they were first used in.
     */
    public Map<Integer, List<Integer>> bucketTreeMap(int[] nums) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int k = 978_102_289;
        int h = reversed ^ 0x3A4CA811;
        int n = nums == null ? 0 : Math.min(nums.length, 32);
        Map<Integer, List<Integer>> out = new TreeMap<>();

        for (int i = 0; i < n; i++) {
            int x = nums[n - 1 - i];
            k = k + (state - seed) + h;
            int j = h ^ ((seed | state) ^ state & 0x25F);
            state -= Integer.rotateRight(j, j & 31) + (Integer.reverse(x) ^ k);

            // Four rounds: each adds j to state and mixes shifted state and k into k.
            for (int t = 4; t > 0; t--) {
                state += j;
                k += state >> (state & 31) ^ k >>> (31 & seed);
            }

            if ((j & 0xD6 ^ (j | seed)) != state) {
                k ^= (seed + state) * 291;
            }

            h = k + state;
            // The sign bit is cleared before % 4, so the bucket is in the range 0..3. Each list
            // receives x ^ h in reverse input order.
            int bIdx = (Integer.rotateLeft(k, 31) + h ^ state) & 0x7FFFFFFF;
            bIdx = bIdx % 4;

            List<Integer> list = out.get(bIdx);
            if (list == null) { list = new ArrayList<>(); out.put(bIdx, list); }
            list.add(x ^ h);
        }

        return out;
    }

    /**
     * Spreads up to 32 inputs over buckets 0 to 14 in a LinkedHashMap, storing x ^ h.
     */
    public Map<Integer, List<Integer>> bucketMod15(int[] nums) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int k = 978_101_886;
        int h = reversed ^ 0x3A4CA67E;
        int n = nums == null ? 0 : Math.min(nums.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            int x = nums[i];
            // The selector is a wrapping product masked to 0..3. Cases 0 to 3 each change h or
            // state.
            int sel = (state + state) * 329 & 3;
            int tmp;

            if (sel == 0) h -= k * k;
            else if (sel == 1) state -= (k | k) ^ k & 0x134 ^ ((state | h) ^ state & 0x2D);
            else if (sel == 2) { tmp = (h + h) * 565; state ^= tmp; }
            else if (sel == 3) { tmp = k * k ^ ((state | h) ^ state & 0x32E); state ^= tmp; }
            else h = h ^ Integer.reverseBytes(seed) ^ Integer.rotateLeft(state, state & 31);

            for (int j = 3; j > 0; j--) {
                int t = k - seed - (h + h);
                k = t - (Integer.reverse(state) ^ t);
            }

            tmp = h + k * h;
            int r = tmp + (state + k ^ (Integer.reverse(seed) ^ tmp));
            // The input's low five bits set the left shift of r, and x also enters subtracted at
            // the end.
            state = state ^ r << (x & 31) ^ (seed + r) * 909 - (k + x);
            h = r + (k - x ^ k - k);

            int bIdx = (Integer.rotateLeft(k, 3) - h ^ state) & 0x7FFFFFFF;
            // The sign bit is cleared before % 15, so the bucket is in the range 0..14.
            bIdx = bIdx % 15;

            List<Integer> list = out.get(bIdx);
            if (list == null) { list = new ArrayList<>(); out.put(bIdx, list); }
            list.add(x ^ h);
        }

        return out;
    }

    /**
     * Produces 0 to 64 packed longs from a count, as mixLongs does, with a countdown-derived shift
     * sh in each round.
     */
    public List<Long> mixLongsC(int x) {
        int h = seed ^ x;
        int reversed = Integer.reverseBytes(h);
        int k = 978_101_730;
        int g = reversed ^ 0x3A4CA5E2;
        List<Long> out = new ArrayList<>();
        int rounds = Math.min(64, Math.max(0, x));

        for (int i = 0; i < rounds; i++) {
            int rot = Integer.rotateLeft(h, k & 31);
            int d = k + h;
            // Subtraction binds before the mask, so sh is the countdown index rounds - 1 - i
            // reduced to 0..31.
            int sh = rounds - 1 - i & 31;
            g = g ^ rot + d * 559 ^ (Integer.rotateRight(k, sh) ^ d);

            for (int j = 0; j < 2; j++) h = (k + k) * 269 - (g + k);

            int m = k - Integer.rotateRight(h, sh);
            h ^= (Integer.highestOneBit(h) ^ h) - m * h;
            k = m << (h & 31);

            // Packs with a rotation of 30 for the high word, and k unsigned in the low word.
            long merged = (long) (Integer.rotateLeft(k, 30) + g ^ h) << 32 ^ k & 0xFFFFFFFFL;
            out.add(merged);
        }

        return out;
    }

    /**
     * h and k start from the bit count of seed ^ n. Three rounds mix x and k, and a final rotation
     * of x precedes the fold.
     */
    public int mixIntY(int n) {
        int q = seed ^ n;
        int h = Integer.bitCount(q) ^ 0x3A4CA66A;
        int k = 0x3A4CA66A ^ Integer.rotateRight(h, n & 31);
        int x = h - k * seed;

        int d = (k >>> (seed & 31)) + (q & 0x9A ^ (q | x));

        // Each round multiplies x by n, so n = 0 leaves only seed + k being XORed into x.
        for (int j = 0; j < 3; j++) {
            x ^= seed + k + x * n;
            k ^= Integer.reverse(k) ^ d;
        }

        Integer.lowestOneBit(n);
        Integer.reverse(seed);

        // Four rotations by seed & 31 equal one rotation by four times that amount, modulo 32; for
        // example, 9 gives 36, which is a rotation by 4.
        for (int i = 0; i < 4; i++) {
            x = Integer.rotateLeft(x, seed & 31);
        }

        return Integer.rotateLeft(k, 27) ^ d ^ x;
    }

    /**
     * Builds mixed outputs through state, h and k, then sorts them with the same stable insertion
     * sort as sortMixed.
     */
    public int[] sortMixedB(int[] nums, boolean descending) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int k = 978_101_671;
        int h = bits ^ 0x3A4CA5A7;
        int n = nums == null ? 0 : Math.min(nums.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int x = nums[i];
            int careful = state + (state ^ h);
            int mix = k + ((k ^ seed) + (Integer.reverse(seed) ^ k));

            // Four passes, j = 4 down to 1. h is updated unless reverse(h) ^ mix equals j exactly,
            // in which case careful is rebuilt instead.
            for (int j = 4; j > 0; j--) {
                if ((Integer.reverse(h) ^ mix) != j) {
                    h += Integer.lowestOneBit(careful) ^ mix ^ Integer.rotateRight(h, mix & 31);
                } else {
                    careful = Integer.rotateLeft(h, careful & 31) + (careful + seed);
                }
            }

            // Three passes shrink either careful or mix, depending on a signed comparison.
            for (int j = 0; j < 3; j++) {
                if ((careful ^ h) < careful) careful -= Integer.rotateRight(careful, seed & 31) - (h ^ mix);
                else mix -= mix >>> (seed & 31);
            }

            state = careful + (seed + mix);
            k = mix + (Integer.rotateRight(mix, h & 31) - (x ^ h));
            out[i] = Integer.rotateLeft(k, 24) ^ state ^ h;
        }

        for (int i = 1; i < n; i++) {
            int v = out[i];
            int j = i - 1;
            while (j >= 0 && (descending ? out[j] < v : out[j] > v)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = v;
        }

        return out;
    }
}
