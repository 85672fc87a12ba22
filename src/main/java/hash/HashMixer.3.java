package hash;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import support.IntMixer;

/**
 * Deterministic bit-mixing routines keyed by {@link #s}.
 * Inputs are capped (arrays to 16 or 32 entries, strings and counts to 64).
 */
public final class HashMixer {
    /**
     * Every method reads s as its key, so changing it changes every later result. No method writes
     * it. All mixing is 32-bit int arithmetic that wraps on overflow, and masks such as & 0x1f
     * keep shift and rotate distances in 0..31.
     */
    public int s = 678440;
    public final long m;

    public HashMixer() {
        m = 587404624L;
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
            cur.append((char) c);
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

    /**
     * Reads the first 64 characters front to back into 10 bins. Null or empty input gives all
     * zeros.
     */
    public int[] histogramString(String str) {
        int x = s;
        int reversed = Integer.reverseBytes(x);
        int h = 587405016;
        int k = reversed ^ 0x230316d8;
        if (str == null) {
            str = "";
        }
        int n = Math.min(str.length(), 64);
        int[] bins = new int[10];
        for (int i = 0; i < n; i++) {
            char c = str.charAt(i);
            if ((Integer.reverse(h) ^ h) < h) {
                k = (h | x) ^ h & 0x6a;
                x -= c;
            } else {
                h = Integer.highestOneBit(x) ^ k;
            }
            int t = x ^ h + h;
            h += c;
            int shift = c & 0x1f;
            int u = t - (((k | h) ^ k & 0x1ef) + Integer.rotateLeft(h, shift));
            x = u + ((k << shift) + (k - s));
            k ^= s * k + (x - k);
            // Java's % keeps the sign of the dividend, so the sign bit is cleared first to keep
            // the index in 0..9. Each character adds 1..4, so the bins total between n and 4n.
            bins[((Integer.rotateLeft(h, 14) ^ x ^ k) & 0x7fffffff) % 10] += (k & 3) + 1;
        }
        return bins;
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
     * Reads at most 16 rows and 16 columns per row. Null rows are skipped and rows may differ in
     * length.
     */
    public long hashMatrix(int[][] grid) {
        int x = s;
        int reversed = Integer.reverseBytes(x);
        int h = 587405068;
        int k = reversed ^ 0x2303170c;
        int limit = grid == null ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < limit; r++) {
            int[] row = grid[r];
            if (row != null) {
                int rowLimit = Math.min(row.length, 16);
                for (int c = 0; c < rowLimit; c++) {
                    // Walks each row's first 16 entries from the highest index down to 0.
                    int val = grid[r][rowLimit - 1 - c];
                    h = h - Integer.rotateLeft(k, s & 0x1f) + (Integer.rotateRight(k, val & 0x1f) + (x + val));
                    k = (h + val ^ (x + x) * 13) + k;
                    int step = 3;
                    do {
                        if (x * h <= x) {
                            h = h + k + (h ^ Integer.highestOneBit(val));
                        } else {
                            x -= x ^ h;
                        }
                    } while (--step > 0);
                    int rounds = 2;
                    while (rounds-- > 0) {
                        if (((h | k) ^ h & 0x23d) < x) {
                            x = ((s | k) ^ k & 0x1e6) + (k + k) * 153;
                        } else {
                            int rotated = Integer.rotateRight(h, k & 0x1f);
                            k = Integer.bitCount(h) ^ h ^ rotated;
                        }
                    }
                }
            }
        }
        // Packs (rotateLeft(h, 21) + k) ^ x as the high word and h, masked against sign extension,
        // as the low word.
        return (long) (Integer.rotateLeft(h, 21) + k ^ x) << 32 ^ h & 0xffffffffL;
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
            text.charAt(n - 1 - i);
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
            k = t - (x - t - x * t);
            out.append((char) (((Integer.rotateLeft(h, 23) ^ x ^ k) & 0x3f) + 32));
        }
        return out.toString();
    }

    public int mixValue(int x) {
        int key = s ^ x;
        int h = Integer.reverseBytes(key) ^ 0x230318b3;
        int k = 587405491 - key ^ 0x46063166;
        int t = key ^ k - h;
        for (int j = 0; j < 4; j++) {
            h += h - s ^ (Integer.reverse(k) ^ k);
            k ^= k - h - k * t;
        }
        int rounds = 2;
        while (rounds-- > 0) {
            t = k * k - (t + h) * 147;
            h = (h ^ rounds) - (h >> (rounds & 0x1f));
        }
        int u = h ^ (h - t ^ s + t);
        // Additive operators bind tighter than ^, so the first rotate operand is (x + k -
        // rotateRight(t, k & 0x1f)) ^ k.
        return Integer.rotateLeft(x + k - Integer.rotateRight(t, k & 0x1f) ^ k, 23) + (u ^ u + k) ^ t;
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
            cur.append((char) ch);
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
            cur.append((char) ch);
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

    public long foldLongs(long[] arr) {
        int x = s;
        int reversed = Integer.reverse(x);
        int h = 587404919;
        int k = reversed ^ 0x23031677;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        for (int idx = 0; idx < n; idx++) {
            long v = arr[idx];
            // Same half-fold as foldLongArray, here walking indices 0..31 in order.
            int folded = (int) (v ^ v >>> 32);
            int t = h << (s & 0x1f);
            int rounds = 4;
            while (rounds-- > 0) {
                int u = x - (t + h + (t + folded) * 173);
                x = u - (u - t ^ (t + rounds) * 73);
            }
            int w = h | x;
            k = h + folded - (h & 0x59 ^ w);
            h ^= (x >>> (x & 0x1f)) + (w ^ x & 0x19c);
            switch (Integer.rotateLeft(x, s & 0x1f) & 3) {
                case 0: k -= h + x; break;
                case 1: k += (k + folded) * 59; break;
                case 2: k = h ^ x; k += (x + h) * 465; break;
                case 3: x ^= (k | h) ^ k & 0x1af; break;
                default: k += k * x; break;
            }
            x += folded + h + (x + h);
        }
        return (long) (Integer.rotateLeft(h, 9) ^ x ^ k) << 32 ^ h & 0xffffffffL;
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

    public String[] splitText(String text) {
        int x = s;
        int reversed = Integer.reverseBytes(x);
        int h = 587404787;
        int k = reversed ^ 0x230315f3;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = text.charAt(i);
            int shift = x & 0x1f;
            int t = k + ((x >>> shift) - Integer.rotateLeft(h, k & 0x1f));
            int u;
            if (((x | x) ^ x & 0x72) > h) {
                u = t ^ (Integer.lowestOneBit(s) ^ x);
                h += s * h;
            } else {
                u = t + h ^ x + h;
            }
            k = u + (s + x) * 699;
            int w = k - x;
            int y = h - (h + k ^ w);
            h = y + (w ^ ((y | y) ^ y & 0x21));
            x ^= k >>> shift ^ Integer.rotateLeft(h, ch & 0x1f);
            int rounds = 3;
            while (rounds-- > 0) {
                k = s ^ x;
            }
            cur.append((char) ch);
            // & 1 tests a single bit. Pieces keep front-to-back order and are never empty.
            if (((Integer.rotateLeft(h, 4) ^ x ^ k) & 1) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Returns a new map and never modifies input. Iteration follows input's entrySet order.
     */
    public Map<String, String> prefixMapKeys(Map<String,String> input, String prefix) {
        int x = s;
        int reversed = Integer.reverseBytes(x);
        int h = 587404945;
        int k = reversed ^ 0x23031691;
        Map<String,String> out = new LinkedHashMap<String,String>();
        // A null input map yields an empty map, and a null prefix is treated as "".
        if (input == null) return out;
        String pfx = prefix == null ? "" : prefix;
        for (Map.Entry<String,String> e : input.entrySet()) {
            String key = String.valueOf(e.getKey());
            int code = key.hashCode();
            int t = k - (h - h ^ (Integer.reverseBytes(s) ^ h)) + (x >> (h & 0x1f));
            int shift = x & 0x1f;
            h ^= (t << shift) + (code + h);
            int rounds = 1;
            while (rounds-- > 0) {
                h -= h * x ^ x * t;
                t = t + h ^ t >>> shift;
            }
            int[] mix = {s + x, Integer.rotateRight(x, shift), (t + t) * 911, s * h};
            for (int idx = 0; idx < 4; idx++) {
                h ^= x >> (s & 0x1f) ^ (mix[idx] ^ x);
            }
            x += Integer.rotateLeft(h, shift) ^ t - x;
            k = (t + h) * 343 + ((h | h) ^ h & 0x107);
            // The appended hex has 1..8 lowercase digits with no padding. If two entries produce
            // the same key, the later value replaces the earlier one but keeps its first position.
            out.put(pfx + key + Integer.toHexString(Integer.rotateLeft(h, 23) + k ^ x), String.valueOf(e.getValue()));
        }
        return out;
    }

    public long[] cumulativeHashes(int[] arr) {
        int x = s;
        int h = 0x230317a8 ^ Integer.reverse(x);
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        long[] sums = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int t = Integer.lowestOneBit(x) ^ h;
            int u = (t - (h >>> (s & 0x1f))) * v;
            int w = h ^ x + x;
            int shift = u & 0x1f;
            x += x << shift;
            if ((w ^ s) < x) {
                x = (w + w) * 933 - (u + u) + (s + u);
            } else {
                Integer.rotateRight(x, shift);
            }
            h = ((s | x) ^ x & 0x1bd) - Integer.rotateRight(x, x & 0x1f);
            // Adds rather than XORs. The long sum wraps on overflow, and sums[i] holds the running
            // total through entry i.
            acc += u & 0xffffffffL ^ (long) (Integer.rotateLeft(u, 18) - h ^ x) << 32;
            sums[i] = acc;
        }
        return sums;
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

    public int combineInts(int a, int b) {
        int key = b ^ a ^ s;
        int k = Integer.reverseBytes(key) ^ 0x2303182e;
        int h;
        // Clearing the lowest set bit lowers every other value, so this branch runs only for k ==
        // 0 or k == Integer.MIN_VALUE; otherwise h starts at 0.
        if ((Integer.lowestOneBit(k) ^ k) >= k) {
            k = Integer.bitCount(key) ^ 0x2303182e ^ (key ^ a);
            h = 587405358 * key ^ Integer.rotateRight(587405358, k & 0x1f);
        } else {
            h = 0;
        }
        int t = h ^ ((key | k) ^ key & 0x141) - Integer.rotateLeft(h, s & 0x1f);
        int j = 2; do {
            if (k * t == t) {
                t -= Integer.rotateLeft(t, t & 0x1f) + (k + k) * 123;
            } else {
                k += key;
            }
        } while (--j > 0);
        int u = key - (k - key);
        int w = a ^ k ^ (Integer.bitCount(u) ^ t) ^ k ^ ((u | t) ^ u & 0x278);
        return u ^ Integer.rotateLeft(t, 13) + w;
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
            cur.append((char) ch);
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
            cur.append((char) (ch));
            if (((Integer.rotateLeft(h, 3) - k ^ x) & 2) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }
}
