/*
 * Groups self-contained integer mixing routines that hash, search, encode, bucket, sort and scale
 * their inputs. Each routine builds its working variables from the public seed field, often xored
 * with an argument, and drives them through rotations, bit reversals, masks and multiplies that
 * wrap silently on int overflow. The routines never call one another, none assigns seed, and only
 * mixValue reaches outside the class, through HashMixer3, so assigning seed between calls changes
 * the results of later calls. Array and string inputs are capped at 32 elements, 64 chars or 16 by
 * 16 grids, and null is treated as empty. The search routines scan every capped position and keep
 * the last one whose mixed check equals the target. The long-array and grid hashes pack a mixed
 * word into the high 32 bits and a zero-extended state word into the low 32 bits.
 */
package app.hash130;

import app.hash133.HashMixer3;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * MixHasher2
 *
 * Deterministic integer mixing routines keyed by {@link #seed}.
 */
public final class MixHasher2 {

    // mixing seed read by every routine
    public int seed = 399298;

    // fixed 64-bit key
    public final long key;

    /**
     * Only key is set here; seed keeps its field initializer until a caller assigns it, because it
     * is public and not final.
     */
    public MixHasher2() {
        key = 644264171L;
    }

    /**
     * Returns the last index whose mixed state matches the target, or -1.
     */
    public int findMatchingIndex(int[] candidates, int target) {
        // The target is folded into the starting x, so the same candidates follow a different
        // mixing path for each target; z starts from the bit-reversed x.
        int x = seed ^ target;
        int reversed = Integer.reverse(x);
        int y = 644264274;
        int z = reversed ^ 0x2666b152;
        // Null yields a limit of 0, so the loop is skipped and -1 comes back; an array of 50
        // elements is scanned only at indices 0 to 31.
        int limit = (candidates == null ? 0 : Math.min(candidates.length, 32));
        int idx = -1;
        for (int i = 0; i < limit; i++) {
            int val = candidates[i];
            // parts is rebuilt for each candidate from the current x, y and z, and the shift taken
            // from z is shared by parts[0] and parts[3].
            int[] parts = new int[4];
            int shift = z & 0x1f;
            parts[0] = x << shift;
            parts[1] = x + x;
            parts[2] = Integer.rotateRight(x, y & 0x1f);
            parts[3] = Integer.rotateLeft(z, shift);
            // The parts are folded into y one after another, and each step reads the y left by the
            // previous step, so reordering parts changes the result.
            for (int j = 0; j < 4; j++) {
                y += parts[j] ^ y ^ (y + y) * 353;
            }
            // Because & binds tighter than ^, the right operand is x with the bits of the mask
            // cleared, and t adds that to x.
            int t = x + ((x | x) ^ x & 0x1db);
            // The candidate value enters the state only here, both as itself and bit-reversed.
            int u = y - (y + val + (Integer.reverse(val) ^ z));
            int v = t + ((u >> (t & 0x1f)) + (z >> (seed & 0x1f)));
            // Multiplication binds before xor, so x becomes v ^ (z * v).
            x = v ^ z * v;
            y = u ^ x - val;
            // z is stirred three times, with the loop index j mixed in on each pass.
            for (int j = 0; j < 3; j++) {
                int w = z ^ z - x;
                z = w + (x + j - ((seed | w) ^ w & 0xf7));
            }
            // There is no break, so later matches overwrite idx, and the state carried across
            // iterations makes the check at position i depend on every earlier candidate.
            if ((Integer.rotateLeft(y, 1) ^ x ^ z) == target) {
                idx = i;
            }
        }
        return idx;
    }

    /**
     * Mix up to 32 longs into a 64-bit hash.
     */
    public long hashLongs(long[] in) {
        // state starts at seed, and y starts from the population count of seed, so seeds with the
        // same number of set bits share that starting y.
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int x = 644264790;
        int y = bits ^ 0x2666b356;
        // Null gives len 0, so the loop is skipped and the result depends only on the starting x,
        // y and state.
        int len = (in == null ? 0 : Math.min(in.length, 32));

        for (int i = 0; i < len; i++) {
            long value = in[i];
            // >>> binds before ^, so the high 32 bits are xored onto the low 32; for
            // 0x0000000100000002L that gives 0x0000000100000003L, and the int cast keeps 3.
            int lo = (int) (value ^ value >>> 32); // fold long to int
            // seed is read again on every iteration, so the value it holds when the call starts is
            // the one used throughout.
            int current = this.seed;
            int t = y - x * current;
            int u = t - state ^ (current + t) * 883;
            int v = u + (((x | u) ^ x & 0x200) + (Integer.reverse(state) ^ u));
            int w = Integer.rotateLeft(state, state & 0x1f) + (v >> (x & 0x1f));
            // The comparison is signed and runs after any wraparound in x - seed, so either branch
            // can be taken for large values.
            if (x - this.seed >= w) {
                // v - v is zero, so p is simply v.
                int p = v - (v - v);
                y = p - ((x + p) * 173 - (Integer.reverseBytes(w) ^ p));
            } else {
                y = v ^ (w << (w & 0x1f) ^ (v ^ x));
            }
            // The folded input word lo reaches state through this multiply and, in the loop below,
            // through y.
            state = w ^ w * lo;
            // Two passes with k = 1 and then 0; each pass updates y when the rotated x equals y
            // and x otherwise, so the second pass sees the first pass's change.
            for (int k = 1; k >= 0; k--) {
                if (Integer.rotateRight(x, k & 0x1f) == y) {
                    y += (y + lo) * 813;
                } else {
                    x += this.seed + y;
                }
            }
        }

        // final fold
        return (long) (Integer.rotateLeft(x, 24) ^ state ^ y) << 32 ^ x & 0xffffffffL;
    }

    /**
     * Generate up to 64 long values derived from an integer.
     */
    public List<Long> expandToLongs(int size) {
        // size is mixed into x before it is clamped, so sizes that clamp to the same count still
        // give different values.
        int x = seed ^ size;
        int y = Integer.reverseBytes(x) ^ 0x2666b3a2;
        List<Long> out = new ArrayList<>();
        // The count is clamped to 0..64: a negative size gives an empty list, 5 gives five longs,
        // and 100 gives 64.
        int count = Math.min(64, Math.max(0, size));
        for (int i = 0; i < count; i++) {
            // idx runs down from count - 1 to 0 and is used only as a rotation amount for the
            // constant when t is built.
            int idx = count - 1 - i;
            // Three rounds feed y into x and x back into y before each element is derived.
            for (int k = 0; k < 3; k++) {
                x ^= (seed | y) ^ y & 0x1ea;
                y ^= (644264866 + x) * 933;
            }
            int t = x + (644264866 + y) * 383 - Integer.rotateLeft(644264866, idx & 0x1f);
            y -= 644264866 - t ^ Integer.rotateLeft(644264866, seed & 0x1f);
            x = t + ((y + t) * 365 - (644264866 >> (t & 0x1f)));
            // The high half comes from the mixed x and y; the low 32 bits come from the constant
            // masked to 32 bits, so they are the same for every element.
            long packed = (long) (Integer.rotateLeft(644264866, 21) - y ^ x) << 32 ^ 644264866 & 0xffffffffL;
            out.add(packed);
        }
        return out;
    }

    /**
     * Split the reversed string (first 64 chars) into chunks.
     */
    public List<String> splitChunks(String s) {
        // state is never reassigned in this method, so it equals seed for the whole call.
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int x = 644264268;
        int y = bits ^ 0x2666b14c;
        // A null input becomes empty, which yields an empty list.
        if (s == null) {
            s = "";
        }
        // Characters are read from index len - 1 down to 0, so "abc" is visited as c, b, a, and a
        // 100-char string contributes indices 63 down to 0.
        int len = Math.min(s.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < len; i++) {
            char ch = s.charAt(len - 1 - i);
            // y - y is zero, so t starts each step equal to the current x.
            int t = x - (y - y);
            int u = y + ((t ^ state) + (t + t) * 973);
            int v = t + Integer.rotateLeft(t, ch & 0x1f);
            if ((Integer.highestOneBit(u) ^ v) <= state) {
                // The xor cancels u against itself, so u becomes the lowest set bit of v.
                u ^= Integer.lowestOneBit(v) ^ u;
                x = v - ((v ^ v) + (Integer.lowestOneBit(v) ^ u));
            } else {
                x = v ^ ((v | v) ^ v & 0x1ab) + (v + ch);
            }
            // y takes the result of u xored with the highest set bit of state minus the change in
            // x, chaining the branch choice into the next character.
            y = u ^ (Integer.highestOneBit(state) ^ u) - (x - state);
            cur.append(ch);

            // chunk boundary
            if (((Integer.rotateLeft(x, 13) - y ^ state) & 4) == 0) {
                // The character is appended before the boundary test, so each emitted chunk is
                // non-empty and ends with the character that triggered the split.
                list.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Leftover characters form the last chunk; joined in order, the chunks reproduce the
        // reversed prefix.
        if (cur.length() > 0) list.add(cur.toString());
        return list;
    }

    /**
     * Count weighted hits in five buckets, one per char.
     */
    public int[] countBuckets(String s) {
        // y starts from the population count of seed, and state diverges from seed after the first
        // character.
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int x = 644264817;
        int y = bits ^ 0x2666b371;
        if (s == null) {
            s = "";
        }
        // Only the first 64 characters are visited, in forward order.
        int len = Math.min(s.length(), 64);
        // All five counters start at zero, so a null or empty string returns {0, 0, 0, 0, 0}.
        int[] counts = new int[5];
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(i);
            int shift = ch & 0x1f;
            int t = state + (Integer.rotateLeft(state, shift) + ((state | y) ^ state & 0x2c7));
            // Subtraction binds before &, so sel is (y - t) & 3 in 0..3; case 0 leaves x and y as
            // they are.
            int sel = y - t & 3;
            switch (sel) {
                case 0:
                    break;
                case 1:
                    x -= t << (y & 0x1f);
                    break;
                case 2:
                    y += t ^ Integer.bitCount(ch) ^ y * t;
                    break;
                default:
                    x += t & 0xcf ^ (this.seed | t);
                    break;
            }

            int rotated = Integer.rotateRight(y, shift);
            // The char is widened to int, so highestOneBit gives its top set bit, for example 0x40
            // for 'A'.
            int u = y - ((Integer.highestOneBit(ch) ^ y) + (rotated >>> (this.seed & 0x1f)));
            state = rotated + (u ^ rotated);
            y = Integer.rotateLeft(u, state & 0x1f) ^ state + u;
            // Clearing the sign bit keeps the remainder in 0..4; a masked value of 12 lands in
            // bucket 2.
            int bucket = ((Integer.rotateLeft(x, 22) ^ state ^ y) & 0x7fffffff) % 5;
            // Each character adds a weight of 1 to 4 from the low two bits of y, so the counts sum
            // to between len and 4 * len.
            counts[bucket] += (y & 3) + 1;
        }
        return counts;
    }

    /**
     * mixValue
     */
    public int mixValue(int val) {
        // A new HashMixer3 is created on every call, and its mixIntRotate result p is the only
        // form in which val reaches the rest of the method.
        int p = new HashMixer3().mixIntRotate(val);
        int x = this.seed ^ p;
        int reversed = Integer.reverseBytes(x);
        int y = 644264628;
        int z = reversed ^ 0x2666b2b4;
        int state = this.seed;
        // Addition binds before xor, so t is x - 1412353680 + ((z + state) ^ (z * z)).
        int t = x - 1412353680 + (z + state ^ z * z);
        // The test depends only on seed: the else branch runs just for the seed that makes this
        // sum wrap to 29, and there t ^ t is zero, so y becomes the bare constant.
        if (644264628 + state != 29) {
            t -= (t + z) * 915 - (z - z);
        } else {
            y = 0x2666b2b4 ^ (t ^ t);
        }

        // sel is masked to 0..3, so one of the four numbered cases runs, each rewriting a
        // different one of t, y or z.
        int sel = y - p & 3;
        switch (sel) {
            case 0:
                t = (y + state) * 397 - (state + z);
                break;
            case 1:
                y += y + p ^ (Integer.highestOneBit(p) ^ z);
                break;
            case 2:
                t = Integer.bitCount(z) ^ y;
                break;
            case 3:
                t += t >> (state & 0x1f);
                break;
            default:
                z -= z + state - ((state | z) ^ z & 0x62);
                break;
        }
        // u subtracts the popcount of p xored with y, together with t + z, from t, so p feeds the
        // result a second time after the switch.
        int u = t - ((Integer.bitCount(p) ^ y) + (t + z));
        return Integer.rotateLeft(y, 23) - z ^ u;
    }

    /**
     * Combine two ints into a mixed int.
     */
    public int combine(int x, int y) {
        // Both inputs enter m symmetrically, but x also feeds v directly, so swapping the
        // arguments generally changes the result.
        int m = y ^ x ^ seed;
        int r = Integer.reverse(m) ^ 0x2666b1e8;
        int p = 644264424 - (r + 644264424 ^ (seed + m) * 135);
        int q = r ^ (Integer.bitCount(p) ^ m);
        int u = p + (Integer.highestOneBit(m) ^ q);
        // m - m is zero, so v is u ^ ((x + u) * 297).
        int v = u ^ m - m + (x + u) * 297;
        int out;
        // The product wraps on overflow, so this test can go either way; it is false, for example,
        // when q is -1.
        if ((q + 1) * 457 > 25) {
            // & binds before ^, so the right operand is q with the masked bits cleared.
            out = m - v ^ ((q | q) ^ q & 0x2d8);
        } else {
            // v - v is zero, so this branch gives m ^ ((q + q) * 411).
            out = m ^ v - v + (q + q) * 411;
        }
        return Integer.rotateLeft(v, 12) - q ^ out;
    }

    /**
     * Mix a pair of ints into a derived int.
     */
    public int mixPair(int x, int y) {
        int m = y ^ x ^ seed;
        // The population count of m lies in 0..32, so c takes one of at most 33 values.
        int c = Integer.bitCount(m) ^ 0x2666b29e;
        int d = 644264606 + (Integer.lowestOneBit(c) ^ c);
        // mode is masked to 0..3; case 0 changes only d, while the other values replace m.
        int mode = (d + m) * 185 & 3;
        switch (mode) {
            case 0:
                d = (d ^ Integer.reverseBytes(m)) + (Integer.lowestOneBit(x) ^ c);
                break;
            case 1:
                m = (seed + d) * 221;
                break;
            default:
                m = (seed ^ d) - m * d;
                break;
        }
        // Addition binds before xor, so e is m ^ (rotateRight(d, m & 31) + (d ^
        // lowestOneBit(seed))).
        int e = m ^ Integer.rotateRight(d, m & 0x1f) + (d ^ Integer.lowestOneBit(seed));
        Integer.rotateRight(c, x & 0x1f);
        // The final rotate, add and xor reuse e twice so the switch result and seed both reach
        // every bit of the return value.
        return Integer.rotateLeft(c + e ^ (Integer.reverseBytes(seed) ^ e), 8) + c ^ e;
    }

    /**
     * Scramble a single int.
     */
    public int scramble(int v) {
        int x = seed ^ v;
        int y = Integer.bitCount(x) ^ 0x2666b4b6;
        // z equals the constant times (1 - v) with wraparound; v = 1 gives z = 0.
        int z = 644265142 - 644265142 * v;
        // After the loop y holds x + v and z keeps its starting value, because adding x ^ x adds
        // zero.
        for (int u = 0; u < 2; u++) {
            y = x + v;
            z += x ^ x;
        }

        // Addition binds before &, so the mode is (seed + z) & 3.
        int mode = seed + z & 3;
        switch (mode) {
            case 0: y -= v ^ z; break;
            case 1: x += ((z | y) ^ z & 0x282) + ((v | x) ^ x & 0x21a); break;
            case 2: x ^= (v ^ z) - (Integer.reverseBytes(x) ^ z); break;
            // z ^ z cancels, so case 3 sets x to y rotated left by its own low five bits.
            case 3: x = z ^ z ^ Integer.rotateLeft(y, y & 0x1f); break;
            default: x += Integer.rotateLeft(z, x & 0x1f); break;
        }

        // p and q chain y, x and z together before the final rotate and xor.
        int p = (y + seed) * 819;
        int q = (x + p) * 905 ^ z;
        return Integer.rotateLeft(q, 21) + (p - q - ((x | x) ^ x & 0xda)) ^ x;
    }

    /**
     * Returns the last index whose mixed state matches the target, or -1.
     */
    public int findIndexOfHash(int[] sample, int target) {
        // Like the other searches, the state starts from seed xored with target, here
        // byte-reversed for z.
        int x = this.seed ^ target;
        int reversed = Integer.reverseBytes(x);
        int y = 644264803;
        int z = reversed ^ 0x2666b363;
        // Null gives limit 0 and an immediate -1.
        int limit = (sample == null ? 0 : Math.min(sample.length, 32));
        int found = -1;
        for (int j = 0; j < limit; j++) {
            int item = sample[j];
            // Two rounds push y and x against each other; x nearly doubles on each pass through x
            // += y + x.
            for (int k = 0; k < 2; k++) {
                y -= (this.seed ^ y) - (y + x);
                x += y + x;
            }
            // x - x is zero, so z becomes z ^ (x + z).
            z = (z ^ x + z) - (x - x);
            int current = this.seed;
            // x + (x >>> shift) is formed first and then xored with z - seed.
            x = x + (x >>> (current & 0x1f)) ^ z - current;
            int t = y + x;
            for (int k = 0; k < 3; k++) {
                z ^= t * 221;
            }
            // Later matches overwrite found, so the highest matching index in 0..31 is returned.
            if ((Integer.rotateLeft(y, 23) ^ x ^ z) == target) {
                found = j;
            }
        }
        return found;
    }

    /**
     * Transform up to 32 bytes into mixed bytes.
     */
    public byte[] transformBytes(byte[] in, int mask) {
        // The mask argument is combined with seed, so different masks give different byte streams
        // for the same input.
        int x = mask ^ seed;
        int y = 0x2666b3ed ^ Integer.bitCount(x);
        // Null or empty input yields an empty array; longer input is cut to 32 bytes.
        int len = (in == null ? 0 : Math.min(in.length, 32));

        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            byte b = in[i];
            int v = x - (Integer.highestOneBit(x) ^ y);
            int j2 = 0;
            while (j2 < 2) {
                j2++;
            }
            // Two passes with k = 1 and then 0; the input byte is used only when this test holds,
            // as the shift amount inside it.
            for (int k = 1; k >= 0; k--) {
                if (((y | k) ^ y & 0x244) == 16) {
                    // The byte is sign-extended before masking, so -1 gives a shift of 31.
                    v ^= y >> (b & 0x1f) ^ (Integer.highestOneBit(seed) ^ y);
                }
            }
            // y ^ y cancels, so u is seed ^ v.
            int u = y ^ y ^ (seed ^ v);
            // v ^ v is zero, so x becomes v rotated left by the low five bits of u.
            x = (v ^ v) + Integer.rotateLeft(v, u & 0x1f);
            // The cast keeps the low eight bits of the mixed value.
            out[i] = (byte) (Integer.rotateLeft(u, 15) - y ^ x);
        }
        return out;
    }

    /**
     * Encode the first 64 chars into printable chars.
     */
    public String encodeString(String s) {
        // state starts at seed, and y starts from the bit-reversed seed.
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int x = 644264544;
        int y = reversed ^ 0x2666b260;
        // Null becomes empty, so the output is an empty string.
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(i);
            // y is advanced before the character is looked at, so even repeated characters see a
            // changing y.
            y += (Integer.reverseBytes(this.seed) ^ x) - (Integer.lowestOneBit(state) ^ state);
            // state ^ state is zero, so t is x plus x rotated right by its own low five bits.
            int t = x + (state ^ state ^ Integer.rotateRight(x, x & 0x1f));
            int u = state + (Integer.rotateLeft(y, t & 0x1f) - (y + t));
            int r = u + (Integer.rotateLeft(y, u & 0x1f) + ((y | y) ^ y & 0x187));
            // The character picks the rotation of y, and the signed result decides which formula
            // rebuilds state.
            if (Integer.rotateRight(y, ch & 0x1f) > 16) {
                state = (r ^ y - t + (t ^ r)) - ((Integer.bitCount(this.seed) ^ t) + (y + y) * 403);
            } else {
                // The char is widened before reverseBytes, so 'A' (0x41) becomes 0x41000000.
                state = r + (t * r - (Integer.reverseBytes(ch) ^ y));
            }

            x = Integer.rotateRight(t, state & 0x1f);
            // Two rounds derive y from state and seed before the output character is formed.
            for (int k = 0; k < 2; k++) {
                int w = y - (state + y ^ state - this.seed);
                y = w ^ w - state;
            }
            // The value is masked to 0..63 and shifted by 32, so each output char lies between ' '
            // and '_'; a masked 33 gives 'A'.
            sb.append((char) (((Integer.rotateLeft(x, 10) - y ^ state) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /** Mix two ints, then fold them through a gcd loop. */
    public long mixModulo(int a, int b) {
        // Both inputs are folded with seed, then bit-reversed to seed c.
        int t = a ^ b ^ this.seed;
        int reversed = Integer.reverse(t);
        int d = 644264983;
        int c = reversed ^ 0x2666b417;
        // Three passes with k = 3, 2 and 1; the signed test picks either a d update or a t update
        // on each pass.
        for (int k = 3; k > 0; k--) {
            if ((t ^ c) <= 29) {
                d += (d + t) * 539 - (c + c) * 151;
            } else {
                t ^= d - k ^ this.seed + t;
            }
        }
        // mix
        int e = c - (Integer.rotateRight(t, this.seed & 0x1f) + (c + c) * 221);
        // f links d with the freshly mixed e and is checked against e just below.
        int f = d + e;
        // The product wraps, so this equality is possible but rare; the else branch replaces e
        // with f * 597.
        if (f * 361 == e) {
            d += Integer.rotateRight(t, this.seed & 0x1f) + (d ^ e);
            int current = this.seed;
            t = (t ^ current) + ((current | e) ^ e & 0x3dc);
        } else {
            e = f * 597;
        }
        int g = t - (e + e) * 325;
        int h = e ^ ((g | e) ^ g & 0x5f);
        int p = g - (this.seed * g - (Integer.reverse(d) ^ g));
        int q = d ^ h * p;

        // Widening to long before Math.abs keeps -2147483648 positive as 2147483648, and adding a
        // byte of p plus 1 makes x at least 1.
        long x = Math.abs((long) a) + (p & 0xff) + 1L;
        long y = Math.abs((long) b) + (q & 0xff) + 1L;
        // Euclid's algorithm: starting from 12 and 18 the pairs go (18, 12), (12, 6), (6, 0),
        // leaving x = 6, the greatest common divisor.
        while (y != 0) {
            long temp = x % y;
            x = y;
            y = temp;
        }
        // Subtraction binds before xor; the int expression is sign-extended to long before it is
        // xored with the divisor.
        return x ^ (p ^ Integer.rotateLeft(q, 17) - h);
    }

    /**
     * Hash a 2-D matrix (rows read back to front) into a 64-bit result.
     */
    public long hashMatrix(int[][] m) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int x = 644264757;
        int y = reversed ^ 0x2666b335;
        // At most 16 rows are read; null rows are skipped and each row is cut to 16 columns.
        int rows = (m == null ? 0 : Math.min(m.length, 16));
        for (int i = 0; i < rows; i++) {
            int[] row = m[i];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                // Each row is read back to front within its capped width, so a 20-element row is
                // visited at indices 15 down to 0.
                int val = m[i][cols - 1 - j];
                int t = state + y;
                // t ^ t is zero, so u equals the current x.
                int u = (t ^ t) + x;
                y ^= y + val;
                // Four rounds pull state and y apart using u; each round reads the y left by the
                // last.
                for (int k = 0; k < 4; k++) {
                    state -= y - u - ((y | u) ^ y & 0x245);
                    y -= u - y;
                }
                x = (state ^ val) + (u - state) ^ u;
                int mode = ((y | y) ^ y & 0x156) & 3;
                switch (mode) {
                    case 0:
                        state ^= state + x + Integer.rotateRight(x, val & 0x1f);
                        break;
                    case 1:
                        x ^= Integer.lowestOneBit(x) ^ state;
                        break;
                    case 2:
                        state ^= ((state | state) ^ state & 0xb7) - (Integer.reverseBytes(state) ^ state);
                        break;
                    default:
                        y -= Integer.rotateLeft(state, state & 0x1f);
                        break;
                }
                // >>> binds before ^, so state loses (x >>> (val & 31)) ^ (y ^ x).
                state -= x >>> (val & 0x1f) ^ (y ^ x);
            }
        }
        // The & with 0xffffffffL zero-extends x, so x = -1 fills only the low half and leaves the
        // high half as rotateLeft(x, 21) ^ state ^ y shifted up.
        return (long) (Integer.rotateLeft(x, 21) ^ state ^ y) << 32 ^ x & 0xffffffffL;
    }

    /**
     * Hash the first 64 chars of a string with a salt.
     */
    public int hashString(String s, int salt) {
        // The salt is folded with seed, and z starts from the population count of that value.
        int x = salt ^ seed;
        int bits = Integer.bitCount(x);
        int y = 644264822;
        int z = bits ^ 0x2666b376;
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(i);
            // y is rebuilt from z at the start of each character, so each step derives it afresh.
            y = Integer.rotateRight(z, seed & 0x1f);
            int t = z ^ z * y + y * y;
            int k = 3;
            // Three passes with k = 3, 2 and 1; each either rotates y or adds y ^ k into t,
            // depending on whether 2y is below x.
            while (k > 0) {
                if (y + y < x) y ^= Integer.rotateRight(y, y & 0x1f);
                else t += y ^ k;
                k--;
            }
            int shift = y & 0x1f;
            z = t + (Integer.rotateRight(y, shift) - (y - x));
            // The character enters only here, through z ^ ch, and reaches z on the next step.
            x = (z ^ ch) - (x + seed);
            // The mode comes from z rotated by the same shift used above, masked to 0..3.
            int mode = Integer.rotateRight(z, shift) & 3;
            switch (mode) {
                case 0:
                    z -= Integer.reverse(seed) ^ x;
                    break;
                case 1:
                    x = y - ch + x * seed;
                    break;
                case 2:
                    z = (Integer.reverse(seed) ^ z) - (seed + z) * 759 ^ z;
                    break;
                case 3:
                    x = seed * z;
                    break;
                default:
                    y += (seed ^ z) + (x - z);
                    break;
            }
        }
        return Integer.rotateLeft(y, 17) ^ x ^ z;
    }

    /**
     * Count trimmed strings, each tagged with a mixed hex suffix.
     */
    public Map<String, Integer> countStrings(String[] items) {
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int x = 644264777;
        int y = reversed ^ 0x2666b349;
        // Null gives an empty map; only the first 32 items are counted.
        int len = (items == null ? 0 : Math.min(items.length, 32));
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            String it = items[i];
            // A null item mixes as hash 0 and is keyed by the empty string plus its suffix.
            int h = (it == null ? 0 : it.hashCode());
            int u = state - ((x + h) * 821 + Integer.rotateRight(y, state & 0x1f));
            int sel = x * x & 3;
            switch (sel) {
                case 0:
                    // u - u is zero, so this step adds reverse(y) ^ x to u.
                    u -= u - u - (Integer.reverse(y) ^ x);
                    break;
                case 1:
                    y += (u ^ y) + (x ^ x);
                    break;
                case 2:
                    u += x - this.seed;
                    break;
                default:
                    x += ((x | h) ^ x & 0x387) + (this.seed + x);
                    break;
            }
            state = u << (x & 0x1f) ^ ((x | y) ^ x & 0x3b4);
            int t = x + Integer.rotateLeft(x, h & 0x1f);
            x = t - (h + t ^ (state + y) * 875);
            for (int k = 0; k < 2; k++) {
                y -= state;
                state += y ^ y ^ this.seed * state;
            }
            // outV lies in 0..31, so the suffix is one or two lowercase hex digits.
            int outV = (Integer.rotateLeft(x, 15) ^ state ^ y) & 0x1f;

            // The hash uses the untrimmed string but the key uses the trimmed one, so " ab " with
            // outV 26 becomes key "ab1a", while "ab" may get another suffix.
            String key = (items[i] == null ? "" : items[i].trim()) + Integer.toHexString(outV);
            Integer old = map.get(key);
            // Repeated keys increment their count, and LinkedHashMap keeps keys in the order first
            // seen.
            map.put(key, old == null ? 1 : old + 1);
        }
        return map;
    }

    /**
     * Blend two ints into a derived result.
     */
    public int blend(int x, int y) {
        int m = y ^ x ^ seed;
        int c = Integer.reverseBytes(m) ^ 0x2666b17c;
        // m | m is m and & binds first, so d is m with the masked bits flipped to zero.
        int d = m & 0x2b0 ^ (m | m);
        // Subtraction binds before xor: d ^ ((644264316 - x) - (d ^ c)).
        int e = d ^ 644264316 - x - (d ^ c);
        // c - c is zero, so f is e shifted right arithmetically by an amount derived from c.
        int f = c - c + (e >> ((0x2666b17c ^ (Integer.reverse(c) ^ c)) & 0x1f));
        int g = f - x - (c + e) * 779 ^ f;
        // Four passes stir c with seed; the last pass has k = 0, so afterwards e equals c.
        for (int k = 3; k >= 0; k--) {
            c ^= (seed + c) * 385;
            e = c ^ k;
        }
        // >> binds before &, so opSel is the shifted g masked to 0..3.
        int opSel = g >> (c & 0x1f) & 3;
        switch (opSel) {
            case 0:
                e = g & 0xdd ^ (g | c);
                break;
            case 1:
                e -= Integer.rotateRight(c, seed & 0x1f) - (seed ^ c);
                break;
            case 2:
                e += (g + c) * 751 + (x + c) * 665;
                break;
            case 3:
                g ^= ((e | x) ^ e & 0x31a) + (Integer.reverse(x) ^ c);
                break;
            default:
                c -= (Integer.bitCount(e) ^ g) + (x + c);
                break;
        }
        // Rotating g left by 27 and adding c before the xor with e combines all three branch
        // outputs.
        return Integer.rotateLeft(g, 27) + c ^ e;
    }

    /**
     * Chunk the first 64 chars of a string into smaller strings.
     */
    public List<String> chunkString(String s) {
        int state = this.seed;
        // t starts from the population count of seed; state changes only inside the switch.
        int t = 0x2666b379 ^ Integer.bitCount(state);
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        List<String> list2 = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(i);
            // a is twice the square of t, wrapping on overflow.
            int sq = t * t;
            int a = sq + sq;
            t = (this.seed ^ state) + a * state;
            // sel is masked to 0..3; value 3 falls to the default case with value 2.
            int sel = Integer.rotateLeft(t, a & 0x1f) & 3;
            switch (sel) {
                case 0:
                    state ^= t + a;
                    break;
                case 1:
                    state ^= Integer.bitCount(this.seed);
                    state ^= (t | a) ^ t & 0x337;
                    break;
                default:
                    t += (t | t) ^ t & 0x2ae ^ t + t;
                    break;
            }

            cur.append(ch);
            // check combines the rotated a with state and t; its low three bits decide the split.
            int check = Integer.rotateLeft(a, 30) ^ state ^ t;

            // chunk boundary
            if ((check & 7) == 0) {
                // Chunks keep the original character order, so joining them gives back the first
                // 64 characters.
                list2.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // A trailing partial chunk is kept; an empty input gives an empty list.
        if (cur.length() > 0) list2.add(cur.toString());
        return list2;
    }

    /**
     * Group integers (read back to front) into eight buckets of mixed ints.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] data) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int t = 644264863;
        int c = reversed ^ 0x2666b39f;
        // Null gives an empty map; at most 32 values are grouped.
        int len = (data == null ? 0 : Math.min(data.length, 32));
        Map<Integer, List<Integer>> m = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            // Values are read back to front: data of length 3 is visited as data[2], data[1],
            // data[0].
            int val = data[len - 1 - i];
            int u = t + (Integer.lowestOneBit(this.seed) ^ state);
            // c is multiplied by state on each element, so it depends on the whole history.
            c *= state;
            t = u ^ (state + c) * 149;
            state = state - c - (c + c) - (t << (t & 0x1f) ^ (Integer.reverseBytes(c) ^ t));
            // Two rounds recompute t from the updated state, so only the last round's t feeds the
            // bucket.
            for (int k = 0; k < 2; k++) {
                int current = this.seed;
                t = (state + current) * 801;
                state -= (current + c) * 401;
            }
            // Clearing the sign bit keeps the remainder in 0..7.
            int bucket = ((Integer.rotateLeft(t, 4) ^ state ^ c) & 0x7FFFFFFF) % 8;
            // A list is created when a bucket is first hit, so only non-empty buckets appear, in
            // order of first use.
            List<Integer> l = m.get(bucket);
            if (l == null) {
                l = new ArrayList<>();
                m.put(bucket, l);
            }
            // The stored value is the input xored with the current c, not the raw input.
            l.add(val ^ c);
        }
        return m;
    }

    /**
     * Mix ints, then insertion-sort them (descending if seedFlag is set).
     */
    public int[] sortInts(int[] arr, boolean seedFlag) {
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int a = 644264569;
        int b = reversed ^ 0x2666b279;
        // Null gives an empty array, and at most 32 values are mixed and sorted.
        int len = (arr == null ? 0 : Math.min(arr.length, 32));
        int[] out = new int[len];

        for (int i = 0; i < len; i++) {
            int val = arr[i];
            // Two rounds advance a and b before the per-element switch.
            for (int j = 0; j < 2; j++) {
                b = ((b | a) ^ a & 0x81) + ((this.seed | state) ^ state & 0x179);
                a += state * state;
            }
            int t = state ^ (state + a) * 147 - a * state;
            int shift = b & 0x1f;
            // >> binds before &, so sel is (b >> shift) & 3 in 0..3.
            int sel = b >> shift & 3;
            switch (sel) {
                case 0:
                    a += Integer.rotateLeft(b, val & 0x1f) + Integer.rotateLeft(a, shift);
                    break;
                case 1:
                    b += b;
                    break;
                case 2:
                    b -= b ^ b;
                    break;
                default:
                    b = a ^ t;
                    break;
            }
            int current = this.seed;
            int u = t - (a + current) * 395;
            a += b + u;
            state = u + ((a >>> (current & 0x1f)) - ((current | a) ^ a & 0x2fa));
            // The original values only steer the mixing through case 0; what gets sorted are these
            // mixed words.
            out[i] = Integer.rotateLeft(a, 21) ^ state ^ b;
        }

        // sorted is the same array as out, so the sort works in place on the new array and not on
        // the caller's.
        int[] sorted = out;
        // Insertion sort with strict comparisons, so equal values keep their order; ascending [3,
        // 1, 2] becomes [1, 3, 2] and then [1, 2, 3].
        for (int i = 1; i < sorted.length; i++) {
            int key = sorted[i];
            int j = i - 1;
            // The if body is only the while loop, so the braced else pairs with this if and
            // handles ascending order.
            if (seedFlag)
                while (j >= 0 && sorted[j] < key) {
                    sorted[j + 1] = sorted[j];
                    j--;
                }
            else {
                while (j >= 0 && sorted[j] > key) {
                    sorted[j + 1] = sorted[j];
                    j--;
                }
            }
            sorted[j + 1] = key;
        }

        return sorted;
    }

    /**
     * Mix ints, then selection-sort them (descending if seedFlag is set).
     */
    public int[] selectionSort(int[] arr, boolean seedFlag) {
        int reversed = Integer.reverseBytes(this.seed);
        int t = 644265128;
        int c = reversed ^ 0x2666b4a8;
        // Null gives an empty array; the mixing state does not depend on arr's values.
        int len = (arr == null ? 0 : Math.min(arr.length, 32));
        int[] out = new int[len];

        for (int i = 0; i < len; i++) {
            int val = arr[i];
            int shift = c & 0x1f;
            // rotB is c rotated by its own low five bits and stays fixed for the rest of this
            // element.
            int rotB = Integer.rotateLeft(c, shift);
            Integer.rotateLeft(c, shift);
            Integer.highestOneBit(this.seed);

            // Four rounds subtract a term built from rotB and t from c.
            for (int j = 0; j < 4; j++) {
                c -= Integer.rotateRight(rotB, this.seed & 0x1f) - (t + rotB);
            }

            // Two passes with loop2 = 1 and then 0 update c and t together.
            for (int loop2 = 1; loop2 >= 0; loop2--) {
                c -= ((c | c) ^ c & 0x1d9) + (rotB + c) * 455;
                t ^= t + rotB - ((t | loop2) ^ t & 0x3aa);
            }

            int u = rotB + (Integer.reverseBytes(rotB) ^ t);
            int current = this.seed;
            int w = c - ((c + u) * 517 ^ u * current);
            c = w + (u - w ^ (current ^ t));

            out[i] = Integer.rotateLeft(t, 7) + c ^ u;
        }

        int[] res = out;
        // Selection sort: each pass finds the extreme of the unsorted tail; descending [5, 9, 1]
        // first swaps 9 to the front, giving [9, 5, 1].
        for (int i = 0; i < res.length; i++) {
            int mIdx = i;
            for (int j = i + 1; j < res.length; j++) {
                boolean shouldSwap;
                if (seedFlag) {
                    // descending: find max
                    shouldSwap = res[j] > res[mIdx];
                } else {
                    // ascending: find min
                    shouldSwap = res[j] < res[mIdx];
                }
                if (shouldSwap) mIdx = j;
            }
            // The swap runs even when mIdx equals i, which leaves the array unchanged.
            int tmp = res[i]; res[i] = res[mIdx]; res[mIdx] = tmp;
        }
        return res;
    }

    /**
     * Mix an int through four rounds.
     */
    public int mixInt(int xOrigin) {
        // x starts as seed xored with the input, and t starts from its population count.
        int x = seed ^ xOrigin;
        int t = Integer.bitCount(x) ^ 0x2666b38d;
        for (int i = 0; i < 4; i++) {
            // Each of the four rounds rotates t by its own low bits and subtracts x - xOrigin,
            // which changes as x is updated.
            t -= Integer.rotateRight(t, t & 0x1f) - (x - xOrigin);
            // x becomes x - x * x, wrapping on overflow.
            x -= x * x;
        }

        int e = x - (xOrigin ^ t ^ Integer.rotateLeft(t, seed & 0x1f));
        // reverse(0) is zero and t ^ t is zero, so r is zero and w is the fixed value -644264845.
        int r = Integer.reverse(0) ^ t ^ t;
        int w = r - (644264845 - r);

        // The input reaches the result only through e, which appears both directly and multiplied
        // and rotated.
        return w ^ ((e | w) ^ w & 0x56 ^ Integer.rotateLeft(e * 644264845 ^ e >> (w & 0x1f) ^ 0x2666b38d, 12));
    }

    /**
     * Count trimmed strings, each tagged with a mixed hex suffix.
     */
    public Map<String, Integer> tallyStrings(String[] items) {
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int a = 644264532;
        int b = reversed ^ 0x2666b254;
        // Null gives an empty map; at most 32 items are tallied.
        int len = (items == null ? 0 : Math.min(items.length, 32));
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            String it = items[i];
            int h = (it == null ? 0 : it.hashCode());
            int current;
            int k = 2;
            // The do-while runs twice (k goes 2, 1, 0), and because its body runs at least once,
            // current is definitely assigned for use after it.
            do {
                current = this.seed;
                a ^= b + current;
                b += a - current;
            } while (--k > 0);
            int[] tmp = new int[2];
            // The item hash h enters b here, rotated by the low bits of seed.
            b = Integer.rotateRight((state + h) * 137 ^ b, current & 0x1f);
            int w = (b | b) ^ b & 0x143;
            tmp[0] = h + w;
            tmp[1] = Integer.rotateLeft(a, w & 0x1f);

            for (int j = 0; j < tmp.length; j++) {
                int x = tmp[j];
                w = a >> (x & 0x1f) ^ (a ^ x);
            }
            state = w - (b + a) * 521;
            // out is masked to 0..31, giving a suffix of one or two hex digits.
            int out = (Integer.rotateLeft(a, 18) ^ state ^ b) & 0x1f;

            // Keys use the trimmed item plus the suffix, and counts accumulate in first-seen
            // order.
            String key = (items[i] == null ? "" : items[i].trim()) + Integer.toHexString(out);
            Integer old = map.get(key);
            map.put(key, old == null ? 1 : old + 1);
        }

        return map;
    }

    /**
     * Mix up to 32 bytes into mixed bytes.
     */
    public byte[] mixBytes(byte[] in, int mask) {
        int t = mask ^ this.seed;
        int reversed = Integer.reverseBytes(t);
        int b = 644264452;
        int a = reversed ^ 0x2666b204;
        // Null gives an empty array; at most 32 bytes are mixed.
        int len = (in == null ? 0 : Math.min(in.length, 32));
        byte[] out = new byte[len];

        for (int i = 0; i < len; i++) {
            byte bb = in[i];
            // The byte is sign-extended, so 0xFF enters as -1.
            int v = b - (b + bb) * 471;
            // The two a terms cancel, so w equals seed.
            int w = a ^ (this.seed ^ a);
            // Two passes with kk2b = 1 and then 0; each either folds t into v, with the byte
            // choosing the shift, or grows t.
            for (int kk2b = 1; kk2b >= 0; kk2b--) {
                if (t - kk2b >= kk2b) {
                    v ^= (Integer.highestOneBit(t) ^ v) + (t << (bb & 0x1f));
                } else {
                    t += Integer.highestOneBit(t) ^ v;
                }
            }
            int h = Integer.highestOneBit(this.seed) ^ w;
            int current = this.seed;
            b = v ^ h + (t - current);
            t += (Integer.highestOneBit(current) ^ t) + (t - w);
            a = Integer.rotateRight(b, w & 0x1f) + (t >> (b & 0x1f));
            // Only the low eight bits of the mixed word are kept.
            out[i] = (byte) (Integer.rotateLeft(b, 23) + a ^ t);
        }

        return out;
    }

    /**
     * Mix a single int.
     */
    public int mixWord2(int xx) {
        int x = seed ^ xx;
        int y = Integer.bitCount(x) ^ 0x2666b3c4;
        // Subtraction binds before &, so the branch depends only on the low two bits of the raw
        // input, not on seed.
        int sel = 644264900 - xx & 3;
        switch (sel) {
            case 0:
                y ^= (644264900 + x) * 179;
                break;
            case 1:
                x += (644264900 + x) * 579;
                break;
            default:
                x ^= 0x2666b244;
                break;
        }
        // + binds before ^, so t is (y + y) ^ y.
        int t = y + y ^ y;
        int u = 644264900 + (t >>> (x & 0x1f));
        // u shifts t right by an amount taken from x, then is rotated left by 27 and subtracted
        // before the final xor.
        return x + ((Integer.bitCount(t) ^ x) + ((t | t) ^ t & 0xa2)) ^ Integer.rotateLeft(u, 27) - t;
    }

    /**
     * Mix a single int.
     */
    public int mixWord(int x) {
        int t = this.seed ^ x;
        int c = Integer.reverseBytes(t) ^ 0x2666b218;
        int current = this.seed;
        // d adds the constant shifted right arithmetically by the low five bits of seed.
        int d = c + (644264472 >> (current & 0x1f));
        int a = (d ^ t) + 644264472 * x;
        // sel is masked to 0..3, choosing one of four rewrites of a or d.
        int sel = d - current & 3;
        switch (sel) {
            case 0:
                a = t << (current & 0x1f);
                break;
            case 1:
                a = t - d;
                break;
            case 2:
                // d -= d - x leaves d equal to x.
                d -= d - x;
                break;
            case 3:
                a += (t + t) * 929 + (Integer.reverseBytes(t) ^ t);
                break;
            default:
                a ^= (a + a) * 747 + (current + a);
                break;
        }
        // Adding t shifted right unsigned by its own low bits, minus (d - x), ties a back to the
        // input after the switch.
        a = a + ((t >>> (t & 0x1f)) - (d - x));

        int e = (a + d) * 795 + (d + t) * 221;
        int f;
        // The signed comparison of rotated t against e picks which formula builds f.
        if (Integer.rotateRight(t, e & 0x1f) > e) {
            f = e + (Integer.reverseBytes(t) ^ a);
            a = x + t + ((t | f) ^ t & 0x36e);
        } else {
            f = e + (x + a - (e - this.seed));
        }

        return Integer.rotateLeft(a, 27) + f ^ t;
    }

    /**
     * Scramble up to 32 bytes.
     */
    public byte[] scrambleBytes(byte[] in, int mask) {
        int k = mask ^ this.seed;
        int bits = Integer.bitCount(k);
        int b = 644264856;
        int c = bits ^ 0x2666b398;
        // Null gives an empty array; the mask mixed with seed sets the starting k.
        int len = (in == null ? 0 : Math.min(in.length, 32));
        byte[] out = new byte[len];

        for (int i = 0; i < len; i++) {
            byte bb = in[i];
            int t = k + ((Integer.highestOneBit(b) ^ b) - (k - b));
            int shift = t & 0x1f;
            int u = c ^ (b >> shift) - (Integer.reverseBytes(this.seed) ^ c);
            // The sign-extended byte is subtracted before masking, so the byte picks one of four
            // cases.
            int sel = t - bb & 3;
            switch (sel) {
                case 0:
                    t ^= Integer.lowestOneBit(this.seed) ^ u ^ ((t | this.seed) ^ t & 0x392);
                    break;
                case 1:
                    u ^= b * b;
                    break;
                case 2:
                    t = u - this.seed - u * u;
                    break;
                default:
                    b += Integer.rotateLeft(u, shift) ^ ((this.seed | b) ^ b & 0x226);
                    break;
            }

            // Subtraction binds before xor: t ^ ((b >>> (b & 31)) - (bb + u)).
            int v = t ^ (b >>> (b & 0x1f)) - (bb + u);
            k = v + ((u | v) ^ u & 0x370);
            c = u - ((Integer.reverse(u) ^ b) - b * k);
            // The output byte keeps the low eight bits of rotated b xored with k and c, which feed
            // the next byte.
            out[i] = (byte) (Integer.rotateLeft(b, 5) ^ k ^ c);
        }

        return out;
    }

    /**
     * Hash a 2-D grid into a 64-bit result.
     */
    public long hashNested(int[][] grid) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int a = 644264365;
        int c = bits ^ 0x2666b1ad;
        // At most 16 rows are visited; null rows are skipped and each row is cut to 16 columns.
        int length = (grid == null ? 0 : Math.min(grid.length, 16));

        for (int i = 0; i < length; i++) {
            int[] row = grid[i];
            if (row == null) continue;
            int L = Math.min(row.length, 16);
            for (int j = 0; j < L; j++) {
                int val = grid[i][j];
                int current = this.seed;
                // t combines c shifted by seed's low bits with the byte-reversed seed xored with
                // state.
                int t = (c >> (current & 0x1f)) - (Integer.reverseBytes(current) ^ state);
                int u = c - state * c;
                state = state ^ Integer.highestOneBit(t) ^ Integer.rotateLeft(u, this.seed & 0x1f);
                c = u + ((this.seed + t) * 863 + (u + u));
                int shift = c & 0x1f;
                a = t + (Integer.rotateRight(c, shift) - (c ^ state));
                // Three rounds fold state into a and a back into state, reusing the shift taken
                // from c.
                for (int q = 0; q < 3; q++) {
                    int now = this.seed;
                    a ^= state + now - (a >> shift);
                    state += a * a + (now + a) * 429;
                }
            }
        }
        // The low 32 bits are a zero-extended; the high 32 bits are rotateLeft(a, 26) + c xored
        // with state.
        return (long) (Integer.rotateLeft(a, 26) + c ^ state) << 32 ^ a & 0xffffffffL;
    }

    /**
     * Returns the last index whose mixed state matches the value, or -1.
     */
    public int indexOfValue(int[] arr, int val) {
        int t = seed ^ val;
        Integer.bitCount(t);
        // Null gives len 0 and an immediate -1.
        int len = (arr == null ? 0 : Math.min(arr.length, 32));
        int found = -1;
        for (int i = 0; i < len; i++) {
            int x = arr[i];
            int rotated = Integer.rotateLeft(t, t & 0x1f);
            int k;
            // The xor leaves rotated unchanged only when x is zero, so zero elements take the
            // fixed-k branch and all others the mixing branch.
            if ((rotated ^ x) != rotated) {
                k = t + (rotated + x);
                rotated -= rotated << (k & 0x1f);
            } else {
                k = 4915;
            }
            // The two k terms cancel, so u is the highest set bit of x; x = 12 gives u = 8.
            int u = k ^ (Integer.highestOneBit(x) ^ k);
            // The constants cancel, so w equals -2 times rotated.
            int w = 644264177 - rotated - (rotated + 644264177);
            int shift = x & 0x1f;
            // The addition binds first, so t is u ^ ((w << 17) + (u << shift)).
            t = u ^ (w << 17) + (u << shift);
            int check = Integer.rotateLeft(644264177, 26) + (w - (w << shift)) ^ t;
            // Later matches replace found, so the highest matching index wins.
            if (check == val) found = i;
        }
        return found;
    }

    /**
     * Fold a 2-D grid into a 64-bit result.
     */
    public long foldGrid(int[][] grid) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int x = 644264260;
        int y = bits ^ 0x2666b144;
        // At most 16 rows are visited; null rows are skipped and each row is cut to 16 columns.
        int rows = (grid == null ? 0 : Math.min(grid.length, 16));
        for (int i = 0; i < rows; i++) {
            int[] row = grid[i];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int val = grid[i][j];
                int t = x - (Integer.rotateRight(y, y & 0x1f) - Integer.rotateLeft(y, this.seed & 0x1f));
                y = (y ^ y) + y;
                // Three passes with k = 3, 2 and 1 rotate t by state and subtract state + k.
                for (int k = 3; k > 0; k--) {
                    t = t + Integer.rotateRight(t, state & 0x1f) - (state + k);
                }
                int u = t + (Integer.rotateLeft(y, this.seed & 0x1f) - (Integer.reverseBytes(this.seed) ^ state));
                x = u - ((y | state) ^ y & 0x218 ^ (Integer.highestOneBit(this.seed) ^ u));
                // state becomes state - state * state, wrapping on overflow.
                state -= state * state;
            }
        }
        // The high half is rotateLeft(x, 25) - y xored with state; the low half is x
        // zero-extended.
        return (long) (Integer.rotateLeft(x, 25) - y ^ state) << 32 ^ x & 0xffffffffL;
    }

    /**
     * Group integers into four buckets of mixed ints.
     */
    public Map<Integer, List<Integer>> groupIntoQuarters(int[] data) {
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int x = 644264450;
        int y = reversed ^ 0x2666b202;
        // Null gives an empty map; at most 32 values are grouped, in forward order.
        int len = (data == null ? 0 : Math.min(data.length, 32));
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            int val = data[i];
            int t = x + (y * x - (y + x) * 135);
            int current = this.seed;
            int u = t + (t + current - (y + state));
            y = y - current - (u ^ state);
            // Shifting by 2 or more clears the low two bits, so sel is 0 whenever val & 31 is 2 or
            // more; val = 0 gives u & 3, and val = 1 gives 0 or 2.
            int sel = u << (val & 0x1f) & 3;
            switch (sel) {
                case 0:
                    state -= current ^ y;
                    break;
                case 1:
                    state ^= y << (u & 0x1f);
                    break;
                default:
                    u -= (u | u) ^ u & 0x141;
                    break;
            }
            // y ^ y and u - u are zero, so w equals u.
            int w = u + (y ^ y ^ u - u);
            // The w terms cancel, so x becomes -state.
            x = w - (state + w);
            // Clearing the sign bit keeps the bucket in 0..3.
            int bucket = ((Integer.rotateLeft(x, 29) ^ state ^ y) & 0x7fffffff) % 4;
            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                map.put(bucket, list);
            }
            // Each stored value is the input xored with the current y; buckets appear in order of
            // first use.
            list.add(val ^ y);
        }
        return map;
    }

    /**
     * Map up to 32 ints to mixed ints.
     */
    public int[] transformInts(int[] data) {
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int x = 644265166;
        int y = reversed ^ 0x2666b4ce;
        // Null gives an empty array; at most 32 values are mapped.
        int len = (data == null ? 0 : Math.min(data.length, 32));
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int val = data[i];
            int t = y - ((x | y) ^ x & 0x2a5);
            // Two rounds rebuild state from t, updating it on each pass.
            for (int k = 0; k < 2; k++) {
                int u = state ^ (Integer.bitCount(t) ^ t) + Integer.rotateLeft(state, state & 0x1f);
                state = u - ((t + t) * 541 + Integer.rotateRight(u, u & 0x1f));
            }
            int v = t - state;
            int w = v - ((state + state) * 471 + Integer.rotateLeft(v, x & 0x1f));
            state -= Integer.lowestOneBit(this.seed) ^ w;
            // The signed test decides whether the input value enters state on this element or x is
            // rewritten instead.
            if ((Integer.lowestOneBit(this.seed) ^ x) >= 1) {
                state = (state ^ ((val | state) ^ state & 0x1ec) + state * w) - (w + x);
            } else {
                x -= x - w ^ state - x;
            }
            y = w ^ ((this.seed | w) ^ w & 0x20c) + x * x;
            // Each output word combines rotated x, state and y, so it depends on all earlier
            // elements too.
            out[i] = Integer.rotateLeft(x, 8) ^ state ^ y;
        }
        return out;
    }

    /**
     * Returns the last index whose mixed state matches the target, or -1.
     */
    public int searchIndex(int[] arr, int target) {
        int x = seed ^ target;
        int bits = Integer.bitCount(x);
        int y = 644264382;
        int z = bits ^ 0x2666b1be;
        // Null gives len 0 and an immediate -1.
        int len = (arr == null ? 0 : Math.min(arr.length, 32));
        int found = -1;
        for (int i = 0; i < len; i++) {
            int v = arr[i];
            // >> binds before <=, so x shifted by z's low bits is compared, signed, with y.
            if (x >> (z & 0x1f) <= y) {
                y = (Integer.reverse(y + (Integer.highestOneBit(y) ^ y)) ^ x) + z * x;
            } else {
                x = x + z + (y >> (y & 0x1f));
            }
            int t = x - (x ^ z);
            int u = t - (((y | t) ^ y & 0x139) + (seed + z));
            Integer.rotateRight(u, v & 0x1f);
            // Four rounds subtract from z a term built from u and seed.
            for (int k = 0; k < 4; k++) {
                z -= Integer.rotateRight(u, seed & 0x1f) - (z ^ u);
            }
            x = u ^ (Integer.reverse(u) ^ z);
            // Later matches overwrite found, so the last matching index is returned.
            if ((Integer.rotateLeft(y, 19) + z ^ x) == target) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Encode the first 64 chars into printable chars.
     */
    public String encodeText(String s) {
        int t = this.seed;
        int a = Integer.reverse(t) ^ 0x2666b4cc;
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = s.charAt(i);
            // The char is added to t before the xor with a.
            int b = (t + c ^ a) - (Integer.lowestOneBit(this.seed) ^ a);
            int current = this.seed;
            // & binds before ^, and the branch runs only when the masked result equals the
            // constant exactly.
            if (((b | current) ^ b & 0x101) == 644265164) {
                a ^= (0x2666b4cc ^ a) - (current + b) * 851;
            } else {
                // A rotation by zero leaves the constant unchanged.
                a -= 644265164 * b - Integer.rotateLeft(644265164, 0);
            }
            // t becomes b ^ (b - c), carrying the character into the next step.
            t = b ^ b - c;
            // Each output char is masked to 0..63 and shifted by 32, landing between ' ' and '_'.
            sb.append((char) (((Integer.rotateLeft(644265164, 5) + a ^ t) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Mix two ints, then fold them through a gcd loop.
     */
    public long mixLong(int lo, int hi) {
        // Both inputs are folded with seed, then bit-reversed to start a.
        int x = lo ^ hi ^ this.seed;
        int a = Integer.reverse(x) ^ 0x2666b2ee;
        int d = 644264686 - (Integer.rotateLeft(a, 14) ^ a * lo);

        for (int i = 0; i < 4; i++) {
            int current = this.seed;
            // The ternary picks the shift from seed's or x's low five bits, depending on a masked
            // a.
            a -= d << (((a | current) ^ a & 0x26) > 7 ? current & 0x1f : x & 0x1f);
        }
        // The three passes add seed + x three times, a net addition of 3 * (seed + x).
        for (int i = 0; i < 3; i++) {
            a += this.seed + x;
        }

        int e = (a >>> (x & 0x1f)) - (x ^ Integer.bitCount(lo));
        int f = e * e + (this.seed ^ e);
        // d ^ d is zero, so g is e - f.
        int g = e - f ^ (d ^ d);

        // Widening before Math.abs keeps -2147483648 positive, and adding a byte of f plus 1 makes
        // res at least 1.
        long res = Math.abs((long) lo) + (f & 0xff) + 1L;
        long other = Math.abs((long) hi) + (d & 0xff) + 1L;
        // Euclid's algorithm: 7 and 5 give (5, 2), (2, 1), (1, 0), ending with res = 1.
        while (other != 0) {
            long rem = res % other;
            res = other;
            other = rem;
        }
        // Addition binds before xor; the int expression is sign-extended to long before the xor
        // with the divisor.
        return res ^ (f ^ Integer.rotateLeft(d, 1) + g);
    }

    /**
     * Mix two ints into a derived int.
     */
    public int mixPairs(int a, int b) {
        int t = a ^ b ^ this.seed;
        int bits = Integer.bitCount(t);
        int c = 644264265;
        int d = bits ^ 0x2666b149;
        int shift = t & 0x1f;
        Integer.rotateLeft(t, shift);
        // c runs four rounds that depend only on d, which comes from the population count of t.
        for (int i = 0; i < 4; i++) {
            c += (c + c) * 23 - (d + c) * 715;
        }
        int e = d ^ (d + t) * 787 + c * d;
        int f = t - (Integer.rotateLeft(e, shift) + e * t);
        int current = this.seed;
        int g = c + f * current;
        int result = f ^ (current + e ^ ((g | g) ^ g & 0x353));
        // g and seed do not change in this loop, so all three passes take the same branch.
        for (int i = 3; i > 0; i--) {
            int now = this.seed;
            if (g - now > 12) {
                result ^= (now | e) ^ e & 0xb7 ^ result + result;
            } else {
                e += e ^ result ^ ((e | g) ^ e & 0x392);
            }
        }
        // Addition binds before xor: result ^ (rotateLeft(g, 31) + e).
        return result ^ Integer.rotateLeft(g, 31) + e;
    }

    /**
     * Map values into nine buckets sorted by key.
     */
    public Map<Integer, List<Integer>> bucketSorted(int[] arr) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int b = 644264532;
        int a = bits ^ 0x2666b254;
        int len = (arr == null ? 0 : Math.min(arr.length, 32));
        // TreeMap keeps bucket keys in ascending order, unlike the insertion-ordered maps
        // elsewhere.
        Map<Integer, List<Integer>> map = new TreeMap<>();
        for (int i = 0; i < len; i++) {
            int v = arr[i];
            int t = state + ((a | a) ^ a & 0x24b);
            int q = 4;
            // Four passes with q = 4 down to 1; each either rotates b or rewrites a, depending on
            // whether 2a equals q.
            while (q > 0) {
                if ((a + a) != q) {
                    b = Integer.rotateLeft(b, a & 0x1f);
                } else {
                    a = a ^ Integer.highestOneBit(b) ^ t - a;
                }
                q--;
            }
            if (t - a == b) {
                t += (t >>> (v & 0x1f)) - (this.seed + b);
                // t ^ t is zero, so a becomes -(a * a).
                a = (t ^ t) - a * a;
            } else {
                b += Integer.rotateLeft(t, a & 0x1f) + ((this.seed | b) ^ b & 0x347);
            }
            int current = this.seed;
            state = ((t ^ t << (current & 0x1f)) + current) * 761 ^ (b ^ a);
            // Clearing the sign bit keeps the key in 0..8.
            int key = ((Integer.rotateLeft(b, 15) ^ state ^ a) & 0x7FFFFFFF) % 9;

            List<Integer> list = map.get(key);

            if (list == null) {
                list = new ArrayList<>();
                map.put(key, list);
            }
            // Each stored value is the input xored with the current a.
            list.add(v ^ a);
        }
        return map;
    }

    /**
     * Scale up to 32 doubles by mixed factors.
     */
    public double[] scaleDoubles(double[] array) {
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int a = 644264941;
        int b = reversed ^ 0x2666b3ed;
        int len2 = (array == null ? 0 : Math.min(array.length, 32));
        double[] scaled = new double[len2];
        for (int i = 0; i < len2; i++) {
            // The int cast keeps the low 32 bits of the IEEE 754 pattern, so 1.0 (bits
            // 0x3FF0000000000000) gives v = 0.
            int v = (int) Double.doubleToLongBits(array[i]);
            a += a ^ v;
            b ^= a - b;
            int t = state ^ v * a;
            int u = t - (Integer.rotateLeft(a, b & 0x1f) - (this.seed + t));
            int rotated;
            // The signed comparison decides whether a also changes before b is rotated.
            if (((u | b) ^ u & 0x19a) > u) {
                a -= b;
                rotated = Integer.rotateLeft(b, a & 0x1f);
            } else {
                rotated = Integer.rotateRight(b, u & 0x1f);
            }
            state = u ^ rotated;
            // sel is masked to 0..3; value 3 uses the default case with 2.
            int sel = (Integer.lowestOneBit(state) ^ state) & 3;
            switch (sel) {
                case 0:
                    a ^= b << (this.seed & 0x1f);
                    break;
                case 1:
                    state -= b - state;
                    break;
                default:
                    state = ((this.seed | a) ^ a & 0x27) + (a - a);
                    break;
            }
            // The multiplier lies in 1..128 and the divisor is at least 1; with a masked value of
            // 3 and b = 1, 2.0 becomes 2.0 * 4.0 / 2.0 = 4.0, and NaN or infinite inputs stay
            // non-finite.
            scaled[i] = array[i] * (((Integer.rotateLeft(a, 7) - b ^ state) & 0x7f) + 1.0) / (Math.abs((double) b) + 1.0);
        }
        return scaled;
    }

    /**
     * Returns the last index whose mixed state matches the value, or -1.
     */
    public int findLastMatch(int[] arr, int val) {
        int t = seed ^ val;
        Integer.bitCount(t);
        // Null gives len 0 and an immediate -1.
        int len = (arr == null ? 0 : Math.min(arr.length, 32));
        int idx = -1;
        for (int i = 0; i < len; i++) {
            int v = arr[i];
            int a = t + t;
            int b;
            // The test depends only on seed, so the same branch runs for every element.
            if (644264367 - seed != 25) {
                t ^= 644264367 >>> (a & 0x1f);
                b = (a + t) * 623 + ((t | t) ^ t & 0x24f) ^ a;
            } else {
                b = a - t ^ a * v;
            }

            // Two rounds rebuild b from t squared and push t by the new b.
            for (int j = 0; j < 2; j++) {
                b = t * t - (b + seed);
                t -= -2130716486 - (b - t);
            }
            // t is replaced by b or-ed with one constant and xored with another, discarding its
            // earlier value.
            t = (0x2666b1af | b) ^ 0xab;
            int u = b - (t + 644264367 - (t >> (seed & 0x1f)));
            // Later matches replace idx, so the last matching index is returned.
            if ((t ^ Integer.rotateLeft(644264367, 21) - u) == val) {
                idx = i;
            }
        }
        return idx;
    }

    /**
     * Mix a single int.
     */
    public int mixSeed(int value) {
        // y starts from the bit-reversed seed xored with the input, and b mixes the byte-reversed
        // input.
        int reversed = Integer.reverse(seed ^ value);
        int a = 644264766;
        int y = reversed ^ 0x2666b33e;
        int b = 644264472 + (Integer.reverseBytes(value) ^ y);
        int c = y - (b + y + (Integer.reverseBytes(b) ^ b)) - 644264766;
        for (int i = 0; i < 3; i++) {
            // On each of three passes a is either replaced by c - a or rewritten with c and seed,
            // depending on the wrapped product.
            if ((a + a) * 395 == i) {
                a = c - a;
            } else {
                a ^= (c ^ a) - seed * a;
            }
        }
        int w = (seed + a) * 997;

        // The inner rotation is by the input's low five bits; addition binds before the final xor
        // with b.
        return Integer.rotateLeft(Integer.rotateLeft(a, value & 0x1f) ^ w ^ a, 17)
                + ((b >> (c & 0x1f)) + (b + value) * 125) ^ b;
    }

    /**
     * Hash the first 64 chars of a string, read back to front.
     */
    public int hashText(String s, int method) {
        // method is folded with seed to start t.
        int t = method ^ seed;
        int reversed = Integer.reverse(t);
        int a = 644264908;
        int b = reversed ^ 0x2666b3cc;
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        for (int i = 0; i < len; i++) {
            // Characters are read back to front: "abc" is visited as c, b, a.
            char ch = s.charAt(len - 1 - i);
            // a ^ t equals a exactly when t is zero, so the first branch runs only at that point.
            if ((a ^ t) == a) {
                b ^= seed ^ t ^ a >> (t & 0x1f);
                a ^= a + t;
            } else {
                t += Integer.highestOneBit(seed) ^ a;
            }
            int u = a - ((Integer.bitCount(b) ^ b) - (t - b));
            // The character enters only here, as a = u + (ch ^ u).
            a = u + (ch ^ u);
            t -= a * a;
        }
        // The result combines a rotated left by 9 with t and b.
        return Integer.rotateLeft(a, 9) ^ t ^ b;
    }
}
