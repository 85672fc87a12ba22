/*
 * Deterministic integer mixing over strings, int, long, byte and double arrays, small matrices,
 * word lists and maps, producing split pieces, histograms, remapped arrays, packed longs, counting
 * maps and match indexes. Each method copies the public state field into locals, folds its input
 * through a fixed schedule of rotations, bit reversals, multiplications and XORs, and returns a
 * new result; no method assigns this.state, so equal state and equal arguments always give equal
 * output. Most methods treat a null input as empty and cap what they read at 64 characters per
 * string, 32 elements per array, 16 by 16 cells per matrix and 64 entries per generated sequence.
 * Changing state between calls changes the output of every method that reads it.
 */
package app.hash127;

import app.hash128.Digest;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

// Deterministic bit-mixing routines seeded from the mutable state value.
public final class IntMixer {
    /**
     * Public and mutable seed read by every mixing method; the methods only copy it into locals
     * and never write it back, so a caller may change it between calls to select a different
     * mixing family.
     */
    public int state = 113796;
    /**
     * Fixed once by the constructor; methods that take an int salt parameter use that parameter,
     * which shadows this field inside them.
     */
    public final long salt;

    public IntMixer() {
        salt = 914331511L;
    }

    /**
     * Walks the first min(length, 64) characters from last to first, appends each to a buffer and
     * cuts the buffer into a new piece whenever the mixed test value has bits 0 and 2 clear.
     * Pieces therefore hold reversed text in reverse order; for "abc" the characters are visited
     * as c, b, a. A null or empty input gives an empty array, and any leftover buffer becomes the
     * final piece.
     */
    public String[] splitMixed(String in) {
        // The local shadows the field, so the loop changes only this copy while this.state keeps
        // the starting value that the comparisons below read.
        int state = this.state;
        int acc = 914332368;
        int polar = Integer.reverse(state) ^ 0x367F9AD0;
        String s = in == null ? "" : in;
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            // Compares the unchanging field plus polar against acc; the addition may wrap, so a
            // large polar can turn the sum negative and pick the first branch.
            if (this.state + polar < acc) {
                state -= Integer.rotateLeft(state, state & 31) ^ acc - acc;
                polar += ((acc | polar) ^ acc & 0x131) + (Integer.highestOneBit(polar) ^ polar);
            } else {
                acc ^= acc - polar;
            }
            // next is taken before state is updated below, so it mixes the previous round's state
            // with the character-dependent right shift of polar.
            int next = acc + ((Integer.reverseBytes(state) ^ polar) + (polar >> (c & 31)));
            int swapped = Integer.reverseBytes(state) ^ polar;
            int base = this.state;
            // Uses base, the field value, for the shift count, so the shift is the same on every
            // character of one call.
            state ^= swapped + (polar << (base & 31));
            acc = next * base + (state - next);
            sb = sb.append(c);
            // Additive operators bind tighter than ^, so this is ((rotateLeft(acc, 30) + polar) ^
            // state) & 5; a piece ends only when both bit 0 and bit 2 are zero.
            if (((Integer.rotateLeft(acc, 30) + polar ^ state) & 5) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Keeps the trailing characters that never met the cut condition, so no input character is
        // lost.
        if (sb.length() > 0) out.add(sb.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Folds up to 64 characters, read from last to first, into one int using the salt argument
     * XORed with the field as the starting accumulator. A null string is treated as empty, in
     * which case the loop is skipped and only the initial polar, mask and acc shape the result.
     */
    public int mixString(String in, int salt) {
        int acc = salt ^ this.state;
        int polar = 914331543;
        int mask = Integer.bitCount(acc) ^ 0x367F9797;
        String s = in == null ? "" : in;
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            // Precedence makes this (acc - (state * mask + (reverse(polar) ^ polar))) ^ c, so the
            // character enters after the subtraction.
            int mixed = acc - (this.state * mask + (Integer.reverse(polar) ^ polar)) ^ c;
            polar += mask + polar;
            // Reads as mask -= ((polar | mixed) ^ (polar & 0x3b5)), because & binds tighter than
            // ^.
            mask -= (polar | mixed) ^ polar & 0x3b5;
            acc = mixed + (mixed + polar + Integer.rotateRight(mixed, mixed & 31));
            for (int k = 0; k < 4; k++) {
                acc = mask - acc;
            }
            // The square wraps in int arithmetic, so the test holds for acc 0 and for any acc
            // whose square overflows to a negative value; for example acc 46341 squares to
            // 2147488281, which wraps to -2147479015 and takes this branch.
            if (acc * acc < 1) {
                polar = Integer.rotateRight(mask, acc & 31);
            } else {
                acc -= acc - acc;
            }
        }
        // Evaluates as (rotateLeft(polar, 4) + mask) ^ acc.
        return Integer.rotateLeft(polar, 4) + mask ^ acc;
    }

    /**
     * Maps up to 32 ints to the same number of outputs, carrying local state, acc and mask from
     * one element to the next so each output depends on every earlier input element. A null array
     * yields an empty array.
     */
    public int[] mixInts(int[] arr) {
        int state = this.state;
        int acc = 914331566;
        int mask = Integer.bitCount(state) ^ 0x367F97AE;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            // Shift counts use only the low five bits (state & 31), matching what Java does for
            // int shifts anyway, so counts stay in 0..31.
            int s2 = state ^ this.state * acc - (state << (state & 31));
            int x2 = acc ^ (mask ^ v);
            for (int m = 0; m < 4; m++) {
                // Parsed as ((mask | x2) ^ (mask & 0x359)) == x2; which of the two scrambles runs
                // can change on each of the four rounds because x2 changes.
                if (((mask | x2) ^ mask & 0x359) == x2) {
                    x2 = x2 + x2 ^ x2 + s2;
                } else {
                    x2 ^= (x2 + mask) * 103 ^ (mask + s2) * 785;
                }
            }
            // The new state folds the original element v, mask and the scrambled x2, and feeds the
            // next element's s2.
            state = s2 ^ ((v + mask) * 17 ^ mask + x2);
            acc = (mask >>> (mask & 31)) + ((x2 ^ x2) - (x2 ^ Integer.reverse(this.state)));
            // Output for this position is the rotated acc XORed with the updated state and mask;
            // later elements do not change earlier outputs.
            out[i] = Integer.rotateLeft(acc, 18) ^ state ^ mask;
        }
        return out;
    }

    /**
     * Counts weights into ten buckets over the first min(length, 64) characters in forward order;
     * each character adds a weight of 1 to 4 to one bucket, so the total over all buckets lies
     * between n and 4n. An empty or null string returns ten zeros.
     */
    public int[] charHistogram(String in) {
        int state = this.state;
        int acc = 914332467;
        int mark = Integer.reverse(state) ^ 0x367F9B33;
        String s = in == null ? "" : in;
        int n = Math.min(s.length(), 64);
        int[] buckets = new int[10];
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int next = acc + (Integer.rotateRight(state, c & 31) - c * state);
            // Parsed as state -= (mark ^ (mark & 0x2a1)), since mark | mark is mark; this clears
            // the bits of mask 0x2a1 in mark before subtracting.
            state -= (mark | mark) ^ mark & 0x2a1;
            // The three mark terms cancel to one mark, so mark becomes mark ^ reverseBytes(mark) ^
            // state.
            mark ^= mark ^ mark ^ (Integer.reverseBytes(mark) ^ state);
            // Shift binds tighter than <, so the left-shifted mark is compared as a signed int and
            // any negative result selects the first branch.
            if (mark << (next & 31) < 19) {
                acc = (mark + mark) * 415;
            } else {
                acc = next ^ this.state + next;
            }
            // Masking with 0x7FFFFFFF clears the sign bit so the remainder is 0..9; for a mixed
            // value of -7 the mask gives 2147483641 and the index is 1. The weight (mark & 3) + 1
            // ranges 1..4.
            buckets[((Integer.rotateLeft(acc, 3) ^ state ^ mark) & 0x7FFFFFFF) % 10] += (mark & 3) + 1;
        }
        return buckets;
    }

    /**
     * Combines two ints with the field into one int: a mode taken from the rotated reversed mix
     * picks one of four adjustments, then three do-while rounds stir t and acc before the final
     * rotations fold left back in.
     */
    public int mixPair(int left, int right) {
        int mixed = right ^ left ^ this.state;
        int acc = 914332018;
        int t = Integer.reverse(mixed) ^ 0x367f9972;
        int rounds = 3;
        // Only the low two bits survive, so mode is 0..3 and exactly one case below runs.
        int mode = Integer.rotateLeft(t, mixed & 31) & 3;
        switch (mode) {
            case 0:
                t += Integer.lowestOneBit(mixed) ^ mixed ^ mixed - this.state;
                break;
            case 1:
                acc = 914332018 >> (t & 31) ^ mixed * left;
                break;
            case 2:
                acc = 0x367f9972 ^ (914332018 + mixed) * 927 + (t - 914332018);
                break;
            // Only mode 3 reaches here, which XORs mixed with the highestOneBit-based term minus
            // (t + t) * 247.
            default:
                mixed ^= mode != 3 ? 0x367f94ed ^ left : (Integer.highestOneBit(this.state) ^ mixed) - (t + t) * 247;
                break;
        }
        // Runs three times with rounds 3, 2, 1; the predecrement makes the loop exit as soon as
        // rounds reaches 0.
        do {
            t += Integer.reverseBytes(acc) ^ t;
            acc += t >>> (rounds & 31);
        } while (--rounds > 0);
        int u = acc + ((t >>> (t & 31)) - (acc + t));
        int w = t - ((u ^ left) - (u ^ u));
        // left's low five bits choose the rotation, so left values that differ only above bit 4
        // rotate by the same amount.
        int rotated = Integer.rotateRight(mixed, left & 31);
        int z = u - Integer.rotateLeft(rotated, this.state & 31);
        return rotated ^ Integer.rotateLeft(z - rotated + (z >>> (w & 31)), 21) - w;
    }

    /**
     * Folds up to 32 longs, read from last to first, into one long whose high word carries the
     * mixed result. A null or empty array skips the loop and returns the value built from the
     * starting state and s.
     */
    public long mixLongs(long[] nums) {
        int state = this.state;
        int s = Integer.reverseBytes(state) ^ 0x367F9826;
        int m = nums == null ? 0 : Math.min(nums.length, 32);
        for (int j = 0; j < m; j++) {
            long v = nums[m - 1 - j];
            // Halves the 64-bit value into 32 bits by XORing its upper and lower words; for v =
            // 0x0000000100000002 this gives 3.
            int hi = (int) (v ^ (v >>> 32));
            // Depends only on this.state, so the same case runs for every element of one call.
            int mode = (Integer.bitCount(this.state) ^ 0x367F9826) & 3;
            int step;
            switch (mode) {
                case 0:
                    step = s >> (state & 31);
                    state += step;
                    break;
                // Mode 1 leaves state as it was for this element.
                case 1:
                    break;
                case 2:
                    state = s - state;
                    step = (s + hi) * 733;
                    state += step;
                    break;
                default:
                    if (mode != 3) {
                        state ^= (s + 914331686) * 243;
                    }
                    break;
            }
            Integer.highestOneBit(state);
            int t = Integer.reverse(914331686) ^ state;
            for (int i = 0; i < 3; i++) {
                t -= t - 914331686;
            }
            int base = this.state;
            // s carries into the next element, which is how earlier (higher-index) elements
            // influence the final value.
            s = t ^ (base + state ^ 914331686 + base);
        }
        // << binds tighter than ^, and & tighter than ^, so the high 32 bits are the mixed int and
        // the low 32 bits are the literal masked to an unsigned word.
        return (long) (Integer.rotateLeft(914331686, 4) - s ^ state) << 32 ^ 914331686 & 0xffffffffL;
    }

    /**
     * Walks up to 16 rows and up to 16 columns per row in row-major order, skipping null rows, and
     * packs the final mix into a long with b as the unsigned low word. Short rows contribute only
     * the cells they have.
     */
    public long mixMatrix(int[][] m) {
        int state = this.state;
        int b = 914332478;
        int a = Integer.reverse(state) ^ 0x367F9B3E;
        int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = m[i];
            // A null row is skipped without changing the running values, so it has no effect on
            // the result.
            if (row != null) {
                int len = Math.min(row.length, 16);
                for (int j = 0; j < len; j++) {
                    int v = m[i][j];
                    b -= (state + state) * 677 ^ (Integer.reverse(b) ^ b);
                    int prod = b * state;
                    // Signed comparison on a wrapped product; either branch is possible for any v
                    // because prod does not involve the cell value.
                    if (prod <= a) {
                        int rotated = Integer.rotateRight(b, b & 31) + (state << (state & 31));
                        b = rotated + ((rotated | state) ^ rotated & 0x238);
                    } else {
                        state ^= prod + Integer.rotateRight(a, v & 31);
                    }
                    int pos = state + (((b | state) ^ b & 0x193) + (state >>> (v & 31)));
                    // Rotating pos by its own low five bits and keeping two bits picks one of four
                    // cases.
                    int mode = Integer.rotateRight(pos, pos & 31) & 3;
                    switch (mode) {
                        case 0:
                            b = (pos + a) * 285 - (this.state ^ pos);
                            break;
                        case 1:
                            b ^= (Integer.lowestOneBit(b) ^ pos) + (a + a) * 949;
                            break;
                        case 2:
                            pos -= b + b + Integer.rotateLeft(b, b & 31);
                            break;
                        default:
                            if (mode != 3) {
                                a -= pos * a ^ b * a;
                            } else {
                                b ^= b * v ^ a * b;
                            }
                            break;
                    }
                    // Algebraically pos - (pos - v) is v, including under wraparound, so last is
                    // the current cell value.
                    int last = pos - (pos - v);
                    state = last - ((b + last) * 95 ^ ((last | last) ^ last & 0x2e5));
                }
            }
        }
        // High word is the rotated b XORed with state and a; low word is b as an unsigned 32-bit
        // value.
        return (long) (Integer.rotateLeft(b, 21) ^ state ^ a) << 32 ^ b & 0xffffffffL;
    }

    /**
     * Returns up to 32 mixed bytes, one per input byte, with the seed argument XORed into the
     * starting mask. Each output byte is the low eight bits of an int mix, so the cast discards
     * the upper 24 bits.
     */
    public byte[] mixBytes(byte[] b, int seed) {
        int mask = seed ^ this.state;
        int x = 0x367F97A9 ^ Integer.bitCount(mask);
        int len = b == null ? 0 : Math.min(b.length, 32);
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            // A byte is signed, so values 128..255 read as -128..-1 when used in the int
            // arithmetic below.
            byte bb = b[i];
            Integer.highestOneBit(x);
            x += (x + x) * 213;
            int base = this.state;
            int mod = (x | base) ^ x & 0xbf;
            int s = mod ^ (mod ^ base ^ x - mod);
            // Subtraction binds tighter than &, so this is (s - bb) & 3.
            int mode = s - bb & 3;
            switch (mode) {
                case 0:
                    s += (bb + s) * 729 ^ ((x | x) ^ x & 0x308);
                    break;
                case 1:
                    s += (x + mask) * 323 ^ (Integer.bitCount(base) ^ s);
                    break;
                // Covers modes 2 and 3; mode 3 XORs mask with (x + x) * 185, mode 2 with the
                // two-product sum.
                default:
                    mask ^= mode != 2 ? (x + x) * 185 : (s + mask) * 351 + (base + mask) * 917;
                    break;
            }
            for (int t = 3; t > 0; t--) {
                // On the last round t is 1, so the product is 0 and the else branch always runs
                // then, XORing mask with the reversed s.
                if (x * (t - 1) > 29) {
                    x ^= Integer.rotateLeft(mask, mask & 31);
                } else {
                    mask ^= Integer.reverse(s);
                }
            }
            // Precedence gives (rotateLeft(s, 11) + x) ^ mask before the narrowing cast.
            out[i] = (byte) (Integer.rotateLeft(s, 11) + x ^ mask);
        }
        return out;
    }

    /**
     * Same row and column caps and null-row skipping as the other matrix mixes, but each row's
     * cells are read from last column to first and the final long is packed with b rotated left by
     * 14.
     */
    public long mixMatrixB(int[][] m) {
        int state = this.state;
        int b = 914332072;
        int a = Integer.reverse(state) ^ 0x367F99A8;
        int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = m[i];
            if (row != null) {
                int len = Math.min(row.length, 16);
                for (int j = 0; j < len; j++) {
                    // Index len - 1 - j visits the row backwards.
                    int v = m[i][len - 1 - j];
                    int t = state + (state + v) * 295;
                    int u = (t & 0x213 ^ (t | a)) + (b - 1) + ((b | v) ^ b & 0x17d);
                    int w = b - (Integer.rotateRight(u, this.state & 31) - (u + a) * 575);
                    for (int k = 0; k < 2; k++) {
                        // Each of the two rounds feeds the updated a back in;
                        // Integer.reverseBytes(k) is 0 for k 0 and 0x01000000 for k 1.
                        int z = a - ((u + v) * 53 ^ (Integer.lowestOneBit(this.state) ^ a));
                        // z * z wraps in int arithmetic, keeping a in 32 bits.
                        a = z ^ Integer.reverseBytes(k) ^ z * z;
                    }
                    int joined = v | u;
                    b = w ^ (u & 0x134 ^ joined);
                    state = u ^ (joined ^ u & 0x1d0);
                }
            }
        }
        return (long) (Integer.rotateLeft(b, 14) - a ^ state) << 32 ^ b & 0xffffffffL;
    }

    /**
     * Runs a fixed mixing schedule for up to 32 positions and returns the last position whose
     * check value equals seed, or -1 when none does or the array is null or empty. Because idx is
     * overwritten, a later match replaces an earlier one.
     */
    public int findMatchIndex(int[] candidates, int seed) {
        int acc = this.state ^ seed;
        int metric = 914332351;
        int mark = Integer.reverse(acc) ^ 0x367F9ABF;
        int count = candidates == null ? 0 : Math.min(candidates.length, 32);
        int idx = -1;
        for (int i = 0; i < count; i++) {
            int c = candidates[i];
            int s0 = mark ^ (mark - mark ^ (acc ^ mark));
            // Four rounds of metric stirring; s0 stays fixed, so the same shift is used in each
            // round.
            for (int t = 0; t < 4; t++) {
                int next = metric ^ (metric + metric) * 507 + (Integer.reverse(this.state) ^ metric);
                int shift = s0 & 31;
                metric = next - (Integer.rotateRight(s0, shift) + (s0 << shift));
            }
            int chooser = metric - this.state * metric;
            int test = s0 ^ (s0 + chooser) * 79 + (acc - acc);
            for (int t = 0; t < 2; t++) {
                // t is 0 or 1, so acc is shifted left by 0 and then by 1.
                test = (test & 0x37c ^ (test | chooser) ^ this.state * acc) - (acc << (t & 31));
            }
            mark = test - ((acc | chooser) ^ acc & 0x393 ^ Integer.rotateLeft(acc, chooser & 31));
            metric = chooser + ((mark | mark) ^ mark & 0x263);
            // Compared as ((rotateLeft(metric, 4) ^ acc) ^ mark) == seed.
            if ((Integer.rotateLeft(metric, 4) ^ acc ^ mark) == seed) {
                idx = i;
            }
        }
        return idx;
    }

    /**
     * Mixes up to 32 ints with chained state, then sorts the mixed values in place: ascending when
     * desc is false, descending when true. The output holds the sorted mixed values, not the
     * inputs, and its length equals the number of elements read.
     */
    public int[] sortedMixInts(int[] nums, boolean desc) {
        int state = this.state;
        int seed = 914331562;
        int mark = Integer.bitCount(state) ^ 0x367F97AA;
        int m = nums == null ? 0 : Math.min(nums.length, 32);
        int[] mixed = new int[m];
        for (int i = 0; i < m; i++) {
            int v = nums[i];
            for (int k = 0; k < 4; k++) {
                seed -= state ^ seed;
                // Each of the four rounds overwrites state from mark, so only the seed update sees
                // the earlier value; state after the loop depends only on mark and the field.
                state = mark >> (this.state & 31);
            }
            mark += seed;
            int t = state ^ seed + v;
            // The low two bits of reverse(mark) ^ mark pick one of four adjustments to t, mark or
            // seed.
            switch ((Integer.reverse(mark) ^ mark) & 3) {
                case 0:
                    t -= mark - v - (Integer.lowestOneBit(v) ^ mark);
                    break;
                case 1:
                    mark += (this.state + mark) * 55;
                    break;
                case 2:
                    seed += t * mark;
                    break;
                default:
                    seed ^= t >>> (v & 31) ^ Integer.rotateLeft(seed, mark & 31);
                    break;
            }
            state = t + ((this.state | mark) ^ mark & 0x31e);
            seed ^= seed * state ^ (Integer.reverseBytes(state) ^ seed);
            mixed[i] = Integer.rotateLeft(seed, 25) ^ state ^ mark;
        }
        // insertion sort
        for (int i = 1; i < m; i++) {
            int key = mixed[i];
            int j = i - 1;
            // Strict comparisons mean equal values never move past each other; for ascending input
            // [3, 1, 2] the passes give [1, 3, 2] then [1, 2, 3].
            while (j >= 0 && (desc ? (mixed[j] < key) : (mixed[j] > key))) {
                mixed[j + 1] = mixed[j];
                j--;
            }
            // Drops key into the gap left after shifting larger (or, for desc, smaller) values one
            // place right.
            mixed[j + 1] = key;
        }
        return mixed;
    }

    /**
     * Maps one int to one int; the branch depends on whether v is at most the literal threshold,
     * then three right rotations by 3, 2 and 1 stir y before the result combines u, z and t.
     */
    public int mixInt(int v) {
        int s = this.state ^ v;
        int y = 914331804;
        int x = Integer.reverseBytes(s) ^ 0x367F989C;
        // Signed comparison, so all negative v take the first branch.
        if (914331784 >= v) {
            int t = x - Integer.rotateRight(s, x & 31);
            x = t + Integer.rotateLeft(914331804, t & 31);
        } else {
            y = Integer.reverseBytes(this.state) ^ x ^ Integer.rotateRight(s, x & 31);
        }
        int w = x ^ y * x;
        // i runs 3, 2, 1 and is also the rotation amount, so y is rotated right by 3, then 2, then
        // 1.
        for (int i = 3; i > 0; i--) {
            y = Integer.rotateRight(y ^ this.state * y + (Integer.reverseBytes(s) ^ y), i & 31) ^ (s ^ w);
        }
        int z = y + (y - w ^ s - v);
        int u = v ^ w ^ (s ^ Integer.highestOneBit(s));
        int t = w - (Integer.bitCount(z) ^ z);
        // Parsed as u ^ (rotateLeft(z, 22) + t).
        return u ^ Integer.rotateLeft(z, 22) + t;
    }

    /**
     * Hashes v first with a new Digest instance's digestInt and then mixes that value with the
     * field, so its output depends on v only through digestInt.
     */
    public int mixIntViaHelper(int v) {
        int base = new Digest().digestInt(v);
        int s = this.state ^ base;
        int y = 914332320;
        int x = Integer.bitCount(s) ^ 0x367F9AA0;
        // s - (s - base) equals base under two's-complement wraparound, so z starts as the digest
        // value.
        int z = s - (s - base);
        int w = (base | x) ^ x & 0x2fc ^ (z ^ x) ^ x;
        // Four rounds with i 4..1; the condition reads only this.state and z, which do not change
        // in the loop, so all four rounds take the same branch.
        for (int i = 4; i > 0; i--) {
            if (this.state * z < 7) {
                int rotated = Integer.rotateRight(y, z & 31);
                y = Integer.reverseBytes(y) ^ z ^ rotated;
            } else {
                y += z ^ w ^ Integer.rotateLeft(z, i & 31);
            }
        }
        int n = y - (Integer.bitCount(this.state) ^ w ^ ((w | y) ^ w & 0x24)) - (w - w);
        return z + ((Integer.reverseBytes(n) ^ w) - (z ^ n)) ^ Integer.rotateLeft(n, 18) + w;
    }

    /**
     * Maps up to 32 ints one to one; ac and s carry across elements while z is rebuilt from them
     * for each position before the element value v enters the output.
     */
    public int[] mixArray(int[] arr) {
        int s = this.state;
        int ac = 0x367F9AE3 ^ Integer.reverseBytes(s);
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int idx = 0; idx < n; idx++) {
            int v = arr[idx];
            int z = ac - this.state + (s + ac) * 605;
            for (int j = 0; j < 4; j++) {
                // Precedence gives ((z - (ac >>> (ac & 31))) | s) ^ (s & 0x205) ^ (ac - s); v is
                // not involved, so these four rounds depend only on the carried values.
                z = (z - (ac >>> (ac & 31)) | s) ^ s & 0x205 ^ ac - s;
            }
            ac ^= Integer.rotateLeft(z, z & 31);
            s += z - z + (this.state + ac);
            // v enters both as a subtraction and as the right-rotation count of s, so values
            // differing only above bit 4 share the rotation.
            out[idx] = Integer.rotateLeft(z - v + Integer.rotateRight(s, v & 31), 26) + ac ^ s;
        }
        return out;
    }

    /**
     * Generates min(64, max(0, seed)) longs, so a negative or zero seed gives an empty list and
     * seeds of 64 and above give 64 entries. pos counts down from n - 1 to 0 and is mixed into
     * each step.
     */
    public List<Long> longSequence(int seed) {
        int a = this.state ^ seed;
        int b = Integer.reverseBytes(a) ^ 0x367F9A53;
        List<Long> list = new ArrayList<Long>();
        int n = Math.min(64, Math.max(0, seed));
        for (int i = 0; i < n; i++) {
            int pos = n - 1 - i;
            int k = 3;
            int base;
            int t;
            // Runs three times; base and t keep the last round's values for use after the loop.
            do {
                int mixed = a ^ b;
                base = this.state;
                t = mixed ^ b * base;
                a = (b | t) ^ b & 0x122;
            } while (--k > 0);
            int u = t - (base + a - (Integer.reverse(pos) ^ b));
            b += (this.state | u) ^ u & 0x260 ^ b + u;
            int w = (a >>> (u & 31)) + a * b;
            a = w - pos;
            // High word is rotateLeft(w, 19) ^ a ^ b, low word is w as an unsigned 32-bit value.
            list.add((long) (Integer.rotateLeft(w, 19) ^ a ^ b) << 32 ^ w & 0xffffffffL);
        }
        return list;
    }

    /**
     * Same length rule as longSequence, min(64, max(0, seed)) entries, with a separate
     * three-register mix and b rotated by 24 in the packed output.
     */
    public List<Long> longSequenceB(int seed) {
        int a = this.state ^ seed;
        int b = 914331693;
        int c = Integer.reverseBytes(a) ^ 0x367F982D;
        List<Long> out = new ArrayList<Long>();
        int n = Math.min(64, Math.max(0, seed));
        for (int i = 0; i < n; i++) {
            int pos = n - 1 - i;
            int t = a + ((a | pos) ^ a & 0x117);
            int u = c ^ b;
            int w = t ^ (c << (t & 31)) - u;
            int d;
            // c | c is c, so the left side is c with the bits of 0x99 cleared; it is compared as a
            // signed int against w.
            if (((c | c) ^ c & 0x99) >= w) {
                int base = this.state;
                u = (b + base) * 497 + (w ^ w);
                d = c - c + base * c;
            } else {
                d = Integer.reverse(b) ^ c;
            }
            int diff = u - d;
            // The two diff terms cancel, so a takes the value of b here.
            a = b ^ diff ^ diff;
            for (int j = 0; j < 4; j++) {
                // j is 0..3; the product wraps, so its sign decides the branch and may vary with
                // the field value.
                if ((this.state + c) * 235 > j) {
                    c -= Integer.rotateLeft(a, b & 31) ^ (c ^ c);
                } else {
                    b = b - c - (Integer.lowestOneBit(b) ^ a);
                }
            }
            // lowestOneBit(pos) is 0 when pos is 0, so on the last step b is only XORed with
            // itself before adding.
            b += Integer.lowestOneBit(pos) ^ b;
            out.add((long) (Integer.rotateLeft(b, 24) ^ a ^ c) << 32 ^ b & 0xffffffffL);
        }
        return out;
    }

    /**
     * Sorts up to 32 ints, read from last to first, into buckets 0..15 and stores each value XORed
     * with that step's a. A TreeMap holds the buckets, so iteration runs in ascending bucket
     * number and only buckets that received a value appear.
     */
    public Map<Integer, List<Integer>> bucketByHash(int[] arr) {
        int s = this.state;
        int b = 914332294;
        int a = Integer.reverseBytes(s) ^ 0x367F9A86;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> map = new TreeMap<Integer, List<Integer>>();
        for (int i = 0; i < n; i++) {
            int v = arr[n - 1 - i];
            int shift = b & 31;
            int q = a + (b << shift ^ Integer.rotateRight(s, shift));
            int base = this.state;
            int r = (s & 0x20c ^ (s | base)) - (Integer.highestOneBit(base) ^ q) ^ q;
            for (int t = 0; t < 2; t++) {
                s = r - v;
                r = (s | s) ^ s & 0x226;
            }
            // b - (r + b - x) simplifies to x - r, so b becomes (r >> shift) - r, with shift taken
            // from b before this update.
            b -= r + b - (r >> shift);
            a = r - Integer.rotateRight(b, b & 31);
            // Clearing the sign bit keeps the remainder in 0..15.
            int bucket = ((Integer.rotateLeft(b, 19) ^ s ^ a) & 0x7FFFFFFF) % 16;
            List<Integer> lst = map.get(bucket);
            // Creates a bucket's list on first use; later values for the same bucket append in
            // processing order.
            if (lst == null) { lst = new ArrayList<Integer>(); map.put(bucket, lst); }
            lst.add(v ^ a);
        }
        return map;
    }

    /**
     * Folds up to 64 characters, in forward order, into one int with the salt argument XORed into
     * the starting acc; the character itself enters only through the rotation count in the default
     * case.
     */
    public int mixStringB(String in, int salt) {
        int acc = salt ^ this.state;
        int mark = 914332017;
        int mix = Integer.bitCount(acc) ^ 0x367F9971;
        String s = in == null ? "" : in;
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int t = (mix << (mix & 31)) + (mark * acc ^ (this.state ^ acc));
            int u;
            // Signed comparison of the reversed-XOR value against t picks whether acc is updated
            // before u is formed.
            if ((Integer.reverse(t) ^ t) > t) {
                acc ^= Integer.rotateRight(t, acc & 31) - (mark - this.state);
                u = acc - t;
            } else {
                u = acc ^ t;
            }
            int w = mark ^ u;
            int base = this.state;
            // The low two bits of w ^ base select how mix is rebuilt from t.
            switch (3 & (w ^ base)) {
                case 0:
                    mix = t + (t ^ w);
                    break;
                case 1:
                    mix = t + (t + t);
                    break;
                case 2:
                    mix = t + (base + t);
                    break;
                default:
                    mix = t - Integer.rotateRight(acc, c & 31);
                    break;
            }
            // mix ^ mix is 0, so mark becomes w.
            mark = w - (mix ^ mix);
        }
        return Integer.rotateLeft(mark, 3) + mix ^ acc;
    }

    /**
     * Derives two positive operands from |x| and |y| plus small mixed offsets, runs Euclid's
     * algorithm on them as longs, and XORs their gcd with a mixed int.
     */
    public long mixGcdLong(int x, int y) {
        int a = x ^ y ^ this.state;
        int b = Integer.reverseBytes(a) ^ 0x367F984D;
        int m = a ^ a - 914331725;
        int shift = x & 31;
        int n = 914331725 - (m ^ m) ^ m >>> shift;
        // Parsed as ((n | x) ^ (n & 0x24f)) & 3.
        int mode = ((n | x) ^ n & 0x24f) & 3;
        switch (mode) {
            case 0:
                break;
            case 1:
                Integer.highestOneBit(m);
                break;
            case 2:
                n -= (m | n) ^ m & 0x3d3 ^ (Integer.highestOneBit(x) ^ m);
                break;
            default:
                if (mode != 3) {
                    m += b ^ this.state;
                } else {
                    int q = Integer.reverseBytes(n) ^ n;
                    n = Integer.rotateRight(n, shift) + q;
                }
                break;
        }
        int rotated = Integer.rotateRight(m, shift);
        // Casting to long before Math.abs keeps |Integer.MIN_VALUE| as 2147483648; adding (m &
        // 0xff) + 1 makes both operands at least 1.
        long ga = Math.abs((long) x) + (m & 0xff) + 1L;
        long gb = Math.abs((long) y) + (n & 0xff) + 1L;
        // Euclid's algorithm
        while (true) {
            // Each pass shifts (ga, gb) to (gb, ga % gb); for 12 and 8 it goes to (8, 4), then (4,
            // 0), and returns with prev 4.
            long prev = ga;
            ga = gb;
            if (ga == 0L) {
                // The int expression is sign-extended to long before the XOR, so a negative mix
                // flips the gcd's upper 32 bits as well.
                return prev ^ (m ^ Integer.rotateLeft(n, 2) - rotated);
            }
            gb = prev % ga;
        }
    }

    /**
     * Same length rule as the other sequences; each step stirs t four times with opposite
     * rotations of a and c, then packs b rotated left by 13 with c and a into the high word.
     */
    public List<Long> longSequenceC(int seed) {
        int a = this.state ^ seed;
        int b = 914331978;
        int c = Integer.bitCount(a) ^ 0x367F994A;
        List<Long> out = new ArrayList<Long>();
        int n = Math.min(64, Math.max(0, seed));
        for (int i = 0; i < n; i++) {
            int t = b + (b + b);
            Integer.highestOneBit(t);
            for (int k = 0; k < 4; k++) {
                int shift = t & 31;
                t += Integer.rotateRight(a, shift) - Integer.rotateLeft(c, shift);
            }
            // c gains rotateLeft(t, state & 31) minus (c + a), so its old value cancels and c
            // becomes the rotation minus a.
            c += Integer.rotateLeft(t, this.state & 31) - (c + a);
            int u = t - ((t >>> (this.state & 31)) - Integer.rotateLeft(t, a & 31));
            b = u + (((u | u) ^ u & 0x32) + (u + c) * 655);
            out.add((long) (Integer.rotateLeft(b, 13) - c ^ a) << 32 ^ b & 0xffffffffL);
        }
        return out;
    }

    /**
     * Returns the last index among the first 32 whose mixed check value equals key, or -1; mixed
     * starts as the field XOR key and a carries across positions.
     */
    public int findMatchIndexB(int[] arr, int key) {
        int mixed = this.state ^ key;
        int b = 914332273;
        int a = Integer.reverse(mixed) ^ 0x367F9A71;
        int m = arr == null ? 0 : Math.min(arr.length, 32);
        int res = -1;
        for (int i = 0; i < m; i++) {
            int v = arr[i];
            for (int j = 0; j < 2; j++) {
                // Parsed as ((b | j) ^ (b & 0x369)) == j, with j 0 then 1.
                if (((b | j) ^ b & 0x369) == j) {
                    b ^= mixed * b;
                } else {
                    a = (a + j) * 641;
                }
            }
            int t = b - ((v ^ mixed) - (a + a + (Integer.reverseBytes(mixed) ^ mixed) ^ Integer.reverseBytes(b)));
            a = this.state + t;
            int rotated = Integer.rotateRight(a, mixed & 31);
            int base = this.state;
            b = t ^ rotated - mixed * base;
            // When the rotated mixed equals a, mixed is re-stirred; b ^= mixed ^ mixed leaves b
            // unchanged.
            if (Integer.rotateRight(mixed, base & 31) == a) {
                mixed ^= Integer.rotateLeft(mixed, a & 31);
                b ^= mixed ^ mixed;
            } else {
                a = mixed + mixed;
            }
            // Compared as ((rotateLeft(b, 23) + a) ^ mixed) == key.
            if ((Integer.rotateLeft(b, 23) + a ^ mixed) == key) {
                res = i;
            }
        }
        return res;
    }

    /**
     * Maps up to 32 ints one to one, with b, s and a carried from element to element so each
     * output depends on all earlier inputs.
     */
    public int[] mixArrayB(int[] arr) {
        int s = this.state;
        int b = 914332039;
        int a = Integer.bitCount(s) ^ 0x367F9987;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] res = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int t = (s ^ b + s) * b;
            int u = b ^ (Integer.highestOneBit(this.state) ^ a) + (v ^ b);
            // Expands to t - t * u under wraparound, so b becomes t * (1 - u).
            b = u - (u - t + t * u);
            s = t - t * t;
            int w = a ^ (Integer.rotateLeft(b, this.state & 31) ^ b);
            // The arithmetic shift keeps the sign of w when it is subtracted from w.
            a = w - (w >> (s & 31));
            res[i] = Integer.rotateLeft(b, 7) ^ s ^ a;
        }
        return res;
    }

    /**
     * Walks up to 16 by 16 cells in row-major order, skipping null rows, with a four-way switch on
     * (b - field) & 3 for each cell, and packs b rotated left by 10 into the result.
     */
    public long mixMatrixC(int[][] A) {
        int state = this.state;
        int b = 914332128;
        int a = Integer.reverse(state) ^ 0x367F99E0;
        int rows = A == null ? 0 : Math.min(A.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = A[i];
            if (row == null) continue;
            int len = Math.min(row.length, 16);
            for (int j = 0; j < len; j++) {
                int v = A[i][j];
                // Parsed as (this.state | state) ^ (state & 0x7d).
                int t = (this.state | state) ^ state & 0x7d;
                // The rotation count is (t + state * t) & 31, since & binds looser than + and *.
                int rotated = Integer.rotateRight(state, t + state * t & 31);
                int base = this.state;
                int mode = b - base & 3;
                switch (mode) {
                    case 0:
                        rotated = (rotated ^ base) + (state - state);
                        break;
                    case 1:
                        state -= base * b;
                        break;
                    case 2:
                        state = base + rotated - (Integer.reverse(rotated) ^ b);
                        break;
                    default:
                        if (mode != 3) {
                            b -= state ^ b;
                        } else {
                            rotated += base + b;
                        }
                        break;
                }
                // rotated - rotated cancels, so a becomes rotated + (state ^ b).
                a = rotated + (rotated - rotated + (state ^ b));
            }
        }
        return (long) (Integer.rotateLeft(b, 10) - a ^ state) << 32 ^ b & 0xffffffffL;
    }

    /**
     * Returns up to 32 bytes; a fresh four-entry terms array per byte feeds four rounds of s1
     * updates, and mask and acc carry across bytes so each output byte depends on all earlier
     * ones.
     */
    public byte[] mixBytesB(byte[] data, int salt) {
        int mask = salt ^ this.state;
        Integer.bitCount(mask);
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        int acc = 914331668;
        for (int i = 0; i < n; i++) {
            int[] terms = new int[4];
            byte b = data[i];
            int shift = mask & 31;
            // acc * acc wraps; subtracting the square XORed with the rotated acc keeps acc
            // stirring even for a zero input byte.
            acc -= acc * acc ^ Integer.rotateRight(acc, shift);
            int s1 = Integer.reverseBytes(this.state) ^ acc;
            // b is a signed byte, so 0xFF contributes -1 here.
            terms[0] = (mask + b) * 595;
            terms[1] = acc - acc;
            terms[2] = (acc + mask) * 313;
            terms[3] = mask >>> (acc & 31);
            for (int k = 0; k < 4; k++) {
                s1 -= (terms[k] ^ mask) - s1 * acc;
            }
            int r = Integer.rotateRight(acc, shift) - (s1 ^ s1);
            // b & 31 takes only the low five bits, so the sign of b does not change the shift
            // range.
            mask = (r >>> (b & 31)) + acc * r;
            int z = r ^ (b * mask ^ Integer.rotateRight(acc, r & 31));
            // Parsed as mask ^ (rotateLeft(acc, 2) + z) before narrowing to the low eight bits.
            out[i] = (byte) (mask ^ Integer.rotateLeft(acc, 2) + z);
        }
        return out;
    }

    /**
     * Returns up to 32 bytes; state starts from the reversed salt XOR field and k evolves in case
     * 2, so outputs depend on earlier bytes.
     */
    public byte[] mixBytesC(byte[] data, int salt) {
        int k = 914331745;
        int state = Integer.reverse(salt ^ this.state) ^ 0x367F9861;
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte v = data[i];
            // Subtracts the signed byte together with k, so k's value at this step matters for
            // every byte.
            state -= k + v;
            int mode = (Integer.reverse(state) ^ state) & 3;
            switch (mode) {
                case 0:
                    break;
                case 1:
                    state ^= (state + k) * 189 + (k - v);
                    break;
                case 2:
                    k ^= k * state + ((v | state) ^ state & 0xeb);
                    break;
                default:
                    if (mode != 3) {
                        state ^= (state >> (state & 31)) + (state + k);
                    }
                    break;
            }
            // << binds tighter than ^ and + tighter than <<, so the terms are rotateRight(k),
            // field, k shifted by its own low bits, and rotateLeft(k, 27) + state, all XORed
            // together.
            out[i] = (byte) (Integer.rotateRight(k, this.state & 31) ^ this.state ^ k << (k & 31)
                    ^ Integer.rotateLeft(k, 27) + state);
        }
        return out;
    }

    /**
     * Counts up to 32 words under keys made of the trimmed word plus a hex suffix of a 5-bit mix,
     * so each key ends in "0" to "1f". A LinkedHashMap keeps keys in first-seen order, and a null
     * word counts as "" with hash 0.
     */
    public Map<String, Integer> countStrings(String[] words) {
        int state = this.state;
        int ctr = 914331949;
        int mark = Integer.bitCount(state) ^ 0x367F992D;
        int n = words == null ? 0 : Math.min(words.length, 32);
        Map<String, Integer> map = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < n; i++) {
            String w = words[i];
            // String.hashCode feeds the mix, so words with equal hashes push the running values
            // the same way at that step.
            int hv = w == null ? 0 : w.hashCode();
            int sum = state + mark;
            // The low two bits of state + mark pick one of four updates to ctr or state.
            switch (sum & 3) {
                case 0:
                    ctr -= ctr - hv ^ mark + ctr;
                    break;
                case 1:
                    ctr ^= Integer.bitCount(state);
                    break;
                case 2:
                    state += hv + mark + ((this.state | state) ^ state & 0x387);
                    break;
                default:
                    state = sum * 221;
                    break;
            }
            state ^= Integer.reverse(ctr);
            int shift = state & 31;
            ctr ^= (state ^ state) - (state >> shift);
            mark = (mark + mark) * 75 ^ ctr << shift;
            // For "a " with a mixed value of 31 the key is "a1f"; two different words can still
            // land on one key if their trimmed text plus suffix match.
            String seg = (w == null ? "" : w.trim()) + Integer.toHexString((Integer.rotateLeft(ctr, 15) ^ state ^ mark) & 31);
            Integer prev = map.get(seg);
            // Starts a new key at 1 and increments an existing count.
            map.put(seg, prev == null ? 1 : prev + 1);
        }
        return map;
    }

    /**
     * Same counting scheme with keys formed as trimmed word plus a hex suffix in 0..1f, but driven
     * by a multiply-square loop over the word's hash.
     */
    public Map<String, Integer> countStringsHashed(String[] words) {
        int state = this.state;
        Integer.reverseBytes(state);
        int n = words == null ? 0 : Math.min(words.length, 32);
        Map<String, Integer> m = new LinkedHashMap<String, Integer>();
        int ctr = 914331599;
        for (int i = 0; i < n; i++) {
            String word = words[i];
            int h = word == null ? 0 : word.hashCode();
            int[] terms = new int[2];
            int t = (ctr + state) * 611;
            terms[0] = ctr >>> (state & 31);
            terms[1] = (state + t) * 491;
            // t is fixed during this loop, so the two rounds differ only in the lowest set bit of
            // each term.
            for (int k = 0; k < 2; k++) {
                ctr = ctr + t + (Integer.lowestOneBit(terms[k]) ^ t);
            }
            Integer.reverseBytes(this.state);
            int rounds = 3;
            int square;
            // Three rounds, each XORing state with state times the hash and recomputing square
            // from the new state; square keeps the last round's value.
            do {
                state ^= state * h;
                square = state * state;
            } while (--rounds > 0);
            ctr += state * square;
            state = (square + square) * 177 - (Integer.reverseBytes(this.state) ^ square);
            // The suffix uses ctr rotated by 27 XORed with state and square, masked to five bits.
            String key = (word == null ? "" : word.trim()) + Integer.toHexString((Integer.rotateLeft(ctr, 27) ^ state ^ square) & 31);
            Integer c = m.get(key);
            m.put(key, c == null ? 1 : c + 1);
        }
        return m;
    }

    /**
     * Mixes up to 32 ints, carrying seed, acc and mark across elements, then selection-sorts the
     * mixed values ascending, or descending when desc is true.
     */
    public int[] sortMixInts2(int[] nums, boolean desc) {
        int seed = this.state;
        int acc = 914331610;
        int mark = Integer.reverseBytes(seed) ^ 0x367F97DA;
        int n = nums == null ? 0 : Math.min(nums.length, 32);
        int[] arr = new int[n];
        for (int i = 0; i < n; i++) {
            int x = nums[i];
            // The product wraps; the else branch runs only when (field + mark) * 935 lands exactly
            // on seed.
            if ((this.state + mark) * 935 != seed) {
                int shifted = mark + (seed << (seed & 31));
                mark = shifted - seed + (shifted ^ seed);
            } else {
                seed ^= seed * seed - (seed >> (seed & 31));
            }
            int st = mark + (mark + acc) * 361;
            int t = seed - (Integer.rotateLeft(seed, st & 31) - this.state * seed);
            acc ^= st - acc ^ (Integer.reverseBytes(t) ^ acc);
            mark = st + ((acc << (x & 31)) - (this.state ^ acc));
            seed = Integer.rotateRight(t, mark & 31);
            // digit runs 1 then 0, and mark ^ digit folds it into the second subtraction.
            for (int digit = 1; digit >= 0; digit--) {
                int d = seed - (acc + x + (Integer.lowestOneBit(this.state) ^ acc));
                seed = d - ((Integer.bitCount(acc) ^ d) + (mark ^ digit));
            }
            // Parsed as (rotateLeft(acc, 10) - mark) ^ seed.
            arr[i] = Integer.rotateLeft(acc, 10) - mark ^ seed;
        }
        // selection sort
        for (int i = 0; i < n; i++) {
            int best = i, j = i + 1;
            // Scans the unsorted tail for the smallest value, or the largest for desc; ties keep
            // the earliest index because the comparison is strict.
            while (j < n) {
                if (desc) { if (arr[j] > arr[best]) best = j; } else { if (arr[j] < arr[best]) best = j; }
                j++;
            }
            // Swaps even when best equals i, which leaves the array unchanged in that case; the
            // swap can move equal values out of their original order.
            int tmp = arr[i]; arr[i] = arr[best]; arr[best] = tmp;
        }
        return arr;
    }

    /**
     * Counts up to 32 words under trimmed-word-plus-hex-suffix keys in first-seen order, with
     * suffixes in 0..1f derived from p, c and seed.
     */
    public Map<String, Integer> countTrimmed(String[] words) {
        int seed = this.state;
        int p = 914331949;
        int c = Integer.reverse(seed) ^ 0x367F992D;
        int n = words == null ? 0 : Math.min(words.length, 32);
        Map<String, Integer> map = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < n; i++) {
            String s = words[i];
            int code = s == null ? 0 : s.hashCode();
            int base = this.state;
            int u = c ^ seed * base - (p - seed);
            int w = p + (base + u) * 279;
            Integer.bitCount(code);
            Integer.reverse(w);
            for (int k = 0; k < 4; k++) {
                // u - (bitCount(w) ^ u) repeats four times with w fixed, so u changes on each
                // round.
                u -= Integer.bitCount(w) ^ u;
            }
            c = u ^ w + w + (u << (u & 31));
            int t = w + c * c;
            // lowestOneBit(t) ^ t clears t's lowest set bit; the signed result is compared with
            // seed.
            if ((Integer.lowestOneBit(t) ^ t) > seed) {
                int r = t - ((this.state | seed) ^ seed & 0x52);
                t = (r ^ c) + (r ^ seed);
            } else {
                c += (Integer.lowestOneBit(this.state) ^ seed) - (Integer.highestOneBit(code) ^ seed);
            }
            // t ^ t cancels, so p becomes t ^ (c >>> (c & 31)).
            p = t ^ (t ^ t ^ c >>> (c & 31));
            String key = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(p, 1) - c ^ seed) & 31);
            Integer prev = map.get(key);
            map.put(key, prev == null ? 1 : prev + 1);
        }
        return map;
    }

    /**
     * Three-bin weighted histogram over the first 64 characters, read from last to first; each
     * character adds 1 to 4 to one bin, and the bin index is 0..2 after the sign bit is cleared.
     */
    public int[] charHistogram3(String s) {
        int seed = this.state;
        int b = 914332371;
        int a = Integer.bitCount(seed) ^ 0x367F9AD3;
        String ss = s == null ? "" : s;
        int n = Math.min(ss.length(), 64);
        int[] bins = new int[3];
        for (int i = 0; i < n; i++) {
            char c = ss.charAt(n - 1 - i);
            int u;
            // Compares the XOR of b's bit count and seed against the character code; the else
            // branch runs when they are equal.
            if ((Integer.bitCount(b) ^ seed) != c) {
                u = seed - (((c | seed) ^ seed & 0x2e4) - (b + a) * 929);
                a += (a | u) ^ a & 0x41;
            } else {
                u = b << (seed & 31) ^ b - this.state;
            }
            int t = a ^ (b + u ^ this.state + b);
            b += (b + t) * 457;
            a = b << (t & 31);
            Integer.highestOneBit(b);
            // Each round sets a to 2a - u, so two rounds give 4a - 3u.
            for (int k = 0; k < 2; k++) {
                a -= u - a;
            }
            seed = u ^ this.state * u;
            bins[((Integer.rotateLeft(b, 24) - a ^ seed) & 0x7FFFFFFF) % 3] += (a & 3) + 1;
        }
        return bins;
    }

    /**
     * Maps up to 32 ints one to one; seed, a and b carry across elements, and the element value v
     * enters only through the unsigned shift count v & 31.
     */
    public int[] mixIntsB(int[] arr) {
        int seed = this.state;
        int b = 914332111;
        int a = Integer.reverse(seed) ^ 0x367F99CF;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            // j runs 1 then 0; when j is 0 the product is 0, so the first branch then needs b to
            // be negative.
            for (int j = 1; j >= 0; j--) {
                if (seed * j > b) {
                    a ^= (b + a) * 325;
                } else {
                    b += Integer.rotateLeft(seed, seed & 31) ^ seed + seed;
                }
            }
            // b ^ seed ^ b leaves seed, so b becomes seed here.
            b ^= seed ^ b;
            a -= b ^ seed;
            int t = seed + (seed >>> (v & 31));
            seed = t + (Integer.rotateLeft(t, this.state & 31) ^ (Integer.reverse(a) ^ b));
            out[i] = Integer.rotateLeft(b, 24) + a ^ seed;
        }
        return out;
    }

    /**
     * Maps one int to one int without loops over input, combining reversed bytes, a multiply with
     * the field and a rotation by v's low five bits.
     */
    public int mixIntC(int v) {
        int s = this.state ^ v;
        int a = 0x367F98D9 ^ Integer.reverseBytes(s);
        int b = s - ((this.state + s) * 501 ^ 0x6cff31b2);
        int rotated = Integer.rotateRight(b - a * b, v & 31);
        int cc = Integer.bitCount(a) ^ rotated ^ (rotated + a) * 315;
        for (int i = 0; i < 4; i++) {
            // The a - a and rotated ^ rotated terms are zero, so each of the four rounds adds a
            // >>> (a & 31) to cc.
            cc = cc + ((a >>> (a & 31)) - (a - a)) + (rotated ^ rotated);
        }
        // Parsed as rotated ^ (rotateLeft(cc, 17) - a).
        return rotated ^ Integer.rotateLeft(cc, 17) - a;
    }

    /**
     * Seven-bin weighted histogram over up to 64 characters read from last to first, using a fresh
     * three-entry parts array for each character.
     */
    public int[] charHistogram7(String s) {
        int seed = this.state;
        int b = 914332255;
        int a = Integer.reverse(seed) ^ 0x367F9A5F;
        String ss = s == null ? "" : s;
        int n = Math.min(ss.length(), 64);
        int[] out = new int[7];
        for (int i = 0; i < n; i++) {
            int[] parts = new int[3];
            char c = ss.charAt(n - 1 - i);
            int shift = a & 31;
            seed += (a | b) ^ a & 0x294 ^ b >> shift;
            int t = b + (Integer.reverseBytes(b) ^ b) - Integer.rotateLeft(a, c & 31);
            parts[0] = Integer.rotateRight(t, t & 31);
            parts[1] = c + seed;
            parts[2] = Integer.rotateRight(a, shift);
            for (int k = 0; k < 3; k++) {
                // Each round uses a term's lowest set bit, so the three parts influence a only
                // through that bit.
                a += a + seed - (Integer.lowestOneBit(parts[k]) ^ a);
            }
            b = t - (a + seed) * 711;
            // Index is 0..6 after clearing the sign bit, and the weight (a & 3) + 1 is 1..4.
            out[((Integer.rotateLeft(b, 26) ^ seed ^ a) & 0x7FFFFFFF) % 7] += (a & 3) + 1;
        }
        return out;
    }

    /**
     * Produces one output character per input character for the first 64, each in the range 32..95
     * because a six-bit value is added to 32, so every output character is a printable ASCII
     * symbol from space to underscore.
     */
    public String mixToString(String s) {
        int seed = Integer.reverse(this.state) ^ 0x367F9A1A;
        int a = 914332186;
        String ss = s == null ? "" : s;
        int n = Math.min(ss.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = ss.charAt(i);
            a ^= (this.state + seed) * 89 + c;
            // Unsigned shift keeps seed's top bits from spreading when a & 31 is large.
            seed ^= seed >>> (a & 31);
            int t = Integer.reverse(a) ^ seed;
            // Signed comparison of reverse(seed) ^ seed against seed decides which register is
            // disturbed.
            if ((Integer.reverse(seed) ^ seed) >= seed) {
                a -= seed + seed - (a << (a & 31));
            } else {
                seed -= Integer.rotateLeft(t, a & 31);
            }
            // Parsed as ((bitCount(seed) ^ seed ^ (rotateLeft(a, 21) - seed)) & 63) + 32; a value
            // of 33 yields the character 'A' (code 65).
            sb.append((char) (((Integer.bitCount(seed) ^ seed ^ Integer.rotateLeft(a, 21) - seed) & 63) + 32));
        }
        return sb.toString();
    }

    /**
     * Scales up to 32 doubles; each output is the input times a factor 1..128 divided by |a| + 1,
     * where a evolves from the input's low 32 bits. Null gives an empty array.
     */
    public double[] scaleDoubles(double[] in) {
        double[] arr = in == null ? new double[0] : in;
        int n = Math.min(arr.length, 32);
        double[] out = new double[n];
        int seed = this.state;
        int b = 914331871;
        int a = Integer.reverseBytes(seed) ^ 0x367F98DF;
        for (int i = 0; i < n; i++) {
            // Narrowing the bit pattern keeps its low 32 bits, which hold mantissa bits only.
            int lo = (int) Double.doubleToLongBits(arr[i]);
            seed = (seed ^ ((a | seed) ^ a & 0x23d))
                    - (Integer.rotateLeft(a, this.state & 31) + (Integer.highestOneBit(this.state) ^ b));
            int t = b - (seed ^ a ^ (a + b) * 553);
            int u;
            // Signed comparison between the rotated t and the low bits chooses how u is built.
            if (Integer.rotateRight(t, a & 31) >= lo) {
                u = this.state * seed;
                t ^= seed + t + (seed >> (seed & 31));
            } else {
                u = a - (a - seed + (t + t));
            }
            b = t - (u - lo);
            // k runs 4..1, rotating seed by k before adding it to itself on each round.
            for (int k = 4; k > 0; k--) {
                a = seed + b + (this.state ^ seed);
                seed += Integer.rotateLeft(seed, k & 31);
            }
            // The denominator is at least 1, so there is no division by zero; converting a to
            // double before Math.abs also handles Integer.MIN_VALUE. NaN and infinite inputs stay
            // NaN or infinite.
            out[i] = arr[i] * (((Integer.rotateLeft(b, 27) - a ^ seed) & 0x7f) + 1.0) / (Math.abs((double) a) + 1.0);
        }
        return out;
    }

    /**
     * Walks up to 16 by 16 cells, skipping null rows and reading each row from its last column,
     * with four term updates and three a updates per cell, and packs b rotated left by 21 into the
     * result.
     */
    public long mixMatrixD(int[][] M) {
        int state = this.state;
        int b = 914332313;
        int a = Integer.reverseBytes(state) ^ 0x367F9A99;
        int rows = M == null ? 0 : Math.min(M.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = M[i];
            if (row == null) continue;
            int len = Math.min(row.length, 16);
            for (int j = 0; j < len; j++) {
                int[] terms = new int[4];
                int v = M[i][len - 1 - j];
                terms[0] = this.state * b;
                // The chained assignment stores state - v into terms[1] and diff, and terms[3]
                // repeats it.
                int diff = terms[1] = state - v;
                terms[2] = b + b;
                terms[3] = diff;
                for (int k = 0; k < 4; k++) {
                    int term = terms[k];
                    // Parsed as ((state & 0x28d) ^ (state | term)) - ((term | state) ^ (state &
                    // 0x2eb)).
                    state += (state & 0x28d ^ (state | term)) - ((term | state) ^ state & 0x2eb);
                }
                int t = b ^ ((state | v) ^ state & 0xcf ^ (v ^ state));
                int u = a + (state - t);
                a = u + ((u | u) ^ u & 0x156);
                for (int k = 0; k < 3; k++) {
                    int step;
                    // Signed comparison of ((field | a) ^ (a & 0x1dc)) against state picks between
                    // a rotation step and resetting a to t * state.
                    if (((this.state | a) ^ a & 0x1dc) > state) {
                        step = Integer.rotateLeft(state, a & 31) + (t >>> (this.state & 31));
                    } else {
                        a = t * state;
                        step = state >>> (k & 31);
                    }
                    a += step;
                }
                // state - state is zero, so b becomes t + this.state * state.
                b = t + (this.state * state - (state - state));
                state += (state + state) * 993 ^ (a + b) * 309;
            }
        }
        return (long) (Integer.rotateLeft(b, 21) + a ^ state) << 32 ^ b & 0xffffffffL;
    }

    /**
     * Copies a map into a new LinkedHashMap in the input's iteration order, turning each key into
     * prefix + key + an unpadded hex suffix of one to eight digits and each value into its
     * String.valueOf text. A null map gives an empty map and a null prefix acts as "".
     */
    public Map<String, String> prefixKeys(Map<String, String> in, String prefix) {
        int seed = this.state;
        Integer.reverseBytes(seed);
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (in == null) return out;
        String pfx = prefix == null ? "" : prefix;
        int acc = 914332142;
        for (Map.Entry<String, String> e : in.entrySet()) {
            // String.valueOf turns a null key into "null", so hashCode never sees null.
            String k = String.valueOf(e.getKey());
            int kh = k.hashCode();
            // acc ^ acc is zero, so x is 0 on every entry.
            int x = acc ^ acc;
            if (x * x >= 16) {
                int u = seed + (((acc | kh) ^ acc & 0x2df) - (seed - x));
                seed = u ^ acc - u + u * kh;
            } else {
                acc -= x >> (x & 31);
            }
            int t = acc + (seed * kh + (seed - seed));
            seed -= seed >> (seed & 31);
            int mix = x & 0x14c ^ (x | x);
            int rotated = Integer.rotateLeft(t, seed & 31);
            acc = t ^ (Integer.rotateLeft(t, kh & 31) ^ rotated);
            // Suffix is rotateLeft(acc, 9) ^ seed ^ mix in hex; two entries producing the same
            // text would share one output key, and the later put replaces the earlier value.
            String key = pfx + k + Integer.toHexString(Integer.rotateLeft(acc, 9) ^ seed ^ mix);
            out.put(key, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Returns the last index among the first 32 whose check value equals key, or -1 when none
     * matches or the array is empty.
     */
    public int findMatchIndexC(int[] arr, int key) {
        int s = this.state ^ key;
        int b = 914331982;
        int a = Integer.bitCount(s) ^ 0x367F994E;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int k = 3;
            // Three rounds, each adding one of two expressions chosen by whether ((a | s) ^ (a &
            // 0x323)) exceeds 16.
            do {
                s += ((a | s) ^ a & 0x323) > 16 ? a + b + ((a | b) ^ a & 0x1a3)
                        : Integer.rotateLeft(a, b & 31) - ((s | b) ^ s & 0x24a);
            } while (--k > 0);
            a ^= b * s - (Integer.lowestOneBit(this.state) ^ b);
            // b + (s ^ b) rather than a plain sum keeps the carry pattern dependent on both
            // values.
            b += s ^ b;
            s -= (a + a) * 603 ^ a - s;
            Integer.bitCount(s);
            Integer.bitCount(a);
            Integer.rotateLeft(b, this.state & 31);
            for (int j = 0; j < 4; j++) {
                // Four rounds of a ^= (a + a) ^ (s ^ b), with s and b fixed.
                a ^= a + a ^ (s ^ b);
            }
            // Compared as ((rotateLeft(b, 12) + a) ^ s) == key.
            if ((Integer.rotateLeft(b, 12) + a ^ s) == key) {
                idx = i;
            }
        }
        return idx;
    }

    /**
     * Scales up to 32 doubles by a factor 1..128 over |a| + 1, but here the factor and divisor
     * come only from the running registers, not from the element bits. Null gives an empty array.
     */
    public double[] scaleDoublesB(double[] in) {
        double[] arr = in == null ? new double[0] : in;
        int n = Math.min(arr.length, 32);
        double[] out = new double[n];
        int s = this.state;
        int a = Integer.bitCount(s) ^ 0x367F9B48;
        int b = 914332488;
        for (int i = 0; i < n; i++) {
            Double.doubleToLongBits(arr[i]);
            a += (a | a) ^ a & 0xd2;
            // The loop body runs exactly once per element.
            for (int k = 0; k < 1; k++) {
                if ((Integer.bitCount(this.state) ^ b) < b) {
                    a -= Integer.rotateRight(s, a & 31);
                } else {
                    a = (s + s) * 331;
                }
            }
            int q = s + (a >> (s & 31));
            b = a - q;
            // When the wrapped product is at least b, a ^= a sets a to 0 and this element's
            // divisor becomes 1.
            if ((this.state + a) * 961 >= b) {
                a ^= a;
            } else {
                q -= (b ^ a) - (Integer.highestOneBit(b) ^ q);
            }
            s = q - ((a | a) ^ a & 0x169);
            // Masking to seven bits plus 1.0 gives a factor in 1..128.
            out[i] = arr[i] * (((Integer.rotateLeft(b, 31) ^ s ^ a) & 0x7f) + 1.0) / (Math.abs((double) a) + 1.0);
        }
        return out;
    }

    /**
     * Splits the first 64 characters, visited from last to first, into pieces cut when the mixed
     * test has its low two bits clear; concatenated, the pieces spell that prefix reversed.
     * Returns an empty list for null or empty input.
     */
    public List<String> splitList(String in) {
        int s = this.state;
        int b = 914332275;
        int a = Integer.reverse(s) ^ 0x367F9A73;
        String ss = in == null ? "" : in;
        int n = Math.min(ss.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = ss.charAt(n - 1 - i);
            a = a ^ a + a ^ (this.state ^ s);
            s ^= (a | c) ^ a & 0x128;
            int k = 2;
            // Runs with k 2 then 1, so the comparison s + a >= k changes threshold between rounds.
            do {
                if (s + a >= k) {
                    s ^= a ^ c;
                } else {
                    b = b & 0x3d2 ^ (b | b) ^ (Integer.lowestOneBit(k) ^ s);
                }
            } while (--k > 0);
            sb = sb.append(c);
            // Parsed as ((rotateLeft(b, 21) ^ s) ^ a) & 3.
            if (((Integer.rotateLeft(b, 21) ^ s ^ a) & 3) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    /**
     * Fifteen-bin weighted histogram over up to 64 characters in forward order; each character
     * adds 1 to 4 to one bin.
     */
    public int[] charHistogram15(String in) {
        int seed = this.state;
        Integer.reverseBytes(seed);
        String s = in == null ? "" : in;
        int n = Math.min(s.length(), 64);
        int[] h = new int[15];
        int acc = 914332161;
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            // Parsed as seed ^ acc ^ ((acc + c) * 235) ^ (acc * acc).
            int k = seed ^ acc ^ (acc + c) * 235 ^ acc * acc;
            int t = acc + (k * acc ^ (Integer.reverse(k) ^ acc));
            seed += seed - seed;
            acc = t ^ seed + t;
            int mode = k - k & 3;
            switch (mode) {
                case 0:
                    seed += k << (c & 31);
                    break;
                case 1:
                    k -= k - c;
                    break;
                case 2:
                    acc ^= acc - acc;
                    break;
                default:
                    if (mode != 3) {
                        k += acc ^ k;
                    } else {
                        acc -= k * seed + c * seed;
                    }
                    break;
            }
            // Index 0..14 after clearing the sign bit, weight (k & 3) + 1 in 1..4.
            h[((Integer.rotateLeft(acc, 20) + k ^ seed) & 0x7FFFFFFF) % 15] += (k & 3) + 1;
        }
        return h;
    }

    /**
     * Sixteen-bin weighted histogram over up to 64 characters read from last to first, with a
     * three-way switch and three stirring rounds per character.
     */
    public int[] charHistogram16(String in) {
        int seed = this.state;
        int k = Integer.bitCount(seed) ^ 0x367F9895;
        String s = in == null ? "" : in;
        int n = Math.min(s.length(), 64);
        int[] h = new int[16];
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            int shift = c & 31;
            // Both left rotations of seed are subtracted before the combined value is rotated back
            // right by the character's low five bits.
            int r = Integer.rotateRight(seed - (Integer.rotateLeft(seed, shift) + Integer.rotateLeft(seed, k & 31)), shift);
            k += (k | r) ^ k & 0x314;
            int t = r - Integer.rotateLeft(914331797, 21);
            switch ((t ^ k) & 3) {
                case 0:
                    seed = t + ((c | k) ^ k & 0x181 ^ ((k | 0x367f9895) ^ k & 0x111));
                    break;
                case 1:
                    seed = t - (((c | t) ^ t & 0x32a) + Integer.rotateLeft(t, k & 31));
                    break;
                // Covers both remaining values 2 and 3 of (t ^ k) & 3.
                default:
                    seed = t + (Integer.bitCount(k) ^ t);
                    break;
            }
            for (int rounds = 3; rounds > 0; rounds--) {
                seed ^= (seed >>> (k & 31)) - (914331797 + k) * 409;
                // The shift by this.state & 31 is the same on every round and character.
                k ^= (k + seed) * 695 ^ seed << (this.state & 31);
            }
            h[((Integer.rotateLeft(914331797, 7) ^ seed ^ k) & 0x7FFFFFFF) % 16] += (k & 3) + 1;
        }
        return h;
    }

    /**
     * Sixteen-bin weighted histogram over up to 64 characters in forward order; the character
     * enters only through s0 = b - c, which feeds the next character's step and the bin index.
     */
    public int[] charHistogram16B(String in) {
        int s0 = this.state;
        int b = 914331839;
        int a = Integer.reverseBytes(s0) ^ 0x367F98BF;
        String str = in == null ? "" : in;
        int n = Math.min(str.length(), 64);
        int[] hist = new int[16];
        for (int i = 0; i < n; i++) {
            char c = str.charAt(i);
            b = b * a + (Integer.bitCount(this.state) ^ s0);
            // Two rounds multiply a by s0 and rebuild b from it, so b's earlier value is replaced.
            for (int t = 0; t < 2; t++) {
                a *= s0;
                b = (a + a) * 515 ^ a + s0;
            }
            a -= Integer.reverseBytes(b) ^ b;
            s0 = b - c;
            hist[((Integer.rotateLeft(b, 14) + a ^ s0) & 0x7FFFFFFF) % 16] += (a & 3) + 1;
        }
        return hist;
    }

    /**
     * Walks up to 16 by 16 cells, skipping null rows and reading each row from its last column,
     * and packs acc rotated left by 3 plus mul into the result with acc as the low word.
     */
    public long mixMatrixE(int[][] M) {
        int state = this.state;
        int acc = 914332505;
        int mul = Integer.bitCount(state) ^ 0x367F9B59;
        int rows = M == null ? 0 : Math.min(M.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = M[i];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int v = M[i][cols - 1 - j];
                int t = (state << (acc & 31)) + state;
                for (int k = 3; k > 0; k--) {
                    // k runs 3..1, and acc * k is subtracted after the OR and XOR mix.
                    mul = ((mul + Integer.rotateRight(acc, this.state & 31) | acc) ^ acc & 0x232) - acc * k;
                }
                state = acc + acc + t;
                mul += mul - acc;
                // Cell value v enters here as a multiplier of acc, so a zero cell leaves only the
                // field-based term.
                acc = acc * v + (this.state + acc) * 741;
            }
        }
        return (long) (Integer.rotateLeft(acc, 3) + mul ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Maps one int to one int; three arithmetic right shifts by 17 move a by 51 bits in total,
     * leaving 0 when a starts non-negative and -1 when negative.
     */
    public int mixIntD(int v) {
        int s = v ^ this.state;
        int b = 914332209;
        int a = Integer.bitCount(s) ^ 0x367F9A31;
        Integer.rotateLeft(s, a & 31);
        for (int i = 0; i < 3; i++) {
            a >>= 17;
        }
        Integer.lowestOneBit(914332209);
        for (int i = 0; i < 3; i++) {
            // Each round sets b to b - (b ^ a).
            b -= b ^ a;
        }
        int m = (b | a) ^ b & 0x17;
        // Parsed as (m + (a - m)) ^ (rotateLeft(b, 3) - a).
        return m + (a - m) ^ Integer.rotateLeft(b, 3) - a;
    }

    /**
     * Combines two ints with the field into one int; a switch on (s ^ u) & 3 adjusts s for 1, t
     * for 3, and changes nothing for 0 or 2.
     */
    public int mixPairB(int x, int y) {
        int s = y ^ x ^ this.state;
        int a = Integer.bitCount(s) ^ 0x367F99DE;
        int b = 914332126 - (Integer.highestOneBit(this.state) ^ s);
        int rotated = Integer.rotateLeft(a, s & 31);
        int base = this.state;
        int t = (b ^ s) + (a - (rotated ^ a - base) + s);
        // t ^ t is zero, so u is s * base.
        int u = s * base - (t ^ t);
        switch ((s ^ u) & 3) {
            case 1:
                s -= Integer.reverse(u) ^ s;
                break;
            case 3:
                t ^= ((x | t) ^ t & 0x129) + (t ^ base);
                break;
            default:
                break;
        }
        int square = t * t;
        // Parsed as s ^ (rotateLeft(t, 20) + square).
        return s ^ Integer.rotateLeft(t, 20) + square;
    }

    /**
     * Produces min(64, max(0, seed)) packed longs; each step folds the index i into a both
     * linearly and as a rotation of b, so the same registers yield different entries at different
     * positions.
     */
    public List<Long> longSequenceD(int seed) {
        int a = this.state ^ seed;
        int b = 914331924;
        int c = Integer.reverse(a) ^ 0x367F9914;
        List<Long> out = new ArrayList<Long>();
        int n = Math.min(64, Math.max(0, seed));
        for (int i = 0; i < n; i++) {
            int shift = i & 31;
            a = c + b - (a - c) + (c * i + (c - i)) + Integer.rotateLeft(b, shift);
            int step;
            // Signed comparison of b ^ a against c picks the step size.
            if ((b ^ a) > c) {
                b += Integer.rotateLeft(a, b & 31) - (Integer.bitCount(b) ^ a);
                step = a >>> (c & 31);
            } else {
                step = a - this.state;
            }
            b -= step;
            c += Integer.rotateLeft(b, shift) ^ a + b;
            // High word rotateLeft(b, 17) ^ a ^ c, low word b unsigned.
            out.add((long) (Integer.rotateLeft(b, 17) ^ a ^ c) << 32 ^ b & 0xffffffffL);
        }
        return out;
    }

    /**
     * Splits the first 64 characters, visited from last to first, into pieces cut when the test
     * value has bits 0 and 2 clear, like splitMixed but returned as a list.
     */
    public List<String> splitListB(String in) {
        int s = this.state;
        int b = 914332411;
        int a = Integer.bitCount(s) ^ 0x367F9AFB;
        String str = in == null ? "" : in;
        int n = Math.min(str.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = str.charAt(n - 1 - i);
            int t = a - a * a;
            for (int j = 0; j < 4; j++) {
                int u = b ^ (Integer.lowestOneBit(c) ^ s);
                b = u ^ ((u | s) ^ u & 0x177);
            }
            int base = this.state;
            int w = b - (t << (base & 31));
            // Multiplication binds tighter than &, so mode is (t * c) & 3.
            int mode = t * c & 3;
            switch (mode) {
                case 0:
                    w = s * base;
                    break;
                case 1:
                    t ^= (t + w) * 305;
                    break;
                case 2:
                    s -= (s | c) ^ s & 0xc2;
                    break;
                default:
                    if (mode != 3) {
                        s = w - w;
                    } else {
                        s += Integer.rotateRight(t, c & 31);
                    }
                    break;
            }
            b = w ^ (Integer.reverse(this.state) ^ s);
            a = t + Integer.rotateLeft(b, s & 31);
            sb = sb.append(c);
            // Parsed as ((rotateLeft(b, 4) ^ s) ^ a) & 5.
            if (((Integer.rotateLeft(b, 4) ^ s ^ a) & 5) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    /**
     * Folds up to 32 longs, read from last to first, into one packed long; each value is halved to
     * 32 bits by XORing its two words before mixing.
     */
    public long mixLongsB(long[] arr) {
        int seed = this.state;
        int b = 914331662;
        int a = Integer.reverseBytes(seed) ^ 0x367F980E;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            long v = arr[n - 1 - i];
            int lo = (int) (v ^ (v >>> 32));
            int t = seed ^ this.state ^ seed >> (b & 31);
            int u = b ^ b + b;
            // k runs 2, 1, 0; lo is added into a on every round.
            for (int k = 2; k >= 0; k--) {
                a ^= (a + lo) * 331;
                u -= (u + k) * 875 ^ u - k;
            }
            seed = t + (this.state + a) * 979;
            int w = u + (a + u) * 435;
            // w - seed equals w only when seed is 0, so the first branch runs just then.
            if (w - seed == w) {
                b = w - ((Integer.reverseBytes(lo) ^ a) - ((w | seed) ^ w & 0x9c));
                a += seed;
            } else {
                b = w ^ lo * w + (Integer.bitCount(seed) ^ w);
            }
        }
        return (long) (Integer.rotateLeft(b, 21) - a ^ seed) << 32 ^ b & 0xffffffffL;
    }

    /**
     * Splits the first 64 characters in forward order, cutting a piece when the test value has its
     * low two bits clear, so the pieces read in original order.
     */
    public List<String> splitListC(String in) {
        int s = this.state;
        int b = 914331570;
        int a = Integer.reverse(s) ^ 0x367F97B2;
        String str = in == null ? "" : in;
        int n = Math.min(str.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = str.charAt(i);
            for (int k = 0; k < 3; k++) {
                // Each of the three rounds overwrites s from a and b, so only the a update carries
                // from round to round.
                s = a - this.state ^ Integer.rotateRight(b, c & 31);
                a -= a >>> (a & 31) ^ b >>> (this.state & 31);
            }
            int t = a + (b + c) * 65;
            b = ((t | s) ^ t & 0x24f) + (s + c - (t + s));
            for (int k = 3; k > 0; k--) {
                b ^= ((b | c) ^ b & 0x3a2) + (s + s);
                s ^= b + s - (t - k);
            }
            a = t + t * c;
            s += Integer.rotateRight(s, this.state & 31);
            sb = sb.append(c);
            if (((Integer.rotateLeft(b, 4) + a ^ s) & 3) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    /**
     * Sorts up to 32 ints, read from last to first, into buckets 0..4, storing each value XORed
     * with that step's a. A LinkedHashMap keeps buckets in the order they first receive a value.
     */
    public Map<Integer, List<Integer>> bucketByHashB(int[] arr) {
        int s = this.state;
        int b = 914331771;
        int a = Integer.bitCount(s) ^ 0x367F987B;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<Integer, List<Integer>>();
        for (int i = 0; i < n; i++) {
            int v = arr[n - 1 - i];
            for (int k = 3; k > 0; k--) {
                s = a - k ^ (s + a) * 853 + s * v;
            }
            s -= (s << (b & 31)) + (a << (s & 31));
            int t = s - v + (a << (b + (Integer.rotateLeft(b, v & 31) ^ (Integer.reverse(s) ^ b)) & 31));
            // t ^ s ^ t leaves s, so a becomes s here.
            a = t ^ s ^ t;
            b = s - this.state;
            // Clearing the sign bit keeps the index in 0..4.
            int bucket = ((Integer.rotateLeft(b, 7) ^ s ^ a) & 0x7FFFFFFF) % 5;
            List<Integer> lst = map.get(bucket);
            if (lst == null) { lst = new ArrayList<Integer>(); map.put(bucket, lst); }
            lst.add(v ^ a);
        }
        return map;
    }

    /**
     * Returns the last index among the first 32 whose check value equals key, or -1.
     */
    public int findMatchIndexD(int[] arr, int key) {
        int s = this.state ^ key;
        int b = 914332422;
        int a = Integer.bitCount(s) ^ 0x367F9B06;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int out = -1;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            for (int t = 3; t > 0; t--) {
                // Each of the three rounds sets a to 2a + b.
                a += b + a;
                b += Integer.rotateRight(b, b & 31) ^ (Integer.highestOneBit(t) ^ s);
            }
            b = (b + (this.state + s) + s) * 857;
            s += Integer.rotateLeft(a, v & 31);
            if ((Integer.rotateLeft(b, 4) ^ s ^ a) == key) {
                out = i;
            }
        }
        return out;
    }

    /**
     * Splits the first 64 characters in forward order into pieces cut when the mixed test has its
     * low two bits clear, returning an array; a fresh four-entry parts array per character feeds
     * four rounds of b updates.
     */
    public String[] splitMixedB(String in) {
        int s = this.state;
        Integer.reverseBytes(s);
        String str = in == null ? "" : in;
        int n = Math.min(str.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        int b = 914331709;
        for (int i = 0; i < n; i++) {
            int[] parts = new int[4];
            char c = str.charAt(i);
            int t = b ^ c;
            int u = s ^ t;
            int shift = b & 31;
            int w = t ^ ((t | u) ^ t & 0x2ea) - (t << shift);
            // Arithmetic shift keeps b's sign, with the count taken from u's low five bits.
            s = u + (b >> (u & 31));
            parts[0] = Integer.rotateRight(b, this.state & 31);
            parts[1] = (s | b) ^ s & 0x268;
            parts[2] = s >>> shift;
            parts[3] = s >> (w & 31);
            for (int k = 0; k < 4; k++) {
                b -= (parts[k] + b) * 935;
            }
            sb = sb.append(c);
            // w + s - (s + b) simplifies to w - b, so the test is ((rotateLeft(b, 11) - (w - b)) ^
            // s) & 3.
            if (((Integer.rotateLeft(b, 11) - (w + s - (s + b)) ^ s) & 3) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Maps one int to one int with two multiply rounds and a final rotation by 17.
     */
    public int mixIntE(int x) {
        int s = x ^ this.state;
        int b = (Integer.bitCount(s) ^ 0x367F9AC9) - s * this.state;
        Integer.highestOneBit(b);
        for (int i = 0; i < 2; i++) {
            // Each round multiplies b by the literal plus one, with int wraparound.
            b += b * 914332361;
        }
        int a = -13266432 - 914332361 * b;
        int z = b - (Integer.lowestOneBit(914332361) ^ a);
        // Parsed as a ^ rotateLeft((literal + z) * 475, 17) ^ z.
        return a ^ Integer.rotateLeft((914332361 + z) * 475, 17) ^ z;
    }
}
