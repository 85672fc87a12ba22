/*
 * Mixes ints, longs, doubles, bytes, strings and string maps into hashes, packed long lists,
 * printable codes, buckets, sorted derived values, text pieces and match indices, with each method
 * working on its own. Every method reads the public seed field into local registers, often
 * combined with an argument and passed through Integer.reverse, reverseBytes or bitCount, then
 * steps those registers once per input element and builds its result from them. Arrays are capped
 * at 32 elements, matrices at 16 by 16 cells, and strings and generated lists at 64 entries; null
 * input is read as empty. Methods share no state beyond seed, which none of them writes, so they
 * may be called in any order. Apart from scramble, which also uses HashMixer2.mixSingle, each
 * result depends only on seed and the arguments.
 */
package hashing16;

import app.hash29.HashMixer2;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic mixing routines over ints, strings, arrays and maps, keyed by {@link #seed}.
 */
public final class HashMixer7 {
    /**
     * Final, and given one fixed value by the only constructor, so every instance carries an equal
     * key.
     */
    public final long key;
    /**
     * Public and non-final: each method reads it at call time, so reassigning it between calls
     * changes all later outputs for the same arguments.
     */
    public int seed = 285_705;

    public HashMixer7() {
        key = 528_344_438L;
    }

    /**
     * Cuts the first 64 characters of input, in their original order, into consecutive pieces:
     * after each character the registers state, h and m advance, and one bit of their mix decides
     * whether the piece ends there. Every piece is non-empty and joining the list gives back that
     * prefix; null or empty input yields an empty list.
     */
    public List<String> splitChunks(String input) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int h = 528344697;
        int m = bitCount ^ 0x1F7DE679;
        String s = (input == null ? "" : input);
        // Characters past index 63 are never read, so two inputs sharing their first 64 characters
        // produce identical pieces.
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int next = h + (Integer.bitCount(h) ^ m);
            // The character's low five bits, 0 to 31, set the rotation of m on the next line; for
            // 'A' (65) the shift is 1.
            int shift = c & 0x1f;
            state ^= Integer.rotateLeft(m, shift) ^ Integer.rotateRight(state, m & 0x1f);
            h = (state >>> (seed & 0x1f)) - Integer.rotateLeft(next, state & 0x1f);
            m += h;
            // state | state is just state, and & binds tighter than ^, so the left side is state
            // with the bits of 0x25c cleared; the comparison with the char is signed, so a
            // negative state goes to the else branch.
            if (((state | state) ^ state & 0x25c) > c) {
                int t = state ^ ((m + state) * 303 ^ state >> (m & 0x1f));
                // t cancels out: state becomes c - rotateLeft(m, shift), keeping only the
                // character and m from this step.
                state = t - (t - c + Integer.rotateLeft(m, shift));
            } else {
                h = m - seed ^ h;
            }
            int[] taps = {m ^ state, Integer.reverseBytes(m) ^ m};
            // taps is built before the loop, so both shift distances come from this step's m and
            // state, while each subtraction works on the state left by the previous one.
            for (int k = 0; k < 2; k++) {
                state -= (state >>> (taps[k] & 0x1f)) + (seed + m);
            }
            sb = sb.append(c);
            // + binds tighter than ^, so the tested value is (rotateLeft(h, 9) + m) ^ state; the
            // piece closes when its bit 1 is clear.
            if (((Integer.rotateLeft(h, 9) + m ^ state) & 2) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Flushes the characters collected since the last cut, so no character of the prefix is
        // dropped.
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    /**
     * Turns up to 32 ints into a same-length array of running totals: each element is folded into
     * state, m and t, the step packs a 64-bit word from them, and that word is subtracted from acc
     * before acc is stored. out[i] therefore depends on in[0] through in[i]; a null array gives an
     * empty result.
     */
    public long[] mixLongs(int[] in) {
        int state = seed;
        Integer.reverse(state);
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        long[] out = new long[n];
        int m = 528345386;
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int[] tmp = new int[2];
            int x = in[i];
            int t0 = state - (Integer.highestOneBit(state) ^ state);
            // Only the element's low five bits set this rotation; the full value x enters two
            // lines below through t.
            state = t0 ^ t0 - seed + Integer.rotateLeft(t0, x & 0x1f);
            Integer.rotateRight(m, seed & 0x1f);
            int t = (seed ^ state) + (state + x);
            m ^= t - m ^ ((state | m) ^ state & 6);
            tmp[0] = t >>> (t & 0x1f);
            tmp[1] = (x + t) * 757;
            // Each pass adds rotateRight(m, state & 0x1f) plus reverseBytes(tmp[k]) ^ t, where t
            // is the value left by the previous pass, so tmp[0] is mixed in before tmp[1].
            for (int k = 0; k < 2; k++) {
                t += Integer.rotateRight(m, state & 0x1f) + (Integer.reverseBytes(tmp[k]) ^ t);
            }
            // The cast applies to the int (rotateLeft(m, 11) + t) ^ state, which becomes the high
            // half, and m & 0xFFFFFFFFL fills the low half unsigned. Example: a high int of 1 with
            // m = -1 packs to 0x00000001FFFFFFFF; without the mask the sign-extended -1 would flip
            // the high half too.
            acc -= (long) (Integer.rotateLeft(m, 11) + t ^ state) << 32 ^ m & 0xFFFFFFFFL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Emits min(64, max(0, seedVal)) longs, so zero or negative seedVal gives an empty list;
     * seedVal also enters the registers through seed ^ seedVal. Each step advances m, x and y and
     * stores (rotateLeft(y, 5) - m) ^ x as the high half and y as the low half.
     */
    public List<Long> sequenceLongs(int seedVal) {
        int x = seed ^ seedVal;
        int reverseBytes = Integer.reverseBytes(x);
        int y = 528344557;
        int m = reverseBytes ^ 0x1F7DE5ED;
        List<Long> out = new ArrayList<Long>();
        int n = Math.min(64, Math.max(0, seedVal));
        for (int i = 0; i < n; i++) {
            // The countdown n - 1 - i, from n - 1 at the first step to 0 at the last, is xored
            // with m, and y + y uses the previous step's y.
            m = m - ((n - 1 - i ^ m) - (y + y) * 17) - (Integer.reverse(x) ^ x);
            // If x is zero, as when seedVal equals seed, it stays zero at every step because
            // reverseBytes(0) ^ 0 is 0, and y then reduces to highestOneBit(seed).
            x += Integer.reverseBytes(x) ^ x;
            Integer.lowestOneBit(y);
            y = Integer.highestOneBit(seed) ^ x;
            out.add(Long.valueOf((long) (Integer.rotateLeft(y, 5) - m ^ x) << 32 ^ y & 0xFFFFFFFFL));
        }
        return out;
    }

    /**
     * Emits min(64, max(0, seedVal)) longs from a0 = seed ^ seedVal, b0 from its bit reversal, and
     * m. Each step folds the index i into b0 and m, grows a0, and packs (rotateLeft(m, 14) - b0) ^
     * a0 above m.
     */
    public List<Long> deriveLongList(int seedVal) {
        int a0 = seed ^ seedVal;
        int reverse = Integer.reverse(a0);
        int m = 528345143;
        int b0 = reverse ^ 0x1F7DE837;
        List<Long> out = new ArrayList<Long>();
        int n = Math.min(64, Math.max(0, seedVal));
        for (int i = 0; i < n; i++) {
            // a0 doubles and adds b0, less b0 shifted left by a0's low five bits; the shift drops
            // b0's high bits rather than wrapping them.
            a0 += a0 + b0 - (b0 << (a0 & 0x1f));
            // Reads as (m | i) ^ (m & 0x135), so the step index reaches b0 only in bit positions
            // where m is zero.
            b0 ^= (m | i) ^ m & 0x135;
            int t = m - (Integer.rotateRight(m, m & 0x1f) + b0 * b0);
            m = t + ((b0 | i) ^ b0 & 0x81 ^ (seed + t) * 943);
            Integer.lowestOneBit(b0);
            // Three identical additions, so a0 grows by 3 * (b0 ^ m) modulo 2^32; b0 ^ m = 5 adds
            // 15.
            for (int k = 0; k < 3; k++) {
                a0 += b0 ^ m;
            }
            out.add(Long.valueOf((long) (Integer.rotateLeft(m, 14) - b0 ^ a0) << 32 ^ m & 0xFFFFFFFFL));
        }
        return out;
    }

    /**
     * Scans at most the first 32 positions of arr, advancing registers a, h and m that start from
     * seed and target, and returns the last position whose derived value (rotateLeft(m, 29) + h) ^
     * a equals target. It returns -1 when arr is null or empty or no position matches.
     */
    public int indexOfMatch(int[] arr, int target) {
        int a = seed ^ target;
        int bitCount = Integer.bitCount(a);
        int m = 528344497;
        int h = bitCount ^ 0x1F7DE5B1;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int best = -1;
        for (int i = 0; i < n; i++) {
            int x = arr[i];
            int cur = seed;
            int t0 = a + (m >>> (cur & 0x1f));
            int t1 = (t0 + cur) * 141 + (t0 ^ h);
            int t = t1 - ((t1 ^ cur) - (t1 ^ m));
            m -= (m + m) * 119;
            // (h + t) & 3 gives 0 to 3; values 0 and 1 have their own updates and both 2 and 3
            // take the else branch.
            int sel = h + t & 3;
            if (sel == 0) {
                h += h >>> (t & 0x1f);
            } else if (sel == 1) {
                m += Integer.rotateLeft(h, m & 0x1f);
            } else {
                t = Integer.rotateRight(m, cur & 0x1f) - (t + t) * 935;
            }
            // h - h is 0, so a takes t's value; the loop then subtracts h from a three times while
            // h keeps growing.
            a = h - h ^ t;
            for (int k = 0; k < 3; k++) {
                a -= h;
                h += m + m + (m ^ a);
            }
            // A later match overwrites best, so with several matches the highest index is
            // returned.
            if ((Integer.rotateLeft(m, 29) + h ^ a) == target) best = i;
        }
        return best;
    }

    /**
     * Digests at most 16 rows of at most 16 ints, each row read from its last kept column back to
     * its first; null rows are skipped and a null or empty matrix returns the packing of the
     * starting registers. The result puts (rotateLeft(h, 11) - b) ^ a in the high half and h in
     * the low half.
     */
    public long digestMatrix(int[][] mat) {
        int a = seed;
        int reverse = Integer.reverse(a);
        int h = 528344966;
        int b = reverse ^ 0x1F7DE786;
        int n = (mat == null) ? 0 : Math.min(mat.length, 16);
        for (int i = 0; i < n; i++) {
            int[] row = mat[i];
            if (row != null) {
                // Each row is capped on its own, so ragged rows are handled; a row longer than 16
                // is cut to its first 16 cells before being read backwards.
                int rn = Math.min(row.length, 16);
                for (int j = 0; j < rn; j++) {
                    // Reads column rn - 1 - j and combines it as (value | b) ^ (b & 0x1D7) before
                    // xoring with b.
                    int v = b ^ ((mat[i][rn - 1 - j] | b) ^ b & 0x1D7);
                    int r = 2;
                    do {
                        // a is seed and is not reassigned in this method, so this test has the
                        // same outcome on every pass for a given seed. It holds when seed's low
                        // five bits are 0; with the default 285705 those bits are 9 and 285705 >>
                        // 9 is 558, so h is updated instead.
                        if (a >> (a & 0x1f) == a) {
                            v += v << (v & 0x1f);
                        } else {
                            h = h - v ^ a - seed;
                        }
                    } while (--r > 0);
                    int w = v ^ (a ^ h);
                    b = w - (Integer.bitCount(h) ^ w);
                    // h is replaced rather than updated, so after each cell h depends on earlier
                    // cells only through b.
                    h = (seed + b) * 491;
                }
            }
        }
        return (long) (Integer.rotateLeft(h, 11) - b ^ a) << 32 ^ h & 0xFFFFFFFFL;
    }

    /**
     * Emits min(64, max(0, count)) longs from registers x, y and h, with count also mixed into x
     * through seed ^ count. k counts down from cnt - 1 to 0 and enters x at the end of each step;
     * each element packs rotateLeft(y, 1) ^ x ^ h above y.
     */
    public List<Long> expandLongs(int count) {
        int x = seed ^ count;
        int bitCount = Integer.bitCount(x);
        int y = 528344964;
        int h = bitCount ^ 0x1F7DE784;
        List<Long> out = new ArrayList<Long>();
        int cnt = Math.min(64, Math.max(0, count));
        for (int i = 0; i < cnt; i++) {
            int k = cnt - 1 - i;
            int cur = seed;
            int p = y + x * cur;
            int shift = p & 0x1f;
            // Parses as x ^ (x >> shift), an arithmetic shift, so a negative x shifts in ones.
            int z = x ^ x >> shift;
            int sel = (z + z) * 559 & 3;
            if (sel == 0) {
                int rotateLeft = Integer.rotateLeft(z, h & 0x1f);
                z = (Integer.lowestOneBit(z) ^ h) + rotateLeft;
            } else if (sel == 1) {
                h -= ((h | h) ^ h & 0x348) + (z - z);
            } else if (sel == 2) {
                z >>>= h & 0x1f;
            } else if (sel == 3) {
                z += (p << shift) + (p ^ h);
            } else {
                h = (h >> (z & 0x1f)) - (cur + z);
            }
            // Rebuilds x from z, h and the countdown k as z - (h - k + z * h), with z * h
            // wrapping.
            x = z - (h - k + z * h);
            // y is h shifted left by shift, so its low shift bits are zero and the element's low
            // half has at least that many trailing zero bits.
            y = h << shift;
            out.add(Long.valueOf((long) (Integer.rotateLeft(y, 1) ^ x ^ h) << 32 ^ y & 0xFFFFFFFFL));
        }
        return out;
    }

    /**
     * Reduces up to 32 longs to one long: each value is folded to an int, then fed through a, m
     * and four rounds that also use seed0. A null or empty array returns the packing of the
     * starting registers, (rotateLeft(a, 20) - m) ^ seed0 above a.
     */
    public long digestLongs(long[] values) {
        int seed0 = seed;
        int reverse = Integer.reverse(seed0);
        int a = 528345212;
        int m = reverse ^ 0x1F7DE87C;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long lv = values[i];
            // Folds the two halves together; 0x0000000100000002L gives 1 ^ 2 = 3, and only this
            // int is read afterwards.
            int lo = (int) (lv ^ lv >>> 32);
            int cur = seed;
            int h = a ^ (a >> (m & 0x1f)) + (m >>> (cur & 0x1f));
            int w = m + seed0 * seed0;
            // h ^ h is 0, so m becomes w ^ -((seed + w) * 345), and h reaches m only through a.
            m = w ^ (h ^ h) - (cur + w) * 345;
            a = h + (m << (lo & 0x1f));
            int r = 4;
            // Exactly four rounds (r is 3, 2, 1, 0 inside); each lowers a by an amount tied to lo
            // and then rotates a into m.
            while (r-- > 0) {
                a -= (m >> (seed0 & 0x1f)) - (seed0 + lo) * 15;
                int shift = a & 0x1f;
                m ^= Integer.rotateRight(seed0, shift) + Integer.rotateLeft(a, shift);
            }
        }
        return (long) (Integer.rotateLeft(a, 20) - m ^ seed0) << 32 ^ a & 0xFFFFFFFFL;
    }

    /**
     * Builds a new LinkedHashMap in the input map's iteration order, renaming each key to prefix +
     * key + a hex suffix from registers a, b and c that carry over between entries, so a key's
     * suffix depends on the entries before it. Values are copied with String.valueOf, a null map
     * gives an empty map, and a renamed key equal to an earlier one replaces that entry.
     */
    public Map<String, String> prefixKeys(Map<String, String> in, String prefix) {
        int a = seed;
        int reverse = Integer.reverse(a);
        int c = 528344969;
        int b = reverse ^ 0x1F7DE789;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (in == null) return out;
        String p = (prefix == null ? "" : prefix);
        for (Map.Entry<String, String> e : in.entrySet()) {
            // A null key becomes the text "null" here, and its hash is that string's hash.
            String k = String.valueOf(e.getKey());
            int kh = k.hashCode();
            // ((c + a) * 683) & 3 chooses one of four register updates before the key hash is
            // mixed in.
            int sel = (c + a) * 683 & 3;
            if (sel == 0) {
                a += c ^ c;
            } else if (sel == 1) {
                b += (seed + b) * 681 + (c << (c & 0x1f));
            } else if (sel == 2) {
                b += Integer.rotateLeft(a, b & 0x1f);
            } else {
                // (a | a) ^ a & 0x396 is a with the bits of 0x396 cleared, since & binds tighter
                // than ^.
                c = (a | a) ^ a & 0x396;
            }
            int cur = seed;
            int t = a - (b >>> (cur & 0x1f));
            // The key hash enters only as the shift distance kh & 0x1f applied to t.
            int u = c + ((a | cur) ^ a & 0x3DB) - (t << (kh & 0x1f));
            a = t + ((b | t) ^ b & 0x1F9);
            c = u - ((b + b) * 897 ^ ((a | a) ^ a & 0x307));
            // toHexString prints lowercase digits without leading zeros: 255 becomes "ff" and -1
            // becomes "ffffffff".
            String entry = p + k + Integer.toHexString(Integer.rotateLeft(c, 8) ^ a ^ b);
            out.put(entry, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Mixes one int: it gets s1 from a new HashMixer2 instance, combines s1 and seed through a, b
     * and r, and returns the xor of three parts.
     */
    public int scramble(int v) {
        int s1 = new HashMixer2().mixSingle(v);
        int x = seed ^ s1;
        int a = Integer.bitCount(x) ^ 0x1F7DE6CC;
        int b = 528344780 - (((x | x) ^ x & 0x348) - (x + x) * 609);
        int r;
        // seed ^ x differs from x exactly when seed is nonzero, so any nonzero seed, the default
        // included, takes this branch.
        if ((seed ^ x) != x) {
            r = (Integer.reverseBytes(x) ^ x) + (a - x);
            a -= r ^ b;
        } else {
            r = (Integer.reverseBytes(b) ^ a) - (Integer.reverseBytes(seed) ^ b) + x;
        }
        // r - s1 - (b - s1) is r - b, so mix is a - r + b.
        int mix = a - (r - s1 - (b - s1));
        // b ^ b is 0, so rot is rotateRight(r, r & 0x1f) ^ r.
        int rot = Integer.rotateRight(r, r & 0x1f) + (b ^ b) ^ r;
        // highestOneBit(s1) ^ b ^ b is highestOneBit(s1); for s1 = 12 that is 8, rotated left by
        // 25 to 0x10000000.
        return Integer.rotateLeft(Integer.highestOneBit(s1) ^ b ^ b, 25) ^ rot ^ mix;
    }

    /**
     * Maps up to 32 bytes to an equal-length array, starting registers a, b and c from key ^ seed.
     * Each step derives t, d, u and w, picks one of four updates by (a * w) & 3, and emits the low
     * 8 bits of (rotateLeft(c, 24) + b) ^ a.
     */
    public byte[] xorBytes(byte[] data, int key) {
        int a = key ^ seed;
        int reverseBytes = Integer.reverseBytes(a);
        int c = 528345382;
        int b = reverseBytes ^ 0x1F7DE926;
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte x = data[i];
            int t = b ^ (a * a ^ (Integer.highestOneBit(c) ^ c));
            // c ^ c is 0, so d = c - t * c.
            int d = c - ((c ^ c) + t * c);
            int u = t + (a ^ a ^ Integer.rotateRight(a, d & 0x1f));
            int w = (u ^ Integer.rotateLeft(a, u & 0x1f) + u) - a;
            int sel = a * w & 3;
            if (sel == 0) {
                // w -= x + w leaves w = -x; the input byte x is read only in this branch, and as a
                // signed byte 0xFF arrives as -1.
                w -= x + w;
            } else if (sel == 1) {
                a += Integer.reverse(d) ^ w;
            } else if (sel == 2) {
                a += d * a - (d - seed);
            } else {
                d += (w << (a & 0x1f)) - (seed + w) * 33;
            }
            c = d + (Integer.bitCount(a) ^ d);
            b = w + (c - seed - Integer.rotateRight(w, w & 0x1f));
            // The cast keeps the low 8 bits; + binds tighter than ^, so the value is
            // (rotateLeft(c, 24) + b) ^ a.
            out[i] = (byte) (Integer.rotateLeft(c, 24) + b ^ a);
        }
        return out;
    }

    /**
     * Takes the first min(length, 32) values in reverse order, advances state, h and m for each,
     * and files x ^ m, not x, under a bucket from 0 to 15. The TreeMap iterates buckets in
     * ascending order and holds only buckets that received a value; a null array gives an empty
     * map.
     */
    public Map<Integer, List<Integer>> bucketByHash(int[] values) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int h = 528344517;
        int m = reverse ^ 0x1F7DE5C5;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<Integer, List<Integer>>();
        for (int i = 0; i < n; i++) {
            int x = values[n - 1 - i];
            // state cancels, so t = (m >> (m & 0x1f)) - x.
            int t = state - (state + x) + (m >> (m & 0x1f));
            state = t + ((m ^ t) + ((h | m) ^ m & 0x2AA));
            int r = 2;
            // Two passes; h is reset from m each time, so after the loop h is m ^ seed taken
            // before the second subtraction.
            do {
                int cur = seed;
                h = m ^ cur;
                m -= state >>> (cur & 0x1f);
            } while (--r > 0);
            // Masking clears the sign bit so % 16 lands in 0 to 15; -1 masks to 0x7FFFFFFF, which
            // gives bucket 15.
            int bucket = ((Integer.rotateLeft(h, 30) - m ^ state) & 0x7FFFFFFF) % 16;
            List<Integer> lst = buckets.get(Integer.valueOf(bucket));
            // A bucket's list is created on first use; later values append in processing order,
            // the reverse of array order.
            if (lst == null) { lst = new ArrayList<Integer>(); buckets.put(Integer.valueOf(bucket), lst); }
            lst.add(Integer.valueOf(x ^ m));
        }
        return buckets;
    }

    /**
     * Emits min(64, max(0, count)) longs, starting a from seed ^ count and h from its bit
     * reversal. Each step derives j, changes a only on the last step, and packs (rotateLeft(l, 10)
     * - h) ^ a above l; h is not changed after setup.
     */
    public List<Long> deriveLongsSeq(int count) {
        int a = seed ^ count;
        int reverse = Integer.reverse(a);
        int l = 528345057;
        int h = reverse ^ 0x1F7DE7E1;
        List<Long> out = new ArrayList<Long>();
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            int k = (n - 1) - i;
            int j;
            // l + k equals l only when k is 0, and k runs from n - 1 down to 0, so this arm runs
            // on the last step and every earlier step takes the else branch.
            if (l + k == l) {
                j = l - ((Integer.lowestOneBit(k) ^ l) - (seed ^ a));
                a = j + h - (a ^ j);
            } else {
                // (a | a) ^ a & 0xE2 is a with the bits of 0xE2 cleared; the logical shift a >>>
                // (a & 0x1f) is then subtracted.
                j = l + (((a | a) ^ a & 0xE2) - (a >>> (a & 0x1f)));
            }
            int cur = seed;
            int t = j - a * cur - a * h;
            // l becomes t less seed * h and a mixed a/t term; on the next step it is the base of
            // j.
            l = t - (cur * h + ((a | t) ^ a & 0x280));
            out.add(Long.valueOf((long) (Integer.rotateLeft(l, 10) - h ^ a) << 32 ^ l & 0xFFFFFFFFL));
        }
        return out;
    }

    /**
     * Buckets the first min(length, 32) values, in array order, into 0 to 15 and stores v ^ k
     * rather than v. Registers root, z, k and q carry over, so a value's bucket also depends on
     * the values before it; the TreeMap iterates buckets in ascending order.
     */
    public Map<Integer, List<Integer>> bucketInts(int[] values) {
        int root = seed;
        int reverse = Integer.reverse(root);
        int z = 528344713;
        int k = reverse ^ 0x1F7DE689;
        int count = (values == null) ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<Integer, List<Integer>>();
        for (int i = 0; i < count; i++) {
            int v = values[i];
            // root ^= 2 * root; a zero root stays zero at this line.
            root ^= root + root;
            z ^= k - v + z * z;
            int q = k + (((k | k) ^ k & 0x3D7) + (Integer.lowestOneBit(v) ^ z));
            Integer.bitCount(seed);
            for (int t = 0; t < 3; t++) {
                // Three squaring rounds; q * q wraps modulo 2^32.
                q += q * q - (Integer.lowestOneBit(root) ^ q);
            }
            for (int u = 0; u < 2; u++) {
                int cur = seed;
                // cur is seed. Without overflow q - cur > q holds exactly when seed is negative,
                // but wraparound can flip it: q = Integer.MIN_VALUE and cur = 1 give
                // Integer.MAX_VALUE, which is greater.
                if (q - cur > q) {
                    q ^= Integer.rotateRight(root, q & 0x1f);
                } else {
                    root += root - cur + Integer.rotateLeft(q, cur & 0x1f);
                }
            }
            // + binds tighter than ^, so k = q ^ (root + v).
            k = q ^ root + v;
            int bucket = ((Integer.rotateLeft(z, 27) - k ^ root) & 0x7FFFFFFF) % 16;
            List<Integer> lst = buckets.get(Integer.valueOf(bucket));
            if (lst == null) { lst = new ArrayList<Integer>(); buckets.put(Integer.valueOf(bucket), lst); }
            lst.add(Integer.valueOf(v ^ k));
        }
        return buckets;
    }

    /**
     * Hashes the first 64 characters of text, in order, into an int, seeding comp from salt ^ seed
     * and d from its byte reversal. Null text is read as empty and returns the mix of the starting
     * registers, (rotateLeft(e, 16) - d) ^ comp.
     */
    public int hashString(String text, int salt) {
        int comp = salt ^ seed;
        int reverseBytes = Integer.reverseBytes(comp);
        int e = 528344879;
        int d = reverseBytes ^ 0x1F7DE72F;
        String s0 = (text == null ? "" : text);
        int n = Math.min(s0.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = s0.charAt(i);
            Integer.rotateLeft(comp, c & 0x1f);
            for (int r = 0; r < 2; r++) {
            }
            // comp is replaced from e and d, so its value from the previous character carries on
            // only through those two.
            comp = (e >> (d & 0x1f)) + (d >>> (seed & 0x1f));
            int t = e - (comp ^ e);
            // The character enters e through Integer.reverse(c), which moves the char's 16 bits
            // into the top 16 bit positions.
            e = t - ((t + t) * 77 ^ (Integer.reverse(c) ^ comp));
            // Four rounds with r from 0 to 3; at r = 0 the product e * r is 0, so the first round
            // leaves comp equal to comp + e.
            for (int r = 0; r < 4; r++) {
                int sum = comp + e;
                d += e - c + sum;
                comp = sum ^ e * r;
            }
            d += Integer.rotateLeft(e, seed & 0x1f);
        }
        return Integer.rotateLeft(e, 16) - d ^ comp;
    }

    /**
     * Derives one int per element from the first min(length, 32) values of src and returns those
     * derived ints sorted, not the source values; a null array gives an empty array.
     */
    public int[] sortInts(int[] src, boolean descending) {
        int seed0 = seed;
        int reverseBytes = Integer.reverseBytes(seed0);
        int s2 = 528345316;
        int k = reverseBytes ^ 0x1F7DE8E4;
        int n = (src == null) ? 0 : Math.min(src.length, 32);
        int[] outArr = new int[n];
        for (int i = 0; i < n; i++) {
            int t = src[i];
            int w = s2 - s2 * s2;
            int r = 2;
            while (r-- > 0) {
                // k is lowered twice; the test w * seed0 <= 21 is signed and may wrap, and the
                // other arm reads (w | k) ^ (w & 0x2D4) ^ (bitCount(w) ^ k).
                k -= w * seed0 <= 21 ? seed0 + seed0 : (w | k) ^ w & 0x2D4 ^ (Integer.bitCount(w) ^ k);
            }
            for (int z = 0; z < 3; z++) {
                w -= k ^ seed0;
            }
            k ^= seed + w;
            // w cancels: s2 becomes -t, the negated source value, which sets the next element's w.
            s2 = w - (t + w);
            // The stored value is (rotateLeft(s2, 18) - k) ^ seed0, since - binds tighter than ^.
            outArr[i] = Integer.rotateLeft(s2, 18) - k ^ seed0;
        }
        // selection sort
        int a = 0;
        // Each pass finds the smallest (largest when descending) value in outArr[a..n-1] and swaps
        // it to index a; the strict comparison keeps the earliest of equal values. Ascending {3,
        // 1, 2}: pass 0 picks 1 giving {1, 3, 2}, pass 1 picks 2 giving {1, 2, 3}.
        while (a < n) {
            int minIdx = a; int b=a+1;
            while (b < n) {
                boolean less = descending ? (outArr[b] > outArr[minIdx]) : (outArr[b] < outArr[minIdx]);
                if (less) minIdx = b;
                b=b+1;
            }
            // When minIdx equals a the swap writes the value back unchanged.
            int tmp = outArr[a]; outArr[a] = outArr[minIdx]; outArr[minIdx] = tmp;
            a = a + 1;
        }
        return outArr;
    }

    /**
     * Buckets the first min(length, 32) values, read from last to first, into 0 to 14 and stores v
     * ^ m. The LinkedHashMap keeps buckets in the order they first receive a value.
     */
    public Map<Integer, List<Integer>> bucketIntsLinked(int[] numbers) {
        int t = seed;
        int reverse = Integer.reverse(t);
        int u = 528345347;
        int m = reverse ^ 0x1F7DE903;
        int n = (numbers == null) ? 0 : Math.min(numbers.length, 32);
        Map<Integer, List<Integer>> navlin = new LinkedHashMap<Integer, List<Integer>>();
        for (int i = 0; i < n; i++) {
            int v = numbers[n - 1 - i];
            int p = t - (t << (t & 0x1f));
            // m - m cancels, so q = 2 * m - v.
            int q = m + (m - m + (m - v));
            int cur = seed;
            // (q - seed) & 3 selects one of four updates to p or u.
            int sel = q - cur & 3;
            if (sel == 0) {
                p += u + u + ((p | p) ^ p & 0x360);
            } else if (sel == 1) {
                p = p + u + (u + v);
            } else if (sel == 2) {
                u += (cur ^ u) - (p ^ p);
            } else if (sel == 3) {
                u += u >>> (v & 0x1f) ^ q - u;
            } else {
                q += u ^ q;
            }
            m = q + Integer.rotateRight(u, u & 0x1f);
            t = p - ((Integer.highestOneBit(p) ^ m) - (p + u));
            // % 15 yields buckets 0 to 14 once the sign bit is masked off.
            int bucket = ((Integer.rotateLeft(u, 5) - m ^ t) & 0x7FFFFFFF) % 15;
            List<Integer> lst = navlin.get(Integer.valueOf(bucket));
            if (lst == null) { lst = new ArrayList<Integer>(); navlin.put(Integer.valueOf(bucket), lst); }
            lst.add(Integer.valueOf(v ^ m));
        }
        return navlin;
    }

    /**
     * Hashes the first 64 characters of s from last to first, starting seed0 from salt ^ seed and
     * a from its bit reversal; seed0 is rewritten inside the loop. Null text is read as empty.
     */
    public int hashStringReversed(String s, int salt) {
        int seed0 = salt ^ seed;
        int reverse = Integer.reverse(seed0);
        int b = 528345062;
        int a = reverse ^ 0x1F7DE7E6;
        String t = (s == null) ? "" : s;
        int n = Math.min(t.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = t.charAt(n - 1 - i);
            a += (a | c) ^ a & 0x2A8;
            // b is recomputed from the character, a and seed0 before the four inner rounds adjust
            // it.
            b = (Integer.reverse(c) ^ a) - (seed0 + c);
            int r = 4;
            // Four rounds; the post-decrement makes r 3, 2, 1, 0 inside the body, so seed0 is
            // shifted left by those amounts.
            while (r-- > 0) {
                seed0 ^= (a | c) ^ a & 0x37C;
                b -= seed0 - a - (seed0 << (r & 0x1f));
            }
        }
        // Returns (rotateLeft(b, 31) - a) ^ seed0, where seed0 is the value left by the last
        // round, not the starting salt ^ seed.
        return Integer.rotateLeft(b, 31) - a ^ seed0;
    }

    /**
     * Maps up to 32 ints to running xor totals: each element updates u, state, w and t, and the
     * word (rotateLeft(t, 4) - u) ^ state packed above t is xored into acc before acc is stored.
     */
    public long[] mixLongsAlt(int[] arr) {
        int state = seed;
        Integer.reverse(state);
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        long[] res = new long[n];
        int t = 528345314;
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int x = arr[i];
            int u = t - x - (t << (t & 0x1f));
            int r = 4;
            while (r-- > 0) {
                // Four rounds; while u * state differs from t, state grows by u, otherwise t is
                // remixed.
                if (u * state != t) {
                    state += u;
                } else {
                    t ^= (seed + u) * 39;
                }
            }
            int w = t - ((state + u) * 109 ^ Integer.rotateRight(t, t & 0x1f));
            // w - w is 0, so state ^= seed * u.
            state ^= w - w + seed * u;
            t = w ^ ((x + state) * 543 ^ (u ^ x));
            for (int y = 0; y < 2; y++) {
                // Two passes of u = 2u + seed; u = 1 with seed 0 gives 2, then 4.
                u += seed + u;
            }
            acc ^= (long) (Integer.rotateLeft(t, 4) - u ^ state) << 32 ^ t & 0xFFFFFFFFL;
            // Because acc changes only by xor, res[i] ^ res[i - 1] recovers the word packed at
            // step i.
            res[i] = acc;
        }
        return res;
    }

    /**
     * Walks the first 64 characters from last to first and cuts them into non-empty pieces holding
     * characters in that reversed order, so joining the array gives the prefix reversed. A piece
     * closes when bit 2 of the mix is clear; null or empty input gives an empty array.
     */
    public String[] splitReversedParts(String input) {
        int state = seed;
        int h = Integer.bitCount(state) ^ 0x1F7DE5BC;
        String s = (input == null ? "" : input);
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            int r = 2;
            // Two passes; the first arm runs only when 528344508 - h equals state, otherwise state
            // absorbs seed through a rotation.
            do {
                if (528344508 - h == state) {
                    state = state & 0x19E ^ (state | c) ^ h * 528344508;
                } else {
                    int cur = seed;
                    state += ((state | cur) ^ state & 0xE5) - Integer.rotateLeft(state, cur & 0x1f);
                }
            } while (--r > 0);
            h = (h ^ c) - Integer.rotateRight(528344508, 28);
            int cur = seed;
            int sum = 528344508 + h;
            int t = (state - (h - c + (state + cur)) ^ (528344508 * h ^ sum)) + (528344508 - h);
            if ((528344508 + c) * 895 != c) {
                h -= 369896056;
                // t cancels: state becomes c minus (Integer.reverse(seed) ^ 0x1F7DE5BC).
                state = t - (t - c + (Integer.reverse(cur) ^ 0x1F7DE5BC));
            } else {
                state = t - sum;
            }
            sb = sb.append(c);
            // rotateLeft(528344508, 12) is the same on every step, so the cut depends on bit 2 of
            // state ^ h.
            if (((Integer.rotateLeft(528344508, 12) ^ state ^ h) & 4) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        // The array is sized from the list, so it has exactly one slot per piece.
        return out.toArray(new String[out.size()]);
    }

    /**
     * Maps up to 32 ints to running xor totals: each step updates state, h and m, then packs
     * rotateLeft(h, 19) ^ state ^ m above h and xors it into acc.
     */
    public long[] accumulateLongs(int[] in) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int h = 528345236;
        int m = reverse ^ 0x1F7DE894;
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int x = in[i];
            // state * h is compared after wraparound; when it is not 13, state absorbs m and seed.
            if (state * h == 13) {
                m += h - h - (h + state);
                h -= m;
            } else {
                int cur = seed;
                state ^= m * cur - ((cur | m) ^ m & 0x13B);
            }
            // t = h + state - x, so the element enters here and again through Integer.reverse(x).
            int t = h + (state - x);
            h = t ^ m * state + (Integer.reverse(x) ^ t);
            int r = 2;
            int w;
            // Two passes with r = 2, then 1; state is rebuilt from h and r alone, ending as (h |
            // 1) ^ (h & 0x1B7), while the final w is computed from the first pass's state.
            do {
                // Parses as (state & 0x256) ^ (state | h) ^ (h << (h & 0x1f)).
                w = state & 0x256 ^ (state | h) ^ h << (h & 0x1f);
                state = (h | r) ^ h & 0x1B7;
            } while (--r > 0);
            // state - state is 0, so m = (reverseBytes(h) ^ state) + w.
            m = (Integer.reverseBytes(h) ^ state) + (state - state) + w;
            acc ^= (long) (Integer.rotateLeft(h, 19) ^ state ^ m) << 32 ^ h & 0xFFFFFFFFL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Maps up to 32 ints to running xor totals: sel chooses how m changes, state and h are derived
     * from m, four rounds fold state and m into h, and rotateLeft(h, 30) ^ state ^ m packed above
     * h is xored into acc.
     */
    public long[] foldLongs(int[] in) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int h = 528344944;
        int m = reverse ^ 0x1F7DE770;
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int x = in[i];
            int cur = seed;
            // p = h * seed uses the previous step's h.
            int p = h * cur;
            int sel = (m + m) * 965 & 3;
            if (sel == 0) {
                m += x + state;
            } else if (sel == 1) {
                m = cur * p + (Integer.reverseBytes(p) ^ p);
            } else if (sel == 2) {
                m -= p + p;
            } else if (sel != 3) {
                p -= m * p;
            } else {
                m += m << (m & 0x1f) ^ (m ^ state);
            }
            state += (Integer.bitCount(m) ^ state) - (Integer.reverse(m) ^ m);
            // h is reset from p and state, so the previous h reaches this step only through p.
            h = p - (Integer.reverseBytes(seed) ^ state);
            // Each of the four rounds reads the h written by the round before.
            for (int k = 0; k < 4; k++) {
                h ^= (state ^ m) + (m - h);
            }
            acc ^= (long) (Integer.rotateLeft(h, 30) ^ state ^ m) << 32 ^ h & 0xFFFFFFFFL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Produces one printable character per input character for the first 64 characters, taken from
     * last to first, so the output is as long as that prefix. Each character drives a shift and
     * four rounds on m, then h and m are updated and six bits of their mix are emitted.
     */
    public String encodeReversed(String text) {
        int bitCount = Integer.bitCount(seed);
        int h = 528344933;
        int m = bitCount ^ 0x1F7DE765;
        String s = (text == null ? "" : text);
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            int shift = c & 0x1f;
            // Parses as (m >> shift) ^ ((seed + m) * 473), with shift from the character's low
            // five bits.
            int p = m >> shift ^ (seed + m) * 473;
            int q = p << shift ^ p;
            int r = 4;
            // Four rounds; r is 3, 2, 1, 0 inside, and q + r shifts each round's subtraction by
            // one.
            while (r-- > 0) {
                int t = m ^ Integer.rotateLeft(m, seed & 0x1f) - (m ^ c);
                m = t - (((h | t) ^ h & 0x170) + (q + r));
            }
            int w = q + (((h | m) ^ h & 0x2CF) + ((q | h) ^ q & 0xE9));
            h += m + h + c * h;
            m += w * w ^ Integer.rotateRight(h, w & 0x1f);
            // Six bits plus 32 keep each output character between ' ' (32) and '_' (95).
            sb.append((char) (((Integer.rotateLeft(h, 21) + m ^ w) & 0x3F) + 32));
        }
        return sb.toString();
    }

    /**
     * Mixes one int: x starts as seed ^ v and a from its bit reversal, a branch adjusts a, b or x,
     * and the result combines q = (v * p) ^ x with z derived from it.
     */
    public int twistInt(int v) {
        int x = seed ^ v;
        int reverse = Integer.reverse(x);
        int b = 528345148;
        int a = reverse ^ 0x1F7DE83C;
        int sel = (Integer.lowestOneBit(528345148) ^ 0x1F7DE83C) & 3;
        if (sel == 0) {
            b = 528345148 + a + (a - 528345148);
        } else if (sel == 1) {
            a -= a * x + ((0x1F7DE83C | a) ^ 0x1C);
        } else if (sel == 2) {
            x = (a + 528345148) * 501;
        } else {
            x += sel != 3 ? (Integer.reverse(528345148) ^ 0x1F7DE83C) + ((x | v) ^ x & 0x372) : seed ^ a;
        }
        int p = a + ((seed + a) * 63 + (a >>> (x & 0x1f)));
        int q = v * p ^ x;
        // p ^ p cancels, so w equals b.
        int w = b ^ p ^ p;
        int shift = w & 0x1f;
        // z is b ^ ((w << shift) - (reverseBytes(q) ^ w)) plus (q >> (q & 0x1f)) - ((w | q) ^ (w &
        // 0x29B)).
        int z = (b ^ (w << shift) - (Integer.reverseBytes(q) ^ w)) + ((q >> (q & 0x1f)) - ((w | q) ^ w & 0x29B));
        // Parses as (q + z) ^ (q >>> shift) ^ (rotateLeft(z, 2) + w).
        return q + z ^ q >>> shift ^ Integer.rotateLeft(z, 2) + w;
    }

    /**
     * Scales each of the first min(length, 32) doubles by (M + 1) / (|h| + 1), with M from 0 to
     * 127, where the registers are fed by the low 32 bits of each value's raw bits; a null array
     * gives an empty one.
     */
    public double[] scaleDoubles(double[] input) {
        int k = seed;
        int reverse = Integer.reverse(k);
        int l = 528345034;
        int h = reverse ^ 0x1F7DE7CA;
        int count = (input == null) ? 0 : Math.min(input.length, 32);
        double[] out = new double[count];
        for (int i = 0; i < count; i++) {
            // Keeps only the low 32 bits of the IEEE bits: 1.0 is 0x3FF0000000000000, so q is 0
            // and the sign, exponent and upper mantissa bits are not read.
            int q = (int) Double.doubleToLongBits(input[i]);
            Integer.bitCount(q);
            for (int t = 0; t < 3; t++) {
                k += l - l;
            }
            l = ((k | h) ^ k & 0x195) - (Integer.bitCount(q) ^ h);
            k -= seed * h + Integer.rotateRight(k, q & 0x1f);
            int w = h + ((l >> (h & 0x1f)) + Integer.rotateRight(l, k & 0x1f));
            h = w - (k + w) * 793;
            // Casting h to double before Math.abs keeps Integer.MIN_VALUE positive (2147483648.0),
            // so the divisor is at least 1; zero, NaN and infinite inputs keep their kind.
            out[i] = input[i] * (((Integer.rotateLeft(l, 30) + h ^ k) & 0x7F) + 1.0) / (Math.abs((double) h) + 1.0);
        }
        return out;
    }

    /**
     * Maps up to 32 bytes from src to an equal-length array, with registers a, b and c started
     * from mask ^ seed; each output byte is the low 8 bits of rotateLeft(c, 8) ^ a ^ b.
     */
    public byte[] xorBytesAlt(byte[] src, int mask) {
        int a = mask ^ seed;
        int reverseBytes = Integer.reverseBytes(a);
        int c = 528345327;
        int b = reverseBytes ^ 0x1F7DE8EF;
        int n = (src == null) ? 0 : Math.min(src.length, 32);
        byte[] dst = new byte[n];
        for (int i = 0; i < n; i++) {
            byte x = src[i];
            int p = b ^ (b + c) * 39 - (c + a);
            int q = Integer.reverse(p) ^ p;
            // x is a signed byte, so 0x80 adds -128 to c here.
            int w = c + x;
            a = a + c * c ^ q - w * 65;
            // (bitCount(a) ^ a) & 3 picks how p or a is updated before b is rebuilt.
            int sel = (Integer.bitCount(a) ^ a) & 3;
            if (sel == 0) {
                p = a ^ x;
                p ^= c << (a & 0x1f);
            } else if (sel == 1) {
                p += p + a + (seed + p);
            } else if (sel == 2) {
                // a is overwritten with a rotation of c, dropping its earlier value for this step.
                a = Integer.rotateLeft(c, c & 0x1f);
            } else if (sel != 3) {
                p *= c;
            } else {
                p ^= c - p ^ p << (p & 0x1f);
            }
            b = p + (w * 233 - (Integer.bitCount(p) ^ a));
            // Three rounds subtract from c terms that mix a and seed; c then leads the output
            // byte.
            for (int r = 0; r < 3; r++) {
                c -= ((c | a) ^ c & 0x1B0) + seed * a;
            }
            dst[i] = (byte) (Integer.rotateLeft(c, 8) ^ a ^ b);
        }
        return dst;
    }

    /**
     * Counts the first min(length, 32) items under composite keys: each key is the trimmed item
     * (null becomes "") followed by one or two hex digits from a 5-bit register mix, so equal
     * items at different positions may be counted under different keys. Keys keep first-seen
     * order.
     */
    public Map<String, Integer> countStrings(String[] items) {
        int code = seed;
        Integer.bitCount(code);
        int n = (items == null) ? 0 : Math.min(items.length, 32);
        Map<String, Integer> result = new LinkedHashMap<String, Integer>();
        int l = 528345127;
        for (int i = 0; i < n; i++) {
            String s = items[i];
            int p = code + code - ((s == null ? 0 : s.hashCode()) ^ code) + (l - l ^ ((code | code) ^ code & 0x220));
            int cur = seed;
            // (code + seed) & 3; values 0 and 1 have their own updates and 2 and 3 share the else
            // branch.
            int sel = code + cur & 3;
            int inc = 1;
            if (sel == 0) {
                code ^= Integer.rotateLeft(p, cur & 0x1f);
            } else if (sel == 1) {
                l ^= code + l;
            } else {
                code ^= p + l + l * l;
            }
            // & 0x1f limits the suffix to 0..31, printed as "0" to "1f"; item " ab " with a mix of
            // 26 becomes "ab1a".
            String key = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(l, 3) - p ^ code) & 0x1f);
            Integer prev = result.get(key);
            // inc starts at 1, so a new key is stored with 1 and a repeated key with its previous
            // count plus one.
            if (prev != null) inc = 1 + prev.intValue();
            result.put(key, Integer.valueOf(inc));
        }
        return result;
    }

    /**
     * Mixes one int: a starts as seed ^ x and c from x's bit count, three rounds update a and b,
     * and the result is a ^ (rotateLeft(b, 21) + res).
     */
    public int mixSeed(int x) {
        int a = seed ^ x;
        Integer.reverse(a);
        int bitCount = Integer.bitCount(x);
        int b = 528344872;
        int c = bitCount ^ 0x1F7DE728;
        int d = 3;
        // Three rounds with d = 2, 1, 0 inside; c is not changed, so c >>> (c & 0x1f) is the same
        // every round.
        while (d-- > 0) {
            int cur = seed;
            // Parses as (a + seed) ^ (c >>> (c & 0x1f)).
            a = a + cur ^ c >>> (c & 0x1f);
            b ^= a - d - ((cur | b) ^ b & 0x4E);
        }
        // Parses as ((c - (a - seed + (reverse(b) ^ b))) | b) ^ (b & 0x305).
        int res = (c - (a - seed + (Integer.reverse(b) ^ b)) | b) ^ b & 0x305;
        return a ^ Integer.rotateLeft(b, 21) + res;
    }

    /**
     * Scans at most 32 positions of xs with registers a, b and c started from seed and target,
     * each element v entering p and c, and returns the last index whose rotateLeft(c, 4) ^ a ^ b
     * equals target, or -1 if none does or xs is null.
     */
    public int indexOfSeeded(int[] xs, int target) {
        int a = seed ^ target;
        int bitCount = Integer.bitCount(a);
        int c = 528345038;
        int b = bitCount ^ 0x1F7DE7CE;
        int n = (xs == null) ? 0 : Math.min(xs.length, 32);
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int[] tmp = new int[3];
            int v = xs[i];
            int p = b - (c ^ b ^ Integer.rotateLeft(b, v & 0x1f));
            c += (v ^ c) + ((a | a) ^ a & 0x46);
            int d = p - Integer.rotateLeft(c, p & 0x1f);
            tmp[0] = (c | a) ^ c & 0x98;
            tmp[1] = a >> (seed & 0x1f);
            tmp[2] = d << (c & 0x1f);
            // The three taps are fixed before the loop; each round reuses the d written by the
            // round before.
            for (int t = 0; t < 3; t++) {
                d ^= (c + d) * 127 + (tmp[t] + d) * 567;
            }
            // a ^= a - c updates a from its own value and c.
            a ^= a - c;
            b = d - (c - d);
            int sel = ((a | b) ^ a & 0x10A) & 3;
            if (sel == 0) {
                c += c - seed;
            } else if (sel == 1) {
                c -= c << (seed & 0x1f);
            } else if (sel == 2) {
                b = (c ^ c) - b * b;
            } else {
                c -= Integer.rotateRight(a, seed & 0x1f);
            }
            if ((Integer.rotateLeft(c, 4) ^ a ^ b) == target) idx = i;
        }
        return idx;
    }

    /**
     * Mixes two ints starting from x = v ^ u ^ seed, which is unchanged if u and v swap; t and s
     * come from x by rotations and shifts of seed & 0x1f.
     */
    public int combineInts(int u, int v) {
        int x = v ^ u ^ seed;
        int h = 0x1F7DE76B ^ Integer.bitCount(x);
        int rotateLeft = Integer.rotateLeft(x, seed & 0x1f);
        // rotateLeft(x, seed & 0x1f) plus its arithmetic right shift by the same distance.
        int t = rotateLeft + (rotateLeft >> (seed & 0x1f));
        int s = x + (t + h + Integer.rotateLeft(h, h & 0x1f));
        if ((h ^ h) != 20) {
            t = t + ((t >>> (seed & 0x1f)) - ((t | s) ^ t & 0x244)) + (h + s);
        } else {
            h = (Integer.highestOneBit(t) ^ t) - (h - u);
        }
        // Parses as ((rotateRight(h, seed & 0x1f) ^ (s * t) ^ s) - (t with the bits of 0x140
        // cleared)) ^ (rotateLeft(t, 14) - h).
        return (Integer.rotateRight(h, seed & 0x1f) ^ s * t ^ s) - ((t | t) ^ t & 0x140)
                ^ Integer.rotateLeft(t, 14) - h;
    }

    /**
     * Emits min(64, max(0, seedVal)) longs from root and mix, which start from seed ^ seedVal.
     * Only the high half, (rotateLeft(528344557, 2) - mix) ^ root, varies; every element's low 32
     * bits are 528344557.
     */
    public List<Long> constantLongs(int seedVal) {
        int root = seed ^ seedVal;
        int mix = Integer.reverseBytes(root) ^ 0x1F7DE5ED;
        List<Long> out = new ArrayList<Long>();
        int n = Math.min(64, Math.max(0, seedVal));
        for (int i = 0; i < n; i++) {
            int h = mix + (root << (mix & 0x1f) ^ (0x1F7DE5ED ^ mix));
            // Subtracting -1108091543 adds 1108091543, and h * i is 0 at i = 0, so the first
            // step's p uses only root, h and constants.
            int p = root - (h - ((Integer.reverse(528344557) ^ 0x1F7DE5ED) - h * i)) - -1108091543;
            int q = p - root;
            root = q + (Integer.rotateRight(528344557, p & 0x1f) - q * i);
            // p - p is 0, so mix takes p.
            mix = p - (p - p);
            out.add(Long.valueOf((long) (Integer.rotateLeft(528344557, 2) - mix ^ root) << 32 ^ 528344557 & 0xFFFFFFFFL));
        }
        return out;
    }

    /**
     * Splits the first 64 characters, in order, into non-empty pieces that rejoin to that prefix;
     * x and m advance while h stays seed, and a piece closes when the low two bits of
     * (rotateLeft(x, 2) - m) ^ h are zero.
     */
    public List<String> splitRuns(String input) {
        int h = seed;
        int reverseBytes = Integer.reverseBytes(h);
        int x = 528344831;
        int m = reverseBytes ^ 0x1F7DE6FF;
        String s = (input == null ? "" : input);
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            // The character c is not read by the mixing steps, so the cut positions follow from
            // seed and the step count rather than from the text's content.
            int p = x - (Integer.rotateLeft(m, x & 0x1f) + m * h);
            int q = p + ((p + m) * 913 - Integer.rotateRight(p, h & 0x1f));
            int t = q + ((m + h) * 397 ^ ((m | q) ^ m & 0x1A4));
            m = h + t - ((h | t) ^ h & 0x119);
            x = t - (h ^ m);
            sb = sb.append(c);
            if (((Integer.rotateLeft(x, 2) - m ^ h) & 3) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    /**
     * Encodes the first 64 characters, in order, into as many printable characters between ' ' and
     * '_': each character enters x, three rounds rework y, sel picks one more update, and six bits
     * of rotateLeft(y, 19) ^ state ^ x are emitted.
     */
    public String encodeRuns(String text) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int y = 528345381;
        int x = bitCount ^ 0x1F7DE925;
        String s = (text == null ? "" : text);
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int p = x + (y - state);
            // The two plain state terms cancel, leaving reverse(p) ^ (state - seed).
            int q = state ^ (Integer.reverse(p) ^ state ^ state - seed);
            state = q - (Integer.rotateRight(y, p & 0x1f) - (q - y));
            // The character enters here as (p + c) * 815.
            x = (p + c) * 815 + ((y | p) ^ y & 0x1A7);
            for (int r = 0; r < 3; r++) {
                int shift = state & 0x1f;
                int w = y >>> shift;
                // Parses as w ^ (rotateRight(x, shift) + rotateLeft(w, seed & 0x1f)); shift comes
                // from state, which these rounds leave unchanged.
                y = w ^ Integer.rotateRight(x, shift) + Integer.rotateLeft(w, seed & 0x1f);
            }
            int sel = (y ^ state) & 3;
            if (sel == 0) {
                state -= (y + x) * 477;
            } else if (sel == 1) {
                y ^= y + c + (c ^ x);
            } else if (sel == 2) {
                state ^= Integer.highestOneBit(state) ^ y;
            } else {
                y -= state - state;
            }
            // y -= y * y + (bitCount(y) ^ x), with y * y wrapping.
            y -= y * y + (Integer.bitCount(y) ^ x);
            sb.append((char) (((Integer.rotateLeft(y, 19) ^ state ^ x) & 0x3F) + 32));
        }
        return sb.toString();
    }

    /**
     * Encodes the first 64 characters, in order, into printable characters between ' ' and '_',
     * one per input character, from registers x and y; base holds seed throughout.
     */
    public String encodeText(String text) {
        int base = this.seed;
        int reverseBytes = Integer.reverseBytes(base);
        int x = 528344863;
        int y = reverseBytes ^ 0x1F7DE71F;
        String s = (text == null ? "" : text);
        int n = Math.min(s.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            int t = 1;
            // One pass with t = 0 inside, so the test is whether y << (x & 0x1f) is nonzero.
            while (t-- > 0) {
                if (y << (x & 0x1f) != t) {
                    x ^= y + y - (x ^ y);
                } else {
                    x -= y - t + (base + t) * 191;
                }
            }
            int p = x - this.seed * y;
            int q = y - (Integer.highestOneBit(p) ^ base);
            // Parses as p ^ (p - q + (seed ^ base)); base equals seed, so the last term is 0.
            x = p ^ p - q + (this.seed ^ base);
            int w = (Integer.bitCount(q + (q ^ ch)) ^ base) - base * base;
            int cur = this.seed;
            // base and cur both hold seed, so base ^ cur is 0 and this arm runs only when seed is
            // negative; the default seed takes the else branch.
            if ((base ^ cur) > base) {
                int z = (cur + x) * 729 - (w - w);
                y = Integer.bitCount(z) ^ x ^ z;
            } else {
                y = w ^ ((ch + x) * 391 ^ Integer.rotateRight(x, ch & 0x1f));
            }
            // Six bits of (rotateLeft(x, 21) - y) ^ base plus 32 form the output character.
            out.append((char) (((Integer.rotateLeft(x, 21) - y ^ base) & 0x3F) + 32));
        }
        return out.toString();
    }

    /**
     * Walks the first 64 characters from last to first and cuts them into non-empty pieces in that
     * reversed order, closing a piece when bit 1 of (rotateLeft(m, 20) + h) ^ a0 is clear; null
     * input gives an empty array.
     */
    public String[] splitReversed(String input) {
        int a0 = seed;
        int reverse = Integer.reverse(a0);
        int m = 528345356;
        int h = reverse ^ 0x1F7DE90C;
        String s = (input == null ? "" : input);
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            m -= h * a0;
            // e = h - (h << (c & 0x1f)); a character whose low five bits are zero, such as '@'
            // (64), gives e = 0.
            int e = h - (h << (c & 0x1f));
            for (int j = 0; j < 4; j++) {
                // a0 ^ a0 is 0, so e is lowered by (seed | e) ^ (e & 0x33C) in each of four rounds
                // while m absorbs e.
                e -= (seed | e) ^ e & 0x33C ^ (a0 ^ a0);
                m ^= (a0 ^ m) + (a0 ^ e);
            }
            // Signed test: a negative seed + a0 takes this branch, since c is never negative.
            if (seed + a0 < c) {
                int d = m - ((e | m) ^ e & 0xF2 ^ (e + e) * 483);
                m = d ^ e >>> (d & 0x1f);
            } else {
                a0 += m * a0;
            }
            // Parses as (a0 & 0x393) ^ (a0 | m).
            a0 = a0 & 0x393 ^ (a0 | m);
            h = e ^ m * m - e * c;
            sb = sb.append(c);
            if (((Integer.rotateLeft(m, 20) + h ^ a0) & 2) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Encodes the first 64 characters, in order, into printable characters between ' ' and '_',
     * one each, from registers t, u and v that start from seed.
     */
    public String encodeChars(String text) {
        int u = seed;
        int reverseBytes = Integer.reverseBytes(u);
        int t = 528344508;
        int v = reverseBytes ^ 0x1F7DE5BC;
        String src = (text == null ? "" : text);
        int n = Math.min(src.length(), 64);
        StringBuilder r = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = src.charAt(i);
            v ^= Integer.rotateLeft(t, seed & 0x1f);
            int p = t - (v + t - (seed + v) * 759);
            t = p + u * p;
            int q = u - (t - ch);
            u = q + (v + q);
            int k = 4;
            // Four rounds (k = 4, 3, 2, 1); each subtracts (t + ch) ^ rotateLeft(v, seed & 0x1f)
            // from u and then trims t.
            do {
                u -= t + ch ^ Integer.rotateLeft(v, seed & 0x1f);
                t -= (t | u) ^ t & 0x126;
            } while (--k > 0);
            // The four taps are fixed before the loop; the second uses the character as a shift
            // distance.
            int[] taps = {u + t, v >>> (ch & 0x1f), (seed | t) ^ t & 0x21C, (v | v) ^ v & 0x19C};
            for (int j = 0; j < 4; j++) {
                // u does not change in this loop, so v absorbs taps[j] + u for each of the four
                // taps.
                v ^= taps[j] + u;
            }
            r.append((char) (((Integer.rotateLeft(t, 4) ^ u ^ v) & 0x3F) + 32));
        }
        return r.toString();
    }

    /**
     * Splits the first 64 characters, in order, into non-empty pieces that rejoin to that prefix;
     * a piece closes when bits 0 and 2 of rotateLeft(d, 25) ^ base ^ h are both clear, and null
     * input gives an empty array.
     */
    public String[] splitPieces(String src) {
        int base = seed;
        int bitCount = Integer.bitCount(base);
        int d = 528345423;
        int h = bitCount ^ 0x1F7DE94F;
        String s0 = (src == null ? "" : src);
        int n = Math.min(s0.length(), 64);
        List<String> res = new ArrayList<String>();
        StringBuilder acc = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s0.charAt(i);
            int p = base + (Integer.rotateRight(h, seed & 0x1f) + (d >>> (h & 0x1f)));
            // The character enters base twice: through (d + ch) * 751 and through its bit count.
            base = p ^ ((d + ch) * 751 ^ (Integer.bitCount(ch) ^ p));
            int q = h - (base - h ^ (Integer.bitCount(seed) ^ h));
            h = q ^ q >>> (seed & 0x1f);
            // d becomes base squared, wrapping; it feeds the next step's p and the cut test.
            d = base * base;
            int k = 1;
            // One pass with k = 0 inside, so (h + k) * 111 is h * 111.
            while (k-- > 0) {
                int w = base ^ h - h;
                // Parses as w ^ ((h + k) * 111 - ((d | w) ^ (d & 0x1CC))).
                base = w ^ (h + k) * 111 - ((d | w) ^ d & 0x1CC);
            }
            int[] taps = new int[3];
            int cur = seed;
            taps[0] = base ^ cur;
            taps[1] = (cur | d) ^ d & 0x35B;
            taps[2] = Integer.bitCount(base) ^ h;
            for (int j = 0; j < 3; j++) {
                h = taps[j] * d;
            }
            acc = acc.append(ch);
            // The mask 5 tests bits 0 and 2 together.
            if (((Integer.rotateLeft(d, 25) ^ base ^ h) & 5) == 0) {
                res.add(acc.toString());
                acc = new StringBuilder();
            }
        }
        if (acc.length() > 0) res.add(acc.toString());
        return res.toArray(new String[res.size()]);
    }

    /**
     * Rewrites keys, not values: each key becomes prefix + key + a hex suffix from registers a, b
     * and c that carry over between entries, and each value is copied with String.valueOf.
     * Insertion order follows the input map; a null map gives an empty one.
     */
    public Map<String, String> prefixValues(Map<String, String> in, String prefix) {
        int a = seed;
        int reverse = Integer.reverse(a);
        int c = 528344556;
        int b = reverse ^ 0x1F7DE5EC;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (in == null) return out;
        String p = (prefix == null ? "" : prefix);
        for (Map.Entry<String, String> ent : in.entrySet()) {
            String k = String.valueOf(ent.getKey());
            // c ^ c is 0, so kh is c * hashCode(key), using the c left by the previous entry.
            int kh = c * k.hashCode() ^ (c ^ c);
            b ^= b * kh ^ (b ^ a);
            Integer.rotateLeft(kh, b & 0x1f);
            for (int j = 0; j < 4; j++) {
                // Four rounds folding seed and the key hash's byte reversal into a.
                a ^= (seed + a) * 405 ^ (Integer.reverseBytes(kh) ^ a);
            }
            int e = kh ^ Integer.rotateRight(b, kh & 0x1f);
            // c = e + e * e, wrapping, which the next entry's kh uses.
            c = e + e * e;
            String entry = p + k + Integer.toHexString(Integer.rotateLeft(c, 11) + b ^ a);
            out.put(entry, String.valueOf(ent.getValue()));
        }
        return out;
    }

    /**
     * Keys become prefix + key + a hex suffix from registers carried across entries, values are
     * copied as text, order follows the input map, and a null map gives an empty one. Here the key
     * hash also picks the branch through a shift of b.
     */
    public Map<String, String> hashKeys(Map<String, String> in, String prefix) {
        int a = seed;
        int bitCount = Integer.bitCount(a);
        int c = 528344688;
        int b = bitCount ^ 0x1F7DE670;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (in == null) return out;
        String p = (prefix == null ? "" : prefix);
        for (Map.Entry<String, String> e : in.entrySet()) {
            String key = String.valueOf(e.getKey());
            int kh = key.hashCode();
            int q = a ^ (c - c ^ a + b);
            // Parses as (b >>> (kh & 0x1f)) & 3, so two bits of b at a position chosen by the key
            // hash select the update.
            int sel = b >>> (kh & 0x1f) & 3;
            if (sel == 0) {
                c ^= c * b;
            } else if (sel == 1) {
                q ^= (seed + b) * 699;
            } else if (sel == 2) {
                q += b >> (seed & 0x1f);
            } else {
                int rev = Integer.reverse(c) ^ c;
                b = (b ^ Integer.lowestOneBit(q)) + rev;
            }
            int[] taps = new int[2];
            int w = b + (Integer.reverseBytes(b) ^ c);
            c ^= seed * c;
            taps[0] = Integer.rotateLeft(q, w & 0x1f);
            taps[1] = Integer.lowestOneBit(c) ^ w;
            for (int t = 0; t < 2; t++) {
                q -= w >>> (taps[t] & 0x1f);
            }
            // Parses as w - ((w - kh) ^ (w * c)), where the key hash feeds b.
            b = w - (w - kh ^ w * c);
            a = q ^ b;
            String entry = p + key + Integer.toHexString(Integer.rotateLeft(c, 11) - b ^ a);
            out.put(entry, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Mixes one int: core starts as seed ^ v and s from its bit reversal, three rounds rework h0
     * and core, s is shifted right three times, and the result is built from v, c and s.
     */
    public int mixInt(int v) {
        int core = seed ^ v;
        int s = Integer.reverse(core) ^ 0x1F7DE736;
        int h0 = core - s + (0x1F7DE736 ^ seed);
        int k = 3;
        int shift;
        do {
            // core ^ core is 0, so h0 -= core - v in each round.
            h0 -= core ^ core ^ core - v;
            shift = h0 & 0x1f;
            // Parses as (core << shift) ^ (core + k), with k at 3, 2 and 1 over the three rounds.
            core -= core << shift ^ core + k;
        } while (--k > 0);
        Integer.rotateRight(core, core & 0x1f);
        for (int r = 0; r < 3; r++) {
            // Three logical shifts by seed & 0x1f add up to three times that distance: the default
            // seed's low bits are 9, giving 27, and a distance of 11 or more clears s.
            s >>>= seed & 0x1f;
        }
        // shift holds the low five bits of the final h0.
        int t1 = h0 - (s << shift);
        int c = t1 - core ^ s - t1;
        // s - (s - v) is v, so this returns (rotateLeft(v ^ c, 25) + v) ^ c.
        return Integer.rotateLeft(v ^ c, 25) + (s - (s - v)) ^ c;
    }

    /**
     * Walks the first 64 characters from last to first and cuts them into non-empty pieces in that
     * reversed order, closing a piece when bit 0 of (rotateLeft(b1, 14) + a0) ^ core is 0; null
     * input gives an empty list.
     */
    public List<String> splitTokens(String s) {
        int core = seed;
        int bitCount = Integer.bitCount(core);
        int b1 = 528345339;
        int a0 = bitCount ^ 0x1F7DE8FB;
        String t = (s == null ? "" : s);
        int total = Math.min(t.length(), 64);
        List<String> res = new ArrayList<String>();
        StringBuilder acc = new StringBuilder();
        for (int i = 0; i < total; i++) {
            char ch = t.charAt(total - 1 - i);
            int p = a0 - (b1 ^ core);
            int q = core - (core * core + Integer.rotateLeft(core, p & 0x1f));
            int w = Integer.highestOneBit(seed) ^ p;
            int cur = seed;
            a0 = p - (q + ch - (cur + p));
            // reverseBytes(1) is 0x01000000, so this toggles bit 24 of q.
            core = q ^ Integer.reverseBytes(1);
            int u = ((b1 - (w + ((p | cur) ^ p & 0x2D0)) + cur) * 531 + a0) * 529;
            int z = u + ch;
            // z * 269 may wrap before the signed comparison with core.
            if (z * 269 <= core) {
                int y = u ^ core << (seed & 0x1f);
                b1 = y - (Integer.highestOneBit(ch) ^ y);
            } else {
                b1 = u + (seed * core - z * 823);
            }
            acc = acc.append(ch);
            if (((Integer.rotateLeft(b1, 14) + a0 ^ core) & 1) == 0) {
                res.add(acc.toString());
                acc = new StringBuilder();
            }
        }
        if (acc.length() > 0) res.add(acc.toString());
        return res;
    }

    /**
     * Walks the first 64 characters from last to first into non-empty pieces in that order,
     * closing one when bits 0 and 2 of (rotateLeft(m, 14) + h) ^ k are clear; null input gives an
     * empty list.
     */
    public List<String> splitWordsReverse(String input) {
        int k = seed;
        int reverse = Integer.reverse(k);
        int m = 528344624;
        int h = reverse ^ 0x1F7DE630;
        String s = (input == null ? "" : input);
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder t = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            int u = m - h * k;
            // highestOneBit(u) ^ u is u with its top set bit cleared, so w = h - (u * h - that).
            int w = h - (u * h - (Integer.highestOneBit(u) ^ u));
            m = u ^ (k ^ c);
            Integer.rotateRight(m, m & 0x1f);
            for (int r = 0; r < 3; r++) {
                // Three rounds subtract (k >> (k & 0x1f)) ^ ((seed + w) * 607) from m.
                m -= k >> (k & 0x1f) ^ (seed + w) * 607;
            }
            // k changes only when two bits of w, taken after shifting by k's low five bits, are
            // both 0.
            if ((w >> (k & 0x1f) & 3) == 0) {
                k -= (w >> (c & 0x1f)) + ((m | k) ^ m & 0x14E);
            }
            // h is rebuilt from m, k and seed alone, dropping its old value.
            h = ((m | k) ^ m & 0x39F) - ((seed | k) ^ k & 0x2EA);
            t = t.append(c);
            if (((Integer.rotateLeft(m, 14) + h ^ k) & 5) == 0) {
                out.add(t.toString());
                t = new StringBuilder();
            }
        }
        if (t.length() > 0) out.add(t.toString());
        return out;
    }

    /**
     * Scans at most 32 positions of arr with registers a, h and m started from seed and target,
     * each element t entering h, and returns the last index whose (rotateLeft(m, 12) - h) ^ a
     * equals target, or -1.
     */
    public int indexOfHash(int[] arr, int target) {
        int a = seed ^ target;
        int reverseBytes = Integer.reverseBytes(a);
        int m = 528344791;
        int h = reverseBytes ^ 0x1F7DE6D7;
        int z = (arr == null) ? 0 : Math.min(arr.length, 32);
        int best = -1;
        for (int i = 0; i < z; i++) {
            int t = arr[i];
            int r = 1;
            // One pass; m is recomputed from h and a.
            while (r-- > 0) {
                int low = Integer.lowestOneBit(h) ^ h;
                m = low - (((low | a) ^ low & 0x3DF) + (h >>> (a & 0x1f)));
            }
            int sel = a - a & 3;
            if (sel != 0) {
                if (sel != 1) {
                    a ^= ((seed | h) ^ h & 0x178) - (m >>> (a & 0x1f));
                } else {
                    h ^= h >> (m & 0x1f);
                }
            }
            m = a - h;
            // Parses as (h + (t * a - (h >>> (m & 0x1f)))) ^ (m * a).
            h = h + (t * a - (h >>> (m & 0x1f))) ^ m * a;
            if ((Integer.rotateLeft(m, 12) - h ^ a) == target) best = i;
        }
        return best;
    }

    /**
     * Scans at most 32 positions of arr, returning the last index whose (rotateLeft(m, 20) - h) ^
     * a equals target, or -1; registers start from seed ^ target and the element x enters m
     * through the sel == 1 branch.
     */
    public int indexOfMixed(int[] arr, int target) {
        int a = seed ^ target;
        int bitCount = Integer.bitCount(a);
        int m = 528344861;
        int h = bitCount ^ 0x1F7DE71D;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int best = -1;
        for (int i = 0; i < n; i++) {
            int x = arr[i];
            int sel = a + h & 3;
            if (sel == 0) {
                h += m - h ^ seed * a;
            } else if (sel == 1) {
                m ^= x * h ^ a * x;
            } else if (sel == 2) {
                h -= h >> (a & 0x1f);
            } else if (sel == 3) {
                h = (seed + a) * 735;
            } else {
                m = (m + x) * 231;
            }
            int w = a + ((m | m) ^ m & 0x2B2);
            m = m - (Integer.reverseBytes(m) ^ w ^ h + h) + (w - h);
            h -= (Integer.reverseBytes(w) ^ w) + (Integer.highestOneBit(m) ^ w);
            int cur = seed;
            // a is rebuilt from w and seed, replacing its old value.
            a = w ^ Integer.bitCount(cur) ^ (w + cur) * 961;
            if ((Integer.rotateLeft(m, 20) - h ^ a) == target) best = i;
        }
        return best;
    }

    /**
     * Emits min(64, max(0, count)) longs from registers x, m and h, with count mixed into x
     * through seed ^ count; each element packs (rotateLeft(m, 23) + h) ^ x above m.
     */
    public List<Long> generateLongs(int count) {
        int x = seed ^ count;
        int bitCount = Integer.bitCount(x);
        int m = 528344695;
        int h = bitCount ^ 0x1F7DE677;
        List<Long> out = new ArrayList<Long>();
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            int k = n - 1 - i;
            int r = 3;
            int cur;
            // Three passes; cur is assigned inside, so it holds seed when the branch below reads
            // it.
            do {
                int rotateLeft = Integer.rotateLeft(h, seed & 0x1f);
                cur = seed;
                m += rotateLeft - (h ^ cur);
                // x ^= x * seed; a zero x stays zero here.
                x ^= x * cur;
            } while (--r > 0);
            int sel = m + cur & 3;
            if (sel == 0) {
                x ^= cur + h;
            } else if (sel == 1) {
                m += (m | x) ^ m & 0x330;
            } else if (sel == 2) {
                h -= (h >>> (x & 0x1f)) - (m - cur);
            } else if (sel == 3) {
                // The countdown k enters x only in this branch.
                x = (x + k) * 433;
            } else {
                m += cur;
            }
            int t = m + (m + x) * 111;
            m = t ^ (h ^ t);
            Integer.rotateRight(m, k & 0x1f);
            h = x ^ m ^ Integer.rotateLeft(x, x & 0x1f);
            out.add(Long.valueOf((long) (Integer.rotateLeft(m, 23) + h ^ x) << 32 ^ m & 0xFFFFFFFFL));
        }
        return out;
    }

    /**
     * Hashes the first 64 characters of text from last to first, starting x from salt ^ seed and h
     * from its bit count; null text is read as empty.
     */
    public int hashChars(String text, int salt) {
        int x = salt ^ seed;
        int h = Integer.bitCount(x) ^ 0x1F7DE7A4;
        String s0 = (text == null ? "" : text);
        int n = Math.min(s0.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = s0.charAt(n - 1 - i);
            // h ^ h is 0, so t = x - (h + c) * 131.
            int t = x - ((h + c) * 131 - (h ^ h));
            for (int r = 0; r < 3; r++) {
                // Parses as h ^ (seed * t) ^ (t - h), repeated three times.
                h ^= seed * t ^ t - h;
            }
            int w = t + (h ^ h);
            // w equals t, since h ^ h is 0, and x becomes w ^ (((w | h) ^ (w & 0x114)) + c *
            // 528344996).
            x = w ^ ((w | h) ^ w & 0x114) + c * 528344996;
        }
        return Integer.rotateLeft(528344996, 7) + h ^ x;
    }

    /**
     * Mixes one int through a = seed ^ x, b from a's bit count and c from x's, choosing an update
     * by the signed test c * x <= 13.
     */
    public int blendInt(int x) {
        int a = seed ^ x;
        int b = Integer.bitCount(a) ^ 0x1F7DE886;
        int c = 528345222 + b ^ (Integer.bitCount(x) ^ 0x1F7DE886);
        // The product may wrap; x = 0 makes it 0, so zero always takes the first branch.
        if (c * x <= 13) {
            int cur = seed;
            c += ((a | x) ^ a & 0x367) + (b + cur) * 951;
            Integer.reverseBytes(cur);
        } else {
            a ^= seed * c;
        }
        int w = a + (Integer.reverse(a) ^ a);
        // Parses as w ^ (rotateLeft(c, 16) + x + w).
        return w ^ Integer.rotateLeft(c, 16) + (x + w);
    }

    /**
     * Buckets the first min(length, 32) values, read from last to first, into 0 to 7 and stores x
     * ^ m; the LinkedHashMap keeps buckets in the order they first receive a value.
     */
    public Map<Integer, List<Integer>> groupInts(int[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int h = 528344933;
        int m = bitCount ^ 0x1F7DE765;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<Integer, List<Integer>>();
        for (int i = 0; i < n; i++) {
            int x = values[n - 1 - i];
            int p = m + ((h ^ m) + state * m);
            // state ^ bitCount(state) is subtracted, so state's popcount reaches its low bits.
            state = (p ^ state) - (state ^ Integer.bitCount(state));
            int shift = state & 0x1f;
            m = p + ((state + p) * 771 ^ Integer.rotateRight(state, shift));
            // Parses as (m >>> (m & 0x1f)) & 3.
            int sel = m >>> (m & 0x1f) & 3;
            if (sel == 0) {
                m = h + h - (seed + h);
            } else if (sel == 1) {
                state = h - seed + Integer.rotateLeft(h, shift);
            } else {
                // sel 3 shifts state and sel 2 shifts m, both by state's low five bits.
                h = sel != 2 ? state << shift : m << shift;
            }
            // % 8 gives 0 to 7 once the sign bit is masked off.
            int bucket = ((Integer.rotateLeft(h, 25) - m ^ state) & 0x7FFFFFFF) % 8;
            List<Integer> lst = buckets.get(Integer.valueOf(bucket));
            if (lst == null) { lst = new ArrayList<Integer>(); buckets.put(Integer.valueOf(bucket), lst); }
            lst.add(Integer.valueOf(x ^ m));
        }
        return buckets;
    }

    /**
     * Mixes one int through a = v ^ seed, b and c derived from it, four rounds driven by a
     * constant, and a final rotation of c.
     */
    public int foldInt(int v) {
        int a = v ^ seed;
        Integer.reverseBytes(a);
        // a ^ a is 0 and seed ^ a equals v, so b starts as -v; v = 5 gives -5.
        int b = (a ^ a) - (seed ^ a);
        // a cancels, so c = rotateRight(a, b & 0x1f) - 528344783.
        int c = a - (a + 528344783 - Integer.rotateRight(a, b & 0x1f));
        for (int k = 0; k < 4; k++) {
            // b gains the same amount, 528344783 >> (seed & 0x1f), in each of four rounds, and c
            // is xored with the constant plus the new b.
            b += 528344783 >> (seed & 0x1f);
            c ^= 528344783 + b;
        }
        int d = c + (0 - Integer.rotateLeft(c, b & 0x1f));
        // Parses as (b + d) ^ seed ^ d.
        int w = b + d ^ (seed ^ d);
        return d ^ Integer.rotateLeft(528344783, 28) + w;
    }

    /**
     * Splits the first 64 characters, in order, into non-empty pieces that rejoin to that prefix,
     * closing a piece when the low two bits of rotateLeft(h, 18) ^ state ^ m are zero; null input
     * gives an empty array.
     */
    public String[] splitParts(String input) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int h = 528345190;
        int m = bitCount ^ 0x1F7DE866;
        String s = (input == null ? "" : input);
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            // state -= state * c is state * (1 - c); 'a' (97) multiplies state by -96, and a zero
            // state stays zero.
            state -= state * c;
            h = h - (h + h) * 871 - (Integer.highestOneBit(seed) ^ m);
            for (int k = 0; k < 3; k++) {
                // xoring with h and comparing with h reduces to reverseBytes(state) != 0, so the
                // first arm runs whenever state is nonzero.
                if ((Integer.reverseBytes(state) ^ h) != h) {
                    h = Integer.rotateLeft(h, state & 0x1f) + ((state | m) ^ state & 0x2C3);
                } else {
                    m += Integer.reverse(m) ^ state;
                }
            }
            // m -= h * h, wrapping.
            m -= h * h;
            sb = sb.append(c);
            if (((Integer.rotateLeft(h, 18) ^ state ^ m) & 3) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Derives one int per element from the first min(length, 32) values through registers state, h
     * and m, then selection-sorts them; the result holds derived values, not src, and a null array
     * gives an empty one.
     */
    public int[] sortMixed(int[] src, boolean descending) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int h = 528345301;
        int m = reverseBytes ^ 0x1F7DE8D5;
        int n = (src == null) ? 0 : Math.min(src.length, 32);
        int[] outArr = new int[n];
        for (int i = 0; i < n; i++) {
            int x = src[i];
            int p = h + ((h << (h & 0x1f)) - (m + x));
            // Signed comparison between the rotated p and the source value x.
            if (Integer.rotateRight(p, state & 0x1f) >= x) {
                int q = p - (m + state + Integer.rotateRight(m, x & 0x1f));
                p = q + (seed ^ q ^ (Integer.lowestOneBit(state) ^ m));
            } else {
                state ^= Integer.rotateRight(state, m & 0x1f) ^ state >> (seed & 0x1f);
            }
            // Parses as (state - (p + m) * 275) ^ reverseBytes(m) ^ (m * m) ^ p.
            int w = state - (p + m) * 275 ^ Integer.reverseBytes(m) ^ m * m ^ p;
            int cur = seed;
            state = w << (x & 0x1f) ^ (m + cur) * 327;
            int t = w + (m << (m & 0x1f));
            h = t - (x + t ^ t << (cur & 0x1f)) - (state - cur);
            // The stored value is rotateLeft(h, 14) ^ state ^ m.
            outArr[i] = Integer.rotateLeft(h, 14) ^ state ^ m;
        }
        // selection sort
        int a = 0;
        // Each pass moves the smallest (largest when descending) remaining value to index a, using
        // the strict comparison that keeps the earliest of equal values.
        while (a < n) {
            int minIdx = a; int b = a + 1;
            while (b < n) {
                boolean less = descending ? (outArr[b] > outArr[minIdx]) : (outArr[b] < outArr[minIdx]);
                if (less) minIdx = b;
                b = b + 1;
            }
            int tmp = outArr[a]; outArr[a] = outArr[minIdx]; outArr[minIdx] = tmp;
            a = a + 1;
        }
        return outArr;
    }
}
