/*
 * Derives int, long, string, list and map results from ints, strings, arrays, grids and maps by
 * stepping a few local int registers through shifts, rotations, bit and byte reversals and
 * wrapping multiplications, all keyed by the seed field. No method assigns seed or any other
 * field, so the methods share only that key and can be called in any order. Array, string and grid
 * inputs are read only up to fixed caps, and null arrays, strings and maps behave like empty ones.
 * Several methods end with a gcd of two offset magnitudes, and several pack two ints into one
 * long.
 */
package app.hash36;

import app.hash109.Mixer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class HashMixer11 {
    /**
     * Read by the methods as the key for their starting state, so changing it changes their
     * results. It is public and non-final, so every caller holding the same instance sees a change
     * at once.
     */
    public int seed = 204818;
    /**
     * The string hashing methods take a parameter also named salt, which shadows this field inside
     * them.
     */
    public final long salt = 112668346L;

    /**
     * Returns the gcd of two positive operands built from a and b, XORed with a value mixed from
     * a, b and seed. Both operands come from the same offset rule, so the Euclid loop below always
     * gets a non-zero divisor.
     */
    public long gcdMixPair(int a, int b) {
        int h = a ^ b ^ seed;
        int g = Integer.reverseBytes(h) ^ 0x6b72ecc;
        int mix = seed;
        int f = 112668364 + ((g + mix) * 527 - g * a);
        // Shift binds tighter than comparison, so this is (g << (seed & 0x1f)) >= g. The shift can
        // carry bits into the sign, so the branch follows the bit pattern, not the magnitude.
        if (g << (mix & 0x1f) >= g) {
            int t = g - (g ^ f);
            g = t + (t * t - (h + a) * 831);
        } else {
            h = f - a;
        }
        int r = Integer.rotateRight(g, f & 0x1f) ^ (Integer.highestOneBit(h) ^ f);
        int q = r - ((Integer.lowestOneBit(f) ^ r) + (r - h));
        int p = q + ((q | q) ^ q & 0x1c);
        // Casting to long before Math.abs keeps Integer.MIN_VALUE from staying negative. The low
        // byte of h plus 1 adds 1 to 256, so x is at least 1, and y is built the same way from f.
        long x = Math.abs((long) a) + (h & 0xff) + 1L;
        long y = Math.abs((long) b) + (f & 0xff) + 1L;
        // Euclid's algorithm on the two offsets
        while (y != 0L) {
            // Example: x = 7 and y = 15 step to (15, 7), then (7, 1), then (1, 0), leaving gcd 1.
            // The first pass only swaps when x < y.
            long rest = y;
            y = x % y;
            x = rest;
        }
        // Minus binds tighter than XOR, so this is x ^ (h ^ (rotateLeft(f, 11) - p)).
        return x ^ (h ^ Integer.rotateLeft(f, 11) - p);
    }

    /**
     * Sorts up to the first 32 values into buckets 0 to 7 chosen by the running state. Each bucket
     * stores the value XORed with g, not the value itself. The TreeMap lists buckets in ascending
     * key order and holds only buckets that received a value. Within a bucket, entries keep input
     * order.
     */
    public Map<Integer, List<Integer>> bucketByHash(int[] values) {
        int mix = seed;
        int h = 112668494;
        int g = Integer.reverseBytes(mix) ^ 0x6b72f4e;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> out = new TreeMap<Integer, List<Integer>>();
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int t = (Integer.lowestOneBit(v) ^ mix) - (g + mix) * 925;
            int round = 3;
            while (round-- > 0) {
                t = (mix ^ h) - (Integer.lowestOneBit(mix) ^ mix);
            }
            // Precedence gives bitCount(h) ^ mix ^ (mix * v) ^ t. mix stays equal to seed in this
            // method, so the element enters through seed * v.
            int m = Integer.bitCount(h) ^ mix ^ mix * v ^ t;
            // h carries over between iterations, so each element's bucket also depends on all
            // earlier elements.
            h += Integer.rotateRight(m, h & 0x1f) + (m >> (mix & 0x1f));
            g = m + seed * h;
            // The mask clears the sign bit before % 8, so the bucket is always 0 to 7. A negative
            // left operand would give a negative remainder. Example: a masked value of 29 gives
            // bucket 5.
            int bucket = ((Integer.rotateLeft(h, 8) - g ^ mix) & 0x7fffffff) % 8;
            List<Integer> bucketList = out.get(bucket);
            // A bucket's list is created the first time that bucket is hit, then reused.
            if (bucketList == null) {
                bucketList = new ArrayList<Integer>();
                out.put(bucket, bucketList);
            }
            bucketList.add(v ^ g);
        }
        return out;
    }

    /**
     * Hashes the first 64 characters in reverse index order, from n - 1 down to 0. Each step runs
     * one of four register updates, chosen by the low two bits of h * seed, then folds the
     * character into g and e. For null or empty text the loop does not run, and the result depends
     * only on salt and seed.
     */
    public int hashString(String text, int salt) {
        int g = salt ^ seed;
        int h = 112668525;
        int f = Integer.bitCount(g) ^ 0x6b72f6d;
        String s = text == null ? "" : text;
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            // & 3 keeps the selector in 0 to 3 even when the product is negative, so one of the
            // numbered cases runs.
            switch (h * seed & 3) {
                case 0:
                    f -= (Integer.reverseBytes(g) ^ g) - ((f | h) ^ f & 0x34d);
                    break;
                case 1:
                    h -= g << (seed & 0x1f);
                    break;
                case 2:
                    f = ((f | h) ^ h & 0x3b9) - (seed + g) * 877;
                    break;
                case 3:
                    h = h ^ Integer.bitCount(seed) ^ g >>> (f & 0x1f);
                    break;
                default:
                    h += g ^ c;
            }
            // Int arithmetic here wraps modulo 2^32. Nothing in these methods checks for overflow,
            // and the results depend on the wrapped values.
            g += g * c - (g + c) * 477;
            int e = ((h | h) ^ h & 0x180) + (f - f) + (h + c + (g >>> (h & 0x1f)));
            h += Integer.rotateLeft(g, seed & 0x1f);
            int k = 4;
            do {
                // A rotation equals g only when g is unchanged by it. That holds for 0 or -1 at
                // any amount, or for any g when h & 0x1f is 0; in every other case the else branch
                // runs.
                if (Integer.rotateRight(g, h & 0x1f) == g) {
                    e -= ((h | h) ^ h & 0x3b6) - ((e | e) ^ e & 0x2df);
                } else {
                    h ^= (e | k) ^ e & 0x165;
                }
            } while (--k > 0);
            // Uses the character's low five bits as an unsigned shift. For example, 'a' (97)
            // shifts by 1.
            f = e - (h >>> (c & 0x1f));
        }
        // Precedence gives (rotateLeft(h, 3) - f) ^ g.
        return Integer.rotateLeft(h, 3) - f ^ g;
    }

    /**
     * Produces min(max(n, 0), 64) longs from state seeded by n. A negative n gives an empty list,
     * and n = 100 gives 64 entries. Each entry depends on every earlier step.
     */
    public List<Long> buildLongs(int n) {
        int g = seed ^ n;
        int h = 112668483;
        int f = Integer.reverse(g) ^ 0x6b72f43;
        List<Long> out = new ArrayList<Long>();
        int limit = Math.min(64, Math.max(0, n));
        for (int i = 0; i < limit; i++) {
            int shift = g & 0x1f;
            int t = g + (Integer.rotateLeft(h, shift) + (g << shift));
            // limit - 1 - i counts down from limit - 1 to 0, which ties each entry to its
            // position.
            g = t + (t - (limit - 1 - i));
            f += (h + seed) * 663 + (seed ^ f);
            Integer.rotateLeft(g, f & 0x1f);
            for (int k = 0; k < 2; k++) {
                h -= g ^ g;
            }
            // The high 32 bits hold rotateLeft(h, 1) ^ g ^ f and the low 32 bits hold h as
            // unsigned. Without the 0xffffffffL mask, widening a negative h would sign-extend and
            // flip every bit of the high half.
            out.add(Long.valueOf((long) (Integer.rotateLeft(h, 1) ^ g ^ f) << 32 ^ h & 0xffffffffL));
        }
        return out;
    }

    /**
     * Maps each of the first 32 values to a new int. h, g and mix carry across elements, so each
     * output also depends on what came before. The output has the same length as the capped input.
     */
    public int[] mixArray(int[] values) {
        int mix = seed;
        int h = 112668639;
        int g = Integer.reverse(mix) ^ 0x6b72fdf;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int t;
            // The branch is taken when rotating h by g's low five bits does not increase it as a
            // signed int. Only the else branch reads the element, and then only its bit count.
            if (Integer.rotateLeft(h, g & 0x1f) <= h) {
                mix += Integer.rotateLeft(mix, seed & 0x1f) + (Integer.highestOneBit(g) ^ mix);
                t = g + ((mix | g) ^ mix & 0x2c4);
            } else {
                t = Integer.bitCount(v) ^ h;
            }
            int e = t * mix;
            // Subtracting h + mix from h leaves h = -mix, with wraparound.
            h -= h + mix;
            for (int k = 0; k < 3; k++) {
                if ((Integer.bitCount(k) ^ mix) <= e) {
                    h ^= h << (h & 0x1f) ^ (Integer.lowestOneBit(mix) ^ e);
                } else {
                    e = mix - seed - (e << (e & 0x1f));
                }
            }
            mix -= Integer.rotateRight(h, h & 0x1f);
            g = e ^ mix ^ (mix + h) * 449;
            out[i] = Integer.rotateLeft(h, 21) + g ^ mix;
        }
        return out;
    }

    /**
     * Copies the map in its iteration order into a LinkedHashMap. Each new key is prefix +
     * original key + a hex tag from the running state, and values pass through String.valueOf. A
     * null map gives an empty map, a null prefix acts as empty, and null keys or values become the
     * text "null".
     */
    public Map<String, String> prefixKeys(Map<String, String> in, String prefix) {
        int mix = seed;
        int h = 112668400;
        int g = Integer.reverse(mix) ^ 0x6b72ef0;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (in == null) {
            return out;
        }
        String p = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> entry : in.entrySet()) {
            String k = String.valueOf(entry.getKey());
            int hc = k.hashCode();
            int round = 4;
            while (round-- > 0) {
                // Four rounds fold the key's byte-reversed hash code into g. Since h += h + g
                // nearly doubles h each round, its high bits shift out.
                g -= Integer.rotateRight(mix, h & 0x1f) - (Integer.reverseBytes(hc) ^ mix);
                h += h + g;
            }
            g = (g + h) * 781;
            mix += mix >>> (g & 0x1f) ^ (h ^ h);
            h ^= Integer.rotateLeft(g, mix & 0x1f) - mix * mix;
            // Integer.toHexString prints the int as unsigned, without leading zeros, so -1 becomes
            // ffffffff. If two built keys coincide, put replaces the earlier value and the key
            // keeps its first position.
            String key = p + k + Integer.toHexString(Integer.rotateLeft(h, 31) ^ mix ^ g);
            out.put(key, String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Returns an int mixed in a fixed number of steps. Every register derives from h = a ^ b ^
     * seed, so swapping a and b, or any pair with the same XOR, gives the same result.
     */
    public int gcdMixPairInt(int a, int b) {
        int h = a ^ b ^ seed;
        int g = Integer.bitCount(h) ^ 0x6b72ec1;
        int base = 112668353 - (g - g);
        int acc = base - (Integer.reverse(base) ^ base);
        int round = 1;
        while (round-- > 0) {
            acc = (acc ^ ((acc | g) ^ acc & 0x181)) + (((h | g) ^ h & 0x209) + (Integer.reverseBytes(round) ^ g));
        }
        int e = acc ^ (Integer.bitCount(seed) ^ g);
        for (int k = 0; k < 2; k++) {
            // XORing e with g ^ e sets e to g.
            e ^= g ^ e;
            g ^= Integer.highestOneBit(e) ^ h;
        }
        return h ^ Integer.rotateLeft(e, 17) ^ g;
    }

    /**
     * Hashes up to 16 rows by 16 columns and skips null rows. It packs a combined value and h into
     * one long. Elements enter only through Integer.bitCount, and the registers carry over from
     * row to row.
     */
    public long hashMatrix(int[][] m) {
        int mix = seed;
        int h = 112669072;
        int g = Integer.reverseBytes(mix) ^ 0x6b73190;
        int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int r = 0; r < rows; r++) {
            if (m[r] == null) {
                continue;
            }
            int cols = Math.min(m[r].length, 16);
            for (int c = 0; c < cols; c++) {
                int v = m[r][c];
                g += (Integer.bitCount(v) ^ g) + (seed ^ g);
                int t = h + (h + g);
                Integer.lowestOneBit(v);
                for (int k = 0; k < 3; k++) {
                    // Neither g nor seed changes in this loop, so it adds rotateLeft(g, seed &
                    // 0x1f) three times, with wraparound.
                    mix += Integer.rotateLeft(g, seed & 0x1f);
                }
                int u = t + (Integer.bitCount(g) ^ t ^ (mix + t) * 251);
                h = u - ((Integer.highestOneBit(g) ^ u) + (u - g));
            }
        }
        // The high half is (rotateLeft(h, 30) + g) ^ mix and the low half is h as unsigned; the
        // mask stops sign extension.
        return (long) (Integer.rotateLeft(h, 30) + g ^ mix) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Steps the registers once per element of the first 32 longs, then packs the final state into
     * one long. A null or empty array returns the packing of the starting state.
     */
    public long hashLongs(long[] longs) {
        int mix = seed;
        int h = 112669036;
        int g = Integer.reverse(mix) ^ 0x6b7316c;
        int n = longs == null ? 0 : Math.min(longs.length, 32);
        for (int i = 0; i < n; i++) {
            long value = longs[i];
            int t = g ^ ((g | mix) ^ g & 0xda);
            g = t - (Integer.reverse(t) ^ h);
            int round = 3;
            while (round-- > 0) {
                // In the last round (round 0) the test is g <= g, which always holds. In rounds 2
                // and 1 it holds only when g + round wraps past Integer.MAX_VALUE, for example
                // when g = Integer.MAX_VALUE.
                if (g + round <= g) {
                    h += (g + mix) * 955;
                } else {
                    mix -= g ^ h;
                }
            }
            int[] arr = new int[2];
            int zero = g ^ g;
            h += zero;
            arr[0] = zero;
            // (g - g) is 0, so mix becomes g - seed.
            mix = g - seed + (g - g);
            arr[1] = Integer.rotateRight(mix, h & 0x1f);
            for (int j = 0; j < 2; j++) {
                h -= (seed + g) * 951 + (arr[j] ^ h);
            }
        }
        return (long) (Integer.rotateLeft(h, 23) - g ^ mix) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Follows the same gcd-then-XOR pattern as gcdMixPair. The offsets come from the low bytes of
     * e and w, so both operands are at least 1.
     */
    public long gcdMixLong(int i, int j) {
        int h = i ^ j ^ seed;
        int g = 112668483;
        int f = Integer.reverse(h) ^ 0x6b72f43;
        int e = h - (Integer.rotateRight(h, seed & 0x1f) ^ 0x6b72e41);
        int round = 1;
        while (round-- > 0) {
            // The multiplication can wrap, so the branch depends on the wrapped product, not on
            // the signs of g and e alone.
            if (g * e > g) {
                f += (f + f) * 153 + (seed + e) * 179;
            } else {
                g ^= (e | e) ^ e & 0x107 ^ e - g;
            }
        }
        // The selector is 0 to 3, and value 3 falls to the default case.
        switch ((g ^ f) & 3) {
            case 0:
                e += g * i;
                break;
            case 1:
                f ^= Integer.lowestOneBit(seed) ^ f ^ e + seed;
                break;
            case 2:
                Integer.rotateLeft(f, f & 0x1f);
                break;
            default:
                e ^= (g + f) * 865;
                break;
        }
        int d = f + Integer.rotateLeft(f, seed & 0x1f);
        int shifted = e >>> (i & 0x1f);
        // shifted ^ (shifted ^ shifted) equals shifted, so w is e shifted right, unsigned, by i's
        // low five bits.
        int w = shifted ^ (shifted ^ shifted);
        long x = Math.abs((long) i) + (e & 0xff) + 1L;
        long y = Math.abs((long) j) + (w & 0xff) + 1L;
        // Euclid's algorithm on the two offsets
        while (y != 0L) {
            long rest = y;
            y = x % y;
            x = rest;
        }
        return x ^ (e ^ Integer.rotateLeft(w, 2) + d);
    }

    /**
     * Hashes the first 64 characters in reverse index order. Each step multiplies h by 31, adds
     * the character, then XORs in 2 * g, keyed by salt and seed.
     */
    public int hashText(String text, int salt) {
        int g = salt ^ seed;
        int h = Integer.bitCount(g) ^ 0x6b731fa;
        String s = text == null ? "" : text;
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            h = h * 31 + s.charAt(n - 1 - i);
            h ^= g + g;
            g = g ^ seed ^ 0x6b731ca;
            int k = 2;
            while (k-- > 0) {
                // Addition binds tighter than <<, so this is (g + ...) << 26. After each round the
                // low 26 bits of g are zero.
                g = g + (Integer.reverse(112669178) ^ h) << 26;
            }
        }
        // Precedence gives a plain three-way XOR of the rotated constant, g and h.
        return Integer.rotateLeft(112669178, 13) ^ g ^ h;
    }

    /**
     * Maps each of the first 32 values to an int using registers carried across elements. The
     * element itself enters through h += v * g.
     */
    public int[] scrambleInts(int[] values) {
        int h = 112668782;
        int g = Integer.reverseBytes(seed) ^ 0x6b7306e;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int t = Integer.reverseBytes(h) ^ h ^ seed * g;
            int k = 4;
            while (k-- > 0) {
                // The product can wrap, so this test compares a wrapped value with t and can go
                // either way for positive t.
                if ((t + k) * 123 <= t) {
                    h = (Integer.reverse(h) ^ g) + g * t;
                } else {
                    g ^= seed ^ h;
                }
            }
            h += v * g;
            g ^= (t + seed) * 449 - (g >> (seed & 0x1f));
            Integer.rotateLeft(t, seed & 0x1f);
            k = 2;
            while (k-- > 0) {
                // The signed shift copies the sign bit, so a negative h adds a negative amount to
                // t.
                t += h >> (h & 0x1f);
            }
            // (t ^ t) is 0, so this is ((highestOneBit(t) ^ g) ^ (rotateLeft(h, 15) - g)) once
            // precedence is applied.
            out[i] = (Integer.highestOneBit(t) ^ g) - (t ^ t) ^ Integer.rotateLeft(h, 15) - g;
        }
        return out;
    }

    /**
     * Another gcd-then-XOR: a's offset comes from h's low byte and b's from w. Since zero is h -
     * h, w equals d.
     */
    public long gcdMixTwo(int a, int b) {
        int h = a ^ b ^ seed;
        int g = Integer.reverse(h) ^ 0x6b7324c;
        Integer.highestOneBit(h);
        int zero = h - h;
        int i = 4;
        while (i-- > 0) {
            // h and seed stay fixed inside the loop, so the four rounds add the same term to g
            // four times.
            g += h * seed - ((seed | h) ^ h & 0x3c5);
        }
        // Precedence gives 0x6b7324c ^ ((h ^ a) + (h + a) * 895).
        int f = 0x6b7324c ^ (h ^ a) + (h + a) * 895;
        int e = g + (((h | f) ^ h & 0x1db) - (seed + g));
        int d = f + (h - e);
        int c = e ^ (d + d) * 721;
        int w = d - zero;
        long x = Math.abs((long) a) + (h & 0xff) + 1L;
        long y = Math.abs((long) b) + (w & 0xff) + 1L;
        // Euclid's algorithm on the two offsets
        while (y != 0L) {
            long rest = y;
            y = x % y;
            x = rest;
        }
        return x ^ (h ^ Integer.rotateLeft(w, 24) - c);
    }

    /**
     * Counts the first 32 tokens in first-seen order, each under its trimmed text plus a hex tag
     * of 0 to 1f from the running state. A null token counts under the empty string plus its tag.
     * The tag changes with state, so equal tokens can land under different keys, while equal keys
     * add up.
     */
    public Map<String, Integer> countTokens(String[] tokens) {
        int mix = seed;
        int h = Integer.bitCount(mix) ^ 0x6b731ec;
        int n = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> out = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < n; i++) {
            String tok = tokens[i];
            Integer.rotateRight(h, (tok == null ? 0 : tok.hashCode()) & 0x1f);
            int j = 2;
            while (j-- > 0) {
                mix = (mix + 112669164) * 259;
            }
            int t = h ^ (Integer.highestOneBit(mix) ^ 0x6b731ec);
            mix -= (t + 112669164) * 825;
            h = t + (t - 112669164 ^ ((mix | mix) ^ mix & 0x24f));
            String key = tokens[i] == null ? "" : tokens[i].trim();
            // Masking with 0x1f limits the tag to 0 to 31, printed as one or two hex digits.
            // Example: token " ab " with tag 26 becomes "ab1a".
            key = key + Integer.toHexString((Integer.rotateLeft(112669164, 2) ^ mix ^ h) & 0x1f);
            Integer prev = out.get(key);
            // A new key starts at 1, and an existing key's count goes up by one.
            out.put(key, prev == null ? 1 : prev + 1);
        }
        return out;
    }

    /**
     * Derives one int per input element from carried state, then sorts the derived values
     * ascending, or descending when desc is true. Only out is written, so values is left as it
     * was. At most 32 results are returned.
     */
    public int[] sortInts(int[] values, boolean desc) {
        int mix = seed;
        int h = 112669107;
        int g = Integer.reverse(mix) ^ 0x6b731b3;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int t = mix + Integer.rotateLeft(h, g & 0x1f);
            int u = h ^ h - g - ((seed | h) ^ h & 0x1bd);
            mix = t - (t << (t & 0x1f));
            h = Integer.rotateLeft(u, u & 0x1f) ^ mix * mix;
            int k = 4;
            do {
                if ((mix ^ k) >= mix) {
                    h += g - seed ^ g * h;
                } else {
                    g = g * mix - (g >>> (h & 0x1f));
                }
            } while (--k > 0);
            // & 3 keeps the selector within the four numbered cases.
            switch ((Integer.reverse(h) ^ mix) & 3) {
                case 0:
                    g += (h ^ v) + (h + h);
                    break;
                case 1:
                    h -= seed + mix + (v + h);
                    break;
                case 2:
                    h *= mix;
                    break;
                case 3:
                    mix -= (h >> (h & 0x1f)) - (g - g);
                    break;
                default:
                    h += (g >>> (g & 0x1f)) + (g ^ g);
            }
            out[i] = Integer.rotateLeft(h, 4) + g ^ mix;
        }
        // insertion sort, descending when desc is set
        for (int k = 1; k < out.length; k++) {
            int key = out[k];
            int j = k - 1;
            while (j >= 0) {
                // The strict comparison moves only elements that are out of order, so equal values
                // keep their relative order. Example, ascending [3, 1, 2]: k = 1 gives [1, 3, 2],
                // and k = 2 shifts 3 right and stops at 1, giving [1, 2, 3].
                if (desc ? out[j] < key : out[j] > key) {
                    out[j + 1] = out[j];
                    j = j - 1;
                } else {
                    break;
                }
            }
            // j + 1 is the slot just after the first element not out of order, or 0 when key
            // belongs at the front.
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Counts tokens like countTokens, but the two-bit selector and the tag come from different
     * register updates. The tag again ends in 0 to 1f, so equal tokens can split across keys.
     */
    public Map<String, Integer> countTrimmed(String[] tokens) {
        int mix = seed;
        Integer.reverseBytes(mix);
        int n = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> out = new LinkedHashMap<String, Integer>();
        int h = 112668831;
        int i = 0;
        while (i < n) {
            String tok = tokens[i];
            int hc = tok == null ? 0 : tok.hashCode();
            int d = h - mix;
            int e = mix - ((h >>> (d & 0x1f)) - Integer.rotateLeft(h, mix & 0x1f));
            int t = h - ((hc ^ d) + (d ^ e));
            // (seed ^ t) is subtracted from t, so h keeps only the bits where t and seed agree, in
            // a wrapped form.
            h = t - (seed ^ t);
            switch ((e + e) * 279 & 3) {
                case 0:
                    h += Integer.rotateRight(e, h & 0x1f);
                    break;
                case 1:
                    e = d ^ h;
                    break;
                default:
                    h ^= e;
            }
            mix = e + (e >>> (seed & 0x1f));
            String key = tokens[i] == null ? "" : tokens[i].trim();
            key = key + Integer.toHexString((Integer.rotateLeft(h, 16) + d ^ mix) & 0x1f);
            Integer prev = out.get(key);
            out.put(key, prev == null ? 1 : prev + 1);
            i = i + 1;
        }
        return out;
    }

    /**
     * Cuts the first 64 characters, taken in reverse index order, into chunks. A chunk ends
     * wherever the low three bits of the combined state are zero, and any leftover is added last.
     * Joined together, the chunks give those characters reversed. No chunk is empty, and null or
     * empty text gives an empty list.
     */
    public List<String> splitChunks(String text) {
        int mix = seed;
        int h = 112668603;
        int g = Integer.bitCount(mix) ^ 0x6b72fbb;
        String s = text == null ? "" : text;
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            // Precedence gives (mix + c) & 3.
            int branch = mix + c & 3;
            if (branch == 0) {
                h -= mix & 0x17a ^ (mix | c) ^ (g & 0x11e ^ (g | c));
            } else if (branch != 1) {
                Integer.bitCount(seed);
            }
            int t = seed * h + (h + h);
            mix = h + t;
            int k = 4;
            while (k-- > 0) {
                mix ^= (seed + mix) * 91 ^ ((h | h) ^ h & 0x13f);
                h = Integer.bitCount(h) ^ mix;
            }
            int shift = h & 0x1f;
            h += (t << shift) - (t >> shift);
            g = t - ((h ^ mix) - (seed + t) * 459) + (((mix | mix) ^ mix & 0x25a) + (mix - c));
            cur.append(c);
            // The character is appended before this test, so a cut closes the chunk right after
            // the current character.
            if (((Integer.rotateLeft(h, 2) - g ^ mix) & 7) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out;
    }

    public int mixPairSum(int a, int b) {
        int h = b ^ a ^ seed;
        int g = Integer.reverse(h) ^ 0x6b73187;
        int f = 0x6b73187 ^ Integer.rotateLeft(112669063, h & 0x1f);
        int e;
        if (((f | g) ^ f & 0x107) <= h) {
            e = h + (g - f + (seed + h) * 533);
        } else {
            e = h ^ ((h | h) ^ h & 0x295) + ((seed | f) ^ f & 0x26b);
        }
        int d = e + ((e | a) ^ e & 0x269);
        int w = g + seed * f;
        if ((w ^ a) < a) {
            f ^= Integer.bitCount(d) ^ d ^ (w + d) * 141;
            w = w + w ^ f * d;
        } else {
            d ^= w ^ w;
        }
        return Integer.rotateLeft(f, 29) ^ d ^ w;
    }

    public long gcdMixThird(int a, int b) {
        int h = a ^ b ^ seed;
        int g = 112669266;
        int f = Integer.reverseBytes(h) ^ 0x6b73252;
        int round = 2;
        while (round-- > 0) {
            if ((f + seed) * 681 != 9) {
                g += seed ^ g;
            } else {
                h ^= h >>> (g & 0x1f);
            }
        }
        if (f - g == h) {
            int t = g + (seed ^ g);
            g = f - t ^ t - a;
        } else {
            Integer.reverseBytes(seed);
        }
        int shift = a & 0x1f;
        int e = Integer.rotateLeft(g, shift) ^ (g + f) * 939;
        int d = f - (f * g - (f << (e & 0x1f)));
        int c = d + (e << shift ^ Integer.rotateLeft(d, shift));
        int w = c - (g + c + (g >> shift));
        int z = w - (w - g + (Integer.bitCount(seed) ^ w));
        long x = Math.abs((long) a) + (e & 0xff) + 1L;
        long y = Math.abs((long) b) + (g & 0xff) + 1L;
        // Euclid's algorithm on the two offsets
        while (y != 0L) {
            long rest = y;
            y = x % y;
            x = rest;
        }
        return x ^ (Integer.rotateLeft(g, 24) ^ e ^ z);
    }

    public int mixInt(int value) {
        int h = seed ^ value;
        int g = 112668468;
        int shift = h & 0x1f;
        int f = (Integer.reverseBytes(h) ^ 0x6b72f34) - Integer.rotateRight(112668468, shift);
        switch (h - f & 3) {
            case 0:
                g = 112668468 - ((h | f) ^ h & 0xac);
                break;
            case 1:
                h = f ^ 0x6b72f34;
                break;
            case 2:
                h ^= Integer.rotateLeft(h, shift) - (value ^ 0x6b72f34);
                break;
            case 3:
                h -= h * 112668468;
                break;
            default:
                f -= value + 112668468;
        }
        int e = f * g ^ ((g | g) ^ g & 0xca) ^ g;
        int d = f - seed * h;
        int c = e - (Integer.reverse(e) ^ d);
        return Integer.rotateLeft(c, 2) ^ (h ^ c + c - (c ^ d)) ^ d;
    }

    public int mixPairSeed(int a, int b) {
        int h = b ^ a ^ seed;
        int g = Integer.reverse(h) ^ 0x6b72faa;
        int round = 2;
        while (round-- > 0) {
            int shift = h & 0x1f;
            if (g >>> shift == 12) {
                h ^= g >> 10;
            } else {
                g -= Integer.rotateLeft(g, shift);
            }
        }
        int e = h ^ (g ^ a);
        int f = 0x6b72faa ^ (g + e ^ e * a);
        int d = g ^ (f ^ e) - (seed ^ e);
        int aShift = a & 0x1f;
        Integer.rotateLeft(e, aShift);
        round = 3;
        while (round-- > 0) {
            d ^= Integer.reverseBytes(e);
        }
        int c = f - (d >>> aShift ^ Integer.rotateRight(f, f & 0x1f));
        return Integer.rotateLeft(c - c + (e - seed), 19) ^ e ^ d;
    }

    public List<Long> buildLongList(int count) {
        int g = seed ^ count;
        int h = 112669288;
        int f = Integer.reverse(g) ^ 0x6b73268;
        List<Long> out = new ArrayList<Long>();
        int limit = Math.min(64, Math.max(0, count));
        int i = 0;
        while (i < limit) {
            g += g - f + (h - seed);
            int t = h ^ ((limit - 1 - i | g) ^ g & 0x339);
            h = t ^ (t - t ^ ((g | g) ^ g & 0x153));
            int j = 4;
            while (j-- > 0) {
                if (f - f != g) {
                    g = g & 0x19f ^ (seed | g);
                } else {
                    f ^= Integer.bitCount(j) ^ h ^ h * g;
                }
            }
            j = 3;
            while (j-- > 0) {
                h += (seed | f) ^ f & 0x192 ^ f * seed;
                f ^= f ^ f ^ (Integer.lowestOneBit(f) ^ h);
            }
            out.add(Long.valueOf((long) (Integer.rotateLeft(h, 4) - f ^ g) << 32 ^ h & 0xffffffffL));
            i = i + 1;
        }
        return out;
    }

    public int mixCount(int value) {
        int h = value ^ seed;
        int g = Integer.bitCount(h) ^ 0x6b73043;
        int k = Integer.bitCount(112668739 >>> (h & 0x1f)) ^ 0x6b73043;
        int zero = g ^ g;
        int e = Integer.rotateLeft(k, k & 0x1f) ^ zero;
        if ((seed + e) * 421 >= g) {
            k = e - g ^ zero;
            e ^= k << (g & 0x1f);
        } else {
            g -= k * g ^ g - k;
        }
        return Integer.rotateLeft(k, 19) - g ^ e;
    }

    /**
     * Splits like splitChunks but cuts whenever bit 1 of the combined value is clear, so cuts come
     * more often. The result is an array.
     */
    public String[] splitWords(String text) {
        int mix = seed;
        int h = 112668902;
        int g = Integer.reverseBytes(mix) ^ 0x6b730e6;
        String s = text == null ? "" : text;
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        int i = 0;
        while (i < n) {
            char c = s.charAt(n - 1 - i);
            g += (Integer.bitCount(seed) ^ g) - (h - g);
            mix -= Integer.reverse(c) ^ mix;
            h ^= g * mix;
            int j = 4;
            do {
                mix -= seed * mix;
                h -= (Integer.lowestOneBit(j) ^ mix) - (h - h);
            } while (--j > 0);
            j = 4;
            while (j-- > 0) {
                h += (seed | g) ^ g & 0x30c;
            }
            cur.append(c);
            // Only bit 1 is tested. Example: a combined value of 5 (binary 101) has bit 1 clear,
            // so a cut follows.
            if (((Integer.rotateLeft(h, 23) ^ mix ^ g) & 2) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
            i = i + 1;
        }
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out.toArray(new String[out.size()]);
    }

    /**
     * Produces one output character per input character, up to 64, in order. The input character
     * affects the state only through the rotation in case 2 of the switch.
     */
    public String toPrintable(String text) {
        int mix = seed;
        int h = 112668871;
        int g = Integer.bitCount(mix) ^ 0x6b730c7;
        String s = text == null ? "" : text;
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        int i = 0;
        while (i < n) {
            char c = s.charAt(i);
            int t = h - seed - Integer.rotateRight(mix, g & 0x1f) + (Integer.rotateLeft(h, seed & 0x1f) + (h + h));
            // Squaring h wraps and always clears bit 1, since an odd square is 1 mod 8 and an even
            // square is 0 mod 4.
            h *= h;
            mix = t + ((h | h) ^ h & 0xd1);
            for (int k = 0; k < 2; k++) {
                h = (h ^ g - seed + Integer.rotateLeft(mix, seed & 0x1f)) - (mix >>> (k & 0x1f));
            }
            g = ((g | mix) ^ g & 0x198) + (h - mix);
            switch (h + g & 3) {
                case 0:
                    mix += (h | g) ^ h & 0x1fe;
                    break;
                case 1:
                    g += Integer.bitCount(mix) ^ h;
                    break;
                case 2:
                    g += Integer.rotateRight(mix, c & 0x1f);
                    break;
                default:
                    g ^= g - seed ^ h + seed;
            }
            // Six bits give 0 to 63, and adding 32 yields characters from space (32) to underscore
            // (95). Example: 33 becomes 'A' (65).
            sb.append((char) (((Integer.rotateLeft(h, 21) + g ^ mix) & 0x3f) + 32));
            i = i + 1;
        }
        return sb.toString();
    }

    /**
     * Produces min(max(n, 0), 64) packed longs like buildLongs. Each step's t passes into f for
     * the next step.
     */
    public List<Long> expandLongs(int n) {
        int g = seed ^ n;
        int h = 112668506;
        int f = Integer.bitCount(g) ^ 0x6b72f5a;
        List<Long> out = new ArrayList<Long>();
        int limit = Math.min(64, Math.max(0, n));
        for (int i = 0; i < limit; i++) {
            int t = (g + g) * 505;
            h = h ^ (f + f) * 825 + (f & 0x165 ^ (f | seed)) ^ ((limit - 1 - i | t) ^ t & 0xec) - (seed + t);
            int j = 4;
            while (j-- > 0) {
                // The unsigned shift makes the left side non-negative, so a negative t sends
                // control to the first branch.
                if (h >>> (seed & 0x1f) > t) {
                    g = (h >>> (t & 0x1f)) - (g + g) * 25;
                } else {
                    g += t << (t & 0x1f);
                }
            }
            out.add(Long.valueOf((long) (Integer.rotateLeft(h, 14) + t ^ g) << 32 ^ h & 0xffffffffL));
            // The next step's h update reads this step's t through f.
            f = t;
        }
        return out;
    }

    /**
     * Counts tokens like countTokens. The token's hash code picks the shift on h, so token text
     * steers later tags.
     */
    public Map<String, Integer> countNormalized(String[] tokens) {
        int mix = seed;
        int h = 112668365;
        int g = Integer.reverse(mix) ^ 0x6b72ecd;
        int n = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> out = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < n; i++) {
            String tok = tokens[i];
            int hc = tok == null ? 0 : tok.hashCode();
            // mix - mix is 0 and addition binds before XOR, so this is g -= 2 * g, which sets g to
            // -g with wraparound.
            g -= g + g ^ mix - mix;
            int t = mix ^ ((h | h) ^ h & 0x2d1);
            int j = 2;
            while (j-- > 0) {
                h = (h | g) ^ g & 0x1a8 ^ t * t;
                g ^= t - g;
            }
            int u = h + (h + seed) * 847;
            h = u ^ seed ^ u >> (hc & 0x1f);
            mix = t + (t ^ t ^ Integer.rotateLeft(t, seed & 0x1f));
            String key = tokens[i] == null ? "" : tokens[i].trim();
            key = key + Integer.toHexString((Integer.rotateLeft(h, 15) - g ^ mix) & 0x1f);
            Integer prev = out.get(key);
            out.put(key, prev == null ? 1 : prev + 1);
        }
        return out;
    }

    /**
     * Runs value through a new Mixer's mixRound, then mixes that result with seed over two rounds.
     * The output therefore also depends on what mixRound returns.
     */
    public int mixWithHasher(int value) {
        int mixed = new Mixer().mixRound(value);
        int h = seed ^ mixed;
        int g = 112669151;
        int f = Integer.reverseBytes(h) ^ 0x6b731df;
        int e = mixed * h ^ h;
        int n = 2;
        while (n-- > 0) {
            // f * f can wrap, so the comparison runs on the wrapped square.
            if (f * f >= f) {
                f = e & 0x25e ^ (e | g);
            } else {
                g = e << (f & 0x1f);
            }
        }
        Integer.rotateRight(f, f & 0x1f);
        return e ^ Integer.rotateLeft(g, 21) + (g + e);
    }

    /**
     * Generates up to 32 ints from carried state and insertion-sorts them, ascending unless desc
     * is true. The loop condition stops at the first element not out of order, which keeps equal
     * values stable.
     */
    public int[] sortIntsAlt(int[] values, boolean desc) {
        int mix = seed;
        int h = 112668408;
        int g = Integer.reverseBytes(mix) ^ 0x6b72ef8;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            mix -= h ^ h;
            g ^= mix + g ^ seed * mix;
            h += (h | g) ^ h & 0x36e;
            int k = 3;
            do {
                g ^= (mix + h) * 857 + (h >>> (mix & 0x1f));
                mix += Integer.reverse(h) ^ h;
            } while (--k > 0);
            out[i] = Integer.rotateLeft(h, 25) - g ^ mix;
        }
        // insertion sort, descending when desc is set
        for (int k = 1; k < out.length; k++) {
            int key = out[k];
            int j = k - 1;
            while (j >= 0 && (desc ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Builds prefixed keys like prefixKeys, but uses three per-entry parts built from the key's
     * hash code and t. Null handling and iteration order are the same.
     */
    public Map<String, String> prefixEntries(Map<String, String> in, String prefix) {
        int mix = seed;
        int h = 112668952;
        int g = Integer.reverseBytes(mix) ^ 0x6b73118;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (in == null) {
            return out;
        }
        String p = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> entry : in.entrySet()) {
            int[] parts = new int[3];
            String k = String.valueOf(entry.getKey());
            int n = k.hashCode();
            int t = h + (Integer.highestOneBit(g) ^ mix);
            g += (Integer.bitCount(mix) ^ mix) + (seed ^ g);
            parts[0] = mix >>> (t & 0x1f);
            parts[1] = n * t;
            parts[2] = (t + mix) * 673;
            // Each part is folded into g, weighted by t, so the key's hash code reaches g through
            // parts[1].
            for (int j = 0; j < 3; j++) {
                g ^= mix + mix + parts[j] * t;
            }
            h = t + g ^ ((seed | mix) ^ mix & 0xb0);
            int pass = 2;
            while (pass-- > 0) {
                if ((mix + mix) * 847 >= g) {
                    g += h >>> (seed & 0x1f);
                } else {
                    h += g - g;
                }
            }
            out.put(p + k + Integer.toHexString(Integer.rotateLeft(h, 15) - g ^ mix), String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Gcd-then-XOR: a's offset comes from e's low byte and b's offset from g after g is multiplied
     * by seed twice.
     */
    public long gcdMixFour(int a, int b) {
        int h = a ^ b ^ seed;
        int g = 112669239;
        int f = Integer.reverseBytes(h) ^ 0x6b73237;
        int e = h ^ (f ^ a);
        int d = f + (f + f) + (112669226 - e) - ((112669239 >>> (e & 0x1f)) - e * a);
        int round = 1;
        while (round-- > 0) {
            if (e * g > e) {
                g = ((seed | d) ^ d & 0x236) + (d >>> (d & 0x1f));
            } else {
                g = g & 0x2ac ^ (seed | g) ^ (Integer.reverse(d) ^ d);
            }
        }
        for (int k = 0; k < 2; k++) {
            // Two passes multiply g by seed squared, with wraparound.
            g *= seed;
        }
        long x = Math.abs((long) a) + (e & 0xff) + 1L;
        long y = Math.abs((long) b) + (g & 0xff) + 1L;
        // Euclid's algorithm on the two offsets
        while (y != 0L) {
            long rest = y;
            y = x % y;
            x = rest;
        }
        return x ^ (e ^ Integer.rotateLeft(g, 18) ^ d);
    }

    /**
     * Hashes the first 64 characters in reverse index order. Four conditional rounds mix f and g,
     * then a switch folds in the character.
     */
    public int hashSeeded(String text, int salt) {
        int g = salt ^ seed;
        int h = 112668461;
        int f = Integer.bitCount(g) ^ 0x6b72f2d;
        String s = text == null ? "" : text;
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            g -= (g ^ f) + Integer.rotateRight(h, seed & 0x1f);
            int k = 4;
            while (k-- > 0) {
                // The rotation amount comes from g while the comparison is also against g, so one
                // round's update can flip the next round's branch.
                if (Integer.rotateLeft(f, g & 0x1f) >= g) {
                    g = h * h;
                } else {
                    f = h * f - Integer.rotateLeft(f, h & 0x1f);
                }
            }
            switch ((h + h) * 871 & 3) {
                case 0:
                    g = g * f ^ g + c;
                    break;
                case 1:
                    g -= (f + c) * 463;
                    break;
                default:
                    h = ((f | c) ^ f & 0xa0) + (f ^ c);
            }
            h ^= (h + g) * 835;
            f -= (h >> (seed & 0x1f)) + ((c | g) ^ g & 0xa2);
        }
        return Integer.rotateLeft(h, 25) + f ^ g;
    }

    /**
     * Scales each of the first 32 doubles by ratio / denom, where ratio is 1 to 128 and denom is
     * |g| + 1 taken from the running state. NaN stays NaN, infinities stay infinite, and zero
     * stays zero.
     */
    public double[] scaleDoubles(double[] values) {
        int mix = seed;
        Integer.reverse(mix);
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        int h = 112669139;
        int i = 0;
        while (i < n) {
            // The cast keeps only the low 32 bits of the IEEE 754 bit pattern, so doubles that
            // differ only in their upper bits feed in the same bits.
            int bits = (int) Double.doubleToLongBits(values[i]);
            int g = (mix | mix) ^ mix & 0x12e ^ Integer.rotateLeft(h, h & 0x1f) + (h - bits);
            mix -= Integer.rotateRight(h, mix & 0x1f) - (g + g) * 561;
            int j = 3;
            while (j-- > 0) {
                g ^= ((g | g) ^ g & 0x95) + (mix >> (mix & 0x1f));
                mix -= h + mix;
            }
            int t = h + (((mix | g) ^ mix & 0x2cd) - Integer.rotateRight(h, bits & 0x1f));
            int u;
            if ((Integer.bitCount(seed) ^ t) > mix) {
                g -= t >> (mix & 0x1f);
                u = t - Integer.rotateRight(mix, seed & 0x1f);
            } else {
                u = t + t;
            }
            h = u ^ Integer.rotateLeft(g, u & 0x1f);
            // & 0x7f gives 0 to 127, so ratio runs from 1.0 to 128.0.
            double ratio = ((Integer.rotateLeft(h, 15) ^ mix ^ g) & 0x7f) + 1.0;
            // g is converted to double before Math.abs, so Integer.MIN_VALUE becomes 2147483648.0.
            // The +1 keeps denom at least 1, so the division never divides by zero.
            double denom = Math.abs((double) g) + 1.0;
            out[i] = values[i] * ratio / denom;
            i = i + 1;
        }
        return out;
    }

    /**
     * Maps each of the first 64 characters, in order, to one character from 32 to 95, like
     * toPrintable. Here the character rotates h when mix is updated.
     */
    public String mixText(String text) {
        int mix = seed;
        int h = 112669226;
        int g = Integer.reverseBytes(mix) ^ 0x6b7322a;
        String s = text == null ? "" : text;
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        int i = 0;
        while (i < n) {
            char c = s.charAt(i);
            int[] parts = new int[3];
            int t = g - (h + g) * 473;
            int u = mix - (t >> (mix & 0x1f) ^ (t ^ t));
            int w = t ^ (h + t) * 91;
            parts[0] = (u | u) ^ u & 0x18d;
            parts[1] = w ^ h;
            parts[2] = seed ^ h;
            for (int k = 0; k < 3; k++) {
                // Each pass overwrites w, so only the last part decides it: w = h - (seed ^ h) +
                // (u - h).
                w = h - parts[k] + (u - h);
            }
            int d = w - ((u | h) ^ u & 8 ^ h * u);
            mix = u + Integer.rotateLeft(h, c & 0x1f);
            if ((d + d) * 881 == 13) {
                h -= Integer.reverseBytes(c) ^ d ^ ((h | mix) ^ h & 0x2b6);
                g = d ^ (Integer.reverse(mix) ^ mix);
            } else {
                g = d + (mix + h - Integer.rotateLeft(d, seed & 0x1f));
            }
            sb.append((char) (((Integer.rotateLeft(h, 3) - g ^ mix) & 0x3f) + 32));
            i = i + 1;
        }
        return sb.toString();
    }

    /**
     * Hashes the first 64 characters in forward order. The character's bits steer the branch test
     * and feed g through highestOneBit.
     */
    public int hashChars(String text, int salt) {
        int g = salt ^ seed;
        int h = 112668501;
        int f = Integer.reverse(g) ^ 0x6b72f55;
        String s = text == null ? "" : text;
        int n = Math.min(s.length(), 64);
        int i = 0;
        while (i < n) {
            char c = s.charAt(i);
            h ^= h >>> (seed & 0x1f);
            f -= Integer.reverse(f) ^ f ^ f + f;
            int t = g + ((f | c) ^ f & 0x11f);
            if (((h | h) ^ h & 0x1ff) <= t) {
                t += h >> (t & 0x1f) ^ (f + t) * 857;
                h -= f >>> (c & 0x1f) ^ f - t;
            } else {
                f ^= f - t - (seed + h);
            }
            int zero = t ^ t;
            g = t + (Integer.highestOneBit(c) ^ h ^ zero);
            i = i + 1;
        }
        return Integer.rotateLeft(h, 14) ^ g ^ f;
    }

    /**
     * Returns the last position among the first 32 values whose state-derived value equals target.
     * It returns -1 when nothing matches or values is null or empty. The match is on the derived
     * value, not on values[i], and later matches replace earlier ones.
     */
    public int findIndex(int[] values, int target) {
        int g = seed ^ target;
        int h = 112668883;
        int f = Integer.bitCount(g) ^ 0x6b730d3;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int idx = -1;
        int i = 0;
        while (i < n) {
            int v = values[i];
            int k = 2;
            do {
                if (h * g >= f) {
                    f = ((seed | g) ^ g & 0x383) - (f >> (f & 0x1f));
                } else {
                    g += Integer.lowestOneBit(h) ^ f ^ Integer.rotateLeft(h, g & 0x1f);
                }
            } while (--k > 0);
            int dist = (h + h) * 339 + (f >>> (h & 0x1f));
            int step;
            // For f >= 0 the arithmetic shift never increases f, so the first branch runs. For
            // negative f the shift moves toward -1: f = -8 shifted by 1 gives -4 > -8, so the else
            // branch runs, unless the shift is 0.
            if (f >> (seed & 0x1f) <= f) {
                dist = g ^ v;
                step = dist >>> (g & 0x1f);
            } else {
                step = (g ^ v) - ((dist | g) ^ dist & 0x117);
            }
            g ^= step;
            f += f >> (dist & 0x1f);
            // (g ^ g) is 0, so h becomes -(dist + f).
            h = (g ^ g) - (dist + f);
            if ((Integer.rotateLeft(h, 3) - f ^ g) == target) {
                idx = i;
            }
            i = i + 1;
        }
        return idx;
    }

    /**
     * Hashes up to 16 by 16 cells, skipping null rows. Each cell's low five bits set a rotation
     * and shift amount, and the value also enters through u = g - v.
     */
    public long hashGrid(int[][] grid) {
        int mix = seed;
        int h = 112668549;
        int g = Integer.bitCount(mix) ^ 0x6b72f85;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            if (grid[r] == null) {
                continue;
            }
            int cols = Math.min(grid[r].length, 16);
            for (int c = 0; c < cols; c++) {
                int v = grid[r][c];
                int t = (g >> (seed & 0x1f)) - (mix >> (h & 0x1f));
                int shift = v & 0x1f;
                g += (h << (seed & 0x1f)) - Integer.rotateLeft(g, shift);
                h = t << shift ^ ((seed | t) ^ t & 0x354) ^ h;
                int u = g - v;
                mix = u - h + u;
                int k = 3;
                while (k-- > 0) {
                    // Each round rebuilds mix from the current h, and h is updated from that mix,
                    // so the three rounds chain.
                    mix = (Integer.bitCount(v) ^ h) + u;
                    h -= (mix >> (mix & 0x1f)) + (Integer.highestOneBit(mix) ^ mix);
                }
            }
        }
        return (long) (Integer.rotateLeft(h, 10) - g ^ mix) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Derives up to 32 ints, then sorts them by selection sort. Each pass finds the smallest
     * remaining value, or the largest when desc is true, and swaps it into position x.
     */
    public int[] selectSort(int[] values, boolean desc) {
        int mix = seed;
        int h = 112668701;
        int g = Integer.bitCount(mix) ^ 0x6b7301d;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        int i = 0;
        while (i < n) {
            int v = values[i];
            int t = mix + (mix ^ mix);
            int[] arr = new int[]{(g | g) ^ g & 0x23c, (g | h) ^ g & 0x275};
            for (int j = 0; j < 2; j++) {
                int part = arr[j];
                t -= part * h ^ h - part;
            }
            mix = t ^ g >> (h & 0x1f);
            g -= g - v + Integer.rotateRight(mix, seed & 0x1f);
            h ^= seed ^ g;
            out[i] = Integer.rotateLeft(h, 1) ^ mix ^ g;
            i = i + 1;
        }
        // selection sort, descending when desc is set
        for (int x = 0; x < out.length; x++) {
            int target = x;
            for (int k = x + 1; k < out.length; k++) {
                // The strict comparison keeps the first of equal candidates as target.
                if ((desc ? out[k] > out[target] : out[k] < out[target])) {
                    target = k;
                }
            }
            // When target equals x, the swap leaves the array as it was.
            int tmp = out[x];
            out[x] = out[target];
            out[target] = tmp;
        }
        return out;
    }

    /**
     * Counts tokens like countTokens. The token's hash code enters through mix and, in one case,
     * through h.
     */
    public Map<String, Integer> countWords(String[] tokens) {
        int mix = seed;
        int h = 112668682;
        int g = Integer.reverse(mix) ^ 0x6b7300a;
        int n = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> out = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < n; i++) {
            String tok = tokens[i];
            int hc = tok == null ? 0 : tok.hashCode();
            switch (mix - mix & 3) {
                case 0:
                    h += (mix + g) * 901 ^ mix - h;
                    break;
                case 1:
                    g = mix * mix;
                    break;
                default:
                    h += (h + hc) * 99;
            }
            int t = h - ((mix >>> (h & 0x1f)) + (g << (g & 0x1f)));
            mix ^= g - mix - (mix - hc);
            g += (t | g) ^ t & 0x2be ^ ((seed | mix) ^ mix & 0x259);
            int u = t ^ Integer.rotateRight(mix, t & 0x1f);
            h = u + ((Integer.lowestOneBit(seed) ^ g) + (g ^ u));
            String key = tokens[i] == null ? "" : tokens[i].trim();
            key = key + Integer.toHexString((Integer.rotateLeft(h, 2) - g ^ mix) & 0x1f);
            Integer prev = out.get(key);
            out.put(key, prev == null ? 1 : prev + 1);
        }
        return out;
    }

    public int mixSingle(int value) {
        int h = value ^ seed;
        int g = Integer.bitCount(h) ^ 0x6b73272;
        Integer.rotateLeft(h, 18);
        int i = 4;
        while (i-- > 0) {
            h ^= (g + g) * 361;
        }
        int t = h ^ (g >>> (seed & 0x1f) ^ (112669298 + h) * 445);
        int u = t ^ 0x80ecbac4;
        // Precedence gives u ^ (rotateLeft(...) + (g ^ (112669298 * t))), since g - (g ^ g) is
        // just g.
        return u ^ Integer.rotateLeft((u + 112669298) * 173 - ((0x6b73272 | u) ^ 0x242), 21)
                + (g - (g ^ g) ^ 112669298 * t);
    }

    /**
     * Maps each of the first 32 values to an int. The element enters mix through (v | mix), and
     * the registers carry across elements.
     */
    public int[] mixInts(int[] values) {
        int mix = seed;
        int h = 112669041;
        int g = Integer.bitCount(mix) ^ 0x6b73171;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            h -= g * g;
            mix = ((v | mix) ^ mix & 0x306) + (mix & 0x2f8 ^ (mix | h));
            int pass = 4;
            while (pass-- > 0) {
                // The doubled, scaled value can wrap, so this test can fail even for positive mix.
                if ((mix + mix) * 275 > mix) {
                    mix -= seed * mix + ((mix | mix) ^ mix & 0x3b8);
                } else {
                    g ^= ((mix | mix) ^ mix & 0x18) + (Integer.reverseBytes(h) ^ mix);
                }
            }
            g = (g + g) * 869;
            pass = 4;
            while (pass-- > 0) {
                // g and mix stay fixed here, so the loop adds 4 * (g + mix) to h.
                h += g + mix;
            }
            out[i] = Integer.rotateLeft(h, 11) ^ mix ^ g;
        }
        return out;
    }

    /**
     * Splits the first 64 characters, taken in reverse index order, like splitChunks, cutting
     * where the low three bits of the combined value are zero. The result is an array.
     */
    public String[] splitTokens(String text) {
        int mix = seed;
        int h = 112669219;
        int g = Integer.reverseBytes(mix) ^ 0x6b73223;
        String s = text == null ? "" : text;
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        int i = 0;
        while (i < n) {
            char c = s.charAt(n - 1 - i);
            mix += g - g;
            // Shift binds before &, so when seed's low five bits are 2 or more, the low two bits
            // are cleared and case 0 runs.
            switch (mix << (seed & 0x1f) & 3) {
                case 0:
                    g ^= seed * h;
                    break;
                case 1:
                    mix += h - h;
                    break;
                case 2:
                    h ^= (h >>> (g & 0x1f)) - (h + h);
                    break;
                default:
                    mix += mix * h;
            }
            int t = g - (h + g + (h ^ h));
            for (int k = 0; k < 4; k++) {
                // h + h can wrap negative, and then the branch adds a rotation of t to mix
                // instead.
                if (h + h >= k) {
                    mix -= Integer.highestOneBit(c) ^ h;
                } else {
                    mix += Integer.rotateRight(t, k & 0x1f);
                }
            }
            h -= Integer.reverse(t) ^ mix ^ ((t | mix) ^ t & 0x243);
            g = t + ((t | h) ^ t & 0x303);
            cur.append(c);
            if (((Integer.rotateLeft(h, 24) + g ^ mix) & 7) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
            i = i + 1;
        }
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out.toArray(new String[out.size()]);
    }

    /**
     * Mixes value and seed through four prepared terms. The loop multiplies g by (1 + ops[i]) for
     * each term, with wraparound.
     */
    public int mixSeedValue(int value) {
        int[] ops = new int[4];
        int h = seed ^ value;
        int g = Integer.reverse(h) ^ 0x6b73233;
        ops[0] = Integer.bitCount(112669235) ^ h;
        ops[1] = 214;
        ops[2] = h ^ Integer.highestOneBit(h);
        ops[3] = Integer.reverseBytes(value) ^ g;
        for (int i = 0; i < 4; i++) {
            g += ops[i] * g;
        }
        int mixed = 112669235 - (112669235 + g) * 105;
        int variant = g ^ (Integer.highestOneBit(mixed) ^ mixed);
        // Addition binds before XOR, so seed + variant forms one term, XORed with the other four.
        return (value | 0x6b73233) ^ 0x11 ^ seed + variant ^ Integer.rotateLeft(mixed, 17) ^ variant;
    }

    /**
     * Maps each of the first 32 values to an int. The element enters only when the rotated h
     * selects case 1, which sets mix = v + h.
     */
    public int[] transformInts(int[] values) {
        int mix = seed;
        int h = 112669179;
        int g = Integer.reverse(mix) ^ 0x6b731fb;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            mix -= (h + seed) * 711 - (g >>> (g & 0x1f));
            int t = h - ((mix | g) ^ mix & 0x355 ^ ((mix | mix) ^ mix & 0x30));
            g += (g + seed) * 579;
            h = t ^ (seed ^ g) + (t + mix);
            int shift = g & 0x1f;
            switch (Integer.rotateLeft(h, shift) & 3) {
                case 0:
                    g = (g | h) ^ h & 0xe;
                    break;
                case 1:
                    mix = v + h;
                    break;
                case 2:
                    mix += mix >>> shift;
                    break;
                case 3:
                    h ^= (h | h) ^ h & 0x104;
                    break;
                default:
                    mix = g ^ g;
                    mix += v ^ g;
            }
            out[i] = Integer.rotateLeft(h, 24) ^ mix ^ g;
        }
        return out;
    }

    /**
     * Returns running sums: out[i] is the sum of the packed longs for elements 0 through i, and
     * long overflow wraps silently. Example: packed values 5 then 7 give [5, 12].
     */
    public long[] cumulativeHash(int[] values) {
        int mix = seed;
        int h = 112669196;
        int g = Integer.bitCount(mix) ^ 0x6b7320c;
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long acc = 0;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int cycle = (g ^ h) & 3;
            switch (cycle) {
                case 0:
                    mix ^= g + h ^ mix >> (seed & 0x1f);
                    break;
                case 1:
                    g += (g | g) ^ g & 0x32b;
                    break;
                case 2:
                    h = (Integer.reverse(g) ^ mix) - Integer.rotateRight(h, mix & 0x1f);
                    break;
                default:
                    h += v ^ h;
            }
            int t = g + g;
            int u = mix + (((g | mix) ^ g & 0x3c2) + t);
            h -= (u + seed) * 651 - (seed + h) * 917;
            mix = u - (Integer.rotateLeft(h, g & 0x1f) ^ t * 611);
            g = h - mix;
            // The high half is (rotateLeft(h, 19) + g) ^ mix and the low half is h masked to
            // unsigned, then added to the running total.
            acc += (long) (Integer.rotateLeft(h, 19) + g ^ mix) << 32 ^ h & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Walks up to 16 rows, skipping null ones, and steps the registers once per column, from right
     * to left within each row. It packs the final state into one long.
     */
    public long hashRows(int[][] grid) {
        int mix = seed;
        int h = 112668525;
        int g = Integer.bitCount(mix) ^ 0x6b72f6d;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            if (grid[r] == null) {
                continue;
            }
            int cols = Math.min(grid[r].length, 16);
            for (int c = 0; c < cols; c++) {
                int v = grid[r][cols - 1 - c];
                int shift = mix & 0x1f;
                int t = h ^ mix >> shift;
                h = t + (((seed | t) ^ t & 0x1c) - Integer.rotateRight(g, shift));
                int gShift = g & 0x1f;
                mix -= (g << gShift) + (h ^ g);
                int k = 3;
                while (k-- > 0) {
                    // gShift is fixed for the cell, so each of the three rounds rotates h by the
                    // same amount.
                    h ^= g * h ^ Integer.rotateRight(h, gShift);
                }
            }
        }
        // The high half is rotateLeft(h, 4) ^ mix ^ g and the low half is h as unsigned.
        return (long) (Integer.rotateLeft(h, 4) ^ mix ^ g) << 32 ^ h & 0xffffffffL;
    }
}
