/*
 * Provides deterministic mixing routines that turn strings, int, long, byte and double arrays, int
 * matrices, string maps and int pairs into hashes, bucket counts, histograms, split pieces,
 * grouped values or transformed arrays. Each method copies the public seed into local working
 * words, walks a capped prefix of its input (64 characters, 32 elements or 16 by 16 cells) while
 * updating those words with rotations, XORs, shifts and wrapping multiplications, and emits one
 * value per step or one value at the end. No method assigns a field, so a result depends only on
 * the arguments and the seed at call time, and calls may come in any order. Null strings, arrays
 * and maps are read as empty, and one method also calls a MixHasher3 instance.
 */
package hashing13;

import app.hash83.MixHasher3;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * MixHasher4 - Collection of seeded mixing functions.
 * Uses bit rotations and XOR operations on strings, arrays and integers.
 */
public final class MixHasher4 {
    /**
     * Every method reads this as its starting state and as a repeated mixing term; no method
     * writes it, so assigning a new value changes every later result while leaving earlier outputs
     * as they were.
     */
    public int seed = 955293;
    public final long salt;

    /**
     * Sets salt for the instance; seed keeps its initializer value until a caller assigns the
     * public field.
     */
    public MixHasher4() {
        salt = 607191402L;
    }

    /**
     * Hash a string to an array of 9 buckets.
     * @param s input string
     * @return 9-element bucket array
     */
    public int[] hashToBuckets(String s) {
        // Walks up to 64 characters from last to first, folding each character's reversed bits
        // into state, acc and mix, then adds a weight of 1 to 4 to one of nine counters. A null or
        // empty string returns nine zeros, and the counter total always lies between size and 4 ×
        // size.
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 607192151;
        int mix = reversed ^ 0x24310457;
        String str = (s == null) ? "" : s;
        // Only the first 64 characters count: for a 100-character string the loop runs 64 times
        // and reads indices 63 down to 0.
        int size = Math.min(str.length(), 64);
        int[] key = new int[9];

        for (int i = 0; i < size; i++) {
            char c = str.charAt(size - 1 - i);
            int t = state - ((Integer.reverse(c) ^ mix) + mix * mix);
            int cur = seed;
            int u = mix + (mix - cur + t * mix);
            int w = t + ((cur + u) * 841 - (u - u));

            for (int j = 4; j > 0; j--) {
                if ((u ^ u) != 8) {
                    acc -= seed + u;
                } else {
                    u = Integer.rotateLeft(acc, j & 0x1f) - u * acc;
                }
            }

            // & binds tighter than ^, so the test compares (acc | u) ^ (acc & 0x5a) with u as
            // signed ints; the branch chosen decides whether state is rebuilt by XOR with acc's
            // bit count or by subtracting a shift of acc by c's low five bits.
            if (((acc | u) ^ acc & 0x5a) <= u) {
                state = w ^ u ^ (Integer.bitCount(acc) ^ w);
                u = Integer.reverse(c) ^ state;
            } else {
                state = w - ((acc << (c & 0x1f)) + acc * u);
            }

            // acc absorbs the character again here, so the bucket chosen below depends on c both
            // through u and directly.
            acc -= (c + u) * 581;
            mix = u + Integer.rotateLeft(acc, seed & 0x1f);
            // Addition happens before ^, and masking with 0x7fffffff clears the sign bit so % 9
            // yields 0 to 8; a mixed value of -5 becomes 2147483643, which lands in bucket 6. The
            // weight (mix & 3) + 1 is 1 to 4, so mix & 3 = 2 adds 3.
            key[((Integer.rotateLeft(acc, 18) + mix ^ state) & 0x7fffffff) % 9] += (mix & 3) + 1;
        }

        return key;
    }

    /**
     * Split string into variable-length tokens.
     * @param s input string
     * @return array of tokens
     */
    public String[] splitTokens(String s) {
        // Reads up to 64 characters in order, appends each to buf and closes the token after any
        // character whose check has bit 2 clear; every token is non-empty and the tokens joined
        // give back the characters read. A null or empty string gives an empty array.
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 607192252;
        int mix = reversed ^ 0x243104bc;
        String str = (s == null) ? "" : s;
        int size = Math.min(str.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder buf = new StringBuilder();

        for (int i = 0; i < size; i++) {
            // parts is rebuilt per character; each pass of the loop below assigns acc afresh, so
            // after it acc equals state - parts[2], which ties the character c into acc.
            int[] parts = new int[3];
            char c = str.charAt(i);
            int t = Integer.reverse(acc) ^ state;
            int cur = seed;
            int u = acc - (t + (mix + cur));
            int w = mix + mix;
            parts[0] = w;
            // mix >>> (u & 0x1f) is an unsigned shift, so a negative mix contributes a
            // non-negative term unless the shift is 0.
            state += (mix >>> (u & 0x1f)) - w * 617;
            acc = u + (u - cur);
            parts[1] = Integer.reverse(acc) ^ acc;
            parts[2] = mix * c;

            for (int j = 0; j < 3; j++) {
                acc = state - parts[j];
            }

            buf = buf.append(c);
            // & 4 keeps bit 2 only: a check ending in binary 1011 has bit 2 clear and closes the
            // token, one ending in 0100 keeps it open.
            if (((Integer.rotateLeft(acc, 22) - mix ^ state) & 4) == 0) {
                out.add(buf.toString());
                buf = new StringBuilder();
            }
        }

        // Characters after the last cut form a final token, so a string with no cut at all comes
        // back as one token.
        if (buf.length() > 0) {
            out.add(buf.toString());
        }

        return out.toArray(new String[0]);
    }

    /**
     * Compute running sums of mixed int values as longs.
     * @param data input array
     * @return array of running sums
     */
    public long[] cumulativeLongs(int[] data) {
        // Processes up to 32 elements in order; h takes each element's value into the next step,
        // so every output depends on all earlier inputs, and out[i] is the running sum, wrapping
        // on overflow, of the packed 64-bit words for elements 0 to i.
        int h = seed;
        Integer.bitCount(h);
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        long[] out = new long[n];

        long sum = 0L;
        for (int i = 0; i < n; i++) {
            int v = data[i];
            int y = h ^ h;
            int t = 2;

            // t-- > 0 starting at 2 runs the body twice, with t equal to 1 and then 0 inside the
            // body.
            while (t-- > 0) {
                if ((Integer.reverse(seed) ^ y) != t) {
                    y ^= (h + y) * 221 + (y << (seed & 0x1f));
                } else {
                    y += seed + y + (Integer.reverse(y) ^ y);
                }
            }

            int x = h - h * y;
            int m;
            // x * v wraps on overflow, so this is not a plain sign test on v; with x = 3 and v = 2
            // the product 6 exceeds 3 and m = y ^ (seed + x), since + binds tighter than ^.
            if (x * v > x) {
                m = y ^ seed + x;
            } else {
                m = y - (x - seed ^ x + y);
            }

            Integer.rotateRight(m, x & 0x1f);
            // The unsigned shift uses m's own low five bits: for m = 0x80000004 the shift is 4 and
            // shifted becomes 0x08000000, while low bits of zero leave m unchanged.
            int shifted = m >>> (m & 0x1f);
            h = (v + shifted) * 661;
            // << and & bind tighter than ^, so the word added is (high << 32) ^ (m & 0xffffffffL);
            // the mask reads m as unsigned, so m = -1 contributes 0x00000000FFFFFFFF instead of
            // all ones.
            sum += (long) (shifted ^ (Integer.rotateLeft(m, 3) ^ h)) << 32 ^ m & 0xffffffffL;
            out[i] = sum;
        }

        return out;
    }

    /**
     * Mix a string into a printable mixed string representation.
     * @param s input string
     * @return mixed string
     */
    public String mixString(String s) {
        // Reads up to 64 characters from last to first and emits one printable character per
        // character read, so the output length is min(length, 64) and its first character comes
        // from the last input character read.
        int state = seed;
        int h = 0x2431043e ^ Integer.reverse(state);
        String str = (s == null) ? "" : s;
        int n = Math.min(str.length(), 64);
        StringBuilder out = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = str.charAt(n - 1 - i);
            h ^= state - state;

            int j = 4;
            while (--j > 0) {
            }

            // highestOneBit keeps only the top set bit of c, so 'a' (0x61) and 'z' (0x7a) both
            // give 0x40 here; the full character still enters state on the next line through (c +
            // t).
            int t = (Integer.highestOneBit(c) ^ h) + (h - state);
            state = state + state * h - (c + t) * 685;
            // Masking to six bits and adding 32 keeps every output character between space (masked
            // 0) and '_' (masked 0x3f).
            out.append((char) (((Integer.rotateLeft(t, 20) ^ state ^ h) & 0x3f) + 32));
        }

        return out.toString();
    }

    /**
     * Count occurrences of tokens using mixed keys.
     * @param tokens input array of tokens
     * @return map of mixed token keys to counts
     */
    public Map<String, Integer> countOccurrences(String[] tokens) {
        // Builds each key from the trimmed token plus a hex suffix taken from the running state,
        // so equal tokens share a key only when their suffixes match; the LinkedHashMap lists keys
        // in first-seen order, at most 32 tokens are read, and the counts always sum to the number
        // read.
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 607192224;
        int mix = bits ^ 0x243104a0;
        int len = (tokens == null) ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();

        for (int i = 0; i < len; i++) {
            String tok = tokens[i];
            // A null token hashes as 0 here and is keyed from an empty string below, so it still
            // gets counted.
            int h = (tok == null) ? 0 : tok.hashCode();
            int d = state - h;
            int scaled = (mix + d) * 265;
            // + binds before ^, so t = (acc + seed) ^ scaled.
            int t = acc + seed ^ scaled;
            if (mix * mix != t) {
                int shift = h & 0x1f;
                acc = t ^ Integer.rotateLeft(d, shift);
                // The last term is (mix | d) ^ (mix & 0x51), since & binds tighter than ^.
                mix = Integer.rotateLeft(mix, shift) ^ ((mix | d) ^ mix & 0x51);
            } else {
                acc = t - (mix - t);
            }
            state = d + seed + (acc - acc);
            mix = acc - mix - (state >> (mix & 0x1f));

            String keySource = (tokens[i] == null) ? "" : tokens[i].trim();
            // The mask leaves 0 to 31, so the suffix is one or two lowercase hex digits: 10 gives
            // "a", 26 gives "1a". Token "a" with suffix 26 and token "a1" with suffix 10 both
            // become "a1a" and share one count.
            keySource += Integer.toHexString((Integer.rotateLeft(acc, 21) + mix ^ state) & 0x1f);
            Integer prev = out.get(keySource);
            // A key seen for the first time starts at 1; otherwise its stored count grows by one.
            out.put(keySource, (prev == null) ? 1 : prev + 1);
        }

        return out;
    }

    /**
     * Apply custom mixing to an integer array.
     * @param vals input array
     * @return mixed array
     */
    public int[] mixInts(int[] vals) {
        // Keeps three running words x, y and z across the array and emits one int per element, up
        // to 32; null or empty input gives an empty array. The element value b feeds the state
        // only in case 0 of the switch; in the other cases the output at that position comes from
        // the carried state.
        int x = seed;
        int reversed = Integer.reverseBytes(x);
        int y = 607192080;
        int z = reversed ^ 0x24310410;
        int cnt = (vals == null) ? 0 : Math.min(vals.length, 32);
        int[] out = new int[cnt];

        for (int i = 0; i < cnt; i++) {
            int b = vals[i];
            int cur = seed;

            // + binds before &, so the selector is (y + cur) & 3, a value from 0 to 3.
            switch (y + cur & 3) {
                case 0:
                    y ^= x - b - (y - y);
                    break;
                case 1:
                    x ^= Integer.reverse(z);
                    break;
                case 2:
                    y ^= z * x;
                    break;
                case 3:
                    z += y ^ cur;
                    break;
                default:
                    x ^= y * z;
                    break;
            }

            // Masking shift and rotate counts with 0x1f keeps them in 0 to 31; << binds before ^,
            // so x takes (y << k) ^ rotateLeft(z, m).
            x ^= y << (z & 0x1f) ^ Integer.rotateLeft(z, y & 0x1f);
            z += (y | y) ^ y & 0xee;
            y += (seed + y) * 471;
            // Each output uses the state after this element's update, so out[i] depends on every
            // earlier element too.
            out[i] = Integer.rotateLeft(y, 28) ^ x ^ z;
        }

        return out;
    }

    /**
     * Compute running sums of mixed int values as longs.
     * @param vals input array
     * @return array of running sums
     */
    public long[] groupByBucket(int[] vals) {
        // Returns running sums rather than groups: each element updates x, y and z, the three are
        // packed into a 64-bit word and added to sum, so out[i] is the wrapped total of words 0 to
        // i.
        int x = seed;
        int reversed = Integer.reverse(x);
        int z = 607192270;
        int y = reversed ^ 0x243104ce;
        int cnt = (vals == null) ? 0 : Math.min(vals.length, 32);
        long[] out = new long[cnt];

        long sum = 0L;
        for (int i = 0; i < cnt; i++) {
            int b = vals[i];
            // Both products wrap on overflow; x and z carry from the previous element, which
            // chains the outputs.
            int t = (y + seed) * 217 - (x + z) * 829;
            int shift = x & 0x1f;
            y = t - (Integer.rotateLeft(t, shift) - (t + x));
            int cur = seed;

            // The multiply happens before the mask; 643 is odd, so the low two bits of the product
            // depend only on those of y + cur. For (y + cur) & 3 = 1, 643 & 3 = 3 and the default
            // branch runs.
            switch ((y + cur) * 643 & 3) {
                case 0:
                    x -= Integer.rotateLeft(z, shift) ^ cur + x;
                    break;
                case 1:
                    z -= cur + z;
                    break;
                case 2:
                    // highestOneBit(b) is 0 for b = 0 and 0x80000000 for any negative b, so b
                    // enters only through its top set bit here.
                    x += Integer.rotateRight(x, z & 0x1f) - (Integer.highestOneBit(b) ^ x);
                    break;
                default:
                    y += y * z;
                    break;
            }

            // With b = 0 the product drops out and z becomes seed + z; b enters z fully on this
            // line.
            z = z * b + (seed + z);
            sum += (long) (Integer.rotateLeft(z, 1) - y ^ x) << 32 ^ z & 0xffffffffL;
            out[i] = sum;
        }

        return out;
    }

    /**
     * Compute a pairwise hash from two integers.
     * @param a first integer
     * @param b second integer
     * @return computed hash value
     */
    public long pairHash(int a, int b) {
        // Mixes a, b and seed into p, q and r, then runs Euclid's algorithm on |a| and |b| each
        // raised by 1 to 256, and XORs the resulting gcd with a mix of p, q and r.
        int z = a ^ b ^ seed;
        int x = Integer.reverse(z) ^ 0x243102b3;
        int y = z - x;
        int shift = a & 0x1f;
        int r = x >>> shift;
        int w = 607191731 + (Integer.rotateLeft(r, seed & 0x1f) - Integer.rotateLeft(r, shift));

        // Each of the three passes sets r to the current y (r ^ y ^ r) and then adds 631 × (w + y)
        // to y, so after the loop r holds y's value from before the last update.
        for (int i = 3; i > 0; i--) {
            r ^= y ^ r;
            y += r ^ r ^ (w + y) * 631;
        }

        int cur = seed;
        int p = w ^ (y << (cur & 0x1f)) + (r ^ w);
        int q = y + (cur ^ p);
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive, giving 2147483648;
        // the added (q & 0xff) + 1 is 1 to 256, so both operands are at least 1 when the loop
        // starts.
        long a1 = Math.abs((long) a) + (q & 0xff) + 1L;
        long b1 = Math.abs((long) b) + (p & 0xff) + 1L;

        // Euclid's algorithm
        while (true) {
            // Remainders shrink every pass, so the loop ends: a1 = 12, b1 = 18 steps through (18,
            // 12), (12, 6), (6, 0) and returns 6 mixed with the final term.
            long prev = a1;
            a1 = b1;
            if (a1 == 0L) {
                // The int term is sign-extended when XORed with the long gcd, so a negative mix
                // sets all 32 high bits of the result.
                return prev ^ (q ^ Integer.rotateLeft(p, 14) + r);
            }
            b1 = prev % a1;
        }
    }

    /**
     * Apply scaling transformation to double array.
     * @param data input array
     * @return scaled array
     */
    public double[] scaleDoubles(double[] data) {
        // Scales each of up to 32 values by a factor of 1 to 128 divided by |m| + 1, where r, t
        // and m advance once per position from seed, so the factor for position i comes from seed
        // and i alone.
        int t = seed;
        int reversed = Integer.reverse(t);
        int r = 607191635;
        int m = reversed ^ 0x24310253;
        int s = (data == null) ? 0 : Math.min(data.length, 32);
        double[] out = new double[s];

        for (int i = 0; i < s; i++) {
            Double.doubleToLongBits(data[i]);
            int[] parts = new int[3];
            // t - t * r wraps on overflow; t and r carry over, so each position gets a different
            // factor.
            int b = t - t * r;
            m += (seed ^ r) + b * r;
            t = b - ((Integer.reverseBytes(b) ^ b) + seed * r);
            parts[0] = Integer.rotateLeft(r, r & 0x1f);
            parts[1] = r ^ r;
            parts[2] = Integer.reverse(t) ^ r;

            for (int j = 0; j < 3; j++) {
                r = (r ^ r) + ((parts[j] | t) ^ t & 0x175);
            }

            r -= (t + t) * 861 - (r >>> (m & 0x1f));
            // The mask gives 0 to 127 and the added 1.0 makes the factor 1 to 128; |m| + 1 is at
            // least 1, so there is no division by zero. Zero stays zero and NaN or infinite inputs
            // stay NaN or infinite; masked 9 with m = -4 gives data × 10 / 5.
            out[i] = data[i] * (((Integer.rotateLeft(r, 23) ^ t ^ m) & 0x7f) + 1.0) / (Math.abs((double) m) + 1.0);
        }

        return out;
    }

    /**
     * Hash a string using seed as secondary key.
     * @param s input string
     * @param secondary secondary seed value
     * @return hash value
     */
    public int hashStringSeeded(String s, int secondary) {
        // Starts a from secondary ^ seed and runs one mixing round per character position, up to
        // 64, then combines the final a and b into the returned int.
        int a = secondary ^ seed;
        int b = Integer.reverseBytes(a) ^ 0x243101c1;
        String str = (s == null) ? "" : s;
        int n = Math.min(str.length(), 64);

        for (int i = 0; i < n; i++) {
            str.charAt(n - 1 - i);
            // >>> binds tighter than ^, so the first operand is b ^ ((a >>> (a & 0x1f)) ^
            // 0xff309086).
            int d = (b ^ (a >>> (a & 0x1f) ^ 0xff309086))
                    - ((Integer.reverse(seed) ^ 0x243101c1) - (Integer.reverseBytes(607191489) ^ a));
            b = -203091071 + d;
            int e = d + 404100418;
            if (e == a) {
                b -= e;
            } else {
                a -= 0 - Integer.rotateRight(b, 1);
            }
            // The bound is positive, so any negative value of the XOR takes the first branch.
            if ((0x243101c1 ^ b) <= 607191489) {
                a = Integer.rotateRight(a, seed & 0x1f) + (a & 0x1f9 ^ (a | a)) + ((seed ^ 0x243101c1) - (b ^ b));
            } else {
                a ^= Integer.highestOneBit(607191489);
            }
        }

        // - binds before ^, so the return is (rotateLeft(607191489, 19) - b) ^ a.
        return Integer.rotateLeft(607191489, 19) - b ^ a;
    }

    /**
     * Mix a single integer value.
     * @param x input value
     * @return mixed value
     */
    public int mixInt(int x) {
        // Derives a and b from x and seed, picks one of two formulas by a signed comparison of a
        // rotated constant with a, and folds the chosen c and a into the result.
        int a = seed ^ x;
        int b = (Integer.reverse(a) ^ 0x243103fc) + (x ^ a ^ seed * 607192060);
        int shift = a & 0x1f;
        int c;
        // The rotation amount is a's low five bits, so the threshold moves with the input; a
        // negative a can pass only if the rotated constant is also negative.
        if (Integer.rotateRight(607192060, shift) <= a) {
            a = (a + b) * 623;
            c = b + (0x243103fc ^ b);
        } else {
            c = 0x243103fc ^ a ^ Integer.rotateLeft(b, shift);
        }
        int d = 607192060 + ((0x243103fc | c) ^ 4);
        // - binds before ^: the result is (rotateLeft(d + d, 21) - c) ^ a.
        return Integer.rotateLeft(d + d, 21) - c ^ a;
    }

    /**
     * Find index of value with secondary matching.
     * @param vals input array
     * @param secondary matching criterion
     * @return last matching index or -1 if not found
     */
    public int findIndex(int[] vals, int secondary) {
        // Runs up to 32 rounds, advancing p, q and r once per position, and overwrites res
        // whenever the check equals secondary, so the last such position wins and -1 remains when
        // none does or the input is null or empty.
        int p = seed ^ secondary;
        int reversed = Integer.reverse(p);
        int q = 607191796;
        int r = reversed ^ 0x243102f4;
        int n = (vals == null) ? 0 : Math.min(vals.length, 32);
        int res = -1;

        for (int i = 0; i < n; i++) {
            int val = vals[i];
            int j = 4;
            int shift;
            // The do-while body runs four times (j is 4, 3, 2, 1 before --j reaches 0), and shift
            // keeps the value from its last pass for the next line.
            do {
                p -= q - p;
                shift = r & 0x1f;
                q -= Integer.rotateLeft(q, shift);
            } while (--j > 0);
            q += p + r - (p >> shift);
            int folded = Integer.reverse(p) ^ p;
            int qShift = q & 0x1f;
            p += q ^ p;
            // Precedence groups this as (r + (folded + (r >>> qShift))) ^ ((p ^ q) +
            // rotateRight(q, qShift)).
            r = r + (folded + (r >>> qShift)) ^ (p ^ q) + Integer.rotateRight(q, qShift);

            if ((Integer.rotateLeft(q, 20) + r ^ p) == secondary) {
                res = i;
            }
        }

        return res;
    }

    /**
     * Mix a single integer value (variant).
     * @param x input value
     * @return mixed value
     */
    public int mixSingle(int x) {
        // Mixes x with seed through a branch on t, a two-pass fold of rotated copies of d into a,
        // and a final rotate-and-XOR.
        int t = seed ^ x;
        int reversed = Integer.reverse(t);
        int b = 607191510;
        int a = reversed ^ 0x243101d6;

        // The top bit of the constant is fixed, so the branch depends only on t = seed ^ x after
        // that XOR, compared as a signed value with 24.
        if ((Integer.highestOneBit(607191510) ^ t) >= 24) {
            a ^= 607191510 >>> (a & 0x1f);
            b = 607191510 + ((seed | a) ^ a & 0x4c ^ Integer.rotateLeft(607191510, t & 0x1f));
        } else {
            t = (t ^ a) + (Integer.lowestOneBit(607191510) ^ a);
        }

        int[] parts = new int[2];
        // & binds tighter than ^, so the subtracted term is (a | x) ^ (a & 0x125).
        int c = t - ((a | x) ^ a & 0x125);
        int d = (Integer.lowestOneBit(b) ^ c) - (c + c) * 837;
        // parts holds d rotated right by x's low five bits and left by seed's; each fold
        // multiplies by 689, so swapping the two parts changes a.
        parts[0] = Integer.rotateRight(d, x & 0x1f);
        parts[1] = Integer.rotateLeft(d, seed & 0x1f);
        for (int j = 0; j < 2; j++) {
            a = (parts[j] + a) * 689 - (a ^ d);
        }

        int e = ((seed | a) ^ a & 0x15) + (Integer.lowestOneBit(a) ^ a);
        return e ^ Integer.rotateLeft((e ^ a) + Integer.rotateRight(a, seed & 0x1f), 23) ^ a;
    }

    /**
     * Mix double values with transformation.
     * @param data input array
     * @return mixed array
     */
    public double[] mixDoubles(double[] data) {
        // Scales values like scaleDoubles but feeds the low 32 bits of each value's IEEE bit
        // pattern into the state, so each factor depends on the current and all earlier values; up
        // to 32 values are read.
        int t = seed;
        int bits = Integer.bitCount(t);
        int r = 607192144;
        int m = bits ^ 0x24310450;
        int s = (data == null) ? 0 : Math.min(data.length, 32);
        double[] out = new double[s];

        for (int i = 0; i < s; i++) {
            // Casting the long bit pattern to int keeps its low 32 bits; 1.0 is
            // 0x3FF0000000000000, so low is 0 for 1.0 and for any double whose low mantissa half
            // is zero.
            int low = (int) Double.doubleToLongBits(data[i]);
            int a;

            if (r - seed < t) {
                t -= t * m ^ Integer.rotateLeft(r, low & 0x1f);
                a = t ^ m;
            } else {
                a = t << (t & 0x1f) ^ (Integer.highestOneBit(m) ^ t);
            }

            int b = t - a;
            int c = m * m ^ Integer.rotateLeft(b, r & 0x1f) ^ r;
            int rotated = Integer.rotateRight(b, seed & 0x1f);
            r = c - (b + c) * 759;
            m = rotated * r ^ b + r;
            // low enters t here, and t feeds the factor on the next line and the next element's
            // branch.
            t = b + low * r;
            // Same factor shape as scaleDoubles: the masked value 0 to 127 plus one, over |m| + 1,
            // which is at least 1.
            out[i] = data[i] * (((Integer.rotateLeft(r, 28) - m ^ t) & 0x7f) + 1.0) / (Math.abs((double) m) + 1.0);
        }

        return out;
    }

    /**
     * Apply mixing to byte array.
     * @param data input array
     * @param secondary seed modifier
     * @return mixed byte array
     */
    public byte[] mixBytes(byte[] data, int secondary) {
        // Turns up to 32 bytes into the same number of bytes, keyed by secondary ^ seed; t, a and
        // r carry from byte to byte, so each output depends on earlier bytes as well as its own.
        int t = secondary ^ seed;
        int bits = Integer.bitCount(t);
        int a = 607192219;
        int r = bits ^ 0x2431049b;
        int s = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] result = new byte[s];

        for (int i = 0; i < s; i++) {
            byte v = data[i];
            Integer.bitCount(seed);
            // Bytes are signed, yet & 0x1f still yields 0 to 31: byte -1 gives 31 and byte 40
            // gives 8.
            int shift = v & 0x1f;
            Integer.rotateRight((r | a) ^ a & 0x69, shift);
            int b = t - (Integer.highestOneBit(a) ^ a);
            r = Integer.rotateLeft(b, seed & 0x1f);

            int c = 3;
            // Three passes; the conditional picks a * v when the rotated b is at least 23,
            // otherwise (a - a) ^ rotateRight(b, ...), since - binds before ^.
            while (c-- > 0) {
                r -= Integer.rotateRight(b, r & 0x1f) >= 23 ? a * v
                        : a - a ^ Integer.rotateRight(b, seed & 0x1f);
            }

            for (int k = 0; k < 3; k++) {
                // r is shifted right unsigned by the same byte-derived amount three times, so any
                // shift of 11 or more removes at least 33 bits and leaves r at zero.
                r >>>= shift;
                int cur = seed;
                a = (a << (cur & 0x1f)) - (b - cur);
            }

            t = b + (r - a ^ seed * a);
            // The cast keeps only the low eight bits, so each result byte lies in -128 to 127.
            result[i] = (byte) (Integer.rotateLeft(a, 19) ^ t ^ r);
        }

        return result;
    }

    /**
     * Generate sequence of long values from seed.
     */
    public List<Long> generateLongs(int count) {
        // Produces min(64, max(0, count)) longs from state started at seed ^ count; because count
        // is part of the starting state, a longer count does not simply extend a shorter count's
        // list, and the first values can differ too.
        int c = seed ^ count;
        int bits = Integer.bitCount(c);
        int a = 607192266;
        int b = bits ^ 0x243104ca;
        List<Long> out = new ArrayList<>();
        // A negative count gives an empty list; a count of 100 gives 64 values.
        int n = Math.min(64, Math.max(0, count));

        for (int i = 0; i < n; i++) {
            if (c * a == c) {
                c *= i;
            } else {
                a ^= a * 435;
            }

            // idx is taken from the state before the loop, and each pass rotates b by one entry's
            // low five bits; & binds before ^ in the first entry.
            int[] idx = {(b | c) ^ b & 0x390, Integer.lowestOneBit(c) ^ a, a * c, c - b};
            for (int j = 0; j < 4; j++) {
                a ^= Integer.rotateLeft(b, idx[j] & 0x1f) ^ seed + c;
            }

            int d = c - ((c | i) ^ c & 0x2ba);
            int e = d ^ ((a | d) ^ a & 0x2fc);
            c = e - e * e;
            // The high half comes from rotateLeft(a, 2) ^ c ^ b and the low half is a read as
            // unsigned, so a negative a does not fill the upper bits.
            out.add((long) (Integer.rotateLeft(a, 2) ^ c ^ b) << 32 ^ a & 0xffffffffL);
        }

        return out;
    }

    /**
     * Split string into words based on transformation.
     * @param s input string
     * @return array of words
     */
    public String[] splitWords(String s) {
        // Cuts after a character when bits 0 and 2 of the check are both clear; a, b and c advance
        // from seed and position only, so the cut points depend on the seed and the number of
        // characters read.
        int reversed = Integer.reverse(seed);
        int a = 607191759;
        int c = reversed ^ 0x243102cf;
        String str = (s == null) ? "" : s;
        int n = Math.min(str.length(), 64);
        List<String> words = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = str.charAt(i);
            int b = Integer.highestOneBit(seed) ^ a;
            a -= b + b;

            for (int j = 0; j < 3; j++) {
                b ^= c * b - (c >>> (b & 0x1f));
                a -= (seed | c) ^ c & 0xd1;
            }

            sb = sb.append(ch);
            // & 5 tests bits 0 and 2 together: a check ending in binary 010 cuts, while 011 or 110
            // keep the word open.
            if (((Integer.rotateLeft(a, 23) ^ b ^ c) & 5) == 0) {
                words.add(sb.toString());
                sb = new StringBuilder();
            }
        }

        if (sb.length() > 0) {
            words.add(sb.toString());
        }

        return words.toArray(new String[0]);
    }

    /**
     * Convert string to a mixed printable representation.
     * @param s input string
     * @return transformed string
     */
    public String hashToText(String s) {
        // Emits one printable character, space through '_', per input character up to 64, in input
        // order; b carries state from each character to the next.
        int a = seed;
        Integer.bitCount(a);
        String str = (s == null) ? "" : s;
        int n = Math.min(str.length(), 64);
        StringBuilder sb = new StringBuilder();
        int b = 607191614;

        for (int i = 0; i < n; i++) {
            char ch = str.charAt(i);
            // a * a wraps on overflow; sq is reused as a working word in the loop below.
            int sq = a * a;
            a = (sq ^ sq) + (b + sq) * 629;

            for (int j = 0; j < 4; j++) {
                if (b >>> (sq & 0x1f) != sq) {
                    sq ^= sq + a + ((b | b) ^ b & 0x80);
                } else {
                    a = sq * j;
                }
            }

            // reverseBytes moves the character's low byte into the top byte, so the character
            // changes b both there and through ch ^ b.
            b += (Integer.reverseBytes(ch) ^ b) - (ch ^ b);
            // - binds before ^; the six-bit mask plus 32 keeps the output in 32 to 95.
            sb.append((char) (((Integer.rotateLeft(b, 9) - sq ^ a) & 0x3f) + 32));
        }

        return sb.toString();
    }

    /**
     * Apply mixing to int array producing long output.
     * @param vals input array
     * @return mixed long array
     */
    public long[] mixLongs(int[] vals) {
        // Keeps a running XOR rather than a sum: out[i] is the XOR of the packed words for
        // elements 0 to i, so out[i] ^ out[i - 1] recovers element i's word.
        int x = seed;
        int bits = Integer.bitCount(x);
        int y = 607191647;
        int z = bits ^ 0x2431025f;
        int cnt = (vals == null) ? 0 : Math.min(vals.length, 32);
        long[] out = new long[cnt];

        long sum = 0L;
        for (int i = 0; i < cnt; i++) {
            int b = vals[i];
            int t = z - (Integer.rotateRight(x, seed & 0x1f) - (y >>> (y & 0x1f)));
            int u = t + t - ((y | x) ^ y & 0x60);
            int cur = seed;

            // - binds before &, so the selector is (x - cur) & 3; values 2 and 3 both take the
            // default branch.
            switch (x - cur & 3) {
                case 0:
                    y += (Integer.lowestOneBit(cur) ^ u) + (u >> (x & 0x1f));
                    break;
                case 1:
                    x ^= (Integer.lowestOneBit(cur) ^ x) + Integer.rotateRight(x, u & 0x1f);
                    break;
                default:
                    // The element b enters the state only in this branch; in the other cases the
                    // word for that position comes from carried state.
                    y ^= b + x;
                    break;
            }

            y += Integer.rotateRight(u, x & 0x1f) + Integer.rotateRight(u, seed & 0x1f);
            int w = u ^ u * y - ((x | u) ^ x & 0x184);
            z = w - (x - w);
            // The upper half is rotateLeft(y, 5) ^ x ^ z and the lower half is y read as unsigned.
            sum ^= (long) (Integer.rotateLeft(y, 5) ^ x ^ z) << 32 ^ y & 0xffffffffL;
            out[i] = sum;
        }

        return out;
    }

    /**
     * Transform byte array with seed key.
     * @param data input array
     * @param t seed key
     * @return transformed array
     */
    public byte[] transformBytes(byte[] data, int t) {
        // The key t and seed set the starting z; each byte updates z, so output byte i depends on
        // t, seed and bytes 0 to i. At most 32 bytes are read.
        int z = Integer.reverseBytes(t ^ seed) ^ 0x24310271;
        int m = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] result = new byte[m];

        for (int i = 0; i < m; i++) {
            byte a = data[i];
            // - binds before ^, so x = z ^ (z - a); a is the signed byte value.
            int x = z ^ z - a;
            int y = seed * 607191665 + (((0x24310271 | x) ^ 0x51) - (x ^ x));
            z = x - (y - 607191665 + (a + y) * 925);
            int w = y - 1214383330;
            // Grouped as (rotateLeft(607191665, 3) - z) ^ (w - (w + z) * 281); the cast keeps the
            // low eight bits.
            result[i] = (byte) (Integer.rotateLeft(607191665, 3) - z ^ w - (w + z) * 281);
        }

        return result;
    }

    /**
     * Derive a hash value from the element count of a long array.
     * @param data input array
     * @return folded hash
     */
    public long foldLongs(long[] data) {
        // Runs one round per element up to 32; the rounds use seed and the running x and t, so
        // arrays of equal length give equal results, and null or empty input gives the zero-round
        // result.
        int t = seed;
        int x = Integer.reverseBytes(t) ^ 0x243104cb;
        int n = (data == null) ? 0 : Math.min(data.length, 32);

        for (int i = 0; i < n; i++) {
            long a = data[n - 1 - i];
            Integer.reverseBytes(x);
            int cur = seed;
            int y = 607192267 >> (cur & 0x1f);
            int z = t - y * t;
            x = y ^ (607192267 + y) * 525 - y * y;

            if (z - x == z) {
                x ^= ((x | z) ^ x & 0x218) - (x >> (cur & 0x1f));
                t = z - ((0x243104cb | z) ^ 0xc8 ^ (Integer.reverse(607192267) ^ x));
            } else {
                t = z ^ (Integer.reverseBytes(z) ^ z);
            }

            for (int j = 0; j < 2; j++) {
                // Two passes of t += constant ^ t, each wrapping on overflow.
                t += 0x243104cb ^ t;
            }
        }

        // The high half mixes x and t; the low half is the constant read as unsigned 32 bits.
        return (long) (Integer.rotateLeft(607192267, 20) + x ^ t) << 32 ^ 607192267 & 0xffffffffL;
    }

    /**
     * Split string into chunks at mixed boundaries.
     * @param s input string
     * @return list of string chunks
     */
    public List<String> splitChunks(String s) {
        // Cuts after a character when the three low bits of the check are zero; ch feeds c, so
        // later cut points depend on earlier characters. Up to 64 characters are read in order and
        // every chunk is non-empty.
        int a = seed;
        int reversed = Integer.reverse(a);
        int b = 607192004;
        int c = reversed ^ 0x243103c4;
        String str = (s == null) ? "" : s;
        int n = Math.min(str.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = str.charAt(i);
            int d = a ^ c ^ Integer.rotateLeft(c, seed & 0x1f) ^ c;
            a = b ^ d;
            b ^= b ^ a ^ a - d;

            // The header runs the body once, with j equal to 0 inside.
            for (int j = 1; j-- > 0; ) {
                if (d << (seed & 0x1f) >= b) {
                    d ^= a * d;
                } else {
                    d = Integer.rotateRight(b, a & 0x1f);
                }
            }

            // - binds before ^, so the character enters as (a - ch) ^ (reverseBytes(b) ^ d).
            c = d ^ (a - ch ^ (Integer.reverseBytes(b) ^ d));
            sb = sb.append(ch);
            if (((Integer.rotateLeft(b, 2) - c ^ a) & 7) == 0) {
                chunks.add(sb.toString());
                sb = new StringBuilder();
            }
        }

        if (sb.length() > 0) {
            chunks.add(sb.toString());
        }

        return chunks;
    }

    /**
     * Mix integer value.
     * @param x input value
     * @return mixed value
     */
    public int mixValue(int x) {
        // Four conditional passes update t or a, then b, c, d and e are derived from them and
        // combined into the result.
        int t = seed ^ x;
        int a = Integer.reverse(t) ^ 0x243103c6;
        int s = 4;

        // s-- > 0 starting at 4 runs four passes with s equal to 3, 2, 1 and 0 inside, so (t + s)
        // uses those values.
        while (s-- > 0) {
            if ((t + s) * 507 == 607192006) {
                t -= a - 607192006 ^ ((t | a) ^ t & 0xe8);
            } else {
                int cur = seed;
                a ^= (cur | a) ^ a & 0x36f ^ 607192006 + cur;
            }
        }

        int[] indices = new int[3];
        int b = a - (607192006 - seed - Integer.rotateRight(a, 6));
        int cur = seed;
        int c = (b >>> (cur & 0x1f)) + Integer.rotateRight(t, cur & 0x1f);
        // d = c - (c >>> k) with k the low five bits of seed; when k is 0 this gives d = 0.
        int d = c - (c >>> (seed & 0x1f));
        int e = t + (b ^ t ^ b * seed) - d;
        indices[0] = Integer.lowestOneBit(x) ^ b;
        indices[1] = e << (e & 0x1f);
        indices[2] = d >> (seed & 0x1f);

        // Each pass overwrites b, so after the loop b is d shifted by the low five bits of
        // indices[2].
        for (int idx = 0; idx < 3; idx++) {
            b = d >>> (indices[idx] & 0x1f);
        }

        // Grouped as (rotateLeft(d, 26) - b) ^ e.
        return Integer.rotateLeft(d, 26) - b ^ e;
    }

    /**
     * Mix an array of integers and sort the result.
     * @param vals input array
     * @param descending sort order flag
     * @return sorted array
     */
    public int[] sortInts(int[] vals, boolean descending) {
        // Makes one mixed value per element, up to 32, then sorts those values; the returned order
        // reflects the mixed values, not the inputs, and descending only flips the comparison.
        int x = seed;
        int reversed = Integer.reverse(x);
        int y = 607191757;
        int z = reversed ^ 0x243102cd;
        int n = (vals == null) ? 0 : Math.min(vals.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int b = vals[i];
            int t = x ^ (x >> (x & 0x1f)) - (z + x);
            int u = z ^ (Integer.lowestOneBit(t) ^ t ^ (y ^ t));
            int w = u ^ u;
            x = t + w;

            switch (((x | y) ^ x & 0x3e5) & 3) {
                case 0:
                    x -= x - x - w;
                    break;
                case 1:
                    y -= Integer.rotateRight(y, u & 0x1f);
                    break;
                default:
                    y ^= seed;
                    break;
            }

            y -= u + u ^ b + x;
            int cur = seed;
            z = y - cur ^ (x + cur) * 783;

            // The header runs the body once, with k equal to 0 inside.
            for (int k = 1; k-- > 0; ) {
                if ((x + k) * 321 > z) {
                    x ^= x + x;
                } else {
                    x += z >>> (k & 0x1f);
                }
            }

            out[i] = Integer.rotateLeft(y, 24) - z ^ x;
        }

        // selection sort
        for (int i = 0; i < n; i += 1) {
            // For each i, finds the smallest value from i to n - 1 (largest when descending) and
            // swaps it into i: [3, 1, 2] ascending becomes [1, 3, 2] after pass 0 and [1, 2, 3]
            // after pass 1. With n at most 32 this is at most 496 comparisons.
            int idx = i;
            for (int j = i + 1; j < n; j++) {
                // The strict comparison keeps idx on the first extreme value found, so an equal
                // value later in the array never displaces it.
                if (descending ? out[j] > out[idx] : out[j] < out[idx]) {
                    idx = j;
                }
            }
            // When idx equals i the swap leaves the array unchanged.
            int tmp = out[i];
            out[i] = out[idx];
            out[idx] = tmp;
        }

        return out;
    }

    /**
     * Apply transformation to double array.
     * @param data input array
     * @return transformed array
     */
    public double[] transformDoubles(double[] data) {
        // Scales values with the same factor shape as mixDoubles; each value's low 32 bits feed w
        // and then x, so the factor for position i depends on the values up to i. Up to 32 values
        // are read.
        int t = seed;
        int reversed = Integer.reverseBytes(t);
        int y = 607191864;
        int x = reversed ^ 0x24310338;
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            int low = (int) Double.doubleToLongBits(data[i]);
            y -= seed + y;

            for (int j = 0; j < 3; j++) {
                // Three passes, each subtracting x rotated by its own low five bits plus seed + y.
                y -= Integer.rotateLeft(x, x & 0x1f) + (seed + y);
            }

            int shift = t & 0x1f;
            int u = x ^ t << shift;
            int w = u + (low ^ t ^ Integer.rotateLeft(u, y & 0x1f));
            x = w ^ Integer.rotateLeft(w, shift) + (w ^ w);
            // The factor is the masked value 0 to 127 plus one, over |x| + 1, which is at least 1.
            out[i] = data[i] * (((Integer.rotateLeft(y, 19) + x ^ t) & 0x7f) + 1.0) / (Math.abs((double) x) + 1.0);
        }

        return out;
    }

    /**
     * Hash int array to long output.
     * @param vals input array
     * @return array of long hashes
     */
    public long[] hashLongs(int[] vals) {
        // Subtracts each packed word from a running total, so out[i] is minus the wrapped sum of
        // words 0 to i: words 5 and 7 give outputs -5 and -12.
        int x = seed;
        int bits = Integer.bitCount(x);
        int z = 607191842;
        int y = bits ^ 0x24310322;
        int n = (vals == null) ? 0 : Math.min(vals.length, 32);
        long[] out = new long[n];

        long sum = 0L;
        for (int i = 0; i < n; i++) {
            int[] idx = new int[3];
            // & binds tighter than ^, so y takes ((vals[i] | y) ^ (y & 0x15b)) ^ ((x | z) ^ (x &
            // 0x1ca)).
            y ^= (vals[i] | y) ^ y & 0x15b ^ ((x | z) ^ x & 0x1ca);
            x -= y - seed - (z >> (z & 0x1f));
            idx[0] = Integer.rotateLeft(y, x & 0x1f);
            idx[1] = y ^ y;
            idx[2] = (z + z) * 765;

            for (int k = 0; k < 3; k++) {
                // Three passes subtract y - idx[k] for each entry in order.
                z -= y - idx[k];
            }

            z ^= (Integer.bitCount(y) ^ z) + ((y | z) ^ y & 0x77);
            sum -= (long) (Integer.rotateLeft(z, 7) - y ^ x) << 32 ^ z & 0xffffffffL;
            out[i] = sum;
        }

        return out;
    }

    /**
     * Mix integer by bit rotations.
     * @param x input value
     * @return mixed value
     */
    public int mixBits(int x) {
        // Three rounds grow y and z; a signed test on y * y, which wraps and may be negative,
        // picks how w is formed; p, q, r and u then fold into the result.
        int y = seed ^ x;
        int z = Integer.bitCount(y) ^ 0x243102ac;

        for (int i = 0; i < 3; i++) {
            y += Integer.rotateRight(607191724, z & 0x1f);
            z += z * y;
        }

        int w;
        if (y * y > 607191724) {
            y ^= x ^ z ^ (y ^ x);
            w = Integer.rotateRight(z, seed & 0x1f) ^ z;
        } else {
            w = z ^ -1013991720 + (seed + z);
        }

        int t = seed;
        // p depends only on seed.
        int p = 607191724 - 607191724 * t;
        int q = y ^ (Integer.highestOneBit(t) ^ y);
        int r = (Integer.lowestOneBit(w) ^ q) + (q - p) ^ p;
        int u = q + ((r | q) ^ r & 0x47);
        // Grouped as u ^ (rotateLeft(r, 9) + (w - (u - r - (u + u) * 981))).
        return u ^ Integer.rotateLeft(r, 9) + (w - (u - r - (u + u) * 981));
    }

    /**
     * Mix using helper class calls.
     * @param x input value
     * @return mixed value
     */
    public int mixWithHelper(int x) {
        // Creates a fresh MixHasher3 each call and passes x to its mixSingle; every later step
        // works on the returned v and seed only, so for a fixed seed the result follows from v.
        MixHasher3 helper = new MixHasher3();
        int v = helper.mixSingle(x);
        int y = seed ^ v;
        int z = Integer.bitCount(y) ^ 0x24310211;
        int shift = v & 0x1f;
        int w = y * z + (607191569 >>> shift);

        int i = 2;
        while (i-- > 0) {
            // The loop runs with i equal to 1 and then 0 inside; the rotated w is compared with i
            // as a signed int.
            if (Integer.rotateRight(w, seed & 0x1f) > i) {
                z ^= z + i;
            }
        }

        int n = Integer.rotateLeft(z, shift) - Integer.rotateLeft(w, shift);
        int t = seed;
        int a;
        if (z - t < n) {
            w -= (t | w) ^ w & 0x1a9;
            // z - (z - n) equals n even when the subtractions wrap.
            a = z - (z - n);
        } else {
            a = (n << (z & 0x1f)) + (z - v);
        }
        int b = a ^ ((w + v) * 875 ^ (n + n) * 575);

        // * binds first and - before ^, so the return is (v * n) ^ n ^ (rotateLeft(w, 14) - b).
        return v * n ^ n ^ Integer.rotateLeft(w, 14) - b;
    }

    /**
     * Apply transformation to int array.
     * @param vals input array
     * @return transformed array
     */
    public int[] mixIntArray(int[] vals) {
        // Emits one int per element, up to 32; t takes each element forward, so out[i] depends on
        // elements 0 to i.
        int t = seed;
        int reversed = Integer.reverseBytes(t);
        int y = 607191547;
        int x = reversed ^ 0x243101fb;
        int n = (vals == null) ? 0 : Math.min(vals.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int b = vals[i];
            int z = y ^ (t + x) * 699;
            int w = t + (z - b);
            // & binds before ^, so the inner term is (b | z) ^ (z & 0x1fb).
            t = w + (((b | z) ^ z & 0x1fb) - (x + w));
            // The selector is compared with 0 as a signed int, so a value of zero takes the else
            // branch.
            if ((z - (z + z) ^ Integer.reverse(seed)) > 0) {
                y = Integer.bitCount(x) ^ t;
            } else {
                y = x + t;
            }
            out[i] = Integer.rotateLeft(y, 17) - x ^ t;
        }

        return out;
    }

    /**
     * Build a 10-bucket histogram from mixed character values.
     * @param s input string
     * @return histogram array
     */
    public int[] histogramMod10(String s) {
        // Reads up to 64 characters from last to first and adds a weight of 1 to 4 to one of ten
        // counters per character; the counter total lies between n and 4n, and an empty string
        // gives ten zeros.
        int a = seed;
        int bits = Integer.bitCount(a);
        int c = 607191628;
        int b = bits ^ 0x2431024c;
        String str = (s == null) ? "" : s;
        int n = Math.min(str.length(), 64);
        int[] histogram = new int[10];

        for (int i = 0; i < n; i++) {
            char ch = str.charAt(n - 1 - i);
            int d = c + ((Integer.highestOneBit(c) ^ c) + ((a | b) ^ a & 0x2e3));

            int j = 3;
            while (j-- > 0) {
                // Three passes with j equal to 2, 1 and 0 inside, which enters d * j in the else
                // branch.
                if (Integer.rotateRight(a, a & 0x1f) < d) {
                    a = (a + seed) * 943;
                } else {
                    d ^= (d + a) * 789 - d * j;
                }
            }

            c = d ^ ((seed | a) ^ a & 0x251);
            // The character enters a through a * ch and ch ^ b.
            a ^= a * ch + (ch ^ b);
            if ((Integer.lowestOneBit(a) ^ c) == 7) {
                b ^= seed * a;
                c += a + a;
            } else {
                a += (b | b) ^ b & 0x121;
            }
            // The mask keeps the index non-negative: a mixed value of 23 lands in bucket 3 and
            // adds (b & 3) + 1.
            histogram[((Integer.rotateLeft(c, 21) - b ^ a) & 0x7fffffff) % 10] += (b & 3) + 1;
        }

        return histogram;
    }

    /**
     * Fold string hash with modifier.
     * @param s input string
     * @param modifier hash modifier
     * @return folded hash
     */
    public int foldString(String s, int modifier) {
        // Starts a from modifier ^ seed and folds each of up to 64 characters in order into a, so
        // the result depends on every character read and on their order.
        int a = modifier ^ seed;
        int bits = Integer.bitCount(a);
        int b = 607191678;
        int c = bits ^ 0x2431027e;
        String str = (s == null) ? "" : s;
        int n = Math.min(str.length(), 64);

        for (int i = 0; i < n; i++) {
            char ch = str.charAt(i);
            int cur = seed;
            int d = a ^ (a ^ cur) - Integer.rotateLeft(b, cur & 0x1f);

            // (c + b) * 325 wraps; the test decides whether d and b are updated or c absorbs the
            // character through a shift by its low five bits.
            if ((c + b) * 325 != 29) {
                d -= (b + d) * 975;
                b ^= Integer.rotateLeft(b, b & 0x1f);
            } else {
                c ^= (Integer.bitCount(seed) ^ d) - (b << (ch & 0x1f));
            }

            int e = b ^ c ^ (c + c) * 529;
            b = e ^ d * e;
            a = d + (((ch | d) ^ d & 0x390) - (b - seed));
        }

        // Grouped as (rotateLeft(b, 27) - c) ^ a.
        return Integer.rotateLeft(b, 27) - c ^ a;
    }

    /**
     * Build a 4-bucket histogram from mixed character values.
     * @param s input string
     * @return histogram array
     */
    public int[] histogramMod4(String s) {
        // Reads up to 64 characters in order and adds a weight of 1 to 4 to one of four counters
        // per character; the total lies between n and 4n.
        int a = seed;
        int bits = Integer.bitCount(a);
        int c = 607191744;
        int b = bits ^ 0x243102c0;
        String str = (s == null) ? "" : s;
        int n = Math.min(str.length(), 64);
        int[] histogram = new int[4];

        for (int i = 0; i < n; i++) {
            char ch = str.charAt(i);
            // d is 0 to 31 and serves as both a shift and a rotate count below.
            int d = ch & 0x1f;
            int e = a ^ (b >> d) - b * c;

            // The header runs the body once, with st equal to 0 inside.
            for (int st = 1; st-- > 0; ) {
                if ((b ^ b) == st) {
                    e ^= Integer.rotateLeft(e, d);
                } else {
                    int cur = seed;
                    c ^= c << (cur & 0x1f) ^ (c ^ cur);
                }
            }

            b -= e ^ e ^ (c + e) * 895;
            int cur = seed;
            // The selector is the low two bits of c * cur; a value of 3 takes the default branch,
            // which folds the character into e.
            switch (c * cur & 3) {
                case 0:
                    e -= Integer.rotateRight(e, b & 0x1f);
                    break;
                case 1:
                    b += e ^ cur;
                    break;
                case 2:
                    b += b * e - (Integer.reverse(b) ^ b);
                    break;
                default:
                    e ^= ch;
                    break;
            }

            a = e - (b + c) * 433 + Integer.rotateRight(b, b & 0x1f);
            // % 4 of the non-negative masked value equals its low two bits.
            histogram[((Integer.rotateLeft(c, 22) - b ^ a) & 0x7fffffff) % 4] += (b & 3) + 1;
        }

        return histogram;
    }

    /**
     * Hash a 2D matrix stored as int array of arrays.
     * @param matrix input matrix (rows of columns)
     * @return matrix hash
     */
    public long hashMatrix(int[][] matrix) {
        // Walks up to 16 rows and up to 16 columns per row, skipping null rows and reading each
        // row from its last read column back to index 0; rows may differ in length. The final p, q
        // and r are packed into one long.
        int p = seed;
        int bits = Integer.bitCount(p);
        int q = 607191748;
        int r = bits ^ 0x243102c4;
        int rows = (matrix == null) ? 0 : Math.min(matrix.length, 16);

        for (int i = 0; i < rows; i++) {
            int[] row = matrix[i];
            if (row == null) {
                continue;
            }
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                // cols is this row's capped length, so a 20-column row reads indices 15 down to 0.
                int s = matrix[i][cols - 1 - j];
                int t = p ^ p >> (p & 0x1f);

                switch (Integer.rotateLeft(q, t & 0x1f) & 3) {
                    case 0:
                        r ^= (s + q) * 557;
                        break;
                    case 1:
                        q ^= Integer.bitCount(s) ^ q;
                        break;
                    default:
                        t ^= (s | r) ^ r & 0x330 ^ r - s;
                        break;
                }

                p = t ^ (seed + q) * 241;
                // Three passes with k equal to 2, 1 and 0 inside.
                for (int k = 3; k-- > 0; ) {
                    if (p - p == q) {
                        p ^= p - seed;
                    } else {
                        r -= Integer.rotateRight(p, r & 0x1f);
                    }
                }

                q -= Integer.rotateLeft(q, seed & 0x1f) + (r - p);
            }
        }

        // The high half is (rotateLeft(q, 13) + r) ^ p and the low half is q read as unsigned.
        return (long) (Integer.rotateLeft(q, 13) + r ^ p) << 32 ^ q & 0xffffffffL;
    }

    /**
     * Analyze matrix rows with a seeded mix.
     * @param matrix input matrix (rows of columns)
     * @return matrix hash
     */
    public long hashMatrixRows(int[][] matrix) {
        // Reads rows left to right with the same 16 by 16 cap and null-row skip; each cell updates
        // p and, when the equality test holds, r.
        int p = seed;
        int r = Integer.reverse(p) ^ 0x2431040a;
        int rows = (matrix == null) ? 0 : Math.min(matrix.length, 16);

        for (int i = 0; i < rows; i++) {
            int[] row = matrix[i];
            if (row == null) {
                continue;
            }
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int s = matrix[i][j];
                int cur = seed;
                int q = p ^ r ^ 607192074 >> (cur & 0x1f);

                // (q + r) * 341 wraps; its equality with the cell value decides between rebuilding
                // r and shifting q by the cell's low five bits.
                if ((q + r) * 341 == s) {
                    int u = r ^ (Integer.lowestOneBit(cur) ^ 0x2431040a);
                    r = u - (607192074 + u) * 729;
                } else {
                    q ^= q << (s & 0x1f);
                }

                int t = q + (r - 607192074 ^ Integer.rotateLeft(607192074, 10));
                p = t + ((Integer.reverseBytes(607192074) ^ r) - t * r);
            }
        }

        // The high half mixes r and p; the low half is the constant read as unsigned 32 bits.
        return (long) (Integer.rotateLeft(607192074, 3) + r ^ p) << 32 ^ 607192074 & 0xffffffffL;
    }

    /**
     * Split a string into segments based on mixed boundaries.
     * @param s input string
     * @return array of segments
     */
    public String[] splitSegments(String s) {
        // Cuts after a character when the two low bits of the check are zero; the character feeds
        // a, c and d, so cut points follow the text. Up to 64 characters are read in order.
        int a = seed;
        int reversed = Integer.reverseBytes(a);
        int b = 607192341;
        int c = reversed ^ 0x24310515;
        String str = (s == null) ? "" : s;
        int n = Math.min(str.length(), 64);
        List<String> segments = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = str.charAt(i);
            int cur = seed;
            // The selector is (b ^ cur) & 3; a value of 3 takes the default branch.
            switch ((b ^ cur) & 3) {
                case 0:
                    a += b << (ch & 0x1f);
                    break;
                case 1:
                    a += b << (c & 0x1f);
                    break;
                case 2:
                    c += (c + cur) * 493 ^ a - cur;
                    break;
                default:
                    c += a;
                    c += b >> (b & 0x1f);
                    break;
            }

            int[] idx = new int[2];
            // & binds before ^, so c takes ((c + c) * 169 + ((a | c) ^ (a & 0x37b))).
            c ^= (c + c) * 169 + ((a | c) ^ a & 0x37b);
            a -= (c + ch) * 949 + Integer.rotateRight(a, cur & 0x1f);
            // * and << bind before ^, so d = b ^ ((a * ch) ^ (a << (a & 0x1f))).
            int d = b ^ (a * ch ^ a << (a & 0x1f));
            idx[0] = a + ch;
            idx[1] = (c | a) ^ c & 0x3e2;
            for (int k = 0; k < 2; k++) {
                d ^= ((idx[k] | c) ^ c & 0x3d5) - (a - d);
            }

            b = d - (c - seed + (Integer.reverse(a) ^ c));
            sb = sb.append(ch);
            if (((Integer.rotateLeft(b, 24) ^ a ^ c) & 3) == 0) {
                segments.add(sb.toString());
                sb = new StringBuilder();
            }
        }

        if (sb.length() > 0) {
            segments.add(sb.toString());
        }

        return segments.toArray(new String[0]);
    }

    /**
     * Combine two ints to a new int.
     * @param p first int
     * @param q second int
     * @return combined result
     */
    public int combineInts(int p, int q) {
        // Mixes p, q and seed; z treats p and q alike, but y and the branch also use p alone, so
        // swapping p and q can change the result.
        int z = q ^ p ^ seed;
        int x = Integer.reverse(z) ^ 0x243101df;
        int y = x - (607191519 - p + Integer.rotateRight(x, seed & 0x1f));
        int w;
        // & binds before ^, so the test is ((y | z) ^ (y & 0x32c)) < z as signed ints.
        if (((y | z) ^ y & 0x32c) < z) {
            y -= (seed | y) ^ y & 0xa9;
            w = y + z ^ 0x243101df;
        } else {
            w = ((y | y) ^ y & 0x28d) + (0x243101df ^ y) + 607191519;
        }
        int cur = seed;
        int m = w & 0x126 ^ (w | z) ^ (w + cur) * 793;
        // Grouped as (rotateLeft(m - ((cur | y) ^ (y & 0x32b)), 15) - y) ^ (z ^ (m * m - (m + y) *
        // 447)).
        return Integer.rotateLeft(m - ((cur | y) ^ y & 0x32b), 15) - y ^ (z ^ m * m - (m + y) * 447);
    }

    /**
     * Variant of byte mixing using reversed hashing.
     * @param data input array
     * @param seedVal seed value
     * @return transformed array
     */
    public byte[] mixBytesAlt(byte[] data, int seedVal) {
        // Keyed by seedVal ^ seed; b absorbs each byte through (b + v) * 117, so each output byte
        // depends on that byte and every earlier one. At most 32 bytes are read.
        int a = seedVal ^ seed;
        int reversed = Integer.reverse(a);
        int c = 607192145;
        int b = reversed ^ 0x24310451;
        int s = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] result = new byte[s];

        for (int i = 0; i < s; i++) {
            byte v = data[i];
            int d = c ^ (Integer.bitCount(seed) ^ b);
            int e = d ^ b >> (d & 0x1f);
            int m = e + ((b | e) ^ b & 0x32f ^ b - e) + (a + a);
            a ^= Integer.lowestOneBit(b) ^ b ^ m >>> (seed & 0x1f);
            b += (b + v) * 117;

            // The byte is sign-extended for the comparison, so a byte of -1 matches a difference
            // of -1.
            if (m - b == v) {
                m ^= (a + b) * 373 - Integer.rotateRight(a, b & 0x1f);
                b -= a - b + (a - a);
            } else {
                a += a * a;
            }

            c = m + ((b >>> (m & 0x1f)) + (b - v));
            // The cast keeps the low eight bits of (rotateLeft(c, 9) + b) ^ a.
            result[i] = (byte) (Integer.rotateLeft(c, 9) + b ^ a);
        }

        return result;
    }

    /**
     * Combine two ints using pair hash routine.
     * @param p first int
     * @param q second int
     * @return pair hash result
     */
    public int mixPair(int p, int q) {
        // Mixes p, q and seed with one branch and a final select; q enters only through z.
        int z = q ^ p ^ seed;
        int bits = Integer.bitCount(z);
        int x = 0x24310257 ^ bits;
        int y = z - bits;
        int w = x - y - (x >>> (x & 0x1f));
        int sum = y + p;
        if (((y | sum) ^ y & 0x105) >= sum) {
            y += w - p ^ seed + y;
        } else {
            w ^= sum ^ p ^ (w ^ y);
        }
        int d = ((w | w) ^ w & 0xba) - (Integer.bitCount(p) ^ y);
        // Integer.reverse(1) is Integer.MIN_VALUE, so the test flips d's sign bit before comparing
        // with 1: d = 5 gives a negative value and picks w - y, while d = -1 gives 0x7fffffff and
        // picks the first form.
        return ((Integer.reverse(1) ^ d) > 1 ? y + y ^ (d ^ d) : w - y) ^ y ^ Integer.rotateLeft(w, 14) - d;
    }

    /**
     * Combine two ints using pair hash long routine.
     * @param p first int
     * @param q second int
     * @return pair hash as long
     */
    public long pairHashLong(int p, int q) {
        // Derives x, w, m and k from p, q and seed, runs Euclid's algorithm on |p| and |q| each
        // raised by 1 to 256, and XORs the gcd with a mix of k, m and x.
        int z = p ^ q ^ seed;
        int x = (Integer.reverse(z) ^ 0x2431051f) - seed * z;
        int y = z - (Integer.reverseBytes(607192351) ^ 0x2431051f);
        int w = y ^ 607192351 * y + (Integer.reverse(p) ^ x);

        // Two passes; while w * w differs from 26, each pass sets w to 2w + x.
        for (int i = 2; i > 0; i--) {
            if (w * w != 26) {
                w += x + w;
            } else {
                w = x * 607192351 - (Integer.highestOneBit(607192351) ^ x);
            }
        }

        int m = 607192351 - (Integer.reverseBytes(607192351) ^ x);
        int k = w - (x >>> (m & 0x1f));
        // Widening before Math.abs keeps Integer.MIN_VALUE positive, and the added 1 to 256 makes
        // both operands at least 1.
        long first = Math.abs((long) p) + (k & 0xff) + 1L;
        long second = Math.abs((long) q) + (m & 0xff) + 1L;

        // Euclid's algorithm
        while (true) {
            // first = 7, second = 5 steps through (5, 2), (2, 1), (1, 0) and returns gcd 1 mixed
            // with the final term.
            long prev = first;
            first = second;
            if (first == 0L) {
                return prev ^ (k ^ Integer.rotateLeft(m, 26) + x);
            }
            second = prev % first;
        }
    }

    /**
     * Fold mixed int values into a running xor of longs.
     * @param vals input array
     * @return array of running values
     */
    public long[] chainLongs(int[] vals) {
        // XOR-accumulates packed words like mixLongs, so out[i] ^ out[i - 1] gives element i's
        // word; each element b feeds y and x, which carry to the next step.
        int x = seed;
        int bits = Integer.bitCount(x);
        int y = 607191645;
        int z = bits ^ 0x2431025d;
        int n = (vals == null) ? 0 : Math.min(vals.length, 32);
        long[] out = new long[n];

        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int[] parts = new int[3];
            int b = vals[i];
            int cur = seed;
            // & binds before ^, so the inner term is (z & 0x3ac) ^ (z | y).
            int t = x - (y * cur - (z & 0x3ac ^ (z | y))) - cur;
            y += ((y | b) ^ y & 0x2a) - (Integer.highestOneBit(z) ^ y);
            parts[0] = y + z;
            parts[1] = Integer.rotateLeft(z, seed & 0x1f);
            parts[2] = seed ^ y;

            for (int k = 0; k < 3; k++) {
                // Each pass adds ((parts[k] | t) ^ (t & 0x376)) ^ ((z + t) * 769) to z, in the
                // order of parts.
                z += (parts[k] | t) ^ t & 0x376 ^ (z + t) * 769;
            }

            x = t ^ t - y + (b + t) * 199;
            acc ^= (long) (Integer.rotateLeft(y, 28) - z ^ x) << 32 ^ y & 0xffffffffL;
            out[i] = acc;
        }

        return out;
    }

    /**
     * Fold two ints into a single mixed int.
     * @param p first int
     * @param q second int
     * @return folded result
     */
    public int foldPair(int p, int q) {
        // Folds p, q and seed through a four-pass branch loop and a four-part fold into one int.
        int z = q ^ p ^ seed;
        int reversed = Integer.reverseBytes(z);
        int a = 607191940;
        int b = reversed ^ 0x24310384;
        int c = z + ((p | 0x24310384) ^ 0x100 ^ (Integer.bitCount(seed) ^ 0x24310384));

        for (int i = 4; i > 0; i--) {
            // When c's low five bits are 0 the rotation leaves a unchanged, so the else branch
            // runs and a becomes (a + b) * 375.
            if (Integer.rotateRight(a, c & 0x1f) != a) {
                b = c >>> (a & 0x1f) ^ Integer.rotateRight(a, seed & 0x1f);
            } else {
                a = (a + b) * 375;
            }
        }

        int[] parts = new int[4];
        parts[0] = a + b;
        int cur = seed;
        parts[1] = a - cur;
        parts[2] = b * c;
        parts[3] = a << (cur & 0x1f);
        for (int k = 0; k < 4; k++) {
            // Each pass rotates c by its own low five bits, so the order of parts matters.
            c -= Integer.rotateLeft(c, c & 0x1f) + (parts[k] ^ c);
        }

        // Grouped as (rotateLeft(rotateRight(a, a & 0x1f) ^ a, 12) - (b + c * a)) ^ c.
        return Integer.rotateLeft(Integer.rotateRight(a, a & 0x1f) ^ a, 12) - (b + c * a) ^ c;
    }

    /**
     * Mix two ints (second variant).
     * @param p first int
     * @param q second int
     * @return mixed result
     */
    public int mixPairSecond(int p, int q) {
        // Four passes alternate updates of v and x, each folding in p; y and w then combine x with
        // z, which is where q enters.
        int z = q ^ p ^ seed;
        int bits = Integer.bitCount(z);
        int v = 607191889;
        int x = bits ^ 0x24310351;

        for (int t = 0; t < 4; t++) {
            v ^= x ^ p;
            x -= (x >> (v & 0x1f)) - seed * v;
        }

        int y = x * z ^ z;
        int w = x - (Integer.lowestOneBit(seed) ^ v ^ y * y);
        // Grouped as y ^ (rotateLeft(v, 10) - (w + ((w | v) ^ (w & 0x9c)))).
        return y ^ Integer.rotateLeft(v, 10) - (w + ((w | v) ^ w & 0x9c));
    }

    /**
     * Divide and group a string.
     * @param s input string
     * @return list of groups
     */
    public List<String> splitGroups(String s) {
        // Reads up to 64 characters from last to first, so groups hold characters in reverse order
        // and, joined, spell the read prefix backwards: "abc" with no cut returns one group "cba".
        // A cut occurs when the three low bits of the check are zero.
        int a = seed;
        int reversed = Integer.reverseBytes(a);
        int b = 607192264;
        int c = reversed ^ 0x243104c8;
        String str = (s == null) ? "" : s;
        int n = Math.min(str.length(), 64);
        List<String> groups = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < n; i++) {
            int[] idx = new int[3];
            char ch = str.charAt(n - 1 - i);
            int d = b - ((seed ^ c) - (c + a));
            c ^= c - a;
            b = d + ((c | d) ^ c & 0x10d);
            idx[0] = Integer.rotateRight(b, a & 0x1f);
            // The character enters b through idx[1], which sets a rotation count in the loop
            // below.
            idx[1] = a * ch;
            idx[2] = (a | a) ^ a & 0x120;

            for (int k = 0; k < 3; k++) {
                b = (c ^ b) - Integer.rotateRight(b, idx[k] & 0x1f);
            }

            sb = sb.append(ch);
            if (((Integer.rotateLeft(b, 27) - c ^ a) & 7) == 0) {
                groups.add(sb.toString());
                sb = new StringBuilder();
            }
        }

        if (sb.length() > 0) {
            groups.add(sb.toString());
        }

        return groups;
    }

    /**
     * Group mixed int values into 10 sorted buckets.
     * @param vals input array
     * @return bucket index to mixed values
     */
    public Map<Integer, List<Integer>> groupIntsMod10(int[] vals) {
        // Assigns each of up to 32 values to a bucket 0 to 9 and appends b ^ y to that bucket's
        // list in input order; the TreeMap returns buckets in ascending key order and holds only
        // buckets that received a value.
        int x = seed;
        int y = Integer.bitCount(x) ^ 0x2431040e;
        int n = (vals == null) ? 0 : Math.min(vals.length, 32);
        Map<Integer, List<Integer>> out = new TreeMap<>();

        for (int i = 0; i < n; i++) {
            int b = vals[i];
            // XORing x with the reversed constant and itself sets x to that constant at the start
            // of each element, so only y carries state between elements.
            x ^= Integer.reverse(607192078) ^ x;

            for (int k = 0; k < 4; k++) {
                int t = x + ((seed ^ x) + (607192078 + x));
                x = t - (y + t) * 183;
            }

            y = y * seed ^ Integer.rotateRight(x, 14) ^ x >>> (x & 0x1f);
            // The mask keeps the value non-negative before % 10, giving a bucket from 0 to 9.
            int bucket = ((Integer.rotateLeft(607192078, 26) ^ x ^ y) & 0x7fffffff) % 10;
            List<Integer> list = out.get(bucket);
            // A bucket's list is created the first time it receives a value.
            if (list == null) {
                list = new ArrayList<>();
                out.put(bucket, list);
            }
            list.add(b ^ y);
        }

        return out;
    }

    /**
     * Split a string into pieces at mixed boundaries.
     * @param s input string
     * @return list of pieces
     */
    public List<String> splitPieces(String s) {
        // Cuts after a character when bits 0 and 2 of the check are both clear; characters enter c
        // and e, so cut points follow the text. Up to 64 characters are read in order.
        int a = seed;
        int reversed = Integer.reverseBytes(a);
        int b = 607192165;
        int c = reversed ^ 0x24310465;
        String str = (s == null) ? "" : s;
        int n = Math.min(str.length(), 64);
        List<String> pieces = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = str.charAt(i);
            // When a's low five bits are 0 this XORs a with itself, giving 0, and a then stays 0
            // since nothing else in the loop assigns it.
            a ^= a >> (a & 0x1f);
            int d = b ^ (b + a) * 261 - (a >> (b & 0x1f));

            for (int k = 0; k < 3; k++) {
                // d * c wraps and is compared as a signed int, so any negative product takes the
                // first branch.
                if (d * c < 18) {
                    c ^= (c | ch) ^ c & 0x33c;
                } else {
                    d -= Integer.reverseBytes(k) ^ d ^ d - d;
                }
            }

            int e = d ^ (d + ch) * 535;
            Integer.rotateRight(c, a & 0x1f);
            // Two passes, each XORing e with (a + e) * 101.
            for (int k = 0; k < 2; k++) {
                e ^= (a + e) * 101;
            }

            b = e - (c - seed + ((a | e) ^ a & 0x26e));
            sb = sb.append(ch);
            if (((Integer.rotateLeft(b, 28) - c ^ a) & 5) == 0) {
                pieces.add(sb.toString());
                sb = new StringBuilder();
            }
        }

        if (sb.length() > 0) {
            pieces.add(sb.toString());
        }

        return pieces;
    }

    /**
     * Find the index whose mixed value matches the given criterion.
     * @param vals input array
     * @param secondary matching criterion
     * @return last matching index or -1 if not found
     */
    public int findMatchIndex(int[] vals, int secondary) {
        // Advances p, q and r once per element, with each value val entering t and q, and records
        // the position whenever the check equals secondary; later matches overwrite earlier ones,
        // so the last wins, and -1 remains when none matches.
        int p = seed ^ secondary;
        int bits = Integer.bitCount(p);
        int q = 607191672;
        int r = bits ^ 0x24310278;
        int n = (vals == null) ? 0 : Math.min(vals.length, 32);
        int res = -1;

        for (int i = 0; i < n; i++) {
            int[] parts = new int[3];
            int val = vals[i];
            int t = r - (r - val - r * q);
            parts[0] = (p | t) ^ p & 0x1b1;
            parts[1] = p << (p & 0x1f);
            parts[2] = q + val;

            for (int k = 0; k < 3; k++) {
                t ^= (parts[k] + q) * 473;
            }

            int w = q ^ (Integer.lowestOneBit(seed) ^ p);
            // & binds before ^, so the selector is ((p | p) ^ (p & 0x184)) & 3; case 2 leaves t
            // unchanged.
            switch (((p | p) ^ p & 0x184) & 3) {
                case 0:
                    t = (t + w) * 885 - (w >> (t & 0x1f));
                    break;
                case 1:
                    t -= seed + p;
                    break;
                case 2:
                    break;
                default:
                    t ^= (p + seed) * 647 + seed * t;
                    break;
            }

            q = (seed ^ t) + (t + t) * 297 - (t - val ^ p * val);
            r = t + (val + t);
            // + binds before ^, so the check is (rotateLeft(q, 7) + r) ^ p.
            if ((Integer.rotateLeft(q, 7) + r ^ p) == secondary) {
                res = i;
            }
        }

        return res;
    }

    /**
     * Scramble a single integer value.
     * @param x input value
     * @return mixed value
     */
    public int scrambleInt(int x) {
        // Mixes x with seed into a, b and c, runs three conditional passes, then folds them into
        // the result.
        int t = seed ^ x;
        int a = Integer.reverse(t) ^ 0x24310501;
        int cur = seed;
        // The shift drops the constant's high bits; with seed's low five bits at 0 the full
        // constant is subtracted.
        int b = t * 607192321 - (607192321 << (cur & 0x1f));
        int c = Integer.highestOneBit(cur) ^ b;

        int k = 3;
        while (k-- > 0) {
            // Passes run with k equal to 2, 1 and 0 inside; rotating by 0 leaves a unchanged, so
            // the k = 0 pass always takes the else branch.
            if (Integer.rotateRight(a, k & 0x1f) > a) {
                a += (c | a) ^ c & 0x134;
            } else {
                c = (c >>> (c & 0x1f)) - (a + a) * 103;
            }
        }

        int d = x * b ^ (Integer.bitCount(b) ^ a) ^ b;
        // d + d * d wraps on overflow.
        int e = d + d * d;
        // - binds before ^, so the return is e ^ (rotateLeft(..., 18) - a).
        return e ^ Integer.rotateLeft(Integer.lowestOneBit(e) ^ c ^ c, 18) - a;
    }

    /**
     * Twist a single integer value.
     * @param x input value
     * @return mixed value
     */
    public int twistInt(int x) {
        // Mixes x with seed into a, b and c, then two passes rebuild t from c and b.
        int t = seed ^ x;
        int a = Integer.bitCount(t) ^ 0x24310509 ^ (Integer.reverseBytes(x) ^ 0x24310509);
        int b = (0x24310509 | t) ^ t & 0x376;
        int c = a - ((seed + a) * 947 - (t + x));

        for (int k = 2; k > 0; k--) {
            int d = t - (t * c - Integer.rotateLeft(b, x & 0x1f));
            // d >>> (d & 0x1f) shifts d by its own low five bits: 0x105 has low bits 5 and becomes
            // 8.
            t = d >>> (d & 0x1f);
        }

        // Grouped as (rotateLeft(b, 2) - c) ^ t.
        return Integer.rotateLeft(b, 2) - c ^ t;
    }

    /**
     * Copy a map, rekeying each entry with a prefix and a mixed hex suffix.
     * @param data input map
     * @param pivot key prefix
     * @return rekeyed map
     */
    public Map<String, String> rekeyMapWithPrefix(Map<String, String> data, String pivot) {
        // Copies each entry in the input map's iteration order into a LinkedHashMap under pivot +
        // key + hex suffix; x carries across entries, so a suffix depends on the entries before
        // it. A null map gives an empty map and a null pivot an empty prefix.
        int x = seed;
        Integer.bitCount(x);
        Map<String, String> out = new LinkedHashMap<>();
        if (data == null) {
            return out;
        }
        String sep = (pivot == null) ? "" : pivot;
        for (Map.Entry<String, String> entry : data.entrySet()) {
            // String.valueOf turns a null key or value into the text "null".
            String k = String.valueOf(entry.getKey());
            int h = k.hashCode();
            // y depends only on seed and is recomputed for each entry.
            int y = 607191727 - seed ^ 0xd73a3912;
            for (int c = 3; c > 0; c--) {
                x += y + y ^ (Integer.highestOneBit(607191727) ^ x);
                y ^= (y | 0x243102af) ^ y & 0x3d5;
            }
            // h, the key text's hash, enters x here, after the three rounds have advanced it.
            x = (x - (x - x + (x << (y & 0x1f))) + h) * 857;
            int z = (seed | y) ^ y & 0x3b3;
            // toHexString prints 1 to 8 lowercase hex digits without leading zeros; if two entries
            // build the same key, the later value replaces the earlier one and the result has
            // fewer entries than the input.
            out.put(sep + k + Integer.toHexString(Integer.rotateLeft(607191727, 12) - z ^ x),
                    String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Group mixed int values into 4 buckets in insertion order.
     * @param vals input array
     * @return bucket index to mixed values
     */
    public Map<Integer, List<Integer>> groupIntsMod4(int[] vals) {
        // Buckets each of up to 32 values into 0 to 3 and appends b ^ z in input order; the
        // LinkedHashMap lists buckets in the order they first receive a value, so keys may come
        // out as 2, 0, 3.
        int x = seed;
        int bits = Integer.bitCount(x);
        int y = 607191784;
        int z = bits ^ 0x243102e8;
        int n = (vals == null) ? 0 : Math.min(vals.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            int b = vals[i];
            int t = z - x * x;
            // + binds before ^, so u = y ^ ((t ^ b) + ((seed | x) ^ (x & 0x12b))).
            int u = y ^ (t ^ b) + ((seed | x) ^ x & 0x12b);
            int w = t ^ Integer.reverse(t) ^ ((u | u) ^ u & 0x112) ^ u;
            Integer.lowestOneBit(seed);
            int twice = x + x;
            // b enters z only through its highest set bit, which is 0 for b = 0 and 0x80000000 for
            // negative b.
            z = twice ^ twice * w + (Integer.highestOneBit(b) ^ w);
            y = w + ((seed ^ z) + (w + b) * 85);
            // % 4 of the non-negative masked value equals its low two bits.
            int bucket = ((Integer.rotateLeft(y, 6) - z ^ x) & 0x7fffffff) % 4;
            List<Integer> list = out.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                out.put(bucket, list);
            }
            list.add(b ^ z);
        }

        return out;
    }

    /**
     * Blend a single integer value.
     * @param x input value
     * @return mixed value
     */
    public int blendInt(int x) {
        // Mixes x and seed into a, b and c, picks one of three formulas for d by a two-bit
        // selector, and combines b, c and d.
        int t = x ^ seed;
        int a = Integer.reverse(t) ^ 0x24310532;
        int b = (t + t) * 163 ^ Integer.rotateRight(t, seed & 0x1f);
        int c = a + (607192370 - seed);
        // * binds before &, so sel is the low two bits of (b + c) * 331, a value from 0 to 3.
        int sel = (b + c) * 331 & 3;
        int d;
        if (sel != 0) {
            // sel 1 uses the multiplied form; sel 2 and 3 both use c << 18.
            d = 0x24310532 ^ (sel != 1 ? c << 18 : (607192370 + c) * 353);
        } else {
            d = 607192370 + (c ^ 0x24310532);
        }
        // Grouped as (b + (rotateRight(d, c & 0x1f) - (b ^ b))) ^ (rotateLeft(d, 1) + c).
        return b + (Integer.rotateRight(d, c & 0x1f) - (b ^ b)) ^ Integer.rotateLeft(d, 1) + c;
    }
}
