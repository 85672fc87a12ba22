/*
 * Deterministic integer mixers share one seed. Each method folds its arguments together with seed
 * using wrapping int arithmetic, XOR, rotation, bit reversal and byte reversal, then builds an
 * int, long, string, array, list or map from the final local state. No method assigns seed, and
 * all other state is local to a call, so the methods need no call order. Apart from
 * mixWithScrambler, which also depends on MixHasher5, each returns the same result for the same
 * seed and arguments. Most array inputs are capped at 32 elements, strings at 64 characters and
 * matrices at 16 by 16, and null is read as empty. The sorting variants mix first and then order
 * the mixed values; the counting variants build insertion-ordered maps keyed by trimmed text plus
 * a short hex suffix.
 */
package app.hash110;

import app.hash133.MixHasher5;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Methods share nothing but the public seed field and take no locks, so a thread that reassigns
 * seed while another thread is mixing can change that call's result partway through.
 */
public final class MixHasher {
    /**
     * Public and mutable. Methods read it afresh, often several times per call, so every result
     * tracks its current value; reassigning it changes the output of every mixer.
     */
    public int seed;
    public final long baseKey;

    /**
     * Every instance starts from the same seed, so two fresh instances give identical outputs
     * until one of them has seed reassigned.
     */
    public MixHasher() {
        this.seed = 194507;
        this.baseKey = 627066304L;
    }

    /**
     * Single pass with no loop. The branch compares the wrapped signed product g * s with h, so
     * overflow can decide which path runs, not just magnitude.
     */
    public int mix(int value) {
        int a = seed ^ value;
        int c = Integer.reverse(a) ^ 0x25604740;
        int f = a + (Integer.rotateRight(627066688, seed & 0x1f) - (627066688 - value));
        // Multiplication binds tighter than XOR, so this is f ^ (c * c).
        int g = f ^ c * c;
        int h = ((0x25604740 | f) ^ 0x25604600) + g * value;
        int s = seed;
        if (g * s >= h) {
            c += (value ^ h) - (g - s);
        } else {
            h ^= Integer.highestOneBit(h) ^ g;
        }
        // Additive operators bind tighter than XOR, so this returns (rotateLeft(h, 7) - c) ^ g.
        return Integer.rotateLeft(h, 7) - c ^ g;
    }

    /**
     * State x and t carries from element to element, so each mixed value depends on its own input
     * and on every earlier one. The values are then sorted, so output positions no longer line up
     * with input positions. A null array gives an empty result; a 40-element array gives 32
     * outputs.
     */
    public int[] mixAndSortInts(int[] values, boolean descending) {
        int bc = Integer.bitCount(seed);
        int t = 627066708;
        int x = bc ^ 0x25604754;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i] + x;
            int w = x + ((seed ^ x) - (v & 0x9d ^ (v | x)));
            int rot = Integer.rotateRight(w, w & 0x1f);
            int u = rot | t;
            // Precedence makes this ((rot & 0x2d2) ^ u) ^ rot; the new x feeds the next element's
            // w.
            x = rot & 0x2d2 ^ u ^ rot;
            int m = t ^ (u ^ t & 0x1b7);
            t = m - ((seed + m) * 417 ^ rot - x);
            out[i] = rot ^ Integer.rotateLeft(t, 5) ^ x;
        }
        // sort
        for (int i = 1; i < n; i++) {
            // Insertion sort is stable and quadratic, which is acceptable for at most 32 items.
            // Comparisons are signed, so an ascending result puts negatives first; descending only
            // flips the shift condition.
            int key = out[i];
            int j = i - 1;
            while (j >= 0 && (descending ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Walks a possibly jagged matrix row by row, at most 16 rows and 16 columns, and threads s, k
     * and state through every cell, so cell order affects the result. The returned long holds a
     * mix of state, k and s in its high 32 bits and state itself in its low 32 bits.
     */
    public long mixMatrix(int[][] matrix) {
        int s = this.seed;
        int rb = Integer.reverseBytes(s);
        int state = 627066582;
        int k = rb ^ 0x256046d6;
        int n = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < n; i++) {
            int[] row = matrix[i];
            // A null row leaves all state untouched, and the row index never enters the
            // arithmetic, so {null, r} and {r} give the same result. Null rows still count toward
            // the 16-row cap.
            if (row == null) continue;
            int m = Math.min(row.length, 16);
            for (int j = 0; j < m; j++) {
                int v = matrix[i][j];
                // Each cell first rewrites s from itself and k, so s changes even when both
                // branches below leave it alone.
                s -= k * s + (s + k);
                int shift = k & 0x1f;
                int w = (state + s) * 17 ^ s >>> shift;
                int d;
                // Signed comparison. bitCount is 0 to 32, so XOR changes only k's low six bits,
                // and s and k mostly decide the branch.
                if ((Integer.bitCount(v) ^ k) > s) {
                    int r = Integer.reverse(w) ^ w;
                    int base = this.seed;
                    s -= r - k * base;
                    d = (w ^ k) - (Integer.lowestOneBit(base) ^ k);
                } else {
                    d = w + k;
                }
                int sum = w + d;
                int f = sum ^ this.seed * s + v * sum;
                state = f ^ (f + f) * 329;
                k -= (s >>> (state & 0x1f)) + Integer.rotateRight(s, shift);
            }
        }
        // The low word is masked with 0xffffffffL to stop sign extension. Unmasked, a state of -1
        // would become all ones and invert the high word through the XOR.
        return (long) (Integer.rotateLeft(state, 25) + k ^ s) << 32 ^ state & 0xffffffffL;
    }

    /**
     * Fixed-round scramble of one int. Three rounds build b from c, then three more feed e back
     * in. No step reads a loop index, so only the round counts and the input shape the result.
     */
    public int scramble(int value) {
        int a = value ^ seed;
        int b = Integer.reverse(a) ^ 0x256048e6;
        int c = a - (Integer.rotateLeft(a, seed & 0x1f) - seed * a);
        int d = 627067110 + (Integer.lowestOneBit(c) ^ c);
        int n = 3;
        while (n-- > 0) {
            b = (b ^ (b ^ b)) + (c + c);
        }
        int e = d - (b - seed);
        Integer.reverse(b);
        for (int i = 0; i < 3; i++) {
            b ^= e - b ^ (c + e) * 469;
        }
        // Parsed as c ^ (rotateLeft(e, 6) + b).
        return c ^ Integer.rotateLeft(e, 6) + b;
    }

    /**
     * Maps each of the first 64 characters to one printable character, so the output length is
     * min(length, 64), and null gives an empty string. h and s carry across characters, so
     * changing one character can alter it and every later output character, but none before it.
     */
    public String scrambleText(String input) {
        int h = seed;
        Integer.bitCount(h);
        String str = input == null ? "" : input;
        int len = Math.min(str.length(), 64);
        StringBuilder sb = new StringBuilder();
        int s = 627066658;
        for (int i = 0; i < len; i++) {
            char ch = str.charAt(i);
            h = (h ^ (Integer.bitCount(ch) ^ h)) - Integer.rotateRight(s, ch & 0x1f);
            int y = (Integer.lowestOneBit(seed) ^ h) - ((seed | h) ^ h & 0x1ad);
            int n = 2;
            do {
                // The do-while runs twice because n starts at 2 and the pre-decrement test stops
                // at 0.
                h ^= s * s + (Integer.reverseBytes(h) ^ y);
                s = (s + h) * 611;
            } while (--n > 0);
            // Keeping six bits and adding 32 puts every output character in 32..95, space through
            // underscore; a masked value of 33 gives 'A'.
            sb.append((char) (((y ^ (Integer.rotateLeft(s, 9) ^ h)) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Reads the first 64 characters from last to first and cuts them into pieces, so joining the
     * pieces gives that prefix reversed; "abc" always joins to "cba". A piece ends whenever bit 1
     * of a derived value is zero. Null or empty input yields an empty array.
     */
    public String[] splitText(String input) {
        int g = seed;
        int rb = Integer.reverseBytes(g);
        int s = 627067133;
        int x = rb ^ 0x256048fd;
        String src = input == null ? "" : input;
        int m = Math.min(src.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < m; i++) {
            char c = src.charAt(m - 1 - i);
            g ^= Integer.rotateRight(g, x & 0x1f);
            s += x + g;
            x -= s ^ x;
            int n = 3;
            do {
                x = (x + x) * 253;
                s -= g - x - Integer.rotateLeft(g, x & 0x1f);
            } while (--n > 0);
            // The for-each below overwrites s on each pass, reading both entries in order.
            int[] z = {s - seed, x + s};
            for (int zi : z) {
                s = x - g + (Integer.lowestOneBit(zi) ^ g);
            }
            // The character is appended before the cut test, so no piece is ever empty.
            buf = buf.append(c);
            if (((Integer.rotateLeft(s, 31) ^ g ^ x) & 2) == 0) {
                out.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        // Flushes the tail left after the last cut so no character is lost.
        if (buf.length() > 0) out.add(buf.toString());
        return out.toArray(new String[0]);
    }

    /**
     * State s, t and u carries across elements; one of four updates is chosen per element, and the
     * mixed values are then ordered with selection sort.
     */
    public int[] sortMixedInts(int[] values, boolean descending) {
        int s = this.seed;
        int rev = Integer.reverse(s);
        int t = 627067017;
        int u = rev ^ 0x25604889;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int p = t - (t - t);
            int base = this.seed;
            int q = p + (p ^ base);
            // Addition binds tighter than &, so this is (s + q) & 3 with range 0..3; the default
            // branch handles 3.
            int mod = s + q & 3;
            switch (mod) {
                case 0:
                    u = s - q;
                    break;
                case 1:
                    q ^= s;
                    break;
                case 2:
                    int rot = Integer.rotateRight(u, q & 0x1f);
                    u = Integer.reverse(u) ^ q ^ rot;
                    break;
                default:
                    s ^= (u >> (base & 0x1f)) - (q - s);
                    break;
            }
            int r = q ^ ((u | s) ^ u & 0x156) + (Integer.reverse(this.seed) ^ s);
            u ^= (s ^ u) + (s - v);
            t = r + u ^ r - this.seed;
            out[i] = Integer.rotateLeft(t, 15) ^ s ^ u;
        }
        // sort
        for (int i = 0; i < n; i++) {
            // Selection sort picks the smallest remaining value, or the largest when descending,
            // and swaps it into slot i; a self-swap when best equals i is harmless.
            int best = i;
            for (int j = i + 1; j < n; j++) {
                if (descending ? out[j] > out[best] : out[j] < out[best]) best = j;
            }
            int tmp = out[i]; out[i] = out[best]; out[best] = tmp;
        }
        return out;
    }

    /**
     * Keeps positions: output i depends on inputs 0 through i through the carried s, p and q, and
     * nothing is sorted.
     */
    public int[] mixArray(int[] values) {
        int s = this.seed;
        int rev = Integer.reverse(s);
        int q = 627066992;
        int p = rev ^ 0x25604870;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] res = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int w = q + (q - q);
            int shift = s & 0x1f;
            int r = ((w | s) ^ w & 0x110) - Integer.rotateRight(w, shift) - ((p | p) ^ p & 0x3c8);
            // The product wraps before masking; cases 0 and 1 are explicit, and 2 and 3 both take
            // the default.
            int mod = (s + v) * 201 & 3;
            switch (mod) {
                case 0: s -= p - p; break;
                case 1: r -= Integer.rotateRight(p, shift); break;
                default: p -= v + p; break;
            }
            // The rotation distance comes from p, which the switch may have just changed, so case
            // choice affects every later element.
            s = Integer.rotateRight(s, p & 0x1f) - (this.seed + r) * 191;
            q = Integer.reverse(s) ^ s ^ r - s;
            res[i] = Integer.rotateLeft(q, 29) + p ^ s;
        }
        return res;
    }

    /**
     * Builds counts keyed by each string, trimmed, plus a hex suffix from state that advances per
     * element; null entries contribute an empty prefix. Equal strings at different positions can
     * therefore land under different keys, while an exact key repeat raises its count.
     * LinkedHashMap keeps first-seen order.
     */
    public Map<String, Integer> countTrimmedHashes(String[] arr) {
        int s = this.seed;
        int rb = Integer.reverseBytes(s);
        int d = 627066504;
        int c = rb ^ 0x25604688;
        int m = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < m; i++) {
            String raw = arr[i];
            if (raw != null) {
                raw.hashCode();
            }
            s ^= (s | c) ^ s & 0x367;
            Integer.rotateLeft(d, d & 0x1f);
            for (int j = 0; j < 3; j++) {
                c += d * d ^ ((s | s) ^ s & 0x235);
            }
            int base = this.seed;
            int e = c - (base * s ^ d - base);
            int f = d ^ (e + e) * 857 - (Integer.bitCount(s) ^ e);
            int g = e * f;
            int h = g ^ g;
            int low = Integer.lowestOneBit(h) ^ h;
            int shift = s & 0x1f;
            c = h - (low + (s >> shift));
            d = f - (c >>> shift);
            // The mask keeps five bits, so the suffix is one or two lowercase hex digits from 0 to
            // 1f; 26 gives "1a", and "  ab " becomes "ab" before the suffix.
            String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(d, 4) - c ^ s) & 0x1f);
            // getOrDefault treats an unseen key as 0, so a key's first occurrence stores 1.
            map.put(key, map.getOrDefault(key, 0) + 1);
        }
        return map;
    }

    /**
     * Folds the first 64 characters, read from last to first, into one int, starting from init XOR
     * seed. Null or an empty string skips the loop and returns a value from init and seed alone.
     */
    public int foldString(String s, int init) {
        int acc = init ^ seed;
        int bc = Integer.bitCount(acc);
        int result = 627066379;
        int k = bc ^ 0x2560460b;
        String str = s == null ? "" : s;
        int m = Math.min(str.length(), 64);
        for (int i = 0; i < m; i++) {
            char ch = str.charAt(m - 1 - i);
            int base = (acc | k) ^ acc & 0x17d;
            int w;
            // (acc ^ k) != k holds exactly when acc is non-zero, so the else branch runs only when
            // acc is 0.
            if ((acc ^ k) != k) {
                int t = base ^ acc >> (base & 0x1f);
                w = t ^ acc * acc + Integer.rotateLeft(acc, t & 0x1f);
            } else {
                w = base + (((acc | ch) ^ acc & 0x16b) + (k - acc));
            }
            for (int j = 0; j < 2; j++) {
                acc += k - acc;
                w = Integer.rotateLeft(k, acc & 0x1f) ^ Integer.rotateLeft(k, k & 0x1f);
            }
            // & binds tighter than ^, so this is (ch | w) ^ (w & 0x169) ^ rotateRight(w, k &
            // 0x1f).
            result = (ch | w) ^ w & 0x169 ^ Integer.rotateRight(w, k & 0x1f);
            k ^= (acc + result) * 455;
        }
        return Integer.rotateLeft(result, 7) - k ^ acc;
    }

    /**
     * Follows the same traversal as mixMatrix: at most 16 rows and 16 columns, null rows skipped,
     * row-major order. The packed long carries a mix of r, q and p high and r itself low.
     */
    public long mixMatrixLong(int[][] arr) {
        int p = seed;
        int bc = Integer.bitCount(p);
        int r = 627066423;
        int q = bc ^ 0x25604637;
        int n = arr == null ? 0 : Math.min(arr.length, 16);
        for (int i = 0; i < n; i++) {
            int[] row = arr[i];
            if (row == null) continue;
            int m = Math.min(row.length, 16);
            for (int j = 0; j < m; j++) {
                int v = arr[i][j];
                // Addition binds tighter than XOR, so t is q ^ (q + q).
                int t = q ^ q + q;
                p += t >> (r & 0x1f);
                q = t + (p + r) * 639;
                // Signed comparison. The true branch rewrites both p and r from the cell value;
                // the false branch changes only r.
                if ((p ^ r) <= r) {
                    p = Integer.rotateRight(r, v & 0x1f) ^ q - seed;
                    r += v ^ p ^ p * q;
                } else {
                    r ^= v + q;
                }
            }
        }
        return (long) (Integer.rotateLeft(r, 23) - q ^ p) << 32 ^ r & 0xffffffffL;
    }

    /**
     * Chains up to 64 character positions forward into one int starting from init XOR seed. Each
     * step runs three rounds on acc, then four rounds that update either u or t.
     */
    public int chainString(String s, int init) {
        int acc = init ^ seed;
        int t = Integer.bitCount(acc) ^ 0x2560484e;
        String str = s == null ? "" : s;
        int count = Math.min(str.length(), 64);
        for (int i = 0; i < count; i++) {
            Integer.rotateLeft(t, str.charAt(i) & 0x1f);
            for (int j = 0; j < 3; j++) {
                acc ^= acc - 627066958;
            }
            int u = acc - ((Integer.reverseBytes(t) ^ t) - (t << 14));
            int k = 4;
            do {
                // k counts 4, 3, 2, 1, so each pass through the else branch folds a different
                // constant into t.
                if ((Integer.highestOneBit(u) ^ 0x2560484e) > 9) {
                    u = 627066958 - t;
                } else {
                    t += Integer.bitCount(t) ^ t ^ (0x2560484e ^ k);
                }
            } while (--k > 0);
            int w = u ^ (Integer.reverseBytes(t) ^ u) + (t + t);
            acc = w + (w ^ t) - 627066958;
        }
        return Integer.rotateLeft(627066958, 26) ^ acc ^ t;
    }

    /**
     * State s, x and y carries across elements, with two inner rounds per element; the results are
     * selection-sorted afterwards.
     */
    public int[] sortMixedInts2(int[] values, boolean descending) {
        int s = this.seed;
        int rb = Integer.reverseBytes(s);
        int x = 627066668;
        int y = rb ^ 0x2560472c;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int t = 2;
            // t is 1 during the first round and 0 during the second, because the post-decrement
            // happens before each body runs.
            while (t-- > 0) {
                s += (Integer.reverse(this.seed) ^ y) + (this.seed + x) * 259;
                y -= s ^ t ^ s - t;
            }
            x = s * s;
            int w = y - y * x;
            y = w ^ (x ^ v ^ w >> (x & 0x1f)) ^ s - this.seed;
            int sum = x + y;
            // The wrapped product masked with 3 lies in 0..3, so one of the four numbered cases
            // runs.
            switch (sum * 455 & 3) {
                case 0: s ^= (s + s) * 413; break;
                case 1: y += v * x ^ x + x; break;
                case 2: x ^= x ^ s; break;
                case 3: y ^= x * s; break;
                default: y ^= sum * 167; break;
            }
            out[i] = Integer.rotateLeft(x, 16) - y ^ s;
        }
        // sort
        for (int i = 0; i < n; i++) {
            int best = i;
            for (int j = i + 1; j < n; j++) {
                if (descending ? out[j] > out[best] : out[j] < out[best]) best = j;
            }
            int tmp = out[i]; out[i] = out[best]; out[best] = tmp;
        }
        return out;
    }

    /**
     * Mixes a, b and seed, offsets |a| and |b| by the low bytes of m and w, and returns their
     * greatest common divisor XORed with a final mix. Casting to long before Math.abs keeps
     * Integer.MIN_VALUE positive at 2147483648, and the +1 makes both operands at least 1, so the
     * loop starts on positive numbers and terminates.
     */
    public long combineLong(int a, int b) {
        int k = a ^ b ^ seed;
        int r = Integer.reverse(k) ^ 0x256046c1;
        int t = (seed ^ 0x256046c1) - (627066561 + a);
        int u = t + Integer.rotateRight(t, t & 0x1f);
        int n;
        // Left-shifting can move bits into the sign, so this signed comparison against a is not a
        // plain magnitude test.
        if (k << (k & 0x1f) < a) {
            k -= k + a;
            int shifted = u >> (seed & 0x1f);
            n = Integer.lowestOneBit(r) ^ k ^ shifted;
        } else {
            n = r + ((seed | r) ^ r & 0x395);
        }
        int w = k + k ^ u;
        int s = seed;
        int m = k - (w + s) * 363;
        // Masking with 3 gives 0..3; the final else covers both 2 and 3.
        int mod = (Integer.bitCount(s) ^ n) & 3;
        if (mod == 0) {
            n += (m | m) ^ m & 0x2a5;
        } else if (mod == 1) {
            n += (n + m) ^ (w - w);
        } else {
            m = n * n;
        }
        // Worked example: a = 4 and b = 6 with m & 0xff = 0 and w & 0xff = 2 give r1 = 5 and r2 =
        // 9. The remainders run 5, 4, 1, 0, and the loop ends with gcd 1.
        long r1 = Math.abs((long) a) + (m & 0xff) + 1L;
        long r2 = Math.abs((long) b) + (w & 0xff) + 1L;
        // Euclid's algorithm
        while (true) {
            long tmp = r1;
            r1 = r2;
            // When the divisor reaches zero, tmp holds the gcd. The int mix is sign-extended to
            // long before the XOR, so a negative mix sets all upper 32 bits.
            if (r1 == 0L) {
                return tmp ^ (m ^ Integer.rotateLeft(w, 22) - n);
            }
            // With both operands positive, % gives a non-negative remainder smaller than r1, so
            // each iteration makes progress.
            r2 = tmp % r1;
        }
    }

    /**
     * State s, y and v carries across elements. An extra branch rewrites s and y only when a
     * derived value equals the input exactly. Results are then insertion-sorted.
     */
    public int[] insertionMixInts(int[] values, boolean descending) {
        int s = this.seed;
        int rev = Integer.reverse(s);
        int y = 627066455;
        int v = rev ^ 0x25604657;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int value = values[i];
            y = Integer.bitCount(v) ^ (v << (s & 0x1f)) + (y + v) * 367;
            Integer.highestOneBit(s);
            int b = y | s;
            int c = s * y - (y & 0x3b6 ^ b);
            v = (c ^ y * c - Integer.rotateRight(y, c & 0x1f)) - ((s | value) ^ s & 0x12f);
            // & binds tighter than ^, so the test is (b ^ (y & 0x5d)) == value.
            if ((b ^ y & 0x5d) == value) {
                s ^= s << (value & 0x1f);
                y += this.seed * s - (s - value);
            } else {
                v ^= (this.seed + v) * 863 - y * v;
            }
            out[i] = Integer.rotateLeft(y, 8) + v ^ s;
        }
        // sort
        for (int i = 1; i < n; i++) {
            int key = out[i];
            int j = i - 1;
            while (j >= 0 && (descending ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * State p, t and k carries across elements, and the results are insertion-sorted. The inner
     * while body runs once, with j already decremented to 0 inside it.
     */
    public int[] mixSortedInts(int[] values, boolean descending) {
        int p = this.seed;
        int bc = Integer.bitCount(p);
        int t = 627066353;
        int k = bc ^ 0x256045f1;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int a = t - (p << (k & 0x1f));
            int j = 1;
            while (j-- > 0) {
                // j is 0 here, so the branch tests whether the wrapped product (a + a) * 95 is
                // non-zero.
                if ((a + a) * 95 != j) {
                    a -= k << (p & 0x1f);
                } else {
                    p ^= p - a;
                }
            }
            t = a - (Integer.bitCount(this.seed) ^ k);
            p += (k | t) ^ k & 0x269 ^ p - v;
            switch ((k ^ k) & 3) {
                case 0: p += p; break;
                case 1: p -= Integer.reverseBytes(this.seed) ^ t; break;
                default: t = v * k; break;
            }
            out[i] = Integer.rotateLeft(t, 7) - k ^ p;
        }
        // sort
        for (int i = 1; i < n; i++) {
            int key = out[i];
            int j = i - 1;
            while (j >= 0 && (descending ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Folds each of up to 32 longs to an int by XORing its halves, then feeds it into state a, b
     * and s. The result packs a mix of a, s and b high and a itself low.
     */
    public long mixLongs(long[] arr) {
        int s = this.seed;
        int rev = Integer.reverse(s);
        int a = 627067171;
        int b = rev ^ 0x25604923;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            long val = arr[i];
            // Example: 0x0000000100000002 folds to 3; the cast keeps only the low 32 bits of val ^
            // (val >>> 32).
            int folded = (int) (val ^ val >>> 32);
            s -= a ^ b;
            int t = 1;
            // Single-pass loop: t is 0 inside the body, so the test is whether the wrapped product
            // s * inner is positive.
            while (t-- > 0) {
                int inner = this.seed;
                if (s * inner > t) {
                    s = ((a | inner) ^ a & 0x277) - a * b;
                } else {
                    b = a + b - (b & 0x7f ^ (b | t));
                }
            }
            int base = this.seed;
            a = a + (b - base) - base ^ (s ^ b);
            // Only the true branch lets the folded input reach the state; the other path reshapes
            // s from a and b.
            if (a - b > s) {
                b += folded ^ s;
            } else {
                s ^= (a << (base & 0x1f)) - (b >> (b & 0x1f));
            }
        }
        return (long) (Integer.rotateLeft(a, 2) ^ s ^ b) << 32 ^ a & 0xffffffffL;
    }

    /**
     * Produces one int per input, up to 32, carrying x and y forward. z is recomputed for each
     * element from w and a shift taken from y.
     */
    public int[] mixInts(int[] arr) {
        int x = this.seed;
        int y = 0x25604834 ^ Integer.reverseBytes(x);
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int shift = y & 0x1f;
            int w = x + (Integer.rotateLeft(y, shift) - y * v);
            int z = w << shift;
            // Precedence gives (((w ^ (y - v)) + y) * 441), with the product wrapping at 32 bits.
            x = ((w ^ y - v) + y) * 441;
            int vs = v & 0x1f;
            int mod = x << vs & 3;
            switch (mod) {
                case 0:
                    y = (Integer.reverse(y) ^ z) + (y ^ x);
                    break;
                case 1:
                    x ^= (y >> vs) + (x >>> (x & 0x1f));
                    break;
                case 2:
                    x += (y ^ z) + (this.seed + z);
                    break;
                default:
                    x += (z - z) + (this.seed + x) * 875;
                    break;
            }
            // Compares wrapped values, so overflow in z - y decides this branch as much as the
            // sign of y does.
            if (z - y >= z) {
                z = z - ((x + z) * 507 ^ Integer.rotateRight(y, y & 0x1f)) - ((y + y) * 559 ^ (this.seed ^ x));
            } else {
                x ^= v * x;
            }
            // Parsed as (rotateLeft(z, 25) - y) ^ x.
            out[i] = Integer.rotateLeft(z, 25) - y ^ x;
        }
        return out;
    }

    /**
     * Copies each entry into a new insertion-ordered map. The new key is prefix + key + a hex tag,
     * and the value is String.valueOf of the old value, so null keys and values become "null". A
     * null map gives an empty map, and a null prefix counts as empty. Output follows the input
     * map's iteration order, with no 32-entry cap. If two entries produce the same new key, the
     * later put replaces the earlier value.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> map, String prefix) {
        int k1 = this.seed;
        int c1 = Integer.bitCount(k1);
        int s1 = 627067003;
        int h = c1 ^ 0x2560487b;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) return out;
        String p = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : map.entrySet()) {
            String k = String.valueOf(e.getKey());
            // The key's hashCode feeds the mixer, so the tag depends on the key text as well as on
            // its position in iteration order.
            int c = k.hashCode();
            int w = h + (s1 ^ c ^ Integer.rotateRight(h, this.seed & 0x1f));
            // & binds tighter than ^; the two low bits of the combined value pick one of cases 0
            // to 3.
            switch (((w | k1) ^ w & 0x3cf) & 3) {
                case 0:
                    w ^= s1;
                    break;
                case 1:
                    k1 += Integer.rotateLeft(s1, s1 & 0x1f) - (Integer.bitCount(s1) ^ s1);
                    break;
                case 2:
                    k1 += Integer.reverse(this.seed) ^ w;
                    break;
                case 3:
                    int bits = Integer.bitCount(k1) ^ s1;
                    k1 = (k1 & 0x2ab ^ (this.seed | k1)) + bits;
                    break;
                default:
                    s1 = Integer.reverse(s1) ^ k1;
                    break;
            }
            h = w * c - (s1 ^ k1);
            int shift = s1 & 0x1f;
            int f = k1 + (Integer.rotateRight(k1, shift) - (s1 >> shift));
            k1 = f + (f >>> (this.seed & 0x1f));
            // toHexString prints the int as unsigned, so the tag has 1 to 8 lowercase hex digits;
            // -1 gives "ffffffff".
            String key = p + k + Integer.toHexString(Integer.rotateLeft(s1, 26) + h ^ k1);
            out.put(key, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Counts keys of trimmed string plus a hex suffix 0..1f, like countTrimmedHashes. Here each
     * string's hashCode, or 0 for null, picks which update runs, so the text influences the
     * suffix.
     */
    public Map<String, Integer> countKeyHashes(String[] arr) {
        int q = this.seed;
        int rev = Integer.reverse(q);
        int s = 627067158;
        int r = rev ^ 0x25604916;
        int m = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < m; i++) {
            String raw = arr[i];
            int h = raw == null ? 0 : raw.hashCode();
            int w = r ^ (this.seed * r ^ (r ^ s));
            r = w - (Integer.reverseBytes(w) ^ s);
            // The two low bits of the byte-reversed hash XOR q choose one of cases 0 to 3.
            switch ((Integer.reverseBytes(h) ^ q) & 3) {
                case 0: r ^= s - r; break;
                case 1: r ^= q ^ r; break;
                case 2: r += Integer.rotateLeft(r, s & 0x1f); break;
                case 3: s += (r << (h & 0x1f)) + this.seed * s; break;
                default: r = this.seed ^ s; break;
            }
            // Clearing q's top set bit changes any non-zero q, so this branch runs whenever q is
            // not 0; only q == 0 takes the else branch.
            if ((Integer.highestOneBit(q) ^ q) != q) {
                int g = r + ((s + r) * 735 + ((this.seed | q) ^ q & 0x171));
                r = g ^ (g >> (q & 0x1f) ^ g + g);
            } else {
                int base = this.seed;
                q -= r * base - (r - base);
            }
            q ^= q - this.seed;
            String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(s, 7) + r ^ q) & 0x1f);
            map.put(key, map.getOrDefault(key, 0) + 1);
        }
        return map;
    }

    /**
     * Emits one int per input position, up to 32, evolving a, c and d each step, with e and f as
     * per-step temporaries.
     */
    public int[] accumulateInts(int[] arr) {
        int a = this.seed;
        int b = Integer.reverseBytes(a);
        int c = 627066517;
        int d = b ^ 0x25604695;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            a += ((a | a) ^ a & 0x3e3) - (Integer.reverse(a) ^ a);
            int e = d + (Integer.reverseBytes(d) ^ a);
            int f = (c >>> (c & 0x1f)) - c * a;
            int j = 3;
            do {
                // j runs 3, 2, 1; only the else branch uses j, as a shift distance.
                if (f - e >= 8) {
                    e += f ^ a;
                } else {
                    f += (e ^ e) - (e << (j & 0x1f));
                }
            } while (--j > 0);
            d = e + (Integer.highestOneBit(f) ^ e);
            c = f - (a * f - ((f | d) ^ f & 0x280));
            out[i] = Integer.rotateLeft(c, 13) + d ^ a;
        }
        return out;
    }

    /**
     * Maps the first 64 characters, read from last to first, to printable characters in 32..95, so
     * the first output character comes from the last input character.
     */
    public String scrambleReverse(String input) {
        int rev = Integer.reverse(seed);
        int b = 627067215;
        int a = rev ^ 0x2560494f;
        String str = input == null ? "" : input;
        int len = Math.min(str.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = str.charAt(len - 1 - i);
            int w = (a + a) * 917;
            a -= Integer.highestOneBit(a) ^ w;
            // reverseBytes widens the char to int first, so the character lands in the top byte;
            // 'A' (0x41) becomes 0x41000000.
            b -= (Integer.reverseBytes(ch) ^ a) + ((w | b) ^ w & 0x11f);
            int t = 3;
            while (t-- > 0) {
                // (a ^ t) == a holds only when t is 0, which happens in the last of the three
                // rounds because t runs 2, 1, 0 inside the body.
                if ((a ^ t) == a) {
                    b = b & 0x14c ^ (seed | b);
                } else {
                    w -= t;
                }
            }
            int mixed = w * seed + Integer.rotateLeft(a, a & 0x1f);
            sb.append((char) (((Integer.rotateLeft(b, 19) + a ^ mixed) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Returns a running XOR: each step's packed long is folded into acc, so res[i] combines the
     * contributions of elements 0 through i, and res[0] holds the first alone.
     */
    public long[] mixToLongs(int[] arr) {
        int x = this.seed;
        int y = Integer.reverseBytes(x) ^ 0x25604908;
        int z = 627067144;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        long[] res = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            // Only the input's low five bits enter, as the shift distance for y.
            int t = z + (y >>> (arr[i] & 0x1f) ^ this.seed + y);
            if (((x | t) ^ x & 0x42) > x) {
                int shift = t & 0x1f;
                int rot = Integer.rotateRight(y, shift);
                x -= Integer.rotateLeft(y, shift) ^ rot;
            } else {
                t += x + t;
            }
            int base = this.seed;
            x -= y * base;
            z = t ^ Integer.rotateLeft(y, base & 0x1f);
            y -= ((z | x) ^ z & 0x81) - x * y;
            // Masking z keeps its sign bits from spilling into the high word before the XOR.
            acc ^= (long) (Integer.rotateLeft(z, 15) ^ x ^ y) << 32 ^ z & 0xffffffffL;
            res[i] = acc;
        }
        return res;
    }

    /**
     * Produces the same output shape as prefixMapKeys: the key is prefix + String.valueOf(key) + a
     * hex tag, and the value is String.valueOf(value). The tag here depends only on seed and the
     * entry's position in iteration order, not on the key or value text. Colliding new keys keep
     * the later value.
     */
    public Map<String, String> prefixMapValues(Map<String, String> map, String prefix) {
        int h = this.seed;
        int rb = Integer.reverseBytes(h);
        int w = 627066581;
        int v = rb ^ 0x256046d5;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) return out;
        String p = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : map.entrySet()) {
            String k = String.valueOf(e.getKey());
            int x = v + (h << (h & 0x1f) ^ v * w);
            int y = h - ((h | x) ^ h & 0xac);
            int z = x ^ w << (x & 0x1f);
            int q;
            // Signed comparison; only the true branch lowers w, which later enters the tag through
            // rotateLeft(w, 8).
            if ((this.seed ^ w) < z) {
                int sum = w + y;
                q = z - sum;
                w -= sum;
            } else {
                q = z + (y >> (y & 0x1f));
            }
            h = y ^ (y + y) * 213 - ((y | q) ^ y & 0xa1);
            v = q ^ ((w | w) ^ w & 0x36b ^ (Integer.bitCount(h) ^ w));
            String key = p + k + Integer.toHexString(Integer.rotateLeft(w, 8) + v ^ h);
            out.put(key, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * State k and c carries across elements; each element's low five bits set a shift of the
     * constant. The results are insertion-sorted.
     */
    public int[] sortPermutedInts(int[] values, boolean descending) {
        int k = this.seed;
        int c = Integer.bitCount(k) ^ 0x25604731;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int[] arr = new int[4];
            int shifted = 627066673 >> (values[i] & 0x1f);
            int base = this.seed;
            // Parsed as 627066673 + base - (c + (shifted ^ ((c | base) ^ (c & 0x2db)))) * k, with
            // the product wrapping.
            c = 627066673 + base - (c + (shifted ^ ((c | base) ^ c & 0x2db))) * k;
            arr[0] = k ^ k;
            arr[1] = (base + 627066673) * 877;
            arr[2] = 0;
            arr[3] = Integer.rotateRight(c, 17);
            for (int p = 0; p < 4; p++) {
                k = ((arr[p] | 0x25604731) ^ 0x201) - c * 627066673;
            }
            k += (this.seed | c) ^ c & 0x208;
            out[i] = Integer.rotateLeft(627066673, 1) ^ k ^ c;
        }
        // sort
        for (int i = 1; i < n; i++) {
            int key = out[i];
            int j = i - 1;
            while (j >= 0 && (descending ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Scales each of up to 32 doubles by a factor from 1 to 128 divided by |b| + 1. Both are
     * positive and finite, so each output keeps its input's sign. Zero, NaN and infinities come
     * out as zero, NaN and infinities.
     */
    public double[] mixDoubles(double[] arr) {
        int a = this.seed;
        int b = Integer.bitCount(a) ^ 0x25604607;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // The cast keeps the low 32 bits of the IEEE bit pattern; for 1.0 those bits are all
            // zero.
            int k = (int) Double.doubleToLongBits(arr[i]);
            int c = (a + b) * 577;
            int rot = Integer.rotateRight(c, k & 0x1f);
            int base = this.seed;
            b += rot + (b + base) * 717;
            int d = c - (627066375 - base + (Integer.reverse(627066375) ^ c));
            if ((d ^ b) == b) {
                b -= (d + d) * 637 - Integer.rotateRight(b, b & 0x1f);
            } else {
                d -= 627066375;
            }
            a = d - (Integer.rotateRight(d, this.seed & 0x1f) ^ 627066375 + b);
            for (int j = 0; j < 2; j++) {
                if (((a | j) ^ a & 0x348) >= j) {
                    a ^= (Integer.bitCount(k) ^ b) + (b - 627066375);
                } else {
                    b += ((0x25604607 | b) ^ 0x200) + b * b;
                }
            }
            // Seven masked bits plus one give a factor from 1.0 to 128.0. Math.abs on the double
            // handles Integer.MIN_VALUE without overflow.
            out[i] = arr[i] * (((Integer.rotateLeft(627066375, 15) + b ^ a) & 0x7f) + 1.0)
                    / (Math.abs((double) b) + 1.0);
        }
        return out;
    }

    /**
     * Produces min(64, max(0, limit)) longs: 64 for a limit of 100, none for -5. limit is also
     * XORed into the starting state, so lists for different limits can differ even at matching
     * positions.
     */
    public List<Long> mixLongList(int limit) {
        int x = this.seed ^ limit;
        int rev = Integer.reverse(x);
        int b = 627066760;
        int a = rev ^ 0x25604788;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, limit));
        for (int i = 0; i < n; i++) {
            // v counts down from n - 1 to 0 and is the only per-element input.
            int v = n - 1 - i;
            for (int t = 0; t < 4; t++) {
                if (((b | x) ^ b & 0x1b9) > a) {
                    b -= (x + b) * 795;
                } else {
                    x += b >>> (t & 0x1f) ^ b - x;
                }
            }
            int c = a ^ ((a | a) ^ a & 0x351);
            int s = this.seed;
            int d = (c + s) * 745 + (x >>> (c & 0x1f)) - ((v + x) * 897 - (c ^ s));
            a = c + Integer.rotateLeft(c, s & 0x1f);
            b = d - (this.seed ^ d);
            // Each element packs a mix of b, a and x in the high word and b, masked, in the low
            // word.
            out.add(Long.valueOf((long) (Integer.rotateLeft(b, 29) + a ^ x) << 32 ^ b & 0xffffffffL));
        }
        return out;
    }

    /**
     * Mixes one int with seed using locals only.
     */
    public int mixSingle(int x0) {
        int x = x0 ^ seed;
        int y = 0x2560493d ^ Integer.reverseBytes(x);
        int t = 4;
        while (--t > 0) {}
        for (int j = 0; j < 2; j++) {
            y += seed ^ y;
        }
        int k = seed;
        int m = y >> (x & 0x1f) ^ (y + k) * 155;
        int p = m << (m & 0x1f);
        int o = (y + k) * 449;
        // Parsed as p ^ (rotateLeft(o, 30) - (p - y + ((k | o) ^ (o & 0x14)))).
        return p ^ Integer.rotateLeft(o, 30) - (p - y + ((k | o) ^ o & 0x14));
    }

    /**
     * Maps the first 64 characters, read from last to first, to printable characters in 32..95;
     * state sum, acc and s carries across characters.
     */
    public String scrambleBuild(String input) {
        int s = this.seed;
        int rev = Integer.reverse(s);
        int sum = 627067029;
        int acc = rev ^ 0x25604895;
        String str = input == null ? "" : input;
        int len = Math.min(str.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = str.charAt(len - 1 - i);
            sum -= (Integer.reverseBytes(ch) ^ acc) + acc * ch;
            // The else branch runs only when sum ^ acc equals the character code exactly; it is
            // the only place acc changes.
            if ((sum ^ acc) != ch) {
                sum -= s ^ Integer.reverseBytes(acc);
            } else {
                acc = (s + sum) * 311;
            }
            int[] parts = new int[2];
            s = (sum - sum) * acc;
            parts[0] = (s + sum) * 417;
            parts[1] = sum - s;
            // The for-each applies two XOR updates to s, using parts[0] and then parts[1].
            for (int t : parts) {
                s ^= acc + t - (acc - t);
            }
            sb.append((char) (((Integer.rotateLeft(sum, 13) ^ s ^ acc) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Maps the first 64 characters from last to first into characters in 32..95; m, acc and x
     * carry across characters.
     */
    public String scrambleFold(String input) {
        int m = this.seed;
        int bc = Integer.bitCount(m);
        int acc = 627066326;
        int x = bc ^ 0x256045d6;
        String str = input == null ? "" : input;
        int len = Math.min(str.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = str.charAt(len - 1 - i);
            int w;
            // The first branch runs only when acc + acc, wrapped, equals x, and it is the only
            // path that changes m before the four rounds.
            if (acc + acc == x) {
                w = (x + ch) * 457;
                m -= (this.seed + w) * 813 - (m + acc) * 685;
            } else {
                w = x + (m - this.seed);
            }
            int t = w ^ Integer.rotateRight(w, m & 0x1f) - (w - this.seed) ^ (Integer.reverse(ch) ^ m);
            int u = (t | m) ^ m & 0xfd ^ m - t;
            // Four rounds alternate updates of m and acc; k enters acc only through (m | k) ^ (m &
            // 0x34c).
            for (int k = 0; k < 4; k++) {
                m ^= m - acc + (Integer.lowestOneBit(acc) ^ acc);
                acc = (acc + u) * 823 + ((m | k) ^ m & 0x34c);
            }
            acc += (this.seed | u) ^ u & 0x31c;
            x = Integer.rotateLeft(u, acc & 0x1f) - ((ch | m) ^ m & 0x24c);
            sb.append((char) (((Integer.rotateLeft(acc, 30) ^ m ^ x) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Passes the input through a fresh MixHasher5's mixInt, then runs four rounds on x and p. The
     * intermediate t also feeds the final expression, so the result depends on that call and on
     * seed.
     */
    public int mixWithScrambler(int input) {
        int t = new MixHasher5().mixInt(input);
        int x = seed ^ t;
        int p = Integer.reverse(x) ^ 0x256048db;
        int k = 4;
        int shift;
        // k runs 4 down to 1, so the body runs four times, and shift keeps its last-round value
        // for the return.
        do {
            shift = p & 0x1f;
            int w = x - (Integer.rotateLeft(p, shift) + (Integer.bitCount(p) ^ p));
            x = w ^ (w << (seed & 0x1f) ^ ((0x256048db | w) ^ 0x89));
        } while (--k > 0);
        return (x ^ Integer.rotateLeft(627067099, x & 0x1f)) - ((627067099 + t) * 187 + Integer.rotateLeft(p, shift))
                ^ (p ^ t) + (p - t) ^ Integer.rotateLeft(627067099, 30) + p;
    }

    /**
     * Groups up to 32 ints into at most 16 buckets keyed 0..15. Each stored value is x ^ v rather
     * than x itself, and bucket keys appear in the order they are first used.
     */
    public Map<Integer, List<Integer>> bucketByHash(int[] arr) {
        int u = this.seed;
        int bc = Integer.bitCount(u);
        int w = 627066441;
        int v = bc ^ 0x25604649;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int x = arr[i];
            int c = u + (v + v);
            int d = this.seed * c;
            int b = 2;
            do {
                if ((d + w) * 919 != w) {
                    w -= d * c - (w - c);
                } else {
                    d = d - w - (c >> (this.seed & 0x1f));
                }
            } while (--b > 0);
            v = d ^ c - w;
            u = c ^ c * v;
            // Clearing the sign bit before % 16 keeps the key in 0..15; -5 & 0x7fffffff is
            // 2147483643, which leaves 11.
            int idx = ((Integer.rotateLeft(w, 3) + v ^ u) & 0x7fffffff) % 16;
            List<Integer> list = buckets.get(idx);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(idx, list);
            }
            list.add(Integer.valueOf(x ^ v));
        }
        return buckets;
    }

    /**
     * Scans every element, at most 32, without stopping early, and records i whenever the derived
     * value equals target. It returns the last such position, or -1 if none. The element enters
     * only through w.
     */
    public int indexOfMatch(int[] arr, int target) {
        int s = seed ^ target;
        int k = Integer.bitCount(s) ^ 0x25604899;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int matchIndex = -1;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int j = 4;
            // j runs 3, 2, 1, 0 inside the body, so four rounds run per element.
            while (j-- > 0) {
                s += (k | k) ^ k & 0x173;
                k -= ((0x25604899 | j) ^ 0x10) + (Integer.reverse(s) ^ 0x25604899);
            }
            int w = k * 627067033 ^ v * k;
            k ^= (w + w) * 345;
            s = w + Integer.rotateLeft(627067033, 25);
            if ((Integer.rotateLeft(627067033, 6) - k ^ s) == target) matchIndex = i;
        }
        return matchIndex;
    }

    /**
     * Folds the first 64 characters, read from last to first, into one int starting from init XOR
     * seed; an empty string returns a mix of the starting values.
     */
    public int foldWithSeed(String s, int init) {
        int o = init ^ this.seed;
        int rb = Integer.reverseBytes(o);
        int q = 627066755;
        int p = rb ^ 0x25604783;
        String str = s == null ? "" : s;
        int n = Math.min(str.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = str.charAt(n - 1 - i);
            int base = this.seed;
            // >> binds tighter than &, so the case is (p >> (base & 0x1f)) & 3, in 0..3.
            switch (p >> (base & 0x1f) & 3) {
                case 0: q += base; break;
                case 1: o += (p >>> (ch & 0x1f)) - (Integer.reverse(o) ^ o); break;
                case 2: q ^= q + ch + (q - q); break;
                case 3: q -= (p + q) * 121; break;
                default: q ^= (o + p) * 513; break;
            }
            int[] parts = new int[3];
            int t = (q ^ ch) + (p >>> (q & 0x1f) ^ Integer.reverse(ch));
            parts[0] = o - this.seed;
            parts[1] = q >> (t & 0x1f);
            parts[2] = (q + o) * 43;
            // The three parts are added into o in fixed order, and each round also reads the o
            // left by the previous one.
            for (int j = 0; j < 3; j++) {
                o += (Integer.reverseBytes(o) ^ t) + (parts[j] + t);
            }
            p = (q | t) ^ q & 0x2a5;
        }
        return Integer.rotateLeft(q, 26) - p ^ o;
    }

    /**
     * One int per input, up to 32. r, the input's low five bits, sets the shift distances, and x
     * and z carry across elements.
     */
    public int[] mixTail(int[] arr) {
        int x = this.seed;
        int z = 0x256047e6 ^ Integer.bitCount(x);
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int r = v & 0x1f;
            // Parsed as (x << r) ^ ((z - z) + (seed ^ z)).
            int y = x << r ^ z - z + (this.seed ^ z);
            int j = 2;
            // j is 2 and then 1, so two rounds, each folding j into the product.
            do {
                int w = x + (y >> r);
                x = w ^ ((w + j) * 297 ^ z * y);
            } while (--j > 0);
            x = x - (Integer.rotateLeft(z, this.seed & 0x1f) + Integer.rotateRight(y, y & 0x1f))
                    + (y * v + Integer.rotateRight(y, z & 0x1f));
            z += ((v | y) ^ y & 0x23f) - (Integer.bitCount(z) ^ z);
            out[i] = Integer.rotateLeft(y, 21) ^ x ^ z;
        }
        return out;
    }

    /**
     * Mixes two ints with seed. A single branch on i and d1 sets up b1 and d1, then three rounds
     * refine result.
     */
    public int mixPair(int aInt, int bInt) {
        int i = bInt ^ aInt ^ seed;
        int a1 = Integer.reverse(i);
        int b1 = 627066655;
        int c1 = a1 ^ 0x2560471f;
        int d1 = c1 + (i ^ c1);
        // & binds tighter than ^, so the test is ((i | d1) ^ (i & 0x181)) == d1.
        if (((i | d1) ^ i & 0x181) == d1) {
            i ^= (i + i) * 889 + (627066655 + aInt);
            b1 = 627066655 - (aInt ^ 0x2560471f ^ Integer.rotateLeft(d1, seed & 0x1f));
        } else {
            d1 -= d1 + 627066655;
        }
        int result = b1 - (d1 * i - (i - d1)) + (d1 >>> (i & 0x1f));
        int k = 3;
        do {
            int f = i - result;
            result = f - ((d1 | d1) ^ d1 & 0x1c9 ^ (Integer.highestOneBit(f) ^ f));
        } while (--k > 0);
        return Integer.rotateLeft(result, 29) - d1 ^ i;
    }

    /**
     * Returns the last index, among at most 32 elements, whose derived value equals target, or -1.
     * Like indexOfMatch, it never stops early, so later elements still advance h, h1 and h2.
     */
    public int lastMatchIndex(int[] arr, int target) {
        int h = this.seed ^ target;
        int bc = Integer.bitCount(h);
        int h2 = 627067162;
        int h1 = bc ^ 0x2560491a;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int lastIndex = -1;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int w = h1 + (h + h1) * 785;
            for (int k = 0; k < 2; k++) {
                int base = this.seed;
                if (h2 >>> (base & 0x1f) < h2) {
                    h -= base + h ^ h2 >>> (h2 & 0x1f);
                } else {
                    h2 ^= (w + w) * 585 + Integer.rotateLeft(w, w & 0x1f);
                }
            }
            // Unsigned shift then & 3 gives 0..3; the final else covers 2 and 3.
            int mod = h >>> (this.seed & 0x1f) & 3;
            if (mod == 0) {
                w = w + v + (h2 + v);
            } else if (mod == 1) {
                h -= Integer.highestOneBit(v) ^ h2 ^ (w + h2) * 603;
            } else {
                w -= w - v - (h + w) * 433;
            }
            int f = h + ((w + h2) * 259 + ((w | w) ^ w & 0x3b3));
            h1 = w - (((f | f) ^ f & 0x58) + (w ^ f));
            h = f ^ (f + f) * 395 + (h1 + h1);
            if ((Integer.rotateLeft(h2, 13) - h1 ^ h) == target) lastIndex = i;
        }
        return lastIndex;
    }

    /**
     * Scales each of up to 32 doubles by a factor from 1 to 128 over |x2| + 1, keeping each
     * input's sign. Zero, NaN and infinities pass through as such. Only the low 32 bits of each
     * bit pattern feed the state.
     */
    public double[] mixDoubleBits(double[] arr) {
        int x1 = this.seed;
        int bc = Integer.bitCount(x1);
        int x3 = 627066713;
        int x2 = bc ^ 0x25604759;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int b = (int) Double.doubleToLongBits(arr[i]);
            int t = x1 ^ Integer.highestOneBit(this.seed);
            x3 = Integer.rotateLeft(x2, x2 & 0x1f) - (x3 - (x1 ^ b) ^ Integer.highestOneBit(this.seed));
            // bitCount(t) ^ t masked with 3 picks case 0, case 1, or the default for 2 and 3.
            switch ((Integer.bitCount(t) ^ t) & 3) {
                case 0:
                    t ^= this.seed * x2 + ((t | x2) ^ t & 0x3bc);
                    break;
                case 1:
                    x2 -= x3 ^ x2;
                    break;
                default:
                    x2 ^= t;
                    break;
            }
            x1 = t ^ (b ^ x2) - (this.seed + t);
            out[i] = arr[i] * (((Integer.rotateLeft(x3, 27) - x2 ^ x1) & 0x7f) + 1.0) / (Math.abs((double) x2) + 1.0);
        }
        return out;
    }

    /**
     * Counts keys of trimmed string plus a hex suffix 0..1f. Each string's hashCode, or 0 for
     * null, steers the state, and repeats of an identical key raise its count in first-seen order.
     */
    public Map<String, Integer> countHashBuckets(String[] arr) {
        int b = this.seed;
        int rev = Integer.reverse(b);
        int s = 627067178;
        int q = rev ^ 0x2560492a;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String str = arr[i];
            int h = str == null ? 0 : str.hashCode();
            int t = q ^ (Integer.reverse(q) ^ q) - (Integer.lowestOneBit(b) ^ q);
            s ^= (s | b) ^ s & 0x310;
            int u = b - ((this.seed + t) * 269 ^ t >> (h & 0x1f));
            int w = t ^ s - h + (t + s);
            b = u + Integer.rotateRight(u, w & 0x1f);
            // The first branch runs only when the combined value equals h exactly; otherwise q is
            // rebuilt from seed and b alone.
            if (((w | h) ^ w & 0x2ad) == h) {
                b -= b >>> (s & 0x1f);
                q = w + (b + b + ((b | w) ^ b & 0x251));
            } else {
                q = (this.seed | b) ^ b & 0x1ec;
            }
            String key = (str == null ? "" : str.trim()) + Integer.toHexString((Integer.rotateLeft(s, 17) + q ^ b) & 0x1f);
            out.put(key, out.getOrDefault(key, 0) + 1);
        }
        return out;
    }

    /**
     * Mixes z, y and seed, then returns the gcd of |z| + (u & 0xff) + 1 and |y| + (w & 0xff) + 1,
     * XORed with a final mix. The long casts and the +1 keep both operands positive, so Euclid's
     * loop terminates.
     */
    public long combinePairLong(int z, int y) {
        int u = z ^ y ^ seed;
        int bc = Integer.bitCount(u);
        int q = 627067105;
        int t = bc ^ 0x256048e1;
        int k = 4;
        do {
            // k runs 4 down to 1, so q is updated four times; 21 is a fixed threshold on the
            // wrapped difference t - q.
            if (t - q <= 21) {
                q = u - q;
            } else {
                q -= (seed + q) * 411;
            }
        } while (--k > 0);
        int p = q + (((q | t) ^ q & 0x2ef) - Integer.rotateRight(u, q & 0x1f)) - (t >>> (z & 0x1f));
        int w = p + ((Integer.lowestOneBit(z) ^ p) + (t + u) * 489);
        int m = t ^ (t ^ u ^ ((t | w) ^ t & 0x1dd));
        // Addition binds tighter than &, so the case is (w + u) & 3, in 0..3.
        switch (w + u & 3) {
            case 0:
                m -= Integer.reverse(z) ^ u;
                break;
            case 1:
                w += m >>> (w & 0x1f);
                break;
            case 2:
                w = (u | u) ^ u & 0x42;
                w += m - z;
                break;
            case 3:
                w *= u;
                w += Integer.lowestOneBit(seed) ^ u;
                break;
            default:
                m -= (Integer.reverseBytes(m) ^ w) + m * m;
                break;
        }
        long a = Math.abs((long) z) + (u & 0xff) + 1L;
        long b = Math.abs((long) y) + (w & 0xff) + 1L;
        // Euclid's algorithm
        while (true) {
            long tmp = a;
            a = b;
            // When the divisor reaches zero, tmp holds the gcd; the int mix is sign-extended
            // before the XOR.
            if (a == 0L) {
                return tmp ^ (u ^ Integer.rotateLeft(w, 28) ^ m);
            }
            b = tmp % a;
        }
    }

    /**
     * Maps the first 64 characters, in forward order, to printable characters in 32..95. Each
     * character changes k through its bit count and the branch test, and d and c carry across
     * characters.
     */
    public String hashString(String s) {
        int k = this.seed;
        int rb = Integer.reverseBytes(k);
        int d = 627067142;
        int c = rb ^ 0x25604906;
        String t = s == null ? "" : s;
        int n = Math.min(t.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = t.charAt(i);
            c = k + d ^ (c & 0x113 ^ (c | c));
            int prod = d * c;
            k = prod - prod;
            int j = 3;
            while (j-- > 0) {
                // j is 2, 1 and 0 inside the body; the test compares a value built from seed and d
                // with j.
                if (((this.seed | d) ^ d & 0x73) != j) {
                    k ^= Integer.bitCount(ch);
                } else {
                    c += ((c | c) ^ c & 0x241) - (c << (c & 0x1f));
                }
            }
            int base = this.seed;
            // The else branch runs only when the wrapped product equals the character code
            // exactly.
            if ((k + base) * 583 != ch) {
                d += c ^ d;
                c = c + k ^ Integer.rotateRight(k, base & 0x1f);
            } else {
                k += Integer.rotateLeft(k, ch & 0x1f) - (d - c);
            }
            // Six bits plus 32 keep the output in 32..95; a masked value of 0 gives a space.
            sb.append((char) (((Integer.rotateLeft(d, 13) ^ k ^ c) & 0x3f) + 32));
        }
        return sb.toString();
    }
}
