/*
 * Deterministic integer mixing routines turn ints, longs, bytes, doubles, strings, jagged int
 * grids and string maps into scrambled values, chunk lists, bucket maps, counts and sorted arrays.
 * Every public method copies the seed field into local state, mixes that state with each input
 * element in turn, and derives its output from the evolving state. No method assigns seed, so a
 * call never changes later calls, and the same seed and input always give the same result. Inputs
 * are capped: arrays at 32 elements, strings at 64 chars, grids at 16 by 16, sequence counts at
 * 64. A null input is handled like an empty one. Only mixWithHasher calls out to another class,
 * MixingHasher2.
 */
package app.hash140;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import app.hash100.MixingHasher2;

public final class HashMixer8 {

    /**
     * Read at the start of every method and often inside the loops; it is public and not final, so
     * assigning it changes the output of every later call on this instance.
     */
    public int seed;
    public final long salt;

    /**
     * Fixed starting values mean two freshly built instances produce identical outputs until one
     * of them has its seed reassigned.
     */
    public HashMixer8() {
        this.seed = 739020;
        this.salt = 181164007L;
    }

    /**
     * Returns one mixed int per input position, up to the first 32; a null array yields an empty
     * array. State s, c and k carries from one position to the next, so each output depends on
     * everything mixed before it.
     */
    public int[] mixInts(int[] in) {
        int s = seed;
        int h = Integer.reverse(s);
        int c = 181164990;
        int k = h ^ 0xacc5bbe;

        // Output length is min(length, 32); for example, a 40-element array gives 32 outputs and
        // the last 8 elements are ignored.
        int n = in == null ? 0 : Math.min(in.length, 32);
        int[] out = new int[n];
        for (int idx = 0; idx < n; idx++) {
            int x = in[idx];
            int j = 4;
            // j starts at 4 and the pre-decrement test stops at 0, so the body runs exactly four
            // times per element.
            do {
                c ^= s - c ^ k * k;
                s += k << (k & 0x1f);
            } while (--j > 0);
            s ^= s * c;
            int v = (k + seed) * 183;
            k = v + (seed + v) * 437;
            int w = 2;
            // The post-decrement runs the body twice, first with w = 1 (z = k - 1) and then with w
            // = 0 (z = k). For w = 0, z >= k always holds. For w = 1 it holds only when k - 1
            // wraps, which happens when k is Integer.MIN_VALUE.
            while (w-- > 0) {
                int z = k - w;
                if (z >= k) {
                    s = s ^ s ^ (Integer.reverse(c) ^ c);
                } else {
                    s += c + k + (k ^ s);
                }
            }

            c += seed + s;
            // Subtraction binds tighter than XOR, so this is (rotateLeft(c, 3) - k) ^ s.
            out[idx] = Integer.rotateLeft(c, 3) - k ^ s;
        }
        return out;
    }

    /**
     * Splits the first 64 chars into consecutive pieces whose concatenation gives back that
     * prefix. A piece ends after a char whenever the mixed state passes the bit test below. A null
     * or empty text gives an empty array.
     */
    public String[] splitChunks(String text) {
        int n = seed;
        int h = Integer.reverse(n);
        int c = 181164585;
        int k = h ^ 0xacc5a29;

        if (text == null) text = "";
        int L = Math.min(text.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int idx = 0; idx < L; idx++) {
            char ch = text.charAt(idx);
            int p = c - ((Integer.bitCount(k) ^ k) + (Integer.reverseBytes(ch) ^ c));
            int q = k + ((k + k) * 259 ^ n * ch);
            // Neither n nor seed is reassigned in this loop, so within one call this test takes
            // the same branch for every char.
            if (Integer.rotateRight(n, seed & 0x1f) <= n) {
                k = q ^ p >> (ch & 0x1f);
            } else {
                k = q + (seed + q ^ (q + seed) * 811);
            }
            c = p + (p + ch) * 807;

            sb.append(ch);
            // Bit 2 (mask 4) of the mixed word decides the cut. The char has already been
            // appended, so it becomes the last char of the piece being closed.
            if (((Integer.rotateLeft(c, 26) ^ n ^ k) & 4) == 0) {
                list.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // The trailing partial piece is flushed only if it is non-empty. Because cuts happen only
        // right after an append, no piece is ever empty.
        if (sb.length() > 0) list.add(sb.toString());
        return list.toArray(new String[0]);
    }

    /**
     * Chunks the first 64 chars in the same way as splitChunks but returns a List. Here n is
     * updated for every char, so the branch chosen below can change from one char to the next.
     */
    public List<String> chunkString(String input) {
        int n = seed;
        int m = Integer.reverseBytes(n);
        int j = 181164574;
        int k = m ^ 0xacc5a1e;

        if (input == null) input = "";
        int len = Math.min(input.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int idx = 0; idx < len; idx++) {
            char ch = input.charAt(idx);

            int t;
            // ch is widened to an int from 0 to 65535 and the subtraction wraps, so a large
            // negative k also satisfies this test.
            if (k - ch < ch) {
                k ^= k << (k & 0x1f) ^ Integer.rotateLeft(j, ch & 0x1f);
                t = j + n + (k >>> (n & 0x1f));
            } else {
                t = j * ch;
            }
            n ^= t;

            int u = k ^ (n + ch) * 23 + (Integer.bitCount(seed) ^ j);
            // Four rounds, each rotating j by the low five bits of u and folding u with its own
            // square.
            for (int q = 4; q > 0; q--) {
                int r = u ^ Integer.rotateRight(j, u & 0x1f);
                u = r ^ r * r;
            }
            // & binds tighter than ^, so n & 0x108 is masked first and then XORed with seed | n.
            k = (u + j) * 659 ^ ((seed | n) ^ n & 0x108);
            j ^= j - ch + (k + ch) * 879;

            sb.append(ch);
            // A piece ends when bit 2 of the mixed word is clear, as in splitChunks.
            if (((Integer.rotateLeft(j, 22) - k ^ n) & 4) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    /**
     * Produces min(64, max(0, count)) longs: count = 100 gives 64 values and count = -5 gives
     * none. count is also XORed into n, so two counts of the same size class start from different
     * states.
     */
    public List<Long> longSequence(int count) {
        int n = seed ^ count;
        int a = Integer.reverseBytes(n) ^ 0xacc58e7;
        int b = 181164263;

        List<Long> out = new ArrayList<>();
        int cnt = Math.min(64, Math.max(0, count));
        for (int i = 0; i < cnt; i++) {
            // Parsed as a + (((seed | n) ^ (n & 0x2ef)) + (b << (a & 31))), since & binds tighter
            // than ^.
            int t = a + (((seed | n) ^ n & 0x2ef) + (b << (a & 0x1f)));
            // The shift count cycles through 0..31 as i goes up, so for i from 32 to 63 the same
            // shifts repeat on the updated n.
            b = n >> (i & 0x1f);
            for (int k = 2; k > 0; k--) {
                // Two rounds. Each round updates either n or t, depending on a signed comparison
                // of a rotation of t with b.
                if (Integer.rotateRight(t, n & 0x1f) <= b) n ^= b * n;
                else t = (t & 0xa8 ^ (t | b)) + (n - b);
            }
            for (int k = 0; k < 3; k++) {
                t = (t ^ (n + i) * 173 + (Integer.reverse(b) ^ t)) - b + (n ^ k);
            }
            a = t ^ b - t;
            // Packs two words: the int expression, cast to long, fills the high 32 bits through <<
            // 32, and b & 0xffffffffL supplies a zero-extended low word. Without the mask, a
            // negative b would sign-extend and flip every high bit.
            out.add(Long.valueOf((long) (Integer.rotateLeft(b, 13) + a ^ n) << 32 ^ b & 0xffffffffL));
        }
        return out;
    }

    /**
     * Reads the first 64 chars backwards and writes one char per input char, so the output length
     * is min(length, 64). Each output char is six mixed bits plus 32, which lies between ' ' (32)
     * and '_' (95).
     */
    public String encodeText(String input) {
        int n = seed;
        Integer.reverseBytes(n);

        if (input == null) input = "";
        int len = Math.min(input.length(), 64);
        StringBuilder sb = new StringBuilder();
        int c = 181164697;
        for (int i = 0; i < len; i++) {
            // Index len - 1 - i visits the chars last to first; for "abc" the order is c, b, a.
            char ch = input.charAt(len - 1 - i);

            int d = (seed ^ c) + (c - c + (ch ^ n));
            for (int k = 1; k > 0; k--) {
                d = (c + c) * 929 ^ (seed ^ c);
                c += n ^ n;
            }
            // Four rounds feed c into n and n back into c; the shift by j varies n's contribution
            // from round to round.
            for (int j = 0; j < 4; j++) {
                c += c >>> (seed & 0x1f) ^ (d ^ seed);
                n ^= ((c | n) ^ c & 0x165) + (n >>> (j & 0x1f));
            }
            c = c & 0x293 ^ (c | n);

            // & 0x3f keeps six bits (0..63); adding 32 moves them into the printable ASCII range.
            sb.append((char) (((Integer.rotateLeft(c, 30) + d ^ n) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Splits the reversed 64-char prefix into pieces, so the chars inside each piece appear in
     * reverse order. For example, "abc" with a single cut after the first char read gives ["c",
     * "ba"]. Null or empty input gives an empty array.
     */
    public String[] splitReversed(String input) {
        int n = seed;
        int j = Integer.reverseBytes(n) ^ 0xacc5a07;
        int k = 181164551;

        if (input == null) input = "";
        int len = Math.min(input.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int idx = 0; idx < len; idx++) {
            char ch = input.charAt(len - 1 - idx);
            k ^= (j & 0x264 ^ (j | j)) - (k ^ k);
            int m = 3;
            int o;
            do {
                o = (n ^ n) - Integer.rotateLeft(n, n & 0x1f);
            } while (--m > 0);
            j = k + ch + (o - ((seed | o) ^ o & 0x3c9));
            sb.append(ch);
            // Mask 5 requires both bit 0 and bit 2 to be clear, a stricter condition than the
            // single-bit tests used by the forward splitters.
            if (((Integer.rotateLeft(k, 26) + j ^ n) & 5) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) parts.add(sb.toString());
        return parts.toArray(new String[0]);
    }

    /**
     * Sorts up to 32 values into buckets keyed 0..15. The stored entry is the input XORed with the
     * current mixing word u, not the raw value. LinkedHashMap keeps buckets in order of first use,
     * and only buckets that received a value appear.
     */
    public Map<Integer, List<Integer>> groupIntsIntoBuckets(int[] input) {
        int s = seed;
        int u = Integer.bitCount(s) ^ 0xacc59fc;

        int cnt = (input == null) ? 0 : Math.min(input.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        for (int i = 0; i < cnt; i++) {
            int v = input[i];
            int w = s + (Integer.reverse(v) ^ 0xacc59fc);
            u ^= seed * u - (Integer.bitCount(181164540) ^ u);
            for (int j = 0; j < 2; j++) {
                u ^= (seed | 0xacc59fc) ^ 0x8c;
                w += (181164540 + w) * 135;
            }
            s = w + ((u + v) * 523 ^ (Integer.highestOneBit(u) ^ u));
            // Clearing the sign bit before % 16 keeps the key non-negative. For example, a mixed
            // value of -1 becomes 0x7fffffff, and 0x7fffffff % 16 is 15.
            int bucket = ((Integer.rotateLeft(181164540, 3) + u ^ s) & 0x7fffffff) % 16;
            // Get-or-create: the first value for a bucket allocates its list, and later values
            // append to it in input order.
            List<Integer> bucketList = map.get(bucket);
            if (bucketList == null) {
                bucketList = new ArrayList<>();
                map.put(bucket, bucketList);
            }
            bucketList.add(v ^ u);
        }
        return map;
    }

    /**
     * Folds a, b and seed together by XOR at the start and uses only x and seed afterwards, so
     * mixPair(a, b) equals mixPair(b, a).
     */
    public int mixPair(int a, int b) {
        int x = a ^ b ^ seed;
        int y = Integer.reverse(x) ^ 0xacc596c;
        int s = 181164396 - (y ^ x);
        for (int i = 0; i < 4; i++) {
            // The shift leaves s unchanged when y & 0x1f is 0 or s is 0; in those cases s is
            // remixed instead of y.
            if (s << (y & 0x1f) != s) y = x * x ^ x * s;
            else s = (s + s) * 97 ^ Integer.rotateLeft(x, s & 0x1f);
        }
        int t = y ^ s - y - (Integer.bitCount(s) ^ y);
        Integer.rotateLeft(x, x & 0x1f);
        for (int i = 0; i < 4; i++) {
            t ^= Integer.rotateRight(x, seed & 0x1f) + (seed + x);
        }
        int v = x ^ seed * s - x * t;
        // Parsed as v ^ (v << (s & 31)) ^ (rotateLeft(s, 25) - t), since shift and subtraction
        // bind tighter than ^.
        return v ^ v << (s & 0x1f) ^ Integer.rotateLeft(s, 25) - t;
    }

    /**
     * Builds up to 32 mixed ints from the input and returns them sorted ascending, or descending
     * when the flag is set. The output holds the mixed values, not the inputs.
     */
    public int[] sortIntsOrdered(int[] in, boolean descending) {
        int s = seed;
        int t = Integer.reverseBytes(s) ^ 0xacc5b86;
        int c = 181164934;

        int cnt = (in == null ? 0 : Math.min(in.length, 32));
        int[] arr = new int[cnt];
        for (int i = 0; i < cnt; i++) {
            int v = in[i];
            s -= (Integer.bitCount(s) ^ t) - Integer.rotateRight(s, v & 0x1f);
            int u = t - (Integer.rotateLeft(c, t & 0x1f) ^ t + c);
            t = u ^ (c >> (u & 0x1f)) + (c + s) * 797;
            Integer.rotateLeft(t, c & 0x1f);
            for (int j = 0; j < 3; j++) {
                c ^= (Integer.reverse(seed) ^ s) - (t - c);
            }
            arr[i] = Integer.rotateLeft(c, 19) + t ^ s;
        }
        // selection sort
        for (int i = 0; i < cnt; i++) {
            // Selection sort. Slot i receives the smallest (or largest) remaining value. For [3,
            // 1, 2] ascending, step 0 picks 1 to give [1, 3, 2], and step 1 picks 2 to give [1, 2,
            // 3]. The strict comparison keeps the first-found index on ties.
            int best = i;
            for (int j = i + 1; j < cnt; j++) {
                boolean better = descending ? (arr[j] > arr[best]) : (arr[j] < arr[best]);
                if (better) {
                    best = j;
                }
            }
            // When best equals i this swaps a slot with itself, which leaves the array unchanged.
            int tmp = arr[i];
            arr[i] = arr[best];
            arr[best] = tmp;
        }
        return arr;
    }

    /**
     * Hashes at most the top-left 16 by 16 block of a jagged grid into one long, reading each row
     * right to left. Null and empty rows leave the state untouched, so {{1}, null} hashes the same
     * as {{1}}.
     */
    public long hash2D(int[][] matrix) {
        int n = seed;
        int r = Integer.reverseBytes(n);
        int c = 181164515;
        int t = r ^ 0xacc59e3;

        int rows = (matrix == null) ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = matrix[i];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                // For cols = 3 this reads indices 2, 1, 0. A row longer than 16 is read backwards
                // from index 15, and its entries past that are ignored.
                int val = matrix[i][cols - 1 - j];
                c += n >> (t & 0x1f);
                t -= Integer.reverse(seed) ^ t ^ c * n;

                // u takes the values 1 and then 0, giving two rounds, and u is added into n on
                // each round.
                for (int u = 1; u >= 0; u--) {
                    t ^= (n + val) * 573 - Integer.rotateRight(c, val & 0x1f);
                    n = t << (n & 0x1f) ^ c + u;
                }
                n -= Integer.rotateLeft(t, val & 0x1f) + (c + c);
            }
        }
        // High word from the mixed expression, low word from c zero-extended by the mask, the same
        // packing as longSequence.
        return (long) (Integer.rotateLeft(c, 11) ^ n ^ t) << 32 ^ c & 0xffffffffL;
    }

    /**
     * Mixes up to 32 inputs and selection-sorts the results in the chosen direction; the mixing
     * differs from sortIntsOrdered, but the sorting step is the same.
     */
    public int[] sortMixed(int[] in, boolean descending) {
        int n = seed;
        int t = Integer.bitCount(n) ^ 0xacc59b3;
        int c = 181164467;

        int cnt = (in == null ? 0 : Math.min(in.length, 32));
        int[] arr = new int[cnt];
        for (int i = 0; i < cnt; i++) {
            int v = in[i];
            int k = t - n * t;
            int w = c - (v + k) * 791;
            int sh = n & 0x1f;
            int y = w + ((w >> sh) - (Integer.reverse(k) ^ k));
            c = y + ((n | y) ^ n & 0x228);
            int d = seed ^ n;
            t = k - (Integer.rotateRight(n, sh) ^ d);

            for (int m = 0; m < 4; m++) {
                n += n - n;
            }
            int q = 2;
            // q counts down from 2, so this block runs twice per element.
            do {
                if (Integer.rotateLeft(c, c & 0x1f) == 27) c = (c ^ n) - (t + n) * 157;
                else c ^= (Integer.lowestOneBit(c) ^ t) - (c ^ c);
            } while (--q > 0);
            arr[i] = Integer.rotateLeft(c, 12) ^ n ^ t;
        }
        // selection sort
        for (int i = 0; i < cnt; i++) {
            // Same selection sort as sortIntsOrdered: for each slot, find the extreme of the
            // remainder and swap it in.
            int best = i;
            for (int j = i + 1; j < cnt; j++) {
                boolean better = descending ? (arr[j] > arr[best]) : (arr[j] < arr[best]);
                if (better) {
                    best = j;
                }
            }
            int tmp = arr[i];
            arr[i] = arr[best];
            arr[best] = tmp;
        }
        return arr;
    }

    /**
     * Forward chunking in which a piece ends when bits 1 and 2 (mask 6) of the mixed word are both
     * clear. A null or empty text gives an empty list.
     */
    public List<String> chunkByMask(String text) {
        int n = seed;
        int k = 0xacc5834 ^ Integer.bitCount(n);

        if (text == null) text = "";
        int L = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int p = 0; p < L; p++) {
            char ch = text.charAt(p);
            int t1 = (seed | n) ^ n & 0x30c ^ k * ch;
            int t2 = k - ((Integer.bitCount(k) ^ k) + (k + n));
            k = (t2 << (seed & 0x1f)) - t1;
            // Two bits of the rotated t1 give 0..3. The value 0 leaves the state as is, 1 updates
            // n, and 2 and 3 both update k.
            int mod = Integer.rotateRight(t1, seed & 0x1f) & 3;
            if (mod == 0) {
                t1 += t1 - t1;
            } else if (mod == 1) {
                n -= seed + t1 ^ (Integer.lowestOneBit(n) ^ n);
            } else {
                k ^= (t1 + t1) * 207;
            }

            sb.append(ch);
            if (((Integer.rotateLeft(t1, 4) ^ n ^ k) & 6) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    /**
     * Chunks the reversed prefix and returns a List. A cut needs the low two bits (mask 3) to be
     * clear.
     */
    public List<String> splitReversedChunks(String input) {
        int s = seed;
        int t = Integer.reverseBytes(s) ^ 0xacc5bc3;
        int c = 181164995;

        if (input == null) input = "";
        int len = Math.min(input.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = input.charAt(len - 1 - i);
            c = ((seed | t) ^ t & 0x15e) - (c ^ c >> (ch & 0x1f) ^ s);
            // Two rounds, each multiplying (c + s) by a constant and adding the result into s.
            for (int k = 0; k < 2; k++) s += (c + s) * 79;
            s += c * t ^ (t + s) * 281;

            sb.append(ch);
            if (((Integer.rotateLeft(c, 13) - t ^ s) & 3) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) parts.add(sb.toString());
        return parts;
    }

    /**
     * a combines x and y symmetrically, but f also reads x on its own, so swapping x and y can
     * change the result.
     */
    public int mixTwo(int x, int y) {
        int a = y ^ x ^ seed;
        int b = Integer.reverseBytes(a) ^ 0xacc5908;
        int c = 181164296;

        int d = b + b;
        int e = a + d * 231;
        // Shifts bind tighter than ^, so this is (x | C) ^ 0x100 ^ (181164296 >>> (e & 31)) ^ e.
        int f = (x | 0xacc5908) ^ 0x100 ^ 181164296 >>> (e & 0x1f) ^ e;
        // Four rounds in which c and f update each other.
        for (int i = 0; i < 4; i++) {
            c += b - f;
            f ^= (b | c) ^ b & 0x35b;
        }
        return f ^ Integer.rotateLeft(c, 27) + (b + d);
    }

    /**
     * Pre-mixes x through mixSingle on a newly constructed MixingHasher2, then applies this
     * class's own mixing with seed. A new hasher object is built on every call.
     */
    public int mixWithHasher(int x) {
        int v = new MixingHasher2().mixSingle(x);
        int a = seed ^ v;
        int t = 181164359;
        int c = (Integer.reverseBytes(a) ^ 0xacc5947) - (a << 7);
        int sh = v & 0x1f;
        // The low two bits of the rotated word give 0..3, which selects how t or c is updated.
        int u = Integer.rotateLeft(a, sh) & 3;
        if (u == 0) {
            t = 181164359 - (c + v);
        } else if (u == 1) {
            t = 0xacc5947 ^ 181164359 - a - (c + a);
        } else if (u == 2) {
            t = 181164359 - (c ^ a);
        } else if (u == 3) {
            // For u == 3, t keeps its starting constant and only c is changed.
            c -= c + a - (Integer.highestOneBit(a) ^ a);
        } else {
            t = 181164359 - ((seed + 181164359) * 983 ^ (a ^ v));
        }

        int e = t - (c * c + (a + v) * 663);
        int f = c - ((e >>> sh) - (c + a) * 255);
        int h = f - v ^ Integer.rotateRight(f, a & 0x1f) ^ e;
        // Two rounds, each adding the same rotation of a to h.
        for (int i = 0; i < 2; i++) {
            h += Integer.rotateRight(a, seed & 0x1f);
        }
        return Integer.rotateLeft(h, 11) + f ^ a;
    }

    /**
     * Forward version of the printable encoder: one char in the range 32..95 per input char, for
     * up to 64 chars.
     */
    public String encodeChars(String input) {
        int n = seed;
        int h = Integer.reverse(n);
        int j = 181164672;
        int k = h ^ 0xacc5a80;

        if (input == null) input = "";
        int len = Math.min(input.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int p = 0; p < len; p++) {
            char ch = input.charAt(p);
            for (int q = 2; q > 0; q--) {
                if ((j + k) * 347 != 14) j -= j + n;
                else j = (j + j) * 929 ^ j << (seed & 0x1f);
            }

            int t = j + (j << (k & 0x1f));
            // Two bits of the rotated k choose the update. The value 0 resets n, 1 resets k, and 2
            // and 3 both add to n.
            int s = Integer.rotateLeft(k, ch & 0x1f) & 3;
            if (s == 0) n = t + t;
            else if (s == 1) k = (t + t) * 363;
            else n += k << (seed & 0x1f);

            j = (t >>> (n & 0x1f)) + (t + k);
            k ^= Integer.reverse(seed) ^ j;
            out.append((char) (((Integer.rotateLeft(j, 28) - k ^ n) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Returns one mixed int per input, up to 32. h, n and k carry from each element to the next.
     */
    public int[] mixArray(int[] in) {
        int n = seed;
        int h = Integer.reverseBytes(n) ^ 0xacc584a;
        int k = 181164106;

        int cnt = (in == null) ? 0 : Math.min(in.length, 32);
        int[] out = new int[cnt];
        for (int i = 0; i < cnt; i++) {
            int v = in[i];
            int m = n - (h << (k & 0x1f));
            // Picks one of two formulas for m2 based on a signed comparison of h - seed with k.
            int m2 = (h - seed >= k) ? k - v - ((k | k) ^ k & 0x91) ^ k : (m + k) * 795 + (h + h) * 977 + k;
            // Under wrapping int arithmetic, m2 - (m2 - v) equals v, so k takes the current input
            // value here.
            k = m2 - (m2 - v);
            int sh = k & 0x1f;
            h -= Integer.rotateRight(k, sh) + ((k | k) ^ k & 0x81);
            n = Integer.rotateRight(k, sh) + (k + h);
            out[i] = Integer.rotateLeft(k, 5) + h ^ n;
        }
        return out;
    }

    /**
     * Chunks the reversed prefix, cutting when bits 1 and 2 of the mixed word are clear. The chars
     * inside each piece are reversed.
     */
    public List<String> chunkReversed(String text) {
        int n = seed;
        int h = Integer.bitCount(n) ^ 0xacc5a47;
        int k = 181164615;

        if (text == null) text = "";
        int len = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int p = 0; p < len; p++) {
            char ch = text.charAt(len - 1 - p);
            // h ^ (h ^ ch) reduces to ch, so h restarts each step from the current char minus a
            // seed and n mask.
            h = (h ^ (h ^ ch)) - ((seed | n) ^ n & 0x1f2);
            n ^= (h << (ch & 0x1f)) + k * n;
            k = Integer.lowestOneBit(n) ^ h;
            int q = 1;
            // Starting at q = 1, the post-decrement runs the body once, with q already 0 inside
            // it.
            while (q-- > 0) {
                h += n * n ^ n + ch;
                n ^= (k | q) ^ k & 0x3bc;
            }

            sb.append(ch);
            if (((Integer.rotateLeft(k, 1) - h ^ n) & 6) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    /**
     * Keeps a running total: out[i] is acc after subtracting the packed long for element i, so it
     * equals minus the sum of the packed values for elements 0..i, wrapping on overflow.
     */
    public long[] runningLongs(int[] in) {
        int n = seed;
        int h = Integer.reverseBytes(n) ^ 0xacc5ad6;
        int q = 181164758;

        int cnt = (in == null) ? 0 : Math.min(in.length, 32);
        long[] out = new long[cnt];
        long acc = 0;
        for (int i = 0; i < cnt; i++) {
            int v = in[i];
            int t;
            if ((h + q) * 669 == n) t = q - (((q | h) ^ q & 0x1c0) - (h + h) * 163);
            else t = q + (q + n + (n - n));
            q = t ^ (n ^ v) - (seed + t);
            int u = h - (n + h + (n - h));
            n -= (u + n) * 17;
            h = u - ((v | q) ^ q & 0x356);

            // The packed value is subtracted from acc with long wraparound before acc is stored,
            // so each slot includes every earlier element.
            acc -= (long) (Integer.rotateLeft(q, 25) ^ n ^ h) << 32 ^ q & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Mixes one int with seed through a fixed number of rounds; the result depends on both x and
     * seed.
     */
    public int mixScalar(int x) {
        int t = seed ^ x;
        int h = Integer.reverseBytes(t) ^ 0xacc58a7;
        int k = t - (t + h);
        Integer.rotateRight(k, k & 0x1f);
        for (int i = 0; i < 2; i++) {
            k += k ^ 0xacc58a7;
        }
        int u = seed + h;
        int s = h - ((Integer.reverse(h) ^ k) - ((h | h) ^ h & 0x13e));
        // Four rounds with i from 3 down to 0; in the else branch, i is fed in through
        // reverseBytes.
        for (int i = 3; i >= 0; i--) {
            if ((Integer.reverseBytes(k) ^ u) >= 11) {
                s -= (s + seed) * 191 - ((seed | k) ^ k & 0x355);
            } else {
                s += Integer.reverseBytes(i) ^ s ^ (u ^ s);
            }
        }
        int m = (x + u) * 837 ^ (Integer.reverse(u) ^ s);
        int z = s + ((Integer.reverseBytes(s) ^ m) + (s + s) * 627);
        return Integer.rotateLeft(m, 10) ^ k ^ z;
    }

    /**
     * Mixes up to 32 bytes with key XORed into seed, returning one byte per input. A null input
     * gives an empty array.
     */
    public byte[] mixBytes(byte[] in, int key) {
        int s = key ^ seed;
        int h = Integer.reverse(s);
        int t = 181164288;
        int k = h ^ 0xacc5900;

        int cnt = (in == null) ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[cnt];
        for (int i = 0; i < cnt; i++) {
            // In the int arithmetic below, a byte is sign-extended, so 0xFF contributes -1 rather
            // than 255.
            byte v = in[i];
            int m = 4;
            // m counts down from 4, so t and s get four update rounds before each element is mixed
            // in.
            do {
                t += (t + t) * 641;
                s -= (k | k) ^ k & 0x91;
            } while (--m > 0);
            int u = s - (t + k - (seed ^ k));
            for (int l = 0; l < 2; l++) {
                int w = (seed | u) ^ u & 0x3c7;
                k = Integer.rotateRight(k, k & 0x1f) ^ w;
            }
            s = u + ((Integer.highestOneBit(t) ^ t) - (k ^ t));
            int z = s - s;
            t += (s + s) * 355 + (v + s);
            k = z + ((s >>> (s & 0x1f)) + Integer.rotateRight(z, seed & 0x1f));
            // The cast to byte keeps only the low 8 bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(t, 10) - k ^ s);
        }
        return out;
    }

    /**
     * Running sum: out[i] is the sum of the packed longs for elements 0..i, wrapping on long
     * overflow.
     */
    public long[] runningHashes(int[] in) {
        int n = seed;
        int h = Integer.reverseBytes(n);
        int t = 181164332;
        int k = h ^ 0xacc592c;

        int cnt = (in == null) ? 0 : Math.min(in.length, 32);
        long[] out = new long[cnt];
        long acc = 0;
        for (int i = 0; i < cnt; i++) {
            int v = in[i];
            k = k ^ (t + seed) * 193 + ((n | seed) ^ n & 0x337) ^ n ^ t + seed;
            t += k >> (seed & 0x1f);
            // A signed comparison picks between adjusting t and adjusting k.
            if (Integer.rotateLeft(n, k & 0x1f) < k) t -= Integer.highestOneBit(seed) ^ k ^ n + n;
            else k ^= ((k | k) ^ k & 0x14d) + (k + k);
            acc += (long) (Integer.rotateLeft(t, 15) - k ^ n) << 32 ^ t & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * x enters twice: once through n = seed ^ x, and once as the shift count x & 0x1f used at the
     * end.
     */
    public int mixSingle(int x) {
        int n = seed ^ x;
        int t = Integer.reverse(n) ^ 0xacc5a36;
        int h = Integer.rotateRight(n, 22);
        int sh = x & 0x1f;
        int k = 181164598 >> (h + Integer.rotateRight(t, sh) & 0x1f);
        int m = t & 0x30c ^ (t | k) ^ (Integer.lowestOneBit(181164598) ^ t);
        int pass = 2;
        // pass is 2 and then 1, giving two rounds; the else branch shifts k by the current pass
        // value.
        do {
            if (Integer.rotateRight(m, 22) <= m) {
                m += ((m | k) ^ m & 0x14e) - Integer.rotateRight(m, m & 0x1f);
            } else {
                m -= k >> (pass & 0x1f);
            }
        } while (--pass > 0);
        // Parsed as (rotateLeft(181164598 - ((m >> sh) ^ (m + m)), 4) - m) ^ k.
        return Integer.rotateLeft(181164598 - (m >> sh ^ m + m), 4) - m ^ k;
    }

    /**
     * Hashes at most a 16 by 16 block, reading rows left to right, unlike hash2D. Null and empty
     * rows are skipped without changing state.
     */
    public long hashMatrix(int[][] g) {
        int n = seed;
        int t = Integer.reverse(n) ^ 0xacc5a55;
        int k = 181164629;

        int rows = (g == null) ? 0 : Math.min(g.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = g[i];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int val = g[i][j];
                Integer.rotateRight(n, n & 0x1f);
                Integer.reverse(val);
                // Four rounds feed t and a rotation of k into n before the value of this cell is
                // used.
                for (int m = 0; m < 4; m++) {
                    n -= (t + n) * 305 + Integer.rotateLeft(k, seed & 0x1f);
                }
                int u = k ^ Integer.bitCount(n);
                int w = t + n;
                int z = u - w * 953;
                // The unsigned shift gives a non-negative result whenever seed & 0x1f is non-zero,
                // while t is compared as a signed int.
                if (z >>> (seed & 0x1f) <= t) {
                    t = t - (z + val ^ (seed + n) * 653) ^ (n ^ z);
                } else {
                    n += w ^ n * t;
                }
                t -= val ^ t;
                k = (z + n) * 887 + t * n;
            }
        }
        // Packs k's rotation with t and n into the high word, and k zero-extended into the low
        // word.
        return (long) (Integer.rotateLeft(k, 10) - t ^ n) << 32 ^ k & 0xffffffffL;
    }

    /**
     * Forward encoder writing one printable char (32..95) per input char, up to 64 chars.
     */
    public String encodeString(String input) {
        int n = seed;
        int c = 181164363;
        int k = Integer.reverseBytes(n) ^ 0xacc594b;

        if (input == null) input = "";
        int len = Math.min(input.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            int t = c + (Integer.rotateRight(c, input.charAt(i) & 0x1f) + (Integer.reverse(k) ^ k));
            int sh = k & 0x1f;
            int u = t - (n << sh ^ (k ^ k));
            int m = 2;
            do {
                u -= (u | m) ^ u & 0x43;
            } while (--m > 0);
            c = u - ((u << sh) - (u ^ u));
            sb.append((char) (((Integer.rotateLeft(c, 31) ^ k ^ k) & 0x3f) + 32));
            // k is not reassigned inside the loop, so from the second char on n equals k.
            n = k;
        }
        return sb.toString();
    }

    /**
     * Reversed-order encoder with the same 32..95 output range and output length equal to
     * min(length, 64).
     */
    public String encodeReversed(String input) {
        int n = seed;
        int c = 181164653;
        int k = Integer.reverseBytes(n) ^ 0xacc5a6d;

        if (input == null) input = "";
        int len = Math.min(input.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = input.charAt(len - 1 - i);
            int t = (k ^ c) + ((seed | c) ^ c & 0x208);
            n += c + t ^ Integer.rotateRight(n, t & 0x1f);
            k = t - (t - t);
            // The else branch reduces to c += k - c, which sets c to k.
            if ((Integer.reverseBytes(ch) ^ k) == c) {
                k += k ^ n;
                n -= Integer.reverseBytes(c) ^ n;
            } else {
                c += k - c;
            }
            sb.append((char) (((Integer.rotateLeft(c, 30) + k ^ n) & 0x3f) + 32));
        }
        return sb.toString();
    }

    // returns the last index whose mixed value equals target, or -1
    public int findLastMatch(int[] in, int target) {
        // target is both XORed into the starting state and compared at the end, so changing target
        // changes every mixed value, not only the comparison.
        int s = seed ^ target;
        int c = 181164679;
        int k = Integer.bitCount(s) ^ 0xacc5a87;

        int cnt = (in == null) ? 0 : Math.min(in.length, 32);
        int found = -1;
        for (int i = 0; i < cnt; i++) {
            int v = in[i];
            s += s + c ^ (Integer.reverse(s) ^ k);
            c += c + seed - Integer.rotateLeft(c, seed & 0x1f);
            for (int q = 1; q > 0; q--) {
                if (c - seed <= k) k ^= (k | v) ^ k & 0x36d;
                else c += s >> (k & 0x1f);
            }
            // (c * seed) & 3 gives 0..3, and the values 2 and 3 share the last branch.
            int mod = c * seed & 3;
            if (mod == 0) s = Integer.rotateRight(k, c & 0x1f);
            else if (mod == 1) s -= c - s + (v + k);
            else c = c * s - (c - seed);
            int t = k - (c - seed + c * k);
            k = t ^ (seed ^ c ^ (Integer.reverse(t) ^ t));
            // found is overwritten on every hit and the loop continues, so the highest matching
            // index wins. With no hit, or with empty or null input, found stays -1.
            if ((Integer.rotateLeft(c, 28) + k ^ s) == target) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Groups up to 32 values into buckets keyed 0..12. TreeMap returns the keys in ascending
     * order, and each stored entry is the input XORed with k.
     */
    public Map<Integer, List<Integer>> groupIntsSorted(int[] in) {
        int n = seed;
        int c = 181164197;
        int k = Integer.reverse(n) ^ 0xacc58a5;

        int cnt = (in == null) ? 0 : Math.min(in.length, 32);
        Map<Integer, List<Integer>> map = new TreeMap<>();
        for (int i = 0; i < cnt; i++) {
            int v = in[i];
            // n + (c - n) equals c, so n takes c's value: the starting constant on the first
            // element, and 0 after that because the loop below clears c.
            n += c - n;
            for (int j = 0; j < 2; j++) {
                // k ^ k is 0, so c is 0 when this loop ends, on every element.
                c = k ^ k;
            }
            k = k ^ ((c | v) ^ c & 0x1a3 ^ n + v) ^ Integer.lowestOneBit(c);
            // Clearing the sign bit before % 13 keeps the key in 0..12.
            int bucket = ((Integer.rotateLeft(c, 22) ^ n ^ k) & 0x7fffffff) % 13;
            List<Integer> bucketList = map.get(bucket);
            if (bucketList == null) {
                bucketList = new ArrayList<>();
                map.put(bucket, bucketList);
            }
            bucketList.add(v ^ k);
        }
        return map;
    }

    /**
     * Hashes the reversed 64-char prefix with key XORed into seed. An empty or null text returns a
     * value built only from the starting state.
     */
    public int hashString(String text, int key) {
        int s = key ^ seed;
        int c = 181164722;
        int k = Integer.reverseBytes(s) ^ 0xacc5ab2;

        if (text == null) text = "";
        int len = Math.min(text.length(), 64);
        for (int i = 0; i < len; i++) {
            char ch = text.charAt(len - 1 - i);
            int t = k ^ Integer.rotateRight(k, k & 0x1f) - (Integer.reverse(ch) ^ s);
            int u = s + (Integer.reverse(t) ^ s);
            k = t - (c + seed);
            int w = u + ((k << (ch & 0x1f)) + (k - seed));
            c += Integer.highestOneBit(seed) ^ w;
            // + binds tighter than &, so the branch uses the low two bits of k + w.
            int mod = k + w & 3;
            int m;
            if (mod == 0) {
                w = k | c;
                m = k & 0x281;
            } else if (mod == 1) {
                m = Integer.rotateLeft(k, c & 0x1f) ^ (seed ^ w);
            } else if (mod == 2) {
                m = (c + c) ^ (c + c) * 507;
            } else {
                m = c >> (c & 0x1f) ^ (c + w);
            }
            int z = w ^ m;
            // z - (k + z) equals -k under wrapping arithmetic, so s becomes the negation of k.
            s = z - (k + z);
        }
        return Integer.rotateLeft(c, 14) - k ^ s;
    }

    /**
     * Like mixPair, only x = a ^ b ^ seed and seed are used, so combinePair(a, b) equals
     * combinePair(b, a).
     */
    public int combinePair(int a, int b) {
        int x = a ^ b ^ seed;
        int c = 181164667;
        int k = Integer.reverse(x) ^ 0xacc5a7b;
        for (int j = 0; j < 2; j++) {
            c = x - seed ^ (k + x) * 737;
        }
        int m = k ^ k - c;
        return (x ^ ((seed + c) * 355 ^ (x + m) * 671)) + (c >> (m & 0x1f)) ^ Integer.rotateLeft(c, 21) ^ m;
    }

    /**
     * Produces min(64, max(0, count)) longs, with count also XORed into n. r counts down from cnt
     * - 1 to 0 and enters k's update.
     */
    public List<Long> longSequenceReversed(int count) {
        int n = seed ^ count;
        int c = 181164211;
        int k = Integer.bitCount(n) ^ 0xacc58b3;

        List<Long> out = new ArrayList<>();
        int cnt = Math.min(64, Math.max(0, count));
        for (int i = 0; i < cnt; i++) {
            int r = cnt - 1 - i;
            // Three rounds, each updating either k or c depending on a signed comparison of k - n
            // with n.
            int q = 3;
            do {
                if (k - n <= n) k = n + r - Integer.rotateLeft(k, seed & 0x1f);
                else c += n - c;
            } while (--q > 0);
            int t = n - ((Integer.lowestOneBit(n) ^ c) + Integer.rotateRight(c, n & 0x1f));
            int sh = c & 0x1f;
            // >> binds tighter than &, so mod is bits 0 and 1 of t shifted right by sh, which
            // gives 0..3.
            int mod = t >> sh & 3;
            if (mod == 0) k ^= k ^ t;
            else if (mod == 1) c ^= (c >>> (seed & 0x1f)) - (seed ^ k);
            else if (mod == 2) k -= (k >>> sh) - (k - k);
            else if (mod == 3) k ^= c + k;
            else c -= t ^ c;
            n = seed + t - (t + k);
            k ^= n;
            out.add(Long.valueOf((long) (Integer.rotateLeft(c, 25) + k ^ n) << 32 ^ c & 0xffffffffL));
        }
        return out;
    }

    /**
     * Keyed byte mixer: key is XORed with seed, and each input byte produces one output byte.
     */
    public byte[] mixByteArray(byte[] in, int key) {
        int s = key ^ seed;
        int h = Integer.bitCount(s) ^ 0xacc5b87;
        int t = 181164935;

        int cnt = (in == null) ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[cnt];
        for (int i = 0; i < cnt; i++) {
            byte v = in[i];
            int u = s - ((Integer.bitCount(seed) ^ s) + (Integer.lowestOneBit(h) ^ s));
            if (h - seed < u) {
                // A negative byte sign-extends, so highestOneBit returns Integer.MIN_VALUE for
                // every negative v.
                t = (Integer.highestOneBit(v) ^ u) - (seed + u) * 899;
            } else {
                h -= u ^ 1;
            }
            s = t * h - (u & 0x174 ^ (u | t)) - (seed + t);
            out[i] = (byte) (Integer.rotateLeft(t, 17) - h ^ s);
        }
        return out;
    }

    /**
     * Forward encoder producing printable chars 32..95. The bit count of each char feeds k when
     * the branch test passes.
     */
    public String encodeBits(String input) {
        int n = seed;
        int h = 181164926;
        int k = Integer.bitCount(n) ^ 0xacc5b7e;

        if (input == null) input = "";
        int len = Math.min(input.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = input.charAt(i);
            k ^= (h | h) ^ h & 0x1a2;
            h ^= (h >> (h & 0x1f)) + seed * k;
            int m = n ^ Integer.reverseBytes(n);
            n = m + (m * m ^ (m ^ m));

            int q = 2;
            do {
                if (Integer.rotateLeft(h, h & 0x1f) >= 22) k = n - h ^ (Integer.bitCount(ch) ^ h);
                else n *= q;
            } while (--q > 0);
            sb.append((char) (((Integer.rotateLeft(h, 24) ^ n ^ k) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Mixes one int with seed in two branching rounds, then a rotation-difference finish.
     */
    public int mixValue(int x) {
        int t = seed ^ x;
        int c = 181164830;
        int k = Integer.reverseBytes(t) ^ 0xacc5b1e;
        for (int i = 0; i < 2; i++) {
            if ((k + i) * 153 >= c) c ^= k + t - Integer.rotateLeft(t, c & 0x1f);
            else c += (seed + k) * 517;
        }
        int o = x * k ^ c << (k & 0x1f);
        int y = o * seed ^ (k & 0x14a ^ (k | o));
        int sh = y & 0x1f;
        // The difference of the left and right rotations by the same amount is 0 when sh is 0.
        int z = Integer.rotateLeft(y, sh) - Integer.rotateRight(y, sh);
        return Integer.rotateLeft(y ^ (z + t) * 433 + (seed ^ z), 14) ^ t ^ z;
    }

    /**
     * Walks up to a 16 by 16 block with each row read right to left, skipping null and empty rows.
     */
    public long hashRowsAlt(int[][] g) {
        int n = seed;
        int h = Integer.bitCount(n) ^ 0xacc5b73;

        int r = g == null ? 0 : Math.min(g.length, 16);
        for (int i = 0; i < r; i++) {
            int[] row = g[i];
            if (row == null) continue;
            int c = Math.min(row.length, 16);
            for (int j = 0; j < c; j++) {
                int val = g[i][c - 1 - j];
                // Four rounds in which n and h each take the other's rotation and difference.
                for (int m = 0; m < 4; m++) {
                    n += Integer.rotateRight(h, n & 0x1f);
                    h += h - n + (n + 181164915);
                }
                int mix = (n + 181164915) * 477;
                n = mix + (((mix | h) ^ mix & 0xf2) + ((seed | 0xacc5b73) ^ 0x212));
                h = h + (Integer.reverse(h) ^ h) ^ (Integer.reverse(val) ^ 0xacc5b73);
            }
        }
        return (long) (Integer.rotateLeft(181164915, 9) - h ^ n) << 32 ^ 181164915 & 0xffffffffL;
    }

    /**
     * Processes up to 32 longs from the last to the first and returns a packed long built from the
     * mixing state.
     */
    public long hashLongs(long[] input) {
        int n = seed;
        int h = Integer.reverseBytes(n) ^ 0xacc5a0b;
        int k = 181164555;

        int cnt = (input == null) ? 0 : Math.min(input.length, 32);
        for (int i = 0; i < cnt; i++) {
            long v = input[cnt - 1 - i];
            // XORs the high half into the low half before truncating: 0x0000000100000002L becomes
            // 3.
            int folded = (int) (v ^ v >>> 32);
            h = Integer.rotateLeft(k, seed & 0x1f) + h;
            int u = k + (((n | k) ^ n & 0x122) + (Integer.reverse(seed) ^ k));
            int q = 2;
            do {
                // The branch uses a signed comparison of seed ^ n with h and runs twice per
                // element.
                if ((seed ^ n) >= h) n = (u ^ folded) - Integer.rotateRight(u, u & 0x1f);
                else n += Integer.bitCount(h) ^ u;
            } while (--q > 0);
            k = u - ((u ^ n) - (n ^ n));
        }
        return (long) (Integer.rotateLeft(k, 30) - h ^ n) << 32 ^ k & 0xffffffffL;
    }

    /**
     * Hashes up to a 16 by 16 block with each row read right to left; only k takes the cell value,
     * through n ^ val.
     */
    public long hashGrid(int[][] g) {
        int n = seed;
        int h = Integer.bitCount(n) ^ 0xacc5863;
        int k = 181164131;

        int r = g == null ? 0 : Math.min(g.length, 16);
        for (int i = 0; i < r; i++) {
            int[] row = g[i];
            if (row == null) continue;
            int c = Math.min(row.length, 16);
            for (int j = 0; j < c; j++) {
                int val = g[i][c - 1 - j];
                int m = h - (n - n);
                // Three rounds adding n - seed to m, each after XOR with the lowest set bit of k.
                for (int p = 0; p < 3; p++) {
                    int q = n - seed;
                    m = (m ^ Integer.lowestOneBit(k)) + q;
                }
                k += n ^ val;
                int s = m ^ ((m | n) ^ m & 0x39e);
                h = s + Integer.rotateLeft(s, s & 0x1f);
            }
        }
        return (long) (Integer.rotateLeft(k, 29) ^ n ^ h) << 32 ^ k & 0xffffffffL;
    }

    /**
     * Builds up to 32 mixed ints and sorts them with insertion sort in the chosen direction.
     */
    public int[] sortInsertion(int[] in, boolean descending) {
        int n = seed;
        int h = Integer.bitCount(n) ^ 0xacc594b;
        int k = 181164363;

        int cnt = (in == null ? 0 : Math.min(in.length, 32));
        int[] arr = new int[cnt];
        for (int i = 0; i < cnt; i++) {
            int v = in[i];
            if (k - n < n) k ^= n * h ^ seed * h;
            h += h - k;
            n = h + k - k ^ v * k;
            for (int j = 1; j > 0; j--) {
                h += n >>> (seed & 0x1f);
                k += k;
            }
            arr[i] = Integer.rotateLeft(k, 3) - h ^ n;
        }
        // Insertion sort. For [3, 1, 2] ascending, i = 1 shifts 3 right to give [1, 3, 2], and i =
        // 2 shifts 3 again to give [1, 2, 3].
        for (int i = 1; i < cnt; i++) {
            int key = arr[i];
            int j = i - 1;
            while (j >= 0) {
                // The strict comparison stops at equal values, so equal values keep their original
                // relative order.
                boolean cond = descending ? (arr[j] < key) : (arr[j] > key);
                if (cond) {
                    arr[j + 1] = arr[j];
                    j--;
                } else break;
            }
            arr[j + 1] = key;
        }
        return arr;
    }

    /**
     * Counts up to 32 strings by a key made of the trimmed text plus one or two hex digits (0..1f)
     * taken from the mixing state. Entries map to how often each key occurred, in first-seen
     * order.
     */
    public Map<String, Integer> countStrings(String[] input) {
        int n = seed;
        int k = 181164131;
        int h = Integer.bitCount(n) ^ 0xacc5863;

        int cnt = input == null ? 0 : Math.min(input.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < cnt; i++) {
            String s = input[i];
            // The hash comes from the untrimmed string, so " a" and "a" share key text but can get
            // different hex suffixes.
            int h0 = s == null ? 0 : s.hashCode();
            h -= k + n ^ (h + n) * 33;
            n = (n - (h >> (seed & 0x1f)) + seed) * 597 ^ (k + k) * 229;
            if ((k ^ h0) > 2) {
                h = (h ^ n + n) - (((k | k) ^ k & 0x122) - (n >>> (h0 & 0x1f)));
            } else {
                k += (h >>> (seed & 0x1f)) - Integer.rotateLeft(n, n & 0x1f);
            }
            int mod = h + n & 3;
            if (mod == 0) h -= (h | k) ^ h & 0x323;
            else if (mod == 1) h += ((n | h) ^ n & 0x270) + (h0 + n) * 433;
            else if (mod == 2) n += h >>> (h0 & 0x1f);
            else n -= h0 * h ^ (k ^ n);
            // A null entry contributes "" as its text. For example, " ab" with suffix value 10
            // gives the key "aba".
            String key = (input[i] == null ? "" : input[i].trim()) + Integer.toHexString((Integer.rotateLeft(k, 23) ^ n ^ h) & 0x1f);
            Integer cur = map.get(key);
            // The first sighting stores 1, and a repeat increments the existing count.
            map.put(key, cur == null ? 1 : cur + 1);
        }
        return map;
    }

    /**
     * Keyed byte mixer in which each byte spreads through four derived parts before the state is
     * folded into the output byte.
     */
    public byte[] mixBytesKeyed(byte[] in, int key) {
        int s = key ^ seed;
        int c = 181164831;
        int k = Integer.reverse(s) ^ 0xacc5b1f;

        int len = in == null ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            byte v = in[i];
            int m = s ^ v ^ k - (c - ((s + c) * 121 ^ (Integer.highestOneBit(k) ^ k)));
            int d = k + k;
            int sh = k & 0x1f;
            c = Integer.rotateRight(m, sh);
            if ((c + v) * 299 >= v) {
                c = c + m + (k >> sh);
                s = m - (m * k - (k - c));
            } else {
                s = m + (c - k ^ Integer.rotateRight(k, m & 0x1f));
            }
            int[] parts = new int[4];
            int sh2 = c & 0x1f;
            parts[0] = s >> sh2;
            parts[1] = s << sh2;
            parts[2] = c ^ s;
            parts[3] = v * s;
            // The parts are folded in a fixed order, so swapping two parts would change s.
            for (int j = 0; j < 4; j++) {
                s = (s + parts[j]) * 883 ^ k << (seed & 0x1f);
            }
            k -= d ^ Integer.rotateRight(k, seed & 0x1f);
            out[i] = (byte) (Integer.rotateLeft(c, 26) ^ s ^ k);
        }
        return out;
    }

    /**
     * Forward chunking in which a piece ends when the low two bits of the mixed word are clear.
     * The first 64 chars are processed.
     */
    public List<String> splitByMod(String text) {
        int n = seed;
        Integer.bitCount(n);

        if (text == null) text = "";
        int len = Math.min(text.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        int k = 181164416;
        for (int i = 0; i < len; i++) {
            char ch = text.charAt(i);
            int d = n + n;
            int m = d * 281;
            // The char is compared, with int wraparound, against a multiple of the current n.
            if (k + ch > m) {
                n -= n + k;
                m -= m ^ n;
            } else {
                n ^= d * 141 ^ m * ch;
            }
            int sh = n & 0x1f;
            for (int j = 0; j < 4; j++) {
                m = Integer.rotateLeft(n, k & 0x1f);
            }
            k = (k ^ m >> sh) - (m + n + (m + ch) * 147) ^ n >>> (m & 0x1f);
            sb.append(ch);
            // Mask 3 needs both bit 0 and bit 1 to be clear before a cut.
            if (((Integer.rotateLeft(k, 20) ^ n ^ m) & 3) == 0) {
                chunks.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) chunks.add(sb.toString());
        return chunks;
    }

    /**
     * Counts trimmed strings with a hex suffix of 0..1f from the state, like countStrings but with
     * a different mixing path.
     */
    public Map<String, Integer> countTrimmed(String[] input) {
        int n = seed;
        int k = 181164691;
        int t = Integer.reverse(n) ^ 0xacc5a93;

        int len = input == null ? 0 : Math.min(input.length, 32);
        Map<String, Integer> res = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            String s = input[i];
            int val = s == null ? 0 : s.hashCode();
            t += k & 0xf8 ^ (k | val) ^ t + n;
            k = t + n;
            int idx = k & 0x1f;
            n -= k >>> idx;
            // & binds tighter than ^, so only n's low nine bits are XORed with n | t before the
            // signed comparison.
            if (((n | t) ^ n & 0x1ff) < t) {
                k -= n >> idx;
                t -= seed * t ^ n << (val & 0x1f);
            } else {
                n ^= (seed + n) * 751 + (k + k);
            }
            // Suffix digits come from the state after this element, so identical strings at
            // different positions can get different keys.
            String out = (input[i] == null ? "" : input[i].trim()) + Integer.toHexString((Integer.rotateLeft(k, 27) - t ^ n) & 0x1f);
            Integer cur = res.get(out);
            res.put(out, cur == null ? 1 : cur + 1);
        }
        return res;
    }

    /**
     * Spreads the reversed 64-char prefix over 11 bins. Each char adds between 1 and 4 to one bin,
     * so the bin total lies between len and 4 times len, and an empty input gives all zeros.
     */
    public int[] histogramMod11(String input) {
        int n = seed;
        int h = 181164072;
        int k = Integer.reverseBytes(n) ^ 0xacc5828;

        if (input == null) input = "";
        int len = Math.min(input.length(), 64);
        int[] bins = new int[11];
        for (int i = 0; i < len; i++) {
            char ch = input.charAt(len - 1 - i);
            for (int m = 0; m < 2; m++) {
                int t = h * n;
                if (t != n) k ^= t ^ (n ^ k);
                else n -= Integer.reverseBytes(n) ^ h;
            }
            int u = k - ((n | ch) ^ n & 0x77);
            h += Integer.lowestOneBit(ch) ^ h;
            int sq = u * u;
            if (sq != u) {
                n ^= sq;
                k = u - (u + h ^ (Integer.highestOneBit(seed) ^ h));
            } else {
                k = u + ((seed | h) ^ h & 0x30e ^ (h + u) * 327);
            }
            n -= Integer.rotateRight(k, n & 0x1f) - (Integer.highestOneBit(k) ^ n);
            // Clearing the sign bit keeps the % 11 index between 0 and 10, and (k & 3) + 1 is the
            // weight from 1 to 4.
            bins[((Integer.rotateLeft(h, 22) + k ^ n) & 0x7fffffff) % 11] += (k & 3) + 1;
        }
        return bins;
    }

    /**
     * Scales each of up to 32 doubles by a factor from 1 to 128, divided by |h| + 1. Since both
     * factors are positive, the sign is kept, 0.0 stays 0.0, and NaN stays NaN.
     */
    public double[] scaleDoubles(double[] in) {
        int n = seed;
        int h = Integer.reverseBytes(n) ^ 0xacc5a18;
        int k = 181164568;

        int cnt = in == null ? 0 : Math.min(in.length, 32);
        double[] out = new double[cnt];
        for (int i = 0; i < cnt; i++) {
            // The cast keeps the low 32 bits of the IEEE 754 bit pattern.
            int bits = (int) Double.doubleToLongBits(in[i]);
            int u = n + h - (k - seed);
            n = u - ((seed + k) * 279 ^ (k + u) * 283);
            int t = k - ((n >> (h & 0x1f)) - (n + h));
            Integer.reverse(n);
            for (int m = 0; m < 4; m++) {
                n -= (h | n) ^ h & 0x307;
            }
            int z = t ^ t * h;
            // h * h wraps on overflow, so this test can be true for large h.
            if (h * h < h) {
                int y = z - (z + n) * 179;
                k = y + (n - y - bits * y);
            } else {
                k = (z ^ z) - (bits + n);
            }
            // The int h is cast to double before Math.abs, so even Integer.MIN_VALUE gives a
            // positive divisor of at least 1.
            out[i] = in[i] * (((Integer.rotateLeft(k, 19) - h ^ n) & 0x7f) + 1.0) / (Math.abs((double) h) + 1.0);
        }
        return out;
    }

    /**
     * Builds up to 32 mixed ints and selection-sorts them, with the same sort as sortIntsOrdered.
     */
    public int[] sortDirected(int[] in, boolean descending) {
        int n = seed;
        int s = Integer.bitCount(n) ^ 0xacc5ab4;
        int k = 181164724;

        int cnt = (in == null ? 0 : Math.min(in.length, 32));
        int[] out = new int[cnt];
        for (int i = 0; i < cnt; i++) {
            int v = in[i];
            n = n + seed + (k + n) * 687;
            int t;
            // The value is compared with the XOR of its own lowest set bit and s; for v = 0,
            // lowestOneBit is 0.
            if ((Integer.lowestOneBit(v) ^ s) <= v) {
                t = s ^ s + v;
                k += k + v ^ Integer.rotateLeft(n, seed & 0x1f);
            } else {
                t = s - ((n | s) ^ n & 0x2ba);
            }
            int u = k + (Integer.rotateLeft(n, t & 0x1f) - (k << (k & 0x1f)));
            k = u - (u >>> (v & 0x1f) ^ t << (u & 0x1f));
            s = t - (t ^ n);
            out[i] = Integer.rotateLeft(k, 28) ^ n ^ s;
        }
        // selection sort
        for (int i = 0; i < cnt; i++) {
            int best = i;
            for (int j = i + 1; j < cnt; j++) {
                boolean better = descending ? (out[j] > out[best]) : (out[j] < out[best]);
                if (better) {
                    best = j;
                }
            }
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * Same output formula as scaleDoubles, but the divisor comes from k and the multiplier from t,
     * k and n.
     */
    public double[] scaleDoublesAlt(double[] in) {
        int n = seed;
        int k = Integer.reverseBytes(n) ^ 0xacc58d1;
        int t = 181164241;

        int cnt = in == null ? 0 : Math.min(in.length, 32);
        double[] out = new double[cnt];
        for (int i = 0; i < cnt; i++) {
            int bits = (int) Double.doubleToLongBits(in[i]);
            int u = n + k;
            int h = t + (u * 221 + (t << (seed & 0x1f)));
            // The product wraps, so large values of seed + n can also fall below 2.
            if ((seed + n) * 299 < 2) {
                int w = k - (h << (h & 0x1f));
                k = w - (h - w + (w + n));
            } else {
                n += u * 763;
            }
            int m = n >>> (k & 0x1f);
            n ^= n >>> (bits & 0x1f);
            t = m - (Integer.reverseBytes(m) ^ n);
            out[i] = in[i] * (((Integer.rotateLeft(t, 21) + k ^ n) & 0x7f) + 1.0) / (Math.abs((double) k) + 1.0);
        }
        return out;
    }

    /**
     * Copies entries in the input map's iteration order into a LinkedHashMap. Each output key is
     * prefix plus the key text plus 1 to 8 hex digits from the mixing state. A null map returns an
     * empty map, and a null prefix is treated as "".
     */
    public Map<String, String> prefixMapKeys(Map<String, String> in, String prefix) {
        int n = seed;
        int k = Integer.reverseBytes(n) ^ 0xacc5a9b;
        int t = 181164699;

        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> p : in.entrySet()) {
            // String.valueOf turns a null key into "null", so a null key still hashes and gets a
            // prefix.
            String key = String.valueOf(p.getKey());
            int kh = key.hashCode();
            int mod = (n ^ kh) & 3;
            if (mod == 0) {
                t = Integer.rotateRight(k, seed & 0x1f);
            } else if (mod == 1) {
                t ^= (t + kh) * 7 ^ (Integer.highestOneBit(t) ^ k);
            } else {
                t += (k << (kh & 0x1f)) - (n - seed);
            }
            int u = n + (seed + t ^ n * seed);
            int w = u + (k + k ^ u * kh);
            int q = 4;
            do {
                // Three rounds (q runs 4 down to 2); each round either rotates k or adds seed to
                // t.
                if (k >>> (k & 0x1f) <= 5) k ^= Integer.rotateLeft(k, t & 0x1f);
                else t += seed;
            } while (--q > 0);
            n = w + ((kh | t) ^ t & 0x13c);
            String outKey = prefix + key + Integer.toHexString(Integer.rotateLeft(t, 21) + k ^ n);
            // Two entries that produce the same output key collapse, and the later one overwrites
            // the earlier. A null value is stored as the text "null".
            out.put(outKey, String.valueOf(p.getValue()));
        }
        return out;
    }

}
