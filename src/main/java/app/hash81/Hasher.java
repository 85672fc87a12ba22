/*
 * Deterministic integer mixing routines over ints, byte arrays, strings, int arrays, int matrices,
 * doubles and string maps; every result depends on the arguments and on the public seed field. No
 * method writes seed or any other field, so calls are independent of one another and may come in
 * any order; changing seed changes every later result. Inputs are capped before mixing (32 array
 * elements, 64 characters, 16 by 16 matrix cells, counts clamped to 0..64), and a null input is
 * handled as an empty one. Each method carries its own local mixing state across elements, so one
 * output element or split point depends on everything before it. The splitters, index finders,
 * groupers, histograms and the sorter all turn that mixed state into ordinary collections.
 */
package app.hash81;

import app.hash141.HashMixer12;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic mixing helpers; every result depends on {@link #seed}.
 */
public final class Hasher {

    /**
     * Read by every method and assigned by none of them. Because it is public and not final, a
     * caller can reassign it between calls, and each method uses whatever value it holds when
     * called.
     */
    public int seed = 149032;
    /**
     * Set once in the constructor and final afterwards.
     */
    public final long salt;

    /**
     * Sets only salt; seed keeps its field initializer, so every new instance starts with the same
     * seed.
     */
    public Hasher() {
        salt = 787155299L;
    }

    /**
     * Returns at most 32 bytes, one for each leading input byte. acc, mix and d carry over from
     * byte to byte, so each output byte depends on every earlier input byte as well as on key and
     * seed.
     */
    public byte[] scrambleBytes(byte[] data, int key) {
        int mix = key ^ seed;
        int acc = 787155479;
        int d = Integer.bitCount(mix) ^ 0x2eeb0a17;
        // A null array gives length 0, so the loop never dereferences data; longer arrays are
        // silently truncated to their first 32 bytes.
        byte[] out = new byte[data == null ? 0 : Math.min(data.length, 32)];
        for (int i = 0; i < out.length; i++) {
            // Java bytes are signed, so b lies in -128..127; for example 0xFF arrives as -1.
            int b = data[i];
            // The selector is masked to 0..3, so cases 2 and 3 both fall to default. One of three
            // different state updates is chosen per byte from acc and the current byte.
            switch (((acc + b) * 27) & 3) {
                case 0: acc += mix - seed + acc * b; break;
                case 1: mix -= ((acc | b) ^ acc & 0xdc) - (Integer.bitCount(d) ^ mix); break;
                default: d ^= acc - mix ^ d - b;
            }
            int q = d - (d + d) * 457 ^ acc << (mix & 31);
            q += (q << (q & 31));
            int r = mix + (q ^ mix ^ seed + q);
            int t = r + b;
            d = q + ((b + q) * 359 ^ t * 435);
            mix = r + t;
            // The cast keeps only the low 8 bits of the combined state.
            out[i] = (byte) (Integer.rotateLeft(acc, 22) ^ mix ^ d);
        }
        return out;
    }

    /**
     * Not symmetric: a and b enter left only through XOR, but the shift in the loop uses a alone,
     * so hashPair(a, b) and hashPair(b, a) can differ.
     */
    public int hashPair(int a, int b) {
        int left = b ^ a ^ seed;
        int reversed = Integer.reverseBytes(left);
        int right = (reversed ^ 0x2eeb09f2) + reversed;
        int iterBase = left - 787155442 - ((left + right) * 709);
        int round = 0x2eeb09f2 ^ iterBase;

        int accumulator = seed * round;
        // Four fixed rounds. Each round either scales round or folds a shifted copy of right into
        // accumulator, depending on how the two currently compare.
        for (int i = 0; i < 4; i++) {
            if ((accumulator ^ round) > right) {
                // The multiplier runs 3, 2, 1, 0 over the rounds, so at i = 3 this branch XORs in
                // zero and leaves round as it was.
                round ^= round * (3 - i);
            } else {
                int shift = a & 31;
                // Arithmetic and logical shifts agree for non-negative values, so this XOR is zero
                // when right >= 0. For negative right it sets the vacated top bits; for example
                // right = -8, shift = 1 gives 0xFFFFFFFC ^ 0x7FFFFFFC = 0x80000000.
                accumulator ^= (right >> shift ^ right >>> shift);
            }
        }
        return Integer.rotateLeft(round, 13) ^ accumulator ^ right;
    }

    /**
     * Returns one long for each of up to 32 input elements. acc is a running sum, so out[i] is the
     * cumulative total of all packed values up to position i.
     */
    public long[] hashToLongs(int[] nums) {
        int x = seed;
        Integer.reverse(x);
        // Copies at most 32 leading elements; null becomes an empty array and yields an empty
        // result.
        int[] data = nums == null ? new int[0] : Arrays.copyOf(nums, Math.min(nums.length, 32));
        long[] out = new long[data.length];
        int z = 787155528;
        long acc = 0;
        for (int i = 0; i < out.length; i++) {
            int v = data[i];
            int h = z * x;
            int k = z - ((seed ^ h) + (z + z));
            Integer.rotateRight(x, x & 31);
            Integer.bitCount(h);
            for (int j = 0; j < 4; j++) x += x * h;
            z = (Integer.reverseBytes(h) ^ h) - k * x;
            for (int j = 0; j < 4; j++) {
                h += x * x + (h ^ h);
                z ^= (x + z) * 63;
            }
            // The cast binds to the parenthesised int, shifting it into the high 32 bits; the low
            // 32 bits come from z masked as unsigned, so the sign of z cannot smear into the high
            // half. The long addition to acc wraps on overflow.
            acc += (long) (x ^ Integer.rotateLeft(z, 25) - h) << 32 ^ (z & 0xffffffffL);
            out[i] = acc;
        }
        return out;
    }

    /**
     * Walks the first min(length, 64) characters from last to first, so each piece holds
     * characters in reversed order, and the pieces concatenated give that prefix reversed.
     * Characters past index 63 are ignored.
     */
    public String[] splitChunks(String s) {
        int x = seed;
        int h = Integer.reverse(x) ^ 0x2eeb0c56;
        int z = 787156054;
        String str = (s == null) ? "" : s;
        int limit = Math.min(str.length(), 64);
        List<String> parts = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        // x never changes here and the mix never reads c, so the cut positions depend only on seed
        // and the position, not on the text.
        for (int i = 0; i < limit; i++) {
            char c = str.charAt(limit - 1 - i);
            Integer.bitCount(seed);
            for (int j = 0; j < 4; j++) h += h >> (seed & 31) ^ ((x | seed) ^ x & 572);
            int t = z - (Integer.highestOneBit(seed) ^ h);
            int u = t + (t + t);
            z = u ^ ((u | h) ^ u & 284);
            sb.append(c);
            // About one position in four has its low two bits zero; the piece is cut right after
            // the current character is appended, so no piece is ever empty.
            if (((Integer.rotateLeft(z, 23) ^ x ^ h) & 3) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Flushes the tail that did not end on a cut. Empty or null input yields an empty array
        // rather than one empty string.
        if (sb.length() > 0) parts.add(sb.toString());
        return parts.toArray(new String[0]);
    }

    /**
     * Returns the index of the last element whose mixed value equals key, or -1 when none does or
     * the input is null or empty. Only the first 32 elements are examined.
     */
    public int indexOfHash(int[] nums, int key) {
        int target = key;
        int x = seed ^ key;
        int v = Integer.reverseBytes(x) ^ 0x2eeb09ab;
        int n = 787155371;
        int[] data = nums == null ? new int[0] : Arrays.copyOf(nums, Math.min(nums.length, 32));
        int idx = -1;
        for (int i = 0; i < data.length; i++) {
            int e = data[i];
            // n cancels itself out, so r is simply Integer.reverse(e).
            int r = n ^ (Integer.reverse(e) ^ n);
            n = r ^ e + v + (r - seed) ^ x >>> (x & 31);
            for (int j = 0; j < 2; j++) n = Integer.rotateLeft((v ^ v) - (n & 226 ^ (n | n)), v & 31) ^ (seed ^ x);
            for (int j = 0; j < 1; j++) {
                // x ^ (seed ^ x) equals seed, so from here on x holds seed, whatever key was.
                x ^= seed ^ x;
                n ^= Integer.highestOneBit(v) ^ x;
            }
            v -= (n * x);
            int h = (Integer.rotateLeft(n, 29) ^ x) ^ v;
            // A later match overwrites an earlier one; the loop does not stop at the first hit.
            if (h == target) idx = i;
        }
        return idx;
    }

    /**
     * Folds the first min(length, 64) characters, read from last to first, into three int states.
     * Null is hashed as the empty string, whose result comes from the key and seed only.
     */
    public int hashString(String s, int key) {
        int x = key ^ seed;
        int n = Integer.reverseBytes(x) ^ 0x2eeb09bc;
        int b = 787155388;
        String str = (s == null) ? "" : s;
        int limit = Math.min(str.length(), 64);
        for (int i = 0; i < limit; i++) {
            b ^= str.charAt(limit - 1 - i);
            // The low bits of b, which now hold the current character, choose which of the four
            // state updates runs; case 3 goes to default.
            switch ((Integer.lowestOneBit(seed) ^ b) & 3) {
                case 0: n += x >> (x & 31); break;
                case 1: b -= (n + n); break;
                case 2: n -= (Integer.reverse(b) ^ x) + (n ^ x); break;
                default: b += (x + b) * 185;
            }
            x = (x >>> (n & 31)) - (x - seed);
            int m = n - (x * x - ((x | n) ^ x & 537));
            n = m - ((b | m) ^ b & 204);
        }
        int rot = Integer.rotateLeft(b, 8);
        return (rot - n) ^ x;
    }

    /**
     * Passes n through a fresh HashMixer12's mixIntValue and then folds that result with seed.
     */
    public int scrambleInt(int n) {
        int x = (new HashMixer12()).mixIntValue(n);
        int y = x ^ seed;
        Integer.reverse(y);
        int sum = x + y;
        int x1 = sum ^ Integer.bitCount(sum);
        // x2 starts at zero.
        int x2 = x1 - x1;
        // The three additions add 3 * 94 * y, that is 282 * y, to x1 modulo 2^32.
        for (int i = 0; i < 3; i++) x1 += (y + y) * 47;
        // With x2 still zero, the first branch computes t = y and the second leaves x2 at zero, so
        // x2 is zero at the return and the final expression reduces to x1 ^ y ^ rotateLeft(seed,
        // 20).
        if ((Integer.lowestOneBit(x1) ^ x2) != y) {
            int t = y ^ x2 - x2;
            y = t - Integer.rotateLeft(t, x1 & 31);
        } else {
            x2 ^= x1 * x2;
        }
        return x1 ^ (y ^ Integer.rotateLeft(x2 + (seed ^ x2 ^ Integer.rotateRight(x2, x2 & 31)), 20));
    }

    /**
     * Counts up to 32 tokens under composed keys: the trimmed token (null becomes "") followed by
     * the lowercase hex of a mixed value in 0..31, so the suffix is "0" through "1f".
     * LinkedHashMap keeps keys in first-seen order.
     */
    public Map<String, Integer> countTokens(String[] tokens) {
        int x = seed;
        Integer.reverse(x);
        String[] arr = (tokens == null) ? new String[0] : Arrays.copyOf(tokens, Math.min(tokens.length, 32));
        Map<String, Integer> freq = new LinkedHashMap<String, Integer>();
        int k = 787155549;
        for (int i = 0; i < arr.length; i++) {
            String t = arr[i];
            // A null token contributes hash 0 instead of being dereferenced.
            int tHash = (t == null) ? 0 : t.hashCode();
            int z = x - x;
            int w = z - (Integer.lowestOneBit(x) ^ z ^ x - z);
            int m = w - (x + w - (Integer.reverseBytes(x) ^ k));
            // Subtraction binds tighter than &, so the selector is (m - m) & 3, which is 0.
            switch (m - m & 3) {
                case 0: k += (k + k) * 27; break;
                case 1: m ^= (Integer.reverse(x) ^ k); break;
                case 2: k -= seed ^ x; break;
                default: m -= (k + x) * 815 + (tHash + m);
            }
            for (int step = 3; step >= 0; step--) {
                if ((m + step) * 781 != k) m -= k + k - seed * x;
                else k = (k + m) * 529 ^ x - step;
            }
            int u = k + (x >>> (seed & 31));
            k = u + (u * u - (m + x));

            // The suffix can change from one position to the next, so equal tokens may be counted
            // under different keys. Different tokens can also meet: token "a" with suffix "11" and
            // token "a1" with suffix "1" both give "a11".
            String key = (t == null ? "" : t.trim()) + Integer.toHexString((Integer.rotateLeft(k, 6) + m ^ x) & 31);
            Integer cur = freq.get(key);
            freq.put(key, (cur == null ? 1 : cur + 1));
        }
        return freq;
    }

    /**
     * Like splitChunks, it reverses the first min(length, 64) characters into pieces, but here
     * each character feeds the state through the inner loop, so the cuts depend on the text.
     */
    public List<String> chunkString(String s) {
        int z = seed;
        int a = Integer.bitCount(z) ^ 0x2eeb09ac;
        int n = 787155372;
        String str = s == null ? "" : s;
        int limit = Math.min(str.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char c = str.charAt(limit - 1 - i);
            a ^= (z + a) * 953;
            n += (z >> (n & 31));
            n -= (n << (a & 31));
            z -= (n + a) * 73;
            int idx = 4;
            // Post-decrement runs the body four times, with idx going 3, 2, 1, 0 inside it.
            while (idx-- > 0) {
                n += z - c - ((seed | n) ^ (n & 558));
                z += z << (idx & 31);
            }
            z = (Integer.reverseBytes(n) ^ a) ^ z;
            sb.append(c);
            // The mask 6 tests bits 1 and 2, so a cut happens when both are clear.
            if (((Integer.rotateLeft(n, 20) + a ^ z) & 6) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    /**
     * Returns the last index among the first 32 elements whose mixed value equals key, or -1 when
     * none matches.
     */
    public int indexOfMix(int[] nums, int key) {
        int target = key;
        int a = seed ^ key;
        int b = Integer.bitCount(a) ^ 0x2eeb0a2b;
        int[] data = nums == null ? new int[0] : Arrays.copyOf(nums, Math.min(nums.length, 32));
        int idx = -1;
        for (int i = 0; i < data.length; i++) {
            int e = data[i];
            int shift = b & 31;
            a += b >> shift ^ ((b | e) ^ (b & 580));
            int c = 787155499 >> (seed & 31);
            b = b - (Integer.rotateRight(a, shift) ^ c) ^ (e ^ 0x2eeb0a2b ^ ((0x2eeb0a2b | e) ^ 0x2b));
            // Two passes, j = 2 then j = 1; each pass updates either b or a depending on the sign
            // and size of (a + j) * 97.
            for (int j = 2; j > 0; j--) {
                if ((a + j) * 97 <= j) b -= (a | 0x2eeb0a2b) ^ a & 33;
                else a -= (b | j) ^ b & 155 ^ a >>> 11;
            }
            int h = (Integer.rotateLeft(787155499, 7) ^ a) ^ b;
            if (h == target) idx = i;
        }
        return idx;
    }

    /**
     * Combines x, y and seed into one int through one conditional adjustment and a final fold.
     */
    public int foldInts(int x, int y) {
        int mix = y ^ x ^ seed;
        Integer.reverse(mix);
        int k = x * 787155316 - (((seed | 0x2eeb0974) ^ 0x64) + Integer.rotateRight(mix, 20));
        // The test reads i before decrementing: 1 > 0 passes and i becomes 0 inside the body, then
        // 0 > 0 stops the loop, so the body runs exactly once with i = 0.
        for (int i = 1; i-- > 0;) {
            int step;
            if ((Integer.reverseBytes(i) ^ 0x2eeb0974) != mix) {
                // mix - mix is zero, so step is the constant plus mix.
                step = 787155316 + mix - (mix - mix);
            } else {
                mix = k * 787155316;
                step = 787155316 + k;
            }
            mix -= step;
        }
        return k ^ (mix ^ (Integer.reverse(787155316) ^ k ^ k << (k & 31)) ^ Integer.rotateLeft(787155316, 1));
    }

    /**
     * Produces one output character for each of the first min(length, 64) input characters, in
     * forward order.
     */
    public String scrambleText(String s) {
        int x = seed;
        Integer.reverse(x);
        String t = s == null ? "" : s;
        int limit = Math.min(t.length(), 64);
        StringBuilder out = new StringBuilder();
        int z = 787155532;
        for (int i = 0; i < limit; i++) {
            char c = t.charAt(i);
            int idx = 4;
            int y;
            do {
                Integer.rotateLeft(z, x & 31);
                y = x + z - Integer.rotateRight(z, z & 31);
            } while (--idx > 0);
            int w = y + ((Integer.highestOneBit(c) ^ z) - (seed + z) * 871);
            z += (Integer.bitCount(z) ^ w) - Integer.rotateLeft(x, seed & 31);
            int q = w >> (seed & 31) ^ w ^ (Integer.rotateLeft(z, 28) ^ x);
            // Six bits plus 32 keep every output character in 32..95, the printable ASCII range
            // from space to underscore.
            int ch = (q & 63);
            out.append((char) (32 + ch));
        }
        return out.toString();
    }

    /**
     * Spreads the first 64 characters, in forward order, over 11 buckets. Each character adds 1 to
     * 4 to one bucket, so the total is between limit and 4 * limit; an empty string gives all
     * zeros.
     */
    public int[] charHistogram11(String s) {
        int x = seed;
        int y = Integer.reverse(x) ^ 0x2eeb0b10;
        String str = (s == null) ? "" : s;
        int limit = Math.min(str.length(), 64);
        int[] hist = new int[11];
        int z = 787155728;
        for (int i = 0; i < limit; i++) {
            char ch = str.charAt(i);
            x ^= Integer.rotateRight(y, x & 31) + (seed + z) * 537;
            for (int k = 2; k >= 0; k--) {
                z += seed + x > k ? (y | z) ^ y & 347 : (Integer.lowestOneBit(z) ^ z) + (y - k);
            }
            z -= Integer.rotateRight(x, z & 31) ^ Integer.rotateLeft(z, y & 31);
            y ^= Integer.lowestOneBit(ch) ^ x ^ x + y;
            for (int k = 0; k < 2; k++) {
                z -= y - x;
                y = z >> (k & 31);
            }
            // Masking with Integer.MAX_VALUE clears the sign bit, so the remainder is in 0..10 and
            // never negative.
            int bucket = ((Integer.rotateLeft(z, 21) ^ x ^ y) & 2147483647) % hist.length;
            hist[bucket] += (y & 3) + 1;
        }
        return hist;
    }

    /**
     * Mixes a, b and seed, then XORs a greatest common divisor into the high end of the result.
     */
    public long mixLongs(int a, int b) {
        int x = a ^ b ^ seed;
        int y = Integer.reverseBytes(x) ^ 0x2eeb0bd7;
        int sum = 787155927;
        for (int i = 0; i < 3; i++) {
            sum += x ^ sum ^ y + y;
            x ^= seed * sum - Integer.rotateLeft(y, sum & 31);
        }
        int low = Integer.lowestOneBit(x) ^ y;
        int res = x ^ Integer.bitCount(sum) ^ low ^ sum;
        int s0 = seed;
        // y ^ (y ^ s0) equals s0, so dummy holds seed.
        int dummy = y ^ (y ^ s0);
        Integer.bitCount(s0);
        int prod = res * a;
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648). Adding
        // the masked byte plus 1 keeps na and nb at 1 or more, so the remainder below never
        // divides by zero.
        long na = Math.abs((long) a) + (prod & 255) + 1L;
        long nb = Math.abs((long) b) + (res & 255) + 1L;
        // Euclid's algorithm leaves gcd(na, nb) in na; for example na = 5 and nb = 7 step through
        // (7, 5), (5, 2), (2, 1), (1, 0) and end with na = 1.
        for (long tmp; nb != 0;) {
            tmp = na % nb;
            na = nb;
            nb = tmp;
        }
        // The int on the right is sign-extended to long before the XOR, so a negative value sets
        // all high 32 bits.
        return na ^ (Integer.rotateLeft(res, 27) - dummy ^ prod);
    }

    /**
     * Encodes the first min(length, 64) characters, read from last to first, as the same number of
     * characters in 32..95. The output is therefore reversed relative to the input.
     */
    public String encodeText(String s) {
        int x = seed;
        int y = Integer.reverse(x) ^ 0x2eeb0ceb;
        int z = 787156203;
        String t = s == null ? "" : s;
        int limit = Math.min(t.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = t.charAt(limit - 1 - i);
            y -= (x >>> (z & 31)) + (x >>> (y & 31));
            int k = 4;
            while (k-- > 0) z += (z * y);
            // The current character enters the state only here; z then seeds x and the output
            // index.
            z ^= y ^ ch ^ (y + y) * 995;
            x = z + z;
            int q = ((Integer.rotateLeft(z, 2) - y) ^ x) & 63;
            sb.append((char) (32 + q));
        }
        return sb.toString();
    }

    /**
     * Mixes n with seed through four rounds that rewrite w from y and s and then one final fold.
     */
    public int mixInt(int n) {
        int x = seed ^ n;
        int y = Integer.reverse(x) ^ 0x2eeb0af4;
        int sum = seed + x;
        int w = (x ^ (Integer.rotateRight(787155700, 20) ^ sum)) + seed;
        int s = y + n + (w << (w & 31));
        for (int i = 4; i > 0; i--) {
            int t = y * y - w * y;
            w = y * s + Integer.rotateLeft(t, y & 31) ^ t;
        }
        int r = w + ((n ^ w) - (seed + s));
        return Integer.rotateLeft(s, 21) - (y + s + (w + w)) ^ r;
    }

    /**
     * Spreads the first 64 characters, read from last to first, over 12 buckets, adding 1 to 4 per
     * character.
     */
    public int[] charHistogram12(String s) {
        int x = seed;
        Integer.reverseBytes(x);
        String str = (s == null) ? "" : s;
        int limit = Math.min(str.length(), 64);
        int[] hist = new int[12];
        int z = 787155443;
        for (int i = 0; i < limit; i++) {
            char ch = str.charAt(limit - 1 - i);
            int d = x - ch;
            int m = (d ^ (Integer.reverseBytes(x) ^ d)) + ((z | z) ^ z & 309 ^ (Integer.lowestOneBit(seed) ^ z));
            int w;
            // Multiplication binds before &, so the selector is ((seed + m) * 169) & 3; values 2
            // and 3 both take default.
            switch ((seed + m) * 169 & 3) {
                case 0: w = z + ((x << (m & 31)) - m * m); break;
                case 1: w = z - ch; break;
                default: w = z - ((x << (x & 31)) - Integer.rotateRight(z, m & 31));
            }
            z = w ^ ((seed + x) * 133 ^ (w ^ x));
            for (int k = 0; k < 4; k++) {
                // z ^ z is zero, so the else branch leaves x unchanged; only the first branch
                // changes anything.
                if (z * z <= x)
                    m = Integer.rotateLeft(x, (ch & 31));
                else
                    x -= (z ^ z);
            }
            int idx = Integer.rotateLeft(z, 11) + m ^ x;
            // Clearing the sign bit keeps the bucket in 0..11.
            int bucket = (idx & 2147483647) % hist.length;
            hist[bucket] += (m & 3) + 1;
        }
        return hist;
    }

    /**
     * Hashes at most 16 rows and 16 cells per row into a long, skipping null rows. Cells within a
     * row are read from right to left.
     */
    public long hashMatrix(int[][] m) {
        int x = seed;
        int y = Integer.reverse(x) ^ 0x2eeb0c5b;
        int z = 787156059;
        // Arrays.copyOf on the outer array copies row references, so mat[i] and m[i] name the same
        // row, and reading m[i] below sees the same values.
        int[][] mat = m == null ? new int[0][0] : Arrays.copyOf(m, Math.min(m.length, 16));
        for (int i = 0; i < mat.length; i++) {
            int[] row = mat[i];
            if (row == null) continue;
            int cur = Math.min(row.length, 16);
            for (int j = 0; j < cur; j++) {
                int e = m[i][cur - 1 - j];
                int w = z ^ (x - z ^ (x + e) * 865);
                y ^= (seed | y) ^ y & 61 ^ w - seed;
                int k = 3;
                while (k-- > 0) w = seed + x;
                z = w - Integer.rotateLeft(w, y & 31);
                for (int t = 0; t < 4; t++) {
                    x = (x + e) * 751;
                    z ^= y >> (t & 31);
                }
            }
        }
        // The high 32 bits hold the folded state, and the low 32 bits hold z masked as unsigned.
        return (long) (Integer.rotateLeft(z, 7) ^ x ^ y) << 32 ^ (z & 0xffffffffL);
    }

    /**
     * Mixes n with seed: one guarded branch adjusts r, then a four-way switch on a rotation of x
     * picks how u or w is reworked before the final fold.
     */
    public int mixSingle(int n) {
        int x = seed ^ n;
        int y = Integer.reverseBytes(x) ^ 0x2eeb0ab2;
        int z = 787155634;
        int sx = x & 31;
        int r = y + (y << sx);
        // The product must equal exactly 4 modulo 2^32 for the first branch to run; otherwise r is
        // remixed in the else branch.
        if ((r + n) * 637 == 4) {
            Integer.highestOneBit(n);
            z = r << sx;
        } else {
            r ^= (x >>> (n & 31)) - 787155634 * r;
        }
        int u = (z + n) * 159 ^ x - z;
        int prod = r * x;
        int sn = n & 31;
        int w = Integer.rotateRight(r, sn) ^ prod;
        int sw = w & 31;
        switch (Integer.rotateRight(x, sw) & 3) {
            case 0: w = x + n - (u ^ w); break;
            // Leaves u and w as they are.
            case 1: break;
            case 2: u ^= Integer.rotateRight(u, sn); break;
            case 3: u -= ((u | w) ^ u & 48) + Integer.rotateRight(x, sw); break;
            default: u = Integer.rotateRight(w, sx);
        }
        int v = seed ^ w;
        return v ^ Integer.rotateLeft(u, 23) - ((u ^ v) + (w - v));
    }

    /**
     * Sorts up to 32 values into buckets 0..4 held in a TreeMap, so keys iterate in ascending
     * order and only buckets that received a value appear. Each list keeps input order but stores
     * e ^ t, not e itself.
     */
    public Map<Integer, List<Integer>> groupIntsByBucket(int[] nums) {
        int v = seed;
        Integer.bitCount(v);
        int[] arr = nums == null ? new int[0] : Arrays.copyOf(nums, Math.min(nums.length, 32));
        Map<Integer, List<Integer>> groups = new TreeMap<Integer, List<Integer>>();
        int w = 787155698;
        for (int e : arr) {
            int u = w ^ (seed + v) * 535;
            int t = ((v | v) ^ v & 699) - Integer.rotateRight(u, u & 31);
            w = t >> (e & 31) ^ (v + v) * 547;
            for (int i = 0; i < 3; i++) {
                v ^= (w + v) * 183;
                w = t + t;
            }
            v -= (Integer.lowestOneBit(t) ^ v) + ((v | e) ^ v & 60);
            // Clearing the sign bit before % 5 keeps the bucket non-negative.
            int b = ((Integer.rotateLeft(w, 14) ^ v ^ t) & Integer.MAX_VALUE) % 5;
            List<Integer> la = groups.get(b);
            if (la == null) {
                la = new ArrayList<Integer>();
                groups.put(b, la);
            }
            la.add(e ^ t);
        }
        return groups;
    }

    /**
     * Produces min(64, max(0, n)) longs; for example n = -3 gives an empty list and n = 100 gives
     * 64.
     */
    public List<Long> expandToLongs(int n) {
        int x = (n ^ seed);
        int y = Integer.reverse(x) ^ 0x2eeb0ae2;
        List<Long> out = new ArrayList<Long>();
        long acc = (long) Math.min(64, Math.max(0, n));
        int mix = 787155682;
        int p;
        for (int i = 0; i < acc; i++) {
            p = 4;
            do {
                int r = Integer.rotateRight(y, seed & 31);
                // The comparison depends only on y and seed, which do not change inside this
                // do-while, so all four passes take the same branch.
                if (r == y) {
                    mix += (x * mix ^ (x >>> (mix & 31)));
                } else {
                    mix -= ((x | y) ^ (x & 817));
                }
            } while (--p > 0);
            int shift = i & 31;
            x = x - Integer.rotateLeft(x, shift) - (mix * y);
            // Masked to 0..3, so one of the four explicit cases runs.
            p = (Integer.rotateRight(x, (y & 31)) & 3);
            switch (p)
            {
                case 0:
                    y -= Integer.rotateRight(y, seed & 31) - ((mix + x) * 411);
                    break;
                case 1:
                    mix = x * i;
                    break;
                case 2:
                    mix = Integer.lowestOneBit(seed) ^ y;
                    break;
                case 3:
                    mix += (Integer.bitCount(i) ^ mix) - (y ^ y);
                    break;
                default:
                    mix += x * x;
                    break;
            }
            mix += ((y + i) * 973) ^ (y - i);
            y = mix >>> shift;
            // Packs the mixed value into the high 32 bits and mix, masked as unsigned, into the
            // low 32 bits.
            out.add((long) (Integer.rotateLeft(mix, 5) + y ^ x) << 32 ^ (mix & 0xffffffffL));
        }
        return out;
    }

    /**
     * Splits the first min(length, 64) characters, read from last to first, into non-empty pieces
     * in reversed order. Each character changes y, and y drives the cut test.
     */
    public List<String> splitTokens(String s) {
        int x = seed;
        int y = Integer.reverse(x) ^ 0x2eeb0c0a;
        String t = s == null ? "" : s;
        int limit = Math.min(t.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char c = t.charAt(limit - 1 - i);
            int m = y & 14 ^ (y | y);
            int w = x ^ (787155978 * c ^ ((0x2eeb0c0a | c) ^ 10));
            y = m ^ Integer.rotateLeft(w, m & 31) - (w + 787155978);
            for (int k = 0; k < 4; k++)
            {
            }
            int r = Integer.reverse(y) ^ y;
            x = r - ((r | 0x2eeb0c0a) ^ (r & 344) ^ y >>> (r & 31));
            sb.append(c);
            // The rotated constant is fixed, so the cut depends on y and x; about one position in
            // four is cut.
            if (((Integer.rotateLeft(787155978, 28) - y ^ x) & 3) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    /**
     * Returns the last index among the first 32 elements whose mixed value equals key, or -1.
     */
    public int indexOfFold(int[] nums, int key) {
        int x = seed ^ key;
        int y = Integer.bitCount(x) ^ 0x2eeb0c0e;
        int k = 787155982;
        int[] data = nums == null ? new int[0] : Arrays.copyOf(nums, Math.min(nums.length, 32));
        int idx = -1;
        for (int i = 0; i < data.length; i++) {
            int e = data[i];
            y = (y + k) * 515;
            int s = y + e;
            int j;
            if (s * 397 >= 27) {
                k -= k ^ seed ^ k - e;
                j = Integer.rotateLeft(k, seed & 31) + x * seed;
            } else {
                j = x - s * 857;
            }
            int[] parts = new int[4];
            int base = y + k;
            parts[0] = base;
            parts[1] = base * 113;
            parts[2] = (seed + y) * 465;
            parts[3] = e * j;
            for (int t = 0; t < 4; t++) j += parts[t] + y + Integer.rotateRight(y, k & 31);
            // j - j is zero, so k restarts from 0 for the next element, and the test below sees
            // rotateLeft(0, 16) = 0.
            k = j - j;
            int shift = y & 31;
            x = j << shift ^ Integer.rotateLeft(y, shift);
            // With k zero, h is (0 - y) ^ x, since subtraction binds before XOR.
            int h = Integer.rotateLeft(k, 16) - y ^ x;
            if (h == key) idx = i;
        }
        return idx;
    }

    /**
     * Copies map entries into a new LinkedHashMap in the input's iteration order. Each key becomes
     * prefix + key + a hex suffix from the mixed state. A null map yields an empty map, and a null
     * prefix counts as empty.
     */
    public Map<String, String> prefixKeys(Map<String, String> map, String prefix) {
        int x = seed;
        int y = Integer.reverse(x) ^ 0x2eeb0ac9;
        int z = 787155657;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (map == null) return out;
        String p = (prefix == null) ? "" : prefix;
        for (Map.Entry<String, String> en : map.entrySet()) {
            // String.valueOf turns a null key or value into the text "null" instead of failing.
            String k = String.valueOf(en.getKey());
            int h = k.hashCode();
            switch ((x ^ z) & 3) {
                case 0: y += x - seed; break;
                case 1: z = Integer.rotateLeft(x, h & 31); break;
                case 2: x *= h; break;
                default: z += (seed | y) ^ (y & 538) ^ (z + x) * 755;
            }
            for (int i = 0; i < 4; i++) z ^= (z - x);
            z ^= z * y + ((h | x) ^ (x & 178)) ^ (x - y
                    + Integer.rotateRight(x, (y & 31)));
            y = y - ((x | x) ^ (x & 214));
            // toHexString treats the int as unsigned and gives 1 to 8 lowercase digits.
            String hex = Integer.toHexString((Integer.rotateLeft(z, 1)) + y ^ x);
            // Two entries that compose to the same key leave only the later value.
            out.put(p + k + hex, String.valueOf(en.getValue()));
        }
        return out;
    }

    /**
     * Produces min(64, max(0, n)) longs from a chain in which x and k carry over between
     * positions.
     */
    public List<Long> expandSequence(int n) {
        int x = seed ^ n;
        int y = Integer.reverseBytes(x) ^ 0x2eeb09c9;
        int k = 787155401;
        List<Long> out = new ArrayList<Long>();
        long acc = (long) Math.min(64, Math.max(0, n));
        for (int i = 0; i < acc; i++) {
            int w = 1;
            // w goes from 1 to 0 on the first test, so the body runs once.
            while (w-- > 0) {
                x += x - x - (x + k) * 811;
                k += x - seed - Integer.rotateRight(k, x & 31);
            }
            int h = Integer.highestOneBit(k) ^ k;
            int z = i & 31;
            x = h - Integer.rotateRight(x ^ k, z) - Integer.rotateRight(k, z);
            out.add((long) (Integer.rotateLeft(k, 16) - y ^ x) << 32 ^ (k & 0xffffffffL));
        }
        return out;
    }

    /**
     * Splits the first min(length, 64) characters in forward order, so the pieces concatenated
     * give that prefix unchanged; no piece is empty.
     */
    public String[] splitOnHash(String s) {
        int x = seed;
        int y = Integer.bitCount(x) ^ 0x2eeb0d3b;
        int z = 787156283;
        String str = s == null ? "" : s;
        int limit = Math.min(str.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char c = str.charAt(i);
            int r;
            // y - y is zero, so the first branch runs whenever y is non-zero and the second only
            // when y is 0.
            if (y - y != y) {
                y ^= seed ^ z;
                r = Integer.rotateRight(y, z & 31);
            } else {
                r = y - x - Integer.rotateRight(y, z & 31);
            }
            x ^= r;
            z = x + z - (z - seed);
            y = (y ^ (x ^ x ^ ((y | c) ^ y & 673))) - (z >>> (c & 31));
            sb.append(c);
            if (((Integer.rotateLeft(z, 11) ^ x ^ y) & 3) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out.toArray(new String[0]);
    }

    /**
     * Returns one int for each of up to 32 input elements, and null gives an empty array. k, s0
     * and v chain from element to element, so each output depends on all earlier inputs.
     */
    public int[] mixArray(int[] arr) {
        int v = seed;
        int s0 = Integer.reverse(v) ^ 0x2eeb0c5d;
        int k = 787156061;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int e = arr[i];
            int t = k + ((e + k) * 569 ^ v * e);
            int u = t ^ (s0 ^ t);
            for (int j = 0; j < 2; j++) {
                s0 += ((v | s0) ^ v & 626) + (u + u) * 19;
                v -= s0 + s0 + (Integer.bitCount(v) ^ u);
            }
            k = u + ((s0 >>> (s0 & 31)) - (Integer.highestOneBit(seed) ^ v));
            out[i] = Integer.rotateLeft(k, 8) + s0 ^ v;
        }
        return out;
    }

    /**
     * Splits the first min(length, 64) characters, read from last to first, into non-empty pieces
     * in reversed order.
     */
    public List<String> chunkByMarker(String s) {
        int v = seed;
        int a = Integer.reverse(v) ^ 0x2eeb0c22;
        int b = 787156002;
        String str = s == null ? "" : s;
        int limit = Math.min(str.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char c = str.charAt(limit - 1 - i);
            int t = v + v * c;
            if (b * t > t) {
                t ^= (a - b) + Integer.rotateRight(t, (a & 31));
                b ^= (t >>> (seed & 31));
            } else {
                t ^= ((b | c) ^ (b & 964));
            }
            v = t ^ a - a - (t ^ a);
            for (int k = 0; k < 3; k++) {
                if ((Integer.lowestOneBit(b) ^ b) != 4) v -= b + v;
                else v ^= a * k - (b ^ b);
            }
            b -= b >>> (b & 31);
            cur.append(c);
            // The mask 5 tests bits 0 and 2; a cut needs both to be clear.
            if (((Integer.rotateLeft(b, 8) + a ^ v) & 5) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Mixes n with seed: one comparison chooses how a, k or c is adjusted, and then a switch on n
     * and v reworks one of c, v or b.
     */
    public int mixValue(int n) {
        int a = seed ^ n;
        int c = 787155994;
        int b = Integer.bitCount(a) ^ 0x2eeb0c1a ^ ((0x2eeb0c1a | n) ^ 0x2eeb0c18);
        int k = b - seed * b;
        if ((Integer.rotateLeft(k, (a & 31))) <= 25) {
            a += (787155994 + k) * 717;
            k += a - 787155994;
        } else {
            c = 0x2eeb0c1a ^ a + a - (a ^ k);
        }
        int v = a - a * n;
        int t = v + v;
        b = k + t;
        // Masked to 0..3; values 2 and 3 take default.
        switch (((n | v) ^ v & 925) & 3) {
            case 0: c += t * 611; break;
            case 1: v = c & 77 ^ (c | b); break;
            default: b += c - v;
        }
        return Integer.rotateLeft(c, 31) - b ^ v;
    }

    /**
     * Mixes a, b and seed into one int; unlike hashPair, a and b also enter separately through y
     * and w.
     */
    public int combinePair(int a, int b) {
        int x = a ^ b ^ seed;
        int y = Integer.reverseBytes(x) ^ 0x2eeb0bef;
        y -= (y | a) ^ (y & 245);
        int z = 787155951 - (seed * x + (x - y));
        int w = y - a + (z ^ Integer.reverse(z)) ^ y;
        int q = 2;
        int r;
        // The body runs with q = 2 and then q = 1, so r ends as Integer.rotateRight(w, 1).
        do {
            r = Integer.rotateRight(w, q & 31);
        } while (--q > 0);
        int t = w + (x + r) * 807;
        return x ^ Integer.rotateLeft(r, 13) + (t ^ r + r + t * r);
    }

    /**
     * Produces min(64, max(0, n)) longs; x, y and k carry over between positions.
     */
    public List<Long> expandMix(int n) {
        int x = seed ^ n;
        int y = Integer.reverseBytes(x) ^ 0x2eeb09b3;
        int k = 787155379;
        List<Long> out = new ArrayList<Long>();
        long acc = (long) Math.min(64, Math.max(0, n));
        for (int i = 0; i < acc; i++) {
            y = y - y * x;
            for (int z = 0; z < 2; z++) {
                x ^= (x | x) ^ (x & 39) ^ Integer.rotateLeft(x, (y & 31));
                y ^= Integer.lowestOneBit(seed) ^ k;
            }
            int w = x - i - y * x;
            for (int t = 0; t < 4; t++) {
                w += y * i;
                x -= (y ^ x) + (Integer.reverseBytes(x) ^ w);
            }
            k = w + (w >> (y & 31));
            out.add((long) (Integer.rotateLeft(k, 21) + y ^ x) << 32 ^ (k & 0xffffffffL));
        }
        return out;
    }

    /**
     * Hashes at most 16 rows by 16 cells into a long, reading cells left to right and skipping
     * null rows.
     */
    public long hashGrid(int[][] m) {
        int x = seed;
        int y = Integer.bitCount(x) ^ 0x2eeb0ab1;
        int k = 787155633;
        int[][] mat = m == null ? new int[0][0] : Arrays.copyOf(m, Math.min(m.length, 16));
        for (int i = 0; i < mat.length; i++) {
            int[] row = mat[i];
            if (row == null) continue;
            int cur = Math.min(row.length, 16);
            for (int j = 0; j < cur; j++) {
                int e = m[i][j];
                Integer.reverse(e);
                Integer.rotateLeft(x, seed & 31);
                for (int z = 0; z < 4; z++) x -= (x | y) ^ (x & 469);
                y += ((k | k) ^ (k & 234)) + y * e;
                int w = k - (Integer.rotateRight(x, k & 31) + (y - y));
                int u = 2;
                // Two passes with u = 2 and then u = 1; each pass lowers y or XORs it depending on
                // the rotated w.
                do {
                    if (Integer.rotateLeft(w, y & 31) != u) y -= (y >>> (x & 31)) + (x + x) * 467;
                    else y ^= w ^ w ^ w - u;
                } while (--u > 0);
                x -= (x + x) * 385 - (w << (e & 31));
                k = (w + y) * 919 + (w + x);
            }
        }
        // Packs the folded state into the high half and k, masked as unsigned, into the low half.
        return (long) (Integer.rotateLeft(k, 9) - y ^ x) << 32 ^ (k & 0xffffffffL);
    }

    /**
     * Scales each of the first 32 values by (mixed 0..127 plus 1) divided by (|y| + 1). Zero stays
     * zero, NaN stays NaN, and infinities keep their sign, because the factor is positive and the
     * divisor is finite and at least 1.
     */
    public double[] scaleDoubles(double[] arr) {
        int x = seed;
        int y = Integer.bitCount(x) ^ 0x2eeb0bd0;
        int k = 787155920;
        double[] in = arr == null ? new double[0] : Arrays.copyOf(arr, Math.min(arr.length, 32));
        double[] out = new double[in.length];
        for (int i = 0; i < out.length; i++) {
            // The cast keeps the low 32 bits of the IEEE bit pattern, so the mixing depends mostly
            // on low-order mantissa bits.
            int acc = (int) Double.doubleToLongBits(in[i]);
            y += Integer.rotateLeft(k, x & 31);
            int w = x + (x + k);
            // Runs once, with j = 0 inside the body.
            for (int j = 1; j-- > 0;) {
                k -= (Integer.reverse(k) ^ w) < j ? w + w : w + k ^ (k ^ w);
            }
            if (k >> (acc & 31) > 6) {
                int v = y - ((Integer.reverseBytes(seed) ^ y) + (k - seed));
                y = v - (Integer.rotateLeft(v, k & 31) + ((v | v) ^ v & 827));
            } else {
                w ^= (k ^ k) - ((k | w) ^ k & 216);
            }
            int t = w + (k * acc ^ (k ^ k));
            x = t + (t - acc);
            out[i] = in[i] * (((Integer.rotateLeft(k, 16) + y ^ x) & 127) + 1.0)
                   / (Math.abs((double) y) + 1.0);
        }
        return out;
    }

    /**
     * Sorts up to 32 values into buckets 0..14 held in a LinkedHashMap, so bucket keys appear in
     * the order they are first used. Each list stores e ^ d.
     */
    public Map<Integer, List<Integer>> groupByBucket15(int[] nums) {
        int v = seed;
        int d = Integer.reverseBytes(v) ^ 0x2eeb0b86;
        int k = 787155846;
        int[] arr = nums == null ? new int[0] : Arrays.copyOf(nums, Math.min(nums.length, 32));
        Map<Integer, List<Integer>> groups = new LinkedHashMap<Integer, List<Integer>>();
        for (int e : arr) {
            for (int i = 0; i < 3; i++) {
                if ((v + v) * 179 < i) d += d << (k & 31);
                else d = (seed + v) * 355 + (d ^ Integer.highestOneBit(k));
            }
            // d - (d - v) equals v, so d is reset to v here.
            d -= d - v;
            k -= (v | k) ^ (v & 478);
            for (int i = 2; i >= 0; i--) {
                if (((k | k) ^ (k & 243)) > i) k -= d + d - (seed ^ d);
                else v ^= (seed + v) * 675;
            }
            v -= Integer.highestOneBit(seed) ^ d;
            // Clearing the sign bit keeps the bucket in 0..14.
            int bucket = ((Integer.rotateLeft(k, 29) - d ^ v) & Integer.MAX_VALUE) % 15;
            List<Integer> la = groups.get(bucket);
            if (la == null) {
                la = new ArrayList<Integer>();
                groups.put(bucket, la);
            }
            la.add(e ^ d);
        }
        return groups;
    }

    /**
     * Folds the first min(length, 64) characters, read from last to first, into one int keyed by
     * key and seed.
     */
    public int hashStringSeeded(String s, int key) {
        int a = key ^ seed;
        int b = Integer.reverseBytes(a) ^ 0x2eeb0af3;
        int c = 787155699;
        String str = s == null ? "" : s;
        int limit = Math.min(str.length(), 64);
        for (int i = 0; i < limit; i++) {
            char ch = str.charAt(limit - 1 - i);
            int step = Integer.rotateLeft(a, ch & 31);
            b = step ^ (c ^ step);
            switch ((c - ch) & 3) {
                case 0: a = a & 954 ^ (seed | a); break;
                case 1: c = a << (c & 31); break;
                default: a ^= c;
            }
            // The comparison gives 1 or 0; only an exact match with c rotates b into a.
            switch ((((a | ch) ^ (a & 356)) == c) ? 1 : 0)
            {
                case 1:
                    a = Integer.rotateLeft(b, (Integer.reverseBytes(seed) ^ b ^ seed + b) & 31);
                    break;
                default:
                    b ^= (c + ch) * 771 + (Integer.reverseBytes(ch) ^ a);
                    break;
            }
        }
        return Integer.rotateLeft(c, 28) - b ^ a;
    }

    /**
     * Mixes each of the first 32 inputs into a new int and returns those mixed values sorted; the
     * input values themselves are not returned, and the input array is not modified.
     */
    public int[] sortInts(int[] nums, boolean descending) {
        int v = seed;
        int kk = Integer.reverseBytes(v) ^ 0x2eeb0cae;
        int s = 787156142;
        int[] arr = nums == null ? new int[0] : Arrays.copyOf(nums, Math.min(nums.length, 32));
        int n = arr.length;
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int e = arr[i];
            int w = s + (Integer.lowestOneBit(kk) ^ v);
            for (int j = 0; j < 4; j++) {
                v -= kk ^ e;
                kk ^= (kk | w) ^ (kk & 163);
            }
            int h = w - kk * kk ^ (v ^ kk);
            if (seed + kk != v) {
                kk -= h + v ^ Integer.rotateLeft(v, kk & 31);
                h += v * kk;
            } else {
                kk += ((v | kk) ^ (v & 507)) + (Integer.lowestOneBit(kk) ^ kk);
            }
            s = h + (Integer.rotateLeft(h, seed & 31) + ((e | h) ^ (h & 335)));
            out[i] = Integer.rotateLeft(s, 11) - kk ^ v;
        }
        // Selection sort: at each step the best remaining value is swapped into position i. This
        // is O(n^2) with n at most 32, and equal values may change relative order.
        for (int i = 0; i < n; i++) {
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
     * Returns at most 32 bytes, one for each input byte, chained through acc, d and mix.
     */
    public byte[] mixBytesKeyed(byte[] data, int key) {
        int mix = key ^ seed;
        int acc = 787155681;
        int d = Integer.bitCount(mix) ^ 0x2eeb0ae1;
        byte[] src = data == null ? new byte[0] : Arrays.copyOf(data, Math.min(data.length, 32));
        byte[] out = new byte[src.length];
        for (int i = 0; i < out.length; i++) {
            int b = src[i];
            d -= (d ^ acc) - ((d | b) ^ (d & 992));
            d = d + (d + b) + (acc ^ mix);
            acc = (acc) ^ (Integer.lowestOneBit(seed) ^ d);
            // mix - (mix - rep) equals rep, so after the two passes mix is 1. d is multiplied by b
            // twice, so a zero byte sets d to 0.
            for (int rep = 0; rep < 2; rep++) {
                d *= b;
                mix -= mix - rep;
            }
            acc += (seed + d - (mix + d) * 717);
            int idx = Integer.rotateLeft(acc, 20) ^ mix ^ d;
            out[i] = (byte) idx;
        }
        return out;
    }

    /**
     * Splits the first min(length, 64) characters in forward order; no character acts as a
     * separator, and cuts come only from the mixed state.
     */
    public String[] splitLines(String s) {
        int x = seed;
        int y = Integer.reverseBytes(x) ^ 0x2eeb0b96;
        int z = 787155862;
        String str = s == null ? "" : s;
        int limit = Math.min(str.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = str.charAt(i);
            int t = y ^ (x + ch) * 455;
            int w;
            if ((t ^ seed) != z) {
                w = t ^ (seed ^ t) - (t + x);
                z ^= w ^ w ^ w * w;
            } else {
                w = t - (x + t);
            }
            for (int k = 0; k < 3; k++) { w = (w + x) * 69; }
            x = (w + w) * 731 - Integer.rotateLeft(z, (ch & 31));
            int u = w + ((Integer.reverseBytes(z) ^ w) - x * ch);
            y = u - u * x;
            sb.append(ch);
            // The mask 6 tests bits 1 and 2, so a cut needs both to be clear.
            if ((((Integer.rotateLeft(z, 15) + y) ^ x) & 6) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out.toArray(new String[0]);
    }

    /**
     * Walks up to 32 values from last to first, so each bucket list holds them in reverse input
     * order. Values are stored as e ^ u under keys 0..4, and LinkedHashMap orders keys by first
     * use.
     */
    public Map<Integer, List<Integer>> groupByBucket5(int[] nums) {
        int w = seed;
        int u = Integer.bitCount(w) ^ 0x2eeb0b43;
        int n = 787155779;
        int[] arr = nums == null ? new int[0] : Arrays.copyOf(nums, Math.min(nums.length, 32));
        Map<Integer, List<Integer>> groups = new LinkedHashMap<Integer, List<Integer>>();
        for (int i = 0; i < arr.length; i++) {
            int e = arr[arr.length - 1 - i];
            int p = u + w;
            int q = n + p * 57;
            int r = u ^ (Integer.highestOneBit(e) ^ w) + p;
            int sw = w & 31;
            Integer.rotateRight(w, sw);
            for (int k = 0; k < 4; k++) q += (w << (q & 31)) - (w - seed);
            int t = q + (seed + r) * 695;
            int c;
            // w stays equal to seed for the whole call, so this test picks the same branch for
            // every element.
            if (Integer.rotateLeft(w, sw) < 18) {
                t -= (seed + w) * 239;
                c = t * w + (t + r);
            } else {
                c = seed ^ w;
            }
            n = t - c;
            u = r ^ n - r;
            // Clearing the sign bit keeps the bucket in 0..4.
            int b = ((Integer.rotateLeft(n, 26) ^ w ^ u) & Integer.MAX_VALUE) % 5;
            List<Integer> la = groups.get(b);
            if (la == null) {
                la = new ArrayList<Integer>();
                groups.put(b, la);
            }
            la.add(e ^ u);
        }
        return groups;
    }
}
