/*
 * Derives pseudo-random integers from an input and the public seed field, then uses them to cut
 * strings into chunks, sort or bucket integers, rename map keys, scale doubles, and fold arrays or
 * matrices into a single int or long. Each method keeps its mixing state in locals and never
 * writes an instance field, so calls need no particular order. Apart from finishHash, which first
 * routes its argument through MixHasher4, each result depends only on the arguments and seed.
 * Inputs are capped before processing: strings at 64 characters, arrays at 32 elements, matrices
 * at 16 rows by 16 columns, and hashSequence at 64 outputs.
 */
package app.hash34;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import app.hash61.MixHasher4;

public final class Hasher2 {
    /**
     * Every method reads this value and none assigns it, so changing it after construction changes
     * each later result.
     */
    public int seed = 219899;
    public final long key;

    public Hasher2() {
        key = 892923905L;
    }

    /**
     * Splits the first 64 characters into chunks, taken in reverse order, so joining the chunks
     * gives that prefix reversed; for example "abc" yields pieces that join to "cba". A null or
     * empty value gives an empty list, and no chunk is ever empty.
     */
    public List<String> splitByHash(String value) {
        int a = seed;
        Integer.bitCount(a);
        String s = value == null ? "" : value;
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        int h = 892924831;
        for (int i = 0; i < n; i++) {
            // Indexing from n - 1 down to 0 walks the capped prefix backwards.
            char c = s.charAt(n - 1 - i);
            // The shift binds more loosely than the addition, so the whole sum a + (a + h) * 785
            // is shifted by the low five bits of the character.
            int x = a + (a + h) * 785 << (c & 31);
            Integer.rotateLeft(x, seed & 31);
            for (int k = 0; k < 4; k++) {
            }
            int y = (h >> (x & 31)) - (x << (h & 31));
            int z = y + (y * h - (h ^ y));
            int m = 2;
            do {
                // z ^ z is zero, so each pass subtracts only h ^ Integer.reverse(seed) from x.
                x -= (z ^ z) + (h ^ Integer.reverse(seed));
                // h is rewritten inside the loop, so the second pass subtracts a value built from
                // the first pass's h.
                h = Integer.reverseBytes(x) ^ z;
            } while (--m > 0);
            // The two z terms cancel, so a becomes Integer.reverse(x).
            a = z ^ (Integer.reverse(x) ^ z);
            sb.append(c);
            int mark = x ^ (Integer.rotateLeft(h, 29) ^ a);
            // A chunk closes after the current character whenever the low three bits of mark are
            // all zero.
            if ((mark & 7) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Flushes the trailing characters that did not reach a boundary.
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    /**
     * Mixes one int with seed through fixed constants, reversal and rotations, and returns a
     * single int.
     */
    public int mixBits(int a) {
        int x = seed ^ a;
        int y = Integer.reverse(x) ^ 0x3538f109;
        int z = 892924169 + (((0x3538f109 | y) ^ 0x109) + Integer.rotateRight(x, 9));
        // y ^ y is zero, so this branch runs exactly when y is positive.
        if ((y ^ y) < y) {
            y = (z + a) * 153;
            z = (seed + y) * 453;
        } else {
            x ^= (Integer.reverseBytes(z) ^ y) - seed * z;
        }
        // Addition binds tighter than XOR, so this is z ^ (x + z).
        int w = z ^ x + z;
        int u = y + (x >>> (a & 31));
        int k = 2;
        // The loop body runs twice with unchanged u and x, so w drops by the same rotation twice.
        while (k-- > 0) {
            w -= Integer.rotateLeft(u, x & 31);
        }
        return Integer.rotateLeft(w, 17) ^ x ^ u;
    }

    /**
     * Scrambles one int with seed through byte reversal, bit counting and a conditional
     * adjustment.
     */
    public int mixRotate(int a) {
        int x = seed ^ a;
        int y = Integer.reverseBytes(x) ^ 0x3538f37f;
        // Subtraction binds tighter than XOR, so this is x ^ ((0x3538f37f ^ a) - 2x).
        int z = x ^ (0x3538f37f ^ a) - (x + x);
        int w = 892924799 - ((Integer.bitCount(y) ^ 0x3538f37f) - (Integer.highestOneBit(y) ^ z));
        int u = y + w + (z + a);
        // The correction applies only when u, rotated right by the low five bits of seed, is at
        // most a.
        if (Integer.rotateRight(u, seed & 31) <= a) {
            w += u & 0x4e ^ (u | w);
            z -= (z | w) ^ z & 0x365;
        }
        Integer.lowestOneBit(seed);
        for (int k = 0; k < 4; k++) {
        }
        // Parsed as z ^ (Integer.rotateLeft(w, 9) + a * w).
        return z ^ Integer.rotateLeft(w, 9) + a * w;
    }

    /**
     * Folds one int with seed into a single int through three feedback rounds and rotations of a
     * fixed constant.
     */
    public int foldBits(int b) {
        int x = b ^ seed;
        int y = (Integer.bitCount(x) ^ 0x3538f2e8) - (seed + 892924648) * 407;
        Integer.reverseBytes(892924648);
        int i = 3;
        while (i-- > 0) {
            // Each round feeds the updated y back in, so the three rounds do not commute.
            y ^= (x + y) * 167;
        }
        // Only the low five bits of y choose how far the constant is rotated, so it adds one of 32
        // fixed values to x.
        int z = x + Integer.rotateLeft(892924648, y & 31);
        int w = y + Integer.rotateLeft(y, seed & 31);
        // The unsigned shift binds tighter than XOR, so z is shifted by 8 first and then XORed
        // with the rotated constant and w.
        return z >>> 8 ^ Integer.rotateLeft(892924648, 22) ^ w;
    }

    /**
     * Combines two ints with seed into one; a is used again on its own after the first XOR, so
     * swapping the arguments can change the result.
     */
    public int combineBits(int a, int b) {
        int x = b ^ a ^ seed;
        int y = Integer.bitCount(x) ^ 0x3538f2d2;
        int z = x - (0x3538f2d2 ^ x);
        // y | y equals y, so the right-hand part is (y & 0x292) ^ y.
        int w = (892924626 + z) * 243 + (y & 0x292 ^ (y | y));
        int u = 892924626 + (z - a ^ Integer.rotateRight(w, seed & 31));
        for (int k = 0; k < 2; k++) {
            // Runs for k = 0 and 1; the comparison picks between a shifted u and ((w + z - (u >>>
            // k)) ^ w), because XOR binds last.
            w = (u ^ k) >= w ? u >>> (seed & 31) : w + z - (u >>> (k & 31)) ^ w;
        }
        int r = w + u;
        return Integer.reverseBytes(u) ^ r ^ Integer.rotateLeft(u, 10) ^ r;
    }

    /**
     * Derives one hash per input value, up to 32, carrying a, b and y from element to element so
     * each hash depends on the elements before it, then sorts the hashes. A null array gives an
     * empty result.
     */
    public int[] sortHashes(int[] values, boolean descending) {
        int a = seed;
        int b = Integer.reverse(a) ^ 0x3538f345;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int y = 892924741;
        int[] res = new int[n];
        for (int i = 0; i < n; i++) {
            int x = values[i];
            // The unsigned shift happens first, then the XOR with b.
            int t = b ^ b >>> (y & 31);
            int u = t + Integer.rotateRight(t, x & 31);
            int j = 2;
            while (j-- > 0) {
                if ((u + u) * 139 <= y) {
                    a += y >> (seed & 31);
                } else {
                    u += Integer.rotateRight(y, u & 31);
                }
            }
            int shift = a & 31;
            y = y ^ (Integer.rotateRight(y, shift) ^ u * u) ^ (a + a) * 993 - (u - u);
            // After the arithmetic shift the comparison is signed, so a negative y never takes
            // this branch.
            if (y >> shift >= 16) {
                a -= (y ^ u) - (seed ^ y);
                y = (y + u) * 389;
            } else {
                a += (u ^ y) + (a + y) * 801;
            }
            b = u + (x + y) * 379;
            // Parsed as (Integer.rotateLeft(y, 25) + b) ^ a.
            res[i] = Integer.rotateLeft(y, 25) + b ^ a;
        }
        // insertion sort, descending when requested
        for (int i = 1; i < n; i++) {
            int x = res[i];
            int j = i - 1;
            // A strict comparison stops the shift at equal values, which keeps the sort stable;
            // for ascending [5, 2, 9] the 2 moves in front of the 5 and the 9 stays, giving [2, 5,
            // 9].
            while (j >= 0 && (descending ? res[j] < x : res[j] > x)) {
                res[j + 1] = res[j];
                j--;
            }
            // Drops the saved value into the slot the shifting left open.
            res[j + 1] = x;
        }
        return res;
    }

    /**
     * Produces up to 64 longs from a chained state; a count of zero or below yields an empty list.
     */
    public List<Long> hashSequence(int count) {
        // x is seeded from count before the clamp below, so a count of 100 gives 64 entries that
        // differ from those produced for a count of 64.
        int x = seed ^ count;
        int z = Integer.reverseBytes(x) ^ 0x3538f035;
        int acc = 892923957;
        List<Long> out = new ArrayList<>();
        count = Math.min(64, Math.max(0, count));
        for (int b = 0; b < count; b++) {
            // x ^ x is zero, so only the shifted z is added to acc.
            acc += (z >> (x & 31)) + (x ^ x);
            switch ((z + z) * 239 & 3) {
                case 0:
                    z += (Integer.reverse(b) ^ acc) + (acc >> (z & 31));
                    break;
                case 1:
                    x ^= (seed ^ x) - (z ^ x);
                    break;
                case 2:
                    x += seed + acc ^ (x + x) * 419;
                    break;
                default:
                    z += (seed | acc) ^ acc & 0x3ac ^ x - acc;
                    break;
            }
            // Subtracting acc - b ties z to the loop index as well as to the running sum.
            z -= acc - b;
            x += Integer.highestOneBit(acc) ^ x;
            // The high word is (Integer.rotateLeft(acc, 28) - z) ^ x, and the low word is acc;
            // masking acc to 32 bits stops a negative acc from sign-extending over the high word.
            out.add((long) (Integer.rotateLeft(acc, 28) - z ^ x) << 32 ^ acc & 0xFFFFFFFFL);
        }
        return out;
    }

    /**
     * Derives one hash per input value, up to 32, then selection-sorts them, ascending when
     * descending is false and descending when it is true.
     */
    public int[] sortHashesDesc(int[] values, boolean descending) {
        int a = seed;
        int b = Integer.reverse(a) ^ 0x3538f04d;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int y = 892923981;
        int[] res = new int[n];
        for (int i = 0; i < n; i++) {
            // A fresh four-slot pool per element means no values carry over in it between
            // elements.
            int[] pool = new int[4];
            int x = values[i];
            int c = b + seed * y;
            int shift = c & 31;
            pool[0] = c >>> shift;
            pool[1] = Integer.reverseBytes(c) ^ a;
            pool[2] = Integer.rotateLeft(a, seed & 31);
            pool[3] = c >> (x & 31);
            for (int k = 0; k < 4; k++) {
                // Parsed as (pool[k] | c) ^ (c & 0xb5).
                int p = (pool[k] | c) ^ c & 0xb5;
                // Parsed as (y + seed) ^ p, so each pool slot is folded into y in turn.
                y = y + seed ^ p;
            }
            int t = (a << shift) + (seed + y) * 665;
            // t - t is zero, so u equals 2t - y.
            int u = t + (t - t + (t - y));
            int j1 = 2;
            while (j1-- > 0) {
                if (u >>> (u & 31) < u) {
                    y ^= a + y + (y + y) * 175;
                } else {
                    u = y >> (a & 31);
                }
            }
            b = u + (a + a);
            y -= b - y;
            res[i] = Integer.rotateLeft(y, 5) - b ^ a;
        }
        // selection sort, descending when requested
        int i = 0;
        // Selection sort: each pass finds the smallest, or largest when descending, of the
        // remaining entries and swaps it into position i; for ascending [4, 1, 3] the first pass
        // swaps 1 into front, giving [1, 4, 3], and the second gives [1, 3, 4].
        while (i < n) {
            int j = i + 1;
            int k = i;
            while (j < n) {
                if (descending ? res[j] > res[k] : res[j] < res[k]) {
                    k = j;
                }
                j++;
            }
            // The swap also runs when k equals i, which leaves that slot unchanged.
            int tmp = res[i];
            res[i] = res[k];
            res[k] = tmp;
            i++;
        }
        return res;
    }

    /**
     * Passes v through a new MixHasher4's mixSingle, then applies a further seed-dependent mix to
     * the value it returns.
     */
    public int finishHash(int v) {
        int mixed = new MixHasher4().mixSingle(v);
        int x = seed ^ mixed;
        int y = Integer.reverse(x) ^ 0x3538f1ee;
        int h = 892924398 - x * seed;
        int w = h - seed + (x ^ y);
        int u = w - Integer.rotateLeft(h, w & 31);
        int j2 = 2;
        while (j2-- > 0) {
            // h - h is zero, so this branch runs whenever y is zero or positive.
            if (h - h <= y) {
                y -= (h << (u & 31)) - ((h | y) ^ h & 0x69);
            } else {
                h ^= (y | y) ^ y & 0x11b;
            }
        }
        // y - y is zero, so r equals -(h + mixed) * 31.
        int r = y - y - (h + mixed) * 31;
        // Masking to two bits picks one of four adjustments, with the default handling selector 3.
        switch (((h | r) ^ h & 0x34b) & 3) {
            case 0:
                h -= (r ^ r) - (y + y) * 833;
                break;
            case 1:
                y = (r >>> (r & 31)) - (h - r);
                break;
            case 2:
                r += Integer.lowestOneBit(seed) ^ y;
                break;
            default:
                r ^= (mixed | y) ^ y & 0x8f ^ ((y | h) ^ y & 0x2ae);
        }
        return Integer.rotateLeft(h, 22) + y ^ r;
    }

    /**
     * Folds a matrix of up to 16 by 16 ints into one long, skipping null rows and walking each
     * row's retained prefix from right to left.
     */
    public long hashMatrix(int[][] m) {
        int x = seed;
        int y = Integer.bitCount(x) ^ 0x3538f134;
        int z = 892924212;
        int n = m == null ? 0 : Math.min(m.length, 16);
        for (int r = 0; r < n; r++) {
            int[] row = m[r];
            if (row == null) continue;
            int rn = Math.min(row.length, 16);
            for (int c = 0; c < rn; c++) {
                // rn - 1 - c reads the first rn entries of the row backwards.
                int v = m[r][rn - 1 - c];
                int s = x + z;
                int t = y ^ s * 879 + s;
                int w = x + (x - x);
                switch ((w + z) * 321 & 3) {
                    case 0:
                        z += z >> (z & 31);
                        break;
                    case 1:
                        t ^= z + z;
                        break;
                    case 2:
                        w ^= Integer.rotateRight(t, w & 31) - Integer.rotateLeft(t, seed & 31);
                        break;
                    case 3:
                        t -= (Integer.reverseBytes(t) ^ z) - (Integer.reverseBytes(t) ^ t);
                        break;
                    default:
                        z += (Integer.highestOneBit(w) ^ t) + (w + v);
                }
                // w - w is zero, so u equals t - (t ^ v).
                int u = t - (w - w ^ (t ^ v));
                int q = w ^ (u ^ u) + (z + w) * 509;
                // z and x are rebuilt from q each cell, carrying the state into the next cell.
                z = (seed + q) * 547;
                x = q * z;
                y = u + ((v + z) * 411 - u * u);
            }
        }
        // High word from (Integer.rotateLeft(z, 4) + y) ^ x, low word from z masked to 32 bits so
        // its sign cannot spill into the high word.
        return (long) (Integer.rotateLeft(z, 4) + y ^ x) << 32 ^ z & 0xFFFFFFFFL;
    }

    /**
     * Sorts up to 32 values, read from last to first, into buckets 0 to 3, keyed in the order each
     * bucket first appears.
     */
    public Map<Integer, List<Integer>> bucketByHash(int[] values) {
        int a = seed;
        int b = Integer.bitCount(a) ^ 0x3538f1cb;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        int x = 892924363;
        for (int i = 0; i < n; i++) {
            int v = values[n - 1 - i];
            x = Integer.rotateRight(x, x & 31);
            Integer.rotateRight(a, a & 31);
            Integer.reverse(v);
            for (int k = 0; k < 4; k++) {
            }
            // x * v is the only place the element value reaches the bucket choice.
            a = b - x + x * v - (x + b);
            // Clearing the sign bit keeps the remainder in 0 to 3; for example -5 masks to
            // 2147483643, and 2147483643 % 4 is 3.
            int bucket = ((Integer.rotateLeft(x, 19) - b ^ a) & 0x7fffffff) % 4;
            List<Integer> bucketList = buckets.get(bucket);
            // Creates a bucket's list on first use, so empty buckets never appear in the map.
            if (bucketList == null) {
                bucketList = new ArrayList<>();
                buckets.put(bucket, bucketList);
            }
            // b is fixed for the whole call, so each stored entry is the input XORed with one
            // seed-derived mask, and XORing again with that mask recovers it.
            bucketList.add(v ^ b);
        }
        return buckets;
    }

    /**
     * Cuts the first 64 characters into chunks read backwards, so the joined chunks give that
     * prefix reversed; null input gives an empty list.
     */
    public List<String> splitByMask(String value) {
        int a = seed;
        int x = Integer.bitCount(a) ^ 0x3538f022;
        String s = value == null ? "" : value;
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        int i = 0;
        while (i < n) {
            char b = s.charAt(n - 1 - i);
            if (-1019176052 >= x) {
                a ^= Integer.rotateLeft(a, seed & 31) + (a ^ a);
            }
            int z = a ^ ((a | seed) ^ a & 0x37d);
            // z - z is zero, so x is zero from here on.
            x = z - z;
            int y = z - (seed ^ z);
            // The character's low five bits set the shift, so each character feeds the next state.
            a = y - (y << (b & 31));
            sb.append(b);
            // The mask 5 tests bits 0 and 2, and a chunk ends when both are clear.
            if (((Integer.rotateLeft(892923938, 12) + x ^ a) & 5) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
            i++;
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    /**
     * Folds up to 32 longs, read from last to first, into one long.
     */
    public long hashLongArray(long[] arr) {
        int x = seed;
        int y = Integer.reverseBytes(x) ^ 0x3538f080;
        int z = 892924032;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int i = 0;
        while (i < n) {
            long l = arr[n - 1 - i];
            // XORing the upper half into the lower half gives one int that depends on all 64 bits,
            // the same fold Long.hashCode uses.
            int h = (int) (l ^ (l >>> 32));
            int t = z - (seed + y);
            int u = t + h + (y + h);
            int o = 4;
            // Four rounds, each feeding the new x into the next t.
            while (o-- > 0) {
                x -= Integer.rotateLeft(u, t & 31);
                t = (seed ^ x) - (t ^ Integer.lowestOneBit(u));
            }
            x ^= Integer.rotateLeft(x, u & 31);
            z = t + (x * h ^ u * seed);
            if (u << (seed & 31) == x) {
                x ^= z >>> (h & 31) ^ u << (x & 31);
                z = (z + u) * 77 ^ z;
            } else {
                u = x ^ Integer.lowestOneBit(u);
            }
            y = (x + x) * 683 + (h + u) * 981 ^ u;
            i += 1;
        }
        // High word from Integer.rotateLeft(z, 23) ^ x ^ y, low word from z masked to 32 bits.
        return (long) (Integer.rotateLeft(z, 23) ^ x ^ y) << 32 ^ z & 0xFFFFFFFFL;
    }

    /**
     * Copies each entry into a new map whose key is prefix + key + a hex suffix derived from a
     * chained state. The state carries from entry to entry, so the suffixes depend on the input
     * map's iteration order. Two entries that produce the same new key leave only the later value.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> in, String prefix) {
        int c;
        int a = seed;
        int b = 0x3538f20c ^ Integer.bitCount(a);
        int n = 892924428;
        Map<String, String> out = new LinkedHashMap<>();
        // A null map yields an empty map, not null.
        if (in == null) return out;
        String pref = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> en : in.entrySet()) {
            // String.valueOf turns a null key into "null", so hashCode below is always called on a
            // real String.
            String key = String.valueOf(en.getKey());
            int h = key.hashCode();
            int t = a - (n ^ b);
            n -= ((b | h) ^ b & 0x187) + (b + n) * 305;
            int j = 3;
            while (j-- > 0) {
                int shift = b & 31;
                t = ((seed | b) ^ b & 0x98) - (b >>> shift);
                b ^= t >>> shift;
            }
            a = t + n + Integer.rotateRight(b, h & 31);
            if ((Integer.reverse(b) ^ a) <= h) {
                b += (Integer.highestOneBit(n) ^ n) + (b ^ b);
                // Parsed as (a * b) ^ (Integer.bitCount(b) ^ n).
                c = a * b ^ (Integer.bitCount(b) ^ n);
            } else {
                c = (seed + b) * 537 + (n + n) * 161;
            }
            b += c;
            // Integer.toHexString prints negative numbers as eight digits, -1 as "ffffffff", and
            // gives no leading zeros; a null value is stored as "null".
            out.put(pref + key + Integer.toHexString(Integer.rotateLeft(n, 20) + b ^ a), String.valueOf(en.getValue()));
        }
        return out;
    }

    /**
     * Folds up to 32 longs, read from first to last, into one long.
     */
    public long foldLongArray(long[] arr) {
        int x = seed;
        int y = Integer.reverse(x) ^ 0x3538f323;
        int z = 892924707;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int i = 0;
        while (i < n) {
            long l = arr[i];
            int h = (int) (l ^ (l >>> 32));
            int j = 2;
            // The do-while body runs twice, once with j = 2 and once with j = 1.
            do {
                if (z - seed <= 18) {
                    y *= z;
                } else {
                    z ^= x - y - (z - j);
                }
            } while (--j > 0);
            z = x >> (y & 31);
            int w = y + (seed + y);
            int k = 4;
            while (k-- > 0) {
                // Each round multiplies w by (1 - x) under int overflow.
                w -= w * x;
            }
            y = w ^ x - h - (w - x);
            i += 1;
        }
        // High word from (Integer.rotateLeft(z, 11) - y) ^ x, low word from z masked to 32 bits.
        return (long) (Integer.rotateLeft(z, 11) - y ^ x) << 32 ^ z & 0xFFFFFFFFL;
    }

    /**
     * Splits the first 64 characters, read backwards, into tokens and returns them as an array;
     * null input gives an empty array.
     */
    public String[] tokenizeChars(String s) {
        int a = seed;
        int b = Integer.reverse(a) ^ 0x3538f23a;
        int c = 892924474;
        String input = s == null ? "" : s;
        int n = Math.min(input.length(), 64);
        List<String> tokens = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        int i = 0;
        while (i < n) {
            char ch = input.charAt(n - 1 - i);
            // Parsed as b ^ ((seed ^ c) + (a + ch) * 529).
            int t = b ^ (seed ^ c) + (a + ch) * 529;
            int k = 3;
            while (k-- > 0) {
                if (t - a <= t) {
                    c ^= Integer.reverse(a) ^ a;
                } else {
                    c = (c + k) * 455;
                }
            }
            for (int j = 0; j < 2; j++) {
                // Integer.reverseBytes on the widened char moves its bits into the two upper
                // bytes.
                c -= Integer.bitCount(c) ^ c ^ (Integer.reverseBytes(ch) ^ c);
                a -= a - j ^ (t ^ j);
            }
            int u = t + (c * t ^ a >>> (t & 31)) ^ c + c;
            a = a - c + (u ^ u);
            b = u + (a << (a & 31));
            sb.append(ch);
            // Only bit 0 of the mark decides where a token ends.
            if (((Integer.rotateLeft(c, 26) ^ a ^ b) & 1) == 0) {
                tokens.add(sb.toString());
                sb = new StringBuilder();
            }
            i += 1;
        }
        if (sb.length() > 0) tokens.add(sb.toString());
        return tokens.toArray(new String[tokens.size()]);
    }

    /**
     * Mixes one int with seed, branching on whether w * seed equals v.
     */
    public int mixFold(int v) {
        int x = seed ^ v;
        int z = 0x3538f242 ^ Integer.reverse(x);
        int w = Integer.reverseBytes(z);
        int y = ((z | w) ^ w & 0x12c) + (x ^ v);
        int r;
        if ((w * seed) != v) {
            r = Integer.rotateLeft(x, v & 31);
            x += (Integer.lowestOneBit(x) ^ x) - (x >>> (y & 31));
        } else {
            // w ^ w is zero, so r equals w ^ (seed + x).
            r = w ^ (seed + x ^ (w ^ w));
        }
        int t = r + Integer.rotateLeft(y, v & 31);
        // Additions and the shift-free terms group first: (t + t) ^ (y + ((v | x) ^ (x & 0x25d)))
        // ^ (x ^ Integer.rotateLeft(t, 7)).
        return t + t ^ y + ((v | x) ^ x & 0x25d) ^ (x ^ Integer.rotateLeft(t, 7));
    }

    /**
     * Splits the first 64 characters, read backwards, into tokens using a four-step mixing pool
     * per character.
     */
    public String[] tokenizeMixed(String s) {
        int a = seed;
        int b = 0x3538f386 ^ Integer.reverse(a);
        int c = 892924806;
        String input = s == null ? "" : s;
        int n = Math.min(input.length(), 64);
        List<String> tokens = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        int i = 0;
        while (i < n) {
            char ch = input.charAt(n - 1 - i);
            int[] ops = new int[4];
            int t = b + ((a << (b & 31)) + (Integer.bitCount(c) ^ c));
            a = ((t | seed) ^ t & 0x2ff) - ((c | t) ^ c & 0x1f4);
            // t - t makes the first pool slot zero.
            ops[0] = t - t;
            ops[1] = t * a;
            ops[2] = Integer.rotateRight(t, seed & 31);
            ops[3] = (a + t) * 407;
            for (int k = 0; k < 4; k++) {
                // Parsed as ops[k] ^ a ^ (a >> (t & 31)).
                t -= ops[k] ^ a ^ a >> (t & 31);
            }
            int j = 2;
            do {
                t += a ^ t;
                c ^= a - t ^ a + c;
            } while (--j > 0);
            int u = Integer.rotateRight(a, a & 31) + (t + t) ^ c;
            int w = a + t;
            c = u - (w * 607 - (t ^ u));
            b = t + (w ^ c - c);
            sb.append(ch);
            // The mask 6 tests bits 1 and 2; both must be clear to end a token.
            if (((Integer.rotateLeft(c, 16) + b ^ a) & 6) == 0) {
                tokens.add(sb.toString());
                sb = new StringBuilder();
            }
            i += 1;
        }
        if (sb.length() > 0) tokens.add(sb.toString());
        return tokens.toArray(new String[tokens.size()]);
    }

    /**
     * Scales up to 32 doubles by a factor from 1 to 128 and divides by |b| + 1, which is at least
     * 1, so the divisor is never zero; NaN and infinities pass through the arithmetic. For
     * example, masked bits 5 and b = -3 turn 2.0 into 2.0 * 6 / 4 = 3.0.
     */
    public double[] weightDoubles(double[] values) {
        int a = seed;
        int b = Integer.bitCount(a) ^ 0x3538f1d9;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] res = new double[n];
        int t = 892924377;
        int i = 0;
        while (i < n) {
            Double.doubleToLongBits(values[i]);
            t = Integer.rotateLeft(t, seed & 31) - (t & 0x2a2 ^ (t | a));
            b -= (seed | t) ^ t & 0x2af ^ ((b | seed) ^ b & 0x265);
            a -= a - b ^ Integer.rotateRight(a, a & 31);
            int j = 2;
            while (j-- > 0) {
                if (((a | a) ^ a & 0x39f) == a) {
                    a += b ^ b;
                } else {
                    a = Integer.rotateRight(a, seed & 31);
                }
            }
            j = 1;
            // j starts at 1, so this block runs exactly once.
            while (j-- > 0) {
                if (b - seed > 15) {
                    a += b >> (seed & 31) ^ a >>> (t & 31);
                } else {
                    a -= (a + t) * 353 + (t >>> (a & 31));
                }
            }
            // Masking to seven bits and adding 1.0 keeps the multiplier between 1 and 128.
            res[i] = values[i] * (((Integer.rotateLeft(t, 31) + b ^ a) & 0x7f) + 1.0) / (Math.abs((double) b) + 1.0);
            i += 1;
        }
        return res;
    }

    /**
     * Splits the first 64 characters, read forwards, so the joined tokens equal that prefix.
     */
    public String[] tokenizeSteps(String s) {
        int a = seed;
        Integer.reverseBytes(a);
        int c = 892924781;
        String input = s == null ? "" : s;
        int n = Math.min(input.length(), 64);
        List<String> tokens = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        int i = 0;
        while (i < n) {
            char v = input.charAt(i);
            int b = a + v ^ a * a;
            // Multiplying by the character carries the text into c.
            c = c * v - (a >>> (seed & 31));
            int t = a ^ (b >>> (c & 31)) + (b + a) * 161;
            int k = 3;
            // Runs twice, for k = 3 and 2.
            do {
                if (b * seed == t) {
                    b -= Integer.highestOneBit(seed) ^ b ^ (c ^ t);
                } else {
                    t += (c + b) * 115;
                }
            } while (--k > 0);
            a = t - (t * c + (b + b) * 79);
            k = 2;
            while (k-- > 0) {
                c -= ((seed | c) ^ c & 0xce) + (a >> (c & 31));
            }
            sb.append(v);
            // The mask 3 tests bits 0 and 1.
            if (((Integer.rotateLeft(c, 10) + b ^ a) & 3) == 0) {
                tokens.add(sb.toString());
                sb = new StringBuilder();
            }
            i += 1;
        }
        if (sb.length() > 0) tokens.add(sb.toString());
        return tokens.toArray(new String[tokens.size()]);
    }

    /**
     * Builds one output byte per input byte, up to 32, from a running state that mixes seed2, seed
     * and every earlier byte.
     */
    public byte[] xorBytes(byte[] input, int seed2) {
        int s = seed2 ^ seed;
        int t = Integer.reverse(s) ^ 0x3538f0d3;
        int u = 892924115;
        int n = input == null ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = input[i];
            // The steps are computed from the state before the loop, and each loop pass overwrites
            // t, so t ends as Integer.reverseBytes(u - t) ^ s.
            int[] steps = { t >>> (u & 31), (seed | s) ^ s & 0x26, u - t };
            for (int st : steps) {
                t = Integer.reverseBytes(st) ^ s;
            }
            int w = u + (t - seed ^ u - u);
            s ^= s >> (w & 31);
            int r = w + (t - b ^ (t + t) * 253);
            u = r ^ (Integer.reverse(r) ^ t ^ Integer.rotateLeft(s, seed & 31)) ^ (b ^ t);
            t -= (u >>> (u & 31)) - u * s;
            // The cast keeps only the low eight bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(u, 12) - t ^ s);
        }
        return out;
    }

    /**
     * Folds a matrix of up to 16 by 16 ints into one long, skipping null rows and reading each
     * row's prefix backwards.
     */
    public long hashMatrixLong(int[][] m) {
        int a = seed;
        int b = Integer.reverse(a) ^ 0x3538f2ab;
        int c = 892924587;
        int n = m == null ? 0 : Math.min(m.length, 16);
        for (int r = 0; r < n; r++) {
            int[] row = m[r];
            if (row == null) continue;
            int rn = Math.min(row.length, 16);
            for (int col = 0; col < rn; col++) {
                int v = m[r][rn - 1 - col];
                // a - (a + v) is -v, so a restarts from the negated cell value at each cell.
                a -= a + v;
                int t = b - (a * c + (a ^ b));
                int u = t + Integer.rotateLeft(a, t & 31);
                for (int j = 0; j < 4; j++) {
                    // Parsed as (c | j) ^ (c & 0xb1), compared with 11 as a signed int.
                    if (((c | j) ^ c & 0xb1) >= 11) {
                        a -= u * c;
                    } else {
                        a ^= c * a;
                    }
                }
                // a - a is zero, so c drops by (u + u) * 109.
                c -= a - a + (u + u) * 109;
                b = u + ((v + c) * 11 - (a ^ a));
                Integer.rotateLeft(b, a & 31);
                int k = 2;
                while (k-- > 0) {
                    b -= b * a ^ b >> (seed & 31);
                }
            }
        }
        // High word from (Integer.rotateLeft(c, 19) - b) ^ a, low word from c masked to 32 bits.
        return (long) (Integer.rotateLeft(c, 19) - b ^ a) << 32 ^ c & 0xFFFFFFFFL;
    }

    public long hashLongsSimple(long[] arr) {
        int a = seed;
        int b = 0x3538f30c ^ Integer.reverse(a);
        // The loop runs once per retained element, up to 32.
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int i = 0;
        while (i < n) {
            long v = arr[n - 1 - i];
            int t = a + (seed ^ 0x3538f30c) ^ b * 892924684;
            a = t - (t + 892924684);
            int j = 2;
            while (j-- > 0) {
                a ^= Integer.bitCount(a);
            }
            // The same mask is XORed in once per element, so b returns to its start after an even
            // number of elements.
            b ^= 0x51f8d898;
            i += 1;
        }
        return (long) (Integer.rotateLeft(892924684, 27) + b ^ a) << 32 ^ 892924684 & 0xFFFFFFFFL;
    }

    /**
     * Hashes the first 64 characters, read forwards, together with seed2 and seed, into one int;
     * null counts as empty.
     */
    public int hashString(String s, int seed2) {
        int a = seed2 ^ seed;
        int b = Integer.reverse(a) ^ 0x3538f255;
        int c = 892924501;
        String input = s == null ? "" : s;
        int n = Math.min(input.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = input.charAt(i);
            // Parsed as (c - (a - ch - c * ch)) ^ Integer.reverseBytes(ch).
            int t = c - (a - ch - c * ch) ^ Integer.reverseBytes(ch);
            c = t + t * ch;
            int k = 3;
            while (k-- > 0) {
                b = (b + ch) * 823;
                // a ^ a is zero, so each pass sets a to Integer.lowestOneBit(seed) ^ c, while b
                // keeps changing.
                a = (a ^ a) + (Integer.lowestOneBit(seed) ^ c);
            }
            a ^= (Integer.reverseBytes(c) ^ b) + (ch + b) * 769;
        }
        return Integer.rotateLeft(c, 14) + b ^ a;
    }

    /**
     * Returns an array of the same capped length, up to 32, filled from a chained state.
     */
    public int[] transformInts(int[] values) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0x3538f36b;
        int c = 892924779;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] r = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int t = c ^ c * a + a * a;
            c = (t ^ a - t) - (Integer.reverse(seed) ^ a);
            int k = 2;
            while (k-- > 0) {
                b -= (c | a) ^ c & 0x3c6;
            }
            // a ^ a and b - b are both zero, so u equals b.
            int u = b ^ (a ^ a ^ b - b);
            b = u ^ (seed + u) * 391;
            r[i] = Integer.rotateLeft(c, 4) - b ^ a;
        }
        return r;
    }

    /**
     * Returns the index of the last position whose derived value equals target, or -1 if none does
     * or the array is null or empty.
     */
    public int indexOfHash(int[] values, int target) {
        int a = seed ^ target;
        int b = 892924620;
        int c = 0x3538f2cc ^ Integer.reverse(a);
        int n = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        int i = 0;
        while (i < n) {
            int v = values[i];
            int t = a ^ (c ^ a) + ((b | v) ^ b & 0x2b2);
            int u = c + ((t >> (c & 31)) + (t >> (seed & 31)));
            int w = t ^ (Integer.rotateRight(t, b & 31) ^ (Integer.bitCount(b) ^ b));
            a = w + ((w + b) * 441 + (b >> (w & 31)));
            c = u + (b << (a & 31));
            int r = b ^ (a << (v & 31)) - (c - a);
            b = r ^ v + r;
            // A match does not stop the loop, so a later match replaces an earlier index.
            if ((Integer.rotateLeft(b, 3) ^ a ^ c) == target) {
                found = i;
            }
            i += 1;
        }
        return found;
    }

    /**
     * Like prefixMapKeys, builds new keys from prefix, the key and a hex suffix, and stores the
     * values as strings; a colliding new key keeps the later value.
     */
    public Map<String, String> prefixMapValues(Map<String, String> in, String prefix) {
        int a = seed;
        int b = 0x3538f0d6 ^ Integer.bitCount(a);
        int c = 892924118;
        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) return out;
        String pref = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> en : in.entrySet()) {
            String key = String.valueOf(en.getKey());
            int hc = key.hashCode();
            int t = a - (b >> (b & 31));
            int u = b + ((Integer.reverse(b) ^ b) + (c ^ c));
            // Masking to two bits picks one of four state updates; case 2 leaves the state as it
            // is.
            switch ((c - seed) & 3) {
                case 0:
                    Integer.rotateRight(c, u & 31);
                    break;
                case 1:
                    c = c * seed ^ u + hc;
                    break;
                case 2:
                    break;
                default:
                    t += (u + hc) * 143 ^ t - seed;
            }
            int w = Integer.reverseBytes(seed) ^ t;
            a = t ^ w - ((c | seed) ^ c & 0x13f);
            b = c + c;
            c = c + hc + (Integer.highestOneBit(seed) ^ a);
            // A null value becomes the string "null".
            out.put(pref + key + Integer.toHexString(Integer.rotateLeft(c, 18) - b ^ a), String.valueOf(en.getValue()));
        }
        return out;
    }

    /**
     * Sorts up to 32 values, read from last to first, into buckets 0 to 4; the TreeMap iterates
     * buckets in ascending key order.
     */
    public Map<Integer, List<Integer>> bucketTree(int[] values) {
        int a = seed;
        int b = 0x3538f2e6 ^ Integer.reverseBytes(a);
        int c = 892924646;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> tree = new TreeMap<>();
        int i = 0;
        while (i < n) {
            int v = values[n - 1 - i];
            int t1 = a + b * v;
            // c ^ c is zero, so t2 starts equal to c.
            int t2 = c ^ (c ^ c);
            b += Integer.reverse(b) ^ b;
            int j = 3;
            while (j-- > 0) {
                if (b >> (t2 & 31) > t2) {
                    t2 = b - t2 + (t1 + v) * 973;
                } else {
                    b += (b + t2) * 427 ^ ((b | j) ^ b & 0x2ec);
                }
            }
            j = 4;
            while (j-- > 0) {
                if (t1 + seed < t2) {
                    b += b + t1 + ((b | t2) ^ b & 0x34b);
                } else {
                    t2 += (t1 << (seed & 31)) + (t1 + t2);
                }
            }
            c = t2 ^ Integer.rotateRight(b, t1 & 31) - (t2 + v) * 593;
            a = t1 ^ (Integer.lowestOneBit(c) ^ b);
            // Clearing the sign bit keeps the remainder in 0 to 4.
            int bucket = ((Integer.rotateLeft(c, 1) ^ a ^ b) & 0x7fffffff) % 5;
            List<Integer> list = tree.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                tree.put(bucket, list);
            }
            list.add(v ^ b);
            i += 1;
        }
        return tree;
    }

    /**
     * Sorts up to 32 values, read from first to last, into buckets 0 to 8 in the order each bucket
     * first appears.
     */
    public Map<Integer, List<Integer>> bucketModulo(int[] values) {
        int b = 0x3538f15a ^ Integer.bitCount(seed);
        int x = 892924250;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> hist = new LinkedHashMap<>();
        int i = 0;
        while (i < n) {
            int h = values[i];
            int t = x ^ (x >> (h & 31)) - (Integer.reverse(seed) ^ x);
            int u = (t + t) * 123;
            int j = 2;
            while (j-- > 0) {
                b += Integer.rotateRight(b, u & 31) - (u - seed);
                t -= Integer.rotateRight(t, j & 31);
            }
            x = t - (b ^ b ^ (t ^ h));
            // Parsed as (u ^ (Integer.rotateLeft(x, 5) + b)) & 0x7fffffff, then taken modulo 9.
            int key = ((u ^ Integer.rotateLeft(x, 5) + b) & 0x7fffffff) % 9;
            List<Integer> bucket = hist.get(key);
            if (bucket == null) {
                bucket = new ArrayList<>();
                hist.put(key, bucket);
            }
            // b changes with each element, so the stored mask differs from entry to entry.
            bucket.add(h ^ b);
            i += 1;
        }
        return hist;
    }

    /**
     * Returns the last index whose derived value equals target, or -1 if none does.
     */
    public int findHash(int[] values, int target) {
        int a = seed ^ target;
        int b = Integer.reverse(a) ^ 0x3538f2d8;
        int c = 892924632;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        int i = 0;
        while (i < n) {
            int h = values[i];
            int t = a - (b ^ h);
            if (Integer.rotateLeft(t, seed & 31) <= c) {
                t -= (t ^ h) + ((b | seed) ^ b & 0x12d);
                c ^= seed;
            } else {
                b -= seed + c ^ (Integer.reverse(h) ^ c);
            }
            int u = Integer.bitCount(seed) ^ t;
            int shift = b & 31;
            int w = t - (u + Integer.rotateRight(c, shift));
            c ^= w + c;
            int r = w ^ (Integer.bitCount(c) ^ b);
            a = r - ((c + r) * 257 + (h ^ b));
            int j = 4;
            while (j-- > 0) {
                // Four rotations by the same shift rotate by 4 * shift modulo 32; a shift of 9
                // rotates by 36, which is 4.
                a = Integer.rotateLeft(a, shift);
            }
            // Later matches overwrite found, so the result is the last one.
            if ((Integer.rotateLeft(c, 29) + b ^ a) == target) {
                found = i;
            }
            i += 1;
        }
        return found;
    }

    /**
     * Splits the first 64 characters, read forwards, into chunks whose concatenation equals that
     * prefix.
     */
    public List<String> splitAlternate(String value) {
        int a = seed;
        int b = 0x3538f2ef ^ Integer.reverseBytes(a);
        String s = value == null ? "" : value;
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        int i = 0;
        while (i < n) {
            int[] parts = new int[2];
            char c = s.charAt(i);
            int shift = c & 31;
            a = ((b | a) ^ b & 0x1d) + Integer.rotateLeft(a, shift);
            int t = a << shift;
            b ^= a - c - (t + t) * 891;
            int u = t ^ (seed ^ t);
            parts[0] = Integer.rotateRight(a, u & 31);
            parts[1] = (seed | a) ^ a & 0xa3;
            for (int k = 0; k < 2; k++) {
                a += u * b ^ a >>> (parts[k] & 31);
            }
            sb.append(c);
            int mark = Integer.rotateLeft(u, 16) + b ^ a;
            // The mask 6 tests bits 1 and 2.
            if ((mark & 6) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
            i++;
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    /**
     * Returns running totals: res[i] holds the accumulated long after elements 0 to i, and long
     * subtraction wraps on overflow.
     */
    public long[] accumulateLongs(int[] values) {
        int a = seed;
        Integer.bitCount(a);
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] res = new long[n];
        int t1 = 892924660;
        long acc = 0;
        int i = 0;
        while (i < n) {
            int v = values[i];
            a ^= t1 * v ^ t1 >> (seed & 31);
            int j = 1;
            // j starts at 1, so this body runs once.
            while (j-- > 0) {
                a -= t1 << (t1 & 31);
                Integer.rotateRight(a, seed & 31);
            }
            Integer.rotateRight(a, t1 & 31);
            int shift = v & 31;
            int t2 = (a >> shift) + Integer.rotateLeft(t1, shift);
            t1 -= (t2 ^ a) - (t1 + a) * 707;
            j = 4;
            while (j-- > 0) {
                t1 -= (t1 + a) * 189 - (a & 0x354 ^ (a | a));
                t2 += seed + t1;
            }
            // Subtracts a packed long whose high word is (Integer.rotateLeft(t1, 1) + t2) ^ a and
            // whose low word is t1 masked to 32 bits.
            acc -= (long) (Integer.rotateLeft(t1, 1) + t2 ^ a) << 32 ^ t1 & 0xFFFFFFFFL;
            res[i] = acc;
            i += 1;
        }
        return res;
    }

    /**
     * Scales up to 32 doubles by a factor from 1 to 128 divided by |b| + 1, with the state seeded
     * from the low 32 bits of each value's IEEE 754 bit pattern.
     */
    public double[] weightDoublesAlt(double[] values) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0x3538f34f;
        int y = 892924751;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] r = new double[n];
        for (int i = 0; i < n; i++) {
            // The int cast keeps the low 32 bits of the 64-bit pattern.
            int bits = (int) Double.doubleToLongBits(values[i]);
            b = b - (y >>> (b & 31)) + ((seed + y) * 679 + (y - a));
            a += y - bits ^ (Integer.bitCount(a) ^ a);
            int k = 3;
            while (k-- > 0) {
                a += Integer.highestOneBit(seed) ^ a;
            }
            k = 3;
            do {
                // a ^ a is zero, so when (y + b) * 155 is below 2 this XOR leaves b unchanged.
                b ^= (y + b) * 155 < 2 ? a ^ a : a * b ^ (Integer.bitCount(b) ^ a);
            } while (--k > 0);
            y = y + (b ^ a) + (b + b + (Integer.lowestOneBit(a) ^ a));
            r[i] = values[i] * (((Integer.rotateLeft(y, 2) + b ^ a) & 0x7f) + 1.0) / (Math.abs((double) b) + 1.0);
        }
        return r;
    }

    /**
     * Derives a hash for each of up to 32 values, then selection-sorts them, ascending unless
     * descending is set.
     */
    public int[] sortInts(int[] values, boolean descending) {
        int b = seed;
        int c = (Integer.reverseBytes(b)) ^ 0x3538f21f;
        int acc = 892924447;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] t = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            b = b * v ^ c >>> (c & 31);
            int w = acc ^ ((acc | v) ^ acc & 0x61);
            int u = w ^ b - b + (w ^ c);
            int j = 3;
            while (j-- > 0) {
                c += b ^ u;
            }
            c -= u ^ v;
            j = 4;
            while (j-- > 0) {
                // Only when c shifted left by its own low five bits equals exactly 4 does c
                // change; otherwise u is updated.
                if (c << (c & 31) == 4) {
                    c -= (u ^ c) - b * u;
                } else {
                    u += Integer.rotateLeft(u, b & 31) - b * c;
                }
            }
            acc = u ^ u - u - v * c;
            t[i] = Integer.rotateLeft(acc, 3) ^ b ^ c;
        }
        // selection sort, descending when requested
        int i = 0;
        while (i < n) {
            int j = i + 1;
            int k = i;
            while (j < n) {
                if (descending ? t[j] > t[k] : t[j] < t[k]) {
                    k = j;
                }
                j++;
            }
            // Skips the swap when the smallest or largest entry is already in place.
            if (k != i) {
                int swap = t[i];
                t[i] = t[k];
                t[k] = swap;
            }
            i++;
        }
        return t;
    }

    /**
     * Counts keys after trimming each one and appending a hex suffix from 0 to 1f, so the same key
     * can land on different counted strings. A null key counts as an empty string plus its suffix.
     */
    public Map<String, Integer> countKeys(String[] keys) {
        int a = seed;
        int y = Integer.bitCount(a) ^ 0x3538f059;
        int z = 892923993;
        int n = keys == null ? 0 : Math.min(keys.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        int i = 0;
        while (i < n) {
            String key = keys[i];
            // The hash is taken from the untrimmed key, while the stored key is trimmed.
            int h = key == null ? 0 : key.hashCode();
            int t = (a ^ ((a | a) ^ a & 0x3a4)) + (z + y);
            int w = t - (Integer.rotateRight(t, z & 31) ^ z * t);
            z ^= Integer.rotateLeft(y, seed & 31);
            switch ((Integer.reverse(z) ^ y) & 3) {
                case 0:
                    y += Integer.rotateLeft(z, seed & 31) - Integer.rotateLeft(z, y & 31);
                    break;
                case 1:
                    y ^= seed ^ y;
                    break;
                case 2:
                    w += (Integer.lowestOneBit(h) ^ y) + (y - w);
                    break;
                default:
                    w += Integer.lowestOneBit(y) ^ z ^ z - z;
                    break;
            }
            a = w + ((y | z) ^ y & 0x8c);
            String k = key == null ? "" : key.trim();
            // The suffix is one or two hex digits: 3 prints as "3" and 31 as "1f".
            k += Integer.toHexString((Integer.rotateLeft(z, 18) ^ a ^ y) & 0x1f);
            Integer prev = counts.get(k);
            // The first occurrence stores 1, and later ones add 1 to the stored count.
            counts.put(k, prev == null ? 1 : prev + 1);
            i += 1;
        }
        return counts;
    }

    /**
     * Scales up to 32 doubles by a factor from 1 to 128 divided by |y| + 1, choosing one of four
     * state updates per element.
     */
    public double[] weightDoublesMore(double[] values) {
        int x = seed;
        int y = Integer.bitCount(x) ^ 0x3538f3da;
        int z = 892924890;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] res = new double[n];
        for (int i = 0; i < n; i++) {
            int bits = (int) Double.doubleToLongBits(values[i]);
            int t = y - (((y | z) ^ y & 0x3af) + y * y);
            y = t - (z - t - seed * x);
            // Masking to two bits gives a mode from 0 to 3, and each has its own case.
            int mode = (Integer.reverseBytes(z) ^ z) & 3;
            switch (mode) {
                case 0:
                    x -= (x >> (x & 31)) - (y << (seed & 31));
                    break;
                case 1:
                    z -= z + z + Integer.rotateLeft(y, bits & 31);
                    break;
                case 2:
                    x += (y | x) ^ y & 0x3dd;
                    break;
                case 3:
                    x += seed * z ^ (Integer.reverse(x) ^ z);
                    break;
                default:
                    y -= y ^ y;
            }
            z -= y - seed;
            // Masking to seven bits plus 1.0 keeps the multiplier between 1 and 128, and the
            // divisor is at least 1.
            res[i] = values[i] * (((Integer.rotateLeft(z, 24) + y ^ x) & 0x7f) + 1.0) / (Math.abs((double) y) + 1.0);
        }
        return res;
    }

    /**
     * Scales up to 32 doubles by a factor from 1 to 128 divided by |y| + 1, with y updated from
     * each value's low 32 bits.
     */
    public double[] weightDoublesLast(double[] values) {
        int a = seed;
        int y = Integer.reverseBytes(a) ^ 0x3538f112;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] res = new double[n];
        int i = 0;
        while (i < n) {
            int bits = (int) Double.doubleToLongBits(values[i]);
            int t = a * y - Integer.rotateRight(892924178, 18);
            int u = 2;
            while (u-- > 0) {
                // The second XOR undoes the first, so the second pass updates y from the original
                // t, while the first pass used t ^ bits.
                t ^= bits;
                y -= (seed + y) * 443 - (Integer.reverse(892924178) ^ t);
            }
            a = t - (t + 892924178) * 689;
            // Masking to seven bits plus 1.0 keeps the multiplier between 1 and 128.
            res[i] = values[i] * (((Integer.rotateLeft(892924178, 1) - y ^ a) & 0x7f) + 1.0)
                    / (Math.abs((double) y) + 1.0);
            i += 1;
        }
        return res;
    }

}
