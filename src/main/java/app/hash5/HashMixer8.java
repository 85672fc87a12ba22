/*
 * Turns strings, arrays, matrices and string maps into int and long hashes, derived arrays, split
 * pieces, bucket counts and renamed maps. Each method runs every input element through a few local
 * int registers started from the seed field and fixed constants. No method writes seed or keeps
 * other state between calls. Apart from scramble, which also calls BitMixer, results depend only
 * on seed and the arguments. Null inputs are treated as empty; strings are read up to 64
 * characters, one-dimensional arrays up to 32 elements and matrices up to 16 by 16.
 */
package app.hash5;

import app.hash129.BitMixer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Seed-driven integer mixing and hashing routines.
 */
public final class HashMixer8 {

    /**
     * Public and mutable; every method reads it, so changing it between calls changes the results
     * that follow.
     */
    public int seed = 304292;
    /**
     * Set once by the constructor; hashString, hashSeeded and mixBytes take a parameter named salt
     * that shadows this field inside their bodies.
     */
    public final long salt;

    public HashMixer8() {
        salt = 79074771L;
    }

    /**
     * Cuts the first 64 characters into consecutive chunks, with cut points fixed by seed and
     * every character read so far. Joining the chunks gives back that prefix, and null or empty
     * input gives an empty array.
     */
    public String[] splitChunks(String input) {
        int state = seed;
        int mix = Integer.reverseBytes(state) ^ 0x4b69841;
        String s = (input == null) ? "" : input;
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        int acc = 79075393;
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            // Because + and * bind tighter than ^, this is state ^ ((acc >> (ch & 0x1f)) + mix *
            // state) ^ (mix + ch), so the character enters both as a shift amount and as an
            // addend.
            state = state ^ (acc >> (ch & 0x1f)) + mix * state ^ mix + ch;
            Integer.rotateLeft(acc, seed & 0x1f);
            Integer.lowestOneBit(state);
            // Each pass sets acc to 2 * acc + mix, with int wrap-around, so four passes give 16 *
            // acc + 15 * mix.
            for (int t = 0; t < 4; t++) {
                acc += acc + mix;
            }
            acc ^= acc - state ^ state << (seed & 0x1f);
            // The character is appended before the boundary test, so a chunk is never empty.
            cur.append(ch);
            if (((Integer.rotateLeft(acc, 17) + mix ^ state) & 1) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Characters after the last boundary form a final chunk; without this step they would be
        // dropped.
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out.toArray(new String[out.size()]);
    }

    /**
     * Copies every entry into a new insertion-ordered map, keyed by prefix, key text and a hex
     * suffix. The registers behind the suffix read no key or value, so the suffix depends only on
     * seed and the entry's position in iteration order.
     */
    public Map<String, String> hashKeys(Map<String, String> in, String prefix) {
        int state = seed;
        int acc = 79075070;
        int mix = Integer.reverse(state) ^ 0x4b696fe;
        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) {
            return out;
        }
        String pre = (prefix == null) ? "" : prefix;
        for (Map.Entry<String, String> e : in.entrySet()) {
            // String.valueOf turns a null key into the text "null"; values are converted the same
            // way in the put below.
            String key = String.valueOf(e.getKey());
            int t = (acc >>> (state & 0x1f)) - state * mix;
            acc ^= (Integer.lowestOneBit(acc) ^ mix) + (Integer.bitCount(acc) ^ mix);
            int shift = mix & 0x1f;
            state = t + ((acc >> shift) + (mix << (t & 0x1f)));
            int u = mix + ((state >> shift) + (Integer.highestOneBit(seed) ^ acc));
            // Since u ^ u is zero, this reduces to mix = u + seed * state.
            mix = u + ((u ^ u) + seed * state);
            for (int r = 0; r < 3; r++) {
                // Because state ^ state is zero, each round sets state to 2 * state - (mix + acc),
                // wrapping on overflow.
                state = (state ^ state) + (state + state) - (mix + acc);
            }
            // toHexString prints the int as unsigned hex with no leading zeros. If two entries
            // build the same output key, put keeps only the later value.
            out.put(pre + key + Integer.toHexString(Integer.rotateLeft(acc, 11) ^ state ^ mix), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Produces one long per element, each the running sum of all per-element longs so far, so
     * out[i] contains every earlier contribution. The sum wraps on long overflow.
     */
    public long[] accumulateLongs(int[] arr) {
        int state = seed;
        int acc = Integer.reverseBytes(state) ^ 0x4b697fd;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        long[] out = new long[n];
        long total = 0L;
        for (int i = 0; i < n; i++) {
            int value = arr[i];
            int[] steps = {79075325 - seed, Integer.rotateRight(79075325, acc & 0x1f), 0x4b697fd ^ state};
            for (int s = 0; s < 3; s++) {
                // acc -= steps[s] + acc leaves acc equal to -steps[s], so after three rounds acc
                // is -(0x4b697fd ^ state).
                acc -= steps[s] + acc;
            }
            // The subtracted amount is the same on every element, because seed does not change
            // within the call.
            state -= (79075325 + seed) * 567;
            int t = acc - (Integer.rotateRight(acc, seed & 0x1f) + (state + state));
            int u = t ^ t - state;
            acc = u + Integer.rotateRight(u, u & 0x1f);
            // Shifts bind tighter than ^, and & tighter than both. The int expression is
            // sign-extended, then shifted into the high word, where the shift pushes the extension
            // out, and the constant is XORed into the low word.
            total += (long) (Integer.rotateLeft(79075325, 14) ^ state ^ acc) << 32 ^ 79075325 & 0xffffffffL;
            out[i] = total;
        }
        return out;
    }

    /**
     * Hashes the first 64 characters into an int. The salt parameter, not the field, is XORed with
     * seed to start state, so the same text gives different hashes for different salts.
     */
    public int hashString(String str, int salt) {
        int state = salt ^ seed;
        int mix = Integer.reverseBytes(state) ^ 0x4b699a8;
        String s = (str == null) ? "" : str;
        int n = Math.min(s.length(), 64);
        int acc = 79075752;
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            state = (state ^ mix) + (state >>> (acc & 0x1f)) + state;
            int t = mix ^ acc;
            int u = acc - (t + acc - (acc - state));
            mix = t ^ state + u - (Integer.highestOneBit(ch) ^ t);
            // (u | u) ^ u & 0x1d6 groups as u ^ (u & 0x1d6), which clears the bits of 0x1d6. So
            // acc becomes u plus u with those bits cleared.
            acc = u + ((u | u) ^ u & 0x1d6);
            int r = 2;
            do {
                // (acc ^ r) == r holds only when acc is zero. For example, acc = 0 and r = 2 gives
                // 0 ^ 2 = 2. Any nonzero acc takes the else branch.
                if ((acc ^ r) == r) {
                    acc += state - ch;
                } else {
                    acc = (seed | mix) ^ mix & 0x16e ^ (acc + r) * 285;
                }
                r--;
            } while (r > 0);
        }
        // Evaluated as (rotateLeft(acc, 20) + mix) ^ state, since + binds tighter than ^.
        return Integer.rotateLeft(acc, 20) + mix ^ state;
    }

    /**
     * Mixes p, q and seed into offsets e and b, then runs Euclid's algorithm on |p| and |q| raised
     * by those offsets. The resulting divisor is XORed with a final int mix widened to long.
     */
    public long gcdMix(int p, int q) {
        int m = p ^ q ^ seed;
        int k = 0x4b696da ^ Integer.bitCount(m);
        int a = m + p;
        int b = a + Integer.rotateLeft(a, p & 0x1f);
        int c = m ^ (m ^ m) - Integer.rotateLeft(b, k & 0x1f);
        int sel = ((b | b) ^ b & 0x23e) & 3;
        switch (sel) {
            case 0: b = k << (seed & 0x1f) ^ c << (c & 0x1f); break;
            case 1: break;
            case 2: k = (c + p) * 529 - (b ^ p); break;
            default: k ^= b ^ k; break;
        }
        int[] steps = new int[3];
        int r = b ^ p;
        // b - b is zero, so the first round below rotates r by zero and adds r to k unchanged.
        steps[0] = b - b;
        steps[1] = b >> (k & 0x1f);
        steps[2] = Integer.reverseBytes(r) ^ b;
        for (int i = 0; i < 3; i++) {
            k += Integer.rotateLeft(r, steps[i] & 0x1f);
        }
        int e = r + ((seed | k) ^ k & 0x382);
        // Euclid's algorithm on the offset inputs
        long x = Math.abs((long) p) + (e & 0xff) + 1L, y = Math.abs((long) q) + (b & 0xff) + 1L;
        // Each step replaces (x, y) with (y, x % y) until y is zero. For x = 12 and y = 8 this
        // gives (8, 4), then (4, 0), leaving 4 in x.
        while (y != 0) {
            long t = x % y;
            x = y;
            y = t;
        }
        // The int on the right is sign-extended when widened, so a negative mix sets all 32 high
        // bits of the result.
        return x ^ (e ^ Integer.rotateLeft(b, 22) ^ k);
    }

    public int mixInts(int p, int q) {
        int a = q ^ p ^ seed;
        Integer.reverse(a);
        int ll = Integer.lowestOneBit(p) ^ a;
        int b = a + (ll - p + (seed + a) * 389);
        int c = b - (79074779 - b - (79074779 - p));
        int d = 0x4b695db ^ c - 79074779;
        int w = c ^ ((ll + ll) * 681 ^ ll - c);
        // w * p can overflow and change sign, so this is not a plain magnitude test. When p is
        // zero both sides are zero and the else branch runs.
        if (w * p > p) {
            int dd = d + d;
            w = (w + ll) * 777 + (dd ^ dd * 539);
        } else {
            d ^= (d ^ w) + (ll + p);
        }
        int r = 2;
        // Runs twice, with r equal to 2 and then 1.
        do {
            // Groups as w ^ (w & 0x285), which is w with those bits cleared. The comparison is
            // signed, so a negative result also takes the first branch.
            if (((w | w) ^ w & 0x285) < 31) {
                w ^= ll >> (p & 0x1f);
            } else {
                w = (d + r) * 145;
            }
        } while (--r > 0);
        // Evaluated as (rotateLeft(d, 20) + ll) ^ w.
        return Integer.rotateLeft(d, 20) + ll ^ w;
    }

    public int scramble(int g) {
        // A new BitMixer is created on every call, so no mixer is held between calls.
        int mixed = new BitMixer().mixIntAlt(g);
        int e = seed ^ mixed;
        int acc = 79075726;
        int s = Integer.reverse(e) ^ 0x4b6998e;
        Integer.rotateRight(79075726, seed & 0x1f);
        for (int i = 0; i < 4; i++) {
            // Each round rotates the constant by the low five bits of the current e, so the
            // rotation amount changes from round to round.
            e ^= Integer.rotateRight(79075726, e & 0x1f);
        }
        int y = s - s * e;
        // e + e can overflow, so a large positive e may compare as negative here.
        if (e + e < mixed) {
            y -= (79075726 + y) * 529 + (mixed ^ 0x4b6998e);
            e = Integer.rotateRight(e, 14);
        } else {
            acc = 79075726 - (e - seed);
        }
        // Groups as ((seed | e) ^ (e & 0x36)) ^ e ^ rotateLeft(acc, 17) ^ (y - (acc >>> (acc &
        // 0x1f))).
        return (seed | e) ^ e & 0x36 ^ e ^ Integer.rotateLeft(acc, 17) ^ y - (acc >>> (acc & 0x1f));
    }

    /**
     * Reads the first 64 characters from last to first and adds a weight of 1 to 4 into one of ten
     * counters per character. The counters therefore sum to between n and 4n.
     */
    public int[] bucketCounts(String s) {
        int a = seed;
        int b = Integer.bitCount(a) ^ 0x4b69848;
        int c = 79075400;
        String str = (s == null) ? "" : s;
        int n = Math.min(str.length(), 64);
        int[] counters = new int[10];
        for (int i = 0; i < n; i++) {
            char ch = str.charAt(n - 1 - i);
            // b here is the value left by the previous character, so only the first character's
            // branch comes from the start values.
            switch ((b ^ seed) & 3) {
                case 0:
                    a += c + a;
                    break;
                case 1:
                    break;
                case 2:
                    a -= Integer.rotateRight(b, c & 0x1f) ^ (b ^ b);
                    break;
                default:
                    a -= c << (seed & 0x1f);
                    break;
            }
            int rot = Integer.rotateRight(b, b & 0x1f);
            int shift = ch & 0x1f;
            int e = rot + ((b << shift) + (rot >> (a & 0x1f)));
            Integer.rotateLeft(a, shift);
            for (int r = 0; r < 2; r++) {
                b ^= (e | b) ^ e & 0x18b;
            }
            // b -= ch + b leaves b equal to -ch, so from here on b is just the negated character
            // code.
            b -= ch + b;
            c = e + (a + a);
            // Clearing the sign bit keeps the index in 0 to 9. The weight is (-ch & 3) + 1, so 'A'
            // (65) adds 4 because -65 & 3 is 3, and 'B' (66) adds 3.
            counters[((Integer.rotateLeft(c, 16) ^ a ^ b) & 0x7fffffff) % 10] += (b & 3) + 1;
        }
        return counters;
    }

    /**
     * Splits the first 64 characters into consecutive non-empty pieces, closing one wherever bit 1
     * of the mixed value is clear. The pieces rejoin to that prefix.
     */
    public List<String> splitWords(String text) {
        int x = seed;
        int y = 0x4b69778 ^ Integer.bitCount(x);
        int c = 79075192;

        String s = (text == null) ? "" : text;
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);

            // x keeps the value of seed for the whole method, so this compares seed * ch with
            // seed, and overflow can flip the result.
            if (x * ch <= x) {
                c += y ^ c;
            }
            // x - x is zero, so delta is zero and y below becomes rotateLeft(0, ...), which is
            // also zero.
            int delta = x - x;
            int t = c - ((x + delta) * 489 ^ (seed + x) * 207);
            c = t * t;
            y = Integer.rotateLeft(delta, c & 0x1f);

            cur.append(ch);
            if (((Integer.rotateLeft(c, 7) + y ^ x) & 2) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out;
    }

    /**
     * Hashes up to 16 by 16 elements in row order into a long. The high word is (rotateLeft(gamma,
     * 22) - beta) ^ alpha and the low word holds gamma's bits.
     */
    public long hashMatrix(int[][] mat) {
        int alpha = seed;
        int beta = Integer.reverse(seed) ^ 0x4b697ba;
        int gamma = 79075258;

        int rows = (mat == null) ? 0 : Math.min(mat.length, 16);

        for (int i = 0; i < rows; i++) {
            int[] row = mat[i];
            // A null row is skipped without touching the registers, so it counts the same as an
            // empty row.
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int j = 0; j < cols; j++) {
                    int v = mat[i][j];
                    int t;
                    // gamma ^ gamma is zero, so this branch runs whenever gamma is nonzero and the
                    // else branch only when gamma is exactly zero.
                    if ((gamma ^ gamma) != gamma) {
                        t = gamma + ((beta | v) ^ beta & 0x159 ^ seed + beta);
                        alpha ^= (beta + v) * 943;
                    } else {
                        t = (gamma >>> (seed & 0x1f)) - gamma * seed;
                    }
                    int shift = t & 0x1f;
                    int shifted = t >> shift;
                    gamma = t - (Integer.rotateLeft(t, shift) ^ shifted);
                    alpha = (alpha ^ alpha + beta + (alpha - v)) - beta * gamma;
                    beta ^= v * beta;
                }
            }
        }

        // Masking gamma prevents sign extension, so its 32 bits land unchanged in the low word.
        return (long) (Integer.rotateLeft(gamma, 22) - beta ^ alpha) << 32 ^ gamma & 0xffffffffL;
    }

    /**
     * Derives one int from each of the first 32 values, then sorts those derived ints rather than
     * the inputs. The order is ascending, or descending when desc is true.
     */
    public int[] sortInts(int[] values, boolean desc) {
        int alpha = seed;
        int gamma = 79075329;
        int beta = Integer.reverse(alpha) ^ 0x4b69801;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];

            int t = 2;
            while (t-- > 0) {
                if (gamma >>> (seed & 0x1f) == beta) {
                    beta -= alpha ^ v;
                } else {
                    beta *= beta;
                }
            }

            int u = beta + (((alpha | v) ^ alpha & 0x20f) - alpha * beta);
            // Subtracting gamma & ~0x34a from gamma leaves gamma & 0x34a, so from here gamma is
            // non-negative and holds only those bits.
            gamma -= (gamma | gamma) ^ gamma & 0x34a;
            int shift = gamma & 0x1f;
            int w = alpha - ((gamma >>> shift) + Integer.rotateLeft(u, shift));
            // gamma ^ gamma is zero, so this tests whether gamma is nonzero.
            if ((gamma ^ gamma) != gamma) {
                int x = w + (seed ^ u);
                alpha = x - (Integer.bitCount(x) ^ u);
            } else {
                alpha = w - u ^ (Integer.reverse(v) ^ gamma);
            }
            beta = u - Integer.rotateRight(alpha, v & 0x1f);

            out[i] = Integer.rotateLeft(gamma, 16) + beta ^ alpha;
        }

        // insertion sort, descending when desc is set
        for (int k = 1; k < n; k++) {
            int key = out[k];
            int j = k - 1;
            // Strict comparisons never move equal values past each other, so their order is kept.
            // Ascending, [3, 1, 2] becomes [1, 3, 2] after k = 1 and [1, 2, 3] after k = 2.
            while (j >= 0 && (desc ? (out[j] < key) : (out[j] > key))) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Groups up to 32 values under keys 0 to 12. The TreeMap iterates keys in ascending order, and
     * each list holds t ^ beta for its inputs in input order, not the raw values.
     */
    public Map<Integer, List<Integer>> groupByRemainder(int[] values) {
        int alpha = seed;
        int gamma = 79075230;
        int beta = Integer.reverseBytes(alpha) ^ 0x4b6979e;
        int n = (values == null) ? 0 : Math.min(values.length, 32);

        Map<Integer, List<Integer>> out = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int t = values[i];

            if (Integer.rotateRight(beta, 0) <= beta) {
                alpha += gamma - beta;
            } else {
                gamma += alpha;
            }

            beta ^= seed + gamma - Integer.rotateLeft(gamma, gamma & 0x1f);
            alpha -= Integer.rotateRight(gamma, seed & 0x1f) + (Integer.highestOneBit(beta) ^ gamma);

            int rounds = 3;
            do {
                gamma ^= alpha - t + ((beta | gamma) ^ beta & 0x65);
                beta += gamma * gamma;
            } while (--rounds > 0);

            gamma = Integer.highestOneBit(gamma) ^ beta ^ beta - t;
            // Clearing the sign bit before % keeps the key in 0 to 12; a negative int would give a
            // negative remainder.
            int key = ((Integer.rotateLeft(gamma, 7) ^ alpha ^ beta) & 0x7fffffff) % 13;
            // computeIfAbsent creates a list the first time a key appears and reuses it
            // afterwards.
            out.computeIfAbsent(key, k -> new ArrayList<>()).add(t ^ beta);
        }

        return out;
    }

    public int[] transformInts(int[] values) {
        int alpha = seed;
        int gamma = 79075025;
        int beta = 0x4b696d1 ^ Integer.reverseBytes(alpha);
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            // The slots are filled before the loop below changes gamma, so m3[1] and m3[3] use the
            // gamma from before this element.
            int[] m3 = new int[4];
            int t = values[i];
            m3[0] = beta * t;
            m3[1] = Integer.reverseBytes(gamma) ^ gamma;
            m3[2] = Integer.reverseBytes(t) ^ beta;
            m3[3] = seed + gamma;
            for (int o = 0; o < 4; o++) {
                gamma ^= m3[o] + alpha;
            }

            gamma -= beta + seed + (gamma + t);
            // An arithmetic shift, so beta keeps alpha's sign and depends only on alpha and the
            // low five bits of t.
            beta = alpha >> (t & 0x1f);
            int u = alpha - (alpha + t) * 765 ^ Integer.reverseBytes(beta);
            alpha = u ^ beta - u + ((u | gamma) ^ u & 0xc3);

            int sel = (gamma ^ t) & 3;
            switch (sel) {
                case 0: gamma += Integer.rotateRight(alpha, gamma & 0x1f);
                break;
                case 1: alpha -= Integer.rotateLeft(alpha, beta & 0x1f) ^ alpha << (seed & 0x1f);
                break;
                case 2: alpha = (gamma ^ gamma) + (t + gamma);
                break;
                case 3: alpha -= Integer.rotateRight(gamma, alpha & 0x1f) - (gamma ^ alpha);
                break;
                default: alpha -= Integer.rotateLeft(alpha, gamma & 0x1f) + Integer.rotateLeft(beta, beta & 0x1f);
                break;
            }

            // Evaluated as (rotateLeft(gamma, 9) + beta) ^ alpha.
            out[i] = Integer.rotateLeft(gamma, 9) + beta ^ alpha;
        }
        return out;
    }

    /**
     * Fills seven bins from the first 64 character positions, adding a weight of 1 to 4 per
     * position, so the bins sum to between n and 4n.
     */
    public int[] histogram7(String s) {
        int alpha = seed;
        int beta = Integer.reverse(seed) ^ 0x4b6970c;
        int gamma = 79075084;

        String str = (s == null) ? "" : s;
        int n = Math.min(str.length(), 64);
        int[] bins = new int[7];

        for (int i = 0; i < n; i++) {
            str.charAt(n - 1 - i);

            int t = (alpha + alpha) * 247 ^ gamma;
            // x ^= x clears beta, so each position starts the loop below from zero.
            beta ^= beta;

            int r = 3;
            // Runs the body with r equal to 2, 1 and 0.
            while (r-- > 0) {
                beta -= (t | r) ^ t & 0x319;
            }

            int doubled = beta + beta;
            alpha = seed * t ^ doubled;
            gamma = doubled * 559 + t;

            bins[((Integer.rotateLeft(gamma, 26) ^ alpha ^ beta) & 0x7fffffff) % 7] += (beta & 3) + 1;
        }
        return bins;
    }

    /**
     * Groups up to 32 values into buckets 0 to 15. The LinkedHashMap lists buckets in the order
     * they first appear, and each list holds t ^ beta in input order.
     */
    public Map<Integer, List<Integer>> groupByHash(int[] values) {
        int alpha = seed;
        int gamma = 79074883;
        int beta = Integer.reverseBytes(alpha) ^ 0x4b69643;
        int n = (values == null) ? 0 : Math.min(values.length, 32);

        Map<Integer, List<Integer>> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int t = values[i];

            // Groups as alpha ^ (alpha & 0x3a5), which clears those bits; the low two bits then
            // choose the case.
            switch (((alpha | alpha) ^ alpha & 0x3a5) & 3) {
            case 0: gamma -= alpha + alpha; break;
            case 1: beta = beta * gamma ^ gamma - t; break;
            case 2: beta += (beta + alpha) * 209; break;
            default: gamma += seed + beta; break;
            }

            alpha += beta + gamma ^ (alpha + gamma) * 469;
            Integer.rotateLeft(beta, t & 0x1f);

            for (int j = 0; j < 4; j++) {
              gamma += Integer.lowestOneBit(seed) ^ gamma;
            }

            beta = (seed ^ gamma) - (beta ^ beta * seed) * alpha;
            int bucket = ((Integer.rotateLeft(gamma, 3) ^ alpha ^ beta) & 0x7fffffff) % 16;

            out.computeIfAbsent(bucket, k -> new ArrayList<>()).add(t ^ beta);
        }

        return out;
    }

    /**
     * Scales each of the first 32 doubles by a positive factor of at most 128. Signs, zeros,
     * infinities and NaN pass through as they are.
     */
    public double[] transformDoubles(double[] arr) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0x4b69806;
        int c = 79075334;

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            // The cast keeps the low 32 bits of the double's bit pattern; v only supplies a shift
            // amount below.
            int v = (int) Double.doubleToLongBits(arr[i]);

            a ^= b * c + (b + a) * 375;
            b = Integer.rotateRight(b, seed & 0x1f) + (b + b) * 415;

            int t;
            if ((Integer.reverseBytes(c) ^ b) <= b) {
                t = seed + a;
                b = t - b - (b + b) * 647;
            } else {
                t = c - ((Integer.reverseBytes(seed) ^ a) - (c ^ c));
            }
            c = t + (b >> (v & 0x1f) ^ ((seed | t) ^ t & 0x3ca));

            // The numerator is 1 to 128, taken from the low seven bits. Converting b to double
            // before Math.abs keeps Integer.MIN_VALUE positive, so the divisor is at least 1; with
            // b = 0 and low bits 0 the input is returned as is.
            out[i] = arr[i] * (((Integer.rotateLeft(c, 7) + b ^ a) & 0x7f) + 1.0) / (Math.abs((double) b) + 1.0);
        }
        return out;
    }

    public double[] mixDoubles(double[] arr) {
        int alpha = seed;
        int beta  = 0x4b69627 ^ Integer.reverseBytes(alpha);
        int gamma = 79074855;

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            int v = (int) Double.doubleToLongBits(arr[i]);

            gamma -= Integer.lowestOneBit(beta) ^ alpha;
            int t = (alpha + seed) * 17 - (alpha >>> (seed & 0x1f));
            for (int r = 0; r < 3; r++) {
                // t - t is zero, so this tests gamma <= 0.
                if (t - t >= gamma) {
                    t -= seed + alpha - (t + t) * 731;
                } else {
                    gamma = gamma & 0x12 ^ (gamma | r) ^ Integer.rotateLeft(alpha, alpha & 0x1f);
                }
            }

            // The low two bits pick the update; case 2 is where the input's bits enter.
            switch ((Integer.bitCount(seed) ^ gamma) & 3) {
            case 0: t ^= Integer.lowestOneBit(t) ^ gamma; break;
            case 1: gamma -= Integer.highestOneBit(gamma) ^ alpha ^ alpha + alpha; break;
            case 2: alpha -= (t | v) ^ t & 0x56; break;
            default: gamma = Integer.bitCount(t) ^ alpha ^ alpha * t ^ gamma; break;
            }

            alpha -= (seed + t) * 415 - (Integer.highestOneBit(alpha) ^ t);
            beta = Integer.rotateRight(gamma, seed & 0x1f) + (gamma + alpha) * 255 + t;
            out[i] = arr[i] * (((Integer.rotateLeft(gamma, 28) ^ alpha ^ beta) & 0x7f) + 1.0) / (Math.abs((double) beta) + 1.0);
        }
        return out;
    }

    /**
     * Hashes the first 64 characters, read from last to first, into an int. The salt parameter is
     * XORed with seed to start a.
     */
    public int hashSeeded(String str, int salt) {
        int a = salt ^ seed;
        int b = Integer.reverseBytes(a) ^ 0x4b6961e;
        int d = 79074846;
        String s = (str == null) ? "" : str;
        int n = Math.min(s.length(), 64);

        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);

            // reverseBytes moves the character's 16 bits into the top half of the int before they
            // are mixed.
            int t = b ^ a ^ (Integer.reverseBytes(ch) ^ d);
            int shift = t & 0x1f;
            int u = d + (d << shift ^ (t + ch) * 107);
            // Shift binds tighter than &, so this is (a << shift) & 3.
            switch (a << shift & 3) {
                case 0: u -= Integer.highestOneBit(t) ^ a; break;
                case 1: t -= Integer.rotateRight(a, ch & 0x1f); break;
                default: a = Integer.rotateLeft(t, a & 0x1f) - (t - u); break;
            }

            b = t - (Integer.rotateLeft(a, a & 0x1f) ^ a - a);
            for (int r = 3; r > 0; r--) {
                // Groups as (b << (b & 0x1f)) >= 22, a signed comparison.
                if (b << (b & 0x1f) >= 22) {
                    u -= a >>> (a & 0x1f);
                } else {
                    a += (a + r) * 445;
                }
            }

            d = u + (u << (a & 0x1f));
        }

        return Integer.rotateLeft(d, 19) ^ a ^ b;
    }

    /**
     * Adds one weight of 1 to 4 per position among the first 64 characters into sixteen buckets,
     * so the buckets sum to between n and 4n.
     */
    public int[] histogram16(String str) {
        int a = seed;
        Integer.reverse(a);
        String s = (str == null) ? "" : str;
        int n = Math.min(s.length(), 64);
        int[] buckets = new int[16];
        for (int i = 0; i < n; i++) {
            s.charAt(n - 1 - i);
            // lowestOneBit(1) is 1, so c is a with its lowest bit flipped.
            int c = Integer.lowestOneBit(1) ^ a;
            int t = (a + 79074882) * 275 + Integer.rotateRight(c, seed & 0x1f);
            a = t ^ (0x4b69642 ^ t) + c * c;
            int idx = ((Integer.rotateLeft(79074882, 12) - c ^ a) & 0x7fffffff) % 16;
            buckets[idx] += (c & 3) + 1;
        }
        return buckets;
    }

    public int mixValue(final int v) {
        int a = v ^ seed;
        int b = Integer.bitCount(a) ^ 0x4b6961f;
        int c = a + ((79074847 + a) * 273 ^ (b + a) * 623) - (b - b);
        // Subtracting (0 - x) adds x, so d = b + (79074847 << (c & 0x1f)).
        int d = b - (0 - (79074847 << (c & 0x1f)));
        int w = 79074847 - d * 79074847;
        int x = c ^ (w + c ^ ((c | d) ^ c & 0x1a8));
        int y;
        if ((Integer.highestOneBit(seed) ^ w) > x) {
            w += x + w;
            y = d - seed;
        } else {
            y = d + x;
        }
        // Groups as (x + y) ^ (rotateLeft(w, 31) - d).
        return x + y ^ Integer.rotateLeft(w, 31) - d;
    }

    /**
     * Maps each of the first 32 values to an int. W, X and Y carry over between elements, so each
     * output depends on its element and all earlier ones.
     */
    public int[] scrambleInts(int[] values) {
        int W = seed;
        int X = Integer.reverse(W) ^ 0x4b696fa;
        int Y = 79075066;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = values[i];

            // W ^ W is zero, so d starts equal to X.
            int d = X - (W ^ W);
            int e = W ^ (d ^ Y);
            int c = e - d;
            switch (c & 3) {
                case 0: Y += ((Y | v) ^ Y & 0x1bc) - ((seed | Y) ^ Y & 0x237); break;
                case 1: Y += (seed | Y) ^ Y & 0x119; break;
                case 2: d += ((seed | d) ^ d & 0x204) + c; break;
                case 3: e = (e & 0x27a ^ (e | e)) - (Integer.reverseBytes(v) ^ d); break;
                default: d = d * e + ((e | v) ^ e & 0x331); break;
            }

            Y ^= (Integer.highestOneBit(v) ^ Y) - (d - seed);
            if (Integer.rotateRight(e, Y & 0x1f) > e) {
                X = (d ^ d - Y - Integer.rotateLeft(d, d & 0x1f)) * Y;
            } else {
                X = d ^ d + e;
            }
            int t = e - (Integer.reverse(X) ^ X);
            W = t - (X + X ^ ((t | X) ^ t & 0x1a6));

            // Evaluated as (rotateLeft(Y, 23) + X) ^ W.
            out[i] = Integer.rotateLeft(Y, 23) + X ^ W;
        }
        return out;
    }

    /**
     * Spreads weights of 1 to 4 over three buckets from the first 64 characters, read last to
     * first.
     */
    public int[] histogram3(String str) {
        int a = seed;
        int b = Integer.bitCount(a) ^ 0x4b699a3;
        int c = 79075747;

        String s = (str == null) ? "" : str;
        int n = Math.min(s.length(), 64);
        int[] buckets = new int[3];

        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);

            // b - b is zero, so alpha is a copy of a.
            int alpha = a + (b - b);
            // c += c + c triples c, so 5 becomes 15, wrapping on overflow.
            c += c + c;
            a = alpha + (c + alpha ^ alpha * alpha);
            b = b ^ Integer.reverseBytes(ch) ^ (a ^ c);

            switch ((seed ^ a) & 3) {
                case 0: c -= (b + a) * 431; break;
                case 1: c -= c - a; break;
                default: b += c * b; break;
            }

            int h = Integer.rotateLeft(c, 30) ^ a ^ b;
            buckets[(h & 0x7fffffff) % 3] += (b & 3) + 1;
        }
        return buckets;
    }

    /**
     * Generates min(64, max(0, n)) longs. a starts from seed ^ n and rev depends on the count, so
     * each n starts its own sequence.
     */
    public List<Long> generateLongs(int n) {
        int a = seed ^ n;
        int x = 79074816;
        int b = Integer.bitCount(a) ^ 0x4b69600;

        List<Long> out = new ArrayList<>();
        // Negative n gives an empty list, and n = 100 yields 64 entries.
        int count = Math.min(64, Math.max(0, n));
        for (int i = 0; i < count; i++) {
            // rev counts from count - 1 down to 0.
            int rev = count - 1 - i;

            int t = x - (a ^ (b * x ^ (a + a) * 417));
            if ((Integer.bitCount(x) ^ b) <= x) {
                int u = x + (Integer.rotateRight(t, t & 0x1f) ^ (Integer.reverseBytes(b) ^ t));
                x = u ^ (u ^ rev) - (u << (rev & 0x1f));
            } else {
                t += t * b;
            }
            a = t ^ b - t;
            b = b + (Integer.rotateLeft(x, b & 0x1f) + (a + b) * 479) + (rev + x - (x - seed));

            // The high word is (rotateLeft(x, 29) - b) ^ a; the mask places x's bits unchanged in
            // the low word.
            out.add((long) (Integer.rotateLeft(x, 29) - b ^ a) << 32 ^ x & 0xffffffffL);
        }

        return out;
    }

    /**
     * Emits one character per input character among the first 64, taken in reverse, so output
     * position 0 comes from the last character read.
     */
    public String mixString(String str) {
        int a = seed;
        int b = Integer.reverse(a) ^ 0x4b69923;
        int c = 79075619;
        String s = (str == null) ? "" : str;
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char t = s.charAt(n - 1 - i);
            // Groups as a ^ (b + b + (c ^ c)); c ^ c is zero, so o is a ^ (2 * b).
            int o = a ^ b + b + (c ^ c);
            int d;
            if ((c + c) * 629 >= o) {
                d = o - (c << (seed & 0x1f));
                b += ((c | d) ^ c & 0x1b2) + ((d | t) ^ d & 0xe);
            } else {
                d = o + (b - o);
            }
            int shift = t & 0x1f;
            int w = b + ((d << shift) + (Integer.bitCount(seed) ^ b));
            c += t * w;
            a = d + (c - seed);
            b = w ^ (w << shift ^ a - w);
            // The low six bits plus 32 give a char from 32 (space) to 95 (underscore); a masked 0
            // becomes a space.
            sb.append((char) (((Integer.rotateLeft(c, 9) ^ a ^ b) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Hashes up to 16 rows, reading each row's first 16 columns from last to first, into a long.
     * The high word is (rotateLeft(h, 30) + b) ^ a and the low word holds h.
     */
    public long hashRows(int[][] rows) {
        int a = seed;
        int b = Integer.reverse(a) ^ 0x4b695e8;
        int h = 79074792;

        int nRows = (rows == null) ? 0 : Math.min(rows.length, 16);
        for (int i = 0; i < nRows; i++) {
            int[] r = rows[i];
            if (r != null) {
                int nCols = Math.min(r.length, 16);
                for (int j = 0; j < nCols; j++) {
                    // each row is walked from its last column
                    int v = rows[i][nCols - 1 - j];
                    a ^= (Integer.bitCount(b) ^ b) - Integer.rotateLeft(h, b & 0x1f);
                    int rounds = 3;
                    do {
                        // a + rounds != rounds holds exactly when a is nonzero.
                        if (a + rounds != rounds) {
                            a -= (b >> (b & 0x1f)) + (b - b);
                        } else {
                            b -= a >> (h & 0x1f);
                        }
                    } while (--rounds > 0);
                    for (int k = 0; k < 3; k++) {
                        a += (h + v) * 769 - Integer.rotateLeft(b, seed & 0x1f);
                        // b ^= a ^ b leaves b equal to a.
                        b ^= a ^ b;
                    }
                    int t = b ^ a - seed + (b ^ b);
                    h = Integer.reverseBytes(v) ^ t;
                    int u = t + t ^ a * t;
                    // u - (u - a) equals a even with wrap-around, so b ends each column equal to
                    // a.
                    b = u - (u - a);
                }
            }
        }

        return (long) (Integer.rotateLeft(h, 30) + b ^ a) << 32 ^ h & 0xffffffffL;
    }

    public int[] mixIntArray(int[] arr) {
        int a = seed;
        int b = 0x4b696fe ^ Integer.bitCount(a);
        int w = 79075070;

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            w -= ((arr[i] | w) ^ w & 0x2b1) - (Integer.reverseBytes(a) ^ w);
            int t = a - (b - w + (b - seed));
            for (int r = 0; r < 3; r++) {
                // For r = 0 this always holds. For r = 1 or 2 it holds only when b - r wraps; for
                // example, b = Integer.MIN_VALUE gives b - 1 = Integer.MAX_VALUE.
                if (b - r >= b) {
                    b = (seed + w) * 529;
                } else {
                    b -= (w >>> (w & 0x1f)) - (w - seed);
                }
            }
            int u = Integer.bitCount(w) ^ t;
            int shift = w & 0x1f;
            b -= u - Integer.rotateLeft(b, shift);
            a = t - (seed + w + (Integer.reverseBytes(b) ^ b));
            // b - b is zero, so this tests whether a is non-negative.
            if (b - b <= a) {
                Integer.rotateLeft(w, b & 0x1f);
                a = b >> shift;
            } else {
                b ^= a - a - Integer.rotateRight(b, b & 0x1f);
            }

            out[i] = Integer.rotateLeft(w, 27) - b ^ a;
        }
        return out;
    }

    public long hashLongs(long[] values) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0x4b696e6;
        int c = 79075046;

        int n = (values == null) ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long ts = values[i];
            // ts ^ ts >>> 32 XORs the high half onto the low half, and the cast keeps the low 32
            // bits. For 0x100000002L that gives 1 ^ 2 = 3.
            c += c * a - (int) (ts ^ ts >>> 32) * c;
            int w = a ^ seed + c;

            int rounds = 1;
            // Runs once, with rounds already decremented to 0 inside the body, so the shift below
            // is zero and c * rounds is zero.
            while (rounds-- > 0) {
                if (w >>> (rounds & 0x1f) > 14) {
                    b ^= b * c;
                } else {
                    c -= c * rounds ^ (c + w) * 425;
                }
            }

            for (int k = 0; k < 4; k++) {
                w -= ((c | c) ^ c & 0x128) - c * w;
            }
            int u = b + ((Integer.bitCount(b) ^ c) - (Integer.highestOneBit(b) ^ b));
            b = u - (w - u ^ (c ^ w));
            a = (w & 0x2bb ^ (seed | w)) - (b - c);
        }
        return (long) (Integer.rotateLeft(c, 7) + b ^ a) << 32 ^ c & 0xffffffffL;
    }

    public int hashInt(int x) {
        int a = seed ^ x;
        int b = Integer.reverseBytes(a) ^ 0x4b69856;
        int c = b - ((b ^ a) - (a - x));
        // Groups as ((highestOneBit(x) ^ a) + (79075414 >>> (a & 0x1f))) ^ a.
        int d = (Integer.highestOneBit(x) ^ a) + (79075414 >>> (a & 0x1f)) ^ a;
        int e = c - (c >>> (c & 0x1f) ^ c - c) - (d + d) * 727;
        for (int r = 0; r < 2; r++) {
            e = 0x4b69812 ^ d * d;
        }
        return d ^ Integer.rotateLeft(79075414, 18) ^ e;
    }

    public int reduceInt(int x) {
        int g = seed ^ x;
        int d = Integer.bitCount(g) ^ 0x4b6972e;
        int a = g ^ d - x;

        for (int r = 0; r < 3; r++) {
            // The subtraction can wrap, so an a near Integer.MIN_VALUE can pass this test.
            if (a - 79075118 >= 79075118) {
                d = (a + x) * 655;
            } else {
                d ^= a * 79075118 ^ (0x4b6972e ^ d);
            }
        }

        Integer.reverse(d);
        int rot = Integer.rotateRight(a, x & 0x1f);
        int b = rot - (a + seed);
        int c = seed * b ^ a - b;
        int e = c + (Integer.lowestOneBit(x) ^ c);
        // Groups as (rotateLeft(b, 14) - e) ^ a.
        return Integer.rotateLeft(b, 14) - e ^ a;
    }

    /**
     * Derives one int per element from the first 32, with the registers evolving across elements.
     * Returns the last index whose derived int equals needle, or -1 if none does; haystack values
     * are never compared to needle directly.
     */
    public int indexOfMatch(int[] haystack, int needle) {
        int g = seed ^ needle;
        int x = Integer.reverseBytes(g) ^ 0x4b6970d;
        int y = 79075085;
        int n = (haystack == null) ? 0 : Math.min(haystack.length, 32);

        int idx = -1;
        for (int i = 0; i < n; i++) {
            int s = haystack[i];

            int t = y - ((seed | g) ^ g & 0x36e ^ Integer.rotateLeft(g, x & 0x1f));
            if ((g & 0x24c ^ g) >= t) {
                g += seed * t;
            } else {
                // reverse(0) is 0, so this adds t ^ (t + t) to t.
                t += Integer.reverse(0) ^ t ^ t + t;
            }
            int u = x + (x >> (t & 0x1f));
            int w = t + (g * g + (t + s) * 167);
            x = u - (s + u) * 253;
            int z = w - (x - w);
            y = z + ((Integer.reverse(z) ^ z) - (g - g));
            g ^= y - y - Integer.rotateRight(x, x & 0x1f);

            if ((Integer.rotateLeft(y, 18) + x ^ g) == needle) {
                // There is no break, so a later match overwrites an earlier one and the registers
                // keep evolving for every element.
                idx = i;
            }
        }
        return idx;
    }

    public double[] normalizeDoubles(double[] arr) {
        int a = seed;
        int b = Integer.reverse(a) ^ 0x4b697b3;
        int c = 79075251;

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            int v = (int) Double.doubleToLongBits(arr[i]);

            int d = a ^ ((seed | b) ^ b & 0x2d9 ^ b - seed);
            int t = b ^ c + c;
            // The ternary tests whether reverse(d) ^ t equals t, which happens only when d is
            // zero.
            b = (t ^ ((Integer.reverse(d) ^ t) == t ? (Integer.reverseBytes(d) ^ c) - ((t | t) ^ t & 0x47)
                    : t + t ^ d - t)) - (Integer.lowestOneBit(v) ^ d);
            c += (d | c) ^ c & 0x2c8;
            a = (seed + c) * 683;

            // A factor of 1 to 128 over a divisor of at least 1, so zero, sign, infinity and NaN
            // pass through as in transformDoubles.
            out[i] = arr[i] * (((Integer.rotateLeft(c, 20) + b ^ a) & 0x7f) + 1.0) / (Math.abs((double) b) + 1.0);
        }
        return out;
    }

    /**
     * Emits one printable char in 32 to 95 for each of the first 64 characters, taken last to
     * first, with x, y and z carried between characters.
     */
    public String scrambleText(String str) {
        int x = seed;
        int y = Integer.reverse(x) ^ 0x4b69972;
        int z = 79075698;
        String s = (str == null) ? "" : str;
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c2 = s.charAt(n - 1 - i);

            // Integer.reverse puts the character's lowest bit into the sign bit, so odd and even
            // codes land far apart in this signed test.
            if ((Integer.reverse(c2) ^ y) >= x) {
                y += y + c2;
                z ^= y ^ c2;
            } else {
                x ^= (z | c2) ^ z & 0x2a8;
            }
            int r = 4;
            // Four passes, with r equal to 4, 3, 2 and 1.
            do {
                if ((Integer.lowestOneBit(x) ^ z) > x) {
                    z += (Integer.highestOneBit(seed) ^ x) - (Integer.reverse(z) ^ x);
                } else {
                    z -= Integer.reverse(z) ^ x;
                }
            } while (--r > 0);
            y = z * seed - (y << (y & 0x1f)) - (z >> (seed & 0x1f));
            z += c2 + y;

            sb.append((char) (((Integer.rotateLeft(z, 12) + y ^ x) & 0x3f) + 32));
        }

        return sb.toString();
    }

    /**
     * Generates min(64, max(0, n)) longs, with a seeded from seed ^ n. Each long packs
     * (rotateLeft(x, 28) - b) ^ a in the high word and x in the low word.
     */
    public List<Long> generateLongList(int n) {
        int a = seed ^ n;
        int b = Integer.reverseBytes(a) ^ 0x4b69603;
        int x = 79074819;

        List<Long> out = new ArrayList<Long>();
        int size = Math.min(64, Math.max(0, n));

        for (int i = 0; i < size; i++) {
            b = a >> (b & 0x1f);
            int r = 3;
            do {
                x -= (b | b) ^ b & 0x1ae;
                a -= (seed | b) ^ b & 0x3ce;
            } while (--r > 0);
            // a - a is zero, so k equals rotateLeft(x, x & 0x1f).
            int k = a - a ^ Integer.rotateLeft(x, x & 0x1f);
            a = k + (b * b ^ (Integer.reverseBytes(seed) ^ k));

            out.add((long) (Integer.rotateLeft(x, 28) - b ^ a) << 32 ^ x & 0xffffffffL);
        }
        return out;
    }

    /**
     * Splits the first 64 characters into consecutive non-empty pieces, closing one when the low
     * two bits of the mixed value are both zero. The pieces rejoin to that prefix.
     */
    public List<String> splitOnMarks(String s) {
        int a = seed;
        int b = 0x4b698be ^ Integer.reverseBytes(a);
        int c = 79075518;
        String t = (s==null)?"":s;
        int n = Math.min(t.length(),64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i=0;i<n;i++){
            char ch = t.charAt(i);
            c -= (a + b) * 887;
            Integer.reverseBytes(b);
            for (int j = 0; j < 4; j++) {
                a ^= b - b;
            }
            int u = a - (a * c + (Integer.highestOneBit(ch) ^ c));
            a = u + (seed ^ u);
            int k=2;
            // Runs twice, with k equal to 1 and then 0 inside the body.
            while (k-- > 0) {
              if ((b + a) * 909 == k) {
                  c ^= Integer.lowestOneBit(a);
              } else {
                  c = (c ^ k) - Integer.rotateRight(a, b & 0x1f);
              }
            }
            cur.append(ch);
            if (((Integer.rotateLeft(c, 20) ^ a ^ b) & 3)==0){ out.add(cur.toString()); cur = new StringBuilder(); }
        }
        if (cur.length()>0) out.add(cur.toString());
        return out;
    }

    /**
     * Splits the first 64 characters into consecutive non-empty tokens and returns them as an
     * array. A token closes when bits 0 and 2 of the mixed value are both clear.
     */
    public String[] splitTokens(String s) {
        int a = seed;
        int b = 0x4b696ca ^ Integer.reverseBytes(a);
        int c = 79075018;
        String t = (s==null)?"":s;
        int n = Math.min(t.length(),64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i=0;i<n;i++){
            char ch = t.charAt(i);
            int g=4;
            while (g-- > 0) {
                if (c << (b & 0x1f) == 28) { b -= c + a; } else { c -= b - a; }
            }
            // Groups as c += (c + b) ^ rotateLeft(a, ch & 0x1f).
            c += c + b ^ Integer.rotateLeft(a, ch & 0x1f);
            int u = (a ^ (a >> (seed & 0x1f) ^ a + c)) * seed ^ b - ch;
            a = u ^ b * ch + Integer.rotateRight(u, c & 0x1f);
            Integer.reverse(a);
            g=2;
            while (g-- > 0) {
                c += b + b;
            }
            cur.append(ch);
            if (((Integer.rotateLeft(c, 31) - b ^ a) & 5)==0){ out.add(cur.toString()); cur = new StringBuilder(); }
        }
        if (cur.length()>0) out.add(cur.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Hashes up to 32 longs into a long with (rotateLeft(d, 3) + c) ^ b in the high word and d in
     * the low word.
     */
    public long hashLongArray(long[] values) {
        int b = seed;
        int c = Integer.bitCount(b) ^ 0x4b69641;
        int d = 79074881;
        int n = (values==null)?0:Math.min(values.length,32);
        for (int i=0;i<n;i++){
            long v = values[i];
            // Folds the long by XORing its halves, so 0x100000002L gives 3.
            int lo = (int) (v ^ v >>> 32);
            int g=3; while(g-->0){ d += d + lo; b += d >>> (seed & 0x1f); }
            switch (3 & (d + d) * 543) {
              case 0: c -= b ^ b ^ lo * b; break;
              case 1: d = (d + lo) * 553 + (b + c) * 781; break;
              case 2: c ^= d * b ^ ((seed | b) ^ b & 0xec); break;
              default: d -= (d + c) * 217 - (seed ^ d); break;
            }
            c -= Integer.rotateLeft(b, b & 0x1f);
            int t = b - Integer.rotateLeft(d, seed & 0x1f) + d * c;
            // t - t is zero, so b = t ^ ((seed | t) ^ (t & 0xa4)).
            b = t ^ t - t + ((seed | t) ^ t & 0xa4);
        }
        return (long) (Integer.rotateLeft(d, 3) + c ^ b) << 32 ^ d & 0xffffffffL;
    }

    /**
     * Renames keys with p, the key text and a hex suffix, keeping insertion order. Unlike
     * hashKeys, the suffix also mixes in each key's String.hashCode.
     */
    public Map<String,String> prefixKeysHashed(Map<String,String> m, String p) {
        int a = seed;
        int b = 0x4b698c5 ^ Integer.reverse(a);
        int c = 79075525;
        Map<String,String> out = new LinkedHashMap<>();
        if (m==null) return out;
        String pre = (p==null)?"":p;
        for (Map.Entry<String,String> e : m.entrySet()) {
            String k = String.valueOf(e.getKey());
            // For a null key this is the hash of the text "null".
            int h = k.hashCode();
            a ^= Integer.lowestOneBit(seed) ^ c;
            b = ((b | h) ^ b & 0xba) + (b & 0x22e ^ (b | b));
            switch ((a + h) & 3) {
              case 0: a ^= Integer.lowestOneBit(a); break;
              case 1: b = (c + c) * 719; break;
              case 2: b = b << (h & 0x1f) ^ b; break;
              default: c += Integer.reverse(b) ^ c; break;
            }
            c += b + c + (a << (b & 0x1f));
            // Output keys that collide keep the last value put.
            out.put(pre + k + Integer.toHexString(Integer.rotateLeft(c, 23) ^ a ^ b), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Renames keys with p and a hex suffix drawn from seed and the entry's position alone, keeping
     * insertion order and storing values as text.
     */
    public Map<String,String> prefixKeysPlain(Map<String,String> m, String p) {
        int a = seed;
        Integer.bitCount(a);
        Map<String,String> out = new LinkedHashMap<>();
        if (m==null) return out;
        String pre = (p==null)?"":p;
        for (Map.Entry<String,String> e : m.entrySet()) {
            String k = String.valueOf(e.getKey());
            int c = seed ^ a;
            int u = a ^ c >> (c & 0x1f);
            a = u - ((Integer.reverse(u) ^ u) + (Integer.lowestOneBit(u) ^ u));
            int big = (seed + c) * 67;
            int g=3;
            do {
                if ((a ^ g) >= g) { a += seed; } else { c -= big + c ^ (big + a) * 915; }
            } while (--g > 0);
            int k2 = Integer.rotateLeft(big, 5) - c ^ a;
            out.put(pre + k + Integer.toHexString(k2), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Maps the first 32 bytes to new bytes, with a, b and c carried between bytes. The salt
     * parameter is XORed with seed.
     */
    public byte[] mixBytes(byte[] bytes,int salt){
        int a = salt ^ seed;
        int b = Integer.bitCount(a) ^ 0x4b69992;
        int c = 79075730;
        int n=(bytes==null)?0:Math.min(bytes.length,32);
        byte[] out=new byte[n];
        for(int i=0;i<n;i++){
            // The byte is sign-extended in int arithmetic, so 0xFF counts as -1.
            byte v=bytes[i];
            int t = c + (a + v) * 785;
            int u = a + (a ^ a ^ (t + v) * 711) ^ ((t | b) ^ t & 0x179);
            c = t + ((Integer.reverseBytes(u) ^ u) - (b << (b & 0x1f)));
            a = (b + u) * 355 - (u ^ Integer.lowestOneBit(u));
            for (int r = 0; r < 3; r++) {
                if (((b | a) ^ b & 0x11f) == a) {
                    a -= b - seed ^ Integer.rotateRight(c, v & 0x1f);
                } else {
                    b -= (a + b) * 733;
                }
            }
            // The cast keeps only the low eight bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(c, 29) ^ a ^ b);
        }
        return out;
    }

    /**
     * Renames keys with p and a hex suffix from three registers stepped once per entry; a null map
     * gives an empty map.
     */
    public Map<String,String> prefixKeysMixed(Map<String,String> m, String p) {
        int a = seed;
        int b = 0x4b697c7 ^ Integer.reverse(a);
        int c = 79075271;
        Map<String,String> out = new LinkedHashMap<>();
        if (m==null) return out; String pre = (p==null)?"":p;
        for (Map.Entry<String,String> e : m.entrySet()) {
            String k = String.valueOf(e.getKey());
            int j=3;
            // Three rounds, with j equal to 2, 1 and 0. Each round updates either c or b, chosen
            // by a signed comparison.
            while(j-->0){
              if ((seed * c) >= a) c -= Integer.rotateRight(b, b & 0x1f) + (c + c);
              else                 b -= Integer.rotateRight(b, c & 0x1f) - (b - c);
            }
            int t = b + (c << (seed & 0x1f));
            c ^= Integer.rotateLeft(t, c & 0x1f);
            b = t ^ (c + a) * 801;
            int k2 = Integer.rotateLeft(c, 21) - b ^ a;
            out.put(pre + k + Integer.toHexString(k2), String.valueOf(e.getValue()));
        }
        return out;
    }

    public int combineInts(int e, int f) {
        int g = f ^ e ^ seed;
        int hi = Integer.reverseBytes(g);
        int x = 0x4b6990c ^ hi;

        // Groups as ((e + g) * 867 + (seed + x) * 755) ^ g, wrapping on overflow.
        int a = (e + g) * 867 + (seed + x) * 755 ^ g;
        int s = (a ^ a) & 3;
        switch (s) {
            case 0:  a -= (hi + x) * 437; break;
            case 1:  x -= a << (a & 0x1f); break;
            default: a ^= a >> (hi & 0x1f); break;
        }
        // x ^ (x ^ a) equals a, so m is bitCount(a) ^ a.
        int m = Integer.bitCount(a) ^ x ^ (x ^ a);

        // Groups as a ^ (rotateLeft(hi, 16) - m).
        return a ^ Integer.rotateLeft(hi, 16) - m;
    }

}
