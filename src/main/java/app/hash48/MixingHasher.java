/*
 * Turns ints, strings, longs, doubles, matrices and string maps into hashes, derived sequences,
 * bucketed lists, counted keys and split strings by running per-call integer state through rounds
 * of shifts, rotations, multiplies and XORs. Each method seeds its working state from the public
 * seed field plus its own constants and inputs, keeps that state only in locals, and never writes
 * instance fields, so calls do not affect one another and results change only when seed is
 * reassigned. Inputs are capped: arrays at 32 elements, strings at 64 characters, matrices at 16
 * by 16, counts at 0..64. Null inputs yield empty or zero-length results instead of exceptions.
 */
package app.hash48;

import app.hash141.MixHasher5;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Deterministic bit-mixing routines whose results depend on their inputs and on {@link #seed}. */
public final class MixingHasher {

    /**
     * Set once by the constructor; no method shown here reads it, so it has no effect on any
     * result.
     */
    public final long baseValue;
    /**
     * Read by every method, both to start its state and again inside its loops, so reassigning it
     * changes all outputs; it is a plain mutable field, so changes made while another thread is
     * hashing are not coordinated.
     */
    public int seed = 594671;

    public MixingHasher() {
        baseValue = 630600401L;
    }

    /**
     * Produces one long per input element, for at most the first 32, as a running sum: out[i] is
     * the sum of the packed values of elements 0..i, wrapping modulo 2^64. A null array gives an
     * empty result. Mixing state (state, mix, salt) carries from one element to the next, so each
     * entry depends on all earlier elements as well as the current one.
     */
    public long[] mixToLongs(int[] values) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int mix = 630601243;
        int salt = reversed ^ 0x2596361b;
        int len = (values == null) ? 0 : Math.min(values.length, 32);
        long[] out = new long[len];
        long acc = 0;
        for (int i = 0; i < len; i++) {
            int v = values[i];
            int current = seed;
            // Java precedence applies here: & binds tighter than ^, so this is (state | salt) ^
            // (state & 0x392), and the shift takes only the low 5 bits of seed.
            salt -= ((state | salt) ^ state & 0x392) + (mix << (current & 0x1f));
            int t = mix - (mix + state);
            // Parses as t - ((t - v) ^ ((state + t) * 655)), because - binds tighter than ^; this
            // is where the element value v first enters the state.
            int u = t - (t - v ^ (state + t) * 655);
            int w = u + (u - current ^ current * u);
            mix = w ^ ((salt | state) ^ salt & 0xc4 ^ (Integer.lowestOneBit(w) ^ w));
            for (int round = 3; round >= 0; round--) {
                state -= (mix + v) * 57 ^ state - mix;
                mix -= state >> (state & 0x1f) ^ mix - round;
            }
            // Packs two ints into one long: the shift binds before ^ and the & before ^, giving (X
            // << 32) ^ (mix & 0xffffffffL). The mask keeps mix from sign-extending; for example,
            // mix = -1 contributes 0x00000000FFFFFFFF, not all ones. The packed long is then added
            // to acc.
            acc += (long) (Integer.rotateLeft(mix, 1) ^ state ^ salt) << 32 ^ mix & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Copies every entry into a new LinkedHashMap in source iteration order, rewriting each key as
     * prefix + key + a hex suffix mixed from the key's hashCode and the state left by earlier
     * entries. Values pass through String.valueOf, so a null key or value becomes the string
     * "null". A null map gives an empty map, and a null prefix is treated as "". If two derived
     * keys coincide, put keeps the later value at the first key's position.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> src, String prefix) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int mix = 630601055;
        int salt = reversed ^ 0x2596355f;
        Map<String, String> out = new LinkedHashMap<>();
        if (src == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> e : src.entrySet()) {
            String key = String.valueOf(e.getKey());
            int h = key.hashCode();
            salt -= (state + salt) * 137 - Integer.rotateRight(salt, mix & 0x1f);
            int left = mix - Integer.rotateRight(salt, state & 0x1f);
            int right = state - (Integer.bitCount(state) ^ salt);
            for (int round = 0; round < 4; round++) {
                // This is a signed overflow test: left + salt < salt holds when left is negative
                // and the sum does not wrap, or when a positive left makes the sum wrap past
                // Integer.MAX_VALUE.
                if (left + salt < salt) {
                    salt -= salt + right - Integer.rotateRight(left, right & 0x1f);
                } else {
                    left += (Integer.bitCount(seed) ^ salt) - ((left | right) ^ left & 0x27d);
                }
            }
            int shift = salt & 0x1f;
            int blend = left ^ Integer.rotateRight(salt, shift) - Integer.rotateLeft(left, right & 0x1f);
            // The rare branch zeroes state (right ^ right is always 0). The usual branch folds the
            // key's hashCode h into state, so that is the path by which a key affects later
            // entries.
            if (right >> shift == 26) {
                blend = blend * blend + (salt + right) * 399;
                state = right ^ right;
            } else {
                state = right + (h * blend - (Integer.highestOneBit(blend) ^ salt));
            }
            mix = blend ^ (salt + salt) * 609 - (blend >> (blend & 0x1f));
            // The suffix comes from Integer.toHexString, which gives lowercase hex with no leading
            // zeros and the two's-complement form for negatives, so its length ranges from 1 to 8
            // characters.
            String hex = Integer.toHexString(Integer.rotateLeft(mix, 28) ^ state ^ salt);
            out.put(prefix + key + hex, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Counts the first 32 strings under derived keys rather than the raw strings. Each key is the
     * trimmed string (null becomes "") followed by the hex form of a 5-bit mixed value. The same
     * text can therefore be counted under different keys at different positions, and different
     * texts can share a key. Keys appear in order of first occurrence.
     */
    public Map<String, Integer> countOccurrences(String[] arr) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int mix = 630600596;
        int salt = bits ^ 0x25963394;
        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> m = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            String x = arr[i];
            // A null element hashes as 0 and contributes "" as its text, so null, "" and "  "
            // share the text part of their key and differ only by the suffix.
            int h = (x == null) ? 0 : x.hashCode();
            for (int round = 0; round < 2; round++) {
                int shift = mix & 0x1f;
                if (state >>> shift < salt) {
                    mix ^= state - salt;
                } else {
                    state ^= Integer.rotateRight(mix, shift) + ((mix | salt) ^ mix & 0x5e);
                }
            }
            state = Integer.rotateLeft(salt, h & 0x1f) + (seed ^ mix);
            mix = (mix ^ Integer.rotateLeft(state, state & 0x1f)) + (salt - state);
            // The & 0x1f keeps the suffix value in 0..31, so it is "0" to "1f". For example, a
            // value of 26 turns " apple " into "apple1a".
            String key = (x == null ? "" : x.trim()) + Integer.toHexString((Integer.rotateLeft(mix, 12) - salt ^ state) & 0x1f);
            Integer prev = m.get(key);
            m.put(key, (prev == null) ? 1 : prev + 1);
        }
        return m;
    }

    /**
     * Hashes up to the first 64 characters of s, walking them from last to first, so "abc" feeds
     * 'c', 'b', 'a'. xp is XORed with seed only to form the starting state; seed also sets a shift
     * width inside the loop. Null s hashes as "", so the result then depends only on xp and seed.
     */
    public int hashString(String s, int xp) {
        int state = xp ^ seed;
        int reversed = Integer.reverse(state);
        int mix = 630600408;
        int salt = reversed ^ 0x259632d8;
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        int i = 0;
        while (i < len) {
            char c = s.charAt(len - 1 - i);
            mix = (mix ^ state) + (salt + mix) * 529;
            int t = state - (state + mix) * 5;
            int u = t ^ (t + salt) * 455 + (salt >>> (seed & 0x1f));
            int shift = mix & 0x1f;
            state = u - Integer.rotateRight(mix, shift);
            // Runs twice with the same shift, folding the new state into salt before the character
            // itself is mixed in on the next line.
            for (int j = 0; j < 2; j++) salt -= Integer.rotateLeft(state, shift) + (state + salt) * 333;
            // The character enters here twice, multiplied by mix and by salt; a char widens to its
            // UTF-16 code unit value.
            salt ^= c * mix ^ salt * c;
            i++;
        }
        return Integer.rotateLeft(mix, 29) ^ state ^ salt;
    }

    /**
     * Works like prefixMapKeys, but only mix carries from one entry to the next: salt is rebuilt
     * from mix at the start of every entry, and the key's hashCode h enters through the two-round
     * loop. Null handling, "null" conversion, ordering and collision behaviour are the same as in
     * prefixMapKeys.
     */
    public Map<String, String> prefixMapKeysHashed(Map<String, String> src, String prefix) {
        int mix = Integer.bitCount(seed) ^ 0x2596365e;
        Map<String, String> out = new LinkedHashMap<>();
        if (src == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> e : src.entrySet()) {
            String key = String.valueOf(e.getKey());
            int h = key.hashCode();
            int salt = (mix + 630601310 + mix) * 657;
            for (int round = 1; round >= 0; round--) {
                mix -= ((salt | h) ^ salt & 0x240) + (630601310 - mix);
                salt ^= Integer.rotateLeft(salt, round & 0x1f) - (salt ^ 0x2596365e);
            }
            String hex = Integer.toHexString(Integer.rotateLeft(630601310, 20) - mix ^ salt - (mix << (salt & 0x1f)));
            out.put(prefix + key + hex, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Builds a string of the same length as s, up to 64 characters, with a null s treated as "".
     * Every output character comes from seed, the running state and mix, and lies in the printable
     * ASCII range 32..95.
     */
    public String scrambleString(String s) {
        int state = seed;
        Integer.reverse(state);
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        int mix = 630600678;
        for (int i = 0; i < len; i++) {
            s.charAt(len - 1 - i);
            int r = (mix + mix) * 255;
            // Chooses between squaring mix and folding state into r. Either way r and mix feed the
            // state update that follows, so the choice changes every later character.
            if (Integer.rotateLeft(r, mix & 0x1f) <= mix) {
                mix *= mix;
            } else {
                r -= Integer.rotateLeft(state, state & 0x1f);
            }
            int current = seed;
            state = (mix + current ^ ((mix | current) ^ mix & 0xa8)) + ((mix + r) * 471 - (Integer.reverse(current) ^ mix));
            int t = r - ((seed | r) ^ r & 0x396);
            // & 0x3f gives 0..63, and adding 32 maps that onto ' ' (32) through '_' (95).
            char ch = (char) (((state ^ Integer.rotateLeft(mix, 26) - t) & 0x3f) + 32);
            sb.append(ch);
        }
        return sb.toString();
    }

    /**
     * Splits the first 64 characters of s, in forward order, into consecutive chunks whose
     * concatenation equals that prefix. A chunk closes after the current character whenever two
     * low bits of a mixed value are zero. Each character is appended before the test, so no chunk
     * is ever empty, and any remainder is added at the end. Null or empty s gives an empty list.
     */
    public List<String> splitChunks(String s) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int mix = 630601004;
        int salt = bits ^ 0x2596352c;
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = s.charAt(i);
            int current = seed;
            int r = salt + ((state >> (current & 0x1f)) + (salt + mix) * 53);
            int next;
            // mix * r == r holds when mix is 1 or r is 0. Only then does the character's bit count
            // enter state directly.
            if (mix * r == r) {
                state = (Integer.bitCount(c) ^ r) - Integer.rotateLeft(r, state & 0x1f);
                next = r + (Integer.highestOneBit(mix) ^ r);
            } else {
                next = r - (current + state - (mix + r));
            }
            int latest = seed;
            salt = next + ((next + next) * 813 - (next - latest));
            state = (state ^ mix * latest) + ((Integer.lowestOneBit(latest) ^ mix) + (mix ^ c));
            for (int round = 0; round < 1; round++) {
                int t = mix + (Integer.rotateLeft(state, c & 0x1f) + seed * state);
                mix = t + (t << (round & 0x1f));
            }
            cur.append(c);
            // The test (... & 3) == 0 succeeds for one of the four low-bit patterns, so the split
            // points depend on seed and on every character seen so far.
            if (((Integer.rotateLeft(mix, 9) + salt ^ state) & 3) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) parts.add(cur.toString());
        return parts;
    }

    /**
     * Returns min(64, max(0, n)) longs: n = -5 gives none, n = 10 gives ten, n = 200 gives 64.
     * Because n is also XORed into the starting state, the list for one n is not guaranteed to be
     * a prefix of the list for a larger n.
     */
    public List<Long> generateLongs(int n) {
        int state = seed ^ n;
        int bits = Integer.bitCount(state);
        int mix = 630600971;
        int salt = bits ^ 0x2596350b;
        List<Long> out = new ArrayList<>();
        int count = Math.min(64, Math.max(0, n));
        for (int i = 0; i < count; i++) {
            // Doubles salt each step, shifting its bits left by one. The switch below uses its two
            // low bits, combined with r, to pick one of four ways to update r, salt or mix.
            salt += salt;
            int r = state - ((salt | salt) ^ salt & 0xd6);
            int t;
            switch ((salt ^ r) & 3) {
                case 0:
                    r = Integer.lowestOneBit(i) ^ mix;
                    t = mix * salt;
                    r += t;
                    break;
                case 1:
                    salt += Integer.rotateRight(mix, salt & 0x1f);
                    break;
                case 2:
                    mix ^= salt + salt ^ ((r | i) ^ r & 0x16c);
                    break;
                case 3:
                    t = seed + salt + ((salt | mix) ^ salt & 0x127);
                    r += t;
                    break;
                default:
                    mix -= mix >> (mix & 0x1f);
                    break;
            }
            int current = seed;
            int u = mix - ((r ^ current) + (salt << (current & 0x1f)));
            for (int j = 0; j < 2; j++) {
                u += salt + salt;
                salt ^= (Integer.bitCount(r) ^ u) - (r >> (seed & 0x1f));
            }
            state = r ^ r - salt + ((u | i) ^ u & 0x38);
            mix = u >> (seed & 0x1f);
            // Each long is packed as rotated-mix ^ state ^ salt in the high word and mix, masked
            // to avoid sign extension, in the low word.
            long lo = mix & 0xFFFFFFFFL;
            long hi = (long) (Integer.rotateLeft(mix, 8) ^ state ^ salt) << 32;
            out.add(hi ^ lo);
        }
        return out;
    }

    /**
     * Hashes up to 16 rows and up to 16 columns per row of a possibly jagged matrix into one long.
     * Null rows are skipped, and a null matrix hashes only the seeded start state. Cells are
     * visited row by row, and the state carries across rows, so moving a value to another cell
     * changes the result.
     */
    public long hashMatrix(int[][] m) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int mix = 630600949;
        int salt = bits ^ 0x259634f5;
        int r1 = (m == null) ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < r1; i++) {
            int[] row = m[i];
            if (row == null) continue;
            int c1 = Math.min(row.length, 16);
            for (int j = 0; j < c1; j++) {
                int v = m[i][j];
                int r = state + (salt * state ^ (state + mix) * 459);
                int t = (r | mix) ^ mix & 0x255 ^ (Integer.reverse(v) ^ r);
                int current = seed;
                mix = salt * current - (mix << (current & 0x1f));
                // Precedence makes this (salt << (t & 0x1f)) & 3, so the case depends only on the
                // two low bits of the shifted salt; any shift of 2 or more leaves them 0.
                switch (salt << (t & 0x1f) & 3) {
                    case 0:
                        t ^= Integer.rotateLeft(salt, v & 0x1f);
                        break;
                    case 1:
                        mix -= Integer.reverse(v) ^ t ^ mix - salt;
                        break;
                    case 2:
                        t += t - current + (t + salt) * 885;
                        break;
                    case 3:
                        mix = (mix >>> (current & 0x1f)) - (Integer.reverse(salt) ^ salt) ^ mix;
                        break;
                    default:
                        salt = (salt + mix) * 109 ^ current + mix;
                        break;
                }
                state = t - ((mix + t) * 609 - (salt + salt));
            }
        }
        long lo = mix & 0xFFFFFFFFL;
        long hi = (long) (Integer.rotateLeft(mix, 7) + salt ^ state) << 32;
        return hi ^ lo;
    }

    /**
     * Returns a new array, for at most the first 32 elements, in which each value is multiplied by
     * a factor in 1..128 and divided by |salt| + 1. The factor and salt come from seed and the
     * running state. For example, a[i] = 2.0 with masked bits 5 and salt = -3 gives 2.0 * 6.0 /
     * 4.0 = 3.0. NaN and infinities propagate as usual.
     */
    public double[] scaleDoubles(double[] a) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int mix = 630601158;
        int salt = reversed ^ 0x259635c6;
        int n = (a == null) ? 0 : Math.min(a.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            Double.doubleToLongBits(a[i]);
            int current = seed;
            int t = state - (mix + current + (mix - state));
            salt += current + mix;
            int u = t + (Integer.bitCount(t) ^ t);
            state = u + ((mix >> (salt & 0x1f)) + mix * u);
            Integer.reverseBytes(mix);
            for (int j = 0; j < 4; j++) mix -= mix + mix;
            // salt is converted to double before Math.abs, so Integer.MIN_VALUE yields a positive
            // divisor; the divisor is always at least 1.
            out[i] = a[i] * (((Integer.rotateLeft(mix, 22) ^ state ^ salt) & 0x7f) + 1.0) / (Math.abs((double) salt) + 1.0);
        }
        return out;
    }

    /**
     * The inputs enter only as h = x ^ y ^ seed, and everything after depends on h and seed alone.
     * Swapped arguments therefore give the same result, and so do any pairs with the same XOR: (1,
     * 2) and (3, 0) both give x ^ y = 3.
     */
    public int mixTwoInts(int x, int y) {
        int h = x ^ y ^ seed;
        Integer.bitCount(h);
        int ctr = h * 630600482 + (h + 630600482) * 719;
        // key is built from ctr both byte-reversed and plain, each XORed with the same constant,
        // then added to a base.
        int key = 630600482 + (Integer.reverseBytes(ctr) ^ 0x25963322 ^ (ctr ^ 0x25963322));
        for (int j = 0; j < 1; j++) {
            h ^= (key >> (ctr & 0x1f)) - (h ^ key);
            ctr -= Integer.reverseBytes(seed) ^ key;
        }
        int t = ctr + (Integer.reverseBytes(h) ^ key);
        return h ^ Integer.rotateLeft(key, 11) - t;
    }

    /**
     * Mixes one int through a three-way switch and two conditional rounds. The switch takes cases
     * 0 or 1 from two low bits of the rotated salt, and the default covers values 2 and 3. in is
     * used again directly in case 1 and in the rounds, not only through h.
     */
    public int mixInt(int in) {
        int h = seed ^ in;
        int bits = Integer.bitCount(h);
        int salt = bits ^ 0x259634fc;
        int ctr = 630600956 + bits;
        int r = h * seed ^ h + h;
        switch (Integer.rotateLeft(salt, salt & 0x1f) & 3) {
            case 0:
                salt += Integer.rotateRight(r, seed & 0x1f) ^ (Integer.highestOneBit(seed) ^ ctr);
                break;
            case 1:
                ctr ^= r * in;
                break;
            default:
                r += (r + ctr) * 789 - ctr * ctr;
                break;
        }
        int t = salt ^ ctr;
        int u = r + (t - (ctr ^ ctr)) - t;
        for (int round = 2; round > 0; round--) {
            // This branch needs salt shifted left by round to equal exactly 18, so most calls take
            // the else path.
            if (salt << (round & 0x1f) == 18) {
                ctr ^= (salt | ctr) ^ salt & 0x79 ^ (u + in) * 165;
            } else {
                salt -= u - u + (Integer.reverseBytes(round) ^ u);
            }
        }
        return ctr - salt ^ (u ^ Integer.rotateLeft(ctr, 16));
    }

    /**
     * h starts from the number of set bits in a ^ b ^ seed (0..32), and that count is the only way
     * b reaches the result. a enters again directly through r, so changing a always feeds new bits
     * in.
     */
    public int combineInts(int a, int b) {
        int h = Integer.bitCount(b ^ a ^ seed) ^ 0x259633f3;
        int ctr = (h + h) * 597;
        Integer.rotateLeft(630600691, ctr & 0x1f);
        // Four multiplications by the same odd constant scramble the small bit-count value across
        // all 32 bits.
        for (int i = 0; i < 4; i++) h -= 630600691 * h;
        int r = 630600691 + (a + ctr);
        int t = (h | ctr) ^ h & 0x39d ^ Integer.rotateRight(r, h & 0x1f);
        int current = seed;
        int combined = r + current;
        return combined ^ Integer.rotateLeft(r, 6) + (t ^ combined + t - (current + combined) * 13);
    }

    /**
     * Scales each of up to 32 doubles by a factor in 1..128 and divides by |mix| + 1, in the same
     * way as scaleDoubles. Here bits is the low 32 bits of the IEEE-754 representation of a[i],
     * and it reaches the state only when the switch takes case 1.
     */
    public double[] transformDoubles(double[] a) {
        int state = seed;
        int mix = Integer.reverseBytes(state) ^ 0x25963676;
        int len = (a == null) ? 0 : Math.min(a.length, 32);
        double[] out = new double[len];
        for (int i = 0; i < len; i++) {
            int bits = (int) Double.doubleToLongBits(a[i]);
            mix -= Integer.rotateRight(630601334, 22) + mix * 630601334;
            int t = state ^ (Integer.reverse(630601334) ^ mix) - ((state | 0x25963676) ^ state & 0xaf);
            state = t ^ (mix ^ t) + seed * t;
            // Precedence gives (mix - state) & 3, selecting one of three updates; values 2 and 3
            // share the default.
            switch (mix - state & 3) {
                case 0:
                    mix -= (mix + 630601334) * 567;
                    break;
                case 1:
                    state = (630601334 + mix) * 209 + (state ^ bits);
                    break;
                default:
                    state += (state | mix) ^ state & 0x208;
                    break;
            }
            out[i] = a[i] * (((Integer.rotateLeft(630601334, 8) ^ state ^ mix) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /**
     * Does not reorder the input. For up to 32 elements it computes one mixed int per element,
     * with the state carried across elements, then insertion-sorts those derived values. The sort
     * is ascending by default, or descending when the flag is set. A null array gives an empty
     * array.
     */
    public int[] sortInts(int[] arr, boolean descending) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int mix = 630600685;
        int salt = reversed ^ 0x259633ed;
        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[len];
        int i = 0;
        while (i < len) {
            int v = arr[i];
            int shift = mix & 0x1f;
            int t = salt + state - Integer.rotateRight(salt, shift);
            state = (state ^ t >> shift) + (mix - seed - (t + t) * 267);
            for (int round = 4; round > 0; round--) {
                t = ((t | mix) ^ mix & 0xbe) + (state >>> (v & 0x1f)) ^ Integer.rotateLeft(state, shift);
            }
            mix = state ^ state;
            salt = (state + mix) * 763 ^ t;
            for (int round = 0; round < 1; round++) {
                int current = seed;
                mix = (mix ^ ((mix | current) ^ mix & 0x1d1) + (current + mix)) - (state - round);
            }
            out[i] = Integer.rotateLeft(mix, 12) + salt ^ state;
            i++;
        }
        // Insertion sort: each key shifts larger values right (smaller ones when descending) until
        // its slot is found. It is stable and quadratic, which is fine at 32 elements at most.
        for (i = 1; i < len; i++) {
            int key = out[i];
            int k = i - 1;
            // The strict comparisons stop at equal values, so equal values keep their relative
            // order.
            while (k >= 0 && (descending ? out[k] < key : out[k] > key)) {
                out[k + 1] = out[k];
                k--;
            }
            out[k + 1] = key;
        }
        return out;
    }

    /**
     * Returns min(64, max(0, n)) longs. n is folded into the starting state as with generateLongs,
     * and each step runs three conditional rounds before packing mix, state and salt into a long.
     */
    public List<Long> generateLongList(int n) {
        int state = seed ^ n;
        int reversed = Integer.reverse(state);
        int mix = 630600483;
        int salt = reversed ^ 0x25963323;
        List<Long> out = new ArrayList<>();
        int count = Math.min(64, Math.max(0, n));
        int i = 0;
        while (i < count) {
            for (int j = 0; j < 3; j++) {
                // (state + state) * 635 can overflow, so which branch runs depends on the wrapped
                // signed value, not on the size of state.
                if ((state + state) * 635 <= mix) {
                    state ^= ((mix | mix) ^ mix & 0x2b2) - (state - mix);
                } else {
                    salt += (state | salt) ^ state & 0xd3;
                }
            }
            int t = state ^ (mix + i) * 219;
            state = t - ((mix + mix) * 253 - (Integer.highestOneBit(t) ^ salt));
            mix += Integer.rotateRight(state, mix & 0x1f);
            salt = salt - (mix - state) ^ (Integer.reverseBytes(i) ^ state);
            long lo = mix & 0xffffffffL;
            long hi = (long) (Integer.rotateLeft(mix, 26) ^ state ^ salt) << 32;
            out.add(hi ^ lo);
            i++;
        }
        return out;
    }

    /**
     * Hashes up to the first 64 characters of text from last to first, starting from seedInput ^
     * seed. The character value enters only in the default branch of the switch, where it sets the
     * shift applied to h; the other two cases change mix or t without it. A null text is treated
     * as "".
     */
    public int hashStringSeeded(String text, int seedInput) {
        int h = seedInput ^ seed;
        int reversed = Integer.reverse(h);
        int mix = 630601112;
        int ctr = reversed ^ 0x25963598;
        if (text == null) text = "";
        int len = Math.min(text.length(), 64);
        for (int i = 0; i < len; i++) {
            char c = text.charAt(len - 1 - i);
            int rotated = Integer.rotateLeft(ctr, mix & 0x1f);
            int current = seed;
            int r = ctr ^ (h + current ^ h * ctr);
            mix = rotated + (rotated + h) * 161;
            int t = r + Integer.rotateLeft(r, current & 0x1f);
            int shift = h & 0x1f;
            // The switch depends on h rotated by its own low 5 bits, so the path can change from
            // one character to the next as h is updated.
            switch (Integer.rotateRight(h, shift) & 3) {
                case 0:
                    t -= Integer.rotateRight(mix, shift) - seed * h;
                    break;
                case 1:
                    mix = mix & 0x251 ^ (mix | h);
                    break;
                default:
                    h = (h >> (c & 0x1f)) - ((seed | t) ^ t & 0x252);
                    break;
            }
            ctr = t & 0x172 ^ (seed | t);
        }
        return Integer.rotateLeft(mix, 19) - ctr ^ h;
    }

    /**
     * Mixes one int without loops. One branch is taken when r rotated by ctr's low 5 bits equals
     * the input itself; otherwise out comes from ctr and r.
     */
    public int mixIntValue(int in) {
        int h = seed ^ in;
        int reversed = Integer.reverseBytes(h);
        int mix = 630601241;
        int ctr = reversed ^ 0x25963619;

        int r = h + ((630601241 >>> (seed & 0x1f)) - (Integer.reverseBytes(h) ^ 0x25963619));

        int out;
        // When this equality holds, mix is also recomputed from ctr; on the other path mix keeps
        // its starting value.
        if (Integer.rotateRight(r, ctr & 0x1f) == in) {
            out = r >>> (in & 0x1f) ^ r - 630601241;
            mix = 630601241 + ((ctr >>> 25) + (ctr - 630601241));
        } else {
            out = (ctr + 630601241) * 407 ^ r;
        }

        int t = ctr - (ctr + mix ^ mix * ctr);
        int u = t + (seed ^ out ^ Integer.rotateLeft(out, t & 0x1f));
        int current = seed;

        return out ^ Integer.rotateLeft(mix + (current + mix ^ (u + current) * 525), 2) ^ u;
    }

    /**
     * First passes input through MixHasher5.mixInt, using a new helper each call. That result is
     * XORed with seed and is also used later as a rotation amount, so the output depends on both
     * the helper's result and seed.
     */
    public int mixWithHelper(int input) {
        MixHasher5 helper = new MixHasher5();
        int seeded = helper.mixInt(input);

        int x = seed ^ seeded;

        int rev = Integer.reverse(x);
        int mix = 630601082;
        int salt = rev ^ 0x2596357a;

        int a = x - ((630601082 + salt) * 851 + (x >>> (seed & 0x1f)));
        // a ^ a is 0, so out starts at zero. After the loop it equals -3 * salt * salt, wrapping
        // in 32 bits; for example, salt = 2 gives -12.
        int out = a ^ a;

        for (int i = 0; i < 3; i++) {
            out -= salt * salt;
            mix -= Integer.rotateRight(salt, seed & 0x1f) ^ seed + mix;
        }

        int t = Integer.rotateRight(salt, salt & 0x1f);
        int r = out - (Integer.rotateLeft(out, seeded & 0x1f) ^ t);

        for (int i = 0; i < 2; i++) {
            mix -= r + r + seed * salt;
        }

        return Integer.rotateLeft(mix, 23) + salt ^ r;
    }

    /**
     * Hashes up to 32 longs into one long. Each value is folded to 32 bits with v ^ (v >>> 32), so
     * 0x0000000100000002L becomes 1 ^ 2 = 3. State carries from element to element.
     */
    public long hashLongs(long[] longs) {
        int h = seed;
        int bits = Integer.bitCount(h);
        int mix = 630601334;
        int ctr = bits ^ 0x25963676;

        int len = (longs == null) ? 0 : Math.min(longs.length, 32);
        for (int i = 0; i < len; i++) {
            long v = longs[i];
            int mix32 = (int) (v ^ (v >>> 32));

            h -= seed ^ ctr;
            for (int j = 0; j < 1; j++) {
                // Taken when mix has a nonzero bit count, that is whenever mix != 0. The else
                // branch runs only when mix is 0.
                if ((Integer.bitCount(mix) ^ h) != h) {
                    mix = (mix + mix) * 771 + ((ctr | mix32) ^ ctr & 0x3d);
                } else {
                    h = (mix << (ctr & 0x1f)) - Integer.rotateRight(ctr, seed & 0x1f);
                }
            }

            ctr = Integer.reverseBytes(mix32) ^ h;
            mix = mix << (mix & 0x1f) ^ h >> (h & 0x1f);

            // Both parts mix the folded value or the seed with h, and both feed the accumulation
            // into mix using ctr as a multiplier.
            int[] parts = {seed * h, mix32 ^ h};
            for (int j = 0; j < 2; j++) {
                mix = mix + ctr + parts[j] * ctr;
            }
        }

        long lo = mix & 0xFFFFFFFFL;
        long hi = (long) (Integer.rotateLeft(mix, 29) + ctr ^ h) << 32;
        return hi ^ lo;
    }

    /**
     * Like mixToLongs, but out[i] is the XOR, not the sum, of the packed values of elements 0..i.
     * Applying XOR between neighbours recovers each element's own packed value: out[i] ^ out[i -
     * 1].
     */
    public long[] cumulativeHashes(int[] arr) {
        int h = seed;
        int mix = 630601356;
        int ctr = Integer.reverse(h) ^ 0x2596368c;

        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        long[] out = new long[len];
        long cum = 0;

        for (int i = 0; i < len; i++) {
            int v = arr[i];
            // Precedence makes this h + ((mix + h) * 161 - ((h | mix) ^ (h & 0x141))).
            int r = h + ((mix + h) * 161 - ((h | mix) ^ h & 0x141));
            ctr = ctr ^ (r ^ v ^ (mix + ctr) * 691) ^ r * v;
            for (int j = 0; j < 2; j++) {
                ctr += mix ^ mix;
                r += (seed | r) ^ r & 0x2ef ^ (r + mix) * 309;
            }
            h = r + Integer.rotateRight(mix, v & 0x1f);
            Integer.reverseBytes(ctr);
            for (int j = 0; j < 4; j++) mix += ctr - h ^ (Integer.highestOneBit(seed) ^ ctr);
            cum ^= (long) (Integer.rotateLeft(mix, 29) - ctr ^ h) << 32 ^ mix & 0xffffffffL;
            out[i] = cum;
        }
        return out;
    }

    /**
     * Returns min(64, max(0, n)) longs with n folded into the starting state. Within one call, idx
     * counts down from count - 1 to 0, so the position a value is generated for runs in reverse.
     */
    public List<Long> generateHashes(int n) {
        int h = seed ^ n, ctr = 0x259633ef ^ Integer.reverseBytes(h);
        List<Long> out = new ArrayList<>();
        int count = Math.min(64, Math.max(0, n));
        for (int i = 0; i < count; i++) {
            int idx = (count - 1 - i);

            int r = h + (h + h) * 955;
            int t = Integer.reverse(r) ^ ctr ^ r * r;

            for (int j = 3; j > 0; j--) {
                int step = ctr * idx;
                int current = seed;
                r = r & 0x16e ^ (r | current) ^ step;
                ctr += (current + ctr) * 741;
            }

            h = r ^ (ctr - idx ^ (ctr + t) * 861);

            long lo = t & 0xFFFFFFFFL;
            long hi = (long) (Integer.rotateLeft(t, 8) ^ h ^ ctr) << 32;
            // Unlike the other generators, the low word here is t rather than mix; the high word
            // combines rotated t, h and ctr.
            out.add(lo ^ hi);
        }
        return out;
    }

    /**
     * Returns min(64, max(0, n)) longs with n folded into the starting state. Each step applies
     * two conditional rounds to h. It then chooses between two mix updates, comparing h rotated by
     * seed's low 5 bits against the loop index as a signed int.
     */
    public List<Long> generateSequence(int n) {
        int h = seed ^ n;
        int reversed = Integer.reverseBytes(h);
        int mix = 630600462;
        int ctr = reversed ^ 0x2596330e;
        List<Long> out = new ArrayList<>();
        int count = Math.min(64, Math.max(0, n));
        for (int i = 0; i < count; i++) {
            int r = h + (h ^ h);
            h = r ^ r >> (r & 0x1f);
            int t = mix ^ h;

            for (int j = 0; j < 2; j++) {
                if (Integer.rotateRight(t, t & 0x1f) != ctr) {
                    h -= (h >> (h & 0x1f)) - Integer.rotateLeft(t, i & 0x1f);
                } else {
                    h += h + ctr;
                }
            }

            if (Integer.rotateLeft(h, seed & 0x1f) > i) {
                ctr += ctr - ctr ^ ((h | ctr) ^ h & 0x33a);
                mix = t + ((seed + ctr) * 475 ^ (Integer.bitCount(i) ^ t));
            } else {
                mix = t & 0x334 ^ (t | t);
            }

            // Packs (rotated mix + ctr) ^ h into the high word and mix, masked to avoid sign
            // extension, into the low word.
            out.add(((long) (Integer.rotateLeft(mix, 13) + ctr ^ h) << 32) ^ (mix & 0xFFFFFFFFL));
        }
        return out;
    }

    /**
     * Hashes up to the first 64 characters of s from last to first, starting from p ^ seed. Each
     * character sets the shift that builds r from mix and is OR-ed into the h update. A null s is
     * treated as "".
     */
    public int hashChars(String s, int p) {
        int h = p ^ seed;
        int reversed = Integer.reverseBytes(h);
        int mix = 630601256;
        int ctr = reversed ^ 0x25963628;
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        for (int i = 0; i < len; i++) {
            char c = s.charAt(len - 1 - i);
            int r = mix << (c & 0x1f);
            for (int j = 0; j < 3; j++) {
                // Compares the rotated r against the loop counter j, so the ctr branch runs only
                // when that value is exactly 0, 1 or 2.
                if (Integer.rotateLeft(r, ctr & 0x1f) != j) {
                    r ^= r - ctr - r * r;
                } else {
                    ctr -= h + h;
                }
            }
            h -= ((c | r) ^ r & 0x3b1) - (Integer.reverseBytes(r) ^ h);
            mix = r + r + ((seed | h) ^ h & 0x348);
        }
        return Integer.rotateLeft(mix, 21) - ctr ^ h;
    }

    /**
     * Scales each of up to 32 doubles by a factor in 1..128 and divides by |h| + 1, as in
     * scaleDoubles. The low 5 bits of each value's IEEE-754 representation choose the rotation
     * applied to the constant, so two equal doubles at different positions can still scale
     * differently through the carried h.
     */
    public double[] mapDoubles(double[] arr) {
        int h = Integer.reverseBytes(seed) ^ 0x259634be;
        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        double[] out = new double[len];
        for (int i = 0; i < len; i++) {
            double d = arr[i];
            // The cast to int keeps only the low 32 bits of the double's bit pattern. For many
            // round values, such as 1.0, those bits are all zero.
            int bits = (int) Double.doubleToLongBits(d);
            int t = seed * h;
            int shift = bits & 0x1f;
            int ctr = t + Integer.rotateLeft(630600894, shift);
            h = 1261201788 + h * ctr;
            for (int j = 0; j < 4; j++) {
                ctr ^= Integer.rotateLeft(630600894, shift) + (h - h);
                h += 630600894 >>> (seed & 0x1f);
            }
            out[i] = d * (((Integer.rotateLeft(630600894, 31) - h ^ ctr) & 0x7f) + 1.0) / (Math.abs((double) h) + 1.0);
        }
        return out;
    }

    /**
     * Hashes up to 16 by 16 cells of a possibly jagged matrix, skipping null rows. h and ctr carry
     * across cells, while mix is reset after each cell from seed and ctr.
     */
    public long hashGrid(int[][] M) {
        int h = seed;
        int bits = Integer.bitCount(h);
        int mix = 630600936;
        int ctr = bits ^ 0x259634e8;
        int rows = (M == null) ? 0 : Math.min(M.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = M[r];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                int val = M[r][c];
                for (int i = 4; i > 0; i--) {
                    // ctr - ctr is always 0, so this branch runs only while mix is negative;
                    // otherwise h is updated with the round number.
                    if (ctr - ctr > mix) {
                        mix ^= Integer.reverse(mix);
                    } else {
                        h = h & 0x304 ^ (h | i) ^ seed + ctr;
                    }
                }
                int t = h - (ctr ^ h ^ (Integer.reverse(ctr) ^ h));
                h = t + ((ctr << (t & 0x1f)) - (ctr + t) * 849);
                mix = (seed + ctr) * 635;
            }
        }
        long lo = mix & 0xFFFFFFFFL;
        long hi = (long) (Integer.rotateLeft(mix, 24) ^ h ^ ctr) << 32;
        return hi ^ lo;
    }

    /**
     * Walks up to 32 elements from last to first and appends each one, XORed with the current ctr,
     * to one of six buckets. Buckets are keyed 0..5 and appear in the map in order of first use,
     * so stored items are not the original values. A null array gives an empty map.
     */
    public Map<Integer, List<Integer>> bucketByHash(int[] arr) {
        int h = seed;
        int reversed = Integer.reverse(h);
        int mix = 630600444;
        int ctr = reversed ^ 0x259632fc;
        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            int V = arr[len - 1 - i];
            int shift = mix & 0x1f;
            Integer.rotateLeft(mix, shift);
            Integer.reverse(h);
            Integer.rotateRight(h, shift);
            Integer.reverseBytes(seed);
            for (int j = 0; j < 4; j++) mix = (seed + ctr) * 261;
            h = ctr * ctr;
            int hShift = h & 0x1f;
            int t = ctr + (Integer.rotateRight(mix, hShift) - ((h | ctr) ^ h & 0x39c));
            ctr = t - ((t + t) * 665 - Integer.rotateRight(h, hShift)) - (mix + V) * 431;
            // Masking with 0x7fffffff clears the sign bit, so res is non-negative and res % 6 is
            // always in 0..5.
            int res = (Integer.rotateLeft(mix, 27) - ctr ^ h) & 0x7fffffff;
            int bucket = (res % 6);
            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                map.put(bucket, list);
            }
            int item = (V ^ ctr);
            list.add(item);
        }
        return map;
    }

    /**
     * Same counting scheme as countOccurrences, with its own constants and mixing. Keys are the
     * trimmed string (null becomes "") plus a hex suffix "0".."1f", and counts start at 1 and grow
     * by one per repeat of the derived key.
     */
    public Map<String, Integer> countStrings(String[] arr) {
        int h = seed;
        int bits = Integer.bitCount(h);
        int mix = 630601355;
        int ctr = bits ^ 0x2596368b;
        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> m = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            String s = arr[i];
            int hh = (s == null) ? 0 : s.hashCode();
            int r = (h + h) * 163 ^ ((ctr | h) ^ ctr & 0x1c8);
            int shift = ctr & 0x1f;
            int t = mix - Integer.rotateRight(mix, shift) ^ seed ^ (Integer.bitCount(0) ^ r) - (ctr + ctr) * 663;
            int u = r * hh ^ (t + t) * 611;
            int current = seed;
            // u ^ u is 0, so this reduces to u + ((t | seed) ^ (t & 0xa2)).
            h = u ^ (u ^ u) + ((t | current) ^ t & 0xa2);
            mix = (t << (h & 0x1f)) - (current + ctr);
            Integer.rotateLeft(mix, shift);
            for (int j = 0; j < 3; j++) ctr += ctr - ctr;
            String key = (s == null ? "" : s.trim())
                    + Integer.toHexString((Integer.rotateLeft(mix, 15) + ctr ^ h) & 0x1f);
            Integer prev = m.get(key);
            m.put(key, (prev == null) ? 1 : prev + 1);
        }
        return m;
    }

    /**
     * Walks up to 32 elements in forward order and appends each, XORed with the current ctr, to
     * one of 16 buckets keyed 0..15. Each element's low 5 bits also choose the shift in the first
     * comparison.
     */
    public Map<Integer, List<Integer>> bucketInts(int[] arr) {
        int h = seed;
        int bits = Integer.bitCount(h);
        int mix = 630601055;
        int ctr = bits ^ 0x2596355f;
        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            int Vvalue = arr[i];
            int shift = Vvalue & 0x1f;
            if (mix >>> shift <= h) {
                int rotated = Integer.rotateRight(ctr, shift);
                h = rotated - (rotated - rotated + (ctr >> (ctr & 0x1f)));
            } else {
                mix += h - Vvalue;
            }
            int t = h ^ ctr + ctr;
            ctr -= mix ^ ctr;
            h = t + seed * t - mix;
            for (int j = 0; j < 3; j++) {
                h = (h ^ (mix >> (mix & 0x1f)) + (h + mix)) - (Integer.rotateRight(ctr, j & 0x1f) ^ mix - seed);
            }
            // Clearing the sign bit keeps res non-negative, so res % 16 is in 0..15 and equals res
            // & 15.
            int res = (Integer.rotateLeft(mix, 29) - ctr ^ h) & 0x7fffffff;
            int bucket = (res % 16);
            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                map.put(bucket, list);
            }
            int item = (Vvalue ^ ctr);
            list.add(item);
        }
        return map;
    }

    /**
     * Splits the first 64 characters of s after reversing them, so the pieces, joined in order,
     * spell that prefix backwards: "abc" could come back as ["cb", "a"]. A piece ends when two
     * middle bits of a mixed value are zero. Empty pieces never occur, and a null s gives an empty
     * array.
     */
    public String[] splitString(String s) {
        int h = seed;
        int reversed = Integer.reverse(h);
        int mix = 630600775;
        int ctr = reversed ^ 0x25963447;
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = s.charAt(len - 1 - i);
            int both = h | h;
            int t = mix ^ ((h & 0xb2 ^ both) == mix ? Integer.rotateRight(ctr, mix & 0x1f) : h ^ mix) ^ (both ^ h & 0x349);
            mix = t & 0x1a8 ^ (t | c) ^ (Integer.reverse(c) ^ ctr);
            ctr += Integer.highestOneBit(h) ^ h;
            // Each round sets h to Integer.reverseBytes(seed) ^ h ^ h, which is
            // Integer.reverseBytes(seed). So after the loop h no longer depends on earlier
            // characters.
            for (int j = 0; j < 3; j++) h ^= Integer.reverseBytes(seed) ^ h;
            // & 6 keeps bits 1 and 2 only, so res is 0, 2, 4 or 6; about one state in four closes
            // a piece.
            int res = (Integer.rotateLeft(mix, 13) + ctr ^ h) & 6;
            sb.append(c);
            if (res == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Mixes two ints with no loops. a is used beyond a ^ b (through highestOneBit(a) and w - a),
     * so swapping the arguments can change the result. A 2-bit selector chooses the final update.
     */
    public int mixPair(int a, int b) {
        int h = b ^ a ^ seed;
        int ctr = Integer.reverse(h) ^ 0x2596366a;
        int r = 630601322 - (h - ctr);
        int t = ctr - Integer.rotateLeft(h, seed & 0x1f);
        int u = (seed | r) ^ r & 0x2bd;
        int w = r - (t ^ Integer.highestOneBit(a) ^ u);
        int mixed = w - a ^ ((w | w) ^ w & 0x3ad);
        int out = w + (h * mixed - (Integer.bitCount(h) ^ mixed));
        int sel = (Integer.bitCount(h) ^ mixed) & 3;
        if (sel == 0) {
            h ^= mixed ^ out;
        } else if (sel == 1) {
            out = mixed * seed;
        } else {
            // Here sel is 2 or 3, because 0 and 1 were handled above. sel 3 adds mixed - out, and
            // sel 2 adds the shifted-mixed expression.
            mixed += sel != 2 ? mixed - out : mixed >> (out & 0x1f) ^ ((h | mixed) ^ h & 0x35e);
        }
        return mixed ^ (h ^ Integer.rotateLeft(out, 21));
    }

    /**
     * Rewrites keys as prefix + key + hex, like prefixMapKeys, but the suffix depends only on the
     * running state and the number of entries already seen, not on the key's text. Null handling,
     * ordering and collision behaviour match prefixMapKeys.
     */
    public Map<String, String> prefixMapKeysMixed(Map<String, String> src, String prefix) {
        int h = seed;
        int bits = Integer.bitCount(h);
        int mix = 630600670;
        int ctr = bits ^ 0x259633de;
        Map<String, String> out = new LinkedHashMap<>();
        if (src == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> e : src.entrySet()) {
            String k1 = String.valueOf(e.getKey());
            int r = h + (Integer.reverseBytes(h) ^ h);
            for (int j = 0; j < 3; j++) r = r + mix ^ (ctr ^ mix);
            int t = ((mix | ctr) ^ mix & 0x20c) + (ctr - mix);
            h = r + ((ctr | r) ^ ctr & 0x38 ^ ctr + t);
            mix = (h + t) * 77 - (h ^ ctr) + t;
            ctr += mix ^ mix;
            String k2 = Integer.toHexString(Integer.rotateLeft(mix, 25) ^ h ^ ctr);
            out.put(prefix + k1 + k2, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Mixes one int in two conditional rounds, then folds in x again through p = constant * x, so
     * x reaches the result both through h and directly.
     */
    public int mixSingle(int x) {
        int h = x ^ seed;
        int ctr = Integer.bitCount(h) ^ 0x2596360f;
        for (int i = 0; i < 2; i++) {
            // A signed comparison against a fixed negative threshold: only h values at or below it
            // take the ctr path.
            if (-1740447486 < h) {
                h -= (seed ^ ctr) - (ctr >>> (h & 0x1f));
            } else {
                ctr ^= Integer.rotateLeft(h, seed & 0x1f);
            }
        }
        int p = 630601231 * x;
        int r = h + (h + x);
        // Taken only when p XORed with r's lowest set bit equals the constant exactly; otherwise p
        // becomes seed, since seed ^ p ^ p = seed.
        if ((Integer.lowestOneBit(r) ^ p) == 630601231) {
            r += x + p;
        } else {
            p ^= seed ^ p;
        }
        return Integer.rotateLeft(Integer.reverseBytes(630601231) ^ p, 7) - p ^ r;
    }

    /**
     * b reaches the result only through the bit count of a ^ b ^ seed (0..32), while a also feeds
     * r directly. When the loop's test holds, r is rebuilt from seed and h alone.
     */
    public int combinePair(int a, int b) {
        int h = Integer.bitCount(b ^ a ^ seed) ^ 0x259632e1;
        int ctr = (630600417 + h) * 823 - ((h | 0x259632e1) ^ h & 0x330);
        int r = 0x259632e1 ^ 630600417 - ctr + (a + 630600417) * 699;
        int t = r >> (r & 0x1f) ^ ctr;
        for (int j = 0; j < 1; j++) {
            if (r * r != 26) {
                r = (seed + h) * 797;
            } else {
                t ^= (h + h) * 653;
            }
        }
        return Integer.rotateLeft(r, 12) - h ^ t;
    }

    /**
     * Depends on a and b only through a ^ b ^ seed, because every later value comes from h,
     * constants or seed. So mixWithSeed(a, b) equals mixWithSeed(b, a), and (5, 0) gives the same
     * result as (4, 1).
     */
    public int mixWithSeed(int a, int b) {
        int h = b ^ a ^ seed;
        int reversed = Integer.reverse(h);
        int mix = 630601302;
        int ctr = reversed ^ 0x25963656;
        int r = ctr ^ ctr - 630601302;
        Integer.lowestOneBit(a);
        Integer.rotateLeft(r, seed & 0x1f);
        // Three rounds of mix ^= r + mix; r is fixed here, so the result comes from ctr, which
        // comes from h.
        for (int j = 0; j < 3; j++) mix ^= r + mix;
        int rotated = Integer.rotateLeft(mix, seed & 0x1f);
        return rotated ^ (rotated >>> (rotated & 0x1f) ^ ((mix | rotated) ^ mix & 0x115))
                ^ (h ^ Integer.rotateLeft(mix, 16));
    }
}
