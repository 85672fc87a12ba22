/*
 * Provides a set of independent, deterministic mixing routines that turn byte, int, long and
 * double arrays, strings, string maps, int matrices and plain lengths into hashes, scrambled
 * arrays, sorted mixed values, keyed maps, histograms and string segments. Most methods copy the
 * mutable seed into locals, build two or three more locals from fixed constants and bit reversals,
 * byte reversals or bit counts, then fold each input element through rotations, xors and wrapping
 * multiplications. Results come from the final state. No state is carried between calls other than
 * the seed field, so a given seed and argument always give the same result. Null arrays, strings
 * and maps are treated as empty, and inputs are capped at 32 elements, 64 characters, 16 by 16
 * matrix cells or 64 sequence items.
 */
package app.hash49;

import app.hash88.IntHasher3;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class Mixer2 {

    /**
     * Set once by the no-argument constructor and fixed for the life of the instance.
     */
    public final long salt;
    /**
     * Public and mutable. Every method reads it on each call, so assigning a new value changes all
     * later outputs. Rotations and shifts use only its low five bits (seed & 0x1f).
     */
    public int seed = 0x0002_64D7;

    public Mixer2() {
        salt = 482388263L;
    }

    /* -------------------- bytes mixing -------------------- */

    public byte[] mixBytes(byte[] data, int rounds) {
        // rounds is not a loop count here. It only perturbs the starting state through rounds ^
        // seed.
        int x = rounds ^ seed;
        int reverse = Integer.reverse(x);
        int y = 482388308;
        int z = reverse ^ 0x1cc0a954;
        // The output length is min(data.length, 32). A 50-byte input yields 32 bytes, and a null
        // input yields an empty array instead of an exception.
        int count = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[count];
        for (int i = 0; i < count; i++) {
            byte v = data[i];
            // Precedence matters in these expressions: & binds before ^, and + binds before ^.
            // This reads as y ^ ((((z | x) ^ (z & 0x115)) + rotateRight(z, ...))). Adding
            // parentheses differently changes every output.
            int t = y ^ ((z | x) ^ z & 0x115) + Integer.rotateRight(z, seed & 0x1f);
            int u = t - (Integer.highestOneBit(t) ^ x);
            z -= Integer.rotateLeft(z, seed & 0x1f);
            // The shift count comes from the sign-extended byte, so it is always 0..31. For
            // example, byte -1 (0xFF) gives 31.
            int shift = v & 0x1f;
            y = u + (z - v + Integer.rotateRight(x, shift));
            // The multiplication wraps on overflow, so this equality can hold for large values of
            // z + y.
            if ((z + y) * 699 == x) {
                x -= y >>> (seed & 0x1f);
            } else {
                y ^= x >>> (x & 0x1f);
            }
            int w;
            // An arithmetic shift is used, so a negative y keeps its sign bits when it is compared
            // with the signed byte value v.
            if (y >> shift == v) {
                int q = x ^ (Integer.reverseBytes(x) ^ z) - (seed + y) * 287;
                w = q - q;
            } else {
                w = x ^ ((x | y) ^ x & 0x7a);
            }
            x = w + (Integer.lowestOneBit(w) ^ z);
            // The cast keeps only the low 8 bits of the combined int, so each output byte depends
            // on the full state but stores one byte of it.
            out[i] = (byte) (Integer.rotateLeft(y, 11) ^ x ^ z);
        }
        return out;
    }

    /* -------------------- search patterns -------------------- */

    public int findLastIndex(int[] arr, int target) {
        // Mirrors mixBytes: target seeds the state, and the same target is later compared with
        // each derived value.
        int x = seed ^ target;
        int reverse = Integer.reverse(x);
        int y = 482388758;
        int z = reverse ^ 0x1cc0ab16;
        int count = arr == null ? 0 : Math.min(arr.length, 32);
        // Stays -1 when nothing matches, including for a null or empty array.
        int found = -1;
        for (int i = 0; i < count; i++) {
            int v = arr[i];
            int t = x - (z * z ^ (Integer.reverse(y) ^ y));
            y ^= z << (v & 0x1f) ^ (Integer.lowestOneBit(v) ^ y);
            int m = t - (z - t + (t >> (seed & 0x1f)));
            int p = 3;
            // The do-while runs exactly three passes, with p going 3, 2, 1.
            do {
                z ^= (m ^ m) - (Integer.reverseBytes(y) ^ m);
                m += (m + m) * 727;
            } while (--p > 0);
            // This reads as ((seed | z) ^ (z & 0x1af)) < 8, a signed comparison, so any negative
            // result also takes this branch.
            if (((seed | z) ^ z & 0x1af) < 8) {
                z = Integer.rotateRight(y, m & 0x1f) + (y + y);
                m = Integer.rotateRight(m, seed & 0x1f) ^ ((y | z) ^ y & 0x35);
            } else {
                y += Integer.rotateRight(y, m & 0x1f) - (Integer.reverseBytes(m) ^ z);
            }
            x = m ^ ((seed | z) ^ z & 0xdb);
            // A later match overwrites an earlier one, so the highest matching position within the
            // first 32 elements wins. For example, if positions 3 and 7 both match, the method
            // returns 7. The test compares a value derived from the running state, not arr[i]
            // itself, with target.
            if ((Integer.rotateLeft(y, 29) ^ x ^ z) == target) found = i;
        }
        return found;
    }

    /* -------------------- cryptic mixers -------------------- */

    public int mixPair(int x, int y) {
        // A pure function of x, y and seed that produces one int through a fixed sequence of
        // steps, with no input-dependent loop count.
        int s = y ^ x ^ seed;
        int h = (Integer.reverse(s) ^ 0x1cc0a985) - ((s + s) * 53 ^ s * x);
        int n = 3;
        // Three passes. Each pass feeds the previous s back in, together with the unchanged x.
        do {
            int t = s - ((Integer.lowestOneBit(s) ^ s) - (s + x));
            s = 482388357 - t - (t & 0x335 ^ (t | 0x1cc0a985));
        } while (--n > 0);
        int k = 482388357 + ((Integer.reverseBytes(x) ^ s) - (Integer.lowestOneBit(482388357) ^ 0x1cc0a985));
        int d = s - (s * s ^ (Integer.lowestOneBit(seed) ^ k));
        int e = d - (Integer.rotateRight(h, seed & 0x1f) + ((d | d) ^ d & 0x1eb));
        // Subtraction binds before ^, so this is (rotateLeft(k, 25) - h) ^ e.
        return Integer.rotateLeft(k, 25) - h ^ e;
    }

    /* -------------------- streaming hashes -------------------- */

    public long[] cumulativeHashes(int[] arr) {
        // Produces a running total per element. Every output slot depends on all elements before
        // it as well as its own.
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int y = 482389008;
        int z = reverseBytes ^ 0x1cc0ac10;
        int count = arr == null ? 0 : Math.min(arr.length, 32);
        long[] out = new long[count];
        long total = 0L;
        for (int i = 0; i < count; i++) {
            int v = arr[i];
            int t = y - ((y + z) * 663 + (state ^ state));
            y = t ^ state * z + (Integer.reverseBytes(t) ^ z);
            int p = 4;
            // Four passes with p = 4, 3, 2, 1. z does not change inside the loop, so d drops by
            // one each pass and the branch can switch partway through.
            do {
                int d = z - p;
                if (d < 2) {
                    y = Integer.rotateRight(state, state & 0x1f);
                } else {
                    state = d - (state >>> (z & 0x1f));
                }
            } while (--p > 0);
            state ^= (seed + z) * 123 ^ ((y | seed) ^ y & 0x21f);
            // Shift binds before ^ and & binds before ^, so the added value is (mixed << 32) ^ (y
            // & 0xffffffffL). The mask zero-extends y so that a negative y does not fill the high
            // half with ones.
            total += (long) (Integer.rotateLeft(y, 29) ^ state ^ z) << 32 ^ y & 0xffffffffL;
            // out[i] is the wrapping long sum of the packed values for positions 0..i, so each
            // entry differs from the previous one by exactly that element's packed value.
            out[i] = total;
        }
        return out;
    }

    /**
     * Folds up to 64 characters into an int. rounds only enters the starting state through rounds
     * ^ seed.
     */
    public int hashString(String s, int rounds) {
        int x = rounds ^ seed;
        int bitCount = Integer.bitCount(x);
        int y = 482388760;
        int z = bitCount ^ 0x1cc0ab18;
        if (s == null) {
            // A null string hashes like the empty string: the loop is skipped and the result
            // depends only on rounds and seed.
            s = "";
        }
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            x -= x - x;
            y = (Integer.bitCount(y) ^ z) + (y ^ z) + z;
            z = z << (y & 0x1f) ^ (y ^ y);
            // Subtraction binds before &, so mode is (y - c) & 3. It selects one of the four
            // branches below.
            int mode = y - c & 3;
            if (mode == 0)
                y = (z << (seed & 0x1f)) - (x - z) ^ y;
            else if (mode == 1)
                z += y + z ^ (Integer.reverseBytes(x) ^ z);
            else if (mode == 2)
                x += y << (seed & 0x1f) ^ (z ^ x);
            else x ^= x - c;

            int q = 1;
            // Runs exactly once. The post-decrement leaves q at 0 inside the body, so the test
            // below is rotateRight(y, shift) <= 0.
            while (q-- > 0) {
                int shift = z & 0x1f;
                if (Integer.rotateRight(y, shift) <= q) x += y * c + seed * y;
                else x -= (y + q) * 153 - Integer.rotateRight(y, shift);
            }
        }
        return Integer.rotateLeft(y, 12) + z ^ x;
    }

    /* -------------------- segmentation -------------------- */

    public List<String> splitOnMarker(String s) {
        // Cuts the input into pieces at positions chosen by a running mix of the characters, not
        // by any fixed separator.
        int state = seed;
        int reverse = Integer.reverse(state);
        int y = 482388684;
        int z = reverse ^ 0x1cc0aacc;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        // walks the input from its last character to its first
        for (int i = 0; i < n; i++) {
            // Only the first 64 characters are read. For a 100-character string this visits
            // indices 63 down to 0, so the pieces come out in reverse order and each piece holds
            // its characters reversed.
            char c = s.charAt(n - 1 - i);
            if ((y + c) * 565 == z) {
                y ^= y * z ^ z * c;
                z += (z + state) * 47 - (Integer.reverse(state) ^ z);
            } else {
                state -= seed + z;
            }
            int t = y - (z >>> (z & 0x1f));
            int u = state ^ (y ^ c) ^ Integer.rotateLeft(z, c & 0x1f);
            y = t ^ (z ^ t);
            state = u - (z + 1);
            sb.append(c);
            // A boundary falls after the current character whenever bit 1 of the mixed value is
            // clear. That character ends the piece just emitted.
            boolean boundary = ((Integer.rotateLeft(y, 28) - z ^ state) & 2) == 0;
            if (boundary) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Flushes the characters after the last boundary. An empty or null input returns an empty
        // list, and no piece is ever empty.
        if (sb.length() > 0) {
            out.add(sb.toString());
        }
        return out;
    }

    /* -------------------- scrambling -------------------- */

    public int mixInt(int v) {
        // The input is first passed through IntHasher3.rotateMix, and every later step works on
        // that result rather than on the raw argument.
        v = new IntHasher3().rotateMix(v);
        int x = seed ^ v;
        int z = Integer.reverse(x) ^ 0x1cc0aa9e;
        int t = (seed | z) ^ z & 0x2c9;
        int u = z * v;
        int w = 0x1cc0aa9e ^ (t ^ u) ^ (z ^ x);
        int r = Integer.rotateRight(x, w & 0x1f) - (w ^ x);

        // sel is always 0..3. Only sel 2 changes z here, and sel 3 leaves it as it is.
        int sel = Integer.rotateRight(x, seed & 0x1f) & 3;
        if (sel == 0) {
            Integer.rotateRight(z, seed & 0x1f);
        } else if (sel == 1) {
            Integer.rotateLeft(z, seed & 0x1f);
        } else if (sel == 2) {
            z += Integer.rotateLeft(r, z & 0x1f) ^ u;
        }

        int shift = v & 0x1f;
        // Parsed as (x + seed) ^ (z << shift), since + and << both bind before ^.
        int m = x + seed ^ z << shift;
        // (m ^ 1) == 1 holds only when m is 0.
        if ((m ^ 1) == 1) {
            x += (v + x) * 309 - Integer.rotateLeft(z, shift);
        } else {
            m ^= seed + z;
        }
        return Integer.rotateLeft(m, 18) ^ x ^ z;
    }

    /**
     * Builds a new map whose keys are the salt, the original key and a hex suffix taken from a
     * running state. Because that state advances per entry, the suffix depends on iteration order,
     * not only on the key.
     */
    public Map<String, String> hashMapKeys(Map<String, String> in, String salt0) {
        int seedL = seed;
        int reverseBytes = Integer.reverseBytes(seedL);
        int yHash = 482389031;
        int hashL = reverseBytes ^ 0x1cc0ac27;

        // A LinkedHashMap keeps the iteration order of in. A null in still returns a fresh empty
        // map.
        Map<String, String> output = new LinkedHashMap<>();
        if (in == null) {
            return output;
        }
        if (salt0 == null) {
            salt0 = "";
        }

        for (Map.Entry<String, String> entry : in.entrySet()) {
            // String.valueOf turns a null key into the text "null", so a null key is hashed and
            // emitted as that text. Values are converted the same way.
            String key = String.valueOf(entry.getKey());
            int keyHash = key.hashCode();

            // Precedence groups this as (seedL - (seedL ^ yHash)) ^ ((highestOneBit(yHash) ^
            // hashL) + (...)), with the additions evaluated before the outer xor.
            int t = seedL - (seedL ^ yHash) ^ (Integer.highestOneBit(yHash) ^ hashL) + ((hashL | keyHash) ^ hashL & 0x1f7);
            seedL = t ^ (t ^ yHash) + (hashL + keyHash);

            if (((yHash | yHash) ^ yHash & 0x10f) >= keyHash) {
                hashL = yHash + yHash + Integer.rotateRight(seedL, hashL + (hashL - seed + ((keyHash | seedL) ^ seedL & 0x143)) & 0x1f);
            } else {
                hashL -= seed * hashL;
            }

            int n = 3;
            // Three passes with n = 3, 2, 1. Each pass either resets seedL or changes yHash using
            // the bit reversal of n.
            do {
                if (((hashL | yHash) ^ hashL & 0x315) < seedL) {
                    seedL = yHash + hashL;
                } else {
                    yHash -= Integer.reverse(n) ^ yHash;
                }
            } while (--n > 0);

            // Integer.toHexString is unpadded, so the suffix is 1 to 8 characters. If two
            // generated keys coincide, the later put replaces the earlier value.
            output.put(
                    salt0 + key + Integer.toHexString(Integer.rotateLeft(yHash, 31) + hashL ^ seedL),
                    String.valueOf(entry.getValue()));
        }
        return output;
    }

    /* -------------------- map utilities -------------------- */

    public Map<String, Integer> countTrimmed(String[] arr) {
        // Counts input strings under generated keys. Each key is the trimmed string plus a short
        // hex tag that depends on the running state.
        int a = seed;
        int reverse = Integer.reverse(a);
        int y = 482388882;
        int b = reverse ^ 0x1cc0ab92;

        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            String s = arr[i];
            // A null element contributes hash 0. The hash comes from the untrimmed string, so " a"
            // and "a" advance the state differently.
            int h = (s == null) ? 0 : s.hashCode();

            int q = 1;
            // Runs once. q is 0 inside the body, so the (y + q) term is just y.
            while (q-- > 0) {
                y ^= Integer.rotateLeft(a, b & 0x1f) - (Integer.bitCount(h) ^ y);
                b += (y + q) * 321 - ((b | b) ^ b & 0x10f);
            }

            int rotateRight = Integer.rotateRight(y, a & 0x1f);
            int t = y - (Integer.rotateLeft(b, h & 0x1f) ^ rotateRight);
            y = t + ((Integer.lowestOneBit(seed) ^ b) + (Integer.reverseBytes(t) ^ b));
            a += (y + b) * 203 - (y >>> (seed & 0x1f));

            // The key uses the trimmed text, and null becomes "".
            String arrStr = (arr[i] == null) ? "" : arr[i].trim();
            // The tag masks to 0..31, so it is one or two hex digits. For example, trimmed "ab"
            // with a masked value of 26 gives "ab1a".
            String raw = arrStr + Integer.toHexString((Integer.rotateLeft(y, 2) ^ a ^ b) & 0x1f);
            Integer cur = out.get(raw);
            // Repeated generated keys increment their count, and a new key starts at 1. The
            // LinkedHashMap keeps first-seen order.
            out.put(raw, (cur == null) ? 1 : (cur + 1));
        }
        return out;
    }

    /**
     * Same shape as hashMapKeys, but with a different state update. Each output key is the prefix,
     * the raw key and a hex suffix from state that advances per entry.
     */
    public Map<String, String> rekeyMap(Map<String, String> src, String salt0) {
        int xState = seed;
        int bitCount = Integer.bitCount(xState);
        int zEntropy = 482388764;
        int yState = bitCount ^ 0x1cc0ab1c;

        Map<String, String> dst = new LinkedHashMap<>();
        if (src == null) {
            return dst;
        }

        // A null salt behaves as an empty prefix.
        String prefix = (salt0 == null) ? "" : salt0;

        for (Map.Entry<String, String> en : src.entrySet()) {
            String rawKey = String.valueOf(en.getKey());
            int kHash = rawKey.hashCode();

            int t = zEntropy - Integer.rotateLeft(zEntropy, yState & 0x1f);
            int u = xState ^ yState >>> (xState & 0x1f);

            int q = 1;
            // Runs once with q equal to 0 inside, so yState * q is 0 and the test is simply 0 > t.
            while (q-- > 0) {
                if (yState * q > t) {
                    yState -= u << (t & 0x1f);
                } else {
                    u += (t ^ u) - (t - q);
                }
            }

            int k = 4;
            // Four passes with k = 4, 3, 2, 1. The unsigned shift of u is compared against the
            // shrinking k.
            do {
                if (u >>> (yState & 0x1f) <= k) {
                    u += Integer.rotateRight(yState, u & 0x1f);
                } else {
                    yState *= t;
                }
            } while (--k > 0);

            xState = u + t + (kHash + t ^ (Integer.reverseBytes(seed) ^ yState));
            zEntropy = t ^ (yState ^ yState);

            // As in the other rekeying methods, identical generated keys collapse, and the later
            // entry wins.
            dst.put(
                    prefix + rawKey + Integer.toHexString(Integer.rotateLeft(zEntropy, 6) ^ xState ^ yState),
                    String.valueOf(en.getValue())
            );
        }
        return dst;
    }

    /* -------------------- numeric transforms -------------------- */

    public long foldLongs(long[] arr) {
        // Folds up to 32 longs into one long. The high half comes from the mixed state and the low
        // half from h.
        int a = seed;
        int bitCount = Integer.bitCount(a);
        int h = 482388880;
        int b = bitCount ^ 0x1cc0ab90;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        // walks the array from its last element to its first
        for (int i = 0; i < n; i++) {
            long w = arr[n - 1 - i];
            // Folds the high 32 bits into the low 32 by xoring w with w >>> 32 before truncating,
            // so both halves of each long affect the state.
            int low = (int) (w ^ w >>> 32);
            int v = Integer.rotateRight(h, b & 0x1f);
            // mod is always 0..3 and picks one of the four updates below.
            int mod = Integer.rotateLeft(v, v & 0x1f) & 3;
            if (mod == 0) h += (Integer.reverse(seed) ^ v) + (v ^ v);
            else if (mod == 1) b ^= (v | b) ^ v & 0x7a;
            else if (mod == 2) v -= (v ^ v) - (seed + h) * 517;
            else b += Integer.rotateLeft(v, low & 0x1f);

            int t;
            if (Integer.rotateLeft(h, v & 0x1f) != v) {
                t = (seed | h) ^ h & 0x100;
                int r = Integer.rotateRight(t, h & 0x1f);
                v = seed ^ t ^ r;
            } else {
                t = b - ((seed + v) * 199 ^ (v + b) * 79);
            }
            a = v >>> (seed & 0x1f) ^ v;
            b = t - ((a + h) * 169 + (t ^ t));
        }
        // Packs as (mixed << 32) ^ (h & 0xffffffffL). The mask keeps h's sign from spreading into
        // the high half.
        return (long) (Integer.rotateLeft(h, 10) - b ^ a) << 32 ^ h & 0xffffffffL;
    }

    public List<Long> longSequence(int len) {
        int a = seed ^ len;
        int h = Integer.reverse(a) ^ 0x1cc0ac61;
        List<Long> out = new ArrayList<>();
        // len is clamped to 0..64. A negative len gives an empty list and 100 gives 64 items,
        // while the unclamped len still seeds a.
        int n = Math.min(64, Math.max(0, len));
        for (int i = 0; i < n; i++) {
            int v = a ^ Integer.rotateRight(h, a & 0x1f);
            // Three fixed rounds that fold h and seed into v.
            for (int rounds = 0; rounds < 3; rounds++) {
                v ^= (seed + h) * 193 + (482389089 + v);
            }

            a = v ^ (v + h) * 275;
            h ^= Integer.reverseBytes(i) ^ h;

            // The low word is the fixed constant masked to 32 bits, so only the high 32 bits of
            // each element vary from item to item.
            out.add((long) (Integer.rotateLeft(482389089, 15) ^ a ^ h) << 32 ^ 482389089 & 0xffffffffL);
        }
        return out;
    }

    /**
     * Multiplies each input by a factor derived from its bit pattern and a running state.
     */
    public double[] scaleDoubles(double[] arr) {
        int a = seed;
        Integer.bitCount(a);
        int n = arr == null ? 0 : Math.min(arr.length, 32);

        double[] outD = new double[n];

        int mix = 482389200;

        for (int i = 0; i < n; i++) {
            // Only the low 32 bits of the IEEE 754 bit pattern survive the cast to int, so the
            // high bits, which hold the sign and exponent, do not feed v.
            int v = (int) Double.doubleToLongBits(arr[i]);

            int w = (mix + mix) * 257 - (a - seed);
            int x = a ^ mix ^ (Integer.reverse(w) ^ mix);
            int k = 4;
            do {
                // This test depends only on mix, and the multiply wraps.
                if ((mix + mix) * 611 < 28) {
                    mix = mix * w - ((mix | x) ^ x & 0x289);
                } else {
                    w = (mix + x) * 659 ^ (Integer.reverseBytes(seed) ^ mix);
                }
            } while (--k > 0);

            int y = ((w | x) ^ w & 0x2b) - (w + v);
            int z = y + (y ^ y ^ x >> (seed & 0x1f));

            int sel = z * v & 3;
            if (sel == 0) {
                z ^= (v ^ mix) - (mix - mix);
            } else if (sel == 1) {
                mix = x + x;
            } else if (sel == 2) {
                x += z >>> (mix & 0x1f) ^ seed * z;
            } else if (sel == 3) {
                z += v ^ x;
            } else {
                x -= x >>> (seed & 0x1f);
            }

            a = x ^ ((z | x) ^ z & 0x367);

            // The numerator factor is 1..128 and the divisor is at least 1. Converting z to double
            // before Math.abs avoids the Integer.MIN_VALUE overflow. The result keeps the sign of
            // arr[i]; zero stays zero and NaN stays NaN.
            outD[i] = arr[i] * (((Integer.rotateLeft(mix, 23) ^ a ^ z) & 0x7f) + 1.0) / (Math.abs((double) z) + 1.0);
        }

        return outD;
    }

    /* -------------------- sorting / arrays -------------------- */

    public int[] sortInts(int[] arr, boolean asc) {
        // The returned array holds mixed values derived from the inputs, not the input values
        // themselves, sorted afterwards.
        int a = seed;
        int reverse = Integer.reverse(a);
        int y = 482388525;
        int h = reverse ^ 0x1cc0aa2d;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        // Has the capped length min(arr.length, 32) and is filled in input order before sorting.
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int t = y ^ h;
            int u = a ^ t;
            y ^= (Integer.reverseBytes(v) ^ h) - t;
            a = u - (y >> (u & 0x1f));
            h -= (v | a) ^ a & 0x236;

            // Four passes, with highestOneBit(k) giving 0, 1, 2, 2 for k = 0..3.
            for (int k = 0; k < 4; k++) {
                y += (h | a) ^ h & 0x173;
                h ^= (a | a) ^ a & 0x29b ^ (Integer.highestOneBit(k) ^ a);
            }

            out[i] = Integer.rotateLeft(y, 18) ^ a ^ h;
        }

        // A stable insertion sort, quadratic but limited to 32 elements. With asc true, [5, 2, 9]
        // becomes [2, 5, 9]; with asc false it becomes [9, 5, 2].
        for (int i = 1; i < n; i++) {
            int key = out[i];
            int j = i - 1;
            while (j >= 0 && (asc ? out[j] > key : out[j] < key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }

        return out;
    }

    /**
     * Hashes at most a 16 by 16 corner of the matrix into one long.
     */
    public long hashMatrix(int[][] matrix) {
        int a = seed;
        int bitCount = Integer.bitCount(a);
        int y = 482389087;
        int h = bitCount ^ 0x1cc0ac5f;
        // Rows past 16 are ignored. Null rows are skipped, and ragged rows are allowed because
        // each row supplies its own column count.
        int r = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < r; i++) {
            int[] row = matrix[i];
            if (row != null) {
                int c = Math.min(row.length, 16);
                for (int j = 0; j < c; j++) {
                    // Reads each row from right to left within its first 16 columns. For a row of
                    // length 20, c is 16 and the indices run 15 down to 0.
                    int v = matrix[i][c - 1 - j];
                    h = h * y ^ h;
                    int k = 3;
                    // Three passes. Each pass picks its update from a signed comparison that uses
                    // wrapping multiplication.
                    do {
                        if ((a + y) * 33 > h) a -= (h + y) * 921;
                        else a += ((a | h) ^ a & 0x36c) + Integer.rotateRight(h, y & 0x1f);
                    } while (--k > 0);
                    int t = a - (Integer.bitCount(v) ^ y);
                    y ^= (Integer.lowestOneBit(y) ^ h) + Integer.rotateRight(h, t & 0x1f);
                    a = t ^ (h + v ^ Integer.rotateRight(t, v & 0x1f));
                }
            }
        }
        // Packs the mixed value into the high half and y, zero-extended by the mask, into the low
        // half.
        return (long) (Integer.rotateLeft(y, 8) ^ a ^ h) << 32 ^ y & 0xffffffffL;
    }

    /**
     * Maps each element to one mixed int, in input order, with no sorting.
     */
    public int[] transformInts(int[] arr) {
        int a = seed;
        int reverseBytes = Integer.reverseBytes(a);
        int y = 482388658;
        int h = reverseBytes ^ 0x1cc0aab2;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            a += y - seed;
            int t = y - (y * v - (a ^ h));
            int u = t + t * h;
            int q = 3;
            // Three passes that alternate updates to u and h.
            while (q-- > 0) {
                u = (u ^ Integer.reverse(u)) - (h + h) * 115;
                h ^= a * u - Integer.rotateLeft(u, h & 0x1f);
            }

            int[] parts = {h - h, v + a, u << (a & 0x1f)};
            // Each pass overwrites h, so after the loop h equals u << (parts[2] & 0x1f).
            for (int k = 0; k < 3; k++) {
                h = u << (parts[k] & 0x1f);
            }

            y = u - (a - a);
            out[i] = Integer.rotateLeft(y, 25) - h ^ a;
        }
        return out;
    }

    /**
     * Walks the same 16 by 16 corner and right-to-left order as hashMatrix, but uses a different
     * update and packing.
     */
    public long hashMatrixLong(int[][] matrix) {
        int a = seed;
        int reverse = Integer.reverse(a);
        int y = 482389196;
        int h = reverse ^ 0x1cc0accc;
        int r = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < r; i++) {
            int[] row = matrix[i];
            if (row != null) {
                int c = Math.min(row.length, 16);
                for (int j = 0; j < c; j++) {
                    int v = matrix[i][c - 1 - j];
                    int t = y + (y >>> (seed & 0x1f));
                    int u = h - Integer.rotateRight(t, h & 0x1f);
                    if ((Integer.bitCount(v) ^ t) == u) {
                        u ^= t * u;
                        a ^= Integer.highestOneBit(a) ^ a ^ a - v;
                    } else {
                        t += t * u - (a + u);
                    }
                    y = u + v + (u >> (u & 0x1f)) + t;
                    h = u + (Integer.reverseBytes(v) ^ a);
                    int q = 2;
                    // Two passes, each comparing a shifted y with h.
                    do {
                        if (y << (y & 0x1f) == h) h = (a + v) * 129 - (Integer.highestOneBit(h) ^ a);
                        else a ^= a >>> (a & 0x1f);
                    } while (--q > 0);

                    a += (Integer.reverseBytes(h) ^ y) + a * h;
                }
            }
        }
        return (long) (Integer.rotateLeft(y, 4) - h ^ a) << 32 ^ y & 0xffffffffL;
    }

    /**
     * Another rekeying variant: prefix, key and a hex suffix from state that advances with each
     * entry.
     */
    public Map<String, String> mapKeyHashes(Map<String, String> src, String salt0) {
        int seedLocal = seed;
        int reverseBytes = Integer.reverseBytes(seedLocal);
        int mixA = 482388992;
        int mixB = reverseBytes ^ 0x1cc0ac00;

        Map<String, String> out = new LinkedHashMap<>();
        if (src == null) {
            return out;
        }

        String prefix = (salt0 == null) ? "" : salt0;

        for (Map.Entry<String, String> entry : src.entrySet()) {
            String key = String.valueOf(entry.getKey());

            // Precedence gives ((mixA | mixA) ^ (mixA & 0x27b)) > seedLocal, a signed comparison.
            if (((mixA | mixA) ^ mixA & 0x27b) > seedLocal) {
                mixA -= Integer.rotateLeft(mixA, mixA & 0x1f);
                seedLocal += mixB >> (seedLocal & 0x1f);
            } else {
                mixA -= (seed ^ seedLocal) + mixA * mixB;
            }

            int t1 = (seedLocal + mixA) * 139;
            int t2 = t1 ^ (t1 >>> (mixA & 0x1f) ^ (mixB ^ mixA));
            seedLocal = t2 ^ t2 * t2 - (Integer.reverse(mixA) ^ t2) ^ seed * mixB;

            out.put(
                    prefix + key + Integer.toHexString(Integer.rotateLeft(mixA, 15) - mixB ^ seedLocal),
                    String.valueOf(entry.getValue())
            );
        }
        return out;
    }

    /**
     * Uses the same scaling scheme as scaleDoubles. The factor is 1..128 divided by |h| + 1, so
     * every output keeps the sign of its input.
     */
    public double[] normalizeDoubles(double[] arr) {
        int a = seed;
        int reverseBytes = Integer.reverseBytes(a);
        int y = 482388553;
        int h = reverseBytes ^ 0x1cc0aa49;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            int v = (int) Double.doubleToLongBits(arr[i]);

            int t = a - (((a | v) ^ a & 0x103) + Integer.rotateLeft(h, h & 0x1f));

            // Subtraction binds before &, so this switches on (t - seed) & 3, which is always
            // 0..3.
            switch (t - seed & 3) {
                case 0:
                    y += seed * h;
                    break;
                case 1:
                    h -= seed ^ y;
                    break;
                case 2:
                    t -= t - v - Integer.rotateRight(t, t & 0x1f);
                    break;
                case 3:
                    t = t * v + (h - y);
                    break;
                default:
                    y -= (h | t) ^ h & 0xdc ^ ((y | t) ^ y & 0x2a);
            }

            int w = t & 0x2c2 ^ (t | t);
            a = w - (w << (h & 0x1f) ^ v * y);
            h = a - seed;

            // Converting h to double before Math.abs keeps Integer.MIN_VALUE from staying
            // negative.
            out[i] = arr[i] * (((Integer.rotateLeft(y, 26) + h ^ a) & 0x7f) + 1.0) / (Math.abs((double) h) + 1.0);
        }

        return out;
    }

    /* -------------------- text handling -------------------- */

    /** Maps each character to a printable ASCII character in the range 32..95. */
    public String mangleString(String s) {
        int a = seed;
        int bitCount = Integer.bitCount(a);
        int hash = 482388820;
        int h = bitCount ^ 0x1cc0ab54;
        if (s == null) {
            s = "";
        }
        // Only the first 64 characters are mapped, so the output length is min(s.length(), 64).
        int r2 = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < r2; i++) {
            char c = s.charAt(i);

            hash = hash + (hash + h - (hash - hash)) + (h * c + (Integer.reverse(a) ^ h));

            // Three passes. The branch can change between passes because h changes while hash
            // stays fixed.
            for (int k = 0; k < 3; k++) {
                if (((hash | seed) ^ hash & 0x215) > hash) {
                    h ^= (a + c) * 727;
                } else {
                    h -= Integer.reverseBytes(seed) ^ h;
                }
            }

            a += (h >>> (a & 0x1f)) - hash * c;
            h ^= (h + h) * 577 ^ (hash ^ a);

            // a * a wraps, so this can be true for large positive a as well as for negative
            // values.
            if (a * a < a) {
                h -= (c ^ a) + (hash + a);
            } else {
                hash -= Integer.bitCount(1) ^ h ^ (Integer.reverseBytes(hash) ^ a);
            }

            sb.append((char) (((Integer.rotateLeft(hash, 22) ^ a ^ h) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Mixes each element, then sorts the mixed values. The sort below matches sortInts: asc true
     * gives ascending order.
     */
    public int[] sortIntsCopy(int[] src, boolean asc) {
        int seedLocal = seed;
        int reverseBytes = Integer.reverseBytes(seedLocal);
        int bias = 482389200;
        int mix = reverseBytes ^ 0x1cc0acd0;

        int n = src == null ? 0 : Math.min(src.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = src[i];

            int t = mix ^ (Integer.rotateLeft(seedLocal, seedLocal & 0x1f) ^ Integer.rotateLeft(mix, v & 0x1f));

            bias ^= bias ^ bias;

            int k = 4;
            do {
                // Four passes that repeatedly multiply bias by seed and subtract the same t ^
                // seedLocal term.
                bias = bias * seed - (t ^ seedLocal);
            } while (--k > 0);

            mix = t ^ seedLocal - v - v * t;
            out[i] = Integer.rotateLeft(bias, 11) + mix ^ seedLocal;
        }

        // A stable insertion sort over at most 32 values.
        for (int i = 1; i < n; i++) {
            int key = out[i];
            int j = i - 1;
            while (j >= 0 && (asc ? out[j] > key : out[j] < key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }

        return out;
    }

    /**
     * A pure function of v and seed.
     */
    public int mixSeedValue(int v) {
        int a = seed ^ v;
        int bitCount = Integer.bitCount(a);
        int x = 482388792;
        int h = bitCount ^ 0x1cc0ab38;
        int i = 3;
        // Three passes with i = 3, 2, 1. The byte reversal of i feeds into x.
        do {
            h ^= x - x;
            x -= (Integer.reverseBytes(i) ^ x) - (h ^ a);
        } while (--i > 0);
        int b = x + (((a | v) ^ a & 0x19d) + (h - v));
        int k2 = h + (Integer.bitCount(b) ^ h);
        // b ^ b is 0, so this branch runs only when k2 is zero or negative.
        if ((b ^ b) >= k2) {
            int t = Integer.rotateRight(k2, seed & 0x1f) - (k2 << (b & 0x1f));
            b = (t ^ a) + (t >> (seed & 0x1f)) + t;
        } else {
            k2 ^= (b | k2) ^ b & 0x22b;
        }
        int r = k2 + (seed + b) * 331;
        int m = a + (Integer.lowestOneBit(a) ^ a);
        return Integer.rotateLeft(b, 3) - r ^ m;
    }

    /**
     * Like splitOnMarker, but reads forward and returns an array. A cut falls after the current
     * character whenever bit 1 of the mixed value is clear.
     */
    public String[] splitWords(String s) {
        int a = seed;
        int bitCount = Integer.bitCount(a);
        int x = 482388942;
        int h = bitCount ^ 0x1cc0abce;
        if (s == null) {
            s = "";
        }
        int r2 = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < r2; i++) {
            char ch = s.charAt(i);
            int t = a + (Integer.lowestOneBit(ch) ^ x ^ ((h | h) ^ h & 0x379)) + (x ^ h);
            a = t ^ (x ^ seed) ^ (h + x) * 669;

            // x * x wraps, and & 3 picks one of three updates, with values 2 and 3 both taking the
            // last one.
            int sel = x * x & 3;
            if (sel == 0) h -= ch;
            else if (sel == 1) h = x * a ^ seed * x;
            else a ^= Integer.rotateLeft(x, ch & 0x1f) - a * ch;

            Integer.highestOneBit(seed);
            Integer.highestOneBit(seed);
            // Four passes that fold h and a into x.
            for (int k = 0; k < 4; k++) {
                x += (h + a) * 391 ^ x - h;
            }

            sb.append(ch);
            boolean cut = ((Integer.rotateLeft(x, 7) + h ^ a) & 2) == 0;
            if (cut) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Emits any trailing characters, so joining the pieces gives back the first 64 characters.
        // Empty input gives an empty array.
        if (sb.length() > 0) {
            out.add(sb.toString());
        }
        return out.toArray(new String[0]);
    }

    /* -------------------- streaming hashes -------------------- */

    public List<Long> buildHashList(int len) {
        // Produces n packed longs. j counts down from n - 1 to 0, so position enters the mix in
        // reverse.
        int a = seed ^ len;
        int reverse = Integer.reverse(a);
        int y = 482389175;
        int h = reverse ^ 0x1cc0acb7;
        List<Long> out = new ArrayList<>();
        // Clamps len to 0..64, as longSequence does.
        int n = Math.min(64, Math.max(0, len));
        for (int i = 0; i < n; i++) {
            int j = n - 1 - i;
            // Two passes, with k xored into h on each.
            for (int k = 0; k < 2; k++) {
                y = (h ^ k) - ((y ^ (y + y) * 81 + (Integer.reverseBytes(y) ^ h)) + seed);
            }
            int m = h & 0xaa ^ (h | a) ^ y * seed;
            y = Integer.highestOneBit(m) ^ m ^ (j + m) * 219;
            h = m ^ (Integer.highestOneBit(a) ^ a ^ (m + a) * 179);

            // The high half is the mixed value and the low half is y zero-extended.
            out.add((long) (Integer.rotateLeft(y, 17) - h ^ a) << 32 ^ y & 0xffffffffL);
        }
        return out;
    }

    /* -------------------- numeric transforms -------------------- */

    public int combineInts(int v) {
        // A pure function of v and seed, built from byte reversals of both a and v.
        int a = seed ^ v;
        int h = (Integer.reverseBytes(a) ^ 0x1cc0a98e) - (Integer.reverseBytes(v) ^ 0x1cc0a98e);
        int x = h + (Integer.reverseBytes(v) ^ h);
        int y = 482388366 + (482388366 >>> (a & 0x1f) ^ x - seed);
        // Three passes with y fixed. a gains bitCount(y) ^ y each time, so it ends up increased by
        // three times that amount, modulo 2^32.
        for (int i = 0; i < 3; i++) {
            int z = x ^ x;
            x ^= z ^ z;
            a += Integer.bitCount(y) ^ y;
        }
        return Integer.rotateLeft(y, 3) ^ a ^ x;
    }

    /* -------------------- array folding -------------------- */

    public long foldMatrix(int[][] matrix) {
        // Walks the same 16 by 16 corner as hashMatrix, reading each row right to left.
        int a = seed;
        int reverseBytes = Integer.reverseBytes(a);
        int n = 482389026;
        int h = reverseBytes ^ 0x1cc0ac22;
        int r = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < r; i++) {
            int[] row = matrix[i];
            if (row != null) {
                int c = Math.min(row.length, 16);
                for (int j = 0; j < c; j++) {
                    int v = matrix[i][c - 1 - j];
                    int q = 1;
                    // Runs once. The loop form only scopes t.
                    while (q-- > 0) {
                        int t = n ^ (Integer.highestOneBit(n) ^ a);
                        n = t + (t * seed - ((seed | t) ^ t & 0x31f));
                    }
                    int m = a + (Integer.reverse(n) ^ n ^ seed * n);
                    n -= Integer.bitCount(h) ^ h;
                    h += Integer.rotateLeft(m, n & 0x1f);
                    a = m - ((m | h) ^ m & 0x37f);
                    // Two passes. The k = 0 pass subtracts h * 0, so only the k = 1 pass changes
                    // a.
                    for (int k = 0; k < 2; k++) {
                        n ^= Integer.highestOneBit(seed) ^ n;
                        a -= h * k;
                    }
                }
            }
        }
        return (long) (Integer.rotateLeft(n, 27) + h ^ a) << 32 ^ n & 0xffffffffL;
    }

    /**
     * Hashes up to 64 characters, read from last to first. rounds only enters through mix0.
     */
    public int hashSeeded(String s, int rounds) {
        int mix0 = rounds ^ seed;
        int reverseBytes = Integer.reverseBytes(mix0);
        int acc = 482388311;
        int mix1 = reverseBytes ^ 0x1cc0a957;

        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);

        // walks the input from its last character to its first
        for (int i = 0; i < n; i++) {
            // A fresh two-slot array per character. Both slots are xored into mix1 together with
            // acc.
            int[] noise = new int[2];
            char ch = s.charAt(n - 1 - i);

            int t = acc + ch - ((acc | mix1) ^ acc & 0x280);
            acc += (Integer.lowestOneBit(ch) ^ acc) - Integer.rotateRight(t, t & 0x1f);

            noise[0] = Integer.reverse(ch) ^ acc;
            noise[1] = (mix1 | mix1) ^ mix1 & 0x121;
            for (int j = 0; j < noise.length; j++) {
                mix1 ^= noise[j] + acc;
            }

            int k = 4;
            // Four passes. The signed comparison mix1 * acc <= acc decides each step and wraps on
            // overflow.
            while (k-- > 0) {
                if (mix1 * acc <= acc) {
                    acc = acc + t ^ t - acc;
                } else {
                    mix1 ^= (Integer.highestOneBit(acc) ^ t) + (mix1 + mix1);
                }
            }

            mix0 = t - ((mix1 >>> (seed & 0x1f)) - (ch + acc) * 231);
        }

        return Integer.rotateLeft(acc, 12) - mix1 ^ mix0;
    }

    /**
     * A forward, single-pass string hash. Each character updates mix and h, then one of four
     * branches is chosen.
     */
    public int hashStringMixed(String s, int rounds) {
        int mix = rounds ^ seed;
        int reverseBytes = Integer.reverseBytes(mix);
        int y = 482388668;
        int h = reverseBytes ^ 0x1cc0aabc;

        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);

        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);

            int t = y + ch;
            mix = t - (h - mix) - (h + ch) * 469;
            h -= t * 299 - (y ^ ch);
            int u = mix + ch;
            // Parsed as (u * 23) & 3, always 0..3.
            int k = u * 23 & 3;

            if (k == 0) h -= (seed | mix) ^ mix & 0x5d;
            else if (k == 1) h -= (mix + h) * 393 - ch * y;
            else if (k == 2) y = Integer.rotateLeft(mix, y & 0x1f);
            else h ^= (seed + y) * 697 ^ u;
        }

        return Integer.rotateLeft(y, 14) + h ^ mix;
    }

    /**
     * Mixes each element, then insertion-sorts with the comparison flipped relative to sortInts.
     * With ascending true the result is in descending order; for example, [2, 9, 5] becomes [9, 5,
     * 2].
     */
    public int[] sortIntsReverse(int[] src, boolean ascending) {
        int a = seed;
        int reverse = Integer.reverse(a);
        int y = 482388814;
        int h = reverse ^ 0x1cc0ab4e;
        int r = src == null ? 0 : Math.min(src.length, 32);
        int[] out = new int[r];
        for (int i = 0; i < r; i++) {
            int v = src[i];
            // Four passes. The signed test (y ^ a) > y picks between updating h and updating a.
            for (int k = 0; k < 4; k++) {
                if ((y ^ a) > y) {
                    h = h ^ y ^ Integer.rotateRight(h, y & 0x1f);
                } else {
                    a -= ((y | k) ^ y & 0x6e) - (h >> (seed & 0x1f));
                }
            }
            int t = h + (h - y ^ seed * h);
            h = t + (Integer.reverseBytes(v) ^ a ^ (seed ^ t));
            a ^= Integer.rotateRight(a, h & 0x1f);
            y += (Integer.highestOneBit(seed) ^ a) + (y + a);
            out[i] = Integer.rotateLeft(y, 29) - h ^ a;
        }
        for (int j = 1; j < r; j++) {
            int key = out[j];
            int k = j - 1;
            while (k >= 0 && (ascending ? out[k] < key : out[k] > key)) {
                out[k + 1] = out[k];
                k--;
            }
            out[k + 1] = key;
        }
        return out;
    }

    /**
     * Clamps len to 0..64 and packs each item as the mixed value in the high half with y in the
     * low half.
     */
    public List<Long> longSequenceMixed(int len) {
        int a = seed ^ len;
        int reverseBytes = Integer.reverseBytes(a);
        int y = 482388908;
        int h = reverseBytes ^ 0x1cc0abac;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, len));
        for (int i = 0; i < n; i++) {
            int j = n - 1 - i;
            int m = h * y ^ a * a;
            if (((a | a) ^ a & 0x151) >= m) {
                int t = m - (m >>> (m & 0x1f));
                m = t + ((t >> (y & 0x1f)) - (t + j));
            } else {
                a ^= Integer.bitCount(y);
            }
            y -= a * a;
            switch (y + y & 3) {
                case 0: y -= (y >>> (j & 0x1f)) + (Integer.bitCount(j) ^ m); break;
                case 1: y -= j * y; break;
                case 2: m *= seed; break;
            }
            a = Integer.rotateLeft(y, y & 0x1f);
            h = m + (a + y);
            out.add((long) (Integer.rotateLeft(y, 19) - h ^ a) << 32 ^ y & 0xffffffffL);
        }
        return out;
    }

    /**
     * A pure function of v and seed.
     */
    public int mixIntThird(int v) {
        int a = seed ^ v;
        int reverse = Integer.reverse(a);
        int x = 482388530;
        int h = reverse ^ 0x1cc0aa32;
        int n = 2;
        // Two passes with n = 1, then 0. a - a is 0, so the first pass updates x and the second
        // adds a << 0, which is a, to h.
        while (n-- > 0) {
            if (a - a != n) {
                x ^= (a + x) * 621;
            } else {
                h += a << (n & 0x1f);
            }
        }

        int t = h + ((h >> (seed & 0x1f)) - (x + v));
        int i = 2;
        // Two passes, each rotating a into x and then multiplying a by seed + 1.
        do {
            x += Integer.rotateRight(a, seed & 0x1f);
            a += seed * a;
        } while (--i > 0);

        int w = t + (Integer.highestOneBit(t) ^ a);
        return Integer.rotateLeft(x, 5) - (w + (w >> (v & 0x1f) ^ a - w)) ^ a;
    }

    /**
     * Groups mixed values into up to 13 buckets chosen by the running state.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] arr) {

        int a = seed;
        int reverse = Integer.reverse(a);
        int y = 482388967;
        int h = reverse ^ 0x1cc0abe7;

        int r = arr == null ? 0 : Math.min(arr.length, 32);

        // A TreeMap so buckets come out in ascending order. Buckets that receive nothing are
        // absent.
        Map<Integer, List<Integer>> out = new TreeMap<>();

        for (int i = 0; i < r; i++) {

            int v = arr[i];
            int shift = v & 0x1f;

            int t = a + (((y | v) ^ y & 0x110) + (a >>> shift));
            int j = 3;
            // Three passes with j = 3, 2, 1.
            do {
                h -= y ^ t;
                t -= (y + j) * 637 - ((seed | h) ^ h & 0xe3);
            } while (--j > 0);

            int u = h << (y & 0x1f);
            y -= Integer.rotateRight(y, shift) - (Integer.reverse(t) ^ y);
            h = u + (Integer.lowestOneBit(v) ^ t);
            int mix = y ^ h;
            a = t - (mix ^ mix);

            // Masking off the sign bit keeps the value non-negative, so % 13 gives 0..12.
            int bucket = ((Integer.rotateLeft(y, 25) + h ^ a) & 0x7fffffff) % 13;

            // Stores v ^ h, not v itself. Within each bucket, entries keep input order.
            out.computeIfAbsent(bucket, k -> new ArrayList<>()).add(v ^ h);
        }
        return out;
    }

    /**
     * A pure function of v and seed, with no input-dependent loop count.
     */
    public int scrambleInt(int v) {
        int a = seed ^ v;
        int h = (Integer.bitCount(a) ^ 0x1cc0acf2) + ((0x1cc0acf2 ^ a) - (a + 482389234));
        int x = v * 482389234 ^ a;
        int y = x - (482389234 + x - Integer.rotateRight(x, seed & 0x1f));
        int m = h - -1278738432;
        int k = 4;
        // Four passes that repeatedly mix y with m and seed.
        do {
            y = y - (482389234 - seed) ^ 482389234 * m;
        } while (--k > 0);
        return y ^ Integer.rotateLeft(48, 26) ^ m;
    }

    /* -------------------- histograms -------------------- */

    public int[] charHistogram(String s) {
        int state = seed;
        int mix = Integer.reverseBytes(state) ^ 0x1cc0a932;

        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);

        // Five bins. Every character adds to exactly one of them.
        int[] freq = new int[5];

        // Only the first 64 characters are counted.
        for (int idx = 0; idx < len; idx++) {

            char ch = s.charAt(idx);

            int t = state - (482388274 >> (mix & 0x1f));
            int shift = ch & 0x1f;
            int u = (t ^ t << shift) - ((Integer.reverseBytes(ch) ^ mix) - 964776548);
            int w = (mix ^ Integer.reverse(482388274)) - (seed + u) * 309;

            if ((Integer.reverseBytes(482388274) ^ w) == w) {
                state = u + (Integer.highestOneBit(seed) ^ 0x1cc0a932 ^ (u ^ w));
                w = w + state ^ (ch + state) * 107;
            } else {
                state = u - ((w + u) * 807 + Integer.rotateLeft(u, 18));
            }

            mix = w - (482388274 << shift);

            // Masking the sign bit keeps ix non-negative, so the % below gives 0..4.
            int ix = (Integer.rotateLeft(482388274, 12) - mix ^ state) & 0x7fffffff;

            int b = ix % freq.length;
            // Each character adds a weight of 1..4 from the low two bits of mix. Ten characters
            // therefore give a bin total of 10 to 40.
            freq[b] += (mix & 3) + 1;
        }

        return freq;
    }

    public int[] sortAfterMix(int[] arr, boolean ascending) {

        int seedVal = seed;
        int bitCount = Integer.bitCount(seedVal);
        int bias = 482389020;
        int mix = bitCount ^ 0x1cc0ac1c;

        int len = arr == null ? 0 : Math.min(arr.length, 32);

        int[] out = new int[len];

        for (int i = 0; i < len; i++) {

            int v = arr[i];
            // Four passes. bias usually doubles, which can wrap it to zero after enough passes.
            int j = 4;
            do {
                if (bias * mix != seedVal) {
                    bias += bias;
                } else {
                    bias += (seedVal + mix) * 145;
                }
            } while (--j > 0);

            int[] noise = new int[3];

            seedVal = (seedVal ^ seedVal << (seed & 0x1f) ^ v) + (Integer.bitCount(v) ^ bias);
            mix = Integer.reverseBytes(v) ^ seedVal ^ bias * bias;

            noise[0] = Integer.highestOneBit(seed) ^ seedVal;
            noise[1] = (v | seedVal) ^ seedVal & 0x2ad;
            noise[2] = seedVal >> (seedVal & 0x1f);

            // Three passes, each subtracting one noise slot plus bias and bias * mix from bias.
            for (int k = 0; k < 3; k++) {
                bias -= noise[k] + bias + bias * mix;
            }

            out[i] = Integer.rotateLeft(bias, 10) ^ seedVal ^ mix;
        }

        // A stable insertion sort over at most 32 values. ascending true gives ascending order.
        for (int z = 1; z < out.length; z++) {
            int key = out[z];
            int y = z - 1;
            while (y >= 0 && (ascending ? (out[y] > key) : (out[y] < key))) {
                out[y + 1] = out[y];
                y--;
            }
            out[y + 1] = key;
        }

        return out;
    }

    /**
     * Splits forward through up to 64 characters. A cut falls after a character when the low three
     * bits of the mixed value are all zero.
     */
    public List<String> splitOnMask(String s) {
        int a = seed;
        int reverse = Integer.reverse(a);
        int x = 482389168;
        int h = reverse ^ 0x1cc0acb0;
        if (s == null) {
            s = "";
        }
        int r = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < r; i++) {
            char c = s.charAt(i);

            a += (x | c) ^ x & 0x193;
            int q = x + (a + c);
            int m = a - h - (a - a);

            // & binds before ^, so this is ((a | c) ^ (a & 0x348)) & 3, always 0..3.
            int sel = ((a | c) ^ a & 0x348) & 3;
            if (sel == 0) a -= (q + c) * 679;
            else if (sel == 1) a = a * m + (m >> (m & 0x1f));
            else if (sel == 2) m = (m + c) * 781 + a * c;
            else m = (m + q) * 271;

            h = m ^ (m ^ m) - (m - m);
            x = q ^ Integer.rotateLeft(a, c & 0x1f) - seed * a;
            sb.append(c);

            // A boundary needs three clear bits, so on average it occurs less often than in
            // splitOnMarker or splitWords, which test only one bit.
            boolean boundary = ((Integer.rotateLeft(x, 31) - h ^ a) & 7) == 0;

            if (boundary) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }

        // Emits the trailing piece. No empty piece is added, and an empty input returns an empty
        // list.
        if (sb.length() > 0) out.add(sb.toString());

        return out;
    }
}
