/*
 * Provides independent scrambling routines that turn ints, longs, doubles, bytes, strings, int
 * matrices and string maps into mixed ints, packed longs, arrays, chunk lists, printable strings,
 * histograms, buckets and re-keyed maps. Each method reads the seed field, keeps its working state
 * in locals and writes no field, so a result depends only on the arguments and the seed at call
 * time. Null arrays, strings and maps act as empty, and input is capped at 32 elements, 64 chars
 * or 16 by 16 cells. Inside each loop a few locals carry state from one element to the next, so
 * reading order matters. mixDelegated first passes its argument through MixHasher2.
 */
package app.hash111;

import app.hash142.MixHasher2;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class MixHasher {
    public final long salt = 310608842;
    /**
     * Key read by every method. It is public and non-final, so assigning it changes every later
     * result, while no method here assigns it.
     */
    public int seed = 389089;

    // Mixes up to 32 ints into a new array
    public int[] mixInts(int[] values) {
        // Output has min(length, 32) entries, so a 40-element input yields 32 mixed values and
        // null yields an empty array. st, acc and mix start from the seed and constants and carry
        // across elements, so out[i] is computed from the state left by earlier elements as well
        // as from values[i].
        int st = seed;
        int bitCount = Integer.bitCount(st);
        int acc = 310609405;
        int mix = bitCount ^ 0x128385fd;
        int n = (values == null ? 0 : Math.min(values.length, 32));
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int x = values[i];
            // Signed comparison, so every negative xor takes the rotate branch along with 0 to 3.
            // In the else branch the two mix terms cancel, leaving acc xored with seed.
            if ((mix ^ acc) <= 3) {
                mix ^= Integer.rotateLeft(mix, x & 0x1f);
            } else {
                acc ^= seed ^ mix ^ (Integer.lowestOneBit(0) ^ mix);
            }
            // Compares acc, with its lowest set bit cleared, against st. Only on an exact match
            // does st move by acc - seed; otherwise mix becomes -acc, since mix - (mix + acc) is
            // -acc.
            if ((Integer.lowestOneBit(acc) ^ acc) == st) {
                mix += st + st ^ ((st | x) ^ st & 0x1cb);
                st -= acc - seed;
            } else {
                mix -= mix + acc;
            }
            int t1 = st ^ (mix ^ x);
            st = t1 - Integer.rotateRight(t1, acc & 0x1f);
            // Shift distances use seed & 0x1f, so only the low five bits of the seed affect these
            // shifts. Java masks int shift distances to five bits in the same way.
            int t2 = acc - ((acc ^ seed) - (st ^ x)) ^ (mix >> (seed & 0x1f)) + ((x | mix) ^ mix & 0x32b);
            acc = t2 ^ (t2 >> (seed & 0x1f)) - (Integer.highestOneBit(t2) ^ mix);
            // Each output folds acc rotated left by 22 with st and mix, which are xored in
            // unrotated.
            out[i] = Integer.rotateLeft(acc, 22) ^ st ^ mix;
        }
        return out;
    }

    // Hashes up to 64 chars of the text, last char first, keyed by the given value
    public int hashStringSeeded(String text, int rounds) {
        // Only the first min(length, 64) chars are read, walked from index limit - 1 down to 0, so
        // for "abc" the order is c, b, a. With null or empty text the loop is skipped and the hash
        // depends only on rounds and seed.
        int acc = rounds ^ seed;
        int reverseBytes = Integer.reverseBytes(acc);
        int mix = 310609447;
        int state = reverseBytes ^ 0x12838627;
        String input = (text == null ? "" : text);
        int limit = Math.min(input.length(), 64);
        for (int i = 0; i < limit; i++) {
            char c = input.charAt(limit - 1 - i);
            int t = state - (mix + seed);
            acc ^= mix << (0x1f & seed);
            state = t + (t + acc);
            // The mix - mix term is zero, so this xors mix with acc minus its lowest set bit.
            mix ^= (Integer.lowestOneBit(acc) ^ acc) - (mix - mix);
            // Two passes with k = 1 then 0. In the second pass mix * k is zero, and only the
            // rotated mix is xored into the sum added to state.
            for (int k = 1; k >= 0; k--) {
                acc -= (seed + mix) * 87 - ((acc | c) ^ acc & 0x85);
                state += Integer.rotateLeft(mix, mix & 0x1f) ^ mix * k;
            }
        }
        // Rotating mix left by 31 is the same as rotating it right by one bit before the three
        // words are combined.
        return Integer.rotateLeft(mix, 31) ^ acc ^ state;
    }

    // Scales each value by a mixed factor and divisor
    public double[] scaleDoubles(double[] values) {
        // Output has min(length, 32) doubles, each input multiplied by a ratio that the running
        // st, acc and mix derive from the current and earlier values.
        int st = seed;
        int reverse = Integer.reverse(st);
        int acc = 310609290;
        int mix = reverse ^ 0x1283858a;
        int n = (values == null ? 0 : Math.min(values.length, 32));
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // Only the low 32 bits of the IEEE 754 encoding feed the mixer. For 2.0 or 0.5 those
            // bits are all zero, so different values with zero low words contribute identical bits
            // here.
            int bits = (int) Double.doubleToLongBits(values[i]);
            int t1 = mix - (Integer.rotateRight(mix, acc & 0x1f) ^ seed + acc);
            int rotated = Integer.rotateLeft(st, st & 0x1f);
            int t2 = t1 + bits;
            int t3 = acc - (rotated ^ t2 * 669);
            int t4 = t3 - (t1 >> (seed & 0x1f) ^ (t3 + bits) * 269);
            // Four passes. While seed + t4 differs from 5, st is simply set to t2; a pass with the
            // sum equal to 5 xors t1 ^ k into t4 instead.
            for (int k = 3; k >= 0; k--) {
                if (seed + t4 != 5) {
                    st = t2;
                } else {
                    t4 ^= t1 ^ k;
                }
            }
            acc = t4 + (bits ^ t1);
            mix = t1 - (((seed | t1) ^ t1 & 0x19a) - (st + acc) * 85);
            // The factor lies in 1 to 128 and the divisor is at least 1, so each value is scaled
            // by a positive ratio: with masked bits 3 and mix -1, 2.0 becomes 2.0 * 4 / 2 = 4.0.
            // Zero, NaN and infinities keep their kind, and the cast to double before abs turns
            // Integer.MIN_VALUE into 2147483648 rather than a negative.
            out[i] = values[i] * (((Integer.rotateLeft(acc, 3) - mix ^ st) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    // Mixes up to 32 ints and insertion-sorts the result
    public int[] mixSortFlagged(int[] values, boolean descending) {
        // Mixes min(length, 32) input ints through the running st, acc and mix, then sorts the
        // mixed values in place, ascending or descending.
        int st = seed;
        int reverse = Integer.reverse(st);
        int acc = 310609134;
        int mix = reverse ^ 0x128384ee;
        int n = (values == null ? 0 : Math.min(values.length, 32));
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int value = values[i];
            acc ^= ((mix | acc) ^ mix & 0xec) + ((st | value) ^ st & 0x20b);
            st -= acc ^ value;
            int t = (Integer.reverseBytes(value) ^ acc) - (mix ^ acc);
            // Four passes. st stays fixed inside, and acc is overwritten with seed * st on each
            // pass, so after the loop acc equals seed * st.
            for (int k = 0; k < 4; k++) {
                t ^= (st + value) * 615;
                acc = seed * st;
            }
            mix = Integer.rotateLeft(t, t & 0x1f);
            // Precedence makes each pass st = (st & 0x15) ^ (st | acc), repeated three times with
            // acc fixed.
            for (int k = 0; k < 3; k++) {
                st = st & 0x15 ^ (st | acc);
            }
            out[i] = Integer.rotateLeft(acc, 16) ^ st ^ mix;
        }
        // Insertion sort over the mixed values; descending flips the comparison. For [3, 1, 2] it
        // gives [1, 2, 3], or [3, 2, 1] when descending, and the strict comparison keeps equal
        // values in their original order.
        for (int i = 1; i < n; i++) {
            int val = out[i];
            int j = i - 1;
            while (j >= 0 && (descending ? out[j] < val : out[j] > val)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = val;
        }
        return out;
    }

    // Mixes up to 32 bytes into a new array
    public byte[] mixBytes(byte[] input, int rounds) {
        // rounds is xored with the seed to form acc, and state starts from acc's bit count, so
        // changing rounds changes the whole output.
        int acc = rounds ^ seed;
        int bitCount = Integer.bitCount(acc);
        int mix = 310609099;
        int state = bitCount ^ 0x128384cb;
        int n = (input == null ? 0 : Math.min(input.length, 32));
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            // Bytes are signed: 0xFF arrives as -1, and that sign extension carries into every int
            // expression below.
            byte x = input[i];
            int j = 3;
            // Runs three times. The first branch fires only when state equals twice mix in wrapped
            // arithmetic; otherwise each pass clears the top set bit of state.
            do {
                if (state - mix == mix) {
                    state = seed * mix + (mix + mix) * 267;
                } else {
                    state ^= Integer.highestOneBit(state);
                }
            } while (--j > 0);
            int t = state >> (acc & 0x1f);
            // Multiplication binds before the and, so the test looks at the low two bits of (mix +
            // x) * 531 and replaces t only when they equal 2.
            if ((3 & (mix + x) * 531) == 2) {
                t = (mix >> (x & 0x1f)) - (acc - x);
            }
            mix = acc + x ^ t << (x & 0x1f);
            state = t - (mix + seed) * 897;
            acc += (seed | acc) ^ acc & 0x199;
            // The cast keeps only the low eight bits, so an int of 0x1234 stores 0x34.
            out[i] = (byte) (Integer.rotateLeft(mix, 21) - state ^ acc);
        }
        return out;
    }

    // Mixes a single int with the seed
    public int mixInt(int rounds) {
        // Straight-line mixing with no loop: key = seed ^ rounds feeds four intermediate words,
        // and the return combines the key-derived t4 with t3 byte-reversed and rotated.
        int key = seed ^ rounds;
        int t1 = (Integer.reverse(key) ^ 0x128386ad) + (key + rounds);
        // Uses the shifted-constant path unless t1 << 13 equals key, in which case key >> 1 is
        // used instead.
        int t2 = 0x128386ad ^ (t1 << 13 != key ? (310609581 >>> (key & 0x1f)) + (t1 - 310609581) : key >> 1);
        int t3 = t2 - ((t1 & 0x2e6 ^ (t1 | t1)) + (t2 >> (rounds & 0x1f)));
        int t4 = Integer.reverseBytes(seed) ^ key;
        // The key ^ key term cancels, leaving t3 rotated left by 6 as the last xor operand.
        return t4 + (Integer.reverseBytes(t3) ^ t4) ^ (key ^ key ^ Integer.rotateLeft(t3, 6));
    }

    // Mixes up to 32 ints and selection-sorts the result
    public int[] selectionSortInts(int[] values, boolean descending) {
        // Fills min(length, 32) slots from the running st, acc and mix, then selection-sorts them.
        int st = seed;
        int bitCount = Integer.bitCount(st);
        int acc = 310608984;
        int mix = bitCount ^ 0x12838458;
        int n = (values == null ? 0 : Math.min(values.length, 32));
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int val = values[i];
            // Precedence gives st ^= rotateLeft(acc, acc & 0x1f) ^ (st - seed).
            st ^= Integer.rotateLeft(acc, acc & 0x1f) ^ st - seed;
            int k = 4;
            // Four rotations of acc ^ (st - mix) by the low five bits of mix; mix does not change
            // inside this loop.
            do {
                acc = Integer.rotateRight(acc ^ st - mix, mix & 0x1f);
            } while (--k > 0);
            int doubled = st + st;
            acc = (doubled | st) ^ doubled & 0xe6;
            mix = Integer.rotateLeft(st, acc & 0x1f);
            out[i] = Integer.rotateLeft(acc, 10) + mix ^ st;
        }

        // Selection sort: each pass finds the smallest remaining value, or the largest when
        // descending, and swaps it into position i. When best stays i the swap exchanges out[i]
        // with itself.
        for (int i = 0; i < n; i++) {
            int best = i;
            for (int j = i + 1; j < n; j++) {
                if (descending ? out[j] > out[best] : out[j] < out[best]) best = j;
            }
            final int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    // Generates up to 64 mixed longs
    public List<Long> generateLongs(int p) {
        // The count is clamped to 0 through 64, so p = -5 gives an empty list and p = 100 gives 64
        // values. p is also xored into acc, so changing it changes the starting state as well as
        // the length.
        int acc = seed ^ p;
        int reverseBytes = Integer.reverseBytes(acc);
        int mix = 310609760;
        int state = reverseBytes ^ 0x12838760;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, p));
        for (int i = 0; i < n; i++) {
            // rev counts down from n - 1 to 0 and sets the arithmetic shift of acc, masked to five
            // bits.
            int rev = n - 1 - i;
            int doubled = acc + acc;
            state ^= doubled * 969;
            int t = state + acc;
            mix = mix + (acc >> (rev & 0x1f)) + rev ^ t;
            // mix - state can wrap, so the sign of the wrapped difference picks the branch rather
            // than a true ordering of the two values.
            if (mix - state > 0) {
                acc ^= doubled * 527;
            } else {
                mix += t;
            }
            // Packs two ints into one long: the high word is (rotateLeft(mix, 21) - state) ^ acc
            // and the low word is mix masked to 32 bits, so a negative mix does not fill the high
            // word. High 1 with low -1 gives 0x00000001FFFFFFFF.
            out.add(Long.valueOf((long) (Integer.rotateLeft(mix, 21) - state ^ acc) << 32 ^ mix & 0xffffffffL));
        }
        return out;
    }

    // Splits the reversed text into chunks at mixed boundaries
    public List<String> splitChunks(String text) {
        // Reads the first min(length, 64) chars from the last toward the first and appends each to
        // the current chunk, so joining the returned chunks gives that prefix reversed; for "abc"
        // a break after c alone yields [c, ba]. Null or empty text gives an empty list.
        int st = seed;
        int reverse = Integer.reverse(st);
        int acc = 310609467;
        int mix = reverse ^ 0x1283863b;
        String input = (text == null ? "" : text);
        int n = Math.min(input.length(), 64);
        List<String> result = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = input.charAt(n - 1 - i);
            st -= mix - c;
            int k = 2;
            do {
                if ((acc + st) * 677 != acc) {
                    mix -= (st + mix) * 813 + (st - c);
                } else {
                    st = st * st - (st - acc);
                }
            } while (--k > 0);
            int[] parts = new int[2];
            acc += ((mix | acc) ^ mix & 0x246) - st * st;
            mix = st - mix - Integer.rotateRight(mix, c & 0x1f);
            // parts holds a logical right shift of st and a rotation of acc, folded into st over
            // the two passes below.
            parts[0] = st >>> (seed & 0x1f);
            parts[1] = Integer.rotateRight(acc, st & 0x1f);
            for (int j = 0; j < 2; j++) {
                st = (st + mix) * 657 ^ (parts[j] ^ mix);
            }
            sb.append(c);
            // A chunk closes when bit 0 of the mixed value is clear. Chars still buffered after
            // the loop are flushed as a final chunk, so no char is dropped and every chunk holds
            // at least one char.
            if (((Integer.rotateLeft(acc, 30) - mix ^ st) & 1) == 0) {
                result.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) result.add(sb.toString());
        return result;
    }

    // Returns running differences of mixed longs
    public long[] accumulateLongs(int[] values) {
        // Each entry is the running total after subtracting one packed long per input, so out[0]
        // is the negated first packed value and out[i - 1] - out[i] is element i's packed value.
        // Long overflow wraps silently.
        int st = seed;
        int bitCount = Integer.bitCount(st);
        int acc = 310609437;
        int mix = bitCount ^ 0x1283861d;
        int n = (values == null ? 0 : Math.min(values.length, 32));
        long[] out = new long[n];
        long total = 0L;
        for (int i = 0; i < n; i++) {
            int val = values[i];
            int t = mix - ((acc | acc) ^ acc & 0x4d);
            // The rotation amount comes from val, so the input value steers which update st
            // receives.
            if (Integer.rotateLeft(t, val & 0x1f) > st) {
                st -= ((acc | st) ^ acc & 0x100) + t * t;
                t = acc >>> (st & 0x1f);
            } else {
                // With a shift of zero this xors st with itself and leaves st at zero.
                st ^= st << (acc & 0x1f);
            }
            acc += acc * acc - (st >>> (seed & 0x1f));
            mix = t - ((val + acc) * 225 ^ st * t);
            // Same packing as the other long builders: the mixed word in the high half, acc masked
            // to 32 bits in the low half.
            total -= (long) (Integer.rotateLeft(acc, 3) ^ st ^ mix) << 32 ^ acc & 0xffffffffL;
            out[i] = total;
        }
        return out;
    }

    // Hashes up to 32 longs, last first, into one long
    public long hashLongs(long[] values) {
        // Reads the first min(length, 32) longs from last to first. A null or empty array returns
        // the packed initial state, which depends only on the seed.
        int st = seed;
        int reverse = Integer.reverse(st);
        int acc = 310609365;
        int mix = reverse ^ 0x128385d5;
        int n = (values == null ? 0 : Math.min(values.length, 32));
        for (int i = 0; i < n; i++) {
            long l = values[n - 1 - i];
            // Folds each long to an int by xoring its halves, so 0x0000000100000002 becomes 3.
            int folded = (int) (l ^ l >>> 32);
            for (int pass = 0; pass < 3; pass++) {
                st += Integer.rotateLeft(st, st & 0x1f);
                mix = acc + pass - ((mix | acc) ^ acc & 0xc5);
            }
            acc ^= acc - folded;
            int[] parts = new int[3];
            st = (mix + mix) * 525;
            // The parts supply only rotation distances for st in the loop below: two copies of mix
            // logically shifted by its own low bits, and st shifted by the seed's low five bits.
            parts[1] = parts[0] = mix >>> (mix & 0x1f);
            parts[2] = st << (seed & 0x1f);
            for (int j = 0; j < 3; j++) {
                mix ^= Integer.rotateLeft(st, parts[j] & 0x1f);
            }
        }
        // High word is rotateLeft(acc, 11) ^ st ^ mix; low word is acc masked to 32 bits.
        return (long) (Integer.rotateLeft(acc, 11) ^ st ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    // Returns running sums of mixed longs
    public long[] accumulateLongSums(int[] values) {
        // Running sums of packed longs: sums[i] is the total of the first i + 1 packed values,
        // wrapping on long overflow.
        int st = seed;
        int reverseBytes = Integer.reverseBytes(st);
        int acc = 310609169;
        int mix = reverseBytes ^ 0x12838511;
        int count = (values == null ? 0 : Math.min(values.length, 32));
        long[] sums = new long[count];
        long total = 0L;
        for (int i = 0; i < count; i++) {
            int val = values[i];
            int rotated = Integer.rotateLeft(st, seed & 0x1f);
            int t1 = Integer.rotateRight(acc - (mix + seed) * 289, st & 0x1f) ^ rotated;
            int t2 = mix ^ (t1 - st ^ st >> (t1 & 0x1f));
            // The t2 ^ t2 term is zero, so mix becomes t2.
            mix = t2 - (t2 ^ t2);
            acc = t1 * mix - (st >>> (seed & 0x1f));
            Integer.rotateLeft(st, seed & 0x1f);
            for (int k = 0; k < 3; k++) {
                // Each pass computes acc - acc * st, which is acc * (1 - st) in wrapped int
                // arithmetic.
                acc -= acc * st;
            }
            // The packed value has rotateLeft(acc, 6) ^ st ^ mix in the high word and acc in the
            // low word.
            total += (long) (Integer.rotateLeft(acc, 6) ^ st ^ mix) << 32 ^ acc & 0xffffffffL;
            sums[i] = total;
        }
        return sums;
    }

    // Mixes a single int with the seed
    public int mixValue(int p) {
        // Mixes p with the seed using straight-line code and two short loops; the result depends
        // only on p and seed.
        int key = seed ^ p;
        int reverseBytes = Integer.reverseBytes(key);
        int acc = 310609396;
        int state = reverseBytes ^ 0x128385f4;
        int t = state - ((state ^ key) - (state ^ p)) + (key + p - (0x128385f4 ^ p));
        for (int r = 0; r < 3; r++) {
            // Clearing acc's top set bit leaves a non-negative value, so the first branch runs
            // only when that remainder is 0 through 17.
            if ((Integer.highestOneBit(acc) ^ acc) <= 17) {
                acc ^= (acc | acc) ^ acc & 0x169;
            } else {
                acc -= t - t;
            }
        }
        int folded = key - ((t >>> (key & 0x1f)) + (key - t));
        Integer.lowestOneBit(p);
        for (int r = 0; r < 2; r++) {
            // Twice adds folded logically shifted by its own low five bits; a shift of zero
            // doubles folded.
            folded += folded >>> (folded & 0x1f);
        }
        int combined = t + Integer.rotateLeft(acc, acc & 0x1f);
        // Precedence makes this (rotateLeft(acc, 10) - combined) ^ folded.
        return Integer.rotateLeft(acc, 10) - combined ^ folded;
    }

    // Mixes up to 32 ints into a new array
    public int[] mixSortAscending(int[] values) {
        // Returns min(length, 32) mixed ints in input order, with no sorting step. Each value
        // enters only through the shift that forms t2 and the subtraction from mix.
        int st = seed;
        int bitCount = Integer.bitCount(st);
        int acc = 310609640;
        int mix = bitCount ^ 0x128386e8;
        int n = (values == null ? 0 : Math.min(values.length, 32));
        int[] tmp = new int[n];
        for (int i = 0; i < n; i++) {
            int val = values[i];
            for (int j = 0; j < 3; j++) {
                // Each pass sets st to -mix and folds it into acc with the multiplier 221 and a
                // logical shift of acc.
                st -= st + mix;
                acc -= (acc + st) * 221 - (acc >>> (seed & 0x1f));
            }
            int t1 = st - (((mix | seed) ^ mix & 0x1df) - ((seed | mix) ^ mix & 0x278));
            // acc - acc is zero, so after precedence t2 is acc ^ (acc >> (val & 0x1f)).
            int t2 = acc ^ (acc - acc ^ acc >> (val & 0x1f));
            int t3 = t1 ^ ((t2 | t1) ^ t2 & 0xea);
            st = t3 + ((t3 ^ t3) - (mix - t2));
            mix -= val + t2;
            acc = t2 - (t2 + t2);
            tmp[i] = Integer.rotateLeft(acc, 1) - mix ^ st;
        }
        return tmp;
    }

    // Splits the reversed text into chunks at mixed boundaries
    public List<String> splitChunksByMask(String text) {
        // Same chunking contract as splitChunks: at most the first 64 chars, walked last to first,
        // joining back to that reversed prefix. Here a chunk closes when bit 2 of the mixed value
        // is clear.
        int st = seed;
        int bitCount = Integer.bitCount(st);
        int acc = 310609626;
        int mix = bitCount ^ 0x128386da;
        String input = (text == null ? "" : text);
        int n = (input.length() < 64 ? input.length() : 64);
        List<String> result = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char val = input.charAt(n - 1 - i);
            acc += acc + st + Integer.rotateLeft(mix, mix & 0x1f);
            int t1 = st ^ Integer.rotateRight(acc, seed & 0x1f) + ((st | acc) ^ st & 0x1af);
            int t2 = (Integer.highestOneBit(seed) ^ t1) + Integer.rotateRight(mix, acc & 0x1f);
            st = t1 ^ ((acc | t1) ^ acc & 0x352);
            // (acc + seed) & 3 is always 0 to 3, so one of the four numbered updates runs for each
            // char; the char itself enters in cases 0, 1 and 3.
            switch (acc + seed & 3) {
                case 0 -> acc += (acc + val) * 743 + (st ^ st);
                case 1 -> t2 += (st | val) ^ st & 0x47;
                case 2 -> t2 = acc ^ Integer.lowestOneBit(st);
                case 3 -> st -= Integer.rotateLeft(t2, val & 0x1f) - Integer.rotateLeft(st, st & 0x1f);
                default -> acc = (seed | t2) ^ t2 & 0x280 ^ ((st | seed) ^ st & 0xb6) ^ acc;
            }
            mix = (t2 >>> (acc & 0x1f) ^ Integer.rotateRight(t2, st & 0x1f)) + t2;
            sb.append(val);
            if (((Integer.rotateLeft(acc, 16) + mix ^ st) & 4) == 0) {
                result.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) result.add(sb.toString());
        return result;
    }

    // Encodes each char of the reversed text as a printable char
    public String encodeString(String text) {
        // Emits one char per input char read, walking the first min(length, 64) in reverse, so
        // "ab" gives a two-char string whose first char comes from b.
        int st = seed;
        int bitCount = Integer.bitCount(st);
        int acc = 310609014;
        int mix = bitCount ^ 0x12838476;
        String input = (text == null ? "" : text);
        int n = (input.length() < 64 ? input.length() : 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = input.charAt(n - 1 - i);
            // The char's low five bits set how far acc is shifted left, so chars that differ there
            // perturb t1 differently.
            int t1 = st - (acc << (ch & 0x1f) ^ ((st | seed) ^ st & 0x2a0));
            int t2 = mix + (seed + mix);
            acc += t2 - t2;
            st = t1 + ((ch | t1) ^ t1 & 0xc9);
            int k = 4;
            do {
                // Signed test on the wrapped sum; it is not simply acc <= 0, because t2 + acc can
                // wrap.
                if (t2 + acc <= t2) {
                    st ^= (acc | st) ^ acc & 0xa2;
                } else {
                    acc ^= t2 >>> (st & 0x1f);
                }
            } while (--k > 0);
            mix = t2 + acc;
            // Six masked bits plus 32 give codes 32 to 95, from space through underscore; a masked
            // value of 33 yields 'A'.
            sb.append((char) (((Integer.rotateLeft(acc, 16) - mix ^ st) & 0x3f) + 32));
        }
        return sb.toString();
    }

    // Hashes up to 16x16 ints, each row read backwards, into one long
    public long hashIntMatrix(int[][] input) {
        // Walks at most 16 rows and the first 16 entries of each, reading each row from its last
        // kept entry back to its first, so [[1, 2]] reads 2 then 1. Null rows are skipped and rows
        // may differ in length; a null or empty matrix returns the packed start state.
        int st = seed;
        int bitCount = Integer.bitCount(st);
        int acc = 310609727;
        int mix = bitCount ^ 0x1283873f;
        int rows = (input == null ? 0 : Math.min(input.length, 16));
        for (int i = 0; i < rows; i++) {
            int[] row = input[i];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int val = input[i][cols - 1 - j];
                int t = ((acc | val) ^ acc & 0x358) + (Integer.reverse(acc) ^ st);
                // acc is scaled by 61 before the three subtractions below, and t then carries val
                // and acc into mix.
                acc = (acc + st) * 61;
                for (int k = 0; k < 3; k++) {
                    t -= Integer.reverseBytes(seed) ^ acc;
                }
                mix = t - (Integer.lowestOneBit(val) ^ t ^ t * val);
                for (int k = 0; k < 4; k++) {
                    int t2 = acc ^ (Integer.rotateLeft(mix, val & 0x1f) ^ mix - acc);
                    acc = t2 + ((t2 | t2) ^ t2 & 0x145 ^ ((st | mix) ^ st & 0x385));
                }
            }
        }
        // High word is rotateLeft(acc, 29) ^ st ^ mix; low word is acc masked to 32 bits.
        return (long) (Integer.rotateLeft(acc, 29) ^ st ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    // Splits the reversed text into chunks at mixed boundaries
    public List<String> splitChunksByShift(String text) {
        // Chunks the reversed prefix of up to 64 chars as splitChunks does, closing a chunk when
        // bit 1 of the mixed value is clear.
        int st = seed;
        int reverseBytes = Integer.reverseBytes(st);
        int acc = 310609418;
        int mix = reverseBytes ^ 0x1283860a;
        String input = (text == null ? "" : text);
        int n = Math.min(input.length(), 64);
        List<String> result = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char val = input.charAt(n - 1 - i);
            acc += (seed | st) ^ st & 0x392;
            st -= (mix + mix) * 459;
            // A signed comparison of the wrapped product decides whether mix is rebuilt from bit
            // counts and top bits or acc is rebuilt from mix + st.
            if ((st + acc) * 757 < mix) {
                mix = Integer.bitCount(st) ^ st ^ (Integer.highestOneBit(val) ^ st ^ (Integer.highestOneBit(seed) ^ acc));
            } else {
                acc = (mix + st) * 405;
            }
            int shift = acc & 0x1f;
            mix -= acc + val ^ Integer.rotateLeft(acc, shift);
            for (int k = 1; k >= 0; k--) {
                // Both passes compare a rotation of st with mix. k enters only through
                // reverseBytes(k), which is 0x01000000 on the first pass and 0 on the second.
                if (Integer.rotateLeft(st, shift) == mix) {
                    st -= mix >>> shift ^ (Integer.reverse(seed) ^ acc);
                } else {
                    mix -= ((st | st) ^ st & 0x317) - (Integer.reverseBytes(k) ^ st);
                }
            }
            sb.append(val);
            if (((Integer.rotateLeft(acc, 30) - mix ^ st) & 2) == 0) {
                result.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) result.add(sb.toString());
        return result;
    }

    // Mixes two ints, then folds in the gcd of two derived positive values
    public long gcdMix(int first, int second) {
        // key and state are stirred three times from first and second, then several derived words
        // feed both the gcd operands and the final xor.
        int key = first ^ second ^ seed;
        int state = Integer.bitCount(key) ^ 0x12838648;
        int k = 3;
        do {
            state += 310609480 + first ^ (Integer.bitCount(first) ^ key);
            key += state - seed - (key - state);
        } while (--k > 0);
        int[] parts = new int[3];
        int t1 = Integer.reverseBytes(310609480) ^ key;
        int shift = first & 0x1f;
        int t2 = key - (t1 ^ key << shift);
        parts[0] = state << shift;
        parts[1] = t2 ^ t2;
        parts[2] = seed ^ 0x12838648;
        for (int j = 0; j < 3; j++) {
            t2 ^= Integer.bitCount(parts[j]) ^ state ^ ((0x12838648 | state) ^ 0x200);
        }
        int t3 = t2 ^ first;
        int t4 = 310609480 + (((0x12838648 | t3) ^ 0x200) - (0x12838648 ^ t3));
        int t5 = t3 - t4 + (t4 >> (t3 & 0x1f));
        int t6 = t3 ^ Integer.rotateLeft(t4, t4 & 0x1f) + (t3 ^ t5);
        // x and y are always at least 1: the long cast before abs turns Integer.MIN_VALUE into
        // 2147483648, and (t & 0xff) adds 0 to 255.
        long x = Math.abs((long) first) + (t5 & 0xff) + 1L;
        long y = Math.abs((long) second) + (t4 & 0xff) + 1L;
        // Euclid's algorithm
        while (y != 0L) {
            // Because y starts positive the loop ends with y at zero and x holding the gcd: for 12
            // and 18 the pairs go (18, 12), (12, 6), (6, 0), giving 6.
            long r = x % y;
            x = y;
            y = r;
        }
        // The int expression is sign-extended to long before the xor, so a negative value sets all
        // 32 high bits above the gcd.
        return x ^ (t6 ^ (t5 ^ Integer.rotateLeft(t4, 17)));
    }

    // Generates up to 64 mixed longs
    public List<Long> longSequence(int count) {
        int acc = seed ^ count;
        int state = 0x12838591 ^ Integer.reverseBytes(acc);
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            int square = acc * acc;
            int t = square - square;
            int k = 2;
            do {
                int t2 = t - (t ^ seed);
                t = (t2 & 0x264 ^ (t2 | seed)) + ((t2 | t2) ^ t2 & 0xfe);
            } while (--k > 0);
            int t3 = t ^ Integer.rotateLeft(acc, seed & 0x1f);
            state -= state + state;
            acc = Integer.rotateLeft(acc, acc & 0x1f) - (t3 - state);
            out.add(Long.valueOf((long) (Integer.rotateLeft(t3, 10) ^ acc ^ state) << 32 ^ t3 & 0xffffffffL));
        }
        return out;
    }

    // Mixes two ints with the seed
    public int mixPair(int first, int second) {
        // The loop runs four times, feeding u into t and then t back into u through key.
        int key = first ^ second ^ seed;
        int state = Integer.reverse(key) ^ 0x128383f1;
        // key ^ key cancels, so t starts as the rotated constant minus the rotated state minus
        // seed.
        int t = key ^ key ^ Integer.rotateLeft(310608881, state & 0x1f) - Integer.rotateRight(state, key & 0x1f) - seed;
        int u = 0x128383f1 ^ t - t;
        int k = 4;
        do {
            t += u ^ seed;
            u -= key * t;
        } while (--k > 0);
        // Groups as (key + (key - t)) ^ (rotateLeft(seed * t, 28) - t).
        return key + (key - t) ^ Integer.rotateLeft(seed * t, 28) - t;
    }

    // Splits the reversed text into chunks at mixed boundaries
    public List<String> splitChunksByCase(String text) {
        // Chunks the reversed prefix of up to 64 chars, closing a chunk only when bits 1 and 2 of
        // the mixed value are both clear.
        int st = seed;
        int reverseBytes = Integer.reverseBytes(st);
        int acc = 310608913;
        int mix = reverseBytes ^ 0x12838411;
        String input = (text == null ? "" : text);
        int n = Math.min(input.length(), 64);
        List<String> result = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = input.charAt(n - 1 - i);
            int t = st >>> (mix & 0x1f) ^ (Integer.reverseBytes(acc) ^ acc);
            acc -= seed * acc - t * acc;
            st ^= (acc | acc) ^ acc & 0x196;
            // t - acc is computed before the and, so the low two bits of the difference pick a
            // case, and 3 falls to default.
            switch (t - acc & 3) {
                case 0 -> t -= Integer.rotateRight(acc, c & 0x1f);
                case 1 -> st = (Integer.bitCount(t) ^ acc) - (st ^ Integer.reverse(seed));
                case 2 -> acc -= ((acc | st) ^ acc & 0xc0) - (st - acc);
                default -> st ^= (st + t) * 631 - (acc + c) * 847;
            }
            mix = (t ^ Integer.rotateRight(t, seed & 0x1f)) + st;
            sb.append(c);
            if (((Integer.rotateLeft(acc, 8) - mix ^ st) & 6) == 0) {
                result.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) result.add(sb.toString());
        return result;
    }

    // Splits the text, in order, into chunks at mixed boundaries
    public List<String> splitChunksForward(String text) {
        // Reads the first 64 chars in order rather than reversed, so the joined chunks reproduce
        // that prefix unchanged; "abc" might split as [a, bc].
        int st = seed;
        int acc = Integer.bitCount(st) ^ 0x12838455;
        String input = (text == null ? "" : text);
        int n = Math.min(input.length(), 64);
        List<String> result = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = input.charAt(i);
            int t = st + acc ^ (st + 310608981) * 995;
            int k = 4;
            do {
                t ^= t - t;
                // Four passes with k from 4 down to 1; reverse(k) moves k's bits to the top of the
                // word before they are xored into acc.
                acc += Integer.reverse(k) ^ 0x12838455 ^ ((t | 0x12838455) ^ t & 0x72);
            } while (--k > 0);
            int t2 = t - (acc + c) * 279;
            int t3 = t2 - (310608981 << (seed & 0x1f) ^ ((0x12838455 | t2) ^ 0x40));
            acc -= acc;
            st = t3 - (310608912 - t3 * t3);
            sb.append(c);
            // A chunk closes when the low two bits of (rotated constant - acc) ^ st are both zero.
            if (((Integer.rotateLeft(310608981, 20) - acc ^ st) & 3) == 0) {
                result.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) result.add(sb.toString());
        return result;
    }

    // Encodes each char of the reversed text as a printable char
    public String encodeChars(String text) {
        // Same shape as encodeString: a reversed prefix of up to 64 chars with one output char in
        // the range 32 to 95 per input char.
        int st = seed;
        int bitCount = Integer.bitCount(st);
        int acc = 310608890;
        int mix = bitCount ^ 0x128383fa;
        String input = (text == null ? "" : text);
        int n = Math.min(input.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = input.charAt(n - 1 - i);
            int t = acc - ((acc >> (ch & 0x1f)) - (st >>> (seed & 0x1f)));
            // Four passes with k from 3 to 0. The signed test sends every negative reverse(seed) ^
            // st to the mix branch.
            for (int k = 3; k >= 0; k--) {
                if ((Integer.reverse(seed) ^ st) <= k) {
                    mix ^= (t | ch) ^ t & 0xfa;
                } else {
                    st ^= Integer.rotateLeft(st, seed & 0x1f) - (st + k);
                }
            }
            Integer.lowestOneBit(ch);
            Integer.highestOneBit(seed);
            // acc is rebuilt from mix and the char on each step, so the next char's t starts from
            // it.
            acc = mix ^ ch;
            sb.append((char) (((Integer.rotateLeft(acc, 8) + mix ^ st) & 0x3f) + 32));
        }
        return sb.toString();
    }

    // Hashes up to 64 chars of the text, in order, keyed by the given value
    public int hashStringForward(String text, int key) {
        // Keyed like hashStringSeeded but reads chars first to last; null or empty text returns a
        // value set only by key and seed.
        int acc = key ^ seed;
        int reverse = Integer.reverse(acc);
        int mix = 310608877;
        int state = reverse ^ 0x128383ed;
        String input = (text == null ? "" : text);
        int n = Math.min(input.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = input.charAt(i);
            // Only 0 and 1 square to themselves in wrapped int arithmetic, because one of x and x
            // - 1 is odd, so the else branch runs only when state is 0 or 1.
            if (state * state != state) {
                int t = mix ^ mix - mix - (state ^ acc);
                mix = t ^ ((t | t) ^ t & 0x2d6) + (t >> (acc & 0x1f));
            } else {
                state -= Integer.reverse(acc) ^ acc;
            }
            for (int k = 0; k < 3; k++) {
                // acc ^ acc is zero, so the test is 0 >= state: zero or negative state takes the
                // first expression.
                mix ^= (acc ^ acc) >= state ? mix - seed ^ (Integer.reverse(mix) ^ state) : state + acc + Integer.rotateLeft(mix, seed & 0x1f);
            }
            state = state ^ (state ^ state) ^ Integer.rotateLeft(mix, acc & 0x1f);
            mix += mix ^ state;
            // The char enters only here, subtracted from mix to form acc for the next step.
            acc = mix - c;
        }
        return Integer.rotateLeft(mix, 9) - state ^ acc;
    }

    // Splits the reversed text into chunks at mixed boundaries
    public String[] chunkArray(String text) {
        // Chunks the reversed prefix of up to 64 chars, closing a chunk when bit 1 of the mixed
        // value is clear, and returns the chunks as an array.
        int st = seed;
        int bitCount = Integer.bitCount(st);
        int acc = 310609555;
        int mix = bitCount ^ 0x12838693;
        String input = (text == null ? "" : text);
        int n = Math.min(input.length(), 64);
        List<String> result = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = input.charAt(n - 1 - i);
            mix = mix - (st - c - (Integer.reverse(mix) ^ st)) + (acc - c ^ acc >>> (acc & 0x1f));
            int t = st - ((st ^ mix) - (st - st));
            for (int k = 1; k >= 0; k--) {
                // k takes 1 then 0, and the first branch runs only for acc values whose wrapped
                // square equals k.
                if (acc * acc == k) {
                    acc -= acc * c + Integer.rotateLeft(t, c & 0x1f);
                } else {
                    t ^= mix - t;
                }
            }
            acc -= (acc ^ acc) - (mix ^ c);
            st = t - (Integer.rotateLeft(mix, seed & 0x1f) - (t + acc) * 181);
            sb.append(c);
            if (((Integer.rotateLeft(acc, 21) + mix ^ st) & 2) == 0) {
                result.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) result.add(sb.toString());
        // toArray with a presized array fills that array with the chunks in order; an empty list
        // gives a zero-length array.
        return result.toArray(new String[result.size()]);
    }

    // Produces up to 32 mixed bytes; the input only sets the length
    public byte[] scrambleBytes(byte[] input, int key) {
        // key and seed set every starting word, so two calls with the same key, seed and length
        // return identical bytes.
        int acc = key ^ seed;
        int reverse = Integer.reverse(acc);
        int mix = 310609368;
        int state = reverse ^ 0x128385d8;
        int n = (input == null ? 0 : Math.min(input.length, 32));
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte x = input[i];
            for (int k = 0; k < 4; k++) {
                state += mix + state ^ (state ^ acc);
                acc ^= mix * acc;
            }
            mix ^= (state | mix) ^ state & 0x31a ^ (acc + seed) * 571;
            int shift = mix & 0x1f;
            int t = acc ^ (acc >> shift ^ mix << (acc & 0x1f));
            state -= state - seed ^ (mix + state) * 165;
            for (int k = 0; k < 4; k++) {
                int first;
                int second;
                // A signed test on the wrapped product t * mix picks, per pass, whether t grows by
                // seed * mix + t + mix or by a rotation of state.
                if (t * mix < 21) {
                    first = seed * mix;
                    second = t + mix;
                } else {
                    first = t - t;
                    second = Integer.rotateRight(state, shift);
                }
                t += first + second;
            }
            acc = t + (t + t - (t - mix));
            // The cast keeps the low eight bits of the combined word.
            out[i] = (byte) (Integer.rotateLeft(mix, 10) + state ^ acc);
        }
        return out;
    }

    // Copies the map, each key prefixed and suffixed with a mixed hex tag
    public Map<String, String> prefixKeys(Map<String, String> map, String prefix) {
        // Builds a new insertion-ordered map in which each key becomes prefix + key + a lowercase
        // hex tag. The tag comes from state that carries across entries, so it depends on the
        // input map's iteration order. A null map returns an empty map, a null prefix acts as
        // empty, and null keys or values become "null".
        int st = seed;
        int bitCount = Integer.bitCount(st);
        int acc = 310609489;
        int mix = bitCount ^ 0x12838651;
        Map<String, String> result = new LinkedHashMap<>();
        if (map == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String name = String.valueOf(entry.getKey());
            int hash = name.hashCode();
            // (mix ^ hash) & 3 is 0 to 3, so the key's String.hashCode steers which word is
            // updated.
            switch ((mix ^ hash) & 3) {
                case 0 -> acc += mix + mix;
                case 1 -> mix -= mix - acc + ((mix | mix) ^ mix & 0x22b);
                case 2 -> acc += (acc + acc) * 825;
                default -> st -= acc ^ hash;
            }
            int[] parts = new int[4];
            parts[0] = seed ^ st;
            int shift = hash & 0x1f;
            parts[1] = Integer.rotateLeft(mix, shift);
            parts[2] = acc >> (acc & 0x1f);
            parts[3] = (mix | st) ^ mix & 0x340;
            for (int k = 0; k < 4; k++) {
                mix += acc << (seed & 0x1f) ^ (parts[k] + acc) * 163;
            }
            acc += st ^ acc;
            int t = st ^ Integer.rotateLeft(acc, shift) - (Integer.highestOneBit(mix) ^ st);
            st = t ^ (acc << (t & 0x1f)) + (seed ^ mix);
            // Integer.toHexString prints no leading zeros: a tag of 255 gives ff and -1 gives
            // ffffffff. If two entries produce the same new key, only the later value is kept,
            // since put replaces.
            result.put(prefix + name + Integer.toHexString(Integer.rotateLeft(acc, 21) + mix ^ st), String.valueOf(entry.getValue()));
        }
        return result;
    }

    // Splits the reversed text into chunks at mixed boundaries
    public String[] chunkArrayByShift(String text) {
        // Chunks the reversed prefix of up to 64 chars, closing a chunk when bit 1 of the mixed
        // value is clear, and returns an array.
        int st = seed;
        int bitCount = Integer.bitCount(st);
        int acc = 310609019;
        int mix = bitCount ^ 0x1283847b;
        String input = (text == null ? "" : text);
        int n = Math.min(input.length(), 64);
        List<String> result = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = input.charAt(n - 1 - i);
            int t = st ^ Integer.rotateLeft(mix, seed & 0x1f);
            int shifted = acc << (acc & 0x1f);
            st = t ^ (acc + acc) * 609;
            acc = st - acc;
            // Precedence gives ((acc | acc) ^ (acc & 0x2b8)) & 3. The nested ifs below map 0, 1, 2
            // and 3 to four different ways of forming mix.
            int select = ((acc | acc) ^ acc & 0x2b8) & 3;
            if (select != 0) {
                int sub;
                if (select != 1) {
                    sub = select != 2 ? st >> (acc & 0x1f) : st * c ^ acc << (seed & 0x1f);
                } else {
                    // Only select 1 replaces the left-shifted acc with st - acc before sub is
                    // subtracted.
                    shifted = st - acc;
                    sub = (acc + c) * 627;
                }
                mix = shifted - sub;
            } else {
                mix = Integer.rotateLeft(acc, seed & 0x1f);
            }
            sb.append(c);
            if (((Integer.rotateLeft(acc, 13) + mix ^ st) & 2) == 0) {
                result.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) result.add(sb.toString());
        return result.toArray(new String[result.size()]);
    }

    // Mixes a value first transformed by MixHasher2
    public int mixDelegated(int value) {
        // Creates a MixHasher2 on each call and mixes its mixIntH result, not the raw argument,
        // into key. The final term subtracts key - base, so base enters the result twice.
        int base = new MixHasher2().mixIntH(value);
        int key = seed ^ base;
        int state = 0x1283866c ^ Integer.reverseBytes(key);
        int t1 = key - key + (Integer.reverse(seed) ^ key);
        int t2 = state - (Integer.bitCount(key) ^ key ^ (t1 + state) * 383);
        return key ^ Integer.rotateLeft(t1, 17)
                + ((t2 ^ (seed + t1 ^ t1 * seed)) + t1 * t1 ^ ((t1 | t1) ^ t1 & 0x178) - (key - base));
    }

    // Returns running differences of mixed longs
    public long[] accumulateLongDiffs(int[] values) {
        // Running differences like accumulateLongs: each step subtracts a packed long from total
        // and stores the new total.
        int st = seed;
        int reverse = Integer.reverse(st);
        int acc = 310608977;
        int mix = reverse ^ 0x12838451;
        int n = (values == null ? 0 : Math.min(values.length, 32));
        long[] out = new long[n];
        long total = 0L;
        for (int i = 0; i < n; i++) {
            int val = values[i];
            int merged = st | mix;
            // Groups as (st & 4) ^ merged.
            acc ^= st & 4 ^ merged;
            if (((mix | acc) ^ mix & 0x86) <= acc) {
                acc ^= (acc + val) * 179;
                st += Integer.rotateRight(acc, acc & 0x1f);
            } else {
                mix -= merged ^ mix & 0x257;
            }
            int t = st ^ Integer.rotateLeft(st, val & 0x1f) ^ mix + acc;
            mix = (mix ^ Integer.reverseBytes(acc)) + t * val;
            // st is reset from seed ^ acc on every step, so acc and mix are what carry earlier
            // steps into the next element.
            st = seed ^ acc;
            total -= (long) (Integer.rotateLeft(acc, 17) + mix ^ st) << 32 ^ acc & 0xffffffffL;
            out[i] = total;
        }
        return out;
    }

    // Produces up to 32 mixed ints and insertion-sorts them
    public int[] mixSortInsertion(int[] values, boolean descending) {
        // Builds min(length, 32) mixed ints from the seed-driven state and insertion-sorts them as
        // mixSortFlagged does.
        int st = seed;
        int bitCount = Integer.bitCount(st);
        int acc = 310609058;
        int mix = bitCount ^ 0x128384a2;
        int n = (values == null ? 0 : Math.min(values.length, 32));
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int val = values[i];
            mix -= st - acc ^ (mix ^ acc);
            int t1 = acc ^ Integer.rotateLeft(mix, seed & 0x1f);
            int t2 = st + (mix + mix) * 649;
            int k = 4;
            // Four rotations of mix, each amount taken from the previous t2 and mix.
            do {
                t2 = Integer.rotateLeft(mix, (t2 ^ (mix + t2) * 297) & 0x1f);
            } while (--k > 0);
            acc = t1 ^ t1 * t1 - ((mix | t1) ^ mix & 0x4a);
            st = t2 + (Integer.lowestOneBit(t2) ^ mix);
            out[i] = Integer.rotateLeft(acc, 21) ^ st ^ mix;
        }
        // Stable insertion sort; descending flips the strict comparison.
        for (int i = 1; i < n; i++) {
            int val = out[i];
            int j = i - 1;
            while (j >= 0 && (descending ? out[j] < val : out[j] > val)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = val;
        }
        return out;
    }

    // Hashes up to 16x16 ints, in order, into one long
    public long hashIntMatrixForward(int[][] input) {
        // Reads at most 16 rows and the first 16 entries of each in natural order; null rows are
        // skipped.
        int st = seed;
        int reverseBytes = Integer.reverseBytes(st);
        int acc = 310609110;
        int mix = reverseBytes ^ 0x128384d6;
        int rows = (input == null ? 0 : Math.min(input.length, 16));
        for (int i = 0; i < rows; i++) {
            int[] row = input[i];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int val = input[i][j];
                for (int k = 0; k < 2; k++) {
                    // A wrapped signed comparison picks, per pass, whether st is rotated or mix is
                    // rebuilt from seed and acc.
                    if ((st + seed) * 37 > acc) {
                        st = Integer.rotateRight(st, st & 0x1f) ^ acc - mix;
                    } else {
                        mix = (mix ^ Integer.reverse(seed)) + (seed + acc) * 971;
                    }
                }
                int t = acc - (Integer.rotateLeft(mix, mix & 0x1f) - (mix ^ acc));
                st ^= (Integer.bitCount(seed) ^ t) - (mix + mix);
                // val enters only through its low five bits as a rotation distance, so 3 and 35
                // have the same effect in a given position.
                int shift = val & 0x1f;
                acc = t ^ Integer.rotateLeft(st, shift) + (st + mix);
                for (int k = 0; k < 3; k++) {
                    acc += (seed ^ acc) + Integer.rotateLeft(acc, shift);
                    mix ^= ((mix | acc) ^ mix & 0x329) - (Integer.lowestOneBit(mix) ^ acc);
                }
            }
        }
        // High word is (rotateLeft(acc, 30) + mix) ^ st; low word is acc masked to 32 bits.
        return (long) (Integer.rotateLeft(acc, 30) + mix ^ st) << 32 ^ acc & 0xffffffffL;
    }

    // Splits the text, in order, into chunks at mixed boundaries
    public List<String> splitChunksByBranch(String text) {
        // Reads the first 64 chars in order and closes a chunk when bit 0 of the mixed value is
        // clear; joining the chunks restores that prefix.
        int st = seed;
        int reverse = Integer.reverse(st);
        int acc = 310609163;
        int mix = reverse ^ 0x1283850b;
        String input = (text == null ? "" : text);
        int n = Math.min(input.length(), 64);
        List<String> result = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = input.charAt(i);
            switch (acc + st & 3) {
                case 0 -> acc ^= acc ^ st;
                case 1 -> mix = (mix & 0x16e ^ (seed | mix)) + ((acc | acc) ^ acc & 0x95);
                case 2 -> acc *= acc;
                default -> st = Integer.rotateRight(mix, c & 0x1f);
            }
            mix = (mix ^ (Integer.reverseBytes(mix) ^ mix)) - (st + c ^ st - acc);
            int t = acc - (st - st);
            // Clears st's lowest set bit and compares the result signed against the char, so a
            // negative result always passes.
            if ((Integer.lowestOneBit(st) ^ st) < c) {
                Integer.rotateLeft(st, seed & 0x1f);
                mix = seed ^ t;
            } else {
                st ^= st + t;
            }
            acc = t - (t + mix) * 291;
            sb.append(c);
            if (((Integer.rotateLeft(acc, 17) - mix ^ st) & 1) == 0) {
                result.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) result.add(sb.toString());
        return result;
    }

    // Hashes up to 64 chars of the text, last char first, keyed by the given value
    public int hashStringKeyed(String text, int key) {
        // Keyed hash over the first 64 chars read last to first. acc -= acc - state resets acc to
        // state at the start of each step.
        int acc = key ^ seed;
        int bitCount = Integer.bitCount(acc);
        int mix = 310608928;
        int state = bitCount ^ 0x12838420;
        String input = (text == null ? "" : text);
        int n = Math.min(input.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = input.charAt(n - 1 - i);
            acc -= acc - state;
            int t = state ^ (acc + seed ^ acc * state);
            // (acc + seed) & 3 is always 0 to 3, so exactly one numbered case runs.
            switch (acc + seed & 3) {
                case 0 -> t ^= (Integer.reverseBytes(t) ^ t) - (mix - mix);
                case 1 -> t = mix - acc - (acc >> (seed & 0x1f));
                case 2 -> {
                    t = t & 0x10a ^ (t | acc);
                    t ^= acc >>> (mix & 0x1f);
                }
                case 3 -> acc = acc * acc + (t + mix);
                default -> mix -= (t ^ t) - (acc << (mix & 0x1f));
            }
            // The char enters through t | c, and the new state then feeds both inner passes.
            state = (t & 0x87 ^ (t | c)) + (acc ^ acc);
            for (int k = 0; k < 2; k++) {
                if ((mix + k) * 321 == state) {
                    acc = seed * mix;
                } else {
                    acc ^= mix >>> (state & 0x1f) ^ ((acc | k) ^ acc & 0x174);
                }
            }
        }
        return Integer.rotateLeft(mix, 1) - state ^ acc;
    }

    // Splits the text, in order, into chunks at mixed boundaries
    public String[] chunkArrayForward(String text) {
        // Reads the first 64 chars in order, closes a chunk when the low two bits of the mixed
        // value are zero, and returns an array.
        int st = seed;
        int acc = Integer.bitCount(st) ^ 0x12838769;
        String input = (text == null ? "" : text);
        int n = Math.min(input.length(), 64);
        List<String> result = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = input.charAt(i);
            int t1;
            // acc ^ c equals acc only when c is 0, so the st * acc path is taken only for the NUL
            // char.
            if ((acc ^ c) != acc) {
                int rotated = Integer.rotateRight(310609769, st & 0x1f);
                t1 = rotated - ((Integer.highestOneBit(rotated) ^ 0x12838769)
                        - Integer.rotateRight(rotated, c & 0x1f));
            } else {
                t1 = st * acc;
            }
            int t2 = t1 - ((seed | acc) ^ acc & 0x165);
            int t3 = t2 ^ ((t2 | acc) ^ t2 & 0xf5) - (t2 + c);
            int t4 = t3 ^ acc * t3 - t3 * t3;
            int t5 = t4 - (acc - acc ^ (Integer.reverse(t4) ^ 0x12838769));
            st = t5 - ((t5 | t5) ^ t5 & 0x118);
            // acc changes only by the constant shifted by acc's own low bits, so its sequence is
            // the same for any text.
            acc ^= 310609769 >> (acc & 0x1f);
            sb.append(c);
            if (((Integer.rotateLeft(310609769, 5) ^ st ^ acc) & 3) == 0) {
                result.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) result.add(sb.toString());
        return result.toArray(new String[result.size()]);
    }

    // Produces up to 32 mixed ints and insertion-sorts them
    public int[] mixSortDescending(int[] values, boolean swap) {
        // Mixes min(length, 32) ints, then insertion-sorts them: swap = true puts the largest
        // first and false the smallest, so [1, 3, 2] becomes [3, 2, 1] or [1, 2, 3].
        int st = seed;
        int reverse = Integer.reverse(st);
        int acc = 310609510;
        int mix = reverse ^ 0x12838666;
        int n = (values == null ? 0 : Math.min(values.length, 32));
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int val = values[i];
            int t1 = acc ^ (st << (mix & 0x1f)) - (mix >> (seed & 0x1f));
            mix -= st + mix;
            int t2 = (st ^ t1) - (Integer.reverse(t1) ^ st) - (mix - st);
            int t3;
            // A wrapped product compared signed with st chooses between advancing st by rotations
            // and deriving t3 from t2 and val.
            if ((mix + val) * 373 > st) {
                st += Integer.rotateLeft(t2, t2 & 0x1f) ^ Integer.rotateLeft(mix, st & 0x1f);
                t3 = st >>> (st & 0x1f);
            } else {
                t3 = Integer.rotateLeft(t2, st & 0x1f) ^ t2 - val;
            }
            int t4 = t3 ^ t2;
            acc = t4 - (((t4 | st) ^ t4 & 0x3b) + (seed + st));
            out[i] = Integer.rotateLeft(acc, 20) + mix ^ st;
        }

        for (int i = 1; i < n; i++) {
            int val = out[i];
            int j = i - 1;
            while (j >= 0 && (swap ? out[j] < val : out[j] > val)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = val;
        }
        return out;
    }

    // Counts the reversed text's chars into 7 mixed buckets
    public int[] histogramChars(String text) {
        // Returns seven counters. Each char read (the first 64, last to first) adds 1 to 4 to one
        // of them, so the counters total between n and 4n.
        int st = seed;
        int acc = 0x12838665 ^ Integer.bitCount(st);
        String input = (text == null ? "" : text);
        int n = Math.min(input.length(), 64);
        int[] counts = new int[7];
        for (int i = 0; i < n; i++) {
            char val = input.charAt(n - 1 - i);
            int t1 = st >> (st & 0x1f) ^ (st ^ st);
            int t2;
            // st - st is zero, so the first branch runs when acc is zero or negative.
            if (st - st >= acc) {
                acc += Integer.highestOneBit(t1) ^ acc;
                t2 = st - (((acc | acc) ^ acc & 0x1f8) - Integer.rotateRight(t1, val & 0x1f));
            } else {
                t2 = st - (st + seed - ((seed | st) ^ st & 0xfa));
            }
            acc += Integer.reverseBytes(acc) ^ t1;
            int t3 = t2 ^ (acc >>> (t1 & 0x1f)) - (t2 - 1);
            int t4 = t3 + ((t1 | acc) ^ t1 & 0x23c ^ acc - t3);
            int t5 = (seed | acc) ^ acc & 0x3a1;
            st = t4 + (Integer.reverse(val) ^ t4 ^ t5);
            // Masking off the sign bit keeps the index non-negative: -1 becomes 2147483647, and
            // 2147483647 % 7 is 1. The increment (acc & 3) + 1 adds 3 when acc's low bits are 2.
            counts[((Integer.rotateLeft(t1, 10) - acc ^ st) & 0x7fffffff) % 7] += (acc & 3) + 1;
        }
        return counts;
    }

    // Groups mixed ints, last first, into up to 15 buckets
    public Map<Integer, List<Integer>> bucketByModulo(int[] values) {
        // Reads up to 32 values from last to first and files val ^ mix under a slot from 0 to 14.
        // The LinkedHashMap keeps slots in order of first use, and only used slots appear, each
        // holding a non-empty list in reading order.
        int st = seed;
        int reverse = Integer.reverse(st);
        int acc = 310609601;
        int mix = reverse ^ 0x128386c1;
        int n = (values == null ? 0 : Math.min(values.length, 32));
        Map<Integer, List<Integer>> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int val = values[n - 1 - i];
            st += mix;
            // ((mix | st) ^ (mix & 0x194)) & 3 is always 0 to 3, so one numbered case runs.
            switch (((mix | st) ^ mix & 0x194) & 3) {
                case 0 -> mix = acc << (acc & 0x1f);
                case 1 -> acc ^= mix - mix;
                case 2 -> mix ^= (acc + st) * 25;
                case 3 -> mix = Integer.rotateLeft(st, mix & 0x1f);
                default -> st -= (st ^ mix) - (Integer.bitCount(acc) ^ st);
            }
            int t = mix ^ acc - mix + mix * st;
            mix = t ^ Integer.rotateLeft(acc, t & 0x1f);
            // The mask clears the sign bit, so % 15 yields 0 to 14; a masked value of 31 goes to
            // slot 1.
            int slot = ((Integer.rotateLeft(acc, 17) + mix ^ st) & 0x7fffffff) % 15;
            List<Integer> bucket = out.get(slot);
            if (bucket == null) {
                bucket = new ArrayList<>();
                out.put(slot, bucket);
            }
            // Each stored value is the input xored with the current mix.
            bucket.add(Integer.valueOf(val ^ mix));
        }
        return out;
    }

    // Returns running sums of mixed longs
    public long[] accumulateLongTotals(int[] values) {
        // Running sums of packed longs, as in accumulateLongSums, wrapping on long overflow.
        int st = seed;
        int reverse = Integer.reverse(st);
        int acc = 310609379;
        int mix = reverse ^ 0x128385e3;
        int n = (values == null ? 0 : Math.min(values.length, 32));
        long[] out = new long[n];
        long total = 0L;
        for (int i = 0; i < n; i++) {
            int val = values[i];
            int k = 3;
            // Three passes with k = 3, 2, 1; whenever the rotated mix is not below acc, acc ^= acc
            // + k mixes k into acc.
            do {
                if (Integer.rotateLeft(mix, st & 0x1f) < acc) {
                    st ^= Integer.highestOneBit(seed) ^ mix;
                } else {
                    acc ^= acc + k;
                }
            } while (--k > 0);
            int t = st - (mix - val ^ st >> (mix & 0x1f));
            int zero = t - t;
            mix ^= acc * acc ^ zero;
            st = t - ((acc ^ mix) + zero) + ((seed + mix) * 765 + (Integer.lowestOneBit(mix) ^ acc));
            // High word is (rotateLeft(acc, 29) + mix) ^ st; low word is acc masked to 32 bits.
            total += (long) (Integer.rotateLeft(acc, 29) + mix ^ st) << 32 ^ acc & 0xffffffffL;
            out[i] = total;
        }
        return out;
    }

    // Generates up to 64 mixed longs
    public List<Long> longSeries(int count) {
        // The count is clamped to 0 through 64 and also keys acc, so count = 3 and count = 4 start
        // from different states.
        int acc = seed ^ count;
        int bitCount = Integer.bitCount(acc);
        int mix = 310608946;
        int state = bitCount ^ 0x12838432;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            // Signed test on the wrapped product: any value at most 1, including every negative
            // product, rebuilds state.
            if (state * acc <= 1) {
                state = mix >>> (state & 0x1f) ^ acc - state;
            } else {
                acc ^= seed + state;
            }
            int[] parts = new int[3];
            mix = acc >> (seed & 0x1f);
            acc = acc - ((acc | acc) ^ acc & 0x292 ^ (acc + mix) * 899) - (state & 0x1d9 ^ (state | mix));
            state = (acc << (seed & 0x1f)) + (acc ^ mix);
            parts[0] = Integer.reverse(mix) ^ state;
            parts[1] = acc - state;
            parts[2] = acc * mix;
            for (int k = 0; k < 3; k++) {
                state ^= mix - parts[k];
            }
            // High word is (rotateLeft(mix, 21) + state) ^ acc; low word is mix masked to 32 bits.
            out.add(Long.valueOf((long) (Integer.rotateLeft(mix, 21) + state ^ acc) << 32 ^ mix & 0xffffffffL));
        }
        return out;
    }

    // Copies the map, each key prefixed and suffixed with a mixed hex tag
    public Map<String, String> tagKeys(Map<String, String> map, String prefix) {
        // Same contract as prefixKeys (new ordered map, null map empty, null prefix empty, null
        // keys and values as "null"), with a different mixing path for the tag.
        int st = seed;
        int bitCount = Integer.bitCount(st);
        int acc = 310609099;
        int mix = bitCount ^ 0x128384cb;
        Map<String, String> result = new LinkedHashMap<>();
        if (map == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String name = String.valueOf(entry.getKey());
            int hash = name.hashCode();
            for (int k = 0; k < 3; k++) {
                // Only acc changes inside this loop, so mix - st stays fixed and all three passes
                // take the same branch.
                if (mix - st > 19) {
                    acc += (mix << (st & 0x1f)) + Integer.rotateRight(mix, seed & 0x1f);
                } else {
                    acc ^= Integer.reverseBytes(acc) ^ mix;
                }
            }
            int[] parts = new int[2];
            int t1 = acc ^ (seed + st) * 553 - (acc << (acc & 0x1f));
            int t2 = st + ((mix + st) * 271 - (Integer.bitCount(t1) ^ t1));
            mix += Integer.rotateLeft(t1, seed & 0x1f);
            parts[0] = (t2 + t1) * 685;
            parts[1] = Integer.rotateLeft(t1, hash & 0x1f);
            for (int k = 0; k < 2; k++) {
                int diff = t1 - parts[k];
                mix = Integer.rotateLeft(t2, mix & 0x1f) + diff;
            }
            acc = t1 ^ mix;
            st = t2 + (t2 ^ acc);
            // The tag is the hex of (rotateLeft(acc, 18) + mix) ^ st without leading zeros;
            // colliding new keys keep the later value.
            result.put(prefix + name + Integer.toHexString(Integer.rotateLeft(acc, 18) + mix ^ st), String.valueOf(entry.getValue()));
        }
        return result;
    }

    // Hashes up to 16x16 ints, each row read backwards, into one long
    public long hashIntMatrixReversed(int[][] input) {
        // Walks at most 16 rows and the first 16 entries of each, reading each row backwards, with
        // null rows skipped.
        int st = seed;
        int reverseBytes = Integer.reverseBytes(st);
        int acc = 310609770;
        int mix = reverseBytes ^ 0x1283876a;
        int rows = (input == null ? 0 : Math.min(input.length, 16));
        for (int i = 0; i < rows; i++) {
            int[] row = input[i];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int val = input[i][cols - 1 - j];
                int t1 = acc + (((acc | seed) ^ acc & 0x15f) + (mix + val));
                int t2 = t1 ^ t1 - seed;
                acc = t2 ^ (mix + st) * 235 + (Integer.reverseBytes(seed) ^ t2);
                int k = 4;
                do {
                    // Runs four times; the signed wrapped sum st + mix picks, per pass, whether
                    // mix or acc changes.
                    if (st + mix >= 27) {
                        mix -= st - st - (acc >>> (acc & 0x1f));
                    } else {
                        acc += Integer.rotateRight(st, st & 0x1f) - (mix - mix);
                    }
                } while (--k > 0);
                for (int r = 1; r >= 0; r--) {
                    // r takes 1 then 0; reverseBytes(1) is 0x01000000, so the two passes subtract
                    // different amounts from acc.
                    if (seed * st == 8) {
                        st = Integer.rotateRight(acc, val & 0x1f);
                    } else {
                        acc -= Integer.reverseBytes(r) ^ st;
                    }
                }
            }
        }
        // High word is (rotateLeft(acc, 24) + mix) ^ st; low word is acc masked to 32 bits.
        return (long) (Integer.rotateLeft(acc, 24) + mix ^ st) << 32 ^ acc & 0xffffffffL;
    }

    // Hashes up to 32 longs, last first, into one long
    public long foldLongs(long[] values) {
        // Reads the first min(length, 32) longs from last to first, folding each to an int by
        // xoring its halves; null or empty input returns the packed start state.
        int st = seed;
        int bitCount = Integer.bitCount(st);
        int acc = 310608877;
        int mix = bitCount ^ 0x128383ed;
        int n = (values == null ? 0 : Math.min(values.length, 32));
        for (int i = 0; i < n; i++) {
            long l = values[n - 1 - i];
            int folded = (int) (l ^ l >>> 32);
            int t = mix - (acc - st - (st ^ folded));
            mix = t ^ Integer.rotateRight(acc, folded & 0x1f) - (Integer.reverse(st) ^ t);
            int shift = mix & 0x1f;
            // Shifting acc left before the and fills the low bits with zeros: a shift of 2 or more
            // always selects case 0, a shift of 1 selects 0 or 2, and only a shift of 0 can reach
            // cases 1 and 3.
            switch (acc << shift & 3) {
                case 0 -> mix += (acc + mix) * 873 + (st - acc);
                case 1 -> acc -= acc + folded ^ acc - mix;
                case 2 -> mix ^= mix >> shift ^ (mix ^ mix);
                case 3 -> st -= (mix + st) * 209 + (seed + st) * 317;
                default -> mix = Integer.rotateRight(acc, acc & 0x1f) - (Integer.reverse(seed) ^ st);
            }
            int t2 = (st + st) * 849;
            int[] parts = new int[4];
            st -= t2 - (st + seed);
            parts[0] = acc * folded;
            parts[1] = folded ^ acc;
            parts[2] = (acc + mix) * 229;
            parts[3] = seed * mix;
            // Precedence gives ((parts[k] | acc) ^ (acc & 0xd8)) minus a mix-only term, so each
            // part is folded into acc in turn.
            for (int k = 0; k < 4; k++) {
                acc ^= ((parts[k] | acc) ^ acc & 0xd8) - ((mix | mix) ^ mix & 0x1f8);
            }
        }
        // High word is (rotateLeft(acc, 25) + mix) ^ st; low word is acc masked to 32 bits.
        return (long) (Integer.rotateLeft(acc, 25) + mix ^ st) << 32 ^ acc & 0xffffffffL;
    }
}
