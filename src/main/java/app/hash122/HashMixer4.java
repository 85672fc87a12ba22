/*
 * Provides a set of standalone, repeatable mixing routines. Most methods copy the public seed, and
 * in three cases baseKey, into local int registers, then walk at most 32 array elements or 64
 * characters. At each step they update those registers with wrapping int arithmetic and derive one
 * output piece, such as a bucket number, a hex key suffix, a character from 32 to 95, a scaled
 * double or a packed long. No method assigns seed or baseKey, so a result depends only on the
 * arguments and the seed value at call time. The only outside call is IntMixer2.mixBits in
 * delegateHash.
 */
package app.hash122;

import app.hash109.IntMixer2;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic bit-mixing routines driven by {@link #seed}. Inputs are capped at 32 elements
 * or 64 characters.
 */
public final class HashMixer4 {
    /**
     * Read by the mixing methods as their starting state and never written by them. Because the
     * field is public and mutable, assigning it between calls changes every later result,
     * including those of the map and list methods.
     */
    public int seed = 434_733;
    /**
     * Used only by bucketInts, bucketReversed and hashKeysAlt, and there only after an (int) cast,
     * which keeps the low 32 bits of the long.
     */
    public final long baseKey = 934_312_399L;

    /**
     * Groups the first 32 values into buckets numbered 0 to 10 and stores each value XORed with
     * the register a of that step. The result is a TreeMap, so iteration runs by ascending bucket
     * number, and only buckets that received something appear in it. A null or empty array yields
     * an empty map. Because the registers carry over from one element to the next, changing or
     * reordering one value moves every later value's bucket.
     */
    public Map<Integer, List<Integer>> bucketInts(int[] values) {
        int a = seed;
        int b = Integer.bitCount(a) ^ 0x37b07afc;
        int c = (int) baseKey + 301;
        // The 32-element cap means elements from index 32 onward are neither read nor returned.
        int limit = (values == null) ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<>();

        for (int i = 0; i < limit; i++) {
            int value = values[i];
            int t1 = (this.seed | b) ^ (b & 0x1ff);
            int t2 = (c + b) * 727;
            int d = c ^ t1 ^ t2;

            // In Java, + and - bind tighter than comparison, so this compares the wrapped
            // difference d - value against d.
            if (d - value <= d) {
                Integer.rotateLeft(b, value & 31);
            } else {
                a = a + (b + b) * 897;
            }

            int e = b - b + (a << (this.seed & 31));
            c = Integer.rotateRight(a, e & 31) + e;

            // Masking with 0x7fff_ffff clears the sign bit so that % 11 gives 0 to 10; a negative
            // left operand would otherwise produce a negative key. + binds before ^, so this
            // computes (rotateLeft(c, 10) + a) ^ a.
            int bucket = ((Integer.rotateLeft(c, 10) + a ^ a) & 0x7fff_ffff) % 11;
            List<Integer> segment = buckets.get(bucket);
            if (segment == null) {
                segment = new ArrayList<>();
                buckets.put(bucket, segment);
            }
            // The stored number is value ^ a rather than value itself, so recovering the input
            // requires replaying the same register sequence with the same seed.
            segment.add(value ^ a);

            // Feeding a into b chains each step into the next.
            b = a;
        }

        return buckets;
    }

    /**
     * Produces one character for each of the first 64 input characters, read from last to first,
     * so the output length is min(length, 64). Each character is ((mix) & 0x3f) + 32, which falls
     * between code points 32 and 95. A null input is treated as empty and gives "".
     */
    public String scrambleString(String input) {
        int x = seed;
        int y = Integer.bitCount(x) ^ 0x37b07bdd;
        int z = 934312925;

        if (input == null) {
            input = "";
        }
        int size = Math.min(input.length(), 64);
        StringBuilder out = new StringBuilder();

        for (int i = 0; i < size; i++) {
            // The index size - 1 - i reverses the order: for "abc", size is 3 and the characters
            // are consumed as 'c', 'b', 'a'.
            char ch = input.charAt(size - 1 - i);
            int m1 = (Integer.bitCount(x) ^ z) - (y & 0x2ac ^ (y | z));
            int m2;
            // The test holds when x & 31 is 0, because the shift is then a no-op, and also for any
            // shift when z is 0 or -1.
            if (z >> (x & 31) == z) {
                m1 -= (seed + x) * 207;
                m2 = z * x;
            } else {
                m2 = z - (z - seed + (x << (z & 31)));
            }
            // Java's precedence evaluates & before ^ and ^ before |, so m1 & 0x226 and x & 0x1e0
            // are masked first and then XORed in.
            int m3 = ((m1 | m2) ^ m1 & 0x226) - ((ch | x) ^ x & 0x1e0);
            int m4 = (m3 ^ m2) - (m3 - m2);
            int k = 3;
            // The pre-decrement in the loop condition makes the body run three times: k is 3, 2
            // and then 1 when the body runs, and the loop stops once --k reaches 0.
            do {
                int t = x + (m2 ^ m4 ^ m2 + m4);
                x = t ^ (m4 << (m2 & 31) ^ ((m2 | t) ^ m2 & 0x392));
            } while (--k > 0);
            y = m4 + seed ^ m4;
            z = Integer.lowestOneBit(seed) ^ y ^ y << (seed & 31);
            // & 0x3f keeps six bits (0 to 63), and adding 32 moves them into the printable range
            // 32 to 95.
            out.append((char) (((Integer.rotateLeft(z, 9) ^ x ^ y) & 0x3f) + 32));
        }

        return out.toString();
    }

    /**
     * Returns one long per input element, up to 32, where each entry is the running XOR
     * accumulator after that element. result[i] therefore folds in every earlier step. A null
     * input yields an empty array.
     */
    public long[] mixToLongs(int[] values) {
        int seq = seed;
        int prev = Integer.bitCount(seq) ^ 0x37b07c07;
        int carry = 934312967;
        int count = (values == null) ? 0 : Math.min(values.length, 32);
        long[] result = new long[count];
        long acc = 0L;

        for (int i = 0; i < count; i++) {
            int value = values[i];
            // The carry update runs twice per element before stage is computed.
            for (int s = 0; s < 2; s++) {
                carry += (prev ^ carry) - (prev & 0xc3 ^ (prev | prev));
            }
            int stage = seq + (((carry | carry) ^ carry & 0x241) + (prev ^ prev)) ^ carry * prev;

            // The low two bits of the mixed value choose one of four updates. Case 2 is the only
            // one that reads the input value, so an element influences the registers only on steps
            // where that case is picked.
            switch (((carry | stage) ^ carry & 0x189) & 3) {
                case 0:
                    carry += Integer.rotateLeft(prev, carry & 31);
                    break;
                case 1:
                    stage ^= stage * prev;
                    break;
                case 2:
                    stage -= value * prev;
                    break;
                default:
                    stage -= (prev + carry) * 349;
            }

            carry ^= (prev | carry) ^ prev & 0x395;
            seq = Integer.rotateLeft(stage, stage & 31);
            // Shift binds before ^ and & binds before ^, so this is (high << 32) ^ (carry &
            // 0xffff_ffffL). The mask stops sign extension: for carry = -1, an unmasked widening
            // gives 0xFFFFFFFFFFFFFFFF and would flip the whole upper half, whereas the masked
            // value is 0x00000000FFFFFFFF.
            acc ^= (long) (Integer.rotateLeft(carry, 22) ^ seq ^ prev) << 32 ^ carry & 0xffff_ffffL;
            result[i] = acc;
        }

        return result;
    }

    /**
     * Builds an eight-slot histogram over the first 64 characters in forward order. For each
     * character it adds a small weight to one slot picked from the mixed registers. A null or
     * empty text returns eight zeros.
     */
    public int[] histogramChars(String text) {
        int agg = seed;
        int mix = Integer.reverse(agg) ^ 0x37b07b74;
        int salt = 934312820;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        int[] hist = new int[8];

        for (int i = 0; i < limit; i++) {
            char ch = text.charAt(i);
            // - binds before ^, so u is mix ^ (agg - seed).
            int u = mix ^ agg - seed;
            int v = salt ^ (agg + salt) * 835;
            if (u * v <= agg) {
                v = v ^ Integer.rotateRight(agg, seed & 31) - Integer.rotateLeft(v, v & 31) ^ u * ch;
            } else {
                agg = (agg & 0x3b6 ^ (agg | ch)) + (agg + v) * 825;
            }
            // The shift amount is the character's low five bits, so characters whose codes differ
            // by a multiple of 32 shift by the same amount here.
            agg -= v >> (ch & 31);
            // mix is set to v + v and is therefore even after wrapping as well.
            mix = v + v;
            salt = v + (((mix | seed) ^ mix & 0xdd) - seed * v);
            // Since mix is even, mix & 3 is 0 or 2, so each character adds either 1 or 3 to its
            // slot. The sign-bit mask keeps the % 8 index in 0 to 7.
            hist[((Integer.rotateLeft(salt, 15) - mix ^ agg) & 0x7fff_ffff) % 8] += (mix & 3) + 1;
        }

        return hist;
    }

    /**
     * Counts the first 32 strings under derived keys. Each key is the trimmed string followed by
     * the hex form of a 5-bit register value, so the same string at different positions can land
     * under different keys. A LinkedHashMap keeps keys in first-seen order, and a null element
     * counts as an empty string with hash code 0.
     */
    public Map<String, Integer> countStrings(String[] sequence) {
        int state = seed;
        int mix = Integer.reverse(state) ^ 0x37b07cf8;
        int salt = 934313208;
        int limit = (sequence == null) ? 0 : Math.min(sequence.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();

        for (int i = 0; i < limit; i++) {
            String item = sequence[i];
            // Null elements hash as 0, so they mix like a string whose hashCode is 0.
            int code = (item == null) ? 0 : item.hashCode();

            int x = salt + state;
            switch ((x * 719) & 3) {
                case 0:
                    mix ^= ((salt | code) ^ salt & 0x13b) - (state + code);
                    break;
                case 1:
                    salt ^= seed * state - x * 491;
                    break;
                case 2:
                    mix -= salt * mix - (state >> (code & 31));
                    break;
                default:
                    // Unsigned shift by the hash code's low five bits.
                    state -= salt >>> (code & 31);
                    break;
            }
            int y = state ^ state * seed;
            int z = salt ^ (salt ^ y);
            if ((z + seed) * 505 >= z) {
                z ^= y + mix ^ (mix + code) * 111;
            } else {
                y ^= 0 - (seed + z) * 7;
            }
            state = y ^ ((mix | y) ^ mix & 0x3e1 ^ y + mix);
            salt = z - (code + mix);
            // & 0x1f limits the suffix to 0 to 31, which Integer.toHexString writes as one or two
            // digits ("0" to "1f").
            int low = (Integer.rotateLeft(salt, 30) + mix ^ state) & 0x1f;

            String prefix = (item == null) ? "" : item.trim();
            // Distinct inputs can share a key: "a" with suffix 0x11 gives "a11", and so does "a1"
            // with suffix 0x1. Such entries are counted together.
            String key = prefix + Integer.toHexString(low);
            Integer occurrences = map.get(key);
            // The first occurrence stores 1, and each later equal key adds one.
            map.put(key, (occurrences == null) ? 1 : occurrences + 1);
        }

        return map;
    }

    /**
     * Mixes the two ints and seed into registers u, w and v. It then builds two positive longs
     * from the inputs' absolute values plus small offsets, takes their greatest common divisor,
     * and XORs that with one more mixed int.
     */
    public long combineLongs(int first, int second) {
        int x = first ^ second ^ seed;
        int y = Integer.reverse(x) ^ 0x37b07c98;
        int z = y ^ y + x + (0x37b07c98 ^ Integer.lowestOneBit(seed));
        int w = x ^ first ^ (Integer.highestOneBit(x) ^ z);
        int v = z - (seed + x);

        for (int i = 0; i < 2; i++) {
            int shift = w & 31;
            x -= Integer.rotateLeft(x, shift) ^ Integer.rotateLeft(x, v & 31);
            w -= (x >>> shift) - (w ^ x);
        }
        int u = x - ((v >> (x & 31)) - Integer.rotateLeft(x, w & 31));

        // The widening to long happens before Math.abs, so first = Integer.MIN_VALUE gives
        // 2147483648 instead of a negative number. Adding (u & 0xFF) + 1 makes p at least 1.
        long p = Math.abs((long) first) + (u & 0xFF) + 1L;
        long q = Math.abs((long) second) + (w & 0xFF) + 1L;

        // This is Euclid's algorithm. Both operands start at 1 or more, so the loop ends with p
        // equal to their gcd. For example, p = 9 and q = 8 go to (8, 1), then (1, 0), and the gcd
        // is 1.
        while (q != 0) {
            long tmp = p;
            p = q;
            q = tmp % p;
        }

        // + binds before ^, so this is u ^ (rotateLeft(w, 5) + v).
        int combined = u ^ Integer.rotateLeft(w, 5) + v;
        // combined is an int and is sign-extended to long, so a negative combined sets all 32
        // upper bits of the result.
        return p ^ combined;
    }

    /**
     * Puts the first 32 values into buckets 0 to 9, visiting them from last to first. Each value
     * is stored XORed with register q. The LinkedHashMap lists buckets in the order they were
     * first filled, not by number.
     */
    public Map<Integer, List<Integer>> bucketReversed(int[] input) {
        int p = seed;
        int q = Integer.bitCount(p) ^ 0x37b07b8c;
        int r = (int) baseKey + 445;
        int limit = (input == null) ? 0 : Math.min(input.length, 32);
        Map<Integer, List<Integer>> store = new LinkedHashMap<>();

        for (int i = 0; i < limit; i++) {
            // With 40 elements, limit is 32, so indices 31 down to 0 are read and indices 32 to 39
            // are never touched.
            int value = input[limit - 1 - i];
            int s = p + (r >> (r & 31) ^ ((q | r) ^ q & 0x2a));
            int t = q + (seed ^ r);
            Integer.reverse(s);
            // r is folded three times with the same s and t, so each pass compounds the previous
            // one.
            for (int k = 0; k < 3; k++) {
                r ^= (seed ^ t) - ((t | s) ^ t & 0x369);
            }
            p = ((r | seed) ^ r & 0x1d5) - ((seed | r) ^ r & 0x1e7);
            int rotated = Integer.rotateLeft(p, t & 31);
            r -= rotated + ((t | seed) ^ t & 0x1dc);
            q = t - (p * r - (seed ^ p));

            // The sign mask keeps digest nonnegative so that % 10 yields 0 to 9.
            int digest = ((Integer.rotateLeft(r, 9)) ^ p ^ q) & 0x7fff_ffff;
            int bucket = digest % 10;

            List<Integer> arr = store.get(bucket);
            if (arr == null) {
                arr = new ArrayList<>();
                store.put(bucket, arr);
            }
            arr.add(value ^ q);
        }

        return store;
    }

    /**
     * Returns a new map whose keys are prefix + key + the hex of a running digest, with each value
     * passed through String.valueOf. Unlike the array methods, every entry is processed and
     * nothing is capped. The registers carry from entry to entry, so a key's suffix depends on
     * every entry visited before it in data's iteration order.
     */
    public Map<String, String> prefixKeys(Map<String, String> data, String prefix) {
        int a = seed;
        int b = Integer.reverse(a) ^ 0x37b07af5;
        int c = 934312693;
        Map<String, String> result = new LinkedHashMap<>();

        if (data == null) {
            // A null map gives an empty result, and a null prefix is treated as "".
            return result;
        }

        if (prefix == null) {
            prefix = "";
        }

        for (Map.Entry<String, String> entry : data.entrySet()) {
            // String.valueOf turns a null key into "null", so hashCode can be called on it.
            String key = String.valueOf(entry.getKey());
            int hash = key.hashCode();
            c += a - b;
            a *= b;
            int shift = c & 31;
            b = Integer.rotateRight(b, shift) ^ ((b | b) ^ b & 0xb6);
            int d = a + b;
            if (d * 421 >= 27) {
                a = (b ^ c) - (c - hash);
                b = c * a + Integer.rotateRight(b, shift);
            } else {
                c = d * 447;
            }
            int digest = Integer.rotateLeft(c, 9) ^ a ^ b;
            // Two entries can produce the same new key, for example "a" with digest 0x1b and "a1"
            // with digest 0xb. In that case put keeps the later value.
            String newKey = prefix + key + Integer.toHexString(digest);
            // String.valueOf turns a null value into the string "null".
            result.put(newKey, String.valueOf(entry.getValue()));
        }

        return result;
    }

    /**
     * Builds a ten-slot histogram over the first 64 characters, visited from last to first. Each
     * character adds a weight of 1 to 4, namely (b & 3) + 1, to the slot chosen by y.
     */
    public int[] histogramString(String text) {
        int a = seed;
        int b = Integer.bitCount(a) ^ 0x37b07cec;
        int c = 934313196;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        int[] data = new int[10];

        for (int i = 0; i < limit; i++) {
            char ch = text.charAt(limit - 1 - i);
            // Precedence groups this as ((a & 0x91) ^ (a | ch)) - c * seed.
            a = (a & 0x91 ^ (a | ch)) - c * seed;
            int rot = (b + c) * 325;
            b = rot * seed ^ rot >>> (a & 31);
            c -= ch;
            int k = 3;
            // The body runs three times, with k at 3, 2 and 1. Each pass changes a and then b,
            // using c and the current k.
            do {
                a -= (seed | a) ^ a & 0x19a;
                b ^= (c | k) ^ c & 0x100;
            } while (--k > 0);
            int y = (Integer.rotateLeft(c, 16) + b) ^ a;
            // Clearing the sign bit keeps idx between 0 and 9.
            int idx = (y & 0x7fff_ffff) % 10;
            data[idx] += (b & 3) + 1;
        }

        return data;
    }

    /**
     * Like prefixKeys, but with a different register update. Every entry is handled and the new
     * key is prefix + key + hex digest. Because s1, val1 and val2 carry across entries, the same
     * map iterated in a different order yields different suffixes.
     */
    public Map<String, String> hashKeysWithPrefix(Map<String, String> source, String prefix) {
        int s1 = seed;
        int val1 = Integer.reverseBytes(s1) ^ 0x37b07c36;
        int val2 = 934313014;
        Map<String, String> result = new LinkedHashMap<>();
        if (source == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }

        for (Map.Entry<String, String> entry : source.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int code = key.hashCode();

            int tmp = s1 + (Integer.bitCount(s1) ^ s1);
            // reverseBytes moves the hash code's low byte into the top byte, so the low bits of
            // the key hash affect the high bits of mix.
            int mix = (val2 + seed) * 811 - (Integer.reverseBytes(code) ^ tmp);
            int intermediate = tmp + (val1 ^ mix);
            if ((Integer.bitCount(intermediate) ^ val1) < code) {
                intermediate ^= Integer.rotateRight(mix, intermediate & 31) + (Integer.reverseBytes(code) ^ mix);
                mix ^= Integer.reverseBytes(val1) ^ val1;
            } else {
                val1 += mix >> (val1 & 31);
            }
            Integer.rotateLeft(mix, code & 31);
            Integer.rotateLeft(val1, seed & 31);
            // val1 gains the same expression four times; mix and intermediate are unchanged inside
            // the loop.
            for (int j = 0; j < 4; j++) {
                val1 += Integer.rotateRight(mix, seed & 31) + (mix >> (intermediate & 31));
            }

            int sum = code + intermediate;
            val2 = mix - (sum * 485 - sum * 235);
            s1 = intermediate ^ (Integer.bitCount(val1) ^ intermediate);
            int digest = Integer.rotateLeft(val2, 2) - val1 ^ s1;
            String mapped = prefix + key + Integer.toHexString(digest);

            result.put(mapped, String.valueOf(entry.getValue()));
        }

        return result;
    }

    /**
     * Returns a new array in which each of the first 32 inputs is multiplied by an integer factor
     * from 1 to 128 and divided by |noise| + 1. noise is set once from seed and never changes in
     * the loop, so the divisor is the same for every element. NaN and infinities follow normal
     * IEEE arithmetic.
     */
    public double[] scaleDoubles(double[] input) {
        int state = seed;
        int noise = Integer.bitCount(state) ^ 0x37b07d4c;
        int bias = 934313292;
        int count = (input == null) ? 0 : Math.min(input.length, 32);
        double[] out = new double[count];

        for (int i = 0; i < count; i++) {
            Double.doubleToLongBits(input[i]);
            // The input's value has no effect on state; only the registers and seed drive the
            // factor.
            state ^= bias * state + (state - seed);
            int j = 4;
            int shifted;
            // The loop runs four times. shifted keeps its value from the final pass, and that
            // value feeds bias below.
            do {
                shifted = state >> (seed & 31);
                state ^= (seed + state) * 659 - Integer.rotateLeft(shifted, shifted & 31);
            } while (--j > 0);
            bias = shifted - (Integer.bitCount(noise) ^ shifted);
            // (x & 0x7f) + 1.0 lies in 1.0 to 128.0. For example, if the masked value is 5, the
            // element is multiplied by 6.0 before the division.
            out[i] = input[i] * (((Integer.rotateLeft(bias, 26) ^ state ^ noise) & 0x7f) + 1.0)
                    / (Math.abs((double) noise) + 1.0);
        }

        return out;
    }

    /**
     * Maps each of the first 32 ints to one output int. The outputs depend on the value and on the
     * registers p, q and r, which carry over from the earlier elements. A null input yields an
     * empty array.
     */
    public int[] mixInts(int[] input) {
        int p = seed;
        int q = Integer.reverse(p) ^ 0x37b07a70;
        int r = 934312560;
        int limit = (input == null) ? 0 : Math.min(input.length, 32);
        int[] result = new int[limit];

        for (int i = 0; i < limit; i++) {
            int value = input[i];
            int tmp = r ^ p;
            int diff = tmp - (p * tmp + (q ^ seed));
            r = diff ^ (q + p) * 763 + (diff + q) * 217;

            // << binds before &. When seed & 31 is 2 or more, the shift clears the two low bits
            // and case 0 is chosen every time. For the initial seed 434733, seed & 31 is 13.
            switch (p << (seed & 31) & 3) {
                case 0:
                    p += (value | p) ^ p & 0x16 ^ Integer.rotateLeft(q, r & 31);
                    break;
                case 1:
                    p = ((q | seed) ^ q & 0x3ac) - (r + r) * 113;
                    break;
                case 2:
                    q -= (r + q) * 79 ^ q << (p & 31);
                    break;
                default:
                    q += (p + r) * 961;
            }

            // - binds before ^, so this is (rotateLeft(r, 7) - q) ^ p.
            result[i] = Integer.rotateLeft(r, 7) - q ^ p;
        }

        return result;
    }

    /**
     * Spreads the first 32 values across 13 shards numbered 0 to 12 and stores each as v ^ level.
     * The LinkedHashMap orders shards by first use. The register updates never read v, so the
     * sequence of shard numbers depends only on seed and position.
     */
    public Map<Integer, List<Integer>> bucketMixed(int[] data) {
        int accum = seed;
        int level = Integer.reverseBytes(accum) ^ 0x37b07d57;
        int salt = 934313303;
        int items = (data == null) ? 0 : Math.min(data.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();

        for (int i = 0; i < items; i++) {
            int v = data[i];
            int t = level + (Integer.rotateRight(accum, level & 31) ^ (salt + level) * 743);

            for (int j = 0; j < 2; j++) {
                if (accum - accum <= j) {
                    t -= salt * salt;
                } else {
                    salt -= seed * accum - Integer.rotateLeft(accum, salt & 31);
                }
            }

            salt ^= (t ^ salt - t + Integer.rotateLeft(t, seed & 31) ^ Integer.reverseBytes(seed)) - (accum + salt);
            level = salt + accum;
            // Arithmetic right shift by the low five bits of level, so a negative level stays
            // negative.
            accum = level >> (level & 31);

            int mix = (Integer.rotateLeft(salt, 5) ^ accum ^ level) & 0x7fff_ffff;
            // mix is nonnegative after the mask, so shard lies in 0 to 12.
            int shard = mix % 13;

            List<Integer> queue = buckets.get(shard);
            if (queue == null) {
                queue = new ArrayList<>();
                buckets.put(shard, queue);
            }
            queue.add(v ^ level);
        }

        return buckets;
    }

    /**
     * Produces one int per input element, up to 32. Registers a, b and c link each output to the
     * earlier elements, and a null input yields an empty array.
     */
    public int[] transformInts(int[] input) {
        int a = seed;
        int b = Integer.reverse(a) ^ 0x37b07d56;
        int c = 934313302;
        int length = (input == null) ? 0 : Math.min(input.length, 32);
        int[] result = new int[length];

        for (int idx = 0; idx < length; idx++) {
            int current = input[idx];
            int t1 = c + (a ^ b);
            int t2 = a ^ (t1 + t1) * 143 - b * current;
            // (t1 | t1) is t1 and & binds before ^, so b is t1 with the bits in 0x1f4 cleared. For
            // example, t1 = 0x1ff gives 0x00b.
            b = (t1 | t1) ^ t1 & 0x1f4;

            for (int k = 0; k < 2; k++) {
                // * binds before ==, so the test compares (t1 + b) * 685 with b, and it is
                // evaluated again on each pass.
                if ((t1 + b) * 685 == b) {
                    t1 = t1 + t1 + (t2 >> (current & 31));
                } else {
                    t2 += t1;
                }
            }

            a = t2 + (Integer.rotateLeft(t2, seed & 31) ^ (Integer.reverseBytes(seed) ^ t1));
            c = t1 - (Integer.bitCount(a) ^ a);
            result[idx] = Integer.rotateLeft(c, 2) + b ^ a;
        }

        return result;
    }

    /**
     * Produces one output byte for each of the first 32 input bytes. The starting register
     * combines the caller's initSeed with seed, so the same bytes give different output under a
     * different initSeed.
     */
    public byte[] xorBytes(byte[] input, int initSeed) {
        int a = initSeed ^ seed;
        int b = Integer.reverseBytes(a) ^ 0x37b07c7f;
        int c = 934313087;
        int len = (input == null) ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[len];

        for (int i = 0; i < len; i++) {
            // A byte widens to int with sign extension, so 0xFF is -1 in the arithmetic below.
            byte cv = input[i];
            int t1 = a - cv;
            int match = t1 ^ t1;
            match = match - (match << (c & 31));
            a = match - ((match | b) ^ match & 0x394);

            // This switch has three arms: case 0, case 1, and a default for 2 and 3.
            switch ((b * seed) & 3) {
                case 0:
                    a = c + a - (a ^ cv);
                    break;
                case 1:
                    b ^= Integer.bitCount(seed);
                    break;
                default:
                    b += (Integer.bitCount(c) ^ c) - (a + b) * 165;
            }

            // idx counts down 2, 1, 0. Each pass updates either a or c, depending on whether b
            // shifted right by idx equals idx.
            for (int idx = 2; idx >= 0; idx--) {
                if (b >> (idx & 31) == idx) {
                    a += b >> (seed & 31);
                } else {
                    c -= b + idx;
                }
            }

            b ^= (cv | c) ^ c & 0x2a;
            // The byte cast keeps only the low eight bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(c, 4) ^ a ^ b);
        }

        return out;
    }

    /**
     * Creates a new IntMixer2 on every call, takes mixBits(input) as the base value, and folds it
     * with seed through a fixed number of steps. There is no loop over data, so the cost per call
     * is constant apart from whatever mixBits does.
     */
    public int delegateHash(int input) {
        IntMixer2 mixer = new IntMixer2();
        int base = mixer.mixBits(input);
        int value = seed ^ base;
        int tmp = Integer.reverseBytes(value) ^ 0x37b07a90;
        int salt = 934312592 + (Integer.rotateLeft(934312592, tmp & 31) ^ (Integer.highestOneBit(seed) ^ tmp));
        int digest = value ^ ((salt + salt) * 637 ^ (Integer.reverse(seed) ^ tmp));
        // tmp goes through the same update twice, and the second pass uses the first pass's
        // result.
        for (int i = 0; i < 2; i++) {
            tmp = tmp + (tmp * salt - (seed + tmp));
        }
        int result = tmp - (tmp + seed + (Integer.reverseBytes(seed) ^ salt));
        int mixed;
        // The comparison decides which of two formulas produces mixed, and whether result is
        // adjusted first.
        if (((seed | digest) ^ (digest & 0x213)) != result) {
            result -= (Integer.bitCount(base) ^ salt) + (salt ^ result);
            mixed = (salt ^ digest) + (digest + digest);
        } else {
            mixed = digest - (result ^ result);
        }
        return mixed ^ Integer.rotateLeft(salt, 6) ^ result;
    }

    /**
     * Scales each of the first 32 doubles by a factor from 1 to 128, divided by |b| + 1, where b
     * changes from element to element. The mixing uses only the low 32 bits of each value's IEEE
     * bit pattern.
     */
    public double[] scaleDoublesByBits(double[] input) {
        int a = seed;
        int b = Integer.reverse(a) ^ 0x37b07bb6;
        int c = 934312886;
        int count = (input == null) ? 0 : Math.min(input.length, 32);
        double[] results = new double[count];

        for (int idx = 0; idx < count; idx++) {
            // The (int) cast keeps the low 32 bits of the raw pattern. For 1.0, whose pattern is
            // 0x3FF0000000000000, bits is 0, so values that differ only in the high word feed the
            // same bits into the mixer.
            int bits = (int) Double.doubleToLongBits(input[idx]);
            int t = a - (((c | c) ^ c & 0x157) + (a + a) * 425);
            int sum = c + b;
            int val = b ^ sum - sum * 801;
            c = val * val;

            int k = 2;
            // The body runs twice. c absorbs t, bits and a shifted val on each pass, and t is then
            // reduced by its own unsigned shift.
            do {
                c += t - bits + (val >> (bits & 31));
                t -= t >>> (seed & 31);
            } while (--k > 0);

            b = val - ((bits ^ t) - (c << (val & 31)));
            a = t + ((Integer.reverse(t) ^ c) + (c ^ t));
            // The sign of a + c after wrapping decides whether a or b is adjusted.
            if (a + c > 0) {
                a -= (b << (seed & 31)) + (b + c);
            } else {
                b += Integer.rotateRight(b, b & 31) + b;
            }
            results[idx] = input[idx] * (((Integer.rotateLeft(c, 9) - b ^ a) & 0x7f) + 1.0)
                    / (Math.abs((double) b) + 1.0);
        }

        return results;
    }

    /**
     * Produces one long per input element, up to 32. Each entry is a running stream value: the
     * previous stream minus a packed 64-bit value made from the registers, with the subtraction
     * wrapping on overflow.
     */
    public long[] chainLongs(int[] input) {
        int a = seed;
        int b = Integer.reverse(a) ^ 0x37b07cd0;
        int c = 934313168;
        int len = (input == null) ? 0 : Math.min(input.length, 32);
        long[] outputs = new long[len];
        long stream = 0L;

        for (int i = 0; i < len; i++) {
            int value = input[i];
            int shift = a & 31;
            int adjust = a - ((a << shift) + Integer.rotateRight(c, shift));
            c += adjust + seed;
            // b is shifted by the same amount seed & 31 on every element, which is 13 for the
            // initial seed.
            b <<= seed & 31;
            a = b * value + Integer.rotateLeft(b, value & 31);

            // Four passes each update either b or a, so the branch taken can differ from one pass
            // to the next.
            for (int k = 0; k < 4; k++) {
                if (a >> (b & 31) < b) {
                    b = Integer.rotateRight(c, c & 31);
                } else {
                    a -= b << (seed & 31);
                }
            }

            // The upper half comes from the rotate expression and the lower half from c with a
            // mask to block sign extension. The packed value is then subtracted, so outputs[i]
            // depends on all earlier elements.
            stream -= (long) (Integer.rotateLeft(c, 9) - b ^ a) << 32 ^ c & 0xffff_ffffL;
            outputs[i] = stream;
        }

        return outputs;
    }

    /**
     * Returns a running 64-bit sum of packed register values, not of the inputs themselves. Each
     * input enters only through its low five bits, seq[i] & 31, so 5 and 37 have the same effect.
     */
    public long[] prefixSums(int[] seq) {
        int state = seed;
        Integer.bitCount(state);
        int len = (seq == null) ? 0 : Math.min(seq.length, 32);
        long[] out = new long[len];
        int salt = 934312633;
        long acc = 0L;

        for (int i = 0; i < len; i++) {
            int shift = seq[i] & 31;
            int mixed = Integer.bitCount(salt) ^ state;
            int roll = mixed - (state + salt + Integer.rotateRight(mixed, shift));
            int j = 3;
            // The do-while runs three times, and each pass adds left + right to roll. The branch
            // is re-evaluated as roll changes.
            do {
                int left;
                int right;
                if (roll * seed >= state) {
                    left = Integer.rotateLeft(roll, seed & 31);
                    right = state << (seed & 31);
                } else {
                    left = salt ^ state;
                    right = roll ^ salt;
                }
                roll += left + right;
            } while (--j > 0);
            salt += Integer.rotateRight(state, state & 31);
            // The upper 32 bits come from the rotate-XOR and the lower 32 from salt, masked to
            // prevent sign extension. acc then adds this with wrapping.
            acc += (long) (Integer.rotateLeft(salt, 25) ^ state ^ roll) << 32 ^ salt & 0xffff_ffffL;
            out[i] = acc;
        }

        return out;
    }

    /**
     * Derives one int per input element, up to 32, then sorts those derived ints with insertion
     * sort: ascending when asc is true, descending otherwise. The array returned holds the sorted
     * derived values, not the input values.
     */
    public int[] sortInts(int[] seq, boolean asc) {
        int p = seed;
        int q = Integer.bitCount(p) ^ 0x37b07ba1;
        int r = 934312865;
        int n = (seq == null) ? 0 : Math.min(seq.length, 32);
        int[] arr = new int[n];

        for (int i = 0; i < n; i++) {
            int value = seq[i];

            int t0 = q + value;
            int t = r - (t0 + t0);
            for (int j = 0; j < 2; j++) {
                int u;
                // Whenever q + t differs from p, t is replaced by q * p, which discards the value
                // computed from the input on that pass.
                if (q + t != p) {
                    t = q * p;
                    u = p + value;
                } else {
                    u = Integer.rotateLeft(q, seed & 31);
                }
                t ^= u;
            }

            q ^= ((t | value) ^ t & 0x2a0) - (t ^ q);
            int w = t - (((p | q) ^ p & 0x341) - (p ^ q));
            int x = w - (value + w);
            r = x + ((seed + q) * 61 ^ (x ^ x));
            // + binds before ^, so this is (rotateLeft(r, 7) + q) ^ p.
            arr[i] = Integer.rotateLeft(r, 7) + q ^ p;
        }

        // Standard insertion sort. Each key is moved left past larger elements (ascending) or
        // smaller ones (descending).
        for (int i = 1; i < n; i++) {
            int key = arr[i];
            int j = i - 1;
            // The comparisons are strict, so equal values keep their relative order and the sort
            // is stable. The j >= 0 check comes first so that arr[-1] is never read.
            while (j >= 0 && (asc ? arr[j] > key : arr[j] < key)) {
                arr[j + 1] = arr[j];
                j--;
            }
            arr[j + 1] = key;
        }

        return arr;
    }

    /**
     * Scales each of the first 32 doubles like scaleDoubles, using the low 32 bits of the IEEE
     * pattern to steer the registers. The numerator factor ranges from 1 to 128 and the divisor is
     * |b| + 1 from the current step.
     */
    public double[] scaleDoublesFixed(double[] input) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0x37b07b1e;
        int count = (input == null) ? 0 : Math.min(input.length, 32);
        double[] res = new double[count];

        for (int i = 0; i < count; i++) {
            int bits = (int) Double.doubleToLongBits(input[i]);
            a ^= b * a;
            Integer.rotateLeft(a, a & 31);
            b = seed + a;
            for (int j = 0; j < 4; j++) {
                int step;
                // With wrapping int subtraction, x - seed == x holds only when seed is 0. So the
                // branch is fixed by seed and is the same on all four passes and for all elements.
                if (934312734 - seed == 934312734) {
                    step = (b + 934312734) * 91 - ((a | bits) ^ a & 0x12e);
                } else {
                    a += seed;
                    step = Integer.rotateRight(934312734, b & 31);
                }
                // a gains step four times per element; in the first branch, step also folds in the
                // input bits.
                a += step;
            }
            res[i] = input[i] * (((Integer.rotateLeft(934312734, 4) ^ a ^ b) & 0x7f) + 1.0)
                    / (Math.abs((double) b) + 1.0);
        }

        return res;
    }

    /**
     * Renames keys in the same way as prefixKeys, as prefix + key + hex digest, over every entry
     * in iteration order. Values go through String.valueOf, and salt starts from the low 32 bits
     * of baseKey plus 445.
     */
    public Map<String, String> hashKeysAlt(Map<String, String> data, String prefix) {
        int left = seed;
        int right = Integer.bitCount(left) ^ 0x37b07b8c;
        int salt = (int) baseKey + 445;
        Map<String, String> store = new LinkedHashMap<>();

        if (data == null) {
            return store;
        }

        if (prefix == null) {
            prefix = "";
        }

        for (Map.Entry<String, String> entry : data.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int code = key.hashCode();

            int digest;
            // This branch is taken only while right * seed, after wrapping, equals left. Otherwise
            // digest is built from the registers alone, without the key's hash.
            if (right * seed == left) {
                digest = right ^ (code ^ right);
                left ^= (salt + left) * 609;
            } else {
                digest = right - (left + salt);
            }
            right = digest + (salt - left ^ seed + salt);
            int x = salt - (Integer.bitCount(right) ^ salt);
            // Two passes adjust x, which is local to this entry.
            for (int k = 0; k < 2; k++) {
                if (right >>> (x & 31) < x) {
                    x -= seed + right;
                } else {
                    x ^= (left | left) ^ left & 0x2e1;
                }
            }
            int y = (seed + right) * 211;
            salt = y ^ (right - y ^ left * left);
            // The hex suffix is unsigned, so a negative digest prints as eight hex digits.
            String mapped = prefix + key + Integer.toHexString(Integer.rotateLeft(salt, 14) ^ left ^ right);

            store.put(mapped, String.valueOf(entry.getValue()));
        }

        return store;
    }

    /**
     * Turns the first 64 characters, in forward order, into characters between code points 32 and
     * 95. The registers agg, mix and bias carry over between characters, so each output character
     * depends on all earlier input.
     */
    public String mixChars(String text) {
        int agg = seed;
        int mix = Integer.bitCount(agg) ^ 0x37b07dac;
        int bias = 934313388;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        StringBuilder out = new StringBuilder();

        for (int i = 0; i < len; i++) {
            char ch = text.charAt(i);
            int first = agg ^ ((mix | seed) ^ mix & 0x37d);
            mix += (bias ^ ch) - (mix << (seed & 31));
            int tmp = first - (first * ch + Integer.rotateRight(mix, first & 31));
            // The low two bits of reverse(seed) ^ tmp pick one of four register updates.
            switch ((Integer.reverse(seed) ^ tmp) & 3) {
                case 0:
                    mix ^= mix - bias ^ (Integer.reverse(tmp) ^ tmp);
                    break;
                case 1:
                    mix += tmp + mix - (seed ^ bias);
                    break;
                case 2:
                    tmp ^= tmp * tmp ^ ((bias | mix) ^ bias & 0x3be);
                    break;
                default:
                    bias += (seed | bias) ^ bias & 0x348;
            }

            // The loop runs once with j = 0. highestOneBit(0) is 0, so the test reduces to bias <=
            // mix.
            for (int j = 0; j < 1; j++) {
                if ((Integer.highestOneBit(j) ^ bias) <= mix) {
                    bias ^= (bias >> (tmp & 31)) - (mix + bias) * 99;
                } else {
                    bias += Integer.reverse(tmp) ^ tmp ^ (bias ^ tmp);
                }
            }

            agg = (mix + mix) * 533 ^ ch + bias;
            // Six bits are kept, and adding 32 gives a printable code from 32 to 95.
            int code = ((Integer.rotateLeft(bias, 28) + mix) ^ agg) & 0x3f;
            out.append((char) (code + 32));
        }

        return out.toString();
    }

    /**
     * Generates min(count, 64) packed longs and returns an empty list for zero or negative counts.
     * count is also XORed into the starting register b, so the list for count 3 is not the first
     * three entries of the list for count 5.
     */
    public List<Long> listLongs(int count) {
        int b = seed ^ count;
        int d = Integer.reverse(b) ^ 0x37b07bae;
        int c = 934312878;
        List<Long> addresses = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));

        for (int i = 0; i < limit; i++) {
            // d ^ d is 0, so this branch runs when b is positive.
            if ((d ^ d) < b) {
                d += (b + c) * 249 ^ (b ^ c);
            } else {
                b -= (b >> (c & 31)) - ((d | c) ^ d & 0x2bc);
            }

            // Four passes fold d and b into c. Whether the first or second update runs depends on
            // whether c ^ b differs from c, which holds exactly when b is nonzero.
            for (int k = 0; k < 4; k++) {
                if ((c ^ b) != c) {
                    c += d ^ b;
                } else {
                    c -= (b | d) ^ b & 0xa4;
                }
            }

            Integer.reverseBytes(d);
            int x = d + d;
            c = x ^ (d << (seed & 31) ^ x * 935);

            // The upper 32 bits come from (rotateLeft(c, 6) - d) ^ b and the lower 32 from c,
            // masked to avoid sign extension.
            long handle = (long) (Integer.rotateLeft(c, 6) - d ^ b) << 32 ^ c & 0xffff_ffffL;
            addresses.add(handle);
        }

        return addresses;
    }

    /**
     * Splits the first 64 characters into consecutive pieces in forward order. A piece ends after
     * a character whenever the mixed value's low three bits are zero. Concatenating the pieces
     * gives back the first min(length, 64) characters, no piece is empty, and a null or empty
     * input gives an empty list.
     */
    public List<String> splitChunks(String input) {
        int a = seed;
        int b = Integer.bitCount(a) ^ 0x37b079dc;
        int c = 934312412;
        if (input == null) {
            input = "";
        }
        int len = Math.min(input.length(), 64);
        List<String> pieces = new ArrayList<>();
        StringBuilder current = new StringBuilder();

        for (int i = 0; i < len; i++) {
            char ch = input.charAt(i);
            b = (b ^ ((c + b) * 103)) - (a << (seed & 31)) + a;
            c = b ^ ch;
            a = seed + c;
            // c is reduced four times by the same rotation of a, because neither a nor b changes
            // inside the loop.
            for (int k = 0; k < 4; k++) {
                c = c - Integer.rotateLeft(a, b & 31);
            }
            current = current.append(ch);
            // The low three bits are zero for about one character in eight, which sets the typical
            // piece length.
            if (((Integer.rotateLeft(c, 27) - b ^ a) & 7) == 0) {
                pieces.add(current.toString());
                current = new StringBuilder();
            }
        }

        // Whatever remains after the last cut becomes the final piece, and only when it is
        // non-empty.
        if (current.length() > 0) {
            pieces.add(current.toString());
        }

        return pieces;
    }

    /**
     * Maps the first 64 characters, read from last to first, to characters from 32 to 95. h and v
     * carry between characters, and the factors array is rebuilt for each character.
     */
    public String foldChars(String data) {
        int v = seed;
        int h = 0x37b07bd6 ^ Integer.reverse(v);
        if (data == null) {
            data = "";
        }
        int len = Math.min(data.length(), 64);
        StringBuilder out = new StringBuilder();

        for (int i = 0; i < len; i++) {
            char ch = data.charAt(len - 1 - i);
            int tmp = (v - v) + ((h | ch) ^ (h & 0xa4));
            int[] factors = new int[2];
            h = h ^ (Integer.reverse(v) ^ v);
            // The shift uses the character's low five bits, so for 'a' (97) it is 1.
            int t = tmp - ((tmp << (ch & 31)) + Integer.rotateRight(h, tmp & 31));
            int d = t - (Integer.highestOneBit(ch) ^ t);
            factors[0] = h * v;
            factors[1] = h << (h & 31);
            // The two factors are taken before the loop, and h is multiplied by each factor in
            // turn.
            for (int k = 0; k < 2; k++) {
                h ^= factors[k] * h;
            }
            for (int j = 0; j < 1; j++) {
                v += d * ch;
                d ^= h + j;
            }
            v -= h ^ h ^ ((h | v) ^ h & 0x1bc);
            out.append((char) (((Integer.rotateLeft(d, 6) ^ v ^ h) & 0x3f) + 32));
        }

        return out.toString();
    }

    /**
     * Maps each of the first 32 ints to one output int. b and c absorb the input's bit-reversed
     * and top-bit forms, and a carries state forward.
     */
    public int[] mixIntSlots(int[] input) {
        int a = seed;
        int b = Integer.bitCount(a) ^ 0x37b07c44;
        int c = 934313028;
        int len = (input == null) ? 0 : Math.min(input.length, 32);
        int[] out = new int[len];

        for (int i = 0; i < len; i++) {
            int val = input[i];
            // Each of the four passes re-tests (c ^ seed) == b, and the else branch resets c to a
            // + seed.
            for (int k = 0; k < 4; k++) {
                if ((c ^ seed) == b) {
                    c ^= c >>> (a & 31) ^ (Integer.reverse(b) ^ b);
                } else {
                    c = a + seed;
                }
            }
            a ^= Integer.bitCount(a) ^ b;
            int t = c - (Integer.reverse(val) ^ b);
            // b is rotated and XORed four times by the same t.
            for (int k = 0; k < 4; k++) {
                b ^= Integer.rotateRight(t, b & 31);
            }
            b -= b ^ val;
            c = t + (Integer.highestOneBit(val) ^ t ^ Integer.rotateLeft(a, a & 31));
            out[i] = Integer.rotateLeft(c, 26) - b ^ a;
        }

        return out;
    }

    /**
     * Builds a three-slot histogram over the first 64 characters, visited from last to first. Each
     * character adds (v & 3) + 1, that is 1 to 4, to one slot.
     */
    public int[] histogramSlots3(String text) {
        int v = Integer.reverse(seed) ^ 0x37b07a99;
        int h = 934312601;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        int[] hist = new int[3];

        for (int j = 0; j < len; j++) {
            char ch = text.charAt(len - 1 - j);
            int n = h + h - Integer.rotateRight(v, h & 31);
            for (int k = 2; k >= 0; k--) {
                if ((n ^ n) >= 3) {
                    v -= Integer.lowestOneBit(ch) ^ n;
                } else {
                    h = (v | k) ^ v & 0x202;
                }
            }
            v = n - ch - (seed ^ h);
            // * binds before &, so the case is ((ch + v) * 45) & 3.
            switch ((ch + v) * 45 & 3) {
                case 0:
                    n += n + n;
                    break;
                case 1:
                    v += n - n;
                    break;
                default:
                    n += Integer.reverseBytes(n) ^ n;
            }
            // - binds before ^, so this is v ^ n ^ (rotateLeft(h, 16) - v). The sign mask keeps %
            // 3 in 0 to 2.
            int slot = ((v ^ n ^ Integer.rotateLeft(h, 16) - v) & 0x7fff_ffff) % 3;
            hist[slot] += (v & 3) + 1;
        }

        return hist;
    }

    /**
     * Renames every entry's key to namespace + key + hex digest, keeps iteration order, and
     * converts values with String.valueOf. A null namespace is treated as "" and a null map gives
     * an empty result.
     */
    public Map<String, String> prefixKeysB(Map<String, String> source, String namespace) {
        int left = seed;
        int right = Integer.reverseBytes(left) ^ 0x37b079dd;
        int salt = 934312413;
        Map<String, String> result = new LinkedHashMap<>();

        if (source == null) {
            return result;
        }

        if (namespace == null) {
            namespace = "";
        }

        for (Map.Entry<String, String> entry : source.entrySet()) {
            String k = String.valueOf(entry.getKey());
            int tmp = salt + k.hashCode();
            for (int i = 0; i < 2; i++) {
                // Two passes fold tmp, the salted key hash, into right.
                right = (right | tmp) ^ tmp & 0x356 ^ right + left;
            }

            left -= right - tmp;
            right += tmp >>> (left & 31);

            int idx = 4;
            // The body runs four times. salt and left feed each other, so the last pass's values
            // produce the digest.
            do {
                salt = left ^ Integer.bitCount(seed);
                left = right - salt;
            } while (--idx > 0);

            int digest = Integer.rotateLeft(salt, 29) ^ left ^ right;
            String key = namespace + k + Integer.toHexString(digest);
            result.put(key, String.valueOf(entry.getValue()));
        }

        return result;
    }

    /**
     * Hashes a single int with seed. It sets up tmp, lead and product, then runs three passes with
     * i = 2, 1, 0 that update either product or accum. The result XORs both with a rotated
     * constant.
     */
    public int hashInt(int input) {
        int tmp = this.seed ^ input;
        int lead = 0x37b07d21 ^ Integer.reverse(tmp);
        int product = tmp ^ tmp * this.seed;
        // Precedence groups the middle term as (input * product) ^ (product >> (product & 31)).
        int accum = lead + (input * product ^ product >> (product & 31)) - (1329152864 >> (this.seed & 31));

        for (int i = 2; i >= 0; i--) {
            // Each pass compares accum - product with the pass index i. Only an exact match takes
            // the branch that multiplies accum by i.
            if (accum - product != i) {
                product += this.seed ^ accum;
            } else {
                accum = accum * i ^ Integer.rotateLeft(1329152864, this.seed & 31);
            }
        }
        return Integer.rotateLeft(1329152512, 14) ^ product ^ accum;
    }

    /**
     * Folds the first 32 longs into one 64-bit value. The final y fills the low half and a
     * rotate-XOR of y, w and x fills the high half. For a null or empty array the loop does
     * nothing, and the result depends only on seed.
     */
    public long hashLongs(long[] values) {
        int w = seed;
        int x = Integer.reverseBytes(w) ^ 0x37b07d8c;
        int y = 934313356;
        int count = (values == null) ? 0 : Math.min(values.length, 32);

        for (int i = 0; i < count; i++) {
            long raw = values[i];
            // XORing the two halves brings the high word into the low 32 bits: raw =
            // 0x00000001_00000002 gives low = 3.
            int low = (int) (raw ^ (raw >>> 32));
            int[] rotations = new int[4];
            rotations[0] = x * w;
            rotations[1] = (y | seed) ^ y & 0x377;
            rotations[2] = Integer.rotateLeft(x, seed & 31);
            rotations[3] = (x | w) ^ w & 0x128;
            for (int k = 0; k < 4; k++) {
                Integer.rotateLeft(y, rotations[k] & 31);
            }
            // The arithmetic shift of y uses the folded value's low five bits, so the input steers
            // how far y moves.
            x = (y >> (low & 31)) + (Integer.rotateLeft(y, w & 31) - (y - seed));
            int z = y + (Integer.lowestOneBit(x) ^ y) ^ w * w;
            y = z ^ (low * z ^ (x ^ z));
        }

        int h = Integer.rotateLeft(y, 14) ^ w ^ x;
        // The mask on y keeps a negative y from sign-extending over the upper half set from h.
        return ((long) h << 32) ^ (y & 0xffff_ffffL);
    }

    /**
     * Maps the first 64 characters, read from last to first, to characters from 32 to 95. p, q and
     * r carry between characters.
     */
    public String mixString(String data) {
        int p = seed;
        int q = Integer.bitCount(p) ^ 0x37b079e0;
        int r = 934312416;
        if (data == null) {
            data = "";
        }
        int len = Math.min(data.length(), 64);
        StringBuilder out = new StringBuilder();

        for (int i = 0; i < len; i++) {
            char ch = data.charAt(len - 1 - i);
            r ^= (q ^ p) + (r - p);
            int t = p + (q - seed - (ch + r));
            int u;
            if ((r + q) * 717 >= q) {
                u = t + (r + t);
            } else {
                u = t ^ r;
            }
            p = u + (seed + u);
            // q is updated four times from the same r and p, and each pass feeds the new q into
            // the next.
            for (int k = 0; k < 4; k++) {
                int v = q - (Integer.reverse(r) ^ q);
                q = v ^ v - p;
            }

            out.append((char) (((Integer.rotateLeft(r, 9) + q ^ p) & 0x3f) + 32));
        }

        return out.toString();
    }

    /**
     * Splits the first 64 characters into pieces but reads them from last to first, so each piece
     * holds characters in reverse order. For "abc", joining the pieces gives "cba". A piece ends
     * when the mixed value's low three bits are zero, and a non-empty remainder is added last.
     */
    public String[] splitWords(String data) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0x37b07bd3;
        int c = 934312915;
        if (data == null) {
            data = "";
        }
        int len = Math.min(data.length(), 64);
        List<String> pieces = new ArrayList<>();
        StringBuilder builder = new StringBuilder();

        for (int i = 0; i < len; i++) {
            char ch = data.charAt(len - 1 - i);
            int t1 = b ^ (Integer.reverse(a) ^ c);
            int idx = 3;
            // The do-while runs three times, with idx at 3, 2 and 1, and each pass scales a by
            // 993.
            do {
                a = (a - ((Integer.highestOneBit(seed) ^ t1) - Integer.rotateLeft(t1, ch & 31)) + idx) * 993;
            } while (--idx > 0);
            int t2 = c - (t1 + a);
            int t3 = t1 + a * a;
            a += Integer.rotateLeft(a, seed & 31);
            int shift = t2 & 31;
            b = t3 + ((a << shift) - Integer.rotateRight(a, a & 31));

            // The test compares the whole 32-bit value with 9, so the first branch is rare, and
            // either branch sets c for the cut test below.
            if ((Integer.reverse(a) ^ t2) == 9) {
                b = (b + seed) * 49 - a * seed;
                c = t2 - (b >>> shift ^ b >>> (seed & 31));
            } else {
                c = (t2 + seed) * 323;
            }

            builder = builder.append(ch);
            if (((Integer.rotateLeft(c, 18) + b ^ a) & 7) == 0) {
                pieces.add(builder.toString());
                builder = new StringBuilder();
            }
        }

        if (builder.length() > 0) {
            pieces.add(builder.toString());
        }

        // The list is copied into a String array of exactly pieces.size() elements.
        return pieces.toArray(new String[pieces.size()]);
    }

    /**
     * Builds a ten-slot frequency table over the first 64 characters, visited from last to first.
     * Each character adds (y & 3) + 1, that is 1 to 4, to one slot.
     */
    public int[] histogramSlots10(String s) {
        int x = seed;
        int y = Integer.bitCount(x) ^ 0x37b079d3;
        int z = 934312403;
        if (s == null) {
            s = "";
        }
        int size = Math.min(s.length(), 64);
        int[] freq = new int[10];

        for (int i = 0; i < size; i++) {
            char ch = s.charAt(size - 1 - i);
            int local = 4;
            // The four passes run with local at 4, 3, 2 and 1. The else branch shifts y by that
            // local value.
            do {
                if (((x | seed) ^ x & 0xa5) <= 16) {
                    y *= z;
                } else {
                    y = y * z + (y >> (local & 31));
                }
            } while (--local > 0);
            x = (y | z) ^ y & 0xc3;
            switch ((x ^ seed) & 3) {
                case 0:
                    z += y - seed;
                    break;
                case 1:
                    z = Integer.rotateLeft(z, ch & 31);
                    break;
                case 2:
                    y += x;
                    break;
                default:
                    x = Integer.rotateLeft(z, x & 31) ^ y - y;
            }

            // + binds before ^, and the sign mask keeps hash % 10 in 0 to 9.
            int hash = (Integer.rotateLeft(z, 18) + y ^ x) & 0x7fff_ffff;
            freq[hash % 10] += (y & 3) + 1;
        }

        return freq;
    }

    /**
     * Maps the first 64 characters, read from last to first, to characters from 32 to 95. p, q and
     * r carry between characters, and a three-way switch varies how each step updates them.
     */
    public String mixStringShift(String data) {
        int p = seed;
        int q = Integer.reverseBytes(p) ^ 0x37b07d49;
        int r = 934313289;
        if (data == null) {
            data = "";
        }
        int limit = Math.min(data.length(), 64);
        StringBuilder out = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            char ch = data.charAt(limit - 1 - i);
            // The left shift of p uses the character's low five bits, so the character changes how
            // far p moves.
            p += (q & 0x36e ^ (q | r)) - (p << (ch & 31));
            int sum = ch + p;
            r ^= (p ^ seed) + sum;
            q = r + r;

            switch ((Integer.reverseBytes(seed) ^ q) & 3) {
                case 0:
                    p = sum * 895 + (Integer.reverse(q) ^ q);
                    break;
                case 1:
                    p = r - p + (p & 0x34a ^ (p | q));
                    break;
                default:
                    r += r + q;
            }

            // - binds before ^, so this is (rotateLeft(r, 18) - q) ^ p, masked to six bits and
            // offset by 32.
            char mapped = (char) (((Integer.rotateLeft(r, 18) - q ^ p) & 0x3f) + 32);
            out.append(mapped);
        }

        return out.toString();
    }

    /**
     * Produces one byte for each of the first 32 input bytes. The start register a combines the
     * caller's seedValue with seed.
     */
    public byte[] mixBytes(byte[] input, int seedValue) {
        int a = seedValue ^ seed;
        int b = Integer.reverseBytes(a) ^ 0x37b07b7c;
        int c = 934312828;
        int len = (input == null) ? 0 : Math.min(input.length, 32);
        byte[] digest = new byte[len];

        for (int i = 0; i < len; i++) {
            byte cv = input[i];
            b += b - seed;
            // lowestOneBit of the sign-extended byte isolates its lowest set bit. For 12 this is
            // 4, and for 0 it is 0.
            int t = c - (Integer.lowestOneBit(cv) ^ a);
            Integer.reverse(a);
            // b is reduced three times with the same t.
            for (int j = 0; j < 3; j++) {
                b -= (t | b) ^ t & 0x389;
            }
            a -= t - a ^ Integer.rotateLeft(t, seed & 31);
            c = t + (b - seed + (seed ^ a));
            // The byte cast keeps the low eight bits of (rotateLeft(c, 20) - b) ^ a.
            digest[i] = (byte) (Integer.rotateLeft(c, 20) - b ^ a);
        }

        return digest;
    }

    /**
     * Maps each of the first 32 ints to one output. s, m and n carry between elements, so the
     * output for one value depends on the values before it.
     */
    public int[] mixIntsB(int[] data) {
        int s = seed;
        int m = Integer.bitCount(s) ^ 0x37b07a23;
        int n = 934312483;
        int count = (data == null) ? 0 : Math.min(data.length, 32);
        int[] out = new int[count];

        for (int i = 0; i < count; i++) {
            int value = data[i];
            n -= (Integer.lowestOneBit(s) ^ m) - (m + n);
            // The branch compares (m + value) * 423, after wrapping, with value. It decides
            // whether s and n are adjusted or m is.
            if ((m + value) * 423 > value) {
                n -= s ^ s ^ n >>> (s & 31);
                s -= s - m;
            } else {
                m += (s + m) * 53;
            }
            int t = m + ((seed ^ m) - (s ^ n));
            m = t - (t + s - (Integer.reverse(value) ^ s));
            // The low two bits of m + seed select one of three updates, with cases 2 and 3 both
            // falling to default.
            switch ((m + seed) & 3) {
                case 0:
                    m = value * n;
                    break;
                case 1:
                    s += (s >> (n & 31)) - Integer.rotateRight(m, value & 31);
                    break;
                default:
                    n -= (s >> (seed & 31)) + (s >> (seed & 31));
            }

            out[i] = Integer.rotateLeft(n, 23) + m ^ s;
        }

        return out;
    }

    /**
     * Derives one int per input element, up to 32, then selection-sorts them: ascending by
     * default, descending when desc is true. The values returned are the derived ints, not the
     * inputs.
     */
    public int[] selectionSortInts(int[] data, boolean desc) {
        int a = seed;
        int b = Integer.reverse(a) ^ 0x37b07bf0;
        int c = 934312944;
        int len = (data == null) ? 0 : Math.min(data.length, 32);
        int[] seq = new int[len];

        for (int i = 0; i < len; i++) {
            int v = data[i];
            if (Integer.rotateLeft(b, seed & 31) <= b) {
                int t = a ^ c << (c & 31);
                a = t - ((seed + b) * 325 ^ b * t);
            } else {
                c -= a * v + Integer.rotateLeft(b, a & 31);
            }
            // Four passes, with k from 3 down to 0, each update either b or c depending on whether
            // a + k >= b.
            for (int k = 3; k >= 0; k--) {
                if (a + k >= b) {
                    b += (Integer.bitCount(a) ^ c) + b * b;
                } else {
                    c = (c & 0x66 ^ (c | b)) + (a + b) * 133;
                }
            }

            int u = a + (a ^ a ^ c * v);
            b = c * c - (u - v);
            a = u + (c + b + (b + u) * 273);
            seq[i] = Integer.rotateLeft(c, 8) ^ a ^ b;
        }

        // Each outer pass finds the smallest value (or the largest when desc is set) in the
        // unsorted tail and swaps it into position i. Unlike sortInts, this can reorder equal
        // values.
        for (int i = 0; i < len - 1; i++) {
            int idx = i;
            for (int j = i + 1; j < len; j++) {
                if (desc ? seq[j] > seq[idx] : seq[j] < seq[idx]) {
                    idx = j;
                }
            }
            // The swap also runs when idx == i, which leaves the array unchanged.
            int temp = seq[i];
            seq[i] = seq[idx];
            seq[idx] = temp;
        }

        return seq;
    }

    /**
     * Builds a twelve-slot histogram over the first 64 characters, visited from last to first.
     * Each character adds (s & 3) + 1 to one slot.
     */
    public int[] histogramSlots12(String data) {
        int r = seed;
        int s = Integer.reverse(r) ^ 0x37b07b5f;
        int t = 934312799;
        if (data == null) {
            data = "";
        }
        int len = Math.min(data.length(), 64);
        int[] result = new int[12];

        for (int i = 0; i < len; i++) {
            char ch = data.charAt(len - 1 - i);
            int k = 4;
            // The post-decrement test runs the body four times, with k at 3, 2, 1 and 0 inside it.
            while (k-- > 0) {
                if ((Integer.highestOneBit(t) ^ s) >= 10) {
                    s -= (seed + r) * 137;
                } else {
                    t ^= r << (seed & 31);
                }
            }
            int shifted = r >>> (t & 31);
            int y = shifted ^ (ch ^ r) - (shifted + r);
            int step = 2;
            // Two passes, with step at 2 and then 1, compare r + step with y to choose between
            // growing y and changing t.
            do {
                if (r + step < y) {
                    y += t + y;
                } else {
                    t ^= seed * r ^ y * r;
                }
            } while (--step > 0);
            s = y ^ (r + r) * 257;
            r = (r ^ (Integer.lowestOneBit(s) ^ t) - (s >> (s & 31))) - ((seed | t) ^ t & 0x20f);
            int idx = (Integer.rotateLeft(t, 27) - s ^ r) & 0x7fff_ffff;
            // The sign mask keeps idx nonnegative, so idx % 12 lies in 0 to 11.
            result[idx % 12] += (s & 3) + 1;
        }

        return result;
    }

    /**
     * Maps the first 64 characters in forward order to characters from 32 to 95. u, v and w carry
     * between characters.
     */
    public String mixStringXor(String data) {
        int u = seed;
        int v = Integer.reverseBytes(u) ^ 0x37b07d19;
        int w = 934313241;
        if (data == null) {
            data = "";
        }
        int lim = Math.min(data.length(), 64);
        StringBuilder res = new StringBuilder();

        for (int i = 0; i < lim; i++) {
            char ch = data.charAt(i);
            int k = 3;
            // The loop runs three times, and v and w each feed the other's next update.
            while (k-- > 0) {
                v += (Integer.highestOneBit(seed) ^ w) - (v - w);
                w -= v ^ w;
            }
            int t = u * v;
            for (int j = 0; j < 2; j++) {
                w += t * t - ((t | w) ^ t & 0x3d9);
            }
            // Precedence groups this as v -= (t - seed) - (ch * v), so the character enters
            // through its product with v.
            v -= t - seed - ch * v;
            u = t & 0x302 ^ (t | t);
            res.append((char) (((Integer.rotateLeft(w, 17) ^ u ^ v) & 0x3f) + 32));
        }

        return res.toString();
    }

    /**
     * Renames every entry's key to prefix + key + hex suffix, in data's iteration order, and
     * converts values with String.valueOf. The registers s1, s2 and s3 carry over, so each suffix
     * depends on all earlier keys.
     */
    public Map<String, String> hashKeysB(Map<String, String> data, String prefix) {
        int s1 = seed;
        int s2 = Integer.bitCount(s1) ^ 0x37b07b37;
        int s3 = 934312759;
        Map<String, String> result = new LinkedHashMap<>();

        if (data == null) {
            return result;
        }

        if (prefix == null) {
            prefix = "";
        }

        for (Map.Entry<String, String> en : data.entrySet()) {
            String k = String.valueOf(en.getKey());
            int h = k.hashCode();

            int p = 2;
            do {
                // << binds before !=, so the test compares s2 shifted by seed & 31 with 26. Both
                // passes test the same value, because s2 does not change in this loop.
                if (s2 << (seed & 31) != 26) {
                    s3 = s1 << (s3 & 31);
                } else {
                    s1 -= s3 >>> (seed & 31) ^ ((s2 | s1) ^ s2 & 0x114);
                }
            } while (--p > 0);

            int t = s1 + (s3 >> (s2 & 31));
            for (int i = 0; i < 2; ++i) {
                t += ((seed | s2) ^ s2 & 0x350) - (s2 - s2);
            }
            int u = t + s3;
            s2 = s2 + (((t | s2) ^ t & 0xfa) - u) - Integer.rotateLeft(t, t & 31);
            s1 = t - ((h + s3) * 203 + u * 241);

            // - binds before ^, so the suffix is (rotateLeft(s3, 20) - s2) ^ s1.
            int suffix = Integer.rotateLeft(s3, 20) - s2 ^ s1;

            result.put(prefix + k + Integer.toHexString(suffix), String.valueOf(en.getValue()));
        }

        return result;
    }

    /**
     * Maps the first 64 characters in forward order to characters from 32 to 95. A, b and c carry
     * between characters, and a four-entry buffer is rebuilt for each character.
     */
    public String mixStringAdd(String data) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0x37b079ea;
        int c = 934312426;
        if (data == null) {
            data = "";
        }
        int len = Math.min(data.length(), 64);
        StringBuilder out = new StringBuilder();

        for (int i = 0; i < len; i++) {
            int[] buffer = new int[4];
            char ch = data.charAt(i);
            // ch widens to int before reverseBytes, so the character's low byte lands in the top
            // byte of the value XORed into a.
            a += a >>> (a & 31) ^ (Integer.reverseBytes(ch) ^ c);
            buffer[0] = c * ch;
            buffer[1] = b + a;
            buffer[2] = (seed | b) ^ b & 0x2c0;
            buffer[3] = b + c;
            // Each buffer entry adds its lowest set bit, XORed with b, into a, together with a
            // term from seed and a.
            for (int step = 0; step < 4; step++) {
                a += ((seed | a) ^ a & 0x2c) + (Integer.lowestOneBit(buffer[step]) ^ b);
            }
            int t = b - Integer.rotateRight(a, seed & 31);
            int rotated = Integer.rotateRight(a, c & 31);
            b = t ^ rotated - t * seed ^ seed;
            c -= a << (ch & 31);
            out.append((char) (((Integer.rotateLeft(c, 1) + b ^ a) & 0x3f) + 32));
        }

        return out.toString();
    }

    /**
     * Counts the first 32 tokens under keys made of the trimmed token plus a hex suffix from 0 to
     * 1f, keeping first-seen order. Null tokens count as "" with hash 0. Different tokens can
     * merge into one key, for example "x" with suffix 1f and "x1" with suffix f.
     */
    public Map<String, Integer> countStringsTrim(String[] seq) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0x37b07ca7;
        int c = 934313127;
        int size = 0;
        if (seq != null) {
            size = Math.min(seq.length, 32);
        }
        Map<String, Integer> table = new LinkedHashMap<>();

        for (int i = 0; i < size; i++) {
            String token = seq[i];
            int code = (token == null) ? 0 : token.hashCode();

            // x mixes b, seed, the lowest set bit of a and c before the single-pass loop below.
            int x = b + (seed ^ b ^ (Integer.lowestOneBit(a) ^ c));
            int y = x ^ x >>> (seed & 31);
            for (int k = 0; k < 1; k++) {
                a += (a ^ a) + ((a | code) ^ a & 0x206);
                c -= (y + y) * 91 - ((c | k) ^ c & 0x1dd);
            }

            int z;
            // The comparison with the token's hash code chooses how z is formed, so tokens with
            // different hashes can take different paths.
            if ((Integer.bitCount(a) ^ c) >= code) {
                c = seed * c - Integer.rotateLeft(a, a & 31) ^ c;
                z = Integer.rotateRight(c, seed & 31) + ((seed | a) ^ a & 0x27b);
            } else {
                z = y - (c - y);
            }
            b = z ^ Integer.rotateLeft(z, c & 31);

            String base = token == null ? "" : token.trim();
            // & 0x1f keeps the suffix value between 0 and 31, printed as one or two hex digits.
            String postfix = Integer.toHexString((Integer.rotateLeft(c, 4) ^ a ^ b) & 0x1f);
            String key = base + postfix;
            Integer prev = table.get(key);
            table.put(key, (prev == null) ? 1 : prev + 1);
        }

        return table;
    }

    /**
     * Returns the index of the last element among the first 32 whose derived value equals target,
     * or -1 when none matches or arr is null. It compares the mixed value (rotateLeft(c, 11) + b)
     * ^ a, not arr[i] itself. target is also folded into the starting register.
     */
    public int findIndex(int[] arr, int target) {
        int a = seed ^ target;
        int b = Integer.reverse(a) ^ 0x37b07b29;
        int c = 934312745;
        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        int pick = -1;

        for (int i = 0; i < len; i++) {
            int current = arr[i];
            a = a + ((b | c) ^ b & 0x33) ^ seed + c;
            for (int k = 0; k < 4; k++) {
                c += b;
            }
            int t = b - (Integer.reverseBytes(current) ^ b);
            c ^= a - c;
            b = t + ((c ^ current) - (current + t) * 387);
            for (int k = 0; k < 4; k++) {
                a ^= a ^ c;
                b -= c + a - (c << (seed & 31));
            }

            // pick is overwritten on each match, so a later matching index replaces an earlier
            // one.
            if ((Integer.rotateLeft(c, 11) + b ^ a) == target) {
                pick = i;
            }
        }
        return pick;
    }

    /**
     * Mixes the two ints with seed into left, right and low. It then takes the gcd of |a| + (left
     * & 0xff) + 1 and |b| + (right & 0xff) + 1 with Euclid's loop, and XORs the gcd with a mix of
     * left, right and low.
     */
    public long pairHashB(int a, int b) {
        int x = a ^ b ^ seed;
        int salt = 934312426;
        int y = Integer.bitCount(x) ^ 0x37b079ea;
        // * binds before &, so the value is ((934312426 + y) * 995) & 3, which lies in 0 to 3.
        switch ((934312426 + y) * 995 & 3) {
            case 0:
                x = 0;
                break;
            case 1:
                salt = 0x37b079ea ^ Integer.rotateLeft(x, 10);
                break;
            case 2:
                y -= Integer.highestOneBit(a) ^ 0x37b079ea ^ y * 934312426;
                break;
            case 3:
                y = Integer.lowestOneBit(y) ^ 0x37b079ea;
                break;
            default:
                x -= y >>> (y & 31);
        }

        int sum = y + salt ^ salt;
        int low = ((sum | a) ^ sum & 0x22b) - (x >> (x & 31));
        int high = x - (low * x ^ ((x | x) ^ x & 0x358));
        int left = high ^ seed * high;
        int right = sum ^ Integer.rotateLeft(left, left & 31) + (seed + low);

        // The widening to long happens before abs, so Integer.MIN_VALUE becomes 2147483648. Both
        // operands start at 1 or more, so the loop below ends with p at their gcd.
        long p = Math.abs((long) a) + (left & 0xff) + 1L;
        long q = Math.abs((long) b) + (right & 0xff) + 1L;

        while (q != 0) {
            long tmp = p;
            p = q;
            q = tmp % p;
        }

        // The int on the right is sign-extended when it is XORed with the long p.
        return p ^ (left ^ Integer.rotateLeft(right, 23) ^ low);
    }

    /**
     * Renames every entry's key to prefix + key + hex suffix, in data's iteration order, and
     * converts values with String.valueOf. The key hash steers the rotations and the switch, and
     * salt, left and right carry into later entries.
     */
    public Map<String, String> tagKeys(Map<String, String> data, String prefix) {
        int left = seed;
        int right = Integer.bitCount(left) ^ 0x37b07bee;
        int salt = 934312942;
        Map<String, String> result = new LinkedHashMap<>();

        if (data == null) {
            return result;
        }

        if (prefix == null) {
            prefix = "";
        }

        for (Map.Entry<String, String> entry : data.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int code = key.hashCode();

            salt -= (salt >> (seed & 31)) - Integer.rotateLeft(right, code & 31);
            left = Integer.rotateLeft(right, left & 31);
            // The low two bits of (left + code) * 433 choose which register is adjusted for this
            // key.
            switch ((left + code) * 433 & 3) {
                case 0:
                    right -= (right >> (seed & 31)) + (left - left);
                    break;
                case 1:
                    right += right + right + (salt ^ salt);
                    break;
                case 2:
                    left ^= (right | salt) ^ right & 0x1b6;
                    break;
                default:
                    salt ^= left + left;
            }
            right += seed * left;
            // The test compares left ^ right with left as signed ints to choose between adjusting
            // salt or left.
            if ((left ^ right) <= left) {
                salt -= left - code;
            } else {
                left += (left | salt) ^ left & 0x396;
            }

            String mapped = prefix + key + Integer.toHexString(Integer.rotateLeft(salt, 30) + right ^ left);
            result.put(mapped, String.valueOf(entry.getValue()));
        }

        return result;
    }

    /**
     * Scales each of the first 32 doubles by a factor from 1 to 128, divided by |b| + 1 for the
     * current step. The low 32 bits of each IEEE pattern steer a, b and c.
     */
    public double[] scaleDoublesMixed(double[] input) {
        int a = seed;
        int b = Integer.bitCount(a) ^ 0x37b07af5;
        int c = 934312693;
        int count = (input == null) ? 0 : Math.min(input.length, 32);
        double[] out = new double[count];

        for (int i = 0; i < count; i++) {
            int bits = (int) Double.doubleToLongBits(input[i]);
            // c doubles and gains a each step, which is c = 2c + a with wrapping.
            c += c + a;
            b -= c ^ bits;
            int t = a ^ a - bits - ((b | a) ^ b & 0x314);
            int u = t + bits * t;
            int v = (u & 0x2b9 ^ (seed | u)) + Integer.rotateLeft(c, b & 31);
            a = v - (Integer.rotateRight(b, seed & 31) ^ v - b) - (b >> (seed & 31));
            out[i] = input[i] * (((Integer.rotateLeft(c, 2) + b ^ a) & 0x7f) + 1.0)
                    / (Math.abs((double) b) + 1.0);
        }

        return out;
    }

    /**
     * Generates min(count, 64) packed longs and returns an empty list for zero or negative counts.
     * count is XORed into the starting register b, so different counts give different sequences
     * from the first entry on.
     */
    public List<Long> generateLongs(int count) {
        int b = seed ^ count;
        int d = Integer.bitCount(b) ^ 0x37b07b47;
        int c = 934312775;
        List<Long> values = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));

        for (int i = 0; i < limit; i++) {
            int t = c & 0x1b2 ^ (c | c);
            b -= Integer.bitCount(t) ^ b ^ (t + t) * 469;
            c = t ^ (b + t) * 353 + (t ^ b);
            for (int j = 0; j < 1; j++) {
                int shift = c & 31;
                // The ternary picks one of two values to XOR into c, depending on whether
                // rotateLeft(c, shift) is at most j (here 0).
                c ^= Integer.rotateLeft(c, shift) <= j
                        ? Integer.rotateRight(d, shift) ^ b << (b & 31)
                        : (b + j) * 689;
            }
            // The upper half is (rotateLeft(c, 14) ^ b ^ d) and the lower half is c, masked to
            // block sign extension.
            values.add((long) (Integer.rotateLeft(c, 14) ^ b ^ d) << 32 ^ c & 0xffff_ffffL);
        }

        return values;
    }

    /**
     * Hashes the first 64 characters of text, read from last to first, with key and seed into one
     * int. A null text is treated as "", and the result then depends only on key and seed.
     */
    public int hashString(String text, int key) {
        int a = key ^ seed;
        int b = Integer.reverse(a) ^ 0x37b07ce1;
        int c = 934313185;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);

        for (int i = 0; i < len; i++) {
            char ch = text.charAt(len - 1 - i);
            int step = 2;
            // * binds before &, so the selector is ((b + ch) * 311) & 3, which lies in 0 to 3.
            switch ((b + ch) * 311 & 3) {
                case 0:
                    b += b * a;
                    break;
                case 1:
                    a -= a + c ^ c - a;
                    break;
                case 2:
                    b -= (b + c) * 159;
                    break;
                case 3:
                    a ^= c * c ^ Integer.rotateRight(b, c & 31);
                    break;
                default:
                    c += c >> (ch & 31) ^ seed + c;
            }
            int t = a - (c - b ^ (Integer.bitCount(c) ^ b));
            b = (c | c) ^ c & 0x3aa ^ b;
            // The do-while runs twice, with step at 2 and then 1, and re-tests t against c on each
            // pass.
            do {
                int u = t | c;
                if ((t & 0x73 ^ u) >= 25) {
                    c = c - c ^ c;
                } else {
                    t ^= u ^ c & 0x132;
                }
            } while (--step > 0);
            a = t - ((c ^ ch) + (t >> (seed & 31)));
        }

        // The final value XORs a rotation of c with a and b, so all three registers contribute to
        // the hash.
        return Integer.rotateLeft(c, 4) ^ a ^ b;
    }
}
