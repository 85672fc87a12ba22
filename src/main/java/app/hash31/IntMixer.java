/*
 * Turns ints, longs, byte arrays, strings, token arrays and int matrices into derived ints, packed
 * longs, byte arrays, string pieces, weighted histograms, counted keys, hash buckets and sorted
 * arrays. It does this with chains of add, xor, multiply, shift and rotate steps seeded from the
 * public state word. No method writes state or seed, so each result depends only on the arguments
 * and the current state, plus IntMixer2's value in mixSeeded. Calls may therefore come in any
 * order. Inputs are capped at 32 array elements, 64 string chars, 16 by 16 matrix cells or 64
 * generated values, and a null array, string or matrix counts as having no elements.
 */
package app.hash31;

import hashing20.IntMixer2;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

// Integer add/xor/rotate mixing routines keyed on a mutable state word.
public final class IntMixer {

    /**
     * Fixed by the constructor to the same constant for every instance.
     */
    public final long seed;
    /**
     * Shared input read by every method; none of them assigns it, so results change only when a
     * caller assigns this field, and each new instance starts from the same value.
     */
    public int state = 278385;

    public IntMixer() {
        seed = 98290164L;
    }

    public int mixScalar(int x) {
        int k = state ^ x;
        // h depends on x only through the popcount of state ^ x, so any two inputs whose xor with
        // state has the same number of set bits give the same h.
        int h = Integer.bitCount(k) ^ 0x5dbca04;
        int acc = state;
        int m = 0x5dbca04 ^ acc ^ 98290180 - k;
        int n = k ^ ((k + k) * 39 ^ m + h);
        Integer.rotateRight(m + (m - acc - (m + n) * 841), n & 0x1f);
        for (int i = 0; i < 3; i++) {}
        // Clears the lowest set bit of h: for h = 0b1100, lowestOneBit gives 0b0100 and low
        // becomes 0b1000.
        int low = Integer.lowestOneBit(h) ^ h;
        // Groups as (rotated low + h) ^ low; the two left rotations compose into one rotation by
        // (x & 0x1f) + 13 modulo 32.
        return Integer.rotateLeft(Integer.rotateLeft(low, x & 0x1f), 13) + h ^ low;
    }

    public int foldValue(int x) {
        int a = state ^ x;
        int reversed = Integer.reverseBytes(a);
        int d = 98290948;
        int b = reversed ^ 0x5dbcd04;
        int c = a - (b + a + (state ^ a));
        // The low five bits of x give a rotation distance of 0 to 31, reused twice below.
        int shift = x & 0x1f;
        int e = c - (98290944 + (b + c)) + (Integer.rotateLeft(98290948, shift) ^ 98290948 * b);
        int k = 0;
        // Two rounds feed d back into itself, each round mixing in state ^ b.
        for (int r = 0; r < 2; r++) {
            int f = d ^ (state ^ b);
            d = f - (f - e + (b + b) * 69);
        }
        // Three words derived from d and b that the next loop subtracts from b in array order, so
        // the order of the entries changes the result.
        int[] t = {(d + b) * 395, Integer.rotateLeft(b, d & 0x1f), d ^ b};
        for (; k < 3; k++) {
            int v = t[k];
            // Groups as (v * d) ^ (d >>> (v & 0x1f)), and that value is subtracted from b.
            b -= v * d ^ d >>> (v & 0x1f);
        }
        int g = e - Integer.rotateLeft(d, shift);
        int rest = b - (Integer.bitCount(b) ^ b);
        return Integer.rotateLeft(d, 12) ^ g ^ rest;
    }

    /**
     * Returns derived words rather than the input values, one for each of the first 32 elements,
     * sorted; the input array is only read.
     */
    public int[] sortedInts(int[] values, boolean descending) {
        int running = state;
        int reversed = Integer.reverse(running);
        int h = 98290293;
        int k = reversed ^ 0x5dbca75;
        // Null counts as empty, and only the first 32 elements are used, which also bounds the
        // quadratic sort below to 32 * 31 / 2 = 496 comparisons.
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int acc = running + ((running + k) * 503 - (Integer.bitCount(state) ^ k));
            int emit = k ^ (Integer.reverse(v) ^ h);
            // The branch taken for element i alters k and h, so every later output depends on all
            // earlier elements as well as on state.
            if ((Integer.reverseBytes(emit) ^ acc) <= 21) {
                k = emit ^ ((acc | h) ^ acc & 0x2b9);
                h -= v;
            } else {
                k = (acc + h) * 245 + ((state | h) ^ h & 0x35a);
            }
            running = acc + (v * k ^ (Integer.reverseBytes(acc) ^ k));
            out[i] = Integer.rotateLeft(h, 6) ^ running ^ k;
        }
        // Selection sort, largest first when descending.
        for (int a = 0; a < n; a++) {
            // best tracks the extreme value from position a onward; the strict comparison keeps
            // the earliest of equal values, and when best equals a the swap leaves the array
            // unchanged.
            int best = a;
            for (int b = a + 1; b < n; b++) {
                if (descending ? out[b] > out[best] : out[b] < out[best]) best = b;
            }
            int tmp = out[a];
            out[a] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    public Map<String, Integer> countTokens(String[] tokens) {
        int folded = state;
        int reversed = Integer.reverse(folded);
        int h = 98290757;
        int k = reversed ^ 0x5dbcc45;
        // Null counts as empty and at most 32 tokens are read.
        int n = tokens == null ? 0 : Math.min(tokens.length, 32);
        // LinkedHashMap keeps keys in the order each was first seen.
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            // A null token hashes to 0 and later contributes an empty prefix to its key.
            int hash = tokens[i] == null ? 0 : tokens[i].hashCode();
            // Groups as (folded + folded) * 31 + h * h, wrapping on overflow.
            folded = (folded + folded) * 31 + h * h;
            for (int r = 0; r < 2; r++) {
                int base = state;
                // Each of the two rounds either xors k with a shifted mix or rebuilds it,
                // depending on whether k + state, which may wrap, reaches 14.
                if (k + base >= 14) k ^= base + h ^ folded >> (folded & 0x1f);
                else k = (k ^ base) + (base + folded) * 527;
            }
            h = (h ^ ((folded | hash) ^ folded & 0xee)) - (hash ^ k ^ folded - folded);
            // The key is the trimmed token plus the hex form of a 5-bit value, so 0 to 15 add one
            // digit and 16 to 31 add two (26 gives "1a"). Because h, k and folded move on with
            // every token, repeats of one token can land under different keys.
            String key = (tokens[i] == null ? "" : tokens[i].trim()) + Integer.toHexString((Integer.rotateLeft(h, 26) - k ^ folded) & 0x1f);
            // Starts a new key at 1 or increments an existing one, so the counts over all keys sum
            // to the number of tokens read.
            counts.put(key, 1 + (counts.containsKey(key) ? counts.get(key) : 0));
        }
        return counts;
    }

    public long digestMatrix(int[][] matrix) {
        int mix = state;
        int reversed = Integer.reverseBytes(mix);
        int lo = 98290410;
        int mn = reversed ^ 0x5dbcaea;
        // A null matrix gives no cells. At most 16 rows and 16 columns per row are read, and rows
        // may differ in length.
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            // A null row contributes nothing and the loop moves to the next row.
            if (matrix[r] == null) continue;
            int cols = Math.min(matrix[r].length, 16);
            for (int c = 0; c < cols; c++) {
                // Cells are read right to left within each row, so reversing a row changes the
                // digest.
                int x = matrix[r][cols - 1 - c];
                // The selector mixes state's lowest set bit with mn, which every cell updates, so
                // different cells can take different cases.
                switch ((Integer.lowestOneBit(state) ^ mn) & 3) {
                    case 0:
                        mix -= Integer.highestOneBit(state) ^ mix;
                        break;
                    case 1:
                        lo = (lo | mn) ^ mn & 0x3b9 ^ mn - state;
                        break;
                    default:
                        mix ^= mn + mn ^ lo - mn;
                }
                mn ^= lo - x + (mn - lo);
                lo = (mn + x) * 385 + ((mn | x) ^ mn & 0x310);
                mix -= x + lo;
            }
        }
        // Packs two words. The high 32 bits are the rotated lo mixed with mix and mn, and the low
        // 32 bits are lo; masking with 0xffffffffL keeps a negative lo from sign-extending into
        // the high half, so lo = -1 contributes only 0x00000000ffffffffL.
        return (long) (Integer.rotateLeft(lo, 28) ^ mix ^ mn) << 32 ^ lo & 0xffffffffL;
    }

    public Map<Integer, List<Integer>> bucketByHash(int[] values) {
        int m = state;
        int reversed = Integer.reverse(m);
        int b = 98291132;
        int a = reversed ^ 0x5dbcdbc;
        int n = values == null ? 0 : Math.min(values.length, 32);
        // TreeMap iterates bucket keys in ascending order, and only buckets that received a value
        // appear.
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int x = values[i];
            int g = a ^ a * m - (b + a);
            int h = g ^ (b >> (g & 0x1f)) + (g - x);
            // The first branch changes both m and b, the second only m; the choice carries into
            // all later elements.
            if ((h ^ m) < 12) {
                m = m * m ^ m * b;
                b ^= (h + x) * 695;
            } else m -= Integer.rotateRight(m, state & 0x1f);
            a = h ^ m - b;
            switch (m + a & 3) {
                case 0:
                    a -= ((b | b) ^ b & 0x2e0) - Integer.rotateRight(m, b & 0x1f);
                    break;
                case 1:
                    b ^= b ^ b ^ (Integer.reverseBytes(state) ^ b);
                    break;
                default:
                    m -= (state | b) ^ b & 0x35b;
            }
            b ^= m ^ a;
            // Clearing the sign bit first keeps the remainder in 0 to 13, since % on a negative
            // int gives a negative result.
            int bucket = ((Integer.rotateLeft(b, 12) ^ m ^ a) & 0x7fffffff) % 14;
            // Each list holds x ^ a, not x itself, in input order; computeIfAbsent creates the
            // list the first time a bucket is used.
            buckets.computeIfAbsent(bucket, k -> new ArrayList<>()).add(x ^ a);
        }
        return buckets;
    }

    public int mixFlags(int x) {
        int a = x ^ state;
        int reversed = Integer.reverseBytes(a);
        int flags = 98290974;
        int h = reversed ^ 0x5dbcd1e;
        // The low two bits of the rotated h pick one of four cases, each altering a different
        // word: a, h or flags.
        switch (Integer.rotateLeft(h, x & 0x1f) & 3) {
            case 0:
                a = Integer.rotateLeft(h, a & 0x1f);
                break;
            case 1:
                h += state + a;
                break;
            case 2:
                flags = 98290974 + (((state | 0x5dbcd1e) ^ 0x112) + a * a);
                break;
            case 3:
                a ^= state * h;
                break;
            default:
                a -= ((h | h) ^ h & 0x349) - (h >> (a & 0x1f));
        }
        // Here & binds tighter than ^, so the subtracted term is (h | flags) ^ (h & 0x1a4), and
        // the whole difference is then xored with flags.
        int next = (h << (h & 0x1f)) - ((h | flags) ^ h & 0x1a4) ^ flags;
        // The first branch runs only when h * next wraps to exactly 20 in 32-bit arithmetic;
        // otherwise h absorbs a mix of itself and next.
        if (h * next == 20) a = a - ((h ^ next) + Integer.rotateLeft(a, next & 0x1f)) + (next << (state & 0x1f));
        else {
            int joined = h | next;
            h += (h & 0x1a3 ^ joined) + (joined ^ next & 0x12a);
        }
        int out = a ^ h - a - Integer.rotateLeft(next, h & 0x1f) ^ (h + next ^ (state + next) * 975);
        return Integer.rotateLeft(next, 21) - h ^ out;
    }

    public int reduceValue(int x) {
        int a = x ^ state;
        int b = Integer.reverseBytes(a) ^ 0x5dbcc75;
        int sum = 98290805;
        // Four rounds with i = 4, 3, 2, 1; the round number sets the arithmetic shift of sum.
        for (int i = 4; i > 0; i--) {
            a -= (sum | x) ^ sum & 0x28c;
            sum += (b >>> (b & 0x1f)) - (sum >> (i & 0x1f));
        }
        int mix = b - (b + b) * 495;
        int max = Integer.reverse(state) ^ sum;
        // Whichever word the comparison picks is replaced, sum when a is greater and mix
        // otherwise, and both feed c below.
        if (max < a) {
            sum = Integer.rotateLeft(a, state & 0x1f) + (a ^ mix) ^ Integer.highestOneBit(a);
        } else {
            mix = (sum | a) ^ sum & 0x1ef;
        }
        int c = sum - (mix + a) * 863;
        int d = a ^ a * c;
        int e = (x + a) * 599 + (d + d) * 125;
        // Groups as d ^ (rotated c + e).
        return d ^ Integer.rotateLeft(c, 28) + e;
    }

    public int[] charHistogram(String s) {
        // Null counts as empty and only the first 64 chars are read.
        int len = s == null ? 0 : Math.min(s.length(), 64);
        // Four bins holding weighted hits rather than character counts.
        int[] bins = new int[4];
        int mix = state;
        int acc = 98290743;
        int star = Integer.reverseBytes(mix) ^ 0x5dbcc37;
        for (int i = 0; i < len; i++) {
            // Characters are visited from position len - 1 down to 0, each as its UTF-16 unit
            // value.
            int code = s.charAt(len - 1 - i);
            int base = state;
            acc = acc - code - (star >>> (base & 0x1f));
            mix = mix - ((acc | star) ^ acc & 0xa3) + (acc + acc) * 157;
            switch (star >>> (acc & 0x1f) & 3) {
                case 0:
                    acc ^= (star + base) * 369;
                    break;
                case 1:
                    star += star ^ base;
                    break;
                default:
                    mix ^= code ^ acc;
            }
            star += base + acc;
            // Each character adds 1 to 4 (1 plus the low two bits of star) to a bin chosen by a
            // sign-cleared remainder, so the bins sum to between len and 4 * len; a 3-character
            // string totals 3 to 12.
            bins[((Integer.rotateLeft(acc, 15) - star ^ mix) & 0x7fffffff) % bins.length] += 1 + (star & 0x3);
        }
        return bins;
    }

    public Map<Integer, List<Integer>> bucketLinked(int[] values) {
        int n = values == null ? 0 : Math.min(values.length, 32);
        // LinkedHashMap keeps buckets in the order they were first used, not sorted by key.
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        int p = state;
        int m = 98290949;
        int k = Integer.reverse(p) ^ 0x5dbcd05;
        for (int i = 0; i < n; i++) {
            int x = values[i];
            // (m ^ k) & 3 selects one of four updates to p or k.
            switch ((m ^ k) & 3) {
                case 0:
                    p = state ^ k;
                    break;
                case 1:
                    k ^= Integer.rotateLeft(k, x & 0x1f) ^ ((p | p) ^ p & 0xd3);
                    break;
                case 2:
                    k ^= Integer.rotateLeft(p, p & 0x1f);
                    break;
                case 3:
                    p -= (m + k) * 959 - (k + k);
                    break;
                default:
                    k -= (state | p) ^ p & 0xfd;
            }
            int prod = k * m;
            int base = state;
            k ^= prod - ((k | base) ^ k & 0x17b);
            int t = m - (p ^ p);
            int next;
            if (p - p > k) {
                p ^= (t + k) * 9 ^ t << (t & 0x1f);
                next = t ^ t * k + (t + x) * 325;
            } else {
                next = t + (k - base);
            }
            m = next + p * p;
            // Clearing the sign bit keeps bucket keys in 0 to 12.
            int bucket = ((Integer.rotateLeft(m, 17) ^ p ^ k) & 0x7fffffff) % 13;
            // Stores x ^ k in input order under its bucket.
            buckets.computeIfAbsent(bucket, kk -> new ArrayList<>()).add(x ^ k);
        }
        return buckets;
    }

    public int[] sortedValues(int[] values, boolean descending) {
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        int k = state;
        Integer.reverse(k);
        for (int i = 0; i < n; i++) {
            int v = values[i];
            // Rotating the fixed constant by k's low five bits ties each element's output to the k
            // carried from earlier elements.
            int rot = Integer.rotateLeft(98290605, k & 0x1f);
            int m = Integer.rotateRight(k, 13) ^ rot + (rot << (v & 0x1f));
            int t = k - (m + k) * 243 - (m + 98290605) * 33;
            int base = state;
            k = t + ((m + base) * 553 - (t >> (base & 0x1f)));
            // Groups as k ^ (rotated constant + m).
            out[i] = k ^ Integer.rotateLeft(98290605, 23) + m;
        }
        // Selection sort, largest first when descending.
        for (int a = 0; a < n; a++) {
            int best = a;
            for (int b = a + 1; b < n; b++) {
                if (descending ? out[b] > out[best] : out[b] < out[best]) best = b;
            }
            int tmp = out[a];
            out[a] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    public byte[] transformBytes(byte[] b, int key) {
        // One output byte per input byte, up to 32; null gives an empty array.
        int len = b == null ? 0 : Math.min(b.length, 32);
        byte[] out = new byte[len];
        // Starting k from key ^ state makes the same key give different output under a different
        // state.
        int k = key ^ state;
        int j = 98290229;
        int m = Integer.reverseBytes(k) ^ 0x5dbca35;
        for (int i = 0; i < len; i++) {
            // v is a signed byte from -128 to 127, so j * v can be negative, while v & 0x1f still
            // yields a shift of 0 to 31.
            byte v = b[i];
            int base = state;
            k -= k - base + j * v;
            int g = 3;
            // (j - k) & 3 picks one of four ways to adjust k before h and j are rebuilt.
            switch (j - k & 3) {
                case 0:
                    break;
                case 1:
                    k -= (k << (k & 0x1f)) + (j + m) * 195;
                    break;
                case 2:
                    k += j >> (v & 0x1f) ^ Integer.rotateRight(m, base & 0x1f);
                    break;
                case 3:
                    k ^= m ^ base;
                    break;
                default:
                    k ^= j + v - (j ^ Integer.reverseBytes(base));
            }
            Integer.bitCount(m);
            int h = k * m - Integer.rotateRight(k, state & 0x1f);
            j = h + ((h << (state & 0x1f)) + (m & 0x214 ^ (m | h)));
            // The body runs three times as g goes 3, 2, 1, each pass shifting j by v's low five
            // bits; m ends as k rotated by k's own low five bits.
            do {
                j = (j << (v & 0x1f)) + (Integer.lowestOneBit(v) ^ k);
                m = Integer.rotateLeft(k, k & 0x1f);
            } while (--g > 0);
            // The cast keeps only the low 8 bits of the combined word.
            out[i] = (byte) (Integer.rotateLeft(j, 21) - m ^ k);
        }
        return out;
    }

    public long foldLongs(long[] values) {
        int n = values == null ? 0 : Math.min(values.length, 32);
        int m = state;
        int h = 98290565;
        int k = Integer.reverse(m) ^ 0x5dbcb85;
        for (int i = 0; i < n; i++) {
            // Folds each long to 32 bits by xoring its halves: 0x0000000100000002L gives 1 ^ 2 =
            // 3.
            int x = (int) (values[i] ^ values[i] >>> 32);
            m += h - x;
            h = (Integer.reverse(k) ^ k) - Integer.rotateRight(k, m & 0x1f);
            int joined = m | x;
            k = (m & 0x214 ^ joined) + (Integer.reverse(k) ^ m);
            int base = state;
            switch ((k ^ base) & 3) {
                case 0:
                    k += k + m;
                    break;
                case 1:
                    m ^= base * m;
                    break;
                case 2:
                    h = m - m ^ h;
                    break;
                case 3:
                    k -= m & 0xef ^ joined ^ k - x;
                    break;
                default:
                    m += m - m ^ (x + m) * 17;
            }
        }
        // Packs the mix into the high half and h, masked against sign extension, into the low
        // half.
        return (long) (Integer.rotateLeft(h, 16) ^ m ^ k) << 32 ^ h & 0xffffffffL;
    }

    public int[] charHistogram8(String s) {
        int len = s == null ? 0 : Math.min(s.length(), 64);
        // Eight bins, filled the same weighted way as charHistogram.
        int[] bins = new int[8];
        int m = state;
        int k = 98290779;
        int h = Integer.bitCount(m) ^ 0x5dbcc5b;
        for (int i = 0; i < len; i++) {
            int code = s.charAt(len - 1 - i);
            m ^= h * h ^ (k + m) * 633;
            // Four rounds update k from k, h and m, with h and m held fixed meanwhile.
            for (int r = 0; r < 4; r++) {
                int t = k + h + h * m;
                k = t + ((m ^ t) + (t - m));
            }
            int shifted = code + m;
            h = h - ((m + k) * 521 ^ shifted) + shifted * 709;
            k ^= Integer.highestOneBit(h) ^ m;
            // Each character adds 1 to 4, so the eight bins total between len and 4 * len.
            bins[((Integer.rotateLeft(k, 24) + h ^ m) & 0x7fffffff) % bins.length] += 1 + (h & 3);
        }
        return bins;
    }

    public Map<String, Integer> countHexTokens(String[] tokens) {
        int n = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        int m = state;
        // h starts from state's popcount rather than a bit reversal as in countTokens.
        int h = 0x5dbca06 ^ Integer.bitCount(m);
        for (int i = 0; i < n; i++) {
            int hash = tokens[i] == null ? 0 : tokens[i].hashCode();
            int rot = Integer.rotateLeft(h, state & 0x1f);
            // rot - (rot + h) equals -h in wrapping arithmetic, so next does not depend on the
            // rotation.
            int next = rot - (rot + h);
            int base = state;
            int k = h ^ ((next | base) ^ next & 0x1c) - (Integer.highestOneBit(base) ^ m);
            // Reduces to m + next, since k cancels.
            int sum = m + k + (next - k);
            h = k - (m * m - (hash + sum) * 875);
            int t = sum - state * h;
            // The key is the trimmed token, or empty for null, plus one or two hex digits from a
            // 5-bit value, as in countTokens.
            String key = (tokens[i] == null ? "" : tokens[i].trim()) + Integer.toHexString((Integer.rotateLeft(t, 21) - h ^ m) & 0x1f);
            counts.put(key, 1 + (counts.containsKey(key) ? counts.get(key) : 0));
        }
        return counts;
    }

    public long[] prefixSums(int[] values) {
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        int m = state;
        int h = 98290590;
        int k = Integer.reverse(m) ^ 0x5dbcb9e;
        long run = 0;
        for (int i = 0; i < n; i++) {
            // Only the low five bits of each input enter the mix, as a shift count, so inputs 3
            // and 35 produce the same step.
            int shift = values[i] & 0x1f;
            // The arithmetic shift keeps k's sign in v.
            int v = k >> shift;
            int rot = Integer.rotateRight(v, v & 0x1f);
            int base = state;
            if (((h - (rot - m * base)) * base & 3) == 0) {
                Integer.rotateRight(m, shift);
            }
            m += Integer.rotateLeft(v, state & 0x1f) + (v << shift);
            h = m >> (state & 0x1f);
            // Reduces to k = h, since v cancels.
            k = v + (h - v);
            // Adds a packed word to the running total, which wraps on overflow; out[i] is the
            // total after element i, so out[0] is just the first packed word.
            run += (long) (Integer.rotateLeft(h, 11) ^ m ^ k) << 32 ^ h & 0xffffffffL;
            out[i] = run;
        }
        return out;
    }

    public int mixOnce(int x) {
        int k = x ^ state;
        // Both terms depend on x only through k = x ^ state: its bit reversal and its popcount.
        int sum = (Integer.reverse(k) ^ 0x5dbcad7) + (Integer.bitCount(k) ^ 0x5dbcad7);
        int twice = sum + sum;
        int w = twice * 313;
        int k0 = sum << 23 ^ sum + state;
        // w ^ w is 0, so h equals w.
        int h = w - (w ^ w);
        Integer.rotateRight(k0, state & 0x1f);
        // Three equal subtractions: twice, sum and state do not change inside the loop.
        for (int i = 0; i < 3; i++) k0 -= twice * 373 - Integer.rotateLeft(sum, state & 0x1f);
        // Groups as (rotated k0 - sum) ^ (h - (k0 - sum)).
        return Integer.rotateLeft(k0, 16) - sum ^ h - (k0 - sum);
    }

    public List<String> splitChunks(String s) {
        int len = s == null ? 0 : Math.min(s.length(), 64);
        // Chunks are built in reading order, so joining them gives back the first len characters
        // of s unchanged.
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        int m = state;
        int k = 98290677;
        int h = Integer.reverseBytes(m) ^ 0x5dbcbf5;
        for (int i = 0; i < len; i++) {
            char c = s.charAt(i);
            int w = k + ((k | k) ^ k & 0x3a2);
            // Four rounds fold m and w into h; each step is h += (m - w) ^ (h + m).
            for (int j = 0; j < 4; j++) h += m - w ^ h + m;
            int rot = Integer.rotateRight(h, state & 0x1f);
            int base = state;
            m -= rot ^ (w + base) * 351;
            switch ((m ^ m) & 3) {
                case 0:
                    w = (w & 0xcd ^ (w | h)) ^ (m + m) * 397;
                    break;
                case 1:
                    w = (w & 0x3d0) ^ (w | base);
                    break;
                case 2:
                    h ^= h - c;
                    break;
                case 3:
                    m ^= Integer.bitCount(m) ^ h;
                    break;
                default:
                    w = m - base + (h >> (m & 0x1f));
            }
            int t = (w + w) * 257;
            k = Integer.rotateRight(h, w & 0x1f) + t;
            cur.append(c);
            // A chunk closes after the current character when the low three bits of the mixed word
            // are zero.
            if (((Integer.rotateLeft(k, 18) + h ^ m) & 7) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Adds the trailing partial chunk; since chunks close only after appending a character, no
        // chunk is empty.
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    public int[] mapInts(int[] values) {
        // h carries across elements, so each output depends on its position in the sequence.
        int h = Integer.reverseBytes(state) ^ 0x5dbccdb;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int j = v ^ h ^ h - v;
            for (int r = 0; r < 4; r++) {
                j = h - 98290907 ^ ((0x5dbccdb | h) ^ 0x99);
                h += j - j;
            }
            Integer.rotateRight(j, h & 0x1f);
            // Four rounds; state's low five bits set the left shift of h.
            for (int r = 0; r < 4; r++) h -= (h << (state & 0x1f)) - (j + 98290907) * 509;
            h += (j ^ h) - (j + j) * 197;
            // Groups as (j - ((j | constant) ^ (j & 0x3b1))) ^ rotated constant ^ h.
            out[i] = j - ((j | 0x5dbccdb) ^ j & 0x3b1) ^ Integer.rotateLeft(98290907, 29) ^ h;
        }
        return out;
    }

    public long digestMatrixWide(int[][] matrix) {
        int a = state;
        int idx = 98290773;
        int k = Integer.reverse(a) ^ 0x5dbcc55;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            if (matrix[r] == null) continue;
            int cols = Math.min(matrix[r].length, 16);
            for (int c = 0; c < cols; c++) {
                // Cells are read left to right, unlike digestMatrix.
                int x = matrix[r][c];
                int b = a + a ^ ((k | x) ^ k & 0xd5);
                for (int j = 0; j < 2; j++) {
                    // Two passes; the test compares b * k, which may wrap, against a.
                    if (b * k <= a) b ^= a - a;
                    else {
                        int base = state;
                        b -= a - base - (base ^ k);
                    }
                }
                k += (a << (k & 0x1f)) + (k + k) * 719;
                // idx is rebuilt from each cell, so its final value comes from the last cell read.
                idx = (x + b) * 833 + b;
            }
        }
        // Packs the mix into the high half and idx into the low half.
        return (long) (Integer.rotateLeft(idx, 14) ^ a ^ k) << 32 ^ idx & 0xffffffffL;
    }

    public String[] splitWords(String s) {
        int len = s == null ? 0 : Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        int acc = state;
        int tin = 98290583;
        int k = Integer.bitCount(acc) ^ 0x5dbcb97;
        for (int i = 0; i < len; i++) {
            // Characters are read from the end of the first 64 backward, so the pieces hold the
            // text reversed and joining them gives that prefix reversed.
            int c = s.charAt(len - 1 - i);
            int base = state;
            int j = acc ^ (tin ^ tin) + (tin + base);
            int mixed = j - (j - c) - (k - base + (k - c));
            // Three passes with r = 2, 1, 0; the test (mixed ^ r) == r holds only when mixed is 0.
            for (int r = 2; r >= 0; r--) {
                if ((mixed ^ r) == r) k -= state + tin;
                else tin += Integer.rotateLeft(mixed, r & 0x1f) ^ (state + mixed) * 891;
            }
            int or = tin | tin;
            k += (k + tin) * 521 - (tin & 6 ^ or);
            acc = mixed + ((tin & 3 ^ or) + (k >>> (c & 0x1f)));
            cur.append((char) c);
            // A piece closes when bit 1 of the mixed word is clear; the leftover piece is added
            // after the loop.
            if (((Integer.rotateLeft(tin, 17) ^ acc ^ k) & 2) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        // Copies the pieces into an array of exactly their count.
        return out.toArray(new String[out.size()]);
    }

    public long[] cumulativeLongs(int[] values) {
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        int m = state;
        int h = 98290624;
        int k = Integer.reverseBytes(m) ^ 0x5dbcbc0;
        long q = 0;
        for (int i = 0; i < n; i++) {
            int x = values[i];
            int base = state;
            m ^= (m + h) * 541;
            int t = (k ^ ((h | base) ^ h & 0x362) - h * base) + (h - x) ^ (base + m) * 611;
            // The rotation distance is m's own low five bits, and the low two bits of the result
            // choose the case.
            switch (Integer.rotateLeft(m, m & 0x1f) & 3) {
                case 0:
                    t ^= m * t;
                    break;
                case 1:
                    h = (m + m) * 491;
                    break;
                case 2:
                    h ^= t - h;
                    break;
                case 3:
                    t ^= Integer.rotateLeft(h, state & 0x1f) ^ h + state;
                    break;
                default:
                    h -= (t ^ x) + (Integer.highestOneBit(x) ^ m);
            }
            k = t + (state ^ t);
            // Subtracts each packed word, so out[i] holds the negated running sum of the first i +
            // 1 packed words, wrapping on overflow.
            q -= (long) (Integer.rotateLeft(h, 15) ^ m ^ k) << 32 ^ h & 0xffffffffL;
            out[i] = q;
        }
        return out;
    }

    public byte[] transformBytesKeyed(byte[] b, int key) {
        int len = b == null ? 0 : Math.min(b.length, 32);
        byte[] out = new byte[len];
        // Seeding h from key ^ state makes the output depend on both.
        int h = key ^ state;
        int s = 98290327;
        int j = Integer.reverseBytes(h) ^ 0x5dbca97;
        for (int i = 0; i < len; i++) {
            byte v = b[i];
            int rot = Integer.rotateLeft(s, h & 0x1f);
            // Groups as s ^ reversed rot ^ (j + j).
            int t = s ^ Integer.reverse(rot) ^ j + j;
            s = t - (((t | rot) ^ t & 0x42) - ((j | j) ^ j & 0x2ee));
            h = rot + (s ^ j);
            for (int r = 0; r < 1; r++) {
                s -= Integer.rotateLeft(h, s & 0x1f) - (Integer.lowestOneBit(s) ^ s);
                j ^= j - j;
            }
            // The cast keeps the low 8 bits of the combined word.
            out[i] = (byte) (Integer.rotateLeft(s, 6) - j ^ h);
        }
        return out;
    }

    public String[] splitTokens(String s) {
        int len = s == null ? 0 : Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        int acc = state;
        int tin = 98290231;
        int j = Integer.bitCount(acc) ^ 0x5dbca37;
        for (int i = 0; i < len; i++) {
            // Reads the first 64 chars backward, like splitWords.
            int c = s.charAt(len - 1 - i);
            int t = tin - (Integer.bitCount(j) ^ j);
            int base = state;
            int k = j + (j << (base & 0x1f));
            int left;
            int right;
            // The test is true when t is zero or negative or when the shift is 0, and false for
            // positive t with a shift of 1 or more.
            if (t >> (k & 0x1f) >= t) {
                acc = acc * t ^ ((k | base) ^ k & 0x165);
                left = acc ^ t;
                right = t - base;
            } else {
                left = acc * base;
                right = (base + acc) * 309;
            }
            tin = t + (right ^ left);
            j = k * tin;
            acc -= (j + c) * 563;
            cur.append((char) c);
            // & 5 tests bits 0 and 2; a piece closes only when both are clear.
            if (((Integer.rotateLeft(tin, 12) + j ^ acc) & 5) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[out.size()]);
    }

    public long gcdMix(int a, int b) {
        int s = a ^ b ^ state;
        int h = 98291146;
        int k = Integer.reverseBytes(s) ^ 0x5dbcdca;
        for (int i = 4; i > 0; i--) {
            if (98291146 - i == i) {
                int base = state;
                s += ((0x5dbcdca | base) ^ 0x40) + Integer.rotateRight(k, base & 0x1f);
            } else {
                k -= (k + 98291146) * 889 + ((s | s) ^ s & 0x21d);
            }
        }
        int x = s - Integer.rotateLeft(s, state & 0x1f);
        int y = k ^ 98291146 << (x & 0x1f);
        for (int i = 0; i < 4; i++) {
            // h - y may wrap before the comparison, so the branch does not follow the plain
            // numeric order of h and 2 * y.
            if (h - y >= y) x += Integer.reverse(a) ^ h;
            else h -= (Integer.bitCount(y) ^ y) - (y + y);
        }
        int d = y - (y + y);
        int e = d + (x + a - (d ^ x));
        int f = h + h * e;
        // Casting to long before Math.abs keeps Integer.MIN_VALUE positive as 2147483648, and
        // adding a byte of x plus 1 makes p at least 1.
        long p = Math.abs((long) a) + (x & 0xff) + 1L;
        // Same adjustment for b using a byte of f, so q is at least 1 and the loop below always
        // runs.
        long q = Math.abs((long) b) + (f & 0xff) + 1L;
        // Euclid's algorithm on the two adjusted magnitudes.
        while (q != 0L) {
            // For p = 12 and q = 18 the pairs go (18, 12), (12, 6), (6, 0), leaving p = 6.
            long r = p % q;
            p = q;
            q = r;
        }
        // p ends as the positive gcd; the int mix is sign-extended to long before the xor, so a
        // negative mix flips the high 32 bits.
        return p ^ (x ^ Integer.rotateLeft(f, 7) ^ e);
    }

    public int combinePair(int a, int b) {
        int s = b ^ a ^ state;
        int reversed = Integer.reverseBytes(s);
        int h = 98291104;
        int k = reversed ^ 0x5dbcda0;
        // If the byte-reversed mix differs from a, k is rewritten from a product; otherwise h is
        // offset from its constant.
        if (reversed != a) {
            int sum = k + s * a;
            k = sum ^ sum - s;
        } else {
            h = 98291104 + ((s ^ 0x5dbcda0) - (s ^ s));
        }
        int m = k + (s ^ state);
        int g = h + (Integer.highestOneBit(state) ^ m ^ ((h | state) ^ h & 0x1a5));
        int t = g - (g + s) * 863;
        // The shift distance comes from a's low five bits.
        int shifted = m << (a & 0x1f);
        int acc = m * t + shifted ^ t;
        // Two passes with i = 2, 1; each either lowers acc by shifted or folds acc into s.
        for (int i = 2; i > 0; i--) {
            if ((Integer.highestOneBit(state) ^ acc) > m) acc -= shifted;
            else s ^= (acc << (i & 0x1f)) - Integer.rotateLeft(acc, state & 0x1f);
        }
        return Integer.rotateLeft(acc, 2) + m ^ s;
    }

    public int mixSeeded(int x) {
        // A new IntMixer2 is created on every call, and its mixInt result for x replaces x in all
        // later steps.
        int mixed = new IntMixer2().mixInt(x);
        int a = state ^ mixed;
        int m = 98290245;
        int b = Integer.reverseBytes(a) ^ 0x5dbca45;
        Integer.rotateLeft(b, b & 0x1f);
        Integer.reverse(a);
        // Four rounds add m's arithmetic shift by state's low five bits; when those bits are 0,
        // each round doubles m.
        for (int i = 0; i < 4; i++) m += m >> (state & 0x1f);
        int d = mixed + a;
        int e = m - (b + m + d * 951);
        int f = d ^ a * a ^ a;
        int g = f - e + (state + e) * 375;
        // Here & binds tighter than ^ and - tighter than both, so the terms combine by xor after
        // the subtractions.
        return Integer.rotateLeft(e, 26) ^ ((e | f) ^ e & 0x43) - f * f - (e ^ e) ^ g;
    }

    public List<Long> generateLongs(int n) {
        int q = 98290461;
        int k = Integer.bitCount(state ^ n) ^ 0x5dbcb1d;
        List<Long> out = new ArrayList<>();
        // Clamps n to 0 through 64: negative n gives an empty list and n = 100 gives 64 values.
        int count = Math.min(64, Math.max(0, n));
        for (int i = 0; i < count; i++) {
            // rev runs from count - 1 down to 0, so the same position gets a different rev for a
            // different n.
            int rev = count - 1 - i;
            int w = q - state + (k - k);
            for (int r = 0; r < 2; r++) k += (w >>> (state & 0x1f)) + ((q | q) ^ q & 0x380);
            int t = (w ^ rev) + (q ^ w);
            int a = t - t ^ w;
            // The product may wrap before it is compared with t.
            if ((k + rev) * 693 >= t) {
                int base = state;
                k += k - base;
                a -= k - rev + (Integer.bitCount(base) ^ t);
            } else {
                k += Integer.rotateLeft(a, rev & 0x1f) - ((rev | k) ^ k & 0x35b);
            }
            int folded = a ^ t;
            q = folded - (folded ^ folded);
            // Packs the mix into the high half and q, masked against sign extension, into the low
            // half.
            out.add((long) (a ^ Integer.rotateLeft(q, 9) ^ k) << 32 ^ q & 0xffffffffL);
        }
        return out;
    }

    public String[] splitLines(String s) {
        int q = s == null ? 0 : Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        int m = state;
        int k = 0x5dbcd7a ^ Integer.reverse(m);
        for (int i = 0; i < q; i++) {
            // Characters are read in order, each as its UTF-16 unit value.
            int p = s.charAt(i);
            int b = state * k;
            int d;
            if ((Integer.highestOneBit(b) ^ k) < b) {
                b += Integer.reverseBytes(k) ^ m;
                d = (b + m) * 901;
            } else {
                d = m * k + (m - state);
            }
            int e = b ^ d;
            // Subtracts state ^ m from m for every character, so m drifts even when k stays put.
            m -= state ^ m;
            int t = e - ((e << (p & 0x1f)) + (e + e) * 303);
            switch ((Integer.highestOneBit(m) ^ m) & 3) {
                case 0:
                    t ^= state ^ t;
                    break;
                case 1:
                    k ^= Integer.reverseBytes(p) ^ t ^ (m ^ p);
                    break;
                default:
                    t ^= t - p;
            }
            cur.append((char) p);
            // A piece closes when the low two bits of the mixed word are zero; the leftover is
            // added after the loop.
            if (((Integer.rotateLeft(t, 17) ^ m ^ k) & 3) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[out.size()]);
    }

    public Map<Integer, List<Integer>> bucketReversed(int[] values) {
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        int m = state;
        int j = 98291115;
        int k = Integer.reverseBytes(m) ^ 0x5dbcdab;
        for (int i = 0; i < n; i++) {
            // Reads the first n values from last to first, so buckets fill in reverse input order.
            int x = values[n - 1 - i];
            j = j ^ x ^ Integer.rotateRight(m, state & 0x1f);
            for (int r = 0; r < 2; r++) {
                // Each of the two rounds subtracts, xored with j, either state's lowest set bit or
                // k's highest set bit, chosen by whether j + m wraps to at most j.
                k -= (j + m <= j ? Integer.lowestOneBit(state) : Integer.highestOneBit(k)) ^ j;
            }
            int h = Integer.reverse(state) ^ j;
            switch ((Integer.highestOneBit(m) ^ m) & 3) {
                case 0:
                    h = h ^ j ^ j * j;
                    break;
                case 1:
                    j -= h + m;
                    break;
                case 2:
                    h ^= (j >>> (j & 0x1f)) - (h + x) * 893;
                    break;
                default:
                    h ^= m + m;
            }
            k = h ^ ((h | m) ^ h & 0x1b3);
            m -= (m + x) * 7;
            // Clearing the sign bit keeps keys in 0 to 12.
            int bucket = ((Integer.rotateLeft(j, 6) ^ m ^ k) & 0x7fffffff) % 13;
            // Stores x ^ k, and LinkedHashMap keeps buckets in first-use order.
            buckets.computeIfAbsent(bucket, kk -> new ArrayList<>()).add(x ^ k);
        }
        return buckets;
    }

    public List<Long> generateLongsB(int n) {
        // Starting m from state ^ n makes every value depend on n, not only the count.
        int m = state ^ n;
        int k = 98290865;
        int w = Integer.reverseBytes(m) ^ 0x5dbccb1;
        List<Long> out = new ArrayList<>();
        // Clamps n to 0 through 64, as in generateLongs.
        int count = Math.min(64, Math.max(0, n));
        for (int i = 0; i < count; i++) {
            int rev = count - 1 - i;
            for (int r = 0; r < 2; r++) {
                int base = state;
                k -= m + base;
                w ^= m - base ^ m * w;
            }
            int t = k ^ (w >>> (rev & 0x1f) ^ ((w | k) ^ w & 0x324));
            // Four rounds with r = 3, 2, 1, 0; each sets w = u ^ (u + r).
            for (int r = 3; r >= 0; r--) {
                int u = w + (state + t - (m ^ m));
                w = u ^ u + r;
            }
            int a = t - (state * t - (Integer.reverseBytes(t) ^ t));
            k = a + (m + a) * 213;
            w = (w ^ w + m) - (Integer.rotateLeft(k, m & 0x1f) + ((k | k) ^ k & 0x2af));
            // Packs the mix into the high half and k into the low half.
            out.add((long) (Integer.rotateLeft(k, 12) ^ m ^ w) << 32 ^ k & 0xffffffffL);
        }
        return out;
    }

    public long gcdLong(int a, int b) {
        int x = a ^ b ^ state;
        int h = Integer.reverse(x) ^ 0x5dbca22;
        int y = x ^ (98290210 - a ^ h >> (state & 0x1f));
        int z = (y ^ (Integer.bitCount(a) ^ y) + Integer.rotateRight(y, h & 0x1f)) * 98290210;
        Integer.bitCount(98290210);
        // Each round computes h - state * h, that is h * (1 - state); with state = 2, h ends as -h
        // after three rounds.
        for (int i = 0; i < 3; i++) h -= state * h;
        int k = z + (0x5dbca22 ^ z);
        // p is |a| plus a byte of k plus 1, so it is at least 1.
        long p = Math.abs((long) a) + (k & 0xff) + 1L;
        // q is |b| + 35, so it is at least 35 and Euclid's loop always runs.
        long q = Math.abs((long) b) + 34 + 1L;
        // Euclid's algorithm on the two adjusted magnitudes.
        while (q != 0L) {
            // Standard Euclid step; p ends as the gcd of the two adjusted magnitudes.
            long r = p % q;
            p = q;
            q = r;
        }
        // Groups as p ^ (k ^ (rotated constant - h)), with the int part sign-extended to long.
        return p ^ (k ^ Integer.rotateLeft(98290210, 23) - h);
    }

    public List<Long> generateLongsC(int n) {
        int k = state ^ n;
        int m = 98290662;
        int h = Integer.bitCount(k) ^ 0x5dbcbe6;
        List<Long> out = new ArrayList<>();
        int count = Math.min(64, Math.max(0, n));
        for (int i = 0; i < count; i++) {
            // Three rounds each overwrite h, so h ends as k shifted left by 2 from the last round.
            for (int b = 0; b < 3; b++) {
                k += (state ^ m) + Integer.rotateRight(k, k & 0x1f);
                h = k << (b & 0x1f);
            }
            int a = k - (Integer.rotateLeft(h, state & 0x1f) + (k + i) * 995);
            for (int r = 0; r < 4; r++) {
                // Four passes either lower a or grow h, depending on a rotated by its own low five
                // bits.
                if (Integer.rotateLeft(a, a & 0x1f) < h) a -= Integer.reverse(i) ^ m;
                else h += a * h;
            }
            m ^= a - a;
            h += a >>> (h & 0x1f);
            // Groups as ((a + (h ^ a)) << (i & 0x1f)) + (m - h).
            k = (a + (h ^ a) << (i & 0x1f)) + (m - h);
            // Packs the mix into the high half and m into the low half.
            out.add((long) (Integer.rotateLeft(m, 2) ^ k ^ h) << 32 ^ m & 0xffffffffL);
        }
        return out;
    }
}
