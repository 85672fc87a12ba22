/*
 * Deterministic bit-mixing routines that turn ints, longs, doubles, byte arrays, strings, int
 * matrices and string maps into single int or long values, scrambled bytes or printable text,
 * split pieces, bucket or count maps, re-keyed map copies, running sums, scaled doubles or sorted
 * derived values. Every method reads the public seed field and mixes its input through local
 * variables such as state, mix and acc, feeding each element into them so that later outputs
 * depend on earlier elements. No method writes seed or keeps anything between calls, so a given
 * seed and input always give the same result. Inputs are capped before the walk: arrays at 32
 * elements, strings at 64 characters and matrices at 16 rows of 16 columns, while a null array,
 * string or map is treated as empty. deriveValue is the one method that also passes its input
 * through a MixHasher.
 */
package app.hash25;

import app.hash110.MixHasher;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class Scrambler3 {

    /**
     * Read by every method and written by none; because it is public and mutable, assigning it
     * between calls changes what later calls return, and every caller sharing one instance sees
     * that change.
     */
    public int seed = 545843;
    public final long stamp = 931478962L;

    // ── mixPair ───────────────────────────────────────────────────────────────
    // Mixes both inputs, then folds the result into a gcd-style reduction.
    public long mixPair(int a, int b) {
        // XOR makes n the same for (a, b) and (b, a), but a is also used on its own below, so the
        // result is not symmetric in its arguments.
        int n = a ^ b ^ seed;
        int rev = Integer.reverseBytes(n) ^ 0x3785403d;
        int base = n + ((0x3785403d | a) ^ 0x15);
        int sum = base + a;
        // After these two passes rev always equals Integer.lowestOneBit(seed), whatever it held:
        // with lowest bit L, a rev with L clear becomes -L and then L, and one with L set becomes
        // L and stays. With the default odd seed rev ends at 1; with seed 0 it ends at 0.
        for (int i = 0; i < 2; i++) rev -= Integer.lowestOneBit(seed) ^ rev;
        int mixed = sum * 145 + (base ^ rev) - ((0x3785403d ^ a) + Integer.rotateRight(rev, rev & 0x1f));
        int fold = rev * 931479613 ^ rev;
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive, and the +1 keeps p at
        // least 1; q is at least 62, so the gcd loop below runs at least once.
        long p = Math.abs((long) a) + (mixed & 0xff) + 1L;
        long q = Math.abs((long) b) + 61 + 1L;
        // Euclid's algorithm leaves the gcd in p. Example: p = 4, q = 64 becomes p = 64, q = 4,
        // then p = 4, q = 0, so the gcd is 4.
        while (q != 0) { long t = p % q; p = q; q = t; }
        // The int XOR chain is sign-extended when combined with the long gcd, so a negative value
        // here sets all upper 32 bits of the result.
        return p ^ (fold ^ (Integer.rotateLeft(931479613, 4) ^ mixed));
    }

    // ── locateIndex ───────────────────────────────────────────────────────────
    // Returns the last index whose mixed value equals the target, or -1.
    public int locateIndex(int[] values, int target) {
        int key = seed ^ target;
        int acc = Integer.reverseBytes(key) ^ 0x37854011;
        // Only the first 32 values are examined; a null array returns -1 without looping.
        int count = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int index = 0; index < count; index++) {
            int v = values[index];
            // branch depends only on seed, so every element of one call takes the same case, with
            // values 2 and 3 both falling to default. For the default seed the sum is a multiple
            // of 4, so case 0 runs.
            int branch = (seed + 931479569) & 3;
            switch (branch) {
                case 0:  acc = Integer.rotateRight(931479569, acc & 0x1f); break;
                // Subtracting acc twice from acc negates it with wrap-around, e.g. 5 becomes -5.
                case 1:  acc -= acc + acc;                                 break;
                default: acc = key * 931479569 + acc * acc;
            }
            int shift = acc & 0x1f;
            int step = key - (key * acc + (931479569 >> shift));
            for (int round = 0; round < 3; round++) {
                // step + acc != acc holds exactly when step is non-zero, even under overflow, so a
                // zero step takes the additive branch and any other step is shifted and XORed.
                if (step + acc != acc) {
                    step = step >> shift ^ 0x6f0a8022;
                } else {
                    step += acc + 931479569;
                }
            }
            int fold = (Integer.bitCount(step) ^ 0x37854011) + (step ^ seed);
            // Precedence groups this as acc ^ v ^ (fold - ((fold | acc) ^ (fold & 0x277))). The
            // new key feeds the next element, so whether an index matches depends on every earlier
            // value too, and reordering the array can change the answer.
            key = acc ^ v ^ fold - ((fold | acc) ^ fold & 0x277);
            if ((Integer.rotateLeft(931479569, 10) ^ key ^ acc) == target) {
                found = index;
            }
        }
        return found;
    }

    // ── bucketChars ───────────────────────────────────────────────────────────
    // Spreads the reversed characters over six weighted buckets.
    public int[] bucketChars(String text) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mix = 931479690;
        int acc = reverseBytes ^ 0x3785408a;
        if (text == null) {
            // A null text is treated as empty and yields six zero buckets.
            text = "";
        }
        int count = Math.min(text.length(), 64);
        int[] buckets = new int[6];
        for (int index = 0; index < count; index++) {
            // Characters are read from the end of the capped prefix: for "abc" the first one mixed
            // is 'c'. Text longer than 64 characters has its first 64 read backwards, not its last
            // 64.
            char ch = text.charAt(count - 1 - index);
            int step = acc - ((state ^ ch) - Integer.rotateRight(state, ch & 0x1f));
            for (int round = 0; round < 3; round++) {
                state = (mix + step) * 737 - Integer.rotateRight(state, state & 0x1f);
            }
            acc = step - (ch ^ state ^ (mix + step) * 43) ^ (state ^ mix);
            int fold = (acc | mix) ^ acc & 0x1de;
            // fold ^ fold is zero, so this reduces to fold - (acc - mix).
            state = fold - (fold ^ fold ^ acc - mix);
            for (int round = 0; round < 2; round++) {
                // mix | mix is mix, so state becomes mix with the 0x1a5 bits cleared; as mix is
                // bumped after each assignment, the kept state comes from mix after one rotation
                // of acc, while mix itself ends with two.
                state = (mix | mix) ^ mix & 0x1a5;
                mix += Integer.rotateRight(acc, acc & 0x1f);
            }
            // Masking the sign bit keeps the modulo in 0..5, and each character adds 1 to 4 (acc &
            // 3 plus 1), so the bucket total lies between the character count and four times it;
            // "ab" totals 2 to 8.
            buckets[((Integer.rotateLeft(mix, 30) + acc ^ state) & 0x7fffffff) % 6] += (acc & 3) + 1;
        }
        return buckets;
    }

    // ── encodeText ────────────────────────────────────────────────────────────
    // Maps each input character to a printable character in the range 32..95.
    public String encodeText(String text) {
        int state = seed;
        // state is never reassigned in this method, so it stays equal to seed for every character;
        // only acc and mix carry from one character to the next.
        int reverse = Integer.reverse(state);
        int mix = 931478970;
        int acc = reverse ^ 0x37853dba;
        if (text == null) {
            text = "";
        }
        int count = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < count; index++) {
            // Read front to back with one output character per input character, so the result is
            // as long as the capped input.
            char ch = text.charAt(index);
            acc -= (mix + Integer.rotateRight(acc, state & 0x1f) + acc) * 383;
            for (int rest = 3; rest >= 0; rest--) {
                // Four passes with rest 3, 2, 1, 0, each XORing acc with acc minus rest.
                acc ^= acc - rest;
            }
            // The character enters only here, through mix, which then decides the emitted value
            // together with acc and the fixed state.
            mix = state + state - (ch + acc) * 561;
            builder.append((char) (((Integer.rotateLeft(mix, 7) + acc ^ state) & 0x3f) + 32));
        }
        return builder.toString();
    }

    // ── garbleText ────────────────────────────────────────────────────────────
    // Maps each input character to a printable character in the range 32..95.
    public String garbleText(String text) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mix = 931479347;
        int acc = reverseBytes ^ 0x37853f33;
        if (text == null) {
            text = "";
        }
        int count = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < count; index++) {
            // A fresh four-slot array per character holds the terms folded into mix below.
            int[] terms = new int[4];
            char ch = text.charAt(index);
            int shift = ch & 0x1f;
            int step = state + ((mix + ch) * 205 ^ Integer.rotateRight(mix, shift));
            terms[0] = (acc + acc) * 175;
            terms[1] = seed * mix;
            terms[2] = (acc | step) ^ acc & 0x24c;
            terms[3] = Integer.rotateLeft(step, shift);
            for (int k = 0; k < 4; k++) {
                // Each pass adds one term times acc plus a masked step/mix combination, so mix
                // takes in all four terms in order.
                mix += terms[k] * acc + ((step | mix) ^ step & 0x17f);
            }
            int rounds = 2;
            do {
                step = step & 0x361 ^ (seed | step);
                // step - step is zero, so acc only loses the rotated step; the do-while runs
                // twice, with rounds 2 and then 1.
                acc -= Integer.rotateRight(step, mix & 0x1f) + (step - step);
            } while (--rounds > 0);
            int fold = acc + ch - (acc + mix) * 105;
            // state carries into the next character's step, chaining each output character to all
            // earlier input.
            state = fold - ((ch + fold) * 527 ^ (mix + mix) * 307);
            builder.append((char) (((Integer.rotateLeft(mix, 3) ^ state ^ acc) & 0x3f) + 32));
        }
        return builder.toString();
    }

    // ── mixInts ───────────────────────────────────────────────────────────────
    public int mixInts(int a, int b) {
        int n   = b ^ a ^ seed;
        // n is symmetric in a and b, but Integer.reverseBytes(a) is not, so swapping the arguments
        // changes acc.
        int acc = (0x37853fe0 ^ Integer.reverse(n)) - (Integer.reverseBytes(a) ^ n);
        int current = seed;
        // k starts as a constant minus seed and is later doubled and rotated into the result.
        int k = 1862959040 - current;
        // (acc - acc) is always zero, so only the first case is ever taken
        switch (acc - acc & 3) {
            case 0:  acc += (n >>> (current & 0x1F)) + (Integer.highestOneBit(current) ^ k);           break;
            case 1:  break;
            case 2:  k += (n & 0x11F ^ (n | acc)) - Integer.rotateLeft(acc, current & 0x1F);          break;
            case 3:  break;
            default: acc += acc * k + (n ^ acc);
        }
        // Precedence groups this as rotateLeft(acc, seed & 0x1F) ^ (k + k) ^ (rotateLeft(k, 9) -
        // acc).
        return Integer.rotateLeft(acc, seed & 0x1F) ^ k + k ^ Integer.rotateLeft(k, 9) - acc;
    }

    // ── foldLongs ─────────────────────────────────────────────────────────────
    public long foldLongs(long[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int mix = 931479139;
        // acc starts from the seed's bit count, so seeds with equal bit counts share the same
        // starting acc.
        int acc = bitCount ^ 0x37853e63;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        for (int index = 0; index < count; index++) {
            // Values are consumed from the last of the first 32 back to the first.
            long value = values[count - 1 - index];
            // Folds the high 32 bits onto the low 32: for 0x1_00000002 the XOR leaves low word 3,
            // so folded is 3.
            int folded = (int) (value ^ value >>> 32);
            state ^= state * folded;
            int seedValue = seed;
            acc ^= acc + seedValue;
            int step = mix - ((state | mix) ^ state & 0x206);
            // acc - seedValue can wrap, so this is not the same test as acc > step + seedValue.
            if (acc - seedValue > step) {
                mix = step - (step * state ^ ((state | state) ^ state & 0x3bc)) ^ acc;
            } else {
                mix = step + seedValue ^ (folded + state) * 705;
            }
            for (int round = 0; round < 3; round++) {
                // No operand of the XOR changes inside the loop, so three passes have the net
                // effect of one XOR with rotateLeft(state, mix & 0x1f) ^ (mix - seed).
                acc ^= Integer.rotateLeft(state, mix & 0x1f) ^ mix - seed;
            }
        }
        // The high 32 bits come from the mixed expression shifted up; mix is masked to its low 32
        // bits so its sign extension cannot disturb the high half. With a null or empty array only
        // the starting values shape the result.
        return (long) (Integer.rotateLeft(mix, 2) + acc ^ state) << 32 ^ mix & 0xffffffffL;
    }

    // ── scrambleBytes ─────────────────────────────────────────────────────────
    public byte[] scrambleBytes(byte[] src, int salt) {
        int key = salt ^ seed;
        int reverseBytes = Integer.reverseBytes(key);
        int mix = 931479740;
        int acc = reverseBytes ^ 0x378540bc;
        int count;
        if (src == null) {
            count = 0;
        } else {
            count = Math.min(src.length, 32);
        }
        // Output has the input's length up to 32 bytes; later bytes are dropped and a null source
        // gives an empty array.
        byte[] out = new byte[count];
        for (int index = 0; index < count; index++) {
            byte input = src[index];
            // The byte is sign-extended, so 0xFF enters as -1, not 255.
            int step = key + (seed + acc) + input;
            key = step ^ ((step + mix) * 493 ^ (Integer.lowestOneBit(mix) ^ mix));
            acc -= (mix ^ key) + (acc + key) * 453;
            mix = mix - (key + mix) ^ acc * key;
            // The cast keeps the low 8 bits. key, acc and mix chain across bytes, so changing one
            // input byte can change that output byte and any after it.
            out[index] = (byte) (Integer.rotateLeft(mix, 26) - acc ^ key);
        }
        return out;
    }

    // ── hashPair ──────────────────────────────────────────────────────────────
    public long hashPair(int a, int b) {
        int n = a ^ b ^ seed;
        int acc = Integer.bitCount(n) ^ 0x37853df0;
        // The constant is XORed in twice and n ^ n is zero, so base equals n.
        int base = 0x37853df0 ^ (n ^ 0x37853df0 ^ (n ^ n));
        int left = n - (Integer.rotateRight(n, seed & 0x1f) + (acc + n) * 27);
        int mid = base - (base * acc ^ left + a);
        int right = mid - ((acc ^ mid) + (left + mid));
        // Each pass sets right to -rest, so after the three passes right is 0 and left is (-1 |
        // acc) ^ (-1 & 0x87), which is -136, for every input.
        for (int rest = 2; rest >= 0; rest--) {
            left = (right | acc) ^ right & 0x87;
            right -= (acc ^ acc) + (right + rest);
        }
        if (left >> (acc & 0x1f) <= 5) {
            left ^= Integer.rotateRight(left, left & 0x1f) + right * a;
            right ^= left - a;
        } else {
            acc = left >>> (right & 0x1f);
        }
        int fold = left - (right - left);
        // As in mixPair, widening before abs and adding 1 keep both gcd operands at least 1.
        long p = Math.abs((long) a) + (fold & 0xff) + 1L;
        long q = Math.abs((long) b) + (right & 0xff) + 1L;
        while (q != 0) { long t = p % q; p = q; q = t; }
        // fold, the rotated right and acc form an int that is sign-extended before the XOR with
        // the long gcd.
        return p ^ (fold ^ Integer.rotateLeft(right, 20) ^ acc);
    }

    // ── countKeyed ────────────────────────────────────────────────────────────
    // Counts trimmed strings, each suffixed with a state-dependent hex digit.
    public Map<String, Integer> countKeyed(String[] ss) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int mix = 931479347;
        int acc = bitCount ^ 0x37853f33;
        int count = ss == null ? 0 : Math.min(ss.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int index = 0; index < count; index++) {
            String s = ss[index];
            // A null string counts as hash 0 here and as the empty text in its key.
            int shift = (s == null ? 0 : s.hashCode()) & 0x1f;
            acc = ((mix | mix) ^ mix & 0x321) - ((acc ^ state * state - (state << shift)) >> shift);
            int seedValue = seed;
            // Precedence: (mix << (seed & 0x1f)) ^ (mix - seed).
            state = mix << (seedValue & 0x1f) ^ mix - seedValue;
            for (int round = 0; round < 2; round++) {
                // The first round can change state or mix, so the two rounds can take different
                // branches.
                if (acc << (acc & 0x1f) >= state) {
                    state = mix - seed;
                } else {
                    mix ^= seed * state;
                }
            }
            mix ^= (seed | mix) ^ mix & 0x2a4 ^ mix << (acc & 0x1f);
            String raw = ss[index];
            // The suffix is Integer.toHexString of a 5-bit value, so it is one or two characters,
            // from "0" to "1f". Trimming first means " a" and "a" give the same key whenever their
            // suffixes agree.
            String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(mix, 19) ^ state ^ acc) & 0x1f);
            // A new key starts at 1 and a repeated one gains 1; the LinkedHashMap keeps keys in
            // first-seen order.
            map.put(key, map.containsKey(key) ? map.get(key) + 1 : 1);
        }
        return map;
    }

    // ── mixValue ──────────────────────────────────────────────────────────────
    public int mixValue(int a) {
        int n = seed ^ a;
        int reverseBytes = Integer.reverseBytes(n);
        int mix = 931479309;
        int acc = reverseBytes ^ 0x37853f0d;
        // Shifts n right by its own low five bits: n = 35 shifts by 3 to give 4, so step = 39.
        int step = n + (n >>> (n & 0x1f));
        for (int round = 0; round < 4; round++) {
            // Each round updates step from mix and then mix from the new step, so the two feed
            // each other across the four rounds.
            step += ((mix | step) ^ mix & 0xc6) - (Integer.lowestOneBit(acc) ^ mix);
            mix ^= Integer.rotateLeft(step, step & 0x1f);
        }
        int rotateRight = Integer.rotateRight(step, step & 0x1f);
        int base = acc + (rotateRight + rotateRight);
        int left = (seed + base) * 81;
        int right = Integer.rotateLeft(left, a & 0x1f) - (base >> (seed & 0x1f));
        // Over the four passes left drops by 4 * (base - seed) and right gains base << 0 through
        // base << 3, that is 15 * base, all with wrap-around.
        for (int i = 0; i < 4; i++) {
            left -= base - seed;
            right += base << (i & 0x1f);
        }
        // Precedence: (rotateLeft(right, 12) - base) ^ left.
        return Integer.rotateLeft(right, 12) - base ^ left;
    }

    // ── splitChunks ───────────────────────────────────────────────────────────
    public String[] splitChunks(String s) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mix = 931479797;
        int acc = reverseBytes ^ 0x378540f5;
        if (s == null) {
            s = "";
        }
        int count = Math.min(s.length(), 64);
        // Each character is appended before the cut test, so no piece is empty, and joining the
        // pieces gives back the capped input in order.
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int j = 0; j < count; j++) {
            char c = s.charAt(j);
            int step = (mix >> (acc & 0x1f)) - Integer.rotateRight(mix, state & 0x1f);
            // Precedence: mix ^= (state - c) ^ (state + mix).
            mix ^= state - c ^ state + mix;
            acc = step + ((state ^ mix) + state * c);
            if (state + mix > 4) {
                int fold = (acc + c) * 903 - (state + state) * 955;
                state = mix * mix ^ ((mix | fold) ^ mix & 0x30a) ^ fold;
            } else {
                mix ^= (Integer.lowestOneBit(acc) ^ state) + Integer.rotateRight(mix, seed & 0x1f);
            }
            // (mix + acc) & 3 is 0 to 3, choosing one of four register updates for this character.
            switch (mix + acc & 3) {
                case 0:  acc += c;                                            break;
                case 1:  state = (state + mix) * 655;                         break;
                case 2:  mix += seed ^ state;                                 break;
                case 3:  mix = acc ^ c;                                       break;
                default: state ^= state >>> (state & 0x1f) ^ (seed ^ acc);
            }
            sb = sb.append(c);
            // The piece is closed after this character when bit 2 of the mixed value is clear, and
            // a new builder starts the next one.
            if (((Integer.rotateLeft(mix, 10) ^ state ^ acc) & 4) == 0) { out.add(sb.toString()); sb = new StringBuilder(); }
        }
        // Whatever follows the last cut becomes the final piece; empty input gives an empty array.
        if (sb.length() > 0) out.add(sb.toString());
        return out.toArray(new String[out.size()]);
    }

    // ── splitList ─────────────────────────────────────────────────────────────
    public List<String> splitList(String s) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int mix = 931479896;
        int acc = bitCount ^ 0x37854158;
        if (s == null) {
            s = "";
        }
        int count = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int j = 0; j < count; j++) {
            // Characters are taken from the end, so the pieces, in list order, join to the capped
            // input reversed: "abc" is split as "cba".
            char c = s.charAt(count - 1 - j);
            for (int rest = 2; rest >= 0; rest--) {
                if ((state ^ state) != 27) {
                    acc += acc - c ^ state + c;
                } else {
                    state -= Integer.rotateRight(mix, rest & 0x1f) - (Integer.bitCount(acc) ^ acc);
                }
            }
            int low = acc - (Integer.lowestOneBit(state) ^ acc);
            int seedValue = seed;
            int step = low + ((low >>> (seedValue & 0x1f)) + (low - mix));
            // Precedence: acc = step + (mix ^ c ^ (step << (mix & 0x1f))).
            acc = step + (mix ^ c ^ step << (mix & 0x1f));
            // The product mix * c is masked to 0..3, and 3 takes the default update.
            switch (3 & mix * c) {
                case 0:  state -= mix + c;                                                   break;
                case 1:  state += seedValue * acc + ((mix | state) ^ mix & 0x15d);           break;
                case 2:  mix ^= state >>> (state & 0x1f) ^ state << (c & 0x1f);              break;
                default: state += acc;
            }
            sb = sb.append(c);
            // Cuts after this character when bit 0 of the mixed value is clear.
            if (((Integer.rotateLeft(mix, 27) ^ state ^ acc) & 1) == 0) { out.add(sb.toString()); sb = new StringBuilder(); }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    // ── foldMatrix ────────────────────────────────────────────────────────────
    public long foldMatrix(int[][] matrix) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int mix = 931479562;
        int acc = bitCount ^ 0x3785400a;
        // At most 16 rows and 16 columns per row are read; rows may differ in length, and a null
        // row is skipped without touching the registers.
        int rn = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int rIdx = 0; rIdx < rn; rIdx++) {
            int[] row = matrix[rIdx];
            if (row != null) {
                int cn = Math.min(row.length, 16);
                for (int cIdx = 0; cIdx < cn; cIdx++) {
                    int v = matrix[rIdx][cIdx];
                    // acc is updated on every cell, so each cell's outcome also depends on how
                    // many cells came before it.
                    acc = (acc + state) * 167;
                    int adj = state - ((seed | mix) ^ mix & 0x1b5) - acc;
                    mix = Integer.lowestOneBit(adj) ^ mix ^ mix * adj ^ mix;
                    int left;
                    int right;
                    // True when doubling acc lands below it. For most values that means acc is
                    // negative, but wrap-around changes it beyond 2^30 in magnitude: 0x40000000
                    // doubles to Integer.MIN_VALUE and passes, while Integer.MIN_VALUE doubles to
                    // 0 and fails.
                    if (acc + acc < acc) {
                        adj -= seed * acc ^ acc - mix;
                        left = (adj | acc) ^ adj & 0x2b8;
                        right = acc << (v & 0x1f);
                    } else {
                        left = seed * adj;
                        right = Integer.rotateLeft(adj, acc & 0x1f);
                    }
                    int fold = adj + (left - right);
                    int rounds = 4;
                    do {
                        // seed * fold is compared with the counter 4, 3, 2, 1; when they differ
                        // mix is added to fold, otherwise mix loses a masked acc.
                        if (seed * fold != rounds) {
                            fold += mix;
                        } else {
                            mix -= (acc | acc) ^ acc & 0x16;
                        }
                    } while (--rounds > 0);
                    state = fold - ((mix >>> (fold & 0x1f)) - (acc << (acc & 0x1f)));
                }
            }
        }
        // Packed like foldLongs: the high word is the mixed expression and the low word is mix.
        return (long) (Integer.rotateLeft(mix, 3) - acc ^ state) << 32 ^ mix & 0xffffffffL;
    }

    // ── digestMatrix ──────────────────────────────────────────────────────────
    public long digestMatrix(int[][] matrix) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int mix = 931479799;
        int acc = bitCount ^ 0x378540f7;
        int rn = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int rIdx = 0; rIdx < rn; rIdx++) {
            int[] row = matrix[rIdx];
            if (row != null) {
                int cn = Math.min(row.length, 16);
                for (int cIdx = 0; cIdx < cn; cIdx++) {
                    // Each row is read right to left within its first 16 columns.
                    int v = matrix[rIdx][cn - 1 - cIdx];
                    // A zero cell sets mix to state, which never changes in this method and so
                    // equals seed.
                    mix = mix * v + (state + v);
                    int step = acc ^ (v ^ state);
                    // Runs once with rest 0; mix | 0 is mix, so step becomes mix with the 0x157
                    // bits cleared.
                    for (int rest = 0; rest >= 0; rest--) {
                        step = (mix | rest) ^ mix & 0x157;
                    }
                    // acc takes the masked mix minus the XOR of seed's lowest bit with state.
                    acc = step - (Integer.lowestOneBit(seed) ^ state);
                }
            }
        }
        return (long) (Integer.rotateLeft(mix, 5) ^ state ^ acc) << 32 ^ mix & 0xffffffffL;
    }

    // ── scrambleBytesWith ─────────────────────────────────────────────────────
    public byte[] scrambleBytesWith(byte[] src, int salt) {
        int key = salt ^ seed;
        int bitCount = Integer.bitCount(key);
        int mix = 931479866;
        int acc = bitCount ^ 0x3785413a;
        int count;
        if (src == null) {
            count = 0;
        } else {
            count = Math.min(src.length, 32);
        }
        byte[] out = new byte[count];
        for (int index = 0; index < count; index++) {
            byte input = src[index];
            int base = acc ^ seed ^ (mix ^ key);
            int step = mix + Integer.rotateRight(base, key & 0x1f);
            // A signed, wrapping comparison of step * key with key decides whether key is rebuilt
            // or step loses a rotation of base.
            if (step * key < key) {
                int seedValue = seed;
                key = key - (step * seedValue ^ key << (step & 0x1f))
                        - ((Integer.bitCount(seedValue) ^ step) + Integer.rotateRight(base, seed & 0x1f));
            } else {
                step -= Integer.rotateLeft(base, seed & 0x1f);
            }
            mix = step ^ (base * step ^ base - seed);
            // Precedence: (key | input) ^ (key & 0x298); since input is sign-extended, a negative
            // byte sets all upper bits of the OR.
            acc = (key | input) ^ key & 0x298;
            // Only the low 8 bits survive the cast; key carries to the next byte, so outputs
            // depend on all earlier bytes.
            out[index] = (byte) (Integer.rotateLeft(mix, 15) - acc ^ key);
        }
        return out;
    }

    // ── splitWords ────────────────────────────────────────────────────────────
    public List<String> splitWords(String s) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mix = 931479699;
        int acc = reverseBytes ^ 0x37854093;
        if (s == null) {
            s = "";
        }
        int count = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int j = 0; j < count; j++) {
            // Reads backwards from the end of the capped prefix, so pieces come from the reversed
            // text.
            char c = s.charAt(count - 1 - j);
            state = (state ^ Integer.highestOneBit(mix)) - acc * acc;
            int rounds = 4;
            do {
                // Precedence: state = (state - state * c) ^ (mix >>> (mix & 0x1f)); the do-while
                // applies it four times with the same c and mix.
                state = state - state * c ^ mix >>> (mix & 0x1f);
            } while (--rounds > 0);
            acc += (acc | state) ^ acc & 0x85;
            // Precedence: (mix | state) ^ (state & 0x377) ^ rotateLeft(mix, acc & 0x1f).
            mix = (mix | state) ^ state & 0x377 ^ Integer.rotateLeft(mix, acc & 0x1f);
            Integer.lowestOneBit(acc);
            Integer.lowestOneBit(seed);
            for (int round = 0; round < 3; round++) {
                mix += Integer.rotateLeft(mix, state & 0x1f) - (state << (mix & 0x1f));
            }
            sb = sb.append(c);
            // Cuts when bit 2 of (rotateLeft(mix, 6) - acc) ^ state is clear.
            if (((Integer.rotateLeft(mix, 6) - acc ^ state) & 4) == 0) { out.add(sb.toString()); sb = new StringBuilder(); }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    // ── selectionSort ─────────────────────────────────────────────────────────
    // Derives one value per input, then sorts the results (descending if requested).
    public int[] selectionSort(int[] values, boolean descending) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mix = 931479044;
        int acc = reverseBytes ^ 0x37853e04;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        // result holds one derived value per input, at most 32; the input values themselves are
        // not returned.
        int[] result = new int[count];
        for (int index = 0; index < count; index++) {
            int v = values[index];
            mix -= seed;
            int step = state + ((acc + state) * 591 ^ (state + state) * 217);
            int square = step * step;
            state = step + (Integer.reverseBytes(step) ^ mix);
            // v is used only in this test and in the acc assignment just below, so it reaches the
            // output through the branch choice and acc.
            if ((mix ^ state) >= v) {
                acc = mix - mix + (v ^ state);
                // Shifts mix by its own low five bits: mix = 3 becomes 24.
                mix <<= mix & 0x1f;
            } else {
                acc = square ^ square + mix;
            }
            result[index] = Integer.rotateLeft(mix, 20) - acc ^ state;
        }
        // selection sort
        for (int pos = 0; pos < count; pos++) {
            // Picks the smallest, or the largest when descending, of the remaining entries; strict
            // comparison keeps the earliest of equal values, and with at most 32 entries the
            // quadratic scan stays small.
            int best = pos;
            for (int probe = pos + 1; probe < count; probe++) {
                if (descending ? result[probe] > result[best] : result[probe] < result[best]) {
                    best = probe;
                }
            }
            // Swaps even when best equals pos, which leaves the array as it was. Positions in the
            // sorted result no longer line up with input indexes.
            int swap = result[pos];
            result[pos] = result[best];
            result[best] = swap;
        }
        return result;
    }

    // ── countStrings ──────────────────────────────────────────────────────────
    // Counts trimmed strings, each suffixed with a state-dependent hex digit.
    public Map<String, Integer> countStrings(String[] ss) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int mix = 931479557;
        int acc = reverse ^ 0x37854005;
        int count = ss == null ? 0 : Math.min(ss.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int index = 0; index < count; index++) {
            String s = ss[index];
            int h;
            if (s == null) {
                h = 0;
            } else {
                h = s.hashCode();
            }
            // base and step combine acc, mix, state and the string hash h, with null strings
            // counting as hash 0.
            int base = acc + (mix + mix) * 23;
            int step = base - (((base | h) ^ base & 0x86) - ((state | h) ^ state & 0x1cb));
            state += (seed + mix) * 299;
            for (int round = 0; round < 4; round++) {
                int shifted = state + (mix >> (mix & 0x1f));
                // Each of the four rounds starts from the updated state, so state takes in mix,
                // seed and step through all rounds.
                state = shifted - (seed ^ step ^ (shifted + shifted) * 275);
            }
            int seedValue = seed;
            // step + seedValue can wrap, so this is a signed test on the wrapped sum.
            if (step + seedValue > 2) {
                step = state >>> (h & 0x1f);
            } else {
                state = mix - seedValue - state * state;
            }
            acc = step + step * h;
            // Precedence: mix ^= (mix << (h & 0x1f)) - state * mix.
            mix ^= (mix << (h & 0x1f)) - state * mix;
            String raw = ss[index];
            // Same keying as countKeyed: trimmed text plus a one- or two-character hex suffix of a
            // 5-bit value.
            String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(mix, 12) + acc ^ state) & 0x1f);
            map.put(key, map.containsKey(key) ? map.get(key) + 1 : 1);
        }
        return map;
    }

    // ── splitSegments ─────────────────────────────────────────────────────────
    public List<String> splitSegments(String s) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mix = 931479255;
        int acc = reverseBytes ^ 0x37853ed7;
        if (s == null) {
            s = "";
        }
        int count = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int j = 0; j < count; j++) {
            char c = s.charAt(j);
            int seedValue = seed;
            int base = mix - acc * seedValue;
            // Precedence: (state >> (base & 0x1f)) ^ ((base | seed) ^ (base & 0x14f)).
            int step = state >> (base & 0x1f) ^ ((base | seedValue) ^ base & 0x14f);
            int fold = acc >>> (step & 0x1f) ^ (acc ^ seedValue);
            mix = step + state * state;
            int next = state ^ seedValue * mix - (mix + fold) * 683;
            int shift = c & 0x1f;
            acc = fold + ((mix >> shift) - (mix + mix) * 523);
            state = next ^ ((acc | next) ^ acc & 0x6f) - (acc + c) * 347;
            for (int round = 0; round < 3; round++) {
                acc ^= (seed ^ mix) + (acc >>> shift);
                // mix ^ mix is zero, so each round just multiplies mix by the new acc.
                mix = mix * acc ^ (mix ^ mix);
            }
            sb = sb.append(c);
            // Cuts only when the three low bits of the mixed value are all clear.
            if (((Integer.rotateLeft(mix, 24) - acc ^ state) & 7) == 0) { out.add(sb.toString()); sb = new StringBuilder(); }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    // ── splitBlocks ───────────────────────────────────────────────────────────
    public List<String> splitBlocks(String s) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int mix = 931479571;
        int acc = reverse ^ 0x37854013;
        if (s == null) {
            s = "";
        }
        int count = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int j = 0; j < count; j++) {
            char c = s.charAt(j);
            acc ^= ((state | c) ^ state & 0x359) + (mix + mix) * 529;
            // Compares state rotated by seed's low five bits with 24 to choose between rebuilding
            // acc and reducing mix.
            if (Integer.rotateRight(state, seed & 0x1f) != 24) {
                acc = (mix + c) * 893 - (acc + mix);
            } else {
                mix -= acc ^ state;
            }
            // Precedence makes this state - (0 ^ (mix + state)), so step is always -mix, and the
            // next line sets mix to mix - mix * acc.
            int step = state - (mix - mix ^ mix + state);
            mix += step * acc;
            state = step ^ Integer.reverseBytes(acc);
            sb = sb.append(c);
            // Cuts when the two low bits of the mixed value are clear.
            if (((Integer.rotateLeft(mix, 22) + acc ^ state) & 3) == 0) { out.add(sb.toString()); sb = new StringBuilder(); }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    // ── scrambleString ────────────────────────────────────────────────────────
    // Maps the reversed input to printable characters in the range 32..95.
    public String scrambleString(String s) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mix = 931479422;
        int acc = reverseBytes ^ 0x37853f7e;
        if (s == null) {
            s = "";
        }
        int count = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int j = 0; j < count; j++) {
            // Reads from the end, so the first output character comes from the last input
            // character.
            char c = s.charAt(count - 1 - j);
            // state cancels, so base is always 2 * c; 'A' (65) gives 130.
            int base = state + c - (state - c);
            mix -= (mix + base) * 447 ^ (base ^ Integer.lowestOneBit(seed));
            int seedValue = seed;
            acc -= acc * seedValue;
            int step = ((acc + mix) * 623 ^ ((acc | seedValue) ^ acc & 0x15b)) - (acc << (seedValue & 0x1f));
            // The left side is mix with the 0x30d bits cleared; the first branch runs only when
            // that equals the character code.
            if (((mix | mix) ^ mix & 0x30d) == c) {
                state = ((mix | step) ^ mix & 0x209) + ((c | acc) ^ acc & 0x366);
                // Precedence: acc += (acc + acc) ^ (acc ^ state).
                acc += acc + acc ^ (acc ^ state);
            } else {
                state = step + acc ^ step;
            }
            sb.append((char) (((Integer.rotateLeft(mix, 6) ^ state ^ acc) & 0x3f) + 32));
        }
        return sb.toString();
    }

    // ── digestRows ────────────────────────────────────────────────────────────
    public long digestRows(int[][] matrix) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mix = 931479333;
        int acc = reverseBytes ^ 0x37853f25;
        int n = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < n; r++) {
            int[] row = matrix[r];
            if (row != null) {
                int m = Math.min(row.length, 16);
                for (int c = 0; c < m; c++) {
                    // Each row is read right to left within its first 16 columns.
                    int v = matrix[r][m - 1 - c];
                    int product = state * v;
                    Integer.bitCount(state);
                    for (int i = 0; i < 4; i++) {
                        // acc ^ acc is zero, so each pass sets mix to -state, and after the loop
                        // mix is -state whatever it held.
                        mix -= mix + state - (acc ^ acc);
                    }
                    int step = state ^ product;
                    // v enters through the unsigned shift amount and the XOR with acc.
                    mix ^= (step >>> (v & 0x1f)) - (acc ^ v);
                    acc ^= mix ^ mix;
                    // state, updated from step, v and acc, carries to the next cell.
                    state = step + (step - acc + (v + acc) * 423);
                }
            }
        }
        return (long) (Integer.rotateLeft(mix, 12) - acc ^ state) << 32 ^ mix & 0xffffffffL;
    }

    // ── insertionSort ─────────────────────────────────────────────────────────
    // Derives one value per input, then sorts the results (descending if requested).
    public int[] insertionSort(int[] values, boolean descending) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int mix = 931479077;
        int acc = reverse ^ 0x37853e25;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        int[] copy = new int[n];
        for (int j = 0; j < n; j++) {
            int v = values[j];
            int base = acc - ((state ^ state) - (state + acc) * 323);
            for (int rounds = 3; rounds > 0; rounds--) {
                // mix ^ mix is zero, so this tests base <= 0; base and state do not change inside
                // the loop, so the same branch runs all three rounds.
                if ((mix ^ mix) >= base) {
                    mix -= (base ^ base) - (base + state) * 587;
                } else {
                    // Integer.reverse moves the counter 3, 2, 1 into the top bits before the XOR
                    // with base.
                    mix += (state >> (state & 0x1f)) - (Integer.reverse(rounds) ^ base);
                }
            }
            int zero = mix - mix;
            // zero is always 0, so this tests base >= 0.
            if (zero <= base) {
                int step = base + (state + mix - (mix ^ base));
                acc = state - step - step * seed;
            } else {
                // Precedence: base + (0 ^ (mix >> (base & 0x1f))), i.e. base plus the shifted mix.
                acc = base + (zero ^ mix >> (base & 0x1f));
            }
            state += (state + state) * 67 ^ (state ^ mix);
            int shift = state & 0x1f;
            // Precedence groups the start as mix - (rotateLeft(mix, shift) + ((v | acc) ^ (acc &
            // 0x2b6))), then XORs in acc's bit count and the rotated state; this is the only place
            // v enters.
            int fold = mix - (Integer.rotateLeft(mix, shift) + ((v | acc) ^ acc & 0x2b6)) ^ Integer.bitCount(acc)
                    ^ Integer.rotateRight(state, shift);
            mix = fold - (Integer.bitCount(seed) ^ fold);
            copy[j] = Integer.rotateLeft(mix, 4) + acc ^ state;
        }
        // insertion sort
        for (int i = 1; i < n; i++) {
            int key = copy[i], k2 = i - 1;
            // Shifts larger entries (smaller when descending) one slot right; strict comparison
            // stops at equal values, so ties keep their order.
            while (k2 >= 0 && (descending ? copy[k2] < key : copy[k2] > key)) {
                copy[k2 + 1] = copy[k2]; k2--;
            }
            copy[k2 + 1] = key;
        }
        return copy;
    }

    // ── prefixMapKeys ─────────────────────────────────────────────────────────
    // Copies the map, prefixing each key and appending a state-dependent hex suffix.
    public Map<String, String> prefixMapKeys(Map<String, String> map, String prefix) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mix = 931479565;
        int acc = reverseBytes ^ 0x3785400d;
        Map<String, String> out = new LinkedHashMap<>();
        // A null map gives a new empty map; the input map is only read.
        if (map == null) return out;
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> e : map.entrySet()) {
            // String.valueOf turns a null key into the text "null", which is hashed and prefixed
            // like any other key; null values likewise become "null".
            String k = String.valueOf(e.getKey());
            int kh = k.hashCode();
            // The third term is acc ^ acc, which is zero.
            int[] terms = {Integer.reverse(seed) ^ mix, mix * acc, acc ^ acc};
            for (int i = 0; i < 3; i++) {
                acc -= terms[i] * state;
            }
            state = state + Integer.rotateRight(state, seed & 0x1f) ^ (acc + acc) * 209;
            mix += mix - kh ^ acc - kh;
            acc += (kh + acc) * 15 ^ (state ^ mix);
            for (int k2 = 0; k2 < 4; k2++) {
                // For k2 = 0 this tests 0 >= acc; the other passes compare acc times 1, 2 and 3
                // with acc under wrap-around.
                if (acc * k2 >= acc) {
                    mix += (acc >> (acc & 0x1f)) - ((mix | mix) ^ mix & 0xf0);
                } else {
                    acc -= state - k2 + Integer.rotateLeft(state, k2 & 0x1f);
                }
            }
            // The suffix is the full hex form of a 32-bit value, one to eight characters; if two
            // entries produce the same key, the later put replaces the earlier value. Order
            // follows the input map's iteration order.
            out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(mix, 29) - acc ^ state), String.valueOf(e.getValue()));
        }
        return out;
    }

    // ── mixOne ────────────────────────────────────────────────────────────────
    public int mixOne(int a) {
        int n = seed ^ a;
        Integer.reverseBytes(n);
        // n ^ n is zero, so p is the constant 0x6f0a7cec whatever the input.
        int p = n ^ n ^ 0x6f0a7cec;
        int carry = 931479158;
        // The n terms cancel, so q is rotateLeft(p, seed & 0x1f) - 931479158 and does not depend
        // on a.
        int q = n - (931479158 + n - Integer.rotateLeft(p, seed & 0x1f));
        if (q - q > 19) {
            int t = q ^ (Integer.reverse(q) ^ p) - seed * p;
            q = t ^ t - a + (t + a);
        } else {
            carry = 931479158 + (p >> (p & 0x1f));
        }
        int fold = p ^ (carry ^ p) + (q ^ p);
        // a enters here, multiplying fold and inside the carry term.
        int mixed = fold * a - (a + carry) * 21;
        // Precedence: (rotateLeft((mixed with the 0x2ba bits cleared) ^ carry, 6) - fold) ^ mixed,
        // since (mixed | mixed) ^ (mixed & 0x2ba) clears those bits.
        return Integer.rotateLeft((mixed | mixed) ^ mixed & 0x2ba ^ carry, 6) - fold ^ mixed;
    }

    // ── runningHashes ─────────────────────────────────────────────────────────
    // Returns the running sum of a 64-bit value derived from each input.
    public long[] runningHashes(int[] values) {
        int state = seed;
        Integer.reverseBytes(state);
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        long[] out = new long[count];
        int mix = 931479033;
        long total = 0L;
        for (int index = 0; index < count; index++) {
            int v = values[index];
            int shifted = mix >>> (v & 0x1f);
            int step = shifted ^ (mix + v) * 447 - ((shifted | state) ^ shifted & 0x206);
            for (int round = 0; round < 3; round++) {
                // The test is redone each round, since either branch changes state or mix.
                if ((state ^ mix) > 10) {
                    // step ^ step is zero, so state becomes mix shifted right, signed, by the old
                    // state's low five bits.
                    state = (step ^ step) + (mix >> (state & 0x1f));
                } else {
                    mix ^= Integer.rotateRight(step, state & 0x1f) + (step & 0x12e ^ (seed | step));
                }
            }
            if (Integer.rotateRight(state, state & 0x1f) == 12) {
                int seedValue = seed;
                int fold = mix ^ (state + seedValue) * 613 + (seedValue ^ state);
                state += (fold + fold) * 779;
            } else {
                step += state - seed ^ (Integer.reverse(v) ^ step);
            }
            // mix becomes state ^ v, tying the packed term below to the current input.
            mix = state ^ v;
            // Each packed 64-bit term is added to total with silent long wrap-around; out holds
            // prefix sums, so terms t0, t1 give {t0, t0 + t1}.
            total += (long) (Integer.rotateLeft(mix, 1) - step ^ state) << 32 ^ mix & 0xffffffffL;
            out[index] = total;
        }
        return out;
    }

    // ── tallyStrings ──────────────────────────────────────────────────────────
    // Counts trimmed strings, each suffixed with a state-dependent hex digit.
    public Map<String, Integer> tallyStrings(String[] ss) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int mix = 931479630;
        int acc = bitCount ^ 0x3785404e;
        int count = ss == null ? 0 : Math.min(ss.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int index = 0; index < count; index++) {
            String s = ss[index];
            if (s != null) {
                s.hashCode();
            }
            Integer.rotateLeft(mix, seed & 0x1f);
            for (int round = 0; round < 3; round++) {
                // Three rounds, each adding the byte-reversed state XOR acc to state.
                state += Integer.reverseBytes(state) ^ acc;
            }
            acc ^= (state | acc) ^ state & 0x13a;
            // Runs exactly once.
            for (int round = 0; round < 1; round++) {
                mix += acc - mix ^ state * acc;
                state ^= acc * mix;
            }
            int seedValue = seed;
            state += state - seedValue;
            mix ^= state - seedValue;
            String raw = ss[index];
            // The string's text reaches only the key, not the registers, so the suffix sequence
            // depends only on seed and position: two inputs of equal length get the same suffix at
            // each index.
            String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(mix, 2) ^ state ^ acc) & 0x1f);
            map.put(key, map.containsKey(key) ? map.get(key) + 1 : 1);
        }
        return map;
    }

    // ── splitReversed ─────────────────────────────────────────────────────────
    public String[] splitReversed(String s) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int mix = 931479908;
        int acc = bitCount ^ 0x37854164;
        if (s == null) {
            s = "";
        }
        int count = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int j = 0; j < count; j++) {
            // Reads backwards, so the returned array holds pieces of the reversed prefix.
            char c = s.charAt(count - 1 - j);
            int shift = mix & 0x1f;
            for (int round = 0; round < 2; round++) {
                // acc - acc - x is -x, so each pass adds rotateLeft(state, shift) to acc, and the
                // two passes add it twice.
                acc -= acc - acc - Integer.rotateLeft(state, shift);
            }
            int seedValue = seed;
            int step = mix + ((acc >>> (seedValue & 0x1f)) - (acc + c) * 951);
            // (state ^ acc) & 3 selects the update; values 2 and 3 both take default.
            switch ((state ^ acc) & 3) {
                case 0:  state += Integer.lowestOneBit(c) ^ state;                                            break;
                case 1:  step += (seedValue + state) * 355;                                                   break;
                default: acc += (Integer.highestOneBit(seedValue) ^ acc) - (Integer.bitCount(seed) ^ acc);
            }
            mix = step * acc - (state - seed);
            acc ^= Integer.highestOneBit(acc) ^ state;
            sb = sb.append(c);
            // Cuts when bit 1 of the mixed value is clear.
            if (((Integer.rotateLeft(mix, 25) + acc ^ state) & 2) == 0) { out.add(sb.toString()); sb = new StringBuilder(); }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out.toArray(new String[out.size()]);
    }

    // ── transformBytes ────────────────────────────────────────────────────────
    public byte[] transformBytes(byte[] src, int salt) {
        int key = salt ^ seed;
        int reverse = Integer.reverse(key);
        int mix = 931479610;
        int acc = reverse ^ 0x3785403a;
        int count;
        if (src == null) {
            count = 0;
        } else {
            count = Math.min(src.length, 32);
        }
        byte[] out = new byte[count];
        for (int index = 0; index < count; index++) {
            byte input = src[index];
            // With salt 0 the first byte sees key equal to seed, so base is seed; key changes
            // after each byte.
            int base = key - (seed ^ key);
            for (int round = 0; round < 2; round++) {
                base -= acc ^ acc;
            }
            int seedValue = seed;
            mix += ((mix | seedValue) ^ mix & 0x270) + (acc - input);
            // base cancels, so step is rotateLeft(acc, base & 0x1f) - seed.
            int step = base - (seedValue + base - Integer.rotateLeft(acc, base & 0x1f));
            int fold = step + ((Integer.reverse(acc) ^ acc) - mix * step);
            key = fold ^ fold * fold - (mix + fold) * 883;
            // acc is never reassigned in this loop, so this switch takes the same case for every
            // byte of one call.
            switch ((Integer.lowestOneBit(acc) ^ acc) & 3) {
                case 0:  mix = (mix ^ acc) - (Integer.reverseBytes(acc) ^ key);                       break;
                case 1:  key += (Integer.highestOneBit(input) ^ mix) + ((mix | acc) ^ mix & 0x1b7);   break;
                case 2:  key = key + acc ^ ((mix | mix) ^ mix & 0x1de);                               break;
                default: mix += (key | mix) ^ key & 0x127;
            }
            // Low 8 bits of (rotateLeft(mix, 24) + acc) ^ key.
            out[index] = (byte) (Integer.rotateLeft(mix, 24) + acc ^ key);
        }
        return out;
    }

    // ── obscureText ───────────────────────────────────────────────────────────
    // Maps the reversed input to printable characters in the range 32..95.
    public String obscureText(String s) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int mix = 931479677;
        int acc = bitCount ^ 0x3785407d;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int j = 0; j < n; j++) {
            // Reads backwards from the end of the capped prefix.
            char c = s.charAt(n - 1 - j);
            int base = state - ((mix | acc) ^ mix & 0x239);
            // (mix - c) & 3 chooses the update; 3 takes default.
            switch (mix - c & 3) {
                case 0:  acc ^= Integer.reverse(c) ^ mix ^ (Integer.bitCount(mix) ^ base); break;
                case 1:  mix += base + c + (base ^ c);                                     break;
                case 2:  mix -= base * base + (base + acc) * 159;                          break;
                default: mix = (base + base) * 913;
            }
            // Runs once; the test compares the rotated acc with 0.
            for (int rest = 0; rest >= 0; rest--) {
                if (Integer.rotateRight(acc, mix & 0x1f) != rest) {
                    base += (mix + c) * 555 ^ (seed + base) * 439;
                } else {
                    acc ^= mix * mix;
                }
            }
            mix ^= mix - seed;
            state = base ^ (c + acc) * 501 + (base + mix) * 685;
            // acc gains mix shifted left by acc's own low five bits.
            acc += mix << (acc & 0x1f);
            sb.append((char) (((Integer.rotateLeft(mix, 22) + acc ^ state) & 0x3f) + 32));
        }
        return sb.toString();
    }

    // ── cumulativeHashes ──────────────────────────────────────────────────────
    // Returns the running sum of a 64-bit value derived from each input.
    public long[] cumulativeHashes(int[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int mix = 931479845;
        // acc is never reassigned afterwards, so it keeps this seed-derived value for the whole
        // call.
        int acc = bitCount ^ 0x37854125;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        long[] out = new long[n];
        long p = 0L;
        for (int j = 0; j < n; j++) {
            int v = values[j];
            state += (state << (mix & 0x1f)) + (mix + acc) * 977;
            int shift = v & 0x1f;
            int step = mix + ((acc >> shift) - (state ^ acc));
            // Precedence: mix = (step - ((v | state) ^ (state & 0x141) ^ rotateRight(step,
            // shift))) ^ state.
            mix = step - ((v | state) ^ state & 0x141 ^ Integer.rotateRight(step, shift)) ^ state;
            int rounds = 4;
            do {
                mix -= mix * mix;
                // Across the four passes state is multiplied by (1 - acc) four times, and mix goes
                // through x - x * x four times.
                state -= acc * state;
            } while (--rounds > 0);
            // Same prefix-sum packing as runningHashes, wrapping on long overflow.
            p += (long) (Integer.rotateLeft(mix, 28) ^ state ^ acc) << 32 ^ mix & 0xffffffffL;
            out[j] = p;
        }
        return out;
    }

    // ── bucketByModulo ────────────────────────────────────────────────────────
    // Groups the masked inputs into nine buckets chosen by the mixing state.
    public Map<Integer, List<Integer>> bucketByModulo(int[] values) {
        int reverse = Integer.reverse(seed);
        int mix = 931479905;
        // acc is fixed for the whole call, so every stored value is XORed with the same
        // seed-derived mask.
        int acc = reverse ^ 0x37854161;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int j = 0; j < n; j++) {
            int v = values[j];
            int diff = mix - v;
            int step = diff - ((diff | mix) ^ diff & 0x109);
            mix = (mix + acc) * 747 - (step + v);
            for (int round = 0; round < 4; round++) {
                mix ^= (mix ^ acc) + step * step;
                // step += step * acc multiplies step by (1 + acc) each round.
                step += step * acc;
            }
            // Masking the sign bit keeps the bucket number in 0..8.
            int bucket = ((step + ((step + step) * 899 ^ acc >>> (mix & 0x1f)) ^ Integer.rotateLeft(mix, 3) + acc) & 0x7fffffff) % 9;
            // Only bucket numbers that occur become keys, in first-use order, and each list keeps
            // its values in input order.
            buckets.computeIfAbsent(bucket, kk -> new ArrayList<>()).add(v ^ acc);
        }
        return buckets;
    }

    // ── splitPieces ───────────────────────────────────────────────────────────
    public List<String> splitPieces(String s) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int mix = 931479101;
        int acc = reverse ^ 0x37853e3d;
        if (s == null) {
            s = "";
        }
        int count = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int j = 0; j < count; j++) {
            char c = s.charAt(j);
            int shift = c & 0x1f;
            // Rotating state by the character's low five bits picks one of four updates; 3 takes
            // default.
            switch (Integer.rotateRight(state, shift) & 3) {
                case 0:  mix -= state * acc ^ (Integer.bitCount(state) ^ mix); break;
                // acc - acc sets mix to zero.
                case 1:  mix = acc - acc;                                      break;
                case 2:  mix = acc - state;                                    break;
                default: state += (state ^ state) - (state >> (acc & 0x1f));
            }
            int base;
            // Compares mix shifted by acc's low five bits with the character code.
            if (mix << (acc & 0x1f) == c) {
                base = state - mix;
                mix = Integer.lowestOneBit(c) ^ state;
            } else {
                base = acc + (acc >>> (mix & 0x1f));
            }
            // state - state is zero, so step is base + mix * c.
            int step = base + (mix * c ^ state - state);
            int fold = mix + ((Integer.reverseBytes(seed) ^ mix) + (mix ^ state));
            mix = fold ^ (step + fold) * 489 + (Integer.highestOneBit(c) ^ fold);
            acc = mix >> shift;
            sb = sb.append(c);
            // Cuts when bits 1 and 2 of the mixed value are both clear.
            if (((Integer.rotateLeft(mix, 19) ^ state ^ acc) & 6) == 0) { out.add(sb.toString()); sb = new StringBuilder(); }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    // ── searchIndex ───────────────────────────────────────────────────────────
    // Returns the last index whose mixed value equals the target, or -1.
    public int searchIndex(int[] values, int target) {
        int key = seed ^ target;
        int acc = Integer.reverseBytes(key) ^ 0x378540bf;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int index = 0; index < count; index++) {
            int v = values[index];
            int base = key + ((key + key) * 613 - ((key | v) ^ key & 0x153));
            // base cancels, so step is 931479743 for every element.
            int step = base - (base - 931479743);
            acc = ((acc | step) ^ step & 0x5e ^ (acc + acc) * 323) - (step + v - Integer.rotateRight(step, step & 0x1f));
            // key now depends on acc, which has absorbed v, so each value affects the tests of
            // later values.
            key = step + (Integer.reverse(step) ^ acc);
            for (int round = 0; round < 3; round++) {
                int rotateLeft = Integer.rotateLeft(931479743, v & 0x1f);
                int seedValue = seed;
                // The rotation and seedValue stay the same across the three rounds, so acc drops
                // by the same amount each time while key adds seed plus the constant XOR the
                // current acc.
                acc -= rotateLeft ^ (931479743 + seedValue) * 995;
                key = key + seedValue + (0x378540bf ^ acc);
            }
            if ((Integer.rotateLeft(931479743, 6) + acc ^ key) == target) {
                found = index;
            }
        }
        return found;
    }

    // ── rekeyMap ──────────────────────────────────────────────────────────────
    // Copies the map, prefixing each key and appending a state-dependent hex suffix.
    public Map<String, String> rekeyMap(Map<String, String> map, String prefix) {
        int state = seed;
        // mix starts from the bit-reversed seed XOR a constant, and there is no separate acc in
        // this method.
        int mix = Integer.reverse(state) ^ 0x37853fd3;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) return out;
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> e : map.entrySet()) {
            String k = String.valueOf(e.getKey());
            int kh = k.hashCode();
            // The same seed-derived mask is XORed into state for each entry.
            state ^= Integer.highestOneBit(seed) ^ 0x37853fd3;
            // Precedence: mix ^ (931479507 >> (mix & 0x1f)).
            int p2 = mix ^ 931479507 >> (mix & 0x1f);
            for (int i = 0; i < 4; i++) {
                // Each of the four passes subtracts p2 plus the key hash from state, then sets p2
                // to state rotated right by 0 to 3.
                state -= p2 + kh;
                p2 = Integer.rotateRight(state, i & 0x1f);
            }
            int step = p2 + (931479507 >>> (kh & 0x1f));
            mix = step ^ (state - 931479507 ^ Integer.rotateRight(step, seed & 0x1f));
            // Full 32-bit hex suffix of the rotated constant XOR state XOR mix; colliding keys
            // keep the later value, and null keys or values become "null".
            out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(931479507, 19) ^ state ^ mix),
                    String.valueOf(e.getValue()));
        }
        return out;
    }

    // ── tallyKeys ─────────────────────────────────────────────────────────────
    // Counts trimmed strings, each suffixed with a state-dependent hex digit.
    public Map<String, Integer> tallyKeys(String[] ss) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int mix = 931479176;
        int acc = reverse ^ 0x37853e88;
        int count = ss == null ? 0 : Math.min(ss.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int index = 0; index < count; index++) {
            String s = ss[index];
            int h;
            if (s == null) {
                h = 0;
            } else {
                h = s.hashCode();
            }
            int seedValue = seed;
            // Subtracts the seed-flipped acc from acc: acc 6 with seed 3 gives 6 - 5 = 1.
            int base = acc - (acc ^ seedValue);
            int step = mix ^ (state + mix) * 559 + (base - seedValue);
            mix = step ^ ((step | step) ^ step & 0x2ca) + (state + step) * 503;
            // (seed ^ mix) & 3 picks how base or state is updated; 3 takes default.
            switch ((seedValue ^ mix) & 3) {
                case 0:
                    state = (base + mix) * 783 - (state + mix) * 511;
                    break;
                case 1:
                    base += state - base - (mix + h) * 313;
                    break;
                // The braces scope low to this case.
                case 2: {
                    int low = Integer.lowestOneBit(h) ^ state;
                    base = Integer.rotateRight(base, h & 0x1f) + low;
                    break;
                }
                default:
                    base ^= mix * mix + (base - state);
            }
            int fold = base ^ ((h | base) ^ base & 0xe2 ^ base - base);
            int rounds = 4;
            do {
                if ((fold + rounds) * 57 >= mix) {
                    fold += (state | mix) ^ state & 0xc8;
                } else {
                    fold ^= ((fold | state) ^ fold & 0x207) + ((seed | state) ^ state & 0x36);
                }
            } while (--rounds > 0);
            // acc is rebuilt from mix alone: mix XOR its bit count.
            acc = Integer.bitCount(mix) ^ mix;
            String raw = ss[index];
            // Same keying as countKeyed, with a one- or two-character hex suffix.
            String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(mix, 13) + acc ^ state) & 0x1f);
            map.put(key, map.containsKey(key) ? map.get(key) + 1 : 1);
        }
        return map;
    }

    // ── relabelMap ────────────────────────────────────────────────────────────
    // Copies the map, prefixing each key and appending a state-dependent hex suffix.
    public Map<String, String> relabelMap(Map<String, String> map, String prefix) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int mix = 931479623;
        int acc = bitCount ^ 0x37854047;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) return out;
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> e : map.entrySet()) {
            String k = String.valueOf(e.getKey());
            int kh = k.hashCode();
            // state minus itself shifted right by the key hash's low five bits; for the first
            // entry state equals seed.
            int base = state - (state >>> (kh & 0x1f));
            int step = base - (Integer.rotateRight(mix, base & 0x1f) ^ ((base | kh) ^ base & 0x357));
            int fold = step ^ (step >> (mix & 0x1f)) + (mix + step);
            int rounds = 2;
            // Two passes: mix becomes fold squared and fold then grows by (seed + acc) * 399, so
            // the final mix is the square of fold after one increment.
            do {
                mix = fold * fold;
                fold += (seed + acc) * 399;
            } while (--rounds > 0);
            acc = mix >>> (fold & 0x1f);
            int next = fold - (acc + acc ^ (Integer.reverse(kh) ^ acc));
            // Rotating by 0 leaves acc unchanged, so state is simply next + next.
            state = next + (acc + next - Integer.rotateLeft(acc, 0));
            // The suffix is the full hex form of a 32-bit value; colliding keys keep the later
            // value.
            out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(mix, 21) + acc ^ state), String.valueOf(e.getValue()));
        }
        return out;
    }

    // ── splitTokens ───────────────────────────────────────────────────────────
    public String[] splitTokens(String s) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int mix = 931479243;
        int acc = bitCount ^ 0x37853ecb;
        if (s == null) {
            s = "";
        }
        int count = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int j = 0; j < count; j++) {
            char c = s.charAt(j);
            mix += (mix ^ c) - acc * mix;
            int base = (Integer.reverse(state) ^ mix) + (state - acc);
            int seedValue = seed;
            int step = state ^ (Integer.reverse(seedValue) ^ mix ^ mix - seedValue);
            // Tests whether shifting base left by step's low five bits gives a larger signed
            // value.
            if (base << (step & 0x1f) > base) {
                step = Integer.rotateRight(step + c, c & 0x1f);
            } else {
                mix = mix + c ^ base >> (c & 0x1f) ^ mix;
            }
            state = step - (((base | base) ^ base & 0x358) - Integer.rotateRight(mix, base & 0x1f));
            for (int round = 0; round < 2; round++) {
                // Each pass sets state to base, so after the loop state equals base.
                state -= state - base;
            }
            acc = (state | base) ^ state & 0x3a2;
            sb = sb.append(c);
            // Cuts when bits 0 and 2 of the mixed value are both clear.
            if (((Integer.rotateLeft(mix, 20) + acc ^ state) & 5) == 0) { out.add(sb.toString()); sb = new StringBuilder(); }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out.toArray(new String[out.size()]);
    }

    // ── deriveValue ───────────────────────────────────────────────────────────
    public int deriveValue(int value) {
        // A new MixHasher is created on each call, and its mix result is XORed with seed before
        // any local mixing.
        int n = new MixHasher().mix(value) ^ seed;
        int rev = Integer.reverse(n) ^ 0x37853feb;
        int base = rev + (Integer.lowestOneBit(n) ^ rev);
        // n - n is zero, so step is n minus the constant rotated by n's low five bits.
        int step = n - (Integer.rotateLeft(931479531, n & 0x1f) - (n - n));
        int acc = base + (931479531 * step ^ (seed ^ step));
        for (int round = 0; round < 4; round++) {
            int next = acc + acc * 931479531;
            // Four rounds of multiply and subtract on acc, all wrapping.
            acc = next - (next + step) * 803;
        }
        // Precedence: step ^ (rotateLeft(constant, 8) + (acc + step * acc)).
        return step ^ Integer.rotateLeft(931479531, 8) + (acc + step * acc);
    }

    // ── matchIndex ────────────────────────────────────────────────────────────
    // Returns the last index whose mixed value equals the target, or -1.
    public int matchIndex(int[] values, int target) {
        int key = seed ^ target;
        int bitCount = Integer.bitCount(key);
        int mix = 931479057;
        int acc = bitCount ^ 0x37853e11;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int index = 0; index < count; index++) {
            // Precedence: key ^ (v ^ acc ^ (acc - seed)).
            int base = key ^ (values[index] ^ acc ^ acc - seed);
            Integer.bitCount(mix);
            for (int round = 0; round < 3; round++) {
                // acc and seed do not change in this loop, so three XORs of acc - seed act as one.
                mix ^= acc - seed;
            }
            int seedValue = seed;
            int step = base + (acc + seedValue);
            acc ^= Integer.rotateRight(step, seedValue & 0x1f) ^ Integer.rotateLeft(mix, step & 0x1f);
            key = step + mix * seed;
            // mix becomes acc shifted right, unsigned, by its own low five bits.
            mix = acc >>> (acc & 0x1f);
            // The tested value is rotateLeft(mix, 1) ^ key ^ acc, and key and acc carry into the
            // next element.
            if ((Integer.rotateLeft(mix, 1) ^ key ^ acc) == target) {
                found = index;
            }
        }
        return found;
    }

    // ── lookupIndex ───────────────────────────────────────────────────────────
    // Returns the last index whose mixed value equals the target, or -1.
    public int lookupIndex(int[] values, int target) {
        int key = seed ^ target;
        int reverseBytes = Integer.reverseBytes(key);
        int mix = 931479075;
        int acc = reverseBytes ^ 0x37853e23;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int index = 0; index < count; index++) {
            int v = values[index];
            // Precedence: (mix + (reverseBytes(key) ^ mix ^ (key + mix) * 247)) ^ rotateLeft(acc,
            // v & 0x1f); v enters only through this rotation amount.
            int step = mix + (Integer.reverseBytes(key) ^ mix ^ (key + mix) * 247) ^ Integer.rotateLeft(acc, v & 0x1f);
            for (int round = 0; round < 2; round++) {
                // The wrapping product of step and key, compared with 11, chooses between
                // rebuilding step and stirring acc in each round.
                if (step * key >= 11) {
                    step = acc + acc - (Integer.reverse(step) ^ acc);
                } else {
                    acc ^= Integer.reverseBytes(acc) ^ step ^ key - step;
                }
            }
            // Precedence: step ^ (seed + acc).
            mix = step ^ seed + acc;
            // key is never updated in the loop, so it stays seed ^ target for every element.
            if ((Integer.rotateLeft(mix, 18) ^ key ^ acc) == target) {
                found = index;
            }
        }
        return found;
    }

    // ── combinePair ───────────────────────────────────────────────────────────
    public int combinePair(int a, int b) {
        int n = b ^ a ^ seed;
        int acc = Integer.bitCount(n) ^ 0x37853f9d;
        // acc is shifted left by seed's low five bits before being subtracted from n.
        int step = n - (acc << (seed & 0x1f));
        for (int i = 0; i < 4; i++) {
            // step - step is zero, so each pass computes (step + a) * 31; after four passes step
            // is 923521 * start + 954304 * a, wrapping.
            step = (step + a) * 31 + (step - step);
            // Each pass mixes the pass index and a rotation of the just-updated step into acc.
            acc ^= (acc + i) * 735 - Integer.rotateLeft(step, acc & 0x1f);
        }
        int base = a ^ acc;
        int diff = step - base;
        int fold = diff - ((0x37853f9d ^ diff) + Integer.rotateLeft(acc, acc & 0x1f));
        // A plain XOR chain of base, the reversed fold with a constant, fold, a rotated constant
        // and acc.
        return base ^ (Integer.reverse(fold) ^ 0x37853f9d) ^ fold ^ Integer.rotateLeft(931479453, 2) ^ acc;
    }

    // ── scaleDoubles ──────────────────────────────────────────────────────────
    // Scales each input by a state-dependent factor.
    public double[] scaleDoubles(double[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int mix = 931479925;
        int acc = bitCount ^ 0x37854175;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        double[] out = new double[count];
        for (int index = 0; index < count; index++) {
            // Only the low 32 bits of the IEEE-754 bit pattern are kept, so 1.0 and 2.0, whose low
            // words are both zero, both give bits = 0.
            int bits = (int) Double.doubleToLongBits(values[index]);
            int base = state + (mix + bits) * 833;
            if ((acc ^ acc) != 29) {
                acc -= seed + mix + (base - bits);
                int square = base * base;
                base += square + square;
            } else {
                acc ^= seed + acc ^ mix + mix;
            }
            int step = mix - (acc + acc - (seed + acc));
            for (int round = 0; round < 2; round++) {
                step = step + (((acc | bits) ^ acc & 0xcb) + Integer.rotateLeft(acc, acc & 0x1f)) ^ acc + round + seed * base;
            }
            int seedValue = seed;
            mix = (step & 0x16e ^ (step | base)) + step * seedValue;
            int fold = base + (Integer.rotateRight(base, seedValue & 0x1f) + (Integer.reverse(base) ^ base));
            state = fold ^ fold + acc;
            // The multiplier is 1 to 128 and the divisor |acc| + 1 is at least 1, so each output
            // keeps the input's sign and at most 128 times its magnitude; zero stays zero and NaN
            // stays NaN. Casting acc to double before Math.abs avoids the int overflow at
            // Integer.MIN_VALUE.
            out[index] = values[index] * (((Integer.rotateLeft(mix, 8) - acc ^ state) & 0x7f) + 1.0) / (Math.abs((double) acc) + 1.0);
        }
        return out;
    }

    // ── splitFields ───────────────────────────────────────────────────────────
    public String[] splitFields(String s) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int mix = 931479957;
        int acc = bitCount ^ 0x37854195;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int j = 0; j < n; j++) {
            // Reads backwards, so the array holds pieces of the reversed prefix.
            char c = s.charAt(n - 1 - j);
            int seedValue = seed;
            int base = mix - (state - seedValue);
            // Precedence: ((seed | acc) ^ (acc & 0x27)) & 3; 3 takes default, which changes only
            // base.
            switch (((seedValue | acc) ^ acc & 0x27) & 3) {
                case 0:  state ^= (acc >>> (acc & 0x1f)) + (base ^ state);                                break;
                case 1:  state -= acc - state - base * base;                                              break;
                case 2:  acc ^= (Integer.reverseBytes(acc) ^ acc) - Integer.rotateLeft(acc, state & 0x1f); break;
                default: base ^= (state << (c & 0x1f)) + (Integer.reverseBytes(base) ^ acc);
            }
            int step = (base & 0xdb ^ (seed | base)) + (acc + acc);
            // mix is rebuilt from step and the character on every pass.
            mix = step ^ (step + c) * 83;
            sb = sb.append(c);
            // Cuts when bit 2 of (rotateLeft(mix, 9) - acc) ^ state is clear.
            if (((Integer.rotateLeft(mix, 9) - acc ^ state) & 4) == 0) { out.add(sb.toString()); sb = new StringBuilder(); }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out.toArray(new String[out.size()]);
    }
}
