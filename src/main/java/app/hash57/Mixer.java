/*
 * Turns ints, arrays, strings, grids, token lists and maps into scrambled values that are the same
 * each time for the same input. Each input element is folded into a few int registers, which start
 * from the public seed and fixed constants. The registers are then packed into an int, a long, or
 * an output shaped like the input. The only shared state is seed: every method reads it at call
 * time and none writes it, so apart from the two methods that call helper hashers, results depend
 * only on arguments and the current seed. Most inputs are capped (strings at 64 characters, arrays
 * and token lists at 32 entries, grids at 16 by 16, generated lists at 64) and null is treated as
 * empty. Long results carry a mixed register combination in the high 32 bits and one register's
 * bits in the low 32.
 */
package app.hash57;

import app.hash137.SeedHasher;
import app.hash33.MixHasher2;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Declared final, so no subclass can override any of these mixers; instances differ only in their
 * seed value.
 */
public final class Mixer {

    /**
     * Public and mutable: changing it between calls changes every method's result, because each
     * method copies it into its registers on entry and many reread it inside loops. The default
     * 196858 has low five bits 26 (196858 & 0x1f) and a bit count of 8, which are the shift amount
     * and bit count the methods below use when they take seed & 0x1f or Integer.bitCount(seed).
     */
    public int seed = 196858;
    public final long salt = 827484697L;

    /**
     * Mixes each of up to 32 values into one int and returns them sorted. The registers carry from
     * element to element, so each output depends on its position and on the earlier elements' low
     * bits; the sort then drops that positional link.
     */
    public int[] mixIntsSorted(int[] values, boolean descending) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 827485484;
        int mix = bitCount ^ 0x31526d2c;
        // Entries after index 31 are ignored, so the output length is min(length, 32), and null
        // gives an empty array.
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            // Only the low five bits of each input reach the mix: 3 and 35 both give sh = 3 and,
            // at the same position after the same earlier inputs, produce the same output.
            int sh = values[i] & 0x1f;
            // mix uses an unsigned shift and acc a signed one, so a negative acc fills its vacated
            // high bits with ones while mix fills with zeros.
            int step = mix + ((mix >>> sh) + (acc >> sh));
            int rot = acc & 0x1f;
            Integer.rotateRight(state, rot);
            for (int k = 0; k < 2; k++) {
                // & binds tighter than ^, so the inner term is (acc | state) ^ (acc & 0x16f); the
                // whole xor is subtracted from state, twice, using the updated state in the second
                // round.
                state -= acc ^ state ^ ((acc | state) ^ acc & 0x16f);
            }
            int next = (acc + step) * 803 + (step + step);
            acc = Integer.rotateRight(next, rot) ^ acc;
            for (int k = 0; k < 3; k++) {
                // For k = 0 this tests next < 0, and for k = 1 and 2 it tests next < 2k. So, apart
                // from wraparound at Integer.MIN_VALUE, a negative next takes the first branch in
                // every round.
                if (next - k < k) {
                    // (acc | acc) is acc, and acc ^ (acc & 0x49) clears bits 0x49, so xoring that
                    // back into acc leaves acc & 0x49: only bits 0, 3 and 6 survive, e.g. 0xFF
                    // becomes 0x49.
                    acc ^= (acc | acc) ^ acc & 0x49;
                } else {
                    // state becomes its lowest set bit xored with acc, e.g. state 12 and acc 1
                    // give 4 ^ 1 = 5.
                    state = Integer.lowestOneBit(state) ^ acc;
                }
            }
            mix = (Integer.lowestOneBit(seed) ^ state) - (Integer.highestOneBit(state) ^ state) + (next + next * state);
            // Parsed as (rotateLeft(acc, 20) - mix) ^ state, since ^ binds looser than -.
            out[i] = Integer.rotateLeft(acc, 20) - mix ^ state;
        }
        // insertion sort
        for (int i = 1; i < n; i++) {
            // Strict comparisons mean equal values are never moved past each other, and with n at
            // most 32 the quadratic cost stays small. Example: [3, 1, 2] ascending shifts 3 right
            // for 1, then places 2 between them, giving [1, 2, 3].
            int key = out[i]; int j = i - 1;
            // descending flips the test so larger values move left; the j >= 0 check stops the
            // scan before index -1.
            while (j >= 0 && (descending ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j]; j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    public List<String> splitWords(String text) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 827484980;
        int mix = reverseBytes ^ 0x31526b34;
        String s = text == null ? "" : text;
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            for (int k = 0; k < 4; k++) {
                mix += acc + seed;
                acc += (seed + acc) * 691 + (state - acc);
            }
            int step = acc + ((mix >>> (seed & 0x1f)) - Integer.rotateRight(acc, state & 0x1f));
            acc = step - step * ch;
            mix += mix - seed;
            cur.append(ch);
            // split when bit 1 of the mixed value is zero
            if (((Integer.rotateLeft(acc, 26) + mix ^ state) & 2) == 0) {
                out.add(cur.toString()); cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    public long pairHash(int p, int q) {
        int s = p ^ q ^ seed;
        int reverse = Integer.reverse(s);
        int base = 827484922;
        int key = reverse ^ 0x31526afa;
        int acc = s + ((s ^ key) + Integer.rotateLeft(827484922, s & 0x1f));
        int mix = key + Integer.rotateRight(key, p & 0x1f) ^ 827484922 - seed;
        int sel = (mix ^ p) & 3;
        if (sel == 0) {
            base = 0x31526afa ^ (Integer.lowestOneBit(mix) ^ mix) - seed * mix;
        } else if (sel == 1) {
            acc = Integer.rotateRight(827484922, 26);
            acc += mix + mix;
        } else if (sel == 2) {
            acc += Integer.reverse(p) ^ acc;
        } else {
            mix = (acc | acc) ^ acc & 0x27b;
        }
        int fold = base * base - (acc + p);
        int probe = acc ^ fold;
        int tail;
        if (probe != acc) {
            tail = mix ^ probe;
            acc ^= (tail | p) ^ tail & 0xec;
        } else {
            tail = mix - (Integer.rotateLeft(mix, mix & 0x1f) ^ mix * mix);
        }
        long a0 = Math.abs((long) p) + (acc & 0xff) + 1L;
        long b0 = Math.abs((long) q) + (fold & 0xff) + 1L;
        // gcd(a0,b0)
        while (b0 != 0) { long tmp = a0 % b0; a0 = b0; b0 = tmp; }
        return a0 ^ (acc ^ Integer.rotateLeft(fold, 3) + tail);
    }

    public String scrambleText(String in) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 827485692;
        int mix = bitCount ^ 0x31526dfc;
        String s = in == null ? "" : in;
        int n = Math.min(s.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            int mask = acc ^ Integer.rotateLeft(acc, seed & 0x1f);
            int rem = 4;
            do {
                if (Integer.rotateLeft(state, rem & 0x1f) != mask) {
                    mix ^= (mix ^ state) - state * ch;
                } else {
                    state ^= (seed | mix) ^ mix & 0x248;
                }
            } while (--rem > 0);
            mix = state ^ seed;
            acc = mask ^ (mask >>> (seed & 0x1f)) + (state - state);
            out.append((char) (((Integer.rotateLeft(acc, 25) - mix ^ state) & 0x3f) + 32));
        }
        return out.toString();
    }

    public int mixInt(int val) {
        int a = seed ^ val;
        Integer.reverse(a);
        int top = a >>> 29;
        int acc = 827485149 + a - (top >> (seed & 0x1f));
        if ((Integer.highestOneBit(val) ^ top) == top) {
            acc ^= acc ^ a;
            top ^= seed * top;
        } else {
            a = (a + a) * 115 + (Integer.bitCount(acc) ^ acc);
        }
        return a + a - (a ^ Integer.highestOneBit(top)) ^ Integer.rotateLeft(acc, 14) + top;
    }

    public int foldInt(int val) {
        int a = seed ^ val;
        int reverse = Integer.reverse(a);
        int r = 827485277;
        int mix = reverse ^ 0x31526c5d;
        for (int k = 0; k < 3; k++) {
            if (r >>> (seed & 0x1f) != r) {
                r ^= r + r + (a << (r & 0x1f));
            } else {
                mix -= Integer.rotateRight(mix, r & 0x1f) - (mix + r);
            }
        }
        Integer.reverseBytes(val);
        int diff = a - seed;
        if ((Integer.lowestOneBit(r) ^ diff) >= diff) {
            r += (diff + val) * 307 + ((diff | val) ^ diff & 0x2cf);
            diff -= a - val;
        } else {
            a -= (r << (a & 0x1f)) + (diff - diff);
        }
        return (Integer.reverseBytes(r) ^ r) + (a - r) ^ a ^ Integer.rotateLeft(r, 12) + diff;
    }

    public int combineInts(int a, int b) {
        int s = b ^ a ^ seed;
        int reverseBytes = Integer.reverseBytes(s);
        int c = 827484789;
        int z = s + (seed ^ s);
        int key = reverseBytes ^ 0x31526a75 ^ z + z;
        for (int k = 0; k < 4; k++) {
            c ^= key >> (seed & 0x1f);
            z ^= z + key ^ (c + z) * 9;
        }
        int tail = z - (key ^ a);
        return Integer.rotateLeft(c - a ^ Integer.rotateLeft(c, tail & 0x1f) ^ c, 18) + key ^ tail;
    }

    public int[] transformInts(int[] inp) {
        int a = seed;
        int reverse = Integer.reverse(a);
        int c = 827485523;
        int b = reverse ^ 0x31526d53;
        int n = inp == null ? 0 : Math.min(inp.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = inp[i];
            int d;
            if (((c | b) ^ c & 0xf3) <= a) {
                d = b ^ a + b - Integer.rotateRight(a, a & 0x1f);
                c += d + c - (a + d) * 291;
            } else {
                d = c ^ v;
            }
            int e = a - (a ^ c);
            int f = d + (v * e ^ c * v);
            c -= (e | f) ^ e & 0x216 ^ (e ^ e);
            b = f - (((f | c) ^ f & 0x25f) - (e ^ c));
            a = e - (Integer.rotateLeft(e, c & 0x1f) + (Integer.bitCount(c) ^ b));
            out[i] = Integer.rotateLeft(c, 7) ^ a ^ b;
        }
        return out;
    }

    public int spreadInt(int val) {
        int s = seed ^ val;
        int r = Integer.reverse(s) ^ 0x31526ab5;
        int m = r ^ Integer.reverseBytes(r) ^ (0x31526ab5 ^ val);
        int a = seed;
        int t = s + ((val | 0x31526ab5) ^ 0x25 ^ m << (a & 0x1f)) + ((m ^ 0x31526ab5) - m * 827484853);
        int z = m - (m + 827484853) * 617;
        if (827484853 - a <= 28) {
            t = t + (0 - (z - t));
        } else {
            z -= ((0x31526ab5 | a) ^ 0x294) - ((a | z) ^ z & 0x36d);
        }
        return (z ^ z) + z * 827484853 ^ (t ^ Integer.rotateLeft(827484853, 6));
    }

    public int mergeHash(int p, int q) {
        int s = q ^ p ^ seed;
        int reverse = Integer.reverse(s);
        int t = p * s + ((seed | s) ^ s & 0x1ed) ^ s;
        int b = reverse + (0x31526bb8 ^ t);
        int a = t ^ t + b;
        for (int k = 0; k < 2; k++) {
            int step = b - 827485112 * b;
            b = step + a ^ a >>> (step & 0x1f);
        }
        return a ^ Integer.rotateLeft(827485112, 19) + b;
    }

    public String[] splitTokens(String input) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int b = 827485534;
        int a = reverseBytes ^ 0x31526d5e;
        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);
        List<String> tok = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            a = Integer.reverse(a) ^ state;
            b ^= (state | state) ^ state & 0x2a5;
            for (int k = 0; k < 2; k++) {
                if (((b | seed) ^ b & 0x357) > state) {
                    a = state + b - (state + state);
                } else {
                    a = Integer.reverse(seed) ^ state ^ b - seed;
                }
            }
            int rotated = Integer.rotateLeft(state, b & 0x1f);
            state = rotated - (rotated + ch);
            cur.append(ch);
            if (((Integer.rotateLeft(b, 26) + a ^ state) & 3) == 0) {
                tok.add(cur.toString()); cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) tok.add(cur.toString());
        return tok.toArray(new String[0]);
    }

    public long hashMatrix(int[][] mat) {
        int a = seed;
        int reverse = Integer.reverse(a);
        int b = 827484850;
        int agg = reverse ^ 0x31526ab2;
        int rowCount = (mat == null) ? 0 : Math.min(mat.length, 16);
        for (int i = 0; i < rowCount; i++) {
            int[] row = mat[i];
            if (row == null) continue;
            int colCount = Math.min(row.length, 16);
            for (int j = 0; j < colCount; j++) {
                int v = mat[i][colCount - 1 - j];
                int t = agg ^ ((a | a) ^ a & 0x229);
                a -= b - b;
                agg = t + (Integer.rotateLeft(a, a & 0x1f) - ((t | a) ^ t & 0x1cd));
                for (int k = 0; k < 2; k++) {
                    if ((a ^ k) < b) {
                        agg += Integer.reverse(seed) ^ agg;
                    } else {
                        agg -= b + agg;
                    }
                }
                if ((seed + b) * 309 == 20) {
                    int u = a - agg - a * v;
                    agg = u ^ (Integer.bitCount(v) ^ u ^ Integer.rotateLeft(u, b & 0x1f));
                } else {
                    b ^= agg ^ agg;
                }
            }
        }
        return (long) (Integer.rotateLeft(b, 5) + agg ^ a) << 32 ^ b & 0xffffffffL;
    }

    public String[] chunkText(String in) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int c = 827485164;
        int b = reverse ^ 0x31526bec;
        String s = in == null ? "" : in;
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            int t = b + (state + ch);
            for (int k = 0; k < 4; k++) {
                int u = t ^ t >>> (c & 0x1f);
                t = u + state + (Integer.reverseBytes(u) ^ state);
            }
            b = t + ((c ^ ch) - (t + c));
            for (int rounds = 3; rounds >= 0; rounds--) {
                Integer.highestOneBit(b);
                c = (b + rounds) * 691 - seed * b;
            }
            int u = c ^ ((c | c) ^ c & 0x114 ^ (Integer.reverse(seed) ^ b));
            int shift = u & 0x1f;
            c = u + (Integer.rotateRight(state, shift) ^ state >>> shift);
            cur.append(ch);
            if (((Integer.rotateLeft(c, 28) + b ^ state) & 2) == 0) {
                out.add(cur.toString()); cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[0]);
    }

    public int mixPair(int p, int q) {
        int s = q ^ p ^ seed;
        int b = Integer.reverseBytes(s) ^ 0x31526bce;
        for (int t = 0; t < 1; t++) {
            b = Integer.rotateRight(827485134, b & 0x1f);
        }
        int c = 827485134 - (Integer.bitCount(seed) ^ s ^ ((s | 0x31526bce) ^ s & 0xad));
        int d = s - Integer.rotateRight(c, seed & 0x1f);
        int sel = ((d | d) ^ d & 0x52) & 3;
        if (sel == 0) b += Integer.rotateLeft(c, seed & 0x1f) - (b - p);
        else if (sel == 1) b ^= Integer.lowestOneBit(b) ^ b ^ (Integer.highestOneBit(seed) ^ b);
        else c = b + seed;
        int res = d - Integer.rotateLeft(b, seed & 0x1f);
        return Integer.rotateLeft(c, 21) + b ^ res;
    }

    public int mixSingle(int val) {
        int s = val ^ seed;
        int b = 0x31526c94 ^ Integer.reverseBytes(s);
        Integer.highestOneBit(seed);
        for (int k = 0; k < 3; k++) {
            s -= s;
        }
        int t = Integer.lowestOneBit(s) ^ b;
        int u = t + s;
        int w = b - u * 957 - ((t >> (s & 0x1f)) + u);
        int z = w - ((w ^ t) + (Integer.highestOneBit(s) ^ w));
        return s ^ Integer.rotateLeft(t, 5) - z;
    }

    public int[] transformArray(int[] input) {
        int a = seed;
        int reverse = Integer.reverse(a);
        int c = 827485662;
        int b = reverse ^ 0x31526dde;
        int n = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = input[i];
            b ^= c - b;
            for (int k = 0; k < 1; k++) {
                c = Integer.rotateLeft(b, c & 0x1f);
                b = Integer.lowestOneBit(a) ^ a;
            }
            Integer.bitCount(b);
            int shift = v & 0x1f;
            for (int k = 0; k < 4; k++) {
                b ^= b + c;
            }
            int t = a + ((v + b) * 105 - ((b | b) ^ b & 0x121));
            a = t - b ^ c + t;
            c = Integer.rotateLeft(a, shift);
            out[i] = Integer.rotateLeft(c, 20) ^ a ^ b;
        }
        return out;
    }

    public int[] mixArray(int[] in) {
        int a = seed;
        int reverse = Integer.reverse(a);
        int c = 827484851;
        int b = reverse ^ 0x31526ab3;
        int n = in == null ? 0 : Math.min(in.length, 32);
        int[] res = new int[n];
        for (int i = 0; i < n; i++) {
            int v = in[i];
            int t = c + Integer.rotateRight(c, a & 0x1f);
            int u = t ^ t * t;
            for (int k = 0; k < 3; k++) {
                b -= a ^ a ^ b - u;
                a += u - u - (a + a) * 761;
            }
            int shift = b & 0x1f;
            int w = b >> shift;
            a ^= a * w - (w >> shift);
            c = Integer.rotateRight(a, a & 0x1f);
            res[i] = Integer.rotateLeft(c, 7) - b ^ a;
        }
        return res;
    }

    public Map<Integer, List<Integer>> bucketByHash(int[] in) {
        int a = seed;
        int reverse = Integer.reverse(a);
        int c = 827485313;
        int b = reverse ^ 0x31526c81;
        int n = in == null ? 0 : Math.min(in.length, 32);
        Map<Integer, List<Integer>> m = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int v = in[n - 1 - i];
            int d;
            if (c * v == 19) {
                d = c + seed - (c ^ a);
                c += seed * c ^ (c + d) * 877;
            } else {
                d = b - (a >>> (a & 0x1f));
            }
            Integer.rotateLeft(a, seed & 0x1f);
            a = (c | c) ^ c & 0x123;
            int t0 = (d << (a & 0x1f)) + Integer.rotateRight(c, seed & 0x1f) ^ d;
            b = t0 ^ (Integer.rotateLeft(a, t0 & 0x1f) ^ c + t0);
            for (int k = 0; k < 4; k++) {
                int shift = c & 0x1f;
                if (Integer.rotateLeft(c, shift) != 31) {
                    b = Integer.rotateRight(b, shift) - (c ^ c);
                } else {
                    a -= c - seed + Integer.rotateLeft(c, seed & 0x1f);
                }
            }
            int bucket = ((Integer.rotateLeft(c, 13) - b ^ a) & 0x7fffffff) % 15;
            List<Integer> l = m.computeIfAbsent(bucket, key -> new ArrayList<>());
            l.add(v ^ b);
        }
        return m;
    }

    public long hashRows(int[][] rows) {
        int a = seed; int b = Integer.bitCount(a) ^ 0x31526d51; int c = 827485521;
        int rowCount = rows == null ? 0 : Math.min(rows.length, 16);
        for (int i = 0; i < rowCount; i++) {
            int[] r = rows[i]; if (r == null) continue;
            int colCount = Math.min(r.length, 16);
            for (int j = 0; j < colCount; j++) {
                int v = rows[i][j];
                int t = a - (b + c ^ (a + c) * 573);
                int u = b - (((c | seed) ^ c & 0x359) + (c << (c & 0x1f)));
                a = t ^ (t + c) * 713 + ((seed | t) ^ t & 0x240);
                b = c + c + (u + (u ^ c));
                int w = c ^ a - v - Integer.rotateLeft(b, b & 0x1f);
                int rem = 2;
                do {
                    if (Integer.rotateRight(b, seed & 0x1f) != rem) {
                        a -= seed + w;
                    } else {
                        a += (a ^ a) + b * w;
                    }
                } while (--rem > 0);
                c = w - (a >> (seed & 0x1f));
            }
        }
        return (long) (Integer.rotateLeft(c, 6) + b ^ a) << 32 ^ c & 0xffffffffL;
    }

    public long[] runningHashes(int[] values) {
        int a = seed;
        int reverse = Integer.reverse(a);
        int c = 827484789;
        int b = reverse ^ 0x31526a75;
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long total = 0L;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int t = (c - (b * b - (b + v) * 99) + v) * 955;
            b = t + (seed + t) * 739;
            int u = a * b;
            if (a * a <= u) {
                c = u + ((a | u) ^ a & 0xc8);
                b += (u + b) * 475;
            } else {
                c = Integer.rotateLeft(a, v & 0x1f) + (u + b);
            }
            total += (long) (Integer.rotateLeft(c, 24) ^ a ^ b) << 32 ^ c & 0xffffffffL;
            out[i] = total;
        }
        return out;
    }

    public int[] scrambleSorted(int[] values, boolean descending) {
        int a = seed;
        int bitCount = Integer.bitCount(a);
        int c = 827484926;
        int b = bitCount ^ 0x31526afe;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            if (Integer.rotateRight(b, a & 0x1f) == a) {
                a ^= (b ^ Integer.bitCount(v)) + (a >> (v & 0x1f));
            } else {
                c -= a + c + (a + a) * 791;
            }
            for (int k = 0; k < 3; k++) {
                a -= (c >> (seed & 0x1f)) - (seed ^ c);
            }
            b = (c + v) * 367;
            int t = c ^ (c ^ v) + (c >> (seed & 0x1f));
            int u = b ^ v;
            c = t + ((a + v) * 213 ^ u);
            out[i] = Integer.rotateLeft(c, 11) ^ u ^ b;
            a = u;
        }
        // insertion sort
        for (int i = 1; i < n; i++) {
            int key = out[i]; int j = i - 1;
            while (j >= 0 && (descending ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j]; j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    public int scatterInt(int val) {
        int key = Integer.reverseBytes(seed ^ val) ^ 0x31526dfe;
        int a = seed;
        int b = key ^ (key >>> (a & 0x1f)) + Integer.rotateRight(key, a & 0x1f);
        int c = 827485260 - Integer.rotateLeft(b, val & 0x1f);
        int rem = 4;
        int d;
        int shift;
        do {
            d = (Integer.lowestOneBit(val) ^ c) - (b ^ b);
            shift = d & 0x1f;
            b = (b >>> shift) + (c - rem);
        } while (--rem > 0);
        int w = b ^ c >> shift;
        return Integer.rotateLeft(d, 28) - (w + (d - val - (w ^ c))) ^ c;
    }

    public int blendPair(int p, int q) {
        int s = q ^ p ^ seed;
        int reverseBytes = Integer.reverseBytes(s);
        int c = 827485604;
        int b = reverseBytes ^ 0x31526da4;
        int rem = 2;
        do {
            c = c + Integer.rotateRight(c, p & 0x1f) + ((Integer.bitCount(b) ^ b) + (s - s));
        } while (--rem > 0);
        int[] terms = {c ^ c, (s | c) ^ s & 0x2df, Integer.rotateRight(c, s & 0x1f)};
        for (int k = 0; k < 3; k++) {
            c ^= Integer.rotateRight(c, c & 0x1f) ^ terms[k] * b;
        }
        int t = Integer.bitCount(seed) ^ s;
        int a = seed;
        int u = b - ((s | t) ^ s & 0x1ca ^ (b + a) * 103);
        return Integer.rotateLeft(t, 30) + u ^ s - ((a + s) * 715 + t * u);
    }

    public int findMatch(int[] values, int target) {
        int x = seed ^ target;
        int bitCount = Integer.bitCount(x);
        int c = 827484808;
        int b = bitCount ^ 0x31526a88;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            for (int k = 0; k < 4; k++) {
                b = (c ^ c) + (c + c) * 521;
                x ^= Integer.rotateRight(c, k & 0x1f);
            }
            int a = seed;
            int t = c + (b >> (b & 0x1f) ^ ((c | x) ^ c & 0x30f)) - (x * x ^ b << (a & 0x1f));
            x ^= (v + x) * 371 + (x + a) * 781;
            c = t - (b >> (t & 0x1f) ^ (Integer.reverse(a) ^ t));
            // the last matching index wins
            if ((Integer.rotateLeft(c, 27) ^ x ^ b) == target) {
                found = i;
            }
        }
        return found;
    }

    public int foldPair(int p, int q) {
        int s = q ^ p ^ seed;
        int key = 0x31526dad ^ Integer.reverse(s);
        int b = s - s * key;
        int shift = p & 0x1f;
        for (int k = 0; k < 2; k++) {
            b += b * b - Integer.rotateRight(b, 13);
        }
        int c = (key >>> shift) + (b - key);
        int a = seed;
        int d = key + ((b + c) * 309 + (c - a));
        if ((d ^ a) != p) {
            c -= Integer.rotateRight(c, a & 0x1f);
            b -= c >>> (b & 0x1f);
        } else {
            d ^= b;
        }
        return Integer.rotateLeft(c, 29) - d ^ b;
    }

    public int hashString(String text, int key) {
        int x = key ^ seed;
        int bitCount = Integer.bitCount(x);
        int c = 827485046;
        int b = bitCount ^ 0x31526b76;
        String s = text == null ? "" : text;
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            int t = c + c * x;
            c = t + (x << (t & 0x1f));
            for (int k = 0; k < 3; k++) {
                int a = seed;
                if (((b | a) ^ b & 0x1fc) < k) {
                    c ^= x * x - (Integer.reverse(a) ^ x);
                } else {
                    c ^= b + c ^ c - b;
                }
            }
            int[] terms = {c ^ ch, Integer.reverse(seed) ^ x, b + c, (b + x) * 973};
            for (int k = 0; k < 4; k++) {
                c ^= (terms[k] ^ c) + (Integer.highestOneBit(x) ^ x);
            }
            x -= Integer.rotateRight(x, ch & 0x1f);
            int shift = b & 0x1f;
            b += Integer.rotateRight(c, shift) - Integer.rotateRight(x, shift);
        }
        return Integer.rotateLeft(c, 3) - b ^ x;
    }

    public Map<String, Integer> countStrings(String[] tokens) {
        int a = seed; int b = Integer.bitCount(a) ^ 0x31526a7e; int c = 827484798;
        int n = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String,Integer> freq = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = tokens[i];
            int sh = (s == null ? 0 : s.hashCode());
            int t = b ^ b + a + a * b;
            int u = a ^ Integer.rotateRight(a, c & 0x1f);
            int w = c - (u + u ^ ((seed | c) ^ c & 0x91));
            a = Integer.rotateRight(u, w & 0x1f);
            if (((t | a) ^ t & 0x90) > a) {
                b = w >> (t - (sh ^ t) & 0x1f) ^ (Integer.lowestOneBit(w) ^ w);
            } else {
                b = t - w * t;
            }
            c = w ^ ((w | seed) ^ w & 0x201) - Integer.rotateRight(w, seed & 0x1f);
            String key = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(c, 22) - b ^ a) & 0x1f);
            freq.put(key, freq.getOrDefault(key, 0) + 1);
        }
        return freq;
    }

    public long hashLongPair(int p, int q) {
        int s = p ^ q ^ seed;
        int a = Integer.reverseBytes(s) ^ 0x31526bce;
        int b = s - Integer.rotateLeft(a, a & 0x1f);
        int c = (a ^ b) + (b ^ 0x31526bce);
        int rem = 4;
        do {
            if (827485134 >>> (rem & 0x1f) < 827485134) {
                a += ((a | 0x31526bce) ^ a & 0x1fb) + Integer.rotateRight(a, p & 0x1f);
            } else {
                c = c * a ^ a + 827485134;
            }
        } while (--rem > 0);
        int d = a + ((a | p) ^ a & 0x256);
        int e = d << (p & 0x1f) ^ c;
        int f = 827485134 + (827485134 + p) * 557;
        long two = Math.abs((long) p) + (e & 0xff) + 1L;
        long three = Math.abs((long) q) + (f & 0xff) + 1L;
        // gcd
        while (three != 0) { long tmp = two % three; two = three; three = tmp; }
        return two ^ (e ^ Integer.rotateLeft(f, 5) + d);
    }

    public long hashMatrixAlt(int[][] grid) {
        int a = seed; int b = Integer.reverse(a) ^ 0x31526d5d; int c = 827485533;
        int rowCount = grid == null ? 0 : Math.min(grid.length, 16);
        for (int i = 0; i < rowCount; i++) {
            int[] row = grid[i]; if (row == null) continue;
            int colCount = Math.min(row.length, 16);
            for (int j = 0; j < colCount; j++) {
                int v = grid[i][colCount - 1 - j];
                int t = a + ((Integer.highestOneBit(c) ^ a) + b * c);
                int u = b - (t - t - b * b);
                b = u << (u & 0x1f) ^ c * t;
                if ((b + t) * 147 == v) {
                    int z = c ^ Integer.rotateRight(t, c & 0x1f) - (v ^ t);
                    c = z - (seed + z);
                } else {
                    b = c * c;
                }
                a = t ^ b - c;
            }
        }
        return (long) (Integer.rotateLeft(c, 25) ^ a ^ b) << 32 ^ c & 0xffffffffL;
    }

    public int mixViaHelper(int x) {
        int[] tmp = new int[4];
        int twisted = new MixHasher2().twistInt(x);
        int s = seed ^ twisted;
        int reverseBytes = Integer.reverseBytes(s);
        int key = reverseBytes ^ 0x31526c48;
        int t = s ^ (827485256 >>> (seed & 0x1f) ^ key + 827485256);
        int u = key ^ (key << 8) + reverseBytes ^ Integer.rotateLeft(t, 8) - (t ^ twisted);
        int a = t + (Integer.reverse(seed) ^ u ^ (Integer.lowestOneBit(twisted) ^ u));
        int ma = u ^ (Integer.rotateLeft(827485256, u & 0x1f) ^ 0x31526c);
        int shift = ma & 0x1f;
        tmp[0] = Integer.rotateRight(827485256, shift);
        tmp[1] = Integer.reverse(twisted) ^ ma;
        tmp[2] = ma << (a & 0x1f);
        tmp[3] = a + ma;
        for (int i = 0; i < 4; i++) {
            a += 827485256 >> (tmp[i] & 0x1f) ^ Integer.rotateLeft(827485256, shift);
        }
        return Integer.rotateLeft(827485256, 19) - ma ^ a;
    }

    public long hashGrid(int[][] grid) {
        int a = seed; int b = Integer.reverseBytes(a) ^ 0x31526ab3; int c = 827484851;
        int rowCount = grid == null ? 0 : Math.min(grid.length, 16);
        for (int i = 0; i < rowCount; i++) {
            int[] r = grid[i]; if (r == null) continue;
            int colCount = Math.min(r.length, 16);
            for (int j = 0; j < colCount; j++) {
                int v = grid[i][colCount - 1 - j];
                int t = b ^ Integer.rotateLeft(a, seed & 0x1f);
                int u = c ^ (a + v) * 977 - (a + a);
                b = a & 0x1b4 ^ (v | a) ^ t;
                a = u - b;
                int mode = (Integer.lowestOneBit(b) ^ b) & 3;
                switch (mode) {
                    case 0: u ^= (seed | b) ^ b & 0x1a9 ^ b << (u & 0x1f);
                            break;
                    case 1: b *= u;
                            break;
                    case 2: u -= seed + a;
                            break;
                    default: a -= b + u ^ (Integer.reverseBytes(a) ^ u);
                            break;
                }
                c = u ^ (a ^ u) + ((seed | u) ^ u & 0x87);
            }
        }
        return (long) (Integer.rotateLeft(c, 11) ^ a ^ b) << 32 ^ c & 0xffffffffL;
    }

    public long pairHashLong(int p, int q) {
        int s = p ^ q ^ seed;
        int bitCount = Integer.bitCount(s);
        int a = 0x31526a84 ^ bitCount;
        int b = (s ^ s) + (a - s);
        int c = b - b - bitCount;
        int st = seed;
        int mix = (c ^ st) & 3;
        switch (mix) {
            case 0: a -= Integer.rotateRight(a, b & 0x1f);
                    break;
            case 1: {
                    int shift = p & 0x1f;
                    c -= b << shift ^ b >> shift;
                    break;
            }
            case 2: c += st * b - (b + c) * 501;
                    break;
            default: a -= Integer.rotateLeft(c, a & 0x1f) + (b + a) * 579;
                    break;
        }
        int d = c ^ b - a;
        int e = a - a + (b + p) ^ a;
        for (int k = 3; k >= 0; k--) {
            if (seed * e <= d) {
                b -= d * d;
            } else {
                b = e * e + (d + k);
            }
        }
        long two = Math.abs((long) p) + (b & 0xff) + 1L;
        long three = Math.abs((long) q) + (d & 0xff) + 1L;
        // gcd
        while (three != 0) { long tmp = two % three; two = three; three = tmp; }
        return two ^ (Integer.rotateLeft(d, 14) ^ b ^ e);
    }

    public byte[] encodeBytes(byte[] data, int id) {
        int s = id ^ seed;
        int reverseBytes = Integer.reverseBytes(s);
        int b = 827485367;
        int a = reverseBytes ^ 0x31526cb7;
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte v = data[i];
            int t = b - (a - b ^ b << (s & 0x1f));
            int u = a - ((t | t) ^ t & 0x10a);
            int w = u - (Integer.bitCount(v) ^ u);
            int z = t - (s + s) * 297;
            a = w - v * w;
            b = (z + z) * 157;
            out[i] = (byte) (Integer.rotateLeft(b, 18) - a ^ s);
        }
        return out;
    }

    public List<Long> generateHashes(int count) {
        int s = seed ^ count;
        int q = Integer.bitCount(s);
        int a = 827485548;
        int b = q ^ 0x31526d6c;
        List<Long> out = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));
        for (int i = 0; i < limit; i++) {
            int k = limit - 1 - i;
            int d = b + (Integer.rotateRight(a, a & 0x1f) ^ a + s);
            Integer.highestOneBit(d);
            for (int rep = 0; rep < 4; rep++) {
                a ^= d - seed;
            }
            for (int rep = 0; rep < 1; rep++) {
                if ((Integer.highestOneBit(a) ^ d) <= s) {
                    d = s ^ s;
                } else {
                    a -= d << (seed & 0x1f);
                }
            }
            b = d - (a - d ^ (seed ^ d));
            a = (b << (a + (b - k ^ Integer.rotateLeft(s, a & 0x1f)) & 0x1f))
                    - Integer.rotateRight(s, s & 0x1f);
            s = (b + a) * 995;
            long hash = (long) (Integer.rotateLeft(a, 30) - b ^ s) << 32 ^ a & 0xffffffffL;
            out.add(hash);
        }
        return out;
    }

    public double[] scaleDoubles(double[] input) {
        int a = seed;
        int reverse = Integer.reverse(a);
        int c = 827484897;
        int b = reverse ^ 0x31526ae1;
        int n = input == null ? 0 : Math.min(input.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            long bits = Double.doubleToLongBits(input[i]);
            int lower = (int) bits;
            int t = (b ^ (lower ^ a) + (b + c)) + (seed + a);
            int s = t + t + (a + c);
            for (int k = 0; k < 3; k++) {
                if (s * s <= 11) {
                    c += Integer.rotateRight(c, s & 0x1f);
                } else {
                    c -= (s + k) * 985;
                }
            }
            for (int k = 0; k < 1; k++) {
                c -= (Integer.highestOneBit(seed) ^ c) == s ? (c >>> (a & 0x1f)) - Integer.rotateRight(s, c & 0x1f)
                        : (seed + c) * 85;
            }
            b = s - (s + s);
            double factor = ((Integer.rotateLeft(c, 4) + b ^ a) & 0x7f) + 1.0;
            double denom = Math.abs((double) b) + 1.0;
            out[i] = input[i] * factor / denom;
        }
        return out;
    }

    public int[] countBuckets(String text) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0x31526c81;
        int c = 827485313;
        String s = text == null ? "" : text;
        int n = Math.min(s.length(), 64);
        int[] counts = new int[3];
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            if ((Integer.reverseBytes(b) ^ b) >= a) {
                int tmp = c ^ Integer.highestOneBit(ch) ^ c - b;
                c = tmp - ((a + b) * 661 ^ b + tmp);
            } else {
                b = (b + (b << (a & 31)));
            }
            b = b - (b << (seed & 0x1f) ^ ((c | seed) ^ c & 0x5b)) ^ (a ^ c) - (a + seed);
            a += (b ^ seed) - (seed ^ c);
            int key = (((Integer.rotateLeft(c, 2) ^ a ^ b) & 0x7fffffff) % 3);
            counts[key] += (b & 3) + 1;
        }
        return counts;
    }

    public long hashNested(int[][] rows) {
        int a = seed; int b = Integer.reverseBytes(a) ^ 0x31526aeb; int c = 827484907;
        int rowCount = rows == null ? 0 : Math.min(rows.length, 16);
        for (int i = 0; i < rowCount; i++) {
            int[] r = rows[i]; if (r == null) continue;
            int colCount = Math.min(r.length, 16);
            for (int j = 0; j < colCount; j++) {
                int v = rows[i][j];
                int t0 = c + b * a;
                int shift = t0 & 0x1f;
                a += ((t0 | t0) ^ t0 & 0x30) - (t0 >> shift);
                int d;
                if (((a | seed) ^ a & 0x27f) != b) {
                    b = (seed + a) * 761;
                    d = t0 - (Integer.highestOneBit(b) ^ a);
                } else {
                    d = b >>> shift;
                }
                c = d ^ (a + d) * 651 - (Integer.bitCount(seed) ^ b);
            }
        }
        return (long) (Integer.rotateLeft(c, 6) ^ a ^ b) << 32 ^ c & 0xffffffffL;
    }

    public int spreadBits(int val) {
        int s = seed ^ val;
        int bitCount = Integer.bitCount(s);
        int c = 827484953;
        int key = bitCount ^ 0x31526b19;
        int t = Integer.rotateLeft(827484953, seed & 0x1f) + (s << (key & 0x1f));
        int b = key - (t - 827484953);
        int d = t + ((Integer.highestOneBit(827484953) ^ t) + (827484953 + t) * 685);
        int a = seed;
        int mode = (b + a) * 601 & 3;
        switch (mode) {
            case 0: c = Integer.rotateRight(b, d & 0x1f) ^ b + val;
                    break;
            case 1: b ^= 827484953 + val - (d - a);
                    break;
            case 2: d ^= b - 827484953;
                    break;
            case 3: d += (d ^ 0x31526b19) - (827484953 + b) * 649;
                    break;
            default: c = 827484953 - ((Integer.bitCount(d) ^ b) - (Integer.highestOneBit(seed) ^ 0x31526b19));
                    break;
        }
        int e = c + Integer.rotateLeft(c, d & 0x1f);
        return Integer.rotateRight(e, seed & 0x1f) - (e + b) * 87
                ^ Integer.rotateLeft(e + (b ^ val), 28) + ((b >>> (val & 0x1f)) + (b + b) ^ b);
    }

    public String[] splitByRuns(String input) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int h1 = 439342360;
        int h2 = bitCount ^ 0x1a2fd518;
        String safe = input == null ? "" : input;
        int limit = Math.min(safe.length(), 64);
        List<String> runs = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = safe.charAt(i);
            int sum = h1 + h2 + (h2 >> (state & 0x1f));
            state -= Integer.rotateLeft(state, seed & 0x1f);
            h1 = sum - (Integer.reverseBytes(seed) ^ sum);
            for (int r = 0; r < 4; r++) {
                int t = state - h1 - (state >> (ch & 0x1f));
                h2 = t - (Integer.rotateLeft(state, seed & 0x1f) + Integer.rotateLeft(state, t & 0x1f));
            }
            h2 += h1 * h1 ^ seed + h2;
            cur.append(ch);
            if (((Integer.rotateLeft(h1, 16) ^ state ^ h2) & 7) == 0) {
                runs.add(cur.toString());
                cur.setLength(0);
            }
        }
        if (cur.length() > 0) {
            runs.add(cur.toString());
        }
        return runs.toArray(new String[runs.size()]);
    }

    public List<Long> generateLongs(int count) {
        int mixed = seed ^ count;
        int bitCount = Integer.bitCount(mixed);
        int h1 = 439341727;
        int h2 = bitCount ^ 0x1a2fd29f;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            for (int r = 0; r < 4; r++) {
                h2 ^= (seed + h2) * 253 ^ (mixed ^ h1);
                h1 += mixed << (r & 0x1f);
            }
            int t = h1 + h2 * seed;
            h1 = t ^ seed ^ t + t;
            mixed -= h2 - mixed;
            out.add((long) (Integer.rotateLeft(h1, 19) ^ mixed ^ h2) << 32 ^ h1 & 0xffffffffL);
        }
        return out;
    }

    public int mixWide(int value) {
        int mixed = seed ^ value;
        int h1 = Integer.bitCount(mixed) ^ 0x1a2fd271;
        int h2 = 439341681 + seed - (Integer.reverse(h1) ^ mixed);
        int h3 = mixed + (h1 + seed);
        int h4 = h3 - value;
        if (h4 >>> (h3 & 0x1f) <= h4) {
            h3 += (h4 | h2) ^ h4 & 0x30a;
            h2 ^= value ^ h2;
        } else {
            h4 = (value + h3) * 749;
        }
        int branch = h3 - h2 & 3;
        if (branch != 0) {
            if (branch != 1) {
                if (branch != 2) {
                    h3 >>>= h3 & 0x1f;
                } else {
                    h2 = (h3 << (h3 & 0x1f)) - Integer.rotateLeft(h4, h4 & 0x1f);
                }
            } else {
                h2 += Integer.reverseBytes(seed) ^ h3 ^ h2 * h2;
            }
        } else {
            h4 = (h4 ^ seed) + (h2 + h4);
        }
        int tail = h4 - ((seed + h3) * 131 - h3 * h4);
        return Integer.rotateLeft(h2, 24) ^ h3 ^ tail;
    }

    public List<String> splitByMixing(String input) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int h1 = 439341954;
        int h2 = reverse ^ 0x1a2fd382;
        String safe = input == null ? "" : input;
        int limit = Math.min(safe.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = safe.charAt(limit - 1 - i);
            if (Integer.rotateRight(h1, seed & 0x1f) >= 1) {
                state += state * state + seed * h1;
            } else {
                h1 -= Integer.bitCount(seed) ^ h1 ^ (seed + h2) * 857;
            }
            int mix = h2 ^ (state + h2 ^ ((h1 | ch) ^ h1 & 0x226));
            int t = mix ^ (h1 + mix) * 927;
            if (state != 0) {
                t += (h1 + h1) * 757 ^ (state ^ h1);
            } else {
                h1 += h1 >> (h1 & 0x1f);
            }
            h1 *= state;
            h2 = t - (state - seed ^ Integer.rotateLeft(state, t & 0x1f));
            cur.append(ch);
            if (((Integer.rotateLeft(h1, 3) ^ state ^ h2) & 6) == 0) {
                out.add(cur.toString());
                cur.setLength(0);
            }
        }
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out;
    }

    public int findMatchIndex(int[] candidates, int target) {
        int bitCount = Integer.bitCount(seed ^ target);
        int h1 = 439341679;
        int h2 = bitCount ^ 0x1a2fd26f;
        int len = candidates == null ? 0 : Math.min(candidates.length, 32);
        int matchIndex = -1;
        for (int i = 0; i < len; i++) {
            int candidate = candidates[i];
            int sum = seed + h1 + (h1 + h1);
            int scaled = (sum + sum) * 83 - (h1 ^ h1);
            int folded = sum + (Integer.reverseBytes(h2) ^ sum);
            int mix = folded ^ (h2 ^ seed ^ scaled + h2);
            int t = mix - (((scaled | mix) ^ scaled & 0x25c) - (seed + h2) * 373);
            for (int round = 3; round > 0; round--) {
                int squared = t - t * t;
                t = squared ^ round ^ Integer.rotateRight(h2, scaled & 0x1f);
            }
            h1 = seed * h2 ^ scaled - t;
            if ((t ^ Integer.rotateLeft(h1, 18) ^ h2) == target) {
                matchIndex = i;
            }
        }
        return matchIndex;
    }

    public byte[] transformBytes(byte[] input, int key) {
        int mixed = key ^ seed;
        int h = Integer.reverse(mixed) ^ 0x1a2fd41e;
        int len = input == null ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            int[] parts = new int[3];
            byte value = input[i];
            int base = mixed - (439342110 + seed) * 205;
            parts[0] = base ^ value;
            parts[1] = seed ^ h;
            parts[2] = h + value;
            for (int r = 0; r < 3; r++) {
                h -= Integer.rotateLeft(h, parts[r] & 0x1f) - (seed ^ 0x1a2fd41e);
            }
            h = h - ((base | h) ^ base & 0x75) ^ Integer.rotateRight(439342110, 30);
            int next = base - ((h + 439342110) * 21 - ((base | value) ^ base & 0x84));
            if (439342110 - value > value) {
                next = next - (Integer.bitCount(439342110) ^ h) - h;
            } else {
                h = (0x1a2fd41e | next) ^ Integer.rotateLeft(next, 30);
            }
            mixed = next + (Integer.lowestOneBit(next) ^ next);
            out[i] = (byte) (Integer.rotateLeft(439342110, 5) - h ^ mixed);
        }
        return out;
    }

    public int[] mixIntArray(int[] values) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int h1 = 439341722;
        int h2 = reverse ^ 0x1a2fd29a;
        int len = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int value = values[i];
            int t = h1 - (h1 - seed);
            for (int round = 4; round > 0; round--) {
                t += h2 + h2;
                state ^= (t ^ h2) + (h2 << (round & 0x1f));
            }
            state -= seed + h2;
            h2 ^= t << (t & 0x1f);
            h1 = t ^ (t + state) * 243;
            out[i] = Integer.rotateLeft(h1, 21) + h2 ^ state;
        }
        return out;
    }

    public int findLastMatch(int[] candidates, int target) {
        int mixed = seed ^ target;
        int reverse = Integer.reverse(mixed);
        int h1 = 439341844;
        int h2 = reverse ^ 0x1a2fd314;
        int len = candidates == null ? 0 : Math.min(candidates.length, 32);
        int matchIndex = -1;
        for (int i = 0; i < len; i++) {
            int candidate = candidates[i];
            Integer.bitCount(mixed);
            for (int j = 0; j < 4; j++) {
                h2 += (mixed + mixed) * 401;
            }
            for (int j = 0; j < 3; j++) {
                if ((seed + h2) * 901 <= 8) {
                    mixed ^= Integer.reverse(h2) ^ mixed;
                } else {
                    h1 -= Integer.rotateLeft(h1, h1 & 0x1f) + Integer.rotateLeft(h1, j & 0x1f);
                }
            }
            h2 += (h1 + seed) * 613 ^ Integer.rotateLeft(mixed, h2 & 0x1f);
            h1 = (seed | h2) ^ h2 & 0x1ba ^ ((mixed | seed) ^ mixed & 0xae);
            if ((Integer.rotateLeft(h1, 19) - h2 ^ mixed) == target) {
                matchIndex = i;
            }
        }
        return matchIndex;
    }

    public List<Long> generateSequence(int count) {
        int mixed = seed ^ count;
        int bitCount = Integer.bitCount(mixed);
        int h1 = 439342049;
        int h2 = bitCount ^ 0x1a2fd3e1;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            int t = n - 1 - i;
            int cleared = mixed ^ mixed;
            int u = h1 ^ cleared;
            for (int r = 0; r < 1; r++) {
                h2 = (u + u) * 65;
            }
            int delta;
            if ((h2 + mixed) * 271 < mixed) {
                u += (mixed << (t & 0x1f)) - h2 * t;
                delta = cleared - (u + t) * 425;
            } else {
                delta = (u + t) * 855;
            }
            mixed += delta;
            h2 ^= u - t;
            h1 = u - Integer.rotateLeft(u, u & 0x1f);
            out.add((long) (Integer.rotateLeft(h1, 25) ^ mixed ^ h2) << 32 ^ h1 & 0xffffffffL);
        }
        return out;
    }

    public long[] foldIntsToLongs(int[] values) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int h1 = 439341744;
        int h2 = reverse ^ 0x1a2fd2b0;
        int len = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[len];
        long acc = 0L;
        for (int i = 0; i < len; i++) {
            int value = values[i];
            if ((state + h2) * 503 != h1) {
                h2 = (Integer.reverseBytes(state) ^ h1) + h1 * h1;
                h1 ^= state * h2;
            } else {
                h2 -= (h1 ^ h1) - Integer.rotateRight(state, seed & 0x1f);
            }
            state += seed * h1;
            int t = h1 ^ h2 - state;
            int shift = h2 & 0x1f;
            h1 = t - (t << shift ^ Integer.rotateLeft(t, t & 0x1f)) ^ Integer.rotateLeft(state, shift) - h2 * h2;
            for (int j = 0; j < 2; j++) {
                int u = h1 + (Integer.rotateLeft(state, state & 0x1f) ^ Integer.rotateRight(state, h1 & 0x1f));
                h1 = u - (Integer.reverseBytes(state) ^ u);
            }
            acc ^= (long) (Integer.rotateLeft(h1, 19) + h2 ^ state) << 32 ^ h1 & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    public Map<String, Integer> countHashedTokens(String[] tokens) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int h1 = 439342299;
        int h2 = reverseBytes ^ 0x1a2fd4db;
        int len = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            String token = tokens[i];
            int h = token == null ? 0 : token.hashCode();
            int shift = state & 0x1f;
            int mix = h2 ^ (state << shift) + (state ^ h1);
            for (int round = 2; round >= 0; round--) {
                mix = mix + (state << (mix & 0x1f) ^ (state + h) * 239) + state * round;
            }
            int t = h1 - (state + h) * 383;
            h1 = t - (mix << shift ^ Integer.rotateRight(mix, t & 0x1f));
            if (((mix | mix) ^ mix & 0x40) != h) {
                h1 = (h1 ^ state) + (state * state ^ seed * state);
            } else {
                mix += h1 - seed ^ (state ^ h1);
            }
            h2 = mix & 0xf4 ^ (mix | state);
            String base = token == null ? "" : token.trim();
            String key = base + Integer.toHexString((Integer.rotateLeft(h1, 9) ^ state ^ h2) & 0x1f);
            counts.put(key, counts.getOrDefault(key, 0) + 1);
        }
        return counts;
    }

    public String deriveAsciiString(String input) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int h1 = 439341999;
        int h2 = reverse ^ 0x1a2fd3af;
        String safe = input == null ? "" : input;
        int limit = Math.min(safe.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = safe.charAt(i);
            int shift = state & 0x1f;
            Integer.rotateRight(state, shift);
            for (int r = 0; r < 4; r++) {
                h1 ^= Integer.lowestOneBit(h1) ^ h1 ^ Integer.rotateRight(state, h1 & 0x1f);
            }
            h2 += (h2 >> shift) + h1 * state;
            int next = state + ((h2 + state) * 349 - h2 * seed);
            h1 = (h2 + ch) * 669 ^ h2 - ch;
            int delta;
            if (h1 + seed >= 18) {
                next += h2 >> (next & 0x1f) ^ ((h2 | h2) ^ h2 & 0x3a1);
                delta = ch * h1 ^ (Integer.reverse(seed) ^ h1);
            } else {
                delta = Integer.rotateLeft(h2, ch & 0x1f);
            }
            state = next + delta;
            sb.append((char) (((Integer.rotateLeft(h1, 13) + h2 ^ state) & 0x3f) + 32));
        }
        return sb.toString();
    }

    public String[] splitSpaced(String input) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int h1 = 439341749;
        int h2 = reverseBytes ^ 0x1a2fd2b5;
        String safe = input == null ? "" : input;
        int limit = Math.min(safe.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = safe.charAt(i);
            for (int r = 0; r < 2; r++) {
                if (state * h1 == h1) {
                    h2 = state - h2 ^ ((h1 | h1) ^ h1 & 0x37d);
                } else {
                    h2 = (h2 + h1) * 349;
                }
            }
            int mix = h2 - (h2 - h2) + (Integer.highestOneBit(h1) ^ state);
            int product = mix * state;
            h1 = Integer.highestOneBit((seed + mix) * 221 + product) ^ state ^ (mix - (product ^ state - ch)) * ch;
            h2 = Integer.rotateLeft(state, seed & 0x1f);
            cur.append(ch);
            if (((Integer.rotateLeft(h1, 7) ^ state ^ h2) & 2) == 0) {
                out.add(cur.toString());
                cur.setLength(0);
            }
        }
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out.toArray(new String[out.size()]);
    }

    public long[] foldIntsDescending(int[] values) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int h1 = 439342051;
        int h2 = reverseBytes ^ 0x1a2fd3e3;
        int len = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[len];
        long acc = 0L;
        for (int i = 0; i < len; i++) {
            int value = values[i];
            int mix = h2 - (h2 - seed);
            state ^= Integer.reverseBytes(value) ^ state ^ (mix + value) * 589;
            if ((seed + state) * 297 < 22) {
                state ^= Integer.highestOneBit(h1);
                h1 ^= (seed + state) * 621;
            } else {
                mix = state * value + h1 * state;
            }
            int t = mix ^ ((state | mix) ^ state & 0x166) - (h1 - h1);
            h1 ^= (t >>> (seed & 0x1f)) - (Integer.reverseBytes(state) ^ state);
            h2 = t ^ ((h1 | state) ^ h1 & 0x1ed) + seed * state;
            int shift = h1 & 0x1f;
            int branch = Integer.rotateLeft(state, shift) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch == 2) {
                        state = Integer.rotateRight(h2, shift) - (h1 >> (state & 0x1f));
                    } else if (branch == 3) {
                        h1 += h2 + value - ((value | h2) ^ h2 & 0x302);
                    } else {
                        h2 ^= h2 * h1 ^ (Integer.reverseBytes(seed) ^ h2);
                    }
                } else {
                    h2 ^= Integer.reverse(state) ^ state ^ state * h2;
                }
            } else {
                h2 -= (state ^ state) + (state - value);
            }
            acc -= (long) (Integer.rotateLeft(h1, 24) + h2 ^ state) << 32 ^ h1 & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    public String[] splitSegments(String input) {
        int state = seed;
        int h = 0x1a2fd398 ^ Integer.reverseBytes(state);
        String safe = input == null ? "" : input;
        int limit = Math.min(safe.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = safe.charAt(limit - 1 - i);
            int shifted = state << (state & 0x1f);
            state ^= (seed | h) ^ h & 0x19c ^ (Integer.bitCount(state) ^ h);
            int mix = shifted + ((shifted + h) * 467 + (Integer.lowestOneBit(seed) ^ shifted));
            if ((Integer.lowestOneBit(h) ^ mix) == mix) {
                h = h - ((h | state) ^ h & 0x391) ^ (state >> (seed & 0x1f) ^ state - seed);
            } else {
                h -= Integer.reverseBytes(h) ^ state;
            }
            cur.append(ch);
            if (((Integer.rotateLeft(mix, 22) + h ^ state) & 1) == 0) {
                out.add(cur.toString());
                cur.setLength(0);
            }
        }
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out.toArray(new String[out.size()]);
    }

    public Map<Integer, List<Integer>> bucketByModulo(int[] values) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int h1 = 439341600;
        int h2 = reverseBytes ^ 0x1a2fd220;
        int len = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            int value = values[i];
            h2 ^= h1 ^ value;
            int mix = state + h1 - h1 * state;
            state ^= (h2 + value) * 363;
            h1 = (h2 - state >= h2 ? state << (mix & 0x1f) ^ mix - mix : Integer.rotateLeft(state, 1)) ^ mix;
            for (int r = 0; r < 1; r++) {
                int t = h2 + (h2 ^ value ^ state + h1);
                h2 = t - (t << (h1 & 0x1f) ^ (t + state) * 557);
            }
            int key = ((Integer.rotateLeft(h1, 20) + h2 ^ state) & 0x7fffffff) % 7;
            List<Integer> lst = buckets.get(key);
            if (lst == null) {
                lst = new ArrayList<>();
                buckets.put(key, lst);
            }
            lst.add(value ^ h2);
        }
        return buckets;
    }

    public int[] mixIntArrayBytes(int[] values) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int h1 = 439342148;
        int h2 = reverse ^ 0x1a2fd444;
        int len = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int value = values[i];
            int rotated = Integer.rotateLeft(h2, h2 & 0x1f);
            int sum = state + h2;
            int mix = h1 - (rotated + sum);
            int t;
            if ((mix + state) * 895 > value) {
                t = h2 + (sum - state * value);
                mix ^= state & 0x19c ^ (seed | state) ^ (t ^ mix);
            } else {
                t = h2 ^ (mix + value) * 577;
            }
            int total = t + mix;
            h2 = mix * mix;
            h1 = (mix >>> (value & 0x1f)) - (mix ^ total);
            state = total ^ (Integer.bitCount(seed) ^ h1);
            out[i] = Integer.rotateLeft(h1, 6) ^ state ^ h2;
        }
        return out;
    }

    public Map<String, String> prefixMapKeys(Map<String, String> input, String prefix) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int h1 = 439342201;
        int h2 = reverseBytes ^ 0x1a2fd479;
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) {
            return out;
        }
        String p = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> entry : input.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int mix = h2 ^ ((h1 | state) ^ h1 & 0x289);
            for (int r = 0; r < 1; r++) {
                state ^= Integer.lowestOneBit(seed) ^ mix;
                h1 += (state << (r & 0x1f)) + (h1 + r) * 245;
            }
            h2 = mix - ((h1 ^ state) + state * seed);
            int t = Integer.reverseBytes(h1) ^ h2;
            for (int r = 0; r < 2; r++) {
                if (t >> (seed & 0x1f) != r) {
                    h2 = h2 + h1 + Integer.rotateRight(h1, h1 & 0x1f);
                } else {
                    h1 = (h2 + t) * 631;
                }
            }
            state = t - (h1 + h1);
            out.put(p + key + Integer.toHexString(Integer.rotateLeft(h1, 26) - h2 ^ state), String.valueOf(entry.getValue()));
        }
        return out;
    }

    public int mixWithSeed(int value) {
        int mixed = seed ^ value;
        int h = Integer.reverseBytes(mixed) ^ 0x1a2fd220;
        Integer.reverse(h);
        for (int i = 0; i < 4; i++) {
            h = seed ^ mixed;
        }
        int t = 439341600 - (186710336 - (mixed - value));
        int u = t + ((value | t) ^ t & 8);
        return Integer.rotateLeft(u, 27) + h ^ mixed - (h - u);
    }

    public int[] charBuckets(String input) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int h1 = 439342048;
        int h2 = reverse ^ 0x1a2fd3e0;
        String safe = input == null ? "" : input;
        int limit = Math.min(safe.length(), 64);
        int[] buckets = new int[16];
        for (int i = 0; i < limit; i++) {
            char ch = safe.charAt(limit - 1 - i);
            int product = h1 * ch;
            int sum = h2 + (product - (h1 - h1));
            int mix = sum - (sum + seed);
            int branch = (h1 + ch) * 717 & 3;
            if (branch != 0) {
                if (branch != 1) {
                    h1 ^= product;
                } else {
                    state = (state >> (h1 & 0x1f)) - (state ^ ch);
                }
            } else {
                h1 = h1 + mix ^ h1 - seed;
            }
            int t = mix + (h1 + state);
            if (t - 1 < 1) {
                t ^= (ch | t) ^ t & 0xfa ^ Integer.rotateRight(t, h1 & 0x1f);
            } else {
                state += Integer.rotateLeft(state, seed & 0x1f) - h1;
            }
            h2 = t + (t ^ t);
            buckets[((Integer.rotateLeft(h1, 1) + h2 ^ state) & 0x7fffffff) % 16] += (h2 & 3) + 1;
        }
        return buckets;
    }

    public Map<String, Integer> countPlainTokens(String[] tokens) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int h1 = 439341436;
        int h2 = reverseBytes ^ 0x1a2fd17c;
        int len = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            String token = tokens[i];
            int h = token == null ? 0 : token.hashCode();
            int mix = Integer.reverse(h1 + h1 * h) ^ h2;
            h1 = mix - (h * state ^ mix + mix);
            for (int r = 0; r < 4; r++) {
                h1 = (h1 ^ Integer.reverse(h2)) + (seed ^ h2);
                h2 += Integer.rotateLeft(h1, r & 0x1f) ^ h2 >> (state & 0x1f);
            }
            String key = (token == null ? "" : token.trim()) + Integer.toHexString((Integer.rotateLeft(h1, 5) ^ state ^ h2) & 0x1f);
            counts.put(key, counts.getOrDefault(key, 0) + 1);
        }
        return counts;
    }

    public int hashStringSeeded(String input, int seedOverride) {
        int mixed = seedOverride ^ seed;
        int key = Integer.reverseBytes(mixed) ^ 0x1a2fd440;
        String safe = input == null ? "" : input;
        int limit = Math.min(safe.length(), 64);
        for (int i = 0; i < limit; i++) {
            char ch = safe.charAt(limit - 1 - i);
            Integer.highestOneBit(ch);
            mixed = 439342144 >> (seed & 0x1f) ^ ((0x1a2fd440 | key) ^ 0x40);
            if ((key ^ mixed) >= ch) {
                key = (key + mixed) * 311 + (ch ^ mixed);
                mixed ^= 0x1a2fd440;
            } else {
                key = key + mixed - (mixed - seed);
            }
        }
        return Integer.rotateLeft(439342144, 30) - key ^ mixed;
    }

    public Map<Integer, List<Integer>> bucketSorted(int[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int h1 = 439341759;
        int h2 = bitCount ^ 0x1a2fd2bf;
        int len = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int i = 0; i < len; i++) {
            int value = values[len - 1 - i];
            int mix = h2 + h1 ^ Integer.rotateRight(state, h1 & 0x1f);
            int t = state ^ (mix + mix) * 699;
            h2 = mix - ((h1 | value) ^ h1 & 0x3d1);
            int branch = h2 * seed & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        h2 ^= seed ^ h1 ^ h2 >> (h2 & 0x1f);
                    } else {
                        t ^= Integer.reverseBytes(h2);
                    }
                } else {
                    h1 += h1 * t + (h1 << (t & 0x1f));
                }
            } else {
                h2 += (h1 + h1) * 559;
            }
            state = Integer.rotateRight(h2, t & 0x1f);
            int idx = ((Integer.rotateLeft(h1, 5) ^ state ^ h2) & 0x7fffffff) % 16;
            List<Integer> lst = buckets.get(idx);
            if (lst == null) {
                lst = new ArrayList<>();
                buckets.put(idx, lst);
            }
            lst.add(value ^ h2);
        }
        return buckets;
    }

    public double[] scaleDoublesAlt(double[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int h1 = 439342041;
        int h2 = bitCount ^ 0x1a2fd3d9;
        int len = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[len];
        for (int i = 0; i < len; i++) {
            int bits = (int) Double.doubleToLongBits(values[i]);
            h1 -= Integer.highestOneBit(h2) ^ h2;
            int mix = state ^ (Integer.reverse(seed) ^ state) - Integer.rotateRight(h2, state & 0x1f);
            int product = h2 * mix;
            int branch = product & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        h1 += branch != 3 ? Integer.reverse(h2) ^ h2 : product ^ Integer.rotateLeft(h1, h2 & 0x1f);
                    } else {
                        h2 += h2;
                    }
                } else {
                    h1 ^= h1;
                }
            } else {
                h2 -= (Integer.bitCount(seed) ^ mix) - Integer.rotateLeft(h1, bits & 0x1f);
            }
            state = mix + ((bits ^ mix) - h1 * mix);
            out[i] = values[i] * (((Integer.rotateLeft(h1, 14) + h2 ^ state) & 0x7f) + 1.0) / (Math.abs((double) h2) + 1.0);
        }
        return out;
    }

    public Map<String, Integer> countSuffixedTokens(String[] tokens) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int h1 = 439341439;
        int h2 = reverseBytes ^ 0x1a2fd17f;
        int len = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            String token = tokens[i];
            if (token != null) {
                token.hashCode();
            }
            int mix = h1 ^ (state + h2 ^ state - h2);
            h2 ^= seed ^ h2;
            h1 = mix - ((h2 + mix) * 239 + (mix - mix));
            for (int r = 0; r < 2; r++) {
                h2 = h2 ^ h1 ^ h1 - state;
                h1 ^= (state | state) ^ state & 0xe;
            }
            int shift = state & 0x1f;
            state += h1 >>> shift ^ Integer.rotateLeft(h2, shift);
            String base = (token == null ? "" : token.trim());
            String key = base + Integer.toHexString((Integer.rotateLeft(h1, 23) + h2 ^ state) & 0x1f);
            counts.put(key, counts.getOrDefault(key, 0) + 1);
        }
        return counts;
    }

    public double[] scaleDoublesThird(double[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int h1 = 439342232;
        int h2 = bitCount ^ 0x1a2fd498;
        int len = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[len];
        for (int i = 0; i < len; i++) {
            int bits = (int) Double.doubleToLongBits(values[i]);
            int mix = Integer.rotateLeft(h1, h2 & 0x1f) - (state ^ Integer.highestOneBit(seed));
            Integer.bitCount(mix);
            for (int r = 0; r < 3; r++) {
                mix ^= seed * h1;
            }
            h1 += (mix + mix) * 297 - ((seed | h1) ^ h1 & 0x2e2);
            int combined = h1 | bits;
            int t = h2 + (h1 & 0x2eb ^ combined);
            int u = t - ((combined ^ h1 & 0x10d) - (t >>> (mix & 0x1f)));
            state = bits + u - (u - h1);
            int rotated = Integer.rotateRight(h1, state & 0x1f);
            h2 = rotated - (h1 * rotated - (Integer.reverse(rotated) ^ state));
            out[i] = values[i] * (((Integer.rotateLeft(h1, 1) ^ state ^ h2) & 0x7f) + 1.0) / (Math.abs((double) h2) + 1.0);
        }
        return out;
    }

    public int mixTwoInts(int a, int b) {
        int s = a ^ b ^ seed;
        int t = Integer.reverseBytes(s) ^ 0x1a2fd219;
        int u = 439341593 + Integer.rotateRight(t, 25) + (s - s);
        int v = s - ((Integer.highestOneBit(s) ^ u) - (u ^ t));
        int w = u ^ Integer.lowestOneBit(t);
        int z = t ^ v * t;
        return v ^ Integer.rotateLeft(w, 19) + (z << (z & 0x1f) ^ w >>> (w & 0x1f));
    }

    public long mixTwoIntsWide(int a, int b) {
        int pair = a ^ b ^ seed;
        Integer.reverse(pair);
        int h1 = seed * 439341586;
        int h2 = 439341586 - ((Integer.reverseBytes(a) ^ h1) - seed * pair);
        int h3 = h2 + (Integer.bitCount(a) ^ h2 ^ (pair + h2) * 199);
        int h4 = pair - h1;
        int branch = (h3 ^ h3) & 3;
        if (branch != 0) {
            if (branch != 1) {
                if (branch != 2) {
                    h1 ^= (h4 ^ h1) + Integer.rotateRight(h1, a & 0x1f);
                } else {
                    h1 = Integer.rotateLeft(h4, h1 & 0x1f) + (h4 - seed);
                }
            } else {
                h3 += (seed + h3) * 337;
            }
        } else {
            h4 -= h3 - h4 + (h3 - h1);
        }
        for (int r = 0; r < 2; r++) {
            h3 ^= h1 + h1 ^ Integer.rotateLeft(h1, h3 & 0x1f);
        }
        long s1 = Math.abs((long) a) + (h4 & 0xff) + 1L;
        long s2 = Math.abs((long) b) + (h3 & 0xff) + 1L;
        // Euclid's algorithm on the two offset values
        while (true) {
            long previous = s1;
            s1 = s2;
            if (s1 == 0L) {
                return previous ^ (h4 ^ Integer.rotateLeft(h3, 15) - h1);
            }
            s2 = previous % s1;
        }
    }

    public long hashIntMatrix(int[][] matrix) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int h1 = 439341753;
        int h2 = bitCount ^ 0x1a2fd2b9;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = matrix[i];
            if (row == null) {
                continue;
            }
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int val = (matrix[i][j] | h2) ^ h2 & 0x131 ^ h2;
                h1 = Integer.rotateLeft(state, seed & 0x1f) ^ val + h1 ^ h1;
                for (int r = 0; r < 2; r++) {
                    state = h1 - h1;
                    h1 -= val * h1 ^ Integer.rotateLeft(val, h1 & 0x1f);
                }
                h2 = h1 * h1 ^ ((val | val) ^ val & 0x96) ^ val;
            }
        }
        return (long) (Integer.rotateLeft(h1, 20) + h2 ^ state) << 32 ^ h1 & 0xffffffffL;
    }

    public int hashStringThird(String input, int seedOverride) {
        int mixed = seedOverride ^ seed;
        int reverseBytes = Integer.reverseBytes(mixed);
        int h1 = 439341647;
        int h2 = reverseBytes ^ 0x1a2fd24f;
        String safe = input == null ? "" : input;
        int limit = Math.min(safe.length(), 64);
        for (int i = 0; i < limit; i++) {
            char ch = safe.charAt(limit - 1 - i);
            Integer.rotateRight(h1, h1 & 0x1f);
            Integer.highestOneBit(seed);
            for (int r = 0; r < 4; r++) {
                h1 -= mixed + mixed;
            }
            int t = h1 - ((mixed - ((mixed | ch) ^ mixed & 0x45 ^ h2 * h2) + h2) * 117 + Integer.rotateLeft(h1, h1 & 0x1f));
            mixed = t + t + ch * h2;
            h1 = t ^ (t << (mixed & 0x1f) ^ (t ^ mixed));
        }
        return Integer.rotateLeft(h1, 14) + h2 ^ mixed;
    }

    public int findMatchIndexAlt(int[] values, int target) {
        int mixed = seed ^ target;
        int bitCount = Integer.bitCount(mixed);
        int h1 = 439342062;
        int h2 = bitCount ^ 0x1a2fd3ee;
        int len = values == null ? 0 : Math.min(values.length, 32);
        int matchIndex = -1;
        for (int i = 0; i < len; i++) {
            int val = values[i];
            int t = h1 - (h2 + h2);
            int u = t ^ t * seed;
            mixed ^= mixed + h2;
            h1 = u + (Integer.rotateRight(mixed, seed & 0x1f) - (h2 ^ Integer.highestOneBit(u)));
            for (int round = 2; round > 0; round--) {
                int sum = h1 + val;
                h2 = sum - mixed * seed + ((Integer.highestOneBit(seed) ^ h1) - (h1 + round) * 415);
            }
            if ((Integer.rotateLeft(h1, 28) + h2 ^ mixed) == target) {
                matchIndex = i;
            }
        }
        return matchIndex;
    }

    public long[] foldIntsAccumulate(int[] values) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int h1 = 439341500;
        int h2 = reverse ^ 0x1a2fd1bc;
        int len = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[len];
        long acc = 0L;
        for (int i = 0; i < len; i++) {
            int value = values[i];
            int cleared = state - state;
            h2 = cleared - (h2 + ((h1 + h1) * 59 ^ cleared) >> (seed & 0x1f)) ^ (state ^ (h1 ^ state)) - h1;
            h1 += Integer.bitCount(seed) ^ h2;
            for (int r = 0; r < 2; r++) {
                int t = Integer.bitCount(h2) ^ h2;
                state = t ^ t - h1 - (h1 + t);
            }
            acc += (long) (Integer.rotateLeft(h1, 21) - h2 ^ state) << 32 ^ h1 & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    public int hashStringAlt(String input, int seedOverride) {
        int mixed = seedOverride ^ seed;
        int bitCount = Integer.bitCount(mixed);
        int h1 = 439341793;
        int h2 = bitCount ^ 0x1a2fd2e1;
        String safe = input == null ? "" : input;
        int limit = Math.min(safe.length(), 64);
        for (int i = 0; i < limit; i++) {
            int[] vals = new int[4];
            char ch = safe.charAt(i);
            h1 -= Integer.rotateRight(mixed, mixed & 0x1f);
            int t = mixed - ((h2 + h2) * 33 + (h1 + ch));
            h2 = seed + t;
            mixed = (t & 0x29a ^ (t | ch)) + h2 * ch;
            vals[0] = mixed << (ch & 0x1f);
            vals[1] = ch ^ h1;
            vals[2] = Integer.rotateLeft(h1, h2 & 0x1f);
            vals[3] = (mixed | mixed) ^ mixed & 0x1b5;
            for (int j = 0; j < 4; j++) {
                h1 ^= vals[j] ^ mixed;
            }
        }
        return Integer.rotateLeft(h1, 14) + h2 ^ mixed;
    }

    public long hashLongsAlt(int[][] matrix) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int h1 = 439342180;
        int h2 = bitCount ^ 0x1a2fd464;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = matrix[i];
            if (row == null) {
                continue;
            }
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int[] vals = new int[4];
                int val = matrix[i][cols - 1 - j];
                h2 = (h2 + h1) * 781;
                h1 ^= (h2 ^ val) - h2 * state;
                state ^= h2 + val + (val + h1);
                vals[0] = h2 ^ state;
                vals[1] = state + h2;
                vals[2] = state + h1;
                vals[3] = h2 * h1;
                for (int t = 0; t < 4; t++) {
                    h1 ^= vals[t] * h1;
                }
            }
        }
        return (long) (Integer.rotateLeft(h1, 29) - h2 ^ state) << 32 ^ h1 & 0xffffffffL;
    }

    public byte[] transformBytesAlt(byte[] input, int key) {
        int mixed = key ^ seed;
        int reverse = Integer.reverse(mixed);
        int h1 = 439342122;
        int h2 = reverse ^ 0x1a2fd42a;
        int len = input == null ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            byte value = input[i];
            Integer.lowestOneBit(value);
            Integer.rotateLeft(h2, mixed & 0x1f);
            for (int r = 0; r < 4; r++) {
                mixed += mixed + h2;
            }
            h1 -= (h2 + h2) * 895 ^ ((h2 | h2) ^ h2 & 0x137);
            int t = h2 - (mixed << (seed & 0x1f));
            int u = mixed ^ t - value;
            h2 = t + (seed + u);
            int w = u ^ ((h1 | u) ^ h1 & 0xa ^ h2 - h1);
            mixed = w + (h1 + w) * 879;
            out[i] = (byte) (Integer.rotateLeft(h1, 6) - h2 ^ mixed);
        }
        return out;
    }

    public long hashLongs(long[] values) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int h1 = 439341505;
        int h2 = reverseBytes ^ 0x1a2fd1c1;
        int len = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < len; i++) {
            long value = values[i];
            h1 ^= seed * h1;
            h2 = (h2 - (h2 << ((int) (value ^ value >>> 32) & 0x1f))) * state;
            int branch = (Integer.highestOneBit(state) ^ h2) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    state ^= seed ^ state ^ h1 * seed;
                } else {
                    h2 = h2 & 0x18d ^ (seed | h2);
                }
            } else {
                h1 ^= state * state;
            }
        }
        return (long) (Integer.rotateLeft(h1, 6) - h2 ^ state) << 32 ^ h1 & 0xffffffffL;
    }

    public long hashNestedPairs(int[][] matrix) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int h1 = 439341566;
        int h2 = reverseBytes ^ 0x1a2fd1fe;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = matrix[i];
            if (row == null) {
                continue;
            }
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int val = matrix[i][j];
                int branch = (h2 ^ seed) & 3;
                if (branch != 0) {
                    if (branch == 1) {
                        h1 -= state ^ state ^ state * val;
                    } else if (branch == 2) {
                        state -= h1 * h2;
                    } else {
                        h1 -= h2 * val - (h2 + state);
                    }
                } else {
                    h1 -= (h2 << (h1 & 0x1f)) - (h1 + h1);
                }
                h1 += h1 * h2 + (h2 + h1);
                int mix = state ^ h1;
                int t = state ^ mix + val + (seed + h1) * 553;
                if (Integer.rotateRight(h1, t & 0x1f) <= val) {
                    int u = mix ^ h1 * t;
                    mix = u - (Integer.bitCount(seed) ^ u);
                } else {
                    h1 ^= Integer.reverseBytes(t) ^ mix;
                }
                h2 = mix ^ (t - val ^ t + mix);
                state = (t + h2) * 569 ^ h2 * h2;
            }
        }
        return (long) (Integer.rotateLeft(h1, 17) + h2 ^ state) << 32 ^ h1 & 0xffffffffL;
    }

    public long hashLongsReversed(long[] values) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int h1 = 439341622;
        int h2 = reverse ^ 0x1a2fd236;
        int len = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < len; i++) {
            long value = values[len - 1 - i];
            int folded = (int) (value ^ value >>> 32);
            state ^= h1 * state;
            for (int r = 0; r < 4; r++) {
                if (h1 + h1 > h2) {
                    state ^= h1 * state ^ h2 - seed;
                } else {
                    state = (seed + h1) * 425;
                }
            }
            Integer.rotateLeft(h1, h1 & 0x1f);
            for (int r = 0; r < 2; r++) {
                h2 = Integer.reverse(state) ^ state;
            }
            int t = (state + h2) * 345;
            h1 = t ^ (folded * h2 ^ ((t | h2) ^ t & 0x169));
        }
        return (long) (Integer.rotateLeft(h1, 14) ^ state ^ h2) << 32 ^ h1 & 0xffffffffL;
    }

    public int[] mixIntArrayAlt(int[] values) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int h1 = 439341836;
        int h2 = reverse ^ 0x1a2fd30c;
        int len = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int[] parts = new int[4];
            int value = values[i];
            h2 = (h2 ^ ((h1 | h2) ^ h1 & 0x77)) + state * value;
            state -= Integer.rotateRight(h2, state & 0x1f) - (state >>> (seed & 0x1f));
            int sum = value + h2;
            parts[0] = sum * 597;
            parts[1] = sum * 185;
            parts[2] = (h2 + state) * 651;
            parts[3] = state ^ state;
            for (int r = 0; r < 4; r++) {
                h1 += state >>> (h1 & 0x1f) ^ state - parts[r];
            }
            out[i] = Integer.rotateLeft(h1, 19) ^ state ^ h2;
        }
        return out;
    }

    public long gcdMixAlt(int a, int b) {
        int mixed = a ^ b ^ seed;
        int h1 = Integer.reverse(mixed) ^ 0x1a2fd224;
        int h2 = mixed + (seed + 439341604);
        for (int r = 0; r < 3; r++) {
            h1 -= h2 ^ 0x1a2fd224;
        }
        int h3 = h2 ^ (h1 ^ a) ^ Integer.rotateRight(439341604, a & 0x1f);
        long s1 = Math.abs((long) a) + (h3 & 0xff) + 1L;
        long s2 = Math.abs((long) b) + 36 + 1L;
        // Euclid's algorithm on the two offset values
        while (true) {
            long previous = s1;
            s1 = s2;
            if (s1 == 0L) {
                return previous ^ (h3 ^ Integer.rotateLeft(439341604, 12) - h1);
            }
            s2 = previous % s1;
        }
    }

    public int mixRounds(int value) {
        int mixed = seed ^ value;
        int h1 = Integer.reverseBytes(mixed) ^ 0x1a2fd1f1;
        int h2 = Integer.highestOneBit(439341553) ^ h1;
        int shift = h1 & 0x1f;
        int h3 = mixed - (h2 + (h1 >> shift)) - (439341553 + h1);
        int h4 = 439341553 - ((439341553 << (seed & 0x1f)) + Integer.rotateRight(h3, shift));
        for (int r = 0; r < 2; r++) {
            h1 += (h3 ^ h3) - (h3 + h3) * 147;
            h4 += Integer.rotateRight(h3, h1 & 0x1f);
        }
        for (int r = 0; r < 2; r++) {
            if ((h1 ^ r) >= h1) {
                h4 = (h1 | value) ^ h1 & 0x19 ^ h1 - value;
            } else {
                h4 += h3 ^ h4;
            }
        }
        return h4 >>> (h4 & 0x1f) ^ (h3 - h3 ^ Integer.rotateLeft(h4, 21));
    }

    /**
     * Builds a new SeedHasher on every call, and its mixInt of value stands in for value in the mix.
     */
    public int mixWithHasher(int value) {
        int mixed = new SeedHasher().mixInt(value) ^ seed;
        int h1 = Integer.reverseBytes(mixed) ^ 0x1a2fd24a;
        int h2 = mixed ^ seed + h1;
        int h3 = h2 + (Integer.bitCount(h1) ^ h2);
        int h4 = 439341642 + (seed + h3) * 563;
        return h3 ^ (h4 ^ h4) ^ Integer.rotateLeft(h4, 17) + h1;
    }

    public int[] charBucketsOfFive(String input) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int h1 = 439341568;
        int h2 = reverseBytes ^ 0x1a2fd200;
        String safe = input == null ? "" : input;
        int limit = Math.min(safe.length(), 64);
        int[] buckets = new int[5];
        for (int i = 0; i < limit; i++) {
            char ch = safe.charAt(limit - 1 - i);
            for (int r = 0; r < 3; r++) {
                h2 = h2 - state * h2 + state * r;
            }
            h1 ^= (Integer.bitCount(h2) ^ h1) + (h2 - state);
            h2 ^= ch * h2;
            state += Integer.highestOneBit(h2) ^ state;
            for (int r = 0; r < 2; r++) {
                h2 ^= h2 * state + h1 * h2;
            }
            buckets[((Integer.rotateLeft(h1, 1) - h2 ^ state) & 0x7fffffff) % 5] += (h2 & 3) + 1;
        }
        return buckets;
    }

    public int mixTriple(int value) {
        int[] parts = new int[3];
        int mixed = seed ^ value;
        int h1 = 0x1a2fd371 ^ Integer.reverseBytes(mixed);
        int h2 = (h1 + h1) * 469;
        int h3 = h2 - (h1 - seed ^ ((h2 | value) ^ h2 & 0x17a));
        int h4 = h1 ^ h1 >> (h3 & 0x1f);
        parts[0] = mixed - mixed;
        parts[1] = h4 + mixed;
        parts[2] = (value | h4) ^ h4 & 0x35d;
        for (int r = 0; r < 3; r++) {
            h4 ^= mixed - parts[r];
        }
        int sum = mixed + seed;
        return Integer.rotateLeft(h3, 14) ^ sum ^ h4;
    }

    public int hashStringForward(String input, int seedOverride) {
        int mixed = seedOverride ^ seed;
        int bitCount = Integer.bitCount(mixed);
        int h1 = 439341524;
        int h2 = bitCount ^ 0x1a2fd1d4;
        String safe = input == null ? "" : input;
        int limit = Math.min(safe.length(), 64);
        for (int i = 0; i < limit; i++) {
            char ch = safe.charAt(i);
            int t = h1 - (Integer.rotateRight(h2, mixed & 0x1f) + (h1 + mixed));
            int u = mixed ^ (h2 ^ seed);
            if ((t ^ h2) >= u) {
                mixed = u - (h2 >>> (u & 0x1f));
            } else {
                mixed = u ^ h2 - seed;
            }
            h1 = mixed * ch;
            h2 = (mixed | mixed) ^ mixed & 0x19a ^ h1 * mixed;
            Integer.lowestOneBit(ch);
            for (int r = 0; r < 2; r++) {
                mixed += Integer.rotateRight(mixed, h2 & 0x1f) + (h2 - mixed);
            }
        }
        return Integer.rotateLeft(h1, 25) - h2 ^ mixed;
    }

    public int hashStringRounds(String input, int seedOverride) {
        int mixed = seedOverride ^ seed;
        int bitCount = Integer.bitCount(mixed);
        int h1 = 439341395;
        int h2 = bitCount ^ 0x1a2fd153;
        String safe = input == null ? "" : input;
        int limit = Math.min(safe.length(), 64);
        for (int i = 0; i < limit; i++) {
            int[] parts = new int[4];
            char ch = safe.charAt(i);
            parts[0] = h1 ^ seed;
            parts[1] = h2 >>> (h2 & 0x1f);
            parts[2] = ch + mixed;
            parts[3] = seed ^ h2;
            for (int r = 0; r < 4; r++) {
                h2 ^= h1 + h2 - parts[r] * mixed;
            }
            int rotated = Integer.rotateRight(h2, h1 & 0x1f);
            int t = h1 ^ seed ^ rotated;
            h2 ^= h2 * h2 - (h2 ^ mixed);
            h1 = t - (mixed * t ^ seed + mixed) - (h2 * h2 + (mixed >> (h2 & 0x1f)));
        }
        return Integer.rotateLeft(h1, 23) + h2 ^ mixed;
    }
}
