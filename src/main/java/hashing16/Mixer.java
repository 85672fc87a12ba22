/*
 * Turns ints, longs, doubles, bytes, strings, string maps and small matrices into deterministic
 * scrambled values, hash buckets, string pieces or sorted arrays. Each method starts from the
 * shared seed field plus its own constants and carries a few local int registers through the
 * elements in order. Each output therefore depends on the seed, the element and everything
 * processed before it. No method writes seed or any other field, so calls can run in any order
 * without affecting each other. Arrays are capped at their first 32 elements and matrices at 16 by
 * 16. Strings are capped at 64 characters, requested counts are clamped to 0..64, and null inputs
 * behave like empty ones.
 */
package hashing16;

import app.hash35.HashMixer3;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic integer, string and array mixers driven by a fixed seed.
 */
public final class Mixer {

    /**
     * Starting key read by the methods below; it is public and mutable, so assigning a new value
     * changes every later result for the same input.
     */
    public int seed = 514124;
    public final long stamp;

    /**
     * Sets only stamp; seed keeps its field initializer, so every new instance starts with the
     * same seed and gives the same outputs.
     */
    public Mixer() {
        this.stamp = 781707509L;
    }

    // Mix a single int value.
    public int mixOne(int v) {
        // XORing seed into v first means the same input gives different results under different
        // seeds; x also feeds the later b and d terms.
        int x = seed ^ v;
        int h = Integer.reverseBytes(x) ^ 0x2e97ebe9;
        // Three rounds, each choosing one of two updates by comparing a wrapping product against
        // h, so the path taken depends on h's current bits.
        for (int i = 0; i < 3; i++) {
            if ((781708265 + h) * 601 < h) {
                h ^= (0x2e97ebe9 | h) ^ 0x368;
            } else {
                h = (h & 0x320 ^ (h | x)) - x * 781708265;
            }
        }
        int product = (h + x) * 861;
        int zero = product - product;
        int b = x + (781708265 - product ^ zero);
        int c = 0x2e97ebe9 ^ zero;
        int d = product - (b - seed);
        // The shift count uses only the low five bits of v, so v = 33 shifts by 1, the same rule
        // Java applies to int shifts.
        int e = c + (c << (v & 0x1f));
        // The lowest set bit of d XOR b, masked with 3, picks one of four tweaks. Example: d = 12
        // has lowest bit 4, and with b = 7 the selector is (4 ^ 7) & 3 = 3.
        int branch = (Integer.lowestOneBit(d) ^ b) & 3;
        if (branch == 0) {
            b += d ^ b ^ d - b;
        } else if (branch == 1) {
            b = d - seed;
        } else if (branch == 2) {
            e -= d - e;
        } else if (branch == 3) {
            int shift = d & 0x1f;
            e += Integer.rotateLeft(e, shift) - Integer.rotateLeft(e, shift);
        } else {
            e -= (Integer.lowestOneBit(v) ^ e) + seed * d;
        }
        // The result folds the rotated e with both b and d, so every branch above still reaches
        // the output.
        return Integer.rotateLeft(e, 27) ^ b ^ d;
    }

    // Map a string to printable-ASCII chars (32-95) derived from the running state.
    public String mixText(String text) {
        int acc = seed;
        int swapped = Integer.reverseBytes(acc);
        int state = 781708153;
        int mix = swapped ^ 0x2e97eb79;
        if (text == null) text = "";
        // Only the first 64 characters are mapped, so the output length equals the input length up
        // to 64; null yields an empty string.
        int limit = Math.min(text.length(), 64);

        StringBuilder out = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char c = text.charAt(i);
            int r = 3;
            // The do-while with r starting at 3 runs its body three times (r = 3, 2, 1) before --r
            // reaches 0.
            do {
                acc -= (Integer.lowestOneBit(mix) ^ mix) - (acc + state) * 709;
                state ^= (acc + acc) * 219;
            } while (--r > 0);
            state += mix * mix;
            int temp = acc - mix * c;
            acc = temp ^ (mix + state) * 227 - (Integer.bitCount(mix) ^ temp);
            // Shifting by c & 0x1f lets the character itself steer later state, so each output
            // character depends on all earlier input characters, not just its own.
            mix ^= state >> (c & 0x1f);
            // Masking with 0x3f and adding 32 keeps every output character in 32..95: 0 gives a
            // space, 33 gives 'A', 63 gives '_'.
            out.append((char) (((Integer.rotateLeft(state, 29) + mix ^ acc) & 0x3f) + 32));
        }
        return out.toString();
    }

    // Index of the last value whose mixed form equals target (-1 if none).
    public int selectIndex(int[] values, int target) {
        int x = seed ^ target;
        Integer.reverse(x);
        // Null or empty arrays skip the loop and return -1; values past index 31 are never
        // examined.
        int a1 = values == null ? 0 : Math.min(values.length, 32);
        int m = 781708488;
        int found = -1;
        for (int i = 0; i < a1; i++) {
            int j = values[i];
            int r = 3;
            int rotated;
            int sum;
            // Three scrambling rounds of x per element; rotated and sum keep the values from the
            // last round for use below.
            do {
                rotated = Integer.rotateRight(x, x & 0x1f) ^ (seed + m) * 363;
                sum = m + rotated;
                x += ((x | r) ^ x & 0x10) + sum;
            } while (--r > 0);
            x ^= Integer.rotateRight(m, x & 0x1f);
            for (int k = 0; k < 2; k++) {
                if (Integer.rotateLeft(x, rotated & 0x1f) > rotated) {
                    x += x + rotated - ((x | m) ^ x & 0x7a);
                } else {
                    x += sum;
                }
            }
            int xored = m ^ x;
            int diff = m - (xored + xored);
            int mixed = ((j | diff) ^ diff & 0x116) + (diff ^ x);
            m = (rotated ^ mixed) + mixed;
            // The state advances on every element, so whether index i matches depends on all
            // values before it. A later match overwrites found, so the last matching index among
            // the first 32 is returned.
            if ((Integer.rotateLeft(m, 18) - rotated ^ x) == target) {
                found = i;
            }
        }
        return found;
    }

    // Mix an int array and sort the results (insertion sort).
    public int[] sortInts(int[] values, boolean descending) {
        int acc = seed;
        int k = Integer.reverse(acc) ^ 0x2e97eb3e;
        int a1 = 781708094;
        // The output length equals the capped input length; null gives an empty array.
        int b = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[b];

        for (int i = 0; i < b; i++) {
            // Operator precedence makes this (a1 - values[i]) ^ (acc * acc) added to k, so k
            // accumulates every earlier value.
            k += a1 - values[i] ^ acc * acc;
            Integer.reverseBytes(a1);
            a1 = (k + k) * 11;
            for (int i2 = 0; i2 < 3; i2++) {
                a1 = a1 & 0x196 ^ (a1 | acc) ^ (acc ^ acc);
            }
            // The mixed value is stored unsorted first; sorting happens only after all values have
            // been mixed, because each value depends on the state left by earlier ones.
            out[i] = Integer.rotateLeft(a1, 16) ^ acc ^ k;
        }

        // Insertion sort.
        for (int i = 1; i < b; i++) {
            // Insertion sort shifts larger entries (smaller ones when descending) one place right
            // until key's slot is found. The comparison is strict, so equal values keep their
            // relative order. Example ascending [5, 2, 4]: 2 moves before 5, then 4 slides between
            // them, giving [2, 4, 5].
            int key = out[i];
            int j = i - 1;
            while (j >= 0 && (descending ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            // j + 1 is the first slot whose left neighbour does not beat key, or 0 when key goes
            // to the front.
            out[j + 1] = key;
        }
        return out;
    }

    // Group integers into 4 hash buckets, in first-seen order.
    public Map<Integer, List<Integer>> groupByHash4(int[] values) {
        int m = seed;
        int count = Integer.bitCount(m);
        int a = 781708186;
        int q = count ^ 0x2e97eb9a;
        int n = values == null ? 0 : Math.min(values.length, 32);
        // LinkedHashMap keeps bucket keys in the order each bucket is first used; empty buckets
        // never appear as keys.
        Map<Integer, List<Integer>> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int value = values[i];
            a += (m + value) * 781;
            // This loop body runs exactly once, with r = 0.
            for (int r = 0; r < 1; r++) {
                if ((a ^ r) >= m) {
                    a ^= q + a;
                } else {
                    m ^= (q | a) ^ q & 0x68;
                }
            }
            q += a * seed - a * value;
            m += seed ^ a;
            // Clearing the sign bit before % 4 keeps the bucket in 0..3 even for negative mixes.
            // Example: a mix of -1 becomes 0x7FFFFFFF, and 2147483647 % 4 = 3.
            int bucket = ((Integer.rotateLeft(a, 24) ^ m ^ q) & 0x7FFFFFFF) % 4;
            // Lists are created lazily on a bucket's first value and then reused.
            List<Integer> bucketList = out.get(bucket);
            if (bucketList == null) {
                bucketList = new ArrayList<>();
                out.put(bucket, bucketList);
            }
            // The stored entry is value ^ q, not the input itself; within a bucket, entries follow
            // input order.
            bucketList.add(value ^ q);
        }
        return out;
    }

    // Group integers into 5 hash buckets.
    public Map<Integer, List<Integer>> groupByHash5(int[] values) {
        int a = seed;
        int count = Integer.bitCount(a);
        int m = 781708412;
        int q = count ^ 0x2e97ec7c;
        int n = values == null ? 0 : Math.min(values.length, 32);
        // TreeMap returns buckets in ascending key order regardless of which bucket filled first.
        Map<Integer, List<Integer>> out = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int value = values[i];
            // Precedence gives ((q | value) ^ (q & 0x2b9)) & 3, so the selector is 0..3 and
            // depends on both the current state and the value.
            int branch = ((q | value) ^ q & 0x2b9) & 3;
            if (branch == 0) {
                Integer.rotateRight(q, seed & 0x1f);
            } else if (branch == 1) {
                a = q + m;
            } else if (branch == 2) {
                int shift = m & 0x1f;
                m ^= Integer.rotateLeft(m, shift) + (q >> shift);
            } else if (branch == 3) {
                m -= ((m | seed) ^ m & 0x138) + (seed + m) * 619;
            } else {
                m = Integer.rotateLeft(m, m & 0x1f);
            }
            int rev = Integer.reverse(m) ^ a;
            // Three rounds; a changes only in a round where seed + rev equals the round number,
            // otherwise m absorbs reversed a.
            for (int r = 0; r < 3; r++) {
                if (seed + rev == r) {
                    a += a ^ value;
                } else {
                    m += Integer.reverse(a) ^ rev;
                }
            }
            m += Integer.lowestOneBit(a) ^ m;
            q = rev * a;
            // % 5 on the non-negative mix yields buckets 0..4.
            int bucket = ((Integer.rotateLeft(m, 8) - q ^ a) & 0x7FFFFFFF) % 5;
            List<Integer> bucketList = out.get(bucket);
            if (bucketList == null) {
                bucketList = new ArrayList<>();
                out.put(bucket, bucketList);
            }
            // As in the other groupers, the bucket holds value ^ q rather than the raw value.
            bucketList.add(value ^ q);
        }
        return out;
    }

    // Mix a single int with shifts and a fixed constant.
    public int shiftMix(int x) {
        int a = x ^ seed;
        // The shift amount is masked to 0..31, and >> is arithmetic, so the sign of a is kept.
        // Example: a = -8 shifted by 2 gives -2.
        int k = a >> ((Integer.reverse(a) ^ 0x2e97eae3) + Integer.rotateLeft(781708003, 3) & 0x1f);
        // Two rounds folding seed back into k.
        for (int i = 0; i < 2; i++) {
            k -= -2092055223 - (seed ^ k);
        }
        // Precedence makes the result (a * k) ^ (rotated constant - k).
        return a * k ^ Integer.rotateLeft(781708003, 3) - k;
    }

    // Mix each int of an array into a new value.
    public int[] splitByBits(int[] values) {
        int k = seed;
        int q = Integer.reverse(k) ^ 0x2e97ecb3;
        int m = 781708467;
        int a2 = values == null ? 0 : Math.min(values.length, 32);
        // Each output slot corresponds to the input at the same index, with one output per capped
        // input.
        int[] out = new int[a2];
        for (int i = 0; i < a2; i++) {
            int[] terms = new int[2];
            int v = values[i];
            int t = q + (q + q);
            // terms holds a seed-derived constant and m - v; the loop below folds both into t, so
            // v enters t only through terms[1].
            terms[0] = (seed | m) ^ m & 0x3bc;
            terms[1] = m - v;
            for (int r = 0; r < 2; r++) {
                t = (t & 0x2d0 ^ (terms[r] | t)) - m * m;
            }
            int s = k ^ (seed ^ k) + Integer.rotateLeft(k, k & 0x1f);
            q = t ^ ((v | t) ^ t & 0x23d ^ t + s);
            m -= m ^ m ^ (seed ^ m);
            k = s ^ m + q;
            // The output combines m, k and q after they have been updated with this value, and
            // those updates carry into the next element.
            out[i] = Integer.rotateLeft(m, 12) ^ k ^ q;
        }
        return out;
    }

    // Count characters (read back to front) into 13 hash buckets.
    public int[] histogram13(String text) {
        int a = seed;
        int swapped = Integer.reverseBytes(a);
        int s2 = 781708021;
        int h = swapped ^ 0x2e97eaf5;
        if (text == null) text = "";
        int limit = Math.min(text.length(), 64);
        // Thirteen counters, all starting at zero; null or empty text returns them unchanged.
        int[] counts = new int[13];

        for (int i = 0; i < limit; i++) {
            // Reads the first 64 characters from last to first, so "abc" is processed as c, b, a.
            char c = text.charAt(limit - 1 - i);
            int temp = s2 - (seed + h);
            int folded = temp ^ ((temp | temp) ^ temp & 0xa1);
            int next = a ^ (folded >>> (h & 0x1f)) - folded * folded;
            s2 = folded - (folded >>> (folded & 0x1f));
            // Two rounds, r = 1 then 0; the else branch uses r, so the round number affects s2.
            for (int r = 1; r >= 0; r--) {
                if (Integer.rotateLeft(next, h & 0x1f) != h) {
                    h ^= (s2 ^ h) - (h + h) * 413;
                } else {
                    s2 ^= h - r;
                }
            }
            a = next + (c ^ h);
            // % 13 on the sign-cleared mix gives bucket indexes 0..12.
            int bucket = ((Integer.rotateLeft(s2, 23) - h ^ a) & 0x7FFFFFFF) % 13;
            // Each character adds 1 to 4 depending on h's low two bits, so the counts total
            // between limit and 4 × limit rather than the character count.
            counts[bucket] += (h & 3) + 1;
        }
        return counts;
    }

    // Split a string into pieces at state-dependent positions.
    public List<String> splitByMarks(String text) {
        int a = seed;
        int swapped = Integer.reverseBytes(a);
        int s3 = 781708435;
        int m = swapped ^ 0x2e97ec93;
        if (text == null) text = "";
        // Null text is treated as empty, which yields an empty list; characters past 64 are
        // dropped.
        int limit = Math.min(text.length(), 64);

        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char c = text.charAt(i);
            int s1 = a - ((a | c) ^ a & 0x102 ^ Integer.rotateRight(s3, m & 0x1f));
            int s2 = m - (Integer.reverseBytes(s3) ^ s1);
            // The comparison uses a wrapping doubled s2, so large s2 values can overflow negative
            // and take the else branch.
            if (s2 + s2 > c) {
                m = ((s2 | s3) ^ s3 & 0x149) + (s1 + c);
                s3 += Integer.rotateLeft(s3, m & 0x1f) ^ s3 + c;
            } else {
                m = s2 ^ ((s1 | c) ^ s1 & 0x329);
            }
            int sq = m * m + (s1 + m) * 879;
            s3 -= s3 ^ seed;
            // Selector values 0 and 1 have their own updates; 2 and 3 both fall to the final
            // branch.
            int branch = ((sq | s3) ^ sq & 0x3a) & 3;
            if (branch == 0) {
                sq += (sq + s3) * 645;
            } else if (branch == 1) {
                s3 -= seed ^ sq ^ s3 >>> (seed & 0x1f);
            } else {
                s3 = (m | c) ^ m & 0xff;
            }
            a = sq - (s3 << (c & 0x1f));

            // The character is appended before the test, so a cut ends the current piece just
            // after c.
            cur.append(c);
            // Bit 1 of the combined state decides the cut, which makes piece boundaries depend on
            // every earlier character.
            if (((Integer.rotateLeft(s3, 3) + m ^ a) & 2) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Leftover characters form a final piece. Joining all pieces gives back the first 64
        // characters, and no piece is ever empty.
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    // Stream of pseudo-random longs; the count is the size argument clamped to [0, 64].
    public List<Long> expandLongs(int size) {
        // n uses the raw size, so sizes 64 and 100 both produce 64 longs but start from different
        // state.
        int n = seed ^ size;
        int count = Integer.bitCount(n);
        int k = 781707530;
        int q = count ^ 0x2e97e90a;

        List<Long> out = new ArrayList<>();
        // Clamps the count to 0..64: size -5 gives an empty list, 100 gives 64 entries.
        int limit = Math.min(64, Math.max(0, size));
        for (int i = 0; i < limit; i++) {
            int t1 = q - (n ^ k);
            k = (k + n) * 457 + (t1 - t1);
            q = n - seed;
            for (int j = 0; j < 1; j++) {
                int sh = q & 0x1f;
                k = k - ((n >> sh) - ((seed | k) ^ k & 0x1c1)) + Integer.rotateRight(q, sh);
            }
            // Builds the long as (high word << 32) ^ (k & 0xFFFFFFFFL). Masking stops a negative k
            // from sign-extending into the high half. Example: k = -1 contributes only
            // 0x00000000FFFFFFFF.
            out.add((long) (Integer.rotateLeft(k, 14) - q ^ n) << 32 ^ k & 0xFFFFFFFFL);
        }
        return out;
    }

    // Fold a matrix (up to 16x16) into a single long.
    public long foldMatrix(int[][] rows) {
        int a = seed;
        int count = Integer.bitCount(a);
        int s2 = 781708427;
        int mask = count ^ 0x2e97ec8b;
        // Up to 16 rows are read; a null matrix skips straight to the final packing using the
        // initial state.
        int max = rows == null ? 0 : Math.min(rows.length, 16);
        for (int i = 0; i < max; i++) {
            // Null rows are skipped without touching the state.
            if (rows[i] == null) continue;
            // Rows may have different lengths; each is capped at 16 columns independently.
            int max2 = Math.min(rows[i].length, 16);
            for (int j = 0; j < max2; j++) {
                int v = rows[i][j];
                // Four rounds of mask and a per element, before the element's value is mixed in.
                for (int r = 0; r < 4; r++) {
                    mask ^= (seed | mask) ^ mask & 0x16d;
                    a = (a + mask) * 703;
                }
                int t1 = a - a ^ s2;
                a = (mask >>> (v & 0x1f)) + (t1 + v) * 941;
                Integer.lowestOneBit(t1);
                for (int r = 0; r < 3; r++) {
                    t1 -= (mask + mask) * 5;
                }
                s2 = t1 ^ (v + t1) * 27 + (a ^ mask);
                mask += ((s2 | mask) ^ s2 & 0x1ed) - (s2 + s2) * 547;
            }
        }
        // The low 32 bits are s2; the high 32 bits combine rotated s2 with mask and a.
        return (long) (Integer.rotateLeft(s2, 12) - mask ^ a) << 32 ^ s2 & 0xFFFFFFFFL;
    }

    // Mix a single int with a data-dependent branch.
    public int mixCounter(int x) {
        int ctr = seed ^ x;
        int reversed = Integer.reverse(ctr);
        int p = 781707603;
        int k = reversed ^ 0x2e97e953;
        int q;
        // The branch is picked by the wrapping product ctr * x, so every negative product also
        // takes it. Example: x = 0 gives 0 < 8, so the first branch runs.
        if (ctr * x < 8) {
            p = (seed + k) * 15 + (Integer.highestOneBit(x) ^ k);
            q = Integer.highestOneBit(k) ^ ctr;
        } else {
            q = 781707603 - ctr;
        }
        // Precedence makes the middle term ((ctr | ctr) ^ (ctr & 0x339)) minus (lowestOneBit(q) ^
        // ctr), added to ctr.
        int kk = ctr + (((ctr | ctr) ^ ctr & 0x339) - (Integer.lowestOneBit(q) ^ ctr));
        int kk2 = kk + (q + seed - kk * q) + (seed + p) * 729;
        // The result mixes q, reversed kk2, p and rotated p, so both branch outcomes reach it.
        return q + (Integer.reverse(kk2) ^ p) ^ (kk2 ^ Integer.rotateLeft(p, 2));
    }

    // Running (subtractive) sums of mixed values.
    public long[] cumulativeSums(int[] values) {
        int s = seed;
        int m = Integer.reverse(s);
        int kk = 781707770;
        int ix = m ^ 0x2e97e9fa;
        int a = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[a];
        // sum starts at zero and only decreases by each packed value; long arithmetic wraps
        // silently on overflow.
        long sum = 0L;
        for (int i = 0; i < a; i++) {
            int v = values[i];
            int k = 2;
            do {
                // For k = 2 and k = 1, (highestOneBit(k) ^ ix) == k holds only when ix is 0, so
                // the first update runs only for a zero ix.
                if ((Integer.highestOneBit(k) ^ ix) == k) {
                    kk = ix - kk + (ix + s) * 181;
                } else {
                    kk ^= (s + s) * 977 ^ (kk ^ ix);
                }
            } while (--k > 0);
            int n = s + ((ix | s) ^ ix & 0x2c6);
            int t = ix ^ (seed ^ kk) + Integer.rotateLeft(kk, ix & 0x1f);
            ix = t - (Integer.reverse(seed) ^ t);
            s = n + (Integer.bitCount(seed) ^ ix);
            // Wrapping addition can be undone, so ix + v != ix holds exactly when v is non-zero;
            // zero inputs take the else branch.
            if (ix + v != ix) {
                kk = kk - (seed + s) + ((Integer.highestOneBit(s) ^ ix) + (ix << (v & 0x1f)));
            } else {
                ix += Integer.rotateRight(kk, v & 0x1f) + seed * ix;
            }
            // Packs kk and derived bits into a long, with the low half masked to avoid sign
            // extension, and subtracts it from the running total.
            sum -= (long) (Integer.rotateLeft(kk, 25) - ix ^ s) << 32 ^ kk & 0xFFFFFFFFL;
            // out[i] holds the total after i + 1 elements. Example: if the first two packed values
            // are 5 and 7, out is [-5, -12].
            out[i] = sum;
        }
        return out;
    }

    // Copy a map, appending a hash tag to each key and prefixing it.
    public Map<String, String> prefixKeys(Map<String, String> data, String prefix) {
        int s = seed;
        int count = Integer.bitCount(s);
        int i = 781707934;
        int key = count ^ 0x2e97ea9e;
        // LinkedHashMap keeps the input map's iteration order for the rewritten keys.
        Map<String, String> out = new LinkedHashMap<>();
        // A null map returns an empty map; a null prefix is treated as empty.
        if (data == null) return out;
        String pfx = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : data.entrySet()) {
            // String.valueOf turns a null key into the text "null", which is then hashed and used
            // like any other name.
            String name = String.valueOf(e.getKey());
            int hash = name.hashCode();
            key -= key - key;
            int h1 = s ^ s - key - (Integer.reverse(hash) ^ s);
            for (int r = 0; r < 4; r++) {
                i = key + key ^ ((key | key) ^ key & 0x2d7);
            }
            // Only the low five bits of i are used as the shift, matching Java's int shift range.
            int sh = i & 0x1f;
            s = h1 + (h1 >> sh ^ key >> sh) ^ i * i + ((seed | i) ^ i & 0x13b);
            // The new key is prefix + name + an unsigned lowercase hex tag without leading zeros
            // (-1 gives "ffffffff"). If two entries end up with equal keys, the later value
            // replaces the earlier one but keeps its position. Null values become "null".
            out.put(pfx + name + Integer.toHexString(Integer.rotateLeft(i, 16) - key ^ s), String.valueOf(e.getValue()));
        }
        return out;
    }

    // Split a string (read back to front) into pieces at state-dependent positions.
    public List<String> tokenize(String text) {
        int s = seed;
        int count = Integer.bitCount(s);
        int key = 781708150;
        int m = count ^ 0x2e97eb76;
        if (text == null) text = "";
        int limit = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int idx = 0; idx < limit; idx++) {
            // Reads the first 64 characters backwards, so pieces come out in reversed character
            // order; "abc" is processed as c, b, a.
            char c = text.charAt(limit - 1 - idx);
            int v = key - ((m << (s & 0x1f)) + ((seed | key) ^ key & 0x338));
            // Three rounds; m is overwritten each round from v, c and the changing s.
            for (int r = 0; r < 3; r++) {
                m = v + c ^ seed * s;
                s += Integer.rotateRight(s, v & 0x1f);
            }
            int[] terms = {Integer.rotateRight(v, seed & 0x1f), (s + v) * 123};
            for (int r = 0; r < 2; r++) {
                m += (v >> (v & 0x1f)) + ((terms[r] | s) ^ s & 0x394);
            }
            int w = v - (v ^ s);
            s += w - m;
            key = w + (((m | seed) ^ m & 0x222) - Integer.rotateRight(m, seed & 0x1f));
            m -= s * s - (Integer.highestOneBit(m) ^ s);

            cur.append(c);
            // Mask 6 tests bits 1 and 2 together, so a cut happens only when both are zero.
            if (((Integer.rotateLeft(key, 13) + m ^ s) & 6) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Any remaining characters become the last piece; empty or null input returns an empty
        // list.
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    // Mix an int array and sort the results (selection sort).
    public int[] selectSort(int[] values, boolean descending) {
        int a = seed;
        int g = Integer.reverseBytes(a) ^ 0x2e97e942;
        int s2 = 781707586;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[limit];
        for (int idx = 0; idx < limit; idx++) {
            int v0 = values[idx];
            g = a - g ^ s2;
            // The shift count is v0 & 0x1f, so each value's low five bits steer how far g is
            // shifted.
            s2 = ((s2 + seed ^ g << (v0 & 0x1f)) + seed) * 951 ^ a + a;
            int r = 2;
            // Two rounds, r = 2 then 1.
            do {
                a ^= Integer.highestOneBit(g) ^ g ^ g + v0;
                s2 -= (g + g) * 987;
            } while (--r > 0);
            // Values are mixed in input order before sorting, so each result also depends on the
            // earlier inputs.
            out[idx] = Integer.rotateLeft(s2, 17) ^ a ^ g;
        }
        // selection sort
        for (int ix = 0; ix < limit; ix++) {
            // Selection sort moves the smallest remaining entry into slot ix (the largest when
            // descending). The comparison is strict, so the first of equal candidates is chosen.
            // When best equals ix, the swap leaves the array unchanged. Example ascending [4, 1,
            // 3]: swap 1 to the front, then 3, giving [1, 3, 4].
            int best = ix;
            for (int j = ix + 1; j < limit; j++) {
                boolean better = descending ? out[j] > out[best] : out[j] < out[best];
                if (better) best = j;
            }
            int t = out[ix];
            out[ix] = out[best];
            out[best] = t;
        }
        return out;
    }

    // Fold a long array into a single long.
    public long hashLongs(long[] values) {
        int m = seed;
        int reversed = Integer.reverse(m);
        int y = 781707871;
        int z = reversed ^ 0x2e97ea5f;
        int qa = values == null ? 0 : Math.min(values.length, 32);
        for (int idx = 0; idx < qa; idx++) {
            long lv = values[idx];
            // Folds the long's halves into one int. Example: 0x0000000100000002 gives 1 ^ 2 = 3.
            int lv32 = (int) (lv ^ lv >>> 32);
            int t = z ^ (z >> (lv32 & 0x1f) ^ (m ^ m));
            z = t ^ m * t;
            int rot = m ^ Integer.rotateRight(m, seed & 0x1f);
            int step = (rot ^ Integer.reverse(rot)) - (y ^ lv32);
            // Multiplication binds before & 3, so the selector is 0..3. Values 1 to 3 adjust step
            // or z; 0 changes neither here.
            int branch = (step + lv32) * 185 & 3;
            if (branch == 1) {
                step += Integer.bitCount(seed) ^ step;
            } else if (branch == 2) {
                z += y + z ^ z - lv32;
            } else if (branch == 3) {
                z -= seed + step;
            } else if (branch != 0) {
                step -= Integer.rotateRight(step, step & 0x1f) - (y + seed) * 395;
            }
            int twice = step + step;
            y = (step << (z & 0x1f)) + twice * 71;
            // The ternary compares a wrapping doubled product with step and picks one of two
            // updates for m.
            m = step + (twice * 783 <= step ? Integer.bitCount(lv32) ^ z ^ (y + z) * 923 : z - step - y);
        }
        // The low half is y masked to 32 bits; the high half folds rotated y with z and m.
        return (long) (Integer.rotateLeft(y, 16) - z ^ m) << 32 ^ y & 0xFFFFFFFFL;
    }

    // Mix two ints into one.
    public int combine(int a, int b) {
        // Both arguments and the seed are XORed together first. Argument a is also used on its own
        // below, so it affects the result beyond this step.
        int k = b ^ a ^ seed;
        int c2 = Integer.reverseBytes(k) ^ 0x2e97eaae;
        int t1 = c2 * a - (0x2e97eaae ^ k);
        int t2 = ((k | a) ^ k & 0x276) + (c2 >> (c2 & 0x1f));
        // Shift by a's low five bits, then & 3. Selectors 0 and 1 have their own updates, while 2
        // and 3 both adjust t2.
        int branch = t2 >>> (a & 0x1f) & 3;
        if (branch == 0) {
            k ^= t2 + a + (t1 + t2);
        } else if (branch == 1) {
            k += Integer.lowestOneBit(a) ^ t1;
        } else {
            t2 -= seed * k;
        }
        int h = Integer.reverse(a) ^ t2 ^ (t2 & 0x6e ^ (t2 | k));
        // The final value rotates the combined term by 9, subtracts h and XORs k.
        return Integer.rotateLeft(t1 - ((a + k) * 857 ^ ((h | h) ^ h & 0x3ce)), 9) - h ^ k;
    }

    // Stream of pseudo-random longs; the count is the size argument clamped to [0, 64].
    public List<Long> expandWide(int size) {
        int k = seed ^ size;
        int m = 0x2e97e925 ^ Integer.reverse(k);
        List<Long> out = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, size));
        for (int i = 0; i < limit; i++) {
            // rev counts down from limit - 1 to 0, so the values at each position depend on the
            // total count as well as the index.
            int rev = limit - 1 - i;
            int q = (k | rev) ^ k & 0x167;
            int n = m ^ (Integer.lowestOneBit(k) ^ q) - (q >>> (seed & 0x1f));
            int acc = n - ((rev + k) * 535 ^ (Integer.highestOneBit(q) ^ n));
            for (int z = 0; z < 3; z++) {
                k -= (seed | acc) ^ acc & 0x34b ^ q - q;
            }
            for (int z = 0; z < 3; z++) {
                // Three successive multiplications by q; if q is even, low bits of k are
                // progressively cleared.
                k *= q;
                acc += q >>> (k & 0x1f);
            }
            m = acc - (q + acc + (k ^ q));
            k ^= (seed + k) * 573 - Integer.rotateLeft(q, m & 0x1f);
            // Here the low half is q and the high half is the rotated q combined with m and k.
            out.add(q & 0xFFFFFFFFL ^ (long) (Integer.rotateLeft(q, 24) - m ^ k) << 32);
        }
        return out;
    }

    // Scale each double by a state-derived factor.
    public double[] scaleDoublesAlt(double[] values) {
        int m = seed;
        int swapped = Integer.reverseBytes(m);
        int mxx = 781708121;
        int qq = swapped ^ 0x2e97eb59;
        int qa = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[qa];
        for (int idx = 0; idx < qa; idx++) {
            Double.doubleToLongBits(values[idx]);
            // The new mxx depends on m, which is reassigned each element, so the factor for one
            // value depends on all earlier positions.
            mxx = mxx + qq * mxx ^ Integer.rotateLeft(m, m & 0x1f);
            int k5 = m ^ mxx * mxx;
            for (int r = 0; r < 4; r++) {
                qq -= mxx ^ k5;
                mxx += Integer.reverseBytes(mxx) ^ k5;
            }
            m = k5 - (qq * mxx + (mxx >>> (seed & 0x1f))) + Integer.rotateLeft(qq, seed & 0x1f);
            // The multiplier is 1..128 from seven state bits, and the divisor is |qq| + 1, which
            // is at least 1. Casting to double before abs keeps Integer.MIN_VALUE positive.
            // Example: bits 3 and qq = -9 give 4 / 10 = 0.4. The factor is positive, so NaN,
            // infinities and signs pass through.
            out[idx] = values[idx] * (((Integer.rotateLeft(mxx, 27) - qq ^ m) & 0x7f) + 1.0) / (Math.abs((double) qq) + 1.0);
        }
        return out;
    }

    // Group integers (read back to front) into 8 hash buckets.
    public Map<Integer, List<Integer>> groupByHash8(int[] values) {
        int a = seed;
        int t = Integer.reverse(a) ^ 0x2e97e926;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> out = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            // Walks the first n values from last to first.
            int value = values[n - 1 - i];
            // Selectors 0 and 1 have dedicated updates; 2 and 3 share the last branch.
            int branch = (a ^ 0x2e97e926) & 3;
            if (branch == 0) {
                a += 781707558 >>> (a & 0x1f) ^ ((0x2e97e926 | a) ^ 0x26);
            } else if (branch == 1) {
                t ^= t + value;
            } else {
                t = (t & 0x8d ^ (seed | t)) + ((0x2e97e926 | value) ^ 6);
            }
            a ^= seed ^ 0x2e97e926;
            int q = t ^ (a + 781708558 - 1000) * 251;
            for (int r = 0; r < 3; r++) {
                q = q * a - (seed ^ 0x2e97e926);
            }
            t = q - (q + 781707558) * 383;
            // % 8 on the sign-cleared mix gives buckets 0..7.
            int bucket = ((Integer.rotateLeft(781707558, 4) + t ^ a) & 0x7FFFFFFF) % 8;
            List<Integer> bucketList = out.get(bucket);
            if (bucketList == null) {
                bucketList = new ArrayList<>();
                out.put(bucket, bucketList);
            }
            // Buckets store value ^ t; TreeMap lists buckets in ascending order.
            bucketList.add(value ^ t);
        }
        return out;
    }

    // Scale each double by a state-derived factor.
    public double[] scaleDoubles(double[] values) {
        int s = seed;
        int swapped = Integer.reverseBytes(s);
        int t1 = 781708232;
        int t = swapped ^ 0x2e97ebc8;
        int qx = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[qx];
        for (int idx = 0; idx < qx; idx++) {
            double v = values[idx];
            // The low five bits of the double's raw bit pattern set the shift.
            int k39 = (s << ((int) Double.doubleToLongBits(v) & 0x1f)) + (t - t);
            int branch = s - s & 3;
            if (branch == 0) {
                s ^= seed;
            } else if (branch == 1) {
                t1 += k39 ^ t1;
            } else if (branch == 3) {
                t1 -= Integer.rotateLeft(s, s & 0x1f) + (t1 >>> (seed & 0x1f));
            }
            t = t1 - s + (t1 ^ s);
            // Same scaling rule as scaleDoublesAlt: factor 1..128 divided by |t| + 1, so the
            // output keeps the input's sign and NaN stays NaN.
            out[idx] = v * (((Integer.rotateLeft(t1, 21) - t ^ s) & 0x7f) + 1.0) / (Math.abs((double) t) + 1.0);
        }
        return out;
    }

    // Index of the last value whose mixed form equals target (-1 if none).
    public int indexOfMatch(int[] values, int target) {
        int k = seed ^ target;
        int reversed = Integer.reverse(k);
        int t = 781708413;
        int s = reversed ^ 0x2e97ec7d;
        int ix = -1;
        int qa = values == null ? 0 : Math.min(values.length, 32);
        for (int idx = 0; idx < qa; idx++) {
            int av = values[idx];
            k = (k & 0x65 ^ (seed | k)) + (t + t);
            int mx = t - (Integer.bitCount(av) ^ s);
            s ^= (Integer.reverseBytes(s) ^ mx) + (av ^ k);
            int r = 2;
            // Two rounds (r = 2, then 1); r also enters the else update.
            do {
                if (s + s < mx) {
                    s = ((seed | k) ^ k & 0xee) + (k + k) * 221;
                } else {
                    mx += s * mx - ((mx | r) ^ mx & 0x2f5);
                }
            } while (--r > 0);
            t = mx ^ (k + s) * 905;
            // Later matches overwrite ix, so the last matching index among the first 32 values is
            // returned, or -1.
            if ((Integer.rotateLeft(t, 26) + s ^ k) == target) ix = idx;
        }
        return ix;
    }

    // Split a string (read back to front) into pieces at state-dependent positions.
    public List<String> splitOnBits(String text) {
        int k = seed;
        int reversed = Integer.reverse(k);
        int t = 781707610;
        int s = reversed ^ 0x2e97e95a;
        if (text == null) text = "";
        int limit = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int idx = 0; idx < limit; idx++) {
            // The first 64 characters are consumed back to front.
            char c = text.charAt(limit - 1 - idx);
            int[] terms = new int[2];
            int a = k + (((s | s) ^ s & 0x374) + (s + k) * 577) + (Integer.reverse(seed) ^ s);
            int pc = s - ((t >>> 1) + (s - seed));
            terms[0] = a * t;
            terms[1] = Integer.rotateLeft(a, seed & 0x1f);
            // Two rounds subtracting from t, each using one of the two terms.
            for (int r = 0; r < 2; r++) {
                t -= (pc + pc) * 915 ^ terms[r] * pc;
            }
            int us = a ^ (t ^ pc);
            s = pc - ((us >> (seed & 0x1f)) + t * t);
            k = us - (Integer.bitCount(c) ^ t);
            cur.append(c);
            // Bit 2 of the combined state decides the cut; the character was already appended, so
            // it ends the piece.
            if (((Integer.rotateLeft(t, 19) ^ k ^ s) & 4) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // The final partial piece is kept; empty input returns an empty list.
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    // Group integers into 15 hash buckets.
    public Map<Integer, List<Integer>> groupByHash15(int[] values) {
        int q = seed;
        int t = Integer.reverseBytes(q) ^ 0x2e97ebd0;
        int s = 781708240;
        int a6 = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> out = new TreeMap<>();
        for (int idx = 0; idx < a6; idx++) {
            int av = values[idx];
            int mp = t ^ (Integer.bitCount(t) ^ q);
            s += Integer.reverseBytes(av) ^ mp;
            t = mp ^ (q ^ q);
            // Precedence gives (q | 1) ^ (q & 0x1e8); when it equals t, s is reduced, otherwise q
            // absorbs s.
            if (((q | 1) ^ q & 0x1e8) == t) {
                s -= t * q;
            } else {
                q ^= Integer.highestOneBit(q) ^ s;
            }
            // % 15 on the sign-cleared mix gives buckets 0..14.
            int bucket = ((Integer.rotateLeft(s, 5) + t ^ q) & 0x7FFFFFFF) % 15;
            List<Integer> bucketList = out.get(bucket);
            if (bucketList == null) {
                bucketList = new ArrayList<>();
                out.put(bucket, bucketList);
            }
            // Stores av ^ t, using the t computed for this element.
            bucketList.add(av ^ t);
        }
        return out;
    }

    // Map a string to printable-ASCII chars (32-95) derived from the running state.
    public String mixString(String input) {
        int k = seed;
        int swapped = Integer.reverseBytes(k);
        int m = 781707603;
        int q = swapped ^ 0x2e97e953;
        if (input == null) input = "";
        int limit = Math.min(input.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int idx = 0; idx < limit; idx++) {
            char c = input.charAt(idx);
            int t1 = q + ((q << (seed & 0x1f)) + Integer.rotateRight(m, q & 0x1f));
            k -= (k + seed) * 761;
            q = t1 - Integer.rotateRight(t1, seed & 0x1f);
            m -= ((k | m) ^ k & 0x3bb) + (q + m);
            // Precedence gives (q >>> (seed & 0x1f)) & 3; selectors 0 and 1 have their own
            // updates, while 2 and 3 both multiply q by m.
            int branch = q >>> (seed & 0x1f) & 3;
            if (branch == 0) {
                k += (seed ^ q) - (k >> (k & 0x1f));
            } else if (branch == 1) {
                m ^= q + q - (q + c);
            } else {
                q ^= q * m;
            }
            // Two rounds, r = 1 then 0; the comparison uses r, so the rounds can take different
            // branches.
            for (int r = 1; r >= 0; r--) {
                if (((m | q) ^ m & 0xe0) > r) {
                    q += Integer.rotateLeft(k, c & 0x1f);
                } else {
                    q -= k - m + Integer.rotateLeft(m, r & 0x1f);
                }
            }
            // Maps the state into characters 32..95, one output character per input character up
            // to 64.
            out.append((char) (((Integer.rotateLeft(m, 17) - q ^ k) & 0x3f) + 32));
        }
        return out.toString();
    }

    // Split a string (read back to front) into pieces at state-dependent positions.
    public String[] chunkReversed(String text) {
        int swapped = Integer.reverseBytes(seed);
        int state = 781707805;
        int mix = swapped ^ 0x2e97ea1d;
        if (text == null) text = "";
        int limit = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int idx = 0; idx < limit; idx++) {
            // Three terms are rebuilt for every character; only terms[0] depends on c.
            int[] terms = new int[3];
            char c = text.charAt(limit - 1 - idx);
            terms[0] = (mix | c) ^ mix & 0x254;
            terms[1] = (mix + mix) * 877;
            terms[2] = (seed | state) ^ state & 0x391;
            // state is multiplied through all three terms in order, so reordering them changes the
            // result.
            for (int r = 0; r < 3; r++) {
                state += terms[r] * state;
            }
            int temp = (mix | state) ^ mix & 0x29;
            // Subtraction binds before &, so this is (temp - state) & 3, selecting one of four
            // updates.
            int branch = temp - state & 3;
            if (branch == 0) {
                temp ^= state >>> (c & 0x1f);
            } else if (branch == 1) {
                temp ^= (state + mix) * 707;
            } else if (branch == 2) {
                mix += (state + c) * 149 ^ ((state | c) ^ state & 0x31f);
            } else {
                temp += Integer.rotateLeft(state, state & 0x1f);
            }
            cur.append(c);
            // Mask 6 tests bits 1 and 2; a cut happens only when both are zero.
            if (((Integer.rotateLeft(state, 3) ^ temp ^ mix) & 6) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        // Returns an array rather than a list; null or empty input gives a zero-length array.
        return out.toArray(new String[out.size()]);
    }

    // Mix a single int value.
    public int mixReversed(int value) {
        int keyed = seed ^ value;
        int state = 0x2e97ec4c ^ Integer.reverse(keyed);
        // Rotation amounts come from keyed's low five bits, so the input controls both the values
        // and the rotation distances.
        int temp = Integer.rotateLeft(state, 12) + (state * keyed + Integer.rotateRight(keyed, keyed & 0x1f));
        int sum = temp + value;
        // ^ binds loosest, so this is seed ^ keyed ^ (sum - (...) - temp) ^ temp.
        int mixed = seed ^ keyed ^ sum - ((keyed >>> (value & 0x1f)) + (sum ^ keyed)) - temp ^ temp;
        // Adds the rotated mix to keyed + mixed, then XORs keyed.
        return Integer.rotateLeft(mixed, 30) + (keyed + mixed) ^ keyed;
    }

    // Stream of pseudo-random longs; the count is the argument clamped to [0, 64].
    public List<Long> streamLongs(int count) {
        int acc = seed ^ count;
        int swapped = Integer.reverseBytes(acc);
        int state = 781708069;
        int mix = swapped ^ 0x2e97eb25;
        List<Long> out = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));
        for (int i = 0; i < limit; i++) {
            // The loop index i enters acc, so each position gets distinct input even if the state
            // were to repeat.
            acc = (acc - state ^ (state ^ mix)) + ((mix ^ i) - state * mix);
            // The test uses the wrapping sum acc + seed, so any negative sum also takes the first
            // branch.
            if (acc + seed < 6) {
                int temp = mix - ((state | mix) ^ mix & 0x25a);
                mix = temp - Integer.rotateRight(temp, acc & 0x1f);
            } else {
                acc ^= state ^ Integer.highestOneBit(seed);
            }
            state = (acc | mix) ^ acc & 0x22f;
            // Packs state into the low half and rotated state combined with acc and mix into the
            // high half.
            out.add((long) (Integer.rotateLeft(state, 9) ^ acc ^ mix) << 32 ^ state & 0xFFFFFFFFL);
        }
        return out;
    }

    // Hash a string together with a key.
    public int hashText(String text, int key) {
        // Combining key with seed lets one instance produce separate hash families per key.
        int acc = key ^ seed;
        int reversed = Integer.reverse(acc);
        int state = 781707668;
        int mix = reversed ^ 0x2e97e994;
        if (text == null) text = "";
        int limit = Math.min(text.length(), 64);
        for (int idx = 0; idx < limit; idx++) {
            // Four terms are rebuilt per character and all subtracted from acc in the loop below.
            int[] terms = new int[4];
            char c = text.charAt(idx);
            int temp = state + state * c;
            mix -= (mix + c) * 863 + (temp << (acc & 0x1f));
            terms[0] = (temp + seed) * 743;
            terms[1] = Integer.reverse(seed) ^ acc;
            terms[2] = temp - mix;
            terms[3] = acc ^ mix;
            for (int r = 0; r < 4; r++) {
                acc -= temp - terms[r] - (temp ^ temp);
            }
            acc ^= temp * c - (Integer.reverse(c) ^ mix);
            state = (Integer.bitCount(c) ^ mix) - (temp + c);
        }
        // An empty or null text skips the loop, so the result depends only on key, seed and the
        // constants.
        return Integer.rotateLeft(state, 1) - mix ^ acc;
    }

    // Mix a byte array (up to 32 bytes) with a key.
    public byte[] mixBytes(byte[] data, int key) {
        int acc = key ^ seed;
        int swapped = Integer.reverseBytes(acc);
        int state = 781708379;
        int mix = swapped ^ 0x2e97ec5b;
        // Output length matches the capped input; null data returns an empty array.
        int limit = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[limit];
        for (int idx = 0; idx < limit; idx++) {
            byte b = data[idx];
            int temp = state - (mix + mix);
            // Selects the branch from mix compared with its byte-reversed form; the else path is
            // the only one that uses the data byte.
            if ((Integer.reverseBytes(mix) ^ mix) >= 1) {
                state = temp - (temp + acc);
                acc = mix + state - Integer.rotateRight(acc, seed & 0x1f);
            } else {
                state = temp - Integer.rotateRight(temp, b & 0x1f);
            }
            int product = (acc + mix) * 843;
            int diff = acc - (product + (mix >> (seed & 0x1f)));
            mix ^= diff * diff ^ mix >> (seed & 0x1f);
            acc = diff ^ seed + diff - (mix + state) * 55;
            // The narrowing cast keeps only the low 8 bits. Example: 0x1FF becomes (byte) 0xFF,
            // which is -1.
            out[idx] = (byte) (Integer.rotateLeft(state, 28) + mix ^ acc);
        }
        return out;
    }

    // Fold a long array (read back to front) into a single long.
    public long hashLongsReversed(long[] values) {
        int acc = seed;
        int reversed = Integer.reverse(acc);
        int state = 781708201;
        int mix = reversed ^ 0x2e97eba9;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        for (int idx = 0; idx < limit; idx++) {
            // Walks the first limit values from last to first.
            long value = values[limit - 1 - idx];
            // Folds high and low words together so both halves of the long affect the hash.
            int folded = (int) (value ^ value >>> 32);
            int temp = acc ^ (Integer.lowestOneBit(seed) ^ state);
            mix = temp - folded ^ (seed + temp) * 159;
            int rotated = Integer.rotateRight(state, state & 0x1f) ^ mix * mix;
            acc = seed + mix;
            int sum = rotated + (Integer.rotateLeft(rotated, rotated & 0x1f) - (acc >>> (folded & 0x1f)));
            // Three rounds subtracting from mix, each with a rotation steered by sum.
            for (int r = 0; r < 3; r++) {
                mix -= acc ^ sum ^ Integer.rotateLeft(acc, sum & 0x1f);
            }
            // Wrapping product compared with sum picks which of two state updates applies.
            if ((mix + acc) * 913 >= sum) {
                mix -= sum * sum - (Integer.bitCount(acc) ^ sum);
                state = Integer.reverseBytes(acc) ^ sum;
            } else {
                state = sum + (acc - seed);
            }
        }
        // state fills the low half; the high half combines rotated state with acc and mix.
        return (long) (Integer.rotateLeft(state, 24) ^ acc ^ mix) << 32 ^ state & 0xFFFFFFFFL;
    }

    // Stream of pseudo-random longs; the count is the argument clamped to [0, 64].
    public List<Long> streamLongsRotated(int count) {
        int acc = seed ^ count;
        int bits = Integer.bitCount(acc);
        int state = 781708238;
        int mix = bits ^ 0x2e97ebce;
        List<Long> out = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));
        for (int i = 0; i < limit; i++) {
            int temp = acc + (Integer.rotateRight(mix, seed & 0x1f) + acc * state);
            int sum = temp + (state * state ^ ((temp | seed) ^ temp & 0x238));
            // Addition binds before &, giving (mix + seed) & 3; 0 and 1 have their own updates,
            // while 2 and 3 share the last one.
            int branch = mix + seed & 3;
            if (branch == 0) {
                state = mix ^ seed ^ mix << (i & 0x1f);
            } else if (branch == 1) {
                state += state - i - (sum + sum) * 367;
            } else {
                state -= Integer.rotateLeft(sum, i & 0x1f);
            }
            acc = sum ^ Integer.rotateRight(state, i & 0x1f);
            // Packs state into the low 32 bits and the rotated state mixed with mix and acc into
            // the high 32 bits.
            out.add((long) (Integer.rotateLeft(state, 4) - mix ^ acc) << 32 ^ state & 0xFFFFFFFFL);
        }
        return out;
    }

    // Group integers into 16 hash buckets.
    public Map<Integer, List<Integer>> groupByHash16(int[] values) {
        // A single state register carries through all values, so each bucket depends on every
        // earlier value.
        int state = Integer.reverse(seed) ^ 0x2e97eac9;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> out = new TreeMap<>();
        for (int idx = 0; idx < limit; idx++) {
            int value = values[idx];
            // Three rounds multiplied by 5, 3 and 1 (2r + 1 for r = 2, 1, 0), XORing the value in
            // each round.
            for (int r = 2; r >= 0; r--) {
                state = (state ^ seed * state) * (2 * r + 1) ^ value;
            }
            state ^= Integer.rotateRight(781707977, seed & 0x1f);
            // Since the mix is non-negative after masking, % 16 equals its low four bits, giving
            // buckets 0..15.
            int bucket = ((seed * 781707977 ^ Integer.rotateLeft(781707977, 4) - state) & 0x7FFFFFFF) % 16;
            List<Integer> bucketList = out.get(bucket);
            if (bucketList == null) {
                bucketList = new ArrayList<>();
                out.put(bucket, bucketList);
            }
            // Entries are value ^ state; TreeMap orders buckets ascending.
            bucketList.add(value ^ state);
        }
        return out;
    }

    // Mix a single int value over three rounds.
    public int mixLooped(int value) {
        int acc = value ^ seed;
        int swapped = Integer.reverseBytes(acc);
        int state = 781708090;
        // ^ binds loosest: acc ^ ((acc + constant) * 653 - constant * acc).
        int temp = acc ^ (acc + 781708090) * 653 - 781708090 * acc;
        int mix = swapped ^ 0x2e97eb3a ^ ((0x2e97eb3a | seed) ^ 0x308) + 781708072;
        int sum = mix + (mix ^ 0x2e97eb3a ^ (mix ^ temp));
        int result = temp + (seed ^ sum);
        int r = 3;
        // Three rounds (r = 3, 2, 1); result changes only when result + r equals sum, otherwise
        // state is remixed.
        do {
            if (result + r == sum) {
                result += sum - state;
            } else {
                state ^= ((state | result) ^ state & 0x21d) + seed * state;
            }
        } while (--r > 0);
        // Combines result with rotated state minus sum.
        return result ^ Integer.rotateLeft(state, 8) - (sum - (result ^ result));
    }

    // Count trimmed strings, each tagged with a hash suffix.
    public Map<String, Integer> countTagged(String[] items) {
        int acc = seed;
        int reversed = Integer.reverse(acc);
        int state = 781707936;
        int mix = reversed ^ 0x2e97eaa0;
        int limit = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int idx = 0; idx < limit; idx++) {
            String item = items[idx];
            // A null item hashes as 0 and contributes an empty name below.
            int hash = item == null ? 0 : item.hashCode();
            int temp = mix ^ (seed + acc) * 845;
            for (int r = 0; r < 2; r++) {
                int step = temp + hash ^ ((state | seed) ^ state & 0x133);
                temp = step + (((seed | acc) ^ acc & 0x1b7) + (acc ^ step));
            }
            int shifted = state << (acc & 0x1f) ^ Integer.rotateLeft(state, seed & 0x1f);
            mix = temp - (Integer.highestOneBit(hash) ^ state);
            state -= (state ^ mix) - Integer.rotateLeft(shifted, hash & 0x1f);
            acc = shifted + mix;
            // The key is the trimmed item plus a hex tag from five state bits, "0" through "1f".
            // Example: " a " with tag 26 gives "a1a".
            String key = (item == null ? "" : item.trim()) + Integer.toHexString((Integer.rotateLeft(state, 22) - mix ^ acc) & 0x1f);
            // The first sighting stores 1, and each repeat of the same key adds 1; insertion order
            // of first sightings is kept.
            Integer seen = out.get(key);
            int total = 1;
            if (seen != null) {
                total = 1 + seen;
            }
            out.put(key, total);
        }
        return out;
    }

    // Split a string into pieces at state-dependent positions.
    public String[] chunkForward(String text) {
        int acc = seed;
        int reversed = Integer.reverse(acc);
        int state = 781707750;
        int mix = reversed ^ 0x2e97e9e6;
        if (text == null) text = "";
        int limit = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int idx = 0; idx < limit; idx++) {
            char c = text.charAt(idx);
            // Shift amount is mix & 0x1f; acc is shifted, then XORed with state and seed.
            state = state ^ seed ^ acc << (mix & 0x1f);
            acc ^= (mix + seed) * 817 ^ (state ^ seed);
            int r = 4;
            // Four rounds (r = 4 down to 1) folding seed and acc into state.
            do {
                state = (state ^ seed) + ((seed | acc) ^ acc & 0x2df);
            } while (--r > 0);
            mix = (acc + acc) * 379;
            for (int k = 0; k < 3; k++) {
                mix = Integer.rotateRight(state, k & 0x1f);
            }
            cur.append(c);
            // Bit 2 of the combined state decides whether the piece ends after c.
            if ((4 & (Integer.rotateLeft(state, 4) - mix ^ acc)) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        // Null or empty text yields a zero-length array.
        return out.toArray(new String[out.size()]);
    }

    // Mix a byte array (up to 32 bytes) with a key.
    public byte[] mixBytesFolded(byte[] data, int key) {
        int acc = key ^ seed;
        int bits = Integer.bitCount(acc);
        int state = 781707688;
        int mix = bits ^ 0x2e97e9a8;
        int limit = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[limit];
        for (int idx = 0; idx < limit; idx++) {
            byte b = data[idx];
            // The byte's low five bits choose the unsigned shift, so the data steers the state
            // here.
            state ^= state >>> (b & 0x1f) ^ (mix ^ state);
            int temp = mix + (state - acc ^ Integer.rotateLeft(state, seed & 0x1f));
            mix = temp & 0x244 ^ (temp | temp) ^ (b ^ state);
            acc = acc + mix + (state ^ state);
            int r = 3;
            // Three rounds (r = 3, 2, 1) alternating updates of mix and acc.
            do {
                mix ^= acc - mix;
                acc = acc & 0x1bf ^ (seed | acc);
            } while (--r > 0);
            // The cast keeps the low 8 bits of the mixed int.
            out[idx] = (byte) (Integer.rotateLeft(state, 15) + mix ^ acc);
        }
        return out;
    }

    // Mix a single int, chained through another mixer first.
    public int mixChained(int value) {
        // A new HashMixer3 is built on every call, and its mixInt result replaces value in all the
        // following steps.
        int pre = new HashMixer3().mixInt(value);
        int keyed = seed ^ pre;
        int swapped = Integer.reverseBytes(keyed);
        int state = 781708348;
        int mix = swapped ^ 0x2e97ec3c;
        // The comparison of the constant minus seed against pre picks whether state or mix is
        // updated.
        if (781708348 - seed <= pre) {
            int low = Integer.lowestOneBit(mix) ^ mix;
            state = (mix << (low & 0x1f)) - (low + low);
        } else {
            mix += Integer.rotateRight(781708348, seed & 0x1f);
        }
        Integer.lowestOneBit(mix);
        // The result mixes rotated state with keyed, keyed times seed and keyed shifted by seed's
        // low five bits.
        return Integer.rotateLeft(state ^ state ^ state, 5) ^ keyed ^ keyed * seed - (keyed << (seed & 0x1f));
    }

    // Stream of pseudo-random longs; the count is the argument clamped to [0, 64].
    public List<Long> streamLongsFolded(int count) {
        int acc = seed ^ count;
        int swapped = Integer.reverseBytes(acc);
        int state = 781708149;
        int mix = swapped ^ 0x2e97eb75;
        List<Long> out = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));
        for (int i = 0; i < limit; i++) {
            // state absorbs acc and mix before each output, so the first value already differs
            // from the initial state.
            state ^= (acc + mix) * 977;
            int temp = (acc | state) ^ state & 0x3d;
            int r = 2;
            // Two rounds (r = 2, 1), each XORing in state's lowest set bit and scaling by mix.
            do {
                int low = temp ^ Integer.lowestOneBit(state);
                temp = low - low * mix;
            } while (--r > 0);
            int sum = temp + (temp ^ seed ^ (state ^ i));
            // The bit count of i feeds acc, so the position index affects later outputs.
            acc = sum - (mix - seed - (Integer.bitCount(i) ^ sum));
            // Packs state into the low half and rotated state plus mix, XOR acc, into the high
            // half.
            out.add((long) (Integer.rotateLeft(state, 3) + mix ^ acc) << 32 ^ state & 0xFFFFFFFFL);
        }
        return out;
    }

    // Mix each int of an array into a new value.
    public int[] mixValues(int[] values) {
        int acc = seed;
        int swapped = Integer.reverseBytes(acc);
        int state = 781708084;
        int mix = swapped ^ 0x2e97eb34;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[limit];
        for (int idx = 0; idx < limit; idx++) {
            int value = values[idx];
            int temp = acc + (mix ^ acc);
            state -= temp + state;
            mix -= mix ^ temp ^ (mix + temp) * 847;
            int r = 2;
            do {
                // Wrapping product of mix and seed; the else branch runs only when it is exactly
                // 15.
                if (mix * seed != 15) {
                    mix -= state * value;
                } else {
                    state += temp * r ^ temp * seed;
                }
            } while (--r > 0);
            // Selector 0..3 from mix ^ temp picks one of four updates, each to mix or temp.
            int branch = (mix ^ temp) & 3;
            if (branch == 0) {
                mix = (mix + state) * 37 ^ (Integer.bitCount(seed) ^ mix);
            } else if (branch == 1) {
                temp ^= mix ^ seed;
            } else if (branch == 2) {
                temp = state + state + (seed + mix) * 671;
            } else if (branch == 3) {
                mix -= Integer.rotateLeft(mix, seed & 0x1f);
            } else {
                temp += value + state;
            }
            acc = temp ^ Integer.rotateRight(state, temp & 0x1f);
            // Each output folds the rotated state with mix and the new acc.
            out[idx] = Integer.rotateLeft(state, 18) - mix ^ acc;
        }
        return out;
    }

    // Mix each int of an array into a new value using value-dependent shifts.
    public int[] shiftValues(int[] values) {
        int acc = seed;
        int swapped = Integer.reverseBytes(acc);
        int state = 781708386;
        int mix = swapped ^ 0x2e97ec62;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[limit];
        for (int idx = 0; idx < limit; idx++) {
            int value = values[idx];
            int rotated = Integer.rotateLeft(acc, mix & 0x1f);
            // The value's low five bits serve as the shift amount for the updates below.
            int shift = value & 0x1f;
            int temp = rotated ^ acc >>> shift;
            // Compares acc shifted by temp's low bits against the raw value, choosing between
            // changing temp and changing state.
            if (acc << (temp & 0x1f) >= value) {
                temp = (temp - (state >>> shift ^ (seed ^ acc)) ^ Integer.reverseBytes(acc)) - (value + acc) * 15;
            } else {
                state ^= (state << shift) - (acc + acc) * 751;
            }
            mix = temp - (state + temp) * 487;
            acc = (Integer.highestOneBit(acc) ^ mix) - (acc & 0x37c ^ (acc | mix));
            // Output combines rotated state with acc and mix after this element's updates.
            out[idx] = Integer.rotateLeft(state, 20) ^ acc ^ mix;
        }
        return out;
    }

    // Mix a byte array (up to 32 bytes) with a key.
    public byte[] mixBytesRotated(byte[] data, int key) {
        int acc = key ^ seed;
        int reversed = Integer.reverse(acc);
        int state = 781707568;
        int mix = reversed ^ 0x2e97e930;
        int limit = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[limit];
        for (int idx = 0; idx < limit; idx++) {
            byte b = data[idx];
            int temp = state + ((state + state) * 903 - (acc - acc));
            for (int r = 0; r < 3; r++) {
                // Three rounds; each adds either seed + mix or a rotated acc, depending on a
                // masked comparison with mix.
                mix += ((mix | seed) ^ mix & 0x2b2) > mix ? seed + mix : Integer.rotateRight(acc, seed & 0x1f);
            }
            // Subtraction binds before &, so the selector is (temp - seed) & 3.
            int branch = temp - seed & 3;
            if (branch == 0) {
                temp += (temp + acc) * 919;
            } else if (branch == 1) {
                acc -= b ^ temp ^ seed + mix;
            } else if (branch == 2) {
                temp -= acc << (b & 0x1f);
            } else if (branch == 3) {
                acc ^= (temp ^ acc) + (mix - temp);
            } else {
                acc += Integer.reverseBytes(b) ^ mix ^ mix + temp;
            }
            int folded = temp ^ (Integer.reverse(acc) ^ temp);
            state = folded - (folded ^ acc);
            // The cast keeps the low 8 bits of the rotated state XOR acc XOR mix.
            out[idx] = (byte) (Integer.rotateLeft(state, 9) ^ acc ^ mix);
        }
        return out;
    }

}
