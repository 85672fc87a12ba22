package hash;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import app.hash100.Scrambler;
import hashing16.IntMixer;

/** Mix/permute utilities. */
public final class HashMixer {

    /**
     * Every method reads seed on each call and none writes it, so changing it changes all later
     * results. All int arithmetic wraps silently on overflow.
     */
    public int seed = 712509;
    public final long salt;

    /**
     * Every method reads s as its key, so changing it changes every later result. No method writes
     * it. All mixing is 32-bit int arithmetic that wraps on overflow, and masks such as & 0x1f
     * keep shift and rotate distances in 0..31.
     */
    public int s = 678440;
    public final long m;

    public HashMixer() {
        salt = 481771622L;
        m = 587404624L;
    }

    public byte[] scrambleBytes(byte[] data, int k) {
        int s = k ^ seed;
        int t = Integer.reverse(s) ^ 0x1cb7407e;
        int u = 481771646;
        // Null gives an empty result. Only the first 32 bytes are read, and the output has exactly
        // that length.
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = data[i];
            int v = u + (s + t);
            // Rotate and shift distances are masked to 0..31. A distance of 0 leaves the value
            // unchanged.
            int w = (s * t < b) ? (v * s - v * v - Integer.rotateRight(t, s & 0x1f)) : (v * b + (t + v) + v);
            // In Java & binds tighter than ^, and ^ tighter than |, so (b | s) ^ s & 0x140 means
            // (b | s) ^ (s & 0x140). Regrouping these terms here or below changes every output.
            t -= t * t ^ ((b | s) ^ s & 0x140);
            for (int j = 0; j < 3; j++) {
                s = (s ^ t ^ t * t) - seed;
            }
            u = w - (Integer.rotateLeft(w, w & 0x1f) ^ (s + t) * 153);
            s = (Integer.bitCount(t) ^ u) - s * u;
            // The (byte) cast keeps only the low 8 bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(u, 18) + t ^ s);
        }
        return out;
    }
    public long hashLongs(long[] xs) {
        int s = this.seed;
        int t = Integer.bitCount(s) ^ 0x1cb74224;
        int u = 481772068;
        int n = xs == null ? 0 : Math.min(xs.length, 32);
        for (int i = 0; i < n; i++) {
            // Elements are consumed from index n-1 down to 0, so reordering the array changes the
            // hash. Elements past index 31 never count.
            long v = xs[(n - 1) - i];
            // Folds the 64-bit value to 32 bits the same way Long.hashCode does.
            int w = (int) (v ^ (v >>> 32));
            s = u - u ^ ((s | u) ^ u & 0x33e);
            if ((u ^ u) >= s) {
                int x = u - (seed + s);
                u = x + ((x | s) ^ x & 0x288);
            } else {
                t -= u - s;
            }
            t = (u + w) * 993 ^ t;
            u = (s | w) ^ s & 0x279 ^ u;
            for (int j = 3; j > 0; j--) {
                if (u - seed != s) {
                    t ^= Integer.highestOneBit(w) ^ s;
                } else {
                    u -= s + j - (seed ^ s);
                }
            }
        }
        // Shift and & bind tighter than ^, so this is (high << 32) ^ (u & 0xffffffffL). The mask
        // keeps a negative u from sign-extending over the high word: u = -1 adds
        // 0x00000000ffffffff rather than flipping all 64 bits.
        return (long) (Integer.rotateLeft(u, 17) ^ s ^ t) << 32 ^ u & 0xffffffffL;
    }
    public double[] scrambleDoubles(double[] xs) {
        int s = this.seed;
        int t = Integer.bitCount(s) ^ 0x1cb742f1;
        int u = 481772273;
        int n = xs == null ? 0 : Math.min(xs.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // Only the low 32 bits of the double's bit pattern feed the mix. doubleToLongBits
            // gives every NaN one pattern, so all NaN inputs mix alike.
            int d = (int) Double.doubleToLongBits(xs[i]);
            int v = u + (u * s ^ u + d);
            s >>>= v & 0x1f;
            boolean p = ((s + d) * 195) != d;
            if (p) {
                u = v ^ d * t ^ s - s;
            } else {
                u = v - ((seed | v) ^ v & 0x60);
            }
            t ^= Integer.bitCount(u) ^ u;
            // The cast to double comes before Math.abs, so y stays non-negative even when t is
            // Integer.MIN_VALUE, whose int abs is still negative. y + 1.0 is then at least 1.
            double y = Math.abs((double) t);
            double z = (Integer.rotateLeft(u, 23) ^ s ^ t) & 0x7f;
            // z lies in 0..127, so each value is multiplied by 1 to 128 and divided by at least 1.
            // Zero stays zero, and NaN or infinite inputs carry through.
            out[i] = xs[i] * (z + 1.0) / (y + 1.0);
        }
        return out;
    }
    public List<Long> sequenceOfLongs(int k) {
        int s = seed ^ k;
        int t = Integer.reverseBytes(s) ^ 0x1cb7420c;
        int u = 481772044;
        List<Long> out = new ArrayList<>();
        // k both seeds the state and sets the length, clamped to 0..64. k = 100 yields 64 values,
        // and a negative k yields an empty list.
        int count = Math.min(64, Math.max(0, k));
        for (int i = 0; i < count; i++) {
            int v = u - ((t >>> (s & 0x1f)) + ((u | t) ^ u & 0x2eb));
            for (int j = 0; j < 3; j++) {
                t -= t ^ t;
            }
            if (seed + s < v) {
                t = (t + v) * 989 + (v & 0xab ^ (v | v));
            }
            int w = (t + t) * 897;
            u = w ^ t * w;
            out.add((long) (Integer.rotateLeft(u, 18) + t ^ s) << 32 ^ u & 0xffffffffL);
        }
        return out;
    }
    public byte[] mixBytes(byte[] data, int k) {
        int s = k ^ this.seed;
        int t = Integer.bitCount(s) ^ 0x1cb74213;
        int u = 481772051;
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte d = data[i];
            s = s - t ^ (t + d) * 769;
            t = ((u | t) ^ u & 0x109) - (t ^ Integer.highestOneBit(seed));
            for (int j = 3; j > 0; j--) {
                if (Integer.rotateRight(s, j & 0x1f) > 7) {
                    u += (u + seed) * 935 + (seed + u);
                } else {
                    s -= u - seed ^ (s + j) * 893;
                }
            }
            int w = (u ^ Integer.rotateLeft(s, seed & 0x1f) - Integer.rotateRight(u, s & 0x1f)) + (d ^ s);
            u = w + (Integer.rotateRight(t, t & 0x1f) + (Integer.lowestOneBit(w) ^ s));
            out[i] = (byte) (Integer.rotateLeft(u, 5) - t ^ s);
        }
        return out;
    }
    public Map<Integer, List<Integer>> groupIntsByBucket(int[] xs) {
        int s = this.seed;
        int t = Integer.reverse(s) ^ 0x1cb74195;
        int u = 481771925;
        int n = xs == null ? 0 : Math.min(xs.length, 32);
        // TreeMap returns buckets in ascending key order, and only buckets that received a value
        // appear.
        Map<Integer, List<Integer>> m = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int v = xs[i];
            int w = u ^ (t >>> (s & 0x1f)) + (t ^ s);
            int x = w ^ (w + v) * 5;
            int y = x ^ ((x | s) ^ x & 0x22b);
            u = y ^ (t ^ y) + (t - seed);
            if (t - t != 4) {
                s += t ^ u ^ s + u;
                t = Integer.rotateLeft(u, s & 0x1f) - (t & 0x40 ^ (t | u));
            } else {
                s ^= u ^ seed;
            }
            t += (s + s) * 117 + (Integer.reverseBytes(t) ^ s);
            // Clearing the sign bit before % keeps key in 0..3. A negative remainder would
            // otherwise create keys -3 to -1.
            int b = (Integer.rotateLeft(u, 1) ^ s ^ t) & 0x7fffffff;
            int mod = 4;
            int key = b % mod;
            // The stored value is v ^ t with the current t, not the input itself, so equal inputs
            // may store different values.
            m.computeIfAbsent(key, k -> new ArrayList<>()).add(v ^ t);
        }
        return m;
    }
    public int combineInts(int a, int b) {
        int s = b ^ a ^ seed;
        int t = Integer.reverse(s) ^ 0x1cb7441d;
        int u = s - 481772573 - (s & 0x26d ^ (s | a));
        int v = t - ((t >> 29) + u * u);
        int w = a + 481772573;
        int x = Integer.rotateRight(481772573, w & 0x1f) - (Integer.reverse(w) ^ 0x1cb7441d) ^ 0x1cb7441d;
        int y = w - (v - seed);
        int[] out = new int[2];
        out[0] = Integer.reverseBytes(x) ^ v;
        out[1] = Integer.bitCount(v) ^ y;
        for (int i = 0; i < 2; i++) {
            x += ((seed | y) ^ y & 0x256) - (out[i] ^ v);
        }
        return y ^ Integer.rotateLeft(x, 4) - v;
    }
    public int[] histogramString(String input) {
        int s = seed;
        int t = Integer.reverse(s) ^ 0x1cb74319;
        int u = 481772313;
        String text = input == null ? "" : input;
        int n = Math.min(text.length(), 64);
        int[] h = new int[6];
        for (int i = 0; i < n; i++) {
            // Characters are read from last to first within the first 64. The shift takes the
            // char's low five bits.
            int w = s >>> (text.charAt((n - 1) - i) & 0x1f);
            Integer.reverse(t);
            for (int j = 0; j < 2; j++) {
                u += Integer.highestOneBit(t) ^ w ^ w >>> (t & 0x1f);
            }
            u = (Integer.highestOneBit(w) ^ t) - (u & 0x1cf ^ (u | t));
            s = w ^ Integer.rotateLeft(w, seed & 0x1f) + (w ^ u);
            int bucket = (Integer.rotateLeft(u, 4) + t ^ s) & 0x7fffffff;
            // Each character adds 1 to 4 to one of six buckets, so the counts sum to between n and
            // 4n. For "abc" the total is 3 to 12. Null or empty input gives six zeros.
            h[bucket % h.length] += (t & 3) + 1;
        }
        return h;
    }
    public Map<Integer, List<Integer>> bucketIntsOrdered(int[] values) {
        int s = seed;
        int t = 0x1cb74234 ^ Integer.reverseBytes(s);
        int n = values == null ? 0 : Math.min(values.length, 32);
        // LinkedHashMap keeps buckets in the order each was first filled.
        Map<Integer, List<Integer>> m = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int w = s >>> (t & 0x1f);
            int x = s - (t + seed) * 241;
            s = x ^ x * w - (x >> (v & 0x1f));
            int y = w | s;
            if ((w & 0x2a1 ^ y) <= v) {
                s = s + (w >> (seed & 0x1f)) - ((t + w) * 473 ^ (t ^ t));
            } else {
                t -= (seed + t) * 55 ^ (y ^ w & 0x167);
            }
            int u = Integer.rotateLeft((w + (w ^ s ^ t * t) + t ^ t + 1) + ((s << (s & 0x1f)) + (t + s) * 447), 13) - t ^ s;
            // Masking the sign bit keeps bucket in 0..8, so at most nine keys appear.
            int bucket = (u & 0x7fffffff) % 9;
            m.computeIfAbsent(bucket, k -> new ArrayList<>()).add(v ^ t);
        }
        return m;
    }
    public byte[] shuffleBytes(byte[] data, int k) {
        int s = k ^ this.seed;
        int t = Integer.bitCount(s) ^ 0x1cb74152;
        int u = 481771858;
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte d = data[i];
            int x = s ^ (t * s ^ ((s | s) ^ s & 0x1ca));
            // Subtraction binds tighter than &, so v is (u - seed) & 3, in 0..3. Values 2 and 3
            // share the inner ternary.
            int v = u - seed & 3;
            if (v != 0) {
                if (v != 1) {
                    t ^= v != 2 ? t - seed : x + t + (u + d) * 941;
                } else {
                    x ^= (x + t) * 269 - (Integer.reverse(x) ^ u);
                }
            } else {
                t = (Integer.reverse(x) ^ x) - ((seed | x) ^ x & 0x2f5);
            }
            for (int j = 0; j < 2; j++) {
                u = u + (t - d ^ u * u) + (x + j ^ Integer.rotateLeft(x, seed & 0x1f));
            }
            int w = x - (Integer.lowestOneBit(x) ^ t);
            s = w ^ (Integer.bitCount(d) ^ w);
            out[i] = (byte) (Integer.rotateLeft(u, 27) + t ^ s);
        }
        return out;
    }
    public int mixInt(int k) {
        int s = seed ^ k;
        Integer.reverseBytes(s);
        int t = s - k ^ 0x1cb742ac;
        int u = s * t;
        int v = (Integer.reverseBytes(k) ^ t) & 3;
        if (v != 0) {
            // Here v is 1 to 3. A value of 1 subtracts the masked term, 2 subtracts u * u, and 3
            // subtracts s * s + (u ^ t). When v is 0, the else branch reassigns s instead.
            u -= v != 1
                    ? v != 2
                    ? v != 3 ? Integer.bitCount(u) ^ s ^ Integer.rotateRight(s, u & 0x1f) : s * s + (u ^ t)
                    : u * u : ((t | s) ^ t & 0x290) - seed * s;
        } else {
            s = u - t;
        }
        for (int j = 2; j > 0; j--) {
            if (s << (j & 0x1f) < u) {
                u = t + t;
            } else {
                t -= (t + t) * 141 ^ (Integer.reverse(u) ^ t);
            }
        }
        int r = t - (Integer.rotateRight(s, s & 0x1f) + (Integer.reverse(s) ^ s));
        return s ^ Integer.rotateLeft(r ^ r - s, 8) - ((s | s) ^ s & 0xe7);
    }
    public Map<String, String> prefixMapKeys(Map<String, String> in, String prefix) {
        int s = seed;
        int t = Integer.reverseBytes(s) ^ 0x1cb74354;
        int u = 481772372;
        Map<String, String> out = new LinkedHashMap<>();
        // A null map gives an empty map. Null keys and values become the string "null" through
        // String.valueOf, and a null prefix becomes empty.
        if (in == null) { return out; }
        String pre = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : in.entrySet()) {
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            int v = (t >>> (s & 0x1f)) - Integer.rotateRight(u, t & 0x1f);
            Integer.reverseBytes(u);
            for (int j = 0; j < 4; j++) {
                t -= v ^ t ^ ((u | u) ^ u & 0x2d0);
            }
            int w = v ^ (t ^ v) + u * h;
            for (int j = 0; j < 3; j++) {
                u += (w | u) ^ w & 0x26c;
                w += (t | t) ^ t & 0x10d;
            }
            int x = (w >> (u & 0x1f)) - w * t;
            int y = x + (x - h);
            s = t ^ y ^ y;
            int mapping = Integer.rotateLeft(u, 13) - t ^ s;
            // Output follows the input map's iteration order. If two composed keys coincide, the
            // later value replaces the earlier one at the earlier position.
            out.put(pre + k + Integer.toHexString(mapping), String.valueOf(e.getValue()));
        }
        return out;
    }
    public double[] rotateDoubles(double[] xs) {
        int s = this.seed;
        int t = Integer.bitCount(s) ^ 0x1cb74208;
        int u = 481772040;
        int n = xs == null ? 0 : Math.min(xs.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int d = (int) Double.doubleToLongBits(xs[i]);
            for (int j = 2; j >= 0; j--) {
                if ((u + j) * 731 == j) {
                    t -= Integer.rotateLeft(u, t & 0x1f);
                } else {
                    t = s - u;
                }
            }
            u = Integer.reverse(t) ^ t ^ t >> (s & 0x1f);
            s -= d + t;
            for (int j = 4; j > 0; j--) {
                if (Integer.rotateLeft(u, j & 0x1f) > 13) {
                    s ^= (Integer.bitCount(s) ^ s) - (t + s);
                } else {
                    s += u + s ^ (s ^ t);
                }
            }
            t >>= s & 0x1f;
            double y = Math.abs((double) t);
            double z = (Integer.rotateLeft(u, 20) ^ s ^ t) & 0x7f;
            out[i] = xs[i] * (z + 1.0) / (y + 1.0);
        }
        return out;
    }
    public String scrambleString(String input) {
        int u = seed;
        int t = 0x1cb7413d ^ Integer.bitCount(u);
        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt((n - 1) - i);
            Integer.reverseBytes(c);
            int v = u - (t << (c & 0x1f));
            int w = t ^ t;
            u = v + (Integer.rotateLeft(w, v & 0x1f) ^ Integer.rotateLeft(v, seed & 0x1f));
            for (int j = 0; j < 4; j++) {
                u -= w * w;
                w -= w * u;
            }
            int x = (Integer.rotateLeft(w - (w + w) * 285, 24) ^ u ^ t) & 0x3f;
            // Each output char is ' ' + x with x in 0..63, so code points run 0x20 to 0x5F. There
            // is one output char per input char up to 64, taken from the first 64 and written in
            // reverse.
            sb.append((char) (' ' + x));
        }
        return sb.toString();
    }
    public long foldLongs(long[] xs) {
        int s = this.seed;
        int t = Integer.bitCount(s) ^ 0x1cb7432c;
        int u = 481772332;
        int n = xs == null ? 0 : Math.min(xs.length, 32);
        for (int i = 0; i < n; i++) {
            // As in hashLongs, elements are read from last to first among the first 32.
            long v = xs[(n - 1) - i];
            int w = (int) (v ^ (v >>> 32));
            for (int k = 0; k < 2; k++) {
                t -= (s + s) * 347 ^ Integer.rotateLeft(s, seed & 0x1f);
            }
            int x = s + w;
            int y = x - (t - w - (x >>> (t & 0x1f)));
            for (int k = 0; k < 4; k++) {
                int z = t * s;
                if (z < 17) {
                    t -= z ^ s + s;
                } else {
                    t ^= Integer.rotateRight(t, k & 0x1f);
                }
            }
            u = s - seed + t * s ^ y;
            int q = t + (t + s - (u ^ seed));
            t = q ^ seed * q - (u - s);
        }
        return (long) (Integer.rotateLeft(u, 4) - t ^ s) << 32 ^ u & 0xffffffffL;
    }
    public int hashInt(int k) {
        int s = k ^ this.seed;
        int t = Integer.reverseBytes(s) ^ 0x1cb7419a;
        int u = 481771930;
        for (int i = 0; i < 4; i++) {
            u += s ^ t;
            t -= t * u;
        }
        int v = (Integer.bitCount(u) ^ s) + (t & 0x98 ^ (seed | t));
        int w = s + (v >> (v & 0x1f));
        return w ^ Integer.rotateLeft(w + v + v * w, 18) + v;
    }
    public byte[] permuteBytes(byte[] data, int k) {
        int s = k ^ seed;
        int t = Integer.reverse(s) ^ 0x1cb741f8;
        int u = 481772024;
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte d = data[i];
            for (int j = 0; j < 2; j++) {
                Integer.rotateLeft(u, t & 0x1f);
                t = (u | u) ^ u & 0x1a3;
            }
            int v = s + s & 3;
            if (v != 0) {
                if (v != 1) {
                    s ^= t - s ^ (seed ^ s);
                } else {
                    u = (u + d) * 5;
                }
            } else {
                u ^= (t + t) * 211 + (u ^ t);
            }
            s -= u << (u & 0x1f);
            u = (u ^ ((d | t) ^ t & 0x160)) + seed * s;
            out[i] = (byte) (Integer.rotateLeft(u, 2) - t ^ s);
        }
        return out;
    }
    public int mixSeed(int k) {
        int s = seed ^ k;
        int t = Integer.bitCount(s) ^ 0x1cb743b5;
        int u = 481772469 - (s + s ^ (Integer.bitCount(481772469) ^ t));
        int v = t >>> (t & 0x1f);
        int w = u + (u - v + (v - u));
        int x = (v + t) * 745 > w ? t + k : v ^ w;
        return Integer.rotateLeft(v * x ^ x + v, 31) ^ v ^ x;
    }
    public Map<String, String> keyedCopyMap(Map<String, String> in, String prefix) {
        int s = seed;
        int t = Integer.bitCount(s) ^ 0x1cb7408c;
        int u = 481771660;
        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) { return out; }
        String pre = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : in.entrySet()) {
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            int v = s - (u >> (u & 0x1f));
            if (v * u <= 14) {
                v ^= t ^ seed ^ (v + t) * 451;
                t -= seed ^ u;
            } else {
                u -= Integer.reverse(u) ^ t;
            }
            int w = v - (u ^ t) + ((seed ^ u) + (t >>> (u & 0x1f)));
            u -= (h + w) * 393;
            s = w - (t - w);
            int mapping = Integer.rotateLeft(u, 24) ^ s ^ t;
            // Same key rules as prefixMapKeys: the composed key may repeat, in which case the
            // later value wins.
            out.put(pre + k + Integer.toHexString(mapping), String.valueOf(e.getValue()));
        }
        return out;
    }
    public double[] transformDoubles(double[] xs) {
        int s = this.seed;
        int t = Integer.reverse(s) ^ 0x1cb743d5;
        int u = 481772501;
        int n = xs == null ? 0 : Math.min(xs.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int d = (int) Double.doubleToLongBits(xs[i]);
            for (int j = 0; j < 2; j++) {
                int y = u - (Integer.reverse(d) ^ t);
                u = y + (((y | t) ^ y & 0x15) + (y ^ t));
            }
            int v = s - Integer.rotateLeft(u, t & 0x1f);
            int w = u - ((t ^ u) - ((u | v) ^ u & 0x4e));
            u = w ^ Integer.reverseBytes(w);
            int x = v ^ t - d;
            for (int j = 2; j >= 0; j--) {
                if (x + u != t) {
                    x ^= u >> (x & 0x1f);
                } else {
                    u -= (u + j) * 139 ^ ((x | t) ^ x & 0x341);
                }
            }
            s = x + ((x ^ x) - (t >>> (u & 0x1f)));
            double z = (Integer.rotateLeft(u, 3) - t ^ s) & 0x7f;
            // Same scaling as scrambleDoubles: the divisor is at least 1 and the multiplier is 1
            // to 128.
            out[i] = xs[i] * (z + 1.0) / (Math.abs((double) t) + 1.0);
        }
        return out;
    }
    public int[] transformInts(int[] values) {
        int s = this.seed;
        int t = Integer.reverseBytes(s) ^ 0x1cb74232;
        int u = 481772082;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            s -= u * v - (t ^ v);
            int w = t | u;
            int x = u ^ (w ^ t & 0x2a8 ^ (t & 0x341 ^ w));
            // sel is in 0..3 and picks one of the four cases.
            int sel = ((t | x) ^ t & 0x14a) & 3;
            switch (sel) {
                case 0 -> s ^= v + x ^ seed + x;
                case 1 -> x ^= s + t;
                case 2 -> x ^= x * t;
                case 3 -> x += seed * t;
                default -> s ^= s - v - Integer.rotateLeft(t, t & 0x1f);
            }
            u = (x + s) * 345 - (Integer.reverse(seed) ^ t);
            out[i] = Integer.rotateLeft(u, 6) + t ^ s;
        }
        return out;
    }
    public int[] sortInts(int[] xs, boolean descending) {
        int s = this.seed;
        int t = Integer.bitCount(s) ^ 0x1cb742b8;
        int u = 481772216;
        int n = xs == null ? 0 : Math.min(xs.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = xs[i];
            for (int k = 0; k < 3; k++) {
                if ((t ^ s) < u) { u += (t >>> (u & 0x1f)) + (u + v) * 981; }
                else { s ^= Integer.rotateRight(s, seed & 0x1f); }
            }
            int w;
            boolean p = u - seed == u;
            if (p) {
                t ^= t >>> (u & 0x1f) ^ ((t | t) ^ t & 0x1be);
                w = u + s - (t + v);
            } else {
                w = Integer.rotateLeft(t, t & 0x1f);
            }
            u ^= s * u;
            int x = (t ^ w) + ((s << (seed & 0x1f)) - (s + u) * 913);
            int y = s ^ Integer.rotateRight(x, s & 0x1f);
            t = x - ((v | x) ^ x & 0x2d6 ^ Integer.rotateLeft(x, x & 0x1f));
            int shift = u & 0x1f;
            s = y ^ (Integer.rotateRight(y, shift) ^ t >> shift);
            int r = Integer.rotateLeft(u, 31) - t ^ s;
            out[i] = r;
        }
        // insertion sort, descending when requested
        int i = 1;
        // At most 32 values, so at most 496 comparisons. Equal values keep their relative order.
        // What gets sorted is the mixed outputs, not the inputs.
        while (i < n) {
            int key = out[i];
            int j = i - 1;
            boolean cond;
            if (descending) { cond = out[j] < key; } else { cond = out[j] > key; }
            // cond is recomputed against the new out[j] after each shift. The j >= 0 test comes
            // first, so out[-1] is never read.
            while (j >= 0 && cond) { out[j + 1] = out[j]; j = j - 1; cond = j >= 0 && (descending ? out[j] < key : out[j] > key); }
            out[j + 1] = key;
            i = i + 1;
        }
        return out;
    }
    public int combinePair(int a, int b) {
        int s = Integer.reverse(a ^ b ^ seed) ^ 0x1cb74401;
        Integer.bitCount(481772545);
        for (int i = 0; i < 4; i++) {
            s = (seed ^ s) - (s + 481772545) * 719;
        }
        return s ^ (Integer.rotateLeft(481772545, 4) ^ 0x46968804);
    }
    public long hashMatrix(int[][] m) {
        int s = this.seed;
        int t = Integer.reverseBytes(s) ^ 0x1cb74323;
        int u = 481772323;
        // At most 16 rows, and 16 entries per row, are read. Null rows are skipped, and each row
        // is read right to left. A null or empty matrix returns the packed start state.
        int n = m == null ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < n; i++) {
            if (m[i] == null) { continue; }
            int k = Math.min(m[i].length, 16);
            for (int j = 0; j < k; j++) {
                int v = m[i][(k - 1) - j];
                int w = u + (Integer.rotateRight(u, v & 0x1f) + s * s);
                int x = w ^ (w * w ^ (seed ^ s));
                int y = x + (x ^ v);
                for (int r = 0; r < 4; r++) {
                    t += seed * t >= y ? (t | t) ^ t & 0x1d1 : s + y;
                }
                if ((Integer.lowestOneBit(y) ^ y) != 30) {
                    t -= Integer.highestOneBit(s) ^ s;
                    u = (s | t) ^ s & 0xe0;
                } else {
                    u = y + (v ^ t ^ y - v);
                }
            }
        }
        return (long) (Integer.rotateLeft(u, 6) + t ^ s) << 32 ^ u & 0xffffffffL;
    }
    public int mixSingle(int x) {
        int s = seed ^ x;
        int t = Integer.rotateRight((Integer.reverse(s) ^ 0x1cb74338) - 481772344 * s, seed & 0x1f);
        int b = 481772344 - s * s;
        int r = s ^ Integer.rotateLeft(b, s & 0x1f);
        int v = b + r;
        boolean p = v * 883 < 13;
        if (p) {
            t = r - seed;
        } else {
            b += v;
        }
        int w = b - x ^ (b + x) * 939 ^ t;
        return r ^ Integer.rotateLeft(b, 4) - w;
    }
    public int mixWithScrambler(int k) {
        // The scrambled value replaces k both in the state and, masked to 0..31, in the loop's
        // shift.
        int scrambled = new Scrambler().scramble(k);
        int s = seed ^ scrambled;
        int t = Integer.bitCount(s) ^ 0x1cb742f8;
        int u = 481772280 - Integer.rotateLeft(t, s & 0x1f);
        int v = t ^ u;
        for (int i = 0; i < 2; i++) {
            v -= (s ^ u) - (v >>> (scrambled & 0x1f));
            s = s * u ^ s >>> (v & 0x1f);
        }
        int w = (v ^ scrambled) & 3;
        switch (w) {
            case 0 -> v ^= Integer.lowestOneBit(u) ^ s;
            case 1 -> s ^= (Integer.reverse(seed) ^ v) - (Integer.reverseBytes(seed) ^ v);
            case 2 -> s -= v - seed;
            default -> v -= u * v + (seed + s) * 211;
        }
        return Integer.rotateLeft(u + (s - scrambled - (scrambled + s) * 177), 29) ^ s ^ v;
    }
    public long[] prefixSumLongs(int[] xs) {
        int s = this.seed;
        int t = Integer.bitCount(s) ^ 0x1cb74107;
        int u = 481771783;
        int n = xs == null ? 0 : Math.min(xs.length, 32);
        long[] out = new long[n];
        // total is a long and wraps silently. out[i] holds the sum of the first i+1 packed values,
        // so out[n-1] is the full sum.
        long total = 0L;
        for (int i = 0; i < n; i++) {
            int v = xs[i];
            t += Integer.rotateRight(s, seed & 0x1f) - Integer.rotateLeft(t, s & 0x1f);
            for (int j = 0; j < 2; j++) {
                s = (Integer.reverseBytes(s) ^ t) - (Integer.highestOneBit(seed) ^ u);
            }
            for (int j = 3; j >= 0; j--) {
                int w = s - ((t ^ seed) + (u << (seed & 0x1f)));
                s = w + ((w | j) ^ w & 0x66);
            }
            u += seed;
            s ^= (seed ^ s) - (t + t) * 433;
            total += (long) (Integer.rotateLeft(u, 13) ^ s ^ t) << 32 ^ u & 0xffffffffL;
            out[i] = total;
        }
        return out;
    }
    public double[] scaleDoubles(double[] xs) {
        int s = this.seed;
        int t = Integer.reverseBytes(s) ^ 0x1cb7416a;
        int u = 481771882;
        int n = xs == null ? 0 : Math.min(xs.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int d = (int) Double.doubleToLongBits(xs[i]);
            s -= (t | s) ^ t & 0x1e6;
            int v = t - (s * u + (s + d) * 289);
            u -= u - s + (seed + u);
            for (int j = 0; j < 2; j++) {
                int shift = u & 0x1f;
                if (Integer.rotateLeft(v, shift) <= u) {
                    s += u + d;
                } else {
                    v += Integer.rotateRight(s, shift);
                }
            }
            t = v - (v + v);
            double w = Math.abs((double) t);
            double x = (Integer.rotateLeft(u, 14) + t ^ s) & 0x7f;
            out[i] = xs[i] * (x + 1.0) / (w + 1.0);
        }
        return out;
    }
    public String[] splitTokens(String input) {
        String s = input == null ? "" : input;
        int u = seed;
        int t = Integer.reverseBytes(u) ^ 0x1cb74320;
        int r = 481772320;
        int n = Math.min(s.length(), 64);
        List<String> tokens = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // Characters are read from last to first, so each token holds its characters reversed.
            // Joining all tokens gives the first 64 characters reversed.
            char c = s.charAt((n - 1) - i);
            r ^= r + r + (u + c) * 413;
            int v = t + r * u;
            int w = v + u * v - (r ^ seed);
            t = (seed + w) * 447 - (w ^ r);
            for (int j = 0; j < 2; j++) {
                if (Integer.rotateLeft(r, u & 0x1f) >= t) {
                    r -= u ^ u;
                } else {
                    r ^= r ^ r;
                }
            }
            Integer.bitCount(t);
            for (int j = 0; j < 3; j++) {
                r = (r + t) * 397 ^ u * u;
            }
            // The char is appended before the split test, so no token is ever empty. A token
            // closes when bit 2 of uu is clear.
            cur.append(c);
            int uu = (Integer.rotateLeft(r, 31) - t ^ u) & 4;
            if (uu == 0) { tokens.add(cur.toString()); cur = new StringBuilder(); }
        }
        // Keeps the trailing partial token. Null or empty input yields an empty array.
        if (cur.length() > 0) { tokens.add(cur.toString()); }
        return tokens.toArray(new String[0]);
    }
    public List<Long> expandToLongs(int k) {
        int s = seed ^ k;
        int t = Integer.bitCount(s) ^ 0x1cb74152;
        int u = 481771858;
        List<Long> out = new ArrayList<>();
        // As in sequenceOfLongs, the length is k clamped to 0..64.
        int count = Math.min(64, Math.max(0, k));
        for (int i = 0; i < count; i++) {
            // j counts down from count - 1 and only affects case 0, through a shift masked to
            // 0..31.
            int j = (count - 1) - i;
            int v = s ^ t ^ (seed ^ u);
            t ^= (v + u) * 249;
            for (int kk = 0; kk < 4; kk++) {
                if (((t | u) ^ t & 0x2dc) < 22) {
                    v += ((t | t) ^ t & 0x11c) - (t + u);
                } else {
                    t -= (u + u) * 955;
                }
            }
            int iv = seed * t & 3;
            switch (iv) {
                case 0 -> v += (u ^ v) - (v << (j & 0x1f));
                case 1 -> v -= (v | v) ^ v & 0x14a;
                case 2 -> { }
                default -> Integer.reverse(j);
            }
            u = (seed + t) * 727;
            s = Integer.reverseBytes(v) ^ u ^ v + u;
            long r = (long) (Integer.rotateLeft(u, 9) ^ s ^ t) << 32 ^ u & 0xffffffffL;
            out.add(r);
        }
        return out;
    }
    public int mixBits(int k) {
        int s = this.seed ^ k;
        int t = Integer.bitCount(s) ^ 0x1cb741ac;
        int shift = k & 0x1f;
        int rotated = Integer.rotateRight(t, shift);
        int u = 481771948 + (rotated - ((t | seed) ^ t & 0xc1));
        int v;
        if (seed * s != k) {
            v = u ^ Integer.rotateRight(t, shift);
            s = (Integer.lowestOneBit(s) ^ v) + (t + k) * 749;
        } else {
            v = u ^ u + k - (s - u);
        }
        int w = t ^ (Integer.bitCount(t) ^ v) + ((s | t) ^ s & 0x251);
        int x = s ^ s * w + w * w;
        int y = v - k ^ v;
        int z = w + Integer.rotateLeft(x, y & 0x1f);
        return Integer.rotateLeft(y, 18) ^ x ^ z;
    }
    public Map<String, Integer> countStrings(String[] items) {
        int s = seed;
        Integer.reverseBytes(s);
        int n = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        int u = 481772477;
        for (int i = 0; i < n; i++) {
            String it = items[i];
            // A null item contributes hash 0 and is counted under the empty string plus the
            // suffix.
            int h = it == null ? 0 : it.hashCode();
            int t = s - seed + u * h;
            int shift = s & 0x1f;
            int sel = Integer.rotateLeft(s, shift) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    s ^= (t | s) ^ t & 0x278 ^ s + t;
                } else {
                    s -= ((t | s) ^ t & 0x23f) + Integer.rotateLeft(t, shift);
                }
            } else {
                t ^= (t ^ seed) - seed * s;
            }
            for (int j = 0; j < 2; j++) {
                u += (u << (u & 0x1f)) + (seed + t) * 539;
            }
            s += (s + s) * 445 + s * h;
            u ^= (u >>> (h & 0x1f)) + Integer.rotateLeft(t, u & 0x1f);
            // The key is the trimmed item plus a hex suffix from "0" to "1f" that depends on
            // running state, so one string can be counted under several keys. LinkedHashMap keeps
            // first-seen order.
            String key = (items[i] == null ? "" : items[i].trim()) + Integer.toHexString((Integer.rotateLeft(u, 19) - t ^ s) & 0x1f);
            Integer prev = counts.get(key);
            counts.put(key, (prev == null ? 1 : prev + 1));
        }
        return counts;
    }
    public int mixPair(int a, int b) {
        int s = b ^ a ^ seed;
        int t = 0x1cb7410f ^ Integer.reverseBytes(s);
        int low = Integer.lowestOneBit(a);
        // low - (low - a) equals a under wrapping arithmetic. For a = 12, low is 4, and 4 - (4 -
        // 12) = 12.
        int v = low - (low - a);
        for (int i = 0; i < 2; i++) {
            if (((s | t) ^ s & 0x1e5) <= s) {
                t = t + v ^ (s ^ v);
            } else {
                t ^= Integer.reverseBytes(seed) ^ t;
            }
        }
        int w = (s >> (seed & 0x1f)) + s * v;
        int x = (w + a) * 237;
        for (int i = 4; i > 0; i--) {
            w += ((v | a) ^ v & 0x353) + (x ^ x);
            v += (x | i) ^ x & 0x31c;
        }
        return Integer.rotateLeft(v, 10) - (x - (x + x) * 111) ^ w;
    }
    public List<String> chunkString(String input) {
        String s = input == null ? "" : input;
        int u = seed;
        int t = Integer.bitCount(u) ^ 0x1cb74135;
        int r = 481771829;
        int n = Math.min(s.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // Characters are read in order, so joining the chunks gives back the first 64
            // characters.
            char c = s.charAt(i);
            int sel = t * r & 3;
            switch (sel) {
                case 0 -> r = t ^ u;
                case 1 -> t -= Integer.rotateRight(r, r & 0x1f) + u * r;
                case 2 -> u += t - u;
                case 3 -> t ^= (t + c) * 361;
                default -> t += u;
            }
            int v = r + ((t >>> (c & 0x1f)) + (t + u));
            int w = v + c;
            t = seed + v + (v + v);
            u -= w * 391;
            r = v ^ u + u;
            cur.append(c);
            int m = Integer.rotateLeft(r, 15) ^ u ^ t;
            // The char is appended before the test, so chunks are never empty. A chunk closes when
            // bits 0 and 2 of m are both clear.
            if ((m & 5) == 0) {
                chunks.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Keeps the trailing partial chunk. Null or empty input gives an empty list.
        if (cur.length() > 0) { chunks.add(cur.toString()); }
        return chunks;
    }

    /**
     * Folds both ints and seed into state and mix over three rounds. It then runs Euclid's
     * algorithm on two offsets and xors the resulting greatest common divisor with the mixed
     * words. Swapping the arguments can change the result, because first also sets rotate and
     * shift distances.
     */
    public long combineLongs(int first, int second) {
        int state = first ^ second ^ this.seed;
        // Integer.bitCount returns 0..32, so before the xor mix differs from the constant only in
        // its low six bits.
        int mix = Integer.bitCount(state) ^ 0x05C884C7;
        // Since & binds tighter than ^, (state & 0x3C3) ^ state is state with the 0x3C3 bits
        // cleared. The first branch runs only when that equals mix.
        if ((state & 0x3C3 ^ state) == mix) {
            state ^= Integer.rotateLeft(mix, first & 0x1F) - (state - first);
        } else {
            mix -= Integer.rotateRight(97027271, this.seed & 0x1F);
        }
        int rounds = 3;
        while (true) {
            // remaining is taken before the exit test, so with rounds = 3 the body runs three
            // times, with remaining = 2, 1, 0 as the second rotate distance.
            int remaining = rounds - 1;
            if (rounds <= 0) {
                break;
            }
            state = ((state + 97027271) * 399 ^ Integer.rotateRight(mix, this.seed & 0x1F))
                    + Integer.rotateRight(mix, remaining & 0x1F);
            rounds = remaining;
        }
        // Precedence makes this (mix & 0x28C) ^ ((97027271 + 2*state) | mix).
        int folded = mix & 0x28C ^ (97027271 + (state + state) | mix);
        int rotated = Integer.rotateLeft(state, state & 0x1F);
        int shifted = state - (rotated >>> (first & 0x1F));
        // Widening to long before Math.abs keeps first = Integer.MIN_VALUE positive (2147483648).
        // The + 1 keeps x at least 1, so x and y both start non-zero.
        long x = Math.abs((long) first) + (shifted & 0xFF) + 1L;
        long y = Math.abs((long) second) + (rotated & 0xFF) + 1L;
        // Euclid's algorithm on the two offsets
        while (true) {
            // Trace with x = 12, y = 18: (18, 12), then (12, 6), then (6, 0). The loop exits with
            // previous = 6, the gcd. Because the loop returns as soon as x is 0, the modulo never
            // divides by zero.
            long previous = x;
            x = y;
            if (x == 0L) {
                return previous ^ (shifted ^ Integer.rotateLeft(rotated, 11) ^ folded);
            }
            y = previous % x;
        }
    }

    /**
     * Maps text to a string of min(length, 64) characters, each in 32..95, because the emitted
     * value is masked to six bits and offset by 32. Null text gives an empty string.
     */
    public String mixText(String text) {
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 97027086;
        int mix = reversed ^ 0x05C8840E;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < length; index++) {
            // Characters are read from last to first, so output position 0 is driven by the final
            // input character. Only the low five bits of each char set the rotate distance.
            acc ^= Integer.rotateLeft(mix, text.charAt(length - 1 - index) & 0x1F) - ((acc | mix) ^ acc & 0x277);
            mix ^= (acc | mix) ^ acc & 0xB5;
            // (acc | acc) is acc, so branch is the low two bits of acc ^ (acc & 0x34A). Values 2
            // and 3 change nothing here.
            int branch = ((acc | acc) ^ acc & 0x34A) & 0x03;
            if (branch != 0) {
                if (branch == 1) {
                    // (state - state) is zero, so this adds state to acc.
                    acc = acc + state - (state - state);
                }
            } else {
                mix -= state ^ mix;
            }
            state = Integer.rotateLeft(acc, acc & 0x1F);
            // The mask & 0x3F keeps six bits (0..63), and + 32 moves them into the printable range
            // 32..95.
            builder.append((char) (((Integer.rotateLeft(acc, 28) ^ state ^ mix) & 0x3F) + 32));
        }
        return builder.toString();
    }

    /**
     * Returns the index of the last of the first 32 values whose derived word equals target, or -1
     * if none match or values is null. target also seeds state, and state carries over from
     * element to element. A given value can therefore match at one position and not at another.
     */
    public int findMatchingIndex(int[] values, int target) {
        int state = this.seed ^ target;
        int reversed = Integer.reverseBytes(state);
        int acc = 97026816;
        int mix = reversed ^ 0x05C88300;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int rounds = 3;
            // The do-while runs exactly three times per element (rounds 3, 2, 1).
            do {
                if ((Integer.reverse(mix) ^ acc) != 10) {
                    mix = (mix ^ Integer.reverseBytes(mix)) + (state >> (this.seed & 0x1F));
                } else {
                    acc = (mix >>> (mix & 0x1F)) + (Integer.bitCount(acc) ^ state);
                }
            } while (--rounds > 0);
            acc ^= acc >>> (acc & 0x1F);
            int step = state - (acc ^ mix) - (mix >> (value & 0x1F));
            state = step - ((Integer.highestOneBit(mix) ^ step) + Integer.rotateRight(step, step & 0x1F));
            if ((Integer.rotateLeft(acc, 27) + mix ^ state) == target) {
                // found is overwritten on every match rather than returned at once, so a later
                // match wins.
                found = index;
            }
        }
        return found;
    }

    /**
     * Follows the same plan as combineLongs with different mixing: it derives folded, acc and
     * extra from first, second and seed, takes the gcd of two offsets, and xors it with the mixed
     * words.
     */
    public long combineLongsB(int first, int second) {
        int state = first ^ second ^ this.seed;
        int mix = Integer.reverseBytes(state) ^ 0x05C8830E;
        int acc = 0x05C8830E ^ (mix + 97026830) * 239;
        int folded = state ^ (mix + mix) * 905 - (acc ^ mix);
        int extra = mix ^ Integer.rotateRight(folded, folded & 0x1F);
        Integer.reverseBytes(extra);
        // Neither folded nor acc changes inside this loop, so extra ends up as this expression of
        // their current values.
        for (int round = 0; round < 4; round++) {
            extra = (Integer.lowestOneBit(folded) ^ acc) - ((folded | acc) ^ folded & 0x1E5);
        }
        // As in combineLongs, the long widening and + 1 keep both offsets at least 1, and the loop
        // returns before any modulo by zero.
        long x = Math.abs((long) first) + (folded & 0xFF) + 1L;
        long y = Math.abs((long) second) + (acc & 0xFF) + 1L;
        // Euclid's algorithm on the two offsets
        while (true) {
            long previous = x;
            x = y;
            if (x == 0L) {
                // + binds tighter than ^, so extra is added to rotateLeft(acc, 14) before the xor
                // with folded and the gcd.
                return previous ^ (folded ^ Integer.rotateLeft(acc, 14) + extra);
            }
            y = previous % x;
        }
    }

    /**
     * Mixes value with seed through four rounds and then picks one of four final adjustments from
     * the low two bits of total + blended. It returns (rotateLeft(blended, 25) + mix) ^ total.
     */
    public int mixValue(int value) {
        int state = this.seed ^ value;
        int reversed = Integer.reverse(state);
        int acc = 97027247;
        int mix = reversed ^ 0x05C884AF;
        int total = state + (Integer.highestOneBit(97027247) ^ state);
        for (int round = 0; round < 4; round++) {
            // Each round folds value back in and reuses acc from the previous round. acc changes
            // by (mix + round) * 411, so the four rounds differ even though mix stays fixed.
            total -= Integer.bitCount(acc) ^ acc ^ (acc ^ value);
            acc ^= (mix + round) * 411;
        }
        Integer.rotateRight(acc, mix & 0x1F);
        int folded = this.seed * mix ^ (Integer.highestOneBit(total) ^ mix);
        int blended = folded ^ ((mix + total) * 69 ^ mix * folded);
        // Precedence makes this (total + blended) & 0x03, so branch is always 0..3 and default
        // handles 3.
        int branch = total + blended & 0x03;
        switch (branch) {
            case 0:
                mix ^= value + total;
                break;
            case 1:
                total -= blended - mix + (Integer.reverseBytes(blended) ^ blended);
                break;
            case 2:
                total = ((value | blended) ^ blended & 0x37E) - (Integer.bitCount(mix) ^ mix);
                break;
            default:
                total += blended + mix - (this.seed + mix) * 299;
                break;
        }
        return Integer.rotateLeft(blended, 25) + mix ^ total;
    }

    /**
     * Returns running 64-bit sums: result[i] is the wrapping sum of the first i + 1 per-element
     * words. The list is capped at 32 elements, and a null input gives an empty array. Each word
     * depends on its value and on the state, acc and mix left by earlier elements.
     */
    public long[] cumulativeHashes(int[] values) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 97027011;
        int mix = bitCount ^ 0x05C883C3;
        int count = values == null ? 0 : Math.min(values.length, 32);
        long[] result = new long[count];
        long sum = 0L;
        for (int index = 0; index < count; index++) {
            int value = values[index];
            // Precedence gives (state + mix) & 0x03. Case 1 updates only mix, while cases 0, 2 and
            // 3 replace state.
            int branch = state + mix & 0x03;
            if (branch != 0) {
                if (branch == 1) {
                    mix += (acc >>> (acc & 0x1F)) + (acc - this.seed);
                } else {
                    int left = mix * mix;
                    int right = (this.seed | acc) ^ acc & 0x150;
                    state = left ^ right;
                }
            } else {
                int left = Integer.rotateLeft(acc, acc & 0x1F);
                int right = acc >>> (value & 0x1F);
                state = left ^ right;
            }
            acc = Integer.highestOneBit(acc) ^ mix;
            // Each of the three rounds subtracts from acc using the current mix and then rotates
            // mix by its own low bits, so later rounds see a different mix.
            for (int round = 0; round < 3; round++) {
                acc -= Integer.rotateRight(mix, value & 0x1F) ^ (this.seed ^ state);
                mix ^= Integer.rotateLeft(mix, mix & 0x1F);
            }
            int shift = value & 0x1F;
            mix -= (mix >>> shift) + Integer.rotateLeft(state, acc & 0x1F);
            int step = state - (mix + value ^ (this.seed + acc) * 3);
            int folded = step - (value ^ step ^ acc >>> shift);
            state = folded - mix * folded;
            // Shift binds tighter than & and ^, so this is (high word << 32) ^ (acc &
            // 0xFFFFFFFFL). The mask drops the sign extension of acc, so acc fills the low 32
            // bits. Overflow of sum wraps silently.
            sum += (long) (Integer.rotateLeft(acc, 6) ^ state ^ mix) << 32 ^ acc & 0xFFFFFFFFL;
            result[index] = sum;
        }
        return result;
    }

    /**
     * Returns up to 64 longs, with count clamped to 0..64, so a negative count gives an empty
     * list. count is also xored into the starting state and so reaches mix and the first element's
     * shift. A shorter list therefore need not be a prefix of a longer one.
     */
    public List<Long> listHashes(int count) {
        int state = this.seed ^ count;
        int mix = Integer.reverse(state) ^ 0x05C884B9;
        List<Long> result = new ArrayList<Long>();
        int limit = Math.min(64, Math.max(0, count));
        for (int index = 0; index < limit; index++) {
            int shifted = state >>> (mix & 0x1F);
            Integer.highestOneBit(97027257);
            Integer.lowestOneBit(shifted);
            for (int round = 0; round < 3; round++) {
                // Each round assigns the same constant-minus-seed value, so after this loop state
                // depends only on seed.
                state = 97027257 - this.seed;
            }
            // Precedence reads shifted ^ ((shifted - 97027257) + (state << (shifted & 0x1F))).
            int step = shifted ^ shifted - 97027257 + (state << (shifted & 0x1F));
            int folded = step ^ state << (step & 0x1F);
            mix = folded + this.seed ^ ((state | folded) ^ state & 0x2C4);
            // The high 32 bits come from (rotateLeft(97027257, 4) + mix) ^ state. The low 32 bits
            // are the constant, masked to drop sign extension.
            result.add(Long.valueOf((long) (Integer.rotateLeft(97027257, 4) + mix ^ state) << 32 ^ 97027257 & 0xFFFFFFFFL));
        }
        return result;
    }

    /**
     * Copies source into a new insertion-ordered map under rewritten keys: prefix, then the
     * original key, then the hex form of a mixed word. Null source gives an empty map and null
     * prefix becomes "". state, acc and mix carry from entry to entry, so the suffixes depend on
     * source's iteration order. If two rewritten keys coincide, the later put overwrites the
     * earlier value.
     */
    public Map<String, String> rekeyMap(Map<String, String> source, String prefix) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int acc = 97027511;
        int mix = reversed ^ 0x05C885B7;
        Map<String, String> result = new LinkedHashMap<String, String>();
        if (source == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : source.entrySet()) {
            // String.valueOf turns a null key or value into the text "null", so null keys and
            // values never reach hashCode or the result as null.
            String key = String.valueOf(entry.getKey());
            int hashCode = key.hashCode();
            mix -= (state + hashCode) * 801 + (Integer.reverse(mix) ^ acc);
            int step = state + mix * mix;
            int combined = hashCode + step;
            // Integer addition wraps, so combined equals step exactly when hashCode is 0. Only
            // such keys take the else branch.
            if (combined != step) {
                acc -= Integer.rotateLeft(acc, this.seed & 0x1F);
                step = combined;
            } else {
                mix += acc * mix ^ Integer.rotateRight(acc, this.seed & 0x1F);
            }
            // Precedence makes this step ^ ((mix ^ mix) - (acc + acc)), which is step ^ -(2 *
            // acc).
            state = step ^ (mix ^ mix) - (acc + acc);
            result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 30) + mix ^ state),
                    String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Counts up to 32 tokens under keys made of the trimmed token plus one hex digit string from 0
     * to 1f. The suffix comes from state chained across positions, so equal tokens at different
     * positions can land on different keys. Null tokens use an empty text and hash 0. The map
     * keeps the order in which each key was first seen.
     */
    public Map<String, Integer> countTokens(String[] tokens) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int acc = 97026933;
        int mix = reversed ^ 0x05C88375;
        int count = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> result = new LinkedHashMap<String, Integer>();
        for (int index = 0; index < count; index++) {
            String token = tokens[index];
            int hash = token == null ? 0 : token.hashCode();
            mix += (mix | state) ^ mix & 0x218;
            int blend = acc ^ state;
            int current = this.seed;
            int step = state - (blend ^ acc - current);
            int folded = acc ^ (mix ^ current ^ (acc ^ step));
            state = step - (folded - mix ^ folded + step);
            // Masking with 0x03 keeps branch in 0..3, so one of the four numbered cases always
            // runs.
            int branch = (mix ^ state) & 0x03;
            int occurrences = 1;
            switch (branch) {
                case 0:
                    folded -= (mix ^ mix) - (state ^ current);
                    break;
                case 1:
                    state += (mix + state) * 969 ^ (state ^ current);
                    break;
                case 2:
                    folded -= (hash ^ mix) - ((folded | current) ^ folded & 0x2E2);
                    break;
                case 3:
                    folded -= folded << (folded & 0x1F);
                    break;
                default:
                    state += Integer.rotateLeft(state, folded & 0x1F);
                    break;
            }
            acc = folded - (((mix | mix) ^ mix & 0x25A) + ((this.seed | state) ^ state & 0x31));
            String key = (token == null ? "" : token.trim())
                    + Integer.toHexString((Integer.rotateLeft(acc, 13) - mix ^ state) & 0x1F);
            Integer previous = result.get(key);
            if (previous != null) {
                occurrences = 1 + previous.intValue();
            }
            // occurrences starts at 1 and becomes previous + 1 when the key is already present. A
            // token seen three times under one key ends at 3.
            result.put(key, occurrences);
        }
        return result;
    }

    /**
     * Uses the same counting scheme as countTokens, with different mixing. Each key is the trimmed
     * token (or "" for null) plus a hex suffix from 0 to 1f, and the map counts how often each key
     * was produced among the first 32 tokens.
     */
    public Map<String, Integer> countDistinct(String[] tokens) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 97026903;
        int mix = bitCount ^ 0x05C88357;
        int count = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> result = new LinkedHashMap<String, Integer>();
        for (int index = 0; index < count; index++) {
            String token = tokens[index];
            int hash = token == null ? 0 : token.hashCode();
            mix -= acc ^ state;
            int step = state + (mix + hash);
            // The first branch runs unless step ^ acc is exactly 2. The else branch subtracts mix
            // - mix, which is zero.
            if ((step ^ acc) != 2) {
                step += mix * acc + Integer.rotateLeft(acc, acc & 0x1F);
                mix ^= Integer.rotateRight(acc, this.seed & 0x1F);
            } else {
                acc -= mix - mix;
            }
            int blend = acc + (step ^ hash);
            // step - step is zero, so state becomes -(seed ^ mix).
            state = step - step - (this.seed ^ mix);
            acc = blend ^ (hash + mix ^ state * state);
            String key = (token == null ? "" : token.trim())
                    + Integer.toHexString((Integer.rotateLeft(acc, 15) - mix ^ state) & 0x1F);
            Integer previous = result.get(key);
            int occurrences = 1;
            if (previous != null) {
                occurrences = 1 + previous.intValue();
            }
            result.put(key, occurrences);
        }
        return result;
    }

    /**
     * Splits the first 64 characters of text into consecutive pieces in their original order. A
     * piece ends after any character where bits 1 and 2 of the mixed word are both zero, and a
     * trailing partial piece is kept. Joining the pieces gives back that 64-character prefix,
     * while null or empty text gives an empty array.
     */
    public String[] splitText(String text) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 97026976;
        int mix = bitCount ^ 0x05C883A0;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<String>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < length; index++) {
            char ch = text.charAt(index);
            state = (mix ^ mix) + Integer.rotateRight(state, this.seed & 0x1F);
            for (int round = 0; round < 4; round++) {
                int current = this.seed;
                // Each of the four rounds adds a multiple of the current character, so the split
                // decision depends on every character read so far.
                state += mix - current + (state + ch) * 7;
                acc += Integer.reverseBytes(current) ^ acc;
            }
            acc -= mix * ch;
            for (int round = 0; round < 4; round++) {
                int current = this.seed;
                mix += current;
                acc = acc + state + ((current | state) ^ state & 0x203);
            }
            mix = mix - (mix + state) - (state + ch) * 27;
            builder = builder.append(ch);
            // Testing & 0x06 == 0 looks at two bits, so roughly one character in four closes a
            // piece when the mixed bits behave evenly.
            if (((Integer.rotateLeft(acc, 24) ^ state ^ mix) & 0x06) == 0) {
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        // This keeps the characters after the last split point, so no input character is dropped.
        if (builder.length() > 0) {
            parts.add(builder.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Reads the first 64 characters from last to first and groups them into pieces as it goes.
     * Joining the returned pieces gives that prefix reversed: for "abc" the characters arrive as
     * c, b, a, so a result might be "cb" and "a".
     */
    public String[] splitTextAlt(String text) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 97026788;
        int mix = bitCount ^ 0x05C882E4;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<String>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < length; index++) {
            // A new two-slot array is built for every character. Its slots are the two addends for
            // the two rounds below.
            int[] rotations = new int[2];
            char ch = text.charAt(length - 1 - index);
            state ^= acc ^ ch ^ Integer.rotateLeft(state, state & 0x1F);
            acc = Integer.rotateRight(mix, mix & 0x1F);
            rotations[0] = Integer.rotateLeft(mix, acc & 0x1F);
            rotations[1] = state >>> (this.seed & 0x1F);
            for (int round = 0; round < 2; round++) {
                acc ^= rotations[round] + mix + ((acc | acc) ^ acc & 0x1CB);
            }
            builder = builder.append(ch);
            // Only the lowest bit of the mixed word is tested, so a piece closes after about half
            // of the characters.
            if ((1 & (Integer.rotateLeft(acc, 1) + mix ^ state)) == 0) {
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            parts.add(builder.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Follows the same contract as findMatchingIndex: it returns the last index among the first 32
     * values whose derived word equals target, or -1. target seeds state, so the same values can
     * match at different positions for different targets.
     */
    public int findMatchingIndexB(int[] values, int target) {
        int state = this.seed ^ target;
        int bitCount = Integer.bitCount(state);
        int acc = 97027726;
        int mix = bitCount ^ 0x05C8868E;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int index = 0; index < count; index++) {
            int value = values[index];
            acc -= Integer.rotateRight(mix, mix & 0x1F);
            int step = state + (acc * value ^ state * acc);
            state = step ^ step - value;
            int rounds = 2;
            do {
                acc += acc * mix + (acc - acc);
                // The loop runs with rounds = 2 and then 1, so acc is shifted left by 2 and then
                // by 1 in the subtraction.
                state += (state + state) * 205 - (acc << (rounds & 0x1F));
            } while (--rounds > 0);
            if ((Integer.rotateLeft(acc, 16) + mix ^ state) == target) {
                found = index;
            }
        }
        return found;
    }

    /**
     * Hashes up to 32 inputs into derived ints and returns them sorted by insertion sort. The
     * input array is only read. A null input gives an empty array.
     */
    public int[] insertionSortInts(final int[] inputArray, boolean descending) {
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 97027710;
        int mix = reversed ^ 0x05C8867E;
        int count = inputArray == null ? 0 : Math.min(inputArray.length, 32);
        int[] result = new int[count];
        for (int index = 0; index < count; index++) {
            int[] shifts = new int[2];
            int value = inputArray[index];
            int current = this.seed;
            int step = (acc + state) * 801 - ((mix >>> (current & 0x1F)) + (mix + state) * 137);
            int folded = step - ((current ^ step) - ((mix | state) ^ mix & 0x3D7));
            state -= (mix + folded) * 109 + (folded >>> (folded & 0x1F));
            acc = folded ^ (folded >>> (value & 0x1F)) - ((state | value) ^ state & 0x2AF);
            shifts[0] = Integer.reverseBytes(value) ^ state;
            shifts[1] = this.seed + mix;
            for (int round = 0; round < 2; round++) {
                mix += (acc >> (shifts[round] & 0x1F)) + (acc + state);
            }
            for (int round = 0; round < 2; round++) {
                int latest = this.seed;
                // The product wraps in 32 bits, so the test compares the wrapped value with acc
                // rather than the true product.
                if (acc * latest <= acc) {
                    state -= Integer.rotateLeft(acc, mix & 0x1F) - (mix ^ state);
                } else {
                    mix += latest + state;
                }
            }
            result[index] = Integer.rotateLeft(acc, 25) + mix ^ state;
        }
        // insertion sort
        for (int position = 1; position < count; position++) {
            // Insertion sort: each key moves left past larger items, or past smaller ones when
            // descending. Trace [3, 1, 2] ascending: 1 shifts 3 right to give [1, 3, 2], then 2
            // shifts 3 right to give [1, 2, 3]. Equal items never pass each other.
            int key = result[position];
            int slot;
            for (slot = position - 1; slot >= 0 && (descending ? result[slot] < key : result[slot] > key); slot--) {
                result[slot + 1] = result[slot];
            }
            result[slot + 1] = key;
        }
        return result;
    }

    /**
     * Returns running totals in which each derived word is subtracted, so result[i] is the
     * wrapping negation of the sum of the first i + 1 words. Input is capped at 32 elements, and a
     * null input gives an empty array.
     */
    public long[] cumulativeDifferences(int[] values) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 97027426;
        int mix = bitCount ^ 0x05C88562;
        int count = values == null ? 0 : Math.min(values.length, 32);
        long[] result = new long[count];
        long sum = 0L;
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int current = this.seed;
            int step = state + state * current;
            // Additive operators bind tighter than shift, and shift tighter than ^, so this is
            // ((step - 2*step*679) << (value & 0x1F)) ^ ((mix + value) * 307).
            state = step - (step + step) * 679 << (value & 0x1F) ^ (mix + value) * 307;
            acc -= acc * current;
            mix ^= current * acc + (acc + state) * 397;
            for (int round = 0; round < 2; round++) {
                // state - (state - mix) is mix, so after this loop state equals mix.
                state -= state - mix;
            }
            // As in cumulativeHashes, the high word is shifted into place and acc fills the low 32
            // bits after masking off its sign extension.
            sum -= (long) (Integer.rotateLeft(acc, 12) - mix ^ state) << 32 ^ acc & 0xFFFFFFFFL;
            result[index] = sum;
        }
        return result;
    }

    /**
     * Counts up to 32 trimmed tokens under keys carrying a hex suffix from 0 to 1f, in first-seen
     * order, using its own mixing. Null tokens count under "" plus a suffix with hash 0.
     */
    public Map<String, Integer> countLabels(String[] tokens) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int acc = 97027548;
        int mix = reversed ^ 0x05C885DC;
        int count = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> result = new LinkedHashMap<String, Integer>();
        for (int index = 0; index < count; index++) {
            String token = tokens[index];
            int hash = token == null ? 0 : token.hashCode();
            int step = acc + mix * acc;
            // The left side is mix with its lowest set bit cleared, and the comparison is signed
            // against step.
            if ((Integer.lowestOneBit(mix) ^ mix) <= step) {
                state ^= mix + state ^ ((mix | mix) ^ mix & 0x151);
                step -= Integer.rotateLeft(state, hash & 0x1F);
            } else {
                mix += state * mix - (state >> (mix & 0x1F));
            }
            acc = step + (state >> (step & 0x1F));
            state = (Integer.reverse(mix) ^ acc) + (hash + acc);
            String key = (token == null ? "" : token.trim())
                    + Integer.toHexString((Integer.rotateLeft(acc, 12) + mix ^ state) & 0x1F);
            Integer previous = result.get(key);
            int occurrences = 1;
            if (previous != null) {
                occurrences = 1 + previous.intValue();
            }
            result.put(key, occurrences);
        }
        return result;
    }

    /**
     * Maps each of up to 32 values to an int. mix never changes, and acc = mix - acc alternates
     * between two values (A, mix - A, A, ...). Each output therefore depends only on its value and
     * on whether its index is even or odd.
     */
    public int[] mapIntsSimple(int[] values) {
        int bitCount = Integer.bitCount(this.seed);
        int acc = 97027444;
        int mix = bitCount ^ 0x05C88574;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] result = new int[count];
        for (int index = 0; index < count; index++) {
            int value = values[index];
            Integer.rotateLeft(acc, this.seed & 0x1F);
            Integer.bitCount(acc);
            for (int round = 2; round > 0; round--) {
                Integer.rotateRight(acc, acc & 0x1F);
            }
            // Uses acc from before this element's update, while the result on the next lines uses
            // the updated acc.
            int blended = (this.seed + acc) * 135 ^ acc - value;
            acc = mix - acc;
            result[index] = Integer.rotateLeft(acc, 16) - mix ^ blended + ((value ^ acc) - ((acc | acc) ^ acc & 0x2CE));
        }
        return result;
    }

    /**
     * Like mixText, it emits one character in 32..95 per input character for the first 64, but it
     * reads the text from first to last and uses its own mixing. Null text gives an empty string.
     */
    public String mixString(String text) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 97026973;
        int mix = bitCount ^ 0x05C8839D;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < length; index++) {
            char ch = text.charAt(index);
            state -= (acc + state) * 267;
            for (int round = 0; round < 3; round++) {
                int current = this.seed;
                // Across the three rounds, acc usually decreases. The else branch runs only when
                // acc + seed exactly equals state.
                if (acc + current != state) {
                    acc -= ((mix | state) ^ mix & 0x29A) + current * mix;
                } else {
                    mix -= acc - acc ^ (Integer.reverseBytes(round) ^ state);
                }
            }
            // The second shift distance comes from the current character, so each character
            // reaches mix through these two rounds.
            int[] shifts = {Integer.highestOneBit(acc) ^ acc, state >> (ch & 0x1F)};
            for (int round = 0; round < 2; round++) {
                mix ^= Integer.rotateLeft(acc, shifts[round] & 0x1F) - Integer.rotateRight(state, state & 0x1F);
            }
            int step = acc ^ (state + state) * 849;
            int current = this.seed;
            acc = step - (step + current);
            mix += (current ^ state) - (mix + mix) * 87;
            builder.append((char) (((Integer.rotateLeft(acc, 15) + mix ^ state) & 0x3F) + 32));
        }
        return builder.toString();
    }

    /**
     * Counts up to 32 trimmed tokens under keys with a hex suffix from 0 to 1f. It uses the same
     * key and counting scheme as the other count methods, with its own chained mixing.
     */
    public Map<String, Integer> countHashes(String[] tokens) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int acc = 97026772;
        int mix = reversed ^ 0x05C882D4;
        int count = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> result = new LinkedHashMap<String, Integer>();
        for (int index = 0; index < count; index++) {
            String token = tokens[index];
            int hash = token == null ? 0 : token.hashCode();
            int step = mix ^ (acc ^ state);
            state += step + state;
            // The product wraps in 32 bits. The else branch runs only on an exact wrapped match
            // with step.
            if ((state + hash) * 159 != step) {
                int blend = step - hash + (state + state) * 439;
                acc = blend & 0x18C ^ (blend | step);
            } else {
                step = (step | state) ^ state & 0x3C0 ^ (hash ^ acc);
            }
            int current = this.seed;
            mix = step + (step ^ current) + (state - current + ((acc | acc) ^ acc & 0x2E7));
            // A rotation is zero only when its input is zero, so this branch is taken only when
            // state is 0.
            if (Integer.rotateRight(state, mix & 0x1F) == 0) {
                acc += (this.seed + state) * 793 + (Integer.bitCount(mix) ^ acc);
            } else {
                acc ^= mix * 901 + mix;
            }
            String key = (token == null ? "" : token.trim())
                    + Integer.toHexString((Integer.rotateLeft(acc, 17) - mix ^ state) & 0x1F);
            Integer previous = result.get(key);
            int occurrences = 1;
            if (previous != null) {
                occurrences = 1 + previous.intValue();
            }
            result.put(key, occurrences);
        }
        return result;
    }

    /**
     * Like splitTextAlt, it reads the first 64 characters from last to first, so joining the
     * pieces gives that prefix reversed. Here a piece closes when bit 1 of the mixed word is zero.
     */
    public String[] splitReversed(String text) {
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 97027670;
        int mix = reversed ^ 0x05C88656;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<String>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < length; index++) {
            char ch = text.charAt(length - 1 - index);
            int current = this.seed;
            int step = mix + (acc + current) ^ (acc + state ^ (current ^ acc));
            int rotated = Integer.rotateRight(step, state & 0x1F);
            int latest = this.seed;
            // The product step * seed wraps before the signed comparison with rotated.
            if (step * latest >= rotated) {
                rotated = step - latest - Integer.rotateLeft(state, ch & 0x1F);
                mix = (step + state) * 611 - (state ^ Integer.bitCount(this.seed));
            } else {
                mix = state ^ step ^ step;
            }
            // highestOneBit widens the char to int and keeps only its top set bit. For 'a' (0x61)
            // that is 0x40.
            state = Integer.highestOneBit(ch) ^ rotated ^ mix * rotated;
            acc = rotated + ((Integer.reverse(state) ^ state) + (Integer.reverse(ch) ^ mix));
            for (int round = 0; round < 2; round++) {
                if (state * acc != 2) {
                    state = Integer.rotateRight(acc, this.seed & 0x1F);
                } else {
                    acc = (state | mix) ^ state & 0x133;
                }
            }
            builder = builder.append(ch);
            if (((Integer.rotateLeft(acc, 20) + mix ^ state) & 0x02) == 0) {
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            parts.add(builder.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Follows the same contract as findMatchingIndex and findMatchingIndexB with different mixing:
     * it returns the last matching index among the first 32 values, or -1.
     */
    public int findMatchingIndexC(int[] values, int target) {
        int state = this.seed ^ target;
        int bitCount = Integer.bitCount(state);
        int acc = 97027303;
        int mix = bitCount ^ 0x05C884E7;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int index = 0; index < count; index++) {
            int value = values[index];
            Integer.reverse(this.seed);
            for (int round = 0; round < 4; round++) {
                acc -= (this.seed | mix) ^ mix & 0x255;
            }
            state += acc + state;
            Integer.reverseBytes(mix);
            int square = state * state;
            mix = square - this.seed;
            for (int round = 0; round < 4; round++) {
                // square grows by its own rotation in each round, so each of the four subtractions
                // from state uses a different square.
                state -= (square >>> (mix & 0x1F)) - (square + square) * 127;
                square += Integer.rotateLeft(square, this.seed & 0x1F);
            }
            acc = square - (this.seed * state + (mix << (value & 0x1F)));
            // A match needs the full 32-bit word to equal target, so target also appears in the
            // starting state through seed ^ target.
            if ((Integer.rotateLeft(acc, 17) ^ state ^ mix) == target) {
                found = index;
            }
        }
        return found;
    }

    /**
     * Maps one int to another through seed, a three-round loop and a final fold. It returns
     * (folded - folded * acc) ^ (rotateLeft(acc, 13) - mix).
     */
    public int foldInt(int value) {
        int state = value ^ this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 97027641;
        int mix = bitCount ^ 0x05C88639;
        int step = state ^ (Integer.rotateRight(mix, mix & 0x1F) ^ state - 97027641);
        for (int round = 0; round < 3; round++) {
            // The else branch runs only when the wrapped product (2 * step) * 835 equals acc
            // exactly.
            if ((step + step) * 835 != acc) {
                mix ^= acc ^ acc;
            } else {
                acc = Integer.highestOneBit(round) ^ step ^ this.seed * step;
            }
        }
        int blended = step ^ this.seed * step;
        int folded = blended + acc * blended;
        return folded - folded * acc ^ Integer.rotateLeft(acc, 13) - mix;
    }

    /**
     * Transforms up to 32 bytes under key and seed and returns an array of that length, or an
     * empty one for null data. state stays key ^ seed for the whole call. Only acc carries from
     * one byte to the next, so each output byte depends on all earlier input bytes.
     */
    public byte[] transformBytes(byte[] data, int key) {
        int state = key ^ this.seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 97027023;
        int mix = reversed ^ 0x05C883CF;
        int count = data == null ? 0 : Math.min(data.length, 32);
        byte[] result = new byte[count];
        for (int index = 0; index < count; index++) {
            byte current = data[index];
            int shift = state & 0x1F;
            Integer.rotateRight(mix, shift);
            // state ^ state cancels, so blend starts as the acc left by the previous byte.
            int blend = state ^ state ^ acc;
            // current is a byte and is sign-extended when widened. The byte 0x80 becomes
            // 0xFFFFFF80 before its bytes are reversed.
            int step = Integer.rotateRight(state, this.seed & 0x1F) - (Integer.reverseBytes(current) ^ state);
            int folded = step ^ (step >> (step & 0x1F) ^ blend >>> (blend & 0x1F));
            if (blend << shift >= state) {
                blend >>= folded & 0x1F;
            } else {
                blend += (blend ^ blend) - (state << (folded & 0x1F));
            }
            acc = blend ^ (folded + folded) * 59;
            mix = folded - this.seed * state;
            // The cast keeps only the low 8 bits of the mixed int.
            result[index] = (byte) (Integer.rotateLeft(acc, 5) + mix ^ state);
        }
        return result;
    }

    /**
     * Maps each of up to 32 values to an int through rounds that chain state, mix and acc across
     * elements, so every output depends on all earlier inputs. A null input gives an empty array.
     */
    public int[] scrambleInts(int[] values) {
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 97026845;
        int mix = reversed ^ 0x05C8831D;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] result = new int[count];
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int rounds = 3;
            while (true) {
                int remaining = rounds - 1;
                // remaining is computed before the exit test, so the body runs three times, with
                // rotate distances 2, 1 and 0.
                if (rounds <= 0) {
                    break;
                }
                state += (Integer.lowestOneBit(value) ^ state) + (mix + value);
                mix = mix << (mix & 0x1F) ^ Integer.rotateLeft(state, remaining & 0x1F);
                rounds = remaining;
            }
            int step = mix + (Integer.lowestOneBit(this.seed) ^ acc);
            mix = step - ((step | step) ^ step & 0x1B9);
            int blend = acc ^ ((mix | state) ^ mix & 0x2FC) + (this.seed + state);
            for (int round = 0; round < 3; round++) {
                int current = this.seed;
                // The first branch runs only when mix - seed equals the round number exactly.
                // Otherwise mix is lowered.
                if (mix - current == round) {
                    blend += current * state;
                } else {
                    mix -= Integer.rotateRight(mix, blend & 0x1F) + (state << (mix & 0x1F));
                }
            }
            // Precedence gives blend ^ (state - state), which is blend.
            acc = blend ^ state - state;
            result[index] = Integer.rotateLeft(acc, 19) + mix ^ state;
        }
        return result;
    }

    /**
     * Counts up to 32 trimmed tokens under keys with a hex suffix from 0 to 1f, in first-seen
     * order. Null tokens count under "" with hash 0.
     */
    public Map<String, Integer> countEntries(String[] tokens) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 97027176;
        int mix = bitCount ^ 0x05C88468;
        int count = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> result = new LinkedHashMap<String, Integer>();
        for (int index = 0; index < count; index++) {
            String token = tokens[index];
            int hash = token == null ? 0 : token.hashCode();
            int step = (mix ^ (acc + hash) * 771 + Integer.rotateLeft(acc, this.seed & 0x1F)) - state;
            mix = step ^ ((step | acc) ^ step & 0x264);
            state ^= acc - mix ^ state + hash;
            int rounds = 4;
            // shift is declared outside the do-while so it can be used after the loop. The
            // do-while always assigns it at least once, which satisfies Java's definite assignment
            // rule.
            int shift;
            do {
                shift = hash & 0x1F;
                // shift comes from the token's hash, so state is shifted right by the same 0..31
                // distance in all four rounds.
                int blend = mix ^ (state + hash ^ state >>> shift);
                mix = blend ^ state + blend;
            } while (--rounds > 0);
            acc ^= mix >> shift;
            String key = (token == null ? "" : token.trim())
                    + Integer.toHexString((Integer.rotateLeft(acc, 6) - mix ^ state) & 0x1F);
            Integer previous = result.get(key);
            int occurrences = 1;
            if (previous != null) {
                occurrences = 1 + previous.intValue();
            }
            result.put(key, occurrences);
        }
        return result;
    }

    /**
     * Hashes up to 32 inputs into derived ints with its own mixing, then orders them by selection
     * sort, ascending or descending as in sortInts.
     */
    public int[] sortIntsB(int[] values, boolean descending) {
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 97027536;
        int mix = reversed ^ 0x05C885D0;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] result = new int[count];
        for (int index = 0; index < count; index++) {
            int[] shifts = new int[4];
            int value = values[index];
            shifts[0] = acc * state;
            shifts[1] = acc ^ value;
            shifts[2] = Integer.rotateLeft(mix, mix & 0x1F);
            shifts[3] = state - mix;
            // Each of the four rounds rotates state right by a distance from a different
            // precomputed slot, so value reaches state through shifts[1].
            for (int round = 0; round < 4; round++) {
                state += Integer.rotateRight(state, shifts[round] & 0x1F);
            }
            for (int round = 0; round < 3; round++) {
                state -= Integer.highestOneBit(mix) ^ mix;
                // mix ^= state ^ mix sets mix to state, and the next round's subtraction then uses
                // that mix.
                mix ^= state ^ mix;
            }
            int step = acc + (state - state + (Integer.highestOneBit(value) ^ state));
            int blend = state + (mix - this.seed);
            acc = step + (step * step - (Integer.highestOneBit(mix) ^ mix));
            state = blend ^ (Integer.reverseBytes(mix) ^ blend);
            result[index] = Integer.rotateLeft(acc, 30) ^ state ^ mix;
        }
        // selection sort
        for (int position = 0; position < count; position++) {
            // Selection sort over the derived ints. With descending, the largest remaining item is
            // chosen each pass.
            int best = position;
            for (int candidate = position + 1; candidate < count; candidate++) {
                if (descending ? result[candidate] > result[best] : result[candidate] < result[best]) {
                    best = candidate;
                }
            }
            int swap = result[position];
            result[position] = result[best];
            result[best] = swap;
        }
        return result;
    }

    /**
     * Rekeys source like rekeyMap, with its own mixing. The new keys are prefix, the original key
     * text and a hex suffix, and the values become String.valueOf of the old values. Null source
     * gives an empty map, null prefix becomes "", and a later entry with a matching new key
     * replaces an earlier one.
     */
    public Map<String, String> rekeyMapB(Map<String, String> source, String prefix) {
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 97027005;
        int mix = reversed ^ 0x05C883BD;
        Map<String, String> result = new LinkedHashMap<String, String>();
        if (source == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : source.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int hashCode = key.hashCode();
            Integer.reverseBytes(hashCode);
            // The low five bits of the key's hash later choose how far mix is shifted left when
            // state is rebuilt.
            int shift = hashCode & 0x1F;
            for (int round = 0; round < 4; round++) {
                mix -= mix >>> (0x1F & this.seed) ^ acc + mix;
            }
            int step = acc ^ Integer.bitCount(hashCode) ^ (Integer.reverse(state) ^ mix);
            int blend = state ^ (Integer.bitCount(step) ^ mix);
            int folded = step ^ (Integer.reverseBytes(blend) ^ mix) + (blend ^ Integer.reverseBytes(step));
            mix -= Integer.rotateLeft(mix, this.seed & 0x1F) - (Integer.lowestOneBit(mix) ^ mix);
            int shifted = mix << shift;
            // state is rebuilt only from mix and the hash-driven shift, so the previous state
            // reaches the next entry only through step, blend and acc.
            state = shifted - shifted * mix;
            acc = folded + ((hashCode + mix) * 189 + ((mix | folded) ^ mix & 0x38E));
            result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 31) + mix ^ state),
                    String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Returns one packed long per step. The list is empty for n <= 0 and never holds more than 64
     * entries.
     */
    public List<Long> mixLongList(int n) {
        int key = s ^ n;
        int reversed = Integer.reverseBytes(key);
        int h = 587404654;
        int k = reversed ^ 0x2303156e;
        List<Long> out = new ArrayList<Long>();
        // Clamps n to 0..64: n = -5 gives an empty list and n = 100 gives 64 entries.
        int count = Math.min(64, Math.max(0, n));
        for (int i = 0; i < count; i++) {
            int t = k ^ (key ^ key);
            // Arithmetic binds tighter than ^, so this XORs h, s ^ key and the single sum key - i
            // + (t + i) * 761.
            int u = h ^ (s ^ key) ^ key - i + (t + i) * 761;
            k = t + (u + i ^ t >> (t & 0x1f));
            Integer.rotateLeft(key, i & 0x1f);
            Integer.rotateLeft(u, key & 0x1f);
            for (int j = 0; j < 4; j++) {
                k -= Integer.bitCount(u) ^ k;
            }
            if (key >>> (u & 0x1f) > k) {
                u -= Integer.rotateRight(k, s & 0x1f) - (key + k);
            } else {
                k ^= Integer.highestOneBit(k) ^ k;
            }
            h = u ^ u + k - (k - key);
            // High word is rotateLeft(h, 4) ^ key ^ k and low word is h. The 0xffffffffL mask
            // stops a negative h from sign-extending into the high word; without it, h = -1 would
            // flip all 32 upper bits.
            out.add((long) (Integer.rotateLeft(h, 4) ^ key ^ k) << 32 ^ h & 0xffffffffL);
        }
        return out;
    }

    public int mixIntValue(int x) {
        int key = s ^ x;
        int reversed = Integer.reverseBytes(key);
        int h = 587405183;
        int k = reversed ^ 0x2303177f;
        // The post-decrement test passes once (1 > 0) and then fails (0 > 0), so the body runs
        // exactly once.
        int rounds = 1;
        while (rounds-- > 0) {
            // & binds tighter than ^, so the right operand is (h | key) ^ (h & 0x2ff).
            h ^= (Integer.reverse(s) ^ k) - ((h | key) ^ h & 0x2ff);
            key ^= (k | h) ^ k & 0x2a0;
        }
        int t = key ^ (s ^ h ^ h << (k & 0x1f));
        int u = (t ^ t << (h & 0x1f)) + (h + x ^ (k + h) * 583);
        int w = (x | u) ^ u & 0x6a ^ h;
        return Integer.rotateLeft(w, 14) ^ (u ^ (u + w) * 19) ^ k;
    }

    /**
     * Folds up to 32 longs into one packed long. A null or empty array skips the loop and yields
     * the value derived from s alone.
     */
    public long foldLongArray(long[] arr) {
        int x = s;
        int reversed = Integer.reverseBytes(x);
        int h = 587404889;
        int k = reversed ^ 0x23031659;
        // Arrays longer than 32 are cut to indices 0..31, so the walk starts at index 31, not at
        // the array's true end.
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        // walks the array from the last entry to the first
        for (int i = 0; i < len; i++) {
            long v = arr[len - 1 - i];
            // XORs the high and low halves into one int: 0x0000000100000002L gives 2 ^ 1 = 3.
            int folded = (int) (v ^ v >>> 32);
            for (int j = 0; j < 2; j++) {
                Integer.rotateLeft(h, x & 0x1f);
                h -= s + h + (x + j);
            }
            k = ((h | h) ^ h & 0x16f) - s * x;
            int t = h + (h - x);
            int u = x + (t + x);
            int rounds = 3;
            while (rounds-- > 0) {
                if ((u + u) * 635 == 6) {
                    int shift = folded & 0x1f;
                    t += k << shift ^ Integer.rotateLeft(u, shift);
                } else {
                    u += t - s ^ (Integer.highestOneBit(k) ^ k);
                }
            }
            x = u + (u + s) * 761;
            h = t + (x - s - ((s | k) ^ k & 0x205));
        }
        // Packs two 32-bit halves as in mixLongList; the mask keeps h's sign out of the high word.
        return (long) (Integer.rotateLeft(h, 15) ^ x ^ k) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Splits the first 64 characters, read back to front, into non-empty chunks. Joining the
     * chunks gives those characters reversed, so "abc" yields pieces of "cba". Null behaves like
     * "" and gives an empty list.
     */
    public List<String> splitChunks(String text) {
        int x = s;
        int reversed = Integer.reverseBytes(x);
        int h = 587405212;
        int k = reversed ^ 0x2303179c;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        List<String> chunks = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = text.charAt(n - 1 - i);
            int t = h ^ (Integer.highestOneBit(h) ^ x ^ s * k);
            x -= k * c;
            int u = (t & 0x3cf ^ (t | k)) + (Integer.bitCount(c) ^ x);
            for (int j = 0; j < 3; j++) {
                if ((u + s) * 373 != j) {
                    k = Integer.highestOneBit(u) ^ u ^ s * x;
                } else {
                    u = u ^ Integer.reverseBytes(k) ^ ((s | k) ^ k & 0x76);
                }
            }
            k = Integer.highestOneBit(c) ^ x;
            int shift = x & 0x1f;
            for (int j = 0; j < 2; j++) {
                u = Integer.rotateLeft(x, shift) - u * x;
            }
            h = u ^ x ^ (Integer.bitCount(u) ^ k);
            cur.append(c);
            // & 5 tests bits 0 and 2, so a chunk closes only when both are clear.
            if (((Integer.rotateLeft(h, 15) ^ x ^ k) & 5) == 0) {
                chunks.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Flushes the trailing partial chunk. Without this, characters after the last cut would be
        // lost; the check also stops an empty string from being added.
        if (cur.length() > 0) {
            chunks.add(cur.toString());
        }
        return chunks;
    }

    /**
     * The result holds the mixed values derived from each entry, sorted, not the input values
     * themselves. Its length is min(arr.length, 32), and null gives an empty array.
     */
    public int[] sortIntArray(int[] arr, boolean descending) {
        int x = s;
        int reversed = Integer.reverseBytes(x);
        int h = 587405612;
        int k = reversed ^ 0x2303192c;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[len];
        for (int idx = 0; idx < len; idx++) {
            int v = arr[idx];
            int t = x - k - k * h;
            // The do-while runs the body four times; the test comes after each pass.
            int rounds = 4;
            do {
                if (t + k <= t) {
                    k += (t >>> (k & 0x1f)) + k * t;
                } else {
                    t ^= t - k ^ (t + h) * 561;
                }
            } while (--rounds > 0);
            int rotated = Integer.rotateRight(k, k & 0x1f);
            int shift = t & 0x1f;
            k -= rotated + Integer.rotateRight(h, shift);
            x = t + Integer.rotateLeft(t, shift);
            // & 3 yields 0..3. Values 2 and 3 both fall to the default branch.
            switch ((k + v) * 535 & 3) {
                case 0:
                    x += (v + x) * 771 - (Integer.highestOneBit(k) ^ k);
                    break;
                case 1:
                    k ^= x + x + (Integer.lowestOneBit(h) ^ k);
                    break;
                default:
                    h -= (Integer.bitCount(h) ^ k) + (h - x);
            }
            out[idx] = Integer.rotateLeft(h, 3) ^ x ^ k;
        }
        // simple sort
        for (int i = 0; i < out.length; i++) {
            int best = i;
            for (int j = i + 1; j < out.length; j++) {
                // The comparison is strict, so among equal values the earliest index is kept as
                // best.
                boolean cond = descending ? out[j] > out[best] : out[j] < out[best];
                if (cond) best = j;
            }
            int tmp = out[i]; out[i] = out[best]; out[best] = tmp;
        }
        return out;
    }

    /**
     * Counts each of the first 32 entries under the key trimmed text plus a hex suffix.
     * LinkedHashMap keeps keys in first-seen order.
     */
    public Map<String,Integer> countStringHashes(String[] arr) {
        int x = s;
        int bits = Integer.bitCount(x);
        int h = 587405469;
        int k = bits ^ 0x2303189d;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String,Integer> counts = new LinkedHashMap<String,Integer>();
        for (int i = 0; i < n; i++) {
            String item = arr[i];
            // A null entry hashes as 0 and is keyed like "", so null and "" begin from the same
            // text.
            int code = item == null ? 0 : item.hashCode();
            int t = h - (Integer.bitCount(x) ^ k);
            x -= Integer.rotateLeft(x, k & 0x1f) ^ (k ^ k);
            h = t + (x + code);
            for (int j = 0; j < 2; j++) {
                x -= ((h | k) ^ h & 0x29c) - (x + k);
                h += s + x ^ x - h;
            }
            k ^= code * h - (h - k);
            // The suffix is 0..0x1f in lowercase hex, one or two characters. Distinct items can
            // merge: "a" with suffix "11" and "a1" with suffix "1" both give "a11" and share one
            // count.
            String key = (item == null ? "" : item.trim()) + Integer.toHexString((Integer.rotateLeft(h, 22) ^ x ^ k) & 0x1f);
            Integer cur = counts.get(key);
            // A first occurrence starts at 1, and later ones add 1 to the stored count.
            counts.put(key, cur == null ? 1 : (cur + 1));
        }
        return counts;
    }

    public int hashIntValue(int x) {
        // A fresh IntMixer is built on every call.
        int h = new IntMixer().mixValue(x) ^ s;
        int k = Integer.bitCount(h) ^ 0x23031752;
        int t = h ^ h + h;
        int u = t ^ (t - k ^ Integer.rotateRight(t, k & 0x1f)) ^ Integer.rotateRight(k, s & 0x1f);
        int rounds = 1;
        while (rounds-- > 0) {
            // rounds has already been decremented to 0 when the body runs, so k becomes 0 here.
            k = u * rounds;
        }
        // + binds tighter than ^, so u is XORed with rotateLeft(587405138, 7) + k.
        return u ^ Integer.rotateLeft(587405138, 7) + k;
    }

    /**
     * The result is the gcd of two adjusted operands, XORed with mix bits.
     */
    public long gcdHashLong(int a, int b) {
        int key = a ^ b ^ s;
        int t = Integer.reverse(key) ^ 0x230316ab;
        int x = s;
        int h = t ^ 587404971 + x;
        int k = (key | x) ^ key & 0x3b2;
        int u = key - (k >> (a & 0x1f));
        int w = h & 0x3b5 ^ h ^ Integer.rotateLeft(k - k - (u + ((u | a) ^ u & 0x247)) * a, 0);
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648). With the
        // + 1, both p and q are at least 1, so the loop starts with q != 0 and % never divides by
        // zero.
        long p = Math.abs((long) a) + (w & 0xff) + 1L;
        long q = Math.abs((long) b) + (k & 0xff) + 1L;
        // Euclid's algorithm on the adjusted operands
        while (q != 0) {
            // Example: a = 12, b = 18 with both low bytes 0 gives p = 13 and q = 19, and the loop
            // ends with p = 1.
            long r = p % q;
            p = q;
            q = r;
        }
        // The int on the right is sign-extended to long before the XOR with p.
        return p ^ (w ^ Integer.rotateLeft(k, 22) - h);
    }

    public long gcdHashMixed(int a, int b) {
        int h = a ^ b ^ s;
        int reversed = Integer.reverseBytes(h);
        int k = reversed ^ 0x230316df;
        for (int i = 0; i < 4; i++) {
            h -= (k + 587405023) * 817 <= 16 ? k >> (h & 0x1f) ^ reversed : h + 587405023 + (s ^ h);
        }
        int t = s ^ h;
        int u = t ^ (h + k ^ Integer.rotateRight(t, t & 0x1f));
        int x = s;
        int w = (k ^ h * x) + ((Integer.lowestOneBit(x) ^ h) + (h + a));
        // As in gcdHashLong, p and q are at least 1, and at most 2^31 + 256.
        long p = Math.abs((long) a) + (h & 0xff) + 1L;
        long q = Math.abs((long) b) + (u & 0xff) + 1L;
        // Euclid's algorithm on the adjusted operands
        while (q != 0) {
            long r = p % q;
            p = q;
            q = r;
        }
        return p ^ (h ^ Integer.rotateLeft(u, 16) - w);
    }

    public int[] mixIntArray(int[] arr) {
        int x = s;
        int reversed = Integer.reverseBytes(x);
        int h = 587405064;
        int k = reversed ^ 0x23031708;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int t = x - ((k | v) ^ k & 0x15b) - (k - s);
            // h ^ (h - 1) keeps the lowest set bit and every bit below it: 12 (1100) gives 7
            // (0111), and 0 gives -1.
            h ^= h - 1;
            for (int j = 0; j < 4; j++) {
                if (Integer.rotateLeft(t, s & 0x1f) <= h) {
                    h = k - h + (s ^ h);
                } else {
                    k = k & 0x227 ^ (k | t);
                }
            }
            x = Integer.rotateLeft(h, v & 0x1f);
            k -= Integer.reverse(x) ^ x;
            // Evaluates as (rotateLeft(h, 12) - k) ^ x, since - binds tighter than ^.
            out[i] = Integer.rotateLeft(h, 12) - k ^ x;
        }
        return out;
    }

    public double[] scaleDoubleArray(double[] arr) {
        int x = s;
        int reversed = Integer.reverseBytes(x);
        int h = 587405413;
        int k = reversed ^ 0x23031865;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // Keeps only the low 32 bits of the double's bit pattern.
            int bits = (int) Double.doubleToLongBits(arr[i]);
            int[] parts = new int[2];
            k -= h * h;
            int t = h * k;
            int u = x ^ (k - h ^ t);
            parts[0] = u + k;
            parts[1] = t;
            for (int j = 0; j < 2; j++) {
                k += (h >> (k & 0x1f)) - (h - parts[j]);
            }
            x = u ^ k - bits - ((s | h) ^ h & 0x19c);
            for (int j = 0; j < 2; j++) {
                int w = x * k;
                if (w != h) {
                    h ^= k - h - (Integer.lowestOneBit(bits) ^ h);
                } else {
                    x -= (h + k) * 625 + w;
                }
            }
            // The numerator factor is 1..128. Taking |k| as a double avoids
            // Math.abs(Integer.MIN_VALUE) staying negative, so the divisor is at least 1. Example:
            // factor 4 with k = -1 gives arr[i] * 4 / 2. Signs are kept, 0 stays 0, and NaN or
            // infinity carry through.
            out[i] = arr[i] * (((Integer.rotateLeft(h, 10) ^ x ^ k) & 0x7f) + 1.0) / (Math.abs((double) k) + 1.0);
        }
        return out;
    }

    public int mixIntCascade(int x) {
        int key = x ^ s;
        int h = 0x23031681 ^ Integer.bitCount(key);
        int k = h + ((h | h) ^ h & 0x105);
        int t = (k ^ s + k - (k ^ k)) - (key >> (key & 0x1f) ^ 0x9e2bd2b4);
        int u = key >>> (t & 0x1f) ^ 0x46062d02;
        int w = key ^ (u ^ u) - (u - t);
        return w ^ Integer.rotateLeft(Integer.rotateRight(w, 1) - (u + s) * 75, 15) ^ t;
    }

    /**
     * Output length equals min(text.length(), 64). Characters are read front to back.
     */
    public String transformString(String text) {
        int x = s;
        int reversed = Integer.reverse(x);
        int h = 587405148;
        int k = reversed ^ 0x2303175c;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        StringBuilder res = new StringBuilder();
        for (int i = 0; i < n; i++) {
            int t = x + (h - text.charAt(i) - Integer.rotateLeft(h, k & 0x1f));
            for (int j = 0; j < 2; j++) {
                // h - (h - k) equals k even when the subtraction wraps, so after this loop h == k.
                h -= h - k;
            }
            int u;
            if (h + h > k) {
                k = k & 0x188 ^ (k | k);
                u = (k + k) * 843 + (k << (s & 0x1f));
            } else {
                u = h ^ k ^ k + t;
            }
            int w = h - u;
            k ^= (t + t) * 633 + (k + t);
            x = t + Integer.rotateLeft(t, w & 0x1f);
            h = w + ((k | k) ^ k & 0x39e);
            // printable character in the range 32..95
            res.append((char) (((Integer.rotateLeft(h, 5) ^ x ^ k) & 0x3f) + 32));
        }
        return res.toString();
    }

    /**
     * Output length equals min(text.length(), 64), and each character falls in 32..95.
     */
    public String scrambleText(String text) {
        int x = s;
        int bits = Integer.bitCount(x);
        int h = 587404759;
        int k = bits ^ 0x230315d7;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = text.charAt(n - 1 - i);
            x += x - x - h * x;
            int rounds = 3;
            while (rounds-- > 0) {
                if (x - k < rounds) {
                    x = h - s;
                } else {
                    h += x * k + s * k;
                }
            }
            // h >> (h & 0x1f) equals h only when h is 0 or -1, or when the low five bits are 0 so
            // the shift is by zero.
            if (h >> (h & 0x1f) == h) {
                h ^= (h | k) ^ h & 0x216;
            } else {
                h = (h ^ Integer.reverseBytes(x)) + (k - s);
            }
            int t = k + (k * h + s * x);
            k = t - (x - t - x * t) ^ c;
            out.append((char) (((Integer.rotateLeft(h, 23) ^ x ^ k) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Reads the first 64 characters back to front and emits one character in 32..95 for each.
     */
    public String encodeString(String text) {
        int x = s;
        int reversed = Integer.reverse(x);
        int h = 587405300;
        int k = reversed ^ 0x230317f4;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = text.charAt(n - 1 - i);
            if (((k | h) ^ k & 0x391) <= 24) {
                int u = h ^ k + c - Integer.rotateRight(h, h & 0x1f);
                h = u + (Integer.rotateLeft(u, c & 0x1f) - Integer.rotateRight(k, k & 0x1f));
            } else {
                k += Integer.rotateRight(x, h & 0x1f);
            }
            int t = x + (x - x);
            k += t + t - Integer.rotateLeft(k, h & 0x1f);
            // - binds tighter than >>>, so the whole difference is shifted right, filling with
            // zeros.
            x = t - (t >>> (s & 0x1f) ^ (Integer.bitCount(t) ^ k)) >>> (s & 0x1f);
            sb.append((char) (((Integer.rotateLeft(h, 20) - k ^ x) & 0x3f) + 32));
        }
        return sb.toString();
    }

    public int chainIntValue(int x) {
        int key = s ^ x;
        int bits = Integer.bitCount(key);
        int h = 587405382;
        int k = bits ^ 0x23031846;
        for (int i = 0; i < 3; i++) {
            // (h ^ h) is 0, so each pass doubles h; after three passes h is 8 times its start,
            // wrapping mod 2^32.
            h = h + h ^ (h ^ h);
        }
        Integer.highestOneBit(key - (key + x));
        int shift = k & 0x1f;
        int t = h >>> shift;
        if (s + t != x) {
            Integer.rotateLeft(h, t & 0x1f);
            Integer.rotateRight(t, shift);
            t = (k | h) ^ k & 0x3b7;
        }
        int u = k + t;
        return u - s ^ (Integer.rotateLeft(u, 7) ^ t);
    }

    public Map<String, Integer> countStringTokens(String[] arr) {
        int x = s;
        int reversed = Integer.reverse(x);
        int h = 587405421;
        int k = reversed ^ 0x2303186d;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String,Integer> counts = new LinkedHashMap<String,Integer>();
        for (int i = 0; i < n; i++) {
            String item = arr[i];
            int code = item == null ? 0 : item.hashCode();
            int shift = x & 0x1f;
            Integer.rotateLeft(x, shift);
            for (int j = 0; j < 2; j++) {
                k = (Integer.highestOneBit(s) ^ x) + x * h;
            }
            int t = k - code;
            int u = k - (Integer.highestOneBit(t) ^ t);
            h = t - (code + u ^ Integer.rotateLeft(t, shift));
            k = (u + h) * 81 + x * h;
            // Evaluates as (rotateLeft(h, 28) + k) ^ x, masked to 0..0x1f, so merging works as in
            // countStringHashes.
            String key = (item == null ? "" : item.trim()) + Integer.toHexString((Integer.rotateLeft(h, 28) + k ^ x) & 0x1f);
            Integer cur = counts.get(key);
            counts.put(key, cur == null ? 1 : (cur + 1));
        }
        return counts;
    }

    public String[] splitToArray(String text) {
        int x = s;
        int reversed = Integer.reverseBytes(x);
        int h = 587404659;
        int k = reversed ^ 0x23031573;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = text.charAt(n - 1 - i);
            int t = k + ((x + k) * 237 ^ (h + x) * 859);
            int u = h - (x >> (ch & 0x1f));
            int w = (u ^ (t << (x & 0x1f) ^ (x + u) * 497)) >>> (s & 0x1f);
            h = w * t - (w + x) * 553;
            x -= t - x;
            k = t + h;
            cur.append(ch);
            // & 2 tests one bit, so about half of the characters close a chunk. Chunks are
            // non-empty and hold characters in reverse order.
            if (((Integer.rotateLeft(h, 27) - k ^ x) & 2) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * acc[i] is the XOR of the packed values for entries 0..i, so each prefix hash covers its
     * predecessors. The length is min(arr.length, 32).
     */
    public long[] prefixHashes(int[] arr) {
        int reversed = Integer.reverse(s);
        int h = 587404658;
        int k = reversed ^ 0x23031572;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        long[] acc = new long[n];
        long prefix = 0L;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int t = h & 0x1d5 ^ (h | k) ^ (h ^ v);
            int u = t - Integer.rotateRight(t, v & 0x1f);
            h = k - s;
            for (int r = 0; r < 2; r++) {
                u ^= Integer.rotateLeft(k, s & 0x1f) - (h + h);
                k ^= u - r;
            }
            // & binds tighter than ^, and << tighter than both, so this XORs the shifted high word
            // with the masked low word h.
            prefix ^= (long) (u ^ Integer.rotateLeft(h, 2) + k) << 32 ^ h & 0xffffffffL;
            acc[i] = prefix;
        }
        return acc;
    }

    /**
     * Splits the first 64 characters front to back. Joining the pieces gives that prefix back
     * unchanged.
     */
    public List<String> splitWords(String text) {
        int x = s;
        int reversed = Integer.reverseBytes(x);
        int h = 587404780;
        int k = reversed ^ 0x230315ec;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = text.charAt(i);
            int t = h - Integer.rotateLeft(k, x & 0x1f);
            int u = k ^ (k ^ k);
            int w = t - (x * ch ^ (s ^ x));
            int rounds = 4;
            do {
                // x + x == x holds only when x is 0, even with wraparound.
                if (x + x == x) {
                    w += Integer.rotateLeft(u, s & 0x1f);
                } else {
                    x += u >> (w & 0x1f) ^ x - x;
                }
            } while (--rounds > 0);
            k = u + (w + x) * 863;
            h = (w + ch) * 571 ^ s * x;
            cur.append(ch);
            // & 6 tests bits 1 and 2, so a piece closes only when both are clear.
            if (((Integer.rotateLeft(h, 10) ^ x ^ k) & 6) == 0) { out.add(cur.toString()); cur = new StringBuilder(); }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    public List<Long> mixLongSequence(int x) {
        int key = s ^ x;
        int bits = Integer.bitCount(key);
        int h = 587405469;
        int k = bits ^ 0x2303189d;
        List<Long> results = new ArrayList<Long>();
        // Clamps x to 0..64, so x <= 0 yields an empty list.
        int n = Math.min(64, Math.max(0, x));
        for (int i = 0; i < n; i++) {
            // rev counts down from n - 1 to 0. Masking it with & 0x1f wraps rev values of 32..63
            // onto 0..31.
            int rev = n - 1 - i;
            h += key + h + (k ^ key);
            int t = k - (h >>> (rev & 0x1f));
            int u = t + ((t | rev) ^ t & 0x2d9);
            int rounds = 4;
            do {
                h = h - ((key ^ key) - (h + rev) * 181) + (Integer.rotateRight(u, key & 0x1f) - (u >> (rounds & 0x1f)));
            } while (--rounds > 0);
            for (int j = 0; j < 2; j++) {
                key -= u - s;
                h -= (Integer.highestOneBit(h) ^ key) - Integer.rotateRight(key, u & 0x1f);
            }
            k = u ^ (u - s ^ h >>> (s & 0x1f));
            key ^= (h | k) ^ h & 0x81;
            results.add((long) (Integer.rotateLeft(h, 13) + k ^ key) << 32 ^ h & 0xffffffffL);
        }
        return results;
    }

    public double[] scaleDoublesAlt(double[] arr) {
        int x = s;
        int reversed = Integer.reverseBytes(x);
        int h = 587404756;
        int k = reversed ^ 0x230315d4;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int bits = (int) Double.doubleToLongBits(arr[i]);
            int rounds = 2;
            while (rounds-- > 0) {
                k -= s ^ x;
                x -= h - x - ((h | rounds) ^ h & 0x12b);
            }
            if ((Integer.reverseBytes(k) ^ k) != h) {
                int u = k ^ (x + bits) * 321;
                k = u ^ (h ^ u ^ (u + bits) * 727);
            } else {
                x ^= h + x;
            }
            int t = Integer.rotateLeft(x, x & 0x1f) + (k ^ k);
            x += (t ^ t) + (bits + k);
            h = t - (x - x);
            // Same scaling rule as scaleDoubleArray: a factor of 1..128 divided by |k| + 1, where
            // |k| is taken as a double.
            out[i] = arr[i] * (((Integer.rotateLeft(h, 29) + k ^ x) & 0x7f) + 1.0) / (Math.abs((double) k) + 1.0);
        }
        return out;
    }

    /**
     * Reads the first 64 characters back to front into 9 bins, adding 1..4 per character.
     */
    public int[] bucketCounts(String text) {
        int x = s;
        int bits = Integer.bitCount(x);
        int h = 587404726;
        int k = bits ^ 0x230315b6;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        int[] out = new int[9];
        for (int i = 0; i < n; i++) {
            int t = h - (((text.charAt(n - 1 - i) | k) ^ k & 0x377) - (x ^ k));
            for (int j = 0; j < 3; j++) {
                if (x << (x & 0x1f) <= k) {
                    x -= k + k - k * t;
                } else {
                    k = (x | t) ^ x & 0x8e;
                }
            }
            k = ((t | x) ^ t & 0x1a2) - (k ^ Integer.bitCount(t));
            int rounds = 2;
            while (rounds-- > 0) {
                k ^= k ^ k;
                x += Integer.highestOneBit(k) ^ k;
            }
            h = t - Integer.rotateLeft(k, t & 0x1f);
            out[((Integer.rotateLeft(h, 13) + k ^ x) & 0x7fffffff) % 9] += (k & 3) + 1;
        }
        return out;
    }

    /**
     * Reads front to back into 13 bins, adding 1..4 per character.
     */
    public int[] rollingBuckets(String text) {
        int x = s;
        int reversed = Integer.reverse(x);
        int h = 587404664;
        int k = reversed ^ 0x23031578;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        int[] res = new int[13];
        for (int i = 0; i < n; i++) {
            char c = text.charAt(i);
            int rotated = Integer.rotateRight(k, k & 0x1f);
            k += rotated - (h >>> (s & 0x1f));
            int t = s + k - (x ^ Integer.lowestOneBit(x));
            int rounds = 2;
            while (rounds-- > 0) {
                Integer.rotateLeft(k, k & 0x1f);
                k = ((s | h) ^ h & 0x2fd) + (h - rounds);
            }
            x = Integer.rotateRight(h, s & 0x1f) + t;
            h += c + h;
            res[((Integer.rotateLeft(h, 2) ^ x ^ k) & 0x7fffffff) % 13] += (k & 3) + 1;
        }
        return res;
    }

    public int digestStringInt(String text, int x) {
        int h = x ^ s;
        int k = Integer.reverse(h) ^ 0x23031804;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = text.charAt(n - 1 - i);
            int t = h ^ (k + k) * 423;
            int rounds = 3;
            while (rounds-- > 0) {
                if ((587405316 + k) * 235 != k) {
                    k += Integer.rotateLeft(t, 4) ^ t * 587405316;
                } else {
                    int z = (s | 0x23031804) ^ 4;
                    t = Integer.rotateRight(k, 4) ^ z;
                }
            }
            int steps = 4;
            do {
                // ?: binds looser than >=, so the test is (t + t) >= t. When it holds, k ^= k ^ ch
                // leaves k equal to ch.
                k ^= t + t >= t ? k ^ ch : k >> 4;
            } while (--steps > 0);
            int u = t ^ 0x23031804 ^ k >> (t & 0x1f) ^ t;
            k ^= Integer.rotateRight(u, 4);
            h = u ^ (s + k) * 709;
        }
        // Evaluates as (rotateLeft(587405316, 16) + k) ^ h.
        return Integer.rotateLeft(587405316, 16) + k ^ h;
    }

    /**
     * Reads the first 64 characters back to front into 11 bins.
     */
    public int[] tallyBuckets(String text) {
        int x = s;
        int bits = Integer.bitCount(x);
        int h = 587405160;
        int k = bits ^ 0x23031768;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        int[] out = new int[11];
        for (int i = 0; i < n; i++) {
            char ch = text.charAt(n - 1 - i);
            switch (Integer.rotateRight(x, ch & 0x1f) & 3) {
                case 0: k += x ^ k; break;
                case 1: x ^= (k + h) * 25; break;
                default: h -= Integer.rotateRight(k, x & 0x1f) + (x ^ k);
            }
            // Equivalent to k = Integer.reverseBytes(k): 0x11223344 becomes 0x44332211.
            k ^= Integer.reverseBytes(k) ^ k;
            int t = h + (x + ch) * 103;
            x = Integer.rotateLeft(t, t & 0x1f) ^ k - t;
            h = k ^ ch;
            int rounds = 1;
            while (rounds-- > 0) {
                int merged = x | k;
                if ((x & 0x2eb ^ merged) >= 3) {
                    x -= (merged ^ k & 0x2c4) + (x + k) * 217;
                } else {
                    k = x - k;
                }
            }
            out[((Integer.rotateLeft(h, 16) ^ x ^ k) & 0x7fffffff) % 11] += (k & 3) + 1;
        }
        return out;
    }

    public int spreadValue(int v) {
        int key = s ^ v;
        int h = Integer.reverseBytes(key) ^ 0x230316d0;
        int k = 587405008 + Integer.rotateLeft(key, v & 0x1f);
        int t = key ^ (key ^ k);
        int rounds = 2;
        while (rounds-- > 0) {
            t -= Integer.lowestOneBit(h) ^ h;
            k -= Integer.reverseBytes(k) ^ t ^ (h + h) * 275;
        }
        Integer.reverse(s);
        int u = t - (s + k);
        return v + u + (u - k) ^ (u ^ Integer.rotateLeft(k, 20));
    }

    public List<Long> mixLongPairs(int x) {
        int key = s ^ x;
        int reversed = Integer.reverse(key);
        int h = 587404640;
        int k = reversed ^ 0x23031560;
        List<Long> res = new ArrayList<Long>();
        // Clamps x to 0..64, so x <= 0 yields an empty list.
        int n = Math.min(64, Math.max(0, x));
        for (int i = 0; i < n; i++) {
            int[] t = new int[4];
            int rev = n - 1 - i;
            int base = h ^ ((k | k) ^ k & 0x2d0);
            t[0] = key + rev;
            t[1] = base * rev;
            t[2] = (rev | k) ^ k & 0x314;
            t[3] = Integer.bitCount(k) ^ k;
            for (int j = 0; j < 4; j++) {
                int u = (t[j] + k) * 49;
                k = (k + s) * 527 + u;
            }
            k -= (Integer.reverseBytes(key) ^ key) - ((base | key) ^ base & 0x5e);
            h = base + (base * k ^ base - base);
            for (int j = 0; j < 4; j++) {
                // (key ^ j) != j holds exactly when key != 0, independent of j.
                if ((key ^ j) != j) {
                    key += (key | key) ^ key & 0xfb ^ (Integer.reverseBytes(s) ^ k);
                } else {
                    h = key >> (key & 0x1f);
                }
            }
            res.add((long) (Integer.rotateLeft(h, 16) ^ key ^ k) << 32 ^ h & 0xffffffffL);
        }
        return res;
    }

    /**
     * Reads the first 64 characters back to front. Each piece closes when bit 1 of the mix is
     * clear.
     */
    public List<String> splitOnMarks(String text) {
        int x = s;
        int h = Integer.reverse(x) ^ 0x230315d2;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = text.charAt(n - 1 - i);
            int t = x + (Integer.rotateLeft(587404754, x & 0x1f) + (h + x) * 761);
            int u = h + (h * h - (t ^ t));
            int w = u + (s + u) * 309;
            x = t & 0x3bd ^ (t | t) ^ (587404754 + t) * 985;
            h = w ^ (Integer.lowestOneBit(w) ^ x);
            cur.append(ch);
            if (((Integer.rotateLeft(587404754, 16) + h ^ x) & 2) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    public double[] scaleDoublesBlend(double[] arr) {
        int x = s;
        int reversed = Integer.reverseBytes(x);
        int h = 587404827;
        int k = reversed ^ 0x2303161b;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int bits = (int) Double.doubleToLongBits(arr[i]);
            for (int j = 0; j < 4; j++) {
                if ((Integer.highestOneBit(j) ^ k) < j) {
                    x -= (k + h) * 295 ^ h - k;
                } else {
                    k += s ^ x ^ (h + x) * 279;
                }
            }
            x -= x * h;
            k = (h << (k & 0x1f)) - Integer.rotateLeft(k, h & 0x1f);
            h = Integer.rotateRight(k, s & 0x1f) - (Integer.rotateLeft(x, bits & 0x1f) + (k + x));
            // Same scaling rule as scaleDoubleArray, with the divisor always at least 1.
            out[i] = arr[i] * (((Integer.rotateLeft(h, 6) - k ^ x) & 0x7f) + 1.0) / (Math.abs((double) k) + 1.0);
        }
        return out;
    }

    public List<String> splitByFlags(String text) {
        int x = s;
        Integer.bitCount(x);
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        // h restarts from this constant on every call, so equal inputs give equal splits.
        int h = 587404871;
        for (int i = 0; i < n; i++) {
            char ch = text.charAt(i);
            int k = s ^ h;
            int shift = ch & 0x1f;
            int rotated = Integer.rotateRight(x, shift);
            int t = Integer.reverseBytes(x) ^ h ^ rotated;
            int u;
            if ((Integer.reverseBytes(s) ^ k) >= t) {
                k -= Integer.rotateLeft(k, shift);
                u = k - s;
            } else {
                u = Integer.rotateLeft(k, h & 0x1f);
            }
            int w = t ^ u;
            // & 3 yields 0..3. Values 2 and 3 both fall to the default branch.
            switch (((w | w) ^ w & 0x24b) & 3) {
                case 0: k = k + w + h * k; break;
                case 1: h = (h + w) * 621 - (h >>> (h & 0x1f)); break;
                default: w = w - ch + (h - k);
            }
            x = w ^ w - w - (w + h);
            cur.append(ch);
            if (((Integer.rotateLeft(h, 3) - k ^ x) & 2) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }
}
