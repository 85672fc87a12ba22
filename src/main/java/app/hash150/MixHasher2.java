/*
 * Keyed bit-mixing routines turn strings, int, long and double arrays, 2-D int grids and string
 * maps into hashes, rescaled values, tokens, counts, buckets, sorted hash codes or rekeyed maps.
 * Each method starts its own local registers from the public seed field and literal constants. It
 * walks a capped prefix of its input (32 array elements, 64 characters, 64 generated values or 16
 * by 16 grid cells; map entries are not capped), feeding each element into that running state, and
 * builds its output from the state after each step or at the end. No method writes seed or any
 * other field, so calls can come in any order; assigning seed changes later results. hashInt also
 * calls MixHasher8.rotateMix.
 */
package app.hash150;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import app.hash85.MixHasher8;

/** Keyed integer mixing routines; every input is capped at a fixed length before mixing. */
public final class MixHasher2 {
    /**
     * Public and mutable; every method reads it on entry and during its loops, so assigning a new
     * value changes the output of later calls. With the default 360409 the low five bits are 25,
     * which is the shift or rotate amount wherever the code uses seed & 0x1f.
     */
    public int seed = 360409;
    public final long baseKey;

    public MixHasher2() {
        baseKey = 262710274L;
    }

    /**
     * Folds up to 64 characters, read from last to first, into three 32-bit registers started from
     * salt ^ seed, then combines them. A null or empty input runs no rounds and returns the
     * initial registers combined. For a 100-character string only indices 63 down to 0 are mixed,
     * so characters beyond index 63 never affect the result.
     */
    public int hashText(String input, int salt) {
        int k1 = salt ^ seed;
        int reversed = Integer.reverse(k1);
        int k2 = 262710482;
        int k3 = reversed ^ 0xfa8a4d2;
        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            int idx = n - 1 - i;
            char c = s.charAt(idx);
            int mixed = k1 ^ (k1 + k1) * 511;
            int folded = k3 - (mixed + c) * 759;
            k1 = mixed ^ (folded + k2 ^ (k2 + mixed) * 995);
            // The shift and rotate amounts come from seed alone, so they stay the same for every
            // character; with seed 360409 both are 25.
            int shifted = folded + (folded << (seed & 0x1f));
            k3 = shifted + Integer.rotateLeft(shifted, seed & 0x1f);
            int combined = k3 | k2;
            // Precedence groups this as ((k3 & 0x1af) ^ combined) == 8; a match rebuilds k2 and
            // takes k3 from k2 rotated by the character's low bits, otherwise only k1 is
            // rewritten.
            if ((k3 & 0x1af ^ combined) == 8) {
                k2 -= k3 + k2 + (k1 + k2) * 867;
                k3 = Integer.rotateRight(k2, c & 0x1f);
            } else {
                k1 = k1 & 0x142 ^ (k1 | k3) ^ (k3 & 0x3c9 ^ combined);
            }
        }
        // A left rotation by 30 equals a right rotation by 2, so k2's two low bits move to the top
        // of the result before the XORs.
        return Integer.rotateLeft(k2, 30) ^ k1 ^ k3;
    }

    /**
     * Produces one mixed int per element for at most the first 32, carrying state, k1 and k2 from
     * element to element, so each output depends on its own element and on all earlier ones. A
     * null or empty array gives an empty array, and a 50-element array yields 32 outputs.
     */
    public int[] mixInts(int[] values) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int k1 = 262710287;
        int k2 = reversed ^ 0xfa8a40f;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            // The rotation amount comes from state's low five bits, and state is rewritten every
            // element, so the rotation differs from step to step.
            k2 = Integer.rotateLeft(k1, state & 0x1f) - (k2 ^ k1);
            int mixed = k1 ^ (Integer.lowestOneBit(k2) ^ k2);
            int keyed = seed ^ k2;
            int shift = mixed & 0x1f;
            int acc = state + (keyed + (mixed >> shift));
            // Compares the byte-swapped mixed word XORed with acc against the element itself; only
            // exact equality takes the second path.
            if ((Integer.reverseBytes(mixed) ^ acc) != v) {
                acc -= acc + acc + mixed * mixed;
                k1 = mixed - (((acc | mixed) ^ acc & 0x23a) - (mixed - seed));
            } else {
                k1 = mixed ^ k2 - seed + (k2 >>> shift);
            }
            // v & 0x1f turns the element into a shift count of 0 to 31; for v = 37 the accumulator
            // is shifted left by 5.
            int folded = acc - (acc * k1 - (acc << (v & 0x1f)));
            state = folded ^ (k1 >>> (folded & 0x1f) ^ seed * k1);
            // Subtraction binds before XOR, so the output is (rotateLeft(k1, 20) - k2) ^ state.
            out[i] = Integer.rotateLeft(k1, 20) - k2 ^ state;
        }
        return out;
    }

    /**
     * Maps each of the first 32 elements to a scrambled int, chaining state, k1 and k2 across
     * elements; the element enters through the product state * v and the XOR term v ^ k2.
     */
    public int[] scrambleInts(int[] values) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int k1 = 262710704;
        int k2 = reversed ^ 0xfa8a5b0;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            // state - (k1 + state) reduces to -k1 in wrap-around arithmetic, so after this line
            // state depends only on k1; for k1 = 5 it becomes -5.
            state -= k1 + state;
            k1 = (k1 ^ k1 - k2 + (k1 + state)) + state * v;
            k2 ^= (k2 + k1) * 931 - (v ^ k2);
            // Two passes of the same test: each pass either reflects k2 against state or folds
            // k2's reversed bits and bit count into k1, so the second pass sees the first pass's
            // result.
            for (int j = 0; j < 2; j++) {
                // k1 * k1 wraps to 32 bits, so the square can be negative and the comparison is
                // signed.
                if (k1 * k1 > k2) {
                    k2 = state - k2;
                } else {
                    k1 ^= (Integer.reverse(k2) ^ state) - (Integer.bitCount(k2) ^ k2);
                }
            }
            // Two derived words feed the next loop in order; the first shifts state right by its
            // own low five bits, so state 0x40 (low bits 0) stays 0x40.
            int[] parts = {state >>> (state & 0x1f), (state | k1) ^ state & 0x328};
            for (int j = 0; j < 2; j++) {
                k1 = (state >>> (k2 & 0x1f)) - (k1 & 0x3e4 ^ (parts[j] | k1));
            }
            out[i] = Integer.rotateLeft(k1, 6) - k2 ^ state;
        }
        return out;
    }

    /**
     * Turns up to 64 characters, taken last to first, into an equally long string; output position
     * i depends on input characters n-1 down to n-1-i through the running state. Null or empty
     * input gives the empty string.
     */
    public String scrambleText(String input) {
        int state = seed;
        int k1 = Integer.reverseBytes(state) ^ 0xfa8a509;
        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            int idx = n - 1 - i;
            // The character is XORed straight into state, so it reaches next through (seed +
            // state) * 831 and the state update below.
            state ^= s.charAt(idx);
            int next = k1 + (seed + state) * 831;
            // highestOneBit and rotateLeft of the literal are fixed values, so besides state and
            // next this line only adds terms fixed by seed.
            state = state + (Integer.highestOneBit(262710537) ^ state) - ((seed | 0xfa8a509) ^ 0x108) + (0xfa8a509 ^ next);
            k1 = next + Integer.rotateLeft(262710537, 9);
            // Masking to six bits and adding 32 keeps each output character in 32..95, printable
            // ASCII: a masked value of 5 yields character 37, '%'.
            sb.append((char) (((Integer.rotateLeft(262710537, 20) ^ state ^ k1) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Combines two ints into one hash; b enters only through k1 = b ^ a ^ seed, while a also sets
     * rotation and shift amounts and offsets in later steps.
     */
    public int mixPair(int a, int b) {
        int k1 = b ^ a ^ seed;
        int swapped = Integer.reverseBytes(k1);
        int k3 = 262710457;
        int k2 = swapped ^ 0xfa8a4b9;
        // Precedence makes this (262710457 >>> (seed & 0x1f)) & 3, which depends only on seed, so
        // for a given seed every call takes the same one of the four branches whatever a and b
        // are.
        int sel = 262710457 >>> (seed & 0x1f) & 3;
        if (sel == 0) {
            k3 = k2 * k2;
        } else if (sel == 1) {
            k2 += 262710457 + k1 - Integer.rotateLeft(262710457, a & 0x1f);
        } else if (sel == 2) {
            k3 = 0xfa8a4b9 ^ 262710457 + k2;
        } else {
            k3 = 262710457 + ((262710457 << (a & 0x1f)) - (k2 - a));
        }
        int acc = k3 - (k3 + a ^ k2 - a);
        int mix = k1 + (Integer.highestOneBit(acc) ^ acc ^ (acc ^ k2));
        // mix does not change inside the loop, so k2 gets the same value in both rounds and acc
        // grows by twice k2 ^ mix.
        for (int i = 0; i < 2; i++) {
            k2 = seed * mix ^ mix - mix;
            acc += k2 ^ mix;
        }
        // The inner expression is computed first, then rotated left by 14 and XORed with mix and
        // k2; the right rotation of k2 uses acc's low five bits.
        return Integer.rotateLeft(acc - (mix - a + Integer.rotateRight(k2, acc & 0x1f)), 14) ^ mix ^ k2;
    }

    /**
     * Outputs one byte per input byte for at most 32, from registers started by salt ^ seed. The
     * input byte is sign-extended to int, enters through k3 + v and the selector branches, and
     * each output keeps only the low eight bits of the combined registers.
     */
    public byte[] scrambleBytes(byte[] data, int salt) {
        int k1 = salt ^ seed;
        int bits = Integer.bitCount(k1);
        int k2 = 262710562;
        int k3 = bits ^ 0xfa8a522;
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte v = data[i];
            int mixed = k2 - (((k1 | seed) ^ k1 & 0x3e4) + (k3 - k3));
            int probe = mixed ^ mixed - seed;
            // Precedence groups this as ((k1 | seed) ^ (k1 & 0x3bb)) != probe; the else path
            // subtracts k1 shifted left by seed's low five bits from k3.
            if (((k1 | seed) ^ k1 & 0x3bb) != probe) {
                int folded = k1 ^ probe * k3;
                k1 = folded - (folded + k3);
            } else {
                k3 -= k1 << (seed & 0x1f);
            }
            // Binds as probe ^ (k3 + v); a byte of -1 adds -1 here, not 255.
            int acc = probe ^ k3 + v;
            // The selector lies in 0..3, and values 2 and 3 share the last branch, which rebuilds
            // k1 from k3 and the byte's lowest set bit.
            int sel = k1 >> (seed & 0x1f) & 3;
            if (sel == 0) {
                acc += k3 + k1;
            } else if (sel == 1) {
                k3 -= ((acc | v) ^ acc & 0x60) + ((v | k3) ^ k3 & 0x3ca);
            } else {
                k1 = (k3 | seed) ^ k3 & 0xb ^ (Integer.lowestOneBit(v) ^ k3);
            }
            k2 = acc ^ seed + k3 + (acc << (acc & 0x1f));
            // The cast keeps the low eight bits; rotating left by 20 moves k2's bits 12..19 into
            // positions 0..7 before the XOR.
            out[i] = (byte) (Integer.rotateLeft(k2, 20) ^ k1 ^ k3);
        }
        return out;
    }

    /**
     * Multiplies each of the first 32 doubles by a positive factor derived from its bit pattern
     * and the running state, so each output keeps the sign of its input and a zero input stays
     * zero.
     */
    public double[] scaleDoubles(double[] data) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int k1 = 262710465;
        int k2 = bits ^ 0xfa8a4c1;
        int n = data == null ? 0 : Math.min(data.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // The cast keeps only the low 32 bits of the IEEE 754 bit pattern, so doubles that
            // differ only in the high word give the same v; 1.0 and 2.0 both give 0.
            int v = (int) Double.doubleToLongBits(data[i]);
            int mixed = k2 + (k1 * state - (k2 ^ v));
            k2 = mixed + (((state | mixed) ^ state & 0xbf) + (k1 ^ k1));
            int next;
            if ((k1 ^ k2) != v) {
                k2 += Integer.rotateRight(state, k2 & 0x1f) + (v + state);
                next = k1 + ((k1 + state) * 169 - (seed ^ k1));
            } else {
                next = k1 - ((Integer.reverseBytes(v) ^ k2) + (Integer.reverse(state) ^ k1));
            }
            k1 = next ^ (k2 << (state & 0x1f)) + (k2 >>> (next & 0x1f));
            state -= Integer.rotateRight(state, k1 & 0x1f);
            // The numerator, a six-bit-plus masked value plus 1.0, lies in 1..128, and the
            // denominator |k2| + 1.0 is at least 1; casting k2 to double before Math.abs keeps
            // Integer.MIN_VALUE positive (2147483648.0). So each output's magnitude is at most 128
            // times the input's.
            out[i] = data[i] * (((Integer.rotateLeft(k1, 12) + k2 ^ state) & 0x7f) + 1.0) / (Math.abs((double) k2) + 1.0);
        }
        return out;
    }

    /**
     * Generates min(64, max(0, count)) longs from registers started by seed ^ count; equal count
     * and seed always give the same list.
     */
    public List<Long> expandLongs(int count) {
        int k1 = seed ^ count;
        int swapped = Integer.reverseBytes(k1);
        int k2 = 262710292;
        int k3 = swapped ^ 0xfa8a414;
        List<Long> out = new ArrayList<Long>();
        // Clamps count: -3 becomes 0 and yields an empty list, 100 becomes 64.
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            // i & 0x1f wraps the rotation amount, so index 33 rotates k2 like index 1.
            int mixed = k2 - (Integer.reverseBytes(seed) ^ k2 ^ Integer.rotateLeft(k2, i & 0x1f));
            k3 ^= k1 + i + (Integer.bitCount(seed) ^ k3);
            // Arithmetic shift then & 3 picks one of four updates; k1 changes in two of them, so
            // later indices may take different branches.
            int sel = k1 >> (seed & 0x1f) & 3;
            if (sel == 0) {
                k3 ^= k3 * seed + (k3 >>> (seed & 0x1f));
            } else if (sel == 1) {
                k1 -= k1 ^ k3 ^ (Integer.bitCount(mixed) ^ mixed);
            } else if (sel == 2) {
                int sum = mixed + k1;
                k1 -= sum - sum * 493;
            } else {
                k3 -= (k1 + k3) * 349;
            }
            // Four passes compare a rotation of mixed with k1 as signed ints; the first path
            // updates k3 and the second rewrites mixed, which changes the next pass's comparison.
            for (int j = 0; j < 4; j++) {
                if (Integer.rotateRight(mixed, mixed & 0x1f) >= k1) {
                    k3 ^= k1 + k3 - (k3 >>> (k3 & 0x1f));
                } else {
                    mixed -= (Integer.reverse(k1) ^ mixed) - Integer.rotateRight(mixed, j & 0x1f);
                }
            }
            k2 = mixed + (k3 * k3 - (k1 ^ i)) ^ (seed ^ k3 ^ k3 * seed);
            k1 += (k2 ^ k3) + ((k2 | k2) ^ k2 & 0x8c);
            // The shift binds before the XORs: the high 32 bits are (rotateLeft(k2, 21) - k3) ^
            // k1, and the low 32 bits are k2 zero-extended by the 0xffffffffL mask, which keeps a
            // negative k2 from flipping all high bits through sign extension.
            out.add((long) (Integer.rotateLeft(k2, 21) - k3 ^ k1) << 32 ^ k2 & 0xffffffffL);
        }
        return out;
    }

    /**
     * Reduces the first 32 longs to one long: each value is folded to 32 bits, byte-swapped and
     * mixed into state, and the final registers are packed into high and low halves. Null or empty
     * input returns the packed initial registers.
     */
    public long foldLongs(long[] data) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int k1 = 262710977;
        int k2 = reversed ^ 0xfa8a6c1;
        int n = data == null ? 0 : Math.min(data.length, 32);
        for (int i = 0; i < n; i++) {
            long v = data[i];
            // XORs the high and low halves: 0x0000000100000002L folds to 3, so values whose halves
            // XOR to the same word fold alike.
            int folded = (int) (v ^ v >>> 32);
            state = state & 0x41 ^ (state | k2) ^ (Integer.reverseBytes(folded) ^ state);
            // When k1 shifted by state's low bits differs from state, k1 becomes 0 (k2 - k2) and
            // k2 becomes state * 817; otherwise state absorbs (k2 + k1) * 557.
            if (k1 << (state & 0x1f) != state) {
                k1 = k2 - k2;
                k2 = (k1 + state) * 817;
            } else {
                state += (k2 + k1) * 557;
            }
            // sel is bits 0..1 of k1 XOR bits 0..1 of its byte swap, which are k1's bits 24..25.
            int sel = 3 & (Integer.reverseBytes(k1) ^ k1);
            if (sel == 0) {
                k2 += state >>> (state & 0x1f);
            } else if (sel == 1) {
                k2 += seed * state;
            } else if (sel == 2) {
                k2 ^= (folded + state) * 439;
            } else {
                state = (k1 >> (folded & 0x1f)) - (k2 + k2) * 211;
            }
            k2 += k2 + k1;
            k1 ^= Integer.reverseBytes(state);
        }
        // The high half comes from the combined registers and the low half is k1 masked to 32
        // bits; for k1 = -1 the low half is 0x00000000ffffffffL rather than all ones.
        return (long) (Integer.rotateLeft(k1, 3) - k2 ^ state) << 32 ^ k1 & 0xffffffffL;
    }

    /**
     * Maps up to 64 characters, read last to first, to an equal-length string in the range 32..95.
     * k1 is reset to a fixed constant after each character, so only state carries information from
     * one character to the next.
     */
    public String scrambleChars(String s) {
        int state = seed;
        int k1 = Integer.reverse(state) ^ 0xfa8a5b3;
        String text = s == null ? "" : s;
        int n = Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            int idx = n - 1 - i;
            char c = text.charAt(idx);
            // Runs once with r = 0: when the wrapped product seed * k1 is below k1, the character
            // feeds k1 through (state + c) * 571, otherwise k1 drops by state.
            for (int r = 0; r < 1; r++) {
                k1 -= seed * k1 < k1 ? k1 * 262710707 ^ (state + c) * 571
                        : state ^ r;
            }
            state ^= c * k1 - k1 * state;
            // The rotated literal plus 1347081803 is the same for every character, so the output
            // character varies only with state's low six bits.
            sb.append((char) (((Integer.rotateLeft(262710707, 31) + 1347081803 ^ state) & 0x3f) + 32));
            k1 = 1347081803;
        }
        return sb.toString();
    }

    /**
     * Hashes each of the first 32 values into h with chained registers, then sorts h in place and
     * returns it; the caller gets sorted hash codes, not the original values, and the values array
     * is not written.
     */
    public int[] sortHashed(int[] values, boolean descending) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int k1 = 262710338;
        int k2 = reversed ^ 0xfa8a442;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] h = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int mixed = k2 - (Integer.rotateLeft(k2, k1 & 0x1f) + (state + v));
            int step = k1 - (Integer.lowestOneBit(mixed) ^ state);
            // Precedence gives (step >>> (step & 0x1f)) & 3; in the nested conditional below sel 0
            // takes the last alternative, sel 1 the middle one, and 2 or 3 the first, step ^ v.
            int sel = step >>> (step & 0x1f) & 3;
            k2 = mixed ^ (sel != 0 ? sel != 1 ? step ^ v : Integer.highestOneBit(step) ^ state
                    : (seed + step) * 133 ^ ((mixed | state) ^ mixed & 0x188));
            state ^= (step + state) * 357;
            k1 = step ^ v + state - (seed + step) * 407;
            h[i] = Integer.rotateLeft(k1, 12) ^ state ^ k2;
        }
        // selection sort: largest first when descending, smallest first otherwise
        for (int i = 0; i < n; i++) {
            // Each outer pass finds the extreme of h[i..n-1] and swaps it into position i; the
            // strict comparison picks the earliest of equal candidates. Descending {3, 9, 5}: pass
            // 0 picks 9 giving {9, 3, 5}, pass 1 picks 5 giving {9, 5, 3}.
            int best = i;
            for (int j = i + 1; j < n; j++) {
                int cj = h[j];
                int cb = h[best];
                if (descending ? (cj > cb) : (cj < cb))
                    best = j;
            }
            int t = h[i];
            h[i] = h[best];
            h[best] = t;
        }
        return h;
    }

    /**
     * Copies a map into a new insertion-ordered map whose keys become prefix + key + hex suffix;
     * values pass through String.valueOf. k1 advances once per entry independent of the keys, so
     * the suffix depends on the entry's position and its key's hashCode. A null map gives an empty
     * map and a null prefix acts as empty.
     */
    public Map<String, String> hashMapKeys(Map<String, String> base, String prefix) {
        int swapped = Integer.reverseBytes(seed);
        int k1 = 262711084;
        int k2 = swapped ^ 0xfa8a72c;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (base == null) return out;
        String p = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : base.entrySet()) {
            // String.valueOf turns a null key into the string "null", so hashCode is never called
            // on null.
            String ck = String.valueOf(e.getKey());
            int h = ck.hashCode();
            int rotated = k1 ^ Integer.rotateLeft(k2, k2 & 0x1f);
            int sum = rotated + (k2 + rotated);
            int mix = Integer.highestOneBit(seed) ^ sum;
            k1 = sum - (mix << (mix & 0x1f) ^ (mix + k2) * 857);
            // Four rounds with r = 3 down to 0; the key hash's low five bits set the arithmetic
            // shift of k2 and r sets the rotation.
            for (int r = 3; r >= 0; r--) {
                mix = mix + (k2 >> (h & 0x1f)) ^ Integer.rotateRight(k2, r & 0x1f);
            }
            // Integer.toHexString prints the int as unsigned lowercase hex without leading zeros,
            // so the suffix has 1 to 8 characters; if two source keys produce the same final key,
            // the later value replaces the earlier one.
            String key = p + ck + Integer.toHexString(Integer.rotateLeft(k1, 15) ^ mix ^ k2);
            out.put(key, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Folds at most 16 rows by 16 columns of a jagged int grid into one long; null rows are
     * skipped, short rows contribute only their own cells, and rows or columns past 16 are
     * ignored.
     */
    public long mixMatrixLongs(int[][] matrix) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int k1 = 262710490;
        int k2 = bits ^ 0xfa8a4da;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                int v = matrix[r][c];
                int mixed = k1 + ((k1 + k2) * 525 + (k1 + state));
                k1 = mixed ^ mixed - seed + (k2 - k2);
                // p is ((v | state) ^ (state & 0x245)) & 3, so the cell value together with state
                // picks which register update runs.
                int p = ((v | state) ^ state & 0x245) & 3;
                if (p == 0) {
                    k1 -= Integer.highestOneBit(k2) ^ k2;
                } else if (p == 1) {
                    k2 = k1 >> (k1 & 0x1f);
                } else if (p == 2) {
                    state -= seed;
                } else if (p == 3) {
                    k2 -= (Integer.highestOneBit(k2) ^ k1) + (k1 >>> (k1 & 0x1f));
                } else {
                    k1 += state + k2;
                }
                for (int i = 0; i < 1; i++) {
                    k1 += Integer.bitCount(k2) ^ k1;
                    state -= Integer.rotateLeft(k2, seed & 0x1f) ^ k1 * k1;
                }
                state += Integer.reverseBytes(state) ^ state;
                // k2 - (k2 + k2) leaves -k2, so k2 changes sign once per cell; 7 becomes -7.
                k2 -= k2 + k2;
            }
        }
        // Packs the combined registers into the high half and k1, masked against sign extension,
        // into the low half.
        return (long) (Integer.rotateLeft(k1, 4) ^ state ^ k2) << 32 ^ k1 & 0xffffffffL;
    }

    /**
     * Hashes the first 32 values with chained registers, then sorts the hashes in place; the
     * returned array holds sorted hash codes and the input is not written.
     */
    public int[] sortMixed(int[] values, boolean descending) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int k1 = 262711187;
        int k2 = bits ^ 0xfa8a793;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] h = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int mixed = k1 - (Integer.rotateLeft(state, state & 0x1f) + (k2 + state));
            int step = state - (((seed | mixed) ^ mixed & 0x2e4) - (Integer.highestOneBit(k2) ^ mixed));
            int next;
            if (Integer.rotateLeft(mixed, k2 & 0x1f) != 30) {
                next = mixed - (step - seed + ((k2 | seed) ^ k2 & 0x43));
                step -= next >> (seed & 0x1f);
            } else {
                next = mixed ^ ((v | k2) ^ k2 & 0x1a8 ^ (Integer.reverse(v) ^ k2));
            }
            k1 = next + step ^ seed * k2;
            // step - (step + step) * 187 equals -373 * step in wrap-around arithmetic: step 2
            // gives 2 - 748 = -746.
            state = step - (step + step) * 187;
            for (int j = 0; j < 1; j++) {
                if (((k2 | k1) ^ k2 & 0x2e) != state) {
                    state -= k2 << (k1 & 0x1f) ^ (seed ^ state);
                } else {
                    k1 = k1 & 0x5c ^ (k1 | j);
                }
            }
            h[i] = Integer.rotateLeft(k1, 30) - k2 ^ state;
        }
        // selection sort: largest first when descending, smallest first otherwise
        for (int i = 0; i < n; i++) {
            // Same selection sort as sortHashed; ascending {4, -1, 2} becomes {-1, 4, 2} after
            // picking -1, then {-1, 2, 4} after picking 2.
            int best = i;
            for (int j = i + 1; j < n; j++) {
                int cj = h[j];
                int cb = h[best];
                if (descending ? (cj > cb) : (cj < cb))
                    best = j;
            }
            int t = h[i];
            h[i] = h[best];
            h[best] = t;
        }
        return h;
    }

    /**
     * Mixes each of the first 32 ints into a packed 64-bit value and stores a running sum, so
     * out[i] is the sum of the packed values for elements 0 through i; long addition wraps on
     * overflow without an error.
     */
    public long[] accumulateLongs(int[] values) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int k1 = 262711007;
        int k2 = swapped ^ 0xfa8a6df;
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            // Two passes with j = 1 then 0: when the rotated state differs from j, k2 is remixed
            // with seed and k1, otherwise state absorbs k2, k1 and j.
            for (int j = 1; j >= 0; j--) {
                if (Integer.rotateLeft(state, k2 & 0x1f) != j) {
                    k2 ^= (seed ^ k2) + (k1 ^ k2);
                } else {
                    state += (k2 | j) ^ k2 & 0x341 ^ k1 - j;
                }
            }
            state ^= (k1 | v) ^ k1 & 0x25d;
            k2 += k1 - state;
            // Precedence gives (k2 >>> (k1 & 0x1f)) & 3; sel 2 multiplies state by seed, so state
            // 3 with seed 5 becomes 15.
            int sel = k2 >>> (k1 & 0x1f) & 3;
            if (sel == 0) {
                k1 ^= (state + state) ^ (k2 << (state & 0x1f));
            } else if (sel == 1) {
                state += (k2 + state) * 977 ^ k2 << (k2 & 0x1f);
            } else if (sel == 2) {
                state *= seed;
                state += k1 - k1;
            } else if (sel == 3) {
                k1 ^= (state - v) ^ (Integer.reverseBytes(state) ^ state);
            } else {
                k2 -= Integer.rotateLeft(state, v & 0x1f) ^ k2 - v;
            }
            int mixed = k1 - (Integer.reverse(k2) ^ k2);
            k1 = mixed + ((v | mixed) ^ mixed & 0x2e0);
            // The packed value is added, not XORed, into acc, which makes out a prefix sum: packed
            // values 5 and 7 give outputs 5 and 12.
            acc += (long) (Integer.rotateLeft(k1, 22) - k2 ^ state) << 32 ^ k1 & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Builds a new insertion-ordered map keyed prefix + key + hex suffix, with null keys and
     * values rendered as "null". state, k1 and k2 carry from entry to entry and absorb each key's
     * hashCode, so an entry's suffix depends on the keys before it as well as its own.
     */
    public Map<String, String> rekeyMap(Map<String, String> m, String prefix) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int k1 = 262711029;
        int k2 = swapped ^ 0xfa8a6f5;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (m == null) return out;
        String p = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : m.entrySet()) {
            String ks = String.valueOf(e.getKey());
            int h = ks.hashCode();
            // sel is (seed * state) & 3; the first entry uses state = seed, and 360409 leaves
            // remainder 1 mod 4, so (1 * 1) & 3 = 1 selects the second branch. state changes per
            // entry, so later entries can take other branches.
            int sel = seed * state & 3;
            if (sel == 0) {
                k2 += k1 * k2 ^ Integer.rotateLeft(k1, h & 0x1f);
            } else if (sel == 1) {
                k1 -= Integer.lowestOneBit(k2) ^ k1;
            } else if (sel == 2) {
                k1 += ((state | k1) ^ state & 0x2a) - (k1 - state);
            } else {
                k1 = Integer.rotateLeft(state, k1 & 0x1f) ^ (k2 ^ k2);
            }
            int mixed = state ^ Integer.rotateRight(k2, seed & 0x1f);
            int sum = mixed + h + (Integer.lowestOneBit(h) ^ mixed);
            int probe = sum ^ k1;
            k2 = sum + (probe ^ probe);
            state = mixed + (sum - k1 ^ sum + sum) ^ k2 - k2;
            int key = Integer.rotateLeft(k1, 25) ^ state ^ k2;
            String ks2 = p + ks + Integer.toHexString(key);
            out.put(ks2, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Hashes one int with straight-line steps from k1 = seed ^ input, its byte swap, a shifted
     * difference and an offset accumulator, combined at the end with a rotation by 2.
     */
    public int mixInt(int input) {
        int k1 = seed ^ input;
        int k2 = Integer.reverseBytes(k1) ^ 0xfa8a68d;
        int k3 = k1 - (k2 << (k1 & 0x1f));
        // 262710925 - (262710925 + input + T) wraps to -(input + T), where T is the masked k2/k3
        // term; with T = 0 and input 5, acc is -5.
        int acc = 262710925 - (262710925 + input + ((k3 | k2) ^ k3 & 0x2d1));
        Integer.reverse(seed);
        Integer.rotateRight(acc, input & 0x1f);
        Integer.lowestOneBit(seed);
        for (int i = 0; i < 4; i++) {
            acc ^= k2;
        }
        // Additions bind before XOR: (rotateLeft(acc + k3, 2) + k2) ^ k3.
        return Integer.rotateLeft(acc + k3, 2) + k2 ^ k3;
    }

    /**
     * Folds at most 16 by 16 cells of a jagged grid into one long, skipping null rows, with three
     * register rounds before and three after each cell value is mixed in.
     */
    public long mixMatrixLongsRows(int[][] m) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int k1 = 262711219;
        int k2 = bits ^ 0xfa8a7b3;
        int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = m[r];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                int v = m[r][c];
                // These rounds run for every visited cell, zero cells included, before the cell
                // value is read.
                for (int i = 0; i < 3; i++) {
                    k1 ^= seed + k2 - (k1 ^ state);
                    k2 ^= Integer.reverseBytes(k1) ^ state ^ (state + state) * 5;
                }
                // Binds as state ^ (k2 + k1 + v).
                int mixed = state ^ k2 + k1 + v;
                k2 = k2 - mixed ^ k1 - k1;
                k1 += Integer.bitCount(mixed) ^ k2;
                int sh = k2 & 0x1f;
                state = mixed ^ Integer.rotateLeft(k1, sh) + Integer.rotateRight(mixed, sh);
                for (int i = 0; i < 3; i++) {
                    k2 += ((k2 | state) ^ k2 & 0x3d0) - (k2 - seed);
                    k1 += (state + state) * 313;
                }
            }
        }
        return (long) (Integer.rotateLeft(k1, 21) + k2 ^ state) << 32 ^ k1 & 0xffffffffL;
    }

    /**
     * Takes the greatest common divisor of |a| and |b| after each is raised by an offset of 1 to
     * 256 from the mixed registers, then XORs it with a mixed int. Both operands start at 1 or
     * more, so the loop ends.
     */
    public long gcdFold(int a, int b) {
        int k1 = a ^ b ^ seed;
        Integer.reverseBytes(k1);
        Integer.reverse(seed);
        int k3 = 262711048;
        // k2 depends only on a's low five bits through the rotation, so p, read as (k2 >> 8) & 3,
        // is fixed for a given a mod 32.
        int k2 = Integer.rotateRight(262711048, a & 0x1f) ^ 0xd80e5850;
        int p = k2 >> 8 & 3;
        if (p == 0) {
            k1 ^= k1 - k2;
        } else if (p == 1) {
            k3 = 0xfa8a708 ^ ((k2 | k2) ^ k2 & 0x269) - (262711048 + k2);
        } else {
            k3 = 262711048 << (k1 & 0x1f);
        }
        int sh = k1 & 0x1f;
        for (int i = 0; i < 2; i++) {
            k3 ^= (k3 >> sh) - ((k2 | k3) ^ k2 & 0x121);
        }
        int mix = k3 - (k2 + k2 ^ ((k2 | k1) ^ k2 & 0x1be));
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive: -2147483648 becomes
        // 2147483648 instead of staying negative.
        long x = Math.abs((long) a) + (k1 & 0xff) + 1L;
        long y = Math.abs((long) b) + (mix & 0xff) + 1L;
        // Euclid's algorithm on the offset magnitudes
        while (y != 0L) {
            // Example: x = 12, y = 18 passes through (18, 12), (12, 6) and (6, 0), leaving x = 6.
            long t = x % y;
            x = y;
            y = t;
        }
        // The int on the right is sign-extended when XORed with the long divisor, so a negative
        // value also flips all 32 high bits of the result.
        return x ^ (k1 ^ Integer.rotateLeft(mix, 22) ^ k2);
    }

    /**
     * Hashes one int; k3 stays fixed in the loop, which four times rebuilds k1 from k3, a and k2
     * and then folds k1 into k2.
     */
    public int mixValue(int a) {
        int k1 = seed ^ a;
        int k2 = Integer.reverseBytes(k1) ^ 0xfa8a561;
        // Additive terms bind before the first XOR, so k1 enters both inside that group through
        // 262710625 - k1 and afterwards through (k1 ^ a) + 2 * k1.
        int k3 = (0xfa8a561 ^ 262710625 - k1 + ((seed | 0xfa8a561) ^ 0x121)) + (k1 ^ a) + (k1 + k1);
        for (int i = 0; i < 4; i++) {
            k1 = k3 ^ a ^ ((k3 | k2) ^ k3 & 0x342);
            k2 ^= k1;
        }
        return Integer.rotateLeft(k3 - (k1 - seed), 13) - k2 ^ k1;
    }

    /**
     * Folds at most 16 by 16 cells of a jagged grid into one long, skipping null rows; each cell
     * adds into k1, and k2 is rebuilt from k1 after every cell.
     */
    public long foldTable(int[][] grid) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int k1 = 262710596;
        int k2 = bits ^ 0xfa8a544;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                int v = grid[r][c];
                // k2 - (k2 ^ v) is zero when v is zero and otherwise depends on which of k2's bits
                // v flips: k2 = 6, v = 2 gives 6 - 4 = 2.
                int mixed = k2 - (k2 ^ v);
                int keyed = seed;
                // sel is (mixed * seed) & 3; sel 1 rewrites k1 from state and mixed, while 2 and 3
                // rebuild keyed from state before adding it to mixed.
                int sel = mixed * keyed & 3;
                if (sel == 0) {
                    mixed += keyed;
                } else if (sel == 1) {
                    k1 = state + mixed - state * state;
                } else {
                    keyed = (state + state) * 837 - (state - mixed);
                    mixed += keyed;
                }
                int[] parts = {state - k1, mixed ^ Integer.lowestOneBit(state)};
                for (int i = 0; i < 2; i++) {
                    int part = parts[i];
                }
                // Binds as k1 += (k1 - k1) ^ v, which adds v: a cell of 5 raises k1 by 5.
                k1 += k1 - k1 ^ v;
                // Clears k1's highest set bit: 11 (0b1011) gives 3, a negative k1 loses its sign
                // bit, and 0 stays 0.
                k2 = Integer.highestOneBit(k1) ^ k1;
            }
        }
        return (long) (Integer.rotateLeft(k1, 23) + k2 ^ state) << 32 ^ k1 & 0xffffffffL;
    }

    /**
     * Scans the first 32 elements, deriving a hash per position from registers started by seed ^
     * key, and returns the last index whose hash equals key, or -1 when none matches or the array
     * is null or empty. Elements feed k3, so each position's hash depends on all elements up to
     * it.
     */
    public int lastIndexOfHash(int[] data, int key) {
        int k1 = seed ^ key;
        int reversed = Integer.reverse(k1);
        int k2 = 262710674;
        int k3 = reversed ^ 0xfa8a592;
        int n = data == null ? 0 : Math.min(data.length, 32);
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int v = data[i];
            int mixed = k1 - (k2 + k3 - Integer.rotateLeft(k2, k2 & 0x1f));
            int masked = mixed & 0x2cb ^ (seed | mixed);
            int swapped = Integer.reverseBytes(k2) ^ masked;
            k2 = swapped - (k3 >> (seed & 0x1f));
            k1 = masked - (masked - seed + ((seed | k3) ^ k3 & 0x15e));
            for (int j = 0; j < 4; j++) {
                // seed * k2 wraps before the signed comparison with k3; k2 and k3 do not change in
                // these four passes, so every pass takes the same branch.
                if (seed * k2 < k3) {
                    k1 = (k1 >> (k1 & 0x1f)) + (k2 << (k3 & 0x1f));
                } else {
                    k1 ^= Integer.highestOneBit(k3) ^ k2;
                }
            }
            k3 -= Integer.lowestOneBit(k3) ^ k1 ^ v ^ ((seed | k2) ^ k2 & 0x29c);
            int h = Integer.rotateLeft(k2, 29) + k3 ^ k1;
            // There is no early exit: each match overwrites idx, so matches at 2 and 5 return 5.
            if (h == key) {
                idx = i;
            }
        }
        return idx;
    }

    /**
     * Counts the first 32 strings under keys made of the trimmed string plus a hex suffix from "0"
     * to "1f" drawn from chained registers; null entries count as "" plus a suffix. Keys keep the
     * order in which each was first generated.
     */
    public Map<String, Integer> countOccurrences(String[] values) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int k1 = 262710997;
        int k2 = reversed ^ 0xfa8a6d5;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> m = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < n; i++) {
            String sv = values[i];
            int key = sv == null ? 0 : sv.hashCode();
            int mixed = k1 - (state + state) * 547;
            k1 = mixed ^ (mixed + mixed) * 619;
            int rotated = k2 - Integer.rotateRight(state, k2 & 0x1f);
            int step = rotated ^ (Integer.rotateRight(rotated, k1 & 0x1f) ^ k1 - state);
            int sel = step * key & 3;
            if (sel == 0) {
                k1 -= (state ^ key) + (Integer.reverse(k1) ^ k1);
            } else if (sel == 1) {
                state = (state + step) * 733 ^ state + k1;
            } else {
                state = k1 * key - (Integer.reverse(key) ^ step);
            }
            k2 = step ^ (Integer.reverseBytes(step) ^ state) - (step + state) * 803;
            for (int j = 0; j < 2; j++) {
                k2 -= (state >>> (key & 0x1f)) + (Integer.reverse(seed) ^ k2);
                k1 = Integer.rotateLeft(k1, seed & 0x1f) + Integer.rotateRight(state, j & 0x1f);
            }
            String part1 = values[i] == null ? "" : values[i].trim();
            // The 0x1f mask limits the suffix to "0".."1f": " ab " with masked value 26 counts
            // under "ab1a". Equal strings at different positions can land under different keys
            // because the suffix follows the register state.
            String key2 = part1 + Integer.toHexString((Integer.rotateLeft(k1, 19) ^ state ^ k2) & 0x1f);
            Integer cur = m.get(key2);
            // A new key starts at 1 and an existing one is incremented; re-putting an existing key
            // keeps its original position in the LinkedHashMap.
            m.put(key2, cur == null ? 1 : (cur.intValue() + 1));
        }
        return m;
    }

    /**
     * Splits the first 64 characters, read forward, into consecutive tokens, closing one after a
     * character whenever a derived bit is 0. Concatenating the tokens gives back that prefix, and
     * no token is empty. Null or empty input gives an empty list.
     */
    public List<String> splitTokens(String input) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int k1 = 262710931;
        int k2 = swapped ^ 0xfa8a693;
        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int mixed = k1 - ((state + k1) * 605 + (k1 - state));
            int step = mixed - (seed + mixed) * 659;
            // Compares a derived int with the character's code; a match adjusts state and step
            // before they rebuild k2.
            if ((Integer.highestOneBit(step) ^ k2) == c) {
                state -= (Integer.highestOneBit(step) ^ k2) - (k2 - state);
                step -= seed * step;
            }
            k2 = (state ^ step) - ((seed | state) ^ state & 0xc0);
            int shifted = step ^ (step << (c & 0x1f) ^ Integer.rotateRight(step, k2 & 0x1f));
            k1 = shifted ^ (state + c) * 835 + (shifted - shifted);
            cur.append(c);
            // Tests bit 0 of (rotateLeft(k1, 9) ^ state) ^ k2; the current character is already
            // appended, so it ends the token being closed.
            if (((Integer.rotateLeft(k1, 9) ^ state ^ k2) & 1) == 0) {
                out.add(cur.toString());
                cur.setLength(0);
            }
        }
        // Adds the trailing partial token; "abc" with no break yields the single token "abc".
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Hashes the first 32 data values into h, then insertion-sorts h in place and returns it; the
     * result holds hash codes in order, not the inputs, and data is not written.
     */
    public int[] insertionSort(int[] data, boolean descending) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int k1 = 262710325;
        int k2 = bits ^ 0xfa8a435;
        int n = data == null ? 0 : Math.min(data.length, 32);
        int[] h = new int[n];
        for (int i = 0; i < n; i++) {
            int v = data[i];
            // sel is (bitCount(seed) ^ k1) & 3; values 2 and 3 both take the last branch, which
            // sets k2 from v's bit count XOR state.
            int sel = (Integer.bitCount(seed) ^ k1) & 3;
            if (sel == 0) {
                state += k2 << (v & 0x1f);
            } else if (sel == 1) {
                k1 -= (seed ^ k2) + k1 * v;
            } else {
                k2 = Integer.bitCount(v) ^ state;
            }
            int mixed = k2 + ((state + k1) * 221 ^ k1 - k1);
            k1 ^= state - seed - Integer.rotateLeft(mixed, k1 & 0x1f);
            int shifted = state ^ (k1 << (state & 0x1f)) - (k1 - state);
            state = shifted ^ seed * k1 + k1 * shifted;
            k2 = mixed + Integer.rotateLeft(mixed, v & 0x1f);
            h[i] = Integer.rotateLeft(k1, 24) ^ state ^ k2;
        }
        // largest first when descending, smallest first otherwise
        for (int i = 1; i < n; i++) {
            int key = h[i];
            int j = i - 1;
            // Shifts entries that are larger (smaller when descending) one slot right until key's
            // slot is found; strict comparisons leave equal keys in their order. Ascending {7, 2,
            // 5}: key 2 moves 7, giving {2, 7, 5}, then key 5 moves 7, giving {2, 5, 7}.
            while (j >= 0 && (descending ? h[j] < key : h[j] > key)) {
                h[j + 1] = h[j];
                j--;
            }
            h[j + 1] = key;
        }
        return h;
    }

    /**
     * Returns the last index among the first 32 whose derived hash equals key, or -1; the
     * registers start from the bit-reversed seed ^ key and chain across elements.
     */
    public int lastMatchIndex(int[] data, int key) {
        int reversed = Integer.reverse(seed ^ key);
        int k1 = 262710691;
        int k2 = reversed ^ 0xfa8a5a3;
        int n = data == null ? 0 : Math.min(data.length, 32);
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int v = data[i];
            int mixed = k1 + ((Integer.reverse(k1) ^ k1) - (k2 >>> (k1 & 0x1f)));
            // Precedence gives (mixed | mixed) ^ (mixed & 0xac) ^ (k2 + seed).
            int step = (mixed | mixed) ^ mixed & 0xac ^ k2 + seed;
            int sel = mixed + k2 & 3;
            if (sel == 0) {
                k2 ^= (seed | k2) ^ k2 & 0xe7;
            } else if (sel == 1) {
                step ^= k2 - step ^ (Integer.lowestOneBit(step) ^ step);
            } else {
                k2 = step >> (k2 & 0x1f);
                k2 ^= Integer.rotateRight(step, seed & 0x1f);
            }
            int rotated = step ^ Integer.rotateRight(mixed, k2 & 0x1f);
            int h = rotated - ((Integer.highestOneBit(rotated) ^ rotated) + (k2 - rotated));
            // The element decides the branch by whether k2 + v equals mixed; on a mismatch it also
            // enters k1 through its bit count and (v + h) * 767.
            if (k2 + v != mixed) {
                int folded = mixed - (mixed ^ k2 ^ (Integer.bitCount(v) ^ mixed));
                k1 = folded ^ ((v + h) * 767 ^ ((h | folded) ^ h & 0x364));
            } else {
                k1 = mixed + ((seed | mixed) ^ mixed & 0x157);
            }
            if ((Integer.rotateLeft(k1, 16) ^ h ^ k2) == key) {
                idx = i;
            }
        }
        return idx;
    }

    /**
     * Hashes one int by passing it through rotateMix on a new MixHasher8 created for each call,
     * then mixing that result with seed.
     */
    public int hashInt(int input) {
        MixHasher8 m = new MixHasher8();
        int key1 = m.rotateMix(input);
        int key2 = seed ^ key1;
        int key3 = (Integer.reverseBytes(key2) ^ 0xfa8a787) + (key1 + key2) * 135;
        int key4 = key2 + key2 * seed;
        // Binds as ((key4 | key4) ^ (key4 & 0x3af)) >= 262711175, a signed comparison; at or above
        // the threshold key4 becomes key3 + seed, otherwise key3 is reduced.
        if (((key4 | key4) ^ key4 & 0x3af) >= 262711175) {
            key4 = key3 + seed;
        } else {
            key3 -= Integer.reverseBytes(seed) ^ key3 ^ key3 + seed;
        }
        // key4 * key4 wraps to 32 bits before the XORs.
        return key4 * key4 ^ key3 ^ (key4 ^ Integer.rotateLeft(262711175, 2));
    }

    /**
     * Same output form as scaleDoubles with a different register schedule: each of the first 32
     * doubles is multiplied by (m + 1) / (|k2| + 1) with m in 0..127, so signs are kept, zeros
     * stay zero and magnitudes grow at most 128 times.
     */
    public double[] rescaleDoubles(double[] data) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int k1 = 262711071;
        int k2 = swapped ^ 0xfa8a71f;
        int n = data == null ? 0 : Math.min(data.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int v = (int) Double.doubleToLongBits(data[i]);
            // Four rounds advance k1 and k2 from state and seed before the element is read, so the
            // element affects only the later steps of this iteration and the registers carried
            // forward.
            for (int j = 0; j < 4; j++) {
                k1 = (k1 + state) * 187;
                k2 += k1 - seed - ((state | k2) ^ state & 0x3d8);
            }
            k1 += (k2 | k1) ^ k2 & 0x2a7 ^ k1 >>> (v & 0x1f);
            state = state + (state + state) ^ ((k2 | v) ^ k2 & 0x1b0) + (k2 - seed);
            // The two k2 terms cancel and k2 - k2 is zero, so k2 ends equal to v, the low 32 bits
            // of the element's bit pattern; 1.0 leaves k2 = 0 and a denominator of 1.
            k2 ^= v ^ k2 ^ k2 - k2;
            out[i] = data[i] * (((Integer.rotateLeft(k1, 21) - k2 ^ state) & 0x7f) + 1.0) / (Math.abs((double) k2) + 1.0);
        }
        return out;
    }

    /**
     * Splits the first 64 characters, visited from last to first, into tokens whose characters are
     * also reversed; concatenating the array gives the reversed prefix, so "abc" with no break
     * yields {"cba"}. Null or empty input gives an empty array.
     */
    public String[] splitReversed(String input) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int k1 = 262710942;
        int k2 = reversed ^ 0xfa8a69e;
        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            int mixed = k1 - c + (k2 >> (seed & 0x1f));
            int step;
            if (state * state > mixed) {
                step = state - ((mixed ^ k2) + (state ^ mixed));
                k2 -= ((seed | step) ^ step & 0xca) - ((step | c) ^ step & 0x158);
            } else {
                step = state - ((k2 >>> (c & 0x1f)) + (mixed ^ k2));
            }
            k2 = k2 >>> (mixed & 0x1f) ^ (k2 + step) * 283;
            // r counts 3 down to 0; each pass either rebuilds step from a rotation of k2 or resets
            // k2 to mixed rotated by r, and the comparison is re-evaluated with the new step.
            for (int r = 3; r >= 0; r--) {
                if (step - mixed >= mixed) {
                    step = step - step ^ Integer.rotateRight(k2, step & 0x1f);
                } else {
                    k2 = Integer.rotateLeft(mixed, r & 0x1f);
                }
            }
            state = step - (k2 - mixed);
            k1 = (Integer.reverse(mixed) ^ k2) + ((k2 | k2) ^ k2 & 0x307);
            cur.append(c);
            // Closes the token after the current character when bit 1 of (rotateLeft(k1, 22) + k2)
            // ^ state is 0.
            if (((Integer.rotateLeft(k1, 22) + k2 ^ state) & 2) == 0) {
                parts.add(cur.toString());
                cur.setLength(0);
            }
        }
        if (cur.length() > 0) parts.add(cur.toString());
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Hashes up to 64 characters, last first, into three registers started from salt ^ seed; null
     * behaves like the empty string and returns the initial registers combined.
     */
    public int hashTextReversed(String input, int salt) {
        int k1 = salt ^ seed;
        int swapped = Integer.reverseBytes(k1);
        int k2 = 262710939;
        int k3 = swapped ^ 0xfa8a69b;
        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            // Integer.lowestOneBit(1) is 1, so the test is (1 ^ k2) == 1, true exactly when k2 is
            // 0.
            if ((Integer.lowestOneBit(1) ^ k2) == 1) {
                k1 -= k1 + k2 ^ ((k3 | k1) ^ k3 & 0x182);
            } else {
                k3 = (k1 ^ k2) - (k2 - seed);
            }
            int mixed = k2 ^ (k2 + k1) * 895;
            k1 ^= (mixed + k3) * 869 + (mixed << (k3 & 0x1f));
            // highestOneBit(c) keeps only the character's top set bit, so 'a' (97) and 'q' (113)
            // both contribute 64 here.
            k2 = mixed - (Integer.rotateRight(mixed, mixed & 0x1f) ^ (Integer.highestOneBit(c) ^ k1));
            int sh = k2 & 0x1f;
            k3 = Integer.rotateRight(k3, sh);
            // highestOneBit(k2) is 0 or a single bit, so it changes the low two bits of sel only
            // when k2 is 1, 2 or 3; otherwise sel equals k3 & 3.
            int sel = (Integer.highestOneBit(k2) ^ k3) & 3;
            if (sel == 0) {
                k1 -= (k2 ^ k3) - Integer.rotateLeft(k3, sh);
            } else if (sel == 1) {
                k2 -= (k1 + k1) * 901 + (k1 >>> sh);
            } else if (sel == 2) {
                k2 ^= k1 + k3 - (Integer.reverseBytes(k3) ^ k1);
            } else {
                k3 ^= (c ^ k2) + (k1 - k3);
            }
        }
        return Integer.rotateLeft(k2, 10) + k3 ^ k1;
    }

    /**
     * Takes the greatest common divisor of |a| and |b| after each is raised by an offset of 1 to
     * 256, then XORs it with a mixed int; b enters only through k1 and the second operand y.
     */
    public long gcdMix(int a, int b) {
        int k1 = a ^ b ^ seed;
        int k2 = Integer.bitCount(k1) ^ 0xfa8a562;
        // Depends only on seed: 262710626 - (seed + 525421220); with seed 360409 that is 262710626
        // - 525781629 = -263071003.
        int k3 = 262710626 - (seed + 525421220);
        int doubled = k3 + k3;
        Integer.highestOneBit(k3);
        for (int i = 0; i < 4; i++) {
            // k1, seed and doubled stay fixed in the loop, so k2 is reduced by the same amount
            // four times.
            k2 -= Integer.rotateLeft(k1, seed & 0x1f) + doubled * 143;
        }
        int mixed = k1 + (Integer.reverse(a) ^ k3);
        int folded = (k2 ^ ((k3 | k3) ^ k3 & 0x1f1)) - (k3 * mixed + (mixed ^ mixed));
        long x = Math.abs((long) a) + (mixed & 0xff) + 1L;
        long y = Math.abs((long) b) + (k3 & 0xff) + 1L;
        // Euclid's algorithm on the offset magnitudes
        while (y != 0L) {
            long t = x % y;
            x = y;
            y = t;
        }
        // The right side binds as mixed ^ (rotateLeft(k3, 20) - folded), an int that is
        // sign-extended when XORed onto the long divisor.
        return x ^ (mixed ^ Integer.rotateLeft(k3, 20) - folded);
    }

    /**
     * Distributes the first 32 values, visited from index n-1 down to 0, into buckets 0..3 of a
     * TreeMap, storing each value XORed with the current k2 rather than the value itself. Only
     * buckets that receive a value exist, keys iterate in ascending order, and each list keeps
     * insertion order.
     */
    public Map<Integer, List<Integer>> bucketInts(int[] values) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int k1 = 262710593;
        int k2 = reversed ^ 0xfa8a541;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<Integer, List<Integer>>();
        for (int i = 0; i < n; i++) {
            int v = values[n - 1 - i];
            // k2 - k2 is zero, so this tests state >= 0: a non-negative state is squared into k1
            // and then reduced, a negative one becomes seed * k1.
            if (k2 - k2 <= state) {
                k1 = state * state;
                state -= ((k2 | state) ^ k2 & 0xcb) + Integer.rotateRight(state, k2 & 0x1f);
            } else {
                state = seed * k1;
            }
            int mixed = k1 ^ v;
            int rotated = Integer.rotateLeft(state, seed & 0x1f) - (mixed - k2);
            k1 = rotated * v ^ rotated;
            for (int j = 0; j < 4; j++) {
                int swapped = k2 ^ Integer.reverseBytes(state);
                state = (state ^ Integer.reverse(k1)) + swapped;
                k2 = Integer.rotateLeft(k1, state & 0x1f);
            }
            k2 ^= ((k1 | k1) ^ k1 & 0x281) + (state + state);
            // Clearing the sign bit before % 4 keeps the index in 0..3; a masked value of 10 lands
            // in bucket 2, whereas a negative operand would give a negative remainder.
            int bucket = ((Integer.rotateLeft(k1, 16) ^ state ^ k2) & 0x7fffffff) % 4;
            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<Integer>();
                buckets.put(bucket, list);
            }
            // The stored element is v ^ k2 with k2 after this iteration's updates, so the lists do
            // not hold the original inputs.
            list.add(v ^ k2);
        }
        return buckets;
    }

    /**
     * Rekeys a map to prefix + key + hex suffix in insertion order, rendering null keys and values
     * as "null"; state, k1 and k2 carry across entries and absorb each key's hash, so a suffix
     * depends on earlier keys as well as its own.
     */
    public Map<String, String> tagMapKeys(Map<String, String> map, String prefix) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int k1 = 262710331;
        int k2 = swapped ^ 0xfa8a43b;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (map == null) return out;
        String p = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : map.entrySet()) {
            String ks = String.valueOf(e.getKey());
            int mixed = k1 ^ (Integer.reverse(ks.hashCode()) ^ state);
            state *= mixed;
            k1 = mixed - seed + (k2 - seed);
            // (k1 >>> (state & 0x1f)) & 3 picks one of four register updates before the suffix is
            // built.
            int sel = k1 >>> (state & 0x1f) & 3;
            if (sel == 0) {
                k2 ^= Integer.rotateLeft(k2, seed & 0x1f);
            } else if (sel == 1) {
                state = ((k2 | state) ^ k2 & 0x3cb) - (state - k1);
            } else if (sel == 2) {
                k2 ^= k1 * k1;
            } else {
                k2 = k1 * state - (k1 - k1);
            }
            // The suffix is (rotateLeft(k1, 19) + k2) ^ state printed as unsigned lowercase hex.
            out.put(p + ks + Integer.toHexString(Integer.rotateLeft(k1, 19) + k2 ^ state), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Splits the first 64 characters, visited last to first, into tokens of reversed characters,
     * closing one when bit 0 of (rotateLeft(k1, 20) + k2) ^ state is 0; the trailing partial token
     * is added at the end.
     */
    public List<String> splitTokensReversed(String input) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int k1 = 262710497;
        int k2 = bits ^ 0xfa8a4e1;
        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            int mixed = k1 - ((state + c) * 937 + ((state | seed) ^ state & 0x208));
            // Exact equality between (k2 + seed) * 613 and state takes the path that adjusts k2
            // and resets state from mixed; otherwise mixed absorbs k2.
            if ((k2 + seed) * 613 == state) {
                k2 -= state - seed ^ (Integer.highestOneBit(k2) ^ k2);
                state = mixed >> (c & 0x1f);
            } else {
                mixed += mixed * k2 ^ Integer.rotateLeft(k2, c & 0x1f);
            }
            // Three rounds each rotate mixed by state's low bits and then scale state by (1 +
            // mixed), so state and mixed feed each other.
            for (int r = 0; r < 3; r++) {
                mixed += Integer.rotateLeft(mixed, state & 0x1f) + (Integer.reverse(c) ^ mixed);
                state += state * mixed;
            }
            state ^= k2;
            // mixed - (state - state) is mixed, so k1 carries the value mixed leaves the rounds
            // with.
            k1 = mixed - (state - state);
            cur.append(c);
            if (((Integer.rotateLeft(k1, 20) + k2 ^ state) & 1) == 0) {
                out.add(cur.toString());
                cur.setLength(0);
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Rekeys a map to prefix + key + hex suffix in insertion order; three register rounds run
     * before each entry independent of the key, and the key's hashCode enters through state ^= h *
     * state.
     */
    public Map<String, String> suffixMapKeys(Map<String, String> map, String prefix) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int k1 = 262710328;
        int k2 = reversed ^ 0xfa8a438;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (map == null) return out;
        String p = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : map.entrySet()) {
            String ks = String.valueOf(e.getKey());
            int h = ks.hashCode();
            for (int r = 0; r < 3; r++) {
                // Each round lowers state by k1 - k2 and multiplies k2 by (1 - seed), since k2 -
                // seed * k2 = k2 * (1 - seed).
                state -= k1 - k2;
                k2 -= seed * k2;
            }
            k2 = k2 - (k2 >>> (k2 & 0x1f)) - Integer.rotateRight(k1, k1 & 0x1f);
            state ^= h * state;
            int product = state * k2;
            int mixed = state + state ^ product;
            k1 = mixed ^ product - k2 * mixed;
            out.put(p + ks + Integer.toHexString(Integer.rotateLeft(k1, 9) - k2 ^ state), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Same output form as countOccurrences: for the first 32 entries, trimmed strings plus a hex
     * suffix in "0".."1f" count how often each generated key appears, in first-seen order; nulls
     * count as "" plus a suffix.
     */
    public Map<String, Integer> countTrimmed(String[] values) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int k1 = 262710930;
        int k2 = swapped ^ 0xfa8a692;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < n; i++) {
            String sv = values[i];
            int h = sv == null ? 0 : sv.hashCode();
            int sum = k2 + k1;
            int mixed = (Integer.reverseBytes(seed) ^ k1) - (sum & 0x22b ^ (sum | state));
            for (int j = 0; j < 4; j++) {
                // state * seed wraps before the comparison with 22; neither changes inside this
                // loop, so all four passes take the same branch.
                if (state * seed != 22) {
                    mixed += (seed ^ state) + (mixed - state);
                } else {
                    k1 ^= seed + k1 + (mixed + j);
                }
            }
            int sh = mixed & 0x1f;
            // The signed comparison means a shift that moves a 1 into the sign bit makes the left
            // side negative and sends mixed to the else path.
            if (mixed << sh > mixed) {
                state = state + (k1 << (h & 0x1f)) - (k1 + mixed ^ ((k1 | h) ^ k1 & 0x322));
            } else {
                k1 -= Integer.rotateLeft(state, sh) - (mixed - k1);
            }
            int hashShift = h & 0x1f;
            state += Integer.rotateRight(mixed, hashShift) ^ seed * k1;
            int square = mixed + mixed * mixed;
            // square - (square - h - r) reduces to h + r with r the rotated state, so the square
            // cancels and k2 carries the key hash plus that rotation.
            k2 = square - (square - h - Integer.rotateRight(state, hashShift));
            String part1 = values[i] == null ? "" : values[i].trim();
            String key2 = part1 + Integer.toHexString((Integer.rotateLeft(k1, 7) + k2 ^ state) & 0x1f);
            Integer cur = counts.get(key2);
            counts.put(key2, cur == null ? 1 : (cur.intValue() + 1));
        }
        return counts;
    }

    /**
     * Hashes one int with a threshold test on k4 = (seed ^ input) - 140873001 and a four-way
     * selector, without loops.
     */
    public int mixShifted(int input) {
        int k1 = seed ^ input;
        int swapped = Integer.reverseBytes(k1);
        int k2 = 262711117;
        int k3 = swapped ^ 0xfa8a74d;
        int k4 = k1 - 140873001;
        if (262710529 < k4) {
            int offset = 788133351 - input;
            // offset - (offset + input) is -input, so above the threshold k2 becomes the negated
            // input: input 7 gives -7.
            k2 = offset - (offset + input);
        } else {
            k4 -= 262711117 - input;
        }
        int mixed = k3 ^ ((k2 | seed) ^ k2 & 0x398);
        // Precedence gives ((k4 | mixed) ^ (k4 & 0x2dd)) & 3.
        int sel = ((k4 | mixed) ^ k4 & 0x2dd) & 3;
        if (sel == 0) {
            mixed += k4 - mixed;
        } else if (sel == 1) {
            mixed += Integer.rotateRight(k2, k4 & 0x1f);
        } else if (sel == 2) {
            k4 += mixed << (seed & 0x1f) ^ k4 - k4;
        } else {
            k2 += ((k2 | k2) ^ k2 & 0x249) + (k4 >>> (seed & 0x1f));
        }
        // (k4 + k4) * 531 is 1062 * k4, so sum = mixed + 1062 * k4 in wrap-around arithmetic.
        int sum = mixed + (k4 + k4) * 531;
        int shifted = k4 - (k2 >> (input & 0x1f));
        return Integer.rotateLeft(k2, 27) - sum ^ shifted;
    }

    /**
     * Returns the highest index among the first 32 whose derived hash equals key, else -1; the
     * element enters k1 through (v + k2) * 569.
     */
    public int lastIndexOfMix(int[] data, int key) {
        int k1 = seed ^ key;
        int bits = Integer.bitCount(k1);
        int k2 = 262711271;
        int k3 = bits ^ 0xfa8a7e7;
        int n = data == null ? 0 : Math.min(data.length, 32);
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int v = data[i];
            int squared = k2 ^ k2 * k2;
            int mixed = squared ^ (k1 >> (squared & 0x1f)) + Integer.rotateLeft(k3, k3 & 0x1f);
            k2 = mixed - (k3 + mixed) * 457;
            for (int j = 0; j < 2; j++) {
                // Binds as k1 -= (k1 - k3) ^ (k3 + k1).
                k1 -= k1 - k3 ^ k3 + k1;
                // reverseBytes(j) is 0 for j = 0 and 0x01000000 for j = 1, so the second pass
                // mixes in a bit at position 24.
                k3 ^= (Integer.reverseBytes(j) ^ k2) - (k3 + k2) * 139;
            }
            k1 -= (v + k2) * 569 + (k3 + k3);
            if ((Integer.rotateLeft(k2, 6) ^ k1 ^ k3) == key) {
                idx = i;
            }
        }
        return idx;
    }

    /**
     * Reduces the first 32 longs to one long, visiting them from index n-1 down to 0; each is
     * folded to 32 bits by XORing its halves, and the final registers are packed with k1 in the
     * low half.
     */
    public long foldLongsReversed(long[] data) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int k1 = 262710343;
        int k2 = bits ^ 0xfa8a447;
        int n = data == null ? 0 : Math.min(data.length, 32);
        for (int i = 0; i < n; i++) {
            long v = data[n - 1 - i];
            int folded = (int) (v ^ v >>> 32);
            // Precedence gives ((state | seed) ^ (state & 0x281)) >= k2, a signed comparison that
            // picks how state is rebuilt.
            if (((state | seed) ^ state & 0x281) >= k2) {
                state = (state ^ state - k2) + (Integer.rotateLeft(k1, k1 & 0x1f) ^ ((folded | k1) ^ k1 & 0x390));
            } else {
                state = (state + k1) * 973 - (k1 >>> (seed & 0x1f));
            }
            int mixed = k1 - ((Integer.reverse(state) ^ k1) + Integer.rotateRight(k1, state & 0x1f));
            k1 = mixed * seed;
            Integer.highestOneBit(seed);
            int step = state - seed + (state ^ k1);
            k2 = (state << (seed & 0x1f)) + (step >> (k1 & 0x1f)) + step;
        }
        return (long) (Integer.rotateLeft(k1, 20) ^ state ^ k2) << 32 ^ k1 & 0xffffffffL;
    }

    /**
     * Splits the first 64 characters, read forward, into tokens, closing one whenever the low
     * three bits of (rotateLeft(k1, 5) + k2) ^ state are all zero; concatenating the array gives
     * the prefix back.
     */
    public String[] splitChunks(String input) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int k1 = 262710448;
        int k2 = reversed ^ 0xfa8a4b0;
        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            // c & 0x1f turns the character into a shift of 0..31: 'a' (97) shifts by 1.
            int charShift = c & 0x1f;
            k2 -= (state ^ k2) - (k1 >> charShift);
            k1 -= Integer.rotateRight(state, charShift) - Integer.rotateRight(state, k1 & 0x1f);
            state ^= (k2 >>> (state & 0x1f)) + (state - seed);
            int keyShift = k2 & 0x1f;
            Integer.rotateLeft(state, keyShift);
            for (int r = 0; r < 3; r++) {
                state ^= (k1 >>> keyShift) + (k1 - k2);
            }
            for (int r = 0; r < 2; r++) {
                // k1 + r >= k1 is a signed test: r = 0 always passes, and r = 1 fails only when k1
                // is Integer.MAX_VALUE and the sum overflows.
                if (k1 + r >= k1) {
                    k1 += Integer.rotateRight(k2, seed & 0x1f);
                } else {
                    state += seed * state ^ (k1 + k1) * 501;
                }
            }
            cur.append(c);
            if (((Integer.rotateLeft(k1, 5) + k2 ^ state) & 7) == 0) {
                parts.add(cur.toString());
                cur.setLength(0);
            }
        }
        if (cur.length() > 0) parts.add(cur.toString());
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Hashes up to 64 characters in forward order into registers started from salt ^ seed; a null
     * input behaves like the empty string and returns the initial registers combined.
     */
    public int hashTextForward(String input, int salt) {
        int k1 = salt ^ seed;
        int bits = Integer.bitCount(k1);
        int k2 = 262710992;
        int k3 = bits ^ 0xfa8a6d0;
        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            // Scales k2 by (1 + seed), wrapping; with seed 360409 that multiplies k2 by 360410.
            k2 += k2 * seed;
            // Arithmetic shift of k2 by its own low five bits: 0x44 (68, low bits 4) gives 4.
            int shifted = k2 >> (k2 & 0x1f);
            k3 -= Integer.highestOneBit(seed) ^ k2;
            for (int r = 0; r < 4; r++) {
                if ((Integer.highestOneBit(k2) ^ k3) == shifted) {
                    k2 -= shifted ^ c;
                } else {
                    k3 = k3 & 0x27 ^ (k3 | k2);
                }
            }
            k1 = shifted - Integer.rotateLeft(k3, k3 & 0x1f);
        }
        return Integer.rotateLeft(k2, 24) - k3 ^ k1;
    }

    /**
     * Rekeys a map to prefix + key + hex suffix in insertion order; state, k1 and k2 carry across
     * entries, so each suffix depends on the keys before it as well as its own hash.
     */
    public Map<String, String> stampMapKeys(Map<String, String> map, String prefix) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int k1 = 262710430;
        int k2 = swapped ^ 0xfa8a49e;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (map == null) return out;
        String p = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : map.entrySet()) {
            String ks = String.valueOf(e.getKey());
            int h = ks.hashCode();
            int mixed = Integer.reverse(h) ^ k1;
            int keyed = state ^ (mixed ^ k2 + seed);
            k2 >>= k2 & 0x1f;
            // Binds as (keyed & 0x1f3) ^ keyed.
            state = keyed & 0x1f3 ^ (keyed | keyed);
            int step = k1 - (k1 - h ^ seed + state);
            for (int r = 0; r < 3; r++) {
                // Each round sets step to 2 * step + k2, so three rounds give 8 * step + 7 * k2;
                // step 1 with k2 0 becomes 8.
                step += k2 + step;
            }
            for (int r = 0; r < 4; r++) {
                if (k2 >>> (step & 0x1f) != state) {
                    step -= Integer.reverseBytes(step) ^ state ^ (seed + state) * 675;
                } else {
                    k2 += Integer.rotateRight(step, seed & 0x1f);
                }
            }
            k1 = step + (state - h - (step + state));
            out.put(p + ks + Integer.toHexString(Integer.rotateLeft(k1, 8) + k2 ^ state), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Maps each of the first 32 ints to a mixed int, carrying k1, k2 and state forward; scaled
     * comes from k1 and seed alone, and the element enters through k2, the equality test and the
     * rotation in the matching branch.
     */
    public int[] rollIntArray(int[] data) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int k1 = 262710485;
        int k2 = reversed ^ 0xfa8a4d5;
        int n = data == null ? 0 : Math.min(data.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = data[i];
            // Binds as k2 += (state * v) ^ (k1 << (k1 & 0x1f)).
            k2 += state * v ^ k1 << (k1 & 0x1f);
            int scaled = (k1 + seed) * 277;
            k1 = scaled - seed;
            if (k2 + v == k1) {
                scaled += scaled >>> (seed & 0x1f);
                k1 = Integer.rotateRight(k1, v & 0x1f) ^ k1;
            } else {
                k2 = Integer.rotateLeft(scaled, seed & 0x1f);
            }
            // Binds as scaled ^ (rotateLeft(scaled, seed & 0x1f) + (lowestOneBit(seed) ^ k1)).
            int mixed = scaled ^ Integer.rotateLeft(scaled, seed & 0x1f) + (Integer.lowestOneBit(seed) ^ k1);
            state = mixed + ((mixed | k1) ^ mixed & 0x166 ^ k1 * k2);
            out[i] = Integer.rotateLeft(k1, 25) + k2 ^ state;
        }
        return out;
    }

    /**
     * Rekeys a map to tag + key + hex suffix in insertion order; the registers advance once per
     * entry without reading the key, so a suffix depends only on seed and the entry's position,
     * and the first entry of any map gets the same suffix for a given seed.
     */
    public Map<String, String> hashMapEntries(Map<String, String> input, String tag) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int k1 = 262711047;
        int k2 = reversed ^ 0xfa8a707;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (input == null) return out;
        String p = tag == null ? "" : tag;
        for (Map.Entry<String, String> e : input.entrySet()) {
            String key = String.valueOf(e.getKey());
            int v = state + (((state | state) ^ state & 0xfc) + (seed + k1));
            for (int r = 0; r < 2; r++) {
                // Binds as (v + k2) ^ (v >> (k2 & 0x1f)).
                int shifted = v + k2 ^ v >> (k2 & 0x1f);
                v = shifted - ((Integer.highestOneBit(shifted) ^ shifted) - Integer.rotateLeft(k2, seed & 0x1f));
            }
            state = v ^ Integer.rotateRight(k1, seed & 0x1f) - (k1 + k2);
            k1 = k1 + (k1 - state) - ((k2 | k2) ^ k2 & 0x36b);
            int suffix = Integer.rotateLeft(k1, 26) ^ state ^ k2;
            String fk = p + key + Integer.toHexString(suffix);
            out.put(fk, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Builds a 14-bucket weighted histogram over up to 64 characters read last to first: each
     * character adds a weight of 1 to 4 to one bucket chosen from the mixed registers, so the
     * totals sum to between n and 4n. Null or empty input gives all zeros.
     */
    public int[] histogramChars(String input) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int k1 = 262710960;
        int k2 = swapped ^ 0xfa8a6b0;
        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);
        int buckets = 14;
        int[] hist = new int[buckets];
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            int rotated = state ^ Integer.rotateLeft(state, seed & 0x1f);
            k1 -= (rotated ^ k2) + (k1 - rotated);
            int rounds = 4;
            int mixed;
            // The body runs exactly four times as rounds counts 4 down to 1; each round recomputes
            // mixed from k2 and the character and folds it into k1.
            do {
                mixed = (k2 + c) * 199 ^ k1 >>> (seed & 0x1f);
                k1 += (k1 | k1) ^ k1 & 0x3b4 ^ Integer.rotateRight(mixed, k2 & 0x1f);
            } while (--rounds > 0);
            int[] parts = new int[3];
            k2 -= mixed << (mixed & 0x1f);
            parts[0] = seed * k2;
            parts[1] = (k1 | mixed) ^ k1 & 0xce;
            parts[2] = (k1 + mixed) * 913;
            // Folds the three parts into mixed in order; each pass uses the mixed value left by
            // the previous one.
            for (int p = 0; p < 3; p++) {
                int part = parts[p];
                mixed ^= mixed + part + Integer.rotateRight(k2, part & 0x1f);
            }
            state = Integer.rotateLeft(mixed, mixed & 0x1f);
            // Clearing the sign bit keeps idx non-negative, so idx % 14 lies in 0..13; a masked
            // value of 30 goes to bucket 2.
            int idx = (Integer.rotateLeft(k1, 18) ^ state ^ k2) & 0x7fffffff;
            // The weight is (k2 & 3) + 1, between 1 and 4; k2 = 6 adds 3.
            hist[idx % buckets] += (k2 & 3) + 1;
        }
        return hist;
    }
}
