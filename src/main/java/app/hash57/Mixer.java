package app.hash57;

import app.hash33.MixHasher2;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Every method is a deterministic function of its arguments and the current seed, and most read
 * seed several times, so results repeat only while seed stays fixed during a call. In the
 * expressions below, + and - bind tighter than ^, and & binds tighter than ^ and |, so (a | b) ^ a
 * & 0x16f means (a | b) ^ (a & 0x16f).
 */
public final class Mixer {

    public int seed = 196858;
    public final long salt = 827484697L;

    public int[] mixIntsSorted(int[] values, boolean descending) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 827485484;
        int mix = bitCount ^ 0x31526d2c;
        // A null array is treated as empty, and only the first 32 elements are used, so the result
        // length is min(length, 32).
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            // The low five bits of the input pick the shift, so 37 and 5 both shift by 5.
            int sh = values[i] & 0x1f;
            int step = mix + ((mix >>> sh) + (acc >> sh));
            int rot = acc & 0x1f;
            Integer.rotateRight(state, rot);
            for (int k = 0; k < 2; k++) {
                state -= acc ^ state ^ ((acc | state) ^ acc & 0x16f);
            }
            int next = (acc + step) * 803 + (step + step);
            acc = Integer.rotateRight(next, rot) ^ acc;
            for (int k = 0; k < 3; k++) {
                if (next - k < k) {
                    acc ^= (acc | acc) ^ acc & 0x49;
                } else {
                    state = Integer.lowestOneBit(state) ^ acc;
                }
            }
            mix = (Integer.lowestOneBit(seed) ^ state) - (Integer.highestOneBit(state) ^ state) + (next + next * state);
            out[i] = Integer.rotateLeft(acc, 20) - mix ^ state;
        }
        // insertion sort
        for (int i = 1; i < n; i++) {
            int key = out[i]; int j = i - 1;
            // The strict comparison never moves equal values past each other, so the sort is
            // stable. At most 32 elements means at most 32*31/2 = 496 comparisons.
            while (j >= 0 && (descending ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j]; j--;
            }
            // After sorting, out[i] no longer lines up with values[i]; only the multiset of mixed
            // values is kept.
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
        // Only the first 64 chars are read, and a null text is treated as "". Pieces are cut per
        // UTF-16 char, so a surrogate pair can land in two pieces.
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
            cur.append((char) ch);
            // split when bit 1 of the mixed value is zero
            if (((Integer.rotateLeft(acc, 26) + mix ^ state) & 2) == 0) {
                // Every char is appended before the split test, so no piece is ever empty, and the
                // pieces joined in order give back the first n chars.
                out.add(cur.toString()); cur = new StringBuilder();
            }
        }
        // Flushes the remainder that did not end on a split, so an empty input yields an empty
        // list.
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
        // The low two bits select one of exactly four branches.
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
        // acc ^ fold differs from acc exactly when fold is nonzero, so this branch runs whenever
        // fold != 0.
        if (probe != acc) {
            tail = mix ^ probe;
            acc ^= (tail | p) ^ tail & 0xec;
        } else {
            tail = mix - (Integer.rotateLeft(mix, mix & 0x1f) ^ mix * mix);
        }
        // p is widened to long before Math.abs, so Integer.MIN_VALUE gives 2147483648 rather than
        // staying negative. With the + 1, both a0 and b0 are at least 1, so the gcd below is at
        // least 1. For example, p = 3 with acc & 0xff = 2 gives a0 = 6, and q = 4 with fold & 0xff
        // = 3 gives b0 = 8, so the gcd is 2.
        long a0 = Math.abs((long) p) + (acc & 0xff) + 1L;
        long b0 = Math.abs((long) q) + (fold & 0xff) + 1L;
        // gcd(a0,b0)
        while (b0 != 0) { long tmp = a0 % b0; a0 = b0; b0 = tmp; }
        // The int on the right is sign-extended to long before the XOR, so a negative value sets
        // all 32 high bits.
        return a0 ^ (acc ^ Integer.rotateLeft(fold, 3) + tail);
    }

    public String scrambleText(String in) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 827485692;
        int mix = bitCount ^ 0x31526dfc;
        String s = in == null ? "" : in;
        // The output has exactly n chars, with at most 64, taken from the last of those n input
        // chars back to the first.
        int n = Math.min(s.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            int mask = acc ^ Integer.rotateLeft(acc, seed & 0x1f);
            int rem = 4;
            // This do-while runs four times, for rem = 4, 3, 2 and 1.
            do {
                if (Integer.rotateLeft(state, rem & 0x1f) != mask) {
                    mix ^= (mix ^ state) - state * ch;
                } else {
                    state ^= (seed | mix) ^ mix & 0x248;
                }
            } while (--rem > 0);
            mix = state ^ seed;
            acc = mask ^ (mask >>> (seed & 0x1f)) + (state - state);
            // The masked value is 0..63, plus 32, so each output char lies in 32..95.
            out.append((char) (((Integer.rotateLeft(acc, 25) - mix ^ state) & 0x3f) + 32));
        }
        return out.toString();
    }

    public int mixInt(int val) {
        int a = seed ^ val;
        Integer.reverse(a);
        // Unsigned shift, so top is always in 0..7.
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
            // When the low five bits of seed are zero, the shift is zero, the two sides are equal,
            // and the else branch runs.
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
        // State carries across iterations, so out[i] depends on every input up to i, and changing
        // one element changes all later outputs.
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
            // Chars are read from the end, so each token holds its chars in reverse of the input
            // order.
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
            cur.append((char) ch);
            // The piece is cut when the low two bits are both zero. The cut test differs from
            // splitWords, so the two methods split the same text differently.
            if (((Integer.rotateLeft(b, 26) + a ^ state) & 3) == 0) {
                tok.add(cur.toString()); cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) tok.add(cur.toString());
        // The result is never null: a null or empty input gives a zero-length array.
        return tok.toArray(new String[0]);
    }

    public long hashMatrix(int[][] mat) {
        int a = seed;
        int reverse = Integer.reverse(a);
        int b = 827484850;
        int agg = reverse ^ 0x31526ab2;
        // Both dimensions are capped at 16, and null rows are skipped without touching the state.
        int rowCount = (mat == null) ? 0 : Math.min(mat.length, 16);
        for (int i = 0; i < rowCount; i++) {
            int[] row = mat[i];
            if (row == null) continue;
            int colCount = Math.min(row.length, 16);
            for (int j = 0; j < colCount; j++) {
                // Columns are read right to left within each row, so reversing a row changes the
                // hash.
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
        // The mixed int fills the high word. b is zero-extended by & 0xffffffffL, so its sign
        // cannot spill into the high word.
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
            // Unlike splitTokens, chars are read forward, so pieces keep the input order.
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
            cur.append((char) ch);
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
            // Input is walked from the end, so the map's key order and each list's order follow
            // the reversed input.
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
            // Clearing the sign bit keeps the remainder in 0..14, so the map has at most 15 keys.
            // For example, -1 becomes 2147483647, and 2147483647 % 15 = 7.
            int bucket = ((Integer.rotateLeft(c, 13) - b ^ a) & 0x7fffffff) % 15;
            List<Integer> l = m.computeIfAbsent(bucket, key -> new ArrayList<>());
            // The lists hold v ^ b, not the original values.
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
        // out[i] is the running sum of the packed values for elements 0..i. The long addition
        // wraps silently on overflow.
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
            // The high word comes from the rotated mix and the low word is c zero-extended.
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
        // This has the same bounds and the same stable sort as mixIntsSorted, but a different mix,
        // so the two return different values for the same input.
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
        // Only the first 32 entries are tested, so a match at index 32 or later is never reported.
        // The result is -1 for null, empty or no match.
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
        // A null text is mapped to "", so hashString(null, k) equals hashString("", k) for every
        // k.
        String s = text == null ? "" : text;
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            // Chars are folded from the last of the first 64 back to the first.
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
            // A null token hashes as 0 here.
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
            // The token is trimmed, so "a" and " a " are treated the same before the suffix. The
            // suffix is the hex form of a value in 0..31: one digit for 0..15, or two digits such
            // as "1f" for 31.
            String key = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(c, 22) - b ^ a) & 0x1f);
            // Counts are per derived key, not per raw token, and first-seen order is kept.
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
        // Widening before Math.abs and adding 1 keep both operands at least 1, as in pairHash, so
        // the gcd loop never divides by zero.
        long two = Math.abs((long) p) + (e & 0xff) + 1L;
        long three = Math.abs((long) q) + (f & 0xff) + 1L;
        // gcd
        while (three != 0) { long tmp = two % three; two = three; three = tmp; }
        return two ^ (e ^ Integer.rotateLeft(f, 5) + d);
    }

    public long hashMatrixAlt(int[][] grid) {
        int a = seed; int b = Integer.reverse(a) ^ 0x31526d5d; int c = 827485533;
        int rowCount = grid == null ? 0 : Math.min(grid.length, 16);
        // Rows are capped at 16, null rows are skipped, and columns are read right to left.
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
        // The result depends on what twistInt returns for x. A new helper instance is created on
        // every call.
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
                // mode is masked to 0..3, so the switch's default handles mode 3.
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
        // mix is masked to 0..3, so default handles case 3.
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
        // This loop runs four times, for k = 3 down to 0.
        for (int k = 3; k >= 0; k--) {
            if (seed * e <= d) {
                b -= d * d;
            } else {
                b = e * e + (d + k);
            }
        }
        // Same bounds as pairHash: both operands are at least 1 and the result is at least 1.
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
        // A null array gives an empty result, and at most 32 bytes are encoded, one output byte
        // per input byte.
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte v = data[i];
            int t = b - (a - b ^ b << (s & 0x1f));
            int u = a - ((t | t) ^ t & 0x10a);
            // v is a signed byte widened to int, so byte -1 counts 32 set bits, not 8.
            int w = u - (Integer.bitCount(v) ^ u);
            int z = t - (s + s) * 297;
            a = w - v * w;
            b = (z + z) * 157;
            // Only the low 8 bits of the mixed int survive the byte cast.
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
        // A negative count yields no hashes, and a count above 64 yields 64.
        int limit = Math.min(64, Math.max(0, count));
        for (int i = 0; i < limit; i++) {
            // k runs from limit - 1 down to 0, the reverse of i.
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
            // s is replaced each round, so every later hash depends on all earlier ones.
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
            // doubleToLongBits maps every NaN to one canonical pattern, so all NaN inputs mix the
            // same way.
            long bits = Double.doubleToLongBits(input[i]);
            // Only the low 32 bits of the bit pattern feed the mix.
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
            // factor is in 1..128, so it is always positive.
            double factor = ((Integer.rotateLeft(c, 4) + b ^ a) & 0x7f) + 1.0;
            // The cast to double comes before abs, so b = Integer.MIN_VALUE gives 2147483648.0.
            // denom is at least 1, so there is no division by zero. Since factor and denom are
            // both positive, the output keeps the input's sign, and 0, infinities and NaN pass
            // through as 0, infinities and NaN.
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
        // There are three buckets. A null or empty text gives {0, 0, 0}.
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
            // The sign bit is cleared before % 3, so key is 0..2 and always indexes counts.
            int key = (((Integer.rotateLeft(c, 2) ^ a ^ b) & 0x7fffffff) % 3);
            // Each char adds 1..4, so the total over all buckets is between n and 4n. For "ab",
            // the total is 2..8.
            counts[key] += (b & 3) + 1;
        }
        return counts;
    }

    public long hashNested(int[][] rows) {
        // Columns are read left to right, unlike hashMatrix and hashGrid.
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
        // * binds tighter than &, so mode is the low two bits of the product, and only cases 0 to
        // 3 can be selected.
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
}
