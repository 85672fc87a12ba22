/*
 * Turns strings, int, long, byte and double arrays, and int matrices into seed-driven hashes,
 * scrambled or scaled copies, weighted bucket counts, sorted mixed values, grouped maps and split
 * pieces. Most methods start from the public seed field and their own constants, keep int
 * registers such as state, acc and mix, and update those registers once per input element. Each
 * output is then read off the registers, so later outputs depend on earlier elements as well as
 * their own. Inputs are capped at 32 array elements, 64 characters, or 16 rows of 16 columns, and
 * null arrays or strings behave like empty ones. The methods share no state besides seed, so they
 * can be called in any order; only mixWithHelper calls into another class of the program, Hasher4.
 */
package app.hash11;

import app.hash19.Hasher4;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic integer mixers over strings, arrays and matrices.
 */
public final class HashMixer2 {

    /**
     * Methods read this field while they run, so each result depends on its value at call time; it
     * is public and mutable, so reassigning it changes every later result. With the default
     * 932425, seed & 0x1f is 9, which is the rotation or shift distance many methods take from it.
     */
    public int seed = 932425;
    public final long salt = 228552808L;

    /**
     * Distributes up to 64 characters of a string into 4 weighted buckets.
     */
    public int[] bucketCounts4(String s) {
        // Every call restarts from seed, so equal strings under an equal seed give equal bucket
        // arrays; state, acc and mix carry the mix from one character to the next.
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 228553762;
        int mix = reverse ^ 0xd9f7422;
        // A null string is treated like an empty one, which leaves all four buckets at zero.
        if (s == null) {
            s = "";
        }
        // Only the first 64 characters are mixed, so a longer string gives the same result as its
        // 64-character prefix.
        int min = Math.min(s.length(), 64);
        int[] buckets = new int[4];
        for (int index = 0; index < min; index++) {
            char ch = s.charAt(index);
            mix ^= seed + acc ^ state + acc;
            state = state - (acc ^ mix) ^ ((ch | acc) ^ acc & 0xf2);
            int rounds = 3;
            // Runs exactly three times: rounds goes 3, 2, 1 while next is 2, 1, 0, and the loop
            // exits once rounds reaches 0 before any further update.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if ((mix ^ state) < next) {
                    acc ^= seed * state;
                } else {
                    mix += state ^ next;
                }
                rounds = next;
            }
            // Masking with 0x7fffffff clears the sign bit so % 4 yields 0 to 3; a combined value
            // of -7 becomes 2147483641, which lands in bucket 1. Each character adds a weight of
            // (mix & 3) + 1, between 1 and 4, so for n characters the buckets sum to between n and
            // 4n.
            buckets[((Integer.rotateLeft(acc, 27) ^ state ^ mix) & 0x7fffffff) % 4] += (mix & 3) + 1;
        }
        return buckets;
    }

    /**
     * Mixes up to 32 ints and returns the results insertion-sorted.
     */
    public int[] sortIntsInsertion(int[] values, boolean descending) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 228553538;
        int mix = reverse ^ 0xd9f7342;
        // A null array gives an empty result; only the first 32 values are mixed and returned, and
        // later values are ignored.
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] result = new int[count];
        for (int index = 0; index < count; index++) {
            int value = values[index];
            // acc carries across elements, so each mixed value depends on every earlier input as
            // well as its own; reordering the input changes the set of mixed values, not only
            // their order.
            acc += (state + acc + value) * 845;
            int rounds = 4;
            // The do-while body runs four times, folding state's square and bit count into mix on
            // each pass.
            do {
                state ^= state * state;
                mix += Integer.bitCount(state) ^ acc ^ mix - acc;
            } while (--rounds > 0);
            state = state - (acc - mix - (Integer.lowestOneBit(acc) ^ acc)) - (Integer.reverseBytes(acc) ^ mix) ^ seed;
            result[index] = Integer.rotateLeft(acc, 30) ^ state ^ mix;
        }
        // Insertion sort over the mixed values, not the inputs: each key shifts larger (or, when
        // descending, smaller) predecessors one slot right. Tracing mixed values 3, 1, 2
        // ascending: key 1 moves 3 right giving 1, 3, 2, then key 2 moves 3 right giving 1, 2, 3.
        for (int i = 1; i < count; i++) {
            int key = result[i];
            int j;
            // Strict comparisons stop at an equal value, so duplicates are not shifted past each
            // other.
            for (j = i - 1; j >= 0 && (descending ? result[j] < key : result[j] > key); j--) {
                result[j + 1] = result[j];
            }
            // The scan leaves j one slot before the insertion point, or at -1, so it steps forward
            // before the key is written.
            j++;
            result[j] = key;
        }
        return result;
    }

    /**
     * Mixes two ints into one.
     */
    public int mixPair(int left, int right) {
        // The result depends on left and right only through left ^ right, so swapping the
        // arguments gives the same output, and pairs with equal XOR, such as (1, 2) and (0, 3),
        // give equal results.
        int mixed = left ^ right ^ seed;
        int acc = Integer.reverse(mixed) ^ 0xd9f731e;
        // Arithmetic shift by the low five bits of seed, 9 with the default seed; a negative mixed
        // keeps its sign bits after the shift.
        int shifted = mixed >> (seed & 0x1f);
        // Each round adds the same product, so the loop adds three times (228553502 - seed) *
        // shifted, wrapping on int overflow.
        for (int round = 0; round < 3; round++) {
            acc += 228553502 * shifted - seed * shifted;
        }
        int folded = acc - (Integer.rotateLeft(acc, 30) - Integer.rotateRight(228553502, seed & 0x1f));
        // Addition binds tighter than XOR, so shifted is XORed with the sum of the rotated term
        // and folded.
        return shifted ^ Integer.rotateLeft(228553502 + ((shifted + shifted) * 535 + (seed + folded) * 619), 19) + folded;
    }

    /**
     * Maps a string (read backwards) to a printable sequence of the same length (not crypto).
     */
    public String hashToText(String s) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 228553467;
        int mix = reverse ^ 0xd9f72fb;
        if (s == null) {
            s = "";
        }
        // At most 64 characters are mapped, so the output length is the input length capped at 64.
        int min = Math.min(s.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < min; index++) {
            // Characters are taken from the end of the capped prefix toward its start; for "abc"
            // the order is c, b, a.
            char ch = s.charAt(min - 1 - index);
            int doubled = acc + acc;
            // The low two bits of the scaled, doubled acc choose which register the current
            // character perturbs before the common updates below.
            int branch = doubled * 597 & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            mix += Integer.lowestOneBit(ch) ^ state;
                        } else {
                            state ^= doubled * 287 - ((mix | state) ^ mix & 0x172);
                        }
                    } else {
                        mix ^= Integer.rotateRight(state, ch & 0x1f);
                    }
                } else {
                    acc ^= (mix | ch) ^ mix & 0x62 ^ mix + acc;
                }
            } else {
                acc -= Integer.bitCount(mix) ^ state;
            }
            for (int round = 0; round < 4; round++) {
                state ^= acc;
            }
            int rotated = acc ^ Integer.rotateLeft(mix, ch & 0x1f);
            int adjusted = rotated + (rotated - ch);
            // acc for the next character is rebuilt from rotated mix, state and the character,
            // which is how each output character depends on all characters read before it.
            acc = adjusted + (Integer.rotateLeft(state, seed & 0x1f) - (ch + adjusted) * 691);
            // Masking to six bits and adding 32 keeps each output character between 32 and 95,
            // from space to underscore, so every output character is printable ASCII.
            builder.append((char) (((Integer.rotateLeft(acc, 10) - mix ^ state) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Mixes up to 32 ints and returns the results selection-sorted.
     */
    public int[] sortIntsSelection(int[] values, boolean descending) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 228553310;
        int mix = reverseBytes ^ 0xd9f725e;
        // A null array gives an empty result; values past index 31 are neither mixed nor returned.
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] result = new int[count];
        for (int index = 0; index < count; index++) {
            int value = values[index];
            // acc grows from itself, state and the input, so each earlier element feeds into every
            // later mixed value.
            acc = acc + (acc - state) + (state ^ value);
            mix ^= (seed ^ acc) - (Integer.bitCount(acc) ^ mix);
            int rounds = 3;
            // Three rounds; each compares mix - seed with state to decide whether mix or acc
            // absorbs the other registers.
            do {
                int seedValue = seed;
                if (mix - seedValue <= state) {
                    mix += acc + state - ((seedValue | mix) ^ mix & 0x32d);
                } else {
                    acc += seedValue + mix ^ (mix + state) * 827;
                }
            } while (--rounds > 0);
            // state for the next element mixes the doubled state, the value and acc; ^ binds
            // looser than |, so the bits 0x3d3 of acc are XORed in after the OR.
            state = (state - ((state + state) * 547 - (value + acc)) | acc) ^ acc & 0x3d3 ^ (Integer.highestOneBit(acc) ^ mix);
            result[index] = Integer.rotateLeft(acc, 18) + mix ^ state;
        }
        // Selection sort: each pass finds the smallest (or, when descending, largest) value from
        // slot i onward and swaps it into slot i. With mixed values 5, 2, 9 ascending, pass 0
        // swaps 2 to the front giving 2, 5, 9, and later passes find their pick already in place.
        for (int i = 0; i < count; i++) {
            int best = i;
            for (int j = i + 1; j < count; j++) {
                // Strict comparison keeps the earliest index among equal values as best.
                if (descending ? result[j] > result[best] : result[j] < result[best]) {
                    best = j;
                }
            }
            // The swap also runs when best equals i, which leaves the array unchanged.
            int tmp = result[i];
            result[i] = result[best];
            result[best] = tmp;
        }
        return result;
    }

    /**
     * Scrambles up to 32 bytes with a key.
     */
    public byte[] scrambleBytes(byte[] data, int key) {
        // The key enters only through key ^ seed, so any key and seed pair with the same XOR
        // scrambles identically.
        int mixed = key ^ seed;
        // acc starts from a constant XORed with the number of set bits in that combined key.
        int acc = 0xd9f7100 ^ Integer.bitCount(mixed);
        // Output has one byte per input byte up to 32; null gives an empty array and bytes past
        // index 31 are dropped.
        int count = data == null ? 0 : Math.min(data.length, 32);
        byte[] result = new byte[count];
        for (int index = 0; index < count; index++) {
            // value is a signed byte, so it is sign-extended to -128..127 in the int arithmetic
            // below.
            byte value = data[index];
            int step = ((acc | acc) ^ acc & 0xaf) + Integer.rotateRight(mixed, acc & 0x1f);
            int product = step * value;
            int rounds = 2;
            // Two rounds, with rounds 2 then 1; each compares step's top bit XORed with product
            // against next to decide whether product or step absorbs the other.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if ((Integer.highestOneBit(step) ^ product) > next) {
                    product += acc << (step & 0x1f) ^ product + product;
                } else {
                    step -= Integer.rotateLeft(product, product & 0x1f) + (acc + step);
                }
                rounds = next;
            }
            // mixed and acc are carried to the next byte, so each output byte depends on all
            // earlier input bytes as well as its own.
            mixed = step ^ step + value;
            acc -= value + acc;
            // The cast keeps only the low eight bits of the mixed int.
            result[index] = (byte) (Integer.rotateLeft(product, 14) - acc ^ mixed);
        }
        return result;
    }

    /**
     * Counts trimmed strings, each suffixed with a mixed hex digit.
     */
    public Map<String, Integer> countStrings(String[] strings) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 228552966;
        int mix = reverse ^ 0xd9f7106;
        // A null array gives an empty map; strings past index 31 are not counted.
        int count = strings == null ? 0 : Math.min(strings.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int index = 0; index < count; index++) {
            String s = strings[index];
            // The string reaches the registers only through hashCode of the untrimmed string,
            // while the key below uses the trimmed one, so " a" and "a" feed different hashes; a
            // null element hashes as 0.
            int hash = s == null ? 0 : s.hashCode();
            int step = mix + ((Integer.reverseBytes(acc) ^ mix) + (mix - hash));
            int folded = state ^ (step - state ^ state * state);
            acc -= acc * step;
            mix = step ^ folded - step - ((folded | acc) ^ folded & 0xc);
            // Four rounds; in each, mix absorbs seed and acc unless acc squared equals mix, in
            // which case acc absorbs seed ^ folded.
            for (int round = 0; round < 4; round++) {
                if (acc * acc != mix) {
                    mix += (seed | acc) ^ acc & 0x33;
                } else {
                    acc += seed ^ folded;
                }
            }
            int[] parts = new int[2];
            int scaled = (seed + folded) * 759;
            int shift = hash & 0x1f;
            state = folded + (scaled ^ folded >> shift);
            parts[0] = state << shift;
            parts[1] = acc - acc;
            for (int part = 0; part < 2; part++) {
                mix += (Integer.bitCount(mix) ^ acc) + (Integer.lowestOneBit(parts[part]) ^ mix);
            }
            String original = strings[index];
            // The suffix is a value from 0 to 31 printed in lowercase hex, so it is one or two
            // characters: 5 gives "5" and 26 gives "1a". A null element gives an empty prefix.
            // Because the registers carry across elements, the same string at two positions can
            // get different suffixes and be counted under separate keys.
            String key = (original == null ? "" : original.trim()) + Integer.toHexString(0x1f & (Integer.rotateLeft(acc, 31) - mix ^ state));
            // A missing key starts at 1 and an existing one is incremented; the LinkedHashMap
            // keeps keys in the order they first appear.
            Integer previous = map.get(key);
            int total = 1;
            if (previous != null) {
                total = 1 + previous.intValue();
            }
            map.put(key, total);
        }
        return map;
    }

    /**
     * Combines up to 32 longs into a deterministic value.
     */
    public long hashLongs(long[] values) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 228553260;
        int mix = reverse ^ 0xd9f722c;
        int count = values == null ? 0 : Math.min(values.length, 32);
        for (int index = 0; index < count; index++) {
            long value = values[index];
            // Folds the 64-bit value into 32 bits by XORing its high half into its low half;
            // 0x0000000100000002 folds to 1 ^ 2 = 3.
            int folded = (int) (value ^ value >>> 32);
            // All four parts are computed before acc changes, so each is added using the registers
            // as they stood at the start of this element.
            int[] parts = {state >>> (seed & 0x1f), Integer.rotateRight(state, mix & 0x1f), seed + acc, acc + state};
            for (int part = 0; part < 4; part++) {
                acc += parts[part];
            }
            acc ^= state - state;
            // The element reaches the registers only through this rotation distance, folded &
            // 0x1f; state is then multiplied by mix.
            state = Integer.rotateRight(state, folded & 0x1f) + state * mix;
            mix ^= (state << (acc & 0x1f)) + (mix + state) * 823;
        }
        // Packs two ints into the long: the high 32 bits are (rotateLeft(acc, 23) + mix) ^ state
        // and the low 32 bits are acc. Masking with 0xffffffffL stops sign extension, so acc = -1
        // fills the low half with 0xffffffff without touching the high half. Null or empty input
        // skips the loop and packs the starting registers.
        return (long) (Integer.rotateLeft(acc, 23) + mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Euclid's gcd of two offset values, mixed with the seed.
     */
    public long gcdLong(int left, int right) {
        // left and right enter the pre-mix only through their XOR and the difference mixed - left.
        int mixed = left ^ right ^ seed;
        int acc = (Integer.reverseBytes(mixed) ^ 0xd9f71f9) + (mixed - left);
        int state = mixed + (228553209 - mixed);
        for (int round = 0; round < 3; round++) {
            // 228553209 shifted right by any distance from 1 to 31 is smaller than itself, so this
            // branch runs only when acc & 0x1f is 0.
            if (228553209 >>> (acc & 0x1f) >= 228553209) {
                state -= seed * state;
            } else {
                state ^= (state | acc) ^ state & 8 ^ (state + acc) * 439;
            }
        }
        int folded = state + ((Integer.bitCount(228553209) ^ state) - (228553209 + state) * 147);
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive as 2147483648. x is at
        // least 1 and y at least 250, so the first divisor is nonzero.
        long x = Math.abs((long) left) + (folded & 0xff) + 1L;
        long y = Math.abs((long) right) + 249 + 1L;
        // Euclid's remainder loop: previous holds the last nonzero value once x becomes 0. For x =
        // 12 and y = 18, (x, y) goes (18, 12), (12, 6), (6, 0), then returns 6 XORed with the
        // mixed int.
        while (true) {
            long previous = x;
            x = y;
            if (x == 0L) {
                // The XORed int is sign-extended when widened, so if it is negative the upper 32
                // bits of the result are all set.
                return previous ^ (folded ^ Integer.rotateLeft(228553209, 14) ^ acc);
            }
            y = previous % x;
        }
    }

    /**
     * Mixes up to 32 ints with seeded constants and returns them insertion-sorted.
     */
    public int[] sortIntsInsertionSeeded(int[] values, boolean descending) {
        int state = seed;
        int acc = Integer.bitCount(state) ^ 0xd9f723c;
        // A null array gives an empty result; only the first 32 values are used.
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] result = new int[count];
        for (int index = 0; index < count; index++) {
            int value = values[index];
            if ((state ^ state) < 228553276) {
                int inner = acc ^ (Integer.highestOneBit(228553276) ^ state) + Integer.rotateRight(228553276, acc & 0x1f);
                acc = inner - (state * inner + Integer.rotateLeft(inner, seed & 0x1f));
            } else {
                state ^= (acc + state) * 237 + (228553276 + state) * 961;
            }
            int step = acc ^ (acc ^ state);
            // The input value enters here, subtracted from the constant before the XOR with state
            // and its top bit.
            int folded = state - (228553276 - value ^ (Integer.highestOneBit(state) ^ state));
            // The right-shift distance comes from folded, so each value decides how far step is
            // shifted before being subtracted.
            acc = step + (step - step - (step >>> (folded & 0x1f)));
            state = folded - acc * 228553276;
            // Each mixed value combines the rotated constant with state and acc as they stand
            // after this element.
            result[index] = Integer.rotateLeft(228553276, 21) ^ state ^ acc;
        }
        // The same ascending or descending insertion sort as in sortIntsInsertion, applied to
        // these mixed values.
        for (int i = 1; i < count; i++) {
            int key = result[i];
            int j;
            for (j = i - 1; j >= 0 && (descending ? result[j] < key : result[j] > key); j--) {
                result[j + 1] = result[j];
            }
            j++;
            result[j] = key;
        }
        return result;
    }

    /**
     * "Fold" a 2D array (rows read backwards) into a long.
     */
    public long foldMatrix(int[][] matrix) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 228553641;
        int mix = reverse ^ 0xd9f73a9;
        // At most 16 rows and 16 columns per row are read; a null matrix or null row contributes
        // nothing, and rows may differ in length.
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int rowIndex = 0; rowIndex < rows; rowIndex++) {
            int[] row = matrix[rowIndex];
            if (row != null) {
                int min = Math.min(row.length, 16);
                for (int col = 0; col < min; col++) {
                    // Rows are taken in order, but within each row the first min elements are read
                    // from last to first; a row of length 20 is read at indices 15 down to 0.
                    int value = matrix[rowIndex][min - 1 - col];
                    int step = state + ((state + state) * 59 ^ ((seed | acc) ^ acc & 0x2fe));
                    int shift = mix & 0x1f;
                    // Four rounds, each setting acc to twice itself plus seed minus a term built
                    // from step's bits.
                    for (int round = 0; round < 4; round++) {
                        acc += seed + acc - (step & 0x2ba ^ (step | acc));
                    }
                    int folded = (acc | step) ^ step & 0x1a ^ acc * value;
                    int rotateLeft = Integer.rotateLeft(folded, seed & 0x1f);
                    int seedValue = seed;
                    state = step + (rotateLeft + (step - seedValue));
                    // The sign of folded decides how the element is absorbed: a negative value
                    // XORs rotated mix into state, otherwise mix is multiplied by seed.
                    if (folded < 0) {
                        state ^= Integer.rotateLeft(mix, shift);
                    } else {
                        mix = mix * seedValue - (folded - folded);
                    }
                    // acc for the next element comes from state and the raw value, which keeps the
                    // value in play even when only mix changed.
                    acc = (state | value) ^ state & 0x3d9;
                }
            }
        }
        // High 32 bits are (rotateLeft(acc, 16) + mix) ^ state and the low 32 bits are acc, masked
        // so its sign does not spread into the high half.
        return (long) (Integer.rotateLeft(acc, 16) + mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Splits a reversed string into chunks at mixed boundaries.
     */
    public List<String> splitChunks(String s) {
        int state = seed;
        int acc = Integer.bitCount(state) ^ 0xd9f70e6;
        if (s == null) {
            s = "";
        }
        int min = Math.min(s.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < min; index++) {
            // Characters are read from the end of the 64-character prefix toward its start, so
            // chunks hold reversed text.
            char ch = s.charAt(min - 1 - index);
            int step = state ^ state * state + 228552772;
            acc = (acc + seed * acc + step) * 51;
            // state is rebuilt from step alone, rotated by step's own low five bits.
            state = step ^ Integer.rotateLeft(step, step & 0x1f);
            for (int round = 0; round < 3; round++) {
                acc = (acc ^ ((state + acc) * 437 ^ state - acc)) + (state + state);
            }
            builder.append(ch);
            // A chunk closes after the current character when bits 1 and 2 of the mixed value are
            // both zero. Joining the chunks in order gives the reversed 64-character prefix; a
            // null or empty string gives an empty list.
            if (((Integer.rotateLeft(228552934, 26) - acc ^ state) & 6) == 0) {
                list.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        // Characters after the last boundary form a final chunk, so no character is lost and no
        // chunk is empty.
        if (builder.length() > 0) {
            list.add(builder.toString());
        }
        return list;
    }

    /**
     * Digest of a 2D array, deterministic but mixed.
     */
    public long digestMatrix(int[][] matrix) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 228552928;
        int mix = reverse ^ 0xd9f70e0;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int rowIndex = 0; rowIndex < rows; rowIndex++) {
            int[] row = matrix[rowIndex];
            if (row != null) {
                int min = Math.min(row.length, 16);
                for (int col = 0; col < min; col++) {
                    // Unlike the row-reversing methods, each row is read from index 0 upward.
                    int value = matrix[rowIndex][col];
                    int step = acc + (Integer.rotateRight(state, state & 0x1f) + acc * acc);
                    // + binds tighter than &, so this is (step + step) & 3.
                    int branch = step + step & 3;
                    if (branch != 0) {
                        if (branch != 1) {
                            if (branch != 2) {
                                if (branch != 3) {
                                    step += state ^ step;
                                } else {
                                    mix = ((seed | mix) ^ mix & 0x361) - (mix ^ mix);
                                }
                            } else {
                                state = (state ^ value) + Integer.rotateLeft(mix, seed & 0x1f);
                            }
                        } else {
                            mix ^= Integer.lowestOneBit(seed) ^ state;
                        }
                    } else {
                        int scaled = (seed + mix) * 405;
                        mix = mix ^ Integer.highestOneBit(value) ^ scaled;
                    }
                    // Whichever branch ran, state, mix and acc are all refreshed from step
                    // afterwards, so each element changes all three registers.
                    state ^= step;
                    mix -= (seed | step) ^ step & 0x1c8;
                    acc = step - (Integer.rotateLeft(mix, step & 0x1f) + (Integer.reverse(mix) ^ step));
                }
            }
        }
        // High 32 bits are (rotateLeft(acc, 30) - mix) ^ state and the low 32 bits are acc.
        return (long) (Integer.rotateLeft(acc, 30) - mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Splits a reversed string into tokens at mixed boundaries.
     */
    public String[] splitTokens(String s) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 228552839;
        int mix = reverse ^ 0xd9f7087;
        if (s == null) {
            s = "";
        }
        int min = Math.min(s.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < min; index++) {
            // Characters come from the end of the 64-character prefix toward its start.
            char ch = s.charAt(min - 1 - index);
            int sum = acc + state;
            // The low two bits of (acc + state) * 923 select one of the updates below.
            int branch = sum * 923 & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        state = (state + state) * 717 ^ sum;
                    } else {
                        acc -= Integer.rotateLeft(mix, state & 0x1f);
                    }
                } else {
                    mix -= acc + ch + (mix - ch);
                }
            } else {
                state -= mix * acc;
            }
            // Rotating acc by mix's low five bits and comparing with acc decides whether acc and
            // state are rebuilt from the character or mix absorbs it instead.
            if (Integer.rotateRight(acc, mix & 0x1f) >= acc) {
                acc = (acc << (seed & 0x1f)) - (state ^ ch);
                state = Integer.rotateRight(acc, acc & 0x1f);
            } else {
                mix += ((seed | state) ^ state & 0x231) + mix * ch;
            }
            Integer.rotateRight(state, state & 0x1f);
            state = Integer.rotateRight(mix, seed & 0x1f);
            mix += Integer.rotateLeft(acc, seed & 0x1f);
            builder.append(ch);
            // A token ends after the current character when bits 1 and 2 of the mixed value are
            // zero.
            if (((Integer.rotateLeft(acc, 23) + mix ^ state) & 6) == 0) {
                list.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            list.add(builder.toString());
        }
        // Any trailing characters were already added as a last token, so the array concatenates to
        // the reversed prefix; empty input gives a zero-length array.
        return list.toArray(new String[list.size()]);
    }

    /**
     * Scales up to 32 doubles by factors mixed from their bits.
     */
    public double[] scaleDoubles(double[] values) {
        int bitCount = Integer.bitCount(seed);
        int acc = 228553086;
        int mix = bitCount ^ 0xd9f717e;
        // A null array gives an empty result; values past index 31 are not scaled or returned.
        int count = values == null ? 0 : Math.min(values.length, 32);
        double[] result = new double[count];
        for (int index = 0; index < count; index++) {
            // Casting the bit pattern to int keeps only its low 32 bits, which for doubles such as
            // 1.0 or 2.0 are all zero.
            int bits = (int) Double.doubleToLongBits(values[index]);
            int diff = acc - mix;
            acc -= (mix + diff) * 225;
            // The input bits reach mix here; the XOR is applied last because + and - bind tighter
            // than ^.
            mix = mix + (mix - mix ^ acc >>> (seed & 0x1f)) ^ bits + diff;
            for (int round = 0; round < 2; round++) {
                int seedValue = seed;
                acc ^= (diff + seedValue) * 575 + seedValue * mix;
            }
            // The multiplier ((...) & 0x7f) + 1.0 lies between 1 and 128 and the divisor |mix| + 1
            // is at least 1; casting mix to double before Math.abs keeps Integer.MIN_VALUE
            // positive. Both are positive, so each result keeps its input's sign, zero stays zero,
            // and NaN or infinity stay NaN or infinity.
            result[index] = values[index] * (((Integer.rotateLeft(acc, 16) + mix ^ diff) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return result;
    }

    /**
     * Computes a long summary of a long[].
     */
    public long hashLongArray(long[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 228553081;
        int mix = bitCount ^ 0xd9f7179;
        int count = values == null ? 0 : Math.min(values.length, 32);
        for (int index = 0; index < count; index++) {
            int[] parts = new int[3];
            long value = values[index];
            // Folds the 64-bit value by XORing its high half into its low half.
            int folded = (int) (value ^ value >>> 32);
            int step = acc ^ Integer.rotateLeft(mix, state & 0x1f) - ((mix | acc) ^ mix & 0x3c);
            // acc is shifted right arithmetically by folded's low five bits, which is where the
            // element first reaches acc.
            acc = step ^ (step >> (folded & 0x1f)) - Integer.rotateLeft(step, step & 0x1f);
            // The three parts are filled before the loop so each uses the acc just computed.
            parts[0] = (folded + state) * 135;
            parts[1] = seed ^ acc;
            parts[2] = mix + acc;
            for (int part = 0; part < 3; part++) {
                // Each part supplies a rotation distance for acc through its low five bits.
                state -= mix - seed - Integer.rotateRight(acc, parts[part] & 0x1f);
            }
            for (int round = 0; round < 3; round++) {
                // Each round recomputes state and mix from acc alone, so after the loop they are
                // functions of the current acc.
                state = (acc | acc) ^ acc & 0x35;
                mix = state + state + (state - acc);
            }
            mix -= (seed + mix) * 717;
        }
        // High 32 bits are rotateLeft(acc, 26) ^ state ^ mix and the low 32 bits are acc.
        return (long) (Integer.rotateLeft(acc, 26) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Running differences of mixed 64-bit values for up to 32 ints.
     */
    public long[] runningDifferences(int[] values) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 228553591;
        int mix = reverse ^ 0xd9f7377;
        int count = values == null ? 0 : Math.min(values.length, 32);
        long[] result = new long[count];
        // total accumulates across elements, so result[i] is the negated sum of the packed values
        // for elements 0 through i, wrapping on long overflow.
        long total = 0L;
        for (int index = 0; index < count; index++) {
            int value = values[index];
            state += (state | mix) ^ state & 0x2d4;
            int step = mix ^ acc + mix - Integer.rotateRight(acc, seed & 0x1f);
            int rounds = 3;
            do {
                // Parsed as acc ^= ((acc - rounds <= 11) ? acc * value : step + acc), so the input
                // value is used only when acc - rounds is at most 11.
                acc ^= acc - rounds <= 11 ? acc * value : step + acc;
            } while (--rounds > 0);
            mix = (state + acc) * 769;
            acc += ((seed | mix) ^ mix & 0x24c) - (mix ^ mix);
            // Subtracts a packed long whose high half is rotateLeft(acc, 28) ^ state ^ mix and low
            // half is acc.
            total -= (long) (Integer.rotateLeft(acc, 28) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
            result[index] = total;
        }
        return result;
    }

    /**
     * Returns the last index whose mixed value equals the target, or -1.
     */
    public int lastMatchIndex(int[] values, int target) {
        // target seeds the starting registers and is also the value each mixed result is compared
        // against.
        int mixed = seed ^ target;
        int reverse = Integer.reverse(mixed);
        int acc = 228553192;
        int mix = reverse ^ 0xd9f71e8;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int index = 0; index < count; index++) {
            int value = values[index];
            // The product of mixed and acc wraps, so this comparison depends on overflow as well
            // as on the signs involved.
            if (mixed * acc < mix) {
                acc += acc + mix;
            }
            int rotateLeft = Integer.rotateLeft(mix, acc & 0x1f);
            mix = (Integer.highestOneBit(value) ^ rotateLeft) + (Integer.reverseBytes(seed) ^ acc);
            int step;
            if (mix * acc >= value) {
                step = rotateLeft + (acc ^ value);
                mix ^= (value + acc) * 155;
            } else {
                step = (rotateLeft ^ acc) - (mix - mix);
            }
            acc = (acc + acc) * 103 - ((mix | step) ^ mix & 0x220);
            // mixed for the next element is derived from step, so target's direct influence fades
            // after the first element.
            mixed = step + (seed + step) * 893;
            // found is overwritten on each match, so the last matching index wins; -1 is returned
            // when nothing matches or values is null or empty, and indices past 31 are never
            // examined.
            if ((Integer.rotateLeft(acc, 26) ^ mixed ^ mix) == target) {
                found = index;
            }
        }
        return found;
    }

    /**
     * Mixes a single int through one of two branches.
     */
    public int mixSingleBranch(int value) {
        int mixed = seed ^ value;
        int acc = Integer.bitCount(mixed) ^ 0xd9f73b4;
        int base = 228553652 - (mixed - mixed);
        int result;
        // Whether the reversed constant XORed with mixed is below 15 decides which formula builds
        // result.
        if ((Integer.reverse(base) ^ mixed) < 15) {
            acc += Integer.rotateRight(acc, base & 0x1f) + (base + value) * 879;
            result = base - ((seed | acc) ^ acc & 0xb4);
        } else {
            result = base + (Integer.reverseBytes(seed) ^ acc ^ (acc + value) * 13);
        }
        int seedValue = seed;
        int step = acc + (value ^ mixed);
        // + binds tighter than ^, so the rotated result plus a step-derived term is XORed with
        // mixed as the final step.
        return Integer.rotateLeft(result - ((result + seedValue) * 193 - (seedValue + result) * 495), 23)
                + (step + (((step | step) ^ step & 0x3e0) - (step ^ step))) ^ mixed;
    }

    /**
     * Counts trimmed strings, each suffixed with a mixed hex digit (switch-based mixing).
     */
    public Map<String, Integer> countStringsSwitch(String[] strings) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 228552934;
        int mix = reverse ^ 0xd9f70e6;
        int count = strings == null ? 0 : Math.min(strings.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int index = 0; index < count; index++) {
            String s = strings[index];
            int hash = s == null ? 0 : s.hashCode();
            // state becomes twice itself plus mix plus acc with bits 0x17b cleared, wrapping on
            // overflow.
            state += state + mix + ((acc | acc) ^ acc & 0x17b);
            int seedValue = seed;
            int sum = state + acc;
            // The string hash reaches mix through acc | hash, with seed and state folded in by the
            // multiplications.
            mix = (mix ^ (mix - seedValue ^ (mix + state) * 393) ^ sum * 423) + ((state + seedValue) * 39 ^ ((acc | hash) ^ acc & 0x162));
            // The low two bits of state + acc select among four updates; branches 0 and 2 also
            // fold the hash into state.
            int branch = sum & 3;
            int total = 1;
            if (branch != 0) {
                if (branch == 1) {
                    mix ^= state << (seedValue & 0x1f) ^ (Integer.lowestOneBit(acc) ^ state);
                } else if (branch != 2) {
                    mix -= seedValue + state + (mix + mix) * 943;
                } else {
                    int shifted = mix + state;
                    int rotateLeft = Integer.rotateLeft(mix, hash & 0x1f);
                    state += rotateLeft ^ shifted;
                }
            } else {
                int shifted = state >>> (acc & 0x1f);
                int rotateLeft = hash + mix;
                state += rotateLeft ^ shifted;
            }
            for (int round = 0; round < 2; round++) {
                // acc is reset to seed + mix unless rotating mix by acc's low five bits leaves it
                // unchanged, as it does when acc & 0x1f is 0 or mix is 0 or -1.
                if (Integer.rotateLeft(mix, acc & 0x1f) != mix) {
                    acc = seed + mix;
                } else {
                    mix ^= (state ^ state) + (acc - state);
                }
            }
            String original = strings[index];
            // Same key rule as countStrings: trimmed text plus a one- or two-character hex suffix
            // from 0 to 31.
            String key = (original == null ? "" : original.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 4) - mix ^ state) & 0x1f);
            Integer previous = map.get(key);
            if (previous != null) {
                total = 1 + previous.intValue();
            }
            map.put(key, total);
        }
        return map;
    }

    /**
     * Counts trimmed strings, each suffixed with a mixed hex digit (array-based mixing).
     */
    public Map<String, Integer> countStringsArray(String[] strings) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 228553234;
        int mix = reverse ^ 0xd9f7212;
        int count = strings == null ? 0 : Math.min(strings.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int index = 0; index < count; index++) {
            String s = strings[index];
            int hash = s == null ? 0 : s.hashCode();
            int step = mix + ((mix ^ acc) - (seed ^ mix));
            // mix is rebuilt from step and acc, which makes the string's earlier effects reach
            // this element only through acc and mix.
            mix = step - (step + acc - (step - step));
            if ((acc ^ acc) < 21) {
                state = mix >>> (acc & 0x1f);
            } else {
                mix ^= state + state;
            }
            int[] parts = new int[3];
            // The hash enters here through hash | mix, XORed with mix's bits 0x180, then combined
            // with state * mix.
            state = state * mix ^ ((hash | mix) ^ mix & 0x180);
            parts[0] = mix + acc;
            parts[1] = state - mix;
            parts[2] = acc >>> (acc & 0x1f);
            // Three parts feed acc in turn, each also subtracting state rotated by mix's low five
            // bits.
            for (int part = 0; part < 3; part++) {
                acc += (parts[part] ^ acc) - Integer.rotateLeft(state, mix & 0x1f);
            }
            String original = strings[index];
            // Key is the trimmed text plus a hex suffix from 0 to 31; equal strings at different
            // positions can get different suffixes.
            String key = (original == null ? "" : original.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 18) - mix ^ state) & 0x1f);
            Integer previous = map.get(key);
            int total = 1;
            if (previous != null) {
                total = 1 + previous.intValue();
            }
            map.put(key, total);
        }
        return map;
    }

    /**
     * Splits a string into segments at mixed boundaries.
     */
    public String[] splitSegments(String s) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 228553794;
        int mix = bitCount ^ 0xd9f7442;
        if (s == null) {
            s = "";
        }
        int min = Math.min(s.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < min; index++) {
            // Characters are read from the start, up to 64.
            char ch = s.charAt(index);
            // Four rounds: while state + acc exceeds state in wrapping arithmetic, mix absorbs
            // seed's top bit XOR state; otherwise acc becomes acc * (round + 1), which leaves it
            // unchanged in round 0.
            for (int round = 0; round < 4; round++) {
                if (state + acc > state) {
                    mix += Integer.highestOneBit(seed) ^ state;
                } else {
                    acc += acc * round;
                }
            }
            state += (acc | acc) ^ acc & 0x2fa;
            acc = (acc + state) * 183 - seed * state;
            // mix ^ highestOneBit(mix) ^ mix leaves highestOneBit(mix), so mix becomes a single
            // set bit or zero: 12 gives 8 and any negative gives Integer.MIN_VALUE.
            mix ^= Integer.highestOneBit(mix) ^ mix;
            builder.append(ch);
            // A segment ends after the current character when bits 0 and 1 of the mixed value are
            // both zero.
            if (((Integer.rotateLeft(acc, 25) - mix ^ state) & 3) == 0) {
                list.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            list.add(builder.toString());
        }
        // The segments concatenate to the 64-character prefix in forward order; empty input gives
        // a zero-length array.
        return list.toArray(new String[list.size()]);
    }

    /**
     * Distributes a reversed string into 12 weighted buckets.
     */
    public int[] bucketCounts12(String s) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 228553010;
        int mix = reverseBytes ^ 0xd9f7132;
        if (s == null) {
            s = "";
        }
        int min = Math.min(s.length(), 64);
        int[] buckets = new int[12];
        for (int index = 0; index < min; index++) {
            // Characters come from the end of the 64-character prefix toward its start.
            char ch = s.charAt(min - 1 - index);
            int step = state ^ (state + state ^ state << (mix & 0x1f));
            int seedValue = seed;
            acc += mix - seedValue;
            // Only when seed ^ mix is at least the character code does step fold into acc and mix.
            if ((seedValue ^ mix) >= ch) {
                int shift = step & 0x1f;
                acc += step << shift ^ (step ^ acc);
                mix ^= (Integer.reverse(acc) ^ acc) + (acc >>> shift);
            }
            int scaled = (mix + acc) * 619;
            // The loop body runs once, with next = 0.
            int rounds = 1;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // If the masked value is positive, scaled becomes lowestOneBit(acc) since XORing
                // scaled twice cancels; otherwise mix is multiplied by next, which is 0.
                if (((acc | mix) ^ acc & 0x1ac) > next) {
                    scaled ^= Integer.lowestOneBit(acc) ^ scaled;
                } else {
                    mix *= next;
                }
                rounds = next;
            }
            state = scaled + (Integer.rotateLeft(scaled, mix & 0x1f) ^ seed + mix);
            // Masking the sign bit then % 12 gives buckets 0 to 11; a combined value of 25 lands
            // in bucket 1, and each character adds a weight of 1 to 4 from mix & 3.
            buckets[((Integer.rotateLeft(acc, 23) ^ state ^ mix) & 0x7fffffff) % 12] += (mix & 3) + 1;
        }
        return buckets;
    }

    /**
     * Splits a string into chunks at mixed boundaries.
     */
    public List<String> splitChunksForward(String s) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 228552996;
        int mix = reverseBytes ^ 0xd9f7124;
        if (s == null) {
            s = "";
        }
        int min = Math.min(s.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < min; index++) {
            // Characters are read from the start, up to 64.
            char ch = s.charAt(index);
            acc += state - state;
            int step = ((acc - state | acc) ^ acc & 0x37) + (mix + acc);
            int folded = step ^ step - seed;
            // Two rounds; each either adds mix rotated by seed's low bits to mix, or subtracts
            // from acc a rotation of folded plus byte-reversed seed XOR acc.
            for (int round = 0; round < 2; round++) {
                int seedValue = seed;
                if (((mix | seedValue) ^ mix & 0x2b2) == mix) {
                    mix += Integer.rotateRight(mix, seedValue & 0x1f);
                } else {
                    acc -= Integer.rotateLeft(folded, acc & 0x1f) + (Integer.reverseBytes(seed) ^ acc);
                }
            }
            // The low two bits of folded XORed with its byte-reversed form select the update;
            // values other than 0 and 1 XOR mix into folded.
            int branch = (Integer.reverseBytes(folded) ^ folded) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    folded ^= mix;
                } else {
                    int sum = mix + folded;
                    mix ^= sum * 789 - sum * 749;
                }
            } else {
                acc ^= acc * mix;
            }
            // state for the next character comes from folded and mix only.
            state = folded - folded * mix;
            builder.append(ch);
            // A chunk ends after the current character when the low three bits of the mixed value
            // are zero.
            if (((Integer.rotateLeft(acc, 19) - mix ^ state) & 7) == 0) {
                list.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        // Leftover characters form a final non-empty chunk, so the chunks concatenate back to the
        // 64-character prefix.
        if (builder.length() > 0) {
            list.add(builder.toString());
        }
        return list;
    }

    /**
     * Scrambles up to 32 bytes with a key (branching variant).
     */
    public byte[] scrambleBytesAlt(byte[] data, int key) {
        // The key enters through key ^ seed; acc and mix start from constants, mix also taking the
        // set-bit count of that XOR.
        int mixed = key ^ seed;
        int bitCount = Integer.bitCount(mixed);
        int acc = 228553643;
        int mix = bitCount ^ 0xd9f73ab;
        int count = data == null ? 0 : Math.min(data.length, 32);
        byte[] result = new byte[count];
        for (int index = 0; index < count; index++) {
            byte value = data[index];
            int xored = mixed ^ acc;
            // value is sign-extended, so for a negative byte mixed | value has all high bits set.
            int ored = mixed | value;
            int step = mix ^ (mixed & 0x31b ^ ored ^ xored);
            Integer.lowestOneBit(acc);
            // Each round subtracts the same xored, so step drops by 4 * xored, wrapping on
            // overflow.
            for (int round = 0; round < 4; round++) {
                step -= xored;
            }
            acc = step + mixed ^ ((step | value) ^ step & 0x14a);
            // acc is shifted arithmetically by mixed's low five bits and its low two bits choose
            // the update; only branch 2 changes mixed directly.
            int branch = acc >> (mixed & 0x1f) & 3;
            if (branch != 0) {
                if (branch == 1) {
                    acc += mixed - mixed ^ (Integer.reverse(acc) ^ mixed);
                } else if (branch == 2) {
                    mixed ^= mixed & 0x27e ^ ored ^ step - mixed;
                } else {
                    int delta = step + step + (mixed - mixed);
                    acc -= delta;
                }
            } else {
                int delta = step * step ^ step >>> (step & 0x1f);
                acc -= delta;
            }
            // mixed carries to the next byte, so each output byte depends on earlier bytes as well
            // as its own.
            mixed ^= (seed + mixed) * 49;
            mix = step - (value + acc);
            // The cast keeps the low eight bits of rotateLeft(acc, 6) ^ mixed ^ mix.
            result[index] = (byte) (Integer.rotateLeft(acc, 6) ^ mixed ^ mix);
        }
        return result;
    }

    /**
     * Running sums of mixed 64-bit values for up to 32 ints.
     */
    public long[] runningSums(int[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 228553258;
        int mix = bitCount ^ 0xd9f722a;
        int count = values == null ? 0 : Math.min(values.length, 32);
        long[] result = new long[count];
        long total = 0L;
        for (int index = 0; index < count; index++) {
            // acc - (acc - v + X) reduces to v - X with X = (mix + acc) * 233, in wrapping int
            // arithmetic.
            int step = acc - (acc - values[index] + (mix + acc) * 233);
            int seedValue = seed;
            mix -= (state ^ seedValue) - (Integer.reverse(seedValue) ^ mix);
            int rounds = 4;
            // Four rounds; each XORs mix's highest set bit into step and adds a step-derived term
            // to state.
            do {
                step ^= Integer.highestOneBit(mix);
                state += (seed | mix) ^ mix & 0x3d ^ (step + step) * 805;
            } while (--rounds > 0);
            acc = step + step * state;
            // total accumulates packed longs, so result[i] is the wrapped sum for elements 0
            // through i and two inputs sharing a prefix share that prefix of results.
            total += (long) (Integer.rotateLeft(acc, 23) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
            result[index] = total;
        }
        return result;
    }

    /**
     * Running sums of mixed 64-bit values for up to 32 ints (second variant).
     */
    public long[] runningSumsAlt(int[] values) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 228553629;
        int mix = reverseBytes ^ 0xd9f739d;
        int count = values == null ? 0 : Math.min(values.length, 32);
        long[] result = new long[count];
        long total = 0L;
        for (int index = 0; index < count; index++) {
            int value = values[index];
            // Parsed as acc + ((acc + value) ^ rotateRight(mix, state & 0x1f)).
            int step = acc + (acc + value ^ Integer.rotateRight(mix, state & 0x1f));
            state -= mix + value - seed * mix;
            acc = step + (Integer.reverse(mix) ^ state);
            for (int round = 0; round < 3; round++) {
                // The comparison is done in wrapping int arithmetic, so it depends on overflow as
                // well as on the sign of mix.
                if (acc + mix > acc) {
                    acc += ((acc | value) ^ acc & 0x160) + (mix >>> (acc & 0x1f));
                } else {
                    acc = (seed | state) ^ state & 0x298;
                }
            }
            // Both parts use state and acc as they stand after the rounds above.
            int[] parts = {(state + acc) * 161, value + acc};
            for (int part = 0; part < 2; part++) {
                acc ^= (parts[part] + acc) * 379 + Integer.rotateRight(acc, state & 0x1f);
            }
            // Adds a packed long whose high half is (rotateLeft(acc, 16) + mix) ^ state and whose
            // low half is acc.
            total += (long) (Integer.rotateLeft(acc, 16) + mix ^ state) << 32 ^ acc & 0xffffffffL;
            result[index] = total;
        }
        return result;
    }

    /**
     * Distributes a string into 3 weighted buckets.
     */
    public int[] bucketCounts3(String s) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 228553102;
        int mix = reverse ^ 0xd9f718e;
        if (s == null) {
            s = "";
        }
        int min = Math.min(s.length(), 64);
        int[] buckets = new int[3];
        for (int index = 0; index < min; index++) {
            // Characters are read from the start, up to 64.
            char ch = s.charAt(index);
            int step = acc - Integer.rotateRight(state, ch & 0x1f);
            // mix shifted right arithmetically by step's low five bits is compared with step to
            // choose how acc is rebuilt.
            if (mix >> (step & 0x1f) >= step) {
                mix += Integer.rotateLeft(mix, seed & 0x1f);
                acc = step & 0x74 ^ (seed | step) ^ state + mix;
            } else {
                acc = step - mix * state;
            }
            state = state - (state << (mix & 0x1f)) + acc * mix;
            int scaled = (mix + acc) * 409 ^ (ch + acc) * 703;
            // mix for the next character combines scaled with byte-reversed and rotated state.
            mix = scaled + (Integer.reverseBytes(state) ^ scaled ^ Integer.rotateLeft(state, acc & 0x1f));
            for (int round = 0; round < 3; round++) {
                acc -= mix - mix;
            }
            // Masking the sign bit then % 3 gives buckets 0 to 2; a combined value of 10 lands in
            // bucket 1, and each character adds a weight of 1 to 4.
            buckets[((Integer.rotateLeft(acc, 4) - mix ^ state) & 0x7fffffff) % 3] += (mix & 3) + 1;
        }
        return buckets;
    }

    /**
     * Maps up to 32 ints to mixed ints.
     */
    public int[] transformInts(int[] values) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 228553533;
        int mix = reverse ^ 0xd9f733d;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] result = new int[count];
        for (int index = 0; index < count; index++) {
            int value = values[index];
            acc -= (seed | mix) ^ mix & 0x3ac ^ ((acc | mix) ^ acc & 0x109);
            // + and - bind tighter than ^, so step is (state + acc + value + acc * state) ^ (acc -
            // value).
            int step = state + (acc + value + acc * state) ^ acc - value;
            for (int round = 0; round < 2; round++) {
                mix += Integer.rotateRight(acc, mix & 0x1f) ^ ((acc | acc) ^ acc & 0x176);
            }
            // state for the next element is step XORed with itself rotated right by seed's low
            // five bits.
            state = step ^ Integer.rotateRight(step, seed & 0x1f);
            // One output per input up to 32, each depending on earlier inputs through the carried
            // registers.
            result[index] = Integer.rotateLeft(acc, 18) ^ state ^ mix;
        }
        return result;
    }

    /**
     * Keyed hash of a reversed string (toy, not crypto).
     */
    public int hashStringWithSeed(String s, int key) {
        // key enters only through key ^ seed, which also seeds mix through its byte-reversed form.
        int mixed = key ^ seed;
        int reverseBytes = Integer.reverseBytes(mixed);
        int acc = 228553455;
        int mix = reverseBytes ^ 0xd9f72ef;
        if (s == null) {
            s = "";
        }
        int min = Math.min(s.length(), 64);
        for (int index = 0; index < min; index++) {
            // Characters are read from the end of the 64-character prefix toward its start.
            char ch = s.charAt(min - 1 - index);
            mixed += (acc | ch) ^ acc & 0x31;
            int xored = mix ^ acc;
            // Comparing mix ^ acc with mixed decides whether mix and acc absorb shifts of each
            // other or mixed absorbs mix.
            if (xored > mixed) {
                mix += acc >> (mixed & 0x1f);
                acc ^= mix >>> (mix & 0x1f);
            } else {
                mixed = mixed - mix + xored;
            }
            int rounds = 4;
            // Four rounds; mix is rebuilt from acc and seed unless mix ^ seed equals acc, in which
            // case mixed takes mix - acc.
            do {
                int seedValue = seed;
                if ((mix ^ seedValue) != acc) {
                    mix = (mix | acc) ^ acc & 0x262 ^ (seedValue ^ mix);
                } else {
                    mixed += (mixed ^ mixed) + (mix - acc);
                }
            } while (--rounds > 0);
            Integer.rotateLeft(acc - (acc - mix - (mix + mix) * 363), ch & 0x1f);
            // acc for the next character is rebuilt from mix and mixed.
            acc = mix + mixed + (mixed ^ mix) - (mix - mix ^ mixed - mix);
        }
        // Returns (rotateLeft(acc, 9) - mix) ^ mixed; a null or empty string returns this value
        // from the starting registers.
        return Integer.rotateLeft(acc, 9) - mix ^ mixed;
    }

    /**
     * Mixes a 2D array (rows read backwards) into a long.
     */
    public long hashNestedSeeded(int[][] matrix) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 228553711;
        int mix = bitCount ^ 0xd9f73ef;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int rowIndex = 0; rowIndex < rows; rowIndex++) {
            int[] row = matrix[rowIndex];
            if (row != null) {
                int min = Math.min(row.length, 16);
                for (int col = 0; col < min; col++) {
                    // Rows go in order while each row's first min elements are read from last to
                    // first.
                    int value = matrix[rowIndex][min - 1 - col];
                    int step = state ^ acc - state;
                    // Both shift distances are taken before value or acc is updated for this
                    // element.
                    int valueShift = value & 0x1f;
                    int accShift = acc & 0x1f;
                    int seedValue = seed;
                    mix = (step >>> valueShift) + (mix << accShift) ^ step + seedValue + (step ^ seedValue) ^ (acc ^ step ^ acc >>> (seedValue & 0x1f));
                    // When seed's lowest set bit XOR step equals acc, state and mix are rebuilt by
                    // the first formula; otherwise state comes from step, seed and acc.
                    if ((Integer.lowestOneBit(seedValue) ^ step) == acc) {
                        state = step - ((mix >>> (mix & 0x1f)) - (step - mix));
                        mix = (acc >>> valueShift) - (acc + acc);
                    } else {
                        state = step + ((seed | acc) ^ acc & 0x107);
                    }
                    for (int round = 0; round < 2; round++) {
                        mix ^= (state + state) * 451;
                    }
                    acc -= Integer.rotateRight(state, accShift) ^ state - state;
                }
            }
        }
        // High 32 bits are (rotateLeft(acc, 26) + mix) ^ state and the low 32 bits are acc.
        return (long) (Integer.rotateLeft(acc, 26) + mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Mixes a single int over four rounds.
     */
    public int mixSingle(int value) {
        int mixed = seed ^ value;
        int acc = (Integer.reverse(mixed) ^ 0xd9f727e) - (mixed - mixed);
        // result starts from mixed minus acc rotated by seed's low bits XOR a constant.
        int result = mixed - (Integer.rotateRight(acc, seed & 0x1f) ^ 0x57f3b7ec);
        int rounds = 4;
        // Four rounds, as rounds counts 4 down to 1; when it reaches 0 the final value is returned
        // from inside the loop.
        while (true) {
            int next = rounds - 1;
            if (rounds <= 0) {
                // Parsed as (result - result) ^ acc ^ result ^ rotateLeft(228553342, 23), so the
                // return is acc ^ result ^ that rotated constant.
                return result - result ^ acc ^ (result ^ Integer.rotateLeft(228553342, 23));
            }
            // The else branch runs only when result equals (0xd9f727e | acc) ^ 0x268.
            if (((0xd9f727e | acc) ^ 0x268) != result) {
                result -= Integer.rotateLeft(result, seed & 0x1f) - (228553342 - value);
            } else {
                result += (acc + next) * 167 + (result + 228553342) * 445;
            }
            rounds = next;
        }
    }

    /**
     * Groups ints by bucket id (0..9).
     */
    public Map<Integer, List<Integer>> groupByBucket10(int[] values) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 228553730;
        int mix = reverseBytes ^ 0xd9f7402;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        for (int index = 0; index < count; index++) {
            int value = values[index];
            state += mix * mix;
            // The shift of acc by value's low five bits is the first place the input enters.
            int step = acc + (acc >>> (value & 0x1f) ^ (mix ^ acc));
            int shift = mix & 0x1f;
            Integer.rotateRight(step, shift);
            Integer.rotateRight(mix, shift);
            for (int round = 0; round < 2; round++) {
                step ^= state + step;
            }
            int rotateRight = Integer.rotateRight(mix, step & 0x1f);
            int seedValue = seed;
            acc = step ^ rotateRight - (mix - seedValue);
            // acc is shifted arithmetically by seed's low five bits and its low two bits pick the
            // update; branch 0 folds the value in again.
            int branch = acc >> (seedValue & 0x1f) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    mix -= (acc + state) * 95;
                } else {
                    acc += state >>> (state & 0x1f);
                }
            } else {
                acc -= (mix + value) * 497;
            }
            int stateShift = state & 0x1f;
            mix += acc >>> stateShift ^ Integer.rotateRight(mix, stateShift);
            // Masking the sign bit then % 10 gives buckets 0 to 9; a combined value of 23 lands in
            // bucket 3.
            int bucket = ((Integer.rotateLeft(acc, 28) - mix ^ state) & 0x7fffffff) % 10;
            // Buckets are created on first use, so the map holds only buckets that received a
            // value, in order of first use.
            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                map.put(bucket, list);
            }
            // Each list stores value ^ mix rather than the original value, with mix taken after
            // this element's update.
            list.add(Integer.valueOf(value ^ mix));
        }
        return map;
    }

    /**
     * Distributes a string into 15 weighted buckets.
     */
    public int[] splitTokensAlt(String s) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 228553170;
        int mix = bitCount ^ 0xd9f71d2;
        if (s == null) {
            s = "";
        }
        int min = Math.min(s.length(), 64);
        int[] buckets = new int[15];
        for (int index = 0; index < min; index++) {
            char ch = s.charAt(index);
            // Four rounds, each rebuilding state from itself, seed and mix.
            for (int round = 0; round < 4; round++) {
                state -= seed * state + (mix + state) * 857;
                mix -= acc - acc;
            }
            // The character enters through its bit count here and its low five bits as a rotation
            // distance below.
            int folded = Integer.bitCount(ch) ^ acc;
            int step = folded + folded ^ ((state | state) ^ state & 0x3a2);
            mix = folded - Integer.rotateLeft(state, ch & 0x1f);
            // step rotated right by seed's low five bits supplies the low two bits that pick the
            // update.
            int branch = Integer.rotateRight(step, seed & 0x1f) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        state += branch != 3 ? (state + state) * 979 : mix << (seed & 0x1f) ^ step * state;
                    } else {
                        state -= (mix | step) ^ mix & 0x274;
                    }
                } else {
                    mix ^= Integer.reverse(step) ^ state;
                }
            } else {
                step += state >> (seed & 0x1f);
            }
            acc = step + (state + mix - (step << (step & 0x1f))) - (mix - seed);
            // Masking the sign bit then % 15 gives buckets 0 to 14; a combined value of 31 lands
            // in bucket 1, with a weight of 1 to 4 from mix & 3.
            buckets[((Integer.rotateLeft(acc, 2) ^ state ^ mix) & 0x7fffffff) % 15] += (mix & 3) + 1;
        }
        return buckets;
    }

    /**
     * Scales doubles but with a different mixing path.
     */
    public double[] scaleDoublesAlt(double[] values) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 228553418;
        int mix = reverseBytes ^ 0xd9f72ca;
        int count = values == null ? 0 : Math.min(values.length, 32);
        double[] result = new double[count];
        for (int index = 0; index < count; index++) {
            // Only the low 32 bits of the double's bit pattern are used.
            int bits = (int) Double.doubleToLongBits(values[index]);
            acc ^= (acc + bits) * 629;
            // acc shifted left by mix's low five bits, compared as a signed int with 12, decides
            // whether mix and state are rebuilt from the input bits.
            if (acc << (mix & 0x1f) <= 12) {
                mix = (state + bits) * 487;
                state ^= ((state | acc) ^ state & 0x143) - (state - acc);
            } else {
                state = Integer.lowestOneBit(mix) ^ acc;
            }
            int step = mix ^ mix - acc + (state - state) ^ (state + state) * 377;
            int folded = step + (Integer.rotateRight(step, bits & 0x1f) + (Integer.reverseBytes(acc) ^ acc));
            mix = folded ^ ((state | acc) ^ state & 0x38 ^ ((state | folded) ^ state & 0x39a));
            // Same scaling rule as scaleDoubles: a multiplier from 1 to 128 over a divisor of at
            // least 1, so signs, zeros, NaN and infinity carry through.
            result[index] = values[index] * (((Integer.rotateLeft(acc, 8) ^ state ^ mix) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return result;
    }

    /**
     * Counts trimmed strings, each suffixed with a mixed hex digit (shift-based mixing).
     */
    public Map<String, Integer> countStringsShifted(String[] strings) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 228552889;
        int mix = reverseBytes ^ 0xd9f70b9;
        int count = strings == null ? 0 : Math.min(strings.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int index = 0; index < count; index++) {
            String s = strings[index];
            int hash = s == null ? 0 : s.hashCode();
            // product is mix * acc from the registers left by the previous element, wrapping on
            // overflow.
            int product = mix * acc;
            int step;
            // The wrapping product with the hash, compared with acc, picks how step and product
            // are built.
            if (product * hash >= acc) {
                step = acc ^ Integer.rotateRight(state, state & 0x1f) + (product + hash) * 861;
                product += Integer.lowestOneBit(hash) ^ product ^ product + step;
            } else {
                step = acc - (hash ^ acc ^ Integer.rotateLeft(state, seed & 0x1f));
            }
            state ^= product >> (step & 0x1f);
            int shift = product & 0x1f;
            acc = step - ((step | step) ^ step & 0x1c3 ^ Integer.rotateRight(product, shift));
            mix = product + (state ^ acc ^ Integer.rotateRight(product, shift));
            String original = strings[index];
            // Key is the trimmed text plus a one- or two-character hex suffix from 0 to 31.
            String key = (original == null ? "" : original.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 20) + mix ^ state) & 0x1f);
            Integer previous = map.get(key);
            int total = 1;
            if (previous != null) {
                total = 1 + previous.intValue();
            }
            map.put(key, total);
        }
        return map;
    }

    /**
     * Combines up to 32 longs, read backwards, into a deterministic value.
     */
    public long hashLongsReversed(long[] values) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 228553384;
        int mix = reverseBytes ^ 0xd9f72a8;
        int count = values == null ? 0 : Math.min(values.length, 32);
        for (int index = 0; index < count; index++) {
            // Reads the capped prefix backwards: for 40 values this visits indices 31 down to 0,
            // so values past index 31 are ignored.
            long value = values[count - 1 - index];
            int folded = (int) (value ^ value >>> 32);
            int sum = acc + mix;
            int seedValue = seed;
            state += mix << (seedValue & 0x1f) ^ sum;
            // - binds tighter than &, so this is (acc - mix) & 3.
            int branch = acc - mix & 3;
            if (branch != 0) {
                if (branch == 1) {
                    state -= (state + mix) * 23;
                } else if (branch != 2) {
                    if (branch != 3) {
                        state += state * acc;
                    } else {
                        state = Integer.rotateLeft(state, seedValue & 0x1f);
                    }
                } else {
                    int delta = sum * 133;
                    acc += delta;
                }
            } else {
                int delta = state * acc + (mix ^ folded);
                acc += delta;
            }
            acc ^= Integer.lowestOneBit(acc) ^ state;
            // Four rounds: mix is shifted down by folded's low five bits unless state * mix equals
            // acc, in which case mix becomes state ^ round.
            for (int round = 0; round < 4; round++) {
                if (state * mix != acc) {
                    mix -= mix >> (folded & 0x1f);
                } else {
                    mix = state ^ round;
                }
            }
            int step = mix + ((seed | state) ^ state & 0x161);
            int xored = folded ^ step;
            mix = (state ^ state) - Integer.rotateLeft(acc, step - (xored + xored) & 0x1f);
        }
        // High 32 bits are (rotateLeft(acc, 12) - mix) ^ state and the low 32 bits are acc.
        return (long) (Integer.rotateLeft(acc, 12) - mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Counts trimmed strings, each suffixed with a mixed hex digit (branching variant).
     */
    public Map<String, Integer> countStringsMixed(String[] strings) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 228553318;
        int mix = reverse ^ 0xd9f7266;
        int count = strings == null ? 0 : Math.min(strings.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int index = 0; index < count; index++) {
            String s = strings[index];
            int hash = s == null ? 0 : s.hashCode();
            int step = mix ^ (mix + hash) * 435;
            int scaled = (acc + state) * 699;
            // The wrapping product (scaled + step) * 13 compared with 16 decides whether step and
            // state are rebuilt from the hash.
            if ((scaled + step) * 13 <= 16) {
                step = state * hash ^ (Integer.bitCount(scaled) ^ state);
                state += seed * scaled ^ Integer.rotateLeft(state, scaled & 0x1f);
            } else {
                state ^= (state >>> (state & 0x1f)) - (state >> (scaled & 0x1f));
            }
            int branch = (step ^ step) & 3;
            int total = 1;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        state ^= state - step;
                    } else {
                        int seedValue = seed;
                        step -= scaled * seedValue - (Integer.reverseBytes(seedValue) ^ scaled);
                    }
                } else {
                    int seedValue = seed;
                    state += seedValue * state ^ scaled >>> (seedValue & 0x1f);
                }
            } else {
                step ^= state >> (scaled & 0x1f);
            }
            // The hash enters again through state + hash here and hash + folded below.
            int folded = scaled + (scaled >>> (step & 0x1f) ^ (state + hash) * 635);
            acc = folded ^ (hash + folded) * 337;
            mix = (state + acc) * 9 - (step & 0x1af ^ (seed | step));
            String original = strings[index];
            // Key is the trimmed text plus a hex suffix from 0 to 31 taken from (rotateLeft(acc,
            // 8) + mix) ^ state.
            String key = (original == null ? "" : original.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 8) + mix ^ state) & 0x1f);
            Integer previous = map.get(key);
            if (previous != null) {
                total = 1 + previous.intValue();
            }
            map.put(key, total);
        }
        return map;
    }

    /**
     * Maps up to 32 ints to mixed ints (second variant; only the count of inputs matters).
     */
    public int[] transformIntsAlt(int[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 228553103;
        int mix = bitCount ^ 0xd9f718f;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] result = new int[count];
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int step = acc + ((mix ^ acc) - ((acc | acc) ^ acc & 0x128));
            int rounds = 2;
            do {
                // Two rounds rebuild mix from its own low bit pattern, step, state and seed.
                int folded = mix + ((Integer.lowestOneBit(mix) ^ mix) + (mix ^ mix));
                mix = folded + (seed ^ state ^ folded - step);
            } while (--rounds > 0);
            acc = step - ((state + mix) * 597 ^ Integer.rotateRight(mix, state & 0x1f));
            mix ^= mix * mix;
            // Output is (rotateLeft(acc, 9) + mix) ^ state, one per input up to 32.
            result[index] = Integer.rotateLeft(acc, 9) + mix ^ state;
        }
        return result;
    }

    /**
     * Mixes up to 32 ints and returns them insertion-sorted (third variant).
     */
    public int[] sortIntsInsertionMixed(int[] values, boolean descending) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 228553580;
        int mix = reverse ^ 0xd9f736c;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] result = new int[count];
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int rounds = 3;
            do {
                // acc is updated only in a round where the masked combination equals the current
                // round number, 3, 2 or 1; otherwise state drops by acc * mix.
                if (((acc | state) ^ acc & 0xf8) == rounds) {
                    acc -= Integer.rotateRight(state, mix & 0x1f) ^ (acc ^ mix);
                } else {
                    state -= acc * mix;
                }
            } while (--rounds > 0);
            // state is replaced by acc rotated by its own low five bits.
            state = Integer.rotateLeft(acc, acc & 0x1f);
            for (int round = 0; round < 3; round++) {
                int step = acc - (Integer.rotateLeft(acc, state & 0x1f) + (acc - seed));
                acc = step + (step + mix - (step + step));
            }
            mix ^= (mix ^ acc) + Integer.rotateRight(mix, mix & 0x1f);
            // The input value enters here, added to acc after the seed-derived term.
            int folded = ((seed | acc) ^ acc & 0x243) + (acc + value);
            acc = folded - (Integer.rotateLeft(folded, folded & 0x1f) + ((folded | mix) ^ folded & 0x37e));
            result[index] = Integer.rotateLeft(acc, 29) ^ state ^ mix;
        }
        // Same insertion sort as sortIntsInsertion over these mixed values.
        for (int i = 1; i < count; i++) {
            int key = result[i];
            int j;
            for (j = i - 1; j >= 0 && (descending ? result[j] < key : result[j] > key); j--) {
                result[j + 1] = result[j];
            }
            j++;
            result[j] = key;
        }
        return result;
    }

    /**
     * Groups ints by bucket id (0..7).
     */
    public Map<Integer, List<Integer>> groupByBucket8(int[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 228553787;
        int mix = bitCount ^ 0xd9f743b;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        for (int index = 0; index < count; index++) {
            int[] parts = new int[4];
            int value = values[index];
            int step = acc + (mix ^ value);
            parts[0] = (state + step) * 41;
            parts[1] = Integer.bitCount(seed) ^ state;
            parts[2] = mix ^ Integer.bitCount(state);
            parts[3] = seed * step;
            // Each part is subtracted from state and the difference XORed into step; all parts use
            // the state from the start of this element.
            for (int part = 0; part < 4; part++) {
                step ^= state - parts[part];
            }
            mix = (step + state) * 831 - (state ^ Integer.reverseBytes(step));
            state = (seed + step) * 899;
            // Logical shift by mix's low five bits, so acc is non-negative unless the distance is
            // 0.
            acc = step >>> (mix & 0x1f);
            // Masking the sign bit then % 8 gives buckets 0 to 7; a combined value of 13 lands in
            // bucket 5.
            int bucket = ((Integer.rotateLeft(acc, 14) + mix ^ state) & 0x7fffffff) % 8;
            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                map.put(bucket, list);
            }
            // Lists collect value ^ mix in input order, grouped under buckets in order of first
            // use.
            list.add(Integer.valueOf(value ^ mix));
        }
        return map;
    }

    /**
     * Groups ints, read backwards, by bucket id (0..4) in key order.
     */
    public Map<Integer, List<Integer>> groupByBucket5(int[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 228553557;
        int mix = bitCount ^ 0xd9f7355;
        int count = values == null ? 0 : Math.min(values.length, 32);
        // TreeMap orders keys ascending, so iteration gives buckets from 0 to 4 regardless of
        // which was filled first; only non-empty buckets appear.
        Map<Integer, List<Integer>> map = new TreeMap<>();
        for (int index = 0; index < count; index++) {
            // Reads the 32-element prefix backwards, from index count - 1 down to 0.
            int value = values[count - 1 - index];
            // Each round reassigns state to mix + value, so state leaves the loop as mix + value.
            for (int round = 0; round < 4; round++) {
                state = mix + value;
                acc ^= seed ^ state;
            }
            state -= (mix + value) * 591;
            int step;
            // mix shifted right arithmetically equals mix when acc & 0x1f is 0 or mix is 0 or -1.
            if (mix >> (acc & 0x1f) == mix) {
                state = acc - acc - (state << (seed & 0x1f));
                step = acc + acc * mix;
            } else {
                step = acc ^ (seed ^ acc ^ (Integer.highestOneBit(value) ^ state));
            }
            mix += (seed ^ state) + mix * value;
            acc = step - (Integer.rotateRight(state, value & 0x1f) + mix * mix);
            // Masking the sign bit then % 5 gives buckets 0 to 4; a combined value of 12 lands in
            // bucket 2.
            int bucket = ((Integer.rotateLeft(acc, 16) ^ state ^ mix) & 0x7fffffff) % 5;
            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                map.put(bucket, list);
            }
            // Each list holds value ^ mix in the order the values were read, which is reversed
            // input order.
            list.add(Integer.valueOf(value ^ mix));
        }
        return map;
    }

    /**
     * Mixes a 2D array (rows read backwards) into a long via a four-way branch.
     */
    public long chainNestedInts(int[][] matrix) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 228553162;
        int mix = reverse ^ 0xd9f71ca;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int rowIndex = 0; rowIndex < rows; rowIndex++) {
            int[] row = matrix[rowIndex];
            if (row != null) {
                int min = Math.min(row.length, 16);
                for (int col = 0; col < min; col++) {
                    // Rows go in order while each row's first min elements are read from last to
                    // first.
                    int value = matrix[rowIndex][min - 1 - col];
                    int shift = value & 0x1f;
                    // state rotated right by the value's low five bits supplies the low two bits
                    // that select the update.
                    int branch = Integer.rotateRight(state, shift) & 3;
                    if (branch != 0) {
                        if (branch != 1) {
                            if (branch != 2) {
                                if (branch != 3) {
                                    state = state * mix + ((mix | acc) ^ mix & 0x3e);
                                } else {
                                    mix ^= mix * state + (state + mix) * 175;
                                }
                            } else {
                                state = Integer.rotateRight(acc, acc & 0x1f);
                            }
                        } else {
                            acc ^= (seed + state) * 661;
                        }
                    } else {
                        acc = Integer.rotateLeft(state, state & 0x1f);
                    }
                    int step = mix - ((Integer.lowestOneBit(seed) ^ state) - (mix + mix));
                    int folded = state ^ step >>> (step & 0x1f);
                    acc -= folded >>> shift;
                    Integer.highestOneBit(value);
                    // Four rounds, each adding (folded + step) * 789 to folded.
                    for (int round = 0; round < 4; round++) {
                        folded += (folded + step) * 789;
                    }
                    mix = folded * acc;
                    // state for the next element multiplies the value into mix before combining
                    // with acc and folded.
                    state = folded + (value * mix ^ (acc ^ folded));
                }
            }
        }
        // High 32 bits are (rotateLeft(acc, 17) + mix) ^ state and the low 32 bits are acc.
        return (long) (Integer.rotateLeft(acc, 17) + mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Splits a string into tokens with a seeded bit-mix delimiter.
     */
    public String[] splitTokensB(String s) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 228552901;
        int mix = reverseBytes ^ 0xd9f70c5;
        if (s == null) {
            s = "";
        }
        int min = Math.min(s.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < min; index++) {
            // Characters are read from the start, up to 64.
            char ch = s.charAt(index);
            int step = mix ^ (Integer.highestOneBit(seed) ^ state ^ (mix + acc) * 651);
            int shift = state & 0x1f;
            int folded = acc + ((acc | acc) ^ acc & 0xc5) ^ (state >>> shift) + (Integer.lowestOneBit(seed) ^ state);
            // The first branch runs only when highestOneBit(ch) ^ folded equals state exactly;
            // otherwise acc is rebuilt from folded and the character.
            if ((Integer.highestOneBit(ch) ^ folded) == state) {
                step ^= (Integer.reverse(step) ^ folded) + (step - ch);
                acc = folded - (state + state + ((step | folded) ^ step & 0x3a2));
            } else {
                acc = (folded + ch) * 869 + (folded << (folded & 0x1f));
            }
            mix = (step >>> (step & 0x1f)) + Integer.rotateRight(state, ch & 0x1f)
                    - ((state + state) * 29 + Integer.rotateLeft(acc, shift));
            builder.append(ch);
            // Mask 5 tests bits 0 and 2; a token ends after the current character when both are
            // zero.
            if (((Integer.rotateLeft(acc, 9) ^ state ^ mix) & 5) == 0) {
                list.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            list.add(builder.toString());
        }
        // Leftover characters were added as a final token, so the tokens concatenate to the
        // 64-character prefix in order.
        return list.toArray(new String[list.size()]);
    }

    /**
     * Combines up to 32 longs, read backwards, into a deterministic value (branching variant).
     */
    public long hashLongsChained(long[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 228553325;
        int mix = bitCount ^ 0xd9f726d;
        int count = values == null ? 0 : Math.min(values.length, 32);
        for (int index = 0; index < count; index++) {
            // Reads the 32-element prefix backwards, from index count - 1 down to 0.
            long value = values[count - 1 - index];
            // Folds the 64-bit value by XORing its high half into its low half.
            int folded = (int) (value ^ value >>> 32);
            Integer.rotateLeft(acc, seed & 0x1f);
            int seedValue = seed;
            acc = mix ^ mix;
            int branch = acc * mix & 3;
            if (branch != 0) {
                if (branch != 1) {
                    mix -= seedValue * mix + Integer.rotateLeft(mix, mix & 0x1f);
                } else {
                    state ^= Integer.highestOneBit(seedValue) ^ state;
                }
            } else {
                acc -= (acc | state) ^ acc & 0xa1;
            }
            // scaled is the only place folded, and so the element, enters the registers.
            int scaled = (folded + mix) * 285;
            mix -= Integer.highestOneBit(mix) ^ state ^ scaled;
            // Two rounds; state adds acc - mix and acc absorbs seed's bit count and acc * state.
            for (int round = 0; round < 2; round++) {
                state += acc - mix;
                acc ^= (Integer.bitCount(seed) ^ acc) + acc * state;
            }
        }
        // High 32 bits are (rotateLeft(acc, 6) + mix) ^ state and the low 32 bits are acc.
        return (long) (Integer.rotateLeft(acc, 6) + mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Counts trimmed words, each suffixed with a mixed hex digit.
     */
    public Map<String, Integer> countSeededKeys(String[] words) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 228553165;
        int mix = reverse ^ 0xd9f71cd;
        int count = words == null ? 0 : Math.min(words.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int index = 0; index < count; index++) {
            String s = words[index];
            int hash = s == null ? 0 : s.hashCode();
            int rotateRight = Integer.rotateRight(mix, seed & 0x1f);
            int seedValue = seed;
            int step = acc - (rotateRight - (mix ^ seedValue)) ^ (state ^ seedValue);
            // The low two bits of step ^ seed choose the update.
            int branch = (step ^ seedValue) & 3;
            int total = 1;
            if (branch != 0) {
                if (branch != 1) {
                    // This is the only statement that reads the hash; it runs when branch is 2 or
                    // 3.
                    state = mix - seedValue ^ hash * step;
                } else {
                    mix -= mix ^ state;
                }
            } else {
                step ^= (seedValue + mix) * 973;
            }
            mix ^= (mix | step) ^ mix & 0x356;
            int folded = mix ^ (step >> (state & 0x1f)) - seed * state;
            mix = (folded ^ Integer.reverse(folded)) + (seed + state) * 835;
            acc = step ^ Integer.rotateLeft(step, state & 0x1f) + ((mix | state) ^ mix & 0xa4);
            state += acc ^ acc;
            String original = words[index];
            // Key is the trimmed word plus a hex suffix from 0 to 31; a null word gives an empty
            // prefix.
            String key = (original == null ? "" : original.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 19) - mix ^ state) & 0x1f);
            Integer previous = map.get(key);
            if (previous != null) {
                total = 1 + previous.intValue();
            }
            map.put(key, total);
        }
        return map;
    }

    /**
     * Mixes one int after passing it through {@link Hasher4}.
     */
    public int mixWithHelper(int value) {
        // A new Hasher4 is built on every call, and its mixSeed result replaces the raw value in
        // everything below.
        int hashed = new Hasher4().mixSeed(value);
        int xored = seed ^ hashed;
        int bitCount = Integer.bitCount(xored);
        int acc = 228552892;
        int mix = bitCount ^ 0xd9f70bc;
        // bitCount is non-negative, so bitCount & 3 is its remainder mod 4 and selects the
        // adjustment.
        int branch = bitCount & 3;
        if (branch != 0) {
            if (branch != 1) {
                if (branch != 2) {
                    mix -= bitCount;
                }
            } else {
                Integer.rotateRight(xored, 28);
            }
        } else {
            acc = 228552892 - (hashed ^ mix);
        }
        int step = (mix ^ mix) - (mix >>> (acc & 0x1f));
        // Parsed as step ^ (rotateLeft(...) - mix), since - binds tighter than ^.
        return step ^ Integer.rotateLeft(((step | acc) ^ step & 0x2de) - Integer.rotateLeft(mix, mix & 0x1f), 6) - mix;
    }

    /**
     * Accumulates a 2D array (rows read backwards) into a long.
     */
    public long hybridNestedAccum(int[][] matrix) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 228553603;
        int mix = reverseBytes ^ 0xd9f7383;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int rowIndex = 0; rowIndex < rows; rowIndex++) {
            int[] row = matrix[rowIndex];
            if (row != null) {
                int min = Math.min(row.length, 16);
                for (int col = 0; col < min; col++) {
                    // Rows go in order while each row's first min elements are read from last to
                    // first.
                    int value = matrix[rowIndex][min - 1 - col];
                    mix -= mix ^ value;
                    int step = acc + (acc - state);
                    // The shift distance comes from the value's low five bits, and seed + mix is
                    // added back.
                    acc = step - ((step >>> (value & 0x1f)) - (seed + mix));
                    // Four rounds; acc adds acc ^ value minus its own square, while mix takes
                    // state shifted by its low bits minus (mix + round) * 831.
                    for (int round = 0; round < 4; round++) {
                        acc += (acc ^ value) - acc * acc;
                        mix ^= (state >>> (mix & 0x1f)) - (mix + round) * 831;
                    }
                }
            }
        }
        // High 32 bits are rotateLeft(acc, 15) ^ state ^ mix and the low 32 bits are acc.
        return (long) (Integer.rotateLeft(acc, 15) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
    }

}
