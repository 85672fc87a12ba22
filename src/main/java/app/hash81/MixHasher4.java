/*
 * Keyed integer, string and collection transforms built on the public seed field. Each method
 * copies seed, sometimes XORed with a salt, length or target, into local state words. It mixes a
 * capped prefix of its input element by element, then turns that state into per-element outputs, a
 * folded 32- or 64-bit digest, histogram bins, string pieces or rekeyed maps. State carries from
 * one element to the next, so results depend on input order and on earlier elements. No method
 * writes seed or baseKey, so calls do not depend on one another or on call order. Apart from
 * hashViaHelper, which first goes through IntHasher, each result is a function of seed and the
 * arguments alone.
 */
package app.hash81;

import app.hash50.IntHasher;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic bit-mixing transforms keyed by {@link #seed}. Inputs are capped
 * (arrays to 16 or 32 elements, strings to 64 characters) and null inputs are
 * treated as empty.
 */
public final class MixHasher4 {
    /**
     * Read by every method below. Because it is public and mutable, assigning it changes all later
     * results. Methods that re-read it inside their loops as seedNow also see a change made by
     * another thread during a call.
     */
    public int seed = 67497;
    /**
     * Assigned once in the constructor and fixed for the life of the instance.
     */
    public final long baseKey;

    /**
     * Only sets baseKey. seed keeps its field initializer, so a new instance uses the default seed
     * until a caller assigns one.
     */
    public MixHasher4() {
        baseKey = 644132475L;
    }

    /**
     * Returns one mixed int per element, so out.length is min(data.length, 32). s, key and acc
     * carry across iterations, so out[i] depends on data[0..i], and changing an early element
     * changes every later output.
     */
    public int[] scrambleInts(int[] data) {
        int s = seed;
        int reversed = Integer.reverseBytes(s);
        int acc = 644132881;
        int key = reversed ^ 0x2664b011;
        int len = data == null ? 0 : Math.min(data.length, 32);
        int[] out = new int[len];
        for (int idx = 0; idx < len; idx++) {
            int d = data[idx];
            // Precedence makes this (s & 0x319) ^ (s | d), so the element enters only through the
            // OR.
            int mix = s & 0x319 ^ (s | d);
            // Runs four passes with n = 3, 2, 1, 0, and the test compares against the current n.
            // For example, if key ^ seed is 2, only the n = 3 pass takes the first arm, resetting
            // acc to key ^ d before the XOR.
            for (int n = 4; n-- > 0; ) {
                int seedNow = seed;
                int step;
                if ((key ^ seedNow) < n) {
                    acc = key ^ d;
                    step = Integer.reverseBytes(d) ^ key;
                } else {
                    step = seedNow + mix;
                }
                acc ^= step;
            }
            // acc & 0x1f limits the rotate distance to 0..31, so the low five bits of acc pick how
            // far key is rotated.
            acc -= Integer.rotateRight(key, acc & 0x1f) + (mix - key);
            for (int r = 0; r < 2; r++) {
                mix ^= key >> (key & 0x1f);
            }
            // s and key are replaced, not accumulated, so the next element starts from words
            // derived from this element's acc and mix.
            s = mix ^ key ^ ((seed | key) ^ key & 0x2e2);
            key = (acc | acc) ^ acc & 0x285;
            // Subtraction binds tighter than XOR: (rotateLeft(acc, 20) - key) ^ s.
            out[idx] = Integer.rotateLeft(acc, 20) - key ^ s;
        }
        return out;
    }

    /**
     * Scales each double by a positive factor taken from the mixed state rather than rewriting its
     * bits. Signs are therefore kept, zero stays zero, and NaN or infinite inputs stay NaN or
     * infinite. Only the low 32 bits of each value's IEEE bit pattern reach the state, through the
     * int cast of doubleToLongBits.
     */
    public double[] scrambleDoubles(double[] data) {
        int s = seed;
        int reversed = Integer.reverseBytes(s);
        int acc = 644133072;
        int key = reversed ^ 0x2664b0d0;
        int len = data == null ? 0 : Math.min(data.length, 32);
        double[] out = new double[len];
        for (int idx = 0; idx < len; idx++) {
            int bits = (int) Double.doubleToLongBits(data[idx]);
            int t = acc - key ^ s * acc;
            key -= Integer.rotateRight(key, s & 0x1f);
            for (int r = 0; r < 2; r++) {
                int mul = key * t;
                // mul == t holds when key * t wraps back to t, for example when key is 1 or t is
                // 0. Then key is rebuilt from s and t; otherwise t is reduced by the product.
                if (mul == t) {
                    key = (s + t) * 297 - (s >> (key & 0x1f));
                } else {
                    t -= mul;
                }
            }
            acc = (Integer.reverseBytes(t) ^ key) + ((bits | s) ^ s & 0x312);
            // The numerator is a 7-bit mixed value plus 1, so 1.0 to 128.0. The denominator is
            // |key| + 1 computed in double, which stays positive even for Integer.MIN_VALUE. For
            // example, a mixed value of 3 with key = -1 multiplies the element by 4.0 / 2.0 = 2.0.
            out[idx] = data[idx] * (((Integer.rotateLeft(acc, 28) ^ s ^ key) & 0x7f) + 1.0) / (Math.abs((double) key) + 1.0);
        }
        return out;
    }

    /**
     * Produces one int per element. A two-bit selector from s, rotated by the seed, picks one of
     * four state updates before the common mixing steps. s, key and acc carry over, so each output
     * depends on all earlier elements.
     */
    public int[] foldInts(int[] data) {
        int s = seed;
        int reversed = Integer.reverse(s);
        int acc = 644133206;
        int key = reversed ^ 0x2664b156;
        int len = data == null ? 0 : Math.min(data.length, 32);
        int[] out = new int[len];
        for (int idx = 0; idx < len; idx++) {
            int d = data[idx];
            // The selector lies in 0..3. Rotating s by the seed's low five bits means the seed
            // decides which two bits of s are used.
            int branch = Integer.rotateRight(s, seed & 0x1f) & 3;
            switch (branch) {
                case 0:
                    key ^= acc + acc;
                    break;
                case 1:
                    acc += seed + key;
                    break;
                case 2:
                    s = (seed + key) * 587 - Integer.rotateRight(s, key & 0x1f);
                    break;
                case 3:
                    key -= key - d + key * d;
                    break;
                default:
                    s += (acc ^ acc) + (Integer.highestOneBit(key) ^ acc);
            }
            int t = acc + (Integer.reverse(s) ^ acc);
            // The shift distance is the seed's low five bits. With a distance of 0 this becomes t
            // ^ t, which is 0.
            acc = t ^ t << (seed & 0x1f);
            key -= Integer.rotateLeft(acc, s & 0x1f) ^ s >>> (d & 0x1f);
            // s is replaced by acc shifted left by its own low five bits, so the next element's
            // selector depends on this element's acc.
            s = acc << (acc & 0x1f);
            out[idx] = Integer.rotateLeft(acc, 23) - key ^ s;
        }
        return out;
    }

    public String scrambleText(String text) {
        int s = seed;
        int key = Integer.reverseBytes(s) ^ 0x2664b253;
        String source = text == null ? "" : text;
        int len = Math.min(source.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int idx = 0; idx < len; idx++) {
            char c = source.charAt(idx);
            int t = key ^ ((key | s) ^ key & 0x259) + (s >> (seed & 0x1f));
            int u = s - (s >>> (t & 0x1f));
            int w = 644133459 + u;
            // Tests the sign of w * 351 after int wrap-around, so the branch follows the low 32
            // bits of the product, not the sign of w alone.
            if (w * 351 >= 0) {
                u -= Integer.rotateRight(t, u & 0x1f) + w * 17;
            } else {
                t ^= 644133459 - ((0x2664b253 | t) ^ 2);
            }
            // key and then s are rebuilt each step, so earlier characters reach later output only
            // through these two words.
            key = u - t;
            int z = u - ((644133459 << (c & 0x1f)) - Integer.rotateRight(644133459, 19));
            s = z - (z >> (key & 0x1f));
            // printable characters in the range 32..95
            sb.append((char) (((Integer.rotateLeft(644133459, 19) ^ s ^ key) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Builds min(64, max(0, length)) longs from the seed alone, so zero or negative length gives
     * an empty list. length is XORed into s before clamping. Asking for 100 values yields 64
     * values computed from a different start than length 64, and a shorter request need not be a
     * prefix of a longer one.
     */
    public List<Long> expandSeedToLongs(int length) {
        int s = seed ^ length;
        int reversed = Integer.reverse(s);
        int acc = 644132956;
        int key = reversed ^ 0x2664b05c;
        List<Long> values = new ArrayList<>();
        int n = Math.min(64, Math.max(0, length));
        for (int i = 0; i < n; i++) {
            int t = acc - ((acc + acc) * 949 ^ s >>> (acc & 0x1f));
            s += (t + i) * 709;
            int seedNow = seed;
            acc = t ^ (s ^ seedNow) - ((t | key) ^ t & 0x233);
            // Parses as (key * s) & 3, the low two bits of the wrapped product, choosing among
            // three explicit updates and the fallback.
            switch (key * s & 3) {
                case 0:
                    key ^= Integer.reverse(s) ^ key;
                    break;
                case 1:
                    key = Integer.rotateLeft(key, i & 0x1f);
                    break;
                case 2:
                    s ^= s - seedNow;
                    break;
                default:
                    s -= (s | s) ^ s & 0x78;
            }
            // Packs two 32-bit words. The mixed value shifted into the upper half is XORed with
            // acc masked to an unsigned lower half, so each element's low 32 bits equal acc.
            values.add((long) (Integer.rotateLeft(acc, 9) - key ^ s) << 32 ^ acc & 0xffffffffL);
        }
        return values;
    }

    /**
     * Digests up to 16 rows of up to 16 ints each, capping every row on its own. Each row is read
     * right to left. A null row is skipped without changing state, and a null or empty matrix
     * returns a value that depends only on seed.
     */
    public long digestMatrix(int[][] rows) {
        int s = seed;
        int bits = Integer.bitCount(s);
        int acc = 644133098;
        int key = bits ^ 0x2664b0ea;
        int len = rows == null ? 0 : Math.min(rows.length, 16);
        for (int i = 0; i < len; i++) {
            int[] r = rows[i];
            if (r != null) {
                int rl = Math.min(r.length, 16);
                for (int j = 0; j < rl; j++) {
                    // Reads from the end of the capped row: with rl = 3, j = 0, 1, 2 reads columns
                    // 2, 1, 0.
                    int val = rows[i][rl - 1 - j];
                    int t = (s | s) ^ s & 0x12c;
                    int seedNow = seed;
                    int u = (s + val) * 761 - (t ^ seedNow);
                    s -= s + seedNow - (s - s);
                    int w = u - val ^ u;
                    key = w ^ seedNow * w;
                    acc = Integer.rotateLeft(key, t & 0x1f) + (s << (s & 0x1f));
                }
            }
        }
        // The upper 32 bits hold rotated acc mixed with s and key; the lower 32 bits hold acc
        // itself.
        return (long) (Integer.rotateLeft(acc, 19) ^ s ^ key) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Hashes the characters into an int keyed by salt XOR seed. For empty text the result comes
     * only from the start constants, salt and seed. Per character, a two-bit selector from the
     * character's bit count and s chooses one of four updates.
     */
    public int hashStringWithSeed(String text, int salt) {
        int s = salt ^ seed;
        int bits = Integer.bitCount(s);
        int acc = 644133375;
        int key = bits ^ 0x2664b1ff;
        String t = text == null ? "" : text;
        int len = Math.min(t.length(), 64);
        for (int i = 0; i < len; i++) {
            char c = t.charAt(i);
            int u = key - ((key >>> (s & 0x1f)) - ((key | s) ^ key & 0x1c0)) + (s - c ^ (s ^ c));
            int w;
            // A signed comparison, so the branch flips when (u ^ c) or acc has its top bit set.
            if ((u ^ c) >= acc) {
                w = s + (((u | c) ^ u & 0xc5) - (acc + c));
                acc ^= acc - c - (acc - u);
            } else {
                w = acc - s;
            }
            int z = u + ((w ^ c) - Integer.rotateRight(acc, acc & 0x1f));
            s = w ^ ((w | z) ^ w & 0x1c3 ^ z - w);
            // (bitCount(c) ^ s) & 3 is in 0..3, covered by cases 0, 1, 2 and the default.
            switch ((Integer.bitCount(c) ^ s) & 3) {
                case 0:
                    z ^= (c + s) * 631 - (z + s) * 117;
                    break;
                case 1:
                    // An unsigned shift by the character's low five bits; a shift of 0 leaves acc
                    // unchanged.
                    acc >>>= c & 0x1f;
                    break;
                case 2:
                    z ^= (Integer.bitCount(c) ^ s) + ((seed | s) ^ s & 0x2a);
                    break;
                default:
                    z -= (seed + s) * 787;
            }
            key = z + acc;
        }
        return Integer.rotateLeft(acc, 26) ^ s ^ key;
    }

    /**
     * Emits a running total: acc starts at 0 and each step subtracts a packed 64-bit value. out[i]
     * is the total after element i, and out[i] - out[i-1] is the negated step value. The output
     * length is min(data.length, 32).
     */
    public long[] accumulateLongs(int[] data) {
        int s = seed;
        int key = Integer.bitCount(s) ^ 0x2664b1e6;
        int len = data == null ? 0 : Math.min(data.length, 32);
        long[] out = new long[len];
        long acc = 0L;
        for (int i = 0; i < len; i++) {
            int x = data[i];
            // A signed comparison after the product wraps. For example, key + x = 0 gives 0 <= x,
            // true for any non-negative x.
            if ((key + x) * 141 <= x) {
                key = key ^ seed * key ^ (s + 644133350) * 781;
            } else {
                s -= s * s;
            }
            s -= (s + s) * 473;
            key = key - ((key | key) ^ key & 0x28f) - (s >> 6);
            // Shift binds before &, and & before ^, so this subtracts (mixed << 32) ^ (constant &
            // 0xffffffffL).
            acc -= (long) (Integer.rotateLeft(644133350, 20) - key ^ s) << 32 ^ 644133350 & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Folds the longs in order into one long. Each element is first reduced to 32 bits by XORing
     * its halves, so 0x0000000100000002L contributes t = 3.
     */
    public long digestLongs(long[] data) {
        int s = seed;
        int reversed = Integer.reverseBytes(s);
        int acc = 644132818;
        int key = reversed ^ 0x2664afd2;
        int len = data == null ? 0 : Math.min(data.length, 32);
        for (int i = 0; i < len; i++) {
            long e = data[i];
            int t = (int) (e ^ e >>> 32);
            int u = s + (s << (key & 0x1f));
            // Four passes with n = 3..0. n is not read inside, so the passes differ only through
            // acc and key changing between them.
            for (int n = 4; n-- > 0; ) {
                // The comparison happens after int wrap-around, so it differs from u > 0 when u +
                // key overflows.
                if (u + key > key) {
                    acc -= (u | t) ^ u & 0x1bc;
                } else {
                    key -= acc * u;
                }
            }
            for (int r = 0; r < 2; r++) {
                acc -= Integer.lowestOneBit(key) ^ acc;
            }
            int seedNow = seed;
            s = u + (acc + seedNow);
            acc -= Integer.reverse(seedNow) ^ key;
        }
        // The upper half holds the rotated acc mixed with key and s; the lower half holds acc.
        return (long) (Integer.rotateLeft(acc, 4) - key ^ s) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Adds weighted hits to eight bins: each character adds (key & 3) + 1, that is 1 to 4, to one
     * bin. The bins therefore sum to between len and 4 * len, and empty text gives eight zeros.
     */
    public int[] bucketHistogram8(String text) {
        int s = seed;
        int bits = Integer.bitCount(s);
        int acc = 644133112;
        int key = bits ^ 0x2664b0f8;
        String str = text == null ? "" : text;
        int len = Math.min(str.length(), 64);
        int[] bins = new int[8];
        for (int i = 0; i < len; i++) {
            char c = str.charAt(i);
            int t = acc ^ seed ^ (key + key) * 217;
            key -= t * t;
            int u = t ^ Integer.rotateRight(t, s & 0x1f);
            // The selector mixes the seed's byte-reversed value with s; values 2 and 3 both reach
            // the default arm.
            switch ((Integer.reverseBytes(seed) ^ s) & 3) {
                case 0:
                    s -= (u | key) ^ u & 0x275;
                    break;
                case 1:
                    key += key ^ u;
                    break;
                default:
                    u -= Integer.rotateLeft(s, seed & 0x1f) - (key - key);
            }
            acc = (key + key) * 817 - Integer.rotateRight(u, c & 0x1f);
            // Masking with 0x7fffffff clears the sign bit so % 8 yields 0..7. Without it, a
            // negative word would give a negative index.
            bins[((Integer.rotateLeft(acc, 8) + key ^ s) & 0x7fffffff) % 8] += (key & 3) + 1;
        }
        return bins;
    }

    /**
     * Hashes the characters into an int keyed by salt XOR seed. They are visited from the last of
     * the capped characters back to the first, and characters past index 63 never take part.
     */
    public int mixStringSeed(String text, int salt) {
        int s = salt ^ seed;
        int bits = Integer.bitCount(s);
        int acc = 644132917;
        int key = bits ^ 0x2664b035;
        String t = text == null ? "" : text;
        int len = Math.min(t.length(), 64);
        for (int i = 0; i < len; i++) {
            // Index len - 1 - i walks backwards: with len = 3, i = 0, 1, 2 reads positions 2, 1,
            // 0.
            acc ^= Integer.rotateRight(key, t.charAt(len - 1 - i) & 0x1f);
            key ^= key;
            for (int n = 3; n-- > 0; ) {
                acc = (Integer.lowestOneBit(s) ^ key) + ((seed | s) ^ s & 0x126);
            }
            // A signed test after wrap-around, true for example with s = 5 and key = -1, since 6 >
            // 5.
            if (s - key > s) {
                acc -= (acc + key) * 331;
                int low = Integer.lowestOneBit(key) ^ key;
                key = Integer.rotateRight(key, s & 0x1f) ^ low;
            } else {
                s -= Integer.rotateLeft(acc, acc & 0x1f) - (acc << (s & 0x1f));
            }
            s ^= (acc + key) * 773 + ((seed | s) ^ s & 0x2b3);
        }
        return Integer.rotateLeft(acc, 22) + key ^ s;
    }

    /**
     * Splits the characters into consecutive pieces in original order. Each character joins the
     * current piece, which closes after it when bit 2 of the mixed word is clear. Joining the
     * pieces rebuilds the capped text, no piece is empty, and empty text gives an empty array.
     */
    public String[] splitByMask(String text) {
        int s = seed;
        int bits = Integer.bitCount(s);
        int acc = 644132863;
        int key = bits ^ 0x2664afff;
        String t = text == null ? "" : text;
        int len = Math.min(t.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = t.charAt(i);
            s += Integer.rotateLeft(acc, s & 0x1f);
            acc = Integer.rotateLeft(s, c & 0x1f) - (acc & 0x32 ^ (acc | s));
            switch (acc - acc & 3) {
                case 0:
                    key -= (s + acc) * 885 + Integer.rotateLeft(key, key & 0x1f);
                    break;
                case 1:
                    acc += Integer.rotateLeft(acc, key & 0x1f);
                    break;
                case 2:
                    key -= acc - seed;
                    break;
                default:
                    s += seed ^ s;
            }
            int u = key - ((s + acc) * 69 + (key + acc));
            key = u ^ (acc >>> (u & 0x1f)) + (u + u) * 343;
            cur.append(c);
            // When bit 2 of the mixed word is 0 the piece closes here, and the character just
            // appended stays in the closed piece.
            if (((Integer.rotateLeft(acc, 23) ^ s ^ key) & 4) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Flushes the trailing piece only if it holds characters, so the array never ends with an
        // empty string.
        if (cur.length() > 0) parts.add(cur.toString());
        return parts.toArray(new String[0]);
    }

    /**
     * Keeps a running total by subtracting, per element, a packed value whose low 32 bits are t
     * and whose high 32 bits mix t, s and acc. out[i] is the total after element i.
     */
    public long[] deltaLongs(int[] data) {
        int s = seed;
        int acc = 0x2664b164 ^ Integer.reverse(s);
        int len = data == null ? 0 : Math.min(data.length, 32);
        long[] out = new long[len];
        long total = 0L;
        for (int i = 0; i < len; i++) {
            int d = data[i];
            // Precedence: (acc + s) ^ (acc + d).
            int t = acc + s ^ acc + d;
            int u = s - Integer.rotateRight(acc, t & 0x1f);
            s = u ^ (Integer.lowestOneBit(t) ^ u);
            int n = 3;
            // The body runs exactly three times (n = 3, 2, 1) because the decrement is tested
            // after each pass.
            do {
                // Parses as (t >> k) < t with k = acc & 0x1f. For example, t = 8 and k = 1 gives 4
                // < 8, so the first arm runs. With k = 0, or t zero or negative, the shifted value
                // is not smaller, so the second arm runs.
                acc += t >> (acc & 0x1f) < t ? (t ^ acc) + (t + d) * 847
                        : Integer.highestOneBit(seed) ^ acc ^ ((acc | s) ^ acc & 0x1f7);
            } while (--n > 0);
            total -= t & 0xffffffffL ^ (long) (Integer.rotateLeft(t, 29) ^ s ^ acc) << 32;
            out[i] = total;
        }
        return out;
    }

    /**
     * Mixes one int with the seed without loops. The low two bits of key * s choose one of three
     * updates, and the result is rotated by 5 and XORed with v and rev.
     */
    public int scrambleInt(int value) {
        int v = seed ^ value;
        int rev = Integer.reverseBytes(v) ^ 0x2664b11c;
        int key = 644133148 - (Integer.reverseBytes(seed) ^ 0x2664b11c);
        int s = seed;
        // Selector values 2 and 3 both use the default arm.
        switch (key * s & 3) {
            case 0:
                v = rev ^ key;
                break;
            case 1:
                key += s * key;
                break;
            default:
                key ^= value + key;
        }
        // Precedence gives ((rev >>> (key & 0x1f)) - (key + v) * 111) ^ key.
        int t = (rev >>> (key & 0x1f)) - (key + v) * 111 ^ key;
        int u = t - (t - t);
        return Integer.rotateLeft(u ^ (u + rev) * 519 + Integer.rotateLeft(u, u & 0x1f), 5) ^ v ^ rev;
    }

    /**
     * Counts strings under derived keys: the trimmed string plus one or two hex digits (0 to 1f)
     * from the mixing state. Each value is how many entries produced that exact key. A null entry
     * counts as the empty string with hash 0. State carries across entries, so the same string at
     * two positions can land under different keys. LinkedHashMap keeps keys in first-occurrence
     * order.
     */
    public Map<String, Integer> countStrings(String[] arr) {
        int s = seed;
        int reversed = Integer.reverseBytes(s);
        int acc = 644132517;
        int key = reversed ^ 0x2664aea5;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String t = arr[i];
            int h = t == null ? 0 : t.hashCode();
            int rounds = 2;
            // Two passes with m = 1 then 0. Each compares key, unsigned-shifted by the seed's low
            // five bits, with m.
            for (int m = 2; m-- > 0; ) {
                if (key >>> (seed & 0x1f) <= m) {
                    key += Integer.bitCount(key) ^ s;
                } else {
                    s ^= key - m;
                }
            }
            int mix = (key | s) ^ s & 0x10a;
            // Runs twice, with rounds = 2 then 1.
            do {
                int seedNow = seed;
                if (s - seedNow != s) {
                    s = ((seedNow | acc) ^ acc & 0x237) - (s - acc);
                } else {
                    mix += ((mix | s) ^ mix & 0x17c) - seedNow * acc;
                }
            } while (--rounds > 0);
            Integer.rotateRight(acc, s & 0x1f);
            acc = s ^ mix ^ (h + s) * 449;
            key = mix + (seed ^ s ^ (Integer.highestOneBit(s) ^ mix));
            String base = t == null ? "" : t.trim();
            // & 0x1f keeps the suffix in 0..31, so toHexString gives "0".."f" or "10".."1f". For
            // example, " ab " with a masked value of 0x1a becomes "ab1a".
            String out = base + Integer.toHexString((Integer.rotateLeft(acc, 28) + key ^ s) & 0x1f);
            Integer cur = map.get(out);
            // The first occurrence stores 1; each later identical key adds one.
            map.put(out, cur == null ? 1 : cur + 1);
        }
        return map;
    }

    /**
     * Copies m into a new insertion-ordered map under keys built as prefix + key + hex of a mixed
     * int, turning null keys and values into "null" via String.valueOf. Entries follow m's
     * iteration order, and state carries between them. The suffix therefore depends on position,
     * and on the key's hash only when case 0 runs. If two built keys match, the later entry
     * replaces the earlier. A null map gives an empty map.
     */
    public Map<String, String> rekeyMap(Map<String, String> m, String pfx) {
        int s = seed;
        int reversed = Integer.reverseBytes(s);
        int acc = 644133458;
        int key = reversed ^ 0x2664b252;
        Map<String, String> out = new LinkedHashMap<>();
        if (m == null) return out;
        String p = pfx == null ? "" : pfx;
        for (Map.Entry<String, String> e : m.entrySet()) {
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            // Parses as (seed + key) & 3. Only case 0 folds the key's hash into s, and the default
            // leaves s as it is.
            switch (seed + key & 3) {
                case 0:
                    s = key ^ h;
                    break;
                case 1:
                    s ^= key ^ Integer.lowestOneBit(s);
                    break;
                case 2:
                    s += (key >>> (key & 0x1f)) + (key ^ Integer.reverse(s));
                    break;
                default:
                    break;
            }
            Integer.rotateRight(acc, acc & 0x1f);
            key = acc * s;
            int t = acc | key;
            if ((acc & 0x2ed ^ t) > 0) {
                key = acc * key - (key & 0xc1 ^ t);
            } else {
                acc -= (acc + s) * 765;
            }
            s = (s & 0xb6 ^ (s | s)) + (acc >> (key & 0x1f));
            // toHexString of the full int gives 1 to 8 lowercase digits without padding, so a
            // mixed value of 255 appends "ff".
            out.put(p + k + Integer.toHexString(Integer.rotateLeft(acc, 7) + key ^ s), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Splits the characters while walking them from last to first, so each piece holds reversed
     * text and joining the array gives the capped text reversed. For "abc" the pieces come from
     * "cba". A piece closes when bits 1 and 2 of the mixed word are both clear.
     */
    public String[] chunkTextReversed(String text) {
        int s = seed;
        int acc = 0x2664aef1 ^ Integer.reverse(s);
        String str = text == null ? "" : text;
        int len = Math.min(str.length(), 64);
        List<String> xs = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = str.charAt(len - 1 - i);
            int twice = (s + s) * 661;
            int u = acc + (seed * twice ^ (s + acc) * 427);
            // Three passes, each rescaling s by u; u stays fixed during the loop.
            for (int r = 0; r < 3; r++) {
                s = (s + u) * 515 + (s - u);
            }
            int seedNow = seed;
            int w = u + (twice << (seedNow & 0x1f));
            int shift = ch & 0x1f;
            acc = w + (seedNow * s - Integer.rotateLeft(w, shift));
            // (twice - ch) & 3 lets the character pick one of four updates.
            switch (twice - ch & 3) {
                case 0:
                    acc ^= acc << shift;
                    break;
                case 1:
                    s ^= (Integer.reverseBytes(s) ^ s) + Integer.rotateLeft(twice, acc & 0x1f);
                    break;
                case 2:
                    acc -= (twice ^ twice) + (s ^ twice);
                    break;
                default:
                    s = (acc + s) * 663 - (s ^ s);
                    break;
            }
            cur.append(ch);
            // Mask 6 needs bits 1 and 2 both zero before the piece closes.
            if (((Integer.rotateLeft(twice, 24) ^ s ^ acc) & 6) == 0) {
                xs.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) xs.add(cur.toString());
        return xs.toArray(new String[0]);
    }

    /**
     * Spreads weighted counts for the characters, read last to first, over three bins; each
     * character adds 1 to 4 to one bin.
     */
    public int[] histogram3(String text) {
        int s = seed;
        int reversed = Integer.reverse(s);
        int acc = 644132546;
        int key = reversed ^ 0x2664aec2;
        String str = text == null ? "" : text;
        int len = Math.min(str.length(), 64);
        int[] bins = new int[3];
        for (int i = 0; i < len; i++) {
            char ch = str.charAt(len - 1 - i);
            int t = s - (key ^ key ^ s * s);
            // Runs a single pass with n = 0, so key << (n & 0x1f) is key unshifted.
            for (int n = 1; n-- > 0; ) {
                key = acc * ch - (key & 0x66 ^ (key | key));
                t -= key << (t & 0x1f) ^ key << (n & 0x1f);
            }
            key = Integer.rotateLeft(t, acc & 0x1f) - (acc + t) * 871;
            int seedNow = seed;
            s = t - (t ^ seedNow ^ acc * key);
            acc ^= ch ^ acc ^ acc << (seedNow & 0x1f);
            // The sign bit is cleared before % 3, giving index 0, 1 or 2.
            bins[((Integer.rotateLeft(acc, 23) ^ s ^ key) & 0x7fffffff) % 3] += (key & 3) + 1;
        }
        return bins;
    }

    /**
     * Copies entries into a new insertion-ordered map keyed by prefix + key + hex suffix. Every
     * key's hash h feeds its suffix directly, while acc carries from one entry to the next. A null
     * map gives an empty map, and a null prefix counts as empty.
     */
    public Map<String, String> rekeyMapHashed(Map<String, String> m, String p) {
        int s = seed;
        int acc = 0x2664b0cf ^ Integer.reverse(s);
        Map<String, String> out = new LinkedHashMap<>();
        if (m == null) return out;
        String pfx = p == null ? "" : p;
        for (Map.Entry<String, String> e : m.entrySet()) {
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            for (int r = 0; r < 2; r++) {
                Integer.lowestOneBit(seed);
            }
            int n = 4;
            int res;
            // After the passes with n = 4, 3, 2, 1, res holds acc ^ 1 from the final pass.
            do {
                res = acc ^ n;
            } while (--n > 0);
            int x = acc - ((s + s) * 513 - Integer.rotateLeft(res, seed & 0x1f));
            int y = x ^ (Integer.reverseBytes(seed) ^ x);
            // Unsigned shift of y by its own low five bits. For example, y = 0x40 has low bits 0,
            // so acc becomes 0x40 unchanged.
            acc = y >>> (y & 0x1f);
            out.put(pfx + k + Integer.toHexString(Integer.rotateLeft(res + (res + acc + (h ^ acc)), 21) + acc ^ s),
                    String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Splits the characters, read last to first, into reversed-order pieces. A piece closes when
     * bit 1 of the mixed word is clear, and the trailing piece is kept only if non-empty.
     */
    public String[] splitByBits(String text) {
        int s = seed;
        int bits = Integer.bitCount(s);
        int acc = 644133419;
        int key = bits ^ 0x2664b22b;
        String str = text == null ? "" : text;
        int len = Math.min(str.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = str.charAt(len - 1 - i);
            // key - (key - ch) equals ch under int wrap-around, so key restarts from the current
            // character each step.
            key -= key - ch;
            int seedNow = seed;
            int t = s - (key >> (seedNow & 0x1f));
            // Compared after wrap-around. When acc - seed equals key, the else arm changes t
            // instead of resetting acc.
            if (acc - seedNow != key) {
                Integer.rotateLeft(acc, seedNow & 0x1f);
                acc = key ^ key;
            } else {
                t -= Integer.rotateLeft(key, t & 0x1f) + (key << (key & 0x1f));
            }
            int u = t + ((t | ch) ^ t & 0x2b1 ^ ((acc | key) ^ acc & 0x1ff));
            s = u - (acc - key + (key ^ u));
            acc += (s + seedNow) * 311 + (Integer.highestOneBit(seedNow) ^ key);
            cur.append(ch);
            if (((Integer.rotateLeft(acc, 4) - key ^ s) & 2) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) parts.add(cur.toString());
        return parts.toArray(new String[0]);
    }

    /**
     * Folds the longs, last to first, into one long whose low 32 bits are the final acc. Each long
     * is reduced to 32 bits as its high half XOR its low half.
     */
    public long foldLongs(long[] data) {
        int s = seed;
        int reversed = Integer.reverse(s);
        int acc = 644133312;
        int key = reversed ^ 0x2664b1c0;
        int len = data == null ? 0 : Math.min(data.length, 32);
        for (int i = 0; i < len; i++) {
            long e = data[len - 1 - i];
            int t = (int) (e ^ e >>> 32);
            int y = acc - (s + t - (acc - acc));
            int n = 3;
            // Three passes (n = 3, 2, 1). Whenever the second arm runs it adds y << n, that is y
            // << 3, then << 2, then << 1.
            do {
                key += (Integer.reverseBytes(key) ^ s) <= s ? (Integer.highestOneBit(t) ^ y) - y * t
                        : y << (n & 0x1f);
            } while (--n > 0);
            int w = s - key - (y >> (s & 0x1f));
            // lowestOneBit(w) ^ w clears the lowest set bit: w = 12 (binary 1100) gives 8, and w =
            // 0 stays 0.
            acc = Integer.lowestOneBit(w) ^ w;
            key -= (seed ^ key) - (t + key) * 151;
            s = w + ((w + w) * 453 + (Integer.reverse(key) ^ w));
        }
        return (long) (Integer.rotateLeft(acc, 11) + key ^ s) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Returns the index of the last element whose mixed word equals target, or -1 if none does or
     * data is null or empty. The match tests the mixed value, not the element. target also seeds
     * s, so the same data can match at different indices for different targets.
     */
    public int findIndexOf(int[] data, int target) {
        int s = seed ^ target;
        int reversed = Integer.reverse(s);
        int acc = 644132637;
        int key = reversed ^ 0x2664af1d;
        int len = data == null ? 0 : Math.min(data.length, 32);
        int res = -1;
        for (int i = 0; i < len; i++) {
            int v = data[i];
            acc += Integer.rotateRight(key, key & 0x1f) ^ (Integer.highestOneBit(key) ^ key);
            switch (acc + acc & 3) {
                case 0:
                    key -= (s << (s & 0x1f)) - Integer.rotateRight(acc, acc & 0x1f);
                    break;
                case 1:
                    key += (acc | s) ^ acc & 0x2a3;
                    break;
                default:
                    s += key * v - (acc + v);
            }
            key -= key << (v & 0x1f);
            s += s * key;
            // res is overwritten on every match, so a later match replaces an earlier one.
            if ((Integer.rotateLeft(acc, 26) - key ^ s) == target) res = i;
        }
        return res;
    }

    /**
     * A ten-bin weighted histogram of the characters read last to first. Each character adds 1 to
     * 4 to the bin chosen from the final mixed word.
     */
    public int[] histogram10(String text) {
        int s = seed;
        int bits = Integer.bitCount(s);
        int acc = 644132941;
        int key = bits ^ 0x2664b04d;
        String str = text == null ? "" : text;
        int len = Math.min(str.length(), 64);
        int[] bins = new int[10];
        for (int i = 0; i < len; i++) {
            char ch = str.charAt(len - 1 - i);
            s = (s ^ ((acc | ch) ^ acc & 0x1cf) + (key ^ key)) - (acc + key);
            key += key >> (ch & 0x1f);
            // Three passes, each comparing the wrapped product (key + key) * 227 with s as signed
            // ints.
            for (int n = 3; n-- > 0; ) {
                if ((key + key) * 227 >= s) {
                    acc ^= key + s;
                } else {
                    s ^= (seed + acc) * 319;
                }
            }
            // The sign bit is cleared, so the remainder is in 0..9.
            bins[((Integer.rotateLeft(acc, 25) + key ^ s) & 0x7fffffff) % 10] += (key & 3) + 1;
        }
        return bins;
    }

    /**
     * Splits the characters, read last to first, into reversed pieces. A piece closes when the low
     * three bits of the mixed word are all zero.
     */
    public String[] splitByTriple(String text) {
        int s = seed;
        int bits = Integer.bitCount(s);
        int acc = 644132639;
        int key = bits ^ 0x2664af1f;
        String str = text == null ? "" : text;
        int len = Math.min(str.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            int[] ops = new int[3];
            char ch = str.charAt(len - 1 - i);
            acc ^= key;
            key -= key >> (seed & 0x1f);
            s -= (acc >> (ch & 0x1f)) - Integer.rotateLeft(key, key & 0x1f);
            // Three rotation distances are prepared first; the loop uses each ops[r] & 0x1f as a
            // rotate amount for acc.
            ops[0] = Integer.rotateLeft(acc, seed & 0x1f);
            ops[1] = (acc + key) * 685;
            ops[2] = (seed | s) ^ s & 0x67;
            for (int r = 0; r < 3; r++) {
                key -= Integer.rotateRight(acc, ops[r] & 0x1f) ^ seed * acc;
            }
            cur.append(ch);
            if (((Integer.rotateLeft(acc, 6) + key ^ s) & 7) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) parts.add(cur.toString());
        return parts.toArray(new String[0]);
    }

    /**
     * Folds the longs, last to first, into one long, halving each to 32 bits by XOR of its halves.
     * t enters only as Integer.reverse(t) inside the two-pass loop.
     */
    public long mixLongsWide(long[] data) {
        int s = seed;
        int reversed = Integer.reverse(s);
        int acc = 644133308;
        int key = reversed ^ 0x2664b1bc;
        int len = data == null ? 0 : Math.min(data.length, 32);
        for (int i = 0; i < len; i++) {
            long x = data[len - 1 - i];
            int t = (int) (x ^ x >>> 32);
            acc ^= ((s | acc) ^ s & 0x68) - (s ^ s);
            int n = 3;
            do {
                acc += ((seed | s) ^ s & 0x14d) + (Integer.reverse(t) ^ key);
                s -= (key + s) * 53;
            } while (--n > 0);
            s += ((acc | s) ^ acc & 0x1c) + (Integer.lowestOneBit(seed) ^ s);
            // Rotates key by its own low five bits; a key whose low five bits are 0 stays the
            // same.
            key = Integer.rotateRight(key, key & 0x1f);
        }
        return (long) (Integer.rotateLeft(acc, 2) - key ^ s) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Splits the characters, read last to first, into reversed pieces that close when the low two
     * bits of the mixed word are zero.
     */
    public String[] splitByParity(String text) {
        int s = seed;
        int bits = Integer.bitCount(s);
        int acc = 644133014;
        int key = bits ^ 0x2664b096;
        String str = text == null ? "" : text;
        int len = Math.min(str.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = str.charAt(len - 1 - i);
            int t2 = (acc | key) ^ key & 0x227;
            // The character enters through key * ch, so a char of 0 leaves s unchanged at this
            // step.
            s -= key * ch;
            for (int r = 0; r < 2; r++) {
                s = (s + t2) * 949;
            }
            key = (key + key) * 563;
            acc = t2 ^ t2 + key;
            cur.append(ch);
            if (((Integer.rotateLeft(acc, 24) - key ^ s) & 3) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) parts.add(cur.toString());
        return parts.toArray(new String[0]);
    }

    /**
     * Maps each element to a mixed int, then sorts those values in place, ascending or descending
     * by the flag. The array returned holds sorted mixed values, not the input elements, and has
     * length min(data.length, 32).
     */
    public int[] sortInts(int[] data, boolean descending) {
        int s = seed;
        int bits = Integer.bitCount(s);
        int acc = 644133006;
        int key = bits ^ 0x2664b08e;
        int len = data == null ? 0 : Math.min(data.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int x = data[i];
            int t = (s ^ seed) + (acc >>> (x & 0x1f));
            int u = acc - (acc + t) * 479;
            for (int n = 2; n-- > 0; ) {
                int shift = t & 0x1f;
                // key >> shift is an arithmetic shift, so a negative key stays negative and always
                // takes the first arm.
                if (key >> shift < 20) {
                    t = Integer.rotateRight(key, shift) + (key + key) * 83;
                } else {
                    t = (key + u) * 91 ^ ((seed | key) ^ key & 0x112);
                }
            }
            acc = u + ((x + t) * 967 ^ t >> (key & 0x1f));
            s = t + ((key + t) * 925 ^ (acc ^ acc));
            key -= Integer.rotateLeft(s, s & 0x1f) ^ ((acc | key) ^ acc & 0x105);
            out[i] = Integer.rotateLeft(acc, 4) - key ^ s;
        }
        // selection sort
        for (int i = 0; i < len; i++) {
            // m tracks the smallest value in out[i..len-1], or the largest when descending.
            // Ascending on {5, 2, 9}, the first pass picks index 1 and gives {2, 5, 9}.
            int m = i;
            for (int j = i + 1; j < len; j++) {
                if (descending ? out[j] > out[m] : out[j] < out[m]) m = j;
            }
            // The swap also runs when m == i, which leaves the array unchanged.
            int tmp = out[i];
            out[i] = out[m];
            out[m] = tmp;
        }
        return out;
    }

    /**
     * Counts tokens under keys made of the trimmed token plus a hex suffix in 0..1f. The token's
     * hash enters q only when the rotation test in the second loop passes, and key carries between
     * tokens, so equal tokens can land under different keys.
     */
    public Map<String, Integer> countTokensHashed(String[] toks) {
        int s = seed;
        int key = 0x2664b162 ^ Integer.bitCount(s);
        int n = toks == null ? 0 : Math.min(toks.length, 32);
        Map<String, Integer> m = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String t = toks[i];
            int h = t == null ? 0 : t.hashCode();
            int q = key * key ^ ((key | s) ^ key & 0x1aa);
            Integer.reverseBytes(s);
            // Three passes of q ^= q * q: q = 0 stays 0, and q = 1 becomes 0 after the first pass.
            for (int iter = 0; iter < 3; iter++) {
                q ^= q * q;
            }
            for (int iter = 2; iter-- > 0; ) {
                // Compares q, rotated by its own low five bits, with q as signed ints. When those
                // bits are 0 the rotation is q itself and the first arm runs.
                if (Integer.rotateRight(q, q & 0x1f) <= q) {
                    q += (q ^ h) + (s - q);
                } else {
                    key += Integer.reverse(key) ^ s ^ ((q | s) ^ q & 0x3a4);
                }
            }
            key += (seed + key) * 921;
            String base = t == null ? "" : t.trim();
            String kTok = base + Integer.toHexString((Integer.rotateLeft(q, 24) + key ^ s) & 0x1f);
            Integer prev = m.get(kTok);
            m.put(kTok, prev == null ? 1 : prev + 1);
        }
        return m;
    }

    /**
     * Groups the elements, visited last to first, into buckets 0..7. Each list stores d ^ key for
     * its element, in visiting order. TreeMap keeps bucket numbers ascending, and only buckets
     * that received an element appear.
     */
    public Map<Integer, List<Integer>> groupByBucket8(int[] data) {
        int s = seed;
        int reversed = Integer.reverse(s);
        int acc = 644132539;
        int key = reversed ^ 0x2664aebb;
        int len = data == null ? 0 : Math.min(data.length, 32);
        Map<Integer, List<Integer>> map = new TreeMap<>();
        for (int i = 0; i < len; i++) {
            int d = data[len - 1 - i];
            int twice = acc + acc;
            int t = s - ((acc + s) * 165 + twice);
            int shift = d & 0x1f;
            int u = key + (Integer.rotateLeft(acc, shift) - twice);
            acc += ((t | acc) ^ t & 0x1a5) + Integer.rotateLeft(u, shift);
            for (int r = 0; r < 2; r++) {
                if ((t + acc) * 453 > t) {
                    acc += acc * u;
                } else {
                    t -= ((seed | t) ^ t & 0x2d4) + t * u;
                }
            }
            s = t + (Integer.reverse(u) ^ acc ^ seed + u);
            // u takes in the bit counts of these two operands in turn: the product u * acc and u
            // XOR its bit reversal.
            int[] ops = {u * acc, Integer.reverse(u) ^ u};
            for (int r = 0; r < 2; r++) {
                u += Integer.bitCount(ops[r]) ^ u;
            }
            key = Integer.rotateRight(u, shift);
            // The sign bit is cleared, so the bucket is 0..7.
            int b = ((Integer.rotateLeft(acc, 6) + key ^ s) & 0x7fffffff) % 8;
            List<Integer> arr = map.get(b);
            // Each bucket's list is created on its first hit.
            if (arr == null) {
                arr = new ArrayList<>();
                map.put(b, arr);
            }
            arr.add(d ^ key);
        }
        return map;
    }

    /**
     * An eight-bin weighted histogram of the characters in order. It keeps no separate s word; the
     * seed enters through key's start value and through v each step.
     */
    public int[] histogram8(String text) {
        int reversed = Integer.reverseBytes(seed);
        int acc = 644133468;
        int key = reversed ^ 0x2664b25c;
        String str = text == null ? "" : text;
        int len = Math.min(str.length(), 64);
        int[] bins = new int[8];
        for (int i = 0; i < len; i++) {
            char ch = str.charAt(i);
            int t2 = key - ch;
            // Precedence gives ((t2 | acc) ^ (t2 & 0x4c)) != acc.
            if (((t2 | acc) ^ t2 & 0x4c) != acc) {
                key ^= key >>> (ch & 0x1f) ^ acc * t2;
            } else {
                t2 += (acc ^ t2) + (acc + acc);
            }
            int k = acc ^ (t2 ^ acc);
            int v = t2 - seed * key;
            acc = k - (key - ch - (key + key) * 739);
            // v mixes the seed into the index, and clearing the sign bit keeps idx in 0..7.
            int idx = ((Integer.rotateLeft(acc, 11) - key ^ v) & 0x7fffffff) % 8;
            bins[idx] += (key & 3) + 1;
        }
        return bins;
    }

    /**
     * A seven-bin weighted histogram of the characters in order. Each step rebuilds key from t2,
     * then s from key, before the character enters through w.
     */
    public int[] histogram7(String text) {
        int s = seed;
        int bits = Integer.bitCount(s);
        int acc = 644133169;
        int key = bits ^ 0x2664b131;
        String str = text == null ? "" : text;
        int len = Math.min(str.length(), 64);
        int[] bins = new int[7];
        for (int i = 0; i < len; i++) {
            char ch = str.charAt(i);
            int t2 = acc ^ (acc + s) * 791;
            int shift = s & 0x1f;
            // Two passes rotating key by the same shift and XORing the same v. v depends on t2 and
            // s, which do not change inside this loop.
            for (int n = 0; n < 2; n++) {
                int v = Integer.reverseBytes(t2) ^ s;
                key = Integer.rotateLeft(key, shift) ^ v;
            }
            for (int n = 2; n-- > 0; ) {
                // When the wrapped product seed * t2 differs from s, s becomes key
                // unsigned-shifted by its own low five bits.
                if (seed * t2 != s) {
                    s = key >>> (key & 0x1f);
                } else {
                    s = key + t2 + (t2 + n) * 959;
                }
            }
            int w = (Integer.rotateLeft(t2, ch & 0x1f) + ch) * 647 + ch * key;
            acc = w + ((w | s) ^ w & 0x32b);
            // The sign bit is cleared, so the index is 0..6.
            int idx = ((Integer.rotateLeft(acc, 1) ^ s ^ key) & 0x7fffffff) % 7;
            bins[idx] += (key & 3) + 1;
        }
        return bins;
    }

    /**
     * A seven-bin weighted histogram of the characters in order. A two-bit selector from the
     * bit-reversed acc and s applies one extra update to key, acc or s before the bin index is
     * taken.
     */
    public int[] histogram7Mixed(String text) {
        int s = seed;
        int reversed = Integer.reverseBytes(s);
        int acc = 644132981;
        int key = reversed ^ 0x2664b075;
        String str = text == null ? "" : text;
        int len = Math.min(str.length(), 64);
        int[] bins = new int[7];
        for (int i = 0; i < len; i++) {
            char ch = str.charAt(i);
            int t2 = acc - (Integer.rotateLeft(s, key & 0x1f) ^ key * s);
            s -= Integer.rotateRight(t2, ch & 0x1f);
            int z = t2 + ((t2 + s) * 781 + (s - seed));
            acc = z ^ Integer.rotateRight(s, z & 0x1f);
            key ^= Integer.rotateRight(acc, seed & 0x1f) + ch * key;
            switch ((Integer.reverse(acc) ^ s) & 3) {
                case 0: {
                    key ^= (key | key) ^ key & 0x3b ^ (key ^ key);
                    break;
                }
                case 1: {
                    key -= s ^ s;
                    break;
                }
                case 2: {
                    acc ^= seed ^ s;
                    break;
                }
                case 3: {
                    s ^= Integer.rotateRight(acc, seed & 0x1f);
                    break;
                }
                default: {
                    s += (key | s) ^ key & 0x50 ^ (Integer.reverse(s) ^ acc);
                    break;
                }
            }
            // The index is 0..6. The weight (key & 3) + 1 is read after the selector's update.
            int idx = ((Integer.rotateLeft(acc, 3) - key ^ s) & 0x7fffffff) % 7;
            bins[idx] += (key & 3) + 1;
        }
        return bins;
    }

    /**
     * Folds the longs in order into one long, each reduced to 32 bits by XOR of its halves. Two
     * signed comparisons per element choose how key and s advance.
     */
    public long digestLongsAlt(long[] data) {
        int s = seed;
        int reversed = Integer.reverseBytes(s);
        int acc = 644132773;
        int key = reversed ^ 0x2664afa5;
        int len = data == null ? 0 : Math.min(data.length, 32);
        for (int i = 0; i < len; i++) {
            long x = data[i];
            int t = (int) (x ^ x >>> 32);
            int u = key ^ s - t - (key + key) ^ Integer.reverse(acc);
            int w = u + u ^ (s ^ t);
            int seedNow = seed;
            // s is shifted by the seed's low five bits and compared as signed with acc; a seed
            // whose low bits are 0 compares s itself.
            if (s << (seedNow & 0x1f) > acc) {
                key = w - (w - seedNow - (s + t) * 469);
                s += (acc ^ t) + (seedNow + key);
            } else {
                key = w + ((Integer.bitCount(acc) ^ w) - Integer.rotateRight(w, w & 0x1f));
            }
            // s is recomputed from its current value and t, so the element enters s directly here.
            s = (acc ^ acc) - (s ^ t);
            if (acc + s < s) {
                key -= s + s - (Integer.reverse(key) ^ acc);
            } else {
                s -= (acc | s) ^ acc & 0x3a4 ^ acc - s;
            }
            acc += Integer.bitCount(key) ^ acc;
        }
        // The upper half mixes rotated acc, key and s; the lower half is acc.
        return (long) (Integer.rotateLeft(acc, 16) + key ^ s) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Counts tokens under keys made of the trimmed token plus a hex suffix in 0..1f. Only acc
     * carries from one token to the next, and it changes only when the wrapped test (w + w) * 51
     * == acc holds.
     */
    public Map<String, Integer> countTokensTrimmed(String[] toks) {
        Integer.bitCount(seed);
        int n = toks == null ? 0 : Math.min(toks.length, 32);
        Map<String, Integer> m = new LinkedHashMap<>();
        int acc = 644133252;
        for (int i = 0; i < n; i++) {
            String t = toks[i];
            int h = t == null ? 0 : t.hashCode();
            int q = (Integer.reverse(acc) ^ acc) - (seed ^ acc);
            int w = Integer.highestOneBit(q) ^ q;
            for (int iter = 0; iter < 2; iter++) {
                w -= q - q ^ (q + acc) * 547;
            }
            // The token's hash enters z here; h also sets the rotate distance whenever acc is
            // updated.
            int z = q - (acc + h) * 5;
            for (int iter = 2; iter-- > 0; ) {
                if ((w + w) * 51 == acc) {
                    acc += Integer.rotateLeft(z, h & 0x1f);
                } else {
                    w -= (z + z) * 233 ^ (Integer.reverseBytes(iter) ^ z);
                }
            }
            String k = t == null ? "" : t.trim();
            // & 0x1f bounds the suffix to "0".."1f", so a masked value of 7 turns token "x" into
            // "x7".
            String kTok = k + Integer.toHexString((Integer.rotateLeft(acc, 12) - w ^ z) & 0x1f);
            Integer prev = m.get(kTok);
            m.put(kTok, prev == null ? 1 : prev + 1);
        }
        return m;
    }

    /**
     * Splits the characters in order into pieces. A piece closes when bits 0 and 2 of the mixed
     * word are both clear.
     */
    public String[] splitByFlags(String text) {
        int s = seed;
        int reversed = Integer.reverse(s);
        int acc = 644133034;
        int key = reversed ^ 0x2664b0aa;
        String str = text == null ? "" : text;
        int len = Math.min(str.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            int[] ops = new int[2];
            char ch = str.charAt(i);
            int t = acc + (s + ch ^ acc * acc);
            ops[0] = Integer.rotateLeft(t, key & 0x1f);
            ops[1] = Integer.rotateRight(s, ch & 0x1f);
            for (int r = 0; r < 2; r++) {
                t -= (s + key) * 605 + (ops[r] ^ t);
            }
            int n = 2;
            // Two passes (n = 2, 1) that grow t and feed it into key.
            do {
                t += (t + t) * 983 ^ (s ^ s);
                key -= s ^ t ^ ((key | key) ^ key & 0xd0);
            } while (--n > 0);
            int rotated = Integer.rotateLeft(key, t & 0x1f);
            acc = t ^ t;
            int u = acc - rotated ^ (seed ^ acc);
            key = u - ((acc | s) ^ acc & 0x2d4 ^ Integer.rotateRight(u, u & 0x1f));
            cur.append(ch);
            if (((Integer.rotateLeft(acc, 4) ^ s ^ key) & 5) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) parts.add(cur.toString());
        return parts.toArray(new String[0]);
    }

    /**
     * Groups the elements, in input order, into buckets 0..11 stored as x ^ key. TreeMap returns
     * buckets ascending and leaves out empty ones.
     */
    public Map<Integer, List<Integer>> groupByBucket12(int[] data) {
        int s = seed;
        int reversed = Integer.reverse(s);
        int acc = 644132793;
        int key = reversed ^ 0x2664afb9;
        int len = data == null ? 0 : Math.min(data.length, 32);
        Map<Integer, List<Integer>> map = new TreeMap<>();
        for (int i = 0; i < len; i++) {
            int x = data[i];
            int t = acc ^ Integer.highestOneBit(acc) ^ s * key;
            int seedNow = seed;
            // (key ^ seed) & 3 selects the update; cases 2 and 3 leave s as it is.
            switch ((key ^ seedNow) & 3) {
                case 0:
                    s += (key ^ key) + (s ^ x);
                    break;
                case 1:
                    s += (s + x) * 413 + t * key;
                    break;
                case 2:
                    break;
                case 3:
                    Integer.reverseBytes(seedNow);
                    break;
                default:
                    s = (key + key) * 503 ^ (seedNow + key) * 517;
            }
            int shift = s & 0x1f;
            int u = (key + s) * 705 ^ (key ^ s);
            acc = u ^ (Integer.highestOneBit(x) ^ s) - Integer.rotateRight(u, shift);
            key += (seed + s) * 923 + (key ^ acc);
            // Two passes with n = 1 then 0. Each compares the byte-reversed key XOR s with n as
            // signed ints.
            for (int n = 2; n-- > 0; ) {
                if ((Integer.reverseBytes(key) ^ s) > n) {
                    s = s >>> (acc & 0x1f) ^ seed + key;
                } else {
                    key ^= Integer.reverse(n) ^ acc;
                }
            }
            // The sign bit is cleared, so % 12 gives 0..11.
            int bucket = ((Integer.rotateLeft(acc, 27) + key ^ s) & 0x7fffffff) % 12;
            List<Integer> arr = map.get(bucket);
            if (arr == null) {
                arr = new ArrayList<>();
                map.put(bucket, arr);
            }
            arr.add(x ^ key);
        }
        return map;
    }

    /**
     * Counts tokens under keys made of the trimmed token plus a hex suffix in 0..1f. s, key and
     * acc carry between tokens, and the token's hash enters s and acc just before the suffix is
     * computed.
     */
    public Map<String, Integer> countTokensPadded(String[] arr) {
        int s = seed;
        int reversed = Integer.reverseBytes(s);
        int acc = 644132570;
        int key = reversed ^ 0x2664aeda;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            String t = arr[i];
            int h = t == null ? 0 : t.hashCode();
            // Four passes (n = 3..0). A signed comparison chooses between rotating key by its own
            // low bits and reducing s.
            for (int n = 4; n-- > 0; ) {
                if (s - key >= key) {
                    key = Integer.rotateRight(key, key & 0x1f);
                } else {
                    s -= Integer.bitCount(s) ^ s ^ s >>> (s & 0x1f);
                }
            }
            for (int j = 0; j < 4; j++) {
                // Precedence gives ((acc | key) ^ (acc & 0x391)) != key.
                if (((acc | key) ^ acc & 0x391) != key) {
                    key += (Integer.highestOneBit(s) ^ acc) - (Integer.lowestOneBit(acc) ^ key);
                } else {
                    acc -= seed * s + (key - s);
                }
            }
            key += (seed + key) * 631 + s * acc;
            s ^= (acc ^ Integer.bitCount(h)) - (key ^ h);
            acc = Integer.rotateRight(s, seed & 0x1f) ^ h * key;
            String base = t == null ? "" : t.trim();
            String k = base + Integer.toHexString((Integer.rotateLeft(acc, 30) + key ^ s) & 0x1f);
            Integer existsN = map.get(k);
            // Adds one to an existing count, or starts at 1 for a new key.
            int n = 1 + (existsN == null ? 0 : existsN);
            map.put(k, n);
        }
        return map;
    }

    /**
     * Hashes the characters in order into an int keyed by salt XOR seed. s is replaced each step,
     * not accumulated, so earlier characters reach later ones through acc and key.
     */
    public int hashStringSeed(String text, int salt) {
        int s = salt ^ seed;
        int bits = Integer.bitCount(s);
        int acc = 644132757;
        int key = bits ^ 0x2664af95;
        String t = text == null ? "" : text;
        int len = Math.min(t.length(), 64);
        for (int j = 0; j < len; j++) {
            char ch = t.charAt(j);
            int u = acc + ((s ^ ch) + (s << (key & 0x1f)));
            key -= (Integer.reverse(ch) ^ key) + u * key;
            int w = s - (Integer.rotateLeft(key, u & 0x1f) + (u - ch));
            for (int i = 0; i < 3; i++) {
                // Compares the wrapped product with key; when they differ, w is XORed with key
                // rotated by the character's low five bits.
                if ((key + key) * 847 != key) {
                    w ^= Integer.rotateRight(key, ch & 0x1f);
                } else {
                    key += seed + u + (u ^ w);
                }
            }
            acc = u + (Integer.highestOneBit(ch) ^ key);
            int seedNow = seed;
            // A signed comparison of a wrapped product with the character code, which lies in
            // 0..65535.
            if ((w + seedNow) * 985 <= ch) {
                acc += w - seedNow ^ acc >>> (w & 0x1f);
                s = (key + acc) * 335;
            } else {
                s = w + seedNow * key;
            }
        }
        return Integer.rotateLeft(acc, 12) + key ^ s;
    }

    /**
     * Mixes one int with the seed in straight-line code. value enters both directly and through v
     * = seed ^ value, and one signed comparison picks how t and w are formed.
     */
    public int mixInt(int value) {
        int v = seed ^ value;
        int t = 644133157 - (v - (Integer.reverseBytes(v) ^ 0x2664b125) + (v + value) * 741) - (v - value);
        // Shifts by value's low five bits; precedence gives highestOneBit(value) ^ v ^ (t << k).
        int u = Integer.highestOneBit(value) ^ v ^ t << (value & 0x1f);
        int w;
        if (u - seed <= v) {
            t = Integer.rotateRight(u, u & 0x1f) ^ t >>> (t & 0x1f);
            w = v - v ^ v >> (v & 0x1f);
        } else {
            w = v - (v >> (u & 0x1f));
        }
        int z = u - Integer.rotateRight(t, u & 0x1f);
        // Precedence: w ^ (rotateLeft(t, 13) - z).
        return w ^ Integer.rotateLeft(t, 13) - z;
    }

    /**
     * Splits the characters in order into pieces, returned as a List, closing one when bits 0 and
     * 2 of the mixed word are both zero. ch only feeds the appended text, never the state. Split
     * points therefore depend on seed and position alone, and two texts of equal length split at
     * the same places.
     */
    public List<String> splitChunks(String text) {
        int s = seed;
        int bits = Integer.bitCount(s);
        int acc = 644133056;
        int key = bits ^ 0x2664b0c0;
        String str = text == null ? "" : text;
        int len = Math.min(str.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = str.charAt(i);
            int n = 4;
            // Four passes (n = 4, 3, 2, 1). Comparing key << n with key as signed ints decides
            // whether s or acc changes.
            do {
                if (key << (n & 0x1f) < key) {
                    s += Integer.rotateRight(s, key & 0x1f);
                } else {
                    acc += s - n;
                }
            } while (--n > 0);
            Integer.highestOneBit(s);
            for (int r = 0; r < 4; r++) {
                key ^= (s + acc) * 479;
            }
            int seedNow = seed;
            int t = (key + key) * 667 - (key + seedNow);
            key = t - (seedNow + t) * 611;
            acc ^= (key + key) * 137;
            cur.append(ch);
            if (((Integer.rotateLeft(acc, 13) + key ^ s) & 5) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) parts.add(cur.toString());
        return parts;
    }

    /**
     * Mixes two ints with the seed into one int. second enters only through v. first is also used
     * on its own, in u, in the branch test and as a shift distance.
     */
    public int mixPair(int first, int second) {
        int v = second ^ first ^ seed;
        int bits = Integer.bitCount(v);
        int acc = 644132525;
        Integer.reverseBytes(seed);
        Integer.rotateRight(v, (bits ^ 0x2664aead) & 0x1f);
        int t = (v + v) * 693;
        int u = t - (t - first + (v + 644132525));
        for (int r = 0; r < 4; r++) {
            // Four passes, each XORing v with either a value built from v and v * v or a fixed
            // constant, chosen by comparing bitCount(v) ^ v with v.
            v ^= (Integer.bitCount(v) ^ v) <= v ? 644132525 - v ^ v * v : 1288265050;
        }
        int w = u + Integer.rotateLeft(u, u & 0x1f) + Integer.rotateRight(v, 13);
        int z;
        // The wrapped sum is compared with a constant; acc leaves its start value only in the
        // first arm.
        if (w + first != 644132525) {
            acc = 644132525 - ((w + w) * 855 - (Integer.highestOneBit(seed) ^ 0x2664aead));
            z = w >> (first & 0x1f);
        } else {
            z = v - (w + v);
        }
        return z ^ Integer.rotateLeft(acc, 22) ^ w;
    }

    /**
     * Groups the elements, visited last to first, into buckets 0..8 holding x ^ key. This
     * LinkedHashMap lists buckets in the order they first received an element, not numerically.
     */
    public Map<Integer, List<Integer>> groupByBucket9(int[] data) {
        int s = seed;
        int reversed = Integer.reverseBytes(s);
        int acc = 644133213;
        int key = reversed ^ 0x2664b15d;
        int len = data == null ? 0 : Math.min(data.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            int x = data[len - 1 - i];
            int t = (s + seed) * 511 ^ (Integer.lowestOneBit(acc) ^ key);
            int seedNow = seed;
            // ((key + seed) * 277) & 3 selects one of four updates.
            switch ((key + seedNow) * 277 & 3) {
                case 0:
                    key ^= (t + acc) * 553;
                    break;
                case 1:
                    acc ^= acc >> (x & 0x1f);
                    break;
                case 2:
                    key ^= (key + t) * 147 - (t - t);
                    break;
                case 3:
                    acc -= key >>> (seedNow & 0x1f);
                    break;
                default:
                    t -= (key ^ x) - (acc ^ x);
            }
            acc = (acc + (acc ^ acc ^ acc * key) ^ (Integer.highestOneBit(seedNow) ^ key)) + (key + t) * 87;
            // A signed comparison after wrap-around decides how s is rebuilt.
            if (t - acc <= key) {
                acc += acc - acc;
                s = t ^ (seed ^ key ^ (t ^ key));
            } else {
                s = t - (((key | key) ^ key & 0x2e3) - (acc ^ x));
            }
            // The sign bit is cleared, so % 9 gives 0..8.
            int bucket = ((Integer.rotateLeft(acc, 12) - key ^ s) & 0x7fffffff) % 9;
            List<Integer> arr = map.get(bucket);
            if (arr == null) {
                arr = new ArrayList<>();
                map.put(bucket, arr);
            }
            arr.add(x ^ key);
        }
        return map;
    }

    /**
     * Mixes one int with the seed without loops. The low two bits of u ^ w pick one of four
     * adjustments before u is rotated by 9.
     */
    public int mixIntAlt(int value) {
        int v = seed ^ value;
        int rev = Integer.reverse(v) ^ 0x2664aeb3;
        int t = v + Integer.rotateLeft(644132531, seed & 0x1f);
        int u = 644132531 + (rev - t);
        // Precedence: rev + ((value | u) ^ (u & 0x29f)).
        int w = rev + ((value | u) ^ u & 0x29f);
        int z = u ^ w;
        switch (z & 3) {
            case 0:
                // Unsigned shift of t by w's low five bits; the result is then XORed into u.
                z = t >>> (w & 0x1f);
                u ^= z;
                break;
            case 1:
                u ^= z;
                break;
            case 2:
                u -= (t + t) * 293 + ((w | t) ^ w & 0x2b9);
                break;
            default: {
                int shift = t & 0x1f;
                w -= Integer.rotateRight(t, shift) ^ u >> shift;
            }
        }
        return Integer.rotateLeft(u, 9) + w ^ t;
    }

    /**
     * An eleven-bin weighted histogram of the characters read last to first. The character enters
     * only through acc = key * key ^ ch * key.
     */
    public int[] histogram11(String text) {
        int s = seed;
        int bits = Integer.bitCount(s);
        int acc = 644132737;
        int key = bits ^ 0x2664af81;
        String str = text == null ? "" : text;
        int len = Math.min(str.length(), 64);
        int[] bins = new int[11];
        for (int i = 0; i < len; i++) {
            char ch = str.charAt(len - 1 - i);
            int t = acc - ((acc | s) ^ acc & 0x296);
            for (int r = 0; r < 4; r++) {
                s += (Integer.highestOneBit(seed) ^ key) - (t << (t & 0x1f));
            }
            // s grows by its own rotation and square, both wrapping in int.
            s += Integer.rotateRight(s, s & 0x1f) + s * s;
            acc = key * key ^ ch * key;
            // The sign bit is cleared, so % 11 yields 0..10; the weight is 1 to 4, from key's low
            // two bits.
            bins[((Integer.rotateLeft(acc, 18) + key ^ s) & 0x7fffffff) % 11] += (key & 3) + 1;
        }
        return bins;
    }

    /**
     * Keeps a running XOR of packed 64-bit values: out[i] is the total after element i. out[i] ^
     * out[i-1] recovers element i's packed value, whose low 32 bits are acc.
     */
    public long[] prefixLongs(int[] data) {
        int s = seed;
        int reversed = Integer.reverse(s);
        int acc = 644133282;
        int key = reversed ^ 0x2664b1a2;
        int len = data == null ? 0 : Math.min(data.length, 32);
        long[] out = new long[len];
        long total = 0L;
        for (int i = 0; i < len; i++) {
            int x = data[i];
            key -= acc + x + (Integer.highestOneBit(acc) ^ s);
            acc = s - key;
            int k = s ^ Integer.reverseBytes(s) ^ ((s | x) ^ s & 0x89);
            for (int n = 0; n < 2; n++) {
                acc -= (seed + k) * 925;
            }
            // A signed comparison with 30; only when it holds does key get the extra update from k
            // and x.
            if ((Integer.reverseBytes(x) ^ key) > 30) {
                key ^= (k ^ x) + ((k | key) ^ key & 0x211);
            }
            s = seed + acc - (x + key);
            total ^= (long) (Integer.rotateLeft(acc, 24) - key ^ s) << 32 ^ acc & 0xffffffffL;
            out[i] = total;
        }
        return out;
    }

    /**
     * Splits the characters, read last to first, into reversed pieces that close when the low
     * three bits of the mixed word are zero. s and acc carry between characters.
     */
    public String[] splitChunksReversed(String text) {
        int s = seed;
        Integer.reverse(s);
        String str = text == null ? "" : text;
        int len = Math.min(str.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        int acc = 644133268;
        for (int i = 0; i < len; i++) {
            char ch = str.charAt(len - 1 - i);
            int[] ops = new int[2];
            // Doubles acc and adds s, wrapping on overflow: acc = 3 and s = 1 give 7.
            acc += s + acc;
            int k = seed * acc;
            ops[0] = k ^ acc;
            ops[1] = Integer.reverse(s) ^ k;
            for (int iter = 0; iter < 2; iter++) {
                acc -= (Integer.bitCount(s) ^ k) + ((ops[iter] | s) ^ s & 0x1a3);
            }
            int b = k - (s * acc ^ ((k | acc) ^ k & 0x215));
            // The character enters s here, both as an unsigned shift distance (its low five bits)
            // and by subtraction.
            s = (Integer.reverse(b) ^ b) - (acc >>> (ch & 0x1f) ^ acc - ch);
            cur.append(ch);
            if (((Integer.rotateLeft(acc, 20) ^ s ^ b) & 7) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) parts.add(cur.toString());
        return parts.toArray(new String[0]);
    }

    /**
     * Hashes x in two stages. A new IntHasher scrambles it first, and that result, XORed with
     * seed, drives a four-pass loop. The helper result's low five bits also set the shift used
     * throughout.
     */
    public int hashViaHelper(int x) {
        int helped = new IntHasher().scrambleIntAlt(x);
        int a = seed ^ helped;
        int b = Integer.reverseBytes(a) ^ 0x2664b0f8;
        int shift = helped & 0x1f;
        int c = a - ((b << shift) - ((0x2664b0f8 | a) ^ 0x28));
        int g = Integer.reverse(c) ^ c;
        int i = 4;
        // Four passes (i = 4, 3, 2, 1). c and shift do not change, so g drops by the same wrapped
        // amount each pass, while b's update also depends on b itself.
        do {
            g -= (seed + c) * 757 ^ Integer.rotateLeft(c, shift);
            b -= c * c - (c + b) * 207;
        } while (--i > 0);
        // g is rotated both by its own low five bits and by a fixed 3 before the XOR with b.
        return Integer.rotateLeft(g, g & 0x1f) ^ Integer.rotateLeft(g, 3) ^ b;
    }

    /**
     * Mixes one int with the seed in straight-line code. value enters through v, through its bit
     * reversal, and as a shift distance in case 1.
     */
    public int scrambleIntB(int value) {
        int v = seed ^ value;
        int rev = Integer.reverseBytes(v) ^ 0x2664b198;
        int key = 0x2664b198 ^ rev - rev;
        int t = (Integer.reverse(value) ^ key) + (v + value);
        int k = ((key | key) ^ key & 0x19f) + (t ^ key) ^ rev;
        // (k ^ key) & 3 chooses one of four adjustments to t or key.
        switch ((k ^ key) & 3) {
            case 0:
                t += seed * k;
                break;
            case 1:
                key += (Integer.reverseBytes(k) ^ k) - (key << (value & 0x1f));
                break;
            case 2:
                t += key << (k & 0x1f);
                break;
            default:
                t = Integer.rotateLeft(key, seed & 0x1f) ^ (key + k) * 337;
        }
        // Precedence: (rotateLeft(key, 15) - k) ^ t.
        return Integer.rotateLeft(key, 15) - k ^ t;
    }

    /**
     * Splits the characters, read last to first, into reversed pieces returned as a List, closing
     * one when bits 0 and 2 of the mixed word are both zero.
     */
    public List<String> splitChunksMasked(String text) {
        int s = seed;
        int bits = Integer.bitCount(s);
        int acc = 644133310;
        int key = bits ^ 0x2664b1be;
        String str = text == null ? "" : text;
        int len = Math.min(str.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = str.charAt(len - 1 - i);
            // ((acc + ch) * 473) & 3 lets the character steer which state word changes.
            switch ((acc + ch) * 473 & 3) {
                case 0:
                    key = (acc >>> (s & 0x1f)) + (s - seed);
                    break;
                case 1:
                    s += Integer.rotateRight(s, s & 0x1f) + (s << (key & 0x1f));
                    break;
                case 2:
                    s ^= acc * ch ^ (key ^ s);
                    break;
                default:
                    s = acc >>> (acc & 0x1f);
            }
            acc += key * acc;
            for (int i1 = 1; i1-- > 0; ) {
                if ((seed + s) * 449 <= 11) {
                    key ^= key * key + (acc >>> (ch & 0x1f));
                } else {
                    acc ^= key * i1;
                }
            }
            key = (key + acc) * 417 - (key & 0x350 ^ (key | key));
            // s is rotated by acc's low five bits and reduced by a multiple of key + ch.
            s = Integer.rotateRight(s, acc & 0x1f) - (key + ch) * 885;
            cur.append(ch);
            if (((Integer.rotateLeft(acc, 11) + key ^ s) & 5) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) parts.add(cur.toString());
        return parts;
    }

    /**
     * Keeps a running XOR of packed longs built from s, acc and a derived key. out[i] is the XOR
     * of the packed values for steps 0..i, and the output length is min(data.length, 32).
     */
    public long[] accumulateLongsB(int[] data) {
        int s = seed;
        int acc = 0x2664b123 ^ Integer.bitCount(s);
        int len = data == null ? 0 : Math.min(data.length, 32);
        long[] out = new long[len];
        long total = 0L;
        for (int i = 0; i < len; i++) {
            int x = data[i];
            int acc2 = s * acc + ((acc | s) ^ acc & 0x9e);
            // Three passes; acc2 stays fixed while acc and s feed each pass.
            for (int iter = 0; iter < 3; iter++) {
                acc = acc + ((Integer.bitCount(s) ^ s) - (Integer.lowestOneBit(acc2) ^ acc))
                        + (seed + acc2 ^ Integer.rotateLeft(s, acc2 & 0x1f));
            }
            s -= acc ^ s;
            int key = acc2 + ((s | s) ^ s & 0xf9);
            total ^= (long) (Integer.rotateLeft(key, 15) - acc ^ s) << 32 ^ key & 0xffffffffL;
            out[i] = total;
        }
        return out;
    }

    /**
     * Hashes the characters in order into an int. s is reset each step to acc ^ ch, so for
     * non-empty text the salt reaches the result only through the starting key's bit count.
     */
    public int hashStringAlt(String text, int salt) {
        int s = salt ^ seed;
        int bits = Integer.bitCount(s);
        int acc = 644132931;
        int key = bits ^ 0x2664b043;
        String t = text == null ? "" : text;
        int len = Math.min(t.length(), 64);
        for (int i = 0; i < len; i++) {
            char ch = t.charAt(i);
            s = acc ^ ch;
            int a = acc + s - key * s;
            int keyShift = key & 0x1f;
            int chShift = ch & 0x1f;
            Integer.rotateRight(a, chShift);
            // Four passes of a = a - (a + key) * 917, with wrap-around.
            for (int i1 = 0; i1 < 4; i1++) {
                a -= (a + key) * 917;
            }
            int seedNow = seed;
            // (s * seed) & 3 is 0..3, matching the four numbered cases.
            switch (s * seedNow & 3) {
                case 0:
                    key -= (s >> keyShift) + Integer.rotateRight(key, chShift);
                    break;
                case 1:
                    s = key + key + (key + a) * 25 ^ s;
                    break;
                case 2:
                    s -= seedNow * key - (a + a);
                    break;
                case 3:
                    key -= a + s;
                    break;
                default:
                    key *= a;
            }
            acc = a + (((s | a) ^ s & 0x383) - ((key | a) ^ key & 0x2c3));
        }
        return Integer.rotateLeft(acc, 18) ^ s ^ key;
    }

    /**
     * Folds the longs, last to first, into one long. Each element, halved to 32 bits by XOR,
     * enters through s, and h carries the rest of the state. The upper half of the result mixes s
     * and h.
     */
    public long digestLongsB(long[] data) {
        int s = seed;
        int h = Integer.bitCount(s) ^ 0x2664b181;
        int len = data == null ? 0 : Math.min(data.length, 32);
        for (int i = 0; i < len; i++) {
            long e = data[len - 1 - i];
            int t = (int) (e ^ e >>> 32);
            int[] ops = new int[3];
            int a = h + ((h | 0x2664b181) ^ h & 0x2c7);
            ops[0] = seed * 644133249;
            ops[1] = Integer.reverseBytes(a) ^ a;
            ops[2] = (a + 644133249) * 289;
            // Three subtractions from s using this step's a and the three prepared operands.
            for (int op = 0; op < 3; op++) {
                s -= ops[op] * a;
            }
            int c = a ^ ((s | 0x2664b181) ^ s & 0x291);
            s += s * 644133249 - (t + s);
            h = c - (644133249 + s) * 475;
            // Three passes, each rebuilding h from a shifted s and the seed, with the pass index
            // iter mixed in.
            for (int iter = 0; iter < 3; iter++) {
                int seedNow = seed;
                int d = h - ((s << (h & 0x1f)) - h * seedNow);
                h = d ^ (s ^ iter ^ seedNow + d);
            }
        }
        return (long) (Integer.rotateLeft(644133249, 30) ^ s ^ h) << 32 ^ 644133249 & 0xffffffffL;
    }

    /**
     * Folds the longs in order into one long. Each element, halved to 32 bits, enters through acc
     * and u, and key and s are rebuilt from them every step.
     */
    public long digestLongsC(long[] data) {
        int s = seed;
        int bits = Integer.bitCount(s);
        int acc = 644132704;
        int key = bits ^ 0x2664af60;
        int len = data == null ? 0 : Math.min(data.length, 32);
        for (int i = 0; i < len; i++) {
            long e = data[i];
            int t = (int) (e ^ e >>> 32);
            // Two passes that rework s from acc, then key from s and acc; t is not used until
            // after this loop.
            for (int n = 0; n < 2; n++) {
                s = (s | acc) ^ acc & 0x110;
                key = ((s | key) ^ s & 0x150) - key * acc;
            }
            acc -= s + t;
            int u = (key ^ key) + (s ^ t);
            int w = Integer.reverse(acc) ^ u;
            int seedNow = seed;
            int z = key + (w - (u ^ seedNow));
            key = z - (seedNow + z) * 773;
            s = Integer.rotateRight(key, acc & 0x1f);
        }
        return (long) (Integer.rotateLeft(acc, 3) ^ s ^ key) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Hashes the characters, last to first, into an int keyed by salt XOR seed. s only rotates
     * each step by the seed's low five bits and never takes in a character, so it depends on salt,
     * seed and text length alone.
     */
    public int hashStringReversed(String text, int salt) {
        int s = salt ^ seed;
        int bits = Integer.bitCount(s);
        int acc = 644132599;
        int key = bits ^ 0x2664aef7;
        String t = text == null ? "" : text;
        int len = Math.min(t.length(), 64);
        for (int i = 0; i < len; i++) {
            char ch = t.charAt(len - 1 - i);
            int seedNow = seed;
            int b = acc ^ key - seedNow;
            int a = ((seedNow | b) ^ b & 0x259) - ((b | s) ^ s & 0x3c4);
            // The character enters key through its 32-bit bit reversal, which moves the 16-bit
            // char value into the upper bits.
            key ^= Integer.reverse(ch) ^ a;
            acc = (a | s) ^ a & 0x104 ^ a;
            // The selector uses s and the seed's lowest set bit, not the character, so its choice
            // depends only on salt, seed and position.
            switch ((Integer.lowestOneBit(seed) ^ s) & 3) {
                case 0:
                    key ^= key + s;
                    break;
                case 1:
                    acc -= acc ^ s;
                    break;
                case 2:
                    key ^= (seed ^ key) + ((ch | s) ^ s & 0x2e1);
                    break;
                default:
                    key += s - s;
            }
            s = Integer.rotateRight(s, seed & 0x1f);
        }
        return Integer.rotateLeft(acc, 24) + key ^ s;
    }

    /**
     * Produces one int per element. x enters only through key = u + (x + u), and key, acc and s
     * carry to the next element.
     */
    public int[] scrambleIntsB(int[] data) {
        int s = seed;
        int reversed = Integer.reverse(s);
        int acc = 644133199;
        int key = reversed ^ 0x2664b14f;
        int len = data == null ? 0 : Math.min(data.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int x = data[i];
            int t = acc * s;
            int t1 = key + (Integer.reverseBytes(seed) ^ key ^ t);
            int u = t1 + (acc + t1) * 585;
            // ((s + u) * 337) & 3 picks one of four updates to acc, u or s.
            switch ((s + u) * 337 & 3) {
                case 0:
                    acc += u * s - t;
                    break;
                case 1:
                    u ^= seed ^ s;
                    break;
                case 2:
                    u -= acc >> (s & 0x1f);
                    break;
                default:
                    s -= acc - s ^ (s ^ u);
            }
            key = u + (x + u);
            acc -= s + key - key * s;
            // Precedence: (rotateLeft(acc, 6) + key) ^ s.
            out[i] = Integer.rotateLeft(acc, 6) + key ^ s;
        }
        return out;
    }
}
