/*
 * Provides a set of independent, deterministic mixers that turn strings, int and long arrays, 2-D
 * int grids, string maps and one or two ints into hashes, cut points, scrambled text, histograms,
 * buckets, sorted arrays and running sums. Every method reads the public seed field at call time
 * and builds its own local state (mostly named state, acc and mix) from seed and fixed constants.
 * It then walks a bounded input (at most 64 characters, 32 elements or 16 by 16 grid cells) and
 * updates that state once per item. Results are read off the final state through a rotate, add or
 * xor, and 64-bit results put a mixed value in the high half over acc in the low half. Nothing is
 * kept between calls, so calls may come in any order, and null inputs are processed as empty.
 */
package app.hash13;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import app.mixing.IntMixer;

/**
 * Deterministic bit-mixing routines driven by an integer seed. Each method
 * copies the seed into local state and never changes the field itself.
 */
public final class HashMixer7 {

    /**
     * Read, never written, by every method at call time, so assigning a new value changes all
     * later results. With the default 345610, seed & 0x1f is 10, which is the fixed shift or
     * rotate distance wherever a method uses seed & 0x1f.
     */
    public int seed = 345610;
    public final long salt = 811755706L;

    // ------------------------------------------------------------
    // splitChunks: cuts the reversed input (max 64 chars) at hash-chosen points
    // ------------------------------------------------------------
    public List<String> splitChunks(String s) {
        // state starts from seed and then changes with every character, so each cut point depends
        // on the seed and on all characters read before it.
        int state = seed;
        int acc = 811755933;
        int mix = Integer.reverse(state) ^ 0x3062699d;

        if (s == null) s = "";
        // Only the first 64 characters take part. For a 100-character string, indices 63 down to 0
        // are read and 64..99 are never looked at.
        int n = Math.min(s.length(), 64);

        List<String> chunks = new ArrayList<>();
        StringBuilder buf = new StringBuilder();

        for (int i = 0; i < n; i++) {
            // Reads back to front: for "abc", n is 3, so i = 0 reads 'c', i = 1 reads 'b' and i =
            // 2 reads 'a'.
            char ch = s.charAt(n - 1 - i);
            // & binds tighter than ^, so the value subtracted is mix ^ (mix & 0x1e7), which is mix
            // with the bits of 0x1e7 cleared.
            acc -= (mix | mix) ^ mix & 0x1e7;

            int step;
            // The left side is a signed int and ch is 0..65535, so a negative left side never
            // takes the first branch. It is taken only when the value is at least the character
            // code.
            if ((Integer.lowestOneBit(seed) ^ state) >= ch) {
                // acc & 0x1f keeps the rotate distance in 0..31, for example acc = 37 rotates by
                // 5.
                step = Integer.rotateRight(acc, acc & 0x1f) - (state - seed);
                mix = Integer.reverseBytes(acc) ^ mix;
            } else {
                step = state - state * state;
            }

            int value = step + (mix * mix + (acc ^ mix));

            // Runs two passes. The test multiplies with int wraparound, and the else branch
            // changes acc, so the second pass can take a different branch from the first.
            for (int k = 0; k < 2; k++) {
                if ((acc + value) * 699 <= value) {
                    value = Integer.rotateLeft(value, acc & 0x1f);
                } else {
                    acc ^= seed * acc;
                }
            }

            // The new state feeds the next character's comparison, which chains every later cut
            // decision to the earlier characters.
            state = acc + mix + value;

            // The character is appended before the cut test, so every chunk holds at least one
            // character and no empty chunk is produced.
            buf.append(ch);
            // The chunk closes when the two low bits of the mixed value are both zero.
            if (((Integer.rotateLeft(acc, 2) ^ state ^ mix) & 3) == 0) {
                chunks.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        // Flushes the last open chunk. Joining the list gives the first n characters reversed, and
        // empty or null input gives an empty list.
        if (buf.length() > 0) chunks.add(buf.toString());
        return chunks;
    }

    // ------------------------------------------------------------
    // scrambleInt: single-int mix with a three-way branch
    // ------------------------------------------------------------
    public int scrambleInt(int value) {
        // value 0 leaves mixed equal to seed. All further steps derive from mixed, value and seed.
        int mixed = seed ^ value;
        // bitCount returns 0..32, so before the xor only the low six bits of bits vary with the
        // input.
        int bits = Integer.bitCount(mixed) ^ 0x30626c3b;
        // mixed << 27 moves the low five bits of mixed into bits 27..31 and drops the rest.
        int acc = 811756603 + (811756603 - mixed - (mixed << 27));
        // shift is 0..31 and serves both as the rotate distance here and as the shift of bits
        // inside the loop.
        int shift = acc & 0x1f;
        int state = acc + bits + Integer.rotateRight(bits, shift);

        int rounds = 2;
        do {
            // The do-while body runs twice (rounds goes 2, then 1). >>> binds tighter than ^, so
            // the subtrahend is state ^ (acc >>> (state & 0x1f)) ^ acc.
            state = (bits >>> shift) - (state ^ acc >>> (state & 0x1f) ^ acc);
        } while (--rounds > 0);

        int branch = (state + state) * 103 & 3;
        if (branch != 0) {
            if (branch != 1) {
                state += (acc + acc) * 393;
            } else {
                acc -= value + acc - (bits << shift);
            }
        } else {
            acc += seed + bits + ((value | acc) ^ acc & 0x2d0);
        }
        // The rotate by one, followed by xors with state and bits, makes acc, state and bits all
        // reach the returned int.
        return Integer.rotateLeft(acc + (acc - seed + (state - state)), 1) ^ state ^ bits;
    }

    // ------------------------------------------------------------
    // bucketCounts13: weighted histogram of the reversed input over 13 bins
    // ------------------------------------------------------------
    public int[] bucketCounts13(String s) {
        // The seed enters both state and, bit-reversed, mix, so different seeds move characters to
        // different bins.
        int state = seed;
        int acc = 811756653;
        int mix = Integer.reverse(state) ^ 0x30626c6d;

        if (s == null) s = "";
        // At most 64 characters, read back to front.
        int n = Math.min(s.length(), 64);

        // Thirteen zeroed bins. Each processed character adds 1..4 to exactly one bin, so the
        // array total lies between n and 4n; "hi" totals 2..8.
        int[] bucket = new int[13];
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            // state + state doubled and then times 41 scales state by 82 with int wraparound.
            acc ^= (state + state) * 41;
            // Three rounds of state ^= state - acc, with acc fixed inside the loop.
            for (int k = 0; k < 3; k++) {
                state ^= state - acc;
            }
            state ^= acc + ch;
            mix ^= mix - ch;
            // Clearing the sign bit with 0x7fffffff makes % 13 give 0..12. A negative dividend
            // would give a negative index and throw ArrayIndexOutOfBoundsException. The weight
            // (mix & 3) + 1 is 1..4.
            bucket[((Integer.rotateLeft(acc, 23) ^ state ^ mix) & 0x7fffffff) % 13] += (mix & 3) + 1;
        }
        return bucket;
    }

    // ------------------------------------------------------------
    // splitRuns: cuts the reversed input where a parity bit is clear
    // ------------------------------------------------------------
    public List<String> splitRuns(String s) {
        int state = seed;
        int acc = 811756615;
        // Here mix starts from the byte-reversed seed xor a constant.
        int mix = Integer.reverseBytes(state) ^ 0x30626c47;

        if (s == null) s = "";
        // Caps the input at 64 characters, read back to front below.
        int n = Math.min(s.length(), 64);

        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);

            // k & 0x1f with k in 0..3 rotates state by 0..3. Each of the four passes updates
            // either mix or acc, depending on whether the signed rotated value is at least 31.
            for (int k = 0; k < 4; k++) {
                if (Integer.rotateLeft(state, k & 0x1f) >= 31) {
                    // & binds tighter than ^, so this is ((mix | state) ^ (state & 0xb4)) ^ ((seed
                    // | acc) ^ (acc & 0x66)).
                    mix = (mix | state) ^ state & 0xb4 ^ ((seed | acc) ^ acc & 0x66);
                } else {
                    acc += state * seed - (seed + acc);
                }
            }

            // The character code is added to mix and scaled by 255 before it is subtracted, so
            // neighbouring codes such as 'a' and 'b' move acc by 255 apart.
            acc -= (mix + ch) * 255;
            mix ^= (acc ^ mix) + (acc + state) * 97;

            for (int j = 0; j < 4; j++) {
                acc -= seed + acc + Integer.rotateLeft(mix, acc & 0x1f);
                // state >> (seed & 0x1f) is an arithmetic shift, so a negative state shifts in
                // ones.
                mix ^= (state >> (seed & 0x1f)) + (mix + mix) * 239;
            }

            // ch & 0x1f picks the shift; for 'A' (65) the shift is 1.
            state ^= mix >>> (ch & 0x1f);

            sb.append(ch);
            // Subtraction binds tighter than ^. Only the lowest bit of (rotated acc - mix) ^ state
            // is tested, and the run closes when it is 0.
            if (((Integer.rotateLeft(acc, 14) - mix ^ state) & 1) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Flushes the trailing run. Joined, the runs equal the first 64 characters reversed.
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    // ------------------------------------------------------------
    // scaleDoubles: scales each value (max 32) by a hash-derived factor
    // ------------------------------------------------------------
    public double[] scaleDoubles(double[] values) {
        int state = seed;
        int acc = 811756390;
        int mix = Integer.reverse(state) ^ 0x30626b66;

        // A null array gives an empty result, and a 40-element array yields only 32 outputs.
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // The long bit pattern is narrowed to its low 32 bits. For 2.0 (0x4000000000000000L)
            // and 1.5 (0x3FF8000000000000L) the result is 0, so such values mix only through
            // position and state.
            int bits = (int) Double.doubleToLongBits(values[i]);
            int step = state + Integer.rotateRight(state, acc & 0x1f);

            // Two passes with remaining 1 then 0. acc is either replaced by step - bits or
            // decremented by remaining, depending on the rotated acc.
            for (int remaining = 1; remaining >= 0; remaining--) {
                if (Integer.rotateLeft(acc, step & 0x1f) != remaining) {
                    acc = step - bits;
                } else {
                    acc -= remaining;
                }
            }

            // * binds tighter than ^, so twist is the rotated mix xor (mix * step).
            int twist = Integer.rotateLeft(mix, bits & 0x1f) ^ mix * step;
            int rotated = Integer.rotateRight(acc, acc & 0x1f);
            int shift = twist & 0x1f;
            state = rotated + Integer.rotateRight(acc, shift);

            int rounds = 4;
            // Four iterations. A rotation leaves twist unchanged when the distance is 0, or when
            // twist is 0 or -1, which picks the first branch.
            do {
                if (Integer.rotateLeft(twist, state & 0x1f) == twist) {
                    state = Integer.rotateRight(acc, shift);
                } else {
                    acc += twist * twist - (state + acc) * 647;
                }
            } while (--rounds > 0);

            mix = twist - ((twist >>> (acc & 0x1f)) - (Integer.highestOneBit(bits) ^ acc));
            // The factor is a numerator of 1..128 over |mix| + 1, so it is always positive and
            // each output keeps its input's sign. Casting to double before Math.abs turns
            // Integer.MIN_VALUE into 2147483648.0 rather than a negative int. Example: masked
            // value 5 and mix -3 give values[i] * 6 / 4. NaN stays NaN.
            out[i] = values[i] * (((Integer.rotateLeft(acc, 7) ^ state ^ mix) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    // ------------------------------------------------------------
    // foldLongs: folds the longs (max 32) back to front into one long
    // ------------------------------------------------------------
    public long foldLongs(long[] values) {
        int state = seed;
        int acc = 811756219;
        int mix = Integer.reverseBytes(state) ^ 0x30626abb;

        // With null or empty input no round runs, and the result depends only on seed.
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            // Elements are read last to first, so reversing the array generally gives a different
            // result.
            long v = values[n - 1 - i];
            // >>> binds tighter than ^, so the two 32-bit halves are xored. 0x0000000100000002L
            // folds to 2 ^ 1 = 3.
            int folded = (int) (v ^ v >>> 32);
            int step = state ^ (mix ^ state ^ Integer.rotateRight(mix, mix & 0x1f));
            for (int k = 0; k < 4; k++) {
                // When the low five bits of acc are zero, the shift is 0 and acc ^ acc clears it.
                // For example, acc = 64 becomes 0.
                acc ^= acc >>> (acc & 0x1f);
                step += (Integer.highestOneBit(step) ^ acc) - ((step | acc) ^ step & 0x2b2);
            }
            int masked = (acc | folded) ^ acc & 0x2e;
            mix = masked - (((acc | masked) ^ acc & 0xe5) - (seed + masked));
            // remaining runs 2, 1, 0. The subtrahend parses as (mix >>> remaining) ^ (step +
            // step).
            for (int remaining = 2; remaining >= 0; remaining--) {
                step ^= mix * folded;
                acc -= mix >>> (remaining & 0x1f) ^ step + step;
            }
            int sum = folded + acc;
            state = step + sum * 585 - (sum * 781 + (mix - acc));
        }
        // The cast and << 32 put (rotated acc - mix) ^ state in the high half. Masking acc with
        // 0xffffffffL keeps a negative acc from sign-extending into and flipping that high half.
        return (long) (Integer.rotateLeft(acc, 19) - mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    // ------------------------------------------------------------
    // chainLongs: folds the longs (max 32) front to back into one long
    // ------------------------------------------------------------
    public long chainLongs(long[] values) {
        int state = seed;
        int acc = 811755923;
        int mix = Integer.bitCount(state) ^ 0x30626993;

        // At most 32 elements, read front to back here.
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long v = values[i];
            int folded = (int) (v ^ v >>> 32);
            // current is reset to seed on every element, so the shift on the next line is fixed
            // per seed (10 with the default).
            int current = seed;
            // state << 10 (default seed) drops the top ten bits of state and is subtracted from
            // state + seed.
            int base = state + current - (state << (current & 0x1f));
            int step = acc - ((acc + acc) * 543 - (acc - folded));
            Integer.reverse(current);
            // Four rounds add a rotated base and subtract step shifted right by the seed-derived
            // distance.
            for (int k = 0; k < 4; k++) {
                step += Integer.rotateRight(base, seed & 0x1f) - (step >>> (seed & 0x1f));
            }
            acc = step + (((base | folded) ^ base & 0x2c8) - step * mix);
            // remaining runs 2, 1, 0, so Integer.highestOneBit(remaining) contributes 2, 1 and
            // then 0 to the three mix updates.
            for (int remaining = 2; remaining >= 0; remaining--) {
                int temp = mix - ((acc >>> (seed & 0x1f)) - (mix ^ folded));
                mix = temp + ((Integer.highestOneBit(remaining) ^ temp) + (seed + temp) * 813);
            }
            // Integer.highestOneBit(acc) is a single bit, 0 for acc 0 and Integer.MIN_VALUE for
            // any negative acc.
            state = (Integer.highestOneBit(acc) ^ mix) + base;
        }
        // Same packing: the high half is (rotateLeft(acc, 5) - mix) ^ state and the low half is
        // acc without sign extension.
        return (long) (Integer.rotateLeft(acc, 5) - mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    // ------------------------------------------------------------
    // avalancheInt: single-int mix
    // ------------------------------------------------------------
    public int avalancheInt(int value) {
        int mixed = seed ^ value;
        // Reversing the bytes of mixed moves its low byte to the top before the xor.
        int bytes = 0x30626c7c ^ Integer.reverseBytes(mixed);
        Integer.rotateLeft(mixed, seed & 0x1f);
        // With the default seed 345610, Integer.highestOneBit(seed) is 262144 (2^18).
        int spread = (Integer.highestOneBit(seed) ^ bytes) + (mixed + value) * 577;
        int rotated = Integer.rotateRight(spread, bytes & 0x1f);
        int current = seed;
        // current * spread wraps like any int product, so low covers the full signed range.
        int low = mixed - (rotated + spread * current);
        int high = (spread + low) * 505;
        if (low - low < 8) {
            low = (low + bytes) * 551 ^ (low + high) * 987;
            high -= Integer.rotateRight(low, current & 0x1f) ^ (seed ^ bytes);
        } else {
            bytes ^= value + bytes ^ low + high;
        }
        // The rotate wraps high - ((low + bytes) * 397 - ((low | bytes) ^ (low & 0x56))) by 10
        // bits. Then + bytes binds before the final ^ low.
        return Integer.rotateLeft(high - ((low + bytes) * 397 - ((low | bytes) ^ low & 0x56)), 10) + bytes ^ low;
    }

    // ------------------------------------------------------------
    // combineHash: mixes two ints with a four-way branch
    // ------------------------------------------------------------
    public int combineHash(int a, int b) {
        // a and b are symmetric in mixed, but a also enters on its own later, so swapping the
        // arguments can change the result.
        int mixed = b ^ a ^ seed;
        int lane = Integer.reverseBytes(mixed) ^ 0x30626c52 ^ (mixed + a) * 703;
        int spread = 811756626 + (lane + 811756626) * 439;
        int state = spread + ((spread + mixed) * 707 - (spread >> (mixed & 0x1f)));
        int current = seed;
        // & has the lowest precedence here, so the whole product is masked to 0..3. Only branches
        // 1 and 2 alter state or lane.
        int branch = (((state + lane) * 687 ^ (lane + current) * 245) + lane * lane) * lane & 3;
        if (branch != 0) {
            if (branch != 1) {
                if (branch != 2) {
                    Integer.reverseBytes(current);
                } else {
                    lane = (Integer.highestOneBit(current) ^ lane) - (lane ^ lane);
                }
            } else {
                // Branch 1 folds a's highest set bit and its low bits selected by 0x377 into
                // state.
                state -= (Integer.highestOneBit(a) ^ state) - ((lane | a) ^ lane & 0x377);
            }
        }
        // Parses as ((a ^ lane) + state * lane) ^ (rotateLeft(state, 12) - lane).
        return (a ^ lane) + state * lane ^ Integer.rotateLeft(state, 12) - lane;
    }

    // ------------------------------------------------------------
    // findMatchIndex: last index (max 32) whose running hash equals target, or -1
    // ------------------------------------------------------------
    public int findMatchIndex(int[] values, int target) {
        // target enters the starting state as well as the final comparison, so a value that
        // matches one target is not tied to matching any other.
        int mixed = seed ^ target;
        int acc = 811756236;
        int mix = Integer.bitCount(mixed) ^ 0x30626acc;

        int n = values == null ? 0 : Math.min(values.length, 32);
        // Stays -1 for null or empty input or when no position matches.
        int found = -1;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int step = mixed + ((mixed ^ mix) - ((mix | mix) ^ mix & 0x214));
            // mix * acc wraps, and the comparison is signed.
            if (mix * acc >= mix) {
                step -= acc - step - seed * acc;
                mix ^= Integer.rotateLeft(acc, mix & 0x1f) ^ ((acc | mix) ^ acc & 0x208);
            } else {
                mix -= Integer.rotateLeft(step, acc & 0x1f) - (acc + step) * 191;
            }
            for (int k = 0; k < 4; k++) {
                // Shifting binds tighter than ==, so the test is (mix >> k) == step. The ternary
                // then picks which term is added to mix.
                mix += mix >> (k & 0x1f) == step ? (mix << (mix & 0x1f)) + acc * acc : mix ^ step;
            }
            int negated = acc - (acc + acc);
            // The two xors with negated cancel, so acc becomes Integer.highestOneBit(-acc): acc =
            // -5 gives negated 5 and acc 4, and acc 0 stays 0.
            acc = negated ^ (Integer.highestOneBit(negated) ^ negated);
            // step cancels in the same way, so mixed becomes Integer.reverse(v); v = 1 gives
            // Integer.MIN_VALUE.
            mixed = step ^ (Integer.reverse(v) ^ step);
            // The loop does not stop on a match, so a later matching index overwrites found and
            // the last one is returned.
            if ((Integer.rotateLeft(acc, 28) + mix ^ mixed) == target) {
                found = i;
            }
        }
        return found;
    }

    // ------------------------------------------------------------
    // transformInts: maps each int (max 32) through the running state
    // ------------------------------------------------------------
    public int[] transformInts(int[] values) {
        int state = seed;
        int acc = 811756546;
        int mix = Integer.reverseBytes(state) ^ 0x30626c02;

        // Output length is the input length capped at 32; a null array gives an empty result.
        int[] out = new int[values == null ? 0 : Math.min(values.length, 32)];
        for (int i = 0; i < out.length; i++) {
            int v = values[i];

            state ^= mix - mix;
            // mix accumulates state minus the element, so each output depends on all earlier
            // elements.
            mix += state - v;

            int t = acc + (state ^ mix);
            // Parses as t ^ ((t | state) ^ (t & 0xe1)) ^ ((v * mix) ^ (mix << (mix & 0x1f))).
            acc = t ^ ((t | state) ^ t & 0xe1) ^ (v * mix ^ mix << (mix & 0x1f));

            // Because state, mix and acc carry over, reordering the input changes later outputs
            // too, not only the swapped positions.
            out[i] = Integer.rotateLeft(acc, 10) ^ state ^ mix;
        }
        return out;
    }

    // ------------------------------------------------------------
    // hash2dInts: hashes a grid (max 16x16), each row read back to front
    // ------------------------------------------------------------
    public long hash2dInts(int[][] grid) {
        int state = seed;
        int acc = 811756366;
        int mix = Integer.bitCount(state) ^ 0x30626b4e;

        // At most 16 rows. A null grid skips the loop, and the result then depends only on seed.
        int rows = (grid == null) ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            // A null row is skipped without touching the state, so {{1}, null, {2}} hashes like
            // {{1}, {2}}.
            if (row == null) continue;

            // Rows longer than 16 are cut. For a 20-element row, cols is 16, so indices 15 down to
            // 0 are read and 16..19 are ignored.
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                int v = grid[r][cols - 1 - c];
                int step = ((mix | mix) ^ mix & 0x1cc) + (mix ^ state) + state;
                int sum = acc + mix;
                int zero = sum - sum;
                // acc is rebuilt here from seed and step, and step depends only on mix and state,
                // so earlier cells reach acc only through those two.
                acc = Integer.bitCount(seed) ^ step ^ zero - seed;
                int rounds = 2;
                do {
                    // Two rounds. The ternary tests whether the reversed acc xor step is positive;
                    // the first branch adds the cell value, the second shifts acc by its own low
                    // five bits.
                    acc += (Integer.reverseBytes(acc) ^ step) > zero ? acc + v - (acc + acc) * 223 : acc ^ acc ^ acc << (acc & 0x1f);
                } while (--rounds > 0);
                state = step - Integer.rotateRight(zero, zero & 0x1f);
                mix = (seed + acc) * 67 + ((acc | zero) ^ acc & 0x19) ^ zero;
            }
        }
        // High half is (rotateLeft(acc, 12) - mix) ^ state, low half is acc masked to 32 unsigned
        // bits.
        return (long) (Integer.rotateLeft(acc, 12) - mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    // ------------------------------------------------------------
    // euclidMixLong: gcd of derived operands, xored with a mix
    // ------------------------------------------------------------
    public long euclidMixLong(int a, int b) {
        // Four lanes are computed up front and folded into folded by the loop below.
        int[] lanes = new int[4];
        int mixed = a ^ b ^ seed;
        int bytes = Integer.reverseBytes(mixed) ^ 0x30626c3c;
        int spread = 811756604 - (mixed - 811756604 - (bytes + mixed) * 353);
        int base = mixed + (spread - spread);
        int twist = base ^ (spread + bytes) * 805 - ((base | a) ^ base & 0x2b);
        int folded = bytes ^ bytes >> (bytes & 0x1f);
        int total = spread + (Integer.bitCount(seed) ^ twist);
        lanes[0] = (twist + total) * 405;
        lanes[1] = Integer.bitCount(a) ^ total;
        lanes[2] = (folded + folded) * 463;
        lanes[3] = (twist + folded) * 425;
        // Each pass mixes one lane, scaled by total, into folded.
        for (int k = 0; k < 4; k++) {
            folded ^= lanes[k] * total - (twist + folded) * 655;
        }

        // Widening to long before Math.abs makes a = Integer.MIN_VALUE give 2147483648, not a
        // negative. Adding a low byte (0..255) plus 1 keeps both operands at least 1, so the loop
        // runs and never divides by zero.
        long lhs = Math.abs((long) a) + (twist & 0xff) + 1L;
        long rhs = Math.abs((long) b) + (total & 0xff) + 1L;
        // Euclid's algorithm. For lhs 12 and rhs 18, the pairs go (18, 12), (12, 6), (6, 0),
        // leaving the gcd 6 in lhs.
        while (rhs != 0L) {
            long temp = rhs;
            rhs = lhs % rhs;
            lhs = temp;
        }
        // The int mix is widened to long with sign extension, so a negative mix sets all upper 32
        // bits of the result.
        return lhs ^ (twist ^ Integer.rotateLeft(total, 30) ^ folded);
    }

    // ------------------------------------------------------------
    // splitTokens: cuts the reversed input at hash-chosen points
    // ------------------------------------------------------------
    public String[] splitTokens(String s) {
        int state = seed;
        int acc = 811755746;
        int mix = Integer.bitCount(state) ^ 0x306268e2;

        if (s == null) s = "";
        int n = Math.min(s.length(), 64);

        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            // Subtraction binds tighter than ^, so tmp is mix ^ (acc - ch - (acc + acc) * 661).
            int tmp = mix ^ acc - ch - (acc + acc) * 661;
            int current = seed;
            // The low two bits of (state | seed) ^ (state & 0x116) choose which of the four
            // updates runs. Only case 0 touches acc, and the others rework state.
            switch (((state | current) ^ state & 0x116) & 3) {
                case 0: acc -= tmp - current + (state ^ tmp); break;
                case 1: state ^= state >> (ch & 0x1f); break;
                case 2: state ^= Integer.rotateRight(state, current & 0x1f); break;
                default: state -= acc ^ state ^ state - ch;
            }
            acc ^= state;
            // The character enters mix through (state + ch) * 203, so the next round depends on
            // it.
            mix = tmp - (state + ch) * 203;

            cur.append(ch);
            // & 6 tests bits 1 and 2 together, and the token closes only when both are clear.
            if (((Integer.rotateLeft(acc, 20) ^ state ^ mix) & 6) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) parts.add(cur.toString());
        // Joined, the tokens equal the first 64 characters reversed; empty input gives a
        // zero-length array.
        return parts.toArray(new String[0]);
    }

    // ------------------------------------------------------------
    // hash2dMix: hashes a grid (max 16x16), each row read back to front
    // ------------------------------------------------------------
    public long hash2dMix(int[][] grid) {
        int state = seed;
        int acc = 811755894;
        int mix = Integer.bitCount(state) ^ 0x30626976;

        // Same bounds as the other grid hashes: 16 rows, 16 columns per row, and null rows
        // skipped.
        int rows = (grid == null) ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            if (row == null) continue;

            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                int v = grid[r][cols - 1 - c];
                int step = state - seed * state;
                // mix ^ (mix ^ v) is v, so mix is set to the current cell value.
                mix ^= mix ^ v;
                int acc2 = step - (Integer.rotateRight(step, acc & 0x1f) - mix * step);
                int acc3;
                // The first branch runs only when (acc + acc2) * 95 wraps to exactly acc2, and it
                // then also changes acc.
                if ((acc + acc2) * 95 == acc2) {
                    acc ^= acc2 * acc2;
                    acc3 = acc2 - (mix - v + (mix ^ acc2));
                } else {
                    acc3 = acc2 ^ (Integer.reverse(mix) ^ acc2);
                }
                state = acc3 - (((acc3 | mix) ^ acc3 & 0x3b4) - (seed + acc3)) + ((acc | mix) ^ acc & 0x20e);

                // k counts 3 down to 0. The update parses as (acc + (state >>> (acc & 0x1f)) +
                // mix) ^ ((state | k) ^ (state & 0x239)).
                for (int k = 3; k >= 0; k--) {
                    acc = acc + (state >>> (acc & 0x1f)) + mix ^ ((state | k) ^ state & 0x239);
                }
            }
        }
        // High half is rotateLeft(acc, 15) ^ state ^ mix and low half is acc.
        return (long) (Integer.rotateLeft(acc, 15) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    // ------------------------------------------------------------
    // scrambleText: maps each char to a printable char in 32..95
    // ------------------------------------------------------------
    public String scrambleText(String s) {
        int state = seed;
        int acc = 811756150;
        int mix = Integer.bitCount(state) ^ 0x30626a76;

        if (s == null) s = "";
        int n = Math.min(s.length(), 64);

        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // Unlike most of the string methods, this reads front to back; each char code is
            // offset by mix and scaled by 867.
            int step = acc + (s.charAt(i) + mix) * 867;
            // Arithmetic shift by seed's low five bits (10 with the default seed).
            state ^= state >> (seed & 0x1f);
            int rounds = 4;
            do {
                int temp = state - (step * step + (state ^ mix));
                // Four rounds, each folding step * step and mix into state.
                state = temp ^ (Integer.highestOneBit(temp) ^ temp) + (temp + temp);
            } while (--rounds > 0);
            mix += seed + step + (Integer.reverseBytes(step) ^ state);
            acc = (step + step) * 23;
            for (int j = 0; j < 4; j++) {
                state -= state - acc - Integer.rotateRight(mix, mix & 0x1f);
            }
            // & 0x3f gives 0..63 and + 32 gives 32..95, i.e. space through '_'. A masked 33
            // becomes 'A' (65). The output has one character per input character, up to 64.
            sb.append((char) (((Integer.rotateLeft(acc, 10) - mix ^ state) & 0x3f) + 32));
        }
        return sb.toString();
    }

    // ------------------------------------------------------------
    // finalizeInt: single-int finalizer
    // ------------------------------------------------------------
    public int finalizeInt(int x) {
        int mixed = seed ^ x;
        int bits = Integer.bitCount(mixed) ^ 0x30626bfd;
        // Combines the seeded value, the bit count and x itself.
        int z1 = mixed ^ (bits ^ x);

        int z2;
        // z1 - z1 is zero, so this branch runs only when z1 is negative.
        if (z1 - z1 > z1) {
            int current = seed;
            z2 = 0x30626bfd ^ (bits ^ current);
            z1 += ((current | z1) ^ z1 & 0xe2) - Integer.rotateLeft(z2, x & 0x1f);
        } else {
            // Non-negative z1 gets z2 from seed and the bit count alone.
            z2 = 1623512805 - (seed + bits) * 391;
        }

        int v0 = z1 + z2 + (z1 ^ Integer.lowestOneBit(z2));
        int spread = (z2 + x) * 203;
        // v0 ^ v0 cancels, so v1 is built from spread, v0's masked bits and the doubled bit count.
        int v1 = v0 ^ v0 ^ ((spread | v0) ^ spread & 0x337) ^ (bits + bits) * 341;

        // Runs exactly once, folding a bit count of a v0 and v1 mix together with doubled spread.
        for (int k = 0; k < 1; k++) {
            v0 = (Integer.bitCount(v0 + (((v0 | v1) ^ v0 & 0x326) - (seed + v1))) ^ v1) + (spread + spread) * 49;
        }
        // The result xors v1, spread rotated by 14, and the updated v0.
        return v1 ^ (Integer.rotateLeft(spread, 14) ^ v0);
    }

    // ------------------------------------------------------------
    // splitHashedWords: cuts the input (front to back) at hash-chosen points
    // ------------------------------------------------------------
    public String[] splitHashedWords(String s) {
        int state = seed;
        int acc = 811756178;
        // This method keeps its running mix in o.
        int o = Integer.bitCount(state) ^ 0x30626a92;

        if (s == null) s = "";
        int n = Math.min(s.length(), 64);

        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            // step is o with its highest set bit removed, because o ^ (highestOneBit(o) ^ o) is
            // that bit. For o = 6 step is 2.
            int step = o - (Integer.highestOneBit(o) ^ o);
            int current = seed;
            acc ^= acc >>> (current & 0x1f);
            int next = state + ((acc | current) ^ acc & 0x36f);
            // Cases 0 and 1 have their own update, and 2 and 3 both fall to default.
            switch ((next ^ current) & 3) {
                case 0: next += next - acc; break;
                case 1: step ^= Integer.rotateLeft(acc, step & 0x1f) - (step + step) * 915; break;
                default: step -= acc >> (current & 0x1f);
            }
            // The character enters twice: multiplied by acc and, added to next, times 717.
            o = step ^ (acc * ch ^ (next + ch) * 717);
            state = next - (acc * o - ((next | ch) ^ next & 0x38d));

            cur.append(ch);
            // Cuts when the low two bits of (rotated acc + o) ^ state are zero. Characters are
            // read front to back, so the pieces join to the first 64 characters in order.
            if (((Integer.rotateLeft(acc, 30) + o ^ state) & 3) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[0]);
    }

    // ------------------------------------------------------------
    // scrambleBackwards: maps the reversed input to printable chars in 32..95
    // ------------------------------------------------------------
    public String scrambleBackwards(String s) {
        int state = seed;
        int acc = 811756077;
        int mix = Integer.reverse(state) ^ 0x30626a2d;

        if (s == null) s = "";
        int n = Math.min(s.length(), 64);

        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            int step = acc + (state + mix);
            // Integer.reverse(ch) places the char's 16 bits, mirrored, in the top half of the int.
            mix -= (Integer.reverseBytes(mix) ^ step) - (Integer.reverse(ch) ^ mix);
            // Parses as step ^ seed ^ (mix >>> (ch & 0x1f)).
            acc = step ^ seed ^ mix >>> (ch & 0x1f);
            // Three rounds alternate updates of acc and mix, both involving ch.
            for (int j = 0; j < 3; j++) {
                acc -= mix ^ ch;
                mix ^= mix + acc;
            }
            // Same 32..95 mapping as scrambleText, applied to the characters in reverse order.
            sb.append((char) (((Integer.rotateLeft(acc, 13) + mix ^ state) & 0x3f) + 32));
        }
        return sb.toString();
    }

    // ------------------------------------------------------------
    // prefixSums: running sums of per-element 64-bit hashes (max 32)
    // ------------------------------------------------------------
    public long[] prefixSums(int[] in) {
        int state = seed;
        Integer.reverse(state);

        // At most 32 elements; null gives an empty array.
        int len = in == null ? 0 : Math.min(in.length, 32);

        long[] out = new long[len];
        int acc = 811755999;
        long sum = 0L;

        for (int i = 0; i < len; i++) {
            int x = in[i];

            int rounds = 2;
            do {
                int rotated = Integer.rotateRight(state, x & 0x1f);
                // Two rounds. Parses as (rotated + rounds) ^ (acc * rotated), so rounds 2 and 1
                // give the two passes different offsets.
                state -= rotated + rounds ^ acc * rotated;
            } while (--rounds > 0);

            int step = ((state | acc) ^ state & 0x2eb) + (x + state) * 675;
            acc = (acc + step) * 233 + (state - step);
            int next = state + step;
            // The masked xor term subtracted is (acc | acc) ^ (acc & 0x1f9), i.e. acc with those
            // bits cleared.
            state = next + (next * step - ((acc | acc) ^ acc & 0x1f9));

            // Each element contributes a packed 64-bit value. sum wraps silently on long overflow,
            // so out[i] holds h0 + ... + hi and out[0] is just h0.
            sum += (long) (Integer.rotateLeft(acc, 5) ^ state ^ step) << 32 ^ acc & 0xffffffffL;
            out[i] = sum;
        }
        return out;
    }

    // ------------------------------------------------------------
    // mixPair: mixes two ints
    // ------------------------------------------------------------
    public int mixPair(int a, int b) {
        int mixed = b ^ a ^ seed;
        Integer.bitCount(mixed);
        int base = 811756351 - ((mixed | a) ^ mixed & 0x32);
        // Parses as ((base + a) * 53) ^ (mixed + mixed) ^ base.
        int lane = (base + a) * 53 ^ mixed + mixed ^ base;

        for (int i = 0; i < 3; i++) {
            // Arithmetic shift by a's low five bits. When a & 0x1f is 0 (a = 32, for instance),
            // the first pass sets mixed to 0.
            mixed -= mixed >> (a & 0x1f);
            // Each pass overwrites lane, so it leaves the loop as Integer.reverse(2) ^ mixed.
            lane = Integer.reverse(i) ^ mixed;
        }
        for (int i = 0; i < 2; i++) {}

        int tail = mixed >> (a & 0x1f) ^ (Integer.reverse(lane) ^ mixed);
        // Rotating left by 31 equals rotating right by one, and + tail binds before the outer xor
        // with mixed.
        return mixed ^ Integer.rotateLeft(lane + ((seed | mixed) ^ mixed & 0x192), 31) + tail;
    }

    // ------------------------------------------------------------
    // hashStringSeeded: hashes the input with an extra seed
    // ------------------------------------------------------------
    public int hashStringSeeded(String s, int seed2) {
        // With seed2 equal to seed, mixed starts at 0.
        int mixed = seed2 ^ seed;
        int acc = 811756151;
        int mix = Integer.bitCount(mixed) ^ 0x30626a77;

        if (s == null) s = "";
        int n = Math.min(s.length(), 64);

        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            int step = mixed + ch;
            // step - mixed is exactly ch even with wraparound, so the first branch runs when the
            // char code exceeds the current mixed.
            if (step - mixed > mixed) {
                step += step + mix;
            } else {
                mixed = step >>> (mix & 0x1f);
            }
            // Arithmetic shift of step by the char's low five bits, minus step with the bits of
            // 0x340 cleared (under ch's bits).
            mix = (step >> (ch & 0x1f)) - ((step | ch) ^ step & 0x340);
            acc = step ^ mix - step + (seed + step);

            int rounds = 2;
            do {
                // Two rounds, with shift distances from mixed, acc and temp.
                int temp = mix + ((mix >> (mixed & 0x1f)) + ((acc | acc) ^ acc & 0x369));
                mix = temp ^ (mixed << (acc & 0x1f)) + (acc << (temp & 0x1f));
            } while (--rounds > 0);

            // mixed * mixed wraps, and mixed is updated once per character.
            mixed -= ((mix | mix) ^ mix & 0x121) + mixed * mixed;
        }
        // Combines the three locals; an empty string returns a value from seed2 and seed alone.
        return Integer.rotateLeft(acc, 1) ^ mixed ^ mix;
    }

    // ------------------------------------------------------------
    // gcdMix: gcd of derived operands, xored with a mix
    // ------------------------------------------------------------
    public long gcdMix(int a, int b) {
        int mixed = a ^ b ^ seed;
        int bits = Integer.bitCount(mixed) ^ 0x30626b64;
        int lane = mixed ^ (mixed ^ 0x30626b64);
        // Subtraction binds tighter than &, so branch is (811756388 - lane) & 3.
        int branch = 811756388 - lane & 3;
        if (branch != 0) {
            if (branch != 1) {
                lane -= (bits + bits) * 649 ^ (bits + lane) * 785;
            } else {
                bits = lane - bits ^ 811756388 >> (lane & 0x1f);
            }
        } else {
            bits -= Integer.highestOneBit(bits) ^ lane;
        }
        // Subtracting bits rotated right by 4 spreads its high and low nibbles into each other.
        int spread = bits - Integer.rotateRight(bits, 4);
        int rotated = 0x30626b64 ^ Integer.rotateRight(spread, 4) + (spread - spread);
        int folded = rotated + (Integer.reverseBytes(spread) ^ rotated);
        int total = folded + (spread ^ folded);

        // The low byte of lane and of total offset the operands, and + 1 keeps each at least 1.
        long lhs = Math.abs((long) a) + (lane & 0xff) + 1L;
        long rhs = Math.abs((long) b) + (total & 0xff) + 1L;
        // Same Euclid loop as euclidMixLong; lhs ends as the gcd.
        while (rhs != 0L) {
            long temp = rhs;
            rhs = lhs % rhs;
            lhs = temp;
        }
        // Parses as lane ^ (rotateLeft(total, 15) + spread), widened to long with sign extension
        // before the xor with lhs.
        return lhs ^ (lane ^ Integer.rotateLeft(total, 15) + spread);
    }

    // ------------------------------------------------------------
    // scrambleString: maps the reversed input to printable chars in 32..95
    // ------------------------------------------------------------
    public String scrambleString(String s) {
        int state = seed;
        int acc = 811756376;
        int mix = Integer.bitCount(state) ^ 0x30626b58;

        if (s == null) s = "";
        int n = Math.min(s.length(), 64);

        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            int sum = mix + ch;
            // acc >> (acc & 0x1f) is an arithmetic shift by acc's own low bits before the xor with
            // sum * 791.
            int acc2 = acc ^ (sum * 791 ^ acc >> (acc & 0x1f));
            int shift = state & 0x1f;
            int acc3 = acc2 - (Integer.rotateRight(acc2, shift) + ((acc2 | mix) ^ acc2 & 0x10f));

            // The bit count is 0..32, so the test compares mix's other bits (signed) with state.
            if ((Integer.bitCount(state) ^ mix) <= state) {
                int temp = acc3 - sum * 411;
                acc = temp ^ (mix ^ temp);
            } else {
                acc = acc3 - (state ^ mix);
            }

            // The new state mixes in (seed + state) * 761 minus state rotated right by its low
            // five bits.
            state ^= (seed + state) * 761 - Integer.rotateRight(state, shift);

            int current = seed;
            // The low two bits of acc - seed choose one of the four cases.
            switch (acc - current & 3) {
                case 0: mix ^= Integer.rotateLeft(mix, mix & 0x1f); break;
                case 1: acc -= (state | mix) ^ state & 6; break;
                case 2: mix ^= (ch + acc) * 735; break;
                case 3: acc += (Integer.bitCount(current) ^ mix) - ch * state; break;
                default: mix ^= (ch | mix) ^ mix & 0x296;
            }

            // Same 32..95 mapping, over the reversed input.
            sb.append((char) (((Integer.rotateLeft(acc, 15) - mix ^ state) & 0x3f) + 32));
        }
        return sb.toString();
    }

    // ------------------------------------------------------------
    // locateIndex: last index (max 32) whose running hash equals target, or -1
    // ------------------------------------------------------------
    public int locateIndex(int[] values, int target) {
        int mixed = seed ^ target;
        int acc = 811756545;
        // target is mixed in before the loop, so the running value depends on target as well as on
        // the elements.
        int mix = Integer.reverseBytes(mixed) ^ 0x30626c01;

        int n = values == null ? 0 : Math.min(values.length, 32);
        // Stays -1 for null or empty input or when nothing matches.
        int found = -1;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            acc += (mix | acc) ^ mix & 0x19c ^ (acc ^ mixed);
            int shift = acc & 0x1f;
            int spread = mix - (mix << shift);
            int current = seed;
            // Parses as spread ^ ((mixed + seed) * 351 - (spread + v)).
            mix = spread ^ (mixed + current) * 351 - (spread + v);
            int doubled = mix + mix;
            int branch = doubled & 3;
            if (branch != 0) {
                int delta;
                if (branch != 1) {
                    delta = branch != 2 ? v * mix : (Integer.bitCount(mix) ^ acc) - Integer.rotateLeft(mix, mixed & 0x1f);
                } else {
                    // This branch replaces mixed with acc ^ seed before delta is subtracted.
                    mixed = acc ^ current;
                    delta = acc >>> shift;
                }
                mixed -= delta;
            } else {
                acc -= (mixed ^ mix) - doubled;
            }
            // The loop keeps going after a hit, so the last matching index is returned.
            if ((Integer.rotateLeft(acc, 16) - mix ^ mixed) == target) {
                found = i;
            }
        }
        return found;
    }

    // ------------------------------------------------------------
    // remapKeysE: prefixes each key and appends a hash suffix
    // ------------------------------------------------------------
    public Map<String, String> remapKeysE(Map<String, String> in, String prefix) {
        int state = seed;
        int acc = 811756344;
        int mix = Integer.reverseBytes(state) ^ 0x30626b38;

        Map<String, String> out = new LinkedHashMap<>();
        // A null map returns a new empty map, and a null prefix acts as "".
        if (in == null) return out;
        if (prefix == null) prefix = "";

        for (Map.Entry<String, String> ent : in.entrySet()) {
            // String.valueOf turns a null key into "null".
            String k = String.valueOf(ent.getKey());
            int keyHash = k.hashCode();

            int combined = mix ^ acc;
            int step = combined - ((combined >> (combined & 0x1f)) - (state - keyHash));
            // The low two bits choose an update. Only the default case uses the key hash, and it
            // changes acc.
            switch ((step & 0x39c ^ (step | keyHash)) & 3) {
                case 0: state ^= acc - acc; break;
                case 1: state ^= Integer.highestOneBit(seed); break;
                default: acc -= state ^ keyHash;
            }
            mix = (seed | state) ^ state & 0x2ed;

            // Output key is prefix + key + lowercase hex without leading zeros: prefix "p_", key
            // "id" and hash 255 give "p_idff". A null value becomes "null". If two entries build
            // the same key, the later value replaces the earlier one in the first entry's
            // position.
            out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(acc, 28) - mix ^ state), String.valueOf(ent.getValue()));
        }
        return out;
    }

    // ------------------------------------------------------------
    // splitBreaks: cuts the input (front to back) where a marker bit is clear
    // ------------------------------------------------------------
    public String[] splitBreaks(String s) {
        int state = seed;
        int acc = 811756196;
        int mix = Integer.reverse(state) ^ 0x30626aa4;

        if (s == null) s = "";
        // At most 64 characters, read front to back.
        int n = Math.min(s.length(), 64);

        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            int shift = state & 0x1f;
            // mix is arithmetically shifted by state's low five bits, then seed * state is
            // subtracted.
            mix = (mix >> shift) - seed * state;
            // acc << shift can overflow into the sign bit, which changes the result of the signed
            // comparison.
            if (acc << shift > state) {
                acc = Integer.rotateLeft(state >> shift, mix & 0x1f);
            } else {
                mix += acc * mix ^ acc - ch;
            }
            int step = state + ((mix ^ mix) - acc * state);
            acc ^= acc ^ mix;
            for (int j = 0; j < 4; j++) {
                // Four passes. The test compares step shifted right by seed's low bits (10 by
                // default) with 7.
                if (step >> (seed & 0x1f) != 7) {
                    mix = (mix ^ mix) - ((seed | step) ^ step & 0x20a);
                } else {
                    step ^= step + acc;
                }
            }
            // The new state is step minus doubled acc, carried to the next character.
            state = step - (acc + acc);

            cur.append(ch);
            // Only bit 1 is tested, and the piece closes when it is clear.
            if (((Integer.rotateLeft(acc, 8) ^ state ^ mix) & 2) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) parts.add(cur.toString());
        return parts.toArray(new String[0]);
    }

    // ------------------------------------------------------------
    // sortInts: hashes each int (max 32), then insertion-sorts the results
    // ------------------------------------------------------------
    public int[] sortInts(int[] in, boolean descending) {
        int state = seed;
        int acc = 811756368;
        int mod = Integer.bitCount(state) ^ 0x30626b50;

        // At most 32 values; a null array gives an empty result.
        int[] a = new int[in == null ? 0 : Math.min(in.length, 32)];
        for (int i = 0; i < a.length; i++) {
            int v = in[i];

            int step = mod ^ acc * acc;
            int twist = step + ((step ^ state) - Integer.rotateLeft(state, acc & 0x1f));
            // k runs 3 down to 0, and each pass replaces state using twist, acc and k.
            for (int k = 3; k >= 0; k--) {
                state = (state * twist ^ twist * acc) - (acc + k) * 883;
            }
            // (twist + twist) * 745 is even, and & 3 selects the case from its low two bits.
            switch ((twist + twist) * 745 & 3) {
                case 0: state ^= acc; break;
                case 1: acc ^= (twist >> (state & 0x1f)) - (state + state) * 727; break;
                case 2: state ^= twist + state; break;
                default: acc ^= Integer.rotateRight(twist, seed & 0x1f);
            }
            mod = twist ^ (twist + acc) * 657;
            state ^= state + acc + v * acc;
            // Each output is a hash of the element and of all earlier state, not the element
            // itself.
            a[i] = Integer.rotateLeft(acc, 6) + mod ^ state;
        }

        // Insertion sort over at most 32 values. [3, 1, 2] ascending becomes [1, 2, 3].
        for (int i = 1; i < a.length; i++) {
            int x = a[i], j = i - 1;
            // descending flips the comparison. Equal values are never shifted past each other, so
            // the sort is stable.
            while (j >= 0 && (descending ? a[j] < x : a[j] > x)) {
                a[j + 1] = a[j];
                j--;
            }
            a[j + 1] = x;
        }
        return a;
    }

    // ------------------------------------------------------------
    // mixLongs: folds the longs (max 32) back to front into one long
    // ------------------------------------------------------------
    public long mixLongs(long[] arr) {
        int state = seed;
        int acc = 811756054;
        int mix = Integer.bitCount(state) ^ 0x30626a16;

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            // Elements are read last to first.
            long v = arr[n - 1 - i];
            int folded = (int) (v ^ v >>> 32);
            // Parses as (mix >> 10 by default seed) ^ (((mix | folded) ^ (mix & 0x2b9)) + (acc +
            // mix) * 975).
            int step = mix >> (seed & 0x1f) ^ ((mix | folded) ^ mix & 0x2b9) + (acc + mix) * 975;
            acc = step - (mix ^ step ^ Integer.rotateLeft(mix, state & 0x1f));
            int next = state ^ (state * state ^ acc * state);
            mix ^= (next + folded) * 353;
            int current = seed;
            int delta;
            // This branch runs only on an exact equality between a masked acc and mix. Otherwise
            // delta is just acc arithmetically shifted by seed's low bits.
            if (((acc | current) ^ acc & 0x3ae) == mix) {
                next ^= next * folded - ((next | folded) ^ next & 0x31e);
                delta = folded ^ acc ^ ((next | acc) ^ next & 0x163);
            } else {
                delta = acc >> (current & 0x1f);
            }
            state = next - delta;
        }
        // High half rotateLeft(acc, 8) ^ state ^ mix and low half acc.
        return (long) (Integer.rotateLeft(acc, 8) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    // ------------------------------------------------------------
    // blendInts: mixes two ints
    // ------------------------------------------------------------
    public int blendInts(int a, int b) {
        // a and b enter symmetrically here. a enters again alone through lane * a and a + total.
        int bytes = Integer.reverseBytes(b ^ a ^ seed) ^ 0x30626bca;
        int base = bytes - bytes + (bytes - 811756490);
        int lane = base - ((base | bytes) ^ base & 0x199);
        int spread;
        // The signed comparison is made after the addition wraps.
        if (lane + 811756490 >= 8) {
            int temp = 0x30626bca ^ ((bytes | bytes) ^ bytes & 0x3ca);
            spread = temp + (bytes + temp) * 823;
        } else {
            // Fixed spread when the test fails.
            spread = 1353104478;
        }
        int step = (spread ^ Integer.bitCount(bytes)) + lane * a;
        int current = seed;
        int twist = step ^ step + current;
        int total = bytes ^ lane * current + ((twist | twist) ^ twist & 0x19c);
        // Parses as (a + total) ^ (rotateLeft(twist, 27) + total).
        return a + total ^ Integer.rotateLeft(twist, 27) + total;
    }

    // ------------------------------------------------------------
    // rollLongs: folds the longs (max 32) front to back into one long
    // ------------------------------------------------------------
    public long rollLongs(long[] in) {
        int state = seed;
        int acc = 811755790;
        // The running output accumulator is named out here.
        int out = Integer.reverseBytes(state) ^ 0x3062690e;

        int len = (in == null) ? 0 : Math.min(in.length, 32);

        for (int i = 0; i < len; i++) {
            long v = in[i];
            int folded = (int) (v ^ v >>> 32);
            int shift = state & 0x1f;
            // out ^ out is 0, so step adds acc >>> shift to acc.
            int step = acc - ((out ^ out) - (acc >>> shift));
            int twist = step - ((seed | step) ^ step & 0x16b ^ step * state);
            for (int k = 0; k < 2; k++) {
                // Two passes, each adding twist shifted right without sign by state's low bits.
                twist += twist >>> shift;
            }
            // Shifting left by out's low five bits fills the low end of state with zeros.
            state <<= out & 0x1f;
            acc = twist ^ (out + state) * 605 + (Integer.reverse(out) ^ twist);

            // Two passes. out is recomputed from acc and state each time, and state takes a
            // self-rotated acc.
            for (int k = 0; k < 2; k++) {
                out = Integer.rotateLeft(acc, state & 0x1f);
                state ^= Integer.rotateRight(acc, acc & 0x1f);
            }
            // The element enters out only through Integer.highestOneBit(folded), the top set bit
            // of the folded halves.
            out += (Integer.highestOneBit(folded) ^ out) - Integer.rotateLeft(out, out & 0x1f);
        }
        return (long) (Integer.rotateLeft(acc, 5) ^ state ^ out) << 32 ^ acc & 0xffffffffL;
    }

    // ------------------------------------------------------------
    // gcdFold: gcd of derived operands, xored with a mix
    // ------------------------------------------------------------
    public long gcdFold(int a, int b) {
        int mixed = a ^ b ^ seed;
        int bits = Integer.bitCount(mixed) ^ 0x30626b68;
        int lane = bits - (0x30626b68 ^ mixed ^ (Integer.reverseBytes(bits) ^ mixed));
        // diff selects the branch below; only diff exactly 16 takes the else path.
        int diff = lane - mixed;
        int spread = 811756392 - diff;
        int base = spread - ((mixed >>> (seed & 0x1f)) + (lane - spread));
        int total;
        if (diff != 16) {
            total = base - (Integer.reverse(lane) ^ mixed);
            int shift = total & 0x1f;
            lane += Integer.rotateRight(total, shift) ^ Integer.rotateLeft(total, shift);
        } else {
            total = base + diff;
        }

        // Here the low byte of mixed and of total offset the operands, and + 1 keeps both at least
        // 1.
        long lhs = Math.abs((long) a) + (mixed & 0xff) + 1L;
        long rhs = Math.abs((long) b) + (total & 0xff) + 1L;
        while (rhs != 0L) {
            long temp = rhs;
            rhs = lhs % rhs;
            lhs = temp;
        }
        // Parses as mixed ^ (rotateLeft(total, 4) - lane), widened to long with sign extension.
        return lhs ^ (mixed ^ Integer.rotateLeft(total, 4) - lane);
    }

    // ------------------------------------------------------------
    // groupByBucket: groups mixed values (max 32, back to front) into 12 buckets
    // ------------------------------------------------------------
    public Map<Integer, List<Integer>> groupByBucket(int[] nums) {
        int state = seed;
        int mix = 811755816;
        int tmp = Integer.reverseBytes(state) ^ 0x30626928;

        int len = nums == null ? 0 : Math.min(nums.length, 32);
        // LinkedHashMap keeps buckets in order of first use, not in numeric order.
        Map<Integer, List<Integer>> out = new LinkedHashMap<>();

        for (int i = 0; i < len; i++) {
            // Elements are read last to first.
            int x = nums[len - 1 - i];

            int step = mix + state + (state + tmp) * 545;
            for (int k = 0; k < 2; k++) {
                // Two passes of tmp ^= tmp * tmp, independent of the element.
                tmp ^= tmp * tmp;
            }
            int acc = tmp >> (tmp & 0x1f) ^ Integer.rotateRight(step, seed & 0x1f);
            mix = step + acc * acc;
            Integer.reverse(x);
            Integer.highestOneBit(tmp);
            for (int k = 0; k < 3; k++) {
                mix = (mix ^ acc) + (mix ^ tmp);
            }

            tmp -= seed ^ acc;
            // The element enters state only through its low five bits, used as a shift: x = 3
            // makes state acc - 8 * acc.
            state = acc - (acc << (x & 0x1f));

            // Clearing the sign bit keeps the bucket in 0..11.
            int b = ((Integer.rotateLeft(mix, 20) + tmp ^ state) & 0x7fffffff) % 12;
            // The stored value is x ^ tmp, not x. The lambda below needs an effectively final
            // local.
            final int value = x ^ tmp;
            // computeIfAbsent creates a list on first use, so no bucket maps to an empty list.
            // Within a bucket, values keep processing order, last input element first.
            out.computeIfAbsent(b, key -> new ArrayList<>()).add(value);
        }
        return out;
    }

    // ------------------------------------------------------------
    // hash2dChain: hashes a grid (max 16x16), each row read back to front
    // ------------------------------------------------------------
    public long hash2dChain(int[][] grid) {
        int state = seed;
        int acc = 811756019;
        int mix = Integer.bitCount(state) ^ 0x306269f3;

        int rows = (grid == null) ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            if (row == null) continue;

            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                int v = grid[r][cols - 1 - c];
                // The cell's low five bits choose the shift used for both mix and step.
                int shift = v & 0x1f;
                mix += ((mix | state) ^ mix & 0x80) - Integer.rotateRight(acc, shift);

                int step = state - (state - v ^ mix >> shift);
                // acc restarts as seed * step for every cell.
                acc = seed * step;
                // Signed comparison of the rotated step with acc. The first branch also lowers mix
                // by seed, and the second triples step.
                if (Integer.rotateRight(step, acc & 0x1f) >= acc) {
                    acc -= mix + step;
                    mix -= seed;
                } else {
                    step += step + step;
                }

                // The next state is step * acc plus (acc + step) * 893.
                state = step * acc + (acc + step) * 893;
            }
        }
        return (long) (Integer.rotateLeft(acc, 17) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    // ------------------------------------------------------------
    // scrambleChars: maps the reversed input to printable chars in 32..95
    // ------------------------------------------------------------
    public String scrambleChars(String s) {
        int state = seed;
        int acc = 811756608;
        int mix = Integer.reverse(state) ^ 0x30626c40;

        if (s == null) s = "";
        int n = Math.min(s.length(), 64);

        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            int current = seed;
            // Parses as acc - (mix + acc) * 119 + ((mix - ch) ^ ((state | seed) ^ (state &
            // 0xb7))).
            acc = acc - (mix + acc) * 119
                    + (mix - ch ^ ((state | current) ^ state & 0xb7));
            mix += current;
            int rounds = 4;
            do {
                // rounds is 4, 3, 2, 1 inside the body. A rotated acc of at most 4 (negatives
                // included) updates state, otherwise mix grows by itself plus rounds.
                if (Integer.rotateLeft(acc, mix & 0x1f) <= 4) {
                    state += mix - acc - Integer.rotateLeft(state, seed & 0x1f);
                } else {
                    mix += mix + rounds;
                }
            } while (--rounds > 0);
            state ^= Integer.reverse(state) ^ acc ^ (mix + mix) * 889;
            // Same 32..95 mapping, over the reversed input.
            sb.append((char) (((Integer.rotateLeft(acc, 12) ^ state ^ mix) & 0x3f) + 32));
        }
        return sb.toString();
    }

    // ------------------------------------------------------------
    // combineInts: mixes two ints
    // ------------------------------------------------------------
    public int combineInts(int a, int b) {
        int mixed = b ^ a ^ seed;
        int bits = Integer.bitCount(mixed) ^ 0x3062694a;
        int base = mixed + (seed * bits + (bits ^ bits));
        // base - (base + a) is -a with wraparound, so a = Integer.MIN_VALUE gives
        // Integer.MIN_VALUE.
        int diff = base - (base + a);
        // Parses as (811755850 + bits * a - diff) ^ (bits + a).
        int lane = 811755850 + bits * a - diff ^ bits + a;
        int state = diff + (a * diff ^ lane << (bits & 0x1f));
        // Three passes. Each either reworks bits from lane or rebuilds state from masked state, k
        // and shifted bits.
        for (int k = 0; k < 3; k++) {
            if ((state + state) * 745 <= lane) {
                bits ^= bits + bits + (Integer.bitCount(lane) ^ lane);
            } else {
                state = state & 0x1bc ^ (state | k) ^ bits >> (bits & 0x1f);
            }
        }
        // The ternary adds either (lane + bits) * 183 or state rotated by lane's low bits.
        int total = state + (((lane | lane) ^ lane & 0x13c) > lane ? (lane + bits) * 183 : Integer.rotateRight(state, lane & 0x1f));
        return Integer.rotateLeft(lane, 26) + bits ^ total;
    }

    // ------------------------------------------------------------
    // groupSortedBuckets: groups mixed values (max 32, back to front) into 5 sorted buckets
    // ------------------------------------------------------------
    public Map<Integer, List<Integer>> groupSortedBuckets(int[] nums) {
        int state = seed;
        int acc = 811756422;
        int tmp = Integer.bitCount(state) ^ 0x30626b86;

        int len = nums == null ? 0 : Math.min(nums.length, 32);

        // TreeMap keeps bucket keys in ascending order, 0 through 4.
        Map<Integer, List<Integer>> out = new TreeMap<>();
        for (int i = 0; i < len; i++) {
            int x = nums[len - 1 - i];

            // state | state is state.
            int either = state | state;
            acc += state & 0x9d ^ either ^ Integer.rotateRight(acc, acc & 0x1f);
            if (((state | tmp) ^ state & 0x3a9) <= acc) {
                acc -= (Integer.reverse(x) ^ acc) + ((seed | tmp) ^ tmp & 0x162);
            } else {
                tmp += acc - tmp;
            }

            int mix = acc ^ x;
            tmp = tmp ^ acc + x + mix ^ (either ^ state & 0x13) ^ mix;
            // state ^ (bitCount(tmp) ^ state) leaves Integer.bitCount(tmp), so state is 0..32 for
            // the next element.
            state ^= Integer.bitCount(tmp) ^ state;

            // The cleared sign bit keeps the bucket in 0..4.
            int b = ((Integer.rotateLeft(acc, 6) - tmp ^ state) & 0x7fffffff) % 5;
            final int value = x ^ tmp;
            // Stores x ^ tmp. Lists are created on first use, and entries keep reversed input
            // order.
            out.computeIfAbsent(b, key -> new ArrayList<>()).add(value);
        }
        return out;
    }

    // ------------------------------------------------------------
    // selectionSortInts: hashes each int (max 32), then selection-sorts the results
    // ------------------------------------------------------------
    public int[] selectionSortInts(int[] in, boolean descending) {
        int state = seed;
        int acc = 811756569;
        int mix = Integer.reverse(state) ^ 0x30626c19;

        int[] a = new int[in == null ? 0 : Math.min(in.length, 32)];
        for (int i = 0; i < a.length; i++) {
            int v = in[i];

            // The element enters step through state's masked or-combination with v.
            int step = mix - (((state | v) ^ state & 0x1eb) + (acc ^ acc));
            int twist = step ^ (state + step) * 343;
            int spread = (acc + twist) * 501 + (acc + seed);
            int shift = state & 0x1f;
            int sum = spread + (Integer.rotateRight(twist, shift) + (twist ^ state));
            int folded = twist ^ (Integer.highestOneBit(sum) ^ sum ^ ((twist | twist) ^ twist & 0x3be));
            acc = sum - (Integer.rotateRight(folded, shift) + (sum ^ v));
            mix = folded + ((acc + v) * 17 + (acc ^ state));
            // (acc + acc) * 215 is even, and & 3 picks the case from its low two bits.
            switch ((acc + acc) * 215 & 3) {
                case 0: state = mix >> (acc & 0x1f); break;
                case 1: acc = Integer.rotateLeft(state, v & 0x1f) ^ acc; break;
                case 2: mix -= Integer.rotateRight(acc, mix & 0x1f); break;
                default: acc -= (mix + acc) * 437 + (v + mix);
            }
            // The output is a hash of the element and of the prior state.
            a[i] = Integer.rotateLeft(acc, 4) ^ state ^ mix;
        }

        // Selection sort over at most 32 values. [3, 1, 2] ascending picks 1, then 2, then 3. It
        // is not stable, and swapping with best == i leaves the array unchanged.
        for (int i = 0; i < a.length; i++) {
            int best = i;
            for (int j = i + 1; j < a.length; j++) {
                // descending picks the largest remaining value, otherwise the smallest.
                boolean better = descending ? a[j] > a[best] : a[j] < a[best];
                if (better) best = j;
            }
            int t = a[i];
            a[i] = a[best];
            a[best] = t;
        }
        return a;
    }

    // ------------------------------------------------------------
    // accumulateLongs: running sums of per-element 64-bit hashes (max 32)
    // ------------------------------------------------------------
    public long[] accumulateLongs(int[] in) {
        int state = seed;
        int acc = 811756279;
        int mix = Integer.bitCount(state) ^ 0x30626af7;

        int n = in == null ? 0 : Math.min(in.length, 32);

        long[] sums = new long[n];
        long cur = 0L;
        for (int i = 0; i < n; i++) {
            int x = in[i];
            // Parses as mix - ((mix - x) ^ ((seed | acc) ^ (acc & 0x2ad))).
            int step = mix - (mix - x ^ ((seed | acc) ^ acc & 0x2ad));
            mix = step ^ (state << (x & 0x1f) ^ step << (acc & 0x1f));
            int next = acc + ((Integer.reverse(state) ^ mix) + (acc ^ acc));
            int current = seed;
            acc = (next & 0x39a ^ (next | next)) - (current * state ^ state >>> (current & 0x1f));
            // Three passes. Unless the wrapped (acc + state) * 733 equals acc, each adds state -
            // seed.
            for (int k = 0; k < 3; k++) {
                if ((acc + state) * 733 != acc) {
                    acc += state - seed;
                } else {
                    acc = mix - seed;
                }
            }
            // Adds one packed 64-bit value per element, so sums[i] is the wrapping total of the
            // first i + 1 of them.
            cur += (long) (Integer.rotateLeft(acc, 9) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
            sums[i] = cur;
        }
        return sums;
    }

    // ------------------------------------------------------------
    // countWords: counts trimmed words (max 32) tagged with a 5-bit hash suffix
    // ------------------------------------------------------------
    public Map<String, Integer> countWords(String[] words) {
        int state = seed;
        int acc = 811756203;
        int mix = Integer.reverseBytes(state) ^ 0x30626aab;

        int len = words == null ? 0 : Math.min(words.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();

        for (int i = 0; i < len; i++) {
            String w = words[i];
            // A null word contributes hash 0. String.hashCode depends only on the characters, so
            // equal words feed the same value.
            int step = acc - (acc - (w == null ? 0 : w.hashCode()) ^ Integer.rotateRight(mix, state & 0x1f));
            int low = step ^ (Integer.lowestOneBit(seed) ^ step);
            state += (mix | mix) ^ mix & 0x37d;
            mix += state + mix + (mix - state);
            for (int k = 0; k < 3; k++) {
                mix -= (mix | state) ^ mix & 0x117;
            }
            acc = low - ((Integer.lowestOneBit(state) ^ low) + (mix ^ low));

            // Key is the trimmed word plus hex of a 0..31 value ("0" through "1f"); " cat " with
            // 26 gives "cat1a". A null word gives just the suffix.
            String key = (w == null ? "" : w.trim()) + Integer.toHexString(0x1f & (Integer.rotateLeft(acc, 31) ^ state ^ mix));
            // merge starts a new key at 1 and adds 1 on repeats. Equal trimmed words can still
            // land on different keys, because the suffix depends on position.
            out.merge(key, 1, Integer::sum);
        }
        return out;
    }

    // ------------------------------------------------------------
    // remapKeysA: prefixes each key and appends a hash suffix
    // ------------------------------------------------------------
    public Map<String, String> remapKeysA(Map<String, String> in, String prefix) {
        int state = seed;
        int acc = 811756073;
        int hash = Integer.reverseBytes(state) ^ 0x30626a29;

        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) return out;
        if (prefix == null) prefix = "";

        for (Map.Entry<String, String> ent : in.entrySet()) {
            String k = String.valueOf(ent.getKey());
            int keyHash = k.hashCode();

            // state absorbs doubled acc before the key is hashed.
            state ^= acc + acc;
            // The key hash is offset by acc and scaled by 187.
            int step = acc + ((keyHash + acc) * 187 + Integer.rotateLeft(state, state & 0x1f));

            int twist = hash ^ step + step;
            hash = twist + (state * twist - Integer.rotateRight(step, seed & 0x1f));

            for (int i = 0; i < 3; i++) {
                // acc takes state rotated by hash's low five bits.
                acc = Integer.rotateLeft(state, hash & 0x1f);
            }

            int mix = (Integer.rotateLeft(acc, 21) ^ state ^ hash);
            // Key is prefix + key + lowercase hex of mix. The value goes through String.valueOf,
            // so null becomes "null".
            out.put(prefix + k + Integer.toHexString(mix), String.valueOf(ent.getValue()));
        }
        return out;
    }

    // ------------------------------------------------------------
    // remapKeysB: prefixes each key and appends a hash suffix
    // ------------------------------------------------------------
    public Map<String, String> remapKeysB(Map<String, String> in, String prefix) {
        int state = seed;
        int acc = 811756375;
        int mix = Integer.reverse(state) ^ 0x30626b57;

        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) return out;
        if (prefix == null) prefix = "";

        for (Map.Entry<String, String> ent : in.entrySet()) {
            String k = String.valueOf(ent.getKey());
            int keyHash = k.hashCode();

            int current = seed;
            int x = acc - state - (acc ^ current);
            // The low two bits of (x | state) ^ (x & 0x9d) pick a case. Only the default case uses
            // the key hash.
            switch (((x | state) ^ x & 0x9d) & 3) {
                case 0: state += Integer.lowestOneBit(mix) ^ x; break;
                case 1: mix += (state | state) ^ state & 0x62; break;
                case 2: x -= (state ^ state) + (current + mix); break;
                default: state += (state | keyHash) ^ state & 0x166;
            }

            // The signed test uses the wrapped product; otherwise state is multiplied by x.
            if ((state + state) * 855 >= 1) {
                state -= ((x | x) ^ x & 0x1e) + mix * mix;
            } else {
                state *= x;
            }

            int step = state * x ^ state + x ^ x;
            // The key hash enters acc both multiplied by step and added with mix.
            acc = step + (step * keyHash + (keyHash + mix));
            String suffix = Integer.toHexString(Integer.rotateLeft(acc, 4) + mix ^ state);

            // A later entry with the same built key replaces the earlier value.
            out.put(prefix + k + suffix, String.valueOf(ent.getValue()));
        }
        return out;
    }

    // ------------------------------------------------------------
    // remapKeysC: prefixes each key and appends a hash suffix
    // ------------------------------------------------------------
    public Map<String, String> remapKeysC(Map<String, String> in, String prefix) {
        int state = seed;
        int acc = 811756531;
        int mix = Integer.bitCount(state) ^ 0x30626bf3;

        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) return out;
        if (prefix == null) prefix = "";

        for (Map.Entry<String, String> ent : in.entrySet()) {
            String k = String.valueOf(ent.getKey());
            int keyHash = k.hashCode();

            // seed2 is a local mix of acc, state and seed's bit count, not the field.
            int seed2 = acc ^ (Integer.bitCount(seed) ^ state);
            for (int i = 0; i < 4; i++) {
                // Four passes. The rotated state decides whether state loses a mix of mix and
                // seed2 or the difference seed2 - seed.
                state -= Integer.rotateRight(state, mix & 0x1f) > 4
                        ? ((mix | seed2) ^ mix & 0x168) + (mix >>> (seed2 & 0x1f))
                        : seed2 - seed;
            }

            mix ^= mix - seed + (seed2 + keyHash) * 193;
            acc = seed2 + (state + keyHash - (seed2 << (seed2 & 0x1f)));
            // The new state carries the key's highest set bit into the next entry.
            state = (acc + mix) * 893 - (Integer.highestOneBit(keyHash) ^ acc);

            String suffix = Integer.toHexString(Integer.rotateLeft(acc, 18) ^ state ^ mix);
            // Suffix is the lowercase hex of rotateLeft(acc, 18) ^ state ^ mix.
            out.put(prefix + k + suffix, String.valueOf(ent.getValue()));
        }
        return out;
    }

    // ------------------------------------------------------------
    // accumulateDecrements: running differences of per-element 64-bit hashes (max 32)
    // ------------------------------------------------------------
    public long[] accumulateDecrements(int[] in) {
        int state = seed;
        int acc = 811756218;
        int mix = Integer.reverse(state) ^ 0x30626aba;

        int n = in == null ? 0 : Math.min(in.length, 32);

        long[] out = new long[n];
        long total = 0L;
        for (int i = 0; i < n; i++) {
            // The element enters only through its low five bits, as the shift of state.
            int step = mix + ((state << (in[i] & 0x1f)) - Integer.rotateRight(acc, acc & 0x1f));
            for (int k = 0; k < 3; k++) {
                // Three passes, each clearing acc's lowest set bit and subtracting (state + step)
                // * 269.
                acc = (acc ^ Integer.lowestOneBit(acc)) - (state + step) * 269;
            }
            acc += state ^ Integer.lowestOneBit(seed);
            state = acc ^ step;
            // acc ^ acc is zero, so this branch runs only when state is 0.
            if ((acc ^ acc) == state) {
                int temp = step ^ acc * state - Integer.rotateRight(acc, acc & 0x1f);
                mix = temp + seed ^ temp >>> (temp & 0x1f);
            } else {
                mix = step + state;
            }
            // total subtracts each packed value, so out[0] is -h0 and out[1] is -h0 - h1, wrapping
            // on overflow.
            total -= (long) (Integer.rotateLeft(acc, 23) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
            out[i] = total;
        }
        return out;
    }

    // ------------------------------------------------------------
    // countTrimmed: counts trimmed words (max 32) tagged with a 5-bit hash suffix
    // ------------------------------------------------------------
    public Map<String, Integer> countTrimmed(String[] words) {
        int state = seed;
        int acc = 811755949;
        int out = Integer.reverseBytes(state) ^ 0x306269ad;

        int len = words == null ? 0 : Math.min(words.length, 32);

        Map<String, Integer> res = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            String w = words[i];
            if (w != null) {
                w.hashCode();
            }

            // out - (out + acc) is -acc, so out becomes the negated acc.
            out -= out + acc;
            int step = acc - (out >> (acc & 0x1f));
            state = state * step + (state + out) + (Integer.rotateLeft(out, out & 0x1f) - (seed + step) * 909);
            acc = step + (step << (state & 0x1f) ^ state - state);
            // Three passes. acc is reset from state each time, and state loses out * k for k = 0,
            // 1, 2.
            for (int k = 0; k < 3; k++) {
                acc = (state + state) * 569;
                state -= out * k;
            }

            // The word's own characters do not reach the suffix, which depends only on position
            // and seed. Key is the trimmed word plus hex 0..1f.
            String key = (w == null ? "" : w.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 8) + out ^ state) & 0x1f);
            res.merge(key, 1, Integer::sum);
        }
        return res;
    }

    // ------------------------------------------------------------
    // remapKeysD: prefixes each key and appends a hash suffix
    // ------------------------------------------------------------
    public Map<String, String> remapKeysD(Map<String, String> in, String prefix) {
        int state = seed;
        int acc = 811756638;
        int mix = Integer.reverseBytes(state) ^ 0x30626c5e;

        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) return out;
        if (prefix == null) prefix = "";

        for (Map.Entry<String, String> ent : in.entrySet()) {
            String k = String.valueOf(ent.getKey());

            // Three passes update mix with seed and shift acc by its own low bits.
            for (int i = 0; i < 3; i++) {
                mix = mix & 0x266 ^ (mix | seed);
                acc ^= acc >> (acc & 0x1f);
            }

            int step = acc - ((state >>> (seed & 0x1f)) + Integer.rotateRight(acc, acc & 0x1f));
            // Integer.lowestOneBit(step) is step's lowest set bit, or 0 for step 0.
            acc = step ^ (mix ^ Integer.lowestOneBit(step));
            int next = (acc >> (state & 0x1f)) + state * acc;
            mix = next + (Integer.rotateRight(next, acc & 0x1f) - ((acc | next) ^ acc & 0x377));

            String suffix = Integer.toHexString(Integer.rotateLeft(acc, 14) ^ state ^ mix);
            // The key's characters do not enter the suffix, which depends on seed and entry order.
            out.put(prefix + k + suffix, String.valueOf(ent.getValue()));
        }
        return out;
    }

    // ------------------------------------------------------------
    // bucketCounts15: weighted histogram of the input over 15 bins
    // ------------------------------------------------------------
    public int[] bucketCounts15(String s) {
        int state = seed;
        int acc = 811756518;
        int mix = Integer.reverseBytes(state) ^ 0x30626be6;

        if (s == null) s = "";
        int n = Math.min(s.length(), 64);

        // Fifteen bins. Each character adds 1..4 to one of them, so the total lies between n and
        // 4n.
        final int bins = 15;
        int[] bucket = new int[bins];

        for (int i = 0; i < n; i++) {
            // Read front to back, unlike bucketCounts13.
            char ch = s.charAt(i);
            int taps = state ^ mix - acc;

            // The low two bits of taps ^ mix pick how taps, mix or acc change before the character
            // is added.
            switch ((taps ^ mix) & 3) {
                case 0: taps = acc >>> (seed & 0x1f); break;
                case 1: taps = mix >>> (taps & 0x1f) ^ (Integer.bitCount(seed) ^ acc); break;
                case 2: mix -= acc + acc; break;
                default: acc += (seed ^ acc) + (taps >> (mix & 0x1f));
            }

            // The character enters state here, offset by mix.
            state = taps + (ch + mix);
            acc += mix >> (mix & 0x1f);

            // Clearing the sign bit makes the index 0..14.
            int idx = ((Integer.rotateLeft(acc, 29) - mix ^ state) & 0x7fffffff) % bins;
            bucket[idx] += (mix & 3) + 1;
        }
        return bucket;
    }

    // ------------------------------------------------------------
    // countHashedWords: cuts the reversed input at hash-chosen points
    // ------------------------------------------------------------
    public String[] countHashedWords(String s) {
        int state = seed;
        Integer.reverseBytes(state);

        if (s == null) s = "";
        int n = Math.min(s.length(), 64);

        List<String> buffer = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        int acc = 811756066;
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            // mask and smear are rebuilt from acc and state for every character.
            int mask = (acc + state) * 591;
            int smear = (state + state) * 49;
            // The character enters through (smear + ch) * 27.
            acc = smear + ((smear + ch) * 27 ^ (mask ^ smear));
            if ((mask ^ mask) == 13) {
                state = state - ((state + mask) * 253 + (acc + ch) * 943) ^ mask << (acc & 0x1f);
            } else {
                acc ^= (mask | state) ^ mask & 0x13d ^ Integer.rotateRight(state, acc & 0x1f);
            }

            int current = seed;
            int out = mask ^ acc + current + (state + state) * 483;
            // The ternary branches on the sign of the wrapped product seed * state.
            int sep = current * state >= 0 ? out - ((acc | acc) ^ acc & 0x309 ^ acc + acc) : out + (out + state);

            sb.append(ch);
            // The piece closes when bit 1 of sep ^ (rotateLeft(acc, 5) ^ state) is clear. Joined,
            // the pieces give the first 64 characters reversed.
            if (((sep ^ (Integer.rotateLeft(acc, 5) ^ state)) & 2) == 0) {
                buffer.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) buffer.add(sb.toString());
        return buffer.toArray(new String[0]);
    }

    // ------------------------------------------------------------
    // hashStringMixed: hashes the input with an extra int
    // ------------------------------------------------------------
    public int hashStringMixed(String s, int x) {
        // x plays the role of a second seed. x equal to seed makes mixed 0.
        int mixed = x ^ seed;
        int acc = 811756034;
        int mix = Integer.bitCount(mixed) ^ 0x30626a02;

        if (s == null) s = "";
        int n = Math.min(s.length(), 64);

        for (int i = 0; i < n; i++) {
            // Each character, xored with mixed, is subtracted from acc.
            int step = acc - (s.charAt(i) ^ mixed);

            // Shifting binds tighter than &, so (mixed >> (mix & 0x1f)) & 3 picks one of the four
            // cases.
            switch (mixed >> (mix & 0x1f) & 3) {
                case 0: step += (mix ^ mix) - (mix ^ step); break;
                case 1: step ^= ((step | seed) ^ step & 0x2c8) + (seed + mixed) * 457; break;
                case 2: mixed ^= step - seed; break;
                case 3: mix ^= (mixed >> (seed & 0x1f)) - ((step | mix) ^ step & 0x6b); break;
                default: mix += mixed;
            }

            acc = step ^ (mix ^ mix ^ mixed - mixed);
            // mix is offset by seed and scaled by 603 for every character.
            mix = (mix + seed) * 603;

            for (int k = 0; k < 2; k++) {
                // Two passes. A signed test of the rotated mix against mixed decides whether mixed
                // is xored or added to.
                if (Integer.rotateLeft(mix, acc & 0x1f) >= mixed) {
                    mixed ^= mix - acc;
                } else {
                    mixed += mix - seed;
                }
            }
        }
        return Integer.rotateLeft(acc, 10) ^ mixed ^ mix;
    }

    // ------------------------------------------------------------
    // euclidMixLongAlt: gcd of derived operands, xored with a mix
    // ------------------------------------------------------------
    public long euclidMixLongAlt(int a, int b) {
        int[] lanes = new int[4];
        int mixed = a ^ b ^ seed;
        int bytes = 0x306269e5 ^ Integer.reverseBytes(mixed);
        // Addition binds tighter than ^, so offset is 0x60c4d205 ^ (1623511557 + a).
        int offset = 0x60c4d205 ^ 1623511557 + a;
        int spread = mixed - (Integer.reverse(bytes) ^ bytes);
        int shifted = offset ^ spread >>> (offset & 0x1f);
        lanes[0] = bytes ^ bytes;
        lanes[1] = bytes * a;
        lanes[2] = Integer.rotateLeft(spread, spread & 0x1f);
        lanes[3] = bytes + shifted;
        // Each pass mixes one lane into bytes.
        for (int k = 0; k < 4; k++) {
            int lane = lanes[k];
            bytes ^= (bytes + lane) * 559 - ((lane | bytes) ^ bytes & 0x29b);
        }

        // The low bytes of spread and shifted offset the operands, and + 1 keeps both at least 1.
        long lhs = Math.abs((long) a) + (spread & 0xff) + 1L;
        long rhs = Math.abs((long) b) + (shifted & 0xff) + 1L;
        while (rhs != 0L) {
            long temp = rhs;
            rhs = lhs % rhs;
            lhs = temp;
        }
        // Parses as spread ^ (rotateLeft(shifted, 22) + bytes), sign-extended before the xor with
        // the gcd.
        return lhs ^ (spread ^ Integer.rotateLeft(shifted, 22) + bytes);
    }

    // ------------------------------------------------------------
    // remixInt: mixes an int already passed through IntMixer
    // ------------------------------------------------------------
    public int remixInt(int value) {
        // A new IntMixer is made for each call, and its mix of value is used in place of value.
        int premixed = new IntMixer().mix(value);
        int mixed = seed ^ premixed;
        int bytes = Integer.reverseBytes(mixed) ^ 0x30626b35;
        int base = 811756341 - (Integer.reverse(premixed) ^ bytes);
        // The first branch runs unless reverse(premixed) ^ base is exactly 4.
        if ((Integer.reverse(premixed) ^ base) != 4) {
            mixed += Integer.rotateRight(bytes, base & 0x1f) - (mixed + premixed) * 565;
            bytes -= (mixed ^ premixed) - mixed * base;
        } else {
            base -= bytes ^ bytes ^ (base + base) * 797;
        }
        int spread = bytes + (((base | mixed) ^ base & 0x147) - (mixed + base)) + (Integer.rotateLeft(mixed, seed & 0x1f) ^ (mixed + mixed) * 153);
        int sum = base + ((seed ^ spread) + (premixed + mixed));
        int total = spread + (sum * spread - (Integer.reverse(mixed) ^ sum));
        // Parses as (rotateLeft(sum, 18) - total) ^ mixed.
        return Integer.rotateLeft(sum, 18) - total ^ mixed;
    }

    // ------------------------------------------------------------
    // generateLongs: up to 64 pseudo-random longs derived from n
    // ------------------------------------------------------------
    public List<Long> generateLongs(int n) {
        // n also enters acc, so lists for different n start from different state.
        int acc = seed ^ n;
        int step = 811756473;
        int out = Integer.reverse(acc) ^ 0x30626bb9;
        List<Long> res = new ArrayList<>();

        // The count is clamped to 0..64: n = -5 gives an empty list and n = 100 gives 64 values.
        int m = Math.min(64, Math.max(0, n));
        for (int i = 0; i < m; i++) {
            out += (acc | out) ^ acc & 0x162;
            int next = step ^ out - acc;
            // Integer.bitCount(i) brings in the index, and out * next wraps.
            acc += Integer.bitCount(i) ^ next ^ out * next;
            Integer.rotateLeft(acc, acc & 0x1f);
            for (int k = 0; k < 3; k++) {
                acc = (out | out) ^ out & 0x304;
            }
            // acc * i is 0 on the first pass, so step becomes next.
            step = next ^ acc * i;

            // High half (rotateLeft(step, 24) - out) ^ acc, low half step without sign extension.
            // It is autoboxed to Long when added.
            long key = (long) (Integer.rotateLeft(step, 24) - out ^ acc) << 32 ^ step & 0xffffffffL;
            res.add(key);
        }
        return res;
    }

    // ------------------------------------------------------------
    // countHashed: counts trimmed words (max 32) tagged with a 5-bit hash suffix
    // ------------------------------------------------------------
    public Map<String, Integer> countHashed(String[] words) {
        int state = seed;
        int acc = 811755770;
        int seed2 = Integer.reverseBytes(state) ^ 0x306268fa;

        int len = words == null ? 0 : Math.min(words.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();

        for (int i = 0; i < len; i++) {
            String w = words[i];
            // A null word hashes as 0.
            int keyHash = (w == null) ? 0 : w.hashCode();

            acc = (acc + seed2) * 975;
            // Four passes, each adding seed and state and then xoring with state + step.
            for (int k = 0; k < 4; k++) {
                int step = acc + (seed + state);
                acc = step ^ state + step;
            }
            int base = (seed2 ^ seed2) + ((seed | acc) ^ acc & 0x48);
            // The word's hash enters state here.
            state -= state - keyHash ^ (base ^ keyHash);
            seed2 = base - ((state ^ base) - (base + base));

            final int mix = (Integer.rotateLeft(acc, 16) ^ state ^ seed2);
            // The masked mix gives a hex suffix "0" through "1f", appended to the trimmed word,
            // and merge counts repeats of the whole key.
            String key = ((w == null) ? "" : w.trim()) + Integer.toHexString(mix & 0x1F);
            out.merge(key, 1, Integer::sum);
        }
        return out;
    }
}
