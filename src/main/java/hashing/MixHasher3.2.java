package hashing;

import folding.IntFolder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Every method derives its output from the seed field and re-reads it several times per call, so
 * assigning seed while a call runs can mix two seed values into one result. Inputs are capped:
 * arrays at 32 elements, grids at 16 by 16, strings at 64 characters, and sequence lengths at 64.
 * A null input is handled like an empty one.
 */
public final class MixHasher3 {
    /**
     * Public and mutable, so any assignment changes every later result of every method here.
     */
    public int seed = 504182;
    public final long salt;

    public MixHasher3() {
        salt = 498029848L;
    }

    public long hashGrid(int[][] grid) {
        int state = seed;
        int mix = Integer.reverseBytes(state) ^ 0x1daf5652;
        // A null grid gives zero rows and null rows are skipped. Rows may differ in length because
        // each row's column count comes from that row.
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int row = 0; row < rows; row++) {
            int[] line = grid[row];
            if (line != null) {
                int cols = Math.min(line.length, 16);
                for (int col = 0; col < cols; col++) {
                    int value = grid[row][col];
                    int rounds = 2;
                    do {
                        if (mix >>> 18 == 498030162) {
                            Integer.highestOneBit(498030162);
                        } else {
                            int current = seed;
                            mix = (mix << (current & 0x1f)) - (mix + current) * 211;
                        }
                    } while (--rounds > 0);
                    Integer.highestOneBit(mix);
                    int current = seed;
                    int step = (498030162 >> (current & 0x1f)) + 498030162 * mix;
                    mix = (mix | step) ^ step & 0x33b;
                    state = step - (0 - (Integer.lowestOneBit(current) ^ mix));
                }
            }
        }
        // Shift binds before & and & binds before ^, so the high 32 bits come from the mixed
        // expression and the low 32 bits are only the constant. The mask keeps that constant
        // non-negative as a long.
        return (long) (Integer.rotateLeft(498030162, 14) ^ state ^ mix) << 32 ^ 498030162 & 0xffffffffL;
    }

    public int mixInt(int v) {
        int h = seed ^ v;
        int reversed = Integer.reverse(h);
        int a2 = reversed ^ 0x1daf58dc;
        int b2 = 498030812 - reversed;
        int c2 = b2 + a2;
        for (int j = 0; j < 4; j++) {
            h = c2 * 467;
        }
        int count = 4;
        int t1 = b2 + h;
        int t2 = a2 + t1;
        int result = v + t2 ^ t1 * 945 ^ t2;
        do {
            int current = seed;
            result -= h + current;
            b2 += current + h - (h >> (count & 0x1f));
        } while (--count > 0);
        int tail = h ^ result * result;
        return result - Integer.rotateLeft(b2, tail & 0x1f) ^ (tail ^ Integer.rotateLeft(b2, 10));
    }

    public int[] insertionSort(int[] arr, boolean descending) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int mix = 498030096;
        int acc = reversed ^ 0x1daf5610;
        // Input past 32 elements is dropped, and out has exactly keep entries, sorted afterwards.
        int keep = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[keep];
        for (int i = 0; i < keep; i++) {
            int value = arr[i];
            acc ^= state + state;
            int round = 3;
            do {
                if (seed + mix < acc) {
                    state ^= Integer.bitCount(acc) ^ mix;
                } else {
                    state += Integer.rotateRight(mix, round & 0x1f);
                }
            } while (--round > 0);
            mix -= Integer.rotateRight(mix, state & 0x1f) + Integer.rotateLeft(state, mix & 0x1f);
            state += (state | acc) ^ state & 0x95;
            out[i] = Integer.rotateLeft(mix, 4) ^ state ^ acc;
        }
        // insertion sort of the mixed values
        for (int x = 1; x < keep; x++) {
            int key = out[x];
            int y;
            // The strict comparison stops at an equal value, so equal mixed values keep the order
            // in which they were produced. The quadratic cost is bounded by the 32-element cap.
            for (y = x - 1; y >= 0 && (descending ? out[y] < key : out[y] > key); y--) {
                out[y + 1] = out[y];
            }
            out[y + 1] = key;
        }
        return out;
    }

    public Map<Integer, List<Integer>> groupByBucket(int[] arr) {
        int state = seed;
        int h = 0x1daf55c9 ^ Integer.reverseBytes(state);
        int keep = arr == null ? 0 : Math.min(arr.length, 32);
        // A TreeMap makes iteration run in ascending bucket number. Only buckets that received at
        // least one value appear.
        Map<Integer, List<Integer>> m = new TreeMap<>();
        for (int i = 0; i < keep; i++) {
            int value = arr[i];
            int doubled = h + h;
            for (int j = 0; j < 3; j++) {
                state -= Integer.rotateLeft(h, h & 0x1f) ^ state + state;
            }
            int square = state * state + (state - state);
            state += Integer.reverseBytes(h) ^ h;
            int next;
            if (doubled * 133 == 17) {
                next = Integer.rotateLeft(state, state & 0x1f) ^ square - square;
            } else {
                next = Integer.rotateRight(h, state & 0x1f);
            }
            h = next - ((next | next) ^ next & 0x25d ^ seed * state);
            // The sign bit is cleared before % 14 so the bucket stays in 0..13. Java's remainder
            // keeps the sign of the dividend, so -5 % 14 would be -5.
            int bucket = ((Integer.rotateLeft(square, 7) + h ^ state) & 0x7fffffff) % 14;
            List<Integer> bin = m.get(bucket);
            if (bin == null) {
                bin = new ArrayList<>();
                m.put(bucket, bin);
            }
            // Bins hold value ^ h, not the input value itself.
            bin.add(value ^ h);
        }
        return m;
    }

    public String[] splitChunks(String s) {
        int h = seed;
        int swapped = Integer.reverseBytes(h);
        int counter = 498030806;
        int acc = swapped ^ 0x1daf58d6;
        if (s == null) {
            s = "";
        }
        // Characters past the 64th are dropped and appear in no chunk.
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            int t = acc ^ (h + ch) * 491 + (h << (counter & 0x1f));
            int u = t - (Integer.bitCount(t) ^ t);
            counter ^= u ^ h;
            int doubled = counter + counter;
            acc = u - (doubled * 147 ^ Integer.rotateRight(h, counter & 0x1f));
            for (int k = 1; k > 0; k--) {
                int w = doubled * 301 ^ ((counter | ch) ^ counter & 0x20c);
                h = w * w;
            }
            cur.append(ch);
            // Subtraction binds before ^, and & 6 tests bits 1 and 2. A chunk closes when both are
            // zero, and every chunk holds at least one character, so none is empty.
            if (((Integer.rotateLeft(counter, 27) - acc ^ h) & 6) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // The trailing remainder is kept, so joining all chunks gives back the first 64
        // characters. A null or empty string yields an empty array.
        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[out.size()]);
    }

    public int indexOfMatch(int[] arr, int v) {
        int h = seed ^ v;
        int reversed = Integer.reverse(h);
        int mix = 498030265;
        int aa = reversed ^ 0x1daf56b9;
        int k = arr == null ? 0 : Math.min(arr.length, 32);
        int hit = -1;
        for (int i = 0; i < k; i++) {
            int bb = arr[i];
            for (int j = 4; j > 0; j--) {
                aa = aa - aa * bb - (Integer.rotateLeft(h, mix & 0x1f) + Integer.rotateRight(mix, h & 0x1f));
            }
            int t = h ^ (Integer.bitCount(h) ^ aa) + (h ^ mix);
            int current = seed;
            mix = (mix + aa) * 55 + (t + current) * 525;
            int u = t + ((t | t) ^ t & 0xa4 ^ mix + mix);
            h = u ^ (Integer.highestOneBit(current) ^ aa) + (Integer.reverse(u) ^ u);
            int round = 3;
            do {
                aa -= (h + bb) * 831;
                h -= (aa >> (round & 0x1f)) - (h >> (aa & 0x1f));
            } while (--round > 0);
            // The mixed state is compared with v, not arr[i] with v. hit is overwritten on every
            // match, so the last matching index wins. The result is -1 when nothing matches or the
            // array is null or empty.
            if ((Integer.rotateLeft(mix, 19) + aa ^ h) == v) hit = i;
        }
        return hit;
    }

    public int[] histogram(String s) {
        int aa = seed;
        int reversed = Integer.reverse(aa);
        int mix = 498029975;
        int bits = reversed ^ 0x1daf5597;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        int[] counts = new int[6];
        for (int i = 0; i < n; i++) {
            // Scans the first n characters from the last one back to the first.
            aa = (aa ^ (Integer.lowestOneBit(s.charAt(n - 1 - i)) ^ aa) + Integer.rotateLeft(mix, aa & 0x1f)) * bits
                    - ((mix | mix) ^ mix & 0x27c);
            int round = 3;
            int select = bits + mix & 3;
            if (select == 0) {
                bits ^= Integer.rotateLeft(aa, mix & 0x1f) ^ (mix + mix) * 635;
            } else if (select == 1) {
                mix += Integer.rotateRight(mix, aa & 0x1f) + (Integer.reverse(bits) ^ aa);
            } else {
                bits ^= Integer.rotateRight(aa, mix & 0x1f);
            }
            Integer.highestOneBit(bits);
            Integer.rotateRight(bits, aa & 0x1f);
            do {
                bits = Integer.highestOneBit(mix) ^ mix;
                aa ^= seed ^ aa;
            } while (--round > 0);
            // Clearing the sign bit keeps the index in 0..5. Each character adds 1 to 4 to one
            // bin, so the six counts sum to between n and 4n.
            counts[((Integer.rotateLeft(mix, 10) - bits ^ aa) & 0x7fffffff) % 6] += (bits & 3) + 1;
        }
        return counts;
    }

    public Map<String, String> prefixKeys(Map<String, String> m, String prefix) {
        int a = seed;
        Integer.bitCount(a);
        // A LinkedHashMap keeps the output in the iteration order of m.
        Map<String, String> out = new LinkedHashMap<>();
        // A null map gives an empty map, and a null prefix is treated as "".
        if (m == null) return out;
        if (prefix == null) prefix = "";
        int s = 498029960;
        for (Map.Entry<String, String> e : m.entrySet()) {
            // String.valueOf turns a null key into "null". Two source keys can end up as the same
            // new key; the later value then replaces the earlier one, and the entry keeps its
            // first position.
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            int c = s >> (seed & 0x1f);
            int t = a ^ s * a;
            s = (s ^ t) - Integer.rotateRight(c, s & 0x1f);
            a = t + (c + s);
            for (int j = 3; j > 0; j--) {
                int rot = c & 0x1f;
                if (Integer.rotateLeft(a, rot) < 27) {
                    a -= Integer.rotateRight(s, rot) ^ c + s;
                } else {
                    c ^= Integer.bitCount(c) ^ a;
                }
            }
            String newKey = prefix + k
                    + Integer.toHexString(Integer.rotateLeft(s, 15) + (c + (h ^ c ^ (a + s) * 667)) ^ a);
            out.put(newKey, String.valueOf(e.getValue()));
        }
        return out;
    }

    public double[] scaleDoubles(double[] src) {
        int acc = seed;
        int bits = Integer.bitCount(acc);
        int mix = 498030719;
        int seasoning = bits ^ 0x1daf587f;
        // The output length equals the capped input length, so elements past 32 are dropped.
        int keep = src == null ? 0 : Math.min(src.length, 32);
        double[] out = new double[keep];
        for (int i = 0; i < keep; i++) {
            // The int cast keeps only the low 32 bits of the double's bit pattern.
            int aa = (int) Double.doubleToLongBits(src[i]);
            int current = seed;
            acc += (mix + current) * 89;
            int t = seasoning + (((mix | acc) ^ mix & 0x2d4) - (acc >>> (aa & 0x1f)));
            seasoning = t + (((t | mix) ^ t & 0x81) - (acc ^ acc));
            if (mix * current == aa) {
                seasoning ^= (mix & 0x1c5 ^ (mix | aa)) - (Integer.highestOneBit(current) ^ seasoning);
                mix = (aa + acc) * 357 - (seasoning << (seed & 0x1f));
            } else {
                acc += mix ^ seasoning;
            }
            for (int j = 0; j < 2; j++) {
                acc += mix + acc + (Integer.reverse(mix) ^ mix);
            }
            // Math.abs runs after widening to double, so Integer.MIN_VALUE becomes 2147483648.0
            // rather than staying negative, as Math.abs(int) would. The divisor is therefore
            // always at least 1 and the multiplier is 1..128. NaN stays NaN and an infinite input
            // stays infinite.
            out[i] = src[i] * (((Integer.rotateLeft(mix, 10) ^ acc ^ seasoning) & 0x7f) + 1.0)
                    / (Math.abs((double) seasoning) + 1.0);
        }
        return out;
    }

    public int findIndex(int[] arr, int v) {
        int h = seed ^ v;
        int bits = Integer.bitCount(h);
        int mix = 498030017;
        int a = bits ^ 0x1daf55c1;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int hit = -1;
        for (int i = 0; i < n; i++) {
            int bb = arr[i];
            a ^= seed * a - (a >>> (a & 0x1f));
            int t = h * mix + (h ^ Integer.reverseBytes(a));
            for (int j = 1; j > 0; j--) {
                if (t * mix > mix) {
                    t ^= a + bb - (a - mix);
                } else {
                    t += mix;
                }
            }
            h = Integer.rotateRight(a, a & 0x1f) + t;
            mix += a - a - ((mix | a) ^ mix & 0x48);
            for (int j = 0; j < 2; j++) {
                a -= h >>> (h & 0x1f);
                mix = mix & 0x2ec ^ (seed | mix) ^ a * j;
            }
            // As in indexOfMatch, the last matching index is returned, and -1 when none matches.
            if ((Integer.rotateLeft(mix, 6) ^ h ^ a) == v) hit = i;
        }
        return hit;
    }

    public List<Long> longSequence(int len) {
        int h = seed ^ len;
        int bits = Integer.bitCount(h);
        int a = 498030248;
        int bb = bits ^ 0x1daf56a8;
        List<Long> out = new ArrayList<>();
        // len is clamped to 0..64, so a negative len gives an empty list.
        int limit = Math.min(64, Math.max(0, len));
        for (int i = 0; i < limit; i++) {
            int c = bb + ((a | i) ^ a & 0x16b);
            bb = c + (c ^ c);
            if (bb + bb != bb) {
                h = (a ^ a) - (a ^ bb);
            } else {
                a += Integer.rotateLeft(bb, bb & 0x1f) + ((seed | bb) ^ bb & 0x232);
            }
            a -= (a | bb) ^ a & 0x4c;
            out.add((long) (Integer.rotateLeft(a, 15) - bb ^ h) << 32 ^ a & 0xffffffffL);
        }
        return out;
    }

    public List<String> splitOnHash(String s) {
        int acc = seed;
        int swapped = Integer.reverseBytes(acc);
        int mix = 498030784;
        int code = swapped ^ 0x1daf58c0;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // Characters are taken from the end of the first 64 backwards. Each chunk therefore
            // holds its characters reversed, and the chunks come out last to first.
            char ch = s.charAt(n - 1 - i);
            int rot = mix & 0x1f;
            Integer.rotateLeft(acc, rot);
            for (int k = 0; k < 3; k++) {
                int current = seed;
                acc -= current * code ^ (code ^ current);
            }
            int t = acc ^ (Integer.reverse(seed) ^ mix ^ (mix + code) * 759);
            code ^= t & 0x2d0 ^ (t | ch);
            int acc2 = (mix << rot) - mix * mix;
            acc = acc2 ^ Integer.rotateRight(mix, acc2 & 0x1f);
            mix -= mix + acc - code * acc;
            cur.append(ch);
            // A chunk closes when the low two bits are zero. Every chunk holds at least one
            // character.
            if (((Integer.rotateLeft(mix, 19) + code ^ acc) & 3) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    public Map<Integer, List<Integer>> bucketReversed(int[] arr) {
        int a = seed;
        int e = 0x1daf58c5 ^ Integer.bitCount(a);
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> m = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            // Walks the first 32 elements backwards, so each bin receives values in reverse input
            // order.
            int value = arr[n - 1 - i];
            e ^= (a | e) ^ a & 0x3d9;
            int t = a ^ Integer.reverse(value);
            int current = seed;
            int x = (t + current) * 739 - (t >> (e & 0x1f));
            a = t - (e << (t & 0x1f));
            if (current + e > e) {
                a = (e + value) * 21 + (Integer.bitCount(a) ^ x);
                e += a * value;
            } else {
                x += (a << (x & 0x1f)) - (Integer.reverseBytes(x) ^ e);
            }
            // Clearing the sign bit keeps the bucket in 0..6 for any mixed value.
            int bucket = ((Integer.rotateLeft(x, 13) ^ a ^ e) & 0x7fffffff) % 7;
            List<Integer> bin = m.get(bucket);
            if (bin == null) {
                bin = new ArrayList<>();
                m.put(bucket, bin);
            }
            // Bins hold value ^ e, not the raw element.
            bin.add(value ^ e);
        }
        return m;
    }

    public String[] splitTokens(String s) {
        int b = seed;
        int d = Integer.bitCount(b) ^ 0x1daf56a5;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = s.charAt(i);
            int t = b + (((b | 0x1daf56a5) ^ b & 0x191) - (d ^ b));
            int u = t - t + (seed ^ t);
            b = t + ((0x1daf56a5 | u) ^ 0x25);
            int j = 3;
            while (j > 0) {
                int next = j - 1;
                u += Integer.rotateLeft(u, c & 0x1f) - u * c;
                b -= seed + 498030245 - (u - next);
                j = next;
            }
            d = u & 0x295 ^ (u | u);
            cur.append(c);
            // A chunk closes when the low two bits of the test value are zero. Chunks are never
            // empty and keep the input order.
            if (((Integer.rotateLeft(498030245, 8) - d ^ b) & 3) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) parts.add(cur.toString());
        return parts.toArray(new String[parts.size()]);
    }

    public double[] scaleByHash(double[] src) {
        int acc = seed;
        int swapped = Integer.reverseBytes(acc);
        int mix = 498029882;
        int x = swapped ^ 0x1daf553a;
        int len = src == null ? 0 : Math.min(src.length, 32);
        double[] out = new double[len];
        for (int i = 0; i < len; i++) {
            Double.doubleToLongBits(src[i]);
            for (int r = 1; r > 0; r--) {
                int current = seed;
                int t = mix + mix - ((mix | current) ^ mix & 0x2dc);
                x = t - (acc >> (current & 0x1f) ^ (acc + t) * 17);
            }
            x -= ((seed | acc) ^ acc & 0x1c0) - (Integer.highestOneBit(acc) ^ mix);
            int current = seed;
            if ((acc ^ current) != x) {
                mix += mix - current;
                acc += acc >> (current & 0x1f) ^ acc + mix;
            } else {
                x += acc + acc ^ (Integer.lowestOneBit(x) ^ acc);
            }
            int y = (acc - (acc + mix - (acc << (acc & 0x1f))) | mix) ^ mix & 0x18f;
            acc = y - y * y;
            // The multiplier is 1..128 and the divisor, built from x widened before abs, is at
            // least 1.
            out[i] = src[i] * (((Integer.rotateLeft(mix, 17) - x ^ acc) & 0x7f) + 1.0) / (Math.abs((double) x) + 1.0);
        }
        return out;
    }

    public int mixWithHelper(int input) {
        // A new IntFolder is built on every call.
        int folded = new IntFolder().mixIntFold(input);
        int h = seed ^ folded;
        int a = 0x1daf5619 ^ Integer.reverseBytes(h);
        int b = Integer.reverseBytes(a) ^ h;
        int c = h - (b << (folded & 0x1f));
        for (int i = 3; i > 0; i--) {
            if (seed * b == b) {
                a ^= (Integer.bitCount(b) ^ a) - (c ^ b);
            } else {
                c ^= Integer.rotateLeft(c, b & 0x1f);
            }
        }
        int d = a - (Integer.reverse(seed) ^ c);
        return Integer.rotateLeft(b, 3) - d ^ c;
    }

    public List<String> splitOnParity(String s) {
        int acc = seed;
        int bits = Integer.bitCount(acc);
        int mix = 498030437;
        int code = bits ^ 0x1daf5765;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            int current = seed;
            int select = code * current & 3;
            if (select == 0) {
                acc += code - mix;
            } else if (select == 1) {
                mix = mix & 0x14f ^ (current | mix) ^ (acc ^ code);
            } else {
                code ^= Integer.rotateRight(mix, current & 0x1f);
            }
            acc = acc + mix ^ ((code | ch) ^ code & 0xc6);
            int k = 2;
            do {
                int t = acc - Integer.rotateLeft(acc, acc & 0x1f);
                acc = t - Integer.rotateLeft(t, mix & 0x1f);
            } while (--k > 0);
            int re = mix ^ Integer.rotateRight(code, seed & 0x1f);
            mix = re ^ (Integer.reverseBytes(re) ^ re) + re * re;
            cur.append(ch);
            // Only bit 1 decides a boundary, so on average about every other character closes a
            // chunk.
            if (((Integer.rotateLeft(mix, 19) + code ^ acc) & 2) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Keeps the unfinished chunk. A null or empty string gives an empty list.
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    public int finalizeMix(int h0) {
        int h = seed ^ h0;
        int b = Integer.reverse(h) ^ 0x1daf568a;
        int c = h ^ h >> (h & 0x1f);
        int d = 498030218 + ((498030218 >>> (h0 & 0x1f)) + (Integer.lowestOneBit(b) ^ c));
        for (int i = 2; i > 0; i--) {
            d += Integer.highestOneBit(b) ^ b;
            b = (b + d) * 211;
        }
        int e = c + (Integer.lowestOneBit(seed) ^ d);
        int f = b - ((Integer.lowestOneBit(seed) ^ d) - (e - h0));
        return Integer.rotateLeft(d, 1) ^ e ^ f;
    }

    public double[] scaleByBits(double[] xs) {
        int acc = seed;
        int swapped = Integer.reverseBytes(acc);
        int mix = 498030273;
        int code = swapped ^ 0x1daf56c1;
        int len = xs == null ? 0 : Math.min(xs.length, 32);
        double[] out = new double[len];
        for (int i = 0; i < len; i++) {
            int m = (int) Double.doubleToLongBits(xs[i]);
            int current = seed;
            int seed2 = mix - (code ^ current);
            int select = ((seed2 | seed2) ^ seed2 & 0x1dc) & 3;
            if (select == 0) {
                seed2 = code >> (acc & 0x1f);
            } else if (select == 1) {
                code ^= code - seed2 ^ ((seed2 | acc) ^ seed2 & 0x2ee);
            } else if (select == 2) {
                seed2 += current + code;
            } else if (select == 3) {
                acc ^= seed2 ^ code ^ code >> (seed2 & 0x1f);
            } else {
                seed2 -= (seed2 + code) * 813 + (Integer.reverseBytes(acc) ^ code);
            }
            int v = code - acc + (acc ^ Integer.reverseBytes(m));
            int w = seed2 - seed;
            code = (w | v) ^ w & 0x270;
            if (code + m > code) {
                mix = w - m * w;
                v += (code ^ mix) + (code ^ code);
            } else {
                mix = w ^ (w ^ v) + (code + w) * 327;
            }
            acc = v ^ mix - v;
            // The multiplier is 1..128 and the divisor is at least 1, because code is widened
            // before abs.
            out[i] = xs[i] * (((Integer.rotateLeft(mix, 17) - code ^ acc) & 0x7f) + 1.0) / (Math.abs((double) code) + 1.0);
        }
        return out;
    }

    public long hashGridReversed(int[][] grid) {
        int acc = seed;
        int reversed = Integer.reverse(acc);
        int mix = 498030424;
        int b = reversed ^ 0x1daf5758;
        // A null grid gives zero rows and null rows are skipped. At most 16 rows are read.
        int total = grid == null ? 0 : Math.min(grid.length, 16);
        for (int i = 0; i < total; i++) {
            int[] line = grid[i];
            if (line != null) {
                int cols = Math.min(line.length, 16);
                for (int j = 0; j < cols; j++) {
                    // Reads the first min(length, 16) entries of each row from right to left. For
                    // a row of 20 entries that means indices 15 down to 0, and 16..19 are never
                    // read.
                    int e = grid[i][cols - 1 - j];
                    int t = mix + (b + b);
                    for (int k = 0; k < 4; k++) {
                        t ^= Integer.lowestOneBit(seed) ^ b;
                    }
                    int u = t - (Integer.rotateLeft(b, e & 0x1f) ^ b * t);
                    b ^= (b + acc) * 573 - (Integer.reverseBytes(seed) ^ acc);
                    mix = u + (((u | u) ^ u & 0x21d) + (e + b));
                }
            }
        }
        // The high word is the mixed expression and the low word is mix. The 0xffffffffL mask
        // zero-extends mix, because a negative int widened to long would set all 32 high bits. For
        // mix = -1 the low part is 0x00000000FFFFFFFF, not 0xFFFFFFFFFFFFFFFF.
        return (long) (Integer.rotateLeft(mix, 24) - b ^ acc) << 32 ^ mix & 0xffffffffL;
    }

    public int[] sortedCopy(int[] arr, boolean descending) {
        int a = seed;
        int reversed = Integer.reverse(a);
        int mix = 498030774;
        int b = reversed ^ 0x1daf58b6;
        int keep = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[keep];
        for (int i = 0; i < keep; i++) {
            int value = arr[i];
            int c = (mix + b) * 893 ^ (Integer.lowestOneBit(b) ^ b);
            int d = b ^ (Integer.rotateRight(b, seed & 0x1f) ^ c * a);
            mix = c ^ ((c | value) ^ c & 0x11a) + (seed + a);
            int e = mix ^ d;
            if (e <= a) {
                b = d - ((value | a) ^ a & 0x345 ^ e);
                mix = b - mix;
            } else {
                b = d + (mix ^ mix);
            }
            a -= Integer.reverseBytes(a) ^ mix;
            out[i] = Integer.rotateLeft(mix, 10) + b ^ a;
        }
        // insertion sort of the mixed values
        for (int x = 1; x < keep; x++) {
            int key = out[x];
            int y;
            for (y = x - 1; y >= 0 && (descending ? out[y] < key : out[y] > key); y--) {
                out[y + 1] = out[y];
            }
            out[y + 1] = key;
        }
        return out;
    }

    public Map<String, Integer> countTrimmed(String[] arr) {
        int a = seed;
        int swapped = Integer.reverseBytes(a);
        int mix = 498029910;
        int b = swapped ^ 0x1daf5556;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> m = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String item = arr[i];
            // A null item mixes in as 0.
            int c = item == null ? 0 : item.hashCode();
            int t = b - (Integer.rotateRight(b, b & 0x1f) - (b + mix));
            int current = seed;
            b = t ^ (Integer.rotateRight(t, current & 0x1f) ^ (mix + current) * 981);
            int select = Integer.rotateLeft(a, seed & 0x1f) & 3;
            int occurrences = 1;
            if (select == 0) {
                mix ^= a - seed - (b ^ mix);
            } else if (select == 1) {
                mix -= b - c + (seed + b);
            } else if (select == 2) {
                mix += c ^ a ^ a + b;
            } else if (select == 3) {
                a = mix + c;
            } else {
                a += ((a | c) ^ a & 0x381) + (c ^ a);
            }
            a ^= (b | mix) ^ b & 0xaa;
            for (int j = 0; j < 4; j++) {
                int step;
                if (a - j == j) {
                    step = a * b;
                } else {
                    b = (a | mix) ^ a & 0x1db;
                    step = Integer.rotateRight(a, mix & 0x1f);
                }
                b += step;
            }
            String base = arr[i];
            // The suffix is the hex of 5 bits, "0" to "1f", so one trimmed text spreads over at
            // most 32 keys. Null items contribute the empty string. The map counts how often each
            // resulting key occurs, in first-seen order.
            String key = (base == null ? "" : base.trim())
                    + Integer.toHexString((Integer.rotateLeft(mix, 3) - b ^ a) & 0x1f);
            Integer prev = m.get(key);
            if (prev != null) {
                occurrences = 1 + prev;
            }
            m.put(key, occurrences);
        }
        return m;
    }

    public long[] xorLongs(int[] arr) {
        int acc = seed;
        int swapped = Integer.reverseBytes(acc);
        int mix = 498030610;
        int b = swapped ^ 0x1daf5812;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        long[] out = new long[n];
        long y = 0L;
        for (int i = 0; i < n; i++) {
            int c = arr[i];
            acc -= acc - seed - (mix >>> (acc & 0x1f));
            int limit = mix ^ b - acc;
            if (Integer.rotateLeft(b, acc & 0x1f) <= limit) {
                Integer.highestOneBit(b);
            } else {
                acc = acc << (limit & 0x1f) ^ (b + acc) * 837;
            }
            int z = seed + acc;
            mix = Integer.rotateRight(acc, limit & 0x1f) ^ z;
            b = Integer.reverse(acc) ^ acc;
            // y accumulates by XOR, so out[i] is the XOR of the packed words 0..i.
            y ^= (long) (Integer.rotateLeft(mix, 4) ^ acc ^ b) << 32 ^ mix & 0xffffffffL;
            out[i] = y;
        }
        return out;
    }

    public int hashString(String s, int value) {
        // value is folded in through seed before any character, and a null string hashes the same
        // as the empty string.
        int acc = value ^ seed;
        int swapped = Integer.reverseBytes(acc);
        int aa = 498030260;
        int bits = swapped ^ 0x1daf56b4;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int shifted = aa >>> (c & 0x1f);
            int t = Integer.lowestOneBit(aa) ^ shifted;
            acc = shifted + (Integer.bitCount(c) ^ aa ^ t);
            int current = seed;
            int u = aa - (acc - current);
            aa = current * u ^ u;
            int j = 4;
            do {
                if (acc << (seed & 0x1f) != aa) {
                    aa = (aa | bits) ^ bits & 0x2d2;
                } else {
                    bits += Integer.rotateLeft(bits, j & 0x1f);
                }
            } while (--j > 0);
        }
        return Integer.rotateLeft(aa, 10) ^ acc ^ bits;
    }

    /**
     * Only a ^ b enters the mix, so combine(a, b) == combine(b, a) and combine(a, a) == combine(0,
     * 0) for every a.
     */
    public int combine(int a, int b) {
        int x = a ^ b ^ seed;
        int mix = Integer.reverseBytes(x) ^ 0x1daf5665;
        int t = 0x1daf5665 ^ (Integer.rotateLeft(498030181, 5) ^ (Integer.highestOneBit(seed) ^ x));
        int u = t + (Integer.rotateRight(x, mix & 0x1f) ^ (x + t) * 353);
        int w = x - (mix + x) ^ u;
        int y = w ^ (seed ^ w);
        if (u * u < y) {
            y += (u << (u & 0x1f)) + mix * u;
            u = u & 0x2ba ^ (u | mix) ^ (Integer.lowestOneBit(y) ^ y);
        } else {
            mix -= (y ^ y) - ((mix | y) ^ mix & 0x24b);
        }
        return y ^ Integer.rotateLeft(u, 8) ^ mix;
    }

    public int[] selectionSort(int[] arr, boolean descending) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int mix = 498030770;
        int acc = swapped ^ 0x1daf58b2;
        int keep = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[keep];
        for (int i = 0; i < keep; i++) {
            int value = arr[i];
            int t = acc - (Integer.bitCount(acc) ^ state);
            int u = state - (state - value + mix * state);
            int w = t + (t ^ value ^ Integer.rotateLeft(mix, t & 0x1f));
            state = u + (Integer.rotateLeft(w, w & 0x1f) ^ (mix ^ u));
            for (int j = 0; j < 3; j++) {
                mix ^= (seed ^ w) - (Integer.reverseBytes(state) ^ w);
            }
            acc = w ^ (Integer.reverseBytes(value) ^ w);
            out[i] = Integer.rotateLeft(mix, 20) + acc ^ state;
        }
        // selection sort of the mixed values
        for (int x = 0; x < keep; x++) {
            int best = x;
            for (int y = x + 1; y < keep; y++) {
                // Swapping can move an element past an equal one, so equal values need not keep
                // their order. When best == x the element is swapped with itself.
                if (descending ? out[y] > out[best] : out[y] < out[best]) {
                    best = y;
                }
            }
            int tmp = out[x];
            out[x] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    public List<Long> packedSequence(int len) {
        int h = seed ^ len;
        int bits = Integer.bitCount(h);
        int mix = 498030838;
        int b = bits ^ 0x1daf58f6;
        List<Long> out = new ArrayList<>();
        // len is clamped to 0..64, so a negative len gives an empty list and 100 gives 64 entries.
        int limit = Math.min(64, Math.max(0, len));
        for (int i = 0; i < limit; i++) {
            mix ^= (h + mix) * 395;
            for (int j = 4; j > 0; j--) {
                Integer.rotateLeft(b, seed & 0x1f);
            }
            int rotated = Integer.rotateRight(b, b & 0x1f);
            int current = seed;
            h = rotated + (mix * b - (rotated >>> (current & 0x1f))) + (current + b);
            out.add((long) (Integer.rotateLeft(mix, 5) ^ h ^ b) << 32 ^ mix & 0xffffffffL);
        }
        return out;
    }

    public int[] mixArray(int[] arr) {
        int state = seed;
        int mix = Integer.bitCount(state) ^ 0x1daf5545;
        int keep = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[keep];
        for (int i = 0; i < keep; i++) {
            int value = arr[i];
            state = (state ^ (seed + state ^ mix - mix)) + Integer.rotateLeft(mix, mix & 0x1f);
            for (int j = 0; j < 3; j++) {
                state -= Integer.bitCount(state) ^ state;
            }
            mix = 498029893 * state;
            out[i] = Integer.rotateLeft(498029893, 27) ^ state ^ mix;
        }
        return out;
    }

    public long[] runningDifference(int[] arr) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int mix = 498029886;
        int acc = bits ^ 0x1daf553e;
        int keep = arr == null ? 0 : Math.min(arr.length, 32);
        long[] out = new long[keep];
        long total = 0L;
        for (int i = 0; i < keep; i++) {
            int value = arr[i];
            int current = seed;
            int t = acc + (state >> (current & 0x1f));
            int u = (mix & 0x35b ^ (mix | mix) ^ (acc ^ current)) + (state - 1);
            int w = state ^ ((current | state) ^ state & 0x3df);
            int round = 1;
            while (round > 0) {
                int next = round - 1;
                if (Integer.rotateRight(w, next & 0x1f) > w) {
                    t ^= w - seed - (u + u);
                } else {
                    w ^= seed + w ^ (u ^ w);
                }
                round = next;
            }
            mix = u - (Integer.highestOneBit(value) ^ t ^ seed + w);
            acc = t + mix;
            state = w + (Integer.reverseBytes(value) ^ acc);
            // total only ever subtracts, so out[i] is the negated sum of the packed words 0..i,
            // wrapping modulo 2^64 on overflow.
            total -= (long) (Integer.rotateLeft(mix, 12) - acc ^ state) << 32 ^ mix & 0xffffffffL;
            out[i] = total;
        }
        return out;
    }

    public long hashGridFolded(int[][] grid) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int mix = 498030814;
        int acc = reversed ^ 0x1daf58de;
        // Null grids and rows are skipped. Only the first 16 rows and columns contribute.
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int row = 0; row < rows; row++) {
            int[] line = grid[row];
            if (line != null) {
                int cols = Math.min(line.length, 16);
                for (int col = 0; col < cols; col++) {
                    int value = grid[row][col];
                    for (int r = 0; r < 2; r++) {
                        if (mix + mix < r) {
                            acc += Integer.rotateLeft(state, seed & 0x1f) ^ mix * state;
                        } else {
                            mix = mix ^ seed ^ mix + acc;
                        }
                    }
                    int t = acc ^ state ^ state + value;
                    if ((value + t) * 409 != state) {
                        int current = seed;
                        int u = state - (t - mix + (mix ^ current));
                        state = u ^ u - mix + ((current | mix) ^ mix & 0x1e1);
                    } else {
                        t = mix - seed;
                    }
                    mix = mix + (mix + t ^ ((mix | mix) ^ mix & 0x1cc)) - ((t | state) ^ t & 0x224);
                    acc = t ^ mix + t;
                }
            }
        }
        return (long) (Integer.rotateLeft(mix, 18) ^ state ^ acc) << 32 ^ mix & 0xffffffffL;
    }

    public Map<String, String> tagKeys(Map<String, String> m, String prefix) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int mix = 498030748;
        int acc = swapped ^ 0x1daf589c;
        Map<String, String> out = new LinkedHashMap<>();
        if (m == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> e : m.entrySet()) {
            // A null key becomes "null", and a later entry that maps to an existing new key
            // overwrites that key's value in place.
            String k = String.valueOf(e.getKey());
            int t = acc - (seed + acc) * 703;
            int round = 2;
            while (round > 0) {
                int next = round - 1;
                if (state - next == next) {
                    mix += mix + state;
                } else {
                    state ^= state;
                }
                round = next;
            }
            for (int j = 0; j < 3; j++) {
                if ((mix ^ state) != t) {
                    state = mix >>> (state & 0x1f);
                } else {
                    mix -= seed ^ mix;
                }
            }
            int u = state + state * state;
            mix -= u >> (mix & 0x1f) ^ (Integer.reverseBytes(seed) ^ t);
            acc = t - mix * u;
            state = u + (mix >>> (u & 0x1f) ^ acc - u);
            out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(mix, 15) ^ state ^ acc),
                    String.valueOf(e.getValue()));
        }
        return out;
    }

    public int[] selectionSortSeeded(int[] arr, boolean descending) {
        int state = seed;
        int mix = Integer.reverse(state) ^ 0x1daf557a;
        int keep = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[keep];
        for (int i = 0; i < keep; i++) {
            int value = arr[i];
            for (int r = 1; r > 0; r--) {
                mix = mix & 0x4f ^ (mix | value) ^ state >> (mix & 0x1f);
                state -= state >>> (mix & 0x1f) ^ ((seed | state) ^ state & 0x2fc);
            }
            int t = state + Integer.rotateRight(498029946, 26);
            mix = mix + (mix + 498029946 + (mix + mix) * 495) + (0x1daf557a ^ t);
            state = t + (mix * t + (498029946 + mix) * 407);
            out[i] = Integer.rotateLeft(498029946, 11) - mix ^ state;
        }
        // selection sort of the mixed values
        for (int x = 0; x < keep; x++) {
            int best = x;
            for (int y = x + 1; y < keep; y++) {
                // Same selection rule as selectionSort: equal values need not keep their order,
                // and best == x swaps in place.
                if (descending ? out[y] > out[best] : out[y] < out[best]) {
                    best = y;
                }
            }
            int tmp = out[x];
            out[x] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    public long[] runningSum(int[] arr) {
        int state = seed;
        Integer.bitCount(state);
        int keep = arr == null ? 0 : Math.min(arr.length, 32);
        long[] out = new long[keep];
        int mix = 498030369;
        long total = 0L;
        for (int i = 0; i < keep; i++) {
            int value = arr[i];
            int current = seed;
            int product = state * mix;
            int t = (state + value) * 827 ^ (state ^ current) ^ ((mix + state) * 425 ^ product);
            int u = state ^ (current ^ t ^ product);
            mix = ((value | u) ^ u & 0x146) - (mix ^ Integer.reverseBytes(mix));
            state = u + t + (mix - mix);
            for (int j = 0; j < 3; j++) {
                t -= seed + state;
            }
            // out[i] is the running sum of the packed words 0..i and wraps modulo 2^64 on
            // overflow.
            total += (long) (Integer.rotateLeft(mix, 25) + t ^ state) << 32 ^ mix & 0xffffffffL;
            out[i] = total;
        }
        return out;
    }
}
