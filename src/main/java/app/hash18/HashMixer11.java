/*
 * Deterministic integer mixing routines that turn ints, strings, byte, int, long and double
 * arrays, and int matrices into hashed ints or packed longs, and into derived arrays, strings,
 * token lists, bucket tallies and maps. Every method starts its state from the public seed field,
 * and none of them writes that field. Results therefore depend only on the arguments and seed,
 * plus HashMixer3 in chainMix, and calls may run in any order; changing seed changes every later
 * output. Inputs are bounded before mixing: strings to 64 characters, one-dimensional arrays to 32
 * elements, matrices to 16 by 16, and counts to the range 0 to 64. A null input is treated as
 * empty.
 */
package app.hash18;

import app.hash105.HashMixer3;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class HashMixer11 {
    public int seed = 286898;
    public final long salt;

    public HashMixer11() {
        salt = 426816255L;
    }

    /**
     * Combines two ints with seed into one int. x is symmetric in a and b, but t and the final
     * term use a on its own, so swapping the arguments can change the result.
     */
    public int mixPair(int a, int b) {
        int x = b ^ a ^ seed;
        int m = Integer.reverse(x) ^ 0x1970b6c2;
        int t = m * a - Integer.rotateLeft(426817218, m & 31) - (Integer.bitCount(seed) ^ m);
        int u = x - (m ^ t);
        int v = t + (u ^ u);
        // Addition binds tighter than XOR here, so the result is u XOR (rotated term + ((a|u) ^ (u
        // & 0xe4) ^ (u - m))).
        return u ^ Integer.rotateLeft(v ^ u ^ v, 9) + ((a | u) ^ u & 0xe4 ^ u - m);
    }

    /**
     * Hashes at most the first 64 characters. Those characters are read in order and enter only
     * through the y update in the first branch, so the branch taken decides whether a character
     * affects the state.
     */
    public int hashStringSeeded(String s, int initialSeed) {
        int y = initialSeed ^ seed;
        int q = 426816527;
        int r = Integer.reverse(y) ^ 0x1970b40f;
        s = s == null ? "" : s;
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            r = y + q - Integer.rotateLeft(r, y & 31);
            q = Integer.bitCount(seed) ^ y ^ (r ^ q) ^ q;
            // This collapses to y = lowestOneBit(q), so y becomes zero or a single power of two.
            // For example, q = 12 gives y = 4.
            y ^= Integer.lowestOneBit(q) ^ y;
            // y*y wraps in int arithmetic. With y = 4 it is 16, but with y = 1 << 16 or larger it
            // is 0, so the test then becomes 0 >= r.
            if (y * y >= r) {
                y += (Integer.reverse(ch) ^ y) + (r + y);
                q += y * r - ((q | q) ^ q & 0x36f);
            } else {
                r += seed + q + (y + y) * 121;
            }
        }
        // Parsed as (rotateLeft(q, 18) + r) ^ y.
        return Integer.rotateLeft(q, 18) + r ^ y;
    }

    /**
     * Returns min(64, max(0, count)) packed longs, so a negative count yields an empty list. count
     * is also XORed into the starting s, which means the first elements for count 5 and count 10
     * differ.
     */
    public List<Long> generateLongs(int count) {
        int s = seed ^ count;
        int q = 426816794;
        int r = Integer.reverseBytes(s) ^ 0x1970b51a;
        List<Long> out = new ArrayList<Long>();
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            int shift = i & 31;
            // Parsed as (r + q) ^ (s >> shift). The shift is arithmetic, so a negative s fills
            // with ones.
            r = r + q ^ s >> shift;
            int t = s + (Integer.highestOneBit(s) ^ s);
            s = t + ((t ^ i) - (seed + t));
            for (int j = 0; j < 3; j++) {
                // j & 31 is just j here. The term is q ^ rotateRight(r, shift) ^ ((r >>> j) + (r +
                // j) * 667).
                q = q ^ Integer.rotateRight(r, shift) ^ (r >>> (j & 31)) + (r + j) * 667;
            }
            if (r - q <= s) {
                int u = q - (s ^ q);
                q = u * s ^ seed * u;
            } else {
                r -= q * i - (r + q) * 175;
            }
            // Packs ((rotateLeft(q, 19) + r) ^ s) into the high 32 bits. The mask keeps q's low 32
            // bits without sign extension for the low word.
            out.add((long) (Integer.rotateLeft(q, 19) + r ^ s) << 32 ^ q & 4294967295L);
        }
        return out;
    }

    /**
     * Visits at most 16 rows and 16 columns, skips null rows, and reads each row right to left. A
     * 20-element row gives cols = 16, so indices 15 down to 0 are read and 16 to 19 are ignored.
     */
    public long hashMatrix(int[][] matrix) {
        int s = seed;
        int q = 426817030;
        int r = Integer.reverseBytes(s) ^ 0x1970b606;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = matrix[i];
            if (row == null) {
                continue;
            }
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int val = matrix[i][cols - 1 - j];
                for (int k = 1; k > 0; k--) {
                    r = q - s;
                }
                int[] tmp = new int[4];
                int t = s ^ q - r;
                // val enters the state only through this shift amount, so only its low five bits
                // matter. For example, 3 and 35 contribute the same.
                int shift = val & 31;
                // Parsed as ((q >> shift) + t * t) ^ rotateRight(r, shift).
                q = (q >> shift) + t * t ^ Integer.rotateRight(r, shift);
                tmp[0] = (q | t) ^ q & 0x215;
                tmp[1] = r + q;
                tmp[2] = t + t;
                tmp[3] = q << (q & 31);
                for (int u = 0; u < 4; u++) {
                    // Each of the four tmp words is folded into r in index order, so reordering
                    // tmp changes the hash.
                    r -= q - tmp[u] - (t - r);
                }
                s = t + ((seed + q) * 789 - ((r | r) ^ r & 0x2f3));
            }
        }
        // High word is (rotateLeft(q, 27) + r) ^ s and low word is q's unsigned bits, the same
        // packing used by the other long-returning methods.
        return (long) (Integer.rotateLeft(q, 27) + r ^ s) << 32 ^ q & 4294967295L;
    }

    /**
     * Output length is min(values.length, 32). s and r carry over between elements, so out[i]
     * depends on every earlier element as well as values[i].
     */
    public int[] transformInts(int[] values) {
        int s = seed;
        int r = Integer.reverse(s) ^ 0x1970b5de;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int val = values[i];
            r ^= r - 426816990 + Integer.rotateRight(s, val & 31);
            int t = s ^ r ^ (s ^ 0x1970b5de);
            s = t + Integer.rotateRight(r, t & 31);
            for (int k = 0; k < 2; k++) {
                // The left side is a fixed constant, so the branch depends only on r. Both passes
                // of the k loop re-test it after s or r has changed.
                if ((Integer.highestOneBit(426816990) ^ 0x1970b5de) <= r) {
                    s -= 426816990 - val + (r << (s & 31));
                } else {
                    r += 426816850;
                }
            }
            out[i] = Integer.rotateLeft(426816990, 25) ^ s ^ r;
        }
        return out;
    }

    /**
     * Unlike hashMatrix, each row is read left to right in row-major order, with the same 16 by 16
     * bound and null-row skipping.
     */
    public long foldMatrix(int[][] matrix) {
        int t = seed;
        int s = Integer.bitCount(t) ^ 0x1970b421;
        int q = 426816545;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = matrix[i];
            if (row == null) {
                continue;
            }
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int val = matrix[i][j];
                int sum = s + val;
                // 451 is odd, so (sum * 451) & 3 is (-sum) & 3. sum = 1 gives 3 and takes the
                // default branch; sum = 2 gives 2 and folds val into t through case 2.
                switch (sum * 451 & 3) {
                    case 0:
                        break;
                    case 1:
                        Integer.highestOneBit(q);
                        break;
                    case 2:
                        t = t * val + (Integer.bitCount(q) ^ t);
                        break;
                    default:
                        Integer.rotateRight(t, q & 31);
                        break;
                }
                int u = (t ^ s) + sum * 235;
                for (int k = 0; k < 3; k++) {
                    // Parsed as ((s | k) ^ (s & 0x245)) > 26, a signed comparison.
                    if (((s | k) ^ s & 0x245) > 26) {
                        t ^= (u | val) ^ u & 0x24f;
                    } else {
                        t += Integer.lowestOneBit(seed) ^ u;
                    }
                }
                int p = u + (u - t ^ u + t);
                t ^= t - seed;
                // Parsed as (p & 0x15) ^ (seed | p) ^ ((val | t) ^ (t & 0xda)).
                q = p & 0x15 ^ (seed | p) ^ ((val | t) ^ t & 0xda);
            }
        }
        return (long) (Integer.rotateLeft(q, 20) ^ t ^ s) << 32 ^ q & 4294967295L;
    }

    /**
     * Runs a fixed four rounds. Each round either subtracts from s or rotates into q, depending on
     * a signed comparison between a u-derived word and the current q.
     */
    public int scramble(int value) {
        int s = seed ^ value;
        int q = 426816311;
        int r = Integer.reverse(s) ^ 0x1970b337;
        int t = r + (r - 426816311 ^ (426816311 + r) * 519);
        int u = t + (t + t - (s + value) * 253);
        for (int i = 0; i < 4; i++) {
            if (((seed | u) ^ u & 0xcb) > q) {
                s -= q * value + (q + value);
            } else {
                q -= Integer.rotateRight(s, s & 31);
            }
        }
        int v = s + (Integer.rotateLeft(q, value & 31) + (q - value));
        // Parsed as (((q|q) ^ (q & 0x1a2)) - (lowestOneBit(v) ^ q)) ^ v ^ (rotateLeft(q, 10) + u).
        return ((q | q) ^ q & 0x1a2) - (Integer.lowestOneBit(v) ^ q) ^ v ^ Integer.rotateLeft(q, 10) + u;
    }

    /**
     * Scales each of up to 32 doubles by a factor derived from its own bit pattern and the running
     * state.
     */
    public double[] scaleDoubles(double[] values) {
        int s = seed;
        int q = 426816910;
        int r = Integer.bitCount(s) ^ 0x1970b58e;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // The cast keeps only the low 32 bits of the IEEE representation. Values such as 1.0,
            // 2.0 and 0.5 have those bits all zero, so they contribute bits = 0.
            int bits = (int) Double.doubleToLongBits(values[i]);
            q ^= s + bits + (Integer.lowestOneBit(bits) ^ r);
            int sum = r + (q >> (bits & 31));
            s ^= (sum | bits) ^ sum & 0xdc;
            Integer.reverseBytes(seed);
            Integer.highestOneBit(sum);
            for (int j = 0; j < 3; j++) {
                // Each pass sets sum to -sum, so three passes leave it negated. For example, 5
                // becomes -5, then 5, then -5.
                sum -= sum + sum;
            }
            for (int k = 0; k < 3; k++) {
                // s ^ s is zero, so this tests whether s is non-negative.
                if ((s ^ s) <= s) {
                    s -= s ^ bits;
                } else {
                    sum += (q | s) ^ q & 0x35d;
                }
            }
            r = sum ^ seed + q - ((q | s) ^ q & 0x174);
            // The multiplier is 1 to 128 and the divisor is |r| + 1, at least 1. Converting r to
            // double before abs keeps Integer.MIN_VALUE positive. NaN inputs stay NaN and zeros
            // stay zero.
            out[i] = values[i] * (((Integer.rotateLeft(q, 12) ^ s ^ r) & 127) + 1.0) / (Math.abs((double) r) + 1.0);
        }
        return out;
    }

    /**
     * Same count clamping as generateLongs, but q is rebuilt from s, r and i at the start of every
     * iteration rather than carried over.
     */
    public List<Long> deriveLongs(int count) {
        int s = seed ^ count;
        int r = 0x1970b45c ^ Integer.reverse(s);
        List<Long> out = new ArrayList<Long>();
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            int q = (s ^ seed) - (r + i - (s + seed) * 747);
            if ((Integer.highestOneBit(seed) ^ s) >= q) {
                r += ((s | q) ^ s & 0x231) + Integer.rotateLeft(q, i & 31);
                q -= i;
            } else {
                r ^= r * s - (s + s);
            }
            s ^= Integer.reverse(s) ^ r ^ (q + s) * 507;
            // Packs ((rotateLeft(q, 21) - r) ^ s) above q's unsigned low 32 bits.
            long high = (long) (Integer.rotateLeft(q, 21) - r ^ s) << 32 ^ q & 4294967295L;
            out.add(high);
        }
        return out;
    }

    /**
     * acc falls by r for each element, so later elements see a state shaped by all earlier ones.
     */
    public double[] normalizeDoubles(double[] values) {
        int s = seed;
        Integer.reverse(s);
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        int acc = 426817130;
        for (int i = 0; i < n; i++) {
            int bits = (int) Double.doubleToLongBits(values[i]);
            int r = s + acc;
            int prod = r * 477;
            acc -= r;
            int shift = s & 31;
            int sum = prod + Integer.rotateLeft(prod, shift);
            // mod is 0 to 3. Values 2 and 3 both reach the default branch, which arithmetic-shifts
            // s right by acc & 31 and keeps its sign.
            int mod = Integer.rotateLeft(sum, shift) & 3;
            switch (mod) {
                case 0:
                    sum -= acc ^ acc;
                    break;
                case 1:
                    sum ^= Integer.rotateLeft(sum, seed & 31) + (sum + bits);
                    break;
                default:
                    s >>= acc & 31;
                    break;
            }
            int t = Integer.rotateLeft(sum, seed & 31) - s * bits - bits * acc;
            // Same scaling form as scaleDoubles: a factor from 1 to 128 over |t| + 1, with abs
            // taken on the double so t = Integer.MIN_VALUE does not stay negative.
            out[i] = values[i] * (((Integer.rotateLeft(acc, 16) + t ^ s) & 127) + 1.0) / (Math.abs((double) t) + 1.0);
        }
        return out;
    }

    /**
     * Each of the first 64 characters adds 1 to 4 to one of nine buckets, so the bucket total lies
     * between n and 4n. For "abc" it is between 3 and 12, and null or empty input gives all zeros.
     */
    public int[] bucketCounts(String text) {
        int s = seed;
        int r = Integer.reverseBytes(s) ^ 0x1970b637;
        int q = 426817079;
        text = text == null ? "" : text;
        int n = Math.min(text.length(), 64);
        int[] buckets = new int[9];
        for (int i = 0; i < n; i++) {
            char ch = text.charAt(i);
            switch ((Integer.bitCount(r) ^ q) & 3) {
                case 0:
                    r = s - r;
                    break;
                case 1:
                    r ^= Integer.rotateRight(s, ch & 31) + Integer.rotateRight(s, q & 31);
                    break;
                default:
                    q = Integer.rotateLeft(q, ch & 31) + (Integer.bitCount(ch) ^ q);
                    break;
            }
            int t = q + s;
            int mixed = t * 599 ^ t * 763;
            q = seed ^ mixed;
            s = mixed + (((ch | r) ^ r & 0x39) + (mixed - mixed));
            for (int j = 0; j < 4; j++) {
                // The choice is a signed comparison of (reverseBytes(seed) ^ r) against r,
                // re-evaluated on each of the four passes as r changes.
                r += (Integer.reverseBytes(seed) ^ r) > r ? q << (s & 31) : s - r - Integer.rotateLeft(q, s & 31);
            }
            // Clearing the sign bit before % keeps the index in 0 to 8. Without it, a negative
            // dividend would give a negative index.
            buckets[((Integer.rotateLeft(q, 20) - r ^ s) & 2147483647) % buckets.length] += (r & 3) + 1;
        }
        return buckets;
    }

    /**
     * Builds four words from s0 and s, accumulates each times s0 into r, and then branches on an
     * arithmetic shift of t by value's low five bits.
     */
    public int mixInt(int value) {
        int[] tmp = new int[4];
        int s0 = seed ^ value;
        int r = 426816293;
        int s = Integer.reverseBytes(s0) ^ 0x1970b325;
        tmp[0] = (s0 + s0) * 771;
        tmp[1] = 426816293 + s;
        tmp[2] = 426816293 - s;
        tmp[3] = s ^ s0;
        for (int i = 0; i < 4; i++) {
            r += tmp[i] * s0;
        }
        int t = s - (r ^ r);
        int u;
        // t >> (value & 31) is an arithmetic shift, so a negative t stays negative and takes the
        // else branch.
        if (t >> (value & 31) >= 23) {
            t ^= ((r | r) ^ r & 0x210) - (t ^ r);
            u = s0 - Integer.rotateRight(s0, s0 & 31);
        } else {
            u = (r ^ t) - s0 * t;
        }
        int v = r ^ (t + r) * 635;
        int w = t - (Integer.lowestOneBit(value) ^ v);
        int x = u + (value + u) * 7;
        int y = x - (((x | x) ^ x & 0x209) - Integer.rotateRight(x, w & 31));
        return Integer.rotateLeft(v, 20) ^ y ^ w;
    }

    /**
     * Walks the first min(length, 64) characters from last to first and emits one character per
     * input. Each output character is (x & 63) + 32, so it is in the range 32 to 95, space through
     * underscore.
     */
    public String scrambleString(String text) {
        int s = seed;
        Integer.reverse(s);
        text = text == null ? "" : text;
        int n = Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();
        int q = 426816697;
        for (int i = 0; i < n; i++) {
            char ch = text.charAt(n - 1 - i);
            Integer.highestOneBit(ch);
            int shift = ch & 31;
            // Parsed as (q * q) ^ (s >>> shift), a logical shift by the character's low five bits.
            int t = q * q ^ s >>> shift;
            for (int k = 0; k < 3; k++) {
                t = t + (t - t) + (s + q) * 945;
            }
            q = t + q - (q - q);
            int[] tmp = new int[2];
            s = Integer.rotateRight(s, t & 31);
            tmp[0] = Integer.rotateRight(t, shift);
            tmp[1] = s * t;
            for (int u = 0; u < 2; u++) {
                s += Integer.rotateRight(s, tmp[u] & 31) ^ q - q;
            }
            char out = (char) (((Integer.rotateLeft(q, 7) + t ^ s) & 63) + 32);
            sb.append(out);
        }
        return sb.toString();
    }

    /**
     * Keys are the trimmed item, or "" for null, plus a hex suffix from 0 to 1f taken from a 5-bit
     * mix. The same text can therefore be counted under different keys. LinkedHashMap keeps keys
     * in first-seen order.
     */
    public Map<String, Integer> countStrings(String[] arr) {
        int s = seed;
        int r = Integer.bitCount(s) ^ 0x1970b3e8;
        int q = 426816488;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < n; i++) {
            String item = arr[i];
            // The hash uses the untrimmed string, while the key uses the trimmed one, so
            // surrounding spaces change the state but not the key's text.
            int h = (item == null ? 0 : item.hashCode());
            int u = s + r;
            int v;
            if (u > r) {
                s -= ((q | seed) ^ q & 0x15d) + ((s | q) ^ s & 0x61);
                u = seed | r;
                v = r & 0x394;
            } else {
                v = Integer.lowestOneBit(r) ^ q;
            }
            int w = s - (u ^ v);
            int z = q ^ (r >>> (w & 31)) + Integer.rotateLeft(q, seed & 31);
            r *= z;
            q = z + r;
            s = w ^ (r + r) * 487 - (h ^ r);
            String key = (arr[i] == null ? "" : arr[i].trim()) + Integer.toHexString((Integer.rotateLeft(q, 4) - r ^ s) & 31);
            Integer prev = counts.get(key);
            counts.put(key, prev == null ? 1 : prev + 1);
        }
        return counts;
    }

    /**
     * Takes the greatest common divisor of two derived positive longs and XORs it with a mixing
     * word.
     */
    public long gcdMix(int a, int b) {
        int x = a ^ b ^ seed;
        int m = Integer.reverse(x) ^ 0x1970b47b;
        int p = x + (426816635 - x - (m - m));
        int q = 426816635 - Integer.rotateLeft(426816635, m & 31);
        int k = m - p * q;
        int w = q | a;
        int t = p - (q & 0xc3 ^ w);
        if (q << (seed & 31) >= 20) {
            int z = t ^ q >>> (t & 31);
            t = z + z;
        } else {
            k += q ^ q;
        }
        int u = q + ((t ^ k) - (w ^ q & 0x3a3));
        // Widening to long before abs keeps Integer.MIN_VALUE positive. Adding (t & 255) + 1 makes
        // div at least 1, so the loop below has a non-zero start.
        long div = Math.abs((long) a) + (t & 255) + 1L;
        // Likewise mod is at least 1. For example, a = 12 with t & 255 = 0 gives div 13, and b = 8
        // with u & 255 = 4 gives mod 13, so the gcd is 13.
        long mod = Math.abs((long) b) + (u & 255) + 1L;
        long result = div;
        // Euclidean greatest common divisor of the two offsets
        while (mod != 0L) {
            long temp = result;
            result = mod;
            mod = temp % mod;
        }
        // The int mix is sign-extended to long, so a negative mix also flips all 32 high bits of
        // the gcd.
        return result ^ (t ^ Integer.rotateLeft(u, 10) + k);
    }

    /**
     * Creates a new HashMixer3 on each call and combines its mixValue result with seed-derived
     * words.
     */
    public int chainMix(int value) {
        int mixed = new HashMixer3().mixValue(value);
        int s = seed ^ mixed;
        int q = 426816871;
        int r = Integer.bitCount(s) ^ 0x1970b567;
        // Two passes fold s into q by multiplication and subtraction.
        for (int i = 0; i < 2; i++) {
            q -= (s ^ s) + s * q;
        }
        Integer.rotateLeft(s, q & 31);
        return mixed ^ q ^ Integer.rotateLeft(q, 25) ^ r;
    }

    /**
     * out[i] holds the wrapping long sum of the packed words for positions 0 through i. Overflow
     * wraps silently.
     */
    public long[] accumulateLongs(int[] values) {
        int s = seed;
        int q = 426816688;
        int r = Integer.bitCount(s) ^ 0x1970b4b0;
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long total = 0L;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int k = 4;
            // With k starting at 4 and the test --k > 0, the body runs four times.
            do {
                r += (s | r) ^ s & 0x180;
                q ^= q + s;
            } while (--k > 0);
            int t = q + (r - q - (Integer.reverse(r) ^ q));
            q = t + ((s + t) * 53 ^ r >>> (r & 31));
            int d = q + q;
            s = d * 901 ^ d * 759;
            // running sum of the packed values
            total += (long) (Integer.rotateLeft(q, 7) - r ^ s) << 32 ^ q & 4294967295L;
            out[i] = total;
        }
        return out;
    }

    /**
     * Reads the first min(length, 64) characters backwards and splits them into chunks.
     * Concatenating the returned chunks gives that prefix reversed, and empty input gives an empty
     * list.
     */
    public List<String> chunkString(String text) {
        int s = seed;
        int r = Integer.reverseBytes(s) ^ 0x1970b616;
        int q = 426817046;
        text = text == null ? "" : text;
        int n = Math.min(text.length(), 64);
        List<String> chunks = new ArrayList<String>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = text.charAt(n - 1 - i);
            r -= r;
            int t = q - (s & 0x18 ^ (s | s));
            int u = r ^ r ^ t >> (ch & 31) ^ t;
            q = (u + r) * 283 ^ (Integer.reverseBytes(seed) ^ u) ^ u;
            int k = 2;
            int rot;
            // With k starting at 2, the body runs twice, and rot keeps the value from the second
            // pass.
            do {
                Integer.reverseBytes(ch);
                Integer.bitCount(q);
                rot = Integer.rotateLeft(q, r & 31) ^ r << (seed & 31);
            } while (--k > 0);
            s = rot - ((rot | r) ^ rot & 0x25f);
            current.append(ch);
            // A chunk ends when bits 1 and 2 of ((rotateLeft(q, 3) - r) ^ s) are both zero.
            if (((Integer.rotateLeft(q, 3) - r ^ s) & 6) == 0) {
                chunks.add(current.toString());
                current = new StringBuilder();
            }
        }
        // The trailing partial chunk is kept, so no characters are dropped.
        if (current.length() > 0) {
            chunks.add(current.toString());
        }
        return chunks;
    }

    /**
     * Produces one byte per input byte, up to 32, mixed with seedInput ^ seed.
     */
    public byte[] mixBytes(byte[] input, int seedInput) {
        int s = seedInput ^ seed;
        int r = 0x1970b41d ^ Integer.reverse(s);
        int n = input == null ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = input[i];
            s -= (s + r) * 263;
            Integer.reverseBytes(b);
            Integer.rotateRight(s, b & 31);
            int q = r + s + s * r;
            // seed * r can wrap, so this signed test can go either way for large values.
            if (seed * r < 27) {
                s = (r | b) ^ r & 0x284;
            } else {
                r = s * q;
            }
            // The byte cast keeps only the low 8 bits of the mixed word.
            out[i] = (byte) (Integer.rotateLeft(s * r + (q + s) * 599, 4) ^ s ^ r);
        }
        return out;
    }

    /**
     * Same shape as mixBytes, with a three-way switch on the low two bits of a u-derived word.
     */
    public byte[] shuffleBytes(byte[] input, int seedInput) {
        int s = seedInput ^ seed;
        int r = Integer.reverseBytes(s) ^ 0x1970b67c;
        int q = 426817148;
        int n = input == null ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = input[i];
            int t = seed ^ r;
            // The byte is signed, but masking gives 0 to 31 either way. For example, b = -1 gives
            // 31.
            int shift = b & 31;
            int u = s ^ t + Integer.rotateRight(r, shift);
            // Parsed as ((u|u) ^ (u & 0x96)) & 3. Values 2 and 3 both reach the default branch.
            int mod = ((u | u) ^ u & 0x96) & 3;
            switch (mod) {
                case 0:
                    u ^= Integer.rotateRight(q, seed & 31) + (Integer.bitCount(b) ^ u);
                    break;
                case 1:
                    q ^= Integer.rotateLeft(q, r & 31);
                    break;
                default:
                    u ^= u - seed;
                    break;
            }
            Integer.reverseBytes(seed);
            Integer.lowestOneBit(u);
            for (int k = 0; k < 3; k++) {
                r += (seed + r) * 663;
            }
            s = (r ^ b) + (seed * q + Integer.rotateRight(u, shift));
            // Parsed as (rotateLeft(q, 7) + r) ^ s, truncated to its low byte.
            out[i] = (byte) (Integer.rotateLeft(q, 7) + r ^ s);
        }
        return out;
    }

    /**
     * Splits the reversed first 64 characters into tokens. A token closes when the low two bits of
     * ((rotateLeft(q, 18) + s) ^ u) are zero.
     */
    public List<String> splitTokens(String text) {
        int s = Integer.reverse(seed) ^ 0x1970b6c1;
        int q = 426817217;
        text = text == null ? "" : text;
        int n = Math.min(text.length(), 64);
        List<String> tokens = new ArrayList<String>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = text.charAt(n - 1 - i);
            int t = Integer.reverseBytes(s) ^ s;
            int u = t ^ q * t;
            q = q ^ (Integer.lowestOneBit(q) ^ s) - (s << (q & 31)) ^ u - u;
            Integer.highestOneBit(u);
            Integer.highestOneBit(u);
            for (int k = 0; k < 4; k++) {
                u = (u ^ s) - (s + q) * 43;
            }
            current.append(ch);
            if (((Integer.rotateLeft(q, 18) + s ^ u) & 3) == 0) {
                tokens.add(current.toString());
                current = new StringBuilder();
            }
        }
        // Appends the leftover characters as a final token, so every read character appears in
        // exactly one token.
        if (current.length() > 0) {
            tokens.add(current.toString());
        }
        return tokens;
    }

    /**
     * Reads characters front to back and maps each to one output character in the range 32 to 95.
     */
    public String mixString(String text) {
        int s = seed;
        int r = Integer.reverse(s) ^ 0x1970b501;
        int q = 426816769;
        text = text == null ? "" : text;
        int n = Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = text.charAt(i);
            q = q + (s + s) + ((s >> (seed & 31)) + (r << (s & 31)));
            // The char is promoted to int, so the branch is equal only when s ^ seed equals the
            // character's code in 0 to 65535.
            if ((s ^ seed) != ch) {
                q -= Integer.reverseBytes(s) ^ r ^ seed + s;
                s = (q + r) * 755;
            } else {
                r += r * seed ^ r >>> (seed & 31);
            }
            s ^= (r ^ r) - (q - r);
            char out = (char) (((Integer.rotateLeft(q, 17) ^ s ^ r) & 63) + 32);
            sb.append(out);
        }
        return sb.toString();
    }

    /**
     * Each of the first 64 positions adds 1 to 4 to one of five counts, so the total lies between
     * n and 4n.
     */
    public int[] tallyFive(String text) {
        int s = seed;
        int r = Integer.reverseBytes(s) ^ 0x1970b5f2;
        int q = 426817010;
        text = text == null ? "" : text;
        int n = Math.min(text.length(), 64);
        int[] counts = new int[5];
        for (int i = 0; i < n; i++) {
            text.charAt(i);
            s -= Integer.rotateRight(r, s & 31);
            int[] mix = new int[2];
            mix[0] = r - seed;
            mix[1] = (seed | q) ^ q & 0x2b7;
            for (int j = 0; j < 2; j++) {
                r -= q - mix[j] ^ (Integer.reverse(r) ^ q);
            }
            int t = Integer.lowestOneBit(s) ^ s;
            // The product wraps in int arithmetic, so large t + s can still yield a value of 8 or
            // less.
            if ((t + s) * 289 <= 8) {
                int u = r + (r - t);
                r = u - u * u;
            } else {
                t -= r + t + ((r | r) ^ r & 0x322);
            }
            int w = seed * t;
            q = Integer.rotateRight(s, t & 31) + w;
            // Clearing the sign bit keeps the bucket in 0 to 4.
            int bucket = ((Integer.rotateLeft(q, 18) - r ^ s) & 2147483647) % counts.length;
            counts[bucket] += (r & 3) + 1;
        }
        return counts;
    }

    /**
     * First maps each element to a chained mixed value, then sorts those values. The returned
     * array holds the sorted mixed values, not the inputs.
     */
    public int[] sortInts(int[] input, boolean descending) {
        int s = seed;
        int r = Integer.reverseBytes(s) ^ 0x1970b678;
        int q = 426817144;
        int n = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = input[i];
            int t = r - (q + v) * 101;
            q += (t >> (seed & 31)) + ((s | q) ^ s & 0xf4);
            if ((seed + t) * 765 > q) {
                int d = q - v;
                s = d & 0xfb ^ (d | q);
            } else {
                t -= s - t;
            }
            r = t - (t ^ q);
            s -= r >> (v & 31);
            out[i] = Integer.rotateLeft(q, 17) + r ^ s;
        }
        // insertion sort, largest first when descending is set
        for (int a = 1; a < n; a++) {
            int key = out[a];
            int b = a - 1;
            // The strict comparison stops at equal keys, so equal values keep their order. For [5,
            // 2, 9], ascending gives [2, 5, 9] and descending gives [9, 5, 2].
            while (b >= 0 && (descending ? out[b] < key : out[b] > key)) {
                out[b + 1] = out[b];
                b--;
            }
            out[b + 1] = key;
        }
        return out;
    }

    /**
     * Folds the first 64 characters from last to first into acc, s and s0, then combines them.
     */
    public int foldString(String text, int seedInput) {
        int s0 = seedInput ^ seed;
        int s = Integer.reverse(s0) ^ 0x1970b693;
        int acc = 426817171;
        text = text == null ? "" : text;
        int n = Math.min(text.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = text.charAt(n - 1 - i);
            int h = Integer.highestOneBit(acc) ^ s0;
            int shift = ch & 31;
            // Parsed as acc + (h ^ (s0 << shift)), where the shift comes from the character's low
            // five bits.
            int t = acc + (h ^ s0 << shift);
            s += ((t | t) ^ t & 0x204) + ((s | t) ^ s & 0x196);
            int x;
            int rot;
            if ((t ^ t) != 1) {
                x = s0 - ch;
                rot = Integer.rotateRight(t, shift);
            } else {
                x = (s0 + s) * 899;
                rot = t * s0;
            }
            acc = x + rot;
            s0 -= (s0 + acc) * 831 + (ch + s);
        }
        return Integer.rotateLeft(acc, 28) - s ^ s0;
    }

    /**
     * Walks up to 32 longs from last to first. Each long is folded to 32 bits, but that folded
     * value enters r only in the default branch.
     */
    public long foldLongs(long[] values) {
        int s = seed;
        int r = Integer.reverseBytes(s) ^ 0x1970b595;
        int q = 426816917;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long v = values[n - 1 - i];
            // XORs the high half into the low half before truncation. For example,
            // 0x0000000100000002 gives lo = 3.
            int lo = (int) (v ^ (v >>> 32));
            q = s - r + (r - r);
            switch ((s ^ q) & 3) {
                case 0:
                    s -= seed * r;
                    break;
                case 1:
                    r += s * s;
                    break;
                default:
                    r = q ^ lo;
                    break;
            }
            int t = r - (Integer.rotateLeft(r, r & 31) ^ ((s | s) ^ s & 0xb1));
            r = t - (Integer.highestOneBit(seed) ^ q ^ ((t | s) ^ t & 0x21e));
        }
        long high = ((long) (Integer.rotateLeft(q, 27) ^ s ^ r) << 32);
        // Packs (rotateLeft(q, 27) ^ s ^ r) in the high word and q's unsigned bits in the low
        // word.
        return high ^ (q & 4294967295L);
    }

    /**
     * Reverses the input while mixing, emitting one character in the range 32 to 95 per input
     * character.
     */
    public String scrambleText(String text) {
        int s = seed;
        int r = Integer.bitCount(s) ^ 0x1970b3b5;
        int q = 426816437;
        text = text == null ? "" : text;
        int n = Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = text.charAt(n - 1 - i);
            int t = s - Integer.rotateLeft(s, s & 31);
            Integer.lowestOneBit(seed);
            Integer.rotateLeft(q, r & 31);
            for (int k = 3; k > 0; k--) {
                q = (t + t) * 13;
            }
            int u = t ^ (ch + r ^ r * t);
            s = u ^ u - r;
            for (int k = 3; k > 0; k--) {
                int w = r + s;
                // r + s can wrap, so w > s is not simply r > 0.
                if (w > s) {
                    s -= Integer.rotateRight(q, q & 31) ^ Integer.rotateRight(s, s & 31);
                } else {
                    s = q - r ^ w * 827;
                }
            }
            r = seed * s ^ q >>> (seed & 31);
            char out = (char) (((Integer.rotateLeft(q, 17) - r ^ s) & 63) + 32);
            sb.append(out);
        }
        return sb.toString();
    }

    /**
     * Same clamping as generateLongs. A four-way switch on (bitCount(seed) ^ q) & 3 picks how q, s
     * or r changes each step.
     */
    public List<Long> generateSequence(int count) {
        int s = seed ^ count;
        int r = Integer.reverse(s) ^ 0x1970b50e;
        int q = 426816782;
        List<Long> seq = new ArrayList<Long>();
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            Integer.lowestOneBit(s);
            for (int j = 0; j < 4; j++) {
                s -= s ^ q ^ (Integer.reverse(r) ^ q);
            }
            q = q + (q + i - (r - seed)) + (Integer.reverseBytes(s) ^ r ^ (Integer.reverse(seed) ^ r));
            switch ((Integer.bitCount(seed) ^ q) & 3) {
                case 0:
                    q += seed * r;
                    break;
                case 1:
                    s -= (r + r) * 841 - (r + s) * 139;
                    break;
                case 2:
                    // When i is 0, q becomes 0, and highestOneBit(0) is 0, so q ends up equal to
                    // r.
                    q *= i;
                    q += Integer.highestOneBit(i) ^ r;
                    break;
                default:
                    r ^= Integer.rotateLeft(s, i & 31) + (Integer.reverse(r) ^ r);
                    break;
            }
            r += (s | s) ^ s & 0x27c ^ seed * r;
            // Packs ((rotateLeft(q, 23) + r) ^ s) above q's unsigned low bits.
            seq.add((long) (Integer.rotateLeft(q, 23) + r ^ s) << 32 ^ q & 4294967295L);
        }
        return seq;
    }

    /**
     * Reads up to 16 by 16 cells in row-major order and skips null rows. Each cell enters only
     * through w.
     */
    public long digestRows(int[][] matrix) {
        int s = seed;
        int r = Integer.reverse(s) ^ 0x1970b543;
        int q = 426816835;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = matrix[i];
            if (row == null) {
                continue;
            }
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int v = matrix[i][j];
                Integer.bitCount(q);
                for (int k = 0; k < 3; k++) {
                    s = seed * q;
                }
                int t = q + Integer.rotateLeft(r, seed & 31);
                int u = t + (Integer.reverse(s) ^ t);
                // Parsed as u ^ ((v + u) ^ (u ^ seed)), so the cell value enters through the sum v
                // + u.
                int w = u ^ (v + u ^ (u ^ seed));
                s -= (w + seed) * 155 ^ r * r;
                q = w + (w - seed);
            }
        }
        return ((long) (Integer.rotateLeft(q, 7) ^ s ^ r) << 32) ^ (q & 4294967295L);
    }

    /**
     * s starts from the bit count of s0, so only 33 starting values of s are possible before the
     * characters are mixed in.
     */
    public int mixStringSeed(String text, int seedInput) {
        int s0 = seedInput ^ seed;
        int s = Integer.bitCount(s0) ^ 0x1970b42d;
        text = text == null ? "" : text;
        int n = Math.min(text.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = text.charAt(n - 1 - i);
            int t = Integer.rotateLeft(s, s & 31) - (s0 + s0);
            int u = t + (seed + t) * 903;
            // reverseBytes moves the char's low byte into bits 24 to 31. For example, 'A' (0x41)
            // becomes 0x41000000.
            s = u - (Integer.reverseBytes(ch) ^ u);
            if ((Integer.highestOneBit(426816557) ^ s0) >= s) {
                s = (s + seed) * 61 ^ (ch ^ s);
            } else {
                s0 += (seed | 0x1970b42d) ^ 0x21;
            }
        }
        return Integer.rotateLeft(426816557, 31) + s ^ s0;
    }

    /**
     * Same reversed tokenizing as splitTokens, but the split test uses bits 1 and 2, and the
     * result is returned as an array.
     */
    public String[] splitWords(String text) {
        int s = seed;
        int r = Integer.reverseBytes(s) ^ 0x1970b6c7;
        int q = 426817223;
        text = text == null ? "" : text;
        int n = Math.min(text.length(), 64);
        List<String> tokens = new ArrayList<String>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = text.charAt(n - 1 - i);
            int t = q - (q + s);
            int u = s - (t - s ^ ((r | r) ^ r & 0x2d5));
            int w = u - Integer.rotateLeft(u, seed & 31);
            for (int k = 1; k > 0; k--) {
                int z = r + (w + seed) * 11;
                r = z - (((w | z) ^ w & 0x10a) - Integer.rotateLeft(t, seed & 31));
            }
            q = t ^ Integer.rotateLeft(t, t & 31) + Integer.rotateLeft(t, w & 31);
            s = (w & 0x180 ^ (w | w)) - ((q | ch) ^ q & 0x1bc);
            current.append(ch);
            if (((Integer.rotateLeft(q, 14) ^ s ^ r) & 6) == 0) {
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
     * Reads up to 32 values from last to first and files each under a bucket from 0 to 13. The
     * stored entry is v ^ r, not v, and LinkedHashMap keeps buckets in first-seen order.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] values) {
        int s = seed;
        int r = Integer.reverse(s) ^ 0x1970b314;
        int q = 426816276;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> groups = new LinkedHashMap<Integer, List<Integer>>();
        for (int i = 0; i < n; i++) {
            int v = values[n - 1 - i];
            s -= r;
            int t;
            if ((Integer.reverse(r) ^ q) != r) {
                r = Integer.rotateLeft(s, r & 31) - (r + s) * 817;
                t = q + seed;
            } else {
                t = Integer.rotateRight(q, seed & 31) ^ (r ^ s);
            }
            r += r ^ s;
            q = (t ^ s - t) - (s + v) * 921;
            // Clearing the sign bit before % 14 keeps bucket keys non-negative.
            int bucket = ((Integer.rotateLeft(q, 14) + r ^ s) & 2147483647) % 14;
            List<Integer> list = groups.get(bucket);
            // A list is created the first time its bucket is seen, so every key maps to a
            // non-empty list.
            if (list == null) {
                list = new ArrayList<Integer>();
                groups.put(bucket, list);
            }
            list.add(v ^ r);
        }
        return groups;
    }
}
