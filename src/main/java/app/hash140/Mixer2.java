/*
 * Deterministic mixing routines that turn ints, longs, doubles, bytes, strings, arrays, int
 * matrices and string maps into hashes, scaled or masked copies, sorted values, bucket counts,
 * split pieces or relabelled map keys. Each method copies the public seed into local int registers
 * (usually x, y and z), walks a bounded prefix of its input (32 array elements, 64 characters, 16
 * by 16 matrix cells or at most 64 generated items), and updates those registers for each element
 * with rotations, shifts, wrapping multiplications and fixed-count rounds before folding them into
 * an output. No method assigns seed or any other field, so calls do not affect one another and may
 * run in any order. Null arrays, strings and maps are handled as empty input, and one method also
 * passes its argument through a HashMixer7 before mixing.
 */
package app.hash140;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import app.hash116.HashMixer7;

/**
 * Deterministic mixing routines over ints, strings, arrays and maps, all keyed by {@link #seed}.
 * Array and string inputs are capped at a fixed length and {@code null} is treated as empty.
 */
public final class Mixer2 {
    /**
     * Read afresh by every method, often several times in one call, so assigning a new value
     * changes all later results; because it is a plain mutable int, a call that overlaps a write
     * from another thread may see the old value in some reads and the new value in others.
     */
    public int seed = 458635;
    /**
     * Assigned exactly once, in the constructor, and final, so it keeps the same value for the
     * object's lifetime.
     */
    public final long stamp;

    public Mixer2() {
        stamp = 255288936L;
    }

    /**
     * Returns a new array holding the first 32 values, each multiplied by a factor from 1 to 128
     * and divided by |z| + 1, where z is the register value after that element. Both the factor
     * and the divisor are positive, so signs are kept, zeros stay zero (including -0.0), and NaN
     * or infinite inputs stay NaN or infinite. The input array is only read.
     */
    public double[] scaleDoubles(double[] values) {
        int x = this.seed;
        int reverseBytes = Integer.reverseBytes(x);
        int y = 255289365;
        int z = reverseBytes ^ 0xf376815;
        int idx = 0;
        int n;
        // A null array yields an empty result rather than an exception, and elements past index 31
        // are ignored, so the output can be shorter than the input.
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        double[] out = new double[n];
        for (; idx < n; idx++) {
            // Only the low 32 bits of the IEEE bit pattern survive the cast, and only their low
            // five bits are used as the shift. Values such as 1.0, 2.0, 0.5, 0.0 and -0.0 all have
            // a zero low word, so each of them gives shift 0.
            int shift = (int) Double.doubleToLongBits(values[idx]) & 0x1f;
            // Java binds + and - more tightly than ^, so everything left of the outer parentheses
            // forms a single sum. The element reaches the registers only through shift, which sets
            // the rotation of y.
            int t = y - z + Integer.rotateLeft(y, shift) + ((Integer.bitCount(this.seed) ^ x) + (z ^ z));
            y = t ^ (this.seed ^ t);
            Integer.rotateRight(x, shift);
            z = (y | x) ^ y & 0xb5;
            // The factor is ((rotateLeft(y, 21) - z) ^ x) & 0x7f plus one. z is cast to double
            // before Math.abs, so z = Integer.MIN_VALUE gives 2147483649.0 instead of overflowing.
            // Example: masked bits 5 and z = -3 scale 2.0 to 2.0 * 6 / 4 = 3.0.
            out[idx] = values[idx] * (((Integer.rotateLeft(y, 21) - z ^ x) & 0x7f) + 1.0) / (Math.abs((double) z) + 1.0);
        }
        return out;
    }

    /**
     * Builds one int per input element (the first 32) from the seed-driven registers, then sorts
     * those built ints in place and returns them. The result is sorted mixer output, not a sorted
     * copy of values.
     */
    public int[] sortInts(int[] values, boolean descending) {
        int x = this.seed;
        int reverseBytes = Integer.reverseBytes(x);
        int y = 255288971;
        int z = reverseBytes ^ 0xf37668b;
        int pos = 0;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        int[] out = new int[n];
        for (int idx = 0; idx < n; idx++) {
            int v = values[idx];
            // Rebuilt for each element from the current x, y and z, so the three subtractions
            // below use terms fixed before the loop starts, while y keeps changing from one pass
            // to the next.
            int[] terms = {(y + y) * 521, Integer.highestOneBit(x) ^ x, Integer.reverseBytes(x) ^ z};
            for (int k = 0; k < 3; k++) {
                // Multiplication binds more tightly than ^, so each pass subtracts ((z + y) * 897)
                // ^ (terms[k] * y) from y.
                y -= (z + y) * 897 ^ terms[k] * y;
            }
            int t = z ^ y * x;
            z = t - Integer.rotateRight(t, t & 0x1f);
            // The pattern used throughout this class: next is computed before the check, so the
            // body runs exactly four times, with next taking the values 3, 2, 1 and 0.
            int rounds = 4;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // y * y wraps on overflow. When the wrapped square equals x, y is reset from seed
                // instead of being stepped.
                if (y * y != x) {
                    y -= (x + z) * 899 - (Integer.bitCount(x) ^ z);
                } else {
                    y = this.seed * x;
                }
                rounds = next;
            }
            y += x * x;
            x = (x & 0x249 ^ (x | x)) + (z >>> (z & 0x1f));
            // ^ binds more loosely than -, so the stored value is (rotateLeft(y, 4) - z) ^ x.
            out[idx] = Integer.rotateLeft(y, 4) - z ^ x;
        }
        // selection sort, largest first when descending
        int nextPos;
        // For each pos, the inner scan finds the extreme value among indices pos to n-1 and swaps
        // it into pos, which costs at most 496 comparisons for n = 32. Example, ascending on [3,
        // 1, 2]: pos 0 picks index 1, giving [1, 3, 2]; pos 1 picks index 2, giving [1, 2, 3].
        for (; pos < n; pos = nextPos) {
            int j;
            nextPos = j = pos + 1;
            int best = pos;
            for (; j < n; j++) {
                // The comparisons are strict, so an equal value never replaces best. When nothing
                // after pos beats out[pos], the swap below exchanges pos with itself.
                if (descending ? out[j] > out[best] : out[j] < out[best]) {
                    best = j;
                }
            }
            int tmp = out[pos];
            out[pos] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * Folds up to 16 rows of up to 16 ints each into one long. A null row is skipped without
     * touching the registers. Within a row, cells are read from the last kept column back to the
     * first, and each cell's value decides which branch updates the registers.
     */
    public long hashMatrix(int[][] rows) {
        int x = this.seed;
        int reverseBytes = Integer.reverseBytes(x);
        int y = 255289536;
        int z = reverseBytes ^ 0xf3768c0;
        int rowCount = rows == null ? 0 : Math.min(rows.length, 16);
        for (int r = 0; r < rowCount; r++) {
            int[] row = rows[r];
            if (row != null) {
                // The cap applies to each row separately, so a 20-column row reads indices 15 down
                // to 0 and ignores indices 16 to 19.
                int n = Math.min(row.length, 16);
                for (int c = 0; c < n; c++) {
                    int v = rows[r][n - 1 - c];
                    x -= Integer.rotateRight(x, this.seed & 0x1f);
                    // Four rounds alternate updates of y and x. Each round rebuilds x from z and
                    // the round number k, so x leaves the loop shaped by the pass with k = 3.
                    for (int k = 0; k < 4; k++) {
                        y ^= (Integer.bitCount(x) ^ y) - (x ^ y);
                        x = (Integer.bitCount(x) ^ z) - (z + k);
                    }
                    int t = z - ((Integer.bitCount(z) ^ z) + (Integer.reverseBytes(x) ^ y));
                    int key = this.seed;
                    // & binds more tightly than ^, so the left side is (y | seed) ^ (y & 0x32a),
                    // compared as a signed int against the cell value v.
                    if (((y | key) ^ y & 0x32a) <= v) {
                        t += (y ^ t) + (key + t);
                        x -= y - y - Integer.rotateLeft(x, t & 0x1f);
                    } else {
                        y ^= ((y | y) ^ y & 0x1be) + ((v | t) ^ t & 0xcd);
                    }
                    z = t - (this.seed + t);
                    y ^= y ^ x ^ ((x | z) ^ x & 0x29f);
                }
            }
        }
        // The cast widens the mixed int and << 32 moves it into the high half. y & 0xffffffffL
        // places y's bits in the low half without sign extension. Example: a high int of 1 and y =
        // -1 give 0x00000001FFFFFFFF.
        return (long) (Integer.rotateLeft(y, 27) + z ^ x) << 32 ^ y & 0xffffffffL;
    }

    /**
     * Returns running totals: out[i] is the sum of the per-element longs for elements 0 through i,
     * and the long addition wraps on overflow. Example: per-element longs 5, 7 and -2 give 5, 12,
     * 10.
     */
    public long[] cumulativeLongs(int[] values) {
        int x = this.seed;
        Integer.reverseBytes(x);
        int idx = 0;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        long[] out = new long[n];
        int y = 255289328;
        long acc = 0L;
        for (; idx < n; idx++) {
            int v = values[idx];
            y ^= Integer.rotateLeft(x, y & 0x1f);
            // Neither pass changes y, so both passes assign the same value and x leaves the loop
            // as rotateLeft(y, y & 0x1f).
            int rounds = 2;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                x = Integer.rotateLeft(y, y & 0x1f);
                rounds = next;
            }
            int t = Integer.rotateLeft(y, y & 0x1f) + (Integer.reverse(y) ^ x);
            // >> is an arithmetic shift, so a negative t keeps its sign and fills the vacated high
            // bits with ones.
            x = t >> (x & 0x1f);
            // The step value is packed like hashMatrix's result, with (x ^ (rotateLeft(y, 22) -
            // t)) in the high half and y unsigned in the low half, and is then added to the
            // running total.
            acc += (long) (x ^ Integer.rotateLeft(y, 22) - t) << 32 ^ y & 0xffffffffL;
            out[idx] = acc;
        }
        return out;
    }

    /**
     * Copies every entry into a new insertion-ordered map. Each new key is prefix + key + a hex
     * suffix taken from the registers, and each value is String.valueOf of the original value.
     * Entries are visited in map's own iteration order, and that order decides which suffix each
     * key receives.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> map, String prefix) {
        int x = this.seed;
        int reverseBytes = Integer.reverseBytes(x);
        int y = 255289357;
        int z = reverseBytes ^ 0xf37680d;
        Map<String, String> result = new LinkedHashMap<>();
        // A null map returns an empty map, never null, and a null prefix is treated as an empty
        // string.
        if (map == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            // String.valueOf turns a null key into the text null, so a null key and a key spelled
            // null produce the same key text.
            String key = String.valueOf(entry.getKey());
            x ^= y + x ^ (x ^ z);
            // The shift is arithmetic and z keeps its sign, so repeated shifts across entries move
            // z toward 0 or -1.
            z >>= y & 0x1f;
            y = (y - Integer.rotateRight(y, this.seed & 0x1f) + x) * 837;
            int rounds = 3;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // Across the three rounds, next is 2, then 1, then 0.
                if ((x ^ y) == next) {
                    y += z >>> (x & 0x1f) ^ x - this.seed;
                } else {
                    y ^= (y >> (this.seed & 0x1f)) + (x - y);
                }
                rounds = next;
            }
            // If two entries produce the same composite key, the later put replaces the value
            // while the key keeps its first position, so the result can have fewer entries than
            // map. toHexString prints a negative int in its unsigned form, for example -1 as
            // ffffffff and 255 as ff.
            result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(y, 9) - z ^ x), String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Produces min(64, max(0, count)) longs. count is also XORed into the starting x, so
     * generateLongs(3) can differ from the first three items of generateLongs(5).
     */
    public List<Long> generateLongs(int count) {
        int x = this.seed ^ count;
        int bitCount = Integer.bitCount(x);
        int y = 255289561;
        int z = bitCount ^ 0xf3768d9;
        List<Long> out = new ArrayList<>();
        // The count is clamped to 0 to 64: count -4 gives an empty list and count 100 gives 64
        // items.
        int n = Math.min(64, Math.max(0, count));
        for (int idx = 0; idx < n; idx++) {
            // idx runs up to 63, so the rotation distance wraps; for example, idx 33 rotates by 1.
            int shift = idx & 0x1f;
            int t = z - ((x + z) * 315 ^ Integer.rotateRight(y, shift));
            y ^= this.seed + x;
            int rounds = 2;
            // The body runs exactly twice, with rounds equal to 2 and then 1. The unsigned shift
            // of t is followed by a signed compare against y.
            do {
                if (t >>> (this.seed & 0x1f) < y) {
                    x ^= (x ^ t) + (x >>> shift);
                } else {
                    y ^= (y + x) * 795;
                }
            } while (--rounds > 0);
            int rotated = Integer.rotateLeft(t, t & 0x1f);
            int key = this.seed;
            int u = rotated + ((y | key) ^ y & 0x272);
            // branch is the low two bits of the wrapping product (x + seed) * 141. Value 0 turns x
            // into 2x + seed, 1 adds u * idx minus a y term, 2 replaces x with 2u, and 3 leaves x
            // unchanged.
            int branch = (x + key) * 141 & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch == 2) {
                        x = u + u;
                    }
                } else {
                    x += u * idx - (key + y) * 591;
                }
            } else {
                x += key + x;
            }
            // Evaluated left to right as (x - x) - rotateRight(y, y & 0x1f), which is the negated
            // rotation of y.
            z = x - x - Integer.rotateRight(y, y & 0x1f);
            out.add((long) (Integer.rotateLeft(y, 20) - z ^ x) << 32 ^ y & 0xffffffffL);
        }
        return out;
    }

    /**
     * Counts up to 32 keys after trimming each and appending a hex suffix from 0 to 1f taken from
     * the registers. Names that are equal after the suffix is added share one counter, so the
     * counts sum to the number of keys read. A null key counts as empty text plus its suffix, and
     * names keep their first-seen order.
     */
    public Map<String, Integer> countTrimmedKeys(String[] keys) {
        int x = this.seed;
        int reverse = Integer.reverse(x);
        int y = 255289548;
        int z = reverse ^ 0xf3768cc;
        int n = keys == null ? 0 : Math.min(keys.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int idx = 0; idx < n; idx++) {
            String raw = keys[idx];
            if (raw != null) {
                raw.hashCode();
            }
            int key = this.seed;
            // + and * bind more tightly than ^, so y is XORed with z - seed + seed * z.
            y ^= z - key + key * z;
            int t = z + (y * x ^ z * z);
            Integer.highestOneBit(x);
            for (int k = 0; k < 3; k++) {
                // Parsed as (x >>> (x & 0x1f)) ^ (y + y). Each pass uses the y left by the
                // previous pass.
                y -= x >>> (x & 0x1f) ^ y + y;
            }
            z = t ^ (Integer.bitCount(t) ^ x ^ y - y);
            String item = keys[idx];
            // The five-bit mask keeps the suffix between 0 and 31, printed as 0 to f or 10 to 1f.
            // Example: the key " ab " with a masked value of 26 becomes ab1a.
            String name = (item == null ? "" : item.trim()) + Integer.toHexString((Integer.rotateLeft(y, 26) ^ x ^ z) & 0x1f);
            Integer previous = counts.get(name);
            // A name seen for the first time starts at 1, and a repeated name stores its previous
            // count plus one.
            int count = 1;
            if (previous != null) {
                count = 1 + previous;
            }
            counts.put(name, count);
        }
        return counts;
    }

    /**
     * Uses the same scaling rule as scaleDoubles, but the element's low 32 bits enter every round
     * through (y + bits). z and y carry over from the previous element into the next one's rounds.
     */
    public double[] mixDoubles(double[] values) {
        int x = this.seed;
        int reverseBytes = Integer.reverseBytes(x);
        int y = 255289397;
        int z = reverseBytes ^ 0xf376835;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        double[] out = new double[n];
        for (int idx = 0; idx < n; idx++) {
            int bits = (int) Double.doubleToLongBits(values[idx]);
            for (int k = 0; k < 3; k++) {
                z = Integer.rotateRight(z, x & 0x1f) + (y + bits) * 221;
                // Parsed as ((seed | z) ^ (z & 0x9f)) + ((x | z) ^ (x & 0x57)). The products in
                // the line above wrap silently on overflow.
                y = ((this.seed | z) ^ z & 0x9f) + ((x | z) ^ x & 0x57);
            }
            x -= (z + y) * 619;
            z = (z ^ (x * y ^ (Integer.bitCount(y) ^ z))) * y;
            // The factor is 1 to 128 and the divisor is at least 1, so the division never divides
            // by zero, and z is made non-negative as a double to avoid int overflow.
            out[idx] = values[idx] * (((Integer.rotateLeft(y, 8) - z ^ x) & 0x7f) + 1.0) / (Math.abs((double) z) + 1.0);
        }
        return out;
    }

    /**
     * Maps one int to one int with no data loop: seed ^ value seeds x, two fixed rounds update w,
     * and the return value folds w, z and x together. The same value and seed always give the same
     * result.
     */
    public int mixInt(int value) {
        int x = seed ^ value;
        int y = Integer.reverseBytes(x) ^ 0xf3767f5;
        int z = 255289333 + (Integer.lowestOneBit(255289333) ^ y);
        int w = y ^ x * value;
        int rounds = 2;
        do {
            // rounds is 2 and then 1, so z is shifted right arithmetically by 2 and then by 1
            // before the signed compare with x.
            if (z >> (rounds & 0x1f) > x) {
                w += w - z + (z ^ w);
            } else {
                w = (w + z) * 135 ^ x >> (z & 0x1f);
            }
        } while (--rounds > 0);
        // Because + binds more tightly than ^, the final ^ x applies to the sum of the rotated
        // term and the w term.
        return Integer.rotateLeft((value | z) ^ z & 0x21a ^ Integer.rotateLeft(z, seed & 0x1f), 29)
                + (w ^ (x + x) * 13 + (x ^ x)) ^ x;
    }

    /**
     * Maps each of the first 32 ints to a new int in order. The register x is never reassigned
     * here, so it stays equal to seed for the whole call.
     */
    public int[] mapInts(int[] values) {
        int x = this.seed;
        int bitCount = Integer.bitCount(x);
        int y = 255289701;
        int z = bitCount ^ 0xf376965;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        int[] out = new int[n];
        for (int idx = 0; idx < n; idx++) {
            int v = values[idx];
            // branch is the low two bits of z * y. Value 0 leaves z equal to reverseBytes(y),
            // because z ^ (reverseBytes(y) ^ z) cancels z. Value 1 XORs in a rotation of y plus
            // 2x, 2 leaves z unchanged, and 3 subtracts 2y.
            int branch = z * y & 3;
            int t;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        z -= y + y;
                    }
                } else {
                    t = Integer.rotateLeft(y, y & 0x1f) + (x + x);
                    z ^= t;
                }
            } else {
                t = Integer.reverseBytes(y) ^ z;
                z ^= t;
            }
            for (int k = 0; k < 3; k++) {
                z += z - z + (x - x);
            }
            // Shift binds more loosely than + but more tightly than ^, so the subtracted term is
            // (x + x) ^ (x << (z & 0x1f)).
            int u = z - (x + x ^ x << (z & 0x1f));
            // With wrapping arithmetic, u cancels and z becomes v - (x >> (x & 0x1f)).
            z = u - ((x >> (x & 0x1f)) + (u - v));
            y = (x + z) * 703;
            out[idx] = Integer.rotateLeft(y, 7) + z ^ x;
        }
        return out;
    }

    /**
     * Reads the first 64 characters from the last back to the first and spreads them over 11
     * buckets. Each character adds 1 to 4 to a single bucket, so the bucket total lies between n
     * and 4n. Null or empty text returns eleven zeros.
     */
    public int[] charHistogram(String text) {
        int x = this.seed;
        int y = 0xf376691 ^ Integer.bitCount(x);
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        int[] buckets = new int[11];
        for (int idx = 0; idx < n; idx++) {
            char ch = text.charAt(n - 1 - idx);
            // Parsed as y ^ x ^ (y >> (ch & 0x1f)), so the character picks the shift applied to y.
            int t = y ^ x ^ y >> (ch & 0x1f);
            x -= y * y + Integer.rotateRight(y, this.seed & 0x1f);
            int u = y + ((ch + t) * 187 - (y << (t & 0x1f)));
            for (int k = 0; k < 3; k++) {
                u ^= (u + u) * 721;
            }
            y = u - ((t | u) ^ t & 0x28e);
            // & 0x7fffffff clears the sign bit before %, so the index stays in 0 to 10 even for a
            // negative hash. Example: a hash of -1 becomes 2147483647, and 2147483647 % 11 is 1.
            // The increment (y & 3) + 1 lies between 1 and 4.
            buckets[((Integer.rotateLeft(t, 21) - y ^ x) & 0x7fffffff) % 11] += (y & 3) + 1;
        }
        return buckets;
    }

    /**
     * Passes value through the deriveInt of a HashMixer7 created for each call, then mixes the
     * derived int with seed in a fixed sequence that ends with four rounds on w.
     */
    public int mixWithScrambler(int value) {
        int derived = new HashMixer7().deriveInt(value);
        int x = seed ^ derived;
        int y = 0xf376834 ^ Integer.bitCount(x);
        int z = seed + x;
        int w = y - (Integer.lowestOneBit(z) ^ x);
        int t = z - ((z + x) * 957 - (Integer.reverseBytes(x) ^ w));
        Integer.highestOneBit(w);
        for (int k = 0; k < 4; k++) {
            // Simplifies to w = 2w + t. Example: w = 1 and t = 3 give 5, 13, 29 and then 61 over
            // the four passes.
            w -= w - t - (w + w);
        }
        // Parsed as x ^ (rotateLeft(t, 5) + (derived ^ t) + ((w | t) ^ (t & 0x36b))).
        return x ^ Integer.rotateLeft(t, 5) + ((derived ^ t) + ((w | t) ^ t & 0x36b));
    }

    /**
     * Uses the same scaling rule as scaleDoubles, with divisor |w| + 1. Only x carries from one
     * element to the next; rotated, t, u and w are rebuilt for each element from x, the element's
     * bits and a fixed constant.
     */
    public double[] scaleByHash(double[] values) {
        int x = this.seed;
        Integer.bitCount(x);
        int idx = 0;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        double[] out = new double[n];
        for (; idx < n; idx++) {
            // The rotation distance comes from the low five bits of the element's bit pattern.
            int rotated = Integer.rotateLeft(x, (int) Double.doubleToLongBits(values[idx]) & 0x1f);
            // The product wraps on overflow, so for large x the signed compare can go either way.
            if ((x + rotated) * 579 >= x) {
                int t = x + (255289523 - x ^ rotated - rotated);
                x = t * this.seed ^ t * rotated;
            } else {
                rotated += (rotated + 255289523) * 827;
            }
            int shift = x & 0x1f;
            int u = rotated - Integer.rotateRight(255289523, shift);
            int w = u ^ (255289523 >> shift) - (Integer.highestOneBit(u) ^ u);
            // The factor lies between 1 and 128, and w is widened before Math.abs, so even
            // Integer.MIN_VALUE gives a positive divisor.
            out[idx] = values[idx] * (((Integer.rotateLeft(255289523, 17) - w ^ x) & 0x7f) + 1.0)
                    / (Math.abs((double) w) + 1.0);
        }
        return out;
    }

    /**
     * Combines first, second and seed into a long whose core is the gcd of |first| + (t & 0xff) +
     * 1 and |second| + 19, XORed with a mix of t and w. Both operands are at least 1, so the
     * Euclid loop never takes a remainder by zero.
     */
    public long gcdHash(int first, int second) {
        int[] terms = new int[3];
        int x = first ^ second ^ this.seed;
        int y = Integer.bitCount(x) ^ 0xf376a12;
        int base = this.seed;
        int z = x - (((x | base) ^ x & 0x1fe) - (0xf376a12 ^ first));
        terms[0] = y >> (z & 0x1f);
        terms[1] = (base + y) * 457;
        terms[2] = (z + z) * 545;
        for (int k = 0; k < 3; k++) {
            z ^= (terms[k] | y) ^ y & 0x20;
        }
        int key = this.seed;
        int w = y ^ (y + key) * 567;
        int t = z - (((w | key) ^ w & 0xe6) + ((key | 0xf376a12) ^ 0x10));
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive: abs(-2147483648L) is
        // 2147483648, whereas the int version would stay negative.
        long p = Math.abs((long) first) + (t & 0xff) + 1L;
        long q = Math.abs((long) second) + 18 + 1L;
        // Euclid's algorithm: the gcd of p and q is mixed into the result
        while (true) {
            // Trace with p = 12 and q = 18: (p, q) becomes (18, 12), then (12, 6), then (6, 0).
            // The next pass sees p = 0 and returns 6 XORed with the mix.
            long prev = p;
            p = q;
            if (p == 0L) {
                // The int mix is sign-extended to long before the XOR, so a negative mix flips all
                // high 32 bits of the gcd.
                return prev ^ (t ^ Integer.rotateLeft(255289874, 29) + w);
            }
            q = prev % p;
        }
    }

    /**
     * Returns the index of the last element, among the first 32, whose step produces a mix equal
     * to target, or -1 if there is none. A later match overwrites an earlier one. target is also
     * XORed into the starting x, so the register sequence differs for each target.
     */
    public int findIndex(int[] values, int target) {
        int x = seed ^ target;
        int bitCount = Integer.bitCount(x);
        int y = 255289865;
        int z = bitCount ^ 0xf376a09;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int idx = 0; idx < n; idx++) {
            int v = values[idx];
            y = y ^ y >> (z & 0x1f) ^ x * x + Integer.rotateRight(x, seed & 0x1f);
            int t = x ^ (x * y ^ z - y);
            x = t - ((z | t) ^ z & 0x1f6 ^ (y ^ t));
            int u = z ^ y + x + seed * x;
            int w;
            // The rotation of u by its own low five bits is compared as a signed int with 11. Only
            // this branch folds the element's bit count into u.
            if (Integer.rotateLeft(u, u & 0x1f) <= 11) {
                u -= Integer.bitCount(v) ^ y ^ (y ^ u);
                w = Integer.reverse(y) ^ u;
            } else {
                w = (u | y) ^ u & 0x1ab;
            }
            z = u - w;
            // The mix is (rotateLeft(y, 6) - z) ^ x, because - binds more tightly than ^.
            if ((Integer.rotateLeft(y, 6) - z ^ x) == target) {
                found = idx;
            }
        }
        return found;
    }

    /**
     * Folds up to 32 longs into one long. Each long is first reduced to an int by XORing its two
     * halves, and that folded value chooses between two ways of building t.
     */
    public long hashLongs(long[] values) {
        int x = this.seed;
        int reverse = Integer.reverse(x);
        int y = 255289854;
        int z = reverse ^ 0xf3769fe;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int idx = 0; idx < n; idx++) {
            long v = values[idx];
            // Example: v = 0x0000000100000002 folds to 1 ^ 2 = 3. Because the halves are XORed, a
            // long and the same long with its halves swapped fold to the same int.
            int folded = (int) (v ^ v >>> 32);
            y += z - x - (x - this.seed);
            int t;
            // & binds more tightly than ^, so the test is ((y | folded) ^ (y & 0x367)) == folded.
            if (((y | folded) ^ y & 0x367) == folded) {
                int w = x ^ y - x + Integer.rotateLeft(y, y & 0x1f);
                t = w - (z + w + (y + z) * 567);
            } else {
                t = Integer.rotateLeft(y, z & 0x1f);
            }
            int u = t - (z - y ^ (t ^ z));
            x = u - ((folded | u) ^ u & 0x2e1);
            // Neither z nor y changes inside the loop, so x leaves it as rotateRight(z, y & 0x1f).
            for (int k = 0; k < 2; k++) {
                x = Integer.rotateRight(z, y & 0x1f);
            }
        }
        // Packed the same way as hashMatrix's result, with the mixed int in the high half and y
        // unsigned in the low half.
        return (long) (Integer.rotateLeft(y, 22) + z ^ x) << 32 ^ y & 0xffffffffL;
    }

    /**
     * Spreads up to 32 ints over buckets 0 to 15 and stores v ^ z for each element instead of v.
     * The TreeMap keeps bucket keys in ascending order, only buckets that received a value appear,
     * and each bucket's list keeps input order.
     */
    public Map<Integer, List<Integer>> bucketByHash(int[] values) {
        int x = this.seed;
        int reverse = Integer.reverse(x);
        int y = 255289835;
        int z = reverse ^ 0xf3769eb;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int idx = 0; idx < n; idx++) {
            int v = values[idx];
            int key = this.seed;
            int shift = x & 0x1f;
            int t = z ^ (z >>> (key & 0x1f)) - (x << shift);
            int u = t - (t * t + ((y | t) ^ y & 0x3e4));
            y ^= (y | key) ^ y & 0x13d;
            z = u ^ (Integer.rotateRight(y, key & 0x1f) ^ Integer.rotateLeft(x, u & 0x1f));
            // branch takes the low two bits of (seed | y) ^ (y & 0x258). Value 0 subtracts x * v
            // from z, 1 rebuilds y from a rotation of x, 2 subtracts y >>> shift from y, and 3
            // XORs z with z shifted by v's low five bits.
            int branch = ((this.seed | y) ^ y & 0x258) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        z ^= z >>> (v & 0x1f);
                    } else {
                        y -= y >>> shift;
                    }
                } else {
                    y = y & 0x3b3 ^ (y | y) ^ Integer.rotateRight(x, shift);
                }
            } else {
                z -= x * v;
            }
            // The index is taken after clearing the sign bit, so it lies between 0 and 15 and
            // equals the low four bits of the mix. For example, 0x7fffffff % 16 is 15.
            int bucket = ((Integer.rotateLeft(y, 10) ^ x ^ z) & 0x7fffffff) % 16;
            List<Integer> list = buckets.get(bucket);
            // A bucket's list is created the first time a value lands there, so empty buckets have
            // no key at all.
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(bucket, list);
            }
            list.add(v ^ z);
        }
        return buckets;
    }

    /**
     * Hashes the first 64 characters, front to back, into one int keyed by salt ^ seed. Null or
     * empty text returns the fold of the starting registers.
     */
    public int splitOnBits(String text, int salt) {
        int x = salt ^ seed;
        int reverse = Integer.reverse(x);
        int y = 255289128;
        int z = reverse ^ 0xf376728;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        for (int idx = 0; idx < n; idx++) {
            int[] terms = new int[3];
            char ch = text.charAt(idx);
            // Parsed as z ^ (((x + ch) * 927) - (highestOneBit(y) ^ x)).
            int t = z ^ (x + ch) * 927 - (Integer.highestOneBit(y) ^ x);
            int u = t ^ t + t + (y >>> (ch & 0x1f));
            int shift = y & 0x1f;
            terms[0] = u >> shift;
            terms[1] = (seed + y) * 61;
            terms[2] = y ^ y;
            // The net effect of the three passes is u ^= terms[0] ^ terms[1] ^ terms[2] ^ x,
            // because x is XORed in three times and two of those cancel.
            for (int k = 0; k < 3; k++) {
                u ^= terms[k] ^ x;
            }
            z = u - (x << shift);
            // y subtracts seed * z plus a rotation of itself whose distance comes from z, so the
            // next character starts from registers that all depend on this one.
            y -= seed * z + Integer.rotateRight(y, z & 0x1f);
        }
        return Integer.rotateLeft(y, 12) - z ^ x;
    }

    /**
     * Splits the first 64 characters into pieces. Because the characters are visited in reverse,
     * each piece holds its characters in reverse order and the pieces come out last to first;
     * joining the list gives those characters fully reversed. Example: for abc with a cut only
     * after the second character visited, the result is cb, a.
     */
    public List<String> splitWords(String text) {
        int x = this.seed;
        int bitCount = Integer.bitCount(x);
        int y = 255289221;
        int z = bitCount ^ 0xf376785;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder word = new StringBuilder();
        // walks the text from its last character to its first
        for (int idx = 0; idx < n; idx++) {
            char ch = text.charAt(n - 1 - idx);
            int t = z + ((this.seed | x) ^ x & 0xce);
            // A signed compare on a wrapping sum: when it holds, x is rebuilt, otherwise y absorbs
            // the character.
            if (t + x < y) {
                int u = x ^ (y + t) * 883 + t * y;
                x = (u << (ch & 0x1f)) + (Integer.reverseBytes(u) ^ u);
            } else {
                y ^= (Integer.bitCount(x) ^ y) - (y - ch);
            }
            x += t ^ ch ^ y >>> (ch & 0x1f);
            z = t ^ (this.seed ^ x ^ y - ch);
            Integer.rotateLeft(z, y & 0x1f);
            for (int k = 0; k < 3; k++) {
                y ^= (this.seed | z) ^ z & 0x2bb;
            }
            // append returns the same builder, so the assignment keeps word pointing at the
            // current piece.
            word = word.append(ch);
            // A piece ends after any character whose mix has its low three bits equal to zero.
            if (((Integer.rotateLeft(y, 29) + z ^ x) & 7) == 0) {
                parts.add(word.toString());
                word = new StringBuilder();
            }
        }
        // A trailing piece that is not empty is kept. Every piece holds at least one character,
        // and empty text gives an empty list.
        if (word.length() > 0) {
            parts.add(word.toString());
        }
        return parts;
    }

    /**
     * Produces the same output shape as prefixMapKeys, but each key's String.hashCode enters w and
     * then y, so the suffix depends on the key text as well as on its position in the iteration.
     */
    public Map<String, String> prefixMapKeysHashed(Map<String, String> map, String prefix) {
        int x = this.seed;
        int reverseBytes = Integer.reverseBytes(x);
        int y = 255289760;
        int z = reverseBytes ^ 0xf3769a0;
        Map<String, String> result = new LinkedHashMap<>();
        if (map == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int hashCode = key.hashCode();
            int t = z ^ (Integer.rotateRight(z, y & 0x1f) ^ (y + x) * 263);
            int u = y ^ Integer.rotateLeft(x, x & 0x1f) + (t - this.seed);
            int w = t ^ (hashCode + u ^ (u + t) * 977);
            y = u + (u >> (u & 0x1f) ^ Integer.rotateLeft(x, w & 0x1f));
            z = (w + y) * 859;
            int rounds = 4;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // next is 3, 2, 1 and 0 across the four rounds. Each round overwrites z without
                // reading it, so only the choice made in the last round survives.
                if (((x | next) ^ x & 0x1e2) != x) {
                    z = Integer.bitCount(y) ^ y;
                } else {
                    z = Integer.rotateRight(x, y & 0x1f);
                }
                rounds = next;
            }
            int step = 2;
            // Runs twice, with step equal to 2 and then 1, and feeds step into both the multiply
            // and the XOR.
            do {
                int v = y + (y ^ z);
                y = v + (v * step ^ (x ^ step));
            } while (--step > 0);
            // A duplicate composite key replaces the earlier value while keeping the first
            // position. The hex suffix can be up to eight digits.
            result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(y, 20) + z ^ x), String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Produces one character per input character read, up to 64. Each output character is
     * ((rotateLeft(y, 30) - z) ^ x) & 0x3f plus 32, so it falls between 32 (space) and 95
     * (underscore). Null text gives an empty string.
     */
    public String scrambleString(String text) {
        int x = this.seed;
        int reverseBytes = Integer.reverseBytes(x);
        int y = 255289351;
        int z = reverseBytes ^ 0xf376807;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int idx = 0; idx < n; idx++) {
            text.charAt(idx);
            x -= (x + y) * 149;
            y ^= Integer.rotateRight(y, this.seed & 0x1f);
            z += z - z;
            int step = 3;
            // Runs three times, with step equal to 3, 2 and 1, and step is used both as a
            // multiplier and as bits ORed into x.
            do {
                x ^= y - y;
                // Parsed as z += (z * step) ^ ((x | step) ^ (x & 0x3ce)).
                z += z * step ^ ((x | step) ^ x & 0x3ce);
            } while (--step > 0);
            // Example: masked bits 33 give code 65, the letter A.
            sb.append((char) (((Integer.rotateLeft(y, 30) - z ^ x) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Like scrambleString, gives one output character between 32 and 95 for each input character,
     * up to 64, but here the character feeds the registers through a shift and through the sums on
     * u.
     */
    public String scrambleChars(String text) {
        int bitCount = Integer.bitCount(seed);
        int y = 255289803;
        int z = bitCount ^ 0xf3769cb;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int idx = 0; idx < n; idx++) {
            char ch = text.charAt(idx);
            int t = Integer.lowestOneBit(z) ^ z;
            // A single round, in which next is 0.
            int rounds = 1;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // seed does not change during the call in this method, so the shift applied to z
                // is the same for every character.
                y = (z << (seed & 0x1f)) - (y + z) * 791;
                t ^= t + next ^ (t + t) * 391;
                rounds = next;
            }
            z ^= t - seed - Integer.rotateLeft(y, y & 0x1f);
            int u = y ^ (z << (ch & 0x1f) ^ y - y);
            for (int k = 0; k < 4; k++) {
                // Each pass adds (z + ch) - t * t, and none of those terms change inside the loop,
                // so u grows by 4 * ((z + ch) - t * t) in total, with wraparound.
                u = u + (z + ch) - (t * t + (t - t));
            }
            y = u - (((t | t) ^ t & 0x280) + (t + t));
            sb.append((char) (((Integer.rotateLeft(y, 16) ^ t ^ z) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * A third variant of the prefixed-key copy. The key's hashCode enters x in branch 0 and again
     * at the end of each entry, and x carries over to the next entry.
     */
    public Map<String, String> prefixMapKeysMixed(Map<String, String> map, String prefix) {
        int x = this.seed;
        int reverse = Integer.reverse(x);
        int y = 255289164;
        int z = reverse ^ 0xf37674c;
        Map<String, String> result = new LinkedHashMap<>();
        if (map == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int hashCode = key.hashCode();
            // lowestOneBit(x) ^ x clears the lowest set bit of x. For example, 12 (1100) becomes 8
            // (1000), whose low two bits select branch 0.
            int low = Integer.lowestOneBit(x) ^ x;
            int rounds = 3;
            // Value 0 mixes y and the key hash into x, 1 adds x to z, 2 multiplies z into y, and 3
            // sets z from x's bit count XOR y.
            int branch = low & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            z = z & 0x19c ^ (z | y);
                        } else {
                            z = Integer.bitCount(x) ^ y;
                        }
                    } else {
                        y ^= z * y;
                    }
                } else {
                    z += x;
                }
            } else {
                x ^= y * y - (y - hashCode);
            }
            int t = x - y * z;
            int u = Integer.highestOneBit(z) ^ y;
            int base = this.seed;
            y ^= u + (t >> (base & 0x1f));
            z += y - base ^ (t + y) * 973;
            // Three rounds, with next equal to 2, 1 and 0. t is set to y + next and y is not
            // touched after the loop, so t leaves equal to y.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                y -= z * z;
                t = y + next;
                rounds = next;
            }
            // x for the next entry is this entry's t XOR the key hash, which links each suffix to
            // the keys before it.
            x = t ^ hashCode;
            result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(y, 8) - z ^ x), String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Returns a new array of up to 32 bytes, each being the low eight bits of a mix built from the
     * byte, mask and seed. The input array is only read, and x, y and z carry over from one byte
     * to the next.
     */
    public byte[] xorBytes(byte[] bytes, int mask) {
        int x = mask ^ this.seed;
        int reverse = Integer.reverse(x);
        int y = 255289587;
        int z = reverse ^ 0xf3768f3;
        int n;
        if (bytes == null) {
            n = 0;
        } else {
            n = Math.min(bytes.length, 32);
        }
        byte[] out = new byte[n];
        for (int idx = 0; idx < n; idx++) {
            int[] terms = new int[2];
            // Java bytes are signed, so 0xff arrives as -1 and the sum y + b subtracts one.
            // lowestOneBit(-1) is 1.
            byte b = bytes[idx];
            terms[0] = (z | y) ^ z & 0x2f;
            terms[1] = y + b;
            for (int k = 0; k < 2; k++) {
                // Parsed as (x & 0x126) ^ (terms[k] | x), applied once with the masked z term and
                // once with y + b.
                x = x & 0x126 ^ (terms[k] | x);
            }
            int t = z ^ (y ^ z ^ (Integer.lowestOneBit(b) ^ y));
            y -= t - y;
            int rotated = Integer.rotateLeft(x, y & 0x1f);
            int key = this.seed;
            x -= rotated ^ (t + key) * 651;
            // The product wraps on overflow before the signed compare, which chooses between
            // rebuilding t and y or rotating x by the byte's low five bits.
            if ((t + x) * 123 > t) {
                t = Integer.rotateRight(x, key & 0x1f);
                y = (this.seed + x) * 471 + (x >> (x & 0x1f));
            } else {
                x ^= Integer.rotateRight(x, b & 0x1f);
            }
            z = (t ^ y) - (b + x);
            // The (byte) cast keeps the low eight bits; for example, 0x1234 becomes 0x34.
            out[idx] = (byte) (Integer.rotateLeft(y, 23) + z ^ x);
        }
        return out;
    }

    /**
     * Maps each of the first 32 ints to a new int. The element enters only through
     * reverseBytes(v), in the x update used when the rotated x compares greater than x.
     */
    public int[] reverseMix(int[] values) {
        int x = this.seed;
        Integer.reverse(x);
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        int[] out = new int[n];
        int y = 255289092;
        for (int idx = 0; idx < n; idx++) {
            int v = values[idx];
            for (int k = 0; k < 3; k++) {
                int shift = x & 0x1f;
                // The rotation of x by its own low five bits is compared as a signed int with x,
                // and the result picks which of the two terms is added.
                x += Integer.rotateLeft(x, shift) > x ? Integer.reverseBytes(v) ^ y
                        : Integer.rotateRight(y, shift) - (x - x);
            }
            int rotated = Integer.rotateRight(x, this.seed & 0x1f);
            int step = 2;
            do {
                // Runs twice, with step equal to 2 and then 1, and the rotated value XOR step is
                // compared as a signed int against y.
                if ((rotated ^ step) <= y) {
                    y += y - x + (y >>> (y & 0x1f));
                } else {
                    x ^= y >> (rotated & 0x1f);
                }
            } while (--step > 0);
            int t = y ^ (this.seed ^ rotated) - (Integer.highestOneBit(y) ^ x);
            y = t + ((Integer.bitCount(t) ^ t) + (t >>> (t & 0x1f)));
            // Combines rotated, x and a rotation of y. rotated is computed before the step loop,
            // so the loop's changes to x reach the output only through the x term.
            out[idx] = rotated ^ (Integer.rotateLeft(y, 26) ^ x);
        }
        return out;
    }

    /**
     * Uses the same scaling rule as scaleDoubles. Each element's low 32 bits are subtracted from t
     * in four rounds, and those rounds also grow z.
     */
    public double[] scaleDoublesRounds(double[] values) {
        int x = this.seed;
        int bitCount = Integer.bitCount(x);
        int y = 255289854;
        int z = bitCount ^ 0xf3769fe;
        int idx = 0;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        double[] out = new double[n];
        for (; idx < n; idx++) {
            int bits = (int) Double.doubleToLongBits(values[idx]);
            int t = x + ((z ^ bits) - (x + x));
            y -= (t + y) * 319;
            int rounds = 4;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                t -= z ^ bits;
                // bitCount(next) is 2, 1, 1 and 0 for next equal to 3, 2, 1 and 0.
                z += (Integer.highestOneBit(z) ^ z) + (Integer.bitCount(next) ^ t);
                rounds = next;
            }
            x = t + (t ^ y);
            out[idx] = values[idx] * (((Integer.rotateLeft(y, 25) + z ^ x) & 0x7f) + 1.0) / (Math.abs((double) z) + 1.0);
        }
        return out;
    }

    /**
     * Returns the last index, among the first 32, whose mix equals target, or -1. As in findIndex,
     * target is also mixed into the starting x.
     */
    public int indexOfMatch(int[] values, int target) {
        int x = this.seed ^ target;
        int reverse = Integer.reverse(x);
        int y = 255289667;
        int z = reverse ^ 0xf376943;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int idx = 0; idx < n; idx++) {
            int v = values[idx];
            int t = y + ((Integer.bitCount(this.seed) ^ x) + y * v);
            int u = t - (this.seed ^ t);
            int step = 2;
            int rounds = 2;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // Runs twice. The rotation distance in the second pass uses the z produced by the
                // first pass, so the two passes generally rotate by different amounts.
                z = Integer.rotateRight(u, (z ^ (this.seed ^ x)) & 0x1f);
                rounds = next;
            }
            int w = u + (x * x + (v ^ z));
            z = (x ^ w) - (z + w) * 869;
            y = (Integer.bitCount(x) ^ z) - (z - w);
            // Runs twice, with step equal to 2 and then 1. Each pass subtracts a z-based amount
            // from x, and the comparison below reads the x left after both passes.
            do {
                int key = this.seed;
                if (z << (key & 0x1f) == x) {
                    x -= key + y ^ z - key;
                } else {
                    x -= z;
                }
            } while (--step > 0);
            if ((Integer.rotateLeft(y, 24) - z ^ x) == target) {
                found = idx;
            }
        }
        return found;
    }

    /**
     * Fills five buckets, adding 1 to 4 to one bucket for each character counted, up to 64
     * characters. Null text gives five zeros.
     */
    public int[] bucketChars(String text) {
        int x = this.seed;
        int reverse = Integer.reverse(x);
        int y = 255289827;
        int z = reverse ^ 0xf3769e3;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        int[] buckets = new int[5];
        for (int idx = 0; idx < n; idx++) {
            text.charAt(idx);
            int t = x - (y >> ((z ^ Integer.rotateLeft(y, this.seed & 0x1f)) & 0x1f));
            int rotated = Integer.rotateLeft(t, t & 0x1f);
            int rounds = 2;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                rotated ^= y - t;
                y ^= t * y;
                rounds = next;
            }
            z = rotated ^ Integer.rotateLeft(rotated, rotated & 0x1f) - t * t;
            int doubled = z + z;
            // branch takes the low two bits of doubled * 205. Value 0 builds u from seed | z, 1
            // from 2t XOR t * z, and any other value uses a multiply step.
            int branch = doubled * 205 & 3;
            int u;
            int left;
            int right;
            if (branch != 0) {
                if (branch != 1) {
                    u = (t + z) * 563 - t * y;
                } else {
                    left = t + t;
                    right = t * z;
                    u = (left ^ right) + t;
                }
            } else {
                left = this.seed | z;
                right = z & 0x89;
                u = (left ^ right) + t;
            }
            x = u - (y ^ u ^ doubled);
            // The sign bit is cleared before % 5, so the index lies between 0 and 4, and (z & 3) +
            // 1 adds between 1 and 4.
            buckets[((Integer.rotateLeft(y, 16) ^ x ^ z) & 0x7fffffff) % 5] += (z & 3) + 1;
        }
        return buckets;
    }

    /**
     * Uses the same scaling rule as scaleDoubles. The branch and the u loop pick which of y, t and
     * u absorb the element's bits.
     */
    public double[] scaleDoublesAlt(double[] values) {
        int x = this.seed;
        int bitCount = Integer.bitCount(x);
        int y = 255289361;
        int z = bitCount ^ 0xf376811;
        int idx = 0;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        double[] out = new double[n];
        for (; idx < n; idx++) {
            int bits = (int) Double.doubleToLongBits(values[idx]);
            int t = x ^ Integer.rotateLeft(x, y & 0x1f) - ((z | bits) ^ z & 3);
            // The rotation distance is (z - (z * y + (t + bits) * 903)) & 0x1f, and the branch is
            // the low two bits of the rotated y.
            int branch = Integer.rotateRight(y, z - (z * y + (t + bits) * 903) & 0x1f) & 3;
            // Value 0 rescales y by seed, 1 subtracts seed from t, and 2 and 3 leave all registers
            // unchanged.
            if (branch != 0) {
                if (branch == 1) {
                    t -= this.seed;
                }
            } else {
                int key = this.seed;
                y = y * key ^ ((key | y) ^ y & 0x213);
            }
            z = y >> (t & 0x1f);
            int u = Integer.reverseBytes(this.seed) ^ z;
            int step = 2;
            do {
                // u * z wraps before the signed compare, so its outcome cannot be read from the
                // signs of u and z alone.
                if (u * z <= z) {
                    u -= Integer.rotateRight(y, u & 0x1f) ^ ((y | bits) ^ y & 0x1e4);
                } else {
                    y -= z;
                }
            } while (--step > 0);
            x = (y + y) * 439;
            out[idx] = values[idx] * (((Integer.rotateLeft(y, 18) ^ x ^ z) & 0x7f) + 1.0) / (Math.abs((double) z) + 1.0);
        }
        return out;
    }

    /**
     * Hashes up to 64 characters into an int keyed by salt ^ seed. Each character sets the
     * rotation of u and is multiplied into y. Null text is treated as empty.
     */
    public int hashStringSeeded(String text, int salt) {
        int x = salt ^ seed;
        int reverse = Integer.reverse(x);
        int y = 255289156;
        int z = reverse ^ 0xf376744;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        for (int idx = 0; idx < n; idx++) {
            char ch = text.charAt(idx);
            // Parsed as (z & 0x14b) ^ (y | z).
            int t = z & 0x14b ^ (y | z);
            int u = x + (t ^ x ^ x >> (t & 0x1f));
            int w = Integer.lowestOneBit(t) ^ u;
            x = Integer.rotateLeft(u, ch & 0x1f) - (w + t) * 271;
            // Parsed as w + ((ch * x) ^ (w - seed)), because - binds more tightly than ^.
            y = w + (ch * x ^ w - seed);
            z = t + x;
        }
        return Integer.rotateLeft(y, 3) + z ^ x;
    }

    /**
     * Like gcdHash, returns the gcd of two positive longs, here |first| and |second| each plus an
     * offset from 1 to 256 taken from w and v, XORed with a mix of w, v and t.
     */
    public long pairHash(int first, int second) {
        int x = first ^ second ^ seed;
        int y = Integer.reverseBytes(x) ^ 0xf3766d6;
        int sum = x + y;
        int z;
        // Taken only when x + y wraps to exactly 6; any other sum uses the shifted-constant form
        // below.
        if (sum == 6) {
            z = 0xf3766d6 ^ 255289046 - seed + (y ^ first);
        } else {
            z = 255289046 - ((255289046 << (y & 0x1f)) - sum);
        }
        int t = y ^ (z ^ z);
        // A signed compare decides whether z is rebuilt from a rotation of x or x is rebuilt from
        // t and first.
        if ((x ^ z) > t) {
            int diff = z - (x ^ first);
            z = diff + (Integer.rotateRight(x, first & 0x1f) - (diff + first));
        } else {
            x = (t + first) * 643;
        }
        int u = x + ((Integer.bitCount(first) ^ z) + (x >> (first & 0x1f)));
        int v = z + u;
        int w = u - (u ^ u);
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive, and the added 1 keeps
        // p at least 1.
        long p = Math.abs((long) first) + (w & 0xff) + 1L;
        long q = Math.abs((long) second) + (v & 0xff) + 1L;
        // Euclid's algorithm: the gcd of p and q is mixed into the result
        while (true) {
            // Trace with p = 7 and q = 5: (p, q) becomes (5, 2), then (2, 1), then (1, 0), and the
            // next pass returns 1 XORed with the mix.
            long prev = p;
            p = q;
            if (p == 0L) {
                return prev ^ (w ^ Integer.rotateLeft(v, 25) + t);
            }
            q = prev % p;
        }
    }

    /**
     * A single-step int mix with one branch and no loop; the same value and seed always give the
     * same result.
     */
    public int mixIntAlt(int value) {
        int x = seed ^ value;
        int y = Integer.bitCount(x) ^ 0xf37694d;
        // 255289677 << (y & 0x1f) drops any bits shifted past bit 31.
        int z = y - ((0xf37694d ^ x) - (255289677 << (y & 0x1f)));
        int w = 255289677 + value;
        int t = x ^ ((seed | w) ^ w & 0x5d);
        int u = Integer.lowestOneBit(z) ^ w ^ ((z | t) ^ z & 0x50);
        // branch takes the low two bits of (value | w) ^ (w & 0x37a). Value 0 adjusts w, 1 adjusts
        // t, and 2 and 3 both subtract the same multiply term from u.
        int branch = ((value | w) ^ w & 0x37a) & 3;
        if (branch != 0) {
            if (branch != 1) {
                u -= (seed + t) * 445 - (w >>> (w & 0x1f));
            } else {
                t ^= (seed + t) * 909 ^ ((u | w) ^ u & 0x73);
            }
        } else {
            w += u - w ^ u - t;
        }
        // Parsed as ((u + t) * 469 + t * u) ^ rotateLeft(w, 12) ^ u.
        return (u + t) * 469 + t * u ^ Integer.rotateLeft(w, 12) ^ u;
    }

    /**
     * Maps each of the first 32 ints to a new int. x acts as a running sum, since each element
     * adds v plus a term derived from y, so earlier elements stay in x.
     */
    public int[] mixIntsAlt(int[] values) {
        int x = this.seed;
        int y = 0xf376865 ^ Integer.reverseBytes(x);
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        int[] out = new int[n];
        for (int idx = 0; idx < n; idx++) {
            int v = values[idx];
            for (int k = 0; k < 3; k++) {
                // (y & 0x23e) ^ y keeps exactly the bits of y that lie outside 0x23e; for example,
                // y = 0x3ff becomes 0x1c1.
                y = y & 0x23e ^ (y | y);
            }
            y += Integer.reverseBytes(y) ^ y ^ Integer.rotateLeft(x, y & 0x1f);
            // (y | y) ^ (y & 0x53) is y with the bits of 0x53 cleared, and that is added to x + v.
            x = x + v + ((y | y) ^ y & 0x53);
            // The output combines a rotation of (v | x) ^ (x & 0x2a4) with y, then XORs in x.
            out[idx] = Integer.rotateLeft((v | x) ^ x & 0x2a4, 23) + y ^ x;
        }
        return out;
    }

    /**
     * Returns a new array of up to 32 bytes. Each output byte is the low eight bits of a mix in
     * which the signed byte is multiplied into t, and x and y carry over to the next byte.
     */
    public byte[] scrambleBytes(byte[] bytes, int mask) {
        int x = mask ^ this.seed;
        Integer.reverse(x);
        int idx = 0;
        int n;
        if (bytes == null) {
            n = 0;
        } else {
            n = Math.min(bytes.length, 32);
        }
        byte[] out = new byte[n];
        int y = 255289489;
        for (; idx < n; idx++) {
            byte b = bytes[idx];
            x -= y + y;
            int shifted = y << (x & 0x1f);
            int key = this.seed;
            // b is sign-extended to int before the multiply, so a byte of 0x80 contributes -128 *
            // shifted.
            int t = (shifted >>> (key & 0x1f)) - b * shifted;
            // The branch is taken only when rotating t by seed's low five bits reproduces shifted
            // exactly.
            if (Integer.rotateLeft(t, key & 0x1f) == shifted) {
                y = shifted - ((shifted << (this.seed & 0x1f)) - (x - x));
            } else {
                y = shifted ^ (shifted + t) * 77;
            }
            int u = t + y;
            // The (byte) cast keeps only the low eight bits of the mix.
            out[idx] = (byte) (Integer.rotateLeft(y, 15) + u ^ x);
        }
        return out;
    }

    /**
     * Uses the same scaling rule as scaleDoubles. The element's bits enter x, and x then drives
     * the four rounds on z and the two-step loop on y.
     */
    public double[] scaleDoublesMixed(double[] values) {
        int x = this.seed;
        int reverseBytes = Integer.reverseBytes(x);
        int y = 255289842;
        int z = reverseBytes ^ 0xf3769f2;
        int idx = 0;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        double[] out = new double[n];
        for (; idx < n; idx++) {
            int bits = (int) Double.doubleToLongBits(values[idx]);
            int t = x - x * y;
            x = (t ^ ((z | y) ^ z & 0x1d4) - (t - bits)) + (this.seed * y + Integer.rotateLeft(z, y & 0x1f));
            int rounds = 4;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                int key = this.seed;
                // Each of the four rounds either grows z by seed + z when (y | seed) ^ (y & 0x36a)
                // equals z, or subtracts a masked mix of z and x.
                if (((y | key) ^ y & 0x36a) == z) {
                    z += key + z;
                } else {
                    z -= (z | x) ^ z & 0x4f;
                }
                rounds = next;
            }
            y += x;
            int step = 2;
            // Runs twice, with step equal to 2 and then 1, so the comparison uses x ^ 2 and then x
            // ^ 1.
            do {
                if ((x ^ step) >= y) {
                    y += Integer.rotateLeft(z, x & 0x1f);
                } else {
                    x -= y ^ step;
                }
            } while (--step > 0);
            out[idx] = values[idx] * (((Integer.rotateLeft(y, 16) ^ x ^ z) & 0x7f) + 1.0) / (Math.abs((double) z) + 1.0);
        }
        return out;
    }

    /**
     * Counts trimmed keys plus a hex suffix from 0 to 1f, as countTrimmedKeys does, with the
     * suffix here taken from ((rotateLeft(y, 18) + z) ^ x) & 0x1f.
     */
    public Map<String, Integer> countKeysMixed(String[] keys) {
        int x = this.seed;
        int bitCount = Integer.bitCount(x);
        int y = 255289607;
        int z = bitCount ^ 0xf376907;
        int n = keys == null ? 0 : Math.min(keys.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int idx = 0; idx < n; idx++) {
            String raw = keys[idx];
            if (raw != null) {
                raw.hashCode();
            }
            Integer.lowestOneBit(this.seed);
            Integer.rotateLeft(x, x & 0x1f);
            int k = 0;
            int rounds;
            // Runs three times, with k from 0 to 2, and exits with rounds set to 3. The following
            // loop relies on that value, so moving the assignment would change how often that loop
            // runs.
            while (true) {
                rounds = 3;
                if (k >= 3) {
                    break;
                }
                y -= (y + z) * 385 ^ ((z | y) ^ z & 0x309);
                k++;
            }
            // Runs three times, each time subtracting y from x and XORing z with y + seed + z -
            // seed.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                x -= y;
                int key = this.seed;
                z ^= y + key + (z - key);
                rounds = next;
            }
            int t = x + ((z >> (x & 0x1f)) - (Integer.lowestOneBit(z) ^ z));
            y += this.seed * t ^ Integer.rotateRight(t, z & 0x1f);
            x = t + (Integer.rotateLeft(y, y & 0x1f) - (y + z) * 879);
            String item = keys[idx];
            // Null keys become empty text before the suffix is added. Equal names share one
            // counter, and the map keeps first-seen order.
            String name = (item == null ? "" : item.trim()) + Integer.toHexString((Integer.rotateLeft(y, 18) + z ^ x) & 0x1f);
            Integer previous = counts.get(name);
            int count = 1;
            if (previous != null) {
                count = 1 + previous;
            }
            counts.put(name, count);
        }
        return counts;
    }

    /**
     * Produces min(64, max(0, count)) longs. Both the starting x and the countdown value back
     * depend on count, so the item at a given position changes when count changes.
     */
    public List<Long> longSeries(int count) {
        int x = seed ^ count;
        int reverseBytes = Integer.reverseBytes(x);
        int y = 255289103;
        int z = reverseBytes ^ 0xf37670f;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));
        for (int idx = 0; idx < n; idx++) {
            // back counts down as idx rises; for n = 3 it is 2, then 1, then 0.
            int back = n - 1 - idx;
            int t = y - (y + z - Integer.rotateLeft(x, x & 0x1f));
            int u = (z | t) ^ z & 0x293;
            // A single round, in which t and u each absorb z once.
            int rounds = 1;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                t = t + z + (u >>> (z & 0x1f));
                u += z ^ u;
                rounds = next;
            }
            z -= Integer.reverse(u) ^ t;
            y = t ^ (back + t) * 91 - t * u;
            x = u - Integer.rotateRight(z, y & 0x1f);
            for (int k = 0; k < 3; k++) {
                // Each of the three passes either folds a masked mix into y or, when z shifted by
                // seed's low bits equals x, subtracts a y and k term from z.
                if (z << (seed & 0x1f) != x) {
                    y += (y | x) ^ y & 0x3b0;
                } else {
                    z -= y - k + (z ^ y);
                }
            }
            // Packed with (rotateLeft(y, 14) - z) ^ x in the high half and y unsigned in the low
            // half.
            out.add((long) (Integer.rotateLeft(y, 14) - z ^ x) << 32 ^ y & 0xffffffffL);
        }
        return out;
    }

    /**
     * Splits the first 64 characters, front to back, into pieces, cutting after any character
     * whose mix has a zero low bit. Joining the pieces gives those characters in their original
     * order. No piece is empty, and null text gives an empty array.
     */
    public String[] splitToArray(String text) {
        int x = this.seed;
        int bitCount = Integer.bitCount(x);
        int y = 255289641;
        int z = bitCount ^ 0xf376929;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder word = new StringBuilder();
        for (int idx = 0; idx < n; idx++) {
            char ch = text.charAt(idx);
            int step = 4;
            // Runs four times, with step equal to 4, 3, 2 and 1, and each pass folds ch into x.
            do {
                if (y + step != y) {
                    x -= (x + ch) * 711 - ((x | ch) ^ x & 0x36a);
                } else {
                    x += Integer.reverse(y) ^ y;
                }
            } while (--step > 0);
            z = x + z - (z >>> (ch & 0x1f));
            int t = x - (this.seed * x ^ x - ch);
            y *= t;
            x = t - Integer.rotateRight(y, t & 0x1f);
            word = word.append(ch);
            // The mix is (rotateLeft(y, 7) + z) ^ x, and only its lowest bit is tested.
            if (((Integer.rotateLeft(y, 7) + z ^ x) & 1) == 0) {
                parts.add(word.toString());
                word = new StringBuilder();
            }
        }
        if (word.length() > 0) {
            parts.add(word.toString());
        }
        // toArray with an array of exactly parts.size() fills that array and returns it.
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Builds one int per element from the registers, with v folded into t, then sorts the built
     * ints in place ascending or descending and returns them.
     */
    public int[] sortIntsAlt(int[] values, boolean descending) {
        int x = this.seed;
        int reverse = Integer.reverse(x);
        int y = 255289884;
        int z = reverse ^ 0xf376a1c;
        int pos = 0;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        int[] out = new int[n];
        for (int idx = 0; idx < n; idx++) {
            int v = values[idx];
            x = (Integer.highestOneBit(this.seed) ^ x) + (x >> (this.seed & 0x1f));
            int t = z - ((Integer.reverseBytes(x) ^ y) + ((y | z) ^ y & 0x1d5))
                    - ((y | v) ^ y & 0x66 ^ (v + y) * 397);
            z = t - (t * y + this.seed * x);
            int k = 0;
            int rounds;
            // Runs four times and exits with rounds set to 4, which fixes the number of passes in
            // the do-while below.
            while (true) {
                rounds = 4;
                if (k >= 4) {
                    break;
                }
                x -= Integer.rotateLeft(z, x & 0x1f);
                y = z - y ^ (this.seed ^ z);
                k++;
            }
            do {
                int key = this.seed;
                // A signed compare of z ^ seed against z chooses between adding x and a rotation
                // of x to y, or rebuilding y from masked bits of z.
                if ((z ^ key) < z) {
                    y = y + x + Integer.rotateLeft(x, key & 0x1f);
                } else {
                    y = (z | key) ^ z & 0x221;
                }
            } while (--rounds > 0);
            out[idx] = Integer.rotateLeft(y, 26) - z ^ x;
        }
        // selection sort, largest first when descending
        int nextPos;
        // The same selection sort used by sortInts. Example, descending on [1, 3, 2]: pos 0 picks
        // 3, giving [3, 1, 2]; pos 1 picks 2, giving [3, 2, 1].
        for (; pos < n; pos = nextPos) {
            int j;
            nextPos = j = pos + 1;
            int best = pos;
            for (; j < n; j++) {
                if (descending ? out[j] > out[best] : out[j] < out[best]) {
                    best = j;
                }
            }
            int tmp = out[pos];
            out[pos] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * Builds one int per element from the registers alone, then sorts those built ints and returns
     * them.
     */
    public int[] sortIntsThird(int[] values, boolean descending) {
        int x = this.seed;
        int reverse = Integer.reverse(x);
        int y = 255289838;
        int z = reverse ^ 0xf3769ee;
        int pos = 0;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        int[] out = new int[n];
        for (int idx = 0; idx < n; idx++) {
            int v = values[idx];
            int t = y ^ (Integer.highestOneBit(z) ^ z);
            x += Integer.rotateLeft(z, z & 0x1f);
            int key = this.seed;
            z = z - (((z | key) ^ z & 0x2bb) - (x - key)) + Integer.rotateLeft(t, key & 0x1f);
            int u = t ^ x + t + x * t;
            // A signed compare on wrapping values chooses whether y is rebuilt with a shift of z
            // and z is scaled, or y is built from a rotation of u.
            if (z - u >= x) {
                y = u - (z << (u & 0x1f));
                z += (z + x) * 103;
            } else {
                y = u + (Integer.rotateRight(u, u & 0x1f) ^ ((z | z) ^ z & 0x296));
            }
            out[idx] = Integer.rotateLeft(y, 28) ^ x ^ z;
        }
        // selection sort, largest first when descending
        int nextPos;
        // A selection sort over at most 32 values, costing at most 496 comparisons. Strict
        // comparisons mean that equal values never move ahead of the current position.
        for (; pos < n; pos = nextPos) {
            int j;
            nextPos = j = pos + 1;
            int best = pos;
            for (; j < n; j++) {
                if (descending ? out[j] > out[best] : out[j] < out[best]) {
                    best = j;
                }
            }
            int tmp = out[pos];
            out[pos] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * Reads the first 64 characters from the last back to the first into six buckets, each
     * character adding 1 to 4 to one bucket.
     */
    public int[] groupByHash(String text) {
        int x = this.seed;
        int reverse = Integer.reverse(x);
        int y = 255289328;
        int z = reverse ^ 0xf3767f0;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        int[] buckets = new int[6];
        for (int idx = 0; idx < n; idx++) {
            char ch = text.charAt(n - 1 - idx);
            int t = y + (((z | z) ^ z & 0x90) - ((y | ch) ^ y & 0x87));
            int rounds = 3;
            // Three rounds, with next equal to 2, 1 and 0, for which bitCount(next) is 1, 1 and 0.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                x = x - t ^ z >>> (z & 0x1f);
                t += ((this.seed | x) ^ x & 0x332) - (Integer.bitCount(next) ^ t);
                rounds = next;
            }
            z += Integer.reverse(z) ^ t;
            int key = this.seed;
            // branch takes the low two bits of t - seed. Value 0 reassigns only the local key copy
            // before XORing it into x, 1 XORs seed into x, 2 sets t to z ^ seed, and 3 XORs z with
            // highestOneBit(ch) ^ t. The following line reads this.seed directly, so the local
            // reassignment does not reach it.
            int branch = t - key & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            x ^= z << (z & 0x1f);
                        } else {
                            z ^= Integer.highestOneBit(ch) ^ t;
                        }
                    } else {
                        t = z ^ key;
                    }
                } else {
                    x ^= key;
                }
            } else {
                key = (key + x) * 845;
                x ^= key;
            }
            x -= this.seed + t;
            y = t + (Integer.rotateRight(x, t & 0x1f) + ((z | z) ^ z & 0xc1)) - (ch + z) * 317;
            // The index is (masked mix) % 6, which lies between 0 and 5, and the increment is (z &
            // 3) + 1.
            buckets[((Integer.rotateLeft(y, 22) - z ^ x) & 0x7fffffff) % 6] += (z & 3) + 1;
        }
        return buckets;
    }

    /**
     * Produces min(64, max(0, count)) longs from registers seeded by seed ^ count. A negative
     * count gives an empty list.
     */
    public List<Long> longSeriesAlt(int count) {
        int x = seed ^ count;
        int reverse = Integer.reverse(x);
        int y = 255289258;
        int z = reverse ^ 0xf3767aa;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));
        for (int idx = 0; idx < n; idx++) {
            int t = x ^ y + y;
            int rounds = 4;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // In the last round next is 0, so the test becomes 0 >= z, which holds exactly
                // when z is zero or negative.
                if (y * next >= z) {
                    y = Integer.rotateRight(t, t & 0x1f) - (y - z);
                } else {
                    y += (y + next) * 607;
                }
                rounds = next;
            }
            int u = (Integer.highestOneBit(t) ^ z) - (Integer.reverse(seed) ^ z);
            x = t ^ (t >> (z & 0x1f)) - (u ^ t);
            y = u - (x << (x & 0x1f));
            // Packed with rotateLeft(y, 25) ^ x ^ z in the high half and y unsigned in the low
            // half.
            out.add((long) (Integer.rotateLeft(y, 25) ^ x ^ z) << 32 ^ y & 0xffffffffL);
        }
        return out;
    }

    /**
     * Walks up to 32 ints from the last to the first and groups v ^ z values under keys 0 to 14.
     * The LinkedHashMap orders groups by first appearance in that backward walk.
     */
    public Map<Integer, List<Integer>> groupByHashAlt(int[] values) {
        int x = this.seed;
        int reverseBytes = Integer.reverseBytes(x);
        int y = 255289117;
        int z = reverseBytes ^ 0xf37671d;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        Map<Integer, List<Integer>> groups = new LinkedHashMap<>();
        for (int idx = 0; idx < n; idx++) {
            int v = values[n - 1 - idx];
            int rounds = 1;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // (z ^ z) is 0, so the test holds exactly when z is non-negative.
                if ((z ^ z) <= z) {
                    z -= y * x;
                } else {
                    x -= x + z ^ x - x;
                }
                rounds = next;
            }
            int t = y + (y * x + (Integer.reverse(x) ^ z));
            z ^= this.seed ^ x;
            for (int k = 0; k < 2; k++) {
                // Each of the two passes either adjusts t, when seed ^ x equals 12, or XORs z - k
                // into x.
                if ((this.seed ^ x) == 12) {
                    t -= z - x - (t << (z & 0x1f));
                } else {
                    x ^= z - k;
                }
            }
            y = t + (t + v);
            // The sign bit is cleared before % 15, so the group number lies between 0 and 14.
            int group = ((Integer.rotateLeft(y, 29) - z ^ x) & 0x7fffffff) % 15;
            List<Integer> list = groups.get(group);
            if (list == null) {
                list = new ArrayList<>();
                groups.put(group, list);
            }
            list.add(v ^ z);
        }
        return groups;
    }

    /**
     * Returns a new array of up to 32 bytes, each being the low eight bits of t ^ (rotateLeft(y,
     * 22) - z) after fixed rounds. A null array gives an empty result.
     */
    public byte[] maskBytes(byte[] bytes, int mask) {
        int reverseBytes = Integer.reverseBytes(mask ^ this.seed);
        int y = 255289626;
        int z = reverseBytes ^ 0xf37691a;
        int idx = 0;
        int n;
        if (bytes == null) {
            n = 0;
        } else {
            n = Math.min(bytes.length, 32);
        }
        byte[] out = new byte[n];
        for (; idx < n; idx++) {
            byte b = bytes[idx];
            z ^= (y ^ y) + (y & 0x146 ^ (y | y));
            int t = z - z;
            int step = 4;
            // Runs four times. Each pass rebuilds y from t and XORs z with a seed-based term.
            do {
                int key = this.seed;
                y = (t << (key & 0x1f)) + (t + t);
                z ^= t - key ^ z + key;
            } while (--step > 0);
            int rounds = 3;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // y ^ (lowestOneBit(z) ^ y) leaves y equal to lowestOneBit(z).
                y ^= Integer.lowestOneBit(z) ^ y;
                t -= z ^ t;
                rounds = next;
            }
            // Parsed as t ^ (rotateLeft(y, 22) - z), then cast to byte.
            out[idx] = (byte) (t ^ Integer.rotateLeft(y, 22) - z);
        }
        return out;
    }

    /**
     * Uses the same scaling rule as scaleDoubles. Four terms built from seed, x, y and z are
     * folded into y, and the element's bits set the rotation of z.
     */
    public double[] scaleDoublesThird(double[] values) {
        int x = this.seed;
        int reverseBytes = Integer.reverseBytes(x);
        int y = 255289730;
        int z = reverseBytes ^ 0xf376982;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        double[] out = new double[n];
        for (int idx = 0; idx < n; idx++) {
            int bits = (int) Double.doubleToLongBits(values[idx]);
            int[] terms = new int[4];
            int t = y ^ (x ^ z) - y * z;
            int key = this.seed;
            y = t - (t + key);
            terms[0] = Integer.reverseBytes(key) ^ y;
            terms[1] = Integer.lowestOneBit(x) ^ y;
            terms[2] = (y | y) ^ y & 0x8a;
            terms[3] = Integer.rotateLeft(z, y & 0x1f);
            // Each pass folds one term into y as (y & 0x2a2) ^ (y | term) ^ (reverseBytes(term) ^
            // z).
            for (int k = 0; k < 4; k++) {
                int term = terms[k];
                y = y & 0x2a2 ^ (y | term) ^ (Integer.reverseBytes(term) ^ z);
            }
            // The element reaches the registers only through this rotation of z by its low five
            // bits.
            z += ((this.seed | y) ^ y & 0x111) - Integer.rotateRight(z, bits & 0x1f);
            out[idx] = values[idx] * (((Integer.rotateLeft(y, 9) - z ^ x) & 0x7f) + 1.0) / (Math.abs((double) z) + 1.0);
        }
        return out;
    }

    /**
     * Counts trimmed keys plus a hex suffix from 0 to 1f. Here each key's hashCode sets the
     * rotation of y while x is updated, and a null key uses hash 0 and empty text.
     */
    public Map<String, Integer> countKeys(String[] keys) {
        int x = this.seed;
        int reverse = Integer.reverse(x);
        int y = 255289257;
        int z = reverse ^ 0xf3767a9;
        int n = keys == null ? 0 : Math.min(keys.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int idx = 0; idx < n; idx++) {
            String raw = keys[idx];
            int h = raw == null ? 0 : raw.hashCode();
            int step = 4;
            // Runs four times, with step equal to 4, 3, 2 and 1. The wrapping sum x + y is
            // compared as a signed int against step.
            do {
                if (x + y >= step) {
                    x = z - z ^ Integer.rotateRight(y, h & 0x1f);
                } else {
                    x = (y + z) * 819;
                }
            } while (--step > 0);
            int t = Integer.rotateLeft(z, this.seed & 0x1f) ^ y;
            y = this.seed + z + t;
            x = ((z | y) ^ z & 0xa3) - (y ^ y);
            String item = keys[idx];
            // The suffix is ((rotateLeft(y, 31) + z) ^ x) & 0x1f, printed as one or two hex
            // digits.
            String name = (item == null ? "" : item.trim()) + Integer.toHexString((Integer.rotateLeft(y, 31) + z ^ x) & 0x1f);
            Integer previous = counts.get(name);
            int count = 1;
            if (previous != null) {
                count = 1 + previous;
            }
            counts.put(name, count);
        }
        return counts;
    }

    /**
     * Walks up to 32 ints from the last to the first and stores v ^ y in buckets 0 to 5. The
     * TreeMap lists buckets in ascending order, and only buckets that received a value appear.
     */
    public Map<Integer, List<Integer>> bucketReversed(int[] values) {
        int x = this.seed;
        int y = 0xf3766e8 ^ Integer.reverse(x);
        int idx = 0;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (; idx < n; idx++) {
            int v = values[n - 1 - idx];
            int t = y + (Integer.lowestOneBit(this.seed) ^ x);
            int u = (t + t) * 463;
            int key = this.seed;
            y = t ^ x * x + (x + key) * 173;
            // branch takes the low two bits of u ^ y. Value 0 subtracts u - x from y, 1 adds seed
            // to y, and 2 and 3 both fold v into u.
            int branch = (u ^ y) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    u += (x + v) * 531 - y * u;
                } else {
                    y += key;
                }
            } else {
                y -= u - x;
            }
            // The sign bit is cleared before % 6, so the bucket number lies between 0 and 5.
            int bucket = ((Integer.rotateLeft(u - ((u + x) * 681 - (x >>> (y & 0x1f))), 17) ^ x ^ y) & 0x7fffffff) % 6;
            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(bucket, list);
            }
            list.add(v ^ y);
        }
        return buckets;
    }

    /**
     * Uses the same scaling rule as scaleDoubles. The low two bits of z + z select how y and z
     * change, and the element's bits enter x and, in one case, y.
     */
    public double[] scaleDoublesSwitch(double[] values) {
        int x = this.seed;
        int bitCount = Integer.bitCount(x);
        int y = 255289160;
        int z = bitCount ^ 0xf376748;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        double[] out = new double[n];
        for (int idx = 0; idx < n; idx++) {
            int bits = (int) Double.doubleToLongBits(values[idx]);
            int t = y + (z * y + (y - x));
            int u = x - (t + t);
            for (int k = 0; k < 3; k++) {
                // The test is an exact match on u - z equal to 28. It chooses between doubling u
                // and adding seed, or XORing in a rotation of t.
                if (u - z == 28) {
                    u += this.seed + u;
                } else {
                    u ^= Integer.rotateRight(t, this.seed & 0x1f);
                }
            }
            int key = this.seed;
            y = t ^ t * key;
            // Value 0 adjusts z with reverseBytes(seed), 1 adds a rotation of u to y, 2 XORs
            // masked bits of y into z, and 3 sets z to a rotation of y.
            int branch = z + z & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            y ^= y ^ bits;
                        } else {
                            z = Integer.rotateLeft(y, y & 0x1f);
                        }
                    } else {
                        z ^= (key | y) ^ y & 0x3e1;
                    }
                } else {
                    y += Integer.rotateRight(u, y & 0x1f) - (y + z) * 593;
                }
            } else {
                z -= (Integer.reverseBytes(key) ^ z) + (z - y);
            }
            x = u + (y * z - (bits + z) * 945);
            out[idx] = values[idx] * (((Integer.rotateLeft(y, 30) ^ x ^ z) & 0x7f) + 1.0) / (Math.abs((double) z) + 1.0);
        }
        return out;
    }

    /**
     * Folds up to 32 longs, from the last to the first, into one long. Each long is reduced by
     * XORing its halves, as in hashLongs.
     */
    public long hashLongsReversed(long[] values) {
        int x = this.seed;
        int reverse = Integer.reverse(x);
        int y = 255289296;
        int z = reverse ^ 0xf3767d0;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        for (int idx = 0; idx < n; idx++) {
            long v = values[n - 1 - idx];
            int folded = (int) (v ^ v >>> 32);
            Integer.bitCount(folded);
            Integer.bitCount(z);
            Integer.lowestOneBit(z);
            Integer.rotateRight(y, folded & 0x1f);
            for (int k = 0; k < 4; k++) {}
            int t = y ^ (Integer.highestOneBit(y) ^ z);
            x = z - z;
            int u = t >> (t & 0x1f);
            // With wrapping arithmetic this equals folded + u * u, so the previous y reaches the
            // new y only through t and u.
            y = t - (t - folded - u * u);
            int branch = Integer.rotateLeft(x, x & 0x1f) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    y = folded * u;
                } else {
                    x += y - folded;
                }
            } else {
                y -= u >>> (u & 0x1f) ^ x + x;
            }
            z = u - y * u;
        }
        // Packed with rotateLeft(y, 17) ^ x ^ z in the high half and y unsigned in the low half.
        return (long) (Integer.rotateLeft(y, 17) ^ x ^ z) << 32 ^ y & 0xffffffffL;
    }

    /**
     * Reads the first 64 characters in order into 11 buckets, each character adding 1 to 4 to one
     * bucket.
     */
    public int[] charBuckets(String text) {
        int x = this.seed;
        int reverseBytes = Integer.reverseBytes(x);
        int y = 255289450;
        int z = reverseBytes ^ 0xf37686a;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        int[] buckets = new int[11];
        for (int idx = 0; idx < n; idx++) {
            int[] terms = new int[2];
            char ch = text.charAt(idx);
            // reverse moves the character's bits to the top; for example, A (0x41) becomes
            // 0x82000000.
            x -= (z << (this.seed & 0x1f)) + (Integer.reverse(ch) ^ z);
            y = Integer.reverseBytes(y + (Integer.lowestOneBit(y) ^ y)) ^ z;
            terms[0] = x >> (ch & 0x1f);
            terms[1] = ch + y;
            // Each pass overwrites x without reading it, so x ends built from terms[1], which is
            // ch + y.
            for (int k = 0; k < 2; k++) {
                x = ((y | y) ^ y & 0x86) - (terms[k] + y) * 635;
            }
            // The index lies between 0 and 10 once the sign bit is cleared, and the increment is
            // (z & 3) + 1.
            buckets[((Integer.rotateLeft(y, 9) - z ^ x) & 0x7fffffff) % 11] += (z & 3) + 1;
        }
        return buckets;
    }

    /**
     * Like gcdHash and pairHash, returns the gcd of |first| and |second| each plus an offset from
     * 1 to 256, here taken from w and t, XORed with a mix of w, t and r.
     */
    public long pairGcd(int first, int second) {
        int x = first ^ second ^ this.seed;
        int y = Integer.reverseBytes(x) ^ 0xf37698d;
        int z = 255289741 - (y << (y & 0x1f) ^ 255289741 * x);
        int t = z ^ Integer.rotateLeft(z, this.seed & 0x1f) + (y >> (first & 0x1f));
        int shift = x & 0x1f;
        int u = y ^ (t << shift ^ Integer.rotateLeft(x, shift));
        int w = (u ^ t) + ((x | u) ^ u & 0xa7);
        int r = (w | u) ^ w & 0x269 ^ t - u ^ u;
        for (int k = 0; k < 2; k++) {
            w += (this.seed | w) ^ w & 0x23b ^ r - r;
        }
        int step = 4;
        // Runs four times. Each pass compares r * seed, with wraparound, against w, and then
        // either shrinks r or rebuilds w.
        do {
            int key = this.seed;
            if (r * key >= w) {
                r -= (Integer.bitCount(r) ^ w) + (t + w);
            } else {
                w = (Integer.reverse(key) ^ t) + (t - r);
            }
        } while (--step > 0);
        // Both operands are at least 1 after the offset, so the remainder below never divides by
        // zero.
        long p = Math.abs((long) first) + (w & 0xff) + 1L;
        long q = Math.abs((long) second) + (t & 0xff) + 1L;
        // Euclid's algorithm: the gcd of p and q is mixed into the result
        while (true) {
            // Trace with p = 9 and q = 6: (6, 3), then (3, 0), then a return of 3 XORed with the
            // mix.
            long prev = p;
            p = q;
            if (p == 0L) {
                return prev ^ (w ^ Integer.rotateLeft(t, 16) + r);
            }
            q = prev % p;
        }
    }

    /**
     * Like hashMatrix, reads up to 16 by 16 cells with each row read backwards and null rows
     * skipped, but with a different round structure and packing rotation.
     */
    public long hashMatrixReversed(int[][] rows) {
        int x = this.seed;
        int reverse = Integer.reverse(x);
        int y = 255289241;
        int z = reverse ^ 0xf376799;
        int rowCount = rows == null ? 0 : Math.min(rows.length, 16);
        for (int r = 0; r < rowCount; r++) {
            int[] row = rows[r];
            if (row != null) {
                int n = Math.min(row.length, 16);
                for (int c = 0; c < n; c++) {
                    int v = rows[r][n - 1 - c];
                    int t = z - (Integer.reverseBytes(x) ^ z);
                    x ^= (y | y) ^ y & 0x285 ^ Integer.rotateLeft(x, x & 0x1f);
                    int key = this.seed;
                    int u = t - (t * key ^ t >> (t & 0x1f));
                    y -= (key + u) * 677;
                    int step = 3;
                    // Runs three times. When (seed + x) * 847 is less than u, x stays as it is;
                    // otherwise u becomes 2u + x.
                    do {
                        if ((this.seed + x) * 847 < u) {
                            x += x - x;
                        } else {
                            u += x + u;
                        }
                    } while (--step > 0);
                    z = u - ((u ^ y) - (u - y));
                }
            }
        }
        // Packed with (rotateLeft(y, 5) + z) ^ x in the high half and y unsigned in the low half.
        return (long) (Integer.rotateLeft(y, 5) + z ^ x) << 32 ^ y & 0xffffffffL;
    }

    /**
     * A single-value int mix: one branch on (z ^ x) & 3, then four rounds in which x and u feed
     * each other, then a fold of u, r and x.
     */
    public int mixIntRounds(int value) {
        int x = seed ^ value;
        int y = Integer.reverse(x) ^ 0xf37674f;
        int z = 255289167 - (y - x + (x ^ value));
        // Value 0 sets y to a rotation of z, 1 adds masked seed bits to z, 2 sets z to
        // lowestOneBit(value) ^ y, and 3 subtracts z * z ^ x * y from z.
        int branch = (z ^ x) & 3;
        if (branch != 0) {
            if (branch != 1) {
                if (branch != 2) {
                    z -= z * z ^ x * y;
                } else {
                    // lowestOneBit keeps only the lowest set bit; for example, 12 gives 4 and 0
                    // gives 0.
                    z = Integer.lowestOneBit(value) ^ y;
                }
            } else {
                z += (seed | z) ^ z & 0x26d;
            }
        } else {
            y = Integer.rotateLeft(z, z & 0x1f);
        }
        int t = y - value * x;
        int u = (z ^ x) - (z - seed) ^ z;
        int w = t ^ ((x | t) ^ x & 0x22) - (t >>> (u & 0x1f));
        int r = w - w ^ ((w | w) ^ w & 0xc0);
        for (int k = 0; k < 4; k++) {
            // Each round adds a rotation of r to x, then feeds the new x into u through both a sum
            // and a shift distance. This order is why x and u end up depending on each other.
            x += Integer.rotateRight(r, u & 0x1f);
            u += r + x ^ r << (x & 0x1f);
        }
        return Integer.rotateLeft(u, 24) + r ^ x;
    }
}
