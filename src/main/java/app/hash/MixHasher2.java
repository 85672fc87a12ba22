/*
 * Deterministic bit-mixing routines that turn ints, longs, doubles, bytes, strings and arrays into
 * hashes, scrambled values, bucket counts, keyed counts, groupings and split pieces. Each routine
 * starts a few local int accumulators from the instance seed, sometimes XORed with a caller value,
 * plus fixed constants. It then folds in a capped number of input elements: 32 for arrays, 64
 * characters for strings, at most 16 by 16 for the matrix. The output comes from the final or
 * per-step accumulator values. The routines share no state beyond reading the seed field, so the
 * order of calls does not matter, and null arrays or strings are treated as empty.
 */
package app.hash;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import mapping.IntMapper;

// Набор детерминированных функций перемешивания на основе seed.
public final class MixHasher2 {

    /**
     * Starting value mixed into the accumulators of the routines below. It is public and not
     * final, so assigning it between calls changes the results of later calls.
     */
    public int seed;
    public final long baseKey;

    /**
     * Fixes both fields to constants, so every instance built this way starts with the same seed.
     */
    public MixHasher2() {
        this.seed = 371848;
        this.baseKey = 904409952L;
    }

    /**
     * Returns a 64-bit hash of up to the first 32 longs, consumed last to first. The high half is
     * a mixed word and the low half is the final h3.
     */
    public long hashLongs(long[] data) {
        int h1 = seed;
        int h2 = Integer.reverseBytes(h1) ^ 0x35e8341C;
        int h3 = 904410140;
        // Null counts as empty, so no element is read and the result depends only on seed. With 40
        // elements, len is 32 and indices 31 down to 0 are read, so elements 32 to 39 have no
        // effect.
        int len = (data == null) ? 0 : Math.min(data.length, 32);
        for (int i = 0; i < len; i++) {
            long v = data[len - 1 - i];
            // Each long is folded to 32 bits by XORing its halves. For example,
            // 0x0000000100000001L folds to 0 and contributes exactly like 0L.
            h1 ^= (int) (v ^ (v >>> 32));
            for (int j = 0; j < 2; j++) {
                // & binds tighter than ^, so this is (h3 | h2) ^ (h3 & 0x2e7).
                h1 += (h3 | h2) ^ h3 & 0x2e7;
                // Shift and rotation counts are masked to 0..31 explicitly, which is the same
                // masking Java applies to an int shift count.
                h3 += (h2 << (h3 & 0x1f)) + Integer.rotateRight(h2, seed & 0x1f);
            }
            int t1 = h1 + ((Integer.bitCount(h3) ^ h3) - (h1 << (h3 & 0x1f)));
            int t2 = t1 - (t1 - t1 ^ seed + h2);
            for (int j = 2; j >= 0; j--) {
                // j runs 2, 1, 0. When j is 0 the test always holds. For j of 1 or 2, a signed
                // right shift leaves h2 unchanged only when h2 is 0 or -1.
                if (h2 >> (j & 0x1f) == h2) {
                    h2 ^= (h3 + t2) * 121 + (h2 ^ h3);
                } else {
                    h2 ^= t2 * seed - ((seed | t2) ^ t2 & 0x26c);
                }
            }
            int t3 = (h2 >>> (t2 & 0x1f)) + t2 * h3;
            h1 = ((t3 | h2) ^ t3 & 0x120) + ((seed | h2) ^ h2 & 0x1ef) + t3;
        }
        // The final word combines h3 rotated left by 7 with h1 and h2. It becomes the high half of
        // the result.
        int out = Integer.rotateLeft(h3, 7) ^ h1 ^ h2;
        long hi = ((long) out) << 32;
        // Masking with 0xFFFFFFFFL stops a negative h3 from sign-extending into the high half.
        // Because hi has zero low bits, the XOR then places out in bits 63..32 and h3 in bits
        // 31..0.
        long lo = ((long) h3) & 0xFFFFFFFFL;
        return hi ^ lo;
    }

    /**
     * Returns the last position among the first 32 elements where the running candidate equals
     * target, or -1 when none does, including for null or empty input. The element value only
     * steers the state and is never compared with target directly.
     */
    public int indexOfHash(int[] arr, int target) {
        // target is folded into the starting state, so the same array can give different indices
        // for different targets.
        int h1 = target ^ seed;
        int h2 = Integer.bitCount(h1) ^ 0x35e8352C;
        int shift2 = 904410412;
        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        int idx = -1;
        for (int i = 0; i < len; i++) {
            int v = arr[i];
            // The low five bits of h1 pick both the unsigned shift in the test below and the later
            // rotation of h2.
            int range = h1 & 31;
            for (int j = 2; j > 0; j--) {
                if ((h1 >>> range) == 29) {
                    h2 = Integer.rotateLeft(shift2, h2 & 31) ^ shift2 >>> (v & 31);
                } else {
                    h2 -= Integer.rotateLeft(shift2, j & 31) - (shift2 + j) * 83;
                }
            }
            h1 -= Integer.rotateLeft(h2, range);
            int t1 = h1 - h2;
            int t2 = t1 + ((t1 | seed) ^ t1 & 0xae);
            int t3 = h1 + shift2;
            h2 = t2 ^ t2 + shift2 - t3 * 297;
            // The comparison uses a subtraction that can wrap. With h1 = Integer.MIN_VALUE and
            // shift2 = 1, h1 - shift2 becomes Integer.MAX_VALUE, so the else branch runs.
            if (h1 - shift2 < 16) {
                h2 *= h1;
                shift2 += Integer.highestOneBit(v) ^ h1 ^ t3 * 981;
            } else {
                // An unsigned shift by seed & 31 can drop shift2 to a small value, and it stays at
                // zero if it reaches zero.
                shift2 >>>= seed & 31;
            }
            int cand = Integer.rotateLeft(shift2, 6) - h2 ^ h1;
            // There is no break, so a later match overwrites idx and the last match wins.
            if (cand == target) {
                idx = i;
            }
        }
        return idx;
    }

    /**
     * Spreads weights over six buckets. Each of the first 64 characters, read last to first, adds
     * 1 to 4 to one bucket chosen from the mixed state.
     */
    public int[] bucketCounts6(String text) {
        int h1 = seed;
        int h2 = Integer.reverse(h1) ^ 0x35e83736;
        int h3 = 904410934;
        int len = (text == null) ? 0 : Math.min(text.length(), 64);
        int[] buckets = new int[6];
        for (int i = 0; i < len; i++) {
            char c = text.charAt(len - 1 - i);
            // sel is 0..3, and the value 3 shares the else branch with 2.
            int sel = ((h2 | h3) ^ h2 & 0x37f) & 3;
            int tmp;
            if (sel == 0) {
                int t4 = ((h2 | h2) ^ h2 & 0x2a7) + (Integer.highestOneBit(h2) ^ h2);
                tmp = h3 - t4;
            } else if (sel == 1) {
                tmp = (h2 >> (h3 & 0x1f)) + Integer.rotateRight(h2, seed & 0x1f);
            } else {
                int t4 = h1 - h3 ^ h1 << (h2 & 0x1f);
                tmp = h3 - t4;
            }
            h3 = (h1 + tmp) * 485 - (tmp - seed);
            // The character enters here through its byte-reversed code, which is XORed with the
            // new h3.
            int t6 = h2 ^ h3 * h2 + (Integer.reverseBytes(c) ^ h3);
            Integer.rotateLeft(h1, h1 & 0x1f);
            for (int j = 0; j < 4; j++) {
                h3 -= (h1 + h1) * 645;
            }
            h2 = t6 ^ (h3 ^ t6);
            int bits = Integer.rotateLeft(h3, 21) ^ h1 ^ h2;
            // Clearing the sign bit keeps the remainder non-negative. For bits = -1 this gives
            // 2147483647 % 6 = 1, whereas -1 % 6 would be -1 and an invalid index.
            int idx = (bits & 0x7fffffff) % 6;
            // The weight is (h2 & 3) + 1, that is 1 to 4, so the total over all buckets lies
            // between len and 4 * len.
            buckets[idx] += ((h2 & 3) + 1);
        }
        return buckets;
    }

    /**
     * Int digest of the first 64 characters, read last to first, keyed by both seedValue and the
     * field seed. Passing a seedValue equal to the field seed starts h1 at 0.
     */
    public int digestWithSeed(String text, int seedValue) {
        int h1 = seedValue ^ this.seed;
        int h2 = Integer.reverse(h1) ^ 0x35e833B2;
        int h3 = 904410034;
        int len = (text == null) ? 0 : Math.min(text.length(), 64);
        for (int i = 0; i < len; i++) {
            char ch = text.charAt(len - 1 - i);
            int t5 = h1 + h2;
            // Each character enters only through its lowest set bit. 'a' (0x61) and 'c' (0x63)
            // both contribute 1, so they affect the digest identically, while 'b' (0x62)
            // contributes 2.
            int t6 = h3 + (t5 - (Integer.lowestOneBit(ch) ^ h3));
            h1 += t5 - ((t6 | h2) ^ t6 & 0x315);
            // + binds tighter than ^ and >>> binds tighter than ^, so this is t6 ^ (t6 >>> (seed &
            // 0x1f)).
            int t7 = t6 ^ t6 >>> (this.seed & 0x1f);
            for (int j = 0; j >= 0; j--) {
                h2 = h1 >> (j & 0x1f);
            }
            h3 = t7 - ((Integer.bitCount(t7) ^ h1) - Integer.rotateRight(t7, h1 & 31));
        }
        // The result is h3 rotated left by 29, XORed with h1 and h2.
        return Integer.rotateLeft(h3, 29) ^ h1 ^ h2;
    }

    /**
     * 64-bit digest of the first 32 longs in forward order. Each long is folded to an int, and the
     * result packs a mixed word above h3, as in hashLongs.
     */
    public long digestLongs(long[] data) {
        int h1 = seed;
        int h2 = Integer.reverse(h1) ^ 0x35e8372E;
        int h3 = 904410926;
        int len = (data == null) ? 0 : Math.min(data.length, 32);
        for (int i = 0; i < len; i++) {
            long value = data[i];
            int vInt = (int) (value ^ (value >>> 32));
            int t5;
            // Only the else path adds vInt into t5. vInt still reaches h2 a few lines below on
            // either path.
            if ((Integer.reverseBytes(seed) ^ h1) > h1) {
                h1 = Integer.highestOneBit(h3) ^ h3;
                t5 = h3 + seed * h2;
            } else {
                // + binds tighter than ^, so this is h3 ^ (h2 + vInt).
                t5 = h3 ^ h2 + vInt;
            }
            h1 -= Integer.rotateRight(h2, t5 & 0x1f) - (seed ^ h2);
            h2 ^= h1 - vInt;
            int t6 = h1 + h1;
            int t7 = t5 ^ (t6 * 499 ^ (t5 + h1) * 857);
            h3 = t7 - (t6 ^ ((h1 | t7) ^ h1 & 0x49));
        }
        // The result is h3 rotated left by 11, plus h2, then XORed with h1. It forms the high
        // half.
        int x = Integer.rotateLeft(h3, 11);
        int y = x + h2;
        int out = y ^ h1;
        long hi = ((long) out) << 32;
        long lo = ((long) h3) & 0xFFFFFFFFL;
        return hi ^ lo;
    }

    /**
     * Maps each of the first 64 characters, processed last to first, to one output character. The
     * result has the same length as the processed prefix and follows the reversed input order.
     */
    public String scrambleText(String text) {
        int h2 = Integer.reverse(this.seed) ^ 0x35e83399;
        int h1 = 904410009;
        int len = (text == null) ? 0 : Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            int[] parts = new int[4];
            char ch = text.charAt(len - 1 - i);
            h1 += this.seed + h2;
            // The low five bits of the character set the left shift used for t4 and again for the
            // subtraction from h2.
            int shift = ch & 31;
            int t4 = h1 << shift;
            parts[0] = Integer.rotateRight(t4, h2 & 0x1f);
            parts[1] = t4 + ch;
            parts[2] = Integer.lowestOneBit(h1) ^ h2;
            parts[3] = Integer.rotateLeft(t4, this.seed & 0x1f);
            for (int j = 0; j < 4; j++) {
                h2 = (parts[j] + h1) * 537;
            }
            // - binds tighter than ^ and >> tighter than ^, so t5 is (h2 - ch) ^ (h2 >> (seed &
            // 0x1f)).
            int t5 = h2 - ch ^ h2 >> (this.seed & 0x1f);
            h2 -= t5 << shift;
            // The low six bits plus 32 give a code from 32 to 95. For example, 0 becomes a space
            // and 63 becomes '_', so every output character stays in that range.
            sb.append((char) (((t5 ^ Integer.rotateLeft(h1, 17) + h2) & 63) + 32));
        }
        return sb.toString();
    }

    /**
     * Returns a new array in which each of the first 32 values is multiplied by a factor from 1 to
     * 128 and divided by |h2| + 1. Both numbers come from state mixed with the value's raw bits.
     */
    public double[] scaleDoubles(double[] data) {
        int h1 = seed;
        int h2 = Integer.reverseBytes(h1) ^ 0x35e83655;
        int h3 = 904410709;
        int len = (data == null) ? 0 : Math.min(data.length, 32);
        double[] out = new double[len];
        for (int i = 0; i < len; i++) {
            long bits = Double.doubleToLongBits(data[i]);
            // Only the low 32 bits of the IEEE-754 pattern are mixed in. For example, 1.0 and 2.0
            // both have a low word of 0 and feed the same vInt.
            int vInt = (int) bits;
            int t5 = h2 - (h3 + vInt);
            int t6 = h3 - (t5 - seed);
            h3 = t6 ^ ((t6 | t5) ^ t6 & 0x3d1);
            h1 -= (h3 | vInt) ^ h3 & 0x104 ^ t5 - vInt;
            for (int j = 1; j >= 0; j--) {
                h3 ^= (h3 >>> (t5 & 0x1f)) - (Integer.reverseBytes(h1) ^ h1);
                t5 ^= t5 >>> (j & 0x1f);
            }
            h2 = Integer.reverse(vInt) ^ h3;
            int res = Integer.rotateLeft(h3, 24) ^ h1 ^ h2;
            // res & 0x7f is 0..127, so the multiplier is 1.0 to 128.0.
            double mod = ((res & 0x7f) + 1.0);
            // Converting to double before Math.abs avoids the int overflow of
            // Math.abs(Integer.MIN_VALUE). The +1 keeps the denominator at least 1, so it is never
            // zero.
            double denom = Math.abs((double) h2) + 1.0;
            // NaN and infinities pass through by IEEE rules, and a zero input stays zero.
            out[i] = data[i] * mod / denom;
        }
        return out;
    }

    /**
     * Cuts the first 64 characters, in order, into consecutive pieces. A piece ends after a
     * character when the low three bits of the mixed value are zero, and the leftover becomes the
     * last piece. Joining the pieces gives back the processed prefix.
     */
    public String[] splitChunks(String text) {
        int tmp2;
        int p1 = seed;
        int p2 = Integer.reverse(p1) ^ 0x35e836F9;
        int p3 = 904410873;
        int len = (text == null) ? 0 : Math.min(text.length(), 64);
        java.util.List<String> out = new java.util.ArrayList<String>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < len; i++) {
            char ch = text.charAt(i);
            // key is rebuilt from p1 for each character, may change in case 2, and then feeds the
            // next p1.
            int key = (p1 * p3 - (p3 ^ seed) ^ ch) + (seed + p3);

            for (int j = 0; j < 4; j++) {
                // key + j == j holds exactly when key is 0, even with wrapping. key does not
                // change inside this loop, so the first branch runs on all four passes or on none.
                if (key + j == j) {
                    p2 += (p2 ^ p3) - (p3 ^ ch);
                } else {
                    p3 += p2 << (seed & 31);
                }
            }
            int sw = (p2 ^ ch) & 3;
            switch (sw) {
                case 0:
                    p3 -= (seed + p2) * 903;
                    break;
                case 1:
                    p3 -= (p2 ^ ch);
                    break;
                case 2:
                    tmp2 = ((p3 + p3) * 113) + (p3 >>> (seed & 31));
                    key ^= tmp2;
                    break;
                case 3:
                    p2 += key * p3 ^ (Integer.lowestOneBit(seed) ^ p3);
                    break;
                default:
                    tmp2 = Integer.rotateLeft(p2, p3 & 31);
                    key ^= tmp2;
                    break;
            }
            // p1 carries state into the next character's key, so each cut depends on all earlier
            // characters.
            p1 = key + ((p2 ^ p2) + (p3 + p2) * 409);
            sb.append(ch);
            int mod = Integer.rotateLeft(p3, 13) - p2 ^ p1;
            // The current character was appended just before this test, so no piece is ever empty.
            if ((mod & 7) == 0) {
                out.add(sb.toString());
                sb.setLength(0);
            }
        }
        // The tail piece is added only if it is non-empty, so empty or null input gives a
        // zero-length array.
        if (sb.length() > 0) out.add(sb.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Maps each of the first 32 ints to one output at the same index. The state runs across
     * elements, so changing data[0] can change every later out[i].
     */
    public int[] mixInts(int[] data) {
        int h1 = seed;
        int h2 = Integer.reverseBytes(h1) ^ 0x35e83554;
        int h3 = 904410452;

        int len = (data == null) ? 0 : Math.min(data.length, 32);

        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int v = data[i];
            int t5 = h2 - (h3 ^ h1);
            // (h1 + h1) * 255 wraps as h1 * 510 would. & binds tighter than ^ in the tail term,
            // giving (t5 | v) ^ (t5 & 0x32b).
            h1 ^= (h1 + h1) * 255 ^ ((t5 | v) ^ t5 & 0x32b);
            h2 = t5 + seed * h1;
            for (int j = 0; j < 4; j++) {
                h2 ^= ((h3 | v) ^ h3 & 0x135) - Integer.rotateRight(h1, h3 & 0x1f);
                // Each of the four passes feeds the new h2 plus the pass number j into h3.
                h3 = (h3 & 0x213 ^ (h3 | h3)) + (h2 + j) * 747;
            }
            out[i] = Integer.rotateLeft(h3, 14) + h2 ^ h1;
        }
        return out;
    }

    /**
     * Counts occurrences of keys built as a trimmed string plus a hex suffix from 0 to 1f. The
     * suffix is derived from the string's hash and the running state. The LinkedHashMap keeps keys
     * in first-seen order.
     */
    public Map<String, Integer> countTrimmedKeys(String[] arr) {
        int h1 = seed;
        int h2 = 0x35e8339B ^ Integer.reverseBytes(h1);
        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        java.util.Map<String, Integer> map = new java.util.LinkedHashMap<String, Integer>();
        for (int i = 0; i < len; i++) {
            String s = arr[i];
            // The hash comes from the untrimmed string while the base is trimmed, so "a" and " a"
            // share the base "a" but feed different hashes. A null entry counts as hash 0 with
            // base "".
            int v = (s == null) ? 0 : s.hashCode();
            for (int j = 0; j < 3; j++) {
                int t = h2 + (h2 - h1);
                h2 = t + t + (t - t);
            }
            int[] buf = new int[4];
            // - binds tighter than ^, so t5 is h2 ^ (h1 - seed).
            int t5 = h2 ^ h1 - seed;
            int t6 = (t5 >>> (v & 0x1f)) + (Integer.reverseBytes(v) ^ t5);
            h1 = t6 << (h1 & 0x1f) ^ t6 * h1;
            int mix = (h1 | v) ^ h1 & 0x278;
            buf[0] = t5 >>> (mix & 0x1f);
            buf[1] = Integer.lowestOneBit(h1) ^ t5;
            buf[2] = (v + t5) * 67;
            buf[3] = h1 + mix;
            // The four buffer values are subtracted into mix in index order, and each step also
            // subtracts the previous mix.
            for (int z = 0; z < 4; z++) {
                mix -= buf[z] + mix;
            }
            h2 = t5 ^ (t5 + mix) * 273 - (h1 + mix);

            String base = (s == null) ? "" : s.trim();
            // The suffix is lowercase hex of a value from 0 to 31, so 26 gives "1a". Keys are
            // plain concatenations, so base "x1" with suffix "a" and base "x" with suffix "1a"
            // form the same key and are counted together.
            String key = base + Integer.toHexString((Integer.rotateLeft(mix, 19) + h2 ^ h1) & 31);
            Integer prev = map.get(key);
            // A new key starts at 1 and an existing key is incremented, so the counts add up to
            // the number of processed entries.
            map.put(key, (prev == null) ? 1 : prev + 1);
        }
        return map;
    }

    /**
     * Five-bucket variant. Each of the first 64 characters, read last to first, adds 1 to 4 to a
     * bucket chosen from h1 and h2.
     */
    public int[] bucketCounts5(String text) {
        int h1 = seed;
        int h2 = Integer.reverseBytes(h1) ^ 0x35e83582;
        int len = (text == null) ? 0 : Math.min(text.length(), 64);
        int[] buckets = new int[5];

        for (int i = 0; i < len; i++) {
            char ch = text.charAt(len - 1 - i);
            // h1 ^ (x ^ h1) equals x, so t starts as the lowest set bit of the character. 'a'
            // gives 1 and 'b' gives 2.
            int t = h1 ^ (Integer.lowestOneBit(ch) ^ h1);
            for (int j = 0; j < 4; j++) {
                // The test reads only seed and a constant, so for a given seed the same branch
                // runs on every pass for every character.
                if ((Integer.reverse(seed) ^ 0x35e83582) != 8) {
                    h2 = Integer.rotateRight(904410498, t & 0x1f) ^ (Integer.highestOneBit(ch) ^ t);
                } else {
                    t += seed * t ^ (h2 ^ seed);
                }
            }
            h1 = t + (0x35e83582 ^ t) + (h2 + 904410498) * 927;
            // Masking the sign bit before % 5 keeps the index in 0..4.
            buckets[((Integer.rotateLeft(904410498, 19) - h2 ^ h1) & 0x7fffffff) % 5] += (h2 & 3) + 1;
        }
        return buckets;
    }

    /**
     * Sixteen-bucket variant over the first 64 characters read last to first. A four-way switch
     * chooses whether t3, t4 or h1 is disturbed before the state is recombined.
     */
    public int[] bucketCounts16(String text) {
        int h1 = seed;
        int h2 = Integer.reverse(h1) ^ 0x35e8341F;
        int h3 = 904410143;
        int len = (text == null) ? 0 : Math.min(text.length(), 64);
        int[] buckets = new int[16];

        for (int i = 0; i < len; i++) {
            char ch = text.charAt(len - 1 - i);
            int t3 = h3 + Integer.rotateLeft(h1, h3 & 0x1f) - ((h1 ^ ch) + Integer.rotateRight(h1, h2 & 0x1f));
            int t4 = h2 - (t3 << (t3 & 0x1f));
            // + binds tighter than &, so choice is (t3 + h1) & 3, which is 0..3, and the value 3
            // is handled by case 3.
            int choice = t3 + h1 & 3;
            switch (choice) {
                case 0:
                    t3 += ch + t4 + (t4 + t3) * 117;
                    break;
                case 1:
                    t4 ^= t3 >> (ch & 31) ^ (t4 ^ h1);
                    break;
                case 2:
                    h1 -= (h1 | t4) ^ h1 & 0x2cf;
                    break;
                case 3:
                    h1 -= (Integer.lowestOneBit(h1) ^ t4) - (Integer.lowestOneBit(h1) ^ t3);
                    break;
                default:
                    t4 = Integer.rotateRight(t3, h1 & 0x1f);
                    break;
            }
            // & binds tighter than ^, so the added term is (seed | t3) ^ (t3 & 0x152).
            h3 = t3 + ((seed | t3) ^ t3 & 0x152);
            for (int j = 0; j < 3; j++) {
                h1 += h3 - h1;
                h3 ^= h3 ^ t4;
            }

            h2 = t4 ^ (h1 ^ h3) + (h3 - h1);
            // With 16 buckets, mask and remainder keep only the low four bits. For example,
            // 0x7fffffff % 16 is 15.
            buckets[((Integer.rotateLeft(h3, 28) ^ h1 ^ h2) & 0x7fffffff) % 16] += ((h2 & 3) + 1);
        }
        return buckets;
    }

    /**
     * Splits the first 64 characters, in order, into pieces and returns the ArrayList built here.
     * A piece closes when bits 1 and 2 of the mixed value are both zero.
     */
    public java.util.List<String> splitGroups(String text) {
        int h1 = seed;
        int h2 = 0x35e83446 ^ Integer.bitCount(h1);
        int h3 = 904410182;
        int len = (text == null) ? 0 : Math.min(text.length(), 64);
        java.util.List<String> out = new java.util.ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = text.charAt(i);
            for (int j = 0; j < 2; j++) {
                int sum = h3 + h1;
                // h3 + h1 is compared with h2 exactly, and the sum wraps before the comparison.
                if (sum != h2) {
                    h3 += sum * 813;
                } else {
                    h1 += (h3 ^ h3) + h3 * h3;
                }
            }
            int k = h1 + Integer.rotateLeft(h2, h2 & 31);
            h3 = (h3 ^ h1 + h3 - h3 * h1) - (((k | this.seed) ^ k & 0x1c7) - ((h2 | h2) ^ h2 & 0x140));
            // The character enters the state only through its bit count, so any two characters
            // with the same number of set bits, such as 'a' and 'b', affect h1 alike.
            h1 = k ^ (Integer.lowestOneBit(this.seed) ^ h2 ^ (Integer.bitCount(ch) ^ h3));
            sb.append(ch);
            int mixVal = Integer.rotateLeft(h3, 18) ^ h1 ^ h2;
            if ((mixVal & 6) == 0) {
                out.add(sb.toString());
                sb.setLength(0);
            }
        }
        // The remainder becomes the final piece, so joining the list gives back the processed
        // prefix.
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    /**
     * Keyed counter like countTrimmedKeys, but its suffix comes from a separate state driven by
     * each string's hash and the branch and switch below.
     */
    public Map<String, Integer> countHashedKeys(String[] arr) {
        int h1 = seed;
        int h2 = Integer.reverse(h1) ^ 0x35e835F7;
        int h3 = 904410615;
        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        java.util.Map<String, Integer> map = new java.util.LinkedHashMap<String, Integer>();

        for (int i = 0; i < len; i++) {
            String s = arr[i];
            int key = (s == null) ? 0 : s.hashCode();

            int t5 = seed + h3;
            int t6 = Integer.rotateRight(h1, h1 & 31) ^ t5;
            h3 ^= t6 * h2 + Integer.rotateLeft(h3, h2 & 31);
            // This subtraction comparison can wrap. With h3 = Integer.MIN_VALUE and key = 1, h3 -
            // key is Integer.MAX_VALUE, which is not less than 1.
            if (h3 - key < key) {
                h3 ^= (t6 ^ h2) + (t6 + seed);
                t6 = h2 - key;
            } else {
                h2 ^= (h2 + key) * 257;
            }
            h1 = t6 - key * h3;
            // The low two bits of bitCount(h3) ^ h3 select 0..3, and the value 3 takes the
            // default.
            switch ((Integer.bitCount(h3) ^ h3) & 3) {
                case 0:
                    h1 = h2 - h2;
                    break;
                case 1:
                    h1 += ((h3 | h3) ^ h3 & 0x35f) - (h1 + h2);
                    break;
                case 2:
                    h2 -= h2 + h1;
                    break;
                default:
                    h3 ^= (h3 + h1) * 731;
                    break;
            }

            String base = (s == null) ? "" : s.trim();
            // Rotating h3 left by 6, adding h2 and XORing h1 gives the suffix value, which & 31
            // limits to 0..31.
            String keyStr = base + Integer.toHexString((Integer.rotateLeft(h3, 6) + h2 ^ h1) & 31);
            Integer prev = map.get(keyStr);
            map.put(keyStr, (prev == null) ? 1 : prev + 1);
        }
        return map;
    }

    /**
     * Like indexOfHash, returns the last index among the first 32 whose mixed check equals target,
     * or -1. arr[i] steers the state but is never compared to target itself.
     */
    public int indexOfMix(int[] arr, int target) {
        int h1 = seed ^ target;
        int shift2 = Integer.bitCount(h1) ^ 0x35e8347E;
        int h3 = 904410238;
        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        int idx = -1;
        for (int i = 0; i < len; i++) {
            int v = arr[i];
            int key = h3 ^ h1 - h1;
            // Signed comparison of the lowest set bit of shift2 XORed with h1 against shift2
            // chooses whether shift2 shrinks or grows by seed.
            if ((Integer.lowestOneBit(shift2) ^ h1) >= shift2) {
                shift2 -= shift2 >> (key & 0x1f);
                h1 += shift2 >>> (h1 & 0x1f);
            } else {
                shift2 += seed;
            }
            for (int j = 0; j < 2; j++) {
                int t = h1 - v;
                h1 = t - (t ^ j);
            }
            h3 = (h1 | v) ^ h1 & 0x308;
            // The element enters again here through its byte-reversed form.
            h1 += shift2 * h3 + (Integer.reverseBytes(v) ^ h3);
            // There is no break, so the last matching index wins.
            if ((Integer.rotateLeft(h3, 14) ^ h1 ^ shift2) == target) {
                idx = i;
            }
        }
        return idx;
    }

    /**
     * Same output form as scrambleText: one character in 32..95 for each input character, produced
     * last to first, but from a separate three-accumulator state.
     */
    public String scrambleChars(String text) {
        int h1 = seed;
        int h2 = Integer.reverseBytes(h1) ^ 0x35e83683;
        int h3 = 904410755;
        int len = (text == null) ? 0 : Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = text.charAt(len - 1 - i);
            for (int j = 0; j < 3; j++) {
                // + and - bind tighter than ^, so each pass XORs two sums: h3 + ((...) - (...))
                // and (h1 ^ h2) - (seed ^ h2).
                h3 = h3 + ((Integer.highestOneBit(h1) ^ h2) - ((h3 | h1) ^ h3 & 0xe9)) ^ (h1 ^ h2) - (this.seed ^ h2);
            }
            for (int k = 0; k < 4; k++) {
                h2 *= h3;
                h1 = ((h3 | h3) ^ h3 & 0x20) - h1 * k;
            }
            // The character enters through its lowest set bit and through h2 + c.
            h3 ^= (Integer.lowestOneBit(c) ^ h1) + (h2 + c);
            // The shift c & 31 uses only the low five bits, so 'A' (65) and 'a' (97) both shift h3
            // by 1.
            h1 = h1 - (Integer.rotateLeft(h1, h3 & 31) - (h2 + h3))
                    + ((Integer.bitCount(h2) ^ h2) + (h3 >> (c & 31)));
            int val = Integer.rotateLeft(h3, 8) + h2;
            sb.append((char) (((val ^ h1) & 63) + 32));
        }
        return sb.toString();
    }

    /**
     * Third keyed counter. Its suffix comes from rotating h3 left by 28 and XORing h1 and h2,
     * after the string hash enters through h1.
     */
    public Map<String, Integer> countSuffixedKeys(String[] arr) {
        int h1 = seed;
        int h2 = Integer.reverseBytes(h1) ^ 0x35e836FE;
        int h3 = 904410878;
        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        java.util.Map<String, Integer> map = new java.util.LinkedHashMap<String, Integer>();
        for (int i = 0; i < len; i++) {
            String s = arr[i];
            int key = (s == null) ? 0 : s.hashCode();

            for (int j = 0; j < 4; j++) {
                int t6 = h2 + (((h2 | h1) ^ h2 & 0x15d) + (h3 ^ h3));
                h2 = t6 - (this.seed ^ t6);
            }
            // The hash enters only here, scaled by 475 after adding h3, so duplicate strings met
            // at different positions can still get different suffixes.
            h1 = (key + h3) * 475 + (h1 ^ this.seed);

            for (int k = 3; k > 0; k--) {
                // When h3 + seed differs from h2, h2 is XORed with h3 squared and the product
                // wraps.
                if (h3 + this.seed != h2) {
                    h2 ^= h3 * h3;
                } else {
                    h1 ^= h1 ^ k;
                }
            }

            int t6 = h2 + (h2 ^ this.seed);
            h3 -= ((t6 | t6) ^ t6 & 0x2d8) + (t6 << (t6 & 0x1f));
            int t7 = t6 + (h1 - h1);
            h2 = t7 ^ ((h3 | this.seed) ^ h3 & 0x267 ^ Integer.rotateRight(h3, t7 & 31));

            String base = (s == null) ? "" : s.trim();
            // Suffix value 0..31 in lowercase hex, appended to the trimmed string.
            String keyStr = base + Integer.toHexString((Integer.rotateLeft(h3, 28) ^ h1 ^ h2) & 31);
            Integer prev = map.get(keyStr);
            map.put(keyStr, (prev == null) ? 1 : prev + 1);
        }
        return map;
    }

    /**
     * Same scaling form as scaleDoubles, multiplying by 1..128 and dividing by at least 1. Here
     * the factor for index i depends only on seed and i.
     */
    public double[] scaleDoublesAlt(double[] data) {
        int h1 = seed;
        int h2 = Integer.bitCount(h1) ^ 0x35e833ee;
        int h3 = 904410094;
        int len = (data == null) ? 0 : Math.min(data.length, 32);
        double[] out = new double[len];
        for (int i = 0; i < len; i++) {
            long bits = Double.doubleToLongBits(data[i]);
            for (int j = 0; j < 3; j++) {
                h1 ^= Integer.rotateLeft(h2, h3 & 0x1f) ^ Integer.rotateRight(h2, h1 & 0x1f);
                // & binds tighter than ^, so this is h3 ^= (h3 | h3) ^ (h3 & 0x316).
                h3 ^= (h3 | h3) ^ h3 & 0x316;
            }
            for (int k = 0; k < 3; k += 1) {
                int t = h3 + seed * h2;
                h3 = t - (Integer.reverseBytes(h2) ^ t);
            }
            int t6 = h2 * h3;
            h1 = (seed | t6) ^ t6 & 0x62 ^ h3 + h3;
            h2 = ((h3 | h3) ^ h3 & 0x25a) + (h1 - h1);
            int res = Integer.rotateLeft(h3, 29) ^ h1 ^ h2;
            double mod = ((res & 0x7f) + 1.0);
            // The double conversion before abs avoids int overflow, and the +1 keeps the
            // denominator non-zero.
            double denom = Math.abs((double) h2) + 1.0;
            out[i] = data[i] * mod / denom;
        }
        return out;
    }

    /**
     * Turns the first 32 bytes into as many output bytes, keyed by the seed argument combined with
     * the field. The argument shadows the field, so the bare name means the argument and this.seed
     * means the field.
     */
    public byte[] mixBytes(byte[] data, int seed) {
        // An argument equal to the field seed starts h1 at 0.
        int h1 = seed ^ this.seed;
        int h2 = Integer.reverseBytes(h1) ^ 0x35e8347F;
        int h3 = 904410239;
        int len = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            int[] parts = new int[4];
            byte b = data[i];
            // b & 0x1f uses the signed byte, but only its low five bits count, so (byte) -1
            // rotates by 31.
            h2 = (h2 - (h1 + h1)) * h3 ^ Integer.rotateLeft(h3, b & 0x1f);
            h1 -= h1 - this.seed - (Integer.lowestOneBit(h1) ^ h3);
            int t6 = h3 - (((h3 | h1) ^ h3 & 0x39c) - (h3 >>> (h1 & 0x1f)));
            parts[0] = Integer.rotateRight(h1, t6 & 0x1f);
            parts[1] = Integer.rotateLeft(t6, this.seed & 0x1f);
            // The byte enters a second time here, scaled by 773 after adding t6.
            parts[2] = (b + t6) * 773;
            int t4 = (h1 | t6);
            parts[3] = h1 & 0x209 ^ t4;
            for (int k = 0; k < 4; k++) {
                h2 += (h1 & 0xb0 ^ t4) + Integer.rotateLeft(h2, parts[k] & 0x1f);
            }
            h3 = t6 + (t6 ^ h1);
            // The cast keeps only the low 8 bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(h3, 23) ^ h1 ^ h2);
        }
        return out;
    }

    /**
     * Computes a mix value from a, b and seed, and takes the gcd of |a| + (mix & 0xFF) + 1 and |b|
     * + 253. It returns that gcd XORed with a second mixed int widened to long.
     */
    public long longModulo(int a, int b) {
        int h = a ^ b;
        h ^= this.seed;
        int t3 = 904410876 + a + ((Integer.reverseBytes(h) ^ 0x35e836fc) + 904410876);
        int t4 = t3 + (t3 + 904410876 + (t3 ^ a));
        int t5 = t4 + (t4 << 28);
        for (int j = 0; j >= 0; j--) {
            if (t5 >>> (j & 31) >= 904410876) {
                t5 = Integer.rotateRight(904410876, h & 31);
            } else {
                t5 ^= Integer.lowestOneBit(h) ^ 0x35e836fc ^ t5 - j;
            }
        }
        int mix = h ^ (t5 + a) * 551 ^ t5 >> (t5 & 31);
        // Casting to long before Math.abs keeps Integer.MIN_VALUE positive: |(long) -2147483648|
        // is 2147483648. mix & 0xFF adds 0 to 255, so k1 is at least 1.
        long k1 = Math.abs((long) a) + (mix & 0xFF) + 1L;
        // k2 is at least 253, so the first division never has a zero divisor.
        long k2 = Math.abs((long) b) + 252 + 1L;
        // алгоритм Евклида
        while (k2 != 0L) {
            // For k1 = 12 and k2 = 18, the pair goes (18, 12), then (12, 6), then (6, 0), leaving
            // the gcd 6 in k1.
            long t = k1;
            k1 = k2;
            k2 = t % k2;
        }
        int out = mix ^ Integer.rotateLeft(904410876, 8) - t5;
        // (long) out sign-extends, so a negative out flips all 32 high bits of the gcd.
        return k1 ^ ((long) out);
    }

    /**
     * Returns running sums: out[i] is the wrapping 64-bit sum of the first i + 1 mixed terms, so
     * each entry depends on all earlier elements.
     */
    public long[] accumulateLongs(int[] data) {
        int h1 = seed;
        int h2 = 0x35e83620 ^ Integer.reverseBytes(h1);
        int len = (data == null) ? 0 : Math.min(data.length, 32);
        long[] out = new long[len];
        long total64 = 0L;
        for (int i = 0; i < len; i++) {
            int v = data[i];
            // The element enters only here, as a rotation amount, so values equal modulo 32, such
            // as 3 and 35, affect the result identically.
            int key = h1 + seed + Integer.rotateRight(904410656, v & 31);

            int t1 = key ^ (Integer.highestOneBit(904410656) ^ key);
            int shift = h2 & 31;
            Integer.rotateRight(t1, shift);
            for (int j = 0; j < 2; j++) {
                t1 += (t1 + 904410656) * 883 - (t1 & 0x3ce ^ (t1 | 0x35e83620));
            }
            h1 = t1 + (Integer.rotateRight(904410656, shift) - (h2 + h2) * 353);
            // An unsigned shift compared with a fixed constant chooses between rebuilding h2 from
            // h1 and subtracting a scaled h1.
            if (h2 >>> (seed & 31) == 904410656) {
                h1 = 904410656 + h2 ^ h2 - h1;
                h2 = (0x35e83620 ^ seed) + (h1 + 904410656);
            } else {
                h2 -= h1 * 904410656;
            }
            // Each term has the mixed word in its high half and the same fixed low word, and the
            // long addition wraps on overflow.
            total64 += (((long) (Integer.rotateLeft(904410656, 11) ^ h1 ^ h2)) << 32) ^ (904410656 & 0xFFFFFFFFL);
            out[i] = total64;
        }
        return out;
    }

    /**
     * Mixes two ints and seed into one int. b enters only through the starting h1, while a is also
     * used for the shift of h3, for t8 and in the final term.
     */
    public int mixPair(int a, int b) {
        int h1 = b ^ a;
        h1 ^= this.seed;
        int h2 = Integer.bitCount(h1) ^ 0x35e83561;
        int shift = a & 31;
        // Arithmetic shift of a positive constant by a & 31; a = 31 leaves 0.
        int h3 = 904410465 >> shift;
        int key = h2 - (Integer.highestOneBit(this.seed) ^ h2);
        switch ((h1 ^ h1) & 3) {
            case 0:
                h3 += h3 + h1;
                break;
            case 1:
                h1 = key * key;
                break;
            case 2:
                h1 += (key + h3) * 695 ^ key >>> (key & 31);
                break;
            default:
                h3 -= (h3 << shift) + (h3 >> (this.seed & 31));
                break;
        }
        int t8 = h1 ^ this.seed + key - (h3 - a);
        // t9 depends on key, on h3 rotated by its own low five bits, and on the top bit of t8.
        int t9 = key - (Integer.rotateRight(h3, h3 & 31) - (Integer.highestOneBit(t8) ^ key));
        int t10 = h3 - (((t9 | t8) ^ t9 & 0x89) - (t8 - t8)) + (Integer.highestOneBit(this.seed) ^ t9);
        // & binds before ^, so the inner value is (a | t10) ^ (t10 & 0x24c). It is rotated left by
        // 29, t9 is added, and t8 is XORed in last.
        return Integer.rotateLeft((a | t10) ^ t10 & 0x24c, 29) + t9 ^ t8;
    }

    /**
     * Encodes the first 32 bytes into as many output bytes under code XORed with seed. Each output
     * depends on earlier bytes through the state.
     */
    public byte[] encodeBytes(byte[] data, int code) {
        int h1 = seed ^ code;
        int h2 = Integer.reverse(h1) ^ 0x35e835AE;
        int h3 = 904410542;
        int len = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            byte b = data[i];
            // - binds tighter than &, so (h3 - h2) & 3 picks a case. Both 2 and 3 take the
            // default, which is the only path where the byte value reaches the state.
            switch (h3 - h2 & 3) {
                case 0:
                    h3 -= Integer.reverseBytes(h3) ^ h3;
                    break;
                case 1:
                    h3 += (h1 ^ h2) - (h1 ^ h3);
                    break;
                default:
                    h1 += b;
                    break;
            }
            int t7 = h2 + ((h2 + h2) * 23 - h1 * h1);
            int t8 = h3 - h1;
            // Both h1 times seed and h3 + h1 feed the new h2, so a byte added to h1 in the default
            // case spreads into h2 here.
            h2 = t7 - (t8 ^ ((h3 | this.seed) ^ h3 & 0x205)) - (h1 * this.seed - (h3 + h1));
            h3 = h1 >>> (this.seed & 31);
            // (byte) keeps the low 8 bits of the mixed value.
            out[i] = (byte) (Integer.rotateLeft(h3, 4) - h2 ^ h1);
        }
        return out;
    }

    /**
     * Folds the first 32 longs into a long whose high half is a mixed word and whose low half is a
     * fixed constant that depends on neither input nor seed.
     */
    public long foldLongs(long[] data) {
        int h1 = seed;
        int h2 = Integer.reverseBytes(h1) ^ 0x35e8352F;
        int len = (data == null) ? 0 : Math.min(data.length, 32);
        for (int i = 0; i < len; i++) {
            long value = data[i];
            // Each long is folded by XORing its two halves before mixing.
            int vInt = (int) (value ^ (value >>> 32));
            int t4 = h1 - (Integer.rotateLeft(h2, this.seed & 31) + ((0x35e8352f | vInt) ^ 0x121));
            int t5;
            if (t4 + this.seed != 28) {
                // & binds before ^, so the term is (vInt | h2) ^ (h2 & 0x1ad), and the outer ^
                // applies after the subtraction.
                t5 = h2 - ((vInt | h2) ^ h2 & 0x1ad) ^ (t4 ^ 0x35e8352f);
            } else {
                t5 = h2 - ((h2 + this.seed) * 279 + (vInt ^ t4));
            }
            h2 = t5 - ((t4 + t5) * 673 - (this.seed + t5) * 207);
            h1 = t4 + ((0x35e8352f | h2) ^ 0x2d);
        }
        // The shift binds tighter than ^, so the mixed word lands in bits 63..32 and the masked
        // constant fills bits 31..0.
        return ((long) (Integer.rotateLeft(904410415, 13) - h2 ^ h1)) << 32 ^ (904410415 & 0xFFFFFFFFL);
    }

    /**
     * Produces one mixed int per element, then sorts those values with insertion sort. The result
     * holds the sorted mixed values, not the inputs.
     */
    public int[] sortInts(int[] data, boolean desc) {
        int h1 = seed;
        int h2 = Integer.reverseBytes(h1) ^ 0x35e834AB;
        int h3 = 904410283;
        int len = (data == null) ? 0 : Math.min(data.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int v = data[i];
            h1 -= h2 << (v & 31) ^ h1 + h2;
            // h3 ^ h3 is 0, so this branch runs when h2 is zero or negative.
            if ((h3 ^ h3) >= h2) {
                h2 -= (h3 + h3) * 53;
                h3 ^= h1 * v + ((v | h1) ^ h1 & 0x163);
            } else {
                int tmp = h1 * h2;
                h1 += tmp - tmp;
            }
            int tmp = h2 + (Integer.reverseBytes(h3) ^ h1);
            int t6 = h3 + (h3 + this.seed);
            h2 = tmp - (h1 + h1 ^ (t6 ^ this.seed));
            h3 = t6 - ((h2 >> (this.seed & 31)) + (h2 - this.seed));
            // The value stored for sorting is h3 rotated left by 13, minus h2, XORed with h1.
            out[i] = (Integer.rotateLeft(h3, 13) - h2 ^ h1);
        }
        // простая вставочная сортировка
        for (int i = 1; i < len; i++) {
            int keyVal = out[i];
            int j = i - 1;
            while (j >= 0) {
                // The strict comparison stops at equal values, so ties keep their order. desc
                // flips the test: [3, 1, 2] becomes [1, 2, 3], or [3, 2, 1] when desc is true.
                boolean cond = desc ? (out[j] < keyVal) : (out[j] > keyVal);
                if (!cond) break;
                out[j + 1] = out[j];
                j--;
            }
            // keyVal goes just after the last element that did not need shifting, and j + 1 is 0
            // when it moved to the front.
            out[j + 1] = keyVal;
        }
        return out;
    }

    /**
     * Groups the first 32 ints, read last to first, into up to eight lists keyed 0 to 7. The
     * LinkedHashMap keeps keys in first-use order and each list keeps insertion order.
     */
    public Map<Integer, List<Integer>> groupByModulo8(int[] data) {
        int h1 = seed;
        int h2 = Integer.reverseBytes(h1) ^ 0x35e83737;
        int h3 = 904410935;
        int len = (data == null) ? 0 : Math.min(data.length, 32);
        Map<Integer, List<Integer>> map = new java.util.LinkedHashMap<Integer, List<Integer>>();
        for (int i = 0; i < len; i++) {
            int v = data[len - 1 - i];
            int tmp = h3 ^ (h2 ^ h3) + (h2 - h1);
            int t6 = (h1 ^ tmp) - (tmp - h1);
            h1 -= (Integer.lowestOneBit(this.seed) ^ t6) + (t6 >> (v & 31));
            h2 = t6 - (Integer.lowestOneBit(tmp) ^ tmp);
            h3 = tmp + (Integer.rotateRight(tmp, h2 & 31) ^ (Integer.reverse(tmp) ^ h1));
            int combined = Integer.rotateLeft(h3, 30) + h2 ^ h1;
            // Clearing the sign bit then taking % 8 equals combined & 7. For example, -3 gives
            // 0x7ffffffd % 8 = 5.
            int key = (combined & 0x7fffffff) % 8;
            List<Integer> list = map.get(key);
            if (list == null) {
                list = new java.util.ArrayList<Integer>();
                map.put(key, list);
            }
            // The stored value is the element XORed with the current h2, not the element itself.
            list.add(v ^ h2);
        }
        return map;
    }

    /**
     * Sixteen-bucket counter over the first 64 characters in forward order.
     */
    public int[] hashBuckets16(String text) {
        int h1 = seed;
        int h2 = Integer.reverseBytes(h1) ^ 0x35e8356F;
        int h3 = 904410479;
        int len = (text == null) ? 0 : Math.min(text.length(), 64);
        int[] buckets = new int[16];
        for (int i = 0; i < len; i++) {
            char c = text.charAt(i);
            // c & 31 is used as the rotation amount for h1 and h2, while the full character also
            // multiplies h3.
            int t5 = c & 31;
            h1 = h3 * c + Integer.rotateLeft(h1, t5);
            int t4 = h2 - ((h1 ^ h3) - (this.seed + h1) * 689);
            int t0 = h3 + (Integer.rotateLeft(h3, h3 & 31) + (t4 >>> (t4 & 31)));
            h2 = (Integer.highestOneBit(this.seed) ^ t4) - Integer.rotateLeft(h1, this.seed & 31);
            h3 = t0 + (Integer.rotateRight(h2, t5) ^ h2 - this.seed);
            // Equality test between the lowest set bit of c XORed with h2 and h1. Only when they
            // match are h3 and h2 remixed; otherwise h1 is rebuilt.
            if ((Integer.lowestOneBit(c) ^ h2) == h1) {
                h3 = (h2 << (h2 & 31)) + (h3 ^ h2) ^ h3;
                h2 += (h1 + h3) * 589;
            } else {
                h1 = Integer.rotateLeft(h2, h3 & 31) - this.seed * h2 ^ h1;
            }
            // The bucket index is 0..15 after masking, and the weight is 1 to 4.
            buckets[((Integer.rotateLeft(h3, 9) - h2 ^ h1) & 0x7fffffff) % 16] += (h2 & 3) + 1;
        }
        return buckets;
    }

    /**
     * Splits the first 64 characters, read last to first, into an array of pieces. Each piece and
     * their concatenation are reversed: "abc" is processed as c, b, a.
     */
    public String[] splitWords(String text) {
        int h1 = seed;
        int h2 = Integer.reverse(h1) ^ 0x35e834D2;
        int h3 = 904410322;
        int len = (text == null) ? 0 : Math.min(text.length(), 64);
        java.util.List<String> out = new java.util.ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = text.charAt(len - 1 - i);
            h2 ^= h3 - h3;
            int t3 = (h3 + c) * 113 ^ h3 * c;
            h3 = t3 - (t3 - t3) ^ ((h2 | h1) ^ h2 & 0x33e) + this.seed * h1;
            // Under wrapping arithmetic, h2 * h2 == h2 holds only for h2 of 0 or 1.
            if (h2 * h2 == h2) {
                int t4 = h2 - h3;
                h3 = t4 ^ (t4 + c) * 465;
            } else {
                h2 += (h3 + h1) * 495 + h1 * c;
            }
            // The character enters h1 bit-reversed, then XORed with h2.
            h1 += Integer.reverse(c) ^ h2;
            for (int k = 0; k < 4; k += 1) {
                h2 ^= Integer.lowestOneBit(h1) ^ h1;
                h3 -= (this.seed | h2) ^ h2 & 0x2f ^ ((h2 | h1) ^ h2 & 0x24d);
            }
            sb.append(c);
            int mixVal = Integer.rotateLeft(h3, 29) ^ h1 ^ h2;
            // A cut happens when bits 1 and 2 of mixVal are both zero.
            if ((mixVal & 6) == 0) {
                out.add(sb.toString());
                sb.setLength(0);
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Returns running XOR prefixes: out[i] is the XOR of the 64-bit words for elements 0 to i, so
     * out[i] ^ out[i - 1] recovers the word for element i.
     */
    public long[] longsFromInts(int[] data) {
        int h1 = seed;
        int h2 = Integer.reverse(h1) ^ 0x35e83599;
        int h3 = 904410521;
        int len = (data == null) ? 0 : Math.min(data.length, 32);
        long[] out = new long[len];
        long total64 = 0L;
        for (int i = 0; i < len; i++) {
            int v = data[i];
            h3 -= (h2 + h2) * 527;
            h1 = (h1 ^ (h2 ^ h2)) + Integer.rotateRight(h3, this.seed & 31);
            for (int j = 2; j > 0; j--) {
                // The element enters bit-reversed, once for each of the two passes.
                int t6 = h2 ^ Integer.reverse(h3) ^ (Integer.reverse(v) ^ h3);
                h2 = t6 - ((t6 | j) ^ t6 & 0x17e);
            }
            for (int k = 0; k < 4; k++) {
                h3 += this.seed;
                h2 += Integer.bitCount(this.seed) ^ h1;
            }
            // The unsigned low word and the shifted high word do not overlap, so the XOR packs
            // them into one long.
            long ll = ((long) h3) & 0xFFFFFFFFL;
            int hi = Integer.rotateLeft(h3, 20) - h2 ^ h1;
            total64 ^= ll ^ (((long) hi) << 32);
            out[i] = total64;
        }
        return out;
    }

    /**
     * 64-bit hash of the first 32 longs consumed last to first. Each long enters h3 as the XOR of
     * its halves.
     */
    public long mixLongs(long[] data) {
        int h1 = seed;
        int h2 = Integer.bitCount(h1) ^ 0x35e833FD;
        int h3 = 904410109;
        int len = (data == null) ? 0 : Math.min(data.length, 32);
        for (int i = 0; i < len; i++) {
            long value = data[len - 1 - i];
            // - binds tighter than ^, so h3 is XORed with h3 + seed - (h3 >> (seed & 31)).
            h3 ^= h3 + this.seed - (h3 >> (this.seed & 31));
            h3 ^= (int) (value ^ (value >>> 32));
            for (int j = 0; j < 3; j++) {
                h3 ^= (h2 & 0x9d ^ (h2 | this.seed)) - (Integer.bitCount(this.seed) ^ h3);
                h2 = Integer.rotateLeft(h1, h1 & 31) + (h1 + h1);
            }
            h2 += h1 ^ h2;
            h1 = h2 + h3;
        }
        // The high half is h3 rotated left by 29, plus h2, XORed with h1; the low half is h3 as an
        // unsigned word.
        return ((long) (Integer.rotateLeft(h3, 29) + h2 ^ h1) << 32) ^ (h3 & 0xFFFFFFFFL);
    }

    /**
     * Groups up to 32 ints, read last to first, into lists keyed 0 to 12. The TreeMap returns keys
     * in ascending order whatever order they first appear in.
     */
    public Map<Integer, List<Integer>> groupByModulo13(int[] data) {
        int h1 = seed;
        int h2 = Integer.reverseBytes(h1) ^ 0x35e833DD;
        int h3 = 904410077;
        int len = (data == null) ? 0 : Math.min(data.length, 32);
        Map<Integer, List<Integer>> map = new java.util.TreeMap<Integer, List<Integer>>();
        for (int i = 0; i < len; i++) {
            int v = data[len - 1 - i];
            h1 ^= (h1 + v) * 869;
            int tmp;
            // (h3 + seed) * 727 wraps, and the test is a signed comparison of the wrapped product
            // with 7.
            if ((h3 + this.seed) * 727 <= 7) {
                int t6 = h3 ^ ((this.seed | h3) ^ h3 & 0x338) - h1 * h2;
                tmp = t6 - (Integer.lowestOneBit(v) ^ h1 ^ Integer.rotateRight(t6, h1 & 31));
            } else {
                tmp = h3 ^ (Integer.reverseBytes(h3) ^ h2);
            }
            h3 = tmp + v ^ h1 * h1;
            h2 += (h3 >>> (h3 & 31)) - (h3 + h1);
            int key = Integer.rotateLeft(h3, 13) ^ h1 ^ h2;
            // Clearing the sign bit before % 13 keeps the group in 0..12.
            int group = ((key & 0x7fffffff) % 13);
            List<Integer> list = map.get(group);
            if (list == null) {
                list = new java.util.ArrayList<Integer>();
                map.put(group, list);
            }
            // Each list entry is the element XORed with this step's h2.
            list.add(v ^ h2);
        }
        return map;
    }

    /**
     * One output for each of the first 32 inputs. A four-way switch on rotated tmp chooses how tmp
     * or t5 is altered before the state is recombined.
     */
    public int[] mixIntsAlt(int[] data) {
        int h1 = seed;
        int h2 = 0x35e833EE ^ Integer.bitCount(h1);
        int h3 = 904410094;
        int len = (data == null) ? 0 : Math.min(data.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int v = data[i];
            int t5 = h1 - (h2 - h3 - (h3 >> (this.seed & 31)));
            // + binds tighter than ^, so tmp is h3 + (bitCount(h2) ^ h3 ^ (h2 + v)).
            int tmp = h3 + (Integer.bitCount(h2) ^ h3 ^ h2 + v);
            // Rotating by seed & 31 and then taking & 3 gives 0..3, and the value 3 takes the
            // default.
            switch ((Integer.rotateLeft(tmp, this.seed & 31) & 3)) {
                case 0:
                    tmp -= (tmp ^ tmp) + (h2 ^ tmp);
                    break;
                case 1:
                    t5 -= Integer.reverse(h2) ^ h2;
                    break;
                case 2:
                    t5 ^= (t5 << (tmp & 31)) + (t5 + t5) * 819;
                    break;
                default:
                    t5 = Integer.rotateLeft(t5, v & 31) + (h2 >>> (t5 & 31));
                    break;
            }
            int val = t5 - (t5 + this.seed);
            h3 = tmp + ((Integer.bitCount(this.seed) ^ tmp) + ((h2 | val) ^ h2 & 0x190));
            // The element's top set bit enters h1 here as well.
            h1 = val - (Integer.rotateRight(h3, this.seed & 31) + (Integer.highestOneBit(v) ^ val));
            out[i] = Integer.rotateLeft(h3, 28) - h2 ^ h1;
        }
        return out;
    }

    /**
     * Splits the first 64 characters, read last to first, into the ArrayList built here. A piece
     * closes when the low two bits of mixVal are zero.
     */
    public java.util.List<String> splitTokens(String text) {
        int h1 = seed;
        int h2 = Integer.reverseBytes(h1) ^ 0x35e83712;
        int h3 = 904410898;
        int len = (text == null) ? 0 : Math.min(text.length(), 64);
        java.util.List<String> out = new java.util.ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = text.charAt(len - 1 - i);
            int t0 = h1 - ((Integer.bitCount(h3) ^ h2) + (h2 + h3) * 835);
            h3 ^= h3 + ch - (Integer.reverseBytes(h2) ^ h3);
            h2 -= h3 * ch;
            // The for has no braces, so only the next statement repeats four times.
            for (int j = 0; j < 4; j += 1)
                h2 ^= Integer.rotateLeft(h3, h2 & 31);
            // - binds tighter than ^, so the inner term is rotateLeft(h3, seed & 31) ^ (t0 - ch).
            h1 = t0 - (Integer.rotateLeft(h3, this.seed & 31) ^ t0 - ch);
            sb.append(ch);
            int mixVal = Integer.rotateLeft(h3, 17) + h2 ^ h1;
            if ((mixVal & 3) == 0) {
                out.add(sb.toString());
                sb.setLength(0);
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    /**
     * Generates min(64, max(0, s)) longs from s and seed. Zero or negative s gives an empty list,
     * and s = 100 gives 64 entries.
     */
    public java.util.List<Long> expandLongs(int s) {
        int h1 = seed ^ s;
        int h2 = Integer.bitCount(h1) ^ 0x35e83519;
        int h3 = 904410393;
        java.util.List<Long> out = new java.util.ArrayList<Long>();
        int limit = Math.min(64, Math.max(0, s));
        for (int i = 0; i < limit; i++) {
            // k counts down from limit - 1 to 0 and steers the branch and rotation below. For s =
            // 3, k is 2, 1, 0.
            int k = limit - 1 - i;
            int t6 = Integer.reverseBytes(seed) ^ h2;
            int t7 = h1 | h1;
            int t8 = h3 + (t6 - (h1 & 0xb2 ^ t7));
            int t9 = h1 + ((h1 & 0x2a0 ^ t7) + (t8 ^ seed)) ^ t8 - t8;
            int key = t8 ^ (t9 ^ h2) + (seed ^ t8);
            int t11;
            // An unsigned shift of t9 by its own low five bits is compared with the countdown k.
            if (t9 >>> (t9 & 31) == k) {
                t9 = ((t9 >>> (key & 31)) + key) * 267;
                t11 = Integer.highestOneBit(h2) ^ key;
            } else {
                t11 = Integer.rotateLeft(h2, k & 31) + key * key;
            }
            h1 = t9 ^ t11;
            h3 = key + ((key + h1) * 575 ^ ((h1 | key) ^ h1 & 0x34e));
            for (int j = 0; j >= 0; j--) {
                // The test h2 + h3 <= h3 depends on wrapping: it holds when h2 is zero or negative
                // and no overflow occurs, or when a positive h2 overflows the sum.
                if (h2 + h3 <= h3) {
                    h1 -= (h1 + h1) * 639 - (h3 + h3);
                } else {
                    h3 += h1 >>> (j & 31) ^ Integer.rotateLeft(h1, h3 & 31);
                }
            }
            // Each entry packs the mixed word above the unsigned h3.
            out.add((((long) (Integer.rotateLeft(h3, 17) + h2 ^ h1)) << 32)
                    ^ (((long) h3) & 0xFFFFFFFFL));
        }
        return out;
    }

    /**
     * Maps each of the first 32 ints to one output. The state chains across elements through h1,
     * h2 and h3.
     */
    public int[] mixIntsChained(int[] data) {
        int h1 = seed;
        int h2 = Integer.bitCount(h1) ^ 0x35e836C6;
        int h3 = 904410822;
        int len = (data == null) ? 0 : Math.min(data.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int v = data[i];
            int t0, t1;
            // & binds before ^, so the test compares (h2 | h1) ^ (h2 & 85) with 24 as signed ints.
            if (((h2 | h1) ^ h2 & 85) >= 24) {
                int hb = Integer.highestOneBit(this.seed) ^ h1;
                h2 += hb ^ ((h2 | this.seed) ^ h2 & 981);
                t0 = h1 - this.seed;
                t1 = Integer.rotateLeft(h3, v & 31);
            } else {
                t0 = Integer.highestOneBit(this.seed) ^ h2;
                t1 = h1 + h2;
            }
            int t6 = h1 + (t0 ^ t1);
            int[] arr = new int[3];
            int t7 = (t6 + h2) * 635 ^ (h2 ^ this.seed) ^ h3;
            int val = (t7 - this.seed ^ h2 - v) - ((t7 ^ v) + (h2 >>> (v & 31)));
            arr[0] = val - this.seed;
            arr[1] = (v | h2) ^ h2 & 0xa8;
            arr[2] = (val + t7) * 659;
            // Folds the three parts into val in order. Each step is (val & 0x1b) ^ (arr[j] | val).
            for (int j = 0; j < 3; j++) {
                val = val & 0x1b ^ (arr[j] | val);
            }
            h3 = t7 - (val ^ val);
            h1 = val - (Integer.reverseBytes(val) ^ h3);
            out[i] = Integer.rotateLeft(h3, 8) - h2 ^ h1;
        }
        return out;
    }

    /**
     * Passes v through the map of a new IntMapper, then mixes the mapped value with seed into one
     * int. v itself is used only through that mapped value.
     */
    public int remapInt(int v) {
        int mapped = new IntMapper().map(v);
        int h1 = this.seed ^ mapped;
        int h2 = Integer.bitCount(h1) ^ 0x35e835ad;
        int h3 = h2 + ((h2 + h1) * 73 ^ 904410541 * mapped);
        int t4;
        // Signed comparison: any h3 whose XOR with the constant is negative also takes this
        // branch.
        if ((h3 ^ 0x35e835ad) <= 7) {
            h3 = Integer.lowestOneBit(this.seed) ^ h1 ^ h1 >> (this.seed & 31);
            t4 = h1 ^ (Integer.lowestOneBit(904410541) ^ h1);
        } else {
            t4 = h1 - Integer.rotateRight(904410541, h3 & 31);
        }
        int t5 = Integer.rotateRight(t4, mapped & 31) ^ t4;
        // - binds tighter than ^, so the result is t5 ^ (rotated value - h3).
        return t5 ^ Integer.rotateLeft(904410541 - (t5 * 904410541 ^ (t5 ^ h3)), 31) - h3;
    }

    /**
     * Splits the first 64 characters, in order, into the ArrayList built here. A piece ends when
     * the low bit of the mixed value is zero.
     */
    public List<String> splitPieces(String text) {
        int h2 = Integer.reverse(this.seed) ^ 0x35e834ba;
        int h3 = 904410298;
        int len = (text == null) ? 0 : Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = text.charAt(i);
            int t3 = h2 + h2;
            // j runs 2, 1, 0. Each pass resets h3 from the same t3 and multiplies h2 + j by 711.
            for (int j = 2; j >= 0; j--) {
                h3 = this.seed + t3;
                h2 = (h2 + j) * 711;
            }
            for (int k = 2; k > 0; k--) {
                if ((Integer.highestOneBit(h2) ^ h2) <= t3) {
                    h3 = (t3 + ch) * 307;
                } else {
                    t3 ^= t3 - k;
                }
            }
            // The product with seed wraps. When seed is 0, t6 is 0.
            int t6 = ((h2 + this.seed) * 239 ^ h3 * h2) * this.seed;
            h2 -= this.seed ^ h3 ^ (Integer.highestOneBit(h2) ^ t6);
            sb.append(ch);
            if (((Integer.rotateLeft(h3, 2) ^ t6 ^ h2) & 1) == 0) {
                out.add(sb.toString());
                sb.setLength(0);
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    /**
     * Running XOR of per-element 64-bit words over the first 32 ints. As in longsFromInts, out[i]
     * ^ out[i - 1] is the word for element i.
     */
    public long[] longsChained(int[] data) {
        int h1 = seed;
        int h2 = Integer.reverse(h1) ^ 0x35e833f0;
        int h3 = 904410096;
        int len = (data == null) ? 0 : Math.min(data.length, 32);
        long[] out = new long[len];
        long total64 = 0L;
        for (int i = 0; i < len; i++) {
            int v = data[i];
            // The low two bits of highestOneBit(h2) ^ h3 pick one of four updates, and the value 3
            // takes the default.
            switch ((Integer.highestOneBit(h2) ^ h3) & 3) {
                case 0:
                    h2 = h1 - h1;
                    break;
                case 1:
                    h1 ^= (h3 | h2) ^ h3 & 0x1bc;
                    break;
                case 2:
                    h1 += h1 * h1 + (Integer.lowestOneBit(h3) ^ h3);
                    break;
                default:
                    h1 = (h2 + h2) * 63;
                    break;
            }
            h3 += (h1 ^ h3) + (h1 + h2);
            int t6 = h1 - (Integer.rotateRight(h3, h3 & 31) - (this.seed + h3) * 785);
            for (int j = 0; j < 3; j++) {
                int t8 = t6 + ((h2 & 0x2b2 ^ (h2 | t6)) - (h2 ^ t6));
                t6 = t8 ^ (h3 + t8) * 231;
            }
            // The element enters only here, as (v + h2) * 947, so it affects later elements only
            // through h1.
            h1 = t6 ^ (Integer.rotateLeft(h2, this.seed & 31) ^ (v + h2) * 947);
            total64 ^= (((long) (Integer.rotateLeft(h3, 13) ^ h1 ^ h2)) << 32) ^ (h3 & 0xFFFFFFFFL);
            out[i] = total64;
        }
        return out;
    }

    /**
     * 64-bit hash of the first 32 longs read last to first. Each element only chooses which branch
     * runs, through a rotation amount taken from its folded halves.
     */
    public long foldLongsReversed(long[] data) {
        int h1 = seed;
        int h2 = Integer.reverseBytes(h1) ^ 0x35e8364c;
        int h3 = 904410700;
        int len = (data == null) ? 0 : Math.min(data.length, 32);
        for (int i = 0; i < len; i++) {
            long value = data[len - 1 - i];
            // Only (fold & 31) of the element is used, so two longs whose folds share their low
            // five bits have the same effect.
            if (Integer.rotateRight(h2, (int) (value ^ value >>> 32) & 31) > h3) {
                Integer.reverseBytes(h3);
                h1 = (h3 + h2) * 707;
            } else {
                h2 ^= (this.seed | h3) ^ h3 & 0x2f3;
            }
            int t4 = h3 - (h3 + h2) * 119;
            for (int j = 0; j < 2; j++) {
                // The loop adds the same amount twice, because neither t4 nor h2 changes inside
                // it.
                h1 += (this.seed ^ t4) + h2 * h2;
            }
            h2 += (h2 + h1) * 815 - Integer.rotateLeft(t4, this.seed & 31);
            h3 = h1 + h1 ^ (Integer.lowestOneBit(h1) ^ h1) - (t4 + h2);
        }
        // Packs the mixed word above the unsigned h3.
        long hi = ((long) (Integer.rotateLeft(h3, 2) + h2 ^ h1)) << 32;
        long lo = ((long) h3) & 0xFFFFFFFFL;
        return hi ^ lo;
    }

    /**
     * Mixes one int with seed into an int, branching on signed comparisons of intermediate values.
     */
    public int mixSingle(int v) {
        int h1 = this.seed ^ v;
        int h2 = Integer.reverse(h1) ^ 0x35e83498;
        int h3 = 904410264;
        // The branch runs when h1 ^ h2 is not less than h1 as signed ints; otherwise h1 drops by
        // 24.
        if ((h1 ^ h2) >= h1) {
            int t = 904410264 - (Integer.highestOneBit(v) ^ h1);
            h3 = (t & 0x54 ^ (t | h1)) + (h2 << (h1 & 31));
        } else {
            h1 -= 24;
        }
        int t = h3 ^ Integer.bitCount(h2);
        int a = h1 - (t * t - (h2 + h1) * 395);
        // >>> binds tighter than ^, so the true arm is a ^ (t >>> (a & 31)). t * a wraps before
        // the comparison with 20.
        int b = t * a < 20 ? a ^ t >>> (a & 31) : a - (h2 >>> 1);
        int c = t - (Integer.rotateRight(h2, this.seed & 31) ^ h2 << (this.seed & 31));
        // - binds tighter than ^, so the last term is h2 - v * c.
        return Integer.rotateLeft(c, 16) ^ b ^ h2 - v * c;
    }

    /**
     * Keyed counter that appends a 0..1f suffix to each trimmed string. The suffix comes from the
     * running h1 and h2, into which the string's hash is mixed.
     */
    public Map<String, Integer> countHexKeys(String[] data) {
        int h1 = seed;
        int h2 = Integer.reverse(h1) ^ 0x35e8344A;
        int len = (data == null) ? 0 : Math.min(data.length, 32);
        java.util.Map<String, Integer> map = new java.util.LinkedHashMap<String, Integer>();
        for (int i = 0; i < len; i++) {
            String s = data[i];
            int hash = (s == null) ? 0 : s.hashCode();
            int key = h1 + (h1 + 904410186 + (h1 + h2) * 95);
            // The hash enters through its top set bit and through (hash | key) ^ (key & 0x1a7).
            h2 -= (Integer.highestOneBit(hash) ^ h2) + ((hash | key) ^ key & 0x1a7);
            for (int j = 0; j < 2; j++) {
                h2 ^= h2 ^ h2;
            }
            h1 = key + (key + h2);
            String base = (s == null) ? "" : s.trim();
            // The suffix is the rotated constant XORed with h1 and h2, limited to 0..31.
            String keyStr = base + Integer.toHexString((Integer.rotateLeft(904410186, 25) ^ h1 ^ h2) & 31);
            Integer prev = map.get(keyStr);
            map.put(keyStr, (prev == null) ? 1 : prev + 1);
        }
        return map;
    }

    /**
     * Same form as sortInts: computes one mixed int per element, then insertion-sorts those
     * values, keeping ties in order.
     */
    public int[] sortIntsMix(int[] data, boolean desc) {
        int h1 = seed;
        int h2 = Integer.reverse(h1) ^ 0x35e83724;
        int h3 = 904410916;
        int len = (data == null) ? 0 : Math.min(data.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int[] arr = new int[3];
            int v = data[i];
            int k = h3 + (h3 - h3) - (h2 + h1);

            h2 = k - h1 + (this.seed + h1) * 589;
            arr[0] = h2 >>> (k & 31);
            arr[1] = k * h1;
            arr[2] = v + h2;
            for (int j = 0; j < 3; j++) {
                // Each pass rotates h1 by a part's low five bits. - binds before ^, so the XOR
                // term is h2 - k.
                h1 = Integer.rotateLeft(h1, arr[j] & 31) ^ h2 - k;
            }
            h1 -= Integer.reverse(k) ^ h1;
            h3 = k - (k ^ h2);

            // The value stored for sorting is h3 rotated left by 2, minus h2, XORed with h1.
            out[i] = Integer.rotateLeft(h3, 2) - h2 ^ h1;
        }
        // вставочная сортировка
        for (int i = 1; i < len; i++) {
            int keyVal = out[i];
            int j = i - 1;
            while (j >= 0) {
                boolean cond = desc ? (out[j] < keyVal) : (out[j] > keyVal);
                if (!cond) break;
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = keyVal;
        }
        return out;
    }

    /**
     * 64-bit hash of up to 16 rows of up to 16 ints. Rows go first to last and each row's elements
     * last to first; a null row contributes nothing.
     */
    public long digestMatrix(int[][] data) {
        int h1 = seed;
        int h2 = Integer.reverseBytes(h1) ^ 0x35e83625;
        int h3 = 904410661;
        int rows = (data == null) ? 0 : Math.min(data.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = data[r];
            int len = (row == null) ? 0 : Math.min(row.length, 16);
            for (int i = 0; i < len; i++) {
                int v = row[len - 1 - i];
                int key = ((h3 | v) ^ h3 & 0x351) + h3;
                for (int j = 4; j > 0; j--) {
                    // h1 + key can wrap. With key = Integer.MAX_VALUE and h1 = 1 the sum is
                    // negative, so the else branch runs.
                    if (h1 + key > key) {
                        h1 -= (Integer.lowestOneBit(this.seed) ^ h2) - (Integer.reverseBytes(h1) ^ h1);
                    } else {
                        h1 ^= h1 ^ j;
                    }
                }
                h2 += key - h2;
                h1 += (h2 + h2) * 927;
                // The element enters again here, multiplied by the new h2.
                h3 = key ^ v * h2;
            }
        }
        // Packs the mixed word above the unsigned h3.
        long hi = ((long) (Integer.rotateLeft(h3, 15) + h2 ^ h1)) << 32;
        long lo = ((long) h3) & 0xFFFFFFFFL;
        return hi ^ lo;
    }

    /**
     * Int digest of the first 64 characters in forward order, keyed by seedValue XOR seed.
     */
    public int digestSeeded(String text, int seedValue) {
        int h1 = seedValue ^ this.seed;
        int h2 = Integer.reverseBytes(h1) ^ 0x35e834C2;
        int h3 = 904410306;
        int len = (text == null) ? 0 : Math.min(text.length(), 64);
        for (int i = 0; i < len; i++) {
            int v = text.charAt(i);
            int k = h1 * v;
            h3 -= (h1 ^ v) - (h3 ^ v);
            for (int j = 2; j > 0; --j) {
                h3 -= this.seed ^ h3;
                // - binds tighter than ^, so k is XORed with h1 + j - rotateRight(k, j).
                k ^= h1 + j - Integer.rotateRight(k, j & 31);
            }
            h2 = k + (h3 + h1 - (h1 + v) * 535);
            int t7 = Integer.bitCount(this.seed) ^ h3;
            int t8;
            // The product wraps before the signed comparison with h2.
            if ((t7 + h2) * 455 >= h2) {
                int shift = h3 & 31;
                t8 = t7 - (h3 << shift);
                h3 -= t8 - this.seed + Integer.rotateLeft(h3, shift);
            } else {
                t8 = t7 ^ ((this.seed + h3) * 585 ^ ((t7 | h2) ^ t7 & 0x36e));
            }
            // The character's low five bits choose the rotation of h2.
            h1 = t8 + Integer.rotateRight(h2, v & 31);
        }
        return Integer.rotateLeft(h3, 28) - h2 ^ h1;
    }

    /**
     * Splits the first 64 characters, in order, into the ArrayList built here, cutting when the
     * low two bits of mixVal are zero.
     */
    public java.util.List<String> splitOnMarks(String text) {
        int h1 = seed;
        int h2 = 0x35e83602 ^ Integer.bitCount(h1);
        int h3 = 904410626;
        int len = (text == null) ? 0 : Math.min(text.length(), 64);
        java.util.List<String> out = new java.util.ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = text.charAt(i);
            h3 += (this.seed + h1) * 907;
            // x takes only the value 0, so the body runs once and the test reduces to 0 <= h3.
            for (int x = 0; x >= 0; x--) {
                if (h3 * x <= h3) h3 -= Integer.rotateRight(h1, h3 & 31);
                else h3 ^= h1 + h2 + (h1 + h1);
            }
            h2 = h3 - h3;
            // The character enters h1 as part of h3 - ch plus a term scaled by 321.
            h1 ^= h3 - ch + (h2 + h1) * 321;
            sb.append(ch);
            int mixVal = Integer.rotateLeft(h3, 26) - h2 ^ h1;
            if ((mixVal & 3) == 0) {
                out.add(sb.toString());
                sb.setLength(0);
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    /**
     * Thirteen-bucket counter over the first 64 characters in forward order. Each character is
     * XORed into h2 first.
     */
    public int[] bucketCounts13(String text) {
        int h1 = seed;
        int h2 = Integer.reverse(h1) ^ 0x35e836AA;
        int h3 = 904410794;
        int len = (text == null) ? 0 : Math.min(text.length(), 64);
        int[] buckets = new int[13];
        for (int i = 0; i < len; i++) {
            h2 ^= text.charAt(i);
            h2 -= h3 + h3;
            h1 = (h1 + h2) * 967;
            Integer.reverse(h3);
            h3 = h2 ^ h2;

            switch (((h3 | h1) ^ h3 & 0x1f7) & 3) {
                case 0:
                    h2 += (h3 | h3) ^ h3 & 0x282;
                    break;
                case 1: {
                    int shift = h3 & 31;
                    h2 ^= (h1 << shift) - (h2 >>> shift);
                    break;
                }
                default:
                    h1 <<= h3 & 31;
                    break;
            }
            int mixVal = (Integer.rotateLeft(h3, 25) + h2 ^ h1);
            // Clearing the sign bit keeps the index in 0..12. For example, mixVal = -1 gives
            // 2147483647 % 13 = 10.
            int idx = (mixVal & 0x7fffffff) % 13;
            // The weight is 1 to 4 from the low two bits of h2.
            buckets[idx] += ((h2 & 3) + 1);
        }
        return buckets;
    }

    /**
     * Groups up to 32 ints, read last to first, into lists keyed 0 to 14 in a TreeMap. Each stored
     * value is the element XORed with the h2 of its step.
     */
    public Map<Integer, List<Integer>> groupByModulo15(int[] data) {
        int h1 = seed;
        int h2 = Integer.reverse(h1) ^ 0x35e833EB;
        int h3 = 904410091;
        int len = (data == null) ? 0 : Math.min(data.length, 32);
        Map<Integer, List<Integer>> map = new java.util.TreeMap<Integer, List<Integer>>();
        for (int i = 0; i < len; i++) {
            int v = data[len - 1 - i];
            // The element's low five bits set the rotation of h3 folded into t5.
            int t5 = h3 ^ Integer.rotateLeft(h3, v & 31);
            h2 += (h2 + h2) * 713;
            for (int j = 0; j < 4; j++) {
                // Signed comparison of the bit-reversed seed XORed with t5 against h2. The first
                // branch mixes v into h1, the other folds h1 and h2 into t5.
                if ((Integer.reverse(this.seed) ^ t5) <= h2) {
                    h1 = h1 & 0x142 ^ (h1 | v);
                } else {
                    t5 ^= (Integer.lowestOneBit(this.seed) ^ h1) + (h2 - t5);
                }
            }
            h3 = t5 - (((h1 | h2) ^ h1 & 0x3d8) + (Integer.highestOneBit(h2) ^ h2));
            // Clearing the sign bit before % 15 keeps the key in 0..14.
            int key = ((Integer.rotateLeft(h3, 18) - h2 ^ h1) & 0x7fffffff) % 15;
            java.util.List<Integer> list = map.get(key);
            if (list == null) {
                list = new java.util.ArrayList<Integer>();
                map.put(key, list);
            }
            list.add(v ^ h2);
        }
        return map;
    }
}
