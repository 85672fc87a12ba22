/*
 * Deterministic mixing routines that turn ints, longs, strings, arrays, matrices and maps into
 * scrambled ints, longs, arrays, chunk lists or count maps. Each method builds fresh local state
 * from the public seed field, fixed constants and its arguments, and folds each input element into
 * that state with wrapping int arithmetic, shifts and rotations. The output is then derived from
 * the final state. No method writes instance state, so calls can run in any order, but changing
 * seed changes every later result. Inputs are capped at 32 array elements, 64 characters or a 16
 * by 16 matrix, and null is treated as empty. Several long results pack two ints into high and low
 * words, and several run Euclid's gcd on adjusted operands.
 */
package app.hash12;

import app.hash56.ScrambleHasher;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class HashMixer3 {

    /**
     * Public and mutable. Every method reads it at call time as its starting state, usually XORed
     * with an argument, so two instances with the same seed give identical results. Methods whose
     * parameter is also named seed reach this field through this.seed.
     */
    public int seed = 382845;

    /**
     * Fixed at construction and final, so it cannot change afterwards.
     */
    public final long baseStamp;

    public HashMixer3() {
        baseStamp = 678205000L;
    }

    /**
     * The start value b ^ a ^ seed is the same for (a, b) and (b, a), but a is used again on its
     * own below, so the result is not symmetric. Additive operators bind tighter than ^, so the
     * return is rotl(x, 24) ^ (y - (y << (a & 31))) ^ s1.
     */
    public int mixIntPair(int a, int b) {
        int s0 = b ^ a ^ seed;
        int s1 = Integer.reverseBytes(s0) ^ 0x286c965f;

        // All int arithmetic wraps on overflow, so s0 * s0 keeps only its low 32 bits and every
        // input has a defined result.
        int t = 678205023 - (Integer.rotateRight(s1, s1 & 0x1f) - s0 * s0);
        int shift = t & 0x1f;
        int x = Integer.rotateRight(t, shift) ^ Integer.rotateLeft(s1, shift);
        int y = s0 - ((Integer.reverseBytes(s1) ^ x) - (s0 - a));

        // Each pass assigns the same expression, so after the loop s1 is y shifted right,
        // unsigned, by seed's low five bits. With the initial seed 382845 that shift is 382845 &
        // 31 = 29.
        for (int i = 0; i < 4; i++) {
            s1 = y >>> (seed & 0x1f);
        }

        return Integer.rotateLeft(x, 24) ^ y - (y << (a & 0x1f)) ^ s1;
    }

    /**
     * Starts like mixIntPair from b ^ a ^ seed. It then runs four rounds that either grow s0 or
     * rotate r, depending on a wraparound test, and ends with one of two finishing steps chosen
     * from x.
     */
    public int foldIntPair(int a, int b) {
        int s0 = b ^ a ^ seed;
        int r = 678205979;
        int s1 = Integer.reverseBytes(s0) ^ 0x286c9a1b;

        for (int i = 4; i > 0; i--) {
            // This holds when s0 is negative or when s0 + i wraps past Integer.MAX_VALUE. For
            // example, s0 = -1 and i = 4 give 3 < 4 (true), s0 = 5 gives 9 < 4 (false), and s0 =
            // MAX_VALUE wraps to a negative sum (true).
            if (s0 + i < i) {
                // Precedence makes this s0 += (s0 + s1) ^ (s1 * a).
                s0 += s0 + s1 ^ s1 * a;
            } else {
                r = Integer.rotateLeft(r, s1 & 0x1f) - (Integer.bitCount(r) ^ s1);
            }
        }

        int t = s1 + (Integer.rotateLeft(s0, seed & 0x1f) ^ ((s0 | s1) ^ s0 & 0x9a));
        int l = t + Integer.rotateLeft(t, seed & 0x1f);
        int v = (Integer.reverse(a) ^ l) + Integer.rotateLeft(r, s0 & 0x1f) ^ s0;
        int d = Integer.reverse(l) ^ l;
        int x = v + (d - (r + seed) * 433);
        int y = l - x ^ Integer.rotateLeft(l, seed & 0x1f);

        // x | x is x and & binds tighter than ^, so the test is (x & ~0x12e) >= 11. Any negative x
        // fails it and takes the else branch.
        if (((x | x) ^ x & 0x12e) >= 11) {
            l ^= (y | l) ^ y & 0x394;
            y = x << (y & 0x1f);
        } else {
            x = ((seed | y) ^ y & 0xc0) + ((l | seed) ^ l & 0x2bc);
        }

        return x ^ Integer.rotateLeft(y, 24) ^ l;
    }

    /**
     * Folds up to 16 rows of up to 16 cells each into three running ints and packs them into a
     * long. A null matrix returns the packed initial state. Null rows are skipped but still use up
     * one of the 16 row slots.
     */
    public long hashIntMatrix(int[][] a) {
        int h1 = seed;
        int h2 = 678205781;
        int h3 = Integer.reverseBytes(h1) ^ 0x286c9955;

        int n = a == null ? 0 : Math.min(a.length, 16);

        for (int i = 0; i < n; i++) {
            int[] row = a[i];
            if (row == null) continue;

            // When a row has more than 16 elements, m is 16, so the back-to-front read starts at
            // column 15 rather than at the row's last element. A 20-element row, for example, is
            // read as columns 15, 14, ..., 0.
            int m = Math.min(row.length, 16);
            // rows are read back to front
            for (int j = 0; j < m; j++) {
                int x = a[i][m - 1 - j];

                int shift = h2 & 0x1f;
                // h1 ^ h1 is zero, so r1 is h1 rotated right by h2's low five bits.
                int r1 = (h1 ^ h1) + Integer.rotateRight(h1, shift);
                int t = h3 + (r1 + h3);
                h1 = r1 - ((r1 >> shift) + (x ^ r1));

                // The product wraps. When it happens to equal h2, the else branch updates h3 and
                // h2 is left unchanged for the next cell.
                if ((h1 + seed) * 567 != h2) {
                    h3 = t ^ Integer.rotateRight(t, h1 & 0x1f) + (h2 ^ h2);
                    h2 ^= (Integer.reverseBytes(h2) ^ h3) - ((h3 | h1) ^ h3 & 0x2b3);
                } else {
                    h3 = t - (seed + t ^ h1 - h2);
                }
            }
        }

        // Precedence gives ((long) high << 32) ^ (h2 & 0xffffffffL). Masking zero-extends the low
        // word, so a negative h2 cannot set the high 32 bits. The high word is rotl(h2, 14) ^ h1 ^
        // h3.
        return (long) (Integer.rotateLeft(h2, 14) ^ h1 ^ h3) << 32 ^ h2 & 0xffffffffL;
    }

    /**
     * Puts each of up to 32 values into a bucket from 0 to 13. The bucket is chosen from state
     * that depends on every earlier value, so equal values at different positions may land in
     * different buckets. The TreeMap returns buckets in ascending key order, only buckets that
     * received a value appear, and each list keeps input order.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] values) {
        int n = values == null ? 0 : Math.min(values.length, 32);

        int state1 = seed;
        int state2 = 678205669;
        int state3 = Integer.bitCount(state1) ^ 0x286c98e5;

        Map<Integer, List<Integer>> groups = new TreeMap<>();

        for (int i = 0; i < n; i++) {
            int value = values[i];

            for (int j = 1; j >= 0; j--) {
                // lowestOneBit isolates the value's lowest set bit (0 for 0), so in this inner
                // loop only that single bit of the input reaches state1.
                state1 ^= (Integer.lowestOneBit(value) ^ state2) + (state2 + state1);
                state2 += ((state3 | j) ^ state3 & 0x19a) - (Integer.lowestOneBit(state3) ^ state2);
            }

            int t = state2 - Integer.rotateRight(state3, state1 & 0x1f);
            // Here state3 ^ (lowestOneBit(state1) ^ state3) reduces to lowestOneBit(state1), so
            // state3 becomes a single bit or zero.
            state3 ^= Integer.lowestOneBit(state1) ^ state3;
            state2 = t + (t - value);
            state1 ^= seed + state3 ^ state2 * value;

            // Example: state2 = 1 gives 2 * 119 = 238, and 238 & 3 = 2, which takes the final else
            // branch.
            int cycle = (state2 + state2) * 119 & 3;
            if (cycle == 0) {
                state1 ^= state3 * state2;
            } else if (cycle == 1) {
                state3 ^= Integer.rotateRight(state1, state1 & 0x1f) + (seed + state3) * 187;
            } else {
                state1 ^= Integer.rotateRight(state3, state2 & 0x1f);
            }

            // one of 14 buckets
            int bucket = ((Integer.rotateLeft(state2, 1) + state3 ^ state1) & 0x7fffffff) % 14;

            // Clearing the sign bit before % 14 keeps the bucket in 0..13, because Java's % on a
            // negative int returns a negative remainder. Lists are created lazily, so every bucket
            // present holds at least one element.
            List<Integer> list = groups.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                groups.put(bucket, list);
            }

            // The stored element is the input XORed with the current state3, not the input itself.
            list.add(value ^ state3);
        }

        return groups;
    }

    /**
     * Counts keys made from each trimmed string plus a state-dependent hex suffix, over at most 32
     * items. The LinkedHashMap keeps keys in first-seen order. h2 carries over between items, so
     * equal strings at different positions may receive different suffixes and count separately.
     */
    public Map<String, Integer> countHashedStrings(String[] items) {
        int n = items == null ? 0 : Math.min(items.length, 32);

        int h2 = 678205242;
        int h3 = Integer.bitCount(seed) ^ 0x286c973a;

        Map<String, Integer> map = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            String s = items[i];

            // h2 ^ h2 is zero, so base is the negated product of the string's hashCode and h2. A
            // null item counts as hash 0, which makes base 0.
            int base = (h2 ^ h2) - (s == null ? 0 : s.hashCode()) * h2;
            int mix = base * h3 - (h3 - seed) ^ base;

            for (int k = 0; k < 3; k++) {
                h2 ^= mix * h2 - h2 * h2;
            }

            h2 -= h3 - h2 + Integer.rotateRight(mix, seed & 0x1f);

            // trimmed string plus a hex suffix in 0..1f
            String key = (s == null ? "" : s.trim())
                    + Integer.toHexString((mix ^ Integer.rotateLeft(h2, 17) + h3) & 0x1f);

            // The suffix is one or two characters ("0" to "f", then "10" to "1f"), so keys from
            // different strings can coincide. For example, "a" with suffix 11 and "a1" with suffix
            // 1 both make "a11", and their counts merge. Null items and blank strings both give an
            // empty prefix.
            Integer prev = map.get(key);
            map.put(key, prev == null ? 1 : 1 + prev);
        }

        return map;
    }

    /**
     * Cuts the first 64 characters into consecutive pieces, ending a piece after any character
     * where three low bits of the mixed state are all zero. Joining the pieces gives back that
     * prefix exactly, and no piece is empty. Null or empty input gives an empty array.
     */
    public String[] splitScrambledChunks(String value) {
        String text = value == null ? "" : value;
        int max = Math.min(text.length(), 64);

        int q0 = seed;
        int q1 = 678205843;
        int q2 = Integer.reverse(q0) ^ 0x286c9993;

        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < max; i++) {
            char c = text.charAt(i);

            int t = q1 + (Integer.reverse(q2) ^ q1);
            // A single pass in which q2 becomes t shifted left by q0's low five bits.
            for (int r = 1; r > 0; r--) {
                q2 = t << (q0 & 0x1f);
            }

            int u = q0 * q0 + (q2 ^ q2) ^ t;
            q0 = (q2 >> (q2 & 0x1f)) + (q2 + u) * 425;
            int v = u ^ q0 - u;

            for (int i2 = 0; i2 < 3; i2++) {
                // The square wraps, so it can be negative or small even for large q0. The test
                // uses the wrapped product.
                if (q0 * q0 > 8) {
                    q0 = (q0 ^ Integer.reverseBytes(v)) + ((q0 | c) ^ q0 & 0x114);
                } else {
                    // v ^= v sets v to zero.
                    v ^= v;
                }
            }

            q1 = v - (q0 ^ q0);

            sb.append(c);

            // split condition based on hidden state
            if (((Integer.rotateLeft(q1, 26) ^ q0 ^ q2) & 7) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }

        // flush leftover
        if (sb.length() > 0) {
            out.add(sb.toString());
        }

        return out.toArray(new String[out.size()]);
    }

    /**
     * Folds up to 32 longs into three ints and packs them into a long. A null or empty array
     * returns the packed initial state.
     */
    public long hashLongsSeeded(long[] values) {
        int a0 = seed;
        int a1 = 678205583;
        int a2 = Integer.bitCount(a0) ^ 0x286c988f;

        int n = values == null ? 0 : Math.min(values.length, 32);

        for (int i = 0; i < n; i++) {
            long v = values[i];

            // Folds 64 bits to 32 by XORing the halves: v = 0x0000000100000002 gives 1 ^ 2 = 3.
            // Values that differ only by swapping their halves, such as 0x1_00000002 and
            // 0x2_00000001, fold to the same lo and hash alike.
            int lo = (int) (v ^ v >>> 32);

            int tmp = a2 + (Integer.rotateLeft(a2, a1 & 0x1f) - (a0 >> (lo & 0x1f)));
            int tmp2 = a1 + a0;
            a0 -= Integer.reverseBytes(a0) ^ a0 ^ (a0 ^ lo);

            for (int k = 2; k > 0; k--) {
                // A signed comparison of wrapped values, so each of the two passes picks its
                // branch from the current sign and magnitude.
                if ((tmp ^ tmp2) >= tmp2) {
                    tmp += Integer.rotateLeft(a0, tmp2 & 0x1f);
                } else {
                    tmp2 += a0 >> (seed & 0x1f);
                }
            }

            a1 = (tmp2 + seed) * 145;
            a2 = Integer.rotateLeft(a1, a0 & 0x1f) + ((tmp | a1) ^ tmp & 0x244) ^ tmp;
            if (a1 + seed < a2) {
                a2 -= a0 + a0;
                a0 = a1 + a0 - (a1 >> (a1 & 0x1f)) ^ a0;
            } else {
                a1 += a1 - seed - (lo + a0) * 729;
            }
        }

        // Packs with the same precedence rule as the other long results. The high word is
        // (rotl(a1, 3) - a2) ^ a0, and the low word is a1 zero-extended.
        return (long) (Integer.rotateLeft(a1, 3) - a2 ^ a0) << 32 ^ a1 & 0xffffffffL;
    }

    /**
     * Reads only the first 64 characters, last to first. For "abc" it visits c, b, a, and for a
     * 100-character string it starts at index 63. A piece ends after a character when two low bits
     * of the state are zero, so the joined list is the reversed prefix.
     */
    public List<String> reversedChunks(String value) {
        String text = value == null ? "" : value;
        int max = Math.min(text.length(), 64);

        // internal state
        int x = seed;
        int y = 678205440;
        int z = Integer.bitCount(x) ^ 0x286c9800;

        List<String> result = new ArrayList<>();
        StringBuilder buffer = new StringBuilder();

        for (int i = 0; i < max; i++) {
            char c = text.charAt(max - 1 - i);

            for (int r = 3; r > 0; r--) {
                // rotateLeft returns a signed int, so any negative rotation fails the > r test and
                // takes the else branch.
                if (Integer.rotateLeft(z, y & 0x1f) > r) {
                    y ^= (y + c) * 215 ^ seed * z;
                } else {
                    // >> is arithmetic, so a negative x stays negative, and a shift of 0 leaves x
                    // unchanged.
                    z += x >> (x & 0x1f);
                }
            }

            int w = x - (z * z - Integer.rotateLeft(y, z & 0x1f));
            z -= (z | y) ^ z & 0x1fe;

            for (int j = 0; j < 4; j++) {
                if (z >> (w & 0x1f) == y) {
                    w ^= z - w + ((w | y) ^ w & 0x143);
                } else {
                    w -= z + w;
                }
            }

            // The character enters twice here, through its low five bits as the rotation distance
            // and as an addend.
            x = Integer.rotateRight(z, c & 0x1f) + (((y | z) ^ y & 0x65) - (z - c));

            // append reversed input
            buffer.append(c);

            if (((Integer.rotateLeft(y, 6) ^ x ^ z) & 3) == 0) {
                result.add(buffer.toString());
                buffer = new StringBuilder();
            }
        }

        if (buffer.length() > 0) {
            result.add(buffer.toString());
        }

        return result;
    }

    /**
     * Each long is folded to lo, which enters only through the last kernel tap. a3 then absorbs
     * all four taps, each multiplied by a1. A null array returns the packed start state.
     */
    public long mixLongs(long[] data) {
        int a1 = seed;
        int a2 = Integer.reverse(a1) ^ 0x286c98f9;
        int a3 = 678205689;

        int n = data == null ? 0 : Math.min(data.length, 32);

        for (int i = 0; i < n; i++) {
            long v = data[i];

            // collapse 64-bit input
            int lo = (int) (v ^ v >>> 32);

            // a3 | a3 is a3 and & binds before ^, so t = (a3 & 0x49) ^ a3, which is a3 with the
            // bits of 0x49 cleared.
            int t = a3 & 0x49 ^ (a3 | a3);
            a3 = t + (seed ^ t);
            a1 = a1 - (a1 + a2 + (a2 >>> (t & 0x1f)))
                    - (Integer.rotateRight(a2, a2 & 0x1f) + Integer.rotateRight(a2, seed & 0x1f));

            // A single pass with r = 0. Because arithmetic wraps, u - (u - 0 - (a2 ^ a3))
            // simplifies, so a1 ends as a2 ^ a3.
            for (int r = 0; r < 1; r++) {
                int u = a1 - (((a2 | a2) ^ a2 & 0xb0) - (a3 >> (seed & 0x1f)));
                a1 = u - (u - r - (a2 ^ a3));
            }

            // The taps are fixed before the loop, so later changes to a3 inside the loop reach
            // only the a3 >> (a3 & 31) term, not the kernel.
            int[] kernel = {a3 + a3, a1 - a2, Integer.reverseBytes(a2) ^ a2, lo ^ a2};

            for (int j = 0; j < 4; j++) {
                a3 ^= kernel[j] * a1 ^ a3 >> (a3 & 0x1f);
            }
        }

        return (long) (Integer.rotateLeft(a3, 23) + a2 ^ a1) << 32 ^ a3 & 0xffffffffL;
    }

    /**
     * salt is XORed with seed to form h1, so different salts give unrelated hashes of the same
     * text. At most 64 characters are read, front to back, and null hashes like the empty string.
     */
    public int hashStringSeeded(String value, int salt) {
        int h1 = salt ^ seed;
        int h2 = Integer.reverseBytes(h1) ^ 0x286c9707;
        int h3 = 678205191;

        String s = value == null ? "" : value;
        int max = Math.min(s.length(), 64);

        for (int i = 0; i < max; i++) {
            char c = s.charAt(i);

            // A fresh array per character holds taps taken from h1, h2 and h3 before the inner
            // loop starts changing h1.
            int[] taps = new int[4];
            h3 += h3 >> (h3 & 0x1f);
            taps[0] = seed + h1;
            taps[1] = Integer.rotateRight(h1, h3 & 0x1f);
            taps[2] = (h1 + h3) * 889;
            taps[3] = seed + h2;

            for (int k = 0; k < 4; k++) {
                int tap = taps[k];
                h1 += h1 - tap + (h3 >>> (tap & 0x1f));
            }

            int mixed = h2 ^ h3 - seed + (h2 + h1);
            // The product wraps and is compared signed against h1.
            if ((mixed + 1) * 849 >= h1) {
                mixed = h1 * h1;
            } else {
                // h3 - h3 is zero, so this subtracts twice mixed from h3.
                h3 -= mixed + mixed + (h3 - h3);
            }

            // Precedence makes this h1 ^ ((h3 + c) - (mixed << (seed & 31))).
            int t = h1 ^ h3 + c - (mixed << (seed & 0x1f));
            h2 = t * h3 ^ ((c | h3) ^ h3 & 0x120);
            h1 = t ^ h2 << (t & 0x1f);
        }

        return Integer.rotateLeft(h3, 21) - h2 ^ h1;
    }

    /**
     * Maps one int to another using only x and seed.
     */
    public int scrambleInt(int x) {
        int s0 = seed ^ x;
        int s1 = Integer.reverseBytes(s0) ^ 0x286c96c3;
        int s2 = 678205123;

        int t = s0 ^ s0 - seed + seed * s1;
        // i runs 3, 2, 1, 0, so on the last pass t is multiplied by zero and s2 becomes u - u *
        // s1.
        for (int i = 3; i >= 0; i--) {
            int u = s2 ^ s2 >>> (seed & 0x1f);
            s2 = u + (t * i - u * s1);
        }

        int b = (s2 + s1) * 943;
        int c = b + s2 + (b & 0x174 ^ (seed | b));

        int d = Integer.reverse(s2) ^ c ^ (s1 ^ Integer.lowestOneBit(s1));

        // Precedence makes the last term (rotl(s2, 15) + d), which is XORed with the other three.
        return Integer.lowestOneBit(x) ^ s2 ^ c ^ Integer.rotateLeft(s2, 15) + d;
    }

    /**
     * Scales up to 32 doubles by factors that depend on seed, position and the low 32 bits of each
     * earlier value. The result has length min(length, 32), or 0 for null.
     */
    public double[] scaleDoubles(double[] arr) {
        int a1 = seed;
        int a2 = 678205899;
        int a3 = Integer.reverseBytes(a1) ^ 0x286c99cb;

        int n = arr == null ? 0 : Math.min(arr.length, 32);
        double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            // low 32 bits of the double's representation
            int lo = (int) Double.doubleToLongBits(arr[i]);

            a2 -= a2 ^ a1;
            a1 -= (a2 >>> (a1 & 0x1f)) - (a3 - seed);
            a3 -= (a2 + a2) * 49 ^ Integer.rotateLeft(a3, a3 & 0x1f);

            // Parsing gives ((a1 | lo) ^ (a1 & 0xff)) & 3, which equals lo's low two bits with
            // a1's set bits removed. Example: lo ending in binary 11 and a1 ending in 01 give
            // binary 10, which is 2.
            int feature = ((a1 | lo) ^ a1 & 0xff) & 3;

            switch (feature) {
                case 0:
                    a3 = (Integer.reverseBytes(a3) ^ a3) + (a2 - a3);
                    break;
                case 1:
                    a2 -= a2 - lo + (a2 ^ a1);
                    break;
                case 2:
                    a2 ^= Integer.highestOneBit(seed);
                    break;
                default:
                    // feature is masked to 0..3, so this default arm only sees 3 and adds seed *
                    // a1.
                    a3 += feature != 3 ? a1 * a2 : seed * a1;
                    break;
            }

            // The multiplier is (state & 0x7f) + 1, in 1..128, and the divisor |a3| + 1 is at
            // least 1. Converting a3 to double before Math.abs keeps Integer.MIN_VALUE positive
            // (2147483648). The factor is always positive, so zero stays zero, signs are kept, and
            // NaN or infinity pass through.
            out[i] = arr[i] * (((Integer.rotateLeft(a2, 15) - a3 ^ a1) & 0x7f) + 1.0) / (Math.abs((double) a3) + 1.0);
        }

        return out;
    }

    /**
     * Mixes a, b and seed into t1, t3 and t4. It then takes the gcd of |a| and |b|, each raised by
     * a state byte plus one, and XORs the gcd with more state.
     */
    public long gcdMix(int a, int b) {
        int s1 = seed ^ a ^ b;
        int s2 = Integer.reverseBytes(s1) ^ 0x286c971a;

        for (int i = 4; i > 0; i--) {
            int t = s1 + 678204442;
            s1 = t + ((t ^ i) ^ ((t | seed) ^ t & 0x37f));
        }

        int t2 = s2 + (678205210 + a) * 639;
        int t3 = 678205210 - ((Integer.bitCount(seed) ^ t2) + (t2 - seed));
        int t4 = t2 + ((s1 | a) ^ s1 & 0x2c5);
        int t1 = s1 + (t4 + t4) * 127;

        for (int i = 3; i >= 0; i--) {
            // highestOneBit(seed) is constant for the call, so only t4 and the countdown i decide
            // the branch.
            if ((Integer.highestOneBit(seed) ^ t4) <= i) {
                t4 -= (t3 + t3) * 955;
            } else {
                t3 ^= t4 * t3 - (t3 ^ i);
            }
        }

        // Widening to long before Math.abs keeps Integer.MIN_VALUE's magnitude positive. Adding a
        // byte from 0 to 255 plus one makes both operands at least 1, so the loop below ends and
        // never divides by zero. Example: a = 12 and b = 18 with both bytes 0 give x = 13 and y =
        // 19.
        long x = Math.abs((long) a) + (t1 & 0xff) + 1L;
        long y = Math.abs((long) b) + (t3 & 0xff) + 1L;

        // iterative Euclidean GCD
        while (y != 0L) {
            // Tracing x = 13, y = 19: 13 % 19 = 13 swaps them to (19, 13), then (13, 6), (6, 1),
            // (1, 0), leaving x = 1.
            long tmp = x % y;
            x = y;
            y = tmp;
        }

        // The int expression t1 ^ (rotl(t3, 27) - t4) is sign-extended to long before the XOR, so
        // a negative value flips all high 32 bits of the gcd.
        return x ^ (t1 ^ Integer.rotateLeft(t3, 27) - t4);
    }

    /**
     * Returns the last index among the first 32 whose mixed state equals target, or -1. The scan
     * never stops early, so a later match replaces an earlier one. target also seeds q1, so the
     * same array can match at different places for different targets.
     */
    public int lastMatchIndex(int[] numbers, int target) {
        int q1 = seed ^ target;
        int q2 = Integer.reverseBytes(q1) ^ 0x286c98f1;
        int q3 = 678205681;

        int len = numbers == null ? 0 : Math.min(numbers.length, 32);
        int lastIndex = -1;

        for (int i = 0; i < len; i++) {
            int x = (q1 + q2) * 217 + (numbers[i] ^ q3);

            q2 ^= (q3 >>> (x & 0x1f)) + ((q2 | x) ^ q2 & 0x1e4);

            for (int k = 0; k < 4; k++) {
                q3 ^= ((q3 | seed) ^ q3 & 0x294) - (q2 ^ q3);
                // Each pass sets x from the freshly updated q3, so the element's value reaches
                // later steps only through the q2 update above.
                x = seed * q3;
            }

            q3 ^= (q3 | x) ^ q3 & 0x5d;
            q1 = x - Integer.rotateRight(x, x & 0x1f);

            if ((Integer.rotateLeft(q3, 9) ^ q1 ^ q2) == target) {
                lastIndex = i;
            }
        }

        return lastIndex;
    }

    /**
     * Maps one int to another through a short chain of rotations and shifts keyed by x and seed.
     */
    public int mixOne(int x) {
        int s1 = x ^ seed;
        int s2 = Integer.bitCount(s1) ^ 0x286c99bc;

        int baseConst = 678205884;

        int shift1 = s1 & 0x1f;
        // Precedence makes this s2 ^ ((((0x286c99bc | s2) ^ 0x18)) + rotr(baseConst, shift1)).
        int t = s2 ^ ((0x286c99bc | s2) ^ 0x18) + Integer.rotateRight(baseConst, shift1);
        int shift2 = x & 0x1f;
        int u = t ^ (baseConst << shift1) + Integer.rotateLeft(baseConst, shift2);
        int v = baseConst - (s1 ^ u);
        int probe = x * v - Integer.rotateRight(v, seed & 0x1f);
        Integer.rotateLeft(probe, shift2);

        // Both passes assign the same expression, so s1 ends as (seed | probe) ^ (probe & 0xa0).
        // Its earlier value only shaped shift1 and v.
        for (int k = 0; k < 2; k++) {
            s1 = (seed | probe) ^ probe & 0xa0;
        }

        int w = u + (probe - u + ((seed | u) ^ u & 0x2c1));

        // Parsed as (rotl(probe, 9) - w) ^ s1.
        return Integer.rotateLeft(probe, 9) - w ^ s1;
    }

    /**
     * The parameter seed shadows the field: seed is the argument, this.seed is the instance value,
     * and both go into xx. Only each character's bit count is read, so 'a' (0x61) and 'b' (0x62),
     * with three set bits each, give the same hash at the same position.
     */
    public int hashStringWithSeed(String s, int seed) {
        String input = (s == null) ? "" : s;
        int chars = Math.min(input.length(), 64);

        int xx = seed ^ this.seed;
        int hi = 678205546;
        int carry = Integer.reverse(xx) ^ 0x286c986a;

        for (int i = 0; i < chars; i++) {
            xx -= (Integer.bitCount(input.charAt(i)) ^ carry) + (xx - hi);

            for (int k = 0; k < 2; k++) {
                // Two rounds of multiplicative feedback between hi and carry that do not involve
                // the character.
                hi -= carry * hi;
                carry -= hi * carry;
            }

            hi = hi - Integer.rotateLeft(hi, this.seed & 0x1f) ^ (this.seed + xx) * 467 - (xx >>> (xx & 0x1f));
        }

        return Integer.rotateLeft(hi, 30) - carry ^ xx;
    }

    /**
     * Returns one byte per input byte for at most the first 32, and an empty array for null. The
     * parameter seed shadows the field and only sets x's starting value together with this.seed.
     * Each output byte depends on all earlier bytes through x and y.
     */
    public byte[] transformBytes(byte[] a, int seed) {
        int input = (a == null) ? 0 : Math.min(a.length, 32);
        byte[] res = new byte[input];

        int x = seed ^ this.seed;
        int y = Integer.bitCount(x) ^ 0x286c99da;

        for (int i = 0; i < input; i++) {
            // byte is signed, so b is in -128..127 and is sign-extended in z - b.
            byte b = a[i];

            int z = x + ((Integer.highestOneBit(x) ^ 0x286c99da) - (y >> (y & 0x1f)));

            for (int k = 0; k < 3; k++) {
                int t = y + (z - b);
                y = t ^ (t + z) * 951 - (0x286c99da ^ z);
            }

            // The product wraps. When it equals 15, the else branch adjusts z instead of y.
            if (678205914 * z != 15) {
                y -= this.seed + 678205914;
            } else {
                // z ^ z is zero, so z becomes z - (z - 1), which is 1.
                z -= z - 1 - (z ^ z);
            }

            x = z ^ ((z + 678205914) * 513 ^ (Integer.lowestOneBit(678205914) ^ 0x286c99da));
            y = (y | x) ^ x & 0x35e;

            // The cast keeps only the low 8 bits of the mixed int.
            res[i] = (byte) (Integer.rotateLeft(678205914, 8) + y ^ x);
        }

        return res;
    }

    /**
     * Same shape as gcdMix: seed-mixed taps adjust mix, then the gcd of two raised operands is
     * XORed with state.
     */
    public long mixIntPairLong(int a, int b) {
        int[] taps = new int[4];
        int s1 = a ^ b ^ seed;

        int h1 = Integer.reverseBytes(s1);
        int h2 = h1 ^ 0x286c97f7;
        int sum = s1 + h1;
        // h2 - h2 is zero, so only sum ^ ((678205431 + sum) * 27) remains.
        int mix = sum ^ (678205431 + sum) * 27 + (h2 - h2);

        taps[0] = (h2 + 678205431) * 771;
        taps[1] = (mix | h2) ^ mix & 0x6b;
        taps[2] = (mix + mix) * 979;
        taps[3] = Integer.highestOneBit(a) ^ mix;

        for (int i = 0; i < 4; i++) {
            mix -= taps[i] * 678205431;
        }

        int rot = Integer.rotateLeft(h2, 23);

        // Both operands are at least 1, for the same reason as in gcdMix, so the gcd loop ends.
        long part1 = Math.abs((long) a) + (mix & 0xff) + 1L;
        long part2 = Math.abs((long) b) + (rot & 0xff) + 1L;

        // iterative Euclidean GCD
        while (part2 != 0L) {
            long t = part1 % part2;
            part1 = part2;
            part2 = t;
        }

        // The int XOR is sign-extended to long before it is combined with the gcd.
        return part1 ^ (mix ^ Integer.rotateLeft(rot, 29) ^ h2);
    }

    /**
     * Counts keys made of trimmed text plus a hex suffix, like countHashedStrings. Here h1, h2 and
     * h3 never read the strings, so the suffix for position i depends only on seed and i. Two
     * calls with the same seed therefore give the same suffix sequence.
     */
    public Map<String, Integer> countTrimmedHex(String[] items) {
        int n = items == null ? 0 : Math.min(items.length, 32);

        int h1 = seed;

        int h2 = 678205106;
        int h3 = Integer.reverseBytes(h1) ^ 0x286c96b2;

        Map<String, Integer> hash = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            String s = items[i];

            if (s != null) {
                s.hashCode();
            }

            h2 ^= (Integer.reverse(h3) ^ h1) - (h3 - h3);
            h1 += (h2 + h3) * 227;

            // Subtraction binds tighter than &, so mode is (h2 - h3) & 3.
            int mode = h2 - h3 & 3;
            switch (mode) {
                case 0:
                    h3 -= h2 - h1;
                    break;
                case 1:
                    h2 -= seed ^ h2;
                    break;
                case 2:
                    h3 = h2 - seed - (h3 + h1);
                    break;
                case 3:
                    h3 -= (h1 + h1) * 915;
                    break;
                default:
                    h3 ^= h1 << (h3 & 0x1f);
                    break;
            }

            Integer.rotateRight(h1, seed & 0x1f);

            for (int k = 0; k < 2; k++) {
                h1 ^= h3 - seed;
            }

            h3 ^= h2 * h3 - h2 * h2;

            String key = (s == null ? "" : s.trim())
                    + Integer.toHexString((Integer.rotateLeft(h2, 29) ^ h1 ^ h3) & 0x1f);

            // Counting starts at 1 for a new key. Insertion order is kept, and a repeated key
            // keeps its first position. As in countHashedStrings, a one- or two-character suffix
            // can make different strings share a key.
            Integer prev = hash.get(key);
            if (prev == null) {
                prev = 1;
            } else {
                prev = prev + 1;
            }

            hash.put(key, prev);
        }

        return hash;
    }

    /**
     * Builds a new ScrambleHasher on every call and runs its mixIntB(x) result through
     * seed-dependent steps, so the result depends on that class as well as on seed.
     */
    public int computeFromScrambler(int x) {
        int value = new ScrambleHasher().mixIntB(x);

        int state1 = seed ^ value;
        int state2 = Integer.bitCount(state1) ^ 0x286c9a04;

        int bias = 678205956;

        // When the wrapped product is at most value, bias becomes state2 - state2, which is zero.
        if ((state1 + value) * 435 <= value) {
            bias = state2 - state2;
        }

        Integer.reverse(state1);

        int h = (bias ^ state1) + ((bias | state1) ^ bias & 0x34e);

        int t = h & 0x1f;
        int k = bias - (bias + h + Integer.rotateLeft(bias, t));

        // Masking gives 0..3. Values 0 and 1 adjust k, while 2 and 3 go to default, where state1 -
        // state1 is zero.
        switch ((state1 ^ k) & 3) {
            case 0:
                k -= state1 ^ value;
                break;
            case 1:
                k -= (state1 << t) - state1 * k;
                break;
            default:
                state1 ^= state1 - state1;
                break;
        }

        int out = state1 - (Integer.rotateLeft(state1, k & 0x1f) + (value ^ h));

        return Integer.rotateLeft(k, 17) + h ^ out;
    }

    /**
     * Reads the first 64 characters last to first and cuts a piece after any character where bits
     * 1 and 2 of the mixed value are both zero. The pieces joined give the reversed prefix.
     */
    public String[] alternatingChunks(String input) {
        int state = seed;
        int acc = Integer.bitCount(state) ^ 0x286c9840;
        int mix = 678205504;

        String safe = input == null ? "" : input;
        int len = Math.min(safe.length(), 64);

        List<String> tokens = new ArrayList<>();
        StringBuilder current = new StringBuilder();

        for (int i = 0; i < len; i++) {
            char ch = safe.charAt(len - 1 - i);

            acc = acc ^ mix ^ (Integer.bitCount(mix) ^ mix);
            int t = state - (state - acc);

            for (int k = 0; k < 4; k++) {
                t = (t ^ mix) + ((acc | t) ^ acc & 0x106);
                mix ^= t - t;
            }

            state = acc + ch;

            for (int k = 0; k < 3; k++) {
                int tC1 = mix + ch;
                mix = tC1 - ((state + tC1) * 389 ^ seed + tC1);
            }

            current.append(ch);

            // + binds tighter than ^, so the tested value is (rotl(mix, 29) + acc) ^ state, and &
            // 6 looks only at bits 1 and 2.
            if (((Integer.rotateLeft(mix, 29) + acc ^ state) & 6) == 0) {
                tokens.add(current.toString());
                current = new StringBuilder();
            }
        }

        if (current.length() > 0) {
            tokens.add(current.toString());
        }

        return tokens.toArray(new String[tokens.size()]);
    }

    /**
     * Produces one mixed int per input element for up to 32 elements. Each output depends on all
     * earlier inputs through x, y and z.
     */
    public int[] mixArray(int[] src) {
        int x = seed;
        int y = Integer.bitCount(x) ^ 0x286c9740;
        int z = 678205248;

        int n;
        if (src == null) {
            n = 0;
        } else {
            n = Math.min(src.length, 32);
        }

        int[] out = new int[n];

        int idx = 0;
        while (idx < n) {
            int v = src[idx];

            y ^= Integer.rotateLeft(x, v & 0x1f);

            z -= y << (x & 0x1f);

            int w;
            // z * x wraps, and the comparison is signed.
            if (z * x >= z) {
                w = y + z;
            } else {
                // An arithmetic shift by seed's low five bits. With the initial seed 382845 that
                // is 29, which leaves only the sign and the top two bits.
                x >>= seed & 0x1f;
                w = y ^ y;
            }

            int u = x ^ w;
            x = u + v * u;

            // Parsed as (rotl(z, 24) - y) ^ x.
            out[idx] = Integer.rotateLeft(z, 24) - y ^ x;

            idx++;
        }

        return out;
    }

    /**
     * Produces a list of packed longs whose size is length clamped to 0..64. length also enters a
     * = seed ^ length, so a longer list is not an extension of a shorter one.
     */
    public List<Long> buildLongList(int length) {
        int a = seed ^ length;

        int b = 0x286c9782 ^ Integer.reverseBytes(a);

        List<Long> result = new ArrayList<>();

        // -5 gives 0, 10 gives 10 and 100 gives 64, so a negative length returns an empty list.
        int n = Math.min(64, Math.max(0, length));

        for (int i = 0; i < n; i++) {
            // a - a is zero, so t starts as the negation of b rotated right by seed's low five
            // bits. a itself stays fixed throughout the loop.
            int t = a - a - Integer.rotateRight(b, seed & 0x1f);
            b -= Integer.bitCount(a) ^ t;

            for (int k = 0; k < 1; k++) {
                t = (a + k) * 629 - Integer.rotateLeft(Integer.rotateRight(b, b & 0x1f), k & 0x1f);
            }

            int combined = t - (t ^ a);

            // The high word is rotl(combined, 19) ^ a ^ b and the low word is combined,
            // zero-extended.
            result.add((long) (Integer.rotateLeft(combined, 19) ^ a ^ b) << 32 ^ combined & 0xffffffffL);
        }

        return result;
    }

    /**
     * Returns the last index among the first 32 where the mixed state equals key, or -1. key seeds
     * x1 and is compared at every step, and the scan never stops early.
     */
    public int findMatchIndex(int[] values, int key) {
        int x1 = seed ^ key;
        int x2 = Integer.reverse(x1) ^ 0x286c979c;
        int x3 = 678205340;

        int n = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;

        for (int j = 0; j < n; j++) {
            int candidate = values[j];

            int deltaTemp = x2 - Integer.rotateRight(x3, x2 & 0x1f);
            // x3 | x3 is x3 and & binds before ^, so this reduces to x3 & 0x26a.
            int deltaTemp2 = x3 ^ ((x3 | x3) ^ x3 & 0x26a);

            x2 = deltaTemp + (Integer.highestOneBit(deltaTemp) ^ x1);

            // Parsed as (x2 - deltaTemp2) & 3, which is 0..3.
            int mode = x2 - deltaTemp2 & 3;
            switch (mode) {
                case 0:
                    x1 += Integer.reverse(candidate) ^ x1;
                    break;
                case 1:
                    deltaTemp2 ^= (seed | deltaTemp2) ^ deltaTemp2 & 0x2e7;
                    break;
                case 2:
                    x1 ^= candidate * deltaTemp2 - (x1 ^ x1);
                    break;
                case 3:
                    deltaTemp2 = Integer.rotateRight(deltaTemp2, candidate & 0x1f);
                    break;
                default:
                    x2 = Integer.rotateLeft(deltaTemp2, x1 & 0x1f);
                    break;
            }

            x3 = deltaTemp2 + (seed + x1);

            if ((Integer.rotateLeft(x3, 3) + x2 ^ x1) == key) {
                found = j;
            }
        }

        return found;
    }

    /**
     * Mixes a, b and seed, then XORs the gcd of |a| and |b|, each raised by a state byte plus one,
     * with further state.
     */
    public long combineLongPair(int a, int b) {
        int x = a ^ b ^ seed;

        int base = 678205811;
        int y2 = Integer.bitCount(x) ^ 0x286c9973;

        // The selector is ((x | seed) ^ (x & 0x2c9)) & 3. Values 0 and 1 have their own arms, and
        // 2 and 3 share the default.
        switch (((x | seed) ^ x & 0x2c9) & 3) {
            case 0:
                base = 678205811 + (Integer.reverse(a) ^ 0x286c9973);
                break;
            case 1:
                x -= seed ^ y2;
                break;
            default:
                x += 678205811 + y2;
                break;
        }

        int z2 = x ^ (base ^ a);

        // Each pass computes z2 from y2 alone. On the last pass i = 0 has zero bits, so z2 =
        // rotr(y2, y2 & 31) + y2.
        for (int i = 1; i >= 0; i--) {
            z2 = Integer.rotateRight(y2, y2 & 0x1f) + (Integer.bitCount(i) ^ y2);
        }

        int v1 = base - (y2 + base + (base ^ z2));
        int v2 = z2 + (Integer.highestOneBit(z2) ^ z2);
        int v3 = v1 + (y2 >>> (seed & 0x1f) ^ v1 - y2);

        // Both operands are at least 1, so Euclid's loop ends.
        long p = Math.abs((long) a) + (v2 & 0xff) + 1L;
        long q = Math.abs((long) b) + (v3 & 0xff) + 1L;

        // iterative Euclidean GCD
        while (q != 0L) {
            long tmp = p % q;
            p = q;
            q = tmp;
        }

        // Parsed as p ^ (v2 ^ (rotl(v3, 30) + y2)), with the int sign-extended to long.
        return p ^ (v2 ^ Integer.rotateLeft(v3, 30) + y2);
    }

    /**
     * Mixes a, b and seed through h1, h2 and h3, then XORs the gcd of the two raised operands with
     * a0, lo and tail.
     */
    public long mixLongPair(int a, int b) {

        int a0 = a ^ b ^ seed;

        int h3 = Integer.reverse(a0) ^ 0x286c979d;
        // + binds tighter than ^, so this is 0x286c979d ^ ((a0 + a) + (a0 - 678205341)).
        int c1 = 0x286c979d ^ a0 + a + (a0 - 678205341);

        int h1 = a0 + h3;
        int h2 = c1 ^ h1 * 917 + ((c1 | a) ^ c1 & 0x2d6);

        int lo;
        // The product wraps and is compared signed, so large or negative wrapped values send
        // control to different branches.
        if (h2 * seed >= 10) {
            a0 += (h2 + seed) * 263 - h1;
            // a0 ^ a0 is zero, so lo = h2 - (a0 >>> (h3 & 31)).
            lo = h2 - (a0 >>> (h3 & 0x1f) ^ (a0 ^ a0));
        } else {
            lo = h2 + (h2 - a + (h2 - a0));
        }

        int foldMode = (Integer.highestOneBit(seed) ^ a0) & 3;

        if (foldMode == 0) {
            lo ^= seed ^ h3;
        } else if (foldMode == 1) {
            h3 -= Integer.rotateLeft(h3, a & 0x1f);
        } else if (foldMode == 2) {
            h3 -= seed + lo;
        } else {
            h3 += h3 >> (a0 & 0x1f);
        }

        // h3 | h3 is h3, so tail = h3 - (h3 & ~0x3c0), which equals h3 & 0x3c0 because the two
        // parts share no bits. tail is therefore between 0 and 0x3c0.
        int tail = h3 - ((h3 | h3) ^ h3 & 0x3c0);

        // Each operand is at least 1, which guarantees the gcd loop ends.
        long picA = Math.abs((long) a) + (a0 & 0xff) + 1L;
        long picB = Math.abs((long) b) + (lo & 0xff) + 1L;

        // iterative Euclidean GCD
        while (picB != 0L) {
            long frame = picA % picB;
            picA = picB;
            picB = frame;
        }

        return picA ^ (a0 ^ Integer.rotateLeft(lo, 11) + tail);
    }

    /**
     * Hashes up to the first 64 characters, read last to first. salt and seed start alpha. Null
     * hashes like the empty string.
     */
    public int hashStringReverse(String s, int salt) {
        String input = (s == null) ? "" : s;
        int limit = Math.min(input.length(), 64);

        int alpha = salt ^ seed;
        int beta = Integer.reverse(alpha) ^ 0x286c96a3;
        int gamma = 678205091;

        for (int i = 0; i < limit; i++) {
            char ch = input.charAt(limit - 1 - i);

            int shift = gamma & 0x1f;
            // << binds tighter than &, so mode is (beta << shift) & 3. Any shift of 2 or more
            // clears both low bits, so for example shift = 5 always gives mode 0.
            int mode = beta << shift & 3;

            if (mode == 0) {
                gamma += (beta + beta) * 955 - (gamma - ch);
            } else if (mode == 1) {
                beta = Integer.rotateLeft(beta, shift);
            } else {
                alpha = (beta + ch) * 3;
            }

            int t = beta - gamma - (alpha ^ ch);
            beta = gamma >>> (t & 0x1f) ^ ((t | t) ^ t & 0x159);
            // The char is widened to int, so reverseBytes moves its low byte to the top. 'A'
            // (0x41), for example, becomes 0x41000000.
            alpha = t ^ (Integer.reverseBytes(ch) ^ gamma ^ t - seed);
        }

        return Integer.rotateLeft(gamma, 7) - beta ^ alpha;
    }

    /**
     * Returns one entry per input element, up to 32. Each entry is the running sum of packed
     * values up to and including that step. Long addition wraps silently on overflow.
     */
    public long[] accumulateLongs(int[] input) {
        int n = input == null ? 0 : Math.min(input.length, 32);

        long runningSum = 0L;
        long[] timeline = new long[n];

        int alpha = seed;
        int beta = 678205545;
        Integer.bitCount(alpha);

        for (int idx = 0; idx < n; idx++) {
            int val = input[idx];

            int stage1 = beta - alpha;
            alpha ^= ((stage1 | alpha) ^ stage1 & 0x268) + (beta >> (alpha & 0x1f));
            int stage2 = stage1 ^ Integer.rotateLeft(beta, stage1 & 0x1f) - (alpha + alpha) * 287;

            for (int k = 0; k < 4; k++) {
                beta ^= seed + stage2;
                alpha = stage2 * stage2 - ((alpha | beta) ^ beta & 0x34b);
            }

            // Parsed as ((long) (stage2 ^ (rotl(beta, 17) ^ alpha)) << 32) ^ (beta & 0xffffffffL),
            // and then added to the running sum.
            runningSum += (long) (stage2 ^ (Integer.rotateLeft(beta, 17) ^ alpha)) << 32 ^ beta & 0xffffffffL;
            timeline[idx] = runningSum;
        }

        return timeline;
    }

    public int mixThird(int x) {
        int a = seed ^ x;

        int b = Integer.reverseBytes(a);
        int c = 678205016;
        int d = 678205016 + x;

        int z = d - ((b ^ 0x286c9658) + 678205016) * 457;

        // The product wraps, so mode is the low two bits of x * z.
        int mode = x * z & 3;
        if (mode == 0) {
            z += (seed + a) * 811;
        } else if (mode == 1) {
            // z | z is z, so the first term is z & ~0x126.
            z = (z & 0x126 ^ (z | z)) + (Integer.reverse(a) ^ z);
        } else if (mode == 2) {
            a += z * z + d * 811;
        } else {
            // Parsed as 678205016 - ((678205016 << (seed & 31)) ^ d).
            c = 678205016 - (678205016 << (seed & 0x1f) ^ d);
        }

        int y0 = z * z - (c >>> (a & 0x1f));
        // Under wrapping arithmetic, y0 + (c - y0) equals c for every y0. So y is c, and the
        // return is rotl(c, 26) ^ a ^ c.
        int y = y0 + (c - y0);

        return Integer.rotateLeft(c, 26) ^ a ^ y;
    }

    public int mixFourth(int x) {
        int A0 = seed ^ x;
        int A1 = Integer.bitCount(A0) ^ 0x286c9676;

        int CONST = 678205046;

        Integer.highestOneBit(CONST);
        Integer.rotateLeft(A0, x & 0x1f);

        // A0 stays fixed, but each pass also reads the current A1, so the four XORs do not cancel.
        for (int i = 0; i < 4; i++) {
            A1 ^= Integer.rotateRight(A0, A0 & 0x1f) ^ ((A0 | A1) ^ A0 & 0x24a);
        }

        int TMP3;

        // A signed comparison after a wrapping addition.
        if (A1 + x > A0) {
            TMP3 = CONST * 2 + A1;
        } else {
            TMP3 = CONST - (Integer.rotateRight(A1, seed & 0x1f) ^ (A0 + x) * 829);
        }

        int mixed = Integer.rotateRight(TMP3, A1 & 0x1f) ^ TMP3 * TMP3 - (TMP3 - seed);

        // The rotation applies to A1 * mixed + 2 * TMP3, and the result is then XORed with mixed
        // and A1.
        return Integer.rotateLeft(A1 * mixed + (TMP3 + TMP3), 26) ^ mixed ^ A1;
    }

    public int mixPairInt(int a, int b) {
        int A = b ^ a ^ seed;

        int bits = Integer.bitCount(A);
        int H0 = bits ^ 0x286c9715;

        // Parsed as H0 - (bits ^ (H0 - a)).
        int T1 = H0 - (bits ^ H0 - a);

        int T2 = 678205205 - (A ^ T1);

        int T3 = T1 + ((Integer.bitCount(A) ^ A) - (T1 - a));

        // cnt takes the values 2 and 1. T3 and A update each other, so each round sees the other's
        // latest value.
        for (int cnt = 2; cnt > 0; cnt--) {
            T3 -= T2 + A;
            A += T3 - cnt;
        }

        return Integer.rotateLeft(T2, 3) + T3 ^ A;
    }

    /**
     * Walks the same window as hashIntMatrix: up to 16 rows and 16 columns per row, each row back
     * to front from column min(length, 16) - 1. Null rows are skipped but still count toward the
     * 16.
     */
    public long hashIntMatrixLong(int[][] a) {
        int x0 = seed;
        int y0 = 678205712;
        int z0 = Integer.bitCount(x0) ^ 0x286c9910;

        int l1 = (a == null) ? 0 : Math.min(a.length, 16);

        for (int i = 0; i < l1; i++) {

            int[] row = a[i];
            if (row == null) continue;

            int l2 = Math.min(row.length, 16);

            for (int j = 0; j < l2; j++) {

                int v = a[i][l2 - 1 - j];

                int A1 = z0 ^ (Integer.reverseBytes(y0) ^ x0);
                // Parsed as y0 ^ (x0 - y0).
                int A2 = y0 ^ x0 - y0;

                // lowestOneBit(A2) ^ A2 clears A2's lowest set bit. A2 = 12 (binary 1100), for
                // example, gives 8.
                if ((Integer.lowestOneBit(A2) ^ A2) != x0) {
                    z0 = A1 ^ (A2 >> (A1 & 0x1f)) + (A2 - A2);
                    x0 ^= A2;
                } else {
                    z0 = A1 ^ A1 - x0 + ((seed | A1) ^ A1 & 0x2a3);
                }

                y0 = x0 - A2;
            }
        }

        return (long) (Integer.rotateLeft(y0, 22) ^ x0 ^ z0) << 32 ^ y0 & 0xffffffffL;
    }

    /**
     * Generates one mixed value per input element, up to 32, and then insertion-sorts the
     * generated array, not the input. Comparisons are strict, so equal values keep their
     * generation order.
     */
    public int[] insertionSortInts(int[] input, boolean sort) {
        int A0 = seed;
        Integer.reverse(A0);

        int len = (input == null) ? 0 : Math.min(input.length, 32);

        int[] B = new int[len];

        int C = 678205334;

        int i = 0;
        while (i < len) {

            int v = input[i];

            int rot = Integer.rotateLeft(A0, seed & 0x1f);
            int t1 = rot + (A0 - rot + (C ^ rot));

            for (int k = 0; k < 2; k++) {
                A0 ^= t1;
                C -= A0 - t1;
            }

            A0 ^= seed + C + (v + A0);
            int t2 = A0 + A0 - Integer.rotateLeft(C, A0 & 0x1f) ^ t1;

            // >> is arithmetic, so a negative C stays negative and passes the <= 8 test.
            if (C >> (C & 0x1f) <= 8) {
                C ^= Integer.reverse(C);
                t2 += t2 + C ^ (Integer.reverseBytes(A0) ^ t2);
            } else {
                C ^= seed;
            }

            B[i] = A0 ^ Integer.rotateLeft(C, 23) + t2;

            i++;
        }

// insertion sort: ascending when sort is false, descending when true
        if (!sort) {
            // Ascending pass. For example, [3, 1, 2] becomes [1, 3, 2] at i = 1 (3 shifts right),
            // then [1, 2, 3] at i = 2.
            i = 1;
            while (i < len) {

                int k = B[i];
                int j = i - 1;

                while (j >= 0) {

                    boolean move = k < B[j];

                    if (!move) break;

                    B[j + 1] = B[j];
                    j--;
                }

                B[j + 1] = k;

                i++;
            }
        }
        else {
            // Descending pass with the comparison reversed. For example, [1, 3, 2] becomes [3, 1,
            // 2] and then [3, 2, 1].
            i = 1;
            while (i < len) {

                int k = B[i];
                int j = i - 1;

                while (j >= 0) {

                    boolean move = k > B[j];

                    if (!move) break;

                    B[j + 1] = B[j];
                    j--;
                }

                B[j + 1] = k;

                i++;
            }
        }

        return B;
    }

    /**
     * Uses the same generate-then-sort shape as insertionSortInts, with a different generator
     * driven by X1, X2 and X3.
     */
    public int[] insertionSortIntsMixed(int[] input, boolean sort) {
        int X1 = seed;

        int X2 = Integer.reverseBytes(X1);
        int X3 = 678205445;

        X2 = X2 ^ 0x286c9805;

        int len = (input == null) ? 0 : Math.min(input.length, 32);

        int[] A = new int[len];

        int i = 0;
        while (i < len) {

            int v = input[i];

            X2 += X3 + X2 + ((X3 | X2) ^ X3 & 0x26e);

            // X1 - (lowestOneBit(X1) ^ X1) equals lowestOneBit(X1). X1 = 12, for example, gives 12
            // - 8 = 4, and X1 = 0 gives 0.
            int nz = X1 - (Integer.lowestOneBit(X1) ^ X1);

            // A signed test, so every negative X2 ^ 1 takes the first branch.
            if ((X2 ^ 1) < 11) {
                X2 = seed * nz;
            } else {
                X3 = Integer.rotateRight(X2, nz & 0x1f) - nz;
            }

            int combo1 = Integer.reverseBytes(nz) ^ X3;

            X3 ^= X3 >> (combo1 & 0x1f);

            for (int q = 1; q >= 0; q--) {
                combo1 += (X2 + seed) * 729;
                X2 = (X3 + q) * 257;
            }

            X1 = combo1 - (X3 * X3 ^ (seed ^ X3));

            A[i] = Integer.rotateLeft(X3, 29) ^ X1 ^ X2;

            i++;
        }

// insertion sort: ascending when sort is false, descending when true
        if (!sort) {

            // Descending insertion: smaller entries shift right until one at least as large as key
            // is found.
            i = 1;
            while (i < len) {

                int key = A[i];
                int j = i - 1;

                while (j >= 0) {

                    boolean c = A[j] > key;

                    if (!c) {
                        break;
                    }

                    A[j + 1] = A[j];
                    j--;
                }

                A[j + 1] = key;

                i++;
            }
        }
        else {

            i = 1;
            while (i < len) {

                int key = A[i];
                int j = i - 1;

                while (j >= 0) {

                    boolean c = A[j] < key;

                    if (!c) {
                        break;
                    }

                    A[j + 1] = A[j];
                    j--;
                }

                A[j + 1] = key;

                i++;
            }
        }

        return A;
    }

    /**
     * Hashes up to 64 characters, read last to first. salt and seed start seedMix, and each
     * character multiplies into acc1 four times.
     */
    public int hashStringMix(String s, int salt) {

        String input = (s == null) ? "" : s;

        int limit = Math.min(input.length(), 64);

        int seedMix = salt ^ seed;

        int acc1 = Integer.bitCount(seedMix) ^ 0x286c9820;
        int acc2 = 678205472;

        int index = 0;

        while (index < limit) {

// back-to-front read order
            char val = input.charAt((limit - 1) - index);

            // Parsed as seedMix += (seedMix + acc2) * 397 + (acc2 << (acc2 & 31)).
            seedMix += (seedMix + acc2) * 397 + (acc2 << (acc2 & 0x1f));
            acc1 ^= Integer.reverseBytes(acc1) ^ seedMix;

            // r counts 4 down to 1 and sets the rotation distance on each pass.
            for (int r = 4; r > 0; r--) {
                acc1 -= seedMix * val;
                seedMix += Integer.rotateRight(seedMix, r & 0x1f) - (seedMix + acc1) * 299;
            }

            acc2 ^= seed + seedMix;

            index++;
        }

        return Integer.rotateLeft(acc2, 8) - acc1 ^ seedMix;
    }

    /**
     * Generates values and insertion-sorts them, like insertionSortInts. Here the input reaches
     * the state only through each element's bit count.
     */
    public int[] insertionSortIntsAlt(int[] input, boolean sort) {
        int A0 = seed;
        int A2 = Integer.reverseBytes(A0) ^ 0x286c975a;

        int len = (input == null) ? 0 : Math.min(input.length, 32);

        int[] out = new int[len];

        int base = 678205274;

        int i = 0;
        while (i < len) {

            int v = input[i];

            int t = (base << (base & 0x1f)) + (base + A0);
            A2 += (seed + A0) * 111;
            base = (A0 >> (t & 0x1f)) - (t >> (A2 & 0x1f)) ^ t;

            for (int k = 0; k < 2; k++) {
                // The condition is (A0 & ~0x25e) > base. Both arms are XORed into base, and the
                // first arm parses as (A2 & ~0x1dc) ^ (base * A2).
                base ^= ((A0 | A0) ^ A0 & 0x25e) > base ? (A2 | A2) ^ A2 & 0x1dc ^ base * A2
                        : (Integer.reverseBytes(A2) ^ A0) - (A2 ^ base);
            }

            for (int j = 0; j < 4; j++) {
                if (A0 << (base & 0x1f) <= 15) {
                    base ^= seed + base;
                } else {
                    A2 -= ((A2 | base) ^ A2 & 0xd9) + (base + A0);
                }
            }

            // A0 ^ (bitCount(v) ^ A0) equals bitCount(v), so A0 becomes 0..32. Inputs with the
            // same bit counts position by position, such as 3 and 5 (two bits each), produce the
            // same array.
            A0 ^= Integer.bitCount(v) ^ A0;

            out[i] = Integer.rotateLeft(base, 26) - A2 ^ A0;

            i++;
        }

// insertion sort: ascending when sort is false, descending when true
        if (!sort) {

            i = 1;
            while (i < len) {

                int v = out[i];
                int j = i - 1;

                while (j >= 0) {

                    if (out[j] > v) {

                        out[j + 1] = out[j];
                        j--;

                    } else {
                        break;
                    }
                }

                out[j + 1] = v;

                i++;
            }

        } else {

            i = 1;
            while (i < len) {

                int v = out[i];
                int j = i - 1;

                while (j >= 0) {

                    if (out[j] < v) {

                        out[j + 1] = out[j];
                        j--;

                    } else {
                        break;
                    }
                }

                out[j + 1] = v;

                i++;
            }
        }

        return out;
    }

    /**
     * Cuts the first 64 characters, read last to first, into pieces. A piece ends after a
     * character when bit 1 of the mixed value is zero. The joined pieces give the reversed prefix.
     */
    public List<String> splitChunksSimple(String input) {
        int M = seed;

        int R = Integer.bitCount(M) ^ 0x286c9779;

        String safe = (input == null) ? "" : input;
        int len = Math.min(safe.length(), 64);

        List<String> result = new ArrayList<>();
        StringBuilder curr = new StringBuilder();

        int i = 0;

        while (i < len) {

            char v = safe.charAt((len - 1) - i);

            // The character's low five bits set the arithmetic shift of M.
            M += M >> (v & 0x1f);

            if (Integer.rotateRight(678205305, seed & 0x1f) >= 0) {
                Integer.lowestOneBit(R);
            }

            int shift = M & 0x1f;
            Integer.rotateRight(678205305, shift);

            R = (M << shift) + (M - seed);

            // append char
            curr.append(v);

            // Parsed as 2 & ((rotl(678205305, 2) - R) ^ M), so only bit 1 decides the cut.
            if ((2 & (Integer.rotateLeft(678205305, 2) - R ^ M)) == 0) {
                result.add(curr.toString());
                curr = new StringBuilder();
            }

            i++;
        }

        if (curr.length() > 0) {
            result.add(curr.toString());
        }

        return result;
    }

    /**
     * Maps one int through a four-step loop on c, with d fixed, and a doubling loop on e.
     */
    public int mixFifth(int x) {
        int a = seed ^ x;
        int b = Integer.reverse(a) ^ 0x286c9716;
        int c = 678205206;
        int d = b ^ (seed + b) * 527 - (Integer.bitCount(x) ^ 0x286c9716);
        int count = 0;

        for (int i = 0; i < 4; i++) {
            int t = c + d * x;
            c = t ^ Integer.rotateLeft(d, seed & 0x1f) - (t + i);
        }

        int e = d - (c >>> (d & 0x1f) ^ (d + a) * 591);
        int f = c - (seed + e);

        Integer.rotateRight(f, a & 0x1f);

        // Two passes of e = 2e + k, where k = f - seed, leave e as 4e + 3k, which wraps.
        while (count < 2) {
            e = e + e + (f - seed);
            count = count + 1;
        }

        return Integer.rotateLeft(f, 6) ^ a ^ e;
    }

    /**
     * Returns up to 32 running totals. Each step subtracts a packed value from the total, so entry
     * i is the negated sum of steps 0..i. Long arithmetic wraps.
     */
    public long[] accumulateNegLongs(int[] input) {
        int x1 = seed;
        int y1 = 678205283;
        int z1 = Integer.reverseBytes(x1) ^ 0x286c9763;

        int n = (input == null) ? 0 : Math.min(input.length, 32);

        long runningSum = 0L;
        long[] out = new long[n];

        int i = 0;

        while (i < n) {

            int v = input[i];

            for (int phase = 4; phase > 0; phase--) {
                // y1 * phase wraps and is compared signed.
                if (y1 * phase >= z1) {
                    z1 ^= ((z1 | x1) ^ z1 & 0x28c) + (y1 + x1) * 817;
                } else {
                    x1 ^= (y1 | y1) ^ y1 & 0x2d9;
                }
            }

            x1 = y1 + y1;
            z1 ^= z1 * x1;

            if ((y1 + x1) * 955 != y1) {
                x1 = x1 - ((z1 | x1) ^ z1 & 0x18) - (y1 ^ Integer.bitCount(z1));
            }

            y1 = Integer.rotateLeft(z1, x1 & 0x1f);

            // The packed value uses rotl(y1, 28) ^ x1 ^ z1 as its high word and y1 as its low
            // word.
            runningSum -= (long) (Integer.rotateLeft(y1, 28) ^ x1 ^ z1) << 32 ^ y1 & 0xffffffffL;

            out[i] = runningSum;

            i = i + 1;
        }

        return out;
    }

    public int mixSixth(int x) {
        int p = seed ^ x;

        int q1 = Integer.reverse(p);
        int q2 = q1 ^ 0x286c97f1;
        int w = 678205425;

        int r = q2 + (p + q2) * 821;

        int s = p + ((seed | p) ^ p & 0x2c2);
        s = s + Integer.rotateRight(r, s & 0x1f);

        // Parsed as s - ((((0x286c97f1 | x) ^ 0x81)) + (s - seed)).
        int t = s - (((0x286c97f1 | x) ^ 0x81) + (s - seed));

        for (int i = 0; i < 3; i++) {
            // The difference wraps, so a large positive r can make w - r negative and take the
            // first branch.
            if (w - r < i) {
                w -= Integer.rotateLeft(w, x & 0x1f);
            } else {
                r ^= (seed + t) * 659 - (t << (w & 0x1f));
            }
        }

        return Integer.rotateLeft((t + r) * 921 - ((r | t) ^ r & 0x34) ^ w, 21) - r ^ t;
    }

    /**
     * Folds up to 32 longs into s1, s2 and s3 and packs them into a long. Each long's halves are
     * XORed, as in hashLongsSeeded.
     */
    public long hashLongsAlt(long[] input) {
        int s1 = seed;

        int s2 = Integer.reverseBytes(s1) ^ 0x286c9839;

        int s3 = 678205497;

        int n = input == null ? 0 : Math.min(input.length, 32);

        int i = 0;

        while (i < n) {

            // values are read back to front
            long value = input[n - 1 - i];

            // Parsed as s2 ^ (lo + s3 + (s2 & ~0x271)), where lo is the XOR of the long's two
            // halves.
            int tmpA = s2 ^ (int) (value ^ value >>> 32) + s3 + ((s2 | s2) ^ s2 & 0x271);
            // tmpA ^ tmpA is zero, so tmpB = tmpA + (s1 ^ tmpA).
            int tmpB = tmpA + (s1 ^ tmpA ^ (tmpA ^ tmpA));

            for (int rep = 0; rep < 3; rep++) {
                s1 += tmpB ^ s1;
                s3 ^= s3 - tmpB;
            }

            s2 = tmpB - seed ^ s1 + seed;
            s1 ^= s2 + s2 - (s3 ^ s3);

            i++;
        }

        return (long) (Integer.rotateLeft(s3, 31) ^ s1 ^ s2) << 32 ^ s3 & 0xffffffffL;
    }

    /**
     * Returns a list of packed longs whose size is value clamped to 0..64. value also seeds c, so
     * different sizes give unrelated sequences.
     */
    public List<Long> buildLongListAlt(int value) {
        int c = seed ^ value;

        int d = 678205216;
        int e = Integer.bitCount(c) ^ 0x286c9720;

        List<Long> out = new ArrayList<>();

        // Clamps value to 0..64: -3 gives an empty list and 200 gives 64 entries.
        int limit = Math.max(0, value);
        limit = Math.min(64, limit);

        int i = 0;

        while (i < limit) {

            int g = Integer.rotateRight(d, seed & 0x1f);

            if (((c | e) ^ c & 0x3b9) > e) {
                e = c - seed - (c + i) * 865;
            } else {
                g -= seed * c + (g ^ e);
            }

            // Fresh taps per step, both derived from c and h.
            int[] taps = new int[2];
            int h = ((seed | c) ^ c & 0x357) - (g ^ Integer.highestOneBit(e));
            taps[0] = (c + h) * 25;
            taps[1] = c ^ h;

            for (int j = 0; j < 2; j++) {
                e ^= (Integer.lowestOneBit(taps[j]) ^ e) + Integer.rotateRight(h, taps[j] & 0x1f);
            }

            d = Integer.rotateLeft(h, c & 0x1f) + (seed + c);
            e ^= (d >>> (i & 0x1f)) - (c - d);

            out.add((long) (Integer.rotateLeft(d, 14) + e ^ c) << 32 ^ d & 0xffffffffL);

            i = i + 1;
        }

        return out;
    }

    /**
     * Produces one mixed int per input element, up to 32, chained through x, y and z.
     */
    public int[] mixArrayAlt(int[] input) {
        int x = seed;
        int y = 678205720;
        int z = Integer.reverseBytes(x) ^ 0x286c9918;

        int n = input == null ? 0 : Math.min(input.length, 32);

        int i = 0;

        int[] out = new int[n];

        while (i < n) {

            int v = input[i];

            int a2 = x ^ x * y;
            x = a2 - (z ^ a2);

            Integer.rotateLeft(y, x & 0x1f);

            // Four passes of x = 2x - seed turn x0 into 16*x0 - 15*seed, with wrapping.
            for (int r = 0; r < 4; r++) {
                x += x - seed;
            }

            // Parsed as (y & 0x36b) ^ (v | y) ^ (lowestOneBit(v) ^ x).
            y = y & 0x36b ^ (v | y) ^ (Integer.lowestOneBit(v) ^ x);
            z = Integer.rotateLeft(y, y & 0x1f) - (Integer.highestOneBit(seed) ^ y);

            out[i] = Integer.rotateLeft(y, 28) ^ x ^ z;

            i++;
        }

        return out;
    }

    /**
     * Returns the last index among the first 32 where the mixed state equals target, or -1. The
     * scan continues past matches.
     */
    public int findMatchIndexAlt(int[] data, int target) {
        int key = seed ^ target;
        int hash = Integer.reverse(key) ^ 0x286c98f7;

        int len = (data == null) ? 0 : Math.min(data.length, 32);

        int aux = 678205687;
        int out = -1;

        int i = 0;

        while (i < len) {

            int v = data[i];

            for (int warm = 0; warm < 3; warm++) {
                if (Integer.rotateLeft(key, seed & 0x1f) > hash) {
                    aux -= hash * key;
                } else {
                    key -= hash * key + hash * hash;
                }
            }

            key = hash - key;
            int t2 = key - seed;
            int t3 = key & 0x1f;

            // Parsed as hash + (t2 ^ (hash >>> t3)) + (v + aux) * 469.
            hash = hash + (t2 ^ hash >>> t3) + (v + aux) * 469;

            for (int shift = 0; shift < 2; shift++) {
                if (Integer.rotateRight(aux, t3) != key) {
                    hash = key - seed;
                } else {
                    aux += Integer.rotateLeft(key, aux & 0x1f);
                }
            }

            if ((Integer.rotateLeft(aux, 24) - hash ^ key) == target) {
                out = i;
            }

            i++;
        }

        return out;
    }

    /**
     * Scales up to 32 doubles. The factor applied at each position comes from x, y and z, which
     * never read the values, so for a given seed the factor depends only on the index. It is in
     * 1..128 divided by |y| + 1, so signs, zeros, NaN and infinity carry through.
     */
    public double[] scaleDoublesAlt(double[] values) {
        int x = seed;
        int y = Integer.bitCount(x) ^ 0x286c9888;
        int z = 678205576;

        int n = values == null ? 0 : Math.min(values.length, 32);

        double[] out = new double[n];

        int i = 0;

        while (i < n) {

            double d = values[i];
            int b = (int) Double.doubleToLongBits(d);

            int m = x ^ (Integer.bitCount(seed) ^ z) + (y + x);
            Integer.rotateLeft(y, b & 0x1f);
            Integer.rotateLeft(z, m & 0x1f);

            for (int k = 0; k < 4; k++) {
                y ^= z - m;
            }

            x = m ^ (Integer.reverse(y) ^ m);
            z -= seed + z - ((x | y) ^ x & 0x169);
            y ^= z + x ^ (Integer.lowestOneBit(y) ^ y);

            out[i] = values[i] * (((Integer.rotateLeft(z, 10) - y ^ x) & 0x7f) + 1.0) / (Math.abs((double) y) + 1.0);

            i++;
        }

        return out;
    }

    /**
     * Copies entries into a new insertion-ordered map, renaming each key to prefix + key + hex
     * state, and converts values with String.valueOf. A null map gives an empty map and a null
     * prefix counts as empty. Keys are processed in the input map's iteration order.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> input, String prefix) {
        int s1 = seed;
        int s3 = Integer.bitCount(s1) ^ 0x286c967d;

        int phase = 678205053;

        Map<String, String> out = new LinkedHashMap<>();

        if (input == null) {
            return out;
        }

        String pfx = prefix == null ? "" : prefix;

        for (Map.Entry<String, String> e : input.entrySet()) {

            // String.valueOf turns a null key into "null", so key.hashCode() below never sees
            // null.
            String key = String.valueOf(e.getKey());
            int mix = key.hashCode();

            switch (phase - phase & 3) {

                case 0 -> {
                    phase ^= Integer.highestOneBit(phase) ^ phase;
                }

                case 1 -> {
                    s3 += (s1 >>> (phase & 0x1f)) + (s1 + s1);
                }

                case 2 -> {
                    int t = s3 + phase;
                    s3 = t * 947 - t * 199;
                }

                case 3 -> {
                    phase += s1 + phase;
                }

                default -> {
                    phase ^= Integer.rotateLeft(phase, s3 & 0x1f);
                }
            }

            phase -= Integer.rotateLeft(s3, s1 & 0x1f);

            for (int k = 0; k < 4; k++) {

                // s3 * phase wraps and is compared with the pass number 0..3.
                if (s3 * phase == k) {
                    s3 ^= (seed ^ s1) - ((phase | mix) ^ phase & 0x45);
                } else {
                    s1 ^= ((seed | phase) ^ phase & 0x2e1) + Integer.rotateRight(s3, s1 & 0x1f);
                }
            }

            s3 = s3 ^ ((s1 | phase) ^ s1 & 0x28) ^ (phase ^ s1);

            // key is prefix + original key + hex suffix
            out.put(pfx + key + Integer.toHexString(Integer.rotateLeft(phase, 25) - s3 ^ s1),
                    String.valueOf(e.getValue()));
        }

        return out;
    }

    /**
     * Folds up to 16 rows and 16 columns into A, B and C and packs them into a long. Unlike
     * hashIntMatrix, rows are read front to back. Null rows are skipped but still count toward the
     * 16.
     */
    public long hashIntMatrixWide(int[][] a) {

        int A = seed;

        int C = Integer.bitCount(A) ^ 0x286c9757;

        int B = 678205271;

        int n = (a == null) ? 0 : Math.min(a.length, 16);

        int p = 0;

        while (p < n) {

            int[] row = a[p];

            if (row == null) {
                p = p + 1;
                continue;
            }

            int m = Math.min(row.length, 16);

            int q = 0;

            while (q < m) {

                int x = a[p][q];

                int shift = B & 0x1f;
                int t = Integer.rotateLeft(B, shift) - (C + C);

                int d;
                // A signed comparison of B shifted left against the cell value.
                if (B << shift < x) {
                    d = B - (t * seed ^ t << (x & 0x1f)) + (A * seed - (t >>> (seed & 0x1f)));
                } else {
                    d = (B ^ t) - Integer.rotateLeft(t, t & 0x1f);
                }

                A += d * x;
                int u = t + (A - seed - Integer.rotateRight(t, t & 0x1f));
                B = u ^ d;

                for (int iter = 3; iter > 0; iter--) {
                    A ^= u * x;
                    // For iter 3, 2, 1, highestOneBit gives 2, 2, 1.
                    u -= seed + u + (Integer.highestOneBit(iter) ^ u);
                }

                C = A * u - (A >>> (seed & 0x1f)) ^ u;

                q = q + 1;
            }

            p = p + 1;
        }

        return (long) (Integer.rotateLeft(B, 28) + C ^ A) << 32 ^ B & 0xffffffffL;
    }

    /**
     * Counts keys made of trimmed text plus a hex digit from 0 to 1f, like countHashedStrings.
     * Here each string's hashCode also steers the state, and a null item counts as hash 0.
     */
    public Map<String, Integer> countHashedStringsAlt(String[] items) {
        int A = seed;
        int Bp = Integer.reverse(A) ^ 0x286c97dd;
        int C = 678205405;

        int n = items == null ? 0 : Math.min(items.length, 32);

        Map<String, Integer> map = new LinkedHashMap<>();

        int i = 0;

        while (i < n) {

            String s = items[i];
            int h = s == null ? 0 : s.hashCode();

            int d = A + (((A | A) ^ A & 0x1c7) - (Bp + A) * 701);
            int e = C ^ (Integer.bitCount(C) ^ Bp);

            int f = Bp & 0x1f;
            A = d ^ (d >> f ^ d << f);

            int g;

            // True for non-negative h unless Bp + h overflows, and false for negative h unless it
            // wraps. For example, Bp = Integer.MAX_VALUE and h = 1 give false.
            if (Bp + h >= Bp) {
                e -= Bp - h;
                g = e >> f ^ Integer.rotateRight(A, h & 0x1f);
            } else {
                g = Bp - h;
            }

            C = e + g - ((Bp | h) ^ Bp & 0xf5 ^ A + h) + (Integer.highestOneBit(h) ^ Bp);

            String id = (s == null ? "" : s.trim())
                    + Integer.toHexString((Integer.rotateLeft(C, 15) ^ A ^ Bp) & 0x1f);

            // Counts start at 1 and keep the first-seen order. A one- or two-character suffix can
            // make different strings share a key.
            Integer prev = map.get(id);
            map.put(id, prev == null ? 1 : prev + 1);

            i++;
        }

        return map;
    }

    /**
     * Produces one mixed int per input element, up to 32, chained through A, C and D.
     */
    public int[] mixArrayThird(int[] input) {
        int A = seed;
        int C = Integer.bitCount(A) ^ 0x286c99e8;
        int D = 678205928;

        int n = input == null ? 0 : Math.min(input.length, 32);

        int[] out = new int[n];

        int i = 0;

        while (i < n) {

            int v = input[i];

            int e;
            // The selector is (lowestOneBit(D) ^ A) & 3. Values 0 and 1 have their own arms, and 2
            // and 3 share the default.
            switch ((Integer.lowestOneBit(D) ^ A) & 3) {
                case 0:
                    e = (C + seed) * 795 + D;
                    break;
                case 1:
                    e = D - ((v + D) * 829 + Integer.rotateLeft(D, C & 0x1f));
                    break;
                default:
                    // Parsed as (C + A) ^ (A >> (seed & 31)).
                    e = C + A ^ A >> (seed & 0x1f);
                    break;
            }

            A ^= Integer.bitCount(seed) ^ e;
            int f = e ^ e >> (seed & 0x1f);
            D = (A ^ f) + (Integer.bitCount(f) ^ A);

            // C is recomputed from seed and D alone, so its earlier value matters only through the
            // arm chosen above.
            C = seed ^ D;

            out[i] = Integer.rotateLeft(D, 12) + C ^ A;

            i++;
        }

        return out;
    }

}
