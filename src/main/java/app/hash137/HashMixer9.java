/*
 * Computes deterministic bit-mixed outputs from strings, int, long, double and byte arrays, int
 * matrices, int pairs and counts, all seeded from the public state field. Each method copies state
 * and fixed constants into local words such as st, mix, acc and mixed. It walks a bounded part of
 * its input (at most 64 chars, 32 elements, 16 by 16 cells or 64 outputs), updating those words
 * with shifts, rotations, multiplies and data-dependent branches, then builds each output from
 * them. No method assigns either field, so for the same input and state each result repeats across
 * calls, apart from mixValue, which also depends on HashMixer7. Many methods pack two 32-bit words
 * into one long, and the sort and split methods reorder or partition mixed values using masks of
 * the words.
 */
package app.hash137;

import app.hash73.HashMixer7;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Deterministic mixing routines; every result depends on {@link #state}.
 */
public final class HashMixer9 {

    /**
     * The seed for every method. Each call reads it afresh, and several loops read this.state
     * again on every step. Nothing in the class assigns it, so callers change every output by
     * setting it between calls.
     */
    public int state = 808715;
    /**
     * Separate from the int key parameters of encryptBytes, decryptBytes and transformBytes, and
     * from the local key in the insertion sorts, which shadow this field inside those methods.
     */
    public final long key = 566548011L;

    /**
     * Maps the first min(length, 64) chars to the same number of output chars, visited last to
     * first; null is treated as empty. Each output char depends on its source char and on every
     * char visited before it, through st, mix and acc. For example, "hello" gives five chars, the
     * first derived from 'o'.
     */
    public String scrambleString(String s) {
        int st = this.state;
        int reversed = Integer.reverseBytes(st);
        int mix = 566548661;
        int acc = reversed ^ 0x21c4d8b5;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();

        // characters are consumed from the end of the string
        for (int i = 0; i < n; i++) {
            // The index n - 1 - i stays inside the first n chars. For a 100-char input, positions
            // 63 down to 0 are read and the tail beyond 64 is never touched.
            char ch = s.charAt(n - 1 - i);
            int v = mix ^ acc ^ (st ^ ch);
            int w = st * v - (st - acc);
            acc = ((w | ch) ^ w & 0x3a2) + (Integer.bitCount(w) ^ v);
            // The low five bits of the char give a shift of 0..31. For example, 'a' (97) gives 97
            // & 31 = 1.
            int shift = ch & 0x1f;
            mix = v << shift;

            for (int r = 0; r < 4; r++) {
                int step;
                // The test uses the running words, so each of the four rounds may take a different
                // path. The else branch replaces st outright, rather than adding to it, before
                // step is added.
                if ((Integer.reverse(mix) ^ st) <= acc) {
                    step = (mix + ch) * 79 + (mix >> shift);
                } else {
                    st = mix ^ r;
                    step = (mix + r) * 345;
                }
                st += step;
            }

            // Subtraction binds before XOR, so the value is (rotateLeft(mix, 31) - acc) ^ st.
            // Masking with 0x3f gives 0..63, and adding 32 maps that to ' ' (32) through '_' (95):
            // 0 gives a space and 63 gives '_'.
            sb.append((char) (((Integer.rotateLeft(mix, 31) - acc ^ st) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Returns min(length, 32) ints, and null gives an empty array. Each output depends on its own
     * element and on every earlier one through the carried st, mix and acc.
     */
    public int[] scrambleInts(int[] values) {
        int st = this.state;
        int bits = Integer.bitCount(st);
        int mix = 566548905;
        int acc = bits ^ 0x21c4d9a9;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = values[i];
            int t = st - (st << (st & 0x1f));
            Integer.lowestOneBit(t);
            Integer.reverseBytes(acc);
            Integer.reverse(v);
            for (int r = 0; r < 3; r++) {
                // acc, t and this.state do not change inside this loop, so the three rounds add
                // the same term three times, with int wraparound.
                mix += (acc >>> (this.state & 0x1f)) + (t ^ acc);
            }
            st = t + (this.state + t ^ (acc ^ t));
            int u = mix - (Integer.lowestOneBit(v) ^ mix);
            int self = this.state;
            mix = u + ((acc | self) ^ acc & 0x176);

            // Multiplication binds before &, so op is 3 & (acc * v), always 0..3, and it picks one
            // of four updates.
            int op = 3 & acc * v;
            if (op == 0) {
                mix += Integer.reverseBytes(v) ^ acc;
            } else if (op == 1) {
                acc = self + mix;
            } else if (op == 2) {
                st ^= self * st;
            } else {
                acc ^= Integer.lowestOneBit(mix) ^ acc;
            }
            // Computed as (rotateLeft(mix, 1) - acc) ^ st.
            out[i] = Integer.rotateLeft(mix, 1) - acc ^ st;
        }
        return out;
    }

    /**
     * The list length is count clamped to 0..64. For example, count -5 gives an empty list, 10
     * gives 10 entries and 200 gives 64. The state ^ count term makes the values differ for counts
     * that clamp to the same length.
     */
    public List<Long> generateLongs(int count) {
        int seed = Integer.reverseBytes(state ^ count) ^ 0x21c4d6bd;
        List<Long> res = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));

        for (int i = 0; i < limit; i++) {
            int scaled = state * 566548157;
            // h mixes seed with the reversed index limit - 1 - i, so the first element uses limit
            // - 1 and the last uses 0.
            int h = seed & 0x52 ^ (limit - 1 - i | seed);
            int base = 1065912201 + h;
            int acc = scaled ^ (base + scaled) * 911 + Integer.rotateLeft(base, scaled & 0x1f);

            for (int r = 0; r < 4; r++) {
                if ((Integer.lowestOneBit(base) ^ 0x21c4d6bd) < acc) {
                    acc += base * base ^ 1632460358 + h;
                } else {
                    acc = 566548157 << (acc & 0x1f) ^ ((acc | 0x21c4d6bd) ^ acc & 0x274);
                }
            }

            int folded = acc - (acc + acc + Integer.rotateLeft(base + acc, acc & 0x1f));
            for (int k = 0; k < 3; k++) {
                Integer.bitCount(state);
                seed = Integer.highestOneBit(566548157) ^ 0x21c4d6bd;
            }

            // The shift binds before the XOR and the & binds before the XOR, so the long is (high
            // << 32) ^ (566548157 & 0xffffffffL). The low 32 bits are the same constant in every
            // element, and only the high half varies.
            res.add(Long.valueOf((long) (Integer.rotateLeft(566548157, 17) - seed ^ folded) << 32 ^ 566548157 & 0xffffffffL));
        }
        return res;
    }

    /**
     * Folds up to 32 longs in forward order into one long. Null or empty input returns the packing
     * of the initial words.
     */
    public long foldLongs(long[] values) {
        int st = this.state;
        int bits = Integer.bitCount(st);
        int mix = 566548742;
        int acc = bits ^ 0x21c4d906;
        int n = values == null ? 0 : Math.min(values.length, 32);

        for (int i = 0; i < n; i++) {
            long x = values[i];
            // Folds the two halves into one int. For example, 0x0000000100000002L gives 2 ^ 1 = 3.
            int folded = (int) (x ^ x >>> 32);

            // r runs 1 then 0, so the branch tests whether acc ^ mix equals 1 in the first round
            // and 0 in the second.
            for (int r = 1; r >= 0; r--) {
                if ((acc ^ mix) != r) {
                    mix += acc - folded - (acc - acc);
                } else {
                    acc -= st << (st & 0x1f) ^ (mix + acc) * 857;
                }
            }

            // op takes the values 0..3. The final else handles both 2 and 3.
            int op = (this.state ^ mix) & 3;
            if (op == 0) {
                acc += folded + acc - Integer.rotateLeft(st, acc & 0x1f);
            } else if (op == 1) {
                // st ^ st is always 0, so this branch resets acc to zero.
                acc = st ^ st;
            } else {
                mix += folded + mix;
            }

            int rotated = mix ^ Integer.rotateRight(mix, mix & 0x1f);
            int diff = acc - st;
            mix = rotated - diff;
            st = diff ^ Integer.rotateRight(mix, this.state & 0x1f);
        }
        // High 32 bits are (rotateLeft(mix, 8) - acc) ^ st and low 32 bits are mix. The mask stops
        // sign extension. With mix = -1 the low half is 0xFFFFFFFF, and without the mask the XOR
        // would flip all 64 bits.
        return (long) (Integer.rotateLeft(mix, 8) - acc ^ st) << 32 ^ mix & 0xffffffffL;
    }

    /**
     * A new HashMixer7 is built on every call. Its computeMixed result, XORed with state, drives
     * the rest.
     */
    public int mixValue(int x) {
        int base = new HashMixer7().computeMixed(x);
        int mixed = state ^ base;
        int reversed = Integer.reverseBytes(mixed);
        int mix = 566548213;
        int acc = reversed ^ 0x21c4d6f5;

        if ((mixed ^ mixed) <= 26) {
            int t = mixed ^ acc;
            mixed = t + t;
        } else {
            mix = 0x21c4d6f5 ^ (Integer.rotateRight(mixed, acc & 0x1f) ^ Integer.rotateLeft(mixed, 1));
        }

        int diff = mixed - base;
        int t2 = mix + (state * mix - (mix + mixed));
        // Parses as (mixed - t2 * mixed) ^ (rotateLeft(t2, 17) + diff).
        return mixed - t2 * mixed ^ Integer.rotateLeft(t2, 17) + diff;
    }

    /**
     * Like scrambleString, it reads the first min(length, 64) chars in reverse and emits one char
     * in 32..95 per input char; null is treated as empty.
     */
    public String encodeString(String s) {
        int st = this.state;
        Integer.reverseBytes(st);
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();

        int mix = 566548143;
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            for (int r = 1; r >= 0; r--) {
                Integer.lowestOneBit(r);
            }
            // reverseBytes moves the char into the top byte. For example, 'A' (0x41) becomes
            // 0x41000000, so the char reaches the high bits of st.
            int t = st ^ Integer.reverseBytes(ch);
            int shift = ch & 0x1f;
            // >> is an arithmetic shift, so a negative mix fills with ones.
            int u = t - (mix >> shift);
            int w = (u >>> (mix & 0x1f)) + u * u;
            st = u - (u - mix + u * mix);
            mix -= (this.state + st) * 833 - Integer.rotateLeft(w, shift);
            int z = w + Integer.rotateLeft(w, this.state & 0x1f);

            // Computed as ((rotateLeft(mix, 28) + z) ^ st) & 0x3f, then shifted into 32..95.
            sb.append((char) (((Integer.rotateLeft(mix, 28) + z ^ st) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Multiplies each of up to 32 values by a factor and divides by a divisor. Both come only from
     * state and position and never from the values, so the same state scales position i the same
     * way for any input.
     */
    public double[] scaleDoubles(double[] values) {
        int st = this.state;
        int acc = 0x21c4d7d0 ^ Integer.reverse(st);
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            Double.doubleToLongBits(values[i]);
            int t = st * acc + (Integer.lowestOneBit(this.state) ^ acc);
            for (int k = 0; k < 3; k++) {
                // When k is 0 the shift is zero, so the else branch runs. When k is 1 or 2, t >>>
                // k equals t only when t is 0.
                if (t >>> (k & 0x1f) != t) {
                    // x ^ (s ^ x) is s, so this sets st to this.state.
                    st ^= this.state ^ st;
                } else {
                    t += t - this.state;
                }
            }
            acc += t << (acc & 0x1f);
            // The numerator factor is 1..128 and the divisor is at least 1. acc is cast to double
            // before Math.abs, so Integer.MIN_VALUE gives 2147483649.0 instead of a negative int.
            // NaN stays NaN, infinities stay infinite, and zeros keep their sign.
            out[i] = values[i] * (((Integer.rotateLeft((t | acc) ^ acc & 0x4a ^ st >>> (acc & 0x1f), 15) ^ st ^ acc) & 0x7f) + 1.0)
                    / (Math.abs((double) acc) + 1.0);
        }
        return out;
    }

    /**
     * First mixes each of up to 32 inputs into out, then insertion-sorts those mixed values. The
     * result holds the mixed values in order, not the inputs.
     */
    public int[] sortIntsInsertion(int[] values, boolean descending) {
        int st = this.state;
        int reversed = Integer.reverseBytes(st);
        int mix = 566548216;
        int acc = reversed ^ 0x21c4d6f8;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = values[i] + acc + (mix + st);
            // st ^ st is 0, so mix becomes v.
            int zero = st ^ st;
            Integer.bitCount(v);
            int doubled = acc + acc;
            // doubled does not change in the loop, so three XORs leave a net single XOR with
            // doubled * 707.
            for (int k = 0; k < 3; k++) {
                v ^= doubled * 707;
            }
            mix = v ^ zero;
            st = Integer.rotateLeft(mix, this.state & 0x1f) ^ acc - this.state;
            for (int k = 0; k < 3; k++) {
                if (((this.state | acc) ^ acc & 0x196) >= 1) {
                    st ^= Integer.rotateRight(st, st & 0x1f);
                } else {
                    acc += mix >> (mix & 0x1f) ^ acc - mix;
                }
            }
            out[i] = Integer.rotateLeft(mix, 17) + acc ^ st;
        }
        // A strict comparison only shifts larger elements (smaller when descending), so equal
        // values keep their relative order. For example, ascending [5,3,4] becomes [3,5,4] and
        // then [3,4,5].
        for (int i = 1; i < n; i++) {
            int key = out[i];
            int j = i - 1;
            while (j >= 0 && (descending ? (out[j] < key) : (out[j] > key))) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * A pure function of x and state.
     */
    public int mixInt(int x) {
        int mixed = state ^ x;
        int bits = Integer.bitCount(mixed) ^ 0x21c4d827;
        int scaled = mixed * 566548519;
        int acc = bits ^ (bits + bits) * 17 - scaled;
        int sum = (acc << (mixed & 0x1f)) + scaled;
        for (int r = 0; r < 3; r++) {
            // - binds before ^, and sum ^ sum is 0, so the added term is sum - acc and acc ends
            // equal to sum.
            acc += sum ^ sum ^ sum - acc;
            sum += Integer.highestOneBit(acc) ^ sum;
        }
        // Parses as rotateLeft(566548519, 22) ^ ((sum + x) * 249 - (x ^ acc)) ^ acc.
        return Integer.rotateLeft(566548519, 22) ^ (sum + x) * 249 - (x ^ acc) ^ acc;
    }

    /**
     * The keystream words acc, mix and mixed depend only on key, state and position, never on
     * input bytes, and each byte is XORed with the low byte of that keystream. Calling this twice
     * with the same key and state therefore returns inputs of up to 32 bytes unchanged. Null gives
     * an empty array.
     */
    public byte[] encryptBytes(byte[] in, int key) {
        int mixed = key ^ state;
        int reversed = Integer.reverseBytes(mixed);
        int mix = 566548819;
        int acc = reversed ^ 0x21c4d953;
        int n = in == null ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[n];

        for (int i = 0; i < n; i++) {
            byte b = in[i];
            // Computed as acc - (Integer.reverse(mix) ^ acc).
            int t = acc - (Integer.reverse(mix) ^ acc);

            // Parses as ((state | t) ^ (t & 0x2cb)) > t, a signed comparison.
            if (((state | t) ^ t & 0x2cb) > t) {
                int u = t - (t ^ mixed);
                acc = u + (Integer.rotateLeft(mixed, u & 0x1f) + Integer.rotateLeft(mix, mixed & 0x1f));
            } else {
                acc = t ^ Integer.rotateRight(mixed, mixed & 0x1f);
            }
            mix -= state ^ acc;
            mixed += acc * mix + mixed * acc;

            // b is sign-extended, but the byte cast keeps only the low 8 bits, so the output is
            // the keystream's low byte XOR b.
            out[i] = (byte) (Integer.rotateLeft(mix, 19) + acc ^ mixed ^ b);
        }
        return out;
    }

    /**
     * Each output byte is built only from acc and mixed. The input byte only chooses which update
     * runs through op. Null gives an empty array.
     */
    public byte[] decryptBytes(byte[] in, int key) {
        int mixed = key ^ this.state;
        int acc = 0x21c4d939 ^ Integer.reverse(mixed);
        int n = in == null ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[n];

        for (int i = 0; i < n; i++) {
            byte b = in[i];
            int self = this.state;
            int t = (mixed << (self & 0x1f)) - (self + acc) * 771;
            // b is sign-extended before Integer.reverse, and the low two bits of the reversal come
            // from bits 31 and 30, which are sign bits. So b = 5 gives op = t & 3, and b = -3
            // gives op = (t ^ 3) & 3.
            int op = (Integer.reverse(b) ^ t) & 3;

            // op 1 replaces mixed, op 2 and op 3 update acc, and op 0 leaves both words as they
            // are.
            if (op == 1) {
                mixed = acc >> (this.state & 0x1f);
            } else if (op != 0) {
                acc ^= t + acc;
            }

            out[i] = (byte) (Integer.rotateLeft((acc + mixed + acc) * 441, 30) ^ mixed ^ acc);
        }
        return out;
    }

    /**
     * Splits the first min(length, 64) chars, in order, into pieces that join back to that prefix.
     * Each piece is non-empty because the char is appended before the boundary test. Null or empty
     * input gives an empty array.
     */
    public String[] splitChunks(String s) {
        int st = this.state;
        int reversed = Integer.reverseBytes(st);
        int mix = 566548706;
        int acc = reversed ^ 0x21c4d8e2;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            // A fresh three-slot scratch array per char. Each slot's bit count is folded into mix
            // below.
            int[] parts = new int[3];
            char ch = s.charAt(i);
            int diff = acc - this.state;
            int shift = ch & 0x1f;
            int rotated = Integer.rotateRight(mix, shift) ^ diff;
            int t = rotated - (Integer.lowestOneBit(rotated) ^ st);
            int self = this.state;
            acc += acc >>> (self & 0x1f);
            mix = t + ((acc << shift) - (acc - t));
            parts[0] = mix - self;
            parts[1] = Integer.rotateLeft(st, shift);
            parts[2] = mix >> (mix & 0x1f);
            for (int k = 0; k < 3; k++) {
                mix ^= acc >> (mix & 0x1f) ^ (Integer.bitCount(parts[k]) ^ acc);
            }

            cur.append(ch);
            // A piece ends when the low three bits of rotateLeft(mix, 15) ^ st ^ acc are all zero.
            if (((Integer.rotateLeft(mix, 15) ^ st ^ acc) & 7) == 0) {
                list.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Keeps the trailing partial piece, so no chars are lost.
        if (cur.length() > 0) list.add(cur.toString());
        return list.toArray(new String[list.size()]);
    }

    /**
     * Hashes the first 64 chars, combined with seed ^ state. Null and "" give the same hash.
     */
    public int hashStringWithSeed(String s, int seed) {
        int mixed = seed ^ this.state;
        int reversed = Integer.reverseBytes(mixed);
        int mix = 566548534;
        int acc = reversed ^ 0x21c4d836;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);

        for (int i = 0; i < n; i++) {
            // The char is XORed into the low 16 bits of mix.
            mix ^= s.charAt(i);
            int self = this.state;
            mixed ^= mixed >>> (mix & 0x1f) ^ ((mixed | self) ^ mixed & 0x3b2);
            int t = mix + (self + mix) * 549;
            int u = acc & 0x7f ^ (acc | mixed);
            for (int k = 0; k < 4; k++) {
                // u - u is 0, so these rounds leave u unchanged.
                u -= u - u;
            }
            mix = t + (t >>> (u & 0x1f));
            acc = (u + this.state) * 719 ^ (mixed + u) * 223;
        }
        // Computed as (rotateLeft(mix, 22) - acc) ^ mixed.
        return Integer.rotateLeft(mix, 22) - acc ^ mixed;
    }

    /**
     * Mixes up to 32 inputs into out, then selection-sorts the mixed values.
     */
    public int[] sortIntsSelection(int[] values, boolean descending) {
        int st = this.state;
        int reversed = Integer.reverseBytes(st);
        int mix = 566548724;
        int acc = reversed ^ 0x21c4d8f4;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = values[i];
            int t = (mix * st ^ (this.state ^ st)) + (acc ^ v);
            st += t * acc;
            Integer.reverseBytes(st);
            Integer.lowestOneBit(acc);
            for (int r = 0; r < 4; r++) {
                acc = (st + st) * 361;
            }
            mix = (Integer.lowestOneBit(t) ^ st) + ((v | st) ^ st & 0x23f ^ (Integer.bitCount(acc) ^ acc));
            out[i] = Integer.rotateLeft(mix, 29) - acc ^ st;
        }
        // Each pass finds the smallest remaining value (largest when descending) and swaps it into
        // place. The swap runs even when m equals i. For example, descending [1,3,2] becomes
        // [3,1,2] and then [3,2,1].
        for (int i = 0; i < n; i++) {
            int m = i;
            for (int j = i + 1; j < n; j++) {
                if (descending ? out[j] > out[m] : out[j] < out[m]) m = j;
            }
            int t = out[i];
            out[i] = out[m];
            out[m] = t;
        }
        return out;
    }

    /**
     * Splits the first 64 chars into consecutive non-empty pieces. ch is never mixed into the
     * words, so boundaries depend only on state and position, not on which chars appear.
     */
    public String[] splitWords(String s) {
        int st = this.state;
        int bits = Integer.bitCount(st);
        int mix = 566548318;
        int acc = bits ^ 0x21c4d75e;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            int t = st - (acc + acc + (Integer.lowestOneBit(st) ^ st));
            st = t - (mix ^ acc ^ Integer.rotateRight(mix, t & 0x1f));
            acc -= ((mix | st) ^ mix & 0x164) + (this.state + acc) * 877;
            for (int k = 2; k > 0; k--) {
                if (mix + k == st) {
                    st ^= ((st | acc) ^ st & 0x1c8) - ((mix | st) ^ mix & 0x394);
                } else {
                    st += acc >>> (st & 0x1f);
                }
            }
            for (int r = 2; r >= 0; r--) {
                mix -= Integer.reverseBytes(acc) ^ mix;
                acc -= mix - r + ((st | r) ^ st & 0x139);
            }

            cur.append(ch);
            // A piece ends when bit 0 of (rotateLeft(mix, 12) + acc) ^ st is zero.
            if (((Integer.rotateLeft(mix, 12) + acc ^ st) & 1) == 0) {
                list.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) list.add(cur.toString());
        return list.toArray(new String[list.size()]);
    }

    /**
     * Scales up to 32 doubles like scaleDoubles, but the low 32 bits of each value's bit pattern
     * feed the words, so later factors depend on earlier values.
     */
    public double[] transformDoubles(double[] values) {
        int st = this.state;
        int bits = Integer.bitCount(st);
        int mix = 566548417;
        int acc = bits ^ 0x21c4d7c1;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            // Keeps the low 32 bits of the raw bits. For example, 1.0 is 0x3FF0000000000000, so lo
            // is 0.
            int lo = (int) Double.doubleToLongBits(values[i]);
            int t = st + (Integer.rotateLeft(mix, st & 0x1f) + this.state * mix) + (Integer.reverseBytes(acc) ^ acc);
            int self = this.state;
            // Parses as (t + self) & 3.
            int op = t + self & 3;
            if (op == 0) {
                acc = (t | self) ^ t & 0xc6;
            } else if (op == 1) {
                // t -= t - acc sets t to acc.
                t -= t - acc;
            } else if (op == 2) {
                // t ^ t is 0, so this adds t ^ lo to mix.
                mix -= (t ^ t) - (t ^ lo);
            } else {
                t -= (Integer.lowestOneBit(lo) ^ mix) - (mix ^ acc);
            }
            for (int k = 0; k < 2; k++) {
                if (Integer.rotateLeft(mix, t & 0x1f) > t) {
                    t += Integer.reverse(lo) ^ t;
                } else {
                    t ^= (Integer.reverse(k) ^ t) + (acc - mix);
                }
            }
            // Parses as t ^ ((t << (lo & 31)) + (lo + t)).
            st = t ^ (t << (lo & 0x1f)) + (lo + t);
            out[i] = values[i] * (((Integer.rotateLeft(mix, 27) - acc ^ st) & 0x7f) + 1.0) / (Math.abs((double) acc) + 1.0);
        }
        return out;
    }

    /**
     * Groups up to 32 inputs, taken last to first, under digit keys 0..9, kept in order of first
     * appearance. acc is never reassigned here, so XORing a stored value with the same acc
     * recovers the input. Null gives an empty map.
     */
    public Map<Integer, List<Integer>> bucketByDigit(int[] values) {
        int st = this.state;
        int reversed = Integer.reverseBytes(st);
        int mix = 566548054;
        int acc = reversed ^ 0x21c4d656;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            int v = values[n - 1 - i];
            Integer.rotateRight(mix, mix & 0x1f);
            Integer.reverse(v);
            for (int k = 0; k < 4; k++) {
                // acc is fixed, so mix ends multiplied by acc to the fourth power, with
                // wraparound.
                mix *= acc;
            }
            int t = mix ^ ((mix + acc) * 309 ^ Integer.rotateRight(mix, st & 0x1f));
            mix = t ^ acc - st - (t - this.state);
            int u = st & 0x365 ^ (st | mix);
            st = u + (mix >> (v & 0x1f) ^ (mix ^ u));

            // Clearing the sign bit keeps the remainder non-negative. For example, -7 becomes
            // 2147483641, and 2147483641 % 10 = 1.
            int digit = ((Integer.rotateLeft(mix, 12) + acc ^ st) & 0x7FFFFFFF) % 10;

            // Creates each bucket the first time its digit appears. Buckets keep their values in
            // processing order, which is the reverse of input order.
            List<Integer> bucket = map.get(digit);
            if (bucket == null) {
                bucket = new ArrayList<>();
                map.put(digit, bucket);
            }

            bucket.add(v ^ acc);
        }
        return map;
    }

    /**
     * Reads the first min(length, 64) chars in reverse order, so joining the pieces gives that
     * prefix reversed. For example, "abc" gives pieces that join to "cba".
     */
    public List<String> chunkString(String s) {
        int st = this.state;
        int reversed = Integer.reverse(st);
        int mix = 566548927;
        int acc = reversed ^ 0x21c4d9bf;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        // characters are consumed from the end of the string
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            for (int k = 2; k > 0; k--) {
                // st + (acc - st) is acc, so st becomes acc - ((acc >>> k) + (mix + acc)).
                st = st + (acc - st) - ((acc >>> (k & 0x1f)) + (mix + acc));
            }
            int t = (Integer.bitCount(mix) ^ mix) + (st + st);
            Integer.bitCount(st);
            for (int k = 0; k < 3; k++) {
                // st and t do not change in the loop, so the three assignments give the same value
                // as one.
                mix = st << (t & 0x1f);
            }
            st ^= ((mix ^ st) + ch) * 127;
            acc = Integer.rotateLeft(st, st & 0x1f) - (Integer.reverse(this.state) ^ mix);

            cur.append(ch);
            // Tests only bit 1 (the value 2).
            if (((Integer.rotateLeft(mix, 24) - acc ^ st) & 2) == 0) {
                list.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) list.add(cur.toString());
        return list;
    }

    /**
     * Hashes up to 32 longs from last to first. Each long is folded to an int as in foldLongs.
     */
    public long hashLongArray(long[] values) {
        int st = this.state;
        int bits = Integer.bitCount(st);
        int mix = 566548164;
        int acc = bits ^ 0x21c4d6c4;
        int n = values == null ? 0 : Math.min(values.length, 32);

        for (int i = 0; i < n; i++) {
            long x = values[n - 1 - i];
            int folded = (int) (x ^ x >>> 32);
            int self = this.state;
            if (acc * self == st) {
                acc -= Integer.rotateRight(st + (mix - self), acc & 0x1f) ^ acc - this.state;
            } else {
                acc += (st + acc) * 261 + (acc << (st & 0x1f));
            }
            int current = this.state;
            int t = (acc + current) * 211;
            st = current + acc ^ t * mix ^ t;
            int u = mix ^ acc * st + Integer.rotateRight(acc, st & 0x1f);

            // An even st squares to a multiple of 4 and an odd st squares to 1 mod 4. So op is 0
            // for even st and 1 for odd st; for example, st = 3 gives 9 & 3 = 1.
            int op = st * st & 3;
            if (op == 0) {
                acc ^= Integer.highestOneBit(folded) ^ st;
            } else if (op == 1) {
                u += folded * u;
            } else {
                u -= acc - folded;
            }
            mix = u - (Integer.highestOneBit(acc) ^ u);
        }
        // Packs (rotateLeft(mix, 21) - acc) ^ st in the high half and mix, masked against sign
        // extension, in the low half.
        return (long) (Integer.rotateLeft(mix, 21) - acc ^ st) << 32 ^ mix & 0xffffffffL;
    }

    /**
     * Hashes the first 64 chars in forward order with seed ^ state, using bit reversal rather than
     * byte reversal. Null and "" hash alike.
     */
    public int hashCharsWithSeed(String s, int seed) {
        int mixed = seed ^ state;
        int reversed = Integer.reverse(mixed);
        int mix = 566548287;
        int acc = reversed ^ 0x21c4d73f;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);

        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            acc = mixed ^ acc;
            // Parses as mixed ^ ((mix << (ch & 31)) + (mix + acc)).
            int t = mixed ^ (mix << (ch & 0x1f)) + (mix + acc);
            int u = t ^ Integer.rotateRight(t, mix & 0x1f);
            for (int k = 0; k < 3; k++) {
                // lowestOneBit(acc) ^ acc clears the lowest set bit, so 12 (1100) gives 8. acc is
                // fixed in this loop, so mix gets the same value each round.
                mix = Integer.lowestOneBit(acc) ^ acc;
                u += Integer.rotateRight(u, acc & 0x1f);
            }
            // A NUL char sets mixed to 0.
            mixed = u * ch;
        }
        return Integer.rotateLeft(mix, 29) ^ mixed ^ acc;
    }

    /**
     * out[i] is the wrapping long sum of the packed values 0..i. For example, values p0, p1 and p2
     * give [p0, p0+p1, p0+p1+p2]. Null gives an empty array.
     */
    public long[] accumulateLongs(int[] values) {
        int st = this.state;
        int bits = Integer.bitCount(st);
        int mix = 566548966;
        int acc = bits ^ 0x21c4d9e6;
        int n = values == null ? 0 : Math.min(values.length, 32);

        long[] out = new long[n];
        long sum = 0L;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int shift = st & 0x1f;
            int t = mix - ((mix << shift) + (st ^ mix));
            // Runs once, with k = 1.
            for (int k = 1; k > 0; k--) {
                int u = acc - Integer.rotateLeft(acc, shift);
                int self = this.state;
                acc = u ^ (st * self ^ (t & 0x345 ^ (self | t)));
            }
            int w = st ^ Integer.rotateLeft(t, t & 0x1f) + Integer.rotateRight(t, shift);

            int op = ((w | w) ^ w & 0x2d1) & 3;
            if (op == 0) {
                w *= this.state;
            } else if (op == 1) {
                w ^= (this.state + acc) - (w ^ t);
            } else if (op == 2) {
                w ^= (t - v) - (this.state + acc) * 907;
            } else {
                int r = Integer.reverseBytes(this.state) ^ w;
                acc = (Integer.reverse(acc) ^ w) + r;
            }

            // w - (w + t) is -t with wraparound.
            st = w - (w + t);
            acc ^= (acc + v) * 299;
            mix = t + (st ^ v);
            // Adds (rotateLeft(mix, 26) - acc) ^ st in the high half and mix in the low half. Long
            // overflow wraps silently.
            sum += (long) (Integer.rotateLeft(mix, 26) - acc ^ st) << 32 ^ mix & 0xffffffffL;
            out[i] = sum;
        }
        return out;
    }

    /**
     * Hashes at most 16 rows and 16 columns per row, rows top to bottom and columns right to left.
     * Rows may differ in length.
     */
    public long hashMatrix(int[][] mat) {
        int st = this.state;
        int reversed = Integer.reverse(st);
        int mix = 566548053;
        int acc = reversed ^ 0x21c4d655;
        int r = mat == null ? 0 : Math.min(mat.length, 16);

        for (int i = 0; i < r; i++) {
            int[] row = mat[i];
            // A null row is skipped without touching the words, so it hashes the same as an empty
            // row.
            if (row == null) continue;
            int c = Math.min(row.length, 16);
            for (int j = 0; j < c; j++) {
                // Reads the row from its last kept column back to column 0.
                int v = mat[i][c - 1 - j];
                int t = (st + (st + st) * 955 | mix) ^ mix & 0x286;
                acc += acc * v;
                st = t ^ t >> (v & 0x1f);
                // The product can wrap, so whether it is at most acc depends on int overflow as
                // well as on acc.
                if ((acc + 1) * 365 <= acc) {
                    mix ^= v ^ acc;
                } else {
                    st += (mix + 1) * 227 ^ this.state * st;
                }
            }
        }
        return (long) (Integer.rotateLeft(mix, 31) - acc ^ st) << 32 ^ mix & 0xffffffffL;
    }

    /**
     * out[i] is the XOR of the packed values 0..i, so out[i] ^ out[i-1] recovers the i-th packed
     * value.
     */
    public long[] cumulativeLongs(int[] values) {
        int st = this.state;
        int reversed = Integer.reverseBytes(st);
        int mix = 566548942;
        int acc = reversed ^ 0x21c4d9ce;
        int n = values == null ? 0 : Math.min(values.length, 32);

        long[] out = new long[n];
        long sum = 0L;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int t;
            if ((mix ^ v) > v) {
                t = acc - Integer.rotateLeft(mix, acc & 0x1f);
                st ^= (st ^ v) + (st + t) * 177;
            } else {
                t = acc - (mix * acc - (mix ^ st));
            }

            int u = t + (Integer.reverseBytes(this.state) ^ st);
            int w = st + (mix + v);
            // Parses as (mix - w) ^ (u ^ (u & 0xdd)).
            mix = mix - w ^ ((u | u) ^ u & 0xdd);
            st = w * v;
            acc = (u + (Integer.reverse(v) ^ st) ^ mix * st) - (Integer.rotateRight(mix, st & 0x1f) ^ st + st);
            sum ^= (long) (Integer.rotateLeft(mix, 11) + acc ^ st) << 32 ^ mix & 0xffffffffL;
            out[i] = sum;
        }
        return out;
    }

    /**
     * Maps up to 32 ints to mixed ints in input order, without sorting.
     */
    public int[] mixInts(int[] values) {
        int st = this.state;
        int bits = Integer.bitCount(st);
        int mix = 566548940;
        int acc = bits ^ 0x21c4d9cc;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = values[i];
            int shift = st & 0x1f;
            // Parses as (mix ^ ((mix >> shift) + rotateRight(acc, shift))) + acc * v.
            int t = (mix ^ (mix >> shift) + Integer.rotateRight(acc, shift)) + acc * v;
            mix = t - (this.state ^ st ^ t + acc);
            st ^= acc;
            Integer.rotateLeft(acc, v & 0x1f);
            // The second round reads the acc written by the first.
            for (int k = 0; k < 2; k++) {
                acc = Integer.highestOneBit(acc) ^ mix;
            }
            out[i] = Integer.rotateLeft(mix, 27) - acc ^ st;
        }
        return out;
    }

    /**
     * Emits count clamped to 0..64 packed longs, with count also mixed into the starting words.
     */
    public List<Long> generateSeries(int count) {
        int mixed = state ^ count;
        int reversed = Integer.reverse(mixed);
        int mix = 566548480;
        int acc = reversed ^ 0x21c4d800;
        List<Long> res = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));

        for (int i = 0; i < limit; i++) {
            mixed += (mixed + i) * 131;
            acc -= (Integer.bitCount(i) ^ mix) - (mixed >> (mixed & 0x1f));
            for (int r = 0; r < 4; r++) {
                if ((Integer.lowestOneBit(mix) ^ mix) > 23) {
                    mix = mixed - state;
                } else {
                    acc ^= ((mixed | mixed) ^ mixed & 0x67) + (mix + acc) * 961;
                }
            }
            // mix ^ mix ^ mixed is mixed, so mix becomes mixed.
            mix ^= mix ^ mixed;

            res.add(Long.valueOf((long) (Integer.rotateLeft(mix, 15) - acc ^ mixed) << 32 ^ mix & 0xffffffffL));
        }
        return res;
    }

    /**
     * Hashes up to 32 longs from last to first.
     */
    public long hashLongs(long[] values) {
        int st = this.state;
        int bits = Integer.bitCount(st);
        int mix = 566548144;
        int acc = bits ^ 0x21c4d6b0;
        int n = values == null ? 0 : Math.min(values.length, 32);

        for (int i = 0; i < n; i++) {
            long x = values[n - 1 - i];
            mix -= ((int) (x ^ x >>> 32) + acc) * 27;
            acc -= mix * acc;
            for (int r = 0; r < 2; r++) {
                // The ternary picks this.state * mix when acc - st <= acc, a signed comparison
                // after wraparound, and st ^ (st & 0x29f) otherwise.
                st += acc - st <= acc ? this.state * mix : (st | st) ^ st & 0x29f;
            }
            st ^= (mix | mix) ^ mix & 0x278 ^ mix - st;
        }
        // Unlike the other packers, the high half here is rotateLeft(mix, 17) ^ st ^ acc.
        return (long) (Integer.rotateLeft(mix, 17) ^ st ^ acc) << 32 ^ mix & 0xffffffffL;
    }

    /**
     * Mixes up to 32 inputs and then insertion-sorts them, in the same stable way as
     * sortIntsInsertion.
     */
    public int[] sortMixedInts(int[] values, boolean descending) {
        int st = this.state;
        int reversed = Integer.reverseBytes(st);
        int mix = 566548417;
        int acc = reversed ^ 0x21c4d7c1;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = values[i];
            acc += (st ^ acc) + mix * v;
            int t = st + (Integer.reverse(v) ^ st);
            Integer.rotateRight(mix, this.state & 0x1f);
            for (int k = 0; k < 3; k++) {
                // acc ^ acc is 0, so each round subtracts (this.state | mix) ^ (mix & 0x5c).
                mix ^= (acc ^ acc) - ((this.state | mix) ^ mix & 0x5c);
            }
            st = t ^ (t + acc) * 857 ^ mix;
            out[i] = Integer.rotateLeft(mix, 3) - acc ^ st;
        }
        for (int i = 1; i < n; i++) {
            int key = out[i];
            int j = i - 1;
            while (j >= 0 && (descending ? (out[j] < key) : (out[j] > key))) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Emits count clamped to 0..64 packed longs.
     */
    public List<Long> generateSequence(int count) {
        int mixed = state ^ count;
        int reversed = Integer.reverseBytes(mixed);
        int mix = 566548387;
        int acc = reversed ^ 0x21c4d7a3;
        List<Long> res = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));

        for (int i = 0; i < limit; i++) {
            Integer.reverseBytes(acc);
            for (int k = 0; k < 3; k++) {
                acc += Integer.bitCount(mix) ^ mix;
            }
            // mix - mix is 0, so mixed gains rotateRight(mixed, i & 31). At i = 0 this doubles
            // mixed.
            mixed += mix - mix ^ Integer.rotateRight(mixed, i & 0x1f);
            mix ^= mixed ^ i;
            for (int r = 3; r > 0; r--) {
                mix ^= mixed * i ^ (mixed + acc) * 411;
                acc += acc * r - state * mix;
            }
            // At i = 0, acc * 0 is 0, so acc is unchanged.
            acc ^= acc * i;

            res.add(Long.valueOf((long) (Integer.rotateLeft(mix, 25) - acc ^ mixed) << 32 ^ mix & 0xffffffffL));
        }
        return res;
    }

    /**
     * Like hashMatrix, but reads each row left to right. Null rows are skipped and at most 16 by
     * 16 cells are read.
     */
    public long hashGrid(int[][] mat) {
        int st = this.state;
        int reversed = Integer.reverseBytes(st);
        int mix = 566548577;
        int acc = reversed ^ 0x21c4d861;
        int r = mat == null ? 0 : Math.min(mat.length, 16);

        for (int i = 0; i < r; i++) {
            int[] row = mat[i];
            if (row == null) continue;
            int c = Math.min(row.length, 16);
            for (int j = 0; j < c; j++) {
                int v = mat[i][j];
                int prod = mix * acc;
                int sum = prod + acc;
                mix += sum * 839;
                for (int k = 0; k < 2; k++) {
                    int self = this.state;
                    mix = (prod + self) * 547 - (acc - self);
                }

                // op is (sum * 321) & 3, so it is always 0..3.
                int op = sum * 321 & 3;
                if (op == 0) {
                    acc -= (acc + v) * 697 + (v ^ acc);
                } else if (op == 1) {
                    mix = (v + acc) * 287 ^ mix;
                } else if (op == 2) {
                    prod += mix - prod + (acc - v);
                } else {
                    // Reached only when op is 3, so picked takes the rotate expression.
                    int picked = op != 3 ? ((acc | acc) ^ acc & 0x2c8) - acc * acc
                            : Integer.rotateLeft(prod, this.state & 0x1f) ^ Integer.rotateLeft(acc, mix & 0x1f);
                    mix = picked ^ mix;
                }
                st = (Integer.lowestOneBit(this.state) ^ acc) + prod;
            }
        }
        return (long) (Integer.rotateLeft(mix, 5) - acc ^ st) << 32 ^ mix & 0xffffffffL;
    }

    /**
     * Folds up to 32 longs in forward order.
     */
    public long reduceLongs(long[] values) {
        int st = this.state;
        int reversed = Integer.reverse(st);
        int mix = 566548958;
        int acc = reversed ^ 0x21c4d9de;
        int n = values == null ? 0 : Math.min(values.length, 32);

        for (int i = 0; i < n; i++) {
            long x = values[i];
            st -= mix ^ (int) (x ^ x >>> 32);
            acc += mix * mix;
            int t = mix + (mix - this.state);
            Integer.rotateRight(acc, st & 0x1f);
            for (int k = 0; k < 3; k++) {
                // Each round multiplies acc by 1 + 2^s, where s is this.state & 31. With s = 0 the
                // three rounds multiply acc by 8.
                acc += acc << (this.state & 0x1f);
            }
            mix = t - (st - acc);
        }
        return (long) (Integer.rotateLeft(mix, 3) + acc ^ st) << 32 ^ mix & 0xffffffffL;
    }

    /**
     * sum starts at 0 and subtracts each packed value, so out[i] is -(p0 + ... + pi) with
     * wraparound.
     */
    public long[] differenceLongs(int[] values) {
        int st = this.state;
        int bits = Integer.bitCount(st);
        int mix = 566548700;
        int acc = bits ^ 0x21c4d8dc;
        int n = values == null ? 0 : Math.min(values.length, 32);

        long[] out = new long[n];
        long sum = 0L;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int t = st - ((acc + v) * 413 + (mix >> (st & 0x1f)));
            int self = this.state;
            mix ^= t ^ v ^ (t + self) * 157;
            // The subtracted term is t + acc + t - acc, which is 2t.
            acc -= t + acc + (t - acc);
            st = t + ((acc >>> (self & 0x1f)) + (Integer.reverse(v) ^ mix));
            for (int r = 1; r >= 0; r--) {
                int current = this.state;
                if (mix + current > acc) {
                    // Adds twice (mix - current) to mix.
                    mix += mix - current + (mix - current);
                } else {
                    acc = st - r - (acc - current);
                }
            }

            // Parses as (acc - v) & 3. op 2 and op 3 share the else branch.
            int op = acc - v & 3;
            if (op == 0) {
                st ^= Integer.highestOneBit(mix) ^ acc;
            } else if (op == 1) {
                acc += mix;
            } else {
                int current = this.state;
                acc -= Integer.rotateLeft(st, current & 0x1f) ^ mix + current;
            }
            sum -= (long) (Integer.rotateLeft(mix, 16) - acc ^ st) << 32 ^ mix & 0xffffffffL;
            out[i] = sum;
        }
        return out;
    }

    /**
     * A pure function of x and state.
     */
    public int scrambleInt(int x) {
        int mixed = state ^ x;
        int bits = Integer.bitCount(mixed) ^ 0x21c4d7d7;
        int acc = bits + (((0x21c4d7d7 | mixed) ^ 0x2c7) - (Integer.reverseBytes(bits) ^ mixed));
        int mix = 566548439 - Integer.rotateLeft(mixed, state & 0x1f);
        for (int r = 0; r < 4; r++) {
            acc ^= Integer.rotateRight(acc, mix & 0x1f) ^ ((acc | mixed) ^ acc & 0x1e2);
        }
        int t = mix ^ (state + mixed ^ Integer.rotateLeft(acc, mixed & 0x1f));
        int u = x * mixed + (state + mixed) ^ t;
        int w = mixed + (u - acc + Integer.rotateLeft(u, acc & 0x1f));
        int z = acc - (Integer.rotateRight(w, 1) - (acc << (state & 0x1f)));
        // Computed as (rotateLeft(u, 15) - z) ^ w.
        return Integer.rotateLeft(u, 15) - z ^ w;
    }

    /**
     * Both inputs enter first through second ^ first ^ state. first is used again only in the rare
     * branch.
     */
    public int combineInts(int first, int second) {
        int mixed = second ^ first ^ state;
        int bits = 0x21c4d965 ^ Integer.bitCount(mixed);
        int t = bits - bits * mixed;
        int shifted = t << (t & 0x1f);
        int shift = shifted & 0x1f;
        int rotated = (shifted << shift) + Integer.rotateRight(mixed, shift);
        int result;
        if ((t + shifted) * 29 == 15) {
            int w = (rotated << shift) + (shifted - first);
            result = w + first * w;
        } else {
            result = t ^ state + rotated;
        }
        // XORs rotateLeft(shifted, 6), rotated and the branch result.
        return Integer.rotateLeft(shifted, 6) ^ rotated ^ result;
    }

    /**
     * Emits count clamped to 0..64 packed longs. op picks one of four updates of acc, mixed or u.
     */
    public List<Long> generateValues(int count) {
        int mixed = this.state ^ count;
        int reversed = Integer.reverse(mixed);
        int mix = 566548318;
        int acc = reversed ^ 0x21c4d75e;
        List<Long> res = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));

        for (int i = 0; i < limit; i++) {
            int t = acc ^ ((mix + mix) * 775 ^ (mix ^ acc));
            int u = mix + t + (mixed + i);
            // mixed - mixed is 0, so acc = t - ((t | i) ^ (t & 0x51)).
            acc = t - ((t | i) ^ t & 0x51 ^ mixed - mixed);
            int self = this.state;

            int op = u - self & 3;
            if (op == 0) {
                acc ^= ((mixed | acc) ^ mixed & 0x2c2) - mixed * mixed;
            } else if (op == 1) {
                // Adding mixed + mixed to mixed triples it.
                mixed += mixed + mixed;
            } else if (op == 2) {
                mixed ^= acc ^ u;
            } else {
                u -= acc + self - ((acc | self) ^ acc & 0x1d4);
            }
            mixed += ((acc | mixed) ^ acc & 0x3c8) + (self ^ mixed);
            mix = u - (u ^ i);

            res.add(Long.valueOf((long) (Integer.rotateLeft(mix, 25) ^ mixed ^ acc) << 32 ^ mix & 0xffffffffL));
        }
        return res;
    }

    /**
     * Each input byte changes acc before its output byte is formed, so every output byte depends
     * on its own byte and all earlier ones. Null gives an empty array.
     */
    public byte[] transformBytes(byte[] in, int key) {
        int mixed = key ^ this.state;
        int reversed = Integer.reverseBytes(mixed);
        int mix = 566548147;
        int acc = reversed ^ 0x21c4d6b3;
        int n = in == null ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[n];

        for (int i = 0; i < n; i++) {
            byte b = in[i];
            // Parses as acc ^= (mix + acc) ^ (acc >> (mix & 31)).
            acc ^= mix + acc ^ acc >> (mix & 0x1f);
            int t = mixed ^ (acc + acc) * 851;
            mixed = t + (acc + t - ((acc | t) ^ acc & 0xc9));
            mix = (mix ^ mix - acc) - (mixed + acc);
            for (int k = 0; k < 3; k++) {
                int self = this.state;
                mixed += acc - self;
                mix -= (acc << (mixed & 0x1f)) - (self + mix);
            }
            for (int r = 0; r < 1; r++) {
                // b is sign-extended, so a negative byte adds a negative int to mixed before the
                // multiply.
                acc = Integer.rotateRight(acc - ((mixed + b) * 671 + Integer.rotateRight(acc, b & 0x1f)), r & 0x1f);
            }

            // Keeps the low 8 bits of (rotateLeft(mix, 12) - acc) ^ mixed.
            out[i] = (byte) (Integer.rotateLeft(mix, 12) - acc ^ mixed);
        }
        return out;
    }

    /**
     * Splits the first 64 chars, in order, into non-empty pieces that join back to that prefix.
     * Null gives an empty list.
     */
    public List<String> splitSegments(String s) {
        int st = this.state;
        int reversed = Integer.reverse(st);
        int mix = 566548569;
        int acc = reversed ^ 0x21c4d859;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            int t = ((st | acc) ^ st & 0x264) - (st ^ Integer.bitCount(ch)) - (mix >>> (acc & 0x1f)) + mix
                    + ((mix + mix) * 939 + (mix ^ ch));
            int u;
            // mix ^ mix is 0, so this branch runs whenever mix is nonzero.
            if ((mix ^ mix) != mix) {
                t = Integer.rotateRight(t, t & 0x1f);
                u = acc - mix + (Integer.reverseBytes(acc) ^ mix);
            } else {
                u = (acc + mix) * 915;
            }
            mix = u ^ mix;
            for (int k = 0; k < 2; k++) {
                // mix does not change in the loop, so both rounds give the same t.
                t = Integer.reverse(mix) ^ mix;
            }
            st = ((mix | ch) ^ mix & 0xe5) + (Integer.bitCount(mix) ^ t) + t;

            cur.append(ch);
            // Mask 5 tests bits 0 and 2, so a piece ends only when both are zero.
            if (((Integer.rotateLeft(mix, 30) ^ st ^ acc) & 5) == 0) {
                list.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) list.add(cur.toString());
        return list;
    }
}
