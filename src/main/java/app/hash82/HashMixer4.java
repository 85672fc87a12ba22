/*
 * Deterministic integer scramblers that turn ints, strings, arrays, string maps and int matrices
 * into hashes, matching indices, buckets, split pieces, scaled doubles or re-keyed maps. Each
 * method is independent. It builds fresh local state from the public seed field and fixed
 * constants, folds its input into that state, and derives its result from it, so nothing carries
 * over between calls except seed itself. Inputs are capped before processing: arrays at 32
 * elements, strings at 64 characters, matrices at 16 by 16 and generated lists at 64 entries. Null
 * arrays, strings, maps and matrices are treated as empty. Input arrays and maps are only read,
 * and every result is a newly built object.
 */
package app.hash82;

import hashing14.Digester;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class HashMixer4 {

    /**
     * Every method reads this at the start, and it is public and mutable. Reassigning it between
     * calls changes all later results, while a fresh instance starts from the value the
     * constructor sets.
     */
    public int seed;
    public final long baseKey;

    /**
     * Both fields get constants, so two fresh instances give identical results for identical
     * inputs as long as nobody reassigns seed.
     */
    public HashMixer4() {
        this.seed = 696150;
        this.baseKey = 860786022L;
    }

    /**
     * Folds a, b and seed through three rounds and a four-way branch. It then takes the greatest
     * common divisor of two positive values built from |a|, |b| and the low bytes of h and acc,
     * and XORs that divisor with a final int mix.
     */
    public long mixPair(int a, int b) {
        int h = a ^ b ^ seed;
        int k = Integer.reverseBytes(h);
        int acc = 860786037;
        int mix = k ^ 0x334e8d75 ^ (seed + 860786037) * 717;

        int rounds = 3;
        // The body runs three times, with rounds at 3, 2 and 1. The test acc * mix != 13 is
        // evaluated with int wraparound, so the second branch runs only when the product wraps to
        // exactly 13.
        do {
            if (acc * mix != 13) {
                acc += acc << (h & 31) ^ (mix + mix) * 133;
            } else {
                acc = (mix + h) * 317;
            }
        } while (--rounds > 0);

        int m = mix - (acc + acc) * 505;
        int n = acc + a;
        // Masking with 3 keeps the two low bits of n * 75, which selects one of cases 0 to 3.
        switch ((n * 75) & 3) {
            case 0:
                h ^= acc + h + n;
                break;
            case 1:
                acc = (m + h) * 5;
                break;
            case 2:
                acc += Integer.rotateLeft(h, a & 31) - ((m | h) ^ m & 0x10B);
                break;
            case 3:
                acc += Integer.rotateLeft(h, acc & 31) ^ (m + m) * 375;
                break;
            default:
                h = acc >> (a & 31);
                break;
        }
        int tail = m + (m - seed ^ h + a);

        // Widening to long before Math.abs keeps a = Integer.MIN_VALUE positive (2147483648)
        // instead of negative. Adding the masked byte and 1 makes both f and g at least 1, so the
        // loop below starts with a nonzero divisor.
        long f = Math.abs((long) a) + (h & 0xFF) + 1L;
        long g = Math.abs((long) b) + (acc & 0xFF) + 1L;
        // Euclid's algorithm leaves the gcd in f. For example, f = 16 and g = 24 step through (24,
        // 16), (16, 8) and (8, 0), so f ends as 8.
        while (g != 0L) {
            long t = f;
            f = g;
            g = t % g;
        }
        // Because + binds tighter than ^, the right operand is h ^ (rotated acc + tail). That int
        // is sign-extended to long before the XOR, so a negative mix sets all upper 32 bits of the
        // result.
        return f ^ (h ^ Integer.rotateLeft(acc, 2) + tail);
    }

    /**
     * Mixes one int with seed through byte reversal and a four-way branch chosen by a rotated
     * intermediate, and returns a 32-bit value.
     */
    public int scrambleInt(int a) {
        int x = seed ^ a;
        int y = Integer.reverseBytes(x) ^ 0x334e90e5;
        int z = 860786917 + ((860786917 + x) * 839 + (Integer.reverseBytes(seed) ^ y));
        int mix = y + seed * z;
        // x - x cancels, so acc starts at 0, and cases 0, 2 and 3 of the switch below leave it at
        // 0.
        int acc = x - x;
        int r = mix & 31;
        switch (Integer.rotateLeft(z, r) & 3) {
            case 0:
                // mix -= mix - z leaves mix equal to z.
                mix -= mix - z;
                break;
            case 1:
                acc ^= a + mix ^ mix >>> r;
                break;
            case 2:
                mix -= Integer.rotateRight(z, acc & 31) ^ mix * mix;
                break;
            case 3:
                acc ^= acc << (acc & 31);
                break;
            default:
                acc += seed + z;
                break;
        }
        return Integer.rotateLeft(z, 22) ^ acc ^ mix;
    }

    /**
     * Copies the map into a new LinkedHashMap in the source's iteration order, renaming each key
     * to prefix + key + hex tag. Mixing state carries from one entry to the next, so each tag
     * depends on every earlier entry, and reordering the input changes the tags. Values pass
     * through String.valueOf, which turns a null value into "null".
     */
    public Map<String, String> prefixKeys(Map<String, String> map, String prefix) {
        int h = seed;
        int x = Integer.reverse(h);
        int acc = 860786367;
        int mix = x ^ 0x334e8ebf;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) {
            return out;
        }
        String p = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : map.entrySet()) {
            // String.valueOf turns a null key into the text "null", which is then hashed and kept
            // in the new key like any other text.
            String key = String.valueOf(e.getKey());
            int kc = key.hashCode();
            int tmp = h ^ ((mix | acc) ^ mix & 0x6B);
            int countdown = 4;
            // With post-decrement, the body runs four times with countdown seen as 3, 2, 1 and 0.
            while (countdown-- > 0) {
                if (acc - countdown >= tmp) {
                    acc = Integer.bitCount(kc) ^ mix;
                } else {
                    // acc - acc cancels, so this sets acc to -(tmp * tmp) with int wraparound.
                    acc = acc - acc - tmp * tmp;
                }
            }
            mix = mix * acc + kc * acc;
            h = tmp - ((mix << (acc & 31)) + (mix + mix) * 433);
            countdown = 2;
            do {
                int q = mix + h;
                mix ^= q - q * 205;
                h -= mix - mix + ((mix | acc) ^ mix & 0x28A);
            } while (--countdown > 0);
            // The tag is the unsigned hex form of ((rotated acc - mix) ^ h), from 1 to 8
            // characters without leading zeros. If two entries produce the same new key, put
            // replaces the earlier one, so the result can hold fewer entries than the input.
            String k = p + key + Integer.toHexString(Integer.rotateLeft(acc, 11) - mix ^ h);
            out.put(k, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Maps the first 64 characters one for one onto output characters. Each step updates h, mix
     * and acc, so an output character depends on the current character and on everything before
     * it. Longer input is truncated, and null becomes an empty result.
     */
    public String encodeText(String s) {
        int h = seed;
        int x = Integer.reverse(h);
        int acc = 860786582;
        int mix = x ^ 0x334e8f96;
        if (s == null) s = "";
        int limit = Math.min(s.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            int c = s.charAt(i);
            int q = acc + (mix * c - (Integer.highestOneBit(c) ^ mix));
            // Doubling h, multiplying by 979 and masking with 3 picks one of four cases, which
            // update h, mix or q differently.
            switch (((h + h) * 979) & 3) {
                case 0:
                    h += (seed | mix) ^ mix & 0x318;
                    break;
                case 1:
                    mix ^= q + c;
                    break;
                case 2:
                    q -= Integer.rotateLeft(h, seed & 31);
                    break;
                case 3:
                    h -= Integer.rotateLeft(mix, c & 31);
                    break;
                default:
                    h += Integer.rotateRight(q, c & 31);
                    break;
            }
            int bit = c & 31;
            int t = mix - Integer.rotateRight(mix, bit);
            // q + (q - q) is just q. The unsigned shift h >>> bit adds the high bits of h without
            // sign extension.
            acc = q + (q - q) + (h >>> bit);
            int t2 = h | t;
            mix = (h & 0x204 ^ t2) - (t & 0x28B ^ t2);
            // Masking with 0x3F gives 0 to 63, and adding 32 below lands each output character
            // between ' ' (32) and '_' (95).
            int outIdx = (Integer.rotateLeft(acc, 20) + mix ^ h) & 0x3F;
            out.append((char) (outIdx + 32));
        }
        return out.toString();
    }

    /**
     * Mixes one int with seed through two multiply-shift rounds and two rotate rounds, then
     * combines the survivors into a 32-bit result.
     */
    public int digestInt(int a) {
        int x = seed ^ a;
        int y = Integer.bitCount(x) ^ 0x334e8e20;
        int z = 860786208;
        // Each of the two passes multiplies y by z and then subtracts from z its own value
        // unsigned-shifted by y's low five bits.
        for (int i = 0; i < 2; i++) {
            y *= z;
            z -= z >>> (y & 31);
        }
        int w = x + (Integer.rotateRight(y, z & 31) ^ z + x);
        int steps = 2;
        while (steps-- > 0) {
            int k = Integer.rotateLeft(y, w & 31) + Integer.rotateLeft(w, y & 31);
            y = Integer.reverseBytes(z) ^ w ^ k;
        }
        int t = w + ((Integer.reverseBytes(y) ^ y) - z * w);
        // Precedence makes this (rotateLeft(...) + y) ^ t, because + binds tighter than ^.
        return Integer.rotateLeft(z + (a * z ^ t - z), 21) + y ^ t;
    }

    /**
     * Scans at most the first 32 elements and returns the index of the last one whose computed t2
     * equals target. It returns -1 when nothing matches or arr is null or empty. The state evolves
     * across elements, so whether an element matches depends on those before it.
     */
    public int indexOfHash(int[] arr, int target) {
        int k = seed ^ target;
        int t = Integer.bitCount(k) ^ 0x334e8d98;
        int p = 860786072;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int a = arr[i];
            int m = (p > 0) ? t - (Integer.bitCount(a) ^ t) : t ^ Integer.rotateLeft(t, p & 31) - k;
            int q = m ^ (Integer.reverse(p) ^ m) - (Integer.reverseBytes(a) ^ k);
            // q ^ q is 0, so t is reset to zero for each element before the inner loop.
            t = q ^ q;
            k = k - (k << (seed & 31)) ^ seed + t;

            int times = 2;
            // The body runs twice, with times seen as 1 and then 0.
            while (times-- > 0) {
                if ((k + k) * 659 < k) {
                    t -= ((seed | p) ^ p & 0x25) + Integer.rotateLeft(k, a & 31);
                } else {
                    p -= (p >> (seed & 31)) - ((k | times) ^ k & 0x157);
                }
            }

            int t2 = Integer.rotateLeft(p, 30) - t ^ k;
            if (t2 == target) idx = i;
        }
        return idx;
    }

    /**
     * Spreads at most 32 elements into buckets keyed 0 to 4. The TreeMap keeps keys ascending, and
     * only keys that receive a value appear. Elements of the capped range are visited from last to
     * first.
     */
    public Map<Integer, List<Integer>> bucketByHash(int[] arr) {
        int s = seed;
        int z = 0x334e8e62 ^ Integer.bitCount(s);
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> out = new TreeMap<>();
        for (int i = 0; i < len; i++) {
            int v = arr[len - 1 - i];
            // z ^ z cancels, so a is simply s + v.
            int a = z ^ z ^ s + v;
            int b = a - s ^ s * v;
            int d = a + v;
            switch ((d * 851) & 3) {
                case 0:
                    s = (s + b) * 741;
                    break;
                case 1:
                    s += seed * a;
                    break;
                case 2:
                    s = s & 0x1BE ^ (s | b);
                    break;
                case 3:
                    s = s >>> (s & 31) ^ (Integer.highestOneBit(a) ^ a);
                    break;
                default:
                    s = (Integer.lowestOneBit(a) ^ b) - (s + a);
                    break;
            }
            int[] parts = new int[2];
            // z is rebuilt from b, a and s here. The loop below then folds in both parts, so the
            // bucket choice depends on this element and all earlier state.
            z = b + (a - seed - ((s | s) ^ s & 0x319));
            int t = a ^ (s >> (seed & 31)) + d * 717;
            int c = t + ((t ^ z) + (t - t));
            parts[0] = s ^ c;
            parts[1] = Integer.rotateLeft(c, z & 31);
            for (int j : parts) {
                z += (s >>> (seed & 31)) - (j + s) * 291;
            }
            // Clearing the sign bit before % 5 keeps sel in 0 to 4. Without it, a negative int
            // would give a negative remainder, as in -7 % 5 = -2.
            int sel = ((Integer.rotateLeft(c, 7) + z ^ s) & 0x7FFFFFFF) % 5;
            List<Integer> bucket = out.get(sel);
            if (bucket == null) {
                bucket = new ArrayList<>();
                out.put(sel, bucket);
            }
            // Each bucket stores v ^ z rather than v, so the original value cannot be read back
            // without that element's z.
            bucket.add(v ^ z);
        }
        return out;
    }

    /**
     * Reads the first 64 characters from last to first, so "abc" is processed as c, b, a. It emits
     * one character between ' ' and '_' per input character, each depending on the characters
     * processed before it.
     */
    public String obscureText(String s) {
        int h = seed;
        int acc = 860786483;
        int x = Integer.bitCount(h) ^ 0x334e8f33;
        if (s == null) s = "";
        int limit = Math.min(s.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            int c = s.charAt(limit - 1 - i);
            h = Integer.rotateRight(h, x & 31) ^ h + x;
            int k = c + h;
            acc = acc - (acc + h) ^ k - k;
            // This signed comparison is subject to int wraparound, so the branch taken follows the
            // overflowed sum, not the mathematical one.
            if (h + acc < acc) {
                h = (x << (seed & 31)) - Integer.rotateLeft(x, acc & 31);
            } else {
                acc -= x - seed;
            }
            int outIdx = (Integer.rotateLeft(acc, 12) - x ^ h) & 0x3F;
            out.append((char) (outIdx + 32));
        }
        return out.toString();
    }

    /**
     * Combines x, y and seed in a single straight-line pass of reversals, rotations and masked
     * ORs, and returns a 32-bit result.
     */
    public int combineInts(int x, int y) {
        int h = x ^ y ^ seed;
        int k = Integer.reverseBytes(h) ^ 0x334e8dbd;
        // Shift binds tighter than ^, so the second constant is shifted left by seed's low five
        // bits before the XOR.
        int r = 0x334e8dbd ^ 860786109 << (seed & 31);
        int m = r - Integer.rotateRight(k, r & 31);
        int p = k + (Integer.reverse(k) ^ m ^ ((k | m) ^ k & 0x307));
        int n = (p + (h ^ p) ^ (Integer.highestOneBit(m) ^ h ^ h - seed)) + (Integer.reverseBytes(h) ^ h);
        return h ^ Integer.rotateLeft(m + h * m, 5) + n;
    }

    /**
     * Scans at most 32 elements and returns the last index whose computed value equals target, or
     * -1 if none does. State carries across elements.
     */
    public int indexOfMix(int[] arr, int target) {
        int h = seed ^ target;
        int t = Integer.bitCount(h) ^ 0x334e9056;
        int p = 860786774;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        int idx = -1;
        for (int i = 0; i < len; i++) {
            int v = arr[i];
            int times = 2;
            // h does not change inside this loop, so both passes give p the same value, while t
            // accumulates two adjustments.
            while (times-- > 0) {
                p = (h + seed) * 521;
                t += seed * p - ((h | t) ^ h & 0x67);
            }
            int mm = t + (v + h) - h * seed;
            int q = h - ((p + p) * 995 + (mm + h));
            int w = q + (mm * q + (q + q));
            t = ((mm | p) ^ p & 0x1B6) + (w + p) * 795;
            h = w ^ p - t - seed * w;
            if ((Integer.rotateLeft(p, 20) ^ h ^ t) == target) idx = i;
        }
        return idx;
    }

    /**
     * Produces one mixed int per input element, for up to 32 elements. The running h, mix and acc
     * make each output depend on all earlier inputs.
     */
    public int[] mixArray(int[] arr) {
        int h = seed;
        int x = Integer.reverse(h);
        int acc = 860786406;
        int mix = x ^ 0x334e8ee6;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int a = arr[i];
            int q = acc ^ h * mix;
            mix -= h - h;
            // The first branch runs unless h + a wraps to exactly 10.
            if (h + a != 10) {
                acc = q + (q - a ^ (q + a) * 119);
                h ^= mix << (seed & 31);
            } else {
                acc = q - ((q << (a & 31)) + (mix + q));
            }
            int w = h ^ (mix - acc + (acc ^ h));
            h = w + (((w | w) ^ w & 0x27E) + ((mix | mix) ^ mix & 0x271));
            // The two passes subtract acc * h from mix and then scale acc by 1 - 2*189 under
            // wraparound.
            for (int r = 0; r < 2; r++) {
                mix -= acc * h;
                acc -= (acc + acc) * 189;
            }
            out[i] = Integer.rotateLeft(acc, 26) + mix ^ h;
        }
        return out;
    }

    /**
     * Scales each of up to 32 doubles by a state-derived factor of 1 to 128, divided by |x| + 1.
     */
    public double[] mixDoubles(double[] arr) {
        int h = seed;
        int acc = 860786127;
        int x = Integer.bitCount(h) ^ 0x334e8dcf;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // Casting the raw long to int keeps only the low 32 bits of the IEEE-754 pattern,
            // which are mantissa bits; sign and exponent are dropped.
            int bits = (int) Double.doubleToLongBits(arr[i]);
            int r = x - (x ^ h ^ (h ^ h));
            int q = 2;
            do {
                if (acc * h < q) {
                    r += r - seed;
                } else {
                    r = r ^ h ^ acc >> (r & 31);
                }
            } while (--q > 0);
            int s = r ^ h * r;
            h -= seed ^ s;
            x = (s ^ ((acc | s) ^ acc & 0x141)) + (h * bits + (acc - acc));
            if (acc + h >= h) {
                acc += (acc | x) ^ acc & 0x2E0;
                h ^= (Integer.highestOneBit(bits) ^ acc) + ((acc | h) ^ acc & 0x86);
            } else {
                x -= bits * x;
            }
            // The divisor is at least 1, so there is no division by zero. An input of 0.0 stays
            // zero, NaN stays NaN, and infinities keep their sign because factor and divisor are
            // both positive.
            out[i] = arr[i] * (((Integer.rotateLeft(acc, 11) + x ^ h) & 0x7F) + 1.0) / (Math.abs((double) x) + 1.0);
        }
        return out;
    }

    /**
     * Hashes at most 16 rows and 16 columns per row in row-major order, skipping null rows and
     * handling jagged rows, then packs the final state into a long. A null or empty matrix returns
     * a value built from the starting state alone.
     */
    public long hashMatrix(int[][] m) {
        int h = seed;
        int x = Integer.reverseBytes(h);
        int acc = 860786085;
        int mix = x ^ 0x334e8da5;
        int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < rows; i++) {
            // A null row is skipped without touching the state, so it has the same effect as an
            // empty row.
            if (m[i] == null) continue;
            int cols = Math.min(m[i].length, 16);
            for (int j = 0; j < cols; j++) {
                int a = m[i][j];
                int t = Integer.rotateRight(acc, mix & 31);
                acc += t ^ acc + seed;
                mix += h >> (seed & 31);
                if (mix - h == h) {
                    mix = h - mix ^ acc + h ^ (h + a) * 99 - Integer.rotateRight(acc, acc & 31);
                } else {
                    acc = mix * a;
                }
                int tt = (h + acc) * 677 ^ ((mix | a) ^ mix & 0x1EC);
                for (int k = 0; k < 3; k++) {
                    mix = tt * a + (acc + tt) * 327 - Integer.rotateRight(tt, k & 31);
                }
                h = (mix >>> (seed & 31)) + mix * seed;
            }
        }
        // The high 32 bits come from the final combined mix, and the low 32 bits are acc read as
        // unsigned. Shifting left by 32 leaves the low half zero, so the XOR just fills it in.
        return ((long) (Integer.rotateLeft(acc, 31) - mix ^ h) << 32) ^ (acc & 0xFFFFFFFFL);
    }

    /**
     * Spreads at most 32 elements, visited from last to first, into buckets keyed 0 to 12. TreeMap
     * keeps the keys ascending, and each stored value is v ^ tmp.
     */
    public Map<Integer, List<Integer>> bucketMod13(int[] arr) {
        int h = seed;
        Integer.reverse(h);
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> out = new TreeMap<>();
        int acc = 860786268;
        for (int i = 0; i < n; i++) {
            int v = arr[n - 1 - i];
            int k = acc ^ acc + v;
            Integer.highestOneBit(v);
            int d = h - seed;
            acc = k - d * k;
            int tmp = d ^ ((h | v) ^ h & 0xFA) - ((d | h) ^ d & 0xDA);
            Integer.reverse(seed);
            // Four passes fold tmp, shifted by acc's low five bits, into h.
            for (int z = 0; z < 4; z++) {
                h -= h * h - (tmp << (acc & 31));
            }
            // Clearing the sign bit before % 13 keeps the key in 0 to 12.
            int sel = ((Integer.rotateLeft(acc, 11) ^ h ^ tmp) & 0x7FFFFFFF) % 13;
            List<Integer> bucket = out.get(sel);
            if (bucket == null) {
                bucket = new ArrayList<>();
                out.put(sel, bucket);
            }
            bucket.add(v ^ tmp);
        }
        return out;
    }

    /**
     * Hashes the first 64 characters with key XORed into the starting h, so the same string under
     * different keys starts from different states.
     */
    public int hashString(String s, int key) {
        int h = key ^ seed;
        int x = Integer.reverse(h);
        int acc = 860786991;
        int mix = x ^ 0x334e912f;
        if (s == null) s = "";
        int limit = Math.min(s.length(), 64);
        for (int i = 0; i < limit; i++) {
            int c = s.charAt(i);
            int q = h ^ (acc + acc ^ (Integer.highestOneBit(c) ^ acc));
            int r = mix ^ acc * c;
            int rounds = 3;
            while (rounds-- > 0) {
                int bits = q & 31;
                int rot = Integer.rotateLeft(r, bits);
                // rot already equals the rotated r, so r becomes twice that rotation, wrapped to
                // 32 bits.
                r = Integer.rotateLeft(r, bits) + rot;
                acc = (acc ^ r) + (q - seed);
            }
            h = (q & 0x2B1 ^ (q | q)) + (Integer.highestOneBit(c) ^ r);
            mix = r - ((seed | acc) ^ acc & 0x6E);
        }
        return Integer.rotateLeft(acc, 1) - mix ^ h;
    }

    /**
     * Counts the trimmed strings of at most 32 elements, keyed by trimmed text plus a hex suffix
     * from 0 to 1f. The suffix comes from running state fed by each element's hashCode, so equal
     * texts can land under different keys. A LinkedHashMap keeps keys in first-seen order.
     */
    public Map<String, Integer> countTrimmed(String[] arr) {
        int h = seed;
        int x = Integer.reverseBytes(h);
        int acc = 860786155;
        int mix = x ^ 0x334e8deb;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            // A null element hashes as 0 and contributes an empty base below.
            int v = arr[i] == null ? 0 : arr[i].hashCode();
            int t = h + h;
            int u = (t ^ (mix * t ^ (Integer.reverseBytes(t) ^ mix))) + Integer.rotateLeft(acc, seed & 31);
            h = u ^ (u - v ^ mix - u);
            Integer.rotateRight(h, h & 31);
            for (int l = 0; l < 4; l++) {
                acc ^= (mix ^ h) + (h + acc) * 53;
            }
            // This l is a new variable; the loop above has ended. The while runs four times with l
            // seen as 3, 2, 1 and 0, and each pass overwrites h.
            int l = 4;
            while (l-- > 0) {
                mix -= Integer.rotateLeft(acc, seed & 31);
                h = (mix | l) ^ mix & 0x102;
            }
            String base = arr[i] == null ? "" : arr[i].trim();
            // The suffix has one or two hex digits, so different bases can produce the same key.
            // For example, base "a1" with suffix 0 and base "a" with suffix 0x10 both give "a10",
            // and their counts merge.
            String key = base + Integer.toHexString((Integer.rotateLeft(acc, 21) ^ h ^ mix) & 0x1F);
            Integer c = out.get(key);
            // A new key starts at 1, and each repeat adds 1.
            out.put(key, c == null ? 1 : (c + 1));
        }
        return out;
    }

    /**
     * Builds the same kind of count map as above, but the suffix comes from state that reads no
     * element text. The suffix therefore depends only on the element's position and seed, and only
     * the trimmed text varies the base.
     */
    public Map<String, Integer> countNormalized(String[] arr) {
        int h = seed;
        int x = Integer.reverse(h);
        int acc = 860786423;
        int mix = x ^ 0x334e8ef7;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            if (arr[i] != null) {
                arr[i].hashCode();
            }
            int k;
            if (mix - acc > mix) {
                mix += mix;
                k = acc + h;
            } else {
                k = acc - (Integer.lowestOneBit(acc) ^ h);
            }
            int l = 4;
            while (l-- > 0) {
                int w = (k + mix) * 961;
                h = Integer.highestOneBit(w) ^ k ^ w + l;
            }
            int u = k + ((h ^ mix) - (Integer.reverse(k) ^ k));
            int r = mix & 31;
            acc = u - (h + h + Integer.rotateRight(mix, r));
            h -= acc * acc + (acc >>> r);
            String base = arr[i] == null ? "" : arr[i].trim();
            String key = base
                    + Integer.toHexString((Integer.rotateLeft(acc, 27) - mix ^ h) & 0x1F);
            Integer c = out.get(key);
            out.put(key, c == null ? 1 : (c + 1));
        }
        return out;
    }

    /**
     * Mixes one int with seed and picks one of four adjustments from the low two bits of h * k,
     * then returns a 32-bit result.
     */
    public int mixWithMixer(int a) {
        int h = seed ^ a;
        int k = Integer.reverse(h) ^ 0x334e8e5b;
        int x = 860786267 - ((Integer.reverse(k) ^ k) - (seed ^ h));
        switch ((h * k) & 3) {
            case 0:
                x += (h | a) ^ h & 0x154;
                break;
            case 1:
                k += h * x ^ ((h | x) ^ h & 0x2A);
                break;
            case 2:
                k = (x | a) ^ x & 0xAC;
                break;
            case 3:
                int d = x - x;
                h -= d + d;
                break;
            default:
                h -= (k ^ h) - (h + h) * 821;
                break;
        }
        // Precedence makes this k ^ (k + a + a * x).
        int m = k ^ k + a + a * x;
        return m ^ (h ^ Integer.rotateLeft(x + ((m + m) * 911), 14));
    }

    /**
     * Cuts the first 64 characters into consecutive pieces in their original order, closing a
     * piece after a character whenever a state bit is clear. Joining the pieces gives back the
     * truncated input, and an empty or null string yields an empty array.
     */
    public String[] splitByParity(String s) {
        int h = seed;
        int x = Integer.reverseBytes(h);
        int acc = 860786325;
        int mix = x ^ 0x334e8e95;
        if (s == null) s = "";
        int limit = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            int c = s.charAt(i);
            int r = h & 31;
            Integer.rotateLeft(mix, r);
            acc -= Integer.rotateRight(h, c & 31);
            mix = Integer.rotateRight(h, r) - (acc + acc);
            int sel = 1;
            // The loop runs once, with sel seen as 0.
            while (sel-- > 0) {
                if (((mix | sel) ^ mix & 0x34B) < acc) {
                    mix ^= Integer.reverseBytes(mix);
                } else {
                    acc += (Integer.reverse(acc) ^ h) + (h ^ sel);
                }
            }
            buf.append((char) c);
            // When the low bit of the mixed value is 0, the piece ends after the current
            // character.
            if (((Integer.rotateLeft(acc, 2) - mix ^ h) & 1) == 0) {
                out.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        // Leftover characters after the last cut become a final piece. Skipping empty buffers
        // means no piece is ever empty.
        if (buf.length() > 0) out.add(buf.toString());
        return out.toArray(new String[0]);
    }

    /**
     * Scans at most 32 elements and returns the last index whose computed value equals target, or
     * -1 if none does. State carries across elements.
     */
    public int findIndexMixed(int[] arr, int target) {
        int h = seed ^ target;
        int x = Integer.reverse(h);
        int acc = 860786870;
        int mix = x ^ 0x334e90b6;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int t = 3;
            // Three passes fold an arithmetic shift of h, and a rotation of mix by acc, back into
            // h.
            while (t-- > 0) {
                int q = h - (h >> (h & 31));
                h = q ^ Integer.rotateRight(mix, acc & 31) - (q >> (seed & 31));
            }
            acc = (mix << (v & 31)) + (((mix | acc) ^ mix & 0xB8) - Integer.rotateRight(h, acc & 31) - seed * mix);
            if ((Integer.rotateLeft(acc, 22) + mix ^ h) == target) idx = i;
        }
        return idx;
    }

    /**
     * Tallies the first 64 characters into 11 buckets, adding 1 to 4 per character. Bucket totals
     * therefore sum to between the character count and four times it, and empty input gives all
     * zeros.
     */
    public int[] histogram11(String s) {
        int x = Integer.bitCount(seed) ^ 0x334e8e6d;
        int acc = 860786285;
        if (s == null) s = "";
        int limit = Math.min(s.length(), 64);
        int[] buckets = new int[11];
        for (int i = 0; i < limit; i++) {
            int c = s.charAt(i);
            int p = seed * x;
            int a = p - (Integer.highestOneBit(acc) ^ p);
            int r = a + (Integer.rotateLeft(acc, c & 31) - (a + x) * 823);
            // This holds only when 0 <= acc < 2^(r & 31). With acc = 5 and a shift of 3 it holds,
            // but any negative acc shifts to -1, so negative acc takes the else branch.
            if (acc >> (r & 31) == 0) {
                x += acc + x - (x >>> (acc & 31));
            } else {
                acc -= seed * x ^ (Integer.reverseBytes(0) ^ acc);
            }
            int idx = ((Integer.rotateLeft(acc, 15) - x ^ r) & 0x7FFFFFFF) % 11;
            // The index uses the sign-cleared value mod 11, so it stays in 0 to 10. The increment
            // (x & 3) + 1 ranges from 1 to 4.
            buckets[idx] += (x & 3) + 1;
        }
        return buckets;
    }

    /**
     * Produces one long per input element, for up to 32 elements. Each long is the running XOR of
     * packed state words.
     */
    public long[] mixLongs(int[] arr) {
        int h = seed;
        int x = Integer.reverseBytes(h) ^ 0x334e9018;
        int acc = 860786712;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        long[] out = new long[n];
        long state = 0L;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int t = h - (acc >>> (seed & 31));
            for (int r = 0; r < 2; r++) {
                x += x - acc - (t + t) * 647;
            }
            h = t ^ (Integer.bitCount(x) ^ acc);
            int rot = Integer.rotateLeft(x, x & 31);
            acc = acc ^ seed ^ rot;
            // Each word packs combined state in the high half and acc, read as unsigned, in the
            // low half.
            state ^= ((long) (Integer.rotateLeft(acc, 23) ^ h ^ x) << 32) ^ (acc & 0xFFFFFFFFL);
            // state starts at 0, so out[0] is the first word, and out[i] ^ out[i - 1] recovers the
            // i-th word.
            out[i] = state;
        }
        return out;
    }

    /**
     * Scales each of up to 32 doubles by a factor of 1 to 128 over |x| + 1, the same formula as
     * mixDoubles but driven by different state updates.
     */
    public double[] scaleDoubles(double[] arr) {
        int h = seed;
        int x = Integer.bitCount(h) ^ 0x334e8f5c;
        int acc = 860786524;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int bits = (int) Double.doubleToLongBits(arr[i]);
            int t = ((x | bits) ^ x & 0x3C3) + Integer.rotateRight(x, (acc + (h ^ Integer.lowestOneBit(h))) & 31);
            int qq = 2;
            int u;
            // The two passes shift t by its own low five bits into u, then rebuild t from a
            // rotation of x. Only the second pass's u is used.
            do {
                int r = t & 31;
                u = t >> r;
                t = Integer.rotateLeft(x, r) - (x ^ x);
            } while (--qq > 0);
            int[] parts = { x * u, u ^ bits, Integer.reverseBytes(t) ^ t };
            for (int p : parts) {
                x += (x + p) * 263 - p * t;
            }
            h = Integer.highestOneBit(u) ^ x;
            int w = (u ^ h) - Integer.rotateLeft(u, bits & 31);
            acc = h - w + w;
            // Because |x| + 1 is at least 1, zero stays zero and NaN and infinities pass through
            // with their sign.
            out[i] = arr[i] * (((Integer.rotateLeft(acc, 22) ^ h ^ x) & 0x7F) + 1.0) / (Math.abs((double) x) + 1.0);
        }
        return out;
    }

    /**
     * Walks the first 64 characters from last to first and cuts pieces as it goes, so the pieces
     * hold reversed text. For example, "abcd" could yield "dc" and "ba".
     */
    public String[] splitAlternate(String s) {
        int h = seed;
        int x = Integer.reverseBytes(h);
        int acc = 860786061;
        int mix = x ^ 0x334e8d8d;
        if (s == null) s = "";
        int limit = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            int c = s.charAt(limit - 1 - i);
            int q = acc ^ h >> (seed & 31) ^ Integer.rotateLeft(h, c & 31);
            // The product can wrap, so the branch follows the overflowed signed value.
            if ((h + h) * 639 > 1) {
                h += Integer.bitCount(seed) ^ h;
            } else {
                mix ^= Integer.lowestOneBit(mix) ^ mix;
            }
            switch ((q * h) & 3) {
                case 0:
                    mix += seed + q;
                    break;
                case 1:
                    q += mix + mix;
                    break;
                case 2:
                    h -= (mix | mix) ^ mix & 0x132;
                    break;
                case 3:
                    q -= (mix + c) * 781;
                    break;
                default:
                    mix = h + h ^ Integer.rotateRight(q, h & 31);
                    break;
            }
            acc = q - (seed + h) * 981;
            int w = h ^ (Integer.rotateRight(mix, acc & 31) ^ (acc ^ c));
            h = w - (acc - acc ^ w << (seed & 31));
            buf.append((char) c);
            // Masking with 0x06 leaves 0, 2, 4 or 6, so a piece closes only when bits 1 and 2 of
            // the mixed value are both clear.
            int outCh = (Integer.rotateLeft(acc, 16) + mix ^ h) & 0x06;
            if (outCh == 0) {
                out.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        if (buf.length() > 0) out.add(buf.toString());
        return out.toArray(new String[0]);
    }

    /**
     * Cuts the first 64 characters, in their original order, into pieces that end wherever bit 1
     * of the mixed state is clear. Any leftover becomes a final piece.
     */
    public String[] splitOnBit(String s) {
        int h = seed;
        int x = Integer.reverse(h);
        int acc = 860786534;
        int mix = x ^ 0x334e8f66;
        if (s == null) s = "";
        int limit = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            int c = s.charAt(i);
            mix = Integer.bitCount(mix) ^ h;
            // Multiplication binds before &, so the case is the low two bits of (h + acc) * 627.
            // Value 3 falls to default.
            switch ((h + acc) * 627 & 3) {
                case 0:
                    acc += (seed ^ h) + (h + mix) * 941;
                    break;
                case 1:
                    int w = Integer.highestOneBit(h) ^ acc;
                    mix = Integer.rotateRight(mix, h & 31) + w;
                    break;
                case 2:
                    acc += mix + h;
                    break;
                default:
                    mix ^= (seed | mix) ^ mix & 0x110;
                    break;
            }
            if (h - mix < acc) {
                acc = acc - (((acc | mix) ^ acc & 0x3E) + (h ^ Integer.lowestOneBit(acc))) + (mix ^ c);
            } else {
                mix += acc - h - (h + seed);
            }
            acc -= mix + seed;
            h = seed + acc ^ mix + seed;
            buf.append((char) c);
            int outCh = (Integer.rotateLeft(acc, 26) ^ h ^ mix) & 0x02;
            if (outCh == 0) {
                out.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        if (buf.length() > 0) out.add(buf.toString());
        return out.toArray(new String[0]);
    }

    /**
     * Walks at most 16 by 16 cells in row-major order, skipping null rows, then packs the final
     * state into a long as hashMatrix does.
     */
    public long hashMatrixMod(int[][] m) {
        int h = seed;
        int x = Integer.reverse(h);
        int acc = 860786258;
        int mix = x ^ 0x334e8e52;
        int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < rows; i++) {
            if (m[i] == null) continue;
            int cols = Math.min(m[i].length, 16);
            for (int j = 0; j < cols; j++) {
                int v = m[i][j];
                int t = h + Integer.rotateRight(h, h & 31);
                h = (t & 0x15E ^ (t | seed)) + (acc - seed);
                int l = 4;
                // Four passes subtract mix + h from acc.
                while (l-- > 0) {
                    acc -= mix + h;
                    mix ^= mix ^ mix;
                }
                mix = (mix + seed) * 807 ^ h - h;
                // Three passes re-test acc against mix, and each pass either leaves h as is or
                // adds a masked OR into acc.
                for (int k = 0; k < 3; k++) {
                    if ((Integer.bitCount(acc) ^ acc) < mix) {
                        h -= mix - mix;
                    } else {
                        acc += (h | mix) ^ h & 0x2B;
                    }
                }
            }
        }
        return ((long) (Integer.rotateLeft(acc, 11) - mix ^ h) << 32) ^ (acc & 0xFFFFFFFFL);
    }

    /**
     * Hashes at most 16 by 16 cells, left to right within each row, skipping null rows. Each cell
     * value enters through a masked OR into u.
     */
    public long hashGrid(int[][] m) {
        int h = seed;
        int x = Integer.bitCount(h);
        int acc = 860786342;
        int mix = x ^ 0x334e8ea6;
        int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < rows; i++) {
            if (m[i] == null) continue;
            int cols = Math.min(m[i].length, 16);
            for (int j = 0; j < cols; j++) {
                int v = m[i][j];
                int t = h - ((Integer.bitCount(mix) ^ acc) + (h + h));
                int r = mix & 31;
                acc -= Integer.rotateRight(acc, r);
                int u = t ^ ((v | t) ^ t & 0x382 ^ mix >> (acc & 31));
                int w = mix + ((u ^ u) + Integer.rotateRight(u, r));
                mix = w & 0x361 ^ (w | u);
                h = ((u ^ (acc + u ^ u - acc)) + acc) * 607 - Integer.rotateLeft(mix, 1);
            }
        }
        // High half is combined state and low half is acc, read as unsigned.
        return ((long) (Integer.rotateLeft(acc, 11) + mix ^ h) << 32) ^ (acc & 0xFFFFFFFFL);
    }

    /**
     * Hashes at most 16 rows, reading each row's capped columns from right to left, and packs the
     * final state into a long.
     */
    public long hashGridWide(int[][] m) {
        int h = seed;
        int x = Integer.bitCount(h);
        int acc = 860786370;
        int mix = 0x334e8ec2 ^ x;
        int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < rows; i++) {
            if (m[i] == null) continue;
            int cols = Math.min(m[i].length, 16);
            for (int j = 0; j < cols; j++) {
                int k = acc - ((mix + acc) * 433 - (acc - m[i][cols - 1 - j]));
                // h ^= k ^ h cancels the old h, so h becomes equal to k.
                h ^= k ^ h;
                if (h >= k) {
                    k -= h - mix;
                } else {
                    h = k - k ^ mix + k;
                }
                int t = k ^ mix * k;
                int m2 = t + (Integer.reverse(t) ^ t);
                acc = m2 + (mix - seed ^ (Integer.lowestOneBit(mix) ^ m2));
            }
        }
        return ((long) (Integer.rotateLeft(acc, 29) - mix ^ h) << 32) ^ (acc & 0xFFFFFFFFL);
    }

    /**
     * Hashes at most 16 rows, reading each row's capped columns from right to left, and packs the
     * result with acc in the low half.
     */
    public long hashGridTail(int[][] m) {
        int h = seed;
        int x = Integer.bitCount(h);
        int acc = 860787012;
        int mix = 0x334e9144 ^ x;
        int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < rows; i++) {
            if (m[i] == null) continue;
            int cols = Math.min(m[i].length, 16);
            for (int j = 0; j < cols; j++) {
                int v = m[i][cols - 1 - j];
                int k = h - ((mix + v) * 117 + Integer.rotateLeft(h, acc & 31));
                int r = v & 31;
                acc += Integer.rotateRight(acc, r);
                int t;
                // acc ^ acc is 0, so this tests k <= 0.
                if ((acc ^ acc) >= k) {
                    acc += acc >> r ^ k << (seed & 31);
                    t = mix ^ k ^ ((acc | mix) ^ acc & 0x241);
                } else {
                    t = k * k;
                }
                h = k - t;
                int w = mix - (v + acc) * 403;
                mix = w + (Integer.rotateRight(acc, w & 31) + seed * h);
                int trials = 2;
                // Two passes rebuild acc from mix's highest bit, a reversal of h and a masked OR
                // term.
                do {
                    int u = ((acc | acc) ^ acc & 0x82) - (h - acc);
                    acc = (Integer.highestOneBit(mix) ^ h) - (Integer.reverse(h) ^ h) + u;
                } while (--trials > 0);
            }
        }
        return ((long) (Integer.rotateLeft(acc, 30) - mix ^ h) << 32) ^ (acc & 0xFFFFFFFFL);
    }

    /**
     * Mixes one int with seed and picks one of two paths by comparing a rotation of x with the
     * starting constant.
     */
    public int mixOnce(int a) {
        int x = seed ^ a;
        int k = Integer.reverse(x);
        int h = 860786773;
        int c = k ^ 0x334e9055;
        int l = c - (c >> (c & 31) ^ ((c | a) ^ c & 0x326));
        int r = l & 31;
        if (Integer.rotateLeft(x, r) > 860786773) {
            l ^= l - seed - seed * x;
            // 1721573546 is exactly twice 860786773, so h becomes double its starting constant
            // minus seed.
            h = 1721573546 - seed;
        } else {
            x = Integer.rotateRight(860786773, r) - (l + a);
        }
        int w = x - l + (Integer.lowestOneBit(a) ^ x);
        int z = w + (h * seed + (Integer.lowestOneBit(seed) ^ h));
        return Integer.rotateLeft(h, 14) - z ^ x;
    }

    /**
     * Walks the first 64 characters from last to first and cuts pieces wherever bit 0 of the mixed
     * state is clear. It returns the pieces as a mutable ArrayList.
     */
    public List<String> splitList(String s) {
        int h = seed;
        int x = Integer.bitCount(h) ^ 0x334e8dcf;
        int k = 860786127;
        if (s == null) s = "";
        int limit = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            int c = s.charAt(limit - 1 - i);
            int m = x * h - ((Integer.reverseBytes(k) ^ h) - h * h);
            x = m ^ (h ^ k) + (Integer.bitCount(m) ^ h);
            int j = 1;
            // The body runs once, with j seen as 0.
            while (j-- > 0) {
                k ^= x ^ h;
                h ^= x * x;
            }
            h += h - x - (seed ^ x);
            buf.append((char) c);
            int outCh = (Integer.rotateLeft(k, 5) ^ h ^ x) & 0x01;
            if (outCh == 0) {
                out.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        if (buf.length() > 0) out.add(buf.toString());
        return out;
    }

    /**
     * Rebuilds the map with each key turned into prefix + key + hex tag, in source iteration
     * order. Values pass through String.valueOf, and the state carries across entries. A null map
     * returns an empty map, and equal new keys keep only the last value.
     */
    public Map<String, String> prefixValues(Map<String, String> map, String prefix) {
        int h = seed;
        Integer.bitCount(h);
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) return out;
        String p = prefix == null ? "" : prefix;
        int acc = 860786921;
        for (Map.Entry<String, String> e : map.entrySet()) {
            String key = String.valueOf(e.getKey());
            int vc = key.hashCode();
            int t = h + vc;
            int u;
            // The arithmetic shift keeps t's sign, so a negative t stays negative when compared
            // with h.
            if (t >> (seed & 31) > h) {
                u = t ^ ((seed + acc) * 257 ^ h - vc);
                h ^= (Integer.highestOneBit(vc) ^ h) - (h << (seed & 31));
            } else {
                u = t ^ Integer.rotateRight(acc, t & 31);
            }
            int w = u - acc * vc;
            int r = vc & 31;
            acc += Integer.rotateRight(h, r);
            // The low two bits select a case, and value 3 falls to default.
            switch (((vc | w) ^ w & 0x1E0) & 3) {
                case 0:
                    h += acc - w;
                    break;
                case 1:
                    w = (acc ^ w) - Integer.rotateRight(w, r);
                    break;
                case 2:
                    acc ^= Integer.rotateRight(h, seed & 31);
                    break;
                default:
                    acc += h * acc - (w << (seed & 31));
                    break;
            }
            int y = w + (acc - h);
            int z = y - seed + (h ^ acc) ^ y;
            // The tag is the unsigned hex form of the final mix, from 1 to 8 characters.
            String k = p + key
                    + Integer.toHexString(Integer.rotateLeft(acc, 6) ^ h ^ z);
            out.put(k, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * The loop reads no character values; acc and mix are rebuilt only from each other, h and
     * seed. The result therefore depends on extra, seed and min(length, 64), so "ab" and "xy" hash
     * alike for the same extra.
     */
    public int hashWithSeed(String s, int extra) {
        int h = extra ^ seed;
        int x = Integer.reverse(h);
        int acc = 860786141;
        int mix = x ^ 0x334e8ddd;
        if (s == null) s = "";
        int limit = Math.min(s.length(), 64);
        for (int i = 0; i < limit; i++) {
            s.charAt(i);
            int k = mix ^ acc + mix;
            for (int l = 0; l < 3; l++) {
                k = Integer.rotateRight(k, k & 31);
                Integer.lowestOneBit(seed);
            }
            acc = (k | k) ^ k & 0x166;
            mix = k + (k - h + Integer.rotateRight(k, seed & 31));
        }
        return Integer.rotateLeft(acc, 25) ^ h ^ mix;
    }

    /**
     * Turns up to 32 elements into state-derived values, then sorts those values rather than the
     * input.
     */
    public int[] sortInts(int[] arr, boolean reverse) {
        int x = Integer.bitCount(seed) ^ 0x334e8dfd;
        int acc = 860786173;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int w = x - (Integer.reverseBytes(acc) ^ x);
            int h = (acc | w) ^ acc & 0x271;
            // The low two bits of h * acc select a case, and 3 falls to default.
            switch ((h * acc) & 3) {
                case 0:
                    w -= acc << (w & 31);
                    break;
                case 1:
                    acc -= acc - v;
                    break;
                case 2:
                    h += h >>> (acc & 31);
                    break;
                default:
                    h ^= seed;
                    break;
            }
            x = w ^ Integer.rotateLeft(w, h & 31);
            for (int j = 0; j < 2; j++) {
                if ((Integer.reverseBytes(seed) ^ x) <= h) {
                    x -= Integer.bitCount(acc) ^ acc;
                } else {
                    acc ^= ((seed | h) ^ h & 0x3AD) - (Integer.lowestOneBit(acc) ^ x);
                }
            }
            out[i] = Integer.rotateLeft(acc, 10) ^ h ^ x;
        }
        // insertion sort, descending when reverse is set
        for (int i = 1; i < out.length; i++) {
            int key = out[i];
            int j = i - 1;
            // The strict comparison never moves equal values past each other. For example, [5, 2,
            // 4] ascending becomes [2, 5, 4] after key 2 and [2, 4, 5] after key 4. Arrays of
            // length 0 or 1 skip the loop.
            while (j >= 0 && (reverse ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Produces one mixed int per input element, for up to 32 elements, with each element's low
     * five bits choosing rotation amounts.
     */
    public int[] transformInts(int[] arr) {
        int h = seed;
        int x = Integer.bitCount(h) ^ 0x334e8df5;
        int acc = 860786165;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            acc = h ^ Integer.reverseBytes(seed) ^ acc;
            int t = x >> (seed & 31);
            int r = v & 31;
            h = t - Integer.rotateRight(acc, r);
            // The low two bits of acc - x select a case, and 3 falls to default.
            switch ((acc - x) & 3) {
                case 0:
                    h += Integer.rotateRight(h, acc & 31) + (x - h);
                    break;
                case 1:
                    x -= Integer.bitCount(x) ^ x;
                    break;
                case 2:
                    acc ^= (v ^ h) - (Integer.reverse(seed) ^ acc);
                    break;
                default:
                    acc = Integer.rotateLeft(h, acc & 31);
                    break;
            }
            // Precedence makes this x ^= (x << r) ^ ((seed + x) * 885).
            x ^= x << r ^ (seed + x) * 885;
            out[i] = Integer.rotateLeft(acc, 8) + x ^ h;
        }
        return out;
    }

    /**
     * Turns up to 32 elements into state-derived values, then orders them ascending, or descending
     * when reverse is true.
     */
    public int[] sortSelect(int[] arr, boolean reverse) {
        int h = seed;
        int x = Integer.reverseBytes(h);
        int acc = 860786929;
        int mix = x ^ 0x334e90f1;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int a = mix - (h >> (mix & 31) ^ acc * mix);
            // The low two bits select one of cases 0 to 3, so every element changes h or acc in
            // one of four ways.
            switch ((Integer.lowestOneBit(acc) ^ h) & 3) {
                case 0:
                    h = a - acc - (h & 0x1C8 ^ (seed | h));
                    break;
                case 1:
                    acc += h ^ acc;
                    break;
                case 2:
                    h += a - v + ((acc | acc) ^ acc & 0x27B);
                    break;
                case 3:
                    h -= a - a;
                    break;
                default:
                    acc ^= Integer.bitCount(seed);
                    acc += (seed + h) * 863;
                    break;
            }
            int t = acc ^ (h ^ seed) - (a & 0x38 ^ (a | h));
            int w = t ^ t ^ v * t;
            acc = t ^ w * h;
            mix = w ^ h >>> (seed & 31);
            out[i] = Integer.rotateLeft(acc, 26) - mix ^ h;
        }

        // selection sort
        for (int i = 0; i < out.length; i++) {
            int idx = i;
            for (int j = i + 1; j < out.length; j++) {
                // The strict comparison keeps the first extreme found. For example, [1, 3, 2]
                // descending picks 3 first, giving [3, 1, 2], then 2, giving [3, 2, 1].
                boolean better = reverse ? out[j] > out[idx] : out[j] < out[idx];
                if (better) idx = j;
            }
            // When idx equals i, the swap writes the same value back.
            int tmp = out[i];
            out[i] = out[idx];
            out[idx] = tmp;
        }
        return out;
    }

    /**
     * Mixes a, b and seed through a reversal, a one-pass conditional and four rotation rounds,
     * then returns a 32-bit result.
     */
    public int combineMore(int a, int b) {
        int h = b ^ a ^ seed;
        int x = Integer.reverse(h) ^ 0x334e9045;
        // Precedence makes this h ^ (860786757 * h - h * a).
        int k = h ^ 860786757 * h - h * a;
        int r = k & 31;
        int acc = 860786757 + ((x >>> r) + (860786757 - k));
        int l = 1;
        while (l-- > 0) {
            // The loop runs once with l at 0, so this asks whether x * x wraps to 0. That happens,
            // for example, when x = 65536, since 2^32 wraps to 0.
            if (x * x == l) {
                x -= k >>> r ^ x - seed;
            } else {
                acc ^= (k | l) ^ k & 0x2D3 ^ (seed + x) * 269;
            }
        }
        int qq = acc & 31;
        Integer.rotateRight(x, qq);
        Integer.reverse(acc);
        Integer.rotateRight(x, qq);
        // Each pass overwrites x with acc rotated by the previous x's low five bits, plus seed +
        // k.
        for (int i = 0; i < 4; i++) {
            x = Integer.rotateRight(acc, x & 31) + (seed + k);
        }
        return Integer.rotateLeft(acc, 15) - (x + ((a ^ acc) - ((k | x) ^ k & 0x284))) ^ k;
    }

    /**
     * Tallies the first 64 characters, read from last to first, into 5 buckets, adding 1 to 4 per
     * character.
     */
    public int[] histogram5(String s) {
        int h = seed;
        Integer.bitCount(h);
        if (s == null) s = "";
        int limit = Math.min(s.length(), 64);
        int[] buckets = new int[5];
        int acc = 860786406;
        for (int i = 0; i < limit; i++) {
            int[] parts = new int[4];
            int c = s.charAt(limit - 1 - i);
            int t = (acc + h) * 107;
            // t - t is 0, so the first part leaves acc's mask step depending only on acc itself.
            parts[0] = t - t;
            parts[1] = h ^ t;
            parts[2] = acc << (c & 31);
            parts[3] = acc >>> (acc & 31);
            for (int j = 0; j < 4; j++) {
                acc -= (parts[j] | acc) ^ acc & 0x2BD;
            }
            int u;
            if (t - h >= acc) {
                h += t ^ t;
                u = h - acc;
            } else {
                u = acc & 0x3D ^ (acc | h) ^ Integer.rotateLeft(t, t & 31);
            }
            acc = u - (h + t) * 441;
            int w = t - ((acc << (t & 31)) - (h - t));
            // Clearing the sign bit before % 5 keeps the bucket in 0 to 4.
            buckets[((Integer.rotateLeft(acc, 2) + w ^ h) & 0x7FFFFFFF) % 5] += (w & 3) + 1;
        }
        return buckets;
    }

    /**
     * Tallies the first 64 characters, read from last to first, into 4 buckets, adding 1 to 4 per
     * character.
     */
    public int[] histogram4(String s) {
        int h = seed;
        int x = Integer.bitCount(h) ^ 0x334e9140;
        int acc = 860787008;
        if (s == null) s = "";
        int limit = Math.min(s.length(), 64);
        int[] buckets = new int[4];
        for (int i = 0; i < limit; i++) {
            int c = s.charAt(limit - 1 - i);
            int t = h ^ Integer.rotateRight(h, seed & 31);
            x -= Integer.rotateRight(x, c & 31);
            h = t - ((x | t) ^ x & 0x122 ^ (t ^ x));
            acc += acc - acc;
            for (int j = 0; j < 2; j++) {
                acc -= Integer.rotateLeft(h, h & 31) ^ (Integer.reverse(c) ^ h);
                // h ^= bitCount(j) ^ h sets h to bitCount(j): 0 on the first pass and 1 on the
                // second. So h is 1 after the loop.
                h ^= Integer.bitCount(j) ^ h;
            }
            // The sign-cleared value mod 4 is just its low two bits.
            buckets[((Integer.rotateLeft(acc, 12) ^ h ^ x) & 0x7FFFFFFF) % 4] += (x & 3) + 1;
        }
        return buckets;
    }

    /**
     * Scans at most 32 elements and returns the last index whose computed value equals target, or
     * -1 if none does. acc carries across elements.
     */
    public int indexOfSquared(int[] arr, int target) {
        int h = seed ^ target;
        Integer.bitCount(h);
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int acc = 860786755;
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int z = h ^ h;
            // Squaring twice raises acc to the fourth power modulo 2^32.
            for (int j = 0; j < 2; j++) {
                acc *= acc;
            }
            int p = z + (h * acc ^ (Integer.bitCount(v) ^ acc));
            h = h & 0x19E ^ (seed | h);
            int r = (Integer.bitCount(h) ^ h) - Integer.rotateLeft(p, seed & 31);
            int w = acc ^ ((r | h) ^ r & 0x1EA);
            acc = w + ((w + v) * 699 + (v + r) * 471);
            if ((Integer.rotateLeft(acc, 14) - r ^ h) == target) idx = i;
        }
        return idx;
    }

    /**
     * Scales each of up to 32 doubles by a factor of 1 to 128 over |mix| + 1. The divisor is at
     * least 1, so zeros, NaN and infinities pass through as in the other double scalers.
     */
    public double[] adjustDoubles(double[] arr) {
        int h = seed;
        int x = Integer.reverseBytes(h);
        int acc = 860786539;
        int mix = x ^ 0x334e8f6b;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int bits = (int) Double.doubleToLongBits(arr[i]);
            // Three passes each update either h or mix, depending on a masked comparison against
            // acc.
            for (int k = 0; k < 3; k++) {
                if (((seed | h) ^ h & 0x2A8) <= acc) {
                    h = (h + mix) * 871 - mix * mix;
                } else {
                    mix ^= (acc | h) ^ acc & 0x3C0 ^ (acc + h) * 119;
                }
            }
            int t = acc ^ (h + mix) * 485;
            acc = t + (t * seed - (Integer.bitCount(seed) ^ h));
            mix += h - h + acc * acc;
            int d = acc - bits;
            h ^= d - d;
            out[i] = arr[i] * (((Integer.rotateLeft(acc, 21) - mix ^ h) & 0x7F) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /**
     * Tallies the first 64 characters, read from last to first, into 14 buckets, adding (mix & 3)
     * + 1 per character.
     */
    public int[] histogram14(String s) {
        int h = seed;
        int x = Integer.reverse(h);
        int acc = 860786574;
        int mix = x ^ 0x334e8f8e;
        if (s == null) s = "";
        int limit = Math.min(s.length(), 64);
        int[] buckets = new int[14];
        for (int i = 0; i < limit; i++) {
            int c = s.charAt(limit - 1 - i);
            int t = h ^ h * mix + (h + h) * 957;
            // Four passes fold acc and t into mix and then mix * acc back into t.
            for (int k = 0; k < 4; k++) {
                mix ^= seed + acc ^ t - mix;
                t += mix * acc;
            }
            acc = acc - (mix - acc - ((acc | mix) ^ acc & 0x11A)) - (mix + t);
            int w = (Integer.reverseBytes(mix) ^ mix) - Integer.rotateRight(t, t & 31);
            h = w + ((acc ^ w) - (acc ^ seed));
            switch ((h * mix) & 3) {
                case 0:
                    h = (Integer.bitCount(seed) ^ acc) + (seed + h) * 971 ^ h;
                    break;
                case 1:
                    acc = acc << (c & 31) ^ h - h ^ acc;
                    break;
                case 2:
                    acc = (acc + mix) * 813 ^ (acc ^ Integer.highestOneBit(mix));
                    break;
                default:
                    mix = Integer.rotateLeft(acc, c & 31) - (Integer.lowestOneBit(mix) ^ h) ^ mix;
                    break;
            }
            // The sign-cleared value mod 14 keeps the bucket in 0 to 13.
            buckets[((Integer.rotateLeft(acc, 20) ^ h ^ mix) & 0x7FFFFFFF) % 14] += (mix & 3) + 1;
        }
        return buckets;
    }

    /**
     * Produces min(64, max(0, count)) longs, so zero or negative counts give an empty list. count
     * is also mixed into z, so the first entries for one count need not match those for another.
     */
    public List<Long> generateLongs(int count) {
        int z = seed ^ count;
        int acc = 860786764;
        int x = Integer.bitCount(z) ^ 0x334e904c;
        List<Long> out = new ArrayList<>();
        int lim = Math.min(64, Math.max(0, count));
        for (int i = 0; i < lim; i++) {
            int t = x + (acc >> (acc & 31));
            int u = z - (((z | t) ^ z & 0x36D) - (acc >> (z & 31)));
            int qt = 4;
            // Four passes rotate acc by t and then mask t with acc.
            do {
                acc -= Integer.rotateRight(acc, t & 31) + (u - u);
                t -= (t | acc) ^ t & 0x39D;
            } while (--qt > 0);
            z = (seed ^ acc) - Integer.rotateRight(t, acc & 31);
            int l = 1;
            while (l-- > 0) {
                z *= acc;
            }
            x = (z + acc) * 917;
            // High half is combined state and low half is acc, read as unsigned.
            out.add(((long) (Integer.rotateLeft(acc, 14) - x ^ z) << 32) ^ (acc & 0xFFFFFFFFL));
        }
        return out;
    }

    /**
     * Produces min(64, max(0, count)) longs from a state seeded with seed ^ count, using the loop
     * index i as an extra input to each step.
     */
    public List<Long> generateLongsAlt(int count) {
        int z = seed ^ count;
        int x = 0x334e9092 ^ Integer.reverse(z);
        List<Long> out = new ArrayList<>();
        int lim = Math.min(64, Math.max(0, count));
        for (int i = 0; i < lim; i++) {
            int rot = Integer.rotateRight(z, x & 31);
            int t = x - ((z | i) ^ z & 0x34);
            int u = Integer.rotateRight(z, rot & 31) + Integer.rotateLeft(t, t & 31);
            int w = t ^ (u + i) * 437;
            z = u + (w + i) * 975;
            int p;
            if ((Integer.lowestOneBit(z) ^ z) != w) {
                z ^= z << (seed & 31);
                p = rot - i;
            } else {
                p = w ^ i;
            }
            x = w + p;
            // The low 32 bits hold rot, read as unsigned, and the high half mixes rot, x and z.
            out.add(((long) (Integer.rotateLeft(rot, 31) + x ^ z) << 32) ^ (rot & 0xFFFFFFFFL));
        }
        return out;
    }

    /**
     * Rebuilds the map with keys turned into prefix + key + hex tag, in source iteration order,
     * with state carried across entries. Values pass through String.valueOf, and equal new keys
     * keep only the last value.
     */
    public Map<String, String> tagKeys(Map<String, String> map, String prefix) {
        int h = seed;
        int x = Integer.reverse(h);
        int acc = 860786613;
        int mix = x ^ 0x334e8fb5;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) {
            return out;
        }
        String p = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : map.entrySet()) {
            String key = String.valueOf(e.getKey());
            int kc = key.hashCode();
            int t = mix * acc + Integer.rotateRight(h, seed & 31);
            Integer.rotateLeft(t, kc & 31);
            for (int k = 0; k < 4; k++) {
                h -= Integer.bitCount(acc) ^ acc;
            }
            acc += (t | h) ^ t & 0x186;
            int l = 3;
            // Three passes overwrite acc with a bit count XORed with h, so after the loop acc lies
            // between h ^ 0 and h ^ 32 in its low bits.
            while (l-- > 0) {
                acc = Integer.bitCount(acc - Integer.rotateRight(acc, t & 31)) ^ h;
            }
            h -= Integer.rotateLeft(t, t & 31);
            mix = t ^ (kc ^ h ^ Integer.rotateRight(t, h & 31));
            String k = p + key + Integer.toHexString(Integer.rotateLeft(acc, 25) + mix ^ h);
            out.put(k, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Mixes one int with seed, folding the highest set bit of four derived parts into z, and
     * returns a 32-bit result.
     */
    public int mixPairSimple(int a) {
        int[] parts = new int[4];
        int x = seed ^ a;
        int y = Integer.reverse(x) ^ 0x334e911a;
        int z = x - (860786970 >> (y & 31));
        // z - z is 0, so w equals y.
        int w = y - (z - z);
        parts[0] = (0x334e911a | seed) ^ 0x102;
        parts[1] = w - a;
        parts[2] = z >>> (seed & 31);
        parts[3] = seed ^ z;
        for (int k = 0; k < 4; k++) {
            z += seed * z + (Integer.highestOneBit(parts[k]) ^ z);
        }
        int q = Integer.highestOneBit(860786970) ^ z ^ 0x334e911a;
        int r = z ^ w >> (seed & 31);
        return Integer.rotateLeft(q, 5) + w ^ r;
    }

    public int mixPairAlt(int a) {
        // A new Digester is made on every call. The result depends on whatever mixOne returns for
        // a.
        int d = new Digester().mixOne(a);
        int x = seed ^ d;
        int y = Integer.bitCount(x) ^ 0x334e8e40;
        int rot = Integer.rotateLeft(x, y & 31);
        int r = d & 31;
        int z = 860786240 + (rot - (y >>> r));
        int l = 4;
        while (l-- > 0) {
            // Inside the loop l is 3, 2, 1, 0. When l is 1, y * 1 equals y and the else branch
            // runs. When l is 0, the test becomes 0 != y, which fails only if y is 0.
            if (y * l != y) {
                y ^= z - z ^ y >>> (y & 31);
            } else {
                z += (x + x) * 451 ^ y * z;
            }
        }
        int p = y - ((y + seed) * 299 + (seed + y) * 475);
        int q = p - ((p | z) ^ p & 0x398);
        int w = z + (((x | z) ^ x & 0xA2) + (z + q));
        int res;
        // This holds exactly when x is negative and r is nonzero, because the unsigned shift then
        // yields a non-negative value. For a non-negative x or r = 0, x >>> r is at most x.
        if (x >>> r > x) {
            int t = w * q ^ w;
            res = t + (t + x);
        } else {
            res = (Integer.highestOneBit(x) ^ x) + w;
        }
        return Integer.rotateLeft(res, 24) ^ x ^ q;
    }

    /**
     * Mixes one int with seed in straight-line code and returns a 32-bit result.
     */
    public int mixSimple(int a) {
        int x = seed ^ a;
        int y = Integer.bitCount(x) ^ 0x334e8d93;
        int w = x ^ y << 19;
        int v = w * seed ^ ((w | 0x334e8d93) ^ w & 0x136);
        // Precedence makes this rotateLeft(...) ^ (v + v * a) ^ (y + 99596398). The rotated term
        // depends on a but not on seed.
        return Integer.rotateLeft(860786067 - ((a | 0x334e8d93) ^ 0x192), 23) ^ v + v * a ^ y - -99596398;
    }
}
