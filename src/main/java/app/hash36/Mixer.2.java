package app.hash36;

import app.hash66.HashMixer7;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Seeded integer mixing routines that derive hashes, buckets, digests and
 * scaled values from their inputs. Inputs are capped in length before mixing.
 */
public final class Mixer {
    /**
     * Every method reads this field at call time and none writes it. Assigning a new seed changes
     * all later outputs, while the same seed and the same inputs always give the same result.
     */
    public int seed = 788568;
    public final long salt;

    /**
     * The constructor fixes salt, and seed comes from its field initialiser, so two new instances
     * produce identical results.
     */
    public Mixer() {
        salt = 205769011L;
    }

    /**
     * Takes the gcd of the two magnitudes, each offset by a mixed byte plus one, and folds it into
     * the mixing state. Both offsets lie in 1..256, so Euclid's loop never starts with a zero
     * operand.
     */
    public long gcdHash(int a, int b) {
        int t = a ^ b ^ this.seed;
        int rev = Integer.reverse(t);
        int u = 205769670;
        Integer.rotateRight(rev ^ 0xc43cbc6, t & 0x1f);
        int d = t - this.seed;
        int w = t - (d - d);
        Integer.reverse(205769670);

        for (int i = 0; i < 2; i++) {
            u += (Integer.reverse(w) ^ w) + (w + w) * 805;
        }

        int z = d + u;
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive: abs(-2147483648L) is
        // 2147483648, and the sum stays far inside long range.
        long x = Math.abs((long) a) + (w & 0xff) + 1L;
        long y = Math.abs((long) b) + (u & 0xff) + 1L;

        // This is Euclid's algorithm. For x = 12 and y = 8 the pairs go (8, 4), then (4, 0),
        // leaving x = 4. The divisor x is never zero, because it always takes the previous nonzero
        // y.
        while (y != 0) {
            long temp = x;
            x = y;
            y = temp % x;
        }

        // Addition binds tighter than XOR, so this is w ^ (rotateLeft(u, 12) + z). That int is
        // sign-extended to long, so a negative value sets all upper 32 bits before the XOR with
        // the gcd.
        return x ^ (w ^ Integer.rotateLeft(u, 12) + z);
    }

    /**
     * Groups the first 32 values at most into 12 buckets. Null or empty input returns an empty
     * map. Stored entries are v ^ g, not the input values, and duplicates are kept.
     */
    public Map<Integer, List<Integer>> bucketByHash(int[] a) {
        int mix = this.seed;
        int reverseBytes = Integer.reverseBytes(mix);
        int h = 205769715;
        int g = reverseBytes ^ 0xc43cbf3;

        int n = a == null ? 0 : Math.min(a.length, 32);
        // LinkedHashMap keeps bucket keys in the order each bucket is first hit, so iteration
        // order depends on the inputs.
        Map<Integer, List<Integer>> m = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            int v = a[i];

            for (int r = 4; r > 0; r--) {
                h += g ^ h;
                g += Integer.lowestOneBit(h) ^ h;
            }

            // On the first pass mix still equals seed, so this reduces to 2h - seed. Later passes
            // differ because the next line replaces mix with mix - mix * mix.
            int t = h - (mix - this.seed - (h - this.seed));
            mix -= mix * mix;
            int w = t + t * g;
            g -= w - v + (g + v) * 323;
            h = w ^ w * g + ((mix | mix) ^ mix & 0x125);

            // Clearing the sign bit before % keeps idx in 0..11. A negative dividend would give a
            // negative remainder and key.
            int idx = ((Integer.rotateLeft(h, 14) - g ^ mix) & 0x7fffffff) % 12;

            List<Integer> list = m.get(idx);
            if (list == null) {
                list = new ArrayList<>();
                m.put(idx, list);
            }
            list.add(v ^ g);
        }

        return m;
    }

    /**
     * Returns one output char per input char, at most 64. Null is treated as empty and gives "".
     * Strings that agree on their first 64 chars give the same text.
     */
    public String hashText(String s) {
        int mix = this.seed;
        int reverse = Integer.reverse(mix);
        int h = 205769617;
        int g = reverse ^ 0xc43cb91;

        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        StringBuilder acc = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int v;
            // The char code is compared with the int mix + mix. If that sum wraps negative, every
            // char takes the else branch.
            if (mix + mix >= c) {
                v = g - (((c | mix) ^ mix & 0x2a2) + (this.seed + mix) * 39);
                // Shift and rotate distances here and throughout are masked to 0..31. Java already
                // reduces an int distance mod 32, so the mask only shows the range.
                h += Integer.rotateRight(v, mix & 0x1f);
            } else {
                v = g + (this.seed + h);
            }
            h += mix * h ^ (mix ^ mix);

            for (int r = 3; r > 0; r--) {
                // >> is the arithmetic shift, so a negative h stays negative after shifting.
                v -= h >> (v & 0x1f);
                h = ((h | v) ^ v & 0x231) + (v - this.seed);
            }

            int rotated = Integer.rotateLeft(h, v & 0x1f);
            g = rotated - (mix >>> (h & 0x1f) ^ rotated - mix);

            // The low six bits give 0..63, and adding 32 maps them onto code points 32..95. The
            // result holds only printable ASCII from space to underscore.
            acc.append((char) (((Integer.rotateLeft(h, 12) - g ^ mix) & 0x3f) + 32));
        }

        return acc.toString();
    }

    /**
     * Output length is min(length, 32), and bytes past the 32nd are dropped. k enters only through
     * the starting value of u.
     */
    public byte[] scrambleBytes(byte[] a, int k) {
        int u = k ^ this.seed;
        int bitCount = Integer.bitCount(u);
        int h = 205769417;
        int g = bitCount ^ 0xc43cac9;

        int n = a == null ? 0 : Math.min(a.length, 32);
        byte[] out = new byte[n];

        for (int i = 0; i < n; i++) {
            // Java bytes are signed, so 0x80..0xFF enter the arithmetic as -128..-1.
            byte b = a[i];

            for (int r = 2; r > 0; r--) {
                int t = h ^ u - b;
                h = t ^ (t ^ r);
            }

            g ^= (h + h) * 493 ^ u - h;
            u -= (h | b) ^ h & 0xdc;

            int w;
            if (Integer.rotateLeft(h, b & 0x1f) == u) {
                g -= Integer.bitCount(h) ^ u;
                w = (u ^ h) + (Integer.lowestOneBit(h) ^ g);
            } else {
                w = b * g;
            }

            h = (w + this.seed) * 319;
            // The cast keeps only the low 8 bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(h, 12) - g ^ u);
        }
        return out;
    }

    /**
     * Each out[i] is the running accumulator, so it depends on every earlier element. Changing
     * a[0] changes every entry.
     */
    public long[] deriveLongs(int[] a) {
        int mix = this.seed;
        int reverse = Integer.reverse(mix);
        int h = 205769888;
        int g = reverse ^ 0xc43cca0;

        int n = a == null ? 0 : Math.min(a.length, 32);
        long[] out = new long[n];
        long acc = 0L;

        for (int i = 0; i < n; i++) {
            int w = a[i];

            int t = h ^ (mix << (this.seed & 0x1f)) - (g + this.seed) * 871;
            g += mix - this.seed ^ t * t;

            // & binds looser than +, so this is (mix + g) & 3, in 0..3. Values 2 and 3 both take
            // the default branch.
            int sel = mix + g & 3;
            switch (sel) {
                case 0:
                    g += Integer.rotateRight(g, t & 0x1f) + t * mix;
                    break;
                case 1:
                    t = (Integer.lowestOneBit(t) ^ mix) + mix * mix;
                    break;
                default:
                    t -= (Integer.lowestOneBit(this.seed) ^ mix) + ((t | g) ^ t & 0x82);
                    break;
            }

            h = t + w ^ (Integer.bitCount(mix) ^ t);

            for (int r = 2; r > 0; r--) {
                g = Integer.reverse(w) ^ h;
                mix += mix + g;
            }

            mix ^= g * h;
            // Packs two ints into one long. The first goes into the high word, and h is masked
            // with 0xffffffffL so its sign extension cannot spill into the high word. For example,
            // high 1 and h = -1 give 0x1_FFFFFFFF. The packed value is subtracted, and acc wraps
            // on overflow.
            acc -= (long) (Integer.rotateLeft(h, 17) + g ^ mix) << 32 ^ h & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Walks the first 64 chars from last to first. Each char adds 1..4 to one of three slots, so
     * the total lies between n and 4n. Null or empty input gives {0, 0, 0}.
     */
    public int[] bucketCounts(String s) {
        int mix = this.seed;
        int bitCount = Integer.bitCount(mix);
        int h = 205769949;
        int g = bitCount ^ 0xc43ccdd;

        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        int[] out = new int[3];

        for (int i = 0; i < n; i++) {
            char ch = s.charAt((n - 1) - i);

            h = (Integer.lowestOneBit(h - (g >>> (mix & 0x1f))) ^ mix) - (g + mix);
            int t = g - (h * ch ^ h + ch);

            for (int r = 0; r < 3; r++) {
                t ^= h * t - (t ^ ch);
                mix += t + t;
            }

            mix -= (mix ^ t) + (t << (mix & 0x1f));
            g = (Integer.highestOneBit(mix) ^ mix) - Integer.rotateLeft(h, h & 0x1f);

            // Masking the sign bit keeps j in 0..2 for the array index.
            int j = ((Integer.rotateLeft(h, 15) - g ^ mix) & 0x7fffffff) % 3;
            out[j] += (g & 3) + 1;
        }
        return out;
    }

    /**
     * Counts keys made of each trimmed string plus one hex suffix, "0" to "1f". The suffix follows
     * the running state, so equal strings may land under different keys. Each count is how often
     * that exact key arises.
     */
    public Map<String, Integer> countStrings(String[] a) {
        int mix = this.seed;
        int reverse = Integer.reverse(mix);
        int h = 205769549;
        int g = reverse ^ 0xc43cb4d;

        int n = a == null ? 0 : Math.min(a.length, 32);
        Map<String, Integer> m = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            // The hash is taken before trimming, so " a" and "a" share the text part of the key
            // but feed different values into the state. A null element hashes as 0 and contributes
            // "" as text.
            int s = a[i] == null ? 0 : a[i].hashCode();
            // The result is 0..3, and 3 also takes the default branch.
            int sel = (Integer.highestOneBit(g) ^ h) & 3;
            int v = 1;
            switch (sel) {
                case 0:
                    g += h * mix;
                    break;
                case 1:
                    mix = (mix + g) * 967 ^ ((g | s) ^ g & 0x115);
                    break;
                default:
                    h += Integer.rotateLeft(h, h & 0x1f);
                    break;
            }

            g += Integer.reverseBytes(mix) ^ g;
            int t = s + g;
            h += t + t * 615;
            int w = mix + (mix >>> (mix & 0x1f));
            mix = w - ((w << (g & 0x1f)) - (g >>> (h & 0x1f)));

            String raw = a[i];
            // & 0x1f limits the suffix to one or two lowercase hex digits.
            String out = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(h, 1) - g ^ mix) & 0x1f);
            Integer prev = m.get(out);
            if (prev != null) {
                v = 1 + prev;
            }
            m.put(out, v);
        }

        return m;
    }

    /**
     * Folds up to 32 longs into one long. Null or empty input skips the loop and returns the
     * packed starting state.
     */
    public long foldLongs(long[] a) {
        int mix = this.seed;
        int reverseBytes = Integer.reverseBytes(mix);
        int h = 205769504;
        int g = reverseBytes ^ 0xc43cb20;

        int n = a == null ? 0 : Math.min(a.length, 32);

        for (int i = 0; i < n; i++) {
            long lv = a[i];
            // Folds the two 32-bit halves together: 0x0000000100000002L gives 1 ^ 2 = 3. Longs
            // whose halves XOR to the same int feed identical values.
            int v = (int) (lv ^ lv >>> 32);

            int t = mix - (h + mix) * 387;
            int w;
            if ((Integer.reverse(g) ^ h) > h) {
                w = g + (g >>> (this.seed & 0x1f));
                h = Integer.rotateLeft(w, this.seed & 0x1f) - h * v;
            } else {
                w = g - ((Integer.bitCount(t) ^ h) + (this.seed + h) * 67);
            }

            mix = t ^ (v + t) * 267;

            for (int r = 4; r > 0; r--) {
                if ((Integer.highestOneBit(mix) ^ w) == h) {
                    h -= (w + mix) * 819 - h * h;
                } else {
                    mix ^= mix >>> (mix & 0x1f);
                }
            }

            g = w - (Integer.reverse(mix) ^ mix);
        }

        // Same packing as in deriveLongs: the high word comes from the mixed int, and the low word
        // is h without sign extension.
        return (long) (Integer.rotateLeft(h, 7) ^ mix ^ g) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Only the first 64 chars count. Null is treated as empty, which returns a value derived from
     * k and seed alone.
     */
    public int mixString(String s, int k) {
        int t = k ^ this.seed;
        int reverseBytes = Integer.reverseBytes(t);
        int h = 205769555;
        int u = reverseBytes ^ 0xc43cb53;

        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);

        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);

            t += (u + u) * 29;

            for (int r = 0; r < 3; r++) {
                h ^= this.seed + u + Integer.rotateLeft(h, u & 0x1f);
            }

            switch ((t ^ this.seed) & 3) {
                case 0:
                    h = Integer.rotateLeft(h, u & 0x1f);
                    break;
                case 1:
                    u = ((t | ch) ^ t & 0x352) - (t + h);
                    break;
                case 2:
                    t -= u - this.seed ^ Integer.rotateRight(u, u & 0x1f);
                    break;
                case 3:
                    h = h * t + ((t | t) ^ t & 0x9c);
                    break;
                default:
                    u = t * t - (u + h) * 219;
                    break;
            }

            // The sign-propagating >> carries the sign bit of h into u.
            u = (u & 0x3d9 ^ (u | this.seed)) - t + (h >> (this.seed & 0x1f));
        }

        return Integer.rotateLeft(h, 16) - u ^ t;
    }

    /**
     * Returns the last index, among the first 32, whose derived value equals key, or -1 if none
     * does. The loop does not stop at a match, so a later match replaces an earlier one. The
     * derived value depends on all earlier elements, so reordering the array changes the result.
     */
    public int indexOfMatch(int[] a, int key) {
        int t = this.seed ^ key;
        int bitCount = Integer.bitCount(t);
        int h = 205769296;
        int u = bitCount ^ 0xc43ca50;

        int n = a == null ? 0 : Math.min(a.length, 32);
        int idx = -1;

        for (int i = 0; i < n; i++) {
            int v = a[i];

            for (int r = 0; r < 4; r++) {
                t += ((u | h) ^ u & 0x1a4) + u * h;
                u += (u + r) * 429 ^ t + u;
            }

            int w = u - this.seed ^ u * v;
            u = w + ((w + t) * 831 + ((w | t) ^ w & 0xd6));
            h -= (Integer.reverseBytes(u) ^ t) + (u >> (h & 0x1f));
            t ^= v + u;

            int match = Integer.rotateLeft(h, 31) + u ^ t;
            if (match == key) {
                idx = i;
            }
        }
        return idx;
    }

    /**
     * Scales each of the first 32 values by a factor in 1..128 divided by |t| + 1. The divisor is
     * at least 1, so there is no division by zero. 0 maps to 0, NaN stays NaN, and the sign is
     * kept.
     */
    public double[] scaleDoubles(double[] a) {
        int mix = this.seed;
        int t = Integer.reverseBytes(mix) ^ 0xc43c9c1;

        int n = a == null ? 0 : Math.min(a.length, 32);
        double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            // Only the low 32 bits of the IEEE bit pattern enter the state. Values that differ
            // only in sign, exponent or the top mantissa bits feed the same v.
            int v = (int) Double.doubleToLongBits(a[i]);
            Integer.rotateRight(205769153, t & 0x1f);

            for (int r = 0; r < 3; r++) {
                t ^= Integer.bitCount(this.seed) ^ 0xc43c9c1;
            }

            for (int k = 2; k >= 0; k--) {
                // The shift happens before the comparison, so this is (mix << (seed & 0x1f)) < k
                // as a signed compare.
                if (mix << (this.seed & 0x1f) < k) {
                    mix += Integer.highestOneBit(t) ^ mix;
                } else {
                    mix -= (205769153 >> (this.seed & 0x1f)) - Integer.rotateLeft(t, this.seed & 0x1f);
                }
            }

            int u = t - this.seed * 205769153;
            int w = u - (Integer.rotateRight(205769153, v & 0x1f) ^ (0xc43c9c1 | u));
            mix += w + mix ^ ((mix | 0xc43c9c1) ^ mix & 0x1d4);
            int z = (this.seed + 205769153) * 747;
            t = w ^ Integer.highestOneBit(mix) ^ z;

            // Converting t to double before Math.abs turns Integer.MIN_VALUE into 2147483648
            // instead of wrapping back to a negative int.
            out[i] = a[i] * (((Integer.rotateLeft(205769153, 31) + t ^ mix) & 0x7f) + 1.0)
                    / (Math.abs((double) t) + 1.0);
        }

        return out;
    }

    public long mixLongs(long[] a) {
        int mix = this.seed;
        int bitCount = Integer.bitCount(mix);
        int t = 205769520;
        int u = bitCount ^ 0xc43cb30;

        int n = a == null ? 0 : Math.min(a.length, 32);
        for (int i = 0; i < n; i++) {
            long lv = a[i];

            // The loop body runs exactly once, with r = 0, so the test is mix <= 0.
            for (int r = 0; r >= 0; r--) {
                if (mix << (r & 0x1f) <= r) {
                    mix += (u | t) ^ u & 0x145;
                } else {
                    mix -= u << (u & 0x1f);
                }
            }

            Integer.reverse(this.seed);

            for (int k = 0; k < 3; k++) {
                t ^= (u + u) * 901;
            }

            mix += (u + t) * 59 + Integer.rotateRight(t, this.seed & 0x1f);
            u = (u ^ Integer.rotateLeft(u, mix & 0x1f)) - ((t >> (this.seed & 0x1f)) + (t - t));
        }

        // Same high/low packing, with t masked into the low word.
        return (long) (Integer.rotateLeft(t, 8) - u ^ mix) << 32 ^ t & 0xffffffffL;
    }

    /**
     * Uses the same gcd scheme as gcdHash. The byte offsets from w and p keep both operands at
     * least 1.
     */
    public long gcdMix(int a, int b) {
        int t = a ^ b ^ this.seed;
        int u = Integer.reverseBytes(t) ^ 0xc43c941;
        int w = t ^ (t - 205769025 ^ (Integer.reverse(a) ^ t));
        int z = 205769025 + (w >>> (this.seed & 0x1f));

        for (int k = 3; k > 0; k--) {
            if ((Integer.bitCount(u) ^ u) > u) {
                w += z - this.seed - Integer.rotateRight(u, this.seed & 0x1f);
            } else {
                z += (Integer.highestOneBit(this.seed) ^ w) - (u << (this.seed & 0x1f));
            }
        }

        int p = z + (z * a ^ Integer.rotateLeft(w, this.seed & 0x1f));

        for (int r = 0; r < 4; r++) {
            w = w + Integer.rotateRight(u, w & 0x1f) - r ^ (Integer.reverseBytes(p) ^ u);
        }

        long x = Math.abs((long) a) + (w & 0xff) + 1L;
        long y = Math.abs((long) b) + (p & 0xff) + 1L;

        while (y != 0) {
            long temp = x;
            x = y;
            y = temp % x;
        }

        return x ^ (w ^ Integer.rotateLeft(p, 6) + u);
    }

    /**
     * Only the first 64 chars count, and null is treated as empty.
     */
    public int hashStringWith(String s, int k) {
        int t = k ^ this.seed;
        int bitCount = Integer.bitCount(t);
        int h = 205769904;
        int u = bitCount ^ 0xc43ccb0;

        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);

        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            // The char widens to an int 0..65535 before the multiply, and int overflow wraps.
            int w = h + t * ch;
            u -= (u + u) * 773 - (Integer.bitCount(ch) ^ u);

            for (int r = 2; r > 0; r--) {
                t = ((w | ch) ^ w & 0x2cb) - (w >> (u & 0x1f));
            }

            t ^= (w | ch) ^ w & 0x5a;
            Integer.rotateRight(u, ch & 0x1f);
            Integer.rotateRight(w, u & 0x1f);

            for (int r = 0; r < 4; r++) {
                u += w - t;
            }

            h = w - (w - ch - w * w);
        }
        return Integer.rotateLeft(h, 24) ^ t ^ u;
    }

    /**
     * Walks the array from last to first, so reversing the input changes the result.
     */
    public long reduceLongs(long[] a) {
        int mix = this.seed;
        int reverse = Integer.reverse(mix);
        int t = 205769182;
        int u = reverse ^ 0xc43c9de;

        int n = a == null ? 0 : Math.min(a.length, 32);
        for (int i = 0; i < n; i++) {
            // A fresh array is made on each pass. Its three values only choose shift distances in
            // the loop below.
            int[] parts = new int[3];
            long lv = a[(n - 1) - i];
            int w = mix + t;
            parts[0] = w * 419;
            parts[1] = ((int) (lv ^ lv >>> 32) + u) * 881;
            parts[2] = w * 653;

            for (int r = 0; r < 3; r++) {
                mix ^= u >> (parts[r] & 0x1f) ^ t * mix;
            }

            int z = t + (Integer.lowestOneBit(mix) ^ u);
            int l = mix - (this.seed + u) * 931;
            u += l;
            // The shift happens before the signed comparison with z.
            if (z << (z & 0x1f) >= z) {
                t = (Integer.reverse(u) ^ u) + Integer.rotateRight(l, u & 0x1f);
            } else {
                t = z ^ Integer.rotateLeft(l, l & 0x1f);
            }
            mix = l + Integer.rotateRight(u, u & 0x1f);
        }

        return (long) (Integer.rotateLeft(t, 28) - u ^ mix) << 32 ^ t & 0xffffffffL;
    }

    /**
     * Gives one output per input, up to 32. Each output depends on all earlier inputs through t, u
     * and mix.
     */
    public int[] transformInts(int[] a) {
        int mix = this.seed;
        int bitCount = Integer.bitCount(mix);
        int t = 205769740;
        int u = bitCount ^ 0xc43cc0c;

        int n = a == null ? 0 : Math.min(a.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = a[i];
            int[] ts = new int[2];

            int w = t + (t - mix - (u << (t & 0x1f)));
            u -= Integer.reverse(mix) ^ w;
            mix ^= ((this.seed | w) ^ w & 0x15) - Integer.rotateLeft(u, u & 0x1f);

            ts[0] = Integer.rotateRight(mix, this.seed & 0x1f);
            ts[1] = Integer.rotateRight(mix, w & 0x1f);

            for (int j = 0; j < 2; j++) {
                u -= w >> (ts[j] & 0x1f) ^ ((w | mix) ^ w & 0x272);
            }

            t = w - ((Integer.highestOneBit(this.seed) ^ w) + v * u);
            out[i] = Integer.rotateLeft(t, 25) ^ mix ^ u;
        }
        return out;
    }

    /**
     * Four slots. Each char of the first 64 adds 1..4, so the total lies between n and 4n.
     */
    public int[] histogramChars(String s) {
        int mix = this.seed;
        int reverseBytes = Integer.reverseBytes(mix);
        int t = 205769209;
        int u = reverseBytes ^ 0xc43c9f9;

        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        int[] out = new int[4];

        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);

            t -= (Integer.reverse(mix) ^ t) - (Integer.highestOneBit(t) ^ u);
            int shift = mix & 0x1f;
            u = u + (mix << (this.seed & 0x1f)) ^ mix >>> shift;

            // + binds tighter than &, so this is (t + seed) & 3.
            switch (t + this.seed & 3) {
                case 0:
                    t ^= mix + t;
                    break;
                case 1:
                    mix -= ((t | u) ^ t & 0x186) - (Integer.reverseBytes(this.seed) ^ mix);
                    break;
                case 2:
                    t -= u ^ mix;
                    break;
                case 3:
                    u += ch * t + (u + u);
                    break;
                default:
                    mix ^= (u >>> shift) - Integer.rotateLeft(u, ch & 0x1f);
                    break;
            }

            // Masking the sign bit keeps idx in 0..3.
            int idx = ((Integer.rotateLeft(t, 1) ^ mix ^ u) & 0x7fffffff) % 4;
            out[idx] += (u & 3) + 1;
        }
        return out;
    }

    /**
     * Walks the first 32 elements from last to first.
     */
    public long accumulateLongs(long[] a) {
        int mix = this.seed;
        int reverse = Integer.reverse(mix);
        int t = 205769903;
        int u = reverse ^ 0xc43ccaf;

        int n = a == null ? 0 : Math.min(a.length, 32);
        for (int i = 0; i < n; i++) {
            long lv = a[(n - 1) - i];
            // Folds the two halves as in foldLongs.
            int lo = (int) (lv ^ lv >>> 32);
            int w = t + ((Integer.lowestOneBit(this.seed) ^ t) - (mix + lo) * 343);
            t = w + (w + lo ^ mix * lo);
            int z = u ^ (t + this.seed ^ ((t | u) ^ t & 0x1c3));
            mix += this.seed * z - (mix + mix);

            int sel = t + mix & 3;
            switch (sel) {
                case 0:
                    t ^= mix;
                    break;
                case 1:
                    z -= mix - mix;
                    break;
                default:
                    z += Integer.rotateLeft(z, lo & 0x1f);
                    break;
            }

            u = z ^ ((lo + z) * 751 ^ Integer.rotateLeft(mix, t & 0x1f));
        }
        return (long) (Integer.rotateLeft(t, 10) + u ^ mix) << 32 ^ t & 0xffffffffL;
    }

    /**
     * Uses the same scaling rule as scaleDoubles, with divisor |u| + 1, which is always at least
     * 1.
     */
    public double[] transformDoubles(double[] a) {
        int mix = this.seed;
        int reverse = Integer.reverse(mix);
        int t = 205769873;
        int u = reverse ^ 0xc43cc91;

        int n = a == null ? 0 : Math.min(a.length, 32);
        double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            int v = (int) Double.doubleToLongBits(a[i]);
            int w = u >>> (t & 0x1f) ^ u + t;

            for (int r = 3; r >= 0; r--) {
                if (((this.seed | mix) ^ mix & 0x1a6) <= 2) {
                    mix -= (w | v) ^ w & 0x2a4;
                } else {
                    mix += (mix >> (r & 0x1f)) - (u + r);
                }
            }

            mix ^= (Integer.reverseBytes(mix) ^ u) - (w >> (w & 0x1f));
            t = w + mix * u;

            for (int r = 3; r > 0; r--) {
                t += Integer.rotateRight(mix, v & 0x1f) + (u >>> (this.seed & 0x1f));
                u -= u ^ r;
            }

            u ^= v + u + (u + t);
            out[i] = a[i] * (((Integer.rotateLeft(t, 24) ^ mix ^ u) & 0x7f) + 1.0) / (Math.abs((double) u) + 1.0);
        }

        return out;
    }

    /**
     * Returns the last matching index among the first 32, or -1 if none matches.
     */
    public int findIndex(int[] a, int target) {
        int u = this.seed ^ target;
        int t = Integer.reverseBytes(u) ^ 0xc43ca31;

        int n = a == null ? 0 : Math.min(a.length, 32);
        int idx = -1;

        for (int i = 0; i < n; i++) {
            int v = a[i];
            int uu = t + ((this.seed | t) ^ t & 0x315);
            int w = u - ((0xc43ca31 | uu) ^ 0x220);
            u = w - (w - 205769265);
            Integer.lowestOneBit(v);

            for (int r = 0; r < 3; r++) {
                uu ^= uu - u + (205769265 + uu);
            }

            t = uu - uu - ((u | u) ^ u & 0x247);

            int temp = Integer.rotateLeft(205769265, 31) + t ^ u;
            if (temp == target) {
                idx = i;
            }
        }
        return idx;
    }

    /**
     * Maps one int to one int. The result is fixed for a given seed.
     */
    public int mixInt(int a) {
        int t = this.seed ^ a;
        int u = Integer.reverse(t) ^ 0xc43c972;
        Integer.rotateRight(u, u & 0x1f);
        Integer.rotateLeft(205769074, 18);

        for (int r = 0; r < 3; r++) {
            u -= u - u;
        }

        int z = 205769074 + Integer.rotateRight(205769074, this.seed & 0x1f);
        int w = t - (u + z - (z & 0x207 ^ (z | a)));
        int p = w + this.seed + ((w | a) ^ w & 0x313);
        int x = p + ((w | p) ^ w & 0x24a);
        int y = w + ((u ^ this.seed) + ((this.seed | x) ^ x & 0x4c));

        int sel = (Integer.reverse(u) ^ y) & 3;
        switch (sel) {
            case 0:
                u += y - this.seed;
                break;
            case 1:
                u += a ^ x;
                break;
            case 2:
                u -= u + y + (u - this.seed);
                break;
            default:
                x ^= Integer.reverse(y) ^ y;
                break;
        }

        return Integer.rotateLeft(x, 26) + u ^ y;
    }

    /**
     * Uses the same scaling rule, with divisor |u| + 1. NaN stays NaN and zero stays zero.
     */
    public double[] mapDoubles(double[] a) {
        int mix = this.seed;
        int reverseBytes = Integer.reverseBytes(mix);
        int t = 205769692;
        int u = reverseBytes ^ 0xc43cbdc;

        int n = a == null ? 0 : Math.min(a.length, 32);
        double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            int v = (int) Double.doubleToLongBits(a[i]);
            int w = t ^ (mix * v ^ (u + v) * 757);
            mix += Integer.bitCount(w) ^ mix;
            u -= (w + v) * 219;

            // + binds tighter than &, so this is (v + mix) & 3.
            switch (v + mix & 3) {
                case 0: {
                    int tv = (this.seed | w) ^ w & 0x29f;
                    w = (w ^ Integer.lowestOneBit(u)) + tv;
                    break;
                }
                case 1:
                    u ^= (w | u) ^ w & 0x344;
                    break;
                case 2:
                    mix = u * u - (w - u);
                    break;
                case 3:
                    mix = Integer.rotateLeft(u, w & 0x1f);
                    break;
                default:
                    mix ^= w - w - (w - u);
                    break;
            }

            t = w ^ u ^ (Integer.reverse(mix) ^ mix);

            for (int r = 0; r < 2; r++) {
                t -= this.seed + mix ^ (Integer.lowestOneBit(u) ^ t);
            }

            out[i] = a[i] * (((Integer.rotateLeft(t, 8) - u ^ mix) & 0x7f) + 1.0) / (Math.abs((double) u) + 1.0);
        }
        return out;
    }

    public int mixOne(int a) {
        int t = this.seed ^ a;
        int reverse = Integer.reverse(t);
        int h = 205769334;
        int u = reverse ^ 0xc43ca76;

        int sel = ((u | u) ^ u & 0x11c) & 3;
        switch (sel) {
            case 0:
                h = 205769334 - (Integer.reverse(this.seed) ^ u);
                break;
            case 1:
                u -= Integer.highestOneBit(a) ^ 0xc43ca76;
                break;
            case 2:
                u -= (0xc43ca76 | t) ^ 0x222;
                break;
            case 3:
                u += u * u + Integer.rotateRight(u, 22);
                break;
            default:
                u += this.seed + t;
                break;
        }

        int shift = a & 0x1f;
        int w = (h ^ u * h + (t >> shift)) + t;
        int uu = w - (w >> (this.seed & 0x1f));
        int vv = u + ((uu >> shift) + (t + t));

        return Integer.rotateLeft(uu, 15) - (vv - (((vv | vv) ^ vv & 0x26a) + uu * uu)) ^ t;
    }

    /**
     * Uses the gcd scheme with offsets from the low bytes of q and p, each in 1..256 after the +1.
     */
    public long combinePair(int a, int b) {
        int bitCount = Integer.bitCount(a ^ b ^ this.seed);
        int t = 205769493;
        int u = bitCount ^ 0xc43cb15;

        int n = 205769493 << (u & 0x1f);
        for (int i = 0; i < 4; i++) {
            u = 411538986;
        }

        int v;
        if ((Integer.reverseBytes(n) ^ u) > a) {
            t = 0xc43cb15 ^ (this.seed + 205769493) * 425;
            v = (u + n) * 889;
        } else {
            v = 205769493 << (a & 0x1f);
        }

        int w = u + v;
        int shift = n & 0x1f;
        int p = t + (n >> shift);
        int q = n - Integer.rotateRight(w, shift);

        long x = Math.abs((long) a) + (q & 0xff) + 1L;
        long y = Math.abs((long) b) + (p & 0xff) + 1L;

        while (y != 0) {
            long temp = x;
            x = y;
            y = temp % x;
        }

        return x ^ (q ^ Integer.rotateLeft(p, 24) - w);
    }

    /**
     * Reads at most 16 rows by 16 columns. Null rows are skipped, and short rows are read only to
     * their own length, so ragged arrays are accepted.
     */
    public long foldMatrix(int[][] m) {
        int mix = this.seed;
        int t = Integer.reverseBytes(mix) ^ 0xc43cabf;

        int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = m[r];
            if (row == null) {
                continue;
            }
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                int v = m[r][c];

                int u = t + (mix + mix);
                int w = u - (u * mix ^ (u ^ u));
                mix ^= Integer.rotateLeft(205769407, mix & 0x1f);

                switch (Integer.rotateRight(w, 31) & 3) {
                    case 0:
                        t = (this.seed | 0xc43cabf) ^ 411538880;
                        break;
                    case 1:
                        t = w ^ Integer.rotateRight(w, v & 0x1f);
                        break;
                    case 2:
                        t = w + (v + mix);
                        break;
                    default:
                        t = w - (this.seed * mix - (Integer.bitCount(mix) ^ 0xc43cabf));
                        break;
                }
            }
        }

        return (long) (Integer.rotateLeft(205769407, 27) + t ^ mix) << 32 ^ 205769407 & 0xffffffffL;
    }

    /**
     * Uses the gcd scheme again, with offsets from t and v.
     */
    public long pairDigest(int a, int b) {
        int t = a ^ b ^ this.seed;
        int u = Integer.reverseBytes(t) ^ 0xc43cce7;
        int w = u - (Integer.reverseBytes(u) ^ t);
        int z = (0xc43cce7 ^ (this.seed + 205769959) * 65 - (w + w)) + (w - w);
        int p = z - ((Integer.lowestOneBit(w) ^ w) - (z + a) * 627);

        // The loop body runs exactly once, with r = 1.
        for (int r = 1; r > 0; r--) {
            if (t >>> (this.seed & 0x1f) >= t) {
                t -= w << (p & 0x1f);
            } else {
                w += (t ^ p) + (Integer.reverseBytes(this.seed) ^ w);
            }
        }

        // >>> is the logical shift: p is moved right by its own low five bits, with zeros filling
        // in.
        int v = p >>> (p & 0x1f);

        long x = Math.abs((long) a) + (t & 0xff) + 1L;
        long y = Math.abs((long) b) + (v & 0xff) + 1L;

        while (y != 0) {
            long temp = x;
            x = y;
            y = temp % x;
        }

        return x ^ (t ^ Integer.rotateLeft(v, 23) ^ w);
    }

    /**
     * Same key scheme as countStrings: trimmed text plus a one- or two-digit hex suffix, with the
     * hash taken before trimming.
     */
    public Map<String, Integer> tallyStrings(String[] a) {
        int mix = this.seed;
        int bitCount = Integer.bitCount(mix);
        int t = 205769221;
        int u = bitCount ^ 0xc43ca05;

        int n = a == null ? 0 : Math.min(a.length, 32);
        Map<String, Integer> m = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            int s = a[i] == null ? 0 : a[i].hashCode();
            int w = u - (Integer.highestOneBit(s) ^ u ^ (Integer.reverse(t) ^ u));
            u = w ^ mix * this.seed + Integer.rotateLeft(w, this.seed & 0x1f);

            for (int r = 2; r > 0; r--) {
                t ^= u >> (s & 0x1f) ^ (mix + s) * 653;
                mix += (mix + u) * 967;
            }

            int z = mix + t * s;
            t = Integer.rotateLeft(z, u & 0x1f);
            mix = z + ((t >> (z & 0x1f)) - (Integer.highestOneBit(s) ^ u));

            String raw = a[i];
            String out = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(t, 19) + u ^ mix) & 0x1f);

            Integer prev = m.get(out);
            int v = 1;
            if (prev != null) {
                v = 1 + prev;
            }
            m.put(out, v);
        }

        return m;
    }

    public int scrambleInt(int a) {
        int t = this.seed ^ a;
        int u = Integer.reverseBytes(t) ^ 0xc43ca6f;

        for (int r = 0; r < 3; r++) {
            t = Integer.rotateRight(u, u & 0x1f) ^ 205769327 * a;
            u ^= (t | r) ^ t & 0x4b;
        }

        int w = Integer.rotateLeft(205769327, t & 0x1f) - (Integer.lowestOneBit(u) ^ 0xc43ca6f);
        int x = (w ^ 0xc43ca6f) + (w & 0x83 ^ (w | u));
        int y = 205769327 + (Integer.reverse(a) ^ x ^ (u + 205769327) * 735);
        int z = u + (x ^ x);
        int p = x >>> (a & 0x1f) ^ z * x ^ z;

        for (int r = 3; r >= 0; r--) {
            y *= x;
            p = (p + r) * 79;
        }

        return x ^ Integer.rotateLeft(y, 20) + p;
    }

    /**
     * Uses the gcd scheme, with offsets from sh and q.
     */
    public long pairHash(int a, int b) {
        int t = a ^ b ^ this.seed;
        int reverse = Integer.reverse(t);
        int u = reverse ^ 0xc43cbaa;
        int v;

        // reverse & 3 is always 0..3.
        switch (reverse & 3) {
            case 0:
                v = t ^ (205769642 - u + ((this.seed | u) ^ u & 0x2c5));
                t = 205769642;
                break;
            case 1:
                v = t;
                break;
            case 2:
                v = t;
                t = (this.seed | u) ^ u & 0x1c7 ^ 0xc43cbaa;
                break;
            case 3:
                v = t ^ (205769642 - t);
                t = 205769642;
                break;
            default:
                v = t - reverse;
                t = 205769642;
                break;
        }

        int w = t + ((u ^ t) - (t ^ t));
        int z = v + (u - w);
        int sh = z - z * w;
        int shift = u & 0x1f;
        int q = w ^ Integer.rotateRight(u, shift) + this.seed * sh;

        for (int r = 2; r > 0; r--) {
            if (sh * sh != q) {
                sh -= (u + sh) * 791 + Integer.rotateRight(u, shift);
            } else {
                q = q + r ^ (Integer.reverse(q) ^ sh);
            }
        }

        long x = Math.abs((long) a) + (sh & 0xff) + 1L;
        long y = Math.abs((long) b) + (q & 0xff) + 1L;

        while (y != 0) {
            long temp = x;
            x = y;
            y = temp % x;
        }

        return x ^ (Integer.rotateLeft(q, 6) + u ^ sh);
    }

    /**
     * Walks the first 32 elements from last to first.
     */
    public long digestLongs(long[] a) {
        int mix = this.seed;
        int reverseBytes = Integer.reverseBytes(mix);
        int t = 205769063;
        int u = reverseBytes ^ 0xc43c967;

        int n = a == null ? 0 : Math.min(a.length, 32);
        for (int i = 0; i < n; i++) {
            long lv = a[(n - 1) - i];
            int lo = (int) (lv ^ (lv >>> 32));

            int w = mix >> (lo & 0x1f) ^ Integer.rotateLeft(mix, t & 0x1f);
            mix = ((t | w) ^ t & 0x395) + w;
            t = Integer.rotateLeft(mix, u & 0x1f) ^ t;
            u += mix * t ^ (lo + t) * 183;

            for (int r = 4; r > 0; r--) {
                if ((u + mix) * 789 == u) {
                    t += Integer.rotateRight(u, mix & 0x1f) - (t + mix) * 975;
                } else {
                    u -= this.seed * t;
                }
            }

            Integer.rotateLeft(u, u & 0x1f);

            for (int r = 0; r < 3; r++) {
                u -= (t + mix) * 707 ^ this.seed * t;
            }
        }

        return (long) (Integer.rotateLeft(t, 2) - u ^ mix) << 32 ^ t & 0xffffffffL;
    }

    /**
     * Folds up to 32 longs into one packed long.
     */
    public long collapseLongs(long[] a) {
        int mix = this.seed;
        int bitCount = Integer.bitCount(mix);
        int t = 205769394;
        int u = bitCount ^ 0xc43cab2;

        int n = a == null ? 0 : Math.min(a.length, 32);
        for (int i = 0; i < n; i++) {
            long lv = a[i];

            for (int r = 0; r < 2; r++) {
                u += this.seed * mix;
            }

            mix = u - t;
            u = (mix + mix) * 917 + (mix - this.seed) ^ u;

            for (int r = 3; r > 0; r--) {
                int w = mix ^ (u + mix) * 827;
                mix = w + (w - w);
            }

            t = u & 0x37b ^ (u | t);
        }

        return (long) (Integer.rotateLeft(t, 24) - u ^ mix) << 32 ^ t & 0xffffffffL;
    }

    /**
     * Reads the first 64 chars from last to first. Null is treated as empty.
     */
    public int hashStringSeeded(String s, int k) {
        int t = k ^ this.seed;
        int reverse = Integer.reverse(t);
        int h = 205769449;
        int u = reverse ^ 0xc43cae9;

        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);

        for (int i = 0; i < n; i++) {
            char ch = s.charAt((n - 1) - i);

            Integer.reverseBytes(this.seed);
            int tt = u + u;

            switch (this.seed * tt & 3) {
                case 0:
                    t += (ch | t) ^ t & 0x2ec;
                    break;
                case 1:
                    t = u * tt;
                    break;
                default:
                    t ^= tt - u + (ch + t);
                    break;
            }
            h = tt + tt;
        }
        return Integer.rotateLeft(h, 29) + u ^ t;
    }

    /**
     * Processes every entry, without the 32 cap. Null src gives an empty map, and null prefix is
     * treated as "". String.valueOf turns null keys and values into the text "null". The state
     * carries across entries, so the output depends on the iteration order of src. Composed keys
     * that coincide overwrite one another, keeping the later value.
     */
    public Map<String, String> prefixKeys(Map<String, String> src, String prefix) {
        int mix = this.seed;
        int reverse = Integer.reverse(mix);
        int t = 205769136;
        int u = reverse ^ 0xc43c9b0;
        Map<String, String> out = new LinkedHashMap<>();
        if (src == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> e : src.entrySet()) {
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            mix += t + t ^ mix >>> (this.seed & 0x1f);
            int w = t - (u ^ t ^ u >>> (mix & 0x1f));
            for (int r = 0; r < 3; r++) {
                if (mix + w <= w) {
                    u *= w;
                } else {
                    u -= Integer.rotateLeft(mix, this.seed & 0x1f) - (this.seed + mix) * 741;
                }
            }
            t = w + mix - (u + mix) * 985;
            int z = u ^ ((mix | u) ^ mix & 0x347 ^ (mix + mix) * 665);
            u = z ^ (t ^ z) - (h + mix);
            // toHexString prints the unsigned two's-complement form, so the suffix is 1..8
            // lowercase digits. For example, -1 gives "ffffffff".
            out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(t, 1) + u ^ mix), String.valueOf(e.getValue()));
        }
        return out;
    }

    public int[] mapInts(int[] a) {
        int mix = this.seed;
        int reverse = Integer.reverse(mix);
        int t = 205769864;
        int u = reverse ^ 0xc43cc88;

        int n = a == null ? 0 : Math.min(a.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = a[i];

            int w = mix + (t - this.seed);
            int nt = w - (w + t);
            int nu = nt + t;
            u ^= nu;

            if (nu == nt) {
                mix = (Integer.reverse(t) ^ u) - (nt + nt) * 935;
                t += t * mix;
            } else {
                mix = nt - (((u | v) ^ u & 0x1e5) - (nt ^ t));
            }

            int z = t ^ this.seed * mix;
            t = z - ((mix + z) * 457 - (Integer.bitCount(v) ^ mix));
            out[i] = Integer.rotateLeft(t, 25) + u ^ mix;
        }
        return out;
    }

    /**
     * Eight slots, filled while reading the first 64 chars from last to first. Each char adds
     * 1..4, so the total lies between n and 4n.
     */
    public int[] countCharBuckets(String s) {
        int mix = this.seed;
        int reverse = Integer.reverse(mix);
        int t = 205769835;
        int u = reverse ^ 0xc43cc6b;

        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        int[] out = new int[8];

        for (int i = 0; i < n; i++) {
            char ch = s.charAt((n - 1) - i);

            int w = u - (t ^ u);
            int z = (mix ^ this.seed) + (t + t);
            int p = w - (z ^ w ^ (Integer.bitCount(t) ^ z));
            mix = z ^ p >> (t & 0x1f);
            u = p + Integer.rotateRight(p, mix & 0x1f);

            for (int r = 1; r > 0; r--) {
                u -= Integer.rotateRight(mix, t & 0x1f) - (u + t) * 257;
                t -= Integer.reverse(mix) ^ t;
            }

            for (int r = 4; r > 0; r--) {
                if (t >>> (mix & 0x1f) < t) {
                    u ^= (u + u) * 743 ^ (u + ch) * 365;
                } else {
                    mix += u << (u & 0x1f);
                }
            }

            // Masking the sign bit keeps idx in 0..7.
            int idx = ((Integer.rotateLeft(t, 20) - u ^ mix) & 0x7fffffff) % 8;
            out[idx] += (u & 3) + 1;
        }
        return out;
    }

    public int[] shiftInts(int[] a) {
        int mix = this.seed;
        int reverseBytes = Integer.reverseBytes(mix);
        int t = 205769953;
        int u = reverseBytes ^ 0xc43cce1;

        int n = a == null ? 0 : Math.min(a.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = a[i];

            for (int k = 2; k > 0; k--) {
                int s = u - (u ^ mix ^ this.seed + u);
                u = s ^ Integer.rotateLeft(s, t & 0x1f);
            }

            int w = u + v ^ t;
            u = mix * mix;

            for (int k = 4; k > 0; k--) {
                if (u - u < mix) {
                    w = Integer.reverse(u) ^ u;
                } else {
                    w = Integer.rotateLeft(mix, mix & 0x1f);
                }
            }

            int z = w - (Integer.highestOneBit(w) ^ w);
            mix = (mix >>> (u & 0x1f)) - ((this.seed | u) ^ u & 0x2be);
            t = z + (u >>> (mix & 0x1f));
            out[i] = Integer.rotateLeft(t, 19) ^ mix ^ u;
        }
        return out;
    }

    /**
     * Bytes enter as signed values -128..127. The output keeps only the low 8 bits of each mixed
     * int.
     */
    public byte[] xorBytes(byte[] a, int k) {
        int u = k ^ this.seed;
        int bitCount = Integer.bitCount(u);
        int h = 205769195;
        int t = bitCount ^ 0xc43c9eb;

        int n = a == null ? 0 : Math.min(a.length, 32);
        byte[] out = new byte[n];

        for (int i = 0; i < n; i++) {
            byte b = a[i];

            int w = h - ((h + t) * 189 + ((h | t) ^ h & 0xd7));
            h = (w + w) * 745 ^ t >> (u & 0x1f);

            int z;
            // Signed int compare of t - u, which may wrap, against the signed byte.
            if (t - u < b) {
                u ^= b * u;
                z = t + ((u | t) ^ u & 0x2ad);
            } else {
                z = Integer.rotateLeft(h, this.seed & 0x1f) ^ (h ^ h);
            }

            t = z - (this.seed + h) * 247;
            out[i] = (byte) (Integer.rotateLeft(h, 25) + t ^ u);
        }
        return out;
    }

    /**
     * Same key scheme as countStrings: trimmed text plus a one- or two-digit hex suffix.
     */
    public Map<String, Integer> tallyHexKeys(String[] a) {
        int mix = this.seed;
        int reverse = Integer.reverse(mix);
        int t = 205769873;
        int u = reverse ^ 0xc43cc91;

        int n = a == null ? 0 : Math.min(a.length, 32);
        Map<String, Integer> m = new LinkedHashMap<>();

        for (int nn = 0; nn < n; nn++) {
            int s = a[nn] == null ? 0 : a[nn].hashCode();
            int[] parts = {t * s, (s | u) ^ u & 6, (t | u) ^ t & 0x2f};

            for (int k = 0; k < 3; k++) {
                mix -= parts[k] ^ u;
            }

            for (int r = 0; r < 2; r++) {
                mix = Integer.rotateLeft(mix, t & 0x1f) + (mix + mix);
                t = t & 0x51 ^ (t | u) ^ Integer.rotateLeft(u, this.seed & 0x1f);
            }

            int v = t * t;
            u += this.seed + v ^ Integer.rotateRight(v, t & 0x1f);

            int rr = t * v;
            mix = v - (rr + rr);

            String raw = a[nn];
            String out = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(t, 21) - u ^ mix) & 0x1f);

            Integer prev = m.get(out);
            int vv = 1;
            if (prev != null) {
                vv = 1 + prev;
            }
            m.put(out, vv);
        }

        return m;
    }

    /**
     * Walks the first 32 elements from last to first.
     */
    public long accumulateLongsSeeded(long[] a) {
        int mix = this.seed;
        int reverseBytes = Integer.reverseBytes(mix);
        int t = 205769386;
        int u = reverseBytes ^ 0xc43caaa;

        int n = a == null ? 0 : Math.min(a.length, 32);
        for (int i = 0; i < n; i++) {
            long lv = a[(n - 1) - i];
            int lo = (int) (lv ^ (lv >>> 32));

            int w = u ^ (u + t) * 207;
            t += Integer.rotateRight(mix, lo & 0x1f) - (mix - mix);
            u = w - ((w ^ t) + (mix >> (this.seed & 0x1f)));

            for (int j = 2; j > 0; j--) {
                if (u + mix == u) {
                    t += u + lo;
                } else {
                    mix <<= t & 0x1f;
                }
            }
        }

        return (long) (Integer.rotateLeft(t, 23) ^ mix ^ u) << 32 ^ t & 0xffffffffL;
    }

    /**
     * A new HashMixer7 is created on every call. The result depends on its mixInt output and on
     * seed.
     */
    public int mixWithHasher(int key) {
        int mixed = new HashMixer7().mixInt(key);
        int u = this.seed ^ mixed;
        int tt = Integer.reverseBytes(u) ^ 0xc43cac6;

        // The loop body runs exactly once, with r = 0.
        for (int r = 0; r >= 0; r--) {
            if ((this.seed ^ 0xc43cac6) < r) {
                u -= 205769414 * tt;
            } else {
                tt ^= Integer.rotateRight(205769414, 6) - Integer.rotateRight(u, r & 0x1f);
            }
        }

        int w = u - (-1339292084 + 205769414 * mixed);
        int z;
        if ((Integer.reverse(tt) ^ w) <= w) {
            tt += 0xc43cac6 ^ w;
            z = w - (((w | tt) ^ w & 0x163) + (w + tt) * 389);
        } else {
            z = w + (w + tt) * 251;
        }

        int t = 411538828 + z;
        int p = z ^ t - tt + Integer.rotateLeft(tt, mixed & 0x1f);
        int q = tt + (t - t) - (p - p + ((this.seed | t) ^ t & 0xa3));
        return p ^ Integer.rotateLeft(t, 21) ^ q;
    }

    /**
     * TreeMap returns bucket keys in ascending order, within 0..9. Stored entries are v ^ u, not
     * the input values.
     */
    public Map<Integer, List<Integer>> bucketSorted(int[] a) {
        int mix = this.seed;
        int reverse = Integer.reverse(mix);
        int t = 205769444;
        int u = reverse ^ 0xc43cae4;

        int n = a == null ? 0 : Math.min(a.length, 32);
        Map<Integer, List<Integer>> m = new TreeMap<>();

        for (int i = 0; i < n; i++) {
            int v = a[i];

            mix += this.seed + t + (mix - t);

            for (int r = 2; r > 0; r--) {
                int w = mix ^ ((u | u) ^ u & 0x2cd);
                mix = w + Integer.rotateRight(u, w & 0x1f);
            }

            u ^= mix * u;
            t -= u - v;

            // Masking the sign bit keeps the bucket in 0..9.
            int bucket = ((Integer.rotateLeft(t, 14) + u ^ mix) & 0x7fffffff) % 10;

            List<Integer> list = m.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                m.put(bucket, list);
            }
            list.add(v ^ u);
        }

        return m;
    }

    /**
     * Uses the gcd scheme, with offsets from w and z.
     */
    public long gcdDigest(int a, int b) {
        int t = a ^ b ^ this.seed;
        int u = Integer.reverse(t) ^ 0xc43cbef;
        int h = 205769711 + (this.seed + t);

        for (int r = 4; r > 0; r--) {
            u += Integer.reverse(t) ^ t;
            t -= Integer.bitCount(this.seed) ^ h;
        }

        int w = t ^ t >>> (a & 0x1f);
        Integer.rotateLeft(u, this.seed & 0x1f);

        for (int r = 0; r < 4; r++) {
            h = u >> (u & 0x1f);
        }

        int z = h ^ w - this.seed - ((u | a) ^ u & 0xe1);

        long x = Math.abs((long) a) + (w & 0xff) + 1L;
        long y = Math.abs((long) b) + (z & 0xff) + 1L;

        while (y != 0) {
            long temp = x;
            x = y;
            y = temp % x;
        }

        return x ^ (w ^ Integer.rotateLeft(z, 12) ^ u);
    }

    /**
     * Reads the first 64 chars from last to first and appends each one. Every token therefore
     * holds its chars reversed, and the tokens come in reverse order. Null or empty input gives an
     * empty list, and no token is empty.
     */
    public List<String> splitTokens(String s) {
        int mix = this.seed;
        int bitCount = Integer.bitCount(mix);
        int t = 205769107;
        int u = bitCount ^ 0xc43c993;

        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);

        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = s.charAt((n - 1) - i);

            int w = u - (((u | ch) ^ u & 0x2ac) + (t + t) * 267);
            int z = w + (mix * ch + w * w);
            int p;
            if (mix << (this.seed & 0x1f) <= z) {
                Integer.rotateRight(t, ch & 0x1f);
                p = z - this.seed + (Integer.highestOneBit(t) ^ t);
            } else {
                p = mix ^ ch ^ ((this.seed | t) ^ t & 0xac);
            }
            t ^= p + t ^ (Integer.lowestOneBit(t) ^ z);
            mix = p + (Integer.rotateLeft(t, z & 0x1f) + (z ^ p));
            u = z + (Integer.rotateLeft(mix, this.seed & 0x1f) + (t >> (ch & 0x1f)));

            cur.append(ch);

            // A token closes when bits 1 and 2 of the mixed value are both zero.
            if (((Integer.rotateLeft(t, 4) ^ mix ^ u) & 6) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        // Leftover chars after the last break form the final token.
        if (cur.length() > 0) {
            out.add(cur.toString());
        }

        return out;
    }

    /**
     * Each out[i] is the running accumulator, so it depends on every earlier element.
     */
    public long[] expandInts(int[] a) {
        int mix = this.seed;
        int bitCount = Integer.bitCount(mix);
        int t = 205769943;
        int u = bitCount ^ 0xc43ccd7;

        int n = a == null ? 0 : Math.min(a.length, 32);
        long[] out = new long[n];
        long acc = 0L;

        for (int i = 0; i < n; i++) {
            int[] parts = new int[4];
            int v = a[i];

            int w = u + ((Integer.reverseBytes(u) ^ mix) + mix * mix);
            int z = t - (w - w + t * w);
            t = z - (w + w ^ ((z | this.seed) ^ z & 0x4d));
            u = w ^ w - mix;
            mix ^= u + this.seed - (this.seed ^ t);

            parts[0] = (v + mix) * 415;
            parts[1] = t + t;
            parts[2] = (mix + t) * 991;
            parts[3] = mix - mix;

            for (int j = 0; j < 4; j++) {
                t = Integer.rotateLeft(t, parts[j] & 0x1f) ^ this.seed * u;
            }

            acc -= (long) (Integer.rotateLeft(t, 6) + u ^ mix) << 32 ^ t & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Reads at most 16 by 16 cells, skipping null rows.
     */
    public long digestMatrix(int[][] m) {
        int mix = this.seed;
        int bitCount = Integer.bitCount(mix);
        int t = 205769507;
        int u = bitCount ^ 0xc43cb23;

        int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] rr = m[i];
            if (rr == null) continue;
            int cols = Math.min(rr.length, 16);
            for (int j = 0; j < cols; j++) {
                int v = m[i][j];

                int w = t + (t - v);
                int tt = w + ((mix + u) * 65 - Integer.rotateLeft(w, w & 0x1f)) ^ (mix + v) * 693;

                for (int r = 3; r >= 0; r--) {
                    u = (u ^ (mix + u ^ (u + u) * 91)) + mix * r;
                }

                mix += (this.seed + mix) * 55 ^ u >> (u & 0x1f);
                t = tt ^ (v + mix) * 89 + ((u | u) ^ u & 0x1c);
            }
        }

        return (long) (Integer.rotateLeft(t, 1) + u ^ mix) << 32 ^ t & 0xffffffffL;
    }

    /**
     * Reads the first 64 chars in order. Joining the returned pieces gives those chars back, and
     * each piece holds at least one char.
     */
    public String[] splitOnParity(String s) {
        int mix = this.seed;
        int bitCount = Integer.bitCount(mix);
        int t = 205769611;
        int u = bitCount ^ 0xc43cb8b;

        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);

        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);

            for (int r = 4; r > 0; r--) {
                Integer.rotateRight(mix, t & 0x1f);
                mix = u * u;
            }

            int x = u << (u & 0x1f) ^ u * t;
            mix += x - ch;

            for (int r = 0; r < 3; r++) {
                if ((Integer.reverse(mix) ^ mix) != x) {
                    mix -= mix * ch;
                } else {
                    t = (t << (x & 0x1f)) + this.seed * mix;
                }
            }

            u = x ^ (t - mix ^ (t ^ ch));
            cur.append(ch);

            // A piece closes whenever the mixed value is even.
            if (((Integer.rotateLeft(t, 28) + u ^ mix) & 1) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        if (cur.length() > 0) {
            out.add(cur.toString());
        }

        return out.toArray(new String[out.size()]);
    }

    /**
     * Returns the last matching index among the first 32, or -1 if none matches.
     */
    public int locateMatch(int[] a, int key) {
        int u = this.seed ^ key;
        Integer.reverseBytes(u);

        int n = a == null ? 0 : Math.min(a.length, 32);
        int t = 205769381;
        int idx = -1;

        for (int i = 0; i < n; i++) {
            int v = a[i];

            int w = (Integer.reverseBytes(t) ^ u) - Integer.rotateRight(u, u & 0x1f);
            int z = u ^ w - t + w * u;

            switch (((z | z) ^ z & 0x386) & 3) {
                case 0:
                    t = (w | w) ^ w & 0x259;
                    break;
                case 1:
                    w = w ^ Integer.reverse(this.seed) ^ (w + z) * 997;
                    break;
                case 2:
                    w -= v + w - (Integer.bitCount(t) ^ w);
                    break;
                default:
                    z ^= t >>> (v & 0x1f);
                    break;
            }

            int shifted = z >>> (w & 0x1f);
            u = z - (t << (t & 0x1f));

            int val = u ^ Integer.rotateLeft(t, 22) + shifted;
            if (val == key) {
                idx = i;
            }
        }
        return idx;
    }
}
