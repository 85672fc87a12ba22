/*
 * Turns strings, arrays, maps, grids and single ints into seeded hash values, transformed arrays,
 * chunk lists, buckets and tagged counts. Each method starts from the public seed field, sometimes
 * xored with an argument, plus fixed constants. It then feeds bounded input one element at a time
 * through a few local int variables, with rotations, shifts and branch selectors, and builds its
 * output from those variables. Nothing is shared between calls except seed, so the methods can be
 * called in any order, and each returns the same result for the same seed and input. Null input is
 * treated as empty, and input is cut to 32 array elements, 64 characters, a 16x16 grid or 64
 * generated values. Results of type long put a derived int in the high word and the final state in
 * the low word.
 */
package app.hash128;

import hashing19.HashMixer4;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class MixHasher5 {
    /**
     * Every method reads seed when it is called, so changing this public non-final field between
     * calls changes all later results; most methods use its low five bits as a rotate or shift
     * distance, so those bits vary the outputs the most.
     */
    public int seed = 228437; public final long salt = 198403720L;

    // Splits the (reversed) input into chunks at hash-selected boundaries
    public List<String> splitChunks(String input) {
        int mix = this.seed;
        int reverse = Integer.reverse(mix);
        int state = 198404077;
        int acc = reverse ^ 0xbd367ed;
        // Only the first 64 characters are used, read from index n-1 down to 0, so a 100-character
        // string contributes characters 63 down to 0, not its last 64.
        if (input == null) input = "";
        int n = Math.min(input.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = input.charAt(n - 1 - i);
            int t = mix + ((this.seed | mix) ^ mix & 0x48);
            int u = acc - ((t ^ acc) + (acc + state));
            // sel is the low two bits of the combined value, so it is 0 to 3 and picks exactly one
            // of the four state updates below.
            int sel = ((t | state) ^ t & 0x22) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        t ^= u ^ Integer.reverseBytes(ch);
                    } else {
                        state -= Integer.rotateRight(t, t & 0x1f) - ((u | state) ^ state & 0x18b);
                    }
                } else {
                    state ^= (state + state) * 419 - (u ^ Integer.bitCount(state));
                }
            } else {
                state ^= u ^ state;
            }
            acc = t * state - (Integer.bitCount(t) ^ state);
            state += acc - ch;
            for (int round = 0; round < 1; round++) {
                t += Integer.rotateLeft(state, t & 0x1f);
                acc -= t * t + (Integer.bitCount(this.seed) ^ state);
            }
            // Both shift distances are masked to 0..31, so the character and the seed each pick a
            // shift in that range.
            mix = (acc >> (ch & 0x1f)) - (acc >>> (this.seed & 0x1f));
            cur = cur.append(ch);
            // A boundary is taken when bit 2 of the mixed value is zero; the chunk closes after
            // the current character, so concatenating the returned chunks gives the reversed
            // prefix, e.g. "abc" always yields pieces of "cba".
            if (((Integer.rotateLeft(state, 15) ^ mix ^ acc) & 4) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Flushes whatever follows the last boundary; for empty or null input nothing was appended
        // and the list stays empty.
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    // Folds up to 32 longs into one 64-bit hash
    public long mixLongs(long[] arr) {
        int mix = this.seed;
        int reverseBytes = Integer.reverseBytes(mix);
        int state = 198404156;
        int acc = reverseBytes ^ 0xbd3683c;
        // Null or empty input skips the loop, so the result is just the packed form of the
        // seed-derived starting values; elements past index 31 are ignored.
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            long v = arr[i];
            int lo = (int) (v ^ v >>> 32);
            for (int j = 0; j < 4; j++) {
                // The four passes compare state - acc with 0..3, so in at most one pass mix is
                // rotated; in the others acc is xored with a product of mix and state.
                if (state - acc == j) {
                    mix += Integer.rotateRight(acc, lo & 0x1f);
                } else {
                    acc ^= (mix + state) * 977;
                }
            }
            state = acc * lo;
            int t = acc - (mix ^ mix);
            mix += Integer.rotateLeft(t, this.seed & 0x1f);
            int u = t ^ mix - mix;
            if (mix - lo <= u) {
                acc = u ^ Integer.rotateRight(state, lo & 0x1f);
                state -= (acc + mix) * 283 + (acc << (state & 0x1f));
            } else {
                acc = (mix | state) ^ mix & 0x1ab;
            }
        }
        // The cast comes before the shift and the mask before the xor, so the high word is the
        // rotated combination and the low word is state read as unsigned: state = -1 gives
        // 0xffffffff there rather than 64 set bits.
        return (long) (Integer.rotateLeft(state, 16) - acc ^ mix) << 32 ^ state & 0xffffffffL;
    }

    // Hashes the string (read backwards) together with the given value
    public int hashString(String text, int s) {
        int mix = s ^ this.seed;
        int state = Integer.reverse(mix) ^ 0xbd36817;

        if (text == null) text = "";
        int n = Math.min(text.length(), 64);

        // Like splitChunks, this reads the first min(length, 64) characters from last to first, so
        // characters beyond index 63 never affect the hash.
        for (int i = 0; i < n; i++) {
            char c = text.charAt(n - 1 - i);

            for (int k = 0; k < 3; k++) {
                // Only k = 0 makes state - k equal state, so each character runs the mix update
                // once and xors mix into state twice.
                if (state - k != state) {
                    state ^= mix;
                } else {
                    mix -= (mix ^ k) + (state ^ mix);
                }
            }

            int t = state - Integer.rotateRight(mix, state & 0x1f);
            int sd = this.seed;
            state = t + (mix - t + (198404119 >>> (sd & 0x1f)));
            int u = mix ^ c;
            mix = u - (u * state + ((state | sd) ^ state & 0x19d));
        }
        return Integer.rotateLeft(198404119, 22) ^ mix ^ state;
    }

    // Returns a copy of the map whose keys get the prefix and a hash suffix
    public Map<String, String> prefixMapKeys(Map<String, String> input, String prefix) {
        int mix = this.seed;
        int reverseBytes = Integer.reverseBytes(mix);
        int state = 198403880;
        int acc = reverseBytes ^ 0xbd36728;
        Map<String, String> out = new LinkedHashMap<>();
        // Null input gives an empty map, and a null prefix is treated as empty text.
        if (input == null) return out;
        if (prefix == null) prefix = "";

        for (Map.Entry<String, String> e : input.entrySet()) {
            // String.valueOf turns a null key into "null", so null keys get suffixes like any
            // other key; values are converted the same way.
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            // The key's hashCode supplies a rotation distance here and is multiplied into mix
            // next, so the key text steers both state and mix.
            state ^= Integer.rotateLeft(mix, state & 0x1f) ^ Integer.rotateLeft(mix, h & 0x1f);
            mix ^= h * state;
            int sd = this.seed;
            acc -= Integer.rotateLeft(acc, sd & 0x1f) ^ state << (sd & 0x1f);
            for (int r = 0; r < 2; r++) {
                acc -= Integer.rotateLeft(state, state & 0x1f) <= mix ? acc + acc : acc + state;
            }
            // Integer.toHexString writes the int unsigned, in lowercase, with no leading zeros, so
            // the suffix is 1 to 8 characters; prefix "p", key "k" and value 0x1a give "pk1a".
            String newKey = prefix + k + Integer.toHexString(Integer.rotateLeft(state, 17) ^ mix ^ acc);
            // If two entries produce the same new key, put keeps the first entry's position and
            // the later value, so the output can be smaller than the input.
            out.put(newKey, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Runs one fixed sequence of branch tests, shifts and rotations on x ^ seed and returns a
     * single int, with no loop over input and no state kept between calls.
     */
    public int mixInt(int x) {
        int y = x ^ seed;
        Integer.bitCount(y);
        int shift = y + y;
        int c = 198404201;
        int acc;
        if ((shift >>> (y & 0x1f)) != y) {
            acc = y - ((shift | y) ^ shift & 0x14e);
            c = 198404201 + Integer.rotateLeft(198404201, 9);
        } else {
            acc = y + (Integer.lowestOneBit(y) ^ y ^ (y ^ shift));
        }
        int t = c - (shift + acc - (seed ^ acc));
        for (int r = 0; r < 2; r++) {
            acc += shift >> (t & 0x1f) >= 26 ? t * shift + acc * acc : shift - t;
        }
        return acc ^ (t ^ acc) ^ Integer.rotateLeft(t, 30) ^ shift;
    }

    // Mixes up to 32 ints into an array of the same length
    public int[] mixInts(int[] arr) {
        int mix = this.seed;
        int bitCount = Integer.bitCount(mix);
        int state = 198404027;
        int acc = bitCount ^ 0xbd367bb;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            acc -= mix - mix ^ (Integer.reverseBytes(acc) ^ acc);
            int t = mix - (acc - acc - (acc + state) * 843);
            state += Integer.reverse(v) ^ t;
            // The product wraps in int arithmetic, so this branch is picked by the wrapped value
            // compared with the signed input v.
            if (acc * state >= v) {
                mix = state + state - (state << (state & 0x1f));
                acc += (mix + mix) * 253;
            } else {
                mix = t ^ state >> (state & 0x1f);
            }
            // Each output is taken after that element's updates, so out[i] reflects elements 0
            // through i.
            out[i] = Integer.rotateLeft(state, 31) ^ mix ^ acc;
        }
        return out;
    }

    // Mixes two ints, then folds in the gcd of the derived values
    public long mixPairLong(int a, int bb) {
        int y = a ^ bb ^ this.seed;
        int reverse = Integer.reverse(y);
        int c = 198404112;
        int m = reverse ^ 0xbd36810;
        int t;
        // The product wraps in int arithmetic, so the branch depends on a and on m, which is
        // derived from the reversed bits of y.
        if (198404112 * a <= m) {
            c = Integer.rotateLeft(198404112, 16);
            t = (this.seed | c) ^ c & 0x221;
        } else {
            m = (m | 0xbd36810) ^ 0x10;
            t = y + 198404112;
        }
        int u = m ^ t;
        int r = c - ((y ^ y) + (Integer.highestOneBit(c) ^ y));
        int sd = this.seed;
        int s = u + ((u | sd) ^ u & 0x11);
        int w = y - s - y * s ^ s ^ (sd + s) * 881;
        // The loop runs for shift 4, 3, 2 and 1; each pass compares w shifted left with w, so
        // overflow into the sign bit can send it down either branch.
        for (int shift = 4; shift > 0; shift--) {
            if (w << (shift & 0x1f) > w) {
                r = ((w | r) ^ w & 0x9f) + (r + s);
            } else {
                s ^= r;
            }
        }
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648); adding a
        // low byte and 1 makes j and k at least 1, so the first modulo never divides by zero.
        long j = Math.abs((long) a) + (w & 0xff) + 1L;
        long k = Math.abs((long) bb) + (r & 0xff) + 1L;
        // The Euclidean loop ends when k reaches 0 and leaves the gcd in j; for j = 6 and k = 10
        // it goes (10, 6), (6, 4), (4, 2), (2, 0) and returns 2.
        while (k != 0) { long tmp = j % k; j = k; k = tmp; }
        // The int operand is built with + before ^ and is sign-extended to long, so a negative
        // value flips all 32 high bits of the gcd.
        return j ^ (w ^ Integer.rotateLeft(r, 11) + s);
    }

    /**
     * Mixes a, b and seed through fixed arithmetic; s is advanced three times by the same
     * seed-and-y step before the final rotation and xor.
     */
    public int combineInts(int a, int b) {
        int y = b ^ a ^ seed;
        int reverse = Integer.reverse(y);
        int s = 198403828;
        int m = reverse ^ 0xbd366f4;
        int t = m ^ (Integer.lowestOneBit(a) ^ m);
        for (int i = 0; i < 3; i++) {
            s = s + ((seed + y) * 69);
        }
        int u = y - a ^ s - y ^ y;
        return u ^ Integer.rotateLeft((t + t) * 271 ^ (s + u) * 983, 25) + t;
    }

    // Counts trimmed strings, each tagged with a hash-derived suffix
    public Map<String, Integer> countStrings(String[] arr) {
        int reverseBytes = Integer.reverseBytes(this.seed);
        int state = 198404085;
        int acc = reverseBytes ^ 0xbd367f5;
        // At most 32 elements are counted, and null input yields an empty map.
        int maxn = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> freq = new LinkedHashMap<>();
        for (int i = 0; i < maxn; i++) {
            String s = arr[i];
            if (s != null) {
                s.hashCode();
            }
            int rot = Integer.rotateLeft(state, this.seed & 0x1f);
            int t = acc - ((Integer.reverseBytes(state) ^ acc) - (acc ^ acc));
            int sd = this.seed;
            int u = rot - (state + sd) * 451;
            if ((t ^ state) > 14) {
                t ^= u - sd;
                u -= u - state + ((u | state) ^ u & 0x10c);
            } else {
                state -= state + u;
            }
            state = (state + (u << (sd & 0x1f)) + t) * 517 - Integer.rotateRight(t, u & 0x1f);
            acc = t ^ (this.seed + state) * 507;
            String raw = arr[i];
            // Null elements count as the empty string, and surrounding whitespace is trimmed so "
            // a " and "a" share a base.
            String trimmed = raw == null ? "" : raw.trim();
            int count = 1;
            // The suffix is five hash bits in hex, "0" to "1f" (26 gives "1a"); since its length
            // varies, "a1" with suffix "f" and "a" with suffix "1f" both become "a1f" and share
            // one count.
            String key = trimmed + Integer.toHexString((u ^ Integer.rotateLeft(state, 1) ^ acc) & 0x1f);
            // A missing key starts at 1; otherwise the stored count is raised by one, and the
            // LinkedHashMap keeps keys in first-seen order.
            Integer prev = freq.get(key);
            if (prev != null) {
                count = 1 + prev.intValue();
            }
            freq.put(key, count);
        }
        return freq;
    }

    // Distributes the characters over 5 weighted buckets
    public int[] bucketCounts(String s) {
        int mix = this.seed;
        int reverse = Integer.reverse(mix);
        int state = 198404133;
        int acc = reverse ^ 0xbd36825;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        int[] buckets = new int[5];

        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            // Precedence makes this rotateLeft(...) ^ (seed + state), so the shift distance comes
            // from state's low five bits.
            state += Integer.rotateLeft(acc, state & 0x1f) ^ this.seed + state;
            int t = acc - (state ^ acc);
            int u = mix * mix ^ (c ^ t);
            for (int j = 0; j < 3; j++) {
                int v = t - state;
                int local;
                if (v > t) {
                    state = this.seed | u;
                    local = u & 0x2f5;
                } else {
                    local = v ^ Integer.rotateLeft(u, state & 0x1f);
                }
                state ^= local;
            }
            acc = Integer.rotateLeft(state, u & 0x1f) + ((this.seed | u) ^ u & 0x280);
            mix = u - (Integer.reverse(u) ^ u);
            Integer.lowestOneBit(this.seed);
            for (int j = 0; j < 2; j++) {
                mix = acc << (state & 0x1f);
            }
            // Masking off the sign bit makes the index 0..4, and the weight (acc & 3) + 1 is 1..4,
            // so a 10-character string puts a total of 10 to 40 into the buckets.
            buckets[((Integer.rotateLeft(state, 8) - acc ^ mix) & 0x7fffffff) % 5] += (acc & 3) + 1;
        }
        return buckets;
    }

    // Transforms up to 32 bytes under the given seed
    public byte[] mixBytes(byte[] in, int seed) {
        int mix = seed ^ this.seed;
        int state = Integer.reverseBytes(mix) ^ 0xbd369f3;
        // Null input gives an empty array, and only the first 32 bytes are transformed.
        int n = in == null ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte val = in[i];
            int t = mix - (mix + 198404595 + (state + state));
            for (int k = 0; k < 4; k++) {
                state ^= Integer.rotateRight(state, state & 0x1f) + (t + 198404595) * 975;
            }
            // The byte's low five bits give an arithmetic shift distance; negative bytes still
            // give 0..31 because of the mask.
            int u = t ^ (t >> (val & 0x1f)) + (state + t);
            state -= u ^ state ^ 0xbd369b1;
            int sd = this.seed;
            mix = (u ^ ((u | sd) ^ u & 0x1c1) - ((state | 0xbd369f3) ^ state & 0x33d)) + ((val ^ 0xbd369f3) + (state - sd));
            // The cast keeps only the low 8 bits of the mixed int, so each output byte is a
            // function of the whole running state.
            out[i] = (byte) (Integer.rotateLeft(198404595, 22) ^ mix ^ state);
        }
        return out;
    }

    // Running (subtractive) 64-bit hashes over up to 32 ints
    public long[] accumulateLongs(int[] a) {
        int mix = this.seed;
        int bitCount = Integer.bitCount(mix);
        int state = 198404515;
        int acc = bitCount ^ 0xbd369a3;
        int n = a == null ? 0 : Math.min(a.length, 32);
        long[] ret = new long[n];
        long total = 0L;
        for (int i = 0; i < n; i++) {
            int v = a[i];
            int t = state ^ Integer.rotateLeft(acc, this.seed & 0x1f) + Integer.rotateLeft(mix, state & 0x1f);
            int u = acc ^ (t * v ^ (mix ^ acc));
            int w = mix ^ u * mix + (u >> (t & 0x1f));
            // sel is the low two bits of u * t; values 2 and 3 take the same branch, so there are
            // three distinct updates.
            int sel = u * t & 3;
            if (sel != 0) {
                if (sel != 1) {
                    state = t - ((w ^ u) + (this.seed ^ u));
                } else {
                    state = t + t;
                }
            } else {
                state = Integer.rotateLeft(w, v & 0x1f);
            }
            acc = u - state * u;
            mix = state - acc;
            for (int j = 0; j < 3; j++) {
                acc ^= ((state | mix) ^ state & 0xfc) - acc * mix;
            }
            // The subtraction wraps in long arithmetic, so ret[i] equals ret[i-1] minus element
            // i's packed value; if every packed value were 1 the result would be -1, -2, -3 and so
            // on.
            total -= (long) (Integer.rotateLeft(state, 29) ^ mix ^ acc) << 32 ^ state & 0xffffffffL;
            ret[i] = total;
        }
        return ret;
    }

    /**
     * Runs x ^ seed through a fixed chain of rotations, products and a two-bit selector and
     * returns one int; sel values 2 and 3 leave q2 and q3 unchanged.
     */
    public int scrambleInt(int x) {
        int q1 = seed ^ x;
        int q2 = Integer.rotateLeft(Integer.reverse(q1) ^ 0xbd36888, 8) ^ q1 << 8 ^ 0xbd36888;
        int q3 = (seed + q2) * 719;
        int q4 = q1 ^ (q2 ^ q1);
        int q5;
        if ((Integer.bitCount(q2) ^ q4) != q3) {
            int sh = q4 & 0x1f;
            q2 -= Integer.rotateLeft(q3, sh) + (q3 + q2) * 455;
            q5 = q4 + (q2 - seed - (q3 >> sh));
        } else {
            q5 = q4 ^ (Integer.rotateLeft(q2, q2 & 0x1f) ^ ((q4 | q3) ^ q4 & 0x3a0));
        }
        int sel = Integer.rotateLeft(q5, q3 & 0x1f) & 3;
        if (sel != 0) {
            if (sel == 1) {
                int low = Integer.lowestOneBit(q2) ^ q2;
                q2 ^= Integer.rotateLeft(q3, q5 & 0x1f) ^ low;
            }
        } else {
            int high = Integer.highestOneBit(q3) ^ q2;
            q3 = (Integer.bitCount(q3) ^ q2) + high;
        }
        Integer.rotateLeft(q2, x & 0x1f);
        return ((x | q3) ^ q3 & 0x1ac) + (q3 >> (seed & 0x1f)) ^ Integer.rotateLeft(q2, 20) + q3;
    }

    // Mixes two ints, then folds in the gcd of the derived values
    public long mixGcdLong(int a, int b) {
        int y = a ^ b ^ seed;
        int z = Integer.reverseBytes(y) ^ 0xbd366e3;
        int t = y ^ (z * 198403811 ^ z + a);
        int rot = Integer.rotateLeft(t, t & 0x1f);
        int u = 198403811 - (rot - 198403811 - (rot ^ a));
        // Each pass overwrites u with a self-rotation of rot and then folds u back into rot, so
        // after three passes u holds the rotation from the final pass.
        for (int i = 0; i < 3; i++) {
            u = Integer.rotateLeft(rot, rot & 0x1f);
            rot += u * rot - (z >> (u & 0x1f));
        }
        // Low bytes of rot and u, each 0..255, plus 1 keep p and q at least 1; widening before
        // Math.abs avoids overflow for Integer.MIN_VALUE.
        long p = Math.abs((long) a) + (rot & 0xff) + 1L;
        long q = Math.abs((long) b) + (u & 0xff) + 1L;
        while (q != 0) { long r = p % q; p = q; q = r; }
        // + and - bind before ^, so the int operand is rot ^ (rotateLeft(u, 6) - z), sign-extended
        // to long before the xor with the gcd.
        return p ^ (rot ^ Integer.rotateLeft(u, 6) - z);
    }

    /**
     * Mixes x ^ seed through four rounds that add shifted c into d and fold d back into c, then
     * three rounds that rotate e or subtract it from c, and combines c, d and f into one int.
     */
    public int foldInt(int x) {
        int a = seed ^ x;
        int b = Integer.reverseBytes(a);
        int c = 198404117;
        int d = b ^ 0xbd36815;
        for (int i = 0; i < 4; i++) {
            int sh = a & 0x1f;
            d += c << sh;
            c ^= (c + d) * 281 + Integer.rotateRight(a, sh);
        }
        int e = a + ((x + a) * 279 + (c + a) * 743);
        for (int i = 0; i < 3; i++) {
            if (((d | c) ^ d & 0x38f) != 12) {
                e += Integer.rotateLeft(e, d & 0x1f);
            } else {
                c -= e + e;
            }
        }
        int f = d - d - (Integer.reverseBytes(d) ^ d);
        return f - ((c + f) * 237 + c * d) ^ Integer.rotateLeft(c, 9) ^ d;
    }

    // Mixes two ints, then folds in the gcd of the derived values
    public long mixEuclidLong(int a, int b) {
        int info = a ^ b ^ seed;
        int t = Integer.reverseBytes(info);
        int kk = 198404613;
        int u = t ^ 0xbd36a05;
        int sh = a & 0x1f;
        int w = info ^ 198404613 * info - Integer.rotateLeft(198404613, sh);
        // >> binds before &, so m depends only on the low five bits of a, which set both the shift
        // here and the rotation above.
        int m = 198404613 >> sh & 3;
        if (m != 0) {
            if (m != 1) {
                u += w + u ^ ((w | a) ^ w & 0x374);
            } else {
                w -= Integer.lowestOneBit(198404613) ^ w ^ seed + 198404613;
            }
        } else {
            kk = 198404613 + ((seed | 0xbd36a05) ^ 1);
        }
        int diff = kk - w;
        int mixed = u ^ ((w | u) ^ w & 0xe6) + diff;
        int left = w - (diff ^ kk - a);
        int right = kk ^ (mixed ^ left);
        // Each operand is the absolute value plus a low byte plus 1, so it is at least 1 and the
        // Euclidean loop always ends with the gcd in p.
        long p = Math.abs((long) a) + (left & 0xff) + 1L;
        long oo = Math.abs((long) b) + (right & 0xff) + 1L;
        while (oo != 0) { long qq = p % oo; p = oo; oo = qq; }
        return p ^ (left ^ Integer.rotateLeft(right, 31) - mixed);
    }

    // Mixes the value produced by HashMixer4 with this hasher's seed
    public int delegateMix(int value) {
        int base = new HashMixer4().mixValue(value);
        int y0 = seed ^ base;
        int y1 = Integer.bitCount(y0) ^ 0xbd366ec;
        int y2 = (Integer.lowestOneBit(198403820) ^ y1) - 198403820 * y1;
        // The subtraction wraps in int arithmetic, so this branch depends on whether y2 - y0
        // overflows as well as on the sign of y0.
        if ((y2 - y0) >= y2) {
            y1 += seed ^ y2;
            y0 -= (Integer.bitCount(base) ^ y0) - (y2 ^ y0);
        } else {
            y2 ^= y0 - base;
        }
        int y3 = (y1 ^ y2 >>> (seed & 0x1f)) - (y2 + y0 - (base + y0));
        return y2 ^ y2 ^ y0 ^ Integer.rotateLeft(y2, 14) ^ y3;
    }

    // Returns the last index whose running hash equals target, or -1
    public int indexOfMatch(int[] candidates, int target) {
        int mix = seed ^ target;
        int reverse = Integer.reverse(mix);
        int state = 198404680;
        int acc = reverse ^ 0xbd36a48;
        // Only the first 32 candidates are examined, and null input returns -1.
        int n = candidates == null ? 0 : Math.min(candidates.length, 32);
        int found = -1;
        for (int i = 0; i < n; i++) {
            int cur = candidates[i];
            mix -= (acc >>> (acc & 0x1f)) + mix * state;
            int rot = Integer.rotateRight(mix, mix & 0x1f);
            int t = Integer.rotateRight(state, seed & 0x1f) ^ rot;
            int u;
            if (((t | mix) ^ t & 0x258) >= acc) {
                int self = acc | acc;
                mix += acc & 0x384 ^ self;
                u = t + (self ^ acc & 0xd3);
            } else {
                u = t ^ seed + mix;
            }
            // The candidate value enters only here, so each step's hash depends on the current
            // candidate and on all earlier ones through state, acc and mix.
            state = u ^ (cur ^ u) + acc * u;
            if ((Integer.rotateLeft(state, 26) + acc ^ mix) == target) {
                found = i;
            }
        }
        return found;
    }

    // Scales up to 32 doubles by hash-derived factors
    public double[] scaleDoubles(double[] values) {
        int mix = this.seed;
        int bitCount = Integer.bitCount(mix);
        int state = 198404190;
        int acc = bitCount ^ 0xbd3685e;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // The cast keeps only the low 32 bits of the IEEE bit pattern, so 2.0
            // (0x4000000000000000) gives bits = 0.
            int bits = (int) Double.doubleToLongBits(values[i]);
            int t = acc - state ^ (mix ^ acc);
            int u = mix + ((t | state) ^ t & 0x2aa);
            if ((t + t) * 225 < bits) {
                state -= (state + state) * 35;
                acc = u >> (bits & 0x1f) ^ Integer.rotateRight(u, this.seed & 0x1f);
            } else {
                acc = t + (state >>> (this.seed & 0x1f));
            }
            int sd = this.seed;
            state -= sd * state ^ state << (sd & 0x1f);
            mix = acc ^ acc;
            // The operations run left to right, multiply then divide; if the masked hash is 3 and
            // acc is 1, then 2.0 * 4 / 2 = 4.0. Converting acc to double before Math.abs keeps the
            // divisor positive even for Integer.MIN_VALUE.
            out[i] = values[i] * (((Integer.rotateLeft(state, 21) + acc ^ mix) & 0x7f) + 1.0) / (Math.abs((double) acc) + 1.0);
        }
        return out;
    }

    // Generates up to 64 longs derived from count
    public List<Long> deriveLongs(int count) {
        int mix = seed ^ count;
        int bitCount = Integer.bitCount(mix);
        int state = 198403901;
        int acc = bitCount ^ 0xbd3673d;
        List<Long> out = new ArrayList<>();
        // The count is clamped to 0..64: 100 gives 64 values, while 0 or any negative count gives
        // an empty list.
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            int t = state - (seed + mix) * 671;
            int u = acc ^ ((mix | mix) ^ mix & 0xf8 ^ (Integer.reverse(i) ^ acc));
            acc = u ^ u + mix;
            // sel comes from mix xored with its own bit reversal, so it is 0..3 and picks one of
            // four updates of acc, t or mix.
            int sel = (Integer.reverse(mix) ^ mix) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        acc += ((t | i) ^ t & 0x3db) - (mix ^ mix);
                    } else {
                        acc -= Integer.rotateLeft(mix, acc & 0x1f);
                    }
                } else {
                    t -= acc + t;
                }
            } else {
                mix += ((t | mix) ^ t & 0x175) + (mix - acc);
            }
            state = t - (acc >>> (mix & 0x1f));
            mix = acc * state + (state + i) * 375;
            // Packed like the other long results: the rotated combination in the high word and
            // state, zero-extended, in the low word.
            out.add(Long.valueOf((long) (Integer.rotateLeft(state, 6) ^ mix ^ acc) << 32 ^ state & 0xffffffffL));
        }
        return out;
    }

    // Hashes up to 16x16 cells of a grid into one long
    public long hashGrid(int[][] grid) {
        int mix = this.seed;
        int bitCount = Integer.bitCount(mix);
        int state = 198404532;
        int acc = bitCount ^ 0xbd369b4;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            // Null rows are skipped without changing state, and rows may differ in length; each
            // row is cut to its first 16 cells.
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    int v = grid[r][c];
                    // The selector mixes the lowest set bit of state with acc; for state = 0 the
                    // lowest bit is 0, so sel is just acc & 3.
                    int sel = (Integer.lowestOneBit(state) ^ acc) & 3;
                    if (sel != 0) {
                        if (sel != 1) {
                            if (sel != 2) {
                                state ^= state * v + (acc ^ v);
                            } else {
                                mix = acc * state;
                            }
                        } else {
                            mix -= Integer.rotateLeft(mix, mix & 0x1f) - (mix ^ state);
                        }
                    } else {
                        state += mix ^ state;
                    }
                    acc -= mix + v;
                    if (((this.seed | mix) ^ mix & 0xe7) <= state) {
                        acc ^= Integer.rotateLeft(state, v & 0x1f) ^ state >>> (mix & 0x1f);
                        state -= mix ^ v;
                    } else {
                        mix += (state >>> (state & 0x1f)) + (mix + mix) * 531;
                    }
                    int t = mix ^ ((acc + mix) * 575 ^ (Integer.bitCount(mix) ^ mix));
                    mix = t - (v + t);
                    // The unsigned shift by seed's low five bits leaves state unchanged whenever
                    // those bits are 0... xoring with itself shifted by 0 gives 0, so state
                    // becomes 0 in that case.
                    state ^= state >>> (this.seed & 0x1f);
                }
            }
        }
        // Packs the rotated combination into the high word and state, zero-extended, into the low
        // word.
        return (long) (Integer.rotateLeft(state, 18) - acc ^ mix) << 32 ^ state & 0xffffffffL;
    }

    /**
     * Mixes x ^ seed through two rounds on u and one equality-selected branch, then returns a
     * rotation of out combined with u and t.
     */
    public int twistInt(int x) {
        int y = this.seed ^ x;
        int r = Integer.reverse(y) ^ 0xbd3675c;
        int t = (y ^ y) - (r - 198403932) ^ ((this.seed | 0xbd3675c) ^ 0x4f4a2ea4);
        int u = r ^ (r + 198403932) * 781;
        for (int i = 0; i < 2; i++) {
            u ^= u - t + (t ^ x);
        }
        int out;
        if ((Integer.bitCount(this.seed) ^ u) == x) {
            int sd = this.seed;
            out = 0xbd3675c ^ u ^ u >> (sd & 0x1f) ^ 0xbd3675c;
            t += Integer.reverseBytes(sd) ^ u;
        } else {
            int w = Integer.reverse(198403932) ^ t;
            out = 198403932 - (Integer.bitCount(x) ^ u ^ w);
        }
        return Integer.rotateLeft(out, 17) + u ^ t;
    }

    /**
     * Like prefixMapKeys, every key gets prefix + key + a hex suffix from carried state, but here
     * the suffix never reads the key text, so it depends only on the seed and the entry's
     * position.
     */
    public Map<String,String> prefixMapEntries(Map<String,String> input, String prefix) {
        int mix = this.seed;
        int bitCount = Integer.bitCount(mix);
        int state = 198404477;
        int acc = bitCount ^ 0xbd3697d;
        Map<String,String> out = new LinkedHashMap<>();
        if (input == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String,String> e : input.entrySet()) {
            String key = String.valueOf(e.getKey());
            state -= (acc >> (state & 0x1f)) - (acc - mix);
            // The last pass uses next = 0, so after the loop mix equals state.
            for (int next = 2; next >= 0; next--) {
                mix = state - next;
            }
            acc ^= mix ^ acc;
            int selector = 3 & ((state | acc) ^ state & 0x3e5);
            if (selector != 0) {
                if (selector != 1) {
                    state ^= acc << (mix & 0x1f);
                } else {
                    acc ^= state + state - ((state | state) ^ state & 0xb5);
                }
            } else {
                mix -= acc ^ state ^ state - this.seed;
            }
            mix -= mix + state;
            // - binds before ^, so the suffix is (rotateLeft(state, 21) - acc) ^ mix in unsigned
            // lowercase hex; clashing keys overwrite as in prefixMapKeys.
            String newKey = prefix + key + Integer.toHexString(Integer.rotateLeft(state, 21) - acc ^ mix);
            out.put(newKey, String.valueOf(e.getValue()));
        }
        return out;
    }

    // Running (subtractive) 64-bit hashes over up to 32 ints
    public long[] runningLongs(int[] p) {
        int mix = this.seed;
        Integer.bitCount(mix);
        int n = p == null ? 0 : Math.min(p.length, 32);
        long[] q = new long[n];
        int state = 198404680;
        long total = 0L;
        for (int i = 0; i < n; i++) {
            int v = p[i];
            int t = mix + mix;
            int u = state ^ (state + mix) * 201;
            // Both passes compute t from the same mix and seed, so t does not depend on the
            // element value.
            for (int j = 0; j < 2; j++) {
                int sd = this.seed;
                int diff = mix - sd;
                t = (sd + diff) * 295 + diff;
            }
            int w = t ^ ((mix | t) ^ mix & 0x22f);
            int z = Integer.bitCount(this.seed) ^ w;
            mix ^= Integer.rotateLeft(mix, v & 0x1f) ^ z;
            state = u + (mix >> (w & 0x1f));
            // Long subtraction wraps on overflow, so the totals cycle instead of throwing.
            total -= (long) (Integer.rotateLeft(state, 3) ^ mix ^ w) << 32 ^ state & 0xffffffffL;
            q[i] = total;
        }
        return q;
    }

    // Generates up to 64 longs derived from keyBase
    public List<Long> generateMixedLongs(int keyBase) {
        int mix = this.seed ^ keyBase;
        int reverseBytes = Integer.reverseBytes(mix);
        int state = 198404290;
        int acc = reverseBytes ^ 0xbd368c2;
        List<Long> lst = new ArrayList<>();
        int cnt = Math.min(64, Math.max(0, keyBase));
        for (int i = 0; i < cnt; i++) {
            // Xoring mix in twice cancels it, so t is the highest set bit of i: 0 for i = 0, 4 for
            // i = 5, 32 for i = 40.
            int t = mix ^ (Integer.highestOneBit(i) ^ mix);
            int sel = acc - t & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        acc -= t + state;
                    } else {
                        acc += Integer.rotateLeft(acc, state & 0x1f);
                    }
                } else {
                    state += t ^ acc;
                }
            } else {
                state += (acc + t) * 885 + (state ^ i);
            }
            int u = state ^ (t + t) * 473;
            int sd = this.seed;
            state = u ^ (u ^ sd ^ u + u);
            mix = t ^ (t ^ acc) - Integer.rotateRight(t, sd & 0x1f);
            lst.add(Long.valueOf((long) (Integer.rotateLeft(state, 15) - acc ^ mix) << 32 ^ state & 0xffffffffL));
        }
        return lst;
    }

    // Maps each character to a printable character in the range 32..95
    public String shiftChars(String s) {
        int mix = this.seed;
        int reverse = Integer.reverse(mix);
        int state = 198404045;
        int acc = reverse ^ 0xbd367cd;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int t = mix ^ ((state + mix) * 813 ^ acc - acc);
            if (t * state <= state) {
                acc -= (state + acc) * 715 ^ (state + t) * 173;
                state -= (t | state) ^ t & 0x62;
            } else {
                state = acc - state;
            }
            // sel 2 and 3 share the else branch, which rotates t by seed's low bits and adds seed
            // and acc.
            int sel = acc * t & 3;
            if (sel != 0) {
                if (sel == 1) {
                    state ^= this.seed * state ^ Integer.rotateRight(acc, t & 0x1f);
                } else {
                    t = Integer.rotateLeft(t, this.seed & 0x1f);
                    t += this.seed + acc;
                }
            } else {
                t += ((this.seed | t) ^ t & 0x101) - (state >>> (state & 0x1f));
            }
            int u = (t + c) * 259;
            mix = Integer.rotateLeft(t * this.seed ^ u, c & 0x1f);
            // The low six bits give 0..63, and adding 32 shifts that to 32..95: 0 becomes a space
            // and 63 becomes '_'.
            builder.append((char) (((Integer.rotateLeft(state, 4) - acc ^ mix) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Uses an explicit iterator, but the result matches the for-each versions: prefix + key + hex
     * suffix, keeping input order, with state carried across entries.
     */
    public Map<String,String> prefixMapIter(Map<String,String> input, String prefix) {
        int mix = this.seed;
        int reverseBytes = Integer.reverseBytes(mix);
        int state = 198403834;
        int acc = reverseBytes ^ 0xbd366fa;
        Map<String,String> out = new LinkedHashMap<>();
        if (input == null) return out;
        if (prefix == null) prefix = "";
        Iterator<Map.Entry<String,String>> it = input.entrySet().iterator();
        while (it.hasNext()) {
            // A new three-element array is allocated for each entry, and its entries are the
            // rotation distances used by the loop below.
            int[] shifts = new int[3];
            Map.Entry<String,String> e = it.next();
            String key = String.valueOf(e.getKey());

            int h = key.hashCode();
            shifts[0] = (mix | h) ^ mix & 0x167;
            shifts[1] = acc >>> (state & 0x1f);
            shifts[2] = (mix | mix) ^ mix & 0x33;
            // Each pass subtracts a rotation of state by one entry of shifts, so the key hash in
            // shifts[0] affects state before being multiplied into mix.
            for (int k = 0; k < 3; k++) {
                state += (mix >> (mix & 0x1f)) - Integer.rotateRight(state, shifts[k] & 0x1f);
            }
            mix ^= h * state;
            int t = state + (this.seed ^ mix);
            acc = t - mix;
            state = t ^ Integer.rotateLeft(mix, mix & 0x1f) - (mix ^ t);

            // + binds before ^, so the suffix is (rotateLeft(state, 13) + acc) ^ mix written in
            // unsigned hex.
            String resKey = prefix + key + Integer.toHexString(Integer.rotateLeft(state, 13) + acc ^ mix);
            out.put(resKey, String.valueOf(e.getValue()));
        }
        return out;
    }

    // Groups up to 32 values (in reverse order) into 3 hash-selected buckets
    public Map<Integer,List<Integer>> bucketByModulo(int[] a) {
        int mix = this.seed;
        int reverse = Integer.reverse(mix);
        int state = 198404579;
        int acc = reverse ^ 0xbd369e3;
        int cnt = a == null ? 0 : Math.min(a.length, 32);
        // TreeMap iterates keys in ascending order, 0 to 2; a bucket that receives no value is
        // absent, so empty or null input gives an empty map.
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int i = 0; i < cnt; i++) {
            int val = a[cnt - 1 - i];
            int t = mix - (Integer.rotateRight(state, state & 0x1f) - Integer.rotateLeft(state, this.seed & 0x1f));
            state = (state | t) ^ t & 0xba ^ (Integer.highestOneBit(state) ^ state);
            for (int round = 0; round < 1; round++) {
                t ^= acc + state;
                acc -= (state ^ t) + Integer.rotateLeft(acc, acc & 0x1f);
            }
            int u = t - ((acc >>> (t & 0x1f)) + (t + acc) * 543);
            mix = u + this.seed * u;
            // Clearing the sign bit before % 3 keeps idx in 0..2 even when the mixed value is
            // negative.
            int idx = ((Integer.rotateLeft(state, 14) ^ mix ^ acc) & 0x7fffffff) % 3;
            List<Integer> lst = buckets.get(idx);
            if (lst == null) { lst = new ArrayList<>(); buckets.put(idx, lst); }
            lst.add(Integer.valueOf(val ^ acc));
        }
        return buckets;
    }

    /**
     * Two rounds, with next = 1 and then next = 0, either lower y or change s; the result combines
     * a * y, seed and a rotation of seed * t.
     */
    public int combinePair(int a, int b) {
        int y = b ^ a ^ this.seed;
        int reverse = Integer.reverse(y);
        int s = 198404017;
        int t = (reverse ^ 0xbd367b1) + (this.seed ^ 0xbd367b1);
        for (int next = 1; next >= 0; next--) {
            if (((s | next) ^ s & 0xb2) <= y) {
                y -= s - t;
            } else {
                s -= t * next ^ ((t | s) ^ t & 0x16d);
            }
        }
        int u = a * y ^ y;
        int sd = this.seed;
        return u + (u + sd) * 533 ^ Integer.rotateLeft(sd * t - (s & 0x1aa ^ (s | s)), 8) + t;
    }

    // Returns the last index whose running hash equals target, or -1
    public int locateMatch(int[] candidates, int target) {
        int mix = this.seed ^ target;
        int reverse = Integer.reverse(mix);
        int state = 198403765;
        int acc = reverse ^ 0xbd366b5;
        int n = candidates == null ? 0 : Math.min(candidates.length, 32);
        int found = -1;
        for (int i = 0; i < n; i++) {
            int cur = candidates[i];
            int sd = this.seed;
            mix += state - sd;
            int t = state + (acc >>> (sd & 0x1f) ^ ((acc | cur) ^ acc & 0x2d3));
            if ((acc ^ sd) == 26) {
                t = acc - mix;
                mix += t ^ cur;
            } else {
                acc ^= ((mix | mix) ^ mix & 0x80) + (Integer.bitCount(sd) ^ mix);
            }
            for (int k = 0; k < 3; k++) {
                // An unsigned right shift of acc by mix's low bits is compared with t; otherwise t
                // is shifted left by its own low five bits, which can clear it.
                if (acc >>> (mix & 0x1f) == t) {
                    acc ^= t - acc ^ acc + cur;
                } else {
                    t <<= t & 0x1f;
                }
            }
            int u = t + (mix - cur ^ t - mix);
            acc += acc - mix;
            state = u ^ Integer.bitCount(u) ^ (cur ^ mix);
            // A match does not stop the loop, so later matches replace found.
            if ((Integer.rotateLeft(state, 2) ^ mix ^ acc) == target) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Compares m - y with x to pick one of two updates, then derives t, u and w and returns a
     * rotated combination with y.
     */
    public int mixSeeded(int x) {
        int y = this.seed ^ x;
        int reverseBytes = Integer.reverseBytes(y);
        int c = 198404104;
        int m = reverseBytes ^ 0xbd36808;
        if ((m - y) > x) {
            int sd = this.seed;
            m += 198404104 + sd - (198404104 - sd);
            c = 198404104 - (y - m);
        } else {
            y += ((this.seed | y) ^ y & 0x2e5) + m * y;
        }
        int t = c + (m ^ x ^ c - y);
        int u = t ^ Integer.rotateLeft(m, t & 0x1f);
        int w = m - (this.seed + u) * 395;
        return Integer.rotateLeft(u ^ y - u + Integer.rotateRight(w, x & 0x1f), 26) + w ^ y;
    }

    /**
     * Folds two products of mix into acc as rotation distances, then a two-bit selector from u
     * picks one of four updates to mix or u before the final rotation.
     */
    public int blendInts(int a, int b) {
        int[] shifts = new int[2];
        int y = b ^ a ^ this.seed;
        int t = Integer.bitCount(y) ^ 0xbd36a64;
        int acc = t - (y + t) * 997;
        int sd = this.seed;
        int mix = y ^ ((sd | y) ^ y & 0x273 ^ (acc + sd) * 337);
        shifts[0] = (a + mix) * 437;
        shifts[1] = mix * 198404708;
        for (int i = 0; i < 2; i++) {
            acc += Integer.rotateRight(198404708, shifts[i] & 0x1f);
        }
        int u = this.seed * mix ^ 0xbd36a64;
        // The selector is 0..3, so the sel == 3 test always holds when reached and its else branch
        // never runs.
        int sel = Integer.rotateLeft(u, u & 0x1f) & 3;
        if (sel != 0) {
            if (sel != 1) {
                if (sel != 2) {
                    if (sel == 3) {
                        mix += this.seed ^ mix;
                    } else {
                        mix ^= (this.seed | acc) ^ acc & 0x396;
                    }
                } else {
                    mix ^= mix - mix - (mix + u) * 721;
                }
            } else {
                mix = acc ^ u;
            }
        } else {
            u = (mix | mix) ^ mix & 0x2b7;
        }
        int w = u ^ Integer.rotateRight(mix, acc & 0x1f);
        return Integer.rotateLeft(w + (w - mix), 1) + acc ^ mix;
    }

    // Counts trimmed strings, each tagged with a hash-derived suffix
    public Map<String,Integer> countTrimmed(String[] arr) {
        int mix = this.seed;
        int reverse = Integer.reverse(mix);
        int state = 198404159;
        int acc = reverse ^ 0xbd3683f;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String,Integer> freq = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = arr[i];
            // Null elements hash as 0 and count as the empty string.
            int h = s == null ? 0 : s.hashCode();
            int t = mix >>> (h & 0x1f);
            // Shifting left by 2 or more clears the low two bits, so sel is nonzero only when
            // acc's low five bits are 0 or 1.
            int sel = state << (acc & 0x1f) & 3;
            int count = 1;
            if (sel != 0) {
                if (sel != 1) {
                    state ^= t + h;
                }
            } else {
                state -= Integer.rotateLeft(acc, this.seed & 0x1f);
            }
            int u = Integer.highestOneBit(this.seed) ^ state;
            mix = t ^ h * state;
            for (int k = 0; k < 2; k++) {
                mix ^= state + state - (u ^ state);
                state += mix ^ mix;
            }
            acc = u ^ state * u;
            String raw = arr[i];
            // Base and suffix are joined as in countStrings: trimmed text plus a one- or two-digit
            // hex value 0..1f, so different pairs can form the same key and share a count.
            String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(state, 17) ^ mix ^ acc) & 0x1f);
            Integer prev = freq.get(key);
            if (prev != null) {
                count = 1 + prev.intValue();
            }
            freq.put(key, count);
        }
        return freq;
    }

    // Returns the last index whose running hash equals target, or -1
    public int searchMatch(int[] candidates, int target) {
        int mix = this.seed ^ target;
        int reverse = Integer.reverse(mix);
        int state = 198403868;
        int acc = reverse ^ 0xbd3671c;
        int n = candidates == null ? 0 : Math.min(candidates.length, 32);
        int found = -1;
        for (int i = 0; i < n; i++) {
            // The candidate is added to state and multiplied before taking two bits, so its effect
            // on the hash goes entirely through which of three updates runs.
            int sel = (candidates[i] + state) * 351 & 3;
            if (sel != 0) {
                if (sel != 1) {
                    mix = (acc | state) ^ acc & 0x213;
                } else {
                    acc -= this.seed ^ mix;
                }
            } else {
                state += this.seed + mix - Integer.rotateRight(mix, acc & 0x1f);
            }
            int sd = this.seed;
            int t = state + sd ^ (acc ^ acc);
            acc ^= mix - sd - (t + t);
            state = t ^ mix * acc - Integer.rotateRight(mix, sd & 0x1f);
            // A later match overwrites found, so the last match is returned.
            if ((Integer.rotateLeft(state, 23) ^ mix ^ acc) == target) {
                found = i;
            }
        }
        return found;
    }

    // Distributes the characters (read backwards) over 13 weighted buckets
    public int[] histogram(String s) {
        int mix = this.seed;
        int reverseBytes = Integer.reverseBytes(mix);
        int state = 198404467;
        int acc = reverseBytes ^ 0xbd36973;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        int[] buckets = new int[13];
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            int sd = this.seed;
            mix = (mix + sd) * 807 - (mix ^ acc);
            state = ((mix | acc) ^ mix & 0x97 ^ acc - (state - (acc ^ state))) + (sd + acc);
            for (int next = 3; next >= 0; next--) {
                if (mix * acc == mix) {
                    // This branch is taken only when mix * acc wraps back to mix, for example when
                    // acc is 1; the character then enters state through its highest set bit.
                    state = Integer.highestOneBit(c) ^ acc;
                } else {
                    mix = state - next;
                }
            }
            acc ^= Integer.bitCount(acc) ^ acc;
            for (int k = 0; k < 3; k++) {
                acc = mix - mix + ((state | c) ^ state & 0x204);
                mix = mix - k + Integer.rotateLeft(state, k & 0x1f);
            }
            // The mask keeps the index non-negative, so % 13 gives 0..12; the weights sum to
            // between n and 4n.
            buckets[((Integer.rotateLeft(state, 17) + acc ^ mix) & 0x7fffffff) % 13] += (acc & 3) + 1;
        }
        return buckets;
    }

    // Splits the (reversed) input into chunks at hash-selected boundaries
    public String[] splitChunksArray(String s) {
        int mix = this.seed;
        int reverse = Integer.reverse(mix);
        int state = 198404687;
        int acc = reverse ^ 0xbd36a4f;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            Integer.reverseBytes(this.seed);
            for (int k = 0; k < 2; k++) {
                mix += (this.seed | state) ^ state & 0x8b;
            }
            int sel = (acc ^ acc) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel == 2) {
                        acc -= state - this.seed - (acc ^ mix);
                    } else if (sel != 3) {
                        Integer.bitCount(acc);
                    } else {
                        acc ^= (acc + mix) * 247;
                    }
                } else {
                    acc ^= (mix ^ acc) + (mix << (mix & 0x1f));
                }
            } else {
                Integer.lowestOneBit(this.seed);
            }
            // The character's low five bits set the arithmetic shift of mix, so the character
            // steers t, u, acc and state from here on.
            int t = mix >> (c & 0x1f);
            int u = t - ((t >> (mix & 0x1f)) - Integer.rotateLeft(t, acc & 0x1f));
            acc = mix * u ^ (u + c) * 237;
            int w = u + ((mix | mix) ^ mix & 0x1cc);
            state = w ^ acc * c + (mix - w);
            cur = cur.append(c);
            if (((Integer.rotateLeft(state, 3) - acc ^ mix) & 5) == 0) {
                list.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) list.add(cur.toString());
        // The list is copied into an array of exactly its size, so empty input gives a zero-length
        // array.
        return list.toArray(new String[list.size()]);
    }

    // Counts trimmed strings, each tagged with a hash-derived suffix
    public Map<String,Integer> countTagged(String[] arr) {
        int mix = this.seed;
        int reverseBytes = Integer.reverseBytes(mix);
        int state = 198404482;
        int acc = reverseBytes ^ 0xbd36982;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String,Integer> freq = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = arr[i];
            if (s != null) {
                s.hashCode();
            }
            int[] terms = new int[2];
            // The unsigned shift of acc by seed's low five bits and the lowest set bit of mix give
            // the only seed-dependent terms added to mix per element.
            mix = mix - (Integer.lowestOneBit(mix) ^ state ^ (state + state) * 233) - (acc >>> (this.seed & 0x1f));
            terms[0] = mix >>> (acc & 0x1f);
            terms[1] = state - acc;
            for (int k = 0; k < 2; k++) {
                state ^= mix * acc ^ (terms[k] + acc) * 71;
            }
            state -= state ^ acc;
            acc += Integer.reverseBytes(acc) ^ state;
            String raw = arr[i];
            // The suffix is the low five bits of (rotateLeft(state, 17) - acc) ^ mix in hex, one
            // or two characters, as in the other counters.
            String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(state, 17) - acc ^ mix) & 0x1f);
            Integer prev = freq.get(key);
            int count = 1;
            if (prev != null) {
                count = 1 + prev.intValue();
            }
            freq.put(key, count);
        }
        return freq;
    }

    // Hashes up to 16x16 cells of a grid into one long
    public long foldGrid(int[][] grid) {
        int mix = this.seed;
        int bitCount = Integer.bitCount(mix);
        int state = 198404281;
        int acc = bitCount ^ 0xbd368b9;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    int v = grid[r][c];
                    acc = acc + mix + this.seed * mix ^ state * mix;
                    for (int next = 2; next >= 0; next--) {
                        // The condition reads (seed + mix) >= next, and the first option is state
                        // * acc because mix - mix is 0.
                        mix += this.seed + mix >= next ? mix - mix + state * acc : Integer.rotateRight(mix, acc & 0x1f);
                    }
                    for (int k = 0; k < 4; k++) {
                        state -= Integer.rotateRight(acc, acc & 0x1f) ^ state * state;
                        acc -= ((this.seed | acc) ^ acc & 0x119) - (Integer.bitCount(mix) ^ mix);
                    }
                    state ^= v * mix ^ (acc ^ acc);
                }
            }
        }
        // Packs the final combination into the high word and state, zero-extended, into the low
        // word; null or empty grids return the packed seed-derived start values.
        return (long) (Integer.rotateLeft(state, 29) + acc ^ mix) << 32 ^ state & 0xffffffffL;
    }

    /**
     * Gives each key prefix + key + hex suffix, where the suffix comes from the key hash and mix
     * carried across entries; output keeps the input's order, and clashing keys overwrite.
     */
    public Map<String,String> prefixMapRotated(Map<String,String> input, String prefix) {
        int mix = this.seed;
        Integer.reverse(mix);
        Map<String,String> out = new LinkedHashMap<>();
        if (input == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String,String> e : input.entrySet()) {
            String key = String.valueOf(e.getKey());
            int h = key.hashCode();
            // The rotation distance comes from mix's low five bits, so each entry's rotated
            // constant depends on the entries before it.
            int rot = Integer.rotateLeft(198404355, mix & 0x1f);
            int sd = this.seed;
            int t = rot ^ mix - sd;
            mix += t - mix + (t ^ h);
            int u = t ^ t * mix;
            int w;
            if ((mix + 198404355) * 263 == 198404355) {
                mix ^= 198404355 - sd + u * u;
                w = (h ^ mix) - (198404355 + mix);
            } else {
                w = h ^ 0xbd36903 ^ Integer.rotateLeft(198404355, u & 0x1f);
            }
            int z = u + w;
            Integer.rotateLeft(198404355, z & 0x1f);
            for (int k = 0; k < 3; k++) {
                mix -= ((this.seed | mix) ^ mix & 0xe1) + (mix - z);
            }
            // The suffix xors a fixed rotation of the constant with mix and z, so entries differ
            // through their key hash h and the carried mix.
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(198404355, 27) ^ mix ^ z),
                    String.valueOf(e.getValue()));
        }
        return out;
    }

    // Generates up to 64 longs derived from count
    public List<Long> expandLongs(int count) {
        int mix = seed ^ count;
        int reverse = Integer.reverse(mix);
        int state = 198403947;
        int acc = reverse ^ 0xbd3676b;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            mix -= state - mix;
            int sh = mix & 0x1f;
            acc += state >>> sh;
            for (int k = 0; k < 2; k++) {
                // Both passes use the same sh taken from mix, so state is shifted left by sh
                // twice, with mix added each time.
                state = (state << sh) + (mix + mix) * 55;
            }
            state -= acc + mix;
            // Each item packs (rotateLeft(state, 21) ^ mix ^ acc) into the high word and state,
            // zero-extended, into the low word.
            out.add(Long.valueOf((long) (Integer.rotateLeft(state, 21) ^ mix ^ acc) << 32 ^ state & 0xffffffffL));
        }
        return out;
    }

    // Running (subtractive) 64-bit hashes, one per input element (values themselves are not mixed in)
    public long[] chainLongs(int[] arr) {
        int mix = this.seed;
        int bitCount = Integer.bitCount(mix);
        int state = 198404026;
        int acc = bitCount ^ 0xbd367ba;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        long[] out = new long[n];
        long total = 0L;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int t = (state ^ Integer.reverseBytes(this.seed)) - acc * acc;
            acc -= t ^ mix;
            for (int k = 0; k < 4; k++) {
                // The product wraps in int arithmetic, so either branch can run for any of the
                // four k values.
                if ((acc + t) * 83 >= k) {
                    t += mix - t;
                } else {
                    mix -= t >> (acc & 0x1f);
                }
            }
            state = t ^ t >> (acc & 0x1f);
            // Long subtraction wraps on overflow, so each total is the earlier total minus this
            // step's packed value modulo 2^64.
            total -= (long) (Integer.rotateLeft(state, 18) - acc ^ mix) << 32 ^ state & 0xffffffffL;
            out[i] = total;
        }
        return out;
    }
}
