/*
 * Deterministic scrambling functions over strings, int, long, byte and double arrays, int
 * matrices, string maps and int pairs, returning hashes, printable strings, chunk lists, token
 * counts, buckets, histograms or sorted derived values. Every method starts by copying the public
 * seed field into local working state, and none of them assigns to a field. Results therefore
 * depend only on the arguments and on seed's value at call time, so calls can come in any order.
 * Most string inputs are capped at 64 characters, most arrays at 32 elements, and matrices at 16
 * by 16; null string, array and map arguments are treated as empty.
 */
package app.hash13;

import app.hash47.HashMixer9;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class HashMixer5 {
    public final long magic;
    /**
     * Public and mutable, and read fresh by every method, so reassigning it between calls changes
     * every later result. Callers sharing one instance see each other's changes.
     */
    public int seed;

    /**
     * Two instances built here give identical outputs for identical arguments until one of them
     * has its seed reassigned.
     */
    public HashMixer5() {
        this.seed = 901246;
        this.magic = 46985833L;
    }

    /**
     * Emits one printable character per input character, walking the input from its last character
     * back to its first.
     */
    public String digestText(String input) {
        int mix = seed;
        int acc = 46986586;
        int h = Integer.reverse(mix) ^ 0x2ccf55a;
        if (input == null) {
            input = "";
        }
        // For example, "abc" yields three output characters, and a 100-character string uses only
        // its first 64 characters, read in reverse.
        int limit = Math.min(input.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            // With limit 3, i = 0 reads index 2 and i = 2 reads index 0.
            char c = input.charAt((limit - 1) - i);
            int t = h ^ (mix + h) * 925;
            int u = t - (t ^ acc);
            h = u + (u - seed);
            // Integer.reverseBytes(0) is 0, so this test is acc < h. The character enters the
            // state only through this branch.
            if ((Integer.reverseBytes(0) ^ acc) < h) {
                h = acc ^ c;
            } else {
                // Because & binds tighter than ^, this is (acc & 0x324) ^ acc, which clears in acc
                // the bits set in 0x324.
                acc = acc & 0x324 ^ (acc | acc);
            }
            int guard = 2;
            while (guard-- > 0) {
                // Runs exactly twice. The ^ binds looser than <<, so the subtracted term is
                // rotateLeft(h, s) ^ (mix << s), where s is seed & 31.
                acc = acc + (h >>> (seed & 31)) - (Integer.rotateLeft(h, seed & 31) ^ mix << (seed & 31));
            }
            acc += h - h;
            // Masking to 0..63 and adding 32 keeps each code in 32..95, from space through
            // underscore.
            int code = ((Integer.rotateLeft(acc, 21) ^ mix ^ h) & 0x3F) + 32;
            out.append((char) code);
        }
        return out.toString();
    }

    /**
     * Folds up to 16 rows of up to 16 ints into a 64-bit digest. Null rows are skipped, and each
     * row is read right to left.
     */
    public long digestMatrix(int[][] matrix) {
        int mix = seed;
        int acc = 46986802;
        int h = Integer.reverseBytes(mix) ^ 0x2ccf632;
        // A null or empty matrix runs no iterations, so the digest then depends on seed alone.
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            if (row == null) {
                continue;
            }
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                int mv = matrix[r][(cols - 1) - c];
                for (int k = 0; k < 3; k++) {
                    // Runs three times per cell, and mix feeds back each time. Precedence makes
                    // the last term (h | mix) ^ (h & 0x22).
                    acc += (mix ^ mv) + ((h | mix) ^ h & 0x22);
                    mix += acc - k - (h << (k & 31));
                }
                int shift = mix & 0x1f;
                int t = acc + Integer.rotateRight(h, shift);
                h -= mix * mix - (t & 0x216 ^ (t | h));
                Integer.rotateLeft(mix, shift);
                int sq = h * h;
                acc = (sq & 0x125 ^ (sq | h)) - Integer.rotateRight(h, h & 0x1f);
            }
        }
        // The int (rotateLeft(acc, 17) + h) ^ mix is widened and shifted into the high 32 bits,
        // which also discards its sign extension. acc & 0xFFFFFFFFL is an unsigned value below
        // 2^32 and fills the low 32 bits.
        return (long) (Integer.rotateLeft(acc, 17) + h ^ mix) << 32 ^ acc & 0xFFFFFFFFL;
    }

    /**
     * Splits the first 64 characters, reversed, into consecutive non-empty chunks whose
     * concatenation equals that reversed text. Empty or null input gives an empty list.
     */
    public List<String> splitChunks(String input) {
        int mix = seed;
        int acc = 46986694;
        int h = Integer.bitCount(mix) ^ 0x2ccf5c6;
        if (input == null) {
            input = "";
        }
        int limit = Math.min(input.length(), 64);
        List<String> chunks = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = input.charAt((limit - 1) - i);
            h += acc * mix;
            for (int k = 0; k < 2; k++) {
                // This is not a plain sign test, because the sum wraps. acc = 0x40000000 doubles
                // to a negative value and passes; acc = -1 gives -2 < -1 and passes; acc =
                // 0x80000001 doubles to 2 and fails.
                if (acc + acc < acc) {
                    acc = Integer.bitCount(acc) ^ h;
                } else {
                    mix ^= (h | k) ^ h & 0x262 ^ (seed + acc) * 11;
                }
            }
            acc = acc - (h * mix - (h + acc) * 377) + (mix + ch) * 5;
            sb.append(ch);
            // A chunk closes after the current character whenever bits 1 and 2 of the mixed value
            // are both zero.
            if (((Integer.rotateLeft(acc, 31) - h ^ mix) & 6) == 0) {
                chunks.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Flushes the trailing characters that did not end on a boundary, and adds nothing when
        // the last character closed a chunk.
        if (sb.length() > 0) {
            chunks.add(sb.toString());
        }
        return chunks;
    }

    /**
     * Scrambles a single int with the seed.
     */
    public int mixInt(int x) {
        int a = seed ^ x;
        int c = Integer.reverseBytes(a) ^ 0x2ccf546;
        int b = c - (Integer.reverseBytes(x) ^ c);
        int z = 46986566;
        for (int i = 0; i < 3; i++) {
            // The square can wrap. The test holds for b in -3..3, and also for b = 65536, because
            // 2^32 wraps to 0.
            if ((b * b) <= 9) {
                // b does not change inside the loop, so all three passes take the same branch: z
                // either drops by 3b or grows by 3a².
                z -= b;
            } else {
                z += a * a;
            }
        }
        // Subtraction binds before ^, so the result is a ^ lowestOneBit(z) ^ (rotateLeft(z, 22) -
        // ((x ^ a ^ b) - 2z·861)).
        return a ^ Integer.lowestOneBit(z) ^ Integer.rotateLeft(z, 22) - ((x ^ a ^ b) - (z + z) * 861);
    }

    /**
     * Digests up to 32 longs into a 64-bit value, packed the same way as in digestMatrix.
     */
    public long digestLongs(long[] words) {
        int mix = seed;
        int acc = 46986076;
        int h = Integer.reverseBytes(mix) ^ 0x2ccf35c;
        int n = words == null ? 0 : Math.min(words.length, 32);
        for (int i = 0; i < n; i++) {
            long w = words[i];
            // Each long is folded to an int by XORing its two halves. For example,
            // 0x0000000100000002 folds to 3.
            int folded = (int) (w ^ (w >>> 32));
            mix -= Integer.rotateRight(acc, seed & 0x1F) + (h + acc) * 523;
            // mix ^ mix is 0, so the branch tests whether acc is negative.
            if ((mix ^ mix) > acc) {
                acc ^= (mix | folded) ^ mix & 0x2b0;
            } else {
                h -= Integer.rotateLeft(acc, acc & 0x1F) - (seed ^ mix);
            }
            h = h ^ mix ^ (acc ^ folded);
            // The >>> binds tighter than ^, so the shifted acc is XORed with (acc + folded) * 257.
            acc = acc >>> (folded & 0x1F) ^ (acc + folded) * 257;
        }
        return (long) (Integer.rotateLeft(acc, 7) + h ^ mix) << 32 ^ acc & 0xFFFFFFFFL;
    }

    /**
     * Hashes the reversed first 64 characters under a per-call seed2 combined with the field seed.
     */
    public int hashStringWithSeed(String input, int seed2) {
        // a stays fixed for the whole call. With seed2 equal to seed, a is 0.
        int a = seed2 ^ seed;
        int h = 46985957;
        int b = Integer.bitCount(a) ^ 0x2ccf2e5;
        if (input == null) {
            input = "";
        }
        int limit = Math.min(input.length(), 64);
        for (int i = 0; i < limit; i++) {
            char c = input.charAt((limit - 1) - i);
            h = (b + (a - seed ^ (a + h) * 491) - Integer.rotateRight(a, a & 0x1F) + h) * 235;
            b = a - seed + ((a | h) ^ a & 0x1f6);
            // The selector is (b + h) & 3, so it is 0..3. The character enters the state only
            // through the rotate amount in case 2 and the product in case 3.
            switch (b + h & 3) {
                case 0: {
                    b ^= (Integer.highestOneBit(h) ^ b) - (h << (h & 0x1F));
                    break;
                }
                case 1: {
                    b ^= (b + b) * 393 - a * h;
                    break;
                }
                case 2: {
                    b = a - h - Integer.rotateLeft(b, c & 0x1F);
                    break;
                }
                case 3: {
                    h += c * b;
                    break;
                }
                default: {
                    b ^= Integer.rotateLeft(b, seed & 0x1F) - ((c | h) ^ h & 0x2df);
                    break;
                }
            }
            // Three passes. Each folds the current top bit of h back into b.
            for (int pass = 0; pass < 3; pass++) {
                h += seed * a ^ a - b;
                b ^= Integer.highestOneBit(h);
            }
        }
        return Integer.rotateLeft(h, 24) ^ a ^ b;
    }

    /**
     * Finalizes one int against the seed.
     */
    public int finalizeInt(int v) {
        int h = v ^ seed;
        int k = Integer.reverseBytes(h) ^ 0x2ccf5ae;
        // Precedence makes the middle term k ^ (k + 46986670), and the subtracted term (seed | k)
        // ^ (k & 0x136).
        int m = 46986670 + (Integer.highestOneBit(seed) ^ k ^ k + 46986670) - ((seed | k) ^ k & 0x136)
                + Integer.rotateLeft(k, h & 0x1F);
        int mask = k ^ (m ^ h ^ k * k);
        for (int i = 0; i < 3; i++) {
            // mask - mask is 0, so the branch tests h < 0. The else branch recomputes h, so later
            // passes can switch branches.
            if (mask - mask > h) {
                mask = (h | h) ^ h & 0x349;
            } else {
                h = (Integer.bitCount(seed) ^ mask) - (m - mask);
            }
        }
        // In wrapping arithmetic h - mask + (mask - h) is 0, so this returns h ^ (rotateLeft(m,
        // 12) + mask).
        return h ^ Integer.rotateLeft(m, 12) + (mask + (h - mask + (mask - h)));
    }

    /**
     * Returns at most 32 bytes, one for each leading input byte. Null input gives an empty array.
     */
    public byte[] xorMaskBytes(byte[] data, int mask) {
        int key = mask ^ seed;
        int base = Integer.bitCount(key) ^ 0x2ccf5c8;
        byte[] out = new byte[(data == null ? 0 : Math.min(data.length, 32))];
        for (int i = 0; i < out.length; i++) {
            // The byte is sign-extended, but only its low five bits are used, as shift amounts.
            byte b = data[i];
            // Because x ^ (C ^ x) equals C, this sets key to 0x2ccf5c8 on every byte. The mask
            // reaches later bytes only through base's starting bit count.
            key ^= 0x2ccf5c8 ^ key;
            int step = base + (base + base) * 161;
            for (int j = 0; j < 3; j++) {
                if ((Integer.lowestOneBit(46986696) ^ step) < 46986696) {
                    key ^= (46986696 >> (b & 31)) - (46986696 + key);
                } else {
                    step += (46986696 + j) * 387;
                }
            }
            base = step ^ step >> (b & 31);
            // The cast keeps only the low 8 bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(46986696, 11) - base ^ key);
        }
        return out;
    }

    /**
     * first and second enter tmp symmetrically, so swapping them changes the result only through
     * the later uses of first.
     */
    public int combineInts(int first, int second) {
        int tmp = second ^ first ^ seed;
        int out = 46985924;
        int combined = Integer.reverse(tmp) ^ 0x2ccf2c4;
        int spread = tmp - ((combined + tmp) * 339 ^ Integer.rotateLeft(tmp, 4));
        int i = 0;
        // Post-increment makes this run four times, for i = 0..3.
        while (i++ < 4) {
            out = out + (spread + combined + (Integer.reverseBytes(out) ^ spread)) - (combined - seed);
        }
        int tail = out - (combined << (spread & 31) ^ (Integer.lowestOneBit(first) ^ out)) + (first ^ spread);
        // If this holds, tail is replaced and its earlier value is dropped; otherwise combined is
        // recomputed from tail.
        if (Integer.rotateRight(combined, 1) >= combined) {
            tail = combined ^ Integer.highestOneBit(combined);
        } else {
            combined = (tail + 1) * 635;
        }
        // The result is (rotateLeft(tail, 13) - combined) ^ spread.
        return Integer.rotateLeft(tail, 13) - combined ^ spread;
    }

    /**
     * Counts up to 32 tokens under keys made of the trimmed token plus a hex suffix of 0 to 1f.
     * Keys keep first-seen order.
     */
    public Map<String, Integer> countTokens(String[] tokens) {
        int mix = seed;
        int bias = 46985948;
        int state = Integer.reverse(mix) ^ 0x2ccf2dc;
        int n = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < n; i++) {
            int hx = tokens[i] == null ? 0 : tokens[i].hashCode();
            int k = 1;
            // Runs once, since k starts at 1.
            while (k-- > 0) {
                if ((Integer.highestOneBit(bias) ^ mix) != state) {
                    bias = (bias ^ hx) - (mix + hx) * 73;
                } else {
                    state -= mix - mix;
                }
            }
            int t = state - ((seed ^ state) - Integer.rotateLeft(bias, state & 0x1F));
            int u = t ^ (t * mix ^ mix << (hx & 0x1F));
            state = (u & 0x1bc ^ (hx | u)) + (bias ^ mix) - (Integer.reverseBytes(bias) ^ mix);
            String token = tokens[i];
            // A null token counts under the empty string plus its suffix.
            if (token == null) {
                token = "";
            }
            // The state evolves per token, so repeats of one token can land under different keys.
            // Different tokens can also share a key: "a1" with suffix "f" and "a" with suffix "1f"
            // both give "a1f".
            String key = token.trim() + Integer.toHexString((Integer.rotateLeft(bias, 6) + state ^ mix) & 31);
            Integer prev = counts.get(key);
            counts.put(key, prev == null ? 1 : prev + 1);
        }
        return counts;
    }

    /**
     * Unlike most string methods here, this one reads characters forward, up to 64 of them.
     */
    public int hashStringSalted(String input, int salt) {
        int a = salt ^ seed;
        int acc = 46986236;
        int b = Integer.reverseBytes(a) ^ 0x2ccf3fc;
        if (input == null) {
            input = "";
        }
        int limit = Math.min(input.length(), 64);
        for (int i = 0; i < limit; i++) {
            char ch = input.charAt(i);
            // acc + a - (a - acc) is 2·acc in wrapping arithmetic, so this XORs b with twice acc.
            b ^= acc + a - (a - acc);
            int t = acc & 0x35f ^ (acc | a) ^ b - seed;
            // Precedence makes the added term (b - t) ^ (t ^ b).
            acc = t + (b - t ^ (t ^ b));
            for (int r = 0; r < 4; r++) {
                int u = acc + a;
                // The product can wrap negative. The comparison is against the pass number 0..3.
                if (u * 873 >= r) {
                    a -= u ^ acc + ch;
                } else {
                    acc -= Integer.rotateRight(b, a & 0x1F) + (seed + b);
                }
            }
            // Four values derived from a and acc. Only the lowest set bit of each one reaches b
            // below.
            int[] f = {a * a, Integer.rotateRight(a, seed & 0x1F), acc >>> (a & 0x1F), seed ^ acc};
            for (int r = 0; r < 4; r++) {
                b += b + a ^ (Integer.lowestOneBit(f[r]) ^ a);
            }
        }
        return Integer.rotateLeft(acc, 24) - b ^ a;
    }

    /**
     * Linear scan over up to 32 values with no ordering assumed. A signature is derived for each
     * position and compared with key; values[i] is never compared with key directly.
     */
    public int indexOfMixed(int[] values, int key) {
        int target = seed ^ key;
        int state = 46986431;
        int probe = Integer.bitCount(target) ^ 0x2CCF4BF;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int i = 0; i < n; i++) {
            int value = values[i];
            int t = probe ^ state + target;
            state = (seed | t) ^ t & 0x0202;
            // rotateRight(...) & 3 picks one of the four branches.
            switch (Integer.rotateRight(state, value & 0x1F) & 3) {
                case 0:
                    state -= target - seed;
                    break;
                case 1:
                    target -= (Integer.reverseBytes(value) ^ state) - (t - seed);
                    break;
                case 2:
                    state += t * value ^ target - seed;
                    break;
                default:
                    state -= (target | t) ^ target & 0x01A1 ^ target - t;
                    break;
            }
            probe = t + ((seed + state) * 727 + Integer.rotateRight(state, state & 0x1F));
            target += (state + value) * 339 + (target - value);
            int rot = Integer.rotateLeft(state, 22) ^ target ^ probe;
            // There is no break, so a later match overwrites an earlier one. The result is the
            // last matching index, or -1 for none or for empty input.
            if (rot == key) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Combines a, b and the seed into a mixed value and then runs a GCD on the adjusted operands.
     */
    public long gcdMix(int a, int b) {
        int x = a ^ b ^ seed;
        int c = Integer.reverse(x) ^ 0x2CCF2F1;
        int d = 46985969;
        for (int i = 0; i < 4; i++) {
            // (x ^ i) != i holds exactly when x is nonzero.
            if ((x ^ i) != i) {
                d += x ^ a;
            } else {
                x += (c + d) * 101 - (x - i);
            }
        }
        c = c ^ (seed + c) * 929;
        int e = c + c;
        for (int i = 0; i < 3; i++) {
            // c does not change in this loop, so e grows by the same amount three times.
            e += c - seed + ((c | c) ^ c & 0x00FC);
        }
        int f = x ^ (x + e) * 487 - e * x;
        e = e ^ ((seed | c) ^ c & 0x0291);
        // Widening before Math.abs keeps Integer.MIN_VALUE positive (2147483648). Each operand
        // also gains 1..256, so p and q are at least 1 and the remainder never divides by zero.
        long p = Math.abs((long) a) + (f & 0xFF) + 1L;
        long q = Math.abs((long) b) + (e & 0xFF) + 1L;
        // Euclid's algorithm on the adjusted operands
        while (q != 0) {
            long t = p % q;
            p = q;
            q = t;
        }
        // The int on the right is sign-extended to long before the XOR. For example, p = 12 and q
        // = 18 reduce to a GCD of 6, which is then XORed.
        return p ^ (f ^ Integer.rotateLeft(e, 13) ^ c);
    }

    /**
     * Scans up to 32 values and returns the last index whose derived signature equals key, or -1.
     */
    public int lastIndexOfMixed(int[] values, int key) {
        int target = seed ^ key;
        int state = 46986093;
        int probe = Integer.bitCount(target) ^ 0x2CCF36D;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int i = 0; i < n; i++) {
            int value = values[i];
            // Precedence makes this (probe | target) ^ (probe & 0x03BF). Its low two bits choose
            // the case.
            int path = (probe | target) ^ probe & 0x03BF;
            switch (path & 3) {
                case 0:
                    probe += value ^ probe;
                    break;
                case 1:
                    probe -= target - target;
                    break;
                case 2:
                    state ^= Integer.lowestOneBit(probe) ^ probe;
                    break;
                case 3:
                    target -= state >> (target & 0x1F);
                    break;
                default:
                    target += ((state | target) ^ state & 0xeb) - state * target;
                    break;
            }
            probe += (target | seed) ^ target & 0x009D;
            int t = state ^ state << (state & 0x1F);
            state = t - (t >>> (seed & 0x1F));
            target += seed ^ state ^ ((state | state) ^ state & 0x00D2);
            // Four passes. The comparison is recomputed on each pass from the updated probe and
            // state.
            for (int j = 0; j < 4; j++) {
                if (((probe | state) ^ probe & 0x00A7) != target) {
                    probe += Integer.reverseBytes(target) ^ state;
                } else {
                    state ^= Integer.rotateLeft(target, probe & 0x1F);
                }
            }
            int sig = Integer.rotateLeft(state, 22) - probe ^ target;
            if (sig == key) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Builds a new HashMixer9 on every call and starts from its foldInt result.
     */
    public int scrambleViaScrambler(int seedValue) {
        int r = new HashMixer9().foldInt(seedValue);
        int x = seed ^ r;
        int y = Integer.bitCount(x) ^ 0x2CCF2E5;
        int w = 0x2CCF2E5 ^ Integer.rotateLeft(y, r & 0x1F);
        int z = w + ((x >> (y & 0x1F)) - Integer.rotateLeft(y, w & 0x1F));
        int i = 1;
        // Runs once, and i is already 0 inside the body, so y ^ i is y.
        while (i-- > 0) {
            x -= (y | r) ^ y & 0x03D0;
            z = (y ^ i) - (y << (x & 0x1F));
        }
        // x ^ x is 0, so from here x is zero and the test below is y > 0.
        x = x ^ x;
        if (y + x > x) {
            // With x zero, y is unchanged and x becomes y rotated right by its own low five bits.
            y -= x * y;
            x ^= Integer.rotateRight(y, y & 0x1F);
        } else {
            z = (z + y) * 401;
        }
        return x ^ Integer.rotateLeft(z, 24) + y;
    }

    /**
     * Same key format and counting rules as countTokens, driven by different mixing.
     */
    public Map<String, Integer> countHashedTokens(String[] tokens) {
        int mix = seed;
        int acc = 46986612;
        int h = Integer.bitCount(mix) ^ 0x2CCF574;
        int n = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < n; i++) {
            int hv = tokens[i] == null ? 0 : tokens[i].hashCode();
            int k = 3;
            // The do-while runs for k = 3, 2, 1, so highestOneBit(k) is 2, 2, 1.
            do {
                if ((Integer.highestOneBit(k) ^ acc) >= acc) {
                    acc -= seed + acc;
                } else {
                    acc = (acc ^ h) + (h >> (h & 31));
                }
            } while (--k > 0);
            mix = Integer.rotateLeft(mix, mix & 31);
            int t = acc - (Integer.bitCount(acc) ^ acc);
            acc = t - ((h ^ h) + ((mix | seed) ^ mix & 0x3D));
            int shaped = h ^ mix - h;
            // The selector is (shaped - acc) & 3.
            switch (shaped - acc & 3) {
                case 0:
                    mix -= seed * mix + (Integer.reverseBytes(mix) ^ acc);
                    break;
                case 1:
                    shaped += (hv + acc) * 73 ^ shaped * shaped;
                    break;
                case 2:
                    acc ^= hv + mix + (seed + mix) * 559;
                    break;
                case 3:
                    mix ^= (mix | acc) ^ mix & 0x2dd ^ shaped << (shaped & 0x1F);
                    break;
                default:
                    shaped ^= acc - shaped;
                    break;
            }
            h = shaped ^ ((seed | acc) ^ acc & 0x0156) + (shaped - mix);
            String token = tokens[i];
            if (token == null) {
                token = "";
            }
            // The suffix keeps five bits and prints as 0 to 1f.
            String key = token.trim() + Integer.toHexString((Integer.rotateLeft(acc, 27) - h ^ mix) & 31);
            Integer prev = counts.get(key);
            counts.put(key, prev == null ? 1 : prev + 1);
        }
        return counts;
    }

    /**
     * Walks up to 32 values from last to first and files a transformed copy of each into slot 0, 1
     * or 2. Slots appear in first-use order, and empty input gives an empty map.
     */
    public Map<Integer, List<Integer>> groupByModulo(int[] values) {
        int mix = seed;
        int acc = 46986197;
        int x = Integer.reverse(mix) ^ 0x2CCF3D5;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<Integer, List<Integer>>();
        for (int i = 0; i < n; i++) {
            int v = values[(n - 1) - i];
            mix ^= acc >>> (mix & 0x1F);
            int shift = mix & 0x1F;
            int t = Integer.rotateRight(acc, shift) ^ (x + v) * 477;
            int u = t ^ (Integer.lowestOneBit(x) ^ t);
            int w;
            // Precedence makes the left side (seed | x) ^ (x & 0x00E3).
            if (((seed | x) ^ x & 0x00E3) < mix) {
                w = x - ((mix >> (u & 0x1F)) + (mix << shift));
                u += w;
            } else {
                w = x - (Integer.reverseBytes(v) ^ mix);
            }
            int prod = u * v;
            acc = (u ^ Integer.reverseBytes(w)) + prod;
            x = w + (w - acc);
            // Clearing the sign bit keeps the remainder non-negative, so slot is always 0..2.
            int slot = ((Integer.rotateLeft(acc, 4) ^ mix ^ x) & 0x7FFFFFFF) % 3;
            List<Integer> bucket = buckets.get(slot);
            if (bucket == null) {
                bucket = new ArrayList<Integer>();
                buckets.put(slot, bucket);
            }
            // The stored element is v ^ x, not the input value.
            bucket.add(v ^ x);
        }
        return buckets;
    }

    /**
     * Mixes two ints with the seed. a is used again below, so hashPair(a, b) and hashPair(b, a)
     * can differ.
     */
    public int hashPair(int a, int b) {
        int mix = b ^ a ^ seed;
        int left = Integer.reverse(mix) ^ 0x2CCF47B;
        int t = mix + Integer.rotateRight(46986363, seed & 0x1F) ^ seed * 46986363;
        int right = t + (Integer.reverse(left) ^ left ^ (t ^ left));
        for (int i = 0; i < 4; i++) {
            // Four passes. left is fixed here, so the shift amount left & 0x1F is the same on each
            // pass.
            right -= (left << (left & 0x1F)) + ((seed | right) ^ right & 0x00E3);
        }
        // Subtraction binds before ^, so the constant is XORed with the whole difference.
        int u = 0x2CCF47B ^ Integer.rotateRight(46986363, a & 0x1F) - (a + right) * 669;
        left = left + (Integer.rotateLeft(left, right & 0x1F) - Integer.rotateLeft(left, left & 0x1F));
        return Integer.rotateLeft(u, 23) - left ^ right;
    }

    /**
     * Spreads the reversed first 64 characters over 10 bins. Each character adds 1..4, so "ab"
     * totals between 2 and 8 across the bins.
     */
    public int[] histogram(String text) {
        int mix = seed;
        int offset = 46985848;
        int state = Integer.reverse(mix) ^ 0x2CCF278;
        // For null text the limit is 0, so the loop never touches text.
        int limit = Math.min((text == null ? "" : text).length(), 64);
        int[] bins = new int[10];
        for (int i = 0; i < limit; i++) {
            char c = text.charAt(limit - 1 - i);
            int a = state ^ offset * mix + (Integer.lowestOneBit(state) ^ state);
            int k = 4;
            // Four passes, for k = 3..0.
            while (k-- > 0) {
                if (mix - offset != k) {
                    mix -= Integer.highestOneBit(seed) ^ offset;
                } else {
                    a += mix;
                }
            }
            state = a - ((seed + mix) * 265 - (offset - c));
            offset = (c + state) * 87;
            // Masking the sign bit keeps bin % 10 in 0..9.
            int bin = (Integer.rotateLeft(offset, 1) - state ^ mix) & 0x7FFFFFFF;
            bins[bin % 10] = bins[bin % 10] + ((state & 3) + 1);
        }
        return bins;
    }

    /**
     * Like gcdMix, but q gets the fixed offset 161.
     */
    public long longHash(int a, int b) {
        int x = a ^ b ^ seed;
        int h = (Integer.bitCount(x) ^ 0x2CCF5A0) - ((0x2CCF5A0 | x) ^ (x + a) * 685);
        int d = 4;
        while (d-- > 0) {
            int t = h + 46986656;
            // The sum can wrap, so large values of h can also take this branch.
            if (t <= 13) {
                h -= seed + x;
            } else {
                x += t ^ (Integer.highestOneBit(d) ^ x);
            }
        }
        int s = x + (seed + x);
        int f = s ^ (Integer.reverseBytes(a) ^ h ^ s + s);
        // p is at least 1 and q is at least 161, so the remainder loop always terminates with p as
        // the GCD.
        long p = Math.abs((long) a) + (f & 0xFF) + 1L;
        long q = Math.abs((long) b) + 160 + 1L;
        // Euclid's algorithm on the adjusted operands
        while (q != 0) {
            long t = p % q;
            p = q;
            q = t;
        }
        // Addition binds before ^, and the int term is sign-extended before being XORed into the
        // long.
        return p ^ (f ^ Integer.rotateLeft(46986656, 8) + h);
    }

    /**
     * Maps the reversed first 64 characters to codes 32..95. The output can therefore include
     * space, digits, uppercase letters and punctuation.
     */
    public String hashAlphanumeric(String input) {
        int mix = seed;
        int state = 46986261;
        int acc = Integer.bitCount(mix) ^ 0x2CCF415;
        int limit = Math.min((input == null ? "" : input).length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = input.charAt(limit - 1 - i);
            state = ((mix | ch) ^ mix & 0x0076) - Integer.rotateLeft(state, mix & 0x1F);
            int t = state * acc - (acc - ch);
            acc = t - (t + t) * 273 + (seed + mix);
            mix ^= mix - seed ^ (acc + state) * 203;
            int guard = 2;
            while (guard-- > 0) {
                // Tests acc == 2·mix in wrapping arithmetic.
                if (acc - mix == mix) {
                    acc += mix - mix + (mix + ch);
                } else {
                    state -= (seed | mix) ^ mix & 0x15c;
                }
            }
            int code = ((Integer.rotateLeft(state, 7) + acc ^ mix) & 0x3F) + 32;
            sb.append((char) code);
        }
        return sb.toString();
    }

    /**
     * out[i] holds the running total after subtracting the first i + 1 packed 64-bit values. With
     * packed values P0 and P1, out[0] = -P0 and out[1] = -P0 - P1, both wrapping.
     */
    public long[] cumulativeLongs(int[] values) {
        int mix = seed;
        int acc = 46986428;
        int h = Integer.reverseBytes(mix) ^ 0x2CCF4BC;
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long sum = 0L;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int t = acc ^ (mix ^ v) + (mix >> (acc & 31));
            int u = (Integer.lowestOneBit(t) ^ t) - (t & 0x36b ^ (t | h));
            Integer.reverseBytes(h);
            int shift = u & 0x1F;
            Integer.rotateLeft(h, shift);
            for (int j = 0; j < 3; j++) {
                // Three passes. Each subtracts from h its bit-reversal XORed with h.
                h -= Integer.reverse(h) ^ h;
            }
            int w;
            if (h + u < u) {
                int g = seed + h;
                w = g ^ ((h | g) ^ h & 0x83) - mix * h;
            } else {
                w = u - (((mix | v) ^ mix & 0x0061) + Integer.rotateLeft(u, shift));
            }
            h ^= mix + v ^ (seed + h) * 993;
            int z = w + Integer.rotateRight(w, v & 0x1F);
            acc = z ^ h * h + (z >>> (z & 31));
            // Packs the values as in digestMatrix. The subtraction wraps without overflow errors.
            sum -= (long) (Integer.rotateLeft(acc, 22) ^ mix ^ h) << 32 ^ acc & 0xFFFFFFFFL;
            out[i] = sum;
        }
        return out;
    }

    /**
     * Each output is values[i] · factor / scale. factor lies in 1..128 and scale is at least 1,
     * and both depend only on seed and position i, never on the inputs. NaN and infinities pass
     * through under IEEE rules.
     */
    public double[] scaleDoubles(double[] values) {
        int mix = seed;
        Integer.reverse(mix);
        int width = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[width];
        int acc = 46985872;
        for (int i = 0; i < width; i++) {
            Double.doubleToLongBits(values[i]);
            acc -= Integer.lowestOneBit(acc) ^ acc;
            int bias = (Integer.rotateLeft(mix, acc & 0x1F) ^ acc * mix) + ((acc | mix) ^ acc & 0x03B3);
            Integer.lowestOneBit(mix);
            for (int k = 0; k < 4; k++) {
                // Each pass multiplies mix by 1343, so four passes multiply it by 1343^4 modulo
                // 2^32.
                mix += (mix + mix) * 671;
            }
            double factor = ((Integer.rotateLeft(acc, 31) + bias ^ mix) & 0x7F) + 1.0;
            // Converting to double before Math.abs avoids the int overflow at Integer.MIN_VALUE.
            // For example, bias -4 gives scale 5, so value 2.0 with factor 3 becomes 1.2.
            double scale = Math.abs((double) bias) + 1.0;
            out[i] = values[i] * factor / scale;
        }
        return out;
    }

    /**
     * A linear scan that assumes no ordering. It returns the last index whose derived signature
     * equals key, or -1.
     */
    public int findSortedMixed(int[] values, int key) {
        int target = seed ^ key;
        int acc = 46986197;
        int probe = Integer.reverse(target) ^ 0x2CCF3D5;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int t = acc + (Integer.reverseBytes(target) ^ target);
            probe -= t - probe;
            // The >>> binds tighter than &, so this takes two bits of target starting at bit t &
            // 31.
            switch (target >>> (t & 0x1F) & 3) {
                case 0:
                    t ^= Integer.reverse(v) ^ target;
                    break;
                case 1:
                    target -= (probe | t) ^ probe & 0x391 ^ Integer.rotateLeft(probe, probe & 0x1F);
                    break;
                case 2:
                    probe -= t - v + (v + target) * 727;
                    break;
                case 3:
                    t -= Integer.bitCount(seed) ^ target ^ target - probe;
                    break;
                default:
                    target -= (t + target) * 235;
                    break;
            }
            acc = t + (probe - target - (Integer.bitCount(target) ^ t));
            // If this holds, probe is reseeded and target doubles; otherwise acc is reset from the
            // seed's lowest bit.
            if ((Integer.bitCount(acc) ^ target) != acc) {
                probe = (seed + target) * 557;
                target += target;
            } else {
                acc = Integer.lowestOneBit(seed) ^ target;
            }
            int sig = Integer.rotateLeft(acc, 9) ^ target ^ probe;
            if (sig == key) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Spreads up to 64 characters, read forward, over 13 buckets, adding a weight of 1..4 per
     * character.
     */
    public int[] bucketHistogram(String text) {
        int mix = seed;
        int acc = 46985862;
        int state = Integer.reverse(mix) ^ 0x2CCF286;
        int limit = Math.min((text == null ? "" : text).length(), 64);
        int[] buckets = new int[13];
        for (int i = 0; i < limit; i++) {
            char byteValue = text.charAt(i);
            int shift = mix & 0x1F;
            int r = acc >>> shift;
            for (int j = 0; j < 2; j++) {
                int rot = Integer.rotateRight(mix, shift);
                r = Integer.rotateLeft(r, seed & 0x1F) + rot;
            }
            int dbl = state + state;
            int t = mix + dbl * 773;
            // The test depends on how many of t's top bits the shift drops. For example, a shift
            // of 0 always passes.
            if (t << (seed & 0x1F) >= t) {
                t ^= Integer.rotateRight(t, r & 0x1F) - (r >> (t & 0x1F));
                r = (r + state) * 291;
            } else {
                state ^= (t >> (t & 0x1F)) - dbl;
            }
            acc = r - ((t ^ byteValue) - ((t | t) ^ t & 0x26f));
            mix = t - (byteValue + state);
            // The sign bit is cleared so that slot % 13 stays in 0..12.
            int slot = (Integer.rotateLeft(acc, 24) - state ^ mix) & 0x7FFFFFFF;
            buckets[slot % 13] = buckets[slot % 13] + ((state & 3) + 1);
        }
        return buckets;
    }

    /**
     * Derives one int per value, for up to 32 values, and then sorts the derived ints. The result
     * holds these transformed values, not the inputs.
     */
    public int[] sortInts(int[] values, boolean ascending) {
        int mix = seed;
        int acc = 46986568;
        int state = Integer.reverseBytes(mix) ^ 0x2CCF548;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int shift = mix & 0x1F;
            int t = state ^ (state + seed) * 77 - (mix >> shift);
            // Only the low two bits of the product select the branch.
            switch ((acc + t) * 169 & 3) {
                case 0:
                    t -= (seed + mix) * 397;
                    break;
                case 1:
                    acc += mix >>> shift ^ seed * t;
                    break;
                case 2:
                    t ^= Integer.rotateLeft(t, t & 0x1F);
                    break;
                default:
                    mix += acc * acc;
                    break;
            }
            int u = t + Integer.rotateLeft(acc, acc & 0x1F);
            for (int k = 0; k < 2; k++) {
                // The subtraction can wrap. Only the k = 1 pass accepts u - seed equal to 0.
                if (u - seed < k) {
                    acc = ((mix | v) ^ mix & 0x0117) - Integer.rotateLeft(mix, u & 0x1F);
                } else {
                    mix += (seed + acc) * 525;
                }
            }
            state = u + Integer.rotateRight(acc, seed & 0x1F);
            acc -= state >> (seed & 0x1F) ^ acc * seed;
            out[i] = Integer.rotateLeft(acc, 11) + state ^ mix;
        }
        // insertion sort
        for (int i = 1; i < n; i++) {
            int key = out[i];
            int j = i - 1;
            // The comparison is strict, so equal elements keep their order. With ascending false
            // the order is descending. At most 32 elements keeps the quadratic cost small.
            while (j >= 0 && (ascending ? out[j] > key : out[j] < key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Produces up to 32 bytes. The key, register and state all carry over from byte to byte, so
     * each output depends on every earlier byte.
     */
    public byte[] maskBytes(byte[] data, int mask) {
        int key = mask ^ seed;
        int reg = Integer.bitCount(key) ^ 0x2CCF5C7;
        int state = 46986695;
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            // The sign-extended byte is bit-reversed below, which moves its bits into the high end
            // of the word.
            int rnd = data[i];
            int j = 2;
            // Runs twice, for j = 1 and j = 0.
            while (j-- > 0) {
                if (Integer.rotateLeft(state, j & 0x1F) <= reg) {
                    reg = key << (seed & 0x1F);
                } else {
                    state = reg + reg;
                }
            }
            state = Integer.rotateRight(state, seed & 0x1F);
            key = (key ^ state) - key * state;
            reg -= Integer.reverse(rnd) ^ reg;
            out[i] = (byte) (Integer.rotateLeft(state, 24) ^ key ^ reg);
        }
        return out;
    }

    /**
     * Transforms up to 32 ints, carrying mixing state from each element to the next.
     */
    public int[] transformInts(int[] values) {
        int mix = seed;
        int c = 46986142;
        int b = Integer.bitCount(mix) ^ 0x2CCF39E;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] r = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int k = 3;
            // Runs for k = 3, 2, 1. Each pass checks whether c shifted right by k is at most 16.
            do {
                if ((c >>> (k & 0x1F)) <= 16) {
                    b += b >>> (b & 0x1F);
                } else {
                    b -= mix * b;
                }
            } while (--k > 0);
            int t = c - (Integer.lowestOneBit(seed) ^ mix);
            int shift = v & 31;
            Integer.rotateRight(b, shift);
            Integer.rotateLeft(mix, seed & 0x1F);
            for (int j = 0; j < 4; j++) {
                // t and b are fixed in this loop, so mix grows by 4·(t - b) in total.
                mix += t - b;
            }
            mix ^= seed * t;
            c = t ^ (t >>> (mix & 0x1F)) - (v + t) * 709;
            // mix ^ mix is 0, so this subtracts mix >> shift from b.
            b -= (mix >> shift) - (mix ^ mix);
            r[i] = Integer.rotateLeft(c, 10) ^ mix ^ b;
        }
        return r;
    }

    /**
     * Adds a weight of 1..4 into one of four buckets for each of the first 64 characters. The
     * counts depend on text only through that capped length, so "ab" and "xy" give the same
     * counts.
     */
    public int[] bucketCounts(String text) {
        int mix = seed;
        int t = Integer.reverseBytes(mix) ^ 0x2CCF51E;
        int lim = Math.min((text == null ? "" : text).length(), 64);
        int[] b = new int[4];
        for (int i = 0; i < lim; i++) {
            text.charAt(i);
            int k = 1;
            while (k-- > 0) {
                mix -= (t + t) * 849 - (seed + 46986526);
                t ^= (mix | t) ^ mix & 0x90;
            }
            mix = mix - (46986526 + t + (t ^ 0x2CCF51E)) ^ ((t | seed) ^ t & 0x77) + ((seed | 0x2CCF51E) ^ 8);
            // Clearing the sign bit keeps the index in 0..3.
            b[((Integer.rotateLeft(46986526, 28) ^ mix ^ t) & 0x7FFFFFFF) % 4] += (t & 3) + 1;
        }
        return b;
    }

    /**
     * Copies the map into a new insertion-ordered map. Each key becomes prefix + key + hex suffix,
     * and each value becomes String.valueOf(value), so a null value becomes "null".
     */
    public Map<String, String> prefixKeysWithHash(Map<String, String> in, String prefix) {
        int mix = seed;
        int b = 46986071;
        int a = Integer.reverse(mix) ^ 0x2CCF357;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (in == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        // The state carries across entries, so the same key gets a different suffix depending on
        // its position in the input's iteration order. Colliding output keys let a later entry
        // overwrite an earlier one.
        for (Map.Entry<String, String> en : in.entrySet()) {
            // A null key becomes the string "null".
            String k = String.valueOf(en.getKey());
            int hk = k.hashCode();
            a ^= b + a;
            int t = b - (a + b ^ a + hk);
            for (int i = 0; i < 2; i++) {
                mix = Integer.rotateLeft(mix, a & 0x1F) ^ t * mix;
            }
            mix = (a ^ hk ^ t) * hk + ((seed | a) ^ a & 0x0397);
            b = mix >> (mix & 31);
            int j = 2;
            do {
                a ^= ((a | a) ^ a & 0x021A) + ((a | hk) ^ a & 0x021C);
                b += (b + a) * 991 - a * a;
            } while (--j > 0);
            int v = Integer.rotateLeft(b, 6) + a ^ mix;
            // toHexString treats v as unsigned and does not pad, so the suffix is 1 to 8 digits;
            // for example, -1 gives "ffffffff".
            out.put(prefix + k + Integer.toHexString(v), String.valueOf(en.getValue()));
        }
        return out;
    }

    /**
     * Produces up to 32 bytes from sign-extended inputs, carrying key, reg and state across bytes.
     */
    public byte[] scrambleBytes(byte[] data, int mask) {
        int key = mask ^ seed;
        int reg = Integer.reverse(key) ^ 0x2CCF3D7;
        int state = 46986199;
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            int b = data[i];
            int t = key + (seed + state) * 681;
            int shift = reg & 31;
            int rot = Integer.rotateLeft(t, shift);
            int u = t << (seed & 0x1F) ^ rot;
            state += seed * state;
            int w = u ^ ((state + state) * 41 ^ (Integer.reverseBytes(reg) ^ u));
            key = w - (Integer.rotateLeft(reg, w & 0x1F) ^ state * state);
            // The >> binds tighter than &, so two bits of reg starting at bit shift select the
            // case.
            switch (reg >> shift & 3) {
                case 0:
                    reg = reg + (b * reg);
                    break;
                case 1:
                    reg = reg - (Integer.reverseBytes(b) ^ reg);
                    break;
                case 2:
                    key ^= Integer.lowestOneBit(b) ^ state;
                    break;
                case 3:
                    key = state >>> shift;
                    break;
                default:
                    key -= state ^ state;
                    break;
            }
            out[i] = (byte) (Integer.rotateLeft(state, 25) + reg ^ key);
        }
        return out;
    }

    /**
     * Maps up to 32 ints to mixed ints, chaining g, h and mix across elements.
     */
    public int[] mixArray(int[] values) {
        int mix = seed;
        int g = 46986803;
        int h = Integer.bitCount(mix) ^ 0x2CCF633;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int f = mix + ((seed + h) * 919 ^ h + h) ^ (Integer.reverse(h) ^ h);
            int k = 3;
            // Runs three times. The first branch needs reverse(seed) ^ h to equal exactly 6.
            do {
                if ((Integer.reverse(seed) ^ h) == 6) {
                    h -= h - f + (Integer.reverseBytes(seed) ^ g);
                } else {
                    g ^= (f | g) ^ f & 6;
                }
            } while (--k > 0);
            int t = f - ((seed | g) ^ g & 0x0338);
            int u = h + t;
            g -= u * 677 - ((t | g) ^ t & 0x014A);
            mix = t + (u ^ h >>> (g & 31));
            // XORing h with its lowest set bit clears that bit before the low two bits pick the
            // case.
            switch ((Integer.lowestOneBit(h) ^ h) & 3) {
                case 0:
                    h = (g + h) * 473 + h * h;
                    break;
                case 1:
                    mix = g * g + (Integer.reverseBytes(mix) ^ g);
                    break;
                case 2:
                    mix ^= g + g;
                    break;
                case 3:
                    g += g >> (h & 0x1F);
                    break;
                default:
                    h -= mix + mix ^ mix + g;
                    break;
            }
            out[i] = Integer.rotateLeft(g, 16) ^ mix ^ h;
        }
        return out;
    }

    /**
     * Digests up to 16 rows of up to 16 cells, skipping null rows. The high word is rotateLeft(h,
     * 17) ^ mix ^ acc and the low word is h.
     */
    public long digestNestedLongs(int[][] blocks) {
        int mix = seed;
        int h = 46986517;
        int acc = Integer.bitCount(mix) ^ 0x2CCF515;
        int rows = blocks == null ? 0 : Math.min(blocks.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] cols = blocks[r];
            if (cols == null) {
                continue;
            }
            int m = Math.min(cols.length, 16);
            for (int c = 0; c < m; c++) {
                int mv = blocks[r][c];
                int t = acc - seed * mix;
                int u = t - (Integer.rotateRight(mix, t & 0x1F) + (mix - seed));
                acc = u ^ (u + mix) * 377 + (h >>> (h & 0x1F));
                h = (h + acc) * 671;
                // Two passes with h fixed, so the same product is XORed into mix twice.
                for (int k = 0; k < 2; k++) {
                    mix ^= (seed + h) * 453;
                }
            }
        }
        return (long) (Integer.rotateLeft(h, 17) ^ mix ^ acc) << 32 ^ h & 0xFFFFFFFFL;
    }

    /**
     * Maps the reversed first 64 characters to codes 32..95.
     */
    public String textScramble(String input) {
        int mix = seed;
        int h = 46985840;
        int state = Integer.bitCount(mix) ^ 0x2CCF270;
        int limit = Math.min((input == null ? "" : input).length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char code = input.charAt((limit - 1) - i);
            int t = mix ^ state;
            state ^= state - seed;
            mix = t + ((state ^ t) + (h & 0x182 ^ (h | state)));
            h = (mix + mix) * 85;
            int k = 1;
            // Runs once with k already 0, so the XOR term is mix with the bits of 0x277 cleared.
            while (k-- > 0) {
                state ^= code;
                h ^= (mix | k) ^ mix & 0x277;
            }
            int out = ((Integer.rotateLeft(h, 8) ^ mix ^ state) & 0x3F) + 32;
            sb.append((char) out);
        }
        return sb.toString();
    }

    /**
     * Same key format as countTokens, with a null token counted under the empty string plus its
     * suffix.
     */
    public Map<String, Integer> countTokenHashes(String[] tokens) {
        int mix = seed;
        int y = 46986484;
        int x = Integer.bitCount(mix) ^ 0x2CCF4F4;
        int n = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < n; i++) {
            int hv = tokens[i] == null ? 0 : tokens[i].hashCode();
            int path = (mix + seed) * 261 & 3;
            switch (path) {
                case 0:
                    mix += ((mix | y) ^ mix & 0x24) - seed * mix;
                    break;
                case 1:
                    y = y - ((x + y) * 187);
                    break;
                case 2:
                    mix ^= y + x ^ (mix - mix);
                    break;
                default:
                    mix ^= Integer.reverseBytes(mix);
                    mix ^= (y | y) ^ y & 0x00B9;
                    break;
            }
            int t = y + (mix >> (y & 0x1F));
            // The product can wrap, so large sums can also take the first branch.
            if ((t + x) * 25 < 27) {
                int u = t - ((mix + hv) * 841 + x * t);
                t = u - ((seed + mix) * 335 ^ ((x | u) ^ x & 0x004B));
            } else {
                x ^= (x | x) ^ x & 0x0050;
            }
            x = (x >> (mix & 0x1F)) + (Integer.highestOneBit(seed) ^ t);
            y = t ^ (mix + mix) * 823 + (hv + t);
            String key = (tokens[i] == null ? "" : tokens[i].trim()) + Integer.toHexString((Integer.rotateLeft(y, 16) - x ^ mix) & 31);
            Integer prev = counts.get(key);
            counts.put(key, prev == null ? 1 : prev + 1);
        }
        return counts;
    }

    /**
     * Produces up to 32 bytes. Each output depends on every earlier byte through key, reg and
     * state.
     */
    public byte[] mixBytes(byte[] data, int mask) {
        int key = mask ^ seed;
        int reg = Integer.reverse(key) ^ 0x2CCF412;
        int state = 46986258;
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            int byteValue = data[i];
            int t = key ^ (reg ^ byteValue) + key * key;
            // Three passes with reg and t fixed, so state grows by 3·(reg + 2t).
            for (int j = 0; j < 3; j++) {
                state = state + reg + (t + t);
            }
            reg = (t + state) * 825;
            int u = (state & 0x009A ^ (seed | state)) - ((t | byteValue) ^ t & 0x01C8);
            key = t ^ (t ^ u);
            state = u - (byteValue * key - (reg << (reg & 0x1F)));
            out[i] = (byte) (Integer.rotateLeft(state, 20) + reg ^ key);
        }
        return out;
    }

    /**
     * Same contract as prefixKeysWithHash. The 32-bit suffix is printed unsigned and unpadded.
     */
    public Map<String, String> prefixKeysAlt(Map<String, String> in, String prefix) {
        int mix = seed;
        int acc = 46986265;
        int h = Integer.reverseBytes(mix) ^ 0x2CCF419;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (in == null) {
            return out;
        }
        String pfx = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> kvPair : in.entrySet()) {
            String k = String.valueOf(kvPair.getKey());
            int hv = k.hashCode();
            int t = h ^ Integer.reverseBytes(seed);
            int u = t + (Integer.rotateRight(t, seed & 0x1F) + (Integer.lowestOneBit(seed) ^ acc));
            // Only values 0 and 1 have their own case; 2 and 3 both take the default.
            switch ((Integer.highestOneBit(u) ^ mix) & 3) {
                case 0:
                    mix += seed ^ acc;
                    break;
                case 1:
                    u -= (hv + acc) * 889 ^ (u + hv) * 9;
                    break;
                default:
                    acc -= hv * mix;
                    break;
            }
            h = u + (mix + u);
            acc -= mix >>> (acc & 31);
            String key = pfx + k + Integer.toHexString(Integer.rotateLeft(acc, 14) - h ^ mix);
            out.put(key, String.valueOf(kvPair.getValue()));
        }
        return out;
    }

    /**
     * Mixes a pair of ints through a four-entry schedule built from a and the mixed value.
     */
    public int slotMix(int a, int b) {
        int[] s = new int[4];
        int mix = Integer.reverse(b ^ a ^ seed) ^ 0x2CCF2BD;
        int m = (mix | mix) ^ mix & 0x0339;
        s[0] = (46985917 + m) * 293;
        s[1] = (46985917 + a) * 111;
        s[2] = Integer.rotateLeft(m, 29);
        s[3] = 46985917 + mix;
        // Each schedule entry sets a rotate amount and an XOR term for m, and the entries are
        // applied in order 0..3.
        for (int i = 0; i < 4; i++) {
            m -= Integer.rotateLeft(m, s[i] & 0x1F) ^ ((s[i] | mix) ^ mix & 0x3e0);
        }
        int t = a * m + ((m | m) ^ m & 0x24c);
        return Integer.rotateLeft(t - (t ^ m), 2) + mix ^ m;
    }

    /**
     * Same contract as prefixKeysWithHash, with simpler per-entry mixing.
     */
    public Map<String, String> prefixKeysTwo(Map<String, String> in, String prefix) {
        int mix = seed;
        int h = Integer.bitCount(mix) ^ 0x2CCF5EC;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (in == null) {
            return out;
        }
        String pfx = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> kvPair : in.entrySet()) {
            String key = String.valueOf(kvPair.getKey());
            int hv = key.hashCode();
            h += mix - hv - (Integer.bitCount(seed) ^ 0x2CCF5EC);
            int t = mix ^ Integer.highestOneBit(h);
            int k = 0;
            // Two passes, so h drops by 1537774632 in total, wrapping.
            while (k < 2) {
                k++;
                h -= 768887316;
            }
            // Precedence makes this t ^ ((hv + 46986732) * 99 + 11471).
            mix = t ^ (hv + 46986732) * 99 + 11471;
            String entryKey = pfx + key + Integer.toHexString(Integer.rotateLeft(46986732, 9) - h ^ mix);
            out.put(entryKey, String.valueOf(kvPair.getValue()));
        }
        return out;
    }

    /**
     * Derives up to 32 ints and then insertion-sorts them as sortInts does. The output holds
     * derived values, not the inputs.
     */
    public int[] sortTransform(int[] values, boolean ascending) {
        int mix = seed;
        int k = 46986280;
        int base = Integer.bitCount(mix) ^ 0x2CCF428;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            mix += base << (v & 31);
            int g = 3;
            // Three passes, for g = 2, 1, 0.
            while (g-- > 0) {
                mix += k * k + Integer.rotateRight(k, k & 31);
                base += (mix >>> (base & 0x1F)) - mix * base;
            }
            int sq = mix * mix;
            // sq & 3 is 0..3, so one of the four numbered cases runs.
            switch (sq & 3) {
                case 0:
                    mix ^= k + base;
                    break;
                case 1:
                    k += sq + (mix ^ base);
                    break;
                case 2:
                    k -= Integer.rotateRight(base, seed & 0x1F) - (base + k);
                    break;
                case 3:
                    base = (base ^ seed) + ((base | mix) ^ base & 0x0111);
                    break;
                default:
                    base -= (mix + v) * 949 - Integer.rotateRight(base, base & 0x1F);
                    break;
            }
            base = base - ((Integer.bitCount(v) ^ mix) - (mix >>> (k & 0x1F))) - Integer.rotateLeft(k, seed & 0x1F)
                    - (((mix | v) ^ mix & 0x024F) + seed * k);
            out[i] = Integer.rotateLeft(k, 26) ^ mix ^ base;
        }
        // insertion sort
        for (int i = 1; i < n; i++) {
            int cur = out[i];
            int p = i - 1;
            while (p >= 0 && (ascending ? out[p] > cur : out[p] < cur)) {
                out[p + 1] = out[p];
                p--;
            }
            out[p + 1] = cur;
        }
        return out;
    }

    /**
     * Returns min(64, max(0, count)) longs, so a negative count gives an empty list. idx counts
     * down, so count 3 visits 2, 1, 0.
     */
    public List<Long> expandToLongs(int count) {
        int v = seed ^ count;
        int acc = 46986662;
        int h = Integer.reverseBytes(v) ^ 0x2CCF5A6;
        List<Long> out = new ArrayList<Long>();
        int lim = Math.min(64, Math.max(0, count));
        for (int i = 0; i < lim; i++) {
            int idx = lim - 1 - i;
            int t = v >>> (h & 0x1F);
            int p = 2;
            // Runs for p = 2 and p = 1. The test compares bitCount(h) ^ h with p.
            do {
                if ((Integer.bitCount(h) ^ h) <= p) {
                    t += t - h;
                } else {
                    acc = (h + t) * 801;
                }
            } while (--p > 0);
            int s = acc + idx;
            acc -= s * 291 ^ s * 797;
            Integer.reverse(idx);
            for (int j = 0; j < 2; j++) {
                t = (t + h) * 699;
            }
            v = t + (h + h);
            // Packed as in digestMatrix, with (rotateLeft(acc, 25) - h) ^ v in the high word and
            // acc in the low word.
            out.add(Long.valueOf((long) (Integer.rotateLeft(acc, 25) - h ^ v) << 32 ^ acc & 0xFFFFFFFFL));
        }
        return out;
    }

    /**
     * Reads up to 64 characters forward under seedValue combined with the seed.
     */
    public int seededStringHash(String input, int seedValue) {
        int n = seedValue ^ seed;
        int h = Integer.reverseBytes(n) ^ 0x2CCF286;
        int m = Math.min((input == null ? "" : input).length(), 64);
        for (int i = 0; i < m; i++) {
            char ch = input.charAt(i);
            int q = n - ((0x2CCF286 | seed) ^ 2 ^ h - seed);
            // Selector 0 clears h's lowest set bit, selector 1 changes only q, and selectors 2 and
            // 3 share the default.
            switch ((q + 46985862) * 375 & 3) {
                case 0:
                    h -= Integer.lowestOneBit(h) ^ h;
                    break;
                case 1:
                    q = q ^ (h - seed);
                    break;
                default:
                    h -= 46985862 + ch ^ h * ch;
                    break;
            }
            // The character multiplies h, so a character with value 0 zeroes the product.
            h = h * ch - (46985862 - seed);
            n = q + (Integer.bitCount(46985862) ^ q);
        }
        return Integer.rotateLeft(46985862, 10) - h ^ n;
    }

    /**
     * Maps up to 32 ints, chaining state, mix and acc across elements.
     */
    public int[] transformSequence(int[] values) {
        int state = seed;
        int mix = 46986627;
        int acc = Integer.reverseBytes(state) ^ 0x2CCF583;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            // acc - acc is 0, so this adds state + values[i] to mix.
            mix += state + values[i] ^ acc - acc;
            state = Integer.highestOneBit(mix) ^ acc;
            int g = 4;
            while (g-- > 0) {
                // Four passes. mix - mix is 0, so each pass sets state to state - (seed ^ state).
                state = state - (seed ^ state) ^ mix - mix;
            }
            acc -= seed ^ acc ^ mix >>> (acc & 0x1F);
            out[i] = Integer.rotateLeft(mix, 30) - acc ^ state;
        }
        return out;
    }

    /**
     * Maps the reversed first 64 characters to codes 32..95 via the & 63 mask and the +32 offset.
     */
    public String textMix(String text) {
        int a = seed;
        Integer.bitCount(a);
        int lim = Math.min((text == null ? "" : text).length(), 64);
        StringBuilder out = new StringBuilder();
        int c = 46986249;
        for (int i = 0; i < lim; i++) {
            char ch = text.charAt((lim - 1) - i);
            int s = a * ch;
            int t = c - (((s | ch) ^ s & 0x03CE) + Integer.rotateLeft(s, a & 0x1F));
            int u = t + (s * ch + ((t | seed) ^ t & 0x0378));
            c = (u - (Integer.rotateRight(a, seed & 0x1F) + ((u | a) ^ u & 0x1ff)) + a) * 371 ^ (ch + a) * 871;
            int guard = 4;
            // Four passes. a shifts by a fixed amount each time, and c is rebuilt from a and
            // itself.
            while (guard-- > 0) {
                a = a - (s >> (seed & 31));
                c = Integer.rotateRight(a, c & 0x1F) ^ c >>> (a & 0x1F);
            }
            out.append((char) (((Integer.rotateLeft(c, 29) ^ a ^ s) & 63) + 32));
        }
        return out.toString();
    }

    /**
     * Derives up to 32 ints and selection-sorts them. The output holds the derived values, not the
     * inputs.
     */
    public int[] selectionSort(int[] values, boolean ascending) {
        int mix = seed;
        int h = Integer.reverseBytes(mix) ^ 0x2CCF46D;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = mix - (Integer.reverseBytes(values[i]) ^ 0x2CCF46D ^ seed * mix);
            h = v - h;
            mix = v ^ 93972698 - ((h | 0x2CCF46D) ^ h & 0x352);
            int pass = 0;
            while (pass < 2) {
                pass++;
                // Both passes assign the same constant, so each element starts with that mix.
                // Later outputs still differ through the chained h.
                mix = -46986389;
            }
            out[i] = Integer.rotateLeft(46986349, 19) ^ mix ^ h;
        }
        for (int i = 0; i < n; i++) {
            int pick = i;
            for (int j = i + 1; j < n; j++) {
                // Finds the smallest remaining element, or the largest when ascending is false.
                // When pick stays i, the swap below changes nothing.
                if (ascending ? out[j] < out[pick] : out[j] > out[pick]) {
                    pick = j;
                }
            }
            int tmp = out[i];
            out[i] = out[pick];
            out[pick] = tmp;
        }
        return out;
    }
}
