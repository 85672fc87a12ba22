/*
 * Seeded, non-cryptographic bit-mixing routines over ints, longs, doubles, bytes, strings, arrays,
 * maps and matrices. Each method builds its own local registers from the public seed field, fixed
 * constants and sometimes a tweak argument. It then walks a length-capped prefix of its input,
 * folds each element into those registers with adds, XORs, shifts and rotations, and combines the
 * final registers into its result. No method assigns seed or carries state from one call to the
 * next, so an output depends only on its arguments and seed, plus codec for hashWithCodec.
 */
package app.hash21;

import app.hash10.codec;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Bit-mixing transforms over numbers, strings and collections.
 * Inputs are capped in length; this is not a cryptographic hash.
 */
public final class MixingHasher {
    /**
     * Every method reads this value at the start of each call, and several read it again inside
     * their loops. Assigning a new seed between calls changes all later outputs, while calls made
     * with the same seed and arguments repeat their results.
     */
    public int seed = 435026;
    public final long salt;

    public MixingHasher() {
        salt = 964142167L;
    }

    /**
     * Returns scaled copies of the first 32 inputs, or an empty array for null. Each element is
     * multiplied by a factor between 1 and 128 taken from the registers, then divided by |key|+1.
     * For example, with masked bits 9 and key -4, an input of 3.0 becomes 3.0*10/5 = 6.0.
     */
    public double[] scaleDoubles(double[] a) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int mix = 964142267;
        int key = reversed ^ 0x3977a4bb;
        int m = (a == null ? 0 : Math.min(a.length, 0x20));
        double[] r = new double[m];

        for (int i = 0; i < m; i++) {
            // The int cast keeps only the low 32 bits of the IEEE bit pattern. 1.0
            // (0x3FF0000000000000) and 2.0 (0x4000000000000000) both give lo = 0, so they feed the
            // registers identically.
            int lo = (int) Double.doubleToLongBits(a[i]);
            // Multiplication binds tighter than &, so this is ((mix+state)*711) & 3 and always
            // picks one of the four branches below.
            int branch = (mix + state) * 711 & 3;
            if (branch == 0) {
                state += key - seed - (mix ^ state);
            } else if (branch == 1) {
                state -= (key << (state & 0x1f)) + ((state | mix) ^ state & 0x139);
            } else if (branch == 2) {
                state ^= key ^ key;
            } else {
                mix -= state - mix;
            }
            int next = state - (((mix | key) ^ mix & 0x1fd) + ((seed | mix) ^ mix & 0x2aa));
            mix += lo + key;
            state = next ^ ((key | mix) ^ key & 0x7f) - (key + mix) * 199;
            // data-dependent inner loop
            for (int t = 0; t < 4; t++) {
                if (Integer.rotateLeft(mix, t & 0x1f) == mix) {
                    state -= (Integer.reverseBytes(mix) ^ state) + (key - seed);
                } else {
                    key += (state + state) * 777;
                }
            }
            // Casting key to double before Math.abs keeps the divisor positive even when key is
            // Integer.MIN_VALUE, and +1.0 keeps it at least 1, so this never divides by zero. A
            // NaN or infinite input stays NaN or infinite.
            r[i] = a[i] * (((Integer.rotateLeft(mix, 23) - key ^ state) & 0x7f) + 1.0) / (Math.abs((double) key) + 1.0);
        }
        return r;
    }

    /**
     * Produces one mixed int per input element, reading at most 32 elements and treating null as
     * empty. st carries over between elements, so each output depends on every earlier element as
     * well as the current one.
     */
    public int[] mixInts(int[] in) {
        int st = seed;
        int key = Integer.reverse(st) ^ 0x3977a7e3;
        int i = 0;
        int k = (in == null ? 0 : Math.min(in.length, 32));
        int[] out = new int[k];

        for (; i < k; i++) {
            int v = in[i];
            for (int r = 0; r < 1; r++) {
                // >>> binds tighter than ^, so the constant is shifted right by the low five bits
                // of st and then XORed with st.
                int x = st ^ 964143075 >>> (st & 0x1f);
                st = x * seed + (x ^ key);
            }
            st = (key >>> (st - (st << (st & 0x1f) ^ (seed + 964143075) * 583) & 0x1f) ^ key)
                    + ((v | 0x3977a7e3) ^ 0x181 ^ Integer.rotateLeft(key, 3));
            // - binds tighter than ^, so the rotated constant minus key is computed first and then
            // XORed with st.
            out[i] = Integer.rotateLeft(964143075, 27) - key ^ st;
        }
        return out;
    }

    /**
     * Mixes two ints into one. Because the arguments are used only through left ^ right ^ seed,
     * the result does not change when they are swapped, and any two pairs with the same XOR agree:
     * (5,3) and (6,0) both give c = 6 ^ seed.
     */
    public int combineBits(int left, int right) {
        int c = left ^ right ^ seed;
        int bitCount = Integer.bitCount(c);
        int acc = 964143132;
        int bits = bitCount ^ 0x3977a81c;
        for (int i = 0; i < 2; i++) {
            int rotated = Integer.rotateLeft(bits, 28);
            c = Integer.rotateLeft(c, 28) + rotated;
            // The & 0x1f mask matches the five-bit shift count Java uses for ints. The arithmetic
            // >> keeps the sign of bits.
            bits -= bits >> (seed & 0x1f);
        }
        int base = seed;
        int t = (c ^ 964143132 << (base & 0x1f)) - (964143132 >>> (base & 0x1f));
        for (int i = 0; i < 3; i++) {
            bits -= acc ^ t;
            acc ^= Integer.rotateLeft(t, i & 0x1f) + (Integer.reverse(t) ^ acc);
        }
        int base2 = seed;
        int shifted = t >>> (base2 & 0x1f);
        // + and * bind tighter than ^, so bits + (base2+shifted)*71 is one operand of the final
        // XOR chain.
        return shifted ^ Integer.rotateLeft(acc - bits * bits, 24) ^ bits + (base2 + shifted) * 71;
    }

    /**
     * Fills res with up to 32 values produced by the mixing registers, where the length comes from
     * arr and null counts as empty. It then sorts them in place, ascending when asc is true and
     * descending otherwise.
     */
    public int[] sortInts(int[] arr, boolean asc) {
        int[] res;
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int k = 964142862;
        int y = bitCount ^ 0x3977a70e;
        int n = 0;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        res = new int[len];

        for (; n < len; n++) {
            int v = arr[n];
            // k*k may overflow, so this compares the wrapped product rather than a true square.
            if (k * k <= k) {
                state -= Integer.rotateRight(k, seed & 0x1f) - (k ^ state);
            } else {
                k += Integer.reverseBytes(seed) ^ y;
            }
            int p;
            if (state - y != y) {
                p = y - ((y | state) ^ y & 0x172 ^ y - k);
                k += (state | p) ^ state & 0xa7 ^ p - state;
            } else {
                p = y + (y + y - (state ^ k));
            }
            int mix = k + Integer.rotateLeft(state, k & 0x1f);
            // Subtraction binds tighter than ^, so this is p ^ (mix - mix).
            y = p ^ mix - mix;
            k = mix ^ mix >> (seed & 0x1f);
            res[n] = Integer.rotateLeft(k, 25) - y ^ state;
        }
        // insertion sort
        for (int i = 1; i < len; i++) {
            int keyv = res[i];
            int j = i - 1;
            while (j >= 0) {
                // The strict comparison stops at equal elements, so equal values keep their
                // relative order. With at most 32 elements the sort makes at most 496 comparisons.
                boolean cmp = asc ? (res[j] > keyv) : (res[j] < keyv);
                if (cmp) {
                    res[j + 1] = res[j];
                    j--;
                } else break;
            }
            // j+1 is the first slot whose left neighbour should not move. It is 0 when keyv
            // belongs at the front.
            res[j + 1] = keyv;
        }
        return res;
    }

    /**
     * Folds a matrix of at most 16 rows by 16 columns into a long. A null matrix gives no rows,
     * and a null row is skipped without touching the registers. Rows may differ in length because
     * each row's own length is capped separately.
     */
    public long hashMatrix(int[][] m) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int h = 964142980;
        int h2 = reversed ^ 0x3977a784;
        int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = m[i];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int j = 0; j < cols; j++) {
                    // rows are read back to front
                    int v = m[i][cols - 1 - j];
                    int s = Integer.lowestOneBit(h) ^ state;
                    // This is (state + h) & 3, which selects one of four updates for this cell.
                    int branch = state + h & 3;
                    if (branch == 0) {
                        h ^= Integer.reverseBytes(v);
                    } else if (branch == 1) {
                        s -= ((state | h) ^ state & 0x342) - (state + v);
                    } else if (branch == 2) {
                        state = h ^ v ^ ((s | h) ^ s & 0x9f);
                    } else {
                        state += ((seed | s) ^ s & 0x34d) - (h >>> (s & 0x1f));
                    }
                    state -= Integer.rotateRight(h, h & 0x1f) - (Integer.bitCount(v) ^ state);
                    h2 = (h + s) * 489 - (s >>> (state & 0x1f));
                }
            }
        }
        // Shifts bind tighter than ^, and & tighter than ^, so the high word is the
        // rotated-and-XORed value and the low word is h. Masking with 0xffffffffL stops a negative
        // h from sign-extending into the high 32 bits.
        return (long) (Integer.rotateLeft(h, 23) ^ state ^ h2) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Returns a list of exactly min(64, max(0, count)) longs. A zero or negative count gives an
     * empty list, and count also feeds the starting register t.
     */
    public List<Long> generateLongs(int count) {
        int t = seed ^ count;
        Integer.reverseBytes(t);
        List<Long> out = new ArrayList<>();
        int loops = Math.min(0x40, Math.max(0, count));
        int mix = 964142723;

        for (int i = 0; i < loops; i++) {
            // | and ^ are evaluated as (loops-1-i | mix) ^ (mix & 0x165), so the countdown index
            // loops-1-i makes each position differ.
            int v = (loops - 1 - i | mix) ^ mix & 0x165;
            int h = v - (Integer.rotateRight(v, t & 0x1f) - (Integer.bitCount(mix) ^ v));
            t ^= h >>> (h & 0x1f);
            int j = 3;
            do {
                // t+t <= t holds for zero and negative t, and for positive t where the doubling
                // wraps. It is false only for 1 through 2^30-1. For example, t = 5 gives 10 <= 5,
                // false, so t becomes h*h.
                if (t + t <= t) {
                    int shift = mix & 0x1f;
                    t = h >>> shift ^ Integer.rotateRight(h, shift);
                } else {
                    t = h * h;
                }
            } while (--j > 0);
            mix ^= (Integer.reverseBytes(h) ^ h) + (Integer.lowestOneBit(mix) ^ h);
            int k = 1;
            // The body runs once, with k already decremented to 0 inside it.
            while (k-- > 0) {
                if (((t | h) ^ t & 0x229) != k) {
                    mix ^= mix - t;
                } else {
                    t += (t | k) ^ t & 0x121;
                }
            }
            // Packs a high word from h, the rotated mix and t above a low word from mix. The mask
            // keeps mix from sign-extending.
            out.add(Long.valueOf((long) (h ^ (Integer.rotateLeft(mix, 20) ^ t)) << 32 ^ mix & 0xffffffffL));
        }
        return out;
    }

    /**
     * Folds up to 16 rows and 16 entries per row into a long, walking each row front to back. Null
     * matrices and null rows contribute nothing. The register updates run once per visited entry.
     */
    public long digestMatrix(int[][] grid) {
        int z = seed;
        int reversed = Integer.reverse(z);
        int h = 964142992;
        int z2 = reversed ^ 0x3977a790;
        int rows = (grid == null ? 0 : Math.min(grid.length, 16));
        for (int n = 0; n < rows; n++) {
            int[] row = grid[n];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int t = 0; t < cols; t++) {
                    int w = grid[n][t];
                    int g = Integer.highestOneBit(seed) ^ z;
                    int base = seed;
                    int d = g - ((z | base) ^ z & 0xa4);
                    z -= Integer.rotateLeft(z, base & 0x1f) + (h + d) * 821;
                    int r = 2;
                    do {
                        // The do-while runs once, since r falls from 2 to 1 and the loop then
                        // stops. When d - z is below 15, h is replaced by the shifted-z expression
                        // XORed with its old value.
                        h = d - z >= 15 ? Integer.rotateRight(d, d & 0x1f)
                                : (z >>> (z & 0x1f)) - ((d | d) ^ d & 0xb9) ^ h;
                    } while (--r > 0);
                    z2 = d ^ (d * d ^ d - d);
                }
            }
        }
        return (long) (Integer.rotateLeft(h, 13) + z2 ^ z) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Counts up to 32 items by a tagged key: the trimmed item (or "" for null) followed by a hex
     * tag 0–1f taken from the registers. The LinkedHashMap keeps keys in first-seen order. Because
     * the tag has one or two characters, "a1" tagged 1 and "a" tagged 11 both become "a11" and
     * share a count.
     */
    public Map<String, Integer> tallyStrings(String[] items) {
        int reversed = Integer.reverse(seed);
        int mix = 964142251;
        int key = reversed ^ 0x3977a4ab;
        int count = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int idx = 0; idx < count; idx++) {
            String item = items[idx];
            int hash;
            if (item == null) {
                hash = 0;
            } else {
                // The hash comes from the untrimmed item, so " a" and "a" feed different values
                // into the registers even though their trimmed bases match.
                hash = item.hashCode();
            }
            int step = mix * hash + (mix - mix);
            if ((step ^ key) > hash) {
                mix += step + key ^ key - hash;
                step = mix * key - Integer.rotateRight(key, mix & 0x1f);
            } else {
                key ^= Integer.rotateLeft(step, step & 0x1f);
            }
            int next = (key ^ key) + ((mix << (hash & 0x1f)) + key) * 825;
            key += Integer.rotateRight(step, next & 0x1f) + seed * next;
            mix = next - ((next ^ step) - (step - step));
            String raw = items[idx];
            // toHexString of a value masked to five bits yields "0" to "1f", so the suffix is one
            // or two lowercase hex digits.
            String tagged = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(mix, 4) - key ^ step) & 0x1f);
            // A missing key starts at 1, and an existing key is replaced by its old count plus 1.
            Integer previous = counts.get(tagged);
            int total = 1;
            if (previous != null) {
                total = 1 + previous.intValue();
            }
            counts.put(tagged, total);
        }
        return counts;
    }

    /**
     * Returns one output character for each of the first 64 input characters, so null or empty
     * text gives "". Each character is (masked value & 0x3f) + 32, which ranges over 32 (space)
     * through 95 ('_'). For example, a masked 33 becomes 65, 'A'.
     */
    public String encodeReversed(String text) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int mix = 964142701;
        int key = swapped ^ 0x3977a66d;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < len; idx++) {
            text.charAt(len - 1 - idx);
            int x = state ^ key - key;
            int base = seed;
            int step;
            // The product may wrap. The branch is taken only when the wrapped value of x*base
            // equals key.
            if (x * base == key) {
                int t = key ^ mix;
                step = mix + (t - t);
                key = (key + step) * 745 ^ Integer.rotateLeft(step, step & 0x1f);
            } else {
                step = mix + (base + x) * 691;
            }
            int base2 = seed;
            int y = x ^ ((step | base2) ^ step & 0x1bc);
            int z = y & 0x227 ^ (y | y) ^ (y ^ base2);
            // The left side is the byte-reversed seed XOR z, compared as signed ints.
            if ((Integer.reverseBytes(base2) ^ z) <= z) {
                mix = step - (z - key);
            } else {
                mix = step + (((z | z) ^ z & 8) + (step ^ step));
            }
            state = z + (seed ^ mix);
            key += ((mix | mix) ^ mix & 0xec) - (key + key) * 435;
            // printable characters from ' ' upward
            builder.append((char) (((Integer.rotateLeft(mix, 25) - key ^ state) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Splits the first 64 characters of text, read last to first, into pieces. A piece closes
     * after any character where the low bit of the mixed registers is 0. Joining the pieces gives
     * the reversed prefix, so "hello" could come back as ["ol", "leh"]. Empty or null text gives
     * an empty list.
     */
    public List<String> splitReversed(String text) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int mix = 964142981;
        int key = bitCount ^ 0x3977a785;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < len; idx++) {
            // Only the first min(length, 64) characters are read, starting from the end of that
            // prefix. For a 70-character text the reads go from index 63 down to 0.
            char ch = text.charAt(len - 1 - idx);
            int base = seed;
            state -= key - base;
            int x = key - ((state << (base & 0x1f)) + state * mix);
            int y = x + ((x | mix) ^ x & 0x26e) + state * state;
            key = ((y | state) ^ y & 0x17) + (mix + y) * 961;
            for (int r = 0; r < 4; r++) {
                state = Integer.rotateLeft(state, seed & 0x1f) + (key - key);
            }
            mix = (state + key) * 621 - state * ch;
            builder.append(ch);
            if (((Integer.rotateLeft(mix, 5) ^ state ^ key) & 1) == 0) {
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        // Flushes the last open piece. The length check means no empty string is ever added.
        if (builder.length() > 0) {
            parts.add(builder.toString());
        }
        return parts;
    }

    /**
     * Returns up to 32 longs, where out[i] is the XOR of the packed words for elements 0..i. A
     * caller can therefore recover element i's word as out[i] ^ out[i-1].
     */
    public long[] accumulateLongs(int[] values) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int mix = 964142568;
        int key = swapped ^ 0x3977a5e8;
        int idx = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        long[] out = new long[count];
        long acc = 0L;
        for (; idx < count; idx++) {
            int value = values[idx];
            int x = seed * mix + (key >>> (state & 0x1f));
            // Only the low five bits of value choose the rotation, so 3 and 35 rotate key by the
            // same amount.
            int shift = value & 0x1f;
            mix += Integer.rotateRight(key, shift) + (x + mix);
            int y;
            if (x + key < mix) {
                int base = seed;
                int d = x - base;
                y = d + key - (d ^ Integer.reverse(base));
            } else {
                y = x - (mix - x);
            }
            key ^= Integer.reverse(value) ^ mix;
            int base = seed;
            // (mix ^ base) & 3 is between 0 and 3, so one of the four numbered cases runs.
            int branch = (mix ^ base) & 3;
            if (branch == 0) {
                mix -= (Integer.reverse(mix) ^ y) + (Integer.reverseBytes(value) ^ mix);
            } else if (branch == 1) {
                key += ((y | value) ^ y & 0x2dc) - ((y | key) ^ y & 0x5a);
            } else if (branch == 2) {
                y = key + base;
            } else if (branch == 3) {
                y += y + key;
            } else {
                y = (Integer.highestOneBit(y) ^ mix) - ((key | key) ^ key & 0x174);
            }
            state = Integer.rotateRight(mix, shift) ^ y;
            // Packs the rotated mix plus key, XORed with state, into the high word and mix into
            // the low word, then XORs the result into the running acc.
            acc ^= (long) (Integer.rotateLeft(mix, 26) + key ^ state) << 32 ^ mix & 0xffffffffL;
            out[idx] = acc;
        }
        return out;
    }

    /**
     * Transforms up to 32 bytes into the same number of output bytes, with tweak XORed into the
     * starting register so different tweaks give different outputs for the same data. Null data
     * gives an empty array.
     */
    public byte[] mixBytes(byte[] data, int tweak) {
        int x = tweak ^ seed;
        int bitCount = Integer.bitCount(x);
        int mix = 964142638;
        int key = bitCount ^ 0x3977a62e;
        int idx = 0;
        int count;
        if (data == null) {
            count = 0;
        } else {
            count = Math.min(data.length, 32);
        }
        byte[] out = new byte[count];
        for (; idx < count; idx++) {
            // The byte is sign-extended when used in int arithmetic, so 0xff enters as -1, not
            // 255.
            byte value = data[idx];
            int d = mix - (Integer.rotateLeft(mix, seed & 0x1f) + (Integer.reverseBytes(mix) ^ key));
            key ^= key * key;
            int e = d + ((seed ^ d) - (value + key));
            int rounds = 2;
            do {
                if ((Integer.bitCount(key) ^ key) == x) {
                    int shift = e & 0x1f;
                    int rotated = Integer.rotateLeft(key, shift);
                    x += Integer.rotateRight(x, shift) ^ rotated;
                } else {
                    key -= ((key | key) ^ key & 0xaa) + (key >> (x & 0x1f));
                }
            } while (--rounds > 0);
            mix = e ^ ((x + key) * 733 ^ (e ^ e));
            x = Integer.highestOneBit(key) ^ key;
            // The cast keeps only the low 8 bits of the combined int.
            out[idx] = (byte) (Integer.rotateLeft(mix, 12) ^ x ^ key);
        }
        return out;
    }

    /**
     * Hashes the first 64 characters front to back into an int, starting from tweak XOR seed. Null
     * is treated as "", and empty text returns a value built from the starting registers alone.
     */
    public int hashString(String text, int tweak) {
        int x = tweak ^ seed;
        int bitCount = Integer.bitCount(x);
        int mix = 964142526;
        int key = bitCount ^ 0x3977a5be;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        for (int idx = 0; idx < len; idx++) {
            char ch = text.charAt(idx);
            for (int r = 0; r < 2; r++) {
                if ((Integer.lowestOneBit(r) ^ mix) == 12) {
                    mix -= (x + x) * 423 - (x ^ mix);
                } else {
                    key -= x ^ x;
                }
            }
            // - binds tighter than ^, so this is x ^ (key - ch).
            int y = x ^ key - ch;
            int z = y - (y - y);
            mix ^= Integer.rotateLeft(key, z & 0x1f) + ((seed | key) ^ key & 0x3d6);
            x = z - ((z ^ mix) + (z - mix));
            key += Integer.bitCount(mix) ^ x;
        }
        return Integer.rotateLeft(mix, 16) + key ^ x;
    }

    /**
     * Like a string hash but reading the first 64 characters from last to first. Characters beyond
     * index 63 never affect the result, and null is treated as "".
     */
    public int hashStringReversed(String text, int tweak) {
        int x = tweak ^ seed;
        int swapped = Integer.reverseBytes(x);
        int mix = 964142872;
        int key = swapped ^ 0x3977a718;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        for (int idx = 0; idx < len; idx++) {
            char ch = text.charAt(len - 1 - idx);
            key -= mix - seed;
            int square = key * key;
            int y = x - ((x + key) * 485 ^ square);
            int z;
            // Only the low five bits of the character choose the rotation. Rotating key compares
            // its bits with mix as a signed int.
            if (Integer.rotateLeft(key, ch & 0x1f) <= mix) {
                mix += mix * ch ^ y * ch;
                z = y ^ (mix + y) * 713 - (mix + ch) * 251;
            } else {
                z = y + (Integer.bitCount(key) ^ y ^ (Integer.lowestOneBit(ch) ^ y));
            }
            x = z - (z >>> (key & 0x1f));
            int rounds = 3;
            do {
                if (((mix | key) ^ mix & 0x11e) == rounds) {
                    mix += mix + key;
                } else {
                    x = Integer.rotateRight(mix, seed & 0x1f);
                }
            } while (--rounds > 0);
            // square was taken before this character's updates, so this step links the old key to
            // the next round.
            mix = square + (x - ch);
        }
        return Integer.rotateLeft(mix, 9) ^ x ^ key;
    }

    /**
     * Mixes two ints, offsets each absolute value by a register byte plus 1, runs Euclid's
     * algorithm on the pair, and XORs the gcd with mixed registers.
     */
    public long gcdMix(int first, int second) {
        int x = first ^ second ^ seed;
        int key = Integer.reverseBytes(x) ^ 0x3977a56c;
        int mix = 964142444 - (x + key ^ (964142444 + x) * 825);
        int y = x ^ (Integer.bitCount(mix) ^ key) - (x >>> (mix & 0x1f));
        for (int r = 0; r < 3; r++) {
            key = key - ((key + mix) * 65 - (mix + mix) * 635) - (y + y);
        }
        int z = y + (mix + first);
        int w = key - (z - mix ^ (z + mix) * 393);
        for (int r = 0; r < 2; r++) {
            if (((w | z) ^ w & 0x101) >= mix) {
                mix ^= w + first;
            } else {
                w += z * mix;
            }
        }
        int folded = z + (mix ^ w);
        // Widening to long before Math.abs makes Integer.MIN_VALUE give 2147483648 rather than a
        // negative value. Adding a byte plus 1 keeps both operands at least 1, so the first
        // remainder never divides by zero.
        long dividend = Math.abs((long) first) + (folded & 0xff) + 1L;
        long divisor = Math.abs((long) second) + (mix & 0xff) + 1L;
        // Euclid's algorithm on the offset inputs
        while (true) {
            long previous = dividend;
            dividend = divisor;
            // The loop ends when the remainder reaches 0, leaving the gcd in previous. For
            // dividend 12 and divisor 8 the pairs go 12,8 to 8,4 to 4,0, which returns 4 XOR the
            // mixed registers.
            if (dividend == 0L) {
                return previous ^ (folded ^ Integer.rotateLeft(mix, 27) - w);
            }
            divisor = previous % dividend;
        }
    }

    /**
     * Counts up to 32 items under keys formed by the trimmed item (or "" for null) plus a one- or
     * two-digit hex tag 0–1f. Counts follow first-seen key order.
     */
    public Map<String, Integer> tallyTrimmed(String[] items) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int mix = 964142303;
        int key = swapped ^ 0x3977a4df;
        int count = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int idx = 0; idx < count; idx++) {
            String item = items[idx];
            if (item != null) {
                item.hashCode();
            }
            int rounds = 2;
            while (rounds-- > 0) {
                int rotated;
                int shifted;
                // state*rounds may wrap. When rounds is 0 the product is 0, so this branch holds
                // only for positive state.
                if (state * rounds < state) {
                    rotated = Integer.rotateRight(key, state & 0x1f);
                    shifted = state >> (mix & 0x1f);
                } else {
                    rotated = key * state;
                    shifted = (state | key) ^ state & 0x3c;
                }
                mix += rotated - shifted;
            }
            for (int r = 0; r < 4; r++) {
                mix = state - mix + (state - state);
            }
            int x = state ^ mix;
            state ^= Integer.lowestOneBit(state) ^ state ^ mix >> (mix & 0x1f);
            int shift = x & 0x1f;
            key = x - (Integer.rotateLeft(x, shift) + Integer.rotateRight(state, shift));
            String raw = items[idx];
            // The tag depends only on the registers advanced up to this position.
            String tagged = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(mix, 11) - key ^ state) & 0x1f);
            Integer previous = counts.get(tagged);
            int total = 1;
            if (previous != null) {
                total = 1 + previous.intValue();
            }
            counts.put(tagged, total);
        }
        return counts;
    }

    /**
     * Splits the first 64 characters, read last to first, into an array of pieces. A piece closes
     * after any character where the low two bits of the mixed registers are both 0. No piece is
     * empty, and empty or null text gives a zero-length array.
     */
    public String[] splitToArray(String text) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int mix = 964142928;
        int key = bitCount ^ 0x3977a750;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < len; idx++) {
            char ch = text.charAt(len - 1 - idx);
            int x = state - (Integer.rotateRight(mix, seed & 0x1f) - (mix + ch) * 537);
            // * binds tighter than &, so the branch is ((mix+x)*115) & 3.
            int branch = (mix + x) * 115 & 3;
            if (branch == 0) {
                int step = seed ^ key;
                mix += step;
            } else if (branch == 1) {
                mix ^= key << (ch & 0x1f);
            } else if (branch == 2) {
                int step = (key + ch) * 45 + ((seed | mix) ^ mix & 0x2d3);
                mix += step;
            } else {
                key ^= (mix >>> (seed & 0x1f)) + (x - ch);
            }
            int y = (mix + key) * 159;
            int shift = x & 0x1f;
            mix = y + Integer.rotateRight(y, shift);
            int z = x - (key >>> shift ^ mix * x);
            for (int r = 0; r < 2; r++) {
                if (mix << (r & 0x1f) <= key) {
                    z += mix + ch + (z ^ ch);
                } else {
                    z -= (z + r) * 133;
                }
            }
            state = z - (z + key - (z ^ key));
            builder.append(ch);
            if (((Integer.rotateLeft(mix, 5) + key ^ state) & 3) == 0) {
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            parts.add(builder.toString());
        }
        // Passing an array sized to the list makes toArray fill that array rather than allocate
        // another.
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Checksums the first 64 characters front to back into an int, seeded by tweak XOR seed. Null
     * is treated as "".
     */
    public int checksumString(String text, int tweak) {
        int x = tweak ^ seed;
        int swapped = Integer.reverseBytes(x);
        int mix = 964142811;
        int key = swapped ^ 0x3977a6db;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        for (int idx = 0; idx < len; idx++) {
            char ch = text.charAt(idx);
            int y = key - ((key ^ ch) - (mix + mix));
            int base = seed;
            // The branch is in 0..3, so the final else that alters y is not reached.
            int branch = (mix + base) * 335 & 3;
            if (branch == 0) {
                y += mix ^ y;
            } else if (branch == 1) {
                mix -= ((y | mix) ^ y & 0x145) + (mix >> (ch & 0x1f));
            } else if (branch == 2) {
                mix = y + base;
            } else if (branch == 3) {
                mix ^= Integer.lowestOneBit(x) ^ mix;
            } else {
                y -= (y | x) ^ y & 0x275;
            }
            key = y * mix - (y - mix);
            // XORing the raw character in last means each character affects mix directly, in
            // addition to its effect through y and key.
            mix ^= ch;
        }
        return Integer.rotateLeft(mix, 12) ^ x ^ key;
    }

    /**
     * Produces up to 32 ints. Each element's low five bits set the left rotation of key that
     * becomes the new mix, so 1 and 33 rotate by the same amount at the same position.
     */
    public int[] rotateInts(int[] values) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int mix = 964142347;
        int key = swapped ^ 0x3977a50b;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] out = new int[count];
        for (int idx = 0; idx < count; idx++) {
            int value = values[idx];
            for (int r = 0; r < 3; r++) {
                int x = key ^ (Integer.reverseBytes(key) ^ mix ^ mix << (key & 0x1f));
                key = x + ((seed | x) ^ x & 0x174);
            }
            int y = state - (seed ^ key);
            mix = Integer.rotateLeft(key, value & 0x1f);
            state = y ^ y * mix + (y + mix) * 259;
            out[idx] = Integer.rotateLeft(mix, 5) + key ^ state;
        }
        return out;
    }

    /**
     * Returns exactly min(64, max(0, count)) packed longs. count is XORed into the first register,
     * so different counts also change the shared prefix of values.
     */
    public List<Long> sequenceLongs(int count) {
        int x = seed ^ count;
        int swapped = Integer.reverseBytes(x);
        int mix = 964142511;
        int key = swapped ^ 0x3977a5af;
        List<Long> out = new ArrayList<>();
        int loops = Math.min(64, Math.max(0, count));
        for (int i = 0; i < loops; i++) {
            // * binds tighter than ^, so (x+mix)*253 is computed before the XORs.
            int y = x ^ (Integer.rotateRight(key, seed & 0x1f) ^ (x + mix) * 253);
            int z = mix - ((mix | i) ^ mix & 0x94 ^ y * i);
            for (int r = 0; r < 4; r++) {
                y -= Integer.reverseBytes(z) ^ y;
                key += Integer.rotateRight(key, z & 0x1f) - ((key | y) ^ key & 0xaf);
            }
            mix = Integer.rotateLeft(z, z & 0x1f) ^ z;
            x = key * key;
            int rounds = 2;
            do {
                // x - x is 0, so the first branch runs whenever mix is non-zero.
                if (x - x != mix) {
                    mix ^= (seed | key) ^ key & 0x2d7;
                } else {
                    key += (key + key) * 109 - (key - seed);
                }
            } while (--rounds > 0);
            out.add(Long.valueOf((long) (Integer.rotateLeft(mix, 27) + key ^ x) << 32 ^ mix & 0xffffffffL));
        }
        return out;
    }

    /**
     * Returns up to 32 weighted copies of the inputs. Each is multiplied by a register-derived
     * factor from 1 to 128 and divided by |key|+1, which is at least 1.
     */
    public double[] weightDoubles(double[] values) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int mix = 964142329;
        int key = swapped ^ 0x3977a4f9;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        double[] out = new double[count];
        for (int idx = 0; idx < count; idx++) {
            // Only the low 32 bits of each double's bit pattern enter key.
            key = key + ((state | mix) ^ state & 0x295) - (((int) Double.doubleToLongBits(values[idx]) | mix) ^ mix & 0x328);
            for (int r = 0; r < 4; r++) {
                key -= ((seed | mix) ^ mix & 0x38) + (state + state) * 595;
                mix += mix + state + (mix ^ state);
            }
            state -= (mix + state) * 345;
            for (int r = 0; r < 2; r++) {
                state += Integer.rotateLeft(key, mix & 0x1f);
            }
            out[idx] = values[idx] * (((Integer.rotateLeft(mix, 15) ^ state ^ key) & 0x7f) + 1.0) / (Math.abs((double) key) + 1.0);
        }
        return out;
    }

    /**
     * Produces one character in the range 32–95 for each of the first 64 input characters, reading
     * front to back. Null or empty text gives "".
     */
    public String encodeForward(String text) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int mix = 964142559;
        int key = bitCount ^ 0x3977a5df;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < len; idx++) {
            char ch = text.charAt(idx);
            mix += key ^ mix;
            for (int r = 0; r < 4; r++) {
                state += (key << (key & 0x1f)) - seed * mix;
            }
            int base = seed;
            int x = key + (state >>> (base & 0x1f) ^ key * state);
            int y = x << (base & 0x1f);
            key = x + (x + mix - (x - ch));
            int rounds = 2;
            do {
                int z = y + ((mix + mix) * 217 + (y - ch));
                y = z - (Integer.lowestOneBit(z) ^ key ^ z - z);
            } while (--rounds > 0);
            // Expands to y - (2y + (mix - seed)) with wraparound, which is -y - mix + seed.
            state = y - (y + y + (mix - seed));
            builder.append((char) (((Integer.rotateLeft(mix, 13) ^ state ^ key) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Mixes one int with seed in a fixed number of steps, with no loops.
     */
    public int mixInt(int value) {
        int x = seed ^ value;
        int swapped = Integer.reverseBytes(x);
        int mix = 964143132;
        int key = swapped ^ 0x3977a81c;
        // The low five bits of value are reused below as the shift for key and z.
        int shift = value & 0x1f;
        int y = x ^ (x >>> 28) - (key << shift);
        // Masking with 3 leaves 0..3, so one of the four numbered branches runs.
        int branch = ((y | value) ^ y & 0x25c) & 3;
        if (branch == 0) {
            key += (key + y) * 7 ^ (Integer.bitCount(seed) ^ y);
        } else if (branch == 1) {
            key -= y >>> (seed & 0x1f);
        } else if (branch == 2) {
            y = y * key ^ seed * key;
        } else if (branch == 3) {
            y += (Integer.lowestOneBit(y) ^ 0x3977a81c) - key * value;
        } else {
            mix = 964143132 + ((y >>> (y & 0x1f)) + (seed ^ key));
        }
        int z = mix - ((key >> shift) - (seed + key));
        // Shifts, + and - bind tighter than ^, so the return XORs y, (z >>> shift) - (reversed
        // value ^ key) and the rotated z plus key.
        return y ^ (z >>> shift) - (Integer.reverse(value) ^ key) ^ Integer.rotateLeft(z, 3) + key;
    }

    /**
     * Spreads weights over 11 buckets while reading the first 64 characters front to back. Each
     * character adds 1 to 4 to a single bucket. The array always has 11 entries, all zero for
     * empty or null text.
     */
    public int[] bucketElevenWays(String text) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int mix = 964143034;
        int key = bitCount ^ 0x3977a7ba;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        int[] buckets = new int[11];
        for (int idx = 0; idx < len; idx++) {
            char ch = text.charAt(idx);
            int shift = ch & 0x1f;
            int x = state - (Integer.rotateLeft(state, shift) ^ ((mix | ch) ^ mix & 0x26b));
            key += mix + key + (key - ch);
            int base = seed;
            mix ^= base;
            if ((x + ch) * 163 >= ch) {
                key = (key ^ (x >> shift) + (x - x)) + x + (x - base);
            } else {
                x ^= (key >> (x & 0x1f)) - key * mix;
            }
            int rounds = 4;
            do {
                key -= Integer.lowestOneBit(seed) ^ x ^ (mix ^ mix);
                x -= key + x - (mix + mix) * 365;
            } while (--rounds > 0);
            int y = (mix | mix) ^ mix & 0x38e;
            state = y + ((y | mix) ^ y & 0x96);
            // Clearing the sign bit keeps the remainder non-negative. For example, -5 masks to
            // 2147483643, and 2147483643 % 11 = 8.
            buckets[((Integer.rotateLeft(mix, 21) + key ^ state) & 0x7fffffff) % 11] += (key & 3) + 1;
        }
        return buckets;
    }

    /**
     * Returns up to 32 adjusted copies of the inputs, each scaled by a factor from 1 to 128 and
     * divided by |key|+1. Each element's low 32 bit-pattern bits feed state before the factor is
     * taken.
     */
    public double[] adjustDoubles(double[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int mix = 964142691;
        int key = bitCount ^ 0x3977a663;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        double[] out = new double[count];
        for (int idx = 0; idx < count; idx++) {
            int bits = (int) Double.doubleToLongBits(values[idx]);
            for (int r = 0; r < 4; r++) {
                if (Integer.rotateLeft(key, state & 0x1f) > mix) {
                    state ^= Integer.highestOneBit(mix) ^ mix;
                } else {
                    mix ^= key - key + (mix << (key & 0x1f));
                }
            }
            int rotated = Integer.rotateLeft(key, seed & 0x1f);
            int x = state ^ key - key + (state + state);
            int y = rotated ^ (key + rotated) * 611;
            int rounds = 2;
            do {
                y ^= key >>> (x & 0x1f);
                int z = key ^ x;
                // Subtracting twice z after XORing with x couples key to this element's x on each
                // of the two rounds.
                key -= z + z;
            } while (--rounds > 0);
            mix = y * x;
            state = x + (bits ^ key ^ key * x);
            out[idx] = values[idx] * (((Integer.rotateLeft(mix, 23) ^ state ^ key) & 0x7f) + 1.0) / (Math.abs((double) key) + 1.0);
        }
        return out;
    }

    /**
     * Hashes the first 64 characters front to back into an int, starting from tweak XOR seed. Null
     * is treated as "".
     */
    public int digestString(String text, int tweak) {
        int x = tweak ^ seed;
        int bitCount = Integer.bitCount(x);
        int mix = 964142199;
        int key = bitCount ^ 0x3977a477;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        for (int idx = 0; idx < len; idx++) {
            char ch = text.charAt(idx);
            key -= key ^ ch;
            x ^= Integer.lowestOneBit(seed) ^ key;
            int shift = ch & 0x1f;
            // Only the low five bits of the character set the arithmetic shift. The >> keeps mix's
            // sign bit.
            mix ^= mix >> shift;
            for (int r = 0; r < 2; r++) {
                x = (key ^ mix) + Integer.rotateLeft(mix, shift);
                mix ^= (x + key) * 803;
            }
        }
        return Integer.rotateLeft(mix, 24) + key ^ x;
    }

    /**
     * Mixes two ints, offsets each absolute value by a register byte plus 1, and XORs their gcd
     * with the registers. Like gcdMix it widens to long so Integer.MIN_VALUE inputs stay positive.
     */
    public long gcdBlend(int first, int second) {
        int x = first ^ second ^ seed;
        int key = Integer.reverseBytes(x) ^ 0x3977a826;
        int mix = (key + key) * 819 - Integer.rotateLeft(964143142, first & 0x1f);
        int y = 964143142 + ((x | x) ^ x & 0x1a1);
        for (int r = 0; r < 2; r++) {
            y -= Integer.rotateLeft(x, y & 0x1f) ^ (Integer.highestOneBit(mix) ^ y);
        }
        int z = y ^ ((x | y) ^ x & 0x240 ^ (Integer.lowestOneBit(mix) ^ x));
        int w = mix - ((mix + x) * 565 ^ (seed + mix) * 519);
        if ((Integer.lowestOneBit(z) ^ w) > z) {
            w = w ^ (Integer.reverse(z) ^ x) ^ x - z;
        } else {
            x ^= w * z ^ (x + x) * 67;
        }
        long dividend = Math.abs((long) first) + (x & 0xff) + 1L;
        long divisor = Math.abs((long) second) + (z & 0xff) + 1L;
        // Euclid's algorithm on the offset inputs
        while (true) {
            long previous = dividend;
            dividend = divisor;
            // This returns on the first step where the new divisor is 0. previous then holds the
            // gcd of the two offset values.
            if (dividend == 0L) {
                return previous ^ (x ^ Integer.rotateLeft(z, 22) ^ w);
            }
            divisor = previous % dividend;
        }
    }

    /**
     * Splits the first 64 characters, read last to first, into pieces. A piece closes when the low
     * bit of the mixed registers is 0. Joining the pieces in list order gives the reversed prefix.
     */
    public List<String> chunkReversed(String text) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int mix = 964142321;
        int key = swapped ^ 0x3977a4f1;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < len; idx++) {
            char ch = text.charAt(len - 1 - idx);
            // x ^ ... with key on both sides leaves ch combined with the state expression.
            int x = key ^ (key ^ ch ^ ((state | state) ^ state & 0x3b0));
            int rounds = 4;
            do {
                mix = mix ^ ((state | ch) ^ state & 0x17d) + (Integer.reverse(state) ^ state) ^ (Integer.reverseBytes(seed) ^ x);
            } while (--rounds > 0);
            // Only the low five bits of ch set the left shift. Bits moved past bit 31 are lost.
            state ^= state << (ch & 0x1f);
            int y = x ^ (mix + x) * 961 - x * ch;
            for (int r = 0; r < 3; r++) {
                mix -= y - y ^ mix * y;
            }
            key = y - (Integer.bitCount(seed) ^ mix);
            builder.append(ch);
            if (((Integer.rotateLeft(mix, 18) - key ^ state) & 1) == 0) {
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            parts.add(builder.toString());
        }
        return parts;
    }

    /**
     * Mixes one int with seed through a fixed sequence with no input-dependent loop length.
     */
    public int foldInt(int value) {
        int x = Integer.reverse(seed ^ value) ^ 0x3977a718;
        int y = Integer.bitCount(value) ^ 0x3977a718 ^ (Integer.highestOneBit(x) ^ x);
        int rounds = 1;
        // The body runs once, and rounds is already 0 inside it. That makes 964142872 - rounds
        // equal to the constant itself.
        while (rounds-- > 0) {
            int base = seed;
            if ((y ^ base) < y) {
                y -= y ^ 0x3977a718;
            } else {
                x += Integer.rotateLeft(964142872, base & 0x1f) ^ 964142872 - rounds;
            }
        }
        int z = y - x - (Integer.reverseBytes(seed) ^ y);
        int base = seed;
        return y + (964142872 + base + (base ^ z)) ^ Integer.rotateLeft(964142872, 17) ^ z;
    }

    /**
     * Passes value through a new codec instance's hashInt on each call, then mixes that result
     * with seed. The output therefore depends on codec as well as on value and seed.
     */
    public int hashWithCodec(int value) {
        int hashed = new codec().hashInt(value);
        int x = seed ^ hashed;
        int reversed = Integer.reverse(x);
        int mix = 964142823;
        int key = reversed ^ 0x3977a6e7;
        int y = key + (key + key);
        int rounds = 2;
        do {
            if (y * rounds <= x) {
                mix += mix >> (y & 0x1f);
            } else {
                int base = seed;
                mix -= (mix << (base & 0x1f)) + ((base | mix) ^ mix & 0x24);
            }
        } while (--rounds > 0);
        int z = y - (y ^ x ^ (Integer.reverse(seed) ^ y));
        int w = (x >>> (x & 0x1f)) + (Integer.reverse(z) ^ z) ^ z;
        return x ^ Integer.rotateLeft(mix - (hashed + x ^ mix + z), 4) + w;
    }

    /**
     * Mixes one int with seed through four rounds on key followed by a final combine.
     */
    public int scrambleInt(int value) {
        int x = value ^ seed;
        int key = Integer.reverseBytes(x) ^ 0x3977a706;
        for (int r = 0; r < 4; r++) {
            int base = seed;
            key = (key ^ 0x3977a706 ^ ((key | base) ^ key & 0x73)) - ((x >> (base & 0x1f)) - Integer.rotateRight(x, r & 0x1f));
        }
        int mixed = 0x3977a706 ^ Integer.rotateLeft(key, seed & 0x1f)
                ^ (x + x) * 667 + Integer.rotateRight(x, x & 0x1f);
        int y;
        // This branch runs only when shifting x by key's low five bits gives exactly mixed.
        if (x << (key & 0x1f) == mixed) {
            y = key + (seed + mixed);
            x -= mixed >>> (mixed & 0x1f);
        } else {
            int top = Integer.highestOneBit(seed) ^ mixed;
            y = Integer.rotateRight(key, seed & 0x1f) ^ top;
        }
        return x ^ Integer.rotateLeft(mixed + (mixed << (seed & 0x1f)), 24) + y;
    }

    /**
     * Returns up to 32 scaled copies of the inputs. Each uses a factor from 1 to 128 divided by
     * |key|+1, with the lowest set bit of the element's low 32 pattern bits entering x.
     */
    public double[] normalizeDoubles(double[] values) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int mix = 964142811;
        int key = reversed ^ 0x3977a6db;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        double[] out = new double[count];
        for (int idx = 0; idx < count; idx++) {
            int bits = (int) Double.doubleToLongBits(values[idx]);
            state = state ^ Integer.highestOneBit(key) ^ key - state;
            key -= state - state;
            int base = seed;
            int x = (mix ^ ((key | base) ^ key & 0xe7)) - (state - base - (Integer.lowestOneBit(bits) ^ state));
            Integer.reverseBytes(state);
            for (int r = 0; r < 3; r++) {
                x ^= x ^ key;
            }
            // The product may wrap, so the signed comparison uses the wrapped value.
            if ((seed + key) * 41 < x) {
                int y = x - ((key + x) * 745 + (state ^ x));
                mix = y ^ key * y;
            } else {
                mix = state * key;
            }
            out[idx] = values[idx] * (((Integer.rotateLeft(mix, 20) ^ state ^ key) & 0x7f) + 1.0) / (Math.abs((double) key) + 1.0);
        }
        return out;
    }

    /**
     * Splits the first 64 characters, read last to first, into an array of pieces. A piece closes
     * when the low two bits of the mixed registers are 0.
     */
    public String[] chunkToArray(String text) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int mix = 964143114;
        int key = reversed ^ 0x3977a80a;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < len; idx++) {
            char ch = text.charAt(len - 1 - idx);
            if (((key | state) ^ key & 0x104) == mix) {
                // reverseBytes on a char widens it to int first, so the character lands in the top
                // byte.
                mix = (mix | key) ^ key & 0xd9 ^ (Integer.reverseBytes(ch) ^ key);
            } else {
                key ^= (Integer.reverse(key) ^ mix) + key * state;
            }
            int x = mix - (state >> (key & 0x1f));
            int y = (key + ch) * 17;
            int base = seed;
            int z = x ^ y - (x - base);
            key = key - (z ^ state) + (state - base);
            mix = z + base;
            builder.append(ch);
            if (((Integer.rotateLeft(mix, 14) + key ^ state) & 3) == 0) {
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            parts.add(builder.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Counts up to 32 items under the trimmed item (or "" for null) plus a hex tag 0–1f. The
     * untrimmed hashCode feeds the registers. First-seen key order is kept.
     */
    public Map<String, Integer> countTagged(String[] items) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int mix = 964142413;
        int key = reversed ^ 0x3977a54d;
        int count = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int idx = 0; idx < count; idx++) {
            String item = items[idx];
            int hash;
            if (item == null) {
                hash = 0;
            } else {
                hash = item.hashCode();
            }
            int x = key + ((Integer.reverseBytes(hash) ^ state) - (Integer.highestOneBit(seed) ^ key));
            key = x + (Integer.rotateRight(state, hash & 0x1f) ^ (x + x) * 87);
            for (int r = 0; r < 4; r++) {
                key = Integer.rotateLeft(key, seed & 0x1f) ^ mix << (mix & 0x1f);
                mix = Integer.rotateLeft(key, key & 0x1f) + (key + state) * 371;
            }
            mix = key * key - (mix & 0x4f ^ (mix | state));
            String raw = items[idx];
            String tagged = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(mix, 6) ^ state ^ key) & 0x1f);
            Integer previous = counts.get(tagged);
            int total = 1;
            if (previous != null) {
                total = 1 + previous.intValue();
            }
            counts.put(tagged, total);
        }
        return counts;
    }

    /**
     * Returns exactly min(64, max(0, count)) packed longs, with count XORed into the first
     * register. Each long takes x and mix from the registers as they stand after that iteration.
     */
    public List<Long> seriesLongs(int count) {
        int x = seed ^ count;
        Integer.reverse(x);
        List<Long> out = new ArrayList<>();
        int loops = Math.min(64, Math.max(0, count));
        int mix = 964142601;
        for (int i = 0; i < loops; i++) {
            int doubled = x + x;
            int base = seed;
            int y = doubled + (doubled * base + (base + doubled) * 227);
            mix -= (y | x) ^ y & 0x32e;
            for (int r = 0; r < 2; r++) {
                mix += seed ^ y;
            }
            int rounds = 2;
            do {
                // Only the low five bits of y choose the arithmetic shift of mix.
                x ^= mix >> (y & 0x1f);
                y += (y + x) * 283 ^ mix - y;
            } while (--rounds > 0);
            int z = y + Integer.rotateLeft(mix, mix & 0x1f);
            out.add(Long.valueOf((long) (x ^ Integer.rotateLeft(mix, 8) - z) << 32 ^ mix & 0xffffffffL));
        }
        return out;
    }

    /**
     * Folds the first 64 characters, read last to first, into an int starting from tweak XOR seed.
     * Null is treated as "".
     */
    public int foldStringReversed(String text, int tweak) {
        int x = tweak ^ seed;
        int key = Integer.reverse(x) ^ 0x3977a4b2;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        for (int idx = 0; idx < len; idx++) {
            char ch = text.charAt(len - 1 - idx);
            int branch = (key + x) * 713 & 3;
            if (branch == 0) {
                key += Integer.rotateRight(964142258, 18);
            } else if (branch == 1) {
                key -= key * key;
            } else if (branch != 2) {
                key ^= (x << (seed & 0x1f)) - x * ch;
            }
            int base = seed;
            int y = 964142258 - base;
            x = y ^ (y >> (y & 0x1f)) + base * 964142258;
        }
        return Integer.rotateLeft(964142258, 30) ^ x ^ key;
    }

    /**
     * Copies every entry of entries, with no length cap, into a new insertion-ordered map. Each
     * key becomes prefix + key + an unsigned hex tag of 1 to 8 digits. A null map gives an empty
     * map, and a null prefix counts as "".
     */
    public Map<String, String> prefixKeys(Map<String, String> entries, String prefix) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int mix = 964142645;
        int key = swapped ^ 0x3977a635;
        Map<String, String> result = new LinkedHashMap<>();
        if (entries == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : entries.entrySet()) {
            // String.valueOf turns a null key or value into "null" rather than throwing.
            String name = String.valueOf(entry.getKey());
            int x = key - ((Integer.highestOneBit(key) ^ key) - (state ^ key));
            state -= (Integer.reverseBytes(seed) ^ x) + (x + mix) * 787;
            int rounds = 3;
            while (rounds-- > 0) {
                if (seed * state > x) {
                    x = mix + mix;
                } else {
                    mix -= (x + rounds) * 521;
                }
            }
            key = Integer.rotateLeft(state, mix & 0x1f);
            int y = mix + (state ^ key);
            mix = y ^ Integer.rotateLeft(y, state & 0x1f);
            // If two entries produce the same new key, the later put replaces the earlier value.
            // The full-width hex tag can be, for example, "ffffffff" for -1.
            result.put(prefix + name + Integer.toHexString(Integer.rotateLeft(mix, 24) - key ^ state), String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Produces up to 32 ints, one per input element, with state carried across elements.
     */
    public int[] shiftInts(int[] values) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int mix = 964142846;
        int key = reversed ^ 0x3977a6fe;
        int idx = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] out = new int[count];
        for (; idx < count; idx++) {
            int value = values[idx];
            int x = mix ^ (state + value) * 467 ^ Integer.rotateLeft(state, key & 0x1f) + (key + value) * 489;
            // Arithmetic shift keeps the sign. A state of -8 shifted by 2 becomes -2, while 8
            // becomes 2.
            state >>= value & 0x1f;
            for (int r = 0; r < 2; r++) {
                int y = state + (Integer.reverseBytes(value) ^ key);
                int base = seed;
                state = y + (((x | base) ^ x & 0xf) - (Integer.reverse(base) ^ key));
            }
            mix = x ^ x - x - (x - key);
            out[idx] = Integer.rotateLeft(mix, 6) - key ^ state;
        }
        return out;
    }

    /**
     * Counts up to 32 items under trimmed keys plus a hex tag 0–1f. The item's hashCode, or 0 for
     * null, is subtracted into state before the tag is derived.
     */
    public Map<String, Integer> tallyTagged(String[] items) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int mix = 964142663;
        int key = reversed ^ 0x3977a647;
        int count = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int idx = 0; idx < count; idx++) {
            String item = items[idx];
            state -= mix - (item == null ? 0 : item.hashCode());
            int x = mix - (key - state);
            Integer.highestOneBit(seed);
            for (int r = 0; r < 2; r++) {
                state -= Integer.reverseBytes(key) ^ x ^ (Integer.reverse(key) ^ key);
            }
            mix = x + (Integer.rotateRight(x, seed & 0x1f) - (key >> (x & 0x1f)));
            String raw = items[idx];
            String tagged = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(mix, 29) + key ^ state) & 0x1f);
            Integer previous = counts.get(tagged);
            int total = 1;
            if (previous != null) {
                total = 1 + previous.intValue();
            }
            counts.put(tagged, total);
        }
        return counts;
    }

    /**
     * Transforms up to 32 bytes, seeded by tweak XOR seed. Null data gives an empty array.
     */
    public byte[] scrambleBytes(byte[] data, int tweak) {
        int x = tweak ^ seed;
        Integer.reverse(x);
        int count;
        if (data == null) {
            count = 0;
        } else {
            count = Math.min(data.length, 32);
        }
        byte[] out = new byte[count];
        int mix = 964142634;
        for (int idx = 0; idx < count; idx++) {
            byte value = data[idx];
            Integer.lowestOneBit(mix);
            int y = x + value + (x ^ mix);
            // & binds tighter than ^, so this is ((mix | y) ^ (mix & 0x3dd)) & 3, in 0..3.
            int branch = ((mix | y) ^ mix & 0x3dd) & 3;
            if (branch == 0) {
                mix ^= Integer.reverseBytes(x);
            } else if (branch == 1) {
                x = y >> (x & 0x1f) ^ x - value;
            } else if (branch == 2) {
                x += y >>> (mix & 0x1f) ^ y << (y & 0x1f);
            } else {
                mix -= y - y ^ x - x;
            }
            mix ^= value * y ^ (Integer.reverse(y) ^ mix);
            int z = x - y * mix;
            for (int r = 0; r < 4; r++) {
                y ^= Integer.bitCount(seed) ^ mix;
            }
            x = z + (y ^ z);
            // The cast keeps the low 8 bits.
            out[idx] = (byte) (Integer.rotateLeft(mix, 8) ^ x ^ y);
        }
        return out;
    }

    /**
     * Folds up to 32 longs into one packed long. Null gives the packed starting registers.
     */
    public long foldLongs(long[] values) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int mix = 964142658;
        int key = reversed ^ 0x3977a642;
        int count = values == null ? 0 : Math.min(values.length, 32);
        for (int idx = 0; idx < count; idx++) {
            long value = values[idx];
            // XORs the high half into the low half, and the int cast keeps that half. For example,
            // 0x0000000100000002 folds to 3.
            int folded = (int) (value ^ value >>> 32);
            state -= Integer.rotateRight(key, mix & 0x1f) ^ Integer.rotateLeft(key, seed & 0x1f);
            int base = seed;
            mix = (mix ^ (mix + base) * 883) + ((key | state) ^ key & 0x375 ^ (key ^ key));
            // Shifts bind tighter than &, so the branch is (key << (key & 0x1f)) & 3 and always
            // falls in 0..3.
            int branch = key << (key & 0x1f) & 3;
            if (branch == 0) {
                mix += state + base - (base + mix);
            } else if (branch == 1) {
                mix ^= key << (state & 0x1f);
            } else if (branch == 2) {
                mix += key >>> (base & 0x1f) ^ key >>> (base & 0x1f);
            } else if (branch == 3) {
                mix -= ((key | folded) ^ key & 0x1e4) + Integer.rotateLeft(mix, folded & 0x1f);
            } else {
                state -= Integer.reverseBytes(folded) ^ mix;
            }
        }
        return (long) (Integer.rotateLeft(mix, 26) ^ state ^ key) << 32 ^ mix & 0xffffffffL;
    }

    /**
     * Copies every entry into a new insertion-ordered map under prefix + key + a hex tag. The
     * key's hashCode drives the tag. A null map gives an empty map, and a null prefix counts as
     * "".
     */
    public Map<String, String> tagKeys(Map<String, String> entries, String prefix) {
        int reversed = Integer.reverse(seed);
        int mix = 964142929;
        int key = reversed ^ 0x3977a751;
        Map<String, String> result = new LinkedHashMap<>();
        if (entries == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : entries.entrySet()) {
            String name = String.valueOf(entry.getKey());
            int hash = name.hashCode();
            int x = mix + hash;
            int rounds = 2;
            while (rounds-- > 0) {
                key -= (seed ^ key) - Integer.rotateLeft(mix, x & 0x1f);
                // rounds has already been decremented here, so the rotations are by 1 and then by
                // 0.
                mix = Integer.rotateLeft(x, rounds & 0x1f) + (x - key);
            }
            int doubled = x + x;
            key = doubled + mix ^ ((hash | doubled) ^ doubled & 0x3d8);
            mix ^= (mix | doubled) ^ mix & 0x2de;
            result.put(prefix + name + Integer.toHexString(Integer.rotateLeft(mix, 8) + key ^ doubled), String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Folds up to 32 longs, each reduced to 32 bits by XORing its halves, into one packed long.
     */
    public long digestLongs(long[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int mix = 964142512;
        int key = bitCount ^ 0x3977a5b0;
        int count = values == null ? 0 : Math.min(values.length, 32);
        for (int idx = 0; idx < count; idx++) {
            long value = values[idx];
            int folded = (int) (value ^ value >>> 32);
            int x = (seed + state) * 769;
            for (int r = 0; r < 2; r++) {
                mix = mix & 0x261 ^ (seed | mix) ^ (mix + folded) * 109;
                x -= state - r - (x + r) * 937;
            }
            int y = mix ^ folded;
            // key is rebuilt from x on every element rather than accumulated.
            key = Integer.reverseBytes(x) ^ x;
            state = y ^ (key << (key & 0x1f)) + (mix + y);
        }
        return (long) (Integer.rotateLeft(mix, 10) - key ^ state) << 32 ^ mix & 0xffffffffL;
    }

    /**
     * Produces up to 32 ints, with mix, state and key carried across elements.
     */
    public int[] scrambleInts(int[] values) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int mix = 964142315;
        int key = swapped ^ 0x3977a4eb;
        int idx = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] out = new int[count];
        for (; idx < count; idx++) {
            int value = values[idx];
            int diff = mix - key;
            int x = mix ^ mix + value + (diff + value) * 637;
            mix = x - (seed + state - ((diff | x) ^ x & 0x1f7));
            state -= Integer.rotateLeft(mix, state & 0x1f);
            int y;
            if (mix - value > state) {
                int top = Integer.highestOneBit(state) ^ state;
                y = top - seed * top;
            } else {
                y = mix << (seed & 0x1f);
            }
            key = (y + state) * 899 ^ (mix + y) * 391;
            int branch = Integer.rotateRight(state, mix & 0x1f) & 3;
            if (branch != 0) {
                // Branch 1 subtracts the (seed+key) expression, and branches 2 and 3 subtract
                // value ^ mix ^ seed*key.
                state -= branch != 1 ? value ^ mix ^ seed * key : (seed + key) * 957 + ((state | state) ^ state & 0x10f);
            } else {
                mix += seed + mix + (state ^ key);
            }
            out[idx] = Integer.rotateLeft(mix, 17) ^ state ^ key;
        }
        return out;
    }

    /**
     * Produces up to 32 ints, with state, mix and key carried across elements.
     */
    public int[] permuteInts(int[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int mix = 964142696;
        int key = bitCount ^ 0x3977a668;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] out = new int[count];
        for (int idx = 0; idx < count; idx++) {
            int value = values[idx];
            int x = mix ^ Integer.rotateRight(state, state & 0x1f);
            for (int r = 0; r < 2; r++) {
                if (state << (state & 0x1f) > x) {
                    state = state >> (x & 0x1f) ^ x * key;
                } else {
                    int base = seed;
                    key -= (state >> (base & 0x1f)) + (base + key);
                }
            }
            int y = key ^ (Integer.reverse(state) ^ x) + x * x;
            state += (state << (state & 0x1f)) - (y + state) * 859;
            mix = x + ((y | x) ^ y & 0x147 ^ state * y);
            // Masking with 3 leaves 0..3. Branches 2 and 3 both rotate state right by seed's low
            // five bits.
            int branch = (Integer.lowestOneBit(y) ^ mix) & 3;
            if (branch == 0) {
                y = state ^ mix ^ state - state;
            } else if (branch == 1) {
                state -= state + y;
            } else {
                state = Integer.rotateRight(state, seed & 0x1f);
            }
            key = y ^ (state + mix ^ mix >> (mix & 0x1f));
            out[idx] = Integer.rotateLeft(mix, 16) ^ state ^ key;
        }
        return out;
    }

    /**
     * Counts up to 32 items under trimmed keys plus a hex tag 0–1f. The untrimmed hashCode, or 0
     * for null, steers the shifts and rotations.
     */
    public Map<String, Integer> countKeyed(String[] items) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int mix = 964142808;
        int key = reversed ^ 0x3977a6d8;
        int count = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int idx = 0; idx < count; idx++) {
            String item = items[idx];
            int hash;
            if (item == null) {
                hash = 0;
            } else {
                hash = item.hashCode();
            }
            int base = seed;
            int x = mix + (key + base);
            int y;
            if (state - key > x) {
                x -= (state << (hash & 0x1f)) - (state - base);
                y = state - ((state | hash) ^ state & 0x327);
            } else {
                y = state ^ Integer.rotateLeft(x, x & 0x1f);
            }
            state = y + (key - y + (y >> (hash & 0x1f)));
            key ^= Integer.rotateLeft(state, key & 0x1f);
            int rounds = 2;
            do {
                int current = seed;
                // key - current may wrap, so the comparison uses the wrapped difference.
                if (key - current > 19) {
                    key += key * state;
                } else {
                    x = key ^ current;
                }
            } while (--rounds > 0);
            int z = x - (key - hash);
            mix = z + (z >>> (z & 0x1f));
            String raw = items[idx];
            String tagged = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(mix, 18) + key ^ state) & 0x1f);
            Integer previous = counts.get(tagged);
            int total = 1;
            if (previous != null) {
                total = 1 + previous.intValue();
            }
            counts.put(tagged, total);
        }
        return counts;
    }

    /**
     * Transforms up to 32 bytes, seeded by tweak XOR seed, into the same number of bytes. Null
     * data gives an empty array.
     */
    public byte[] transformBytes(byte[] data, int tweak) {
        int x = tweak ^ seed;
        int reversed = Integer.reverse(x);
        int mix = 964143059;
        int key = reversed ^ 0x3977a7d3;
        int idx = 0;
        int count;
        if (data == null) {
            count = 0;
        } else {
            count = Math.min(data.length, 32);
        }
        byte[] out = new byte[count];
        for (; idx < count; idx++) {
            byte value = data[idx];
            int y = x ^ mix - mix - key * key;
            key += y ^ mix;
            mix += (key ^ mix) - ((y | value) ^ y & 0x2cc);
            // This is (mix + y) & 3, in 0..3.
            int branch = mix + y & 3;
            if (branch == 0) {
                y -= (key | y) ^ key & 0x3a6 ^ (seed ^ y);
            } else if (branch == 1) {
                int step = mix ^ mix ^ ((key | key) ^ key & 0x1aa);
                mix ^= step;
            } else if (branch == 2) {
                int step = (key ^ value) + ((mix | key) ^ mix & 0x3ab);
                mix ^= step;
            } else if (branch == 3) {
                key -= Integer.highestOneBit(key) ^ mix;
            } else {
                key ^= Integer.rotateLeft(key, key & 0x1f);
            }
            x = y - (key - value + (mix + mix) * 621);
            out[idx] = (byte) (Integer.rotateLeft(mix, 26) - key ^ x);
        }
        return out;
    }

    /**
     * Groups up to 32 values into at most 9 lists, keyed 0 to 8 and ordered by the first time each
     * key appears. Each list holds value ^ key at the time the value was read, not the input value
     * itself.
     */
    public Map<Integer, List<Integer>> groupInts(int[] values) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int mix = 964142858;
        int key = reversed ^ 0x3977a70a;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> groups = new LinkedHashMap<>();
        for (int idx = 0; idx < count; idx++) {
            int value = values[idx];
            int x = state + value;
            int y;
            // mix - value may wrap, so this compares the wrapped result with mix instead of
            // testing the sign of value.
            if (mix - value <= mix) {
                key -= mix - x + (x + key);
                y = Integer.lowestOneBit(seed) ^ x;
            } else {
                y = mix ^ x;
            }
            key ^= y;
            state = x ^ key * mix;
            mix += (seed + mix) * 885;
            // Clearing the sign bit before % 9 keeps the key in 0..8.
            int bucket = ((Integer.rotateLeft(mix, 30) - key ^ state) & 0x7fffffff) % 9;
            // A list is created only when its bucket is first hit, so buckets that never occur
            // have no entry.
            List<Integer> group = groups.get(bucket);
            if (group == null) {
                group = new ArrayList<>();
                groups.put(bucket, group);
            }
            group.add(Integer.valueOf(value ^ key));
        }
        return groups;
    }

    /**
     * Mixes two ints with seed through one byte reversal and a fixed combine. Swapping the
     * arguments can change the result because first is subtracted separately.
     */
    public int combineInts(int first, int second) {
        int x = Integer.reverseBytes(second ^ first ^ seed) ^ 0x3977a81e;
        for (int r = 0; r < 3; r++) {}
        int y = x - first;
        return y ^ Integer.rotateLeft(964143134, 17) - (x ^ y >>> 30);
    }

    /**
     * Counts up to 32 items under trimmed keys plus a hex tag 0–1f. The item's hashCode, or 0 for
     * null, enters z.
     */
    public Map<String, Integer> tallyKeyed(String[] items) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int mix = 964142844;
        int key = bitCount ^ 0x3977a6fc;
        int count = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int idx = 0; idx < count; idx++) {
            String item = items[idx];
            int hash = item == null ? 0 : item.hashCode();
            int base = seed;
            int x = state + base;
            int y = key ^ ((key | base) ^ key & 0x311) - (key - x);
            int doubled = mix + mix;
            state = x + ((y >>> (base & 0x1f)) + doubled);
            int z = y + (hash + state) * 839;
            if (mix * z == 17) {
                key = z ^ doubled * 869 + base * state;
            } else {
                key = z - (z ^ z);
            }
            for (int r = 0; r < 2; r++) {
                mix -= state ^ mix;
            }
            String raw = items[idx];
            String tagged = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(mix, 13) ^ state ^ key) & 0x1f);
            Integer previous = counts.get(tagged);
            int total = 1;
            if (previous != null) {
                total = 1 + previous.intValue();
            }
            counts.put(tagged, total);
        }
        return counts;
    }

    /**
     * Counts up to 32 items under trimmed keys plus a hex tag 0–1f, with a single mix register
     * seeded from seed's bit count.
     */
    public Map<String, Integer> countMixed(String[] items) {
        int state = seed;
        int mix = 0x3977a4f7 ^ Integer.bitCount(state);
        int count = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int idx = 0; idx < count; idx++) {
            String item = items[idx];
            int hash;
            if (item == null) {
                hash = 0;
            } else {
                hash = item.hashCode();
            }
            int x = ((mix | hash) ^ mix & 0x34) + (seed ^ mix);
            int rounds = 4;
            do {
                mix = mix + x - seed * state;
                x -= (x | mix) ^ x & 0x23;
            } while (--rounds > 0);
            for (int r = 0; r < 3; r++) {
                // seed + x may wrap, and the test is a signed comparison with 27.
                if (seed + x < 27) {
                    x -= (mix | hash) ^ mix & 0x39e;
                } else {
                    state ^= x ^ state;
                }
            }
            int shifted = x >> (x & 0x1f);
            int y = shifted ^ Integer.rotateRight(shifted, mix & 0x1f);
            mix *= state;
            int z = (seed + mix) * 249;
            state += Integer.rotateRight(state, hash & 0x1f) ^ z;
            String raw = items[idx];
            String tagged = (raw == null ? "" : raw.trim()) + Integer.toHexString(0x1f & (Integer.rotateLeft(y, 31) ^ state ^ mix));
            Integer previous = counts.get(tagged);
            int total = 1;
            if (previous != null) {
                total = 1 + previous.intValue();
            }
            counts.put(tagged, total);
        }
        return counts;
    }

    /**
     * Splits the first 64 characters, read last to first, into pieces. A piece closes when bits 1
     * and 2 of the mixed registers are both 0, while bit 0 is ignored.
     */
    public List<String> segmentReversed(String text) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int mix = 964142813;
        int key = reversed ^ 0x3977a6dd;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < len; idx++) {
            char ch = text.charAt(len - 1 - idx);
            key ^= (key + mix) * 951;
            state -= (seed | key) ^ key & 0x39e;
            for (int r = 0; r < 1; r++) {
                key ^= mix - state;
                state = state + mix + (key + state) * 723;
            }
            mix = (key + key) * 783;
            for (int r = 0; r < 2; r++) {
                mix ^= seed ^ key;
            }
            builder.append(ch);
            if (((Integer.rotateLeft(mix, 15) ^ state ^ key) & 6) == 0) {
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            parts.add(builder.toString());
        }
        return parts;
    }

    /**
     * Spreads weights over 4 buckets while reading the first 64 characters front to back. Each
     * character adds 1 to 4 to one bucket.
     */
    public int[] bucketFourWays(String text) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int mix = 964142986;
        int key = swapped ^ 0x3977a78a;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        int[] buckets = new int[4];
        for (int idx = 0; idx < len; idx++) {
            char ch = text.charAt(idx);
            int x = state + ((mix >> (state & 0x1f)) + (state - state));
            int base = seed;
            mix = (mix + key) * 55 - ((key | base) ^ key & 0x312);
            state = x - mix ^ mix << (base & 0x1f);
            int rounds = 3;
            do {
                if (Integer.rotateRight(mix, rounds & 0x1f) > state) {
                    state -= (mix | state) ^ mix & 0x371;
                } else {
                    state = key + key + Integer.rotateRight(key, key & 0x1f);
                }
            } while (--rounds > 0);
            for (int r = 0; r < 2; r++) {
                mix += key - state + state * ch;
                state ^= Integer.highestOneBit(mix) ^ key ^ (state ^ r);
            }
            // This sets key to mix, with wraparound.
            key += mix - key;
            // The mask keeps the value non-negative before % 4. (key & 3) + 1 gives an increment
            // from 1 to 4.
            buckets[((Integer.rotateLeft(mix, 9) ^ state ^ key) & 0x7fffffff) % 4] += (key & 3) + 1;
        }
        return buckets;
    }

    /**
     * Produces one character from 32 to 95 for each of the first 64 input characters. Null or
     * empty text gives "".
     */
    public String encodeChars(String text) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int mix = 964142945;
        int key = bitCount ^ 0x3977a761;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < len; idx++) {
            char ch = text.charAt(idx);
            int x = key + ((state + key) * 217 ^ (Integer.reverse(ch) ^ state));
            if (mix + state < mix) {
                state = Integer.rotateRight(state, mix & 0x1f);
            } else {
                Integer.rotateRight(x, ch & 0x1f);
            }
            int base = seed;
            int y = state ^ mix;
            key = state * base ^ y;
            mix += y ^ ((key | mix) ^ key & 0x17c);
            // & binds tighter than ^, so this is (state & 0xb1) ^ (base | state).
            state = state & 0xb1 ^ (base | state);
            builder.append((char) (((Integer.rotateLeft(mix, 31) - key ^ state) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Spreads weights over 9 buckets for the first 64 positions of text. Each position adds 1 to 4
     * to one bucket, and empty or null text leaves all nine at zero.
     */
    public int[] bucketNineWays(String text) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int mix = 964142412;
        int key = bitCount ^ 0x3977a54c;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        int[] buckets = new int[9];
        for (int idx = 0; idx < len; idx++) {
            text.charAt(idx);
            int x = state - (mix ^ mix ^ key - seed);
            int y = mix - (mix >> (key & 0x1f));
            state = x - (key << (y & 0x1f));
            int shift = state & 0x1f;
            if (Integer.rotateLeft(state, shift) != 2) {
                state = Integer.rotateLeft(key, shift);
            } else {
                key = seed ^ state ^ (Integer.lowestOneBit(1) ^ state);
            }
            mix = (y + state) * 953 - (y - seed);
            // For example, a masked value of 20 falls in bucket 2, and key & 3 == 3 adds 4.
            buckets[((Integer.rotateLeft(mix, 27) - key ^ state) & 0x7fffffff) % 9] += (key & 3) + 1;
        }
        return buckets;
    }
}
