/*
 * Turns ints, longs, doubles, bytes, strings, string maps and int matrices into seeded derived
 * values: scaled copies, weighted bucket counts, grouped values, split pieces, sorted arrays,
 * renamed map entries, running totals and 64-bit packed results. Nearly every method sets up local
 * state, hash and mix words from the public seed and a method-specific constant. It then walks a
 * capped prefix of its input, updating those words for each element and reading each output from
 * them, so in most methods an element's result also depends on the elements before it. Apart from
 * the constructor setting salt, nothing writes a field, so equal seed and input give equal results
 * and calls may come in any order. Null arrays, strings and maps are read as empty.
 */
package app.hash115;

import hashing.HashMixer8;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic integer mixing functions keyed by {@link #seed}.
 * Inputs are capped: arrays to 32 elements, text to 64 characters,
 * matrices to 16 rows and 16 columns.
 */
public final class MixHasher {
    /**
     * Source of the salt field; the constructor widens it to long.
     */
    private static final int BASE_SALT = 94885987;
    /**
     * Arrays, byte arrays and string arrays are read only up to this many elements; a 40-element
     * array yields 32 processed entries and the last 8 are ignored.
     */
    private static final int ARRAY_LIMIT = 32;
    /**
     * Strings are read only up to this many chars; for a 100-char text the methods that read
     * backwards start at index 63, not 99, and chars 64 to 99 never take part.
     */
    private static final int TEXT_LIMIT = 64;
    /**
     * Caps both the number of rows and the number of columns taken from each row, so a matrix
     * method visits at most 16 times 16, or 256, cells.
     */
    private static final int MATRIX_LIMIT = 16;

    /**
     * Public and mutable: every method reads it when called and most read it again inside their
     * loops, so every result depends on its current value and assigning a new one changes all
     * later results.
     */
    public int seed = 64193;
    /**
     * Final, so it keeps the value given by the constructor for the life of the object.
     */
    public final long salt;

    /**
     * Only fills salt; seed keeps its field initializer.
     */
    public MixHasher() {
        salt = BASE_SALT;
    }

    /**
     * Returns a copy of the first up-to-32 values, each multiplied by a positive factor taken from
     * a running hash; the hash chain carries from element to element, so reordering the input
     * changes every later factor.
     */
    public double[] mixDoubles(double[] values) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int hash = 94886646;
        int mix = bitCount ^ 0x5a7daf6;
        int count;
        if (values == null) {
            count = 0;
        } else {
            // Example: an array of 40 doubles gives count 32, so the result has length 32.
            count = Math.min(values.length, ARRAY_LIMIT);
        }
        double[] out = new double[count];
        for (int idx = 0; idx < count; idx++) {
            // The int cast keeps only the low 32 bits of the IEEE 754 bit pattern, so doubles that
            // differ only in their high word feed the same bits into the mix.
            int bits = (int) Double.doubleToLongBits(values[idx]);
            // Two rounds; each picks its update by comparing mix squared, which wraps on overflow
            // and can be negative, with state.
            for (int round = 0; round < 2; round++) {
                if (mix * mix > state) {
                    hash ^= hash - mix ^ mix * bits;
                } else {
                    hash = mix - this.seed - (hash + state);
                }
            }
            // Masking with 0x1f keeps the shift in 0 to 31, the range Java actually uses for int
            // shifts.
            int shift = hash & 0x1f;
            int t1 = hash >> shift ^ (mix + hash) * 219;
            int t2 = mix ^ (Integer.reverseBytes(bits) ^ t1);
            int t3 = t2 + (Integer.rotateLeft(t2, this.seed & 0x1f) - (t1 >>> (t2 & 0x1f)));
            state = t1 ^ (t3 >>> (t3 & 0x1f)) + (hash >>> shift);
            mix = t3 ^ hash ^ (Integer.reverse(hash) ^ state);
            // The factor is (k + 1) / (|mix| + 1) with k in 0 to 127, so it is always positive and
            // the sign of each value is kept; zero stays zero and NaN stays NaN. Casting mix to
            // double before Math.abs keeps Integer.MIN_VALUE from staying negative. Example: value
            // 2.0, k 3, mix -7 gives 2.0 * 4 / 8 = 1.0.
            out[idx] = values[idx] * (((Integer.rotateLeft(hash, 25) ^ state ^ mix) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /**
     * Spreads a weight for each char of the capped text over four counters and returns them; the
     * sum of all four counters lies between len and 4 * len.
     */
    public int[] countChars(String text) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int hash = 94886780;
        int mix = reverseBytes ^ 0x5a7db7c;
        if (text == null) {
            text = "";
        }
        // Only the first 64 chars are considered, even though they are then read from the end.
        int len = Math.min(text.length(), TEXT_LIMIT);
        int[] counts = new int[4];
        for (int idx = 0; idx < len; idx++) {
            // Reads the capped prefix backwards: for "abcd" the chars arrive as d, c, b, a.
            char ch = text.charAt(len - 1 - idx);
            int doubled = state + state;
            hash = Integer.rotateRight(hash - (mix - ch ^ mix >> (hash & 0x1f)), mix & 0x1f) ^ doubled * 627;
            // Wrapping multiply of state and mix; mix is then pulled down twice more in the loop
            // below.
            mix ^= state * mix;
            for (int round = 0; round < 2; round++) {
                mix -= state + mix;
                hash -= mix * round ^ doubled;
            }
            // Byte-reversing the char moves its bits into the top byte, so this comparison depends
            // mostly on state and picks between the heavy and the light update.
            if ((Integer.reverseBytes(ch) ^ state) >= ch) {
                hash += (this.seed + hash) * 841 ^ Integer.rotateLeft(hash, hash & 0x1f);
                mix -= mix * mix - (state << (state & 0x1f));
            } else {
                state -= doubled;
            }
            // Clearing the sign bit makes the remainder 0 to 3, a valid index; the added weight is
            // (mix & 3) + 1, that is 1 to 4. Example: "abc" gives a counter total between 3 and
            // 12.
            counts[((Integer.rotateLeft(hash, 26) - mix ^ state) & 0x7fffffff) % 4] += (mix & 3) + 1;
        }
        return counts;
    }

    /**
     * Builds a new map with one entry per source entry, renamed to prefix + original key + a hex
     * suffix, with the value turned into a string; hash, mix and state carry across entries, so a
     * key's suffix depends on the entries before it.
     */
    public Map<String, String> hashMapKeys(Map<String, String> src, String prefix) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int hash = 94886058;
        int mix = reverse ^ 0x5a7d8aa;
        // LinkedHashMap keeps the iteration order of src in the result.
        Map<String, String> out = new LinkedHashMap<>();
        // A null source gives a new empty map, not null.
        if (src == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> e : src.entrySet()) {
            // String.valueOf turns a null key into "null", so null keys still get an entry; the
            // value is converted the same way when stored.
            String key = String.valueOf(e.getKey());
            int keyHash = key.hashCode();
            // Two passes fold state and hash into mix before the key's hash is used.
            for (int round = 0; round < 2; round++) {
                mix = mix + state + ((mix | hash) ^ mix & 0xb);
            }
            int t1 = mix - ((hash & 0x100 ^ (hash | hash)) - (state ^ mix));
            hash = (t1 + keyHash) * 879;
            mix = t1 - (state + state);
            // Signed, wrapping comparison that chooses whether state and mix also absorb the key
            // hash or only hash is adjusted.
            if (state - hash > mix) {
                mix += (state >> (hash & 0x1f)) - (Integer.lowestOneBit(keyHash) ^ hash);
                state ^= hash - keyHash;
            } else {
                hash += Integer.bitCount(mix) ^ hash;
            }
            // Integer.toHexString gives 1 to 8 lowercase unsigned hex digits. Example: prefix "p",
            // key "k" and suffix value 255 give key "pkff". If two entries produce the same full
            // key, put replaces the earlier value, so the result can have fewer entries than src.
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(hash, 13) + mix ^ state), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Mixes one int with seed without loops: derives several words, lets the low two bits of a
     * masked word choose one of four adjustments, then combines the words.
     */
    public int mixInt(int value) {
        int h = value ^ seed;
        int c0 = Integer.bitCount(h) ^ 0x5a7dac2;
        int c1 = c0 - (((c0 | c0) ^ c0 & 0x61) + ((0x5a7dac2 | c0) ^ 0x240));
        int c2 = c1 ^ ((c1 | c1) ^ c1 & 0x228);
        int c3 = h - 23721648;
        int c4 = Integer.lowestOneBit(seed) ^ c2;
        // The & 3 limits branch to 0, 1, 2 or 3, one value per path below.
        int branch = ((c2 | c2) ^ c2 & 0x36e) & 3;
        if (branch != 0) {
            if (branch != 1) {
                if (branch != 2) {
                    c3 += c3 >> (c3 & 0x1f);
                } else {
                    c4 -= c4 - seed;
                }
            } else {
                c2 = c3 - c3 - (c4 ^ c4);
            }
        } else {
            c2 ^= c3 * c4 - (seed + c2) * 551;
        }
        int c5 = c2 - (((c3 | c2) ^ c3 & 0x224) + (Integer.lowestOneBit(c4) ^ c3));
        // Addition binds tighter than xor, so the result is c3 ^ (rotateLeft(c4, 5) + c5).
        return c3 ^ Integer.rotateLeft(c4, 5) + c5;
    }

    /**
     * Groups the first up-to-32 values into at most 10 buckets by a running hash; each list holds
     * value ^ mix rather than the original value, in input order.
     */
    public Map<Integer, List<Integer>> bucketIntsMod10(int[] values) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int hash = 94886715;
        int mix = reverseBytes ^ 0x5a7db3b;
        int count = values == null ? 0 : Math.min(values.length, ARRAY_LIMIT);
        // TreeMap iterates bucket keys in ascending order, and only buckets that received a value
        // appear.
        Map<Integer, List<Integer>> out = new TreeMap<>();
        for (int idx = 0; idx < count; idx++) {
            int value = values[idx];
            // Two passes feed mix into state before the comparison below.
            for (int round = 0; round < 2; round++) {
                state = (state | mix) ^ mix & 0x37b;
            }
            if (Integer.rotateLeft(hash, state & 0x1f) != state) {
                state ^= (this.seed + hash) * 935;
                hash ^= state * state - (hash << (hash & 0x1f));
            } else {
                state -= (state + state) * 369;
            }
            int t1 = hash - ((this.seed | state) ^ state & 0x1a4);
            hash = t1 - (mix ^ mix ^ (Integer.highestOneBit(value) ^ t1));
            mix = (mix + hash) * 865 ^ (hash ^ value);
            // Clearing the sign bit keeps the remainder non-negative, so the bucket is 0 to 9; a
            // masked value of 23 goes to bucket 3.
            int bucket = ((Integer.rotateLeft(hash, 24) ^ state ^ mix) & 0x7fffffff) % 10;
            // Creates a bucket's list the first time it is hit, so no empty lists appear.
            List<Integer> list = out.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                out.put(bucket, list);
            }
            // The stored number is xored with the mix reached at this element, so recovering the
            // input needs that same mix.
            list.add(value ^ mix);
        }
        return out;
    }

    /**
     * Fills an array of count ints from a running hash that starts at seed, then sorts it
     * ascending, or descending when desc is true.
     */
    public int[] sortInts(int[] values, boolean desc) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int hash = 94886855;
        int mix = reverseBytes ^ 0x5a7dbc7;
        int idx = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, ARRAY_LIMIT);
        }
        int[] out = new int[count];
        for (; idx < count; idx++) {
            int value = values[idx];
            int t1;
            // Compares a seed-dependent rotation of hash with mix to choose how t1 is formed.
            if (Integer.rotateLeft(hash, state & 0x1f) != mix) {
                int t0 = hash ^ (state << (mix & 0x1f)) - (Integer.bitCount(state) ^ mix);
                t1 = t0 + mix + (t0 ^ this.seed);
            } else {
                t1 = hash - (this.seed + hash);
            }
            int t2 = mix ^ ((mix | t1) ^ mix & 6);
            int t3 = state ^ (Integer.lowestOneBit(this.seed) ^ t1);
            hash = t1 - (t3 >> (t2 & 0x1f));
            int base = this.seed;
            state = t3 + (Integer.rotateRight(t3, base & 0x1f) ^ (t2 + base) * 925);
            mix = t2 - (((hash | t2) ^ hash & 0x11) - (hash - hash));
            // Each output word combines a rotated hash with state and mix, all carried over from
            // the previous element.
            out[idx] = Integer.rotateLeft(hash, 14) ^ state ^ mix;
        }
        // insertion sort
        for (int pos = 1; pos < count; pos++) {
            // current is held aside while bigger predecessors (or smaller ones when desc) move one
            // slot right.
            int current = out[pos];
            int j;
            // Strict comparisons stop the shift at an equal value, so equal elements keep their
            // order. Example ascending [5, 2, 4]: pos 1 moves 5 right to give [2, 5, 4]; pos 2
            // moves 5 right to give [2, 4, 5].
            for (j = pos - 1; j >= 0 && (desc ? out[j] < current : out[j] > current); j--) {
                out[j + 1] = out[j];
            }
            // The loop stops one slot below the insertion point, so j is moved up before current
            // is written.
            j++;
            out[j] = current;
        }
        return out;
    }

    /**
     * Mixes one int with seed without loops, choosing one of four tweaks from a product of two
     * mixed words.
     */
    public int scrambleInt(int value) {
        int h = this.seed ^ value;
        int rev = Integer.reverse(h) ^ 0x5a7dad5;
        // h - h is zero, so base always equals the constant.
        int base = 94886613 - (h - h);
        int t1 = base + base * value;
        // The rotation amount is masked to 0 to 31 after mixing rev, h and a left shift of h.
        int t2 = (Integer.lowestOneBit(h) ^ t1)
                + Integer.rotateRight(h, (rev ^ (h << (base & 0x1f)) + (rev - h)) & 0x1f);
        int state = this.seed;
        // Multiplication binds tighter than &, so the branch is the low two bits of (t2 + state) *
        // 815, from 0 to 3.
        int branch = (t2 + state) * 815 & 3;
        if (branch != 0) {
            if (branch != 1) {
                if (branch != 2) {
                    t2 -= value * h;
                } else {
                    t2 += t2 >> (state & 0x1f);
                }
            } else {
                h ^= ((t1 | t2) ^ t1 & 0x106) - (value + t2);
            }
        } else {
            t2 -= state + t2;
        }
        // Subtraction binds tighter than xor, so the result is (rotateLeft(t1, 2) - t2) ^ h.
        return Integer.rotateLeft(t1, 2) - t2 ^ h;
    }

    /**
     * Groups the first up-to-32 values into at most three buckets, keys 0 to 2 in ascending order,
     * storing value ^ mix in input order.
     */
    public Map<Integer, List<Integer>> bucketIntsMod3(int[] values) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int hash = 94886740;
        int mix = reverseBytes ^ 0x5a7db54;
        int count = values == null ? 0 : Math.min(values.length, ARRAY_LIMIT);
        Map<Integer, List<Integer>> out = new TreeMap<>();
        for (int idx = 0; idx < count; idx++) {
            int value = values[idx];
            int t1 = state + (hash + state) * 739;
            mix -= mix ^ t1;
            int rounds = 2;
            // The do-while body runs twice: rounds goes 2 to 1, then the check at 0 ends it.
            do {
                t1 -= (hash | t1) ^ hash & 0x2f9 ^ hash * t1;
                mix += mix + t1;
            } while (--rounds > 0);
            // The value's low 5 bits choose the rotation of hash, which is how the element enters
            // the chain.
            int t2 = t1 ^ Integer.rotateRight(hash, value & 0x1f);
            hash = mix - t2 - (hash ^ hash);
            state = t2 + mix * t2;
            // The bucket is 0, 1 or 2 because the sign bit is cleared before the remainder.
            int bucket = ((Integer.rotateLeft(hash, 3) - mix ^ state) & 0x7fffffff) % 3;
            List<Integer> list = out.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                out.put(bucket, list);
            }
            list.add(value ^ mix);
        }
        return out;
    }

    /**
     * Computes the greatest common divisor of two positive longs derived from the arguments, then
     * xors it with a mixed word.
     */
    public long combineLongs(int first, int second) {
        int h = first ^ second ^ this.seed;
        int rev = Integer.reverse(h) ^ 0x5a7dae9;
        int state = this.seed;
        int t1 = h - (rev ^ state);
        int t2 = rev ^ state * 94886633;
        // The loop body runs once with next 0, so t1 * next is 0, not 16, and t1 is the word that
        // gets adjusted.
        int rounds = 1;
        while (true) {
            int next = rounds - 1;
            if (rounds <= 0) {
                break;
            }
            if (t1 * next == 16) {
                t2 ^= (t2 | first) ^ t2 & 0x118;
            } else {
                t1 -= 94886633 + t2;
            }
            rounds = next;
        }
        int t3 = t1 - (t2 - t2 - (t1 - t2));
        // Widening to long before Math.abs turns Integer.MIN_VALUE into 2147483648 instead of a
        // negative number; adding (t3 & 0xff) + 1 makes x at least 1.
        long x = Math.abs((long) first) + (t3 & 0xff) + 1L;
        // y is at least 234, so the first step of Euclid's loop never sees a zero divisor.
        long y = Math.abs((long) second) + 233 + 1L;
        // Euclid's algorithm: x ends as the gcd
        while (true) {
            // Example: first 10 with t3 & 0xff equal to 1 gives x = 12, and second 6 gives y =
            // 240. The pairs go (12, 240), then (240, 12) with remainder 0, so the loop returns 12
            // xored with the mixed word.
            long prev = x;
            x = y;
            if (x == 0L) {
                // The int on the right is sign-extended to long before the xor, so a negative
                // mixed word sets all 32 high bits of the result.
                return prev ^ (t3 ^ Integer.rotateLeft(94886633, 23) - t2);
            }
            y = prev % x;
        }
    }

    /**
     * Renames each entry to prefix + key + hex suffix, like the other map methods, but state stays
     * equal to seed, so the suffix depends only on seed and the key's hash and not on entry order.
     */
    public Map<String, String> hashMapValues(Map<String, String> src, String prefix) {
        int state = this.seed;
        Integer.bitCount(state);
        Map<String, String> out = new LinkedHashMap<>();
        if (src == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> e : src.entrySet()) {
            String key = String.valueOf(e.getKey());
            int keyHash = key.hashCode();
            // Each of the three passes assigns the same sum, seed + state.
            int rounds = 3;
            int sum;
            do {
                sum = this.seed + state;
            } while (--rounds > 0);
            // t1 is fixed for a given seed, since sum and state do not change between entries.
            int t1 = (sum + state) * 827 ^ ((sum | state) ^ sum & 0x292) ^ sum;
            int t2 = (t1 + t1) * 247;
            // t2 - t2 is zero, so the rotated word is t1 + keyHash - state. Two keys with equal
            // hashCode get the same suffix; if the full key also repeats, the later value replaces
            // the earlier one.
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(t1 + (t2 - t2 - (state - keyHash)), 24) + t2 ^ state),
                    String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Encodes the capped text, read backwards, as one char per input char, each between 32 and 95.
     */
    public String encodeReversed(String text) {
        int state = this.seed;
        int hash = 0x5a7d8bc ^ Integer.reverse(state);
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), TEXT_LIMIT);
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < len; idx++) {
            char ch = text.charAt(len - 1 - idx);
            // zero is always 0; it keeps some terms below from changing their operands.
            int zero = hash - hash;
            int t1 = state + ((this.seed ^ state) - ((hash | zero) ^ hash & 0x2f8));
            int t2 = (hash << (t1 & 0x1f)) - zero * hash;
            // Four passes; the test holds only when t1 & 0x1f is 0 or t2 is 0, since an unsigned
            // shift by 1 to 31 changes any other value.
            int rounds = 4;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if (t2 >>> (t1 & 0x1f) == t2) {
                    // Only this path lets the char in, through the shift amount ch & 0x1f.
                    hash += t2 << (ch & 0x1f);
                } else {
                    t1 ^= this.seed * t2;
                }
                rounds = next;
            }
            int base = this.seed;
            // Wrapping comparison: it is not the same as base > 0. With t1 = Integer.MIN_VALUE and
            // base 1 the difference wraps to Integer.MAX_VALUE and the test fails.
            if (t1 - base < t1) {
                t2 -= hash * t2 - t1 * t2;
                state = t1 + (hash - base);
            } else {
                state = t1 + (hash + t1 + (Integer.bitCount(base) ^ t1));
            }
            // printable ASCII from 32 to 95
            builder.append((char) (((Integer.rotateLeft(t2, 30) + hash ^ state) & 0x3f) + 32));
        }
        // The result has one char per processed input char, so its length is min(text length, 64);
        // a null or empty text gives "".
        return builder.toString();
    }

    /**
     * Folds up to 16 rows and 16 columns of an int matrix, row by row, into one 64-bit value; null
     * rows are skipped and ragged rows use their own lengths.
     */
    public long mixMatrix(int[][] rows) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int hash = 94886249;
        int mix = reverse ^ 0x5a7d969;
        // A null matrix gives zero rows, so the result comes from the initial words alone.
        int rowCount = rows == null ? 0 : Math.min(rows.length, MATRIX_LIMIT);
        for (int r = 0; r < rowCount; r++) {
            int[] row = rows[r];
            if (row != null) {
                int cols = Math.min(row.length, MATRIX_LIMIT);
                for (int c = 0; c < cols; c++) {
                    // Same element as row[c]; the cap on cols keeps c inside this row.
                    int value = rows[r][c];
                    // Multiplication binds tighter than &, so the branch is the low two bits of
                    // (hash + mix) * 237.
                    int branch = (hash + mix) * 237 & 3;
                    if (branch != 0) {
                        int delta;
                        if (branch != 1) {
                            if (branch == 2) {
                                // Branch 2 is the path that takes the cell value directly into
                                // mix, doubling mix and adding value.
                                mix += mix + value;
                            } else {
                                delta = ((mix | hash) ^ mix & 0x243) + (hash ^ state);
                                state ^= delta;
                            }
                        } else {
                            delta = Integer.rotateLeft(state, this.seed & 0x1f) ^ mix * value;
                            state ^= delta;
                        }
                    } else {
                        mix -= Integer.rotateRight(hash, state & 0x1f);
                    }
                    hash = hash + state + (state ^ hash);
                    int product = value * hash;
                    // A wrapping product decides whether state takes value * hash or a rotation of
                    // hash.
                    if (this.seed * mix >= hash) {
                        state = product + (mix ^ hash);
                    } else {
                        state = Integer.rotateLeft(hash, product & 0x1f);
                    }
                }
            }
        }
        // The int word is sign-extended to long and shifted into the high 32 bits; hash &
        // 0xffffffffL is zero-extended into the low 32 bits, and since << and & bind tighter than
        // ^ the two halves do not overlap. Example: high word -1 and hash 5 give
        // 0xFFFFFFFF00000005.
        return (long) (Integer.rotateLeft(hash, 10) + mix ^ state) << 32 ^ hash & 0xffffffffL;
    }

    /**
     * Renames each entry to prefix + key + hex suffix, with a suffix chained through state, mix
     * and hash across entries.
     */
    public Map<String, String> hashMapEntries(Map<String, String> src, String prefix) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int hash = 94886833;
        int mix = reverseBytes ^ 0x5a7dbb1;
        Map<String, String> out = new LinkedHashMap<>();
        if (src == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> e : src.entrySet()) {
            String key = String.valueOf(e.getKey());
            int keyHash = key.hashCode();
            int t1;
            // An arithmetic shift of hash by state's low 5 bits is compared with mix; the second
            // path is the one that folds the key's hash into t1.
            if (hash >> (state & 0x1f) >= mix) {
                t1 = state ^ (mix + hash) * 313;
            } else {
                t1 = state + keyHash + Integer.rotateRight(state, mix & 0x1f);
            }
            int t2 = (t1 + t1) * 405;
            state = (t2 + t2) * 277;
            mix = t2 - (hash + state) * 233;
            hash ^= state >>> (hash & 0x1f);
            // Four passes, each choosing by a signed comparison between folding keyHash into hash
            // and a wrapping multiply.
            int rounds = 4;
            do {
                hash ^= (this.seed ^ hash) > hash ? (state | keyHash) ^ state & 0x1ed : (hash + state) * 711;
            } while (--rounds > 0);
            // A repeated full key replaces the earlier value, keeping the position of its first
            // insertion.
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(hash, 25) ^ state ^ mix), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Folds the first up-to-32 longs into one 64-bit result built from the final hash, mix and
     * state.
     */
    public long mixLongs(long[] values) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int hash = 94886086;
        int mix = reverse ^ 0x5a7d8c6;
        int count = values == null ? 0 : Math.min(values.length, ARRAY_LIMIT);
        for (int idx = 0; idx < count; idx++) {
            long value = values[idx];
            // A fresh three-slot array each element holds the three shift sources used on mix
            // below.
            int[] shifts = new int[3];
            // value ^ value >>> 32 folds the high half into the low half before the int cast.
            // Example: 0x0000000100000002 gives 0x0000000100000003, and the cast keeps 3.
            hash ^= this.seed + mix + (Integer.highestOneBit(mix) ^ state) ^ (int) (value ^ value >>> 32);
            shifts[0] = this.seed ^ hash;
            shifts[1] = Integer.rotateLeft(hash, mix & 0x1f);
            shifts[2] = state ^ mix;
            // Each round subtracts mix shifted right by one of the three amounts, each masked to 0
            // to 31.
            for (int k = 0; k < 3; k++) {
                mix -= mix >>> (shifts[k] & 0x1f);
            }
            mix ^= Integer.rotateRight(state, state & 0x1f);
            state ^= (state + hash) * 575 ^ this.seed * state;
        }
        // Packs the mixed word into the high half and hash into the low half, as in the other
        // methods that return a packed long.
        return (long) (Integer.rotateLeft(hash, 13) + mix ^ state) << 32 ^ hash & 0xffffffffL;
    }

    /**
     * Scales each of the first up-to-32 values by a positive factor from a running hash; the sign
     * is kept and the magnitude changes by at most a factor of 128.
     */
    public double[] scaleDoubles(double[] values) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int hash = 94886951;
        int mix = reverse ^ 0x5a7dc27;
        int idx = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, ARRAY_LIMIT);
        }
        double[] out = new double[count];
        for (; idx < count; idx++) {
            // Only the low 32 bits of the double's bit pattern reach the mix.
            int bits = (int) Double.doubleToLongBits(values[idx]);
            int base = this.seed;
            int t1 = mix - ((state ^ base) + (hash >> (base & 0x1f)));
            state -= hash - t1;
            mix = t1 ^ t1 - base;
            hash = hash + state * base - base ^ (mix + state) * 95;
            // The low two bits of state ^ base choose one of four updates; branch 3 is the one
            // that folds the value's bits into state, and branch 2 folds them into mix.
            int branch = (state ^ base) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        state += (bits + state) * 53 ^ ((state | bits) ^ state & 0xc1);
                    } else {
                        mix += (bits + hash) * 813 + hash * state;
                    }
                } else {
                    hash ^= hash ^ mix;
                }
            } else {
                mix ^= mix - base;
            }
            // Same factor rule as mixDoubles: (k + 1) / (|mix| + 1) with k 0 to 127, so zero stays
            // zero and NaN stays NaN.
            out[idx] = values[idx] * (((Integer.rotateLeft(hash, 17) - mix ^ state) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /**
     * Splits the capped text into consecutive non-empty pieces whose concatenation equals the
     * first min(length, 64) chars; the cut points come from a running hash.
     */
    public List<String> splitWords(String text) {
        int state = this.seed;
        int hash = 0x5a7d92a ^ Integer.bitCount(state);
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), TEXT_LIMIT);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int idx = 0; idx < len; idx++) {
            char ch = text.charAt(idx);
            int product = state * ch;
            int t1 = state ^ hash - product - (product << (state & 0x1f));
            // The loop body runs once with next 0, so the shift by next & 0x1f is a shift by zero.
            int rounds = 1;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if (Integer.rotateRight(hash, hash & 0x1f) != product) {
                    hash = this.seed + t1;
                } else {
                    t1 += (Integer.reverseBytes(t1) ^ product) - (product >> (next & 0x1f));
                }
                rounds = next;
            }
            // Shift binds tighter than xor, so state is t1 ^ (product >> (ch & 0x1f)).
            state = t1 ^ product >> (ch & 0x1f);
            cur.append(ch);
            // A piece ends after the current char when bits 1 and 2 of the mixed word are both
            // zero.
            if (((Integer.rotateLeft(product, 27) - hash ^ state) & 6) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Flushes the last piece if no cut came after it; an empty text gives an empty list.
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out;
    }

    /**
     * Derives one int per input value from a running chain, where the value's low 5 bits set a
     * rotation, then sorts the results ascending, or descending when desc is true.
     */
    public int[] sortIntsOrdered(int[] values, boolean desc) {
        int state = this.seed;
        int hash = Integer.reverseBytes(state) ^ 0x5a7dade;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, ARRAY_LIMIT);
        }
        int[] out = new int[count];
        for (int idx = 0; idx < count; idx++) {
            int value = values[idx];
            int base = this.seed;
            int t1 = hash + (state - base + (state - base));
            // Only the low 5 bits of the element take part, as the rotation and shift amount.
            int shift = value & 0x1f;
            int t2 = t1 + (Integer.rotateLeft(t1, shift) ^ state << shift);
            Integer.rotateLeft(t2, 30);
            int round = 0;
            int rounds;
            // Adds t2 to state three times; rounds is 3 when the loop ends and feeds the do-while
            // below.
            while (true) {
                rounds = 3;
                if (round >= 3) {
                    break;
                }
                state += t2;
                round++;
            }
            // Three passes with rounds 3, 2 and 1, whose byte-reversed value enters the second
            // path.
            do {
                if (state + state < t2) {
                    t2 = state + t2 + (t2 - 94886622);
                } else {
                    state -= t2 * t2 - (Integer.reverseBytes(rounds) ^ state);
                }
            } while (--rounds > 0);
            hash = t2 + (t2 << (this.seed & 0x1f));
            // Each output word combines a rotation of the constant with the current state and
            // hash.
            out[idx] = Integer.rotateLeft(94886622, 11) ^ state ^ hash;
        }
        // insertion sort
        for (int pos = 1; pos < count; pos++) {
            // Same insertion sort as sortInts: strict comparisons keep equal values in their
            // order.
            int current = out[pos];
            int j;
            for (j = pos - 1; j >= 0 && (desc ? out[j] < current : out[j] > current); j--) {
                out[j + 1] = out[j];
            }
            // The inner loop ends one slot below where current belongs.
            j++;
            out[j] = current;
        }
        return out;
    }

    /**
     * Hashes the capped text, read backwards, under key xored with seed, and returns one int.
     */
    public int hashText(String text, int key) {
        int h = key ^ seed;
        int reverse = Integer.reverse(h);
        int hash = 94886461;
        int mix = reverse ^ 0x5a7da3d;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), TEXT_LIMIT);
        for (int idx = 0; idx < len; idx++) {
            char ch = text.charAt(len - 1 - idx);
            int t1 = hash ^ (seed + hash) * 975 + (h ^ hash);
            // Signed comparison choosing whether mix absorbs the reversed h; on the other path mix
            // is left as it is.
            if ((Integer.highestOneBit(h) ^ t1) > mix) {
                Integer.rotateLeft(t1, h & 0x1f);
                Integer.reverse(mix);
            } else {
                mix ^= Integer.reverse(h);
            }
            // OR with the char is the point where text enters the chain; h is then rebuilt from
            // it.
            int t2 = mix | ch;
            h = mix & 0x341 ^ t2 ^ (t2 ^ mix & 0x78);
            int rounds = 4;
            // Four passes; t1 and mix feed each other, with h & 0x1f as the shift amount.
            do {
                t1 = (t1 ^ Integer.bitCount(t1)) + (mix << (h & 0x1f));
                mix -= Integer.highestOneBit(seed) ^ t1;
            } while (--rounds > 0);
            hash = t1 - (((seed | h) ^ h & 0x1af) - h * h);
        }
        // An empty or null text skips the loop, so the result depends only on key and seed.
        return Integer.rotateLeft(hash, 3) ^ h ^ mix;
    }

    /**
     * Returns the index of the last element whose mixed word equals needle, or -1 if none does;
     * the loop checks every element up to the cap instead of stopping at the first match.
     */
    public int indexOfMixed(int[] values, int needle) {
        int h = seed ^ needle;
        int reverse = Integer.reverse(h);
        int hash = 94886245;
        int mix = reverse ^ 0x5a7d965;
        // A null or empty array gives zero steps and returns -1.
        int count = values == null ? 0 : Math.min(values.length, ARRAY_LIMIT);
        int found = -1;
        for (int idx = 0; idx < count; idx++) {
            int value = values[idx];
            int rounds = 3;
            // Three passes; the test uses a wrapping square of hash against h.
            do {
                if (hash * hash != h) {
                    h ^= ((hash | h) ^ hash & 0x1b2) + h * mix;
                } else {
                    hash ^= mix + hash ^ mix + mix;
                }
            } while (--rounds > 0);
            int t1 = hash + (hash + mix) ^ value * mix + (mix ^ h);
            hash = t1 - (mix + t1) * 411;
            for (int round = 0; round < 3; round++) {
                mix += Integer.bitCount(mix) ^ hash;
            }
            // The match test compares a mixed word against needle, not the raw element. If indexes
            // 2 and 5 both match, 5 is returned, because a later match overwrites found.
            if ((Integer.rotateLeft(hash, 19) + mix ^ h) == needle) {
                found = idx;
            }
        }
        return found;
    }

    /**
     * Splits the capped text into consecutive non-empty pieces, cutting after a char whenever a
     * mixed word has bits 0 and 2 clear; joining the pieces gives back the first min(length, 64)
     * chars.
     */
    public List<String> splitTokens(String text) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int hash = 94886721;
        int mix = bitCount ^ 0x5a7db41;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), TEXT_LIMIT);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int idx = 0; idx < len; idx++) {
            char ch = text.charAt(idx);
            // Rotating hash by seed's low 5 bits and keeping two bits gives 0 to 3; branches 2 and
            // 3 share the first update.
            int branch = Integer.rotateRight(hash, this.seed & 0x1f) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    state += Integer.lowestOneBit(state) ^ state;
                } else {
                    mix -= mix - state;
                }
            } else {
                state ^= hash * ch + (Integer.reverse(ch) ^ mix);
            }
            int product = hash * state;
            int base = this.seed;
            mix -= product - ((hash | base) ^ hash & 0x13c);
            hash ^= mix - base;
            state ^= ((state | ch) ^ state & 0x3d4) + (hash >>> (hash & 0x1f));
            // Four passes; the signed test against 26 chooses between multiplying hash by seed and
            // subtracting mix squared.
            int rounds = 4;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if (state >> (hash & 0x1f) <= 26) {
                    hash *= this.seed;
                } else {
                    hash -= mix * mix + (hash - hash);
                }
                rounds = next;
            }
            cur.append(ch);
            if (((Integer.rotateLeft(hash, 13) ^ state ^ mix) & 5) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // The trailing piece is added if non-empty; null or empty text gives an empty list.
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out;
    }

    /**
     * Folds up to 16 by 16 matrix cells into one packed 64-bit value, skipping null rows and using
     * each row's own length.
     */
    public long mixNestedInts(int[][] rows) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int hash = 94886628;
        int mix = reverse ^ 0x5a7dae4;
        int rowCount = rows == null ? 0 : Math.min(rows.length, MATRIX_LIMIT);
        for (int r = 0; r < rowCount; r++) {
            int[] row = rows[r];
            if (row != null) {
                int cols = Math.min(row.length, MATRIX_LIMIT);
                for (int c = 0; c < cols; c++) {
                    int value = rows[r][c];
                    // state is rebuilt from hash and mix at every cell, so earlier state survives
                    // only through those two words.
                    state = (Integer.highestOneBit(hash) ^ mix) - (mix ^ hash);
                    // Wrapping multiply, so large sums can turn negative and pass this test.
                    if ((mix + state) * 693 < 30) {
                        state += mix * value - Integer.rotateRight(hash, this.seed & 0x1f);
                        hash ^= hash * value + (state >>> (this.seed & 0x1f));
                    } else {
                        mix = mix << (hash & 0x1f) ^ (state ^ mix);
                    }
                    mix = value + state + (mix - ((mix | hash) ^ mix & 0x61) >>> (this.seed & 0x1f));
                    // Two passes with next 1 then 0; mix - mix is zero, so the test is whether
                    // state is zero.
                    int rounds = 2;
                    while (true) {
                        int next = rounds - 1;
                        if (rounds <= 0) {
                            break;
                        }
                        if (mix - mix == state) {
                            mix = hash - this.seed;
                        } else {
                            state = mix - next;
                        }
                        rounds = next;
                    }
                }
            }
        }
        // High half from the mixed word rotated by 7, low half from hash as unsigned bits.
        return (long) (Integer.rotateLeft(hash, 7) + mix ^ state) << 32 ^ hash & 0xffffffffL;
    }

    /**
     * Returns one mixed int per input value; hash, mix and state carry from element to element, so
     * each output also depends on earlier elements.
     */
    public int[] mixInts(int[] values) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int hash = 94886636;
        int mix = reverseBytes ^ 0x5a7daec;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, ARRAY_LIMIT);
        }
        int[] out = new int[count];
        for (int idx = 0; idx < count; idx++) {
            int value = values[idx];
            int base = this.seed;
            // Subtraction binds tighter than &, so branch is (state - base) & 3, from 0 to 3.
            int branch = state - base & 3;
            if (branch != 0) {
                if (branch != 1) {
                    int delta;
                    if (branch != 2) {
                        if (branch == 3) {
                            // Branch 3 is the path that takes the element into mix; the element's
                            // later influence comes through the mix it changes.
                            mix += (value | mix) ^ mix & 0xa2;
                        } else {
                            hash = mix << (hash & 0x1f);
                            delta = (state + mix) * 421;
                            hash += delta;
                        }
                    } else {
                        delta = mix - base + Integer.rotateRight(state, base & 0x1f);
                        hash += delta;
                    }
                } else {
                    mix = (mix + mix) * 885;
                }
            } else {
                hash -= state * state - (mix - mix);
            }
            // Three rounds each subtracting a seed and state mix from hash; state stays fixed
            // during them.
            for (int round = 0; round < 3; round++) {
                int current = this.seed;
                hash -= (current + state) * 497 ^ (state ^ current);
            }
            hash += (hash + hash) * 985 - ((mix | hash) ^ mix & 0x52);
            state = mix ^ hash;
            mix += state ^ hash;
            // Output is (rotateLeft(hash, 3) - mix) ^ state, by operator precedence.
            out[idx] = Integer.rotateLeft(hash, 3) - mix ^ state;
        }
        return out;
    }

    /**
     * Spreads a weight of 1 to 4 for each char of the capped text over nine counters and returns
     * them.
     */
    public int[] bucketCharsMod9(String text) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int hash = 94886252;
        int mix = bitCount ^ 0x5a7d96c;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), TEXT_LIMIT);
        int[] counts = new int[9];
        for (int idx = 0; idx < len; idx++) {
            char ch = text.charAt(idx);
            int t1 = state + (mix - ch);
            // Runs once with next 0; bitCount(0) is 0, so the test is whether mix equals hash.
            int rounds = 1;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if ((Integer.bitCount(next) ^ mix) == hash) {
                    mix = mix * ch ^ Integer.rotateRight(mix, t1 & 0x1f);
                } else {
                    hash ^= Integer.rotateLeft(hash, hash & 0x1f) ^ ((hash | mix) ^ hash & 0x3f);
                }
                rounds = next;
            }
            int t2 = mix - hash ^ Integer.rotateLeft(hash, this.seed & 0x1f);
            state = t2 - (Integer.reverseBytes(hash) ^ mix ^ (Integer.reverseBytes(mix) ^ t2));
            // hash ^ hash cancels, so hash becomes the char's bit count. Example: 'A' (0x41) gives
            // 2.
            hash ^= Integer.bitCount(ch) ^ hash;
            // Index 0 to 8 after clearing the sign bit; weight is (mix & 3) + 1.
            counts[((Integer.rotateLeft(hash, 3) ^ state ^ mix) & 0x7fffffff) % 9] += (mix & 3) + 1;
        }
        return counts;
    }

    /**
     * Spreads a weight of 1 to 4 for each char of the capped text, read backwards, over 13
     * counters.
     */
    public int[] bucketCharsMod13(String text) {
        int state = this.seed;
        int hash = 0x5a7da85 ^ Integer.reverse(state);
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), TEXT_LIMIT);
        int[] counts = new int[13];
        for (int idx = 0; idx < len; idx++) {
            char ch = text.charAt(len - 1 - idx);
            int diff = hash - state;
            int t1 = diff >> (state & 0x1f);
            int t2 = t1 ^ (Integer.rotateLeft(t1, diff & 0x1f) ^ hash * hash);
            int t3 = hash + diff + (Integer.bitCount(t2) ^ t2);
            // t3 - t3 is zero, so t4 starts equal to t2.
            int t4 = t2 + (t3 - t3);
            // Four passes; each either lowers t3 or xors t4 into diff, chosen by a masked
            // comparison with 28.
            int rounds = 4;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if (((t3 | t4) ^ t3 & 0xde) > 28) {
                    t3 -= t4 + diff ^ (this.seed ^ diff);
                } else {
                    diff = diff ^ t4 ^ (t4 ^ t4);
                }
                rounds = next;
            }
            hash = t3 + (t3 - ch ^ diff + diff);
            state = (t4 + hash) * 45 - (hash + hash) * 337;
            // Index 0 to 12 after clearing the sign bit; the weight comes from hash & 3.
            counts[((Integer.rotateLeft(diff, 10) ^ state ^ hash) & 0x7fffffff) % 13] += (hash & 3) + 1;
        }
        return counts;
    }

    /**
     * Folds the first up-to-32 longs, taken from the last one back to the first, into one packed
     * 64-bit value.
     */
    public long mixLongsReverse(long[] values) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int hash = 94886306;
        int mix = reverseBytes ^ 0x5a7d9a2;
        int idx = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, ARRAY_LIMIT);
        }
        for (; idx < count; idx++) {
            // Walks the capped prefix backwards: for 40 values it starts at index 31.
            long value = values[count - 1 - idx];
            // Folds the high half of the long into the low half before the int cast, as in
            // mixLongs.
            int folded = (int) (value ^ value >>> 32);
            int t1 = state + (mix + state);
            state = t1 - (Integer.reverse(t1) ^ t1);
            // The low two bits of state * hash choose one of three updates; branches 2 and 3 share
            // one.
            int branch = state * hash & 3;
            if (branch != 0) {
                if (branch != 1) {
                    mix += Integer.rotateRight(state, hash & 0x1f) - (hash + hash) * 823;
                } else {
                    state = Integer.rotateLeft(hash, hash & 0x1f) - state * mix;
                }
            } else {
                hash -= mix ^ hash;
            }
            int rotateRight = Integer.rotateRight(hash, hash & 0x1f);
            mix ^= Integer.rotateRight(mix, this.seed & 0x1f);
            // The element enters only here, as the arithmetic shift amount applied to the rotated
            // hash.
            hash = rotateRight + (rotateRight >> (folded & 0x1f));
        }
        // The packed result keeps the final hash in the low 32 bits.
        return (long) (Integer.rotateLeft(hash, 27) ^ state ^ mix) << 32 ^ hash & 0xffffffffL;
    }

    /**
     * Groups the first up-to-32 values into at most 12 buckets, keys 0 to 11 ascending; values are
     * taken from last to first, so each list holds value ^ mix in reverse input order.
     */
    public Map<Integer, List<Integer>> bucketIntsMod12(int[] values) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int hash = 94886355;
        int mix = reverse ^ 0x5a7d9d3;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, ARRAY_LIMIT);
        }
        Map<Integer, List<Integer>> out = new TreeMap<>();
        for (int idx = 0; idx < count; idx++) {
            int value = values[count - 1 - idx];
            int t1 = (Integer.lowestOneBit(hash) ^ state) - mix * value;
            mix -= Integer.reverseBytes(mix) ^ state;
            // Three passes; the element's low 5 bits set the shift applied to t1.
            int rounds = 3;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                t1 -= (Integer.reverse(state) ^ state) + (t1 << (value & 0x1f));
                mix ^= Integer.rotateLeft(state, state & 0x1f);
                rounds = next;
            }
            // Four rounds mixing t1 with mix and state; state stays fixed for this element.
            for (int round = 0; round < 4; round++) {
                int t2 = t1 - (mix + state);
                t1 = t2 & 0x2be ^ (t2 | mix) ^ (Integer.bitCount(state) ^ state);
            }
            hash = t1 ^ t1 + mix;
            // Clearing the sign bit keeps the bucket in 0 to 11.
            int bucket = ((Integer.rotateLeft(hash, 9) + mix ^ state) & 0x7fffffff) % 12;
            List<Integer> list = out.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                out.put(bucket, list);
            }
            list.add(value ^ mix);
        }
        return out;
    }

    /**
     * Spreads a weight of 1 to 4 for each char of the capped text, read backwards, over 14
     * counters.
     */
    public int[] bucketCharsMod14(String text) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int hash = 94886112;
        int mix = bitCount ^ 0x5a7d8e0;
        String src = text == null ? "" : text;
        int len = Math.min(src.length(), TEXT_LIMIT);
        int[] counts = new int[14];
        for (int idx = 0; idx < len; idx++) {
            char ch = src.charAt(len - 1 - idx);
            // The low two bits of a masked mix of hash and the char pick one of four paths; only
            // branches 0 and 3 change hash or state.
            int branch = ((hash | ch) ^ hash & 0x2df) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        int rotateRight = Integer.rotateRight(hash, ch & 0x1f);
                        state = Integer.rotateLeft(hash, state & 0x1f) + rotateRight;
                    } else {
                        Integer.reverse(hash);
                    }
                }
            } else {
                hash -= mix & 0x2d0 ^ (mix | ch) ^ (Integer.reverseBytes(ch) ^ hash);
            }
            // Two shift sources, filled below, one for each of the two state rounds.
            int[] shifts = new int[2];
            mix = (Integer.highestOneBit(this.seed) ^ state) - (hash + state);
            int t1 = hash + (state - ch + Integer.rotateRight(hash, state & 0x1f));
            shifts[0] = Integer.rotateLeft(state, mix & 0x1f);
            int t2 = mix + t1;
            shifts[1] = t2 * 781;
            // Each round subtracts from state a word that includes state rotated by that round's
            // amount.
            for (int round = 0; round < 2; round++) {
                state -= (t1 | t1) ^ t1 & 0x228 ^ Integer.rotateRight(state, shifts[round] & 0x1f);
            }
            hash = t1 + ((state | mix) ^ state & 0x36e ^ t2 * 701);
            int t3 = state - (Integer.rotateLeft(mix, state & 0x1f) + (this.seed + hash));
            state = t3 + (hash ^ t3);
            // Index 0 to 13 after clearing the sign bit; weight is (mix & 3) + 1.
            counts[((Integer.rotateLeft(hash, 27) ^ state ^ mix) & 0x7fffffff) % 14] += (mix & 3) + 1;
        }
        return counts;
    }

    /**
     * Returns one mixed int per input value, chaining hash and mix from element to element; state
     * keeps its starting value from seed.
     */
    public int[] mixIntsChain(int[] values) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int hash = 94886357;
        int mix = reverseBytes ^ 0x5a7d9d5;
        int idx = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, ARRAY_LIMIT);
        }
        int[] out = new int[count];
        for (; idx < count; idx++) {
            int value = values[idx];
            int t1 = mix - Integer.rotateLeft(hash, hash & 0x1f);
            int rounds = 3;
            // Three passes; the test uses wrapping addition of seed and state, and rounds 3, 2 and
            // 1 enter the second path.
            do {
                if (this.seed + state > t1) {
                    hash ^= state << (hash & 0x1f);
                } else {
                    t1 -= state - hash - (state + rounds);
                }
            } while (--rounds > 0);
            mix = (t1 ^ (t1 + hash ^ hash + hash)) - ((state | state) ^ state & 0x112);
            // The element enters here, xored with state after a wrapping multiply.
            hash = (hash + mix) * 377 ^ (value ^ state);
            out[idx] = Integer.rotateLeft(hash, 11) ^ state ^ mix;
        }
        return out;
    }

    /**
     * Counts the first up-to-32 strings under keys made of the trimmed text plus one or two hex
     * digits from a running hash, and returns the counts in first-appearance order.
     */
    public Map<String, Integer> countStrings(String[] values) {
        int bitCount = Integer.bitCount(this.seed);
        int hash = 94886867;
        int mix = bitCount ^ 0x5a7dbd3;
        int count = values == null ? 0 : Math.min(values.length, ARRAY_LIMIT);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int idx = 0; idx < count; idx++) {
            String value = values[idx];
            // A null element counts as hash 0 and, in the key below, as empty text.
            int valueHash = value == null ? 0 : value.hashCode();
            int base = this.seed;
            int shift = hash & 0x1f;
            int t1 = mix << (base & 0x1f) ^ mix << shift;
            int t2 = mix ^ ((mix | base) ^ mix & 0x31d ^ ((t1 | t1) ^ t1 & 0xad));
            // Wrapping product of t1 and seed tested against 24 to choose the path.
            if (t1 * base != 24) {
                t1 <<= valueHash & 0x1f;
                hash ^= Integer.rotateLeft(t2, shift);
            } else {
                t2 ^= (t2 << (t2 & 0x1f)) - (hash >> (base & 0x1f));
            }
            mix = t2 ^ ((t1 | t1) ^ t1 & 0x3bf);
            for (int round = 0; round < 3; round++) {
                mix = (mix ^ hash) + t1 * hash;
            }
            String raw = values[idx];
            // The suffix is masked to 0 to 0x1f, giving "0" to "1f". Example: "ab " with suffix 26
            // gives key "ab1a"; equal strings can still land under different keys because the hash
            // moves on.
            String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(hash, 7) ^ t1 ^ mix) & 0x1f);
            // A key seen before has its count raised by one; the counts add up to the number of
            // processed elements.
            Integer previous = out.get(key);
            int total = 1;
            if (previous != null) {
                total = 1 + previous.intValue();
            }
            out.put(key, total);
        }
        return out;
    }

    /**
     * Encodes the capped text, read front to back, as one char per input char, each in 32 to 95.
     */
    public String encodeText(String text) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int hash = 94886833;
        int mix = reverseBytes ^ 0x5a7dbb1;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), TEXT_LIMIT);
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < len; idx++) {
            char ch = text.charAt(idx);
            Integer.highestOneBit(state);
            Integer.reverseBytes(mix);
            // Three rounds, each subtracting seed times hash from state.
            for (int round = 0; round < 3; round++) {
                state -= this.seed * hash;
            }
            int rotateRight = Integer.rotateRight(mix, state & 0x1f);
            hash = rotateRight + Integer.rotateLeft(rotateRight, this.seed & 0x1f);
            // Each char shifts mix left by its low 5 bits and adds a multiple of itself, so it
            // affects the next char's output too.
            mix = mix << (ch & 0x1f) ^ (Integer.reverseBytes(this.seed) ^ hash) ^ (hash + ch) * 871 + (ch + state);
            // printable ASCII from 32 to 95
            builder.append((char) (((Integer.rotateLeft(hash, 1) + mix ^ state) & 0x3f) + 32));
        }
        // Output length equals min(text length, 64).
        return builder.toString();
    }

    /**
     * Renames each entry to prefix + key + a hex suffix chained across entries; values are stored
     * as strings, with null becoming "null".
     */
    public Map<String, String> hashMapTrimmed(Map<String, String> src, String prefix) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int hash = 94886676;
        int mix = reverseBytes ^ 0x5a7db14;
        Map<String, String> out = new LinkedHashMap<>();
        if (src == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> e : src.entrySet()) {
            String key = String.valueOf(e.getKey());
            int keyHash = key.hashCode();
            // Two low bits of a masked mix of hash and mix pick one of four updates; branch 0
            // resets state from hash and the key's hash.
            int branch = ((hash | mix) ^ hash & 0x2f2) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        state -= (mix ^ mix) + (this.seed + hash) * 261;
                    } else {
                        mix ^= (hash + state) * 649;
                    }
                } else {
                    state += Integer.rotateLeft(mix, mix & 0x1f);
                }
            } else {
                state = hash ^ keyHash;
            }
            int shift = hash & 0x1f;
            int t1 = mix ^ Integer.rotateLeft(state, shift);
            int base = this.seed;
            state = state - base - Integer.rotateRight(hash, base & 0x1f);
            Integer.rotateRight(t1, shift);
            // Four rounds each adding a mix of hash's bit count and state to t1.
            for (int round = 0; round < 4; round++) {
                t1 += Integer.bitCount(hash) ^ state;
            }
            hash += state - hash + ((t1 | t1) ^ t1 & 0x26c);
            mix = (hash + state) * 503 - (t1 + hash);
            // A repeated full key replaces the earlier value, so the map may be smaller than src.
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(hash, 30) ^ state ^ mix), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Groups the first up-to-32 values, taken from last to first, into at most 5 buckets with keys
     * 0 to 4 in ascending order, storing value ^ mix.
     */
    public Map<Integer, List<Integer>> bucketIntsMod5(int[] values) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int hash = 94886150;
        int mix = reverseBytes ^ 0x5a7d906;
        int idx = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, ARRAY_LIMIT);
        }
        Map<Integer, List<Integer>> out = new TreeMap<>();
        for (; idx < count; idx++) {
            // Backwards read: each bucket's list ends up in reverse input order.
            int value = values[count - 1 - idx];
            int t1 = mix + ((Integer.highestOneBit(value) ^ hash) + (Integer.reverseBytes(hash) ^ state));
            int t2;
            // Signed comparison choosing whether the element is multiplied into t2 or only hash's
            // bit count is used.
            if ((Integer.highestOneBit(hash) ^ t1) < t1) {
                t1 ^= (t1 + value) * 259;
                t2 = t1 + hash ^ t1 * value;
            } else {
                t2 = Integer.bitCount(hash) ^ t1;
            }
            int t3 = hash + t2;
            mix = t1 - (t1 + t3) * 413;
            hash = t3 + t3 + ((t3 | state) ^ t3 & 0x4b);
            // Clearing the sign bit keeps the bucket in 0 to 4.
            int bucket = ((Integer.rotateLeft(hash, 2) + mix ^ state) & 0x7fffffff) % 5;
            List<Integer> list = out.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                out.put(bucket, list);
            }
            list.add(value ^ mix);
        }
        return out;
    }

    /**
     * Mixes one int with seed using a two-pass loop and a final rotation keyed by the value's low
     * 5 bits.
     */
    public int mixIntPair(int value) {
        int h = seed ^ value;
        int bitCount = Integer.bitCount(h);
        int hash = 94886764;
        int mix = bitCount ^ 0x5a7db6c;
        int t1 = mix - ((h >> (mix & 0x1f)) + (h - h));
        // The do-while runs twice; the test compares a seed-dependent rotation of hash with 18.
        int rounds = 2;
        do {
            if (Integer.rotateRight(hash, seed & 0x1f) != 18) {
                hash ^= t1 ^ h;
            } else {
                t1 = (t1 + h) * 773;
            }
        } while (--rounds > 0);
        int shift = value & 0x1f;
        // Addition binds tighter than xor, so the result is (rotateLeft(..., 10) + t1) ^ h.
        return Integer.rotateLeft(hash + (h >>> shift) + Integer.rotateLeft(t1, shift), 10) + t1 ^ h;
    }

    /**
     * Derives one int per input value from a running chain, then selection-sorts the results
     * ascending, or descending when desc is true.
     */
    public int[] selectSortInts(int[] values, boolean desc) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int hash = 94886308;
        int mix = bitCount ^ 0x5a7d9a4;
        int pos = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, ARRAY_LIMIT);
        }
        int[] out = new int[count];
        for (int idx = 0; idx < count; idx++) {
            int value = values[idx];
            int t1 = mix - (state + mix ^ (mix + mix) * 581);
            hash -= (hash + hash) * 597 + (t1 << (state & 0x1f));
            // The loop body runs once.
            int rounds = 1;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                state -= (hash + t1) * 579;
                t1 ^= hash >>> (hash & 0x1f);
                rounds = next;
            }
            state += ((t1 | state) ^ t1 & 0x22d) - (this.seed + hash) * 879;
            int t2 = (Integer.lowestOneBit(state) ^ hash) - (t1 ^ Integer.bitCount(t1));
            // The element enters through t2 ^ value, which sets mix for this output and the next
            // element.
            mix = t2 - ((t2 ^ value) + (Integer.lowestOneBit(hash) ^ hash));
            out[idx] = Integer.rotateLeft(hash, 31) ^ state ^ mix;
        }
        // selection sort
        int nextPos;
        // Each pass finds the extreme among pos..count-1 and swaps it into pos. Example ascending
        // [4, 1, 3]: pos 0 swaps in 1 to give [1, 4, 3]; pos 1 swaps in 3 to give [1, 3, 4].
        for (; pos < count; pos = nextPos) {
            int j;
            nextPos = j = pos + 1;
            int best = pos;
            for (; j < count; j++) {
                // Strict comparison keeps the first of equal extremes as best.
                if (desc ? out[j] > out[best] : out[j] < out[best]) {
                    best = j;
                }
            }
            // When best equals pos the swap writes the same value back.
            int tmp = out[pos];
            out[pos] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * Returns one byte per input byte for the first up-to-32 bytes, mixed under key xored with
     * seed.
     */
    public byte[] mixBytes(byte[] data, int key) {
        int h = key ^ seed;
        int mix = Integer.reverseBytes(h) ^ 0x5a7da9b;
        int idx = 0;
        int count;
        if (data == null) {
            count = 0;
        } else {
            count = Math.min(data.length, ARRAY_LIMIT);
        }
        byte[] out = new byte[count];
        for (; idx < count; idx++) {
            byte value = data[idx];
            // h ^ h is zero and addition binds tighter than xor, so t1 is h ^ (mix >> 27).
            int t1 = h ^ (mix >> 27) + (h ^ h);
            int rounds = 4;
            // Four passes; the signed comparison against the constant picks between two mix
            // updates.
            do {
                if (((t1 | rounds) ^ t1 & 0x35) <= 94886555) {
                    mix += (t1 << (seed & 0x1f)) + 94886555 * mix;
                } else {
                    mix = (mix + mix) * 143 ^ t1 >>> (seed & 0x1f);
                }
            } while (--rounds > 0);
            h = t1 ^ ((t1 | mix) ^ t1 & 0x1db);
            int t2 = 94886555 * mix;
            mix += t2 + t2;
            // Runs once with next 0: the positive constant shifted by 0 is never below 0, so h
            // gains a rotation of the constant.
            int steps = 1;
            while (true) {
                int next = steps - 1;
                if (steps <= 0) {
                    break;
                }
                h += 94886555 >> (next & 0x1f) < next ? h * mix : Integer.rotateRight(94886555, mix & 0x1f);
                steps = next;
            }
            // The byte cast keeps only the low 8 bits of the mixed int.
            out[idx] = (byte) (Integer.rotateLeft(94886555, 6) + mix ^ h);
        }
        return out;
    }

    /**
     * Renames each entry to prefix + key + a hex suffix chained across entries through state, mix
     * and hash.
     */
    public Map<String, String> hashMapMixed(Map<String, String> src, String prefix) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int hash = 94886034;
        int mix = reverseBytes ^ 0x5a7d892;
        Map<String, String> out = new LinkedHashMap<>();
        if (src == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> e : src.entrySet()) {
            String key = String.valueOf(e.getKey());
            int keyHash = key.hashCode();
            // Three passes with next 2, 1, 0; the key's hash enters mix on the first path.
            int rounds = 3;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if ((mix ^ next) <= state) {
                    mix ^= hash << (this.seed & 0x1f) ^ hash - keyHash;
                } else {
                    state += (mix | state) ^ mix & 0x149;
                }
                rounds = next;
            }
            int t1 = mix - (keyHash + state ^ (state + mix) * 539);
            int t2 = hash - hash * state;
            // t1 cancels, so mix ends equal to t2.
            mix = t1 + (t2 - t1);
            hash = t2 ^ t2 + state;
            // A repeated full key replaces the earlier value.
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(hash, 5) ^ state ^ mix), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Groups the first up-to-32 values into at most 6 buckets storing value ^ mix; unlike the
     * other bucket methods it uses a LinkedHashMap, so keys appear in first-use order, not
     * ascending.
     */
    public Map<Integer, List<Integer>> bucketIntsMod6(int[] values) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int hash = 94886163;
        int mix = reverseBytes ^ 0x5a7d913;
        int count = values == null ? 0 : Math.min(values.length, ARRAY_LIMIT);
        Map<Integer, List<Integer>> out = new LinkedHashMap<>();
        for (int idx = 0; idx < count; idx++) {
            int value = values[idx];
            int rotateRight = Integer.rotateRight(state, mix & 0x1f);
            int base = this.seed;
            int t1 = mix ^ (rotateRight ^ state - base);
            // Branch 1 rewrites state; branches 2 and 3 add t1 ^ hash to t1; branch 0 adds a
            // difference of two rotations.
            int branch = ((state | base) ^ state & 0x361) & 3;
            int rounds = 1;
            int delta;
            if (branch != 0) {
                if (branch == 1) {
                    state = (state + t1) * 683 ^ (state + state) * 895;
                } else {
                    delta = t1 ^ hash;
                    t1 += delta;
                }
            } else {
                delta = Integer.rotateRight(t1, base & 0x1f) - Integer.rotateLeft(t1, hash & 0x1f);
                t1 += delta;
            }
            // Runs once; the test compares state shifted by t1's low 5 bits with 16.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if (state << (t1 & 0x1f) != 16) {
                    state += state * hash - (this.seed ^ hash);
                } else {
                    hash -= (state + t1) * 19 - (hash ^ state);
                }
                rounds = next;
            }
            hash -= state + t1 - ((t1 | state) ^ state & 0x229);
            int t2 = this.seed + hash + (hash >>> (hash & 0x1f));
            mix = (t2 + t2) * 615 + (hash << (t2 & 0x1f));
            // Bucket 0 to 5 after clearing the sign bit.
            int bucket = ((Integer.rotateLeft(hash, 4) ^ state ^ mix) & 0x7fffffff) % 6;
            List<Integer> list = out.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                out.put(bucket, list);
            }
            list.add(value ^ mix);
        }
        return out;
    }

    /**
     * Returns one byte per input byte for the first up-to-32 bytes, mixed under key xored with
     * seed.
     */
    public byte[] scrambleBytes(byte[] data, int key) {
        int h = key ^ seed;
        int mix = 0x5a7d8f2 ^ Integer.bitCount(h);
        int count;
        if (data == null) {
            count = 0;
        } else {
            count = Math.min(data.length, ARRAY_LIMIT);
        }
        byte[] out = new byte[count];
        for (int idx = 0; idx < count; idx++) {
            byte value = data[idx];
            int rounds = 4;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                rounds = next;
            }
            // t1 restarts from mix at each byte, so only mix carries from one byte to the next.
            int t1 = (mix + mix) * 611;
            mix ^= (Integer.reverse(mix) ^ t1) + (seed + mix) * 489;
            // Four rounds; the byte is sign-extended to int before Integer.reverse.
            for (int round = 0; round < 4; round++) {
                if ((Integer.highestOneBit(mix) ^ mix) <= mix) {
                    t1 += Integer.reverse(value) ^ mix ^ (Integer.reverseBytes(t1) ^ mix);
                } else {
                    t1 ^= t1 * mix ^ (mix ^ mix);
                }
            }
            // The byte's low 5 bits set the rotation of mix, and the cast keeps the low 8 bits of
            // the final word.
            out[idx] = (byte) (Integer.rotateLeft(t1 + (Integer.rotateRight(mix, value & 0x1f) - (t1 >>> (t1 & 0x1f))), 19)
                    + mix ^ h);
        }
        return out;
    }

    /**
     * Spreads a weight of 1 to 4 for each char of the capped text, read backwards, over three
     * counters.
     */
    public int[] bucketCharsMod3(String text) {
        int state = this.seed;
        Integer.reverse(state);
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), TEXT_LIMIT);
        int[] counts = new int[3];
        int hash = 94886662;
        for (int idx = 0; idx < len; idx++) {
            char ch = text.charAt(len - 1 - idx);
            int rotateLeft = Integer.rotateLeft(hash, ch & 0x1f);
            int base = this.seed;
            state += rotateLeft ^ state + base;
            // state ^ state is zero, so t1 starts at 0 for every char.
            int t1 = state ^ state;
            // Two low bits of a masked hash choose between three updates, branches 2 and 3 sharing
            // one.
            int branch = ((hash | hash) ^ hash & 0x63) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    state += ((state | state) ^ state & 0x86) + (ch ^ state);
                } else {
                    t1 -= state - ch;
                }
            } else {
                state ^= state * base - (base ^ t1);
            }
            // Three rounds alternate between changing state and hash.
            for (int round = 0; round < 3; round++) {
                state += (state | t1) ^ state & 0x1cf ^ (t1 ^ hash);
                hash = hash + state ^ t1 >>> (this.seed & 0x1f);
            }
            int t2 = t1 + t1 - Integer.rotateLeft(t1, hash & 0x1f);
            // Index 0 to 2 after clearing the sign bit; weight is (t2 & 3) + 1.
            counts[((Integer.rotateLeft(hash, 22) + t2 ^ state) & 0x7fffffff) % 3] += (t2 & 3) + 1;
        }
        return counts;
    }

    /**
     * Folds up to 16 by 16 matrix cells into a packed long whose high half comes from the final
     * hash and state and whose low half comes from the constant.
     */
    public long mixNestedLong(int[][] rows) {
        int state = this.seed;
        int hash = Integer.reverse(state) ^ 0x5a7d8c4;
        int rowCount = rows == null ? 0 : Math.min(rows.length, MATRIX_LIMIT);
        for (int r = 0; r < rowCount; r++) {
            int[] row = rows[r];
            if (row != null) {
                int cols = Math.min(row.length, MATRIX_LIMIT);
                for (int c = 0; c < cols; c++) {
                    int value = rows[r][c];
                    // The shift amount (state ^ state) & 0x1f is zero, so state becomes hash xored
                    // with a rotation of itself.
                    state = (hash ^ (Integer.rotateRight(state, state & 0x1f) ^ state - state)) >> ((state ^ state) & 0x1f);
                    // Addition binds tighter than xor, so this is (94886084 + state) ^ (value +
                    // state).
                    int t1 = 94886084 + state ^ value + state;
                    int t2 = t1 ^ ((0x5a7d8c4 | t1) ^ 0x80);
                    hash = t2 + (this.seed + t2);
                }
            }
        }
        // The low 32 bits are taken from the constant, not from hash.
        return (long) (Integer.rotateLeft(94886084, 20) - hash ^ state) << 32 ^ 94886084 & 0xffffffffL;
    }

    /**
     * Spreads a weight of 1 to 4 for each char of the capped text, read backwards, over eight
     * counters.
     */
    public int[] bucketCharsMod8(String text) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int hash = 94886338;
        int mix = bitCount ^ 0x5a7d9c2;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), TEXT_LIMIT);
        int[] counts = new int[8];
        for (int idx = 0; idx < len; idx++) {
            char ch = text.charAt(len - 1 - idx);
            mix ^= hash + state;
            int rounds = 4;
            do {
                if (state - rounds > rounds) {
                    Integer.reverseBytes(mix);
                } else {
                    Integer.bitCount(mix);
                }
            } while (--rounds > 0);
            Integer.reverse(ch);
            // hash is rebuilt from mix for each char, rotated right by state's low 5 bits.
            hash = Integer.rotateRight((mix + mix) * 443, state & 0x1f);
            // Runs once; the char enters mix reversed, and hash is multiplied by seed.
            int steps = 1;
            while (true) {
                int next = steps - 1;
                if (steps <= 0) {
                    break;
                }
                mix ^= Integer.reverse(ch) ^ state;
                hash *= this.seed;
                steps = next;
            }
            // Index 0 to 7 after clearing the sign bit.
            counts[((Integer.rotateLeft(hash, 10) ^ state ^ mix) & 0x7fffffff) % 8] += (mix & 3) + 1;
        }
        return counts;
    }

    /**
     * Mixes one int with seed without loops except two rounds that fold t3 into h.
     */
    public int foldInt(int value) {
        int h = value ^ seed;
        int rev = Integer.reverseBytes(h) ^ 0x5a7d9bb;
        int t1 = 0x5a7d9bb ^ (rev * 94886331 ^ h + h);
        int t2 = rev >> (t1 & 0x1f) ^ (Integer.lowestOneBit(h) ^ t1);
        int t3 = rev + ((t2 + rev) * 485 ^ h - seed) ^ t2 + h;
        for (int round = 0; round < 2; round++) {
            h -= (Integer.reverseBytes(t3) ^ h) + Integer.rotateRight(t3, h & 0x1f);
        }
        // Addition binds tighter than xor: the result is h ^ (rotateLeft(t2, 7) + t3).
        return h ^ Integer.rotateLeft(t2, 7) + t3;
    }

    /**
     * Groups the first up-to-32 values into at most 9 buckets, keys 0 to 8 ascending, storing
     * value ^ mix.
     */
    public Map<Integer, List<Integer>> bucketIntsMod9(int[] values) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int hash = 94886738;
        int mix = reverse ^ 0x5a7db52;
        int count = values == null ? 0 : Math.min(values.length, ARRAY_LIMIT);
        Map<Integer, List<Integer>> out = new TreeMap<>();
        for (int idx = 0; idx < count; idx++) {
            int value = values[idx];
            // Wrapping test: it fails when seed + state overflows below state, for example state
            // near Integer.MAX_VALUE with the default positive seed.
            if (this.seed + state >= state) {
                state -= hash + mix;
                mix += Integer.rotateLeft(mix, value & 0x1f);
            } else {
                hash += mix ^ hash ^ mix * hash;
            }
            state += (hash >>> (this.seed & 0x1f)) + (Integer.reverse(mix) ^ mix);
            // The element's low 5 bits are reused as the rotation amount in t1 and in the rounds
            // below.
            int shift = value & 0x1f;
            int t1 = mix - (Integer.rotateRight(hash, shift) - Integer.rotateRight(mix, shift));
            mix = t1 + (t1 ^ value) + (Integer.reverseBytes(this.seed) ^ hash);
            // Three rounds, each comparing a rotated mix with state to decide which word grows.
            for (int round = 0; round < 3; round++) {
                if (Integer.rotateLeft(mix, hash & 0x1f) <= state) {
                    hash += Integer.rotateLeft(hash, shift) ^ (state ^ value);
                } else {
                    state += (mix | mix) ^ mix & 0x10;
                }
            }
            // Bucket 0 to 8 after clearing the sign bit.
            int bucket = ((Integer.rotateLeft(hash, 24) - mix ^ state) & 0x7fffffff) % 9;
            List<Integer> list = out.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                out.put(bucket, list);
            }
            list.add(value ^ mix);
        }
        return out;
    }

    /**
     * Passes value through a new HashMixer8's scramble, xors in seed, then mixes further with
     * fixed constants and seed-keyed rotations.
     */
    public int remixInt(int value) {
        int h = new HashMixer8().scramble(value) ^ seed;
        int rev = Integer.reverseBytes(h) ^ 0x5a7d9c0;
        int t1;
        // Wrapping difference compared with 28 to choose how h and t1 are formed.
        if (94886336 - rev <= 28) {
            h += (Integer.reverse(rev) ^ h) + 94886336;
            t1 = (0x5a7d9c0 | rev) ^ 0x180;
        } else {
            t1 = ((0x5a7d9c0 | h) ^ 0xc0) - (Integer.reverseBytes(h) ^ h);
        }
        int t2 = 94886336 - t1;
        int t3 = h ^ (rev << (h & 0x1f)) + ((rev | h) ^ h & 0x286);
        // Captured before the loop, so it holds the rotation of t3 before the three additions.
        int rotateLeft = Integer.rotateLeft(t3, seed & 0x1f);
        // Each round adds t3 rotated by seed's low 5 bits to itself.
        for (int round = 0; round < 3; round++) {
            t3 += Integer.rotateLeft(t3, seed & 0x1f);
        }
        // Addition binds tighter than xor: the result is t3 ^ (rotateLeft(t2, 19) + rotateLeft).
        return t3 ^ Integer.rotateLeft(t2, 19) + rotateLeft;
    }

    /**
     * Returns running totals over the first up-to-32 values, where each step subtracts a packed
     * 64-bit word built from the chain.
     */
    public long[] runningDifferences(int[] values) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int hash = 94886783;
        int mix = bitCount ^ 0x5a7db7f;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, ARRAY_LIMIT);
        }
        long[] out = new long[count];
        // long accumulator; it wraps on overflow, as Java long arithmetic does.
        long total = 0L;
        for (int idx = 0; idx < count; idx++) {
            int value = values[idx];
            Integer.rotateLeft(mix, state & 0x1f);
            // Three rounds folding hash into state with a fixed mask.
            for (int round = 0; round < 3; round++) {
                state = state & 0x366 ^ (state | hash);
            }
            state += state * state;
            Integer.highestOneBit(value);
            // The element enters here, as value + state multiplied by 383.
            hash = (value + state) * 383 + (this.seed + mix) * 725;
            for (int round = 0; round < 2; round++) {
                int shift = hash & 0x1f;
                if (Integer.rotateLeft(state, shift) > state) {
                    hash -= (state + hash) * 361;
                } else {
                    state ^= hash << shift ^ (Integer.lowestOneBit(hash) ^ hash);
                }
            }
            // Example: packed words 5 and 7 give outputs -5 and -12; out[i] is the total after i +
            // 1 steps.
            total -= (long) (Integer.rotateLeft(hash, 12) - mix ^ state) << 32 ^ hash & 0xffffffffL;
            out[idx] = total;
        }
        return out;
    }

    /**
     * Returns running totals over the first up-to-32 values, where each step adds a packed 64-bit
     * word whose high half includes the value.
     */
    public long[] runningSums(int[] values) {
        int reverse = Integer.reverse(this.seed);
        int hash = 94886870;
        int mix = reverse ^ 0x5a7dbd6;
        int idx = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, ARRAY_LIMIT);
        }
        long[] out = new long[count];
        long total = 0L;
        for (; idx < count; idx++) {
            int value = values[idx];
            int base = this.seed;
            int t1 = (hash + base) * 79 - (mix >>> (base & 0x1f));
            // Arithmetic shift of mix by seed's low 5 bits compared with t1 decides whether mix is
            // rebuilt.
            if (mix >> (base & 0x1f) <= t1) {
                mix = mix - (hash + mix) * 203 ^ hash;
            } else {
                t1 += t1 - t1 + (hash - hash);
            }
            int t2 = hash - (mix + t1);
            int t3 = t2 ^ t1;
            hash = t2 + (t3 + t3);
            // Example: packed words 5 and 7 give outputs 5 and 12; the value reaches only the high
            // 32 bits, and hash fills the low 32 bits.
            total += (long) (value ^ hash ^ Integer.rotateLeft(hash, 13) + mix) << 32 ^ hash & 0xffffffffL;
            out[idx] = total;
        }
        return out;
    }

    /**
     * Folds up to 16 by 16 matrix cells into a packed long whose high half comes from state and
     * hash and whose low half comes from the constant.
     */
    public long mixMatrixRows(int[][] rows) {
        int state = this.seed;
        int hash = Integer.reverseBytes(state) ^ 0x5a7dae5;
        int rowCount = rows == null ? 0 : Math.min(rows.length, MATRIX_LIMIT);
        for (int r = 0; r < rowCount; r++) {
            int[] row = rows[r];
            if (row != null) {
                int cols = Math.min(row.length, MATRIX_LIMIT);
                for (int c = 0; c < cols; c++) {
                    // A fresh array per cell holds four words, each then subtracted from state.
                    int[] parts = new int[4];
                    int value = rows[r][c];
                    parts[0] = Integer.rotateLeft(hash, value & 0x1f);
                    parts[1] = (94886629 + state) * 953;
                    parts[2] = (state | hash) ^ state & 0x20c;
                    parts[3] = hash << (state & 0x1f);
                    for (int k = 0; k < 4; k++) {
                        state -= parts[k];
                    }
                    Integer.rotateLeft(hash, this.seed & 0x1f);
                    int t1 = (state | value) ^ state & 0x2e1;
                    int t2 = t1 - (Integer.rotateLeft(94886629, this.seed & 0x1f) - (t1 ^ state));
                    int base = this.seed;
                    // state is rebuilt from masked combinations of state, seed and t2, so it
                    // carries to the next cell only through this expression.
                    state = state & 0x33e ^ (base | state) ^ ((t2 | base) ^ t2 & 0x138);
                    hash = (t2 + 94886629) * 965;
                }
            }
        }
        // The low 32 bits are taken from the constant, not from hash.
        return (long) (Integer.rotateLeft(94886629, 2) ^ state ^ hash) << 32 ^ 94886629 & 0xffffffffL;
    }

    /**
     * Returns one mixed int per input value, chaining hash, mix and state across elements.
     */
    public int[] prefixHash(int[] values) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int hash = 94886140;
        int mix = reverse ^ 0x5a7d8fc;
        int idx = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, ARRAY_LIMIT);
        }
        int[] out = new int[count];
        for (; idx < count; idx++) {
            int value = values[idx];
            int rounds = 4;
            // mix ^= mix ^ rounds sets mix to rounds, so after the four passes mix is 1; hash is
            // squared and xored in each pass.
            do {
                hash ^= hash * hash;
                mix ^= mix ^ rounds;
            } while (--rounds > 0);
            // state is shifted by seed's low 5 bits; the element enters through t1 = shifted -
            // value.
            int shifted = state << (this.seed & 0x1f);
            int t1 = shifted - value;
            int t2 = hash + (t1 + t1);
            int t3 = shifted - (shifted >>> (shifted & 0x1f));
            // Three passes with next 2, 1, 0, comparing mix - next with t3.
            int steps = 3;
            while (true) {
                int next = steps - 1;
                if (steps <= 0) {
                    break;
                }
                if (mix - next == t3) {
                    t2 += (t3 + mix) * 309;
                } else {
                    mix = mix * t3 + ((t3 | next) ^ t3 & 0x74);
                }
                steps = next;
            }
            state = t3 ^ t3 >> (t3 & 0x1f);
            hash = t2 ^ (Integer.reverseBytes(t2) ^ state);
            // Addition binds tighter than xor: (rotateLeft(hash, 30) + mix) ^ state.
            out[idx] = Integer.rotateLeft(hash, 30) + mix ^ state;
        }
        return out;
    }
}
