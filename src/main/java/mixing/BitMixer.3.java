package mixing;

import app.hash116.DigestMixer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic bit-mixing routines driven by a mutable seed. Array inputs are
 * capped at 32 elements (16 per matrix dimension) and strings at 64 characters.
 */
public final class BitMixer {

    /**
     * Every method reads this field, so changing it changes every result, and no method here
     * writes it. For a given seed and input the results are deterministic, with all int arithmetic
     * wrapping modulo 2^32.
     */
    public int seed = 3779;
    public final long key;

    public BitMixer() {
        key = 670093501L;
    }

    /**
     * Counts derived keys for at most the first 32 parts. A null array gives an empty map.
     */
    public Map<String, Integer> countHashes(String[] parts) {
        int a = this.seed;
        int reverse = Integer.reverse(a);
        int b = 670094196;
        int c = reverse ^ 0x27f0d374;
        // Only the first 32 parts are read. A null array gives limit 0 and an empty map.
        int limit = (parts == null) ? 0 : Math.min(parts.length, 32);
        // LinkedHashMap keeps keys in first-seen order. A repeated key only raises its count.
        Map<String, Integer> counts = new LinkedHashMap<>();

        for (int i = 0; i < limit; i++) {
            String p = parts[i];
            // A null part hashes to 0 and becomes "" below, so nulls are counted rather than
            // skipped.
            int hp = (p == null) ? 0 : p.hashCode();
            int t = c - a;
            int u = b + t;
            int v = u + (u ^ a) - (Integer.rotateRight(a, this.seed & 0x1f) + t);
            // Java precedence applies throughout this class: + and - bind tighter than ^, and &
            // binds tighter than ^ and |. So this is v ^ (v + hp), and the a update below is a ^
            // (hp | b) ^ (b & 0x291).
            b = v ^ v + hp;
            c ^= Integer.rotateRight(a, c & 0x1f) + (a + c);
            a ^= (hp | b) ^ b & 0x291;
            String clean = (p == null) ? "" : p.trim();
            // The key is the trimmed part followed by the hex of a 5-bit value, "0" through "1f".
            // Different parts can therefore share a key: "a" with suffix "1f" and "a1" with suffix
            // "f" both give "a1f" and are counted together.
            String h = clean + Integer.toHexString((Integer.rotateLeft(b, 19) + c ^ a) & 0x1f);
            counts.put(h, counts.getOrDefault(h, 0) + 1);
        }
        return counts;
    }

    public List<String> splitByHash(String full) {
        int reverse = Integer.reverse(seed);
        int a = 670093853;
        int b = reverse ^ 0x27f0d21d;
        if (full == null) full = "";
        // The first 64 characters are processed. A null string behaves like "".
        int len = Math.min(full.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < len; i++) {
            char ch = full.charAt(i);
            int[] regs = {a << (a & 0x1f), Integer.reverse(seed) ^ b};
            for (int r = 0; r < 2; r++) {
                int reg = regs[r];
            }
            a = ((b | a) ^ b & 0x2bc) + (a >>> (seed & 0x1f));
            int k = (b + b) * 323;
            int sel = Integer.rotateLeft(k, ch & 0x1f) & 3;
            if (sel != 0) {
                if (sel == 1) {
                    a ^= (a + b) * 845 - (k - ch);
                }
            } else {
                Integer.reverseBytes(k);
            }
            int shifted = a << (a & 0x1f);
            // Each character is appended before the split test, so every piece is non-empty and
            // the pieces joined give back the first 64 characters in order.
            cur.append(ch);
            if (((Integer.rotateLeft(a, 24) - b ^ shifted) & 5) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Keeps the characters after the last split. A null or empty input yields an empty list.
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    public long[] chainHashes(int[] data) {
        int a = this.seed;
        int bitCount = Integer.bitCount(a);
        int h = 670094068;
        int s = bitCount ^ 0x27f0d2f4;
        int size;
        if (data == null) {
            size = 0;
        } else {
            size = Math.min(data.length, 32);
        }

        long[] out = new long[size];
        long acc = 0L;
        for (int i = 0; i < size; i++) {
            int v = data[i];
            for (int round = 0; round < 4; round++) {
                h = h + ((h | v) ^ h & 0x221) - Integer.rotateLeft(a, round & 0x1f);
            }
            int t = a + (s - a + ((s | v) ^ s & 0xc));
            if (((this.seed | s) ^ s & 6) == v) {
                int u = h - (Integer.lowestOneBit(h) ^ s);
                h = u ^ (u + s) * 941;
            } else {
                t = h - t;
            }
            a = t - (h - v - (h + s));
            h ^= this.seed ^ h;
            // << binds tighter than ^, and & tighter than ^, so this is (hi << 32) ^ (h &
            // 0xffffffffL). The mask stops sign extension: h=-1 contributes 0x00000000FFFFFFFFL
            // rather than -1L, which would flip every high bit. acc += wraps on overflow. Each
            // out[i] is a running value, so it depends on every earlier element.
            acc += (long) (Integer.rotateLeft(h, 28) ^ a ^ s) << 32 ^ h & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    public String scrambleString(String raw) {
        int a = this.seed;
        int bitCount = Integer.bitCount(a);
        int b = 670093703;
        int c = bitCount ^ 0x27f0d187;
        if (raw == null) raw = "";
        int max = Math.min(raw.length(), 64);
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < max; i++) {
            char ch = raw.charAt(i);
            int t = b + (c - ch);
            int u = t - (t + t);
            c ^= u ^ u;
            int v = a ^ (this.seed ^ c) - Integer.rotateRight(u, a & 0x1f);
            int base = this.seed;
            a = v - (v - base + (v >> (base & 0x1f)));
            b = u - Integer.rotateRight(a, ch & 0x1f);
            int sel = a >> (a & 0x1f) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    b = c * c ^ a - ch;
                } else {
                    c -= (ch + a) * 445;
                }
            } else {
                a ^= (b + a) * 287 ^ c - a;
            }
            // Masking to 6 bits and adding 32 keeps every output char in 32..95. The output length
            // equals the number of characters processed, at most 64.
            sb.append((char) (((Integer.rotateLeft(b, 14) ^ a ^ c) & 0x3f) + 32));
        }
        return sb.toString();
    }

    public int mixInt(int in) {
        int h = seed ^ in;
        int s = Integer.bitCount(h) ^ 0x27f0d1fe;
        int t = h + s;
        int m = 670093822 + t;
        for (int i = 2; i > 0; i--) {
            if ((Integer.highestOneBit(s) ^ s) <= 2) {
                int u = s + m;
                m ^= u * 395 + u;
            } else {
                m -= m + s ^ m >>> (m & 0x1f);
            }
        }
        int x = h ^ t - (m - in);
        int y = s - Integer.rotateLeft(m, seed & 0x1f);
        int z = m + x * y;
        return x ^ Integer.rotateLeft(z, 6) + (y + (x + z) * 245);
    }

    public long euclidMix(int p, int q) {
        int m = p ^ q ^ seed;
        int s = 0x27f0d42d ^ Integer.bitCount(m);
        int h = m - ((m | s) ^ m & 0xe4);
        int t = 1340188762 + s;

        for (int i = 2; i > 0; i--) {
            s -= (seed + h) * 789;
            t = (s + h) * 287;
        }

        int u = s ^ (t ^ t ^ t - t);
        int w = t - (h - p - ((u | h) ^ u & 0x23d));
        // The cast to long comes before Math.abs, so Integer.MIN_VALUE becomes 2147483648 instead
        // of staying negative. Both operands are at least 1: p=-12 with (h & 0xff)=3 gives 16. So
        // b starts non-zero, the modulo below never divides by zero, and the gcd is at least 1.
        long a = Math.abs((long) p) + (h & 0xff) + 1L;
        long b = Math.abs((long) q) + (w & 0xff) + 1L;

        // Euclid's algorithm: a ends as gcd(a, b)
        while (b != 0) {
            long r = a % b;
            a = b;
            b = r;
        }

        return a ^ (h ^ Integer.rotateLeft(w, 17) - u);
    }

    public long[] runningHashes(int[] arr) {
        int a = this.seed;
        int reverse = Integer.reverse(a);
        int b = 670094166;
        int c = reverse ^ 0x27f0d356;
        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        long[] res = new long[len];
        long acc = 0L;

        for (int i = 0; i < len; i++) {
            int v = arr[i];
            b ^= c - b;
            for (int t = 4; t > 0; t--) {
                if (Integer.rotateRight(b, a & 0x1f) > b) {
                    b = (Integer.highestOneBit(c) ^ c) - (Integer.bitCount(this.seed) ^ a);
                } else {
                    b ^= (this.seed + a) * 457;
                }
            }
            a -= a ^ a;
            int u = c ^ (Integer.bitCount(c) ^ b);
            c = (u + u) * 77 - (b + b);
            // This accumulates with ^ rather than +, so res[i] is the XOR of the per-element words
            // for elements 0..i.
            acc ^= (long) (Integer.rotateLeft(b, 29) ^ a ^ c) << 32 ^ b & 0xffffffffL;
            res[i] = acc;
        }
        return res;
    }

    public double[] scaleDoubles(double[] vals) {
        int a = this.seed;
        int reverse = Integer.reverse(a);
        int b = 670093610;
        int c = reverse ^ 0x27f0d12a;
        int len = Math.min((vals == null ? 0 : vals.length), 32);
        double[] out = new double[len];

        for (int i = 0; i < len; i++) {
            // Only the low 32 bits of the IEEE bit pattern reach the state. 1.0
            // (0x3FF0000000000000) and 2.0 (0x4000000000000000) both give h = 0.
            int h = (int) Double.doubleToLongBits(vals[i]);

            switch ((a ^ a) & 3) {
                case 0 -> a -= this.seed + b;
                case 1 -> b += b - h;
                case 2 -> b += Integer.reverse(a) ^ c;
                case 3 -> {
                    int base = this.seed;
                    a -= ((c | base) ^ c & 0x11d) + base * b;
                }
                default -> a -= (b | a) ^ b & 0xd7;
            }
            int m = c - (c * c ^ a + a);
            a ^= this.seed * m;
            b += Integer.lowestOneBit(b) ^ a;
            int n = m ^ Integer.highestOneBit(h) ^ this.seed * a;
            c = n * n;
            for (int t = 1; t > 0; t--) {
                if (c + a == c) {
                    c += (b << (a & 0x1f)) - (c + c);
                } else {
                    a += b - c ^ ((b | a) ^ b & 0x2d7);
                }
            }

            // The multiplier is 1..128 and the divisor is at least 1, so there is never a division
            // by zero. Zero stays zero, NaN stays NaN, and infinities keep their sign.
            out[i] = vals[i] * (((Integer.rotateLeft(b, 21) - c ^ a) & 0x7f) + 1.0)
                    / (Math.abs((double) c) + 1.0);
        }
        return out;
    }

    public List<String> splitByMask(String full) {
        int a = this.seed;
        int bitCount = Integer.bitCount(a);
        int b = 670093512;
        int c = bitCount ^ 0x27f0d0c8;
        if (full == null) full = "";

        int len = Math.min(full.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < len; i++) {
            char ch = full.charAt(i);
            int t = (b << (b & 0x1f)) - (Integer.reverseBytes(this.seed) ^ a);
            b = (c << (t + t - Integer.rotateLeft(c, t & 0x1f) & 0x1f)) + (c ^ c);
            c -= a;
            int sel = ((b | b) ^ b & 0x323) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    a = c + b;
                } else {
                    a += a * c;
                }
            } else {
                b -= a << (ch & 0x1f);
            }
            int j = 3;
            do {
                b ^= (c + a) * 693 <= c ? (a + ch) * 919 : (b | b) ^ b & 0x21b;
            } while (--j > 0);
            a -= Integer.rotateRight(c, ch & 0x1f);
            cur.append(ch);
            if (((Integer.rotateLeft(b, 16) ^ a ^ c) & 3) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Flushes the remaining characters. Without this the tail after the last split would be
        // lost.
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * The hashes are computed in input order, because each step feeds the next, and only then
     * sorted. Sorting the input first would give different hashes.
     */
    public int[] sortHashes(int[] input, boolean descending) {
        int reverseBytes = Integer.reverseBytes(this.seed);
        int a = 670094493;
        int b = reverseBytes ^ 0x27f0d49d;
        int len = (input == null) ? 0 : Math.min(input.length, 32);
        int[] out = new int[len];

        for (int i = 0; i < len; i++) {
            int x = input[i];
            for (int r = 4; r > 0; r--) {
                b -= a * a + (a - this.seed);
            }

            int[] regs = new int[3];
            a = (a + x) * 249;
            int p = (a << (this.seed & 0x1f)) + a * b;
            b ^= Integer.lowestOneBit(b) ^ b;
            regs[0] = Integer.highestOneBit(b) ^ p;
            int base = this.seed;
            regs[1] = (a + base) * 891;
            regs[2] = base ^ p;
            for (int k = 0; k < 3; k++) {
                a += Integer.rotateLeft(a, regs[k] & 0x1f);
            }
            out[i] = p ^ Integer.rotateLeft(a, 11) - b;
        }

        // insertion sort
        for (int i = 1; i < len; i++) {
            int t = out[i], j = i - 1;
            // The strict comparison leaves equal hashes in arrival order. With at most 32 entries
            // the quadratic cost stays small.
            while (j >= 0 && (descending ? out[j] < t : out[j] > t)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = t;
        }
        return out;
    }

    public long[] chainLongHashes(int[] vals) {
        int z = this.seed;
        int h = Integer.reverse(z) ^ 0x27f0d11c;
        int len;
        if (vals == null) {
            len = 0;
        } else {
            len = Math.min(vals.length, 32);
        }
        long[] out = new long[len];
        long acc = 0L;

        for (int i = 0; i < len; i++) {
            int[] regs = new int[4];
            int v = vals[i];
            int t = (Integer.bitCount(v) ^ z) - (z ^ 0x27f0d11c);
            z = t - (Integer.reverse(t) ^ 0x27f0d11c);
            int m = (h + 670093596) * 33;
            regs[0] = Integer.reverse(670093596) ^ m;
            regs[1] = m - m;
            regs[2] = 670093596 >>> (v & 0x1f);
            regs[3] = m ^ m;
            for (int k = 0; k < 4; k++)
                z ^= regs[k] * 670093596 ^ 0x474ebb10;
            h = m ^ z >> (m & 0x1f);
            acc ^= 670093596 & 0xffffffffL ^ (long) (Integer.rotateLeft(670093596, 12) - h ^ z) << 32;
            out[i] = acc;
        }
        return out;
    }

    public int lastMatchIndex(int[] arr, int target) {
        int h = this.seed ^ target;
        int reverse = Integer.reverse(h);
        int j = 670094010;
        int z = reverse ^ 0x27f0d2ba;
        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        // found is overwritten on every match, so the result is the last matching index among the
        // first 32, or -1 when nothing matches or the array is null or empty.
        int found = -1;

        for (int i = 0; i < len; i++) {
            int v = arr[i];

            for (int t = 0; t < 4; t++) {
                z -= Integer.rotateLeft(h, this.seed & 0x1f) ^ z - this.seed;
                h ^= (Integer.highestOneBit(h) ^ j) + (z ^ h);
            }

            z ^= (this.seed + j) * 637 ^ (Integer.highestOneBit(z) ^ j);
            int m = (h << (j & 0x1f)) - (j << (z & 0x1f));
            int base = this.seed;
            j = j + m + (m >>> (base & 0x1f));
            h = m * base + (m + base) * 931;
            if ((Integer.rotateLeft(j, 9) ^ h ^ z) == target)
                found = i;
        }
        return found;
    }

    public long hashMatrix(int[][] mat) {
        int a = this.seed,
                b = Integer.reverse(a) ^ 0x27f0d251,
                rows = (mat == null) ? 0 : Math.min(mat.length, 16);

        for (int r = 0; r < rows; r++) {
            int[] row = mat[r];
            // A null row is skipped, and empty rows likewise leave a and b unchanged.
            if (row == null) continue;
            int cols = Math.min(row.length, 16);

            for (int c = 0; c < cols; c++) {
                // Each row is read from its last kept element back to its first. Elements past 16
                // are ignored, and null rows are skipped without advancing the state.
                int v = mat[r][cols - 1 - c];
                int base = this.seed;
                int t = b & 0x8f ^ (b | base);
                int u = a + ((base | t) ^ t & 0x2e9);
                b = (t + 670093905) * 319;
                a = u - (670093312 - Integer.rotateRight(u, b & 0x1f));
                for (int k = 0; k < 3; k++)
                    a += b + a;
            }
        }

        return (long) (Integer.rotateLeft(670093905, 24) ^ a ^ b) << 32 ^ 670093905 & 0xffffffffL;
    }

    public long gcdHash(int a, int b) {
        int h = a ^ b ^ seed;
        int tmp = (Integer.reverseBytes(h) ^ 0x27f0d427)
                - ((seed ^ h) + ((h | h) ^ h & 0x1e9));
        int k = 3;

        do {
            tmp -= Integer.rotateLeft(h, 7) ^ h * 670094375;
            h -= (seed + h) * 19;
        } while (--k > 0);

        int mix = 0x27f0d427 ^ h + a - ((h | a) ^ h & 0x3bf);
        int fold = tmp + (mix + mix - ((mix | tmp) ^ mix & 0x243));
        // As in euclidMix, each operand is |value| + (0..255) + 1 computed in long, so q starts at
        // 1 or more and the loop ends with p >= 1.
        long p = Math.abs((long) a) + (h & 0xff) + 1L;
        long q = Math.abs((long) b) + (mix & 0xff) + 1L;

        // Euclid's algorithm: p ends as gcd(p, q)
        while (q != 0) {
            long r = p % q;
            p = q;
            q = r;
        }

        return p ^ (h ^ Integer.rotateLeft(mix, 31) ^ fold);
    }

    public List<String> splitByHashBits(String input) {
        int a = this.seed;
        int reverse = Integer.reverse(a);
        int h = 670094020;
        int c = reverse ^ 0x27f0d2c4;
        if (input == null) input = "";
        int len = Math.min(input.length(), 64);
        List<String> result = new ArrayList<>();
        StringBuilder buf = new StringBuilder();

        for (int i = 0; i < len; i++) {
            char ch = input.charAt(i);
            int t = h ^ (h >>> (ch & 0x1f) ^ (a ^ ch));
            Integer.lowestOneBit(c);
            Integer.bitCount(a);
            Integer.lowestOneBit(c);
            for (int k = 0; k < 4; k++)
                t -= Integer.reverse(this.seed) ^ a;
            for (int k = 2; k > 0; k--)
                t = t + ((Integer.bitCount(this.seed) ^ c) - (t + ch) * 503) - c * c;
            int base = this.seed;
            a += t + base;
            h = t ^ (base ^ t);
            buf.append(ch);

            if (((Integer.rotateLeft(h, 30) ^ a ^ c) & 3) == 0) {
                result.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        // Flushes the final partial piece. Null or empty input gives an empty list.
        if (buf.length() > 0) result.add(buf.toString());
        return result;
    }

    public String scrambleReverse(String txt) {
        int a = this.seed;
        int reverse = Integer.reverse(a);
        int h = 670094334;
        int b = reverse ^ 0x27f0d3fe;
        if (txt == null) txt = "";
        int len = Math.min(txt.length(), 64);
        StringBuilder out = new StringBuilder();

        for (int i = 0; i < len; i++) {
            // Like tallyChars, this reads the first 64 characters from last to first. Output
            // position 0 comes from input position len-1.
            char c = txt.charAt(len - 1 - i);
            int[] ops = {b * a, a >>> (h & 0x1f), b ^ b, (this.seed + h) * 171};

            for (int k = 0; k < 4; k++)
                h -= (ops[k] + h) * 631;

            b = a - h;
            int t = Integer.rotateLeft(a, c & 0x1f) ^ (c + b) * 143;
            a = ((this.seed | t) ^ t & 0x40) - Integer.rotateRight(h, t & 0x1f);
            out.append((char) (((Integer.rotateLeft(h, 31) - b ^ a) & 0x3f) + 32));
        }
        return out.toString();
    }

    public long hashMatrixRows(int[][] mat) {
        int a = this.seed, h = 670093657, b = Integer.bitCount(a) ^ 0x27f0d159, limit = (mat == null)
                ? 0 : Math.min(mat.length, 16);

        for (int r = 0; r < limit; r++) {
            int[] row = mat[r];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);

            for (int c = 0; c < cols; c++) {
                // Unlike hashMatrix, rows here are read left to right, so reversing a row changes
                // the result.
                b = mat[r][c] + a;
                Integer.rotateLeft(a, b & 0x1f);
                for (int i = 0; i < 4; i++)
                    b += (a | b) ^ a & 0x1c8;
                a -= a - b ^ h - a;
                h = Integer.rotateRight(a, h & 0x1f);
                for (int i = 0; i < 4; i++)
                    a = a ^ (Integer.rotateLeft(h, h & 0x1f) ^ a >> (a & 0x1f))
                            ^ (b + b ^ (Integer.reverse(this.seed) ^ b));
            }
        }
        return (long) (Integer.rotateLeft(h, 27) ^ a ^ b) << 32 ^ h & 0xffffffffL;
    }

    public String[] splitByParity(String str) {
        int a = this.seed;
        int reverse = Integer.reverse(a);
        int h = 670093559;
        int b = reverse ^ 0x27f0d0f7;
        if (str == null) str = "";
        int len = Math.min(str.length(), 64);
        List<String> output = new ArrayList<>();
        StringBuilder current = new StringBuilder();

        for (int i = 0; i < len; i++) {
            char ch = str.charAt(i);
            int k = 2;
            int base;
            do {
                int zero = h ^ h;
                base = this.seed;
                h += zero ^ ((h | base) ^ h & 0x2ca);
                a -= h - b;
            } while (--k > 0);

            a = (a ^ Integer.reverse(base)) + ((h | b) ^ h & 0x167);
            if ((h ^ a + ch ^ b) == a) {
                Integer.highestOneBit(ch);
            }
            int t = b >>> (ch & 0x1f);
            int u = t + (b * t ^ ((this.seed | b) ^ b & 0xa9));
            h = u ^ u + ch;
            current.append(ch);
            if (((Integer.rotateLeft(h, 22) - b ^ a) & 2) == 0) {
                output.add(current.toString());
                current = new StringBuilder();
            }
        }
        if (current.length() > 0)
            output.add(current.toString());

        // Null or empty input returns a zero-length array, never null.
        return output.toArray(new String[output.size()]);
    }

    public List<String> splitByMixing(String str) {
        int a = this.seed;
        int bitCount = Integer.bitCount(a);
        int h = 670094234;
        int b = bitCount ^ 0x27f0d39a;
        if (str == null) str = "";
        int len = Math.min(str.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < len; i++) {
            // Reads the first 64 characters from last to first. Each piece therefore holds
            // characters in reverse order, and the pieces together spell the reversed prefix.
            char ch = str.charAt(len - 1 - i);
            int k = 3;
            do {
                if (b * k >= b) {
                    a -= a + h;
                } else {
                    h ^= (b ^ k) + Integer.rotateLeft(a, h & 0x1f);
                }
            } while (--k > 0);

            int base = this.seed;
            b ^= (b ^ base) + a * a;
            int t = h + (a - base);
            h = t - (b - b + (Integer.bitCount(t) ^ b));
            a += a * ch - (Integer.bitCount(b) ^ h);
            for (int r = 0; r < 3; r++) {
                int u = a - h * b;
                a = u - (b - r ^ u - this.seed);
            }
            cur.append(ch);
            if (((Integer.rotateLeft(h, 23) ^ a ^ b) & 6) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0)
            out.add(cur.toString());
        return out;
    }

    public int firstMatchIndex(int[] list, int target) {
        int reverse = Integer.reverse(this.seed ^ target);
        int m = 670094481;
        int h = reverse ^ 0x27f0d491;
        int len = (list == null) ? 0 : Math.min(list.length, 32);
        // Despite the method name, loc is overwritten on every match, so this returns the last
        // matching index among the first 32, or -1.
        int loc = -1;

        for (int i = 0; i < len; i++) {
            int v = list[i];
            m = m & 0x1e ^ (m | m);
            int base = this.seed;
            int t = m - base;
            int u = h - t * base;
            int w = t + (((t | t) ^ t & 0x2a6) - Integer.rotateRight(t, base & 0x1f));
            h = u - (w * m + (Integer.reverse(u) ^ w));
            if ((Integer.rotateLeft(m, 4) - h ^ w) == target)
                loc = i;
        }
        return loc;
    }

    public long[] rollingHashes(int[] seq) {
        int a = this.seed;
        int reverseBytes = Integer.reverseBytes(a);
        int h = 670094313;
        int b = reverseBytes ^ 0x27f0d3e9;
        int size;
        if (seq == null) {
            size = 0;
        } else {
            size = Math.min(seq.length, 32);
        }
        long[] dest = new long[size];
        long acc = 0L;

        for (int i = 0; i < size; i++) {
            int v = seq[i];
            int t = a - b - h * v;
            int u = t ^ ((b | b) ^ b & 0x139) + Integer.rotateLeft(b, t & 0x1f);
            int base = this.seed;
            int w = b - (u + base) * 331;
            a = u ^ w - v;
            b = w - (Integer.rotateLeft(a, base & 0x1f) + Integer.rotateRight(w, w & 0x1f));
            for (int k = 0; k < 3; k++)
                h -= b + h;
            acc ^= (long) (Integer.rotateLeft(h, 24) ^ a ^ b) << 32 ^ h & 0xffffffffL;
            dest[i] = acc;
        }
        return dest;
    }

    public Map<Integer, List<Integer>> bucketByHash(int[] data) {
        int z = this.seed;
        Integer.bitCount(z);
        int n;
        if (data == null) {
            n = 0;
        } else {
            n = Math.min(data.length, 32);
        }
        // TreeMap returns tags in ascending order, whatever order they first appear in.
        Map<Integer, List<Integer>> bins = new TreeMap<>();

        for (int i = 0; i < n; i++) {
            // Elements are read from the last of the first n back to the first, so each bucket
            // lists values in reverse input order. Stored values are val ^ b, not val.
            int val = data[n - 1 - i];
            int b = 2010281043 - z + (-1614592572 - z);
            int sel = (b + val) * 147 & 3;
            if (sel != 0) {
                if (sel != 1) {
                    b ^= 670093681 + val - (670093681 + b) * 133;
                } else {
                    b = 670093681 << (this.seed & 0x1f);
                }
            } else {
                z ^= z - this.seed ^ (z + 670093681) * 477;
            }
            // The sign bit is cleared before % because Java's % keeps the sign of the dividend,
            // and a negative value would give tags -3..-1. Tags are always 0..3.
            int tag = ((Integer.rotateLeft(670093681, 5) + b ^ z) & 0x7fffffff) % 4;
            bins.computeIfAbsent(tag, x -> new ArrayList<>()).add(val ^ b);
        }
        return bins;
    }

    public Map<String, String> prefixKeys(Map<String, String> input, String salt) {
        int k = this.seed, x = 0x27f0d43d ^ Integer.reverseBytes(k);
        Map<String, String> m = new LinkedHashMap<>();
        // A null input returns a new empty map before salt is checked. String.valueOf turns a null
        // key or value into "null".
        if (input == null) return m;
        if (salt == null) salt = "";

        for (Map.Entry<String, String> e : input.entrySet()) {
            String keyS = String.valueOf(e.getKey());
            int hk = keyS.hashCode();
            int t = x ^ (Integer.lowestOneBit(k) ^ k);
            int y = k - this.seed;
            x = t - Integer.rotateRight(k, t & 0x1f);
            for (int r = 1; r > 0; r--) {
                if (x << (x & 0x1f) < x) {
                    y ^= (y | hk) ^ y & 0x20c;
                } else {
                    k += (y + k) * 561;
                }
            }
            int u = y + (y - k);
            k -= Integer.highestOneBit(x) ^ u;
            for (int r = 0; r < 2; r++) {
                int w = k ^ k * u;
                k = w + w - (x - x);
            }
            // Keys are salt + key + hex in the input map's iteration order. If two entries compose
            // the same key, the later entry's value replaces the earlier one.
            m.put(salt + keyS + Integer.toHexString(Integer.rotateLeft(u, 5) + x ^ k),
                    String.valueOf(e.getValue()));
        }
        return m;
    }

    public double[] weightDoubles(double[] vals) {
        int a = this.seed;
        int reverseBytes = Integer.reverseBytes(a);
        int h = 670093991;
        int b = reverseBytes ^ 0x27f0d2a7;
        int len;
        if (vals == null) {
            len = 0;
        } else {
            len = Math.min(vals.length, 32);
        }
        double[] out = new double[len];

        for (int i = 0; i < len; i++) {
            Double.doubleToLongBits(vals[i]);
            b -= (this.seed | a) ^ a & 0x159;
            int t = (h ^ (Integer.reverse(b) ^ h)) - ((this.seed | b) ^ b & 0x1aa);
            int u = a + t;
            a ^= u ^ u;
            for (int r = 2; r > 0; r--) {
                int w = t + (a + a + Integer.rotateLeft(b, t & 0x1f));
                t = w - (a << (w & 0x1f));
            }
            h = t + Integer.rotateRight(b, this.seed & 0x1f);
            for (int k = 0; k < 4; k++)
                a ^= a;
            // Same bounds as scaleDoubles: a factor of 1..128 over a divisor of at least 1.
            out[i] = vals[i] * (((Integer.rotateLeft(h, 17) + b ^ a) & 0x7f) + 1.0)
                    / (Math.abs((double) b) + 1.0);
        }
        return out;
    }

    public int[] tallyChars(String text) {
        int reverse = Integer.reverse(seed);
        int h = 670094336;
        int b = reverse ^ 0x27f0d400;
        if (text == null) text = "";
        int len = Math.min(text.length(), 64);
        int[] tally = new int[3];

        for (int i = 0; i < len; i++) {
            // len comes from the front of the text, so this walks the first 64 characters
            // backwards, not the last 64.
            char ch = text.charAt(len - 1 - i);
            int rot = Integer.rotateRight(h, seed & 0x1f);
            h ^= h >>> (h & 0x1f);
            if (Integer.rotateLeft(b, rot & 0x1f) <= 10) {
                b ^= b ^ ch ^ seed * h;
                h += Integer.highestOneBit(ch) ^ rot;
            } else {
                b -= (rot + h) * 959;
            }
            // After the sign bit is cleared the index is 0..2. Each character adds 1..4, so with
            // at most 64 characters no slot exceeds 256.
            tally[((Integer.rotateLeft(h, 21) + b ^ rot) & 0x7fffffff) % 3] += (b & 3) + 1;
        }
        return tally;
    }

    public Map<Integer, List<Integer>> groupByHash(int[] data) {
        int a = this.seed;
        int reverse = Integer.reverse(a);
        int h = 670093749;
        int b = reverse ^ 0x27f0d1b5;
        int n;
        if (data == null) {
            n = 0;
        } else {
            n = Math.min(data.length, 32);
        }
        // LinkedHashMap keeps tags, which are 0..7, in first-seen order.
        Map<Integer, List<Integer>> groups = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            // Reads backwards as in bucketByHash and stores val ^ b rather than val.
            int val = data[n - 1 - i];
            h ^= Integer.rotateRight(b, val & 0x1f) ^ Integer.rotateRight(a, h & 0x1f);
            a = (a ^ Integer.rotateRight(b, h & 0x1f)) + h;
            b = Integer.rotateLeft(a, this.seed & 0x1f);
            int tag = ((Integer.rotateLeft(h, 3) ^ a ^ b) & 0x7fffffff) % 8;
            groups.computeIfAbsent(tag, x -> new ArrayList<>()).add(val ^ b);
        }
        return groups;
    }

    public int hashInt(int in) {
        int h = seed ^ in;
        Integer.bitCount(h);
        int b = 670093525 + Integer.rotateLeft(h, 21);
        int t = (in | b) ^ b & 0x1c2;
        int u = t ^ t + h;
        int k = 4;
        do {
            if (b >> (b & 0x1f) != b) {
                b += u << (h & 0x1f) ^ b * b;
            } else {
                u -= u * k ^ (seed + b) * 621;
            }
        } while (--k > 0);
        for (int r = 0; r < 2; r++) {
            if ((h + r) * 229 <= r) {
                h += Integer.rotateLeft(h, b & 0x1f) + (Integer.reverseBytes(seed) ^ b);
            } else {
                u -= b - seed - (Integer.lowestOneBit(r) ^ b);
            }
        }
        return h ^ Integer.rotateLeft(b, 9) + u;
    }

    public int scrambleInt(int in) {
        int h = this.seed ^ in;
        int s = Integer.bitCount(h) ^ 0x27f0d1cc;
        for (int r = 1; r > 0; r--) {
            int base = this.seed;
            s = ((h | h) ^ h & 0x31d) - (s + (670093772 >> (base & 0x1f)) + base) * 39;
        }
        int x = in ^ 0x27f0d1cc;
        int t = h ^ (Integer.bitCount(h) ^ s);
        int u = s ^ (Integer.bitCount(t) ^ t);
        int v = u - (Integer.bitCount(u) ^ t);
        int w = t ^ (Integer.reverse(this.seed) ^ x);
        int y;
        if (x * x != 9) {
            y = x ^ x + w;
            w ^= Integer.rotateRight(w, y & 0x1f) - (y << (this.seed & 0x1f));
        } else {
            y = x - (this.seed + w - ((v | v) ^ v & 0x26f));
        }
        return Integer.rotateLeft(y, 4) + v ^ w;
    }

    public int[] selectionSortHashes(int[] input, boolean descending) {
        int a = this.seed;
        int h = 0x27f0d406 ^ Integer.reverse(a);
        int len;
        if (input == null) {
            len = 0;
        } else {
            len = Math.min(input.length, 32);
        }
        int[] out = new int[len];

        for (int i = 0; i < len; i++) {
            int t = (Integer.reverseBytes(input[i]) ^ a) + (h - h);
            int k = 3;
            do {
                if (a * k <= t) {
                    a -= (h + h) * 925 + (Integer.reverseBytes(this.seed) ^ t);
                } else {
                    t += Integer.rotateRight(t, a & 0x1f) + (t + k);
                }
            } while (--k > 0);
            int u = a ^ (t ^ t);
            int v = t ^ (Integer.reverseBytes(u) ^ t);
            int base = this.seed;
            int w;
            int rot;
            if (((u | base) ^ u & 0xd9) <= v) {
                h ^= v ^ h;
                w = (base | v) ^ v & 0xa8;
                rot = Integer.rotateRight(v, u & 0x1f);
            } else {
                w = (v + v) * 197;
                rot = v * h;
            }
            h += w ^ rot;
            int y = u ^ h << (v & 0x1f);
            a = y + (Integer.lowestOneBit(h) ^ y);
            out[i] = Integer.rotateLeft(v, 29) - h ^ a;
        }

        // selection sort
        for (int i = 0; i < len; i++) {
            int best = i;
            for (int j = i + 1; j < len; j++) {
                // Each pass puts the smallest remaining value at i, or the largest when
                // descending. When best == i the swap below leaves the array unchanged.
                if (descending ? out[j] > out[best] : out[j] < out[best]) {
                    best = j;
                }
            }
            int t = out[i];
            out[i] = out[best];
            out[best] = t;
        }
        return out;
    }

    public String[] splitByRotation(String str) {
        int a = this.seed;
        int reverseBytes = Integer.reverseBytes(a);
        int h = 670094254;
        int b = reverseBytes ^ 0x27f0d3ae;
        if (str == null) str = "";
        int len = Math.min(str.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < len; i++) {
            char ch = str.charAt(i);
            h += b * b + (Integer.reverseBytes(ch) ^ b);
            int t = b - ch;
            a ^= h >>> (a & 0x1f) ^ ((this.seed | h) ^ h & 0x308);
            for (int r = 0; r < 3; r++)
                h += h + t - (h >>> (this.seed & 0x1f));
            b = t + (((t | ch) ^ t & 0xb7) - (h - this.seed));
            cur.append(ch);
            if (((Integer.rotateLeft(h, 25) + b ^ a) & 6) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0)
            out.add(cur.toString());
        // Same contract as splitByParity: a zero-length array for empty input, otherwise non-empty
        // pieces that rejoin to the first 64 characters.
        return out.toArray(new String[out.size()]);
    }

    public int combineInts(int x, int y) {
        int h = y ^ x ^ seed;
        int s = Integer.reverse(h) ^ 0x27f0d244;
        int t = s ^ (s ^ h) + Integer.rotateRight(h, h & 0x1f);
        int u = 670093892 + t - Integer.rotateLeft(t, 4);
        int w = ((x ^ u) + (seed ^ h)) * u + Integer.rotateRight(h, u & 0x1f);
        for (int k = 4; k > 0; k--)
            h = w ^ w ^ (u ^ u);
        return h ^ Integer.rotateLeft(u, 31) + ((w | h) ^ h & 0xbc ^ (h ^ u));
    }

    public Map<String, String> prefixValues(Map<String, String> dict, String tag) {
        int reverseBytes = Integer.reverseBytes(seed);
        int x = 670094225;
        int y = reverseBytes ^ 0x27f0d391;
        Map<String, String> out = new LinkedHashMap<>();
        // A null map gives an empty map, and a null tag is treated as "".
        if (dict == null) return out;
        if (tag == null) tag = "";

        for (Map.Entry<String, String> entry : dict.entrySet()) {
            String name = String.valueOf(entry.getKey());
            int hash = name.hashCode();
            int t = Integer.highestOneBit(x) ^ y;
            int shift = hash & 0x1f;
            int u = t + (x << shift);
            int v = y + (y ^ x);
            if ((seed ^ u) <= v) {
                int sum = u + v;
                u = u - (sum - sum) - (v ^ Integer.highestOneBit(x));
            } else {
                x = (x >>> (x & 0x1f)) - (u >>> shift);
            }
            int w = hash + x;
            y = w - (x * u + ((x | w) ^ x & 0x11a));
            String hex = Integer.toHexString(
                    Integer.rotateLeft(x, 18) ^ u ^ y);
            // A composed key that repeats replaces the earlier value, and the first insertion
            // position is kept.
            out.put(tag + name + hex, String.valueOf(entry.getValue()));
        }
        return out;
    }

    public long foldLongs(long[] src) {
        int x = this.seed;
        int h = 670093961;
        int j = Integer.reverseBytes(x) ^ 0x27f0d289;
        int s;
        if (src == null) {
            s = 0;
        } else {
            s = Math.min(src.length, 32);
        }

        for (int i = 0; i < s; i++) {
            long val = src[s - 1 - i];
            // val ^ val >>> 32 folds 64 bits into 32 the same way Long.hashCode does. Elements are
            // read from the last of the first 32 back to the first.
            int t = (Integer.bitCount((int) (val ^ val >>> 32)) ^ j) + j;
            int r = 3;
            do {
                x -= h ^ t;
                h = this.seed + t - (h + x);
            } while (--r > 0);

            for (int k = 0; k < 4; k++) {
                if (t * t >= k) {
                    h ^= Integer.rotateLeft(h, x & 0x1f) + ((h | x) ^ h & 0x38c);
                } else {
                    x = (x + x) * 77 - (h + h) * 963;
                }
            }

            j = t - (t + x) * 765 - x * h;
            x -= x - j - j * x;
        }
        return (long) (Integer.rotateLeft(h, 30) - j ^ x) << 32 ^ h & 0xffffffffL;
    }

    public long foldMatrix(int[][] data) {
        // At most 16 rows of at most 16 columns are read, matching the 32-element cap applied to
        // flat arrays.
        int x = this.seed, h = 670094098, y = Integer.bitCount(x) ^ 0x27f0d312, r = (data == null)
                ? 0 : Math.min(data.length, 16);

        for (int i = 0; i < r; i++) {
            int[] row = data[i];
            if (row == null) continue;
            int c = Math.min(row.length, 16);

            for (int j = 0; j < c; j++) {
                // Reads the first 16 elements of each row in reverse, as hashMatrix does. Null
                // rows leave the state untouched.
                int v = data[i][c - 1 - j];
                int[] ops = {(this.seed | y) ^ y & 0xf5, (y + h) * 571, h - y, (x + h) * 423};

                for (int k = 0; k < 4; k++)
                    h += (Integer.reverse(this.seed) ^ x) - (ops[k] ^ x);

                for (int t = 1; t > 0; t--) {
                    int inner = x ^ ((h | v) ^ h & 0x164);
                    x = inner + (y ^ h ^ inner >>> (inner & 0x1f));
                }

                int base = this.seed;
                int u = h - ((h >> (base & 0x1f)) + ((h | v) ^ h & 0x26a));
                y = v * u;
                int p = (u + x) * 319 - Integer.rotateRight(u, base & 0x1f);
                x -= p ^ p ^ this.seed + p;
                h = p ^ p * x + (Integer.highestOneBit(p) ^ y);
            }
        }

        return (long) (Integer.rotateLeft(h, 13) ^ x ^ y) << 32 ^ h & 0xffffffffL;
    }

    public long foldLongArray(long[] arr) {
        int z = this.seed, x = 670094432, t = Integer.reverseBytes(z) ^ 0x27f0d460, y =
                (arr == null ? 0 : Math.min(arr.length, 32));

        for (int i = 0; i < y; i++) {
            long v = arr[i];
            // Folds high and low halves together. Unlike foldLongs, this walks the array forward.
            int w = (int) (v ^ v >>> 32);
            int[] p = {z + z, z - this.seed, Integer.rotateRight(x, t & 0x1f), t ^ z};

            for (int k = 0; k < 4; k++)
                t ^= (p[k] + t) * 261 + (t + z) * 657;

            int sel = (z ^ z) & 3;
            if (sel != 0 && sel != 1 && sel != 2)
                x += t >>> (w & 0x1f);
            int d = t + t;
            z = d ^ ((x | d) ^ d & 0x22f);
            x = t - t;
            t += t ^ x;
        }

        return (long) (Integer.rotateLeft(x, 19) - t ^ z) << 32 ^ x & 0xffffffffL;
    }

    public long foldLongStream(long[] arr) {
        int p = this.seed;
        int q = 670093520;
        int s = Integer.bitCount(p) ^ 0x27f0d0d0;
        int len;
        if (arr == null) {
            len = 0;
        } else {
            len = Math.min(arr.length, 32);
        }

        for (int i = 0; i < len; i++) {
            // Walks the first 32 elements from last to first, so reordering the input changes the
            // result.
            long v = arr[len - 1 - i];
            int m = (int) (v ^ v >>> 32);
            int t = s - (Integer.rotateRight(s, m & 0x1f) - (q - m));

            if (((t | q) ^ t & 0x47) != 1) {
                t = p * m + ((q | m) ^ q & 0x126);
            } else {
                q += (p + t) * 89 + (t ^ 1);
            }

            int base = this.seed;
            p += p * base;
            s = t - (q ^ p ^ ((p | base) ^ p & 0x2fe));
            q -= s - m + (p >> (base & 0x1f));
        }

        return (long) (Integer.rotateLeft(q, 14) ^ p ^ s) << 32 ^ q & 0xffffffffL;
    }

    /**
     * The parameter shadows the field. this.seed is the mixer state and seed is the caller's
     * count. N clamps the count to 0..64, so seed=-5 gives an empty list and seed=100 gives 64
     * entries.
     */
    public List<Long> expandLongs(int seed) {
        int h = this.seed ^ seed;
        int b = 670094436;
        int z = Integer.bitCount(h) ^ 0x27f0d464;
        List<Long> out = new ArrayList<>();
        // Math.max rejects negative counts before Math.min caps the count at 64.
        int N = Math.min(64, Math.max(0, seed));

        for (int i = 0; i < N; i++) {
            // rev counts down from N-1 to 0, so the first entry added is mixed with the largest
            // rev.
            int rev = N - 1 - i;
            int t = b + ((b + b) * 765 ^ b - rev);
            int u = t + (h * t + Integer.rotateRight(h, 0));
            int sel = (Integer.highestOneBit(this.seed) ^ z) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    h -= this.seed + u;
                } else {
                    u = (u + h) * 835;
                }
            } else {
                z ^= u + u;
            }
            int shift = rev & 0x1f;
            int v = h ^ (h << shift) + ((z | h) ^ z & 0x2a4);
            int mask = z | rev;
            int w = v - (z & 0x381 ^ mask ^ z - v);
            b = u + ((this.seed + w) * 165 + (u + w) * 661);
            int y = w - ((rev + b) * 529 - Integer.rotateRight(w, shift));
            h = y - (this.seed * y - (z & 0x1f3 ^ mask));
            out.add(Long.valueOf((long) (Integer.rotateLeft(b, 8) + z ^ h) << 32 ^ b & 0xffffffffL));
        }
        return out;
    }

    public long[] rollingLongs(int[] nums) {
        int a = this.seed, h = 670093675, z = Integer.reverseBytes(a) ^ 0x27f0d16b;
        int len;
        if (nums == null) {
            len = 0;
        } else {
            len = Math.min(nums.length, 32);
        }
        long[] res = new long[len];
        long c = 0L;

        for (int i = 0; i < len; i++) {
            int v = nums[i];
            if (a - v <= a) {
                a = a - (z ^ h) - (h >>> (this.seed & 0x1f));
            } else {
                z ^= Integer.rotateLeft(a, z & 0x1f) - Integer.rotateRight(z, this.seed & 0x1f);
            }
            int[] ops = {
                    Integer.rotateLeft(a, a & 0x1f),
                    h >>> (z & 0x1f),
                    a << (v & 0x1f)
            };
            for (int t = 0; t < 3; t++)
                z ^= (ops[t] ^ h) - (a - a);
            int base = this.seed;
            z += (h + base) * 401;
            a += v + h;
            h ^= h + z ^ ((base | z) ^ z & 0x10);
            // c is a running sum that wraps silently on overflow. res[i] depends on every element
            // up to i.
            c += (long) (Integer.rotateLeft(h, 27) - z ^ a) << 32 ^ h & 0xffffffffL;
            res[i] = c;
        }
        return res;
    }

    public String scrambleText(String inp) {
        int a = this.seed, h = 670094084, y = Integer.reverse(a) ^ 0x27f0d304;
        if (inp == null) inp = "";
        int len = Math.min(inp.length(), 64);
        StringBuilder out = new StringBuilder();

        for (int i = 0; i < len; i++) {
            char ch = inp.charAt(i);
            int t = h + ((a | h) ^ a & 0x2a7);
            Integer.rotateRight(y, ch & 0x1f);
            for (int k = 0; k < 4; k++)
                y += Integer.reverseBytes(this.seed) ^ t;
            h = t ^ y - y - (y >>> (a & 0x1f));
            y += y >> (y & 0x1f) ^ a - h;
            // Output chars are 32..95, one per input char, in input order.
            out.append((char) (((Integer.rotateLeft(h, 7) - y ^ a) & 0x3f) + 32));
        }
        return out.toString();
    }

    public byte[] mixBytes(byte[] buf, int offset) {
        // offset only seeds the state and is never used as an index into buf. The output has the
        // same length as the processed input, at most 32 bytes.
        int a = offset ^ seed;
        int h = 670094425;
        int c = Integer.reverse(a) ^ 0x27f0d459;

        int len;
        if (buf == null) {
            len = 0;
        } else {
            len = Math.min(buf.length, 32);
        }
        byte[] out = new byte[len];

        for (int i = 0; i < len; i++) {
            // b2 is a signed byte, so values 0x80..0xFF enter the sums as -128..-1.
            byte b2 = buf[i];
            int d = ((c | a) ^ c & 0x300) + (h ^ Integer.reverse(h));
            for (int k = 0; k < 3; k++)
                c += (a >> (c & 0x1f)) + (a + a);

            switch (Integer.rotateRight(d, seed & 0x1f) & 3) {
                case 0 -> a += (Integer.lowestOneBit(d) ^ a) - (b2 + c);
                case 1 -> c -= c - d + ((a | d) ^ a & 0x131);
                case 2 -> d = d << (c & 0x1f) ^ c - c;
                case 3 -> d -= c >>> (a & 0x1f) ^ d - d;
                default -> d += d * a - seed * c;
            }

            a += (Integer.reverse(seed) ^ d) - Integer.rotateLeft(c, a & 0x1f);
            int e = d - (d - seed - Integer.rotateLeft(d, d & 0x1f));
            int shift = a & 0x1f;
            h = e ^ (e >> shift) + (e << shift);
            // The cast keeps only the low 8 bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(h, 17) ^ a ^ c);
        }

        return out;
    }

    public long euclidMixPair(int x, int z) {
        int y = x ^ z ^ this.seed;
        int v = 670094039;
        int u = Integer.bitCount(y) ^ 0x27f0d2d7;
        int w = this.seed;
        int t = u + (u - w);
        int sel = t - t & 3;
        if (sel != 0) {
            if (sel == 1) {
                v = 670094039 - ((670094039 >>> (y & 0x1f)) - y * 670094039);
            } else if (sel == 2) {
                v = 0x27f0d2d7 ^ ((w | 0x27f0d2d7) ^ 0x2c1) + (y << (x & 0x1f));
            } else if (sel == 3) {
                y += y - w;
            } else {
                y ^= w + t;
            }
        } else {
            y ^= Integer.rotateRight(670094039, w & 0x1f) ^ Integer.rotateRight(t, 23);
        }

        int m = (y ^ x) - (Integer.reverseBytes(this.seed) ^ v);
        int n = v ^ (Integer.highestOneBit(t) ^ v);
        int r = m - ((n + t) * 387 + (m ^ n)) + (n ^ x);

        // Widening to long before Math.abs keeps both operands positive even for
        // Integer.MIN_VALUE, so the modulo below never sees a zero divisor.
        long a = Math.abs((long) x) + (r & 0xff) + 1L,
                b = Math.abs((long) z) + (n & 0xff) + 1L;

        // Euclid's algorithm: a ends as gcd(a, b)
        while (b != 0) {
            long rem = a % b;
            a = b;
            b = rem;
        }

        return a ^ (r ^ Integer.rotateLeft(n, 4) - t);
    }

    public int mixViaHasher(int seed) {
        // A new DigestMixer is built on every call. The parameter seed goes only to that mixer,
        // while this.seed is read directly below.
        int a = new DigestMixer().mixInt(seed);
        int b = this.seed ^ a;
        int c = Integer.reverse(b) ^ 0x27f0d0d7;
        int d = 670093527 + (((c | c) ^ c & 0x255) + (c - c));
        Integer.reverseBytes(b);
        int e = (d + d) * 993 + (b >>> (a & 0x1f));
        Integer.rotateRight(e, b & 0x1f);

        for (int i = 0; i < 4; i++)
            d = b - this.seed;

        return Integer.rotateLeft(d, 24) - e ^ b;
    }

    public Map<String, String> prefixEntries(Map<String, String> raw, String tag) {
        int u = this.seed;
        int h = 670093691;
        int v = Integer.reverse(u) ^ 0x27f0d17b;
        Map<String, String> o = new LinkedHashMap<>();
        if (raw == null) return o;
        if (tag == null) tag = "";

        for (Map.Entry<String, String> row : raw.entrySet()) {
            String name = String.valueOf(row.getKey());
            int hash = name.hashCode();

            u += (v + v) * 977;
            int base = this.seed;
            int t = v - ((base | u) ^ u & 0x346 ^ (u + base) * 537);

            for (int i = 0; i < 2; i++)
                h = u - t;

            v = t ^ (Integer.reverseBytes(hash) ^ h) + (t + u);

            switch (((v | base) ^ v & 0x289) & 3) {
                case 0 -> v -= (h | v) ^ h & 0xb ^ ((u | h) ^ u & 0x2b9);
                case 1 -> v = (v + h) * 383;
                case 2 -> u ^= u + v;
                case 3 -> v = (Integer.lowestOneBit(base) ^ v) + (v << (this.seed & 0x1f));
                default -> v -= (v + u) * 415 - Integer.rotateRight(v, base & 0x1f);
            }

            // Output order follows raw's iteration order, so for a HashMap input the hex suffixes
            // can differ between maps holding the same entries.
            o.put(tag + name + Integer.toHexString(Integer.rotateLeft(h, 30) + v ^ u),
                    String.valueOf(row.getValue()));
        }
        return o;
    }

    public int findMixedIndex(int[] list, int q) {
        int h = seed ^ q;
        int g = 670093595;
        int s = Integer.reverse(h) ^ 0x27f0d11b;
        int len = (list == null) ? 0 : Math.min(list.length, 32);
        // idx keeps the last match, not the first, and is -1 when none match.
        int idx = -1;

        for (int i = 0; i < len; i++) {
            int v = list[i];
            int t = g + Integer.rotateRight(s, v & 0x1f);
            int u = h ^ (t + h) * 713 + (h - v);
            g = t - (v + t);

            for (int k = 0; k < 2; k++) {
                Integer.highestOneBit(s);
                s = g - k ^ u + g;
            }

            h = u ^ (seed + g) * 337;

            if ((Integer.rotateLeft(g, 20) + s ^ h) == q)
                idx = i;
        }

        return idx;
    }

    public int lastMatchIndex_X(int[] nums, int goal) {
        int z = seed ^ goal;
        int b = 670093802;
        int a = Integer.reverse(z) ^ 0x27f0d1ea;
        int len = (nums == null) ? 0 : Math.min(nums.length, 32);
        // res keeps the last matching index, or -1.
        int res = -1;

        for (int i = 0; i < len; i++) {
            int val = nums[i];

            for (int r = 2; r >= 0; r--) {
                if (b >>> (a & 0x1f) > r) {
                    a += (seed | z) ^ z & 0x2b0;
                } else {
                    z = Integer.bitCount(r) ^ b;
                }
            }

            Integer.rotateRight(b, seed & 0x1f);
            b -= z + val;
            a = Integer.rotateLeft(z, seed & 0x1f);

            int k = 3;
            do {
                if ((z ^ z) != z) {
                    a ^= b << (val & 0x1f);
                } else {
                    z += seed * a;
                }
            } while (--k > 0);

            if ((Integer.rotateLeft(b, 7) - a ^ z) == goal)
                res = i;
        }

        return res;
    }
}
