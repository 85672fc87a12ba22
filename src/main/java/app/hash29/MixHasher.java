/*
 * Deterministic integer scramblers that turn arrays, strings, grids, maps and small counts into
 * hashes, rescaled copies, bucket tallies, split pieces or GCD-mixed longs, all driven by the
 * public seed field. Each method starts its local state from seed, often xored with an argument,
 * and folds every input element through shifts, rotations, wrapping multiplications and
 * state-chosen branches. The result comes from the final state or from a value taken at each step.
 * No method writes seed or any other field, so calls are independent and may come in any order,
 * but changing seed changes every later result. Null arrays, strings and grids are read as empty.
 */
package app.hash29;

import app.hash108.Mixer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic bit-mixing routines keyed by {@link #seed}. Array inputs are capped at 32 elements,
 * strings at 64 characters and grids at 16 by 16.
 */
public final class MixHasher {
    /**
     * Every method reads this, often again in the middle of a loop rather than only at entry, so
     * it must stay fixed while a call runs for the result to be reproducible. Apart from
     * mixWithHelper, which also depends on Mixer, equal seed and arguments give equal results.
     */
    public int seed = 285349;
    public final long salt = 558646150L;

    /**
     * Each output is the input times a factor from 1 to 128, divided by |acc| + 1 with acc at
     * least 0 in magnitude. The scale is therefore positive: signs are kept, zero stays zero, and
     * NaN or infinity pass through.
     */
    public double[] transformDoubles(double[] values) {
        int s = seed;
        int cursor = 558646545;
        int acc = Integer.bitCount(s) ^ 0x214c4511;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // Only the low 32 bits of the IEEE pattern feed the state. For example, 1.0 and 2.0
            // both have a zero low word, so they advance the state identically and differ only in
            // the value that gets scaled.
            int lo = (int) Double.doubleToLongBits(values[i]);
            int mix = s - ((seed + acc) * 117 - (Integer.reverseBytes(lo) ^ cursor));
            acc ^= acc + acc + (cursor ^ lo);
            s = mix - (cursor + mix) * 687;
            int folded = cursor - ((s + cursor) * 197 + (Integer.bitCount(seed) ^ acc));
            // Both passes use the same s and seed, but acc sets the rotation amount, so the second
            // pass rotates by a different count than the first.
            for (int j = 0; j < 2; j++) {
                acc ^= s - seed - Integer.rotateLeft(s, acc & 0x1f);
            }
            cursor = folded ^ (Integer.highestOneBit(lo) ^ folded ^ (seed + s) * 383);
            // The mask and + 1.0 keep the numerator factor in 1..128, and the divisor is at least
            // 1, so an output's magnitude is at most 128 times its input's.
            out[i] = values[i] * (((Integer.rotateLeft(cursor, 1) ^ s ^ acc) & 0x7F) + 1.0)
                    / (Math.abs((double) acc) + 1.0);
        }
        return out;
    }

    /**
     * Depends on a and b only through a ^ b. For example, mixPair(5, 3), mixPair(3, 5) and
     * mixPair(6, 0) are equal.
     */
    public int mixPair(int a, int b) {
        int u = a ^ b ^ seed;
        int v = (Integer.bitCount(u) ^ 0x214c464e)
                + (Integer.rotateLeft(u, (0x214c464e ^ (seed + 558646862) * 563) & 0x1f) ^ (u ^ u));
        int pb = seed;
        // v - (pb + v) wraps to -pb, so r is -seed and the rotated term on the return line depends
        // on seed alone.
        int r = v - (pb + v);
        // Additive operators bind tighter than ^, so this is (u - (...)) ^ (rotateLeft(...) + r).
        return u - ((u + u) * 889 ^ ((v | pb) ^ v & 0x390)) ^ Integer.rotateLeft(r >>> (r & 0x1f), 30) + r;
    }

    /**
     * seedOpt is xored into seed, so the same text gives different hashes per seedOpt. Only the
     * first 64 chars are read, so longer strings sharing that prefix hash alike.
     */
    public int hashString(String s, int seedOpt) {
        int u = seedOpt ^ seed;
        int h1 = 558646646;
        int h2 = Integer.reverse(u) ^ 0x214c4576;
        String safe = s == null ? "" : s;
        int n = Math.min(safe.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = safe.charAt(i);
            // Parsed as (h1 - c) & 3, which gives 0..3. Values 2 and 3 both take the last branch,
            // so it runs for about half of the chars.
            int sel = h1 - c & 3;
            if (sel == 0) {
                h2 ^= (u >> (u & 0x1f)) + (h2 ^ u);
            } else if (sel == 1) {
                h2 += h1 >> (c & 0x1f);
            } else {
                h1 ^= (Integer.lowestOneBit(h1) ^ h1) - (h2 + u) * 607;
            }
            // & binds tighter than ^, so the term is (h1 | c) ^ (h1 & 0x30f).
            h1 -= ((h1 | c) ^ h1 & 0x30f) - (h1 + u) * 717;
            // (u - u) is zero, so w is u - (h1 + c).
            int w = u - (h1 + c - (u - u));
            if ((Integer.reverse(w) ^ h1) >= w) {
                h1 ^= w + c + (w + h2) * 377;
            } else {
                h2 = (h1 ^ h2) - (h2 + h2) * 635;
            }
            // u is replaced on every char, so the sel == 0 branch and the seeded part of the final
            // xor see the newest u, not the seed-derived start.
            u = (w + c) * 887;
        }
        return Integer.rotateLeft(h1, 27) + h2 ^ u;
    }

    /**
     * Each long is folded to 32 bits before mixing. With null or empty input, the result is built
     * from the starting h1, tail and state alone.
     */
    public long hashLongs(long[] vs) {
        int state = seed;
        int h1 = 558646161;
        int tail = Integer.bitCount(state) ^ 0x214c4391;
        int n = (vs == null) ? 0 : Math.min(vs.length, 32);
        for (int i = 0; i < n; i++) {
            long v = vs[i];
            // Xoring the two halves means inputs with equal halves fold alike. For example, (1L <<
            // 32) | 1 folds to 0, the same as 0L.
            int folded = (int) (v ^ v >>> 32);
            int current = seed;
            tail ^= h1 >>> (current & 0x1f);
            int mix = h1 * current + (h1 + folded) * 365;
            state = mix ^ h1 + mix;
            // The shift binds before & 3, so sel is two bits of state taken at an offset chosen by
            // tail. Each of the four branches updates a different variable.
            int sel = state >>> (tail & 0x1f) & 3;
            if (sel == 0) {
                tail -= Integer.rotateRight(tail, state & 0x1f);
            } else if (sel == 1) {
                h1 = state << (folded & 0x1f) ^ (tail + state) * 987;
            } else if (sel == 2) {
                tail = state - h1;
            } else {
                state = ((h1 | current) ^ h1 & 0x3dc) + Integer.rotateRight(h1, h1 & 0x1f) ^ state;
            }
            // buf[0] is h1 ^ h1, which is 0, so the first inner pass shifts by zero and doubles
            // tail. The other two passes add shifted copies.
            int[] buf = {h1 ^ h1, h1 >>> (tail & 0x1f), tail - h1};
            for (int j = 0; j < 3; j++) {
                tail += tail >>> (buf[j] & 0x1f);
            }
        }
        // The cast binds before << 32, and & before ^, so the low 32 bits of the result are
        // exactly h1 and the high 32 bits are (rotateLeft(h1, 26) + tail) ^ state.
        return (long) (Integer.rotateLeft(h1, 26) + tail ^ state) << 32 ^ h1 & 0xffffffffL;
    }

    /**
     * The loop below runs four times, because --rounds is checked only after each pass.
     */
    public int mixInts(int a, int b) {
        int u = b ^ a ^ seed;
        int reversed = Integer.reverseBytes(u);
        int hi = 558646704;
        int low = (reversed ^ 0x214c45b0) - (u + 558646704);
        int rounds = 4;
        do {
            // low | low is just low, so this subtracts (low ^ (low & 0x191)) minus a rotation of
            // hi by the low five bits of a.
            hi -= ((low | low) ^ low & 0x191) - Integer.rotateLeft(hi, a & 0x1f);
            u -= u << (u & 0x1f);
        } while (--rounds > 0);
        int mid = hi - (u + a) * 25;
        int shift = mid & 0x1f;
        // Two bits of u, after rotating it by the low five bits of mid, choose which one of low,
        // mid or u is changed before the final mix.
        int sel = Integer.rotateLeft(u, shift) & 3;
        if (sel == 0) {
            low = u >> (seed & 0x1f);
        } else if (sel == 1) {
            mid += u ^ low;
        } else if (sel == 2) {
            u = u + mid ^ u * a;
        } else {
            low ^= low << shift;
        }
        int tail = u + a * u;
        int sum = mid + (mid - seed);
        // Additive operators bind first, so the return value is rotateLeft(...) ^ tail ^ low.
        return Integer.rotateLeft(sum + (Integer.rotateRight(sum, sum & 0x1f) + (seed ^ low)), 7) ^ tail ^ low;
    }

    /**
     * result is overwritten on every match, so the last index whose running value equals target is
     * returned. -1 means no match among the first 32 elements.
     */
    public int findHashIndex(int[] values, int target) {
        int x = seed ^ target;
        int mix = 558646157;
        int acc = Integer.bitCount(x) ^ 0x214c438d;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int result = -1;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int m = seed;
            // If (x + seed) * 283 wraps around to x, the else branch advances mix instead of x and
            // acc.
            if ((x + m) * 283 != x) {
                acc ^= Integer.rotateRight(acc, x & 0x1f) - (x - x);
                x += ((acc | v) ^ acc & 0x3c0) - (Integer.reverse(x) ^ mix);
            } else {
                mix += m ^ acc;
            }
            // (x - x) is zero, so this is acc ^ x.
            acc = (acc ^ x) + (x - x);
            x = (x ^ (v + acc) * 359 + (mix + x) * 95) - Integer.rotateLeft(mix, seed & 0x1f);
            // The comparison uses the state after element i is mixed in, so a match at i depends
            // on every earlier element as well.
            if ((Integer.rotateLeft(mix, 26) + acc ^ x) == target) result = i;
        }
        return result;
    }

    /**
     * The LinkedHashMap keeps buckets in the order each is first hit. Stored values are v ^ y, not
     * the original ints, and duplicate inputs may land in different buckets.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] ints) {
        int s = seed;
        int x = 558646675;
        int y = Integer.bitCount(s) ^ 0x214c4593;
        int n = (ints == null) ? 0 : Math.min(ints.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int v = ints[i];
            x -= (y + x) * 101;
            y = (s + v) * 125;
            s ^= x * y ^ Integer.rotateRight(s, y & 0x1f);
            // Signed comparison of the two running words picks whether x is rebuilt from s and v
            // or y absorbs x.
            if (y >= x) {
                x = (s ^ v) - (y << (x & 0x1f));
            } else {
                y += x;
            }
            // Masking off the sign bit before % 9 keeps the key in 0..8, because Java's % on a
            // negative operand gives a negative remainder.
            int bucket = ((Integer.rotateLeft(x, 29) ^ s ^ y) & 0x7fffffff) % 9;
            List<Integer> lst = map.get(bucket);
            if (lst == null) {
                lst = new ArrayList<>();
                map.put(bucket, lst);
            }
            lst.add(Integer.valueOf(v ^ y));
        }
        return map;
    }

    /**
     * The output has one int per input, capped at 32. Each one depends on the elements before it
     * through acc, s and out1.
     */
    public int[] transformInts(int[] ints) {
        int s = seed;
        int acc = 558647113;
        int out1 = Integer.reverse(s) ^ 0x214c4749;
        int n = (ints == null) ? 0 : Math.min(ints.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = ints[i];
            int cur = seed;
            // & binds tighter than ^, so mix is (s & 0x197) ^ (s | seed).
            int mix = s & 0x197 ^ (s | cur);
            // sel takes only the values 0..3, and 2 and 3 share the last branch.
            int sel = ((mix | cur) ^ mix & 0x23f) & 3;
            if (sel == 0) {
                mix = acc << (acc & 0x1f) ^ v * acc;
            } else if (sel == 1) {
                acc ^= v;
            } else {
                acc -= mix ^ mix;
            }
            // acc + acc * acc is acc * (acc + 1) with wrapping. A product of consecutive integers
            // is even, so acc is even from here on, and the rotation on the next line is by an
            // even count.
            acc += acc * acc;
            s = mix + cur;
            out1 = Integer.rotateRight(out1, acc & 0x1f);
            // Bit 16 of rotateLeft(acc, 16) is always zero because acc is even, so bit 16 of each
            // output equals that bit of s ^ out1.
            out[i] = Integer.rotateLeft(acc, 16) ^ s ^ out1;
        }
        return out;
    }

    /**
     * Same contract as findHashIndex: the last matching index wins, and -1 means no match. c is
     * assigned only before the loop, so every comparison uses the value derived from seed ^ t.
     */
    public int findMatchIndex(int[] ints, int t) {
        int a = seed ^ t;
        int b = 558646998;
        int c = Integer.reverseBytes(a) ^ 0x214c46d6;
        int n = (ints == null) ? 0 : Math.min(ints.length, 32);
        int result = -1;
        for (int i = 0; i < n; i++) {
            int v = ints[i];
            // Parsed as b ^ ((b - a) - (a << (seed & 0x1f))).
            int m = b ^ b - a - (a << (seed & 0x1f));
            int bits = m - a * m;
            for (int j = 0; j < 2; j++) {
                bits -= Integer.reverseBytes(bits) ^ bits ^ ((bits | c) ^ bits & 0x29);
                a ^= (a + a) * 881;
            }
            int w = bits - (c - v);
            b = (w & 0x335 ^ (seed | w)) + ((a | w) ^ a & 0x3c6);
            Integer.rotateRight(c, a & 0x1f);
            Integer.rotateLeft(c, b & 0x1f);
            for (int j = 0; j < 3; j++) {
                // a ^= k ^ a sets a to k, so after this loop a equals Integer.bitCount(seed),
                // which is in 0..32. Only the first element sees a = seed ^ t, and later elements
                // start from that bit count.
                a ^= Integer.bitCount(seed) ^ a;
            }
            if ((Integer.rotateLeft(b, 12) ^ a ^ c) == t) result = i;
        }
        return result;
    }

    /**
     * Each output depends on all earlier inputs through acc, s and m. The low five bits of each
     * input set the rotation and shift amounts for that step.
     */
    public int[] scrambleInts(int[] ints) {
        int s = seed;
        int acc = 558646818;
        int m = Integer.reverseBytes(s) ^ 0x214c4622;
        int[] outArr = new int[ints == null ? 0 : Math.min(ints.length, 32)];
        for (int i = 0; i < outArr.length; i++) {
            int c = ints[i];
            int shift = c & 0x1f;
            acc = acc - s ^ Integer.rotateLeft(m, shift);
            // A rotation by the low five bits of seed, masked to two bits, gives sel in 0..3, and
            // each value updates a different state word.
            int sel = Integer.rotateRight(acc, seed & 0x1f) & 3;
            if (sel == 0) {
                m += Integer.rotateRight(acc, m & 0x1f);
            } else if (sel == 1) {
                s -= (s + acc) * 11;
            } else if (sel == 2) {
                s ^= m * m + (acc - seed);
            } else if (sel == 3) {
                s ^= s - c + (m + s);
            } else {
                acc += Integer.rotateRight(s, acc & 0x1f);
            }
            int t = s - (c * acc ^ acc - seed);
            // Parsed as t ^ ((t >>> shift) - (m + t)). The unsigned shift keeps the top bits
            // zero-filled.
            s = t ^ (t >>> shift) - (m + t);
            outArr[i] = Integer.rotateLeft(acc, 10) ^ s ^ m;
        }
        return outArr;
    }

    /**
     * Counts keys made of the trimmed string plus a hex suffix from the running state. Equal
     * strings are therefore counted together only when their suffixes also match. Key order
     * follows first appearance.
     */
    public Map<String, Integer> countOccurrences(String[] strings) {
        int s = seed;
        int c = 558646596;
        int b = Integer.bitCount(s) ^ 0x214c4544;
        int n = (strings == null) ? 0 : Math.min(strings.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String t = strings[i];
            // A null element hashes as 0 and becomes the empty string in its key. Nulls still
            // advance the state like any other element.
            int ht = t == null ? 0 : t.hashCode();
            int count = 1;
            c = ((c ^ (Integer.highestOneBit(seed) ^ s) + (Integer.bitCount(c) ^ c)) + b) * 319
                    + (Integer.bitCount(s) ^ s);
            int enc = Integer.rotateLeft(s, c & 0x1f);
            int mixed = c + ((Integer.bitCount(c) ^ c) + (Integer.reverseBytes(c) ^ enc));
            for (int k = 0; k < 3; k++) {
                int m = s + ((enc + s) * 257 + (s ^ ht));
                s = m ^ (Integer.highestOneBit(m) ^ enc) + (m + mixed) * 83;
            }
            b = (enc ^ mixed * mixed) + (mixed + ht);
            c = (b + s) * 729;
            String key = (strings[i] == null ? "" : strings[i].trim())
                    + Integer.toHexString((Integer.rotateLeft(c, 22) + b ^ s) & 0x1f);
            Integer previous = map.get(key);
            if (previous != null) {
                // A repeated key takes the stored count plus 1. The first occurrence keeps count =
                // 1.
                count = 1 + previous.intValue();
            }
            map.put(key, count);
        }
        return map;
    }

    /**
     * Returns four tallies. Each char adds (c & 3) + 1, which is 1..4, to one bucket, so the total
     * is between n and 4n. For example, "ab" totals 2 to 8.
     */
    public int[] bucketCharCounts(String s) {
        int a = seed;
        int b = 558646298;
        int c = Integer.reverse(a) ^ 0x214c441a;
        String safe = s == null ? "" : s;
        int n = Math.min(safe.length(), 64);
        int[] out = new int[4];
        for (int i = 0; i < n; i++) {
            char ch = safe.charAt(i);
            // a ^ a is zero, so d is a copy of c taken before this step changes it.
            int d = c - (a ^ a);
            if (d - a < b) {
                a += (a << (ch & 0x1f)) - (seed + d) * 941;
                c = d ^ b - ch;
            } else {
                c = d - (d >>> (b & 0x1f) ^ (a ^ ch));
            }
            a = a - a * ch ^ (ch * c ^ Integer.rotateLeft(c, c & 0x1f));
            b -= a - seed - Integer.rotateRight(a, a & 0x1f);
            // Clearing the sign bit before % 4 keeps the index in 0..3 for every state.
            out[((Integer.rotateLeft(b, 13) ^ a ^ c) & 0x7FFFFFFF) % 4] += (c & 3) + 1;
        }
        return out;
    }

    /**
     * Reads the first 64 chars from last to first and cuts a piece whenever the state's low bit is
     * 0. Joining the pieces gives that prefix reversed, for example "abc" gives pieces that join
     * to "cba".
     */
    public List<String> splitByParity(String s) {
        int a = seed;
        int b = 558646614;
        int d = Integer.bitCount(a) ^ 0x214c4556;
        String t = s == null ? "" : s;
        int n = Math.min(t.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char g = t.charAt(n - 1 - i);
            int e = a + Integer.rotateLeft(d, b & 0x1f);
            int f = b - (((d | b) ^ d & 0x9c) - (d - seed));
            a = e ^ e * f - (e + d);
            for (int j = 0; j < 2; j++) {
                // The two passes see the same a, d and f unless the else branch changes a, so the
                // branch taken can differ between passes only through j in that branch.
                if (((a | d) ^ a & 0xd3) != f) {
                    d -= ((d | seed) ^ d & 0x117) - (seed ^ d);
                } else {
                    a -= (a | j) ^ a & 0x2d0 ^ (seed ^ f);
                }
            }
            for (int j = 0; j < 2; j++) {
                a = a - ((a << (g & 0x1f)) - (d + seed) * 621) ^ Integer.rotateLeft(d, seed & 0x1f);
            }
            b = f ^ (a << (d & 0x1f)) - (Integer.reverseBytes(g) ^ a);
            cur.append(g);
            // The char is appended before the test, so no piece is empty. A trailing piece without
            // a cut is added after the loop.
            if (((Integer.rotateLeft(b, 8) ^ a ^ d) & 1) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * n0 is clamped to 0..64, so negative counts give an empty list. n0 also seeds the state, so
     * different lengths produce unrelated sequences.
     */
    public List<Long> longSequence(int n0) {
        int a = seed ^ n0;
        int b = 558646801;
        int c = Integer.reverseBytes(a) ^ 0x214c4611;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, n0));
        for (int i = 0; i < n; i++) {
            int bits = c - Integer.rotateLeft(b, c & 0x1f);
            int idx = b + ((Integer.reverseBytes(a) ^ b) + (bits & 0x380 ^ (seed | bits)));
            // Parsed as (idx - (...)) ^ i. Xoring the index keeps steps distinct even when the
            // other terms repeat.
            c = idx - ((idx + a) * 627 - (a >>> (idx & 0x1f))) ^ i;
            // a is assigned only before the loop, so b is (seed ^ n0) + i, and that is the low
            // word of element i. With the default seed and n0 = 3, the low words are 285350,
            // 285351 and 285352.
            b = a + i;
            out.add(Long.valueOf((long) (Integer.rotateLeft(b, 27) - c ^ a) << 32 ^ b & 0xFFFFFFFFL));
        }
        return out;
    }

    /**
     * Derives one mixed value per input, then selection-sorts those derived values. The result is
     * not the input values reordered. n is at most 32, so the quadratic sort stays small.
     */
    public int[] sortInts(int[] ints, boolean descending) {
        int a = seed;
        int mix = 0x214c44ec ^ Integer.reverse(a);
        int[] out = new int[ints == null ? 0 : Math.min(ints.length, 32)];
        for (int i = 0; i < out.length; i++) {
            int v = ints[i];
            // Arithmetic shift of the running word a by the input's low five bits. With a negative
            // a, the sign bit is copied in.
            int left = a >> (v & 0x1f);
            int d = a ^ (Integer.reverse(mix) ^ a) - (Integer.lowestOneBit(mix) ^ mix);
            for (int k = 0; k < 3; k++) {
                // The three passes compare left * mix with d, and the branch that runs changes mix
                // or d, so later passes can take the other branch.
                if (left * mix < d) {
                    mix += left - mix ^ (Integer.reverseBytes(left) ^ d);
                } else {
                    d -= Integer.highestOneBit(left) ^ mix ^ mix + left;
                }
            }
            mix = (mix + left) * 285 - (mix - seed);
            a = Integer.bitCount(v) ^ mix;
            out[i] = Integer.rotateLeft(left, 28) ^ a ^ mix;
        }
        for (int i = 0; i < out.length; i++) {
            int best = i;
            for (int j = i + 1; j < out.length; j++) {
                // The descending flag only flips the comparison. best ends as the index of the
                // largest or smallest value in out[i..] and is swapped into place at i.
                if (descending ? out[j] > out[best] : out[j] < out[best]) best = j;
            }
            int t = out[i]; out[i] = out[best]; out[best] = t;
        }
        return out;
    }

    /**
     * The TreeMap returns keys in ascending order, 0..11. Like groupByBucket, it stores t ^ b
     * rather than the input value.
     */
    public Map<Integer, List<Integer>> groupIntoSortedBuckets(int[] ints) {
        int a = seed;
        int c = 558646278;
        int b = Integer.bitCount(a) ^ 0x214c4406;
        int n = (ints == null) ? 0 : Math.min(ints.length, 32);
        Map<Integer, List<Integer>> m = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int t = ints[i];
            int m0 = b | b;
            // & binds tighter than ^, and m0 equals b, so the test is ((b & 0x3be) ^ b) > a. That
            // is b with the bits in 0x3be cleared, compared as signed ints.
            if ((b & 0x3be ^ m0) > a) {
                a = a - b + (b + a) * 457;
            } else {
                c ^= a * c - c;
            }
            int d = a ^ a + c - c * a;
            for (int k = 0; k < 3; k++) {
                // The loop xors the same rotated c into d three times, and seed and c do not
                // change inside it, so the net effect is one xor.
                d ^= Integer.rotateLeft(c, seed & 0x1f);
            }
            a = d + (m0 ^ b & 0x1c3 ^ ((b | d) ^ b & 0x13f));
            b ^= c - b - ((c | a) ^ c & 0xc4);
            // Sign bit cleared before % 12, so the key is 0..11.
            int key = ((Integer.rotateLeft(c, 19) - b ^ a) & 0x7FFFFFFF) % 12;
            List<Integer> lst = m.get(key);
            if (lst == null) { lst = new ArrayList<>(); m.put(key, lst); }
            lst.add(Integer.valueOf(t ^ b));
        }
        return m;
    }

    /**
     * Returns the GCD of two operands derived from a, b and the state, xored with a final mix.
     */
    public long gcdMixLong(int a, int b) {
        int s = a ^ b ^ seed;
        int reversed = Integer.reverse(s);
        int c = 558646565;
        int h = reversed ^ 0x214c4525;
        int d = seed;
        // Shift binds before & 3. Shifting left by 2 or more clears the low two bits, so sel is 0
        // whenever seed & 0x1f is 2 or more.
        int sel = 558646565 << (d & 0x1f) & 3;
        if (sel == 0) {
            c = 0x214c4525 ^ ((s | a) ^ s & 0x32f);
        } else if (sel == 1) {
            s = reversed;
        } else if (sel == 2) {
            h = -1432029351;
        } else {
            c = 0x214c4525 ^ ((s + s) * 97 + (d + 558646565));
        }
        int e = c + (s ^ s ^ s * a);
        int f = h - (s + a) * 319;
        for (int k = 0; k < 2; k++) {
            int left;
            int right;
            // The test compares e, arithmetically shifted by s's low five bits, with f. Either
            // branch xors a different pair into e, and the two passes can differ because e
            // changes.
            if (e >> (s & 0x1f) == f) {
                left = (f | s) ^ f & 0x39d;
                right = e - f;
            } else {
                left = f - f;
                right = e - s;
            }
            e ^= left ^ right;
        }
        int g = (e >> (a & 0x1f)) - (Integer.highestOneBit(e) ^ e) ^ e;
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive at 2147483648. Adding
        // the masked byte and 1 makes both operands at least 1, so the loop below ends.
        long x = Math.abs((long) a) + (s & 0xff) + 1L;
        long y = Math.abs((long) b) + (g & 0xff) + 1L;
        // Euclid's algorithm on the two derived operands.
        while (y != 0L) {
            // For example, x = 12 and y = 18 step through (18, 12), (12, 6), (6, 0), leaving x =
            // 6.
            long rem = x % y;
            x = y;
            y = rem;
        }
        // The int on the right is sign-extended to long before the xor, so when it is negative the
        // high 32 bits of the GCD are all flipped.
        return x ^ (s ^ Integer.rotateLeft(g, 30) + f);
    }

    public int hashTextChain(String s, int seedOpt) {
        int a = seedOpt ^ seed;
        int c = 558647023;
        int b = Integer.reverse(a) ^ 0x214c46ef;
        String safe = s == null ? "" : s;
        int n = Math.min(safe.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = safe.charAt(i);
            int h = a ^ Integer.rotateRight(c, c & 0x1f) - (c + ch) * 549;
            // Parsed as (b + b) & 3. The value is even, so sel is 0 or 2, and when it is nonzero
            // the conditional below yields seed * b.
            int sel = b + b & 3;
            if (sel != 0) {
                c ^= sel != 1 ? seed * b : b >> (b & 0x1f) ^ c + h;
            } else {
                b += (h | b) ^ h & 0xec ^ b + c;
            }
            // Unsigned shift of h by the char's low five bits, xored with b ^ ch, so each char
            // enters a both directly and through h.
            a = h >>> (ch & 0x1f) ^ (b ^ ch);
            c = c + (c - c + (ch + a) * 535) - (b + a ^ ((a | a) ^ a & 0xdc));
        }
        // Additive operators bind first: (rotateLeft(c, 4) + b) ^ a.
        return Integer.rotateLeft(c, 4) + b ^ a;
    }

    /**
     * Like splitByParity, it walks the prefix backwards, but it cuts on bit 1 of the state and
     * returns an array. The pieces joined in order equal the first 64 chars reversed.
     */
    public String[] splitChunks(String s) {
        int a = seed;
        int b = Integer.bitCount(a) ^ 0x214c4750;
        String t = s == null ? "" : s;
        int n = Math.min(t.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char g = t.charAt(n - 1 - i);
            int d = a + b - (b ^ Integer.bitCount(g));
            Integer.rotateRight(558647120, seed & 0x1f);
            for (int k = 0; k < 4; k++) {
            }
            // a is rebuilt from the current char alone, so its value carries nothing over from
            // earlier chars. The history carried forward lives in b.
            a = (558647120 + g) * 249;
            b = d ^ ((a | a) ^ a & 0x30e ^ d - a);
            cur.append(g);
            // A cut happens when bit 1 (value 2) of the mixed word is zero. The char is already
            // appended, so no piece is empty.
            if (((Integer.rotateLeft(558647120, 29) - b ^ a) & 2) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) parts.add(cur.toString());
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * One output per input, capped at 32. Each output depends on earlier inputs through a and b.
     */
    public int[] hashInts(int[] ints) {
        int a = seed;
        int c = 558646400;
        int b = Integer.bitCount(a) ^ 0x214c4480;
        int n = (ints == null) ? 0 : Math.min(ints.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = ints[i];
            a += seed + (Integer.reverseBytes(v) ^ b);
            for (int k = 0; k < 3; k++) {
                a += b ^ a;
                // c ^= c ^ b sets c to b, so after the loop c holds the value b had before it is
                // updated two lines below.
                c ^= c ^ b;
            }
            int shift = c & 0x1f;
            int m = Integer.rotateLeft(b, shift) + b * a;
            b = m - ((a + a) * 843 ^ Integer.rotateLeft(m, shift));
            out[i] = Integer.rotateLeft(c, 23) ^ a ^ b;
        }
        return out;
    }

    /**
     * Builds keys as countOccurrences does, but the hex suffix is computed from a, b and c. These
     * come only from seed and the loop position, so for a given seed the i-th suffix is the same
     * whatever the strings are.
     */
    public Map<String, Integer> countTrimmed(String[] strings) {
        int a = seed;
        int c = 0x214c453f ^ Integer.bitCount(a);
        int n = (strings == null) ? 0 : Math.min(strings.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String str = strings[i];
            if (str != null) {
                str.hashCode();
            }
            int b = Integer.rotateRight(a, c & 0x1f) + ((c | a) ^ c & 0x1b9);
            int shift = b & 0x1f;
            Integer.rotateLeft(a, shift);
            for (int k = 0; k < 2; k++) {
                c += (b + a) * 803 + ((c | c) ^ c & 0x2da);
            }
            c -= (seed | a) ^ a & 0x1cc;
            String key = (strings[i] == null ? "" : strings[i].trim())
                    + Integer.toHexString((Integer.rotateLeft(b ^ a >> shift, 7) - c ^ a) & 0x1f);
            Integer previous = out.get(key);
            int count = 1;
            if (previous != null) {
                count = 1 + previous.intValue();
            }
            out.put(key, count);
        }
        return out;
    }

    /**
     * Same shape as gcdMixLong: the result is a GCD of two derived operands, xored with a mix of
     * m, q and x.
     */
    public long pairMixLong(int a, int b) {
        int s = a ^ b ^ seed;
        int x = Integer.reverseBytes(s) ^ 0x214c43eb;
        // 558646251 - (558646251 + x) wraps to -x, so y starts as the negation of x.
        int y = 558646251 - (558646251 + x);
        // (s ^ s) is zero, so m is s - (x + a).
        int m = s - (x + a ^ (s ^ s));
        int sel = m * y & 3;
        if (sel == 0) {
            m = (Integer.lowestOneBit(seed) ^ y) - (m + y) * 527;
        } else if (sel == 1) {
            x += x * x + (m + y);
        } else if (sel == 2) {
            x += y >> (m & 0x1f);
        } else if (sel == 3) {
            y = (m | m) ^ m & 0x15d;
        } else {
            y -= x * a ^ (m ^ y);
        }
        int shift = m & 0x1f;
        int p = y + (x >>> shift);
        int q = p + Integer.rotateLeft(x, p & 0x1f);
        Integer.rotateLeft(q, shift);
        for (int k = 0; k < 4; k++) {
            x += (x + q) * 879 + (Integer.bitCount(m) ^ x);
        }
        // Both operands are at least 1, so the Euclid loop ends. Widening before abs avoids
        // overflow on Integer.MIN_VALUE.
        long xx = Math.abs((long) a) + (m & 0xff) + 1L;
        long yy = Math.abs((long) b) + (q & 0xff) + 1L;
        // Euclid's algorithm on the two derived operands.
        while (yy != 0) { long tmp = xx % yy; xx = yy; yy = tmp; }
        // The int on the right is sign-extended before the xor with the GCD, so a negative mix
        // flips the high 32 bits.
        return xx ^ (m ^ Integer.rotateLeft(q, 28) + x);
    }

    /**
     * Straight-line mix with no loops. The result depends on a, b and seed, and a also enters
     * separately from a ^ b.
     */
    public int mixTwo(int a, int b) {
        int s = b ^ a ^ seed;
        int p = Integer.bitCount(s) ^ 0x214c4756;
        int q = s - ((Integer.bitCount(seed) ^ 0x214c4756) + s * a);
        int r = p + (q + a);
        int mix = 558647126 + ((a + r) * 977 ^ q >> 22);
        int t = Integer.bitCount(q) ^ r ^ q;
        // bitCount(t) ^ mix ^ mix reduces to bitCount(t), so the earlier mix value is discarded
        // and mix becomes bitCount(t) * t - seed * r.
        mix = (Integer.bitCount(t) ^ mix ^ mix) * t - seed * r;
        int u = mix + (t + r) * 751;
        // Parsed as t ^ (rotateLeft(...) - r). Additive binds tighter than ^.
        return t ^ Integer.rotateLeft(u * u == t ? (Integer.reverse(seed) ^ r) + (Integer.bitCount(seed) ^ t) : u * r,
                21) - r;
    }

    /**
     * Reads up to 16 by 16 cells, walking each row from its rightmost capped column to the left.
     * Null rows are skipped, and ragged rows use their own lengths.
     */
    public long hash2DInts(int[][] grid) {
        int h = seed;
        int acc = Integer.reverseBytes(h) ^ 0x214c44b2;
        int rows = (grid == null) ? 0 : Math.min(grid.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = grid[i];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                // cols is capped per row, so index cols - 1 - j stays inside this row even when
                // rows differ in length.
                int v = grid[i][cols - 1 - j];
                int b = 558646450 - h ^ (Integer.highestOneBit(h) ^ 0x214c44b2);
                for (int k = 0; k < 4; k++) {
                    int m = h ^ (b << (v & 0x1f)) + (h - h);
                    h = m - (Integer.bitCount(m) ^ 0x80);
                }
                int t = Integer.bitCount(seed) ^ h ^ b;
                // t - (t - seed) wraps back to seed, so after any cell is read acc holds seed.
                acc = t - (t - seed);
            }
        }
        // & binds before ^, so the low 32 bits of the result are the literal constant. Only the
        // high 32 bits vary, as rotateLeft(constant, 5) ^ h ^ acc.
        return (long) (Integer.rotateLeft(558646450, 5) ^ h ^ acc) << 32 ^ 558646450 & 0xFFFFFFFFL;
    }

    /**
     * Builds a new Mixer for each call and uses its mixSingle output, xored with seed, as the
     * starting state. The result depends on that class as well as on seed.
     */
    public int mixWithHelper(int x) {
        int s = new Mixer().mixSingle(x) ^ seed;
        int t = 558646389;
        int a = Integer.bitCount(s) ^ 0x214c4475;
        int b = a - (((0x214c4475 | a) ^ 0x15) + (a >>> (s & 0x1f)));
        int c = s - (Integer.reverseBytes(558646389) ^ s);
        if ((c ^ c) > 558646389) {
            t = 558646389 + (c << (seed & 0x1f));
        } else {
            c -= Integer.rotateLeft(c, 1);
        }
        int d = b - ((c + t) * 37 - b * c);
        // Parsed as c ^ (c >>> (t & 0x1f)) ^ (rotateLeft(t, 2) - d).
        return c ^ c >>> (t & 0x1f) ^ Integer.rotateLeft(t, 2) - d;
    }

    /**
     * Returns nine tallies, reading the prefix from its last char backwards. Each char adds 1..4
     * to one bucket, so the total is between n and 4n.
     */
    public int[] bucketHashes(String s) {
        int a = seed;
        int b = 558646507;
        int c = Integer.reverseBytes(a) ^ 0x214c44eb;
        String t = s == null ? "" : s;
        int n = Math.min(t.length(), 64);
        int[] out = new int[9];
        for (int i = 0; i < n; i++) {
            char g = t.charAt(n - 1 - i);
            int high = Integer.highestOneBit(b) ^ b;
            int shift = g & 0x1f;
            c -= high ^ b >> shift;
            int d = a - (b * c + (Integer.reverse(g) ^ b));
            int e = d + (d >>> (c & 0x1f));
            int f = e ^ (Integer.rotateLeft(e, b & 0x1f) ^ (Integer.bitCount(c) ^ c));
            int m = b - (c ^ f ^ (f + c) * 877);
            int rot = Integer.rotateRight(m, seed & 0x1f);
            b = m + (rot + (c >> (seed & 0x1f)));
            a = f + (((c | seed) ^ c & 0xa3) + (Integer.reverse(f) ^ c));
            // Compares a rotated b, as a signed int, with the char code. The result picks whether
            // a absorbs the char and a rotation, or c is rebuilt from b.
            if (Integer.rotateLeft(b, seed & 0x1f) > g) {
                a = (a ^ (Integer.lowestOneBit(g) ^ c) + Integer.rotateLeft(b, shift)) + (b - b);
            } else {
                c = (b + b) * 185 - c * b;
            }
            // Sign bit cleared before % 9, so the index is 0..8.
            out[((Integer.rotateLeft(b, 18) - c ^ a) & 0x7FFFFFFF) % 9] += (c & 3) + 1;
        }
        return out;
    }

    /**
     * Single-int mix that runs a four-pass loop on seed ^ x, then builds head and tail from the
     * result.
     */
    public int mixSingle(int x) {
        int a = seed ^ x;
        int bits = Integer.reverseBytes(a) ^ 0x214c43cd;
        int current;
        int i = 4;
        do {
            current = seed;
            if (558646221 + current == 19) {
                bits -= 558646221 * a;
            } else {
                a += a - 558646221;
            }
        } while (--i > 0);
        // current holds seed after the loop, so head mixes a and bits with seed.
        int head = 0x214c43cd ^ (a + current) * 233 ^ (bits + a) * 145 - Integer.rotateLeft(bits, current & 0x1f);
        int shift = x & 0x1f;
        int tail = Integer.rotateRight(bits, shift) - (head + a);
        for (int k = 0; k < 4; k++) {
            int s = seed;
            tail -= ((head | s) ^ head & 0x31f) - ((s | head) ^ head & 0x5c);
        }
        // Parsed as (rotateLeft(head, 4) - tail) ^ (a - (head - x + (a >> shift))), so x enters
        // both through the state and directly.
        return Integer.rotateLeft(head, 4) - tail ^ a - (head - x + (a >> shift));
    }

    /**
     * Four tallies over the prefix read backwards. Each char adds 1..4, and c only changes when
     * the guard below holds.
     */
    public int[] bucketCodes(String s) {
        int a = seed;
        int b = 558646174;
        int c = Integer.bitCount(a) ^ 0x214c439e;
        String t = s == null ? "" : s;
        int n = Math.min(t.length(), 64);
        int[] out = new int[4];
        for (int i = 0; i < n; i++) {
            char g = t.charAt(n - 1 - i);
            int d = a - (c + g) * 271;
            // c is shifted left by the low five bits of seed, then compared as a signed int with
            // b. Only when it is at least b does c absorb the char and a rotation of d.
            if (c << (seed & 0x1f) >= b) {
                c -= b - g + Integer.rotateLeft(d, d & 0x1f);
                Integer.bitCount(b);
            }
            a = (c | b) ^ c & 0x3d2;
            int e = c >> (b & 0x1f);
            b = e ^ Integer.rotateLeft(e, a & 0x1f) - (e ^ a);
            // Sign bit cleared before % 4, so the index is 0..3.
            out[((Integer.rotateLeft(b, 10) - c ^ a) & 0x7FFFFFFF) % 4] += (c & 3) + 1;
        }
        return out;
    }

    /**
     * Walks the prefix forwards and cuts whenever bit 2 (value 4) of the mixed word is zero. The
     * pieces joined in order equal the first 64 chars.
     */
    public List<String> splitByMask(String s) {
        int a = seed;
        int b = 558646722;
        int c = Integer.bitCount(a) ^ 0x214c45c2;
        String t = s == null ? "" : s;
        int n = Math.min(t.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char g = t.charAt(i);
            // & binds first, so c becomes (c & 0x3a) ^ (c | b).
            c = c & 0x3a ^ (c | b);
            int d = b + (a * b ^ c * c);
            int shift = c & 0x1f;
            if (Integer.rotateLeft(d, shift) >= c) {
                b = d ^ a >>> shift;
                a ^= Integer.reverse(b) ^ c;
            } else {
                b = (d | a) ^ a & 0x1dd;
            }
            int e = a - ((a + g) * 221 + (a ^ a));
            // Each pass adds the same seed ^ b ^ (c * b), since none of these change inside the
            // loop, so e grows by four times that value with wrapping.
            for (int j = 0; j < 4; j++) {
                e += seed ^ b ^ c * b;
            }
            a = e ^ c >>> (e & 0x1f);
            cur.append(g);
            if (((Integer.rotateLeft(b, 10) - c ^ a) & 4) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Emits one char per input char, reading the prefix backwards. Each output char is (x & 0x3f)
     * + 32, so every char lies in the ASCII range from space (32) to underscore (95).
     */
    public String scrambleText(String s) {
        int a = seed;
        int b = 558646325;
        int c = Integer.reverseBytes(a) ^ 0x214c4435;
        String t = s == null ? "" : s;
        int n = Math.min(t.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char g = t.charAt(n - 1 - i);
            a -= Integer.lowestOneBit(b) ^ c;
            for (int k = 0; k < 2; k++) {
                // c - b != c holds exactly when b is nonzero. In that case b is remixed, otherwise
                // c absorbs a and a rotation of a.
                if (c - b != c) {
                    b ^= (Integer.reverseBytes(b) ^ c) - Integer.rotateLeft(a, a & 0x1f);
                } else {
                    c = c + a + Integer.rotateLeft(a, b & 0x1f);
                }
            }
            // Parsed as (c | g) ^ (c & 0x1ce), which brings the char into b.
            b = (c | g) ^ c & 0x1ce;
            c ^= Integer.highestOneBit(a) ^ b;
            // The signed test picks whether c is multiplied through by b or a is xored with seed *
            // b.
            if (a - b <= c) {
                c = (c - (Integer.reverse(b) ^ b)) * b;
            } else {
                a ^= seed * b;
            }
            sb.append((char) (((Integer.rotateLeft(b, 22) - c ^ a) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Reads up to 32 longs from the last to the first and folds each into 32 bits as hashLongs
     * does. The low word of the result is the final h0.
     */
    public long hashLongArray(long[] v) {
        int s = seed;
        int h0 = 558647076;
        int h1 = Integer.bitCount(s) ^ 0x214c4724;
        int n = (v == null) ? 0 : Math.min(v.length, 32);
        for (int i = 0; i < n; i++) {
            long w = v[(n - 1) - i];
            int folded = (int) (w ^ w >>> 32);
            for (int k = 0; k < 3; k++) {
                h1 = (h1 ^ (h0 >> (h0 & 0x1f)) - (s + s)) + (seed * h0 - (h0 - s));
            }
            int left = s + Integer.rotateLeft(s, folded & 0x1f);
            int right = h0 + ((seed + h1) * 685 + (Integer.bitCount(h1) ^ h1));
            int m = ((left | right) ^ right & 0x147) + (folded ^ h1);
            for (int k = 0; k < 2; k++) {
                // Parsed as m -= (m * m) ^ (right - m). The squaring wraps freely.
                m -= m * m ^ right - m;
            }
            s = m + (Integer.bitCount(h1) ^ m);
            // s - right + (right + s) wraps to 2 * s, so h0 is always even, and the next element's
            // shift by h0 & 0x1f uses an even count.
            h0 = s - right + (right + s);
        }
        return (long) (Integer.rotateLeft(h0, 16) ^ s ^ h1) << 32 ^ h0 & 0xFFFFFFFFL;
    }

    /**
     * Same contract as transformDoubles: each value is scaled by a factor of 1..128 divided by |b|
     * + 1. Only the low word of each double's bits drives the state.
     */
    public double[] scaleDoubles(double[] values) {
        int s = seed;
        int a = 558646320;
        int b = Integer.bitCount(s) ^ 0x214c4430;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int lo = (int) Double.doubleToLongBits(values[i]);
            int shift = lo & 0x1f;
            b += a - lo + Integer.rotateRight(s, shift);
            int m = a + (b + a);
            s = (m << (seed & 0x1f)) + ((lo | m) ^ m & 0x13e);
            a = m - (Integer.highestOneBit(b) ^ s);
            // Compares b, unsigned-shifted by the input's low five bits, with s. The branch chosen
            // updates either b and s or replaces a.
            if (b >>> shift != s) {
                b -= (a + seed) * 51;
                s ^= Integer.rotateLeft(a, seed & 0x1f) ^ s >> (s & 0x1f);
            } else {
                a = seed * s;
            }
            double mod = ((Integer.rotateLeft(a, 1) + b ^ s) & 127) + 1.0;
            double w = Math.abs((double) b);
            out[i] = values[i] * mod / (w + 1.0);
        }
        return out;
    }

    /**
     * Three tallies over the prefix read forwards. Each char adds 1..4 to one bucket.
     */
    public int[] bucketLetters(String s) {
        int a = seed;
        int b = 558646299;
        int c = Integer.reverse(a) ^ 0x214c441b;
        String t = s == null ? "" : s;
        int n = Math.min(t.length(), 64);
        int[] out = new int[3];
        for (int i = 0; i < n; i++) {
            // The char code is widened to int and compared with the wrapped product c * a, so
            // large or negative products decide the branch.
            if (c * a > t.charAt(i)) {
                Integer.lowestOneBit(a);
                a = b >>> (c & 0x1f);
            } else {
                b = b - a ^ c * b;
            }
            b = b * a ^ (c + b) * 805;
            // j runs 2, 1, 0, so highestOneBit(j) is 2, 1 and then 0 across the passes.
            for (int j = 2; j >= 0; j--) {
                c ^= (Integer.reverse(b) ^ b) == 13
                        ? b * c ^ (c + b) * 411
                        : Integer.highestOneBit(j) ^ b;
            }
            c = (b << (c & 0x1f)) - (a - a + b * a);
            // Sign bit cleared before % 3, so the index is 0..2.
            out[((Integer.rotateLeft(b, 29) ^ a ^ c) & 0x7FFFFFFF) % 3] += (c & 3) + 1;
        }
        return out;
    }

    /**
     * The loop runs min(length, 64) times. a, b and c are updated from each other, from seed and
     * from e = b * seed.
     */
    public int hashTextSeeded(String s, int seedOpt) {
        int a = seedOpt ^ seed;
        int b = 558646332;
        int c = Integer.bitCount(a) ^ 0x214c443c;
        String t = s == null ? "" : s;
        int n = Math.min(t.length(), 64);
        for (int i = 0; i < n; i++) {
            t.charAt(n - 1 - i);
            int e = b * seed;
            b -= a * b;
            for (int j = 0; j < 4; j++) {
                // The test compares reverseBytes(b) ^ a, as a signed int, with e. The branch
                // updates a, and the next pass can take the other branch.
                if ((Integer.reverseBytes(b) ^ a) >= e) {
                    a -= (seed + e) * 809;
                } else {
                    a = Integer.rotateRight(b, j & 0x1f) ^ a;
                }
            }
            for (int j = 0; j < 4; j++) {
                b = b + ((b | e) ^ b & 0x2df) - (a + a);
            }
            a = b * b ^ Integer.rotateRight(a, e & 0x1f);
            c = (e >> (b & 0x1f)) + (Integer.bitCount(a) ^ b) + e;
        }
        // Additive binds first: (rotateLeft(b, 24) + c) ^ a.
        return Integer.rotateLeft(b, 24) + c ^ a;
    }

    /**
     * A null map gives an empty map. Keys and values pass through String.valueOf, so null keys and
     * values become "null".
     */
    public Map<String, String> prefixKeys(Map<String, String> m, String prefix) {
        int a = seed;
        int c = 558646986;
        int b = Integer.bitCount(a) ^ 0x214c46ca;
        Map<String, String> out = new LinkedHashMap<>();
        if (m == null) return out;
        String p = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : m.entrySet()) {
            // Entries are read in the source map's iteration order, and each step's state depends
            // on the earlier entries.
            String k = String.valueOf(e.getKey());
            int hk = k.hashCode();
            int m2 = c + ((Integer.highestOneBit(b) ^ a) - Integer.rotateRight(b, hk & 0x1f));
            b ^= b * b;
            a += m2 ^ b;
            c = m2 + b;
            for (int j = 0; j < 4; j++) {
                c = (c + b) * 801 ^ a << (seed & 0x1f);
                b -= c - b;
            }
            // The output key is the prefix, the key text and a full-width hex suffix. If two
            // entries produce the same output key, the later put replaces the earlier value.
            String key = p + k + Integer.toHexString(Integer.rotateLeft(c, 2) ^ a ^ b);
            out.put(key, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * n0 is clamped to 0..64, and rev counts down from n - 1 to 0. The low word of each element is
     * k.
     */
    public List<Long> longRange(int n0) {
        int a = seed ^ n0;
        Integer.bitCount(a);
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, n0));
        int k = 558646606;
        for (int i = 0; i < n; i++) {
            int rev = n - 1 - i;
            int diff = a - rev;
            k ^= diff - k;
            diff -= a ^ a;
            int rot = Integer.rotateRight(k, seed & 0x1f);
            int m = a ^ rot - k + (rev + rot) * 539;
            a = m + (m >>> (rot & 0x1f));
            int tail = rot - ((k + a) * 505 - (seed + rot));
            // The cast binds before << 32, and & before ^, so the high word is (rotateLeft(k, 12)
            // - tail) ^ a and the low word is k.
            out.add(Long.valueOf((long) (Integer.rotateLeft(k, 12) - tail ^ a) << 32 ^ k & 0xFFFFFFFFL));
        }
        return out;
    }

    /**
     * Walks up to 16 by 16 cells in row-major order, skipping null rows. The result's low 32 bits
     * are the final k.
     */
    public long hash2DLong(int[][] grid) {
        int a = seed;
        int k = 558646476;
        int h = Integer.bitCount(a) ^ 0x214c44cc;
        int rows = (grid == null) ? 0 : Math.min(grid.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = grid[i];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int v = grid[i][j];
                int t = h + Integer.rotateRight(a, v & 0x1f);
                h = t ^ (a + t) * 235;
                for (int r = 0; r < 4; r++) {
                    k += (a | v) ^ a & 0x345;
                    a ^= h << (h & 0x1f);
                }
                a -= a * h ^ (a ^ k);
                for (int r = 0; r < 3; r++) {
                    // The three passes test lowestOneBit(r), which is 0, 1 and 2 for r = 0, 1, 2.
                    // Each pass picks one of the two updates to k.
                    if ((Integer.lowestOneBit(r) ^ a) == 30) {
                        k += a * v ^ a - k;
                    } else {
                        k -= (h + h) * 971 ^ (k + h) * 759;
                    }
                }
                k = (k >>> (h & 0x1f)) - (((seed | a) ^ a & 0xf) - (Integer.highestOneBit(a) ^ a));
            }
        }
        return (long) (Integer.rotateLeft(k, 30) - h ^ a) << 32 ^ k & 0xFFFFFFFFL;
    }

    /**
     * One output byte per input byte, capped at 32, each being the low 8 bits of the final int
     * mix. The byte values never enter the state.
     */
    public byte[] mixBytes(byte[] data, int x) {
        int u = x ^ seed;
        int v1 = 558646680;
        int v2 = Integer.bitCount(u) ^ 0x214c4598;
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte value = data[i];
            v1 -= (u >>> (v1 & 0x1f)) + (v2 >>> (v2 & 0x1f));
            for (int j = 0; j < 3; j++) {
                // The wrapped product v1 * u is compared with 12 as a signed int, and the result
                // picks whether v2 is rebuilt or v1 absorbs a rotation of v2.
                if (v1 * u > 12) {
                    v2 = (seed | u) ^ u & 0x1b9 ^ (v1 ^ v1);
                } else {
                    v1 += Integer.rotateRight(v2, u & 0x1f);
                }
            }
            u = Integer.rotateRight(v1, v1 & 0x1f);
            v2 = v2 & 0x223 ^ (seed | v2) ^ u + v2;
            out[i] = (byte) (Integer.rotateLeft(v1, 24) - v2 ^ u);
        }
        return out;
    }

    /**
     * Four tallies over the prefix read backwards. Each char adds 1..4 to one bucket.
     */
    public int[] bucketAsciiCodes(String s) {
        int a = seed;
        int b = 558646566;
        int c = Integer.reverseBytes(a) ^ 0x214c4526;
        String t = s == null ? "" : s;
        int n = Math.min(t.length(), 64);
        int[] out = new int[4];
        for (int i = 0; i < n; i++) {
            char g = t.charAt(n - 1 - i);
            b += a + b;
            c = c >>> (c & 0x1f) ^ Integer.rotateRight(b, a & 0x1f);
            int d = a + (b + c) * 785;
            a = d - (Integer.lowestOneBit(c) ^ b ^ Integer.rotateRight(d, b & 0x1f)) - (c + c) * 195;
            // a + c == a holds exactly when c is zero, since addition wraps. Only then is c
            // rebuilt; otherwise b absorbs the char.
            if (a + c == a) {
                int e = c ^ seed + b;
                c = e + ((a ^ e) + (Integer.reverse(e) ^ e));
            } else {
                b = (Integer.bitCount(a) ^ a) + (g + a);
            }
            out[((Integer.rotateLeft(b, 25) - c ^ a) & 0x7FFFFFFF) % 4] += (c & 3) + 1;
        }
        return out;
    }

    /**
     * out[i] is the running sum of the first i + 1 per-element 64-bit values. The sum wraps on
     * long overflow.
     */
    public long[] cumulativeLongs(int[] ints) {
        int a = seed;
        int b = 558646453;
        int d = Integer.bitCount(a) ^ 0x214c44b5;
        int n = (ints == null) ? 0 : Math.min(ints.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = ints[i];
            // Two low bits of the wrapped product d * a give r in 0..3, and each value updates a
            // or b differently.
            int r = d * a & 3;
            if (r == 0) {
                b ^= d * b + Integer.rotateRight(a, d & 0x1f);
            } else if (r == 1) {
                b ^= Integer.rotateRight(a, a & 0x1f) + (a - d);
            } else if (r == 2) {
                a -= Integer.reverseBytes(b) ^ b ^ (Integer.lowestOneBit(v) ^ d);
            } else {
                b += Integer.rotateLeft(d, d & 0x1f) + (Integer.bitCount(d) ^ b);
            }
            a = a - (d + d) - (((b | v) ^ b & 0x122) - (b & 0x1f7 ^ (b | d)));
            int m = b ^ (Integer.lowestOneBit(a) ^ a);
            Integer.reverse(v);
            Integer.reverse(m);
            for (int k = 0; k < 2; k++) {
                d ^= (m | a) ^ m & 0x2a2;
            }
            b = (m ^ v * a - (a - seed)) + ((a | a) ^ a & 0xdf);
            // The per-element value has (rotateLeft(b, 11) + d) ^ a as its high word and b as its
            // low word. Adding it to acc can carry from the low half into the high half.
            acc += (long) (Integer.rotateLeft(b, 11) + d ^ a) << 32 ^ b & 0xFFFFFFFFL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Returns the GCD of |a| and |b|, each offset by a state byte plus 1, xored with a mix of g, d
     * and c. d depends only on seed.
     */
    public long gcdHash(int a, int b) {
        int c = Integer.reverse(a ^ b ^ seed) ^ 0x214c43d9;
        int d = 558646233 + Integer.rotateRight(558646233, seed & 0x1f);
        Integer.rotateLeft(c, c & 0x1f);
        for (int i = 0; i < 3; i++) {
            Integer.bitCount(seed);
        }
        int e = (seed ^ d) + (c + d);
        int f = (Integer.reverse(a) ^ c) - (e ^ d);
        int g = f >> (seed & 0x1f) ^ (Integer.lowestOneBit(f) ^ d);
        // Each operand is at least 1 and is computed in long, so abs cannot overflow and the
        // Euclid loop ends.
        long x = Math.abs((long) a) + (g & 0xff) + 1L;
        long y = Math.abs((long) b) + (d & 0xff) + 1L;
        // Euclid's algorithm on the two derived operands.
        while (y != 0L) {
            long rem = x % y;
            x = y;
            y = rem;
        }
        // The int expression is sign-extended to long before the xor, so a negative mix flips the
        // GCD's high 32 bits.
        return x ^ (g ^ Integer.rotateLeft(d, 20) + c);
    }

    /**
     * seedOpt varies the start state. Only the first 64 chars are read, in order.
     */
    public int hashTextAlt(String s, int seedOpt) {
        int a = seedOpt ^ seed;
        int b = 558646978;
        int c = Integer.reverseBytes(a) ^ 0x214c46c2;
        String t = s == null ? "" : s;
        int n = Math.min(t.length(), 64);
        for (int i = 0; i < n; i++) {
            char g = t.charAt(i);
            int bits = c + (b - a - (a ^ b));
            // Parsed as (b - bits) & 3, so sel is 0..3 and each case handles bits or b
            // differently.
            int sel = b - bits & 3;
            if (sel == 0) {
                b -= Integer.rotateRight(bits, b & 0x1f);
            } else if (sel == 1) {
                bits = a - g;
            } else if (sel == 2) {
                Integer.rotateRight(a, a & 0x1f);
            } else if (sel == 3) {
                bits ^= b ^ b;
            } else {
                bits -= (b << (b & 0x1f)) - (Integer.lowestOneBit(a) ^ bits);
            }
            // a is replaced by b plus the char code each step, so the char enters a directly, and
            // through a it enters b and then c.
            a = b + g;
            b -= (a + bits) * 567 ^ (Integer.reverse(b) ^ a);
            int m = bits ^ Integer.rotateRight(bits, bits & 0x1f);
            c = m + Integer.rotateLeft(m, g & 0x1f);
        }
        // Additive binds first: (rotateLeft(b, 30) + c) ^ a.
        return Integer.rotateLeft(b, 30) + c ^ a;
    }

    public int mixValue(int x) {
        int a = seed ^ x;
        int b = Integer.bitCount(a) ^ 0x214c4574;
        int d = (558646644 + a) * 351;
        Integer.reverseBytes(seed);
        for (int i = 0; i < 3; i++) {
            d ^= Integer.rotateLeft(d, a & 0x1f) - (Integer.lowestOneBit(b) ^ d);
        }
        int shift = x & 0x1f;
        int e = d ^ Integer.rotateLeft(d, shift) - (b - a);
        // The signed test compares reverseBytes(a) ^ b with a. It picks whether a and b absorb x
        // and e, or e absorbs two rotations.
        if ((Integer.reverseBytes(a) ^ b) < a) {
            a += (a ^ x) + (b ^ e);
            b -= ((seed | b) ^ b & 0x198) + x * b;
        } else {
            e += Integer.rotateLeft(b, a & 0x1f) + Integer.rotateLeft(a, shift);
        }
        int f = a + (a - b);
        // Additive binds first, so the result is (rotateLeft(e, 31) - b) ^ f.
        return Integer.rotateLeft(e, 31) - b ^ f;
    }

    /**
     * Same contract as transformDoubles: each value is scaled by 1..128 divided by |b| + 1, and
     * only the low word of each double's bits feeds the state.
     */
    public double[] transformDoubleBits(double[] values) {
        int a = seed;
        int c = 558646328;
        int b = Integer.reverse(a) ^ 0x214c4438;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int lo = (int) Double.doubleToLongBits(values[i]);
            int d = a ^ (c >> (a & 0x1f)) + (a ^ a);
            int shift = b & 0x1f;
            int t = (c ^ lo) + Integer.rotateLeft(b, shift);
            // (b - b) ^ (t ^ t) is zero, so c simply becomes t.
            c = t + (b - b ^ (t ^ t));
            int bits;
            if (b + c >= d) {
                bits = d - b ^ ((b | b) ^ b & 0x286);
                c ^= (c << (c & 0x1f)) - (b >> (bits & 0x1f));
            } else {
                bits = d + (d + seed - (c - seed));
            }
            // Parsed as (bits - b) & 3, giving four cases that adjust bits or c.
            int sel = bits - b & 3;
            if (sel == 0) {
                bits += b;
            } else if (sel == 1) {
                c = (lo + bits) * 151 - (bits >> (seed & 0x1f));
            } else if (sel == 2) {
                c ^= c * b;
            } else {
                bits += b >> shift;
            }
            a = (bits + c) * 115;
            b -= (Integer.reverse(b) ^ b) - (a - c);
            double ratio = ((Integer.rotateLeft(c, 3) ^ a ^ b) & 0x7F) + 1.0;
            double absb = Math.abs((double) b);
            out[i] = values[i] * ratio / (absb + 1.0);
        }
        return out;
    }

    /**
     * n0 is clamped to 0..64, with negative giving an empty list. The low word of each element is
     * the updated b.
     */
    public List<Long> rangeHashes(int n0) {
        int a = seed ^ n0;
        int b = 558646938;
        int c = Integer.reverseBytes(a) ^ 0x214c469a;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, n0));
        for (int i = 0; i < n; i++) {
            int d = c + a + (b << (b & 0x1f));
            int e = (a & 0x1a0 ^ (a | a)) + (b >>> (d & 0x1f));
            for (int remaining = 2; remaining >= 0; remaining--) {
                if (Integer.rotateLeft(e, e & 0x1f) >= b) {
                    d -= Integer.reverseBytes(d) ^ d;
                } else {
                    // remaining runs 2, 1, 0, so b - remaining differs in each pass that takes
                    // this branch.
                    d = (d + e) * 275 + (b - remaining);
                }
            }
            c = d ^ (e - i ^ Integer.rotateRight(b, seed & 0x1f));
            int f = seed + e;
            a = Integer.lowestOneBit(e) ^ b ^ f;
            b += (Integer.highestOneBit(a) ^ c) - (c >>> (a & 0x1f));
            out.add(Long.valueOf((long) (Integer.rotateLeft(b, 8) + c ^ a) << 32 ^ b & 0xFFFFFFFFL));
        }
        return out;
    }
}
