/*
 * Turns strings, arrays, matrices and maps into fixed-width hashes, per-element mixes, chunk
 * lists, bucket counts, sorted mixes and re-keyed maps by running small integer mixing loops over
 * the input. Each method starts its mixing state from the public seed field plus its own constants
 * and keeps that state in locals. No method assigns seed, so calls depend only on their arguments
 * and the current seed, and can run in any order. Input is capped at 32 elements, 64 characters or
 * 16 by 16 matrix cells, and null input is read as empty.
 */
package app.hash96;

import app.hash107.HashMixer14;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class MixHasher3 {
    /**
     * Read by every method as the base of its mixing state. Changing it from outside changes the
     * results of all later calls.
     */
    public int seed = 914122;
    public final long salt = 148823884L;

    /**
     * Mixes each of the first 32 bytes with a running state begun from key ^ seed, so an output
     * byte depends on the key, the seed and every earlier input byte. A null or empty array gives
     * an empty result.
     */
    public byte[] xorBytes(byte[] data, int key) {
        int b = key ^ seed;
        int c = 0x8dee31e ^ Integer.reverse(b);
        // Caps the output length, so for a 40-byte input only data[0..31] are read and 32 bytes
        // come back.
        int out_len = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[out_len];
        for (int i = 0; i < out_len; i++) {
            byte v = data[i];
            int s = seed;
            int d = (b + s) * 635;
            // Java groups this as (b + ((b + b) ^ (b ^ s))) ^ (c << (d & 0x1f)), because addition
            // binds before the shift and both bind before XOR.
            b = b + (b + b ^ (b ^ s)) ^ c << (d & 0x1f);
            c = (d + d) * 117 - (b - v);
            // (b - s) & 3 lies in 0..3, so the freshly updated b picks one of the four tweaks for
            // this byte.
            switch (b - s & 3) {
                case 0:
                    c ^= Integer.lowestOneBit(c);
                    break;
                case 1:
                    d += (v | c) ^ c & 0x2b4;
                    break;
                case 2:
                    c ^= s + d;
                    break;
                case 3:
                    c ^= (c | c) ^ c & 0x3a4;
                    break;
                default:
                    b += (v + d) * 97;
                    break;
            }
            // The cast keeps only the low 8 bits of (rotateLeft(d, 18) - c) ^ b.
            out[i] = (byte) (Integer.rotateLeft(d, 18) - c ^ b);
        }
        return out;
    }

    /**
     * Maps each of the first 32 ints to one mixed int. State a, b and c carries from element to
     * element, so each output depends on all earlier inputs as well as its own.
     */
    public int[] mixInts(int[] xs) {
        int a = seed;
        int reverse = Integer.reverse(a);
        int b = 148824592;
        int c = reverse ^ 0x8dee210;
        int out_len = (xs == null) ? 0 : Math.min(xs.length, 32);
        int[] out = new int[out_len];
        for (int i = 0; i < out_len; i++) {
            int v = xs[i];
            Integer.rotateLeft(b, c & 0x1f);
            Integer.rotateRight(b, a & 0x1f);
            for (int k = 0; k < 4; k++) {
                b ^= (a + b) * 795;
            }
            int s = seed;
            // Precedence makes this b += (c >> (s & 0x1f)) ^ (a * b).
            b += c >> (s & 0x1f) ^ a * b;
            a = (a ^ s) + (b + b) * 861;
            int t = c ^ (v ^ b ^ (s ^ c));
            for (int k = 0; k < 3; k++) {
                // Each of the three rounds subtracts one of two terms, picked by whether
                // bitCount(t) ^ b exceeds 16, so t's own popcount steers its update.
                t -= (Integer.bitCount(t) ^ b) > 16 ? (seed + t) * 481 : (a ^ b) + (seed + t);
            }
            c = t - (a >>> (t & 0x1f));
            // Addition binds before XOR: the output is (rotateLeft(b, 23) + c) ^ a.
            out[i] = Integer.rotateLeft(b, 23) + c ^ a;
        }
        return out;
    }

    /**
     * Folds up to 32 longs into one long, reading the window from its last element back to its
     * first. With a null or empty array the loop is skipped and only the start state is packed.
     */
    public long foldLongs(long[] xs) {
        int a = seed;
        int reverseBytes = Integer.reverseBytes(a);
        int b = 148824821;
        int c = reverseBytes ^ 0x8dee2f5;
        int out_len = (xs == null) ? 0 : Math.min(xs.length, 32);
        for (int i = 0; i < out_len; i++) {
            // For 40 inputs the window is xs[0..31], visited as xs[31], xs[30], down to xs[0].
            // Later elements are ignored.
            long v = xs[out_len - 1 - i];
            // Folds 64 bits into 32 by XOR of the two halves. For example v = 0x0000000500000003
            // gives q = 3 ^ 5 = 6.
            int q = (int) (v ^ v >>> 32);
            int base = seed;
            a -= c >> (base & 0x1f);
            int d = b + ((b >>> (base & 0x1f)) - Integer.rotateLeft(c, base & 0x1f));
            // Runs twice, with k = 2 and then 1. The two branches can alternate because each pass
            // may change a or d.
            for (int k = 2; k > 0; k--) {
                // True when d is negative and the sum does not wrap, or when d is positive and c +
                // d wraps past Integer.MAX_VALUE.
                if (c + d < c) {
                    a = (a & 0x3c6 ^ (a | d)) + (c - q);
                } else {
                    d ^= (d | c) ^ d & 0x2ce;
                }
            }
            int e = c + ((c + c) * 407 ^ ((seed | c) ^ c & 0x17));
            int f = d ^ (a + q) * 925;
            c = Integer.rotateLeft(e, f & 0x1f);
            if ((f ^ seed) == c) {
                b = f ^ Integer.bitCount(f);
                a += (a ^ b) + (b << (q & 0x1f));
            } else {
                b = f - (seed + f) * 577;
            }
        }
        // The high 32 bits get (rotateLeft(b, 13) - c) ^ a and the low 32 bits get b. The
        // 0xffffffffL mask stops a negative b from sign-extending over the high word.
        return (long) (Integer.rotateLeft(b, 13) - c ^ a) << 32 ^ b & 0xffffffffL;
    }

    /**
     * Folds at most 16 rows of at most 16 cells each, row by row and left to right. Null rows are
     * skipped, and ragged rows work because each row uses its own length.
     */
    public long foldMatrixInts(int[][] m) {
        int a = seed;
        int reverseBytes = Integer.reverseBytes(a);
        int b = 148824454;
        int c = reverseBytes ^ 0x8dee186;
        int n = (m == null) ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < n; i++) {
            int[] row = m[i];
            if (row == null) continue;
            int r = Math.min(row.length, 16);
            for (int j = 0; j < r; j++) {
                int x = m[i][j];
                // (a + (a - x) - x) equals 2a - 2x in wrapping int arithmetic.
                int d = Integer.rotateLeft(c, seed & 0x1f) + (a + (a - x) - x);
                c -= d + b;
                a = d - (b ^ d ^ ((d | d) ^ d & 0xc8));
                b = b + (x + c ^ ((a | a) ^ a & 0x22e)) ^ (Integer.bitCount(seed) ^ c ^ (a + c) * 891);
            }
        }
        // Packs (rotateLeft(b, 2) - c) ^ a into the high word and unsigned b into the low word.
        return (long) (Integer.rotateLeft(b, 2) - c ^ a) << 32 ^ b & 0xffffffffL;
    }

    /**
     * Uses the same 16 by 16 window and null-row skip as foldMatrixInts, but reads each row right
     * to left.
     */
    public long foldMatrixLongs(int[][] m) {
        int a = seed;
        int reverse = Integer.reverse(a);
        int b = 148824723;
        int c = reverse ^ 0x8dee293;
        int n = (m == null) ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < n; i++) {
            int[] row = m[i];
            if (row == null) continue;
            int r = Math.min(row.length, 16);
            for (int j = 0; j < r; j++) {
                // For a row of length 3, j = 0, 1, 2 reads cells 2, 1, 0. For a row longer than
                // 16, cells 15 down to 0 are read.
                int x = m[i][r - 1 - j];
                int d = c - (((a | c) ^ a & 0x33c) - Integer.rotateLeft(b, seed & 0x1f));
                for (int k = 0; k < 3; k++) {
                    // Three rounds of d -= (d + a) * 11, all in wrapping arithmetic.
                    d -= (d + a) * 11;
                }
                c = d - (d >> (a & 0x1f));
                int e = a >>> (b & 0x1f) ^ (Integer.reverse(a) ^ c);
                // Precedence makes this e ^ (x + e).
                b = e ^ x + e;
            }
        }
        // Packs rotateLeft(b, 17) ^ a ^ c into the high word and unsigned b into the low word.
        return (long) (Integer.rotateLeft(b, 17) ^ a ^ c) << 32 ^ b & 0xffffffffL;
    }

    /**
     * Cuts the first 64 characters, taken in reverse order, into chunks. A chunk closes right
     * after a character whose mixed value has bit 1 clear, so no chunk is empty and joining the
     * chunks gives that prefix reversed.
     */
    public String[] splitChunks(String s) {
        int a = seed;
        int bitCount = Integer.bitCount(a);
        int b = 148824423;
        int c = bitCount ^ 0x8dee167;
        // A null string is handled as empty, which yields an empty array.
        if (s == null) s = "";
        int maxLen = Math.min(s.length(), 64);
        List<String> chunks = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < maxLen; i++) {
            // For "abc" the characters arrive as 'c', 'b', 'a'.
            char ch = s.charAt(maxLen - 1 - i);
            for (int k = 4; k > 0; k--) {
                int next = k - 1;
                c -= a - c;
                b ^= (c | next) ^ c & 0x1e;
            }
            b = (b ^ (Integer.reverse(seed) ^ a) - (c << (c & 0x1f))) + (seed + a)
                    - ((Integer.highestOneBit(a) ^ c) + Integer.rotateLeft(c, ch & 0x1f));
            a += ((a | a) ^ a & 0x2a0) + (c + c) * 641;
            cur.append(ch);
            // Evaluated as ((rotateLeft(b, 8) + c) ^ a) & 2. Only bit 1 decides the boundary.
            if (((Integer.rotateLeft(b, 8) + c ^ a) & 2) == 0) {
                chunks.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Keeps the trailing partial chunk, so every read character appears in the output.
        if (cur.length() > 0) chunks.add(cur.toString());
        return chunks.toArray(new String[chunks.size()]);
    }

    /**
     * Cuts the first 64 characters, in their original order, into chunks. The chunks joined back
     * give exactly that prefix, and no chunk is empty.
     */
    public List<String> splitChunksList(String s) {
        int a = seed;
        int bitCount = Integer.bitCount(a);
        int b = 148824472;
        int c = bitCount ^ 0x8dee198;
        if (s == null) s = "";
        int maxLen = Math.min(s.length(), 64);
        List<String> chunks = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < maxLen; i++) {
            char ch = s.charAt(i);
            int d = b - (b >> (b & 0x1f));
            c -= d - a - d * a;
            int k = 4;
            // The do-while runs its body four times, since k counts 4, 3, 2, 1.
            do {
                c -= (Integer.highestOneBit(c) ^ d) + (seed + c);
                d += c - d + (a >> (c & 0x1f));
            } while (--k > 0);
            int e = d - ((a + a) * 813 - (a ^ c));
            // Four rounds that feed a back into itself through f, with e held fixed.
            for (int r = 4; r > 0; r--) {
                int f = a + Integer.rotateRight(e, seed & 0x1f);
                a = f + (Integer.bitCount(e) ^ f);
            }
            a += c * c;
            b = e + (a - c ^ c + e);
            cur.append(ch);
            // Closes the current chunk when bit 2 (value 4) of the mixed value is clear.
            if (((Integer.rotateLeft(b, 11) + c ^ a) & 4) == 0) {
                chunks.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) chunks.add(cur.toString());
        return chunks;
    }

    /**
     * Hashes up to the first 64 characters, starting from seedOverride ^ seed. Passing
     * seedOverride equal to seed starts a at zero.
     */
    public int hashStringSeeded(String s, int seedOverride) {
        int a = seedOverride ^ seed;
        int bitCount = Integer.bitCount(a);
        int b = 148823950;
        int c = bitCount ^ 0x8dedf8e;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            int d = c ^ (seed ^ c) - Integer.rotateLeft(c, a & 0x1f);
            int e = d >> (seed & 0x1f) ^ d - b;
            b = e - ch;
            a = e ^ d * ch;
            int f = (b >> (d & 0x1f)) + (b + b) * 75;
            // When ch & 0x1f is nonzero, the unsigned shift makes the left side non-negative, so
            // any negative a takes this branch. For characters such as space (32) the shift is 0
            // and f keeps its sign.
            if (f >>> (ch & 0x1f) >= a) {
                int g = b + f;
                b ^= g ^ g * 89;
                // f ^ f is 0, so c becomes f.
                c = f + (f ^ f);
            } else {
                c = f ^ (Integer.reverseBytes(b) ^ a) - (Integer.highestOneBit(f) ^ f);
            }
        }
        // The result is rotateLeft(b, 21) ^ a ^ c over the state left by the last character. An
        // empty string returns the start state mixed the same way.
        return Integer.rotateLeft(b, 21) ^ a ^ c;
    }

    /**
     * Mixes a, b and seed into q and mix. It then returns the gcd of two positive numbers built
     * from |a| and |b|, XORed with an int term built from q and mix.
     */
    public long combineLongs(int a, int b) {
        int x = a ^ b ^ seed;
        int y = Integer.reverseBytes(x) ^ 0x8dee214;
        int z = y ^ (y + 148824596) * 709 - Integer.rotateLeft(y, 20);
        int w = x + Integer.rotateLeft(z, 20);
        int p = w - (seed * z + (Integer.reverseBytes(z) ^ w));
        int q = z * z + (p + p);
        int r = 148824596 + z ^ (z + z) * 607 ^ z;
        int mix = (r + 1) * 131 ^ r - r;
        // Widening to long before Math.abs turns Integer.MIN_VALUE into 2147483648 instead of
        // leaving it negative. Adding at least 1 makes A positive.
        long A = Math.abs((long) a) + (q & 0xff) + 1L;
        // B is at least 21, so the loop below runs at least once. For example, A = 12 and B = 21
        // step through (21,12), (12,9), (9,3), (3,0), leaving gcd 3 in A.
        long B = Math.abs((long) b) + 20 + 1L;
        // Euclid's algorithm
        while (B != 0) {
            long t = A % B;
            A = B;
            B = t;
        }
        // Evaluated as A ^ (q ^ (rotateLeft(...) + mix)). The int term is sign-extended to long,
        // so a negative term also flips the upper 32 bits of the gcd.
        return A ^ (q ^ Integer.rotateLeft(148824596, 9) + mix);
    }

    /**
     * Mixes two ints with seed into one int. x depends only on a ^ b, but z takes a directly, so
     * swapping the arguments can change the result.
     */
    public int mixIntPair(int a, int b) {
        int x = b ^ a ^ seed;
        int y = 0x8dee02d ^ Integer.reverse(x);
        int s = seed;
        int z = (297648218 + x ^ (s ^ x ^ y - s)) + (Integer.rotateRight(x, y & 0x1f) + (y - x));
        int k = 2;
        do {
            // z - (z - a) is just a in wrapping arithmetic, so each pass sets z to (a * k) ^ (x *
            // y). The final pass, with k = 1, leaves a ^ (x * y).
            z = (z - (z - a)) * k ^ x * y;
        } while (--k > 0);
        int w = Integer.highestOneBit(z) ^ x ^ (Integer.lowestOneBit(seed) ^ x) ^ x;
        switch (y + y & 3) {
            case 0: {
                y ^= (w + z) * 41;
                break;
            }
            case 1: {
                w += y - z;
                break;
            }
            default: {
                z += w * z;
                break;
            }
        }
        // Combines w, rotateLeft(z, 16) and y by XOR after the switch has adjusted one of them.
        return w ^ Integer.rotateLeft(z, 16) ^ y;
    }

    /**
     * Passes v through mixValue of a new HashMixer14 made on each call, then mixes that value with
     * seed through b, c and d.
     */
    public int mixWithHelper(int v) {
        HashMixer14 helper = new HashMixer14();
        int a = helper.mixValue(v);
        int b = Integer.reverseBytes(seed ^ a) ^ 0x8dee0ab;
        int c = (446472705 + a) * 343;
        // The unsigned shift by a & 0x1f takes c's bits down without sign fill before subtracting.
        int d = Integer.rotateRight(b, 1) - (c >>> (a & 0x1f));
        for (int k = 0; k < 3; k++) {
            c ^= c ^ c;
        }
        return Integer.rotateLeft(d, 3) - b ^ c;
    }

    /**
     * Maps each of the first 32 ints to one mixed int. The chained state a, b and c makes each
     * output depend on earlier elements as well.
     */
    public int[] scrambleInts(int[] xs) {
        int a = seed;
        int reverseBytes = Integer.reverseBytes(a);
        int b = 148824853;
        int c = reverseBytes ^ 0x8dee315;
        int out_len = (xs == null) ? 0 : Math.min(xs.length, 32);
        int[] out = new int[out_len];
        for (int i = 0; i < out_len; i++) {
            int v = xs[i];
            int d = c - (Integer.reverse(a) ^ b);
            // Integer.reverse(v) brings the element in bit-reversed, so its low bits land in the
            // high end of c.
            c = d ^ (Integer.reverse(v) ^ d ^ b * d);
            a ^= b + b;
            int k = 2;
            // Two passes, with k = 2 and then 1. The k value enters only the else branch through b
            // | k.
            do {
                int s1 = seed;
                if (a + s1 >= c) {
                    b ^= (a >> (c & 0x1f)) + (s1 + a) * 983;
                } else {
                    a += ((b | k) ^ b & 0x1d9) - (Integer.lowestOneBit(a) ^ b);
                }
            } while (--k > 0);
            Integer.bitCount(c);
            for (int q = 0; q < 3; q++) {
                c -= (a + a) * 779;
            }
            // Output is rotateLeft(b, 18) ^ a ^ c, all taken after the three c rounds.
            out[i] = Integer.rotateLeft(b, 18) ^ a ^ c;
        }
        return out;
    }

    /**
     * Builds a new map whose keys are prefix + original key + a hex tag from state chained across
     * entries, in the input map's iteration order. Values go through String.valueOf, so null keys
     * and values become the text "null", and the input map is left unchanged.
     */
    public Map<String, String> prefixHashKeys(Map<String, String> map, String prefix) {
        int a = seed;
        int b = 0x8dee19a ^ Integer.bitCount(a);
        Map<String, String> out = new LinkedHashMap<String, String>();
        // A null map returns the empty result at once, and a null prefix is read as an empty
        // string.
        if (map == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> en : map.entrySet()) {
            String key = String.valueOf(en.getKey());
            // The key's String.hashCode feeds the mix, so equal keys in the same position get the
            // same tag.
            int h = key.hashCode();
            int d = (a + h) * 43 + ((a | a) ^ a & 0x223);
            int e = a ^ (Integer.reverse(b) ^ d);
            // Runs once with next = 0, so b * next is 0 and the first branch runs unless b itself
            // is 0.
            for (int k = 1; k > 0; k--) {
                int next = k - 1;
                if (b * next != b) {
                    e = (e + h) * 211 - e * e;
                } else {
                    d = (b ^ e) + (Integer.lowestOneBit(b) ^ e);
                }
            }
            a = e + (d * e - ((e | d) ^ e & 0x325));
            // toHexString prints the int as unsigned with no leading zeros, giving 1 to 8
            // lowercase hex digits. A later entry whose built key equals an earlier one replaces
            // that entry's value.
            String outKey = prefix + key + Integer.toHexString(Integer.rotateLeft(d, 8) + b ^ a);
            out.put(outKey, String.valueOf(en.getValue()));
        }
        return out;
    }

    /**
     * Scans the first 32 elements and returns the last index whose mixed value equals target, or
     * -1 if none does. The state starts from seed ^ target and runs across elements, so each mixed
     * value depends on target and on every earlier element.
     */
    public int findMatchIndexAlt(int[] xs, int target) {
        int a = seed ^ target;
        int bitCount = Integer.bitCount(a);
        int b = 148824372;
        int c = bitCount ^ 0x8dee134;
        int n = (xs == null) ? 0 : Math.min(xs.length, 32);
        int ans = -1;
        for (int i = 0; i < n; i++) {
            int[] stack = new int[2];
            int x = xs[i];
            int d = a + (Integer.reverseBytes(b) ^ a);
            int e = d + c * d;
            c += Integer.rotateRight(e, b & 0x1f) - ((c | c) ^ c & 0x1e1);
            b += Integer.reverse(seed) ^ c ^ (Integer.highestOneBit(e) ^ e);
            // b ^ b is 0, so a takes the value of e.
            a = e - (b ^ b);
            stack[0] = (x + a) * 157;
            stack[1] = Integer.rotateLeft(b, b & 0x1f);
            for (int k = 0; k < 2; k++) {
                a -= stack[k] ^ c;
            }
            // A later match overwrites ans, which is why the last matching index is returned.
            if ((Integer.rotateLeft(b, 26) + c ^ a) == target) {
                ans = i;
            }
        }
        return ans;
    }

    /**
     * Like prefixHashKeys, builds a new key of prefix + key + hex tag for each entry in iteration
     * order, with values copied through String.valueOf. Only the mixing that derives the tag
     * differs.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> map, String prefix) {
        int a = seed;
        int reverseBytes = Integer.reverseBytes(a);
        int b = 148824470;
        int c = reverseBytes ^ 0x8dee196;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (map == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> en : map.entrySet()) {
            String key = String.valueOf(en.getKey());
            int h = key.hashCode();
            // Two rounds that square-like mix c through c * a. They do not touch a.
            for (int k = 2; k > 0; k--) {
                int d = c * a;
                c = d + (seed * d ^ d + a);
            }
            b ^= Integer.reverse(c) ^ c;
            a += Integer.rotateLeft(b, c & 0x1f) + ((c | h) ^ c & 0x210);
            int base = seed;
            c -= (b ^ b) - (b - base);
            // Shifts a right by seed's low five bits and keeps two bits, choosing one of four
            // updates.
            switch (a >> (base & 0x1f) & 3) {
                case 0:
                    b -= b - c - base * c;
                    break;
                case 1:
                    c = base + b;
                    break;
                case 2:
                    b -= (b >> (c & 0x1f)) - (h + b);
                    break;
                case 3:
                    a = (b ^ c) + (c << (base & 0x1f));
                    break;
                default:
                    b -= b + b;
                    break;
            }
            // The tag is the unsigned hex of rotateLeft(b, 27) ^ a ^ c. A null prefix was already
            // replaced with an empty string.
            String outKey = prefix + key + Integer.toHexString(Integer.rotateLeft(b, 27) ^ a ^ c);
            out.put(outKey, String.valueOf(en.getValue()));
        }
        return out;
    }

    /**
     * Sorts the first 32 ints into at most six buckets keyed 0..5, with buckets created in
     * first-use order. Each bucket stores x ^ c rather than x, and elements keep their input order
     * within a bucket.
     */
    public Map<Integer, List<Integer>> groupByBucket6(int[] xs) {
        int a = seed;
        int reverseBytes = Integer.reverseBytes(a);
        int b = 148823952;
        int c = reverseBytes ^ 0x8dedf90;
        int n = (xs == null) ? 0 : Math.min(xs.length, 32);
        Map<Integer, List<Integer>> groups = new LinkedHashMap<Integer, List<Integer>>();
        for (int i = 0; i < n; i++) {
            int x = xs[i];
            int k = 4;
            int base;
            // Four rounds. base is assigned inside the body so it is definitely assigned for the
            // rotate after the loop.
            do {
                a ^= (a + b) * 629;
                base = seed;
                b ^= (a >> (base & 0x1f)) + (b - base);
            } while (--k > 0);
            int rotateLeft = Integer.rotateLeft(b, base & 0x1f);
            c ^= rotateLeft >> (rotateLeft & 0x1f);
            // rotateLeft ^ (rotateLeft ^ b) equals b, so a takes b's value.
            a = rotateLeft ^ (rotateLeft ^ b);
            // Masking the sign bit before % keeps the key in 0..5. A mixed value of -7 becomes
            // 2147483641, and 2147483641 % 6 = 1.
            int bucketKey = ((Integer.rotateLeft(b, 23) ^ a ^ c) & 0x7fffffff) % 6;
            List<Integer> bucket = groups.get(bucketKey);
            if (bucket == null) {
                bucket = new ArrayList<Integer>();
                groups.put(bucketKey, bucket);
            }
            // c here is the value updated for this element, so the stored number depends on the
            // running state.
            bucket.add(x ^ c);
        }
        return groups;
    }

    /**
     * Folds the same 16 by 16 window as the other matrix folds, left to right with null rows
     * skipped. Each cell runs four c rounds before b and a take it in.
     */
    public long hashMatrixLong(int[][] m) {
        int a = seed;
        int reverseBytes = Integer.reverseBytes(a);
        int b = 148824562;
        int c = reverseBytes ^ 0x8dee1f2;
        int n = (m == null) ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < n; i++) {
            int[] row = m[i];
            if (row == null) continue;
            int r = Math.min(row.length, 16);
            for (int j = 0; j < r; j++) {
                int x = m[i][j];
                for (int k = 0; k < 4; k++) {
                    // Four rounds, and k itself enters through b - k, so the rounds are not
                    // identical.
                    c ^= (Integer.reverse(seed) ^ c) - (b - k);
                }
                int d = b - c;
                b = b - (b + c) ^ (x + d ^ ((c | x) ^ c & 0x14d));
                a = (seed + c) * 739 + d;
            }
        }
        // Packs (rotateLeft(b, 15) - c) ^ a into the high word and unsigned b into the low word.
        return (long) (Integer.rotateLeft(b, 15) - c ^ a) << 32 ^ b & 0xffffffffL;
    }

    /**
     * Folds up to 32 longs front to back. Each long is reduced to u, the XOR of its halves, and
     * the state is a and c only.
     */
    public long foldLongArray(long[] xs) {
        int a = seed;
        int c = Integer.bitCount(a) ^ 0x8dee259;
        int n = (xs == null) ? 0 : Math.min(xs.length, 32);
        for (int i = 0; i < n; i++) {
            long v = xs[i];
            int u = (int) (v ^ v >>> 32);
            int d = c - (0x8d4728b2 ^ (c ^ a));
            int e = a - (Integer.reverseBytes(d) ^ 0x8dee259 ^ 148824665 - a);
            int f = d + 148824593;
            int rotateRight = Integer.rotateRight(e, e & 0x1f);
            // The low five bits of the folded element set the shifts used below.
            int s = u & 0x1f;
            a = e ^ rotateRight - (f >>> s);
            c = f ^ 148824665 - u;
            // (c + 148824665) & 3 picks one of four final adjustments to a or c.
            switch (c + 148824665 & 3) {
                case 0: {
                    c ^= 148824081;
                    break;
                }
                case 1: {
                    c += c;
                    c ^= Integer.rotateLeft(a, s);
                    break;
                }
                case 2: {
                    a ^= c;
                    break;
                }
                case 3: {
                    a ^= 0x11bdc4b2;
                    break;
                }
                default: {
                    c = Integer.rotateLeft(a, seed & 0x1f) ^ (a ^ seed);
                    break;
                }
            }
        }
        // The high word is rotateLeft(148824665, 17) ^ a ^ c, so the input reaches the result only
        // through a and c.
        return (long) (Integer.rotateLeft(148824665, 17) ^ a ^ c) << 32 ^ 148824665 & 0xffffffffL;
    }

    /**
     * Folds the same 16 by 16 window row by row, left to right, skipping null rows. Each cell
     * steers one of several updates to a, c or x, then folds x into b.
     */
    public long hashNested(int[][] m) {
        int a = seed;
        int reverseBytes = Integer.reverseBytes(a);
        int b = 148824395;
        int c = reverseBytes ^ 0x8dee14b;
        int n = (m == null) ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < n; i++) {
            int[] row = m[i];
            if (row == null) continue;
            int r = Math.min(row.length, 16);
            for (int j = 0; j < r; j++) {
                // The cell value only sets the rotation amount, so cells that differ by a multiple
                // of 32, such as 3 and 35, give the same x for the same state.
                int x = Integer.rotateRight(b, m[i][j] & 0x1f) + c;
                // (bitCount(c) ^ a) & 3 picks one of the four cases for this cell.
                switch ((Integer.bitCount(c) ^ a) & 3) {
                    case 0: {
                        x += x * c - Integer.rotateLeft(c, seed & 0x1f);
                        break;
                    }
                    case 1: {
                        c ^= ((c | a) ^ c & 0x33b) + ((x | x) ^ x & 0x32b);
                        break;
                    }
                    case 2: {
                        x ^= a + c;
                        break;
                    }
                    case 3: {
                        c -= x + a;
                        break;
                    }
                    default: {
                        a -= c - x - Integer.rotateLeft(a, seed & 0x1f);
                        break;
                    }
                }
                // Precedence makes this b = x ^ ((c + x) * 385 + (a + x)).
                b = x ^ (c + x) * 385 + (a + x);
            }
        }
        // Packs rotateLeft(b, 31) ^ a ^ c into the high word and unsigned b into the low word.
        return (long) (Integer.rotateLeft(b, 31) ^ a ^ c) << 32 ^ b & 0xffffffffL;
    }

    /**
     * Spreads weights over seven buckets using the first 64 characters. Each character adds 1 to
     * 4, taken from c & 3, to one bucket, so n characters give a total between n and 4n.
     */
    public int[] countBuckets7(String s) {
        int a = seed;
        int bitCount = Integer.bitCount(a);
        int b = 148824668;
        int c = bitCount ^ 0x8dee25c;
        if (s == null) s = "";
        int maxLen = Math.min(s.length(), 64);
        int[] buckets = new int[7];
        for (int i = 0; i < maxLen; i++) {
            char ch = s.charAt(i);
            // The character's low five bits give the shift used for d and in the default case.
            int br = ch & 0x1f;
            // Precedence makes this c ^ (a << br).
            int d = c ^ a << br;
            a ^= (a + b) * 809;
            int e = (Integer.reverse(seed) ^ a) - (b + b);
            for (int k = 0; k < 4; k++) {
                d += a ^ e;
                a -= a >>> (e & 0x1f);
            }
            switch (e - e & 3) {
                case 0: {
                    d = d * e + (e ^ e);
                    break;
                }
                case 1: {
                    e ^= e * a;
                    break;
                }
                case 2: {
                    e += (e | d) ^ e & 0x1d7;
                    break;
                }
                case 3: {
                    e = e << (e & 0x1f) ^ ch * d;
                    break;
                }
                default:
                    a += d >> br ^ a * a;
                    break;
            }
            b = a - e + (d + e) * 313 + e;
            c = d ^ b >> (a & 0x1f);
            // Masking the sign bit before % 7 keeps the index in 0..6. An empty string leaves all
            // seven counts at 0.
            int h = ((Integer.rotateLeft(b, 19) ^ a ^ c) & 0x7fffffff) % 7;
            buckets[h] += (c & 3) + 1;
        }
        return buckets;
    }

    /**
     * Spreads weights over 15 buckets from the first 64 characters. Each step adds 1 to 4 to the
     * bucket chosen by the mixed value, so an empty string gives 15 zeros.
     */
    public int[] countBuckets15(String s) {
        int a = seed;
        int reverse = Integer.reverse(a);
        int b = 148824337;
        int c = reverse ^ 0x8dee111;
        if (s == null) s = "";
        int maxLen = Math.min(s.length(), 64);
        int[] buckets = new int[15];
        for (int i = 0; i < maxLen; i++) {
            s.charAt(i);
            for (int k = 0; k < 2; k++) {
                // Two rounds that cross-feed a and b through byte-reversed b and rotated a.
                a ^= (Integer.reverseBytes(b) ^ c) - Integer.rotateLeft(a, c & 0x1f);
                b ^= a >> (seed & 0x1f);
            }
            int shift = a & 0x1f;
            c -= Integer.rotateRight(b, shift) ^ seed * b;
            a ^= Integer.rotateRight(b, shift) + ((b | a) ^ b & 0x3bd);
            b += (c | c) ^ c & 0x1f1 ^ (Integer.reverseBytes(a) ^ b);
            // The index lies in 0..14 because the sign bit is masked before % 15.
            int h = ((Integer.rotateLeft(b, 16) - c ^ a) & 0x7fffffff) % 15;
            buckets[h] += (c & 3) + 1;
        }
        return buckets;
    }

    /**
     * Spreads weights over 12 buckets from the first 64 characters. Each character adds 1 to 4 to
     * the bucket picked by the mixed state.
     */
    public int[] countBuckets12(String s) {
        int a = seed;
        int reverseBytes = Integer.reverseBytes(a);
        int b = 148824836;
        int c = reverseBytes ^ 0x8dee304;
        if (s == null) s = "";
        int maxLen = Math.min(s.length(), 64);
        int[] buckets = new int[12];
        for (int i = 0; i < maxLen; i++) {
            char ch = s.charAt(i);
            for (int k = 0; k < 2; k++) {
                int base = seed;
                // b * base can wrap, so this test depends on the wrapped product rather than on
                // the signs alone.
                if (b * base <= b) {
                    c = (b + c) * 281 + (a >>> (c & 0x1f));
                } else {
                    a += base ^ c;
                }
            }
            c = c - (ch + b ^ (Integer.lowestOneBit(a) ^ b)) + (a + a) * 269;
            b += (c >> (c & 0x1f)) + (a + c);
            a += b * c;
            // The sign bit is cleared before % 12, so the index is in 0..11.
            int h = ((Integer.rotateLeft(b, 23) - c ^ a) & 0x7fffffff) % 12;
            buckets[h] += (c & 3) + 1;
        }
        return buckets;
    }

    /**
     * Produces one printable character per input character for the first 64, walking the input
     * backwards. Output position 0 therefore corresponds to input character maxLen - 1.
     */
    public String scrambleChars(String s) {
        int a = seed;
        int bitCount = Integer.bitCount(a);
        int b = 148824506;
        int c = bitCount ^ 0x8dee1ba;
        if (s == null) s = "";
        int maxLen = Math.min(s.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < maxLen; i++) {
            char ch = s.charAt(maxLen - 1 - i);
            int shift = a & 0x1f;
            int d = b + (Integer.rotateLeft(a, shift) - (a + b) * 443);
            int e;
            // Compares (d ^ ch) with c as signed ints, so a negative c sends most characters into
            // the first branch.
            if ((d ^ ch) >= c) {
                int t = (Integer.bitCount(ch) ^ d) + (d >> shift);
                e = t + (Integer.highestOneBit(seed) ^ t ^ ((t | a) ^ t & 0x275));
            } else {
                e = d - seed ^ d;
            }
            int f = e - (c * ch - (seed ^ c));
            c += ((a | ch) ^ a & 0x5c) - ((c | a) ^ c & 0x260);
            a += Integer.bitCount(ch) ^ a ^ Integer.rotateRight(c, shift);
            b = f - (c >>> (c & 0x1f) ^ (ch ^ c));
            for (int k = 0; k < 2; k++) {
                b -= a >>> (b & 0x1f);
            }
            // & 0x3f gives 0..63, and adding 32 maps that into ' ' (32) through '_' (95).
            out.append((char) (((Integer.rotateLeft(b, 3) ^ a ^ c) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Returns the last index among the first 32 elements whose mixed value equals target, or -1 if
     * none does. The state starts from seed ^ target and carries across elements.
     */
    public int locateValue(int[] xs, int target) {
        int a = seed ^ target;
        int reverseBytes = Integer.reverseBytes(a);
        int b = 148824546;
        int c = reverseBytes ^ 0x8dee1e2;
        int n = (xs == null) ? 0 : Math.min(xs.length, 32);
        int ans = -1;
        for (int i = 0; i < n; i++) {
            int x = xs[i];
            // The masked value is in 0..3. Values 0 and 1 get their own updates, and 2 and 3 both
            // take the default update to a.
            switch (((a | c) ^ a & 0x33a) & 3) {
                case 0: {
                    c ^= Integer.rotateLeft(c, b & 0x1f) + (a ^ b);
                    break;
                }
                case 1: {
                    c -= seed + b ^ (a ^ c);
                    break;
                }
                default: {
                    a ^= c >> (seed & 0x1f);
                    break;
                }
            }
            int d = Integer.reverse(b) ^ a;
            b = d + ((c + d) * 293 + (c ^ Integer.reverse(seed)));
            Integer.highestOneBit(b);
            a ^= (a | a) ^ a & 0x272 ^ b - seed;
            // The element enters the state only here, as c = b - x.
            c = b - x;
            // Evaluated as ((rotateLeft(b, 11) + c) ^ a) == target. Later matches overwrite ans.
            if ((Integer.rotateLeft(b, 11) + c ^ a) == target) {
                ans = i;
            }
        }
        return ans;
    }

    /**
     * Derives one int per element for the first 32 elements from a chained state, then
     * insertion-sorts those derived values. The result is the sorted mixes, not a sorted copy of
     * xs.
     */
    public int[] sortInts(int[] xs, boolean descending) {
        int a = seed;
        Integer.reverse(a);
        int n = (xs == null) ? 0 : Math.min(xs.length, 32);
        int[] out = new int[n];
        int b = 148824135;
        for (int i = 0; i < n; i++) {
            int x = xs[i];
            int base = seed;
            int d = (a + base) * 483;
            b ^= d * b;
            int e;
            if (Integer.rotateLeft(a, base & 0x1f) < x) {
                int f = (d + b) * 337;
                e = seed + f - (Integer.reverse(b) ^ a) ^ f;
            } else {
                e = d * b - (a + b) * 69;
            }
            // XOR binds after the shift, so a ^ a ^ (a >> (a & 0x1f)) is a >> (a & 0x1f), and a
            // loses its shifted self.
            a -= a ^ a ^ a >> (a & 0x1f);
            out[i] = a ^ Integer.rotateLeft(b, 18) - e;
        }
        // insertion sort
        for (int i = 1; i < n; i++) {
            int key = out[i];
            int j = i - 1;
            // The strict comparison stops at equal values, so ties keep their order. For example,
            // ascending [3,1,2] becomes [1,3,2] and then [1,2,3].
            while (j >= 0 && (descending ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Scales each of the first 32 doubles by a factor from a chained state. The state takes in the
     * low 32 bits of each value's IEEE bit pattern.
     */
    public double[] scaleValues(double[] xs) {
        int a = seed;
        int bitCount = Integer.bitCount(a);
        int b = 148824054;
        int c = bitCount ^ 0x8dedff6;
        int n = (xs == null) ? 0 : Math.min(xs.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // Casting the long bit pattern to int keeps its low 32 bits. For 1.0, whose pattern is
            // 0x3FF0000000000000, v is 0.
            int v = (int) Double.doubleToLongBits(xs[i]);
            int d = b - (b + v - (a - a));
            int e = a ^ (a >>> (a & 0x1f) ^ ((d | v) ^ d & 0x31));
            if ((Integer.lowestOneBit(seed) ^ e) >= d) {
                int base = seed;
                a = e ^ ((d + base) * 283 ^ d - d);
                d ^= (base ^ a) + (Integer.reverse(a) ^ c);
            } else {
                a = e + ((v | e) ^ e & 0x251);
            }
            b = d - ((c ^ c) + (c + a) * 587);
            // The multiplier is 1..128 and the divisor is at least 1. Converting c to double
            // before Math.abs avoids int overflow at Integer.MIN_VALUE, and NaN or infinite inputs
            // pass through as NaN or infinity.
            out[i] = xs[i] * (((Integer.rotateLeft(b, 29) + c ^ a) & 0x7f) + 1.0) / (Math.abs((double) c) + 1.0);
        }
        return out;
    }

    /**
     * Weights each of the first 32 doubles like scaleValues does, but with its own chained mixing
     * of a, b and c over the low 32 bits of each value's bits.
     */
    public double[] weightDoubles(double[] xs) {
        int a = seed;
        int reverseBytes = Integer.reverseBytes(a);
        int b = 148824141;
        int c = reverseBytes ^ 0x8dee04d;
        int n = (xs == null) ? 0 : Math.min(xs.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int v = (int) Double.doubleToLongBits(xs[i]);
            int shift = c & 0x1f;
            int d = b - (c << shift);
            int e = a ^ (c ^ d);
            b = d + (Integer.rotateLeft(e, shift) - ((d | c) ^ d & 0xc7));
            // Three rounds. Each takes a fresh shift from e's low five bits, with an arithmetic
            // shift of c and a logical shift of b.
            for (int k = 0; k < 3; k++) {
                int bb = e & 0x1f;
                e -= c >> bb ^ b >>> bb;
            }
            a = e ^ v + e ^ (c ^ b);
            // The result is xs[i] times a factor in 1..128, divided by |c| + 1.
            out[i] = xs[i] * (((Integer.rotateLeft(b, 2) + c ^ a) & 0x7f) + 1.0) / (Math.abs((double) c) + 1.0);
        }
        return out;
    }

    /**
     * Maps each of the first 32 ints to a mixed int. The branch test compares a masked mix of b
     * and x with b as signed ints.
     */
    public int[] mixIntsRotated(int[] xs) {
        int a = seed;
        int reverseBytes = Integer.reverseBytes(a);
        int b = 148824815;
        int c = reverseBytes ^ 0x8dee2ef;
        int n = (xs == null) ? 0 : Math.min(xs.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int x = xs[i];
            int d;
            if (((b | x) ^ b & 0x16) > b) {
                a += x * c ^ (seed ^ b);
                // c - c is 0, so d is the negation of c ^ b.
                d = c - c - (c ^ b);
            } else {
                d = b + b;
            }
            int e = b - d;
            // e - (e - e) is e, so f takes e's value.
            int f = e - (e - e);
            b = f + c * f;
            c = (b + b) * 59;
            a -= a >>> (b & 0x1f);
            out[i] = Integer.rotateLeft(b, 10) + c ^ a;
        }
        return out;
    }

    /**
     * Cuts the first 64 characters, in order, into chunks. A chunk closes after any character
     * whose mixed value has its low two bits both zero.
     */
    public List<String> splitWordsList(String s) {
        int a = seed;
        int reverse = Integer.reverse(a);
        int b = 148823984;
        int c = reverse ^ 0x8dedfb0;
        if (s == null) s = "";
        int maxLen = Math.min(s.length(), 64);
        List<String> chunks = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < maxLen; i++) {
            char ch = s.charAt(i);
            // Three terms from the state before this character. Only their highest set bits are
            // XORed into a.
            int[] stack = new int[]{a + c, c * c, a << (seed & 0x1f)};
            for (int k = 0; k < 3; k++) {
                a ^= Integer.highestOneBit(stack[k]) ^ c;
            }
            // The character enters only through Integer.lowestOneBit(ch), its lowest set bit.
            c = (Integer.lowestOneBit(ch) ^ a) + Integer.rotateLeft(a, seed & 0x1f)
                    - (((seed | a) ^ a & 0x25f) - ((b | b) ^ b & 0x17a));
            b += (b + b) * 671;
            cur.append(ch);
            if (((Integer.rotateLeft(b, 22) - c ^ a) & 3) == 0) {
                chunks.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Flushes the last partial chunk, so joining the list gives back the prefix.
        if (cur.length() > 0) chunks.add(cur.toString());
        return chunks;
    }

    /**
     * Splits the first 64 characters, in order, into a chunk array. The boundary rule is
     * ((rotateLeft(b, 23) - c) ^ a) & 3 == 0, and no chunk is empty.
     */
    public String[] splitWords(String s) {
        int a = seed;
        int reverse = Integer.reverse(a);
        int b = 148824691;
        int c = reverse ^ 0x8dee273;
        if (s == null) s = "";
        int maxLen = Math.min(s.length(), 64);
        List<String> chunks = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < maxLen; i++) {
            char ch = s.charAt(i);
            for (int k = 0; k < 1; k++) {
                // Runs once. Unless b * b wraps to exactly 19, b is XORed with a * a, since b - b
                // is 0.
                b ^= b * b == 19 ? Integer.rotateLeft(b, seed & 0x1f) : b - b + a * a;
            }
            // a ^ a ^ a is a, so this is a ^= ((a | b) ^ (a & 0x316)).
            a ^= a ^ a ^ ((a | b) ^ a & 0x316);
            int base = seed;
            int d = c + (c + base) * 393 - (((base | a) ^ a & 0x359) - Integer.rotateRight(b, a & 0x1f));
            int shift = b & 0x1f;
            c = Integer.rotateRight(d, shift) - a * ch;
            // The low two bits of a, rotated right by seed's low five bits, pick one of four
            // updates.
            switch (Integer.rotateRight(a, seed & 0x1f) & 3) {
                case 0:
                    a -= (b ^ c) + (c >> shift);
                    break;
                case 1:
                    b ^= c * ch;
                    break;
                case 2:
                    c = a * a;
                    break;
                default:
                    a ^= b - seed ^ (c ^ b);
                    break;
            }
            b -= a - seed - ((c | a) ^ c & 0x237);
            cur.append(ch);
            if (((Integer.rotateLeft(b, 23) - c ^ a) & 3) == 0) {
                chunks.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) chunks.add(cur.toString());
        return chunks.toArray(new String[chunks.size()]);
    }

    /**
     * Maps each of the first 32 ints to a mixed int. The state a and b carries over from element
     * to element, while c is rebuilt for each element.
     */
    public int[] foldInts(int[] xs) {
        int a = seed;
        int b = 0x8dee050 ^ Integer.bitCount(a);
        int n = (xs == null) ? 0 : Math.min(xs.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int x = xs[i];
            int base = seed;
            b += (a >> (a & 0x1f)) - (a << (base & 0x1f));
            int c = a - base - ((b + b) * 483 - Integer.rotateRight(a, base & 0x1f)) - (Integer.reverse(b) ^ b);
            for (int k = 0; k < 2; k++) {
                a += (Integer.lowestOneBit(a) ^ c) - (Integer.reverseBytes(a) ^ a);
            }
            // Three rounds that each compute c from the same a, b and x. Only the last round's
            // value of c is used afterwards.
            for (int k = 0; k < 3; k++) {
                int e = b - seed + (a ^ x);
                c = e + (Integer.rotateRight(a, a & 0x1f) ^ e - b);
            }
            // Precedence makes this (rotateLeft(..., 28) + b) ^ a.
            out[i] = Integer.rotateLeft(c - ((Integer.reverseBytes(x) ^ c) + (c >> (b & 0x1f))), 28) + b ^ a;
        }
        return out;
    }

    /**
     * Mixes a, b and seed, then XORs the gcd of two positive values built from |a| and |b| with a
     * term from x, w and p.
     */
    public long hashLongPair(int a, int b) {
        int x = a ^ b ^ seed;
        int y = Integer.reverse(x) ^ 0x8dee308;
        int s = seed;
        int z = y + ((s + 148824840) * 785 ^ x >>> (s & 0x1f));
        int w = 0x8dee308 ^ z * z ^ (Integer.highestOneBit(x) ^ x) + (Integer.bitCount(x) ^ x);
        int p = z ^ (x ^ w);
        if (w >>> (x & 0x1f) != x) {
            p += x - seed - (w ^ a);
        } else {
            // x may change here, and it is this updated x whose low byte feeds A below.
            x ^= (seed | p) ^ p & 0x243;
        }
        // Both operands are at least 1, because the absolute values are taken as longs and a
        // masked byte plus 1 is added. Euclid's loop therefore ends with a positive gcd.
        long A = Math.abs((long) a) + (x & 0xff) + 1L;
        long B = Math.abs((long) b) + (w & 0xff) + 1L;
        long g = A;
        long h = B;
        // Euclid's algorithm
        while (h != 0) {
            long t = g % h;
            g = h;
            h = t;
        }
        // The int part (x ^ (rotateLeft(w, 11) + p)) is sign-extended to long before the XOR.
        return g ^ (x ^ Integer.rotateLeft(w, 11) + p);
    }

    /**
     * Hashes the first 64 characters from last to first, starting from seedOverride ^ seed. The
     * result is (rotateLeft(b, 19) - c) ^ a.
     */
    public int mixStringSeeded2(String s, int seedOverride) {
        int a = seedOverride ^ seed;
        int reverseBytes = Integer.reverseBytes(a);
        int b = 148824815;
        int c = reverseBytes ^ 0x8dee2ef;
        if (s == null) s = "";
        int maxLen = Math.min(s.length(), 64);
        for (int i = 0; i < maxLen; i++) {
            char ch = s.charAt(maxLen - 1 - i);
            for (int k = 3; k > 0; k--) {
                int next = k - 1;
                // Three rounds with next = 2, 1, 0. The test compares a masked mix of a with b as
                // signed ints.
                if (((a | next) ^ a & 0x138) < b) {
                    b ^= a + c - (c ^ c);
                } else {
                    c *= c;
                }
            }
            int d = a + (a * c ^ ((a | a) ^ a & 0x1f6));
            b -= ((b | b) ^ b & 0x186) - Integer.rotateRight(d, ch & 0x1f);
            a = d - (b * b ^ (Integer.lowestOneBit(d) ^ d));
        }
        return Integer.rotateLeft(b, 19) - c ^ a;
    }

    /**
     * Encodes each of the first 64 characters as one character in ' ' through '_' (32 to 95). The
     * state b and a carries from character to character.
     */
    public String encodeString(String s) {
        int a = seed;
        int b = Integer.reverse(a) ^ 0x8dedf4f;
        if (s == null) s = "";
        int maxLen = Math.min(s.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < maxLen; i++) {
            char ch = s.charAt(i);
            int d = b + ((b ^ b) + ((a | a) ^ a & 0x14f))
                    + (Integer.rotateLeft(148823887, ch & 0x1f) + ((ch | 0x8dedf4f) ^ 0x20f));
            int e = d - (d - 148823887 + (a - 148823887));
            a ^= 0x11bdbe9e;
            Integer.bitCount(148823887);
            for (int k = 0; k < 4; k++) {
                // Four rounds that OR a fixed mask into a and then XOR a second mask.
                a = (a | 0x8dedf4f) ^ 0x343;
            }
            b = e + (Integer.highestOneBit(e) ^ e);
            // & 0x3f keeps the value in 0..63 before the +32 offset.
            int enc = (Integer.rotateLeft(148823887, 1) - b ^ a) & 0x3f;
            out.append((char) (32 + enc));
        }
        return out.toString();
    }

    /**
     * Folds up to 32 longs from the last of the window back to the first. Each long is reduced to
     * the XOR of its halves and added into b along with a.
     */
    public long mixLongs(long[] xs) {
        int a = seed;
        int reverse = Integer.reverse(a);
        int b = 148824714;
        int c = reverse ^ 0x8dee28a;
        int n = (xs == null) ? 0 : Math.min(xs.length, 32);
        for (int i = 0; i < n; i++) {
            long x = xs[n - 1 - i];
            b += a ^ (int) (x ^ x >>> 32);
            for (int k = 0; k < 1; k++) {
                // Runs once. The branch depends on whether seed + a equals c.
                if (seed + a != c) {
                    b -= (Integer.lowestOneBit(c) ^ b) + (b ^ c);
                } else {
                    b ^= (c << (b & 0x1f)) - (b + a) * 81;
                }
            }
            int d = c + (c + a - (c - b));
            a ^= (d + a) * 257 - b * a;
            c = d - (a + a) * 299;
        }
        // Packs (rotateLeft(b, 23) - c) ^ a into the high word and unsigned b into the low word.
        return (long) (Integer.rotateLeft(b, 23) - c ^ a) << 32 ^ b & 0xffffffffL;
    }

    /**
     * Encodes each of the first 64 characters, in order, as one character in 32..95. The character
     * is multiplied by a before it enters c.
     */
    public String mixStringChars(String s) {
        int a = seed;
        int reverse = Integer.reverse(a);
        int b = 148824027;
        int c = reverse ^ 0x8dedfdb;
        if (s == null) s = "";
        int maxLen = Math.min(s.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < maxLen; i++) {
            c = (c & 0x38d ^ (c | b)) + s.charAt(i) * a;
            b -= a + a ^ (Integer.reverseBytes(c) ^ c);
            for (int k = 0; k < 1; k++) {
                int sh = b & 0x1f;
                // The ternary picks a rotate-and-shift term when a >>> sh is at least b, and (c +
                // c) * 823 otherwise.
                b -= a >>> sh >= b ? Integer.rotateRight(a, sh) ^ a >> (c & 0x1f) : (c + c) * 823;
            }
            // a takes b shifted by seed's low five bits, so a seed ending in 0 bits leaves a equal
            // to b.
            a = b << (seed & 0x1f);
            int enc = (Integer.rotateLeft(b, 6) - c ^ a) & 0x3f;
            out.append((char) (32 + enc));
        }
        return out.toString();
    }

    /**
     * Encodes the first 64 characters, read backwards, as one character each in 32..95. Output
     * position 0 corresponds to the last character read.
     */
    public String scrambleString(String s) {
        int a = seed;
        int bitCount = Integer.bitCount(a);
        int b = 148824303;
        int c = bitCount ^ 0x8dee0ef;
        if (s == null) s = "";
        int maxLen = Math.min(s.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < maxLen; i++) {
            char ch = s.charAt(maxLen - 1 - i);
            int d = b ^ (c * ch ^ a - ch);
            int e = d + ch;
            // Since ch is never negative, e <= d only when ch is 0 or d + ch wraps, for example d
            // = Integer.MAX_VALUE with ch = 'A'.
            if (e <= d) {
                int f = d ^ ch * d - (c - d);
                d = f + (a + f) * 125;
            } else {
                a = e;
            }
            b = d + ((a | c) ^ a & 0x245);
            // Three identical subtractions, so b loses a << (c & 0x1f) three times.
            for (int k = 0; k < 3; k++) {
                b -= a << (c & 0x1f);
            }
            c -= b + a;
            int enc = (Integer.rotateLeft(b, 14) ^ a ^ c) & 0x3f;
            out.append((char) (enc + 32));
        }
        return out.toString();
    }

    /**
     * Sorts the first 32 ints into up to four buckets keyed 0..3, in first-use order. Each bucket
     * stores x ^ c, where c is taken before b's four rounds.
     */
    public Map<Integer, List<Integer>> groupByBucket4(int[] xs) {
        int a = seed;
        int bitCount = Integer.bitCount(a);
        int b = 148824660;
        int c = bitCount ^ 0x8dee254;
        int n = (xs == null) ? 0 : Math.min(xs.length, 32);
        Map<Integer, List<Integer>> groups = new LinkedHashMap<Integer, List<Integer>>();
        for (int i = 0; i < n; i++) {
            int x = xs[i];
            for (int k = 4; k > 0; k--) {
                int next = k - 1;
                int base = seed;
                // (b + base) * 177 can wrap, so the comparison with next (0..3) follows the
                // wrapped value.
                if ((b + base) * 177 <= next) {
                    c += Integer.rotateLeft(a, x & 0x1f);
                } else {
                    c = c & 0x1b4 ^ (base | c);
                }
            }
            a += b >> (x & 0x1f);
            int d = b + ((b ^ x) + Integer.rotateLeft(c, c & 0x1f));
            b = d + d * x;
            int value = x ^ c;
            for (int k = 0; k < 4; k++) {
                b += Integer.rotateLeft(a, seed & 0x1f) + Integer.rotateRight(a, a & 0x1f);
            }
            // Clearing the sign bit before % 4 keeps the key in 0..3.
            int e = ((Integer.rotateLeft(b, 26) + c ^ a) & 0x7fffffff) % 4;
            List<Integer> bucket = groups.get(e);
            if (bucket == null) {
                bucket = new ArrayList<Integer>();
                groups.put(e, bucket);
            }
            bucket.add(value);
        }
        return groups;
    }

    /**
     * Spreads weights over ten buckets using the first 64 characters, read backwards. Each step
     * adds 1 to 4, taken from b & 3, to one bucket.
     */
    public int[] countBuckets10(String s) {
        int a = seed;
        int b = 0x8dee2a7 ^ Integer.reverseBytes(a);
        if (s == null) s = "";
        int maxLen = Math.min(s.length(), 64);
        int[] buckets = new int[10];
        for (int i = 0; i < maxLen; i++) {
            Integer.rotateRight(a, s.charAt(maxLen - 1 - i) & 0x1f);
            int d = b - seed ^ a * b;
            b -= (a + b) * 121;
            int k = 4;
            // Four rounds that update b from seed's bit properties and a from d and a * b.
            do {
                b -= (Integer.bitCount(seed) ^ b) - (Integer.lowestOneBit(seed) ^ b);
                a -= a ^ d ^ a * b;
            } while (--k > 0);
            // Masking the sign bit before % 10 keeps the index in 0..9.
            buckets[((Integer.rotateLeft(d, 21) ^ a ^ b) & 0x7fffffff) % 10] += (b & 3) + 1;
        }
        return buckets;
    }

    /**
     * Mixes each of the first 32 bytes with a running state begun from key ^ seed. A null or empty
     * array gives an empty result.
     */
    public byte[] scrambleBytes(byte[] data, int key) {
        int a = key ^ seed;
        int reverse = Integer.reverse(a);
        int b = 148823990;
        int c = reverse ^ 0x8dedfb6;
        int out_len = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[out_len];
        for (int i = 0; i < out_len; i++) {
            byte v = data[i];
            int shift = c & 0x1f;
            int rotateRight = Integer.rotateRight(c, shift);
            int base = seed;
            int d = b + (rotateRight - (b + base));
            int e = d - (c + d ^ d - c);
            a ^= (a ^ base) + Integer.rotateLeft(c, a & 0x1f);
            // Each of the four rounds resets e to a << shift before a is reduced, so e ends as the
            // last round's shift of a.
            for (int k = 0; k < 4; k++) {
                e = a << shift;
                a -= c + e + (a + c);
            }
            b = e - ((Integer.highestOneBit(c) ^ e) + Integer.rotateLeft(a, seed & 0x1f));
            if (((b | b) ^ b & 0x107) != 9) {
                a ^= seed ^ a;
            } else {
                b -= a - 1 ^ (Integer.reverse(b) ^ b);
            }
            // The cast keeps the low 8 bits of (rotateLeft(b, 9) - c) ^ a.
            out[i] = (byte) (Integer.rotateLeft(b, 9) - c ^ a);
        }
        return out;
    }

    /**
     * Hashes the first 64 characters, in order, starting from key ^ seed. The result is
     * (rotateLeft(b, 13) - c) ^ a.
     */
    public int hashString(String s, int key) {
        int a = key ^ seed;
        int bitCount = Integer.bitCount(a);
        int b = 148823959;
        int c = bitCount ^ 0x8dedf97;
        if (s == null) s = "";
        int maxLen = Math.min(s.length(), 64);
        for (int i = 0; i < maxLen; i++) {
            char ch = s.charAt(i);
            // The character enters only through Integer.lowestOneBit(ch), and later as + ch when c
            // is set.
            int d = c + ((seed | a) ^ a & 0x1bd ^ (Integer.lowestOneBit(ch) ^ a));
            int base = seed;
            int e = d & 0x2d ^ (d | b) ^ (a + base) * 697;
            // (e + base) & 3 picks one of four updates to e or b.
            switch (e + base & 3) {
                case 0:
                    e ^= b * b;
                    break;
                case 1:
                    b ^= Integer.bitCount(a) ^ a;
                    break;
                case 2:
                    b = a * e + (b ^ base);
                    break;
                case 3:
                    e -= Integer.rotateLeft(e, b & 0x1f);
                    break;
                default:
                    b -= Integer.lowestOneBit(base) ^ e;
                    break;
            }
            c = e - (Integer.rotateRight(b, a & 0x1f) - (ch + b));
            // Precedence makes this ((c | c) ^ (c & 0x29d)) ^ (c >> (b & 0x1f)).
            a = (c | c) ^ c & 0x29d ^ c >> (b & 0x1f);
        }
        return Integer.rotateLeft(b, 13) - c ^ a;
    }

    /**
     * Returns the last index among the first 32 elements whose mixed value equals target, or -1 if
     * none does. The state begins from seed ^ target and carries across elements.
     */
    public int findMatchIndex(int[] xs, int target) {
        int a = seed ^ target;
        int bitCount = Integer.bitCount(a);
        int b = 148824776;
        int c = bitCount ^ 0x8dee2c8;
        int n = (xs == null) ? 0 : Math.min(xs.length, 32);
        int ans = -1;
        for (int i = 0; i < n; i++) {
            int x = xs[i];
            int base = seed;
            a += c - x ^ ((c | base) ^ c & 0x278);
            int d = c - (a + a - base * b);
            int e = b - (b ^ d);
            int f = e ^ (Integer.rotateRight(d, a & 0x1f) ^ (e + a) * 447);
            b = f ^ ((a | base) ^ a & 0xc8) + (f - base);
            // (d | b) ^ (d & 0x1b9) is compared with 1 to choose how c takes in x.
            if (((d | b) ^ d & 0x1b9) != 1) {
                c = d + (x + b ^ b - b) + b;
            } else {
                c = d - (a ^ base);
            }
            // A later match overwrites ans, so the last matching index wins.
            if ((Integer.rotateLeft(b, 27) ^ a ^ c) == target) {
                ans = i;
            }
        }
        return ans;
    }

    /**
     * Derives one int per element for the first 32 elements from a chained state, then
     * selection-sorts the derived values. The inputs themselves are not returned.
     */
    public int[] sortIntsSelection(int[] xs, boolean descending) {
        int a = seed;
        int bitCount = Integer.bitCount(a);
        int b = 148824202;
        int c = bitCount ^ 0x8dee08a;
        int n = (xs == null) ? 0 : Math.min(xs.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = xs[i];
            // Three rounds with next = 2, 1, 0, and each round multiplies a + next by 601.
            for (int k = 3; k > 0; k--) {
                int next = k - 1;
                b ^= Integer.reverseBytes(c);
                a = (a + next) * 601;
            }
            int shift = v & 0x1f;
            int d = c - (c << shift) ^ (a >>> shift) + (b + b);
            a -= Integer.reverse(b) ^ d;
            c = d + (Integer.reverseBytes(v) ^ a ^ b * a);
            for (int k = 0; k < 2; k++) {
                if (b >> (a & 0x1f) > c) {
                    c += (seed + a) * 245;
                } else {
                    b += Integer.rotateLeft(c, c & 0x1f) + (a - c);
                }
            }
            out[i] = Integer.rotateLeft(b, 18) - c ^ a;
        }
        // selection sort
        for (int i = 0; i < n; i++) {
            int best = i;
            for (int j = i + 1; j < n; j++) {
                // The strict comparison keeps the earliest of several equal extremes. For example,
                // ascending [3,1,2] becomes [1,3,2] and then [1,2,3].
                if (descending ? out[j] > out[best] : out[j] < out[best]) {
                    best = j;
                }
            }
            // The swap also runs when best equals i, which leaves the array unchanged.
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * Builds prefix + key + hex tag keys for each entry in iteration order, with values copied
     * through String.valueOf. The tag state b and a chains across entries.
     */
    public Map<String, String> prefixRotatedKeys(Map<String, String> map, String prefix) {
        int a = seed;
        int b = Integer.reverse(a) ^ 0x8dee2ce;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (map == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> en : map.entrySet()) {
            String key = String.valueOf(en.getKey());
            int h = key.hashCode();
            b -= (b + a) * 917;
            // (seed ^ b) & 3 picks one of the key-dependent updates, taken after b's fixed
            // multiply step.
            switch ((seed ^ b) & 3) {
                case 0:
                    b += Integer.rotateLeft(a, h & 0x1f);
                    break;
                case 1:
                    b ^= (148824782 + h) * 775 + (Integer.bitCount(148824782) ^ 0x8dee2ce);
                    break;
                case 2:
                    a -= (Integer.bitCount(a) ^ a) + (b + h) * 677;
                    break;
                default:
                    b += (0x8dee2ce | b) ^ 0xa;
                    break;
            }
            // The key hash enters a through a rotation by its low five bits.
            a = a + Integer.rotateLeft(148824782, h & 0x1f) + seed;
            String outKey = prefix + key + Integer.toHexString(Integer.rotateLeft(148824782, 17) ^ a ^ b);
            out.put(outKey, String.valueOf(en.getValue()));
        }
        return out;
    }

    /**
     * Hashes the first 64 characters read backwards, starting from key ^ seed. The result is
     * (rotateLeft(b, 6) - c) ^ a.
     */
    public int hashStringReverse(String s, int key) {
        int a = key ^ seed;
        int reverse = Integer.reverse(a);
        int b = 148824163;
        int c = reverse ^ 0x8dee063;
        if (s == null) s = "";
        int maxLen = Math.min(s.length(), 64);
        for (int i = 0; i < maxLen; i++) {
            // Four terms from the current state and character. Each is folded into b in turn by
            // the loop below.
            int[] parts = new int[4];
            char ch = s.charAt(maxLen - 1 - i);
            parts[0] = a - ch;
            parts[1] = Integer.lowestOneBit(c) ^ a;
            parts[2] = seed ^ b;
            parts[3] = Integer.rotateRight(a, ch & 0x1f);
            for (int k = 0; k < 4; k++) {
                b ^= (a ^ b) + (parts[k] + a) * 895;
            }
            a ^= b;
            b -= c ^ a;
            c ^= (seed + c) * 319;
            // The low two bits of c, rotated by a's low five bits, pick one of four updates.
            switch (Integer.rotateLeft(c, a & 0x1f) & 3) {
                case 0:
                    b ^= b - seed - ((seed | b) ^ b & 0xdc);
                    break;
                case 1:
                    b = a - ch;
                    b -= seed + c;
                    break;
                case 2:
                    b += (a >> (c & 0x1f)) + (Integer.reverse(ch) ^ a);
                    break;
                case 3:
                    a = a + b ^ a - c;
                    break;
                default:
                    b -= b - ch + (b + b) * 179;
                    break;
            }
        }
        return Integer.rotateLeft(b, 6) - c ^ a;
    }

    /**
     * For the first 32 ints, out[i] is the XOR of the packed per-element values for elements 0
     * through i. Because acc starts at 0, out[0] is the first packed value.
     */
    public long[] accumulateLongs(int[] xs) {
        int a = seed;
        int bitCount = Integer.bitCount(a);
        int b = 148824709;
        int c = bitCount ^ 0x8dee285;
        int n = (xs == null) ? 0 : Math.min(xs.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int[] parts = new int[2];
            int x = xs[i];
            int d = b + ((b | x) ^ b & 0x365 ^ (Integer.lowestOneBit(c) ^ a));
            parts[0] = (d | x) ^ d & 0x2ba;
            parts[1] = Integer.lowestOneBit(x) ^ a;
            for (int k = 0; k < 2; k++) {
                d += parts[k] ^ c;
            }
            c -= c + x - (seed ^ a);
            int e = a ^ Integer.lowestOneBit(x);
            a = e - ((e + d) * 177 + (e ^ x));
            int rounds = 2;
            do {
                // If d is 0, c becomes 0 and stays 0 for the second pass.
                c *= d;
                a -= Integer.rotateLeft(c, seed & 0x1f) + (d >>> (c & 0x1f));
            } while (--rounds > 0);
            int f = Integer.highestOneBit(d) ^ a;
            b = d + (Integer.highestOneBit(x) ^ a ^ f);
            // Each packed value has (rotateLeft(b, 27) + c) ^ a in the high word and unsigned b in
            // the low word.
            acc ^= (long) (Integer.rotateLeft(b, 27) + c ^ a) << 32 ^ b & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Mixes one int with seed through a few fixed rounds.
     */
    public int mixInt(int v) {
        int a = seed ^ v;
        int b = Integer.bitCount(a) ^ 0x8dee0ce;
        int c = b + (v ^ a ^ (seed + b) * 813);
        for (int k = 3; k > 0; k--) {
            int base = seed;
            // + binds before |, so this is base + 148824270 - (((a + (148824270 + base) * 565) |
            // 0x8dee0ce) ^ 0xc4).
            a = base + 148824270 - ((a + (148824270 + base) * 565 | 0x8dee0ce) ^ 0xc4);
        }
        int s = seed;
        int d = c - (-1669865910 + s) * 175;
        // d ^ d is 0, so e is Integer.reverse(s).
        int e = Integer.reverse(s) ^ d ^ d;
        // Precedence gives a ^ (rotateLeft(d - a, 11) + e).
        return a ^ Integer.rotateLeft(d - a, 11) + e;
    }

    /**
     * Builds prefix + key + hex tag keys for each entry in iteration order, with values copied
     * through String.valueOf. The tag comes from state a, b and c chained across entries.
     */
    public Map<String, String> prefixMixedKeys(Map<String, String> map, String prefix) {
        int a = seed;
        int bitCount = Integer.bitCount(a);
        int b = 148824877;
        int c = bitCount ^ 0x8dee32d;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (map == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> en : map.entrySet()) {
            String key = String.valueOf(en.getKey());
            int h = key.hashCode();
            int d = a + c;
            // d - d is 0, so e takes a's value.
            int e = a - (d - d);
            if (b + b != e) {
                b = b ^ b * c ^ seed + c;
            } else {
                b += c * h - Integer.rotateRight(e, h & 0x1f);
            }
            // e ^ (reverse(e) ^ e) is Integer.reverse(e).
            a = e ^ (Integer.reverse(e) ^ e);
            c += Integer.rotateRight(b, b & 0x1f);
            String outKey = prefix + key + Integer.toHexString(Integer.rotateLeft(b, 12) ^ a ^ c);
            out.put(outKey, String.valueOf(en.getValue()));
        }
        return out;
    }

    /**
     * Counts how many of the first 32 strings map to each tag. A tag is the trimmed string plus
     * one or two hex digits (0 to 1f), and tags appear in first-seen order.
     */
    public Map<String, Integer> countTaggedStrings(String[] ss) {
        int a = seed;
        int b = 0x8dee071 ^ Integer.reverseBytes(a);
        int n = (ss == null) ? 0 : Math.min(ss.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < n; i++) {
            String str = ss[i];
            // A null string hashes as 0 and later contributes an empty base to its tag.
            int h = (str == null) ? 0 : str.hashCode();
            int k = 3;
            int d;
            // Three rounds. d keeps the value from the last round for use below.
            do {
                d = a - h - (b >> (b & 0x1f));
                a -= d + b;
            } while (--k > 0);
            int base = seed;
            int e = a ^ (h + d) * 17 - (a - base);
            int f = Integer.rotateRight(b, base & 0x1f) ^ seed * e ^ d;
            if ((Integer.highestOneBit(b) ^ e) >= f) {
                a = e + ((b << (seed & 0x1f)) - Integer.rotateRight(e, seed & 0x1f));
                f -= Integer.rotateLeft(f, f & 0x1f);
            } else {
                a = e + (Integer.bitCount(seed) ^ e);
            }
            String raw = ss[i];
            // & 0x1f limits the suffix to 0..31. For example, "x" with a mixed value of 26 becomes
            // "x1a".
            String tag = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(f, 14) - b ^ a) & 0x1f);
            Integer count = counts.get(tag);
            int next = 1;
            // The first occurrence of a tag stores 1, and each repeat stores the previous count
            // plus one.
            if (count != null) {
                next = 1 + count.intValue();
            }
            counts.put(tag, next);
        }
        return counts;
    }

    /**
     * Maps each of the first 32 ints to one int using a running state in a and b.
     */
    public int[] mixIntsFixed(int[] xs) {
        int a = seed;
        int b = Integer.reverse(a) ^ 0x8dee322;
        int n = (xs == null) ? 0 : Math.min(xs.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int x = xs[i];
            for (int k = 0; k < 2; k++) {
                // The test compares 148824866 - b with 19 after wrapping subtraction.
                if (148824866 - b >= 19) {
                    b -= (seed + a) * 463 ^ (a ^ b);
                } else {
                    a ^= b ^ k ^ (Integer.highestOneBit(b) ^ b);
                }
            }
            for (int k = 0; k < 4; k++) {
                b ^= ((0x8dee322 | a) ^ 0x120) + Integer.rotateLeft(b, seed & 0x1f);
            }
            // Precedence makes this a -= (b - (a + 148824866)) >>> (a & 0x1f).
            a -= b - (a + 148824866) >>> (a & 0x1f);
            b = 148824866 - seed;
            out[i] = Integer.rotateLeft(148824866, 5) ^ a ^ b;
        }
        return out;
    }

    /**
     * Returns the last index among the first 32 elements whose mixed value equals target, or -1 if
     * none does. The state starts from seed ^ target.
     */
    public int locateMatch(int[] xs, int target) {
        int a = seed ^ target;
        int reverseBytes = Integer.reverseBytes(a);
        int b = 148824082;
        int c = reverseBytes ^ 0x8dee012;
        int n = (xs == null) ? 0 : Math.min(xs.length, 32);
        int ans = -1;
        for (int i = 0; i < n; i++) {
            int x = xs[i];
            int d = b + (Integer.rotateLeft(b, b & 0x1f) + (c ^ x));
            int e = c - a;
            b = d + (a >> (e & 0x1f));
            // sel lies in 0..3. 0 takes the last expression, 1 the middle one, and 2 or 3 the
            // first.
            int sel = a * e & 3;
            int f = sel != 0 ? sel != 1 ? e - (x * e ^ a + x) : e ^ (a ^ e ^ ((a | a) ^ a & 0x173))
                    : e + (x + b + (Integer.lowestOneBit(seed) ^ b));
            a ^= b;
            c = f ^ (Integer.bitCount(b) ^ a);
            // Evaluated as ((rotateLeft(b, 7) + c) ^ a) == target.
            if ((Integer.rotateLeft(b, 7) + c ^ a) == target) {
                ans = i;
            }
        }
        return ans;
    }

    /**
     * Mixes one int with seed and a fixed constant through three dependent rounds. The low five
     * bits of v set the shifts.
     */
    public int scrambleInt(int v) {
        int a = seed ^ v;
        int b = Integer.reverseBytes(a) ^ 0x8dee263;
        int c = b - (Integer.reverse(148824675) ^ b ^ b * v);
        int s = seed;
        // Precedence makes this c ^ (148824675 << (s & 0x1f)).
        int d = c ^ 148824675 << (s & 0x1f);
        int e = a - (s + 148824675 + (d + 148824675) * 989);
        int shift = v & 0x1f;
        int f = 148824675 - (e + 148824675 - (148824675 >> shift));
        for (int k = 3; k > 0; k--) {
            int next = k - 1;
            d -= Integer.rotateRight(e, shift);
            f += seed + f ^ d - next;
        }
        // Evaluated as (rotateLeft(f, 30) - d) ^ e.
        return Integer.rotateLeft(f, 30) - d ^ e;
    }

    /**
     * Returns the last index among the first 32 elements whose mixed value equals target, or -1 if
     * none does. The state begins from seed ^ target.
     */
    public int searchMatch(int[] xs, int target) {
        int a = seed ^ target;
        int reverse = Integer.reverse(a);
        int b = 148824174;
        int c = reverse ^ 0x8dee06e;
        int n = (xs == null) ? 0 : Math.min(xs.length, 32);
        int ans = -1;
        for (int i = 0; i < n; i++) {
            int x = xs[i];
            int d;
            // In wrapping arithmetic a + b != b holds exactly when a is nonzero.
            if (a + b != b) {
                int rot = c & 0x1f;
                d = b ^ Integer.rotateRight(a, rot);
                c = Integer.rotateRight(c, rot) + (c ^ c);
            } else {
                d = b * c ^ a - a;
            }
            int shift = d & 0x1f;
            // Precedence makes this c ^ (d >> shift) ^ x, where shift comes from d's low five
            // bits.
            c = c ^ d >> shift ^ x;
            b = d + (Integer.rotateLeft(a, shift) - (d ^ d));
            if ((Integer.rotateLeft(b, 11) ^ a ^ c) == target) {
                ans = i;
            }
        }
        return ans;
    }

    /**
     * Mixes each of the first 32 bytes with state begun from key ^ seed. The signed byte value v
     * takes part in both the multiply and the shift.
     */
    public byte[] mixBytes(byte[] data, int key) {
        int a = key ^ seed;
        int reverse = Integer.reverse(a);
        int b = 148824850;
        int c = reverse ^ 0x8dee312;
        int out_len = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[out_len];
        for (int i = 0; i < out_len; i++) {
            byte v = data[i];
            int d = b ^ ((seed | b) ^ b & 0x235 ^ ((a | b) ^ a & 0x327));
            int e = c - (c * v ^ (d + d) * 171);
            // Runs once with next = 0.
            for (int k = 1; k > 0; k--) {
                int next = k - 1;
                a += e << (v & 0x1f);
                d ^= Integer.reverse(next) ^ a ^ (Integer.lowestOneBit(d) ^ d);
            }
            int base = seed;
            // ((e | base) ^ (e & 0x16)) & 3 picks the update. Value 2 and value 3 both go to the
            // default.
            switch (((e | base) ^ e & 0x16) & 3) {
                case 0:
                    a += d ^ a ^ (base + a) * 417;
                    break;
                case 1:
                    e += v;
                    break;
                default:
                    d ^= v * e;
                    break;
            }
            b = d - a * d;
            c = e - (Integer.highestOneBit(b) ^ e ^ (b + b) * 71);
            // The cast keeps the low 8 bits of (rotateLeft(b, 3) + c) ^ a.
            out[i] = (byte) (Integer.rotateLeft(b, 3) + c ^ a);
        }
        return out;
    }

    /**
     * Scales each of the first 32 doubles by a factor from a chained state that takes in the low
     * 32 bits of each value's IEEE bits.
     */
    public double[] adjustDoubles(double[] xs) {
        int a = seed;
        int reverseBytes = Integer.reverseBytes(a);
        int b = 148823954;
        int c = reverseBytes ^ 0x8dedf92;
        int n = (xs == null) ? 0 : Math.min(xs.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int v = (int) Double.doubleToLongBits(xs[i]);
            int shift = v & 0x1f;
            int d = a ^ c << shift;
            int e;
            // b ^ b is 0, so this branch runs when b is positive.
            if ((b ^ b) < b) {
                d = (d + d) * 739 ^ Integer.rotateRight(c, b & 0x1f);
                e = c - (Integer.highestOneBit(c) ^ c ^ c - d);
            } else {
                e = c + (d * b - (seed + c) * 987);
            }
            int f = (d >>> shift) + b * e;
            int base = seed;
            b -= (base + b) * 607 ^ b * base;
            // Simplifies to a = f - b + v in wrapping arithmetic.
            a = f - (f - v + (b - f));
            c = e - Integer.rotateLeft(b, e & 0x1f);
            // The multiplier is in 1..128 and the divisor is |c| + 1, which is at least 1.
            out[i] = xs[i] * (((Integer.rotateLeft(b, 6) - c ^ a) & 0x7f) + 1.0) / (Math.abs((double) c) + 1.0);
        }
        return out;
    }
}
