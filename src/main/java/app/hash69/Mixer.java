/*
 * Provides deterministic mixing functions that turn arrays, strings, matrices, maps and single
 * ints into hashes, scrambled copies, running totals, sorted arrays, buckets or string pieces.
 * Every method starts its registers from the public seed field plus fixed constants and keeps all
 * working state in local variables, so a result depends only on the arguments and on seed at call
 * time, and the methods can be called in any order. Array and string loops carry their registers
 * from one element into the next, so changing an early element changes every later output. Most
 * long results pack two 32-bit registers into the high and low halves.
 */
package app.hash69;

import app.hash42.ScrambleHasher;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic bit-mixing routines driven by {@link #seed}. Every routine caps
 * its input (32 elements, 16x16 matrices, 64 characters or 64 outputs) and
 * treats a null input as empty.
 */
public final class Mixer {
    /**
     * Read by every method as a starting or mixing value and assigned by none of them. It is
     * public and mutable, so changing it changes later results, while calls that use the same seed
     * and arguments repeat exactly.
     */
    public int seed = 578464;
    public final long key;

    /**
     * Assigns only key. seed takes its value from the field initializer, so every new Mixer starts
     * with the same seed.
     */
    public Mixer() {
        key = 645465990L;
    }

    /**
     * Counts the first 32 items under a derived key: the trimmed item text plus a hex tag from 0
     * to 1f taken from the running registers. A null item counts under the tag alone. The tag
     * depends on every earlier item, so the same text at two positions can land under different
     * keys.
     */
    public Map<String, Integer> countHashedTokens(String[] items) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 645466650;
        int mix = bitCount ^ 0x26790a1a;
        // A null array yields an empty map; an array of 40 items processes only indices 0 to 31.
        int limit = items == null ? 0 : (items.length < 32 ? items.length : 32);
        Map<String, Integer> freq = new LinkedHashMap<>();
        for (int i = 0; i < limit; i++) {
            String raw = items[i];
            // String.hashCode of the untrimmed item feeds state, so " ab" and "ab" share the text
            // part of their keys but push different values into the registers.
            int hNorm = (raw == null ? 0 : raw.hashCode());
            acc ^= seed ^ mix;
            int spin = 2;
            // The post-decrement test runs the body exactly twice, with spin tested at 2 and then
            // 1.
            while (spin-- > 0) {
                acc = acc ^ mix ^ state - seed + (mix - state);
            }
            mix ^= (acc + acc) * 713;
            state -= (hNorm + mix) * 501 + acc * acc;
            // Masking with 0x1f keeps the tag in 0..31 before toHexString, so the suffix is one or
            // two lowercase hex digits, e.g. 17 gives "11". This local key shadows the key field.
            String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 5) - mix ^ state) & 0x1f);
            Integer c = freq.get(key);
            // LinkedHashMap keeps keys in first-seen order. A repeated key increments its count
            // instead of adding a second entry.
            freq.put(key, c == null ? 1 : (c + 1));
        }
        return freq;
    }

    /**
     * Returns a same-length scramble of the first 32 bytes of data, keyed by nonce XOR seed. x and
     * y carry from byte to byte, so each output byte depends on all earlier input bytes as well as
     * its own.
     */
    public byte[] mixBytes(byte[] data, int nonce) {
        int reversed = Integer.reverseBytes(nonce ^ seed);
        int y = 645466932;
        int x = reversed ^ 0x26790b34;
        int limit = data == null ? 0 : (data.length < 32 ? data.length : 32);
        byte[] out = new byte[limit];
        for (int i = 0; i < limit; i++) {
            byte b = data[i];
            // Bytes are sign-extended in int arithmetic, so 0x80 enters as -128, not 128. & binds
            // before ^, so the mask applies to x alone.
            int t2 = x & 0x145 ^ (x | y) ^ y - b;
            int t1 = y * b;
            Integer.rotateLeft(y, t1 & 0x1f);
            // The three identical additions add 3 * (t2 - t1) to y, wrapping on overflow.
            for (int k = 0; k < 3; k++) {
                y += t2 - t1;
            }
            int cond = (y ^ y) & 3;
            if (cond == 0) {
                y -= Integer.rotateLeft(y, b & 0x1f) - (t2 - y);
            } else if (cond == 1) {
                t1 ^= (t1 | y) ^ t1 & 0x10b;
            } else {
                t1 = b * t2 - (t1 + y);
            }
            x = (y ^ t1) + t1;
            // The cast keeps only the low 8 bits. + binds before ^, so this is t2 XOR (rotated y
            // plus x).
            out[i] = (byte) (t2 ^ Integer.rotateLeft(y, 31) + x);
        }
        return out;
    }

    /**
     * Produces min(max(n, 0), 64) longs from n and seed, e.g. n = -3 gives an empty list and n =
     * 100 gives 64 values. Each value depends on all values before it through x, h and mask.
     */
    public List<Long> sequenceLongs(int n) {
        int h = seed ^ n;
        int reversed = Integer.reverseBytes(h);
        int x = 645466776;
        int mask = reversed ^ 0x26790a98;
        List<Long> seq = new ArrayList<>();
        int lower = n < 0 ? 0 : n;
        int total = lower > 64 ? 64 : lower;
        for (int i = 0; i < total; i++) {
            // x is shifted right by its own low five bits, so the shift amount changes from step
            // to step. Java already reduces int shift counts to 0..31, and the & 0x1f makes that
            // range explicit.
            x = (x >>> (x & 0x1f)) + ((mask | seed) ^ mask & 0x1f8);
            int z = mask & 0x201 ^ (seed | mask);
            h += x + z - Integer.rotateRight(z, x & 0x1f);
            // & 3 gives 0..3. Values 0 and 1 each get their own update, and 2 and 3 share the last
            // branch.
            int cond = ((h | z) ^ h & 0x65) & 3;
            if (cond == 0) {
                z = (z >>> (seed & 0x1f)) + ((x | x) ^ x & 0x150);
            } else if (cond == 1) {
                h -= (Integer.reverseBytes(z) ^ z) - (z - x);
            } else {
                x ^= x - z;
            }
            mask = z - ((Integer.highestOneBit(h) ^ h) - (x - seed));
            // Packs two 32-bit words. << binds before & and & before ^. The shift moves the cast
            // int into the high half, and its sign-extension bits fall off the top. x masked with
            // 0xffffffffL fills the low half.
            seq.add(Long.valueOf((long) (Integer.rotateLeft(x, 5) - mask ^ h) << 32 ^ x & 0xffffffffL));
        }
        return seq;
    }

    /**
     * Hashes up to the first 64 chars of s, with seedDelta XORed into seed. A null or empty s
     * skips the loop and returns a value built from the starting registers alone.
     */
    public int hashString(String s, int seedDelta) {
        int seedValue = seedDelta ^ seed;
        int bitCount = Integer.bitCount(seedValue);
        int drift = 645466838;
        int namespaceBits = bitCount ^ 0x26790ad6;
        String text = s == null ? "" : s;
        int length = text.length() < 64 ? text.length() : 64;
        for (int i = 0; i < length; i++) {
            char token = text.charAt(i);
            int shifted;
            // Compares a wrapped int product with the char code, so the first branch runs only
            // when that product equals the char's value in 0..65535.
            if ((drift + seedValue) * 91 == token) {
                shifted = namespaceBits << (token & 0x1f);
                seedValue += Integer.highestOneBit(shifted) ^ shifted;
            } else {
                shifted = namespaceBits ^ (seedValue >> (seed & 0x1f)) - (token + seedValue) * 945;
            }
            seedValue ^= seed ^ drift;
            int mixed = shifted - (drift * shifted + Integer.rotateRight(drift, shifted & 0x1f));
            namespaceBits = mixed + ((drift >>> (mixed & 0x1f)) - (mixed ^ mixed)) - drift * drift;
            // drift is rotated by its own low five bits and added to twice seedValue, which
            // carries every earlier char into the next round.
            drift += Integer.rotateLeft(drift, drift & 0x1f) + (seedValue + seedValue);
        }
        // + binds before ^, so the result is (rotated drift + namespaceBits) XOR seedValue.
        return Integer.rotateLeft(drift, 16) + namespaceBits ^ seedValue;
    }

    /**
     * Returns one long per input int, for the first 32. Entry i is the running total after
     * subtracting i + 1 packed words, so res[0] is the negated first word and res[i-1] - res[i] is
     * the word for element i.
     */
    public long[] accumulateLongs(int[] arr) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int base = 645466476;
        int bias = reversed ^ 0x2679096c;
        int count = arr == null ? 0 : (arr.length < 32 ? arr.length : 32);
        long[] res = new long[count];
        long acc = 0L;
        for (int i = 0; i < count; i++) {
            int val = arr[i];
            // branch is recomputed from bias and base for each element, then may be overwritten
            // inside the k loop below.
            int branch = bias - (bias + base) * 369;
            int next;
            // base - base is 0, so this compares 0 with branch, and a branch of zero or less takes
            // the first path.
            if (base - base >= branch) {
                next = base + (branch - base) ^ (state >>> (val & 0x1f)) - (state ^ state);
            } else {
                next = base - (base + base + ((seed | branch) ^ branch & 0x82));
            }
            // Runs for k = 0 and k = 1. The test state - k != k fails only when state equals 2k,
            // so state 0 on the first pass or state 2 on the second.
            for (int k = 0; k < 2; k++) {
                if (state - k != k) {
                    branch = seed ^ state;
                } else {
                    state -= state - branch - (next - branch);
                }
            }
            base = next ^ ((seed | branch) ^ branch & 0x2a);
            state -= Integer.rotateLeft(base, state & 0x1f) ^ state * base;
            bias = branch - (branch + base) - (base + state) * 353;
            // long arithmetic wraps silently, so a long input can carry acc around the full 64-bit
            // range.
            acc -= (long) (Integer.rotateLeft(base, 13) + bias ^ state) << 32 ^ base & 0xffffffffL;
            res[i] = acc;
        }
        return res;
    }

    /**
     * n is clamped into 0..64 as in sequenceLongs. rev counts down from total - 1 to 0, so n = 3
     * mixes rev 2, 1 and 0 in that order through Integer.reverse.
     */
    public List<Long> generateLongs(int n) {
        int state = seed ^ n;
        int bitCount = Integer.bitCount(state);
        int spin = 645466125;
        int scratch = bitCount ^ 0x2679080d;
        List<Long> seq = new ArrayList<>();
        int lower = n < 0 ? 0 : n;
        int total = lower > 64 ? 64 : lower;
        for (int i = 0; i < total; i++) {
            int rev = total - 1 - i;
            // The scratch shift uses spin's low five bits, and >> keeps scratch's sign.
            int step = state + (state + state) * 35 + (scratch >> (spin & 0x1f));
            Integer.highestOneBit(scratch);
            for (int k = 0; k < 4; k++) {
                spin ^= ((step | step) ^ step & 0x331) + (spin ^ spin);
            }
            // Integer.reverse of rev moves its low bits to the top, so small rev values still
            // change the high bits of state.
            state = step ^ (Integer.reverse(rev) ^ spin);
            // High half from rotated spin plus scratch, XOR state; low half from spin.
            seq.add(Long.valueOf((long) (Integer.rotateLeft(spin, 1) + scratch ^ state) << 32 ^ spin & 0xffffffffL));
        }
        return seq;
    }

    /**
     * Returns one int per element of the first 32. regA, regB and state carry over between
     * elements, so out[i] depends on arr[0..i] and seed.
     */
    public int[] mixInts(int[] arr) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int regA = 645466473;
        int regB = bitCount ^ 0x26790969;
        int count = arr == null ? 0 : (arr.length < 32 ? arr.length : 32);
        int[] out = new int[count];
        for (int i = 0; i < count; i++) {
            int val = arr[i];
            int op = regB ^ (state ^ state) + ((regB | seed) ^ regB & 0x18a);
            // cond is in 0..3 and selects one of four register updates. Only the cond == 2 case
            // folds val in before the common steps.
            int cond = (regA + seed) * 837 & 3;
            if (cond == 0) {
                regA = op + seed + (Integer.reverseBytes(seed) ^ state);
            } else if (cond == 1) {
                state -= Integer.rotateRight(regA, state & 0x1f) - ((op | op) ^ op & 0x24a);
            } else if (cond == 2) {
                op ^= Integer.rotateLeft(regA, val & 0x1f) - op * regA;
            } else {
                state = state * op ^ op - regA;
            }
            int mixed = op + (Integer.lowestOneBit(seed) ^ state);
            // highestOneBit of val is 0 for 0, the sign bit for any negative value, and the top
            // set bit otherwise, e.g. 10 gives 8.
            regA += Integer.highestOneBit(val) ^ mixed;
            regB = mixed - ((state + mixed) * 713 ^ state - state);
            state += (seed | regA) ^ regA & 0x88 ^ regB - regA;
            // + binds before ^: out is (rotated regA + regB) XOR state.
            out[i] = Integer.rotateLeft(regA, 1) + regB ^ state;
        }
        return out;
    }

    /** Mixes the values, then insertion-sorts them; descending when the flag is set. */
    public int[] sortInts(int[] arr, boolean descending) {
        // Fills copy with one mixed value per element of the first 32, then sorts copy in place.
        // The input array is only read.
        int state = seed;
        Integer.bitCount(state);
        int count = arr == null ? 0 : (arr.length < 32 ? arr.length : 32);
        int[] copy = new int[count];
        int pivot = 645466548;
        for (int i = 0; i < count; i++) {
            int val = arr[i];
            int shift = val & 0x1f;
            int tmp = state + seed + (state >> shift);
            // Parsed as (pivot | state) ^ (pivot & 0x1df). The else branch runs when that value is
            // zero or negative.
            if (((pivot | state) ^ pivot & 0x1df) >= 1) {
                pivot -= seed;
            } else {
                state--;
            }
            for (int k = 0; k < 4; k++) {
                state -= state ^ state;
                pivot = (pivot ^ tmp) + ((state | k) ^ state & 0x3cb);
            }
            // shift is val's low five bits, e.g. val 37 gives 5, so this is state >>> 5.
            int over = state >>> shift;
            int tup = over - (pivot - over ^ ((val | pivot) ^ pivot & 0x146));
            // Grouped as (tup - tup) ^ (tup + tup), so state becomes 2 * tup with wraparound.
            state = tup - tup ^ tup + tup;
            copy[i] = state ^ Integer.rotateLeft(pivot, 21) + tup;
        }
        // Insertion sort. The strict comparisons stop at equal values, so ties keep their order,
        // and with descending set larger values move left. Example, ascending on [5, 2, 7]: i = 1
        // shifts 5 right and places 2, giving [2, 5, 7], and i = 2 stops at once.
        for (int i = 1; i < count; ++i) {
            int pv = copy[i];
            int j = i - 1;
            while (j >= 0 && (descending ? copy[j] < pv : copy[j] > pv)) {
                copy[j + 1] = copy[j];
                --j;
            }
            // j + 1 is the first slot whose left neighbour does not need to move, so the held
            // value lands there.
            copy[j + 1] = pv;
        }
        return copy;
    }

    /**
     * Hashes at most the top-left 16x16 window of mat, row by row, and skips null rows. Rows may
     * differ in length, and a 20-column row contributes only columns 0..15. A null or empty matrix
     * returns the packed starting registers.
     */
    public long hashMatrix(int[][] mat) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int alt = 645466479;
        int branch = bitCount ^ 0x2679096f;
        int rows = mat == null ? 0 : (mat.length < 16 ? mat.length : 16);
        for (int r = 0; r < rows; r++) {
            if (mat[r] == null) {
                continue;
            }
            int cols = mat[r].length < 16 ? mat[r].length : 16;
            for (int c = 0; c < cols; c++) {
                int cell = mat[r][c];
                // Doubling and then multiplying wraps. tag is taken from the square of the new
                // state, and & 3 keeps it in 0..3, which picks one of the four updates.
                state = (state + state) * 669;
                int tag = state * state & 3;
                if (tag == 0) {
                    // Tag 0 resets state from alt and the cell, dropping the previous state.
                    state = (alt | cell) ^ alt & 0x46;
                } else if (tag == 1) {
                    state += alt * state;
                } else if (tag == 2) {
                    branch += alt + branch;
                } else if (tag == 3) {
                    branch ^= alt * cell;
                } else {
                    state += (branch + state) * 771 - (alt + alt) * 129;
                }
                // alt mixes state, branch and the cell, and the next cell reads it, so cell order
                // changes the result.
                alt = Integer.rotateLeft(state, branch & 0x1f) + (cell ^ branch)
                        - (Integer.rotateLeft(branch, state & 0x1f) + (state - branch));
            }
        }
        // High half from rotated alt plus branch, XOR state; low half from alt.
        return (long) (Integer.rotateLeft(alt, 11) + branch ^ state) << 32 ^ alt & 0xffffffffL;
    }

    /**
     * Returns one byte per input byte, for the first 32, keyed by salt XOR seed. shift, acc and
     * flag carry between bytes.
     */
    public byte[] scrambleBytes(byte[] data, int salt) {
        int shift = salt ^ seed;
        int reversed = Integer.reverse(shift);
        int acc = 645466456;
        int flag = reversed ^ 0x26790958;
        int size = data == null ? 0 : (data.length < 32 ? data.length : 32);
        byte[] out = new byte[size];
        for (int i = 0; i < size; i++) {
            byte b = data[i];
            int guard = 2;
            // The do-while runs with guard 2 and then 1. flag is updated twice and acc is
            // multiplied by 2 and then by 1, so acc doubles once per byte.
            do {
                flag ^= shift ^ b ^ (acc + shift) * 895;
                acc *= guard;
            } while (--guard > 0);
            acc = acc + (flag - b) ^ shift * flag;
            flag += (shift + flag) * 835 ^ shift - b;
            for (int j = 0; j < 4; j++) {
                // Each of the four passes picks a term by whether the wrapped product acc * flag
                // is below j (0..3). reverseBytes moves the low byte of the sign-extended byte to
                // the top byte, e.g. 1 becomes 0x01000000.
                shift -= acc * flag < j ? Integer.rotateLeft(acc, acc & 0x1f) ^ (Integer.reverseBytes(b) ^ acc)
                        : Integer.highestOneBit(flag) ^ shift;
            }
            // The cast keeps the low 8 bits of (rotated acc + flag) XOR shift.
            out[i] = (byte) (Integer.rotateLeft(acc, 4) + flag ^ shift);
        }
        return out;
    }

    /**
     * Hashes the first 64 chars of s with base XORed into seed. Each char round rebuilds hash from
     * the registers and the current char.
     */
    public int hashWithSeed(String s, int base) {
        int seedVal = base ^ seed;
        int bitCount = Integer.bitCount(seedVal);
        int hash = 645466086;
        int bucket = bitCount ^ 0x267907e6;
        String value = s == null ? "" : s;
        int length = value.length() < 64 ? value.length() : 64;
        for (int i = 0; i < length; i++) {
            char ch = value.charAt(i);
            // Each pass uses the previous hash to set how far seedVal is rotated, so the four
            // passes form a chain that ends in one rotation of seedVal.
            for (int k = 0; k < 4; k++) {
                hash = Integer.rotateLeft(seedVal, hash - (seed + seedVal + (bucket + seedVal)) & 0x1f);
            }
            int diff = bucket - hash;
            bucket = (diff + seedVal) * 963 - (diff + diff) * 177;
            seedVal ^= Integer.highestOneBit(seed) ^ bucket;
            // + and - bind before ^, so this is ((seedVal - seed) ^ (ch + seedVal)) ^ diff.
            hash = seedVal - seed ^ ch + seedVal ^ diff;
        }
        // Rotating by 26 and XORing with seedVal and bucket folds all three registers into the
        // result.
        return Integer.rotateLeft(hash, 26) ^ seedVal ^ bucket;
    }

    /**
     * Returns the last index i within the first 32 where a value derived from the registers after
     * element i equals target, or -1 when there is no match or arr is null or empty. The test
     * compares derived values, not arr[i] itself, so an element equal to target is not by itself a
     * hit.
     */
    public int findIndex(int[] arr, int target) {
        int window = seed ^ target;
        int reversed = Integer.reverseBytes(window);
        int digest = 645466263;
        int pad = reversed ^ 0x26790897;
        int size = arr == null ? 0 : (arr.length < 32 ? arr.length : 32);
        int hit = -1;
        for (int i = 0; i < size; i++) {
            int num = arr[i];
            int spin = 4;
            do {
                // reverse(seed) ^ window differs from window exactly when reverse(seed) is
                // nonzero, so the first branch runs whenever seed is nonzero.
                if ((Integer.reverse(seed) ^ window) != window) {
                    window ^= seed * digest;
                } else {
                    digest -= pad * digest;
                }
            } while (--spin > 0);
            window += (num ^ digest) + digest * digest;
            int mixed = pad + (pad + window) * 591;
            pad = mixed - (((digest | digest) ^ digest & 0x112) + (window - mixed));
            if ((Integer.rotateLeft(digest, 16) - pad ^ window) == target) {
                // A later match overwrites hit and the loop does not stop early, so the last match
                // wins.
                hit = i;
            }
        }
        return hit;
    }

    /**
     * Splits the first 64 chars of raw into consecutive pieces. A piece ends after a char whenever
     * bits 0 and 2 of a derived value are both clear. The pieces joined give back that prefix, no
     * piece is empty, and null or empty input returns an empty array.
     */
    public String[] splitChunks(String raw) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int phase = 645466114;
        int total = bitCount ^ 0x26790802;
        String input = raw == null ? "" : raw;
        int size = input.length() < 64 ? input.length() : 64;
        List<String> parts = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < size; i++) {
            char ch = input.charAt(i);
            for (int iter = 0; iter < 3; iter++) {
                // Integer.bitCount(iter) for iter 0, 1, 2 is 0, 1, 1, so this compares state,
                // state ^ 1 and state ^ 1 with total.
                if ((Integer.bitCount(iter) ^ state) > total) {
                    phase += phase ^ phase ^ total * total;
                } else {
                    total -= (total + phase) * 877 ^ Integer.rotateLeft(state, state & 0x1f);
                }
            }
            int pulse = phase + (phase + total - (total - phase));
            total += pulse - pulse;
            phase = pulse + ((Integer.reverse(total) ^ pulse) - (Integer.reverseBytes(seed) ^ state)) + (total + total);
            state -= (total | phase) ^ total & 0x3a7;
            // cond 0 and 1 each have a branch; 2 and 3 share the last.
            int cond = phase * state & 3;
            if (cond == 0) {
                total ^= phase - seed;
            } else if (cond == 1) {
                phase ^= Integer.highestOneBit(state) ^ total;
            } else {
                state = total - state;
            }
            // append returns the same builder, so the reassignment keeps current as it is.
            current = current.append(ch);
            // & 5 keeps bits 0 and 2, so a piece ends when the value modulo 8 is 0 or 2; e.g. 10
            // (binary 1010) ends a piece and 11 does not.
            if (((Integer.rotateLeft(phase, 20) - total ^ state) & 5) == 0) {
                parts.add(current.toString());
                current = new StringBuilder();
            }
        }
        // Adds the tail after the last cut so no char is dropped.
        if (current.length() > 0) {
            parts.add(current.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Returns the running XOR of one packed long per element, for the first 32. out[0] is the
     * first word, and out[i] ^ out[i-1] gives back the word for element i.
     */
    public long[] prefixXorLongs(int[] arr) {
        int shift = seed;
        int reversed = Integer.reverse(shift);
        int sum = 645466338;
        int rev = reversed ^ 0x267908e2;
        int size = arr == null ? 0 : (arr.length < 32 ? arr.length : 32);
        long[] out = new long[size];
        long acc = 0L;
        for (int i = 0; i < size; i++) {
            int val = arr[i];
            int first = sum - (shift + seed - (shift + rev));
            int second = rev + ((first | shift) ^ first & 0x49);
            sum = first - (first + second + first * first);
            int third = second - (second - seed);
            // reverse(val) ^ sum != val is false exactly when sum equals reverse(val) ^ val, so
            // the else branch needs that match, e.g. val 0 with sum 0.
            if ((Integer.reverse(val) ^ sum) != val) {
                rev = third ^ (Integer.reverseBytes(third) ^ shift) - (third + third) * 699 ^ val * sum;
            } else {
                rev = third ^ third * shift + (sum >> (val & 0x1f));
            }
            // High half from rotated sum plus rev, XOR shift; low half from sum. XORing into acc
            // keeps the prefix.
            acc ^= (long) (Integer.rotateLeft(sum, 18) + rev ^ shift) << 32 ^ sum & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Mixes one int with seed in straight-line code with one branch and no loop.
     */
    public int mixInt(int n) {
        int mixed = seed ^ n;
        int seedReversed = Integer.reverseBytes(mixed);
        int scrambler = 645466292;
        int other = seedReversed ^ 0x267908b4;
        // Signed comparison. When mixed is below other, scrambler becomes the bit count of other
        // (0..32); otherwise mixed is mixed again and scrambler keeps its start value.
        if (mixed < other) {
            scrambler = Integer.bitCount(other);
        } else {
            mixed ^= (Integer.highestOneBit(645466292) ^ mixed) - (mixed - seed);
        }
        int state = seed;
        int hash5 = mixed ^ scrambler + state;
        // Only n's low five bits set the shift, so n = 33 shifts by 1, the same as n = 1.
        int shiftLeft = scrambler << (n & 0x1f);
        // The XOR splits the result into the sum on its left and rotated scrambler minus shiftLeft
        // on its right.
        return hash5 - ((other ^ scrambler) + (hash5 - hash5)) + (state + shiftLeft) * 499
                ^ Integer.rotateLeft(scrambler, 17) - shiftLeft;
    }

    /**
     * Masks the first 32 bytes with key XOR seed. This parameter key shadows the key field.
     */
    public byte[] maskBytes(byte[] data, int key) {
        int shift = key ^ seed;
        int reversed = Integer.reverseBytes(shift);
        int acc = 645466325;
        int flag = reversed ^ 0x267908d5;
        int size = data == null ? 0 : (data.length < 32 ? data.length : 32);
        byte[] out = new byte[size];
        for (int i = 0; i < size; i++) {
            byte b = data[i];
            acc ^= shift ^ flag;
            shift ^= seed ^ flag;
            // shift - b is computed in int with wraparound, so a very negative shift minus a
            // positive b can wrap to a large positive value and take the else branch.
            if (shift - b <= 30) {
                shift -= acc - b;
                flag += flag - flag;
            } else {
                // Unsigned shift by b's low five bits, e.g. b = -1 gives 31, which leaves only
                // acc's top bit, moved to bit 0.
                acc >>>= b & 0x1f;
            }
            flag ^= ((acc | acc) ^ acc & 0x373) + (Integer.bitCount(flag) ^ acc);
            // The cast keeps the low 8 bits of the three-way XOR.
            out[i] = (byte) (Integer.rotateLeft(acc, 21) ^ shift ^ flag);
        }
        return out;
    }

    /**
     * Like hashMatrix, limited to 16 rows and 16 columns with null rows skipped, but each row is
     * read right to left inside its window, so a 20-column row is read from column 15 down to 0.
     */
    public long hashMatrixReverse(int[][] mat) {
        int scaled = seed;
        int reversed = Integer.reverse(scaled);
        int delta = 645466806;
        int base = reversed ^ 0x26790ab6;
        int rows = mat == null ? 0 : (mat.length < 16 ? mat.length : 16);
        for (int r = 0; r < rows; r++) {
            if (mat[r] == null) {
                continue;
            }
            int cols = mat[r].length < 16 ? mat[r].length : 16;
            for (int c = 0; c < cols; c++) {
                int cell = mat[r][cols - 1 - c];
                base = ((seed | delta) ^ delta & 0x366) - delta * scaled;
                int loop = 2;
                do {
                    // scaled - scaled is 0, so the first branch runs only when delta is 0.
                    if (scaled - scaled == delta) {
                        base += scaled >>> (scaled & 0x1f) ^ (seed ^ delta);
                    } else {
                        scaled = (scaled + base) * 241;
                    }
                } while (--loop > 0);
                scaled = scaled + base + (delta - seed);
                // delta is rotated by its own low five bits and XORed into itself; a delta of 0
                // stays 0.
                delta ^= Integer.rotateLeft(delta, delta & 0x1f);
            }
        }
        // High half from rotated delta plus base, XOR scaled; low half from delta.
        return (long) (Integer.rotateLeft(delta, 29) + base ^ scaled) << 32 ^ delta & 0xffffffffL;
    }

    /**
     * Puts the first 32 values into buckets 0..6 chosen by a derived hash, and stores val ^ mix
     * rather than val. LinkedHashMap keeps buckets in order of first use, and each list keeps
     * input order.
     */
    public Map<Integer, List<Integer>> groupByModSevenLinked(int[] nums) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 645466807;
        int mix = bitCount ^ 0x26790ab7;
        int count = nums == null ? 0 : (nums.length < 32 ? nums.length : 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        for (int i = 0; i < count; i++) {
            int val = nums[i];
            acc ^= seed + state;
            for (int k = 0; k < 3; k++) {
                mix -= Integer.rotateLeft(state, val & 0x1f);
                acc = Integer.highestOneBit(state) ^ state ^ mix - mix;
            }
            int step = mix - (acc + mix - (mix << (acc & 0x1f)));
            // Unsigned shift by s = val & 0x1f. For a negative val with s > 0, acc >>> s is
            // non-negative and so greater than val, which takes the first branch.
            if (acc >>> (val & 0x1f) > val) {
                step ^= acc - step + ((seed | step) ^ step & 0x247);
                acc += (state | val) ^ state & 0x2d1;
            } else {
                state += acc * step;
            }
            int folded = step - ((acc | seed) ^ acc & 0x81);
            mix = folded + seed * folded + (acc ^ val);
            // & 0x7fffffff clears the sign bit before % 7, so idx is in 0..6 even for a negative
            // hash; e.g. -1 masks to 2147483647, and 2147483647 % 7 is 1.
            int idx = ((Integer.rotateLeft(acc, 12) - mix ^ state) & 0x7fffffff) % 7;
            // Gets the bucket's list, creating and storing it the first time idx appears.
            List<Integer> slot = map.get(idx);
            if (slot == null) {
                slot = new ArrayList<>();
                map.put(idx, slot);
            }
            // The stored value is val XOR the mix just updated for this element.
            slot.add(Integer.valueOf(val ^ mix));
        }
        return map;
    }

    /**
     * Scrambles one int with seed: setup, a fixed four-pass loop and a final fold.
     */
    public int scrambleInt(int n) {
        int mixed = seed ^ n;
        int flag = 0x26790814 ^ Integer.reverse(mixed);
        // Unsigned shift by flag's low five bits.
        int shifted = mixed >>> (flag & 0x1f);
        int sum = flag + shifted + (flag ^ n);
        int acc = shifted + (sum & 0x2ca ^ sum) + ((n + sum) * 661 ^ (flag ^ sum));
        Integer.lowestOneBit(sum);
        for (int k = 0; k < 4; k++) {
            // Each pass subtracts a term built from acc's current top bit, so the passes depend on
            // one another.
            acc -= Integer.highestOneBit(acc) ^ sum ^ (Integer.reverseBytes(flag) ^ flag);
        }
        // flag * acc wraps on overflow; the two XORs then fold in rotated acc and flag.
        return flag * acc ^ Integer.rotateLeft(acc, 2) ^ flag;
    }

    /** Maps each character to a printable character in the range 32..95. */
    public String encodeChars(String raw) {
        // Gives one char per input char, up to 64; null and empty give "". state, stage and trace
        // carry across chars, so equal input chars can encode differently.
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int trace = 645466825;
        int stage = bitCount ^ 0x26790ac9;
        String value = raw == null ? "" : raw;
        int length = value.length() < 64 ? value.length() : 64;
        StringBuilder sb = new StringBuilder();
        for (int idx = 0; idx < length; idx++) {
            char cur = value.charAt(idx);
            int span = (state ^ stage) - (trace - cur);
            int hop = stage >>> (trace & 0x1f) ^ trace + cur;
            int guard = 2;
            do {
                // The do-while runs twice, with guard 2 and then 1.
                if ((Integer.bitCount(hop) ^ stage) < span) {
                    hop ^= stage ^ span;
                } else {
                    stage = (stage + hop) * 197;
                }
            } while (--guard > 0);
            int mixed = span + (span ^ hop);
            state = mixed - (mixed + hop + (hop - stage));
            trace = hop - (stage + stage + (stage - hop));
            for (int k = 0; k < 4; k++) {
                int step = trace - (state - cur);
                trace = step - (Integer.rotateRight(state, state & 0x1f) + ((step | k) ^ step & 0x302));
            }
            // & 0x3f gives 0..63 and + 32 moves that to 32..95, which in ASCII runs from space to
            // underscore.
            sb.append((char) (((Integer.rotateLeft(trace, 7) + stage ^ state) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Copies map into a new LinkedHashMap in the source's iteration order and renames each key to
     * prefix + key + a hex tag from the running registers; values become strings. A null map
     * returns an empty map, a null prefix counts as empty, and String.valueOf turns null keys and
     * values into "null".
     */
    public Map<String, String> prefixKeys(Map<String, String> map, String prefix) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 645466010;
        int sentinel = reversed ^ 0x2679079a;
        Map<String, String> dst = new LinkedHashMap<>();
        if (map == null) {
            return dst;
        }
        String headPrefix = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int tokenHash = key.hashCode();
            int checks = 2;
            // The do-while runs with checks 2 and then 1, and checks is added into state each
            // time.
            do {
                int step = state - (seed ^ state ^ state * seed);
                state = step ^ acc + checks + (Integer.bitCount(sentinel) ^ step);
            } while (--checks > 0);
            acc ^= ((tokenHash | acc) ^ acc & 0x325) + (seed + state);
            int doubled = state + state - (state ^ sentinel);
            int spread = doubled + (acc + doubled) * 745;
            state = (sentinel + spread) * 643 ^ acc - sentinel ^ spread;
            // The full 32-bit value goes to toHexString, so the tag is 1 to 8 hex digits. If two
            // renamed keys collide, the later put replaces the earlier value.
            dst.put(headPrefix + key + Integer.toHexString(Integer.rotateLeft(acc, 14) + sentinel ^ state),
                    String.valueOf(entry.getValue()));
        }
        return dst;
    }

    /**
     * Counts the first 32 strings under trimmed text plus a hex tag from 0 to 1f, in first-seen
     * order, as countHashedTokens does but with its own registers. A null string counts under the
     * tag alone.
     */
    public Map<String, Integer> tallyHashes(String[] arr) {
        int state = seed;
        int seedReversed = Integer.reverseBytes(state);
        int epoch = 645466477;
        int mix = seedReversed ^ 0x2679096d;
        int limit = arr == null ? 0 : (arr.length < 32 ? arr.length : 32);
        Map<String, Integer> stats = new LinkedHashMap<>();
        for (int i = 0; i < limit; i++) {
            String value = arr[i];
            int hash = value == null ? 0 : value.hashCode();
            int shift = state & 0x1f;
            int step = epoch - (epoch * state - Integer.rotateLeft(mix, shift));
            // The state | hash term ties epoch to this string's hashCode, and mix << shift uses
            // state's low five bits.
            epoch = step + ((state + mix) * 725 - (step - mix)) + ((state | hash) ^ state & 0x327 ^ mix << shift);
            int folded = mix ^ hash + mix;
            mix = folded ^ (Integer.highestOneBit(epoch) ^ folded);
            // The 0x1f mask limits the tag to one or two hex digits.
            String key = (value == null ? "" : value.trim()) + Integer.toHexString((Integer.rotateLeft(epoch, 25) - mix ^ state) & 0x1f);
            Integer countVal = stats.get(key);
            stats.put(key, countVal == null ? 1 : (countVal + 1));
        }
        return stats;
    }

    /**
     * Hashes the first 64 chars of raw from last to first. For a 100-char string it reads index 63
     * down to 0, so chars past the 64th do not count.
     */
    public int hashStringReversed(String raw, int base) {
        int seedVal = base ^ seed;
        int reversed = Integer.reverseBytes(seedVal);
        int hash = 645466874;
        int bucket = reversed ^ 0x26790afa;
        String value = raw == null ? "" : raw;
        int length = value.length() < 64 ? value.length() : 64;
        for (int i = 0; i < length; i++) {
            char ch = value.charAt(length - 1 - i);
            int step = hash - bucket * ch;
            int rotated = Integer.rotateLeft(seedVal, step & 0x1f);
            hash = (Integer.reverse(ch) ^ step) - (step ^ rotated);
            int k = 2;
            // k-- > 0 runs the body twice, with k tested at 2 and then 1.
            while (k-- > 0) {
                // & binds before ^, so this is (seedVal | seed) ^ (seedVal & 0x2ec), compared
                // signed with rotated.
                if (((seedVal | seed) ^ seedVal & 0x2ec) >= rotated) {
                    hash = rotated * seed;
                } else {
                    seedVal ^= seedVal >> (seedVal & 0x1f) ^ Integer.rotateRight(seedVal, rotated & 0x1f);
                }
            }
            int mixed = seedVal - ((seedVal >> (seed & 0x1f)) + (rotated + ch) * 993);
            bucket = rotated + Integer.rotateRight(rotated, ch & 0x1f);
            int folded = mixed - (Integer.rotateLeft(bucket, bucket & 0x1f) + (bucket - bucket));
            seedVal = folded + ((folded ^ seed) + seed * folded);
        }
        // + binds before ^: (rotated hash + bucket) XOR seedVal.
        return Integer.rotateLeft(hash, 6) + bucket ^ seedVal;
    }

    /** Mixes the values, then insertion-sorts them; descending when the flag is set. */
    public int[] sortMixed(int[] nums, boolean descending) {
        // Derives one value per element of the first 32 into a new array, then insertion-sorts it.
        // The sort sets the output order by value, but each value still depends on the elements
        // before it.
        int state = seed;
        int seedReversed = Integer.reverseBytes(state);
        int epoch = 645466463;
        int mix = seedReversed ^ 0x2679095f;
        int limit = nums == null ? 0 : (nums.length < 32 ? nums.length : 32);
        int[] out = new int[limit];
        for (int i = 0; i < limit; i++) {
            int mixCtl = mix - (nums[i] ^ state ^ Integer.rotateRight(epoch, epoch & 0x1f));
            int step = state ^ ((state + epoch) * 565 ^ (state ^ epoch));
            epoch ^= seed ^ step ^ epoch + step;
            // Applying epoch = mixCtl - epoch twice gives back the old epoch, so three passes act
            // like one; e.g. mixCtl 10 and epoch 3 go 7, 3, 7.
            for (int j = 0; j < 3; j++) {
                epoch = mixCtl - epoch;
            }
            mix = mixCtl - ((epoch >> (seed & 0x1f)) - ((seed | step) ^ step & 0x18a));
            state = step ^ epoch * mix;
            out[i] = Integer.rotateLeft(epoch, 13) ^ state ^ mix;
        }
        // Insertion sort as in sortInts: strict comparisons keep ties in order, and descending
        // moves larger values left.
        for (int i = 1; i < limit; ++i) {
            int pivot = out[i];
            int j = i - 1;
            while (j >= 0 && (descending ? out[j] < pivot : out[j] > pivot)) {
                out[j + 1] = out[j];
                --j;
            }
            out[j + 1] = pivot;
        }
        return out;
    }

    /**
     * Hashes at most a 16x16 window row by row, skipping null rows. Each cell's low five bits
     * serve as the rotation salt.
     */
    public long hashMatrixMixed(int[][] mat) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int epoch = 645466186;
        int twist = reversed ^ 0x2679084a;
        int rows = mat == null ? 0 : (mat.length < 16 ? mat.length : 16);
        for (int r = 0; r < rows; r++) {
            if (mat[r] == null) {
                continue;
            }
            int cols = mat[r].length < 16 ? mat[r].length : 16;
            for (int c = 0; c < cols; c++) {
                int cell = mat[r][c];
                int salt = cell & 0x1f;
                epoch = epoch + (Integer.rotateLeft(twist, salt) ^ state + cell) + Integer.rotateLeft(state, salt);
                // state - (seed + state) leaves state equal to -seed.
                state -= seed + state;
                int spin = 3;
                // The loop body runs three times, with spin 2, 1 and 0 inside it, and twist =
                // state ^ spin uses those values.
                while (spin-- > 0) {
                    if ((epoch ^ twist) > twist) {
                        state ^= (state & 0x2a6 ^ (state | state)) + (twist ^ cell);
                    } else {
                        twist = state ^ spin;
                    }
                }
                // Wrapped doubling and multiplying, then & 3, choose one of four updates.
                int routine = (epoch + epoch) * 499 & 3;
                if (routine == 0) {
                    twist += (state + twist) * 47;
                } else if (routine == 1) {
                    epoch = Integer.rotateRight(epoch, salt);
                } else if (routine == 2) {
                    state += Integer.rotateLeft(state, state & 0x1f);
                } else {
                    epoch = twist >> (twist & 0x1f);
                }
            }
        }
        // High half from rotated epoch minus twist, XOR state; low half from epoch.
        return (long) (Integer.rotateLeft(epoch, 18) - twist ^ state) << 32 ^ epoch & 0xffffffffL;
    }

    /**
     * Puts the first 32 values into buckets 0..10, reading them from last to first, and stores cur
     * ^ diff. TreeMap returns buckets in ascending key order, and because of the reversed read
     * each list is in reverse input order.
     */
    public Map<Integer, List<Integer>> groupByModEleven(int[] nums) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int epoch = 645466100;
        int diff = reversed ^ 0x267907f4;
        int windows = nums == null ? 0 : (nums.length < 32 ? nums.length : 32);
        Map<Integer, List<Integer>> bins = new TreeMap<>();
        for (int i = 0; i < windows; i++) {
            // With windows = 3 this reads indices 2, 1 and then 0.
            int cur = nums[windows - 1 - i];
            // epoch ^ (epoch ^ state) equals state, so epoch takes state's value.
            epoch ^= epoch ^ state;
            state ^= diff * state ^ (epoch ^ seed);
            int step = diff - ((Integer.reverse(seed) ^ state) + (diff + cur) * 405);
            diff = step - (Integer.reverseBytes(state) ^ step);
            // Signed comparison of a wrapped product with the value.
            if (epoch * seed > cur) {
                diff ^= (epoch + seed) * 899 - (state + diff) * 439;
                epoch = Integer.rotateLeft(diff, diff & 0x1f) ^ (Integer.reverse(state) ^ state);
            } else {
                state ^= seed ^ epoch;
            }
            // The mask and % 11 keep idx in 0..10.
            int idx = ((Integer.rotateLeft(epoch, 26) ^ state ^ diff) & 0x7fffffff) % 11;
            List<Integer> slot = bins.get(idx);
            if (slot == null) {
                slot = new ArrayList<>();
                bins.put(idx, slot);
            }
            slot.add(Integer.valueOf(cur ^ diff));
        }
        return bins;
    }

    /**
     * Puts the first 32 values into buckets 0..6, reading them from last to first, and stores cur
     * ^ mix. TreeMap returns keys in ascending order.
     */
    public Map<Integer, List<Integer>> groupByModSeven(int[] nums) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int epoch = 645466603;
        int mix = reversed ^ 0x267909eb;
        int windows = nums == null ? 0 : (nums.length < 32 ? nums.length : 32);
        Map<Integer, List<Integer>> bins = new TreeMap<>();
        for (int i = 0; i < windows; i++) {
            int cur = nums[windows - 1 - i];
            mix ^= Integer.rotateRight(state, cur & 0x1f);
            state = mix + mix ^ mix - seed ^ mix;
            int guard = 3;
            // The body runs three times with guard 2, 1 and 0, and rotateRight uses those values.
            while (guard-- > 0) {
                if (state - epoch < 16) {
                    epoch += (epoch | state) ^ epoch & 0x3b7;
                } else {
                    epoch = (Integer.highestOneBit(mix) ^ epoch) - Integer.rotateRight(epoch, guard & 0x1f);
                }
            }
            // The shift count is epoch's own low five bits.
            epoch -= epoch * state + (epoch << (epoch & 0x1f));
            // Clearing the sign bit before % 7 keeps idx in 0..6.
            int idx = ((Integer.rotateLeft(epoch, 31) ^ state ^ mix) & 0x7fffffff) % 7;
            List<Integer> slot = bins.get(idx);
            if (slot == null) {
                slot = new ArrayList<>();
                bins.put(idx, slot);
            }
            slot.add(Integer.valueOf(cur ^ mix));
        }
        return bins;
    }

    /**
     * Hashes the first 64 chars of raw from last to first, with salt XORed into seed.
     */
    public int hashReverseChars(String raw, int salt) {
        int fuse = salt ^ seed;
        int bitCount = Integer.bitCount(fuse);
        int offset = 645466291;
        int mask = bitCount ^ 0x267908b3;
        String value = raw == null ? "" : raw;
        int length = value.length() < 64 ? value.length() : 64;
        for (int i = 0; i < length; i++) {
            char cur = value.charAt(length - 1 - i);
            int step = fuse - seed;
            for (int k = 0; k < 2; k++) {
                mask ^= step + step;
            }
            offset -= (mask | offset) ^ mask & 0x260;
            // Arithmetic shift by the char's low five bits, e.g. 'a' (97) shifts by 1.
            if (step >> (cur & 0x1f) > mask) {
                step = (step ^ mask + seed) + offset ^ ((seed | mask) ^ mask & 0xac);
            } else {
                offset = Integer.rotateRight(mask, step & 0x1f) ^ step - seed;
            }
            // >> binds before ^, so this is step ^ (offset >> (step & 0x1f)).
            fuse = step ^ offset >> (step & 0x1f);
        }
        return Integer.rotateLeft(offset, 29) + mask ^ fuse;
    }

    /**
     * Builds a new LinkedHashMap in the source's iteration order. Each key becomes prefix + key +
     * a hex tag and each value is the source value passed through String.valueOf. A null src
     * returns an empty map, and a null prefix counts as empty.
     */
    public Map<String, String> prefixValues(Map<String, String> src, String prefix) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 645466957;
        int sentinel = reversed ^ 0x26790b4d;
        Map<String, String> out = new LinkedHashMap<>();
        if (src == null) {
            return out;
        }
        String headPrefix = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> entry : src.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int hash = key.hashCode();
            // sentinel is rotated by its own low bits before every entry, so the tag depends on
            // the entry's position.
            sentinel = Integer.rotateLeft(sentinel, sentinel & 0x1f);
            int mixed = (state ^ acc) + (state & 0xd3 ^ (state | hash));
            int step;
            // Signed test on sentinel XOR the key's hash; only this branch changes sentinel from
            // the hash.
            if ((sentinel ^ hash) <= sentinel) {
                sentinel = sentinel * seed - (hash + acc) * 471;
                step = (mixed + mixed) * 521;
            } else {
                // acc ^ acc is 0, so on this path the next line leaves acc unchanged.
                step = acc ^ acc;
            }
            acc += step;
            int spread = Integer.rotateLeft(acc, mixed & 0x1f) - (seed + sentinel) * 503 ^ mixed;
            state = spread + (acc + spread) * 611;
            // Tags are 1 to 8 hex digits, and a colliding renamed key replaces the earlier entry.
            out.put(headPrefix + key + Integer.toHexString(Integer.rotateLeft(acc, 11) - sentinel ^ state),
                    String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Splits the first 64 chars into pieces that end where bits 0 and 2 of a derived value are
     * clear. The pieces joined give back that prefix, and null or empty input gives an empty
     * array.
     */
    public String[] splitOnMark(String raw) {
        int state = seed;
        int span = Integer.bitCount(state);
        int pivot = 645466423;
        int cycle = span ^ 0x26790937;
        String value = raw == null ? "" : raw;
        int length = value.length() < 64 ? value.length() : 64;
        List<String> parts = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < length; i++) {
            char cur = value.charAt(i);
            int first = pivot - Integer.rotateLeft(cycle, cycle & 0x1f) ^ (cycle ^ cycle ^ ((state | cycle) ^ state & 0x3ba));
            int shift = cur & 0x1f;
            cycle += Integer.rotateRight(cycle, shift) - cycle * cycle;
            int second = first ^ (Integer.bitCount(cur) ^ cycle) + (Integer.reverse(cur) ^ state);
            int third = second ^ ((state | second) ^ state & 0x1f2);
            if ((cycle ^ state) > cycle) {
                pivot = third ^ seed;
                // shift comes from the char's low five bits, e.g. 'A' (65) shifts state by 1.
                state += state << shift;
            } else {
                pivot = third + (seed ^ cycle);
            }
            buf = buf.append(cur);
            // & 5 tests bits 0 and 2 of (rotated pivot + cycle) XOR state.
            if (((Integer.rotateLeft(pivot, 4) + cycle ^ state) & 5) == 0) {
                parts.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        // Adds the unfinished tail so every char appears in some piece.
        if (buf.length() > 0) {
            parts.add(buf.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Splits the first 64 chars of text into pieces, ending one where the low three bits of a
     * derived value are all zero. Returns the ArrayList itself rather than an array, and null or
     * empty text gives an empty list.
     */
    public List<String> splitWords(String text) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int prefix = 645466553;
        int trace = reversed ^ 0x267909b9;
        String normalized = (text == null) ? "" : text;
        int tokens = (normalized.length() < 64) ? normalized.length() : 64;
        List<String> parts = new ArrayList<>();
        StringBuilder keep = new StringBuilder();
        for (int i = 0; i < tokens; i++) {
            char symbol = normalized.charAt(i);
            int shift = trace & 0x1f;
            int step;
            // Signed comparison of trace with its rotation by its own low five bits.
            if (Integer.rotateRight(trace, shift) <= trace) {
                trace -= prefix + prefix;
                step = trace - prefix;
            } else {
                step = state - Integer.rotateRight(trace, shift);
            }
            trace -= (trace + symbol) * 155 ^ prefix + trace;
            int mixed = prefix - Integer.rotateRight(trace, symbol & 0x1f);
            state = step + (trace + step) * 567;
            prefix = mixed ^ ((trace + symbol) * 411 ^ ((mixed | state) ^ mixed & 0x3f));
            keep = keep.append(symbol);
            // & 7 means all of bits 0, 1 and 2 must be clear for a piece to end.
            if (((Integer.rotateLeft(prefix, 10) ^ state ^ trace) & 7) == 0) {
                parts.add(keep.toString());
                keep = new StringBuilder();
            }
        }
        if (keep.length() > 0) {
            parts.add(keep.toString());
        }
        return parts;
    }

    /**
     * Returns the gcd of |a| + (start & 0xff) + 1 and |b| + 168, XORed with an int mix. a and b
     * are widened to long first, so a = Integer.MIN_VALUE gives 2147483648 rather than a negative
     * value.
     */
    public long gcdHash(int a, int b) {
        int phase = (Integer.reverseBytes(a ^ b ^ seed) ^ 0x267907a7) * 645466023;
        int start = Integer.rotateLeft(Integer.rotateLeft(645466023, phase & 0x1f), 7) + (phase >>> 7);
        // Three rounds move phase by a step chosen from reverse(phase) compared with start.
        for (int round = 0; round < 3; round++) {
            int step;
            if ((Integer.reverse(phase) ^ start) < 645466023) {
                step = (phase + a) * 993;
            } else {
                phase -= seed;
                step = Integer.reverseBytes(645466023) ^ 0x267907a7;
            }
            phase -= step;
        }
        int mixed = phase + (Integer.bitCount(a) ^ phase);
        // num is at least 1 and den at least 168, so Euclid starts with two positive values and
        // ends.
        long num = Math.abs((long) a) + (start & 0xff) + 1L;
        long den = Math.abs((long) b) + 167 + 1L;
        // Euclid's algorithm on the two derived values
        while (true) {
            long prev = num;
            num = den;
            if (num == 0L) {
                // The int mix is sign-extended to long, so a negative mix sets the upper 32 bits
                // of the result.
                return prev ^ (mixed ^ (Integer.rotateLeft(645466023, 21) ^ start));
            }
            den = prev % num;
        }
    }

    /**
     * n is clamped into 0..64 as in generateLongs. rev runs from capped - 1 down to 0, and its low
     * five bits set the left shift of state in the anchor update.
     */
    public List<Long> generateLongsReversed(int n) {
        int state = seed ^ n;
        int reversed = Integer.reverseBytes(state);
        int anchor = 645466159;
        int mix = reversed ^ 0x2679082f;
        List<Long> out = new ArrayList<>();
        int lower = n < 0 ? 0 : n;
        int capped = lower > 64 ? 64 : lower;
        for (int i = 0; i < capped; i++) {
            int rev = capped - 1 - i;
            int shift = rev & 0x1f;
            // The shift of anchor uses state's low bits, and the left shift of state uses rev's.
            anchor ^= (anchor >>> (state & 0x1f)) - (state << shift);
            state += mix >>> (anchor & 0x1f);
            Integer.reverseBytes(anchor);
            Integer.rotateRight(state, shift);
            for (int k = 0; k < 4; k++) {
                // Four passes each add state's byte-reversal XOR mix, so each pass builds on the
                // last.
                state += Integer.reverseBytes(state) ^ mix;
            }
            // The masked terms group as (rev | anchor) ^ (anchor & 0x3df) and (anchor | anchor) ^
            // (anchor & 0x129).
            mix = mix + ((anchor + rev) * 637 + (state >>> (mix & 0x1f)))
                    + (((rev | anchor) ^ anchor & 0x3df) - ((anchor | anchor) ^ anchor & 0x129));
            // High half from rotated anchor minus mix, XOR state; low half from anchor.
            out.add(Long.valueOf((long) (Integer.rotateLeft(anchor, 19) - mix ^ state) << 32 ^ anchor & 0xffffffffL));
        }
        return out;
    }

    /**
     * Folds a, b and seed into varA, varB and candidate, then returns the gcd of |a| + (varA &
     * 0xff) + 1 and |b| + (varB & 0xff) + 1, XORed with a mix. Both operands lie between 1 and
     * 2^31 + 256, so the loop ends.
     */
    public long gcdHashPair(int a, int b) {
        // aux holds four derived values that are folded into mixed one after another below.
        int[] aux = new int[4];
        aux[0] = 645466726;
        int mixed = a ^ b ^ seed;
        int seedBit = Integer.bitCount(mixed);
        int residue = 645466871;
        int seedCode = seedBit ^ 0x26790af7;
        aux[1] = seedCode - a;
        aux[2] = seed + seedCode;
        aux[3] = 645466871 + seedCode;
        for (int idx = 0; idx < 4; idx++) {
            int step = aux[idx];
            mixed += ((0x26790af7 | step) ^ 0x2a1) + (step + 645466871) * 321;
        }
        int inner = (mixed & 0x200 ^ (mixed | mixed) ^ ((0x26790af7 | seedCode) ^ 0x2b2)) - seedBit;
        int candidate;
        // Compares inner with its lowest set bit cleared against a fixed constant; only this
        // branch changes residue.
        if ((Integer.lowestOneBit(inner) ^ inner) == 645466871) {
            candidate = seedCode - (inner - a);
            residue = 0x26790af7 ^ 645466871 >> (candidate & 0x1f);
        } else {
            candidate = (Integer.highestOneBit(seed) ^ seedCode) - Integer.rotateRight(seedCode, inner & 0x1f);
        }
        int varA = inner - (candidate ^ seed);
        int varB = residue - (residue >>> (seed & 0x1f));
        long num = Math.abs((long) a) + (varA & 0xff) + 1L;
        long den = Math.abs((long) b) + (varB & 0xff) + 1L;
        // Euclid's algorithm on the two derived values
        while (true) {
            long prev = num;
            num = den;
            if (num == 0L) {
                // - binds before ^, and the int mix is sign-extended when XORed with the long gcd.
                return prev ^ (varA ^ Integer.rotateLeft(varB, 5) - candidate);
            }
            den = prev % num;
        }
    }

    /** Mixes the values, then selection-sorts them; descending when the flag is set. */
    public int[] selectionSortInts(int[] arr, boolean descending) {
        // Mixes the first 32 values into buffer, then selection-sorts buffer in place. Equal
        // values may change order because of the swaps.
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int left = 645466662;
        int token = bitCount ^ 0x26790a26;
        int lengthLimit = arr == null ? 0 : (arr.length < 32 ? arr.length : 32);
        int[] buffer = new int[lengthLimit];
        for (int i = 0; i < lengthLimit; i++) {
            int value = arr[i];
            int right = left + (token ^ token);
            int mixed = token ^ (right >> (token & 0x1f)) + (state + value);
            // - binds before &, so cond is (right - value) & 3, in 0..3.
            int cond = right - value & 3;
            if (cond == 0) {
                mixed = right + value - (mixed ^ mixed);
            } else if (cond == 1) {
                mixed ^= (mixed | right) ^ mixed & 0x3a2;
            } else if (cond == 2) {
                int inc = mixed - seed + (Integer.lowestOneBit(right) ^ state);
                right += inc;
            } else if (cond == 3) {
                int inc = state + right;
                right += inc;
            } else {
                state += (Integer.reverse(seed) ^ state) - (state + right) * 53;
            }
            left = right ^ value + mixed;
            token = mixed ^ ((state | mixed) ^ state & 0x320 ^ ((seed | left) ^ left & 0x300));
            state -= (token >>> (left & 0x1f)) + (Integer.highestOneBit(state) ^ token);
            buffer[i] = Integer.rotateLeft(left, 20) - token ^ state;
        }
        // Each pass finds the smallest value from i on (the largest when descending) and swaps it
        // into slot i; the strict comparison keeps the first of equal candidates. Example,
        // ascending on [3, 1, 2]: pass 0 gives [1, 3, 2], pass 1 gives [1, 2, 3].
        for (int i = 0; i < lengthLimit; i++) {
            int anchor = i;
            for (int j = i + 1; j < lengthLimit; j++) {
                if (descending ? buffer[j] > buffer[anchor] : buffer[j] < buffer[anchor]) {
                    anchor = j;
                }
            }
            int tmp = buffer[i];
            buffer[i] = buffer[anchor];
            buffer[anchor] = tmp;
        }
        return buffer;
    }

    /**
     * Splits the first 64 chars into pieces, ending one whenever bit 0 of a derived value is
     * clear. The pieces joined give back that prefix.
     */
    public String[] splitAt(String text) {
        int cursor = seed;
        int reversed = Integer.reverse(cursor);
        int left = 645466319;
        int right = reversed ^ 0x267908cf;
        String value = text == null ? "" : text;
        int tokens = value.length() < 64 ? value.length() : 64;
        List<String> parts = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < tokens; i++) {
            char symbol = value.charAt(i);
            int offset = (left + cursor) * 553;
            right -= (offset ^ cursor) - ((cursor | offset) ^ cursor & 0x1af);
            cursor += (seed + offset) * 533 + Integer.rotateRight(offset, cursor & 0x1f);
            int jitter = 1;
            // The body runs once, with jitter 0 inside it, so the shift below is by 0.
            while (jitter-- > 0) {
                // << binds before >=, so this compares cursor << 0, which is cursor, with 6.
                offset += cursor << (jitter & 0x1f) >= 6
                        ? Integer.highestOneBit(symbol) ^ cursor ^ Integer.rotateLeft(right, symbol & 0x1f)
                        : Integer.rotateLeft(right, seed & 0x1f) + (Integer.highestOneBit(offset) ^ offset);
            }
            left = ((seed | cursor) ^ cursor & 0x38c) + (right ^ cursor);
            buf = buf.append(symbol);
            // & 1 tests only the lowest bit of (rotated left) XOR cursor XOR right.
            if (((Integer.rotateLeft(left, 6) ^ cursor ^ right) & 1) == 0) {
                parts.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        if (buf.length() > 0) {
            parts.add(buf.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Scales each of the first 32 doubles by (m + 1) / (|bucket| + 1), where m is in 0..127 from
     * the registers. The divisor is at least 1, so there is no division by zero, and NaN or
     * infinite inputs stay NaN or infinite.
     */
    public double[] scaleDoubles(double[] arr) {
        int reversed = Integer.reverse(seed);
        int mix = 645466526;
        int bucket = reversed ^ 0x2679099e;
        int upper = arr == null ? 0 : (arr.length < 32 ? arr.length : 32);
        double[] out = new double[upper];
        for (int lower = 0; lower < upper; lower++) {
            // Takes the low 32 bits of the IEEE 754 bit pattern; e.g. 1.0 has bits
            // 0x3FF0000000000000, so word is 0.
            int word = (int) Double.doubleToLongBits(arr[lower]);
            int slot = mix - (mix << (seed & 0x1f)) ^ bucket >>> (word & 0x1f);
            int step = 1;
            // The post-decrement test runs this body once.
            while (step-- > 0) {
                bucket ^= (seed ^ slot) + Integer.rotateRight(mix, mix & 0x1f);
                slot -= seed ^ mix ^ (Integer.lowestOneBit(mix) ^ mix);
            }
            int lattice = slot - (mix >>> (bucket & 0x1f));
            // A mix - bucket of 1 or more updates mix from the word; otherwise bucket is doubled
            // and scaled.
            if (mix - bucket >= 1) {
                int next = mix + (mix - seed);
                mix = next - ((lattice >> (next & 0x1f)) + next * word);
            } else {
                bucket = (bucket + bucket) * 693;
            }
            int factor = (word + lattice) * 145 - lattice * bucket ^ lattice;
            // & 0x7f gives 0..127, so the multiplier is 1.0 to 128.0. bucket is cast to double
            // before Math.abs, so Integer.MIN_VALUE stays positive.
            out[lower] = arr[lower] * (((factor ^ Integer.rotateLeft(mix, 21) ^ bucket) & 0x7f) + 1.0)
                    / (Math.abs((double) bucket) + 1.0);
        }
        return out;
    }

    /**
     * Returns a running total that starts at 0 and subtracts one packed long per element, for the
     * first 32, so out[i-1] - out[i] is the word for element i.
     */
    public long[] diffLongs(int[] arr) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int base = 645466252;
        int acc = reversed ^ 0x2679088c;
        int size = arr == null ? 0 : (arr.length < 32 ? arr.length : 32);
        long[] out = new long[size];
        long total = 0L;
        for (int i = 0; i < size; i++) {
            int val = arr[i];
            // (acc + seed) * 235 + (acc + seed) * 897 equals (acc + seed) * 1132 modulo 2^32.
            int step = base + ((acc + seed) * 235 + (acc + seed) * 897);
            base = step + ((acc ^ step) - (step + acc));
            int shifted = state >>> (seed & 0x1f);
            // cond 1 and 2 change the registers; 0 and 3 go straight to the common steps.
            int cond = (shifted ^ acc) & 3;
            if (cond == 1) {
                base -= shifted * seed;
            } else if (cond == 2) {
                acc ^= acc ^ base ^ ((acc | base) ^ acc & 0x20);
            }
            acc ^= (base + base) * 785;
            state = (acc | seed) ^ acc & 0x2a0 ^ (Integer.highestOneBit(val) ^ base);
            // High half from rotated base minus acc, XOR state; low half from base.
            total -= (long) (Integer.rotateLeft(base, 24) - acc ^ state) << 32 ^ base & 0xffffffffL;
            out[i] = total;
        }
        return out;
    }

    /**
     * Puts the first 32 values into buckets 0..10 in a TreeMap, so keys come out ascending. Each
     * list keeps input order and stores val ^ h2.
     */
    public Map<Integer, List<Integer>> groupByRotation(int[] arr) {
        int state = seed;
        int mix = Integer.reverse(state);
        int h1 = 645466962;
        int h2 = mix ^ 0x26790b52;
        int bins = arr == null ? 0 : (arr.length < 32 ? arr.length : 32);
        Map<Integer, List<Integer>> map = new TreeMap<>();
        for (int i = 0; i < bins; i++) {
            int val = arr[i];
            h2 += Integer.bitCount(seed) ^ h2;
            state = h1 + val + (state - state * val + seed) * 393;
            for (int k = 0; k < 3; k++) {
                int sum = state + h1;
                // sum + sum * 467 is sum * 468 with wraparound.
                state = sum + sum * 467;
                h1 -= (Integer.lowestOneBit(state) ^ state) + (h2 + k);
            }
            h1 -= h1 >> (state & 0x1f);
            // Clearing the sign bit before % 11 keeps idx in 0..10.
            int idx = ((Integer.rotateLeft(h1, 14) - h2 ^ state) & 0x7fffffff) % 11;
            List<Integer> slot = map.get(idx);
            if (slot == null) {
                slot = new ArrayList<>();
                map.put(idx, slot);
            }
            slot.add(Integer.valueOf(val ^ h2));
        }
        return map;
    }

    /**
     * Folds the first 32 longs into one packed long. Each long enters as its low 32 bits XOR its
     * high 32 bits, e.g. 0x0000000100000002L gives 3. Null or empty input returns the packed
     * starting registers.
     */
    public long foldLongs(long[] values) {
        int state = seed;
        int mixReverse = Integer.reverseBytes(state);
        int scratch = 645466895;
        int intake = mixReverse ^ 0x26790b0f;
        int count = (values == null) ? 0 : ((values.length < 32) ? values.length : 32);
        for (int loop = 0; loop < count; loop++) {
            long val = values[loop];
            int coerced = (int) (val ^ val >>> 32);
            int twist = state + (Integer.rotateLeft(state, coerced & 0x1f) - (Integer.lowestOneBit(scratch) ^ state));
            scratch += intake * intake;
            int rounds = 2;
            int micro = 2;
            // The body runs twice, with micro tested at 2 and then 1.
            while (micro-- > 0) {
                if ((Integer.reverseBytes(seed) ^ intake) < intake) {
                    intake -= (intake >> (intake & 0x1f)) + (seed + scratch) * 979;
                } else {
                    intake += Integer.highestOneBit(twist) ^ intake;
                }
            }
            int dilute = intake ^ ((intake | intake) ^ intake & 0x123 ^ intake - intake);
            state = twist - dilute * twist;
            intake = dilute ^ coerced * dilute - (Integer.bitCount(state) ^ dilute);
            // The do-while runs twice, with rounds 2 and then 1.
            do {
                intake = (intake & 0xb2 ^ (intake | state)) + (state - state);
                scratch -= state ^ state ^ intake + state;
            } while (--rounds > 0);
        }
        // High half from rotated scratch minus intake, XOR state; low half from scratch.
        return (long) (Integer.rotateLeft(scratch, 19) - intake ^ state) << 32 ^ scratch & 0xffffffffL;
    }

    /**
     * Returns the running XOR of one packed word per element, for the first 32.
     */
    public long[] chainLongs(int[] arr) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int linking = 645466624;
        int packed = bitCount ^ 0x26790a00;
        int size = arr == null ? 0 : (arr.length < 32 ? arr.length : 32);
        long[] out = new long[size];
        long total = 0L;
        for (int i = 0; i < size; i++) {
            int val = arr[i];
            // Four passes with k 0..3 feed linking into packed and packed back into linking.
            for (int k = 0; k < 4; k++) {
                packed ^= (seed + linking) * 77;
                linking += linking - k - (packed - packed);
            }
            int mixed = state + (state + val ^ Integer.rotateRight(state, packed & 0x1f));
            state = mixed - ((linking + mixed) * 345 + mixed * packed);
            linking -= state * val;
            int guard = 1;
            // The body runs once with guard 0, so the test is state < 3, compared signed.
            while (guard-- > 0) {
                if (state - guard < 3) {
                    state -= linking << (val & 0x1f);
                } else {
                    packed -= state + guard;
                }
            }
            int depth = packed ^ linking >> (packed & 0x1f);
            packed = depth + (state - depth ^ depth * depth);
            // High half from rotated linking minus packed, XOR state; low half from linking.
            total ^= (long) (Integer.rotateLeft(linking, 15) - packed ^ state) << 32 ^ linking & 0xffffffffL;
            out[i] = total;
        }
        return out;
    }

    /** Mixes the values, then selection-sorts them; descending when the flag is set. */
    public int[] sortByPivot(int[] arr, boolean descending) {
        // Mixes the first 32 values into out, then selection-sorts out in place with the same tie
        // rule as selectionSortInts.
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int epoch = 645466440;
        int offset = bitCount ^ 0x26790948;
        int lim = arr == null ? 0 : (arr.length < 32 ? arr.length : 32);
        int[] out = new int[lim];
        for (int i = 0; i < lim; i++) {
            int token = arr[i];
            int base = epoch - (offset - offset);
            int shift = state & 0x1f;
            // Shifts and rotations take their counts from the low five bits of state, base and
            // token.
            int cursor = base ^ (offset << shift) - (state >>> (base & 0x1f)) ^ Integer.highestOneBit(token);
            epoch = Integer.rotateRight(offset, token & 0x1f) ^ cursor;
            int click = 1;
            while (click-- > 0) {
            }
            int zeroed = state ^ state;
            offset = zeroed ^ (zeroed >> (zeroed & 0x1f) ^ (Integer.lowestOneBit(epoch) ^ state));
            // The first branch needs the token's byte-reversal XOR epoch to equal offset exactly.
            if ((Integer.reverseBytes(token) ^ epoch) == offset) {
                epoch += (offset | state) ^ offset & 0x1db;
                state += Integer.rotateRight(epoch, epoch & 0x1f) ^ (seed + epoch) * 957;
            } else {
                state -= offset >> shift;
            }
            out[i] = Integer.rotateLeft(epoch, 22) - offset ^ state;
        }
        // Each pass moves the smallest remaining value (the largest when descending) into slot i
        // by one swap.
        for (int i = 0; i < lim; ++i) {
            int j = i;
            for (int k = i + 1; k < lim; ++k) {
                if (descending ? out[k] > out[j] : out[k] < out[j]) {
                    j = k;
                }
            }
            int tmp = out[i];
            out[i] = out[j];
            out[j] = tmp;
        }
        return out;
    }

    /**
     * Folds the first 32 longs into one packed long; each long enters as its low 32 bits XOR its
     * high 32 bits.
     */
    public long digestLongs(long[] values) {
        int state = seed;
        int s1 = Integer.reverseBytes(state);
        int pivot = 645466123;
        int step = s1 ^ 0x2679080b;
        int span = (values == null) ? 0 : ((values.length < 32) ? values.length : 32);
        for (int i = 0; i < span; i++) {
            long item = values[i];
            int base = state - (step - (int) (item ^ item >>> 32));
            step ^= Integer.rotateLeft(pivot, pivot & 0x1f);
            // + binds before &, so crush is (2 * base) & 3, which is 0 or 2. The extra step runs
            // when it is 2, that is when base is odd.
            int crush = base + base & 3;
            if (crush != 0 && crush != 1) {
                base += step + base ^ step - base;
            }
            int cycle = 4;
            // Four passes each set pivot from base and then base from pivot.
            do {
                pivot = base - step - Integer.rotateRight(base, seed & 0x1f);
                base = (base + pivot) * 437 + (seed + step);
            } while (--cycle > 0);
            state = base ^ (step * step ^ (pivot ^ step));
        }
        // High half from rotated pivot minus step, XOR state; low half from pivot.
        return (long) (Integer.rotateLeft(pivot, 4) - step ^ state) << 32 ^ pivot & 0xffffffffL;
    }

    /**
     * Starts from ScrambleHasher's mixInt of n, using a new instance on each call, XORs in seed,
     * then mixes through one of four branches chosen from the bit count of base.
     */
    public int wrapHash(int n) {
        int base = new ScrambleHasher().mixInt(n) ^ seed;
        int bitCount = Integer.bitCount(base);
        int alt = 645466445;
        int modeSeed = bitCount ^ 0x2679094d;
        // modeCheck is in 0..3, so exactly one of the four branches below runs.
        int modeCheck = (Integer.highestOneBit(modeSeed) ^ 0x2679094d) & 3;
        if (modeCheck == 0) {
            base ^= base ^ base;
        } else if (modeCheck == 1) {
            base -= (modeSeed + 645466445) * 479;
        } else if (modeCheck == 2) {
            alt = 645466445 - (modeSeed + 645466445) * 741;
        } else {
            alt = Integer.rotateLeft(modeSeed, 13) - (0x2679094d ^ seed);
        }
        int doubled = base + base;
        // << takes base's low five bits as its count, and the result wraps.
        int depth1 = doubled + ((doubled << (base & 0x1f)) + (Integer.lowestOneBit(alt) ^ doubled));
        int depth2 = base + ((base | base) ^ base & 0x83);
        int combined = depth1 + (alt * alt - (depth2 + depth1) * 603);
        int flip = combined ^ (seed + combined) * 895;
        // + binds before ^: depth2 XOR (rotated alt + flip).
        return depth2 ^ Integer.rotateLeft(alt, 6) + flip;
    }

    /**
     * Mixes n with seed in straight-line code with one branch.
     */
    public int finalizeInt(int n) {
        int anchor = seed ^ n;
        int focus = Integer.bitCount(anchor) ^ 0x267909b3;
        int shadow = Integer.reverse(seed) ^ focus;
        int digest = 645466547 * seed ^ shadow;
        int drift = focus - (Integer.rotateLeft(digest, digest & 0x1f) ^ Integer.rotateRight(focus, n & 0x1f))
                ^ Integer.rotateRight(digest, seed & 0x1f) - ((seed | anchor) ^ anchor & 0x242);
        int spread = digest ^ Integer.rotateLeft(digest, drift & 0x1f) + (seed ^ drift);
        // Signed test: a rotation that sets the top bit is negative and so takes the first branch.
        if (Integer.rotateLeft(anchor, spread & 0x1f) < 6) {
            drift ^= (seed | anchor) ^ anchor & 0x200;
            spread = anchor >>> (drift & 0x1f);
        } else {
            anchor -= ((anchor | anchor) ^ anchor & 0x2db) - (Integer.highestOneBit(n) ^ spread);
        }
        int sum = anchor + (Integer.reverseBytes(drift) ^ spread);
        // + binds before ^: (rotated spread + drift) XOR sum.
        return Integer.rotateLeft(spread, 14) + drift ^ sum;
    }

    /**
     * Returns the running XOR of one packed word per element, for the first 32.
     */
    public long[] mixLongs(int[] arr) {
        int drift = seed;
        int bitCount = Integer.bitCount(drift);
        int gate = 645466576;
        int countdown = bitCount ^ 0x267909d0;
        int cap = arr == null ? 0 : (arr.length < 32 ? arr.length : 32);
        long[] out = new long[cap];
        long total = 0L;
        for (int i = 0; i < cap; i++) {
            int val = arr[i];
            int step = drift ^ gate + countdown + Integer.rotateRight(gate, drift & 0x1f);
            int k = 4;
            // The do-while runs with k 4, 3, 2 and 1, and k is compared with countdown shifted by
            // gate's low bits.
            do {
                if (countdown >>> (gate & 0x1f) == k) {
                    step += step ^ gate;
                } else {
                    gate ^= (Integer.lowestOneBit(k) ^ gate) + (countdown & 0x205 ^ (seed | countdown));
                }
            } while (--k > 0);
            int mixed = step + Integer.rotateRight(gate, step & 0x1f);
            // terms holds three per-element values; each is multiplied by gate and added to
            // countdown. A new array is made for every element.
            int[] terms = new int[3];
            int shift = countdown & 0x1f;
            drift = mixed ^ Integer.rotateLeft(countdown, shift) - (countdown << (mixed & 0x1f));
            terms[0] = Integer.rotateRight(countdown, shift);
            terms[1] = Integer.reverseBytes(val) ^ countdown;
            terms[2] = Integer.rotateLeft(gate, val & 0x1f);
            for (int j = 0; j < 3; j++) {
                countdown += terms[j] * gate;
            }
            // High half from rotated gate XOR drift XOR countdown; low half from gate.
            total ^= (long) (Integer.rotateLeft(gate, 30) ^ drift ^ countdown) << 32 ^ gate & 0xffffffffL;
            out[i] = total;
        }
        return out;
    }

    /**
     * Combines a, b and seed in straight-line code with one branch.
     */
    public int combineInts(int a, int b) {
        int sig = b ^ a ^ seed;
        Integer.reverse(sig);
        Integer.highestOneBit(645466371);
        Integer.highestOneBit(a);
        int drift = 0x26790903 ^ a;
        int walkerA = (sig >>> (sig & 0x1f)) - (645466371 + drift) * 209;
        int walkerB = drift ^ (drift * drift ^ (Integer.lowestOneBit(seed) ^ walkerA));
        int anchor = 645466371 - (walkerB - walkerA);
        // With wrapped int arithmetic this compares walkerB - anchor with walkerB; without
        // overflow it holds when anchor is positive.
        if (walkerB - anchor < walkerB) {
            walkerA ^= anchor - a;
            walkerB -= walkerA * anchor ^ anchor - walkerA;
        } else {
            anchor ^= Integer.rotateRight(walkerA, walkerA & 0x1f) + ((walkerA | anchor) ^ walkerA & 0x128);
        }
        // + binds before ^: (rotated anchor + walkerB) XOR walkerA.
        return Integer.rotateLeft(anchor, 8) + walkerB ^ walkerA;
    }
}
