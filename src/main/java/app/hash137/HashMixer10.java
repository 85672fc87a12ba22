/*
 * Computes repeatable hash values, mixed int, long, byte and double arrays, sorted or bucketed
 * results, keyed token counts and text chunks from the public seed field and the caller's input.
 * Each method stands alone. It builds a few local int variables from seed and fixed constants,
 * xoring in a salt, value or target where one is passed. It updates them for each element with
 * shifts, rotations, multiplications and xors, then folds them into its result. No method writes
 * seed or any other field, so methods can be called in any order; mixWithHelper also depends on
 * HashMixer6.mixSingle. Arrays are capped at 32 elements, matrices at 16 by 16 and strings at 64
 * characters, and null arrays or strings act as empty.
 */
package app.hash137;

import app.hash21.HashMixer6;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic mixing routines driven by {@link #seed}. Inputs are truncated to
 * 32 elements (16 per matrix dimension) and strings to 64 characters.
 */
public final class HashMixer10 {
    /**
     * Read by every method, often again inside loops, so it must not change while a call runs on
     * another thread. The field is plain, neither volatile nor guarded, so a write on one thread
     * has no guaranteed visibility on another.
     */
    public int seed = 146679;
    public final long baseKey = 621303211L;

    public long mixLongs(long[] values) {
        int a = seed;
        int reverseBytes = Integer.reverseBytes(a);
        int c = 621303473;
        int b = reverseBytes ^ 0x250856b1;
        // Only the first 32 longs are mixed. A null or empty array skips the loop, so the result
        // comes from the starting a, b and c alone, which depend only on seed.
        int length = values == null ? 0 : Math.min(values.length, 32);

        for (int i = 0; i < length; i++) {
            long value = values[i];
            // Folds the long to an int by xoring its high half into its low half. For example
            // 0x0000000100000002L folds to 2 ^ 1 = 3.
            int part = (int) (value ^ value >>> 32);
            int current = seed;
            // Additive operators bind tighter than ^, so this is b + (((a + b) * 905) ^ (a +
            // current)). All int arithmetic here wraps silently on overflow.
            int step = b + ((a + b) * 905 ^ a + current);
            b = step - c + (c - step);
            int shifted = c << (a & 0x1f) ^ (c ^ part);
            c = shifted - shifted + (shifted >>> (c & 0x1f));
            // & binds tighter than ^, so the inner part reads (b | b) ^ (b & 0x359); the same
            // precedence applies to every similar mask expression below.
            a = shifted + (b + current ^ ((b | b) ^ b & 0x359));
            // The product wraps, so its sign says little about b + c; the branch is simply a split
            // on the current state.
            if ((b + c) * 665 > 30) {
                int mixed = Integer.bitCount(current) ^ a ^ c;
                c = mixed - ((b ^ mixed) - part * mixed);
            } else {
                a ^= ((b | a) ^ b & 0x30d) - ((c | a) ^ c & 0x239);
            }
        }
        // Packs two ints into one long. The high 32 bits are (rotateLeft(c, 6) - b) ^ a and the
        // low 32 bits are c, read unsigned through the 0xffffffffL mask. Without the mask, a
        // negative c would be sign-extended and flip every high bit. For c = -1 the low word is
        // 0xffffffff and the high word is left as computed.
        return (long) (Integer.rotateLeft(c, 6) - b ^ a) << 32 ^ c & 0xffffffffL;
    }

    public int mixStringWithSeed(String value, int salt) {
        // The salt is xored into seed, so the same text with different salts starts from different
        // states.
        int a = salt ^ seed;
        int bitCount = Integer.bitCount(a);
        int c = 621303265;
        int b = bitCount ^ 0x250855e1;
        String text = value == null ? "" : value;
        // Only the first 64 characters count; null text is treated as empty, so the loop is
        // skipped.
        int length = Math.min(text.length(), 64);

        for (int i = 0; i < length; i++) {
            char ch = text.charAt(i);
            int step = (Integer.reverse(seed) ^ c ^ (b ^ c)) - (seed ^ b);
            int shift = b & 0x1f;
            // Parsed as step ^ (rotateRight(c, shift) - c * step). a is overwritten for each
            // character rather than accumulated, so earlier characters reach it only through b and
            // c.
            a = step ^ Integer.rotateRight(c, shift) - c * step;
            // Uses the shift taken before b changes, so the rotation amount matches the one just
            // used for a.
            b += Integer.rotateRight(c, shift);
            // Four rounds feed a back into itself; b and c stay fixed during them.
            for (int i2 = 0; i2 < 4; i2++) {
                a -= Integer.rotateLeft(c, b & 0x1f) + (a ^ c);
            }
            // The character enters the state only here, after a and b were updated. Its effect
            // therefore shows in the next character's round or, for the last character, in the
            // returned fold of c.
            c -= Integer.reverse(seed) ^ c ^ ch;
        }
        // Returns (rotateLeft(c, 19) - b) ^ a; for empty text it depends only on seed and salt.
        return Integer.rotateLeft(c, 19) - b ^ a;
    }

    public int mixInt(int value) {
        int a = seed ^ value;
        int b = Integer.bitCount(a) ^ 0x25085763;
        // The constants cancel, so c is -3 * a in wrapping arithmetic; for example a = 2 gives c =
        // -6.
        int c = 621303651 - (a + a + (621303651 + a));

        // Four rounds rewrite a from its previous value while b and c stay fixed; the left shift
        // of c uses value & 0x1f, the same in every round.
        for (int i = 0; i < 4; i++) {
            a = (a ^ (c << (value & 0x1f)) + (seed + b)) + ((b ^ c) - ((c | b) ^ c & 0x69));
        }

        // sum reduces to c and diff to -c, so the test below compares a value-dependent mask
        // against c.
        int sum = b + (c - b);
        int diff = c - (c + sum);
        int mixed;
        // Signed comparison of ((value | diff) ^ (diff & 0x191)) against sum; either branch can
        // run for any input.
        if (((value | diff) ^ diff & 0x191) <= sum) {
            mixed = a * a ^ diff - diff * diff;
        } else {
            mixed = diff + (sum + sum);
        }
        int current = seed;
        // total equals a + mixed; its low five bits choose how far mixed is shifted left in the
        // return expression.
        int total = a + current + (mixed - current);
        return Integer.rotateLeft(mixed, 23) + total ^ (a ^ (mixed << (total & 0x1f) ^ mixed - mixed));
    }

    public String toPrintable(String value) {
        // Produces one character per input character, reading the first 64 from last to first.
        // Output position i therefore matches input position length - 1 - i. Null or empty text
        // gives an empty string.
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0x25085973;
        String text = value == null ? "" : value;
        int length = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();

        for (int i = 0; i < length; i++) {
            char ch = text.charAt(length - 1 - i);
            // Compound assignment adds the whole right side: b = b + ((a + (a - ch - 1153573790))
            // ^ 0x25085973), with wrapping.
            b += a + (a - ch - 1153573790) ^ 0x25085973;
            for (int i2 = 0; i2 < 2; i2++) {
                Integer.rotateLeft(621304179, 19);
            }
            // Arithmetic shift by the character's low five bits keeps b's sign; with a shift of
            // 31, d is 0 or -1.
            int d = b >> (ch & 0x1f);
            int h = b & 0x1f;
            // Only the low two bits of d << h decide the case. Only case 0 alters b; cases 1 to 3
            // leave it as is.
            switch (d << h & 3) {
                case 0:
                    b += 621304179 >>> h ^ (Integer.reverseBytes(621304179) ^ b);
                    break;
                case 1:
                case 2:
                case 3:
                    break;
                default:
                    b -= (d >>> (d & 0x1f)) - (b + b) * 767;
            }
            // a is rebuilt from seed alone, so from the second character on it is the same every
            // time and only b carries state across characters.
            a = seed ^ 0x25085973;
            // maps the state to a printable character between ' ' and '_'
            builder.append((char) (((Integer.rotateLeft(621304179, 10) + b ^ a) & 0x3f) + 32));
        }
        return builder.toString();
    }

    public int[] mixInts(int[] values) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0x250855ec;
        int c = 621303276;
        int length;
        if (values == null) {
            length = 0;
        } else {
            length = Math.min(values.length, 32);
        }
        // One output int per input element, up to 32; a null array gives an empty array.
        int[] mixed = new int[length];

        for (int i = 0; i < length; i++) {
            int value = values[i];
            c += a * c ^ (seed + a) * 525;
            // b ^ b cancels, so step is a's value at this point; it stays fixed for the inner
            // rounds while a itself is rewritten.
            int step = b ^ (b ^ a);
            for (int i2 = 0; i2 < 4; i2++) {
                // Each of four rounds folds the input into c, then recomputes a as (step - i2) ^
                // rotateLeft(c, i2), a rotation of 0 to 3 bits.
                c ^= a * value + (c + step);
                a = step - i2 ^ Integer.rotateLeft(c, i2 & 0x1f);
            }
            // b depends on the final a of the inner rounds, which links each element's result to
            // the next element's start state.
            b = step - (seed + a);
            mixed[i] = Integer.rotateLeft(c, 7) + b ^ a;
        }
        return mixed;
    }

    public Map<String, Integer> countTokens(String[] tokens) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0x250857f0;
        int c = 621303792;
        int length;
        length = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();

        for (int i = 0; i < length; i++) {
            String token = tokens[i];
            // A null token hashes as 0 and takes an empty key prefix, the same prefix a blank or
            // whitespace-only token gets after trim.
            int d = token == null ? 0 : token.hashCode();

            // The body runs exactly once per token.
            for (int round = 0; round < 1; round++) {
                // b * b wraps, so the test can pass for large b; for example b = 65536 gives b * b
                // = 0, which is less than b.
                if (b * b < b) {
                    a += Integer.rotateLeft(c, seed & 0x1f) - Integer.rotateLeft(b, b & 0x1f);
                } else {
                    b += b ^ c;
                }
            }

            int mixed = c - ((c ^ a) - Integer.rotateRight(c, c & 0x1f));

            // b, d and seed do not change inside this loop, so a gets the same value in all three
            // rounds. Each round sets mixed to 3 * mixed + i2 + a.
            for (int i2 = 0; i2 < 3; i2++) {
                a = (b + d) * 349 ^ (seed ^ b);
                mixed += mixed + i2 + (a + mixed);
            }
            b = (mixed | a) ^ mixed & 0x282;
            a = a - (b - mixed + Integer.rotateRight(b, b & 0x1f)) ^ (mixed ^ b) - mixed * seed;
            c = a * a;
            // The key is the trimmed token plus the hex of a 5-bit value, 0 to 1f, so one or two
            // digits. One token can thus be counted under up to 32 keys depending on the state.
            // For example " ab " with suffix value 26 gives "ab1a". Because the suffix length
            // varies, "a" with suffix "1f" and "a1" with suffix "f" share the key "a1f".
            String key = (tokens[i] == null ? "" : tokens[i].trim()) + Integer.toHexString((Integer.rotateLeft(c, 9) - b ^ a) & 0x1f);
            Integer current = counts.get(key);
            // LinkedHashMap keeps keys in the order first seen; put on an existing key updates the
            // count without moving it.
            counts.put(key, (current == null ? 0 : current) + 1);
        }
        return counts;
    }

    public int[] selectionSort(int[] values, boolean descending) {
        int a = seed;
        int b = Integer.bitCount(a) ^ 0x2508581b;
        int c = 621303835;
        int length;
        length = values == null ? 0 : Math.min(values.length, 32);
        // Holds the mixed values, not the inputs; the sort below reorders these, so the caller's
        // values never appear in the result.
        int[] sorted = new int[length];

        for (int i = 0; i < length; i++) {
            int value = values[i];
            int shift = value & 0x1f;
            // rotateRight equals c when the shift is 0 or when the rotation maps c's bits onto
            // themselves, as for 0 or -1; in that case b keeps its value.
            if (Integer.rotateRight(c, shift) != c) {
                int sum = c + value;
                b = (b | sum) ^ sum & 0x1a7;
            } else {
                Integer.rotateRight(c, b & 0x1f);
            }
            int mixed = (a >> shift) - b * b;
            c = mixed + Integer.rotateRight(mixed, b & 0x1f);
            int folded = a ^ (a - value ^ b - value);
            int step = folded - ((Integer.lowestOneBit(value) ^ c) + (folded - seed));
            a = step + ((c + b) * 125 ^ step - step);
            // Each element's result folds c rotated by 16 with a and b, all updated from this
            // element and the ones before it.
            sorted[i] = Integer.rotateLeft(c, 16) ^ a ^ b;
        }

        // selection sort of the mixed values
        for (int i = 0; i < length; i++) {
            // Finds the smallest remaining element, or the largest when descending. Strict
            // comparison keeps the first of equal values. The swap runs even when best equals i,
            // which leaves the array as is. For ascending [5, 2, 9], pass 0 picks 2 and gives [2,
            // 5, 9].
            int best = i;
            for (int candidate = i + 1; candidate < length; candidate++) {
                boolean better = descending ? sorted[candidate] > sorted[best] : sorted[candidate] < sorted[best];
                if (better) {
                    best = candidate;
                }
            }
            int tmp = sorted[i];
            sorted[i] = sorted[best];
            sorted[best] = tmp;
        }
        return sorted;
    }

    public int[] insertionSort(int[] values, boolean descending) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0x2508570c;
        int c = 621303564;
        int length;
        length = values == null ? 0 : Math.min(values.length, 32);
        int[] sorted = new int[length];

        for (int start = 0; start < length; start++) {
            int value = values[start];
            c = a - c;
            int mixed = a + c ^ (Integer.lowestOneBit(value) ^ c);
            int current = seed;
            a = mixed + (((mixed | current) ^ mixed & 0x35b) + (b + b) * 209);
            int step = b - ((c ^ value) - ((b | value) ^ b & 0x385));
            b = step - (step + current + (c + step));
            // Subtraction binds before &, so the selector is (a - value) & 3, always 0 to 3; the
            // value 3 takes the default branch.
            switch (a - value & 3) {
                case 0:
                    c -= a - current;
                    break;
                case 1:
                    b -= (b + b) * 669;
                    break;
                case 2:
                    c -= c - value;
                    break;
                default:
                    c += b + a - ((value | a) ^ a & 0x35b);
            }
            // The mixed value, not the input, is stored and then sorted below.
            sorted[start] = Integer.rotateLeft(c, 10) ^ a ^ b;
        }

        // Insertion sort over the mixed values. The strict comparison stops at equal elements, so
        // equal values keep their order. Ascending [3, 1, 2] becomes [1, 3, 2] and then [1, 2, 3].
        for (int i = 1; i < length; i++) {
            int value = sorted[i];
            int j = i - 1;
            while (j >= 0 && (descending ? sorted[j] < value : sorted[j] > value)) {
                sorted[j + 1] = sorted[j];
                j--;
            }
            sorted[j + 1] = value;
        }
        return sorted;
    }

    public long[] cumulativeLongSums(int[] values) {
        int a = seed;
        int c = 621304070;
        int b = Integer.reverseBytes(a) ^ 0x25085906;
        int length;
        length = values == null ? 0 : Math.min(values.length, 32);
        long[] sums = new long[length];
        // Running 64-bit total. sums[i] is the wrapping sum of the packed values of elements 0
        // through i, and overflow wraps silently.
        long running = 0L;

        for (int i = 0; i < length; i++) {
            int value = values[i];
            // a * c wraps, so the comparison is a state split rather than a size test.
            if (a * c <= c) {
                b = (c + c) * 673;
            } else {
                Integer.highestOneBit(value);
            }
            int step = c + (c - value);
            c = step + value * step;
            a = c << (c & 0x1f);
            // The high word is rotateLeft(c, 11) ^ a ^ b and the low word is c read unsigned; the
            // packed long is added to the running total.
            running += (long) (Integer.rotateLeft(c, 11) ^ a ^ b) << 32 ^ c & 0xffffffffL;
            sums[i] = running;
        }
        return sums;
    }

    public long hashMatrix(int[][] matrix) {
        int a = seed;
        int b = Integer.bitCount(a) ^ 0x250856f5;
        int c = 621303541;
        int rows;
        // At most 16 rows; a null matrix leaves the state at its start and the result depends only
        // on seed.
        rows = matrix == null ? 0 : Math.min(matrix.length, 16);

        for (int i = 0; i < rows; i++) {
            int[] row = matrix[i];
            // Null rows are skipped without touching the state, so a null row and a missing row
            // hash alike.
            if (row != null) {
                // Jagged rows are allowed; each row contributes at most its first 16 cells.
                int cols = Math.min(row.length, 16);
                for (int j = 0; j < cols; j++) {
                    // Cells are read from the right end of the capped prefix back to index 0. For
                    // a 20-cell row, index 15 is read first and indexes 16 to 19 are never read.
                    int cell = matrix[i][cols - 1 - j];
                    int step = c + ((Integer.highestOneBit(a) ^ c) - a * c);
                    a = step >> (seed & 0x1f) ^ cell;
                    int mixed = step - ((step ^ a) + (b + 1) * 387);
                    c = mixed ^ Integer.rotateRight(mixed, b & 0x1f) - (Integer.reverse(a) ^ mixed);
                    b += Integer.lowestOneBit(seed) ^ a ^ ((b | a) ^ b & 0x2d2);
                }
            }
        }

        // Packs (rotateLeft(c, 12) - b) ^ a into the high word and c read unsigned into the low
        // word.
        return (long) (Integer.rotateLeft(c, 12) - b ^ a) << 32 ^ c & 0xffffffffL;
    }

    public long[] cumulativeHashes(int[] values) {
        int a = seed;
        int c = 621303391;
        int b = Integer.reverse(a) ^ 0x2508565f;
        int length;
        length = values == null ? 0 : Math.min(values.length, 32);
        long[] hashes = new long[length];
        // running is an xor chain, so hashes[i] ^ hashes[i - 1] gives back the packed value of
        // element i, and hashes[0] is that of element 0.
        long running = 0L;

        for (int i = 0; i < length; i++) {
            int value = values[i];
            b += a * b ^ b - seed;
            for (int i2 = 0; i2 < 4; i2++) {
                // Parsed as b -= ((b + b) >= 18 ? ... : ...). Without overflow the first branch
                // runs when b >= 9, but b + b wraps, so a large positive b can take the second.
                b -= b + b >= 18 ? (a ^ value) - ((c | a) ^ c & 0x1ab) : (seed + b) * 75;
            }
            int step = c - ((c | a) ^ c & 0x116);
            // The shift uses b & 0x1f after the four rounds above, so those rounds decide how far
            // step moves.
            a ^= (step << (b & 0x1f)) - ((value | step) ^ step & 0x121);
            c = step ^ (a * b ^ Integer.rotateRight(a, a & 0x1f));
            running ^= (long) (Integer.rotateLeft(c, 14) - b ^ a) << 32 ^ c & 0xffffffffL;
            hashes[i] = running;
        }
        return hashes;
    }

    public Map<Integer, List<Integer>> bucketByModulo(int[] values) {
        int length;
        int a = seed;
        Integer.reverseBytes(a);
        length = values == null ? 0 : Math.min(values.length, 32);
        // TreeMap returns bucket keys in ascending order; only keys 0 to 8 can occur.
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        int b = 621303464;

        for (int i = 0; i < length; i++) {
            int[] state = new int[3];
            // Values are taken from the last of the first 32 back to the first, so each bucket
            // lists them in that reversed order.
            int value = values[length - 1 - i];
            int c = (a | value) ^ a & 0x2dc;
            int shifted = a - (a >>> (a & 0x1f));
            int mixed = shifted ^ (Integer.reverseBytes(shifted) ^ b) + shifted * b;
            a = mixed - (((mixed | c) ^ mixed & 0x313) + (mixed + value) * 489) - c ^ b - value;
            state[0] = a - value;
            state[1] = b - b;
            state[2] = (b | c) ^ b & 0x53;
            // Three rounds each subtract (state[i2] + b) * 45 from b, so b changes in every round
            // even when a state entry is 0.
            for (int i2 = 0; i2 < 3; i2++) {
                b -= (state[i2] + b) * 45;
            }
            // Clearing the sign bit before % keeps the key at 0 or above, since % on a negative
            // int gives -8 to 0. A raw value of -1 masks to 2147483647, and 2147483647 % 9 = 1.
            int key = ((Integer.rotateLeft(b, 19) - c ^ a) & 0x7fffffff) % 9;
            List<Integer> bucket = buckets.get(key);
            if (bucket == null) {
                bucket = new ArrayList<>();
                buckets.put(key, bucket);
            }
            // Stores the input xored with c, so bucket contents are not the caller's values unless
            // c is 0.
            bucket.add(value ^ c);
        }
        return buckets;
    }

    public long hashLongsReverse(long[] values) {
        int a = seed;
        int c = 621303891;
        int b = Integer.reverseBytes(a) ^ 0x25085853;
        int length;
        length = values == null ? 0 : Math.min(values.length, 32);

        for (int i = 0; i < length; i++) {
            // Reads longs from the last of the first 32 back to the first, folding each to an int
            // as mixLongs does.
            long raw = values[length - 1 - i];
            int value = (int) (raw ^ raw >>> 32);
            b = b * value - ((b | a) ^ a & 0x14);
            c = (c + a) * 275 ^ value + c;
            int mixed = a ^ (c >> (c & 0x1f)) - (Integer.reverseBytes(c) ^ a);
            // Parsed as (mixed + ((mixed + b) * 541 - c * mixed)) ^ (b >> (seed & 0x1f)), an
            // arithmetic shift that keeps b's sign.
            a = mixed + ((mixed + b) * 541 - c * mixed) ^ b >> (seed & 0x1f);
        }

        // Same packing as mixLongs but with rotateLeft(c, 5); the low word is c read unsigned.
        return (long) (Integer.rotateLeft(c, 5) - b ^ a) << 32 ^ c & 0xffffffffL;
    }

    public int hashCharsWithSeed(String value, int salt) {
        int a = salt ^ seed;
        int b = Integer.reverse(a) ^ 0x25085885;
        String text = value == null ? "" : value;
        int length = Math.min(text.length(), 64);

        for (int i = 0; i < length; i++) {
            char ch = text.charAt(i);
            // The table is rebuilt for each character; its entries only choose how far b is
            // shifted in the four rounds below.
            int[] state = new int[4];
            int mixed = a - ((seed | a) ^ a & 0x29f);
            int shift = b & 0x1f;
            state[0] = 621303941 >> shift;
            state[1] = Integer.rotateRight(b, shift);
            state[2] = Integer.rotateLeft(mixed, 5);
            state[3] = seed + 621303941;
            for (int i2 = 0; i2 < 4; i2++) {
                mixed ^= mixed * 621303941 - (b >> (state[i2] & 0x1f));
            }
            // Characters enter only through their low five bits, both here and in the shift below,
            // so 'A' (65) and 'a' (97) update the state identically.
            int charShift = ch & 0x1f;
            int step = mixed ^ (mixed << charShift) - ((0x25085885 | b) ^ 0x84);
            int folded = step - ((Integer.reverse(seed) ^ step) - (621303941 + b) * 87);
            // Logical shift, so the bits moved in from the left are zeros even when folded is
            // negative.
            a = folded - (folded >>> charShift);
        }
        // The return xors a fixed rotated constant with a and b; for empty text only seed and salt
        // matter.
        return Integer.rotateLeft(621303941, 1) ^ a ^ b;
    }

    public int mixWithHelper(int value) {
        // A new HashMixer6 is built on every call, and its mixSingle result replaces value as the
        // input to the rest of the method.
        int mixed = new HashMixer6().mixSingle(value);
        int a = seed ^ mixed;
        int bitCount = Integer.bitCount(a);
        int c = 621304020;
        int b = bitCount ^ 0x250858d4;
        int step = a + (b - 621304020 - ((a | mixed) ^ a & 0xb7));
        int shift = b & 0x1f;
        // The selector is 0 to 3 and 3 takes the default. Case 2 changes step only, so c keeps its
        // starting constant.
        switch (Integer.rotateRight(step, shift) & 3) {
            case 0:
                c = 0x250858d4 ^ (seed + step) * 369;
                break;
            case 1:
                c = step;
                break;
            case 2:
                step -= (seed | b) ^ b & 0x3d;
                break;
            default:
                c = 0x250858d4 ^ step - seed + seed * step;
        }
        int left = mixed * b - (b ^ step) ^ c;
        int right = step + (b + b ^ Integer.rotateRight(step, shift));
        // Parsed as (rotateLeft(left, 30) + b) ^ right.
        return Integer.rotateLeft(left, 30) + b ^ right;
    }

    public byte[] transformBytes(byte[] values, int salt) {
        int a = salt ^ seed;
        int b = Integer.reverse(a) ^ 0x25085624;
        int c = 621303332;
        int length;
        // Output has one byte per input byte, up to 32; a null array gives an empty array.
        length = values == null ? 0 : Math.min(values.length, 32);
        byte[] mixed = new byte[length];

        for (int i = 0; i < length; i++) {
            byte value = values[i];
            Integer.rotateLeft(a, seed & 0x1f);
            for (int i2 = 0; i2 < 3; i2++) {
                a ^= a - seed;
            }
            // b ^ b is 0, so the byte is xored straight into c. The byte is sign-extended first,
            // so (byte) 0x80 contributes 0xffffff80.
            c ^= b ^ b ^ value;
            a = (a ^ b - a ^ (seed + c) * 81) + (Integer.highestOneBit(b) ^ b);
            int remaining = 1;
            // Runs once, and inside the body remaining is already 0. lowestOneBit(0) is 0, so the
            // next line sets b to b + b.
            while (remaining-- > 0) {
                c ^= (c ^ b) - Integer.rotateLeft(c, a & 0x1f);
                b += Integer.lowestOneBit(remaining) ^ b;
            }
            // The cast keeps only the low 8 bits of the folded int.
            mixed[i] = (byte) (Integer.rotateLeft(c, 9) + b ^ a);
        }
        return mixed;
    }

    public Map<String, Integer> countTokensMixed(String[] tokens) {
        int a = seed;
        int b = Integer.bitCount(a) ^ 0x25085788;
        int c = 621303688;
        int length;
        length = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> result = new LinkedHashMap<>();

        for (int i = 0; i < length; i++) {
            String token = tokens[i];
            int d = token == null ? 0 : token.hashCode();
            c -= (b + b) * 887;
            int step = b + b * d;
            // The do-while runs its body twice: r goes from 2 to 1 and continues, then from 1 to 0
            // and stops.
            int r = 2;
            do {
                // Signed comparison on the xored value; which branch runs can change between the
                // two passes as c or a is updated.
                if ((step ^ c) <= step) {
                    c ^= (step + d) * 405;
                } else {
                    a += c ^ a;
                }
            } while (--r > 0);
            b = a ^ d;
            a = b - a;
            // The selector is ((seed | c) ^ (c & 0xd7)) & 3, so exactly one of cases 0 to 3 runs.
            switch (((seed | c) ^ c & 0xd7) & 3) {
                case 0:
                    c ^= Integer.rotateRight(c, a & 0x1f);
                    break;
                case 1:
                    c += (Integer.lowestOneBit(b) ^ c) - (Integer.highestOneBit(d) ^ a);
                    break;
                case 2:
                    c -= a + b;
                    break;
                case 3:
                    b = Integer.rotateRight(a, d & 0x1f);
                    break;
                default:
                    c ^= Integer.rotateLeft(b, c & 0x1f) - (Integer.reverseBytes(c) ^ c);
            }
            // Same key form as countTokens: the trimmed token plus a one- or two-digit hex suffix
            // from 0 to 1f.
            String key = (tokens[i] == null ? "" : tokens[i].trim()) + Integer.toHexString((Integer.rotateLeft(c, 19) + b ^ a) & 0x1f);
            Integer current = result.get(key);
            // A key's count starts at 1 and rises by one per repeat; keys stay in first-seen
            // order.
            result.put(key, current == null ? 1 : current + 1);
        }
        return result;
    }

    public int[] insertionSortMixed(int[] values, boolean descending) {
        int a = seed;
        int c = 621303625;
        int b = Integer.reverseBytes(a) ^ 0x25085749;
        int length;
        length = values == null ? 0 : Math.min(values.length, 32);
        int[] result = new int[length];

        for (int i = 0; i < length; i++) {
            int value = values[i];
            int remaining = 1;

            // Runs once, with remaining already 0 inside the body, so the test is simply a == 27.
            while (remaining-- > 0) {
                if ((a ^ remaining) == 27) {
                    a += seed + c;
                } else {
                    b += (a | b) ^ a & 0x354;
                }
            }

            a -= (Integer.reverse(a) ^ a) + ((c | value) ^ c & 0x1e2);
            int step = c + (Integer.bitCount(seed) ^ a);
            // Parsed as step - (step * value + (b << (value & 0x1f))); the shift uses the input's
            // low five bits.
            int mixed = step - (step * value + (b << (value & 0x1f)));
            int current = seed;
            c = mixed + (mixed - current ^ mixed + current);
            result[i] = Integer.rotateLeft(c, 9) + b ^ a;
        }

        // Sorts the mixed values with a stable insertion sort, as in insertionSort.
        for (int i = 1; i < length; i++) {
            int value = result[i];
            int j = i - 1;
            while (j >= 0 && (descending ? result[j] < value : result[j] > value)) {
                result[j + 1] = result[j];
                j--;
            }
            result[j + 1] = value;
        }
        return result;
    }

    public int[] charHistogram(String value) {
        int a = seed;
        int c = 621303394;
        int b = Integer.reverse(a) ^ 0x25085662;
        String text = value == null ? "" : value;
        int length = Math.min(text.length(), 64);
        // Fourteen buckets. Each character read adds a weight of 1 to 4 to one bucket, so for n
        // characters the bucket total lies between n and 4n.
        int[] buckets = new int[14];

        for (int i = 0; i < length; i++) {
            // Characters are read from the last of the first 64 back to the first.
            char ch = text.charAt(length - 1 - i);
            int current = seed;
            int step = b - ((b + ch) * 191 + c * current) ^ (Integer.reverse(current) ^ c) - (c ^ ch);
            int shifted = c ^ (step << (step & 0x1f)) + (a >> (ch & 0x1f));
            int mixed = shifted ^ shifted * a;
            b = step - seed ^ mixed - a;
            a = (b | mixed) ^ b & 0xe8;
            c = mixed - ((Integer.reverse(b) ^ a) - ((a | b) ^ a & 0x31a));
            // Masking the sign bit keeps the bucket index between 0 and 13.
            int key = ((Integer.rotateLeft(c, 27) - b ^ a) & 0x7fffffff) % 14;
            // The weight is (b & 3) + 1; a b whose low bits are binary 10 adds 3.
            buckets[key] = buckets[key] + ((b & 3) + 1);
        }
        return buckets;
    }

    public int[] transformInts(int[] values) {
        int a = seed;
        Integer.reverseBytes(a);
        int length;
        length = values == null ? 0 : Math.min(values.length, 32);
        int[] mixed = new int[length];
        int b = 621304009;

        for (int i = 0; i < length; i++) {
            int value = values[i];
            // Parsed as ((a | value) ^ (a & 0x224)) + (b + value) * 105, computed before the
            // switch changes a.
            int d = ((a | value) ^ a & 0x224) + (b + value) * 105;
            // The selector (a - value) & 3 is always 0 to 3; 3 takes the default.
            switch (a - value & 3) {
                case 0:
                    a -= seed;
                    break;
                case 1:
                    a += Integer.rotateLeft(a, value & 0x1f) - Integer.rotateRight(b, a & 0x1f);
                    break;
                case 2:
                    a = Integer.rotateRight(a, value & 0x1f);
                    a -= b ^ b;
                    break;
                default:
                    a += b ^ Integer.reverse(seed);
            }
            int spread = d - d * a;
            // b is rebuilt from the input and the a just set by the switch, so the previous b
            // reaches this element only through d.
            b = (value + a) * 399;
            int rounds = 3;
            // Three rounds; each xors into a a logical shift of a by spread's low five bits plus a
            // seed-derived term.
            do {
                a ^= (a >>> (spread & 0x1f)) + (Integer.bitCount(seed) ^ spread);
                spread -= a - a;
            } while (--rounds > 0);
            mixed[i] = Integer.rotateLeft(b, 29) ^ a ^ spread;
        }
        return mixed;
    }

    public int mixIntAlt(int value) {
        int a = seed ^ value;
        int reverse = Integer.reverse(a);
        int b = 621303732;
        int d = (reverse ^ 0x250857b4) - ((value | a) ^ a & 0x388 ^ (seed ^ 0x250857b4));

        for (int i = 0; i < 2; i++) {
            // Signed comparison against the round index 0 or 1, so the two rounds may take
            // different branches.
            if ((Integer.reverseBytes(b) ^ a) <= i) {
                a = d << (a & 0x1f) ^ ((seed | b) ^ b & 0x37d);
            } else {
                b += d << (a & 0x1f);
            }
        }
        int current = seed;
        // Each shift uses a's own low five bits; & binds before ^ in the masked terms.
        int step = b + ((a >> (a & 0x1f)) - ((b | current) ^ b & 0x87)) - ((a | current) ^ a & 0xe8);
        return Integer.rotateLeft(step, 6) ^ a - (a + step) * 319 ^ d - ((d + current) * 167 ^ (a + a) * 655);
    }

    public long gcdHash(int left, int right) {
        int a = left ^ right ^ seed;
        int b = Integer.bitCount(a) ^ 0x25085735;
        int c = a ^ a * 621303605;
        int mix = 621303605 + ((621303605 + c) * 79 - (0x25085735 | c));
        // The selector (c + mix) & 3 picks case 0, case 1, or the default for 2 and 3.
        switch (c + mix & 3) {
            case 0:
                b += mix ^ mix;
                break;
            case 1:
                c += seed ^ mix ^ ((c | left) ^ c & 0x99);
                break;
            default:
                c -= (b << (left & 0x1f)) + (mix - b);
        }
        int rotated = b + Integer.rotateRight(b, b & 0x1f);
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive as 2147483648. Adding
        // a low byte of c or mix plus 1 makes both operands at least 1, so the first division
        // never has a zero divisor.
        long x = Math.abs((long) left) + (c & 0xff) + 1L;
        long y = Math.abs((long) right) + (mix & 0xff) + 1L;
        // Euclid's algorithm on the adjusted operands
        while (true) {
            // Each pass turns (x, y) into (y, x % y) and stops when the new x is 0, returning the
            // last non-zero value, the gcd. For x = 12, y = 18: (18, 12), (12, 6), (6, 0), then 6
            // is returned mixed with the term. y stays below x and at or above zero, so the loop
            // ends.
            long previous = x;
            x = y;
            if (x == 0L) {
                // The int term c ^ (rotateLeft(mix, 11) - rotated) is sign-extended before the
                // xor, so a negative term flips all 32 high bits of the gcd.
                return previous ^ (c ^ Integer.rotateLeft(mix, 11) - rotated);
            }
            y = previous % x;
        }
    }

    public Map<String, Integer> countTokensShifted(String[] tokens) {
        int a = seed;
        int c = 621303291;
        int b = Integer.reverseBytes(a) ^ 0x250855fb;
        // Null tokens and null arrays are handled as in countTokens: an empty prefix and zero
        // length.
        int length = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();

        for (int i = 0; i < length; i++) {
            String token = tokens[i];
            int d = token == null ? 0 : token.hashCode();
            int shift = a & 0x1f;
            // The shifts use a & 0x1f captured before a is rewritten below, and d's own low five
            // bits shift a.
            c = c - (b << shift ^ (Integer.lowestOneBit(d) ^ a)) + (a * d + (a << (d & 0x1f)))
                    + ((seed | a) ^ a & 0x2bd);
            b ^= ((b | a) ^ b & 0x130) + (a + c);
            a ^= (a << shift) + c * c;
            // Key is the trimmed token plus a one- or two-digit hex suffix from 0 to 1f, built
            // from the state just updated.
            String key = (tokens[i] == null ? "" : tokens[i].trim()) + Integer.toHexString((Integer.rotateLeft(c, 8) + b ^ a) & 0x1f);
            Integer current = counts.get(key);
            counts.put(key, current == null ? 1 : current + 1);
        }
        return counts;
    }

    public int[] insertionSortShifted(int[] values, boolean descending) {
        int a = seed;
        int c = 621303287;
        int b = Integer.bitCount(a) ^ 0x250855f7;
        int length = values == null ? 0 : Math.min(values.length, 32);
        int[] result = new int[length];

        for (int i = 0; i < length; i++) {
            int value = values[i];
            int step;
            // Signed comparison of a rotation with 30; the branch decides whether step comes from
            // a lowest-set-bit fold or a plain sum.
            if (Integer.rotateRight(c, a & 0x1f) > 30) {
                step = Integer.lowestOneBit((b & 0x34b ^ (b | c)) + Integer.rotateRight(a, value & 0x1f)) ^ c;
            } else {
                step = b + (a ^ c);
            }
            int mixed = c + (Integer.bitCount(step) ^ a);
            // Only the low five bits of each entry are used below, as arithmetic right-shift
            // amounts for a.
            int[] shifts = {step << (value & 0x1f), step << (seed & 0x1f)};
            for (int j = 0; j < 2; j++) {
                a -= step + mixed ^ a >> (shifts[j] & 0x1f);
            }
            int current = seed;
            b = step ^ a - current;
            int rotated = mixed ^ Integer.rotateLeft(a, current & 0x1f);
            a -= Integer.rotateRight(b, a & 0x1f) - (a + rotated);
            c = rotated - (b + b) * 673;
            // Stores the folded state; the insertion sort that follows orders these values, not
            // the inputs.
            result[i] = Integer.rotateLeft(c, 4) + b ^ a;
        }

        for (int i = 1; i < length; i++) {
            int value = result[i];
            int j = i - 1;
            while (j >= 0 && (descending ? result[j] < value : result[j] > value)) {
                result[j + 1] = result[j];
                j--;
            }
            result[j + 1] = value;
        }
        return result;
    }

    public int mixPair(int left, int right) {
        int a = right ^ left ^ seed;
        int reverse = Integer.reverse(a);
        int c = 621303567;
        int b = reverse ^ 0x2508570f;
        int product = 621303567 * b;
        // The selector is 0 to 3 and each value has its own case. Cases 0, 1 and 3 leave c at its
        // starting constant.
        switch (product & 3) {
            case 0:
                b -= a - left - product;
                break;
            case 1:
                b ^= 621303567 >> (b & 0x1f) ^ 621303567 * left;
                break;
            case 2:
                c = (a | b) ^ a & 0x2da;
                break;
            case 3:
                a -= b + b;
                break;
            default:
                c = Integer.rotateRight(a, a & 0x1f) + (b ^ a);
        }
        int mixed = a * c;
        int step = b + ((left | b) ^ b & 0x350);
        // Rotation and shift amounts come from mixed, step and seed; >> here is arithmetic, so
        // mixed's sign carries into the shifted term.
        int folded = c - (mixed >> (mixed & 0x1f) ^ Integer.rotateRight(mixed, step & 0x1f)) - Integer.rotateRight(mixed, seed & 0x1f);
        return ((mixed | mixed) ^ mixed & 0x27) + step * folded ^ Integer.rotateLeft(folded, 26) ^ step;
    }

    public List<String> chunkByMarkers(String value) {
        int a = seed;
        int c = 621304000;
        int b = Integer.reverseBytes(a) ^ 0x250858c0;
        String text = value == null ? "" : value;
        int length = Math.min(text.length(), 64);
        // Each character read is appended before the split test, so no chunk is empty and the
        // chunks joined in order give back the first 64 characters exactly. Null or empty text
        // yields an empty list.
        List<String> out = new ArrayList<>();
        StringBuilder chunk = new StringBuilder();

        for (int i = 0; i < length; i++) {
            char ch = text.charAt(i);
            int step = c + (Integer.rotateLeft(a, c & 0x1f) + (c ^ a));
            int current = seed;
            // A logical shift by 1 to 31 turns a negative b into a positive number, so for
            // negative b this test fails unless seed's low five bits are 0.
            if (b >>> (current & 0x1f) <= b) {
                a -= Integer.bitCount(current) ^ b;
                c = step ^ (step >> (b & 0x1f) ^ (b ^ b));
            } else {
                c = (step ^ Integer.reverseBytes(a)) - (b - a);
            }
            a = (a | b) ^ b & 0x2fd ^ c >>> (ch & 0x1f);
            b -= Integer.reverseBytes(c) ^ c;
            chunk.append(ch);
            // Closes the current chunk when bits 1 and 2 of the folded state are both clear.
            if (((Integer.rotateLeft(c, 13) ^ a ^ b) & 6) == 0) {
                out.add(chunk.toString());
                chunk = new StringBuilder();
            }
        }

        // Adds any trailing characters that did not end with a split.
        if (chunk.length() > 0) {
            out.add(chunk.toString());
        }
        return out;
    }

    public int hashCharsRotated(String value, int salt) {
        int a = salt ^ seed;
        int reverse = Integer.reverse(a);
        int c = 621303286;
        int b = reverse ^ 0x250855f6;
        String text = value == null ? "" : value;
        int length = Math.min(text.length(), 64);

        for (int i = 0; i < length; i++) {
            char ch = text.charAt(i);
            int current = seed;
            int step = c + (Integer.rotateRight(c, current & 0x1f) ^ ((c | current) ^ c & 0x99));
            b -= a * a;
            // Parsed as step * step + (a << (ch & 0x1f)) + rotateRight(b, step & 0x1f); the
            // character only sets a shift amount.
            int mixed = step * step + (a << (ch & 0x1f)) + Integer.rotateRight(b, step & 0x1f);
            c = Integer.rotateLeft(mixed, mixed & 0x1f);
            a = seed + b ^ mixed - ((mixed | mixed) ^ mixed & 0x1eb);
        }
        // Parsed as (rotateLeft(c, 16) + b) ^ a; empty text leaves the seed- and salt-derived
        // start state.
        return Integer.rotateLeft(c, 16) + b ^ a;
    }

    public List<String> chunkByMarkersReverse(String value) {
        int a = seed;
        int c = 621303619;
        int b = Integer.reverse(a) ^ 0x25085743;
        String text = value == null ? "" : value;
        int length = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder chunk = new StringBuilder();

        for (int i = 0; i < length; i++) {
            // Reads from the last of the first 64 characters backwards. Each chunk holds text in
            // reversed order, and the joined chunks equal the reversed prefix.
            char ch = text.charAt(length - 1 - i);
            int step = c - ((c ^ ch) - (c - c));
            // a * step wraps, so the test compares bit patterns rather than sizes; for a = 0 it is
            // always false and the else branch runs.
            if (a * step != a) {
                b = (b << (a & 0x1f)) - Integer.rotateLeft(b, seed & 0x1f);
            } else {
                a ^= b + 1;
            }
            int mixed = a & 0x1ff ^ (a | step);
            c = step ^ (Integer.highestOneBit(seed) ^ step) + (mixed + mixed);
            a = mixed ^ c << (b & 0x1f);
            chunk.append(ch);
            // Mask 5 tests bits 0 and 2; the chunk closes when both are clear.
            if ((5 & (Integer.rotateLeft(c, 5) + b ^ a)) == 0) {
                out.add(chunk.toString());
                chunk = new StringBuilder();
            }
        }

        if (chunk.length() > 0) {
            out.add(chunk.toString());
        }
        return out;
    }

    public long hashLongsSimple(long[] values) {
        int a = seed;
        int c = 621303677;
        int b = Integer.reverse(a) ^ 0x2508577d;
        int length = values == null ? 0 : Math.min(values.length, 32);

        for (int i = 0; i < length; i++) {
            long value = values[i];
            c += Integer.rotateRight(b ^ a * a, seed & 0x1f);
            // Folds the long as mixLongs does and adds c before xoring into a.
            a ^= (int) (value ^ value >>> 32) + c;
            b = c ^ c;
            int remaining = 4;
            while (remaining-- > 0) {
                b ^= seed;
                c ^= c ^ remaining;
            }
        }
        // Unlike the other packed results, the low 32 bits here hold a, not c.
        return (long) (Integer.rotateLeft(c, 19) + b ^ a) << 32 ^ a & 0xffffffffL;
    }

    public int mixIntAltTwo(int value) {
        int a = seed ^ value;
        int reverse = Integer.reverse(a);
        int c = 621303810;
        // value is folded in twice, through a's reversal and directly through the or with the
        // constant.
        int b = (reverse ^ 0x25085802) + (0x25085802 | value);
        int rotated = Integer.rotateRight(621303810, b & 0x1f);
        int shift = value & 0x1f;
        int d = b ^ rotated + Integer.rotateRight(b, shift);
        int offset = 621303810 + value;
        // The selector (621303810 + value) & 3 is 0 to 3. Case 3 changes only d, so c keeps its
        // starting constant.
        switch (offset & 3) {
            case 0:
                c = 621303810 - offset;
                break;
            case 1:
                c = Integer.rotateLeft(d, d & 0x1f);
                break;
            case 2:
                c = a - value - (621303810 >>> (seed & 0x1f));
                break;
            case 3:
                d ^= value * d;
                break;
            default:
                d -= Integer.rotateRight(a, shift) ^ 621303810 >> (d & 0x1f);
        }
        int current = seed;
        // Parsed as (d & 0x379) ^ (d | current).
        int masked = d & 0x379 ^ (d | current);
        int mixed = a + (Integer.reverseBytes(current) ^ a ^ Integer.rotateLeft(masked, c & 0x1f));
        return Integer.rotateLeft(c, 26) + masked ^ mixed;
    }

    public int[] transformIntsAlt(int[] values) {
        int a = seed;
        int c = 621304088;
        int b = Integer.reverse(a) ^ 0x25085918;
        int length = values == null ? 0 : Math.min(values.length, 32);
        int[] mixed = new int[length];
        for (int i = 0; i < length; i++) {
            int k = values[i];
            // Logical shift by c's low five bits; a shift of 0 leaves b as is, and any other shift
            // makes b non-negative.
            b >>>= c & 0x1f;
            // The subtraction wraps, so the comparison is a signed state split.
            if (a - c <= 19) {
                int step = b - ((a | a) ^ a & 0x2f2 ^ Integer.rotateLeft(a, seed & 0x1f));
                b = step ^ (step >> (step & 0x1f) ^ step * a);
            } else {
                a += (a << (a & 0x1f)) - c * c;
            }

            int rounds = 3;
            int doubled;
            // Three rounds. b does not change inside, so doubled holds the same b + b in every
            // round, and its final value is used below.
            do {
                a = (a << (c & 0x1f)) - (a + k) * 761;
                doubled = b + b;
                c += doubled * 225 + Integer.rotateRight(b, seed & 0x1f);
            } while (--rounds > 0);

            int sum = c - ((b | a) ^ b & 0x357) + ((Integer.highestOneBit(k) ^ a) - doubled * 635);
            // The arithmetic shift uses b's low five bits and keeps sum's sign.
            c = sum ^ (sum >> (b & 0x1f) ^ (Integer.highestOneBit(b) ^ b));
            a += Integer.rotateRight(c, a & 0x1f);
            mixed[i] = Integer.rotateLeft(c, 8) + b ^ a;
        }
        return mixed;
    }

    public long hashLongsAlt(long[] values) {
        int a = seed;
        int c = 621303787;
        int b = Integer.reverse(a) ^ 0x250857eb;
        int length = values == null ? 0 : Math.min(values.length, 32);

        for (int i = 0; i < length; i++) {
            // Reads longs from the last of the first 32 back to the first.
            long value = values[length - 1 - i];
            int folded = (int) (value ^ value >>> 32);
            int shift = b & 0x1f;
            int step = c + ((b + folded) * 295 + (a >>> shift));
            a = (a ^ a + folded - (a + b) * 301) + (b + step + Integer.rotateLeft(b, shift));
            b ^= step >>> (folded & 0x1f);
            int current = seed;
            c = step ^ step - current - current * step;
        }
        // High word rotateLeft(c, 4) ^ a ^ b, low word c read unsigned.
        return (long) (Integer.rotateLeft(c, 4) ^ a ^ b) << 32 ^ c & 0xffffffffL;
    }

    public List<String> chunkByMarkersTwo(String s) {
        int a = seed;
        int c = 621304145;
        int b = Integer.reverse(a) ^ 0x25085951;
        String text = s == null ? "" : s;
        int length = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder chunk = new StringBuilder();

        for (int k = 0; k < length; k++) {
            // Reads characters from the last of the first 64 backwards, so chunks hold reversed
            // text.
            char ch = text.charAt(length - 1 - k);
            int current = seed;
            c ^= current + c ^ a + current;
            int step = Integer.rotateLeft(b, b & 0x1f) - (c + c) * 639;
            int rounds = 3;
            int latest;
            // Three rounds. latest is always seed here; it is kept after the loop for the shift
            // test below.
            do {
                int sum = step + c + (c ^ a);
                latest = seed;
                c = sum ^ (step ^ latest);
            } while (--rounds > 0);

            // Signed comparison of a shifted a with the character code; a negative a always
            // passes.
            if (a >> (latest & 0x1f) <= ch) {
                a -= step ^ a;
                step = (step + c) * 621 + (step + step);
            } else {
                c += Integer.rotateRight(c, c & 0x1f) + (c + a);
            }

            b = step + (seed * step + (step - ch));
            a -= b * ch;
            chunk.append(ch);
            // Closes the chunk when the two low bits of the fold are both 0.
            if (((Integer.rotateLeft(c, 7) + b ^ a) & 3) == 0) {
                out.add(chunk.toString());
                chunk = new StringBuilder();
            }
        }

        if (chunk.length() > 0) {
            out.add(chunk.toString());
        }
        return out;
    }

    public Map<Integer, List<Integer>> bucketByModuloAlt(int[] values) {
        int length;
        int a = seed;
        int c = 621303920;
        int b = Integer.reverseBytes(a) ^ 0x25085870;

        if (values == null) {
            length = 0;
        } else {
            length = Math.min(values.length, 32);
        }
        // LinkedHashMap keeps keys in first-use order rather than numeric order, unlike the
        // TreeMap in bucketByModulo.
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();

        for (int j = 0; j < length; j++) {
            int value = values[length - 1 - j];
            int shift = value & 0x1f;
            int step = b ^ Integer.rotateRight(b, shift) - (Integer.bitCount(a) ^ b);
            int mixed = step - (a + c - step * value) - c * a;
            for (int round = 0; round < 2; round++) {
                int current = seed;
                c -= (mixed | mixed) ^ mixed & 0x23e ^ a >>> (current & 0x1f);
                a += c >> (current & 0x1f);
            }
            b = seed * c;
            a = Integer.rotateRight(a, shift);
            int rounds = 2;
            do {
                b += seed + a;
                a += Integer.lowestOneBit(a) ^ c ^ Integer.rotateLeft(b, seed & 0x1f);
            } while (--rounds > 0);
            // Sign bit cleared before % so keys stay between 0 and 8.
            int key = ((Integer.rotateLeft(c, 9) - b ^ a) & 0x7fffffff) % 9;
            List<Integer> bucket = buckets.get(key);
            if (bucket == null) {
                bucket = new ArrayList<>();
                buckets.put(key, bucket);
            }
            // Stores the input xored with b, the value of b after this element's rounds.
            bucket.add(value ^ b);
        }

        return buckets;
    }

    public String[] splitWordsMixed(String s) {
        int a = seed;
        int c = 621303500;
        int b = Integer.reverse(a) ^ 0x250856cc;
        String text = s == null ? "" : s;
        int length = Math.min(text.length(), 64);
        List<String> words = new ArrayList<>();
        StringBuilder word = new StringBuilder();

        // Splits on state rather than on any character class, so spaces and punctuation stay
        // inside words and joined words rebuild the first 64 characters.
        for (int i = 0; i < length; i++) {
            int[] shifts = new int[2];
            char ch = text.charAt(i);
            shifts[0] = (a + c) * 775;
            shifts[1] = b ^ ch;
            for (int x = 0; x < 2; x++) {
                // Two arithmetic right shifts of a, by the low five bits of each entry, are
                // subtracted from b.
                b -= a >> (shifts[x] & 0x1f);
            }
            b -= Integer.rotateRight(c, ch & 0x1f) + (Integer.lowestOneBit(seed) ^ c);
            int step;
            if ((Integer.lowestOneBit(b) ^ c) == 10) {
                step = ((c | a) ^ c & 0x1c0) + (c + b);
            } else {
                step = c * a - (a >>> (c & 0x1f)) + c;
            }
            int mixed = Integer.rotateRight(b, seed & 0x1f) ^ Integer.rotateRight(step, seed & 0x1f) ^ step;
            c = mixed + (mixed + ch);
            word.append(ch);
            // Closes the word when bits 1 and 2 of the fold are both clear; any trailing part is
            // added after the loop.
            if (((Integer.rotateLeft(c, 21) ^ a ^ b) & 6) == 0) {
                words.add(word.toString());
                word = new StringBuilder();
            }
        }

        if (word.length() > 0) {
            words.add(word.toString());
        }
        // Returns a fresh array sized to the word count; empty text gives a zero-length array.
        return words.toArray(new String[0]);
    }

    public int[] charHistogramAlt(String s) {
        int a = seed;
        int c = 621303810;
        int d = Integer.bitCount(a) ^ 0x25085802;
        String text = s == null ? "" : s;
        int length = Math.min(text.length(), 64);
        // Twelve buckets. Each character adds a weight of 1 to 4, so the bucket total lies between
        // n and 4n for n characters read.
        int[] histogram = new int[12];

        for (int i = 0; i < length; i++) {
            // The character is held as an int code.
            int ch = text.charAt(i);
            // Parsed as (d - d * ch) >> (c & 0x1f), an arithmetic shift of the difference.
            int step = d - d * ch >> (c & 0x1f);

            for (int j = 0; j < 2; j++) {
                c = Integer.rotateRight(c, step & 0x1f);
            }
            int mixed = c ^ a;
            int combined = step ^ mixed;
            int current = seed;
            // The selector is 0 to 3, so exactly one of the four numbered cases runs.
            switch ((combined ^ current) & 3) {
                case 0:
                    combined += (c ^ current) - ((c | a) ^ c & 0x70);
                    break;
                case 1:
                    a -= ch;
                    break;
                case 2:
                    c ^= mixed - (a ^ combined);
                    break;
                case 3:
                    c ^= (a | combined) ^ a & 0x100;
                    break;
                default:
                    ch = Integer.lowestOneBit(combined) ^ a;
                    a -= ch;
            }

            // The xor terms cancel, so d takes combined's value.
            d = combined + ((c ^ c) + (combined ^ combined));
            a -= Integer.reverseBytes(seed) ^ a;
            int key = ((Integer.rotateLeft(c, 11) - d ^ a) & 0x7fffffff) % 12;
            // The weight is (d & 3) + 1, where d equals the combined value from this character.
            histogram[key] = histogram[key] + ((d & 3) + 1);
        }
        return histogram;
    }

    public Map<String, Integer> countTokensAlt(String[] tokens) {
        int length;
        int a = seed;
        int d;
        d = Integer.bitCount(a) ^ 0x25085753;

        if (tokens == null) {
            length = 0;
        } else {
            length = Math.min(tokens.length, 32);
        }
        Map<String, Integer> counts = new LinkedHashMap<>();

        for (int i = 0; i < length; i++) {
            String token = tokens[i];
            int hash = token == null ? 0 : token.hashCode();
            d += Integer.reverseBytes(621303635) ^ d;
            // The left side depends only on seed, while a changes per token, so the branch can
            // switch between tokens.
            if ((Integer.bitCount(seed) ^ 0x25085753) <= a) {
                int boosted = d + (621303635 + a) * 589;
                d = boosted - ((boosted + boosted) * 387 + (a - boosted));
            } else {
                a = a & 0x2d9 ^ (seed | a);
            }
            int mixed = a ^ hash;
            int step = mixed + (mixed - d - (Integer.lowestOneBit(621303635) ^ mixed));
            a = step + ((d >>> (d & 0x1f)) + Integer.rotateRight(step, 19));
            // The suffix mixes a fixed rotated constant with d and a, giving one or two hex digits
            // from 0 to 1f.
            String key = (tokens[i] == null ? "" : tokens[i].trim())
                    + Integer.toHexString((Integer.rotateLeft(621303635, 24) - d ^ a) & 0x1f);
            Integer current = counts.get(key);
            counts.put(key, current == null ? 1 : current + 1);
        }
        return counts;
    }

    public int findIndexOfHash(int[] hashes, int target) {
        int length;
        int d = seed ^ target;
        int b = 621303635;
        int c = Integer.bitCount(d) ^ 0x25085753;

        if (hashes == null) {
            length = 0;
        } else {
            length = Math.min(hashes.length, 32);
        }
        // The scan does not stop at a match, so found ends as the last matching index, or -1 if
        // none; matches at 2 and 5 give 5.
        int found = -1;

        for (int i = 0; i < length; i++) {
            int other = hashes[i];
            int shift = b & 0x1f;
            int step = (c ^ (b >>> shift) - (Integer.highestOneBit(other) ^ b)) + (other ^ d);
            b ^= Integer.rotateRight(b, shift);
            d ^= Integer.lowestOneBit(step) ^ d;
            int rounds = 3;
            int current;
            do {
                b -= Integer.highestOneBit(step) ^ b ^ ((step | d) ^ step & 0x2ba);
                current = seed;
                // rounds takes the values 3, 2 and 1 in turn, so each of the three passes adds a
                // different multiple of 683.
                step += step - current ^ (d + rounds) * 683;
            } while (--rounds > 0);
            c = step ^ current + step;
            // The test compares derived state with target; the element enters only through step,
            // so other itself need not equal target.
            if ((Integer.rotateLeft(b, 13) - c ^ d) == target) {
                found = i;
            }
        }
        return found;
    }

    public double[] scaleDoubles(double[] values) {
        Integer.reverse(seed);
        int length;
        if (values == null) {
            length = 0;
        } else {
            length = Math.min(values.length, 32);
        }
        double[] scaled = new double[length];
        int c = 621303575;

        for (int i = 0; i < length; i++) {
            // The raw bits are folded to an int before mixing, so the input's sign, exponent and
            // mantissa all affect c.
            long bits = Double.doubleToLongBits(values[i]);
            int current = seed;
            int step = c + current - c * c;
            int sum = current + step;
            c = sum - (c + (step * c ^ (step ^ (int) (bits ^ bits >>> 32))));
            int mixed = step + (c + c) * 869;
            // The factor is (k + 1) / (|mixed| + 1), with k the low seven bits of (sum ^
            // (rotateLeft(c, 30) + mixed)). The numerator is 1 to 128 and the factor is positive
            // and at most 128. Math.abs on the double avoids int overflow at Integer.MIN_VALUE.
            // For k = 5 and mixed = -3 the value is scaled by 6 / 4 = 1.5. The multiplication runs
            // first, so a value near Double.MAX_VALUE can become infinite. Zero stays zero and NaN
            // stays NaN.
            scaled[i] = values[i] * (((sum ^ Integer.rotateLeft(c, 30) + mixed) & 0x7f) + 1.0) / (Math.abs((double) mixed) + 1.0);
        }
        return scaled;
    }

    public int findIndexOfHashAlt(int[] hashes, int target) {
        int a = seed ^ target;
        int reverseBytes = Integer.reverseBytes(a);
        int c = 621304205;
        int b = reverseBytes ^ 0x2508598d;
        int length = hashes == null ? 0 : Math.min(hashes.length, 32);
        int found = -1;

        for (int i = 0; i < length; i++) {
            int other = hashes[i];
            int mixed = a ^ b;
            // The body runs three times with remaining at 2, 1 and 0; only the else branch reads
            // it.
            int remaining = 3;
            while (remaining-- > 0) {
                if ((mixed + b) * 941 >= mixed) {
                    int currentSeed = seed;
                    c += mixed - currentSeed + Integer.rotateLeft(mixed, currentSeed & 0x1f);
                } else {
                    b = c * remaining;
                }
            }
            b += mixed ^ c;
            int current = seed;
            c -= b >> (mixed & 0x1f) ^ ((c | current) ^ c & 0x12e);
            a = mixed + (mixed >>> (current & 0x1f) ^ c + c);
            // X ^ other equals target exactly when other equals X ^ target, with X the folded
            // state; the last such index wins.
            if ((Integer.rotateLeft(c, 16) + b ^ a ^ other) == target) {
                found = i;
            }
        }
        return found;
    }

    public Map<String, String> prefixKeys(Map<String, String> map, String prefix) {
        int a = seed;
        int reverse = Integer.reverse(a);
        int c = 621303992;
        int b = reverse ^ 0x250858b8;
        // Returns a new map and only reads the input. A null map gives an empty result and a null
        // prefix counts as empty.
        Map<String, String> result = new LinkedHashMap<>();
        if (map == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        Iterator<Map.Entry<String, String>> iterator = map.entrySet().iterator();
        while (iterator.hasNext()) {
            int[] state = new int[2];
            Map.Entry<String, String> entry = iterator.next();
            // String.valueOf turns a null key into the text "null", which is prefixed and hashed
            // like any other key; values go through the same conversion.
            String key = String.valueOf(entry.getKey());
            int hashCode = key.hashCode();
            a += (b ^ c) + (b >>> (b & 0x1f));
            int step = c - (b + a) * 29;
            state[0] = a << (hashCode & 0x1f);
            state[1] = b + step;
            for (int j = 0; j < 2; j++) {
                a += (step << (a & 0x1f)) + (a - state[j]);
            }
            // Four rounds; the byte-reversed round index moves 0 to 3 into the top byte before it
            // mixes into step.
            for (int round = 0; round < 4; round++) {
                step = step - ((a | b) ^ a & 0x1cb ^ step << (a & 0x1f)) + (b - b ^ (Integer.reverseBytes(round) ^ b));
            }
            c = step + (a + b) * 297;
            // The new key is prefix, original key and the unpadded hex of a 32-bit value, 1 to 8
            // digits: 255 gives "ff" and -1 gives "ffffffff". Entries follow the input map's
            // iteration order, and if two produce the same new key, the later put replaces the
            // earlier value.
            result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(c, 19) - b ^ a),
                    String.valueOf(entry.getValue()));
        }
        return result;
    }

    public int mixPairAlt(int left, int right) {
        int a = right ^ left ^ seed;
        int b = Integer.bitCount(a) ^ 0x25085731;
        // The selector (seed + b) & 3 picks case 0, 1 or 2, or the default for 3.
        switch (seed + b & 3) {
            case 0:
                b = (b + b) * 69;
                break;
            case 1:
                b -= a * 621303601 + (b ^ left);
                break;
            case 2:
                a -= 621303601 * left - ((b | 0x25085731) ^ b & 0x217);
                break;
            default:
                a -= b ^ left;
        }
        int c = 621303601 - (a - left);
        int mixed = a + ((c >> (left & 0x1f)) - Integer.rotateLeft(b, c & 0x1f)) - (b ^ b);
        // Parsed as rotateLeft(c, 14) ^ (mixed - b * mixed) ^ b.
        return Integer.rotateLeft(c, 14) ^ mixed - b * mixed ^ b;
    }

    public String toPrintableForward(String value) {
        int a = seed;
        int c = 621304137;
        int b = Integer.reverse(a) ^ 0x25085949;
        String text = value == null ? "" : value;
        int length = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();

        for (int i = 0; i < length; i++) {
            char ch = text.charAt(i);
            // Four rounds update a and b before the character is used, so the state advances by
            // the same rule even for repeated characters.
            for (int round = 0; round < 4; round++) {
                a -= a * b;
                b ^= seed ^ c;
            }
            for (int round = 0; round < 2; round++) {
                a = (a + b) * 567;
                c += Integer.bitCount(a) ^ c;
            }
            // a is reset from c and the character, so earlier a values reach the output only
            // through b and c.
            a = c - ch;
            b += (a ^ b) - (Integer.reverseBytes(b) ^ c);
            c += Integer.rotateLeft(a, c & 0x1f) - (Integer.lowestOneBit(seed) ^ c);
            // maps the state to a printable character between ' ' and '_'
            builder.append((char) (((Integer.rotateLeft(c, 2) - b ^ a) & 0x3f) + 32));
        }
        return builder.toString();
    }

    public double[] scaleDoublesAlt(double[] values) {
        int a = seed;
        int c = 621304063;
        int b = Integer.bitCount(a) ^ 0x250858ff;
        int length;
        if (values == null) {
            length = 0;
        } else {
            length = Math.min(values.length, 32);
        }
        double[] scaled = new double[length];

        for (int i = 0; i < length; i++) {
            // The cast keeps only the low 32 bits of the double's bits, part of the mantissa. 1.0
            // and 2.0 both have those bits at 0, so they feed the same bits into a.
            int bits = (int) Double.doubleToLongBits(values[i]);
            int combined = c | a;
            int step = b + ((a & 0x1d5 ^ combined) + (combined ^ a & 0xa2));
            int rounds = 4;
            int shift;
            int total;
            // Four rounds; shift and total keep the values from the last round for use below.
            do {
                int sum = seed + step;
                shift = a & 0x1f;
                total = sum + (a >>> shift);
            } while (--rounds > 0);
            c = step + total;
            b = step ^ step >>> shift;
            a += (bits + c) * 107;
            // The factor is (k + 1) / (|b| + 1), with k the low seven bits of (rotateLeft(c, 18) -
            // b) ^ a, so it is positive and at most 128.
            scaled[i] = values[i] * (((Integer.rotateLeft(c, 18) - b ^ a) & 0x7f) + 1.0) / (Math.abs((double) b) + 1.0);
        }
        return scaled;
    }

    public int mixPairFolded(int left, int right) {
        int a = right ^ left ^ seed;
        int b = Integer.reverse(a) ^ 0x25085674;
        int c = a + (a + b) * 151;
        int offset = 621303412 - (c + b);
        int step = c - (Integer.rotateLeft(b, left & 0x1f) + (c + offset) * 237);
        int current = seed;
        int mixed = b - (step + current - (offset + step));
        Integer.rotateLeft(step, current & 0x1f);
        // Each of the three rounds subtracts step - offset, so mixed ends reduced by 3 * (step -
        // offset) in wrapping arithmetic.
        for (int round = 0; round < 3; round++) {
            mixed -= step - offset;
        }
        // Parsed as rotateLeft((step | step) ^ (step & 0x62), 8) ^ step ^ mixed.
        return Integer.rotateLeft((step | step) ^ step & 0x62, 8) ^ step ^ mixed;
    }
}
