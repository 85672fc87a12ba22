/*
 * Deterministic bit-mixing helpers that scramble strings, ints and doubles, fold arrays and
 * matrices into longs, and split or group inputs using mixed bits. Each method seeds a few local
 * int registers from the public seed and fixed constants, walks a capped prefix of its input, and
 * updates those registers per element with rotations, shifts and multiplications. The result
 * depends only on the input and the current seed, because no method writes seed and the methods
 * share no other state. Call order therefore does not matter, but changing seed between calls
 * changes every later result.
 */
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
     * Read afresh by every method, often several times per element, so a change takes effect on
     * the next call.
     */
    public int seed = 3779;

    private long key;

    public BitMixer() {
        key = 670093501L;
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
            // Subtraction binds tighter than xor, so this is a ^ ((seed ^ c) - rotateRight(u,
            // ...)).
            int v = a ^ (this.seed ^ c) - Integer.rotateRight(u, a & 0x1f);
            int base = this.seed;
            // Simplifies to base - (v >> (base & 0x1f)), with base equal to seed.
            a = v - (v - base + (v >> (base & 0x1f)));
            b = u - Integer.rotateRight(a, ch & 0x1f);
            // Shift binds tighter than &, so sel is 0..3: 0 and 1 get their own branches, while 2
            // and 3 both rewrite b.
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
            // Masking to 6 bits and adding 32 keeps every output char in 32..95, so the result has
            // exactly min(length, 64) printable ASCII chars, and null or empty input gives "".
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
            // s does not change inside the loop, so both passes take the same branch.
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
        // Addition binds tighter than xor: x ^ (rotateLeft(z, 6) + (y + (x + z) * 245)).
        return x ^ Integer.rotateLeft(z, 6) + (y + (x + z) * 245);
    }

    public double[] scaleDoubles(double[] vals) {
        int a = this.seed;
        int reverse = Integer.reverse(a);
        int b = 670093610;
        int c = reverse ^ 0x27f0d12a;
        int len = Math.min((vals == null ? 0 : vals.length), 32);
        double[] out = new double[len];

        for (int i = 0; i < len; i++) {
            // The int cast keeps only the low 32 bits of the IEEE bit pattern.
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
                // In int arithmetic c + a == c holds exactly when a is 0.
                if (c + a == c) {
                    c += (b << (a & 0x1f)) - (c + c);
                } else {
                    a += b - c ^ ((b | a) ^ b & 0x2d7);
                }
            }

            // The numerator factor is 1..128 and the divisor is at least 1, so each input is
            // scaled by a positive factor of at most 128. NaN, infinities and the sign of zero
            // pass through. Casting c to double before Math.abs avoids the int overflow at
            // Integer.MIN_VALUE.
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
            // A chunk closes after the current char when the low two mixed bits are zero. Every
            // piece is therefore non-empty, and joining the pieces gives back the first
            // min(length, 64) chars.
            if (((Integer.rotateLeft(b, 16) ^ a ^ c) & 3) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Flushes the trailing partial chunk. Null or empty input yields an empty list.
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Returns the highest index among the first 32 positions whose mixed value equals target. The
     * result is -1 when nothing matches or arr is null or empty.
     */
    public int lastMatchIndex(int[] arr, int target) {
        int h = this.seed ^ target;
        int reverse = Integer.reverse(h);
        int j = 670094010;
        int z = reverse ^ 0x27f0d2ba;
        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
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
            // Null rows add nothing. Rows beyond 16, and columns beyond 16 in each row, are
            // ignored.
            if (row == null) continue;
            int cols = Math.min(row.length, 16);

            for (int c = 0; c < cols; c++) {
                // Columns are visited right to left within each row.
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
            // Declared outside the do-while so the value from its last pass, which is seed, stays
            // visible at the next statement.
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
            // Unlike splitByMask, the cut test uses bit 1 of the mix. The pieces again concatenate
            // to the first min(length, 64) chars, with no empty piece.
            if (((Integer.rotateLeft(h, 22) - b ^ a) & 2) == 0) {
                output.add(current.toString());
                current = new StringBuilder();
            }
        }
        if (current.length() > 0)
            output.add(current.toString());

        return output.toArray(new String[output.size()]);
    }

    public Map<String, String> prefixKeys(Map<String, String> input, String salt) {
        int k = this.seed, x = 0x27f0d43d ^ Integer.reverseBytes(k);
        Map<String, String> m = new LinkedHashMap<>();
        // LinkedHashMap keeps the input's iteration order, and a null input yields an empty map.
        if (input == null) return m;
        if (salt == null) salt = "";

        for (Map.Entry<String, String> e : input.entrySet()) {
            // String.valueOf turns a null key or value into the text "null".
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
                // x - x is 0, so k becomes 2w.
                k = w + w - (x - x);
            }
            // Key = salt + original key + lowercase unsigned hex of ((rotateLeft(u, 5) + x) ^ k).
            // If two entries compose the same key, the later value replaces the earlier one.
            m.put(salt + keyS + Integer.toHexString(Integer.rotateLeft(u, 5) + x ^ k),
                    String.valueOf(e.getValue()));
        }
        return m;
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
        Map<Integer, List<Integer>> groups = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            // Elements 0..n-1 are read in reverse, so the last of the first 32 is processed first.
            int val = data[n - 1 - i];
            h ^= Integer.rotateRight(b, val & 0x1f) ^ Integer.rotateRight(a, h & 0x1f);
            a = (a ^ Integer.rotateRight(b, h & 0x1f)) + h;
            b = Integer.rotateLeft(a, this.seed & 0x1f);
            // Clearing the sign bit before % 8 keeps tag in 0..7, so there are at most eight
            // groups, in first-seen order.
            int tag = ((Integer.rotateLeft(h, 3) ^ a ^ b) & 0x7fffffff) % 8;
            // Stores val ^ b, not the raw element.
            groups.computeIfAbsent(tag, x -> new ArrayList<>()).add(val ^ b);
        }
        return groups;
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
            // Folding the halves and counting bits gives 0..32 before mixing with j.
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
        // Shift binds tighter than &, which binds tighter than ^. The upper word is (rotateLeft(h,
        // 30) - j) ^ x and the lower word is h read as unsigned. For example, h = -1 puts
        // 0xffffffff in the lower word.
        return (long) (Integer.rotateLeft(h, 30) - j ^ x) << 32 ^ h & 0xffffffffL;
    }
}
