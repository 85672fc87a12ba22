/*
 * Bit-mixing routines that turn their arguments, together with the instance's seed, into derived
 * ints, longs, bytes, doubles, strings, bucket counts or maps. Each method derives its starting
 * locals from seed and fixed constants, then folds its input in one element or character at a
 * time, so the state left by one step feeds the next. No method assigns seed, so its current value
 * and the arguments together select the result. Most inputs are capped (32 array elements, 64
 * characters or outputs, 16 by 16 matrix cells), and null arrays, strings and maps behave as
 * empty. Several methods pack a mixed int and a state word into one long, and scrambleInt first
 * passes its argument through a new HashMixer7.
 */
package app.hash67;

import app.hash22.HashMixer7;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Collection of bit-mixing helpers.
 */
public final class Mixer {
    /**
     * Public and mutable, and the methods read it to build their starting state. No method here
     * assigns it, so changing it between calls changes later outputs.
     */
    public int seed = 759587;
    /**
     * Final, so it is fixed once by the constructor.
     */
    public final long salt;

    /**
     * Sets salt, while seed keeps its field initializer, so every new instance starts with the
     * same seed until a caller changes it.
     */
    public Mixer() {
        salt = 721284486L;
    }

    /**
     * Produces one long per round, and n sets both the round count and, through seed ^ n, the
     * starting state. Because h, g and x carry over between rounds, entry i depends on every
     * earlier round.
     */
    public List<Long> mixLongs(int n) {
        int x = seed ^ n;
        int h = 721284665;
        int g = Integer.reverseBytes(x) ^ 0x2afdee39;
        List<Long> out = new ArrayList<>();
        // Clamp the round count to 0..64. For example, n = 10 gives 10 entries, n = 500 gives 64,
        // and n = -3 gives an empty list.
        int limit = Math.min(64, Math.max(0, n));
        for (int i = 0; i < limit; i++) {
            // Two inner rounds run with r = 1 and then r = 0, so the x ^ r term differs between
            // them.
            for (int r = 1; r >= 0; r--) {
                h -= x - seed + (Integer.bitCount(g) ^ x);
                // Masking with 0x1f keeps the shift in 0..31, the same range Java already uses for
                // int shifts.
                x -= (h >>> (x & 0x1f)) - (x ^ r);
            }
            // Here & binds tighter than ^, so the test compares (h | i) ^ (h & 0x227) with i. On
            // round 0 any non-negative left side takes the first branch.
            if (((h | i) ^ h & 0x227) >= i) {
                x = x + ((g | seed) ^ g & 0x2b3 ^ h + i) - (Integer.rotateRight(g, seed & 0x1f) + (seed ^ g));
            } else {
                g += h * g;
            }
            int rot = Integer.rotateRight(h, i & 0x1f);
            g += rot - (h ^ seed);
            int t = x - h ^ h - seed;
            x = t + ((t + g) * 573 + (g - i));
            // The cast to long comes before the shift, so the mixed int fills the high 32 bits. h
            // & 0xffffffffL widens h with sign extension and then keeps only its low 32 bits, so h
            // = -1 contributes 0x00000000FFFFFFFF and not all ones. The ^ is applied last because
            // it has the lowest precedence.
            out.add(Long.valueOf((long) (Integer.rotateLeft(h, 31) + g ^ x) << 32 ^ h & 0xffffffffL));
        }
        return out;
    }

    /**
     * Maps each of the first 32 ints to one output int. h and s carry over between elements, so
     * out[i] depends on src[0..i] and not just on src[i].
     */
    public int[] mixInts(int[] src) {
        int s = seed;
        int h = Integer.reverseBytes(s) ^ 0x2afdee67;
        // A null array gives length 0 and an empty result, and a 40-element array yields only 32
        // outputs.
        int len = src == null ? 0 : Math.min(src.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int x = src[i];
            int t = h - ((0x2afdee67 ^ seed) - (h >>> 7));
            int u = t - (seed * t ^ s * s);
            // The multiplication binds first, so this computes u ^ ((u + x) * 223), with overflow
            // wrapping.
            h = u ^ (u + x) * 223;
            for (int r = 0; r < 3; r++) {
                // This is an arithmetic shift by h's own low five bits. For h = -8 the shift is 24
                // and -8 >> 24 = -1 >= -8, so the first branch runs. For h = 40 the shift is 8, 40
                // >> 8 = 0 < 40, so h is reset instead.
                if (h >> (h & 0x1f) >= h)
                    h += Integer.reverse(x) ^ h ^ s * x;
                else
                    h = 721284711 - s;
            }
            // s keeps accumulating across elements, so later outputs depend on every h produced so
            // far.
            s -= Integer.highestOneBit(seed) ^ h;
            // Parsed as (rotateLeft(...) - h) ^ s, because - binds tighter than ^.
            out[i] = Integer.rotateLeft(721284711, 10) - h ^ s;
        }
        return out;
    }

    /**
     * Returns running totals: acc is reduced by a packed long for each element, and out[i] records
     * acc after element i. The last entry therefore reflects the whole input, and long overflow
     * wraps silently.
     */
    public long[] deriveLongs(int[] data) {
        int s = seed;
        int h = 721285349;
        int g = Integer.bitCount(s) ^ 0x2afdf0e5;
        // Null gives an empty array, and only the first 32 values are read.
        int len = data == null ? 0 : Math.min(data.length, 32);
        long[] out = new long[len];
        long acc = 0L;
        for (int i = 0; i < len; i++) {
            int x = data[i];
            // Parsed as g ^ (g - seed + (g >>> (x & 0x1f))), with the input value only choosing
            // the shift amount.
            int t = g ^ g - seed + (g >>> (x & 0x1f));
            h ^= s + t;
            g = t + (t - s) + (h ^ s);
            if (Integer.rotateRight(g, g & 0x1f) > h) {
                s ^= h ^ g;
                g -= (seed | h) ^ h & 0x396;
            } else {
                // h ^= h ^ X cancels the old h, so after this line h equals g ^ lowestOneBit(g) ^
                // s.
                h ^= h ^ g ^ (Integer.lowestOneBit(g) ^ s);
            }
            // The packed value has the mixed int in the high word and h, read as unsigned, in the
            // low word, as in mixLongs.
            acc -= (long) (Integer.rotateLeft(h, 20) - g ^ s) << 32 ^ h & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Cuts the first 64 characters into consecutive pieces and keeps their order. Joining the
     * returned list gives back exactly text.substring(0, min(length, 64)), and empty or null text
     * gives an empty list.
     */
    public List<String> splitChunks(String text) {
        int s = seed;
        int h = 721285069;
        int g = Integer.reverseBytes(s) ^ 0x2afdefcd;
        // Null input is handled as an empty string, which returns an empty list.
        if (text == null)
            text = "";
        int limit = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = text.charAt(i);
            int sh = g & 0x1f;
            // s ^ s is 0, so t is h ^ (g >> sh).
            int t = h ^ (s ^ s ^ g >> sh);
            // The low two bits pick among 0 to 3, and default takes value 3.
            switch (Integer.rotateLeft(s, t & 0x1f) & 3) {
            case 0:
                t += t * ch - Integer.rotateLeft(s, sh);
                break;
            case 1:
                // (t ^ t) is 0, so this sets g to 2g - t.
                g += (t ^ t) - (t - g);
                break;
            case 2:
                g -= s * t;
                break;
            default:
                g *= t;
                break;
            }
            // Parsed as t ^ ((lowestOneBit(ch) ^ s) - ((t | s) ^ (t & 3))).
            int u = t ^ (Integer.lowestOneBit(ch) ^ s) - ((t | s) ^ t & 3);
            h = u >> (u & 0x1f) ^ (s ^ u);
            sb.append(ch);
            // A piece closes right after the current character when the low two bits of the mixed
            // value are both zero, so a piece always holds at least one character.
            if (((Integer.rotateLeft(h, 9) ^ s ^ g) & 3) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Keeps the characters after the last split. Since the test is for length greater than
        // zero, an empty trailing piece is never added.
        if (sb.length() > 0)
            out.add(sb.toString());
        return out;
    }

    /**
     * Emits one character for each of the first 64 input characters, and each output character
     * lies between ' ' (32) and '_' (95).
     */
    public String scrambleString(String text) {
        int s = seed;
        int h = 721284847;
        int g = Integer.bitCount(s) ^ 0x2afdeeef;
        if (text == null)
            text = "";
        int limit = Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = text.charAt(i);
            // The rotation amount comes from the character's low five bits, which is how each
            // input character enters the state.
            h ^= (Integer.reverseBytes(g) ^ h) + Integer.rotateLeft(s, ch & 0x1f);
            int t = g ^ h;
            for (int r = 0; r < 2; r++) {
                t += Integer.rotateLeft(s, seed & 0x1f) + (t + s) * 915;
                h -= (h + t) * 781;
            }
            // (t | t) ^ (t & 0x2bc) equals t with the 0x2bc bits cleared, and (t ^ t) + t * t is t
            // * t. So s is xored with both.
            s = s ^ ((t | t) ^ t & 0x2bc) ^ (t ^ t) + t * t;
            g = t + t;
            // Masking with 0x3f gives 0..63, and adding 32 moves that to 32..95. For example, 0
            // becomes ' ' and 63 becomes '_'.
            sb.append((char) (((Integer.rotateLeft(h, 15) - g ^ s) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Starts from the value a fresh HashMixer7 returns for x, mixes it with seed, and chooses one
     * of two ways to build v depending on that value.
     */
    public int scrambleInt(int x) {
        int d = new HashMixer7().scrambleInt(x);
        int y = seed ^ d;
        int g = Integer.reverse(y) ^ 0x2afded90;
        int t = g + (Integer.reverse(g) ^ y);
        int u = y - (((t | d) ^ t & 0x2ac) - ((t | t) ^ t & 0x72));
        int v;
        // The comparison is signed, so any negative d also takes this branch.
        if (11005 >= d) {
            u ^= (t + 721284496) * 561;
            v = 0x2afded90 ^ 721284496 - u;
        } else {
            // On this branch v depends only on the constant and seed, not on x.
            v = 721284496 - (721284496 >>> (seed & 0x1f));
        }
        int w = t - u;
        int p = v - (w ^ u * seed);
        int q = t - (t + p);
        int z;
        // (q | q) ^ (q & 0x2eb) is q with the 0x2eb bits cleared, so it equals q exactly when q
        // has none of those bits set. For example, q = 0 takes the first branch.
        if (((q | q) ^ q & 0x2eb) == q)
            z = u - (seed * p + ((u | u) ^ u & 0x23d));
        else
            z = u ^ ((q | p) ^ q & 0x27d);
        // The rotation uses d's low five bits, so the value from HashMixer7 also sets this
        // rotation.
        int e = z - (Integer.rotateRight(z, d & 0x1f) - q * z);
        return Integer.rotateLeft(p, 8) ^ e ^ q;
    }

    /**
     * Mixes one int with seed through one of two setup branches and a four-way switch, then
     * combines x, t, h and u into the result.
     */
    public int mixInt(int x) {
        int y = seed ^ x;
        int h = 721285391;
        int g = Integer.bitCount(y) ^ 0x2afdf10f;
        // (g & 0xd6) ^ g is g with the 0xd6 bits cleared.
        int t = g & 0xd6 ^ (g | g);
        // Shifts y by its own low five bits before adding x. The multiply by 329 wraps on
        // overflow.
        int u = ((y << (y & 0x1f)) + x) * 329;
        // Both sides can overflow and wrap, so the test is a signed comparison of wrapped products
        // and not a simple sign check.
        if ((u + x) * 681 > u) {
            u = Integer.rotateLeft(u, 15) ^ 721285391 - x;
            h = 721285391 - (u - seed ^ (Integer.highestOneBit(t) ^ t));
        } else {
            t = Integer.rotateRight(721285391, x & 0x1f);
        }
        // Multiplying by 265, which is 1 more than a multiple of 4, keeps the low two bits
        // unchanged. So the case chosen equals (u + t) & 3.
        switch ((u + t) * 265 & 3) {
        case 0:
            u -= Integer.rotateRight(u, x & 0x1f);
            break;
        case 1:
            t += (seed + t) ^ (h + x) * 249;
            break;
        case 2:
            t += (t + h) ^ Integer.rotateLeft(h, t & 0x1f);
            break;
        default:
            t ^= (h | t) ^ h & 0x275 ^ u - h;
            break;
        }
        return Integer.rotateLeft(x + t ^ h, 11) + t ^ u;
    }

    /**
     * Folds at most 16 rows by 16 columns of cells into one packed long. Ragged rows are allowed,
     * and each row is cut to its first 16 entries.
     */
    public long digestMatrix(int[][] m) {
        int s = seed;
        int h = 721285455;
        int g = Integer.bitCount(s) ^ 0x2afdf14f;
        // A null matrix skips the loops, so the result comes from the starting h, g and s alone.
        int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = m[r];
            // A null row leaves the state unchanged, so it gives the same result as an empty row.
            if (row == null)
                continue;
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                int cell = m[r][c];
                // The s terms on the right cancel, leaving s ^ highestOneBit(s) ^ g.
                s ^= Integer.highestOneBit(s) ^ s ^ (g ^ s);
                g *= s;
                // The low two bits of s - h choose one of the four updates.
                switch (s - h & 3) {
                case 0:
                    s += Integer.rotateRight(s, cell & 0x1f) ^ ((h | cell) ^ h & 0x17e);
                    break;
                case 1:
                    h += s << (s & 0x1f);
                    break;
                case 2:
                    g -= (s >>> (g & 0x1f)) + (seed ^ s);
                    break;
                case 3:
                    g = seed * s;
                    break;
                default:
                    h += Integer.rotateRight(g, cell & 0x1f);
                    break;
                }
                // Adding g - h sets h to g.
                h += g - h;
                for (int k = 0; k < 2; k++) {
                    // Each of the two rounds xors in g - seed when the wrapped product s * g is at
                    // most s, and (g + s) * 509 otherwise.
                    h ^= s * g <= s ? g - seed : (g + s) * 509;
                }
            }
        }
        // Packs (rotateLeft(h, 18) - g) ^ s into the high word and h, read as unsigned, into the
        // low word.
        return (long) (Integer.rotateLeft(h, 18) - g ^ s) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Reads the first 64 characters from last to first and adds a weight of 1 to 4 into one of 11
     * buckets per character. The bucket totals therefore sum to between limit and 4 * limit; "ab",
     * for example, totals between 2 and 8.
     */
    public int[] bucketCounts(String text) {
        int h = 721284573;
        int g = Integer.bitCount(seed) ^ 0x2afdeddd;
        if (text == null)
            text = "";
        int limit = Math.min(text.length(), 64);
        int[] buckets = new int[11];
        for (int i = 0; i < limit; i++) {
            // Index limit - 1 - i walks the window backwards, so for "abc" the order is c, b, a.
            char ch = text.charAt(limit - 1 - i);
            int t = Integer.rotateLeft(h, seed & 0x1f) - (g + g) * 587;
            // Parsed as g ^ (g - ch).
            int u = g ^ g - ch;
            int v = t - (u + u);
            int w = v + v;
            int z;
            // w * 719 wraps on overflow, so this is a signed test on the wrapped product.
            if (w * 719 <= ch) {
                v -= (v << (h & 0x1f)) + (u >>> (v & 0x1f));
                z = u + (Integer.reverse(ch) ^ v ^ v + u);
            } else {
                z = (u ^ Integer.lowestOneBit(u)) + w * 41;
            }
            g = v + v - (z ^ v);
            h = (v << (v & 0x1f)) - (h + g);
            // Clearing the sign bit before % 11 gives an index in 0..10. A negative value would
            // give a negative remainder and index outside the array.
            buckets[((Integer.rotateLeft(h, 30) + g ^ v) & 0x7fffffff) % 11] += (g & 3) + 1;
        }
        return buckets;
    }

    /**
     * Produces one byte for each of the first 32 input bytes. The state starts from key ^ seed and
     * carries over between bytes, so each output depends on all earlier bytes.
     */
    public byte[] encryptBytes(byte[] data, int key) {
        int x = key ^ seed;
        int h = 721284949;
        int g = Integer.bitCount(x) ^ 0x2afdef55;
        int len = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            byte b = data[i];
            // A byte widens to int with its sign, so 0xFF enters as -1.
            g = (g + (h + b) + h) * 341;
            Integer.rotateRight(g, b & 0x1f);
            for (int j = 0; j < 2; j++) {
                // h and g do not change inside this loop, so x grows by the same amount on both
                // rounds.
                x += Integer.rotateLeft(h, g & 0x1f) - (g - seed);
            }
            h = (h & 0x245 ^ (h | g)) + (x + g) * 627;
            // The cast keeps only the low 8 bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(h, 5) - g ^ x);
        }
        return out;
    }

    /**
     * Multiplies each of the first 32 values by a factor of (k + 1) / (|h| + 1), where k is
     * 0..127. The factor is always positive, so signs, zeros, infinities and NaN carry through.
     */
    public double[] scaleDoubles(double[] src) {
        int s = seed;
        int h = Integer.reverseBytes(s) ^ 0x2afdefb3;
        int len = src == null ? 0 : Math.min(src.length, 32);
        double[] out = new double[len];
        for (int i = 0; i < len; i++) {
            // Only the low 32 bits of the IEEE representation are kept, so values such as 1.0, 0.5
            // and 2.0, whose low mantissa bits are zero, give bits = 0.
            int bits = (int) Double.doubleToLongBits(src[i]);
            for (int k = 0; k < 3; k++) {
                if ((Integer.reverse(s) ^ 0x2afdefb3) < 721285043)
                    s -= h ^ 0x2afdefb3;
                else
                    h ^= 721285043 * s;
            }
            int t = 721285043 - bits;
            h = t ^ (seed + t) * 135;
            s -= ((0x2afdefb3 | h) ^ 0x180) + ((bits | h) ^ h & 0x43);
            // If k is 0 and h is 0, the factor is 1 and the output equals the input. If k is 127
            // and h is -1, the factor is 128 / 2 = 64. Converting to double before Math.abs keeps
            // Integer.MIN_VALUE positive, at 2147483648.0.
            out[i] = src[i] * (((Integer.rotateLeft(721285043, 27) - h ^ s) & 0x7f) + 1.0)
                    / (Math.abs((double) h) + 1.0);
        }
        return out;
    }

    /**
     * Derives one int per input element, up to 32, and returns those derived values sorted. The
     * input values themselves are not in the result. The order is ascending, or descending when
     * the flag is set.
     */
    public int[] sortInts(int[] arr, boolean descending) {
        int s = seed;
        int h = 721285188;
        int g = Integer.bitCount(s) ^ 0x2afdf044;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int x = arr[i];
            // Parsed as h + (highestOneBit(x) ^ s ^ (g >> (g & 0x1f))).
            int t = h + (Integer.highestOneBit(x) ^ s ^ g >> (g & 0x1f));
            int u;
            switch ((t ^ t) & 3) {
            case 0:
                u = g + (x + g);
                break;
            case 1:
                u = g ^ (s ^ x) - Integer.rotateRight(g, x & 0x1f);
                break;
            default:
                u = g - (t + g) * 291;
                break;
            }
            // Parsed as u ^ (seed * u - (t ^ u)).
            g = u ^ seed * u - (t ^ u);
            s += Integer.rotateRight(g, g & 0x1f);
            h = t ^ (Integer.reverseBytes(seed) ^ g);
            out[i] = Integer.rotateLeft(h, 6) + g ^ s;
        }
        // insertion sort
        for (int i = 1; i < len; i++) {
            // Insertion sort. Each pass shifts larger entries right until key fits. With ascending
            // order, [3, 1, 2] becomes [1, 3, 2] and then [1, 2, 3].
            int key = out[i];
            int j = i - 1;
            // The comparison is strict, so equal values are not moved past each other. The flag
            // only reverses the direction.
            while (j >= 0 && (descending ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Emits one character in 32..95 for each of the first 64 characters, reading them from last to
     * first. Only Integer.lowestOneBit of each character enters the state, so 'a' (0x61) and 'c'
     * (0x63) give the same t for the same state.
     */
    public String scrambleText(String text) {
        int s = seed;
        int h = 721285171;
        int g = Integer.bitCount(s) ^ 0x2afdf033;
        if (text == null)
            text = "";
        int limit = Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            // h ^ h is 0, so t is h + (lowestOneBit(ch) ^ s).
            int t = h + (Integer.lowestOneBit(text.charAt(limit - 1 - i)) ^ s ^ (h ^ h));
            g += (seed | g) ^ g & 0x1c4;
            for (int k = 0; k < 2; k++) {
                g = (g + t) * 787;
                // The shift depends only on seed, so it is the same for every character and round.
                s += t << (seed & 0x1f);
            }
            h = t ^ s - t;
            // Masking with 0x3f and adding 32 keeps the output character between ' ' and '_'.
            sb.append((char) (((Integer.rotateLeft(h, 2) + g ^ s) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Multiplies each of the first 32 values by a positive factor (k + 1) / (|g| + 1), with k in
     * 0..127. Signs, zeros and NaN therefore carry through.
     */
    public double[] mixDoubles(double[] src) {
        int s = seed;
        int h = 721285159;
        int g = Integer.reverse(s) ^ 0x2afdf027;
        int len = src == null ? 0 : Math.min(src.length, 32);
        double[] out = new double[len];
        for (int i = 0; i < len; i++) {
            // Only the low 32 bits of each value's IEEE representation enter the mix.
            int bits = (int) Double.doubleToLongBits(src[i]);
            for (int k = 0; k < 2; k++) {
                g += s ^ h ^ (h + bits) * 405;
                h ^= Integer.rotateRight(s, seed & 0x1f);
            }
            int t = g - s * s;
            for (int j = 0; j < 4; j++) {
                int u = h + s;
                // In wrapping int arithmetic u * 675 - u * 831 equals -156 * u, so s is xored with
                // that.
                s ^= u * 675 - u * 831;
                h += (s + h) * 485 ^ Integer.rotateRight(h, j & 0x1f);
            }
            h -= Integer.rotateLeft(h, s & 0x1f);
            s = s * t + ((h | t) ^ h & 0x187);
            g = t - (t >>> (h & 0x1f));
            // Here the divisor comes from g, whereas scaleDoubles divides by |h| + 1.
            out[i] = src[i] * (((Integer.rotateLeft(h, 17) + g ^ s) & 0x7f) + 1.0) / (Math.abs((double) g) + 1.0);
        }
        return out;
    }

    /**
     * Walks the first 32 values from last to first and files x ^ e under a key in 0..10. The
     * TreeMap returns its keys in ascending order, and only keys that received a value are
     * present.
     */
    public Map<Integer, List<Integer>> bucketByModulo(int[] input) {
        int s = seed;
        Integer.bitCount(s);
        int len = input == null ? 0 : Math.min(input.length, 32);
        Map<Integer, List<Integer>> map = new TreeMap<>();
        int h = 721284756;
        for (int i = 0; i < len; i++) {
            // Because of the reverse walk, each list holds its entries in the reverse of input
            // order.
            int x = input[len - 1 - i];
            // h - h is 0, so t is 2s.
            int t = s + s - (h - h);
            int u = s + x;
            int v = h + ((s + seed) * 119 - u * 517);
            if ((Integer.lowestOneBit(seed) ^ v) < s)
                s -= u + Integer.rotateRight(s, t & 0x1f);
            else
                v -= (seed | v) ^ v & 0x235 ^ v * seed;
            int w = (v + s) * 891;
            int z = s ^ Integer.rotateLeft(v, v & 0x1f);
            h = v - (v + w) * 141;
            // w ^ (w - w) is w ^ 0, so e equals w.
            int e = w ^ w - w;
            s = z - ((e | z) ^ e & 0x7b ^ z - seed);
            // Clearing the sign bit before % 11 keeps the key in 0..10.
            int bucket = ((Integer.rotateLeft(h, 9) - e ^ s) & 0x7fffffff) % 11;
            // A bucket's list is created the first time that key is used.
            List<Integer> lst = map.get(bucket);
            if (lst == null) {
                lst = new ArrayList<>();
                map.put(bucket, lst);
            }
            // The stored value is x ^ e, not x, so getting x back needs the e for that step.
            lst.add(Integer.valueOf(x ^ e));
        }
        return map;
    }

    /**
     * Folds the first 64 characters, last to first, into one int, starting from key ^ seed. Empty
     * or null text returns a value from the starting state only.
     */
    public int digestText(String text, int key) {
        int x = key ^ seed;
        int h = 721284620;
        int g = Integer.reverseBytes(x) ^ 0x2afdee0c;
        if (text == null)
            text = "";
        int limit = Math.min(text.length(), 64);
        for (int i = 0; i < limit; i++) {
            char ch = text.charAt(limit - 1 - i);
            int t = g - (seed ^ h ^ ch);
            // Parsed as (reverseBytes(t) ^ t) - 2x.
            int u = (Integer.reverseBytes(t) ^ t) - (x + x);
            g = t + (t - seed ^ ((h | t) ^ t & 0x8d));
            h = Integer.rotateRight(g, g & 0x1f);
            x = u + ((t + seed) * 791 ^ ((t | u) ^ t & 0x72));
            for (int k = 0; k < 3; k++) {
                // (x & 0xa) ^ x clears bits 1 and 3 of x.
                x = x & 0xa ^ (x | x);
                // (h | h) ^ (h & 0x43) is h with the 0x43 bits cleared.
                h -= g ^ x ^ ((h | h) ^ h & 0x43);
            }
        }
        return Integer.rotateLeft(h, 23) ^ x ^ g;
    }

    /**
     * Splits the first 64 characters, in order, into pieces that join back to that prefix. It
     * returns an array, and empty or null text gives an empty array.
     */
    public String[] splitTokens(String text) {
        int s = seed;
        int h = 721285349;
        int g = Integer.reverse(s) ^ 0x2afdf0e5;
        if (text == null)
            text = "";
        int limit = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = text.charAt(i);
            switch (((g | g) ^ g & 0x19f) & 3) {
            case 0:
                g -= s - seed + (s + ch) * 729;
                break;
            case 1:
                h = s - ch - (h - seed);
                break;
            case 2:
                s += Integer.rotateRight(h, g & 0x1f) ^ (s ^ h);
                break;
            default:
                s ^= (h + g) * 127 - (Integer.lowestOneBit(s) ^ g);
                break;
            }
            // g - k < g holds unless the subtraction wraps. If g is Integer.MIN_VALUE, g - 4 wraps
            // to a large positive value and the else branch runs.
            for (int k = 4; k > 0; k--) {
                if (g - k < g)
                    s -= s >>> (seed & 0x1f);
                else
                    h -= (s + s) * 301;
            }
            // Parsed as s ^ ((g >> (seed & 0x1f)) - (h - seed)).
            int t = s ^ (g >> (seed & 0x1f)) - (h - seed);
            s = t - Integer.rotateLeft(h, t & 0x1f);
            g += ((g | seed) ^ g & 0x3d4) - (seed ^ h);
            sb.append(ch);
            // A piece closes when bits 1 and 2 of the mixed value are both zero.
            if (((Integer.rotateLeft(h, 15) - g ^ s) & 6) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0)
            parts.add(sb.toString());
        // Passing an array of the exact size lets toArray fill it directly.
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Maps each of the first 32 ints to one output, with h, g and s carried over between elements.
     */
    public int[] mixWithSeed(int[] input) {
        int s = seed;
        int h = 721284847;
        int g = Integer.bitCount(s) ^ 0x2afdeeef;
        int len = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int x = input[i];
            g ^= g + h ^ ((h | s) ^ h & 0x3b6);
            // Signed comparison against the input value, and g + h may wrap.
            if (g + h >= x) {
                int t = h * g;
                h = t - ((t + s) * 357 + (s ^ x));
            } else {
                s ^= s >> (x & 0x1f);
            }
            // Parsed as h + (s - h - ((s | h) ^ (h & 0x2b6))).
            int u = h + (s - h - ((s | h) ^ h & 0x2b6));
            int k = 3;
            while (--k > 0) {}
            // Parsed as u ^ x ^ (u + u).
            s = u ^ x ^ u + u;
            h = u - (g >> (seed & 0x1f));
            out[i] = Integer.rotateLeft(h, 8) ^ s ^ g;
        }
        return out;
    }

    /**
     * Turns a and b into two positive longs, finds their greatest common divisor with Euclid's
     * method, and xors it with mixed state.
     */
    public long gcdMix(int a, int b) {
        int x = a ^ b ^ seed;
        int h = 721284903;
        int g = Integer.reverseBytes(x) ^ 0x2afdef27;
        // The constant is shifted by g's low five bits before the subtraction.
        int t = g - ((721284903 << (g & 0x1f)) - (x - seed));
        switch (((t | 0x2afdef27) ^ t & 5) & 3) {
        case 0:
            h = 0x2afdef27 ^ (Integer.highestOneBit(seed) ^ t);
            break;
        case 1:
            t += (t | seed) ^ t & 0x9f;
            break;
        case 2:
            h = 1442569806;
            break;
        default:
            t = x << (t & 0x1f);
            break;
        }
        for (int k = 0; k < 4; k++) {
            t = (t ^ x) - (Integer.reverse(h) ^ h);
            x ^= h * h;
        }
        int u = x - ((x | a) ^ x & 0x5f ^ Integer.rotateLeft(x, a & 0x1f));
        int v = h ^ h - h - ((t | t) ^ t & 9);
        int w = u + a ^ (u + v) * 41;
        // Casting to long before Math.abs keeps Integer.MIN_VALUE positive, and the + 1 keeps p
        // and q at least 1, so the loop never divides by zero. For example, a = 12 and b = 18 with
        // both low bytes 0 give p = 13 and q = 19, whose gcd is 1.
        long p = Math.abs((long) a) + (w & 0xff) + 1L;
        long q = Math.abs((long) b) + (v & 0xff) + 1L;
        // Euclid's algorithm
        while (q != 0L) {
            // Each step replaces (p, q) with (q, p % q). When q reaches 0, p holds the gcd, for
            // example 13, 19, 6, 1, 0, ending with p = 1.
            long rem = p % q;
            p = q;
            q = rem;
        }
        // The int operand widens with sign extension, so a negative mix sets all 32 high bits of
        // the result.
        return p ^ (w ^ Integer.rotateLeft(v, 8) + t);
    }

    /**
     * Files x ^ g for each of the first 32 values under a key in 0..4. The LinkedHashMap keeps
     * keys in the order they were first used.
     */
    public Map<Integer, List<Integer>> groupByModulo(int[] values) {
        int h = 721284758;
        int g = Integer.reverse(seed) ^ 0x2afdee96;
        int len = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            int x = values[i];
            // Parsed as h + (seed ^ h).
            int t = h + (seed ^ h);
            g ^= (g | t) ^ g & 0x1f7;
            int u = t + t;
            int sh = g & 0x1f;
            int v = u - ((t >>> sh) - Integer.rotateRight(u, sh));
            // Only t, x and g enter the new h. The masked terms clear bits of t and g as in the
            // other helpers.
            h = t + ((t | x) ^ t & 0x232 ^ ((g | t) ^ g & 0x319));
            for (int k = 0; k < 3; k++) {
                v ^= (Integer.highestOneBit(h) ^ g) - (Integer.reverse(g) ^ g);
                g ^= v * v;
            }
            Integer.reverseBytes(seed);
            for (int j = 0; j < 2; j++) {
                // The bucket key uses v as set here, lowestOneBit(seed) ^ h, together with h and
                // g.
                v = Integer.lowestOneBit(seed) ^ h;
            }
            // Clearing the sign bit before % 5 keeps the key in 0..4.
            int bucket = ((v ^ Integer.rotateLeft(h, 1) ^ g) & 0x7fffffff) % 5;
            List<Integer> lst = map.get(bucket);
            if (lst == null) {
                lst = new ArrayList<>();
                map.put(bucket, lst);
            }
            lst.add(Integer.valueOf(x ^ g));
        }
        return map;
    }

    /**
     * Compares a mixed value at each of the first 32 positions with target. The scan runs to the
     * end, so it returns the last matching index, or -1 when none matches or arr is null.
     */
    public int findLastMatch(int[] arr, int target) {
        int x = seed ^ target;
        int h = 721284990;
        int g = Integer.reverse(x) ^ 0x2afdef7e;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        int idx = -1;
        for (int i = 0; i < len; i++) {
            int v = arr[i];
            int t = g - ((seed | g) ^ g & 0x17);
            // h accumulates t * v, so each array value changes all later comparisons.
            h += t * v;
            g = t ^ (t ^ x) + (Integer.highestOneBit(v) ^ t);
            for (int k = 0; k < 4; k++) {
                int u = h ^ (x ^ seed) - (g + v) * 601;
                h = u + (x * g - Integer.rotateRight(u, seed & 0x1f));
            }
            // Signed test, and it holds when g <= 0 and the sum does not wrap.
            if (g + v <= v)
                g = Integer.rotateLeft(x, h & 0x1f) - (v ^ x);
            else
                x += Integer.reverse(x) ^ g;
            // The match is made against the mixed value, not against arr[i] itself.
            if ((Integer.rotateLeft(h, 2) + g ^ x) == target)
                idx = i;
        }
        return idx;
    }

    /**
     * Derives one int for each of the first 32 elements and returns them sorted by selection sort.
     * The order is ascending, or descending when the flag is set.
     */
    public int[] selectSortInts(int[] arr, boolean descending) {
        int s = seed;
        int h = 721284811;
        int g = Integer.reverse(s) ^ 0x2afdeecb;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        int[] tmp = new int[len];
        for (int i = 0; i < len; i++) {
            int v = arr[i];
            g = g & 0xa5 ^ (g | h);
            for (int k = 0; k < 2; k++) {
                // Adds seed ^ h to h, which works out to seed + 2h - 2(seed & h).
                h += seed ^ h;
                g = (s + s) * 107 - (g << (s & 0x1f));
            }
            int t = s + (g - v + (seed + s) * 105);
            s = t ^ (v + t) * 273;
            tmp[i] = Integer.rotateLeft(h, 3) + g ^ s;
        }
        // Each pass finds the smallest entry, or the largest when descending, from i onward and
        // swaps it into i. For [3, 1, 2] ascending: pass 0 picks 1 to give [1, 3, 2], then pass 1
        // picks 2 to give [1, 2, 3].
        for (int i = 0; i < len; i++) {
            int sel = i;
            for (int j = i + 1; j < len; j++) {
                // The comparison is strict, so the first of equal candidates is kept.
                if (descending ? tmp[j] > tmp[sel] : tmp[j] < tmp[sel])
                    sel = j;
            }
            int tmpv = tmp[i];
            tmp[i] = tmp[sel];
            tmp[sel] = tmpv;
        }
        return tmp;
    }

    /**
     * a and b first meet in x = a ^ b ^ seed, so swapping them gives the same x. a is used again
     * on its own later, so combineInts(a, b) and combineInts(b, a) still differ.
     */
    public int combineInts(int a, int b) {
        int x = b ^ a ^ seed;
        int g = Integer.bitCount(x) ^ 0x2afdedb0;
        // Shifts g by its own low five bits.
        int t = g << (g & 0x1f);
        int u;
        // The comparison is signed, so every negative x takes this branch.
        if (721284400 >= x) {
            u = x ^ (721284528 >> (seed & 0x1f)) + (Integer.lowestOneBit(seed) ^ 0x2afdedb0);
            t -= Integer.rotateLeft(t, a & 0x1f);
        } else {
            u = x - ((x | t) ^ x & 0xff);
        }
        int sh = u & 0x1f;
        int e = 0x2afdedb0 ^ t << sh;
        // The low two bits of u >>> sh pick the case. Value 0 reaches the empty default and leaves
        // t, u and e as they are.
        switch (u >>> sh & 3) {
        case 1:
            u = e + t;
            break;
        case 2:
            t ^= e;
            break;
        case 3:
            e = Integer.reverseBytes(t);
            t ^= e;
            break;
        default:
        }
        int w = t - a;
        // - binds tighter than ^, so the final xor with u is applied last.
        return Integer.rotateLeft(w - ((a + u) * 17 ^ w + u), 30) - (t + (t * seed + seed * u)) ^ u;
    }

    /**
     * Returns the last index of the first 32 where the mixed value rotateLeft(const, 3) + g ^ x
     * equals target, or -1.
     */
    public int findMatchIndex(int[] arr, int target) {
        int x = seed ^ target;
        int g = Integer.reverseBytes(x) ^ 0x2afdf095;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        int idx = -1;
        for (int i = 0; i < len; i++) {
            int v = arr[i];
            int t = g - (Integer.bitCount(x) ^ 0x2afdf095);
            // (x ^ x) is 0, so u is x + t + 1.
            int u = x + ((x ^ x) + (t + 1));
            g = t - ((0x2afdf095 | u) ^ 0x80);
            int w = u ^ 343 + (Integer.bitCount(721285269) ^ g);
            int z = w ^ w * w;
            if (Integer.rotateRight(g, g & 0x1f) <= z)
                z = z + (z - z) - (g ^ g);
            else
                g = g ^ Integer.bitCount(seed) ^ z - 721285269;
            // x for the next element comes only from z.
            x = z ^ 0x2afdf004;
            if ((Integer.rotateLeft(721285269, 3) + g ^ x) == target)
                idx = i;
        }
        return idx;
    }

    /**
     * Reads the first 64 characters from last to first and adds a weight of 1 to 4 into one of 8
     * buckets per character, so the totals sum to between limit and 4 * limit.
     */
    public int[] hashBuckets(String text) {
        int s = seed;
        int h = 721284805;
        int g = Integer.bitCount(s) ^ 0x2afdeec5;
        if (text == null)
            text = "";
        int limit = Math.min(text.length(), 64);
        int[] buckets = new int[8];
        for (int i = 0; i < limit; i++) {
            char ch = text.charAt(limit - 1 - i);
            int sh = g & 0x1f;
            int t = h + (s << sh) - (s ^ s);
            // Parsed as ((t & 0x2e0) ^ (seed | t) ^ (t >> (t & 0x1f))) + (s ^ highestOneBit(g)).
            h = (t & 0x2e0 ^ (seed | t) ^ t >> (t & 0x1f)) + (s ^ Integer.highestOneBit(g));
            // s takes the character through ch * g, where ch widens to an int in 0..65535.
            s = g + g + ch * g;
            Integer.rotateLeft(h, sh);
            Integer.highestOneBit(seed);
            for (int k = 0; k < 4; k++) {
                g ^= g >>> (s & 0x1f) ^ (Integer.highestOneBit(h) ^ s);
            }
            // Each of the four rounds adds to h only when the rotated s equals h, and otherwise
            // multiplies s by h.
            for (int k = 0; k < 4; k++) {
                if (Integer.rotateRight(s, s & 0x1f) == h)
                    h += Integer.rotateLeft(h, h & 0x1f) + (Integer.highestOneBit(seed) ^ h);
                else
                    s *= h;
            }
            // With the sign bit cleared, % 8 equals the low three bits, giving 0..7.
            buckets[((Integer.rotateLeft(h, 27) + g ^ s) & 0x7fffffff) % 8] += (g & 3) + 1;
        }
        return buckets;
    }

    /**
     * Produces up to 64 longs, clamped like mixLongs. idx counts down from limit - 1 to 0 and
     * feeds the mask and rotation amounts.
     */
    public List<Long> expandLongs(int n) {
        int x = seed ^ n;
        Integer.reverse(x);
        List<Long> out = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, n));
        int h = 721285088;
        for (int i = 0; i < limit; i++) {
            int idx = limit - 1 - i;
            for (int g = 0; g < 3; g++) {}
            // Parsed as (x * h) ^ ((h + seed) * 345).
            int t = x * h ^ (h + seed) * 345;
            h = h + seed - (x << (t & 0x1f));
            // (h - h) is 0, so u is t - (x - seed).
            int u = t - (h - h ^ x - seed);
            int v = x * h ^ ((x | idx) ^ x & 0x396);
            int w = u + h;
            // The low two bits of u + h choose which of u, v or h gets an extra update.
            switch (w & 3) {
            case 0:
                v += Integer.rotateRight(u, v & 0x1f) - (Integer.reverse(u) ^ u);
                break;
            case 1:
                u = (u + seed) * 43 + (h + seed);
                break;
            case 2:
                h -= (v + h) * 887 ^ (v ^ idx);
                break;
            default:
                v = h - v ^ w * 285;
                break;
            }
            // The rotation uses idx, so the same state yields different x at different positions.
            x = v - (Integer.rotateLeft(u, idx & 0x1f) ^ (v ^ h));
            // Packs (rotateLeft(h, 5) - u) ^ x into the high word and h, read as unsigned, into
            // the low word.
            out.add(Long.valueOf((long) (Integer.rotateLeft(h, 5) - u ^ x) << 32 ^ h & 0xffffffffL));
        }
        return out;
    }

    /**
     * Folds the first 64 characters in order into one int, starting from key ^ seed.
     */
    public int digestRound(String text, int key) {
        int x = key ^ seed;
        int h = 721285340;
        int g = Integer.bitCount(x) ^ 0x2afdf0dc;
        if (text == null)
            text = "";
        int limit = Math.min(text.length(), 64);
        for (int i = 0; i < limit; i++) {
            char ch = text.charAt(i);
            g = g - seed - (g + h);
            int t = (h + x) * 23 ^ h;
            // Arithmetic shift, so a negative x keeps its sign bits.
            x ^= x >> (g & 0x1f);
            // Parsed as (g >> (seed & 0x1f)) >= t, a signed comparison.
            if (g >> (seed & 0x1f) >= t) {
                int u = t ^ ch + g;
                t = u + (g + u) * 621;
            } else {
                g = g * x - (x >> (t & 0x1f));
            }
            // h becomes 2t + seed.
            h = t + (seed + t);
            for (int k = 2; k > 0; k--) {
                g -= h * h + (x - x);
                // highestOneBit(k) is 2 in the first round and 1 in the second, so the two rounds
                // differ.
                x += (h + h) * 237 - (Integer.highestOneBit(k) ^ g);
            }
        }
        return Integer.rotateLeft(h, 26) - g ^ x;
    }

    /**
     * Fills a four-slot array from n, seed and constants, folds each slot into t, and mixes t with
     * x for the result.
     */
    public int mixQuad(int n) {
        int[] v = new int[4];
        int x = seed ^ n;
        int g = Integer.bitCount(x) ^ 0x2afdeea7;
        int t = g + ((0x2afdeea7 | seed) ^ 0x286);
        v[0] = (seed | x) ^ x & 0x33a;
        v[1] = Integer.reverseBytes(721284775) ^ x;
        v[2] = Integer.rotateRight(t, n & 0x1f);
        v[3] = n * x;
        for (int i = 0; i < 4; i++) {
            // Parsed as t -= ((seed | C) ^ 0xa6) ^ ((v[i] + x) * 851).
            t -= (seed | 0x2afdeea7) ^ 0xa6 ^ (v[i] + x) * 851;
        }
        int u = (Integer.reverseBytes(x) ^ t) + (x - 721284775);
        // Parsed as x ^ ((C + x) * 275) ^ (rotateLeft(C, 16) - u).
        return x ^ (721284775 + x) * 275 ^ Integer.rotateLeft(721284775, 16) - u;
    }

    /**
     * Mixes n with seed through a four-way setup and a final rotate and xor. The switch selector
     * depends only on seed, so with a given seed the same case runs for every n.
     */
    public int mixTriple(int n) {
        int x = seed ^ n;
        int h = 721284924;
        int g = Integer.reverse(x) ^ 0x2afdef3c;
        switch (721284924 >> (seed & 0x1f) & 3) {
        case 0:
            x += 721284924 << (seed & 0x1f);
            break;
        case 1:
            h = 721284924 + x ^ x + g;
            break;
        case 2:
            g = g * seed + (721284924 - g);
            break;
        default:
            x -= g + 721284924;
            break;
        }
        // n's low five bits set both the shift in t and the shift in u.
        int sh = n & 0x1f;
        int t = (h << sh) + (n ^ x);
        int u = x - ((t >> sh) - (g - t));
        int v = g + (t + g - Integer.rotateLeft(t, t & 0x1f));
        return Integer.rotateLeft(t, 23) ^ u ^ v;
    }

    /**
     * Multiplies each of the first 32 values by a positive factor (k + 1) / (|h| + 1), with k in
     * 0..127. Zero, sign and NaN therefore carry through.
     */
    public double[] scaleDoublesE(double[] src) {
        int s = seed;
        int h = Integer.bitCount(s) ^ 0x2afdf00b;
        int len = src == null ? 0 : Math.min(src.length, 32);
        double[] out = new double[len];
        for (int i = 0; i < len; i++) {
            Double.doubleToLongBits(src[i]);
            for (int j = 0; j < 3; j++) {
                // h becomes 2h + (seed ^ C) on each of the three rounds.
                h = h + h + (seed ^ 0x2afdf00b);
                s += (h >>> (h & 0x1f)) + (721285131 + s);
            }
            int t = s + (((s | s) ^ s & 0x22f) - (h >> (seed & 0x1f)));
            h = h + ((0x2afdf00b ^ h) + ((t | h) ^ t & 0x306)) + t;
            s = t ^ h * t;
            // The factor's numerator comes from the mixed value masked to seven bits.
            out[i] = src[i] * (((Integer.rotateLeft(721285131, 20) - h ^ s) & 0x7f) + 1.0)
                    / (Math.abs((double) h) + 1.0);
        }
        return out;
    }

    /**
     * Scales each of the first 32 values by (k + 1) / (|g| + 1), with k in 0..127, mixing the low
     * 32 bits of each value into the state.
     */
    public double[] scaleDoublesF(double[] src) {
        int s = seed;
        int h = 721284846;
        int g = Integer.reverse(s) ^ 0x2afdeeee;
        int len = src == null ? 0 : Math.min(src.length, 32);
        double[] out = new double[len];
        for (int i = 0; i < len; i++) {
            int bits = (int) Double.doubleToLongBits(src[i]);
            for (int j = 0; j < 3; j++) {
                s += g + bits - (g + h);
                // h -= h + h + X leaves h = -h - X.
                h -= h + h + (Integer.highestOneBit(s) ^ s);
            }
            // Subtracting 2h negates h.
            h -= h + h;
            int t = g + (((s | g) ^ s & 0x27e) - Integer.rotateRight(s, h & 0x1f)) ^ h;
            // Parsed as t ^ ((reverse(bits) ^ s) - (seed + t) * 853) ^ (s ^ s), and the last term
            // is 0.
            g = t ^ (Integer.reverse(bits) ^ s) - (seed + t) * 853 ^ (s ^ s);
            Integer.rotateLeft(s, g & 0x1f);
            for (int j = 0; j < 2; j++) {
                h += s - seed;
            }
            // The divisor |g| + 1 is at least 1, so the division never divides by zero.
            out[i] = src[i] * (((Integer.rotateLeft(h, 18) + g ^ s) & 0x7f) + 1.0) / (Math.abs((double) g) + 1.0);
        }
        return out;
    }

    /**
     * Scales each of the first 32 values by a positive factor (k + 1) / (|g| + 1) that depends on
     * a switch chosen by the rotated g.
     */
    public double[] scaleDoublesG(double[] src) {
        int s = seed;
        int h = 721285161;
        int g = Integer.reverse(s) ^ 0x2afdf029;
        int len = src == null ? 0 : Math.min(src.length, 32);
        double[] out = new double[len];
        for (int i = 0; i < len; i++) {
            int bits = (int) Double.doubleToLongBits(src[i]);
            Integer.lowestOneBit(s);
            for (int j = 0; j < 4; j++)
                g -= h >> (h & 0x1f);
            int t = h ^ seed + s - (g - bits);
            int sh = bits & 0x1f;
            // The low two bits of the rotated g choose among the four updates.
            switch (Integer.rotateLeft(g, sh) & 3) {
            case 0:
                g -= g * t + (bits ^ s);
                break;
            case 1:
                g = Integer.rotateRight(t, s & 0x1f);
                break;
            case 2:
                t = g * t - (t + seed);
                break;
            case 3:
                // t - t is 0, so this case clears s.
                s = t - t;
                break;
            default:
                g = (g + s) * 589 + s * t;
                break;
            }
            int u = t - (((seed | g) ^ g & 0x11e) + s * s);
            s -= (s | u) ^ s & 0x2ea ^ Integer.rotateRight(s, sh);
            // Parsed as (u - s) ^ rotateLeft(s, seed & 0x1f).
            h = u - s ^ Integer.rotateLeft(s, seed & 0x1f);
            out[i] = src[i] * (((Integer.rotateLeft(h, 10) - g ^ s) & 0x7f) + 1.0) / (Math.abs((double) g) + 1.0);
        }
        return out;
    }

    /**
     * Reads the first 64 characters from last to first and appends them in that order. Joining the
     * returned pieces therefore gives the reversed prefix, so "abc" yields pieces that join to
     * "cba".
     */
    public String[] splitWords(String text) {
        int s = seed;
        int h = 721284672;
        int g = Integer.bitCount(s) ^ 0x2afdee40;
        if (text == null)
            text = "";
        int limit = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = text.charAt(limit - 1 - i);
            int t = s ^ (Integer.rotateRight(g, ch & 0x1f) ^ (Integer.highestOneBit(h) ^ h));
            int u;
            // Holds when subtracting t does not lower g in signed terms, for example when t = 0.
            if (g - t >= g) {
                g -= (seed + t) * 341;
                u = (t | ch) ^ t & 0x28d;
            } else {
                u = h - t;
            }
            int v = t ^ u;
            // v - (v - h) is h, and the next line's w - w is 0, so h just loses g - ch.
            int w = v - (v - h);
            h -= w - w + (g - ch);
            g -= Integer.rotateRight(h, seed & 0x1f);
            s = (g >>> (seed & 0x1f)) + h * g;
            sb.append(ch);
            // A piece closes when bits 0 and 2 of the mixed value are both zero.
            if (((Integer.rotateLeft(h, 12) - g ^ s) & 5) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) parts.add(sb.toString());
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Returns running xor totals: out[i] equals out[i - 1] xored with a packed long built from
     * element i.
     */
    public long[] accumulateLongs(int[] input) {
        int h = Integer.reverseBytes(seed) ^ 0x2afdee00;
        int len = input == null ? 0 : Math.min(input.length, 32);
        long[] out = new long[len];
        long acc = 0L;
        for (int i = 0; i < len; i++) {
            int v = input[i];
            int t = (h | 0x2afdee00) ^ h & 0x371;
            // Parsed as h += (h - seed) - (seed + C) * 571.
            h += h - seed - (seed + 721284608) * 571;
            int u = t + (h + t);
            for (int k = 0; k < 4; k++) {
                h = 721284608 - u;
                // rotateLeft(u, 0) is u, so u becomes -C * u on each round.
                u -= Integer.rotateLeft(u, 0) + 721284608 * u;
            }
            // Parsed as ((rot - h) ^ (u + ((u ^ h) + (v + h)))) << 32, xored with the constant.
            // Because the shifted part has a zero low word, acc's low 32 bits alternate between
            // the constant and 0 from one element to the next.
            acc ^= (long) (Integer.rotateLeft(721284608, 20) - h ^ u + ((u ^ h) + (v + h))) << 32
                    ^ 721284608 & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Scales each of the first 32 values by (k + 1) / (|g| + 1), with the low 32 bits of each
     * value's representation folded into h.
     */
    public double[] scaleDoublesJ(double[] src) {
        int h = 721284638;
        int g = Integer.bitCount(seed) ^ 0x2afdee1e;
        int len = src == null ? 0 : Math.min(src.length, 32);
        double[] out = new double[len];
        for (int i = 0; i < len; i++) {
            int bits = (int) Double.doubleToLongBits(src[i]);
            int t = g >>> (h & 0x1f);
            int u = (t + h) * 203 + Integer.rotateLeft(t, seed & 0x1f);
            // The low two bits of lowestOneBit(seed) ^ u choose how t is set. In case 0 t keeps
            // its shifted value.
            switch ((Integer.lowestOneBit(seed) ^ u) & 3) {
            case 0:
                break;
            case 1:
                g += g ^ g;
                t = u;
                break;
            case 2:
                t = u * h;
                break;
            default:
                // h ^= g ^ h sets h to g.
                h ^= g ^ h;
                t = u;
                break;
            }
            // Parsed as h + (highestOneBit(h) ^ t) - (bits ^ t).
            h = h + (Integer.highestOneBit(h) ^ t) - (bits ^ t);
            out[i] = src[i] * (((Integer.rotateLeft(h, 31) + g ^ t) & 0x7f) + 1.0) / (Math.abs((double) g) + 1.0);
        }
        return out;
    }

    /**
     * Mixes n with seed through two conditional rounds on x, four on u, and a final rotate.
     */
    public int mixPair(int n) {
        int x = seed ^ n;
        int g = Integer.reverseBytes(x) ^ 0x2afdef1d;
        for (int k = 2; k > 0; k--) {
            // Signed test, where the constant plus k may be compared against a negative g.
            if (721284893 + k > g)
                x += seed * x;
            else
                x = (x & 0x1fc ^ (x | k)) - 44640585;
        }
        int t = x ^ seed + 721284893;
        int u = 721284893 - Integer.rotateLeft(g, n & 0x1f);
        // Runs four rounds, k = 3 down to 0, each testing t ^ u against k.
        for (int k = 3; k >= 0; k--) {
            if ((t ^ u) <= k)
                u ^= g - g;
            else
                u += u >>> (g & 0x1f);
        }
        int v = g - ((Integer.lowestOneBit(n) ^ t) - ((g | u) ^ g & 0x174));
        // Parsed as rotateLeft(u, 12) ^ (t + u * v) ^ v.
        return Integer.rotateLeft(u, 12) ^ t + u * v ^ v;
    }

    /**
     * Produces up to 64 longs, with the count clamped like mixLongs. Round i also feeds g * i into
     * h, so equal states at different positions give different outputs.
     */
    public List<Long> generateLongs(int n) {
        int x = seed ^ n;
        int h = 721285305;
        int g = Integer.reverseBytes(x) ^ 0x2afdf0b9;
        List<Long> out = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, n));
        for (int i = 0; i < limit; i++) {
            int t = Integer.lowestOneBit(g) ^ g;
            int sh = h & 0x1f;
            int u = g ^ (t ^ g >>> sh);
            Integer.rotateRight(h, sh);
            for (int k = 0; k < 4; k++) {
                // Each round sets h to 2h - u.
                h -= u - h;
            }
            g = u - ((seed | h) ^ h & 0x114);
            // g * i makes this update depend on the round number.
            h = h - (Integer.rotateRight(x, x & 0x1f) + g * i)
                    - ((x | x) ^ x & 0x105 ^ ((g | x) ^ g & 0x294));
            for (int k = 3; k > 0; k--) {
                // Subtracts the rotated and xored term only when the masked h ^ x is below k, and
                // otherwise subtracts g - g, which is 0.
                x -= ((h | x) ^ h & 0xf6) < k ? Integer.rotateLeft(x, seed & 0x1f) - (Integer.reverseBytes(x) ^ g)
                        : g - g;
            }
            // Packs (rotateLeft(h, 10) + g) ^ x into the high word and h, read as unsigned, into
            // the low word.
            out.add(Long.valueOf((long) (Integer.rotateLeft(h, 10) + g ^ x) << 32 ^ h & 0xffffffffL));
        }
        return out;
    }

    /**
     * Emits one character in 32..95 for each of the first 64 input characters, in order.
     */
    public String scrambleChars(String text) {
        int s = seed;
        int h = 721285162;
        int g = Integer.bitCount(s) ^ 0x2afdf02a;
        if (text == null)
            text = "";
        int limit = Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = text.charAt(i);
            s = s >>> (g & 0x1f) ^ (h ^ g);
            g = (Integer.lowestOneBit(g) ^ s) - (g & 0x59 ^ (g | h));
            int t = Integer.rotateLeft(s, seed & 0x1f) + (g - s) ^ h + (g ^ h);
            // Picks between two updates by comparing the rotated s with t. Only the first one uses
            // the character.
            h = Integer.rotateRight(s, t & 0x1f) <= t ? ((t * seed | g) ^ g & 0x3af) + s * ch
                    : t ^ (s - seed ^ (t ^ g));
            // The low two bits of the wrapped product h * g choose the case, and 2 and 3 both
            // reach default.
            switch (h * g & 3) {
            case 0:
                g = (g - g) + (Integer.reverseBytes(s) ^ g) ^ g;
                break;
            case 1:
                g = (s + s) + (ch + h) ^ g;
                break;
            default:
                s += (Integer.reverse(ch) ^ h) - (Integer.reverseBytes(seed) ^ h);
                break;
            }
            sb.append((char) (((Integer.rotateLeft(h, 12) - g ^ s) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Folds the first 64 characters in order into one int, starting from key ^ seed.
     */
    public int hashChars(String text, int key) {
        int x = key ^ seed;
        int h = 721284489;
        int g = Integer.reverseBytes(x) ^ 0x2afded89;
        if (text == null)
            text = "";
        int limit = Math.min(text.length(), 64);
        for (int i = 0; i < limit; i++) {
            char ch = text.charAt(i);
            // h = g - h applied three times with g fixed leaves h as g - h.
            for (int k = 2; k >= 0; k--) {
                h = g - h;
                x ^= (g | k) ^ g & 0xa1;
            }
            // terms holds the two values whose low five bits set the shift in the next loop.
            int[] terms = new int[2];
            g += seed + g;
            terms[0] = h - x;
            terms[1] = g * ch;
            for (int k = 0; k < 2; k++) {
                // Each round overwrites g, so only the second round's result (using terms[1])
                // remains.
                g = (x << (terms[k] & 0x1f)) - Integer.rotateRight(x, x & 0x1f);
            }
            int t = x - (g * g ^ h + ch);
            h = h + ((ch | g) ^ g & 0x176) ^ Integer.rotateRight(g, g & 0x1f);
            // Parsed as t ^ (t - h - (bitCount(t) ^ t)).
            x = t ^ t - h - (Integer.bitCount(t) ^ t);
        }
        return Integer.rotateLeft(h, 6) + g ^ x;
    }

    /**
     * Reads the first 64 characters from last to first and adds a weight of 1 to 4 into one of 5
     * buckets per character.
     */
    public int[] countBuckets(String text) {
        int s = seed;
        int h = 721284594;
        int g = Integer.reverse(s) ^ 0x2afdedf2;
        if (text == null)
            text = "";
        int limit = Math.min(text.length(), 64);
        int[] buckets = new int[5];
        for (int i = 0; i < limit; i++) {
            char ch = text.charAt(limit - 1 - i);
            int sh = s & 0x1f;
            for (int k = 0; k < 4; k++) {
                // The shift stays the same for all four rounds because s does not change here.
                h += h >> sh;
            }
            // g ^= bitCount(h) ^ g leaves g equal to bitCount(h), which is 0..32.
            g ^= Integer.bitCount(h) ^ g;
            int t = h - (g - s + ((g | ch) ^ g & 0x154)) + (s - s);
            for (int k = 0; k < 4; k++) {
                // Each round compares the wrapped product s * t with s and changes either t or s.
                if (s * t > s)
                    t -= s - g;
                else
                    s = ((s | s) ^ s & 0x18) - (s ^ Integer.reverseBytes(t));
            }
            s += (g << (s & 0x1f)) - ((s | t) ^ s & 0x59);
            h = t - (Integer.highestOneBit(ch) ^ s);
            // Clearing the sign bit keeps the index in 0..4. The added weight uses g's low two
            // bits, so it is 1..4.
            buckets[((Integer.rotateLeft(h, 8) ^ s ^ g) & 0x7fffffff) % 5] += (g & 3) + 1;
        }
        return buckets;
    }

    /**
     * Scales each of the first 32 values by (k + 1) / (|g| + 1), with k in 0..127. One of four
     * updates runs per value.
     */
    public double[] weightDoubles(double[] src) {
        int s = seed;
        int h = 721284940;
        int g = Integer.bitCount(s) ^ 0x2afdef4c;
        int len = src == null ? 0 : Math.min(src.length, 32);
        double[] out = new double[len];
        for (int i = 0; i < len; i++) {
            int bits = (int) Double.doubleToLongBits(src[i]);
            int sh = g & 0x1f;
            // Arithmetic shift by g's low five bits.
            int t = h + (h >> sh);
            g ^= Integer.rotateLeft(t, sh) - (t + seed);
            h = (Integer.rotateRight(t, seed & 0x1f) - (s ^ s) ^ Integer.bitCount(g)) - (g + bits) * 933;
            // Here & binds tighter than ^, so the selector is ((s | h) ^ (s & 0x131)) & 3.
            switch (((s | h) ^ s & 0x131) & 3) {
            case 0:
                g = g * h ^ h - h;
                break;
            case 1:
                s += (h | h) ^ h & 0x274;
                break;
            case 2:
                s = h >>> (bits & 0x1f);
                break;
            case 3:
                s += Integer.rotateLeft(s, bits & 0x1f) - (s - seed);
                break;
            default:
                h -= Integer.reverse(s) ^ h;
                break;
            }
            // The factor is always positive, so the sign of each input is kept.
            out[i] = src[i] * (((Integer.rotateLeft(h, 15) - g ^ s) & 0x7f) + 1.0) / (Math.abs((double) g) + 1.0);
        }
        return out;
    }

    /**
     * Works like gcdMix, but p and q are offset by the low bytes of x and w, and the gcd is xored
     * with x, w and z.
     */
    public long gcdMixQ(int a, int b) {
        int x = a ^ b ^ seed;
        int h = 721285235;
        int g = Integer.reverse(x) ^ 0x2afdf073;
        // 777 is 1 more than a multiple of 4, so the selector equals (x + C) & 3.
        switch ((x + 721285235) * 777 & 3) {
        case 0:
            h = 721285235 + (g >>> (g & 0x1f));
            break;
        case 1:
            x += Integer.reverseBytes(x) ^ 0x2afdf073;
            break;
        default:
            g ^= Integer.rotateRight(x, 19);
            break;
        }
        int t = h + (((g | g) ^ g & 0x9b) - x * a);
        int u = t - (Integer.lowestOneBit(x) ^ t ^ (t ^ g));
        // Subtracts u * x ^ rotateLeft(x, a) from g, or u * u when the signed test fails.
        int v = g - ((Integer.reverse(seed) ^ x) >= u ? u * x ^ Integer.rotateLeft(x, a & 0x1f) : u * u);
        int w = u - v * v;
        int z = v ^ (seed + x) * 843;
        // Like gcdMix, p and q are each at least 1, so the loop below ends without dividing by
        // zero.
        long p = Math.abs((long) a) + (x & 0xff) + 1L;
        long q = Math.abs((long) b) + (w & 0xff) + 1L;
        // Euclid's algorithm
        while (q != 0L) {
            long rem = p % q;
            p = q;
            q = rem;
        }
        // The mix is an int and widens with its sign before the xor with p.
        return p ^ (x ^ Integer.rotateLeft(w, 16) ^ z);
    }

    /**
     * Scales each of the first 32 values by a positive factor (k + 1) / (|g| + 1) built from state
     * that carries over between elements.
     */
    public double[] scaleDoublesR(double[] src) {
        int s = seed;
        int h = 721284775;
        int g = Integer.reverseBytes(s) ^ 0x2afdeea7;
        int len = src == null ? 0 : Math.min(src.length, 32);
        double[] out = new double[len];
        for (int i = 0; i < len; i++) {
            Double.doubleToLongBits(src[i]);
            int t;
            // Compares s rotated by its own low five bits with s itself.
            if (Integer.rotateLeft(s, s & 0x1f) >= s) {
                t = h ^ ((seed | g) ^ g & 0x380);
                // An unsigned shift, so g stays non-negative whenever the shift amount is not 0.
                g >>>= t & 0x1f;
            } else {
                t = h + (Integer.lowestOneBit(g) ^ s ^ ((s | h) ^ s & 0x31));
            }
            h = t + (s + g);
            s ^= (seed + g) * 35;
            g -= (h >>> (s & 0x1f)) - (s ^ s);
            for (int k = 2; k > 0; k--) {
                // Holds only when reverse(h) ^ s equals k exactly, that is 2 in the first round
                // and 1 in the second.
                if ((Integer.reverse(h) ^ s) == k)
                    s += s >> (g & 0x1f);
                else
                    h += (g + s) * 183;
            }
            out[i] = src[i] * (((Integer.rotateLeft(h, 15) + g ^ s) & 0x7f) + 1.0) / (Math.abs((double) g) + 1.0);
        }
        return out;
    }

    /**
     * Mixes n with seed through three rounds on g and two on w, then combines w, t and v.
     */
    public int mixSingle(int n) {
        int x = seed ^ n;
        int g = Integer.reverse(x) ^ 0x2afdf066;
        int t = x + ((seed | g) ^ g & 0x2a1);
        for (int k = 0; k < 3; k++) {
            int u = g + 721285222;
            if (u != g)
                g += g ^ n ^ (721285222 + n) * 443;
            else
                t ^= u;
        }
        // Parsed as g ^ ((C * g) ^ ((t | C2) ^ (t & 0x3de))).
        int v = g ^ (721285222 * g ^ ((t | 0x2afdf066) ^ t & 0x3de));
        int w = t ^ n;
        for (int k = 0; k < 2; k++) {
            // Each round sets w to (reverse(seed) ^ w) - (w ^ reverse(w)).
            w = (Integer.reverse(seed) ^ w) - (w ^ Integer.reverse(w));
        }
        return Integer.rotateLeft(w, 23) ^ t ^ v + ((n | w) ^ w & 0x3b7 ^ w * w);
    }

    /**
     * Mixes a and b with seed. a also drives the rotations, masks and the branch test, so swapping
     * a and b changes the result.
     */
    public int combineIntsT(int a, int b) {
        int x = b ^ a ^ seed;
        int g = Integer.bitCount(x) ^ 0x2afdeed7;
        int h = 0x2afdeed7 ^ Integer.rotateRight(x, 23);
        for (int k = 0; k < 4; k++) {
            // (g | a) ^ (g & 0x140) is subtracted on each of the four rounds, and k sets h's
            // shift.
            g -= (g | a) ^ g & 0x140;
            h += seed ^ g ^ h << (k & 0x1f);
        }
        int t = g * seed - (x - x);
        if (x * a != h) {
            t = t * x ^ (Integer.reverse(a) ^ t);
            // x ^ x cancels, so x becomes (h | t) ^ (h & 0x1ce).
            x = x ^ x ^ ((h | t) ^ h & 0x1ce);
        } else {
            h += (seed + h) * 93 ^ t >>> (a & 0x1f);
        }
        int u = (x >> (a & 0x1f)) - (t - x) ^ t;
        // Parsed as x ^ (rotateLeft(h, 15) + u).
        return x ^ Integer.rotateLeft(h, 15) + u;
    }

    /**
     * Folds the first 32 longs into one packed long. A null or empty array returns the value
     * packed from the starting h, g and s.
     */
    public long foldLongs(long[] data) {
        int s = seed;
        int h = 721284849;
        int g = Integer.bitCount(s) ^ 0x2afdeef1;
        int len = data == null ? 0 : Math.min(data.length, 32);
        for (int i = 0; i < len; i++) {
            long v = data[i];
            // Folds each long into an int by xoring its high and low halves, so 0x0000000100000002
            // becomes 3.
            int folded = (int) (v ^ v >>> 32);
            int sh = s & 0x1f;
            // h is rebuilt from s for every element, so the starting h matters only when no
            // elements are read.
            h = s >> sh;
            int t;
            if ((g ^ s) < folded) {
                t = g - (s + seed) * 203;
                s += (t ^ s) - seed * s;
            } else {
                t = g ^ Integer.rotateRight(g, sh);
            }
            int u = t ^ (Integer.rotateRight(s, h & 0x1f) ^ (Integer.reverseBytes(s) ^ s));
            int w = s - (folded + u ^ u * seed);
            int z = u - Integer.rotateRight(w, seed & 0x1f);
            g = z ^ h * seed;
            s = (w ^ (w + seed) * 833) + h ^ (seed + h) * 107;
        }
        // Packs (rotateLeft(h, 25) - g) ^ s into the high word and h, read as unsigned, into the
        // low word.
        return (long) (Integer.rotateLeft(h, 25) - g ^ s) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Builds a new map whose keys are the prefix, the original key and a hex suffix from the mixed
     * state, with values copied as strings. Entries follow the input map's iteration order, and
     * the state carries from one entry to the next.
     */
    public Map<String, String> prefixKeys(Map<String, String> map, String pfx) {
        int s = seed;
        int h = 721285206;
        int g = Integer.bitCount(s) ^ 0x2afdf056;
        Map<String, String> out = new LinkedHashMap<>();
        // A null map returns the empty LinkedHashMap.
        if (map == null) return out;
        // A null prefix becomes "", so keys start directly with the original key.
        String p = pfx == null ? "" : pfx;
        for (Map.Entry<String, String> e : map.entrySet()) {
            // String.valueOf turns a null key into "null", so it is hashed and prefixed like any
            // other key.
            String k = String.valueOf(e.getKey());
            int hash = k.hashCode();
            // g ^ g ^ (g + hash) is g + hash, so t is -hash.
            int t = g - (g ^ g ^ g + hash);
            int u = s * h ^ t >> (seed & 0x1f);
            h += Integer.rotateRight(h, u & 0x1f) ^ t * u;
            g = t + (hash * t ^ ((t | u) ^ t & 0x270));
            if (((h | seed) ^ h & 0x272) != 0)
                h = g + g + (u ^ u);
            else
                h += (h + g) * 427 - (g >> (seed & 0x1f));
            s = u + ((Integer.highestOneBit(seed) ^ g) + (u + h));
            // toHexString writes lower-case digits with no leading zeros, and negative values as
            // eight digits. For example, 255 gives "ff" and -1 gives "ffffffff".
            String hex = Integer.toHexString(Integer.rotateLeft(h, 4) + g ^ s);
            // If two entries produce the same new key, the later value replaces the earlier one.
            // The key keeps its first insertion position.
            out.put(p + k + hex, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Emits one character in 32..95 for each of the first 64 input characters, in order.
     */
    public String echoText(String text) {
        int s = seed;
        Integer.reverse(s);
        if (text == null)
            text = "";
        int limit = Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = text.charAt(i);
            // s ^ s is 0, so t and u are 0, v is seed, and w reduces to s ^ ((seed + s) * 525).
            int t = s ^ s;
            int u = (t + t) * 355;
            int v = t + (u + seed);
            int w = u ^ (s << (u & 0x1f) ^ (v + s) * 525);
            int z = w - (w >>> (s & 0x1f));
            // The character enters only here, so each output depends on the characters before it
            // through s.
            s ^= ch + z;
            sb.append((char) (((Integer.rotateLeft(v, 10) + (z - seed * v) ^ s) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Derives one int per element, up to 32, and returns them sorted by selection sort. The order
     * is ascending, or descending when the flag is set.
     */
    public int[] sortIntsX(int[] arr, boolean descending) {
        int s = seed;
        int h = 721285348;
        int g = Integer.bitCount(s) ^ 0x2afdf0e4;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            // Parsed as (s << (arr[i] & 0x1f)) & 3, so each input value enters only as a shift
            // amount.
            int sel = s << (arr[i] & 0x1f) & 3;
            if (sel != 0)
                g -= sel != 1 ? s - s : (s + s) * 17;
            else
                s += (g + h) * 79;
            s ^= Integer.rotateLeft(g, h & 0x1f);
            g -= Integer.rotateRight(g, g & 0x1f);
            h ^= Integer.reverseBytes(seed) ^ g;
            out[i] = Integer.rotateLeft(h, 7) - g ^ s;
        }
        // selection sort
        for (int i = 0; i < len; i++) {
            int sel = i;
            for (int j = i + 1; j < len; j++) {
                if (descending ? out[j] > out[sel] : out[j] < out[sel]) sel = j;
            }
            // Swaps the chosen entry into position i, which has no effect when sel equals i.
            int t = out[i]; out[i] = out[sel]; out[sel] = t;
        }
        return out;
    }

    /**
     * Produces one byte for each of the first 32 input bytes, starting from key ^ seed, with x and
     * g carried between bytes.
     */
    public byte[] mixBytes(byte[] input, int key) {
        int x = key ^ seed;
        int h = 721284767;
        int g = Integer.reverseBytes(x) ^ 0x2afdee9f;
        int len = input == null ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            byte b = input[i];
            int t = h - (x >>> (seed & 0x1f));
            int u = t | x;
            // Here & binds tighter than ^, so the selector is ((t & 0x27) ^ u) & 3.
            switch ((t & 0x27 ^ u) & 3) {
            case 0:
                g = Integer.rotateLeft(t, x & 0x1f);
                break;
            case 1:
                t += Integer.rotateRight(x, seed & 0x1f) - (x + x);
                break;
            case 2:
                x -= x & 0x1cc ^ u;
                break;
            case 3:
                g = (g & 0x3e1 ^ (g | x)) + (x ^ b);
                break;
            default:
                x ^= (Integer.highestOneBit(b) ^ t) - Integer.rotateRight(g, t & 0x1f);
                break;
            }
            // The byte enters through b + t, widened with its sign.
            int v = t + ((Integer.reverseBytes(t) ^ t) + (b + t));
            // Each of the three rounds uses v's low five bits to rotate g and either updates g or
            // subtracts from x.
            for (int k = 0; k < 3; k++) {
                int sh = v & 0x1f;
                if (Integer.rotateRight(g, sh) < g)
                    g = (g ^ Integer.lowestOneBit(x)) + (g >>> sh);
                else
                    x -= (Integer.highestOneBit(v) ^ x) + (g ^ g);
            }
            // v - (v - seed) is seed, so h equals seed after every byte.
            h = v - (v - seed);
            // The cast keeps only the low 8 bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(h, 30) + g ^ x);
        }
        return out;
    }

    /**
     * Produces one byte for each of the first 32 input bytes, starting from key ^ seed, with h, g
     * and x carried between bytes.
     */
    public byte[] mixBytesZ(byte[] data, int key) {
        int x = key ^ seed;
        int h = 721285250;
        int g = Integer.bitCount(x) ^ 0x2afdf082;
        int len = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            byte b = data[i];
            // Parsed as ((x | b) ^ (x & 0x98)) < 19, a signed test, so a negative result always
            // passes.
            if (((x | b) ^ x & 0x98) < 19)
                g = g + ((h >>> (seed & 0x1f)) + (h ^ g)) + (h - h + (Integer.bitCount(h) ^ x));
            else
                h -= (g + x) * 147;
            // Parsed as x ^ ((b + x) ^ (x * b)), with b widened with its sign.
            int t = x ^ (b + x ^ x * b);
            g += Integer.rotateLeft(h, t & 0x1f);
            x = t + (g >>> (g & 0x1f) ^ h * t);
            // The cast keeps the low 8 bits of (rotateLeft(h, 27) + g) ^ x.
            out[i] = (byte) (Integer.rotateLeft(h, 27) + g ^ x);
        }
        return out;
    }

}
