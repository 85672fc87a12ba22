/*
 * Folds strings, int, long, byte and double arrays, int matrices and string maps into hash words,
 * bucket counts, chunk lists, sorted arrays and tag-keyed maps. Each method builds its working
 * state (usually h, s and t) in locals from its own constants and the public seed field, and that
 * state is carried from one element to the next. Calls share nothing except seed, so they may run
 * in any order. Most packed long results hold a mixed word in the high 32 bits and s, taken
 * unsigned, in the low 32 bits. Only mixWithSeedMixer uses another class of the program,
 * SeededHasher2.
 */
package app.hash150;

import app.hash77.SeededHasher2;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Bounded mixing routines that fold strings, arrays and maps into hash values.
 * Inputs are capped (64 characters, 16x16 matrices, 32 array elements).
 */
public final class HashMixer13 {
    /**
     * Every method reads seed and none writes it, so a caller that changes it between calls gets
     * different outputs for the same inputs.
     */
    public int seed = 299780;
    /**
     * The parameters named salt in mixBytes and hashStringInt hide this field, so those two
     * methods use their argument.
     */
    public final long salt = 907517572L;

    /**
     * Walks the capped prefix in order, carrying h, s and t from one character to the next, so a
     * character's bucket depends on every character before it. Each character adds 1 to 4 to one
     * of 15 counters, so the counters sum to between len and 4 * len; an empty or null string
     * returns 15 zeros.
     */
    public int[] hashBuckets(String input) {
        int h = seed;
        int s = 907518148;
        int t = Integer.reverseBytes(h) ^ 0x3617a0c4;
        // A null input is treated as empty, so the loop is skipped and the zeroed array is
        // returned.
        if (input == null) input = "";
        int len = Math.min(input.length(), 64);
        int[] buckets = new int[15];
        for (int i = 0; i < len; i++) {
            char c = input.charAt(i);
            int current = seed;
            int m = s ^ (h ^ current);
            // The selector (m ^ t) & 3 is always 0 to 3, and the default branch takes the value 3.
            switch ((m ^ t) & 3) {
                case 0:
                    t ^= m + h;
                    break;
                case 1:
                    m += (current | t) ^ t & 0x131;
                    break;
                case 2:
                    h ^= (t + t) * 491 + ((t | m) ^ t & 0x85);
                    break;
                default:
                    m += m + m;
            }
            int latest;
            int rounds = 3;
            // The do-while runs its body three times, because --rounds yields 2, 1 and then 0.
            do {
                m = (m | h) ^ h & 0xd4;
                int shifted = h >> (m & 0x1f);
                latest = seed;
                t ^= shifted - ((t | latest) ^ t & 0x210);
            } while (--rounds > 0);
            int mixed = m ^ (t >>> (c & 0x1f)) - (h << (h & 0x1f));
            t ^= Integer.highestOneBit(latest);
            h -= mixed << (t & 0x1f) ^ t + h;
            s = mixed - ((mixed | t) ^ mixed & 0x14a ^ (seed ^ t));

            // Clearing the sign bit keeps idx non-negative, so idx % 15 is always 0 to 14; for
            // example a mixed word of -1 becomes 2147483647, which lands in bucket 7.
            int idx = (Integer.rotateLeft(s, 25) + t ^ h) & 0x7fffffff;
            // (t & 3) + 1 is always 1 to 4, which gives the bounds on the counter total.
            buckets[idx % 15] += (t & 3) + 1;
        }
        return buckets;
    }

    /**
     * acc is XORed with seed into the starting h, so the same string folded with different
     * accumulators starts from different states.
     */
    public int foldString(String input, int acc) {
        int h = acc ^ seed;
        int s = 907518098;
        int t = Integer.bitCount(h) ^ 0x3617a092;
        if (input == null) input = "";
        int len = Math.min(input.length(), 64);
        for (int i = 0; i < len; i++) {
            // Characters are read from the end of the capped prefix back to its start: for "abc",
            // i = 0 reads 'c' and i = 2 reads 'a'.
            char c = input.charAt(len - 1 - i);
            int m = s - ((s ^ s) + (seed ^ h));
            int rounds = 1;
            // rounds-- > 0 lets the body run once, and rounds is -1 when the else branch uses it.
            while (rounds-- > 0) {
                if (m - t == m) {
                    m ^= m ^ h;
                } else {
                    m -= (t | t) ^ t & 0x284 ^ (t ^ rounds);
                }
            }
            int u = (m ^ t) + h * h;
            // The shift distance comes from the low five bits of c; the branch either rebuilds h
            // from t and c or doubles and scales t, and in both cases s is then taken from t.
            if (u >> (c & 0x1f) == c) {
                h = t * c;
                u += (Integer.highestOneBit(c) ^ h) + seed * h;
            } else {
                t = (t + t) * 599;
            }
            s = t >>> (u & 0x1f);
        }
        // Rotation by 11 and the addition bind before the XOR, so the result is (rotateLeft(s, 11)
        // - t) ^ h.
        return Integer.rotateLeft(s, 11) - t ^ h;
    }

    /**
     * h depends only on seed and is never changed in the loop. So every character adds the same
     * amount, (h & 3) + 1, and equal characters always land in the same bucket. The counters
     * therefore total len times that amount.
     */
    public int[] charHistogram(String input) {
        int h = Integer.reverse(seed) ^ 0x36179ea4;
        if (input == null) input = "";
        int len = Math.min(input.length(), 64);
        int[] buckets = new int[15];
        for (int i = 0; i < len; i++) {
            int[] pair = new int[2];
            char c = input.charAt(i);
            // s = h * c overflows and wraps as int arithmetic; mixed and the bucket index are
            // built from h and c alone.
            int s = h * c;
            pair[0] = s - s;
            pair[1] = h * s;
            for (int j = 0; j < 2; j++) {
                Integer.lowestOneBit(h);
                Integer.lowestOneBit(pair[j]);
            }
            for (int j = 0; j < 4; j++) {}
            int mixed = (Integer.bitCount(h) ^ h) - (c + s) * 831;

            // The sign bit is cleared before % 15, so bucket indices are 0 to 14.
            int idx = (Integer.rotateLeft(s, 12) + h ^ mixed) & 0x7fffffff;
            buckets[idx % 15] += (h & 3) + 1;
        }
        return buckets;
    }

    /**
     * Cuts the capped prefix into consecutive non-empty pieces whose concatenation equals that
     * prefix; a null or empty input gives an empty array. Where the cuts fall depends on the mixed
     * state, which is carried across characters.
     */
    public String[] splitChunks(String input) {
        int h = seed;
        int s = 907518469;
        int t = Integer.reverseBytes(h) ^ 0x3617a205;
        if (input == null) input = "";
        int len = Math.min(input.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = input.charAt(i);
            Integer.bitCount(seed);
            for (int j = 0; j < 2; j++) {
                // The rotation is applied twice, and each pass takes its distance from the h
                // produced by the pass before.
                h = Integer.rotateLeft(t, h & 0x1f);
            }
            t = Integer.rotateLeft(t, h & 0x1f) ^ s + h;
            for (int j = 0; j < 2; j++) {
                t ^= s << (c & 0x1f) ^ ((s | h) ^ s & 0x386);
                s ^= Integer.lowestOneBit(s) ^ t;
            }
            int m = h ^ (Integer.lowestOneBit(s) ^ h) - (t - c);
            h = m ^ s * t + (m - t);
            // The character is appended before the cut test, so each piece ends with the character
            // whose state triggered the cut.
            cur.append(c);

            // a chunk ends wherever the mixed state has bit 1 cleared
            int cut = (Integer.rotateLeft(s, 26) + t ^ h) & 2;
            if (cut == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // This flush keeps the trailing characters when the last character did not trigger a cut;
        // after a cut, cur is empty and nothing is added.
        if (cur.length() > 0) parts.add(cur.toString());
        return parts.toArray(new String[0]);
    }

    /**
     * Visits up to 16 rows in order and up to 16 columns per row from right to left. Null rows are
     * skipped and rows may differ in length. A null or empty matrix returns the packing of the
     * starting state.
     */
    public long hashMatrix(int[][] m) {
        int h = seed;
        int s = 907518239;
        int t = Integer.reverse(h) ^ 0x3617a11f;
        int rows = (m == null) ? 0 : Math.min(m.length, 16);
        for (int r = 0; r < rows; r++) {
            if (m[r] == null) continue;
            int cols = Math.min(m[r].length, 16);
            for (int c = 0; c < cols; c++) {
                // cols - 1 - c reads each row backwards: for cols = 3 the indices are 2, 1, 0.
                int v = m[r][cols - 1 - c];
                // The selector is ((h | t) ^ (h & 0xbe)) & 3; only the default branch, value 3,
                // folds v into h at this step.
                switch (((h | t) ^ h & 0xbe) & 3) {
                    case 0:
                        Integer.rotateLeft(s, t & 0x1f);
                        break;
                    case 1:
                    case 2:
                        break;
                    default:
                        h ^= (t ^ Integer.lowestOneBit(v)) + seed * h;
                }
                int current = seed;
                t = h ^ current;
                int p = h * current;
                int q = Integer.reverse(v) ^ p;
                int latest = seed;
                h = p ^ ((latest + t) * 353 ^ (p + p) * 603);
                s = q + (p + latest) * 493;
            }
        }
        // Shift binds tighter than & and &, tighter than ^, so this is ((long) X << 32) ^ (s &
        // 0xffffffffL); masking s stops its sign extension from flipping the high word.
        return (long) (Integer.rotateLeft(s, 13) + t ^ h) << 32 ^ s & 0xffffffffL;
    }

    /**
     * Each out[i] is the XOR of the per-element words for elements 0 through i, so with words A
     * and B the result is [A, A ^ B]. The per-element words also depend on earlier elements
     * through the carried state. The array length is the capped count, and a null input gives an
     * empty array.
     */
    public long[] rollingHashes(int[] nums) {
        int h = seed;
        int s = 907518474;
        int t = Integer.bitCount(h) ^ 0x3617a20a;
        int n = (nums == null) ? 0 : Math.min(nums.length, 32);
        long[] out = new long[n];
        long roll = 0L;
        for (int i = 0; i < n; i++) {
            int v = nums[i];
            // shift has no initial value; the do-while body runs at least once, so shift is always
            // set before the s update below uses it.
            int shift;
            int rounds = 4;
            // Runs four times, with the same shift each pass, since v does not change inside the
            // loop.
            do {
                shift = v & 0x1f;
                h ^= (s ^ s) + (t >>> shift);
                t -= h & 0x3be ^ (h | s) ^ h - s;
            } while (--rounds > 0);
            int[] parts = new int[4];
            int u = s - (h + t ^ h >>> (t & 0x1f));
            h *= t;
            s = u - (u + t - (u >> shift));
            parts[0] = t - h;
            parts[1] = (h | t) ^ h & 0x26;
            parts[2] = (s | t) ^ s & 0x33;
            parts[3] = Integer.rotateLeft(t, seed & 0x1f);
            for (int j = 0; j < 4; j++) {
                s ^= parts[j] + t;
            }
            // Packs the word in the high half and s unsigned in the low half, then XORs it into
            // the running value.
            roll ^= (long) (Integer.rotateLeft(s, 22) - t ^ h) << 32 ^ s & 0xffffffffL;
            out[i] = roll;
        }
        return out;
    }

    /**
     * a and b are first combined as b ^ a ^ seed, but a is multiplied in and bit-reversed again at
     * the end, so the result is not forced to be symmetric in its arguments.
     */
    public int mixPair(int a, int b) {
        int m = b ^ a ^ seed;
        int s = 907517873;
        int t = Integer.reverse(m) ^ 0x36179fb1;
        for (int i = 0; i < 3; i++) {
            // Each of the three passes compares against its own i, so the branch taken can change
            // from pass to pass.
            if ((Integer.lowestOneBit(seed) ^ m) == i) {
                s = (m << (m & 0x1f)) - s * t;
            } else {
                s -= t * m + (Integer.highestOneBit(m) ^ m);
            }
        }
        // The shift is taken from m once and reused by all three passes of the next loop.
        int shift = m & 0x1f;
        Integer.rotateRight(t, shift);
        for (int i = 0; i < 3; i++) {
            s += (t << shift) - s * t;
        }
        int u = (m + t - (s - t)) * a;
        // (u | t) ^ (u & 0x176) plus reverse(a) ^ u is rotated by 10, then XORed with u and t.
        return Integer.rotateLeft(((u | t) ^ u & 0x176) + (Integer.reverse(a) ^ u), 10) ^ u ^ t;
    }

    /**
     * Maps each of up to 32 ints to one output in the same position. h, s and t are carried across
     * elements, so out[i] depends on in[0] through in[i]; a null input gives an empty array.
     */
    public int[] mixArray(int[] in) {
        int h = seed;
        int s = 907518456;
        int t = Integer.bitCount(h) ^ 0x3617a1f8;
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = in[i];
            int m = h - (h + v);
            int w = t + (t ^ t ^ (Integer.bitCount(s) ^ s));
            switch (m + m & 3) {
                case 0: {
                    int current = seed;
                    m = m + current + (w - current);
                    break;
                }
                case 1:
                    break;
                default:
                    m -= s + m;
            }
            // t, h and s are rebuilt from m in this order, and each update uses the value produced
            // just before it.
            t = (m | v) ^ m & 0x14a ^ (Integer.reverseBytes(seed) ^ m);
            h = m + (m - seed ^ (Integer.lowestOneBit(s) ^ s));
            s += t * h ^ ((s | h) ^ s & 0x45);

            // The output word is taken after all three updates, so it reflects this element's v.
            out[i] = Integer.rotateLeft(s, 28) ^ h ^ t;
        }
        return out;
    }

    /**
     * Produces min(64, max(0, len)) values, so a negative len yields an empty list and 100 yields
     * 64. len is also XORed into the starting h, so lists of different lengths start from
     * different states.
     */
    public List<Long> generateLongs(int len) {
        int h = seed ^ len;
        int s = 907517771;
        int t = Integer.bitCount(h) ^ 0x36179f4b;
        List<Long> out = new ArrayList<>();
        int total = Math.min(64, Math.max(0, len));
        for (int i = 0; i < total; i++) {
            Integer.lowestOneBit(t);
            Integer.bitCount(h);
            for (int j = 0; j < 3; j++) {
                // Each of the three passes takes its rotation distance from the t left by the
                // previous pass.
                t ^= Integer.rotateRight(s, t & 0x1f) ^ (Integer.lowestOneBit(seed) ^ s);
            }
            h = (h + s) * 515 + (s ^ Integer.lowestOneBit(s));
            s = (Integer.highestOneBit(t) ^ t) - ((h | t) ^ h & 0x31d ^ Integer.rotateRight(t, seed & 0x1f));
            t -= h - h;
            // Each element is packed with the mixed word high and s unsigned low, then boxed into
            // the list.
            out.add(Long.valueOf((long) (Integer.rotateLeft(s, 27) ^ h ^ t) << 32 ^ s & 0xffffffffL));
        }
        return out;
    }

    /**
     * Maps one int to one int: x enters through h = seed ^ x, again as a rotation distance, and
     * once more in p = m + x.
     */
    public int mixInt(int x) {
        int h = seed ^ x;
        int s = Integer.reverseBytes(h) ^ 0x3617a163;
        for (int i = 0; i < 4; i++) {
            if ((h + 907518307) * 295 == 31) h ^= 0x3617a163 ^ x;
        }
        // Multiplication binds before &, so the selector is ((h + s) * 699) & 3, and values 2 and
        // 3 both reach the default branch.
        switch ((h + s) * 699 & 3) {
            case 0: s += (seed + 907518307) * 659; break;
            case 1: s -= Integer.reverse(s) ^ 0x3617a163; break;
            default: h = Integer.rotateRight(907518307, s & 0x1f);
        }
        int m = s ^ h - s + (907518307 + h) * 807;
        int p = m + x;
        int q = 907518307 + p + p;
        // The rotated difference plus m is XORed with h; the rotation distances come from the low
        // five bits of x and m.
        return Integer.rotateLeft(q - (Integer.rotateRight(h, x & 0x1f) + Integer.rotateLeft(q, m & 0x1f)), 15) + m
                ^ h;
    }

    /**
     * Cuts the capped prefix into non-empty consecutive pieces whose concatenation is that prefix,
     * using a different state and cut rule from splitChunks. A null or empty input gives an empty
     * array.
     */
    public String[] splitByMask(String input) {
        int h = seed;
        int s = 907518007;
        int t = Integer.bitCount(h) ^ 0x3617a037;
        if (input == null) input = "";
        int len = Math.min(input.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = input.charAt(i);
            int m = s + ((t >>> (t & 0x1f)) - ((t | c) ^ t & 0xb1));
            int shift = m & 0x1f;
            int p = h + h - h * h ^ (t >>> shift) + Integer.rotateRight(m, shift);
            int q = p + ((seed ^ p) - ((p | p) ^ p & 0x279));
            // Only s is carried from character to character; h and t keep their starting values,
            // and the cut test reads the new s.
            s = h - (q + (h - t - (Integer.bitCount(h) ^ q))) + (Integer.lowestOneBit(seed) ^ t);
            cur.append(c);
            // The cut happens when the low three bits of the mixed word are all zero: a word
            // ending in binary 1000 cuts, one ending in 0100 does not.
            if (((Integer.rotateLeft(s, 18) - t ^ h) & 7) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Flushes the characters after the last cut so none of the capped prefix is lost.
        if (cur.length() > 0) parts.add(cur.toString());
        return parts.toArray(new String[0]);
    }

    /**
     * Visits the same cells as hashMatrix, up to 16 rows in order and each row right to left,
     * skipping null rows, but with its own update rule.
     */
    public long hashMatrixAlt(int[][] m) {
        int h = seed;
        int s = Integer.reverse(h) ^ 0x36179f39;
        int rows = (m == null) ? 0 : Math.min(m.length, 16);
        for (int r = 0; r < rows; r++) {
            if (m[r] == null) continue;
            int cols = Math.min(m[r].length, 16);
            for (int c = 0; c < cols; c++) {
                int v = m[r][cols - 1 - c];
                int p = h + (Integer.reverseBytes(h) ^ h);
                int current = seed;
                int q = 907517753 - current ^ ((0x36179f39 | current) ^ 0x101);
                // s is rebuilt each cell from q, which comes from seed alone, and from p, which
                // comes from the h left by the previous cell.
                s = q - Integer.rotateRight(q, p & 0x1f);
                // The selector takes two bits of the constant 907517753 at a distance set by the
                // low five bits of s.
                switch (907517753 >>> (s & 0x1f) & 3) {
                    case 0: p = Integer.rotateLeft(907517753, seed & 0x1f) - Integer.rotateLeft(s, v & 0x1f); break;
                    case 1: s += ((s | 0x36179f39) ^ s & 0xc) - (907517753 + p) * 983; break;
                    default: p -= 498377870;
                }
                h = p + (s ^ p);
            }
        }
        // The low word is the constant 907517753 masked to 32 bits, not s, so only the high word,
        // (rotateLeft(907517753, 18) - s) ^ h, depends on the matrix and seed.
        return (long) (Integer.rotateLeft(907517753, 18) - s ^ h) << 32 ^ 907517753 & 0xffffffffL;
    }

    /**
     * Copies every entry of in, in its iteration order, into a new LinkedHashMap under a renamed
     * key: name, then the original key, then a hex tag. A null in returns an empty map and a null
     * name acts as empty. The tag state is carried across entries, so a key's tag depends on the
     * entries before it.
     */
    public Map<String, String> rehashKeys(Map<String, String> in, String name) {
        int s = 907518538;
        int t = Integer.reverse(seed) ^ 0x3617a24a;
        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) return out;
        if (name == null) name = "";
        for (Map.Entry<String, String> e : in.entrySet()) {
            // String.valueOf turns a null key into "null", so hashCode is never called on null.
            String k = String.valueOf(e.getKey());
            int base = k.hashCode();
            int current = seed;
            int shift = t & 0x1f;
            int v = ((t ^ base ^ ((s | s) ^ s & 0x1cf)) + current) * 211 ^ s >>> shift;
            int w = (s ^ t) - (s + v);
            // (w ^ current) & 3 picks one of three updates; case 1 changes t, the others change w.
            switch ((w ^ current) & 3) {
                case 0: w = v ^ Integer.highestOneBit(current); break;
                case 1: t -= (Integer.highestOneBit(current) ^ w) + (w - v); break;
                default: w -= (v >>> shift) + ((v | v) ^ v & 0x3bf);
            }
            int u = v + ((w | v) ^ w & 0x2df);
            Integer.highestOneBit(base);
            // Each of the four passes reads u for the shift and the low bit, with t updated in
            // place.
            for (int j = 0; j < 4; j++) {
                t ^= (w >>> (u & 0x1f)) - (Integer.lowestOneBit(u) ^ t);
            }
            s = w - (t - seed - base * u);
            int tag = Integer.rotateLeft(s, 28) ^ u ^ t;
            // toHexString gives lowercase digits with no leading zeros: tag 255 gives "ff" and tag
            // -1 gives "ffffffff". When two entries build the same key, the later put replaces the
            // earlier value.
            String key = (name + k) + Integer.toHexString(tag);
            // A null value is stored as the string "null".
            out.put(key, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Each output byte is the low 8 bits of a mixed int. h and v carry across iterations, so each
     * output byte depends on all earlier input bytes; the array length is the capped count.
     */
    public byte[] mixBytes(byte[] in, int salt) {
        int h = salt ^ seed;
        Integer.bitCount(h);
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[n];
        int v = 907518233;
        for (int i = 0; i < n; i++) {
            byte b = in[i];
            int p = h << (v & 0x1f);
            int q = p + (p ^ h);
            int w = seed + q;
            // Four passes; when the test fails, q is doubled and scaled instead of h changing.
            for (int j = 0; j < 4; j++) {
                if (w << (h & 0x1f) != 18) {
                    h -= Integer.bitCount(w) ^ h;
                } else {
                    q = (q + q) * 57;
                }
            }
            // b is sign-extended and enters only through Integer.highestOneBit(b): bytes 5 and 6
            // both contribute 4, 0 contributes 0, and every negative byte contributes 0x80000000.
            v = q + ((Integer.highestOneBit(b) ^ w) - w * h);
            // The narrowing cast keeps only the low 8 bits of (rotateLeft(v, 20) - w) ^ h.
            out[i] = (byte) (Integer.rotateLeft(v, 20) - w ^ h);
        }
        return out;
    }

    /**
     * Reads up to 32 longs in order and returns a long with the mixed word high and s unsigned
     * low.
     */
    public long hashLongs(long[] longs) {
        int h = seed;
        int s = 907517929;
        int t = Integer.reverseBytes(h) ^ 0x36179fe9;
        int n = (longs == null) ? 0 : Math.min(longs.length, 32);
        for (int i = 0; i < n; i++) {
            long vl = longs[i];
            // XORs the high and low halves into one int; a long whose halves are equal, such as
            // 0x0000000700000007L, folds to 0.
            int v = (int) (vl ^ vl >>> 32);
            int[] arr = new int[4];
            int current = seed;
            h += ((t | current) ^ t & 0x1db) - (t ^ current);
            int m = h ^ current;
            int p = s - ((m | m) ^ m & 0x284);
            // The chained assignment gives arr[0] and arr[1] the same value p + m.
            arr[1] = arr[0] = p + m;
            arr[2] = Integer.rotateLeft(m, h & 0x1f);
            arr[3] = m + h;
            // Four passes fold each arr entry, offset by m, into h.
            for (int j = 0; j < 4; j++) {
                h ^= (arr[j] + m) * 467;
            }
            // v is used here only as a rotation distance, so only its low five bits reach the
            // state.
            int q = m ^ Integer.rotateRight(m, m & 0x1f) - Integer.rotateLeft(m, v & 0x1f);
            int w = q + (((q | p) ^ q & 0x3ce) - (h + h) * 565);
            s = p ^ (Integer.reverseBytes(p) ^ h);
            t = w + (w + h);
        }
        return (long) (Integer.rotateLeft(s, 27) + t ^ h) << 32 ^ s & 0xffffffffL;
    }

    /**
     * Mixes each of up to 32 ints into a word, with state carried across elements, then sorts the
     * words. After the sort, output positions no longer correspond to input positions.
     */
    public int[] mixBytesAltInts(int[] in, boolean desc) {
        int h = seed;
        int s = 907517650;
        int base = Integer.reverseBytes(h) ^ 0x36179ed2;
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = in[i];
            int current = seed;
            // + binds before &, so the selector is (base + current) & 3.
            switch (base + current & 3) {
                case 0: h += (Integer.highestOneBit(base) ^ h) + Integer.rotateLeft(h, v & 0x1f); break;
                case 1: h ^= base >> (base & 0x1f); break;
                case 2: s += h; break;
                default: s = current + base - (base << (v & 0x1f));
            }
            // base feeds the h update right after it and the output word, so these two lines must
            // stay in this order.
            base = base * s + (v + h) * 679;
            h = h + h * base - (Integer.bitCount(seed) ^ s) ^ (base ^ base) - (seed + base) * 835;
            out[i] = Integer.rotateLeft(s, 31) ^ h ^ base;
        }
        // selection sort, descending when desc is set
        for (int i = 0; i < n; i++) {
            // Each pass finds the smallest value in out[i..n-1], or the largest when desc is set,
            // and swaps it into place i. The strict comparison keeps the first of equal
            // candidates. Example ascending [3, 1, 2]: pass 0 picks 1 to give [1, 3, 2], then pass
            // 1 picks 2 to give [1, 2, 3].
            int idx = i;
            for (int j = i + 1; j < n; j++) {
                if (desc ? (out[j] > out[idx]) : (out[j] < out[idx])) {
                    idx = j;
                }
            }
            // The swap also runs when idx equals i, which leaves the array unchanged.
            int t = out[i];
            out[i] = out[idx];
            out[idx] = t;
        }
        return out;
    }

    /**
     * Walks the capped longs from last to first: for length 3 it reads indices 2, 1, 0.
     */
    public long hashLongsReversed(long[] longs) {
        int h = seed;
        int s = 907518349;
        int t = Integer.reverse(h) ^ 0x3617a18d;
        int n = (longs == null) ? 0 : Math.min(longs.length, 32);
        for (int i = 0; i < n; i++) {
            long vl = longs[n - 1 - i];
            int m = Integer.bitCount(seed) ^ s;
            int current = seed;
            s -= m ^ t >>> (current & 0x1f);
            int p = h + Integer.rotateRight(s, current & 0x1f);
            h = Integer.reverse(p) ^ s ^ t >>> (p & 0x1f);
            // The folded long is used only here: - binds before &, so (h - folded) & 3 chooses the
            // case, and only the low two bits of the folded value matter.
            switch (h - (int) (vl ^ vl >>> 32) & 3) {
                case 0: s = s ^ h ^ (t + t) * 237; break;
                case 1: t += s * t; break;
                default: h = h + t - Integer.rotateLeft(t, h & 0x1f);
            }
        }
        // Packs (rotateLeft(s, 27) - t) ^ h high and s unsigned low.
        return (long) (Integer.rotateLeft(s, 27) - t ^ h) << 32 ^ s & 0xffffffffL;
    }

    /**
     * start is XORed with seed into the starting h, so the same text hashed with different start
     * values begins from different states.
     */
    public int hashStringWithSeed(String input, int start) {
        int h = start ^ seed;
        int s = 907518535;
        int t = Integer.bitCount(h) ^ 0x3617a247;
        if (input == null) input = "";
        int len = Math.min(input.length(), 64);
        for (int i = 0; i < len; i++) {
            // Each character is XORed into s before any mixing at this step, so it reaches t
            // through the rotation distance below.
            s ^= input.charAt(i);
            int current = seed;
            h -= ((t | current) ^ t & 0xfc) - ((current | h) ^ h & 0x28d);
            for (int j = 0; j < 2; j++) {
                int m = t ^ ((t | t) ^ t & 0x17b ^ ((seed | h) ^ h & 0x383));
                t = m - (Integer.rotateRight(m, s & 0x1f) + Integer.rotateLeft(h, m & 0x1f));
            }
            int p = ((h | h) ^ h & 0x48) + (s + h) * 273;
            s = p + ((p | h) ^ p & 0x23d);
            int rounds = 2;
            // The body runs twice, and inside it rounds is 1 and then 0, so the comparison bound
            // changes between passes.
            while (rounds-- > 0) {
                if (Integer.rotateLeft(h, seed & 0x1f) <= rounds) {
                    s ^= seed * s;
                } else {
                    t += (s | s) ^ s & 0x326;
                }
            }
        }
        // The result is (rotateLeft(s, 31) + t) ^ h.
        return Integer.rotateLeft(s, 31) + t ^ h;
    }

    /**
     * Visits up to 16 rows in order, each row right to left, skipping null rows.
     */
    public long hashNested(int[][] m) {
        int h = seed;
        int s = Integer.bitCount(h) ^ 0x3617a238;
        int rows = (m == null) ? 0 : Math.min(m.length, 16);
        for (int r = 0; r < rows; r++) {
            if (m[r] == null) continue;
            int cols = Math.min(m[r].length, 16);
            for (int c = 0; c < cols; c++) {
                int v = m[r][cols - 1 - c];
                int p = s - (Integer.bitCount(v) ^ h ^ Integer.rotateLeft(h, seed & 0x1f));
                Integer.rotateRight(h, 24);
                // top is the high byte of h, always 0 to 255.
                int top = h >>> 24;
                for (int j = 0; j < 4; j++) {
                    // Adds 1815037040 + top four times; int overflow wraps, which is part of the
                    // mixing.
                    p += 1815037040 + top;
                }
                s = p + ((Integer.reverseBytes(p) ^ 0x3617a238) + (h & 0x377 ^ (h | v)));
                h = (Integer.bitCount(v) ^ s) + (907518520 >>> (v & 0x1f));
                int rounds = 3;
                // rounds is 2, 1 and then 0 inside the body, and each value sets the shift of h.
                while (rounds-- > 0) {
                    s = s + (Integer.reverseBytes(s) ^ s ^ 907518520 + h) - ((h >>> (rounds & 0x1f)) + h * h);
                }
            }
        }
        // The low word is the constant 907518520 masked to 32 bits, so only the high word,
        // (rotateLeft(907518520, 17) + s) ^ h, depends on the input.
        return (long) (Integer.rotateLeft(907518520, 17) + s ^ h) << 32 ^ 907518520 & 0xffffffffL;
    }

    /**
     * b is added into p and from there into t, which carries to the next byte, so each output byte
     * depends on earlier bytes. s evolves as s += s * s and does not depend on the input.
     */
    public byte[] mixBytesAlt(byte[] in, int key) {
        int h = key ^ seed;
        int s = 907517935;
        int t = Integer.reverse(h) ^ 0x36179fef;
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = in[i];
            int p = t + (seed + t) + b;
            // The loop body runs once.
            for (int j = 0; j < 1; j++) {
                p -= (h >>> (h & 0x1f)) - h * h;
                h ^= (seed | s) ^ s & 0x213;
            }
            s += s * s;
            t = p - Integer.rotateLeft(h, h & 0x1f);
            // The cast keeps the low 8 bits of (rotateLeft(s, 28) + t) ^ h.
            out[i] = (byte) (Integer.rotateLeft(s, 28) + t ^ h);
        }
        return out;
    }

    /**
     * a and b enter only through a ^ b, so the arguments can be swapped without changing the
     * result, and pairs with the same XOR match: mixTwoInts(1, 2) equals mixTwoInts(0, 3), since
     * both XORs are 3.
     */
    public int mixTwoInts(int a, int b) {
        int m = a ^ b ^ seed;
        int s = Integer.reverse(m) ^ 0x36179f50;
        int h = m - (s - s);
        int p = Integer.highestOneBit(s) ^ h;
        int q = h + (Integer.rotateLeft(p, h & 0x1f) ^ p * 907517776);
        int u = p - ((q | p) ^ q & 0x243);
        int w = 0x36179f50 ^ (q + u) * 609 - Integer.rotateRight(907517776, 16);
        int r = w - (q + 1 ^ w - seed);
        return q ^ Integer.rotateLeft(r + (u + r) * 873, 17) - u;
    }

    /**
     * The parameter salt hides the field of the same name, so h starts from the argument XORed
     * with seed.
     */
    public int hashStringInt(String input, int salt) {
        int h = salt ^ seed;
        int s = 907518568;
        int t = Integer.reverse(h) ^ 0x3617a268;
        if (input == null) input = "";
        int len = Math.min(input.length(), 64);
        for (int i = 0; i < len; i++) {
            char c = input.charAt(i);
            int p = t - (t + h + (h + s));
            // c enters here only as a rotation distance, through its low five bits, and again in
            // the branches below.
            int q = Integer.rotateRight(p, c & 0x1f) + (seed + p) * 69 + (Integer.bitCount(s) ^ s ^ (s ^ s));
            int u = q ^ (q + p) * 279;
            int w = p ^ p - p;
            t = w - (seed ^ w);
            // (u - t) & 3 is always 0 to 3, which picks one of the four branches.
            int selector = u - t & 3;
            if (selector == 0) {
                t ^= s - u - (Integer.bitCount(c) ^ s);
            } else if (selector == 1) {
                t += c;
            } else if (selector == 2) {
                t = (t + u) * 543 ^ (u ^ u);
            } else if (selector == 3) {
                s -= t ^ u;
            } else {
                t ^= Integer.bitCount(c) ^ t ^ (s + t) * 285;
            }
            // h is rebuilt from u and t at the end of each step and carries into the next
            // character.
            h = u - (u + u ^ (Integer.lowestOneBit(t) ^ t));
        }
        return Integer.rotateLeft(s, 8) - t ^ h;
    }

    /**
     * Reads up to 32 longs in order and packs (rotateLeft(s, 24) - t) ^ h high with s unsigned
     * low.
     */
    public long hashLongsFold(long[] longs) {
        int h = seed;
        int s = 907517751;
        int t = Integer.reverse(h) ^ 0x36179f37;
        int n = (longs == null) ? 0 : Math.min(longs.length, 32);
        for (int i = 0; i < n; i++) {
            long vl = longs[i];
            // The high and low halves are XORed, so 0x0000000700000007L folds to 0.
            int v = (int) (vl ^ vl >>> 32);
            int p = h - ((t >>> (s & 0x1f)) - ((s | t) ^ s & 0xc));
            h = p - v ^ p;
            int rounds = 4;
            // The body runs four times, with rounds 4, 3, 2 and 1, and the else branch uses rounds
            // as the shift of t.
            do {
                if (t >> (s & 0x1f) == h) {
                    t -= s >>> (v & 0x1f);
                } else {
                    s += t << (rounds & 0x1f);
                }
            } while (--rounds > 0);
            // The folded value enters t once more, bit-reversed and as a shift distance.
            t -= Integer.reverse(v) ^ s ^ s << (v & 0x1f);
        }
        return (long) (Integer.rotateLeft(s, 24) - t ^ h) << 32 ^ s & 0xffffffffL;
    }

    /**
     * Groups up to 32 ints into a TreeMap with tags 0 to 10 as keys, in ascending key order. Each
     * list keeps input order but stores v ^ t rather than v. Only tags that occur get a key, and a
     * null or empty input gives an empty map.
     */
    public Map<Integer, List<Integer>> bucketByHash(int[] nums) {
        int h = seed;
        int s = 907518134;
        int t = Integer.reverse(h) ^ 0x3617a0b6;
        int n = (nums == null) ? 0 : Math.min(nums.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int v = nums[i];
            int rounds = 3;
            // Three passes; in each pass the comparison uses an overflowing product, so the branch
            // depends on wrapped int values.
            do {
                if ((seed + s) * 907 < t) {
                    t += h ^ s;
                } else {
                    s += (Integer.reverseBytes(rounds) ^ s) - (seed ^ s);
                }
            } while (--rounds > 0);
            s += t;
            int d = h + ((seed | t) ^ t & 0x2ef ^ s - h) - (Integer.rotateLeft(s, t & 0x1f) ^ t * s);
            int current = seed;
            int q = d ^ ((s | current) ^ s & 0x33c);
            // The selector is ((q + s) * 393) & 3; case 2 is the only path that folds v into the
            // state.
            switch (3 & (q + s) * 393) {
                case 0: t += (s >> (current & 0x1f)) + (q ^ t); break;
                case 1: q ^= t - q; break;
                case 2: t = (s + v) * 87; t += s * s; break;
                default: s -= (s + t) * 81;
            }
            h = q ^ (Integer.lowestOneBit(s) ^ s);
            // The sign bit is cleared before % 11, so tags are 0 to 10; a mixed word of -1 becomes
            // 2147483647, tag 1.
            int tag = ((Integer.rotateLeft(s, 13) + t ^ h) & 0x7fffffff) % 11;
            List<Integer> bucket = buckets.get(tag);
            // A bucket list is created the first time its tag appears and reused after that.
            if (bucket == null) buckets.put(tag, bucket = new ArrayList<>());
            bucket.add(Integer.valueOf(v ^ t));
        }
        return buckets;
    }

    /**
     * A new SeededHasher2 is built on each call, and x enters only through its mixIntTwo result
     * sm, so two inputs that give the same sm give the same result.
     */
    public int mixWithSeedMixer(int x) {
        int sm = new SeededHasher2().mixIntTwo(x);
        int h = seed ^ sm;
        int t = Integer.reverse(h) ^ 0x36179efd;
        int s = 907517693 - ((h << 29) - (t >>> 29));
        for (int i = 0; i < 4; i++) {
            // Each of four passes updates either s or t, and the comparison reads both updated
            // values.
            if ((h ^ s) < t) {
                s = Integer.rotateLeft(t, sm & 0x1f) + (seed + h) * 223;
            } else {
                t = (h + s) * 933 - t * s;
            }
        }
        int p = h + s;
        int q = t ^ (p ^ p * 795);
        int w = s ^ q << (seed & 0x1f);
        // q >>> (h & 0x1f) is compared with sm, which picks between reshaping w and subtracting sm
        // from q.
        if (q >>> (h & 0x1f) != sm) {
            int rotated = Integer.rotateLeft(w, q & 0x1f);
            w = rotated + (rotated + rotated + ((sm | h) ^ h & 0x31b));
        } else {
            q -= sm;
        }
        return Integer.rotateLeft(w, 7) - q ^ h;
    }

    /**
     * Scales each of up to 32 doubles by a factor from 1 to 128, then divides by |t| + 1, which is
     * at least 1. The scale is positive, so each value keeps its sign, NaN stays NaN and zero
     * stays zero.
     */
    public double[] scaleDoubles(double[] vals) {
        int h = seed;
        int s = 907517860;
        int t = Integer.reverseBytes(h) ^ 0x36179fa4;
        int n = (vals == null) ? 0 : Math.min(vals.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // The cast keeps only the low 32 bits of the IEEE 754 bit pattern; 1.0 and 2.0 both
            // have all-zero low halves, so both give bits = 0.
            int bits = (int) Double.doubleToLongBits(vals[i]);
            for (int j = 0; j < 3; j++) {
                if ((Integer.highestOneBit(s) ^ t) >= 15) {
                    s = h - seed;
                } else {
                    h = (seed + s) * 891 - (h - t);
                }
            }
            int p = h ^ bits;
            int rounds = 4;
            // Runs four times with rounds 4 to 1, comparing a rotated p against the current
            // rounds.
            do {
                if (Integer.rotateLeft(p, t & 0x1f) < rounds) {
                    s -= (p + t) * 741;
                } else {
                    t -= s * t;
                }
            } while (--rounds > 0);
            h = p - ((s ^ s) - (Integer.highestOneBit(s) ^ p));
            t -= (s + s) * 89 ^ seed * h;
            // t is widened to double before Math.abs, so t = Integer.MIN_VALUE gives the positive
            // divisor 2147483649.0 instead of a negative int.
            out[i] = vals[i] * (((Integer.rotateLeft(s, 30) + t ^ h) & 0x7f) + 1.0) / (Math.abs((double) t) + 1.0);
        }
        return out;
    }

    /**
     * Mixes a, b and seed into rotated, u and s, then offsets |a| and |b| by low bytes of rotated
     * and u. It takes their greatest common divisor and XORs that with a mixed word.
     */
    public long gcdMix(int a, int b) {
        int h = a ^ b ^ seed;
        int s = (Integer.reverseBytes(h) ^ 0x3617a184) - (907518340 + a);
        int v = seed ^ s;
        for (int i = 0; i < 4; i++) {
            h ^= Integer.rotateLeft(s, s & 0x1f) - Integer.rotateRight(h, h & 0x1f);
            s += (v | s) ^ v & 0x199;
        }
        int shift = v & 0x1f;
        int rotated = Integer.rotateRight(h, shift);
        int u;
        // The product can overflow, so the branch follows wrapped int arithmetic; only the first
        // branch also changes s.
        if ((s + rotated) * 301 > 8) {
            u = v + (v << shift);
            s -= seed * rotated ^ (Integer.bitCount(u) ^ rotated);
        } else {
            u = v + rotated;
        }
        // Euclid's algorithm on the offset magnitudes
        long ga = Math.abs((long) a) + (rotated & 0xff) + 1L;
        // Both operands are at least 1, and the cast to long before Math.abs turns a =
        // Integer.MIN_VALUE into 2147483648 rather than a negative value.
        long gb = Math.abs((long) b) + (u & 0xff) + 1L;
        // Remainder steps until gb is 0, leaving the gcd in ga. For example ga 6, gb 10 goes to
        // (10, 6), (6, 4), (4, 2), (2, 0), giving 2.
        while (gb != 0) {
            long rem = ga % gb;
            ga = gb;
            gb = rem;
        }
        // The int expression rotated ^ (rotateLeft(u, 30) - s) is sign-extended to long before the
        // XOR, so a negative value sets the high 32 bits of the result.
        return ga ^ (rotated ^ Integer.rotateLeft(u, 30) - s);
    }

    /**
     * a and b start as b ^ a ^ seed, but a is multiplied in again through p = s * a, so the
     * arguments are not interchangeable in general.
     */
    public int mixIntPair(int a, int b) {
        int h = b ^ a ^ seed;
        Integer.reverseBytes(h);
        int s = (h + 907518000) * 563;
        // Three passes fold seed and the constant into s and h; a and b reach this loop only
        // through h.
        for (int i = 0; i < 3; i++) {
            int current = seed;
            s += 907518000 + current;
            h = h ^ current ^ (current + 907518000) * 265;
        }
        int p = s * a;
        for (int i = 0; i < 2; i++) {
            // h * h wraps on overflow, so the branch depends on the low 32 bits of the square.
            if (h * h > 907518000) {
                h += h - h + (h + p);
            } else {
                p -= 907518000 - h + (Integer.bitCount(i) ^ p);
            }
        }
        int current = seed;
        int q = p - (907518000 * current - (907518000 << (current & 0x1f)))
                - (h ^ 0x3617a030 ^ (Integer.highestOneBit(907518000) ^ h));
        return Integer.rotateLeft(907518000, 15) + q ^ h;
    }

    /**
     * Each output byte is the low 8 bits of a mixed word. s and h carry across bytes, so later
     * outputs depend on earlier inputs.
     */
    public byte[] mixBytesWithInt(byte[] in, int key) {
        int s = key ^ seed;
        Integer.bitCount(s);
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[n];
        int h = 907518223;
        for (int i = 0; i < n; i++) {
            int[] arr = new int[3];
            byte b = in[i];
            int p = s ^ h;
            h = h + s + (p ^ Integer.reverse(p));
            int shift = s & 0x1f;
            int q = Integer.rotateLeft(h, shift) + Integer.rotateRight(s, shift);
            arr[0] = Integer.rotateLeft(q, q & 0x1f);
            arr[1] = Integer.rotateRight(q, h & 0x1f);
            // b is sign-extended and enters only through bitCount: bytes 3 and 5 both contribute
            // 2, and -1 contributes 32.
            arr[2] = Integer.bitCount(b) ^ s;
            for (int j = 0; j < 3; j++) {
                s += (arr[j] | h) ^ h & 0x1ae;
            }
            // The cast keeps the low 8 bits of (rotateLeft(h, 10) + q) ^ s.
            out[i] = (byte) (Integer.rotateLeft(h, 10) + q ^ s);
        }
        return out;
    }

    /**
     * Produces min(64, max(0, k)) packed longs from a state seeded with seed ^ k; a negative k
     * gives an empty list.
     */
    public List<Long> generateLongList(int k) {
        int n = seed ^ k;
        int s = 907517688;
        int t = Integer.reverseBytes(n) ^ 0x36179ef8;
        List<Long> out = new ArrayList<>();
        int total = Math.min(64, Math.max(0, k));
        for (int i = 0; i < total; i++) {
            // val counts down, so k = 3 gives val 2, 1, 0 across the three steps.
            int val = total - 1 - i;
            t -= s * val - ((s | val) ^ s & 0x247);
            for (int j = 0; j < 4; j++) {
                if (((t | s) ^ t & 0x24f) < s) {
                    s += s + val;
                } else {
                    t -= t ^ n;
                }
            }
            n += (seed + s) * 467 + (n - s);
            int rounds = 1;
            // The loop body runs once, with rounds 0 inside it, so highestOneBit(rounds) is 0.
            while (rounds-- > 0) {
                s += (n + t) * 537;
                n ^= Integer.highestOneBit(rounds) ^ s;
            }
            s = (n << (n & 0x1f)) - (s ^ Integer.highestOneBit(val));
            // Packs (rotateLeft(s, 1) + t) ^ n high and s unsigned low.
            out.add(Long.valueOf((long) (Integer.rotateLeft(s, 1) + t ^ n) << 32 ^ s & 0xffffffffL));
        }
        return out;
    }

    /**
     * Returns the last index whose mixed candidate equals target, or -1 when none does or the
     * array is null or empty. The loop does not stop at a match, and each candidate depends on the
     * state left by earlier elements.
     */
    public int indexOfMix(int[] arr, int target) {
        int h = Integer.bitCount(seed ^ target) ^ 0x3617a160;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int base = arr[i];
            Integer.bitCount(seed);
            int s = Integer.rotateLeft(h, seed & 0x1f) ^ Integer.rotateLeft(907518304, 0);
            // The element enters only as a rotation distance, through its low five bits.
            h = Integer.rotateRight(h, base & 0x1f);
            Integer.reverse(s);
            for (int j = 0; j < 2; j++) {
                h -= (s + 907518304) * 583 + (h - h);
            }
            int candidate = Integer.rotateLeft(907518304, 12) ^ s ^ h;
            if (candidate == target) {
                idx = i;
            }
        }
        return idx;
    }

    /**
     * Returns the last index whose mixed value equals k, or -1; a later match overwrites an
     * earlier one.
     */
    public int findMatchIndex(int[] arr, int k) {
        int h = seed ^ k;
        int within = 907518298;
        int s = Integer.reverseBytes(h) ^ 0x3617a15a;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int base = arr[i];
            // Both shift sources are taken before the loop, so the loop below reads the values h
            // and s had at the start of this element.
            int[] shifts = {s >>> (h & 0x1f), Integer.rotateLeft(h, seed & 0x1f)};
            for (int j = 0; j < 2; j++) {
                s = h - within + (within >>> (shifts[j] & 0x1f));
            }
            h ^= (s | within) ^ s & 0xc ^ h - within;
            s += s + s - (h >> (base & 0x1f));
            int p;
            // Compares the rotated s with the element itself, which picks how p is built.
            if (Integer.rotateLeft(s, seed & 0x1f) <= base) {
                h ^= s - s;
                p = within + ((Integer.highestOneBit(base) ^ h) - (within + base));
            } else {
                p = within ^ Integer.rotateLeft(s, within & 0x1f) + ((within | h) ^ within & 0x20d);
            }
            within = p - ((base ^ h) + (p + p) * 789);
            int val = Integer.rotateLeft(within, 30) ^ h ^ s;
            if (val == k) idx = i;
        }
        return idx;
    }

    /**
     * Returns the last index whose mixed value equals t, or -1. The state h, s and within carries
     * from one element to the next.
     */
    public int findLastMatch(int[] arr, int t) {
        int h = seed ^ t;
        int within = 907518434;
        int s = Integer.reverse(h) ^ 0x3617a1e2;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int ans = -1;
        for (int i = 0; i < n; i++) {
            int x = arr[i];
            int p = s ^ (s * h ^ ((seed | h) ^ h & 0xd2));
            int q = p + (((within | within) ^ within & 0xa3) - (Integer.reverseBytes(p) ^ h));
            int current = seed;
            int w = within + q * current;
            Integer.reverseBytes(current);
            int mul = (h + seed) * 569;
            int sum = x + w;
            int mixed = mul ^ sum * 977;
            int shift = w & 0x1f;
            // The low five bits of w set the rotation here and the shift in the else branch below.
            h = (mixed & 0x253 ^ (mixed | w)) + Integer.rotateRight(w, shift);
            int latest = seed;
            s = h ^ latest;
            if (w - w <= 23) {
                s += sum * 813;
                within = h - w;
            } else {
                within = w ^ Integer.rotateLeft(w, latest & 0x1f) + (w << shift);
            }
            // + and - bind before ^, so the test is ((rotateLeft(within, 16) - s) ^ h) == t.
            if ((Integer.rotateLeft(within, 16) - s ^ h) == t) {
                ans = i;
            }
        }
        return ans;
    }

    /**
     * Mixes up to 32 ints into words with carried state, then sorts the words, so positions no
     * longer match the inputs.
     */
    public int[] insertionSort(int[] arr, boolean desc) {
        int h = seed;
        int s = 907517738;
        int u = Integer.reverse(h) ^ 0x36179f2a;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int val = arr[i];
            s = s - ((Integer.reverseBytes(h) ^ h) - Integer.rotateRight(h, h & 0x1f)) - (seed + h);
            if ((Integer.bitCount(h) ^ h) == 2) {
                u -= (val + h) * 247 - (s + u);
            } else {
                s ^= ((s | s) ^ s & 0x182) + (seed + u);
            }
            u = u & 0xa ^ (seed | u);
            for (int j = 0; j < 4; j++) {
                u += seed ^ s ^ s * s;
            }
            out[i] = Integer.rotateLeft(s, 25) - u ^ h;
        }
        // insertion sort, descending when desc is set
        for (int i = 1; i < out.length; i++) {
            int key = out[i];
            int j = i - 1;
            // The strict comparison stops at equal keys, so equal values keep their relative
            // order; desc flips the comparison. Example ascending [3, 1, 2]: key 1 shifts 3 right
            // to give [1, 3, 2], then key 2 shifts 3 to give [1, 2, 3].
            while (j >= 0 && (desc ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Groups up to 32 ints into a TreeMap keyed by tags 0 to 5, keys ascending. Each list is in
     * input order and holds v ^ t, not v.
     */
    public Map<Integer, List<Integer>> bucketByHashMod(int[] nums) {
        int h = seed;
        int s = 907518403;
        int t = Integer.bitCount(h) ^ 0x3617a1c3;
        int n = (nums == null) ? 0 : Math.min(nums.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int v = nums[i];
            int p = t - (t >>> (s & 0x1f));
            for (int j = 0; j < 3; j++) {
                s = h - h;
            }
            int q = s ^ (Integer.highestOneBit(s) ^ h ^ seed + p);
            t = p - (p + p - (p ^ h));
            for (int j = 0; j < 2; j++) {
                int rotated = Integer.rotateRight(t, q & 0x1f);
                int w = h * seed ^ rotated;
                h = w - (w ^ w);
            }
            s = q ^ (Integer.bitCount(q) ^ q);
            // The sign bit is cleared before % 6; a mixed word of -1 becomes 2147483647, tag 1.
            int tag = ((Integer.rotateLeft(s, 14) ^ h ^ t) & 0x7fffffff) % 6;
            List<Integer> bucket = buckets.get(tag);
            // A list is created only the first time its tag is seen.
            if (bucket == null) buckets.put(tag, bucket = new ArrayList<>());
            bucket.add(Integer.valueOf(v ^ t));
        }
        return buckets;
    }

    /**
     * Only the low five bits of each byte are read, and k enters only through bitCount(k ^ seed).
     * Keys whose XOR with seed has the same number of set bits give the same output.
     */
    public byte[] mixBytesShift(byte[] in, int k) {
        int h = 907518142;
        int s = Integer.bitCount(k ^ seed) ^ 0x3617a0be;
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            int shift = in[i] & 0x1f;
            int p = s >> shift;
            int q = s ^ (Integer.highestOneBit(h) ^ h) + (p << (s & 0x1f)) ^ p >>> shift;
            int rounds = 4;
            do {
                int w = p ^ (h << (p & 0x1f) ^ (Integer.lowestOneBit(seed) ^ p));
                p = w - (Integer.rotateRight(w, rounds & 0x1f) + (q + rounds) * 419);
            } while (--rounds > 0);
            s = p >>> ((q ^ seed + p - ((p | p) ^ p & 0x17)) & 0x1f);
            for (int j = 0; j < 4; j++) {
                h = p * p;
                s ^= s - seed;
            }
            // The cast keeps the low 8 bits of (rotateLeft(h, 22) - s) ^ p.
            out[i] = (byte) (Integer.rotateLeft(h, 22) - s ^ p);
        }
        return out;
    }

    /**
     * Walks the capped longs from last to first, folding each one's halves by XOR, and packs
     * (rotateLeft(s, 15) ^ h ^ t) high with s unsigned low.
     */
    public long hashLongsRev(long[] longs) {
        int h = seed;
        int s = 907518174;
        int t = Integer.reverse(h) ^ 0x3617a0de;
        int n = (longs == null) ? 0 : Math.min(longs.length, 32);
        for (int i = 0; i < n; i++) {
            long vl = longs[n - 1 - i];
            int v = (int) (vl ^ vl >>> 32);
            int p = s + (t + v - (h - s));
            int q = h - ((Integer.bitCount(h) ^ t) + ((p | t) ^ p & 0x2a));
            // The selector is ((q + p) * 319) & 3; only the default branch changes t.
            switch ((q + p) * 319 & 3) {
                case 0: q ^= t * q - Integer.rotateLeft(p, p & 0x1f); break;
                case 1: q -= t * v ^ (Integer.highestOneBit(v) ^ t); break;
                case 2: p -= t + p; break;
                default: t = (t ^ p) + (t + t);
            }
            int w = q ^ (Integer.bitCount(t) ^ p);
            s = p + ((p | t) ^ p & 0x1ac ^ p * v);
            h = w + ((w ^ s) + (Integer.highestOneBit(v) ^ t));
        }
        return (long) (Integer.rotateLeft(s, 15) ^ h ^ t) << 32 ^ s & 0xffffffffL;
    }

    /**
     * Mixes up to 32 ints into words with carried state, then insertion-sorts them; desc reverses
     * the order, and equal values keep their relative order.
     */
    public int[] insertionSortAlt(int[] arr, boolean desc) {
        int h = seed;
        int s = 907517581;
        int t = Integer.reverse(h) ^ 0x36179e8d;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            // factor, the low five bits of v, is reused as the rotation in the default branch
            // below.
            int factor = v & 0x1f;
            int p = s + ((s << factor) + ((t | t) ^ t & 0x17a));
            s = (p ^ p) + seed * t;
            h += t + s - v * s;
            for (int j = 0; j < 2; j++) {
                int current = seed;
                s ^= s >> (current & 0x1f) ^ (h ^ current);
            }
            int q = t ^ (h ^ t);
            // The selector is ((q + h) * 565) & 3, chosen after s has been XORed twice with the
            // shifted state.
            switch ((q + h) * 565 & 3) {
                case 0: s ^= q ^ s; break;
                case 1: s = s & 0x109 ^ (s | q); break;
                case 2: q += q + s; break;
                default: h -= Integer.rotateLeft(s, factor);
            }
            t = q ^ ((s | s) ^ s & 0x2d4) - (h + q) * 687;
            out[i] = Integer.rotateLeft(s, 13) + t ^ h;
        }
        // insertion sort, descending when desc is set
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
     * Counts items of up to 32 strings under keys made of the trimmed text plus a hex tag of 0 to
     * 1f. The LinkedHashMap keeps keys in the order they first appear, and a null item counts
     * under a key with empty text.
     */
    public Map<String, Integer> countStrings(String[] arr) {
        int h = seed;
        int s = 907518508;
        int t = Integer.bitCount(h) ^ 0x3617a22c;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String item = arr[i];
            // The hash is taken from the untrimmed item, so " a" and "a" have the same text part
            // but can get different tags.
            int sh = (item == null) ? 0 : item.hashCode();
            for (int j = 0; j < 3; j++) {
                s += (t | s) ^ t & 0x110;
            }
            int current = seed;
            int p = t - ((s >> (current & 0x1f)) - (h + h));
            h = p * sh;
            int q = p - (current ^ s) + (Integer.lowestOneBit(s) ^ s);
            t = q + (((sh | h) ^ h & 0x93) - (Integer.lowestOneBit(s) ^ q));

            // The tag is masked to five bits, giving a one- or two-digit suffix. Different items
            // can share a key: "x" with tag 0x1a and "x1" with tag 0xa both give "x1a", and their
            // counts merge.
            String key = ((item == null) ? "" : item.trim()) + Integer.toHexString((Integer.rotateLeft(s, 7) ^ h ^ t) & 0b11111);
            // getOrDefault starts a new key at 0, so its first occurrence stores 1.
            counts.put(key, counts.getOrDefault(key, 0) + 1);
        }
        return counts;
    }

    /**
     * Same counting scheme as countStrings with its own state updates: keys are trimmed text plus
     * a five-bit hex tag, in first-seen order.
     */
    public Map<String, Integer> countTrimmedStrings(String[] arr) {
        int h = seed;
        int s = 907518335;
        int u = Integer.reverse(h) ^ 0x3617a17f;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String t = arr[i];
            // A null item gets hash 0, so it drives the state like a string whose hashCode is 0.
            int tag = (t == null) ? 0 : t.hashCode();
            switch ((s ^ tag) & 3) {
                case 0: u -= (h + tag) * 829 + (s + tag); break;
                case 1: h ^= (u | tag) ^ u & 0x39b ^ Integer.rotateRight(h, u & 0x1f); break;
                case 2: u ^= h >>> (h & 0x1f); break;
                default: h ^= s << (u & 0x1f);
            }
            s -= Integer.lowestOneBit(tag) ^ h;
            // Each of three passes updates h or u, depending on how h ^ u compares with u.
            for (int j = 0; j < 3; j++) {
                if ((h ^ u) < u) {
                    h = u + u ^ seed + s;
                } else {
                    int current = seed;
                    u = u - current - (current + s) * 407;
                }
            }
            int p = (h + tag) * 61 - (Integer.highestOneBit(tag) ^ h);
            h ^= p * h - (Integer.highestOneBit(s) ^ p);
            u = p - Integer.rotateLeft(h, p & 0x1f);
            // The suffix is ((rotateLeft(s, 21) + u) ^ h) & 0b11111 in hex, so keys from different
            // items can coincide and their counts merge.
            String key = ((t == null) ? "" : t.trim()) + Integer.toHexString((Integer.rotateLeft(s, 21) + u ^ h) & 0b11111);
            counts.put(key, counts.getOrDefault(key, 0) + 1);
        }
        return counts;
    }
}
