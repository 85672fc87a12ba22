/*
 * Deterministic integer mixing: each method starts its own local registers from the public seed
 * field and fixed constants, steps them once per input element with wrapping 32-bit arithmetic,
 * and turns the register values into its result. Results take the form of chunk boundaries,
 * printable characters, bucket indices, sort keys, packed longs or scale factors. Every method
 * reads seed and none writes a field, so calls do not affect one another and can be made in any
 * order. Null arrays, strings and maps are treated as empty, and lengths are clipped before any
 * loop runs.
 */
package app.hash143;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import app.hash50.MixHasher3;

/**
 * Deterministic bit-mixing routines keyed by {@link #seed}. Inputs are capped
 * (strings at 64 chars, arrays at 32 elements, matrices at 16x16).
 */
public final class Hasher {
    /**
     * Read by every method at call time and written by none, so reassigning it changes all later
     * results; many methods use only its low five bits as a rotate or shift count, which for
     * 666078 is 30.
     */
    public int seed = 666078;
    public final long salt;

    /**
     * Only salt is assigned here; seed keeps its field initializer, so every new instance starts
     * with the same key.
     */
    public Hasher() {
        salt = 689172455L;
    }

    /**
     * Cuts the first 64 characters into consecutive pieces, ending a piece after a character
     * whenever the step's test bit is clear; each character is appended once and in order, so
     * joining the returned pieces reproduces the clipped input, and an empty or null string gives
     * an empty list.
     */
    public List<String> chunkString(String s) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 689173401;
        int mix = reversed ^ 0x2913f399;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int idx = 0; idx < n; idx++) {
            char ch = s.charAt(idx);
            int diff = mix - state;
            // The xor chain collapses: diff appears three times and cancels twice, so state
            // becomes diff ^ mix ^ lowestOneBit(acc), where lowestOneBit is 0 when acc is 0.
            state = diff ^ (diff ^ mix ^ (Integer.lowestOneBit(acc) ^ diff));
            acc -= state * state;
            mix += seed ^ mix;
            int round = 3;
            do {
                // Runs three times with round 3, 2, 1; & binds tighter than ^, so the second arm
                // is (mix | round) ^ (mix & 0x1d2).
                state += acc + round > state ? state * state : (mix | round) ^ mix & 0x1d2;
            } while (--round > 0);
            sb.append(ch);
            // Precedence makes the test ((rotateLeft(acc, 21) - mix) ^ state) & 2, so only bit 1
            // decides whether the current character closes a piece.
            if (((Integer.rotateLeft(acc, 21) - mix ^ state) & 2) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Flushes the final partial piece; the length check keeps an empty string out of the list
        // when the last character already closed a piece or the input was empty.
        if (sb.length() > 0) {
            out.add(sb.toString());
        }
        return out;
    }

    /**
     * Starts from MixHasher3's mixSingleAlt result for x rather than from x directly, then folds
     * it with seed through reversals, rotations and a short loop into one int.
     */
    public int mixInt(int x) {
        int t = new MixHasher3().mixSingleAlt(x);
        int m = seed ^ t;
        int n = Integer.reverse(m) ^ 0x2913f3a1;
        // The shift count is the low five bits of t, 0..31; Java masks a plain int shift count the
        // same way, so the mask only makes the range explicit.
        int o = m + (seed * m + (n >>> (t & 0x1f)));
        int p = 689173409 - ((t | 0x2913f3a1) ^ 0x20 ^ o - n);
        int r = n & 0x1f;
        // r is the low five bits of n; a rotation by 0 leaves o unchanged, giving s = 2 * o in
        // that case.
        int s = o + Integer.rotateLeft(o, r);
        for (int u = 0; u < 4; u++) {
            // w is s + 2s * 755, that is s * 1511 with wrap-around; the next line xors w against
            // itself, so after every pass s equals bitCount(p), between 0 and 32.
            int w = s + (s + s) * 755;
            s = w ^ (Integer.bitCount(p) ^ w);
        }
        int v = s - ((Integer.reverseBytes(p) ^ p) - Integer.rotateRight(n, r));
        // + binds before ^ and v ^ v is 0, so the result is rotateRight(p, seed & 31) ^ n ^ v ^
        // rotateLeft(p, 7); with seed 666078 the right rotation is by 30.
        return Integer.rotateRight(p, seed & 0x1f) + (v ^ v) ^ n ^ (v ^ Integer.rotateLeft(p, 7));
    }

    /**
     * Visits the first 32 values from last to first, derives a bucket 0..13 for each and stores v
     * ^ mix (mix as updated in that step) rather than v; the TreeMap returns buckets in ascending
     * key order and each list keeps visit order, while null or empty input gives an empty map.
     */
    public Map<Integer, List<Integer>> groupByModulo14(int[] nums) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 689173155;
        int mix = reversed ^ 0x2913f2a3;
        int len;
        if (nums == null) {
            len = 0;
        } else {
            len = Math.min(nums.length, 32);
        }
        Map<Integer, List<Integer>> mp = new TreeMap<>();
        for (int i = 0; i < len; i++) {
            // len - 1 - i walks backwards, so for [10, 20, 30] the values arrive as 30, 20, 10.
            int v = nums[len - 1 - i];
            // Only the low five bits of v set the shift, so values 1 and 33 shift mix by the same
            // amount.
            state -= mix << (v & 0x1f);
            for (int k = 0; k < 3; k++) {
                // & binds tighter than ^, so the test is ((state | mix) ^ (state & 0x194)) <=
                // state; neither side reads acc, so every pass of this loop takes the same branch.
                if (((state | mix) ^ state & 0x194) <= state) {
                    acc = state + mix;
                } else {
                    acc ^= acc ^ mix;
                }
            }
            // With seed 666078 the shift is 30, so branch is the top two bits of state after an
            // arithmetic shift: a state of -2^31 gives -2 & 3 = 2, while a small positive state
            // gives 0.
            int branch = 3 & state >> (seed & 0x1f);
            if (branch != 0) {
                if (branch != 1) {
                    mix ^= state * state ^ ((acc | state) ^ acc & 0x2c2);
                } else {
                    acc -= state + seed + state * mix;
                }
            } else {
                mix -= acc >> (mix & 0x1f);
            }
            acc = Integer.rotateLeft(acc, seed & 0x1f) - (mix - seed) + mix ^ (Integer.highestOneBit(state) ^ state);
            // Clearing the sign bit before % 14 keeps the index in 0..13; for a mixed value of -1
            // the masked value is 2147483647, whose remainder by 14 is 1.
            int idx = ((Integer.rotateLeft(acc, 16) + mix ^ state) & 0x7fffffff) % 14;
            // Buckets are created on first use, so only indices that occur become keys.
            List<Integer> bucket = mp.get(idx);
            if (bucket == null) {
                bucket = new ArrayList<>();
                mp.put(idx, bucket);
            }
            bucket.add(v ^ mix);
        }
        return mp;
    }

    /**
     * Produces one derived key per input position, at most 32, then selection-sorts them in place;
     * the returned array holds these derived ints rather than the values of a, and its length
     * equals the clipped input length.
     */
    public int[] sortInts(int[] a, boolean descending) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 689173115;
        int mix = reversed ^ 0x2913f27b;
        int n = (a == null) ? 0 : Math.min(a.length, 32);
        int[] b = new int[n];
        for (int i = 0; i < n; i++) {
            int v = a[i];
            int round = 2;
            // Two passes, round 2 then 1, each folding a rotation of state into acc and then
            // subtracting a rotation of state from state itself.
            do {
                acc ^= Integer.rotateLeft(state, seed & 0x1f) + (Integer.bitCount(seed) ^ state);
                state -= Integer.rotateRight(state, mix & 0x1f);
            } while (--round > 0);
            int t = mix - (Integer.reverseBytes(acc) ^ mix);
            int u = acc ^ (v ^ acc ^ state >>> (acc & 0x1f));
            mix = t ^ (Integer.rotateLeft(t, seed & 0x1f) ^ (t ^ state));
            Integer.highestOneBit(mix);
            for (int k = 0; k < 4; k++) {
                u -= u;
            }
            acc = u ^ (state * mix ^ mix << (state & 0x1f)) ^ ((state | state) ^ state & 0x386);
            b[i] = Integer.rotateLeft(acc, 11) + mix ^ state;
        }
        // Selection sort: position i receives the smallest remaining key, or the largest when
        // descending is true; strict comparison keeps the earliest of equal candidates, and the
        // quadratic cost is bounded by the 32-element cap.
        for (int i = 0; i < n; i++) {
            int best = i;
            for (int j = i + 1; j < n; j++) {
                if (descending ? (b[j] > b[best]) : (b[j] < b[best])) best = j;
            }
            int t = b[i]; b[i] = b[best]; b[best] = t;
        }
        return b;
    }

    /**
     * Emits one character per input character, reading the input from its end, so output length
     * equals the clipped input length; every output character lies between ' ' (32) and '_' (95).
     */
    public String scrambleString(String s) {
        int state = seed;
        int acc = Integer.bitCount(state) ^ 0x2913f315;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // A fresh 4-slot snapshot taken before acc changes, so the folding loop below combines
            // four weights all computed from the pre-loop acc.
            int[] w = new int[4];
            char ch = s.charAt(n - 1 - i);
            // Evaluated as state ^ ((acc + ch) * 379 + ((acc | 0x2913f315) ^ (acc & 0x3e5))),
            // because * and + bind before & and ^.
            int k = state ^ (acc + ch) * 379 + ((acc | 0x2913f315) ^ acc & 0x3e5);
            // + binds before ^, so y is k ^ ((bitCount(k) ^ acc) + seed * 689173269), with the
            // product wrapping in 32 bits.
            int y = k ^ (Integer.bitCount(k) ^ acc) + seed * 689173269;
            w[0] = Integer.rotateLeft(acc, y & 0x1f);
            w[1] = y + acc;
            w[2] = acc + acc;
            w[3] = Integer.bitCount(ch) ^ y;
            // Each pass overwrites acc with (reverse(689173269) ^ y) - acc * w[j], so the final
            // acc chains all four weights in order.
            for (int j = 0; j < 4; j++) {
                acc = (Integer.reverse(689173269) ^ y) - acc * w[j];
            }
            acc = acc + ((y >>> (ch & 0x1f)) - (Integer.bitCount(y) ^ y)) - (y ^ Integer.reverse(ch));
            state = Integer.bitCount(seed) ^ acc;
            // The mask 0x3f keeps 0..63 and adding 32 moves that into printable ASCII: a masked
            // value of 0 gives ' ' and 63 gives '_'.
            sb.append((char) (((Integer.rotateLeft(689173269, 21) - acc ^ state) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Mixes two ints with seed into one int; h = b ^ a ^ seed is symmetric in a and b, so the
     * order of the arguments matters only through y.
     */
    public int combineInts(int a, int b) {
        int h = b ^ a ^ seed;
        int x = Integer.reverse(h) ^ 0x2913f315;
        // Parsed as (h - a) ^ 0x2913f315, the one place where a is treated differently from b.
        int y = h - a ^ 0x2913f315;
        int shift = x & 0x1f;
        Integer.rotateRight(y, shift);
        Integer.rotateRight(y, seed & 0x1f);
        for (int i = 0; i < 4; i++) {
            // h is replaced by a value built only from seed, y and shift, so the h from the top
            // survives only through x and y; >>> binds before ^.
            h = Integer.highestOneBit(seed) ^ y ^ y >>> shift;
        }
        int s1 = x ^ (Integer.reverse(seed) ^ y);
        int s2 = s1 + Integer.rotateRight(s1, seed & 0x1f);
        int t3 = s2 + (Integer.rotateRight(y, y & 0x1f) + (s2 & 0x3c5 ^ s2));
        // Parsed as (rotateLeft(y ^ (h + y), 5) - t3) ^ h.
        return Integer.rotateLeft(y ^ h + y, 5) - t3 ^ h;
    }

    /**
     * Builds a 15-slot histogram from the first 64 characters read from the end: each character
     * adds a weight of 1 to 4 to one slot, so the slots sum to between n and 4n, and an empty or
     * null string gives all zeros.
     */
    public int[] charHistogram15(String s) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 689173036;
        int mix = reversed ^ 0x2913f22c;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        int[] hc = new int[15];
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            // With seed's low five bits at 30, state >> 30 is between -2 and 1, so u stays within
            // two of state.
            int u = state - (state >> (seed & 0x1f));
            // Parsed as ((acc | seed) ^ (acc & 0x268)) < 1, so the first branch runs when that
            // value is zero or negative.
            if (((acc | seed) ^ acc & 0x268) < 1) {
                acc += mix - ch;
            } else {
                acc = u - acc;
            }
            int w = u - (((mix | seed) ^ mix & 0x40) + (acc + u) * 721);
            state = w + (acc ^ w);
            // The slot is the mixed value with the sign bit cleared, modulo 15, so a mixed -1
            // lands in slot 7; the weight (mix & 3) + 1 uses the low two bits of mix and is 1 to
            // 4.
            hc[((Integer.rotateLeft(acc, 15) - mix ^ state) & 0x7fffffff) % 15] += (mix & 3) + 1;
        }
        return hc;
    }

    /**
     * Copies every entry of input, in its iteration order, into a LinkedHashMap keyed by prefix +
     * original key + a hex suffix from the running registers; keys and values go through
     * String.valueOf, so null becomes the text "null", and if two entries produce the same new key
     * the later value replaces the earlier one in its first position.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> input, String prefix) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 689173296;
        int mix = bits ^ 0x2913f330;
        Map<String, String> out = new LinkedHashMap<>();
        // A null map yields an empty result, and a null prefix behaves like the empty prefix.
        if (input == null) return out;
        String pfx = (prefix == null) ? "" : prefix;
        for (Map.Entry<String, String> e : input.entrySet()) {
            String k = String.valueOf(e.getKey());
            // Evaluated as acc ^ (((k.hashCode() | state) ^ (state & 0x196)) - (bitCount(acc) ^
            // state)), which is where the key text enters the registers.
            int u = acc ^ ((k.hashCode() | state) ^ state & 0x196) - (Integer.bitCount(acc) ^ state);
            int v = mix ^ (Integer.bitCount(seed) ^ u);
            mix = v ^ (u + v) * 833 - Integer.rotateLeft(v, seed & 0x1f);
            Integer.reverse(state);
            Integer.rotateLeft(u, mix & 0x1f);
            for (int j = 0; j < 4; j++) {
                // Four passes of u -= state ^ u with state fixed, each subtracting a value built
                // from the u left by the previous pass.
                u -= state ^ u;
            }
            acc = (u ^ seed) + (state ^ mix);
            // state += state - mix is 2 * state - mix, so the registers advance once per entry and
            // the suffix also depends on the entry's position.
            state += state - mix;
            // Integer.toHexString prints the unsigned value in lowercase without leading zeros, so
            // the suffix is 1 to 8 characters: 0 gives "0", -1 gives "ffffffff".
            out.put(pfx + k + Integer.toHexString(Integer.rotateLeft(acc, 16) + mix ^ state), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Splits the first 64 characters, in order, into consecutive tokens, closing a token after a
     * character when bits 1 and 2 of the step's test value are both zero; joining the tokens gives
     * back the clipped input, and an empty or null string yields a zero-length array.
     */
    public String[] splitTokens(String s) {
        int reversed = Integer.reverseBytes(seed);
        int acc = 689173285;
        int mix = reversed ^ 0x2913f325;
        if (s == null) {
            s = "";
        }
        int max = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < max; i++) {
            char ch = s.charAt(i);
            // An arithmetic shift, so y keeps mix's sign; a shift count of 0 leaves y equal to
            // mix.
            int y = mix >> (mix & 0x1f);
            int q = (mix + ch) * 821;
            // The post-decrement in the test makes k run 3, 2, 1, 0, so the comparison threshold
            // falls on each of the four passes.
            for (int k = 4; k-- > 0;) {
                if ((Integer.lowestOneBit(y) ^ y) >= k) {
                    // Parsed as acc += ((seed + acc) ^ (acc * ch)), which is where the character
                    // itself enters acc.
                    acc += seed + acc ^ acc * ch;
                } else {
                    q = acc * y - Integer.rotateRight(y, q & 0x1f);
                }
            }
            mix = q - (y ^ ch);
            buf.append(ch);
            // & 6 tests bits 1 and 2 together; both must be zero to close the token.
            if (((Integer.rotateLeft(acc, 3) ^ y ^ mix) & 6) == 0) { out.add(buf.toString()); buf = new StringBuilder(); }
        }
        if (buf.length() > 0) out.add(buf.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Hashes the first 64 characters, read from the end, into an int keyed by seedOverride ^ seed,
     * so a seedOverride equal to seed starts r at 0; an empty or null string skips the loop and
     * returns rotateLeft(689172731, 13) ^ r ^ t from the starting values alone.
     */
    public int hashStringSeed(String s, int seedOverride) {
        int r = seedOverride ^ seed;
        int bits = Integer.bitCount(r);
        int q = 689172731;
        int t = bits ^ 0x2913f0fb;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            int u = t + (Integer.lowestOneBit(seed) ^ r);
            // The low two bits of reverse(r) ^ u choose among three updates, with values 2 and 3
            // sharing the first arm.
            int branch = (Integer.reverse(r) ^ u) & 3;
            int k = 3;
            if (branch != 0) {
                if (branch != 1) {
                    r -= Integer.rotateRight(u, ch & 0x1f) - (Integer.lowestOneBit(seed) ^ r);
                } else {
                    r = (r + ch) * 687 ^ (q ^ u);
                }
            } else {
                u ^= Integer.highestOneBit(u) ^ r;
            }
            int y;
            // The do-while runs with k = 3, 2, 1, so the y used below is the one from the third
            // pass, and each pass also folds r ^ k into q.
            do {
                u ^= (r + u) * 641 ^ Integer.rotateRight(r, r & 0x1f);
                y = u + r;
                q ^= y * 261 - (r ^ k);
            } while (--k > 0);
            r -= y * 19;
            // u ^ (u ^ r) is r, so t becomes r - (q - seed - ((seed | r) ^ (r & 0x85))).
            t = (u ^ (u ^ r)) - (q - seed - ((seed | r) ^ r & 0x85));
        }
        return Integer.rotateLeft(q, 13) ^ r ^ t;
    }

    /**
     * Same chunking contract as splitTokens: characters in order, each appended once, a run
     * closing when the low two bits of the test value are zero, and an empty or null string giving
     * a zero-length array.
     */
    public String[] splitRuns(String s) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 689172881;
        int mix = bits ^ 0x2913f191;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            // highestOneBit(ch) is the top set bit of the char code: 64 for 'a' (97), and 0 for
            // the char with code 0.
            int t = mix * ch - (Integer.highestOneBit(ch) ^ state);
            for (int k = 0; k < 3; k++) {
                // Three passes, each rotating t by acc's low five bits before folding it into acc
                // and then lowering t by seed * state, so later passes see a different t.
                acc ^= (state + ch) * 689 ^ Integer.rotateLeft(t, acc & 0x1f);
                t -= seed * state;
            }
            int u = t + (acc << (ch & 0x1f));
            Integer.highestOneBit(seed);
            for (int k = 0; k < 2; k++) {
                // Two passes of u ^= 2 * (u + seed), since (u + seed) + (seed + u) doubles the sum
                // with wrap-around.
                u ^= u + seed + (seed + u);
            }
            int w = u - (u + ch) * 367;
            // Parsed as state -= (state - acc) + (w << shift), which leaves state = acc - (w <<
            // shift), with the shift taken from the old state.
            state -= state - acc + (w << (state & 0x1f));
            mix = w + (w ^ state);
            buf.append(ch);
            if (((Integer.rotateLeft(acc, 8) ^ state ^ mix) & 3) == 0) { out.add(buf.toString()); buf = new StringBuilder(); }
        }
        if (buf.length() > 0) out.add(buf.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Same 15-slot weighted histogram contract as charHistogram15 but with its own mixing:
     * characters are read from the end, each adds 1 to 4 to one slot, and the slots sum to between
     * n and 4n.
     */
    public int[] bucketCharCodes(String s) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 689172521;
        int mix = reversed ^ 0x2913f029;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        int[] hist = new int[15];
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            int shift = state & 0x1f;
            // The low two bits of state, rotated by its own low five bits, pick one of four
            // updates; a state of 0 always yields branch 0 and so sets mix to seed.
            int branch = Integer.rotateRight(state, shift) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        mix += (state >> shift) - (acc + acc);
                    } else {
                        state = mix * acc;
                    }
                } else {
                    state -= (mix + mix) * 51 - (state + acc) * 113;
                }
            } else {
                mix = seed + state;
            }
            // lowestOneBit keeps only the lowest set bit of the char code: 'A' (65) gives 1, 'B'
            // (66) gives 2, 'D' (68) gives 4.
            int t = (Integer.lowestOneBit(ch) ^ acc) + (acc ^ Integer.lowestOneBit(ch));
            // Triples mix, with wrap-around.
            mix += mix + mix;
            acc = (seed + t) * 927 - ((state | t) ^ state & 0x20c) + t;
            // Same slot and weight rule as charHistogram15: sign bit cleared, modulo 15, weight
            // (mix & 3) + 1.
            hist[((Integer.rotateLeft(acc, 26) + mix ^ state) & 0x7fffffff) % 15] += (mix & 3) + 1;
        }
        return hist;
    }

    /**
     * Maps each of the first 32 values to one output int at the same index, without sorting;
     * registers carry over between positions, so an output depends on its own input and on every
     * earlier one.
     */
    public int[] mapInts(int[] a) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 689173450;
        int mix = bits ^ 0x2913f3ca;
        int n = (a == null) ? 0 : Math.min(a.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = a[i];
            state ^= mix * v + (mix ^ state);
            int t = mix ^ (Integer.reverseBytes(state) ^ state);
            int shifted = state >>> (state & 0x1f);
            int u = acc - shifted;
            mix = t - state - (Integer.bitCount(u) ^ u);
            acc = (u & 0x311 ^ (u | state)) + (Integer.reverseBytes(v) ^ mix);
            // When the shift is at least 1 the unsigned result is non-negative, so any negative
            // state takes this branch; with a shift of 0, shifted equals state and the else branch
            // runs.
            if (shifted > state) {
                int w = acc ^ state + state - (mix >>> (mix & 0x1f));
                // (w | w) ^ (w & 0x228) clears the bits 0x228 from w, and w - w adds 0.
                acc = ((w | w) ^ w & 0x228) + (w - w);
            } else {
                state -= ((acc | mix) ^ acc & 0x220) - mix * acc;
            }
            // Parsed as (rotateLeft(acc, 16) + mix) ^ state.
            out[i] = Integer.rotateLeft(acc, 16) + mix ^ state;
        }
        return out;
    }

    /**
     * Folds the first 32 positions into a 64-bit result whose high half is (rotateLeft(acc, 25) +
     * mix) ^ state and whose low half is acc read as unsigned; an empty or null array returns the
     * value built from the starting registers.
     */
    public long hashLongs(long[] arr) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 689172955;
        int mix = bits ^ 0x2913f1db;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            long v = arr[i];
            int sum = mix + acc;
            int y;
            // Holds when adding mix lowers acc, as for a negative mix that does not wrap, or when
            // a positive mix makes the sum overflow; for mix = -1, sum is acc - 1.
            if (sum < acc) {
                state += sum * 587;
                y = seed ^ acc;
            } else {
                int shift = mix & 0x1f;
                y = mix ^ (acc >> shift) - (acc << shift);
            }
            // Parsed as acc ^= (acc + y) ^ (state << (y & 0x1f)).
            acc ^= acc + y ^ state << (y & 0x1f);
            int t = state - (Integer.bitCount(y) ^ acc);
            mix = y ^ acc + acc + ((y | acc) ^ y & 0x270);
            state = t - (mix - seed + (acc >> (seed & 0x1f))) - (mix ^ acc);
        }
        // Precedence gives ((long) high << 32) ^ (acc & 0xffffffffL); the mask is needed because
        // acc is sign-extended when widened, and a negative acc would otherwise set all upper 32
        // bits.
        return (long) (Integer.rotateLeft(acc, 25) + mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Folds a with seed into one int: a enters through x = seed ^ a and again on each loop pass
     * via (z + a) * 239.
     */
    public int foldInt(int a) {
        int x = seed ^ a;
        int reversed = Integer.reverseBytes(x);
        int z = 689172485;
        int y = reversed ^ 0x2913f005;
        int w = x - 689172485 - (y - (Integer.reverse(x) ^ 0x2913f005 ^ ((y | y) ^ y & 0x2ee)) ^ 0x2913f005);
        int k = 4;
        int t;
        // k runs 4, 3, 2, 1; each pass rotates w right by k, and the final t and z come from the
        // pass with k = 1.
        do {
            int shift = w & 0x1f;
            t = (z + a) * 239 - (w << shift);
            z = Integer.rotateRight(w, k & 0x1f) - Integer.rotateRight(t, shift);
        } while (--k > 0);
        // Parsed as (rotateLeft(z, 10) - t) ^ (w + (t + w - t * z)).
        return Integer.rotateLeft(z, 10) - t ^ w + (t + w - t * z);
    }

    /**
     * Splits the first 64 characters into pieces while reading them from the end, so the joined
     * pieces equal the clipped input reversed: "abc" yields pieces whose concatenation is "cba"; a
     * piece closes when the low two bits of the step's test value are zero.
     */
    public String[] splitLines(String s) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 689172997;
        int mix = bits ^ 0x2913f205;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            state -= (seed + state) * 75;
            Integer.rotateLeft(acc, mix & 0x1f);
            // state does not change inside this loop, so all four passes add the same amount to
            // acc.
            for (int k = 0; k < 4; k++) {
                acc += (mix ^ state) - (state >>> (state & 0x1f));
            }
            // Parsed as acc ^= (seed | state) ^ (state & 0x116).
            acc ^= (seed | state) ^ state & 0x116;
            mix += state + mix;
            buf.append(ch);
            if (((Integer.rotateLeft(acc, 10) - mix ^ state) & 3) == 0) { out.add(buf.toString()); buf = new StringBuilder(); }
        }
        if (buf.length() > 0) out.add(buf.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Folds up to 16 rows and 16 columns, row by row, into a 64-bit result; null rows are skipped,
     * short rows contribute only their own cells, and a null or empty matrix returns the value
     * built from the starting registers.
     */
    public long hashMatrix(int[][] m) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 689173267;
        int mix = reversed ^ 0x2913f313;
        int rows = (m == null) ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = m[i];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int j = 0; j < cols; j++) {
                    int v = m[i][j];
                    int t = acc - ((state | v) ^ state & 0x162 ^ state * state);
                    state ^= Integer.rotateRight(state, state & 0x1f) ^ ((mix | mix) ^ mix & 0x73);
                    mix -= state + state;
                    acc = t ^ Integer.highestOneBit(state);
                    Integer.bitCount(acc);
                    for (int k = 0; k < 4; k++) {
                        // state ^ state is 0, so each of the four passes adds acc ^ state to
                        // state, using the state left by the previous pass.
                        state += (acc ^ state) + (state ^ state);
                    }
                    // k runs 3, 2, 1, 0; the first branch xors the byte-reversed cell into acc, on
                    // top of the cell's earlier use in t.
                    for (int k = 4; k-- > 0;) {
                        if ((Integer.lowestOneBit(state) ^ mix) >= state) {
                            acc ^= Integer.reverseBytes(v);
                        } else {
                            state = state + seed + (acc - k);
                        }
                    }
                }
            }
        }
        // High half is rotateLeft(acc, 3) ^ state ^ mix and low half acc as unsigned, combined as
        // in hashLongs.
        return (long) (Integer.rotateLeft(acc, 3) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Emits one printable character (32 to 95) per input character, reading the input from its
     * end, so each output character depends on its own input character and on all those processed
     * before it.
     */
    public String transformString(String s) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 689172717;
        int mix = bits ^ 0x2913f0ed;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            // Parsed as state -= rotateLeft(state, state & 0x1f) ^ ((mix | ch) ^ (mix & 0x2b0));
            // this is where the character first enters.
            state -= Integer.rotateLeft(state, state & 0x1f) ^ ((mix | ch) ^ mix & 0x2b0);
            mix += Integer.reverseBytes(state) ^ state;
            int doubled = state + state;
            int t = acc + doubled * 755;
            int y = state - mix - (t & 0x2ea ^ (t | t));
            // + binds before &, so branch is (seed + y) & 3, picking one of four updates.
            int branch = seed + y & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        y = y + state + state * y;
                    } else {
                        mix ^= mix * y;
                    }
                } else {
                    state -= Integer.rotateRight(mix, state & 0x1f) - (Integer.reverseBytes(ch) ^ mix);
                }
            } else {
                state ^= state >>> (mix & 0x1f) ^ doubled * 101;
            }
            // When (y ^ mix) equals state, the else branch folds the lowest set bit of state and
            // mix back into state instead.
            if ((y ^ mix) != state) {
                mix = mix - ((Integer.lowestOneBit(state) ^ y) + (Integer.reverseBytes(ch) ^ state)) + ch * y;
            } else {
                state ^= Integer.lowestOneBit(state) ^ mix;
            }
            acc = y + mix + y;
            // Same printable mapping as scrambleString: the masked value 0..63 plus 32.
            sb.append((char) (((Integer.rotateLeft(acc, 23) ^ state ^ mix) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Produces one output byte per input byte, for at most 32 bytes, keyed by key ^ seed; each
     * output is the low 8 bits of rotateLeft(x, 21) ^ k ^ t, and the input byte reaches x only
     * through the branch below.
     */
    public byte[] xorBytes(byte[] data, int key) {
        int k = key ^ seed;
        int reversed = Integer.reverse(k);
        int x = 689173022;
        int t = reversed ^ 0x2913f21e;
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = data[i];
            int y = x ^ Integer.rotateRight(k, x & 0x1f);
            k += (y + 1) * 701;
            int u = t - (k ^ y);
            x = y - Integer.rotateLeft(u, k & 0x1f);
            // Parsed as ((x | k) ^ (x & 0x368)) >= k; only this branch reads b, which is
            // sign-extended, so the byte 0xFF counts as -1.
            if (((x | k) ^ x & 0x368) >= k) {
                x = x + ((b | x) ^ x & 0x3cc ^ ((k | seed) ^ k & 0x317)) ^ Integer.highestOneBit(u) ^ seed * u;
            } else {
                k ^= (Integer.reverseBytes(k) ^ u) - (Integer.reverse(k) ^ u);
            }
            t = u - (Integer.bitCount(x) ^ u);
            // The cast keeps the low 8 bits, so a register value of 0x1234 becomes the byte 0x34.
            out[i] = (byte) (Integer.rotateLeft(x, 21) ^ k ^ t);
        }
        return out;
    }

    /**
     * Buckets up to 32 values, in order, into keys 0..12 and stores v ^ mix for each; the
     * LinkedHashMap lists buckets in the order each key was first hit, unlike the ascending
     * TreeMap of groupByModulo14.
     */
    public Map<Integer, List<Integer>> groupByModulo13(int[] arr) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 689172650;
        int mix = bits ^ 0x2913f0aa;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> mp = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int t = state - (acc >>> (v & 0x1f));
            // t - (t - v) is exactly v under wrap-around arithmetic, so u equals v.
            int u = t - (t - v);
            mix -= Integer.reverseBytes(mix) ^ acc ^ ((u | mix) ^ u & 0x168);
            state = u + (u + mix - (acc >> (acc & 0x1f)));
            // k runs 3, 2, 1, 0; mix += acc - mix sets mix to acc, and acc then drops by 2 * mix *
            // k, which is 0 on the last pass.
            for (int k = 4; k-- > 0;) {
                mix += acc - mix;
                int w = mix * k;
                acc -= w + w;
            }
            // Sign bit cleared, then modulo 13, giving 0..12; a mixed -1 lands in 10.
            int r = ((Integer.rotateLeft(acc, 23) ^ state ^ mix) & 0x7fffffff) % 13;
            List<Integer> list = mp.get(r);
            if (list == null) { list = new ArrayList<>(); mp.put(r, list); }
            list.add(v ^ mix);
        }
        return mp;
    }

    /**
     * Derives one key per input position, at most 32, and insertion-sorts them; descending true
     * puts the largest first, false the smallest.
     */
    public int[] sortIntsAscending(int[] arr, boolean descending) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 689173185;
        int mix = reversed ^ 0x2913f2c1;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            for (int k = 0; k < 2; k++) {
                state += Integer.lowestOneBit(acc) ^ acc ^ (acc + mix) * 557;
            }
            state ^= v + acc + (seed + mix);
            acc = (acc ^ (Integer.reverseBytes(acc) ^ mix) + (state + state)) - Integer.rotateRight(mix, mix & 0x1f);
            mix = Integer.rotateRight(mix, acc & 0x1f);
            out[i] = Integer.rotateLeft(acc, 18) + mix ^ state;
        }
        // Insertion sort: out[j] shifts right while it is strictly greater (ascending) or strictly
        // smaller (descending) than key, so equal keys keep their order and already sorted input
        // costs one comparison per element.
        for (int i = 1; i < n; i++) { int key = out[i]; int j = i - 1; while (j >= 0 && (descending ? out[j] < key : out[j] > key)) { out[j + 1] = out[j]; j--; } out[j + 1] = key; }
        return out;
    }

    /**
     * Scales each of the first 32 doubles as arr[i] * f / (|mix| + 1), where f is 1 to 128; the
     * divisor is at least 1, so there is no division by zero, and NaN or infinite inputs follow
     * IEEE arithmetic.
     */
    public double[] scaleDoubles(double[] arr) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 689173096;
        int mix = reversed ^ 0x2913f268;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // Casting the 64-bit pattern to int keeps its low 32 bits: 1.0 is 0x3FF0000000000000,
            // so its bits here are 0, the same as for 0.0.
            int bits = (int) Double.doubleToLongBits(arr[i]);
            int y = mix + ((Integer.reverseBytes(acc) ^ state) + (acc + bits) * 493);
            int z = state + (state - y - (Integer.lowestOneBit(state) ^ y));
            state = Integer.rotateLeft(acc, y & 0x1f) - (z + y) * 215 - (acc + acc);
            int shift = bits & 0x1f;
            mix = y - (acc >>> shift);
            int branch = mix - state & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        acc = (acc + seed) * 825;
                    } else {
                        mix += (bits + state) * 399;
                    }
                } else {
                    state = mix - acc - Integer.rotateLeft(state, shift);
                }
            } else {
                acc -= Integer.reverseBytes(bits) ^ state;
            }
            // Converting mix to double before Math.abs keeps Integer.MIN_VALUE positive, giving a
            // divisor of at most 2147483649.0; the factor ((...) & 0x7f) + 1.0 lies between 1 and
            // 128.
            out[i] = arr[i] * (((Integer.rotateLeft(acc, 26) + mix ^ state) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /**
     * Returns an int keyed by seedOverride ^ seed; the loop runs once per character, up to 64
     * times.
     */
    public int hashWithSeed(String s, int seedOverride) {
        int r = seedOverride ^ seed;
        int q = Integer.bitCount(r) ^ 0x2913f0ac;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            s.charAt(i);
            int t = Integer.reverseBytes(r) ^ 0x2913f0ac ^ (r + r) * 597;
            int sq = q * q;
            // Parsed as t ^ (689172652 - t).
            int u = t ^ 689172652 - t;
            r = u ^ (u + sq ^ (seed + u) * 633);
            // sq - (689172652 + sq) cancels sq, so q is -689172652 after this line on every pass,
            // before the xor loop below.
            q = sq - (689172652 + sq);
            Integer.highestOneBit(689172652);
            for (int k = 0; k < 3; k++) {
                // Three passes of q ^= q + r, with r fixed during the loop.
                q ^= q + r;
            }
        }
        // Parsed as (rotateLeft(689172652, 24) - q) ^ r.
        return Integer.rotateLeft(689172652, 24) - q ^ r;
    }

    /**
     * Same output shape as scaleDoubles, arr[i] * f / (|mix| + 1) with f in 1..128, but with its
     * own register updates.
     */
    public double[] normalizeDoubles(double[] arr) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 689173117;
        int mix = reversed ^ 0x2913f27d;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int bits = (int) Double.doubleToLongBits(arr[i]);
            int y = acc ^ acc << (seed & 0x1f);
            mix = mix ^ state + y ^ (seed + state) * 647;
            int z = y - (state * mix ^ Integer.rotateLeft(state, y & 0x1f));
            int w = state ^ (z ^ mix) - (mix >>> (state & 0x1f));
            acc = z + (w - bits);
            state = (w ^ mix) + ((mix | seed) ^ mix & 0x1a2);
            // mix - seed == mix holds only when seed is 0, so with the default seed the else
            // branch runs and acc drops by acc >>> 1; assigning seed = 0 switches every step to
            // the first branch.
            if (mix - seed == mix) {
                mix ^= seed + acc;
            } else {
                acc -= acc >>> 1;
            }
            out[i] = arr[i] * (((Integer.rotateLeft(acc, 25) ^ state ^ mix) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /**
     * Weights each of the first 32 doubles as arr[i] * f / (|mix| + 1) with f in 1..128, where mix
     * is set to acc minus the low 32 bits of that element's bit pattern.
     */
    public double[] weightDoubles(double[] arr) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 689172655;
        int mix = bitCount ^ 0x2913f0af;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int bits = (int) Double.doubleToLongBits(arr[i]);
            // mix - mix cancels, so y is state - acc.
            int y = mix - mix + (state - acc);
            // k runs 1 then 0; the test mix + k <= k holds when mix is zero or negative, and also
            // when mix + k wraps past Integer.MAX_VALUE.
            for (int k = 2; k-- > 0;) {
                if (mix + k <= k) {
                    mix = ((y | y) ^ y & 0x14b) - (mix ^ Integer.highestOneBit(seed));
                } else {
                    acc += (acc ^ y) + (acc + y) * 885;
                }
            }
            mix = acc - bits - (acc ^ acc);
            acc = ((acc | y) ^ y & 0x30d) + (y + mix) * 157;
            state = (mix + mix) * 585;
            out[i] = arr[i] * (((Integer.rotateLeft(acc, 26) - mix ^ state) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /**
     * Folds the first 32 positions into a 64-bit value, visiting them from last to first; an empty
     * or null array returns the value from the starting registers.
     */
    public long hashLongsReverse(long[] arr) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 689172781;
        int mix = reversed ^ 0x2913f12d;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            long v = arr[n - 1 - i];
            int y;
            // Compares a wrapped product with state, so the branch can flip when (state + mix) *
            // 267 overflows.
            if ((state + mix) * 267 > state) {
                mix ^= acc + state ^ seed * mix;
                y = acc - (mix + mix ^ (state + state) * 661);
            } else {
                y = acc + (mix << (acc & 0x1f));
            }
            state ^= (mix ^ state) - ((y | mix) ^ y & 0x36c);
            int sum = state + mix;
            for (int k = 0; k < 2; k++) {
                y += Integer.rotateRight(state, mix & 0x1f);
            }
            mix -= sum ^ mix << (state & 0x1f);
            acc = y ^ (Integer.bitCount(seed) ^ mix ^ mix + mix);
        }
        // High half is (rotateLeft(acc, 4) - mix) ^ state, low half acc as unsigned.
        return (long) (Integer.rotateLeft(acc, 4) - mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Returns the last of the first 32 indices whose derived value equals value, or -1 when none
     * does or the array is null or empty; later matches overwrite earlier ones, and the comparison
     * is against the derived value rather than arr[i].
     */
    public int indexOfValue(int[] arr, int value) {
        int r = seed ^ value;
        int reversed = Integer.reverseBytes(r);
        int s = 689172703;
        int q = reversed ^ 0x2913f0df;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int a = arr[i];
            int b = s ^ ((q | s) ^ q & 0x242);
            // q ^ q is 0, so r becomes (r - (s + q)) * q.
            r = (r ^ (q ^ q) - (s + q)) * q;
            if (r * q <= b) {
                s = b ^ r + b;
                q += (s ^ s) - Integer.rotateRight(s, a & 0x1f);
            } else {
                s = b ^ Integer.highestOneBit(r) ^ r - b;
            }
            // r * 33 wraps, so its sign can differ from the sign of r.
            if (r * 33 >= 0) {
                s ^= Integer.lowestOneBit(a);
            } else {
                // A rotation by 0 leaves r unchanged, so q takes r's value.
                q = Integer.rotateLeft(r, 0);
            }
            // Parsed as ((rotateLeft(s, 10) + q) ^ r) == value.
            if ((Integer.rotateLeft(s, 10) + q ^ r) == value) idx = i;
        }
        return idx;
    }

    /**
     * Folds up to 32 longs into a 64-bit value; each element enters only through the lowest set
     * bit of its two 32-bit halves xored together.
     */
    public long hashLongsMixed(long[] arr) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 689173011;
        int mix = reversed ^ 0x2913f213;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            long v = arr[i];
            acc ^= mix - acc;
            int t = mix + (seed * acc ^ mix + state);
            // (int) (v ^ v >>> 32) xors the high half into the low half: for v = 1L << 32 the
            // shift gives 1, the xor 0x100000001 and the cast 1, whose lowest set bit is 1; a
            // value with equal halves gives 0.
            mix = (t ^ (state + state) * 913 + (Integer.lowestOneBit((int) (v ^ v >>> 32)) ^ t)) + (seed + state) * 465;
            for (int k = 0; k < 3; k++) {
                mix ^= acc * state ^ ((acc | mix) ^ acc & 0x1cd);
                acc -= (seed + acc) * 813 + Integer.rotateLeft(state, acc & 0x1f);
            }
            state ^= Integer.rotateLeft(mix, mix & 0x1f);
        }
        // High half (rotateLeft(acc, 29) + mix) ^ state, low half acc as unsigned.
        return (long) (Integer.rotateLeft(acc, 29) + mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * One output byte per input byte, for at most 32 bytes, keyed by key ^ seed; the signed input
     * byte feeds the next k, so a zero byte resets k to 0 for the next position.
     */
    public byte[] mixBytes(byte[] data, int key) {
        int k = key ^ seed;
        Integer.reverseBytes(k);
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        int y = 689172551;
        for (int i = 0; i < n; i++) {
            byte b = data[i];
            // Parsed as y += (k | y) ^ (k & 0x1d9).
            y += (k | y) ^ k & 0x1d9;
            int x = k ^ Integer.rotateRight(k, seed & 0x1f);
            int t = x - (x ^ y);
            int u = Integer.reverseBytes(seed) ^ y ^ (t ^ y);
            k = t * b;
            // Parsed as u - (cond ? highestOneBit(k) ^ y : 0), with >>> evaluated before <; u ^ u
            // is 0, so the else case leaves w equal to u.
            int w = u - (k >>> (u & 0x1f) < u ? Integer.highestOneBit(k) ^ y : u ^ u);
            out[i] = (byte) (Integer.rotateLeft(y, 29) ^ k ^ w);
        }
        return out;
    }

    /**
     * Returns min(64, max(0, start)) longs, so a negative start gives an empty list and 100 gives
     * 64 elements; start also seeds the registers through y = seed ^ start.
     */
    public List<Long> longSequence(int start) {
        int y = seed ^ start;
        int reversed = Integer.reverse(y);
        int s = 689172983;
        int x = reversed ^ 0x2913f1f7;
        List<Long> out = new ArrayList<>();
        int len = Math.min(64, Math.max(0, start));
        for (int i = 0; i < len; i++) {
            y ^= x >>> (y & 0x1f);
            // len - 1 - i counts down from len - 1 to 0; the expression parses as s ^ (((x | s) ^
            // (x & 0xa7)) - (s - (len - 1 - i))).
            int t = s ^ ((x | s) ^ x & 0xa7) - (s - (len - 1 - i));
            // j runs 3, 2, 1, 0; in the else branch x -= x * j leaves x unchanged when j is 0 and
            // sets it to 0 when j is 1.
            for (int j = 4; j-- > 0;) {
                if ((x ^ j) >= y) {
                    x ^= Integer.bitCount(seed);
                } else {
                    x -= x * j;
                }
            }
            // Unsigned shift by y's low five bits, so x is non-negative whenever that count is at
            // least 1.
            x >>>= y & 0x1f;
            s = t + (Integer.reverseBytes(y) ^ x);
            // High half (rotateLeft(s, 13) + x) ^ y, low half s as unsigned.
            long v = (long) (Integer.rotateLeft(s, 13) + x ^ y) << 32 ^ s & 0xffffffffL;
            out.add(v);
        }
        return out;
    }

    /**
     * Counts up to 32 strings under derived keys: each key is the trimmed string, or "" for null,
     * followed by a hex suffix of 1 or 2 lowercase digits; the counts sum to the number of strings
     * processed, and keys appear in the order first produced.
     */
    public Map<String, Integer> countStrings(String[] arr) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 689173267;
        int mix = reversed ^ 0x2913f313;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> mp = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = arr[i];
            int h = (s == null) ? 0 : s.hashCode();
            // The low two bits of the wrapped product choose one of four updates.
            int branch = (seed + mix) * 115 & 3;
            if (branch != 0) {
                if (branch == 1) {
                    state += mix * acc;
                } else if (branch == 2) {
                    state -= (Integer.bitCount(acc) ^ state) - (mix ^ mix);
                } else {
                    mix ^= Integer.reverse(mix) ^ state;
                }
            } else {
                mix ^= Integer.lowestOneBit(mix) ^ state;
            }
            int t = Integer.rotateRight(state, acc & 0x1f) - seed * state;
            state -= h;
            Integer.bitCount(mix);
            Integer.rotateRight(t, t & 0x1f);
            Integer.rotateRight(t, h & 0x1f);
            for (int k = 0; k < 4; k++) {
                t += (t + state) * 235 + Integer.rotateLeft(t, state & 0x1f);
            }
            mix += mix + state;
            acc = t + (state - mix);
            // The value is masked to 0..31 before toHexString, so the suffix ranges from "0" to
            // "1f", with 26 giving "1a"; trimming gives " a" and "a" the same key stem, though
            // their suffixes may differ.
            String key = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 5) ^ state ^ mix) & 0x1f);
            Integer prev = mp.get(key);
            // The first occurrence stores 1 and later ones increment the stored count.
            mp.put(key, prev == null ? 1 : prev + 1);
        }
        return mp;
    }

    /**
     * Same contract as prefixMapKeys: every entry of data is copied in iteration order with key
     * prefix + original key + hex suffix and value String.valueOf(value); a null map gives an
     * empty map, and colliding new keys keep the later value.
     */
    public Map<String, String> prefixMapValues(Map<String, String> data, String prefix) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 689173179;
        int mix = reversed ^ 0x2913f2bb;
        Map<String, String> out = new LinkedHashMap<>();
        if (data == null) return out;
        String pfx = (prefix == null) ? "" : prefix;
        for (Map.Entry<String, String> e : data.entrySet()) {
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            int t = 4;
            // t runs 4, 3, 2, 1; state does not change inside the loop, so each pass compares the
            // same rotated state against a falling threshold.
            do {
                if (Integer.rotateLeft(state, seed & 0x1f) > t) {
                    mix = Integer.rotateLeft(mix, seed & 0x1f);
                } else {
                    acc ^= (state | acc) ^ state & 0x239;
                }
            } while (--t > 0);
            acc -= acc * h - (Integer.bitCount(state) ^ acc);
            int x = state ^ acc + state + (acc >> (h & 0x1f));
            int y = x ^ (acc << (acc & 0x1f)) + ((seed | x) ^ x & 0x3ce);
            // j runs 3, 2, 1, 0, so acc is rotated right by 3 down to 0; the else branch needs
            // that rotation to equal y exactly.
            for (int j = 4; j-- > 0;) {
                int shift = j & 0x1f;
                if (Integer.rotateRight(acc, shift) != y) {
                    acc -= (acc | h) ^ acc & 0x16e;
                } else {
                    y -= mix >>> shift;
                }
            }
            // y ^ (y ^ mix) is mix, so state takes mix's current value.
            state = y ^ (y ^ mix);
            String key = pfx + k + Integer.toHexString(Integer.rotateLeft(acc, 30) - mix ^ state);
            out.put(key, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Returns running totals: each step builds one 64-bit step value and subtracts it from s, so
     * out[0] is minus the first step and out[i] - out[i + 1] is step i + 1's value, with s
     * wrapping in 64 bits.
     */
    public long[] cumulativeLongs(int[] a) {
        int state = seed;
        Integer.reverseBytes(state);
        int n = (a == null) ? 0 : Math.min(a.length, 32);
        long[] out = new long[n];
        int cur = 689173015;
        long s = 0L;
        for (int i = 0; i < n; i++) {
            int v = a[i];
            int t = cur >>> (state & 0x1f);
            cur = t - ((state | t) ^ state & 0x137);
            // Runs exactly once; the input enters here through its bit reversal.
            for (int k = 0; k < 1; k++) {
                cur ^= Integer.reverse(v);
                state ^= (cur | state) ^ cur & 0x36;
            }
            // Parsed as s -= ((long) mixed << 32) ^ (cur & 0xffffffffL): the high half comes from
            // the mixed int, the low half is cur as unsigned.
            s -= (long) ((cur + state) * 625 ^ (Integer.rotateLeft(cur, 10) ^ state)) << 32 ^ cur & 0xffffffffL;
            out[i] = s;
        }
        return out;
    }

    /**
     * Derives up to 32 keys and selection-sorts them, largest first when descending is true.
     */
    public int[] sortIntsSelection(int[] data, boolean descending) {
        int state = seed;
        int acc = Integer.bitCount(state) ^ 0x2913f05b;
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = data[i];
            int t = state - (Integer.rotateRight(689172571, state & 0x1f) + (acc + state));
            state = t ^ (acc + t) * 823;
            Integer.bitCount(v);
            Integer.rotateLeft(689172571, 27);
            for (int k = 0; k < 2; k++) {
                state ^= seed * 689172571;
            }
            acc -= seed ^ acc ^ Integer.rotateRight(acc, acc & 0x1f);
            out[i] = Integer.rotateLeft(689172571, 5) ^ state ^ acc;
        }
        // Same selection sort as sortInts; strict comparisons keep the earliest of equal keys.
        for (int i = 0; i < n; i++) {
            int best = i;
            for (int j = i + 1; j < n; j++) {
                if (descending ? out[j] > out[best] : out[j] < out[best]) best = j;
            }
            int t = out[i]; out[i] = out[best]; out[best] = t;
        }
        return out;
    }

    /**
     * Derives up to 32 keys, in which each input value enters acc only when branch is 2 or 3, then
     * selection-sorts them by the descending flag.
     */
    public int[] sortIntsMixed(int[] data, boolean descending) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 689173390;
        int mix = bits ^ 0x2913f38e;
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = data[i];
            state = mix + seed - (state ^ (state ^ seed ^ (acc + acc) * 487) ^ acc);
            // - binds before &, so branch is (acc - state) & 3; values 2 and 3 share the first
            // arm.
            int branch = acc - state & 3;
            if (branch != 0) {
                if (branch != 1) {
                    acc += v + state - (mix >>> (seed & 0x1f));
                } else {
                    // mix ^= mix ^ (mix & 0x322) keeps only the bits of mix that lie in 0x322.
                    mix ^= (mix | mix) ^ mix & 0x322;
                }
            } else {
                mix -= mix - acc + Integer.rotateLeft(state, acc & 0x1f);
            }
            int k = 4;
            do {
                // k runs 4, 3, 2, 1; the wrapped product (mix + acc) * 379 is compared with k.
                if ((mix + acc) * 379 <= k) {
                    mix ^= Integer.rotateLeft(state, state & 0x1f) - ((mix | state) ^ mix & 0xbd);
                } else {
                    state = (mix + mix) * 895 ^ state >> (k & 0x1f);
                }
            } while (--k > 0);
            mix -= ((seed | state) ^ state & 0x1b6) + (state >> (state & 0x1f));
            int t = acc - (((acc | acc) ^ acc & 0x2d3) - (state >>> (acc & 0x1f)));
            acc = t - ((Integer.reverseBytes(t) ^ state) + ((seed | state) ^ state & 0xaf));
            out[i] = Integer.rotateLeft(acc, 8) - mix ^ state;
        }
        for (int i = 0; i < n; i++) {
            int bi = i;
            for (int j = i + 1; j < n; j++) {
                if (descending ? out[j] > out[bi] : out[j] < out[bi]) bi = j;
            }
            int t = out[i]; out[i] = out[bi]; out[bi] = t;
        }
        return out;
    }

    /**
     * Running totals like cumulativeLongs: each element's step value is subtracted from s, and
     * out[i] is the total after i + 1 steps.
     */
    public long[] cumulativeLongsMixed(int[] a) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 689172802;
        int mix = bits ^ 0x2913f142;
        int n = (a == null) ? 0 : Math.min(a.length, 32);
        long[] out = new long[n];
        long s = 0L;
        for (int i = 0; i < n; i++) {
            int v = a[i];
            mix = state ^ Integer.lowestOneBit(acc) ^ mix;
            state = seed + acc ^ (Integer.highestOneBit(mix) ^ mix);
            // The input enters here through acc += mix * v, with wrap-around.
            acc += mix * v;
            // The raw input value is compared with reverse(seed) ^ acc to pick the update.
            if ((Integer.reverse(seed) ^ acc) < v) {
                mix += mix ^ acc;
                state ^= (acc + acc) * 747 - (Integer.bitCount(mix) ^ mix);
            } else {
                acc -= (seed + acc) * 687 ^ mix + mix;
            }
            // The step value packs rotateLeft(acc, 22) ^ state ^ mix in the high half and acc as
            // unsigned in the low half.
            s -= (long) (Integer.rotateLeft(acc, 22) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
            out[i] = s;
        }
        return out;
    }

    /**
     * Scales each of the first 32 doubles by f / (|y| + 1), f in 1..128, where y mixes the low 32
     * bits of the element's bit pattern with state and z.
     */
    public double[] scaleDoublesMixed(double[] a) {
        int state = seed;
        Integer.bitCount(state);
        int n = (a == null) ? 0 : Math.min(a.length, 32);
        double[] out = new double[n];
        int z = 689173041;
        for (int i = 0; i < n; i++) {
            int bits = (int) Double.doubleToLongBits(a[i]);
            // k runs 3, 2, 1, 0; state changes only in the else branch, when rotating z by its own
            // low five bits does not give a value at or below state.
            for (int k = 4; k-- > 0;) {
                if (Integer.rotateRight(z, z & 0x1f) <= state) {
                    Integer.rotateRight(z, bits & 0x1f);
                } else {
                    state = z - k + (Integer.lowestOneBit(k) ^ z);
                }
            }
            int y = Integer.rotateLeft(state, bits & 0x1f) + (z + state);
            Integer.reverseBytes(y);
            z = Integer.rotateLeft(y, seed & 0x1f);
            state = (state ^ ((y | y) ^ y & 0x58) - (state + state)) - y * z;
            out[i] = a[i] * (((Integer.rotateLeft(z, 22) - y ^ state) & 0x7f) + 1.0) / (Math.abs((double) y) + 1.0);
        }
        return out;
    }

    /**
     * Returns min(64, max(0, n)) longs; z is k ^ k, which is 0, so every element has zero low 32
     * bits and its value sits in the high half as x ^ k.
     */
    public List<Long> longSequenceShifted(int n) {
        int x = seed ^ n;
        int k = 0x2913f21b ^ Integer.bitCount(x);
        List<Long> out = new ArrayList<>();
        int len = Math.min(64, Math.max(0, n));
        for (int pos = 0; pos < len; pos++) {
            int idx = len - 1 - pos;
            int z = k ^ k;
            // With z at 0 the rotation is 0, so t is x and each pass sets x to x + (x ^ k).
            for (int p = 0; p < 2; p++) {
                int t = x ^ Integer.rotateLeft(z, z & 0x1f);
                x = t + (t ^ k);
            }
            Integer.rotateLeft(z, z & 0x1f);
            int w = x ^ x;
            // w = x ^ x is 0, so k becomes idx, counting down from len - 1 to 0 for the next
            // element.
            k = w + ((idx ^ w) - Integer.rotateLeft(z, seed & 0x1f));
            out.add(z & 0xffffffffL ^ (long) (Integer.rotateLeft(z, 24) ^ x ^ k) << 32);
        }
        return out;
    }

    /**
     * Folds up to 16 by 16 cells, skipping null rows, into a 64-bit value whose high half is
     * (rotateLeft(689173025, 26) - acc) ^ state; the low half is the constant 689173025 for every
     * input.
     */
    public long hashMatrixMixed(int[][] mat) {
        int state = seed;
        int acc = Integer.bitCount(state) ^ 0x2913f221;
        int rows = (mat == null) ? 0 : Math.min(mat.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = mat[i];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int j = 0; j < cols; j++) {
                    int v = mat[i][j];
                    acc += (acc << (state & 0x1f)) - (seed + state) * 783;
                    for (int k = 0; k < 2; k++) {
                        // Parsed as acc ^= (689173025 - acc) ^ 0x67e86841; the second pass reads
                        // the acc produced by the first.
                        acc ^= 689173025 - acc ^ 0x67e86841;
                    }
                    state += (v + acc) * 253 + (689173025 - acc);
                }
            }
        }
        return (long) (Integer.rotateLeft(689173025, 26) - acc ^ state) << 32 ^ 689173025 & 0xffffffffL;
    }

    /**
     * Emits one printable character (32 to 95) per input character, reading the input front to
     * back, unlike transformString; output length equals the clipped input length.
     */
    public String transformStringMixed(String s) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 689172613;
        int mix = bits ^ 0x2913f085;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            mix ^= (acc + acc) * 481 - acc * mix;
            // branch is the low two bits of acc ^ seed; values 2 and 3 share the first arm.
            int branch = (acc ^ seed) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    acc ^= (Integer.highestOneBit(seed) ^ state) + mix * mix;
                } else {
                    state -= mix << (state & 0x1f);
                }
            } else {
                acc += (acc ^ acc) - ((mix | ch) ^ mix & 0x317);
            }
            int t = acc + (ch * state - (mix - acc));
            acc = t - (Integer.rotateRight(t, mix & 0x1f) ^ state - seed);
            for (int j = 2; j-- > 0;) {
                // j runs 1 then 0; the product state * acc wraps before it is compared with mix.
                if (state * acc < mix) {
                    state += state - mix;
                } else {
                    acc = (acc ^ Integer.lowestOneBit(acc)) - Integer.rotateLeft(state, j & 0x1f);
                }
            }
            sb.append((char) (((Integer.rotateLeft(acc, 1) ^ state ^ mix) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Like indexOfValue: returns the last of the first 32 indices whose derived value equals
     * target, or -1, comparing that value rather than data[i]; the element itself enters only as a
     * rotation count in one branch.
     */
    public int indexOfValueMixed(int[] data, int target) {
        int k = seed ^ target;
        int reversed = Integer.reverseBytes(k);
        int s = 689172924;
        int z = reversed ^ 0x2913f1bc;
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int v = data[i];
            int t = z ^ ((s | k) ^ s & 4);
            // (s + seed) * 393 wraps, so the test can hold for large s as well as small.
            if ((s + seed) * 393 < 12) {
                k += Integer.rotateLeft(k, seed & 0x1f);
                s += Integer.reverse(s) ^ t;
            } else {
                k -= (k + t) * 269;
            }
            s = t - s;
            // k ^ k is 0, so z becomes t.
            z = t - (k ^ k);
            if (Integer.rotateLeft(k, s & 0x1f) <= 1) {
                k -= (s + z) * 487 - Integer.rotateLeft(k, v & 0x1f);
            } else {
                s += s + z ^ s;
            }
            if ((Integer.rotateLeft(s, 1) + z ^ k) == target) idx = i;
        }
        return idx;
    }

    /**
     * Same key and count contract as countStrings with its own mixing: the trimmed string, or ""
     * for null, plus a 1- or 2-digit hex suffix, with counts summing to the number of strings
     * processed.
     */
    public Map<String, Integer> countStringsMixed(String[] arr) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 689172901;
        int mix = reversed ^ 0x2913f1a5;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> mp = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String v = arr[i];
            int h = (v == null) ? 0 : v.hashCode();
            int t = acc + ((mix | acc) ^ mix & 0x186);
            int z = state - Integer.rotateLeft(state, state & 0x1f);
            // t ^ (t ^ h) is h, so acc restarts from the string's hash code at every position.
            acc = t ^ (t ^ h);
            for (int k = 0; k < 2; k++) {
                if ((Integer.reverse(acc) ^ acc) != mix) {
                    mix ^= Integer.highestOneBit(seed) ^ z;
                } else {
                    mix -= z << (mix & 0x1f);
                }
            }
            mix = mix - (Integer.rotateRight(z, h & 0x1f) + (acc + acc) * 367) - (acc ^ z);
            // The wrapped product is compared with z; both arms set state afresh from z and acc.
            if ((acc + h) * 805 <= z) {
                int w = z ^ (Integer.lowestOneBit(h) ^ acc);
                state = w + ((Integer.lowestOneBit(h) ^ acc) - ((w | acc) ^ w & 0x365));
            } else {
                state = z - (acc - seed);
            }
            String key = (v == null ? "" : v.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 13) - mix ^ state) & 0x1f);
            Integer prev = mp.get(key);
            mp.put(key, (prev == null ? 1 : prev + 1));
        }
        return mp;
    }

    /**
     * Buckets up to 32 values in order, storing v ^ mix, into a TreeMap keyed by the remainder
     * modulo 13, so keys lie in 0..12 and come back in ascending order.
     */
    public Map<Integer, List<Integer>> groupByModulo9(int[] data) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 689173045;
        int mix = reversed ^ 0x2913f235;
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        Map<Integer, List<Integer>> map = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int v = data[i];
            Integer.rotateLeft(mix, state & 0x1f);
            for (int j = 0; j < 2; j++) {
                state = (mix + mix) * 557;
            }
            int t = (Integer.highestOneBit(state) ^ mix) + (acc + acc) * 965;
            int round = 2;
            do {
                // t - t is 0, so the test is 0 < acc; the do-while runs with round 2 then 1.
                if (t - t < acc) {
                    acc -= t + v - (t + acc);
                } else {
                    t += acc >> (round & 0x1f);
                }
            } while (--round > 0);
            state = (seed ^ acc) - ((acc | v) ^ acc & 0x157);
            acc -= (acc + v) * 155;
            // Sign bit cleared, then modulo 13, as in groupByModulo13.
            int bucket = ((Integer.rotateLeft(acc, 9) - mix ^ state) & 0x7fffffff) % 13;
            List<Integer> bl = map.get(bucket);
            if (bl == null) { bl = new ArrayList<>(); map.put(bucket, bl); }
            bl.add(v ^ mix);
        }
        return map;
    }
}
