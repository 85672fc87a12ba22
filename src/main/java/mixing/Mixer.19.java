package mixing;

import app.hash73.StateHasher;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic scrambling routines keyed by {@link #seed}. Inputs are capped
 * (64 chars, 32 array elements, 16x16 matrices) and null inputs are treated as empty.
 */
public final class Mixer {

    public final long salt;
    /**
     * Every method reads seed on each call rather than caching it, so assigning it affects later
     * calls.
     */
    public int seed = 863353;

    public Mixer() {
        salt = 989247136L;
    }

    public String mixText(String s) {
        int state = seed;
        int h1 = 989247140;
        int h2 = Integer.reverseBytes(state) ^ 0x3af6b6a4;
        if (s == null) s = "";
        // Input is capped at 64 chars, and null acts as empty and gives "".
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int pos = 0; pos < n; pos++) {
            // Reads the first n characters from last to first. For a 100-char input, indices 63
            // down to 0 are used and 64..99 are never read.
            char c = s.charAt(n - 1 - pos);
            for (int r = 0; r < 3; r++) {
                if (((h1 | h1) ^ h1 & 0x1d2) > h2) {
                    h1 += h1 * h2;
                } else {
                    h1 -= h2 >>> (h2 & 0x1f);
                }
            }
            int t = h1 + h1;
            switch (t * 517 & 3) {
                case 0:
                    state -= seed * state ^ (h1 ^ c);
                    break;
                case 1:
                    state ^= state + h1 + (state >> (c & 0x1f));
                    break;
                default:
                    h2 = state + c ^ t;
            }
            int sum = h1 + (state * state + (state - state));
            int g = h2 ^ (state - seed ^ h2 >>> (h2 & 0x1f));
            h2 = g + ((c | g) ^ g & 0x99 ^ g - state);
            state *= h2;
            h1 = sum + (Integer.highestOneBit(state) ^ h2);
            // Masking to 6 bits gives 0..63, and adding 32 maps that to the printable range 32..95
            // (space through underscore). The output has exactly one char per input char used.
            char outCh = (char) (((Integer.rotateLeft(h1, 3) - h2 ^ state) & 0x3f) + 32);
            sb.append(outCh);
        }
        return sb.toString();
    }

    public String[] splitText(String s) {
        int state = seed;
        int h1 = 989247504;
        int h2 = Integer.reverseBytes(state) ^ 0x3af6b810;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // Like mixText, walks the first 64 chars in reverse.
            char c = s.charAt(n - 1 - i);
            Integer.highestOneBit(h1);
            Integer.bitCount(c);
            h2 += Integer.highestOneBit(state) ^ h2;
            state -= h2;
            h1 = state >> (seed & 0x1f);
            for (int r = 0; r < 4; r++) {
                int shift = c & 0x1f;
                h2 ^= (h1 << shift) + Integer.rotateRight(state, shift);
                state = h1 - h1 - Integer.rotateRight(h1, h2 & 0x1f);
            }
            int kind = (h2 | h1) ^ h2 & 0x198;
            switch (kind & 3) {
                case 0: h1 ^= h2 >> (c & 0x1f); break;
                case 1: {
                    int base = seed;
                    state ^= (state ^ base) - (base + h2);
                    break;
                }
                case 2: h2 ^= Integer.bitCount(c) ^ h2; break;
                case 3: h2 = Integer.rotateLeft(h2, state & 0x1f); break;
                default: state ^= h2 - state - (h1 ^ state);
            }
            sb.append(c);
            // Bit 2 of the mix decides whether the current piece ends after this char. Pieces are
            // never empty, and joined together they give the used characters in reversed order.
            int gate = (Integer.rotateLeft(h1, 14) - h2 ^ state) & 4;
            if (gate == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Flushes the trailing piece. A null or empty input returns an empty array, not an array
        // holding one empty string.
        if (sb.length() > 0) out.add(sb.toString());
        return out.toArray(new String[out.size()]);
    }

    public byte[] mixBytes(byte[] in, int x) {
        int h0 = x ^ seed;
        int h1 = 989247368;
        int h2 = Integer.reverse(h0) ^ 0x3af6b788;
        // Only the first 32 bytes are used, and a null array gives an empty result.
        int n = in == null ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            // b is sign-extended when widened, so a byte 0x80 enters the mix as -128.
            byte b = in[i];
            int a = h1 + (h1 + h1 ^ (Integer.reverse(b) ^ h2));
            for (int r = 0; r < 3; r++) {
                h2 = h2 ^ Integer.bitCount(a) ^ Integer.rotateLeft(h0, h0 & 0x1f);
            }
            h2 ^= a - h2;
            h0 ^= (a + h0) * 527 - h0 * h0;
            for (int r = 0; r < 2; r++) {
                if (a >>> (h2 & 0x1f) > a) h2 += (a | b) ^ a & 0x2f0;
                else h2 ^= seed * h2 - (Integer.reverse(a) ^ h0);
            }
            h1 = a ^ b + a;
            // The cast keeps only the low 8 bits of the mix.
            out[i] = (byte) (Integer.rotateLeft(h1, 31) - h2 ^ h0);
        }
        return out;
    }

    public Map<Integer, List<Integer>> bucketInts(int[] values) {
        int state = seed;
        int h1 = 989247376;
        int h2 = Integer.bitCount(state) ^ 0x3af6b790;
        int m = values == null ? 0 : Math.min(values.length, 32);
        // LinkedHashMap keeps buckets in the order they were first hit. Only keys that received at
        // least one value are present, and null or empty input gives an empty map.
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int i = 0; i < m; i++) {
            int x = values[i];
            int sel = state + h1 & 3;
            int t;
            if (sel == 0) {
                t = h1 ^ (h1 + x - seed * h1);
            } else if (sel == 1) {
                t = h1 ^ ((h2 << (state & 0x1f)) + (state ^ x));
            } else {
                t = h1 + Integer.rotateRight(h1, seed & 0x1f);
            }
            int u = t ^ state ^ h2 * t;
            int r = 3;
            do {
                u -= Integer.rotateRight(h2, seed & 0x1f);
                h2 -= Integer.reverseBytes(state) ^ u ^ state + u;
            } while (--r > 0);
            h1 = u + (u - h2 ^ (Integer.reverse(seed) ^ state));
            state = (state >>> (h2 & 0x1f)) + (state ^ x);
            // Clearing the sign bit before % 7 keeps the key in 0..6. A negative dividend would
            // give a negative remainder.
            int b = ((Integer.rotateLeft(h1, 24) ^ state ^ h2) & 0x7fffffff) % 7;
            List<Integer> list = buckets.get(b);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(b, list);
            }
            // Stores x mixed with this step's h2, not x itself.
            list.add(x ^ h2);
        }
        return buckets;
    }

    public double[] mixDoubles(double[] v) {
        int state = seed;
        int h1 = 989247570;
        int h2 = Integer.reverse(state) ^ 0x3af6b852;
        // Arrays are capped at 32 elements, and null gives an empty array of the same type.
        int n = v == null ? 0 : Math.min(v.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            Double.doubleToLongBits(v[i]);
            int a = h1 ^ Integer.rotateRight(state, state & 0x1f) - h2 * h1;
            int t;
            if ((Integer.highestOneBit(seed) ^ a) >= 14) {
                t = a + h2 * a ^ (h2 + state) * 329;
            } else {
                t = a - ((h2 | state) ^ h2 & 0x303);
            }
            h1 = t - t * h2;
            state -= (h2 | h2) ^ h2 & 0xc8;
            h2 ^= Integer.rotateRight(h2, h2 & 0x1f) - state * h2;
            for (int r = 0; r < 3; r++) {
                int w;
                if (h1 - h2 > h1) {
                    state = seed | h2;
                    w = h2 & 0x2a7;
                } else {
                    int base = seed;
                    w = base + h1 ^ h2 - base;
                }
                state ^= w;
            }
            // The multiplier is 1..128 and the divisor is at least 1, so the result keeps the sign
            // of v[i]. Zero, NaN and infinities come out as zero, NaN and infinities. Taking abs
            // of the double avoids Math.abs(Integer.MIN_VALUE) staying negative. Example: a masked
            // value of 5 and h2 = 3 give v[i] * 6 / 4.
            out[i] = v[i] * (((Integer.rotateLeft(h1, 1) + h2 ^ state) & 0x7f) + 1.0) / (Math.abs((double) h2) + 1.0);
        }
        return out;
    }

    public int mixInt(int x) {
        int h0 = seed ^ x;
        int h2 = Integer.reverse(h0) ^ 0x3af6b750;
        int[] steps = new int[2];
        int shift = x & 0x1f;
        // The + binds before >>>, so the whole sum is shifted right unsigned by 0..31, taken from
        // x's low 5 bits.
        int res = h0 + (((h2 | 0x3af6b750) ^ h2 & 0x28a) + ((h0 | h2) ^ h0 & 0x13d)) >>> shift;
        steps[0] = 989247312 - seed;
        steps[1] = 989247312 >>> shift;
        for (int r = 0; r < 2; r++) {
            h2 ^= (steps[r] + h2) * 727 ^ (seed ^ 0x3af6b750);
        }
        return res ^ Integer.rotateLeft(989247312, 14) - ((res | h2) ^ res & 0xf4 ^ h2);
    }

    public double[] polyDoubles(double[] vals) {
        int state = seed;
        int h1 = 989247826;
        int h2 = Integer.bitCount(state) ^ 0x3af6b952;
        int n = vals == null ? 0 : Math.min(vals.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // Only the low 32 bits of the IEEE bit pattern feed the mix. Values that differ only
            // in the high word (sign, exponent, top of the mantissa) give the same bits.
            int bits = (int) Double.doubleToLongBits(vals[i]);
            int t = h2 - (h1 ^ h1);
            int round = 3;
            while (round-- > 0) {
                if (state - state != round) {
                    state ^= Integer.rotateRight(state, bits & 0x1f) - (state + state);
                } else {
                    h1 += (seed | state) ^ state & 0x36;
                }
            }
            for (int r = 0; r < 2; r++) {
                h1 += (t | h1) ^ t & 0x239;
            }
            h2 = (seed + h1) * 323;
            // Same scaling as mixDoubles. The factor is 1..128 over |h2| + 1, so the sign of
            // vals[i] is kept.
            out[i] = vals[i] * (((Integer.rotateLeft(h1, 30) ^ state ^ h2) & 0x7f) + 1.0) / (Math.abs((double) h2) + 1.0);
        }
        return out;
    }

    public String foldText(String s) {
        int state = seed;
        int h1 = 989247266;
        int h2 = Integer.reverseBytes(state) ^ 0x3af6b722;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);

            int t = h2 - (((state | h1) ^ state & 0x177) + (state ^ h1));
            h1 += t ^ t;
            int u = t - (state ^ state);

            for (int k = 0; k < 4; k++) {
                int base = seed;
                if (u >>> (base & 0x1f) < 16) {
                    state -= (base + h1) * 383;
                } else {
                    state = u >>> (base & 0x1f);
                }
            }

            h2 = (h1 ^ c) + ((c | h1) ^ h1 & 9);

            // Gives one output char in 32..95 per input char, read in forward order.
            char mapped = (char) (((Integer.rotateLeft(h1, 4) - h2 ^ state) & 0x3f) + 32);
            out.append(mapped);
        }
        return out.toString();
    }

    public int findIndex(int[] values, int target) {
        int h = Integer.bitCount(seed ^ target) ^ 0x3af6b9c5;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int foundIdx = -1;

        for (int i = 0; i < n; i++) {
            int[] terms = new int[3];
            int x = values[i];
            int t = h * x;
            int u = (h ^ h * 989247941) * 989247941 ^ Integer.rotateRight(989247941, t & 0x1f);
            terms[0] = t - u;
            terms[1] = (x + 989247941) * 911;
            terms[2] = 0;
            for (int r = 0; r < 3; r++) {
                t += t - terms[r];
            }
            h = u + ((Integer.reverse(u) ^ t) - (Integer.highestOneBit(989247941) ^ u));
            // Compares target with a value derived from each element, not with the element itself.
            // Later matches overwrite earlier ones, so the last match wins. -1 means no match, or
            // a null or empty array.
            if ((Integer.rotateLeft(989247941, 6) + h ^ t) == target) foundIdx = i;
        }
        return foundIdx;
    }

    public int findLastIndex(int[] values, int target) {
        int h0 = seed ^ target;
        int h1 = 989248031;
        int h2 = Integer.reverseBytes(h0) ^ 0x3af6ba1f;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int foundIdx = -1;

        for (int i = 0; i < n; i++) {
            int x = values[i];

            int t = h2 ^ (h0 << (h0 & 0x1f) ^ ((h2 | h2) ^ h2 & 0x142));
            for (int j = 0; j < 4; j++) {
                t -= t * x - (seed + t);
                h1 ^= Integer.rotateLeft(h0, h1 & 0x1f);
            }

            Integer.rotateLeft(t, x & 0x1f);
            for (int k = 0; k < 2; k++) {
                h0 -= t - t + (h1 ^ t);
            }

            h0 ^= (h0 | t) ^ h0 & 0x305;
            h1 = h0 * h0;
            h2 = Integer.rotateLeft(h0, seed & 0x1f) - (t + h0);

            // The last matching index wins, and -1 is returned when nothing matches or the input
            // is empty.
            if ((Integer.rotateLeft(h1, 3) ^ h0 ^ h2) == target) foundIdx = i;
        }
        return foundIdx;
    }

    public int[] selectionSort(int[] values, boolean descending) {
        int h1 = 989247645;
        int h2 = Integer.reverseBytes(seed) ^ 0x3af6b89d;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int x = values[i];
            int shift = x & 0x1f;
            int t = h2 >> shift ^ (Integer.lowestOneBit(h2) ^ h1);
            int u = t - (t + x);
            h2 = (Integer.highestOneBit(seed) ^ u) + ((h2 | h1) ^ h1 & 0x129);
            h1 -= u;
            int w = (u | x) ^ u & 0x1cc ^ u;
            int r = 3;
            do {
                h2 ^= w + x - (w >> shift);
                w = ((w | h2) ^ h2 & 0x7b) - (seed ^ h1);
            } while (--r > 0);
            // The array sorted below holds these derived values, so the result is the mixes in
            // order, not the inputs.
            out[i] = w ^ Integer.rotateLeft(h1, 28) - h2;
        }
        for (int i = 0; i < n; i++) {
            int best = i;
            for (int j = i + 1; j < n; j++) {
                // descending flips the comparison. Each pass moves the extreme of out[i..n-1] to
                // position i, and the swap is a no-op when best == i.
                if (descending ? out[j] > out[best] : out[j] < out[best]) {
                    best = j;
                }
            }
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    public long[] prefixSumLongs(int[] values) {
        int state = seed;
        Integer.bitCount(state);
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        int h1 = 989247925;
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int x = values[i];
            for (int r = 0; r < 2; r++) {}
            Integer.reverseBytes(h1);
            int t = h1 + h1;
            int base = seed;
            state += state - base;
            int u = (base + state) * 495 ^ state * t;
            h1 = t + (Integer.rotateRight(state, u & 0x1f) - (t ^ state));
            // Adds a packed long (mix in the high word, unsigned h1 in the low word). The sum
            // wraps silently on overflow, and out[i] is the running total after element i.
            acc += (long) (state ^ Integer.rotateLeft(h1, 21) + u) << 32 ^ h1 & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    public double[] scaleDoubles(double[] in) {
        int state = seed;
        int h1 = 989248093;
        int h2 = Integer.bitCount(state) ^ 0x3af6ba5d;
        int n = in == null ? 0 : Math.min(in.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int bits = (int) Double.doubleToLongBits(in[i]);
            state = h2 * h2 - state * bits;
            int t = h2 + ((Integer.highestOneBit(state) ^ state) + (state - bits));
            for (int r = 0; r < 2; r++) {
                t = state - seed;
                h1 = Integer.rotateRight(state, h1 & 0x1f);
            }
            int u = t + (state << (bits & 0x1f));
            h2 = u + (seed ^ u);
            // Same scaling as mixDoubles. The factor is 1..128 over |h2| + 1, so the sign of in[i]
            // is kept.
            out[i] = in[i] * (((Integer.rotateLeft(h1, 29) - h2 ^ state) & 0x7f) + 1.0) / (Math.abs((double) h2) + 1.0);
        }
        return out;
    }

    public Map<Integer, List<Integer>> bucketIntsSorted(int[] values) {
        int state = seed;
        int h1 = 989247313;
        int h2 = Integer.reverse(state) ^ 0x3af6b751;
        int n = values == null ? 0 : Math.min(values.length, 32);
        // TreeMap iterates bucket keys in ascending order. After the mask and % 4 they fall in
        // 0..3.
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int x = values[i];
            h2 ^= h1 * state;
            Integer.highestOneBit(x);
            Integer.rotateRight(h2, h1 & 0x1f);
            for (int r = 0; r < 3; r++) {
                h1 ^= Integer.rotateRight(h2, h1 & 0x1f);
            }
            int rot = Integer.rotateRight(state, state & 0x1f);
            state = rot * h2;
            h1 = Integer.rotateRight(rot, state & 0x1f) ^ h2 + x;
            int k = 2;
            while (k-- > 0) {
                if ((h2 ^ k) == h1) state = seed ^ h2;
                else h2 -= state * k - (Integer.reverse(h2) ^ h2);
            }
            // The sign bit is cleared so the key stays in 0..3.
            int b = ((Integer.rotateLeft(h1, 2) + h2 ^ state) & 0x7fffffff) % 4;
            List<Integer> list = buckets.get(b);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(b, list);
            }
            list.add(x ^ h2);
        }
        return buckets;
    }

    public int[] insertionSort(int[] values, boolean descending) {
        int state = seed;
        int h1 = 989247986;
        int h2 = Integer.bitCount(state) ^ 0x3af6b9f2;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int x = values[i];
            h1 += Integer.reverseBytes(x) ^ h1 ^ (Integer.bitCount(seed) ^ h1);
            int t = h2 + (state + h1);
            for (int r = 0; r < 3; r++) {
                h1 ^= Integer.rotateRight(state, h1 & 0x1f) + (t ^ x);
                state += state + t + (state ^ t);
            }
            h2 = state >>> (state & 0x1f);
            state += (h2 >>> (h1 & 0x1f)) - h2 * h2;
            // As in selectionSort, the derived values are what get sorted.
            out[i] = Integer.rotateLeft(h1, 19) + h2 ^ state;
        }
    
        for (int i = 1; i < n; i++) {
            int key = out[i];
            int j = i - 1;
            // The strict comparison stops at equal keys, so equal values keep their relative
            // order.
            while (j >= 0 && (descending ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }
    
    public String digestText(String s) {
        int state = seed;
        int h1 = 0x3af6b732 ^ Integer.reverse(state);
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
    
            int mix = h1 ^ (Integer.highestOneBit(h1) ^ h1);
            for (int r = 0; r < 3; r++) {
                state -= seed * mix;
            }
            int t = state - mix - (Integer.reverseBytes(c) ^ state);
            h1 = mix ^ (mix ^ c ^ (state ^ t));
    
            int u;
            if (state << (state & 0x1f) >= t) {
                u = t + (state + t ^ h1 - t);
                h1 ^= h1 - h1 ^ h1 >> (u & 0x1f);
            } else {
                u = t ^ (t + h1) * 309 + (Integer.reverse(seed) ^ state);
            }

            state ^= (seed + h1) * 643 + ((c | h1) ^ h1 & 0x14d);
    
            // Gives one output char in 32..95 per input char.
            int outCh = ((Integer.rotateLeft(u, 27) ^ state ^ h1) & 0x3f) + 32;
            sb.append((char) outCh);
        }
        return sb.toString();
    }

    public long[] accumulateLongsList(int[] v) {
        int state = seed;
        int h1 = 989247592;
        int h2 = Integer.bitCount(state) ^ 0x3af6b868;
        int n = v == null ? 0 : Math.min(v.length, 32);
        long[] out = new long[n];
        long acc = 0L;
    
        for (int i = 0; i < n; i++) {
            int x = v[i];
            int base = seed;
            int t = h2 - (base * h2 ^ h2 * base);
            if (((t | h1) ^ t & 0xbf) == x) {
                state = (state ^ Integer.rotateLeft(h1, state & 0x1f)) - (((t | t) ^ t & 0x30b) + (h1 + t));
            } else {
                h1 = Integer.lowestOneBit(h1) ^ state ^ state + x;
            }
            h1 = (t >>> (state & 0x1f)) - (h1 - h1);
            h2 = t ^ (Integer.bitCount(x) ^ t);
            state ^= Integer.highestOneBit(x);
            switch (state >>> (x & 0x1f) & 3) {
                case 0: h2 ^= ((state | h2) ^ state & 0x3e2) - (state + state) * 807; break;
                case 1: state -= h1 + h1; break;
                case 2: state ^= Integer.highestOneBit(h2); break;
                case 3: state += h2 ^ h1 ^ h2 * state; break;
                default: h1 += (seed + h1) * 613 ^ Integer.rotateLeft(state, state & 0x1f);
            }
    
            // Adds the packed value to the running total. It wraps on overflow.
            acc += (long) (Integer.rotateLeft(h1, 14) + h2 ^ state) << 32 ^ h1 & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    public int searchIndex(int[] values, int key) {
        int h0 = seed ^ key;
        int h1 = 989247620;
        int h2 = Integer.reverse(h0) ^ 0x3af6b884;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int foundIndex = -1;
        for (int i = 0; i < n; i++) {
            int x = values[i];
            int shift = x & 0x1f;
    
            h1 += (h0 + h0) * 621 - (h0 << shift);
            if (Integer.rotateLeft(h1, h0 & 0x1f) >= h2) {
                Integer.rotateRight(h1, h1 & 0x1f);
            }
    
            for (int r = 0; r < 4; r++) {
                h1 ^= (h1 | h0) ^ h1 & 0x29;
                Integer.reverse(seed);
            }
    
            h0 ^= Integer.reverseBytes(seed);
            Integer.lowestOneBit(x);
            h2 = Integer.rotateRight(h0, shift);
            // key is compared with the derived value. The last match wins, and -1 means no match.
            if ((Integer.rotateLeft(h1, 8) + h2 ^ h0) == key) {
                foundIndex = i;
            }
        }
        return foundIndex;
    }

    public long foldLongsReversed(long[] values) {
        int state = seed;
        int h1 = 989247990;
        int h2 = Integer.reverse(state) ^ 0x3af6b9f6;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long l = values[n - 1 - i];
            // XORs the high and low halves, the same fold Long.hashCode uses. Values are taken
            // last to first.
            int folded = (int) (l ^ l >>> 32);
            int t = state + (state << (seed & 0x1f));
            for (int r = 0; r < 3; r++) {
                h1 ^= h2 - t ^ t >> (seed & 0x1f);
            }
            state = t - (h1 ^ folded) - (Integer.reverse(folded) ^ h1 ^ h2 - h2);
        }
        // The << and & operators bind before ^. The high word is the mixed value and the low word
        // is h1. The 0xffffffffL mask stops h1's sign bit from spreading: with h1 = -1 and no
        // mask, all 32 high bits would flip.
        return (long) (Integer.rotateLeft(h1, 1) + h2 ^ state) << 32 ^ h1 & 0xffffffffL;
    }
    
    public long gcdMixLong(int x, int y) {
        int h0 = x ^ y ^ seed;
        int h1 = 989247375;
        int h2 = Integer.reverseBytes(h0) ^ 0x3af6b78f;
        int n1 = h2 - h0 + ((seed | h2) ^ h2 & 0x1c4);
        int n2 = h2 + (989247375 >> (h2 & 0x1f));
        int n3 = n2 + ((n2 + 989247375) * 257 + 989247375 * n1);
        switch (n3 >>> (n1 & 0x1f) & 3) {
            case 0: n1 -= (n1 + n3) * 425 - (n3 + 989247375) * 339; break;
            case 1: n1 ^= n3; break;
            case 2: n3 -= n1 + n3; break;
            default: h1 = 0x3af6b78f ^ n1 - 989247375 - (n1 - x); break;
        }
    
        for (int r = 0; r < 3; r++) {
            int base = seed;
            h1 = n1 * base ^ (n3 >> (n1 & 0x1f)) - ((base | n3) ^ n3 & 0x2e8);
        }

        // Euclid's algorithm on the two offsets
        long a = Math.abs((long) x) + (n1 & 0xff) + 1L;
        // Both operands are widened to long before Math.abs, so Integer.MIN_VALUE becomes
        // 2147483648 instead of staying negative. Each operand also gets a masked offset of 0..255
        // plus 1, so both are at least 1 and the first pass never divides by zero.
        long b = Math.abs((long) y) + (h1 & 0xff) + 1L;
        // Each pass turns (a, b) into (b, a mod b) until b reaches zero, and t then holds the gcd.
        // Example: a = 12, b = 18 passes through (18, 12), (12, 6), (6, 0) and returns 6 combined
        // with the mix term. The loop always ends because b strictly shrinks.
        while (true) {
            long t = a;
            a = b;
            if (a == 0L) {
                // The + binds before ^, so the gcd is XORed with n1 ^ (rotated h1 + n3).
                return t ^ (n1 ^ Integer.rotateLeft(h1, 15) + n3);
            }
            b = t % a;
        }
    }

    public int[] mixInts(int[] values) {
        int state = seed;
        Integer.bitCount(state);
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int x = values[i];
            int t = state * x;
            int r = 2;
            int base;
            int u;
            do {
                base = seed;
                u = t + state + t * state;
            } while (--r > 0);
            state += t >>> (x & 0x1f);
            switch (((x | t) ^ t & 0x30) & 3) {
                case 0: t ^= (t + u) * 691; break;
                case 1: state -= u * u; break;
                case 2: state ^= state ^ state; break;
                case 3: u ^= t >>> (base & 0x1f); break;
                default: state = state * state - (state & 0x1da ^ (state | t));
            }
            int w = u - (t ^ state);
            out[i] = Integer.rotateLeft(t, 20) ^ state ^ w;
        }
        return out;
    }

    public int mixPair(int a, int b) {
        int h0 = b ^ a ^ seed;
        int h1 = Integer.reverseBytes(h0) ^ 0x3af6b6c1;
        int t;
        if ((Integer.bitCount(seed) ^ 0x3af6b6c1) < a) {
            h1 -= (h0 + a) * 123;
            t = 989247169 - (seed + h1);
        } else {
            t = 0x3af6b6c1 ^ h0 * h1 + (989247169 + a);
        }

        int term = t ^ ((seed | h1) ^ h1 & 6 ^ (Integer.reverse(a) ^ h0));
        int round = 3;
        while (round-- > 0) {
            if ((Integer.reverse(term) ^ h0) < 14) {
                term ^= h0 >> (term & 0x1f);
            } else {
                h0 = Integer.rotateRight(h0, seed & 0x1f) + (h1 << (round & 0x1f));
            }
        }
        int termR = a * term ^ Integer.rotateRight(h0, term & 0x1f);
        int mixed = termR ^ h1 << (termR & 0x1f);
        int sum = h0 - ((Integer.reverse(h1) ^ mixed) - (mixed + mixed) * 425);
        return Integer.rotateLeft(mixed, 18) + h1 ^ sum;
    }

    public Map<Integer, List<Integer>> groupIntsTree(int[] values) {
        int state = seed;
        int h1 = 989248133;
        int h2 = Integer.reverseBytes(state) ^ 0x3af6ba85;
        int n = values == null ? 0 : Math.min(values.length, 32);
        // TreeMap orders keys ascending, and after % 6 they fall in 0..5.
        Map<Integer, List<Integer>> m = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int x = values[i];
            for (int k = 0; k < 4; k++) {
                if ((h1 ^ k) <= k) h1 -= (h1 + x) * 459;
                else state ^= ((h2 | h1) ^ h2 & 0x1e7) + (state ^ h2);
            }
            int t = state - ((h2 >>> (state & 0x1f)) + ((h1 | h2) ^ h2 & 0x72));
            int u = h2 << (t & 0x1f);
            int base = seed;
            int w = t - (u + base) * 629;
            h1 = u ^ ((h2 | w) ^ h2 & 0x1fe);
            state = w - (Integer.reverseBytes(base) ^ h1);
            int sel = h1 - x & 3;
            if (sel == 0) {
                state -= state - state;
            } else if (sel == 1) {
                h1 ^= ((h2 | h2) ^ h2 & 0x202) - (seed + h1);
            } else {
                h2 -= (state | x) ^ state & 0x254;
            }
            int b = ((Integer.rotateLeft(h1, 23) ^ state ^ h2) & 0x7fffffff) % 6;
            List<Integer> bucket = m.get(b);
            if (bucket == null) {
                bucket = new ArrayList<>();
                m.put(b, bucket);
            }
            bucket.add(x ^ h2);
        }
        return m;
    }

    public long digestLongsAlt(long[] values) {
        int state = seed;
        int h1 = 989247625;
        int h2 = Integer.bitCount(state) ^ 0x3af6b889;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            // Values are processed last to first.
            long x = values[n - 1 - i];
            int folded = (int) (x ^ x >>> 32);
            Integer.rotateLeft(h1, folded & 0x1f);
            Integer.lowestOneBit(h2);
            for (int r = 0; r < 4; r++) {
                h1 += (state + h2) * 931;
            }
            int t = h2 + ((state | state) ^ state & 0x19);
            state ^= seed + state;
            h2 = t + (folded + state) * 357;
        }
        // Packs the result the same way: the mixed value goes in the high word and the unsigned h1
        // in the low word.
        return (long) (Integer.rotateLeft(h1, 14) - h2 ^ state) << 32 ^ h1 & 0xffffffffL;
    }

    public String mixTextAlt(String s) {
        int state = seed;
        int h1 = 989247248;
        int h2 = Integer.reverseBytes(state) ^ 0x3af6b710;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int t = state ^ ((h1 | h1) ^ h1 & 0x47);
            for (int r = 0; r < 2; r++) {
                h1 = h1 + seed - (t - h2);
            }
            int u = h1 - (h2 - c ^ Integer.rotateRight(h2, seed & 0x1f));
            h1 = u - (Integer.rotateRight(u, t & 0x1f) ^ u - seed);
            h2 -= h1 >> (h2 & 0x1f);
            state = t + (Integer.rotateRight(h1, h2 & 0x1f) + (h1 + h2) * 803);
            // Gives an idx of 0..63, which becomes a char in 32..95.
            int idx = (Integer.rotateLeft(h1, 29) + h2 ^ state) & 0x3f;
            out.append((char) (idx + 32));
        }
        return out.toString();
    }

    public int[] histogramText(String s) {
        int state = seed;
        int h1 = 989247680;
        int h2 = Integer.reverseBytes(state) ^ 0x3af6b8c0;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        int[] buckets = new int[8];
        for (int i = 0; i < n; i++) {
            char x = s.charAt(i);
            int t = h2 - (Integer.bitCount(h2) ^ state ^ (Integer.reverse(seed) ^ state));
            int shift = state & 0x1f;
            int u = h1 - x - (Integer.rotateRight(t, shift) + (t ^ state));
            h2 = t ^ state * u - (u ^ u);
            int w;
            if (((state | h2) ^ state & 0x37f) < state) {
                h2 ^= h2 * x;
                w = u ^ (x ^ u);
            } else {
                w = u + (((u | u) ^ u & 0x13e) + (state >> (h2 & 0x1f)));
            }
            h1 = w - Integer.rotateLeft(state, shift);
            int rot = h1 | state;
            Integer.rotateRight(h1, h1 & 0x1f);
            for (int r = 0; r < 4; r++) {
                h2 += state & 0x383 ^ rot ^ h1 << (h2 & 0x1f);
            }
            int idx = (Integer.rotateLeft(h1, 26) - h2 ^ state) & 0x7fffffff;
            // After the mask idx is non-negative, so idx % 8 is 0..7. Each char adds 1..4, so the
            // bucket total lies between n and 4n.
            buckets[idx % 8] += (h2 & 3) + 1;
        }
        return buckets;
    }

    public Map<String, String> prefixHashMap(Map<String, String> in, String prefix) {
        int state = seed;
        int h1 = 989247356;
        int h2 = Integer.reverse(state) ^ 0x3af6b77c;
    
        Map<String, String> out = new LinkedHashMap<>();
        // A null map returns an empty map before prefix is defaulted. A null prefix acts as empty.
        if (in == null) return out;
        if (prefix == null) prefix = "";
    
        for (Map.Entry<String, String> e : in.entrySet()) {
            // String.valueOf turns a null key into "null", and that string's hashCode feeds the
            // mix.
            String key = String.valueOf(e.getKey());
            int k = key.hashCode();
            int shift = h2 & 0x1f;
            int t = state - Integer.rotateLeft(h2, shift);
            int base = seed;
            state = t - (t + base);
            switch (base * state & 3) {
                case 0:
                    h2 += Integer.reverse(h2) ^ h2;
                    break;
                case 1:
                    h2 ^= h2 * k;
                    break;
                case 2:
                    h1 -= h1 << shift ^ ((h1 | state) ^ h1 & 0x12e);
                    break;
                default:
                    state ^= (h2 << (h1 & 0x1f)) + (state << (state & 0x1f));
                    break;
            }
            int u;
            if ((h1 ^ h1) > h2) {
                h2 ^= h1 - state + h2 * h2;
                u = h1 << (k & 0x1f) ^ (Integer.bitCount(seed) ^ state);
            } else {
                u = (state ^ h1) - (h2 + h2) * 889;
            }
    
            h2 ^= u;
            h1 -= state * state;
            int mix = Integer.rotateLeft(h1, 25) ^ state ^ h2;
            // Output follows the input's iteration order. State carries across entries, so each
            // hex suffix depends on every earlier entry, and the same entries in a different order
            // give different keys. toHexString is unsigned, with no leading zeros (1..8 digits).
            // If two entries produced the same output key, the later value would replace the
            // earlier one.
            out.put(prefix + key + Integer.toHexString(mix), String.valueOf(e.getValue()));
        }
        return out;
    }

    public List<Long> generateLongs(int count) {
        int h0 = seed ^ count;
        int t = 989247988;
        int k = Integer.reverse(h0) ^ 0x3af6b9f4;
        List<Long> out = new ArrayList<>();
        // Length is clamped to 0..64, so a negative count gives an empty list. count still seeds
        // h0, so 64 and 100 both give 64 values but from different starting states.
        int steps = Math.min(64, Math.max(0, count));
        for (int i = 0; i < steps; i++) {
            // s counts down from steps-1 to 0 and supplies shift amounts.
            int s = steps - 1 - i;
            int base = seed;
            switch (t - base & 3) {
                case 0:
                    k += (base ^ k) + Integer.rotateLeft(t, h0 & 0x1f);
                    break;
                case 1:
                    t -= k ^ k;
                    break;
                case 2:
                    t += Integer.rotateLeft(k, k & 0x1f);
                    break;
                default:
                    t ^= Integer.rotateLeft(k, s & 0x1f) - seed * k;
            }
            t = Integer.rotateRight(k, t & 0x1f);
            h0 -= t + h0 - (k + h0);
            k ^= k >> (s & 0x1f);
            // Packs each generated value: the mix goes in the high word and the unsigned t in the
            // low word.
            long value = (long) (Integer.rotateLeft(t, 22) - k ^ h0) << 32 ^ t & 0xffffffffL;
            out.add(value);
        }
        return out;
    }

    public byte[] scrambleBytes(byte[] in, int x) {
        int h0 = x ^ seed;
        int t = 989247709;
        int b = Integer.reverse(h0) ^ 0x3af6b8dd;
    
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte v = in[i];
    
            for (int r = 0; r < 2; r++) {
                if (Integer.rotateLeft(b, seed & 0x1f) > b) b ^= v;
                else b = t + h0 - (b + r) * 555;
            }
            h0 += (h0 >> (v & 0x1f)) - (h0 - seed);
            b -= Integer.lowestOneBit(v) ^ h0;
            t = t - h0 * t - ((h0 >>> (b & 0x1f)) - Integer.rotateRight(b, h0 & 0x1f));
            for (int r = 0; r < 4; r++) {
                int base = seed;
                b = t * base + (h0 - v) - base * t;
            }
    
            // The cast keeps only the low 8 bits of the mix.
            out[i] = (byte) (Integer.rotateLeft(t, 26) - b ^ h0);
        }
        return out;
    }

    public long[] prefixDiffLongs(int[] values) {
        int state = seed;
        int h1 = 989247904;
        int h2 = Integer.bitCount(state) ^ 0x3af6b9a0;
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int x = values[i];
            int t = h2 ^ (h2 + x) * 285;
            state += t - t;
            int base = seed;
            int u = state - x;
            int w = h1 ^ (t * base ^ u);
            int sel = ((state | base) ^ state & 0x6c) & 3;
            if (sel == 0) {
                w = state ^ base;
            } else if (sel == 1) {
                t += x * w;
            } else {
                w ^= (x | t) ^ t & 0x291;
            }
            h2 = t - state ^ u;
            h1 = w + (Integer.rotateLeft(state, h2 & 0x1f) + (state << (w & 0x1f)));
            // Subtracts the packed value, so out holds running negated totals. It wraps on
            // overflow.
            acc -= (long) (Integer.rotateLeft(h1, 25) - h2 ^ state) << 32 ^ h1 & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    public long[] prefixDiffLongsAlt(int[] values) {
        int state = seed;
        int h1 = 989247679;
        int h2 = Integer.reverseBytes(state) ^ 0x3af6b8bf;
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int x = values[i];
            int base = seed;
            int t = h1 + ((state | base) ^ state & 0x14d);
            int u = h2 + ((Integer.lowestOneBit(base) ^ t) + Integer.rotateRight(state, h2 & 0x1f));
            for (int r = 0; r < 2; r++) {
                t += state - x;
                u -= (u | r) ^ u & 0x3ce;
            }
            int[] terms = new int[2];
            int w = u + ((Integer.reverse(u) ^ u) + (t ^ t));
            h1 = (t + seed) * 283;
            h2 = w + (x + h1);
            terms[0] = state + h2;
            terms[1] = Integer.reverseBytes(state) ^ h1;
            for (int r = 0; r < 2; r++) {
                state ^= h1 + h2 ^ ((h1 | terms[r]) ^ h1 & 0x70);
            }
            // Subtracts the packed value, so out holds running negated totals. It wraps on
            // overflow.
            acc -= (long) (Integer.rotateLeft(h1, 8) + h2 ^ state) << 32 ^ h1 & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    public Map<String, String> tagKeys(Map<String, String> in, String prefix) {
        int state = seed;
        int h1 = 989247216;
        int h2 = Integer.bitCount(state) ^ 0x3af6b6f0;
        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> e : in.entrySet()) {
            String key = String.valueOf(e.getKey());
            int k = key.hashCode();
            int shift = h1 & 0x1f;
            if (Integer.rotateRight(h1, shift) <= h1) {
                h1 ^= (h2 | h1) ^ h2 & 0x197;
                state += state << (k & 0x1f);
            } else {
                h2 = h2 >> shift ^ h1 - seed;
            }
            h1 += (h1 << (h2 & 0x1f)) + ((h1 | h1) ^ h1 & 0x25e);
            state -= k * h2 ^ h2 >> (seed & 0x1f);
            for (int r = 0; r < 3; r++) {
                h1 ^= h2 - h2;
            }
            h2 += Integer.bitCount(h2) ^ h1;
            // As in prefixHashMap, state carries across entries, so suffixes depend on iteration
            // order.
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(h1, 13) - h2 ^ state), String.valueOf(e.getValue()));
        }
        return out;
    }

    public int combineInts(int x, int y) {
        int h0 = y ^ x ^ seed;
        int h1 = 989247662;
        int h2 = (Integer.reverse(h0) ^ 0x3af6b8ae) + (seed + h0);
        int t = h0 + (Integer.rotateLeft(h2, h2 & 0x1f) ^ (h2 ^ h0));
        int u = t + ((t ^ x) + (989247662 - seed));
        switch ((h2 ^ h2) & 3) {
            case 0:
                u ^= Integer.bitCount(989247662) ^ 0x3af6b8ae ^ (Integer.highestOneBit(h2) ^ h2);
                break;
            case 1:
                h2 += x ^ 0x3af6b8ae;
                break;
            case 2:
                h1 = 989247662 - (Integer.lowestOneBit(x) ^ u);
                break;
            case 3:
                h1 = (989247662 + u) * 985;
                h1 ^= 60378;
                break;
            default:
                h1 ^= (h2 | h2) ^ h2 & 0x3a0;
        }
        return Integer.rotateLeft(h1 - Integer.rotateRight(h1, h2 & 0x1f), 10) + h2 ^ u;
    }

    public long gcdMix(int x, int y) {
        int h0 = x ^ y ^ seed;
        int h2 = Integer.bitCount(h0) ^ 0x3af6b6f5;
        int t = ((h2 | 0x3af6b6f5) ^ h2 & 0x29c) - Integer.rotateRight(989247221, h2 & 0x1f);
        int high = Integer.highestOneBit(t);
        int u = h0 - (t * h0 ^ t + h0);
        int shift = u & 0x1f;
        int w = t ^ Integer.rotateRight(t, shift);
        for (int r = 0; r < 3; r++) {
            high = (Integer.highestOneBit(w) ^ w) - (seed + w) * 863;
        }
        int v = (u + high) * 115 - (high << shift);
        // Euclid's algorithm on the two offsets
        long a = Math.abs((long) x) + (v & 0xff) + 1L;
        // Same widening and +1 offset as in gcdMixLong, so both operands are at least 1.
        long b = Math.abs((long) y) + (high & 0xff) + 1L;
        // Runs Euclid's loop as in gcdMixLong, so prev holds gcd(a, b) when a reaches zero.
        while (true) {
            long prev = a;
            a = b;
            if (a == 0L) {
                return prev ^ (v ^ Integer.rotateLeft(high, 15) + w);
            }
            b = prev % a;
        }
    }

    public Map<String, String> tagKeysIterated(Map<String, String> in, String prefix) {
        int state = seed;
        int h1 = 989248091;
        int h2 = Integer.reverseBytes(state) ^ 0x3af6ba5b;
        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) return out;
        if (prefix == null) prefix = "";
        Iterator<Map.Entry<String, String>> it = in.entrySet().iterator();
        while (it.hasNext()) {
            int[] terms = new int[4];
            Map.Entry<String, String> e = it.next();
            String key = String.valueOf(e.getKey());
            int k = key.hashCode();
            int t = h1 ^ (h2 >>> (seed & 0x1f)) - (h2 + state);
            int u = Integer.reverseBytes(state) ^ state ^ state - t;
            terms[0] = (u + k) * 819;
            terms[1] = Integer.rotateLeft(t, seed & 0x1f);
            terms[2] = state * u;
            terms[3] = u ^ t;
            for (int r = 0; r < 4; r++) {
                t ^= u >>> (seed & 0x1f) ^ (terms[r] + u) * 687;
            }
            h1 = t ^ Integer.rotateLeft(u, k & 0x1f);
            h2 = u - (k ^ h1);
            int shift = h2 & 0x1f;
            switch (state << shift & 3) {
                case 0:
                    state += ((h2 | h1) ^ h2 & 0x2c7) - ((state | h2) ^ state & 0x1ee);
                    break;
                case 1:
                    state -= h2 * h2 + (seed ^ h1);
                    break;
                case 2:
                    h1 = Integer.rotateLeft(h1, shift);
                    break;
                default: {
                    int w = h2 + state;
                    h1 ^= w + w * 575;
                }
            }
            // As in prefixHashMap, state carries across entries, so suffixes depend on iteration
            // order.
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(h1, 21) + h2 ^ state), String.valueOf(e.getValue()));
        }
        return out;
    }

    public long[] accumulateLongsFixed(int[] values) {
        int state = seed;
        int h1 = Integer.reverseBytes(state) ^ 0x3af6b77a;
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int x = values[i];
            int t = state - seed;
            int u = h1 - (h1 - x);
            int w = u - ((u ^ 0x3af6b77a) - (t + 1) * 321);
            state = t - ((989247354 >> (x & 0x1f)) - (Integer.highestOneBit(t) ^ 0x3af6b77a));
            h1 = w + (Integer.rotateRight(w, state & 0x1f) + (Integer.bitCount(state) ^ 0x3af6b77a)) ^ (state + 989247354) * 359;
            acc += (long) (Integer.rotateLeft(989247354, 22) ^ state ^ h1) << 32 ^ 989247354 & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    public long digestLongsSeeded(long[] values) {
        int state = seed;
        int h1 = 989247260;
        int h2 = Integer.reverseBytes(state) ^ 0x3af6b71c;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long x = values[i];
            // Folds the long to an int by XORing its halves.
            int mix = (int) (x ^ x >>> 32);
            int t = h1 + (state + mix) * 57;
            int u = t + t;
            h2 = u - (t ^ mix) + (h2 ^ (h1 << (h2 & 0x1f) ^ state - mix));
            if ((seed ^ state) == mix) {
                state = state * h2 + (mix + h2);
                h1 = t - (Integer.reverse(t) ^ h2);
            } else {
                h1 = t + (Integer.reverseBytes(t) ^ t ^ u * 453);
            }
            int r = 2;
            do {
                int base = seed;
                int w = state ^ h2 - base;
                state = w * w - (w ^ Integer.bitCount(base));
            } while (--r > 0);
            state += state - state;
        }
        // Packs the result the same way: the mixed value goes in the high word and the unsigned h1
        // in the low word.
        return (long) (Integer.rotateLeft(h1, 21) ^ state ^ h2) << 32 ^ h1 & 0xffffffffL;
    }

    public int mixIntWithHelper(int x) {
        // A new StateHasher is built on every call. Its result takes the place of x for the rest
        // of the mix.
        int shard = new StateHasher().mixSingle(x);
        int h0 = seed ^ shard;
        int rev = Integer.reverseBytes(h0);
        int h2 = rev ^ 0x3af6b8a8;
        int t = h0 ^ h2 - 989247656 - rev;
        int h1 = h2 + (h2 + h2) * 981;
        int u = 989247656 + (t + shard);
        int r = 4;
        do {
            h1 ^= (Integer.lowestOneBit(u) ^ h1) > 14
                ? t * t
                : h1 - seed - Integer.rotateLeft(h1, u & 0x1f);
        } while (--r > 0);
        int base = seed;
        int sum = h1 | shard;
        int w = t ^ t - base + (h1 & 0x112 ^ sum);
        int shift = u & 0x1f;
        switch (h1 << shift & 3) {
            case 0: u -= Integer.rotateLeft(w, shard & 0x1f) - seed * h1;
                break;
            case 1: u ^= u + u;
                break;
            case 2: w = sum ^ h1 & 0x16;
                break;
            case 3: w -= w >>> (base & 0x1f);
                break;
            default: w ^= u >>> shift;
        }
        int mix2 = h1 - Integer.rotateRight(h1, h1 & 0x1f);
        return Integer.rotateLeft(u, 14) - mix2 ^ w;
    }

    public int hashString(String s, int start) {
        // start is a second key beside seed.
        int h0 = start ^ seed;
        int h1 = 989247766;
        int h2 = Integer.reverse(h0) ^ 0x3af6b916;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
    
            int acc = h1 - h2 + ((h2 | h0) ^ h0 & 0x163);
    
            Integer.rotateLeft(h1, c & 0x1f);
    
            for (int r = 0; r < 4; r++) {
                acc += acc + h1 - Integer.rotateLeft(acc, seed & 0x1f);
            }
    
            int current = seed;
            h1 ^= (h0 + current) * 457;
            h2 = acc - Integer.rotateRight(h0 ^ Integer.rotateLeft(acc, current & 0x1f) + c * acc, h1 & 0x1f);
            h0 = (Integer.reverseBytes(seed) ^ h1) + (h1 + h2);
        }
        return Integer.rotateLeft(h1, 20) - h2 ^ h0;
    }

    public long foldLongs(long[] values) {
        int state = seed;
        int h1 = 989247503;
        int h2 = Integer.reverseBytes(state) ^ 0x3af6b80f;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long x = values[i];
            int base = seed;
            state ^= state * base ^ (h1 + h1) * 727;
            h2 = (Integer.reverse(base) ^ state) - (h2 + h1) + h2;
            h1 += Integer.rotateRight(state, seed & 0x1f);
            int k = 3;
            do {
                int t = state ^ (Integer.bitCount(seed) ^ h2) + ((h2 | h2) ^ h2 & 0x10a);
                state = t + (h2 * k + (t + h1));
            } while (--k > 0);
        }
        // Packs the result the same way: the mixed value goes in the high word and the unsigned h1
        // in the low word.
        return (long) (Integer.rotateLeft(h1, 29) - h2 ^ state) << 32 ^ h1 & 0xffffffffL;
    }

    public long rotateFoldLongs(long[] values) {
        int state = seed;
        int h1 = 989247147;
        int h2 = Integer.reverse(state) ^ 0x3af6b6ab;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long x = values[i];
            int rot = Integer.rotateRight(h1, h2 & 0x1f);
            int shift = rot & 0x1f;
            Integer.rotateRight(h1, shift);
            for (int r = 0; r < 4; r++) {
                h1 += Integer.rotateRight(rot, h1 & 0x1f);
            }
            state = rot - (Integer.rotateRight(h2, shift) ^ seed * h1);
            h1 -= h2 * state;
            int t = h2 + ((h2 | h1) ^ h2 & 0x166);
            if (Integer.rotateRight(t, h1 & 0x1f) <= t) {
                h2 = (t << (t & 0x1f)) - (t + h1);
            } else {
                h2 = t ^ h1 - h1 + (Integer.bitCount(0) ^ t);
            }
        }
        // Packs the result the same way: the mixed value goes in the high word and the unsigned h1
        // in the low word.
        return (long) (Integer.rotateLeft(h1, 15) + h2 ^ state) << 32 ^ h1 & 0xffffffffL;
    }

    public double[] scaleDoublesB(double[] values) {
        int state = seed;
        int h1 = 989247565;
        int h2 = Integer.reverseBytes(state) ^ 0x3af6b84d;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int x = (int) Double.doubleToLongBits(values[i]);
            int t = h1 + (h2 * h2 - (seed + state) * 935);
            int round = 4;
            while (round-- > 0) {
                if (t >> (round & 0x1f) > round) {
                    t += h2 >> (seed & 0x1f) ^ h2 >>> (x & 0x1f);
                } else {
                    state += state + state ^ ((seed | h2) ^ h2 & 0x28e);
                }
            }
            Integer.bitCount(t);
            int u = seed + h2;
            h1 = u * u + ((state | state) ^ state & 0x1dc);
            h2 -= (x | state) ^ state & 0x3ad;
            // Same scaling as mixDoubles. The factor is 1..128 over |h2| + 1, so the sign of
            // values[i] is kept.
            out[i] = values[i] * (((Integer.rotateLeft(h1, 15) - h2 ^ state) & 0x7f) + 1.0) / (Math.abs((double) h2) + 1.0);
        }
        return out;
    }

    public long gcdMixRounds(int x, int y) {
        int h0 = x ^ y ^ seed;
        int h2 = Integer.bitCount(h0) ^ 0x3af6b9c5;
        int r = 3;
        do {
            int t = h2 - (0x3af6b9c5 ^ h0);
            h2 = t - ((Integer.bitCount(r) ^ t) - 1207152354);
        } while (--r > 0);
        int base = seed;
        int u = 989247941 - ((0x3af6b9c5 | base) ^ 0xc0) + (h0 + base);
        if (Integer.rotateLeft(u, base & 0x1f) >= 30) {
            int w = h0 ^ (h2 + h2) * 685;
            h0 = ((u | w) ^ u & 0x176) - (w + x) * 939;
        } else {
            u += u - h2 + (u >> (u & 0x1f));
        }
        int v = h0 ^ Integer.rotateLeft(h0, h2 & 0x1f);
        int tail = u ^ ((u | u) ^ u & 0x20e) - (v - x);
        // Euclid's algorithm on the two offsets
        long a = Math.abs((long) x) + (v & 0xff) + 1L;
        // The offsets come from v and tail, each 1..256 after the mask and +1.
        long b = Math.abs((long) y) + (tail & 0xff) + 1L;
        // Runs the same Euclid loop, so the return value is the gcd XORed with a mix of v, tail
        // and h2.
        while (true) {
            long prev = a;
            a = b;
            if (a == 0L) {
                return prev ^ (v ^ Integer.rotateLeft(tail, 19) + h2);
            }
            b = prev % a;
        }
    }

    public Map<Integer, List<Integer>> bucketIntsLinked(int[] values) {
        int state = seed;
        int h1 = 989248033;
        int h2 = Integer.bitCount(state) ^ 0x3af6ba21;
        int n = values == null ? 0 : Math.min(values.length, 32);
        // Keys fall in 0..13 and appear in first-hit order.
        Map<Integer, List<Integer>> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int x = values[i];
            int t;
            if (h1 - h1 != 14) {
                t = h2 ^ state * h1 - (h1 + state) * 745;
                state ^= (Integer.highestOneBit(seed) ^ t) - (h1 >>> (x & 0x1f));
            } else {
                t = h2 ^ Integer.rotateRight(state, seed & 0x1f) - (seed + h2) * 873;
            }
            int shift = x & 0x1f;
            int u = state - Integer.rotateRight(h1, shift);
            h2 = t - ((t | t) ^ t & 0x1a1 ^ t >> (h1 & 0x1f));
            int w = h1 - (h2 + u) * 911;
            for (int r = 0; r < 4; r++) {
                w += u ^ h2;
            }
            h1 = w + (Integer.bitCount(h2) ^ w);
            state = u ^ Integer.rotateLeft(u, shift);
            int key = ((Integer.rotateLeft(h1, 24) ^ state ^ h2) & 0x7fffffff) % 14;
            List<Integer> list = out.get(key);
            if (list == null) {
                list = new ArrayList<>();
                out.put(key, list);
            }
            list.add(x ^ h2);
        }
        return out;
    }

    public Map<String, String> hashMapValues(Map<String, String> in, String prefix) {
        int state = seed;
        int h1 = 989247299;
        int h2 = Integer.bitCount(state) ^ 0x3af6b743;
        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> e : in.entrySet()) {
            String key = String.valueOf(e.getKey());
            int k = key.hashCode();
            int t = h2 ^ (Integer.highestOneBit(state) ^ state);
            int u = Integer.rotateLeft(state, t & 0x1f) - Integer.rotateLeft(t, k & 0x1f);
            state += u + u + ((u | u) ^ u & 0x64);
            h1 *= seed;
            h2 = u - ((h1 >> (h1 & 0x1f)) - (u - h1));
            int r = 3;
            do {
                if (Integer.rotateRight(h1, seed & 0x1f) != h2) {
                    state += state - k;
                } else {
                    h1 = (seed ^ h2) + (state ^ state);
                }
            } while (--r > 0);
            int sel = 3 & state + state;
            if (sel != 0) {
                state -= sel != 1 ? h1 - h2 : h2 - state;
            } else {
                h2 = (h2 + state) * 681 ^ h2;
            }
            int rot = Integer.rotateLeft(h1, 14) - h2 ^ state;
            // As in prefixHashMap, state carries across entries, so suffixes depend on iteration
            // order.
            out.put(prefix + key + Integer.toHexString(rot), String.valueOf(e.getValue()));
        }
        return out;
    }

    public long[] accumulateLongs(int[] nums) {
        int state = seed;
        int t = Integer.bitCount(state) ^ 0x3af6b8f8;
        int n = nums == null ? 0 : Math.min(nums.length, 32);
        long[] out = new long[n];
        long ref = 0L;
        for (int i = 0; i < n; i++) {
            int v = nums[i];
            int b = state * 989247736;
            state = b ^ (Integer.reverse(seed) ^ b) + t * b;
            for (int r = 0; r < 3; r++) {
                if (state - 989247736 != r) {
                    t ^= (state ^ v) - (Integer.bitCount(989247736) ^ 0x3af6b8f8);
                } else {
                    state ^= Integer.reverse(989247736) ^ t;
                }
            }
            t = (seed + 989247736) * 967;
            // Subtracts the packed value, so out holds running negated totals. It wraps on
            // overflow.
            ref -= (long) (Integer.rotateLeft(989247736, 14) ^ state ^ t) << 32 ^ 989247736 & 0xffffffffL;
            out[i] = ref;
        }
        return out;
    }

    public byte[] mixBytesAltSaltB(byte[] in, int x) {
        int h0 = x ^ seed;
        int h1 = 989247508;
        int h2 = Integer.reverseBytes(h0) ^ 0x3af6b814;
        int n = (in == null ? 0 : Math.min(in.length, 32));
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte y = in[i];
            int t = h2 - h1 * h2;
            int base = seed;
            int shift = y & 0x1f;
            int u = (t ^ (h1 * t ^ t + base)) + (h1 << shift);
            int w;
            if (((h0 | base) ^ h0 & 0x2ef) > h0) {
                h1 += (h1 | h1) ^ h1 & 0x391;
                w = u - ((h0 ^ base) + (h0 << (base & 0x1f)));
            } else {
                w = h0 - y + Integer.rotateLeft(h0, shift);
            }
            h2 = w + ((h0 >> (h1 & 0x1f)) - (y + w));
            // The cast keeps only the low 8 bits of the mix.
            out[i] = (byte) (Integer.rotateLeft(h1, 14) - h2 ^ h0);
        }
        return out;
    }

    public int mixIntRot(int x) {
        int h0 = seed ^ x;
        Integer.reverse(h0);
        int mix = Integer.rotateLeft(989247407, x & 0x1f);
        int h2 = (h0 - x ^ mix + x) - (seed + mix);
        int r = 4;
        do {
            int t = h0 ^ (Integer.highestOneBit(h0) ^ mix);
            int u = (seed | mix) ^ mix & 0x1da;
            h0 = t ^ Integer.bitCount(mix) ^ u;
        } while (--r > 0);
        return Integer.rotateLeft(h2 - ((seed | h2) ^ h2 & 0x1d9), 19) ^ h0 ^ mix;
    }

    public byte[] mixBytesC(byte[] in, int x) {
        int h0 = x ^ seed;
        int acc = 989247209;
        int h2 = Integer.reverseBytes(h0) ^ 0x3af6b6e9;
        int n = (in == null ? 0 : Math.min(in.length, 32));
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte y = in[i];
            if ((h0 ^ h2) <= acc) {
                h2 -= acc << (h2 & 0x1f);
                acc ^= h2 ^ h2;
            } else {
                h0 += Integer.rotateLeft(acc, y & 0x1f);
            }
            int t = h2 + (acc << (acc & 0x1f));
            acc -= (t + acc) * 919;
            h0 ^= Integer.rotateRight(acc, acc & 0x1f) + (h0 - h0);
            h2 = t + ((y | acc) ^ acc & 0x3d0);
            // The cast keeps only the low 8 bits of the mix.
            out[i] = (byte) (Integer.rotateLeft(acc, 17) + h2 ^ h0);
        }
        return out;
    }

    public int hashStringSeeded(String s, int start) {
        // start is combined with seed to form the starting value of x.
        int x = start ^ seed;
        int acc = 989248044;
        int state = Integer.bitCount(x) ^ 0x3af6ba2c;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            int base = seed;
            acc ^= x + base - (acc >>> (base & 0x1f));
            if (state * acc != acc) {
                x = (x ^ Integer.reverse(ch)) + (state - ch);
            } else {
                acc = (x >> (state & 0x1f)) - (base + x);
            }
            for (int r = 0; r < 1; r++) {
                state -= (acc + ch) * 561;
                acc -= seed * state ^ (acc ^ state);
            }
            int t = x ^ ((x | x) ^ x & 0x23d) - x * acc;
            x = t + (((t | acc) ^ t & 0x22e) + (state + t));
        }
        return Integer.rotateLeft(acc, 17) ^ x ^ state;
    }

    public String[] splitTextAltSeed(String s) {
        // A null input is treated as empty, so the result is an empty array.
        String input = s == null ? "" : s;
        int state = seed;
        int acc = 0x3af6b987 ^ Integer.reverseBytes(state);
        int n = Math.min(input.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = input.charAt(i);
            int base = seed;
            int x = state - base;
            if (base + acc < acc) {
                int t = x + (Integer.rotateLeft(acc, ch & 0x1f) ^ (Integer.reverse(state) ^ x));
                x = t ^ acc - t;
            } else {
                acc ^= (x + acc) * 957;
            }
            state = (state | acc) ^ acc & 0x24a ^ x << (ch & 0x1f);
            int t = acc - ((x >>> (acc & 0x1f)) - ((state | state) ^ state & 0x389)) - (x + state);
            if (t * x == 0) {
                state -= (t | state) ^ t & 0x295;
            } else {
                int u = state * x;
                t = u + u;
            }
            acc = t + ((state | x) ^ state & 0x18e);
            sb.append(ch);
            // Bit 1 of the mix decides the cut here. Reading is forward, so the parts joined
            // together equal the first n chars of the input.
            if (((Integer.rotateLeft(x, 30) + acc ^ state) & 2) == 0) {
                parts.add(sb.toString());
                // The builder is reused; toString above already copied its contents.
                sb.setLength(0);
            }
        }
        if (sb.length() > 0) {
            parts.add(sb.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    public String[] splitTextC(String s) {
        String text = s == null ? "" : s;
        int state = seed;
        int acc = 989247476;
        int x = Integer.bitCount(state) ^ 0x3af6b7f4;
        int n = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // Reads the first 64 chars last to first, so the parts joined together are that prefix
            // reversed.
            char ch = text.charAt(n - 1 - i);
            acc += acc - acc ^ ((state | ch) ^ state & 0x8d);
            for (int j = 0; j < 3; j++) {
                int shift = acc & 0x1f;
                if (state << shift == state) {
                    acc += ch;
                } else {
                    acc -= acc >> shift ^ ((seed | x) ^ x & 0x27e);
                }
            }
            x = ((acc | ch) ^ acc & 0x206) + (seed * x ^ x);
            int j = 2;
            do {
                state = acc * ch - (Integer.reverse(seed) ^ x);
            } while (--j > 0);
            sb.append(ch);
            // Bit 2 decides the cut, and pieces are never empty.
            if (((Integer.rotateLeft(acc, 3) + x ^ state) & 4) == 0) {
                parts.add(sb.toString());
                sb.setLength(0);
            }
        }
        if (sb.length() > 0) parts.add(sb.toString());
        return parts.toArray(new String[parts.size()]);
    }

    public List<String> splitTextList(String s) {
        String text = s == null ? "" : s;
        int state = seed;
        int acc = 989247701;
        int x = Integer.reverseBytes(state) ^ 0x3af6b8d5;
        int n = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // Reads the first 64 chars last to first, so the parts joined together are that prefix
            // reversed.
            char ch = text.charAt(n - 1 - i);
            int t = x ^ (Integer.bitCount(state) ^ acc);
            int base = seed;
            int u = t - (t ^ base);
            switch ((Integer.bitCount(base) ^ u) & 3) {
                case 0: acc *= state; break;
                case 1: acc -= u + acc; break;
                case 2: u -= u >> (acc & 0x1f); break;
                case 3: u ^= ((seed | u) ^ u & 3) - (acc >> (acc & 0x1f)); break;
                default: u += state + u;
            }
            x = u + (acc * ch ^ (u ^ ch));
            acc ^= Integer.reverseBytes(x) ^ x;
            state += acc * acc ^ acc >> (acc & 0x1f);
            sb.append(ch);
            if (((Integer.rotateLeft(acc, 2) - x ^ state) & 4) == 0) {
                parts.add(sb.toString());
                sb.setLength(0);
            }
        }
        if (sb.length() > 0) parts.add(sb.toString());
        // Returns the ArrayList itself, which is empty for null or empty input.
        return parts;
    }

    public long digestMatrix(int[][] rows) {
        int state = seed;
        int b = 989247150;
        int fold = Integer.bitCount(state) ^ 0x3af6b6ae;
        // Matrices are capped at 16 rows, and each row at 16 elements below.
        int t = rows == null ? 0 : Math.min(rows.length, 16);
        for (int i = 0; i < t; i++) {
            int[] row = rows[i];
            // Null rows are skipped and leave the state unchanged.
            if (row == null) continue;
            int k = Math.min(row.length, 16);
            for (int j = 0; j < k; j++) {
                // Reads the first k elements of the row from last to first.
                int x = rows[i][k - 1 - j];

                int prod = fold * b;
                fold -= b + prod ^ prod + prod;
                int u = prod + ((seed | b) ^ b & 0x16b ^ ((fold | x) ^ fold & 0x37c));
                int w = Integer.rotateLeft(u, x & 0x1f) ^ u;
                state = fold ^ w ^ w - b;

                for (int m = 0; m < 4; m++) {
                    int base = seed;
                    b -= (state + base) * 941 - fold * base;
                    fold ^= (base + state) * 171;
                }
                int m = 3;
                do {
                    int base = seed;
                    b -= state + base ^ state + base;
                    fold += (base + b) * 599;
                } while (--m > 0);
            }
        }

        // Packs the result the same way: the mixed value goes in the high word and b, without sign
        // extension, in the low word.
        return (long) (Integer.rotateLeft(b, 17) - fold ^ state) << 32 ^ b & 0xffffffffL;
    }

    public List<Long> generateLongsB(int count) {
        int h0 = seed ^ count;
        int h1 = 989247923;
        int t = Integer.reverse(h0) ^ 0x3af6b9b3;
        List<Long> out = new ArrayList<>();
        // Clamped to 0..64 as in generateLongs, while the full count still seeds h0.
        int steps = Math.min(64, Math.max(0, count));
        for (int i = 0; i < steps; i++) {
            int prod = seed * t;
            int mix = Integer.rotateLeft(h1, h0 & 0x1f) ^ prod ^ t;
            int zero = h1 - h1;
            h0 = (Integer.lowestOneBit(seed) ^ mix) - (zero & 0x3a7 ^ (seed | zero));
            if (Integer.rotateRight(mix, mix & 0x1f) > h0) {
                Integer.reverse(h1);
            } else {
                h1 += (mix ^ h1) - ((h1 | i) ^ h1 & 0x33f);
            }
            int[] terms = new int[4];
            t = h0 * h0;
            terms[0] = h0 >> (i & 0x1f);
            terms[1] = seed + t;
            terms[2] = Integer.bitCount(t) ^ t;
            terms[3] = h0 ^ h0;
            for (int r = 0; r < 4; r++) {
                h1 ^= terms[r] + t - Integer.rotateLeft(t, h0 & 0x1f);
            }
            // Packs each generated value: the mix goes in the high word and the unsigned h1 in the
            // low word.
            out.add((long) (Integer.rotateLeft(h1, 12) + t ^ h0) << 32 ^ h1 & 0xffffffffL);
        }
        return out;
    }

    public int[] histogramTextB(String s) {
        int state = seed;
        int h1 = 989247740;
        int t = Integer.reverse(state) ^ 0x3af6b8fc;
        if (s == null) s = "";
        int nn = Math.min(s.length(), 64);
        int[] h = new int[5];
        for (int i = 0; i < nn; i++) {
            // Characters are read last to first within the first 64.
            char ch = s.charAt(nn - 1 - i);
            t = t + (state + state) + (state ^ h1);
            h1 ^= Integer.rotateLeft(t, ch & 0x1f);
            int u;
            if (h1 - ch == state) {
                u = state * t ^ (Integer.reverseBytes(state) ^ h1);
                t -= (t | h1) ^ t & 0x2ba;
            } else {
                u = state + (h1 + state) * 913;
            }
            state = u - ((u | u) ^ u & 0x17a ^ Integer.rotateLeft(u, t & 0x1f));
            if ((Integer.reverseBytes(state) ^ state) == h1) {
                t ^= Integer.rotateLeft(h1, h1 & 0x1f);
            } else {
                int base = seed;
                state += Integer.reverse(base) ^ t ^ t + base;
            }
            int idx = (Integer.rotateLeft(h1, 15) - t ^ state) & 0x7fffffff;
            // Same scheme with 5 buckets: each char adds 1..4 to bucket 0..4.
            h[idx % 5] += (t & 3) + 1;
        }
        return h;
    }
}
