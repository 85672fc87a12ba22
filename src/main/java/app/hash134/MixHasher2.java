/*
 * Provides a family of deterministic mixing functions over bytes, ints, longs, doubles, strings
 * and int grids, all keyed by the instance's seed field. Each method is self-contained. It builds
 * its own local state, usually named k, h and a, from seed and a constant. It then walks a capped
 * prefix of the input and folds each element into that state with shifts, rotations and
 * multiplications that wrap silently on int overflow. The result is read from the final state as a
 * scalar, a packed long, an array, a list, a string or a map. No method writes a field, so calls
 * can come in any order, and the same seed and input give the same output, except hashWrapped,
 * which also depends on a newly created MixHasher8.
 */
package app.hash134;

import app.hash135.MixHasher8;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Bit-mixing routines keyed by {@link #seed}. Every routine caps its input at a fixed length.
 */
public final class MixHasher2 {
    public final long salt = 626621296L;

    /**
     * Every method reads this field, so changing it changes all later results. Methods with a
     * parameter also named seed mix both values, reading the field as this.seed.
     */
    public int seed = 805177;

    /**
     * Combines the seed argument with the field, then walks up to 32 bytes in order. Each byte
     * updates k, a and b before its output byte is taken, so every output byte depends on all
     * earlier input bytes. Null input yields an empty array, and a 40-byte input yields 32 bytes.
     */
    public byte[] mixBytes(byte[] data, int seed) {
        int k = seed ^ this.seed;
        int a = Integer.reverse(k) ^ 0x25597E34;
        int b = 0x25597E34;

        byte[] out = new byte[data == null ? 0 : Math.min(data.length, 32)];
        for (int i = 0; i < out.length; i++) {
            byte v = data[i];

            int t = k - (a + v);
            k = t - (a + b ^ (t ^ v));
            a ^= this.seed + a - (b ^ b);

            int m = a + v;
            // m & 3 is always 0 to 3, so for each byte the running state and the byte value pick
            // exactly one of four update rules.
            switch (m & 3) {
                case 0 -> a = m * 0x87;
                case 1 -> a ^= k >>> (k & 31);
                case 2 -> b ^= (k >> (b & 31)) - (b - v);
                default -> k = a - b ^ (Integer.bitCount(a) ^ a);
            }

            // Parses as (rotateLeft(b, 4) + a) ^ k, because + binds tighter than ^. The cast keeps
            // only the low 8 bits of that int.
            out[i] = (byte) (Integer.rotateLeft(b, 4) + a ^ k);
        }
        return out;
    }

    /**
     * Spreads up to 64 characters over four counters. Each character adds between 1 and 4 to
     * exactly one slot, so a 10-character string leaves slots summing to between 10 and 40. A null
     * or empty string returns four zeros.
     */
    public int[] hashToSlots(String s) {
        int k = this.seed;
        int h = Integer.bitCount(k) ^ 0x25597CC9;
        int a = 0x25597CC9;

        if (s == null) s = "";
        int n = Math.min(s.length(), 64);

        int[] slots = new int[4];
        for (int i = 0; i < n; i++) {
            // Index n - 1 - i walks the capped prefix backwards: for "abc" the characters arrive
            // as c, b, a. For a longer string it is still the first 64 characters, read in
            // reverse.
            char c = s.charAt(n - 1 - i);

            int t = h + (h + k + (h - c));
            k ^= Integer.reverseBytes(k) ^ k ^ Integer.rotateLeft(t, a & 31);
            h = t - (a - k);
            int m = Integer.rotateRight(a, h & 31) - (h - h);

            int rr = 1;
            // rr starts at 1, so the body runs exactly once, and rr is already 0 inside it.
            while (rr-- > 0) {
                if (Integer.rotateLeft(m, rr & 31) != m) {
                    k ^= (Integer.highestOneBit(m) ^ h) - ((this.seed | h) ^ h & 0x2FB);
                } else {
                    m -= h ^ h ^ Integer.rotateLeft(m, k & 31);
                }
            }
            a = m + (c + h) * 85;

            // Masking with 0x7FFFFFFF clears the sign bit before %, so idx stays in 0..3. Without
            // the mask, Java's % on a negative value could return -1, -2 or -3 and index out of
            // bounds.
            int idx = ((Integer.rotateLeft(a, 12) - h ^ k) & 0x7FFFFFFF) % slots.length;
            // h & 3 is 0 to 3, so each character's weight is 1 to 4.
            slots[idx] += (h & 3) + 1;
        }
        return slots;
    }

    /**
     * Mixes up to 32 ints one by one, carrying k, h and a from element to element, so each output
     * depends on every earlier input as well as its own. Null input gives an empty array.
     */
    public int[] mixInts(int[] values) {
        int k = this.seed;
        int h = Integer.reverse(k) ^ 0x25597BC5;
        int a = 0x25597BC5;

        int[] out = new int[values == null ? 0 : Math.min(values.length, 32)];
        for (int i = 0; i < out.length; i++) {
            int v = values[i];

            int t = h + ((k >>> (k & 31)) + (this.seed ^ a));
            // Two rounds, both driven by the same t, feed a into k before the per-element values
            // u, w and x are derived.
            for (int j = 0; j < 2; j++) {
                a ^= Integer.rotateRight(t, k & 31) + ((k | k) ^ k & 0x2FE);
                k -= k - a;
            }
            int u = k - (a + a) * 983;
            int w = a ^ t - a + (t - t);
            h = t - w * w;
            a = Integer.rotateRight(h, u & 31) + (u << (this.seed & 31));
            int x = (u + a) * 31 - (u ^ a);
            k = (Integer.bitCount(1) ^ x) + Integer.rotateRight(x, x & 31) ^ x;

            // Parses as (rotateLeft(a, 12) + h) ^ k.
            out[i] = Integer.rotateLeft(a, 12) + h ^ k;
        }
        return out;
    }

    /**
     * Hashes up to 64 characters from last to first, starting from the seed argument XORed with
     * the field. A null string is treated as empty, so it hashes the same as "".
     */
    public int hashString(String s, int seed) {
        int k = seed ^ this.seed;
        int h = Integer.bitCount(k) ^ 0x25597E89;
        int a = 0x25597E89;

        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);

            h = (a >> (k & 31)) - (a ^ Integer.reverse(a)) ^ h;
            a = c + k;
            int j = 3;
            // Runs exactly three times: j is 3, 2, 1 at the check, and the loop stops when --j
            // reaches 0.
            do {
                k -= this.seed + k;
                // Parses as a ^ reverse(a) ^ (k + a), because + binds tighter than ^.
                a = a ^ Integer.reverse(a) ^ k + a;
            } while (--j > 0);
            k -= h + a - ((this.seed | a) ^ a & 0x2EE);
        }
        return Integer.rotateLeft(a, 30) + h ^ k;
    }

    /**
     * Reads at most 16 rows and at most 16 cells per row. Null rows are skipped, and rows of
     * different lengths are allowed. Within each row the cells are taken right to left.
     */
    public long hashGrid(int[][] grid) {
        int k = this.seed;
        int h = Integer.bitCount(k) ^ 0x25597C01;
        int a = 626621441;

        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            if (grid[r] == null) continue;
            int cols = Math.min(grid[r].length, 16);
            for (int c = 0; c < cols; c++) {
                // Index cols - 1 - c reads the last kept cell first: a row of 20 values starts at
                // index 15.
                int v = grid[r][cols - 1 - c];

                int t = k - (Integer.bitCount(k) ^ h);
                int u = (h - (a - v - (v + a) * 579) ^ Integer.rotateRight(t, t & 31))
                        - (0x9B9B8400 ^ t);
                h = u - u * 649;
                k = t - ((this.seed | h) ^ h & 0x1FD);
            }
        }

        // << binds tighter than ^, and & binds tighter than ^, so this is (mixed << 32) ^ (a &
        // 0xFFFFFFFF). The high word holds the mixed value and the low word holds a. For mixed 1
        // and a 2 the result is 0x0000000100000002. The mask keeps a negative a from
        // sign-extending into the high word.
        return (long) (Integer.rotateLeft(a, 10) - h ^ k) << 32 ^ a & 0xFFFFFFFFL;
    }

    /**
     * Mixes one int with the seed through a branch, then three rounds that chain a and b, and
     * folds the results into one int.
     */
    public int mixInt(int x) {
        int k = this.seed ^ x;
        int h = Integer.reverseBytes(k) ^ 0x25597D10;
        int a = k ^ this.seed + h;
        int b = h ^ h - x + (0x25597D10 ^ a);
        int m = 0x25597D10 - (0x25597D10 ^ x ^ Integer.rotateLeft(b, 16));

        // The square uses int arithmetic and can wrap, so any product that wraps to a value below
        // 21, including negatives, also takes the first branch.
        if (m * m < 21) {
            int t = b - a;
            a = t & 0x1FE ^ (t | m) ^ ((t | b) ^ t & 0x3B9);
        } else {
            b ^= Integer.rotateLeft(b, m & 31);
        }

        // Each round feeds a back into itself through the product a * b. m picks up b * i, which
        // is 0 in the first round, b in the second and 2b in the third.
        for (int i = 0; i < 3; i++) {
            a = (this.seed ^ a) - a * b;
            m ^= b * i;
        }

        return Integer.rotateLeft(m - (Integer.highestOneBit(x) ^ a) + (a - this.seed), 22) ^ a ^ b;
    }

    /**
     * Mixes one int with the seed. A signed comparison between a mixed constant and value picks
     * how m and a are built before the final fold.
     */
    public int scrambleInt(int value) {
        int k = this.seed ^ value;
        int a = 0x25597E5D;
        int h = (Integer.reverseBytes(k) ^ 0x25597E5D) - ((k | k) ^ k & 0x252);
        int b = k - ((0x25597E5D | value) ^ 0x20C ^ (Integer.lowestOneBit(0x25597E5D) ^ h));

        int m;
        if ((Integer.bitCount(0x25597E5D) ^ h) >= value) {
            m = h + (0x25597E5D + value ^ 0x25597E5D * h);
            a = 0x25597E5D - ((Integer.bitCount(value) ^ b) - Integer.rotateRight(m, m & 31));
        } else {
            m = h + (0x25597E5D + b) * 947;
        }

        // Parses as (b << (a & 31)) ^ (m + a). Java masks shift counts to 5 bits anyway, so & 31
        // keeps the same meaning.
        int t = b << (a & 31) ^ m + a;
        int u = t + (a >> (t & 31));
        return b ^ Integer.rotateLeft(a, 6) + u;
    }

    /**
     * First runs value through the mixInt of a newly created MixHasher8, then mixes that result
     * with this seed over two rounds, and combines h, k and a seed-derived hash.
     */
    public int hashWrapped(int value) {
        int mixed = new MixHasher8().mixInt(value);
        int k = mixed ^ this.seed;
        int h = Integer.reverseBytes(k) ^ 0x25597D1B;

        int r = 2;
        // r is 1 and then 0 inside the body, so there are exactly two rounds.
        while (r-- > 0) {
            int t = k + (Integer.lowestOneBit(h) ^ k);
            k = t + ((t | t) ^ t & 0x37C ^ t * t);
        }

        int hash = 626621723 - (626621723 - this.seed + ((k | this.seed) ^ k & 0xA5));
        int dbl = k + k;
        return dbl ^ Integer.rotateLeft(hash ^ (h + hash) * 645 + (h ^ hash), 1) + (h ^ (this.seed + dbl) * 87);
    }

    /**
     * Counts up to 32 items under keys made of the trimmed item plus a 5-bit hex tag taken from
     * state that runs across all items. The same text can therefore get different tags at
     * different positions, and different texts can share a key. Null input returns an empty map.
     */
    public java.util.Map<String, Integer> countStrings(String[] items) {
        int k = this.seed;
        int h = Integer.reverseBytes(k) ^ 0x25597DFE;
        int a = 626621950;

        int len = items == null ? 0 : Math.min(items.length, 32);
        java.util.Map<String, Integer> counts = new java.util.LinkedHashMap<>();

        for (int i = 0; i < len; i++) {
            String s = items[i];
            // A null item contributes 0 as its hash and "" as its base, so it is still counted
            // rather than skipped.
            int v = s == null ? 0 : s.hashCode();

            int t = h + (a * v + (this.seed + a));
            // Four rounds, with j running 3, 2, 1, 0 inside the body.
            for (int j = 4; j-- > 0; ) {
                k = k - ((k >>> (k & 31)) - t * a) + (t + j);
            }

            a -= k - k - (t ^ k);
            switch (t - this.seed & 3) {
                case 0 -> k = k & 0x3B9 ^ (this.seed | k);
                case 1 -> a += k + k;
                default -> a ^= t << (t & 31);
            }

            int d = t + t;
            h = d ^ d * 295;
            k -= Integer.rotateRight(a, v & 31);

            String base = items[i] == null ? "" : items[i].trim();
            // The tag is the mixed state masked to 0..31 and printed in lowercase hex without
            // padding. For item " ab " and tag 26 the key is "ab1a".
            String key = base + Integer.toHexString((Integer.rotateLeft(a, 5) + h ^ k) & 31);
            // getOrDefault starts a new key at 1 and adds one for a repeat. LinkedHashMap returns
            // keys in the order they were first seen.
            counts.put(key, counts.getOrDefault(key, 0) + 1);
        }
        return counts;
    }

    /**
     * Walks the same capped, right-to-left region as hashGrid, skipping null rows. Each cell
     * overwrites k and then runs three subtraction rounds on h, so only h builds up across cells.
     */
    public long mixGrid(int[][] grid) {
        int k = this.seed;
        int h = Integer.reverse(k) ^ 0x25597D28;
        int a = 626621736;

        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            if (grid[r] == null) continue;
            int cols = Math.min(grid[r].length, 16);
            for (int c = 0; c < cols; c++) {
                k = grid[r][cols - 1 - c];

                int limit = 3;
                // Runs with limit 3, 2 and 1.
                do {
                    // The product k * limit wraps, so the comparison depends on the wrapped value,
                    // not on k alone.
                    if (k * limit < limit) {
                        h -= ((0x25597D28 | this.seed) ^ 32) + (this.seed + 626621736) * 747;
                    } else {
                        h -= Integer.reverse(limit) ^ h;
                    }
                } while (--limit > 0);
                h ^= (0x25597D28 | k) ^ 256 ^ Integer.rotateRight(k, k & 31);
            }
        }

        return (long) (Integer.rotateLeft(a, 31) ^ k ^ h) << 32 ^ a & 0xFFFFFFFFL;
    }

    /**
     * Builds counted keys like countStrings, but each item's tag comes from t, h and k as they
     * stand after that item. k carries the state forward to the next item.
     */
    public java.util.Map<String, Integer> countTokens(String[] items) {
        int k = this.seed;
        int h = 0x25597C1F ^ Integer.bitCount(k);

        int len = items == null ? 0 : Math.min(items.length, 32);
        java.util.Map<String, Integer> counts = new java.util.LinkedHashMap<>();

        for (int i = 0; i < len; i++) {
            String s = items[i];
            int v = s == null ? 0 : s.hashCode();

            int t = k * this.seed - (this.seed + h);
            // sh is the low 5 bits of the item's hash, used for both a rotation and a shift below.
            int sh = v & 31;
            int u = k + (Integer.rotateRight(h, sh) + t * t);
            int w = u ^ (Integer.reverse(v) ^ u) + (Integer.lowestOneBit(this.seed) ^ h);
            for (int j = 0; j < 2; j++) {
                t ^= Integer.lowestOneBit(h) ^ t;
            }
            // The ternary chooses between two terms based on a signed comparison of a masked form
            // of w with w itself. (v + h) * 137 is XORed in after the addition, because + binds
            // tighter than ^.
            k = w + (((w | this.seed) ^ w & 0x30E) > w ? (h << sh) - (t + v) : Integer.reverse(this.seed) ^ h)
                    ^ (v + h) * 137;

            String base = items[i] == null ? "" : items[i].trim();
            String key = base + Integer.toHexString((Integer.rotateLeft(t, 27) + h ^ k) & 31);
            counts.put(key, counts.getOrDefault(key, 0) + 1);
        }
        return counts;
    }

    /**
     * Mixes one int with the seed: three rounds update h, then m, a and b are derived and folded
     * into the result.
     */
    public int foldInt(int value) {
        int k = value ^ this.seed;
        int h = Integer.reverseBytes(k) ^ 0x25597C7F;

        for (int j = 0; j < 3; j++) {
            if ((h + h) * 707 != 31) {
                h += k * 626621567 - (Integer.bitCount(value) ^ h);
            } else {
                h = Integer.rotateRight(h, h & 31);
            }
        }

        int m = h ^ (k ^ this.seed);
        // Parses as constant - (seed + m + rotateLeft(m, 31)); rotating left by 31 is the same as
        // rotating right by 1.
        int a = 626621567 - (this.seed + m + Integer.rotateLeft(m, 31));
        int b = (k >>> (this.seed & 31)) - (m + m) * 733 ^ m;

        return k ^ Integer.rotateLeft(a, 6) + b;
    }

    /**
     * Walks up to 32 values, updating running state after each and comparing a check value with
     * target. It never stops early, so the last matching position is returned, and -1 means no
     * match or null or empty input. Because state carries over, each check depends on all earlier
     * values.
     */
    public int findMatchIndex(int[] values, int target) {
        int k = this.seed ^ target;
        int h = Integer.bitCount(k) ^ 0x25597C5C;

        int len = values == null ? 0 : Math.min(values.length, 32);
        int outIndex = -1;

        for (int i = 0; i < len; i++) {
            // Parses as h ^= ((values[i] | k) ^ (k & 0x2A2)) ^ (lowestOneBit(seed) ^ constant).
            h ^= (values[i] | k) ^ k & 0x2A2 ^ (Integer.lowestOneBit(this.seed) ^ 0x25597C5C);
            k = k - ((626621532 >> (k & 31)) + (Integer.bitCount(h) ^ 0x25597C5C))
                    ^ (Integer.highestOneBit(this.seed) ^ h) + Integer.rotateRight(h, h & 31);

            // Four rounds, each folding k into h with a rotation whose amount follows h's changing
            // low bits.
            for (int j = 0; j < 4; j++) {
                h += (k + k) * 189 - Integer.rotateRight(k, h & 31);
            }

            if ((Integer.rotateLeft(626621532, 10) ^ k ^ h) == target) {
                outIndex = i;
            }
        }
        return outIndex;
    }

    /**
     * Like mixBytes, derives up to 32 output bytes from the seed argument and the field. Here the
     * byte value only enters through the switch cases, while b and a carry state between
     * positions.
     */
    public byte[] permuteBytes(byte[] data, int seed) {
        int k = seed ^ this.seed;
        int a = Integer.reverse(k) ^ 0x25597E7C;
        int b = 626622076;

        byte[] out = new byte[data == null ? 0 : Math.min(data.length, 32)];
        for (int i = 0; i < out.length; i++) {
            byte v = data[i];

            int m = a + b - (b + b) * 781;
            int w = this.seed + b + Integer.rotateRight(b, b & 31);
            // & binds tighter than ^, so the selector is (b ^ (b & 0x303)) & 3, which always lands
            // in 0..3.
            switch (((b | b) ^ b & 0x303) & 3) {
                case 0 -> m -= (b | m) ^ b & 0x2C;
                case 1 -> m += (v + m) * 315;
                case 2 -> b *= this.seed;
                default -> b += Integer.highestOneBit(v) ^ m ^ ((m | b) ^ m & 0x349);
            }

            if (Integer.rotateLeft(m, m & 31) > m) {
                b = m ^ w;
            } else {
                m += m ^ w ^ ((b | w) ^ b & 0x370);
            }

            a = m ^ w - this.seed + (b << (this.seed & 31));

            // Parses as (rotateLeft(b, 23) + a) ^ w. The cast keeps the low 8 bits.
            out[i] = (byte) (Integer.rotateLeft(b, 23) + a ^ w);
        }
        return out;
    }

    /**
     * Counts keys like countStrings. Each item's hash feeds t, w and a, and the tag comes from a,
     * h and k after the update.
     */
    public Map<String, Integer> countKeys(String[] items) {
        int k = this.seed;
        int h = Integer.reverse(k) ^ 0x25597C69;
        int a = 0x25597C69;

        int len = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();

        for (int i = 0; i < len; i++) {
            String s = items[i];
            int v = s == null ? 0 : s.hashCode();

            int t = k + (a - this.seed + (k - v));
            int u = a - a ^ h - this.seed;
            int w = u - (u - v) ^ Integer.rotateRight(t, this.seed & 31);
            k = t - (Integer.rotateLeft(h, t & 31) ^ h * h);
            a = w - (w - v ^ ((this.seed | w) ^ w & 0x1C9));

            int rot = a | a;
            h -= (a & 0x39 ^ rot) + (rot ^ a & 0x6D);

            String base = items[i] == null ? "" : items[i].trim();
            // Parses as ((rotateLeft(a, 7) + h) ^ k) & 31, so the tag is 0..31 and prints as "0"
            // to "1f".
            String key = base + Integer.toHexString((Integer.rotateLeft(a, 7) + h ^ k) & 31);

            counts.put(key, counts.getOrDefault(key, 0) + 1);
        }
        return counts;
    }

    /**
     * Hashes up to 32 longs, taking the first n entries from last to first, and returns a packed
     * long with the mixed value in the high word and a in the low word. Null or empty input skips
     * the loop and packs the initial state.
     */
    public long hashLongs(long[] values) {
        int k = this.seed;
        int h = Integer.reverseBytes(k) ^ 0x25597BE5;
        int a = 0x25597BE5;

        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long v = values[n - 1 - i];
            // Folds the two halves of v together: for v = 0x0000000100000002 the high half is 1
            // and the low half is 2, so folded = 3. >>> binds tighter than ^.
            int folded = (int) (v ^ v >>> 32);

            int t = (this.seed ^ a) - (a & 0x146 ^ (a | a));
            // Four rounds that do not read the element; folded enters only after them.
            for (int j = 0; j < 4; j++) {
                h = h & 0x99 ^ (h | k) ^ this.seed + h;
                k += Integer.rotateRight(t, k & 31);
            }

            int u = (t ^ this.seed) - (h + folded) * 717;
            k += ((u | this.seed) ^ u & 0x1E8) + (t ^ folded);
            a = k * k ^ t;
            h = u * this.seed - ((k | folded) ^ k & 0xB5);

            // Three rounds that fold h squared and the element into a.
            for (int j = 0; j < 3; j++) {
                a = a - (h * h ^ (a ^ folded)) ^ this.seed + k;
            }
        }

        return (long) (Integer.rotateLeft(a, 28) ^ k ^ h) << 32 ^ a & 0xFFFFFFFFL;
    }

    /**
     * Mixes a, b and the seed into w and d, then computes the greatest common divisor of two
     * positive longs built from |a| and |b|, and XORs in mixing terms.
     */
    public long euclidCombine(int a, int b) {
        int k = a ^ b ^ this.seed;
        int h = (Integer.reverse(k) ^ 0x25597E7F) - (k + k ^ 0x25597E0D);
        int m = k + this.seed * 626622079;
        int n = h - (m >> (m & 31));
        int w = m ^ (m << 31) - n * m;

        for (int i = 0; i < 4; i++) {
            n = n << (a & 31) ^ w * 626622079;
            w ^= (0x25597E7F | w) ^ 0x57 ^ w >> (this.seed & 31);
        }
        int d = n - (626622079 + n);

        // Euclid's algorithm on the two adjusted magnitudes
        long e1 = Math.abs((long) a) + (w & 0xFF) + 1L;
        // Widening to long before Math.abs matters: as an int, Math.abs(Integer.MIN_VALUE) stays
        // negative, but as a long it is 2147483648. Both operands are therefore at least 1, and
        // the loop below always ends.
        long e2 = Math.abs((long) b) + 127 + 1L;
        // Standard remainder loop. For e1 = 6 and e2 = 128 it steps to (128, 6), then (6, 2), then
        // (2, 0), leaving e1 = 2.
        while (e2 != 0) {
            long tmp = e1;
            e1 = e2;
            e2 = tmp % e1;
        }
        // The gcd, which is at least 1, is XORed with a sign-extended int, so the high 32 bits of
        // the result are either all kept or all flipped.
        return e1 ^ (w ^ Integer.rotateLeft(626622079, 4) ^ d);
    }

    /**
     * Mixes a pair of ints with the seed: three rounds adjust h or t, then m and w are derived
     * from a, and three more rounds fold w into h.
     */
    public int mixPairHash(int a, int b) {
        int h = b ^ a ^ this.seed;
        int k = Integer.bitCount(h) ^ 0x25597C5E;
        int t = 626621534;

        for (int i = 0; i < 3; i++) {
            // t * this.seed wraps on overflow, so which branch runs can change from round to round
            // as h and t move.
            if (t * this.seed >= h) {
                h += h - t - (this.seed ^ k);
            } else {
                t -= (h | k) ^ h & 0x19;
            }
        }

        int c = a + t;
        int m = c ^ c + c;
        int w = t + (t ^ m ^ h * m);

        // w and m stay fixed in this loop, so each round subtracts the same d-based term and adds
        // the same shifted w.
        for (int i = 0; i < 3; i++) {
            int d = w + w;
            h = h + (w << (m & 31)) - (d * 275 ^ d * 103);
        }
        return h ^ Integer.rotateLeft(w, 26) + m;
    }

    /**
     * Produces up to 32 bytes from the seed argument and the field. Each position runs three
     * rounds on a and b before k and a are updated.
     */
    public byte[] shuffleBytes(byte[] data, int seed) {
        int k = seed ^ this.seed;
        int a = Integer.bitCount(k) ^ 0x25597CBC;
        int b = 626621628;

        byte[] out = new byte[data == null ? 0 : Math.min(data.length, 32)];
        for (int i = 0; i < out.length; i++) {
            int v = data[i];

            int j = 3;
            // j is 2, 1, 0 inside the body, so three rounds; the shift amount comes from b's
            // changing low bits.
            while (j-- > 0) {
                int sh = b & 31;
                a -= (k >>> sh) - (k >> (a & 31));
                b -= Integer.rotateLeft(k, sh);
            }

            int t = k + (a + a - (k ^ a));
            int u = a + ((t >>> (t & 31)) - (b + t));
            a = u + u * this.seed;
            k = t - (this.seed * t - ((t | a) ^ t & 0x35A));

            out[i] = (byte) (Integer.rotateLeft(b, 15) + a ^ k);
        }
        return out;
    }

    /**
     * Hashes up to 32 longs in reverse order, each folded to an int as in hashLongs. A four-step
     * do-while decides per step whether k or m absorbs the element.
     */
    public long hashLongArray(long[] values) {
        int k = this.seed;
        int h = Integer.reverseBytes(k) ^ 0x25597F2B;
        int a = 0x25597F2B;

        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long v = values[n - 1 - i];
            int folded = (int) (v ^ v >>> 32);

            int m = Integer.lowestOneBit(this.seed) ^ k;

            // j runs 4, 3, 2, 1. h * m wraps, so the branch follows the wrapped product.
            int j = 4;
            do {
                if (h * m >= 5) {
                    k += (h << (folded & 31)) + m * folded;
                } else {
                    m -= (h + j) * 435;
                }
            } while (--j > 0);

            int t = k - (this.seed + m - (Integer.bitCount(m) ^ m));
            h ^= h - t;
            k = t ^ m * h;
            a = m ^ Integer.rotateRight(h, folded & 31) - Integer.rotateLeft(h, h & 31);
        }

        return (long) (Integer.rotateLeft(a, 31) + h ^ k) << 32 ^ a & 0xFFFFFFFFL;
    }

    /**
     * Scales each of up to 32 doubles by a positive factor drawn from running state. out[i] = v *
     * f / (|h| + 1) with f in 1..128, so the sign of v is kept, zeros stay zero, and NaN and
     * infinities carry through. Null input gives an empty array.
     */
    public double[] scaleDoubles(double[] values) {
        int k = this.seed;
        int h = Integer.bitCount(k) ^ 0x25597D3A;
        int a = 626621754;

        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            double v = values[i];
            // The int cast keeps only the low 32 bits of the IEEE 754 bit pattern, so doubles that
            // differ only in their upper bits give the same lv.
            int lv = (int) Double.doubleToLongBits(v);

            int t = k + a * k;
            Integer.bitCount(h);
            Integer.reverseBytes(a);
            for (int j = 0; j < 2; j++) {
                a ^= t - h;
            }
            int m = a + (a << (h & 31) ^ (t + h) * 523);
            k = t - (this.seed * t - (t ^ lv));
            h = k >>> (m & 31);

            // The selector is masked to 0..3, so one of the four numbered cases runs for each
            // element.
            switch (Integer.rotateRight(k, lv & 31) & 3) {
                case 0 -> m += (lv | h) ^ h & 0x26A;
                case 1 -> k = Integer.rotateRight(m, h & 31) ^ m - lv;
                case 2 -> k -= k;
                case 3 -> k -= (m | k) ^ m & 0x256;
                default -> h = (k >> (h & 31)) - (h + m) * 479;
            }

            a = m ^ ((k | m) ^ k & 0x289) + (this.seed ^ h);
            // (x & 0x7F) + 1.0 is between 1 and 128. Converting h to double before Math.abs avoids
            // the int overflow at Integer.MIN_VALUE, so the divisor is at least 1. With a masked
            // value of 3 and h = -4, the result is v * 4 / 5.
            out[i] = v * (((Integer.rotateLeft(a, 6) - h ^ k) & 0x7F) + 1.0) / (Math.abs((double) h) + 1.0);
        }
        return out;
    }

    /**
     * Returns one packed long per step. The step count is seed clamped to 0..64, so a negative
     * seed gives an empty list, 10 gives 10 entries and 100 gives 64. The same argument also
     * perturbs the starting state through k.
     */
    public List<Long> generateSequence(int seed) {
        int k = this.seed ^ seed;
        int h = Integer.bitCount(k) ^ 0x25597BF5;
        int a = 0x25597BF5;

        List<Long> list = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, seed));
        for (int i = 0; i < limit; i++) {
            int[] parts = new int[2];
            // offset counts down from limit - 1 to 0, so for limit 3 the steps see offsets 2, 1,
            // 0.
            int offset = limit - 1 - i;
            parts[0] = (a + offset) * 445;
            parts[1] = k * h;

            for (int j = 0; j < 2; j++) {
                a += h - this.seed ^ parts[j] * k;
            }

            int t = k ^ a << (h & 31);
            h += a + t;
            int u = t - (h + offset) * 783 + ((a | this.seed) ^ a & 0x83);
            // A signed comparison of a - this.seed with the offset decides whether h is rebuilt
            // from the new k or keeps the value computed above.
            if (a - this.seed < offset) {
                k = u + ((a << (u & 31)) + Integer.rotateRight(u, offset & 31));
                h = k * this.seed + (this.seed + k);
            } else {
                k = (u + u) * 137 - (u >> (offset & 31));
            }

            long packed = (long) (Integer.rotateLeft(a, 28) ^ k ^ h) << 32 ^ a & 0xFFFFFFFFL;
            list.add(packed);
        }
        return list;
    }

    /**
     * Builds a list of packed longs like generateSequence, with the same 0..64 clamp on the step
     * count. Each step runs three rounds on h before k and a are rebuilt from the offset.
     */
    public List<Long> buildLongList(int seed) {
        int k = this.seed ^ seed;
        int h = Integer.reverseBytes(k) ^ 0x25597F4C;
        int a = 0x25597F4C;

        List<Long> list = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, seed));

        for (int i = 0; i < limit; i++) {
            int offset = limit - 1 - i;
            h += k << (h & 31);

            int m = k ^ Integer.bitCount(this.seed);
            int j = 3;
            // Three rounds with j at 3, 2, 1. The first branch depends on a signed shift of m by
            // h's low bits, and the else branch resets h before adding.
            do {
                int tmp;
                if (m >> (h & 31) > 29) {
                    tmp = ((h | m) ^ h & 0x129) + (a + a);
                } else {
                    h = (a | a) ^ a & 0x223;
                    tmp = a ^ m;
                }
                h += tmp;
            } while (--j > 0);

            k = m - offset * h;
            a -= Integer.rotateRight(k, h & 31) + (a - this.seed);

            long packed = (long) (Integer.rotateLeft(a, 13) - h ^ k) << 32 ^ a & 0xFFFFFFFFL;
            list.add(packed);
        }
        return list;
    }

    /**
     * Derives several mixed values from a, b and the seed, then takes the gcd of |a| and |b| after
     * adding masked bytes of x and w. The mixing terms are XORed into the result.
     */
    public long euclidDigest(int a, int b) {
        int k = a ^ b ^ this.seed;
        int h = Integer.bitCount(k) ^ 0x25597D09;
        int m = 626621705 + ((h + a) * 285 - (h - a));
        int sh = h & 31;
        int p = m + (Integer.rotateLeft(k, sh) ^ m >> sh);
        int q = h - ((h | a) ^ h & 0x180);
        int r = q - (Integer.rotateRight(p, this.seed & 31) + (q >> (q & 31)));
        int w = p + (Integer.highestOneBit(this.seed) ^ p ^ Integer.rotateLeft(k, this.seed & 31));
        int x = k + (Integer.rotateRight(r, a & 31) ^ (Integer.reverseBytes(w) ^ w));

        // Euclid's algorithm on the two adjusted magnitudes
        long e1 = Math.abs((long) a) + (x & 0xFF) + 1L;
        // Both adjusted operands are at least 1, for the same reason as in euclidCombine, so the
        // loop always ends with a positive gcd.
        long e2 = Math.abs((long) b) + (w & 0xFF) + 1L;
        while (e2 != 0) {
            long tmp = e1;
            e1 = e2;
            e2 = tmp % e1;
        }
        // Parses as e1 ^ (x ^ (rotateLeft(w, 5) - r)), because - binds tighter than ^.
        return e1 ^ (x ^ Integer.rotateLeft(w, 5) - r);
    }

    /**
     * Encodes up to 64 characters in order into the same number of output characters. Each output
     * character is 32 plus a 6-bit value, so it falls in the range ' ' through '_'. A 6-bit value
     * of 33 gives 'A'.
     */
    public String encodeString(String s) {
        int k = this.seed;
        int h = Integer.reverse(k) ^ 0x25597D7D;
        int a = 626621821;

        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int v = (a ^ (Integer.highestOneBit(h) ^ k) + (Integer.highestOneBit(this.seed) ^ h))
                    + ((Integer.lowestOneBit(c) ^ k) + (c + h) * 287);

            int t;
            // v + 1 == 1 holds only when v is 0, even with wrapping, so the first branch is taken
            // only for v == 0.
            if (v + 1 == 1) {
                t = v - k ^ Integer.rotateLeft(k, this.seed & 31);
            } else {
                t = v + (this.seed ^ k ^ h << (h & 31));
            }
            a = t ^ (this.seed + t) * 229;

            // & 63 limits the value to 0..63 before the offset of 32 is added.
            int out = (Integer.rotateLeft(a, 24) + h ^ k) & 63;
            sb.append((char) (32 + out));
        }
        return sb.toString();
    }

    /**
     * Counts keys like countStrings. k and h are updated before a three-round loop whose branch
     * rests on a masked form of k, and the tag comes from a, h and k.
     */
    public Map<String, Integer> countWords(String[] items) {
        int k = this.seed;
        int h = Integer.bitCount(k) ^ 0x25597DE8;
        int a = 626621928;

        int len = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();

        for (int i = 0; i < len; i++) {
            String s = items[i];
            int v = s == null ? 0 : s.hashCode();

            int x = v | a;
            k -= (a & 0x2DF ^ x) + Integer.rotateRight(k, h & 31);
            h += h + a ^ (Integer.highestOneBit(a) ^ k);

            int y = a & 0x40 ^ x;
            int j = 3;
            while (j-- > 0) {
                // A signed comparison chooses between an additive update and a multiplicative one,
                // and is checked again in each of the three rounds.
                if (((this.seed | k) ^ k & 0x338) >= 14) {
                    k += h - y - (y ^ h);
                } else {
                    k = (k + h) * 665;
                }
            }
            a = (y ^ h >>> (h & 31)) - (Integer.lowestOneBit(k) ^ k);

            String base = items[i] == null ? "" : items[i].trim();
            int outIdx = Integer.rotateLeft(a, 28) - h ^ k;

            String key = base + Integer.toHexString(outIdx & 31);
            counts.put(key, counts.getOrDefault(key, 0) + 1);
        }
        return counts;
    }

    /**
     * Encodes up to 64 characters in order into printable characters in ' '..'_', like
     * encodeString. Here a switch on the running state changes one of h, k or a before the
     * character is mixed in.
     */
    public String encodeChars(String s) {
        int k = this.seed;
        int h = Integer.reverseBytes(k) ^ 0x25597C7C;
        int a = 626621564;

        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            // Parses as ((h + a) * 557) & 3, so it always picks one of the four cases.
            switch ((h + a) * 557 & 3) {
                case 0 -> h ^= Integer.lowestOneBit(this.seed) ^ a;
                case 1 -> k = k ^ h ^ this.seed * a;
                case 2 -> a = a + this.seed - Integer.rotateRight(a, this.seed & 31);
                default -> h += a + k;
            }

            int[] parts = new int[2];
            int first = parts[0] = c + h;
            parts[1] = Integer.reverse(h) ^ a;
            for (int j = 0; j < 2; j++) {
                k += a >>> (parts[j] & 31) ^ ((k | k) ^ k & 6);
            }
            // The shift amount is the low 5 bits of k + (k - this.seed). k is replaced entirely by
            // a shifted copy of a.
            k = a << (k + (k - this.seed) & 31);
            a -= first;

            char out = (char) (32 + ((Integer.rotateLeft(a, 20) ^ k ^ h) & 63));
            sb.append(out);
        }
        return sb.toString();
    }

    /**
     * Splits the first 64 characters into pieces, reading them from last to first, so each piece
     * is in reverse order. Joining all pieces gives the capped prefix reversed: "abc" yields
     * pieces that join to "cba". Null or empty input gives an empty list.
     */
    public List<String> splitWords(String s) {
        int h = Integer.reverse(this.seed) ^ 0x25597CAE;
        int a = 626621614;

        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            a ^= Integer.reverse(this.seed) ^ a ^ h << (this.seed & 31);
            int t = Integer.rotateLeft(h, a & 31) ^ (Integer.lowestOneBit(c) ^ h);

            // Four rounds. The comparison with j is signed, so a negative left side always takes
            // the else branch.
            for (int j = 0; j < 4; j++) {
                if ((Integer.lowestOneBit(a) ^ a) >= j) {
                    h ^= a * c + (a - h);
                } else {
                    t += a >>> (this.seed & 31);
                }
            }
            for (int j = 0; j < 4; j++) {
                if (a - this.seed != 9) {
                    h -= this.seed;
                } else {
                    a -= Integer.rotateLeft(h, h & 31);
                }
            }

            int v = t - (t + c - (t << (this.seed & 31)));
            sb.append(c);

            // Parses as ((rotateLeft(a, 24) ^ (v + (v + v))) ^ h) & 3. A result of 0 closes the
            // current piece after the character has been appended, so no piece is ever empty.
            int bit = (Integer.rotateLeft(a, 24) ^ v + (v + v) ^ h) & 3;
            if (bit == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }

        // Keeps the characters after the last cut, so no character is lost.
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    /**
     * Splits the first 64 characters in their original order, so joining the pieces gives back
     * that prefix. A cut follows a character whenever the mixed value has bits 0 and 2 both clear.
     */
    public List<String> splitChunks(String s) {
        int k = this.seed;
        int h = Integer.reverse(k) ^ 0x25597EE7;
        int a = 626622183;

        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);

            int t = k + (this.seed + k);
            Integer.bitCount(a);

            for (int j = 0; j < 4; j++) {
                a ^= t;
            }

            int u = a + (a << (t & 31) ^ ((a | t) ^ a & 0x39E));
            k = t - (t * this.seed + (h - h));
            a = u + (h - u);

            switch ((a ^ a) & 3) {
                case 0 -> k -= Integer.rotateLeft(k, k & 31) ^ (k ^ c);
                case 1 -> k -= (k + h) * 847;
                default -> a ^= (this.seed + h) * 631;
            }
            sb.append(c);

            // & 5 keeps only bits 0 and 2, so the masked value is 0, 1, 4 or 5, and only 0
            // triggers a cut.
            int bit = (Integer.rotateLeft(a, 30) + h ^ k) & 5;
            if (bit == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }

        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    /**
     * Maps up to 32 ints to the same number of mixed ints. k carries state from element to
     * element, while a is rebuilt inside the four-round loop.
     */
    public int[] mixArray(int[] values) {
        int k = this.seed;
        int h = Integer.bitCount(k) ^ 0x25597BE3;
        int a = 626621411;

        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int t = k - ((Integer.reverse(v) ^ k) + (k >> (k & 31)));
            h ^= h + v;
            for (int j = 0; j < 4; j++) {
                // The multiply wraps; the equality test picks whether a is rebuilt from h and v or
                // adjusted from its own value.
                if ((t + j) * 671 != h) {
                    a = (h + v) * 689 ^ ((h | t) ^ h & 0x320);
                } else {
                    a += (t + a) * 569 - ((a | h) ^ a & 0x225);
                }
            }
            k = t + t * t;
            int rot = Integer.rotateLeft(a, 28) + h ^ k;
            out[i] = rot;
        }
        return out;
    }

    /**
     * Like findMatchIndex, scans all of up to 32 values and returns the last position whose check
     * value equals target, or -1. A four-term scratch array is rebuilt for each element from h, a
     * and the seed.
     */
    public int lastMatchIndex(int[] values, int target) {
        int k = this.seed ^ target;
        int h = Integer.reverseBytes(k) ^ 0x25597DA9;
        int a = 626621865;

        int n = values == null ? 0 : Math.min(values.length, 32);
        int last = -1;

        for (int i = 0; i < n; i++) {
            int[] t = new int[4];
            int v = values[i];
            a += a >>> (a & 31);

            int m = h - a;
            h = m + (v * a ^ ((m | m) ^ m & 0x2F3));
            int o = h | k;
            t[0] = h & 0x316 ^ o;
            t[1] = a << (this.seed & 31);
            t[2] = Integer.lowestOneBit(h) ^ a;
            t[3] = h << (this.seed & 31);

            // Folds the four terms into a in a fixed order, so reordering t changes the result.
            for (int j = 0; j < t.length; j++) {
                int t1 = t[j];
                a -= h - t1 - (a - t1);
            }

            k += (Integer.reverse(h) ^ a) + (o ^ k & 0x1CF);
            // Parses as ((rotateLeft(a, 9) + h) ^ k) == target.
            if ((Integer.rotateLeft(a, 9) + h ^ k) == target) last = i;
        }
        return last;
    }

    /**
     * Encodes up to 64 characters into printable characters in ' '..'_'. Each step subtracts t
     * from h, picks an update for a by comparing a masked form of a with u, and rebuilds k from u
     * and h.
     */
    public String hashText(String s) {
        int k = this.seed;
        int h = Integer.bitCount(k) ^ 0x25597B7D;
        int a = 626621309;

        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int t = h + a;
            int u = k + t;
            h -= t;

            if (((a | a) ^ a & 0x254) == u) {
                int sh = u & 31;
                a = (a ^ a - a + (h >> sh)) - (u >>> sh ^ Integer.rotateRight(u, this.seed & 31));
            } else {
                a ^= h >> (c & 31);
            }

            int p = u * h;
            k = Integer.rotateLeft(u, this.seed & 31) ^ p;

            int out = (Integer.rotateLeft(a, 5) - h ^ k) & 63;
            sb.append((char) (32 + out));
        }
        return sb.toString();
    }

    /**
     * Sorts up to 32 values into 15 buckets chosen by mixed state. TreeMap iterates bucket keys in
     * ascending order, only nonempty buckets appear, and each list keeps input order. The stored
     * entries are v ^ h, not v itself.
     */
    public Map<Integer, List<Integer>> bucketByHash(int[] values) {
        int k = this.seed;
        int h = Integer.bitCount(k) ^ 0x25597D4B;
        int a = 626621771;

        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<>();

        for (int i = 0; i < n; i++) {
            int v = values[i];
            for (int j = 4; j-- > 0; ) {
                // Four rounds. The multiply wraps, so whether a doubles or h is reduced depends on
                // the wrapped product.
                if ((a + k) * 509 < a) {
                    h -= k << (a & 31);
                } else {
                    a += a;
                }
            }

            h += Integer.rotateLeft(a, k & 31);
            int m = k - ((a ^ this.seed) - a * a);
            a = Integer.reverseBytes(this.seed) ^ h;

            if (h + m < a) {
                a -= h * m - (Integer.lowestOneBit(a) ^ h);
                k = m + (a + m);
            } else {
                k = h + this.seed - (m ^ this.seed);
            }

            int outKey = Integer.rotateLeft(a, 21) + h ^ k;
            // Clearing the sign bit keeps the bucket in 0..14: an outKey of 31 gives bucket 1, and
            // -1 gives 2147483647 % 15 = 7.
            int bucket = (outKey & Integer.MAX_VALUE) % 15;

            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(bucket, list);
            }
            list.add(v ^ h);
        }
        return buckets;
    }

    /**
     * Hashes up to 64 characters in forward order from the seed argument XORed with the field, and
     * returns the rotated a combined with h and k.
     */
    public int hashStringSeeded(String s, int seed) {
        int k = seed ^ this.seed;
        int h = Integer.reverse(k) ^ 0x25597F2F;
        int a = 626622255;

        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);

            a += Integer.highestOneBit(k) ^ h;
            int t = k + ((Integer.bitCount(k) ^ h) + (a << (a & 31))) ^ (a ^ a);
            int u = t + ((h + a) * 215 - (t ^ h));
            k = u ^ (h + this.seed ^ ((u | this.seed) ^ u & 0x2AC));

            int w;
            // A signed shift of h by k's low bits equals h when the shift count is 0, and also
            // when h is 0 or -1.
            if (h >> (k & 31) == h) {
                int x = h + (k ^ this.seed ^ (k ^ h));
                w = x - ((c ^ x) - ((this.seed | a) ^ a & 0x15));
            } else {
                w = h + (Integer.highestOneBit(a) ^ a);
            }
            h = w ^ (w ^ k) - (w + a);
        }
        return Integer.rotateLeft(a, 28) + h ^ k;
    }

    /**
     * Turns each of up to 32 inputs into a derived int, then sorts those derived values, not the
     * inputs. The order is ascending, or descending when desc is true. Null input returns an empty
     * array.
     */
    public int[] insertionSort(int[] values, boolean desc) {
        int h = Integer.reverse(this.seed) ^ 0x25597EAF;
        int a = 626622127;

        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];

            Integer.rotateRight(a, h & 31);
            for (int j = 0; j < 4; j++) {
            }
            // Parses as a ^= (a + v) * 109; the state a carries across elements.
            a ^= (a + v) * 109;
            int d = h - v;
            h = d + h + (a - h);
            int j = 1;
            while (j-- > 0) {
                h = Integer.rotateRight(h ^ (Integer.highestOneBit(this.seed) ^ a), this.seed & 31);
            }

            out[i] = Integer.rotateLeft(a, 8) - h ^ d;
        }

        // Moves larger elements (smaller when desc) one place right and drops key into the gap.
        // The strict comparisons keep equal values in their original order. For [3, 1, 2]
        // ascending: step 1 gives [1, 3, 2], step 2 gives [1, 2, 3].
        for (int i = 1; i < n; i++) {
            int key = out[i];
            int j = i - 1;
            while (j >= 0 && (desc ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Builds a list of packed longs, with the count clamped to 0..64 as in generateSequence. A
     * switch on the state picks one of four updates, and the loop index i is mixed into h and k.
     */
    public List<Long> buildKeys(int seed) {
        int k = this.seed ^ seed;
        int h = Integer.reverseBytes(k) ^ 0x25597D69;
        int a = 626621801;

        List<Long> keys = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, seed));

        for (int i = 0; i < limit; i++) {
            // The selector is masked to 0..3, so one of the four numbered cases always runs.
            switch ((Integer.bitCount(a) ^ k) & 3) {
                case 0 -> h += Integer.rotateRight(h, i & 31) ^ ((a | k) ^ a & 0x2D);
                case 1 -> k += (a << (a & 31)) - (a - h);
                case 2 -> a ^= h + i;
                case 3 -> h = a * a;
                default -> k -= a * a;
            }

            int t = h + i;
            h = (t ^ (Integer.lowestOneBit(a) ^ t) - t * t ^ a) + (k ^ a);
            k = (k & 0x356 ^ (k | i)) + (Integer.highestOneBit(k) ^ h);

            long entry = (long) (Integer.rotateLeft(a, 26) ^ k ^ h) << 32 ^ a & 0xFFFFFFFFL;
            keys.add(entry);
        }
        return keys;
    }

    /**
     * Fills 14 counters from up to 64 characters read from last to first. Each character adds 1 to
     * 4 to one counter, so a 5-character string leaves a total of 5 to 20.
     */
    public int[] histogramString(String s) {
        int k = this.seed;
        int h = Integer.reverseBytes(k) ^ 0x25597EB1;
        int a = 626622129;

        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        int[] buckets = new int[14];

        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);

            a ^= (a << (this.seed & 31)) - Integer.rotateRight(k, a & 31);
            int e = 2;
            // Two rounds with e at 2 and 1. e is mixed into k in the else branch.
            do {
                if ((Integer.highestOneBit(k) ^ k) >= 7) {
                    h -= Integer.bitCount(h) ^ k ^ ((h | k) ^ h & 0x19B);
                } else {
                    k = k & 0x3CF ^ (k | e) ^ Integer.rotateRight(a, a & 31);
                }
            } while (--e > 0);

            int t = h + (c * k + Integer.rotateRight(h, a & 31));
            h = t - (t >>> (this.seed & 31) ^ (Integer.reverseBytes(a) ^ t)) - (Integer.reverseBytes(a) ^ a);

            int outHash = Integer.rotateLeft(a, 17) - h ^ k;
            // The sign bit is cleared before %, so bucket is always 0..13.
            int bucket = (outHash & Integer.MAX_VALUE) % buckets.length;
            buckets[bucket] += (h & 3) + 1;
        }
        return buckets;
    }

    /**
     * Scales up to 32 doubles like scaleDoubles: v times a factor in 1..128, divided by |h| + 1.
     * The sign of v is kept, and zero, NaN and infinity carry through.
     */
    public double[] normalizeDoubles(double[] values) {
        int k = this.seed;
        int h = Integer.reverse(k) ^ 0x25597E1B;
        int a = 626621979;

        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            double v = values[i];
            int lv = (int) Double.doubleToLongBits(v);

            a = a * h ^ (this.seed + h) * 729;
            for (int j = 0; j < 4; j++) {
                k -= (a + lv) * 241 ^ (Integer.lowestOneBit(k) ^ k);
                a ^= h * j;
            }

            int m = h >>> (h & 31);
            // m comes from an unsigned shift of h by its own low bits, and the comparison against
            // it is signed. The else branch replaces m with a shift of k instead.
            if (Integer.rotateRight(a, m & 31) <= m) {
                a -= (Integer.reverse(this.seed) ^ m) + (a + lv);
                k ^= k * m;
            } else {
                m = k >>> (lv & 31);
            }

            k += (lv + k) * 223;
            h = m - (this.seed + k) * 309;

            // Parses the factor as ((rotateLeft(a, 13) + h) ^ k) & 0x7F, plus 1.
            out[i] = v * (((Integer.rotateLeft(a, 13) + h ^ k) & 0x7F) + 1.0) / (Math.abs((double) h) + 1.0);
        }
        return out;
    }

    /**
     * Combines a pair of ints with the seed: p and c are derived from k, then three rounds adjust
     * c and three rounds adjust p.
     */
    public int combinePair(int a, int b) {
        int k = a ^ b ^ this.seed;
        int h = Integer.reverseBytes(k) ^ 0x25597BEB;
        int m = h - (626621419 + h);
        int p = m ^ (626621419 + ((Integer.lowestOneBit(626621419) ^ m) + ((k | 0x25597BEB) ^ k & 0xD8))
                ^ Integer.highestOneBit(m) ^ m - k);
        int c = p + p ^ (this.seed + k) * 195;

        // i is 2, 1, 0 inside the body. The multiply wraps, and the ternary picks whether the seed
        // term is XORed in.
        for (int i = 3; i-- > 0; ) {
            c -= (c + p) * 515 > i ? k - c ^ (this.seed ^ k) : k - c;
        }
        for (int i = 0; i < 3; i++) {
            p -= (this.seed ^ c) - c * c;
        }

        // Parses as k ^ (rotateLeft(c, 2) - p).
        return k ^ Integer.rotateLeft(c, 2) - p;
    }

    /**
     * Mixes a, b and the seed into r, p and h, then takes the gcd of |a| and |b| adjusted by the
     * low bytes of r and p, and XORs in a mixing term.
     */
    public long gcdDigest(int a, int b) {
        int k = a ^ b ^ this.seed;
        int h = Integer.reverse(k) ^ 0x25597DCA;

        // h does not change in this loop, so the four rounds subtract 4 * (h - constant) from k,
        // wrapping modulo 2^32.
        for (int j = 0; j < 4; j++) {
            k -= h - 626621898;
        }

        int m = k ^ (Integer.reverse(h) ^ h);
        int p = 626621898 - (h ^ m);
        int q = h - p + (m ^ Integer.highestOneBit(a));
        int r = q - ((q >> (h & 31)) - (Integer.reverseBytes(q) ^ p));

        // The loop body runs once.
        for (int j = 0; j < 1; j++) {
            h += (r + a) * 171 ^ r * r;
            p = ((p | r) ^ r & 0x166) + (Integer.bitCount(p) ^ r);
        }

        // Euclid's algorithm on the two adjusted magnitudes
        long e1 = Math.abs((long) a) + (r & 0xFF) + 1L;
        // Both operands are at least 1, so the remainder loop ends with a positive gcd.
        long e2 = Math.abs((long) b) + (p & 0xFF) + 1L;
        while (e2 != 0) {
            long tmp = e1;
            e1 = e2;
            e2 = tmp % e1;
        }
        return e1 ^ (Integer.rotateLeft(p, 22) - h ^ r);
    }

    /**
     * The parameter salt shadows the field of the same name, so the caller's value is used here,
     * XORed with the seed. Characters are read from last to first within the first 64.
     */
    public int hashStringSalt(String s, int salt) {
        int k = salt ^ this.seed;
        int h = Integer.reverseBytes(k) ^ 0x25597F0D;
        int a = 626622221;

        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);

            k -= Integer.rotateRight(k, h & 31) + (k >>> (a & 31));
            int t = a ^ k * this.seed;
            int u = h - (t + t) * 979;
            h = u + (u ^ k);
            int sh = c & 31;
            a = (t << sh) + ((k | this.seed) ^ k & 0x142);

            // Parses as (h + c) & 3, so one of the four numbered cases runs for each character.
            switch (h + c & 3) {
                case 0 -> a ^= (h ^ this.seed) - (Integer.bitCount(h) ^ a);
                case 1 -> h = k - this.seed;
                case 2 -> a += (a >>> sh) - (k + a);
                case 3 -> k = (a >>> (this.seed & 31)) - Integer.rotateLeft(h, k & 31);
                default -> a -= Integer.reverseBytes(c) ^ a ^ ((k | c) ^ k & 0xA7);
            }
        }
        return Integer.rotateLeft(a, 23) ^ k ^ h;
    }

    /**
     * Produces a list of packed longs over a step count clamped to 0..64, like generateSequence. A
     * signed comparison and then a switch pick how a and h change, and the step index i is mixed
     * in.
     */
    public List<Long> accumulateLongs(int seed) {
        int k = this.seed ^ seed;
        int h = Integer.reverseBytes(k) ^ 0x25597C02;
        int a = 626621442;

        List<Long> out = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, seed));

        for (int i = 0; i < limit; i++) {
            if ((a ^ k) >= h) {
                a += Integer.rotateRight(h, h & 31);
                // lowestOneBit(0) is 0, so on the first step h only loses k.
                h -= Integer.lowestOneBit(i) ^ k;
            } else {
                h ^= h - h;
            }

            k = k - (a ^ k) ^ (a + i) * 323;
            a ^= (Integer.reverse(h) ^ k) - (Integer.reverse(this.seed) ^ h);

            switch (h - k & 3) {
                case 0 -> h += ((h | i) ^ h & 0x2BE) - (Integer.highestOneBit(a) ^ h);
                case 1 -> h -= h * i + ((a | i) ^ a & 0x312);
                case 2 -> a = (k + a) * 359 - (a >>> (i & 31));
                case 3 -> a += (Integer.lowestOneBit(i) ^ k) - Integer.rotateLeft(a, i & 31);
                default -> h += h - a;
            }

            out.add((long) (Integer.rotateLeft(a, 21) + h ^ k) << 32 ^ a & 0xFFFFFFFFL);
        }
        return out;
    }

    /**
     * Returns running totals: acc starts at 0 and has each element's packed long subtracted from
     * it. out[i] is therefore minus the sum of the first i + 1 packed values, wrapping on long
     * overflow. Null input gives an empty array.
     */
    public long[] accumulateInts(int[] values) {
        int k = this.seed;
        int h = Integer.bitCount(k) ^ 0x25597E13;
        int a = 626621971;

        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long acc = 0L;

        for (int i = 0; i < n; i++) {
            int v = values[i];
            a -= this.seed ^ k;

            int m = k ^ Integer.bitCount(k);
            if (h + this.seed != m) {
                h = a >> (this.seed & 31) ^ (a ^ h);
            } else {
                a -= h ^ v;
            }

            int r = 1;
            // r is 0 inside the single round, so a -= a - r leaves a at 0.
            while (r-- > 0) {
                h -= Integer.reverse(this.seed) ^ a;
                a -= a - r;
            }

            // The unsigned shift uses v's low 5 bits as its count, and the result is multiplied by
            // v, so k is 0 whenever v is 0.
            k = (h >>> (v & 31)) * v;
            acc -= (long) (Integer.rotateLeft(a, 14) + h ^ k) << 32 ^ a & 0xFFFFFFFFL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Scales up to 32 doubles like scaleDoubles, with the factor in 1..128 and the divisor |h| +
     * 1. Only the low 32 bits of each double's bit pattern feed the state.
     */
    public double[] mixDoubles(double[] values) {
        int k = this.seed;
        int h = Integer.bitCount(k) ^ 0x25597EFF;
        int a = 626622207;

        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            long bits = Double.doubleToLongBits(values[i]);
            int lb = (int) bits;

            h += h ^ a;
            int t = k + (lb + h);
            k = t ^ (t + h) * 245;

            int j = 4;
            // Four rounds with j at 4, 3, 2, 1. a absorbs this.seed + k, and h is rebuilt from a
            // and k each time.
            do {
                a ^= this.seed + k;
                h = (Integer.lowestOneBit(h) ^ a) + k * a;
            } while (--j > 0);

            out[i] = values[i] * (((Integer.rotateLeft(a, 17) ^ k ^ h) & 0x7F) + 1.0) / (Math.abs((double) h) + 1.0);
        }
        return out;
    }

    /**
     * Folds up to 32 longs in forward order into h and k, and returns the mixed value in the high
     * word with a in the low word. a is never reassigned here.
     */
    public long foldLongs(long[] values) {
        int k = this.seed;
        int h = Integer.bitCount(k) ^ 0x25597CC3;
        int a = 626621635;

        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long v = values[i];
            // Each long is reduced to its two halves XORed: 0x0000000300000005 gives 3 ^ 5 = 6.
            int lb = (int) (v ^ (v >>> 32));

            int t = h & 0x141 ^ (h | k);
            int u;
            if (t - k >= a) {
                u = t - (Integer.reverse(lb) ^ t);
            } else {
                u = t + (k >> (this.seed & 31));
            }
            int sh = k & 31;
            h = u ^ u - k ^ Integer.rotateRight(k, sh) + Integer.rotateRight(k, sh);
        }

        return (long) (Integer.rotateLeft(a, 10) - h ^ k) << 32 ^ a & 0xFFFFFFFFL;
    }

    /**
     * Returns running totals like accumulateInts: sum has each element's packed long subtracted,
     * and out[i] holds the total after i + 1 elements, wrapping on overflow.
     */
    public long[] accumulateLongsFromInts(int[] values) {
        int k = this.seed;
        int h = Integer.bitCount(k) ^ 0x25597CC9;
        int a = 626621641;

        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long sum = 0L;

        for (int i = 0; i < n; i++) {
            int v = values[i];
            h ^= (Integer.lowestOneBit(this.seed) ^ a) - (Integer.reverse(h) ^ a);

            int j = 2;
            int sh;
            do {
                int t = k ^ (Integer.reverseBytes(h) ^ k) + h * k;
                sh = h & 31;
                // sh keeps its value from the last round and is used again after the loop as the
                // shift for a.
                k = t - (a << sh);
            } while (--j > 0);

            int u = Integer.rotateRight(k, a & 31) + (a + h);
            a ^= u >> sh;
            k = u ^ u - this.seed;

            sum -= (long) (Integer.rotateLeft(a, 19) - h ^ k) << 32 ^ a & 0xFFFFFFFFL;
            out[i] = sum;
        }
        return out;
    }

    /**
     * Counts keys like countStrings. A four-round loop adjusts h or a before the item's hash
     * enters, and a switch on h - v then picks the last update.
     */
    public Map<String, Integer> countLabels(String[] items) {
        int k = this.seed;
        int h = Integer.reverseBytes(k) ^ 0x25597D59;
        int a = 626621785;

        int len = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();

        for (int i = 0; i < len; i++) {
            String s = items[i];
            int v = s == null ? 0 : s.hashCode();

            int j = 4;
            // Four rounds with j at 4, 3, 2, 1. The branch depends on a signed shift of a by the
            // seed's low 5 bits.
            do {
                if (a >> (this.seed & 31) != 3) {
                    h -= (a << (this.seed & 31)) + (h - this.seed);
                } else {
                    a ^= (k >> (a & 31)) + (h - k);
                }
            } while (--j > 0);

            int m = k + ((Integer.bitCount(v) ^ k) - (a + v));
            int w = m + (((m | v) ^ m & 0x20E) + (this.seed + h));
            h = w - h ^ Integer.rotateRight(a, h & 31);
            k = w - (w + v - (a + w));

            switch (h - v & 3) {
                case 0 -> h += Integer.rotateLeft(h, a & 31) + (h << (this.seed & 31));
                case 1 -> k = (k + a) * 971;
                case 2 -> a += v * k;
                default -> h = a << (h & 31);
            }

            String base = items[i] == null ? "" : items[i].trim();
            // Parses as (rotateLeft(a, 6) + h) ^ k. Only its low 5 bits reach the key.
            int d = Integer.rotateLeft(a, 6) + h ^ k;

            String key = base + Integer.toHexString(d & 31);
            counts.put(key, counts.getOrDefault(key, 0) + 1);
        }
        return counts;
    }
}
