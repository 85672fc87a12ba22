/*
 * Turns ints, strings, arrays, grids and maps into scrambled ints, longs, bytes, text, splits,
 * buckets and counts, each derived from the public seed field and the arguments. Every method is
 * self-contained: it starts local acc, mix and state registers from fixed constants combined with
 * seed (and often a caller key), walks a capped prefix of the input (32 elements, 64 characters or
 * a 16 by 16 grid), folds each element into the registers, and emits one output per element or a
 * final packed value. Null inputs act as empty ones. No method assigns seed, so a result depends
 * only on seed and the arguments (plus MixHasher6.hashInt for mixDerived), and calls may come in
 * any order.
 */
package app.hash22;

import app.hash76.MixHasher6;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Deterministic mixing routines keyed by {@link #seed}; inputs are capped at fixed lengths. */
public final class HashMixer10 {
    /**
     * Set once by the constructor to 625629131; being final, it cannot change afterwards.
     */
    public final long salt;

    /**
     * Key read by every method; it is public and mutable, so assigning it changes the output of
     * all later calls on this instance.
     */
    public int seed = 118921;

    /**
     * Only salt is assigned here; seed keeps its field initializer, so a new instance starts from
     * seed 118921.
     */
    public HashMixer10() {
        salt = 625629131L;
    }

    /**
     * Mixes value with seed through two fixed rounds and a three-term finish; all int arithmetic
     * wraps modulo 2^32, so no input overflows or throws, and each "& 31" keeps a shift or rotate
     * distance in 0..31.
     */
    public int mixBits(int value) {
        int mix = seed ^ value;
        int acc = Integer.reverse(mix) ^ 0x254A58C0;

        // mix is updated after acc in each pass, so the second pass subtracts terms built from the
        // once-updated mix.
        for (int i = 0; i < 2; i++) {
            int twice = mix + mix;
            acc -= (mix >>> (value & 31)) + twice * 151;
            mix -= (625629376 >>> (seed & 31)) + twice * 133;
        }

        // Java binds & above ^ and >>> above &, so this reads acc + ((mix | 0x254A58C0) ^ (mix &
        // 0x242) ^ (acc >>> (mix & 31))).
        int t1 = acc + ((mix | 0x254A58C0) ^ mix & 0x242 ^ acc >>> (mix & 31));
        int t2 = t1 - ((0x254A58C0 ^ t1) + t1 * t1) + value * 625629376;
        int t3 = t2 - 625629376 - (Integer.reverse(seed) ^ 0x254A58C0) ^ 0x254A58C0;
        // + binds tighter than ^, so the result is rotateLeft(t3, 13) ^ (mix + (t2 + t3) * 977) ^
        // t2.
        return Integer.rotateLeft(t3, 13) ^ mix + (t2 + t3) * 977 ^ t2;
    }

    /**
     * Passes value xor seed through two conditional rounds that either rebuild acc from mix or
     * replace mix by a constant, then folds three derived terms into the result.
     */
    public int finishHash(int value) {
        int mix = value ^ seed;
        int acc = Integer.reverseBytes(mix) ^ 0x254A58AA;

        int rounds = 2;
        // The post-decrement runs the body twice, with rounds equal to 1 and then 0.
        while (rounds-- > 0) {
            // Signed comparison, so any negative mix ^ rounds takes the first branch; the else
            // branch discards the old mix, leaving it dependent on rounds alone.
            if ((mix ^ rounds) <= 625629354) {
                acc = (mix << (seed & 31)) + 610966;
            } else {
                mix = (0x254A58AA | rounds) ^ 0xA2;
            }
        }

        // (acc | acc) ^ (acc & 0x15C) is acc with bits 0x15C cleared; for acc = 0x1FF that is
        // 0xA3, which is then subtracted from 625629354.
        int t1 = 625629354 - ((acc | acc) ^ acc & 0x15C);
        int t2 = mix + t1;
        int t3 = acc - (Integer.rotateLeft(mix, mix & 31) + t2);
        // Parsed as mix ^ (((seed | t1) ^ (t1 & 0x170)) - t2 * 175) ^ rotateLeft(t1, 21) ^ t3.
        return mix ^ ((seed | t1) ^ t1 & 0x170) - t2 * 175 ^ Integer.rotateLeft(t1, 21) ^ t3;
    }

    /**
     * Produces one byte per input byte for at most the first 32; a 40-byte input yields 32 bytes
     * and null yields an empty array. Each output byte depends on k, seed and every earlier byte,
     * because acc, mix and key carry over between iterations.
     */
    public byte[] scrambleBytes(byte[] src, int k) {
        int key = k ^ seed;
        // cnt is the number of set bits in key, 0..32, and seeds mix.
        int cnt = Integer.bitCount(key);
        int acc = 625629187;
        int mix = cnt ^ 0x254A5803;

        int max = (src == null) ? 0 : Math.min(src.length, 32);
        byte[] out = new byte[max];

        for (int i = 0; i < max; i++) {
            // cur is a signed byte, so 0x80..0xFF enter the arithmetic as -128..-1, and cur & 31
            // takes only its low five bits.
            byte cur = src[i];
            int step = mix - Integer.rotateRight(mix, mix & 31);
            int shifted = key >> (step & 31);

            // Only case 1 adds the input byte directly; the other cases perturb step or acc from
            // key and acc.
            switch (shifted & 3) {
                case 0:
                    step -= shifted - (acc ^ key);
                    break;
                case 1:
                    acc += acc + cur;
                    break;
                case 2:
                    step += step - key - (acc + acc);
                    break;
                case 3:
                    acc += Integer.bitCount(seed) ^ acc ^ step - key;
                    break;
                default:
                    key -= step;
                    break;
            }

            int t = acc - ((acc | key) ^ acc & 0x395);
            // Shifting t by the byte's low five bits feeds cur into acc on every iteration,
            // whichever case ran.
            acc = t - ((key + key) * 207 - (t >>> (cur & 31)));
            int p = (step + acc) * 215;
            mix = p ^ (p + acc) * 921;

            // The cast keeps the low 8 bits of (rotateLeft(acc, 10) + mix) ^ key.
            out[i] = (byte) (Integer.rotateLeft(acc, 10) + mix ^ key);
        }

        return out;
    }

    /**
     * Splits a prefix into segments read back to front: only the first 64 characters are taken,
     * visited from index n - 1 down to 0, so for "abcdef" the joined segments spell "fedcba". A
     * segment closes after a character when one bit of the running state is clear; none is ever
     * empty. Null or empty input yields an empty array.
     */
    public String[] splitSegments(String s0) {
        int state = seed;
        int acc = Integer.bitCount(state) ^ 0x254A588A;
        // For a 100-character string n is 64, so characters 63 down to 0 are read and the last 36
        // never are.
        int n = s0 == null ? 0 : Math.min(s0.length(), 64);

        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = s0.charAt(n - 1 - i);

            int t1 = state - ((0x254A588A ^ ch) - (state >>> (seed & 31)));
            int t2 = t1 - (1251258644 + (t1 - ch)) + (acc - 625629322);
            acc += seed * t2;

            int rounds = 3;
            // The body runs three times, with rounds equal to 2, 1 and 0.
            while (rounds-- > 0) {
                if (rounds >= 0) {
                    acc -= (t2 + acc) * 151 ^ acc * ch;
                } else {
                    t2 = Integer.rotateLeft(625629322, seed & 31);
                }
            }

            // The next character starts from a state rebuilt from t2 and the current character.
            state = t2 - t2 * ch;
            cur.append(ch);

            // Parsed as ((rotateLeft(625629322, 5) - acc) ^ state) & 2; the segment closes when
            // bit 1 is zero.
            if (((Integer.rotateLeft(625629322, 5) - acc ^ state) & 2) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        // Keeps characters read after the last split; the length check stops an empty segment from
        // being added.
        if (cur.length() > 0) {
            out.add(cur.toString());
        }

        return out.toArray(new String[out.size()]);
    }

    /**
     * left ^ right is symmetric, but left is used again on its own, so combineWithSeed(a, b) and
     * combineWithSeed(b, a) can differ.
     */
    public int combineWithSeed(int left, int right) {
        int mix = right ^ left ^ seed;
        int reverse = Integer.reverse(mix);
        int acc = 625629590;
        int base = reverse ^ 0x254A5996;
        // Parsed as base + ((base - left) ^ rotateLeft(base, seed & 31)).
        int t = base + (base - left ^ Integer.rotateLeft(base, seed & 31));
        int u = mix - (base + mix) - (Integer.reverse(625629590) ^ t);

        // Each pass overwrites t, so it leaves as 625629590 * 2 = 1251259180, which fits in an
        // int; the earlier t has already been folded into u.
        for (int i = 0; i < 3; i++) {
            t = 625629590 * i;
        }

        // Signed test on a wrapped product: when it holds, acc keeps 625629590 and u is remixed;
        // otherwise u stays and acc is rebuilt from u and t.
        if ((u + 625629590) * 689 >= u) {
            int v = u - Integer.rotateLeft(625629590, u & 31);
            u = (v + seed) * 791 - (v >>> (seed & 31));
        } else {
            acc = 625629590 - (((u | 0x254A5996) ^ u & 0x278) + (Integer.lowestOneBit(t) ^ t));
        }

        int w = u - ((Integer.reverse(seed) ^ u) + (u + t) * 643);
        return Integer.rotateLeft(acc, 13) ^ w ^ t;
    }

    public int hashSingle(int value) {
        int mix = seed ^ value;
        int base = Integer.bitCount(mix) ^ 0x254A585B;
        int acc = Integer.rotateLeft(625629275, mix & 31) + (base ^ Integer.reverse(base));
        int step = 625629275 + Integer.rotateLeft(625629275, acc & 31);

        // reverseBytes moves acc's top byte to the bottom, so sel is acc's bits 0-1 xor bits
        // 24-25; for acc = 0x01000002 that is 0x03000003 & 3 = 3.
        int sel = (Integer.reverseBytes(acc) ^ acc) & 3;
        if (sel == 0) {
            acc += Integer.rotateRight(step, seed & 31);
        } else if (sel == 1) {
            acc -= step;
        } else if (sel == 2) {
            acc += acc - seed;
        } else if (sel == 3) {
            // Parsed as mix += highestOneBit(value) ^ mix ^ (mix - acc); this is the only branch
            // that changes mix, the rest act through acc.
            mix += Integer.highestOneBit(value) ^ mix ^ mix - acc;
        } else {
            acc += seed * step;
        }

        // Parsed as (rotateLeft(step + acc, 3) + acc) ^ mix.
        return Integer.rotateLeft(step + acc, 3) + acc ^ mix;
    }

    /**
     * Returns the index, within the first 32 entries, of the last position whose derived value
     * equals k, or -1 when none does or src is null or empty. The value at i depends on src[i] and
     * on every earlier element through acc, mix and state, so a match cannot be checked from one
     * element alone. With matches at 3 and 7 the result is 7.
     */
    public int findLastMatch(int[] src, int k) {
        // k both seeds mix and is the target each derived value is compared with.
        int mix = seed ^ k;
        int reverse = Integer.reverse(mix);
        int acc = 625629878;
        int state = reverse ^ 0x254A5AB6;

        int max = (src == null) ? 0 : Math.min(src.length, 32);

        int last = -1;

        for (int i = 0; i < max; i++) {
            int v = src[i];

            // Parsed as ((acc | mix) ^ (mix & 0x101)) - rotateLeft(state, state & 31).
            acc = ((acc | mix) ^ mix & 0x101) - Integer.rotateLeft(state, state & 31);
            mix ^= seed * acc;

            for (int j = 0; j < 4; j++) {
                state -= (state >>> (seed & 31)) - (state - mix);
            }

            int t = state - (v + acc - (Integer.bitCount(state) ^ acc));
            int u = t | mix;
            state = t + ((t & 0x1D7 ^ u) + (u ^ mix & 0x25E));

            // A later match overwrites last, which is why the highest matching index wins.
            if ((Integer.rotateLeft(acc, 22) ^ mix ^ state) == k) {
                last = i;
            }
        }

        return last;
    }

    /**
     * Maps the first 32 ints to as many mixed ints; each output depends on its input and all
     * earlier ones through state, acc and mix. Null gives an empty array.
     */
    public int[] mixInts(int[] src) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 625629756;
        int mix = reverse ^ 0x254A5A3C;

        int max = (src == null) ? 0 : Math.min(src.length, 32);
        int[] out = new int[max];

        for (int i = 0; i < max; i++) {
            int v = src[i];

            Integer.rotateRight(state, state & 31);

            for (int j = 0; j < 4; j++) {
                mix ^= acc ^ acc;
            }

            // + binds tighter than ^, so this is (mix + ((state * seed) ^ (mix * v)) + state * v)
            // ^ (state - seed).
            int term = mix + (state * seed ^ mix * v) + state * v ^ state - seed;

            // (acc + acc) * 835 is 1670 * acc; equality with acc means 1669 * acc == 0 modulo
            // 2^32, and since 1669 is odd this holds only when acc is 0.
            if ((acc + acc) * 835 == acc) {
                mix = term ^ (state << (term & 31) ^ state - v);
                state -= ((state | state) ^ state & 0x237) - ((v | state) ^ state & 0x306);
            } else {
                mix = (term + acc) * 579;
            }

            state += (state + acc) * 975;
            acc ^= Integer.rotateLeft(mix, state & 31);
            // Parsed as (rotateLeft(acc, 2) - mix) ^ state.
            out[i] = Integer.rotateLeft(acc, 2) - mix ^ state;
        }

        return out;
    }

    /**
     * Encodes up to the first 64 characters, read last to first, as one character each; "abc"
     * gives three characters, the first derived from 'c'. Null gives "".
     */
    public String scrambleText(String s0) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 625629884;
        int mix = reverse ^ 0x254A5ABC;

        int max = (s0 == null) ? 0 : Math.min(s0.length(), 64);

        StringBuilder out = new StringBuilder();

        for (int i = 0; i < max; i++) {
            char ch = s0.charAt(max - 1 - i);

            state -= Integer.rotateRight(mix, mix & 31) ^ ch;
            // (acc | acc) ^ (acc & 0x6A) is acc with bits 0x6A cleared.
            int t = mix + (((acc | acc) ^ acc & 0x6A) - (Integer.lowestOneBit(acc) ^ mix));

            for (int j = 0; j < 4; j++) {
                t ^= Integer.rotateLeft(state, state & 31);
                acc ^= t >>> (acc & 31);
            }

            mix = t + (state >>> (t & 31));

            // Masking with 0x3F gives 0..63, and adding 32 maps that to character codes 32..95,
            // space through underscore.
            out.append((char) (((Integer.rotateLeft(acc, 17) + mix ^ state) & 0x3F) + 32));
        }

        return out.toString();
    }

    /**
     * Each of the first 32 keys becomes its trimmed text (null becomes "") plus a hex tag from 0
     * to 1f, and the map counts each combined key in first-seen order. The tag depends on the
     * running state, so equal strings at different positions count together only if their tags
     * also match. A null array yields an empty map.
     */
    public Map<String, Integer> countTrimmedKeys(String[] keys) {
        int state = seed;
        int acc = Integer.bitCount(state) ^ 0x254A5B9B;

        int max = keys == null ? 0 : Math.min(keys.length, 32);

        Map<String, Integer> out = new LinkedHashMap<String, Integer>();

        for (int i = 0; i < max; i++) {
            String k = keys[i];
            // Null elements hash to 0, so they still advance acc and state.
            int h = k == null ? 0 : k.hashCode();

            int t = (acc ^ acc * h - ((0x254A5B9B | state) ^ 0x83)) + (state - seed);

            // state follows a recurrence of seed alone, independent of the key, while t absorbs it
            // over rounds 4 to 1.
            for (int round = 4; round > 0; round--) {
                state = state + seed ^ seed + 625630107;
                t += (Integer.reverseBytes(state) ^ 0x254A5B9B) - (t - round);
            }

            state ^= state ^ state;
            acc = t ^ h + state;

            k = keys[i];
            String trimmed = k == null ? "" : k.trim();

            // toHexString of a value in 0..31 gives one or two lowercase digits, e.g. 26 becomes
            // "1a".
            String km = trimmed + Integer.toHexString((Integer.rotateLeft(625630107, 15) ^ state ^ acc) & 0x1F);

            Integer cnt = out.get(km);
            // A key seen for the first time gets 1; otherwise its count goes up by one.
            out.put(km, cnt == null ? 1 : (cnt + 1));
        }

        return out;
    }

    /**
     * Spreads up to 64 characters over nine counters; each character adds a weight of 1 to 4 to
     * one bucket chosen from the running state. The array always has length 9, stays all zero for
     * null or empty input, and sums to between n and 4n for n characters read, at most 256.
     */
    public int[] countBuckets(String s0) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 625629779;
        int mix = reverseBytes ^ 0x254A5A53;

        int max = (s0 == null) ? 0 : Math.min(s0.length(), 64);
        int[] out = new int[9];

        for (int i = 0; i < max; i++) {
            char ch = s0.charAt(i);

            mix ^= acc - mix - ((state | seed) ^ state & 0x78);
            int diff = mix - ch;
            int t = acc ^ (mix + mix ^ diff);

            // >>> binds tighter than &, so this is (t >>> (mix & 31)) & 3; values 2 and 3 share
            // the last branch.
            int sel = t >>> (mix & 31) & 3;
            if (sel == 0) {
                t ^= Integer.rotateRight(mix, seed & 31) - diff;
            } else if (sel == 1) {
                state -= (ch | state) ^ state & 0xCF;
            } else {
                state ^= Integer.rotateRight(mix, ch & 31);
            }

            int u = t ^ (seed ^ t);
            acc = u + Integer.rotateLeft(u, u & 31);
            state -= (mix + acc) * 137;

            // Clearing the sign bit keeps the remainder in 0..8, so idx is never negative; e.g. -1
            // becomes 2147483647, and 2147483647 % 9 = 1.
            int idx = ((Integer.rotateLeft(acc, 23) - mix ^ state) & 2147483647) % 9;
            // (mix & 3) + 1 is the weight, 1..4.
            out[idx] = out[idx] + ((mix & 3) + 1);
        }

        return out;
    }

    /**
     * Splits the first 64 characters, in their original order, into consecutive tokens; a token
     * ends after a character when bit 2 of a derived value is zero. Joining the tokens restores
     * that prefix, no token is empty, and null or empty input gives an empty list.
     */
    public List<String> splitTokens(String s0) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 625630124;
        int mix = reverseBytes ^ 0x254A5BAC;

        int max = (s0 == null) ? 0 : Math.min(s0.length(), 64);

        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < max; i++) {
            char ch = s0.charAt(i);

            int k = acc ^ mix + mix;
            state += k - state ^ (k ^ k);

            int sh = mix & 31;
            // >> binds tighter than &, so mode is (k >> sh) & 3; only those two low bits are kept,
            // whatever the sign.
            int mode = k >> sh & 3;

            if (mode == 0) {
                mix = (mix ^ seed) + Integer.rotateLeft(k, sh);
            } else if (mode == 1) {
                k += mix - state;
            } else if (mode == 2) {
                mix -= Integer.reverse(k) ^ k;
            } else {
                state = mix - ch;
            }

            // When state - mix equals k, both state and mix are reset from the rotated state and k
            // - mix; otherwise only k is scrambled.
            if (state - mix == k) {
                int r = Integer.rotateLeft(state, mix & 31);
                int d = k - mix;
                state ^= r + d;
                mix -= d;
            } else {
                k -= (k + mix) * 707;
            }

            acc = k - ((state | k) ^ state & 0x2D7);
            cur.append(ch);

            // Parsed as ((rotateLeft(acc, 28) ^ state ^ mix) & 4) == 0.
            if (((Integer.rotateLeft(acc, 28) ^ state ^ mix) & 4) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        // Adds the trailing partial token; the length check keeps empty tokens out.
        if (cur.length() > 0) {
            out.add(cur.toString());
        }

        return out;
    }

    /**
     * Encodes up to the first 64 characters, front to back, as one character each in codes 32..95,
     * so the output length is min(length, 64). Null gives "".
     */
    public String mixText(String s0) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 625630077;
        int mix = reverseBytes ^ 0x254A5B7D;

        int max = (s0 == null) ? 0 : Math.min(s0.length(), 64);
        StringBuilder out = new StringBuilder();

        for (int i = 0; i < max; i++) {
            char ch = s0.charAt(i);

            int t = state - (((state | mix) ^ state & 0x115) + (acc + state));
            acc ^= t ^ mix;

            // Two bits of the rotated mix pick the branch; 2 and 3 share the last one.
            int mode = Integer.rotateLeft(mix, acc & 31) & 3;
            if (mode == 0) {
                t -= (acc ^ mix) - Integer.rotateRight(acc, ch & 31);
            } else if (mode == 1) {
                t ^= Integer.rotateRight(acc, seed & 31) ^ (t + t) * 191;
            } else {
                acc -= (t ^ t) - ((acc | acc) ^ acc & 0x14A);
            }

            int u = t ^ t * mix;
            state = u - (acc * u ^ Integer.rotateLeft(mix, mix & 31));

            // Parsed as ((rotateLeft(acc, 5) - mix) ^ state) & 0x3F, then moved into 32..95.
            out.append((char) (((Integer.rotateLeft(acc, 5) - mix ^ state) & 0x3F) + 32));
        }

        return out.toString();
    }

    /**
     * Hashes up to 64 characters with a caller key; null or empty input still returns a value
     * fixed by k and seed through the starting registers.
     */
    public int hashStringWithSeed(String s0, int k) {
        int mix = k ^ seed;
        int reverse = Integer.reverse(mix);
        int acc = 625629290;
        int state = reverse ^ 0x254A586A;

        int max = (s0 == null) ? 0 : Math.min(s0.length(), 64);

        for (int i = 0; i < max; i++) {
            char ch = s0.charAt(i);

            // Parsed as (mix ^ ((lowestOneBit(seed) ^ acc) + rotateRight(acc, mix & 31))) - (acc ^
            // acc).
            int t = (mix ^ (Integer.lowestOneBit(seed) ^ acc) + Integer.rotateRight(acc, mix & 31)) - (acc ^ acc);

            // Compares the wrapped product with the character code, 0..65535; when they differ
            // only acc changes and state carries over.
            if (state * t == ch) {
                acc = t - acc + (state + state);
                state += Integer.bitCount(ch) ^ t ^ (seed + state) * 107;
            } else {
                acc += (ch + state) * 313;
            }

            // >> keeps the sign, so a negative acc shifts in ones.
            int shifted = acc >> (seed & 31);
            mix = Integer.rotateLeft(t, acc & 31) ^ shifted;
        }

        return Integer.rotateLeft(acc, 3) ^ mix ^ state;
    }

    /**
     * Generates min(64, max(0, k)) longs: k below 1 gives an empty list, 10 gives ten values and
     * 100 is capped at 64. The same k also seeds mix, so count and values are tied together, and
     * each value depends on the ones before it.
     */
    public List<Long> generateSequence(int k) {
        int mix = seed ^ k;
        int reverseBytes = Integer.reverseBytes(mix);
        int acc = 625629413;
        int state = reverseBytes ^ 0x254A58E5;

        List<Long> out = new ArrayList<Long>();
        int count = Math.min(64, Math.max(0, k));

        for (int i = 0; i < count; i++) {
            mix -= state >>> (acc & 31);
            acc ^= ((state | acc) ^ state & 9) - (acc << (state & 31));

            int t;
            int round = 4;
            // The do-while body runs four times, round going from 4 down to 1.
            do {
                int sq = acc * acc;
                t = sq ^ (acc + sq) * 565 - (sq - mix);
            } while (--round > 0);

            state = t - (mix + i ^ ((t | i) ^ t & 0xBF));

            for (int j = 0; j < 2; j++) {
                // With j = 0 the test is 0 <= acc; with j = 1 it compares mix with acc.
                if (mix * j <= acc) {
                    state -= Integer.rotateLeft(mix, state & 31);
                } else {
                    acc += mix - acc - ((seed | acc) ^ acc & 0x20E);
                }
            }

            // High half is (rotateLeft(acc, 7) + state) ^ mix, widened and shifted left 32 so its
            // sign extension drops out; low half is acc masked to 32 bits, so acc = -1 adds
            // 0xFFFFFFFF without setting high bits.
            out.add(Long.valueOf((long) (Integer.rotateLeft(acc, 7) + state ^ mix) << 32 ^ acc & 0xFFFF_FFFFL));
        }

        return out;
    }

    /**
     * Groups the first 32 values, read last to first, into buckets 0..10, storing v ^ mix rather
     * than v. Only buckets that receive a value appear, in order of first use, and the lists hold
     * max values in all. Null yields an empty map.
     */
    public Map<Integer, List<Integer>> bucketByModulo(int[] source) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 625629429;
        int mix = reverse ^ 0x254A58F5;

        int max = source == null ? 0 : Math.min(source.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<Integer, List<Integer>>();

        for (int i = 0; i < max; i++) {
            int[] parts = new int[2];
            // For a 40-element array this reads indexes 31 down to 0.
            int v = source[max - 1 - i];
            parts[0] = state >> (seed & 31);
            parts[1] = state * v;

            for (int j = 0; j < 2; j++) {
                mix = ((parts[j] | mix) ^ mix & 0x81) - (mix - acc);
            }

            mix -= acc * state;
            int t = acc + (acc + state) * 267;
            state = Integer.rotateRight(state, seed & 31) - (mix - state);
            int mixed = v ^ mix;
            acc = t + (mixed - (state << (mix & 31)));

            // Masking with 0x7FFFFFFF makes the value non-negative, so % 11 gives 0..10.
            int bucket = ((Integer.rotateLeft(acc, 1) + mix ^ state) & 0x7FFFFFFF) % 11;

            List<Integer> lst = out.get(bucket);
            if (lst == null) {
                lst = new ArrayList<Integer>();
                out.put(bucket, lst);
            }
            lst.add(mixed);
        }

        return out;
    }

    /**
     * Multiplies each of the first 32 doubles by a factor in 1..128 and divides by |mix| + 1, so
     * |out[i]| never exceeds 128 * |vals[i]| and non-zero inputs keep their sign; NaN, infinities
     * and zeros stay as they are. Null gives an empty array.
     */
    public double[] scaleDoubles(double[] vals) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 625629651;
        int mix = reverseBytes ^ 0x254A59D3;

        int m = vals == null ? 0 : Math.min(vals.length, 32);
        double[] out = new double[m];

        for (int i = 0; i < m; i++) {
            // The int cast keeps only the low 32 bits of the IEEE 754 pattern; 1.0 and 2.0 both
            // give 0 here.
            int bits = (int) Double.doubleToLongBits(vals[i]);

            acc += (seed + mix) * 273 - (acc - bits);
            int t = mix ^ Integer.reverse(acc);
            int u = state - (t & 0x40 ^ (t | state) ^ state >>> (seed & 31));

            for (int j = 0; j < 3; j++) {
                Integer.rotateRight(u, j & 31);
            }

            mix = u * bits;
            state = (u + u) * 977;

            // Widening mix to double before Math.abs turns Integer.MIN_VALUE into 2147483648.0, so
            // the divisor is at least 1.
            out[i] = vals[i] * (((Integer.rotateLeft(acc, 11) ^ state ^ mix) & 0x7F) + 1.0) / (Math.abs((double) mix) + 1.0);
        }

        return out;
    }

    /**
     * Folds the first 32 longs, taken last to first, into one packed long; null or empty input
     * gives a value built from seed alone.
     */
    public long mixLongs(long[] vals) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 625629537;
        int mix = bitCount ^ 0x254A5961;

        int n = vals == null ? 0 : Math.min(vals.length, 32);

        for (int i = 0; i < n; i++) {
            long value = vals[n - 1 - i];
            // Xoring the halves lets all 64 bits affect the fold; 0x0000000100000001 folds to 0.
            int folded = (int) (value ^ value >>> 32);

            int t = mix * state + (acc - seed);

            // Parsed as ((t | folded) ^ (t & 0x3C3)) & 3; only branch 1 mixes folded in directly,
            // the others depend on it through the choice.
            int sel = ((t | folded) ^ t & 0x3C3) & 3;

            if (sel == 0) {
                t = state ^ Integer.reverse(mix);
            } else if (sel == 1) {
                mix ^= folded * mix + (t << (mix & 31));
            } else {
                t -= (seed + t) * 887 + (t + state);
            }

            Integer.rotateRight(state, state & 31);

            // Three passes equal mix += 3 * (state + t), with wrapping.
            for (int j = 0; j < 3; j++) {
                mix += state + t;
            }

            acc = t ^ Integer.rotateRight(state, mix & 31);
            state = (acc + acc) * 329 + (acc - seed) - mix ^ mix * acc;
            // Subtracting acc + mix from mix leaves mix equal to -acc.
            mix -= acc + mix;
        }

        return (long) (Integer.rotateLeft(acc, 30) + mix ^ state) << 32 ^ acc & 0xFFFF_FFFFL;
    }

    /**
     * out[i] is the xor of the packed values for elements 0..i, so out[i] ^ out[i - 1] recovers
     * the i-th one. Null gives an empty array.
     */
    public long[] mixToLongs(int[] source) {
        int bitCount = Integer.bitCount(seed);
        int acc = 625629998;
        int mix = bitCount ^ 0x254A5B2E;

        int max = (source == null) ? 0 : Math.min(source.length, 32);
        long[] out = new long[max];
        long chain = 0L;

        for (int i = 0; i < max; i++) {
            int v = source[i];
            Integer.highestOneBit(v);

            int diff = mix - acc;

            for (int j = 0; j < 3; j++) {
                // Parsed as acc = (acc + mix) ^ (diff * v).
                acc = acc + mix ^ diff * v;
                mix -= Integer.highestOneBit(mix) ^ diff;
            }

            acc -= mix + mix;

            // Signed test: when acc & 31 is 0 nothing is shifted and a negative acc falls below
            // 20.
            if (acc >>> (acc & 31) >= 20) {
                diff ^= mix - acc;
            } else {
                acc -= acc >>> (diff & 31) ^ ((acc | acc) ^ acc & 0x270);
            }

            // chain starts at 0, so out[0] equals the first packed value.
            chain ^= (long) (Integer.rotateLeft(acc, 26) - mix ^ diff) << 32 ^ acc & 0xFFFF_FFFFL;
            out[i] = chain;
        }

        return out;
    }

    /**
     * Derives one int from each of the first 32 values and returns those derived ints sorted,
     * ascending or descending; the source values themselves are not returned. Null gives an empty
     * array.
     */
    public int[] sortIntArray(int[] source, boolean descending) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 625629580;
        int mix = reverse ^ 0x254A598C;

        int max = (source == null) ? 0 : Math.min(source.length, 32);
        int[] out = new int[max];

        for (int i = 0; i < max; i++) {
            int v = source[i];

            mix -= (state | v) ^ state & 0xE7 ^ (mix ^ mix);
            int t = mix >>> (acc & 31) ^ ((mix | v) ^ mix & 0x25E) ^ v;
            // u starts at zero for each element, so the first test reduces to state != 0.
            int u = t - t;

            for (int j = 0; j < 3; j++) {
                if (u + state != u) {
                    u -= Integer.rotateLeft(mix, mix & 31) ^ (mix + v) * 245;
                } else {
                    state += Integer.rotateRight(mix, mix & 31) ^ u * state;
                }
            }

            int sub;
            // (mix | mix) ^ (mix & 0x30F) is mix with bits 0x30F cleared, compared signed with v.
            if (((mix | mix) ^ mix & 0x30F) > v) {
                u ^= (u + seed) * 667 ^ (state + u) * 515;
                sub = seed + mix;
            } else {
                sub = state + state;
            }

            acc = u - sub;
            out[i] = Integer.rotateLeft(acc, 9) - mix ^ state;
        }

        // insertion sort; descending order when requested
        for (int i = 1; i < max; i++) {
            int key = out[i];
            int j = i - 1;

            // Strict comparisons never move an element past an equal one, so equal values keep
            // their order; at most 32 elements bound the quadratic cost.
            while (j >= 0 && (descending ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }

            out[j + 1] = key;
        }

        return out;
    }

    /**
     * Copies a map, renaming each key to pref + key + a hex tag from the running state and copying
     * each value as its String.valueOf form. Entries keep the input's iteration order, and since
     * the tag depends on position, the same map iterated differently gets different keys. Null map
     * gives an empty map; null pref counts as "".
     */
    public Map<String, String> rekeyMap(Map<String, String> m, String pref) {
        int state = seed;
        int acc = Integer.reverse(state) ^ 0x254A5962;

        Map<String, String> out = new LinkedHashMap<String, String>();
        if (m == null) return out;

        if (pref == null) {
            pref = "";
        }

        for (Map.Entry<String, String> e : m.entrySet()) {
            // String.valueOf turns a null key into "null", so such entries still appear; values
            // are converted the same way.
            String k = String.valueOf(e.getKey());

            int[] arr = {state * acc, seed + acc};

            for (int j = 0; j < 2; j++) {
                acc ^= (arr[j] | acc) ^ acc & 0x79;
            }

            int t = state + (state + acc - (seed + acc) * 749);
            state = t - (Integer.reverse(625629538) ^ t) ^ (625629538 + acc ^ acc - acc);

            // toHexString prints the value unsigned, so -1 becomes "ffffffff".
            String kk = pref + k + Integer.toHexString(Integer.rotateLeft(625629538, 3) - acc ^ state);
            // If two entries produce the same key, put keeps the later value and the result has
            // fewer entries than m.
            out.put(kk, String.valueOf(e.getValue()));
        }

        return out;
    }

    /**
     * Hashes up to 16 rows of up to 16 ints, each row read from its last used column back to the
     * first, into one packed long. Null rows are skipped without touching the registers.
     */
    public long digestGrid(int[][] grid) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 625629232;
        int mix = reverse ^ 0x254A5830;

        int rows = grid == null ? 0 : Math.min(grid.length, 16);

        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            if (row != null) {
                // Each row is capped on its own; a 20-wide row reads columns 15 down to 0.
                int cols = Math.min(row.length, 16);

                for (int c = 0; c < cols; c++) {
                    int v = row[cols - 1 - c];

                    for (int k = 0; k < 3; k++) {
                        acc ^= state ^ seed;
                        state -= state - acc - (Integer.bitCount(seed) ^ state);
                    }

                    int t = ((acc | state) ^ acc & 0x24B) + (mix + acc);
                    int twice = t + t;
                    mix = twice - (twice - seed);
                    // Parsed as acc += (acc << (v & 31)) ^ rotateRight(state, state & 31); the
                    // cell enters through its low five bits as a shift distance.
                    acc += acc << (v & 31) ^ Integer.rotateRight(state, state & 31);

                    for (int k = 0; k < 2; k++) {
                        if (state - state >= 15) {
                            mix += mix ^ state ^ acc >>> (seed & 31);
                        } else {
                            mix = state * acc;
                        }
                    }
                }
            }
        }

        return (long) (Integer.rotateLeft(acc, 14) + mix ^ state) << 32 ^ acc & 0xFFFF_FFFFL;
    }

    /**
     * One byte per input byte for the first 32, each depending on k, seed and all earlier bytes
     * through mix and state. Null gives an empty array.
     */
    public byte[] rotateBytes(byte[] src, int k) {
        int mix = k ^ seed;
        int state = Integer.reverse(mix) ^ 0x254A5B69;

        int max = (src == null) ? 0 : Math.min(src.length, 32);
        byte[] out = new byte[max];

        for (int i = 0; i < max; i++) {
            byte cur = src[i];

            // cur is signed, so bytes above 0x7F add negative values.
            mix = ((mix + cur) * 173 ^ (state + cur) * 477) - Integer.rotateLeft(625630057, seed & 31);
            int t = 625630057 + cur;

            for (int round = 2; round > 0; round--) {
                // Two rounds; when the scaled t equals mix, mix is altered instead of t.
                if ((t + 625630057) * 891 != mix) {
                    t += mix * cur + (t + cur) * 379;
                } else {
                    mix -= (mix << (round & 31)) - mix * round;
                }
            }

            state = Integer.rotateLeft(625630057, mix & 31) - (t + mix);

            out[i] = (byte) (Integer.rotateLeft(625630057, 11) ^ mix ^ state);
        }

        return out;
    }

    /**
     * Output byte i comes from src[i] and the chain built from earlier bytes; no byte changes
     * position. Null gives an empty array.
     */
    public byte[] permuteBytes(byte[] src, int key) {
        int mix = key ^ seed;
        int reverse = Integer.reverse(mix);
        int acc = 625629693;
        int state = reverse ^ 0x254A59FD;

        int max = (src == null) ? 0 : Math.min(src.length, 32);
        byte[] out = new byte[max];

        for (int i = 0; i < max; i++) {
            byte cur = src[i];

            int t = acc + (Integer.reverse(mix) ^ acc);

            // sel is the low two bits of mix ^ cur; 2 and 3 share the last branch.
            int sel = (mix ^ cur) & 3;

            if (sel == 0) {
                t -= (t | mix) ^ t & 0x1C4 ^ (state ^ t);
            } else if (sel == 1) {
                state ^= Integer.rotateRight(mix, cur & 31) ^ (state + state) * 81;
            } else {
                state -= ((state | mix) ^ state & 0x300) - cur * mix;
            }

            int u = t + (t + state + (state << (t & 31)));
            // Parsed as acc = u ^ (u + u).
            acc = u ^ u + u;

            for (int j = 0; j < 3; j++) {
                acc += acc << (seed & 31);
                mix = Integer.rotateLeft(mix, acc & 31) + (state + state) * 903;
            }

            state ^= state << (acc & 31);

            out[i] = (byte) (Integer.rotateLeft(acc, 10) ^ mix ^ state);
        }

        return out;
    }

    /**
     * Encodes up to 64 characters front to back, one character each in codes 32..95. Null gives
     * "".
     */
    public String packText(String s0) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 625630124;
        int mix = reverseBytes ^ 0x254A5BAC;

        int max = (s0 == null) ? 0 : Math.min(s0.length(), 64);
        StringBuilder out = new StringBuilder();

        for (int i = 0; i < max; i++) {
            char ch = s0.charAt(i);

            int t = (state ^ (mix ^ state ^ mix + ch)) + (acc - acc);
            acc -= (acc + mix) * 523 - (acc + ch) * 293;
            state = Integer.rotateRight(t, ch & 31);

            // Four passes with k from 0 to 3; the k term makes each pass differ.
            for (int k = 0; k < 4; k++) {
                acc = acc - (acc >>> (acc & 31)) + (((state | state) ^ state & 0x114) + (mix - k));
            }

            mix ^= mix ^ mix;

            out.append((char) (((Integer.rotateLeft(acc, 18) - mix ^ state) & 0x3F) + 32));
        }

        return out.toString();
    }

    /**
     * One byte per input byte for the first 32, keyed by k and seed. Null gives an empty array.
     */
    public byte[] transformBytes(byte[] arr, int k) {
        int mix = k ^ seed;
        int bitCount = Integer.bitCount(mix);
        int acc = 625629539;
        int state = bitCount ^ 0x254A5963;

        int max = (arr == null) ? 0 : Math.min(arr.length, 32);
        byte[] out = new byte[max];

        for (int i = 0; i < max; i++) {
            byte cur = arr[i];

            int shift = cur & 31;
            acc = acc + (acc >>> shift) ^ (state + state) * 901;

            // When cur & 31 is non-zero the unsigned shift is non-negative, so a negative mix then
            // takes the else branch.
            if (state >>> shift < mix) {
                state ^= state * mix;
                mix += Integer.lowestOneBit(state) ^ mix ^ (Integer.bitCount(acc) ^ state);
            } else {
                acc = (cur + mix) * 405;
            }

            state ^= seed + mix;

            // Parsed as ((state | mix) ^ (state & 0x151)) & 3; 2 and 3 share the last branch.
            int sel = ((state | mix) ^ state & 0x151) & 3;
            if (sel == 0) {
                acc -= Integer.rotateRight(state, state & 31);
            } else if (sel == 1) {
                mix -= (Integer.reverseBytes(state) ^ mix) - (acc + state) * 727;
            } else {
                mix += (state + state) * 631 ^ (Integer.highestOneBit(mix) ^ state);
            }

            out[i] = (byte) (Integer.rotateLeft(acc, 8) ^ mix ^ state);
        }

        return out;
    }

    /**
     * Hashes up to 16 rows of up to 16 ints, each read back to front, into one packed long; null
     * rows are skipped.
     */
    public long hashMatrix(int[][] rows) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 625630064;
        int mix = reverse ^ 0x254A5B70;

        int cnt = (rows == null) ? 0 : Math.min(rows.length, 16);

        for (int r = 0; r < cnt; r++) {
            int[] row = rows[r];
            if (row != null) {
                int w = Math.min(row.length, 16);

                for (int j = 0; j < w; j++) {
                    int v = row[w - 1 - j];

                    if (state * state == mix) {
                        state += Integer.reverse(mix) ^ state;
                    } else {
                        acc += Integer.rotateRight(mix, seed & 31);
                    }

                    int t = state & 0x133 ^ (state | acc);

                    for (int k = 0; k < 4; k++) {
                        // Signed difference acc - t compared with the pass index 0..3.
                        if (acc - t < k) {
                            acc += mix * t;
                        } else {
                            acc ^= acc - seed ^ Integer.rotateRight(acc, acc & 31);
                        }
                    }

                    int u = acc ^ v;
                    int sum = t + u;
                    acc = u - (acc + acc) - (((mix | mix) ^ mix & 0x19C) - (sum - mix));
                    // v reaches the next cell through u, sum and this new state.
                    state = sum + (v + sum) * 471;
                }
            }
        }

        return (long) (Integer.rotateLeft(acc, 19) + mix ^ state) << 32 ^ acc & 0xFFFF_FFFFL;
    }

    /**
     * out[i] is the wrapping 64-bit sum of the packed values for elements 0..i, so out[i] - out[i
     * - 1] recovers the i-th one. Null gives an empty array.
     */
    public long[] accumulateLongs(int[] vals) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 625629949;
        int mix = bitCount ^ 0x254A5AFD;

        int max = (vals == null) ? 0 : Math.min(vals.length, 32);
        long[] out = new long[max];

        long cur = 0L;

        for (int i = 0; i < max; i++) {
            int t = mix + (acc - vals[i]);
            mix = t + (t + seed) * 123;
            state += seed + acc ^ acc + seed;

            for (int round = 3; round > 0; round--) {
                // Signed test per pass decides whether mix or state changes.
                if (Integer.rotateLeft(acc, seed & 31) > state) {
                    mix ^= state + state ^ ((seed | mix) ^ mix & 0x3B0);
                } else {
                    state += (state + round) * 417 ^ acc + round;
                }
            }

            acc = acc + seed - (seed ^ state);

            cur += (long) (Integer.rotateLeft(acc, 27) ^ state ^ mix) << 32 ^ acc & 0xFFFF_FFFFL;
            out[i] = cur;
        }

        return out;
    }

    /**
     * One byte per input byte for the first 32, keyed by key and seed. Null gives an empty array.
     */
    public byte[] foldBytes(byte[] src, int key) {
        int mix = key ^ seed;
        int reverse = Integer.reverse(mix);
        int acc = 625629487;
        int state = reverse ^ 0x254A592F;

        int max = (src == null) ? 0 : Math.min(src.length, 32);
        byte[] out = new byte[max];

        for (int i = 0; i < max; i++) {
            byte cur = src[i];

            // lowestOneBit sees the sign-extended byte: -128 gives 128, and 0 gives 0.
            int t = mix + (Integer.lowestOneBit(cur) ^ mix);
            int u = t ^ ((t | state) ^ t & 0xCC ^ (Integer.bitCount(state) ^ acc));
            mix = u - (u - acc);

            // >> keeps the sign; the test fails only when the shifted state is exactly 1.
            if (state >> (seed & 31) != 1) {
                acc = Integer.highestOneBit(state) ^ state ^ mix >> (cur & 31);
            } else {
                state ^= (mix | state) ^ mix & 0x114;
            }

            state += mix * mix - (seed ^ state);

            // Parsed as (rotateLeft(acc, 4) - state) ^ mix, low 8 bits kept.
            out[i] = (byte) (Integer.rotateLeft(acc, 4) - state ^ mix);
        }

        return out;
    }

    /**
     * Hashes value with MixHasher6 first, then mixes that result with seed.
     */
    public int mixDerived(int value) {
        // A new MixHasher6 is created on every call.
        int derived = new MixHasher6().hashInt(value);
        int mix = seed ^ derived;
        int reverseBytes = Integer.reverseBytes(mix);
        int acc = 625629935;
        int state = reverseBytes ^ 0x254A5AEF;

        state ^= state;
        int sum = state + mix;
        acc += sum ^ sum;

        int t = state - (state - derived);
        // Parsed as rotateLeft(acc + rotateRight(mix, seed & 31), 11) ^ mix ^ (t + (t + acc)).
        return Integer.rotateLeft(acc + Integer.rotateRight(mix, seed & 31), 11) ^ mix ^ t + (t + acc);
    }

    /**
     * out[i] is the xor of packed values 0..i, as in mixToLongs. Null gives an empty array.
     */
    public long[] chainToLongs(int[] source) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 625629661;
        int mix = reverse ^ 0x254A59DD;

        int max = (source == null) ? 0 : Math.min(source.length, 32);
        long[] out = new long[max];
        long chain = 0L;

        for (int i = 0; i < max; i++) {
            int v = source[i];

            acc ^= state ^ seed ^ mix - v;
            mix ^= (state + seed) * 833;
            int t = state + mix;

            // 117 is 1 modulo 4, so this equals t & 3; t = 6 gives 702 & 3 = 2.
            int sel = t * 117 & 3;
            if (sel == 0) {
                acc = (acc >>> (v & 31)) - (state ^ mix);
            } else if (sel == 1) {
                state = state & 0x18A ^ (state | mix);
            } else {
                // sel is 2 or 3 here: 2 subtracts acc * acc + (mix - acc), 3 subtracts mix - seed
                // - t * 701.
                state -= sel != 2 ? mix - seed - t * 701 : acc * acc + (mix - acc);
            }

            state += Integer.rotateRight(state, acc & 31);

            int rounds = 2;
            while (rounds-- > 0) {
                // Signed test, so any negative rotated acc passes.
                if (Integer.rotateLeft(acc, mix & 31) < 31) {
                    acc += (state + state) * 43 + (acc ^ state);
                } else {
                    // highestOneBit(rounds) is 1 on the first pass and 0 on the second.
                    state -= Integer.highestOneBit(rounds) ^ state ^ ((mix | acc) ^ mix & 0xC3);
                }
            }

            chain ^= (long) (Integer.rotateLeft(acc, 16) ^ state ^ mix) << 32 ^ acc & 0xFFFF_FFFFL;
            out[i] = chain;
        }

        return out;
    }

    /**
     * left alone picks the rotation and feeds branch 2, so swapping the arguments can change the
     * result.
     */
    public int combinePair(int left, int right) {
        int mix = right ^ left ^ seed;
        int reverse = Integer.reverse(mix);
        int base = 0x254A5959 ^ reverse;
        int acc = base + (base + base) * 305;

        int sel = Integer.rotateLeft(reverse, left & 31) & 3;
        if (sel == 0) {
            mix += (acc >>> (seed & 31)) - (mix ^ reverse);
        } else if (sel == 1) {
            reverse ^= mix + acc;
        } else if (sel == 2) {
            mix += (acc ^ left) + (mix - left);
        } else {
            acc ^= Integer.rotateRight(mix, seed & 31);
        }

        // Parsed as acc - (mix * reverse - acc * mix).
        int t = acc - (mix * reverse - acc * mix);
        return Integer.rotateLeft(reverse, 14) ^ mix ^ t;
    }

    /**
     * Folds up to 16 rows of up to 16 ints, each row read back to front and null rows skipped,
     * into one packed long.
     */
    public long foldGrid(int[][] grid) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 625630007;
        int mix = reverse ^ 0x254A5B37;

        int rows = grid == null ? 0 : Math.min(grid.length, 16);

        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);

                for (int c = 0; c < cols; c++) {
                    int v = row[cols - 1 - c];

                    int t = mix - (acc - state);
                    acc -= (Integer.reverse(t) ^ acc) + (seed + acc);

                    int rounds = 4;
                    // rounds is 3 down to 0 inside, so acc >> rounds shifts by at most 3.
                    while (rounds-- > 0) {
                        t = (t ^ Integer.highestOneBit(t)) + (acc + state);
                        state = (state ^ acc) - (acc >> (rounds & 31));
                    }

                    int[] parts = new int[2];
                    mix = t ^ state + state;
                    // The cell value enters only through parts[0].
                    parts[0] = v + acc;
                    parts[1] = (seed + mix) * 529;

                    for (int k = 0; k < 2; k++) {
                        mix ^= parts[k] + mix;
                    }
                }
            }
        }

        return (long) (Integer.rotateLeft(acc, 23) ^ state ^ mix) << 32 ^ acc & 0xFFFF_FFFFL;
    }

    /**
     * Encodes up to 64 characters front to back, one character each in codes 32..95; no characters
     * are reordered. Null gives "".
     */
    public String shuffleText(String s0) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 625629316;
        int mix = bitCount ^ 0x254A5884;

        int max = (s0 == null) ? 0 : Math.min(s0.length(), 64);
        StringBuilder out = new StringBuilder();

        for (int i = 0; i < max; i++) {
            char ch = s0.charAt(i);

            mix -= ((acc | mix) ^ acc & 0x3E2) - (acc ^ mix);

            int t;
            // mix - mix is 0, so this branch runs only when mix is negative.
            if (mix - mix > mix) {
                mix += mix - ch;
                t = ((acc | state) ^ acc & 0x313) + (acc + mix);
            } else {
                t = Integer.highestOneBit(ch) ^ acc;
            }

            for (int j = 0; j < 3; j++) {
                // seed and mix do not change inside the loop, so all three passes take the same
                // branch.
                if (seed * mix < mix) {
                    t ^= (t + t) * 817;
                } else {
                    state += t - t + state * t;
                }
            }

            int u = ((mix | t) ^ mix & 0x17) - t * state ^ t;
            acc = u ^ (u ^ ch) - (state + mix) * 77;
            // Parsed as ((state + state) * 785 ^ (acc >> (state & 31))) + (ch * acc - (acc with
            // bits 0x280 cleared)).
            state = ((state + state) * 785 ^ acc >> (state & 31)) + (ch * acc - ((acc | acc) ^ acc & 0x280));

            out.append((char) (((Integer.rotateLeft(acc, 24) ^ state ^ mix) & 0x3F) + 32));
        }

        return out.toString();
    }
}
