/*
 * Provides deterministic integer-mixing transforms that turn ints, byte, int, long and double
 * arrays, strings, string arrays, 2D int grids and string maps into mixed ints, 64-bit digests,
 * sorted arrays, bucket maps, split strings, tagged keys and token counts. Each method seeds local
 * accumulators from the public state field and fixed constants, runs a bounded loop over its
 * input, and builds a fresh result. No method assigns state, so calls need no particular order,
 * and a call repeats its output while state and the arguments are unchanged, apart from whatever
 * the external Hasher contributes in mixIntWithHasher. Array and string inputs are capped at 32
 * elements, 64 characters, or 16 by 16 cells, generated lists are capped at 64 values, and null
 * arrays, strings and maps are read as empty.
 */
package app.hash61;

import app.hash108.Hasher;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic mixing routines driven by {@link #state}.
 */
public final class MixHasher8 {

    /**
     * Seed read at the start of every method and never written by any of them; because it is
     * public and mutable, changing it from outside changes every later result.
     */
    public int state;
    public final long salt;

    /**
     * Fixes the seed, so two freshly built instances give identical outputs for identical inputs.
     */
    public MixHasher8() {
        state = 26441;
        salt = 269280988L;
    }

    /**
     * Derives one mixed int per input value for at most the first 32 values, then selection-sorts
     * the derived values: largest first when desc is true, smallest first otherwise. The output
     * holds derived values, not the inputs, and its length is min(arr.length, 32); a null arr
     * gives an empty array.
     */
    public int[] mixAndSortDesc(int[] arr, boolean desc) {
        int v = state;
        // The byte-reversed seed XOR a constant starts the running mix, so different state values
        // start the chain at different points.
        int mix = 0x100CE7E8 ^ Integer.reverseBytes(v);
        int count;
        if (arr == null) {
            count = 0;
        } else {
            // Elements past index 31 are ignored; the cap bounds both the work and the result
            // length.
            count = Math.min(arr.length, 32);
        }
        int[] result = new int[count];
        for (int i = 0; i < count; i++) {
            int val = arr[i];
            // Rotate distances are masked to five bits throughout this class, matching the 0 to 31
            // range that rotateLeft and rotateRight actually use.
            int base = v + (mix - mix + Integer.rotateLeft(mix, mix & 0x1f));
            int acc = (state + base) * 963;
            // With k starting at 2, the do-while body runs twice: once with k at 2, then --k gives
            // 1, which is still above 0, and the next --k gives 0, which stops the loop.
            int k = 2;
            do {
                if (base * mix >= acc) {
                    acc += ((state | mix) ^ mix & 0xf0) - (mix + val);
                } else {
                    acc -= mix + mix ^ ((acc | base) ^ acc & 0x155);
                }
            } while (--k > 0);
            mix ^= Integer.rotateLeft(base, state & 0x1f) - (base ^ base);
            // The arithmetic shift by the value's low five bits sign-extends, so a negative mix
            // fills the top bits with ones rather than zeros.
            v = base ^ (mix >> (val & 0x1f) ^ (Integer.bitCount(state) ^ base));
            for (int j = 0; j < 4; j++) {
                mix ^= Integer.rotateLeft(v, acc & 0x1f);
                v += acc * acc + (Integer.lowestOneBit(acc) ^ v);
            }
            // Addition binds tighter than XOR, so this is (rotateLeft(acc, 7) + mix) XOR v.
            result[i] = Integer.rotateLeft(acc, 7) + mix ^ v;
        }
        // selection sort; true puts the largest values first
        for (int i = 0; i < count; i++) {
            // best tracks the index of the extreme value in the unsorted tail; the strict
            // comparison keeps the earliest of equal values, and at most 32 elements keep the
            // quadratic scan cheap.
            int best = i;
            for (int j = i + 1; j < count; j++) {
                if (desc ? result[j] > result[best] : result[j] < result[best]) {
                    best = j;
                }
            }
            // The swap runs even when best equals i, which leaves the array unchanged.
            int tmp = result[i];
            result[i] = result[best];
            result[best] = tmp;
        }
        return result;
    }

    /**
     * Mixes one int with the seed through a four-step loop and a three-way branch; the result
     * depends only on input and state.
     */
    public int mixIntPrimary(int input) {
        int v = state ^ input;
        int reversed = Integer.reverse(v);
        int acc = 269281322;
        int mod = reversed ^ 0x100CE82A;
        for (int step = 0; step < 4; step++) {
            // This is a sign test with wraparound: it holds for non-negative v unless v + step
            // overflows. For example v = -5 at step 0 gives -5 >= 0, which is false, and v =
            // Integer.MAX_VALUE at step 1 wraps to Integer.MIN_VALUE, which is also false.
            if (v + step >= step) {
                acc -= (acc | mod) ^ acc & 0x291;
            } else {
                // The unsigned shift brings in zeros from the left whatever the sign of v.
                mod ^= v >>> (v & 0x1f);
            }
        }
        int mixed = mod ^ (mod ^ input) + (acc ^ acc);
        int sum = acc + ((mixed ^ acc) + (state + v));
        // The low two bits of the product pick a case from 0 to 3: case 0 grows sum, case 1 folds
        // mixed with its own rotation, and cases 2 and 3 both replace v.
        int branch = (v + sum) * 835 & 3;
        if (branch != 0) {
            if (branch != 1) {
                // AND binds tighter than XOR, so this reads (sum | input) XOR (sum & 0xa4); the
                // same pattern recurs across the class.
                v = (sum | input) ^ sum & 0xa4;
            } else {
                mixed += Integer.rotateLeft(mixed, mixed & 0x1f) - (state + mixed) * 967;
            }
        } else {
            sum += v * sum;
        }
        // Addition is evaluated before the outer XOR, so tail is mixed XOR ((highestOneBit(state)
        // XOR sum) + rotateLeft(v, input & 0x1f)).
        int tail = mixed ^ (Integer.highestOneBit(state) ^ sum) + Integer.rotateLeft(v, input & 0x1f);
        // Parsed as v XOR (rotateLeft(sum, 11) + tail).
        return v ^ Integer.rotateLeft(sum, 11) + tail;
    }

    /**
     * Maps each of the first 64 characters to one printable output character, so the output length
     * is min(s.length(), 64); null and empty strings give an empty string.
     */
    public String mixStringCharsSecond(String s) {
        int v = state;
        Integer.reverseBytes(v);
        if (s == null) {
            s = "";
        }
        int steps = Math.min(s.length(), 64);
        StringBuilder builder = new StringBuilder();
        int mix = 269281631;
        for (int i = 0; i < steps; i++) {
            char c = s.charAt(i);
            // The do-while runs for k = 3, 2 and 1 and each pass overwrites offset, so offset ends
            // as mix + 1.
            int k = 3;
            int offset;
            do {
                offset = mix + k;
            } while (--k > 0);
            v -= v ^ mix;
            for (int j = 0; j < 2; j++) {
                // Both the condition and the updates use signed int comparison and wrapping
                // arithmetic; overflow wraps and is never detected.
                if ((mix ^ v) > v) {
                    mix += (mix << (state & 0x1f)) - (state ^ v);
                } else {
                    offset += (mix + v) * 199;
                }
            }
            // Subtraction binds tighter than XOR, so this is (v - c) XOR (bitCount(v) XOR v); the
            // char widens to its int code.
            mix = v - c ^ (Integer.bitCount(v) ^ v);
            // Masking with 0x3f keeps six bits, 0 to 63, and adding 32 shifts that into ASCII 32
            // to 95: a masked 0 becomes a space and a masked 63 becomes an underscore.
            builder.append((char) (((Integer.rotateLeft(mix, 22) ^ v ^ offset) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Folds up to 16 rows of up to 16 cells each into a single long. Null rows are skipped, rows
     * of different lengths are each capped on their own, and a null or empty grid returns the
     * digest of the seed-derived starting values.
     */
    public long digest2DPrimary(int[][] arr) {
        int v = state;
        int reversed = Integer.reverse(v);
        int mix = 269281174;
        int acc = reversed ^ 0x100CE796;
        int rowCount = arr == null ? 0 : Math.min(arr.length, 16);
        for (int i = 0; i < rowCount; i++) {
            int[] row = arr[i];
            if (row != null) {
                int colCount = Math.min(row.length, 16);
                for (int j = 0; j < colCount; j++) {
                    // A fresh two-slot array is built for every cell; parts[0] and parts[1] feed
                    // the two subtraction rounds below in that order.
                    int[] parts = new int[2];
                    int cell = arr[i][j];
                    mix ^= (state + mix) * 429;
                    parts[0] = mix + acc;
                    // The unsigned shift by the cell's low five bits lets the cell value choose
                    // how far acc is shifted.
                    parts[1] = acc >>> (cell & 0x1f);
                    for (int k = 0; k < 2; k++) {
                        acc -= v * mix ^ (parts[k] + acc) * 519;
                    }
                    int carry = v - (mix ^ v);
                    for (int k = 0; k < 3; k++) {
                        // The product wraps before the signed comparison with k (0, 1 or 2), so
                        // which branch runs can change on each of the three passes.
                        if ((mix + acc) * 577 < k) {
                            acc += ((mix | mix) ^ mix & 0xf2) - (acc + cell);
                        } else {
                            carry ^= Integer.rotateRight(carry, mix & 0x1f) + (carry ^ acc);
                        }
                    }
                    // In wrapping int arithmetic this equals 2 * carry - acc.
                    v = carry - (acc - acc - (carry - acc));
                    acc ^= Integer.lowestOneBit(mix) ^ mix;
                }
            }
        }
        // Shift binds tighter than XOR and the mask applies before it, so the high 32 bits come
        // from ((rotateLeft(mix, 25) + acc) XOR v) and the low 32 bits are mix read as unsigned.
        // The mask stops sign extension: mix = -1 yields low bits 0xffffffff and leaves the high
        // half alone.
        return (long) (Integer.rotateLeft(mix, 25) + acc ^ v) << 32 ^ mix & 0xffffffffL;
    }

    /**
     * Groups up to 32 values into buckets keyed 0 to 10. The TreeMap iterates buckets in ascending
     * key order and holds only buckets that received at least one value; each stored entry is the
     * value XOR the acc computed for it, not the original value.
     */
    public Map<Integer, List<Integer>> bucketByMod11(int[] arr) {
        int v = state;
        int reversed = Integer.reverse(v);
        int mix = 269281964;
        int acc = reversed ^ 0x100CEAAC;
        int steps = arr == null ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> map = new TreeMap<>();
        for (int i = 0; i < steps; i++) {
            int val = arr[i];
            // Reads as (v + ((acc | mix) XOR (acc & 0x83))) XOR reverse(acc) XOR (acc + acc),
            // since + and & bind tighter than ^.
            int scale = v + ((acc | mix) ^ acc & 0x83) ^ Integer.reverse(acc) ^ acc + acc;
            Integer.reverse(scale);
            for (int j = 0; j < 2; j++) {
                // Two rounds of adding acc and multiplying by 149 give scale, which later feeds v
                // and the else-branch updates of mix.
                scale = (scale + acc) * 149;
            }
            for (int j = 0; j < 4; j++) {
                if ((Integer.lowestOneBit(j) ^ acc) <= mix) {
                    acc ^= acc * acc;
                } else {
                    mix -= Integer.rotateRight(scale, state & 0x1f) - Integer.rotateLeft(mix, j & 0x1f);
                }
            }
            v = scale + (scale << (state & 0x1f) ^ (acc + state) * 881);
            // Clearing the sign bit keeps the remainder in 0 to 10, since Java's % returns a
            // negative result for a negative dividend; for example -1 masks to 2147483647, and
            // 2147483647 % 11 = 1.
            int bucket = ((Integer.rotateLeft(mix, 6) ^ v ^ acc) & 0x7fffffff) % 11;
            // Get-or-create: the first value that lands in a bucket creates that bucket's list,
            // and later values append to it in input order.
            List<Integer> bucketList = map.get(bucket);
            if (bucketList == null) {
                bucketList = new ArrayList<>();
                map.put(bucket, bucketList);
            }
            // acc here is the value updated for this element, so recovering the original value
            // needs that same acc.
            bucketList.add(val ^ acc);
        }
        return map;
    }

    /**
     * Like the other character mixers, it emits one character in the range 32 to 95 for each of
     * the first 64 input characters, with mix, v and acc carried from each character to the next.
     */
    public String mixStringChars(String s) {
        int v = state;
        int reversed = Integer.reverse(v);
        int mix = 269281838;
        int acc = reversed ^ 0x100CEA2E;
        if (s == null) {
            s = "";
        }
        int steps = Math.min(s.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < steps; i++) {
            char c = s.charAt(i);
            int base = v + (mix * acc - (mix ^ v));
            int hi = base + (base - state - (mix + acc));
            // k is fixed per character from mix and acc before the rounds, and only its lowest set
            // bit and a right shift of it are used in them.
            int k = mix + 1 - (mix << (acc & 0x1f));
            for (int round = 0; round < 3; round++) {
                mix ^= (Integer.bitCount(state) ^ hi) - (Integer.lowestOneBit(k) ^ mix);
                // Each of the three rounds lowers hi by k shifted right, without sign extension,
                // by an amount taken from the freshly updated mix.
                hi -= k >>> (mix & 0x1f);
            }
            // The character enters the chain only here, through shifted, which then drives both v
            // and acc.
            int shifted = c + mix;
            v = hi - (state ^ mix ^ Integer.rotateRight(shifted, hi & 0x1f));
            // In wrapping arithmetic this equals 2 * shifted - v.
            acc = shifted - (v + v - (shifted + v));
            builder.append((char) (((Integer.rotateLeft(mix, 9) ^ v ^ acc) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Combines two ints with the seed; b enters only through the opening XOR, while a is also used
     * directly later on.
     */
    public int combineIntsPrimary(int a, int b) {
        int v = b ^ a ^ state;
        int reversed = Integer.reverse(v);
        int acc = 269281269;
        int mod = reversed ^ 0x100CE7F5;
        // The loop body runs exactly once.
        for (int round = 0; round < 1; round++) {
            acc = acc + v ^ v * a;
            v += Integer.reverse(mod) ^ acc;
        }
        // The byte-reversed v XOR v mixes each byte of v with its mirror byte.
        int swapped = Integer.reverseBytes(v) ^ v;
        int sum = v + (v + swapped);
        int k = Integer.bitCount(sum) ^ (mod + sum) * 869 - (mod & 0x3c6 ^ (mod | a));
        // The rotate distance comes from sum's own low five bits, and the result is compared with
        // a as signed ints.
        if (Integer.rotateLeft(sum, sum & 0x1f) > a) {
            int t = sum + ((swapped >> (a & 0x1f)) - (Integer.highestOneBit(k) ^ swapped));
            sum = t - (Integer.reverse(a) ^ k ^ k * t);
        } else {
            swapped = sum & 0x3a3 ^ (a | sum);
        }
        // Parsed as ((swapped >> (swapped & 0x1f)) - (k << (k & 0x1f))) XOR (sum XOR
        // rotateLeft(swapped, 30)).
        return (swapped >> (swapped & 0x1f)) - (k << (k & 0x1f)) ^ (sum ^ Integer.rotateLeft(swapped, 30));
    }

    /**
     * Folds up to 16 by 16 cells into a long with the same row rules as digest2DPrimary: null rows
     * skipped and ragged rows allowed.
     */
    public long digest2DSecond(int[][] arr) {
        int v = state;
        int reversed = Integer.reverse(v);
        int mix = 269281633;
        int acc = reversed ^ 0x100CE961;
        int rowCount = arr == null ? 0 : Math.min(arr.length, 16);
        for (int i = 0; i < rowCount; i++) {
            int[] row = arr[i];
            if (row != null) {
                int colCount = Math.min(row.length, 16);
                for (int j = 0; j < colCount; j++) {
                    int cell = arr[i][j];
                    // Parsed as mix XOR ((v >>> (v & 0x1f)) + rotateLeft(v, mix & 0x1f)).
                    int base = mix ^ (v >>> (v & 0x1f)) + Integer.rotateLeft(v, mix & 0x1f);
                    // Three rounds fold the cell into v; each round adds the highest set bit of t
                    // and a self-rotation of base to t.
                    for (int k = 0; k < 3; k++) {
                        int t = v ^ (base ^ cell) + ((state | acc) ^ acc & 0x38d);
                        v = t + (Integer.highestOneBit(t) ^ base ^ Integer.rotateRight(base, base & 0x1f));
                    }
                    v += cell * v - Integer.rotateLeft(acc, acc & 0x1f);
                    // acc is only read inside these loops, so it keeps the value derived from
                    // state, and mix trails v by that fixed amount.
                    mix = v - acc;
                }
            }
        }
        // The high half is (rotateLeft(mix, 7) XOR v XOR acc) and the low half is mix as unsigned
        // 32 bits.
        return (long) (Integer.rotateLeft(mix, 7) ^ v ^ acc) << 32 ^ mix & 0xffffffffL;
    }

    /**
     * Produces one mixed byte per input byte for at most 32 bytes; n acts as a key alongside
     * state, so different n values give different outputs for the same bytes.
     */
    public byte[] mixBytesPrimary(byte[] arr, int n) {
        int v = n ^ state;
        // bitCount is always between 0 and 32, so part starts from the constant with only its low
        // six bits varying.
        int bits = Integer.bitCount(v);
        int acc = 269281621;
        int part = bits ^ 0x100CE955;
        int count;
        if (arr == null) {
            count = 0;
        } else {
            count = Math.min(arr.length, 32);
        }
        byte[] bytes = new byte[count];
        for (int i = 0; i < count; i++) {
            byte b = arr[i];
            // Two rounds, k = 2 then 1; acc is updated unless the reversed v XOR part happens to
            // equal acc, in which case part is replaced instead.
            for (int k = 2; k > 0; k--) {
                if ((Integer.reverse(v) ^ part) == acc) {
                    part = v ^ v ^ (acc + acc) * 749;
                } else {
                    acc += (part + v) * 513 + Integer.rotateRight(part, k & 0x1f);
                }
            }
            // The byte b is sign-extended when it widens to int, so a byte of 0xFF acts as -1 in v
            // * b. The expression is (v + acc) XOR (v * b).
            int t = v + acc ^ v * b;
            v = t ^ (t + part ^ Integer.rotateLeft(acc, state & 0x1f));
            int shift = b & 0x1f;
            part = (part ^ Integer.rotateRight(part, shift)) - (v ^ b);
            // The low two bits of part rotated by the byte's shift pick the case: 0 rebuilds acc
            // from the byte, 1 lowers v, and 2 and 3 lower acc.
            int branch = Integer.rotateRight(part, shift) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    acc -= v - part;
                } else {
                    v -= part * acc;
                }
            } else {
                acc = (acc ^ b) + (part << (v & 0x1f));
            }
            acc += (acc << (acc & 0x1f)) + ((state | acc) ^ acc & 0x163);
            // The cast keeps only the low eight bits of the mixed int.
            bytes[i] = (byte) (Integer.rotateLeft(acc, 6) ^ v ^ part);
        }
        return bytes;
    }

    /**
     * A third character mixer: one output character from 32 to 95 for each of the first 64 input
     * characters, chosen through a four-way branch on t.
     */
    public String mixStringCharsThird(String s) {
        int v = state;
        int bits = Integer.bitCount(v);
        int mix = 269281104;
        int acc = bits ^ 0x100CE750;
        if (s == null) {
            s = "";
        }
        int steps = Math.min(s.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < steps; i++) {
            char c = s.charAt(i);
            int t = acc + (((mix | c) ^ mix & 0x87) + (acc >> (mix & 0x1f)));
            // The low two bits of the reversed seed XOR t give the case: 0 scales mix by v, 1
            // rebuilds t from v and mix, and 2 and 3 are handled below.
            int branch = (Integer.reverse(state) ^ t) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    // Case 2 multiplies mix by t; case 3 fails branch != 3 and takes the final
                    // else, folding mix, v and the reversed t into t.
                    if (branch == 2) {
                        mix *= t;
                    } else if (branch != 3) {
                        v += t - c;
                    } else {
                        t ^= mix + v + (Integer.reverse(t) ^ v);
                    }
                } else {
                    t = v - mix;
                    t ^= (v + v) * 677;
                }
            } else {
                mix += v * mix;
            }
            int[] parts = new int[2];
            int k = (v + c) * 221 ^ (v ^ mix) - (t ^ Integer.reverse(v));
            mix -= k + k - Integer.rotateLeft(mix, k & 0x1f);
            // The unsigned shift uses the character's low five bits, so the character code also
            // decides how far mix is shifted.
            parts[0] = mix >>> (c & 0x1f);
            parts[1] = v * v;
            for (int j = 0; j < 2; j++) {
                k ^= parts[j] * mix;
            }
            // acc is rebuilt from k alone each step, so the earlier acc reaches later characters
            // only through k's inputs.
            acc = k ^ ((v | k) ^ v & 0x19f);
            builder.append((char) (((Integer.rotateLeft(mix, 19) ^ v ^ acc) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Same contract as mixAndSortDesc: at most 32 derived values, sorted largest first when desc
     * is true and smallest first otherwise, with a different mixing chain.
     */
    public int[] mixAndSortAsc(int[] arr, boolean desc) {
        int v = state;
        int swapped = Integer.reverseBytes(v);
        int mix = 269281199;
        int acc = swapped ^ 0x100CE7AF;
        int count;
        if (arr == null) {
            count = 0;
        } else {
            count = Math.min(arr.length, 32);
        }
        int[] result = new int[count];
        for (int i = 0; i < count; i++) {
            int val = arr[i];
            acc -= mix >> (v & 0x1f);
            int prod = state * v;
            // (v | v) is v, so this adds v & ~0x92 to v; for example, v = 0x92 adds nothing.
            v += (v | v) ^ v & 0x92;
            // Shift binds tighter than XOR, so mix becomes prod XOR (prod >> (v & 0x1f)).
            mix = prod ^ prod >> (v & 0x1f);
            for (int j = 0; j < 3; j++) {
                // The product wraps: mix = 65536 gives mix * mix = 2^32, which wraps to 0, and 0 <
                // 65536 picks the first branch, while small positive values such as 2 give 4 < 2
                // and pick the second.
                if (mix * mix < mix) {
                    v ^= ((v | val) ^ v & 0x144) + (mix - v);
                } else {
                    v += (acc | v) ^ acc & 0xa0;
                }
            }
            result[i] = Integer.rotateLeft(mix, 25) - acc ^ v;
        }
        // selection sort; true puts the largest values first
        for (int i = 0; i < count; i++) {
            // Identical selection sort to mixAndSortDesc; the desc flag alone decides the
            // direction.
            int best = i;
            for (int j = i + 1; j < count; j++) {
                if (desc ? result[j] > result[best] : result[j] < result[best]) {
                    best = j;
                }
            }
            int tmp = result[i];
            result[i] = result[best];
            result[best] = tmp;
        }
        return result;
    }

    /**
     * Takes the gcd of |a| and |b|, each raised by a seed-derived offset from 1 to 256, then XORs
     * it with mixed ints built from the inputs and the seed.
     */
    public long gcdDigestPrimary(int a, int b) {
        int v = a ^ b ^ state;
        int swapped = Integer.reverseBytes(v) ^ 0x100CEA40;
        int merged = 0x100CEA40 | swapped;
        int base = v + ((merged ^ 0x240) + (v << (state & 0x1f)));
        int acc = 269281856 + (merged ^ 0x40 ^ base * 269281856);
        int rot = swapped - Integer.rotateRight(acc, acc & 0x1f);
        int hi = acc + (rot >> (rot & 0x1f));
        int lo = Integer.rotateRight(rot, a & 0x1f) - (base ^ Integer.bitCount(base));
        int mixed = rot - ((hi | hi) ^ hi & 0x3e5 ^ lo * a);
        int tail = Integer.reverseBytes(lo) ^ mixed;
        for (int i = 0; i < 3; i++) {
            // Each of the three passes adds bitCount(hi) XOR tail to tail, roughly doubling it
            // with the popcount mixed into the low bits.
            tail += Integer.bitCount(hi) ^ tail;
        }
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648). The
        // added 1 to 256 makes x and y at least 1, so the loop starts with a non-zero divisor and
        // the gcd is at least 1; for example a = 0 with tail & 0xff = 5 gives x = 6.
        long x = Math.abs((long) a) + (tail & 0xff) + 1L;
        long y = Math.abs((long) b) + (hi & 0xff) + 1L;
        // Euclid's algorithm; x ends as the gcd
        while (y != 0L) {
            // Example: x = 12, y = 8 gives r = 4; then x = 8, y = 4 gives r = 0; the loop ends
            // with x = 4.
            long r = x % y;
            x = y;
            y = r;
        }
        // The int on the right is sign-extended to long, so a negative mixed value flips all 32
        // high bits of the gcd.
        return x ^ (tail ^ Integer.rotateLeft(hi, 9) ^ mixed);
    }

    /**
     * Walks the first 64 characters from the last one back to the first, appending each to the
     * current piece and closing the piece whenever the derived value is even. Joined in order, the
     * pieces give that prefix reversed: "abc" yields pieces that join to "cba". Null or empty
     * input gives an empty list.
     */
    public List<String> splitOnParity(String s) {
        int v = state;
        int swapped = Integer.reverseBytes(v);
        int mod = 269281693;
        int part = swapped ^ 0x100CE99D;
        if (s == null) {
            s = "";
        }
        int steps = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < steps; i++) {
            // Reading index steps - 1 - i walks the capped prefix backwards, so a string longer
            // than 64 characters contributes its first 64 characters, starting from the 64th.
            char c = s.charAt(steps - 1 - i);
            mod -= (mod + part) * 213;
            for (int j = 0; j < 4; j++) {
                // Reads as ((mod | j) XOR (mod & 0xc8)) != mod; j runs 0 to 3, so only its two low
                // bits can enter through the OR.
                if (((mod | j) ^ mod & 0xc8) != mod) {
                    part -= (part + mod) * 243 ^ (v ^ part);
                } else {
                    part ^= (v + j) * 205 ^ mod + j;
                }
            }
            v ^= Integer.highestOneBit(v) ^ mod ^ Integer.rotateRight(v, state & 0x1f);
            part += (part << (part & 0x1f)) - (state ^ v);
            sb = sb.append(c);
            // The piece closes when bit 0 of ((rotateLeft(mod, 19) + part) XOR v) is zero.
            if (((Integer.rotateLeft(mod, 19) + part ^ v) & 1) == 0) {
                parts.add(sb.toString());
                // A new builder is started because the closed piece has already been copied out by
                // toString.
                sb = new StringBuilder();
            }
        }
        // Any characters left after the last split form a final piece, so no character is dropped.
        if (sb.length() > 0) {
            parts.add(sb.toString());
        }
        return parts;
    }

    /**
     * Returns running sums: res[i] is the total of the packed longs for elements 0 through i, for
     * at most 32 elements, and long overflow wraps silently.
     */
    public long[] accumulateLongsPrimary(int[] arr) {
        int v = state;
        int reversed = Integer.reverse(v);
        int mix = 269281222;
        int acc = reversed ^ 0x100CE7C6;
        int steps;
        if (arr == null) {
            steps = 0;
        } else {
            steps = Math.min(arr.length, 32);
        }
        long[] res = new long[steps];
        long total = 0L;
        for (int i = 0; i < steps; i++) {
            int val = arr[i];
            int shift = v & 0x1f;
            acc ^= ((acc | v) ^ acc & 0xad) - (v << shift);
            // The case comes from the low two bits of (acc + val) * 381: 0 folds a shifted acc
            // into acc, 1 adds a shifted acc to v, and 2 and 3 leave both unchanged.
            int branch = (acc + val) * 381 & 3;
            if (branch != 0) {
                if (branch == 1) {
                    v += acc << (mix & 0x1f);
                }
            } else {
                acc ^= (acc >> shift) + (mix ^ mix);
            }
            int rot = Integer.rotateLeft(v, acc & 0x1f);
            int work = rot + ((rot + val) * 763 - (Integer.reverseBytes(v) ^ rot));
            int k = work ^ ((work | acc) ^ work & 0x160);
            int diff = v - val;
            // v - val != val is the same as v != 2 * val in wrapping arithmetic; for example v =
            // 10, val = 5 takes the else branch.
            if (diff != val) {
                v = (v ^ acc ^ k - k) + (k * val - (val ^ k));
            } else {
                v -= diff + (acc + acc);
            }
            mix = k - ((acc | acc) ^ acc & 0x2c0);
            // Each step packs ((rotateLeft(mix, 11) + acc) XOR v) into the high half and unsigned
            // mix into the low half, then adds it to the total.
            total += (long) (Integer.rotateLeft(mix, 11) + acc ^ v) << 32 ^ mix & 0xffffffffL;
            res[i] = total;
        }
        return res;
    }

    /**
     * Returns min(64, max(0, n)) packed longs, so n = 100 gives 64 values and n = -3 gives an
     * empty list; n also seeds v through the XOR with state.
     */
    public List<Long> generateLongsPrimary(int n) {
        int v = state ^ n;
        int reversed = Integer.reverse(v);
        int acc = 269281585;
        int mod = reversed ^ 0x100CE931;
        List<Long> list = new ArrayList<>();
        int steps = Math.min(64, Math.max(0, n));
        for (int i = 0; i < steps; i++) {
            mod += v * mod ^ mod - i;
            // The shift amount is i & 0x1f, so it wraps at 32: i = 33 shifts mod right by 1.
            v = mod >> (i & 0x1f);
            acc ^= v ^ i;
            // The case uses the low two bits of (mod | v) XOR (mod & 0x109): 0 scales mod by acc,
            // 1 adds into acc, and 2 and 3 rebuild acc from mod.
            int branch = ((mod | v) ^ mod & 0x109) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    acc = (mod + mod) * 195;
                } else {
                    acc += v + mod + (mod ^ acc);
                }
            } else {
                mod += mod * acc;
            }
            // High half (rotateLeft(acc, 1) + mod) XOR v, low half acc as unsigned 32 bits.
            list.add((long) (Integer.rotateLeft(acc, 1) + mod ^ v) << 32 ^ acc & 0xffffffffL);
        }
        return list;
    }

    /**
     * Groups up to 32 values into buckets 0 to 7. The LinkedHashMap keeps buckets in the order
     * each first receives a value, and each entry stored is the value XOR scaled.
     */
    public Map<Integer, List<Integer>> bucketByMod8(int[] arr) {
        int v = state;
        Integer.reverseBytes(v);
        int steps = arr == null ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        int mix = 269281318;
        for (int i = 0; i < steps; i++) {
            int val = arr[i];
            int scaled = (v + val) * 495;
            // Subtraction binds tighter than AND, so the case is (v - scaled) & 3.
            int branch = v - scaled & 3;
            int next;
            if (branch != 0) {
                if (branch != 1) {
                    next = v - (scaled >> (val & 0x1f));
                } else {
                    next = v * mix;
                }
            } else {
                next = v ^ ((mix | val) ^ mix & 0x37c) - (scaled << (state & 0x1f));
            }
            for (int j = 0; j < 3; j++) {
                // Three identical subtractions of next XOR (next & 0x2c8) from scaled, so the
                // amount taken off is three times that value.
                scaled -= (next | next) ^ next & 0x2c8;
            }
            // In wrapping arithmetic next - (next - mix) equals mix, so v takes the current mix.
            v = next - (next - mix);
            mix -= (mix << (v & 0x1f)) + (Integer.reverseBytes(v) ^ mix);
            // The masked, non-negative value modulo 8 always gives a bucket from 0 to 7.
            int bucket = ((Integer.rotateLeft(mix, 20) - scaled ^ v) & 0x7fffffff) % 8;
            List<Integer> bucketList = map.get(bucket);
            if (bucketList == null) {
                bucketList = new ArrayList<>();
                map.put(bucket, bucketList);
            }
            bucketList.add(val ^ scaled);
        }
        return map;
    }

    /**
     * Returns the index of the last position among the first 32 where the derived value equals
     * target, or -1 if none does or arr is null. The scan does not stop at a match, so a later
     * match replaces an earlier one; target also seeds v.
     */
    public int findMatchIndex(int[] arr, int target) {
        int v = state ^ target;
        int swapped = Integer.reverseBytes(v);
        int acc = 269281023;
        int mod = swapped ^ 0x100CE6FF;
        int steps = arr == null ? 0 : Math.min(arr.length, 32);
        int found = -1;
        for (int i = 0; i < steps; i++) {
            int val = arr[i];
            int base;
            // The left side rotates acc by mod's low five bits and is compared with the element as
            // signed ints.
            if (Integer.rotateLeft(acc, mod & 0x1f) <= val) {
                v += v - v;
                base = mod ^ (v ^ mod);
            } else {
                base = mod - ((v >>> (val & 0x1f)) - (v - acc));
            }
            int k = base ^ state * base + (base + acc) * 609;
            for (int round = 0; round < 1; round++) {
                // Holds when subtracting v raises acc, for example acc = 10 with v = -3 gives 13 >
                // 10; overflow can flip this for extreme values.
                if (acc - v > acc) {
                    k += acc + val;
                } else {
                    k = (Integer.highestOneBit(state) ^ v) - (v - acc);
                }
            }
            mod = k ^ (v ^ val);
            acc += (Integer.reverse(mod) ^ acc) + (val + mod);
            // Parsed as (rotateLeft(acc, 1) - mod) XOR v, compared with target.
            if ((Integer.rotateLeft(acc, 1) - mod ^ v) == target) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Passes n through Hasher.mixInt first, then mixes that result with the seed; the output
     * depends on whatever that call returns.
     */
    public int mixIntWithHasher(int n) {
        int hashed = new Hasher().mixInt(n);
        int v = state ^ hashed;
        int bits = Integer.bitCount(v) ^ 0x100CE930;
        int k = (269281584 >> (state & 0x1f)) - (269281584 + bits) * 695;
        int acc = bits ^ Integer.rotateLeft(v, k & 0x1f);
        // Two rounds, round = 2 then 1; acc is replaced only when v * k wraps to exactly the round
        // number, otherwise v is lowered by k * acc.
        for (int round = 2; round > 0; round--) {
            if (v * k == round) {
                acc = acc ^ acc ^ acc * hashed;
            } else {
                v -= k * acc;
            }
        }
        // The body runs once; the rotated v is compared as a signed int with 3.
        for (int round = 0; round < 1; round++) {
            if (Integer.rotateLeft(v, k & 0x1f) > 3) {
                acc -= (acc + v) * 969 ^ (state + k) * 659;
            } else {
                k -= Integer.rotateRight(acc, acc & 0x1f);
            }
        }
        // Parsed as ((state + acc) * 791) XOR v XOR rotateLeft(k, 4) XOR acc.
        return (state + acc) * 791 ^ v ^ Integer.rotateLeft(k, 4) ^ acc;
    }

    /**
     * Folds up to 32 longs into one packed long; each element is first reduced to 32 bits, and a
     * null or empty array returns the digest of the starting values.
     */
    public long digestLongs(long[] arr) {
        int v = state;
        int reversed = Integer.reverse(v);
        int mix = 269281172;
        int acc = reversed ^ 0x100CE794;
        int steps = arr == null ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < steps; i++) {
            long raw = arr[i];
            // XOR of the upper and lower 32-bit halves: raw = 0x0000000100000002 folds to 1 XOR 2
            // = 3.
            int folded = (int) (raw ^ raw >>> 32);
            int parity = mix - ((v | v) ^ v & 0x51 ^ ((mix | acc) ^ mix & 0x1f6)) ^ v + v;
            int check = acc - ((v | parity) ^ v & 0x11);
            // The branch is taken when rotating parity by check's low five bits gives check
            // itself; otherwise mix becomes parity - parity squared.
            if (Integer.rotateLeft(parity, check & 0x1f) == check) {
                mix = parity ^ (Integer.highestOneBit(check) ^ check);
            } else {
                mix = parity - parity * parity;
            }
            // The folded element enters the state only here, scaled by v.
            acc = check + folded * v;
            v -= ((mix | v) ^ mix & 0x3be) - ((acc | acc) ^ acc & 0x306);
        }
        // High half rotateLeft(mix, 8) XOR v XOR acc, low half mix as unsigned.
        return (long) (Integer.rotateLeft(mix, 8) ^ v ^ acc) << 32 ^ mix & 0xffffffffL;
    }

    /**
     * Same length rule as generateLongsPrimary, min(64, max(0, n)) values, with a different chain:
     * four rounds on v, then four branch rounds on mod and v.
     */
    public List<Long> generateLongsSecond(int n) {
        int v = state ^ n;
        int swapped = Integer.reverseBytes(v);
        int acc = 269281548;
        int mod = swapped ^ 0x100CE90C;
        List<Long> list = new ArrayList<>();
        int steps = Math.min(64, Math.max(0, n));
        for (int i = 0; i < steps; i++) {
            int base = acc - (acc ^ v);
            for (int k = 0; k < 4; k++) {
                // Each of the four rounds adds multiples of v and mod plus (mod - state) to v,
                // wrapping on overflow.
                v = v + ((v + v) * 527 + (mod + v) * 195) + (mod - state);
            }
            mod = Integer.highestOneBit(mod) ^ base;
            int t = base + (state + base ^ base - base);
            for (int j = 0; j < 4; j++) {
                // The rotated mod is compared with 31 as a signed int, so any negative rotation
                // takes the else branch.
                if (Integer.rotateRight(mod, t & 0x1f) >= 31) {
                    mod ^= (Integer.lowestOneBit(state) ^ v) - (v + mod) * 319;
                } else {
                    v ^= (state | t) ^ t & 0xaa;
                }
            }
            // In wrapping arithmetic t + (mod - t) equals mod, so the packed pair's low half is
            // mod as unsigned.
            acc = t + (mod - t);
            list.add((long) (Integer.rotateLeft(acc, 1) + mod ^ v) << 32 ^ acc & 0xffffffffL);
        }
        return list;
    }

    /**
     * Derives up to 32 mixed values and insertion-sorts them, largest first when desc is true and
     * smallest first otherwise; equal values keep their relative order.
     */
    public int[] insertionSortMix(int[] arr, boolean desc) {
        int v = state;
        int reversed = Integer.reverse(v);
        int mix = 269281735;
        int acc = reversed ^ 0x100CE9C7;
        int count;
        if (arr == null) {
            count = 0;
        } else {
            count = Math.min(arr.length, 32);
        }
        int[] result = new int[count];
        for (int i = 0; i < count; i++) {
            int val = arr[i];
            int base = v - Integer.rotateRight(acc, mix & 0x1f);
            // mix is lowered by itself twice plus (highestOneBit(mix) XOR mix), and the result
            // sets both the rotation of base and the next v.
            mix -= mix + mix + (Integer.highestOneBit(mix) ^ mix);
            acc = Integer.rotateLeft(base, mix & 0x1f) - val;
            int k = 2;
            while (--k > 0) {
                // empty spin loop
            }
            v = acc ^ mix;
            // Parsed as (rotateLeft(mix, 9) - acc) XOR v.
            result[i] = Integer.rotateLeft(mix, 9) - acc ^ v;
        }
        // insertion sort; true puts the largest values first
        for (int i = 1; i < count; i++) {
            // Elements before i are already sorted; key is lifted out so larger (or smaller, for
            // desc) neighbours can shift right into its slot.
            int key = result[i];
            int j;
            // The strict comparison stops at equal values, which keeps the sort stable. Example
            // ascending on [3, 1, 2]: key 1 shifts 3 right to give [1, 3, 2], then key 2 shifts 3
            // to give [1, 2, 3].
            for (j = i - 1; j >= 0 && (desc ? result[j] < key : result[j] > key); j--) {
                result[j + 1] = result[j];
            }
            result[j + 1] = key;
        }
        return result;
    }

    /**
     * Copies the map into a new LinkedHashMap in the source's iteration order, turning each key
     * into prefix + key + a hex tag and each value into String.valueOf(value). A null map gives an
     * empty result and a null prefix becomes the empty string; if two entries produce the same new
     * key, the later put replaces the earlier one.
     */
    public Map<String, String> prefixKeysPrimary(Map<String, String> map, String prefix) {
        int v = state;
        int reversed = Integer.reverse(v);
        int mix = 269281200;
        int acc = reversed ^ 0x100CE7B0;
        Map<String, String> result = new LinkedHashMap<>();
        if (map == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            // String.valueOf turns a null key into the text "null", which then takes part like any
            // other key.
            String key = String.valueOf(entry.getKey());
            int shift = acc & 0x1f;
            mix ^= (mix >>> shift) - (state ^ mix);
            // The three passes add the same rotation of v to mix, so mix grows by three times
            // rotateLeft(v, shift).
            for (int k = 0; k < 3; k++) {
                mix += Integer.rotateLeft(v, shift);
            }
            int t = acc ^ (Integer.bitCount(acc) ^ v);
            acc = t - (t << (mix & 0x1f));
            // toHexString prints the tag as unsigned, lower-case and without leading zeros, so it
            // has 1 to 8 characters: -1 gives "ffffffff" and 0 gives "0".
            result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(mix, 26) ^ v ^ acc), String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Mixes n with the seed through two fixed rounds and a signed comparison; there is no loop
     * over n.
     */
    public int mixIntSecond(int n) {
        int hi = Integer.bitCount(state ^ n) ^ 0x100CEAB1;
        int reversed = 0x100CEAB1 ^ Integer.reverseBytes(state);
        // Runs for k = 1 then 0; lowestOneBit gives 1 and then 0, so only the first round feeds a
        // non-zero bit into the XOR.
        for (int k = 1; k >= 0; k--) {
            reversed = (reversed + 1844341159) * 209 - (reversed + 1575059190 ^ Integer.lowestOneBit(k));
        }
        // lowestOneBit(n) isolates n's lowest set bit; it is 0 for n = 0 and Integer.MIN_VALUE for
        // n = Integer.MIN_VALUE.
        int low = (Integer.lowestOneBit(n) ^ reversed) - 1127373646;
        int v = (reversed << (low & 0x1f)) - (low + hi) * 223;
        // The product wraps before the signed comparison with hi, so either branch can run for
        // large values.
        if ((hi + reversed) * 773 >= hi) {
            v += Integer.reverse(v) ^ v;
            reversed = Integer.rotateLeft(hi, v & 0x1f) ^ state + v;
        } else {
            hi += (v + n) * 763 + (hi ^ n);
        }
        // Parsed as (rotateLeft(((n + v) * 649) XOR v, 20) - hi) XOR reversed.
        return Integer.rotateLeft((n + v) * 649 ^ v, 20) - hi ^ reversed;
    }

    /**
     * Splits the reversed first 64 characters into pieces like splitOnParity, but closes a piece
     * only when bits 0 and 2 of the derived value are both zero.
     */
    public List<String> splitStringSecond(String s) {
        int v = state;
        int bits = Integer.bitCount(v);
        int mix = 269281177;
        int acc = bits ^ 0x100CE799;
        if (s == null) {
            s = "";
        }
        int steps = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder part = new StringBuilder();
        for (int i = 0; i < steps; i++) {
            char c = s.charAt(steps - 1 - i);
            int shift = mix & 0x1f;
            v -= Integer.rotateRight(mix, shift);
            mix = mix - ((mix >> shift) - (v + c)) - (acc + c);
            int k = 3;
            // The do-while runs three times, for k = 3, 2 and 1.
            do {
                if ((acc + acc) * 353 < v) {
                    mix += (Integer.highestOneBit(mix) ^ v) + acc * c;
                } else {
                    mix -= v - v - (v + acc);
                }
            } while (--k > 0);
            // The case comes from mix rotated by the character's low five bits: 0 lowers mix by
            // acc - c, 1 folds in mix * c, 2 uses acc * v, and 3 fails branch != 3 and takes the
            // last else.
            int branch = Integer.rotateLeft(mix, c & 0x1f) & 3;
            if (branch != 0) {
                if (branch == 1) {
                    mix ^= mix * c;
                } else if (branch == 2) {
                    int prod = acc * v;
                    acc += prod - prod;
                } else if (branch != 3) {
                    v += acc >>> (acc & 0x1f) ^ v - acc;
                } else {
                    mix -= v * acc;
                }
            } else {
                mix -= acc - c;
            }
            acc ^= mix + v + ((acc | v) ^ acc & 0x27e);
            part = part.append(c);
            // & 5 tests bits 0 and 2 together; for example 0b010 closes a piece and 0b001 does
            // not.
            if (((Integer.rotateLeft(mix, 24) - acc ^ v) & 5) == 0) {
                parts.add(part.toString());
                part = new StringBuilder();
            }
        }
        if (part.length() > 0) {
            parts.add(part.toString());
        }
        return parts;
    }

    /**
     * Combines two ints with the seed in one pass with no loop; a appears on its own twice after
     * the opening XOR, b only in it.
     */
    public int combineIntsSecond(int a, int b) {
        int v = b ^ a ^ state;
        int reversed = Integer.reverse(v) ^ 0x100CE7CE;
        int mod = v - (Integer.reverseBytes(a) ^ v);
        int k = 0x100CE7CE ^ (269281230 + reversed) * 793 + (a + mod) * 595;
        // Signed comparison of the wrapped sum k + mod against reversed decides whether k and mod
        // are refolded.
        if (k + mod <= reversed) {
            k ^= (reversed | mod) ^ mod & 0x47 ^ state + k;
            mod ^= Integer.highestOneBit(k) ^ k;
        } else {
            Integer.rotateRight(mod, reversed & 0x1f);
        }
        int t = k - state + (mod + k) * 157;
        // rotateLeft by 31 is a one-bit right rotation; the whole is (rotateLeft(k, 31) - t) XOR
        // mod.
        return Integer.rotateLeft(k, 31) - t ^ mod;
    }

    /**
     * Counts up to 32 tokens under keys made of the trimmed token plus a tag from "0" to "1f".
     * Keys keep the order of first occurrence, and a null token counts under the tag alone. The
     * tag uses the untrimmed token's hashCode, so " a" and "a" share text but may get different
     * tags.
     */
    public Map<String, Integer> countHashedStringsPrimary(String[] toks) {
        int v = state;
        int reversed = Integer.reverse(v);
        int mix = 269281600;
        int acc = reversed ^ 0x100CE940;
        int steps = toks == null ? 0 : Math.min(toks.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < steps; i++) {
            String token = toks[i];
            int hash;
            if (token == null) {
                hash = 0;
            } else {
                hash = token.hashCode();
            }
            acc -= v ^ hash;
            int diff = acc - hash;
            v = diff + ((acc | mix) ^ acc & 0x167 ^ ((diff | hash) ^ diff & 0x253));
            mix += (state ^ v) + (Integer.highestOneBit(v) ^ acc);
            // Two rounds, k = 2 then 1, each rebuilding mix from t plus rotations of t and v.
            for (int k = 2; k > 0; k--) {
                int t = mix + (((acc | hash) ^ acc & 0x1e6) - (mix ^ v));
                mix = t + (Integer.rotateRight(t, k & 0x1f) + Integer.rotateRight(v, acc & 0x1f));
            }
            // & 0x1f limits the tag to 0 to 31, so toHexString gives one or two hex digits.
            String key = (token == null ? "" : token.trim()) + Integer.toHexString((Integer.rotateLeft(mix, 29) - acc ^ v) & 0x1f);
            Integer cur = map.get(key);
            // Missing keys start at 0, so the first occurrence stores 1.
            map.put(key, (cur == null ? 0 : cur) + 1);
        }
        return map;
    }

    /**
     * Same gcd-then-XOR shape as gcdDigestPrimary, with offsets taken from the low bytes of lo and
     * hi.
     */
    public long gcdDigestSecond(int a, int b) {
        int v = a ^ b ^ state;
        int swapped = Integer.reverseBytes(v) ^ 0x100CE994;
        int cur = state;
        int acc;
        if (swapped - cur == a) {
            acc = 269281684 - (0x100CE994 ^ cur);
            int sum = swapped + a;
            v += sum ^ sum * 517;
        } else {
            acc = 0x100CE994 ^ ((269281684 + swapped) * 233 ^ (0x100CE994 | v));
        }
        int lo = v - (cur + swapped);
        // Shift binds tighter than XOR: swapped XOR (lo << (lo & 0x1f)).
        int mixed = swapped ^ lo << (lo & 0x1f);
        int hi = acc ^ (lo + lo) * 57;
        // The long widening and the +1 keep both operands at least 1, so the loop always yields a
        // gcd of at least 1.
        long x = Math.abs((long) a) + (lo & 0xff) + 1L;
        long y = Math.abs((long) b) + (hi & 0xff) + 1L;
        // Euclid's algorithm; x ends as the gcd
        while (y != 0L) {
            long r = x % y;
            x = y;
            y = r;
        }
        // Addition is evaluated first: x XOR (lo XOR (rotateLeft(hi, 31) + mixed)), with the int
        // sign-extended to long.
        return x ^ (lo ^ Integer.rotateLeft(hi, 31) + mixed);
    }

    /**
     * Same contract as prefixKeysPrimary: source order kept, null map empty, null prefix empty,
     * later collisions overwrite. Here the key's hashCode also feeds the tag and carries into the
     * next entry through mix.
     */
    public Map<String, String> prefixKeysSecond(Map<String, String> map, String prefix) {
        int v = state;
        int swapped = Integer.reverseBytes(v);
        int mix = 269281826;
        int acc = swapped ^ 0x100CEA22;
        Map<String, String> result = new LinkedHashMap<>();
        if (map == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int hash = key.hashCode();
            v ^= acc + v + ((v | mix) ^ v & 0x3a3);
            int base = mix >> (mix & 0x1f) ^ mix - state;
            // Two rounds, k = 2 then 1, alternating updates to acc and v.
            for (int k = 2; k > 0; k--) {
                acc -= ((state | acc) ^ acc & 0x36b) - (base + v) * 853;
                v += (v + k) * 23 ^ (acc + k) * 617;
            }
            // Three rounds, k = 2, 1 and 0; acc is lowered by a rotation of v unless acc XOR base
            // already equals v.
            for (int k = 2; k >= 0; k--) {
                if ((acc ^ base) == v) {
                    v ^= (base ^ base) - (v ^ v);
                } else {
                    acc += (base ^ k) - Integer.rotateLeft(v, acc & 0x1f);
                }
            }
            // mix for the next entry is built from this key's hash, so tags depend on the order of
            // the entries.
            mix = base + hash;
            result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(mix, 6) + acc ^ v), String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Same gcd-then-XOR shape as the other gcd digests, with offsets from hi and lo, which are
     * built mostly from acc's low five bits and the shift amounts taken from a and state.
     */
    public long gcdDigestThird(int a, int b) {
        int v = a ^ b ^ state;
        int bits = Integer.bitCount(v) ^ 0x100CE8A0;
        int check = Integer.bitCount(v) ^ v;
        int acc;
        if (check <= a) {
            // Shift binds tighter than XOR: bits XOR (v >>> (a & 0x1f)), and a rotation by 0
            // returns bits unchanged.
            acc = bits + (Integer.rotateRight(bits, 0) ^ v >>> (a & 0x1f));
            v ^= -1570610176 - (Integer.reverse(v) ^ v);
        } else {
            acc = bits - ((v | bits) ^ v & 0x17d);
        }
        for (int i = 0; i < 4; i++) {
            int cur = state;
            // The test depends only on state, not on i, so all four passes take the same branch.
            if ((0x100CE8A0 ^ cur) == 269281440) {
                v = (v + v) * 439 ^ cur + 269281440;
            } else {
                v ^= Integer.rotateRight(v, v & 0x1f);
            }
        }
        // lo depends only on acc's low five bits: the constant minus its own right rotation by
        // that amount.
        int lo = 269281440 - Integer.rotateRight(269281440, acc & 0x1f);
        int twice = lo + lo;
        int hi = twice + ((twice >> (a & 0x1f)) + (lo << (state & 0x1f)));
        long x = Math.abs((long) a) + (hi & 0xff) + 1L;
        long y = Math.abs((long) b) + (lo & 0xff) + 1L;
        // Euclid's algorithm; x ends as the gcd
        while (y != 0L) {
            long r = x % y;
            x = y;
            y = r;
        }
        // The int is sign-extended to long before the XOR with the gcd.
        return x ^ (hi ^ Integer.rotateLeft(lo, 23) ^ acc);
    }

    /**
     * Groups up to 32 values into buckets 0 to 11, reading them from the last capped element back
     * to the first. The LinkedHashMap keeps buckets in the order of first use during that backward
     * walk, and each entry stored is the value XOR acc.
     */
    public Map<Integer, List<Integer>> bucketByMod12(int[] arr) {
        int v = state;
        int bits = Integer.bitCount(v);
        int mix = 269281903;
        int acc = bits ^ 0x100CEA6F;
        int steps;
        if (arr == null) {
            steps = 0;
        } else {
            steps = Math.min(arr.length, 32);
        }
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        for (int i = 0; i < steps; i++) {
            int val = arr[steps - 1 - i];
            // mix takes in the byte-reversed value XOR v and the difference v - val, so both the
            // value's bytes and its size affect the chain.
            mix = mix + (Integer.reverseBytes(val) ^ v) + (v - val);
            acc = (acc ^ acc - val - Integer.rotateRight(acc, v & 0x1f)) + (mix - val);
            v += acc + mix;
            int branch = ((v | v) ^ v & 0x375) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        acc ^= (v + acc) * 635 + Integer.rotateRight(mix, v & 0x1f);
                    } else {
                        mix = ((state | mix) ^ mix & 0x1bd) - (mix ^ mix);
                    }
                } else {
                    acc -= v + acc + v * v;
                }
            } else {
                v ^= (mix << (acc & 0x1f)) + ((v | val) ^ v & 0x189);
            }
            // The else branch runs only when rotating mix by the seed's low five bits gives
            // exactly the value.
            if (Integer.rotateLeft(mix, state & 0x1f) != val) {
                int t = mix ^ ((state | v) ^ v & 0x30d);
                mix = t - t * t;
            } else {
                acc -= mix ^ val;
            }
            // The masked sum modulo 12 always lands in 0 to 11.
            int bucket = ((Integer.rotateLeft(mix, 19) + acc ^ v) & 0x7fffffff) % 12;
            List<Integer> bucketList = map.get(bucket);
            if (bucketList == null) {
                bucketList = new ArrayList<>();
                map.put(bucket, bucketList);
            }
            bucketList.add(val ^ acc);
        }
        return map;
    }

    /**
     * A third key-tagging copy with the same contract as prefixKeysPrimary; the key hash shapes
     * base and the rotation of acc.
     */
    public Map<String, String> prefixKeysThird(Map<String, String> map, String prefix) {
        int v = state;
        int swapped = Integer.reverseBytes(v);
        int mix = 269281467;
        int acc = swapped ^ 0x100CE8BB;
        Map<String, String> result = new LinkedHashMap<>();
        if (map == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int hash = key.hashCode();
            v ^= v ^ v;
            // Signed comparison of acc XOR (acc & 0x375) against mix; the first branch moves mix
            // by v, the second moves v by acc terms.
            if (((acc | acc) ^ acc & 0x375) >= mix) {
                mix += v;
            } else {
                v += acc + acc - Integer.rotateLeft(acc, 1);
            }
            int base = mix ^ (mix - hash ^ v * acc);
            // Three rounds; each either rebuilds v from acc and the hash or XORs v with a rotation
            // of acc.
            for (int k = 0; k < 3; k++) {
                if (((base | base) ^ base & 0x28a) > acc) {
                    v = acc + acc - (acc >>> (hash & 0x1f));
                } else {
                    v ^= Integer.rotateLeft(acc, v & 0x1f);
                }
            }
            mix = base + ((acc >> (base & 0x1f)) + (v ^ v));
            // The tag is the unsigned hex of (rotateLeft(mix, 30) + acc) XOR v, 1 to 8 characters.
            result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(mix, 30) + acc ^ v), String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Mixes one int with the seed through one conditional setup and two branch rounds; there is no
     * loop over n.
     */
    public int scrambleInt(int n) {
        int v = state ^ n;
        int bits = Integer.bitCount(v) ^ 0x100CE878;
        if (bits + 269281400 == 269281400) {
            bits = bits - (((bits | bits) ^ bits & 0x17) + (269281400 - v)) + ((v | 0x100CE878) ^ v & 0x64);
        } else {
            // A right rotation by 24 equals a left rotation by 8.
            v = Integer.rotateRight(v, 24) + (bits - bits);
        }
        // The arithmetic shift of bits uses the seed's low five bits.
        int acc = 269281400 - ((v ^ 0x100CE878) + (bits >> (state & 0x1f))) - v;
        int mixed = v ^ (acc ^ bits) - (v - n);
        for (int i = 0; i < 2; i++) {
            // mixed + mixed wraps, and equality with bits decides whether bits or acc changes in
            // each of the two rounds.
            if (mixed + mixed != bits) {
                bits ^= state ^ mixed;
            } else {
                acc -= Integer.rotateRight(bits, i & 0x1f) ^ (Integer.bitCount(mixed) ^ bits);
            }
        }
        // Parsed as mixed XOR (rotateLeft(acc, 5) + bits).
        return mixed ^ Integer.rotateLeft(acc, 5) + bits;
    }

    /**
     * Like accumulateLongsPrimary but folds with XOR, so res[i] is the XOR of the packed values
     * for elements 0 through i, and an element's contribution can be cancelled by a later equal
     * packed value.
     */
    public long[] accumulateLongsSecond(int[] arr) {
        int v = state;
        int reversed = Integer.reverse(v);
        int mix = 269281158;
        int acc = reversed ^ 0x100CE786;
        int steps;
        if (arr == null) {
            steps = 0;
        } else {
            steps = Math.min(arr.length, 32);
        }
        long[] res = new long[steps];
        long total = 0L;
        for (int i = 0; i < steps; i++) {
            int val = arr[i];
            int rot = Integer.rotateRight(v, mix & 0x1f);
            // Both the element and the rotated v enter base, and the seed is subtracted through
            // acc - state.
            int base = (v ^ val) - (rot + (acc - state));
            int scaled = (mix + base) * 741;
            int work = base ^ Integer.rotateLeft(scaled, state & 0x1f);
            for (int k = 0; k < 4; k++) {
                // Four rounds fold the byte-reversed work into acc.
                acc ^= (Integer.reverseBytes(work) ^ acc) - ((state | work) ^ work & 0x218);
            }
            // In wrapping arithmetic work + (scaled - work) equals scaled.
            v = work + (scaled - work);
            mix = scaled - (Integer.reverse(state) ^ v ^ v + v);
            total ^= (long) (Integer.rotateLeft(mix, 4) + acc ^ v) << 32 ^ mix & 0xffffffffL;
            res[i] = total;
        }
        return res;
    }

    /**
     * Returns the same kind of pieces as splitOnParity as an array: the first 64 characters walked
     * backwards, with a piece closed whenever bit 1 of the derived value is zero.
     */
    public String[] splitStringArray(String s) {
        int v = state;
        int reversed = Integer.reverse(v);
        int mix = 269281710;
        int acc = reversed ^ 0x100CE9AE;
        if (s == null) {
            s = "";
        }
        int steps = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < steps; i++) {
            char c = s.charAt(steps - 1 - i);
            v = Integer.bitCount(v) ^ acc ^ v + mix;
            for (int k = 1; k >= 0; k--) {
                // The conditional binds loosest: for k = 0 a false test gives acc * 0 = 0, and acc
                // ^= 0 leaves acc unchanged.
                acc ^= mix - k > v ? acc - v ^ (Integer.reverseBytes(acc) ^ mix) : acc * k;
            }
            acc -= ((mix | acc) ^ mix & 0x155) - (acc ^ acc);
            mix ^= (acc << (mix & 0x1f)) - (v - state);
            cur = cur.append(c);
            // & 2 tests bit 1 alone; for example 0b01 closes a piece and 0b10 does not.
            if (((Integer.rotateLeft(mix, 26) - acc ^ v) & 2) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            parts.add(cur.toString());
        }
        // The sized array is filled in list order, so the array matches the pieces in order.
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Produces one mixed byte per input byte for at most 32 bytes, keyed by n and the seed; mod
     * carries across bytes, while each diff is rebuilt from v and the current byte.
     */
    public byte[] mixBytesSecond(byte[] arr, int n) {
        int v = n ^ state;
        int mod = 0x100CE877 ^ Integer.reverseBytes(v);
        int count;
        if (arr == null) {
            count = 0;
        } else {
            count = Math.min(arr.length, 32);
        }
        byte[] result = new byte[count];
        for (int i = 0; i < count; i++) {
            byte val = arr[i];
            // The byte is sign-extended, so 0x80 enters as -128.
            int diff = v - val;
            int branch = (diff + diff) * 837 & 3;
            if (branch != 0) {
                if (branch == 1) {
                    diff = v ^ v ^ diff >> (diff & 0x1f);
                } else if (branch != 2) {
                    mod ^= Integer.rotateLeft(mod, state & 0x1f) ^ ((state | diff) ^ diff & 0x232);
                } else {
                    mod -= Integer.rotateLeft(v, val & 0x1f) ^ (v ^ v);
                }
            } else {
                mod -= state + mod;
            }
            // t subtracts state XOR v from mod; the next line stores t back into mod, since t XOR
            // t is zero.
            int t = mod - (state ^ v);
            mod = t + (t ^ t);
            // Parsed as (rotateLeft(diff, 1) - mod) XOR v, then cut to the low eight bits.
            result[i] = (byte) (Integer.rotateLeft(diff, 1) - mod ^ v);
        }
        return result;
    }

    /**
     * Counts up to 32 tokens as countHashedStringsPrimary does, under trimmed-token-plus-tag keys
     * in first-seen order, with a different mixing chain.
     */
    public Map<String, Integer> countHashedStringsSecond(String[] toks) {
        int v = state;
        int reversed = Integer.reverse(v);
        int mix = 269281593;
        int acc = reversed ^ 0x100CE939;
        int steps = toks == null ? 0 : Math.min(toks.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < steps; i++) {
            String token = toks[i];
            int hash = token == null ? 0 : token.hashCode();
            int base = mix - (v ^ v);
            int[] parts = new int[4];
            // The arithmetic shift of v by its own low five bits, plus acc and state, seeds t for
            // this token.
            int t = (v >> (v & 0x1f)) + (acc + state);
            v = Integer.rotateLeft(t, state & 0x1f);
            parts[0] = Integer.reverseBytes(v) ^ t;
            parts[1] = Integer.rotateRight(v, v & 0x1f);
            parts[2] = Integer.rotateLeft(t, hash & 0x1f);
            parts[3] = state + t;
            // Four rounds fold each slot of parts into t, in order.
            for (int k = 0; k < 4; k++) {
                t ^= (v ^ base) - (base - parts[k]);
            }
            mix = base ^ (t & 0x18f ^ (t | v) ^ (base + v) * 17);
            acc = mix * v;
            // The tag is (rotateLeft(mix, 14) - acc) XOR v masked to 0 to 31, one or two hex
            // digits.
            String key = (token == null ? "" : token.trim()) + Integer.toHexString((Integer.rotateLeft(mix, 14) - acc ^ v) & 0x1f);
            Integer bucket = map.get(key);
            map.put(key, (bucket == null ? 0 : bucket) + 1);
        }
        return map;
    }

    /**
     * Folds up to 32 longs into one packed long, reading from the last capped element back to the
     * first; each element is folded by XOR of its halves.
     */
    public long digestLongsThird(long[] arr) {
        int v = state;
        int bits = Integer.bitCount(v);
        int mix = 269281094;
        int acc = bits ^ 0x100CE746;
        int steps;
        if (arr == null) {
            steps = 0;
        } else {
            steps = Math.min(arr.length, 32);
        }
        for (int i = 0; i < steps; i++) {
            long raw = arr[steps - 1 - i];
            int[] parts = new int[2];
            // Parsed as acc += (acc + acc) XOR (mix | v) XOR (mix & 0x30f) XOR folded.
            acc += acc + acc ^ ((mix | v) ^ mix & 0x30f) ^ (int) (raw ^ raw >>> 32);
            mix = mix ^ acc ^ (acc ^ v);
            v -= (acc >>> (mix & 0x1f)) - (mix ^ acc);
            parts[0] = acc + acc;
            parts[1] = (acc | acc) ^ acc & 0x1ec;
            for (int k = 0; k < 2; k++) {
                mix = Integer.reverse(parts[k]) ^ v;
            }
        }
        // High half rotateLeft(mix, 7) XOR v XOR acc, low half mix as unsigned.
        return (long) (Integer.rotateLeft(mix, 7) ^ v ^ acc) << 32 ^ mix & 0xffffffffL;
    }

    /**
     * Folds up to 16 by 16 cells into a long, with null rows skipped and ragged rows allowed.
     */
    public long digest2DThird(int[][] arr) {
        int v = state;
        int mix = Integer.reverse(v) ^ 0x100CE9AB;
        int rowCount = arr == null ? 0 : Math.min(arr.length, 16);
        for (int i = 0; i < rowCount; i++) {
            int[] row = arr[i];
            if (row != null) {
                int colCount = Math.min(row.length, 16);
                for (int j = 0; j < colCount; j++) {
                    int cell = arr[i][j];
                    int twice = mix + mix;
                    // Addition binds tighter than XOR: v XOR (538563414 + twice).
                    int base = v ^ 538563414 + twice;
                    mix -= twice - (Integer.bitCount(state) ^ base);
                    int t = base ^ (Integer.reverse(state) ^ mix) - Integer.rotateLeft(base, state & 0x1f);
                    int acc = t ^ ((t + cell) * 477 ^ 0x100CE928);
                    for (int k = 0; k < 2; k++) {
                        // Two rounds, each adding a scaled (state + acc) and acc squared, wrapping
                        // on overflow.
                        acc += (state + acc) * 359 + acc * acc;
                    }
                    v = acc + cell * acc;
                }
            }
        }
        // The low 32 bits come from a fixed constant, so only the high half, built from mix and v,
        // varies with the grid and the seed.
        return (long) (Integer.rotateLeft(269281707, 24) + mix ^ v) << 32 ^ 269281707 & 0xffffffffL;
    }

    /**
     * Fourth gcd digest: the gcd of |a| and |b| raised by offsets from lo and hi, XORed with lo
     * and a rotated hi plus acc.
     */
    public long gcdDigestFourth(int a, int b) {
        int v = a ^ b ^ state;
        int reversed = Integer.reverse(v) ^ 0x100CEA08;
        int cur = state;
        int base = reversed * cur ^ (Integer.highestOneBit(cur) ^ v);
        int shift = a & 0x1f;
        int lo = v >>> shift;
        int acc = base ^ base * 269281800;
        int hi = 269281800 - (((0x100CEA08 | acc) ^ 8) - (state ^ lo));
        for (int k = 0; k < 4; k++) {
            // Any acc of 0 satisfies this, since (0 + 0) * 797 = 0, and then lo is XORed with 0
            // and left unchanged.
            if ((acc + acc) * 797 == acc) {
                lo ^= acc << shift;
            } else {
                acc += lo * acc;
            }
        }
        // The wrapped product is compared as a signed int with 31, choosing between shifting hi
        // and reshaping lo.
        if ((lo + acc) * 185 >= 31) {
            hi ^= hi >>> shift;
        } else {
            lo -= (Integer.reverse(hi) ^ acc) - lo;
        }
        long x = Math.abs((long) a) + (lo & 0xff) + 1L;
        long y = Math.abs((long) b) + (hi & 0xff) + 1L;
        // Euclid's algorithm; x ends as the gcd
        while (y != 0L) {
            long r = x % y;
            x = y;
            y = r;
        }
        // Parsed as x XOR (lo XOR (rotateLeft(hi, 8) + acc)), with the int sign-extended to long.
        return x ^ (lo ^ Integer.rotateLeft(hi, 8) + acc);
    }

    /**
     * Mixes one int with the seed through a single signed comparison and no loops.
     */
    public int scrambleIntAlt(int n) {
        int v = state ^ n;
        int reversed = Integer.reverse(v);
        int seed = reversed ^ 0x100CE9C3;
        int diff = 269281731 - reversed;
        int base;
        // Shift binds tighter than comparison: (v >> (diff & 0x1f)) < seed, as signed ints.
        if (v >> (diff & 0x1f) < seed) {
            base = Integer.reverseBytes(seed) ^ seed;
            v ^= seed;
        } else {
            base = diff - (diff >>> (v & 0x1f) ^ v * diff);
        }
        // base ^ base is zero, so t reduces to seed - n.
        int t = base ^ base ^ seed - n;
        int acc = t + ((state | seed) ^ seed & 0x16a ^ Integer.rotateRight(seed, t & 0x1f));
        int mixed = (v ^ Integer.rotateLeft(acc, acc & 0x1f) - Integer.rotateLeft(acc, v & 0x1f)) + ((n | acc) ^ acc & 0x394);
        // Rotating acc left by 31 is a one-bit right rotation.
        return Integer.rotateLeft(acc, 31) ^ mixed ^ seed;
    }

    /**
     * Groups up to 32 values into buckets 0 to 7, read from the last capped element back to the
     * first; the TreeMap lists buckets in ascending key order, and each entry stored is the value
     * XOR acc.
     */
    public Map<Integer, List<Integer>> bucketSortedMod8(int[] arr) {
        int v = state;
        int swapped = Integer.reverseBytes(v);
        int mix = 269280995;
        int acc = swapped ^ 0x100CE6E3;
        int steps;
        if (arr == null) {
            steps = 0;
        } else {
            steps = Math.min(arr.length, 32);
        }
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int i = 0; i < steps; i++) {
            int val = arr[steps - 1 - i];
            int shift = mix & 0x1f;
            int lo = acc - Integer.rotateRight(v, shift);
            int hi = v + (mix >> shift);
            mix = lo + val - (hi - hi);
            acc = lo - (lo + lo);
            Integer.rotateLeft(hi, val & 0x1f);
            int k = 2;
            // The body runs twice; after it, mix equals state XOR acc and v is derived from the
            // mix of the first pass.
            do {
                v = (mix + mix) * 761;
                mix = state ^ acc;
            } while (--k > 0);
            // The masked value modulo 8 always gives a bucket from 0 to 7.
            int bucket = ((Integer.rotateLeft(mix, 30) + acc ^ v) & 0x7fffffff) % 8;
            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(bucket, list);
            }
            list.add(val ^ acc);
        }
        return buckets;
    }

    /**
     * Scales up to 32 doubles by a positive factor: a multiplier from 1 to 128 divided by |mix| +
     * 1. Signs are kept, zero stays zero, NaN stays NaN, and infinities stay infinite.
     */
    public double[] scaleDoubles(double[] arr) {
        int v = state;
        int mix = 0x100CEA9B ^ Integer.reverseBytes(v);
        int count;
        if (arr == null) {
            count = 0;
        } else {
            count = Math.min(arr.length, 32);
        }
        double[] result = new double[count];
        for (int i = 0; i < count; i++) {
            // The cast keeps the low 32 bits of the IEEE 754 bit pattern; for 1.0
            // (0x3FF0000000000000) those bits are 0.
            int bits = (int) Double.doubleToLongBits(arr[i]);
            int twice = mix + mix;
            // Four rounds, k = 4 down to 1, comparing the wrapped mix * k with 13 as a signed int.
            for (int k = 4; k > 0; k--) {
                if (mix * k < 13) {
                    v += Integer.rotateRight(mix, state & 0x1f) ^ (v + mix) * 965;
                } else {
                    mix = (Integer.bitCount(mix) ^ mix) + (mix + v);
                }
            }
            int rot = Integer.rotateLeft(mix, bits & 0x1f);
            int base = twice - (rot ^ (v ^ state));
            mix = (state + base) * 993 - (mix + v) * 679;
            // The loop runs once, for k = 0, so the test is whether the rotated base is
            // non-negative.
            for (int k = 0; k >= 0; k--) {
                if (Integer.rotateLeft(base, v & 0x1f) >= k) {
                    v = v * mix + (mix ^ base);
                } else {
                    v = base >>> (state & 0x1f);
                }
            }
            // Converting mix to double before Math.abs keeps Integer.MIN_VALUE at 2147483648.0, so
            // the divisor is always at least 1.
            result[i] = arr[i] * (((Integer.rotateLeft(base, 2) + mix ^ v) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return result;
    }

    /**
     * A third token counter with the same key and count rules as countHashedStringsPrimary and a
     * different chain: the hash feeds base, v and acc.
     */
    public Map<String, Integer> countHashedStringsThird(String[] toks) {
        int v = state;
        int reversed = Integer.reverse(v);
        int mix = 269281271;
        int acc = reversed ^ 0x100CE7F7;
        int steps = toks == null ? 0 : Math.min(toks.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < steps; i++) {
            String token = toks[i];
            int hash;
            if (token == null) {
                hash = 0;
            } else {
                hash = token.hashCode();
            }
            // The hash enters only through (mix | hash); the rest reads as mix XOR ((mix | hash)
            // XOR (mix & 0x210) XOR (state XOR mix)).
            int base = mix ^ ((mix | hash) ^ mix & 0x210 ^ (state ^ mix));
            for (int k = 0; k < 2; k++) {
                int t = base - (acc * base ^ acc - base);
                base = t ^ (t ^ t);
            }
            v ^= acc - hash;
            int low = acc - (Integer.lowestOneBit(base) ^ acc);
            // low plus (bitCount(hash) XOR low), where bitCount(hash) is 0 to 32.
            acc = low + (Integer.bitCount(hash) ^ low);
            mix = base ^ (Integer.reverse(base) ^ acc) - (v >>> (v & 0x1f));
            // The tag is (rotateLeft(mix, 15) + acc) XOR v masked to 0 to 31.
            String key = (token == null ? "" : token.trim()) + Integer.toHexString((Integer.rotateLeft(mix, 15) + acc ^ v) & 0x1f);
            Integer cur = map.get(key);
            map.put(key, (cur == null ? 0 : cur) + 1);
        }
        return map;
    }

    /**
     * Splits the first 64 characters, walked backwards, into pieces returned as an array; a piece
     * closes whenever the two low bits of the derived value are zero.
     */
    public String[] splitStringArraySecond(String s) {
        int v = state;
        int mix = Integer.reverseBytes(v) ^ 0x100CE940;
        if (s == null) {
            s = "";
        }
        int steps = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < steps; i++) {
            int[] keys = new int[2];
            char c = s.charAt(steps - 1 - i);
            // The character is ORed into a constant and XORed with 0x140, so keys[0] changes with
            // the character code.
            keys[0] = (0x100CE940 | c) ^ 0x140;
            keys[1] = Integer.rotateRight(v, state & 0x1f);
            for (int j = 0; j < 2; j++) {
                mix ^= (Integer.reverse(keys[j]) ^ mix) - (keys[j] ^ v);
            }
            // Adding (-269281600 - v) to v leaves v at -269281600 whatever it held before.
            v += -269281600 - v;
            mix = mix ^ Integer.rotateRight(v, c & 0x1f) - (269281600 + c) * 265 ^ v >> (state & 0x1f);
            cur = cur.append(c);
            // & 3 tests the two low bits together; for example 0b100 closes a piece and 0b010 does
            // not.
            if (((Integer.rotateLeft(269281600, 17) ^ v ^ mix) & 3) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            parts.add(cur.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }
}
