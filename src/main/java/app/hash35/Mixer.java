package app.hash35;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import app.hash114.Scrambler;

/**
 * Every method reads state and none writes it, so output depends only on state and the arguments.
 * Changing state changes every result. Array inputs are cut to their first 32 elements and strings
 * to their first 64 chars, with null treated as empty. All int arithmetic wraps silently.
 */
public final class Mixer {
    /**
     * This field is public and mutable, and most methods read it several times per call. Results
     * are reproducible only while it stays unchanged during the call.
     */
    public int state = 437557;
    public final long salt = 504968718L;

    public int mixInt(int seed) {
        int[] temp = new int[4];
        int x = state ^ seed;
        int y = 504969534 ^ Integer.reverse(x);
        int sum = x + y;
        int b = Integer.rotateLeft(x, seed & 31) + sum;
        temp[0] = sum * 205;
        temp[1] = Integer.highestOneBit(y) ^ y;
        temp[2] = (x + b) * 251;
        temp[3] = Integer.rotateLeft(b, x & 31);
        for (int i = 0; i < temp.length; i++) {
            b += temp[i] + x;
        }
        // + binds tighter than ^, so this is (rotateLeft(b, 24) + y) ^ (x + (...)).
        return Integer.rotateLeft(b, 24) + y ^ x + ((b + b) * 193 - (y + b) * 165);
    }

    public byte[] mixBytes(byte[] data, int seed) {
        int a = seed ^ state;
        int b = 504969392 ^ Integer.reverse(a);
        // Null data gives an empty array, and at most the first 32 bytes are processed.
        byte[] out = new byte[data == null ? 0 : Math.min(data.length, 32)];
        for (int i = 0; i < out.length; i++) {
            byte item = data[i];
            int mix = (state | b) ^ b & 613;
            b += ((a | mix) ^ a & 912) - Integer.rotateLeft(mix, b & 31);
            for (int j = 0; j < 2; j++) {
                if (a * a < j) {
                    mix += (b >>> (mix & 31)) - (Integer.lowestOneBit(mix) ^ b);
                } else {
                    mix = b + a ^ b >> (a & 31);
                }
            }
            out[i] = (byte) (Integer.rotateLeft(mix, 22) ^ a ^ b);
        }
        return out;
    }

    public int[] mixInts(int[] seed) {
        int h = state;
        int swapped = Integer.reverseBytes(h);
        int x = 504969641;
        int y = swapped ^ 504969641;
        int[] out = new int[seed == null ? 0 : Math.min(seed.length, 32)];
        for (int i = 0; i < out.length; i++) {
            int item = seed[i];
            int mode = (Integer.highestOneBit(h) ^ h) & 3;
            int b = switch (mode) {
                case 0 -> Integer.rotateRight(h, y & 31);
                case 1 -> x >> (state & 31) ^ (x ^ h);
                case 2 -> (x ^ Integer.lowestOneBit(h)) + Integer.rotateLeft(x, x & 31);
                default -> x + (y + y) * 851;
            };
            y = (b >> (b & 31)) - (Integer.lowestOneBit(y) ^ b);
            int t = Integer.reverseBytes(item) ^ h ^ b;
            x = ((y | t) ^ y & 838) + t;
            h += x;
            for (int j = 0; j < 2; j++) {
                int copy = h | h;
                if ((h & 76 ^ copy) <= h) {
                    y -= (copy ^ h & 715) - Integer.rotateLeft(h, y & 31);
                } else {
                    h = h & 914 ^ (state | h);
                }
            }
            out[i] = Integer.rotateLeft(x, 4) + y ^ h;
        }
        return out;
    }

    public double[] mixDoubles(double[] seed) {
        int h = state;
        int bits = Integer.bitCount(h);
        int x = 504969232;
        int y = bits ^ 504969232;
        double[] out = new double[seed == null ? 0 : Math.min(seed.length, 32)];
        for (int i = 0; i < out.length; i++) {
            // The int cast keeps only the low 32 bits of the double's bit pattern.
            int raw = (int) Double.doubleToLongBits(seed[i]);
            int t = (y ^ (state ^ h) + ((raw | y) ^ y & 132)) - x;
            int rounds = 3;
            int current;
            // rounds is decremented before the test, so the body runs exactly three times.
            do {
                h += x;
                current = state;
                x += h - current;
            } while (--rounds > 0);
            int mixed = h & 363 ^ (h | current);
            y = t - (t + x - current * x);
            h = Integer.rotateRight(mixed, mixed & 31);
            // Both factors are positive, so each output keeps the sign of its input, and zero, NaN
            // and infinities pass through as themselves. The multiplier is 1..128. The divisor is
            // at least 1, and y is cast to double before Math.abs so Integer.MIN_VALUE gives
            // 2147483648.0.
            out[i] = seed[i] * (((Integer.rotateLeft(x, 20) - y ^ h) & 127) + 1.0) / (Math.abs((double) y) + 1.0);
        }
        return out;
    }

    public int[] charHistogram3(String seed) {
        int h = state;
        Integer.reverse(h);
        String s = seed == null ? "" : seed;
        // Cuts the string to at most 64 chars. A shorter string is left as is.
        s = s.substring(0, Math.min(s.length(), 64));
        int[] counts = new int[3];
        int x = 504969640;
        for (int i = 0; i < s.length(); i++) {
            s.charAt(s.length() - 1 - i);
            int current = state;
            int t = x + x * current;
            int y = h - t;
            int z = h - (y + h ^ h * h);
            x = t - (t - z);
            int r = z + z & 3;
            switch (r) {
                case 0 -> y = z ^ Integer.reverseBytes(x);
                case 1 -> x -= x - current;
                case 2 -> z -= current ^ z;
                default -> y -= ((z | current) ^ z & 521) + ((current | z) ^ z & 740);
            }
            h = Integer.highestOneBit(z >>> (z & 31)) ^ y;
            // Clearing the sign bit before % keeps the bucket in 0..2. A plain % on a negative int
            // would give a negative index.
            int bucket = ((Integer.rotateLeft(x, 24) ^ h ^ y) & 0x7fffffff) % 3;
            // Each character adds 1 to 4, so the counts sum to between s.length() and 4 *
            // s.length(). For example, 10 chars give a total of 10..40.
            counts[bucket] += (y & 3) + 1;
        }
        return counts;
    }

    /**
     * Each entry's suffix depends on every entry before it, so the base map's iteration order
     * changes all suffixes. The output keeps that same order.
     */
    public Map<String, String> prefixHashedKeys(Map<String, String> base, String prefix) {
        int h = state;
        int swapped = Integer.reverseBytes(h);
        int x = 504969415;
        int y = swapped ^ 504969415;
        Map<String, String> out = new LinkedHashMap<>();
        // A null base gives an empty map, not null.
        if (base == null) return out;
        String pre = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : base.entrySet()) {
            // A null key becomes "null" here, and a null value becomes "null" through the
            // concatenation below.
            String k = String.valueOf(e.getKey());
            int t = x - (Integer.lowestOneBit(y) ^ h);
            y += y - state - (t + t) * 871;
            h += (y << (h & 31)) + Integer.rotateLeft(t, t & 31);
            if (y >>> (y & 31) >= y) {
                int current = state;
                x = t - ((h & 917 ^ (h | current)) + (t + y));
                h = (current + x) * 923;
            } else {
                x = t - (y + h - (y - y));
            }
            // Different entries can build the same key string, for example "a" + "1b" and "a1" +
            // "b". In that case put keeps the later value.
            out.put(pre + k + Integer.toHexString(Integer.rotateLeft(x, 11) - y ^ h), e.getValue() + "");
        }
        return out;
    }

    public long foldLongs(long[] seed) {
        int h = state;
        int swapped = Integer.reverseBytes(h);
        int x = 504969017;
        int y = swapped ^ 504969017;
        int n = seed == null ? 0 : Math.min(seed.length, 32);
        for (int i = 0; i < n; i++) {
            // Only the first n elements are walked, back to front. Index n - 1 is folded first,
            // and anything past index 31 is ignored.
            long v = seed[n - 1 - i];
            // Folds the high and low halves into one int, the same formula Long.hashCode uses.
            int lo = (int) (v ^ (v >>> 32));
            int t = x ^ (x + lo) * 485;
            y -= t * t ^ y * t;
            int c = t - ((t + y) * 793 ^ h * h);
            int mode = (h - this.state) & 3;
            switch (mode) {
                case 0: {
                    c += y + h + (c - lo);
                    break;
                }
                case 1: {
                    h += c * y;
                    break;
                }
                default: {
                    h = c + y - (y + lo);
                }
            }
            int d = c - Integer.rotateRight(h, h & 31);
            for (int j = 0; j < 4; j++) {
                int t5 = h ^ (Integer.rotateRight(h, y & 31) ^ ((h | lo) ^ h & 31));
                h = t5 + (Integer.rotateRight(d, d & 31) + y * t5);
            }
            x = d + this.state * y;
        }
        // By precedence this is (hi << 32) ^ ((long) x & 0xFFFFFFFFL). Masking x stops its sign
        // extension from flipping the high word, so the high word carries the rotated mix and the
        // low word is x itself. The other long-packing returns work the same way.
        return ((long) (Integer.rotateLeft(x, 13) ^ h ^ y) << 32) ^ (long) x & 0xFFFFFFFFL;
    }

    public String scrambleString(String seed) {
        int h = state;
        int reversed = Integer.reverse(h);
        int x = 504968790;
        int y = reversed ^ 504968790;
        String s = seed == null ? "" : seed;
        s = s.substring(0, Math.min(s.length(), 64));
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            int t = h + this.state * x;
            x -= Integer.rotateLeft(x, t & 31) - (x ^ x);
            h = t - (t >>> (c & 31));
            for (int j = 0; j < 4; j++) {
                if (Integer.rotateRight(y, this.state & 31) >= h) {
                    y -= (y + h) * 911;
                } else {
                    h += this.state + h;
                }
            }
            // (value & 63) + 32 keeps every output char in 32..95, from space to underscore in
            // ASCII.
            sb.append((char) (((Integer.rotateLeft(x, 8) + y ^ h) & 63) + 32));
        }
        return sb.toString();
    }

    public List<Long> generateLongs(int seed) {
        int a = state ^ seed;
        int bits = Integer.bitCount(a);
        int x = 504969663;
        int y = bits ^ 504969663;
        ArrayList<Long> out = new ArrayList<>();
        // A negative seed gives an empty list, and counts above 64 are capped. The seed also sets
        // the starting mix, so both the length and the values depend on it.
        int n = Math.min(64, Math.max(0, seed));
        for (int i = 0; i < n; i++) {
            int r = n - 1 - i;
            int shift = y & 31;
            x = x ^ (a >> shift ^ (Integer.highestOneBit(y) ^ x)) ^ y + r;
            a = (x << (a & 31)) + (y << shift);
            y = Integer.rotateRight(y, r & 31);
            int mode = y - x & 3;
            switch (mode) {
                case 0: {
                    x ^= y >> (state & 31);
                    break;
                }
                case 1: {
                    a -= r * a - Integer.rotateLeft(y, a & 31);
                    break;
                }
                default: {
                    x ^= (a | y) ^ a & 691 ^ x - a;
                }
            }
            for (int j = 0; j < 1; j++) {
                y ^= y ^ y;
                x ^= x - j - ((state | a) ^ a & 831);
            }
            out.add(((long) (Integer.rotateLeft(x, 17) - y ^ a) << 32) ^ (long) x & 0xFFFFFFFFL);
        }
        return out;
    }

    public int mixSingle(int seed) {
        int a = state ^ seed;
        int b = Integer.reverse(a) ^ 504969602;
        int low = Integer.lowestOneBit(504969602) ^ b;
        int shift = seed & 31;
        int c = a ^ (low ^ Integer.rotateRight(b, shift));
        int d = b - 504969602 + state * b;
        for (int j = 0; j < 3; j++) {
            c ^= d - c;
            b += c - c - Integer.rotateRight(c, d & 31);
        }
        int e = b ^ (Integer.lowestOneBit(state) ^ d);
        int f = d - (e + d) * 825;
        int g = c - (c >> shift);
        if ((e ^ e) == seed) {
            f -= (g | g) ^ g & 971 ^ g >>> (g & 31);
            e = (e + seed) * 789;
        } else {
            g ^= e - f;
        }
        return Integer.rotateLeft(f, 8) - e ^ g;
    }

    public long digestLongs(long[] seed) {
        int h = state;
        int reversed = Integer.reverse(h);
        int x = 504969699;
        int y = reversed ^ 504969699;
        int n = seed == null ? 0 : Math.min(seed.length, 32);
        for (int i = 0; i < n; i++) {
            long v = seed[i];
            int lo = (int) (v ^ (v >>> 32));
            h ^= x >>> (x & 31);
            for (int j = 0; j < 3; j++) {
                y ^= (x + h) * 233;
                h = h & 992 ^ (h | x) ^ (x + y) * 843;
            }
            int z = x + y * lo;
            for (int j = 0; j < 3; j++) {
                y = (y >> (this.state & 31)) - y * lo;
                z ^= this.state ^ y;
            }
            int d = y - z;
            x = d ^ d * h;
        }
        return ((long) (Integer.rotateLeft(x, 3) - y ^ h) << 32) ^ (long) x & 0xFFFFFFFFL;
    }

    public long[] prefixSumLongs(int[] seed) {
        int h = state;
        int swapped = Integer.reverseBytes(h);
        int x = 504969476;
        int y = swapped ^ 504969476;
        int n = seed == null ? 0 : Math.min(seed.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = seed[i];
            if (h - x == v) {
                h += y + y;
            } else {
                h += Integer.rotateLeft(x, x & 31);
                y ^= y + x;
            }
            int t = x ^ y >>> (y & 31);
            x = t + ((v + t) * 923 - t * h);
            y ^= (y + x) * 703;
            // Long addition wraps on overflow. out[i] is the sum of the first i + 1 packed values.
            acc += ((long) (Integer.rotateLeft(x, 1) - y ^ h) << 32) ^ (long) x & 0xFFFFFFFFL;
            out[i] = acc;
        }
        return out;
    }

    public int[] charHistogram5(String seed) {
        int h = state;
        int swapped = Integer.reverseBytes(h);
        int x = 504968941;
        int y = swapped ^ 504968941;
        String s = seed == null ? "" : seed;
        s = s.substring(0, Math.min(s.length(), 64));
        int[] counts = new int[5];
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(s.length() - 1 - i);
            int current = state;
            int t = x ^ x * y - (x + current) * 379;
            int u = (t & 180 ^ (t | c)) - ((h | y) ^ y & 920);
            x = u - y - ((Integer.lowestOneBit(current) ^ y) + (u - c));
            h = u ^ (state + x) * 387;
            for (int j = 0; j < 4; j++) {
                y -= x + h ^ Integer.rotateRight(h, h & 31);
            }
            // Sign-masked as in charHistogram3, so the bucket is in 0..4. Totals again fall
            // between 1 and 4 per character.
            int bucket = ((Integer.rotateLeft(x, 13) + y ^ h) & 0x7fffffff) % 5;
            counts[bucket] += (y & 3) + 1;
        }
        return counts;
    }

    public long[] negativePrefixLongs(int[] seed) {
        int h = state;
        int swapped = Integer.reverseBytes(h);
        int x = 504969430;
        int y = swapped ^ 504969430;
        int n = seed == null ? 0 : Math.min(seed.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = seed[i];
            int t = (h ^ x) + (x + v);
            int shift = v & 31;
            h = t ^ Integer.rotateRight(t, shift);
            Integer.reverseBytes(x);
            for (int j = 0; j < 2; j++) {
                x += h;
            }
            int zero = h - h;
            int u = y + ((h >> shift) - zero) + zero;
            y = u ^ (u * x ^ Integer.rotateLeft(x, u & 31));
            for (int j = 0; j < 2; j++) {
                if (((x | y) ^ x & 38) <= x) {
                    y ^= Integer.rotateLeft(h, x & 31);
                } else {
                    x = x + y + (Integer.bitCount(h) ^ y);
                }
            }
            // A running difference from zero. out[i] is minus the sum of the first i + 1 packed
            // values, with wraparound.
            acc -= ((long) (Integer.rotateLeft(x, 21) - y ^ h) << 32) ^ (long) x & 0xFFFFFFFFL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * The loop does not stop on a match, so the last matching index among the first 32 wins. The
     * result is -1 if nothing matches.
     */
    public int indexOfMatch(int[] seed, int target) {
        int a = state ^ target;
        int bits = Integer.bitCount(a);
        int x = 504969216;
        int y = bits ^ 504969216;
        int n = seed == null ? 0 : Math.min(seed.length, 32);
        int best = -1;
        for (int i = 0; i < n; i++) {
            int v = seed[i];
            y = y + x - ((state | a) ^ a & 543);
            for (int j = 0; j < 2; j++) {
                if (x + j >= y) {
                    x -= (y + v) * 11;
                } else {
                    y += Integer.rotateRight(x, j & 31);
                }
            }
            a -= ((a | a) ^ a & 969) + Integer.rotateRight(y, a & 31);
            x ^= state * a;
            if ((Integer.rotateLeft(x, 21) ^ a ^ y) == target) {
                best = i;
            }
        }
        return best;
    }

    public int rotateChain(int seed) {
        int a = this.state ^ seed;
        int b = Integer.reverse(a) ^ 504968799;
        int c = 504968799 ^ (b ^ b) - 300271807;
        for (int i = 0; i < 1; i++) {
            a += c >> (a & 31);
            b -= a >> (a & 31);
        }
        int current = this.state;
        int d = (b ^ (c & 926 ^ (c | b) ^ c >>> (b & 31))) - (a << (current & 31));
        int e = a >>> (d & 31);
        return Integer.rotateLeft(e, 31) + d ^ a - (seed + a ^ e >> (current & 31));
    }

    public int[] sortInts(int[] seed, boolean descending) {
        int h = state;
        int swapped = Integer.reverseBytes(h);
        int x = 504969475;
        int y = swapped ^ 504969475;
        int n = seed == null ? 0 : Math.min(seed.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = seed[i];
            int a = h + x * y;
            int b = (Integer.bitCount(v) ^ x) + x * v;
            for (int j = 0; j < 3; j++) {
                if ((Integer.highestOneBit(y) ^ a) > a) {
                    b -= y + v - (a + y);
                } else {
                    a += Integer.rotateLeft(b, b & 31);
                }
            }
            int shift = y & 31;
            h = a - ((a >>> shift) + (b >> shift));
            x = b - (state + h - Integer.rotateLeft(y, v & 31));
            for (int j = 0; j < 2; j++) {
                y = Integer.reverse(y) ^ h;
            }
            out[i] = Integer.rotateLeft(x, 1) - y ^ h;
        }
        // Insertion sort of the mixed values
        for (int i = 1; i < out.length; i++) {
            int v = out[i];
            int j = i - 1;
            // The strict comparison stops at equal values, so equal elements are not shifted past
            // each other. With at most 32 elements the quadratic cost stays small. This sorts the
            // mixed values, not the inputs.
            while (j >= 0 && (descending ? out[j] < v : out[j] > v)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = v;
        }
        return out;
    }

    /**
     * Keys are 0..3 in order of first appearance, and a key is present only if some value landed
     * there. The lists hold v ^ b, not v, in input order.
     */
    public Map<Integer, List<Integer>> groupByModulo(int[] seed) {
        int h = state;
        int b = Integer.bitCount(h) ^ 504968829;
        int n = seed == null ? 0 : Math.min(seed.length, 32);
        Map<Integer, List<Integer>> groups = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int v = seed[i];
            int t = h - (Integer.bitCount(b) ^ 504968829);
            int high = Integer.highestOneBit(504968829) ^ 504968829;
            int sum = high + 504968829;
            b = high ^ sum - sum * 735;
            int u = t - (t - t);
            h = u ^ u + v - (u << (b & 31));
            // Sign masking keeps the key in 0..3.
            int key = ((Integer.rotateLeft(504968829, 21) - b ^ h) & 0x7fffffff) % 4;
            // The list is created on the first value for a key, so no empty lists appear.
            List<Integer> bucket = groups.get(key);
            if (bucket == null) {
                bucket = new ArrayList<>();
                groups.put(key, bucket);
            }
            bucket.add(v ^ b);
        }
        return groups;
    }

    public byte[] scrambleBytes(byte[] seed, int key) {
        int c = key ^ state;
        int reversed = Integer.reverse(c);
        int a = 504969413;
        int b = reversed ^ 504969413;
        byte[] out = new byte[seed == null ? 0 : Math.min(seed.length, 32)];
        for (int i = 0; i < out.length; i++) {
            byte item = seed[i];
            int mode = Integer.rotateRight(a, state & 31) & 3;
            switch (mode) {
                case 0 -> b -= a + a;
                case 1 -> a ^= item;
                case 2 -> c ^= (b + c) * 969 ^ Integer.rotateRight(c, item & 31);
                default -> a -= b - a;
            }
            int t = a + (c ^ c);
            int u = t - ((Integer.bitCount(state) ^ c) + ((c | t) ^ c & 646));
            for (int j = 0; j < 3; j++) {
                int w = Integer.rotateRight(b, b & 31) ^ (u ^ item);
                b = w - ((w | w) ^ w & 846);
            }
            c += Integer.rotateLeft(b, b & 31) ^ u - c;
            a = (u - ((b + b) * 585 + Integer.rotateLeft(u, c & 31)) ^ item) - (state + c) * 599;
            out[i] = (byte) (Integer.rotateLeft(a, 7) + b ^ c);
        }
        return out;
    }

    public String scrambleText(String seed) {
        int h = state;
        int b = 504969304 ^ Integer.reverse(h);
        String s = seed == null ? "" : seed;
        s = s.substring(0, Math.min(s.length(), 64));
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < s.length(); i++) {
            s.charAt(s.length() - 1 - i);
            int t = (b + h) * 199 - ((b | b) ^ b & 913);
            h -= (t + t) * 119;
            for (int j = 0; j < 2; j++) {
                b ^= (t >> (state & 31)) + (t ^ b);
            }
            sb.append((char) (((Integer.rotateLeft(t, 19) ^ h ^ b) & 63) + 32));
        }
        return sb.toString();
    }

    public int finalizeInt(int seed) {
        // The Scrambler result for seed feeds both the starting mix and the final expression.
        int scrambled = new Scrambler().scramble(seed);
        int a = this.state ^ scrambled;
        int b = 504969251 ^ Integer.bitCount(a);
        int c = a - Integer.rotateLeft(a, b & 31);
        for (int i = 0; i < 4; i++) {
            c ^= Integer.reverse(this.state) ^ b;
            int current = this.state;
            b -= (current + c) * 835 ^ c - current;
        }
        int[] temp = new int[3];
        int d = ((b | b) ^ b & 269) + Integer.rotateRight(b, c & 31);
        int current = this.state;
        int e = c + b * current;
        temp[0] = (e | d) ^ e & 969;
        temp[1] = Integer.reverse(current) ^ e;
        temp[2] = this.state ^ b;
        for (int i = 0; i < temp.length; i++) {
            b += (temp[i] + d) * 129;
        }
        int f = b ^ d - this.state;
        return Integer.rotateLeft(d - (scrambled + d) * 3, 16) - f ^ e;
    }

    public int[] wordHistogram5(String seed) {
        int h = state;
        int bits = Integer.bitCount(h);
        int x = 504969691;
        int y = bits ^ 504969691;
        String s = seed == null ? "" : seed;
        s = s.substring(0, Math.min(s.length(), 64));
        int[] counts = new int[5];
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(s.length() - 1 - i);
            int mode = Integer.rotateLeft(h, c & 31) < x ? 0 : 1;
            switch (mode) {
                case 0: {
                    h -= (c + h) * 283 ^ ((x | c) ^ x & 682);
                    y -= y ^ y;
                    break;
                }
                default: {
                    x ^= (c | x) ^ x & 515 ^ Integer.rotateRight(x, y & 31);
                }
            }
            x += y - y;
            int t = y ^ this.state * y - ((x | x) ^ x & 272);
            y = t + (((t | t) ^ t & 631) + Integer.rotateRight(t, h & 31));
            int bucket = ((Integer.rotateLeft(x, 20) + y ^ h) & 0x7fffffff) % 5;
            counts[bucket] += (y & 3) + 1;
        }
        return counts;
    }

    public List<Long> accumulateLongs(int seed) {
        int a = state ^ seed;
        int reversed = Integer.reverse(a);
        int x = 504969203;
        int b = reversed ^ 504969203;
        ArrayList<Long> out = new ArrayList<>();
        // Same length rule as generateLongs: 0 for negative seeds, at most 64.
        int n = Math.min(64, Math.max(0, seed));
        for (int i = 0; i < n; i++) {
            int k = n - 1 - i;
            b = Integer.rotateLeft(b, a & 31) - (b - x);
            int t = x - (x << (state & 31));
            int kShift = k & 31;
            a = (b + b) * 355 - Integer.rotateLeft(t, kShift);
            for (int j = 0; j < 2; j++) {
                a = t * t;
                b ^= Integer.rotateRight(b, a & 31);
            }
            int aShift = a & 31;
            x = t - (b >> aShift);
            int mode = (a + a) * 983 & 3;
            switch (mode) {
                case 0: {
                    x += (state ^ b) - (x + a) * 799;
                    break;
                }
                case 1: {
                    x -= (Integer.bitCount(b) ^ b) - Integer.rotateRight(b, kShift);
                    break;
                }
                case 2: {
                    x ^= x >> kShift;
                    break;
                }
                case 3: {
                    x = Integer.rotateRight(b, aShift);
                    break;
                }
                default: {
                    a = k + b;
                }
            }
            out.add(((long) (Integer.rotateLeft(x, 17) + b ^ a) << 32) ^ (long) x & 0xFFFFFFFFL);
        }
        return out;
    }

    /**
     * Characters are consumed from the end, so joining the chunks in order gives the reversed
     * input. Null or empty input gives an empty array.
     */
    public String[] splitChunks(String seed) {
        int h = state;
        int reversed = Integer.reverse(h);
        int x = 504968985;
        int y = reversed ^ 504968985;
        String s = seed == null ? "" : seed;
        s = s.substring(0, Math.min(s.length(), 64));
        List<String> chunks = new ArrayList<>();
        StringBuilder curr = new StringBuilder();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(s.length() - 1 - i);
            int t = (h + x) * 313 + h * h;
            Integer.rotateLeft(x, this.state & 31);
            for (int j = 0; j < 4; j++) {
                y ^= y - t;
            }
            int u = (t >>> (t & 31)) - (x << (y & 31)) ^ y;
            y = u + u;
            h = t - (Integer.lowestOneBit(t) ^ t);
            x ^= (x + h) * 87;
            curr = curr.append(c);
            // Bit 1 of the mix decides whether the chunk ends after this character. The character
            // is appended first, so no chunk is ever empty.
            if (((Integer.rotateLeft(x, 16) - y ^ h) & 2) == 0) {
                chunks.add(curr.toString());
                curr = new StringBuilder();
            }
        }
        // Keeps the trailing partial chunk, which would otherwise be lost.
        if (curr.length() > 0) {
            chunks.add(curr.toString());
        }
        return chunks.toArray(new String[0]);
    }

    public int[] charHistogram10(String seed) {
        int h = state;
        int bits = Integer.bitCount(h);
        int x = 504969096;
        int y = bits ^ 504969096;
        String s = seed == null ? "" : seed;
        s = s.substring(0, Math.min(s.length(), 64));
        int[] counts = new int[10];
        for (int i = 0; i < s.length(); i++) {
            char v = s.charAt(i);
            int t = y ^ (y + x ^ ((state | h) ^ h & 286));
            int u = x - (Integer.reverse(v) ^ h);
            x = u ^ h * u - (h >>> (t + ((x | h) ^ x & 167 ^ ((t | h) ^ t & 329)) & 31));
            y = (x >>> (h & 31)) - (x + 1) * 837;
            int bucket = ((Integer.rotateLeft(x, 1) - y ^ h) & 0x7fffffff) % 10;
            counts[bucket] += (y & 3) + 1;
        }
        return counts;
    }

    public int mixOnce(int seed) {
        int a = state ^ seed;
        int b = Integer.bitCount(a) ^ 504969186;
        int e = 504969186 ^ 504969186 - seed;
        int rotated = Integer.rotateRight(b, a & 31);
        int c = rotated ^ (Integer.highestOneBit(rotated) ^ a) - (rotated << (state & 31));
        int mix;
        if ((Integer.highestOneBit(seed) ^ c) == a) {
            mix = c - ((state | a) ^ a & 426 ^ Integer.rotateLeft(a, e & 31));
            e += a >> (mix & 31) ^ a * a;
        } else {
            mix = c + (e ^ c);
        }
        return Integer.rotateLeft(e, 27) + mix ^ a;
    }

    public int reduceInt(int seed) {
        int a = seed ^ state;
        int bits = Integer.bitCount(a);
        int x = 504969619;
        int y = bits ^ 504969619;
        int b = a ^ ((504969619 | a) ^ 403);
        int c = b ^ (state + y) * 219 - Integer.rotateRight(504969619, b & 31);
        int current = this.state;
        int d = y - (y + current - ((c | y) ^ c & 302));
        int e = d - (d - current ^ 504969619 >> (d & 31));
        for (int j = 0; j < 3; j++) {
            if (e - j > e) {
                e -= Integer.rotateLeft(x, this.state & 31) - this.state * x;
            } else {
                x -= e - this.state - (e + x);
            }
        }
        int f = e - (this.state + c) * 857;
        return c ^ Integer.rotateLeft(x, 4) - f;
    }

    public int[] charHistogram14(String seed) {
        int h = state;
        int bits = Integer.bitCount(h);
        int x = 504969021;
        int y = bits ^ 504969021;
        String s = seed == null ? "" : seed;
        s = s.substring(0, Math.min(s.length(), 64));
        int[] counts = new int[14];
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            int t = x - (x + h ^ (state + x) * 677);
            for (int j = 0; j < 3; j++) {
                t += y - c;
                h -= y - y + y * j;
            }
            int u = t - (Integer.lowestOneBit(y) ^ y);
            int shift = y & 31;
            int w = h + (((h | y) ^ h & 289) + Integer.rotateRight(h, shift));
            x = u + Integer.rotateRight(w, shift);
            for (int j = 3; j >= 0; j--) {
                x = (y + y) * 701 ^ (Integer.lowestOneBit(w) ^ w);
                w ^= (x ^ x) + (x + j);
            }
            h = w - w * x;
            int bucket = ((Integer.rotateLeft(x, 4) - y ^ h) & 0x7fffffff) % 14;
            counts[bucket] += (y & 3) + 1;
        }
        return counts;
    }

    public String scrambleChars(String seed) {
        int h = state;
        int swapped = Integer.reverseBytes(h);
        int x = 504969209;
        int y = swapped ^ 504969209;
        String s = seed == null ? "" : seed;
        s = s.substring(0, Math.min(s.length(), 64));
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < s.length(); i++) {
            s.charAt(i);
            int t = x ^ (h ^ y);
            h -= Integer.rotateLeft(t, state & 31);
            int u = (t & 732 ^ (t | t)) - ((state | h) ^ h & 498);
            x = u - (y ^ u);
            if (x >>> (x & 31) > y) {
                x = (x ^ (h ^ x)) + (h ^ h ^ (h ^ y));
            } else {
                y ^= h * y - (h + y);
            }
            for (int j = 0; j < 2; j++) {
                h ^= state * h;
            }
            sb.append((char) (((Integer.rotateLeft(x, 3) ^ h ^ y) & 63) + 32));
        }
        return sb.toString();
    }

    public int twistInt(int seed) {
        int a = state ^ seed;
        int reversed = Integer.reverse(a);
        int x = 504969021;
        int y = reversed ^ 504969021;
        int b = y + ((y + a) * 759 - (a - a));
        if (b * seed <= 504969021) {
            b -= 504969021 * seed;
            a = (a + state) * 383;
        } else {
            x = 504969021 * b ^ Integer.rotateLeft(504969021, b & 31);
        }
        int c = b + ((a | a) ^ a & 941);
        int d = a - ((seed + a) * 463 ^ c >> (c & 31));
        for (int j = 0; j < 3; j++) {
            x += c >> (state & 31);
        }
        return Integer.rotateLeft(Integer.rotateRight(c, state & 31) ^ x, 9) + c ^ d;
    }

    public Map<String, String> prefixHashedKeysAlt(Map<String, String> base, String prefix) {
        int h = state;
        int swapped = Integer.reverseBytes(h);
        int x = 504968794;
        int y = swapped ^ 504968794;
        Map<String, String> out = new LinkedHashMap<>();
        if (base == null) return out;
        String pre = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : base.entrySet()) {
            String k = String.valueOf(e.getKey());
            // Unlike prefixHashedKeys, the key's hashCode feeds the mix. So equal keys at the same
            // position give equal suffixes, and order still matters through h, x and y.
            int hash = k.hashCode();
            int t = x + Integer.rotateLeft(y, x & 31);
            for (int j = 1; j >= 0; j--) {
                t += h + hash;
                y += ((t | y) ^ t & 753) - (t + j) * 597;
            }
            x = t - (y << (state & 31));
            int u = h + (h >>> (hash & 31));
            y ^= (y ^ hash) - (u + u);
            h = u - ((Integer.bitCount(hash) ^ x) - (u + x));
            out.put(pre + k + Integer.toHexString(Integer.rotateLeft(x, 23) - y ^ h), e.getValue() + "");
        }
        return out;
    }

    public long[] cumulativeLongs(int[] seed) {
        int h = state;
        int b = Integer.reverse(h) ^ 504968870;
        int n = seed == null ? 0 : Math.min(seed.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = seed[i];
            int a = h ^ b << (v & 31);
            for (int j = 0; j < 3; j++) {
                if ((Integer.highestOneBit(b) ^ b) >= 16) {
                    a = ((a | v) ^ a & 946) + (a ^ b);
                } else {
                    b -= 504968870 - state;
                }
            }
            int t = a ^ (Integer.reverse(v) ^ b ^ ((state | 504968870) ^ 514));
            h = t - Integer.rotateLeft(t, 6) + ((504968870 ^ b) - 2140795852);
            acc += ((long) (Integer.rotateLeft(504968870, 21) - b ^ h) << 32) ^ 504968870L & 0xFFFFFFFFL;
            out[i] = acc;
        }
        return out;
    }

    public long[] xorLongs(int[] seed) {
        int h = state;
        int bits = Integer.bitCount(h);
        int x = 504969091;
        int y = bits ^ 504969091;
        int n = seed == null ? 0 : Math.min(seed.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = seed[i];
            if (Integer.rotateRight(y, x & 31) == y) {
                y = (h ^ y) - (y + h) * 581;
            }
            h = x * x ^ y * y;
            y = (x + v) * 963;
            x += h + h - ((v | x) ^ x & 882);
            // A running XOR, so out[i] ^ out[i - 1] recovers step i's packed value.
            acc ^= ((long) (Integer.rotateLeft(x, 28) - y ^ h) << 32) ^ (long) x & 0xFFFFFFFFL;
            out[i] = acc;
        }
        return out;
    }

    public long gcdMix(int a, int b) {
        int c = a ^ b ^ state;
        int d = Integer.bitCount(c) ^ 504969530;
        if (504969530 * c != 17) {
            d = 504969530 ^ a ^ (Integer.highestOneBit(a) ^ 504969530)
                    ^ ((c ^ 504969530) + (d >>> (d & 31)) ^ d);
        } else {
            Integer.highestOneBit(504969530);
            Integer.rotateRight(d, state & 31);
        }
        int e = d ^ a ^ 504969530;
        int shift = a & 31;
        int f = d ^ Integer.rotateLeft(d, shift);
        int g = e ^ ((f | e) ^ f & 123) + (f - a);
        int k = (g | f) ^ g & 489;
        int mode = (Integer.reverseBytes(a) ^ k) & 3;
        switch (mode) {
            case 0: {
                f ^= Integer.highestOneBit(state);
                break;
            }
            case 1: {
                g -= state ^ g;
                break;
            }
            case 2: {
                f -= k >> shift ^ (Integer.highestOneBit(state) ^ k);
                break;
            }
            default: {
                f += mode != 3 ? g >> (k & 31) : g - g ^ Integer.rotateRight(g, g & 31);
            }
        }
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648). Adding
        // (k & 255) + 1 makes g2 at least 1, and h2 gets the same treatment with g, so Euclid
        // never starts from zero.
        long g2 = Math.abs((long) a) + (k & 255) + 1L;
        long h2 = Math.abs((long) b) + (g & 255) + 1L;
        // Euclidean remainder loop; the last non-zero value is mixed into the result
        while (true) {
            // This is Euclid's algorithm, and it returns the gcd of the two starting values. For
            // example, 12 and 18 step through (18,12), (12,6), (6,0), and 6 is then mixed in. Both
            // values stay non-negative, so the remainder never goes negative and the loop always
            // ends.
            long prev = g2;
            g2 = h2;
            if (g2 == 0L) {
                return prev ^ (Integer.rotateLeft(g, 31) - f ^ k);
            }
            h2 = prev % g2;
        }
    }
}
