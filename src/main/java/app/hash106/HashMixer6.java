/*
 * Provides independent seeded mixing routines over matrices, arrays, strings, byte and long
 * arrays, and string maps. Each one folds its input through a few int registers, which start from
 * the instance field seed and a fixed constant, and derives its result from the final or per-step
 * register values. Arrays and strings are capped before mixing (16x16 for matrices, 32 elements,
 * 64 characters), but map routines walk every entry. Methods share only seed, which they read and
 * never write, so results depend on its current value. Apart from mixValue, which first calls
 * scrambleInt on a fresh app.hash45.HashMixer6, no method calls another.
 */
package app.hash106;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Seeded mixing routines over ints, longs, bytes, strings and maps.
 * Inputs are capped at fixed lengths before mixing.
 */
public final class HashMixer6 {
    public final long salt = 445667291L;
    /**
     * Public and mutable: each method reads seed on every call, so the same input gives a
     * different result after seed is reassigned.
     */
    public int seed = 265330;

    /**
     * Mixes at most the first 16 rows and 16 columns per row into three registers and packs two of
     * them into a long; a null matrix skips the loop and returns the value built from the starting
     * registers.
     */
    public long hashMatrix(int[][] matrix) {
        int h0 = seed;
        int h1 = Integer.reverse(h0) ^ 445667625;
        int h2 = 445667625;
        int rows = (matrix == null) ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = matrix[i];
            // A null row is skipped without touching any register, so it mixes exactly like an
            // empty row.
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int px = matrix[i][j];
                int t = h0 + px;
                // Masking with 3 yields 0..3 even for negative t, selecting one update per cell;
                // for example h0 = 5 and px = 2 give t = 7 and m = 3, so h1 -= h0 * h2.
                int m = t & 3;
                if (m == 0) {
                    h0 ^= ((h0 | h0) ^ (h0 & 481)) - Integer.rotateRight(h0, seed & 31);
                } else if (m == 1) {
                    h0 -= h0 * 2 ^ (h0 - px);
                } else if (m == 2) {
                    h1 = (h1 & 334) ^ (h1 | h2) ^ (h0 + h1);
                } else if (m == 3) {
                    h1 -= h0 * h2;
                } else {
                    h0 += h1 * px;
                }

                // The four-round loop that follows feeds a and h1 back into each other, so every
                // cell's value spreads into all three registers before the next cell.
                int a = (h0 ^ h2) - (seed ^ h1);
                for (int k = 0; k < 4; k++) {
                    h1 ^= (h2 >>> (h1 & 31)) - (h2 + h1);
                    a -= (h2 * a) + (h2 >>> (h2 & 31));
                }
                h2 = (h2 ^ a * a + (px + h2)) + a * h1;
                h0 = a - (seed * a);
                h1 ^= h0 * h1;
            }
        }
        // Precedence makes this (rotateLeft(h2, 7) + h1) ^ h0, computed in int and then
        // sign-extended to long.
        long hi = Integer.rotateLeft(h2, 7) + h1 ^ h0;
        // Masking keeps h2's 32 bits unsigned, so a negative h2 cannot sign-extend into the upper
        // half that hi occupies.
        long lo = h2 & 0xFFFFFFFFL;
        // Shifting hi by 32 drops its sign-extension bits, so the upper word is hi's int value and
        // the lower word is exactly h2.
        return (hi << 32) ^ lo;
    }

    /**
     * Hashes up to 64 characters of input under an extra key, visiting them from index len-1 down
     * to 0; for a 100-character string that is characters 63 down to 0, not the last 64.
     */
    public int mixString(String input, int key) {
        int h1 = key ^ seed;
        int h2int = Integer.reverseBytes(h1) ^ 445667489;
        int h2 = 445667489;
        // Null is treated as the empty string, which skips the loop and returns the mix of the
        // key-derived starting registers.
        if (input == null) input = "";
        int len = Math.min(input.length(), 64);
        for (int i = 0; i < len; i++) {
            char ch = input.charAt(len - 1 - i);
            h2int = h2 * h1;
            Integer.reverse(seed);
            for (int k = 0; k < 1; k++) {
                h1 = h1 + ch - (h2int - h1);
                h2int -= h2int * h1;
            }
            h2 = h1 ^ ch;
            // This branch runs only when h1 + ch wraps to exactly 25; every other character takes
            // the else path.
            if (h1 + ch == 25) {
                h1 ^= (h1 | h1) ^ (h1 & 435);
                h2 -= (ch + h2int) * 389 + (Integer.lowestOneBit(h2int) ^ h1);
            } else {
                h2int -= h2int + seed + (seed ^ h2int);
            }
        }
        return Integer.rotateLeft(h2, 5) ^ h1 ^ h2int;
    }

    /**
     * Returns the index of the last position among the first 32 whose chained hash equals target,
     * or -1 when none does or data is null or empty; out is overwritten on every hit.
     */
    public int findLastMatch(int[] data, int target) {
        // Starting key from seed ^ target ties the whole chain to the target, so the same array
        // can match at different positions for different targets.
        int key = seed ^ target;
        int h2 = Integer.reverse(key) ^ 445668215;
        int h2int = 445668215;
        int n1 = (data == null) ? 0 : Math.min(data.length, 32);
        int out = -1;
        for (int i = 0; i < n1; i++) {
            int v0 = data[i];
            key += h2int >>> (h2 & 31) ^ key - key;
            int carry = h2 - ((Integer.lowestOneBit(key) ^ h2int) + (key + h2int));
            for (int j = 4; j > 0; j--) {
                // key * seed is compared after int wraparound, so this branch fires only when the
                // wrapped product is exactly 17.
                if (key * seed == 17) {
                    h2int = (carry >>> (key & 31)) - (key << (carry & 31));
                } else {
                    carry -= (key ^ j) - (carry ^ h2int);
                }
            }
            h2int ^= Integer.bitCount(seed) ^ h2int ^ carry + key;
            int z1 = carry ^ h2int * key - (seed + carry);
            // The element value enters here, so the hash tested at position i depends on every
            // earlier element as well as data[i].
            int sum = (z1 + v0);
            int[] zs = new int[] { h2int ^ z1, sum * 559, sum * 205 };
            for (int k = 0; k < 3; k++) {
                key -= (zs[k] + key) * 627;
            }
            h2 = z1 - ((v0 ^ key) + (z1 + z1) * 741);
            int hash = Integer.rotateLeft(h2int, 17) - h2 ^ key;
            if (hash == target) out = i;
        }
        return out;
    }

    /**
     * Spreads up to 64 characters, read in reverse index order, over five counters; each character
     * adds a weight of 1 to 4 to one counter, so the counts sum to between len and 4 * len.
     */
    public int[] bucketCounts5(String input) {
        int h1 = seed;
        int h2int = Integer.reverseBytes(h1) ^ 445668176;
        int h2 = 445668176;
        if (input == null) input = "";
        int len = Math.min(input.length(), 64);
        int[] counts = new int[5];
        for (int i = 0; i < len; i++) {
            char ch = input.charAt(len - 1 - i);
            int h3int = h2 ^ h2 * h2 + (Integer.reverseBytes(ch) ^ h2);
            for (int k = 2; k > 0; k--) {
                h2int ^= h3int - h1 ^ h2int >> (h3int & 31);
                h3int ^= Integer.rotateLeft(h2int, k & 31);
            }
            h2int += h3int ^ ch;
            int tmp = h1 ^ ch * h2int;
            h2 = h3int - ((h3int + h2int) * 487 - (seed ^ h3int));
            Integer.lowestOneBit(h2int);
            for (int k = 0; k < 3; k++) {
                h2 -= (h2int ^ h2int) + (tmp << (h2 & 31));
            }
            h1 = h2 * h2int + (h2 - seed);
            // Clearing the sign bit keeps the value non-negative, so the remainder by 5 is always
            // 0..4 and is a valid index; a raw negative int would give a negative remainder.
            int bucket = (Integer.rotateLeft(h2, 4) ^ h1 ^ h2int) & 0x7fffffff;
            // The weight comes from h2int's low two bits; for example h2int & 3 = 2 adds 3 to the
            // chosen bucket.
            counts[bucket % 5] += (h2int & 3) + 1;
        }
        return counts;
    }

    /**
     * Produces one running value per element for at most 32 elements; out[i] holds the accumulator
     * after element i, so each entry depends on every element before it. A null array gives a
     * zero-length result.
     */
    public long[] cumulativeHashes(int[] seq) {
        int h1 = seed;
        int h2int = Integer.reverseBytes(h1) ^ 445668220;
        int h2 = 445668220;
        int n = (seq == null) ? 0 : Math.min(seq.length, 32);
        long[] out = new long[n];
        long run = 0L;
        for (int i = 0; i < n; i++) {
            int v = seq[i];
            // h1 ^ (h1 ^ h2int) reduces to h2int, so h1 restarts from h2int on every element.
            h1 ^= h1 ^ h2int;
            // The element only steers which branch runs, by exact equality with h2int ^ h2; it
            // never enters the arithmetic directly.
            if ((h2int ^ h2) == v) {
                h2int -= Integer.bitCount(h2int) ^ h2int;
                h1 += (h1 >> (h2 & 31)) + (h2 + h1) * 851;
            } else {
                Integer.rotateLeft(h1, h1 & 31);
            }
            h2 = ((h1 | h2int) ^ h1 & 232) - (h2int + h2int);
            h2int = h2int + h1 ^ (h2 ^ h1);
            // Shift binds tighter than XOR, so the subtrahend is ((long) intExpr << 32) ^ (h2 &
            // 0xFFFFFFFFL); run subtracts it and wraps on overflow.
            run -= (long) (Integer.rotateLeft(h2, 20) - h2int ^ h1) << 32 ^ h2 & 0xFFFFFFFFL;
            out[i] = run;
        }
        return out;
    }

    /**
     * Copies every entry into a LinkedHashMap in the source map's iteration order, rewriting each
     * key as prefix + key + a hex tag drawn from the chained registers. Keys and values go through
     * String.valueOf, so null ones become "null". If two rewritten keys coincide, the later entry
     * replaces the earlier one.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> map, String prefix) {
        int h1 = seed;
        int h2int = 445667550 ^ Integer.bitCount(h1);
        int h2 = 445667550;
        Map<String, String> out = new LinkedHashMap<>();
        // A null map returns a new empty map, and a null prefix is treated as empty.
        if (map == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> e : map.entrySet()) {
            String k = String.valueOf(e.getKey());
            int kh = k.hashCode();
            int h1_tmp = h2 - (h2 - h2 ^ (h2 + h1) * 457);
            // Subtraction binds tighter than &, so m = (h1_tmp - h1) & 3, which is 0..3; the value
            // 3 shares the final branch with 2.
            int m = h1_tmp - h1 & 3;
            if (m == 0) {
                h1_tmp ^= kh + h2int ^ (h1 ^ h2int);
            } else if (m == 1) {
                h2int -= h1 - h2int ^ ((h2int | h2int) ^ (h2int & 214));
            } else {
                h1_tmp -= h1_tmp * h1_tmp + Integer.rotateRight(h1, h1_tmp & 31);
            }
            int a = h1_tmp + h1;
            a = (h1 ^ (a - (a * 799)));
            for (int i = 0; i < 3; i++) {
                h1_tmp += (Integer.reverse(a) ^ h2int) - h1_tmp * a;
                h2int += h2int - a;
            }
            int mixed = h1_tmp - (h2int ^ h1_tmp);
            int rot = h2int & 31;
            h1 = a + (Integer.rotateRight(a, rot) + (mixed + a) * 921);
            h2 = ((mixed | h2int) ^ h2int & 812) + Integer.rotateLeft(mixed, rot);
            // toHexString prints the int as unsigned with no leading zeros, so the tag is 1 to 8
            // hex digits; for example -1 gives "ffffffff".
            String newKey = prefix + k + Integer.toHexString(Integer.rotateLeft(h2, 23) - h2int ^ h1);
            out.put(newKey, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Returns the last index among the first 32 whose chained hash equals target, or -1, because
     * out is reassigned on every hit; the hash at each step comes from key and h1, which evolve
     * per position.
     */
    public int findFirstMatch(int[] data, int target) {
        int key = seed ^ target;
        int h1 = 445667802 ^ Integer.bitCount(key);
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        int out = -1;
        for (int i = 0; i < n; i++) {
            int v = data[i];
            int h2 = seed + key;
            key ^= key * h2;
            int t1 = Integer.lowestOneBit(key) ^ key;
            // (h2 | h2) is just h2, so t2 is h2 with the bits of 191 that h2 has set cleared.
            int t2 = (h2 | h2) ^ (h2 & 191);
            int[] buf = new int[] { t1, t2 };
            for (int j = 0; j < 2; j++) {
                h1 ^= h2 ^ (Integer.highestOneBit(buf[j]) ^ key);
            }
            h1 ^= h2 * h2;
            int hash = Integer.rotateLeft(h2, 15) - h1 ^ key;
            if (hash == target) out = i;
        }
        return out;
    }

    /**
     * Produces one mixed int per element, for at most 32 elements, each depending on all earlier
     * elements through h1, h2 and h2int.
     */
    public int[] mixArrayOffsets(int[] data) {
        int h1 = seed;
        int h2int = Integer.reverseBytes(h1) ^ 445667994;
        int h2 = 445667994;
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int t;
            // The element only chooses the branch, comparing it with the wrapped sum h1 + h2int;
            // for example h1 + h2int = 10 and data[i] = 11 takes the else path.
            if (h1 + h2int >= data[i]) {
                t = h2int - (h1 - h1 ^ h2int << (h2int & 31));
                h1 = (h2 + h1) * 415 - h1 * h2;
            } else {
                t = h2int ^ (h1 ^ h1);
            }
            h2 = (h2 + (h2 - t) ^ (Integer.bitCount(seed) ^ h1)) - (t + t);
            h1 = Integer.rotateRight(t, h1 & 31) + (t + seed) * 119;
            h2int = Integer.highestOneBit(h1) ^ h1;
            int hash = Integer.rotateLeft(h2, 13) + h2int;
            out[i] = hash ^ h1;
        }
        return out;
    }

    /**
     * Groups up to 32 elements into a TreeMap keyed by bucket 0..14, so iteration is in bucket
     * order and only buckets that received an element appear. Each list keeps input order, but it
     * stores v ^ h2int rather than the raw value.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] data) {
        int h1 = seed;
        int h2int = Integer.bitCount(h1) ^ 445667720;
        int h2 = 445667720;
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        Map<Integer, List<Integer>> out = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int v = data[i];
            int t = Integer.lowestOneBit(h2) ^ h2int;
            int tmp = h2 ^ t + h2 * seed;
            int mix = h1 + ((h2int ^ seed) - ((h1 | v) ^ h1 & 505));
            h2 = tmp ^ mix * tmp;
            for (int j = 1; j >= 0; j--) {
                if ((Integer.highestOneBit(j) ^ h2int) >= h2) {
                    h2int -= v;
                } else {
                    h2 ^= (seed | h2) ^ h2 & 859;
                }
            }
            h1 = mix ^ (Integer.rotateRight(h2, v & 31) ^ (seed ^ h2int));
            // Addition binds tighter than XOR, so this is ((rotateLeft(h2, 31) + h2int) ^ h1),
            // masked non-negative before the remainder by 15.
            int bucket = ((Integer.rotateLeft(h2, 31) + h2int ^ h1) & 0x7fffffff) % 15;
            List<Integer> list = out.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                out.put(bucket, list);
            }
            list.add(v ^ h2int);
        }
        return out;
    }

    /**
     * Emits one character per processed input character, so the output length is min(length, 64);
     * input is read from index len-1 downward, so the first output character belongs to the last
     * processed input character.
     */
    public String hashToString(String input) {
        int h1 = seed;
        int h2int = 445667397 ^ Integer.bitCount(h1);
        int h2 = 445667397;
        if (input == null) input = "";
        int len = Math.min(input.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = input.charAt(len - 1 - i);
            h1 = (h2int + h2int) - (h1 >> (seed & 31));
            h2int += ((h1 ^ seed) - (h2 >>> (ch & 31)));
            for (int k = 0; k < 2; k++) {
                h2 -= Integer.rotateRight(h2, h2int & 31);
            }
            h2 -= h2 - h2;
            // The low six bits shifted up by 32 give codes 32..95; for example a masked value of 0
            // gives a space and 63 gives an underscore.
            int code = 32 + ((Integer.rotateLeft(h2, 2) ^ (h1 ^ h2int)) & 63);
            sb.append((char) code);
        }
        return sb.toString();
    }

    /**
     * Splits the first 64 characters, in order, into consecutive pieces. Each character is
     * appended to the current piece, and a piece closes when bit 2 of the mixed value is clear, so
     * no piece is empty and joining the pieces rebuilds the capped input. Null or empty input
     * gives an empty array.
     */
    public String[] splitIntoChunks(String input) {
        int h2int = Integer.bitCount(seed) ^ 445668282;
        int h2 = 445668282;
        if (input == null) input = "";
        int len = Math.min(input.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = input.charAt(i);
            int tmp = seed * h2;
            int t1 = (h2int + h2) * 617;
            int t2 = tmp + tmp;
            int t3 = Integer.reverse(tmp) ^ tmp;
            int[] shifts = new int[] { t1, t2, t3 };
            for (int k = 0; k < 3; k++) {
                tmp += (Integer.reverse(tmp) ^ tmp) - Integer.rotateLeft(h2, shifts[k] & 31);
            }
            int h1 = tmp + (tmp - h2int ^ (Integer.lowestOneBit(seed) ^ tmp));
            int z = (h2 | h2) ^ (h2 & 803);
            // (h2 | h2) ^ (h2 & 803) is h2 with the bits of 803 cleared, so z equals h2 only when
            // h2 has none of those bits set.
            if (z == h2) {
                h1 -= Integer.highestOneBit(h1) ^ h1;
                h2 ^= Integer.rotateRight(h2int, seed & 31);
            } else {
                h2 += Integer.rotateRight(h2int, h1 & 31) - ((seed | h2) ^ (h2 & 606));
            }
            int hash = h1 - (Integer.rotateLeft(h1, h2 & 31) + ((h1 | h2) ^ (h1 & 489)));
            current.append(ch);
            if (((Integer.rotateLeft(h2, 21) - h2int ^ hash) & 4) == 0) {
                parts.add(current.toString());
                current = new StringBuilder();
            }
        }
        // Characters after the last cut become a final piece; without this they would be dropped.
        if (current.length() > 0) parts.add(current.toString());
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Like bucketCounts5 but with 14 counters and characters read forward; each character adds a
     * weight of 1 to 4 from h2int's low two bits to one counter.
     */
    public int[] bucketCounts14(String input) {
        int h1 = seed;
        int h2int = Integer.reverseBytes(h1) ^ 445667455;
        int h2 = 445667455;
        if (input == null) input = "";
        int len = Math.min(input.length(), 64);
        int[] counts = new int[14];
        for (int i = 0; i < len; i++) {
            char ch = input.charAt(i);
            int tmp = h1 * h2int;
            h2int ^= ((h2 | ch) ^ (h2 & 869)) + (Integer.lowestOneBit(ch) ^ tmp);
            h2 ^= tmp - h2int ^ tmp << (seed & 31);
            h1 = tmp - (Integer.rotateRight(h2int, ch & 31) + (h2 - seed));
            for (int k = 3; k >= 0; k--) {
                h1 += h2int << (h2int & 31);
                h2 -= h2 + k + (h1 + h2int);
            }
            int hash = Integer.rotateLeft(h2, 6) + h2int ^ h1;
            // The sign bit is cleared first so the remainder by 14 is a valid index 0..13.
            int bucket = (hash & 0x7fffffff) % 14;
            counts[bucket] += (h2int & 3) + 1;
        }
        return counts;
    }

    /**
     * Splits the first 64 characters into pieces, but visits them from index len-1 down to 0. Each
     * piece is therefore reversed text, and joining all pieces gives the capped input reversed;
     * for example "abc" is split over "cba".
     */
    public List<String> splitByMask(String input) {
        int h1 = seed;
        int h2int = Integer.reverseBytes(h1) ^ 445668094;
        int h2 = 445668094;
        if (input == null) input = "";
        int len = Math.min(input.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = input.charAt(len - 1 - i);
            for (int k = 0; k < 2; k++) {
                h1 += h2 - h1 - (h1 + h2int) * 19;
                int shift = h2int & 31;
                h2int -= (h1 << shift) + (h1 >>> shift);
            }
            h2 ^= Integer.reverseBytes(h2);
            int t = (h2int ^ seed) + (h2int - seed) + Integer.rotateRight(h2, seed & 31);
            int sum = t + h2;
            for (int k2 = 0; k2 < 4; k2++) {
                h2int = Integer.rotateLeft(h2, t & 31);
            }
            h1 = sum * 655 ^ (h2int ^ h2int) ^ t;
            cur.append(ch);
            int hash = Integer.rotateLeft(h2, 22) ^ h1 ^ h2int;
            // A piece closes when the low three bits of the mix are all zero.
            if ((hash & 7) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Characters after the last cut form a final piece.
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Derives two registers and a mix from a, b and seed, then runs Euclid's algorithm on |a| and
     * |b|, each padded by one register's low byte plus one, and XORs the resulting gcd with the
     * registers.
     */
    public long gcdMix(int a, int b) {
        int h1 = a ^ b ^ seed;
        int h1int = Integer.reverse(h1) ^ 445668244;
        int h2 = 445668244 - (seed + 445668244 + Integer.rotateRight(h1, 20));
        int mix = h1int + h1int * a + (h2 * h1 ^ h2 - a);
        int m = Integer.bitCount(seed) ^ h2;
        m &= 3;
        if (m == 0) {
            h1 -= (h2 + h2) * 903 + (h1 + a) * 319;
        } else if (m == 1) {
            mix += Integer.rotateRight(mix, h2 & 31);
        } else {
            h2 -= Integer.bitCount(a) ^ mix;
        }
        int fold = h1 ^ (Integer.bitCount(h1) ^ h1) + (Integer.lowestOneBit(mix) ^ mix);
        int h3 = fold - (seed * mix + (fold + fold));
        for (int i = 0; i < 1; i++) {
            // The loop runs once with i = 0, so h2 * i is 0 and the first arm is taken whenever h2
            // is non-negative.
            h2 = (h2 * i <= h2) ? (h2 + h3 * mix) : (h2 * h3);
        }
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive, and adding a low byte
        // plus one keeps X and Y at 1 or more, so the first remainder never divides by zero.
        long X = Math.abs((long) a) + (h3 & 0x0FFL) + 1;
        long Y = Math.abs((long) b) + (h2 & 0x0FFL) + 1;
        // Worked example: X = 6, Y = 7 gives remainders 6, 1, 0, and the loop leaves X = 1, the
        // gcd.
        while (true) {
            long r = X % Y;
            X = Y;
            Y = r;
            if (Y == 0L) break;
        }
        return X ^ (h3 ^ Integer.rotateLeft(h2, 5) ^ mix);
    }

    /**
     * Hashes up to 64 characters, read from index len-1 downward, with registers started from
     * seed2 ^ seed, so two seed2 values that share the same XOR with seed give equal results.
     */
    public int hashStringSeeded(String input, int seed2) {
        int h1 = seed2 ^ seed;
        int h2int = Integer.bitCount(h1) ^ 445667759;
        int h2 = 445667759;
        if (input == null) input = "";
        int len = Math.min(input.length(), 64);
        for (int i = 0; i < len; i++) {
            char ch = input.charAt(len - 1 - i);
            h2int ^= (Integer.reverseBytes(h1) ^ h2int) + h2int * h1;
            int t = h1 & 366 ^ (h1 | seed) ^ (h2 ^ h2) + (seed + h2);
            t = t + (h2int + t - (Integer.reverseBytes(h2int) ^ t));
            // highestOneBit(x) ^ x clears x's top set bit; the character enters the state only
            // when that cleared value is below t.
            if ((Integer.highestOneBit(h2int) ^ h2int) < t) {
                h2int ^= (ch | h2) ^ h2 & 691 ^ (t + t) * 43;
                t = t & 462 ^ (t | h2) ^ Integer.rotateRight(h2int, seed & 31);
            } else {
                h2 += h2 * h2 - (Integer.reverseBytes(h2) ^ h2);
            }
            h1 = t & 273 ^ (t | h2);
        }
        return Integer.rotateLeft(h2, 17) ^ h1 ^ h2int;
    }

    /**
     * Returns the last index among the first 32 where the chained hash equals target, or -1; out
     * is reassigned on each hit.
     */
    public int searchIndex(int[] data, int target) {
        int key = seed ^ target;
        int h1 = Integer.bitCount(key) ^ 445668078;
        int h2 = 445668078;
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        int out = -1;
        for (int i = 0; i < n; i++) {
            int v = data[i];
            int step = h2 + (h2 >> (key & 31) ^ Integer.rotateLeft(h2, h1 & 31));
            h2 = step - (key >> (step & 31));
            int t = h1 - (((h1 | seed) ^ h1 & 491) - h1 * h2);
            // h2 ^ h2 is always zero, so the first of the three folds uses only key itself.
            int[] parts = new int[] { h2 ^ h2, key + h2, (seed | key) ^ key & 258 };
            for (int k = 0; k < 3; k++) {
                key -= key * t ^ ((parts[k] | key) ^ key & 809);
            }
            h1 = t - Integer.rotateRight(t, h2 & 31);
            int hash = Integer.rotateLeft(h2, 5) + h1 ^ key;
            if (hash == target) out = i;
        }
        return out;
    }

    /**
     * Returns the last index among the first 32 whose hash equals target, or -1; each element
     * feeds h1, key and h2, so the hash at i depends on the whole prefix.
     */
    public int findIndexRotated(int[] data, int target) {
        int key = seed ^ target;
        int h1 = Integer.reverseBytes(key) ^ 445668158;
        int h2 = 445668158;
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        int out = -1;
        for (int i = 0; i < n; i++) {
            int v = data[i];
            h1 -= (h1 + v) ^ (h2 >> (v & 31));
            for (int k = 0; k < 2; k++) {
                // With k = 0 the product is 0, so the first pass always takes this branch; with k
                // = 1 it depends on key < 8 as a signed value.
                if (key * k < 8) {
                    h1 ^= h1 ^ h2;
                } else {
                    key ^= h2 << (h2 & 31);
                }
            }
            key = key ^ ((seed | key) ^ key & 819) - (Integer.bitCount(v) ^ h1) ^ (h2 ^ h1);
            h2 = h1 ^ v;
            int hash = Integer.rotateLeft(h2, 25) + h1 ^ key;
            if (hash == target) out = i;
        }
        return out;
    }

    /**
     * Like the other bucketCounts methods, with nine counters and characters read forward; each
     * character adds 1 to 4 to one bucket.
     */
    public int[] bucketCounts9(String input) {
        int h1 = seed;
        int h2int = Integer.reverse(h1) ^ 445668161;
        int h2 = 445668161;
        if (input == null) input = "";
        int len = Math.min(input.length(), 64);
        int[] counts = new int[9];
        for (int i = 0; i < len; i++) {
            char ch = input.charAt(i);
            int tmp = h2int ^ (h2 + h2int ^ (h2 ^ h1));
            h2 += tmp;
            int t;
            // The product h2 * ch wraps before the signed comparison with h1, which picks one of
            // two ways to build t.
            if (h2 * ch <= h1) {
                t = tmp ^ (h1 ^ seed) - seed * h1;
                h1 += h1 * t;
            } else {
                t = tmp ^ h2 * h2;
            }
            h2int = t ^ (h1 ^ ch) + seed * h2;
            for (int k = 0; k < 3; k++) {
                if (h1 - seed > h2) {
                    h1 -= h2int - ch;
                } else {
                    h1 = ((h2 | h2int) ^ h2 & 613) + (h2int + k) * 23;
                }
            }
            int hash = Integer.rotateLeft(h2, 8) - h2int ^ h1;
            int bucket = (hash & 0x7fffffff) % 9;
            counts[bucket] += (h2int & 3) + 1;
        }
        return counts;
    }

    /**
     * Counts up to 32 strings under keys formed from the trimmed string plus a hex digit from 0 to
     * 1f taken from the register mix; keys keep first-seen order in a LinkedHashMap. A null
     * element counts under the empty base with hash code 0. Different strings can share a key,
     * such as "a" with tag 11 and "a1" with tag 1, and their counts then merge.
     */
    public Map<String, Integer> countOccurrences(String[] data) {
        int h1 = seed;
        int h2int = Integer.reverseBytes(h1) ^ 445667752;
        int h2 = 445667752;
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = data[i];
            int sh = (s == null) ? 0 : s.hashCode();
            int t = h2int ^ h1 + h2;
            int u = t - (t - sh);
            if ((Integer.lowestOneBit(h1) ^ h2) == u) {
                h2int = u ^ (u ^ u) + (h1 - h1);
                h2 += (seed + h2) * 229 ^ h1 * h1;
            } else {
                h2int = u - ((Integer.highestOneBit(seed) ^ u) + (h2 + h2));
            }
            int mixed = h1 - (h1 - sh - (h2 ^ sh));
            int m = (sh + h2int) * 123;
            // Masking with 3 gives 0..3, selecting one of four register updates per string.
            int top = m & 3;
            if (top == 0) {
                mixed >>= mixed & 31;
            } else if (top == 1) {
                h2 ^= Integer.bitCount(seed);
            } else if (top == 2) {
                h2int -= h2int;
            } else if (top == 3) {
                h2int = seed * mixed;
            } else {
                h2int -= h2int + h2int + (mixed + h2int);
            }
            h1 = mixed + (h2 * mixed + Integer.rotateRight(mixed, h2 & 31));
            String base = data[i];
            String key = ((base == null) ? "" : base.trim()) + Integer.toHexString((Integer.rotateLeft(h2, 19) - h2int ^ h1) & 31);
            Integer cur = out.get(key);
            // A key seen for the first time starts at 1; a repeat increments its stored count.
            out.put(key, (cur == null) ? 1 : (cur + 1));
        }
        return out;
    }

    /**
     * Copies every entry into a LinkedHashMap in iteration order; the prefix and a hex tag are
     * attached to the key, while each value is only passed through String.valueOf. A null map
     * returns an empty map, and a null prefix counts as empty.
     */
    public Map<String, String> prefixMapValues(Map<String, String> map, String prefix) {
        int h1 = seed;
        int h2int = 445667403 ^ Integer.reverseBytes(h1);
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> e : map.entrySet()) {
            String k = String.valueOf(e.getKey());
            int t = (Integer.lowestOneBit(h1) ^ h1) + seed * h1;
            h1 ^= ((h2int | h2int) ^ (h2int & 842)) - (h2int ^ t);
            int u = t + (Integer.reverse(h2int) ^ h1);
            int mixed = u - (seed + u - (u ^ h1));
            h2int = (h1 ^ h1) - (mixed - h1);
            for (int k2 = 3; k2 > 0; k2--) {
                // seed ^ h2int is compared with the loop counter 3, 2, 1, so each pass either
                // folds mixed into h1 or rebuilds h2int from it.
                if ((seed ^ h2int) <= k2) {
                    h1 ^= (mixed | h2int) ^ (mixed & 531);
                } else {
                    h2int = Integer.rotateRight(mixed, k2 & 31) ^ h1 * h1;
                }
            }
            String newKey = prefix + k + Integer.toHexString(Integer.rotateLeft(mixed, 10) + h2int ^ h1);
            String newVal = String.valueOf(e.getValue());
            out.put(newKey, newVal);
        }
        return out;
    }

    /**
     * Buckets up to 32 elements into twelve groups, visiting them from the last capped element to
     * the first, so each bucket's list holds values in reverse input order; stored values are v ^
     * h2int.
     */
    public Map<Integer, List<Integer>> groupReversed(int[] data) {
        int h1 = seed;
        int h2int = Integer.reverse(h1) ^ 445668036;
        int h2 = 445668036;
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        Map<Integer, List<Integer>> out = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int v = data[n - 1 - i];
            h2 ^= h1 << (h2 & 31);
            h1 ^= (seed ^ h1) - (Integer.bitCount(h1) ^ h2);
            int tmp = h2int - (h1 ^ h2);
            int t = tmp - (h2 * h1 + (h1 - tmp));
            for (int k = 4; k > 0; k--) {
                // The test compares the wrapped product (h1 + h2) * 19 with h1; when they differ,
                // h1 is rebuilt from v's lowest set bit and t.
                if ((h1 + h2) * 19 != h1) {
                    h1 = Integer.lowestOneBit(v) ^ t;
                } else {
                    h2 -= Integer.lowestOneBit(h2) ^ h1;
                }
            }
            h2int = t * h1;
            int hash = Integer.rotateLeft(h2, 19) - h2int ^ h1;
            int bucket = (hash & 0x7fffffff) % 12;
            List<Integer> list = out.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                out.put(bucket, list);
            }
            list.add(v ^ h2int);
        }
        return out;
    }

    /**
     * Passes value through scrambleInt of a fresh app.hash45.HashMixer6, then mixes that result
     * with seed through one of four branches chosen by two low bits.
     */
    public int mixValue(int value) {
        int tmp = new app.hash45.HashMixer6().scrambleInt(value);
        int h1 = seed ^ tmp;
        int h1int = Integer.bitCount(h1) ^ 445668226;
        int h2 = 445668226 - (h1int >>> 2);
        int z = h1 + (Integer.reverseBytes(h1) ^ h2);
        int m = (h2 + tmp) * 71;
        // mod is 0..3 because of the & 3 mask, so one of the four numbered branches runs.
        int mod = m & 3;
        if (mod == 0) {
            h2 = h2 ^ (h2 * z) - (Integer.reverse(h1int) ^ h2);
        } else if (mod == 1) {
            z = z & 557 ^ (z | z) ^ (z + z) * 795;
        } else if (mod == 2) {
            h2 += (h1int ^ h2 ^ (Integer.reverse(h1int) ^ h1int));
        } else if (mod == 3) {
            z += h1int >>> (h2 & 31);
        } else {
            h2 ^= (z >> (seed & 31)) + (tmp + h1int);
        }
        return z ^ (h1int + Integer.rotateLeft(h2 >> (seed & 31), 28));
    }

    /**
     * Buckets up to 32 elements into ten groups keyed 0..9 in a TreeMap; lists keep input order
     * and store v ^ h2 using h2 as it stands after that element.
     */
    public Map<Integer, List<Integer>> groupByModulo10(int[] data) {
        int h1 = seed;
        int h2 = 445668110 ^ Integer.reverse(h1);
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        Map<Integer, List<Integer>> out = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int v = data[i];
            int t = Integer.rotateRight(h1, v & 31);
            int acc = h1 + (h2 + h1);
            // The value compared is (t | h2) ^ (t & 862); the else branch runs only when it is
            // exactly 6.
            if (((t | h2) ^ t & 862) != 6) {
                acc += acc - v;
                h2 -= h2 + v;
            } else {
                t = (t ^ h2) + (Integer.reverseBytes(seed) ^ acc);
            }
            for (int k = 0; k < 3; k++) {
                acc -= t + v;
                h2 -= (h2 >>> (acc & 31)) + (acc - seed);
            }
            h1 = acc + ((acc | h2) ^ acc & 668 ^ ((t | t) ^ t & 271)) ^ (h2 ^ h2);
            int hash = Integer.rotateLeft(t, 11) + h2 ^ h1;
            int bucket = (hash & 0x7fffffff) % 10;
            List<Integer> list = out.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                out.put(bucket, list);
            }
            list.add(v ^ h2);
        }
        return out;
    }

    /**
     * Runs Euclid on |a| padded by a low byte from the a, b, seed mix, and on |b| + 116, since 115
     * & 0xFF is 115; then XORs the gcd with the mix.
     */
    public long gcdMixAlt(int a, int b) {
        int t = a ^ b ^ seed;
        int a2 = (Integer.reverseBytes(t) ^ 445668211) + 445668211 * t;
        for (int i = 0; i < 3; i++) {
            t += t >>> 19;
            a2 += t ^ i ^ (a2 ^ a2);
        }
        int p = t + (-610795520 - Integer.rotateLeft(445668211, a2 & 31));
        int m = 445668211 >>> (p & 31);
        int u = p ^ ((p | 445668211) ^ p & 990) + (445668211 - m);
        long X = Math.abs((long) a) + (u & 0x0FFL) + 1;
        // For example b = -4 gives Y = 4 + 115 + 1 = 120, whatever a and seed are.
        long Y = Math.abs((long) b) + (115 & 0x0FFL) + 1;
        while (true) {
            long r = X % Y;
            X = Y;
            Y = r;
            if (Y == 0L) break;
        }
        return X ^ (u ^ Integer.rotateLeft(445668211, 2) + m);
    }

    /**
     * Folds at most 32 longs, last element first, into three registers and packs them into one
     * long the same way hashMatrix does.
     */
    public long foldLongs(long[] data) {
        int h1 = seed;
        int h2int = Integer.reverseBytes(h1) ^ 445668223;
        int h2 = 445668223;
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        for (int i = 0; i < n; i++) {
            long va = data[n - 1 - i];
            // XORing the high and low halves reduces each long to an int; for example
            // 0x0000000100000002 becomes 1 ^ 2 = 3.
            int v = (int) (va ^ (va >>> 32));
            h1 += seed + h2 ^ h2 - h2;
            if (((h1 | h1) ^ h1 & 749) <= h1) {
                h2int -= (h1 ^ h2int) - (h2 + v);
            } else {
                h1 = h2int * h2int;
            }
            int t = Integer.rotateLeft(h2, h1 & 31) + (h2int & 328 ^ (h2int | v));
            int u = Integer.reverse(v) ^ h1 ^ t;
            h2 -= Integer.rotateLeft(u, u & 31);
            h2int = u ^ seed * h2;
        }
        long hi = Integer.rotateLeft(h2, 30) - h2int ^ h1;
        // Masking keeps h2 unsigned in the low word, and shifting hi by 32 discards its
        // sign-extension bits.
        long lo = h2 & 0x0FFFFFFFFL;
        return (hi << 32) ^ lo;
    }

    /**
     * Computes one hash per element for at most 32 elements and returns those hashes sorted, not
     * the input values; asc true gives ascending order and false descending.
     */
    public int[] sortArray(int[] data, boolean asc) {
        int h1 = seed;
        int h2 = Integer.bitCount(h1) ^ 445667816;
        int h2int = 445667816;
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = data[i];
            h2 += h2 - v - (seed ^ h2);
            h1 = Integer.rotateRight(h2, h1 & 31) + ((h2int | h1) ^ h2int & 430);
            for (int k = 2; k > 0; k--) {
                if (h2 - k == k) {
                    h2int ^= (h1 + h2) * 607;
                } else {
                    h2 += Integer.lowestOneBit(h1) ^ h1;
                }
            }
            int t = h2int ^ Integer.reverse(seed);
            h2int = t ^ (Integer.highestOneBit(v) ^ h2 ^ (t + v) * 611);
            int hash = Integer.rotateLeft(h2int, 5) + h2 ^ h1;
            out[i] = hash;
        }
        // insertion sort; when asc is set, smaller values move to the front
        for (int i = 1; i < out.length; i++) {
            int keyVal = out[i];
            int j = i - 1;
            while (j >= 0) {
                // The strict comparison stops at equal values, so equal hashes keep their relative
                // order; for example, ascending, keyVal 3 shifts past 5 and 4 but stops at 3.
                boolean cond = asc ? (out[j] > keyVal) : (out[j] < keyVal);
                if (!cond) break;
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = keyVal;
        }
        return out;
    }

    /**
     * Splits the first 64 characters, read forward, into pieces that stay in input order; a piece
     * closes when bits 1 and 2 of the mix are both zero, and leftover characters form a last
     * piece.
     */
    public String[] splitByMaskSorted(String input) {
        int h1 = seed;
        int h2int = Integer.reverseBytes(h1) ^ 445667954;
        int h2 = 445667954;
        if (input == null) input = "";
        int len = Math.min(input.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = input.charAt(i);
            // Two low bits of h2 ^ h1 pick one of three updates; values 2 and 3 share the last
            // branch.
            int mode = (h2 ^ h1) & 3;
            if (mode == 0) {
                h2 -= h1 - ch ^ ((h2 | h2) ^ (h2 & 243));
            } else if (mode == 1) {
                h2int = h2int - (seed ^ h2int);
            } else {
                h2int = Integer.rotateLeft(h2int, ch & 31);
                h2int = h2int - (h1 ^ h1);
            }
            int t = Integer.rotateRight(h2int, seed & 31) - (h2int ^ ch);
            h2int ^= (h2 | h2) ^ (h2 & 255);
            for (int k = 2; k > 0; k--) {
                h2int = t >> (h2int & 31) ^ h2 * ch;
                t += Integer.reverse(seed) ^ h2int;
            }
            h1 = t - (t * h2 + ((h2 | t) ^ (h2 & 551)));
            cur.append(ch);
            int hash = Integer.rotateLeft(h2, 29) ^ h1 ^ h2int;
            if ((hash & 6) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Mixes a, b and seed through rotations of a fixed constant into x, y and m, then runs Euclid
     * on |a| + (x & 255) + 1 and |b| + (y & 255) + 1 and XORs the gcd with them.
     */
    public long combinePair(int a, int b) {
        int t = a ^ b ^ seed;
        int p = (Integer.bitCount(t) ^ 445667883);
        for (int i = 0; i < 3; i++) {
            p = 891335766;
        }
        for (int i = 2; i >= 0; i--) {
            t -= 1277313849;
            p = t + i - Integer.rotateLeft(445667883, p & 31);
        }
        // Only the low five bits of t set the rotation, so m is the constant rotated right by 0 to
        // 31 and then rotated back inside x.
        int shift = t & 31;
        int m = Integer.rotateRight(445667883, shift);
        int x = Integer.rotateLeft(m, shift) + (m << (m & 31));
        int y = 445667883 ^ (m + a) * 317 - (m + m) * 177;
        long X = Math.abs((long) a) + (x & 0x0FFL) + 1;
        long Y = Math.abs((long) b) + (y & 0x0FFL) + 1;
        while (true) {
            long r = X % Y;
            X = Y;
            Y = r;
            if (Y == 0L) break;
        }
        return X ^ (x ^ Integer.rotateLeft(y, 31) ^ m);
    }

    /**
     * Folds at most 32 longs, last first, each reduced to an int by XORing its halves, and packs
     * h1, h2 and h1int into a long.
     */
    public long foldLongsAlt(long[] data) {
        int h1 = seed;
        int h1int = Integer.reverse(h1) ^ 445667893;
        int h2 = 445667893;
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        for (int i = 0; i < n; i++) {
            long val = data[n - 1 - i];
            int aLo = (int) (val ^ (val >>> 32));
            // h2 - (h2 - k) is k, so after the loop h2 holds 0 and h1 is unchanged.
            for (int k = 3; k >= 0; k--) {
                h1 = h1 ^ (h2 - h2);
                h2 = h2 - (h2 - k);
            }
            int t1 = (h1 + (h1 - h1int));
            int t2 = t1 ^ (Integer.reverseBytes(aLo) ^ h1int) + ((h2 | t1) ^ (h2 & 424));
            int mod = Integer.bitCount(t2) ^ h2;
            mod &= 3;
            if (mod == 0) {
                h1 = (t2 - (h1int ^ t2));
            } else if (mod == 1) {
                h1 = (t2 ^ (Integer.bitCount(aLo) ^ t2));
            } else {
                h1 = (t2 + ((t2 | t2) ^ (t2 & 635)));
            }
            h2 = h2 ^ (((h1int << (h2 & 31))) + ((aLo | h1int) ^ (h1int & 327)));
        }
        long hi = h1 ^ (Integer.rotateLeft(h2, 19) ^ h1int);
        long lo = h2 & 0x0FFFFFFFFL;
        return (hi << 32) ^ lo;
    }

    /**
     * Scrambles a single int with seed and no input loop; every step is fixed arithmetic, so equal
     * value and seed always give equal output.
     */
    public int scrambleValue(int value) {
        int h1 = seed ^ value;
        int h2 = 445667590;
        int h1int = Integer.reverse(h1) ^ 445667590;
        int t = h1int - (value + h1int);
        int sq = t * t;
        int mix = h1 - ((h1 + h1) * 639 + sq);
        Integer.highestOneBit(seed);
        for (int k = 0; k < 4; k++) {
            h2 ^= sq - (Integer.highestOneBit(mix) ^ mix);
        }
        int sum = mix + (h2 + h2 - (t - seed));
        return Integer.rotateLeft(h2, 14) - t ^ sum;
    }

    /**
     * Hashes up to 64 characters, read from index len-1 downward, with registers started from key
     * ^ seed; each character updates all three registers.
     */
    public int hashStringKeyed(String input, int key) {
        int h1 = key ^ seed;
        int h2 = 445667799;
        int h2int = Integer.bitCount(h1) ^ 445667799;
        if (input == null) input = "";
        int len = Math.min(input.length(), 64);
        for (int i = 0; i < len; i++) {
            char ch = input.charAt(len - 1 - i);
            int shift = h1 & 31;
            int t = h2int ^ (h2 >> shift) + (Integer.highestOneBit(ch) ^ h2);
            Integer.rotateLeft(t, shift);
            Integer.bitCount(h2);
            for (int k = 0; k < 3; k++) {
                // Three additive rounds stir h2 with h1 before the character-dependent h2int is
                // built from it.
                h2 += (seed | h2) ^ (h2 & 817) ^ (h1 + h2) * 945;
            }
            h2int = t - h1 * h2;
            Integer.reverse(h2int);
            int u = h2int - ch + (seed ^ h2int);
            h2 = (h2int | ch) ^ (h2int & 363) ^ Integer.rotateRight(h2int, h2int & 31);
            h1 = u + (u * ch + (Integer.reverseBytes(ch) ^ u));
        }
        return Integer.rotateLeft(h2, 3) - h2int ^ h1;
    }

    /**
     * Produces one byte per input byte for at most 32 bytes; each output byte is the low eight
     * bits of a mix of the three registers, which carry state across positions.
     */
    public byte[] mixBytes(byte[] data, int key) {
        int h1 = key ^ seed;
        int h2 = 445668135;
        int h2int = Integer.reverseBytes(h1) ^ 445668135;
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = data[i];
            h2 += seed + h1;
            // Addition binds tighter than &, and b is sign-extended, so for example h2 = 4 and b =
            // -1 give (4 - 1) & 3 = 3.
            int mode = h2 + b & 3;
            if (mode == 0) {
                h2 = h2int * h2int + ((h1 | h2int) ^ (h1 & 218));
            } else if (mode == 1) {
                h2int += (h2 ^ h2) - (Integer.bitCount(h2) ^ h2);
            } else if (mode == 2) {
                h1 += (h2 >> (h2 & 31)) + (h1 + h1) * 897;
            } else {
                h2int = Integer.rotateRight(h2, h2 & 31) - (seed ^ h1);
            }
            h1 -= h2 + h2;
            h2int ^= Integer.rotateLeft(h1, b & 31);
            out[i] = (byte) (Integer.rotateLeft(h2, 16) ^ h1 ^ h2int);
        }
        return out;
    }

    /**
     * Hashes up to 64 characters, read forward, with registers started from key ^ seed; two bits
     * of h2 ^ seed select how each character's t updates h1.
     */
    public int hashStringMasked(String input, int key) {
        int h1 = key ^ seed;
        int h2 = 445667668;
        int h2int = Integer.reverseBytes(h1) ^ 445667668;
        if (input == null) input = "";
        int len = Math.min(input.length(), 64);
        for (int i = 0; i < len; i++) {
            char ch = input.charAt(i);
            int t = Integer.highestOneBit(ch) ^ h2int;
            for (int k = 2; k > 0; k--) {
                // The conditional picks the XOR mix only when (h1 + h1) * 541 wraps to h1 itself;
                // otherwise h2 absorbs seed + h1 on each of the two passes.
                h2 ^= (h1 + h1) * 541 == h1 ? (h1 | h2) ^ (h1 & 938) ^ (h1 ^ ch) : seed + h1;
            }
            int shift = ch & 31;
            h1 += t >> shift;
            int mode = (h2 ^ seed) & 3;
            if (mode == 0) {
                h1 ^= h2 + seed ^ Integer.rotateLeft(h1, seed & 31);
            } else if (mode == 1) {
                h1 += (t >>> shift) - (h1 + t);
            } else if (mode == 2) {
                h1 ^= (Integer.reverse(h2) ^ h1) - (ch + h1);
            } else if (mode == 3) {
                t -= (t | h1) ^ (t & 302);
            } else {
                h2 = seed * t;
            }
            h2int = h1 * h1 - (Integer.highestOneBit(seed) ^ t);
        }
        return Integer.rotateLeft(h2, 4) - h2int ^ h1;
    }

    /**
     * Produces one mixed int per element for at most 32 elements, each depending on all earlier
     * elements through the registers.
     */
    public int[] mixArray(int[] data) {
        int h1 = seed;
        int h2 = 445668045;
        int h2int = Integer.reverseBytes(h1) ^ 445668045;
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = data[i];
            int t = h2int + ((seed ^ h2) - (h1 + h2));
            int shift = h2 & 31;
            int rot = (h1 >>> shift) + Integer.rotateRight(t, shift);
            int base = h2 - ((rot ^ h2) - (rot ^ rot));
            int mix = ((rot | v) ^ (rot & 778)) + Integer.rotateLeft(rot, rot & 31);
            int seedShift = h1 & 31;
            int high = h1 >> seedShift;
            h2int = mix - ((v + base) * 33 - high);
            // Without wraparound this holds only when seed is zero or negative; with h2int near
            // Integer.MIN_VALUE the subtraction wraps and the result can differ.
            if (h2int - seed >= h2int) {
                h2 = base + ((h1 << seedShift) + (seed ^ base));
                h2int += h2int + h2 ^ high;
            } else {
                h2 = base + (h2int ^ base);
            }
            for (int k = 0; k < 2; k++) {
                h2 -= (h2int + h2) * 443;
                h2int = h2int ^ seed ^ (h1 + seed) * 781;
            }
            // Each output combines h2 rotated left by 5, h2int and h1 as they stand after that
            // element.
            out[i] = Integer.rotateLeft(h2, 5) - h2int ^ h1;
        }
        return out;
    }
}
