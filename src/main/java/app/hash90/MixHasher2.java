/*
 * Deterministic scrambling routines that turn ints, strings, arrays, maps and byte buffers into
 * hashes, bin counts, tagged keys, chunk splits or mixed-then-sorted arrays. Each public method
 * seeds its own local accumulators from the public seed field and a fixed starting constant, folds
 * each input element into them in order, and derives its result from those words; mixDelegated
 * also routes its input through Hasher first. No method writes to seed or salt, but reassigning
 * seed changes every later result. The two private sorts at the end serve the four mix-and-sort
 * methods, which sort freshly built arrays and only read the caller's array.
 */
package app.hash90;

import app.hash21.Hasher;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic integer mixing routines driven by {@link #seed}.
 * Inputs are capped (16, 32 or 64 elements) before they are mixed.
 */
public final class MixHasher2 {
    /**
     * Public and mutable, and read by every public method, several times inside loops, so changing
     * it while a call is running makes that call mix old and new values.
     */
    public int seed = 370142;
    public final long salt;

    /**
     * Sets salt to a fixed value; seed keeps its field initializer, so every new instance starts
     * with the same seed.
     */
    public MixHasher2() {
        salt = 55637537L;
    }

    /**
     * Hashes at most a 16 by 16 window of grid into a long whose high 32 bits are a rotate/xor of
     * acc, state and mix and whose low 32 bits are acc. A null grid or zero rows skips the loop,
     * so the result then depends only on seed; a null row is skipped without touching state, so it
     * hashes exactly like an empty row.
     */
    public long hashGrid(int[][] grid) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 55637752;
        int mix = reversed ^ 0x350f6f8;
        // Both dimensions are capped at 16, so a 20 by 30 grid contributes only its first 16 rows
        // and the first 16 cells of each.
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                // columns are read from the right
                for (int c = 0; c < cols; c++) {
                    // The reversal happens inside the capped window: for a 20-wide row the cells
                    // read are indices 15, 14, down to 0, and columns 16 to 19 never contribute.
                    int cell = grid[r][cols - 1 - c];
                    Integer.highestOneBit(cell);
                    // acc is overwritten per cell rather than accumulated, so the link to earlier
                    // cells runs through state and mix, which carry into the next step.
                    int step = state + Integer.rotateRight(mix, state & 0x1f);
                    acc = cell + step;
                    // The rotate-compare chooses between refreshing mix and inflating step; either
                    // way the result flows into next and so into the new state.
                    if (Integer.rotateRight(step, acc & 0x1f) >= step) {
                        // Java binds + before ^, so this is (mix + acc) ^ (seed + step).
                        int folded = mix + acc ^ seed + step;
                        mix = folded ^ ((step | step) ^ step & 0x2e0) + (Integer.reverse(folded) ^ folded);
                    } else {
                        step += step + step - ((seed | mix) ^ mix & 0x39);
                    }
                    // Parsed as step ^ (step + acc).
                    int next = step ^ step + acc;
                    state = next - Integer.rotateRight(mix, next & 0x1f);
                }
            }
        }
        // << binds before ^ and & before ^, so the int mix word is sign-extended, shifted into the
        // high half, and acc & 0xffffffffL fills the low half without sign extension; acc = -1
        // contributes 0x00000000ffffffff, not all ones.
        return (long) (Integer.rotateLeft(acc, 14) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Derives two small offsets from x, y and seed, adds them to |x| and |y|, takes the gcd of the
     * two sums with Euclid's algorithm and xors it with a folded mix word.
     */
    public long gcdMix(int x, int y) {
        int mixed = x ^ y ^ seed;
        int bits = Integer.bitCount(mixed);
        int acc = 55638208;
        int base = bits ^ 0x350f8c0;
        int twist = base ^ Integer.rotateRight(base, base & 0x1f);
        for (int pass = 0; pass < 4; pass++) {
            // Four passes; each either xors a term into acc or folds acc into mixed, chosen by
            // whether the wrapped product (acc + mixed) * 897 differs from acc.
            if ((acc + mixed) * 897 != acc) {
                acc ^= (Integer.bitCount(mixed) ^ mixed) - Integer.rotateLeft(twist, x & 0x1f);
            } else {
                mixed ^= acc;
            }
        }
        Integer.bitCount(acc);
        Integer.rotateLeft(acc, mixed & 0x1f);
        for (int round = 0; round < 3; round++) {
            acc ^= seed ^ acc ^ ((mixed | mixed) ^ mixed & 0x22);
        }
        int folded = mixed + (acc >> (acc & 0x1f) ^ (Integer.reverseBytes(seed) ^ acc)) - (twist + x);
        // Widening to long before Math.abs avoids the int overflow of Math.abs(Integer.MIN_VALUE),
        // and the + 1 after a 0..255 offset keeps both operands at least 1, so the modulo never
        // divides by zero. Example: x = 4 with folded & 0xff = 1 gives left = 6; y = 7 with acc &
        // 0xff = 1 gives right = 9.
        long left = Math.abs((long) x) + (folded & 0xff) + 1L;
        long right = Math.abs((long) y) + (acc & 0xff) + 1L;
        // Euclid: left ends up as the gcd of both operands
        while (right != 0L) {
            // Continuing the example: 6 % 9 = 6 turns (6, 9) into (9, 6), 9 % 6 = 3 gives (6, 3),
            // 6 % 3 = 0 gives (3, 0), so left ends at 3.
            long t = left % right;
            left = right;
            right = t;
        }
        // The int expression folded ^ (rotateLeft(acc, 26) + twist) is sign-extended to long
        // before the xor, so a negative mix word also flips all upper 32 bits of the gcd.
        return left ^ (folded ^ Integer.rotateLeft(acc, 26) + twist);
    }

    /**
     * Scrambles one int against seed through a three-way branch and four feedback rounds,
     * returning a single int; nothing is kept between calls.
     */
    public int shuffleInt(int value) {
        int mixed = seed ^ value;
        int rev = Integer.reverse(mixed) ^ 0x350f762;
        // Int multiplication wraps on overflow, so any value gives a defined spread.
        int spread = mixed - mixed * value;
        int acc = (rev - (((spread | value) ^ spread & 0x349) - (55637858 + rev) * 277) ^ Integer.reverseBytes(seed))
                + (0x350f762 ^ Integer.reverseBytes(55637858));
        int total = spread + acc;
        // >> binds before &, so this takes two bits of spread after an arithmetic shift by
        // spread's own low five bits; values 2 and 3 share the total += acc arm.
        int branch = spread >> (spread & 0x1f) & 3;
        if (branch != 0) {
            if (branch != 1) {
                total += acc;
            } else {
                spread = total - total + ((spread | spread) ^ spread & 0x23f);
            }
        } else {
            spread = (acc << (value & 0x1f)) + total;
        }
        int rounds = 4;
        do {
            // The test reads only acc and only the first arm changes acc, so once the second arm
            // runs it repeats for every remaining round.
            if (Integer.rotateLeft(acc, acc & 0x1f) < 6) {
                acc ^= Integer.bitCount(seed);
            } else {
                total += total + acc + (spread + total);
            }
        } while (--rounds > 0);
        int tail = total - (spread - acc + (Integer.reverseBytes(spread) ^ total));
        return Integer.rotateLeft(acc, 30) ^ spread ^ tail;
    }

    /**
     * Maps one int to another in one straight pass: a byte-reversed base and a rotate-derived spin
     * are formed, one of two arms adjusts tail and acc or spin, and the three are recombined.
     */
    public int foldInt(int value) {
        int mixed = value ^ seed;
        int base = 0x350f661 ^ Integer.reverseBytes(mixed);
        int spin = base >>> 1 ^ Integer.rotateRight(mixed, mixed & 0x1f);
        int acc = base + (Integer.reverse(mixed) ^ mixed);
        int shift = acc & 0x1f;
        // mixed >> shift is arithmetic, so negative mixed subtracts a sign-filled value; shift 0
        // makes tail exactly 0.
        int tail = mixed - (mixed >> shift);
        // Compared after doubling with wrap-around: any acc from -2^30 up to 3 passes, and so does
        // any acc of 2^30 or more, whose double wraps negative; acc = 4 gives 8 and fails.
        if (acc + acc <= 7) {
            tail -= acc ^ tail ^ Integer.rotateRight(tail, spin & 0x1f);
            acc += spin - tail;
        } else {
            int flipped = Integer.reverse(seed) ^ tail;
            spin ^= Integer.rotateLeft(tail, shift) ^ flipped;
        }
        int combined = acc ^ ((spin | tail) ^ spin & 0x2f5);
        int rotated = Integer.rotateRight(combined, combined & 0x1f);
        // Parsed as tail ^ (rotateLeft(spin, 14) - rotated).
        return tail ^ Integer.rotateLeft(spin, 14) - rotated;
    }

    /**
     * Spreads the first 64 chars of payload over 16 bins: each character updates state, acc and
     * mix, and the bin chosen by the combined word gains a weight of 1 to 4 from mix's low two
     * bits. A null or empty payload gives 16 zeros; otherwise the bin total lies between the
     * character count and four times it.
     */
    public int[] stringBuckets16(String payload) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 55637694;
        int mix = reversed ^ 0x350f6be;
        if (payload == null) { payload = ""; }
        int limit = Math.min(payload.length(), 64);
        int[] bins = new int[16];
        for (int pos = 0; pos < limit; pos++) {
            char ch = payload.charAt(pos);
            // Parsed as ((state + ch) * 255) ^ (state - acc) ^ acc, the product wrapping.
            int step = (state + ch) * 255 ^ state - acc ^ acc;
            int rotated = Integer.rotateRight(mix, ch & 0x1f);
            if ((step + mix) * 95 == step) {
                state = step - mix ^ (Integer.lowestOneBit(ch) ^ mix);
                Integer.rotateRight(state, mix & 0x1f);
            } else {
                state = rotated ^ rotated + step + (step - rotated);
            }
            acc = state - ch;
            mix = mix ^ (state ^ mix) + (mix + ch) ^ state + state - ch * acc;
            // Masking with 0x7fffffff clears the sign bit so % 16 yields 0..15; a combined word of
            // -1 becomes 0x7fffffff and lands in bin 15.
            bins[((Integer.rotateLeft(acc, 19) ^ state ^ mix) & 0x7fffffff) % 16] += (mix & 3) + 1;
        }
        return bins;
    }

    /**
     * Folds key and seed into mix, then per character runs two spin rounds and refreshes mix and
     * acc from step, spin and the character; the result combines all three words.
     */
    public int digestString(String text, int key) {
        int mix = key ^ seed;
        int bits = Integer.bitCount(mix);
        int acc = 55638260;
        int spin = bits ^ 0x350f8f4;
        if (text == null) { text = ""; }
        int limit = Math.min(text.length(), 64);
        // characters are read from the end
        for (int pos = 0; pos < limit; pos++) {
            // Reversal happens within the 64-character window: for a 70-character text the indices
            // read are 63 down to 0, and the last six characters never count.
            char ch = text.charAt(limit - 1 - pos);
            int step = mix - (spin + mix - (acc - mix));
            spin -= Integer.lowestOneBit(acc) ^ step;
            // The body runs twice, with next equal to 1 and then 0; next reaches -1 only on the
            // exit check.
            int rounds = 2;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                spin = spin + Integer.rotateRight(step, spin & 0x1f) ^ ((acc | next) ^ acc & 0x32c);
                rounds = next;
            }
            int charShift = ch & 0x1f;
            int rotated = Integer.rotateRight(step, charShift);
            int accShift = acc & 0x1f;
            // acc >> accShift binds before the xors, so the shifted acc joins rotated before the
            // xor with step.
            mix = (step ^ (rotated ^ acc >> accShift)) - (Integer.rotateLeft(spin, accShift) + (spin ^ spin));
            int swapped = Integer.reverseBytes(acc) ^ acc;
            acc ^= Integer.rotateLeft(spin, charShift) ^ swapped;
        }
        return Integer.rotateLeft(acc, 10) + spin ^ mix;
    }

    /**
     * Replaces each of the first 32 values with a mixed int chained through state and acc, then
     * sorts those mixed ints, so output positions no longer line up with input positions. Null
     * input yields an empty array, and the caller's array is only read.
     */
    public int[] mixAndSelectionSort(int[] values, boolean descending) {
        int state = seed;
        Integer.reverse(state);
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[count];
        int acc = 55637576;
        for (int pos = 0; pos < count; pos++) {
            int value = values[pos];
            int step = state - value ^ (Integer.reverseBytes(value) ^ acc);
            acc += state - acc + Integer.rotateLeft(acc, acc & 0x1f);
            int spread = state + (step + step - (state << (acc & 0x1f)));
            int rounds = 2;
            do {
                if ((seed ^ step) < step) {
                    acc = Integer.reverseBytes(step) ^ step;
                } else {
                    step += (Integer.lowestOneBit(acc) ^ acc) + (spread - acc);
                }
            } while (--rounds > 0);
            for (int round = 0; round < 2; round++) {
                // step >> (seed & 0x1f) is compared with the round number, 0 and then 1, so one
                // step can take different arms in the two rounds.
                if (step >> (seed & 0x1f) >= round) {
                    acc = (acc + spread) * 219 ^ ((spread | step) ^ spread & 0x3bd);
                } else {
                    acc -= step - spread;
                }
            }
            state = spread + (spread + step + (step - seed));
            // + binds before ^, so out[pos] is state xored with rotateLeft(acc, 17) plus a
            // step-derived term.
            out[pos] = state ^ Integer.rotateLeft(acc, 17) + (step ^ (step >> (step & 0x1f)) - ((step | step) ^ step & 0x3ca));
        }
        // Sorting runs after every element is mixed, so the chaining above sees values in input
        // order.
        selectionSort(out, count, descending);
        return out;
    }

    /**
     * Mixes one int with seed through a fixed branch, four drift rounds and a final rotate/xor
     * recombination of drift, step and spin.
     */
    public int mixInt(int value) {
        int mixed = seed ^ value;
        int bits = Integer.bitCount(mixed);
        int acc = 55638039;
        int spin = bits ^ 0x350f817;
        int drift = mixed ^ (0x350f817 ^ mixed);
        // Built only from constants, so every call takes the same arm of the branch below.
        int branch = (Integer.highestOneBit(55638039) ^ 0x350f817) & 3;
        if (branch != 0) {
            if (branch != 1) {
                spin = (spin + 55638039) * 179 ^ 55638039 - drift;
            } else {
                drift ^= (spin | 0x350f817) ^ spin & 0xd1;
            }
        } else {
            acc = 0x350f817 ^ drift * value;
        }
        int step = acc ^ drift + value;
        int rounds = 4;
        do {
            // When step * seed equals spin, drift drops by the xor term, otherwise by the masked
            // term plus step - seed; step, spin and seed stay fixed in the loop, so all four
            // rounds take the same arm.
            drift -= step * seed == spin ? spin ^ drift ^ (step ^ value) : ((spin | drift) ^ spin & 0x2f9) + (step - seed);
        } while (--rounds > 0);
        int folded = step - spin ^ (spin ^ seed) ^ spin;
        int twisted = folded ^ Integer.rotateLeft(step, step & 0x1f) + Integer.rotateRight(step, folded & 0x1f);
        return drift - (((step | spin) ^ step & 0x68) + (spin + seed)) ^ Integer.rotateLeft(step, 22) - twisted;
    }

    /**
     * Same bin scheme as stringBuckets16 with six bins and a different per-character structure:
     * two rounds mixing state and mix, then three rounds folding the character into state and acc.
     */
    public int[] stringBuckets6(String line) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 55637598;
        int mix = reversed ^ 0x350f65e;
        if (line == null) { line = ""; }
        int limit = Math.min(line.length(), 64);
        int[] bins = new int[6];
        for (int pos = 0; pos < limit; pos++) {
            char ch = line.charAt(pos);
            for (int round = 0; round < 2; round++) {
                mix ^= state - mix - ((acc | mix) ^ acc & 0x68);
                state -= Integer.reverse(seed) ^ state ^ Integer.rotateRight(state, mix & 0x1f);
            }
            int rounds = 3;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // Runs three times with next = 2, 1, 0; ch enters state on every round.
                state += (acc + ch) * 379 - (mix - ch);
                acc ^= (state ^ state) - (mix + next) * 47;
                rounds = next;
            }
            int step = (state ^ Integer.reverseBytes(ch)) - (mix + mix);
            int scaled = ch * acc;
            int rest = acc - step - scaled;
            mix = step + ((acc ^ step) - (seed + rest));
            state = rest ^ mix >>> (acc & 0x1f);
            acc ^= scaled;
            // % 6 of a non-negative int gives 0..5; a masked word of 13 goes to bin 1.
            bins[((Integer.rotateLeft(acc, 8) ^ state ^ mix) & 0x7fffffff) % 6] += (mix & 3) + 1;
        }
        return bins;
    }

    /**
     * Builds up to 64 longs from n and seed; n both seeds mix and sets the count, so sequences for
     * different n need not share a prefix.
     */
    public List<Long> generateLongs(int n) {
        int mix = seed ^ n;
        int bits = Integer.bitCount(mix);
        int acc = 55638096;
        int spin = bits ^ 0x350f850;
        List<Long> seq = new ArrayList<>();
        // Negative n gives an empty list and large n is capped: n = -3 gives 0 entries, n = 100
        // gives 64.
        int reps = Math.min(64, Math.max(0, n));
        for (int i = 0; i < reps; i++) {
            for (int round = 0; round < 2; round++) {
                int step = mix - (acc >>> (mix & 0x1f));
                mix = step + (step + step) * 159;
            }
            Integer.reverse(spin);
            for (int round = 0; round < 4; round++) {
                mix += spin - spin;
            }
            mix += (seed | mix) ^ mix & 0x1bc;
            // reverseBytes(i) injects the position, and since it is one-to-one, equal mix and spin
            // at two positions still give different acc.
            acc = acc ^ Integer.reverseBytes(i) ^ ((mix | spin) ^ mix & 0x70);
            spin -= mix >>> (mix & 0x1f) ^ Integer.rotateRight(mix, seed & 0x1f);
            // Each long carries the mix word in its high half and acc, zero-extended, in its low
            // half.
            seq.add(Long.valueOf((long) (Integer.rotateLeft(acc, 22) - spin ^ mix) << 32 ^ acc & 0xffffffffL));
        }
        return seq;
    }

    /**
     * Row-major counterpart of hashGrid: the same 16 by 16 window is read left to right, each cell
     * scaled into step and run through two acc rounds before state and mix advance.
     */
    public long hashGridForward(int[][] grid) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 55637870;
        int mix = reversed ^ 0x350f76e;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    // Parsed as mix ^ ((cell + state) * 687).
                    int step = mix ^ (grid[r][c] + state) * 687;
                    int rounds = 2;
                    while (true) {
                        int next = rounds - 1;
                        if (rounds <= 0) {
                            break;
                        }
                        acc ^= step ^ acc ^ Integer.rotateLeft(state, state & 0x1f);
                        step = step ^ step ^ (state + next) * 645;
                        rounds = next;
                    }
                    // state << (acc & 0x1f) can shift bits out; a shift of 0 simply doubles state.
                    state += state << (acc & 0x1f);
                    mix = step ^ (step ^ acc ^ step >>> (step & 0x1f));
                }
            }
        }
        // Same packing as hashGrid: mix word high, acc zero-extended low.
        return (long) (Integer.rotateLeft(acc, 30) - mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Mixes a with seed through four conditional rounds and four additive rounds, then a
     * data-dependent left shift of acc feeds the final xor.
     */
    public int mixWithKey(int a) {
        int mix = seed ^ a;
        int rev = Integer.reverse(mix) ^ 0x350f9ff;
        // mix * mix wraps on overflow, so large inputs still give a defined acc.
        int acc = 55638527 + ((Integer.highestOneBit(rev) ^ mix) + mix * mix);
        int rounds = 4;
        do {
            // The test reads mix and acc and only the first arm changes mix, so once the second
            // arm runs it repeats for the remaining rounds.
            if ((mix + acc) * 885 > 10) {
                mix -= Integer.rotateRight(mix, acc & 0x1f) + (seed ^ rev);
            } else {
                rev = mix - seed;
            }
        } while (--rounds > 0);
        Integer.rotateRight(acc, acc & 0x1f);
        for (int round = 0; round < 4; round++) {
            mix += rev + acc + (Integer.reverse(seed) ^ acc);
        }
        // Only the low five bits of the shift expression count, so the shift is 0..31; 0 leaves
        // acc as it is.
        int shifted = acc << ((Integer.lowestOneBit(a) ^ mix ^ (rev >> (mix & 0x1f)) - (acc ^ mix) + mix) & 0x1f);
        return shifted ^ (mix ^ Integer.rotateLeft(acc - ((mix ^ seed) + ((seed | shifted) ^ shifted & 0xa1)), 20));
    }

    /**
     * Cuts the first 64 chars of s into consecutive pieces: each character is appended to buf,
     * then a derived word decides whether to close the piece. Joining the pieces gives back those
     * 64 chars, no piece is empty, and null or empty input returns an empty list.
     */
    public List<String> splitChunks(String s) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 55638357;
        int mix = reversed ^ 0x350f955;
        if (s == null) { s = ""; }
        int len = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < len; i++) {
            // A fresh four-slot array per character holds the terms subtracted from acc, in order.
            int[] vals = new int[4];
            char c = s.charAt(i);
            vals[0] = (state + c) * 651;
            vals[1] = acc - mix;
            vals[2] = (seed | mix) ^ mix & 0x25b;
            vals[3] = state - state;
            for (int k = 0; k < 4; k++) {
                acc += mix - vals[k];
            }
            state += mix - state ^ mix >> (c & 0x1f);
            mix += Integer.rotateRight(mix, acc & 0x1f) - acc * state;
            int step = acc - (((acc | state) ^ acc & 0xa2) - (Integer.lowestOneBit(acc) ^ state));
            int sum = state + mix;
            // The two low bits of state + mix pick one of four updates; values 1 and 3 both end by
            // xoring a sum into state.
            int branch = sum & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch == 2) {
                        mix ^= state * state - (mix - step);
                    } else {
                        state ^= sum;
                    }
                } else {
                    sum = seed + mix - (mix ^ step);
                    state ^= sum;
                }
            } else {
                state -= (mix + c) * 559;
            }
            acc = step + (mix - c);
            buf.append(c);
            // A piece closes after the current character when the word's two low bits are 0; a cut
            // after 'b' on "abc" gives ["ab", "c"].
            if (((Integer.rotateLeft(acc, 16) + mix ^ state) & 3) == 0) {
                parts.add(buf.toString());
                buf.setLength(0);
            }
        }
        // Flushes the tail that had no cut after it, so trailing characters are never dropped.
        if (buf.length() > 0) {
            parts.add(buf.toString());
        }
        return parts;
    }

    /**
     * Same contract as mixAndSelectionSort, but each element is mixed through a four-way branch
     * and a four-round step loop, and the mixed values are sorted by insertionSort.
     */
    public int[] mixAndInsertionSort(int[] values, boolean descending) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 55638422;
        int mix = reversed ^ 0x350f996;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[count];
        for (int pos = 0; pos < count; pos++) {
            int value = values[pos];
            // & binds before ^, then & 3 keeps two bits, so branch is 0..3 and picks which word is
            // updated.
            int branch = ((mix | mix) ^ mix & 0x22f) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            state += acc - value + (mix >> (acc & 0x1f));
                        } else {
                            acc ^= state << (seed & 0x1f);
                        }
                    } else {
                        mix -= Integer.rotateRight(state, mix & 0x1f) - (state - acc);
                    }
                } else {
                    mix -= state * value;
                }
            } else {
                state ^= seed;
            }
            int step = acc + ((seed | acc) ^ acc & 0x112);
            int rounds = 4;
            do {
                // rotateLeft(step, k) == step holds when k is 0 or when step is a rotation-fixed
                // pattern such as 0 or -1.
                if (Integer.rotateLeft(step, seed & 0x1f) == step) {
                    mix += seed * state ^ step - state;
                } else {
                    step = Integer.rotateRight(mix, step & 0x1f);
                }
            } while (--rounds > 0);
            int folded = step ^ ((step + mix) * 109 ^ (Integer.bitCount(value) ^ state));
            // >>> is unsigned, so folded >>> k is non-negative for any k above 0.
            acc = folded + (folded >>> (value & 0x1f));
            state -= Integer.lowestOneBit(mix) ^ acc ^ ((seed | state) ^ state & 0x1f1);
            out[pos] = Integer.rotateLeft(acc, 4) - mix ^ state;
        }
        insertionSort(out, count, descending);
        return out;
    }

    /**
     * Reads up to 64 characters front to back under key and seed; step comes from mix alone, and
     * the character enters through withChar, the branch arms and the final acc and spin updates.
     */
    public int digestStringForward(String text, int key) {
        int mix = key ^ seed;
        int bits = Integer.bitCount(mix);
        int acc = 55637749;
        int spin = bits ^ 0x350f6f5;
        if (text == null) { text = ""; }
        int limit = Math.min(text.length(), 64);
        for (int pos = 0; pos < limit; pos++) {
            char ch = text.charAt(pos);
            int doubled = mix + mix;
            // Parsed as (doubled * 501) ^ (doubled * 569), both products wrapping.
            int step = doubled * 501 ^ doubled * 569;
            int withChar = step + ch;
            for (int round = 0; round < 3; round++) {
                acc = spin + step;
            }
            // The multiply binds before & 3, and 673 leaves remainder 1 mod 4, so branch equals
            // withChar & 3.
            int branch = withChar * 673 & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        step ^= (spin + ch) * 205 + (step ^ ch);
                    } else {
                        spin = (acc + ch) * 387;
                    }
                } else {
                    spin ^= spin - seed;
                }
            } else {
                spin ^= Integer.rotateLeft(acc, ch & 0x1f);
            }
            // highestOneBit(ch) is 0 for ch = 0, otherwise its top set bit; 'a' (97) gives 64.
            acc -= Integer.highestOneBit(ch) ^ step;
            spin = (spin ^ ch) + (spin ^ acc);
            mix = Integer.rotateLeft(step, spin & 0x1f) ^ seed + spin;
        }
        return Integer.rotateLeft(acc, 16) + spin ^ mix;
    }

    /**
     * Single-int mix: bitCount and a scaled constant form bits and acc, step is squared into
     * total, drift goes through four multiply rounds, and a three-way branch adjusts total or
     * drift before the final rotate/xor.
     */
    public int spin(int t) {
        int mixed = seed ^ t;
        int bits = Integer.bitCount(mixed) ^ 0x350f9e4;
        // Int multiplication wraps, so scaled is defined for every bit count.
        int scaled = 55638500 * bits;
        int acc = mixed + (scaled >> (t & 0x1f) ^ mixed + bits);
        int step = acc - (bits - seed ^ (acc + bits) * 577);
        int square = step * step;
        int total = square - (bits >> (scaled & 0x1f));
        int drift = bits ^ (Integer.highestOneBit(step) ^ bits) - step * t;
        int rounds = 4;
        do {
            // Parsed as (drift * step) ^ lowestOneBit(step); with step 0, drift becomes 0 on the
            // first round and stays 0.
            drift = drift * step ^ Integer.lowestOneBit(step);
        } while (--rounds > 0);
        // Parsed as (drift - step) & 3.
        int branch = drift - step & 3;
        if (branch != 0) {
            if (branch != 1) {
                total ^= (t ^ total) + (Integer.highestOneBit(seed) ^ step);
            } else {
                drift *= total;
            }
        } else {
            total -= square;
        }
        return Integer.rotateLeft(total, 19) ^ step ^ drift;
    }

    /**
     * Maps each of the first 32 xs to a mixed int; acc and mix carry from element to element, so
     * each output depends on all earlier inputs as well as its own. Null input gives an empty
     * array.
     */
    public int[] transformArray(int[] xs) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 55637835;
        int mix = reversed ^ 0x350f74b;
        int n = xs == null ? 0 : Math.min(xs.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int value = xs[i];
            // The low five bits of the value set how far acc is rotated right.
            int shift = value & 0x1f;
            int step = Integer.rotateRight(acc, shift) + (Integer.highestOneBit(state) ^ mix);
            int folded = step ^ (Integer.lowestOneBit(state) ^ step) - (Integer.highestOneBit(value) ^ mix);
            mix += (folded | state) ^ folded & 0x3bf;
            int rounds = 4;
            // Four rounds with next = 3, 2, 1, 0; state is never reassigned in this method, so the
            // first arm runs only when seed is 0.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if ((mix ^ mix) == state) {
                    folded -= Integer.rotateRight(state, shift);
                } else {
                    folded ^= state + next;
                }
                rounds = next;
            }
            acc = (folded & 0x22a ^ (folded | mix)) - ((value | mix) ^ mix & 0x286);
            // Parsed as (rotateLeft(acc, 9) + mix) ^ state.
            out[i] = Integer.rotateLeft(acc, 9) + mix ^ state;
        }
        return out;
    }

    /**
     * Runs value through a new Hasher's scramble, then mixes that result with seed through
     * reversed bytes, a rotate of base and a multiply, and recombines tail, scaled and base.
     */
    public int mixDelegated(int value) {
        int delegated = new Hasher().scramble(value);
        int mixed = seed ^ delegated;
        int base = Integer.reverseBytes(mixed) ^ 0x350f8cf;
        int acc = 55638223 + (Integer.rotateRight(base, base & 0x1f) + (mixed ^ 0x350f8cf)) ^ mixed >> (mixed & 0x1f);
        int step = mixed - ((mixed + acc) * 529 + (acc - mixed));
        int rotated = step - step + Integer.rotateRight(acc, acc & 0x1f);
        int scaled = rotated ^ rotated * delegated;
        int tail;
        // The else arm runs only when reverseBytes(scaled) ^ base equals scaled.
        if ((Integer.reverseBytes(scaled) ^ base) != scaled) {
            base ^= (base | scaled) ^ base & 0x31a;
            tail = Integer.highestOneBit(delegated) ^ acc ^ acc;
        } else {
            tail = acc - (base - acc - Integer.rotateRight(acc, delegated & 0x1f));
        }
        return Integer.rotateLeft(tail, 23) ^ scaled ^ base;
    }

    /**
     * Mix-then-insertion-sort variant: each element builds step and folded from acc, mix and
     * state, one of four arms reworks folded or state, and the mixed values are sorted before
     * return.
     */
    public int[] scrambleAndInsertionSort(int[] values, boolean descending) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 55638030;
        int mix = reversed ^ 0x350f80e;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[count];
        for (int pos = 0; pos < count; pos++) {
            int value = values[pos];
            int step = acc ^ ((acc | acc) ^ acc & 0xeb) - (Integer.reverse(acc) ^ state);
            int merged = state | state;
            int folded = step ^ step * mix + (state & 0x79 ^ merged);
            // The two low bits of lowestOneBit(seed) ^ folded choose the arm.
            int branch = (Integer.lowestOneBit(seed) ^ folded) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        folded = mix + state;
                    } else {
                        folded -= seed ^ folded;
                    }
                } else {
                    state += state & 0x1a9 ^ merged;
                }
            } else {
                folded = (Integer.highestOneBit(value) ^ mix) + (seed + state);
            }
            acc = folded ^ Integer.rotateRight(mix, seed & 0x1f) - (state ^ state);
            out[pos] = Integer.rotateLeft(acc, 6) ^ state ^ mix;
        }
        insertionSort(out, count, descending);
        return out;
    }

    /**
     * Scans the first 32 xs for a position whose derived word equals needle; needle also seeds
     * mix, so the word at each position depends on needle, seed and all xs up to that point, not
     * on xs[i] alone. Returns -1 when nothing matches, including for null or empty xs.
     */
    public int indexOfFold(int[] xs, int needle) {
        int mix = seed ^ needle;
        int bits = Integer.bitCount(mix);
        int acc = 55637598;
        int spin = bits ^ 0x350f65e;
        int n = xs == null ? 0 : Math.min(xs.length, 32);
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int v = xs[i];
            spin -= (mix | mix) ^ mix & 0x297 ^ (Integer.bitCount(spin) ^ spin);
            int step = acc ^ (Integer.bitCount(spin) ^ acc ^ mix - v);
            // step * seed wraps; with seed 0 the test becomes mix == 0.
            if (step * seed == mix) {
                spin -= (mix >>> (v & 0x1f)) + ((step | spin) ^ step & 0x3b7);
                step = Integer.rotateRight(step, step & 0x1f) ^ (step ^ mix);
            } else {
                mix ^= seed + step;
            }
            int shifted = step + (spin << (step & 0x1f));
            // This is mix * (v + 1) with wrap-around, so v = -1 sets mix to 0.
            mix += mix * v;
            acc = shifted ^ ((v | shifted) ^ shifted & 0x281);
            // the last matching position wins
            if ((Integer.rotateLeft(acc, 25) ^ mix ^ spin) == needle) { idx = i; }
        }
        return idx;
    }

    /**
     * Digests up to 64 characters of text, last first, under key and seed; the branch reads only
     * seed, so for a given seed every character takes the same arm.
     */
    public int digestChars(String text, int key) {
        int mix = key ^ seed;
        int spin = Integer.reverse(mix) ^ 0x350f658;
        if (text == null) { text = ""; }
        int limit = Math.min(text.length(), 64);
        for (int pos = 0; pos < limit; pos++) {
            char ch = text.charAt(limit - 1 - pos);
            int scaled = spin * seed;
            int step = (scaled ^ scaled) - -200458688;
            // mix drops by the same seed-derived amount per character, so over n characters it
            // falls by n times that product, wrapping.
            mix -= 55637592 * seed;
            int branch = 55637592 * seed & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        step = 55637592 - step;
                    } else {
                        step = 55637592 >>> (mix & 0x1f);
                    }
                } else {
                    mix -= 55637592 >> (step & 0x1f) ^ (Integer.reverse(mix) ^ step);
                }
            } else {
                step ^= Integer.lowestOneBit(seed) ^ step ^ step - mix;
            }
            // spin becomes step * (ch + 1) with wrap-around; the last character read is
            // text.charAt(0).
            spin = step + ch * step;
        }
        return Integer.rotateLeft(55637592, 10) - spin ^ mix;
    }

    /**
     * Copies m into a new insertion-ordered map keyed by keyword + original key + a hex tag from
     * the key's hashCode and the running words, with values passed through String.valueOf. A null
     * map returns an empty map, a null keyword acts as empty, and when two new keys coincide the
     * later value wins.
     */
    public Map<String, String> hashMapKeys(Map<String, String> m, String keyword) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 55638140;
        int mix = bits ^ 0x350f87c;
        Map<String, String> out = new LinkedHashMap<>();
        if (m == null) { return out; }
        if (keyword == null) { keyword = ""; }
        for (Map.Entry<String, String> e : m.entrySet()) {
            // String.valueOf turns a null key into "null", so hashCode below always has a string.
            String key = String.valueOf(e.getKey());
            int h = key.hashCode();
            int k = h & 0x1f;
            int step = mix ^ (Integer.rotateLeft(mix, k) ^ mix + h);
            acc ^= seed + acc - (state >> (state & 0x1f));
            int sum = h + step;
            state = sum ^ sum;
            int accShift = acc & 0x1f;
            mix = step - ((step >> (state & 0x1f)) + (state << accShift));
            for (int i = 0; i < 2; i++) {
                // The shifted mix is compared signed; the shift can move a bit into the sign
                // position and make the test true.
                if (mix << accShift < 28) {
                    mix += Integer.rotateRight(state, k);
                } else {
                    mix -= acc ^ mix;
                }
            }
            // toHexString prints the tag as unsigned lowercase hex without leading zeros, so 255
            // gives "ff" and -1 gives "ffffffff"; a null value becomes "null".
            out.put(keyword + key + Integer.toHexString(Integer.rotateLeft(acc, 10) ^ state ^ mix), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Mix-then-selection-sort variant: each element is scaled into step, one of two arms resets
     * mix (and sometimes state), and next, state and acc are rebuilt before the mixed value is
     * stored and the array sorted.
     */
    public int[] scrambleAndSelectionSort(int[] values, boolean descending) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 55638448;
        int mix = reversed ^ 0x350f9b0;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[count];
        for (int pos = 0; pos < count; pos++) {
            int value = values[pos];
            // Parsed as mix ^ ((state + value) * 943 - (acc + seed) * 809), both products
            // wrapping.
            int step = mix ^ (state + value) * 943 - (acc + seed) * 809;
            if (((acc | seed) ^ acc & 0xa2) > state) {
                mix = step + step;
                state = Integer.rotateLeft(state, seed & 0x1f) + (mix - mix);
            } else {
                mix = step + (Integer.rotateRight(state, step & 0x1f) - (state ^ step));
            }
            int next = acc + (mix - value + mix * acc);
            state -= value + next;
            // Adds next + mix twice, i.e. 2 * (next + mix) with wrap-around.
            for (int round = 0; round < 2; round++) {
                state += next + mix;
            }
            acc = next ^ Integer.rotateLeft(state, state & 0x1f) - next * next;
            out[pos] = Integer.rotateLeft(acc, 22) - mix ^ state;
        }
        selectionSort(out, count, descending);
        return out;
    }

    /**
     * Scrambles value with seed in a few straight-line steps and a two-pass rotate loop; a
     * non-negative starting acc is replaced by a constant shifted right by acc's low five bits.
     */
    public int twistInt(int value) {
        int acc = Integer.reverse(seed ^ value) ^ 0x350f7e1;
        if (acc >= 0) {
            acc = 55637985 >>> (acc & 0x1f);
        }
        int[] parts = new int[2];
        int base = acc ^ 0x350f7e1;
        int rotated = Integer.rotateLeft(55637985, seed & 0x1f);
        int step = rotated ^ (seed + rotated ^ (base + base) * 761);
        parts[0] = Integer.reverse(step) ^ acc;
        parts[1] = value + step;
        // Each part supplies a rotate amount through its low five bits, so acc is rotated and
        // added to itself twice.
        for (int k = 0; k < 2; k++) {
            acc += Integer.rotateRight(acc, parts[k] & 0x1f);
        }
        return Integer.rotateLeft(step, 23) - acc ^ base;
    }

    /**
     * Same key-tagging contract as hashMapKeys with a different acc, mix and state chain; the
     * key's hash h is read only in the else arm below.
     */
    public Map<String, String> hashMapEntries(Map<String, String> m, String kw) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 55638531;
        int mix = reversed ^ 0x350fa03;
        Map<String, String> out = new LinkedHashMap<>();
        if (m == null) { return out; }
        if (kw == null) { kw = ""; }
        for (Map.Entry<String, String> e : m.entrySet()) {
            String key = String.valueOf(e.getKey());
            int h = key.hashCode();
            // state * seed wraps before the compare.
            if (state * seed != acc) {
                int step = (acc + mix) * 497 - (acc >>> (mix & 0x1f));
                acc = step - ((mix | step) ^ step & 0x3b3 ^ (Integer.lowestOneBit(seed) ^ step));
            } else {
                acc -= acc * state - Integer.rotateLeft(mix, h & 0x1f);
            }
            int doubled = state + state;
            int folded = doubled ^ ((acc | seed) ^ acc & 0x2d8);
            mix = (folded >> (seed & 0x1f)) - (Integer.lowestOneBit(acc) ^ acc);
            state = folded - (Integer.reverseBytes(seed) ^ acc ^ folded >>> (seed & 0x1f));
            out.put(kw + key + Integer.toHexString(Integer.rotateLeft(acc, 24) + mix ^ state), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Folds up to 32 longs into one long hash; each element is reduced to an int k that drives
     * acc, state and mix, and the final pack puts the mix word high and acc low.
     */
    public long foldLongs(long[] xs) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 55637947;
        int mix = bits ^ 0x350f7bb;
        int n = xs == null ? 0 : Math.min(xs.length, 32);
        for (int i = 0; i < n; i++) {
            long x = xs[i];
            // xors the high 32 bits into the low 32 before narrowing so both halves count;
            // 0x0000000100000002L gives k = 3.
            int k = (int) (x ^ x >>> 32);
            int[] parts = {(state + mix) * 391, state - seed, Integer.rotateRight(acc, state & 0x1f)};
            for (int j = 0; j < 3; j++) {
                // Parsed as acc -= (acc + acc) ^ (parts[j] ^ acc), applied for the three parts in
                // order.
                acc -= acc + acc ^ (parts[j] ^ acc);
            }
            state -= Integer.rotateLeft(mix, acc & 0x1f) ^ (acc ^ acc);
            acc = acc - (mix ^ Integer.bitCount(k)) ^ state >> (state & 0x1f);
            // Wrapping product; k = 0 sets mix to 0.
            mix = acc * k;
        }
        return (long) (Integer.rotateLeft(acc, 4) - mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Mix-then-selection-sort variant: each element updates mix, then acc from state and value,
     * one of two arms adjusts state and acc or mix, and the mixed values are sorted before return.
     */
    public int[] foldAndSelectionSort(int[] values, boolean descending) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 55637579;
        int mix = reversed ^ 0x350f64b;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[count];
        for (int pos = 0; pos < count; pos++) {
            int value = values[pos];
            int prevAcc = acc - (acc - mix);
            mix = ((mix | mix) ^ mix & 0x2f) - (mix - seed);
            acc = prevAcc + (state * prevAcc - value * mix);
            // & binds before ^, so the left side is (acc | seed) ^ (acc & 0x313), compared signed
            // with mix.
            if (((acc | seed) ^ acc & 0x313) >= mix) {
                state += (mix ^ mix) + Integer.rotateLeft(mix, state & 0x1f);
                acc -= (seed ^ state) + (acc - acc);
            } else {
                mix -= (acc + state) * 203 + (mix ^ state);
            }
            out[pos] = Integer.rotateLeft(acc, 11) - mix ^ state;
        }
        selectionSort(out, count, descending);
        return out;
    }

    /**
     * Counts the first 32 words by a tag made of the trimmed word plus a hex suffix from the
     * running words, returning tags in first-seen order. A null word tags as an empty string plus
     * suffix, and each count is how many words produced that tag.
     */
    public Map<String, Integer> tallyByRotation(String[] words) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 55637727;
        int mix = reversed ^ 0x350f6df;
        int n = words == null ? 0 : Math.min(words.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String word = words[i];
            if (word != null) {
                word.hashCode();
            }
            acc = acc - Integer.rotateRight(acc, seed & 0x1f) - seed * mix;
            for (int round = 0; round < 4; round++) {
                if ((Integer.lowestOneBit(seed) ^ state) >= state) {
                    mix += state - seed;
                } else {
                    state -= (acc + acc) * 687;
                }
            }
            state -= (acc | state) ^ acc & 0x1bd ^ ((acc | acc) ^ acc & 0x2b9);
            // & 0x1f keeps the suffix at 0..31, printed "0" to "1f"; trimmed "ab" with 26 gives
            // "ab1a". Word and suffix join with no separator, so "a1" with 0 and "a" with 16 both
            // give "a10" and share a count.
            String tagged = (word == null ? "" : word.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 30) + mix ^ state) & 0x1f);
            // A first sighting stores 1; later sightings store one more than the stored count.
            Integer previous = counts.get(tagged);
            int total = 1;
            if (previous != null) {
                total = 1 + previous.intValue();
            }
            counts.put(tagged, total);
        }
        return counts;
    }

    /**
     * Same tally contract as tallyByRotation with a different per-position chain: step from mix,
     * state and acc, a three-way branch on step ^ state, then mix rebuilt from reversed acc.
     */
    public Map<String, Integer> tallyByBranch(String[] words) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 55637574;
        int mix = bits ^ 0x350f646;
        int n = words == null ? 0 : Math.min(words.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String word = words[i];
            if (word != null) {
                word.hashCode();
            }
            int step = mix - (state + acc);
            // step * step wraps on overflow.
            acc += step * step;
            int branch = (step ^ state) & 3;
            if (branch != 0) {
                int part;
                if (branch != 1) {
                    part = acc - step - (state - acc);
                } else {
                    acc = seed | step;
                    part = step & 0x331;
                }
                acc = part ^ acc;
            } else {
                // With shift 0 this subtracts state from itself, leaving 0.
                state -= state >>> (acc & 0x1f);
            }
            mix = Integer.reverse(acc) ^ state;
            String tagged = (word == null ? "" : word.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 7) + mix ^ state) & 0x1f);
            Integer previous = counts.get(tagged);
            int total = 1;
            if (previous != null) {
                total = 1 + previous.intValue();
            }
            counts.put(tagged, total);
        }
        return counts;
    }

    /**
     * Mixes x and y with seed into one int; the acc rounds see only x ^ y ^ seed, but x also
     * enters through xShift, so swapping x and y can change the result.
     */
    public int mixPair(int x, int y) {
        int mixed = y ^ x ^ seed;
        int reversed = Integer.reverse(mixed);
        int acc = 55638503;
        int spin = reversed ^ 0x350f9e7;
        for (int round = 0; round < 3; round++) {
            // Parsed as acc ^= (acc + mixed) * 545, applied three times.
            acc ^= (acc + mixed) * 545;
        }
        int shift = acc & 0x1f;
        Integer.rotateLeft(mixed, shift);
        int shifted = acc >> shift;
        int xShift = x & 0x1f;
        int folded = shifted - (Integer.rotateRight(shifted, xShift) - seed * spin) + (Integer.reverseBytes(spin) ^ spin);
        // >>> is unsigned; xShift 0 makes acc - acc zero, so the rotated term is 0 and the result
        // is spin ^ folded.
        return Integer.rotateLeft(acc - (acc >>> xShift), 31) + spin ^ folded;
    }

    /**
     * gcd variant: two rounds derive mixed and base, a four-round loop toggles cap, and the gcd of
     * the offset operands is xored with a mix of mixed, folded and base.
     */
    public long gcdMixLong(int x, int y) {
        int mixed = x ^ y ^ seed;
        int base = Integer.reverseBytes(mixed) ^ 0x350f75f;
        int xShift = x & 0x1f;
        int offset = 55637855 + Integer.rotateRight(55637855, xShift);
        for (int round = 0; round < 2; round++) {
            int step = mixed + ((seed | mixed) ^ mixed & 0x2e9);
            mixed = step - (base + step + (Integer.reverseBytes(round) ^ base));
        }
        int cap = (base << (offset & 0x1f) ^ mixed >>> (base & 0x1f)) + (mixed >> xShift);
        int rounds = 4;
        do {
            // rounds runs 4, 3, 2, 1 while mixed stays fixed, so mixed ^ rounds equals 17 in at
            // most one round; if all four take the first arm, cap is xored with base four times
            // and ends where it began.
            if ((mixed ^ rounds) != 17) {
                cap ^= base;
            } else {
                base ^= cap << (base & 0x1f);
            }
        } while (--rounds > 0);
        int folded = cap + ((Integer.highestOneBit(mixed) ^ base) - (mixed >>> xShift));
        // As in gcdMix, the long abs and + 1 keep both operands at least 1; x = -5 with mixed &
        // 0xff = 0 gives left = 6.
        long left = Math.abs((long) x) + (mixed & 0xff) + 1L;
        long right = Math.abs((long) y) + (folded & 0xff) + 1L;
        while (right != 0L) {
            long t = left % right;
            left = right;
            right = t;
        }
        // + binds before ^: the int mixed ^ (rotateLeft(folded, 3) + base) is sign-extended and
        // xored with the gcd.
        return left ^ (mixed ^ Integer.rotateLeft(folded, 3) + base);
    }

    /**
     * Third gcd variant: offset and tail come from p, q and seed, the operands are |p| and |q|
     * plus offsets from lead and spread, and the gcd is xored with lead, rotated spread and tail.
     */
    public long gcdMixAlt(int p, int q) {
        int mixed = p ^ q ^ seed;
        int base = Integer.reverse(mixed) ^ 0x350f6f3;
        int offset = 55637747 - ((Integer.bitCount(base) ^ mixed) + Integer.rotateRight(55637747, mixed & 0x1f));
        int tail;
        // Picks tail's formula; the gcd operands use lead and spread only, so this choice changes
        // just the final xor.
        if ((Integer.reverseBytes(mixed) ^ offset) == mixed) {
            tail = (mixed + seed) * 633 + ((Integer.highestOneBit(seed) ^ offset) + (mixed ^ Integer.reverse(offset)));
        } else {
            tail = base ^ ((mixed | base) ^ base & 0x17a) - (Integer.bitCount(base) ^ offset);
        }
        int lead = seed + offset;
        int spread = (offset + offset) * 731 ^ offset;
        // p = 0 with lead & 0xff = 2 gives left = 3; q = Integer.MIN_VALUE still works because the
        // long abs is 2147483648.
        long left = Math.abs((long) p) + (lead & 0xff) + 1L;
        long right = Math.abs((long) q) + (spread & 0xff) + 1L;
        while (right != 0L) {
            long t = left % right;
            left = right;
            right = t;
        }
        return left ^ (lead ^ Integer.rotateLeft(spread, 22) ^ tail);
    }

    /**
     * Returns one long per element of the first 32 values, each entry being the running xor of all
     * packed per-element hashes so far; null input gives an empty array.
     */
    public long[] runningHashes(int[] values) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 55637680;
        int mix = reversed ^ 0x350f6b0;
        int count = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[count];
        long running = 0L;
        for (int pos = 0; pos < count; pos++) {
            int value = values[pos];
            int step = state + (Integer.rotateLeft(acc, mix & 0x1f) + (mix >> (seed & 0x1f)));
            int shift = value & 0x1f;
            acc ^= Integer.rotateLeft(acc, shift) - (acc >>> (step & 0x1f));
            int rotated = Integer.rotateRight(step, shift) - (mix ^ acc);
            state = step ^ rotated + rotated;
            int folded = rotated ^ value + state ^ ((acc | 1) ^ acc & 0x1e);
            for (int round = 0; round < 2; round++) {
                // folded ^ folded is 0, so the test is folded > 0; folded is fixed across both
                // rounds, so they take the same arm.
                if ((folded ^ folded) < folded) {
                    acc ^= Integer.highestOneBit(seed) ^ acc;
                } else {
                    acc = (folded << (folded & 0x1f)) - (acc + seed) * 285;
                }
            }
            mix = folded + (folded - acc);
            // With per-element words h0, h1, h2 the outputs are h0, h0 ^ h1, h0 ^ h1 ^ h2; out[i]
            // ^ out[i - 1] recovers hi.
            running ^= (long) (Integer.rotateLeft(acc, 15) - mix ^ state) << 32 ^ acc & 0xffffffffL;
            out[pos] = running;
        }
        return out;
    }

    /**
     * Scan in the style of indexOfFold with a different chain: step, sum and a branch update acc
     * and mix, spin is rebuilt, and the last index whose word equals needle is returned, or -1.
     */
    public int indexOfMix(int[] xs, int needle) {
        int mix = seed ^ needle;
        int reversed = Integer.reverseBytes(mix);
        int acc = 55637720;
        int spin = reversed ^ 0x350f6d8;
        int n = xs == null ? 0 : Math.min(xs.length, 32);
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int v = xs[i];
            int step = mix + (((mix | spin) ^ mix & 0x188) - (mix >> (spin & 0x1f)));
            int sum = acc + step;
            acc ^= (sum + step) * 719;
            mix = step + (Integer.reverseBytes(sum) ^ acc);
            int branch = (acc + acc) * 835 & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch == 2) {
                        acc = seed ^ mix;
                    } else if (branch != 3) {
                        sum ^= (mix << (acc & 0x1f)) - (sum - v);
                    } else {
                        acc ^= mix - mix;
                    }
                } else {
                    acc ^= Integer.rotateRight(mix, v & 0x1f);
                }
            } else {
                mix ^= acc * acc + (sum - seed);
            }
            // Holds at least whenever mix & 0x1f is 0, for example mix = 32, since rotating by 0
            // changes nothing.
            if (Integer.rotateRight(mix, mix & 0x1f) == mix) {
                mix = sum >>> (v & 0x1f);
                spin = sum * mix;
            } else {
                spin = Integer.lowestOneBit(mix) ^ mix ^ seed + mix;
            }
            // Parsed as (rotateLeft(acc, 21) - spin) ^ mix; a later match overwrites idx.
            if ((Integer.rotateLeft(acc, 21) - spin ^ mix) == needle) { idx = i; }
        }
        return idx;
    }

    /**
     * Scan in the style of indexOfFold: step is refined over three rounds with acc and v, acc
     * absorbs spin four times, mix is rebuilt, and the last index whose word equals needle is
     * returned, or -1.
     */
    public int indexOfSpin(int[] xs, int needle) {
        int mix = seed ^ needle;
        int reversed = Integer.reverseBytes(mix);
        int acc = 55638313;
        int spin = reversed ^ 0x350f929;
        int n = xs == null ? 0 : Math.min(xs.length, 32);
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int v = xs[i];
            int step = mix + (Integer.rotateLeft(spin, acc & 0x1f) - (seed ^ spin));
            int rounds = 3;
            do {
                // Runs with rounds = 3, 2, 1, each time feeding acc, v and the round number into
                // step.
                int reduced = step - ((acc | v) ^ acc & 0x76);
                step = reduced - (((reduced | rounds) ^ reduced & 0xa7) - (acc << (spin & 0x1f)));
            } while (--rounds > 0);
            Integer.lowestOneBit(seed);
            for (int round = 0; round < 4; round++) {
                acc ^= Integer.lowestOneBit(step) ^ spin;
            }
            mix = step ^ (spin * acc ^ Integer.rotateLeft(step, seed & 0x1f));
            // acc moves by spin - v after mix is set, so v reaches the next position's step
            // through acc.
            acc += spin - v;
            if ((Integer.rotateLeft(acc, 25) - spin ^ mix) == needle) { idx = i; }
        }
        return idx;
    }

    /**
     * Splits the first 64 chars of s into consecutive pieces as splitChunks does, but the cut test
     * reads bit value 4 of a different derived word; pieces rejoin to that window, none is empty,
     * and null or empty input gives a zero-length array.
     */
    public String[] splitWords(String s) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 55637602;
        int mix = bits ^ 0x350f662;
        if (s == null) { s = ""; }
        int len = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = s.charAt(i);
            int step = acc ^ mix - mix + (state + seed);
            int folded = mix - ((mix | state) ^ mix & 0x9f ^ ((mix | step) ^ mix & 0x115));
            int spread = folded + (state + folded) * 245;
            acc = step + (seed + spread);
            mix = spread + (state + spread);
            for (int j = 0; j < 2; j++) {
                if (((acc | mix) ^ acc & 0x17f) == state) {
                    acc += seed * mix ^ (state + seed) * 649;
                } else {
                    mix += acc;
                }
            }
            buf.append(c);
            // Tests only the bit of value 4: a word of 3 (binary 011) cuts, a word of 6 (110) does
            // not.
            if ((4 & (Integer.rotateLeft(acc, 4) - mix ^ state)) == 0) {
                parts.add(buf.toString());
                buf.setLength(0);
            }
        }
        if (buf.length() > 0) { parts.add(buf.toString()); }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Groups the first 32 values, taken last to first, into lists keyed 0..15 and stores each
     * value xored with the current acc; the TreeMap yields keys in ascending order and holds only
     * buckets that received a value.
     */
    public Map<Integer, List<Integer>> bucketize(int[] values) {
        int state = seed;
        int acc = 0x350f8bc ^ Integer.reverseBytes(state);
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        // values are taken from the end
        for (int pos = 0; pos < count; pos++) {
            int value = values[count - 1 - pos];
            int step = (acc + seed) * 881 + state * seed;
            state -= acc >>> (seed & 0x1f) ^ ((step | step) ^ step & 0x37f);
            Integer.lowestOneBit(step);
            for (int round = 0; round < 3; round++) {
                // >>= is arithmetic, so three shifts by k move acc right by 3k with sign fill; for
                // k = 20 acc is already 0 or -1 after two shifts, and k = 0 leaves it unchanged.
                acc >>= seed & 0x1f;
            }
            // Sign bit cleared before % 16, so the key is always 0..15.
            int bucket = ((Integer.rotateLeft(step + (state + step) * 249, 23) + acc ^ state) & 0x7fffffff) % 16;
            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(bucket, list);
            }
            // The stored entry is value ^ acc rather than value, and because acc changes per
            // position, equal inputs can land in different buckets with different stored entries.
            list.add(Integer.valueOf(value ^ acc));
        }
        return buckets;
    }

    /**
     * Key-tagging in the style of hashMapKeys with tag = hashCode of the stringified key: two
     * state rounds, mix derived from step and state, state shifted four times, acc rebuilt from
     * tag and mix.
     */
    public Map<String, String> digestMapEntries(Map<String, String> m, String kw) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 55638414;
        int mix = bits ^ 0x350f98e;
        Map<String, String> out = new LinkedHashMap<>();
        if (m == null) { return out; }
        if (kw == null) { kw = ""; }
        for (Map.Entry<String, String> e : m.entrySet()) {
            String key = String.valueOf(e.getKey());
            int tag = key.hashCode();
            int step = mix + (mix + tag);
            int rounds = 2;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                state ^= Integer.rotateRight(state, state & 0x1f);
                step += (acc >>> (state & 0x1f)) + ((state | next) ^ state & 0x25a);
                rounds = next;
            }
            state = (acc ^ tag) - (state ^ step);
            int reduced = step - (step ^ state);
            mix = reduced - ((reduced | reduced) ^ reduced & 0x237);
            int shift = mix & 0x1f;
            Integer.rotateLeft(state, shift);
            for (int round = 0; round < 4; round++) {
                // Four left shifts by the same amount: any shift of 8 or more clears state, since
                // 4 * 8 = 32, while shift 0 leaves it alone.
                state <<= shift;
            }
            // acc ^ acc is 0, so acc becomes (tag + mix) * 933 with wrap-around.
            acc = (acc ^ acc) + (tag + mix) * 933;
            out.put(kw + key + Integer.toHexString(Integer.rotateLeft(acc, 5) ^ state ^ mix), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Scales each of the first 32 values by a factor in 1..128 and divides by |mix| + 1, both from
     * a seed-driven acc, state and mix chain that reads the value's low 32 bits in one arm. Null
     * input gives an empty array.
     */
    public double[] scaleDoubles(double[] values) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 55637676;
        int mix = reversed ^ 0x350f6ac;
        int count = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[count];
        for (int pos = 0; pos < count; pos++) {
            // Narrowing keeps the low 32 bits of the IEEE 754 pattern, which lie in the mantissa.
            int lowBits = (int) Double.doubleToLongBits(values[pos]);
            int step = acc ^ (state + state) * 713;
            state -= state;
            for (int round = 0; round < 3; round++) {
                state ^= mix - state;
                mix ^= Integer.reverse(step) ^ state;
            }
            if ((Integer.bitCount(state) ^ state) != mix) {
                step += step ^ seed;
                mix -= seed * step;
            } else {
                state ^= state >>> (lowBits & 0x1f);
            }
            int reduced = mix - (mix + step) * 975;
            int square = step * step;
            acc = step ^ square - (reduced ^ seed);
            mix = reduced ^ state - seed;
            // The divisor is at least 1, and casting mix to double before Math.abs avoids the int
            // overflow at Integer.MIN_VALUE. Example: 2.0 with factor 3 and mix -5 gives 2.0 * 3 /
            // 6 = 1.0; NaN stays NaN and infinities stay infinite.
            out[pos] = values[pos] * (((Integer.rotateLeft(acc, 20) + mix ^ state) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /**
     * Same tally contract as tallyByRotation with a different chain: step from acc and state, two
     * rounds updating step or mix, a four-way branch, then acc taken from the result.
     */
    public Map<String, Integer> tallyByLoop(String[] words) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 55638254;
        int mix = reversed ^ 0x350f8ee;
        int n = words == null ? 0 : Math.min(words.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String word = words[i];
            if (word != null) {
                word.hashCode();
            }
            int step = acc ^ acc + acc + (state ^ acc);
            int rounds = 2;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // Compares the wrapped double of mix with next, 1 then 0.
                if (mix + mix > next) {
                    step ^= (step + step) * 77 ^ (Integer.highestOneBit(step) ^ mix);
                } else {
                    mix -= (mix | step) ^ mix & 0x180;
                }
                rounds = next;
            }
            mix -= step - step;
            int branch = (Integer.bitCount(step) ^ mix) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch == 2) {
                        mix ^= mix * state;
                    } else {
                        state += step - mix ^ (mix + step) * 363;
                    }
                } else {
                    state += mix ^ step;
                }
            } else {
                step += mix ^ state ^ state - step;
            }
            // step + (state - step) reduces to state under wrap-around, so acc takes state's
            // value.
            acc = step + (state - step);
            // Same suffix rule as tallyByRotation: five bits as lowercase hex, appended to the
            // trimmed word.
            String tagged = (word == null ? "" : word.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 13) - mix ^ state) & 0x1f);
            Integer previous = counts.get(tagged);
            int total = 1;
            if (previous != null) {
                total = 1 + previous.intValue();
            }
            counts.put(tagged, total);
        }
        return counts;
    }

    /**
     * Scan in the style of indexOfFold: four rounds churn spin and mix, step and acc absorb v, and
     * the last index whose word equals needle is returned, or -1.
     */
    public int indexOfRotate(int[] xs, int needle) {
        int mix = seed ^ needle;
        int reversed = Integer.reverse(mix);
        int acc = 55637841;
        int spin = reversed ^ 0x350f751;
        int n = xs == null ? 0 : Math.min(xs.length, 32);
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int v = xs[i];
            int rounds = 4;
            do {
                spin ^= ((seed | acc) ^ acc & 0x1ee) + (Integer.bitCount(mix) ^ spin);
                mix += (spin + seed) * 823 + (mix << (acc & 0x1f));
            } while (--rounds > 0);
            int step = mix + ((acc + mix) * 283 - (mix - v));
            mix = step ^ ((acc | seed) ^ acc & 0x1b1) - (Integer.lowestOneBit(step) ^ acc);
            int reduced = acc - (acc - v ^ seed + spin);
            acc = reduced ^ (Integer.rotateLeft(mix, mix & 0x1f) ^ (Integer.reverse(seed) ^ reduced));
            spin += (spin | spin) ^ spin & 0x3ac;
            // Parsed as rotateLeft(acc, 19) ^ mix ^ spin; a later match overwrites idx.
            if ((Integer.rotateLeft(acc, 19) ^ mix ^ spin) == needle) { idx = i; }
        }
        return idx;
    }

    /**
     * Produces one output byte per input byte, up to 32, from t, seed and a running acc, mix and
     * spin chain; null src gives an empty array.
     */
    public byte[] mixBytes(byte[] src, int t) {
        int mix = t ^ seed;
        int bits = Integer.bitCount(mix);
        int acc = 55638217;
        int spin = bits ^ 0x350f8c9;
        int len = src == null ? 0 : Math.min(src.length, 32);
        byte[] out = new byte[len];
        for (int idx = 0; idx < len; idx++) {
            byte current = src[idx];
            int step = (acc >>> (spin & 0x1f)) + (acc - spin);
            for (int round = 0; round < 4; round++) {
                mix = acc ^ acc;
                acc = (acc ^ mix) - (acc ^ seed);
            }
            // The two low bits of mix ^ seed pick which word the branch updates.
            int branch = (mix ^ seed) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            acc = (Integer.reverseBytes(acc) ^ step) + (acc + mix) * 683;
                        } else {
                            mix = (mix ^ Integer.reverse(step)) + Integer.rotateRight(acc, current & 0x1f);
                        }
                    } else {
                        step ^= (acc + acc) * 143 + (mix + mix);
                    }
                } else {
                    step = mix >> (acc & 0x1f);
                }
            } else {
                mix ^= seed + step - Integer.rotateRight(step, mix & 0x1f);
            }
            mix += mix + acc;
            spin = Integer.rotateRight(mix, mix & 0x1f) ^ step;
            acc = Integer.reverse(acc) ^ spin ^ mix * spin;
            // The cast keeps the low 8 bits; 0x1ff becomes (byte) -1.
            out[idx] = (byte) (Integer.rotateLeft(acc, 25) - spin ^ mix);
        }
        return out;
    }

    /**
     * Produces one printable character per input character, up to 64, each from the running acc,
     * state and mix chain and that input char.
     */
    public String encodePrintable(String s) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 55638403;
        int mix = reversed ^ 0x350f983;
        if (s == null) { s = ""; }
        int len = Math.min(s.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int pos = 0; pos < len; pos++) {
            char ch = s.charAt(pos);
            acc += (acc + state) * 189 - (mix + acc);
            int step = mix ^ ((acc | acc) ^ acc & 0xce);
            state = (state + acc) * 277;
            // Multiply first, then & 3, so branch is the two low bits of the wrapped product.
            int branch = (state + acc) * 537 & 3;
            int rounds = 2;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            state = (acc + acc) * 237 ^ (step + state) * 805;
                        } else {
                            acc += acc * ch ^ acc << (state & 0x1f);
                        }
                    } else {
                        Integer.highestOneBit(state);
                    }
                } else {
                    acc = state >> (ch & 0x1f) ^ step + ch;
                }
            } else {
                Integer.reverse(acc);
            }
            mix = state - ch;
            // rounds is 2 here, so the loop runs twice, adding 2 and then 1 in the second arm.
            do {
                if (((mix | acc) ^ mix & 0x33c) == state) {
                    mix = mix - mix ^ ((seed | state) ^ state & 0x3b1);
                } else {
                    acc -= (state | acc) ^ state & 0x2bb ^ acc + rounds;
                }
            } while (--rounds > 0);
            // maps into the printable range starting at ' '
            out.append((char) (((Integer.rotateLeft(acc, 9) - mix ^ state) & 0x3f) + 32));
        }
        // Output length equals min(s.length(), 64) and every char lies from ' ' (32) to '_' (95),
        // because & 0x3f gives 0..63.
        return out.toString();
    }

    /**
     * Same contract as generateLongs: n seeds mix and caps the count at 64, negative n gives an
     * empty list, and each entry packs a mix word high and acc zero-extended low.
     */
    public List<Long> longSequence(int n) {
        int mix = seed ^ n;
        int reversed = Integer.reverse(mix);
        int acc = 55637697;
        int spin = reversed ^ 0x350f6c1;
        List<Long> seq = new ArrayList<>();
        int reps = Math.min(64, Math.max(0, n));
        for (int i = 0; i < reps; i++) {
            int step;
            if (((spin | acc) ^ spin & 0x2eb) < 5) {
                step = mix ^ (mix ^ spin);
                acc ^= spin ^ step;
            } else {
                step = mix - (acc - mix);
            }
            int folded = ((step | i) ^ step & 0x1f1) - (step ^ acc);
            acc = Integer.rotateLeft(folded, seed & 0x1f);
            mix = folded + spin + folded;
            int rounds = 4;
            do {
                int diff = acc - spin;
                // diff == acc exactly when spin is 0; otherwise spin takes acc - spin.
                if (diff == acc) {
                    acc -= (spin + acc) * 93 - (mix + mix);
                } else {
                    spin = diff;
                }
            } while (--rounds > 0);
            seq.add(Long.valueOf((long) (Integer.rotateLeft(acc, 14) ^ mix ^ spin) << 32 ^ acc & 0xffffffffL));
        }
        return seq;
    }

    /**
     * Produces one byte per input byte, up to 32, from t, seed and the byte's low bits, with spin,
     * mix and acc carried across bytes.
     */
    public byte[] mixBytesKeyed(byte[] src, int t) {
        int mix = t ^ seed;
        int reversed = Integer.reverseBytes(mix);
        int acc = 55637649;
        int spin = reversed ^ 0x350f691;
        int len = src == null ? 0 : Math.min(src.length, 32);
        byte[] out = new byte[len];
        for (int idx = 0; idx < len; idx++) {
            byte current = src[idx];
            // current is sign-extended before & 0x1f, so byte -1 gives a rotate of 31.
            spin ^= (seed ^ spin) + Integer.rotateRight(spin, current & 0x1f);
            int rounds = 2;
            do {
                spin = spin + (((spin | spin) ^ spin & 0x23) + (spin + acc) * 389) + ((mix | mix) ^ mix & 0x101);
            } while (--rounds > 0);
            mix += mix - mix - (acc + acc) * 15;
            acc += (acc | spin) ^ acc & 0xb3;
            for (int round = 0; round < 4; round++) {
                int step = acc - (spin ^ seed ^ (acc + seed) * 921);
                acc = step + (((spin | step) ^ spin & 0x186) + (seed ^ mix));
            }
            // The cast keeps the low 8 bits of the rotate/xor word.
            out[idx] = (byte) (Integer.rotateLeft(acc, 15) ^ mix ^ spin);
        }
        return out;
    }

    /** In-place selection sort of the first {@code count} entries. */
    private static void selectionSort(int[] values, int count, boolean descending) {
        // Each pass finds the smallest entry in start..count-1 (largest when descending) and swaps
        // it to start; strict comparison keeps the earliest of equal candidates, and count 0 or 1
        // changes nothing. Ascending on [3, 1, 2]: pass 0 gives [1, 3, 2], pass 1 gives [1, 2, 3].
        for (int start = 0; start < count; start++) {
            int best = start;
            for (int scan = start + 1; scan < count; scan++) {
                if (descending ? values[scan] > values[best] : values[scan] < values[best]) {
                    best = scan;
                }
            }
            // When best equals start the swap writes the same value back.
            int tmp = values[start];
            values[start] = values[best];
            values[best] = tmp;
        }
    }

    /** In-place insertion sort of the first {@code count} entries. */
    private static void insertionSort(int[] values, int count, boolean descending) {
        // Entries before pos are already sorted; current is lifted out and larger entries (smaller
        // when descending) move one slot right until its place is found. Strict comparisons stop
        // at equal values, so ties keep input order. Ascending on [3, 1, 2]: pos 1 gives [1, 3,
        // 2], pos 2 gives [1, 2, 3].
        for (int pos = 1; pos < count; pos++) {
            int current = values[pos];
            int prev;
            for (prev = pos - 1; prev >= 0 && (descending ? values[prev] < current : values[prev] > current); prev--) {
                values[prev + 1] = values[prev];
            }
            // prev stops one below the insertion slot, which is -1 when current belongs at the
            // front.
            values[prev + 1] = current;
        }
    }
}
