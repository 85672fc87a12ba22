/*
 * Derives pseudo-random ints, longs, byte and int arrays, lists, maps and strings from each
 * method's arguments combined with the public seed field, using int arithmetic that wraps on
 * overflow. No method writes any field, so a result depends only on the arguments and seed
 * (digestInt also on HashMixer8.finalizeInt), and reassigning seed changes every later result.
 * Each method starts its own chain of locals from seed and literals, then walks its input in a
 * fixed order, carrying that chain from one element to the next. Inputs are capped at 32 array
 * elements, 64 characters, 16 by 16 grid cells or a count of 64, and null inputs are treated as
 * empty.
 */
package app.hash5;

import hashing17.HashMixer8;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Integer mixing routines over ints, strings, arrays and grids, all keyed by {@link #seed}.
 */
public final class HashMixer2 {
    /** Key mixed into every routine. */
    public int seed = 912136;

    /** Constant set at construction; none of the routines read it. */
    public final long salt;

    /**
     * Only salt is assigned here; seed keeps its field initializer, so every new instance starts
     * with the same seed until that public field is reassigned.
     */
    public HashMixer2() {
        salt = 508861981L;
    }

    /**
     * Advances mix, acc and tap once for each of up to the first 32 inputs and records i whenever
     * rotateLeft(acc, 1) + tap ^ mix equals target. A later hit overwrites index, so the result is
     * the last matching position, or -1 when nothing matches or inputs is null or empty. The check
     * runs after the element's updates, so the chain built from earlier elements decides a hit,
     * not inputs[i] alone.
     */
    public int findMatchIndex(int[] inputs, int target) {
        int mix = seed ^ target;
        int reversed = Integer.reverse(mix);
        int acc = 508862140;
        int tap = reversed ^ 0x1e549ebc;
        int limit = inputs == null ? 0 : Math.min(inputs.length, 32);
        int index = -1;
        for (int i = 0; i < limit; i++) {
            int value = inputs[i];
            acc ^= (mix | acc) ^ mix & 0x33e;
            for (int loop = 0; loop < 2; loop++) {
                // acc and tap are not changed inside this loop, so both passes take the same
                // branch and apply that branch's update to mix twice.
                if (acc * acc >= tap) {
                    mix += tap ^ value ^ tap >> (mix & 0x1f);
                } else {
                    mix ^= (acc + tap) * 157 + (mix - seed);
                }
            }
            // Shift and rotate distances are masked to 0..31; with the initial seed of 912136,
            // seed & 0x1f is 8.
            int shifted = tap - (mix << (seed & 0x1f) ^ (Integer.reverseBytes(acc) ^ tap));
            int rotated = shifted + (Integer.rotateLeft(mix, seed & 0x1f) ^ shifted >>> (shifted & 0x1f));
            int scaled = mix - acc * mix;
            tap = rotated + ((Integer.reverseBytes(rotated) ^ rotated) + (acc + scaled));
            mix = scaled ^ (seed ^ tap);
            if ((Integer.rotateLeft(acc, 1) + tap ^ mix) == target) {
                index = i;
            }
        }
        return index;
    }

    /**
     * Maps one int to another in straight-line code: mix is seed ^ value, acc gathers tap + mix
     * twice, and the return folds value in a second time beside folded, tap and mix.
     */
    public int mixInt(int value) {
        int mix = this.seed ^ value;
        int swapped = Integer.reverseBytes(mix);
        int acc = 508862865;
        int tap = swapped ^ 0x1e54a191;
        Integer.rotateLeft(tap, tap & 0x1f);
        for (int loop = 0; loop < 2; loop++) {
            // tap and mix are fixed inside this loop, so afterwards acc equals its starting
            // literal plus 2 * (tap + mix), wrapping on overflow.
            acc += tap + mix;
        }
        int state = this.seed;
        int folded = (acc ^ ((acc | state) ^ acc & 0x69)) * tap - ((state | mix) ^ mix & 0x237);
        // Because & binds tighter than ^, folded & 0xf is taken first, and the subtraction of tap
        // happens before the final XOR with mix.
        return Integer.rotateLeft(((value | folded) ^ folded & 0xf) + (tap + mix), 4) - tap ^ mix;
    }

    /**
     * Returns a new array of min(data.length, 32) bytes, empty for null, where out[i] is the low
     * byte of a value built from data[i] and the chain left by the earlier bytes; bytes past index
     * 31 are dropped and data itself is never written.
     */
    public byte[] scrambleBytes(byte[] data, int key) {
        int mix = key ^ this.seed;
        int bits = Integer.bitCount(mix);
        int acc = 508862252;
        int tap = bits ^ 0x1e549f2c;
        int length = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[length];
        for (int i = 0; i < length; i++) {
            byte value = data[i];
            // The branch compares tap * acc with mix as signed ints, so a product that wraps
            // negative can flip the choice.
            int step = (tap * acc > mix ? tap * value ^ Integer.rotateRight(acc, acc & 0x1f) : acc - mix) ^ tap;
            int spread = step ^ (step + acc) * 235;
            mix = (this.seed ^ spread) - (acc ^ spread);
            // acc changes only here, so once a zero byte is met acc stays 0 for every later byte;
            // bytes above 127 enter as negative ints.
            acc *= value;
            tap = spread ^ Integer.rotateLeft(spread, value & 0x1f);
            // The cast keeps only the low eight bits; rotateLeft(acc, 4) + tap is summed before
            // the XOR with mix.
            out[i] = (byte) (Integer.rotateLeft(acc, 4) + tap ^ mix);
        }
        return out;
    }

    /**
     * Feeds value through HashMixer8.finalizeInt, combines that with seed, runs two three-pass
     * loops over acc and mix, and finishes with a rotate by 17; a new HashMixer8 is created on
     * every call, and the result depends on it as well as on seed.
     */
    public int digestInt(int value) {
        int finalized = new HashMixer8().finalizeInt(value);
        int mix = this.seed ^ finalized;
        int bits = Integer.bitCount(mix);
        int acc = 508862828;
        int probe = bits ^ 0x1e54a16c;
        Integer.rotateRight(mix, finalized & 0x1f);
        for (int i = 0; i < 3; i++) {
            // mix and probe are fixed before this loop, so the three passes differ only through
            // acc, which is XORed with its own bit-reversal each time.
            acc ^= Integer.reverse(acc) ^ mix ^ Integer.rotateLeft(probe, probe & 0x1f);
        }
        int total = (acc >>> (mix & 0x1f)) - (mix - acc);
        for (int i = 0; i < 3; i++) {
            mix = (this.seed + total) * 515 + total * probe + probe ^ (total + probe) * 375;
        }
        int sum = probe + (mix - probe);
        int blend = (sum + mix) * 731 ^ (total ^ sum);
        int rest = mix - (sum - this.seed);
        return Integer.rotateLeft(blend + (Integer.reverseBytes(sum) ^ blend), 17) - sum ^ rest;
    }

    /**
     * Returns an array the length of the capped input in which out[i] comes from inputs[i]
     * together with the state, acc and tap left by all earlier elements, so out[i] depends on
     * every element up to i; null gives an empty array.
     */
    public int[] transformInts(int[] inputs) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int acc = 508862061;
        int tap = reversed ^ 0x1e549e6d;
        int limit = inputs == null ? 0 : Math.min(inputs.length, 32);
        int[] out = new int[limit];
        for (int i = 0; i < limit; i++) {
            int value = inputs[i];
            for (int loop = 0; loop < 4; loop++) {
                // The first branch rewrites tap and can therefore change the test for the next
                // pass, while the second changes only state, so once it is taken every remaining
                // pass repeats it.
                if ((tap + acc) * 523 <= tap) {
                    tap -= state * value - (tap - value);
                } else {
                    state -= (this.seed | acc) ^ acc & 0x179;
                }
            }
            tap -= tap ^ state;
            int mixed = state ^ (value * acc ^ (this.seed ^ state));
            // The same five-bit distance is used for rotating tap into state and for shifting acc
            // left on the next line.
            int shift = tap & 0x1f;
            state = mixed - Integer.rotateRight(tap, shift);
            acc = acc + (acc << shift) ^ state * tap;
            out[i] = Integer.rotateLeft(acc, 7) ^ state ^ tap;
        }
        return out;
    }

    /**
     * Keeps a running total: each capped input adds a 64-bit term to acc, and out[i] holds the
     * total after elements 0..i, with long addition wrapping on overflow.
     */
    public long[] accumulateLongs(int[] inputs) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int run = 508862558;
        int tap = reversed ^ 0x1e54a05e;
        int limit = inputs == null ? 0 : Math.min(inputs.length, 32);
        long[] out = new long[limit];
        long acc = 0L;
        for (int i = 0; i < limit; i++) {
            int value = inputs[i];
            // The low two bits of run * value pick one of four updates; for example a value of 0
            // makes the product 0 and selects case 0.
            switch (run * value & 3) {
            case 0:
                tap = tap - state ^ (Integer.highestOneBit(state) ^ run);
                break;
            case 1:
                run ^= tap << (value & 0x1f) ^ state * value;
                break;
            case 2:
                tap += run >>> (value & 0x1f);
                break;
            case 3:
                state = (state + value) * 247 ^ this.seed + tap;
                break;
            default:
                tap = Integer.rotateRight(tap, value & 0x1f);
                break;
            }
            tap += run ^ state;
            // The shift distance is run's own low five bits; when they are 0 the shift is 0, run
            // drops to exactly 0 and state's update below starts from that.
            run -= run >>> (run & 0x1f);
            state += (run + run) * 663 - (run - tap);
            // The cast to long happens before << 32, placing the int in the high word; & binds
            // tighter than ^, so run's unsigned value lands in the low word without sign
            // extension.
            acc += (long) (Integer.rotateLeft(run, 23) - tap ^ state) << 32 ^ run & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Derives run, diff and tail from a, b and seed, raises |a| and |b| by the low bytes of run
     * and diff plus 1, then returns the greatest common divisor of those two longs XORed with a
     * mix of run, diff and tail. Working in long lets Math.abs turn Integer.MIN_VALUE into
     * 2147483648.
     */
    public long gcdMix(int a, int b) {
        int mix = a ^ b ^ this.seed;
        int tap = Integer.reverse(mix) ^ 0x1e549e20;
        int state = this.seed;
        int diff = 508861984 + ((508861984 >>> (state & 0x1f)) + (tap - a));
        int twice = tap + tap;
        // mix * twice may wrap, so the comparison with 29 is on the signed wrapped product.
        if (mix * twice > 29) {
            int folded = mix + ((state | mix) ^ mix & 0xac);
            mix = folded ^ ((folded | twice) ^ folded & 0x101);
        } else {
            twice ^= (state + mix) * 949 ^ ((mix | diff) ^ mix & 0x6f);
        }
        int doubled = twice ^ twice + twice;
        int swapped = Integer.reverseBytes(mix) ^ diff;
        int run = Integer.rotateRight(diff, mix & 0x1f) ^ swapped;
        int rotated = Integer.rotateRight(doubled, diff & 0x1f);
        int sum = run + diff;
        int tail = rotated + sum;
        // & binds before ^ inside the selector, and the outer & 3 keeps it in 0..3, so default
        // handles 3.
        switch (((run | tail) ^ run & 0x277) & 3) {
        case 0:
            diff += run ^ run;
            break;
        case 1:
            diff += Integer.rotateLeft(diff, this.seed & 0x1f) + sum * 365;
            break;
        case 2:
            tail = run >>> (run & 0x1f);
            break;
        default:
            tail += run - tail - (diff >> (a & 0x1f));
            break;
        }
        // Both operands are at least 1; for example a = 10, b = 4 with run & 0xff = 1 and diff &
        // 0xff = 3 give lhs = 12 and rhs = 8.
        long lhs = Math.abs((long) a) + (run & 0xff) + 1L;
        long rhs = Math.abs((long) b) + (diff & 0xff) + 1L;
        // Euclid's algorithm on the two adjusted magnitudes
        while (true) {
            long prev = lhs;
            lhs = rhs;
            // With lhs 12 and rhs 8 the passes move to (8, 4) and (4, 0), then lhs becomes 0 and
            // prev, 4, is the divisor; since rhs starts at least 1 the first pass never returns.
            if (lhs == 0L) {
                // The int term is sign-extended to long before the XOR, so a negative value flips
                // all upper 32 bits of the divisor.
                return prev ^ (run ^ Integer.rotateLeft(diff, 24) ^ tail);
            }
            rhs = prev % lhs;
        }
    }

    /**
     * Starting from key ^ seed, runs one round of the mix, acc and tap chain for each of up to the
     * first 64 positions of text, then folds the three with a rotate by 27; null text is treated
     * as empty, so the loop is skipped and only the start values are folded.
     */
    public int hashString(String text, int key) {
        int mix = key ^ this.seed;
        int swapped = Integer.reverseBytes(mix);
        int acc = 508862635;
        int tap = swapped ^ 0x1e54a0ab;
        if (text == null)
            text = "";
        int length = Math.min(text.length(), 64);
        for (int i = 0; i < length; i++) {
            text.charAt(i);
            int diff = mix - acc;
            int total = acc ^ (acc + diff) * 427;
            for (int loop = 0; loop < 3; loop++) {
                // tap and diff are fixed in this loop, so each pass chooses by comparing tap -
                // diff with the running total that the previous pass may have changed.
                total += tap - diff < total ? diff << (this.seed & 0x1f) : diff - tap;
            }
            int state = this.seed;
            tap = tap * tap + ((total | state) ^ total & 0x3a5);
            int step = diff - (diff - diff + (state + total));
            mix = step + (tap + step);
            acc = total + (tap * tap ^ Integer.rotateRight(tap, mix & 0x1f));
        }
        return Integer.rotateLeft(acc, 27) + tap ^ mix;
    }

    /**
     * Visits up to 16 rows and, in each non-null row, up to its first 16 values from right to
     * left, carrying state, row and tap across all cells; the result packs rotateLeft(row, 20) ^
     * state ^ tap into the high word and row as unsigned into the low word. A null grid returns
     * that packing of the start values.
     */
    public long hashGrid(int[][] grid) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int row = 508862284;
        int tap = bits ^ 0x1e549f4c;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] line = grid[i];
            if (line != null) {
                int limit = Math.min(line.length, 16);
                for (int j = 0; j < limit; j++) {
                    int[] work = new int[3];
                    // limit - 1 - j walks the capped row backwards: for a row of length 3, j = 0,
                    // 1, 2 reads indexes 2, 1, 0.
                    int value = grid[i][limit - 1 - j];
                    int shifted = state - ((state >>> (value & 0x1f)) + (state - row)) + (tap - value);
                    int scaled = tap ^ this.seed + tap - tap * value;
                    // row is zeroed after shifted has read it, so its value from the previous cell
                    // reaches this cell only through shifted.
                    row ^= row;
                    state = shifted - ((Integer.reverse(row) ^ shifted) + (scaled ^ row));
                    work[0] = scaled << (state & 0x1f);
                    work[1] = (scaled + state) * 459;
                    work[2] = state - this.seed;
                    // Each work entry is XORed with the current state and added to row, so row
                    // enters the branch below as the sum of those three terms.
                    for (int k = 0; k < 3; k++) {
                        row += work[k] ^ state;
                    }
                    if (value + scaled <= state) {
                        row += (row + scaled) * 799 - (state - row);
                        tap = scaled ^ row;
                    } else {
                        tap = scaled + ((Integer.bitCount(state) ^ scaled) + (this.seed + state));
                    }
                }
            }
        }
        return (long) (Integer.rotateLeft(row, 20) ^ state ^ tap) << 32 ^ row & 0xffffffffL;
    }

    /**
     * Keeps running differences: acc starts at 0 and each capped input subtracts a packed term
     * whose high word is rotateLeft(run, 30) ^ state ^ tap and whose low word is run as unsigned;
     * out[i] is acc after element i.
     */
    public long[] accumulateNegLongs(int[] inputs) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int run = 508862230;
        int tap = reversed ^ 0x1e549f16;
        int limit = inputs == null ? 0 : Math.min(inputs.length, 32);
        long[] out = new long[limit];
        long acc = 0L;
        for (int i = 0; i < limit; i++) {
            int value = inputs[i];
            int mixed = tap ^ (Integer.reverse(value) ^ state) + (tap + run) * 333;
            // run - (run + state) leaves run equal to -state, so run's earlier value reaches this
            // element only through mixed, computed just above.
            run -= run + state;
            Integer.reverse(value);
            for (int loop = 0; loop < 4; loop++) {
                // mixed and run are fixed in this loop, so each of the four passes rotates state
                // by the same distance and XORs in the same run-based term.
                state = Integer.rotateRight(state, mixed & 0x1f) ^ ((run | run) ^ run & 0xbe);
            }
            tap = mixed ^ ((run | run) ^ run & 0x31a);
            for (int loop = 0; loop < 4; loop++) {
                if (Integer.rotateRight(run, run & 0x1f) > tap) {
                    state += (run >> (state & 0x1f)) - tap * value;
                } else {
                    // Integer.highestOneBit(loop) is 0, 1, 2 and 2 for loop 0 to 3.
                    run += Integer.highestOneBit(loop) ^ tap;
                }
            }
            state -= run * tap - (state + state);
            acc -= (long) (Integer.rotateLeft(run, 30) ^ state ^ tap) << 32 ^ run & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Computes one int from key and seed in straight-line code: a two-pass do-while lowers tail, a
     * loop that runs exactly once picks one of two updates, and the return combines a signed shift
     * and a rotate of run with tail and mix.
     */
    public int mixKey(int key) {
        int mix = this.seed ^ key;
        int tap = Integer.reverseBytes(mix) ^ 0x1e549f84;
        int state = this.seed;
        int acc = 508862340 - (tap + state) * 827;
        int tail = tap + (mix - state);
        int run = acc - (acc * tail - (tail + acc));
        int guard = 2;
        // guard counts 2 then 1, so the body runs twice and tail is reduced by run + mix each
        // time.
        do {
            run -= run ^ run;
            tail -= run + mix;
        } while (--guard > 0);
        for (int remaining = 1; remaining > 0; remaining--) {
            int current = this.seed;
            // & binds before ^, so the test compares (tail | current) ^ (tail & 0x226) with mix.
            if (((tail | current) ^ tail & 0x226) == mix) {
                tail += current * tail - (mix + key);
            } else {
                run ^= (current + mix) * 987 ^ tail * mix;
            }
        }
        // run >> (run & 0x1f) is a signed shift that keeps a negative run's sign bits; the
        // subtraction is applied to the rotated run before the final XOR.
        return run >> (run & 0x1f) ^ Integer.rotateLeft(run, 27) - (tail - (run + mix - (mix - run)));
    }

    /**
     * For each of up to 32 inputs the chain of acc, mix and pad is advanced and i is recorded when
     * rotateLeft(acc, 23) ^ mix ^ pad equals target, so the last hit wins and -1 means none or a
     * null or empty array.
     */
    public int findHitIndex(int[] inputs, int target) {
        int mix = this.seed ^ target;
        int bits = Integer.bitCount(mix);
        int acc = 508862816;
        int pad = bits ^ 0x1e54a160;
        int limit = inputs == null ? 0 : Math.min(inputs.length, 32);
        int index = -1;
        for (int i = 0; i < limit; i++) {
            int value = inputs[i];
            int sum = acc + mix;
            int state = this.seed;
            int hint = pad - ((mix | state) ^ mix & 0x34d ^ sum);
            // value is read only in this branch, so in an iteration that takes the other branch
            // the element enters the chain not at all.
            if ((Integer.reverse(state) ^ mix) == 17) {
                mix = mix ^ ((mix | mix) ^ mix & 0x37d ^ (Integer.reverse(mix) ^ acc))
                        ^ Integer.rotateRight(hint, hint & 0x1f) + (value ^ hint);
            } else {
                acc += sum + (mix ^ hint);
            }
            pad = hint + (hint - acc ^ (Integer.highestOneBit(acc) ^ hint));
            int next = acc + ((this.seed | pad) ^ pad & 0x34d);
            mix ^= pad;
            acc = next ^ pad * pad;
            if ((Integer.rotateLeft(acc, 23) ^ mix ^ pad) == target)
                index = i;
        }
        return index;
    }

    /**
     * Returns a new list of min(64, max(0, count)) longs, so a negative count yields an empty list
     * and 100 yields 64 entries; entry i uses idx = limit - 1 - i, counting down to 0 for the last
     * entry.
     */
    public List<Long> buildLongList(int count) {
        int bits = Integer.bitCount(this.seed ^ count);
        int hint = 508862557;
        int tick = bits ^ 0x1e54a05d;
        List<Long> out = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));
        for (int i = 0; i < limit; i++) {
            int idx = limit - 1 - i;
            Integer.rotateRight(hint, tick & 0x1f);
            int mix = Integer.rotateRight(hint, this.seed & 0x1f);
            int guard = 4;
            int diff;
            // The body runs four times and recomputes diff before updating mix, so diff ends as
            // mix before the fourth update minus hint, not the final mix minus hint.
            do {
                diff = mix - hint;
                mix += mix >> (mix & 0x1f);
            } while (--guard > 0);
            // & 3 keeps the selector in 0..3, so default handles 3.
            switch (((mix | diff) ^ mix & 0x3aa) & 3) {
            case 0:
                mix ^= mix + idx ^ diff * idx;
                break;
            case 1:
                diff ^= (hint ^ mix) + (mix + diff);
                break;
            case 2:
                mix -= (mix + hint) * 797;
                break;
            default:
                mix -= (hint + diff) * 839;
                break;
            }
            tick = (Integer.bitCount(mix) ^ mix) + diff;
            // hint - (idx + hint) leaves hint equal to -idx; for a limit of 3 the entries see hint
            // become -2, -1 and 0 in turn.
            hint -= idx + hint;
            // The high word is mix ^ (rotateLeft(hint, 21) - tick) and the low word is hint as
            // unsigned, since & binds before ^.
            out.add(Long.valueOf((long) (mix ^ Integer.rotateLeft(hint, 21) - tick) << 32 ^ hint & 0xffffffffL));
        }
        return out;
    }

    /**
     * Returns a new insertion-ordered map keyed by prefix + the input key + a hex suffix from the
     * chain, with values copied as strings; a null input gives an empty map and a null prefix is
     * treated as empty. The chain advances once per entry in the input map's iteration order, so
     * that order affects every later suffix.
     */
    public Map<String, String> remapKeys(Map<String, String> input, String prefix) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int hint = 508862018;
        int tap = reversed ^ 0x1e549e42;
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null)
            return out;
        if (prefix == null)
            prefix = "";
        for (Map.Entry<String, String> entry : input.entrySet()) {
            // String.valueOf turns a null key, and below a null value, into the text "null".
            String key = String.valueOf(entry.getKey());
            int hash = key.hashCode();
            int mixed = tap ^ (Integer.lowestOneBit(state) ^ tap) - (this.seed + tap) * 209;
            // The selector starts from the key's String.hashCode, so the branch depends on the key
            // text as well as on hint from earlier entries.
            switch ((Integer.reverse(hash) ^ hint) & 3) {
            case 0:
                state = hint * hint - Integer.rotateRight(state, state & 0x1f);
                break;
            case 1:
                mixed -= (mixed - hash) - (hint - state);
                break;
            case 2:
                state -= Integer.rotateLeft(hint, hash & 0x1f) ^ state * hint;
                break;
            default:
                mixed -= (hint >> (hint & 0x1f)) - ((state | hint) ^ state & 0x268);
                break;
            }
            tap = mixed - ((state ^ mixed) - ((state | state) ^ state & 0x34d));
            hint ^= (tap + tap) * 943 + Integer.rotateRight(state, hash & 0x1f);
            // Integer.toHexString writes the int as unsigned lowercase hex without leading zeros,
            // one to eight digits; if two entries produce the same key, the later put replaces the
            // value but the key keeps its first position.
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(hint, 4) - tap ^ state),
                    String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Counts derived labels over up to 32 tokens: each label is the trimmed token, or empty for
     * null, followed by a one- or two-digit hex suffix from the chain, and out maps each distinct
     * label to the number of tokens that produced it, in first-seen order.
     */
    public Map<String, Integer> countTokens(String[] tokens) {
        int state = this.seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 508862756;
        int tap = swapped ^ 0x1e54a124;
        int limit = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < limit; i++) {
            String token = tokens[i];
            // A null token contributes 0 in place of a hash code, the same as a token whose
            // hashCode is 0 such as the empty string.
            state = state - ((token == null ? 0 : token.hashCode()) ^ state ^ (Integer.reverseBytes(tap) ^ state))
                    ^ (Integer.bitCount(tap) ^ tap);
            for (int loop = 0; loop < 3; loop++) {
                state = this.seed + acc ^ (acc + tap) * 845;
            }
            acc = tap * state - (tap >> (state & 0x1f));
            String raw = tokens[i];
            // & 0x1f limits the suffix to 0..31, written as "0" through "1f"; for example 26
            // becomes "1a".
            String value = (raw == null ? "" : raw.trim())
                    + Integer.toHexString((Integer.rotateLeft(acc, 3) - tap ^ state) & 0x1f);
            Integer current = out.get(value);
            int counter = 1;
            // A new label starts at 1 and a repeated one is incremented, so the map's values
            // always sum to the number of tokens processed.
            if (current != null) {
                counter = 1 + current.intValue();
            }
            out.put(value, counter);
        }
        return out;
    }

    /**
     * Visits up to 16 non-null rows, each over its first 16 values from right to left, running per
     * cell a three-pass tap update, a fold into sum, mix and state, and a four-way switch; the
     * result packs rotateLeft(tap, 1) + mix ^ state above tap as unsigned.
     */
    public long checksumGrid(int[][] grid) {
        int state = this.seed;
        int swapped = Integer.reverseBytes(state);
        int tap = 508862025;
        int mix = swapped ^ 0x1e549e49;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] line = grid[i];
            if (line != null) {
                int limit = Math.min(line.length, 16);
                for (int j = 0; j < limit; j++) {
                    int value = grid[i][limit - 1 - j];
                    // state is fixed in this loop but each pass reads the updated tap, so
                    // consecutive passes can take different branches.
                    for (int guard = 0; guard < 3; guard++) {
                        if ((tap ^ state) < tap)
                            tap ^= this.seed;
                        else
                            tap += (tap >> (tap & 0x1f)) - (state + state) * 157;
                    }
                    int sum = state + (mix - value);
                    mix ^= (sum | value) ^ sum & 0x15d;
                    int folded = sum - ((tap + tap) * 677 - ((sum | sum) ^ sum & 0x3b));
                    state = folded - tap * folded;
                    int shift = mix & 0x1f;
                    tap -= Integer.rotateLeft(tap, shift);
                    // The selector rotates the already-updated tap by the same shift used just
                    // above and keeps its low two bits.
                    switch (Integer.rotateRight(tap, shift) & 3) {
                    case 0:
                        state -= mix >>> (state & 0x1f);
                        break;
                    case 1:
                        tap += (this.seed + mix) * 965 ^ (tap + mix) * 265;
                        break;
                    case 2:
                        mix = state - mix;
                        break;
                    case 3:
                        state -= Integer.rotateLeft(mix, value & 0x1f);
                        break;
                    default:
                        mix = value * tap;
                        break;
                    }
                }
            }
        }
        return (long) (Integer.rotateLeft(tap, 1) + mix ^ state) << 32 ^ tap & 0xffffffffL;
    }

    /**
     * Splits up to 32 values into at most eight buckets keyed 0..7, in the order each key is first
     * used, storing value ^ mix. mix is set once from seed and never changed in the loop, so
     * XORing a stored entry with that same mix gives back the original value.
     */
    public Map<Integer, List<Integer>> bucketByHash(int[] values) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int idx = 508862921;
        int mix = bits ^ 0x1e54a1c9;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int i = 0; i < limit; i++) {
            int value = values[i];
            // j runs 3, 2, 1, 0; the test is signed, so a negative idx ^ j takes the branch that
            // changes idx.
            for (int j = 3; j >= 0; j--) {
                if ((idx ^ j) >= j)
                    state = Integer.highestOneBit(value) ^ mix;
                else
                    idx -= (idx | j) ^ idx & 0x359;
            }
            int rotated = Integer.rotateRight(mix, this.seed + mix - (Integer.highestOneBit(state) ^ mix) & 0x1f)
                    ^ Integer.rotateRight(mix, mix & 0x1f);
            state = rotated ^ Integer.rotateRight(rotated, this.seed & 0x1f);
            // Clearing the sign bit before % 8 keeps the key in 0..7; a negative dividend would
            // otherwise give a negative remainder.
            int bucket = ((Integer.rotateLeft(idx, 2) - mix ^ state) & 0x7fffffff) % 8;
            List<Integer> bucketList = buckets.get(bucket);
            if (bucketList == null) {
                bucketList = new ArrayList<>();
                buckets.put(bucket, bucketList);
            }
            bucketList.add(Integer.valueOf(value ^ mix));
        }
        return buckets;
    }

    /**
     * Each of up to 32 inputs subtracts from sum a packed long whose high word is rotateLeft(acc,
     * 19) - idx ^ state and whose low word is acc as unsigned; out[i] records sum after that step,
     * wrapping on overflow.
     */
    public long[] accumulateDiffs(int[] inputs) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int acc = 508862553;
        int idx = reversed ^ 0x1e54a059;
        int limit = inputs == null ? 0 : Math.min(inputs.length, 32);
        long[] out = new long[limit];
        long sum = 0L;
        for (int i = 0; i < limit; i++) {
            int value = inputs[i];
            acc ^= (acc + state) * 929;
            int tap = acc - value;
            for (int j = 0; j < 4; j++) {
                state = (idx | acc) ^ idx & 0x135;
            }
            // This block runs only when (acc + value) * 645 wraps to exactly 3; otherwise tap
            // keeps acc - value.
            if ((acc + value) * 645 == 3) {
                acc += ((value | acc) ^ acc & 0x1a9) + (idx + state);
                idx += acc * state;
                tap = state;
            }
            int mixed = idx - this.seed + (idx ^ Integer.lowestOneBit(tap));
            state = (mixed | acc) ^ mixed & 0x16c ^ tap;
            idx = mixed ^ acc - acc + (mixed + mixed);
            sum -= (long) (Integer.rotateLeft(acc, 19) - idx ^ state) << 32 ^ acc & 0xffffffffL;
            out[i] = sum;
        }
        return out;
    }

    /**
     * Hashes up to the first 64 characters of text from last to first, starting from key ^ seed;
     * null text is treated as empty and returns the fold of the start values. Each character feeds
     * hash and tap, and the result XORs hash rotated by 7 with mix and tap.
     */
    public int hashChars(String text, int key) {
        int mix = key ^ this.seed;
        int reversed = Integer.reverse(mix);
        int hash = 508862283;
        int tap = reversed ^ 0x1e549f4b;
        if (text == null)
            text = "";
        int length = Math.min(text.length(), 64);
        for (int i = 0; i < length; i++) {
            // For "abc" the loop reads 'c', 'b', 'a'; a longer string is cut to its first 64
            // characters before that reverse walk.
            char ch = text.charAt(length - 1 - i);
            int scaled = (mix + hash) * 669;
            // When the rotated scaled equals hash, the character enters hash directly in this
            // branch; otherwise mix is rebuilt from scaled, hash and seed.
            if (Integer.rotateLeft(scaled, tap & 0x1f) == hash) {
                hash -= tap ^ scaled ^ scaled - ch;
                mix = scaled ^ tap - tap;
            } else {
                mix = scaled - ((scaled ^ hash) - this.seed * scaled);
            }
            // The branch depends only on seed and hash, not on the current character.
            switch ((this.seed + hash) * 361 & 3) {
            case 0:
                tap ^= (Integer.reverse(mix) ^ tap) + (this.seed + tap);
                break;
            case 1:
                hash ^= (mix + mix) * 449 + (mix - tap);
                break;
            case 2:
                hash = (hash >>> (hash & 0x1f)) + (tap + tap);
                break;
            default:
                hash -= (hash ^ mix) - tap * hash;
                break;
            }
            int squared = hash * hash;
            // reverseBytes widens the char to an int first, so 'A' (0x41) becomes 0x41000000.
            tap -= Integer.reverseBytes(ch) ^ squared ^ (this.seed ^ tap);
            int folded = squared ^ squared - mix;
            hash = folded - (mix - folded);
        }
        return Integer.rotateLeft(hash, 7) ^ mix ^ tap;
    }

    /**
     * Maps value to an int through a four-pass do-while, a chain of shifts and rotates, and a
     * branch comparing a seed-based product with value; value also enters the final sum as value *
     * bit before the rotate by 17.
     */
    public int mixTwice(int value) {
        int mix = this.seed ^ value;
        int reversed = Integer.reverse(mix);
        int acc = 508862347;
        int tap = reversed ^ 0x1e549f8b;
        int guard = 4;
        do {
            // guard is 4, 3, 2, 1 on successive passes, so the threshold tap + guard moves by one
            // each pass as well as through mix.
            if (tap + guard >= mix) {
                acc ^= (tap + acc) * 219 + (Integer.lowestOneBit(tap) ^ acc);
            } else {
                mix -= (acc + tap) * 539;
            }
        } while (--guard > 0);
        int shifted = acc ^ mix << (acc & 0x1f);
        int hint = tap ^ Integer.rotateLeft(mix, shifted & 0x1f);
        int bit = mix ^ (Integer.highestOneBit(shifted) ^ shifted ^ hint << (mix & 0x1f));
        int state = this.seed;
        int result;
        // Both sides are signed ints and the product can wrap, so the branch is chosen on wrapped
        // values.
        if ((hint + state) * 909 < value) {
            result = shifted ^ ((bit | shifted) ^ bit & 0x389 ^ (hint ^ hint));
            bit = ((bit | hint) ^ hint & 0x91) - (result - state);
        } else {
            result = shifted + (shifted >>> (state & 0x1f));
        }
        return Integer.rotateLeft(result + value * bit, 17) - hint ^ bit;
    }

    /**
     * Hashes up to the first 64 characters in order, from key ^ seed and a literal hash; each
     * character drives a four-way switch on mix * tap and then rebuilds hash from mix shifted by
     * the character's low five bits.
     */
    public int hashCharsAlt(String text, int key) {
        int mix = key ^ this.seed;
        int bits = Integer.bitCount(mix);
        int hash = 508862017;
        int tap = bits ^ 0x1e549e41;
        if (text == null)
            text = "";
        int length = Math.min(text.length(), 64);
        for (int i = 0; i < length; i++) {
            char ch = text.charAt(i);
            // The first branch runs only when tap - hash wraps to exactly 6; otherwise tap,
            // shifted left by mix's low five bits, is added to hash.
            if (tap - hash == 6) {
                mix ^= (tap | tap) ^ tap & 0x178;
                tap -= mix * hash;
            } else {
                hash += tap << (mix & 0x1f);
            }
            // mix * tap & 3 yields 0..3 and decides whether tap or mix absorbs this character.
            switch (mix * tap & 3) {
            case 0:
                tap ^= hash - hash - (mix + ch);
                break;
            case 1:
                tap ^= hash & 0x2e4 ^ (this.seed | hash) ^ (hash + hash) * 951;
                break;
            case 2:
                tap ^= tap - this.seed;
                break;
            case 3:
                mix -= mix ^ ch;
                break;
            default:
                tap -= hash + mix;
                break;
            }
            Integer.bitCount(this.seed);
            Integer.lowestOneBit(ch);
            // ch & 0x1f is the shift; for 'a' (97) it is 1, so mix is doubled before seed ^ mix is
            // added.
            hash = (mix << (ch & 0x1f)) + (this.seed ^ mix);
            mix += Integer.highestOneBit(ch) ^ hash ^ hash + mix;
        }
        return Integer.rotateLeft(hash, 28) ^ mix ^ tap;
    }

    /**
     * Visits up to 16 non-null rows, each over its first 16 values from right to left, carrying
     * state, run and idx; state is rebuilt from its own rotation and run, a branch on run * state
     * updates idx and perhaps run, and value enters through idx and run. The result packs
     * rotateLeft(run, 20) ^ state ^ idx above run as unsigned.
     */
    public long checksumGridAlt(int[][] grid) {
        int state = this.seed;
        int swapped = Integer.reverseBytes(state);
        int run = 508862342;
        int idx = swapped ^ 0x1e549f86;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] line = grid[i];
            if (line != null) {
                int limit = Math.min(line.length, 16);
                for (int j = 0; j < limit; j++) {
                    int value = grid[i][limit - 1 - j];
                    int rotated = state ^ Integer.rotateLeft(state, this.seed & 0x1f);
                    int mixed = rotated + ((run ^ rotated) - (Integer.highestOneBit(run) ^ run));
                    int shift = run & 0x1f;
                    state = mixed ^ Integer.rotateRight(idx, shift);
                    // run * state wraps, so a large product can turn negative and take the else
                    // branch.
                    if (run * state > 8) {
                        idx ^= (state ^ idx) + (idx - state);
                        run += ((idx | value) ^ idx & 0x1e6) - Integer.rotateRight(run, shift);
                    } else {
                        idx += Integer.rotateLeft(run, shift);
                    }
                    // Adding (idx ^ value) - (value + run) cancels run, leaving run equal to (idx
                    // ^ value) - value.
                    run += (idx ^ value) - (value + run);
                }
            }
        }
        return (long) (Integer.rotateLeft(run, 20) ^ state ^ idx) << 32 ^ run & 0xffffffffL;
    }

    /**
     * Folds up to 32 longs into one packed long: each element is reduced to an int, then drives
     * state, a three-pass tap and hint update and a four-pass tap and run update; the result packs
     * rotateLeft(run, 1) + tap ^ state above run as unsigned.
     */
    public long foldLongs(long[] inputs) {
        int state = this.seed;
        int swapped = Integer.reverseBytes(state);
        int run = 508862777;
        int tap = swapped ^ 0x1e54a139;
        int limit = inputs == null ? 0 : Math.min(inputs.length, 32);
        for (int i = 0; i < limit; i++) {
            long value = inputs[i];
            // XORs the high 32 bits into the low 32 before the cast; for example
            // 0x0000000100000002L gives 1 ^ 2 = 3.
            int mixed = (int) (value ^ value >>> 32);
            int hint = run ^ (state ^ mixed);
            int folded = state - ((this.seed ^ tap) - (tap ^ tap));
            state = Integer.rotateLeft(tap, hint & 0x1f) ^ folded;
            for (int loop = 0; loop < 3; loop++) {
                if (((hint | state) ^ hint & 0x11a) <= state) {
                    tap += (Integer.reverseBytes(hint) ^ state) + hint * mixed;
                } else {
                    hint ^= state;
                }
            }
            // state ^ state is 0, so run becomes hint + (mixed ^ state).
            run = hint - ((state ^ state) - (mixed ^ state));
            int guard = 4;
            // guard is 4, 3, 2, 1, so run gains Integer.reverse of each of those XORed with state,
            // while tap is updated four times from itself alone.
            do {
                tap ^= (tap + tap) * 35;
                run += Integer.reverse(guard) ^ state;
            } while (--guard > 0);
        }
        return (long) (Integer.rotateLeft(run, 1) + tap ^ state) << 32 ^ run & 0xffffffffL;
    }

    /**
     * Returns 16 counters filled from up to the first 64 characters read back to front: each
     * character adds 1 to 4, from acc & 3, to one slot chosen from hint, state and acc. For n
     * characters the counters sum to between n and 4n; null or empty text gives all zeros.
     */
    public int[] histogramChars(String text) {
        int state = this.seed;
        int acc = 0x1e54a064 ^ Integer.reverse(state);
        if (text == null)
            text = "";
        int length = Math.min(text.length(), 64);
        int[] out = new int[16];
        for (int i = 0; i < length; i++) {
            char ch = text.charAt(length - 1 - i);
            state ^= (acc + ch) * 801;
            int hint = Integer.reverse(state) ^ acc;
            // idx takes 1 then 0; both branches change only acc, so state and hint are the same in
            // both tests and only the threshold differs by one.
            for (int idx = 1; idx >= 0; idx--) {
                if (hint + idx < state) {
                    acc -= state - this.seed ^ hint * hint;
                } else {
                    acc = Integer.rotateLeft(acc, hint & 0x1f) + ((state | hint) ^ state & 0x1bd);
                }
            }
            acc += Integer.rotateRight(state, ch & 0x1f) + (Integer.lowestOneBit(this.seed) ^ hint);
            // Clearing the sign bit keeps the dividend non-negative, so % 16 always lands in
            // 0..15.
            out[((Integer.rotateLeft(hint, 3) ^ state ^ acc) & 0x7fffffff) % 16] += (acc & 3) + 1;
        }
        return out;
    }

    /**
     * Splits the first 64 characters of text, taken in reverse order, into consecutive chunks:
     * each character joins the current chunk, which is closed when the low bit of a chain value is
     * 0. Joining the returned chunks in order gives those characters reversed, so "abc" can come
     * back as "cb" and "a"; null or empty text gives an empty array.
     */
    public String[] splitByParity(String text) {
        int state = this.seed;
        int swapped = Integer.reverseBytes(state);
        int hash = 508862622;
        int mix = swapped ^ 0x1e54a09e;
        if (text == null)
            text = "";
        int length = Math.min(text.length(), 64);
        List<String> buckets = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < length; i++) {
            char ch = text.charAt(length - 1 - i);
            int diff = (hash ^ Integer.highestOneBit(state)) + Integer.rotateRight(state, ch & 0x1f);
            state = diff + diff + (state + state);
            int current = this.seed;
            hash = diff - (state * diff + (mix ^ current));
            int doubled = hash + hash;
            switch (doubled * 235 & 3) {
            case 0:
                hash ^= state - state;
                break;
            case 1:
                state += state - current - (state << (current & 0x1f));
                break;
            case 2:
                hash ^= doubled * 157 ^ mix << (hash & 0x1f);
                break;
            default:
                state += hash - ch ^ hash * ch;
                break;
            }
            for (int loop = 0; loop < 2; loop++) {
                // The first branch sets mix to the bit-reversal of hash, so the second pass may
                // take the other branch, which changes state instead.
                if (Integer.rotateLeft(mix, this.seed & 0x1f) > mix) {
                    mix ^= Integer.reverse(hash) ^ mix;
                } else {
                    state -= state + hash ^ state >>> (mix & 0x1f);
                }
            }
            builder.append(ch);
            if (((Integer.rotateLeft(hash, 27) + mix ^ state) & 1) == 0) {
                buckets.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        // Characters after the last split point form a final chunk, so none is lost; the length
        // check avoids an empty chunk when the last character closed one.
        if (builder.length() > 0) {
            buckets.add(builder.toString());
        }
        return buckets.toArray(new String[buckets.size()]);
    }

    /**
     * Visits up to 16 non-null rows, each over its first 16 values from right to left, updating
     * state, hash and mix per cell; the result packs rotateLeft(hash, 23) - mix ^ state above hash
     * as unsigned.
     */
    public long sumGrid(int[][] grid) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int hash = 508862489;
        int mix = bits ^ 0x1e54a019;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] line = grid[i];
            if (line != null) {
                int limit = Math.min(line.length, 16);
                for (int j = 0; j < limit; j++) {
                    int value = grid[i][limit - 1 - j];
                    int masked = hash & 0x148 ^ (hash | state);
                    int guard = 2;
                    do {
                        state = state ^ masked ^ (hash ^ masked);
                        hash ^= (this.seed | masked) ^ masked & 0x8b;
                    } while (--guard > 0);
                    int doubled = masked + masked;
                    state = (state ^ hash) - doubled;
                    hash -= doubled * 661 ^ hash >> (state & 0x1f);
                    int diff = state - value ^ state - masked;
                    // mix is rebuilt from state and value on every cell, so only the last cell's
                    // mix reaches the result.
                    mix = diff + (Integer.lowestOneBit(state) ^ diff);
                }
            }
        }
        return (long) (Integer.rotateLeft(hash, 23) - mix ^ state) << 32 ^ hash & 0xffffffffL;
    }

    /**
     * For up to 32 positions advances run, tap and state and subtracts from acc a packed long with
     * rotateLeft(run, 16) - tap ^ state above run as unsigned; out[i] is acc after position i, and
     * null or empty input yields an empty array.
     */
    public long[] accumulateMixed(int[] inputs) {
        int state = this.seed;
        int swapped = Integer.reverseBytes(state);
        int run = 508862837;
        int tap = swapped ^ 0x1e54a175;
        int limit = inputs == null ? 0 : Math.min(inputs.length, 32);
        long[] out = new long[limit];
        long acc = 0L;
        for (int i = 0; i < limit; i++) {
            int mixed = run ^ inputs[i] ^ (tap + state) * 813;
            int rotated = Integer.rotateRight(tap, tap & 0x1f);
            int current = this.seed;
            int hint = state ^ (rotated ^ (tap + current) * 975);
            run = mixed ^ (mixed ^ tap) + (hint ^ hint);
            state = hint + (hint + tap) * 899;
            // The selector is 0..3, and both 2 and 3 fall to default.
            switch ((run + tap) * 827 & 3) {
            case 0:
                state += (state + tap) * 85;
                break;
            case 1:
                tap += Integer.rotateRight(tap, run & 0x1f);
                break;
            default:
                state -= Integer.rotateLeft(tap, current & 0x1f) - (state - this.seed);
                break;
            }
            acc -= (long) (Integer.rotateLeft(run, 16) - tap ^ state) << 32 ^ run & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * For up to 32 inputs advances hash, state and mix and subtracts a packed long from acc,
     * recording acc in out[i]; null gives an empty array.
     */
    public long[] accumulateConst(int[] inputs) {
        int state = this.seed;
        int mix = Integer.bitCount(state) ^ 0x1e54a0ef;
        int limit = inputs == null ? 0 : Math.min(inputs.length, 32);
        long[] out = new long[limit];
        long acc = 0L;
        for (int i = 0; i < limit; i++) {
            int hash = state ^ state - inputs[i];
            for (int j = 0; j < 3; j++) {
                // Each pass computes hash - (508862703 - hash + (mix << 15)), that is 2 * hash -
                // 508862703 - (mix << 15), wrapping.
                hash -= 508862703 - hash + (mix << 15);
            }
            state = hash + (hash - 508862703 - (Integer.reverse(508862703) ^ mix));
            mix = Integer.rotateLeft(508862703, this.seed & 0x1f) - (mix + ((state | 0x1e54a0ef) ^ state & 0x28)) * 508862703
                    - (508862703 + state);
            // The low word of every subtracted term is the same literal; only the high word varies
            // with state and mix.
            acc -= (long) (Integer.rotateLeft(508862703, 29) ^ state ^ mix) << 32 ^ 508862703 & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Visits up to 16 non-null rows from left to right over their first 16 values, so grid[i][0]
     * is read first; value enters through its bit count and, in case 1, as a shift distance, and
     * the result packs rotateLeft(tap, 18) + diff ^ state above tap as unsigned.
     */
    public long foldGridPairs(int[][] grid) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int tap = 508862499;
        int diff = reversed ^ 0x1e54a023;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] line = grid[i];
            if (line != null) {
                int max = Math.min(line.length, 16);
                for (int j = 0; j < max; j++) {
                    int value = grid[i][j];
                    int mixed = tap - (Integer.rotateRight(diff, diff & 0x1f) ^ (Integer.bitCount(value) ^ tap));
                    state -= (mixed + mixed) * 791;
                    int doubled = state + state;
                    int current = this.seed;
                    tap = mixed + (state - current ^ doubled);
                    // + binds before &, so the low two bits of tap + seed pick the branch.
                    switch (tap + current & 3) {
                    case 0:
                        diff -= diff * state;
                        break;
                    case 1:
                        state = (tap << (value & 0x1f)) - ((state | diff) ^ diff & 0x12a);
                        break;
                    case 2:
                        diff -= diff - tap;
                        break;
                    case 3:
                        state *= tap;
                        break;
                    default:
                        diff = (state << (current & 0x1f)) - doubled;
                        break;
                    }
                    // state + state - (state - tap) equals state + tap, so diff drops by that
                    // amount after every switch.
                    diff -= state + state - (state - tap);
                }
            }
        }
        return (long) (Integer.rotateLeft(tap, 18) + diff ^ state) << 32 ^ tap & 0xffffffffL;
    }

    /**
     * Returns an int array the length of the capped input in which out[i] combines inputs[i] with
     * the state and hash carried from earlier elements; null gives an empty array.
     */
    public int[] transformArray(int[] inputs) {
        int state = this.seed;
        Integer.reverse(state);
        int limit = inputs == null ? 0 : Math.min(inputs.length, 32);
        int[] out = new int[limit];
        int hash = 508862667;
        for (int i = 0; i < limit; i++) {
            // inputs[i] is used only as this rotate distance, so only its low five bits matter: 5
            // and 37 give the same diff.
            int diff = Integer.rotateRight(state, inputs[i] & 0x1f) - (hash + state);
            for (int j = 0; j < 4; j++) {
                state += (diff + state) * 619;
            }
            int swapped = Integer.reverseBytes(state) ^ hash;
            int shift = diff & 0x1f;
            // swapped ^ (lowestOneBit(swapped) ^ swapped) equals lowestOneBit(swapped), so state
            // keeps only the lowest set bit, for example 12 gives 4, or 0 when swapped is 0.
            state = swapped ^ (Integer.lowestOneBit(swapped) ^ swapped);
            hash = ((hash ^ diff >> shift) + this.seed) * 229 ^ diff << (state & 0x1f);
            int hint = diff ^ (state >> shift) - Integer.rotateRight(state, hash & 0x1f);
            out[i] = state ^ Integer.rotateLeft(hash, 13) - hint;
        }
        return out;
    }

    /**
     * Produces one output character per input character for the first 64 characters, read from
     * last to first, so the result has length min(text.length(), 64) and is empty for null or
     * empty text.
     */
    public String scrambleText(String text) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int tap = 508862485;
        int hint = bits ^ 0x1e54a015;
        if (text == null)
            text = "";
        int length = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < length; i++) {
            char ch = text.charAt(length - 1 - i);
            state += (hint + tap) * 449 ^ hint - hint;
            // Integer.reverse(0) is 0, so this tests state != 8 and the else branch runs only when
            // state is exactly 8.
            if ((Integer.reverse(0) ^ state) != 8) {
                state += Integer.rotateRight(hint, tap & 0x1f);
            } else {
                hint *= state;
            }
            tap ^= Integer.rotateRight(hint + (state ^ ch), ch & 0x1f) - (state + tap);
            // hint is replaced by state * ch, so the next character's first step sees this one
            // through hint.
            hint = state * ch;
            // map into the printable range 32..95
            builder.append((char) (((Integer.rotateLeft(tap, 24) - hint ^ state) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Places up to 32 values into buckets keyed 0..12, in first-use order, storing value ^ acc
     * with the acc just computed for that element; the key comes from tap, acc and state after the
     * element's updates.
     */
    public Map<Integer, List<Integer>> bucketByMod(int[] inputs) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int tap = 508862134;
        int acc = bits ^ 0x1e549eb6;
        int limit = inputs == null ? 0 : Math.min(inputs.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int i = 0; i < limit; i++) {
            int value = inputs[i];
            for (int j = 0; j < 2; j++) {
                acc ^= acc - tap;
                state ^= Integer.rotateLeft(state, acc & 0x1f) ^ state << (this.seed & 0x1f);
            }
            int current = this.seed;
            int hash = acc + (tap * current - (tap << (current & 0x1f)));
            for (int j = 2; j >= 0; j--) {
                // The test runs with j = 2, 1, 0; for j = 0 it reduces to tap != 0.
                if (state * j != tap) {
                    hash = state + tap;
                } else {
                    state ^= hash + hash - (state + j);
                }
            }
            tap ^= Integer.highestOneBit(value);
            acc = hash ^ (tap + hash ^ hash * value);
            state ^= Integer.highestOneBit(acc) ^ state ^ tap + value;
            // Clearing the sign bit keeps % 13 in 0..12.
            int key = ((Integer.rotateLeft(tap, 17) + acc ^ state) & 0x7fffffff) % 13;
            List<Integer> bucket = buckets.get(key);
            if (bucket == null) {
                bucket = new ArrayList<>();
                buckets.put(key, bucket);
            }
            bucket.add(Integer.valueOf(value ^ acc));
        }
        return buckets;
    }

    /**
     * Maps value to an int in straight-line code: n is built from the reversed and byte-swapped
     * mix, refined once in the loop, then folded with value and seed before a rotate by 5 and a
     * final XOR with mix.
     */
    public int mixSeed(int value) {
        int mix = this.seed ^ value;
        int n = (Integer.reverse(mix) ^ 0x1e54a0cd) + (Integer.reverseBytes(508862669) ^ mix);
        // The condition reads i and then decrements it, so the body runs exactly once with i = 0,
        // making reverseBytes(i) 0; on the next check i is 0, the test fails and i ends at -1.
        for (int i = 1; i-- > 0;) {
            int folded = mix * n - (n ^ Integer.reverseBytes(mix));
            n = (Integer.reverseBytes(i) ^ folded) - (this.seed ^ folded) + folded;
        }
        return Integer.rotateLeft((Integer.bitCount(n) ^ n) + (value + n) - ((this.seed | n) ^ n & 0x11e), 5) - n ^ mix;
    }

    /**
     * Folds each of up to 32 inputs into state, tap and hint and XORs a packed long into acc, so
     * out[i] is the XOR of all terms up to i; XOR never overflows, and two equal terms cancel.
     */
    public long[] accumulateShifted(int[] inputs) {
        int state = this.seed;
        Integer.reverse(state);
        int limit = inputs == null ? 0 : Math.min(inputs.length, 32);
        long[] out = new long[limit];
        int hint = 508862194;
        long acc = 0L;
        for (int i = 0; i < limit; i++) {
            int value = inputs[i];
            // tap restarts for every element from state shifted left by seed's low five bits.
            int tap = state << (this.seed & 0x1f);
            int shift = hint & 0x1f;
            // Rotating hint by its own low five bits and comparing signed decides whether tap
            // doubles and hint changes, or state absorbs tap shifted by that same distance.
            if (Integer.rotateLeft(hint, shift) < hint) {
                tap += tap;
                hint -= Integer.rotateRight(hint, this.seed & 0x1f) - Integer.rotateLeft(state, this.seed & 0x1f);
            } else {
                state += tap << shift;
            }
            // Each of the four passes feeds value into tap, then lowers hint from the new tap and
            // byte-swapped state.
            for (int j = 0; j < 4; j++) {
                tap ^= hint + value;
                hint -= tap + tap + (Integer.reverseBytes(state) ^ tap);
            }
            int mix = state ^ tap >>> (hint & 0x1f);
            state = mix + ((tap + mix) * 307 + (value + mix) * 829);
            acc ^= (long) (Integer.rotateLeft(hint, 22) ^ state ^ tap) << 32 ^ hint & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Builds mix, diff and result from a, b and seed, runs Euclid on |a| + (mix & 0xff) + 1 and
     * |b| + (diff & 0xff) + 1, and returns their divisor XORed with the sign-extended int mix ^
     * rotateLeft(diff, 6) ^ result.
     */
    public long gcdPair(int a, int b) {
        int mix = a ^ b ^ this.seed;
        int tap = Integer.bitCount(mix) ^ 0x1e549e21;
        int rotated = Integer.rotateRight(mix, tap & 0x1f) - ((0x1e549e21 ^ tap * 508861985) >>> (this.seed & 0x1f));
        int diff = rotated - Integer.rotateRight(rotated, rotated & 0x1f);
        int result;
        // (mix - diff) & 3 is 0..3; 2 and 3 both reach default.
        switch ((mix - diff) & 3) {
        case 0:
            result = tap + (tap + tap ^ this.seed + mix);
            break;
        case 1:
            tap -= this.seed;
            result = tap - ((diff | mix) ^ diff & 0x1f7);
            break;
        default:
            result = tap - (tap + diff);
            break;
        }
        // Both operands are at least 1, so the first pass never returns and the divisor is at
        // least 1; for example a = b = 0 with both low bytes 0 gives 1 and 1, whose divisor is 1.
        long lhs = Math.abs((long) a) + (mix & 0xff) + 1L;
        long rhs = Math.abs((long) b) + (diff & 0xff) + 1L;
        // Euclid's algorithm on the two adjusted magnitudes
        while (true) {
            long prev = lhs;
            lhs = rhs;
            if (lhs == 0L) {
                return prev ^ (mix ^ Integer.rotateLeft(diff, 6) ^ result);
            }
            rhs = prev % lhs;
        }
    }

    /**
     * Returns min(data.length, 32) bytes, empty for null, each the low byte of rotateLeft(hint,
     * 22) + tap ^ mix after that input byte has driven step, spread, tap, hint and mix; key ^ seed
     * starts mix.
     */
    public byte[] scrambleBytesKeyed(byte[] data, int key) {
        int mix = key ^ this.seed;
        int bits = Integer.bitCount(mix);
        int hint = 508862978;
        int tap = bits ^ 0x1e54a202;
        int length = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[length];
        for (int i = 0; i < length; i++) {
            byte value = data[i];
            // reverse widens the signed byte first, so -1 reverses to -1 while 1 becomes
            // 0x80000000.
            int step = tap ^ (Integer.reverse(value) ^ hint) - (mix + tap) * 535;
            int count = Integer.bitCount(mix) ^ hint;
            int doubled = step + step;
            int folded = hint ^ count - doubled;
            int spread;
            // The test is signed on wrapped values; only the first branch folds the byte value
            // into step.
            if (folded - mix > step) {
                spread = folded * mix ^ (Integer.reverse(mix) ^ folded);
                step += Integer.lowestOneBit(spread) ^ step ^ (mix ^ value);
            } else {
                spread = folded + doubled * 93;
            }
            tap = step - (((mix | step) ^ mix & 0x35b) - this.seed * step)
                    ^ (Integer.highestOneBit(value) ^ mix ^ spread - mix);
            int next = mix - (spread >>> (mix & 0x1f) ^ tap * mix);
            hint = spread - ((next | next) ^ next & 0x326);
            // The shift is signed; when seed's low five bits are 0 the shift is 0 and mix becomes
            // next ^ next, which is 0.
            mix = next ^ next >> (this.seed & 0x1f);
            out[i] = (byte) (Integer.rotateLeft(hint, 22) + tap ^ mix);
        }
        return out;
    }

    /**
     * Returns 10 counters from up to the first 64 characters read back to front; each character
     * adds 1 to 4, from tap & 3, to the slot picked from hint, tap and state, so n characters give
     * a total between n and 4n.
     */
    public int[] histogramMod10(String text) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int hint = 508862923;
        int tap = reversed ^ 0x1e54a1cb;
        if (text == null)
            text = "";
        int length = Math.min(text.length(), 64);
        int[] out = new int[10];
        for (int i = 0; i < length; i++) {
            char ch = text.charAt(length - 1 - i);
            // state ^ state is 0, so base is simply state.
            int base = state - (state ^ state);
            int mod = 2;
            // mod is 2 then 1, so the body runs twice, comparing (tap + mod) * 219 with base as
            // signed ints.
            do {
                if ((tap + mod) * 219 > base) {
                    tap -= hint << (this.seed & 0x1f);
                } else {
                    hint += base;
                }
            } while (--mod > 0);
            int sum = tap + base;
            hint ^= ch + hint + sum * 601;
            state = (base & 0x149 ^ (base | tap)) + sum + (hint * tap + (hint + tap));
            tap -= Integer.reverse(tap) ^ tap;
            // Clearing the sign bit keeps % 10 in 0..9.
            out[((Integer.rotateLeft(hint, 28) - tap ^ state) & 0x7fffffff) % 10] += (tap & 3) + 1;
        }
        return out;
    }

    /**
     * Returns min(64, max(0, count)) longs; count also starts mix through seed ^ count, so it
     * affects the entries' values as well as their number.
     */
    public List<Long> buildSequence(int count) {
        int mix = this.seed ^ count;
        int reversed = Integer.reverse(mix);
        int tick = 508862300;
        int tap = reversed ^ 0x1e549f5c;
        List<Long> out = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));
        for (int i = 0; i < limit; i++) {
            int hint = mix + ((this.seed | mix) ^ mix & 0x2f3);
            for (int k = 0; k < 2; k++) {
                // k is 0 or 1, so tap is compared unrotated and then rotated by one bit; i enters
                // tick both as an addend and as a shift distance.
                if (Integer.rotateLeft(tap, k & 0x1f) > hint) {
                    tick = (tick + i) * 217 - (tap >>> (i & 0x1f));
                } else {
                    hint ^= tap ^ tick;
                }
            }
            tick -= Integer.rotateLeft(hint, tap & 0x1f);
            int state = this.seed;
            tap = tap + state ^ tick - state;
            // tap - tap is 0, so mix takes hint's value for the next entry.
            mix = hint - (tap - tap);
            out.add(Long.valueOf((long) (Integer.rotateLeft(tick, 31) + tap ^ mix) << 32 ^ tick & 0xffffffffL));
        }
        return out;
    }

    /**
     * Maps value to an int with no loop: mix, tap, sum, hint and acc come from value ^ seed, a
     * switch on (hint ^ mix) & 3 changes acc or mix, and the return combines them with a rotate by
     * 8.
     */
    public int mixValue(int value) {
        int mix = this.seed ^ value;
        int tap = Integer.reverseBytes(mix) ^ 0x1e549ee7;
        int sum = 508862183 + mix;
        int hint = tap ^ (sum * 855 ^ (Integer.lowestOneBit(mix) ^ 0x1e549ee7));
        int acc = 508862183 - sum * 81;
        // The selector is 0..3; case 1 replaces mix with a rotated acc, and that new mix feeds
        // both the rotate distance and the XORs in the return.
        switch ((hint ^ mix) & 3) {
        case 0:
            acc -= acc + hint;
            break;
        case 1:
            mix = Integer.rotateLeft(acc, mix & 0x1f);
            break;
        case 2:
            acc = this.seed + hint ^ ((acc | mix) ^ acc & 0x181);
            break;
        case 3:
            acc ^= value * mix ^ this.seed * hint;
            break;
        default:
            acc += (hint << (hint & 0x1f)) - Integer.rotateRight(hint, acc & 0x1f);
            break;
        }
        // + binds tighter than ^, so this is (hint + mix) ^ hint ^ (mix ^ rotateLeft(...)).
        return hint + mix ^ hint ^ (mix ^ Integer.rotateLeft(acc + Integer.rotateLeft(hint, mix & 0x1f), 8));
    }

    /**
     * Hashes up to the first 64 characters in order from key ^ seed; each character is XORed into
     * hash along with mix, which is multiplied by tap on every step, and the result is
     * rotateLeft(hash, 21) + tap ^ mix. Null text is treated as empty.
     */
    public int hashStringMix(String text, int key) {
        int mix = key ^ this.seed;
        int reversed = Integer.reverse(mix);
        int hash = 508862557;
        int tap = reversed ^ 0x1e54a05d;
        if (text == null)
            text = "";
        int length = Math.min(text.length(), 64);
        for (int i = 0; i < length; i++) {
            char ch = text.charAt(i);
            // mix is assigned only here, so once it becomes 0 it stays 0 for all later characters.
            mix *= tap;
            int state = this.seed;
            int mixed = hash ^ (ch ^ mix ^ mix * state);
            int next = tap - ((Integer.highestOneBit(state) ^ mixed) + Integer.rotateLeft(tap, tap & 0x1f));
            hash = mixed + ((mixed ^ next) - (next - this.seed));
            tap = next - mix * next ^ hash - mix;
        }
        return Integer.rotateLeft(hash, 21) + tap ^ mix;
    }
}
