/*
 * Provides deterministic mixing of ints, longs, strings, arrays, matrices and maps, all driven by
 * the public seed. Each method copies seed into local working variables, walks its input while
 * updating them, and builds its result from that evolving state. The methods share no state except
 * seed, which none of them writes, so a fixed seed gives repeatable results and reassigning seed
 * changes later results. Inputs are bounded before any work is done: strings to 64 chars, arrays
 * to 32 elements, matrices to 16 by 16. Null strings, arrays and maps are treated as empty instead
 * of raising an error.
 */
package app.hash51;

import app.hash89.HashMixer12;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Deterministic mixing routines driven by {@link #seed}. Array and string inputs
 * are capped in length before they are processed.
 */
public final class HashMixer2 {

    /**
     * Starting state for every method. Because the field is public and mutable, assigning it
     * between calls changes all later outputs; results already returned are unaffected.
     */
    public int seed;
    public final long key;

    /**
     * Sets seed to a constant, so every freshly built instance returns the same outputs for the
     * same inputs until seed is reassigned.
     */
    public HashMixer2() {
        seed = 56831;
        key = 538299929L;
    }

    /**
     * Returns one char for each input char, up to 64, and walks the text from its last char to its
     * first. For "ab", 'b' is mixed first, then 'a', and the result has length 2. The running acc
     * and mix carry over between characters, so each output char depends on every char processed
     * before it.
     */
    public String scramble(String text) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 538300278;
        int mix = reversed ^ 0x2015cf76;
        // A null text becomes empty, so the loop is skipped and "" is returned.
        if (text == null) text = "";
        // Longer texts are truncated to their first 64 chars before the reversed walk, so a
        // 100-char text is read from index 63 down to 0.
        int n = Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < n; i++) {
            // With n = 3, i = 0 reads index 2 and i = 2 reads index 0, which produces the reversed
            // order.
            char c = text.charAt(n - 1 - i);

            for (int step = 0; step < 3; step++) {
                acc ^= acc - acc;
                mix ^= Integer.rotateRight(state, state & 31);
            }

            // Java binds + and & tighter than ^, so this is ((acc ^ seed*acc) + ((c | mix) ^ (mix
            // & 0x3af))) ^ rotl(mix, mix & 31). The character enters only through c | mix.
            int t = (acc ^ seed * acc) + ((c | mix) ^ mix & 0x3af) ^ Integer.rotateLeft(mix, mix & 31);
            // Parsed as t ^ ((t ^ mix) + (bitCount(seed) ^ mix)). The new acc is the state handed
            // to the next character.
            acc = t ^ (t ^ mix) + (Integer.bitCount(seed) ^ mix);

            // The mixed value is masked to 0..63 and shifted up by 32, so every output char lies
            // in 32..95. For example, a masked value of 33 becomes 65, which is 'A'.
            char out = (char) (((Integer.rotateLeft(acc, 27) + mix ^ state) & 0x3f) + 32);
            sb.append(out);
        }
        return sb.toString();
    }

    /**
     * Combines value with seed by xor, then chooses one of two branches by comparing t with its
     * 12-bit left rotation as signed ints. Both branches set intermediate, which is folded into
     * the result.
     */
    public int mixInt(int value) {
        int h = seed ^ value;
        int mix = Integer.reverseBytes(h) ^ 0x2015d16c;
        // Parsed as (value | mix) ^ (mix & 0x3d) ^ (h - ((h >>> 12) - (mix << (seed & 31)))).
        // Masking a shift count with 31 keeps it in 0..31, which matches how Java uses only the
        // low five bits of an int shift count.
        int t = (value | mix) ^ mix & 0x3d ^ h - ((h >>> 12) - (mix << (seed & 31)));

        int intermediate;
        // This is a signed comparison after rotation, so the branch taken depends on the sign and
        // high bits of t, not on its magnitude alone.
        if (Integer.rotateLeft(t, 12) <= t) {
            intermediate = (t | 0x2015d16c) ^ t & 0xc5 ^ mix;
            t ^= (Integer.bitCount(538300780) ^ intermediate) + Integer.rotateLeft(t, intermediate & 31);
        } else {
            intermediate = mix - ((t | 0x2015d16c) ^ t & 0x31e ^ (seed + t) * 557);
        }

        // Parsed as (t + ((seed | 0x2015d16c) ^ 0x14c)) ^ rotl(538300780, 3) ^ intermediate, so
        // the addition happens before the xors.
        return t + ((seed | 0x2015d16c) ^ 0x14c) ^ Integer.rotateLeft(538300780, 3) ^ intermediate;
    }

    /**
     * Scans up to 32 elements, evolving h, acc and mix from each element, and compares a value
     * derived from that state with target. Because result is overwritten on each hit, the last
     * matching index is returned. It returns -1 when nothing matches or when arr is null or empty.
     */
    public int findIndex(int[] arr, int target) {
        int h = seed ^ target;
        int reversed = Integer.reverseBytes(h);
        int acc = 538300840;
        int mix = reversed ^ 0x2015d1a8;

        // The cap means only arr[0..31] can ever be reported. A null array gives size 0 and
        // therefore -1.
        int size = (arr == null) ? 0 : Math.min(arr.length, 32);
        int result = -1;

        for (int i = 0; i < size; i++) {
            int v = arr[i];

            int rounds = 3;
            while (rounds-- > 0) {
                // The element sets the shift amount through v & 31, so only its low five bits act
                // here. For example, 33 and 1 both shift by 1.
                h = (h >>> (v & 31)) - (h & 0x6a ^ (h | mix));
                acc -= (h | rounds) ^ h & 0x29c;
            }

            int t = h * h ^ Integer.rotateLeft(acc, mix & 31);
            int shift = acc & 31;
            int u = t ^ t >>> shift;
            int w = mix ^ (mix >> (u & 31)) + Integer.rotateRight(acc, seed & 31);
            h = u ^ (acc << shift) - (u ^ acc);
            mix = w + (w >> (seed & 31) ^ ((acc | acc) ^ acc & 0x1f4));

            // The state is compared with target after each element, so the match at index i
            // depends on elements 0..i and on seed.
            if ((Integer.rotateLeft(acc, 10) ^ h ^ mix) == target) {
                result = i;
            }
        }
        return result;
    }

    /**
     * Passes value through the mixValue of a new HashMixer12 created on every call, then mixes
     * that result x with seed into w, p, q and r.
     */
    public int finalizeHash(int value) {
        HashMixer12 subMixer = new HashMixer12();
        int x = subMixer.mixValue(value);
        int y = seed ^ x;
        int z = Integer.reverseBytes(y) ^ 0x2015cf3f;
        int w = z ^ (Integer.lowestOneBit(z) ^ 0x2015cf3f);
        int u = y ^ (w + y) * 137;
        int p = 0x2015cf3f ^ (w ^ seed) - Integer.rotateLeft(538300223, seed & 31);
        int q = u + (u - p - (seed + p) * 207);
        int r = p + q * p;

        // With loop starting at 1, the post-decrement test runs the body exactly once: 1 > 0
        // passes and leaves loop at 0, then 0 > 0 fails.
        int loop = 1;
        while (loop-- > 0) {
            // w + w may wrap on overflow, so this signed test can pass for large positive w as
            // well as for small or negative w.
            if (w + w <= 17) {
                q ^= Integer.bitCount(r) ^ w ^ r >>> (x & 31);
            } else {
                r -= w >>> (w & 31);
            }
        }

        // Parsed as (rotl(r, 11) + w) ^ q.
        return Integer.rotateLeft(r, 11) + w ^ q;
    }

    /**
     * Counts strings under derived keys, reading at most 32 entries. Each key is the trimmed
     * string plus a hex suffix taken from the running state. Because that state advances with
     * every entry, equal strings at different positions can land under different keys. The
     * returned LinkedHashMap keeps keys in the order they were first seen.
     */
    public Map<String, Integer> countStrings(String[] strings) {
        int s = seed;
        int mix = Integer.reverseBytes(s) ^ 0x2015d0eb;
        // A null array gives limit 0, so an empty map is returned.
        int limit = (strings == null) ? 0 : Math.min(strings.length, 32);

        Map<String, Integer> map = new LinkedHashMap<>();

        for (int i = 0; i < limit; i++) {
            String str = strings[i];
            // A null entry contributes hash 0 to the state, and its prefix becomes "" below.
            int hc = str == null ? 0 : str.hashCode();

            int[] pair = new int[2];
            pair[0] = -1324566599;
            int cur = seed;
            int t = mix + ((s >> (cur & 31)) - cur * s);
            mix = t ^ (t >> (hc & 31)) - (t - s);
            // Parsed as s + (s - s) + (0 - (538300651 - mix)). The s carried here into the next
            // iteration is what makes suffixes depend on position.
            s = s + (s - s) + (0 - (538300651 - mix));
            pair[1] = (mix + 538300651) * 79;

            for (int k = 0; k < 2; k++) {
                // Runs for both pair slots in order, so pair[0] and then pair[1] each adjust s.
                s -= Integer.lowestOneBit(pair[k]) ^ s ^ (pair[k] + mix) * 561;
            }

            String prefix = (strings[i] == null) ? "" : strings[i].trim();
            // The masked value lies in 0..31, so the suffix is one of "0" to "1f". For example, 26
            // gives "1a".
            String suffix = Integer.toHexString((Integer.rotateLeft(538300651, 7) + mix ^ s) & 31);
            // Keys for different strings can coincide. For example, "a" with suffix "1" and "a1"
            // with suffix "" cannot both occur, but "ab" plus "c" and "a" plus "bc" give the same
            // text. Here, "x1" with suffix "0" and "x" with suffix "10" both give "x10" and share
            // one count.
            String key = prefix + suffix;

            Integer count = map.get(key);
            // The first sighting of a key stores 1, and each later one adds 1. Two entries both
            // keyed "foo3" end with count 2.
            if (count == null) count = 1;
            else count = count + 1;

            map.put(key, count);
        }

        return map;
    }

    /**
     * Derives a, q and r from m, n and seed, adds each operand's derived low byte plus 1 to its
     * magnitude, and takes the gcd of the two resulting longs. The gcd is then xored with further
     * mixed bits.
     */
    public long gcdMix(int m, int n) {
        int a = m ^ n ^ seed;
        int mixed = Integer.reverse(a) ^ 0x2015d149 ^ ((a | a) ^ a & 4 ^ (a + a) * 241);

        int power = 1;
        // The body runs once, since power goes from 1 to 0.
        while (power-- > 0) {
            mixed -= 538300745 - a;
            a -= ((a | 0x2015d149) ^ a & 0x3a6) - (seed ^ mixed);
        }

        int p = 0x2015d149 ^ (538300745 - seed ^ (mixed ^ mixed));
        int q = mixed ^ (Integer.rotateLeft(a, a & 31) ^ a - a);
        int r = p + (p + a);

        // (a + m) & 3 yields 0..3, so the default arm handles both 2 and 3.
        switch ((a + m) & 3) {
            case 0 -> r += r - m ^ a + a;
            case 1 -> r = seed + q;
            default -> a += (seed + r) * 555 + (a + a) * 393;
        }

        // Casting to long before Math.abs turns Integer.MIN_VALUE into 2147483648 instead of
        // leaving it negative. Adding at least 1 makes x and y both positive.
        long x = Math.abs((long) m) + (a & 0xff) + 1L;
        long y = Math.abs((long) n) + (r & 0xff) + 1L;

        // Euclid's algorithm on the two derived magnitudes
        while (y != 0) {
            // Since y starts at 1 or more, the loop never takes a remainder by zero. Example: x =
            // 7 and y = 5 go to (5, 2), then (2, 1), then (1, 0), which returns gcd 1.
            long div = x;
            x = y;
            y = div % y;
        }
        // The int on the right is sign-extended to long before the xor, so a negative mix flips
        // the upper 32 bits of the gcd. It is parsed as x ^ (a ^ (rotl(r, 31) + q)).
        return x ^ (a ^ Integer.rotateLeft(r, 31) + q);
    }

    /**
     * Works like gcdMix: it mixes n1, n2 and seed, takes the gcd of |n1| and |n2|, each raised by
     * a derived byte plus 1, and xors in the mixed state.
     */
    public long ratioHash(int n1, int n2) {
        int v = n1 ^ n2 ^ seed;
        int reversed = Integer.reverse(v);
        int k = 538300697;
        int t1 = reversed ^ 0x2015d119;
        int r;

        // This first branch is taken only when seed + v equals the constant exactly, with
        // wrapping. Every other input goes through the else branch.
        if (seed + v == 538300697) {
            k = (v + n1) * 563 + 1076601394;
            r = t1 >>> (n1 & 31);
        } else {
            r = Integer.highestOneBit(n1) ^ v;
        }

        int s6 = v + r;
        // Parsed as s6 + ((s6 << (k & 31)) ^ (s6 + s6)), then xored with bitCount(t1).
        int s7 = s6 + (s6 << (k & 31) ^ s6 + s6) ^ Integer.bitCount(t1);
        int rot = Integer.rotateLeft(t1, n1 & 31);
        int t2 = t1 - (seed + s7) * 141;

        // The same positive-operand construction as in gcdMix, so Euclid's loop below terminates
        // and never divides by zero.
        long lhs = Math.abs((long) n1) + (rot & 0xff) + 1L;
        long rhs = Math.abs((long) n2) + (s7 & 0xff) + 1L;

        while (rhs != 0) {
            long div = lhs;
            lhs = rhs;
            rhs = div % rhs;
        }
        // The int mix is sign-extended and xored over the whole long gcd. It is parsed as lhs ^
        // ((rotl(s7, 9) - t2) ^ rot).
        return lhs ^ (Integer.rotateLeft(s7, 9) - t2 ^ rot);
    }

    /**
     * Hashes up to 64 chars of value from last to first, using hint xor seed as the starting
     * state. The same string therefore hashes differently for different hints.
     */
    public int hashStringWithSeed(String value, int hint) {
        int n = hint ^ seed;
        int s = Integer.reverseBytes(n);
        int a = 538300488;
        int b = s ^ 0x2015d048;

        String str = (value == null) ? "" : value;
        int len = Math.min(str.length(), 64);

        for (int i = 0; i < len; i++) {
            char c = str.charAt(len - 1 - i);

            // Each char changes n through (b + c) * 15. Multiplication wraps silently on int
            // overflow.
            n -= (b + c) * 15 + (b ^ n);
            a = a - (a >>> (b & 31)) - n;

            for (int k = 0; k < 2; k++) {
                // Runs twice per character. Both rotations use seed & 31, so the rotation distance
                // stays fixed for the whole call.
                a += Integer.rotateRight(b, seed & 31) - Integer.rotateLeft(a, seed & 31);
            }

            // Parsed as b ^= (c | b) ^ (b & 0x7f). This folds the char into b for the next
            // iteration.
            b ^= (c | b) ^ b & 0x7f;
        }

        // Combines the three final state words. (rotl(a, 14) ^ n) ^ b needs no parentheses because
        // xor is associative.
        return Integer.rotateLeft(a, 14) ^ n ^ b;
    }

    /**
     * Returns one long per element, up to 32. Each entry is the running accumulator after that
     * element, so result[i] depends on elements 0..i. A null array yields an empty array, not
     * null.
     */
    public long[] mixLongs(int[] arr) {
        int bits = Integer.bitCount(seed);
        int a = 538300297;
        int b = bits ^ 0x2015cf89;
        int limit = (arr == null) ? 0 : Math.min(arr.length, 32);
        long[] result = new long[limit];
        long acc = 0;

        for (int i = 0; i < limit; i++) {
            int v = arr[i];
            int t = (b | b) ^ b & 0x10d;
            int u = t + b;
            // (u * 77) & 3 selects one of four arms. The last arm is reached as the default for
            // value 3.
            int mode = (u * 77) & 3;

            switch (mode) {
                case 0 -> b += Integer.rotateRight(a, a & 31) - u * 199;
                case 1 -> t ^= Integer.rotateRight(a, v & 31);
                case 2 -> b -= (Integer.reverseBytes(seed) ^ b) - (t << (a & 31));
                default -> t += ((seed | a) ^ a & 0x16f) + (v ^ b);
            }

            b -= Integer.rotateRight(b, t & 31) + ((seed | a) ^ a & 0x3de);
            a += t >>> (b & 31);
            int w = t - (Integer.bitCount(a) ^ b);

            // Shift binds tighter than ^, so the high 32 bits come from (rotl(a, 16) + b) ^ w and
            // the low 32 bits from a. Masking with 0xffffffffL stops a negative a from
            // sign-extending over the high half. The subtraction into acc wraps on overflow.
            acc -= (long) (Integer.rotateLeft(a, 16) + b ^ w) << 32 ^ a & 0xffffffffL;
            result[i] = acc;
        }
        return result;
    }

    /**
     * Returns a new map whose keys are prefix + key + a hex suffix, with values copied as strings.
     * The suffix depends on state that advances with every entry, so the same map iterated in a
     * different order yields different keys. If two output keys collide, the later put replaces
     * the earlier value.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> input, String prefix) {
        int s = seed;
        int p = 0x2015cf2c ^ Integer.bitCount(s);
        Map<String, String> out = new LinkedHashMap<>();
        // A null input returns an empty map rather than null.
        if (input == null) {
            return out;
        }

        String name = (prefix == null) ? "" : prefix;

        for (Map.Entry<String, String> entry : input.entrySet()) {
            // String.valueOf turns a null key into "null", so null keys take part like any other
            // key.
            String kStr = String.valueOf(entry.getKey());
            int kh = kStr.hashCode();

            int y = (p | p) ^ p & 0x25d;
            s += y - s ^ s << (s & 31);
            int m = y & 0x3b9 ^ (y | s) ^ ((s | p) ^ s & 0x56) + Integer.rotateLeft(p, kh & 31);

            int i = 3;
            // The do-while runs for i = 3, 2 and 1, which is three passes.
            do {
                if (p + p < 12) {
                    p -= s - s + (s + p);
                } else {
                    s = m - p - (p >>> (s & 31));
                }
            } while (--i > 0);

            // (m + s) * 381 can overflow and change sign, so this branch choice follows the
            // wrapped value, not the mathematical product.
            if ((m + s) * 381 < s) {
                int t = s - (p * kh + (kh + p));
                s = t + (m - m ^ ((t | p) ^ t & 0x32d));
            } else {
                m = Integer.rotateLeft(m, s & 31) - (m >> (p & 31));
            }

            // toHexString prints the int as unsigned, so a negative mix gives 8 hex digits (for
            // example "ffffffff" for -1), while a small one may give a single digit.
            String valHex = Integer.toHexString(Integer.rotateLeft(m, 16) - p ^ s);
            out.put(name + kStr + valHex, String.valueOf(entry.getValue()));
        }

        return out;
    }

    /**
     * Works like findIndex: it scans at most 32 elements and returns the last index whose derived
     * value equals target, or -1 for no match or a null or empty array.
     */
    public int findHashIndex(int[] arr, int target) {
        int val = seed ^ target;
        int bits = Integer.bitCount(val);
        int t2 = 538300500;
        int t1 = bits ^ 0x2015d054;

        int limit = (arr == null) ? 0 : Math.min(arr.length, 32);
        int idx = -1;

        for (int i = 0; i < limit; i++) {
            int key = arr[i];

            int m = 3;
            while (m-- > 0) {
                // Parsed as t1 ^= t1 * t1. The product wraps, and the loop applies it three times
                // per element.
                t1 ^= t1 * t1;
                t2 -= Integer.rotateRight(val, m & 31) ^ ((t2 | m) ^ t2 & 0x259);
            }

            int t = (t1 ^ t1) + t1 * seed;
            t2 -= val + t;
            // An element enters only through Integer.lowestOneBit(key), so only its lowest set bit
            // matters. For example, 12 and 4 both contribute 4, any odd value contributes 1, and 0
            // contributes 0.
            t1 = t - ((Integer.highestOneBit(t2) ^ val) - (Integer.lowestOneBit(key) ^ t));

            // The comparison follows every element and overwrites idx, which is why a later match
            // wins.
            if ((Integer.rotateLeft(t2, 13) ^ val ^ t1) == target) {
                idx = i;
            }
        }

        return idx;
    }

    /**
     * Mixes x, y and seed into m, n, p and q, runs three conditional rounds, then returns the gcd
     * of the two positive adjusted magnitudes xored with the mixed words.
     */
    public long pairMixLong(int x, int y) {
        int eff = x ^ y ^ seed;
        int z = Integer.reverse(eff) ^ 0x2015ce9d;
        int m = z + Integer.rotateRight(z, x & 31);
        int n = m + (m + 538300061) * 637;
        int p = eff + ((eff + x) * 501 + eff * n);
        int q = 538300061 + (n + x) * 823;

        for (int i = 0; i < 3; i++) {
            // Unsigned shift of n by p & 31, compared as a signed int with 6. After the shift the
            // value is never negative, so the test holds only for results from 0 to 5.
            if (n >>> (p & 31) < 6) {
                q += (seed + n) * 853 + ((p | p) ^ p & 0x79);
            } else {
                q ^= (n + q) * 573 - (q + p) * 887;
            }
        }

        int r = p ^ (n + q) * 749;
        // |x| and |y| are raised by a derived byte plus 1, so both operands are at least 1 and the
        // gcd loop below is well defined.
        long ax = Math.abs((long) x) + (r & 0xff) + 1L;
        long ay = Math.abs((long) y) + (q & 0xff) + 1L;

        while (ay != 0) {
            long temp = ax;
            ax = ay;
            ay = temp % ay;
        }

        // Parsed as ax ^ (r ^ (rotl(q, 13) + n)). The int is sign-extended across all 64 bits.
        return ax ^ (r ^ Integer.rotateLeft(q, 13) + n);
    }

    /**
     * Hashes up to 16 rows of a matrix into one long. Each row is read right to left over its
     * first 16 cells, null rows are skipped, and jagged rows are handled because each row uses its
     * own length.
     */
    public long hashMatrix(int[][] matrix) {
        int s = seed;
        int h = 538300582;
        int v = Integer.reverseBytes(s) ^ 0x2015d0a6;
        int limit = (matrix == null) ? 0 : Math.min(matrix.length, 16);

        for (int i = 0; i < limit; i++) {
            int[] row = matrix[i];
            if (row == null) continue;

            // The bound is per row, so a row of 3 contributes 3 cells and a row of 20 contributes
            // 16.
            int m = Math.min(row.length, 16);
            for (int j = 0; j < m; j++) {
                // This reads index m-1-j of the truncated row. For a 20-element row, cells 15 down
                // to 0 are read and cells 16 to 19 are ignored.
                int c = matrix[i][m - 1 - j];

                int t = v + (s ^ h);
                v = t - (h ^ Integer.lowestOneBit(h) ^ t + h);

                int u = s ^ v;
                int w = (v << (v & 31)) + u;

                // Under wrapping addition, v + w equals w exactly when v is 0. So the first branch
                // runs for every nonzero v, and only v == 0 lets the cell value c reach s.
                if (v + w != w) {
                    int r = u + Integer.rotateLeft(s, seed & 31);
                    v = r - r * s;
                } else {
                    s ^= (c | w) ^ w & 0x92 ^ seed + w;
                }

                for (int p = 0; p < 2; p++) {
                    v += Integer.rotateRight(s, s & 31);
                }

                h = w + ((Integer.lowestOneBit(v) ^ w) - (w << (seed & 31)));
            }
        }

        // Packs (rotl(h, 9) + v) ^ s into the high 32 bits and h into the low 32 bits. The mask
        // keeps a negative h from overwriting the high half.
        return (long) (Integer.rotateLeft(h, 9) + v ^ s) << 32 ^ h & 0xffffffffL;
    }


    /**
     * Builds up to 32 derived ints from the elements and seed, then sorts them. The returned array
     * holds those derived values, not the input values. A null array gives an empty result.
     */
    public int[] sortInts(int[] arr, boolean descending) {
        int s = seed;
        int b = Integer.reverse(s) ^ 0x2015d0c5;
        int a = 538300613;

        int limit = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[limit];

        for (int i = 0; i < limit; i++) {
            int val = arr[i];

            int cur = seed;
            // The cur - a comparison uses wrapped signed ints, so the branch can flip once b - cur
            // overflows.
            if (b - cur < a) {
                s -= a + s - (a & 0x5f ^ (cur | a));
            } else {
                s -= (Integer.reverseBytes(s) ^ b) + b;
            }

            int t = b + val;
            int cur2 = seed;
            int u = t + val;
            int w = (t + s) * 277 + u * 131;
            a = w ^ w - s + ((val | w) ^ w & 0xc6);
            b = u * 853 ^ cur2 * s;

            // Parsed as (rotl(a, 5) - b) ^ s.
            out[i] = Integer.rotateLeft(a, 5) - b ^ s;
        }

        // selection sort
        for (int p = 0; p < limit; p++) {
            int q = p + 1;
            int best = p;
            while (q < limit) {
                // Strict comparisons keep the earliest of equal extremes as best, and descending
                // only reverses the comparison.
                boolean better = descending ? (out[q] > out[best]) : (out[q] < out[best]);
                if (better) best = q;
                q++;
            }
            int tmp = out[p];
            out[p] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * Returns one long per element, up to 32, each the running accumulator after that element.
     */
    public long[] toLongHashes(int[] arr) {
        int s = seed;
        int bits = Integer.bitCount(s);
        int a = 538300908;
        int b = bits ^ 0x2015d1ec;

        int limit = (arr == null) ? 0 : Math.min(arr.length, 32);
        long[] res = new long[limit];
        long acc = 0;

        for (int i = 0; i < limit; i++) {
            // Only the low five bits of an element are used, as a shift amount, so 33 and 1 act
            // the same and 32 acts like 0.
            int t = arr[i] & 31;
            int u = a ^ a >> t;

            int loop = 3;
            while (loop-- > 0) {
                // Each of the three passes computes u from b, s and seed alone, so the a-based
                // value assigned just above is replaced before it is used.
                u = (Integer.reverse(seed) ^ b) + (s + b) * 929 - (b ^ b);
            }

            a = u - (b >>> t ^ b * b);
            s += (Integer.reverse(seed) ^ a) - (s >>> (a & 31));
            b ^= b << (s & 31);

            // High half (rotl(a, 23) + b) ^ s, low half a, subtracted into the wrapping
            // accumulator.
            acc -= (long) (Integer.rotateLeft(a, 23) + b ^ s) << 32 ^ a & 0xffffffffL;
            res[i] = acc;
        }

        return res;
    }

    /**
     * Scales each of up to 32 doubles by a factor derived from the state. The factor is a
     * multiplier from 1 to 128 divided by |b| + 1. Zero inputs stay zero, and NaN stays NaN
     * because only arithmetic is applied.
     */
    public double[] scaleDoubles(double[] arr) {
        int s = seed;
        int reversed = Integer.reverseBytes(s);
        int a = 538300861;
        int b = reversed ^ 0x2015d1bd;

        int limit = (arr == null) ? 0 : Math.min(arr.length, 32);
        double[] out = new double[limit];

        for (int i = 0; i < limit; ++i) {
            // Casting the long bit pattern to int keeps its low 32 bits. Those bits come from the
            // low part of the mantissa, and only their low five bits are used below as r.
            int bits = (int) Double.doubleToLongBits(arr[i]);

            b *= s;
            s ^= (a >> (b & 31)) + (s - seed);

            int t = a * s;
            int r = bits & 31;
            a = t + (Integer.rotateRight(s, r) ^ t << (t & 31));

            // Runs for j = 4, 3, 2 and 1. In the else branch the shift amount is j itself.
            int j = 4;
            do {
                if (s - b > b) {
                    a += Integer.rotateLeft(a, r);
                } else {
                    int shift = j & 31;
                    a ^= (a >>> shift) - Integer.rotateRight(b, shift);
                }
            } while (--j > 0);

            // The mask gives 0..127, so the multiplier is 1 to 128. The divisor is |b| + 1, at
            // least 1, and is computed in double, so b = Integer.MIN_VALUE does not overflow.
            // Example: arr[i] = 2.0, masked 3 and b = -1 give 2.0 * 4 / 2 = 4.0.
            out[i] = arr[i] * (((Integer.rotateLeft(a, 24) - b ^ s) & 0x7f) + 1.0) / (Math.abs((double) b) + 1.0);
        }
        return out;
    }

    /**
     * Builds a new map with keys pfx + key + a hex suffix from the running state, and copies
     * values as strings. Null keys and values become "null", a null input gives an empty map, and
     * colliding output keys keep the later value.
     */
    public Map<String, String> prefixMapValues(Map<String, String> input, String prefix) {
        int s = seed;
        int reversed = Integer.reverseBytes(s);
        int a = 538300078;
        int b = reversed ^ 0x2015ceae;

        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) return out;
        String pfx = (prefix == null) ? "" : prefix;

        for (var entry : input.entrySet()) {
            String k = String.valueOf(entry.getKey());

            s ^= (a | b) ^ a & 0xa7 ^ b + a;
            int cur = seed;
            int c = a ^ ((s | cur) ^ s & 0x193);

            // Parsed as (s * cur) & 3. Because s - s and c ^ c are both 0, modes 0 and 2 set b to
            // zero, while mode 1 doubles it.
            int mode = s * cur & 3;
            if (mode == 0) {
                b = s - s;
            } else if (mode == 1) {
                b = b + b;
            } else {
                b = c ^ c;
            }

            a = c + ((cur | c) ^ c & 0x115);
            // Parsed as (rotl(a, 19) + b) ^ s. The full 32-bit value is printed in hex, so the
            // suffix is 1 to 8 digits long.
            int combined = Integer.rotateLeft(a, 19) + b ^ s;

            String suffix = Integer.toHexString(combined);
            out.put(pfx + k + suffix, String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Hashes up to 64 chars of msg from first to last, with seedIn xor seed as the starting state,
     * and folds h, k and s into the result.
     */
    public int hashStringFold(String msg, int seedIn) {
        int s = seedIn ^ seed;
        int k = Integer.reverse(s) ^ 0x2015cfb5;
        int h = 538300341;

        String t = (msg == null) ? "" : msg;
        int n = Math.min(t.length(), 64);

        for (int i = 0; i < n; ++i) {
            char c = t.charAt(i);

            int tmp = s - (h * h - (Integer.lowestOneBit(s) ^ k));
            for (int j = 0; j < 2; j++) {
                // Runs twice per char. It either folds the char into k or adds k - j to h,
                // depending on a signed comparison.
                if ((h ^ tmp) <= tmp) k += tmp ^ c;
                else h += k - j;
            }

            Integer.reverse(c);
            Integer.rotateRight(h, k & 31);
            h = ((tmp | tmp) ^ tmp & 0x282) - (Integer.bitCount(tmp) ^ tmp) ^ h;

            int t0 = tmp + tmp;
            k = tmp - t0 + t0;
            // The char is compared as an int with the wrapped sum h + tmp, and the result selects
            // how s is rebuilt for the next char.
            if (h + tmp > c) {
                h += Integer.reverse(h) ^ k;
                s = t0 * 757;
            } else {
                s = Integer.rotateRight(k, tmp & 31);
            }
        }

        int rlh = Integer.rotateLeft(h, 23);
        // Parsed as (rotl(h, 23) - k) ^ s.
        return rlh - k ^ s;
    }

    /**
     * Returns one long per element position, up to 32. Each entry is the running xor accumulator
     * after that step, so out[i] includes every earlier step's contribution.
     */
    public long[] cumulativeLongs(int[] arr) {
        int s = seed;
        int b = Integer.reverseBytes(s) ^ 0x2015d0ed;
        int a = 538300653;

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        long[] out = new long[n];
        long acc = 0;

        for (int i = 0; i < n; i++) {
            int t = arr[i];

            int loop = 2;
            // Runs twice, since loop goes 2 then 1. The shift amount is taken from b, which stays
            // fixed during these passes.
            do {
                int shift = b & 31;
                int u = a + ((a >> shift) + (a - seed));
                a = u + (u >> shift ^ (Integer.reverseBytes(u) ^ b));
            } while (--loop > 0);

            s -= seed ^ a;
            b += s << (s & 31) ^ s >> (a & 31);
            a += (a | a) ^ a & 0x18a;

            // Xors the packed word into acc: (rotl(a, 19) + b) ^ s in the high half and a in the
            // low half. Xor does not carry between halves.
            acc ^= (long) (Integer.rotateLeft(a, 19) + b ^ s) << 32 ^ a & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }


    /**
     * Counts up to 32 strings under keys made of the trimmed string plus a hex suffix from 0 to
     * 1f. Null entries use "" as the prefix and 0 as their hash. Like countStrings, equal strings
     * may fall under different keys because the suffix follows the running state.
     */
    public Map<String, Integer> countHexTokens(String[] arr) {
        int s = seed;
        int a = 538300262;
        int b = Integer.reverse(s) ^ 0x2015cf66;

        int l = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();

        for (int i = 0; i < l; i++) {
            String str = arr[i];
            int code = (str == null) ? 0 : str.hashCode();

            int cur = seed;
            // Unsigned shift, then a signed comparison with a. This decides whether the element's
            // hash resets a or only s changes.
            if (s >>> (cur & 31) >= a) {
                a = s + code;
                b = (b + s) * 229;
            } else {
                s += s - cur;
            }

            int t = b + (a + code + Integer.rotateLeft(a, cur & 31));
            // Parsed as t ^ (highestOneBit(t) ^ t ^ (a << (t & 31))).
            int u = t ^ (Integer.highestOneBit(t) ^ t ^ a << (t & 31));
            b = (u ^ (a + s) * 219 + (u + code) * 891) + Integer.rotateLeft(a, code & 31);

            String key = (arr[i] == null ? "" : arr[i].trim())
                    + Integer.toHexString((Integer.rotateLeft(a, 24) + b ^ s) & 31);

            // Missing keys start at 1 and present keys are incremented. LinkedHashMap keeps
            // first-appearance order.
            Integer seen = map.get(key);
            if (seen == null) seen = 1;
            else seen = seen + 1;

            map.put(key, seen);
        }

        return map;
    }


    /**
     * Cuts up to the first 64 chars of input into consecutive pieces, ending a piece whenever the
     * state value z has its low two bits clear. The pieces are never empty, and joined in order
     * they reproduce the truncated text. Null or empty input gives an empty array.
     */
    public String[] splitChunks(String input) {
        int c = seed;
        int a = 538300168;
        int b = Integer.reverse(c) ^ 0x2015cf08;

        String src = (input == null) ? "" : input;
        int total = Math.min(src.length(), 64);

        List<String> pieces = new ArrayList<>();
        StringBuilder current = new StringBuilder();

        for (int idx = 0; idx < total; idx++) {
            char ch = src.charAt(idx);

            int n = 2;
            while (n-- > 0) {
                b = b - ((b ^ c) + (a ^ b)) + (Integer.rotateLeft(c, n & 31) ^ a - c);
            }

            c = (Integer.lowestOneBit(a) ^ a) - a;
            b += c + c;
            a += Integer.rotateRight(b, ch & 31) ^ (Integer.reverseBytes(ch) ^ a);

            int mix = b ^ ch;
            // mix & 3 is always 0 to 3, so one of the four numbered cases runs each time.
            switch (mix & 3) {
                case 0:
                    c ^= (b + a) * 671 + Integer.rotateLeft(b, a & 31);
                    break;
                case 1:
                    c += a - c + (a >>> (seed & 31));
                    break;
                case 2:
                    c -= Integer.rotateRight(b, a & 31) - (c ^ a);
                    break;
                case 3:
                    a = (a + b) * 217;
                    break;

                default:
                    b ^= Integer.bitCount(b) ^ a;
            }

            current = current.append(ch);

            int z = (Integer.rotateLeft(a, 15) + b) ^ c;
            // A boundary is placed right after the current char. That is why a piece always holds
            // at least one char.
            if ((z & 3) == 0) {
                pieces.add(current.toString());
                current = new StringBuilder();
            }
        }

        // Whatever remains after the last boundary becomes the final piece. Nothing is added when
        // the text ended exactly on a boundary.
        if (current.length() > 0) pieces.add(current.toString());

        return pieces.toArray(new String[0]);
    }


    /**
     * Hashes up to 64 chars of text from last to first, with seedIn xor seed as the starting
     * state.
     */
    public int hashStringAlt(String text, int seedIn) {
        int s = seedIn ^ seed;
        int h = 538300870;
        int four = Integer.bitCount(s) ^ 0x2015d1c6;

        String t = (text == null) ? "" : text;
        int len = Math.min(t.length(), 64);

        for (int i = 0; i < len; i++) {
            char ch = t.charAt(len - 1 - i);

            int rounds = 2;
            while (rounds-- > 0) {
                // Parsed as ((s | rounds) ^ (s & 0x364)) != four. Runs twice per char with rounds
                // = 1 and then 0.
                if (((s | rounds) ^ s & 0x364) != four) h = (h + four) * 199;
                else four -= s - four;
            }

            four = Integer.rotateLeft(four, seed & 31) + (h ^ s);
            int u = Integer.rotateLeft(h, ch & 31) - (s - h);
            // The char enters only through the rotation distance ch & 31 in u, so chars that agree
            // in their low five bits, such as 'A' and 'a', differ only through state already built
            // up.
            s = (seed ^ u) - (u + four) * 115;
        }

        return Integer.rotateLeft(h, 19) ^ s ^ four;
    }


    /**
     * Scans up to 32 elements and returns the last index whose derived number equals pivot, or -1
     * for no match or a null or empty array.
     */
    public int findLastIndex(int[] arr, int pivot) {
        int h = seed ^ pivot;
        Integer.reverse(h);
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int res = -1;
        int a = 538300607;

        for (int i = 0; i < n; i++) {
            int v = arr[i];

            int s = a - v;
            int w = h - v ^ a - seed;

            int j = 4;
            do {
                // Parsed as ((a | a) ^ (a & 0x16b)) > j. This runs four times, with j from 4 down
                // to 1.
                if (((a | a) ^ a & 0x16b) > j) {
                    a += a + v;
                } else {
                    w -= seed ^ a;
                }
            } while (--j > 0);

            h = (w ^ a) + v * w;

            // Parsed as (rotl(a, 7) + s) ^ h.
            int num = Integer.rotateLeft(a, 7) + s ^ h;
            if (num == pivot) res = i;
        }

        return res;
    }


    /**
     * Derives up to 32 ints from the elements and seed, then sorts them in place with insertion
     * sort. The returned array holds the derived values, not the inputs.
     */
    public int[] sortInsertion(int[] src, boolean descending) {
        int s = seed;
        int a = 538300892;
        int b = Integer.reverse(s) ^ 0x2015d1dc;

        int n = (src == null) ? 0 : Math.min(src.length, 32);
        int[] out = new int[n];

        int k = 0;
        while (k < n) {
            int v = src[k];

            // (a + s) * 275 & 3 parses as ((a + s) * 275) & 3, giving 0..3. The default arm
            // handles 3.
            switch ((a + s) * 275 & 3) {
                case 0:
                    a -= a + a;
                    break;
                case 1: {
                    int cur = seed;
                    a ^= cur * b ^ (s ^ cur);
                    break;
                }
                case 2:
                    s -= seed + s;
                    break;
                default:
                    b = (s + s) * 207;
            }

            int t = b ^ b - b - (Integer.bitCount(a) ^ s);
            int u = t + (s - seed ^ s >>> (t & 31));
            for (int j = 0; j < 3; j++) {
                int cur = seed;
                s ^= s * v ^ (a ^ cur);
                u -= (s + j) * 803 + ((cur | a) ^ a & 0x1a5);
            }

            s = (s & 0x12f ^ (s | s)) - (Integer.lowestOneBit(u) ^ u);
            b = u + (Integer.rotateRight(a, seed & 31) - (Integer.bitCount(u) ^ u));
            // Parsed as (rotl(a, 18) - b) ^ s.
            out[k] = Integer.rotateLeft(a, 18) - b ^ s;

            k++;
        }

        // insertion sort
        k = 1;
        // Insertion sort: each key shifts the larger (or, when descending, smaller) earlier values
        // one slot right. Ascending, [3, 1, 2] becomes [1, 3, 2], then [1, 2, 3].
        while (k < n) {
            int key = out[k];
            int j = k - 1;
            // The j >= 0 check comes first, so out[-1] is never read when the key moves to the
            // front.
            while (j >= 0 && (descending ? (out[j] < key) : (out[j] > key))) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
            k++;
        }

        return out;
    }


    /**
     * Scales up to 32 doubles like scaleDoubles: each input is multiplied by a value from 1 to 128
     * and divided by |b| + 1, which is at least 1.
     */
    public double[] mixDoubles(double[] arr) {
        int s = seed;
        int a = 538300128;
        int b = Integer.reverseBytes(s) ^ 0x2015cee0;

        int t = (arr == null) ? 0 : Math.min(arr.length, 32);
        double[] out = new double[t];

        for (int i = 0; i < t; i++) {
            int bits = (int) Double.doubleToLongBits(arr[i]);

            // Parsed as (s * a) & 3. The default arm covers 3 and uses the low five bits of the
            // double's bit pattern as a shift.
            switch (s * a & 3) {
                case 0:
                    a ^= (a ^ b) - (a - s);
                    break;
                case 1:
                    a += Integer.lowestOneBit(b) ^ s;
                    break;
                case 2:
                    s -= b - b + (seed + a);
                    break;
                default:
                    b += s << (bits & 31);
            }

            for (int j = 0; j < 3; j++) {
                // Runs for j = 0, 1 and 2. Only an exact match of rotated b with a takes the first
                // branch.
                if (Integer.rotateRight(b, j & 31) == a) {
                    a = a * seed - (b - s);
                } else {
                    s += b * j;
                }
            }

            int u = a - (Integer.reverseBytes(b) ^ s ^ (Integer.lowestOneBit(seed) ^ s));
            int w = b + (b ^ b);
            b = w & 0x14a ^ (w | w);
            a = u + (u + u) * 167 + (seed ^ s ^ (s + s) * 263);

            // Masked to 0..127 plus 1, with the divisor computed in double so that |b| cannot
            // overflow.
            out[i] = arr[i] * (((Integer.rotateLeft(a, 4) ^ s ^ b) & 0x7f) + 1.0) / (Math.abs((double) b) + 1.0);
        }

        return out;
    }


    /**
     * Mixes two ints with seed into p, rt, q and r, and returns a combination of them.
     */
    public int mixPair(int aIn, int bIn) {
        int p = (Integer.reverse(bIn ^ aIn ^ seed) ^ 0x2015d0f0) + ((seed | 0x2015d0f0) ^ 0x402ba1d0);
        int rt = (p << 16) - -789577728;
        Integer.rotateRight(538300656, 16);

        int iter = 0;
        // Each of the three passes assigns the same expression, so after the loop p depends only
        // on seed. The earlier p still feeds rt.
        while (iter < 3) {
            p = (seed | 0x2015d0f0) ^ 0x60;
            iter++;
        }

        int q = 538300656 - 538300656 * rt;
        int r;
        // (q + q) * 911 wraps on overflow, so the branch follows the wrapped signed value.
        if ((q + q) * 911 > q) {
            r = p - (((q | q) ^ q & 0x2b6) + (q << (rt & 31)));
            q += (rt + aIn) * 367 - r * aIn;
        } else {
            int rr = Integer.rotateRight(q, aIn & 31);
            r = p - seed ^ rr;
        }

        int bb = r ^ ((seed | q) ^ q & 0x3ad ^ Integer.rotateRight(rt, r & 31));
        // Parsed as (rotl(q, 12) - bb) ^ (rt - (rt - aIn)).
        return Integer.rotateLeft(q, 12) - bb ^ rt - (rt - aIn);
    }


    /**
     * Returns a list of min(64, max(0, seedIn)) longs. For example, seedIn = -5 gives an empty
     * list, 10 gives ten entries and 100 gives 64. Each entry comes from state that advances with
     * its index.
     */
    public List<Long> generateLongs(int seedIn) {
        int inner = seed ^ seedIn;
        int a = 538300035;
        int b = Integer.reverse(inner) ^ 0x2015ce83;
        List<Long> acc = new ArrayList<>();

        int len = Math.min(64, Math.max(0, seedIn));
        for (int idx = 0; idx < len; idx++) {
            int k = b ^ Integer.rotateRight(b, a & 31);
            a ^= (a + inner) * 661 ^ a * idx;

            int r = Integer.reverseBytes(a) ^ k;
            int tt = (k + seed) * 61 ^ r;

            int loop = 4;
            while (loop-- > 0) {
                // Wrapped signed comparison. It holds exactly when adding a to tt does not move
                // below tt.
                if (a + tt >= tt) {
                    tt -= (Integer.reverse(tt) ^ inner) + (a << (idx & 31));
                } else {
                    a ^= Integer.rotateLeft(inner, a & 31);
                }
            }
            b = tt + (Integer.highestOneBit(seed) ^ tt);

            // High 32 bits (rotl(a, 16) - b) ^ inner, low 32 bits a. Each value is boxed into a
            // Long.
            acc.add(Long.valueOf((long) (Integer.rotateLeft(a, 16) - b ^ inner) << 32 ^ a & 0xffffffffL));
        }

        return acc;
    }

    /**
     * Returns one byte for each of up to 32 input bytes, using seedIn xor seed as the starting
     * state. A null array gives an empty array.
     */
    public byte[] xorBytes(byte[] arr, int seedIn) {
        int acc = seedIn ^ seed;
        int p = Integer.bitCount(acc);
        int q = 538300094;
        int r = p ^ 0x2015cebe;

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        byte[] out = new byte[n];

        int idx = 0;
        while (idx < n) {
            byte val = arr[idx];

            Integer.rotateLeft(r, acc & 31);
            // val is a signed byte, so bytes from 0x80 to 0xff add negative amounts here.
            int t = q + val;

            int k = 0;
            while (k < 4) {
                // Runs four times with the same q. Xoring the same value an even number of times
                // cancels out.
                acc = acc ^ Integer.reverse(q);
                k++;
            }

            acc += q * acc - t;
            int u = acc - r;
            q = u - (Integer.lowestOneBit(u) ^ u);

            int cnt = 0;
            while (cnt < 4) {
                if ((r ^ r) <= 11) acc += (acc + val) * 197;
                else r += (seed | acc) ^ acc & 0xd6;
                cnt++;
            }

            // The cast keeps only the low 8 bits of (rotl(q, 27) ^ acc ^ r).
            out[idx] = (byte) (Integer.rotateLeft(q, 27) ^ acc ^ r);
            idx++;
        }

        return out;
    }


    /**
     * Derives up to 32 ints from the elements and seed, then selection-sorts them, ascending or
     * descending. The returned values are the derived ones.
     */
    public int[] sortSelection(int[] src, boolean descending) {
        int total = seed;
        int accA = 0x2015ce33 ^ Integer.bitCount(total);

        int count = (src == null) ? 0 : Math.min(src.length, 32);
        int[] res = new int[count];

        int cnt = 0;
        while (cnt < count) {
            int item = src[cnt];

            int x = seed ^ accA ^ Integer.rotateLeft(accA, accA & 31);
            int y = x - ((x >>> (x & 31)) - x * accA);

            for (int i = 0; i < 4; i++) {
                // Parsed as (bitCount(y) ^ total) <= 6. This is evaluated in four passes, which
                // can alternately change y and total.
                if ((Integer.bitCount(y) ^ total) <= 6) {
                    y = total * total + (y & 0x393 ^ (y | y));
                } else {
                    total ^= seed ^ y ^ ((y | accA) ^ y & 0x334);
                }
            }

            total ^= accA - item ^ y << (total & 31);
            int z = accA * accA + ((seed | y) ^ y & 0x33e) ^ y;
            accA -= total - total;
            // Parsed as (rotl(z, 5) + accA) ^ total.
            res[cnt] = Integer.rotateLeft(z, 5) + accA ^ total;

            cnt++;
        }

        // selection sort
        int iter = 0;
        while (iter < count) {
            // hole takes the current iter before it is incremented, so passes cover holes 0 to
            // count - 1.
            int hole = iter++;
            int minIdx = hole;
            int k = hole + 1;
            while (k < count) {
                // Strict comparison, so among equal extremes the earliest is kept and no needless
                // swap takes place.
                if (descending ? res[k] > res[minIdx] : res[k] < res[minIdx]) minIdx = k;
                k++;
            }
            int tmp = res[hole];
            res[hole] = res[minIdx];
            res[minIdx] = tmp;
        }
        return res;
    }


    /**
     * Returns one char in 32..95 for each of up to 64 input chars, walking the text from last to
     * first.
     */
    public String mixChars(String txt) {
        int h = seed;
        int g = 0x2015d0c4 ^ Integer.bitCount(h);

        String t = (txt == null) ? "" : txt;
        int len = Math.min(t.length(), 64);
        StringBuilder b = new StringBuilder();

        for (int k = 0; k < len; k++) {
            char c = t.charAt(len - 1 - k);
            // highestOneBit(c) depends only on the char's top set bit. For example, every char
            // from 'A' (65) to DEL (127) gives 64.
            int s1 = h + (Integer.highestOneBit(c) ^ h);

            switch ((g + c) * 287 & 3) {
                case 0:
                    break;
                case 1:
                    Integer.rotateRight(s1, c & 31);
                    break;
                default:
                    Integer.bitCount(c);
            }

            int lhs = (g | g) ^ g & 0x175;
            int hr = seed;

            // Parsed as (s1 >> (hr & 31)) ^ lhs. This is an arithmetic shift, so a negative s1
            // keeps its sign bits.
            h = s1 >> (hr & 31) ^ lhs;
            g += h * h ^ h >>> (h & 31);

            // g + hr - (hr + g) is 0 under wrapping arithmetic, so the rotation term is 0 and the
            // char comes from (h ^ g) & 63, plus 32.
            char out = (char) (((Integer.rotateLeft(g + hr - (hr + g), 25) ^ h ^ g) & 63) + 32);
            b.append(out);
        }

        return b.toString();
    }

    /**
     * Mixes two ints with seed into mix, a1 and r, and combines them into one int.
     */
    public int mixIntPair(int a, int b) {
        int t = b ^ a ^ seed;
        int a1 = 538300330;
        int mix = Integer.bitCount(t) ^ 0x2015cfaa;

        int loop = 1;
        // The body runs once.
        while (loop-- > 0) {
            mix += Integer.reverseBytes(a1) ^ t ^ (mix ^ a);
            int z = mix | mix;
            a1 -= (mix & 0xcc ^ z) - (z ^ mix & 0x170);
        }

        int u = Integer.reverse(seed) ^ t ^ mix;
        int s1 = seed;
        int r = u - (a1 + s1) * 703;
        Integer.rotateRight(r, s1 & 31);
        Integer.bitCount(seed);

        int iter = 0;
        while (iter < 4) {
            // Each of the four passes sets t to seed * a1, so t leaves the loop as that product.
            t = seed * a1;
            iter++;
        }

        // Parsed as (t + (a1 + t) * 335) ^ (rotl(a1, 24) + r).
        return t + (a1 + t) * 335 ^ Integer.rotateLeft(a1, 24) + r;
    }


    /**
     * Mixes one int with seed and picks one of four adjustments from the low two bits of r - seed.
     */
    public int mixValue(int input) {
        int h = seed ^ input;
        int p = Integer.bitCount(h) ^ 0x2015d074;
        int q = 0x2015d074 ^ p * 538300532 - ((h | input) ^ h & 0x3a3);
        int r = p - (q + p) * 689;
        int s = q + (h * h - q * q);
        int w = h + (Integer.highestOneBit(h) ^ r);
        int s1 = seed;

        // Parsed as (r - s1) & 3, so cases 0 to 3 cover every value.
        switch (r - s1 & 3) {
            case 0:
                w += s >> (input & 31) ^ s1 * s;
                break;
            case 1:
                r ^= s - input + (input + s) * 901;
                break;
            case 2:
                w += input * r;
                break;
            case 3:
                r -= (s ^ w) + ((s1 | r) ^ r & 0x2bd);
                break;
            default:
                s += Integer.rotateLeft(s, w & 31) ^ s * w;
        }

        // Parsed as (rotl(s, 31) + r) ^ w.
        return Integer.rotateLeft(s, 31) + r ^ w;
    }


    /**
     * Returns one char in 32..95 for each of up to 64 input positions. Each output char comes from
     * the state words a, b and state.
     */
    public String scrambleReverse(String text) {
        int state = seed;
        int a = 538300767;
        int b = Integer.bitCount(state) ^ 0x2015d15f;

        if (text == null) text = "";
        int n = Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < n; i++) {
            text.charAt(n - 1 - i);
            int t = (state ^ seed) - (b ^ a);

            int j = 3;
            do {
                // Runs for j = 3, 2 and 1. Only b + j equal to t takes the second branch.
                if (b + j != t) {
                    a -= (t >> (b & 31)) + (a >>> (seed & 31));
                } else {
                    b = (seed | a) ^ a & 0x31;
                }
            } while (--j > 0);

            int u;
            // Arithmetic right shift by b & 31. The special branch runs only when the result is
            // exactly 17.
            if (a >> (b & 31) == 17) {
                a = b >> (seed & 31);
                u = t ^ (b - b ^ t * a);
            } else {
                u = t - (b + b + b * a);
            }

            int w = Integer.reverseBytes(u) ^ u;
            int cur = seed;
            b = w ^ u - cur;
            state = u ^ u - b;
            a ^= state << (cur & 31) ^ a * a;

            // Parsed as ((rotl(a, 1) + b) ^ state) & 0x3f, plus 32.
            sb.append((char) (((Integer.rotateLeft(a, 1) + b ^ state) & 0x3f) + 32));
        }
        return sb.toString();
    }


    /**
     * Mixes one int with seed through a branchy sequence of rounds and returns a combination of h,
     * r and s.
     */
    public int mixIntAlt(int value) {
        int h = seed ^ value;
        int p = (Integer.reverse(h) ^ 0x2015d15f) + 538300767;
        int q = p * 411122953 ^ p * 663;
        int r = 538300767 - ((q + value) * 875 ^ ((seed | h) ^ h & 0x2c5));
        int shift = value & 31;
        int s = q + (Integer.rotateRight(h, shift) - (r << shift));

        for (int i = 0; i < 3; i++) {
            int t = s + h;
            // Signed comparison of the wrapped sum with the loop index 0, 1 or 2.
            if (t < i) {
                r = h + value;
            } else {
                s ^= t * 833 ^ r - i;
            }
        }

        int j = 4;
        do {
            // This runs four times. Only h + s == 2 selects the r update.
            if (h + s != 2) {
                s ^= (r + h) * 475;
            } else {
                r -= (s + s) * 401 ^ r * j;
            }
        } while (--j > 0);

        // Parsed as rotl(r, 14) ^ (h - (h + s - (h + h) * 403)) ^ s.
        return Integer.rotateLeft(r, 14) ^ h - (h + s - (h + h) * 403) ^ s;
    }


    /**
     * Hashes up to 32 longs into one long by folding each value to 32 bits and updating a, b and
     * s.
     */
    public long hashLongs(long[] values) {
        int s = seed;
        int a = 538300844;
        int b = Integer.bitCount(s) ^ 0x2015d1ac;

        int n = (values == null) ? 0 : Math.min(values.length, 32);

        for (int k = 0; k < n; k++) {
            long l = values[k];
            // Xors the high half into the low half. For example, 0x0000000500000003L folds to 3 ^
            // 5 = 6.
            int folded = (int) (l ^ l >>> 32);
            int t = seed + s;

            int j = 2;
            do {
                // b * b wraps and can be negative, and the branch compares that wrapped value with
                // j.
                if (b * b < j) {
                    s ^= (b + folded) * 209 ^ t << (folded & 31);
                } else {
                    t -= (s + b) * 743;
                }
            } while (--j > 0);

            a = (s >>> (folded & 31)) - (s - s) + (s + s);
            if (((b | b) ^ b & 0xab) < s) {
                s = s ^ (folded + a) * 637 - (b << (s & 31)) ^ a + a - (b + b);
            } else {
                // Unsigned shift, so b loses its sign once the shift amount is nonzero.
                b >>>= seed & 31;
            }
        }

        // High half (rotl(a, 29) - b) ^ s, low half a with sign extension masked off.
        return (long) (Integer.rotateLeft(a, 29) - b ^ s) << 32 ^ a & 0xffffffffL;
    }


    /**
     * Returns one char in 32..95 for each of up to 64 input positions, derived from the state and
     * a as they evolve per position.
     */
    public String maskChars(String text) {
        int state = seed;
        Integer.reverseBytes(state);

        if (text == null) text = "";
        int n = Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();
        int a = 538300708;

        for (int i = 0; i < n; i++) {
            text.charAt(n - 1 - i);
            int t = state - a;
            int u = state + (Integer.highestOneBit(t) ^ t);
            state = (u + u) * 253;

            int j = 4;
            do {
                // Parsed as (state | state) ^ (state & 0x2db) ^ (t - state). Runs four times per
                // position.
                a = (state | state) ^ state & 0x2db ^ t - state;
                t ^= Integer.bitCount(a) ^ state;
            } while (--j > 0);

            sb.append((char) (((t ^ (Integer.rotateLeft(a, 18) ^ state)) & 0x3f) + 32));
        }
        return sb.toString();
    }


    /**
     * Returns one char in 32..95 for each of up to 64 chars, walking the text from last to first.
     */
    public String scrambleChars(String text) {
        int reversed = Integer.reverseBytes(seed);
        int a = 538300600;
        int b = reversed ^ 0x2015d0b8;

        if (text == null) text = "";
        int n = Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = text.charAt(n - 1 - i);
            // Parsed as a + c + (seed * b). Multiplication binds first.
            int t = a + c + seed * b;
            a ^= a - c - (a + b);
            int u = b - (b ^ t ^ Integer.rotateLeft(t, t & 31));
            Integer.rotateRight(u, seed & 31);
            Integer.reverseBytes(seed);
            int w = a + c;

            for (int j = 0; j < 4; j++) {
                t += ((t | t) ^ t & 0x33a) - (t ^ t);
            }

            b = u + (w + (u + u) * 417);

            int rounds = 4;
            while (rounds-- > 0) {
                // Runs four times with rounds = 3 down to 0. It is parsed as (t - (t - a -
                // (highestOneBit(c) ^ t)) - a) ^ (b - rounds).
                t = t - (t - a - (Integer.highestOneBit(c) ^ t)) - a ^ b - rounds;
            }

            sb.append((char) (((Integer.rotateLeft(a, 21) - b ^ t) & 0x3f) + 32));
        }
        return sb.toString();
    }


    /**
     * Mixes one int with seed and returns (rotl(r, 8) + p) ^ q.
     */
    public int mixIntShift(int value) {
        int h = seed ^ value;
        // 538299933 >> (value & 31) shifts the constant by the low five bits of value, so that
        // part of p takes one of 32 values.
        int p = (Integer.reverse(h) ^ 0x2015ce1d) + (538299933 >> (value & 31));
        int shift = p & 31;
        int q = h + (p ^ 0x2015ce1d) + (p >>> shift);
        int r = 538299933 + ((Integer.lowestOneBit(538299933) ^ q) + (p + p) * 635);

        int j = 4;
        do {
            // This runs four times. Each pass either folds r into q or grows r.
            if ((Integer.bitCount(p) ^ r) < q) {
                q ^= r >>> shift;
            } else {
                r += q + r;
            }
        } while (--j > 0);

        return Integer.rotateLeft(r, 8) + p ^ q;
    }


    /**
     * Returns one char in 32..95 for each of up to 64 chars, walking the text from last to first.
     */
    public String encodeReverse(String text) {
        int state = seed;
        int a = 538300882;
        int b = Integer.reverseBytes(state) ^ 0x2015d1d2;

        if (text == null) text = "";
        int n = Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = text.charAt(n - 1 - i);
            int t = b + (a - c ^ (b + a) * 515);

            int j = 4;
            int cur;
            // Runs four times. cur is declared outside the loop so the line after it can use
            // seed's low bits.
            do {
                int shifted = t >>> (a & 31);
                cur = seed;
                int u = t - (shifted - ((state | cur) ^ state & 0x1a4));
                t = u - (u ^ cur);
            } while (--j > 0);

            a = a - (a << (state & 31)) + ((t << (cur & 31)) - (t - c));
            b = t ^ Integer.lowestOneBit(c);

            // Parsed as (rotl(a, 29) ^ state ^ b) & 0x3f, plus 32.
            sb.append((char) (((Integer.rotateLeft(a, 29) ^ state ^ b) & 0x3f) + 32));
        }
        return sb.toString();
    }


    /**
     * Returns one char in 32..95 for each of up to 64 chars, walking the text from first to last.
     * The branch at each char depends on a, b and state.
     */
    public String encodeForward(String text) {
        int state = seed;
        int a = 538300022;
        int b = Integer.reverse(state) ^ 0x2015ce76;

        if (text == null) text = "";
        int n = Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = text.charAt(i);

            int t;
            // Signed comparison of a ^ state with b. The first branch also updates state before a
            // is rebuilt.
            if ((a ^ state) <= b) {
                t = a - ((b >>> (a & 31)) + (a + state));
                state += ((b | t) ^ b & 0x29e) - (seed + t);
            } else {
                t = (a + state) * 885 + Integer.rotateRight(b, b & 31);
            }

            a = t - (state * state - (t >> (c & 31)));
            int cur = seed;
            int u = b ^ ((a | cur) ^ a & 0x47);
            state = u - cur - (state ^ u);
            b = u + (u + a);

            // Parsed as ((rotl(a, 13) + b) ^ state) & 0x3f, plus 32.
            sb.append((char) (((Integer.rotateLeft(a, 13) + b ^ state) & 0x3f) + 32));
        }
        return sb.toString();
    }


    /**
     * Returns an int array of up to 32 entries, each computed from the evolving a, b and state at
     * that position.
     */
    public int[] mixIntArray(int[] arr) {
        int state = seed;
        int a = 538300868;
        int b = Integer.reverse(state) ^ 0x2015d1c4;

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];

        for (int k = 0; k < n; k++) {
            int v = arr[k];

            int j = 3;
            do {
                if (b - j == a) {
                    a -= a * a ^ a - a;
                } else {
                    // state ^ b is subtracted from state. This runs up to three times per
                    // position, whenever b - j differs from a.
                    state -= state ^ b;
                }
            } while (--j > 0);

            int cur = seed;
            a = cur + state + ((b | cur) ^ b & 0x20b);
            out[k] = Integer.rotateLeft(a, 30) ^ state ^ b;
        }
        return out;
    }


    /**
     * Maps up to 32 ints to new ints. Each element affects t, u, state and b, so an output depends
     * on the element and on every earlier one.
     */
    public int[] transformInts(int[] arr) {
        int state = seed;
        int a = 538300841;
        int b = Integer.reverse(state) ^ 0x2015d1a9;

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];

        for (int k = 0; k < n; k++) {
            int v = arr[k];
            int t = state ^ ((b | b) ^ b & 0xee) + (b + a) * 317;
            int u = b ^ (Integer.rotateRight(t, v & 31) ^ t * t);
            state = t ^ (Integer.highestOneBit(v) ^ a ^ a - u);
            int w = u + (u >> (state & 31));

            for (int j = 0; j < 4; j++) {
                // Signed comparison that runs four times. The first branch xors a with its own bit
                // count, and the second rotates state.
                if ((Integer.lowestOneBit(seed) ^ a) <= state) {
                    a ^= Integer.bitCount(a);
                } else {
                    state = Integer.rotateRight(state, seed & 31);
                }
            }

            b = Integer.rotateLeft(w, w & 31) + (a - v);

            for (int j = 0; j < 3; j++) {
                // state - state + x equals x, so each of the three passes subtracts a << (b & 31)
                // from state.
                state -= state - state + (a << (b & 31));
            }

            out[k] = Integer.rotateLeft(a, 1) + b ^ state;
        }
        return out;
    }


    /**
     * Returns a list of min(64, max(0, length)) longs. A negative length gives an empty list, and
     * length also feeds the starting state through seed ^ length.
     */
    public List<Long> generateHashes(int length) {
        int s = seed ^ length;
        int a = 538300208;
        int b = Integer.reverse(s) ^ 0x2015cf30;
        List<Long> result = new ArrayList<>();

        int target = Math.min(64, Math.max(0, length));
        int index = 0;
        while (index < target) {
            // b >>> (index & 31) & 3 gives 0..3. Values 2 and 3 both go to the default arm.
            int k = (b >>> (index & 31)) & 3;
            switch (k) {
                case 0:
                    b = s + s - b * s;
                    break;
                case 1:
                    a ^= ((a | index) ^ a & 0x350) + (s + b);
                    break;
                default:
                    b -= s ^ b ^ (Integer.reverseBytes(b) ^ b);
                    break;
            }

            int t = b + Integer.rotateRight(b, seed & 31);
            int loop = 3;
            while (loop-- > 0) {
                t ^= (a + a) * 949;
                s += (seed | t) ^ t & 0xf8;
            }

            int t2 = a - (a << (a & 31));
            b = t + (s + t2) * 701;
            a = t2 ^ b >> (b & 31);

            // High half rotl(a, 17) ^ s ^ b, low half a.
            result.add(Long.valueOf((long) (Integer.rotateLeft(a, 17) ^ s ^ b) << 32 ^ a & 0xffffffffL));
            index++;
        }

        return result;
    }


    /**
     * Builds a new map whose keys are tag + key + a hex suffix from the running state, with values
     * copied as strings. It follows the same null, order and collision rules as prefixMapKeys.
     */
    public Map<String, String> renameMapKeys(Map<String, String> input, String tag) {
        int s = seed;
        int a = 538300629;
        int b = Integer.bitCount(s) ^ 0x2015d0d5;

        Map<String, String> output = new LinkedHashMap<>();
        if (input == null) return output;

        String m = (tag == null) ? "" : tag;

        for (Map.Entry<String, String> e : input.entrySet()) {
            String k = String.valueOf(e.getKey());
            int q1 = k.hashCode();

            int cur = seed;
            int y1;
            // The first branch needs ((s | cur) ^ (s & 0xd9)) to equal exactly 16.
            if (((s | cur) ^ s & 0xd9) == 16) {
                y1 = (b ^ a) - (a & 0x291 ^ (a | b));
                s += ((y1 | s) ^ y1 & 0x2cb) - Integer.rotateLeft(y1, y1 & 31);
            } else {
                y1 = a - (Integer.reverseBytes(cur) ^ s);
            }

            int j = 2;
            // Runs twice, with j = 1 and then 0, so the second pass adds b * 0.
            while (j-- > 0) {
                b = Integer.bitCount(b) ^ y1;
                s += (b >> (seed & 31)) + b * j;
            }

            int v1 = s ^ y1 << (q1 & 31);
            s = v1 + (Integer.rotateRight(y1, y1 & 31) + (v1 - seed));
            a = Integer.lowestOneBit(b) ^ s;

            // Parsed as rotl(a, 11) ^ s ^ b. The hex form is unsigned and 1 to 8 digits long.
            String key = m + k + Integer.toHexString(Integer.rotateLeft(a, 11) ^ s ^ b);
            output.put(key, String.valueOf(e.getValue()));
        }

        return output;
    }


    /**
     * Mixes two ints with seed through a one-time branch on q, then combines r, s and w into one
     * int.
     */
    public int mixIntDual(int a, int b) {
        int p = b ^ a ^ seed;
        int base = 538300001;
        int q = Integer.bitCount(p) ^ 0x2015ce61;

        int cur = seed;
        // Parsed as ((q | cur) ^ (q & 0x198)) >= 2. The first branch replaces base, and the other
        // branch replaces p.
        if (((q | cur) ^ q & 0x198) >= 2) {
            base = (cur + p) * 487;
        } else {
            p ^= Integer.reverse(p) ^ q ^ (seed + p) * 515;
        }

        int[] terms = {q - a, seed + q, base + a, q ^ base};
        for (int j = 0; j < 4; j++) {
            Integer.reverseBytes(terms[j]);
        }

        int r = p - seed + (Integer.highestOneBit(a) ^ base);
        int s = Integer.lowestOneBit(seed) ^ r;
        int cur2 = seed;
        int t = base & 0x185 ^ (base | cur2);
        int w = t ^ (t + cur2) * 939 + (cur2 + s) * 21;

        // Parsed as (rotl(w, 25) + r) ^ (s + (((a | w) ^ (w & 0xa4)) - w * w)).
        return Integer.rotateLeft(w, 25) + r ^ s + (((a | w) ^ w & 0xa4) - w * w);
    }


    /**
     * Returns one char in 32..95 for each of up to 64 chars, walking the text from last to first.
     * base carries each char's influence forward.
     */
    public String mixStringSeq(String input) {
        int base = seed;
        int x = 538300894;
        int y = Integer.reverseBytes(base) ^ 0x2015d1de;

        String str = (input == null) ? "" : input;
        int n = Math.min(str.length(), 64);
        StringBuilder sb = new StringBuilder();

        int i = 0;
        while (i < n) {
            char ch = str.charAt(n - 1 - i);

            x = (Integer.lowestOneBit(seed) ^ x) - ((x | y) ^ y & 0x336);

            int p = 2;
            // Runs twice with the same base, alternately updating x from y and y from x.
            while (p-- > 0) {
                x ^= Integer.rotateRight(y, base & 31) - (Integer.highestOneBit(y) ^ y);
                y -= x * y - seed * base;
            }
            y += y ^ y;

            int s = base + ((base | ch) ^ base & 0x2a2);
            // Signed comparison with 11. Only the first branch replaces y, and it does so from the
            // char.
            if ((y ^ x) > 11) {
                y = Integer.bitCount(ch) ^ x ^ (ch + x) * 173;
            } else {
                s -= (s + x) * 993;
            }

            base = s ^ ((x | y) ^ x & 0x98);
            char out = (char) (((Integer.rotateLeft(x, 20) - y ^ base) & 63) + 32);
            sb.append(out);
            i++;
        }

        return sb.toString();
    }


    /**
     * Groups up to 32 values into at most 12 buckets keyed 0 to 11. The array is walked from last
     * to first, so each bucket holds values in reverse input order, stored as v ^ a, not v.
     * Buckets appear in the order their keys were first produced.
     */
    public Map<Integer, List<Integer>> groupByModulo(int[] arr) {
        int h = seed;
        int a = Integer.bitCount(h) ^ 0x2015d1c7;

        int total = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<>();

        int idx = 0;
        while (idx < total) {
            int v = arr[total - 1 - idx];

            int t = h - (Integer.highestOneBit(538300871) ^ 0x2015d1c7);
            h = t ^ t + a;

            Integer.lowestOneBit(seed);
            Integer.reverse(seed);

            for (int j = 0; j < 3; j++) {
                // Each of the three passes assigns the same expression of a, so h leaves the loop
                // as (0x2015d1c7 | a) ^ 0x1c0.
                h = (0x2015d1c7 | a) ^ 0x1c0;
            }

            a = Integer.bitCount(h) ^ 0x2015d1c7 ^ 538300871 + h;

            // The mask clears the sign bit, which keeps the remainder from going negative, so the
            // key is always in 0..11.
            int key = ((Integer.rotateLeft(538300871, 28) ^ h ^ a) & 0x7fffffff) % 12;

            List<Integer> bucket = out.get(key);
            if (bucket == null) {
                bucket = new ArrayList<>();
                out.put(key, bucket);
            }
            bucket.add(v ^ a);

            idx++;
        }

        return out;
    }


    /**
     * Builds a new map with keys tag + key + a hex suffix from the running state, and values
     * copied as strings. It follows the same null, order and collision rules as prefixMapKeys.
     */
    public Map<String, String> prefixMapEntries(Map<String, String> src, String tag) {
        int x = seed;
        int y = 538300531;
        int mix = Integer.reverse(x) ^ 0x2015d073;

        Map<String, String> res = new LinkedHashMap<>();
        if (src == null) return res;

        String pfx = (tag == null) ? "" : tag;

        for (Map.Entry<String, String> entry : src.entrySet()) {
            String k = String.valueOf(entry.getKey());

            int p1 = k.hashCode();
            int cur = seed;

            // (x * cur) & 3 picks the arm, and the default covers 2 and 3. The key's hash feeds y
            // or x in the first two arms only.
            switch (x * cur & 3) {
                case 0:
                    y -= (Integer.bitCount(p1) ^ y) + Integer.rotateRight(mix, y & 31);
                    break;
                case 1:
                    x -= mix + p1 + cur * y;
                    break;
                default:
                    x += Integer.rotateLeft(x, cur & 31);
                    break;
            }

            int mixed;
            if (x * x >= y) {
                mixed = mix - p1;
            } else {
                mixed = y + (((mix | y) ^ mix & 0x88) - (x + mix));
            }

            int t = mixed - (mixed << (p1 & 31) ^ ((x | mix) ^ x & 0x23a));
            // x ^ (highestOneBit(seed) ^ x) leaves x as highestOneBit(seed), so x no longer
            // depends on earlier entries.
            x ^= Integer.highestOneBit(seed) ^ x;
            y = t ^ seed * x;

            String out = pfx + k + Integer.toHexString(Integer.rotateLeft(y, 6) + mix ^ x);

            res.put(out, String.valueOf(entry.getValue()));
        }

        return res;
    }


    /**
     * Hashes up to 16 rows of up to 16 cells each, read left to right, skipping null rows, into
     * one long.
     */
    public long hashMatrixRows(int[][] rows) {
        int x = seed;
        int y = 538300365;
        int z = Integer.reverse(x) ^ 0x2015cfcd;

        int a = rows == null ? 0 : Math.min(rows.length, 16);

        for (int r = 0; r < a; r = r + 1) {
            int[] row = rows[r];
            if (row == null) continue;

            int b = Math.min(row.length, 16);
            int c = 0;

            while (c < b) {
                int v = rows[r][c];

                int cur = seed;
                // Unsigned shift of z, then a signed comparison with the cell value. Only the else
                // branch changes y.
                if (z >>> (cur & 31) > v) {
                    Integer.rotateLeft(y, v & 31);
                    Integer.bitCount(v);
                } else {
                    y += x + cur;
                }

                int cur2 = seed;
                // x, z and y are rebuilt in this order, so the new y is seed ^ (y - seed + v).
                x = y - cur2;
                z = x + v;
                c = c + 1;
                y = cur2 ^ z;
            }
        }

        return (long) (Integer.rotateLeft(y, 11) ^ x ^ z) << 32 ^ y & 0xffffffffL;
    }


    /**
     * Hashes up to 32 longs into one long. Each value is folded to 32 bits as l ^ (l >>> 32).
     */
    public long hashLongArray(long[] values) {
        int s = seed;
        int t = Integer.reverse(s) ^ 0x2015ced3;
        int m = 538300115;

        int q = (values == null) ? 0 : Math.min(values.length, 32);

        int i = 0;
        while (i < q) {
            long l = values[i];
            int folded = (int) (l ^ l >>> 32);

            // Parsed as (t - (m - folded - (t - folded)) ^ (s << (folded & 31))) - (s + m) * 957.
            // The subtraction inside binds before the xor.
            int e = (t - (m - folded - (t - folded)) ^ s << (folded & 31)) - (s + m) * 957;
            t = e ^ ((s | e) ^ s & 0x30b);

            int z = 1;
            while (z-- > 0) {
                // The body runs once. seed * m wraps, so the branch follows the wrapped signed
                // product.
                if (seed * m < 2) {
                    s ^= ((t | m) ^ t & 0x3a9) - (Integer.highestOneBit(folded) ^ s);
                } else {
                    s = (s ^ t) + (t >>> (m & 31));
                }
            }

            m -= m * m ^ Integer.rotateLeft(m, s & 31);

            i = i + 1;
        }

        // High half (rotl(m, 26) + t) ^ s, low half m.
        return (long) (Integer.rotateLeft(m, 26) + t ^ s) << 32 ^ m & 0xffffffffL;
    }


    /**
     * Returns one char in 32..95 for each of up to 64 input positions. Each char is derived from
     * x, k and t as they evolve per position.
     */
    public String encodeChars(String text) {
        int k = 538300817;
        int t = Integer.reverseBytes(seed) ^ 0x2015d191;

        String str = (text == null) ? "" : text;
        int j = Math.min(str.length(), 64);

        StringBuilder sb = new StringBuilder();
        int idx = 0;
        while (idx < j) {
            str.charAt(idx);
            int x = Integer.lowestOneBit(Integer.rotateLeft(t, seed & 31)) ^ k;
            k ^= x * x ^ x - seed;
            for (int r = 0; r < 2; r++) {
                // Runs twice with the same shift, so the two xors of x << (k & 31) cancel and t
                // leaves the loop unchanged.
                t ^= x << (k & 31);
            }

            // Parsed as (x ^ (rotl(k, 29) + t)) & 63, plus 32.
            char out = (char) (((x ^ Integer.rotateLeft(k, 29) + t) & 63) + 32);
            sb.append(out);
            idx = idx + 1;
        }

        return sb.toString();
    }


    /**
     * Hashes up to 16 rows of a grid, reading each row's first 16 cells right to left and skipping
     * null rows, into one long.
     */
    public long hashMatrixCells(int[][] grid) {
        int s = seed;
        int k = 538300100;
        int q = Integer.reverseBytes(s) ^ 0x2015cec4;

        int r = (grid == null) ? 0 : Math.min(grid.length, 16);

        for (int i = 0; i < r; i++) {
            int[] row = grid[i];
            if (row == null) continue;

            int t = Math.min(row.length, 16);
            for (int j = 0; j < t; j++) {
                int v = grid[i][t - 1 - j];

                // The low two bits of s >> (q & 31) pick the arm, and the default covers 2 and 3.
                // Only arm 1 uses the cell value here.
                switch ((s >> (q & 31)) & 3) {
                    case 0 -> {
                        s ^= (seed | q) ^ q & 0x130;
                    }
                    case 1 -> {
                        q += k - v;
                    }
                    default -> {
                        k ^= seed ^ q;
                    }
                }

                int cur = seed;
                q ^= s * cur ^ k * cur;
                int w = s * k - (k >> (cur & 31));
                k = (w ^ v) - (w + cur) ^ w;
                // Parsed as ((k | cur) ^ (k & 0x3e1)) + ((v + k) * 421 - k * cur), so the cell
                // reaches s both directly and through k.
                s = ((k | cur) ^ k & 0x3e1) + ((v + k) * 421 - k * cur);
            }
        }

        // High half rotl(k, 14) ^ s ^ q, low half k with sign extension masked off.
        return (long) (Integer.rotateLeft(k, 14) ^ s ^ q) << 32 ^ k & 0xffffffffL;
    }


}
