/*
 * Provides a set of deterministic integer mixers that reduce strings, int and long arrays, small
 * matrices and string maps to hashes, per-element mixed values, bucket tallies, groupings,
 * character splits or re-keyed maps. Each method starts a few local int registers from seed and
 * fixed constants, then walks a bounded part of its input: 64 characters, 32 elements or a 16×16
 * block. Every item updates the registers, and the method folds them into its result. No method
 * writes a field, so a result depends on the arguments and on seed at call time. Null strings,
 * arrays and maps are treated as empty.
 */
package app.hash38;

import app.hash108.HashMixer11;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Every new instance starts with the same seed and salt, so two fresh instances give identical
 * results until one instance's seed is reassigned.
 */
public final class HashMixer9 {
    /**
     * Public and mutable, and read by every method on each call, often several times per step.
     * Assigning a new value between calls changes every later result. With the default 681221,
     * seed & 0x1f is 5, which is the shift or rotate distance many methods take from it.
     */
    public int seed = 681221;
    /**
     * Set once in the constructor. hashStringWithSeed declares a parameter with the same name,
     * which hides this field inside that method.
     */
    public final long salt;

    public HashMixer9() {
        salt = 788582827L;
    }

    /**
     * Hashes at most the first 64 characters of s and folds mod into the starting value, so the
     * same string under two mod values hashes differently. A null or empty s skips the loop, and
     * the result then depends only on mod and seed.
     */
    public int mixStringHash(String s, int mod) {
        int h = mod ^ seed;
        int reversed = Integer.reverse(h);
        int tag = 788583078;
        int u = reversed ^ 0x2f00d2a6;
        if (s == null) {
            s = "";
        }

        int len = Math.min(s.length(), 64);
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(i);
            // Only the low five bits of tag pick the rotation. On the first character tag is
            // 788583078, whose low five bits are 6, so d is h rotated right by 6.
            int d = Integer.rotateRight(h, tag & 0x1f);
            for (int r = 0; r < 3; r++) {
                // d - d cancels, so each pass sets d to h - seed. All three passes then apply u -=
                // u * d with that same d.
                d = d - d + (h - seed);
                u -= u * d;
            }
            // * binds tighter than +, so ch + u is scaled by 817 before the XOR term is added. All
            // int arithmetic here wraps silently on overflow.
            h += (ch + u) * 817 + (Integer.reverseBytes(h) ^ u);
            for (int r = 0; r < 4; r++) {
                // Each pass tests the pair as left by the previous pass, because either branch
                // changes h or u.
                if (u - seed == h)
                    h -= (seed + d) * 443;
                else
                    u += u * h;
            }
            // Because + binds tighter than ^, u + (seed + d) is computed first and then XORed with
            // the whole parenthesised term.
            u = u + (seed + d) ^ (d ^ h ^ (Integer.bitCount(d) ^ h));
            tag = d ^ Integer.rotateLeft(u, u & 0x1f) - (d >> (seed & 0x1f));
        }

        return Integer.rotateLeft(tag, 19) ^ h ^ u;
    }

    /**
     * Cuts the first 64 characters into consecutive pieces, with boundaries set by the mixing
     * state rather than by any delimiter. Joining the pieces in order gives back that prefix. A
     * null or empty s yields an empty array.
     */
    public String[] splitTokens(String s) {
        int k = seed;
        int bits = Integer.bitCount(k);
        int w = 788583194;
        int mod = bits ^ 0x2f00d31a;
        if (s == null) {
            s = "";
        }

        int len = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < len; i++) {
            char ch = s.charAt(i);

            // k carries every earlier character, so whether a given character ends a piece depends
            // on everything before it.
            k ^= k - ch + (seed + mod);
            int next = w + (mod - w ^ (Integer.bitCount(mod) ^ k));
            if (next - ch < ch) {
                k ^= mod ^ seed;
                // & binds tighter than ^, so k & 0x1c8 is taken before it is XORed with (seed |
                // k).
                mod = next + seed - ((seed | k) ^ k & 0x1c8);
            } else {
                mod ^= Integer.rotateLeft(k, mod & 0x1f) - seed * k;
            }
            // << binds tighter than ^, so only k is shifted. With the default seed the shift is 5.
            w = next ^ k << (seed & 0x1f);
            cur.append(ch);

            // A piece closes whenever the low bit of the mix is 0. The character is appended
            // before this test, so no piece is empty, and a piece can be a single character.
            if (((Integer.rotateLeft(w, 13) + mod ^ k) & 1) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        // Keeps the trailing characters that never reached a boundary; without this the end of the
        // prefix would be dropped.
        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[0]);
    }

    /**
     * Has the same contract as splitTokens but uses a different mix. A piece closes only when the
     * low two bits of the final mix are both zero, and the result is a List rather than an array.
     */
    public List<String> splitChunks(String s) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int h = 788583535;
        int g = bits ^ 0x2f00d46f;
        if (s == null) {
            s = "";
        }

        int len = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < len; i++) {
            char ch = s.charAt(i);
            // h >> (ch & 0x1f) is XORed with state - ch, and that combined value is added to h.
            h += h >> (ch & 0x1f) ^ state - ch;

            // & 3 keeps cut in 0..3, and each value has its own branch.
            int cut = ((state | seed) ^ state & 0x1e) & 3;
            if (cut == 0) {
                g -= (seed | state) ^ state & 0x2ee;
            } else if (cut == 1) {
                h = g << (g & 0x1f);
            } else if (cut == 2) {
                g -= h * state;
            } else {
                state += h + g;
            }

            state ^= (g - (g + h) * 709 | h) ^ h & 0x94 ^ ((h | ch) ^ h & 0x37);
            int xm = (h + state) * 733;
            for (int r = 0; r < 2; r++) {
                h = (state >>> (h & 0x1f)) + (seed + xm) * 351;
            }
            // state ^ state is 0, so g becomes bitCount(xm) ^ state.
            g = Integer.bitCount(xm) ^ state ^ (state ^ state);

            cur.append(ch);

            // Both low bits of the combined mix must be zero to end a piece here.
            if (((Integer.rotateLeft(h, 18) ^ state ^ g) & 3) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Splits the prefix read from its last character backwards. For input "abc", the characters
     * are appended in the order c, b, a. A piece closes when the low three bits of the mix are
     * zero.
     */
    public List<String> splitChunksReversed(String s) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int h = 788583571;
        int g = swapped ^ 0x2f00d493;
        if (s == null) {
            s = "";
        }

        int len = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < len; i++) {
            // The string is truncated before it is reversed. For a 70-character input, len is 64,
            // so the first character read is at index 63, not 69.
            char ch = s.charAt(len - 1 - i);
            int t;
            // (h + seed) * 599 equals h only for particular values of h under wrapping
            // multiplication, so the else branch is the usual path.
            if ((h + seed) * 599 == h) {
                g -= state * ch + (Integer.reverseBytes(g) ^ g);
                t = h + ((Integer.reverse(seed) ^ h) + (g - g));
            } else {
                t = g - seed - (g - state);
            }

            // >>> binds tighter than ^, so g is shifted by ch's low five bits before being XORed
            // with state and t.
            int u = t - (state ^ t ^ g >>> (ch & 0x1f));
            for (int r = 0; r < 4; r++) {
                state ^= (Integer.reverse(seed) ^ state) - (u ^ g);
                u ^= state + g;
            }

            int w = u + (u * state - (state >> (u & 0x1f)));
            h = w - state * w;
            state -= (state >>> (seed & 0x1f)) - (Integer.highestOneBit(h) ^ g);

            cur.append(ch);

            // A piece closes when the low three bits of the mix are zero.
            if (((Integer.rotateLeft(h, 14) - g ^ state) & 7) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Tallies weighted hits into six buckets, one hit per character of the 64-character prefix
     * read backwards. Each hit adds 1 to 4, so the bucket total lies between len and 4·len.
     */
    public int[] bucketCounts6(String s) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int h = 788583808;
        int g = reversed ^ 0x2f00d580;
        if (s == null) {
            s = "";
        }

        int len = Math.min(s.length(), 64);
        int[] buckets = new int[6];

        for (int i = 0; i < len; i++) {
            char ch = s.charAt(len - 1 - i);
            h -= (state + ch) * 647 ^ g - ch;
            int t = h ^ seed;
            state = (t ^ t >> (h & 0x1f)) + g * g;

            int u;
            // g >> (g & 0x1f) equals g only when g's low five bits are zero (a shift by 0) or g is
            // -1. Only then does the else branch run.
            if (g >> (g & 0x1f) != g) {
                state = (state + ch) * 91;
                u = Integer.lowestOneBit(g) ^ state;
            } else {
                u = (seed | h) ^ h & 0x2c2 ^ (ch + g) * 987;
            }

            g = u ^ g;
            // Masking with 0x7fffffff clears the sign bit so the remainder is never negative. For
            // example, idx 13 lands in bucket 13 % 6 = 1.
            int idx = (Integer.rotateLeft(h, 5) ^ state ^ g) & 0x7fffffff;
            // (g & 3) + 1 weights the hit from 1 to 4. A g ending in binary 10 adds 3.
            buckets[idx % buckets.length] += (g & 3) + 1;
        }
        return buckets;
    }

    /**
     * Emits exactly one output character per input character, for up to 64 characters, so the
     * digest length equals the length of the prefix. A null or empty s gives "".
     */
    public String digestString(String s) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int h = 788583394;
        int g = bits ^ 0x2f00d3e2;
        if (s == null) {
            s = "";
        }

        int len = Math.min(s.length(), 64);
        StringBuilder out = new StringBuilder();

        for (int i = 0; i < len; i++) {
            char ch = s.charAt(i);
            int t;
            // The comparison is signed, so any negative h ^ ch takes the first branch.
            if ((h ^ ch) < ch) {
                t = state + (g - state);
                g ^= g + h + (h + h);
            } else {
                t = g - g - seed * g;
            }

            int u = g + (seed ^ t);
            h += Integer.rotateLeft(h, u & 0x1f) - Integer.rotateRight(u, h & 0x1f);
            g = (t + seed) * 837 + (u ^ seed);
            // - binds tighter than ^, so state is t XORed with (rotated h minus g >>> (g & 0x1f)).
            state = t ^ Integer.rotateLeft(h, seed & 0x1f) - (g >>> (g & 0x1f));

            for (int r = 0; r < 2; r++) {
                state -= g >> (g & 0x1f);
                g += Integer.bitCount(state) ^ state;
            }

            // printable character in the range 32..95
            char c = (char) (((Integer.rotateLeft(h, 16) + g ^ state) & 0x3f) + 32);
            // Each output character depends on every earlier input character through h, g and
            // state, not only on the current one.
            out.append(c);
        }

        return out.toString();
    }

    /**
     * Tallies weighted hits into thirteen buckets, reading the 64-character prefix backwards. Each
     * hit adds 1 to 4.
     */
    public int[] bucketCounts13(String s) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int h = 788583326;
        int g = bits ^ 0x2f00d39e;
        if (s == null) {
            s = "";
        }

        int len = Math.min(s.length(), 64);
        int[] buckets = new int[13];

        for (int i = 0; i < len; i++) {
            char ch = s.charAt(len - 1 - i);
            Integer.rotateLeft(state, h & 0x1f);

            for (int r = 0; r < 3; r++) {
                h -= (h + state) * 601 - (state ^ h);
            }

            // + binds tighter than ^, so t is g XORed with the sum h + seed + ch.
            int t = g ^ h + seed + ch;
            g = t + (t + t);
            h += (Integer.highestOneBit(seed) ^ state) - (Integer.bitCount(h) ^ g);

            // & 3 keeps mod in 0..3, picking one branch per character.
            int mod = (Integer.reverseBytes(seed) ^ h) & 3;
            if (mod == 0) {
                h = g << (state & 0x1f);
            } else if (mod == 1) {
                g += g + h - (seed + state);
            } else if (mod == 2) {
                state -= h * g + (h - g);
            } else if (mod == 3) {
                g -= state + h;
            } else {
                h ^= state - g;
            }

            // Masking with 0x7fffffff keeps idx non-negative before % 13, so the index is always
            // 0..12.
            int idx = (Integer.rotateLeft(h, 2) ^ state ^ g) & 0x7fffffff;
            buckets[idx % buckets.length] += (g & 3) + 1;
        }

        return buckets;
    }

    /**
     * Builds a new insertion-ordered map keyed by prefix + original key + a hex suffix from the
     * mix. Each value becomes String.valueOf(value), so a null value becomes "null". If two new
     * keys coincide, the later entry overwrites the earlier one and the result has fewer entries
     * than the input.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> in, String prefix) {
        int state = seed;
        Integer.bitCount(state);

        Map<String, String> out = new LinkedHashMap<>();
        // A null map returns an empty map before the prefix is defaulted. A null prefix then acts
        // as "".
        if (in == null) return out;
        if (prefix == null) prefix = "";

        int h = 788583256;
        for (Map.Entry<String, String> en : in.entrySet()) {
            // String.valueOf maps a null key to "null", so the hashCode call that follows always
            // has a String.
            String k = String.valueOf(en.getKey());
            int code = k.hashCode();

            int t = (h ^ state) + (h - h);
            int w = t - (t + h);
            // The test multiplies before comparing, under wrapping int arithmetic, so it decides
            // which of the two updates h receives for this entry.
            if ((state + code) * 499 != w) {
                h += w * seed + (h + h) * 827;
                Integer.rotateRight(h, code & 0x1f);
            } else {
                h = seed ^ w ^ (w + seed) * 371;
            }
            for (int r = 0; r < 3; r++) {
            }

            int u = Integer.rotateRight(h, seed & 0x1f) - code * h;
            // toHexString gives lowercase digits without leading zeros, 1 to 8 characters, with no
            // separator. Prefix "p", key "ab" and suffix "c" give "pabc", so different keys can
            // produce the same new key.
            String newKey = prefix + k + Integer.toHexString(Integer.rotateLeft(h, 3) - u ^ state);
            out.put(newKey, String.valueOf(en.getValue()));
        }
        return out;
    }

    /**
     * Hashes at most the top-left 16×16 cells. Null rows are skipped and rows may differ in
     * length. A null or empty matrix skips the loop, and the result then depends only on seed.
     */
    public long hashMatrix(int[][] m) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int h = 788583104;
        int g = bits ^ 0x2f00d2c0;

        int rows = (m == null) ? 0 : Math.min(m.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = m[r];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                int t = h ^ Integer.reverse(m[r][c]);
                // * binds before +, so h becomes t - (t² + 2g), with wrapping.
                h = t - (t * t + (g + g));

                int sel = (state + state) & 3;
                if (sel == 0) {
                    state -= Integer.rotateRight(g, seed & 0x1f);
                } else if (sel == 1) {
                    h -= g - g;
                } else if (sel == 2) {
                    g = (seed ^ h) ^ ((h + state) * 219);
                } else if (sel == 3) {
                    h = g ^ state;
                    h -= Integer.reverse(g) ^ g;
                } else {
                    g = (h << (g & 0x1f)) ^ (h - state);
                }

                // u is 2·state - h, and it feeds the highestOneBit term of the next state.
                int u = state + (state - h);
                int rot = Integer.rotateLeft(h, seed & 0x1f);
                state = (Integer.highestOneBit(u) ^ g) + rot;
                g -= seed + g;
            }
        }

        int out = Integer.rotateLeft(h, 23) + g ^ state;
        // Places out in the high 32 bits and h in the low 32. The (long) cast comes before << 32,
        // because on an int a shift by 32 would leave the value unchanged. Masking h with
        // 0xFFFFFFFFL stops a negative h from sign-extending into the high half.
        return ((long) out << 32) ^ (h & 0xFFFFFFFFL);
    }

    /**
     * Groups up to the first 32 values into buckets 0..6 chosen by the evolving mix. Buckets with
     * no values get no key, and keys appear in order of first use. Each list keeps input order but
     * stores v ^ g rather than v.
     */
    public Map<Integer, List<Integer>> groupByBucket7(int[] a) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int h = 788583746;
        int g = reversed ^ 0x2f00d542;

        int n = (a == null) ? 0 : Math.min(a.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            int v = a[i];
            // g and state carry over from earlier elements, so an element's bucket depends on
            // every value before it.
            int t = g * state;
            state += (h ^ t) + Integer.rotateRight(t, h & 0x1f);
            g = t + (t - seed) + state - (h + v) * 743;
            for (int r = 0; r < 4; r++) {
                state += seed * g ^ ((g | state) ^ g & 0x274);
            }
            h ^= h * g ^ ((g | g) ^ g & 0x90);

            // Clearing the sign bit before % 7 keeps the bucket in 0..6.
            int bucket = ((Integer.rotateLeft(h, 16) ^ state ^ g) & 0x7fffffff) % 7;

            List<Integer> list = out.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                out.put(bucket, list);
            }
            // Stores the value XORed with the current g, so equal inputs at different positions
            // are usually stored differently.
            list.add(v ^ g);
        }
        return out;
    }

    /**
     * Counts up to the first 32 strings under keys formed by the trimmed text plus a
     * position-dependent hex suffix. Equal strings therefore share a count only when their
     * suffixes also match.
     */
    public Map<String, Integer> countStrings(String[] strings) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int h = 788583234;
        int g = reversed ^ 0x2f00d342;

        int n = (strings == null) ? 0 : Math.min(strings.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            String s2 = strings[i];
            if (s2 != null) s2.hashCode();

            // The four passes below feed state back into itself and into g, so each string's
            // suffix depends on how many strings came before it.
            h += h * state;
            for (int r = 0; r < 4; r++) {
                g += state + state;
                state += state + g ^ Integer.rotateLeft(h, h & 0x1f);
            }
            int t = g + h - (state - state);
            int u = t - (h ^ t);
            g = (u ^ u) - (seed + u) * 299;
            state = g - u;

            String str = strings[i];

            // A null element counts as "". The suffix is 0..31 in hex, one or two characters, so
            // 26 becomes "1a". "a1" + "f" and "a" + "1f" both give "a1f".
            String key = (str == null ? "" : str.trim()) + Integer.toHexString(
                    (Integer.rotateLeft(h, 4) - g ^ state) & 0x1f);
            Integer prev = counts.get(key);
            // The first occurrence of a key stores 1, and each later occurrence adds 1.
            counts.put(key, (prev == null) ? 1 : prev + 1);
        }
        return counts;
    }

    /**
     * Splits the 64-character prefix read backwards, closing a piece when the low bit of the mix
     * is 0. Joining the pieces gives the reversed prefix, and null or empty text gives an empty
     * array.
     */
    public String[] splitTokensAlt(String text) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int h = 788583065;
        int g = bits ^ 0x2f00d299;
        if (text == null) {
            text = "";
        }

        int len = Math.min(text.length(), 64);
        List<String> tokens = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int idx = 0; idx < len; idx++) {
            char c = text.charAt(len - 1 - idx);
            for (int r = 0; r < 4; r++) {
                // highestOneBit(h) ^ state is compared with the pass number r, so the branch can
                // differ from pass to pass.
                if ((Integer.highestOneBit(h) ^ state) == r) {
                    state -= g - state - (state - state);
                } else {
                    state += Integer.rotateLeft(state, r & 0x1f);
                }
            }
            // & binds before ^, so it is g & 0x255 that is XORed with (seed | g).
            state -= ((seed | g) ^ g & 0x255) + (g + state);
            int shift = state & 0x1f;
            int t = g - (g >> shift);
            h -= (t ^ c) + ((state | t) ^ state & 0x183);
            g = t + (Integer.highestOneBit(c) ^ h);

            // (state + c) & 3 selects one of four updates for this character.
            int mod = (state + c) & 3;
            if (mod == 0) {
                state ^= Integer.rotateLeft(state, shift) + (seed + g);
            } else if (mod == 1) {
                state -= (h + g) * 507;
            } else if (mod == 2) {
                h ^= g * h + (h - h);
            } else {
                state = g - seed;
            }
            cur.append(c);
            // - binds before ^, so the test reads the low bit of (rotated h minus g) XOR state.
            if (((Integer.rotateLeft(h, 15) - g ^ state) & 1) == 0) {
                tokens.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) tokens.add(cur.toString());
        return tokens.toArray(new String[0]);
    }

    /**
     * Passes x through scrambleInt of a HashMixer11 built anew on each call, then mixes the result
     * with seed over fixed rounds into one int.
     */
    public int mixInt(int x) {
        HashMixer11 m11 = new HashMixer11();
        int y = m11.scrambleInt(x);
        int acc = seed ^ y;
        int big = 0x2f00d4ca ^ Integer.reverse(acc);
        int sham = acc - seed - (Integer.highestOneBit(y) ^ acc);

        // round goes 2 then 1. In the else branch, sham is shifted right by 2 and then by 1.
        for (int round = 2; round > 0; round--) {
            int step;
            // The comparison is signed, so every negative rotation takes the first branch.
            if (Integer.rotateLeft(acc, sham & 0x1f) <= 12) {
                sham = Integer.rotateRight(acc, seed & 0x1f);
                step = acc * acc;
            } else {
                step = Integer.rotateLeft(acc, seed & 0x1f) - (sham >>> (round & 0x1f));
            }
            sham -= step;
        }
        int mixed = sham - ((y | big) ^ big & 0xb2 ^ sham + big);
        for (int i = 0; i < 4; i++) {
            // Under wrapping arithmetic this holds when big ≤ 0 and the sum does not fall below
            // Integer.MIN_VALUE, or when big > 0 and the sum wraps past Integer.MAX_VALUE.
            if ((acc + big) <= acc) {
                big += mixed ^ acc;
            } else {
                acc += (acc | mixed) ^ acc & 0x5d;
            }
        }
        int t = big - ((mixed | seed) ^ mixed & 0x3e2);

        // - and + bind tighter than ^, so the result is (rotR(t) - rotL(acc)) ^ acc ^ (rotL(mixed,
        // 23) + t).
        return Integer.rotateRight(t, seed & 0x1f) - Integer.rotateLeft(acc, t & 0x1f) ^ acc
                ^ Integer.rotateLeft(mixed, 23) + t;
    }

    /**
     * out[i] is the wrapping long sum of the first i+1 per-element words, so each entry builds on
     * the one before. At most 32 elements are read, and a null array gives an empty result.
     */
    public long[] prefixSums(int[] a) {
        int state = seed;
        int h = 0x2f00d3b3 ^ Integer.reverseBytes(state);

        int m = (a == null) ? 0 : Math.min(a.length, 32);
        long[] out = new long[m];

        long runningOut = 0L;
        for (int i = 0; i < m; i++) {
            int v = a[i];
            Integer.reverseBytes(state);
            int t = ((h + h) * 19 ^ Integer.rotateRight(state, v & 0x1f))
                    + ((Integer.reverseBytes(state) ^ state) - Integer.rotateLeft(h, seed & 0x1f));

            for (int r = 0; r < 1; r++) {
                t = Integer.rotateLeft(h, h & 0x1f);
                h = state >> (t & 0x1f);
            }

            state += v ^ h;
            // Each element's word holds t as an unsigned low half and a second mix in the high
            // half. The cast to long before << 32 keeps the shift from being taken mod 32.
            runningOut += (t & 0xffffffffL) ^ ((long) (Integer.rotateLeft(t, 15) ^ state ^ h) << 32);
            out[i] = runningOut;
        }
        return out;
    }

    /**
     * Returns one mixed int for each of up to 32 inputs. h, g and state carry across elements, so
     * each output depends on every earlier input.
     */
    public int[] mixArray(int[] in) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int h = 788583409;
        int g = swapped ^ 0x2f00d3f1;

        int n = (in == null) ? 0 : Math.min(in.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = in[i];

            state ^= Integer.reverseBytes(h);
            int t = g - (v * h + (g - h));
            h ^= t * t + (h + h) * 657;
            // >> binds before ^, so h is shifted by seed's low five bits and then XORed with t.
            int u = t ^ h >> (seed & 0x1f);
            Integer.lowestOneBit(u);

            for (int r = 0; r < 2; r++) {
                h -= Integer.rotateLeft(h, h & 0x1f);
            }
            for (int r = 0; r < 3; r++) {
                // * binds before ^, so the rotated state is XORed with (seed + u) * 61 and the
                // result subtracted from h.
                h -= Integer.rotateLeft(state, state & 0x1f) ^ (seed + u) * 61;
                u ^= Integer.rotateLeft(u, u & 0x1f) + (seed + h);
            }

            g = u + ((seed ^ state) + (h - u));
            // Combines three registers so that a change in any of them reaches the output.
            out[i] = Integer.rotateLeft(h, 31) ^ state ^ g;
        }
        return out;
    }

    /**
     * Hashes up to the first 32 longs into one long, with h as the low half and a second mix as
     * the high half.
     */
    public long hashLongs(long[] arr) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int h = 788583455;
        int g = reversed ^ 0x2f00d41f;
        int size = (arr == null) ? 0 : Math.min(arr.length, 32);

        for (int idx = 0; idx < size; idx++) {
            long v = arr[idx];
            // Folds the long the same way Long.hashCode does. 0x0000000100000002 and
            // 0x0000000200000001 both fold to 3.
            int mix32 = (int) (v ^ (v >>> 32));
            int tmp = g + ((Integer.lowestOneBit(g) ^ h) - g * state);

            // * binds tighter than &, so mod is the low two bits of tmp * h. The value 2 or 3
            // takes the last branch.
            int mod = tmp * h & 0x3;

            if (mod == 0) {
                h -= tmp ^ mix32;
            } else if (mod == 1) {
                state = h - mix32;
            } else {
                tmp += Integer.rotateLeft(h, mix32 & 0x1f);
            }

            for (int i = 0; i < 2; i++) {
                state ^= (h >> (seed & 0x1f)) - (h + tmp);
            }
            // + binds before ^, so h becomes tmp ^ state ^ (mix32 + h).
            h ^= tmp ^ state ^ mix32 + h;
            g = h - state ^ (h ^ state);
        }

        // Places the mixed word in the high 32 bits and h, masked against sign extension, in the
        // low 32.
        return ((long) (Integer.rotateLeft(h, 27)
                + g ^ state) << 32)
                ^ (h & 0xFFFFFFFFL);
    }

    /**
     * Despite its name, returns the mixed tier values in sorted order, not the input ints, and
     * only reads the array it is given. At most 32 elements are used, and null gives an empty
     * array.
     */
    public int[] sortInts(int[] a, boolean descending) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int h = 788583808;
        int g = swapped ^ 0x2f00d580;

        int n = (a == null) ? 0 : Math.min(a.length, 32);
        int[] tiers = new int[n];

        for (int i = 0; i < n; i++) {
            int x = a[i];

            int t = g + (g + x + (h ^ g));
            int u = h + (state >>> (seed & 0x1f));
            state = u + t;
            h = u + (u + u);
            g = t + Integer.rotateRight(h, x & 0x1f);

            for (int r = 0; r < 3; r++) {
                state += g * seed + (seed ^ h);
                h -= g - h + (state >>> (h & 0x1f));
            }

            // Each tier depends on every earlier element through h, g and state.
            tiers[i] = Integer.rotateLeft(h, 15) ^ state ^ g;
        }

        // selection sort, largest first when descending
        for (int i = 0; i < n; i++) {
            // With a strict comparison, the earliest of equal values stays best. With n ≤ 32, the
            // nested loops make at most 496 comparisons.
            int best = i;
            for (int j = i + 1; j < n; j++) {
                boolean better = descending ? (tiers[j] > tiers[best]) : (tiers[j] < tiers[best]);
                if (better) best = j;
            }
            // The swap runs even when best equals i, which leaves the array unchanged.
            int tmp = tiers[i];
            tiers[i] = tiers[best];
            tiers[best] = tmp;
        }
        return tiers;
    }


    public long foldLongs(long[] v) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int h = 788582893;
        int g = bits ^ 0x2f00d1ed;
        int loops = (v == null) ? 0 : Math.min(v.length, 32);

        for (int i = 0; i < loops; i++) {
            long val = v[i];
            // + binds before ^, and the two state terms cancel, so state becomes seed ^ (g +
            // state) using the old state.
            state ^= seed ^ state ^ g + state;
            int t = h + (Integer.lowestOneBit(g) ^ state);
            // The cast binds before *, so the folded 32-bit value is multiplied by state.
            int u = (int) (val ^ (val >>> 32)) * state;
            h = t ^ u;
            for (int j = 0; j < 3; j++) {
                h = h - (h + h) - (state - g ^ (Integer.reverse(j) ^ state));
            }
            g ^= u + (h - g);
        }
        // Places the mix in the high half and h in the low half, with h masked against sign
        // extension.
        return ((long) (Integer.rotateLeft(h, 30) + g ^ state) << 32) ^ (h & 0xFFFFFFFFL);
    }

    /**
     * Returns one mixed int per input for up to 32 inputs. The registers carry over, so each
     * output depends on earlier elements.
     */
    public int[] mixInts(int[] arr) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int h = 788582876;
        int g = bits ^ 0x2f00d1dc;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = arr[i];

            for (int j = 0; j < 2; j++) {
                // XORing lowestOneBit(v) twice cancels, so this loop leaves state unchanged and
                // multiplies h by 4.
                state ^= Integer.lowestOneBit(v);
                h += h;
            }

            int t = g ^ (g ^ h);
            g = t ^ ((t | v) ^ t & 0x3e0) - (t + t) * 811;
            state = state ^ state - v ^ (g << (v & 0x1f)) - (g >>> (h & 0x1f));
            for (int j = 0; j < 2; j++) {
                h = h + state ^ g + g;
            }

            // Output mixes h rotated by 7 with state and g.
            out[i] = Integer.rotateLeft(h, 7) ^ state ^ g;
        }
        return out;
    }

    /**
     * Returns min(64, max(0, count)) longs. The unclamped count is XORed into the starting state,
     * so a negative count gives an empty list, and 100 gives 64 values started from seed ^ 100.
     */
    public List<Long> generateLongs(int count) {
        int s = seed ^ count;
        int b = 0x2f00d475 ^ Integer.bitCount(s);
        List<Long> out = new ArrayList<>();
        int total = Math.min(64, Math.max(0, count));

        for (int i = 0; i < total; i++) {
            int t = s ^ s << (seed & 0x1f);
            // b - (b + seed) sets b to -seed at the start of every inner loop, whatever b held
            // before.
            b -= b + seed;
            int r = Integer.reverse(seed) ^ t;
            for (int k = 3; k > 0; k--) {
                // k runs 3, 2, 1, and the signed comparison with k picks which of b and t changes
                // in each pass.
                if ((b + r) * 941 >= k) {
                    t += (b + t) * 695;
                } else {
                    b -= (r | t) ^ r & 0x337 ^ b + t;
                }
            }

            s = t - ((r + seed) * 805 + ((r | i) ^ r & 0x1a7));
            int w = r + (seed + b);
            // Places the mix in the high 32 bits and w, masked to its unsigned low word, in the
            // low 32.
            long fz = ((long) (Integer.rotateLeft(w, 28) + b ^ s) << 32) ^ (w & 0xFFFFFFFFL);
            out.add(fz);
        }
        return out;
    }

    /**
     * Produces the same count of longs as generateLongs but with a different mix. A fresh
     * three-slot array is filled for each value and then fed in order into c.
     */
    public List<Long> generateLongsAlt(int count) {
        int s = seed ^ count;
        int bits = Integer.bitCount(s);
        int w = 788582850;
        int c = bits ^ 0x2f00d1c2;

        List<Long> out = new ArrayList<>();
        int total = Math.min(64, Math.max(0, count));

        for (int i = 0; i < total; i++) {
            int[] q = new int[3];
            // k counts down from total - 1 to 0, so the shift and highestOneBit(k) depend on how
            // far the value is from the end of the list.
            int k = total - 1 - i;
            s ^= (w + s) * 933;
            int shift = k & 0x1f;
            q[0] = w << shift;
            q[1] = c >>> (w & 0x1f);
            q[2] = Integer.highestOneBit(seed) ^ s;

            for (int z = 0; z < q.length; z++) {
                c -= q[z] * c ^ Integer.rotateLeft(s, seed & 0x1f);
            }

            int sp = w ^ (s ^ c) - (w >> shift);
            if ((Integer.bitCount(s) ^ s) > c) {
                c -= (sp ^ sp) - s * k;
                s = (sp + s) * 865;
            } else {
                c += s + c - s * s;
            }

            w = (Integer.highestOneBit(k) ^ c) + (s + c);
            // Places the mix in the high half and w in the low half.
            long fz = ((long) (Integer.rotateLeft(w, 2) ^ s ^ c) << 32) ^ (w & 0xFFFFFFFFL);
            out.add(fz);
        }
        return out;
    }

    /**
     * Tallies weighted hits into ten buckets, reading the 64-character prefix backwards. Each hit
     * adds 1 to 4.
     */
    public int[] bucketCounts10(String s) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int h = 788582882;
        int g = swapped ^ 0x2f00d1e2;
        String str = (s == null ? "" : s);

        int len = Math.min(str.length(), 64);
        int[] buckets = new int[10];

        for (int i = 0; i < len; i++) {
            char c = str.charAt(len - 1 - i);

            h -= Integer.rotateLeft(h, h & 0x1f) ^ (g ^ h);
            g -= (state ^ state) + state * g;
            for (int k = 0; k < 4; k++) {
                int d = state - seed;
                // + binds tighter than ^, so h becomes (seed·g + (g << d)) ^ d.
                h = seed * g + (g << (d & 0x1f)) ^ d;
            }
            int t = state + ((seed | g) ^ g & 0xa3);
            for (int k = 0; k < 3; k++) {
                g ^= g + t;
                t ^= t - seed;
            }
            // - binds before ^, so state is t XORed with (g - c - (lowestOneBit(t) ^ t)).
            state = t ^ g - c - (Integer.lowestOneBit(t) ^ t);

            // Clearing the sign bit keeps the remainder in 0..9.
            int idx = (Integer.rotateLeft(h, 25) - g ^ state) & 0x7fffffff;
            buckets[idx % buckets.length] += (g & 3) + 1;
        }

        return buckets;
    }

    /**
     * Counts up to the first 32 trimmed strings, each tagged with a 0..1f hex suffix from the mix.
     * Unlike countStrings, each string's hashCode feeds the mix, so a string's suffix depends on
     * its own text as well as on the strings before it.
     */
    public Map<String, Integer> countTrimmedStrings(String[] strings) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int h = 788583616;
        int g = reversed ^ 0x2f00d4c0;

        int n = (strings == null) ? 0 : Math.min(strings.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            String item = strings[i];
            // A null element contributes hash 0 here and "" as text below.
            int code = (item == null) ? 0 : item.hashCode();

            int t = h + (state + g) * 853;
            int u = t ^ Integer.rotateRight(t, seed & 0x1f) + Integer.rotateRight(state, t & 0x1f);
            state = (state ^ state - state + Integer.rotateRight(state, u & 0x1f) | u) ^ u & 0x3a5;
            g -= code * u ^ Integer.rotateRight(g, g & 0x1f);
            h = u + (seed + state) * 41;

            String w = strings[i];
            w = (w == null) ? "" : w.trim();
            // The suffix is one or two hex characters, 0 to 1f.
            String bucketKey = w + Integer.toHexString((Integer.rotateLeft(h, 7) + g ^ state) & 0x1f);
            Integer prev = out.get(bucketKey);
            out.put(bucketKey, (prev == null) ? 1 : (prev + 1));
        }
        return out;
    }

    /**
     * Hashes at most the top-left 16×16 cells, skipping null rows. A null grid skips the loop, and
     * the result then depends only on seed.
     */
    public long hashMatrixAlt(int[][] grid) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int h = 788583407;
        int g = reversed ^ 0x2f00d3ef;

        int maxI = grid == null ? 0 : Math.min(grid.length, 16);
        for (int i = 0; i < maxI; i++) {
            int[] row = grid[i];
            if (row == null) continue;
            int maxJ = Math.min(row.length, 16);
            for (int j = 0; j < maxJ; j++) {
                int cell = grid[i][j];

                // Multiplication binds before ^, so three products and XOR terms are combined into
                // the new h.
                h = (g + cell) * 265 ^ (seed ^ state) ^ (h ^ (state + h) * 923);
                state -= (h | state) ^ h & 0x92 ^ (state + cell) * 529;

                for (int d = 3; d > 0; d--) {
                    // Under wrapping this is not the same as state > 0 when state + d passes
                    // Integer.MAX_VALUE.
                    if (state + d > d) {
                        state = state + h + (h ^ cell);
                    } else {
                        state ^= (state | g) ^ state & 0x2b0;
                    }
                }
                for (int u = 0; u < 3; u++) {
                    state -= Integer.rotateLeft(state, h & 0x1f);
                    g += (g + g) * 985;
                }
            }
        }

        // Builds the high word as rotated h minus g, XORed with state.
        int key = Integer.rotateLeft(h, 19);
        key -= g;
        key ^= state;

        // The cast to long comes before the shift, and h is masked so its sign does not reach the
        // high half.
        long high = (long) key << 32;
        long low = (long) h & 0xFFFFFFFFL;
        return high ^ low;
    }

    /**
     * Has the same contract as prefixMapKeys: an insertion-ordered copy with prefix + key + hex
     * suffix keys, null treated as "null", and later collisions overwriting earlier ones. The
     * suffix comes from a different mix that includes the key's hashCode.
     */
    public Map<String, String> prefixMapKeysAlt(Map<String, String> map, String prefix) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int h = 788583400;
        int g = bits ^ 0x2f00d3e8;

        Map<String, String> result = new LinkedHashMap<>();
        if (map == null) return result;
        String safePrefix = (prefix == null) ? "" : prefix;

        for (Map.Entry<String, String> entry : map.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int score = key.hashCode();

            int t = h - ((Integer.reverseBytes(state) ^ g) + Integer.rotateRight(h, state & 0x1f));
            for (int k = 0; k < 1; k++) {
                g = seed * state + (t + seed);
                state += Integer.reverseBytes(state) ^ g;
            }
            // - binds before ^, so the XOR term is (bitCount(score) ^ state) - seed * state.
            int u = g ^ (Integer.bitCount(score) ^ state) - seed * state;
            state -= score + u ^ (Integer.reverseBytes(t) ^ u);
            g = u - (state >>> (u & 0x1f));
            h = t - (g >>> (t & 0x1f));

            // The suffix is computed as (rotL(h, 25) - g) ^ state, because - binds before ^.
            String bigID = safePrefix + key + Integer.toHexString(Integer.rotateLeft(h, 25) - g ^ state);
            result.put(bigID, String.valueOf(entry.getValue()));
        }

        return result;
    }

    /**
     * Mixes one int with seed over a fixed number of steps, with no loop over the input.
     */
    public int mixIntAlt(int x) {
        int t = seed ^ x;
        int r = Integer.reverse(t) ^ 0x2f00d3e5;
        // + binds before ^, so k is the constant XORed with 2t.
        int k = 0x2f00d3e5 ^ t + t;
        int z = r + ((r >>> (r & 0x1f)) - (seed + t) * 499);

        // The signed comparison sends every non-positive reversed(t) ^ z to the first branch.
        if ((Integer.reverseBytes(t) ^ z) < 1) {
            t += z << (z & 0x1f);
        } else {
            z += seed;
        }

        int w = z ^ (Integer.bitCount(seed) ^ k) - Integer.rotateLeft(t, x & 0x1f);
        int u = (w << (k & 0x1f)) - (t ^ Integer.lowestOneBit(w));

        return w ^ (Integer.rotateLeft(k, 8) ^ u);
    }

    /**
     * Offsets |a| and |b| by one byte each of the mix plus 1, takes their greatest common divisor,
     * and XORs it with the mix. Widening a to long before Math.abs keeps Integer.MIN_VALUE
     * positive, so both offsets are at least 1.
     */
    public long gcdMix(int a, int b) {
        int reversed = Integer.reverse(a ^ b ^ seed);
        int h = 788583436;
        int g = reversed ^ 0x2f00d40c;
        // g ^ g cancels, so k depends only on seed's bit count and the constant, not on a or b.
        int k = g ^ g ^ (Integer.bitCount(seed) ^ 0x2f00d40c);

        for (int r = 0; r < 2; r++) {
            h += h ^ k ^ h * h;
        }

        int w = k + (Integer.bitCount(a) ^ g);
        int t = g - ((g >>> (w & 0x1f)) - (g - g));
        int u = t ^ (t * h ^ ((h | h) ^ h & 0x1f3));

        for (int r = 0; r < 4; r++) {
            h -= (w ^ seed) - (seed ^ u);
            u ^= (h + w) * 501;
        }

        // w & 0xff adds 0 to 255, and with the + 1 the offset x is never 0. The same holds for y.
        long x = Math.abs((long) a) + (w & 0xff) + 1L;
        long y = Math.abs((long) b) + (h & 0xff) + 1L;

        // Euclid's algorithm on the two offsets
        while (true) {
            long prev = x;
            x = y;
            // Example: x = 12 and y = 8 step to (8, 4) and then (4, 0), and then 4 is returned
            // mixed. y starts at 1 or more, so the first % never divides by zero.
            if (x == 0L) {
                // - binds before ^, so prev is XORed with w ^ (rotL(h, 25) - u). That int is
                // sign-extended to long first.
                return prev ^ (w ^ Integer.rotateLeft(h, 25) - u);
            }
            y = prev % x;
        }
    }

    /**
     * Counts up to the first 32 trimmed strings under text-plus-hex-suffix keys, using its own
     * mix. A null element counts as "" with hash 0.
     */
    public Map<String, Integer> countTrimmedHex(String[] arr) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int h = 788583385;
        int g = bits ^ 0x2f00d3d9;

        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> totals = new LinkedHashMap<>();

        for (int i = 0; i < len; i++) {
            String hex = arr[i];
            int raw = (hex == null) ? 0 : hex.hashCode();

            g = g + ((h ^ h) + (h + h) * 883) + (seed + state ^ state - h);
            state += h * raw + (g << (g & 0x1f));

            for (int r = 0; r < 4; r++) {
                // & binds before ^, so h & 0x11c is XORed with (h | g) before the comparison with
                // state.
                if (((h | g) ^ h & 0x11c) != state) {
                    g ^= h >>> (g & 0x1f);
                } else {
                    state = ((h | seed) ^ h & 0x39d) - (g >>> (seed & 0x1f));
                }
            }

            int t = h ^ raw;
            // << binds before ^, so only state is shifted by t's low five bits.
            h = t ^ (t + state ^ state << (t & 0x1f));

            String key = arr[i];
            key = (key == null) ? "" : key.trim();
            // Appends the suffix to the trimmed text, which can make "a1" + "f" and "a" + "1f"
            // collide.
            key += Integer.toHexString((Integer.rotateLeft(h, 31) - g ^ state) & 0x1f);
            Integer curr = totals.get(key);
            totals.put(key, (curr == null) ? 1 : (curr + 1));
        }
        return totals;
    }

    /**
     * Groups up to the first 32 values into buckets 0..7, reading them from the end of that prefix
     * backwards. Each list holds x ^ g, in reading order.
     */
    public Map<Integer, List<Integer>> groupByBucket8(int[] arr) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int h = 788582961;
        int g = reversed ^ 0x2f00d231;

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            // Reading starts at index n - 1, so for a 40-element array the first value used is at
            // index 31.
            int x = arr[n - 1 - i];

            int t = h - (state - x);

            // s runs 1 then 0. In the else branch g is shifted by that amount before the XOR with
            // t + t.
            for (int s = 1; s >= 0; s--) {
                if (seed + t <= state) {
                    g -= Integer.rotateLeft(g, t & 0x1f);
                } else {
                    t += g << (s & 0x1f) ^ t + t;
                }
            }

            h = t - (state - state) + (state + seed) * 707;
            state -= (h >>> (seed & 0x1f)) - (h - seed);

            // Clearing the sign bit keeps the remainder in 0..7.
            int b = ((Integer.rotateLeft(h, 30) ^ state ^ g) & 0x7fffffff) % 8;
            List<Integer> slot = out.get(b);
            if (slot == null) {
                slot = new ArrayList<>();
                out.put(b, slot);
            }
            slot.add(x ^ g);
        }

        return out;
    }

    /**
     * Re-keys the map like prefixMapKeys, but no key text or hash enters the mix, and state stays
     * equal to seed. The suffix sequence therefore depends only on each entry's position in
     * iteration order and on seed.
     */
    public Map<String, String> prefixMapKeysThird(
            Map<String, String> map, String prefix) {

        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int h = 788583339;
        int g = swapped ^ 0x2f00d3ab;

        Map<String, String> result = new LinkedHashMap<>();
        if (map == null) return result;
        String p = (prefix == null) ? "" : prefix;

        for (Map.Entry<String, String> e : map.entrySet()) {
            String w1 = String.valueOf(e.getKey());

            // & binds before ^, so g & 0x1f5 is XORed with (seed | g) before being added.
            g ^= g + seed + ((seed | g) ^ g & 0x1f5);
            for (int k = 0; k < 3; k++) {
                h -= Integer.rotateRight(h, state & 0x1f);
                g += (seed + state) * 775;
            }
            int t = h - (g + g);
            h = Integer.rotateLeft(t - (t + g) * 899, g & 0x1f) + g * g;

            // The suffix is rotL(h, 3) ^ state ^ g, written as lowercase hex without leading
            // zeros.
            String finalKey = p + w1 + Integer.toHexString(Integer.rotateLeft(h, 3) ^ state ^ g);
            result.put(finalKey, String.valueOf(e.getValue()));
        }

        return result;
    }

    /**
     * Hashes up to the first 32 longs, reading that prefix from its end, into a long with h as the
     * low half.
     */
    public long hashLongsAlt(long[] values) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int h = 788583189;
        int g = bits ^ 0x2f00d315;
        int idx = 0, size = (values == null) ? 0 : Math.min(values.length, 32);

        while (idx < size) {
            long val = values[size - 1 - idx];
            // Folds each long the same way Long.hashCode does.
            int folded = (int) (val ^ (val >>> 32));
            int t = state + (state - folded);
            // Only two low bits are kept, so z is 0, 1 or 2 and above. Values 2 and 3 share the
            // last branch.
            int z = (Integer.lowestOneBit(folded) ^ g) & 3;

            if (z == 0) {
                h -= g ^ folded;
            } else if (z == 1) {
                g -= Integer.rotateLeft(t, h & 0x1f);
            } else {
                t = h << (h & 0x1f);
            }

            // - binds before ^, so the last term is h - t.
            int u = Integer.lowestOneBit(g) ^ t ^ h - t;
            int w = u - ((Integer.bitCount(t) ^ t) - (u - folded));
            int m = h + (t + t) * 389;
            state = t ^ (m ^ t);
            g = Integer.rotateLeft(state, w & 0x1f);
            h = m ^ (g - seed ^ (Integer.bitCount(m) ^ g));

            idx++;
        }

        // The high half is rotL(h, 1) ^ state ^ g, cast before shifting. The low half is h masked
        // to 32 bits.
        return (((long) (Integer.rotateLeft(h, 1) ^ state ^ g)) << 32)
                ^ ((long) h & 0xFFFFFFFFL);
    }

    /**
     * Re-keys the map like prefixMapKeys, mixing each key's hashCode into h. Null keys and values
     * become "null", and later collisions overwrite earlier ones.
     */
    public Map<String, String> prefixMapKeysFourth(
            Map<String, String> map, String prefix) {

        int state = seed;
        int reversed = Integer.reverse(state);
        int h = 788583790;
        int g = reversed ^ 0x2f00d56e;

        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) return out;

        String pre = (prefix == null) ? "" : prefix;

        for (Map.Entry<String, String> e : map.entrySet()) {
            String key = String.valueOf(e.getKey());
            int hk = key.hashCode();

            int t = state ^ (Integer.bitCount(h) ^ state) - Integer.rotateLeft(state, state & 0x1f);
            // * binds before &, so sel is the low two bits of (h + g) * 747. Values 2 and 3 share
            // the last branch.
            int sel = (h + g) * 747 & 3;
            if (sel == 0) {
                g += seed * t + (g ^ t);
            } else if (sel == 1) {
                g -= t >> (hk & 0x1f) ^ Integer.rotateLeft(g, seed & 0x1f);
            } else {
                g += h ^ h ^ (Integer.reverseBytes(h) ^ t);
            }
            h ^= (hk + h) * 675;
            state = g + g - (t + t) * 933;

            // + binds before ^, so the suffix is (rotL(h, 28) + g) ^ state.
            String combo = pre + key + Integer.toHexString(Integer.rotateLeft(h, 28) + g ^ state);
            out.put(combo, String.valueOf(e.getValue()));
        }

        return out;
    }

    /**
     * Returns one mixed int for each of up to 32 inputs, with registers carried across elements.
     */
    public int[] mixIntsAlt(int[] arr) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int h = 788583248;
        int g = bits ^ 0x2f00d350;

        int idx = 0, n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];

        for (; idx < n; idx++) {
            int x = arr[idx];

            // The low two bits of seed + state choose one of four updates.
            int sel = (seed + state) & 3;
            if (sel == 0) {
                state ^= g + h;
            } else if (sel == 1) {
                state += g * h - x * state;
            } else if (sel == 2) {
                state += state - state ^ g + h;
            } else if (sel == 3) {
                g -= (h ^ g) - (state - h);
            } else {
                h += Integer.rotateRight(h, g & 0x1f);
            }

            h ^= g << (h & 0x1f) ^ h - state;
            // & binds before ^, so state becomes (state & 0x245) ^ (state | seed).
            state = state & 0x245 ^ (state | seed);
            g += (seed + g) * 789 - ((h | h) ^ h & 0xbd);

            // - binds before ^, so the output is (rotL(h, 27) - g) ^ state.
            out[idx] = Integer.rotateLeft(h, 27) - g ^ state;
        }

        return out;
    }

    /**
     * Mixes one int with seed through a fixed sequence of steps and branches.
     */
    public int mixIntThird(int x) {
        int t = seed ^ x;
        int r = Integer.reverse(t) ^ 0x2f00d3dc;
        int k = 788583388 - ((r << (r & 0x1f)) + (788583388 + seed) * 793);
        int z = t + ((t | seed) ^ t & 0x24d ^ k + x);

        // Two low bits of r + seed choose which of z or r is adjusted.
        int diagA = (r + seed) & 3;
        if (diagA == 0) {
            z ^= seed * k;
        } else if (diagA == 1) {
            r ^= (seed + k) * 29 - (Integer.bitCount(r) ^ r);
        } else if (diagA == 2) {
            r += (z | k) ^ z & 0x305;
        } else if (diagA == 3) {
            r -= Integer.rotateRight(k, k & 0x1f);
        } else {
            z = (z + x) * 241 + (r + r);
        }

        int w = (z ^ r) - (z + r) * 719;
        int low = Integer.lowestOneBit(k) ^ r;
        // The product w * r wraps, and the signed comparison against x picks the branch.
        if (w * r >= x) {
            w = x + r ^ (low & 0x12f ^ (low | w));
            low = w & 0x167 ^ (w | w);
        } else {
            r ^= seed * low;
        }

        int m = w + (w + w) * 649;
        // - binds before ^, so out is (rotL(low, 15) - r) ^ m.
        int out = Integer.rotateLeft(low, 15) - r ^ m;

        return out;
    }

    /**
     * Hashes at most the first 64 characters. The salt parameter hides the field of that name, so
     * the start value is the argument XORed with seed. Null text hashes as "".
     */
    public int hashStringWithSeed(String text, int salt) {
        int s = salt ^ seed;
        int reversed = Integer.reverse(s);
        int z = 788583298;
        int hm = reversed ^ 0x2f00d382;

        String safe = (text == null ? "" : text);
        int cap = Math.min(safe.length(), 64);

        for (int idx = 0; idx < cap; idx++) {
            char cc = safe.charAt(idx);

            int mm = z - cc - (z ^ seed);

            for (int loops = 0; loops < 2; loops++) {
                // Applied twice in a row, so mm, its bit reversal and seed ^ hm are all folded in
                // again.
                mm = mm ^ Integer.reverse(mm) ^ (seed ^ hm);
            }

            // s -= mm - s leaves s equal to 2s - mm.
            s -= mm - s;
            z = (s ^ hm) + (cc + hm) * 373;

            for (int k4 = 0; k4 < 2; k4++) {
                hm += s ^ hm ^ s - hm;
                s -= (seed | s) ^ s & 0x23d;
            }
        }

        // The result combines rotated z with hm and s.
        int tally = Integer.rotateLeft(z, 26);
        tally += hm;
        tally ^= s;

        return tally;
    }

    /**
     * Mixes two ints with seed. v enters only in the first XOR, while u is also used on its own in
     * several later steps.
     */
    public int mixPair(int u, int v) {
        int mix = v ^ u ^ seed;
        int r = Integer.reverse(mix) ^ 0x2f00d31a;

        int accum = seed + r - (788583194 + r) * 215;
        int spice = r + (r + mix) * 865;

        // The low two bits choose one of four updates. Only mix or spice changes.
        int sel = (Integer.highestOneBit(accum) ^ spice) & 3;

        if (sel == 0) {
            spice -= spice - u + Integer.rotateRight(spice, mix & 0x1f);
        } else if (sel == 1) {
            spice ^= spice + spice ^ (Integer.lowestOneBit(seed) ^ spice);
        } else if (sel == 2) {
            mix += Integer.lowestOneBit(u) ^ mix;
        } else if (sel == 3) {
            mix -= mix + spice;
        } else {
            spice -= Integer.rotateRight(accum, spice & 0x1f) - spice * u;
        }

        int shift = accum & 0x1f;
        spice = spice ^ (mix << shift) - (spice - accum);

        for (int k = 0; k < 4; k++) {
            // The comparison is signed and is rechecked in each of the four passes, because spice
            // and mix change.
            if (Integer.rotateLeft(accum, spice & 0x1f) < mix) {
                spice += accum << shift;
            } else {
                mix = accum + spice;
            }
        }

        // Rotates accum + (u ^ spice) left by 22, then XORs in mix and spice.
        int out = Integer.rotateLeft(accum + (u ^ spice), 22);
        out ^= mix;
        out ^= spice;

        return out;
    }

    /**
     * Hashes at most the first 64 characters from s ^ seed. Each character affects the state only
     * through ch & 0x1f, the rotation distance, so 'A' (65) and 'a' (97) both contribute a
     * rotation of 1.
     */
    public int hashStringAlt(String text, int s) {
        int state = s ^ seed;
        int swapped = Integer.reverseBytes(state);
        int z = 788583225;
        int m = swapped ^ 0x2f00d339;

        String str = (text == null ? "" : text);
        int len = Math.min(str.length(), 64);

        int idx = 0;
        while (idx < len) {
            char ch = str.charAt(idx);

            for (int pass = 0; pass < 2; pass++) {
                // z is set to the same value on each pass, and on every character, because state
                // does not change.
                z = (seed + state) * 945;
            }

            state -= m - m;
            // & binds before ^, so it is m & 0xc1 that is XORed with (m | z).
            int t = m + m - (m & 0xc1 ^ (m | z));
            z += t * t;

            m = Integer.rotateRight(z, ch & 0x1f) - (state ^ z) ^ t;
            idx++;
        }

        return Integer.rotateLeft(z, 1) - m ^ state;
    }

    /**
     * Returns the index of the last element among the first 32 whose running mix equals t, or -1
     * if none matches. The scan does not stop at a match, and the mix depends on every earlier
     * element.
     */
    public int indexOfMatch(int[] arr, int t) {
        int s = seed ^ t;
        int j = Integer.bitCount(s) ^ 0x2f00d528;
        int idx = 0, n = 0, res = -1;
        if (arr != null) {
            n = Math.min(arr.length, 32);
        }
        while (idx < n) {
            int v = arr[idx];

            for (int k = 0; k < 2; k++) {
                j = (j ^ s * seed + s * v) - ((s | seed) ^ s & 0x2d8);
            }

            // & binds before ^, so s & 0x2a3 is XORed with (s | 0x2f00d528).
            int d = j - ((s | 0x2f00d528) ^ s & 0x2a3);
            s ^= d + 788583720;
            j = d * 788583720 + seed * 788583720;

            int h = Integer.rotateLeft(788583720, 11) ^ s ^ j;

            // A later match overwrites res, so the highest matching index wins.
            if (h == t) {
                res = idx;
            }

            idx += 1;
        }

        return res;
    }

    /**
     * Mixes one int with seed over a fixed number of rounds into a final value.
     */
    public int finalizeMix(int input) {
        int t = seed ^ input;
        int reversed = Integer.reverse(t);
        int r = 788583729;
        int k = reversed ^ 0x2f00d531;

        for (int j = 0; j < 2; j++) {
            // Under wrapping this is true when r ≥ 0 and k + r does not pass Integer.MAX_VALUE, or
            // when r < 0 and the sum wraps below Integer.MIN_VALUE.
            if (k + r >= k) {
                r -= (t << (t & 0x1f)) + (k - k);
            } else {
                t ^= t - t;
            }
        }

        int w = r - (t << (t & 0x1f)) - (t << (input & 0x1f));
        int z = t + ((k ^ input) + (w ^ k));
        int m = w + (w + w);

        // i runs from 4 down to 1, so k + i adds a different small offset in each round.
        for (int i = 4; i > 0; i--) {
            m ^= (m + m) * 519;
            z = k + i - (z ^ m);
        }

        int drift = Integer.rotateLeft(m - (Integer.lowestOneBit(input) ^ z ^ (m ^ m)), 25) ^ z ^ k;

        return drift;
    }

}
