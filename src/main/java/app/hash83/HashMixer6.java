/*
 * Turns ints, strings, arrays, matrices, maps and counts into hashed ints, longs, scrambled
 * strings, buckets, chunk lists and counters, each by a fixed mixing routine. Each method builds
 * its local state from the seed field and a literal. It then walks a capped slice of its input (64
 * characters or counts, 32 elements or words, 16 rows by 16 columns) and stirs that state with
 * shifts, rotations, wrapping multiplications and branches that depend on the data. No method
 * writes any field, so calls do not affect each other and a result depends only on the arguments
 * and on seed at call time. Null inputs are treated as empty, and mixWithScrambler is the only
 * method that uses another class of the program.
 */
package app.hash83;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import app.hash103.HashMixer13;

public final class HashMixer6 {
    public final long salt = 589708085L;

    /**
     * Public and mutable. Every method reads it when called, so assigning it between calls changes
     * later results; no method here assigns it.
     */
    public int seed = 893481;

    /**
     * Mixes two ints with seed into one int. x and y first enter only as x ^ y ^ seed, but x is
     * read again in the last line as a shift amount, so swapping the arguments can change the
     * result. With the default seed, seed & 31 is 9, so the first acc step subtracts h shifted
     * left by 9.
     */
    public int mixInts(int x, int y) {
        int h = x ^ y ^ this.seed;
        int k = Integer.reverse(h) ^ 0x2326_3C9C;
        int acc = h - (h << (seed & 31));
        // Each of the two passes adds (k ^ acc) plus twice acc. Int overflow wraps here, as
        // everywhere in this class, and is not checked.
        for (int i = 0; i < 2; i++) acc += (k ^ acc) + (acc + acc);
        for (int i = 0; i < 3; i++) {
            int s = this.seed;
            acc -= ((k | s) ^ k & 710) - k * s;
            // k is rebuilt from seed and the loop index alone, so the k that leaves the loop (set
            // at i = 2) depends only on seed; the inputs reach the result through acc.
            k = s * 589708444 - 201 * (589708444 + i);
        }
        // Precedence groups this as ((rotated value + k) ^ acc). Inside, acc & 0x1CF is taken
        // before the xor, and each >>> is taken before the ^ between them.
        return Integer.rotateLeft(((0x2326_3C9C | acc) ^ acc & 0x1CF) - (acc >>> (x & 31) ^ k >>> (k & 31)), 9) + k ^ acc;
    }

    /**
     * Hashes at most the first 64 characters of text, mixed with seedIn and seed; null text hashes
     * like the empty string. Each character picks one of four updates of tmp or b from the low two
     * bits of seed + tmp, then folds itself into a. For empty text the loop is skipped and the
     * result comes from the three starting values.
     */
    public int hashWithSeed(String text, int seedIn) {
        int a = seedIn ^ this.seed;
        int b = 0x2326_3B58 ^ Integer.reverseBytes(a);
        int tmp = 0x2326_3B58;

        if (text == null) text = "";
        final int n = Math.min(text.length(), 64);

        for (int i = 0; i < n; i++) {
            char c = text.charAt(i);
            // With the default seed the first test is (1 + 0) & 3 = 1, since seed ends in binary
            // 01 and the literal in 00. Case 1 does not assign tmp, so every later character also
            // takes case 1.
            switch ((this.seed + tmp) & 3) {
                case 0:
                    tmp ^= b + c;
                    break;
                case 1:
                    b ^= (tmp - b) + (b - tmp);
                    break;
                case 2:
                    tmp = b * c;
                    break;
                default:
                    tmp -= (a + a) * 643 - a * a;
                    break;
            }
            // The arithmetic shift depends on the character. For 'A' (65), 65 & 31 is 1, so a
            // becomes folded minus folded >> 1, half of folded rounded toward negative infinity.
            int folded = (a ^ a * c) - (tmp - c);
            a = folded - (folded >> (c & 31));
        }
        // Evaluated as (rotateLeft(tmp, 26) - b) ^ a, because subtraction binds tighter than xor.
        return Integer.rotateLeft(tmp, 26) - b ^ a;
    }

    /**
     * Emits one character per input character for the first min(length, 64) characters, read from
     * the last of them back to the first, so the output runs in reverse input order. Every output
     * character lies between 32 and 95, from space to underscore. Null is treated as empty and
     * yields an empty string.
     */
    public String scrambleText(String in) {
        int k = this.seed;
        int z = 0x2326_3C4D ^ Integer.reverseBytes(k);
        int j = 0x2326_3C4D;
        if (in == null) in = "";
        final int n = Math.min(in.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = in.charAt(n - 1 - i);
            // tmp1 starts at 0 (j ^ j) for each character. The inner loop overwrites it with a
            // value built from z and k unless k * t equals 4. That needs k = 4 with t = 1, k = 2
            // with t = 2, or a product that wraps to 4.
            int tmp1 = j ^ j;
            for (int t = 0; t < 4; t++) {
                if ((k * t) == 4) {
                    tmp1 += k * tmp1 ^ this.seed + tmp1;
                } else {
                    tmp1 = ((z | k) ^ z & 0x3D3) - Integer.rotateRight(z, k & 31);
                }
            }
            int mixed = tmp1 ^ ((z | this.seed) ^ z & 0x33C);
            j = mixed - (this.seed ^ z);
            // This is the only step where the current character enters. It parses as (k + (k -
            // mixed)) ^ ((ch + z) * 675), because + and * bind tighter than ^.
            k = k + (k - mixed) ^ (ch + z) * 675;
            for (int t = 0; t < 2; t++) {
                z += k * z - (this.seed + z) * 121;
            }
            // Masking keeps six bits, 0 to 63, of the mixed word, and adding 32 puts the character
            // between ' ' and '_'.
            sb.append((char) (((Integer.rotateLeft(j, 11) + z ^ k) & 63) + 32));
        }
        return sb.toString();
    }

    /**
     * Returns a list of longs whose length is count clamped to 0..64. The starting h and c are
     * taken from the unclamped count, so count 100 and count 64 both give 64 values but start from
     * different states. A negative count gives an empty list.
     */
    public List<Long> generateLongs(int count) {
        int h = this.seed ^ count;
        int c = 0x2326_3DD3 ^ Integer.reverseBytes(h);
        int i = 0x2326_3DD3;
        ArrayList<Long> out = new ArrayList<Long>();
        count = Math.min(64, Math.max(0, count));
        for (int t = 0; t < count; t++) {
            i *= this.seed;
            int folded = h - (Integer.bitCount(c) ^ h);
            // Uses the position counted from the end, count - 1 - t, which is count - 1 at the
            // first step and 0 at the last.
            c += (count - 1 - t + c) * 513;
            int s = this.seed;
            h = folded + (i + s - (Integer.bitCount(s) ^ i));
            for (int r = 0; r < 3; r++) {
                i = c - h + ((this.seed | c) ^ c & 633);
                c -= i + r ^ c + r;
            }
            // The high word is rotateLeft(i, 17) ^ h ^ c and the low word is i. The 32-bit shift
            // pushes out the sign extension of the cast, and masking i keeps its sign bits out of
            // the high word.
            long v = (((long) (Integer.rotateLeft(i, 17) ^ h ^ c)) << 32) ^ (i & 0xFFFFFFFFL);
            out.add(v);
        }
        return out;
    }

    /**
     * Counts the first 32 words under keys made of the trimmed word plus a hex suffix from 0 to 1f
     * drawn from the running state. Equal words at different positions may therefore fall under
     * different keys. A null word counts as the empty string plus its suffix, the LinkedHashMap
     * keeps keys in first-seen order, and a null array gives an empty map.
     */
    public Map<String, Integer> countWordOccurrences(String[] words) {
        int s = this.seed;
        int a = Integer.reverseBytes(s) ^ 0x2326_3DB1;
        int c = 0x2326_3DB1;
        final int n = (words == null) ? 0 : Math.min(words.length, 32);
        Map<String, Integer> out = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < n; i++) {
            String w = words[i];
            if (w != null) w.hashCode();
            for (int t = 0; t < 2; t++) {
                // The test reads only a and seed, and neither branch changes a, so both passes
                // take the same branch.
                if ((a ^ this.seed) >= 22) {
                    c += this.seed ^ c ^ (Integer.reverse(a) ^ a);
                } else {
                    s ^= (c >> (a & 31)) - (s - this.seed);
                }
            }
            int mixed = (Integer.reverse(s) ^ a) - (a + c);
            a = c - a;
            s = mixed ^ a * c + (this.seed + c) * 753;
            // Integer.toHexString of a value masked to 0..31 gives one or two lowercase digits.
            // For example 26 becomes "1a", so " cat " with that suffix is counted under "cat1a".
            String key = (w == null ? "" : w.trim()) + Integer.toHexString((Integer.rotateLeft(c, 29) + a ^ s) & 31);
            Integer prev = out.get(key);
            // Missing keys start at 0, so the first occurrence stores 1.
            out.put(key, (prev == null ? 0 : prev) + 1);
        }
        return out;
    }

    /**
     * Sorts the first 32 values, walked from last to first, into buckets 0 to 15 chosen by the
     * running state. Each list holds v ^ y, the value xored with the state after mixing, not the
     * value itself. The TreeMap returns buckets in ascending key order, and only buckets that
     * received an entry exist.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] values) {
        int state = this.seed;
        int x = 0x2326_3D1E;
        int y = Integer.reverseBytes(state) ^ 0x2326_3D1E;
        final int n = (values == null) ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<Integer, List<Integer>>();
        for (int idx = 0; idx < n; idx++) {
            int v = values[n - 1 - idx];
            // y ^ y is 0, so sum is x - (y - seed).
            int sum = x + ((y ^ y) - (y - this.seed));
            int t = sum ^ (sum >> (y & 31) ^ (Integer.bitCount(y) ^ y));
            for (int r = 0; r < 2; r++) {
                y ^= t ^ state;
                state = (Integer.reverseBytes(state) ^ y) - (state >>> (t & 0x1F));
            }
            x = t + (((state | state) ^ state & 0x1A8) - ((y | v) ^ y & 0xB5));
            state += (y | x) ^ y & 0x201;
            // Rotates y by v & 31 and adds it back, so the low five bits of the element steer
            // every later rotation of y.
            y += Integer.rotateLeft(y, v & 31);
            // Clearing the sign bit makes the remainder nonnegative. A masked value of 37 lands in
            // bucket 37 % 16 = 5.
            int bucket = ((Integer.rotateLeft(x, 16) + y ^ state) & 0x7FFF_FFFF) % 16;
            List<Integer> list = buckets.get(bucket);
            // Lists are created on first use. Entries are appended in visiting order, so the entry
            // from the last input value comes first.
            if (list == null) {
                list = new ArrayList<Integer>();
                buckets.put(bucket, list);
            }
            list.add(v ^ y);
        }
        return buckets;
    }

    /**
     * Returns one mixed int per element for the first 32 elements; a null array gives an empty
     * one. a, b and s carry over from element to element, so an output can depend on earlier
     * elements as well as the current one.
     */
    public int[] transformInts(int[] values) {
        int a = this.seed;
        int b = 0x2326_3D98;
        int s = Integer.bitCount(a) ^ 0x2326_3D98;
        final int n = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int x = values[i];
            s = (s + b) * 81 + a * b;
            // a ^ (a ^ s) equals s, so m starts as a copy of s.
            int m = a ^ (a ^ s);
            if ((m + this.seed) * 379 <= 5) {
                int t = m + ((b | b) ^ b & 0x3DB);
                m = t - (this.seed + b - (t + b) * 43);
            } else {
                s ^= (s ^ s) + Integer.rotateLeft(b, this.seed & 31);
            }
            int p = b * s;
            a = m - p;
            // Masking with 3 limits the switch value to 0..3. The element x is read only in case
            // 1, where its highest set bit feeds b.
            switch (((s | this.seed) ^ s & 0xD7) & 3) {
                case 0:
                    a -= s - this.seed;
                    break;
                case 1:
                    b = Integer.highestOneBit(x) ^ a;
                    break;
                case 2:
                    a += p;
                    break;
                case 3:
                    a = (b + b) * 719 ^ (this.seed + b) * 437;
                    break;
                default:
                    s -= (s ^ a) + (b - this.seed);
                    break;
            }
            // Evaluated as (rotateLeft(b, 1) + s) ^ a.
            out[i] = Integer.rotateLeft(b, 1) + s ^ a;
        }
        return out;
    }

    /**
     * Returns running xors. Each step builds a 64-bit word from the state, and out[i] is the xor
     * of the words for elements 0 through i, so out[0] is the first word itself. Up to 32 elements
     * are used, and a null array gives an empty result.
     */
    public long[] accumulateLongs(int[] values) {
        int a = this.seed;
        int b = Integer.reverse(a) ^ 0x2326_3EFE;
        int c = 0x2326_3EFE;
        final int n = (values == null) ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int x = values[i];
            int sum = c + a;
            b = b ^ sum * 607 + a * b ^ (sum ^ a - this.seed);
            // Runs twice, with t = 1 and then t = 0. The signed comparison of the rotated a
            // against t picks between adding a shifted c into b and rebuilding a.
            for (int t = 1; t >= 0; t--) {
                int shift = c & 31;
                if (Integer.rotateRight(a, shift) > t) {
                    b += c >>> shift;
                } else {
                    a = Integer.rotateRight(a, t & 31) ^ (b + c) * 363;
                }
            }
            c = a - this.seed;
            // The element enters only here, multiplied by c, so an element of 0 leaves a unchanged
            // at this step.
            a ^= x * c;
            // The cast and shift put (rotateLeft(c, 8) + b) ^ a in the high word, and c masked to
            // 32 bits fills the low word.
            acc ^= (long) (Integer.rotateLeft(c, 8) + b ^ a) << 32 ^ c & 0xFFFFFFFFL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Mixes one int with seed after passing it through HashMixer13.spreadInt. h stays at base
     * unless the spread value hits the special case below, and the result combines h, c and m.
     */
    public int mixWithScrambler(int value) {
        // A new HashMixer13 is made on every call. The argument is replaced by the result of
        // spreadInt before any mixing, so from here on only that result and seed affect the
        // output.
        final HashMixer13 scr = new HashMixer13();
        value = scr.spreadInt(value);
        final int base = 589708772;
        int seedVal = this.seed;
        int k = seedVal ^ value;
        int s = Integer.bitCount(k) ^ 0x2326_3DE4;
        int h = base;
        int c = (k + s) * 821 + (s + s);
        // base equals 0x2326_3DE4, so the xor equals base only when the spread value is 0. In that
        // case the shift below is 0 as well.
        if ((0x2326_3DE4 ^ value) == base) {
            int shift = value & 31;
            h = 0x2326_3DE4 ^ Integer.rotateRight(s, shift) + Integer.rotateLeft(c, shift);
            c ^= Integer.bitCount(seedVal) ^ s ^ (Integer.reverse(seedVal) ^ s);
        } else {
            s ^= base * value - ((c | 0x2326_3DE4) ^ c & 0x24E);
        }
        int t = s ^ c + c + Integer.rotateLeft(c, s & 31);
        int m = t + (h ^ value ^ t - h);
        int r = 4;
        // The body runs four times, for r = 4, 3, 2 and 1. h and value do not change in the loop,
        // so m gains the same (h + value) * 393 term each time, plus the changing c.
        do {
            m += seedVal + c + (h + value) * 393;
            c ^= (h | r) ^ h & 0x2E7 ^ c >>> (h & 31);
        } while (--r > 0);
        return Integer.rotateLeft(h, 16) ^ c ^ m;
    }

    /**
     * Combines two ints with seed. b enters only through the first xor, while a is also used in t
     * and in the final term, so swapping a and b can change the result.
     */
    public int combineInts(int a, int b) {
        int s = this.seed;
        int lo = a ^ b ^ s;
        int hi = Integer.reverse(lo) ^ 0x2326_3B5E;
        // Equals 589708126 * (1 - a) with wrapping, so a = 1 gives t = 0.
        int t = 589708126 - 589708126 * a;
        int i = 2;
        // The body runs twice: i is 2, then 1, and the test fails at 0.
        while (i-- > 0) {
            if (Integer.rotateLeft(hi, s & 31) > hi) {
                t ^= t - a;
            } else {
                lo ^= hi * hi - (s + lo);
            }
        }
        switch (t - t & 3) {
            case 1:
                t += (hi | t) ^ (hi & 3 ^ (hi >>> (t & 31)));
                break;
            case 0:
                hi -= lo << (hi & 31);
                break;
            default:
                hi ^= ((hi | a) ^ hi & 0x36F) + (lo - lo);
                break;
        }
        // u = hi - (2 * hi - (hi >> (lo & 31))), which is (hi >> (lo & 31)) - hi in wrapping
        // arithmetic.
        int u = hi - (hi + hi - (hi >> (lo & 31)));
        int w = u + (t + u ^ (s ^ u));
        // Evaluated as (rotateLeft(...) - w) ^ lo. Inside, lo & 0x255 is taken before the xor with
        // a | lo.
        return Integer.rotateLeft(t + ((a | lo) ^ lo & 0x255), 10) - w ^ lo;
    }

    /**
     * Maps the first 64 characters, front to back, to one character each between 32 and 95; null
     * behaves as empty. Each character updates state, y and z, and then three more rounds stir z
     * and y before six bits are taken.
     */
    public String scrambleString(String input) {
        int state = this.seed;
        int y = 0x2326_3B79;
        int z = Integer.bitCount(state) ^ 0x2326_3B79;
        if (input == null) input = "";
        final int n = Math.min(input.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = input.charAt(i);
            int shift = state & 31;
            int d = z + (Integer.rotateRight(state, shift) - (y + ch));
            int w;
            // state ^ state is 0, so this branch runs when d is zero or positive. Only this branch
            // also reassigns state before the common updates.
            if ((state ^ state) <= d) {
                w = y ^ (y ^ y) - (this.seed + d);
                state = d - state ^ Integer.rotateLeft(d, shift);
            } else {
                w = y + ((state ^ ch) - (Integer.reverseBytes(ch) ^ state));
            }
            // The character enters here directly as ch + state, in addition to its earlier effect
            // through d.
            y = w + (ch + state) + (Integer.rotateLeft(d, this.seed & 31) + (state << (d & 31)));
            z = d ^ y + state;
            state -= z + z ^ Integer.rotateRight(y, this.seed & 31);
            for (int t = 0; t < 3; t++) {
                z += state >> (state & 31) ^ ((this.seed | y) ^ y & 0xA2);
                y ^= ((state | z) ^ state & 0x19) - (state - y);
            }
            sb.append((char) (((Integer.rotateLeft(y, 23) - z ^ state) & 63) + 32));
        }
        return sb.toString();
    }

    /**
     * Splits the first 64 characters into consecutive chunks. Each character is appended before
     * the split test and the remainder is flushed at the end. Joining the chunks therefore gives
     * back those 64 characters, and no chunk is empty. Null or empty input yields an empty list.
     */
    public List<String> splitChunks(String input) {
        int state = seed;
        int acc = 0x2326_3CE0;
        int hash = Integer.reverseBytes(state) ^ 0x2326_3CE0;
        if (input == null) input = "";
        final int n = Math.min(input.length(), 64);
        java.util.List<String> chunks = new java.util.ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = input.charAt(i);
            // Counts r from 3 down to 0, four passes. Neither branch changes state, so all four
            // passes take the same branch.
            for (int r = 4; r-- > 0; ) {
                if ((state + state) * 717 < 22) acc ^= (hash ^ hash) + (Integer.highestOneBit(state) ^ acc);
                else hash ^= ((hash | acc) ^ hash & 0x3A3) - (hash >>> (acc & 31));
            }
            for (int r = 0; r < 4; r++) {
                hash ^= state >>> (seed & 31) ^ (acc ^ hash);
                state += Integer.rotateLeft(hash, hash & 31);
            }
            acc = (acc << (acc & 31)) - (acc ^ state);
            // The character multiplies state, so a character with code 0 sets state to 0 before
            // the next character.
            state = (state ^ (seed ^ hash)) * ch;
            cur.append(ch);
            // Parsed as ((rotateLeft(acc, 7) - hash) ^ state) & 7. A zero result closes the chunk
            // with the current character included.
            if (0 == (7 & (Integer.rotateLeft(acc, 7) - hash ^ state))) {
                chunks.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Flushes the trailing characters that did not end on a split point.
        if (cur.length() > 0) chunks.add(cur.toString());
        return chunks;
    }

    /**
     * Hashes up to 16 rows of up to 16 columns, skipping null rows and reading each row from its
     * last kept column back to its first. Rows may differ in length, and each is cut at its own
     * limit. The high word is rotateLeft(c, 27) ^ a ^ b and the low word is c. A null or empty
     * matrix returns the value built from the starting state.
     */
    public long hashMatrix(int[][] m) {
        int a = seed;
        int c = 0x2326_3BF1;
        int b = Integer.bitCount(a) ^ 0x2326_3BF1;
        final int rows = (m == null) ? 0 : Math.min(m.length, 16);
        for (int r = 0; r < rows; r++) {
            final int[] row = m[r];
            if (row == null) continue;
            final int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                // cols - 1 - j walks from index cols - 1 down to 0. For a row of 20 values that
                // means indices 15 to 0, so the last four are never read.
                int v = m[r][cols - 1 - j];
                a = c - seed;
                int t = b + (Integer.reverseBytes(v) ^ c);
                c ^= Integer.rotateRight(t, t & 31) - ((t | c) ^ t & 0xF6);
                b = t ^ ((c | t) ^ c & 0x36F);
                // Multiplication binds tighter than &, so the case is the low two bits of a * b.
                switch (a * b & 3) {
                    case 0:
                        b = (v + c) * 721 ^ b;
                        break;
                    case 1:
                        c = c << (v & 31) ^ c;
                        break;
                    case 2:
                        b = c + a + (a - seed) ^ b;
                        break;
                    default:
                        a = (a + a) * 309 + (a & 0x5B ^ (a | a));
                        break;
                }
            }
        }
        int mix = Integer.rotateLeft(c, 27);
        int folded = mix ^ a ^ b;
        return (((long) folded) << 32) ^ (c & 0xFFFFFFFFL);
    }

    /**
     * Copies each entry into a new LinkedHashMap in the input's iteration order. Each key is
     * rewritten as tag + key + a hex suffix drawn from the running state and the key's hash.
     * String.valueOf turns null keys and values into "null", and if two rewritten keys coincide
     * the later entry replaces the earlier one. A null map returns an empty map before tag is
     * checked, and a null tag is used as empty.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> input, String tag) {
        int rotation = this.seed;
        int x = 0x2326_3CC1 ^ Integer.bitCount(rotation);
        int y = 0x2326_3CC1;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (input == null) return out;
        if (tag == null) tag = "";

        for (Map.Entry<String, String> e : input.entrySet()) {
            String k = String.valueOf(e.getKey());
            int t = k.hashCode();
            // m is rebuilt from rotation, seed and the running x and y. The key enters only later,
            // through its hash t.
            int m = rotation - ((Integer.lowestOneBit(seed) ^ rotation) - (y - x));
            Integer.reverseBytes(x);
            // Each of the two passes adds m shifted left by its own low five bits.
            for (int i = 0; i < 2; i++) m += (m << (m & 31));
            x ^= x * x;
            y = (y ^ Integer.bitCount(x)) - (m >>> (seed & 31));
            int r = 4;
            // Runs four times, r = 4 to 1. m and seed stay fixed while r falls, so the branch
            // chosen can change between passes.
            do {
                if (m - seed > r) y += (x | t) ^ x & 0x205;
                else x ^= (x + m) * 805 ^ x * y;
            } while (--r > 0);
            rotation = m + (seed + x);
            String val = String.valueOf(e.getValue());
            // The suffix is (rotateLeft(y, 6) + x) ^ rotation, printed in lowercase hex without
            // leading zeros, so it has one to eight digits.
            out.put(tag + k + Integer.toHexString(Integer.rotateLeft(y, 6) + x ^ rotation), val);
        }
        return out;
    }

    /**
     * Returns one int per element for the first 32 elements, produced by a chain of updates on kr,
     * a and b; a null array gives an empty result.
     */
    public int[] scrambleInts(int[] values) {
        int kr = seed;
        int b = 0x2326_3C3C;
        int a = Integer.reverse(kr) ^ 0x2326_3C3C;
        final int n = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int x = values[i];
            int c = a ^ (seed ^ b);
            int d = kr - (b + c + Integer.rotateLeft(kr, kr & 31));
            int e = c - (seed + d) * 733;
            b -= Integer.rotateLeft(d, e & 31);
            // e - d == e holds exactly when d is 0. Otherwise, since Integer.reverse(0) is 0, a
            // becomes e ^ d.
            a = (e - d == e) ? e + (e >> (b & 31)) : e ^ (Integer.reverse(0) ^ d);
            kr = d - (d - d + (d ^ d));
            out[i] = Integer.rotateLeft(b, 27) - a ^ kr;
        }
        return out;
    }

    /**
     * Counts the first 32 words under keys made of the trimmed word plus a hex suffix from 0 to
     * 1f. Each word's String.hashCode steers the shifts and the state, so the suffix depends on
     * the word's text as well as on earlier words. A null word counts as empty with hash 0, and
     * keys keep first-seen order.
     */
    public Map<String, Integer> countTokens(String[] words) {
        int s = this.seed;
        int x = 0x2326_3D39;
        int d = Integer.reverseBytes(s) ^ 0x2326_3D39;
        final int n = (words == null) ? 0 : Math.min(words.length, 32);
        Map<String, Integer> out = new LinkedHashMap<String, Integer>();

        for (int i = 0; i < n; i++) {
            int h = (words[i] == null) ? 0 : words[i].hashCode();
            // Only the low five bits of the hash set the rotation and shift amounts below.
            int shift = h & 31;
            int p = x + (Integer.rotateLeft(x, shift) - Integer.rotateLeft(s, s & 31));
            int q = s + (p >>> (d & 31) ^ (Integer.lowestOneBit(d) ^ p));
            if (p - d >= q) {
                d += (h + p) * 497;
                x = p + (d >>> shift ^ ((this.seed | q) ^ q & 0x371));
            } else {
                x = p - ((q | p) ^ q & 0x2A9 ^ (d ^ p));
            }
            s = q + (q - x ^ Integer.rotateLeft(x, shift));
            if ((d ^ x) > s) {
                d = ((this.seed | s) ^ s & 0x3CA) + (x << (d & 31));
            } else {
                x += Integer.rotateRight(x, d & 31) ^ this.seed * s;
            }
            // Masking to 0..31 limits the suffix to one or two hex digits, so 5 gives "5" and 30
            // gives "1e".
            String k = (words[i] == null ? "" : words[i].trim())
                    + Integer.toHexString((Integer.rotateLeft(x, 22) ^ s ^ d) & 31);
            Integer prev = out.get(k);
            out.put(k, (prev == null ? 0 : prev) + 1);
        }
        return out;
    }

    /**
     * Returns the last index among the first 32 positions where the value computed from the
     * running state equals target, or -1 if none matches or values is null. target also seeds x,
     * so different targets start from different states. A later match overwrites an earlier one,
     * so with matches at 3 and 10 the result is 10.
     */
    public int indexOfMatch(int[] values, int target) {
        int y = 0x2326_3CFB;
        int x = Integer.reverseBytes(this.seed ^ target) ^ 0x2326_3CFB;
        final int n = (values == null) ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            x ^= Integer.rotateLeft(x, this.seed & 31);
            int s = (y + y) * 191;
            int d = y + (x + s + x * y);
            for (int r = 0; r < 4; r++) {
                x = x - s + Integer.rotateRight(s, d & 31);
            }
            y = d + (Integer.reverseBytes(this.seed) ^ x);
            // Parsed as s ^ (rotateLeft(y, 31) - x), which is then compared with target.
            if ((s ^ Integer.rotateLeft(y, 31) - x) == target) found = i;
        }
        return found;
    }

    /**
     * Folds up to 16 by 16 entries into one long, skipping null rows and reading each row's kept
     * columns from right to left. The high word is rotateLeft(c, 21) ^ a ^ b and the low word is
     * c.
     */
    public long foldMatrix(int[][] matrix) {
        int maxRows = 16;
        int maxCols = 16;

        int a = seed;
        int c = 0x2326_3D05;
        int b = Integer.bitCount(a) ^ 0x2326_3D05;
        final int rows = (matrix == null) ? 0 : Math.min(matrix.length, maxRows);
        for (int row = 0; row < rows; row++) {
            final int[] matrixRow = matrix[row];
            if (matrixRow == null) continue;

            final int colCount = Math.min(matrixRow.length, maxCols);
            int col = (0);

            while (col < colCount) {
                int v = matrix[row][colCount - 1 - col];

                // Parsed as a - ((b - v) ^ ((b + a) * 423)).
                int t = a - (b - v ^ (b + a) * 423);

                // The case comes from b and seed only, so the current element affects the choice
                // only through b changes made at earlier steps.
                switch (((b | seed) ^ b & 0x232) & 3) {
                    case 0:
                        c = t + seed - (seed + t) * 917;
                        break;
                    case 1:
                        b -= seed * b ^ c + v;
                        break;
                    case 2:
                        t = t + b ^ (Integer.bitCount(b) ^ c);
                        break;
                    case 3:
                        b ^= v;
                        break;
                    default:
                        c ^= b;
                        break;
                }
                // The rotation of u on the next line uses the element's low five bits as its
                // amount.
                int u = t + t * c;
                c -= Integer.rotateRight(u, v & 31);
                a = u - b;
                col++;
            }
        }
        int tail = Integer.rotateLeft(c, 21);
        int mixed = (tail ^ a) ^ b;
        return ((long) mixed) << 32 ^ (c & 0xFFFF_FFFFL);
    }

    /**
     * Returns count clamped to 0..64 longs, with the state started from the unclamped count. Every
     * element has seed2 as its low word, so only the high word varies.
     */
    public List<Long> expandLongs(int count) {
        int h = this.seed ^ count;
        int s = Integer.reverse(h) ^ 0x2326_3D7D;
        List<Long> out = new ArrayList<Long>();
        count = Math.min(64, Math.max(0, count));

        final int seed2 = 589708669;

        for (int t = 0; t < count; t++) {
            int idx = count - 1 - t;

            // Four passes, r = 4 to 1. The test (h + r) * 31 < r uses wrapping multiplication, and
            // the else branch xors h with a value fixed by seed.
            int r = 4;
            do {
                if ((h + r) * 31 < r) s = (seed + seed2) * 443;
                else h ^= (seed | 0x2326_3D7D) ^ 0x28;
            } while (--r > 0);

            // s - s is 0, so u is h + idx, where idx counts down from count - 1 to 0.
            int u = s - s + (h + idx);
            h = Integer.rotateLeft(u, u & 31);
            int w = u ^ (Integer.bitCount(u) ^ u);
            s = w ^ ((w | h) ^ w & 0x35A);
            long v = (((long) (Integer.rotateLeft(seed2, 6) + s ^ h)) << 32) ^
                    (seed2 & 0xFFFFFFFFL);
            out.add(v);
        }

        return out;
    }

    /**
     * Returns a byte array as long as the first 32 input bytes, with each byte replaced by one
     * drawn from the running state. key and seed set the starting state. Bytes are read signed,
     * -128 to 127, and the (byte) cast keeps the low eight bits of the mixed int.
     */
    public byte[] xorBytes(byte[] in, int key) {
        int s = key ^ this.seed;
        int b = 0x2326_3C3F;
        int a = Integer.bitCount(s) ^ 0x2326_3C3F;

        final int n = (in == null) ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[n];

        for (int i = 0; i < n; i++) {
            int v = in[i];
            int c = a - (a ^ this.seed ^ (b ^ v));
            // Parsed as ((c | s) ^ (c & 0x8B)) >= c, choosing between a subtraction and c + ((s +
            // 1) ^ b).
            int d = ((c | s) ^ c & 0x8B) >= c ? c - ((b + s) * 781 + (c >> (c & 31))) : c + (s + 1 ^ b);
            b ^= (v | d) ^ d & 0x3BD;
            a = d + (d * b - (d >> (d & 31)));
            s ^= ((s | a) ^ s & 0x14B) + (this.seed ^ s);
            out[i] = (byte) (Integer.rotateLeft(b, 14) + a ^ s);
        }
        return out;
    }

    /**
     * Mixes one int with seed in a fixed number of steps; no loop length depends on the input.
     */
    public int foldInt(int value) {
        int foldSum = (seed ^ value);
        int a = Integer.reverseBytes(foldSum) ^ 0x2326_3E26;

        // The body runs once, with i = 0. The test recomputes a, so the first branch runs when a
        // is zero or negative; in the other branch right is a fixed literal.
        for (int i = 0; i < 1; i++) {
            int left;
            int right;
            if ((Integer.reverseBytes(foldSum) ^ 0x2326_3E26) <= i) {
                left = a >>> (foldSum & 31);
                right = foldSum >>> (value & 31);
            } else {
                left = (seed + foldSum) * 681;
                right = 589708322;
            }
            foldSum ^= left ^ right;
        }

        Integer.reverse(seed);
        int m = a + (Integer.bitCount(value) ^ foldSum);
        int shift = m & 31;
        // This is an arithmetic shift. For a negative m, c stays negative, so the else branch
        // runs.
        int c = m >> shift;
        if (c > 10) {
            foldSum += (m | m) ^ m & 0x1C2 ^ foldSum * foldSum;
        } else {
            c ^= foldSum << shift;
        }
        int b = foldSum - ((m ^ c) + (m + c) * 333);
        // Parsed as (rotateLeft(..., 21) - m) ^ b.
        return Integer.rotateLeft(((seed | b) ^ b & 0x176) + (b - c) ^ c, 21) - m ^ b;
    }

    /**
     * Mixes the first 32 values into an output array and then sorts that array, so the result is
     * ordered by mixed value, not by input position. With descending false the smallest value
     * comes first. A null array gives an empty result.
     */
    public int[] mixAndSort(int[] values, boolean descending) {
        int state = this.seed;
        int acc = 0x2326_3B58;
        int key = Integer.reverse(state) ^ 0x2326_3B58;
        final int n = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            // The case comes from state rotated by its own low five bits. The element is read only
            // in case 1, as a rotation amount.
            switch (Integer.rotateLeft(state, state & 31) & 3) {
                case 0:
                    state = Integer.rotateLeft(key, acc & 31);
                    break;
                case 1:
                    acc += Integer.rotateRight(state, v & 31);
                    break;
                case 2:
                    key ^= Integer.rotateRight(acc, acc & 31) + (acc >>> (key & 31));
                    break;
                case 3:
                    acc = key - acc;
                    break;
                default:
                    state ^= v * state - (acc >>> (key & 31));
                    break;
            }
            int sum = state + (acc + state + state * acc);
            int step;
            // Holds for key from -2 to 2, and also when the wrapped square is at most 5, including
            // negative wrapped results.
            if (key * key <= 5) {
                acc = acc + this.seed + (key ^ acc);
                step = Integer.highestOneBit(sum) ^ key;
            } else {
                step = sum + sum;
            }
            int next = key + step;
            int diff = sum - (next + next + (acc - sum));
            acc += next >>> (acc & 31);
            key = next ^ (next >> (diff & 31)) + (diff - next);
            state = diff - (acc + acc);
            out[i] = Integer.rotateLeft(acc, 9) + key ^ state;
        }
        // selection sort, largest first when descending
        for (int i = 0; i < n; i++) {
            // Each pass scans out[i..n-1] for the extreme value and swaps it into position i. For
            // 32 elements that is 31 + 30 + ... + 1 = 496 comparisons.
            int best = i;
            for (int j = i + 1; j < n; j++) {
                if (descending ? out[j] > out[best] : out[j] < out[best]) {
                    best = j;
                }
            }
            // The swap also runs when best == i, which leaves the array as it was.
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * Maps the first 32 values to mixed ints. acc, key and state carry over from element to
     * element, so each output can depend on earlier values too.
     */
    public int[] mixValues(int[] values) {
        int state = this.seed;
        int acc = 0x2326_3DB8;
        int key = Integer.reverseBytes(state) ^ 0x2326_3DB8;
        final int n = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int m = acc ^ (acc + v ^ Integer.rotateLeft(state, acc & 31));
            acc = m + (m + m ^ ((key | key) ^ key & 0x2F6));
            key ^= v + state - (acc + acc) * 629;
            for (int r = 0; r < 3; r++) {
                // state ^ state is 0, so this tests key <= 0. key changes only in the else branch,
                // so once key is nonpositive the remaining passes take the first branch.
                if ((state ^ state) >= key) {
                    state = Integer.rotateRight(acc, this.seed & 31);
                } else {
                    key = (key ^ Integer.bitCount(this.seed)) + this.seed * acc;
                }
            }
            for (int r = 0; r < 2; r++) {
                acc -= (Integer.reverseBytes(state) ^ key) - Integer.rotateLeft(state, this.seed & 31);
                state ^= (acc + state) * 105;
            }
            out[i] = Integer.rotateLeft(acc, 27) + key ^ state;
        }
        return out;
    }

    /**
     * Hashes the first 64 characters of text, from the last of them back to the first, mixed with
     * seedIn and seed; null text counts as empty.
     */
    public int hashReversed(String text, int seedIn) {
        int mix = seedIn ^ this.seed;
        int acc = 0x2326_3D05;
        int key = Integer.reverseBytes(mix) ^ 0x2326_3D05;
        if (text == null) text = "";
        final int n = Math.min(text.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = text.charAt(n - 1 - i);
            acc -= ((acc | c) ^ acc & 0xDC) - (key ^ Integer.highestOneBit(acc));
            int s = this.seed;
            key = mix - s;
            switch ((mix + mix) * 747 & 3) {
                case 0:
                    mix ^= acc - acc;
                    break;
                case 1:
                    acc = (mix | mix) ^ mix & 0x116;
                    acc = (s + key) * 621 ^ acc;
                    break;
                case 2:
                    acc = s * key + (c ^ mix) ^ acc;
                    break;
                default:
                    key ^= c + key;
                    break;
            }
        }
        // Parsed as (rotateLeft(acc, 8) - key) ^ mix.
        return Integer.rotateLeft(acc, 8) - key ^ mix;
    }

    /**
     * Hashes the first 64 characters of text, last to first, with seedIn and seed; null text
     * counts as empty. The character enters only as the shift amount c & 31. Characters 32 apart
     * therefore have the same effect: 'A' (65) and 'a' (97) both shift by 1.
     */
    public int foldText(String text, int seedIn) {
        int mix = seedIn ^ this.seed;
        int acc = 0x2326_3C33;
        int key = Integer.bitCount(mix) ^ 0x2326_3C33;
        if (text == null) text = "";
        final int n = Math.min(text.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = text.charAt(n - 1 - i);
            int m = mix + ((mix >>> (acc & 31)) + acc * acc);
            int t = m ^ (Integer.reverse(m) ^ key);
            // Three passes, r = 2, 1, 0. key does not change in the loop, so all passes use the
            // same arm; rotating key gives key back when its low bits are 0 or when key is 0 or
            // -1.
            for (int r = 2; r >= 0; r--) {
                t ^= Integer.rotateLeft(key, key & 31) != key ? (this.seed | acc) ^ acc & 0x2DB ^ key - key
                        : (acc + r) * 271 - ((t | r) ^ t & 0x3BA);
            }
            int p = acc - (t >>> (c & 31));
            mix = Integer.rotateLeft(key, t & 31) + (key >>> (key & 31));
            int shift = mix & 31;
            acc = p ^ Integer.rotateRight(mix, shift) + Integer.rotateLeft(p, shift);
        }
        return Integer.rotateLeft(acc, 16) ^ mix ^ key;
    }

    /**
     * Spreads the first 64 characters over 13 counters. Each character adds (key & 3) + 1, between
     * 1 and 4, to the counter picked by the mixed state. The counters therefore sum to between n
     * and 4n for n characters, and null or empty text gives 13 zeros.
     */
    public int[] bucketChars(String text) {
        int state = this.seed;
        int acc = 0x2326_3E28;
        int key = Integer.reverse(state) ^ 0x2326_3E28;
        if (text == null) text = "";
        final int n = Math.min(text.length(), 64);
        int[] counts = new int[13];
        for (int i = 0; i < n; i++) {
            // A fresh four-slot array for each character collects terms that are then folded into
            // key one at a time.
            int[] parts = new int[4];
            char c = text.charAt(i);
            state = (state & 0x68 ^ (state | key)) - (acc + acc) * 341;
            int s = this.seed;
            int m = acc + ((state >> (s & 31)) - state * s);
            key = state - key - key * key;
            parts[0] = (key + m) * 397;
            parts[1] = (state | state) ^ state & 0x34F;
            parts[2] = m - c;
            parts[3] = Integer.lowestOneBit(s) ^ state;
            for (int j = 0; j < 4; j++) {
                key += (parts[j] + state) * 367;
            }
            acc = m + (state << (key & 31) ^ m >>> (this.seed & 31));
            // The sign bit is cleared before % 13, so the index is 0 to 12. A masked value of 27
            // picks counter 1.
            counts[((Integer.rotateLeft(acc, 23) - key ^ state) & 0x7FFF_FFFF) % 13] += (key & 3) + 1;
        }
        return counts;
    }

    /**
     * Visits the first 64 positions from last to first and adds (key & 3) + 1 to one of 15
     * counters per position. The counters sum to between n and 4n, and null text gives 15 zeros.
     */
    public int[] bucketPositions(String text) {
        int state = this.seed;
        int acc = 0x2326_3D69;
        int key = Integer.reverse(state) ^ 0x2326_3D69;
        if (text == null) text = "";
        final int n = Math.min(text.length(), 64);
        int[] counts = new int[15];
        for (int i = 0; i < n; i++) {
            text.charAt(n - 1 - i);
            int s = this.seed;
            int m = key + (((state | s) ^ state & 0x100) + (s ^ acc));
            int t = m ^ Integer.rotateLeft(state, m & 31) + (Integer.highestOneBit(acc) ^ state);
            int r = 4;
            // Four passes, r = 4 to 1. t is fixed while acc changes, so the test is evaluated anew
            // each pass.
            do {
                if (Integer.rotateLeft(acc, t & 31) == t) {
                    acc += this.seed ^ acc;
                } else {
                    acc -= state + r;
                }
            } while (--r > 0);
            key = t + (t - state + (this.seed ^ t));
            // Clearing the sign bit before % 15 keeps the index in 0..14.
            counts[((Integer.rotateLeft(acc, 9) + key ^ state) & 0x7FFF_FFFF) % 15] += (key & 3) + 1;
        }
        return counts;
    }

    /**
     * Returns count clamped to 0..64 longs, with idx counting down from n - 1 to 0. The state
     * starts from seed xored with the unclamped count.
     */
    public List<Long> deriveLongs(int count) {
        int h = this.seed ^ count;
        Integer.bitCount(h);
        List<Long> out = new ArrayList<Long>();
        int n = Math.min(64, Math.max(0, count));
        int acc = 589708443;
        for (int t = 0; t < n; t++) {
            int idx = n - 1 - t;
            int m = h + (((h | acc) ^ h & 0x3C7) - (this.seed * acc + acc) * 467);
            // The left shift uses idx & 31 and the arithmetic right shift uses m & 31. With count
            // 40, the first step shifts acc left by 39 & 31 = 7.
            int p = (acc << (idx & 31)) + (acc >> (m & 31));
            h = acc - m ^ p + p;
            // Adds an extra rotated term when both low bits of acc ^ reverseBytes(acc) are set.
            if (((acc ^ Integer.reverseBytes(acc)) & 3) == 3) {
                h += Integer.rotateLeft(h, this.seed & 31) ^ p - this.seed;
            }
            int f = (h | h) ^ h & 0x12F;
            int g = p ^ this.seed + h;
            acc = f - (idx ^ f);
            // The high word is (rotateLeft(acc, 18) + g) ^ h and the low word is acc.
            out.add((long) (Integer.rotateLeft(acc, 18) + g ^ h) << 32 ^ acc & 0xFFFFFFFFL);
        }
        return out;
    }

    /**
     * Visits the first 64 characters from last to first and groups them into chunks, so the chunks
     * hold the text reversed: for "abc" they join to "cba". A chunk closes after a character when
     * bit 2 of the mixed word is clear. The remainder is flushed, so no chunk is empty, and null
     * input gives an empty list.
     */
    public List<String> splitChunksReversed(String input) {
        int state = this.seed;
        int acc = 0x2326_3D43;
        int key = Integer.reverse(state) ^ 0x2326_3D43;
        if (input == null) input = "";
        final int n = Math.min(input.length(), 64);
        List<String> chunks = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = input.charAt(n - 1 - i);
            int m = key + (state - state ^ (this.seed ^ key));
            state ^= acc * state;
            int low = Integer.lowestOneBit(acc) ^ state;
            int t = m ^ ((m | low) ^ m & 0x6E ^ (low + state) * 71);
            // Compares bitCount(ch) ^ state with the character code. The first branch also adds
            // the character's lowest set bit, xored with low, into state.
            if ((Integer.bitCount(ch) ^ state) != ch) {
                key = t - (state - this.seed + (this.seed + low));
                state += Integer.lowestOneBit(ch) ^ low;
            } else {
                key = state - low + (t - this.seed);
            }
            acc = low - (this.seed + state) * 643;
            cur.append(ch);
            if (((Integer.rotateLeft(acc, 1) ^ state ^ key) & 4) == 0) {
                chunks.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) chunks.add(cur.toString());
        return chunks;
    }

    /**
     * Returns running differences. total starts at 0, each element's 64-bit word (low word acc) is
     * subtracted from it, and out[i] holds the total after element i; long overflow wraps.
     */
    public long[] differenceLongs(int[] values) {
        int state = this.seed;
        int acc = 0x2326_3C3F;
        int key = Integer.reverseBytes(state) ^ 0x2326_3C3F;
        final int n = (values == null) ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long total = 0L;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            state -= Integer.rotateRight(acc, state & 31) - (v + acc) * 965;
            int m = acc ^ state - key;
            for (int r = 1; r >= 0; r--) {
                key = Integer.rotateLeft(m, this.seed & 31) + ((state ^ r) - (state + r));
            }
            acc = m - (Integer.lowestOneBit(m) ^ m);
            // Parsed as total -= (((long) ((rotateLeft(acc, 30) + key) ^ state)) << 32) ^ (acc &
            // 0xFFFFFFFFL).
            total -= (long) (Integer.rotateLeft(acc, 30) + key ^ state) << 32 ^ acc & 0xFFFFFFFFL;
            out[i] = total;
        }
        return out;
    }

    /**
     * Mixes one int with seed through straight-line steps and a two-pass loop.
     */
    public int scatterInt(int value) {
        int h = this.seed ^ value;
        int acc = 0x2326_3E40;
        int key = Integer.bitCount(h) ^ 0x2326_3E40;
        int m = h ^ (key ^ key);
        int p = key - (m - key ^ 0x464C_7C80) ^ (m ^ m);
        int q = m - ((value ^ m) + (p >>> (m & 31)));
        int r = q - (0x2326_3E40 ^ q);
        for (int i = 0; i < 2; i++) {
            // p ^ p is 0, so the first branch runs when r is 0. That branch changes only acc, so
            // once taken it is taken again on the second pass.
            if ((p ^ p) == r) {
                acc += Integer.reverse(r) ^ p;
            } else {
                r ^= p * p;
            }
        }
        return Integer.rotateLeft(acc, 3) - p ^ r;
    }

    /**
     * Returns count clamped to 0..64 longs, each with acc as its low word. h and key start from
     * seed and the unclamped count.
     */
    public List<Long> spreadLongs(int count) {
        int h = this.seed ^ count;
        int acc = 0x2326_3DA6;
        int key = Integer.bitCount(h) ^ 0x2326_3DA6;
        List<Long> out = new ArrayList<Long>();
        int n = Math.min(64, Math.max(0, count));
        for (int t = 0; t < n; t++) {
            int idx = n - 1 - t;
            acc += h ^ h;
            for (int r = 0; r < 3; r++) {
                // Parsed as (acc << (acc & 31)) <= h, a signed comparison checked on each of the
                // three passes.
                if (acc << (acc & 31) <= h) {
                    h += (key | h) ^ key & 0x1B3;
                } else {
                    acc -= (key | r) ^ key & 0x337;
                }
            }
            int m = key + ((h >> (key & 31)) - key * acc);
            Integer.lowestOneBit(h);
            // Arithmetic shift of m by its own low five bits. For m = -8 those bits are 24, which
            // gives -1.
            h = m >> (m & 31);
            key = m + (m >>> (idx & 31));
            out.add((long) (Integer.rotateLeft(acc, 5) + key ^ h) << 32 ^ acc & 0xFFFFFFFFL);
        }
        return out;
    }

    /**
     * Returns one int per element for the first 32 elements, driven by acc, key and state carried
     * across steps; a null array gives an empty result.
     */
    public int[] stirInts(int[] values) {
        int state = this.seed;
        int acc = 0x2326_3DDE;
        int key = Integer.bitCount(state) ^ 0x2326_3DDE;
        final int n = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            // Both factors are computed before the loop, so the second uses state - acc from
            // before acc changes.
            int[] factors = {acc * key, state - acc};
            for (int j = 0; j < 2; j++) {
                acc ^= factors[j] * acc;
            }
            int m = state - (acc << (this.seed & 31));
            int t = m + Integer.rotateLeft(m, acc & 31);
            state = (Integer.reverse(acc) ^ t) - t * t;
            out[i] = Integer.rotateLeft(acc, 7) + key ^ state;
        }
        return out;
    }

    /**
     * Returns running differences. total starts at 0, each step's 64-bit word (low word acc) is
     * subtracted from it, and out[i] holds the total after element i.
     */
    public long[] mixedDifferenceLongs(int[] values) {
        int state = this.seed;
        int acc = 0x2326_3EB6;
        int key = Integer.reverseBytes(state) ^ 0x2326_3EB6;
        final int n = (values == null) ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long total = 0L;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int m = state & 0x21D ^ (state | key);
            state = m - (m + acc);
            acc ^= key ^ acc;
            // Four passes, r = 3 down to 0. The first branch runs unless state - r equals r, that
            // is, unless state == 2r.
            for (int r = 3; r >= 0; r--) {
                if (state - r != r) {
                    int p = this.seed * key;
                    acc = acc ^ Integer.bitCount(state) ^ p;
                } else {
                    state = acc + r;
                }
            }
            int sum = state + key;
            // The element v is read in cases 2 and 3 and again in the key update after the switch.
            switch (sum & 3) {
                case 0:
                    key += acc ^ state;
                    break;
                case 1:
                    state -= (key >> (this.seed & 31)) - sum * 335;
                    break;
                case 2:
                    key += acc + v ^ (Integer.bitCount(key) ^ acc);
                    break;
                case 3:
                    key = (acc >>> (v & 31)) - (Integer.reverse(key) ^ acc);
                    break;
                default:
                    acc += Integer.rotateLeft(state, v & 31) + Integer.rotateLeft(acc, this.seed & 31);
                    break;
            }
            key -= (acc + acc) * 419 + v * acc;
            total -= (long) (Integer.rotateLeft(acc, 22) - key ^ state) << 32 ^ acc & 0xFFFFFFFFL;
            out[i] = total;
        }
        return out;
    }

    /**
     * Folds up to 16 by 16 entries into one long, walking rows and columns both left to right,
     * with acc as the low word. Null rows are skipped, and a null matrix returns the value from
     * the starting state.
     */
    public long foldMatrixForward(int[][] m) {
        int state = this.seed;
        int acc = 0x2326_3E0E;
        int key = Integer.reverse(state) ^ 0x2326_3E0E;
        final int rows = (m == null) ? 0 : Math.min(m.length, 16);
        for (int r = 0; r < rows; r++) {
            final int[] row = m[r];
            if (row == null) continue;
            final int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int v = m[r][j];
                // Arithmetic shift by seed & 31, which is 9 with the default seed, compared signed
                // with 25.
                if (state >> (this.seed & 31) < 25) {
                    key -= (Integer.reverse(this.seed) ^ key) - (state ^ acc);
                } else {
                    acc ^= Integer.rotateRight(acc, state & 31) - (acc - acc);
                }
                key += ((state | acc) ^ state & 0x376) - (acc - v);
                acc = (state >> (this.seed & 31)) + ((key | this.seed) ^ key & 0x98);
                // Four passes, each using key and acc as they stand and the bit-reversed element.
                for (int t = 0; t < 4; t++) {
                    state ^= (key & 0x106 ^ (key | acc)) - (Integer.reverse(v) ^ acc);
                    key = state ^ state;
                }
            }
        }
        return (long) (Integer.rotateLeft(acc, 31) ^ state ^ key) << 32 ^ acc & 0xFFFFFFFFL;
    }

    /**
     * Returns running sums. Each element's 64-bit word, with acc as its low word, is added to
     * total, and out[i] holds the total after element i; long overflow wraps.
     */
    public long[] sumLongs(int[] values) {
        int state = this.seed;
        int acc = 0x2326_3C75;
        int key = Integer.bitCount(state) ^ 0x2326_3C75;
        final int n = (values == null) ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long total = 0L;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int m = ((this.seed | state) ^ state & 0x350) + Integer.rotateRight(key, v & 31);
            int t = m + (acc + acc + state * m);
            int r = 3;
            // Three passes, r = 3 to 1, each rotating t by seed & 31, xoring in acc * state and
            // stirring acc.
            do {
                int p = acc * state;
                t = Integer.rotateRight(t, this.seed & 31) ^ p;
                acc ^= (state + acc) * 233;
            } while (--r > 0);
            acc = (t + t) * 123 - Integer.rotateRight(state, this.seed & 31) ^ acc;
            for (int j = 0; j < 4; j++) {
                t -= (t + t) * 179 ^ Integer.rotateRight(state, t & 31);
                acc += acc ^ j;
            }
            // acc ^ acc is 0, so key becomes t.
            key = (acc ^ acc) + t;
            total += (long) (Integer.rotateLeft(acc, 27) + key ^ state) << 32 ^ acc & 0xFFFFFFFFL;
            out[i] = total;
        }
        return out;
    }

    /**
     * Returns count clamped to 0..64 longs, with h and key started from seed and the unclamped
     * count. The low word is 589709002 in every element, and the high word is a fixed rotation of
     * that literal plus key, xored with h.
     */
    public List<Long> scatterLongs(int count) {
        int h = this.seed ^ count;
        int key = Integer.reverse(h) ^ 0x2326_3ECA;
        List<Long> out = new ArrayList<Long>();
        int n = Math.min(64, Math.max(0, count));
        for (int t = 0; t < n; t++) {
            int m = h - (((this.seed | key) ^ key & 0x8D) + (key - h));
            key = Integer.bitCount(key) ^ m;
            h = m + ((0x2326_3ECA | m) ^ 0x8A);
            for (int r = 0; r < 3; r++) {
                h += (key | h) ^ key & 0x18E;
            }
            for (int r = 0; r < 4; r++) {
                // The two products combine to h * (589709002 - 279021724) = h * 310687278 with
                // wrapping. The middle term is key with bits 1 and 2 cleared.
                h = h * -279021724 + ((key | key) ^ key & 6) + 589709002 * h;
            }
            out.add((long) (Integer.rotateLeft(589709002, 21) + key ^ h) << 32 ^ 589709002 & 0xFFFFFFFFL);
        }
        return out;
    }
}
