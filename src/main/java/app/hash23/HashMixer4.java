/*
 * Turns ints, strings, int, long, byte and double arrays, int grids and string maps into scrambled
 * ints, packed longs, printable strings, chunk lists, bucket counts, groups and sorted arrays.
 * Each method seeds a few local registers (usually state, h and g) from key and a fixed constant,
 * then runs every input element through rounds of rotations, bit and byte reversals, wrapping
 * multiplies and data-dependent branches. Methods share nothing but a read of key, so calls can
 * come in any order. For a fixed key the result depends only on the arguments, plus IntMixer.mix
 * in chainInt and the map's iteration order in prefixKeys. Inputs are capped at 64 chars, 32
 * elements or 16 by 16 cells, and a null string, array, grid or map argument is handled as empty.
 */
package app.hash23;

import app.mixing.IntMixer;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic mixing functions over ints, strings and arrays, keyed by {@link #key}.
 */
public final class HashMixer4 {

    /**
     * Read at call time by every method and never written here, so results follow whatever value
     * it holds when a method runs; besides seeding registers it often supplies rotate and shift
     * counts through key & 0x1f.
     */
    public int key = 742910;
    public final long tag = 347366678L;

    /**
     * Operand order matters: a alone feeds the branch test, the subtraction in the taken branch
     * and the lowestOneBit term, while b only enters through the first xor.
     */
    public int mixInts(int a, int b) {
        int x = b ^ a ^ key;
        int r = Integer.reverse(x) ^ 0x14b467a4;
        // Multiplication binds tighter than ^, so this is r ^ (r * r); products wrap modulo 2^32
        // here and in every method below.
        int sq = r ^ r * r;
        // Java uses only the low five bits of an int shift count, so masks like sq & 0x1f just
        // make the 0..31 range explicit; a count of 37 and a count of 5 shift alike.
        int m = sq ^ sq << (sq & 0x1f) ^ (Integer.bitCount(347367332) ^ 0x14b467a4) - (347367332 >> (x & 0x1f));
        int t;
        // The product wraps, so a large a can turn it negative and send control to the else
        // branch; only the first branch also rewrites x.
        if ((m + a) * 975 >= 347367332) {
            t = 0x14b467a4 ^ (347367332 - a ^ Integer.rotateLeft(x, key & 0x1f));
            x -= x * a + t * a;
        } else {
            t = 0x14b467a4 ^ (Integer.reverseBytes(347367332) ^ m) + (347367332 + a) * 391;
        }
        int u = m + ((Integer.lowestOneBit(a) ^ x) - (key + t));
        // Parsed as (rotateLeft(...) + u) ^ x because + binds tighter than ^; rotating left by 31
        // is the same as rotating right by 1.
        return Integer.rotateLeft(t - (x - t), 31) + u ^ x;
    }

    public int mixInt(int a) {
        int x = key ^ a;
        int swapped = Integer.reverseBytes(x);
        int h = 347367414;
        int g = swapped ^ 0x14b467f6;
        // Two low bits give sel in 0..3: 0 adjusts g, 1 resets h, and 2 and 3 rewrite x, with (key
        // + x) * 127 for 2 and a constant multiple of x for 3.
        int sel = (0x14b467f6 ^ a) & 3;
        if (sel != 0) {
            if (sel != 1) {
                x ^= sel != 2 ? 347367414 * x : (key + x) * 127;
            } else {
                h = 347367414 + ((g | a) ^ g & 0x78);
            }
        } else {
            g -= (x + x) * 147 - (x + 347367414);
        }
        int p = x + Integer.rotateLeft(x, key & 0x1f);
        int q = a + h + g * p;
        int w = q - (Integer.bitCount(key) ^ h ^ ((p | q) ^ p & 0x1e2));
        // Evaluates as p ^ (rotateLeft(h, 4) - w).
        return p ^ Integer.rotateLeft(h, 4) - w;
    }

    /**
     * Emits one printable char per input char, for at most the first 64 chars, with the registers
     * carried across chars so each output char depends on every char processed before it.
     */
    public String digestString(String s) {
        int state = key;
        int bits = Integer.bitCount(state);
        int h = 347367201;
        int g = bits ^ 0x14b46721;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int k = 0; k < n; k++) {
            // Chars are read from index n - 1 down to 0, so output position 0 comes from the last
            // kept input char; for "abc" the first output char is derived from 'c'.
            char c = s.charAt(n - 1 - k);
            h ^= state ^ Integer.reverse(h);
            // (h | h) is just h and & binds tighter than ^, so the first term is h ^ (h & 0x7d).
            int t = ((h | h) ^ h & 0x7d) + Integer.rotateRight(g, g & 0x1f);
            // reverseBytes moves the char's two bytes to the top of the int, so 'A' (0x41) becomes
            // 0x41000000.
            h ^= Integer.reverseBytes(c);
            for (int r = 0; r < 3; r++) {
                // Neither key nor h changes inside this loop, so the three rounds subtract the
                // same value three times.
                g -= Integer.bitCount(key) ^ h;
            }
            state = t ^ h - t;
            // The low six bits give 0..63, and adding 32 maps that to chars 32 (space) through 95
            // ('_'), all printable ASCII.
            builder.append((char) (((Integer.rotateLeft(h, 8) ^ state ^ g) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Folds at most 16 rows and 16 columns of each row into one long; a null row is skipped
     * without touching the registers, and a null or empty grid still returns a value built from
     * key alone.
     */
    public long hashGrid(int[][] grid) {
        int state = key;
        int swapped = Integer.reverseBytes(state);
        int h = 347366688;
        int g = swapped ^ 0x14b46520;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int k = 0; k < cols; k++) {
                    // Cells are read from column cols - 1 back to column 0, so a row's last kept
                    // cell is mixed first.
                    int cell = grid[r][cols - 1 - k];
                    int t = g ^ h * state;
                    h = (Integer.highestOneBit(h) ^ state) - (t - cell);
                    int u = t - h + (t ^ Integer.reverseBytes(cell));
                    // u * h wraps, so this compares the wrapped product with u; the outcome
                    // decides whether g is recomputed from u alone or from u, state and h.
                    if (u * h < u) {
                        g = (u + u) * 39;
                        h = h - u ^ h;
                    } else {
                        g = u + (Integer.reverseBytes(state) ^ h);
                    }
                }
            }
        }
        // << and & bind tighter than ^, so the result is (mixed << 32) ^ (h & 0xffffffffL): the
        // high word holds the mixed value and the low word holds h as unsigned. For h = -1 the low
        // word is 0xffffffff and no sign bits spill into the high word.
        return (long) (Integer.rotateLeft(h, 24) ^ state ^ g) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Splits the first 64 chars, read last to first, into consecutive pieces, so joining the
     * returned pieces gives those chars reversed; "abc" always yields pieces that join to "cba". A
     * null or empty string gives an empty array.
     */
    public String[] splitChunks(String s) {
        int state = key;
        int h = Integer.reverseBytes(state) ^ 0x14b467ba;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int k = 0; k < n; k++) {
            char c = s.charAt(n - 1 - k);
            for (int r = 2; r >= 0; r--) {
                state ^= state >>> (state & 0x1f) <= r ? Integer.reverseBytes(h) ^ h : Integer.reverse(key) ^ state;
            }
            int t = state ^ (Integer.highestOneBit(347367354) ^ state);
            state = (t ^ (h ^ h) + (Integer.bitCount(h) ^ t)) - ((key | 0x14b467ba) ^ 0x292);
            h ^= (347367354 >> (h & 0x1f)) - (Integer.reverseBytes(347367354) ^ state);
            builder = builder.append(c);
            // A piece ends after the current char whenever bit 0 of this mix is zero, so piece
            // lengths vary with key and content.
            if (((Integer.rotateLeft(347367354, 25) ^ state ^ h) & 1) == 0) {
                list.add(builder.toString());
                // A fresh builder starts the next piece, so no char appears in two pieces.
                builder = new StringBuilder();
            }
        }
        // Keeps the trailing chars that no split point closed; the length check keeps an empty
        // string out of the result.
        if (builder.length() > 0) {
            list.add(builder.toString());
        }
        return list.toArray(new String[list.size()]);
    }

    /**
     * Returns one mixed int per input element, for at most the first 32 and in input order; the
     * registers carry over, so out[k] depends on arr[0] through arr[k].
     */
    public int[] transformInts(int[] arr) {
        int state = key;
        int rev = Integer.reverse(state);
        int h = 347366992;
        int g = rev ^ 0x14b46650;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int k = 0; k < n; k++) {
            int v = arr[k];
            // & binds tighter than ^, so this subtracts (key | h) ^ (h & 0x357) from h.
            int p = h - ((key | h) ^ h & 0x357);
            int q = p - ((Integer.lowestOneBit(p) ^ p) - g * v);
            g = g - q - (q >> (key & 0x1f));
            // state - (state + state) equals -state with wrapping; Integer.MIN_VALUE stays
            // Integer.MIN_VALUE.
            int t = state - (state + state);
            // t is arithmetically shifted by key's low five bits and compared, signed, with the
            // input value to choose between the two ways of recomputing h.
            if (t >> (key & 0x1f) >= v) {
                int u = q ^ key * t + (Integer.reverseBytes(q) ^ t);
                h = u ^ ((key | u) ^ u & 0x2e5) - Integer.rotateLeft(u, v & 0x1f);
            } else {
                h = q + ((Integer.highestOneBit(v) ^ g) + (key + g) * 579);
            }
            int w = g + g;
            // The two t terms cancel, so state becomes Integer.bitCount(v) ^ (g + g).
            state = t ^ (Integer.bitCount(v) ^ t ^ w);
            // Parsed as (rotateLeft(h, 29) + g) ^ state.
            out[k] = Integer.rotateLeft(h, 29) + g ^ state;
        }
        return out;
    }

    /**
     * Mixes each of at most 32 elements into out, then sorts out in place, so the caller gets the
     * mixed values in sorted order, not the original inputs.
     */
    public int[] sortInts(int[] arr, boolean descending) {
        int state = key;
        int bits = Integer.bitCount(state);
        int h = 347367587;
        int g = bits ^ 0x14b468a3;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int k = 0; k < n; k++) {
            int v = arr[k];
            g ^= Integer.reverse(v);
            // The four rounds add the same state ^ g each time, so h grows by four times that
            // value, wrapping.
            for (int r = 0; r < 4; r++) {
                h += state ^ g;
            }
            int t = h + (state - key);
            // The t terms cancel, so h becomes Integer.bitCount(t), a value from 0 to 32.
            h = t ^ (Integer.bitCount(t) ^ t);
            state = state + h ^ Integer.rotateLeft(g, g & 0x1f);
            g += (state + g) * 23 + ((state | g) ^ state & 0xe4);
            out[k] = Integer.rotateLeft(h, 7) + g ^ state;
        }
        // selection sort, largest first when descending
        for (int k = 0; k < n; k++) {
            // Each pass finds the smallest remaining value (largest when descending) and swaps it
            // into position k; ascending [3, 1, 2] becomes [1, 3, 2] at k = 0 and [1, 2, 3] at k =
            // 1. The strict comparison keeps the first of equal values as best.
            int best = k;
            for (int j = k + 1; j < n; j++) {
                if (descending ? out[j] > out[best] : out[j] < out[best]) {
                    best = j;
                }
            }
            // The swap also runs when best equals k, leaving the array unchanged.
            int tmp = out[k];
            out[k] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * Copies entries into a new LinkedHashMap in the input's iteration order, renaming each key to
     * prefix + old key + a hex tag; the registers carry across entries, so a key's tag depends on
     * the entries before it.
     */
    public Map<String, String> prefixKeys(Map<String, String> map, String prefix) {
        int state = key;
        int swapped = Integer.reverseBytes(state);
        int h = 347366815;
        int g = swapped ^ 0x14b4659f;
        Map<String, String> result = new LinkedHashMap<>();
        // A null map returns the empty result at once; a null prefix is treated as "".
        if (map == null) return result;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> entry : map.entrySet()) {
            // String.valueOf turns a null key into "null", so hashCode is never called on null;
            // values pass through String.valueOf the same way.
            String name = String.valueOf(entry.getKey());
            int hash = name.hashCode();
            g = Integer.rotateLeft(h, g & 0x1f) - (state >>> (h & 0x1f)) + (key + h) * 727;
            int t = h - (Integer.rotateRight(state, state & 0x1f) - g * state);
            state = state + t ^ ((hash | g) ^ g & 0x21d);
            // (g | g) ^ g & 0x37f is g ^ (g & 0x37f); its two low bits choose the h update: 0
            // takes the lowestOneBit form, 1 the multiply by 987, and 2 or 3 the subtraction form.
            int sel = ((g | g) ^ g & 0x37f) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    h = t + (state - key - ((state | g) ^ state & 0x3d9));
                } else {
                    h = (t + state) * 987;
                }
            } else {
                h = (Integer.lowestOneBit(t) ^ t) - (t + key) * 617;
            }
            // If two entries produce the same new key, put keeps the later value at the position
            // of the first insertion.
            result.put(prefix + name + Integer.toHexString(Integer.rotateLeft(h, 19) ^ state ^ g), String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Returns running totals: out[k] is the sum, negated, of the packed values of elements 0..k,
     * so out[k] - out[k - 1] is minus element k's packed value; long arithmetic wraps on overflow.
     */
    public long[] hashToLongs(int[] arr) {
        int state = key;
        int bits = Integer.bitCount(state);
        int h = 347366969;
        int g = bits ^ 0x14b46639;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int k = 0; k < n; k++) {
            int v = arr[k];
            // Shifts state left by key's low five bits, so with those bits zero g gains state
            // unchanged.
            g += state << (key & 0x1f);
            int t = state + (key ^ h ^ (h + g) * 207);
            h -= g + t ^ h - v;
            // Three rounds: while h + g exceeds t, h gains g rotated by h's low bits; otherwise g
            // -= g sets g to zero.
            for (int r = 3; r > 0; r--) {
                if (h + g > t) {
                    h += Integer.rotateRight(g, h & 0x1f);
                } else {
                    g -= g;
                }
            }
            // Evaluates as (key * g) ^ (h >> (v & 0x1f)), an arithmetic shift that copies h's sign
            // bit.
            h = key * g ^ h >> (v & 0x1f);
            t = Integer.lowestOneBit(g) ^ h;
            state = t ^ (t << (v & 0x1f)) + h * t;
            // Packs the mixed value into the high word and h as unsigned into the low word, as in
            // hashGrid, then subtracts it from acc.
            acc -= (long) (Integer.rotateLeft(h, 25) ^ state ^ g) << 32 ^ h & 0xffffffffL;
            out[k] = acc;
        }
        return out;
    }

    /**
     * Encodes the first 64 chars, read last to first, into one printable char each, in the range
     * 32 to 95.
     */
    public String encodeChars(String s) {
        int state = key;
        int swapped = Integer.reverseBytes(state);
        int h = 347367447;
        int g = swapped ^ 0x14b46817;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int k = 0; k < n; k++) {
            char c = s.charAt(n - 1 - k);
            int t = h * c + (h - key);
            for (int r = 0; r < 4; r++) {
                t += state * t + (Integer.reverse(c) ^ t);
                // state -= state + t leaves state equal to -t, so each of the four rounds feeds
                // the negated t into the next multiply.
                state -= state + t;
            }
            int u = t - key;
            int shift = c & 0x1f;
            int w = state - (u + (g >>> shift));
            // t - (t - c - X) reduces to c + X, where X is (w | t) ^ (w & 0x1be).
            h = t - (t - c - ((w | t) ^ w & 0x1be));
            state = w ^ (w ^ c ^ g >> shift);
            g ^= (state | c) ^ state & 0x41;
            for (int r = 0; r < 3; r++) {
                // h + key equals h only when key is zero, so for any nonzero key all three rounds
                // take the else path and multiply into h.
                if (h + key == h) {
                    g ^= (key | h) ^ h & 0x10e;
                } else {
                    h ^= (g + g) * 109;
                }
            }
            builder.append((char) (((Integer.rotateLeft(h, 21) + g ^ state) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Counts weighted hits in 12 buckets over the first 64 chars, read last to first; each char
     * adds 1 to 4 to one bucket, so the bucket total ranges from n to 4n, and an empty string
     * gives all zeros.
     */
    public int[] histogramBuckets(String s) {
        int state = key;
        int swapped = Integer.reverseBytes(state);
        int h = 347366706;
        int g = swapped ^ 0x14b46532;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        int[] buckets = new int[12];
        for (int k = 0; k < n; k++) {
            char c = s.charAt(n - 1 - k);
            int rot;
            // Signed comparison, so any negative h ^ c also counts as at most 31 and takes the
            // branch that reseeds state from g and c.
            if ((h ^ c) <= 31) {
                rot = Integer.rotateRight(state, state & 0x1f);
                state = (g | c) ^ g & 0xf5;
            } else {
                rot = h >>> (h & 0x1f);
            }
            g -= g - rot ^ ((rot | rot) ^ rot & 0x22b);
            h = rot - (rot + rot) ^ c;
            // Clearing the sign bit keeps the remainder in 0..11; a mixed value of -1 becomes
            // 2147483647, and 2147483647 % 12 = 7. The weight (g & 3) + 1 is 1 to 4.
            buckets[((Integer.rotateLeft(h, 30) ^ state ^ g) & 0x7fffffff) % 12] += (g & 3) + 1;
        }
        return buckets;
    }

    /**
     * Counts at most 32 values by label in a LinkedHashMap, so labels keep first-seen order.
     */
    public Map<String, Integer> countStrings(String[] values) {
        int state = key;
        Integer.bitCount(state);
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        int h = 347366681;
        for (int k = 0; k < n; k++) {
            String value = values[k];
            // A null value hashes to 0 and later gets the label "" plus its hex suffix.
            int hash = value == null ? 0 : value.hashCode();
            int t = (state | state) ^ state & 0xed;
            // * binds tighter than &, so sel is ((t + key) * 77) & 3, always 0 to 3.
            int sel = (t + key) * 77 & 3;
            int count = 1;
            if (sel == 0) {
                h += (Integer.reverseBytes(t) ^ h) + hash * h;
            } else if (sel == 1) {
                t += h + h;
            } else if (sel == 2) {
                t -= state - t;
            } else if (sel == 3) {
                t ^= state + t;
            } else {
                state >>>= key & 0x1f;
            }
            int p = (h | state) ^ h & 0x2ce;
            int q = Integer.rotateRight(state, state & 0x1f) ^ p;
            state = q - ((key ^ t) - (q + q));
            // The label is the trimmed value plus one or two hex digits for a number in 0..1f, so
            // " a" and "a" can share a label while two equal strings can get different suffixes;
            // "x" with suffix 31 becomes "x1f".
            String label = (value == null ? "" : value.trim())
                    + Integer.toHexString((Integer.rotateLeft(h, 28) - t ^ state) & 0x1f);
            // The first occurrence of a label stores 1 and each repeat stores the previous count
            // plus one.
            Integer previous = counts.get(label);
            if (previous != null) {
                count = 1 + previous.intValue();
            }
            counts.put(label, count);
        }
        return counts;
    }

    /**
     * Scrambles at most the first 32 bytes, with xorWith folded into the starting register,
     * returning a new array of the same capped length.
     */
    public byte[] scrambleBytes(byte[] arr, int xorWith) {
        int x = xorWith ^ key;
        int bits = Integer.bitCount(x);
        int h = 347367645;
        int g = bits ^ 0x14b468dd;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        byte[] out = new byte[n];
        for (int k = 0; k < n; k++) {
            byte v = arr[k];
            int t = g + (g + h);
            int shift = t & 0x1f;
            // + and - bind tighter than ^, so this is h ^ ((x - x) + rotateLeft(t, shift)), which
            // is h ^ rotateLeft(t, shift).
            int u = h ^ x - x + Integer.rotateLeft(t, shift);
            // t - t is zero, so x is just rotated right by shift.
            x = Integer.rotateRight(x, shift) ^ t - t;
            h = u ^ Integer.bitCount(u);
            for (int r = 0; r < 2; r++) {
                if (Integer.rotateRight(x, t & 0x1f) > x) {
                    // t ^= bitCount(key) ^ t sets t to bitCount(key), 0 to 32.
                    t ^= Integer.bitCount(key) ^ t;
                } else {
                    t += t >> (key & 0x1f);
                }
            }
            int sel = t + t & 3;
            if (sel == 0) {
                h ^= Integer.reverse(t) ^ h ^ t << (h & 0x1f);
            } else if (sel == 1) {
                t -= (h << (t & 0x1f)) + (v ^ x);
            } else if (sel == 2) {
                t += h * h ^ h + h;
            } else if (sel == 3) {
                h ^= key * h;
            } else {
                x = h - h - (h >> (v & 0x1f));
            }
            g = t - (x ^ t);
            // The byte cast keeps the low eight bits, so 0x1ff becomes (byte) 0xff, which is -1.
            out[k] = (byte) (Integer.rotateLeft(h, 14) - g ^ x);
        }
        return out;
    }

    /**
     * Hashes the first 64 chars, read last to first, into one int, with salt xored into key for
     * the starting x.
     */
    public int mixString(String s, int salt) {
        int x = salt ^ key;
        int bits = Integer.bitCount(x);
        int h = 347367560;
        int g = bits ^ 0x14b46888;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        for (int k = 0; k < n; k++) {
            char c = s.charAt(n - 1 - k);
            g -= (Integer.lowestOneBit(c) ^ h) - x * h;
            for (int r = 3; r >= 0; r--) {
                // Four rounds, each either adding h to g or subtracting x rotated by r from h, so
                // later rounds see the earlier rounds' changes.
                if (Integer.rotateLeft(g, h & 0x1f) <= h) {
                    g += h;
                } else {
                    h -= Integer.rotateLeft(x, r & 0x1f);
                }
            }
            int t = h ^ (key + h) * 587;
            // The rotated t's two low bits give sel 0 to 3, and each value has its own branch.
            int sel = Integer.rotateRight(t, t & 0x1f) & 3;
            if (sel == 0) {
                x ^= g + x;
            } else if (sel == 1) {
                g -= t - x ^ (key + t) * 269;
            } else if (sel == 2) {
                t = key ^ g;
            } else {
                x ^= x - c;
            }
            int u = t ^ g + key + (x + key) * 299;
            h = u + ((key + g) * 499 ^ (u + u) * 609);
        }
        // Parsed as rotateLeft(h, 21) ^ x ^ g.
        return Integer.rotateLeft(h, 21) ^ x ^ g;
    }

    /**
     * Splits the first 64 chars, in their original order, into consecutive pieces, so joining the
     * returned pieces gives back those chars; null or empty input gives an empty array.
     */
    public String[] splitByParity(String s) {
        int state = key;
        int bits = Integer.bitCount(state);
        int h = 347367569;
        int g = bits ^ 0x14b46891;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int k = 0; k < n; k++) {
            char c = s.charAt(k);
            int t = state - (Integer.reverseBytes(key) ^ state);
            // t ^ (h ^ t) cancels t, so u equals h.
            int u = t ^ (h ^ t);
            int w = h - ((Integer.reverseBytes(c) ^ u) - (u + g) * 79);
            for (int r = 2; r > 0; r--) {
                if (w - r == w) {
                    g -= u >>> (g & 0x1f);
                } else {
                    g ^= w - w ^ (Integer.highestOneBit(u) ^ g);
                }
            }
            int p = u - (w * g - Integer.rotateRight(g, w & 0x1f));
            int q = w - (p + p ^ (w ^ p));
            h = q ^ (p ^ g) + (q ^ q);
            state = p + ((key + g) * 533 - (p >> (h & 0x1f)));
            builder = builder.append(c);
            // A piece ends after the current char when bit 1 of this mix is zero.
            if (((Integer.rotateLeft(h, 3) ^ state ^ g) & 2) == 0) {
                list.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            list.add(builder.toString());
        }
        return list.toArray(new String[list.size()]);
    }

    /**
     * Mixes at most 32 elements and sorts the mixed values with the same selection sort as
     * sortInts; the result holds those mixed values, not positions or ranks of the inputs.
     */
    public int[] rankInts(int[] arr, boolean descending) {
        int bits = Integer.bitCount(key);
        int h = 347367612;
        int g = bits ^ 0x14b468bc;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int k = 0; k < n; k++) {
            int v = arr[k];
            int rot = Integer.rotateLeft(h, key & 0x1f);
            int shift = v & 0x1f;
            // A rotation leaves g unchanged when shift is zero or g's bits repeat under that
            // rotation, as for 0 or -1; only then does the else path square rot.
            if (Integer.rotateLeft(g, shift) != g) {
                h ^= g * g + ((g | h) ^ g & 0x1b9);
                g += (Integer.bitCount(v) ^ h) + (g >>> shift);
            } else {
                rot = rot * rot ^ h << (key & 0x1f);
            }
            int t = g + rot;
            g = t + Integer.rotateLeft(t, key & 0x1f);
            // Parsed as (rotateLeft(h, 4) - g) ^ rot.
            out[k] = Integer.rotateLeft(h, 4) - g ^ rot;
        }
        // selection sort, largest first when descending
        for (int k = 0; k < n; k++) {
            int best = k;
            for (int j = k + 1; j < n; j++) {
                if (descending ? out[j] > out[best] : out[j] < out[best]) {
                    best = j;
                }
            }
            int tmp = out[k];
            out[k] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * Combines two ints; since a and b first meet only through a ^ b, swapping them gives the same
     * x and g.
     */
    public int combinePair(int a, int b) {
        int x = a ^ b ^ key;
        int swapped = Integer.reverseBytes(x);
        int h = 347367355;
        int g = swapped ^ 0x14b467bb;
        for (int r = 0; r < 3; r++) {
            // x - x is zero, so each round xors x with the same negated rotated constant; three
            // rounds therefore act like one.
            x ^= x - x - Integer.rotateRight(347367355, key & 0x1f);
        }
        // x * x wraps, so this compares a wrapped, possibly negative square.
        if (x * x >= 347367355) {
            h = g >> (g & 0x1f);
        } else {
            x ^= g + x - ((x | g) ^ x & 0x30e);
        }
        int t = h - (g - key ^ (x + g) * 865);
        int u = x ^ x - t - (key ^ t);
        // g ^ (g ^ g ^ (u ^ t)) reduces to g ^ u ^ t, which is subtracted from rotateLeft(t, 28)
        // before the final xor with u.
        return u ^ Integer.rotateLeft(t, 28) - (g ^ (g ^ g ^ (u ^ t)));
    }

    /**
     * Distributes at most 32 elements, read last to first, into up to 14 groups; each group's list
     * stores v ^ g in processing order.
     */
    public Map<Integer, List<Integer>> groupInts(int[] arr) {
        int state = key;
        int bits = Integer.bitCount(state);
        int h = 347367579;
        int g = bits ^ 0x14b4689b;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        // TreeMap keeps the group keys 0 to 13 in ascending order when iterated.
        Map<Integer, List<Integer>> groups = new TreeMap<>();
        for (int k = 0; k < n; k++) {
            int v = arr[n - 1 - k];
            int t = h ^ state * h + (state + state);
            h = t + (state - g ^ (t ^ key));
            g += g - key + (key + h) * 307;
            state = Integer.rotateLeft(state, v & 0x1f);
            for (int r = 3; r >= 0; r--) {
                if ((h + r) * 821 < h) {
                    g ^= h * v + ((h | state) ^ h & 0x368);
                } else {
                    g += h >> (h & 0x1f);
                }
            }
            if (h * key != state) {
                int u = h ^ (state + g) * 483;
                h = u ^ (key * u ^ ((state | g) ^ state & 0x92));
            } else {
                state = key * h;
            }
            // Same mask-then-modulo step as histogramBuckets, so the group key is always 0 to 13.
            int bucket = ((Integer.rotateLeft(h, 16) - g ^ state) & 0x7fffffff) % 14;
            List<Integer> list = groups.get(bucket);
            // A group's list is created on its first hit, so only groups that receive a value
            // appear in the map.
            if (list == null) {
                list = new ArrayList<>();
                groups.put(bucket, list);
            }
            list.add(Integer.valueOf(v ^ g));
        }
        return groups;
    }

    /**
     * Hashes the first 64 chars in their original order, with seed xored into key for the starting
     * x.
     */
    public int hashStringSeeded(String s, int seed) {
        int x = seed ^ key;
        int swapped = Integer.reverseBytes(x);
        int h = 347366690;
        int g = swapped ^ 0x14b46522;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        for (int k = 0; k < n; k++) {
            char c = s.charAt(k);
            int t = x - Integer.rotateLeft(g, x & 0x1f);
            h = h - c - ((g | t) ^ g & 0x103);
            for (int r = 0; r < 4; r++) {
                // Four rounds rotate h by its own low five bits and xor g with t rotated by both r
                // and t's low bits.
                h ^= Integer.rotateLeft(h, h & 0x1f);
                g ^= Integer.rotateLeft(t, r & 0x1f) ^ Integer.rotateLeft(t, t & 0x1f);
            }
            g ^= h ^ c ^ (Integer.highestOneBit(c) ^ g);
            x = ((h | g) ^ h & 0x22c) - (g ^ h);
        }
        // Parsed as (rotateLeft(h, 5) + g) ^ x.
        return Integer.rotateLeft(h, 5) + g ^ x;
    }

    /**
     * Computes the gcd of the two magnitudes, each raised by an offset taken from mixed registers,
     * then xors the gcd with a further mix.
     */
    public long gcdWithMix(int a, int b) {
        int x = a ^ b ^ key;
        int bits = Integer.bitCount(x);
        int h = 347366906;
        int g = bits ^ 0x14b465fa;
        // (x | x) ^ x & 0x380 is x ^ (x & 0x380), so p ends up as x & 0x380, keeping only bits 7
        // to 9.
        int p = x ^ ((x | x) ^ x & 0x380);
        int q = g ^ ((p + g) * 287 ^ (Integer.bitCount(g) ^ p));
        if (Integer.rotateLeft(p, a & 0x1f) != 347366906) {
            h = 347366906 + Integer.rotateLeft(p ^ q * p, 26);
        }
        int t = (q + q) * 249 + (h << (key & 0x1f));
        int u = t + ((t ^ h) + (q - h));
        // Widening before Math.abs turns Integer.MIN_VALUE into 2147483648 instead of a negative
        // number, and adding a low-byte offset plus 1 makes each operand at least 1, so the loop
        // below starts from positive values.
        long first = Math.abs((long) a) + (u & 0xff) + 1L;
        long second = Math.abs((long) b) + (h & 0xff) + 1L;
        // Euclid's algorithm on the offset magnitudes
        while (second != 0L) {
            // For first 13 and second 20 the remainders are 13, 7, 6, 1, 0, leaving first at 1.
            long rem = first % second;
            first = second;
            second = rem;
        }
        // The int expression is sign-extended when xored with the long, so a negative mix flips
        // all 32 high bits of the gcd.
        return first ^ (u ^ Integer.rotateLeft(h, 9) - q);
    }

    /**
     * Follows the same gcd-then-mix scheme as gcdWithMix, with offsets taken from p and t after
     * three rounds that trade updates between p and q.
     */
    public long gcdMixWide(int a, int b) {
        int x = Integer.reverse(a ^ b ^ key) ^ 0x14b4681e;
        int p = Integer.rotateRight(x, x & 0x1f) - 1149789060;
        int q = x - key * p;
        int t = (0x14b4681e ^ Integer.bitCount(p)) + Integer.rotateLeft(q, p & 0x1f);
        for (int r = 0; r < 3; r++) {
            // (p + q) * 575 wraps, so this signed test can go either way for large p and q.
            if ((p + q) * 575 < p) {
                p = q * q;
            } else {
                q -= t * t;
            }
        }
        if ((t + t) * 839 != 13) {
            q ^= (t << (key & 0x1f)) + (key + q) * 807;
        } else {
            q -= Integer.rotateRight(p, t & 0x1f);
        }
        // The offsets here come from the low bytes of p and t, each plus 1, so both operands are
        // at least 1.
        long first = Math.abs((long) a) + (p & 0xff) + 1L;
        long second = Math.abs((long) b) + (t & 0xff) + 1L;
        // Euclid's algorithm on the offset magnitudes
        while (second != 0L) {
            long rem = first % second;
            first = second;
            second = rem;
        }
        // The int mix is sign-extended before the xor, as in gcdWithMix.
        return first ^ (q ^ (Integer.rotateLeft(t, 13) ^ p));
    }

    /**
     * Encodes the first 64 chars, in their original order, into one printable char each, in the
     * range 32 to 95.
     */
    public String digestForward(String s) {
        int state = key;
        int swapped = Integer.reverseBytes(state);
        int h = 347366714;
        int g = swapped ^ 0x14b4653a;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int k = 0; k < n; k++) {
            char c = s.charAt(k);
            // Signed comparison, so every negative h ^ key also selects the char-dependent state
            // formula.
            if ((h ^ key) < 5) {
                state = key + g ^ g - c;
            } else {
                state = Integer.rotateRight(g, key & 0x1f) + (g ^ key);
            }
            state = (state ^ g) - (g + g);
            int t = h + (h - key);
            // The shift binds tighter than &, so sel is (g >> (key & 0x1f)) & 3, one of 0 to 3.
            int sel = g >> (key & 0x1f) & 3;
            if (sel == 0) {
                state -= g - t;
            } else if (sel == 1) {
                state = Integer.rotateRight(t, t & 0x1f);
            } else if (sel == 2) {
                t += c + t + (t - key);
            } else if (sel == 3) {
                t ^= (t + g) * 843;
            } else {
                state -= (g | state) ^ g & 0x2df;
            }
            h = t + (state + g);
            // Parsed as ((rotateLeft(h, 22) - g) ^ state) & 0x3f, then shifted up by 32.
            builder.append((char) (((Integer.rotateLeft(h, 22) - g ^ state) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Returns running sums of packed values, so out[k] - out[k - 1] is element k's packed value;
     * long addition wraps on overflow.
     */
    public long[] accumulateLongs(int[] arr) {
        int state = key;
        Integer.reverse(state);
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        long[] out = new long[n];
        int h = 347367453;
        long acc = 0L;
        for (int k = 0; k < n; k++) {
            int v = arr[k];
            int t = key + h;
            // Evaluates as h ^ (reverseBytes(h) ^ h ^ (t + v)), so the two h terms cancel and h
            // becomes reverseBytes(h) ^ (key + h + v), using the old h throughout.
            h ^= Integer.reverseBytes(h) ^ h ^ t + v;
            for (int r = 0; r < 4; r++) {
                Integer.highestOneBit(t);
                // t in these rounds comes from state and key only, so every round computes the
                // same value and t leaves the loop as (2 * state) * 763 + (state + key) * 837.
                t = (state + state) * 763 + (state + key) * 837;
            }
            int p = state ^ t;
            int q = t - (p + p);
            state += v ^ q ^ Integer.rotateRight(q, key & 0x1f);
            // Packs the mixed value into the high word and h as unsigned into the low word, then
            // adds it to acc.
            acc += (long) (Integer.rotateLeft(h, 29) ^ state ^ q) << 32 ^ h & 0xffffffffL;
            out[k] = acc;
        }
        return out;
    }

    /**
     * Encodes the first 64 chars, in their original order, into one printable char each, in the
     * range 32 to 95.
     */
    public String encodeForward(String s) {
        int state = key;
        int bits = Integer.bitCount(state);
        int h = 347366878;
        int g = bits ^ 0x14b465de;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int k = 0; k < n; k++) {
            char c = s.charAt(k);
            // + binds tighter than ^, so t is ((lowestOneBit(h) ^ state) + (c + g) * 889) ^ (g + g
            // + (state + g) * 117).
            int t = (Integer.lowestOneBit(h) ^ state) + (c + g) * 889 ^ g + g + (state + g) * 117;
            for (int r = 4; r > 0; r--) {
                if (Integer.rotateRight(t, r & 0x1f) < t) {
                    g += (t + g) * 953;
                } else {
                    t += (Integer.bitCount(state) ^ state) - (state + r) * 445;
                }
            }
            // t * g wraps, so this compares a wrapped product with state.
            if (t * g >= state) {
                state += state >> (key & 0x1f);
            } else {
                t ^= state ^ g ^ Integer.rotateLeft(t, t & 0x1f);
            }
            h = t - ((state ^ g) - ((key | t) ^ t & 0x198));
            // state += h + state leaves state at twice its old value plus h, wrapping.
            state += h + state;
            builder.append((char) (((Integer.rotateLeft(h, 2) + g ^ state) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Returns the last index among the first 32 elements whose mixed value equals target, or -1 if
     * none matches or the array is null or empty.
     */
    public int findMixedIndex(int[] arr, int target) {
        int x = key ^ target;
        int swapped = Integer.reverseBytes(x);
        int h = 347366856;
        int g = swapped ^ 0x14b465c8;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int found = -1;
        for (int k = 0; k < n; k++) {
            // Each element enters only as a rotate count, so only its low five bits affect the
            // result; 3 and 35 behave alike.
            g ^= Integer.rotateLeft(x, arr[k] & 0x1f);
            int t = h - h * key;
            x = x + key + (Integer.bitCount(key) ^ g);
            Integer.rotateLeft(t, key & 0x1f);
            int u = t | t;
            for (int r = 0; r < 4; r++) {
                x -= Integer.lowestOneBit(t) ^ x;
            }
            h = t ^ (u ^ t & 0x241) + (x - x);
            if ((Integer.rotateLeft(h, 28) - g ^ x) == target) {
                // Later matches overwrite earlier ones, so matches at 2 and 5 return 5.
                found = k;
            }
        }
        return found;
    }

    /**
     * Returns the last index among the first 32 elements whose mixed value equals target, or -1;
     * unlike findMixedIndex, the full element value enters the mix.
     */
    public int findBlendedIndex(int[] arr, int target) {
        int x = key ^ target;
        int bits = Integer.bitCount(x);
        int h = 347367614;
        int g = bits ^ 0x14b468be;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int found = -1;
        for (int k = 0; k < n; k++) {
            int v = arr[k];
            g -= h - g;
            int p = h + ((x + h) * 405 ^ (key + h) * 707);
            int q = x - (g + v) * 381;
            h = p + (Integer.lowestOneBit(q) ^ g);
            x = q ^ q - g;
            // The rotation leaves h unchanged when g's low five bits are zero or h's bits repeat
            // under that rotation; only then is x rebuilt from v and h.
            if (Integer.rotateRight(h, g & 0x1f) == h) {
                x = (x ^ h - key) + (v + h - (g >> (key & 0x1f)));
            } else {
                g += g * g - (key ^ x);
            }
            // Parsed as (rotateLeft(h, 22) - g) ^ x.
            if ((Integer.rotateLeft(h, 22) - g ^ x) == target) {
                found = k;
            }
        }
        return found;
    }

    /**
     * Maps one int to another in a single pass with no loop, using value both in x and directly as
     * a shift count.
     */
    public int scrambleInt(int value) {
        int x = key ^ value;
        int bits = Integer.bitCount(x);
        int h = 347367024;
        int g = bits ^ 0x14b46670;
        g += Integer.rotateLeft(h, value & 0x1f);
        h -= (h | h) ^ h & 0x2c4;
        int shift = value & 0x1f;
        // Evaluates as h - ((h << shift) ^ (g >> (g & 0x1f))).
        int p = h - (h << shift ^ g >> (g & 0x1f));
        int q = value ^ g ^ (Integer.reverseBytes(g) ^ x);
        int t = x + (x ^ p);
        // Parsed as (t - (rotateLeft(q, shift) ^ (bitCount(q) ^ t))) ^ (rotateLeft(p, 1) + q).
        return t - (Integer.rotateLeft(q, shift) ^ (Integer.bitCount(q) ^ t)) ^ Integer.rotateLeft(p, 1) + q;
    }

    /**
     * Folds at most 32 longs, read last to first, into one packed long.
     */
    public long hashLongs(long[] values) {
        int state = key;
        int rev = Integer.reverse(state);
        int h = 347366978;
        int g = rev ^ 0x14b46642;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int k = 0; k < n; k++) {
            long v = values[n - 1 - k];
            int t = state - key * state;
            int u = h ^ h >> (h & 0x1f);
            // v ^ (v >>> 32) folds the high word into the low, and the cast keeps the low 32 bits;
            // 0x0000000100000002 folds to 3.
            int folded = Integer.reverse((int) (v ^ v >>> 32)) ^ t;
            int w = g ^ (Integer.rotateLeft(u, u & 0x1f) ^ folded);
            for (int r = 0; r < 4; r++) {
                t = (t ^ Integer.reverseBytes(key)) + w * w;
                // h is recomputed in each round from key and w alone, so all four rounds give it
                // the same value, while t keeps accumulating w * w.
                h = (key | w) ^ w & 0x26d;
            }
            g = Integer.bitCount(h) ^ t ^ (w ^ t) ^ w;
            state = g - t + (g << (g & 0x1f));
        }
        // Packs the mixed value into the high word and h as unsigned into the low word, as in
        // hashGrid.
        return (long) (Integer.rotateLeft(h, 22) + g ^ state) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Returns running sums of a packed value per element, so out[k] - out[k - 1] is element k's
     * packed value.
     */
    public long[] runningLongs(int[] arr) {
        int state = key;
        int swapped = Integer.reverseBytes(state);
        int h = 347366717;
        int g = swapped ^ 0x14b4653d;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int k = 0; k < n; k++) {
            int v = arr[k];
            // state += g + state doubles state and adds g, wrapping.
            state += g + state;
            int shift = v & 0x1f;
            Integer.rotateLeft(state, shift);
            g = h * key + (h + key) * 417;
            // Signed comparison of g - key with state; the first branch couples g and h through
            // state, the other folds v and a shift of g into h.
            if (g - key <= state) {
                g = (g + state) * 877 ^ g;
                h += state ^ g;
            } else {
                h ^= g >> shift ^ ((v | h) ^ h & 0x234);
            }
            for (int r = 3; r >= 0; r--) {
                // Four rounds compare state - r with g, so the branch can change between rounds as
                // r counts down from 3 to 0.
                if (state - r >= g) {
                    h ^= (key ^ h) + (state + h) * 693;
                } else {
                    h += key * g ^ (state ^ r);
                }
            }
            // Packs the mixed value into the high word and h as unsigned into the low word, then
            // adds it to acc.
            acc += (long) (Integer.rotateLeft(h, 31) - g ^ state) << 32 ^ h & 0xffffffffL;
            out[k] = acc;
        }
        return out;
    }

    public int blendInts(int a, int b) {
        int x = b ^ a ^ key;
        int p = Integer.reverse(x) ^ 0x14b46820;
        int q = x - (p ^ a);
        for (int r = 0; r < 4; r++) {
            q = -503253952;
            p = -503253952 * r;
        }
        int t = Integer.rotateRight(q, q & 0x1f) - 1755708416;
        int u = p - ((p ^ a) - (p + 347367456));
        int w = 347367456 - ((t + u) * 477 - t * t);
        // Four rounds: while rotating t by u's low bits does not give 10, t is xored with a term
        // built from w, a, key and u; otherwise u is recomputed.
        for (int r = 0; r < 4; r++) {
            if (Integer.rotateRight(t, u & 0x1f) != 10) {
                t ^= (w + a) * 839 - (key + u);
            } else {
                u = (u >>> (key & 0x1f)) - (w - u);
            }
        }
        // Parsed as (rotateLeft(w - (...), 11) - u) ^ t; the >>> in the inner term treats t as
        // unsigned.
        return Integer.rotateLeft(w - ((Integer.reverse(u) ^ u) - (t >>> (t & 0x1f))), 11) - u ^ t;
    }

    /**
     * Maps one int to another through two conditional rounds and a closing mix.
     */
    public int foldInt(int value) {
        int x = key ^ value;
        int p = Integer.reverseBytes(x) ^ 0x14b466a2;
        for (int r = 0; r < 2; r++) {
            // The unsigned shift makes p >>> 2 non-negative, so the test holds only when p is 0 to
            // 111.
            if (p >>> 2 <= 27) {
                x += (x + value) * 643 ^ 0x52d19a88;
            } else {
                p ^= x * key + (Integer.reverse(key) ^ 0x14b466a2);
            }
        }
        int t = x + (Integer.rotateLeft(p, 2) - 856326524);
        // Parsed as t ^ (rotateLeft(...) - (...)); subtracting -856326524 adds 856326524.
        return t ^ Integer.rotateLeft(347367074, 12) - ((p ^ (0x14b466a2 ^ p) - value * t) - -856326524);
    }

    /**
     * Runs value through a new IntMixer's mix and then through four conditional rounds and a
     * closing mix keyed by key.
     */
    public int chainInt(int value) {
        int base = new IntMixer().mix(value);
        int x = key ^ base;
        int p = Integer.bitCount(x) ^ 0x14b468bb;
        for (int r = 0; r < 4; r++) {
            // The left side depends only on key, so the wrapped product gives a fixed threshold
            // that p is compared against each round.
            if ((key + 347367611) * 901 < p) {
                p ^= Integer.rotateLeft(x, base & 0x1f);
            } else {
                p += (x >> (p & 0x1f)) - (347367611 - p);
            }
        }
        int q = x ^ p - base;
        int t = 347367611 - (Integer.rotateRight(347367611, 27) + (q + q));
        int u = q - p ^ (t ^ t);
        int w = p ^ u * base - (u - base);
        // w + (u - w) equals u even with wrapping, so y is u.
        int y = w + (u - w);
        int z = y - (u - key + Integer.rotateLeft(y, key & 0x1f));
        return u ^ Integer.rotateLeft(t + u * key, 22) - z;
    }

    /**
     * Mixes at most 32 elements, then orders the mixed values with insertion sort; the result
     * holds mixed values, not inputs.
     */
    public int[] orderInts(int[] arr, boolean descending) {
        int state = key;
        int rev = Integer.reverse(state);
        int h = 347367375;
        int g = rev ^ 0x14b467cf;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int k = 0; k < n; k++) {
            int v = arr[k];
            int t = h ^ (state << (v & 0x1f) ^ (h + state) * 563);
            for (int r = 0; r < 2; r++) {
                // Two rounds each subtract state - key from g.
                g -= state - key;
            }
            int u = g ^ ((state | g) ^ state & 0x123);
            g = Integer.rotateLeft(u, key & 0x1f) + t * u;
            h = Integer.highestOneBit(v) ^ g;
            for (int r = 3; r > 0; r--) {
                // Three rounds shift g right by r and subtract state, each building on the h left
                // by the previous round.
                h = h - (Integer.lowestOneBit(state) ^ state) ^ (g >> (r & 0x1f) ^ g - state);
            }
            state -= Integer.lowestOneBit(state) ^ g;
            out[k] = Integer.rotateLeft(h, 2) - g ^ state;
        }
        // insertion sort, largest first when descending
        for (int k = 1; k < n; k++) {
            int current = out[k];
            int j;
            for (j = k - 1; j >= 0 && (descending ? out[j] < current : out[j] > current); j--) {
                out[j + 1] = out[j];
            }
            out[j + 1] = current;
        }
        return out;
    }

    /**
     * Folds at most 32 longs, read last to first, into one packed long, folding each long to an
     * int the same way hashLongs does.
     */
    public long digestLongs(long[] values) {
        int state = key;
        int swapped = Integer.reverseBytes(state);
        int h = 347366938;
        int g = swapped ^ 0x14b4661a;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int k = 0; k < n; k++) {
            long v = values[n - 1 - k];
            int folded = (int) (v ^ v >>> 32);
            state += h ^ folded;
            h = state ^ g;
            for (int r = 0; r < 3; r++) {
                if ((g + state) * 45 == g) {
                    g = Integer.lowestOneBit(h) ^ state;
                } else {
                    // g ^ g is zero, so this sets g to h - g.
                    g = (g ^ g) + (h - g);
                }
            }
            // Evaluates as ((h | folded) ^ (h & 0x1cd)) ^ (state ^ h).
            g = (h | folded) ^ h & 0x1cd ^ (state ^ h);
        }
        return (long) (Integer.rotateLeft(h, 27) ^ state ^ g) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Scales at most 32 doubles by factors drawn from the mix, returning a new array of the capped
     * length.
     */
    public double[] scaleDoubles(double[] values) {
        int state = key;
        int rev = Integer.reverse(state);
        int h = 347367424;
        int g = rev ^ 0x14b46800;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int k = 0; k < n; k++) {
            // The cast keeps the low 32 bits of the value's IEEE 754 bit pattern, so values that
            // differ only in the high bits give the same bits.
            int bits = (int) Double.doubleToLongBits(values[k]);
            int p = h + (Integer.rotateRight(state, g & 0x1f) + (state + state) * 397);
            int q = g + (Integer.reverse(state) ^ state) - (p ^ p);
            g = q + (state + q) * 965;
            h = p ^ p - state + p * g;
            for (int r = 3; r >= 0; r--) {
                if (Integer.rotateLeft(h, r & 0x1f) <= state) {
                    state = (h >>> (h & 0x1f)) + (g + bits);
                } else {
                    h += key + h ^ (Integer.reverse(g) ^ h);
                }
            }
            // The multiplier is the mix's low seven bits plus 1 (1 to 128), and the divisor is |g|
            // + 1, computed in double so g = Integer.MIN_VALUE gives 2147483649.0. With values[k]
            // = 2.0, multiplier 4 and g = -3 the result is 2.0 * 4 / 4 = 2.0. NaN stays NaN and
            // infinities stay infinite.
            out[k] = values[k] * (((Integer.rotateLeft(h, 18) ^ state ^ g) & 0x7f) + 1.0) / (Math.abs((double) g) + 1.0);
        }
        return out;
    }

    /**
     * Combines two ints through a chain of derived values and three conditional rounds on x.
     */
    public int foldInts(int a, int b) {
        int x = b ^ a ^ key;
        int p = Integer.reverseBytes(x) ^ 0x14b46874;
        int q = p + ((Integer.reverseBytes(x) ^ p) - (key + p) * 207);
        int t = 347367540 + (Integer.bitCount(q) ^ x) + Integer.rotateLeft(q, x & 0x1f);
        for (int r = 0; r < 3; r++) {
            // Signed comparison of q shifted left by x's low five bits with t, made fresh each
            // round because x changes.
            if (q << (x & 0x1f) >= t) {
                x ^= q - x;
            } else {
                // q - q is zero, so x becomes q rotated right by key's low five bits.
                x = Integer.rotateRight(q, key & 0x1f) + (q - q);
            }
        }
        int u = q + (x + a ^ q - key);
        // Parsed as rotateLeft(t - a, 20) ^ x ^ u.
        return Integer.rotateLeft(t - a, 20) ^ x ^ u;
    }

    /**
     * Hashes the first 64 chars, in their original order, with salt xored into key for the
     * starting x.
     */
    public int hashStringSalted(String s, int salt) {
        int x = salt ^ key;
        int bits = Integer.bitCount(x);
        int h = 347367376;
        int g = bits ^ 0x14b467d0;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        for (int k = 0; k < n; k++) {
            char c = s.charAt(k);
            int t = g + h - (Integer.bitCount(h) ^ g);
            x ^= ((key | g) ^ g & 0x92) + (g ^ c);
            // (t * g) & 3 gives sel 0 to 3, and each value has its own update.
            int sel = t * g & 3;
            if (sel == 0) {
                x = t + t;
            } else if (sel == 1) {
                g = Integer.rotateLeft(x, x & 0x1f) + key * x;
            } else if (sel == 2) {
                g ^= g * x;
            } else if (sel == 3) {
                g = x ^ t;
            } else {
                t ^= g;
            }
            // Evaluates as ((t - ((key | g) ^ (g & 0x89)) + c) * 795) ^ (x - c).
            int u = (t - ((key | g) ^ g & 0x89) + c) * 795 ^ x - c;
            for (int r = 0; r < 4; r++) {
                u ^= c;
                x ^= key ^ g;
            }
            h = (x | g) ^ x & 0xc7 ^ u;
        }
        // Parsed as (rotateLeft(h, 1) - g) ^ x.
        return Integer.rotateLeft(h, 1) - g ^ x;
    }

    /**
     * Follows the gcd-then-mix scheme of gcdWithMix, with offsets taken from the low bytes of t
     * and u.
     */
    public long gcdBlend(int a, int b) {
        int x = a ^ b ^ key;
        int p = Integer.reverse(x) ^ 0x14b4662d;
        int q;
        // Signed comparison of reversed a with p chooses how q is formed and whether p is also
        // reduced.
        if ((Integer.reverse(a) ^ p) < 347366957) {
            q = 347366957 - ((key | p) ^ p & 0x1d);
            p -= Integer.bitCount(x) ^ p;
        } else {
            int rot = Integer.rotateLeft(p, key & 0x1f);
            q = (0x14b4662d ^ Integer.bitCount(p)) + rot;
        }
        for (int r = 0; r < 4; r++) {
            // Four rounds add a to p, so p grows by 4 * a, wrapping; x gets the same value from q
            // in each round.
            p += a;
            x = Integer.reverseBytes(q) ^ q;
        }
        int t = x ^ (p >> (q & 0x1f) ^ x + q);
        int u = t + a;
        int w = p + ((p | p) ^ p & 0x226 ^ (u ^ key)) ^ Integer.reverse(key);
        int y = w + w * t;
        // Both operands are at least 1, so the gcd loop below always starts from positive values.
        long first = Math.abs((long) a) + (t & 0xff) + 1L;
        long second = Math.abs((long) b) + (u & 0xff) + 1L;
        // Euclid's algorithm on the offset magnitudes
        while (second != 0L) {
            long rem = first % second;
            first = second;
            second = rem;
        }
        // The int mix is sign-extended before the xor, as in gcdWithMix.
        return first ^ (t ^ Integer.rotateLeft(u, 9) - y);
    }
}
