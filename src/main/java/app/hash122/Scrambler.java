/*
 * Turns numbers, strings, arrays, matrices and maps into deterministic scrambled results that
 * depend on the public key field. Each collection method seeds local int state from key (some also
 * from a seed or target argument), walks its input in a fixed order and updates that state per
 * element, so each output depends on the key and on the elements visited before it. No method
 * writes a field, so one instance can be reused and a result depends only on the arguments, the
 * current key and, for seedMix, what BitMixer returns. Arrays are capped at 32 elements, strings
 * at 64 characters, matrices at 16 by 16 and ranges at 64 entries. Null arrays, strings and maps
 * count as empty, and all int arithmetic wraps silently on overflow.
 */
package app.hash122;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

// Key-dependent scrambling of numbers, strings, arrays and maps.
public final class Scrambler {

    /** Mixing key read by every method. */
    public int key = 470032;

    /** Set in the constructor; not read by the mixing methods. */
    public final long salt;

    /**
     * Every instance gets the same salt; key can be reassigned afterwards and is read afresh on
     * each call.
     */
    public Scrambler() {
        salt = 246491293L;
    }

    /** Mixes two ints into a 64-bit result (fold + Euclid on the offsets). */
    public long mixLongs(int seedA, int seedB) {
        // seedA, seedB and key are folded together by xor, but later steps use seedA and seedB
        // separately.
        int fold = seedA ^ seedB ^ this.key;
        int swapped = Integer.reverseBytes(fold);
        int mul = 246491878;
        int mixed = swapped ^ 0x0EB12AE6;
        // The constant is shifted right arithmetically by the low five bits of fold (0 to 31), so
        // the amount subtracted runs from the constant itself down to 0.
        int shifted = fold - (246491878 >> (fold & 31));
        int selector = shifted - shifted & 3;
        if (selector != 0) {
            if (selector != 1) {
                int k = this.key;
                mul = 0x0EB12AE6 ^ (k ^ 0x0EB12AE6 ^ mixed - k);
            } else {
                mul = this.key * mixed;
            }
        } else {
            mixed += 246491878 * shifted ^ (shifted ^ shifted);
        }
        // Multiplication binds before xor, so this subtracts ((2 * mixed) * 453) ^ ((mul + seedA)
        // * 979) from mixed, with wrapping.
        int acc = mixed - ((mixed + mixed) * 453 ^ (mul + seedA) * 979);
        int tail = shifted - (shifted - mul ^ (this.key ^ acc));
        int rounds = 4;
        // Four rounds; tail and mul do not change inside the loop, so step is the same each round
        // and only acc carries over. highestOneBit yields a single set bit or 0.
        do {
            int step = tail ^ mul;
            acc = (Integer.highestOneBit((acc ^ mul) + (mul + tail)) ^ tail) + step;
        } while (--rounds > 0);
        // The int is widened to long before Math.abs, so Integer.MIN_VALUE becomes 2147483648
        // instead of staying negative; adding the low byte of tail (0 to 255) plus 1 keeps off0 at
        // least 1, and off1 likewise.
        long off0 = Math.abs((long) seedA) + (tail & 0xFF) + 1L;
        long off1 = Math.abs((long) seedB) + (mul & 0xFF) + 1L;
        // Euclid's algorithm on the two offsets
        while (true) {
            // Each pass moves the pair down one place. Because off1 starts at 1 or more, the first
            // pass never returns, and the loop stops when the remainder hits 0, leaving the
            // greatest common divisor in last. Example: off0 = 12 and off1 = 18 pass through (18,
            // 12), (12, 6) and (6, 0), so last is 6.
            long last = off0;
            off0 = off1;
            if (off0 == 0L) {
                // The int side is sign-extended to long before the xor, so a negative tail ^
                // rotateLeft(mul, 20) ^ acc sets the high 32 bits.
                return last ^ (tail ^ Integer.rotateLeft(mul, 20) ^ acc);
            }
            off1 = last % off0;
        }
    }

    /** Prefixes every key and appends a hash-derived hex suffix. */
    public Map<String, String> prefixMapKeys(Map<String, String> source, String prefix) {
        // state, tag and mix carry from one entry to the next, so a key's suffix depends on every
        // key before it in the source map's iteration order; the same entries in another order
        // give other suffixes.
        int state = this.key;
        int bits = Integer.bitCount(state);
        int tag = 246491884;
        int mix = bits ^ 0x0EB12AEC;
        Map<String, String> out = new LinkedHashMap<>();
        // A null map yields an empty map and a null prefix acts as empty; the result is a new
        // LinkedHashMap, so its order follows the source's iteration order.
        if (source == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> entry : source.entrySet()) {
            // String.valueOf turns a null key or value into the text "null".
            String originalKey = String.valueOf(entry.getKey());
            int keyHash = originalKey.hashCode();
            int local = state + (Integer.highestOneBit(keyHash) ^ state);
            // Subtraction binds before &, so the selector is (tag - local) & 3, a value from 0 to
            // 3.
            int selector = tag - local & 3;
            if (selector == 0) {
                tag ^= Integer.rotateLeft(mix, keyHash & 31) - (mix - keyHash);
            } else if (selector == 1) {
                tag += mix * mix;
            } else if (selector == 2) {
                mix += (local + keyHash) * 121 + Integer.rotateRight(mix, this.key & 31);
            } else if (selector == 3) {
                tag += tag - this.key - Integer.rotateLeft(local, tag & 31);
            } else {
                local <<= this.key & 31;
            }
            tag += tag >>> (keyHash & 31);
            int left;
            int right;
            // tag ^ tag is 0, so the first branch runs whenever keyHash is zero or positive and
            // the second only for negative hashes.
            if ((tag ^ tag) <= keyHash) {
                mix += mix;
                left = tag * tag;
                right = mix + tag;
            } else {
                // & binds before ^, so this reduces to local with the bits of 0x3A4 cleared.
                left = (local | local) ^ local & 0x3A4;
                right = this.key + mix;
            }
            int folded = mix + (left ^ right) ^ (Integer.highestOneBit(local) ^ local);
            state = local - (tag ^ folded);
            mix = folded + (keyHash + folded) * 885;
            // toHexString prints the int as unsigned lowercase hex without leading zeros, so the
            // suffix has 1 to 8 characters; prefix "p_", key "id" and a value of 31 give "p_id1f".
            String hex = Integer.toHexString(Integer.rotateLeft(tag, 4) + mix ^ state);
            // If two built keys coincide, put keeps only the later value.
            out.put(prefix + originalKey + hex, String.valueOf(entry.getValue()));
        }
        return out;
    }

    // bucket-based scramble (13 buckets)
    public int[] charHistogram(String raw) {
        // Reads the first min(length, 64) characters from last to first, so a 100-character string
        // is read from index 63 down to 0 and its tail is never seen. Each character updates x, y
        // and state, and then one of 13 buckets receives 1 to 4.
        int state = this.key;
        int reversed = Integer.reverse(state);
        int y = 246491389;
        int x = reversed ^ 0x0EB128FD;
        String s = raw == null ? "" : raw;
        final int BUCKETS = 13;
        int n = Math.min(s.length(), 64);
        int[] counts = new int[BUCKETS];
        for (int idx = 0; idx < n; idx++) {
            char ch = s.charAt(n - 1 - idx);
            for (int j = 0; j < 3; j++) {
                // Precedence makes this (x + (y + ch) * 719) ^ (key + state); y, ch and state stay
                // fixed across the three rounds, so only x feeds back.
                x = x + (y + ch) * 719 ^ this.key + state;
            }
            int t = x ^ x ^ y - y;
            x = t + (y * y - ((t | ch) ^ t & 0x3A5));
            Integer.reverseBytes(x);
            Integer.lowestOneBit(x);
            for (int j = 0; j < 4; j++) {
                // Four identical additions, the same as adding 4 * ((2 * state) * 903) once with
                // wrapping.
                x += (state + state) * 903;
            }
            state = state ^ ((state | ch) ^ state & 0x379) + (this.key ^ x) ^ Integer.reverse(ch) ^ x * x;
            y = (y ^ Integer.reverse(y)) + (ch ^ x);
            // Masking with 0x7FFFFFFF clears the sign bit, so the remainder is 0 to 12 and never
            // negative.
            int bucket = ((Integer.rotateLeft(y, 11) - x ^ state) & 0x7FFFFFFF) % BUCKETS;
            // The low two bits of x add 1 to 4, so the counts sum to between n and 4n; a null or
            // empty string gives 13 zeros.
            counts[bucket] += (x & 3) + 1;
        }
        return counts;
    }

    // "double[] -> double[]": elementwise pseudo-jitter
    public double[] scaleDoubles(double[] in) {
        // Scales up to the first 32 values; null gives an empty array. Each factor depends on the
        // bits of the current value and of all earlier ones through acc and z.
        int z = this.key;
        Integer.reverse(z);
        int len = (in == null) ? 0 : Math.min(in.length, 32);
        double[] out = new double[len];
        int acc = 246491675;
        for (int i = 0; i < len; i++) {
            // The cast keeps the low 32 bits of the IEEE 754 encoding. - and & bind before ^, so
            // acc gains (((int) bits | z) ^ (z & 0x227)) ^ (acc - z).
            acc += ((int) Double.doubleToLongBits(in[i]) | z) ^ z & 0x227 ^ acc - z;
            // Runs with r = 3, 2, 1, 0; (z | z) ^ z & 0x345 is z with the 0x345 bits cleared,
            // compared against the round number.
            for (int r = 4; r-- > 0; ) {
                z -= ((z | z) ^ z & 0x345) > r ? this.key * z : (z + z) * 435 + (Integer.reverse(acc) ^ acc);
            }
            int k = this.key;
            int adjust = (k + z) * 759 ^ z + k;
            // Masking with 127 gives 0 to 127 before the int is converted to double.
            double factor = (Integer.rotateLeft(acc, 27) ^ z ^ adjust) & 127;
            // adjust becomes a double before Math.abs, so Integer.MIN_VALUE gives 2147483648.0.
            // The multiplier (factor + 1) / (|adjust| + 1) is positive, so signs are kept, zeros
            // stay zero, NaN stays NaN and infinities stay infinite; factor 3 and adjust -7 turn
            // 2.0 into 2.0 * 4 / 8 = 1.0.
            out[i] = in[i] * (factor + 1.0) / (Math.abs((double) adjust) + 1.0);
        }
        return out;
    }

    // bucket-based scramble (3 buckets)
    public int[] bucketCounts3(String raw) {
        // Same shape as charHistogram with three buckets: the first min(length, 64) positions are
        // visited from last to first, and each visit adds 1 to 4 to one of the three counts.
        int state = this.key;
        int swapped = Integer.reverseBytes(state);
        int y = 246491788;
        int x = swapped ^ 0x0EB12A8C;
        String s = raw == null ? "" : raw;
        final int BUCKETS = 3;
        int n = Math.min(s.length(), 64);
        int[] counts = new int[BUCKETS];
        for (int idx = 0; idx < n; idx++) {
            s.charAt(n - 1 - idx);
            for (int j = 0; j < 2; j++) {
                // & binds before ^, so this is (y & 0x3BD) ^ y, which clears the 0x3BD bits of y.
                y = y & 0x3BD ^ (y | y);
            }
            // x ^ x is 0, so acc starts as x plus (bitCount(state) ^ state).
            int acc = x + ((Integer.bitCount(state) ^ state) - (x ^ x));
            // Runs with j = 1 and then j = 0; each round assigns acc afresh from structured, y and
            // j.
            for (int j = 2; j-- > 0; ) {
                int k = this.key;
                int structured = Integer.rotateLeft(state, k & 31) ^ (y + k) * 481;
                acc = structured + (structured + j + y * j);
            }
            x = acc ^ (Integer.bitCount(y) ^ y);
            state += state ^ y;
            // The sign bit is cleared before the remainder, so the bucket is 0, 1 or 2.
            int bucket = ((Integer.rotateLeft(y, 11) - x ^ state) & 0x7FFFFFFF) % BUCKETS;
            counts[bucket] += (x & 3) + 1;
        }
        return counts;
    }

    /**
     * Mixes one int with the key through two value-dependent branches and a final 22-bit rotation;
     * the same input and key give the same output.
     */
    public int mixInt(int input) {
        int x = key ^ input;
        // bitCount returns 0 to 32, so only the low six bits of the constant can change here.
        int len = Integer.bitCount(x) ^ 0x0EB12B2D;
        int y = x + (x >>> 13 ^ 246491949 + x);
        // a - (a - b - c) simplifies to b + c, so len becomes input + (2 * y) * 831 with wrapping,
        // whatever it held before.
        len = len - (len - input - (y + y) * 831);
        int z;
        // Signed comparison, so any negative len takes the second branch.
        if (len >= 22) {
            z = y + (input + len);
        } else {
            z = y ^ (Integer.rotateRight(246491949, len & 31) ^ 0x0EB1280C);
        }
        int ret;
        // len + len can overflow, so a large positive len may still fail this test: len =
        // 2000000000 doubles to -294967296.
        if (len + len > 246491949) {
            len -= 246491949 - z;
            ret = 735349549;
        } else {
            ret = z - len + (0x0EB12B2D ^ key);
        }
        // Groups as (rotateLeft(ret + ((z >>> (key & 31)) ^ ((z | len) ^ (z & 0x2BE))), 22) - len)
        // ^ z.
        return Integer.rotateLeft(ret + (z >>> (key & 31) ^ ((z | len) ^ z & 0x2BE)), 22) - len ^ z;
    }

    // int[] -> long[] (running sum of packed values)
    public long[] toLongs(int[] arr) {
        // Reads up to the first 32 ints in order; state, s and k carry across elements, and out[i]
        // is the wrapping running sum of the packed terms for elements 0 to i, so out[i] - out[i -
        // 1] recovers element i's term.
        int state = this.key;
        int swapped = Integer.reverseBytes(state);
        int s = 246491633;
        int k = swapped ^ 0x0EB129F1;
        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        long[] out = new long[len];
        long acc = 0L;
        for (int i = 0; i < len; i++) {
            int v = arr[i];
            int shift = state & 31;
            int base = k + Integer.rotateLeft(state, shift);
            int x = base + (base + s) * 315;
            // Runs exactly once, with r = 0 inside the body.
            for (int r = 1; r-- > 0; ) {
                x -= state * v;
                s -= Integer.rotateLeft(state, this.key & 31) - Integer.rotateRight(x, shift);
            }
            int rotated = Integer.rotateLeft(s, shift);
            int sShift = s & 31;
            k = rotated ^ Integer.rotateLeft(x, sShift) ^ x;
            state = s << sShift;
            // (s + v) & 3 gives 0 to 3; arrow cases do not fall through.
            switch (s + v & 3) {
                case 0 -> state += (state | k) ^ state & 0x21D;
                case 1 -> s -= v ^ k;
                case 2 -> k -= (this.key ^ s) - (state + s) * 307;
                case 3 -> state = s - this.key;
                default -> state ^= s * state ^ (state + k) * 163;
            }
            // Shift binds before & and ^, so the term is ((long) int << 32) ^ (s & 0xffffffffL):
            // the mixed int fills the high half and s, taken unsigned, the low half; high 1 and s
            // = 2 give 0x0000000100000002, which is added to acc with wrapping.
            acc += (long) (Integer.rotateLeft(s, 5) - k ^ state) << 32 ^ s & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    // seed derivation with distinct mix path
    public int seedMix(int seed) {
        // Everything below works on the folded value from BitMixer.foldInt rather than on seed
        // itself.
        int folded = new hashing.BitMixer().foldInt(seed);
        int bits = Integer.bitCount(key ^ folded);
        int base = 246492209;
        int t = bits ^ 0x0EB12C31;
        // Subtraction is left to right, so u = ((t + folded) * 105 - 853155982) - (0x0EB12C31 ^
        // folded), with wrapping.
        int u = (t + folded) * 105 - 853155982 - (0x0EB12C31 ^ folded);
        // Subtraction binds before xor, so v = t ^ (u - folded).
        int v = t ^ u - folded;
        switch ((v ^ v) & 3) {
            case 0 -> u ^= Integer.reverseBytes(folded) ^ 0x0EB12C31 ^ ((u | u) ^ u & 0xD4);
            case 1 -> base = 246492209 + ((0x0EB12C31 ^ u) - (Integer.bitCount(v) ^ 0x0EB12C31));
            case 2 -> v = Integer.rotateLeft(246492209, key & 31);
            case 3 -> v -= key + u;
            default -> v -= Integer.bitCount(key) ^ v;
        }
        // Groups as (rotateLeft(base, 1) - v) ^ u.
        return Integer.rotateLeft(base, 1) - v ^ u;
    }

    // maps each char to a printable char in the range 32..95
    public String scrambleText(String in) {
        // Emits one character per input character for the first min(length, 64) characters, in
        // order, so a 100-character input gives 64 characters and null or empty gives an empty
        // string. Each character changes x, so later output also depends on earlier input
        // characters.
        int state = this.key;
        int bits = Integer.bitCount(state);
        int y = 246491379;
        int x = bits ^ 0x0EB128F3;

        String s = (in == null) ? "" : in;
        int n = Math.min(s.length(), 64);

        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            // Runs once; the test uses a wrapping product, so its sign need not match the signs of
            // y and x.
            for (int j = 1; j-- > 0; ) {
                if (y * x > 18) {
                    state ^= this.key;
                } else {
                    y += x * state;
                }
            }
            for (int j = 0; j < 2; j++) {
                // Two rounds; the first branch applies unless rotating state by the key's low five
                // bits leaves it unchanged, as when state is 0 or -1 or those key bits are 0.
                x += Integer.rotateRight(state, this.key & 31) != state
                        ? (this.key + state) * 541 ^ ((state | x) ^ state & 0x129)
                        : Integer.rotateLeft(x, y & 31);
            }
            y -= x * x + (this.key + y);
            int t = x - ((x ^ y) + Integer.rotateRight(state, state & 31));
            x = t + (((t | ch) ^ t & 0x135) + (state + ch)) - (ch ^ y);

            // Masking to six bits and adding 32 keeps every code between space and underscore.
            int code = ((Integer.rotateLeft(y, 26) + x ^ state) & 0x3F) + 32;
            sb.append((char) code);
        }
        return sb.toString();
    }

    // scrambles the ints, then selection-sorts them
    public int[] sortInts(int[] array, boolean descending) {
        // Two passes: each of up to 32 inputs is first replaced by a scrambled int that depends on
        // it and on earlier inputs, then the scrambled ints are ordered in place. The input array
        // is only read.
        int state = this.key;
        int bits = Integer.bitCount(state);
        int addr = 246491503;
        int m = bits ^ 0x0EB1296F;
        int n = (array == null) ? 0 : Math.min(array.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = array[i];
            // Only the low five bits of v matter here; the whole of v enters later through m.
            int q = (addr + m) * 43 + Integer.rotateLeft(state, v & 31);
            state = q + (m * q - q * q);
            int span = addr - (Integer.rotateLeft(addr, state & 31) - addr * addr);
            addr = this.key ^ span ^ span;
            // Runs once with j = 0, so the rotation is by 0 and m itself is compared with addr.
            for (int j = 1; j-- > 0; ) {
                if (Integer.rotateRight(m, j & 31) <= addr) {
                    addr -= (addr | state) ^ addr & 0x21C;
                } else {
                    state = Integer.rotateLeft(m, m & 31);
                }
            }
            m += (m ^ v) + (state >>> (m & 31));
            out[i] = Integer.rotateLeft(addr, 19) - m ^ state;
        }

        // Selection sort: each pass finds the smallest remaining value (the largest when
        // descending) and swaps it into position i; 32 values take at most 496 comparisons.
        // Example: [5, -2, 9] becomes [-2, 5, 9] ascending and [9, 5, -2] descending.
        for (int i = 0; i < n; i++) {
            int best = i;
            for (int j = i + 1; j < n; j++) {
                if (descending ? out[j] > out[best] : out[j] < out[best]) best = j;
            }
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    // int[] -> long[] pairing (long pack)
    public long[] intsToLongs(int[] input) {
        // Reads up to 32 ints in order and returns the running xor of one packed long per element,
        // so out[i] ^ out[i - 1] yields element i's packed value.
        int state = this.key;
        int x = Integer.bitCount(state) ^ 0x0EB12A93;
        int n = (input == null) ? 0 : Math.min(input.length, 32);
        long[] out = new long[n];
        long acc = 0L;

        for (int i = 0; i < n; i++) {
            int v = input[i];
            x += this.key * x + ((state | state) ^ state & 0x1CD);
            for (int k = 2; k-- > 0; ) {
                // The test reads only key, so with a given key every round of every call takes the
                // same branch.
                if ((Integer.bitCount(this.key) ^ 0x0EB12A93) < 9) {
                    state = state * x + (state - v);
                } else {
                    state ^= Integer.reverse(246491795);
                }
            }
            int t;
            // Wrapping multiply: the comparison sees the overflowed product, not the size of v.
            if ((246491795 + v) * 363 <= 246491795) {
                x = (this.key ^ state) + (state - v);
                t = state ^ (state ^ v) - (0x0EB12A93 ^ x);
            } else {
                t = state - ((this.key ^ x) + ((x | x) ^ x & 0x210));
            }
            state = t >>> (v & 31) ^ (x ^ 0x0EB12A93) ^ x * 246491795;
            // The high half is the mixed int and the low half is always 246491795, so after the
            // xor the low 32 bits of out[i] are 246491795 when i is even and 0 when i is odd.
            acc ^= (long) (Integer.rotateLeft(246491795, 30) + x ^ state) << 32 ^ 246491795 & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    // long[] -> long fold (reverse order)
    public long foldLongs(long[] input) {
        // Folds up to the first 32 longs into one, visiting index len - 1 down to 0; elements past
        // index 31 are ignored, and null or empty input returns the fold of the starting state
        // alone.
        int state = this.key;
        int reversed = Integer.reverse(state);
        int x = 246491820;
        int v = reversed ^ 0x0EB12AAC;
        int len = input == null ? 0 : Math.min(input.length, 32);
        for (int i = 0; i < len; i++) {
            long val = input[len - 1 - i];
            // Xoring the value with its upper half and then casting gives the low 32 bits xor the
            // high 32 bits.
            int lo = (int) (val ^ val >>> 32);
            v = x >> (state & 31);
            // The key-rotated x masked to 0 to 3 picks the case; 3 falls to default.
            switch (Integer.rotateRight(x, this.key & 31) & 3) {
                case 0 -> x -= Integer.rotateRight(x, this.key & 31);
                case 1 -> v -= (x ^ x) - (this.key ^ v);
                case 2 -> v -= lo * v;
                default -> v = Integer.lowestOneBit(x) ^ v ^ v;
            }
            x = x - this.key * state + (state + state) * 773;
            state -= v ^ x;
        }
        // High half (rotateLeft(x, 30) + v) ^ state, low half x taken unsigned.
        return (long) (Integer.rotateLeft(x, 30) + v ^ state) << 32 ^ x & 0xffffffffL;
    }

    // int[] -> int[]
    public int[] transformInts(int[] in) {
        // Maps up to 32 ints to as many ints, in order; x, state and mix carry between elements,
        // so each output depends on its input and all earlier ones.
        int state = this.key;
        int bits = Integer.bitCount(state);
        int x = 246491733;
        int mix = bits ^ 0x0EB12A55;
        int len = (in == null) ? 0 : Math.min(in.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int t = in[i];
            int selectors = mix - ((Integer.highestOneBit(t) ^ x) + (Integer.reverse(x) ^ x));
            int shift = t & 31;
            if ((Integer.rotateRight(state, shift) & 3) == 1) {
                Integer.highestOneBit(selectors);
            }
            // & binds before ^, so the subtracted term is (selectors | x) ^ (selectors & 0x2A1).
            state = (x ^ t) - ((selectors | x) ^ selectors & 0x2A1);
            x = x + selectors ^ Integer.rotateRight(selectors, shift);
            // Three rounds; + and - bind before ^, so state ^= (x - t) ^ (selectors + t) and x -=
            // (x - state) ^ ((key + selectors) * 375).
            for (int k = 0; k < 3; k++) {
                state ^= x - t ^ selectors + t;
                x -= x - state ^ (this.key + selectors) * 375;
            }
            mix = selectors ^ Integer.rotateRight(x, state & 31);
            // Groups as (rotateLeft(x, 13) - mix) ^ state.
            out[i] = Integer.rotateLeft(x, 13) - mix ^ state;
        }
        return out;
    }

    // matrix (16x16) -> long fold, rows read back to front
    public long foldMatrix(int[][] m) {
        // Folds at most 16 rows and 16 columns per row into one long; rows may be ragged, null
        // rows are skipped, and each row's first cols entries are read right to left.
        int state = this.key;
        int reversed = Integer.reverse(state);
        int x = 246491678;
        int acc = reversed ^ 0x0EB12A1E;
        int rows = (m == null) ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = m[i];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int cur = m[i][cols - 1 - j];
                // Wrapping subtraction: for large or negative values the difference overflows, so
                // this is not a plain test of state against 2 * cur.
                if (state - cur <= cur) {
                    acc -= cur;
                    x += (Integer.bitCount(x) ^ x) + Integer.rotateLeft(x, state & 31);
                } else {
                    x ^= (x + state) * 723 ^ state - x;
                }
                // Two rounds, each taking its shift from the current state; >>> on acc fills with
                // zeros while >> on state copies the sign bit.
                for (int t = 0; t < 2; t++) {
                    int shift = state & 31;
                    x = (acc >>> shift) - Integer.rotateRight(state, shift);
                    state = state >> shift ^ (acc ^ state);
                }
                int u = state ^ (x >> (x & 31)) - (x - x);
                int w = acc ^ (Integer.reverse(u) ^ x) + (Integer.reverse(x) ^ x);
                state = u - (w - w);
                // The two w terms cancel, so acc becomes the bit-reversed cur for the next cell.
                acc = w ^ (Integer.reverse(cur) ^ w);
            }
        }
        // High half (rotateLeft(x, 23) - acc) ^ state, low half x unsigned.
        return (long) (Integer.rotateLeft(x, 23) - acc ^ state) << 32 ^ x & 0xffffffffL;
    }

    // groups values into 3 buckets by a key-dependent hash
    public Map<Integer, List<Integer>> groupByMod3(int[] in) {
        // Visits up to 32 ints in order, sends each to bucket 0, 1 or 2 and stores v ^ x, not v.
        // The TreeMap lists buckets in ascending order, holds only buckets that got a value, and
        // keeps each bucket's values in input order; null or empty input gives an empty map.
        int state = this.key;
        int reversed = Integer.reverse(state);
        int y = 246491423;
        int x = reversed ^ 0x0EB1291F;
        int len = (in == null) ? 0 : Math.min(in.length, 32);
        Map<Integer, List<Integer>> res = new TreeMap<>();
        for (int i = 0; i < len; i++) {
            int v = in[i];
            int t;
            if (Integer.rotateLeft(x, state & 31) < y) {
                int sum = y + state;
                t = sum * 875 + sum;
                y = (Integer.bitCount(state) ^ t) - (y >> (t & 31));
            } else {
                t = (state ^ x) + (x - x) ^ x;
            }
            x = t + (t * v ^ t - this.key);
            for (int j = 2; j-- > 0; ) {
                x -= state + state + ((this.key | state) ^ state & 0xDF);
                state = state - j - Integer.rotateLeft(x, state & 31);
            }
            // state ^ state is 0, so state becomes -(y * v) with wrapping.
            state = (state ^ state) - y * v;
            y -= Integer.rotateLeft(state, x & 31) ^ (this.key + state) * 667;
            // The sign bit is cleared before the remainder, so the bucket is never negative.
            int bucket = ((Integer.rotateLeft(y, 25) ^ state ^ x) & 0x7FFFFFFF) % 3;
            // A bucket is created on first use, so the map never holds an empty list.
            List<Integer> bin = res.get(bucket);
            if (bin == null) {
                bin = new ArrayList<>();
                res.put(bucket, bin);
            }
            bin.add(v ^ x);
        }
        return res;
    }

    // int[] -> long[] packed (running xor)
    public long[] mixLongsFromInts(int[] in) {
        // Returns the running xor of one packed long per input for up to 32 ints, so out[i] ^
        // out[i - 1] recovers element i's term; x, y and state carry between elements.
        int state = this.key;
        int reversed = Integer.reverse(state);
        int y = 246491401;
        int x = reversed ^ 0x0EB12909;
        int len = (in == null) ? 0 : Math.min(in.length, 32);
        long[] out = new long[len];
        long acc = 0L;
        for (int i = 0; i < len; i++) {
            int v = in[i];
            // A fresh array per element holds three shift sources; tag, the product x * y, is
            // reused below to update x.
            int[] rot = new int[3];
            rot[0] = this.key + state;
            rot[1] = Integer.rotateRight(state, x & 31);
            int tag = rot[2] = x * y;
            for (int j = 0; j < 3; j++) {
                state = (y << (rot[j] & 31)) - (state ^ state);
            }
            // & binds before ^, so the added term is (x | v) ^ (x & 0x183).
            int z = Integer.rotateLeft(state, state & 31) + ((x | v) ^ x & 0x183);
            x ^= tag;
            y += (Integer.bitCount(v) ^ z) + ((z | y) ^ z & 0x74);
            int u;
            if ((y ^ y) > 29) {
                y = (y + x) * 521 + ((this.key | z) ^ z & 0x1A2);
                u = z + (z + x);
            } else {
                u = z ^ z >> (y & 31);
            }
            int w = u + (u ^ x ^ ((x | y) ^ x & 0x2BA));
            state = w + ((y << (v & 31)) - ((this.key | w) ^ w & 0x3D1));
            // High half rotateLeft(y, 7) ^ state ^ x, low half y unsigned.
            acc ^= (long) (Integer.rotateLeft(y, 7) ^ state ^ x) << 32 ^ y & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    // byte[] -> byte[] keyed by seed
    public byte[] xorBytes(byte[] data, int seed) {
        // The seed enters only through its xor with key here; key is read again inside the loop.
        // Each output byte depends on earlier bytes through k, mix and state.
        int state = seed ^ this.key;
        int swapped = Integer.reverseBytes(state);
        int k = 246491670;
        int mix = swapped ^ 0x0EB12A16;
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = data[i];
            int current = this.key;
            // (k * key) & 3 chooses the case: 0 and 1 have their own, 2 and 3 share default.
            switch (k * current & 3) {
                case 0 -> state -= k ^ state ^ (k + state) * 989;
                case 1 -> state ^= mix * mix;
                default -> mix -= (current + mix) * 645 + ((state | b) ^ state & 0x165);
            }
            int t = mix - (Integer.rotateLeft(state, mix & 31) + (Integer.lowestOneBit(k) ^ mix));
            // The byte is sign-extended, so 0x80 to 0xFF add -128 to -1; k becomes 2 * k + b.
            k += k + b;
            mix = t + (b * state ^ (this.key ^ state));
            // Narrowing keeps only the low 8 bits.
            out[i] = (byte) (Integer.rotateLeft(k, 7) + mix ^ state);
        }
        return out;
    }

    // splits the reversed input into tokens at key-dependent points
    public String[] splitTokens(String input) {
        // Reverses the first min(length, 64) characters and cuts that text wherever a two-bit test
        // on the running state is 0. Tokens are never empty and joined back give the reversed
        // prefix: "abc" yields pieces of "cba", such as ["cb", "a"] or ["cba"]. Null or empty
        // input gives an empty array.
        int state = this.key;
        Integer.reverse(state);
        if (input == null) input = "";
        int n = Math.min(input.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder tok = new StringBuilder();

        int alt = 246491450;
        for (int i = 0; i < n; i++) {
            int[] rot = new int[2];
            char v = input.charAt(n - 1 - i);
            int base = (this.key + state) * 633 + (state - state);
            // Shifting by a char uses only its low five bits, under Java's shift rules.
            state -= state - alt + (state << (v & 31));
            rot[0] = Integer.rotateRight(state, alt & 31);
            rot[1] = base + v;
            for (int j = 0; j < 2; j++) {
                state += Integer.rotateLeft(state, this.key & 31) - (base - rot[j]);
            }
            int diff = base - alt;
            alt ^= Integer.rotateRight(state, state & 31);
            tok.append(v);

            // The character is appended before the test, so a cut never leaves an empty token.
            if (((Integer.rotateLeft(alt, 10) ^ state ^ diff) & 3) == 0) {
                out.add(tok.toString());
                tok = new StringBuilder();
            }
        }
        // Characters after the last cut form the final token.
        if (tok.length() > 0) {
            out.add(tok.toString());
        }
        return out.toArray(new String[out.size()]);
    }

    // scrambles the ints, then selection-sorts them
    public int[] sortIntsSelection(int[] input, boolean descending) {
        // Scrambles up to 32 ints in order, each depending on its input and on earlier ones
        // through acc, S and state, then selection-sorts the results; the input is only read.
        int state = this.key;
        int reversed = Integer.reverse(state);
        int acc = 246491542;
        int S = reversed ^ 0x0EB12996;
        int n = (input == null) ? 0 : Math.min(input.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int x = input[i];
            switch ((S + S) * 561 & 3) {
                case 0 -> S -= S + state;
                case 1 -> state -= Integer.highestOneBit(this.key) ^ S;
                case 2 -> S += (Integer.reverseBytes(x) ^ acc) + (Integer.lowestOneBit(S) ^ acc);
                case 3 -> acc -= S ^ state;
                default -> acc -= S - x + Integer.rotateLeft(state, S & 31);
            }
            // Three multipliers for acc; if any of them is 0, acc is 0 for this element.
            int[] opr = {Integer.rotateRight(acc, S & 31), this.key + acc, S & 0xBD ^ (S | state)};
            for (int j = 0; j < 3; j++) {
                acc *= opr[j];
            }
            int t = Integer.rotateRight(acc, acc & 31);
            int r = t - (acc - acc + (t - t));
            S = r ^ (Integer.rotateRight(state, x & 31) ^ r * r);
            state -= S + acc + ((x | acc) ^ acc & 0x139);
            // Groups as (rotateLeft(acc, 23) + S) ^ state.
            out[i] = Integer.rotateLeft(acc, 23) + S ^ state;
        }
        // Same selection sort as sortInts: a single swap per pass moves the extreme remaining
        // value to position i.
        for (int i = 0; i < n; i++) {
            int best = i;
            for (int j = i + 1; j < n; j++) {
                if (descending ? out[j] > out[best] : out[j] < out[best]) best = j;
            }
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    // prefixes every key and appends a hash-derived hex suffix
    public Map<String, String> prefixMapKeysHashed(Map<String, String> m, String prefix) {
        // Like prefixMapKeys: every key becomes prefix + key + lowercase hex, values are kept as
        // text, and g and kr carry between entries, so suffixes follow iteration order. A null map
        // gives an empty map; a null prefix counts as empty.
        int g = this.key;
        int kr = Integer.bitCount(g) ^ 0x0EB12AA1;
        Map<String, String> r = new LinkedHashMap<>();
        if (m == null) return r;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> en : m.entrySet()) {
            String kh = String.valueOf(en.getKey());
            int h = kh.hashCode();
            // & binds before ^ and * before -, so t = g ^ ((246491809 * g) - (kr with the 0x84
            // bits cleared)).
            int t = g ^ 246491809 * g - ((kr | kr) ^ kr & 0x84);
            int k = this.key;
            // The key's hash enters only here, through h ^ kr.
            int u = (h ^ kr) - (t - ((0x0EB12AA1 | t) ^ 0x21) - k);
            int w = kr - (u * 246491809 - ((kr | k) ^ kr & 0x287));
            g = u - (Integer.reverseBytes(k) ^ w);
            int z = w - (246491809 - this.key);
            kr = z + (246491809 + z) * 719;
            // A later duplicate of a built key overwrites the earlier value.
            r.put(prefix + kh + Integer.toHexString(Integer.rotateLeft(246491809, 9) + kr ^ g),
                    String.valueOf(en.getValue()));
        }
        return r;
    }

    // prefixes every key and appends a hash-derived hex suffix
    public Map<String, String> prefixMapKeysAlt(Map<String, String> m, String prefix) {
        // k starts from the bit-reversed key, and state and k carry between entries, so suffixes
        // depend on iteration order. A null map gives an empty map; a null prefix counts as empty.
        int state = this.key;
        int k = 0x0EB12C2A ^ Integer.reverse(state);
        Map<String, String> r = new LinkedHashMap<>();
        if (m == null) return r;
        if (prefix == null) prefix = "";

        for (Map.Entry<String, String> en : m.entrySet()) {
            String kh = String.valueOf(en.getKey());
            int h = kh.hashCode();
            int t = k + k;
            int y;
            // & binds before ^: compares (k | h) ^ (k & 0x3C3) with 2 * k, signed and wrapped.
            if (((k | h) ^ k & 0x3C3) >= t) {
                y = t - Integer.rotateLeft(state, k & 31);
                state += state * state ^ (h + state) * 979;
            } else {
                y = t ^ k + h;
            }
            k = Integer.rotateRight(state, state & 31);
            // Wrapping multiply; the test compares the overflowed product with state.
            if ((state + y) * 199 >= state) {
                y = k + state;
            } else {
                state -= y - y;
            }
            // The suffix is the hex of (rotateLeft(y, 12) - k) ^ state, 1 to 8 characters.
            r.put(prefix + kh + Integer.toHexString(Integer.rotateLeft(y, 12) - k ^ state),
                    String.valueOf(en.getValue()));
        }
        return r;
    }

    // bucket-based scramble (5 buckets)
    public int[] bucketCounts5(String raw) {
        // Unlike the 13-, 3- and 9-bucket versions, this reads the first min(length, 64)
        // characters from first to last; each adds 1 to 4 to one of five counts, so the counts sum
        // to between n and 4n.
        int reversed = Integer.reverse(key);
        int y = 246492096;
        int x = reversed ^ 0x0EB12BC0;
        String s = raw == null ? "" : raw;
        final int BUCKETS = 5;
        int n = Math.min(s.length(), 64);
        int[] counts = new int[BUCKETS];
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            int rot = Integer.rotateLeft(x, x & 31);
            // Arithmetic right shift, so a negative rot keeps its sign.
            y = y - x * y + (rot >> (key & 31));
            int t = x + (y >> (rot & 31));
            // t ^ (y ^ t) equals y, so x becomes y + (rot + y) * 817.
            x = (t ^ (y ^ t)) + (rot + y) * 817;
            // With wrapping arithmetic this equals ch * y - x.
            int h = rot - (rot + x - ch * y);
            int rounds = 2;
            do {
                if ((key + x) * 889 < h) {
                    y ^= h - x;
                } else {
                    x *= y;
                }
            } while (--rounds > 0);
            // Sign bit cleared first, so the bucket is 0 to 4.
            int bucket = ((Integer.rotateLeft(y, 12) + x ^ h) & 0x7FFFFFFF) % BUCKETS;
            counts[bucket] += (x & 3) + 1;
        }
        return counts;
    }

    // linear search, last index whose mixed state equals target
    public int findLastIndex(int[] arr, int target) {
        // Scans up to the first 32 elements, updating x, y and s from each, and records i whenever
        // the check equals target; later matches overwrite earlier ones, so matches at 2 and 5
        // return 5. No match, null or empty gives -1. target also seeds x.
        int x = key ^ target;
        int reversed = Integer.reverse(x);
        int y = 246491610;
        int s = reversed ^ 0x0EB129DA;
        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        int ret = -1;
        for (int i = 0; i < len; i++) {
            int v = arr[i];
            int shift = v & 31;
            // Signed comparison; the rotation uses only the low five bits of v.
            if (Integer.rotateLeft(x, shift) < y) {
                x -= (y + s) * 875 + (s ^ s);
                y ^= s >>> (s & 31);
            } else {
                s -= key ^ y ^ s << (x & 31);
            }
            // Multiplication binds before xor: sq = y ^ (y * y).
            int sq = y ^ y * y;
            x += (s & 0x2B1 ^ (key | s)) + (sq >> (sq & 31));
            y = sq - (x - v);
            s = Integer.rotateRight(x, shift);
            // Groups as (rotateLeft(y, 22) - s) ^ x.
            if ((Integer.rotateLeft(y, 22) - s ^ x) == target) ret = i;
        }
        return ret;
    }

    // counts of strings, each trimmed and labelled with a key-based hex digit
    public Map<String, Integer> countStrings(String[] arr) {
        // Counts up to the first 32 strings under a label of the trimmed string plus one or two
        // hex digits; the LinkedHashMap keeps labels in order of first appearance. A null element
        // counts as the empty string with hash 0.
        int state = this.key;
        Integer.reverseBytes(state);
        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> m = new LinkedHashMap<>();
        int x = 246491357;
        for (int i = 0; i < len; i++) {
            String s = arr[i];
            int h = (s == null) ? 0 : s.hashCode();
            int rounds = 4;
            int k;
            int t;
            // Four rounds with rounds = 4, 3, 2, 1; k and t are set afresh each time, so t comes
            // from rounds = 1 and k equals key.
            do {
                k = this.key;
                t = (x >>> (rounds & 31)) - (x ^ state);
            } while (--rounds > 0);
            if (x << (x & 31) != h) {
                t -= (state & 0x256 ^ (state | h)) + (t + h) * 711;
            }
            // x starts from a constant and only ever multiplies by key, so it does not depend on
            // the strings.
            x *= k;
            Integer.reverseBytes(x);
            // x ^ x is 0, so state is x ^ h.
            state = x ^ h ^ (x ^ x);
            // Masking with 31 gives 0 to 31, printed as "0" to "f" or "10" to "1f": "  ab " with
            // value 26 becomes "ab1a".
            String tag = (s == null ? "" : s.trim())
                    + Integer.toHexString((Integer.rotateLeft(x, 29) ^ state ^ t) & 31);
            Integer v = m.get(tag);
            // A first sighting stores 1; each repeat of the label adds 1.
            m.put(tag, v == null ? 1 : v + 1);
        }
        return m;
    }

    // linear search, last index whose mixed state equals target
    public int findLastIndexAlt(int[] arr, int target) {
        // Same contract as findLastIndex (last matching index among the first 32, else -1) with
        // another mix: k starts from key ^ target, and k, s and w evolve per element.
        int k = key ^ target;
        int swapped = Integer.reverseBytes(k);
        int s = 246492123;
        int w = swapped ^ 0x0EB12BDB;
        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        int ret = -1;
        for (int i = 0; i < len; i++) {
            // All four parts are subtracted from s in order; first keeps parts[0] for acc below.
            int[] parts = new int[4];
            int v = arr[i];
            k -= Integer.reverseBytes(k) ^ s;
            int first = parts[0] = w >> (v & 31);
            int shift = k & 31;
            parts[1] = w << shift;
            parts[2] = Integer.lowestOneBit(w) ^ k;
            parts[3] = Integer.rotateLeft(s, w & 31);
            for (int j = 0; j < 4; j++) {
                s -= parts[j];
            }
            int acc = s ^ first;
            // (acc + k) & 3: cases 0 to 2 have branches and 3 goes to default.
            switch (acc + k & 3) {
                case 0 -> k ^= (v ^ w) - Integer.rotateRight(acc, shift);
                case 1 -> acc = (acc ^ key) - (v + k) * 263;
                case 2 -> k ^= (v | w) ^ w & 0x26B;
                default -> w += (Integer.highestOneBit(v) ^ acc) + (w - key);
            }
            int prod = acc * key;
            s = prod + ((k + k) * 483 - (w >> (prod & 31)));
            // Groups as (rotateLeft(s, 17) - w) ^ k.
            if ((Integer.rotateLeft(s, 17) - w ^ k) == target) ret = i;
        }
        return ret;
    }

    // byte[] -> byte[] keyed by seed
    public byte[] scrambleBytes(byte[] in, int seed) {
        // One byte out per byte in, up to 32; seed ^ key starts x, and x, mix and acc carry
        // between bytes, so each output depends on the bytes before it.
        int x = seed ^ key;
        int bits = Integer.bitCount(x);
        int mix = 246491583;
        int acc = bits ^ 0x0EB129BF;
        int len = (in == null) ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            byte b0 = in[i];
            // Shift binds before xor: x += bitCount(acc) ^ x ^ (x << (mix & 31)).
            x += Integer.bitCount(acc) ^ x ^ x << (mix & 31);
            mix ^= Integer.highestOneBit(mix) ^ x ^ x * acc;
            for (int j = 0; j < 2; j++) {
                // + binds before >=, so the test is (x + acc) >= j for j = 0 and then 1.
                acc -= x + acc >= j ? x * mix - (Integer.bitCount(x) ^ mix)
                        : Integer.rotateLeft(acc, j & 31) + mix * acc;
            }
            // b0 is sign-extended, so a negative byte sets all high bits of b0 | acc.
            acc += (b0 | acc) ^ acc & 0x78;
            for (int j = 0; j < 2; j++) {
                mix = Integer.rotateRight(mix, x & 31);
            }
            // Keeps the low 8 bits of (rotateLeft(mix, 11) - acc) ^ x.
            out[i] = (byte) (Integer.rotateLeft(mix, 11) - acc ^ x);
        }
        return out;
    }

    // range -> list<long>, at most 64 entries
    public List<Long> listLongsFromRange(int n) {
        // Returns min(64, max(0, n)) longs: negative n gives an empty list and n = 100 gives 64. t
        // counts down from N - 1 to 0, and s and x carry between entries.
        int x = key ^ n;
        int s = 0x0EB12C51 ^ Integer.bitCount(x);
        List<Long> out = new ArrayList<>();
        int N = Math.min(64, Math.max(0, n));
        for (int i = 0; i < N; i++) {
            int t = N - 1 - i;
            for (int j = 0; j < 4; j++) {
            }
            // Groups as ((x ^ t) + (s >>> (s & 31))) ^ key.
            int xt = (x ^ t) + (s >>> (s & 31)) ^ key;
            // Runs with j = 2 then 1; highestOneBit(j) equals j for both, so the first branch
            // applies exactly when x is non-zero.
            int j = 2;
            do {
                if ((Integer.highestOneBit(j) ^ x) != j) {
                    xt = xt - t ^ (key + x) * 575;
                } else {
                    s -= Integer.rotateRight(s, j & 31) + (xt + j);
                }
            } while (--j > 0);
            // Low half xt unsigned, high half (rotateLeft(xt, 26) - s) ^ x, boxed into a Long.
            out.add(xt & 0xffffffffL ^ (long) (Integer.rotateLeft(xt, 26) - s ^ x) << 32);
        }
        return out;
    }

    // groups values into 10 buckets by a key-dependent hash
    public Map<Integer, List<Integer>> groupByMod10(int[] in) {
        // Buckets up to 32 ints into groups keyed 0 to 9, storing v ^ y; this LinkedHashMap lists
        // buckets in the order they first get a value, not sorted.
        int t = this.key;
        int y = 0x0EB12B16 ^ Integer.bitCount(t);
        int len = (in == null) ? 0 : Math.min(in.length, 32);
        Map<Integer, List<Integer>> m = new LinkedHashMap<>();

        for (int i = 0; i < len; i++) {
            int v = in[i];
            int zero = t - t;
            y = zero >> ((y ^ zero) & 31);
            int u = t - zero ^ y * t;
            // & binds before ^: t ^= (y | t) ^ (y & 0x2F2).
            t ^= (y | t) ^ y & 0x2F2;
            // Runs with j = 2, 1, 0: t grows by 3 in all, and u keeps only its last product,
            // formed after t has grown by 3.
            for (int j = 3; j-- > 0; ) {
                u = (t + v) * 881;
                t += j;
            }

            // Sign bit cleared first, so the bucket is 0 to 9.
            int bucket = ((Integer.rotateLeft(u, 4) ^ t ^ y) & 0x7FFFFFFF) % 10;
            List<Integer> lst = m.get(bucket);
            if (lst == null) {
                lst = new ArrayList<>();
                m.put(bucket, lst);
            }
            lst.add(v ^ y);
        }
        return m;
    }

    // byte[] -> byte[] keyed by seed; the input bytes only set the length
    public byte[] mixBytes(byte[] data, int seed) {
        // seed ^ key seeds x, and x, s and acc carry between positions; output length is
        // min(length, 32), or 0 for null.
        int x = seed ^ this.key;
        int reversed = Integer.reverse(x);
        int s = 246492094;
        int acc = reversed ^ 0x0EB12BBE;
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = data[i];
            // & binds before ^, so the inner term is (x | acc) ^ (x & 0x3A3).
            int t = acc - (s + acc + ((x | acc) ^ x & 0x3A3)) + (x * x + Integer.rotateRight(x, s & 31));
            x -= (this.key ^ t) + (s - s);
            // Four rounds feeding s back into itself while x stays fixed.
            for (int j = 0; j < 4; j++) {
                s = (Integer.bitCount(x) ^ s) - (s ^ this.key);
            }
            int u = Integer.reverseBytes(s) ^ x;
            int k = this.key;
            acc = t ^ (u ^ s * k) ^ ((s | k) ^ s & 0x1AF);
            // Keeps the low 8 bits of (rotateLeft(s, 6) + acc) ^ x.
            out[i] = (byte) (Integer.rotateLeft(s, 6) + acc ^ x);
        }
        return out;
    }

    // splits the input into tokens at key-dependent points
    public List<String> splitTokensList(String input) {
        // Cuts the first min(length, 64) characters, in order, into a list of tokens; a cut
        // follows the current character when bit 2 of the mixed value is 0, so no token is empty
        // and joining them gives the prefix back. Null or empty input gives an empty list.
        int state = this.key;
        int bits = Integer.bitCount(state);
        int alt = 246492241;
        int k = bits ^ 0x0EB12C51;
        if (input == null) input = "";
        int n = Math.min(input.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder tok = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char v = input.charAt(i);
            int t = k - (alt * state ^ alt - alt) + state;
            int u = t * 341 - t;
            int w = (this.key | u) ^ u & 0x2EA;
            // The rotation uses only the low five bits of the character.
            k = u ^ Integer.rotateLeft(u, v & 31);
            int current = this.key;
            state -= k ^ current;
            int z;
            // & binds before ^: compares (key | state) ^ (state & 0x137) with 30, signed.
            if (((current | state) ^ state & 0x137) <= 30) {
                // state -= state + w leaves state equal to -w.
                state -= state + w;
                z = (w | v) ^ w & 0x169;
            } else {
                z = (w + w) * 147;
            }
            alt = w + z;
            tok.append(v);
            // Groups as ((rotateLeft(alt, 1) - k) ^ state) & 4.
            if (((Integer.rotateLeft(alt, 1) - k ^ state) & 4) == 0) {
                out.add(tok.toString());
                tok = new StringBuilder();
            }
        }
        if (tok.length() > 0) {
            out.add(tok.toString());
        }
        return out;
    }

    // byte[] -> byte[] keyed by seed
    public byte[] shuffleBytes(byte[] data, int seed) {
        // One output byte per input byte, up to 32; seed ^ key starts x, and x, s and acc carry
        // between bytes.
        int x = seed ^ key;
        int swapped = Integer.reverseBytes(x);
        int s = 246492008;
        int acc = swapped ^ 0x0EB12B68;
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = data[i];
            Integer.rotateLeft(acc, acc & 31);
            // acc is replaced outright each byte; the byte enters sign-extended in x * b.
            acc = x - s - x * b;
            int t = x ^ Integer.rotateLeft(s, s & 31);
            s = (t + t) * 757;
            if (key * s <= s) {
                int u = (acc + s) * 207;
                t = u ^ u * acc - (acc >> (b & 31));
            } else {
                // Both reversals act on the byte widened to int, so a negative byte contributes
                // set high bits.
                s = (s ^ Integer.reverseBytes(b)) + (Integer.reverse(b) ^ acc);
            }
            // Groups as t ^ (((t | b) ^ (t & 0x33)) + key * t).
            x = t ^ ((t | b) ^ t & 0x33) + key * t;
            // Runs once with j = 0.
            for (int j = 1; j-- > 0; ) {
                if (((s | acc) ^ s & 0x15C) >= j) {
                    acc -= (acc << (b & 31)) - (key ^ s);
                } else {
                    s = Integer.rotateRight(s, s & 31);
                }
            }
            // Keeps the low 8 bits of (rotateLeft(s, 31) - acc) ^ x.
            out[i] = (byte) (Integer.rotateLeft(s, 31) - acc ^ x);
        }
        return out;
    }

    // range -> list<long>, at most 64 entries
    public List<Long> listLongsFromRangeAlt(int n) {
        // Same length rule as listLongsFromRange, min(64, max(0, n)) entries with t from N - 1
        // down to 0, but a different mix of x and s.
        int x = key ^ n;
        int s = 0x0EB12C35 ^ Integer.bitCount(x);
        List<Long> out = new ArrayList<>();
        int N = Math.min(64, Math.max(0, n));
        for (int i = 0; i < N; i++) {
            int t = N - 1 - i;
            // & binds before ^: xt = (x | t) ^ (x & 0x94).
            int xt = (x | t) ^ x & 0x94;
            // Three additions of s, the same as xt += 3 * s with wrapping.
            for (int j = 0; j < 3; j++) {
                xt += s;
            }
            int u;
            if (Integer.rotateLeft(x, s & 31) == xt) {
                u = s ^ Integer.reverse(s);
                x -= u << (x & 31);
            } else {
                u = s - (Integer.reverse(t) ^ x);
            }
            // Shift binds before xor: w = u ^ (xt << (u & 31)).
            int w = u ^ xt << (u & 31);
            x ^= (Integer.bitCount(xt) ^ w) - (w + x) * 515;
            s = xt << (xt & 31);
            // Low half xt unsigned, high half (rotateLeft(xt, 29) + s) ^ x.
            out.add(xt & 0xffffffffL ^ (long) (Integer.rotateLeft(xt, 29) + s ^ x) << 32);
        }
        return out;
    }

    // int[] -> long[] (running sum of packed values)
    public long[] accumulateLongs(int[] in) {
        // Running sums like toLongs: out[i] is the wrapping total of the packed terms for elements
        // 0 to i, so out[i] - out[i - 1] gives element i's term. Up to 32 ints are read in order.
        int state = this.key;
        int reversed = Integer.reverse(state);
        int x = 246491445;
        int y = reversed ^ 0x0EB12935;
        int len = (in == null) ? 0 : Math.min(in.length, 32);
        long[] out = new long[len];
        long acc = 0L;
        for (int i = 0; i < len; i++) {
            int v = in[i];
            for (int j = 2; j-- > 0; ) {
                x -= (Integer.bitCount(state) ^ x) + (state - this.key);
                y ^= y - x;
            }
            int k = this.key;
            state ^= y + k;
            // Shifts bind before xor: t = y ^ (x << (v & 31)) ^ (x >> (x & 31)).
            int t = y ^ x << (v & 31) ^ x >> (x & 31);
            y = t ^ ((state | t) ^ state & 0x138);
            x += (Integer.bitCount(k) ^ y) + ((x | x) ^ x & 0x309);
            Integer.rotateRight(x, y & 31);
            Integer.rotateRight(y, state & 31);
            // Three rounds of state -= reverse(x) ^ state with x fixed.
            for (int j = 0; j < 3; j++) {
                state -= Integer.reverse(x) ^ state;
            }
            // High half rotateLeft(x, 1) ^ state ^ y, low half x unsigned.
            acc += (long) (Integer.rotateLeft(x, 1) ^ state ^ y) << 32 ^ x & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    // bucket-based scramble (9 buckets); only the length of the input matters
    public int[] bucketCounts9(String raw) {
        // Visits the first min(length, 64) positions from last to first and adds 1 to 4 to one of
        // nine counts per position.
        int state = this.key;
        int swapped = Integer.reverseBytes(state);
        int y = 246492069;
        int x = swapped ^ 0x0EB12BA5;
        String s = raw == null ? "" : raw;
        final int BUCKETS = 9;
        int n = Math.min(s.length(), 64);
        int[] counts = new int[BUCKETS];
        for (int idx = 0; idx < n; idx++) {
            s.charAt(n - 1 - idx);
            y -= (Integer.reverseBytes(this.key) ^ x) - (x >>> (this.key & 31));
            state -= Integer.reverse(y) ^ y;
            x += y << (y & 31);
            int rounds = 3;
            do {
                int k = this.key;
                int t;
                // Not simply key <= 0, because the subtraction wraps: y = Integer.MIN_VALUE and k
                // = 1 give Integer.MAX_VALUE, which passes.
                if (y - k >= y) {
                    t = y * x;
                } else {
                    y = state >> (k & 31);
                    t = state + rounds;
                }
                y ^= t;
            } while (--rounds > 0);
            // Sign bit cleared, so the bucket is 0 to 8.
            int bucket = ((Integer.rotateLeft(y, 19) ^ state ^ x) & 0x7FFFFFFF) % BUCKETS;
            counts[bucket] += (x & 3) + 1;
        }
        return counts;
    }

    // scrambles the ints, then selection-sorts them
    public int[] sortIntsByMask(int[] in, boolean descending) {
        // Scrambles up to 32 ints, then selection-sorts them. Only the low five bits of each input
        // are read, so inputs that agree there, such as 3 and 35, have the same effect.
        int state = this.key;
        int swapped = Integer.reverseBytes(state);
        int r = 246491558;
        int kr = swapped ^ 0x0EB129A6;
        int len = (in == null) ? 0 : Math.min(in.length, 32);
        int[] out = new int[len];

        for (int i = 0; i < len; i++) {
            int shift = in[i] & 31;
            // Cases 0 and 1 have branches; 2 and 3 go to default.
            switch (Integer.rotateRight(state, shift) & 3) {
                case 0 -> state = state + r + (Integer.reverseBytes(r) ^ kr);
                case 1 -> r = (kr | state) ^ kr & 0x12D;
                // Shifts bind before xor: kr += (r >>> shift) ^ (r >> (key & 31)).
                default -> kr += r >>> shift ^ r >> (this.key & 31);
            }
            int t = r ^ ((state | r) ^ state & 0x247) - kr * kr;
            int k = this.key;
            r = t - (state * k - (kr << (state & 31)));
            int u = kr + (state - r - (k ^ r));
            kr = u + (u + state) * 791;
            out[i] = Integer.rotateLeft(r, 25) ^ state ^ kr;
        }
        // Selection sort as in sortInts; descending chooses the direction.
        for (int i = 0; i < len; i++) {
            int best = i;
            for (int j = i + 1; j < len; j++) {
                boolean better = descending ? (out[j] > out[best]) : (out[j] < out[best]);
                if (better) best = j;
            }
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    // matrix (16x16) -> long fold
    public long foldMatrixAlt(int[][] m) {
        // Folds at most 16 rows and 16 columns per row, read left to right, unlike foldMatrix;
        // null rows are skipped and ragged rows are allowed.
        int state = this.key;
        int reversed = Integer.reverse(state);
        int x = 246492126;
        int s = reversed ^ 0x0EB12BDE;
        int rows = (m == null) ? 0 : Math.min(m.length, 16);

        for (int i = 0; i < rows; i++) {
            int[] row = m[i];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int cur = m[i][j];
                int k = this.key;
                // ((state + k) * 583) & 3: 0 and 1 have cases, 2 and 3 use default.
                switch ((state + k) * 583 & 3) {
                    case 0 -> s <<= s & 31;
                    case 1 -> s += state ^ state;
                    // The cell value is read only here, as a shift count using its low five bits.
                    default -> x += k + s - (s >>> (cur & 31));
                }
                x = x + s + s * s;
                state += x >>> (s & 31);
                // & binds before ^: s = (s - x) ^ (x with the 0x1DC bits cleared) ^ s.
                s = s - x ^ ((x | x) ^ x & 0x1DC) ^ s;
                int rounds = 2;
                do {
                    state = state * x - ((this.key | x) ^ x & 0x386);
                    x -= state + s;
                } while (--rounds > 0);
            }
        }
        // High half rotateLeft(x, 22) ^ state ^ s, low half x unsigned.
        return (long) (Integer.rotateLeft(x, 22) ^ state ^ s) << 32 ^ x & 0xffffffffL;
    }

    // groups values into 11 buckets by a key-dependent hash
    public Map<Integer, List<Integer>> groupByMod11(int[] arr) {
        // Visits up to the first 32 ints from index len - 1 down to 0 and stores val ^ S in one of
        // eleven buckets; the TreeMap sorts keys 0 to 10 ascending, and within a bucket values
        // appear in reverse input order.
        int mix = Integer.reverse(key);
        int x = 246491826;
        int S = mix ^ 0x0EB12AB2;
        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> m = new TreeMap<>();
        for (int i = 0; i < len; i++) {
            int val = arr[len - 1 - i];
            int y = S + S + (Integer.reverseBytes(key) ^ x);
            // & binds before ^: x = ((x + val) * 373) ^ ((y | S) ^ (y & 0x229)).
            x = (x + val) * 373 ^ ((y | S) ^ y & 0x229);
            S = Integer.reverse(S) ^ x ^ x >>> (y & 31);
            for (int k = 1; k-- > 0; ) {
                S += (Integer.reverse(key) ^ S) + (Integer.bitCount(x) ^ y);
                y -= y - y;
            }
            // (x ^ S) & 3 selects a case; 3 goes to default.
            switch ((x ^ S) & 3) {
                case 0 -> S += S * y + Integer.rotateLeft(y, x & 31);
                case 1 -> y += y + val;
                case 2 -> S = (key | x) ^ x & 0x6E;
                default -> x -= x << (key & 31);
            }
            // Multiplication first: (y + y * x) ^ rotateLeft(x, 29) ^ S, with the sign bit
            // cleared, taken mod 11.
            int hash = ((y + y * x ^ Integer.rotateLeft(x, 29) ^ S) & 0x7FFFFFFF) % 11;
            List<Integer> lst = m.get(hash);
            if (lst == null) {
                lst = new ArrayList<>();
                m.put(hash, lst);
            }
            lst.add(val ^ S);
        }
        return m;
    }

    // short hash-ish
    public int mixIntAlt(int x) {
        // Mixes one int with key through two rounds and a final 8-bit rotation.
        int v = x ^ key;
        int bits = Integer.bitCount(v);
        int t = 246491390;
        int u = bits ^ 0x0EB128FE ^ (Integer.bitCount(v) ^ 0x0EB128FE);
        for (int i = 0; i < 2; i++) {
            if (t * i <= t) {
                t += Integer.rotateRight(u, t & 31) ^ key + t;
            } else {
                u -= ((u | i) ^ u & 0x32F) + (u + i);
            }
        }

        // & binds before ^: tmp = u - (((v | u) ^ (v & 0x213)) - (bitCount(v) ^ t)).
        int tmp = u - (((v | u) ^ v & 0x213) - (Integer.bitCount(v) ^ t));
        // Groups as v ^ (rotateLeft(t + (t ^ v), 8) + tmp).
        return v ^ Integer.rotateLeft(t + (t ^ v), 8) + tmp;
    }

    // long[] -> long fold; only the length of the input matters
    public long foldLongsAlt(long[] in) {
        // Walks up to the first 32 elements, last first, as foldLongs does, and packs x, k and
        // state into one long.
        int state = this.key;
        int swapped = Integer.reverseBytes(state);
        int x = 246491896;
        int k = swapped ^ 0x0EB12AF8;
        int len = (in == null) ? 0 : Math.min(in.length, 32);
        for (int i = 0; i < len; i++) {
            long val = in[len - 1 - i];
            // Two rounds, j = 1 then 0; x is reset to key + k in each.
            for (int j = 2; j-- > 0; ) {
                x = this.key + k;
                k += Integer.rotateRight(x, j & 31) - (state - j);
            }
            int temp = state + (Integer.lowestOneBit(this.key) ^ state);
            int c = this.key;
            int u = temp ^ temp * c;
            state = u ^ ((c | x) ^ x & 0x185 ^ x + u);
            for (int j = 0; j < 2; j++) {
                // x ^ x cancels, so x takes the value state has before state is updated.
                x ^= x ^ state;
                state += (k + state) * 991;
            }
        }
        // High half (rotateLeft(x, 14) - k) ^ state, low half x unsigned.
        return (long) (Integer.rotateLeft(x, 14) - k ^ state) << 32 ^ x & 0xffffffffL;
    }

    // groups values into 15 buckets by a key-dependent hash
    public Map<Integer, List<Integer>> groupByMod15(int[] arr) {
        // Buckets up to 32 ints, visited from last to first, into groups keyed 0 to 14, storing
        // val ^ y; the LinkedHashMap lists buckets in order of first use, and a bucket's values
        // are in reverse input order.
        int z = this.key;
        int swapped = Integer.reverseBytes(z);
        int x = 246491956;
        int y = swapped ^ 0x0EB12B34;
        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();

        for (int i = 0; i < len; i++) {
            int val = arr[len - 1 - i];
            int t;
            // A wrapping product compared for exact equality with x.
            if ((z + y) * 239 == x) {
                y += (z >>> (val & 31)) - ((y | y) ^ y & 0x32);
                t = z - (y - z);
            } else {
                t = z + (z - val);
            }
            // Subtraction binds before xor: u = t ^ (rotateLeft(y, t & 31) - (t - key)).
            int u = t ^ Integer.rotateLeft(y, t & 31) - (t - this.key);
            // u ^ u is 0, so x drops by (u + val) * 343.
            x += (u ^ u) - (u + val) * 343;
            int w = u - u * y;
            z = w - (y << (w & 31) ^ ((w | x) ^ w & 0x16E));
            y += Integer.rotateLeft(x, x & 31);
            // Sign bit cleared, so the bucket is 0 to 14.
            int bucket = ((Integer.rotateLeft(x, 20) + y ^ z) & 0x7FFFFFFF) % 15;
            List<Integer> lst = map.get(bucket);
            if (lst == null) {
                lst = new ArrayList<>();
                map.put(bucket, lst);
            }
            lst.add(val ^ y);
        }
        return map;
    }

    // scrambles the ints, then insertion-sorts them
    public int[] sortIntsInsertion(int[] in, boolean descending) {
        // Scrambles up to 32 ints in order, each depending on earlier ones through x, y and state,
        // then insertion-sorts the results; the input array is only read.
        int state = this.key;
        int reversed = Integer.reverse(state);
        int x = 246491808;
        int y = reversed ^ 0x0EB12AA0;
        int len = (in == null) ? 0 : Math.min(in.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int v = in[i];
            for (int j = 0; j < 4; j++) {
                // & binds before ^, so state gains state & ~6.
                state += (state | state) ^ state & 6;
                x = y - state - (x + this.key);
            }
            for (int j = 1; j-- > 0; ) {
                if (x - this.key != state) {
                    y -= state - y;
                } else {
                    x -= y + j ^ (state ^ j);
                }
            }
            // v enters only here, as v * x inside the xor chain.
            x = (x ^ (x >>> (y & 31) ^ v * x) ^ (Integer.reverse(this.key) ^ y ^ y + y))
                    + ((this.key | state) ^ state & 0x291);
            state ^= x - x ^ ((state | state) ^ state & 0x318);
            y -= x * x ^ x - state;
            out[i] = Integer.rotateLeft(x, 7) - y ^ state;
        }
        // Insertion sort: larger values (smaller when descending) slide right one place until cur
        // fits, and strict comparisons leave equal values in place. Ascending, [3, 1, 2] becomes
        // [1, 3, 2] and then [1, 2, 3].
        for (int i = 1; i < len; i++) {
            int cur = out[i];
            int j;
            for (j = i - 1; j >= 0 && (descending ? out[j] < cur : out[j] > cur); j--) {
                out[j + 1] = out[j];
            }
            out[j + 1] = cur;
        }
        return out;
    }

    // int mixing
    public int mixIntSecond(int x) {
        // xor is both the final mask and, through its low five bits, a rotation count below.
        int xor = key ^ x;
        int bits = Integer.bitCount(xor);
        int s = 246492127;
        int t = bits ^ 0x0EB12BDF;
        // Runs once.
        for (int r = 1; r-- > 0; ) {
            s += Integer.highestOneBit(key) ^ s;
            t -= t << (s & 31);
        }
        int u = t + (x + s) * 965;
        int w = s - Integer.rotateLeft(u, xor & 31);
        // Groups as (rotateLeft(w, 16) - (u - (((u + w) * 567) ^ (u * u)))) ^ xor.
        return Integer.rotateLeft(w, 16) - (u - ((u + w) * 567 ^ u * u)) ^ xor;
    }

    // int[] -> long[] (running xor)
    public long[] longsFromIntsAlt(int[] in) {
        // Running xor of up to 32 packed longs, so out[i] ^ out[i - 1] gives element i's term;
        // unlike intsToLongs, the low half of each term is rr rather than a constant.
        int state = this.key;
        int swapped = Integer.reverseBytes(state);
        int rr = 246491358;
        int x = swapped ^ 0x0EB128DE;
        int len = (in == null) ? 0 : Math.min(in.length, 32);
        long[] out = new long[len];
        long acc = 0L;
        for (int i = 0; i < len; i++) {
            int v = in[i];
            // Three rounds; state does not change inside the loop.
            for (int t = 0; t < 3; t++) {
                x ^= state * state + (state >>> (this.key & 31));
            }
            int k = this.key;
            // & binds before ^: y = rr - (((v | state) ^ (state & 0x13B)) + (state ^ key)).
            int y = rr - (((v | state) ^ state & 0x13B) + (state ^ k));
            state = x ^ y;
            rr = y + (x + state ^ state);
            x += ((state | k) ^ state & 0x117) + rr * state;
            // High half (rotateLeft(rr, 30) + x) ^ state, low half rr unsigned.
            acc ^= (long) (Integer.rotateLeft(rr, 30) + x ^ state) << 32 ^ rr & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    // linear search, last index whose mixed state equals target
    public int findLastIndexMixed(int[] arr, int target) {
        // Same contract as findLastIndex: the last index among the first 32 whose check equals
        // target, else -1. k and reversed stay fixed for the whole scan, so only x carries state
        // between elements.
        int x = key ^ target;
        int reversed = Integer.reverse(x);
        int k = reversed ^ 0x0EB12A77;
        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        int ret = -1;
        for (int i = 0; i < len; i++) {
            int v = arr[i];
            // The ternary compares (k & 0x246) ^ k, which is k with the 0x246 bits cleared,
            // against k; its result plus v * 246491767 is xored with two terms from k, and
            // reversed is added last.
            x = (((k & 0x246 ^ k) > k ? x ^ k + x + (246491767 - key) : x - (k - (key + 246491767) * 673))
                    + v * 246491767 ^ ((0x0EB12A77 | k) ^ 0x267) ^ Integer.reverseBytes(k)) + reversed;
            // Groups as (rotateLeft(246491767, 24) + k) ^ x.
            if ((Integer.rotateLeft(246491767, 24) + k ^ x) == target) ret = i;
        }
        return ret;
    }
}
