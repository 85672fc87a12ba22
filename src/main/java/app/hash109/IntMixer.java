/*
 * Provides deterministic integer, long, byte and string mixing routines keyed by the public seed
 * field, which every method reads and none writes. Each method copies seed into local state and
 * walks at most 32 array elements or 64 string chars, treating null input as empty. It folds each
 * element into running ints with rotations, xors and multiplications. It then emits per-element
 * outputs, splits text at mixed-bit boundaries, buckets or counts items, or packs the final state
 * into an int or long. All working state is local, so calls are independent and may come in any
 * order; apart from scrambleValue, which also calls HashMixer5, a result depends only on seed and
 * the arguments.
 */
package app.hash109;

import app.hash48.HashMixer5;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class IntMixer {
    /**
     * Key that every method reads as its starting mix state; it is public and not final, so
     * assigning it changes every later result, while no method here writes it.
     */
    public int seed = 436214;
    /**
     * Set once in the constructor and final afterwards.
     */
    public final long salt;

    /**
     * Leaves seed at its initializer value and fixes salt for the life of the instance.
     */
    public IntMixer() {
        salt = 442246091L;
    }

    /**
     * Mixes two ints and seed into one int: the inputs are xored with seed, byte-reversed and
     * combined into e, f and g. Two bits of e * seed then pick how e or g is adjusted before the
     * three are folded together. The opening xor treats first and second alike, but first is
     * reused later, so swapping the arguments can change the result.
     */
    public int mixPair(int first, int second) {
        int mixed = second ^ first ^ this.seed;
        int c = Integer.reverseBytes(mixed) ^ 0x1a5c25f7;
        int d = mixed + (this.seed ^ c);
        int e = d + ((Integer.reverseBytes(d) ^ d) + ((0x1a5c25f7 | d) ^ 0x153));
        int f = c - (442246647 - e);
        int rotated = Integer.rotateRight(e, this.seed & 0x1f);
        int key = this.seed;
        int g = 442246647 - (rotated ^ 442246647 * key);
        // Selects one of three paths: 0 adjusts g, 1 mixes e with an or of first, and 2 and 3
        // share the multiply form.
        int branch = e * key & 3;
        if (branch != 0) {
            e ^= branch != 1 ? (first + e) * 875 + (g - g) : (first | e) ^ e & 0x2a;
        } else {
            g -= first + g ^ f * e;
        }
        // + binds before ^, and f >> (e & 0x1f) is an arithmetic shift, so a negative f keeps its
        // sign bits.
        return (e ^ key) + (f >> (e & 0x1f)) ^ f ^ (e ^ Integer.rotateLeft(g, 16));
    }

    /**
     * Folds up to the first 32 longs into one long; null or empty input skips the loop and packs
     * the initial state. Each long is first reduced to an int by xoring its halves, then run
     * through p and q rounds that update h1, h2 and key, so every element affects all later ones
     * and order matters.
     */
    public long foldLongs(long[] values) {
        int key = this.seed;
        int bitCount = Integer.bitCount(key);
        int h1 = 442246350;
        int h2 = bitCount ^ 0x1a5c24ce;
        int n = values == null ? 0 : Math.min(values.length, 32);

        for (int i = 0; i < n; i++) {
            long v = values[i];
            // Xors the high and low halves: 0x0000000100000002L gives 1 ^ 2 = 3, and a long with
            // equal halves gives 0.
            int x = (int) (v ^ v >>> 32);
            int p = h1 - (h2 ^ h2 ^ Integer.rotateLeft(key, h1 & 0x1f));
            int q = key + ((h2 ^ key) + (p + key));
            Integer.reverseBytes(q);
            Integer.highestOneBit(x);

            for (int r = 0; r < 4; r++) {
                h2 = Integer.rotateRight(p, q & 0x1f) ^ q >>> (this.seed & 0x1f);
            }

            // Four rounds alternately rebuild q from p and h2 and feed q back into p, with the
            // round index r entering p's update.
            for (int r = 0; r < 4; r++) {
                q = p - q ^ ((h2 | p) ^ h2 & 0xe);
                p ^= q - this.seed ^ q - r;
            }

            h1 = p * x;
            key = ((q ^ (q ^ q)) >>> (this.seed & 0x1f)) + (x + h1);
        }

        // Packs the result: the high 32 bits hold rotateLeft(h1, 5) ^ key ^ h2 and the low 32 bits
        // hold h1 read unsigned, because << binds before ^ and the mask stops h1's sign from
        // spreading.
        return (long) (Integer.rotateLeft(h1, 5) ^ key ^ h2) << 32 ^ h1 & 0xffffffffL;
    }

    /**
     * Maps each of the first 32 ints to one output int at the same position, carrying h1, h2 and
     * key from element to element so each output depends on all earlier inputs. Null input gives
     * an empty array.
     */
    public int[] scrambleInts(int[] values) {
        int key = this.seed;
        int bitCount = Integer.bitCount(key);
        int h1 = 442246097;
        int h2 = bitCount ^ 0x1a5c23d1;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = values[i];
            int t = h1 - (h2 ^ h2);
            // Two low bits of key - v choose the case; the value 2 adds a multiply-and-mask term
            // to h2 before the common update below.
            int branch = key - v & 3;

            if (branch != 0) {
                if (branch != 1) {
                    if (branch == 2) {
                        h2 += (t + h2) * 443 + (t & 0x361 ^ (t | h2));
                    }
                } else {
                    Integer.rotateLeft(t, this.seed & 0x1f);
                }
            }

            int doubled = h2 + h2;
            int u = doubled * 219 ^ doubled * 675;
            h1 = h2 ^ h2;
            int current = this.seed;
            key = u - ((h1 >> (current & 0x1f)) + (h2 + h1));
            h2 = h1 - h2 + (current ^ key);

            // + binds before ^, so the output is (rotateLeft(h1, 23) + h2) ^ key.
            out[i] = Integer.rotateLeft(h1, 23) + h2 ^ key;
        }

        return out;
    }

    /**
     * Walks the first 32 values from last to first, derives a bucket from 0 to 3 for each, and
     * appends v ^ h2, not v itself, to that bucket's list. The LinkedHashMap keeps buckets in
     * order of first use and each list keeps insertion order; a bucket that receives nothing is
     * absent, and null input gives an empty map.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] values) {
        int key = this.seed;
        int reverseBytes = Integer.reverseBytes(key);
        int h1 = 442246840;
        int h2 = reverseBytes ^ 0x1a5c26b8;
        int n = values == null ? 0 : Math.min(values.length, 32);

        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            // Reads from the end: with n = 3 the loop visits indexes 2, 1, 0.
            int v = values[n - 1 - i];

            for (int r = 0; r < 4; r++) {
                // Four rounds; each either subtracts key squared from h1 or mixes h2 with r,
                // depending on how (h1 + h2) * 991 compares with the round index.
                if ((h1 + h2) * 991 >= r) {
                    h1 -= key * key;
                } else {
                    h2 ^= this.seed + h1 - (h1 + r) * 603;
                }
            }

            h1 = (key + v) * 885 + Integer.rotateRight(h2, this.seed & 0x1f);
            key += h2 ^ h2;
            h2 ^= Integer.bitCount(this.seed) ^ key ^ (key + h2) * 85;

            // Clearing the sign bit keeps the remainder non-negative; a masked value of 10 lands
            // in bucket 10 % 4 = 2.
            int bucket = ((Integer.rotateLeft(h1, 21) ^ key ^ h2) & 0x7fffffff) % 4;

            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(bucket, list);
            }
            list.add(v ^ h2);
        }

        return buckets;
    }

    /**
     * Derives one mixed int per input, up to 32, then sorts those derived values ascending or
     * descending, so the result is not a permutation of the input. Null input gives an empty
     * array.
     */
    public int[] sortInts(int[] values, boolean descending) {
        int key = this.seed;
        int reverse = Integer.reverse(key);
        int h1 = 442247030;
        int h2 = reverse ^ 0x1a5c2776;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = values[i];

            if ((this.seed + h2) * 239 == h1) {
                h2 = h2 * key ^ h1 >>> (key & 0x1f);
                h1 = h1 - v ^ ((key | h2) ^ key & 0x1df);
            } else {
                key -= h1 - h1;
            }

            // parts holds four values whose low five bits set the rotation amounts for the four h1
            // rounds below.
            int[] parts = new int[4];
            int t = key + Integer.rotateLeft(h1, key & 0x1f);
            key = t - (t * t - (this.seed ^ h2));
            int shift = h2 & 0x1f;
            parts[0] = Integer.rotateRight(h2, shift);
            parts[1] = (h2 | key) ^ h2 & 0x311;
            parts[2] = key >> shift;
            parts[3] = h2 * key;

            for (int r = 0; r < 4; r++) {
                h1 ^= Integer.rotateLeft(key, parts[r] & 0x1f) ^ (h2 ^ h1);
            }

            // v enters the state here, after the rounds, as well as in the first branch above.
            h1 ^= ((v | key) ^ key & 0x130) - this.seed * h2;
            out[i] = Integer.rotateLeft(h1, 28) + h2 ^ key;
        }

        // selection sort
        for (int i = 0; i < n; i++) {
            // Selection sort: find the smallest remaining value (largest when descending) and swap
            // it to position i. Strict comparison keeps the first of equal values; ascending [5,
            // 2, 9] swaps 5 and 2 on the first pass to give [2, 5, 9].
            int j = i;
            for (int k = i + 1; k < n; k++) {
                boolean cond = descending ? (out[k] > out[j]) : (out[k] < out[j]);
                if (cond) j = k;
            }
            int tmp = out[i];
            out[i] = out[j];
            out[j] = tmp;
        }

        return out;
    }

    /**
     * Combines two ints with seed into one int through a bit-reversed mix, fixed offsets and two
     * rounds that may add a rotated z and a shifted x. Argument a also sets the arithmetic shift
     * applied to x when building y.
     */
    public int combineInts(int a, int b) {
        int mixed = b ^ a ^ seed;
        int rev = Integer.reverse(mixed) ^ 0x1a5c242e;
        int x = mixed + 884492380;
        int y = (x >> (a & 0x1f)) + (seed + rev) * 265 ^ rev;
        int z = (x | 0x1a5c242e) ^ x & 0x32d ^ 0x1a5c242e;

        for (int i = 0; i < 2; i++) {
            // The test compares z - x with z under int wraparound, so the branch depends on
            // overflow as well as on the sign of x.
            if (z - x < z) {
                x -= x ^ x;
            } else {
                x += Integer.rotateRight(z, seed & 0x1f) + (x << (z & 0x1f));
            }
        }

        // + binds before ^, so the result is x ^ (rotateLeft(z, 10) + y).
        return x ^ Integer.rotateLeft(z, 10) + y;
    }

    /**
     * Mixes one int by first passing it to a new HashMixer5's mixValue. The result h is then
     * folded with seed through shifts, multiplies and four feedback rounds. Unlike the other
     * methods, its result also depends on HashMixer5.
     */
    public int scrambleValue(int value) {
        int h = new HashMixer5().mixValue(value);
        int x = seed ^ h;
        int y = Integer.bitCount(x) ^ 0x1a5c2714;

        if (y >>> 20 == 442246932) {
            y = (y ^ (442246932 + h) * 735 + (y >> 20)) + seed;
        } else {
            Integer.rotateRight(y, x & 0x1f);
        }

        int z = y ^ (y << (h & 0x1f) ^ (seed ^ x));
        int m = (x >>> (z & 0x1f)) - (x ^ x);
        int w = z ^ z + z + (h + z) * 983;
        int mix = w - ((x ^ m) + (x + w) * 827);

        for (int i = 0; i < 4; i++) {
            int t = mix ^ (mix ^ x);
            mix = t + (t >> (t & 0x1f));
        }

        // Returns x ^ (rotateLeft(m, 21) + mix), since + binds before ^.
        return x ^ Integer.rotateLeft(m, 21) + mix;
    }

    /**
     * Splits the first 64 chars into chunks, reading them from last to first, so each chunk holds
     * chars in reverse order and joining all chunks gives that prefix reversed. A chunk ends after
     * a char whenever bits 0 and 2 of the mixed state are both clear, and the trailing partial
     * chunk is kept. No chunk is empty, and null or empty input gives an empty list.
     */
    public List<String> chunkText(String input) {
        int key = this.seed;
        int reverse = Integer.reverse(key);
        int h1 = 442246737;
        int h2 = reverse ^ 0x1a5c2651;
        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);

        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < n; i++) {
            // Chars are UTF-16 units, so the 64 cap and the reversal count units, not code points.
            char c = s.charAt(n - 1 - i);

            // Under wraparound h1 - c < h1 is false when c is 0 or when the subtraction wraps past
            // Integer.MIN_VALUE; those cases take the else branch.
            if (h1 - c < h1) {
                h2 = h2 - (h2 - h1) + c;
            } else {
                h1 ^= h2 + c ^ h1 * key;
            }

            int t = h1 ^ (Integer.lowestOneBit(this.seed) ^ h2);
            key ^= this.seed * h2 - h2 * h2;
            h1 = t - ((t + h2) * 797 + t * c);

            sb.append(c);

            // Mask 5 tests bits 0 and 2 of the combined state; both must be clear to close the
            // chunk.
            boolean boundary = ((Integer.rotateLeft(h1, 30) ^ key ^ h2) & 5) == 0;

            if (boundary) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }

        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    /**
     * Hashes the first 32 longs into one long, folding each to an int by xoring its halves and
     * threading it through t, key, h2 and h1 in turn, so element order affects the result. Null or
     * empty input packs the initial state.
     */
    public long hashLongs(long[] values) {
        int key = this.seed;
        int reverseBytes = Integer.reverseBytes(key);
        int h1 = 442246954;
        int h2 = reverseBytes ^ 0x1a5c272a;
        int n = values == null ? 0 : Math.min(values.length, 32);

        for (int i = 0; i < n; i++) {
            long v = values[i];
            int x = (int) (v ^ v >>> 32);

            int t = h1 + Integer.rotateRight(h1, x & 0x1f);
            key += (t + key) * 427;
            h2 = (Integer.reverseBytes(x) ^ t) + (key << (key & 0x1f));
            int u = t + (x + t);
            h1 = (this.seed + u) * 965 + (u ^ h2) ^ u;

            // Two rounds, with r = 1 then 0: while h1 + h1 differs from h2, h1 is reset from h2
            // and the byte-reversed key; otherwise h2 is scaled with r.
            for (int r = 1; r >= 0; r--) {
                if (h1 + h1 != h2) {
                    h1 = h2 ^ Integer.reverseBytes(key);
                } else {
                    h2 -= (h2 + r) * 171;
                }
            }
        }

        // High word is (rotateLeft(h1, 13) - h2) ^ key, low word is h1 read unsigned.
        return (long) (Integer.rotateLeft(h1, 13) - h2 ^ key) << 32 ^ h1 & 0xffffffffL;
    }

    /**
     * Mixes a, b and seed into m and z, then runs Euclid's algorithm on |a| + (m & 0xff) + 1 and
     * |b| + 222 and xors the gcd with a final mix. Widening to long before Math.abs handles
     * Integer.MIN_VALUE, which gives 2147483648. The + 1 keeps both operands at least 1, so the
     * loop ends with a positive gcd.
     */
    public long gcdMix(int a, int b) {
        int mixed = a ^ b ^ seed;
        int rev = Integer.reverse(mixed) ^ 0x1a5c24dd;
        int x = mixed - (((mixed | 0x1a5c24dd) ^ mixed & 0x12b) - (mixed + a));
        int y = rev + ((0x1a5c24dd ^ a) + (Integer.highestOneBit(a) ^ x));
        int z = y - (y + a);
        int w = x + 442246365;

        // Three rounds feed z's bit count back into z through w.
        for (int i = 0; i < 3; i++) {
            z ^= w - (Integer.bitCount(z) ^ 0x1a5c24dd);
        }

        int m = x - (z + a);
        long av = Math.abs((long) a) + (m & 0xff) + 1L;
        long bv = Math.abs((long) b) + 221 + 1L;

        // Euclid's algorithm on av and bv
        while (true) {
            // Each pass moves (av, bv) to (bv, av % bv): from 12 and 8 it goes to (8, 4), then (4,
            // 0), and returns prev = 4 xored with the mix.
            long prev = av;
            av = bv;
            if (av == 0L) {
                // The int mix is sign-extended to long before the xor, so a negative mix also
                // flips the gcd's high 32 bits.
                return prev ^ (m ^ Integer.rotateLeft(442246365, 28) + z);
            }
            bv = prev % av;
        }
    }

    /**
     * Returns the index of the last of the first 32 values whose derived check value equals
     * target, or -1 if none does or the input is null. The state in x and y carries over between
     * elements, so whether an element matches depends on all earlier ones, not only on its own
     * value.
     */
    public int matchLastIndex(int[] values, int target) {
        int x = seed ^ target;
        int y = Integer.reverse(x) ^ 0x1a5c2576;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int idx = -1;

        for (int i = 0; i < n; i++) {
            int v = values[i];

            if (x + y == 442246518) {
                y -= (442246518 + y) * 929;
                x += ((y | 0x1a5c2576) ^ y & 0x255) + (y - v);
            }

            y = Integer.rotateLeft(x + (442246518 - y), 22);

            // Rounds rotate y by 3, 2 and 1 bits, each adding the rotated copy back into y.
            for (int r = 3; r > 0; r--) {
                y += Integer.rotateLeft(y, r & 0x1f);
            }

            x = y + v;

            // Later matches overwrite idx, which is why the last match wins.
            if ((Integer.rotateLeft(442246518, 30) + y ^ x) == target) idx = i;
        }

        return idx;
    }

    /**
     * Splits the first 64 chars into chunks in forward order, so joining the chunks gives back
     * that prefix. A chunk closes after any char where bit 2 of t ^ (rotateLeft(h, 4) ^ key) is
     * clear. The leftover chunk is kept, and null or empty input gives an empty array.
     */
    public String[] chunkWords(String input) {
        int key = this.seed;
        Integer.reverseBytes(key);
        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);

        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        int h = 442247028;

        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            // key - h - (key + h) equals -2h under wraparound, so key is replaced from h rather
            // than accumulated.
            key = key - h - (key + h);
            int t = h * key + Integer.rotateRight(h, h & 0x1f);

            for (int r = 0; r < 2; r++) {
                // Two rounds: while key - t differs from t, h is rebuilt from t shifted by c's low
                // five bits and key * c; otherwise key is mixed with seed.
                if (key - t != t) {
                    h = t << (c & 0x1f) ^ key * c;
                } else {
                    key += this.seed ^ key;
                }
            }

            sb.append(c);

            boolean boundary = ((t ^ (Integer.rotateLeft(h, 4) ^ key)) & 4) == 0;

            if (boundary) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }

        if (sb.length() > 0) out.add(sb.toString());
        return out.toArray(new String[0]);
    }

    /**
     * Hashes the first 64 chars, read from last to first, into one int, starting from seed2 ^ seed
     * so the same text hashes differently under different seed2 values. Each char is added into
     * h3, which then drives t and h2, while h1 grows by a shifted copy of itself.
     */
    public int hashStringSeeded(String input, int seed2) {
        int h1 = seed2 ^ this.seed;
        int reverseBytes = Integer.reverseBytes(h1);
        int h2 = 442246814;
        int h3 = reverseBytes ^ 0x1a5c269e;
        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);

        for (int idx = 0; idx < n; idx++) {
            char c = s.charAt(n - 1 - idx);
            // + and - bind before ^, and >>> binds before ^, so c is added into the whole term
            // that is xored into h3.
            h3 ^= h1 - (h2 ^ h3 >>> (this.seed & 0x1f)) + (h1 - h1) + c;

            for (int r = 3; r > 0; r--) {
                Integer.lowestOneBit(r);
            }

            int key = this.seed;
            h1 += (h1 ^ h1) + (h1 >>> (key & 0x1f));
            int t = (key + h3) * 635;
            Integer.rotateRight(h1, t & 0x1f);
            Integer.highestOneBit(h1);

            for (int r = 0; r < 4; r++) {
                t = Integer.rotateLeft(t, h1 & 0x1f);
            }

            h2 = t + (h3 - this.seed);
        }

        // Combines the three lanes as rotateLeft(h2, 17) ^ h1 ^ h3; empty input returns this on
        // the initial state.
        return Integer.rotateLeft(h2, 17) ^ h1 ^ h3;
    }

    /**
     * Hashes the first 64 chars, last to first, into one int seeded by s1 ^ seed. Each char drives
     * t through h3, rotates h1 by the char's low five bits, and reshapes h2 and h1.
     */
    public int hashText(String input, int s1) {
        int h1 = s1 ^ seed;
        int reverse = Integer.reverse(h1);
        int h2 = 442246133;
        int h3 = reverse ^ 0x1a5c23f5;
        String s0 = input == null ? "" : input;
        int n = Math.min(s0.length(), 64);

        for (int idx = 0; idx < n; idx++) {
            char c = s0.charAt(n - 1 - idx);

            int t = h2 ^ (h3 + c) * 447;
            int u = h1 + (Integer.rotateRight(h1, c & 0x1f) + (h3 >>> (t & 0x1f)));
            h1 = Integer.rotateRight(t, u & 0x1f) + ((u | t) ^ t & 0x375);
            int shifted = h1 << (seed & 0x1f);
            int shift = h3 & 0x1f;
            h2 = shifted + Integer.rotateRight(t, shift) ^ (h3 ^ h3);

            // h2 * h3 wraps, so the branch depends on its signed 32-bit value: below 16, including
            // every negative product, h1 is reset from seed and h3; otherwise h2 is mixed with
            // itself.
            if (h2 * h3 < 16) {
                h1 = Integer.reverseBytes(seed) ^ h3;
            } else {
                h2 -= h2 * h1 ^ h2 >>> shift;
            }
        }

        // Returns (rotateLeft(h2, 25) + h3) ^ h1.
        return Integer.rotateLeft(h2, 25) + h3 ^ h1;
    }

    /**
     * Counts tags built from the first 32 strings. Each tag is the trimmed string, empty for null,
     * followed by the hex form of a 5-bit value from the running state, 0 to 1f. The map keeps
     * first-seen order and counts repeats. The same string can get different suffixes at different
     * positions because the state moves on, and each string's hashCode feeds the branch mixing and
     * the next key.
     */
    public Map<String, Integer> countHexKeys(String[] input) {
        int key = this.seed;
        int reverseBytes = Integer.reverseBytes(key);
        int h1 = 442246160;
        int h2 = reverseBytes ^ 0x1a5c2410;
        int n = input == null ? 0 : Math.min(input.length, 32);

        Map<String, Integer> out = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            String s = input[i];
            // Null strings count as hash 0.
            int h = s == null ? 0 : s.hashCode();

            for (int r = 0; r < 3; r++) {
                key ^= (h2 + key) * 255;
                h1 += h1 << (h2 & 0x1f);
            }

            int t = (this.seed + h1) * 779 - (key + h1) * 467;
            int u = ((h2 >> (t & 0x1f)) + (h2 >>> (h2 & 0x1f)) ^ h2 | h1) ^ h1 & 0x95 ^ t * t;
            // Two low bits of u - h1 choose one of four adjustments to h1, u or t.
            int branch = u - h1 & 3;

            if (branch != 0) {
                if (branch != 1) {
                    if (branch == 2) {
                        h1 -= (Integer.lowestOneBit(h1) ^ h1) - ((this.seed | u) ^ u & 0x94);
                    } else {
                        u -= (u + h1) * 325 - Integer.rotateRight(t, h1 & 0x1f);
                    }
                } else {
                    u -= Integer.lowestOneBit(h1) ^ t ^ (h1 ^ h);
                }
            } else {
                t = Integer.rotateRight(t, h1 & 0x1f) + (t + u) * 235;
            }

            key = Integer.rotateRight(t, h & 0x1f) + t;
            h2 = u ^ Integer.rotateRight(h1, this.seed & 0x1f);

            // Trimmed "ab" with a 5-bit value of 26 becomes "ab1a"; values below 16 add one digit,
            // so "ab" with 1 gives "ab1".
            String tag = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(h1, 3) ^ key ^ h2) & 0x1f);
            Integer prev = out.get(tag);
            out.put(tag, prev == null ? 1 : (prev + 1));
        }

        return out;
    }

    /**
     * Produces a list of longs from seed2 ^ seed. seed2 also sets the count, clamped to 0..64, so
     * a negative seed2 gives an empty list and 100 gives 64 values. Each step updates h2 and h1 in
     * two rounds, xors u into h1 when a test holds, refreshes h3 and appends a packed long.
     */
    public List<Long> generateLongs(int seed2) {
        int h1 = seed ^ seed2;
        int bitCount = Integer.bitCount(h1);
        int h2 = 442246263;
        int h3 = bitCount ^ 0x1a5c2477;
        List<Long> out = new ArrayList<>();

        int iterations = Math.min(64, Math.max(0, seed2));
        for (int i = 0; i < iterations; i++) {
            int t = h3 + (h3 + h1);

            for (int j = 0; j < 2; j++) {
                h2 += (Integer.reverse(t) ^ h2) + (h1 ^ t);
                h1 -= Integer.lowestOneBit(seed) ^ h2;
            }

            int u = t + h1;

            for (int k = 0; k < 2; k++) {
                if ((h2 + h2) * 453 != h1) {
                    h1 ^= u;
                } else {
                    h2 ^= Integer.bitCount(u) ^ u;
                }
            }

            h3 = u + ((h1 + h1) * 919 + (h2 + h2) * 875);
            // High word is rotateLeft(h2, 1) ^ h1 ^ h3, low word is h2 read unsigned.
            out.add(Long.valueOf((long) (Integer.rotateLeft(h2, 1) ^ h1 ^ h3) << 32 ^ h2 & 0xffffffffL));
        }

        return out;
    }

    /**
     * Maps each of the first 32 ints to an output int, threading h1, h2 and key between positions
     * so every output depends on the prefix up to it; null gives an empty array.
     */
    public int[] transformInts(int[] values) {
        int key = this.seed;
        int bitCount = Integer.bitCount(key);
        int h1 = 442246541;
        int h2 = bitCount ^ 0x1a5c258d;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = values[i];

            int t = h2 ^ (h1 + h2) * 41;
            int u = key ^ (h1 + h1) * 227;
            h2 = t + (t ^ v ^ (Integer.bitCount(t) ^ u));

            for (int r = 0; r < 4; r++) {
                h2 = (h1 >> (this.seed & 0x1f)) - u * h1;
            }

            int w;
            // Compares the masked mix of u and h1 with h1 as signed ints to choose how w is built
            // and whether h2 absorbs it.
            if (((u | h1) ^ u & 0x311) > h1) {
                w = h1 + (h2 >>> (this.seed & 0x1f));
                h2 += w;
            } else {
                w = h1 ^ Integer.reverse(h2);
            }

            // v enters the state here through w + v scaled by 297.
            h1 = (h2 << (u & 0x1f)) - (w + v) * 297;
            key = u - ((h2 + h2) * 551 - Integer.rotateRight(u, this.seed & 0x1f));

            out[i] = Integer.rotateLeft(h1, 9) + h2 ^ key;
        }

        return out;
    }

    /**
     * Splits the first 64 chars in forward order into chunks, closing one after any char where the
     * low two bits of (rotateLeft(u, 7) + h) ^ key are both clear. Joining the chunks gives the
     * prefix back; the leftover chunk is kept, and null or empty input gives an empty array.
     */
    public String[] chunkByMask(String input) {
        int key = this.seed;
        int h = 0x1a5c2750 ^ Integer.reverseBytes(key);
        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);

        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);

            int t = this.seed + h + (h - key);
            // & binds before ^ and |, so key becomes (key & 0x18c) ^ (key | c).
            key = key & 0x18c ^ (key | c);
            int u = t - (t * t + Integer.rotateLeft(key, key & 0x1f));

            for (int r = 0; r < 4; r++) {
                u -= (h + u) * 693;
                key += h - key ^ (key ^ h);
            }

            sb.append(c);
            boolean boundary = ((Integer.rotateLeft(u, 7) + h ^ key) & 3) == 0;

            if (boundary) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }

        if (sb.length() > 0) out.add(sb.toString());
        return out.toArray(new String[0]);
    }

    /**
     * Maps the first 32 ints to outputs, folding each value into h1 by xor with h2 and updating
     * key from h2, so each output depends on all earlier inputs; null gives an empty array.
     */
    public int[] accumulateInts(int[] values) {
        int key = this.seed;
        int reverseBytes = Integer.reverseBytes(key);
        int h1 = 442247013;
        int h2 = reverseBytes ^ 0x1a5c2765;
        int n = values == null ? 0 : Math.min(values.length, 32);

        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            h1 ^= values[i] + h2;
            key += key ^ h2;

            for (int r = 0; r < 1; r++) {
                if (h1 * r > 24) {
                    h1 ^= key * key;
                } else {
                    key += (this.seed | h1) ^ h1 & 0x267 ^ (Integer.reverse(r) ^ h2);
                }
            }

            h2 = h2 & 0x2f8 ^ (h2 | h2);
            // Output is (rotateLeft(h1, 28) - h2) ^ key.
            out[i] = Integer.rotateLeft(h1, 28) - h2 ^ key;
        }

        return out;
    }

    /**
     * Mixes a, b and seed into x, y, z and a tail, then runs Euclid's algorithm on |a| + (z &
     * 0xff) + 1 and |b| + (y & 0xff) + 1. The gcd is xored with z ^ (rotateLeft(y, 2) - tail).
     * Widening before Math.abs and the + 1 keep both operands positive, so the loop ends.
     */
    public long mixPairLong(int a, int b) {
        int[] parts = new int[4];
        int mixed = a ^ b ^ this.seed;
        int x = Integer.reverseBytes(mixed) ^ 0x1a5c2522;
        int key = this.seed;
        parts[0] = mixed ^ key;
        parts[1] = x >> (key & 0x1f);
        parts[2] = Integer.reverse(442246434) ^ mixed;
        parts[3] = Integer.lowestOneBit(mixed) ^ x;

        // Adds each part, xored with mixed, into x in index order.
        for (int i = 0; i < 4; i++) {
            x += parts[i] ^ mixed;
        }

        int y = 442246434 + (442246434 * x ^ (442246434 + mixed) * 75);
        int z = mixed + (x + y);
        int w = x + ((y ^ a) - (x >>> (a & 0x1f)));
        int tail;
        // w * y wraps before the signed compare with a, which picks the tail formula.
        if (w * y >= a) {
            y -= w - w;
            tail = y + a + w * y;
        } else {
            tail = (y + z) * 325 ^ (z ^ z) ^ w;
        }

        long av = Math.abs((long) a) + (z & 0xff) + 1L;
        long bv = Math.abs((long) b) + (y & 0xff) + 1L;

        // Euclid's algorithm on av and bv
        while (true) {
            long prev = av;
            av = bv;
            if (av == 0L) {
                return prev ^ (z ^ Integer.rotateLeft(y, 2) - tail);
            }
            bv = prev % av;
        }
    }

    /**
     * Emits min(64, max(0, seed2)) packed longs from state seeded by seed ^ seed2, with one update
     * each of h3, u, h2 and h1 per step and no inner rounds.
     */
    public List<Long> generateSeq(int seed2) {
        int h1 = this.seed ^ seed2;
        int reverse = Integer.reverse(h1);
        int h2 = 442246125;
        int h3 = reverse ^ 0x1a5c23ed;

        List<Long> out = new ArrayList<>();

        int iterations = Math.min(64, Math.max(0, seed2));
        for (int i = 0; i < iterations; i++) {
            int t = h2 - (h1 + h3);
            int key = this.seed;
            h3 += h3 * key ^ ((h3 | h3) ^ h3 & 0x11d);
            int u = h1 ^ ((key | t) ^ t & 7 ^ (Integer.lowestOneBit(t) ^ t));
            h2 = t + (h3 * t ^ (u + u) * 543);
            h1 = u ^ h3;
            // High word is rotateLeft(h2, 18) ^ h1 ^ h3, low word is h2 read unsigned.
            out.add(Long.valueOf((long) (Integer.rotateLeft(h2, 18) ^ h1 ^ h3) << 32 ^ h2 & 0xffffffffL));
        }

        return out;
    }

    /**
     * Returns a new array of min(length, 32) bytes, each derived from its input byte and the
     * running state seeded by seed2 ^ seed. Changing one input byte changes its output and can
     * change all later ones; null gives an empty array.
     */
    public byte[] scrambleBytes(byte[] data, int seed2) {
        int h1 = seed2 ^ seed;
        int reverse = Integer.reverse(h1);
        int h2 = 442246950;
        int h3 = reverse ^ 0x1a5c2726;

        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] res = new byte[n];

        for (int i = 0; i < n; i++) {
            byte value = data[i];
            int t = h1 ^ (seed + h2) * 697;
            int u = t + (t + h2) * 337;
            // value is signed, so & 0x1f sees its sign-extended bits: -1 gives shift 31 and 5
            // gives 5.
            int shift = value & 0x1f;
            h2 ^= (h3 >>> shift) + u * value;

            for (int r = 0; r < 4; r++) {
                u = u - (Integer.reverse(value) ^ h2) - (h2 + h3 ^ h3 - h3);
            }

            if ((Integer.bitCount(value) ^ h2) > h3) {
                u ^= h2 + h2;
                h3 = ((h3 | u) ^ u & 0x18) + (u >>> (u & 0x1f));
            } else {
                h2 -= ((h3 | h2) ^ h3 & 0x3e2) + (Integer.bitCount(value) ^ h3);
            }

            h3 -= (u >>> shift) + (h2 ^ h3);
            h1 = u - Integer.rotateLeft(h2, h2 & 0x1f);

            // The cast keeps only the low 8 bits of (rotateLeft(h2, 14) + h3) ^ h1.
            res[i] = (byte) (Integer.rotateLeft(h2, 14) + h3 ^ h1);
        }

        return res;
    }

    /**
     * Folds a, b and seed into one int: two rounds build x, then two low bits of x ^ the constant
     * select one of three forms for z, with 2 and 3 sharing the default. z and w = y - (a + z) *
     * 469 are then combined.
     */
    public int foldPair(int a, int b) {
        int mixed = b ^ a ^ seed;
        int x = Integer.bitCount(mixed) ^ 0x1a5c25a6;

        for (int i = 0; i < 2; i++) {
            int t = x + ((mixed >>> (mixed & 0x1f)) + ((x | a) ^ x & 0x2cb));
            x = t - (Integer.lowestOneBit(seed) ^ t ^ Integer.rotateLeft(442246566, 6));
        }

        int y = mixed - (442246566 - mixed + (Integer.bitCount(seed) ^ mixed));
        int switchValue = (x ^ 0x1a5c25a6) & 3;
        int z;

        switch (switchValue) {
            case 0:
                z = x - 442246566;
                break;

            case 1:
                z = x - (Integer.rotateRight(x, a & 0x1f) - 1872498380);
                break;

            default:
                z = x + (seed * x ^ 442246566 + y);
                break;
        }

        int w = y - (a + z) * 469;
        // Precedence groups this as (z + z + w * w) ^ w ^ (rotateLeft(...) - z).
        return z + z + w * w ^ w ^ Integer.rotateLeft(442246566, 26) - z;
    }

    /**
     * Hashes the first 64 chars, last to first, into one int seeded by seed2 ^ seed. For each
     * char, four shift-and-compare rounds adjust h2 or h1. The char's masked bits then decide how
     * t and h2 are updated before h1 and h3 absorb them.
     */
    public int hashStringAlt(String input, int seed2) {
        int h1 = seed2 ^ this.seed;
        int bitCount = Integer.bitCount(h1);
        int h2 = 442246132;
        int h3 = bitCount ^ 0x1a5c23f4;

        String s0 = input == null ? "" : input;
        int n = Math.min(s0.length(), 64);

        for (int i = 0; i < n; i++) {
            char c = s0.charAt(n - 1 - i);
            int k = 4;

            while (k > 0) {
                // Shifts h1 right unsigned by 4, 3, 2 and 1 bits and compares the result with h3
                // as signed ints, so a negative h3 sends every round into the first branch.
                if (h1 >>> (k & 0x1f) > h3) {
                    int key = this.seed;
                    h2 -= (h2 ^ key) - key * h3;
                } else {
                    h1 += h3 ^ h1;
                }
                k--;
            }

            int t = h1 - h3 * h2;
            // c reaches the state here, with its bits or-ed into h2 before the compare with t.
            if (((c | h2) ^ h2 & 0x3d8) > t) {
                h2 += h2 - t;
                t += this.seed * h2;
            } else {
                h2 += Integer.rotateRight(h2, t & 0x1f);
            }

            h1 = t + (t - h2);
            h3 ^= (Integer.lowestOneBit(h1) ^ h2) + (h2 + h3);
        }

        return Integer.rotateLeft(h2, 17) ^ h1 ^ h3;
    }

    /**
     * Maps the first 32 ints to outputs. For each element, h1 is remixed from seed and h2, h2 from
     * h1 and key, and key absorbs h2 - v, so outputs depend on all earlier inputs.
     */
    public int[] mixInts(int[] values) {
        int key = this.seed;
        int bitCount = Integer.bitCount(key);
        int h1 = 442246603;
        int h2 = bitCount ^ 0x1a5c25cb;

        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = values[i];
            int current = this.seed;
            h1 = h1 >>> (current & 0x1f) ^ h1 * current ^ h2 + key;
            int t = h2 * key;

            // The extra branch runs only when (key + v) * 37 wraps to exactly 4.
            if ((key + v) * 37 == 4) {
                h2 = t + ((Integer.highestOneBit(v) ^ t) + (Integer.reverse(v) ^ t));
                key += (h1 | v) ^ h1 & 0x340;
            } else {
                h2 = t + (t + h1) * 117;
            }

            key -= h2 - v;
            // Output is rotateLeft(h1, 13) ^ key ^ h2.
            out[i] = Integer.rotateLeft(h1, 13) ^ key ^ h2;
        }

        return out;
    }

    /**
     * Splits the first 64 chars, read last to first, into chunks, so the chunks hold reversed
     * text. A chunk ends after any char where the low three bits of rotateLeft(h1, 14) ^ key ^ h2
     * are all clear. The leftover chunk is kept, and null or empty input gives an empty array.
     */
    public String[] chunkChars(String input) {
        int key = this.seed;
        int bitCount = Integer.bitCount(key);
        int h1 = 442246940;
        int h2 = bitCount ^ 0x1a5c271c;

        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);

        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);

            int t = h2 - (Integer.highestOneBit(h1) ^ key);
            h1 += key * key - key * c;
            key -= h1 + h1;
            h2 = t + (((key | h1) ^ key & 0x2a8) + (Integer.reverse(key) ^ h1));

            // Rounds use k = 4, 3, 2, 1, each rebuilding key from a multiple of key + h2 and a
            // rotation of h1 by its own low bits.
            for (int k = 4; k > 0; k--) {
                int u = key + (key + h2) * 969;
                key = u ^ u + k + Integer.rotateRight(h1, h1 & 0x1f);
            }

            sb.append(c);

            boolean boundary = ((Integer.rotateLeft(h1, 14) ^ key ^ h2) & 7) == 0;

            if (boundary) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }

        if (sb.length() > 0) out.add(sb.toString());
        return out.toArray(new String[0]);
    }

    /**
     * Builds a 16-bin histogram over the first 64 chars: each char picks a bin from the mixed
     * state and adds a weight of 1 to 4, so the bins total between n and 4n. Null or empty input
     * gives all zeros.
     */
    public int[] histogramHash(String input) {
        int key = this.seed;
        int h = Integer.reverseBytes(key) ^ 0x1a5c275d;

        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);

        int[] hh = new int[16];

        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int t = key ^ 0x1a5c275d;
            // h advances by a fixed step for each char before the rounds.
            h += 442247005;

            for (int r = 3; r > 0; r--) {
                if (t + r > 4) {
                    t ^= t - t ^ 442247005 - this.seed;
                } else {
                    h -= 442247005 - r + (t + h) * 185;
                }
            }

            key = t ^ 442247005 - t - (0x1a5c275d ^ t);
            int[] parts = {0x1a5c275d ^ c, (442247005 + h) * 963, (c + 442247005) * 935};

            for (int r = 0; r < 3; r++) {
                key = 442247005 - parts[r];
            }

            // Clearing the sign bit before % 16 keeps the index in 0..15.
            int bucket = ((Integer.rotateLeft(442247005, 6) ^ key ^ h) & 0x7fffffff) % 16;
            // Weight is the low two bits of h plus one, so h & 3 == 2 adds 3.
            hh[bucket] += (h & 3) + 1;
        }

        return hh;
    }

    /**
     * Splits the first 64 chars in forward order into chunks, ending one after any char where bits
     * 1 and 2 of (rotateLeft(h1, 26) - h2) ^ key are both clear. Joining the chunks gives the
     * prefix, the leftover chunk is kept, and null or empty input gives an empty list.
     */
    public List<String> chunkCodes(String input) {
        int key = this.seed;
        int reverseBytes = Integer.reverseBytes(key);
        int h1 = 442246642;
        int h2 = reverseBytes ^ 0x1a5c25f2;

        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);

        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < n; i++) {
            int[] parts = new int[3];
            char c = s.charAt(i);

            h2 ^= (h1 + c) * 301;
            // c widens to an int in 0..65535, and reverseBytes moves its two bytes, swapped, into
            // the top half before the xor.
            parts[0] = Integer.reverseBytes(c) ^ h2;
            parts[1] = Integer.rotateRight(key, h1 & 0x1f);
            parts[2] = h2 << (this.seed & 0x1f);

            for (int w = 0; w < 3; w++) {
                h1 = Integer.rotateRight(h1, h1 & 0x1f) - (Integer.highestOneBit(parts[w]) ^ key);
            }

            for (int x = 0; x < 4; x++) {
                int current = this.seed;
                // Compares key, shifted right unsigned by seed's low five bits, with h1 as signed
                // ints.
                if (key >>> (current & 0x1f) <= h1) {
                    key -= key ^ key;
                } else {
                    key ^= current ^ key ^ (key + x) * 703;
                }
            }

            key = Integer.lowestOneBit(key) ^ h2;
            h1 = (h1 ^ key) + Integer.rotateLeft(h2, h2 & 0x1f);

            sb.append(c);

            boolean boundary = ((Integer.rotateLeft(h1, 26) - h2 ^ key) & 6) == 0;

            if (boundary) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }

        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    /**
     * Derives one mixed int per input, up to 32, from key, h1 and h2, then selection-sorts those
     * derived values ascending or descending. The output holds derived values, not the inputs.
     */
    public int[] sortValues(int[] values, boolean descending) {
        int key = this.seed;
        int reverse = Integer.reverse(key);
        int h1 = 442246848;
        int h2 = reverse ^ 0x1a5c26c0;

        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = values[i];
            int current = this.seed;

            key += key ^ current ^ h2 + v;
            int t = h2 + (h1 ^ current);
            h2 = ((t | t) ^ t & 0x16) - (t ^ current);
            // The input's low five bits also set the unsigned shift applied to both key and h1.
            int shift = v & 0x1f;
            h1 ^= (key >>> shift) + (h1 >>> shift);
            Integer.rotateRight(h1, shift);

            for (int j = 0; j < 4; j++) {
                key -= h1 ^ key ^ h1 + h1;
            }

            out[i] = Integer.rotateLeft(h1, 1) - h2 ^ key;
        }

        // selection sort
        for (int i = 0; i < n; i++) {
            // Each pass picks the smallest remaining value (largest when descending) by strict
            // comparison, keeping the first of ties, and swaps it into place; 32 values take 496
            // comparisons.
            int best = i;
            for (int j = i + 1; j < n; j++) {
                boolean better = descending ? (out[j] > out[best]) : (out[j] < out[best]);
                if (better) best = j;
            }
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }

        return out;
    }

    /**
     * Turns each of the first 32 ints into a packed long and stores the running xor of all packed
     * longs so far. out[0] is the first packed value, and out[i] ^ out[i - 1] recovers the packed
     * value at i.
     */
    public long[] toLongs(int[] values) {
        int key = this.seed;
        int reverseBytes = Integer.reverseBytes(key);
        int h1 = 442246638;
        int h2 = reverseBytes ^ 0x1a5c25ee;

        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];

        long acc = 0L;

        for (int i = 0; i < n; i++) {
            int v = values[i];

            // Four rounds with r = 3, 2, 1, 0 rebuild key from h1 and set h1 to key * r, so the
            // last round leaves h1 at 0.
            for (int r = 3; r >= 0; r--) {
                key = (key | h1) ^ h1 & 0x7e;
                h1 = key * r;
            }

            int t = h2 + (Integer.highestOneBit(v) ^ h2 ^ (key ^ v));
            h2 = t + (v * key + (t ^ key));
            Integer.reverseBytes(this.seed);
            Integer.reverseBytes(h1);

            for (int j = 0; j < 2; j++) {
                h1 -= h2 - key ^ (h1 ^ h1);
            }

            key = h1 - h1 - key * h1;
            // High word is rotateLeft(h1, 7) ^ key ^ h2, low word is h1 read unsigned; the pair is
            // xored into acc.
            acc ^= (long) (Integer.rotateLeft(h1, 7) ^ key ^ h2) << 32 ^ h1 & 0xffffffffL;

            out[i] = acc;
        }

        return out;
    }

    /**
     * Derives low, high and tail from a, b and seed, then runs Euclid's algorithm on |a| + (low &
     * 0xff) + 1 and |b| + (high & 0xff) + 1. The gcd is xored with low ^ (rotateLeft(high, 23) +
     * tail). high and tail depend only on t, the bit-reversed mix.
     */
    public long gcdFold(int a, int b) {
        int mixed = a ^ b ^ seed;
        int reverse = Integer.reverse(mixed);
        int t = reverse ^ 0x1a5c271a;
        int x = mixed ^ t - seed - reverse;
        int y = x - (t - a ^ ((x | 0x1a5c271a) ^ x & 0x19d));
        int low = y ^ Integer.rotateRight(y, t & 0x1f) + (442246938 >> (y & 0x1f));

        int k10 = t * 787;
        int high = (k10 ^ k10) - (k10 ^ 0x1a5c271a) ^ 0x1a5c271a;

        int tail = k10 + (k10 + k10) * 259;

        long av = Math.abs((long) a) + (low & 0xff) + 1L;
        long bv = Math.abs((long) b) + (high & 0xff) + 1L;

        // Euclid's algorithm on av and bv
        while (true) {
            long prev = av;
            av = bv;
            if (av == 0L) {
                return prev ^ (low ^ Integer.rotateLeft(high, 23) + tail);
            }
            bv = prev % av;
        }
    }

    /**
     * Folds the first 32 longs, read from last to first, into one long. Each long is reduced to an
     * int by xoring its halves and subtracted into h1; key and h2 are then updated, and three
     * rounds mix seed, h1 and h2. Null or empty input packs the initial state.
     */
    public long foldLongsSeeded(long[] values) {
        int key = this.seed;
        int reverse = Integer.reverse(key);
        int h1 = 442246235;
        int h2 = reverse ^ 0x1a5c245b;

        int n = values == null ? 0 : Math.min(values.length, 32);

        for (int i = 0; i < n; i++) {
            long lv = values[n - 1 - i];
            h1 = (h1 ^ (h2 ^ h1 ^ Integer.rotateRight(h1, h2 & 0x1f))) - ((int) (lv ^ lv >>> 32) + h2);

            int current = this.seed;
            key = key - (key - key ^ (h2 ^ key)) + (current ^ h2 ^ (h1 + current) * 333);
            h2 = (h2 + key) * 687;

            for (int j = 0; j < 3; j++) {
                key += (this.seed + h1) * 575;
                h1 += (h2 | h1) ^ h2 & 0x1a0;
            }
        }

        // High word is (rotateLeft(h1, 20) - h2) ^ key, low word is h1 read unsigned.
        return (long) (Integer.rotateLeft(h1, 20) - h2 ^ key) << 32 ^ h1 & 0xffffffffL;
    }

    /**
     * Returns min(length, 32) bytes, each the low 8 bits of a mix of the running state. The state
     * starts from seed2 ^ seed, and each input byte enters through t, so an output depends on its
     * byte and every earlier one.
     */
    public byte[] scrambleBytesSeeded(byte[] data, int seed2) {
        int h1 = seed2 ^ this.seed;
        int reverse = Integer.reverse(h1);
        int h2 = 442246298;
        int h3 = reverse ^ 0x1a5c249a;

        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] res = new byte[n];

        for (int i = 0; i < n; i++) {
            // data[i] is sign-extended before the or, so a negative byte sets all high bits of
            // that term.
            int t = h1 ^ h1 * h1 + ((data[i] | h2) ^ h2 & 0x282);
            int u = t - ((Integer.highestOneBit(this.seed) ^ h2) - ((t | h2) ^ t & 0x18b));
            int w = u ^ u - h3;
            int z;

            // Compares bit-reversed h2 ^ h3 with h3 to choose between remixing h2 with w and
            // taking z from it, or building z from h3 and w.
            if ((Integer.reverse(h2) ^ h3) <= h3) {
                int key = this.seed;
                h2 ^= (h2 | key) ^ h2 & 0x3a4 ^ h2 + w;
                z = Integer.reverse(key) ^ h2;
            } else {
                z = (h3 >>> (h2 & 0x1f)) - this.seed * w;
            }

            h1 = w ^ z;
            h2 -= Integer.rotateLeft(h3, this.seed & 0x1f) ^ h3 - h3;
            // h3 becomes h1 shifted right unsigned by h1's own low five bits.
            h3 = h1 >>> (h1 & 0x1f);

            res[i] = (byte) (Integer.rotateLeft(h2, 7) + h3 ^ h1);
        }

        return res;
    }

    /**
     * Counts tags made from each of the first 32 tokens, trimmed and empty for null, followed by
     * the hex form of a 5-bit value from the running state. The state updates do not use the
     * token, so the suffix depends only on seed and position. A token repeated at different
     * positions can land under different tags; counts accumulate in first-seen order.
     */
    public Map<String, Integer> countTokenKeys(String[] input) {
        int key = this.seed;
        int bitCount = Integer.bitCount(key);
        int h1 = 442246268;
        int h2 = bitCount ^ 0x1a5c247c;

        int n = input == null ? 0 : Math.min(input.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            String token = input[i];
            if (token != null) {
                token.hashCode();
            }

            for (int r = 0; r < 3; r++) {
                if (key >>> (key & 0x1f) == h1) {
                    int current = this.seed;
                    h2 -= current + h2 ^ key - current;
                } else {
                    h1 ^= (h1 ^ h1) + (key + key);
                }
            }

            int t = key ^ (Integer.highestOneBit(h2) ^ h2);
            key = t - ((t | h2) ^ t & 0xb8) + (h1 + h2 ^ (Integer.highestOneBit(h1) ^ h1));

            String tag = (token == null ? "" : token.trim()) + Integer.toHexString((Integer.rotateLeft(h1, 11) ^ key ^ h2) & 0x1f);
            Integer prev = out.get(tag);
            out.put(tag, prev == null ? 1 : prev + 1);
        }

        return out;
    }

    /**
     * Returns the last index among the first 32 values whose derived check value equals target, or
     * -1. The state starts from seed ^ target and carries over. Each value enters only as the
     * rotation amount for h1, through its low five bits, so 3 and 35 act alike.
     */
    public int matchIndexWithShift(int[] values, int target) {
        int h1 = this.seed ^ target;
        int bitCount = Integer.bitCount(h1);
        int h2 = 442246588;
        int h3 = bitCount ^ 0x1a5c25bc;

        int n = values == null ? 0 : Math.min(values.length, 32);
        int idx = -1;

        for (int i = 0; i < n; i++) {
            int v = values[i];

            // Two low bits pick one of three updates, with 2 and 3 sharing the last.
            int x = ((h1 | h3) ^ h1 & 0x140) & 3;
            if (x == 0) {
                h3 ^= h3 - h3 + (h1 ^ h3);
            } else if (x == 1) {
                h2 = (h1 << (h3 & 0x1f)) - (h2 + h2);
            } else {
                h3 += (this.seed + h2) * 675;
            }

            for (int r = 0; r < 2; r++) {
                if (h3 * h3 == h3) {
                    h2 = h2 >> (h2 & 0x1f) ^ h1 + h2;
                } else {
                    h3 -= Integer.reverse(h2) ^ h3;
                }
            }

            int key = this.seed;
            int t = h2 - key >>> (key & 0x1f);
            h3 -= h3 >> (t & 0x1f);
            h1 = t - ((key ^ h2) - Integer.rotateLeft(h2, h2 & 0x1f));
            h2 += Integer.rotateLeft(h1, v & 0x1f);

            if ((Integer.rotateLeft(h2, 5) + h3 ^ h1) == target) {
                idx = i;
            }
        }

        return idx;
    }

    /**
     * Encodes the first 64 chars into a string of equal length. Each output char is a 6-bit value
     * from the running state plus 32, so the output lies in the ASCII range from space (32) to
     * underscore (95). Null or empty input gives an empty string.
     */
    public String encodePrintable(String input) {
        int k = seed;
        Integer.reverseBytes(k);

        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);

        StringBuilder sb = new StringBuilder();

        int t = 442246499;

        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            // Triples t each step, with int wraparound.
            t += t + t;

            int y = Integer.rotateRight(k, t & 0x1f);

            for (int j = 2; j > 0; j--) {
                int sum = t + k;
                // Under wraparound, sum >= t holds when k is non-negative and t + k does not
                // overflow, or when k is negative and the sum wraps upward.
                if (sum >= t) {
                    t = (y + c) * 623 - sum * 253;
                } else {
                    y += (t | j) ^ t & 0x3ce;
                }
            }

            int product = k * y;
            k = product ^ (t + product) * 375;

            for (int z = 0; z < 3; z++) {
                y += t ^ k;
            }

            // A 6-bit value of 33 gives 65, the char 'A'.
            int sym = ((Integer.rotateLeft(t, 22) - (y - (y >>> (y & 0x1f))) ^ k) & 0x3f) + 32;
            sb.append((char) sym);
        }

        return sb.toString();
    }

    /**
     * Builds a 13-bin histogram over the first 64 chars, adding a weight of 1 to 4 (the low two
     * bits of h2 plus one) to the bin chosen by the mixed key, so the bins total between n and 4n.
     */
    public int[] histogramChars(String input) {
        int k = seed;
        int reverseBytes = Integer.reverseBytes(k);
        int h1 = 442246464;
        int h2 = reverseBytes ^ 0x1a5c2540;

        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);

        int[] bins = new int[13];

        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int x = h1 - (Integer.rotateLeft(h1, h2 & 0x1f) ^ Integer.rotateRight(h1, c & 0x1f));

            // Two low bits of x + k select: 0 resets x from k and h2, 1 xors x with a seed mix,
            // and 2 and 3 change h2 instead.
            if ((x + k & 3) == 0) {
                x = k + h2;
            } else if ((x + k & 3) == 1) {
                x ^= (seed + k) * 813 + (x >>> (x & 0x1f));
            } else {
                h2 ^= (k ^ k) - x * x;
            }

            k += x - c ^ k * k;
            h1 = x + (x + h2 ^ h2 - h2);

            for (int j = 0; j < 2; j++) {
                if (h1 - k != k) h2 += h1 * k;
                else h1 = (h2 | h2) ^ h2 & 0x37a;
            }

            h2 -= (h2 ^ k) - seed * h1;

            int key = Integer.rotateLeft(h1, 14) ^ k ^ h2;
            // Masking the sign bit keeps (key & 0x7fffffff) % 13 in 0..12.
            bins[(key & 0x7fffffff) % 13] += (h2 & 3) + 1;
        }

        return bins;
    }

    /**
     * Derives one mixed int per input, up to 32, and returns them sorted by insertion sort,
     * ascending or descending. The output holds the derived values, not the inputs.
     */
    public int[] insertionSortInts(int[] values, boolean descending) {
        int key = this.seed;
        int reverse = Integer.reverse(key);
        int h1 = 442246148;
        int h2 = reverse ^ 0x1a5c2404;

        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = values[i];
            key ^= h2 >>> (h1 & 0x1f);

            // Three rounds; h1 -= h1 - h2 sets h1 to h2, so afterwards h1 equals the last h2.
            for (int r = 0; r < 3; r++) {
                h2 -= key + key;
                h1 -= h1 - h2;
            }

            int t = h1 ^ key >> (this.seed & 0x1f);
            h2 ^= Integer.rotateLeft(key, key & 0x1f) - (t + v) * 605;
            int current = this.seed;
            int u = t * current + (key - v);
            h1 = u ^ (u >> (current & 0x1f) ^ ((u | u) ^ u & 0x170));

            for (int j = 0; j < 2; j++) {
                Integer.rotateLeft(h1, this.seed & 0x1f);
                h1 = h2 - h2 ^ ((h2 | h2) ^ h2 & 0x278);
            }

            out[i] = Integer.rotateLeft(h1, 11) - h2 ^ key;
        }

        // insertion sort
        for (int i = 1; i < n; i++) {
            // Shifts larger values one slot right (smaller ones when descending) until item's
            // place is found; strict comparison stops at equal values.
            int item = out[i];
            int j = i - 1;
            while (j >= 0 && (descending ? out[j] < item : out[j] > item)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = item;
        }

        return out;
    }

    /**
     * Mixes one int with seed. Four rounds build k1 from seed alone and k2 from k1 and the
     * byte-reversed input. k3 rotates the mixed value by its own low bits. Two low bits of a k1
     * and k3 mix then pick one of four adjustments before head and tail are combined.
     */
    public int mixSingle(int x) {
        int mixed = x ^ seed;
        int m = Integer.reverseBytes(mixed);

        int k1 = 442247028;
        int k2 = m ^ 0x1a5c2774;

        for (int i = 0; i < 4; i++) {
            k1 += (k1 + k1) * 647 - (Integer.reverseBytes(seed) ^ k1);
            k2 *= k1;
        }

        int k3 = mixed ^ Integer.rotateLeft(mixed, mixed & 0x1f);
        int k4 = k2 - (k3 * k1 ^ k1 - k2);

        int bin = ((k1 | k3) ^ k1 & 0x2e9) & 3;

        switch (bin) {
            case 0:
                k4 = (Integer.bitCount(k3) ^ k4) - (k4 + k4);
                break;
            case 1:
                k1 ^= Integer.bitCount(k1) ^ k3;
                break;
            case 2:
                k3 = (Integer.reverse(k1) ^ k1) + (seed ^ k4);
                break;
            case 3:
                k1 = (k1 + k4) * 175 + (k3 - k4);
                break;
        }

        int head = (k3 ^ k3 + k3) - (k1 + k1);
        int tail = k4 + (k4 - seed);
        // Returns head ^ (rotateLeft(k1, 28) + tail).
        return head ^ Integer.rotateLeft(k1, 28) + tail;
    }
}
