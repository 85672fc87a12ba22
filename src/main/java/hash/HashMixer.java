package hash;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import app.hash100.Scrambler;

/** Mix/permute utilities. */
public final class HashMixer {

    /**
     * Every method reads seed on each call and none writes it, so changing it changes all later
     * results. All int arithmetic wraps silently on overflow.
     */
    public int seed = 712509;
    public final long salt;

    public HashMixer() {
        salt = 481771622L;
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
}
