/*
 * Deterministic mixers turn ints, longs, doubles, bytes, strings, int matrices and string maps
 * into hashes, scrambled copies, chunk lists, bucket counts, sorted keys or retagged maps, each
 * driven by the public seed field and per-method constants. Each method copies seed into local
 * state (mostly h, acc and k) and advances that state once per input element, so earlier elements
 * shape how later ones are mixed. Each result then comes from a final combination of
 * rotateLeft(acc, n) with k and h. No method writes a field, so a result depends only on the
 * arguments and the seed value read during the call. Null arrays, strings, matrices and maps are
 * treated as empty.
 */
package app.hash71;

import app.hash19.BitMixer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Seeded integer mixing routines: hashes, string splitters, bucketers, sorters
 * and key rewriters. Every method mixes the mutable {@link #seed} into a fixed
 * constant schedule. Arrays are cut to 32 entries (matrices to 16x16) and
 * strings to 64 characters.
 */
public final class MixHasher5 {
    /** Mutable seed mixed into every method. */
    public int seed = 754972;

    /** Fixed key set at construction; the mixing methods do not read it. */
    public final long baseKey;

    /**
     * Sets only baseKey; seed keeps its field initializer, so every new instance starts from the
     * same seed and gives the same results until seed is reassigned.
     */
    public MixHasher5() {
        baseKey = 330615338L;
    }

    /** Hashes a matrix (cut to 16x16) into one long. */
    public long hashMatrix(final int[][] grid) {
        // State starts from seed alone, so two calls with the same seed and the same cut matrix
        // return the same long.
        int h = seed;
        int reversed = Integer.reverseBytes(h);
        int acc = 330616023;
        int k = reversed ^ 0x13b4ccd7;
        // Only the first 16 rows are read; a null grid gives zero rows, and the result then comes
        // from the initial state only.
        int rows = (grid == null) ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            // Null rows are skipped without advancing the state, and each row is cut to 16 columns
            // on its own, so a ragged grid with rows of 3 and 20 entries mixes 3 + 16 = 19 cells.
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    // Int arithmetic wraps modulo 2^32 here and throughout the class, so no cell
                    // value can cause an overflow exception; large products simply lose their high
                    // bits.
                    int t = h ^ (acc + acc) * 797 + (grid[r][c] ^ h);
                    // k & 0x1f keeps the rotation distance in 0..31; the comparison is signed, and
                    // the branch either resets acc or folds a shifted k into t, so the same cell
                    // value can follow different paths depending on the cells before it.
                    if (Integer.rotateRight(t, k & 0x1f) < acc) {
                        acc = (t ^ k) - (seed + k);
                    } else {
                        t ^= k >> (seed & 0x1f);
                    }
                    // Runs exactly once, with j = 1.
                    for (int j = 1; j > 0; j--) {
                        k ^= t;
                        t -= (acc + acc) * 741;
                    }
                    int base = seed;
                    h = t - (k ^ base);
                    acc ^= (base + h) * 315 - (acc - k);
                }
            }
        }
        // Packs two ints into a long: << binds tighter than ^, and acc is masked with 0xffffffffL
        // so its sign does not spill into the upper half. With acc = -1 the low word is 0xffffffff
        // and the high word is exactly (rotateLeft(acc, 5) - k) ^ h.
        return (long) (Integer.rotateLeft(acc, 5) - k ^ h) << 32 ^ acc & 0xffffffffL;
    }

    /** Mixes a pair, then folds in the gcd of two derived positive values. */
    public long mixPair(final int a, final int b) {
        // a and b enter the start state symmetrically, but later steps use a alone (the shift and
        // the multiplier), so swapping the arguments generally changes the result.
        int h = a ^ b ^ seed;
        int reversed = Integer.reverseBytes(h);
        int acc = 330615711;
        int k = reversed ^ 0x13b4cb9f;
        int shift = a & 0x1f;
        // Signed comparison: every negative rotated h takes this arm, as do small positive values
        // below 30.
        if (Integer.rotateLeft(h, shift) < 30) {
            int t = h - (k + 330615711);
            h = t ^ (seed ^ t) - (330615711 - a);
        } else {
            k -= Integer.rotateLeft(k, seed & 0x1f);
        }
        // Addition binds before & 3, giving a selector of 0 to 3; values 2 and 3 both fall into
        // the default arm.
        switch (h + a & 3) {
            case 0:
                acc = 661231282 - (0x13b4cb9f ^ seed);
                break;
            case 1:
                k += seed ^ k;
                break;
            default:
                h ^= (k << (seed & 0x1f)) + Integer.rotateLeft(k, shift);
                break;
        }
        int mixed = k + (k * a ^ Integer.rotateRight(acc, k & 0x1f));
        int folded = acc ^ (h + h) * 899;
        // Casting to long before Math.abs keeps a = Integer.MIN_VALUE positive (2147483648), and
        // adding (h & 0xff) + 1 makes x at least 1, so the loop below never divides by zero.
        long x = Math.abs((long) a) + (h & 0xff) + 1L;
        long y = Math.abs((long) b) + (folded & 0xff) + 1L;
        // Euclid's algorithm: starting from x = 8 and y = 12 the pairs become (12, 8), (8, 4), (4,
        // 0), leaving the gcd 4 in x. Both operands are positive, so each remainder is smaller
        // than y and the loop ends.
        while (y != 0L) {
            long t = x % y;
            x = y;
            y = t;
        }
        // The int expression is sign-extended before the long XOR, so a negative mix fills the
        // upper 32 bits with ones, while the gcd, being at most min(x, y) and so below 2^32,
        // touches only the low word.
        return x ^ (h ^ Integer.rotateLeft(folded, 13) ^ mixed);
    }

    /** Splits the reversed string into chunks where the mix marks a boundary. */
    public String[] chunkString(final String text) {
        int h = seed;
        int reversed = Integer.reverseBytes(h);
        int acc = 330616107;
        int k = reversed ^ 0x13b4cd2b;
        // A null string is treated as empty and yields an empty array; longer strings are cut to
        // their first 64 characters before being read backwards.
        String s = (text == null) ? "" : text;
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // Reads the cut prefix from its end, so for "abc" chunks are built from c, b, a and
            // joining them gives "cba".
            char ch = s.charAt((n - 1) - i);
            h += h - acc;
            // Arithmetic shift of acc by its own low five bits, then & 3; selectors 0 and 2 leave
            // the state unchanged.
            switch (acc >> (acc & 0x1f) & 3) {
                case 1:
                    k ^= acc & 0x10 ^ (seed | acc) ^ k - k;
                    break;
                case 3:
                    h -= h + k + (k >>> (h & 0x1f));
                    break;
                default:
                    break;
            }
            k -= (h + h) * 601;
            acc = k + k;
            // Three passes; only the else arm changes k, and the test reads only k, so once the if
            // arm is taken the remaining passes take it too.
            for (int j = 3; j > 0; j--) {
                if ((Integer.bitCount(k) ^ k) < 19) {
                    h -= seed + acc;
                } else {
                    k ^= Integer.reverseBytes(h) ^ acc ^ ((h | acc) ^ h & 0x385);
                }
            }
            // The character is appended before the boundary test, so each chunk ends with the
            // character that triggered the split and no chunk is empty.
            cur.append(ch);
            // A boundary falls when bits 0 and 2 of the mixed value are both clear.
            if (((Integer.rotateLeft(acc, 21) - k ^ h) & 5) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Flushes the characters after the last boundary so none are lost.
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out.toArray(new String[out.size()]);
    }

    /** Returns the last index whose derived value equals the target, or -1. */
    public int findMatchIndex(final int[] values, final int target) {
        // target joins the start state, so the derived sequence compared against target differs
        // for each target.
        int h = seed ^ target;
        int reversed = Integer.reverse(h);
        int acc = 330615350;
        int k = reversed ^ 0x13b4ca36;
        // Only the first 32 entries are scanned; null or empty input returns -1.
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int result = -1;
        for (int i = 0; i < n; i++) {
            int value = values[i];
            Integer.highestOneBit(h);
            // Four passes of k -= k ^ acc with acc held fixed.
            for (int j = 0; j < 4; j++) {
                k -= k ^ acc;
            }
            int t = h + Integer.rotateRight(k, h & 0x1f);
            int base = seed;
            k ^= t << (base & 0x1f);
            h = t - (base + t) * 37;
            // Precedence reads this as (k - k) ^ (h >>> (h & 0x1f)), so acc becomes h shifted
            // right, unsigned, by its own low five bits.
            acc = k - k ^ h >>> (h & 0x1f);
            // No break: a later match overwrites result, so with matches at indexes 2 and 5 the
            // method returns 5.
            if ((Integer.rotateLeft(acc, 24) - k ^ h) == target) {
                result = i;
            }
        }
        return result;
    }

    /** Maps each value to a hashed key and insertion-sorts the keys. */
    public int[] sortInts(final int[] values, final boolean descending) {
        int h = seed;
        int reversed = Integer.reverseBytes(h);
        int acc = 330615482;
        int k = reversed ^ 0x13b4caba;
        // Returns an array of the cut length holding hashed keys in sorted order, not the input
        // values; a key's position says nothing about which input produced it.
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int[] key = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int r = 3;
            // Three passes (r = 3, 2, 1); acc ^ acc is zero, so the first arm runs only while acc
            // is negative.
            do {
                if ((acc ^ acc) > acc) {
                    h ^= (Integer.reverseBytes(h) ^ k) - (acc >>> (k & 0x1f));
                } else {
                    h += h ^ r;
                }
            } while (--r > 0);
            int base = seed;
            int t;
            // Signed comparison after a wrapping multiply, choosing how t is built and whether acc
            // absorbs it.
            if ((acc + base) * 419 >= k) {
                t = k - (Integer.lowestOneBit(base) ^ k);
                acc ^= (t | t) ^ t & 0xb7;
            } else {
                t = k + (k ^ acc);
            }
            int u = acc + h;
            k = (t - (h + v)) * h + u;
            h += u ^ (Integer.bitCount(seed) ^ h);
            acc += (v ^ h) - (k + k);
            // Each key depends on every earlier value through h, k and acc, so reordering the
            // input changes the later keys.
            key[i] = Integer.rotateLeft(acc, 4) ^ h ^ k;
        }
        // Insertion sort: larger keys (smaller when descending) shift right one slot and kv drops
        // into the gap. Equal keys never pass each other, so ties keep their input order.
        // Ascending example: [5, 2, 9] becomes [2, 5, 9] when i = 1 shifts 5 right.
        for (int i = 1; i < n; i++) {
            int kv = key[i];
            int j = i - 1;
            // Signed int comparison, so in ascending order every negative key sorts before every
            // non-negative one.
            while (j >= 0 && (descending ? key[j] < kv : key[j] > kv)) {
                key[j + 1] = key[j];
                j--;
            }
            key[j + 1] = kv;
        }
        return key;
    }

    /** Splits the string into chunks where the mix marks a boundary. */
    public String[] splitByHash(final String text) {
        int h = seed;
        Integer.reverseBytes(h);
        // Reads the first 64 characters front to back; a null text yields an empty array.
        String s = (text == null) ? "" : text;
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        int acc = 330615738;
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            int t = (acc + acc) * 293;
            // h - h is zero, so u is t shifted right arithmetically by h's low five bits.
            int u = (t >> (h & 0x1f)) + (h - h);
            int w = t + ((seed + t) * 833 - (t >> (t & 0x1f)));
            int m = w + (Integer.rotateRight(w, w & 0x1f) + (seed ^ acc));
            // Signed comparison decides whether acc absorbs the rotated u or m is folded further.
            if ((Integer.bitCount(acc) ^ m) < u) {
                acc = Integer.rotateLeft(u, acc & 0x1f) ^ acc;
            } else {
                m = m + u + Integer.rotateRight(m, m & 0x1f);
            }
            // A fresh two-slot array per character: slot 0 holds the state difference, slot 1 the
            // character's top set bit mixed with acc.
            int[] parts = new int[2];
            h = u >> (seed & 0x1f) ^ ((m | acc) ^ m & 0x11d);
            parts[0] = h - acc;
            // highestOneBit keeps only the top set bit of the char, so 'a' (0x61) contributes
            // 0x40, as does every char from 0x40 to 0x7f.
            parts[1] = Integer.highestOneBit(ch) ^ acc;
            for (int j = 0; j < 2; j++) {
                // Precedence reads this as m ^= seed ^ m ^ (parts[j] + m).
                m ^= seed ^ m ^ parts[j] + m;
            }
            cur.append(ch);
            // A boundary falls when bit 2 of the mix is clear; the current character closes the
            // chunk.
            if (((Integer.rotateLeft(acc, 10) + m ^ h) & 4) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out.toArray(new String[out.size()]);
    }

    /** Hashes a string together with a target value. */
    public int hashString(final String text, final int target) {
        // target is XORed with seed, and k starts from only the number of set bits in that mix, a
        // value from 0 to 32.
        int h = target ^ seed;
        int bits = Integer.bitCount(h);
        int acc = 330615547;
        int k = bits ^ 0x13b4cafb;
        String s = (text == null) ? "" : text;
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            // Three rounds stir k with rotations keyed by h's low bits; acc is read but not
            // changed here.
            for (int r = 3; r > 0; r--) {
                int t = k + (Integer.rotateRight(k, h & 0x1f) + (Integer.reverse(h) ^ k));
                k = t ^ (acc >> (seed & 0x1f)) + (acc + t);
            }
            int u = h + (h ^ h);
            // The character enters the state only through ch & 0x1f, so characters whose codes
            // differ by a multiple of 32, such as 'A' and 'a', advance the state identically.
            int m = k + (seed + acc - (acc >>> (ch & 0x1f)));
            Integer.rotateLeft(acc, m & 0x1f);
            // Two passes of u += m * u, which multiplies u by (1 + m) twice, modulo 2^32.
            for (int j = 0; j < 2; j++) {
                u += m * u;
            }
            k = m - (acc >> (seed & 0x1f));
            acc ^= (u + u) * 795 + (k - k);
            h = u + (acc * u ^ Integer.rotateLeft(k, acc & 0x1f));
        }
        // Evaluates as (rotateLeft(acc, 3) + k) ^ h.
        return Integer.rotateLeft(acc, 3) + k ^ h;
    }

    /** Copies the map with each key rewritten as prefix + key + hex tag. */
    public Map<String, String> rehashKeys(final Map<String, String> map, final String prefix) {
        // Only k depends on seed here; acc starts from a constant and no h is kept.
        int reversed = Integer.reverse(seed);
        int acc = 330616041;
        int k = reversed ^ 0x13b4cce9;
        // LinkedHashMap keeps the source map's iteration order for the rewritten keys.
        Map<String, String> result = new LinkedHashMap<>();
        // A null map returns an empty map; a null prefix is treated as empty below.
        if (map == null) {
            return result;
        }
        String pre = (prefix == null) ? "" : prefix;
        for (Map.Entry<String, String> entry : map.entrySet()) {
            // String.valueOf turns a null key into "null", so the hash is taken from that text and
            // no exception is thrown.
            String key = String.valueOf(entry.getKey());
            // The key's String.hashCode is the only per-entry input to the mix; the value is
            // copied through without affecting the tag.
            int hash = key.hashCode();
            int t = acc >> (k & 0x1f);
            // Signed comparison between the popcount-adjusted acc and the raw hash picks the
            // branch.
            if ((Integer.bitCount(hash) ^ acc) <= hash) {
                t += t >>> (acc & 0x1f) ^ ((k | t) ^ k & 0x7e);
                acc ^= Integer.lowestOneBit(t) ^ acc;
            } else {
                k -= Integer.rotateLeft(acc, hash & 0x1f);
            }
            // Four rounds; since state carries across entries, the same key gets a different tag
            // at a different position in the map.
            for (int i = 0; i < 4; i++) {
                acc += Integer.lowestOneBit(hash) ^ k ^ acc + t;
                t -= (t | k) ^ t & 0x43;
            }
            k = k + t ^ acc >>> (hash & 0x1f);
            acc -= (hash ^ t) + Integer.rotateLeft(k, acc & 0x1f);
            // toHexString prints the unsigned value without leading zeros, so the tag has 1 to 8
            // lowercase hex digits and a zero mix gives "0".
            String tag = Integer.toHexString(Integer.rotateLeft(acc, 4) - k ^ t);
            // The tag follows the key directly, so different pairs can form the same string (key
            // "a" with tag "1f" and key "a1" with tag "f"); put then keeps the later value at the
            // first key's position. A null value is stored as "null".
            result.put(pre + key + tag, String.valueOf(entry.getValue()));
        }
        return result;
    }

    /** Maps the reversed string to printable characters from ' ' to '_'. */
    public String scrambleString(final String text) {
        int h = seed;
        int bits = Integer.bitCount(h);
        int acc = 330615851;
        int k = bits ^ 0x13b4cc2b;
        // Reads the first 64 characters from last to first, emitting one output character per
        // input character.
        String s = (text == null) ? "" : text;
        int n = Math.min(s.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt((n - 1) - i);
            // Precedence makes this h ^ (h - acc).
            int t = h ^ h - acc;
            int m = t ^ ((k | acc) ^ k & 0x204 ^ t << (acc & 0x1f));
            // Three rounds folding k and acc into m.
            for (int j = 0; j < 3; j++) {
                m -= (k + acc) * 721 + (k ^ m);
            }
            acc -= acc * m - m * k;
            int base = seed;
            h = m - ((m + ch) * 959 - (k + base) * 947) + (acc << (base & 0x1f));
            // Arithmetic shift of k by seed's low five bits, then & 3, gives 0 to 3 and picks
            // among the four numbered cases.
            switch (k >> (base & 0x1f) & 3) {
                case 0:
                    k += (Integer.highestOneBit(h) ^ acc) + (acc << (h & 0x1f));
                    break;
                case 1:
                    h -= h + h;
                    break;
                case 2:
                    acc += h * k;
                    break;
                case 3:
                    acc = Integer.reverse(ch) ^ k;
                    break;
                default:
                    k ^= k >> (base & 0x1f) ^ (Integer.highestOneBit(h) ^ k);
                    break;
            }
            // Keeps the low six bits and adds 32, so every output char lies in 32..95, ' ' to '_';
            // a masked 63 gives '_' and 0 gives ' '.
            out.append((char) (((Integer.rotateLeft(acc, 13) ^ h ^ k) & 0x3f) + 32));
        }
        return out.toString();
    }

    /** Sorts mixed values into six hash-selected buckets, last value first. */
    public Map<Integer, List<Integer>> bucketByModulo(final int[] values) {
        int h = seed;
        int reversed = Integer.reverseBytes(h);
        int acc = 330616332;
        int k = reversed ^ 0x13b4ce0c;
        // Only the first 32 values are read, starting with the last of them and moving toward
        // index 0.
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        // TreeMap keys iterate in ascending order, and only buckets that receive a value exist, so
        // the result may hold fewer than six keys.
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int v = values[(n - 1) - i];
            int r = 2;
            // Two passes (r = 2, 1), each a signed comparison of rotated acc against 8.
            do {
                if (Integer.rotateRight(acc, h & 0x1f) >= 8) {
                    acc ^= seed * h ^ ((k | k) ^ k & 0x12d);
                } else {
                    acc = Integer.rotateLeft(acc, seed & 0x1f) + (acc & 0x221 ^ (seed | acc));
                }
            } while (--r > 0);
            int base = seed;
            int t = k ^ k + base;
            int u = h - base * acc;
            h = Integer.rotateRight(u, u & 0x1f) ^ (t ^ acc);
            acc = Integer.rotateRight(h, acc & 0x1f) - (h + v);
            k = t + ((t + t) * 973 ^ t * t);
            // Masking with 0x7fffffff clears the sign bit before % 6, so the bucket is always 0 to
            // 5; a mix of 13 lands in 1, and -1 becomes 2147483647, which also lands in 1.
            int bucket = ((Integer.rotateLeft(acc, 18) - k ^ h) & 0x7fffffff) % 6;
            List<Integer> lst = buckets.get(bucket);
            if (lst == null) {
                lst = new ArrayList<>();
                buckets.put(bucket, lst);
            }
            // Stores v ^ k, not v; the input value comes back only by XORing with the k of the
            // same step.
            lst.add(v ^ k);
        }
        return buckets;
    }

    /** Mixes a byte array (cut to 32 bytes) into a new one of the same length. */
    public byte[] transformBytes(final byte[] data, final int parity) {
        // parity joins seed in the start state, so the same bytes with a different parity give
        // different output.
        int h = parity ^ seed;
        int reversed = Integer.reverse(h);
        int acc = 330615496;
        int k = reversed ^ 0x13b4cac8;
        // Output length equals min(data.length, 32); a null array yields an empty one.
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            // b is a signed byte, so 0xff enters the arithmetic below as -1.
            byte b = data[i];
            int t = h + ((k + acc) * 125 - ((h | acc) ^ h & 0x172));
            // Passes r = 2, 1, 0; k * k wraps, so a large k can make the square negative and flip
            // the comparison.
            for (int r = 2; r >= 0; r--) {
                if (k * k > r) {
                    t ^= t - b;
                } else {
                    t -= t * k + (t - t);
                }
            }
            h = t - t * acc;
            int u = h + acc - (acc + b) ^ acc;
            int base = seed;
            // base & 0x1f bounds the arithmetic shift to 0..31.
            acc = u * base + (u >> (base & 0x1f));
            // The next k depends only on h and the low five bits of the current byte.
            k = Integer.rotateLeft(h, b & 0x1f);
            // The cast keeps the low 8 bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(acc, 19) - k ^ h);
        }
        return out;
    }

    /** Mixes a pair, then folds in the gcd of two derived positive values. */
    public long gcdMixLong(final int a, final int b) {
        // State is computed once from a, b and seed with no branches, then folded with a gcd as in
        // mixPair.
        int h = a ^ b ^ seed;
        int k = Integer.reverseBytes(h) ^ 0x13b4cc69;
        int m = h + (k ^ h ^ Integer.rotateLeft(330615913, k & 0x1f));
        int t = k ^ Integer.rotateRight(k, 9) + (m + 330615913) * 477;
        // Precedence reads this as constant ^ ((seed | m) ^ (m & 0x1e7)).
        int u = 0x13b4cc69 ^ ((seed | m) ^ m & 0x1e7);
        Integer.rotateRight(u, u & 0x1f);
        // Both passes assign the same product, so t leaves the loop equal to m * u.
        for (int j = 0; j < 2; j++) {
            t = m * u;
        }
        // As in mixPair, the long cast and the + 1 keep both operands positive, so Euclid's loop
        // ends with the gcd in x.
        long x = Math.abs((long) a) + (m & 0xff) + 1L;
        long y = Math.abs((long) b) + (u & 0xff) + 1L;
        while (y != 0L) {
            long r = x % y;
            x = y;
            y = r;
        }
        // Evaluates as x ^ (m ^ (rotateLeft(u, 29) - t)), with the int sign-extended to long.
        return x ^ (m ^ Integer.rotateLeft(u, 29) - t);
    }

    /** Hashes a matrix (cut to 16x16) into one long with another round shape. */
    public long hashMatrixAlt(final int[][] grid) {
        int h = seed;
        int bits = Integer.bitCount(h);
        int acc = 330615726;
        // k starts from the popcount of seed rather than from a byte reversal as in hashMatrix.
        int k = bits ^ 0x13b4cbae;
        // Same cut rules as hashMatrix: at most 16 rows and 16 columns per row, with a null grid
        // or null rows skipped.
        int rows = (grid == null) ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    // Precedence reads this as h ^= (k - cell) ^ (h ^ acc).
                    h ^= k - grid[r][c] ^ (h ^ acc);
                    int t = k - ((Integer.reverseBytes(acc) ^ h) + (acc - k));
                    for (int j = 0; j < 4; j++) {
                        h -= h + t + ((seed | t) ^ t & 0xaa);
                    }
                    int shift = acc & 0x1f;
                    k = t - (Integer.rotateRight(h, shift) ^ h >>> shift);
                    int base = seed;
                    // k * base wraps; the else arm runs only when that product equals h exactly.
                    if (k * base != h) {
                        int rotated = Integer.rotateRight(acc, base & 0x1f);
                        int shift2 = k & 0x1f;
                        int u = rotated - (acc << shift2);
                        // Precedence reads this as (u << shift2) ^ u.
                        acc = u << shift2 ^ u;
                    } else {
                        int u = h ^ h;
                        acc -= u ^ u;
                    }
                }
            }
        }
        // Same packing as hashMatrix: rotated mix in the high word, acc unsigned in the low word.
        return (long) (Integer.rotateLeft(acc, 9) - k ^ h) << 32 ^ acc & 0xffffffffL;
    }

    /** Hashes a string together with a target value using another round shape. */
    public int hashStringSeeded(final String text, final int target) {
        // target is mixed into h, and k starts from the popcount of that mix.
        int h = target ^ seed;
        int bits = Integer.bitCount(h);
        int acc = 330616246;
        int k = bits ^ 0x13b4cdb6;
        String s = (text == null) ? "" : text;
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            // The whole sum is formed before the final ^ k.
            int t = h + (((acc | h) ^ acc & 0x13d) - Integer.rotateRight(acc, h & 0x1f)) ^ k;
            int u = acc ^ k;
            int m = t - u;
            // Three rounds; the first arm resets m from seed and acc alone, the second folds acc -
            // k into it.
            for (int j = 0; j < 3; j++) {
                if ((Integer.highestOneBit(m) ^ k) <= 25) {
                    m = (seed + acc) * 401;
                } else {
                    m ^= acc - k;
                }
            }
            k += u;
            Integer.rotateRight(k, seed & 0x1f);
            // Three rounds updating acc with k and m held fixed.
            for (int j = 0; j < 3; j++) {
                acc += Integer.rotateRight(k, k & 0x1f) + ((m | k) ^ m & 0x3e5);
            }
            // h is rebuilt each step from acc and the character instead of accumulated, so earlier
            // characters reach it only through acc.
            h = (acc >>> (ch & 0x1f)) - ((ch | acc) ^ acc & 0x141);
        }
        return Integer.rotateLeft(acc, 1) + k ^ h;
    }

    /** Scales each value by a factor derived from its bits and the mix. */
    public double[] scaleDoubles(final double[] values) {
        int h = seed;
        int reversed = Integer.reverse(h);
        int acc = 330615888;
        int k = reversed ^ 0x13b4cc50;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // Casting the long bit pattern to int keeps its low 32 bits; 1.0 and 2.0 both have
            // all-zero low bits, so they mix alike here.
            int bits = (int) Double.doubleToLongBits(values[i]);
            h += acc + h + Integer.rotateRight(k, bits & 0x1f);
            int t = acc - acc * k;
            int base = seed;
            k -= h - base;
            Integer.highestOneBit(base);
            Integer.rotateLeft(k, h & 0x1f);
            for (int j = 0; j < 3; j++) {
                t += (k + h) * 455;
            }
            acc = t ^ k - bits - ((seed | t) ^ t & 0x1e5);
            // The factor is ((mix & 0x7f) + 1) / (|k| + 1): the numerator is 1 to 128 and the
            // denominator at least 1, and abs runs on a double so k = Integer.MIN_VALUE stays
            // positive. With value 2.0, a masked mix of 4 and k = -3 the output is 2.0 * 5 / 4 =
            // 2.5; NaN and infinite inputs stay NaN or infinite.
            out[i] = values[i] * (((Integer.rotateLeft(acc, 16) + k ^ h) & 0x7f) + 1.0) / (Math.abs((double) k) + 1.0);
        }
        return out;
    }

    /** Folds an array of longs into one long. */
    public long hashLongs(final long[] values) {
        int h = seed;
        int bits = Integer.bitCount(h);
        int acc = 330615371;
        int k = bits ^ 0x13b4ca4b;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long val = values[i];
            k -= Integer.reverse(acc) ^ h;
            // val ^ val >>> 32 folds the high half onto the low half before the int cast, so all
            // 64 bits reach acc.
            acc ^= (int) (val ^ val >>> 32) * acc;
            // Four rounds, r = 3 down to 0; r enters only through h | r.
            for (int r = 3; r >= 0; r--) {
                h ^= (k | acc) ^ k & 0x368;
                k -= (h | r) ^ h & 0x5d ^ Integer.rotateRight(k, seed & 0x1f);
            }
            int base = seed;
            int t = h + k * base;
            int u = t ^ (Integer.lowestOneBit(base) ^ t);
            h = u - ((Integer.bitCount(seed) ^ u) + (k - acc));
        }
        // Packs the rotated mix into the high word and acc, unsigned, into the low word.
        return (long) (Integer.rotateLeft(acc, 1) + k ^ h) << 32 ^ acc & 0xffffffffL;
    }

    /** Maps each value to a hashed key and insertion-sorts the keys. */
    public int[] selectionSortInts(final int[] values, final boolean descending) {
        int h = seed;
        int reversed = Integer.reverse(h);
        int acc = 330615459;
        int k = reversed ^ 0x13b4caa3;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int[] key = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int shift = h & 0x1f;
            // Rotated acc & 3 picks one of three arms; 2 and 3 share the default.
            switch (Integer.rotateRight(acc, shift) & 3) {
                case 0:
                    k ^= k * v + (k + v);
                    break;
                case 1:
                    k += Integer.rotateRight(h, shift) ^ Integer.rotateLeft(k, acc & 0x1f);
                    break;
                default:
                    acc -= acc * acc + (acc - v);
                    break;
            }
            h = k << (k & 0x1f);
            int r = 4;
            // Four passes, r = 4 down to 1; r scales acc in the subtraction.
            do {
                int mixed = h + (Integer.lowestOneBit(h) ^ acc ^ k - h);
                h = mixed - (acc * r - (mixed - r));
            } while (--r > 0);
            int t = k ^ (Integer.reverseBytes(k) ^ k) - (k + acc) * 235;
            int u = acc + ((t | v) ^ t & 0x125);
            acc = u - (seed + u) * 455;
            k = t - (acc - v - ((t | acc) ^ t & 0x398));
            // The returned array holds these keys, not the input values.
            key[i] = Integer.rotateLeft(acc, 3) - k ^ h;
        }
        // Stable insertion sort on signed keys; ascending, [3, -1, 2] ends as [-1, 2, 3].
        for (int i = 1; i < n; i++) {
            int kv = key[i];
            int j = i - 1;
            while (j >= 0 && (descending ? key[j] < kv : key[j] > kv)) {
                key[j + 1] = key[j];
                j--;
            }
            key[j + 1] = kv;
        }
        return key;
    }

    /** Mixes a single value. */
    public int mixRound(final int a) {
        int h = seed ^ a;
        int reversed = Integer.reverse(h);
        int acc = 330615841;
        int k = reversed ^ 0x13b4cc21;
        // This arm runs only when h equals the constant exactly; otherwise h is replaced by a
        // fixed rotation of a constant.
        if ((h ^ 0x13b4cc21) == 0) {
            acc = 330615841 + k + k * a;
        } else {
            h = Integer.rotateLeft(330615841, 1);
        }
        int sq = h * h;
        // acc + (acc + a + (h - a)) wraps to 2 * acc + h, so a cancels out of t and reaches the
        // result through u.
        int t = acc + (acc + a + (h - a));
        int u = sq - (a + h + (seed + sq) * 361);
        return Integer.rotateLeft(t, 1) - u ^ h;
    }

    /** Mixes a pair with a four-way branch, then folds in a gcd. */
    public long mixPairGcd(final int a, final int b) {
        int h = a ^ b ^ seed;
        int k = Integer.reverse(h) ^ 0x13b4cc15;
        // h & 0x1f bounds the unsigned shift to 0..31.
        int m = (h >>> (h & 0x1f)) + h * k;
        int t = (seed | 0x13b4cc15) ^ 0x15;
        int shift = a & 0x1f;
        int acc = 330615829 - (t ^ Integer.rotateRight(m, shift));
        // Subtraction binds before & 3, giving a selector 0 to 3 for the four arms.
        switch (acc - a & 3) {
            case 0:
                acc -= acc * acc + (m ^ acc);
                break;
            case 1:
                acc -= (k | a) ^ k & 0x160 ^ (k + k) * 805;
                break;
            case 2:
                k += Integer.bitCount(seed) ^ m;
                break;
            default:
                acc += m >>> (k & 0x1f);
                break;
        }
        int p = m + (Integer.rotateLeft(k, acc & 0x1f) + (m + m) * 659);
        int q = acc + Integer.rotateRight(p, k & 0x1f);
        int w = q - ((k << shift) - (Integer.reverse(q) ^ k));
        // Runs once, with r = 0.
        for (int r = 0; r >= 0; r--) {
            if ((w + p) * 155 <= r) {
                w -= Integer.highestOneBit(k) ^ w ^ k - a;
            } else {
                k += w >>> (seed & 0x1f);
            }
        }
        // Both operands are at least 1 and Euclid's loop leaves their gcd in x, as in mixPair.
        long x = Math.abs((long) a) + (p & 0xff) + 1L;
        long y = Math.abs((long) b) + (w & 0xff) + 1L;
        while (y != 0L) {
            long rem = x % y;
            x = y;
            y = rem;
        }
        // Evaluates as x ^ ((rotateLeft(w, 24) - k) ^ p), with the int sign-extended to long.
        return x ^ (Integer.rotateLeft(w, 24) - k ^ p);
    }

    /** Generates up to 64 deterministic longs. */
    public List<Long> generateLongs(final int n) {
        int h = seed ^ n;
        int k = Integer.reverse(h) ^ 0x13b4cca2;
        List<Long> out = new ArrayList<>();
        // Clamps the count to 0..64: n = -5 gives an empty list and n = 100 gives 64 elements,
        // while h is seeded from the unclamped n.
        int cnt = Math.min(64, Math.max(0, n));
        for (int i = 0; i < cnt; i++) {
            // idx counts down from cnt - 1 to 0.
            int idx = cnt - 1 - i;
            int t = k - (h - idx - (h + k));
            h += (h | idx) ^ h & 0x141 ^ 0x73629684;
            for (int r = 2; r >= 0; r--) {
                // Shifting the nonzero constant left by 2 or 1 changes it, so those passes take
                // the first arm; at r = 0 the value is unchanged and the else arm sets h from
                // constants only.
                if (330615970 << (r & 0x1f) != 330615970) {
                    t ^= h - 330615970;
                } else {
                    h = (0x13b4cca2 | r) ^ 0x22;
                }
            }
            k = t ^ (Integer.highestOneBit(idx) ^ h);
            // Only the high word varies with k and h; the low 32 bits of every element are the
            // same constant.
            out.add((long) (Integer.rotateLeft(330615970, 14) - k ^ h) << 32 ^ 330615970 & 0xffffffffL);
        }
        return out;
    }

    /** Returns the last index whose derived value equals the target, or -1. */
    public int findIndexMixed(final int[] values, final int target) {
        int h = seed ^ target;
        int reversed = Integer.reverse(h);
        int acc = 330616255;
        int k = reversed ^ 0x13b4cdbf;
        // Scans at most 32 values; returns -1 for null input or when nothing matches.
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int result = -1;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int t = h ^ (Integer.lowestOneBit(seed) ^ k);
            int base = seed;
            h = t ^ (acc + k ^ (acc ^ base));
            int m = acc + (acc ^ v ^ base + h);
            // (k + k) & 3 picks the arm that adjusts m, k or h.
            switch (k + k & 3) {
                case 0:
                    m += v ^ k;
                    break;
                case 1:
                    k -= Integer.rotateLeft(k, m & 0x1f) - (m >>> (seed & 0x1f));
                    break;
                case 2:
                    m += k + m;
                    break;
                default:
                    h ^= (h + m) * 351 - k * m;
                    break;
            }
            // Precedence reads this as m ^ ((m + k) * 409 + (reverseBytes(seed) ^ k)).
            acc = m ^ (m + k) * 409 + (Integer.reverseBytes(seed) ^ k);
            // Last match wins; the loop keeps going after a hit.
            if ((Integer.rotateLeft(acc, 15) + k ^ h) == target) {
                result = i;
            }
        }
        return result;
    }

    /** Scales each value by a factor derived from its bits, another round shape. */
    public double[] scaleDoublesAlt(final double[] values) {
        int h = seed;
        int reversed = Integer.reverse(h);
        int acc = 330615915;
        int k = reversed ^ 0x13b4cc6b;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // Keeps only the low 32 bits of the double's bit pattern, as in scaleDoubles.
            int bits = (int) Double.doubleToLongBits(values[i]);
            int t = h + ((acc | bits) ^ acc & 0x268);
            // Four passes, r = 3 down to 0; the comparison is signed after a wrapping multiply.
            for (int r = 3; r >= 0; r--) {
                if ((t + acc) * 255 >= r) {
                    acc ^= (k ^ k) - (acc - acc);
                } else {
                    k ^= t + r;
                }
            }
            int m = k * t;
            // Three rounds; j feeds m through acc ^ j.
            for (int j = 0; j < 3; j++) {
                acc -= (seed ^ t) + (m >> (acc & 0x1f));
                m += acc ^ j;
            }
            k = m - (t ^ m);
            h = t - (Integer.highestOneBit(bits) ^ acc);
            // Same scaling rule as scaleDoubles: a factor of 1 to 128 divided by |k| + 1.
            out[i] = values[i] * (((Integer.rotateLeft(acc, 14) + k ^ h) & 0x7f) + 1.0) / (Math.abs((double) k) + 1.0);
        }
        return out;
    }

    /** Running XOR of per-value hashes; entry i holds the prefix up to i. */
    public long[] prefixHashes(final int[] values) {
        int h = seed;
        int bits = Integer.bitCount(h);
        int acc = 330615780;
        int k = bits ^ 0x13b4cbe4;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        // pre starts at 0 and absorbs each step's packed long by XOR, so out[i] is the XOR of
        // steps 0..i and step i alone is out[i] ^ out[i - 1].
        long pre = 0L;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            // Four rounds; the if arm rebuilds k from h and seed when the masked acc equals h, the
            // else arm adjusts h.
            for (int r = 0; r < 4; r++) {
                int base = seed;
                if (((acc | base) ^ acc & 0x301) == h) {
                    k = (h ^ base) + (Integer.highestOneBit(base) ^ h);
                } else {
                    h -= acc - k - ((k | k) ^ k & 0x300);
                }
            }
            acc -= (acc + k) * 115 - h * v;
            // Signed comparison on h rotated by k's low five bits.
            if (Integer.rotateRight(h, k & 0x1f) <= 24) {
                acc += v ^ k;
                k += h - seed ^ (Integer.bitCount(acc) ^ acc);
            } else {
                k ^= h + h ^ (h ^ k);
            }
            h = Integer.lowestOneBit(h - (Integer.bitCount(k) ^ h)) ^ k;
            // High word is the rotated mix, low word acc unsigned, before folding into the prefix.
            pre ^= (long) (Integer.rotateLeft(acc, 24) + k ^ h) << 32 ^ acc & 0xffffffffL;
            out[i] = pre;
        }
        return out;
    }

    /** Maps each value to a hashed key and insertion-sorts the keys. */
    public int[] sortIntsAlt(final int[] values, final boolean descending) {
        int h = seed;
        int reversed = Integer.reverse(h);
        int acc = 330615511;
        int k = reversed ^ 0x13b4cad7;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int[] key = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            // One shift, from h's low bits, serves all three updates below.
            int shift = h & 0x1f;
            k -= Integer.rotateLeft(k, shift);
            acc -= Integer.rotateRight(k, shift);
            h = h + k - (k << shift) ^ k >>> (k & 0x1f);
            // (acc ^ h) & 3 picks one of four arms.
            switch ((acc ^ h) & 3) {
                case 0:
                    k = (seed + h) * 271;
                    break;
                case 1:
                    acc = (h + k) * 131;
                    break;
                case 2:
                    h -= k - seed ^ ((k | h) ^ k & 0x22d);
                    break;
                default:
                    acc = (k | h) ^ k & 0xe;
                    break;
            }
            // Key is (rotateLeft(acc, 23) + k) ^ h.
            key[i] = Integer.rotateLeft(acc, 23) + k ^ h;
        }
        // Stable insertion sort on signed keys; descending flips the comparison.
        for (int i = 1; i < n; i++) {
            int kv = key[i];
            int j = i - 1;
            while (j >= 0 && (descending ? key[j] < kv : key[j] > kv)) {
                key[j + 1] = key[j];
                j--;
            }
            key[j + 1] = kv;
        }
        return key;
    }

    /** Folds an array of longs into one long, last element first. */
    public long hashLongsReversed(final long[] values) {
        int h = seed;
        int bits = Integer.bitCount(h);
        int acc = 330615880;
        int k = bits ^ 0x13b4cc48;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            // Reads the cut array from its end: a two-element array is read as values[1], then
            // values[0].
            long val = values[(n - 1) - i];
            // Folds the high and low halves into one int.
            int folded = (int) (val ^ val >>> 32);
            int t = acc - Integer.rotateLeft(k, h & 0x1f);
            int u = h - t + (h + t);
            h -= (t + u) * 379 ^ t * t;
            // Masked selector 0 to 3 picks the acc update below.
            int sel = ((h | folded) ^ h & 0x310) & 3;
            // Nested conditional: sel 0 uses (h ^ u) - (h + u) * 145, sel 1 uses (h << (h & 0x1f))
            // + h * u, and 2 or 3 use seed ^ h; acc becomes t minus that term.
            acc = t - (sel != 0 ? sel != 1 ? seed ^ h : (h << (h & 0x1f)) + h * u : (h ^ u) - (h + u) * 145);
            int m = u - (h >>> (h & 0x1f));
            // Four rounds; j enters as Integer.reverse(j), so j = 1 contributes only the sign bit
            // and j = 0 contributes nothing.
            for (int j = 0; j < 4; j++) {
                h = m - h;
                m -= Integer.reverse(j) ^ acc;
            }
            k = m ^ (acc << (m & 0x1f)) - Integer.rotateRight(m, folded & 0x1f);
        }
        // Rotated mix in the high word, acc unsigned in the low word.
        return (long) (Integer.rotateLeft(acc, 14) ^ h ^ k) << 32 ^ acc & 0xffffffffL;
    }

    /** Returns the last index whose derived value equals the target, or -1. */
    public int findMatchIndexAlt(final int[] values, final int target) {
        int h = seed ^ target;
        // No acc: state lives in h and k only, with k seeded from the popcount of h.
        int k = 0x13b4cdf7 ^ Integer.bitCount(h);
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int result = -1;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            // Precedence reads this as ((k + v) * 549) ^ (h + v).
            int t = (k + v) * 549 ^ h + v;
            int u = Integer.rotateLeft(k ^ (h + h) * 231, 0) ^ t * t;
            int w = (seed + h) * 947;
            // The value's low five bits set both rotation distances in this step.
            int shift = v & 0x1f;
            h += Integer.rotateRight(u, shift) ^ w;
            int m = h + h - h * t;
            k = m - Integer.rotateLeft(m, shift);
            // Last matching index wins.
            if ((Integer.rotateLeft(t, 7) ^ h ^ k) == target) {
                result = i;
            }
        }
        return result;
    }

    /** Copies the map with each key rewritten as prefix + key + hex tag. */
    public Map<String, String> prefixKeysAlt(final Map<String, String> map, final String prefix) {
        int h = seed;
        int bits = Integer.bitCount(h);
        int acc = 330615889;
        int k = bits ^ 0x13b4cc51;
        Map<String, String> result = new LinkedHashMap<>();
        if (map == null) {
            return result;
        }
        // Same contract as rehashKeys: null map gives an empty map, null prefix is empty, null
        // keys and values become "null", and colliding rewritten keys keep the later value.
        String pre = (prefix == null) ? "" : prefix;
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int hash = key.hashCode();
            // Combines the key hash with k both additively and multiplicatively, wrapping.
            int t = acc + (k + hash + k * hash);
            h ^= t - hash ^ Integer.rotateRight(h, k & 0x1f);
            k ^= h * t - (seed + t) * 231;
            int u = t + ((h | k) ^ h & 0x150);
            // Precedence reads this as ((h | hash) ^ (h & 0x10e)) != u.
            if (((h | hash) ^ h & 0x10e) != u) {
                h -= h + k + (h ^ u);
                u -= (h + u) * 59 ^ k - h;
            } else {
                k ^= k >>> (k & 0x1f);
            }
            acc = u ^ (hash ^ h ^ (Integer.highestOneBit(h) ^ k));
            // Tag is (rotateLeft(acc, 23) ^ h ^ k) in unsigned hex, 1 to 8 digits.
            String tag = Integer.toHexString(Integer.rotateLeft(acc, 23) ^ h ^ k);
            result.put(pre + key + tag, String.valueOf(entry.getValue()));
        }
        return result;
    }

    /** Copies the map with each key rewritten as prefix + key + hex tag. */
    public Map<String, String> rehashKeysAlt(final Map<String, String> map, final String prefix) {
        int h = seed;
        int reversed = Integer.reverseBytes(h);
        int acc = 330615861;
        int k = reversed ^ 0x13b4cc35;
        Map<String, String> result = new LinkedHashMap<>();
        if (map == null) {
            return result;
        }
        String pre = (prefix == null) ? "" : prefix;
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int hash = key.hashCode();
            // acc moves before the selector is read, so each entry's branch reflects its own step.
            acc -= (k + h) * 947;
            // Multiplication binds before & 3, giving a selector 0 to 3.
            switch (acc * k & 3) {
                case 0:
                    h ^= hash * acc;
                    break;
                case 1:
                    k += (hash + acc) * 813 ^ h * hash;
                    break;
                case 2:
                    k += hash ^ h;
                    break;
                case 3:
                    acc ^= Integer.reverse(k) ^ h;
                    break;
                default:
                    k ^= acc >>> (k & 0x1f) ^ (h ^ h);
                    break;
            }
            int t = k ^ (seed ^ acc);
            // Four rounds; the if arm changes only h, the else arm only t.
            for (int r = 0; r < 4; r++) {
                if (((h | acc) ^ h & 0x177) <= h) {
                    h -= seed ^ t;
                } else {
                    t -= (acc ^ t) + ((t | acc) ^ t & 0x245);
                }
            }
            k = t ^ (Integer.lowestOneBit(acc) ^ t ^ (t ^ h));
            // Tag is (rotateLeft(acc, 28) - k) ^ h in unsigned hex.
            String tag = Integer.toHexString(Integer.rotateLeft(acc, 28) - k ^ h);
            result.put(pre + key + tag, String.valueOf(entry.getValue()));
        }
        return result;
    }

    /** Counts characters into five hash-selected buckets. */
    public int[] countCharBuckets(final String text) {
        int h = seed;
        int reversed = Integer.reverse(h);
        int acc = 330615412;
        int k = reversed ^ 0x13b4ca74;
        String s = (text == null) ? "" : text;
        int n = Math.min(s.length(), 64);
        // Five counters; null or empty text returns all zeros.
        int[] buckets = new int[5];
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            acc ^= Integer.rotateLeft(k, h & 0x1f) - acc * k;
            // Three rounds; the if arm feeds the character into h.
            for (int r = 0; r < 3; r++) {
                if (seed + acc != k) {
                    h -= k - ch;
                } else {
                    k ^= acc - k ^ h * h;
                }
            }
            int t = k - (acc * h - ((h | h) ^ h & 0x106));
            k = t ^ (Integer.reverseBytes(seed) ^ t);
            // Clearing the sign bit before % 5 keeps the index in 0..4; each character adds (k &
            // 3) + 1, i.e. 1 to 4, so the counters sum to between n and 4n.
            buckets[((Integer.rotateLeft(acc, 8) + k ^ h) & 0x7fffffff) % 5] += (k & 3) + 1;
        }
        return buckets;
    }

    /** Counts trimmed words, each tagged with a hashed hex suffix. */
    public Map<String, Integer> countStrings(final String[] words) {
        int h = seed;
        int reversed = Integer.reverse(h);
        int acc = 330615407;
        int k = reversed ^ 0x13b4ca6f;
        // At most 32 words; a null entry is counted under the bare tag.
        int wordCount = (words == null) ? 0 : Math.min(words.length, 32);
        Map<String, Integer> freq = new LinkedHashMap<>();
        for (int i = 0; i < wordCount; i++) {
            String w = words[i];
            if (w != null) {
                w.hashCode();
            }
            // The state below advances once per slot without reading the word, so each tag depends
            // only on seed and position; the same word at two positions can land under two keys.
            int t = acc - (acc + acc);
            int r = 4;
            do {
                if (k - h < k) {
                    h ^= Integer.rotateLeft(h, k & 0x1f) - (k >> (h & 0x1f));
                } else {
                    t ^= (h + h) * 871;
                }
            } while (--r > 0);
            acc = t ^ (Integer.reverseBytes(h) ^ k);
            Integer.lowestOneBit(k);
            for (int j = 0; j < 4; j++) {
                k += k + h;
            }
            h += acc - k;
            // Key is the trimmed word plus (mix & 0x1f) in hex, one or two digits: 5 gives "5", 26
            // gives "1a", so " cat " at a step whose tag is 3 counts under "cat3".
            String bi = (w == null ? "" : w.trim())
                    + Integer.toHexString((Integer.rotateLeft(acc, 14) - k ^ h) & 0x1f);
            // Repeated keys increment their count; LinkedHashMap keeps first-seen order, and a
            // repeat updates the count without moving the key.
            Integer prev = freq.get(bi);
            int count = 1;
            if (prev != null) {
                count = 1 + prev.intValue();
            }
            freq.put(bi, count);
        }
        return freq;
    }

    /** Returns the last index whose derived value equals the target, or -1. */
    public int findIndexAlt(final int[] values, final int target) {
        int h = seed ^ target;
        int bits = Integer.bitCount(h);
        int acc = 330616259;
        int k = bits ^ 0x13b4cdc3;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int result = -1;
        for (int i = 0; i < n; i++) {
            // A two-slot array per value feeds two rounds of acc updates.
            int[] parts = new int[2];
            int v = values[i];
            int t = (h + k) * 93;
            int base = seed;
            // Precedence reads this as acc - (k ^ base ^ (k + k)) + ((t | base) ^ (t & 0x98)) +
            // ((k | t) ^ (k & 0x43)).
            acc = acc - (k ^ base ^ k + k) + (((t | base) ^ t & 0x98) + ((k | t) ^ k & 0x43));
            parts[0] = (base + acc) * 955;
            parts[1] = t ^ v;
            for (int j = 0; j < 2; j++) {
                // Shift and rotation distances come from each slot and from acc itself.
                acc ^= (acc >>> (parts[j] & 0x1f)) + Integer.rotateLeft(acc, acc & 0x1f);
            }
            h = t ^ (t + k) * 125 - (k >> (v & 0x1f));
            // Last matching index wins.
            if ((Integer.rotateLeft(acc, 7) - k ^ h) == target) {
                result = i;
            }
        }
        return result;
    }

    /** Splits the string into chunks where the mix marks a boundary. */
    public List<String> splitChunksList(final String text) {
        // Returns a List instead of an array; like the other forward splitters it reads the first
        // 64 characters and ends a chunk when bit 2 of the final mix is clear.
        int h = seed;
        int bits = Integer.bitCount(h);
        int acc = 330616033;
        int k = bits ^ 0x13b4cce1;
        String s = (text == null) ? "" : text;
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            // Runs once, with r = 1.
            for (int r = 1; r > 0; r--) {
                if (h - k > acc) {
                    acc += (h | k) ^ h & 0x339;
                } else {
                    acc = Integer.rotateLeft(k, acc & 0x1f);
                }
            }
            Integer.bitCount(seed);
            k = (Integer.bitCount(h) ^ acc) + (acc + acc);
            // The char's low five bits pick h's shift, and the char is also XORed into acc's
            // contribution.
            h += (h >> (ch & 0x1f)) + (acc ^ ch);
            cur.append(ch);
            if (((Integer.rotateLeft(acc, 26) ^ h ^ k) & 4) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out;
    }

    /** Splits the string into chunks where the mix marks a boundary. */
    public String[] splitChunksAlt(final String text) {
        int h = seed;
        int reversed = Integer.reverse(h);
        int acc = 330615582;
        int k = reversed ^ 0x13b4cb1e;
        String s = (text == null) ? "" : text;
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            // h ^ h is zero, so this arm runs while acc is non-negative.
            if ((h ^ h) <= acc) {
                h -= (acc << (acc & 0x1f)) + (acc + ch) * 955;
                int t = h - h;
                acc = t ^ t;
            } else {
                k = Integer.bitCount(acc) ^ h;
            }
            int u = (acc | k) ^ k & 0x13f;
            int base = seed;
            acc = u ^ (h ^ base);
            h = h - (acc + acc - Integer.rotateRight(k, base & 0x1f)) - k ^ (k ^ acc);
            cur.append(ch);
            // Boundary when bits 0 and 2 of the mix are both clear.
            if ((5 & (Integer.rotateLeft(acc, 5) ^ h ^ k)) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out.toArray(new String[out.size()]);
    }

    /** Splits the reversed string into chunks where the mix marks a boundary. */
    public String[] splitChunksAlt2(final String text) {
        int h = seed;
        int k = 0x13b4cd1f ^ Integer.reverseBytes(h);
        // Reads the first 64 characters in reverse; null text yields an empty array.
        String txt = (text == null) ? "" : text;
        int n = Math.min(txt.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = txt.charAt((n - 1) - i);
            int base = seed;
            int t = (h + k) * 767 - k * base;
            int u = h - ((base + h) * 917 ^ k >>> (base & 0x1f));
            int m = u - (u + ch ^ (Integer.highestOneBit(t) ^ t));
            // Two passes; the first arm grows t by m's popcount XORed with k, the second folds t
            // into m.
            for (int r = 0; r < 2; r++) {
                if (t + t != k) {
                    t += Integer.bitCount(m) ^ k;
                } else {
                    m -= (m + t) * 719;
                }
            }
            h = (m + k) * 177 + (m - t);
            int w;
            // (t | t) ^ (t & 0x39f) is t with the 0x39f bits cleared, compared signed against h.
            if (((t | t) ^ t & 0x39f) > h) {
                k -= (t + ch) * 531;
                w = t + (((h | h) ^ h & 0x282) - (Integer.reverseBytes(seed) ^ h));
            } else {
                w = t ^ Integer.lowestOneBit(ch) ^ k - ch;
            }
            // Both shift distances are masked to 0..31.
            k ^= (k << (w & 0x1f)) + (h << (ch & 0x1f));
            cur.append(ch);
            // Boundary when bit 2 of the mix is clear.
            if (((Integer.rotateLeft(w, 29) ^ h ^ k) & 4) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out.toArray(new String[out.size()]);
    }

    /** Mixes a value already passed through {@link BitMixer}. */
    public int mixViaHelper(final int v) {
        // A new BitMixer is built on every call; its mixOne result is the only way v enters the
        // state, and its low five bits also set the shift in the return expression.
        int mixed = new BitMixer().mixOne(v);
        int h = seed ^ mixed;
        int reversed = Integer.reverseBytes(h);
        int acc = 330616220;
        int k = reversed ^ 0x13b4cd9c;
        // Signed comparison against the same constant that starts acc.
        if (h <= 330616220) {
            h -= (k + h) * 421 - 330616220 * k;
        } else {
            acc = 330616220 + ((seed | h) ^ h & 0x2a9);
        }
        int t = k + seed * k;
        // Evaluates as (rotateLeft(..., 27) + t) ^ h.
        return Integer.rotateLeft((t << (mixed & 0x1f) ^ acc) - (h + h), 27) + t ^ h;
    }

    /** Running XOR of per-value hashes; entry i holds the prefix up to i. */
    public long[] prefixHashesAlt(final int[] values) {
        int h = seed;
        int bits = Integer.bitCount(h);
        int acc = 330615847;
        int k = bits ^ 0x13b4cc27;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long pre = 0L;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            // Masked selector 0 to 3 picks one of four updates.
            switch (((acc | k) ^ acc & 0x178) & 3) {
                case 0:
                    h += Integer.rotateLeft(h, acc & 0x1f) - ((v | h) ^ h & 0x105);
                    break;
                case 1:
                    acc -= seed * acc - (h >> (k & 0x1f));
                    break;
                case 2:
                    acc -= (h + acc) * 127 - (acc << (acc & 0x1f));
                    break;
                default:
                    k = (seed | h) ^ h & 0xc9;
                    break;
            }
            h ^= (k >> (seed & 0x1f)) - (Integer.reverseBytes(h) ^ acc);
            acc ^= seed * acc ^ (Integer.lowestOneBit(acc) ^ h);
            // Passes r = 2, 1, 0; each recomputes h from k and acc and sets k to h rotated right
            // by r.
            for (int r = 2; r >= 0; r--) {
                h = (k + acc) * 369;
                k = Integer.rotateRight(h, r & 0x1f);
            }
            int base = seed;
            k += (k ^ base) + (base + acc);
            // XORed into the running prefix, so out[i] ^ out[i - 1] recovers step i's packed
            // value.
            pre ^= (long) (Integer.rotateLeft(acc, 22) ^ h ^ k) << 32 ^ acc & 0xffffffffL;
            out[i] = pre;
        }
        return out;
    }

    /** Copies the map with each key rewritten as prefix + key + hex tag. */
    public Map<String, String> prefixKeysAlt2(final Map<String, String> map, final String prefix) {
        int h = seed;
        int bits = Integer.bitCount(h);
        int acc = 330615534;
        int k = bits ^ 0x13b4caee;
        Map<String, String> result = new LinkedHashMap<>();
        if (map == null) {
            return result;
        }
        String pre = (prefix == null) ? "" : prefix;
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int hash = key.hashCode();
            // h evolves from its own value and k before the key's hash enters through k and acc.
            h -= (h + h) * 481 + (k >> (h & 0x1f));
            k -= k ^ hash;
            acc ^= acc << (hash & 0x1f) ^ acc - h;
            int r = 3;
            // Three passes (r = 3, 2, 1); the signed comparison uses a wrapped product.
            do {
                if ((acc + k) * 609 < h) {
                    acc ^= Integer.highestOneBit(h) ^ k;
                } else {
                    k -= h >>> (h & 0x1f);
                }
            } while (--r > 0);
            // Tag is (rotateLeft(acc, 23) - k) ^ h in unsigned hex.
            String tag = Integer.toHexString(Integer.rotateLeft(acc, 23) - k ^ h);
            result.put(pre + key + tag, String.valueOf(entry.getValue()));
        }
        return result;
    }

    /** Counts characters of the reversed string into 15 hash-selected buckets. */
    public int[] bucketCharCounts(final String text) {
        int h = seed;
        int reversed = Integer.reverse(h);
        int acc = 330615949;
        int k = reversed ^ 0x13b4cc8d;
        String s = (text == null) ? "" : text;
        int n = Math.min(s.length(), 64);
        // 15 counters; characters are read from the last of the first 64 back to the first.
        int[] buckets = new int[15];
        for (int i = 0; i < n; i++) {
            char ch = s.charAt((n - 1) - i);
            k += ((seed | h) ^ h & 0x2b9) - (Integer.reverseBytes(acc) ^ acc);
            int t = h + (k - k);
            for (int j = 0; j < 2; j++) {
                // When acc - t equals t the character feeds acc; otherwise a seed-derived term
                // does.
                acc -= acc - t == t ? acc - ch - (k - acc) : Integer.lowestOneBit(seed) ^ k;
            }
            h = t ^ (Integer.bitCount(k) ^ t);
            acc ^= acc >> (acc & 0x1f);
            // Index 0 to 14 after clearing the sign bit; each character adds 1 to 4.
            buckets[((Integer.rotateLeft(acc, 4) ^ h ^ k) & 0x7fffffff) % 15] += (k & 3) + 1;
        }
        return buckets;
    }

    /** Maps each value to a hashed key and selection-sorts the keys. */
    public int[] sortIntsThird(final int[] values, final boolean descending) {
        int h = seed;
        int reversed = Integer.reverse(h);
        int acc = 330615812;
        int k = reversed ^ 0x13b4cc04;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int[] key = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int t = h + (k - k + (h >> (acc & 0x1f)));
            if ((Integer.lowestOneBit(acc) ^ t) <= acc) {
                k += k + v ^ t << (t & 0x1f);
            } else {
                acc = (t + k) * 137;
            }
            // A fresh four-slot array per value; its entries multiply into acc in order.
            int[] arr = new int[4];
            h = t - ((k >> (v & 0x1f)) + acc * k);
            acc += Integer.rotateLeft(acc, k & 0x1f);
            arr[0] = (h + h) * 313;
            arr[1] = acc - k;
            arr[2] = acc ^ h;
            arr[3] = k - acc;
            for (int u = 0; u < 4; u++) {
                // acc += arr[u] * acc multiplies acc by (1 + arr[u]) modulo 2^32.
                acc += arr[u] * acc;
            }
            key[i] = Integer.rotateLeft(acc, 26) ^ h ^ k;
        }
        // Selection sort: for each slot i, scan the rest for the smallest key (largest when
        // descending) and swap it into i. Ascending example [7, 3, 5]: i = 0 swaps 3 in, giving
        // [3, 7, 5], then i = 1 gives [3, 5, 7].
        for (int i = 0; i < n; i++) {
            int j = i + 1;
            int idx = i;
            for (; j < n; j++) {
                // Strict comparison keeps the first extreme found; when idx stays i the swap
                // leaves the array unchanged.
                if (descending ? key[j] > key[idx] : key[j] < key[idx]) {
                    idx = j;
                }
            }
            int tmp = key[i];
            key[i] = key[idx];
            key[idx] = tmp;
        }
        return key;
    }

    /** Counts trimmed words, each tagged with a hashed hex suffix. */
    public Map<String, Integer> countStringsAlt(final String[] words) {
        int h = seed;
        int reversed = Integer.reverse(h);
        int acc = 330615347;
        int k = reversed ^ 0x13b4ca33;
        int wordCount = (words == null) ? 0 : Math.min(words.length, 32);
        Map<String, Integer> freq = new LinkedHashMap<>();
        for (int i = 0; i < wordCount; i++) {
            String w = words[i];
            // The word's hashCode feeds the state here, and a null word contributes 0.
            int wh = (w == null) ? 0 : w.hashCode();
            int t = k - (h - h);
            int base = seed;
            // (h * base) & 3 selects the arm.
            switch (h * base & 3) {
                case 0:
                    acc ^= base * t + ((acc | wh) ^ acc & 0x203);
                    break;
                case 1:
                    t -= h * h ^ acc * wh;
                    break;
                case 2:
                    acc = Integer.rotateLeft(acc, base & 0x1f);
                    break;
                default:
                    h ^= ((t | wh) ^ t & 0x1e4) - (Integer.lowestOneBit(t) ^ h);
                    break;
            }
            int u = t ^ (t ^ wh) + (t << (acc & 0x1f));
            h -= (h >>> (h & 0x1f)) - seed * u;
            int m = u - (acc - acc - ((wh | acc) ^ acc & 0x380));
            // Four rounds alternating acc and h updates with m held fixed.
            for (int r = 0; r < 4; r++) {
                acc += (m ^ m) + (h + m) * 869;
                h ^= m >> (seed & 0x1f);
            }
            k = m + ((acc + acc) * 547 - (h + acc));
            // Same key format as countStrings: trimmed word plus one or two hex digits from (mix &
            // 0x1f).
            String bi = (w == null ? "" : w.trim())
                    + Integer.toHexString((Integer.rotateLeft(acc, 15) - k ^ h) & 0x1f);
            Integer prev = freq.get(bi);
            int count = 1;
            if (prev != null) {
                count = 1 + prev.intValue();
            }
            freq.put(bi, count);
        }
        return freq;
    }

    /** Maps each value to a hashed int. */
    public int[] mixInts(final int[] values) {
        int h = seed;
        int reversed = Integer.reverseBytes(h);
        int acc = 330616002;
        int k = reversed ^ 0x13b4ccc2;
        // One hashed int per input value, at most 32, in input order; state carries over, so equal
        // values at different positions can map differently.
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            for (int j = 0; j < 2; j++) {
                int base = seed;
                // The first arm runs only when acc is exactly seed + 2.
                if (acc - base == 2) {
                    k ^= (acc ^ base) - (Integer.reverseBytes(acc) ^ acc);
                } else {
                    acc += Integer.rotateLeft(h, j & 0x1f) ^ (seed + h) * 559;
                }
            }
            // highestOneBit keeps only v's top set bit, so 5 and 6 both contribute 4 and any
            // negative v contributes Integer.MIN_VALUE.
            int t = (Integer.bitCount(seed) ^ k) + (acc ^ (k ^ k) ^ Integer.highestOneBit(v));
            // Passes r = 1, 0.
            for (int r = 1; r >= 0; r--) {
                if (((h | r) ^ h & 0x57) < t) {
                    k += t * k;
                } else {
                    h -= k << (seed & 0x1f) ^ ((t | h) ^ t & 0x337);
                }
            }
            acc = (k ^ t ^ t << (t & 0x1f)) + t;
            // Output is (rotateLeft(acc, 7) + k) ^ h.
            out[i] = Integer.rotateLeft(acc, 7) + k ^ h;
        }
        return out;
    }

    /** Mixes a pair into one int. */
    public int mixPairInt(final int a, final int b) {
        // The arguments reach the result only through k, which starts from the popcount of a ^ b ^
        // seed, so swapping a and b gives the same value.
        int h = a ^ b ^ seed;
        int k = Integer.bitCount(h) ^ 0x13b4ccd2;
        Integer.rotateRight(h, h & 0x1f);
        Integer.rotateLeft(330616018, 18);
        int m = (k | k) ^ k & 0xe5;
        Integer.lowestOneBit(330616018);
        for (int j = 0; j < 4; j++) {
            int base = seed;
            k ^= (0x13b4ccd2 ^ base) + (330616018 - base);
        }
        int t = 330616018 - (m + k) * 439;
        // Evaluates as (m - ((t + t) * 305 - (t + m) * 565)) ^ (rotateLeft(t, 19) - k).
        return m - ((t + t) * 305 - (t + m) * 565) ^ Integer.rotateLeft(t, 19) - k;
    }

    /** Folds an array of longs into one long with another round shape. */
    public long hashLongsAlt(final long[] values) {
        int h = seed;
        int reversed = Integer.reverseBytes(h);
        int acc = 330615437;
        int k = reversed ^ 0x13b4ca8d;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long val = values[i];
            // Folds the high half onto the low half so all 64 bits can reach the state.
            int folded = (int) (val ^ val >>> 32);
            int t = h - ((acc ^ k) + (h >>> (h & 0x1f)));
            h = t ^ k >>> (t & 0x1f);
            // acc rotated by its own low bits, then & 3, picks one of four arms.
            switch (Integer.rotateLeft(acc, acc & 0x1f) & 3) {
                case 0:
                    acc += (k | h) ^ k & 0x15d;
                    break;
                case 1:
                    k ^= acc ^ h;
                    break;
                case 2:
                    k ^= Integer.rotateRight(h, h & 0x1f) - (h ^ acc);
                    break;
                default:
                    k = seed + acc + ((folded | acc) ^ acc & 0x2f4);
                    break;
            }
            // Three rounds; j enters h's update through k | j.
            for (int j = 0; j < 3; j++) {
                k += Integer.lowestOneBit(h) ^ acc;
                h -= ((k | j) ^ k & 0x3b9) - (h + h);
            }
            acc ^= k + acc;
            k = Integer.rotateLeft(acc, k & 0x1f) + (acc + h);
        }
        // Rotated mix in the high word, acc unsigned in the low word.
        return (long) (Integer.rotateLeft(acc, 27) ^ h ^ k) << 32 ^ acc & 0xffffffffL;
    }

    /** Splits the reversed string into chunks where the mix marks a boundary. */
    public String[] splitReversed(final String text) {
        int h = seed;
        Integer.reverseBytes(h);
        String s = (text == null) ? "" : text;
        // First 64 characters, read last to first; null text yields an empty array.
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        int acc = 330615585;
        for (int i = 0; i < n; i++) {
            char ch = s.charAt((n - 1) - i);
            int t = h ^ Integer.bitCount(h);
            h = seed ^ t;
            int u = (t >>> (ch & 0x1f)) + (acc ^ Integer.reverse(ch));
            int m = u + (u + u) * 133;
            acc = m - t ^ m;
            int r = 3;
            // Three passes (r = 3, 2, 1).
            do {
                t -= acc - ch;
                acc ^= h - h - t * t;
            } while (--r > 0);
            cur.append(ch);
            // Boundary when the low three bits of the combined mix are all zero, a stricter test
            // than the single-bit checks in the other splitters.
            if ((((t ^ (acc + ch) * 23 + h * t) + (h ^ acc) ^ (Integer.rotateLeft(acc, 17) ^ h)) & 7) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out.toArray(new String[out.size()]);
    }

    /** Splits the string into chunks where the mix marks a boundary. */
    public String[] splitForward(final String text) {
        int h = seed;
        int reversed = Integer.reverseBytes(h);
        int acc = 330615763;
        int k = reversed ^ 0x13b4cbd3;
        String s = (text == null) ? "" : text;
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            // Precedence reads this as ((k & 0x245) ^ (k | acc)) + (highestOneBit(seed) ^ h).
            int t = (k & 0x245 ^ (k | acc)) + (Integer.highestOneBit(seed) ^ h);
            int u = h + (acc - ch);
            k = t ^ seed * t;
            // The first arm runs only when the masked u equals acc exactly.
            if (((u | ch) ^ u & 0x24a) == acc) {
                h = u * acc ^ (acc + ch) * 373;
                acc += acc * k - h * acc;
            } else {
                h = u >>> (acc & 0x1f) ^ (acc + acc) * 465;
            }
            cur.append(ch);
            // Boundary when bit 2 of the mix is clear.
            if (((Integer.rotateLeft(acc, 8) ^ h ^ k) & 4) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out.toArray(new String[out.size()]);
    }

    /** Counts characters into 16 hash-selected buckets. */
    public int[] bucketChars(final String text) {
        int h = seed;
        int reversed = Integer.reverse(h);
        int acc = 330616190;
        int k = reversed ^ 0x13b4cd7e;
        String s = (text == null) ? "" : text;
        int n = Math.min(s.length(), 64);
        int[] buckets = new int[16];
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            int t = h + k;
            // t & 3 is 0 to 3, so one of the numbered cases runs.
            switch (t & 3) {
                case 0:
                    h -= h - k;
                    break;
                case 1:
                    k ^= t;
                    break;
                case 2:
                    k += (h | k) ^ h & 0x8a;
                    break;
                case 3:
                    h += k - acc + (acc ^ h);
                    break;
                default:
                    acc ^= seed ^ acc ^ (k + acc) * 7;
                    break;
            }
            int u = h + (h + acc) * 115;
            int m = k + ch ^ Integer.rotateRight(k, u & 0x1f);
            h = u + ((Integer.lowestOneBit(acc) ^ m) + (m + acc));
            int base = seed;
            k = acc + acc - (h - base);
            // Signed comparison decides whether acc is rebuilt from the character or h absorbs its
            // own top bit.
            if (((base | k) ^ k & 0x3f) >= k) {
                k = Integer.rotateLeft(h, k & 0x1f) - (k & 0x97 ^ (k | k));
                acc = ch * h;
            } else {
                h = h ^ Integer.highestOneBit(h) ^ acc + k;
            }
            // Index 0 to 15 after clearing the sign bit; each character adds 1 to 4.
            buckets[((Integer.rotateLeft(acc, 7) - k ^ h) & 0x7fffffff) % 16] += (k & 3) + 1;
        }
        return buckets;
    }

    /** Splits the reversed string into chunks where the mix marks a boundary. */
    public String[] splitReversedAlt(final String text) {
        int h = seed;
        int reversed = Integer.reverse(h);
        int acc = 330615383;
        int k = reversed ^ 0x13b4ca57;
        String s = (text == null) ? "" : text;
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt((n - 1) - i);
            // Arithmetic shift of k by the char's low five bits, then & 3; 2 and 3 share the
            // default.
            switch (k >> (ch & 0x1f) & 3) {
                case 0:
                    h += k << (k & 0x1f);
                    break;
                case 1:
                    h += (seed | k) ^ k & 0x176;
                    break;
                default:
                    k += k * h ^ (Integer.highestOneBit(seed) ^ h);
                    break;
            }
            int t = acc ^ (acc + k) * 743 + acc * h;
            acc = t ^ (Integer.highestOneBit(t) ^ t);
            int u = h - (h + k);
            h = (u ^ k + u - (k + ch) * 745) + (Integer.reverse(ch) ^ k);
            cur.append(ch);
            // Boundary when bits 0 and 2 of the mix are both clear.
            if (((Integer.rotateLeft(acc, 23) - k ^ h) & 5) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out.toArray(new String[out.size()]);
    }

    /** Copies the map with each key rewritten as prefix + key + hex tag. */
    public Map<String, String> rehashKeysAlt2(final Map<String, String> map, final String prefix) {
        int h = seed;
        int reversed = Integer.reverseBytes(h);
        int acc = 330615815;
        int k = reversed ^ 0x13b4cc07;
        Map<String, String> result = new LinkedHashMap<>();
        if (map == null) {
            return result;
        }
        String pre = (prefix == null) ? "" : prefix;
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int hash = key.hashCode();
            // Precedence reads this as h + ((acc | hash) ^ (acc & 0x24b)).
            int t = h + ((acc | hash) ^ acc & 0x24b);
            int u = k ^ (Integer.highestOneBit(k) ^ t);
            h = t ^ (t + t) * 799 + Integer.rotateLeft(acc, t & 0x1f);
            // Two rounds folding the key hash into acc.
            for (int r = 0; r < 2; r++) {
                acc = acc ^ acc + hash ^ (u ^ u);
            }
            k = u - u * u;
            // Tag is (rotateLeft(acc, 11) - k) ^ h in unsigned hex; collisions keep the later
            // value as in the other rewriters.
            String tag = Integer.toHexString(Integer.rotateLeft(acc, 11) - k ^ h);
            result.put(pre + key + tag, String.valueOf(entry.getValue()));
        }
        return result;
    }
}
