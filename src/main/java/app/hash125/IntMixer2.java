/*
 * Turns arrays, strings, maps and single ints into scrambled bytes, ints, longs and doubles,
 * bucket counts, grouped maps, split tokens and match indices, using separate mixing routines.
 * Each method keeps its running state in local variables that start from fixed constants combined
 * with the mutable seed field, plus a key or seed argument where one is given. Calls therefore
 * need no particular order, but changing seed changes every later result. Inputs are capped before
 * mixing: arrays at 32 elements, strings at 64 characters, matrices at 16 rows of 16 values, and
 * null arrays, strings and maps count as empty. Apart from mixInt, which also calls a freshly
 * created Hasher, each result depends only on the arguments and seed.
 */
package app.hash125;

import app.hash105.Hasher;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class IntMixer2 {
    public final long constant = 165608486L;
    /**
     * Public and mutable: every method mixes it into its starting state, so assigning a new value
     * changes the output of all later calls. Methods that take their own seed parameter read this
     * field as this.seed.
     */
    public int seed = 974317;

    /**
     * Counts up to 32 inputs under derived keys: the trimmed string (empty for null) followed by a
     * lowercase hex suffix from 0 to 1f taken from the running state. The counts therefore add up
     * to the number of processed inputs. For example, "ab " with a suffix value of 26 is counted
     * under "ab1a". Key and suffix are joined without a separator, so "a" with suffix 1f and "a1"
     * with suffix f share one key. The LinkedHashMap keeps keys in first-insertion order.
     */
    public Map<String, Integer> countHashedStrings(String[] inputs) {
        int i = 0;
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 165608610;
        int mix = reverse ^ 0x9defca2;
        int count = inputs == null ? 0 : Math.min(inputs.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        while (i < count) {
            String s = inputs[i];
            // A null entry hashes as 0. The hash only steers the branch below and does not feed
            // the state directly.
            int h = s == null ? 0 : s.hashCode();
            // Only the low five bits of state set the shift, and >> is arithmetic, so a negative
            // acc keeps its sign as it is shifted in.
            state += acc >> (state & 0x1f);
            int step = acc + (acc - state);
            // This is a signed comparison of wrapped int values, so large hashes can fall on
            // either side.
            if ((Integer.lowestOneBit(state) ^ step) > h) {
                int t = mix - (state ^ mix);
                mix = t ^ (Integer.reverse(step) ^ t);
            } else {
                step = (mix | mix) ^ mix & 0x277 ^ state + state;
            }
            int t = step + (step + state);
            acc = t - (((seed | t) ^ t & 0x3ad) - (t - state));
            // Runs twice, with j equal to 0 and then 1; mix is multiplied only when mix + state
            // equals the current j.
            for (int j = 0; j < 2; j++) {
                if (mix + state == j) mix += seed * mix; else acc ^= Integer.rotateRight(state, state & 0x1f) + (seed + state) * 751;
            }
            // Masking with 0x1f keeps the suffix value in 0..31, so toHexString yields one or two
            // hex digits.
            String key = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 13) + mix ^ state) & 0x1f);
            // getOrDefault starts an unseen key at 0, so its first occurrence stores 1 and repeats
            // add one each.
            map.put(key, map.getOrDefault(key, 0) + 1);
            i++;
        }
        return map;
    }

    /**
     * Emits one byte per input byte for the first 32 bytes, carrying acc, mix and state from byte
     * to byte. The seed parameter shadows the field, which is read as this.seed, and both are
     * XORed into the starting mix. A null array yields an empty result.
     */
    public byte[] scrambleBytes(byte[] values, int seed) {
        int i = 0;
        int mix = seed ^ this.seed;
        int reversed = Integer.reverseBytes(mix);
        int acc = 165609286;
        int state = reversed ^ 0x9deff46;
        int count = values == null ? 0 : Math.min(values.length, 32);
        byte[] result = new byte[count];
        while (i < count) {
            // q is a signed byte. q & 0x1f takes its low five bits as a rotation count, but
            // Integer.bitCount sees the sign-extended int: (byte) 0x80 widens to 0xFFFFFF80 and
            // counts 25 bits, not 1.
            byte q = values[i];
            int k = 4;
            // With k starting at 4 and the pre-decrement test, the body runs four times.
            do {
                acc += Integer.rotateRight(acc, q & 0x1f) - (acc - this.seed);
                mix += Integer.reverse(mix) ^ acc ^ (state + state) * 495;
            } while (--k > 0);
            state = (Integer.reverse(state) ^ state) - (state ^ Integer.bitCount(q));
            int t = acc ^ (this.seed + mix) * 455;
            acc = t ^ t - state - (mix + t) * 457;
            // Subtraction binds tighter than XOR, so this is (rotateLeft(acc, 9) - state) ^ mix.
            // The cast keeps only its low 8 bits.
            result[i] = (byte) (Integer.rotateLeft(acc, 9) - state ^ mix);
            i++;
        }
        return result;
    }

    /**
     * Mixes one int in a single pass with no carried state. v goes first through a new Hasher's
     * mixIntB, and that result drives every later step; its low five bits also set the shift used
     * for t and for the inner rotation.
     */
    public int mixInt(int v) {
        int hashed = new Hasher().mixIntB(v);
        int mix = seed ^ hashed;
        int bitCount = Integer.bitCount(mix);
        int acc = 165609032;
        int state = bitCount ^ 0x9defe48;
        int shift = hashed & 0x1f;
        int t = mix - (state << shift ^ Integer.rotateRight(mix, state & 0x1f));
        int left = t ^ t * 165609032 - (Integer.lowestOneBit(state) ^ state);
        int right = state + (state - state ^ (state ^ state));
        switch (left + left & 3) {
            case 0: left += right * hashed + (right - hashed); break;
            case 1: acc = 0x9defe48 ^ 331218064 - (left ^ right); break;
            case 2: right = (right + left) * 303; break;
            default: right = (right ^ right) - (Integer.highestOneBit(hashed) ^ 0x9defe48); break;
        }
        // Parsed as (hashed + left) ^ ((acc + right) * 907). outer stays fixed through the loop
        // below.
        int outer = hashed + left ^ (acc + right) * 907;
        int rotated = Integer.rotateLeft(left, seed & 0x1f);
        int inner = Integer.rotateLeft(right, shift) ^ rotated;
        int k = 2;
        // Two rounds. left is reduced by an unsigned shift of outer, with the amount set by seed's
        // low five bits, XORed with a product of outer + inner.
        do {
            inner ^= (left | inner) ^ left & 0xc4;
            left -= outer >>> (seed & 0x1f) ^ (outer + inner) * 83;
        } while (--k > 0);
        // Evaluates as (rotateLeft(outer, 8) + inner) ^ left.
        return Integer.rotateLeft(outer, 8) + inner ^ left;
    }

    /**
     * Counts up to 32 strings under keys built like those of countHashedStrings: the trimmed
     * string, or empty for null, plus a hex suffix 0..1f. Here the string hash also sets a
     * rotation amount and feeds acc in case 1. Counts are kept in a LinkedHashMap in
     * first-insertion order.
     */
    public Map<String, Integer> countKeyedStrings(String[] values) {
        int index = 0;
        int state = seed;
        Integer.reverse(state);
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        int acc = 165609331;
        while (index < count) {
            String s = values[index];
            int h = s == null ? 0 : s.hashCode();
            // On the first string, state still equals seed, so delta and mixed are 0 and t is the
            // starting acc. The selector then works out to case 1: 165609331 and 351 are both 3
            // mod 4, and 3 × 3 is 1 mod 4. The first string's hash therefore enters acc through (h
            // + t) * 161.
            int delta = state - seed;
            int shift = h & 0x1f;
            int mixed = delta + Integer.rotateLeft(delta, shift);
            int t = acc - Integer.rotateRight(mixed, state & 0x1f);
            switch ((mixed + t) * 351 & 3) {
                case 0: acc = Integer.rotateLeft(t, seed & 0x1f); break;
                case 1: acc = t - (h + t) * 161; break;
                case 2: acc = t - (Integer.highestOneBit(state) ^ state ^ state - t); break;
                case 3: acc = state + seed - (seed + mixed) * 767; break;
                default: acc = t + ((state ^ state) + (seed + state) * 383); break;
            }
            // Four rounds. mixed stays fixed while acc and state feed each other.
            for (int j = 0; j < 4; j++) {
                acc ^= mixed * mixed;
                state += Integer.rotateRight(mixed, acc & 0x1f) ^ (acc + state) * 977;
            }
            int d = acc + mixed + Integer.rotateRight(mixed, shift);
            // Same key rule as the other counting method. The sum is XORed with the rotated acc
            // and state, then masked to 0..31.
            String key = (s == null ? "" : s.trim()) + Integer.toHexString((d ^ (Integer.rotateLeft(acc, 28) ^ state)) & 0x1f);
            map.put(key, map.getOrDefault(key, 0) + 1);
            index++;
        }
        return map;
    }

    /**
     * Spreads the first 64 characters over 14 counters. Each character adds (mix & 3) + 1, which
     * is 1 to 4, to the counter picked by the running state, so for n characters the counts total
     * between n and 4n. Null text counts as empty and returns all zeros.
     */
    public int[] hashCharsToBuckets(String text) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 165609260;
        int mix = reverse ^ 0x9deff2c;
        int i = 0;
        if (text == null) text = "";
        int n = Math.min(text.length(), 64);
        int[] m = new int[14];
        while (i < n) {
            char ch = text.charAt(i);
            int d = mix + mix * mix;
            acc = ((state | acc) ^ state & 0x2d9) + (acc - ch);
            for (int j = 0; j < 3; j++) {
                int shift = d & 0x1f;
                int rotated;
                // The shift amount comes from d's own low five bits, and the comparison is signed,
                // so a shift that sets the sign bit makes the test fail.
                if (d << shift > d) {
                    acc = seed * state;
                    rotated = Integer.rotateLeft(state, shift);
                } else {
                    rotated = d << (seed & 0x1f);
                }
                acc += rotated;
            }
            // The low two bits of (state + seed) * 371 choose one of four updates to state, acc or
            // d for this character.
            switch ((state + seed) * 371 & 3) {
                case 0: state ^= (d << (seed & 0x1f)) + Integer.rotateRight(d, ch & 0x1f); break;
                case 1: acc += Integer.reverseBytes(seed) ^ acc; break;
                case 2: d -= (d | state) ^ d & 0x132; break;
                case 3: state += Integer.rotateLeft(d, acc & 0x1f); break;
                default: state = Integer.rotateRight(d, acc & 0x1f); break;
            }
            // mix for the next character is built from d and state after the switch, so a case 2
            // change to d carries forward here.
            mix = d + state * d;
            state += (state | state) ^ state & 0xe;
            // The mask clears the sign bit before % 14, so the index stays in 0..13. For example,
            // -5 masks to 2147483643, which lands in counter 11.
            m[((Integer.rotateLeft(acc, 10) + mix ^ state) & 0x7fffffff) % 14] += (mix & 3) + 1;
            i += 1;
        }
        return m;
    }

    /**
     * Cuts the first 64 characters, read from last to first, into tokens. Each character is
     * appended to the current token, and the token closes when the low three bits of the mixed
     * value are zero. Because reading runs backwards, the tokens joined in order spell that prefix
     * reversed: for "abc" the characters arrive as c, b, a, and a cut after b gives ["cb", "a"].
     * Null or empty input gives an empty array.
     */
    public String[] splitByHash(String input) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 165609209;
        int mix = bitCount ^ 0x9defef9;
        List<String> tokens = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        String s = input == null ? "" : input;
        int g = Math.min(s.length(), 64);
        int m = 0;
        while (m < g) {
            char c = s.charAt(g - 1 - m);
            Integer.reverseBytes(seed);
            for (int j = 0; j < 4; j++) {
                mix = (state + acc) * 5;
            }
            mix += state - state;
            int t = state + (state - seed);
            state = t - ((t >>> (t & 0x1f)) + (acc + t) * 963);
            acc ^= (acc + acc) * 291 - (Integer.reverse(state) ^ mix);
            // The else branch runs only when acc wraps to exactly twice the character code; for
            // 'a' (97) that is 194.
            if (acc - c != c) {
                state = (acc ^ mix) - (Integer.lowestOneBit(seed) ^ acc);
            } else {
                mix += state - mix;
            }
            sb.append(c);
            // Mixed value is (rotateLeft(acc, 28) + mix) ^ state. A cut comes after an append, so
            // no token is ever empty.
            if (((Integer.rotateLeft(acc, 28) + mix ^ state) & 7) == 0) {
                tokens.add(sb.toString());
                sb = new StringBuilder();
            }
            m += 1;
        }
        // Characters left after the last cut form the final token. When the last character itself
        // triggered a cut, nothing is added here.
        if (sb.length() > 0) tokens.add(sb.toString());
        String[] left = new String[tokens.size()];
        for (int t = 0; t < left.length; t++) left[t] = tokens.get(t);
        return left;
    }

    /**
     * Emits one byte per input byte for up to 32 bytes, but reads only the low five bits of each
     * input byte. Bytes that agree in those bits, such as 0x21 and 0x01, give the same output at
     * the same position. e starts from x XOR seed and f from the bit count of e, and both carry
     * over between bytes.
     */
    public byte[] unscrambleBytes(byte[] buf, int x) {
        int e = x ^ seed, f = Integer.bitCount(e) ^ 0x9defd39, i = 0, j;
        if (buf == null) j = 0; else j = Math.min(buf.length, 32);
        byte[] uv = new byte[j];
        while (i < j) {
            int r = buf[i] & 0x1f;
            // >>> is an unsigned shift, so f's sign bit does not spread into t.
            int t = e - (f >>> r);
            int u = f - (Integer.rotateLeft(t, r) + Integer.rotateLeft(t, seed & 0x1f));
            e = t - (t * u + ((seed | t) ^ t & 0x1d));
            f = (Integer.reverse(e) ^ e) - (u ^ e);
            // Parsed as (rotateLeft(165608761, 4) + f) ^ e. The cast keeps the low 8 bits.
            uv[i] = (byte) (Integer.rotateLeft(165608761, 4) + f ^ e);
            i++;
        }
        return uv;
    }

    /**
     * Scans up to 32 values, advancing a state seeded by target XOR seed, and records i whenever
     * the mixed value equals target. There is no early exit, so the last matching position is
     * returned, or -1 when nothing matches or the array is null or empty. Each element enters
     * through the branch test and, in the first branch, through its highest one bit.
     */
    public int indexOfMixed(int[] input, int target) {
        int index = -1, key = seed ^ target, i = 0;
        int acc = 165609029;
        int state = Integer.bitCount(key) ^ 0x9defe45;
        int count = input == null ? 0 : Math.min(input.length, 32);
        while (i < count) {
            int f = input[i];
            // Three rounds. acc is rebuilt from state and key each time, and key then moves by
            // that acc.
            for (int k = 0; k < 3; k++) {
                acc = Integer.rotateLeft(state, state & 0x1f) + (key ^ state);
                key += acc - key - (key - state);
            }
            int t = key - (((state | acc) ^ state & 0x244) - key * key);
            state ^= (t | seed) ^ t & 0x18e;
            key = acc - t;
            int e = acc - ((state | state) ^ state & 0x8c);
            // This compares a wrapped product with f as signed ints, so overflow can flip the
            // outcome.
            if ((key + e) * 463 <= f) {
                acc = e ^ (Integer.highestOneBit(f) ^ e);
                state = key - state;
            } else {
                acc = Integer.rotateRight(e, seed & 0x1f);
            }
            // Evaluates as (rotateLeft(acc, 16) + state) ^ key. On a match, index is overwritten
            // with the later position.
            if ((Integer.rotateLeft(acc, 16) + state ^ key) == target) { index = i; }
            i += 1;
        }
        return index;
    }

    /**
     * Reads up to 32 values from last to first and groups them into buckets 0..3. The
     * LinkedHashMap keeps bucket keys in order of first use, and each list keeps processing order.
     * Stored items are x ^ c, not the original values, where c comes from the state after x has
     * been mixed in.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] arr) {
        int key = seed, i = 0, total;
        int acc = 165609113;
        if (arr == null) total = 0; else total = Math.min(arr.length, 32);
        int c = Integer.bitCount(key) ^ 0x9defe99;
        Map<Integer, List<Integer>> result = new LinkedHashMap<>();
        while (i < total) {
            // total - 1 - i walks the array backwards, so arr[total - 1] is handled first.
            int x = arr[total - 1 - i];
            int z = acc + (acc - key);
            int t = c ^ key + x ^ seed * key - (z >>> (z & 0x1f));
            for (int j = 0; j < 3; j++) {
                key -= (t + z) * 477;
                z ^= z * t;
            }
            // The else branch is taken only when t + x wraps to exactly 1.
            if (t + x != 1) {
                c = key ^ z;
                Integer.bitCount(seed);
            } else {
                c = t ^ key >>> (t & 0x1f);
            }
            int u = seed ^ c;
            acc = u + (((key | u) ^ key & 0x5c) + (u + c));
            // Clearing the sign bit before % 4 keeps the bucket in 0..3.
            int bucket = ((Integer.rotateLeft(acc, 18) ^ key ^ c) & 0x7FFFFFFF) % 4;
            List<Integer> list = result.get(bucket);
            // A bucket's list is created on first use and appended to afterwards.
            if (list == null) { list = new ArrayList<>(); result.put(bucket, list); }
            list.add(x ^ c);
            i++;
        }
        return result;
    }

    /**
     * Encodes up to 32 bytes using key XOR seed as the starting mix. Each input byte picks the
     * switch case and, in case 0, is also folded into mix. acc, mix and state carry to the next
     * byte. A null array gives an empty result.
     */
    public byte[] encodeBytes(byte[] data, int key) {
        int i = 0, c;
        int mix = key ^ seed;
        int acc = 165608735;
        int state = Integer.bitCount(mix) ^ 0x9defd1f;
        if (data == null) c = 0; else c = Math.min(data.length, 32);
        byte[] rv = new byte[c];
        while (i < c) {
            byte l = data[i];
            // The low two bits of (acc + l) * 815 range over 0..3, so the default branch handles
            // both 2 and 3.
            switch ((acc + l) * 815 & 3) {
                case 0: mix = mix * acc + (l ^ state); break;
                case 1: acc ^= Integer.bitCount(acc) ^ state; break;
                default: state ^= Integer.highestOneBit(state) ^ acc; break;
            }
            mix -= acc >>> (acc & 0x1f);
            int t = acc + ((mix + mix) * 753 - ((mix | state) ^ mix & 0x315));
            acc = ((state | t) ^ state & 0x1ef) - (t + seed);
            // The three values are XORed and the cast keeps the low 8 bits.
            rv[i] = (byte) (Integer.rotateLeft(acc, 25) ^ mix ^ state);
            i++;
        }
        return rv;
    }

    /**
     * Produces one byte per input byte for up to 32 bytes. The seed parameter shadows the field,
     * which is read as this.seed, and their XOR is the starting key. Bytes are sign-extended in
     * arithmetic, so negative bytes push negative amounts into t and c.
     */
    public byte[] shuffleBytes(byte[] arr, int seed) {
        int key = seed ^ this.seed, i = 0, e;
        int acc = 165609408;
        int c = Integer.reverse(key) ^ 0x9deffc0;
        if (arr == null) e = 0; else e = Math.min(arr.length, 32);
        byte[] rv = new byte[e];
        while (i < e) {
            byte b = arr[i];
            int t = acc ^ c * b;
            c += key - b;
            // Parsed as (t - key) & 3: the difference of the two, not key masked alone.
            switch (t - key & 3) {
                case 0: key += Integer.reverseBytes(key) ^ key; break;
                case 1: t -= (key + key) * 501 - (Integer.bitCount(key) ^ c); break;
                case 2: t += Integer.rotateLeft(c, key & 0x1f); break;
                // Only b's low five bits set the unsigned shift of key.
                case 3: key ^= (key >>> (b & 0x1f)) - t * c; break;
                default: t ^= t >>> (b & 0x1f); break;
            }
            int u = t + (b ^ key);
            // Parsed as ((u + key) * 485) ^ (key >> (u & 0x1f)), with an arithmetic shift.
            acc = (u + key) * 485 ^ key >> (u & 0x1f);
            rv[i] = (byte) (Integer.rotateLeft(acc, 18) - c ^ key);
            i++;
        }
        return rv;
    }

    /**
     * Combines two ints in one straight pass of XORs, additions and a rotation, with no loop. The
     * switch on (low + high) * 23 & 3 chooses which of high, low or left is adjusted before the
     * final rotate-add-XOR.
     */
    public int combineInts(int first, int second) {
        int mixed = second ^ first ^ seed;
        int reversed = Integer.reverse(mixed) ^ 0x3aa3347e;
        int left = mixed ^ first ^ 0x9defd82;
        int sum = left + first;
        int low = (mixed + left ^ (reversed ^ first)) - (left >>> (reversed & 0x1f) ^ sum);
        int high = reversed ^ ((low | first) ^ low & 0x6a) + sum;
        switch ((low + high) * 23 & 3) {
            case 0: high = (seed ^ left) + (left + left) * 729; break;
            case 1: low = low + first + sum; break;
            case 2: left = (low << (left & 0x1f)) + Integer.rotateRight(high, seed & 0x1f); break;
            default: left = low + low - (high - first); break;
        }
        // Evaluates as (rotateLeft(left, 14) + high) ^ low.
        return Integer.rotateLeft(left, 14) + high ^ low;
    }

    /**
     * Counts the first 64 characters, read from last to first, into 7 buckets. Each character adds
     * (e & 3) + 1, 1 to 4, so for n characters the totals lie between n and 4n. Null counts as
     * empty.
     */
    public int[] bucketChars(String s) {
        int[] m = new int[7];
        int state = seed;
        int reverse = Integer.reverse(state);
        int c = 165608820, e = reverse ^ 0x9defd74, i = 0, j;
        s = s == null ? "" : s;
        j = Math.min(s.length(), 64);
        while (i < j) {
            char p = s.charAt(j - 1 - i);
            int t = (Integer.bitCount(state) ^ c) - Integer.rotateLeft(state, e & 0x1f);
            int k = 3;
            do {
                if (e + c > e) { e = (seed ^ t) - (e >> (c & 0x1f)); } else { c -= (c + c) * 105; }
            } while (--k > 0);
            // u starts each character at 0, so the next line sets e to c. The character p enters
            // only through cases 1 and 3 and the state update below.
            int u = e ^ e;
            e = Integer.reverseBytes(u) ^ c;
            c ^= Integer.highestOneBit(e) ^ e ^ c << (c & 0x1f);
            switch (c + seed & 3) {
                case 0: e += e + c - Integer.rotateLeft(c, seed & 0x1f); break;
                case 1: u -= c + p + ((e | e) ^ e & 0x17b); break;
                case 2: c = ((u | u) ^ u & 0x34d) - ((e | c) ^ e & 0x24f) ^ c; break;
                case 3: u ^= (c - p) + u * e; break;
                default: u ^= ((u | u) ^ u & 0x74) + (c - c); break;
            }
            state = u - ((u | p) ^ u & 0x315);
            // The sign bit is cleared before % 7, so the bucket stays in 0..6.
            m[((Integer.rotateLeft(c, 17) - e ^ state) & 0x7fffffff) % 7] += (e & 3) + 1;
            i++;
        }
        return m;
    }

    /**
     * Produces one byte per input byte for up to 32 bytes. The seed parameter shadows the field,
     * read as this.seed, and key starts as their XOR. op, x and key carry from byte to byte.
     */
    public byte[] transformBytes(byte[] values, int seed) {
        int i = 0, op = 165608536, key = seed ^ this.seed;
        int x = Integer.reverseBytes(key) ^ 0x9defc58;
        byte[] result; int count;
        if (values == null) count = 0; else count = Math.min(values.length, 32);
        result = new byte[count];
        while (i < count) {
            byte item = values[i];
            // item is sign-extended first, so highestOneBit gives 4 for item 5 but
            // Integer.MIN_VALUE for any negative byte.
            int t = key ^ (Integer.highestOneBit(item) ^ op);
            switch (x + item & 3) {
                case 0: x += op - this.seed; break;
                case 1: t -= op + x - Integer.rotateLeft(x, x & 0x1f); break;
                case 2: x -= Integer.rotateLeft(op, op & 0x1f) - ((t | x) ^ t & 0xa6); break;
                default: t ^= Integer.reverse(op) ^ x ^ this.seed * x; break;
            }
            int u = t - ((x | item) ^ x & 0x244 ^ ((this.seed | t) ^ t & 0x16a));
            int k = 4;
            // Four rounds. When the test fails, x is rebuilt from op rotated by u's low bits, and
            // u stays unchanged.
            do {
                if (op << (op & 0x1f) == x) { u += op * item; } else { x = Integer.rotateLeft(op, u & 0x1f); }
            } while (--k > 0);
            x -= x * item;
            key = u - (op + item) * 137;
            // reverseBytes moves the sign-extended byte's low eight bits to the top: item 5
            // becomes 0x05000000.
            op += (key ^ key) + (Integer.reverseBytes(item) ^ op);
            result[i] = (byte) (Integer.rotateLeft(op, 26) + x ^ key);
            i++;
        }
        return result;
    }

    /**
     * Hashes up to 16 rows, reading the first 16 values of each row from last to first. Null rows
     * are skipped and leave the state untouched. The result packs a mixed value in the high 32
     * bits and acc in the low 32 bits.
     */
    public long hashMatrix(int[][] rows) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 165608516;
        int mix = reverse ^ 0x9defc44;
        int rowCount = rows == null ? 0 : Math.min(rows.length, 16);
        for (int r = 0; r < rowCount; r++) {
            int[] row = rows[r];
            if (row != null) {
                int n = Math.min(row.length, 16);
                for (int k = 0; k < n; k++) {
                    int v = row[n - 1 - k];
                    acc ^= acc - v - (seed + mix);
                    // Parsed as state - (lowestOneBit(v) ^ state ^ (state + state)).
                    int t = state - (Integer.lowestOneBit(v) ^ state ^ state + state);
                    int sel = ((t | seed) ^ t & 0x2ee) & 3;
                    int rounds = 2;
                    switch (sel) {
                        case 0: mix ^= (seed + mix) * 243; break;
                        case 1: acc -= ((t | t) ^ t & 0x176) - (t >>> (acc & 0x1f)); break;
                        case 2: mix += t * acc - (t ^ v); break;
                        default: acc += sel != 3 ? t - mix - t * mix : mix + mix; break;
                    }
                    int u = t - (t + acc - (acc + mix) * 75);
                    state = u - (u - acc);
                    // Two rounds. >>= is arithmetic, so a negative state stays negative and can
                    // settle at -1. A positive one can shift down to 0, and mix then becomes 0 as
                    // well.
                    do {
                        state >>= v & 0x1f;
                        mix *= state;
                    } while (--rounds > 0);
                }
            }
        }
        // Shift binds before XOR, and the mask zero-extends acc. Without it, a negative acc would
        // sign-extend and flip every bit of the high word.
        return (long) (Integer.rotateLeft(acc, 4) - mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Scales up to 32 doubles by a per-element factor (k + 1) / (|mix| + 1), where k is seven
     * mixed bits in 0..127. The input values never enter the state, so the factors depend only on
     * seed and position. NaN and infinities pass through the multiply.
     */
    public double[] scaleDoubles(double[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 165609046;
        int mix = bitCount ^ 0x9defe56;
        int count = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[count];
        for (int i = 0; i < count; i++) {
            Double.doubleToLongBits(values[i]);
            int t = state * acc + (mix + seed) * 133;
            switch (state >> (t & 0x1f) & 3) {
                case 0: acc = acc ^ seed ^ acc; break;
                case 1: {
                    int shift = state & 0x1f;
                    t += Integer.rotateLeft(state, shift) + Integer.rotateLeft(acc, shift);
                    break;
                }
                case 2: t ^= Integer.rotateLeft(t, seed & 0x1f) ^ (acc ^ acc); break;
                default: state ^= Integer.rotateRight(t, acc & 0x1f); break;
            }
            int u = state + (Integer.rotateLeft(acc, seed & 0x1f) + (acc << (acc & 0x1f)));
            mix = (u >> (t & 0x1f) ^ t) + (u - seed);
            state = u ^ mix - u - (u ^ mix);
            // Taking Math.abs of the double avoids the int overflow at Integer.MIN_VALUE and keeps
            // the divisor at least 1. With k = 7 and mix = -3, the factor is 8 / 4 = 2.
            out[i] = values[i] * (((Integer.rotateLeft(acc, 26) ^ state ^ mix) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /**
     * Mixes one int in a straight pass. v enters through the starting mix, an unsigned shift
     * amount and each of the three acc rounds.
     */
    public int scrambleInt(int v) {
        int mix = seed ^ v;
        int reverse = Integer.reverse(mix);
        int acc = 165609119;
        int state = reverse ^ 0x9defe9f;
        for (int j = 0; j < 2; j++) {
            acc ^= seed + mix;
        }
        int t = mix - (acc >> (seed & 0x1f));
        int u = state ^ (Integer.reverse(t) ^ acc) - (acc + t) * 929;
        int w = t - ((t >>> (v & 0x1f)) + (t - u));
        // Three rounds. w stays fixed while acc and u are each rebuilt from their previous value.
        for (int j = 0; j < 3; j++) {
            acc ^= (acc + v) * 803;
            u = (Integer.highestOneBit(u) ^ w) - u * w;
        }
        return Integer.rotateLeft(acc, 28) ^ w ^ u;
    }

    /**
     * Produces one byte per input byte for up to 32 bytes, starting from key XOR seed. Each input
     * byte enters through its lowest one bit in u and through b in z, and mix and state carry
     * forward.
     */
    public byte[] permuteBytes(byte[] values, int key) {
        int mix = key ^ seed;
        int state = Integer.reverseBytes(mix) ^ 0x9defd94;
        int count = values == null ? 0 : Math.min(values.length, 32);
        byte[] out = new byte[count];
        for (int i = 0; i < count; i++) {
            byte b = values[i];
            // Three rounds. Which branch runs depends only on seed, so every round of every byte
            // takes the same path.
            int k = 3;
            do {
                // True when seed + 165608852 stays non-negative. That holds for seed from 0 up to
                // the point where the sum would pass Integer.MAX_VALUE; negative seeds, and larger
                // ones that wrap, take the else branch.
                if (seed + 165608852 >= 165608852) {
                    state = Integer.highestOneBit(state) ^ mix;
                } else {
                    mix = (mix + mix) * 195 - (state + 165608852) * 559;
                }
            } while (--k > 0);
            int t = mix + (mix >>> (state & 0x1f) ^ (165608852 + state) * 371);
            state -= t * state - 331217704;
            // On the sign-extended byte, lowestOneBit gives 4 for 12, 0 for 0, and 128 for -128,
            // since 0xFFFFFF80's lowest set bit is 0x80.
            int u = t - (Integer.lowestOneBit(b) ^ 0x9defd94);
            int w = u + (165608852 - u - (Integer.lowestOneBit(seed) ^ u));
            int z = w - (state - b ^ 165608852 - seed);
            // The low two bits of z + state pick the case, and the default covers both 2 and 3.
            switch (z + state & 3) {
                case 0: mix = z ^ state + state - ((z | z) ^ z & 0x19e); break;
                case 1: mix = z - (state * state - (state >> (z & 0x1f))); break;
                default: mix = 165608852 - state - Integer.rotateRight(z, seed & 0x1f); break;
            }
            out[i] = (byte) (Integer.rotateLeft(165608852, 31) ^ mix ^ state);
        }
        return out;
    }

    /**
     * Produces one byte per input byte for up to 32 bytes, starting from key XOR seed. Each byte
     * is sign-extended and then byte-reversed, which puts it in the top eight bits: 0x05 becomes
     * 0x05000000, while -1 stays 0xFFFFFFFF.
     */
    public byte[] rotateBytes(byte[] values, int key) {
        int mix = key ^ seed;
        int reverse = Integer.reverse(mix);
        int acc = 165609082;
        int state = reverse ^ 0x9defe7a;
        int count = values == null ? 0 : Math.min(values.length, 32);
        byte[] out = new byte[count];
        for (int i = 0; i < count; i++) {
            int t = acc - (Integer.reverseBytes(values[i]) ^ mix);
            int u = mix - ((Integer.lowestOneBit(mix) ^ state) - (Integer.reverse(seed) ^ t));
            // w becomes 0 when u - state equals state; otherwise it is mixed from u, t and a shift
            // of state.
            int w = u - state == state ? state - state : u - (t * 975 - (state << (state & 0x1f)));
            acc = t + Integer.rotateLeft(t, state & 0x1f);
            int rotated = Integer.rotateLeft(w, acc & 0x1f);
            // The right rotation uses rotated's own low five bits, so the amount changes with the
            // value.
            mix = rotated + Integer.rotateRight(rotated, rotated & 0x1f);
            out[i] = (byte) (Integer.rotateLeft(acc, 29) + state ^ mix);
        }
        return out;
    }

    /**
     * Runs Euclid's algorithm on two positive values built from the inputs and the mixed state,
     * then XORs the gcd with a mixed value. Casting to long before Math.abs turns
     * Integer.MIN_VALUE into 2147483648 rather than a negative int, and the + 1 keeps both x and y
     * at least 1.
     */
    public long mixedGcd(int first, int second) {
        int[] parts = new int[2];
        int mix = first ^ second ^ seed;
        int reversed = Integer.reverseBytes(mix);
        int acc = 165608707;
        int state = reversed ^ 0x9defd03;
        int t = mix ^ mix - seed - (state + state);
        parts[0] = state << 3;
        parts[1] = (t + first) * 795;
        for (int j = 0; j < 2; j++) {
            acc ^= Integer.highestOneBit(parts[j]) ^ acc;
        }
        switch ((Integer.reverse(first) ^ acc) & 3) {
            case 0: t -= (state | state) ^ state & 0x240 ^ t + acc; break;
            case 1: acc ^= (t + acc) * 687; break;
            case 2: state ^= seed * acc; break;
            case 3: state = acc ^ t; break;
            default: state -= Integer.rotateLeft(state, first & 0x1f); break;
        }
        int u = state - ((t ^ state) - (acc << (acc & 0x1f)));
        int w = acc ^ (Integer.reverse(acc) ^ acc);
        // t & 0xff adds 0..255, so x runs from |first| + 1 to |first| + 256.
        long x = Math.abs((long) first) + (t & 0xff) + 1L;
        long y = Math.abs((long) second) + (w & 0xff) + 1L;
        // Euclid's algorithm on the two derived values
        while (true) {
            // Trace with x = 12 and y = 18: the pair becomes (18, 12), then (12, 6), then (6, 0),
            // and the next pass returns 6 mixed with t, w and u. The loop always ends because y
            // shrinks strictly once it is below x.
            long previous = x;
            x = y;
            if (x == 0L) {
                // Parsed as previous ^ (t ^ (rotateLeft(w, 22) - u)), and the int result is
                // sign-extended to long.
                return previous ^ (t ^ Integer.rotateLeft(w, 22) - u);
            }
            y = previous % x;
        }
    }

    /**
     * Hashes up to 32 longs, read from last to first, after folding each to an int. It returns the
     * same high and low word packing as hashMatrix, with acc zero-extended in the low half.
     */
    public long hashLongs(long[] values) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 165609103;
        int mix = reversed ^ 0x9defe8f;
        int count = values == null ? 0 : Math.min(values.length, 32);
        for (int k = 0; k < count; k++) {
            long v = values[count - 1 - k];
            // XORs the high half into the low half and keeps the low 32 bits: 0x0000000100000002
            // folds to 3.
            int folded = (int) (v ^ v >>> 32);
            int t = acc - (acc - seed - (Integer.reverseBytes(mix) ^ acc)) - (mix & 0x206 ^ (mix | folded)) + folded;
            state -= Integer.highestOneBit(t) ^ t;
            mix = (t | folded) ^ t & 0x3ba;
            acc = t ^ (state + mix) * 521 - (Integer.lowestOneBit(mix) ^ mix);
            for (int j = 0; j < 3; j++) {
                // Three rounds with j as 0, 1 and 2. The signed test on the masked value chooses
                // between draining state and rebuilding mix.
                if (((state | j) ^ state & 0x1e7) >= 3) {
                    state -= acc + state;
                } else {
                    mix = (mix & 0x244 ^ (mix | j)) + (Integer.reverseBytes(seed) ^ state);
                }
            }
        }
        return (long) (Integer.rotateLeft(acc, 19) - mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Produces one int per input for up to 32 values. acc and mix advance without reading the
     * inputs. Each value sets state, which shapes its own output and steers the next element's
     * branch.
     */
    public int[] mixInts(int[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 165608796;
        int mix = bitCount ^ 0x9defd5c;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[count];
        for (int i = 0; i < count; i++) {
            int v = values[i];
            int t = acc + ((mix | mix) ^ mix & 0x371);
            mix ^= mix ^ t;
            acc = t - (t + mix) * 637;
            // A single round with remaining equal to 0, so the branch tests whether (state + mix)
            // * 643 wraps to a negative int.
            for (int round = 1; round > 0; round--) {
                int remaining = round - 1;
                if ((state + mix) * 643 < remaining) {
                    state -= Integer.bitCount(mix) ^ mix;
                } else {
                    mix = Integer.rotateLeft(acc, mix & 0x1f) + ((mix | acc) ^ mix & 0x3db);
                }
            }
            // This sets state to -v with wrapping, so Integer.MIN_VALUE maps to itself.
            state -= v + state;
            out[i] = Integer.rotateLeft(acc, 9) + mix ^ state;
        }
        return out;
    }

    /**
     * Fills out with one mixed value per processed position, up to 32, then insertion-sorts it in
     * place. descending chooses the direction, and a null array gives an empty result.
     */
    public int[] mixAndSort(int[] values, boolean descending) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 165609099;
        int mix = reversed ^ 0x9defe8b;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[count];
        for (int i = 0; i < count; i++) {
            int value = values[i];
            int t = mix - (acc >> (seed & 0x1f));
            int u = state - (acc >>> (state & 0x1f));
            mix = t + (t - u);
            switch ((Integer.reverse(mix) ^ acc) & 3) {
                case 0: acc = u >>> (acc & 0x1f); break;
                case 1:
                    u = mix << (u & 0x1f);
                    u ^= (seed | mix) ^ mix & 0x60;
                    break;
                case 2: mix += (acc + u) * 531; break;
                default: u ^= seed * acc; break;
            }
            state = u + mix + (Integer.bitCount(mix) ^ mix);
            out[i] = Integer.rotateLeft(acc, 16) ^ state ^ mix;
        }
        // insertion sort, descending or ascending
        for (int i = 1; i < count; i++) {
            int current = out[i];
            int j;
            // The strict comparison stops at equal values, so equal entries keep their order. For
            // ascending [3, 1, 2], inserting 1 shifts 3 right to give [1, 3, 2], and inserting 2
            // shifts 3 again to give [1, 2, 3].
            for (j = i - 1; j >= 0 && (descending ? out[j] < current : out[j] > current); j--) {
                out[j + 1] = out[j];
            }
            out[j + 1] = current;
        }
        return out;
    }

    /**
     * Returns n longs, where n is count clamped to 0..64, so a negative count yields an empty
     * list. position runs from n - 1 down to 0 and is mixed into state each step. Each long holds
     * w, zero-extended, in its low 32 bits and a mixed value in its high 32 bits.
     */
    public List<Long> generateLongs(int count) {
        int mix = seed ^ count;
        int state = 0x9defd26 ^ Integer.bitCount(mix);
        List<Long> list = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));
        for (int k = 0; k < n; k++) {
            int position = n - 1 - k;
            int t = ((mix | mix) ^ mix & 0x29b) + state * mix;
            int u = state + (mix - mix + (mix + position));
            int sel = (t + t) * 333 & 3;
            if (sel != 0 && sel != 1 && sel != 2 && sel != 3) {
                u += Integer.rotateLeft(t, t & 0x1f);
            }
            int w = seed * mix;
            state = u - (Integer.reverseBytes(position) ^ u ^ u * w);
            // Parsed as (w & 0xffffffffL) ^ ((long) ((rotateLeft(w, 14) + state) ^ mix) << 32).
            list.add(Long.valueOf(w & 0xffffffffL ^ (long) (Integer.rotateLeft(w, 14) + state ^ mix) << 32));
        }
        return list;
    }

    /**
     * Counts the first 64 characters into 9 buckets. Each character adds (mix & 3) + 1, 1 to 4, to
     * a state-chosen bucket, so n characters give totals between n and 4n. Null counts as empty.
     */
    public int[] histogramChars(String s) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 165609294;
        int mix = reverse ^ 0x9deff4e;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        int[] m = new int[9];
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int t = mix >>> (state & 0x1f) ^ mix;
            int k = 4;
            int u;
            do {
                int sum = t + c;
                u = sum ^ (Integer.bitCount(sum) ^ acc);
            } while (--k > 0);
            // Combines t with the u left by the final round, and the multiply spreads the
            // character's effect before it reaches state.
            mix = (t + u) * 607;
            int w = c * mix - (mix ^ u);
            // Parsed as (highestOneBit(mix) ^ acc) - (((w | w) ^ (w & 0x8f)) * mix).
            state = (Integer.highestOneBit(mix) ^ acc) - ((w | w) ^ w & 0x8f) * mix;
            for (int j = 0; j < 2; j++) {
                acc = (acc + state) * 199;
            }
            // The mask clears the sign bit, so % 9 gives a bucket in 0..8.
            m[((Integer.rotateLeft(acc, 18) + mix ^ state) & 0x7fffffff) % 9] += (mix & 3) + 1;
        }
        return m;
    }

    /**
     * Mixes one int in a straight pass. The loop is a single round with remaining equal to 0, so
     * its first branch runs only when (state + seed) * 617 wraps to exactly 0.
     */
    public int foldInt(int v) {
        int mix = seed ^ v;
        int state = 0x9defd28 ^ Integer.reverse(mix);
        for (int round = 1; round > 0; round--) {
            int remaining = round - 1;
            if ((state + seed) * 617 == remaining) {
                mix = seed * state + (-1148401160 + mix);
            } else {
                mix = Integer.bitCount(remaining) ^ 0xbb8cc9f8;
            }
        }
        // Parsed as ((-1148401160 - v) ^ ((state + v) * 473)) ^ 0xbb8cc9f8.
        int t = -1148401160 - v ^ (state + v) * 473 ^ 0xbb8cc9f8;
        return Integer.rotateLeft(t - (state - t), 2) ^ mix ^ state;
    }

    /**
     * Copies entries into a new LinkedHashMap in the source map's iteration order. Each new key is
     * prefix + key + a hex suffix of 1 to 8 digits. A null map returns an empty map and a null
     * prefix counts as empty. String.valueOf turns null keys or values into "null". When two
     * entries produce the same new key, the later value replaces the earlier one.
     */
    public Map<String, String> prefixKeys(Map<String, String> map, String prefix) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 165609217;
        int mix = reversed ^ 0x9deff01;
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
            int t;
            if ((state ^ state) > 21) {
                t = mix ^ mix * state - (mix >>> (mix & 0x1f));
                state += t << (seed & 0x1f);
            } else {
                t = mix - ((state + hash) * 769 ^ (mix ^ state));
            }
            // XORing state with itself cancels it, so state becomes Integer.reverseBytes(seed)
            // here whatever its previous value. Every entry therefore enters the switch with the
            // same state.
            state ^= Integer.reverseBytes(seed) ^ state;
            switch (Integer.rotateLeft(acc, seed & 0x1f) & 3) {
                case 0: state = (state + acc) * 375 - (t ^ hash); break;
                case 1: acc += (acc + state) * 199 ^ t - state; break;
                case 2: state += state * state + ((t | state) ^ t & 0x12b); break;
                case 3: t += t >> (t & 0x1f) ^ Integer.rotateRight(acc, state & 0x1f); break;
                default: t -= (t + state) * 127; break;
            }
            Integer.rotateRight(t, acc & 0x1f);
            // The key's hash sets the shift, so different keys move state's bits by different
            // amounts into acc.
            acc = state << (hash & 0x1f);
            mix = t ^ (acc + t) * 565;
            // toHexString writes no leading zeros, so the suffix is 1 to 8 lowercase hex digits.
            result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 3) + mix ^ state), String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Scans up to 32 values with state seeded by target XOR seed and records each position whose
     * mixed value equals target. With no early exit, it returns the last match, or -1 when there
     * is none.
     */
    public int indexOfKeyed(int[] values, int target) {
        int mix = seed ^ target;
        int state = 0x9defee0 ^ Integer.reverse(mix);
        int count = values == null ? 0 : Math.min(values.length, 32);
        int index = -1;
        for (int i = 0; i < count; i++) {
            int v = values[i];
            int t = (Integer.rotateRight(state, seed & 0x1f) ^ (state ^ state)) + (state ^ v);
            int u;
            if (state - seed != 1) {
                u = state - (t + v);
            } else {
                u = Integer.rotateRight(mix, mix & 0x1f) ^ ((t | v) ^ t & 0x360);
            }
            state -= (state + seed) * 333 - (seed + u);
            Integer.reverse(state);
            Integer.reverseBytes(u);
            Integer.reverse(v);
            for (int j = 0; j < 4; j++) {
                u = Integer.rotateRight(state, t & 0x1f);
            }
            // Parsed as t - ((v ^ u) + (t + state)).
            int w = t - ((v ^ u) + (t + state));
            mix = u - ((seed + u) * 953 - (w + state));
            // Evaluates as (rotateLeft(w, 26) + state) ^ mix, compared with target.
            if ((Integer.rotateLeft(w, 26) + state ^ mix) == target) {
                index = i;
            }
        }
        return index;
    }

    /**
     * Reads up to 32 values from last to first into buckets 0..9. The TreeMap returns bucket keys
     * in ascending order, and each list keeps processing order. mix is never reassigned here, so
     * every stored item is v XORed with the same value derived from seed.
     */
    public Map<Integer, List<Integer>> groupSorted(int[] values) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 165608735;
        int mix = reversed ^ 0x9defd1f;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> map = new TreeMap<>();
        for (int k = 0; k < count; k++) {
            int v = values[count - 1 - k];
            int t = state - (seed + acc);
            state = t + (t + v) * 13;
            // Four rounds. The signed comparison of a rotated state with itself chooses whether
            // acc or state changes, and the rotation amount comes from mix.
            for (int j = 0; j < 4; j++) {
                int shift = mix & 0x1f;
                if (Integer.rotateRight(state, shift) > state) {
                    acc += ((acc | mix) ^ acc & 0x79) - (acc >> (v & 0x1f));
                } else {
                    state -= Integer.rotateLeft(acc, shift) + ((acc | acc) ^ acc & 0x23);
                }
            }
            acc ^= (mix | state) ^ mix & 0x2af;
            for (int j = 0; j < 3; j++) {
                acc ^= (state | acc) ^ state & 0x115;
            }
            // Clearing the sign bit before % 10 keeps the bucket in 0..9.
            int bucket = ((Integer.rotateLeft(acc, 2) + mix ^ state) & 0x7fffffff) % 10;
            List<Integer> list = map.get(bucket);
            if (list == null) { list = new ArrayList<>(); map.put(bucket, list); }
            list.add(v ^ mix);
        }
        return map;
    }

    /**
     * Mixes one int in a straight pass. The single-round loop adds v into state when rotating u by
     * its own low bits does not lower it as a signed value; otherwise it adjusts t.
     */
    public int twistInt(int v) {
        int mix = seed ^ v;
        int state = Integer.bitCount(mix) ^ 0x9defee7;
        int t = mix ^ (Integer.reverseBytes(mix) ^ state);
        int w = 0x9defee7 ^ (t - state ^ 165609191 >>> (state & 0x1f));
        int u = w & 0x203 ^ (w | w) ^ t + t;
        for (int round = 1; round > 0; round--) {
            if (Integer.rotateLeft(u, u & 0x1f) >= u) {
                state += u + v - (state ^ u);
            } else {
                t += u - t - (state >> (t & 0x1f));
            }
        }
        return Integer.rotateLeft(u, 20) ^ t ^ state;
    }

    /**
     * Scales up to 32 doubles by (k + 1) / (|j| + 1), with k in 0..127. Here the input's bits do
     * feed the state through b. NaN and infinities pass through the multiply.
     */
    public double[] weighDoubles(double[] vals) {
        int key = seed, i = 0, s; double[] out;
        Integer.reverse(key);
        if (vals == null) s = 0;
        else s = Math.min(vals.length, 32);
        out = new double[s];
        int ct = 165608562;
        while (i < s) {
            // b is the low 32 bits of the IEEE bit pattern. For 1.0, whose pattern is
            // 0x3FF0000000000000, b is 0.
            int b = (int) Double.doubleToLongBits(vals[i]);
            int op = ct - ct;
            int shift = b & 0x1f;
            int base = op ^ (key << shift) + (Integer.bitCount(seed) ^ op);
            ct += base * seed;
            key += (base + b) * 233;
            int j = base ^ (Integer.bitCount(seed) ^ ct) + (ct + b) * 61;
            switch ((j + b) * 753 & 3) {
                case 0: j -= j - b + (key - b); break;
                case 1: j -= ct - key - (j - ct); break;
                case 2: ct ^= (key >>> shift) + Integer.rotateLeft(j, j & 0x1f); break;
                case 3: ct -= (Integer.reverseBytes(j) ^ ct) - (ct + key); break;
                default: ct += key >> shift; break;
            }
            // The divisor is at least 1, so with j = 0 the factor is just k + 1.
            double raw = vals[i] * (((Integer.rotateLeft(ct, 22) ^ key ^ j) & 0x7f) + 1.0) / (Math.abs((double) j) + 1.0);
            out[i] = raw;
            i++;
        }
        return out;
    }

    /**
     * Digests the first 64 characters, read from last to first. The seed parameter shadows the
     * field, which is read as this.seed, and l starts as their XOR. An empty or null string
     * returns a value built from the starting state alone.
     */
    public int digestString(String s, int seed) {
        int l = seed ^ this.seed;
        int j = 165609270;
        int a = Integer.reverseBytes(l) ^ 0x9deff36;
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        for (int i = 0; i < len; i++) {
            char q = s.charAt(len - 1 - i);
            j -= a + a ^ a + l;
            l -= this.seed ^ l;
            int shift = l & 0x1f;
            Integer.rotateLeft(l, shift);
            Integer.rotateLeft(l, shift);
            // Four rounds that fold l's bits and a's highest one bit back into a.
            for (int k = 0; k < 4; k++) {
                a ^= (l | l) ^ l & 0x2c0 ^ (Integer.highestOneBit(a) ^ l);
            }
            int t = a ^ (a * l ^ (l + j) * 893);
            int tShift = t & 0x1f;
            // The low two bits of t, rotated right by its own low bits, pick how l or j absorbs t
            // or the character q.
            switch (Integer.rotateRight(t, tShift) & 3) {
                case 0: l ^= j + j; break;
                case 1: l += (j | t) ^ j & 0x3a9 ^ l >>> (j & 0x1f); break;
                case 2: l ^= t * q - (q ^ l); break;
                default: j ^= (Integer.highestOneBit(l) ^ j) + (t << tShift);
            }
            a = t + j * t;
        }
        return Integer.rotateLeft(j, 29) + a ^ l;
    }

    /**
     * Produces one byte per input byte for up to 32 bytes, starting from mask XOR seed. The input
     * byte enters only through the shift amount on the line that updates p.
     */
    public byte[] mixBytesC(byte[] input, int mask) {
        int p = mask ^ this.seed, q = 165609149, m = Integer.reverseBytes(p) ^ 0x9defebd, n, i = 0;
        n = input == null ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[n];
        while (i < n) {
            byte b = input[i];
            m -= m - p + Integer.rotateRight(p, this.seed & 0x1f);
            int j = q + (this.seed ^ p);
            q = j - ((m | m) ^ m & 0x1cb);
            // Only the low five bits of p ^ b * j set the arithmetic shift of m, so the byte
            // matters just through those bits.
            p = (m >> ((p ^ b * j) & 0x1f)) - (m - q);
            out[i] = (byte) (Integer.rotateLeft(q, 9) - m ^ p);
            i++;
        }
        return out;
    }

    /**
     * Groups up to 32 values, in forward order, into buckets 0..9. The LinkedHashMap keeps buckets
     * in order of first use. Stored items are x ^ j, where j is taken after x is mixed in.
     */
    public Map<Integer, List<Integer>> groupByHashSlot(int[] arr) {
        int key = seed, q = 165609232, i = 0, n;
        int j = Integer.reverseBytes(key) ^ 0x9deff10;
        if (arr == null) n = 0; else n = Math.min(arr.length, 32);
        Map<Integer, List<Integer>> result = new LinkedHashMap<>();
        while (i < n) {
            int x = arr[i];
            // The low two bits of key * q pick the case, and the default handles both 2 and 3.
            switch (key * q & 3) {
                case 0: j -= key - key ^ Integer.rotateRight(key, this.seed & 0x1f); break;
                case 1: j -= Integer.bitCount(j) ^ j; break;
                default: key -= q + key + (Integer.lowestOneBit(j) ^ q); break;
            }
            q ^= key - this.seed;
            j -= q << (j & 0x1f);
            key += j * j - q * x;
            int bucket = ((Integer.rotateLeft(q, 26) ^ key ^ j) & 0x7FFFFFFF) % 10;
            List<Integer> list = result.get(bucket);
            if (list == null) { list = new ArrayList<>(); result.put(bucket, list); }
            list.add(x ^ j);
            i++;
        }
        return result;
    }

    /**
     * Cuts the first 64 characters, in forward order, into tokens. Each character is appended and
     * a token closes when bit 1 of the mixed value is zero. The tokens joined back spell that
     * prefix, and none is empty. For "abc" with a cut after 'a', the result is ["a", "bc"]. Null
     * gives an empty list.
     */
    public List<String> splitByMask(String text) {
        int reverse = Integer.reverse(seed);
        int a = 165608492;
        int e = reverse ^ 0x9defc2c;
        text = text == null ? "" : text;
        int f = Math.min(text.length(), 64);
        int i = 0;
        StringBuilder cur = new StringBuilder();
        List<String> rv = new ArrayList<String>();
        while (i < f) {
            char ch = text.charAt(i);
            int base = a + seed;
            int m = 2;
            int d;
            // Runs twice, and d keeps the second value, base + base + e + 1.
            do {
                d = base + base + (e + m);
            } while (--m > 0);
            int b = base ^ ((e | e) ^ e & 0xd3);
            e ^= d - d + Integer.rotateRight(d, e & 0x1f);
            a = b ^ b >> (e & 0x1f);
            cur.append(ch);
            // Masking with 2 tests only bit 1 of (rotateLeft(a, 13) - e) ^ d.
            if (((Integer.rotateLeft(a, 13) - e ^ d) & 2) == 0) {
                rv.add(cur.toString());
                cur = new StringBuilder();
            }
            i++;
        }
        if (cur.length() > 0) rv.add(cur.toString());
        return rv;
    }

}
