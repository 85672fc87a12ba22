/*
 * Deterministic bit-mixing routines keyed by the public seed field, each turning ints, longs,
 * strings, byte arrays, maps or int grids into scrambled values. Every method reads seed when it
 * is called and none writes it, so reassigning seed changes every later result; apart from seed,
 * all state lives in locals and nothing carries over between calls. A typical method starts a few
 * accumulators from seed and a fixed constant, then feeds input elements through rotations,
 * shifts, multiplications and XORs one at a time. It then packs the final state into its result.
 * Strings are capped at 64 chars, arrays at 32 elements and grids at 16 by 16, and null containers
 * or strings count as empty.
 */
package app.hash28;

import mixers.HashMixer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Набор функций перемешивания, зависящих от seed; длина входных данных ограничена.
 */
public final class MixHasher2 {
    public final long salt = 240502573L;
    /**
     * Public and mutable: each method reads the current value, so two calls with the same input
     * only agree while seed is unchanged.
     */
    public int seed = 646849;

    /**
     * Scrambles one int. The value first goes through HashMixer.mixValue, then is combined with
     * seed and fixed constants, so the same value and seed always give the same result.
     */
    public int mixInt(final int value) {
        final int[] parts = new int[4];

        final int mixed = new HashMixer().mixValue(value);
        final int linked = seed ^ mixed;
        final int mask = 0xe55ca2d ^ Integer.reverseBytes(linked);
        final int balance = 481006682 - mixed;
        final int twisted = linked + balance;
        parts[0] = twisted;
        // Java precedence makes this mask ^ ((linked * balance) + (twisted * 383)); all int
        // arithmetic here wraps on overflow.
        int acc = mask ^ linked * balance + twisted * 383;
        // lowestOneBit(acc) ^ acc clears the lowest set bit: acc = 12 (binary 1100) gives 8
        // (1000), and acc = 0 stays 0.
        parts[1] = Integer.lowestOneBit(acc) ^ acc;
        // & binds tighter than ^, so this is (balance | mixed) ^ (balance & 0x244); the same
        // reading holds for the next line.
        parts[2] = (balance | mixed) ^ balance & 0x244;
        parts[3] = (mixed | acc) ^ acc & 0x51;
        for (int i = 0; i < 4; i++) {
            acc = (parts[i] + balance) * 485 ^ (linked ^ balance);
        }
        int tmp = linked - seed * balance;

        // Minus outranks ^, so the rotated value has acc subtracted before the final XOR with tmp.
        return Integer.rotateLeft(balance - (acc - balance), 22) - acc ^ tmp;
    }

    /**
     * Mixes one int with seed in two stages: a branch that picks how acc and twist are set up,
     * then four rounds that either grow twist or fold bits into tmp.
     */
    public int mixBits(final int value) {
        final int linked = seed ^ value;
        final int shifted = Integer.bitCount(linked) ^ 0xe55c9dd;
        // shifted & 0x1f keeps the shift count in 0..31, so the shift amount comes only from the
        // low five bits of shifted.
        int acc = shifted + (linked << (shifted & 0x1f));
        int twist;

        // The comparison is a signed int comparison, so the sign bits of both sides take part in
        // choosing the branch.
        if ((Integer.lowestOneBit(acc) ^ 0xe55c9dd) <= linked) {
            acc += Integer.rotateRight(240503261, seed & 0x1f);
            twist = linked ^ acc - seed;
        } else {
            twist = linked + (0xe55c9dd ^ value);
        }

        int tmp = twist * acc;
        int round = 4;
        // The do-while runs exactly four times (round 4, 3, 2, 1); the test is re-evaluated each
        // pass because twist can change inside it.
        do {
            if ((seed + acc) * 735 > twist) {
                twist += twist * value;
            } else {
                // Reads as tmp ^= (tmp | round) ^ (tmp & 0xe), since & binds tighter than ^.
                tmp ^= (tmp | round) ^ tmp & 0xe;
            }
        } while (--round > 0);

        // The 17-bit rotation of tmp is XORed with both twist and acc, so all three results of the
        // rounds reach the output.
        return Integer.rotateLeft(tmp, 17) ^ twist ^ acc;
    }

    /**
     * Spreads the first 64 chars of text over 14 counters. Chars are visited from index len-1 down
     * to 0, so for "ab" the char 'b' is processed first. Each char adds 1..4 to one slot, so the
     * slot total always lies between len and 4*len. For "ab" it is between 2 and 8. Null or empty
     * text gives fourteen zeros.
     */
    public int[] hashToBuckets(final String text) {
        final int MOD = 14;
        int state = seed;
        int key = 240503327;
        int mix = Integer.bitCount(state) ^ 0xe55ca1f;

        // A null text is treated as the empty string, so the loop does not run.
        String s = text == null ? "" : text;
        // Only the first 64 chars count: for a 100-char text, indices 63 down to 0 are read and
        // the rest are ignored.
        int len = Math.min(s.length(), 64);

        int[] out = new int[MOD];

        for (int i = 0; i < len; i++) {
            char c = s.charAt(len - 1 - i);

            // Adds (seed + key) * 563 twice per char, with int wraparound.
            for (int k = 0; k < 2; k++) {
                state += (seed + key) * 563;
            }

            int rot = mix - (Integer.bitCount(mix) ^ key);
            int knead = state ^ (Integer.reverse(key) ^ rot);
            key ^= Integer.bitCount(seed) ^ knead ^ knead + rot;

            // Four rounds with round = 3, 2, 1, 0. When the rotated knead equals the round number,
            // key is rebuilt from rot. Otherwise rot becomes knead*round - rot*rot. If the last
            // round takes that branch, it gives -rot*rot, because round is 0.
            for (int round = 3; round >= 0; round--) {
                if (Integer.rotateLeft(knead, rot & 0x1f) == round) {
                    key = Integer.lowestOneBit(rot) ^ rot;
                } else {
                    rot = knead * round - rot * rot;
                }
            }

            mix = rot + (seed ^ knead);
            // Precedence gives knead ^ (c + knead); this is the only line where the char itself
            // enters the state.
            state = knead ^ c + knead;
            // Masking with 0x7fffffff clears the sign so % 14 yields 0..13; a masked value of 30
            // lands in slot 2. The increment (mix & 3) + 1 is always 1..4.
            out[((Integer.rotateLeft(key, 15) + mix ^ state) & 0x7fffffff) % MOD] += (mix & 3) + 1;
        }

        return out;
    }

    /**
     * Maps each of the first 32 ints to a scrambled int at the same index; null gives an empty
     * array. The state det advances once per index from mix and seed alone, so an output depends
     * on its own value, its index and seed.
     */
    public int[] transformInts(final int[] values) {
        int det = 240503392;
        int mix = Integer.reverse(seed) ^ 0xe55ca60;

        // Output length is min(values.length, 32); a 40-element array yields 32 outputs.
        int len = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[len];

        for (int idx = 0; idx < len; idx++) {
            int val = values[idx];

            // An arithmetic right shift by det's low five bits, so base keeps mix's sign.
            int base = (mix >> (det & 0x1f)) - (mix - mix);
            int shift = mix & 0x1f;
            int spread = base ^ base >>> shift;
            det += Integer.rotateRight(mix, spread & 0x1f);

            // Parsed as (spread - val) ^ rotateLeft(spread, shift); this is where the input value
            // enters the output.
            int inter = spread - val ^ Integer.rotateLeft(spread, shift);
            Integer.rotateRight(inter, val & 0x1f);
            Integer.reverse(mix);
            Integer.reverse(val);

            // Three passes of det += seed ^ det, each feeding on the previous det.
            for (int i = 0; i < 3; i++) {
                det += seed ^ det;
            }

            // By precedence this is (rotateLeft(det, 5) + mix) ^ inter.
            out[idx] = Integer.rotateLeft(det, 5) + mix ^ inter;
        }

        return out;
    }

    /**
     * Folds up to 32 longs into one long. Each long is narrowed to an int by XORing its high and
     * low halves, so 0x0000000100000002L becomes 3. The loop then updates det and acc in input
     * order, with acc always the bit-reversed det of the previous element.
     */
    public long foldLongs(final long[] values) {
        int acc = seed;
        int det = Integer.bitCount(acc) ^ 0xe55c948;
        int len = values == null ? 0 : Math.min(values.length, 32);

        for (int idx = 0; idx < len; idx++) {
            long val = values[idx];
            // The high half is XORed into the low half before the cast keeps only the low 32 bits.
            int v32 = (int) (val ^ (val >>> 32));

            int base = acc + ((acc ^ 0xe55c948) + 672277568);
            int pick = det - (base + det - Integer.rotateLeft(base, seed & 0x1f));

            // The left shift can flip the sign of pick, and the comparison is signed, so both pick
            // and v32 steer the branch.
            if (pick << (v32 & 0x1f) >= v32) {
                Integer.rotateLeft(pick, 8);
                det = seed ^ 0xe55c948 ^ pick;
            } else {
                det = pick - (Integer.rotateLeft(base, base & 0x1f) + (base ^ seed));
            }
            // acc for the next element is derived from det, chaining the elements in input order.
            acc = Integer.reverse(det) ^ 0xe55c948;
        }

        // The shift binds before ^ and & before ^, so the high 32 bits hold (rotated constant -
        // det) ^ acc. The low 32 bits hold the constant 240503112 masked to unsigned.
        return (long) (Integer.rotateLeft(240503112, 5) - det ^ acc) << 32 ^ 240503112 & 0xffffffffL;
    }

    /**
     * Builds up to 32 scrambled ints and then sorts them: descending when pro is true, ascending
     * otherwise. The output length equals min(values.length, 32), and null gives an empty array.
     */
    public int[] sortInts(final int[] values, final boolean pro) {
        int acc = seed;
        int det = 240503175;
        int mix = Integer.reverse(acc) ^ 0xe55c987;

        int len = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int value = values[i];
            int step = det + (acc + det) * 731;
            // (step + acc) & 3 gives 0..3, and values 2 and 3 both take the default branch.
            switch (step + acc & 3) {
                case 0:
                    step = (mix ^ acc) + (acc ^ step);
                    break;
                case 1:
                    step = mix * mix ^ ((acc | step) ^ step & 0x38d);
                    break;
                default:
                    // (step | step) is step, so this adds step ^ (step & 0xdf) plus
                    // lowestOneBit(seed) ^ step to mix.
                    mix += ((step | step) ^ step & 0xdf) + (Integer.lowestOneBit(seed) ^ step);
                    break;
            }
            int sum = mix + step;
            acc = sum * 413 - sum;
            int pair = acc + mix;
            // The shift amount comes from acc's low five bits; (pair - pair) is subtracted after
            // the XOR.
            det = (step << (acc & 0x1f) ^ step + step) - (pair - pair);

            for (int j = 0; j < 2; j++) {
                det ^= ((acc | mix) ^ acc & 0x26d) - (acc >>> (acc & 0x1f));
                acc ^= acc ^ j;
            }

            // By precedence: (rotateLeft(det, 20) - mix) ^ acc.
            out[i] = Integer.rotateLeft(det, 20) - mix ^ acc;
        }

        // Selection sort. For each i, the rest of the array is scanned for the largest (pro) or
        // smallest value, which is then swapped into place. With n ≤ 32 this is at most 496
        // comparisons, and ascending order turns [5, -1, 3] into [-1, 3, 5].
        for (int i = 0; i < out.length; i++) {
            int sel = i;
            for (int j = i + 1; j < out.length; j++) {
                if (pro) {
                    if (out[j] > out[sel]) {
                        sel = j;
                    }
                } else {
                    if (out[j] < out[sel]) {
                        sel = j;
                    }
                }
            }
            // When sel equals i, the swap writes the same value back.
            int swap = out[i];
            out[i] = out[sel];
            out[sel] = swap;
        }
        return out;
    }

    /**
     * Returns the index of the last position where the derived check equals target, or -1 when
     * none does or values is null or empty. key starts from seed ^ target, and key, mix and det
     * all advance once per position, so a given index's check depends on the steps before it.
     */
    public int indexOfMatch(final int[] values, final int target) {
        int key = seed ^ target;
        int det = 240502735;
        int mix = Integer.bitCount(key) ^ 0xe55c7cf;

        int len = values == null ? 0 : Math.min(values.length, 32);
        int res = -1;

        for (int idx = 0; idx < len; idx++) {
            int gap = values[idx];
            int spread = mix + ((key | key) ^ key & 0x143);
            int step = det + (spread + det) * 361;
            key ^= Integer.rotateRight(step, step & 0x1f);

            int rot;
            // An arithmetic shift of step by spread's low five bits is compared with 6 to choose
            // how rot is built.
            if (step >> (spread & 0x1f) == 6) {
                int inner = step + ((spread ^ key) - (spread - spread));
                rot = inner ^ (Integer.reverse(seed) ^ inner);
            } else {
                rot = step - (Integer.reverse(key) ^ step);
            }

            // Two rounds, with round = 1 then 0; spread feeds back into itself each round.
            for (int round = 1; round >= 0; round--) {
                int turn = spread + Integer.rotateLeft(spread, seed & 0x1f);
                spread = turn - (rot + turn ^ key - round);
            }

            mix = spread ^ (Integer.reverseBytes(seed) ^ spread);
            det = rot - (rot + mix);

            if ((Integer.rotateLeft(det, 3) - mix ^ key) == target) {
                // res is overwritten on each hit, so hits at 2 and 5 return 5.
                res = idx;
            }
        }

        return res;
    }

    /**
     * Cuts the first 64 chars into consecutive pieces in reading order, so joining the returned
     * array gives back that prefix exactly. Each char is appended before the cut test, so no piece
     * is empty. A trailing partial piece is added after the loop, and null or empty text gives a
     * zero-length array.
     */
    public String[] splitChunks(final String text) {
        int acc = seed;
        int det = Integer.bitCount(acc) ^ 0xe55ca6c;

        String s = text == null ? "" : text;
        int len = Math.min(s.length(), 64);

        List<String> parts = new ArrayList<>();
        StringBuilder buf = new StringBuilder();

        for (int idx = 0; idx < len; idx++) {
            char c = s.charAt(idx);

            int shift = acc + (0xe55ca6c ^ det);
            // The loop body runs once, for round = 1.
            for (int round = 1; round > 0; round--) {
                if (shift - det >= 21) {
                    shift = Integer.rotateRight(det, det & 0x1f) ^ (Integer.lowestOneBit(det) ^ 0xe55ca6c);
                } else {
                    shift -= 240503404 - seed;
                }
            }

            // The char enters through its low five bits as an unsigned shift of shift.
            int noise = det - (shift - 240503404) + (shift >>> (c & 0x1f));
            acc = shift - (240503404 - noise + (noise ^ shift));
            det = acc - acc;

            buf.append(c);

            // The current piece closes when the low three bits of the derived value are all zero.
            if (((Integer.rotateLeft(240503404, 16) + det ^ acc) & 7) == 0) {
                parts.add(buf.toString());
                buf = new StringBuilder();
            }
        }

        // Flushes the chars after the last cut so none are lost.
        if (buf.length() > 0) {
            parts.add(buf.toString());
        }

        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Splits the first 64 chars into pieces while walking them from index len-1 down to 0, so
     * concatenating the list gives that prefix reversed. For "abc" the pieces always join to
     * "cba". No piece is empty; null or empty text gives an empty ArrayList.
     */
    public List<String> splitWords(final String text) {
        int acc = seed;
        int det = 240503534;
        int seedBits = Integer.bitCount(acc) ^ 0xe55caee;

        String s = text == null ? "" : text;
        int len = Math.min(s.length(), 64);

        List<String> parts = new ArrayList<>();
        StringBuilder buf = new StringBuilder();

        for (int idx = 0; idx < len; idx++) {
            char c = s.charAt(len - 1 - idx);

            for (int i = 0; i < 2; i++) {
                if ((acc ^ acc) <= seedBits) {
                    // Subtracts seedBits + c, so each char shifts acc twice per step.
                    acc += (seed ^ seedBits) - (seedBits + c);
                } else {
                    acc ^= det;
                }
            }

            int step = det + (Integer.rotateLeft(seedBits, det & 0x1f) - (det + c));
            det = step + (acc + acc ^ (Integer.lowestOneBit(seedBits) ^ step));
            // The shift binds first: seedBits += det ^ acc ^ (acc >> (c & 0x1f)).
            seedBits += det ^ acc ^ acc >> (c & 0x1f);
            acc ^= det - acc;

            buf.append(c);

            // & 5 tests bits 0 and 2; the piece closes only when both are zero.
            if (((Integer.rotateLeft(det, 2) + seedBits ^ acc) & 5) == 0) {
                parts.add(buf.toString());
                buf = new StringBuilder();
            }
        }

        if (buf.length() > 0) {
            parts.add(buf.toString());
        }

        return parts;
    }

    /**
     * Derives two positive longs from a, b and seed-dependent offsets, and finds their greatest
     * common divisor with Euclid's algorithm. The result is that divisor XORed with a mixed int
     * widened to long.
     */
    public long gcdMix(final int a, final int b) {
        int base = a ^ b ^ seed;
        int seedMix = Integer.reverse(base) ^ 0xe55c7dd;

        int mix = base - ((base + base) * 469 + (base ^ 0xe55c7dd));
        int part = mix ^ a;
        int alt = 240502749 + part;
        int twist = seedMix ^ Integer.rotateRight(alt, seed & 0x1f);

        // The switch uses the low two bits (0..3); values 2 and 3 both take default.
        switch ((Integer.lowestOneBit(mix) ^ alt) & 3) {
            case 0:
                mix = twist - alt;
                break;
            case 1:
                alt = seed * twist ^ part;
                break;
            default:
                mix ^= Integer.rotateLeft(twist, mix & 0x1f);
                break;
        }

        // Widening to long before Math.abs makes Integer.MIN_VALUE become 2147483648 instead of
        // staying negative. Adding 0..255 plus 1 makes a2 at least 1, so the divisor found is at
        // least 1.
        long a2 = Math.abs((long) a) + (long) (mix & 0xFF) + 1L;
        long b2 = Math.abs((long) b) + (long) (alt & 0xFF) + 1L;
        long rem;
        // Euclid loop: with a2 = 12 and b2 = 8, rem is 4, giving a2 = 8 and b2 = 4. Then rem is 0,
        // giving a2 = 4 and b2 = 0, so the gcd 4 is left in a2.
        while (b2 != 0L) {
            rem = a2 % b2;
            a2 = b2;
            b2 = rem;
        }

        // Parsed as mix ^ (rotateLeft(alt, 6) - twist); the cast sign-extends, so a negative int
        // sets all upper 32 bits before the XOR.
        long tmp = (long) (mix ^ Integer.rotateLeft(alt, 6) - twist);

        return a2 ^ tmp;
    }

    /**
     * Combines two ints and seed into one int. a also feeds bitCount, the branch test and a
     * rotation, so swapping a and b can change the result.
     */
    public int mixPair(final int a, final int b) {
        int mix = b ^ a ^ seed;
        int rev = Integer.reverse(mix) ^ 0xe55ca79;
        int det = mix ^ Integer.highestOneBit(mix) ^ (Integer.bitCount(a) ^ rev) ^ 0xe55ca79;
        int sum = rev + det;
        int ext = (seed + sum) * 819 + Integer.rotateLeft(sum, det & 0x1f);
        int acc;

        // & binds before ^, so the test is (ext | a) ^ (ext & 0x337) >= rev, compared as signed
        // ints.
        if (((ext | a) ^ ext & 0x337) >= rev) {
            acc = ext + (Integer.rotateRight(rev, a & 0x1f) + (ext + ext));
            // rev -= rev - a leaves rev equal to a.
            rev -= rev - a;
        } else {
            acc = rev ^ rev;
        }

        for (int i = 0; i < 4; i++) {
        }

        // Reads as (rotateLeft(rotateRight(acc, seed & 0x1f), 9) + rev) ^ acc.
        return Integer.rotateLeft(Integer.rotateRight(acc, seed & 0x1f), 9) + rev ^ acc;
    }

    /**
     * Steps through up to the first 32 positions from the last to the first, updating det, mix and
     * acc once per position. It packs the result the same way as the other fold methods. A null
     * array yields a value from seed alone.
     */
    public long foldLongsReverse(final long[] values) {
        int acc = seed;
        int det = 240503154;
        int mix = Integer.bitCount(acc) ^ 0xe55c972;

        int len = values == null ? 0 : Math.min(values.length, 32);

        for (int i = 0; i < len; i++) {
            long v = values[len - 1 - i];
            // Two passes per element; each recomputes det from acc and mix, then shrinks mix using
            // its doubled value.
            for (int k = 0; k < 2; k++) {
                det = acc * mix - (mix >>> (seed & 0x1f));
                mix -= (mix + mix) * 519 + (acc >>> (acc & 0x1f));
            }
            int scram = mix - ((mix | acc) ^ mix & 0x207);
            acc -= Integer.rotateLeft(scram, det & 0x1f);
            mix = (scram ^ det + det - Integer.rotateLeft(acc, acc & 0x1f)) - det * acc;
        }

        // High 32 bits hold (rotateLeft(det, 23) - mix) ^ acc, and the low 32 bits hold det as
        // unsigned.
        return (long) (Integer.rotateLeft(det, 23) - mix ^ acc) << 32 ^ det & 0xffffffffL;
    }

    /**
     * Turns the first 64 chars into a string of the same length made of printable ASCII between
     * space (32) and underscore (95). shift takes in each char and carries to the next, so output
     * char i depends on input chars 0..i.
     */
    public String encodeText(final String text) {
        int acc = seed;
        int det = 240502952;
        int shift = Integer.reverseBytes(acc) ^ 0xe55c8a8;
        String s = text == null ? "" : text;
        int len = Math.min(s.length(), 64);
        StringBuilder out = new StringBuilder();

        for (int idx = 0; idx < len; idx++) {
            char c = s.charAt(idx);

            // det is reduced by its own rotation and an unsigned shift before the char is seen.
            det -= Integer.rotateRight(det, acc & 0x1f) + (det >>> (shift & 0x1f));

            // Four rounds stir acc using shift and seed only.
            for (int shortLoop = 0; shortLoop < 4; shortLoop++) {
                int step = acc + ((acc + shift) * 581 + (acc + seed) * 719);
                acc = step ^ (seed + shift) * 567 - (step ^ shift);
            }

            int next = shift - ((Integer.highestOneBit(seed) ^ acc) - det * shift);
            acc = acc - (next + det - (det + det) * 151) + ((det | det) ^ det & 0x362);
            // The current char enters here, through c + det inside the XOR.
            shift = next - (det + next) - (c + det ^ (Integer.reverse(seed) ^ det));

            // & 0x3f keeps 0..63, and + 32 maps that to 32..95: 0 becomes a space and 63 becomes
            // '_'.
            char encoded = (char) (((Integer.rotateLeft(det, 4) - shift ^ acc) & 0x3f) + 32);
            out.append(encoded);
        }

        return out.toString();
    }

    /**
     * Like encodeText but reads the first 64 chars from last to first. Output char k therefore
     * comes from input char len-1-k and the chars after it, and each output char is in 32..95.
     */
    public String encodeTextAlt(final String text) {
        int acc = seed;
        int det = 240502979;
        int mix = Integer.reverse(acc) ^ 0xe55c8c3;
        String s = text == null ? "" : text;
        int len = Math.min(s.length(), 64);
        StringBuilder out = new StringBuilder();

        for (int idx = 0; idx < len; idx++) {
            char c = s.charAt(len - 1 - idx);

            mix -= mix ^ mix ^ (mix ^ det);

            for (int tight = 0; tight < 2; tight++) {
                if (det - acc == acc) {
                    det -= acc - mix;
                } else {
                    mix ^= det ^ det;
                }
            }

            // A fresh three-slot work array per char, filled from the updated mix, det and acc.
            int[] work = new int[3];
            int shift = c & 0x1f;
            int roll = det ^ (mix << shift) + (acc - seed);
            det = roll ^ (Integer.rotateLeft(roll, shift) ^ mix + acc);
            work[0] = seed ^ mix;
            work[1] = det + acc;
            work[2] = (mix + mix) * 225;
            // The result is (((mix + work[0]) * 85 + work[1]) * 85 + work[2]) * 85 with int
            // wraparound.
            for (int i = 0; i < 3; i++) {
                mix = (mix + work[i]) * 85;
            }

            // Same 0..63 mask plus 32 as encodeText, so the output stays printable.
            char encoded = (char) (((Integer.rotateLeft(det, 21) ^ acc ^ mix) & 0x3f) + 32);
            out.append(encoded);
        }

        return out.toString();
    }

    /**
     * Mixes one int with seed through three conditional passes and a final fold of det.
     */
    public int mixOne(final int value) {
        int linked = seed ^ value;
        int acc = Integer.reverse(linked) ^ 0xe55c8b7;
        int det = linked ^ Integer.rotateLeft(240502967, acc & 0x1f);
        int shift = (value + det) * 433;

        int i = 3;
        // Three passes (i = 3, 2, 1); each either rebuilds acc from det or lowers shift.
        do {
            if (Integer.rotateLeft(shift, seed & 0x1f) < acc) {
                acc = Integer.lowestOneBit(acc) ^ det;
            } else {
                shift -= (acc | det) ^ acc & 0x1f3;
            }
        } while (--i > 0);

        int detShort = (acc | det) ^ det & 0x23d;
        // Parsed as detShort ^ (detShort + detShort + rotateLeft(detShort, shift & 0x1f)).
        int folded = detShort ^ detShort + detShort + Integer.rotateLeft(detShort, shift & 0x1f);

        return Integer.rotateLeft(shift, 10) ^ det ^ folded;
    }

    /**
     * Counts tokens built from the first 32 strings. Each token is the trimmed string plus a hex
     * suffix that depends on state built up from earlier elements, so equal strings can fall under
     * different tokens. A null element gives an empty text part and hashes as 0. The LinkedHashMap
     * keeps tokens in first-seen order.
     */
    public Map<String, Integer> countOccurrences(final String[] strings) {
        int acc = seed;
        int det = 240503303;
        int mix = Integer.reverseBytes(acc) ^ 0xe55ca07;
        int len = strings == null ? 0 : Math.min(strings.length, 32);

        Map<String, Integer> counts = new LinkedHashMap<>();

        for (int idx = 0; idx < len; idx++) {
            String key = strings[idx];
            int keyHash = key == null ? 0 : key.hashCode();

            // The signed comparison against the string's hashCode chooses whether mix or acc
            // moves.
            if (Integer.rotateLeft(mix, det & 0x1f) >= keyHash) {
                mix = mix + (Integer.reverse(seed) ^ mix) - acc;
            } else {
                acc -= mix - det;
            }

            int step = det + ((acc << (mix & 0x1f)) - (mix ^ acc)) - seed * mix;
            det = step ^ (acc << (step & 0x1f)) + (acc - step);

            String token = (key == null ? "" : key.trim())
                    + Integer.toHexString((Integer.rotateLeft(det, 19) + mix ^ acc) & 0x1f);
            // The first sighting stores 1; each repeat stores the previous count plus 1.
            Integer known = counts.get(token);
            int count = 1;
            if (known != null) {
                count = 1 + known;
            }
            counts.put(token, count);
        }

        return counts;
    }

    /**
     * Combines two ints and seed into one int. a also chooses a rotation amount in case 0 and
     * replaces det in the default case, so swapping a and b can change the result.
     */
    public int combinePair(final int a, final int b) {
        int base = b ^ a ^ seed;
        int det = 240503054;
        int mix = Integer.reverseBytes(base) ^ 0xe55c90e;
        int bits = base ^ Integer.bitCount(base);
        int acc = bits - (mix ^ seed);

        // (acc + seed) & 3, and each of the four values has its own branch.
        switch (acc + seed & 3) {
            case 0:
                acc += Integer.rotateLeft(acc, a & 0x1f);
                break;
            case 1:
                acc += (mix + acc) * 693 - (seed ^ 0xe55c90e);
                break;
            case 2:
                mix = Integer.rotateLeft(mix, mix & 0x1f);
                break;
            default:
                det = Integer.reverseBytes(a);
                break;
        }

        // (acc - acc) is zero, so head equals det as left by the switch.
        int head = det - (acc - acc);
        int tail = mix - (head >> (seed & 0x1f));
        int result = tail - ((head + acc) * 679 + (tail - acc));
        // Two passes; the signed test compares zero with acc, so acc's sign picks the branch.
        for (int i = 0; i < 2; i++) {
            if ((head ^ head) >= acc) {
                result -= ((acc | seed) ^ acc & 0x3a5) - ((seed | acc) ^ acc & 0x28a);
            } else {
                result ^= Integer.bitCount(seed) ^ result ^ (seed + acc) * 723;
            }
        }

        // The 17-bit rotation of head is XORed with acc and result.
        return Integer.rotateLeft(head, 17) ^ acc ^ result;
    }

    /**
     * Same gcd scheme as gcdMix with different offsets: the two operands get 1..256 added, Euclid
     * reduces them, and the gcd is XORed with a mixed int.
     */
    public long gcdFold(final int a, final int b) {
        int base = a ^ b ^ seed;
        int rev = Integer.reverse(base) ^ 0xe55c958 ^ Integer.lowestOneBit(base) ^ (0xe55c958 ^ base);
        int link = rev ^ base;
        int sum = base + base + link + link;

        // The loop body runs once.
        for (int round = 1; round > 0; round--) {
            base += (rev | base) ^ rev & 0x59;
            // rev ^= sum ^ rev leaves rev equal to sum.
            rev ^= sum ^ rev;
        }

        // Math.abs on the long keeps Integer.MIN_VALUE positive, and the +1 keeps both operands at
        // least 1.
        long a2 = Math.abs((long) a) + (long) (base & 0xFF) + 1L;
        long b2 = Math.abs((long) b) + (long) (sum & 0xFF) + 1L;
        long rem;
        while (b2 != 0L) {
            rem = a2 % b2;
            a2 = b2;
            b2 = rem;
        }

        // The int is sign-extended on the cast, so a negative value fills the upper 32 bits with
        // ones.
        long tmp = (long) (base ^ Integer.rotateLeft(sum, 19) ^ rev);

        return a2 ^ tmp;
    }

    /**
     * Returns a new list of min(64, max(0, count)) longs: count -5 gives an empty list, 10 gives
     * 10 entries and 1000 gives 64. count also enters the starting state through mix, so the
     * entries depend on it, not only the length.
     */
    public List<Long> generateSequence(final int count) {
        int mix = seed ^ count;
        int det = 240503200;
        int acc = Integer.reverse(mix) ^ 0xe55c9a0;
        List<Long> out = new ArrayList<>();
        int len = Math.min(64, Math.max(0, count));

        for (int idx = 0; idx < len; idx++) {
            // (seed + det) & 3; cases 2 and 3 share the default branch, which also mixes in the
            // index.
            switch (seed + det & 3) {
                case 0:
                    det += (acc | acc) ^ acc & 0x2f3 ^ mix * det;
                    break;
                case 1:
                    det -= det + mix;
                    break;
                default:
                    mix ^= (Integer.highestOneBit(acc) ^ acc) + (det + idx) * 21;
                    break;
            }
            mix ^= Integer.rotateRight(acc, mix & 0x1f);
            acc = acc ^ (acc + acc) * 803 ^ (mix << (det & 0x1f)) + (mix + mix) * 391;
            // High 32 bits hold (rotateLeft(det, 14) + acc) ^ mix, and the low 32 bits hold det as
            // unsigned.
            out.add((long) (Integer.rotateLeft(det, 14) + acc ^ mix) << 32 ^ det & 0xffffffffL);
        }

        return out;
    }

    /**
     * Combines a, b and seed into one int through four conditional rounds.
     */
    public int blendPair(final int a, final int b) {
        int base = a ^ b ^ seed;
        Integer.bitCount(base);
        int acc = base * 240502718 ^ (base ^ seed);
        int det = acc - acc - (acc - seed);

        for (int i = 0; i < 4; i++) {
            // When the test holds, acc is rebuilt from seed and the constant alone, so a and b
            // then reach the result only through det.
            if ((Integer.reverse(det) ^ det) >= 240502718) {
                acc = 240502718 - seed ^ 240502718 + seed;
            } else {
                // The loop index i scales the constant, so each round that takes this branch adds
                // a different multiple.
                det = 240502718 * i + Integer.rotateLeft(det, det & 0x1f);
            }
        }

        int tail = Integer.reverse(det) ^ det ^ det;
        // Reads as acc ^ (rotateLeft(240502718, 8) + tail).
        return acc ^ Integer.rotateLeft(240502718, 8) + tail;
    }

    /**
     * Returns the last index whose derived check equals target, or -1 if none does or values is
     * null or empty. Each element feeds turn, mix and key, which carry forward, so a check at
     * index i depends on the elements before it as well as on the element itself.
     */
    public int findMatch(final int[] values, final int target) {
        int key = seed ^ target;
        int det = 240503519;
        int mix = Integer.bitCount(key) ^ 0xe55cadf;

        int len = values == null ? 0 : Math.min(values.length, 32);
        int res = -1;

        for (int idx = 0; idx < len; idx++) {
            int val = values[idx];
            int step;
            // A signed comparison of the rotated mix with key chooses between the two ways step is
            // built.
            if (Integer.rotateRight(mix, mix & 0x1f) > key) {
                step = det * mix - key * det;
                det += mix >> (det & 0x1f) ^ ((seed | det) ^ det & 0x1bc);
            } else {
                step = seed * mix + key;
            }

            int spread = step + ((Integer.reverse(step) ^ step) - (Integer.reverse(step) ^ det));
            int turn = mix - ((Integer.highestOneBit(val) ^ det) - (mix + spread));

            for (int i = 0; i < 2; i++) {
                // Two passes; each either folds spread into det or lowers spread.
                if (spread - turn != turn) {
                    det ^= (spread | spread) ^ spread & 0x2e8;
                } else {
                    spread -= (seed | turn) ^ turn & 0x1cd;
                }
            }

            mix = turn ^ spread - val;
            key = spread - (mix - seed);

            // A later hit overwrites res, so the last matching index is returned.
            if ((Integer.rotateLeft(det, 29) ^ key ^ mix) == target) {
                res = idx;
            }
        }

        return res;
    }

    /**
     * Maps the first 32 bytes to the same number of output bytes. key and seed set the start
     * state, and each output byte depends on all earlier input bytes through acc, mix and det. A
     * byte is sign-extended in int arithmetic, so 0xFF acts as -1.
     */
    public byte[] transformBytes(final byte[] data, final int key) {
        int mix = key ^ seed;
        int det = 240503356;
        int acc = Integer.bitCount(mix) ^ 0xe55ca3c;

        int len = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[len];

        for (int idx = 0; idx < len; idx++) {
            byte b = data[idx];
            // Four rounds fold the byte into acc and then acc into mix.
            for (int i = 0; i < 4; i++) {
                acc ^= acc - b;
                mix = (mix + acc) * 355 + (acc ^ mix);
            }
            int step = mix ^ det * acc + (b ^ acc);
            det = acc + seed ^ step + seed;
            mix = step ^ acc - det;
            int turn = acc - (mix * seed - (det - acc));
            acc = turn + ((mix + turn) * 251 + Integer.rotateLeft(turn, seed & 0x1f));
            // The cast keeps only the low 8 bits of (rotateLeft(det, 9) - acc) ^ mix.
            out[idx] = (byte) (Integer.rotateLeft(det, 9) - acc ^ mix);
        }

        return out;
    }

    /**
     * Folds up to 32 longs in input order into one long. Each is first narrowed by XORing its
     * halves, then drives two rounds and a branch on its reversed bytes.
     */
    public long foldLongsMixed(final long[] values) {
        int acc = seed;
        int det = 240503521;
        int mix = Integer.bitCount(acc) ^ 0xe55cae1;
        int len = values == null ? 0 : Math.min(values.length, 32);

        for (int idx = 0; idx < len; idx++) {
            long val = values[idx];
            int v32 = (int) (val ^ (val >>> 32));
            int base = mix - seed + det;

            int round = 2;
            // Two rounds (round = 2, 1); v32's low five bits set how far acc is shifted.
            do {
                int step = base + round;
                acc = acc + (acc << (v32 & 0x1f)) ^ step * 969 + step;
            } while (--round > 0);

            int spread = mix ^ acc >> (seed & 0x1f);
            int turn = spread - ((spread + base) * 491 + (spread ^ base));

            // Signed comparison with 15, so any negative XOR result takes the first branch.
            if ((Integer.reverseBytes(v32) ^ turn) <= 15) {
                base -= (base ^ v32) - (acc - turn);
                acc ^= (base + acc) * 95 ^ (Integer.lowestOneBit(turn) ^ turn);
            } else {
                acc -= turn + base;
            }

            det = (Integer.bitCount(seed) ^ acc) - seed * acc + base;
            mix = turn - Integer.rotateRight(turn, turn & 0x1f);
        }

        // High 32 bits hold (rotateLeft(det, 9) - mix) ^ acc, and the low 32 bits hold det as
        // unsigned.
        return (long) (Integer.rotateLeft(det, 9) - mix ^ acc) << 32 ^ det & 0xffffffffL;
    }

    /**
     * Maps the first 32 ints to as many outputs at the same indices. det and acc carry over, so
     * each output depends on earlier values too. A null array gives an empty array.
     */
    public int[] scrambleInts(final int[] values) {
        int acc = seed;
        Integer.reverseBytes(acc);

        int len = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[len];
        int det = 240503089;

        for (int idx = 0; idx < len; idx++) {
            int val = values[idx];
            // An arithmetic shift, so shift keeps det's sign.
            int shift = det >> (acc & 0x1f);
            int base = acc + (det - seed - (Integer.reverseBytes(val) ^ acc));

            for (int i = 0; i < 3; i++) {
                det ^= (base | base) ^ base & 0xea;
            }
            for (int i = 0; i < 3; i++) {
                // The value is multiplied into det three times, each result then folded with an
                // unsigned shift.
                int step = det * val + (base >> (det & 0x1f));
                det = (step >>> (shift & 0x1f)) + step;
            }

            det = det ^ (val + base) * 945 - (Integer.bitCount(base) ^ shift)
                    ^ ((base | shift) ^ shift & 0x2cb ^ (shift ^ shift));
            // acc for the next element becomes seed ^ shift.
            acc = seed ^ shift;
            out[idx] = Integer.rotateLeft(det, 29) ^ acc ^ shift;
        }

        return out;
    }

    /**
     * Hashes the first 64 chars in order, together with key and seed, into one int. Null or empty
     * text returns a value built from key and seed alone.
     */
    public int hashText(final String text, final int key) {
        int mix = key ^ seed;
        int det = 240503448;
        int acc = Integer.reverseBytes(mix) ^ 0xe55ca98;

        String s = text == null ? "" : text;
        int len = Math.min(s.length(), 64);

        for (int idx = 0; idx < len; idx++) {
            char c = s.charAt(idx);

            // (acc * det) & 3; values 2 and 3 both take default.
            switch (acc * det & 3) {
                case 0:
                    int diff = mix - det;
                    acc += diff + diff;
                    break;
                case 1:
                    mix -= ((det | acc) ^ det & 0x209) - (mix + mix) * 293;
                    break;
                default:
                    acc += mix >>> (seed & 0x1f);
                    break;
            }

            // Four rounds rebuild det from acc and seed; the char is not used here.
            for (int i = 0; i < 4; i++) {
                int step = det - seed * acc;
                det = step ^ (step + acc) * 47;
            }

            // The char enters twice, through det ^ c and c ^ acc.
            mix = mix - ((det ^ c) - mix * mix) + (c ^ acc);
            det ^= Integer.rotateLeft(mix, det & 0x1f) + (mix ^ mix);
        }

        // Reads as (rotateLeft(det, 14) - acc) ^ mix.
        return Integer.rotateLeft(det, 14) - acc ^ mix;
    }

    /**
     * Builds a running XOR of per-element packed words. out[i] ^ out[i-1] gives back the word for
     * element i, and out[0] is the first word itself.
     */
    public long[] xorChain(final int[] values) {
        int acc = seed;
        int det = 240503097;
        int mix = Integer.bitCount(acc) ^ 0xe55c939;

        int len = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[len];
        long chain = 0L;

        for (int idx = 0; idx < len; idx++) {
            int val = values[idx];
            // Three rounds fold det * val into acc, each followed by a self-rotation.
            for (int i = 0; i < 3; i++) {
                int step = acc + det * val;
                acc = step + Integer.rotateRight(step, step & 0x1f);
            }
            int base = seed + acc;
            mix ^= Integer.rotateRight(base, base & 0x1f);
            int turn = base - (Integer.bitCount(val) ^ acc);
            det = turn + (turn ^ acc ^ (acc + turn) * 523);
            // Each word has (rotateLeft(det, 19) + mix) ^ acc in its high half and det unsigned in
            // its low half.
            chain ^= (long) (Integer.rotateLeft(det, 19) + mix ^ acc) << 32 ^ det & 0xffffffffL;
            out[idx] = chain;
        }

        return out;
    }

    /**
     * Folds up to the first 32 longs, visiting them from the last to the first. Each long is
     * narrowed to an int by XORing its two halves before it feeds det and mix.
     */
    public long foldLongsBackward(final long[] values) {
        int acc = seed;
        int det = 240503083;
        int mix = Integer.reverseBytes(acc) ^ 0xe55c92b;

        int len = values == null ? 0 : Math.min(values.length, 32);

        for (int idx = 0; idx < len; idx++) {
            long val = values[len - 1 - idx];
            int v32 = (int) (val ^ (val >>> 32));
            int base = det + (acc + v32);
            // seed's low five bits set the shift applied to base.
            int step = base << (seed & 0x1f);
            Integer.reverseBytes(mix);

            // Four XORs of the same term (mix + base) * 319 into step.
            for (int i = 0; i < 4; i++) {
                step ^= (mix + base) * 319;
            }

            det = base - (step + mix);

            switch ((det ^ v32) & 3) {
                case 0:
                    // Parsed as (step >>> (v32 & 0x1f)) ^ (seed * step).
                    mix -= step >>> (v32 & 0x1f) ^ seed * step;
                    break;
                case 1:
                    det = step - mix - det * det;
                    break;
                case 2:
                    mix -= mix << (v32 & 0x1f);
                    break;
                case 3:
                    det = (det + det) * 253 ^ ((seed | step) ^ step & 0x23e);
                    break;
                default:
                    step += (v32 + step) * 699;
                    break;
            }

            // step - step is zero and binds first, so acc becomes step.
            acc = step ^ step - step;
        }

        // High 32 bits hold rotateLeft(det, 30) ^ acc ^ mix, and the low 32 bits hold det as
        // unsigned.
        return (long) (Integer.rotateLeft(det, 30) ^ acc ^ mix) << 32 ^ det & 0xffffffffL;
    }

    /**
     * Copies map into a new LinkedHashMap in the source's iteration order, renaming each key to
     * prefix + key + a hex tag built from state that evolves per entry. A null map returns an
     * empty map, and a null prefix acts as empty. A null key or value becomes "null" through
     * String.valueOf. If two renamed keys collide, put keeps the later value at the earlier key's
     * position.
     */
    public Map<String, String> prefixKeys(final Map<String, String> map, final String prefix) {
        int acc = seed;
        int det = 240503026;
        int mix = Integer.reverseBytes(acc) ^ 0xe55c8f2;

        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) {
            return out;
        }
        String p = prefix == null ? "" : prefix;

        for (Map.Entry<String, String> entry : map.entrySet()) {
            String name = String.valueOf(entry.getKey());
            int hash = name.hashCode();
            int step = acc ^ det * acc + acc * acc;

            // (lowestOneBit(mix) ^ mix) & 3 gives 0..3, and each value has its own branch.
            switch ((Integer.lowestOneBit(mix) ^ mix) & 3) {
                case 0:
                    step -= mix - mix;
                    break;
                case 1:
                    det -= (mix ^ mix) + (seed + step) * 793;
                    break;
                case 2:
                    step -= (step | hash) ^ step & 0x369;
                    break;
                default:
                    step = step - det ^ det - det;
                    break;
            }

            // An unsigned shift, so shifted is non-negative unless the shift count is zero.
            int shifted = step >>> (det & 0x1f);
            det += seed ^ step;
            mix = shifted + (step - step + Integer.rotateLeft(det, step & 0x1f));
            acc = step - ((seed | step) ^ step & 0x32);

            // toHexString prints the int as unsigned without leading zeros, so -1 gives "ffffffff"
            // and 16 gives "10".
            out.put(p + name + Integer.toHexString(Integer.rotateLeft(det, 3) + mix ^ acc),
                    String.valueOf(entry.getValue()));
        }

        return out;
    }

    /**
     * Builds a running XOR like xorChain, but with its own update rules for acc, mix and det.
     * out[i] ^ out[i-1] yields the word added at step i.
     */
    public long[] xorChainAlt(final int[] values) {
        int acc = seed;
        int det = 240503456;
        int mix = Integer.reverse(acc) ^ 0xe55caa0;

        int len = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[len];
        long chain = 0L;

        for (int idx = 0; idx < len; idx++) {
            int val = values[idx];
            int base = det + (Integer.rotateRight(mix, mix & 0x1f) + (det ^ acc));
            int offset = (seed + mix) * 725 - (mix ^ Integer.reverse(acc));
            int step = base + Integer.rotateLeft(base, base & 0x1f);

            // Two rounds: step takes (seed + acc) * 451, then acc is rebuilt from offset and step.
            for (int i = 0; i < 2; i++) {
                step ^= (seed + acc) * 451;
                acc -= acc - offset - (acc + step) * 957;
            }

            mix = (step >> (acc & 0x1f) ^ (Integer.reverseBytes(seed) ^ step)) + offset;
            det = step + (seed ^ mix);
            // Each word has (rotateLeft(det, 22) - mix) ^ acc in its high half and det unsigned in
            // its low half.
            chain ^= (long) (Integer.rotateLeft(det, 22) - mix ^ acc) << 32 ^ det & 0xffffffffL;
            out[idx] = chain;
        }

        return out;
    }

    /**
     * Mixes one int with seed. A switch on two low bits of the rotated bit count sets up acc and
     * bits, and a signed comparison then picks how result is built.
     */
    public int mixSingle(final int value) {
        int linked = seed ^ value;
        int bits = Integer.bitCount(linked) ^ 0xe55c7bf;
        int acc = linked ^ seed * bits;

        // & 3 yields 0..3, each handled by its own case.
        switch (Integer.rotateRight(bits, bits & 0x1f) & 3) {
            case 0:
                bits ^= (Integer.reverse(value) ^ bits) - (bits - 240502719);
                break;
            case 1:
                acc = (acc | bits) ^ bits & 0x30;
                break;
            case 2:
                acc += Integer.rotateLeft(240502719, value & 0x1f);
                break;
            case 3:
                acc += Integer.rotateRight(240502719, value & 0x1f);
                break;
            default:
                bits ^= 240502719 + bits ^ bits >>> (acc & 0x1f);
                break;
        }

        int base = 240502719 + (Integer.reverseBytes(acc) ^ bits);
        int shift = acc & 0x1f;
        int shifted = base >>> shift;
        int result;
        // A signed comparison of seed * acc with the unsigned-shifted base.
        if (seed * acc >= shifted) {
            int twice = shifted + shifted;
            result = (value + bits) * 191 ^ twice * bits ^ twice;
        } else {
            result = Integer.rotateLeft(shifted, shift) + shifted;
        }

        // Reads as rotateLeft(result, 23) ^ acc ^ bits.
        return Integer.rotateLeft(result, 23) ^ acc ^ bits;
    }

    /**
     * Builds a running sum of per-element packed words with long wraparound, so out[i] - out[i-1]
     * gives back word i modulo 2^64.
     */
    public long[] sumChain(final int[] values) {
        int acc = seed;
        int det = 240502999;
        int mix = Integer.bitCount(acc) ^ 0xe55c8d7;

        int len = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[len];
        long chain = 0L;

        for (int idx = 0; idx < len; idx++) {
            int val = values[idx];
            // The element's low five bits drive both the switch selector and the shifts in cases 3
            // and 1015.
            int shift = val & 0x1f;

            // Rotating acc by the element's shift and taking & 3 yields 0..3, each with its own
            // case.
            switch (Integer.rotateLeft(acc, shift) & 3) {
                case 0:
                    det ^= det - mix + (mix ^ det);
                    break;
                case 1:
                    acc = ((val | det) ^ det & 0x36c) - (acc ^ det);
                    break;
                case 2:
                    mix += val * mix ^ acc >> (mix & 0x1f);
                    break;
                case 3:
                    det = (det ^ mix) + (mix << shift);
                    break;
                default:
                    det -= Integer.rotateRight(det, seed & 0x1f);
                    break;
            }

            mix ^= (mix + det) * 277 - (Integer.highestOneBit(seed) ^ det);
            det ^= (acc + acc) * 87 + mix * seed;
            // Only when seed + mix equals acc exactly is acc grown; otherwise det is rebuilt from
            // acc and mix.
            if (seed + mix == acc) {
                acc = acc + (Integer.lowestOneBit(mix) ^ acc) + Integer.rotateRight(det, shift);
            } else {
                det = (acc | mix) ^ acc & 0x10a;
            }
            acc -= Integer.lowestOneBit(seed) ^ acc ^ (seed + mix) * 715;

            // The shift binds before ^ and & before ^: high half (rotateLeft(det, 4) - mix) ^ acc,
            // low half det unsigned.
            chain += (long) (Integer.rotateLeft(det, 4) - mix ^ acc) << 32 ^ det & 0xffffffffL;
            out[idx] = chain;
        }

        return out;
    }

    /**
     * Same token counting as countOccurrences, with different state updates. The token is the
     * trimmed string plus a 0..1f hex suffix, a null element counts as "" with hash 0, and the map
     * keeps first-seen order.
     */
    public Map<String, Integer> countTagged(final String[] strings) {
        int acc = seed;
        int det = 240502938;
        int mix = Integer.bitCount(acc) ^ 0xe55c89a;
        int len = strings == null ? 0 : Math.min(strings.length, 32);

        Map<String, Integer> counts = new LinkedHashMap<>();

        for (int idx = 0; idx < len; idx++) {
            String key = strings[idx];
            int keyHash = key == null ? 0 : key.hashCode();

            int round = 3;
            // Three passes (round 3, 2, 1); each moves either det or acc depending on a signed
            // comparison.
            do {
                if ((mix ^ det) < mix) {
                    det ^= (seed + mix) * 151;
                } else {
                    acc -= (det + det) * 589 + (mix ^ round);
                }
            } while (--round > 0);

            int step = (acc & 0x6f ^ (acc | keyHash)) - (det - seed) ^ mix;
            mix = (step | det) ^ step & 0x374 ^ step;
            // acc is rebuilt from the string's hashCode, so the string shapes the next element's
            // state.
            acc = (keyHash + mix) * 243;

            // The suffix comes from the low five bits of rotateLeft(det, 12) ^ acc ^ mix.
            String token = (key == null ? "" : key.trim())
                    + Integer.toHexString((Integer.rotateLeft(det, 12) ^ acc ^ mix) & 0x1f);
            Integer known = counts.get(token);
            int count = 1;
            if (known != null) {
                count = 1 + known;
            }
            counts.put(token, count);
        }

        return counts;
    }

    /**
     * Encodes the first 64 chars, read from last to first, into printable chars in 32..95. Output
     * char k comes from input char len-1-k and the chars after it.
     */
    public String encodeReversed(final String text) {
        int acc = seed;
        int det = 240502888;
        int mix = Integer.reverse(acc) ^ 0xe55c868;
        String s = text == null ? "" : text;
        int len = Math.min(s.length(), 64);
        StringBuilder out = new StringBuilder();

        for (int idx = 0; idx < len; idx++) {
            char c = s.charAt(len - 1 - idx);
            int rotated = Integer.rotateLeft(det, seed & 0x1f);
            int shift = c & 0x1f;
            // Precedence gives ((acc + ((det | mix) ^ (det & 0x275))) << shift) ^ rotated, with
            // shift taken from the char.
            acc = acc + ((det | mix) ^ det & 0x275) << shift ^ rotated;
            mix += acc * det;

            // (c ^ acc) & 3; values 2 and 3 share the default branch.
            switch ((c ^ acc) & 3) {
                case 0:
                    acc -= Integer.rotateRight(acc, shift) ^ (seed + acc) * 551;
                    break;
                case 1:
                    acc -= (seed | det) ^ (det & 0xf6);
                    break;
                default:
                    det = (det + seed) * 353 ^ acc - seed;
                    break;
            }

            // (rotateLeft(det, 22) ^ acc ^ mix) is masked to 0..63 and shifted up by 32.
            out.append((char) (((Integer.rotateLeft(det, 22) ^ acc ^ mix) & 0x3f) + 32));
        }

        return out.toString();
    }

    /**
     * Renames keys like prefixKeys, with its own state updates: out key = prefix + key + hex tag,
     * values go through String.valueOf, and a null map gives an empty map. Each key's hashCode is
     * also XORed into mix, so earlier keys change later tags.
     */
    public Map<String, String> tagKeys(final Map<String, String> map, final String prefix) {
        int acc = seed;
        int det = 240503449;
        int mix = Integer.reverseBytes(acc) ^ 0xe55ca99;

        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) {
            return out;
        }
        String p = prefix == null ? "" : prefix;

        for (Map.Entry<String, String> entry : map.entrySet()) {
            String name = String.valueOf(entry.getKey());
            int hash = name.hashCode();
            int step = det + (mix + det ^ ((acc | hash) ^ acc & 0x360));

            // A signed comparison of seed * step with the key's hash picks which accumulator
            // moves.
            if (seed * step < hash) {
                mix -= step * acc + (step ^ mix);
                step -= Integer.rotateRight(step, acc & 0x1f);
            } else {
                acc += step - mix + (acc ^ acc);
            }

            // Parsed as (step << (acc & 0x1f)) & 3, yielding 0..3; each value has its own case.
            switch (step << (acc & 0x1f) & 3) {
                case 0:
                    mix ^= seed + mix ^ ((step | acc) ^ step & 0x263);
                    break;
                case 1:
                    int joined = step | acc;
                    acc -= (step & 0x1a6 ^ joined) + (joined ^ acc & 0xbf);
                    break;
                case 2:
                    mix = step * step - (mix ^ Integer.reverseBytes(seed));
                    break;
                case 3:
                    step -= step * acc - Integer.rotateLeft(acc, seed & 0x1f);
                    break;
                default:
                    acc += step * mix;
                    break;
            }

            // det takes step and acc for the tag and for the next entry.
            det = step + (step + acc) * 949;
            mix ^= hash;

            out.put(p + name + Integer.toHexString(Integer.rotateLeft(det, 13) - mix ^ acc),
                    String.valueOf(entry.getValue()));
        }

        return out;
    }

    /**
     * Builds a running sum like sumChain. Each step multiplies the element by mix, and out[i] -
     * out[i-1] yields the word added at step i, modulo 2^64.
     */
    public long[] sumChainAlt(final int[] values) {
        int acc = seed;
        Integer.bitCount(acc);

        int len = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[len];
        int mix = 240502942;
        long chain = 0L;

        for (int idx = 0; idx < len; idx++) {
            int step = values[idx] * mix;
            int shift = acc & 0x1f;

            // Subtracts the self-rotated step from mix twice.
            for (int i = 0; i < 2; i++) {
                mix -= Integer.rotateRight(step, step & 0x1f);
            }

            // pick is 0..3; 0 reshapes step, 1 subtracts step >> shift from mix, and 2 or 3
            // subtract mix ^ acc.
            int pick = ((seed | step) ^ step & 0xb7) & 3;
            if (pick != 0) {
                mix -= pick != 1 ? mix ^ acc : step >> shift;
            } else {
                step -= (mix ^ step) - (Integer.reverse(mix) ^ step);
            }

            int product = mix * step;
            int base = acc - (Integer.rotateLeft(mix, shift) ^ product);
            mix -= step + mix;
            acc = (base + seed) * 633 ^ (mix + seed) * 731;

            // High half acc ^ (rotateLeft(mix, 26) - step), low half mix unsigned.
            chain += (long) (acc ^ Integer.rotateLeft(mix, 26) - step) << 32 ^ mix & 0xffffffffL;
            out[idx] = chain;
        }

        return out;
    }

    /**
     * Splits the first 64 chars read from last to first, so the list joins to that prefix
     * reversed. Each piece holds at least one char, a trailing partial piece is flushed after the
     * loop, and null or empty text gives an empty list.
     */
    public List<String> splitReversed(final String text) {
        int acc = seed;
        int det = 240503382;
        int mix = Integer.reverseBytes(acc) ^ 0xe55ca56;

        String s = text == null ? "" : text;
        int len = Math.min(s.length(), 64);

        List<String> parts = new ArrayList<>();
        StringBuilder buf = new StringBuilder();

        for (int idx = 0; idx < len; idx++) {
            char c = s.charAt(len - 1 - idx);

            int[] work = new int[2];
            int base = acc - Integer.rotateRight(mix, acc & 0x1f);
            int shift = mix & 0x1f;
            work[0] = base >>> shift;
            work[1] = base ^ mix;
            // Two passes, each using one slot of work to choose an unsigned shift of base.
            for (int i = 0; i < 2; i++) {
                det -= (seed ^ base) - (base >>> (work[i] & 0x1f));
            }

            int step = base - ((base << shift) - (base >> (c & 0x1f)));
            // Signed comparison of (det + det) * 965 with mix.
            if ((det + det) * 965 >= mix) {
                det -= seed ^ mix;
                mix += (det | det) ^ det & 0x4a ^ (step ^ c);
            } else {
                det += step + mix;
            }

            int turn = step + ((Integer.bitCount(mix) ^ det) + Integer.rotateRight(mix, step & 0x1f));
            acc = turn ^ turn * turn;
            mix ^= mix * det;

            buf.append(c);

            // & 2 tests bit 1 only; the piece closes when that bit is zero.
            if (((Integer.rotateLeft(det, 18) - mix ^ acc) & 2) == 0) {
                parts.add(buf.toString());
                buf = new StringBuilder();
            }
        }

        if (buf.length() > 0) {
            parts.add(buf.toString());
        }

        return parts;
    }

    /**
     * Maps the first 32 bytes to as many output bytes, starting from key ^ seed. det, acc and mix
     * carry across bytes; a byte is sign-extended before its low five bits set a shift.
     */
    public byte[] transformBytesAlt(final byte[] data, final int key) {
        int mix = key ^ seed;
        int det = 240502596;
        int acc = Integer.bitCount(mix) ^ 0xe55c744;

        int len = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[len];

        for (int idx = 0; idx < len; idx++) {
            byte b = data[idx];
            det -= Integer.rotateLeft(mix, mix & 0x1f);
            Integer.rotateLeft(mix - ((Integer.lowestOneBit(acc) ^ det) + ((det | b) ^ det & 0x217)), det & 0x1f);
            Integer.highestOneBit(seed);
            int step = det - seed + (acc ^ acc);

            // Three passes, each adding an arithmetic shift of step by acc's low five bits.
            for (int i = 0; i < 3; i++) {
                acc += step >> (acc & 0x1f);
            }

            mix = step - ((det << (b & 0x1f)) + (step << (step & 0x1f)));
            // The cast keeps the low 8 bits of (rotateLeft(det, 16) + acc) ^ mix.
            out[idx] = (byte) (Integer.rotateLeft(det, 16) + acc ^ mix);
        }

        return out;
    }

    /**
     * Same gcd scheme as gcdMix: both operands become |x| plus 1..256, Euclid reduces them, and
     * the gcd is XORed with a sign-extended mixed int.
     */
    public long gcdBlend(final int a, final int b) {
        int base = a ^ b ^ seed;
        int rev = Integer.reverse(base) ^ 0xe55c8fd;
        // An unsigned shift of the positive constant by seed's low five bits, giving a
        // non-negative det.
        int det = 240503037 >>> (seed & 0x1f);
        int step = base - (det - rev);
        int mix = step + Integer.rotateLeft(step, step & 0x1f);
        int pick = mix ^ rev;

        // pick & 3 yields 0..3, each with its own case.
        switch (pick & 3) {
            case 0:
                mix ^= Integer.rotateLeft(det, det & 0x1f) ^ det * mix;
                break;
            case 1:
                mix -= ((det | a) ^ det & 0x2d6) - (mix >> (mix & 0x1f));
                break;
            case 2:
                det ^= pick;
                break;
            default:
                mix -= (rev - det) - (mix - a);
                break;
        }

        long a2 = Math.abs((long) a) + (long) (mix & 0xFF) + 1L;
        long b2 = Math.abs((long) b) + (long) (det & 0xFF) + 1L;
        long rem;
        while (b2 != 0L) {
            rem = a2 % b2;
            a2 = b2;
            b2 = rem;
        }

        // Parsed as mix ^ (rotateLeft(det, 22) - rev), then sign-extended to long.
        long tmp = (long) (mix ^ Integer.rotateLeft(det, 22) - rev);

        return a2 ^ tmp;
    }

    /**
     * Produces up to 32 ints, one per index, from state that advances once per element. Output
     * length equals min(values.length, 32), and null gives an empty array.
     */
    public int[] mapInts(final int[] values) {
        int acc = seed;
        int det = 240502747;
        int mix = Integer.reverseBytes(acc) ^ 0xe55c7db;

        int len = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[len];

        for (int idx = 0; idx < len; idx++) {
            int val = values[idx];
            for (int i = 0; i < 2; i++) {
                // Signed test: the self-rotated det at or below 28 resets acc from seed and mix.
                if (Integer.rotateLeft(det, det & 0x1f) <= 28) {
                    acc = seed + mix;
                } else {
                    acc -= (seed + det) * 765 - (det + det);
                }
            }

            int step = acc ^ (seed + det) * 239;
            int turn = det + ((det ^ step) - (step - mix));
            acc = step + Integer.rotateRight(step, step & 0x1f);
            det = turn + ((seed + turn) * 331 ^ Integer.rotateRight(turn, acc & 0x1f));
            // Reads as (rotateLeft(det, 12) - mix) ^ acc.
            out[idx] = Integer.rotateLeft(det, 12) - mix ^ acc;
        }

        return out;
    }

    /**
     * Hashes the first 64 chars in order, together with key and seed, into one int; null or empty
     * text gives a value from key and seed alone.
     */
    public int hashTextAlt(final String text, final int key) {
        int mix = key ^ seed;
        int det = 240503063;
        int acc = Integer.bitCount(mix) ^ 0xe55c917;

        String s = text == null ? "" : text;
        int len = Math.min(s.length(), 64);

        for (int idx = 0; idx < len; idx++) {
            char c = s.charAt(idx);

            // Parsed as (det * c) & 3; 1 and 2 adjust det, while 0 and 3 leave it as is.
            int pick = det * c & 3;
            if (pick == 1) {
                det -= det - acc;
            } else if (pick == 2) {
                det -= (det ^ mix) - (acc ^ det);
            }

            int step = (mix >> (c & 0x1f)) - (mix - mix);
            int rotated = Integer.rotateRight(mix, seed & 0x1f);
            int round = 4;
            do {
                // Reads as step -= (det * rotated <= det) ? (det + det) * 69 : (det - rotated) ^
                // (det * round), for round 4 down to 1.
                step -= det * rotated <= det ? (det + det) * 69 : det - rotated ^ det * round;
            } while (--round > 0);

            mix = Integer.highestOneBit(seed) ^ rotated ^ rotated;
            acc = step + ((Integer.highestOneBit(seed) ^ mix) - (c ^ step));
        }

        // Reads as (rotateLeft(det, 28) + acc) ^ mix.
        return Integer.rotateLeft(det, 28) + acc ^ mix;
    }

    /**
     * Folds an int grid row by row, left to right, into one long. At most 16 rows and 16 columns
     * of each row are read, null rows are skipped and rows may differ in length; a null grid gives
     * a value from seed alone.
     */
    public long foldGrid(final int[][] grid) {
        int acc = seed;
        int det = 240503436;
        int mix = Integer.reverse(acc) ^ 0xe55ca8c;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);

        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int col = 0; col < cols; col++) {
                    int cell = row[col];
                    acc ^= seed;
                    for (int i = 0; i < 3; i++) {
                        // Three passes; the signed test of bitCount(seed) ^ acc against 26 picks
                        // whether det or acc moves.
                        if ((Integer.bitCount(seed) ^ acc) <= 26) {
                            det += Integer.bitCount(cell) ^ acc;
                        } else {
                            acc -= det + mix - (mix + acc);
                        }
                    }
                    int step = mix + ((Integer.lowestOneBit(acc) ^ acc) - Integer.rotateLeft(det, acc & 0x1f));
                    int rotated = Integer.rotateLeft(acc, step & 0x1f);
                    det = (det + seed) * 757 + rotated;
                    mix = step + (Integer.lowestOneBit(step) ^ step);
                }
            }
        }

        // High 32 bits hold (rotateLeft(det, 4) + mix) ^ acc, and the low 32 bits hold det as
        // unsigned.
        return (long) (Integer.rotateLeft(det, 4) + mix ^ acc) << 32 ^ det & 0xffffffffL;
    }

    /**
     * Folds up to the first 32 longs, visiting them from the last to the first. Each long is
     * narrowed by XORing its halves, and its low five bits choose the branch.
     */
    public long foldReversed(final long[] values) {
        int acc = seed;
        int det = 240502692;
        int mix = Integer.reverse(acc) ^ 0xe55c7a4;

        int len = values == null ? 0 : Math.min(values.length, 32);

        for (int idx = 0; idx < len; idx++) {
            long val = values[len - 1 - idx];
            int v32 = (int) (val ^ (val >>> 32));
            int round = 2;

            // Parsed as (mix >>> (v32 & 0x1f)) & 3, giving 0..3 with a case for each.
            switch (mix >>> (v32 & 0x1f) & 3) {
                case 0:
                    mix = (mix + mix) * 577;
                    break;
                case 1:
                    mix ^= det + mix;
                    break;
                case 2:
                    det = (seed + mix) * 691 ^ acc * acc;
                    break;
                case 3:
                    acc -= Integer.rotateLeft(mix, mix & 0x1f) - ((acc | acc) ^ acc & 0x286);
                    break;
                default:
                    mix = det * det - mix * v32;
                    break;
            }

            mix ^= mix * acc ^ acc + mix;
            det += det - acc;
            acc = (det + det) * 129;

            // Two passes (round 2, 1) subtracting one of two terms chosen by a comparison with 8.
            do {
                mix -= ((acc | round) ^ acc & 0x2de) >= 8
                        ? acc - seed
                        : ((acc | acc) ^ acc & 0x18) - (Integer.reverse(mix) ^ mix);
            } while (--round > 0);
        }

        // High 32 bits hold (rotateLeft(det, 24) + mix) ^ acc, and the low 32 bits hold det as
        // unsigned.
        return (long) (Integer.rotateLeft(det, 24) + mix ^ acc) << 32 ^ det & 0xffffffffL;
    }

    /**
     * Folds an int grid rows top to bottom, with the first 16 columns of each row read from right
     * to left. Grid and row limits and null handling match foldGrid.
     */
    public long foldGridReversed(final int[][] grid) {
        int acc = seed;
        int det = 240503550;
        int mix = Integer.reverseBytes(acc) ^ 0xe55cafe;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);

        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int col = 0; col < cols; col++) {
                    // cols is at most 16, so for a 20-wide row the cells read are indices 15 down
                    // to 0.
                    int cell = row[cols - 1 - col];
                    int diff = acc - mix;
                    int base = det ^ diff - diff;
                    int step = base - (mix >> (base & 0x1f));

                    // Three rounds (2, 1, 0); when mix + acc is below the round number, mix loses
                    // an unsigned shift of step, otherwise acc loses step * round.
                    for (int round = 2; round >= 0; round--) {
                        if (mix + acc < round) {
                            mix -= step >>> (cell & 0x1f);
                        } else {
                            acc -= step * round;
                        }
                    }

                    det = step * cell - (mix + acc) * 981;

                    // 3 & ((seed | acc) ^ (acc & 0x2e3)) yields 0..3, each with its own case.
                    switch (3 & ((seed | acc) ^ acc & 0x2e3)) {
                        case 0:
                            det = ((mix | det) ^ mix & 0x373) + (det + acc);
                            break;
                        case 1:
                            acc += Integer.rotateRight(mix, det & 0x1f);
                            break;
                        case 2:
                            acc += det + cell - (Integer.bitCount(acc) ^ mix);
                            break;
                        default:
                            acc = (mix + det) * 747;
                            break;
                    }

                    mix ^= (cell | acc) ^ acc & 0x33e ^ (Integer.highestOneBit(seed) ^ mix);
                }
            }
        }

        // High 32 bits hold rotateLeft(det, 6) ^ acc ^ mix, and the low 32 bits hold det as
        // unsigned.
        return (long) (Integer.rotateLeft(det, 6) ^ acc ^ mix) << 32 ^ det & 0xffffffffL;
    }
}
