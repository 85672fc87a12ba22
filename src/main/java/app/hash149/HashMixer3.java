/*
 * Deterministic integer mixers that turn ints, longs, doubles, bytes, strings, string arrays, maps
 * and int matrices into scrambled numbers, text, chunk lists, counts, buckets or indexes. Each
 * public method stands alone: it starts local working words from the seed field and fixed
 * constants, folds its input through shift, rotate, multiply and XOR steps, and returns a newly
 * built result without assigning any field. No call order is needed, and a result depends only on
 * the arguments and the seed at call time, plus the peer Mixer for mixWithPeer. Array inputs are
 * capped at 32 elements, strings at 64 characters and matrices at 16 by 16, while map entries are
 * not capped; null arrays, strings and maps act as empty.
 */
package app.hash149;

import app.hash121.Mixer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class HashMixer3 {
    /**
     * Read as a starting input by the methods below and never assigned by them; because it is
     * public and mutable, changing it between calls can change what later calls return for the
     * same arguments.
     */
    public int seed = 762112;
    /**
     * Fixed once in the constructor; being final, it keeps that value for the life of the object.
     */
    public final long baseKey;

    public HashMixer3() {
        baseKey = 891080090L;
    }

    /**
     * Combines two ints into a long in two stages: a fixed number of rounds over h = first ^
     * second ^ seed produce u, v and w, then Euclid's algorithm runs on two positive longs built
     * from |first|, |second| and the low bytes of u and v, and the gcd is XORed with a mix of u, v
     * and w.
     */
    public long combineGcd(int first, int second) {
        int h = first ^ second ^ seed;
        int mix = Integer.bitCount(h) ^ 0x351ccef4;
        // Two rounds; each adds a constant plus h ^ mix, so mix depends on both the bit count of h
        // and on h itself.
        for (int i = 0; i < 2; i++) {
            mix = mix + 891080436 + (h ^ mix);
        }
        int t = mix + h * first;
        int u = h ^ 0x351ccef4;
        int rounds = 2;
        // The do-while runs exactly twice, with rounds 2 and then 1; the first branch fires only
        // when t - seed equals one exact value, otherwise u is reduced by its own right rotation.
        do {
            if (t - seed == 891080436) {
                t ^= (891080436 + u) * 905;
            } else {
                u -= Integer.rotateRight(u, 20);
            }
        } while (--rounds > 0);
        // Because * binds before + and + before ^, this is 891080436 - (((u + seed) * 305) ^ (u +
        // t)).
        int v = 891080436 - ((u + seed) * 305 ^ u + t);
        // v - v is zero, so w equals t ^ seed ^ u.
        int w = (t ^ (seed ^ u)) + (v - v);
        // Math.abs on the widened long avoids the int overflow of Math.abs(Integer.MIN_VALUE), so
        // that input gives 2147483648; adding the low byte (0..255) plus 1 makes each operand at
        // least 1, so the first modulo never divides by zero.
        long left = Math.abs((long) first) + (u & 0xff) + 1L;
        long right = Math.abs((long) second) + (v & 0xff) + 1L;
        // Euclid's algorithm; the gcd is folded into the result
        while (true) {
            // Each pass shifts the pair one step: prev takes the old left, left takes right, and
            // right becomes prev mod left. With left 12 and right 18 the pairs go (18, 12), (12,
            // 6), (6, 0), and the next pass sees left 0 and returns with prev 6, the gcd.
            long prev = left;
            left = right;
            if (left != 0) {
                right = prev % left;
            } else {
                // prev is the gcd, at least 1; the mix is u ^ (rotateLeft(v, 2) + w) since + binds
                // before ^, and that int is sign-extended to a long before the XOR, so a negative
                // mix flips the high 32 bits.
                return prev ^ (u ^ Integer.rotateLeft(v, 2) + w);
            }
        }
    }

    public int[] mixInts(int[] values) {
        int acc = seed;
        int state = 891080865;
        int mix = Integer.bitCount(acc) ^ 0x351cd0a1;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] result = new int[count];
        for (int i = 0; i < count; i++) {
            int value = values[i];
            int t = acc + (Integer.bitCount(acc) ^ mix ^ state >> (mix & 0x1f));
            if ((mix ^ seed) < 1) {
                mix ^= state - state;
            } else {
                state = (state + seed) * 767;
            }
            int u;
            if ((Integer.bitCount(state) ^ t) > t) {
                t = (t + state) * 321;
                u = t + t;
            } else {
                u = (value + mix) * 331 ^ mix >> (t & 0x1f);
            }
            acc = t - u;
            state -= (mix ^ state) + (mix - state);
            mix ^= Integer.rotateLeft(acc, acc & 0x1f) ^ (mix ^ acc);
            result[i] = Integer.rotateLeft(state, 31) - mix ^ acc;
        }
        return result;
    }

    /**
     * Long combiner in the style of combineGcd: h seeds mix and t, three rounds grow state, four
     * rounds adjust p or w, and the gcd of two positive longs built from |first|, |second| and the
     * low bytes of w and state is XORed with a mix of state, p and w.
     */
    public long reducePair(int first, int second) {
        int h = first ^ second ^ seed;
        int state = 891080859;
        int mix = Integer.reverse(h) ^ 0x351cd09b;
        int t = h - (891080859 + mix);
        Integer.reverseBytes(891080859);
        // Nothing on the right-hand side changes inside the loop, so state ends as 891080859 + 3 *
        // (seed + mix + rotateLeft(mix, t & 0x1f)), with wraparound.
        for (int i = 0; i < 3; i++) {
            state += seed + mix + Integer.rotateLeft(mix, t & 0x1f);
        }
        // t - (t - t - (state - t)) simplifies to state, so u equals state.
        int u = t - (t - t - (state - t));
        // With u equal to state and - binding before ^, v is state ^ -(Integer.reverse(first) ^
        // state).
        int v = u ^ (state ^ u) - (Integer.reverse(first) ^ u);
        int w = (seed + state) * 513 - (Integer.bitCount(v) ^ mix);
        int p = mix + (state + first) * 63;
        int rounds = 4;
        do {
            int q = p + state;
            // q * 521 wraps on overflow, so the test is on the 32-bit product and can succeed for
            // large q whose product wraps negative.
            if (q * 521 <= 10) {
                p += (Integer.lowestOneBit(p) ^ p) + q;
            } else {
                w ^= p;
            }
        } while (--rounds > 0);
        // Same operand construction as in combineGcd: widened absolute value plus a low byte plus
        // 1, so both operands are at least 1 and the loop ends with prev holding their gcd.
        long left = Math.abs((long) first) + (w & 0xff) + 1L;
        long right = Math.abs((long) second) + (state & 0xff) + 1L;
        // Euclid's algorithm; the gcd is folded into the result
        while (true) {
            long prev = left;
            left = right;
            if (left != 0) {
                right = prev % left;
            } else {
                // + binds before ^, so the mix is (rotateLeft(state, 2) + p) ^ w.
                return prev ^ (Integer.rotateLeft(state, 2) + p ^ w);
            }
        }
    }

    /**
     * Splits the first 64 characters of s, in order, into consecutive chunks whose concatenation
     * is that prefix; null or "" gives an empty array. A chunk closes right after a character when
     * bit 2 of the mixed word is 0, and leftover text becomes the last chunk, so no chunk is
     * empty. For "abc" with a cut after 'b' only, the result is ["ab", "c"].
     */
    public String[] splitChunks(String s) {
        int acc = seed;
        int state = 891080175;
        int mix = Integer.reverse(acc) ^ 0x351ccdef;
        if (s == null) {
            s = "";
        }
        int length = Math.min(s.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < length; i++) {
            char ch = s.charAt(i);
            int t = acc + acc * acc;
            // Four rounds with r going 3, 2, 1, 0; a round takes the second branch only when
            // lowestOneBit(seed) ^ state equals r, otherwise it rotates mix right by state & 0x1f.
            for (int r = 3; r >= 0; r--) {
                if ((Integer.lowestOneBit(seed) ^ state) != r) {
                    mix = Integer.rotateRight(mix, state & 0x1f);
                } else {
                    mix += ((seed | t) ^ t & 0x83) - Integer.rotateRight(state, mix & 0x1f);
                }
            }
            // The character enters the mixed words only here: & binds before ^, so acc = ((mix |
            // ch) ^ (mix & 0x213)) - (mix + mix) * 921.
            acc = ((mix | ch) ^ mix & 0x213) - (mix + mix) * 921;
            mix = mix + state ^ ((mix | state) ^ mix & 0x146);
            state += seed ^ acc;
            for (int j = 0; j < 3; j++) {
                state ^= (seed + acc) * 339;
                mix += Integer.reverseBytes(state) ^ mix ^ state * j;
            }
            builder.append(ch);
            // The word (rotateLeft(state, 5) - mix) ^ acc is tested on bit 2 (value 4); a zero bit
            // ends the chunk after ch and a fresh builder starts the next one.
            if (((Integer.rotateLeft(state, 5) - mix ^ acc) & 4) == 0) {
                chunks.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        // Keeps trailing characters not followed by a cut; an empty builder is skipped, so a cut
        // after the last character adds no empty chunk.
        if (builder.length() > 0) {
            chunks.add(builder.toString());
        }
        return chunks.toArray(new String[chunks.size()]);
    }

    /**
     * Like splitChunks but walks the first 64 characters from last to first, so chunks hold
     * reversed text: with no cuts, "abc" gives ["cba"]. For longer strings it reverses the first
     * 64 characters, not the last 64. Cuts happen when bit 2 of the mixed word is 0, and the
     * returned list is the ArrayList built here.
     */
    public List<String> splitReversed(String s) {
        int acc = seed;
        int state = 891080472;
        int mix = Integer.reverse(acc) ^ 0x351ccf18;
        if (s == null) {
            s = "";
        }
        int length = Math.min(s.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < length; i++) {
            char ch = s.charAt(length - 1 - i);
            int rounds = 3;
            do {
                // Three rounds with rounds 3, 2, 1; state + state is always even, even after
                // wrapping, so the first branch can only match in the round where rounds is 2.
                if (state + state == rounds) {
                    mix ^= Integer.lowestOneBit(acc) ^ state;
                } else {
                    mix -= Integer.rotateRight(acc, seed & 0x1f);
                }
            } while (--rounds > 0);
            // shifted - (shifted + shifted) is -shifted, so acc becomes the negation of acc <<
            // (mix & 0x1f).
            int shifted = acc << (mix & 0x1f);
            acc = shifted - (shifted + shifted);
            // state - state is zero, so mix becomes (mix + ch) * 89; the character enters the mix
            // only here.
            mix = (mix + ch) * 89 ^ state - state;
            state = Integer.rotateLeft(acc, mix & 0x1f);
            builder.append(ch);
            if (((Integer.rotateLeft(state, 21) - mix ^ acc) & 4) == 0) {
                chunks.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            chunks.add(builder.toString());
        }
        return chunks;
    }

    /**
     * Folds the first 32 longs into one long, reading them from index count - 1 down to 0, so the
     * last element of that prefix is mixed first. Each long is reduced to 32 bits before it joins
     * acc and mix; null or empty input skips the loop and returns the value built from the
     * starting words.
     */
    public long foldLongs(long[] values) {
        int acc = seed;
        int mix = Integer.reverse(acc) ^ 0x351cce62;
        int count = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < count; i++) {
            long value = values[count - 1 - i];
            // value ^ value >>> 32 XORs the high half onto the low half (the shift binds first)
            // and the cast keeps the low 32 bits; 0x0000000100000002L folds to 3.
            int t = acc - (mix - seed) + (int) (value ^ value >>> 32);
            int u = t + (Integer.highestOneBit(mix) ^ t);
            // & binds before ^, so the left side is (u | 0x351cce62) ^ (u & 0xc6), compared as a
            // signed int with mix.
            if (((u | 0x351cce62) ^ u & 0xc6) < mix) {
                mix = (mix + seed) * u;
            } else {
                mix = (seed ^ 0x351cce62) + (u << 2);
            }
            acc = u + u - (Integer.highestOneBit(891080290) ^ mix);
        }
        // The int word is sign-extended, shifted into the high 32 bits, and & binds before ^, so
        // the low half is 891080290 & 0xffffffffL for every input; only the high 32 bits depend on
        // the values and seed.
        return (long) (Integer.rotateLeft(891080290, 15) - mix ^ acc) << 32 ^ 891080290 & 0xffffffffL;
    }

    /**
     * Counts the first 32 strings under keys made of the trimmed string, with null as "", followed
     * by one lowercase hex suffix from "0" to "1f" taken from the mix, so equal strings at
     * different positions can land under different keys. LinkedHashMap keeps keys in first-seen
     * order. Keys can also merge across strings: trimmed "a" with suffix "1f" and "a1" with suffix
     * "f" both give "a1f".
     */
    public Map<String, Integer> countStrings(String[] strings) {
        int mix = Integer.reverse(seed) ^ 0x351cd157;
        int count = strings == null ? 0 : Math.min(strings.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < count; i++) {
            String s = strings[i];
            // A null string hashes as 0, the same as "" whose hashCode is 0, and both trim to "",
            // so at the same position they produce the same key.
            int hash = s == null ? 0 : s.hashCode();
            // Subtracting (891081047 - hash) adds hash back in, so t moves one-for-one with the
            // string's hash on top of terms fixed by mix and seed.
            int t = (Integer.highestOneBit(891081047) ^ mix) + (891081047 >> (seed & 0x1f)) - (891081047 - hash);
            for (int j = 0; j < 3; j++) {
                mix ^= mix - seed;
                // t ^ t is zero, so each round adds lowestOneBit(j) ^ mix, where lowestOneBit
                // gives 0, 1 and 2 for j = 0, 1, 2.
                t += (t ^ t) + (Integer.lowestOneBit(j) ^ mix);
            }
            mix -= Integer.rotateRight(mix, t & 0x1f) + (hash + t);
            String key = (s == null ? "" : s.trim())
                    + Integer.toHexString((Integer.rotateLeft(891081047, 20) + mix ^ t) & 0x1f);
            // getOrDefault starts a new key at 0, so its first put stores 1 and each repeat adds
            // 1.
            counts.put(key, counts.getOrDefault(key, 0) + 1);
        }
        return counts;
    }

    /**
     * Returns one byte for each of the first 32 input bytes, empty for null, with k starting from
     * key ^ seed and k, state and mix carried between bytes. The input byte only takes part in the
     * comparison that picks a branch, so two inputs that pick the same branches at every position
     * give the same output.
     */
    public byte[] scrambleBytes(byte[] input, int key) {
        int k = key ^ seed;
        int state = 891081062;
        int mix = Integer.reverse(k) ^ 0x351cd166;
        int count = input == null ? 0 : Math.min(input.length, 32);
        byte[] result = new byte[count];
        for (int i = 0; i < count; i++) {
            // The unsigned shift of mix is compared as a signed int against the sign-extended
            // byte, which lies in -128..127.
            if (mix >>> (mix & 0x1f) > input[i]) {
                int half = state - (Integer.highestOneBit(seed) ^ state);
                state = (half + half) * 745;
            } else {
                // k ^ k is zero, so k -= k + mix leaves k = -mix.
                k -= (k ^ k) + (k + mix);
            }
            mix ^= (seed | state) ^ state & 0xe7;
            int shift = mix & 0x1f;
            int rotated = Integer.rotateRight(k, shift);
            int t = state + (Integer.rotateLeft(state, shift) + (rotated + mix));
            k = rotated ^ (t ^ seed);
            state = t ^ k + mix - (seed + t);
            // The cast keeps the low 8 bits of (rotateLeft(state, 14) - mix) ^ k.
            result[i] = (byte) (Integer.rotateLeft(state, 14) - mix ^ k);
        }
        return result;
    }

    /**
     * Same key scheme as countStrings: trimmed string plus a hex suffix "0".."1f", counted in
     * first-seen order over the first 32 strings. Each string's hash is stirred into acc over four
     * rounds, after a three-element parts array is folded into state.
     */
    public Map<String, Integer> countTrimmed(String[] strings) {
        int acc = seed;
        int state = 891080939;
        int mix = Integer.reverse(acc) ^ 0x351cd0eb;
        int count = strings == null ? 0 : Math.min(strings.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < count; i++) {
            String s = strings[i];
            int hash = s == null ? 0 : s.hashCode();
            // parts is rebuilt for each string from two rotations of t and from state ^ seed, and
            // the next loop folds all three into state in index order.
            int[] parts = new int[3];
            int t = mix - ((acc ^ mix) - (state >> (state & 0x1f)));
            state ^= (acc | acc) ^ acc & 0x8d ^ Integer.rotateRight(acc, acc & 0x1f);
            int shift = t & 0x1f;
            parts[0] = Integer.rotateRight(t, shift);
            parts[1] = state ^ seed;
            parts[2] = Integer.rotateRight(t, seed & 0x1f);
            for (int j = 0; j < 3; j++) {
                state ^= seed * acc - (parts[j] + state);
            }
            mix = t ^ Integer.rotateLeft(t, shift);
            for (int r = 0; r < 4; r++) {
                // & binds before ^, so the subtracted term is (seed | state) ^ (state & 0x35c);
                // hash enters acc in each of the four rounds.
                acc ^= acc - hash - ((seed | state) ^ state & 0x35c);
                mix -= (acc + acc) * 577;
            }
            String key = (s == null ? "" : s.trim())
                    + Integer.toHexString((Integer.rotateLeft(state, 15) - mix ^ acc) & 0x1f);
            counts.put(key, counts.getOrDefault(key, 0) + 1);
        }
        return counts;
    }

    /**
     * Splits the first 64 characters read from last to first, so chunks hold reversed text, and
     * cuts where the low three bits of the mixed word are all zero. Characters are only appended;
     * acc, state and mix never use them, so for a given seed the cut positions depend only on
     * position, and strings with the same capped length are cut at the same places.
     */
    public String[] splitByBits(String s) {
        int acc = seed;
        int state = 891080353;
        int mix = Integer.reverse(acc) ^ 0x351ccea1;
        if (s == null) {
            s = "";
        }
        int length = Math.min(s.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < length; i++) {
            char ch = s.charAt(length - 1 - i);
            int rounds = 2;
            do {
                // Signed comparison; mix ^ mix is zero, so the first branch adds
                // highestOneBit(mix) ^ mix to state.
                if ((acc ^ state) <= acc) {
                    state += (Integer.highestOneBit(mix) ^ mix) - (mix ^ mix);
                } else {
                    // reverseBytes(rounds) moves the round number into the top byte, so round 2
                    // contributes 0x02000000 and round 1 contributes 0x01000000.
                    state = (Integer.reverseBytes(rounds) ^ state) + (state << (mix & 0x1f));
                }
            } while (--rounds > 0);
            int t = acc + ((mix >> (mix & 0x1f)) + (mix ^ seed));
            acc = t ^ t + state - (t - mix) ^ (Integer.reverse(seed) ^ mix);
            builder.append(ch);
            // Only a word (rotateLeft(state, 6) ^ acc ^ mix) whose bits 0..2 are all zero ends the
            // chunk.
            if (((Integer.rotateLeft(state, 6) ^ acc ^ mix) & 7) == 0) {
                chunks.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            chunks.add(builder.toString());
        }
        return chunks.toArray(new String[chunks.size()]);
    }

    /**
     * Hashes the first 64 characters of s, read from last to first, into one int keyed by key ^
     * seed. Characters past 64 are ignored, so strings sharing their first 64 characters hash
     * alike, and null and "" both skip the loop and return the same value. Each character updates
     * state, mix and k, then two derived parts are folded into mix.
     */
    public int hashChars(String s, int key) {
        int k = key ^ seed;
        int state = 891080863;
        int mix = Integer.reverse(k) ^ 0x351cd09f;
        if (s == null) {
            s = "";
        }
        int length = Math.min(s.length(), 64);
        for (int i = 0; i < length; i++) {
            int[] parts = new int[2];
            char ch = s.charAt(length - 1 - i);
            state ^= k * ch + (Integer.highestOneBit(k) ^ state);
            mix ^= seed + state;
            // k += state + k makes k = 2 * k + state.
            k += state + k;
            parts[0] = mix * ch;
            // reverseBytes moves the char's 16 bits into the top two bytes; 'A' (0x41) becomes
            // 0x41000000.
            parts[1] = Integer.reverseBytes(ch) ^ mix;
            for (int j = 0; j < 2; j++) {
                int part = parts[j];
                mix ^= (part + k) * 241 ^ mix + part;
            }
        }
        // + binds before ^, so the result is (rotateLeft(state, 5) + mix) ^ k.
        return Integer.rotateLeft(state, 5) + mix ^ k;
    }

    /**
     * Single-int mixer: h = seed ^ value drives t and u, w starts from the bit-reversed value, and
     * two rounds (r = 1, then 0) adjust w or u before five terms are XORed together.
     */
    public int mixInt(int value) {
        int h = seed ^ value;
        int t = (Integer.reverse(h) ^ 0x351cd12a) - (h + 891081002) * 193;
        int u = 891081002 + (t + 891081002) * 759;
        int w = Integer.reverse(value) ^ t;
        for (int r = 1; r >= 0; r--) {
            // highestOneBit(1) is 1 and highestOneBit(0) is 0, so the test is (1 ^ w) >= 1 in the
            // first round and w >= 0 in the second.
            if ((Integer.highestOneBit(r) ^ w) >= r) {
                w += seed + u ^ ((w | value) ^ w & 0x1bb);
            } else {
                u -= t >> (r & 0x1f);
            }
        }
        // Parsed as (t - value) ^ (u << (t & 0x1f)) ^ w ^ rotateLeft(u, 20) ^ t, since - binds
        // before << and << before ^.
        return t - value ^ u << (t & 0x1f) ^ w ^ Integer.rotateLeft(u, 20) ^ t;
    }

    /**
     * Picks one of four adjustments from the low two bits of t * 343, then finishes like the other
     * combiners: gcd of two positive longs built from |first|, |second| and the low bytes of v and
     * p, XORed with v ^ rotateLeft(p, 18) ^ mix.
     */
    public long combineBranched(int first, int second) {
        int h = first ^ second ^ seed;
        int state = 891080243;
        // >> binds before ^, so the constant is shifted right by seed & 0x1f before it is XORed
        // in.
        int mix = Integer.reverse(h) ^ 0x351cce33 ^ 891080243 >> (seed & 0x1f);
        int t = 891080243 + h;
        // Branch 0 subtracts t from h, 1 rotates mix, 2 subtracts seed ^ h from mix, 3 resets
        // state; wrapping of t * 343 does not change its low two bits, which & 3 keeps.
        int branch = t * 343 & 3;
        if (branch != 0) {
            if (branch != 1) {
                if (branch != 2) {
                    state = 891080243 - h * mix;
                } else {
                    mix -= seed ^ h;
                }
            } else {
                mix ^= Integer.rotateRight(mix, first & 0x1f) ^ h >>> (seed & 0x1f);
            }
        } else {
            h -= t;
        }
        int u = h - (Integer.rotateRight(h, h & 0x1f) + (state - mix));
        // u ^ (state ^ u) equals state, so v = state.
        int v = u ^ (state ^ u);
        int w = state + (Integer.lowestOneBit(v) ^ v ^ Integer.rotateLeft(state, mix & 0x1f));
        int p = w - (v * first + (w + first) * 559);
        long left = Math.abs((long) first) + (v & 0xff) + 1L;
        long right = Math.abs((long) second) + (p & 0xff) + 1L;
        // Euclid's algorithm; the gcd is folded into the result
        while (true) {
            long prev = left;
            left = right;
            if (left != 0) {
                right = prev % left;
            } else {
                return prev ^ (v ^ Integer.rotateLeft(p, 18) ^ mix);
            }
        }
    }

    /**
     * Straight-line mixer for two ints with no loops or branches; the result is v ^ (rotateLeft(w,
     * 3) - p) because - binds before ^.
     */
    public int mixPairWide(int first, int second) {
        int h = second ^ first ^ seed;
        int mix = Integer.bitCount(h) ^ 0x351ccfb7;
        int t = h - (891080631 - first - (h - seed));
        int u = 891080631 - (mix + t) * 815;
        int v = Integer.rotateRight(u, seed & 0x1f) ^ t;
        int w = u - (Integer.lowestOneBit(v) ^ mix);
        int p = mix - (mix ^ w ^ seed * w);
        return v ^ Integer.rotateLeft(w, 3) - p;
    }

    /**
     * Mixes each of the first 32 values into an int, then sorts those mixed ints in place in the
     * new array, ascending or, with the flag, descending. The returned array holds sorted mix
     * outputs, not the input values; null gives an empty array.
     */
    public int[] sortInts(int[] values, boolean descending) {
        int acc = seed;
        int state = 891080905;
        int mix = Integer.reverseBytes(acc) ^ 0x351cd0c9;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] result = new int[count];
        for (int i = 0; i < count; i++) {
            int value = values[i];
            // mix ^ mix is zero, so state becomes state * (1 - seed) with wraparound.
            state -= seed * state - (mix ^ mix);
            Integer.rotateLeft(mix, value & 0x1f);
            for (int j = 0; j < 3; j++) {
                acc -= seed * mix + (Integer.highestOneBit(state) ^ state);
            }
            int t = mix + (mix - acc + (mix + acc));
            mix = t - ((acc + value) * 225 - seed * t);
            // acc += value * acc makes acc = acc * (1 + value).
            acc += value * acc;
            result[i] = Integer.rotateLeft(state, 30) - mix ^ acc;
        }
        // selection sort, largest first when descending
        for (int i = 0; i < count; i++) {
            // Pass i finds the best of result[i..count-1] and swaps it into i; strict comparisons
            // keep the earliest of equal values. Descending [3, 9, 5]: pass 0 picks 9 giving [9,
            // 3, 5], pass 1 picks 5 giving [9, 5, 3]. With at most 32 elements this is at most 496
            // comparisons.
            int best = i;
            for (int j = i + 1; j < count; j++) {
                if (descending ? result[j] > result[best] : result[j] < result[best]) {
                    best = j;
                }
            }
            // When best equals i the swap writes the same value back and the array is unchanged.
            int tmp = result[i];
            result[i] = result[best];
            result[best] = tmp;
        }
        return result;
    }

    /**
     * Splits the first 64 characters of s, in order, into chunks that rebuild the prefix, closing
     * a chunk after a character when bit 1 of the mixed word is 0. The character feeds t, u, the
     * branch and acc, so the cut points here depend on the text.
     */
    public String[] splitWords(String s) {
        int acc = seed;
        int state = 891080940;
        int mix = Integer.reverse(acc) ^ 0x351cd0ec;
        if (s == null) {
            s = "";
        }
        int length = Math.min(s.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < length; i++) {
            char ch = s.charAt(i);
            int t = Integer.rotateLeft(acc, ch & 0x1f) - (acc + mix);
            // mix - mix * mix is mix * (1 - mix) with wraparound.
            int u = mix - mix * mix;
            for (int j = 0; j < 3; j++) {
                int v = u - (t - ch + ((seed | state) ^ state & 0x36a));
                u = v ^ Integer.rotateLeft(v, j & 0x1f);
            }
            int shift = t & 0x1f;
            state -= u >> shift;
            mix = u + Integer.rotateRight(t, shift);
            int w;
            // & binds before ^, so the test is ((state | mix) ^ (state & 0xc1)) == 27, and on a
            // match mix is reset from the bit-reversed character.
            if (((state | mix) ^ state & 0xc1) == 27) {
                w = t - seed ^ t;
                mix = Integer.reverse(ch) ^ w;
            } else {
                w = t - (Integer.rotateLeft(state, mix & 0x1f) + (state + t) * 233);
            }
            acc = w ^ (Integer.reverseBytes(ch) ^ w ^ state + state);
            builder.append(ch);
            if (((Integer.rotateLeft(state, 23) - mix ^ acc) & 2) == 0) {
                chunks.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            chunks.add(builder.toString());
        }
        return chunks.toArray(new String[chunks.size()]);
    }

    /**
     * Same keying as countStrings over the first 32 strings; each hash enters through t and u,
     * which three rounds fold into state and acc before the suffix digit is taken.
     */
    public Map<String, Integer> countHashes(String[] strings) {
        int acc = seed;
        int state = 891080899;
        int mix = Integer.bitCount(acc) ^ 0x351cd0c3;
        int count = strings == null ? 0 : Math.min(strings.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < count; i++) {
            String s = strings[i];
            int hash = s == null ? 0 : s.hashCode();
            int t = (state + hash) * 395;
            int u = mix + (Integer.bitCount(hash) ^ mix ^ t);
            for (int j = 0; j < 3; j++) {
                // Shifting acc by state's low five bits multiplies it by a power of two from 1 to
                // 2^31, wrapping.
                state = state * acc - (acc << (state & 0x1f));
                acc ^= Integer.reverse(u);
            }
            // mix is replaced rather than updated, so the previous mix carries forward only
            // through u and acc.
            mix = state - seed;
            String key = (s == null ? "" : s.trim())
                    + Integer.toHexString((Integer.rotateLeft(state, 12) - mix ^ acc) & 0x1f);
            counts.put(key, counts.getOrDefault(key, 0) + 1);
        }
        return counts;
    }

    /**
     * Copies every entry, in the map's iteration order, into a new LinkedHashMap keyed by prefix +
     * key + a hex suffix from the mix, with values copied as strings; there is no cap on the
     * number of entries. A null map gives an empty map, a null prefix acts as "", and null keys
     * and values become the text "null" via String.valueOf. If two new keys coincide, the later
     * value replaces the earlier but keeps the earlier position.
     */
    public Map<String, String> prefixEntries(Map<String, String> entries, String prefix) {
        int acc = seed;
        int state = 891080201;
        int mix = Integer.reverseBytes(acc) ^ 0x351cce09;
        Map<String, String> result = new LinkedHashMap<>();
        if (entries == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : entries.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int hash = key.hashCode();
            // - binds before ^, so state = (acc - state) ^ ((acc + seed) * 737).
            state = acc - state ^ (acc + seed) * 737;
            int t = (mix >>> (seed & 0x1f)) - (acc >> (seed & 0x1f));
            acc -= acc >>> (t & 0x1f);
            Integer.rotateRight(acc, hash & 0x1f);
            for (int j = 0; j < 3; j++) {
                t -= acc >>> (t & 0x1f);
            }
            mix = t - (hash ^ state);
            // toHexString reads the full mixed int as unsigned and gives 1 to 8 lowercase digits,
            // so -1 gives "ffffffff".
            result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(state, 10) ^ acc ^ mix),
                    String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Folds the first 32 longs, last index first, into a long whose high half is a mixed word and
     * whose low half is the bits of the final state. Each long is halved with value ^ value >>> 32
     * before mixing; null or empty input returns the value built from the starting words.
     */
    public long foldLongsWide(long[] values) {
        int acc = seed;
        int state = 891080625;
        int mix = Integer.reverseBytes(acc) ^ 0x351ccfb1;
        int count = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < count; i++) {
            long value = values[count - 1 - i];
            int folded = (int) (value ^ value >>> 32);
            int t = state - (state * mix + (Integer.bitCount(folded) ^ acc));
            int u = acc + (t * mix + Integer.rotateRight(mix, t & 0x1f));
            state = t - seed + (t - folded);
            Integer.lowestOneBit(state);
            for (int j = 0; j < 4; j++) {
                // state -= state + mix sets state to -mix, and mix does not change in this loop,
                // so all four rounds leave state = -mix.
                state -= state + mix;
            }
            acc = u - (mix - state);
            // Signed test, so any negative XOR goes to the else branch, where acc -= mix - acc
            // gives acc = 2 * acc - mix.
            if ((mix ^ state) >= 8) {
                int v = state + folded * acc;
                state = (seed | v) ^ v & 0x2ab ^ v;
            } else {
                acc -= mix - acc;
            }
        }
        // & binds before ^, so the low half is state & 0xffffffffL without sign extension, and the
        // sign-extended high word is shifted clear of it, so the halves do not overlap.
        return (long) (Integer.rotateLeft(state, 14) + mix ^ acc) << 32 ^ state & 0xffffffffL;
    }

    /**
     * Maps the first 64 characters of s, in order, to the same number of characters in 32..95;
     * null or "" gives "". The input character enters the words only when the first branch of the
     * inner loop runs.
     */
    public String scrambleText(String s) {
        int acc = seed;
        int mix = 0x351cce74 ^ Integer.reverse(acc);
        if (s == null) {
            s = "";
        }
        int length = Math.min(s.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < length; i++) {
            char ch = s.charAt(i);
            // (acc + acc) * 143 is 286 * acc, so acc = (Integer.reverse(seed) ^ mix) + 286 * acc
            // with wraparound.
            acc = (Integer.reverse(seed) ^ mix) + (acc + acc) * 143;
            // ^ binds last, so t = rotateRight(mix, seed & 0x1f) ^ (acc + seed).
            int t = Integer.rotateRight(mix, seed & 0x1f) ^ acc + seed;
            for (int j = 0; j < 2; j++) {
                if (t - mix <= acc) {
                    acc += acc - ch - (Integer.lowestOneBit(mix) ^ acc);
                } else {
                    t -= mix - t;
                }
            }
            int rotated = Integer.rotateLeft(t, seed & 0x1f);
            // The shift uses the low five bits of mix before mix is updated.
            mix ^= acc << (mix & 0x1f);
            // map into the printable range 32..95
            builder.append((char) (((Integer.rotateLeft(rotated, 28) - mix ^ acc) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Maps each of the first 32 values to one int, carrying acc, state and mix between elements.
     * The value enters only through mix = (mix - value) * acc, so once acc is 0 it stays 0 and the
     * values stop mattering.
     */
    public int[] mixIntsAlt(int[] values) {
        int acc = seed;
        int state = 891080803;
        int mix = Integer.bitCount(acc) ^ 0x351cd063;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] result = new int[count];
        for (int i = 0; i < count; i++) {
            int value = values[i];
            int t = Integer.bitCount(state) ^ acc;
            int shift = mix & 0x1f;
            int u = state + (t - (acc >>> shift)) - Integer.rotateRight(acc, shift);
            // Equal to (mix - value) * acc with wraparound.
            mix = mix * acc - value * acc;
            Integer.highestOneBit(mix);
            for (int j = 0; j < 3; j++) {
                // acc and the shift mix & 0x1f are fixed inside the loop, so three XORs of the
                // same term equal a single XOR.
                u ^= acc >> (mix & 0x1f);
            }
            state = u - (u >> (mix & 0x1f));
            // acc -= seed * acc makes acc = acc * (1 - seed), wrapping.
            acc -= seed * acc;
            // + binds before ^, so the output is (rotateLeft(state, 4) + mix) ^ acc.
            result[i] = Integer.rotateLeft(state, 4) + mix ^ acc;
        }
        return result;
    }

    /**
     * Per-element mixer over the first 32 values using only acc, state and t; a two-bit branch on
     * acc + t picks one of four updates, then two rounds adjust acc or t before the output is
     * formed.
     */
    public int[] mixIntsThird(int[] values) {
        int acc = seed;
        Integer.reverse(acc);
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] result = new int[count];
        int state = 891080532;
        for (int i = 0; i < count; i++) {
            int value = values[i];
            int t = acc - state;
            // + binds before &, so the branch is (acc + t) & 3: 0 XORs a rotated state into acc, 1
            // adds state - seed to acc, 2 changes t, 3 changes state.
            int branch = acc + t & 3;
            int rounds = 2;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        state -= t - value + (state + t) * 891;
                    } else {
                        t ^= ((t | acc) ^ t & 0x34e) - (state << (t & 0x1f));
                    }
                } else {
                    acc += state - seed;
                }
            } else {
                acc ^= Integer.rotateLeft(state, t & 0x1f);
            }
            // & binds before ^, so acc ^= (value | acc) ^ (acc & 0x7c); the value reaches acc here
            // for every element.
            acc ^= (value | acc) ^ acc & 0x7c;
            int u = state + ((t ^ state) - (state - state));
            state = u - (Integer.rotateRight(u, seed & 0x1f) ^ (t ^ u));
            do {
                // seed * t wraps and is compared signed with rounds, which is 2 and then 1.
                if (seed * t <= rounds) {
                    acc = acc & 0x1dd ^ (acc | t);
                } else {
                    t = ((acc | acc) ^ acc & 0x6f) + (t ^ t) ^ t;
                }
            } while (--rounds > 0);
            result[i] = Integer.rotateLeft(state, 11) + t ^ acc;
        }
        return result;
    }

    /**
     * Per-element mixer over the first 32 values: acc absorbs the value first, two rounds rebuild
     * mix from it, and state is rotated by value & 0x1f, so the value enters in three places.
     */
    public int[] mixIntsFourth(int[] values) {
        int acc = seed;
        int state = 891080095;
        int mix = Integer.bitCount(acc) ^ 0x351ccd9f;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] result = new int[count];
        for (int i = 0; i < count; i++) {
            int value = values[i];
            acc ^= (state + value) * 657;
            int rounds = 2;
            do {
                int t = mix ^ (Integer.reverseBytes(value) ^ acc) + (Integer.highestOneBit(value) ^ acc);
                mix = t - ((t | rounds) ^ t & 0x50 ^ state >>> (state & 0x1f));
            } while (--rounds > 0);
            // mix -= mix - acc sets mix to acc.
            mix -= mix - acc;
            int u = state ^ ((seed | mix) ^ mix & 0x138) + ((acc | acc) ^ acc & 0x6c);
            state = u + Integer.rotateLeft(u, value & 0x1f);
            // + binds before ^, so the output is (rotateLeft(state, 1) + mix) ^ acc.
            result[i] = Integer.rotateLeft(state, 1) + mix ^ acc;
        }
        return result;
    }

    /**
     * Same keying and first-seen counting as countStrings over the first 32 strings, with the hash
     * entering mix through a rotation of state by hash & 0x1f and choosing a branch by its sign.
     */
    public Map<String, Integer> countSuffixed(String[] strings) {
        int acc = seed;
        int state = 891080826;
        int mix = Integer.reverse(acc) ^ 0x351cd07a;
        int count = strings == null ? 0 : Math.min(strings.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < count; i++) {
            String s = strings[i];
            int hash = s == null ? 0 : s.hashCode();
            int t = acc - mix * seed;
            mix -= seed ^ t ^ Integer.rotateRight(state, hash & 0x1f);
            int u = t ^ Integer.rotateLeft(state, mix & 0x1f) + (t - seed);
            for (int r = 2; r >= 0; r--) {
                // mix - r <= mix holds for r = 2, 1, 0 unless subtracting r wraps mix from near
                // Integer.MIN_VALUE to a large positive value, so the first branch runs except in
                // that wrap case.
                if (mix - r <= mix) {
                    mix += (state | u) ^ state & 0x23f;
                } else {
                    mix ^= Integer.rotateLeft(state, seed & 0x1f);
                }
            }
            state = (state + seed) * 403;
            // u - u is zero, so this branch runs exactly when hash is negative; non-negative
            // hashes, including null's 0, rotate mix instead.
            if (u - u > hash) {
                int v = Integer.highestOneBit(hash) ^ u;
                u = (u >> (seed & 0x1f)) + v;
                state ^= (state | u) ^ state & 0x19b;
            } else {
                mix ^= Integer.rotateRight(mix, u & 0x1f);
            }
            // (u | u) is u and u ^ (u & 0x3b9) is u with those bits cleared, so acc = u & 0x3b9, a
            // value in 0..0x3b9.
            acc = u - ((u | u) ^ u & 0x3b9);
            String key = (s == null ? "" : s.trim())
                    + Integer.toHexString((Integer.rotateLeft(state, 2) - mix ^ acc) & 0x1f);
            counts.put(key, counts.getOrDefault(key, 0) + 1);
        }
        return counts;
    }

    /**
     * Combiner whose left operand takes the low byte of t while right is |second| + 185 with no
     * mixing; the gcd is XORed with t ^ (rotateLeft(891080632, 14) + u).
     */
    public long mixLongPair(int first, int second) {
        int h = first ^ second ^ seed;
        Integer.reverse(h);
        int t = (891080632 >>> (first & 0x1f)) + Integer.rotateRight(h, 24);
        Integer.reverse(891080632);
        Integer.highestOneBit(seed);
        // u is built from t alone: (0x351ccfb8 | t) ^ 0x118, negated.
        int u = 0 - ((0x351ccfb8 | t) ^ 0x118);
        int rounds = 3;
        do {
            // Three rounds (3, 2, 1) with u fixed: when (u ^ rounds) <= 23, t -= seed ^ t;
            // otherwise t -= (t * t) ^ (0x351ccfb8 ^ rounds).
            t -= (u ^ rounds) <= 23 ? seed ^ t : t * t ^ (0x351ccfb8 ^ rounds);
        } while (--rounds > 0);
        long left = Math.abs((long) first) + (t & 0xff) + 1L;
        // right is |second| + 185, so second = 0 gives 185.
        long right = Math.abs((long) second) + 184 + 1L;
        // Euclid's algorithm; the gcd is folded into the result
        while (true) {
            long prev = left;
            left = right;
            if (left != 0) {
                right = prev % left;
            } else {
                return prev ^ (t ^ Integer.rotateLeft(891080632, 14) + u);
            }
        }
    }

    /**
     * Mixes one int: four rounds grow w from v, the low two bits of w - value pick a final
     * adjustment, and the result is rotateLeft(v, 23) ^ w ^ q.
     */
    public int mixSingle(int value) {
        int h = seed ^ value;
        int mix = Integer.bitCount(h) ^ 0x351ccec5;
        int t = mix + h;
        int u = 891080389 - (t * 923 ^ ((mix | h) ^ mix & 0x1b));
        int v = u + (u - seed ^ mix - mix);
        int w = h + t * 495;
        for (int r = 0; r < 4; r++) {
            int p = w + (w + v) * 933;
            w = p + ((seed ^ p) - Integer.rotateLeft(mix, v & 0x1f));
        }
        int q = mix - (Integer.highestOneBit(mix) ^ w);
        // - binds before &, so branch = (w - value) & 3: 0 XORs w * v into w, 1 subtracts v ^ v,
        // which is zero, 2 XORs reverseBytes(seed) ^ v into w, and 3 recomputes q from q, w and
        // value.
        int branch = w - value & 3;
        if (branch != 0) {
            if (branch == 1) {
                w -= v ^ v;
            } else if (branch != 2) {
                if (branch != 3) {
                    v += (value | q) ^ q & 0x190;
                } else {
                    q = q ^ w ^ (value + w) * 667;
                }
            } else {
                w ^= Integer.reverseBytes(seed) ^ v;
            }
        } else {
            w ^= w * v;
        }
        return Integer.rotateLeft(v, 23) ^ w ^ q;
    }

    /**
     * Runs value through a new Mixer's mixScalar, created on each call, and mixes that peer result
     * with seed; the low two bits of h - peer choose how t changes, and the result is
     * (rotateLeft(state, 2) + v) ^ u.
     */
    public int mixWithPeer(int value) {
        int peer = new Mixer().mixScalar(value);
        int h = seed ^ peer;
        int state = 891080427;
        int mix = Integer.reverse(h) ^ 0x351cceeb;
        int shift = h & 0x1f;
        // ^ binds last, so t = (mix - ((h >>> shift) ^ ((mix + 891080427) * 621))) ^
        // (rotateRight(891080427, shift) - (891080427 + peer) * 375).
        int t = mix - (h >>> shift ^ (mix + 891080427) * 621) ^ Integer.rotateRight(891080427, shift) - (891080427 + peer) * 375;
        // Branch 0 rebuilds state from t, 1 adds a rotated t, and 2 or 3 rotate t right by h &
        // 0x1f.
        int branch = h - peer & 3;
        if (branch != 0) {
            if (branch != 1) {
                t = Integer.rotateRight(t, shift);
            } else {
                t += Integer.rotateLeft(t, peer & 0x1f) ^ t >> shift;
            }
        } else {
            state = 0x351cceeb ^ (891080427 >> (seed & 0x1f)) - Integer.rotateRight(t, 11);
        }
        int u = h - (t - h + (state - t));
        int v = t - ((state + u) * 3 ^ seed * u);
        return Integer.rotateLeft(state, 2) + v ^ u;
    }

    /**
     * Scans the first 32 values and returns the index of the last position whose mixed word equals
     * target, or -1 when none match or values is null. A match does not stop the loop, so a later
     * match overwrites found; the mixed words depend on target through h and on every value read
     * so far.
     */
    public int indexOfMatch(int[] values, int target) {
        int h = seed ^ target;
        int state = 891080261;
        int mix = Integer.reverse(h) ^ 0x351cce45;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int i = 0; i < count; i++) {
            int value = values[i];
            // & binds before ^, so the test is ((mix | value) ^ (mix & 0x2d0)) > h, signed.
            if (((mix | value) ^ mix & 0x2d0) > h) {
                h += Integer.rotateRight(state, seed & 0x1f) ^ h * value;
                mix += state + h + mix * h;
            } else {
                state += h + value;
            }
            for (int j = 0; j < 4; j++) {
                if ((state + j) * 649 <= mix) {
                    state ^= (state >> (value & 0x1f)) - Integer.rotateRight(h, seed & 0x1f);
                } else {
                    state -= h << (state & 0x1f) ^ h * state;
                }
            }
            // h ^ h is zero, so h = (rotateRight(mix, value & 0x1f) + state) * 783.
            h = ((h ^ h) + Integer.rotateRight(mix, value & 0x1f) + state) * 783;
            mix ^= (mix + state) * 665;
            // + binds before ^, so (rotateLeft(state, 8) + mix) ^ h is the word compared with
            // target.
            if ((Integer.rotateLeft(state, 8) + mix ^ h) == target) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Mixes one int without data-dependent loops: h is scaled, t is derived from it, and the
     * result is rotateLeft(2 * t, 17) ^ t ^ mix, where mix is the bit-reversed seed ^ value XORed
     * with a constant.
     */
    public int mixOne(int value) {
        int h = seed ^ value;
        int mix = Integer.reverse(h) ^ 0x351cd097;
        for (int i = 0; i < 2; i++) {
            // h + 2h * 587 is h * 1175, so two rounds multiply h by 1175 * 1175 = 1380625 with
            // wraparound; seed ^ value = 1 ends with h = 1380625.
            h += (h + h) * 587;
        }
        // Parsed as h ^ ((h << (h & 0x1f)) + ((0x351cd097 | h) ^ 0x83)).
        int t = h ^ (h << (h & 0x1f)) + ((0x351cd097 | h) ^ 0x83);
        Integer.rotateLeft(mix, value & 0x1f);
        return Integer.rotateLeft(t + t, 17) ^ t ^ mix;
    }

    /**
     * Returns a new array with each of the first 32 values multiplied by (k + 1) / (|mix| + 1),
     * where k is 0..127 from the low seven bits of a mixed word. The factors come from seed and
     * position only, since the values' bits are not mixed in, so inputs of the same capped length
     * get the same sequence of factors; NaN and infinities follow IEEE double arithmetic.
     */
    public double[] scaleDoubles(double[] values) {
        int acc = seed;
        int mix = Integer.reverse(acc) ^ 0x351ccea9;
        int count = values == null ? 0 : Math.min(values.length, 32);
        double[] result = new double[count];
        for (int i = 0; i < count; i++) {
            Double.doubleToLongBits(values[i]);
            for (int j = 0; j < 2; j++) {
                // (mix | mix) is mix and & binds first, so mix becomes mix ^ (mix & 0x17c), which
                // clears the 0x17c bits; the second round changes nothing more.
                mix = mix & 0x17c ^ (mix | mix);
            }
            int t = acc - acc ^ mix + (Integer.rotateRight(mix, acc & 0x1f) ^ ((0x351ccea9 | mix) ^ 0xa0));
            acc = t ^ seed;
            mix = (891080361 >> (seed & 0x1f)) + t;
            // The numerator is 1..128 and the denominator at least 1, so there is no division by
            // zero; casting mix to double before Math.abs keeps Integer.MIN_VALUE positive. k = 0
            // and mix = 3 give values[i] * 1 / 4.
            result[i] = values[i] * (((Integer.rotateLeft(891080361, 3) ^ acc ^ mix) & 0x7f) + 1.0)
                    / (Math.abs((double) mix) + 1.0);
        }
        return result;
    }

    /**
     * Combiner that picks one of four updates from (mix + rotated) * 579, derives t, u and v,
     * conditionally rebuilds t or state, and XORs the gcd of two positive longs from |first|,
     * |second| and the low bytes of t and state with u ^ rotateLeft(state, 29) ^ t.
     */
    public long combineWide(int first, int second) {
        int mix = Integer.reverse(first ^ second ^ seed) ^ 0x351cd0f0;
        int state = 891080944;
        int rotated = Integer.rotateRight(mix, mix & 0x1f);
        // Low two bits choose: 0 subtracts first from mix, 1 rebuilds state, 2 adds two rotations
        // to rotated, 3 rebuilds rotated from a product with the constant.
        int branch = (mix + rotated) * 579 & 3;
        if (branch != 0) {
            if (branch != 1) {
                if (branch != 2) {
                    if (branch != 3) {
                        state = 891080944 - ((0x351cd0f0 ^ rotated) - ((0x351cd0f0 | first) ^ 0x70));
                    } else {
                        rotated = rotated * 891080944 ^ ((0x351cd0f0 | mix) ^ 0x90);
                    }
                } else {
                    rotated += Integer.rotateLeft(891080944, first & 0x1f) ^ Integer.rotateRight(mix, seed & 0x1f);
                }
            } else {
                state = 891080944 + (((mix | rotated) ^ mix & 0xf8) + (mix - 891080944));
            }
        } else {
            mix -= first;
        }
        int shift = state & 0x1f;
        // + binds before ^, so t = rotated ^ (mix + first + (state >> shift)).
        int t = rotated ^ mix + first + (state >> shift);
        int u = mix + (Integer.lowestOneBit(state) ^ t ^ ((t | t) ^ t & 0x11f));
        int v = u + t;
        // v * 317 wraps, and the signed comparison with u decides whether t is rebuilt from w or
        // state absorbs t.
        if (v * 317 > u) {
            int w = t + (v * 755 ^ (u ^ t));
            t = w ^ (w >> shift) - (w - first);
        } else {
            state ^= (Integer.lowestOneBit(t) ^ u) - seed * t;
        }
        long left = Math.abs((long) first) + (t & 0xff) + 1L;
        long right = Math.abs((long) second) + (state & 0xff) + 1L;
        // Euclid's algorithm; the gcd is folded into the result
        while (true) {
            long prev = left;
            left = right;
            if (left != 0) {
                right = prev % left;
            } else {
                return prev ^ (u ^ (Integer.rotateLeft(state, 29) ^ t));
            }
        }
    }

    /**
     * Maps the first 64 characters of s, in order, to the same number of characters in 32..95;
     * null or "" gives "". For each character three parts are folded into mix, a two-bit branch
     * adjusts t or mix, and state and acc are updated before the output character is taken.
     */
    public String scrambleString(String s) {
        int acc = seed;
        int state = 891080437;
        int mix = Integer.reverse(acc) ^ 0x351ccef5;
        if (s == null) {
            s = "";
        }
        int length = Math.min(s.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < length; i++) {
            int[] parts = new int[3];
            char ch = s.charAt(i);
            int t = state + ((state + seed) * 987 - seed * state);
            parts[0] = t - ch;
            int shift = acc & 0x1f;
            parts[1] = Integer.rotateLeft(acc, shift);
            parts[2] = mix * t;
            for (int j = 0; j < 3; j++) {
                // The shift uses mix's own low five bits, and each round subtracts one of the
                // three parts.
                mix += acc - parts[j] - (mix << (mix & 0x1f));
            }
            // mix -= mix + mix + (mix - seed) leaves mix = seed - 2 * mix.
            mix -= mix + mix + (mix - seed);
            // (mix | mix) ^ (mix & 0x1fc) only touches bits 2..8, so branch = mix & 3: 0 rebuilds
            // mix, 1 subtracts from mix, 2 and 3 add to t.
            int branch = ((mix | mix) ^ mix & 0x1fc) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    t += (mix | acc) ^ mix & 0x268;
                } else {
                    mix -= (acc << shift) + (t + ch);
                }
            } else {
                mix = mix + seed ^ (t + t) * 161;
            }
            state = t - mix * mix;
            acc = acc + ((ch | acc) ^ acc & 0x3d ^ acc * mix) - (mix * state - (state ^ mix));
            // The low six bits of (rotateLeft(state, 7) + mix) ^ acc give 0..63, and adding 32
            // yields characters from ' ' (32) to '_' (95).
            builder.append((char) (((Integer.rotateLeft(state, 7) + mix ^ acc) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Folds up to 16 rows and up to 16 values per row into one long, reading each row from its
     * last kept element to its first. Null rows are skipped and leave the words unchanged, and a
     * null matrix returns the value built from the starting words. The low 32 bits of the result
     * are state's bits, the high 32 bits a mix of state, mix and acc.
     */
    public long foldMatrix(int[][] rows) {
        int acc = seed;
        int state = 891081047;
        int mix = Integer.reverse(acc) ^ 0x351cd157;
        int rowCount = rows == null ? 0 : Math.min(rows.length, 16);
        for (int i = 0; i < rowCount; i++) {
            int[] row = rows[i];
            if (row != null) {
                int length = Math.min(row.length, 16);
                for (int j = 0; j < length; j++) {
                    // Walks the first 16 entries backwards, so for a 20-element row index 15 is
                    // read first and indices 16..19 are never read.
                    int value = row[length - 1 - j];
                    int shift = value & 0x1f;
                    int t = state ^ mix >> shift;
                    mix = mix ^ mix - acc ^ (value + t) * 269 + acc * acc;
                    // acc += acc + t + (t - acc) simplifies to acc = acc + 2 * t.
                    acc += acc + t + (t - acc);
                    for (int k = 0; k < 3; k++) {
                        if (((mix | mix) ^ mix & 0x3ae) >= t) {
                            acc -= t + t ^ t - acc;
                        } else {
                            acc += Integer.rotateRight(mix, mix & 0x1f);
                        }
                    }
                    // (acc + mix) * 171 wraps before the signed comparison with acc.
                    if ((acc + mix) * 171 >= acc) {
                        acc -= (mix ^ t) + Integer.rotateLeft(mix, shift);
                        state = t - (acc ^ mix);
                    } else {
                        state = t + (t * acc + Integer.rotateLeft(t, seed & 0x1f));
                    }
                }
            }
        }
        return (long) (Integer.rotateLeft(state, 4) + mix ^ acc) << 32 ^ state & 0xffffffffL;
    }

    /**
     * Maps the first 64 characters of s, in order, to characters in 32..95, one each; null or ""
     * gives "". Three rounds build t from state and acc, a two-bit branch updates acc or state,
     * and mix is rebuilt before the output character is taken.
     */
    public String encodeText(String s) {
        int acc = seed;
        int state = 891080966;
        int mix = Integer.bitCount(acc) ^ 0x351cd106;
        if (s == null) {
            s = "";
        }
        int length = Math.min(s.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < length; i++) {
            char ch = s.charAt(i);
            state ^= state - state;
            // t = mix + (state - mix) equals state.
            int t = mix + (state - mix);
            for (int j = 0; j < 3; j++) {
                if (state << (state & 0x1f) != acc) {
                    t += Integer.rotateLeft(acc, t & 0x1f) - (state + t) * 527;
                } else {
                    state += state >> (acc & 0x1f);
                }
            }
            int u = t - (state - state);
            // state + state is even and 837 is odd, so the product is even and branch is only 0 or
            // 2: 0 folds u and acc into state, and 2 subtracts (ch + u) * 875 from acc, the only
            // step that uses the character.
            int branch = (state + state) * 837 & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch == 2) {
                        acc -= (ch + u) * 875;
                    } else {
                        acc += acc >> (state & 0x1f);
                    }
                } else {
                    acc += ch ^ acc;
                }
            } else {
                state -= (state ^ u) + ((acc | u) ^ acc & 0x1c);
            }
            mix = u - state * state;
            builder.append((char) (((Integer.rotateLeft(state, 22) - mix ^ acc) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Distributes the first 64 characters of s over 16 buckets; each character adds 1 to 4 to one
     * bucket, so for n characters the buckets sum to between n and 4n. Null or "" gives 16 zeros.
     */
    public int[] charBuckets(String s) {
        int acc = seed;
        int state = 891080479;
        int mix = Integer.reverseBytes(acc) ^ 0x351ccf1f;
        if (s == null) {
            s = "";
        }
        int length = Math.min(s.length(), 64);
        int[] buckets = new int[16];
        for (int i = 0; i < length; i++) {
            char ch = s.charAt(i);
            state += acc - seed + (seed + state) * 151;
            mix -= state - ch + acc * ch;
            int t = acc + (mix + mix) * 221;
            acc = t + (state >> (t & 0x1f));
            for (int j = 0; j < 3; j++) {
                if (Integer.rotateRight(acc, j & 0x1f) != state) {
                    mix += seed * acc;
                } else {
                    mix ^= Integer.reverseBytes(state) ^ acc ^ acc >> (state & 0x1f);
                }
            }
            int[] parts = {(ch | state) ^ state & 0xf9, Integer.rotateLeft(acc, mix & 0x1f)};
            for (int j = 0; j < 2; j++) {
                int rotated = Integer.rotateLeft(mix, state & 0x1f);
                mix = (mix + parts[j]) * 223 ^ rotated;
            }
            // & 0x7fffffff clears the sign bit so % 16 yields 0..15 rather than a negative index,
            // and the increment (mix & 3) + 1 is 1..4.
            buckets[((Integer.rotateLeft(state, 16) + mix ^ acc) & 0x7fffffff) % 16] += (mix & 3) + 1;
        }
        return buckets;
    }

    /**
     * Combiner whose first step compares (0x351cd10c ^ first) with h to either rewrite mix and h
     * or reset state; it then forms t and u and XORs the gcd of two positive longs from |first|,
     * |second| and the low bytes of h and u with h ^ rotateLeft(u, 30) ^ t.
     */
    public long combineBitCount(int first, int second) {
        int h = first ^ second ^ seed;
        int state = 891080972;
        int mix = Integer.bitCount(h) ^ 0x351cd10c;
        if ((0x351cd10c ^ first) < h) {
            // - binds before ^ and mix - mix is zero, so mix becomes 891080972 rotated left by h &
            // 0x1f.
            mix = mix - mix ^ Integer.rotateLeft(891080972, h & 0x1f);
            h = (Integer.bitCount(seed) ^ h) - (h - seed);
        } else {
            state = 891080972 - (h * h ^ h + first);
        }
        // t = mix ^ (mix << (mix & 0x1f)); when mix & 0x1f is 0 this is mix ^ mix, which is 0.
        int t = mix ^ mix << (mix & 0x1f);
        int u = state + (((t | t) ^ t & 0xf4) - seed * h) - (t >>> (first & 0x1f));
        long left = Math.abs((long) first) + (h & 0xff) + 1L;
        long right = Math.abs((long) second) + (u & 0xff) + 1L;
        // Euclid's algorithm; the gcd is folded into the result
        while (true) {
            long prev = left;
            left = right;
            if (left != 0) {
                right = prev % left;
            } else {
                return prev ^ (h ^ Integer.rotateLeft(u, 30) ^ t);
            }
        }
    }

    /**
     * Mixes each of the first 32 values into an int with a four-way branch per element, then sorts
     * those mixed ints in place, ascending or, with the flag, descending; the output holds sorted
     * mix outputs, not the inputs.
     */
    public int[] sortMixed(int[] values, boolean descending) {
        int acc = seed;
        int state = 891081075;
        int mix = Integer.bitCount(acc) ^ 0x351cd173;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] result = new int[count];
        for (int i = 0; i < count; i++) {
            int value = values[i];
            for (int j = 0; j < 3; j++) {
                // state += seed + state gives state = 2 * state + seed in each round.
                state += seed + state;
                mix = (Integer.reverseBytes(state) ^ mix) - (acc >>> (mix & 0x1f));
            }
            int t = Integer.rotateRight(acc, seed & 0x1f) + (acc << (seed & 0x1f));
            // Parsed as (t >>> (t & 0x1f)) & 3: 0 XORs products into mix, 1 resets mix from
            // bitCount(t) ^ acc, 2 subtracts mix ^ value from acc, 3 XORs t - acc into mix.
            int branch = t >>> (t & 0x1f) & 3;
            if (branch != 0) {
                if (branch == 1) {
                    mix = Integer.bitCount(t) ^ acc;
                } else if (branch == 2) {
                    acc -= mix ^ value;
                } else if (branch != 3) {
                    t -= Integer.reverse(mix) ^ mix;
                } else {
                    mix ^= t - acc;
                }
            } else {
                mix ^= t * acc ^ mix * mix;
            }
            int shift = value & 0x1f;
            int u = acc + ((value | acc) ^ acc & 0x16 ^ Integer.rotateLeft(mix, shift));
            state = t - (u * mix + (u - seed));
            // u ^ u is zero, so acc = u + (mix >>> shift).
            acc = u + (u ^ u ^ mix >>> shift);
            result[i] = Integer.rotateLeft(state, 7) - mix ^ acc;
        }
        // selection sort, largest first when descending
        for (int i = 0; i < count; i++) {
            // Same selection sort as in sortInts: pass i swaps the best remaining element into
            // position i, and strict comparisons keep the earliest of equal values.
            int best = i;
            for (int j = i + 1; j < count; j++) {
                if (descending ? result[j] > result[best] : result[j] < result[best]) {
                    best = j;
                }
            }
            int tmp = result[i];
            result[i] = result[best];
            result[best] = tmp;
        }
        return result;
    }

    /**
     * Combiner that feeds mix back through three self-shift rounds, derives v and w, and XORs the
     * gcd of two positive longs from |first|, |second| and the low bytes of v and w with v ^
     * rotateLeft(w, 1) ^ mix.
     */
    public long combineReversed(int first, int second) {
        int h = first ^ second ^ seed;
        int mix = Integer.reverse(h) ^ 0x351cce1d;
        int t = (h >>> (h & 0x1f)) + (0x351cce1d ^ seed);
        // (mix | mix) ^ (mix & 0x222) is mix with the 0x222 bits cleared.
        int u = 891080221 - (t - seed - ((mix | mix) ^ mix & 0x222));
        for (int j = 0; j < 3; j++) {
            // Each round computes mix ^= seed + mix + (mix >>> (mix & 0x1f)), using mix's own low
            // five bits as the shift.
            mix ^= seed + mix + (mix >>> (mix & 0x1f));
        }
        int v = t ^ (seed ^ mix);
        int w = u + (Integer.bitCount(v) ^ v);
        long left = Math.abs((long) first) + (v & 0xff) + 1L;
        long right = Math.abs((long) second) + (w & 0xff) + 1L;
        // Euclid's algorithm; the gcd is folded into the result
        while (true) {
            long prev = left;
            left = right;
            if (left != 0) {
                right = prev % left;
            } else {
                return prev ^ (v ^ Integer.rotateLeft(w, 1) ^ mix);
            }
        }
    }

    /**
     * Returns the index of the last of the first 32 positions whose mixed word equals target, or
     * -1. Element values are read but never enter the mixing, so the result depends only on
     * target, seed and how many elements are scanned.
     */
    public int indexOfMix(int[] values, int target) {
        int h = seed ^ target;
        int state = 891081024;
        int mix = Integer.reverse(h) ^ 0x351cd140;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int i = 0; i < count; i++) {
            int value = values[i];
            int t = h + ((h | state) ^ h & 0x2bc);
            // t ^ (Integer.reverse(seed) ^ t) is Integer.reverse(seed), so u is the same for every
            // element.
            int u = t ^ (Integer.reverse(seed) ^ t);
            for (int r = 0; r < 4; r++) {
                mix ^= (state << (state & 0x1f)) - (u - seed);
                state += state ^ mix;
            }
            h = u ^ state ^ (seed + state) * 395;
            mix ^= h * h ^ (state + state) * 429;
            // + binds before ^, so (rotateLeft(state, 11) + mix) ^ h is compared with target.
            if ((Integer.rotateLeft(state, 11) + mix ^ h) == target) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Maps each of the first 32 values to one int, carrying acc, state and mix; four rounds adjust
     * state or mix, then a two-bit branch on a rotation of t picks an update before the output is
     * formed.
     */
    public int[] mixIntsRotated(int[] values) {
        int acc = seed;
        int state = 891080663;
        int mix = Integer.reverse(acc) ^ 0x351ccfd7;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] result = new int[count];
        for (int i = 0; i < count; i++) {
            int value = values[i];
            mix -= Integer.rotateRight(state, mix & 0x1f) + (seed ^ mix);
            int rounds = 4;
            do {
                if ((state + state) * 455 != rounds) {
                    state ^= (mix | mix) ^ mix & 0x107;
                } else {
                    mix -= seed ^ state;
                }
            } while (--rounds > 0);
            int t = (acc | seed) ^ acc & 0x2fa;
            // Branch 0 adds a rotation of mix by value & 0x1f, 1 changes acc, 2 and 3 change mix;
            // the element's value enters only in branch 0.
            int branch = Integer.rotateLeft(t, seed & 0x1f) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            mix += t;
                        } else {
                            mix ^= (t ^ mix) + (acc + mix) * 273;
                        }
                    } else {
                        mix -= Integer.lowestOneBit(seed) ^ t;
                    }
                } else {
                    acc ^= mix - seed ^ (Integer.lowestOneBit(acc) ^ t);
                }
            } else {
                mix += Integer.rotateRight(mix, value & 0x1f);
            }
            state = Integer.rotateRight(acc, acc & 0x1f);
            // The output XORs rotateLeft(state, 12), acc and mix.
            result[i] = Integer.rotateLeft(state, 12) ^ acc ^ mix;
        }
        return result;
    }

    /**
     * Scales each of the first 32 values by (k + 1) / (|mix| + 1), where mix follows a fixed
     * rotate-and-XOR sequence from seed and k comes from mix and the low 32 bits of the value's
     * bit pattern.
     */
    public double[] scaleDoublesByMask(double[] values) {
        int mix = Integer.reverse(seed) ^ 0x351cd002;
        int count = values == null ? 0 : Math.min(values.length, 32);
        double[] result = new double[count];
        for (int i = 0; i < count; i++) {
            // The cast keeps the low 32 bits of the IEEE 754 pattern, which are mantissa bits; for
            // 1.0 or 2.0 they are all zero.
            int bits = (int) Double.doubleToLongBits(values[i]);
            mix = Integer.rotateLeft(mix, mix & 0x1f) ^ (0xd473400 ^ Integer.reverseBytes(222770176));
            int t = -445540354 - ((bits | 0x351cd002) ^ 2);
            int u = t + (Integer.highestOneBit(t) ^ t);
            result[i] = values[i] * (((Integer.rotateLeft(891080706, 25) + mix ^ u) & 0x7f) + 1.0)
                    / (Math.abs((double) mix) + 1.0);
        }
        return result;
    }

    /**
     * Combiner with three rounds over h and mix, then t, u, v, w, p and q derived in sequence; the
     * gcd of two positive longs from |first|, |second| and the low bytes of t and q is XORed with
     * t ^ (rotateLeft(q, 9) - p).
     */
    public long combineFolded(int first, int second) {
        int h = first ^ second ^ seed;
        int mix = Integer.reverseBytes(h) ^ 0x351cd174;
        int rounds = 3;
        do {
            // ^ binds last, so mix += bitCount(seed) ^ 0x351cd174 ^ (h + first).
            mix += Integer.bitCount(seed) ^ 0x351cd174 ^ h + first;
            h ^= Integer.rotateLeft(h, rounds & 0x1f) ^ (Integer.reverse(mix) ^ mix);
        } while (--rounds > 0);
        int t = h ^ (Integer.highestOneBit(h) ^ h) + (Integer.reverseBytes(seed) ^ h);
        int u = Integer.bitCount(t) ^ 0x351cd174;
        int v = 0x351cd174 ^ Integer.lowestOneBit(t) ^ u;
        int w = (mix + v) * 715 - Integer.rotateRight(v, t & 0x1f);
        int shift = first & 0x1f;
        int p = w + (t << shift);
        int q = v ^ (Integer.rotateRight(t, shift) ^ p - seed);
        long left = Math.abs((long) first) + (t & 0xff) + 1L;
        long right = Math.abs((long) second) + (q & 0xff) + 1L;
        // Euclid's algorithm; the gcd is folded into the result
        while (true) {
            long prev = left;
            left = right;
            if (left != 0) {
                right = prev % left;
            } else {
                return prev ^ (t ^ Integer.rotateLeft(q, 9) - p);
            }
        }
    }

    /**
     * Returns one byte for each of the first 32 input bytes, carrying k, state and mix between
     * bytes; the low two bits of k + state pick one of four updates before the byte is mixed in.
     * Bytes are sign-extended when combined as ints, so 0x80 acts as -128.
     */
    public byte[] scrambleBytesBranched(byte[] input, int key) {
        int k = key ^ seed;
        int state = 891080796;
        int mix = Integer.reverseBytes(k) ^ 0x351cd05c;
        int count = input == null ? 0 : Math.min(input.length, 32);
        byte[] result = new byte[count];
        for (int i = 0; i < count; i++) {
            byte value = input[i];
            // Branch 0 rotates mix and adds k * state, 1 adds an unsigned shift of state to mix, 2
            // rebuilds k, and 3 adds a product to mix.
            int branch = k + state & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch == 2) {
                        k = ((mix | state) ^ mix & 0x1ad) - (state ^ state);
                    } else if (branch != 3) {
                        state = state & 0x2ce ^ (seed | state) ^ ((k | mix) ^ k & 0xb2);
                    } else {
                        mix += (k + mix) * 917 - (seed ^ k);
                    }
                } else {
                    mix += state >>> (mix & 0x1f);
                }
            } else {
                mix = Integer.rotateRight(mix, k & 0x1f) + k * state;
            }
            // (k | value) sets all high bits when value is negative, because the byte is
            // sign-extended.
            int t = state + (((k | value) ^ k & 0x2b4) + (Integer.reverse(mix) ^ state));
            int u = mix ^ (t >>> (k & 0x1f) ^ (Integer.bitCount(k) ^ mix));
            for (int j = 0; j < 2; j++) {
                k -= t >> (k & 0x1f);
                t += (k + j) * 387 - u * u;
            }
            int v = t + k;
            int w = u + (value + t + v);
            state = v * 985 ^ (w ^ k);
            mix = (Integer.bitCount(state) ^ state) - Integer.rotateLeft(w, w & 0x1f);
            // The cast keeps the low 8 bits of (rotateLeft(state, 25) - mix) ^ k.
            result[i] = (byte) (Integer.rotateLeft(state, 25) - mix ^ k);
        }
        return result;
    }

    /**
     * Splits the first 64 characters of s, in order, into chunks that rebuild the prefix, closing
     * a chunk after a character when bit 0 of the mixed word is 0; null or "" gives an empty
     * array.
     */
    public String[] splitByParity(String s) {
        int acc = seed;
        int state = 891080356;
        int mix = Integer.reverseBytes(acc) ^ 0x351ccea4;
        if (s == null) {
            s = "";
        }
        int length = Math.min(s.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < length; i++) {
            char ch = s.charAt(i);
            acc ^= (Integer.reverse(mix) ^ state) + state * seed;
            int t = (acc | acc) ^ acc & 0x1eb;
            int u;
            // Rotating acc by the character's low five bits must equal exactly 19 for this branch,
            // which also grows mix.
            if (Integer.rotateLeft(acc, ch & 0x1f) == 19) {
                mix += mix - seed + (acc + acc);
                u = t + ((seed | t) ^ t & 0x34e);
            } else {
                u = t ^ ((t | t) ^ t & 0x1dc);
            }
            // u - u is zero and + binds before ^, so v = u ^ (seed + mix).
            int v = u ^ (u - u ^ seed + mix);
            int rounds = 3;
            do {
                if (((mix | rounds) ^ mix & 0x9e) <= v) {
                    acc += Integer.rotateRight(v, acc & 0x1f) - (mix ^ acc);
                } else {
                    v -= mix + acc - (seed + v);
                }
            } while (--rounds > 0);
            state = v - (Integer.rotateLeft(v, seed & 0x1f) + (Integer.highestOneBit(ch) ^ acc));
            mix ^= (state | state) ^ state & 0x128 ^ (Integer.highestOneBit(acc) ^ mix);
            builder.append(ch);
            // Bit 0 of (rotateLeft(state, 25) - mix) ^ acc decides the cut, which makes cuts more
            // frequent than the bit tests used by the other split methods.
            if (((Integer.rotateLeft(state, 25) - mix ^ acc) & 1) == 0) {
                chunks.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            chunks.add(builder.toString());
        }
        return chunks.toArray(new String[chunks.size()]);
    }

    /**
     * Returns one byte for each of the first 32 input bytes, carrying k, state and mix between
     * bytes; the byte rotates k, feeds u and v, and picks between two state updates.
     */
    public byte[] scrambleBytesRotated(byte[] input, int key) {
        int k = key ^ seed;
        int state = 891080367;
        int mix = Integer.reverse(k) ^ 0x351cceaf;
        int count = input == null ? 0 : Math.min(input.length, 32);
        byte[] result = new byte[count];
        for (int i = 0; i < count; i++) {
            byte value = input[i];
            k = Integer.rotateRight(mix, seed & 0x1f) + Integer.rotateRight(k, value & 0x1f);
            int t = mix + (state + state) * 441;
            // t << (t & 0x1f) has at least that many zero low bits, so branch is nonzero only when
            // the shift is 0 or 1, and with shift 1 it can only be 0 or 2.
            int branch = t << (t & 0x1f) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    state += state + t ^ (t + k) * 75;
                } else {
                    state = state * state ^ (Integer.reverseBytes(state) ^ k);
                }
            } else {
                k += seed * k - (Integer.lowestOneBit(k) ^ k);
            }
            // t ^ t ^ (t + value) is t + value, so u = -value, the negated sign-extended byte.
            int u = t - (t ^ t ^ t + value);
            int v = state + (Integer.rotateLeft(u, seed & 0x1f) + ((u | value) ^ u & 0xe4));
            // u - u is zero, so this branch runs when k is 0.
            if (u - u == k) {
                state = v + (k ^ value ^ k * u);
                k = seed + state ^ k;
            } else {
                state = v - ((k + u) * 197 + ((value | v) ^ v & 0xa8));
            }
            // - binds before ^, so mix = u ^ (k - u).
            mix = u ^ k - u;
            result[i] = (byte) (Integer.rotateLeft(state, 9) - mix ^ k);
        }
        return result;
    }

    /**
     * Mixes each of the first 32 values into an int, then sorts those mixed ints in place,
     * ascending or, with the flag, descending; the output holds sorted mix outputs, not the
     * inputs.
     */
    public int[] sortRotated(int[] values, boolean descending) {
        int acc = seed;
        int state = 891081039;
        int mix = Integer.reverse(acc) ^ 0x351cd14f;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] result = new int[count];
        for (int i = 0; i < count; i++) {
            int value = values[i];
            for (int j = 0; j < 3; j++) {
                int t = acc + ((acc | acc) ^ acc & 0x25b);
                acc = t - (Integer.rotateRight(t, state & 0x1f) + t * j);
            }
            state -= ((state | value) ^ state & 0x2e) - (Integer.reverseBytes(seed) ^ state);
            mix += acc - acc + Integer.rotateLeft(state, acc & 0x1f);
            // mix is fixed in this loop, so state ends as mix + value, while acc goes through
            // three rounds with r = 2, 1, 0.
            for (int r = 2; r >= 0; r--) {
                state = mix + value;
                acc = (acc + r) * 241 + (Integer.highestOneBit(mix) ^ state);
            }
            int shift = acc & 0x1f;
            acc ^= (acc >> shift) + Integer.rotateLeft(mix, shift);
            result[i] = Integer.rotateLeft(state, 8) + mix ^ acc;
        }
        // selection sort, largest first when descending
        for (int i = 0; i < count; i++) {
            int best = i;
            for (int j = i + 1; j < count; j++) {
                if (descending ? result[j] > result[best] : result[j] < result[best]) {
                    best = j;
                }
            }
            int tmp = result[i];
            result[i] = result[best];
            result[best] = tmp;
        }
        return result;
    }

    /**
     * Combiner that derives t, u and v from h and mix, conditionally rebuilds v or resets u, and
     * XORs the gcd of two positive longs from |first|, |second| and the low bytes of u and v with
     * u ^ (rotateLeft(v, 7) - w).
     */
    public long combineShifted(int first, int second) {
        int h = first ^ second ^ seed;
        int mix = Integer.reverseBytes(h) ^ 0x351cced7;
        int t = 891080407 - (seed + h - (Integer.highestOneBit(891080407) ^ mix));
        int shift = mix & 0x1f;
        int u = h - (t ^ h) ^ Integer.rotateRight(t, shift);
        int v = t - ((mix | u) ^ mix & 0x3e4);
        // Compares the unsigned-shifted v with 4; otherwise u is reset to Integer.reverse(seed) ^
        // mix.
        if (v >>> (v & 0x1f) == 4) {
            v = (Integer.highestOneBit(u) ^ u ^ u << (u & 0x1f)) + (u + first + (v >> shift));
        } else {
            u = Integer.reverse(seed) ^ mix;
        }
        // (mix | mix) ^ (mix & 0x167) is mix with the 0x167 bits cleared, so w adds that masked
        // copy to mix.
        int w = mix + ((mix | mix) ^ mix & 0x167);
        long left = Math.abs((long) first) + (u & 0xff) + 1L;
        long right = Math.abs((long) second) + (v & 0xff) + 1L;
        // Euclid's algorithm; the gcd is folded into the result
        while (true) {
            long prev = left;
            left = right;
            if (left != 0) {
                right = prev % left;
            } else {
                return prev ^ (u ^ Integer.rotateLeft(v, 7) - w);
            }
        }
    }

    /**
     * Distributes the first 64 characters of s over 4 buckets; each character adds 1 to 4 to one
     * bucket, so for n characters the total is between n and 4n. Null or "" gives four zeros.
     */
    public int[] charQuarters(String s) {
        int acc = seed;
        int state = 891080712;
        int mix = Integer.reverse(acc) ^ 0x351cd008;
        if (s == null) {
            s = "";
        }
        int length = Math.min(s.length(), 64);
        int[] buckets = new int[4];
        for (int i = 0; i < length; i++) {
            // The char is promoted to int and multiplied by acc, so when acc is 0 the character
            // drops out of t.
            int t = s.charAt(i) * acc - (acc << (state & 0x1f));
            for (int j = 0; j < 4; j++) {
                mix -= (t ^ seed) - (seed ^ mix);
            }
            int rounds = 2;
            do {
                if (mix * rounds < rounds) {
                    t ^= (acc + acc) * 171 ^ mix + t;
                } else {
                    acc = (acc | t) ^ t & 0x2c8;
                }
            } while (--rounds > 0);
            state = acc - seed + t;
            acc ^= acc - state;
            // Clearing the sign bit before % 4 keeps the index in 0..3.
            buckets[((Integer.rotateLeft(state, 4) ^ acc ^ mix) & 0x7fffffff) % 4] += (mix & 3) + 1;
        }
        return buckets;
    }

    /**
     * Straight-line two-int mixer: u and v come from h = first ^ second ^ seed, four parts derived
     * from them are folded into u, and the result is v ^ (rotateLeft(891080446, 12) - u).
     */
    public int mixPairTable(int first, int second) {
        int[] parts = new int[4];
        int h = first ^ second ^ seed;
        int mix = Integer.reverseBytes(h) ^ 0x351ccefe;
        int t = mix - (0x6a399dfc ^ mix * mix);
        int u = t ^ ((t | h) ^ t & 0x3dd) - (seed + h) * 839;
        int v = h - (Integer.highestOneBit(u) ^ h);
        parts[0] = Integer.reverseBytes(u) ^ u;
        parts[1] = v >>> (v & 0x1f);
        parts[2] = 891080446 * v;
        parts[3] = u + u;
        for (int j = 0; j < 4; j++) {
            // v is fixed in this loop, so each round XORs in the same constant product minus
            // parts[j] * v.
            u ^= (seed + 891080446) * 735 - parts[j] * v;
        }
        return v ^ Integer.rotateLeft(891080446, 12) - u;
    }

    /**
     * Folds up to 16 rows and up to 16 values per row into one long, reading each row left to
     * right and skipping null rows; the low 32 bits of the result are state's bits, the high 32
     * bits a mix of state, mix and acc.
     */
    public long foldMatrixForward(int[][] rows) {
        int acc = seed;
        int state = 891080442;
        int mix = Integer.reverse(acc) ^ 0x351ccefa;
        int rowCount = rows == null ? 0 : Math.min(rows.length, 16);
        for (int i = 0; i < rowCount; i++) {
            int[] row = rows[i];
            if (row != null) {
                int length = Math.min(row.length, 16);
                for (int j = 0; j < length; j++) {
                    int value = row[j];
                    mix ^= (mix + mix) * 91 + value;
                    for (int k = 0; k < 4; k++) {
                        int doubled = state + state;
                        // doubled is 2 * state with wraparound; when it is 9 or less, including
                        // any negative value, state absorbs mix bits, otherwise it becomes doubled
                        // * 199.
                        if (doubled <= 9) {
                            state ^= (mix | state) ^ mix & 0x1b6;
                        } else {
                            state = doubled * 199;
                        }
                    }
                    state += acc;
                    acc ^= Integer.rotateLeft(acc, acc & 0x1f) + Integer.rotateRight(state, state & 0x1f);
                }
            }
        }
        return (long) (Integer.rotateLeft(state, 28) + mix ^ acc) << 32 ^ state & 0xffffffffL;
    }

    /**
     * Scales each of the first 32 values by (k + 1) / (|mix| + 1), with k 0..127; unlike
     * scaleDoubles, the low 32 bits of each value's bit pattern feed t, so the factor depends on
     * the values.
     */
    public double[] scaleDoublesMixed(double[] values) {
        int acc = seed;
        int state = 891080811;
        int mix = Integer.reverseBytes(acc) ^ 0x351cd06b;
        int count = values == null ? 0 : Math.min(values.length, 32);
        double[] result = new double[count];
        for (int i = 0; i < count; i++) {
            int bits = (int) Double.doubleToLongBits(values[i]);
            int rounds = 4;
            do {
                // & binds before ^, so the test is ((seed | state) ^ (state & 0x335)) < 10.
                if (((seed | state) ^ state & 0x335) < 10) {
                    state = mix - acc;
                } else {
                    state ^= Integer.rotateLeft(state, mix & 0x1f);
                }
            } while (--rounds > 0);
            int t = mix + bits;
            int u = acc - t * 43;
            int v = mix + t - (u << (state & 0x1f));
            acc = u + (((state | v) ^ state & 0x174) - (u << (u & 0x1f)));
            mix = v + ((Integer.bitCount(bits) ^ state) - state * state);
            result[i] = values[i] * (((Integer.rotateLeft(state, 11) + mix ^ acc) & 0x7f) + 1.0)
                    / (Math.abs((double) mix) + 1.0);
        }
        return result;
    }

    /**
     * u -= u sets u to 0 in the first of four rounds, so w is 0 and the result is t ^
     * rotateLeft(891080096, 19); t takes four rounds of bit reversal and subtraction starting from
     * h = value ^ seed.
     */
    public int mixShifted(int value) {
        int h = value ^ seed;
        int mix = 0x351ccda4 ^ Integer.bitCount(h);
        int t = h - ((mix | mix) ^ mix & 0x212);
        int u = mix - (Integer.highestOneBit(t) ^ t) - (-534141952 + ((seed | 0x351ccda0) ^ 0x100));
        int rounds = 4;
        do {
            t ^= (Integer.reverse(t) ^ 0x351ccda0) - (Integer.lowestOneBit(891080096) ^ t);
            u -= u;
        } while (--rounds > 0);
        int w = u - Integer.rotateRight(u, 0);
        return t ^ Integer.rotateLeft(891080096, 19) - w;
    }

    /**
     * Groups the first 32 values into a TreeMap keyed by bucket 0..10, iterated in ascending
     * bucket order, with each list in input order. Lists hold value ^ mix, using mix as it stands
     * after that element's step, not the original values. Null or empty input gives an empty map,
     * and buckets that receive nothing have no key.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] values) {
        int acc = seed;
        int state = 891080175;
        int mix = Integer.reverse(acc) ^ 0x351ccdef;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> groups = new TreeMap<>();
        for (int i = 0; i < count; i++) {
            int value = values[i];
            int t = acc + (Integer.reverse(value) ^ state);
            for (int r = 1; r >= 0; r--) {
                if ((mix ^ r) == 12) {
                    state -= mix << (seed & 0x1f);
                } else {
                    state += Integer.rotateRight(t, state & 0x1f);
                }
            }
            acc = t ^ (state >> (state & 0x1f)) + ((mix | value) ^ mix & 0x4f);
            int u = state - ((Integer.reverse(acc) ^ state) + (state + mix) * 501);
            // mix changes only here, so after element i it equals its starting value plus (i + 1)
            // * seed, wrapping.
            mix += seed;
            state = (u >> (acc & 0x1f)) + mix * acc;
            // Clearing the sign bit before % 11 keeps the bucket in 0..10.
            int bucket = ((Integer.rotateLeft(state, 6) - mix ^ acc) & 0x7fffffff) % 11;
            List<Integer> group = groups.get(bucket);
            // Creates and stores the list on a bucket's first value, so later values for that
            // bucket append to the same list.
            if (group == null) {
                group = new ArrayList<>();
                groups.put(bucket, group);
            }
            group.add(value ^ mix);
        }
        return groups;
    }

    /**
     * Mixes each of the first 32 values into an int, then sorts those mixed ints in place,
     * ascending or, with the flag, descending; the output holds sorted mix outputs, not the
     * inputs.
     */
    public int[] sortShifted(int[] values, boolean descending) {
        int acc = seed;
        Integer.reverseBytes(acc);
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] result = new int[count];
        int state = 891080185;
        for (int i = 0; i < count; i++) {
            int value = values[i];
            int t = state >>> (seed & 0x1f);
            acc += (state | acc) ^ state & 0x12c;
            int u = t + ((acc | t) ^ acc & 0x298);
            for (int j = 0; j < 3; j++) {
                // << binds before ^ and + before ^, so u ^= (u << (acc & 0x1f)) ^ (state + u).
                u ^= u << (acc & 0x1f) ^ state + u;
                state -= (acc ^ j) - ((acc | acc) ^ acc & 0x1a7);
            }
            int v = state ^ ((seed + state) * 623 ^ acc + value);
            int w = v ^ Integer.rotateLeft(u, v & 0x1f) + (value + u) * 991;
            state = w + ((u + w) * 235 - (acc >>> (acc & 0x1f)));
            result[i] = Integer.rotateLeft(state, 24) + u ^ acc;
        }
        // selection sort, largest first when descending
        for (int i = 0; i < count; i++) {
            int best = i;
            for (int j = i + 1; j < count; j++) {
                if (descending ? result[j] > result[best] : result[j] < result[best]) {
                    best = j;
                }
            }
            int tmp = result[i];
            result[i] = result[best];
            result[best] = tmp;
        }
        return result;
    }

    /**
     * Returns the index of the last of the first 32 positions whose mixed word equals target, or
     * -1. Each value is XORed into h with state, and the scan continues after a match, so a later
     * match overwrites found.
     */
    public int indexOfRotation(int[] values, int target) {
        int h = seed ^ target;
        int state = 891080168;
        int mix = Integer.reverseBytes(h) ^ 0x351ccde8;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int i = 0; i < count; i++) {
            h ^= values[i] ^ state;
            int t = state - ((h + state) * 413 - (Integer.reverseBytes(h) ^ mix));
            int rounds = 4;
            do {
                if (h << (h & 0x1f) >= mix) {
                    t ^= (Integer.highestOneBit(seed) ^ mix) + Integer.rotateLeft(mix, t & 0x1f);
                } else {
                    h -= ((mix | t) ^ mix & 0x1f8) + (Integer.reverse(h) ^ t);
                }
            } while (--rounds > 0);
            int shift = t & 0x1f;
            mix = h << (h & 0x1f) ^ t >>> shift ^ t >> shift;
            for (int r = 0; r < 4; r++) {
                // t and shift are fixed in this loop, so four times h becomes h * (1 - t) rotated
                // right by shift.
                h = Integer.rotateRight(h - h * t, shift);
            }
            state = t * mix;
            // - binds before ^, so (rotateLeft(state, 25) - mix) ^ h is compared with target.
            if ((Integer.rotateLeft(state, 25) - mix ^ h) == target) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Scales each of the first 32 values by (k + 1) / (|mix| + 1), with k 0..127; the value's bit
     * pattern only selects a shift of acc that picks the branch, so its effect is limited to the
     * choice of update.
     */
    public double[] scaleDoublesShifted(double[] values) {
        int acc = seed;
        int state = 891080626;
        int mix = Integer.bitCount(acc) ^ 0x351ccfb2;
        int count = values == null ? 0 : Math.min(values.length, 32);
        double[] result = new double[count];
        for (int i = 0; i < count; i++) {
            // The low five bits of the value's bit pattern set the unsigned shift of acc; branch 0
            // updates mix, 2 resets acc from state, and 1 or 3 leave both as they are.
            int branch = acc >>> ((int) Double.doubleToLongBits(values[i]) & 0x1f) & 3;
            if (branch != 0) {
                if (branch == 2) {
                    acc = state << (state & 0x1f);
                }
            } else {
                mix += (acc + acc) * 709 - (mix ^ acc);
            }
            int t = (acc << (mix & 0x1f)) - mix * mix;
            mix += mix ^ t;
            acc ^= Integer.rotateLeft(acc, seed & 0x1f) ^ seed + mix;
            state = t ^ mix - acc;
            result[i] = values[i] * (((Integer.rotateLeft(state, 14) - mix ^ acc) & 0x7f) + 1.0)
                    / (Math.abs((double) mix) + 1.0);
        }
        return result;
    }
}
