/*
 * Deterministic integer mixing routines that turn strings, int, long, byte and double arrays,
 * string maps, small matrices and int pairs into hashes, derived sequences, chunks, buckets or
 * sorted mixed values. Each method copies the public field state, and sometimes a caller seed,
 * into local variables and folds a capped prefix of its input through shifts, rotations,
 * multiplies and XORs. It then packs the final locals into its result. None of the methods here
 * assigns state, so calls do not affect each other, but changing state between calls changes every
 * later result. Inputs are capped at 64 characters, 32 elements or 16 by 16 cells, and null input
 * is treated as empty.
 */
package app.hash118;

import app.hash120.Scrambler;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class MixHasher {
    /**
     * Set to the same constant by the only constructor and never reassigned because it is final.
     */
    public final long salt;
    /**
     * Read by every method but written by none of them; callers can overwrite it at any time,
     * which re-keys every method's output.
     */
    public int state = 460914;

    public MixHasher() {
        salt = 306801414L;
    }

    /**
     * Emits one character per input character, reading the first min(length, 64) characters from
     * last to first, so a 100-character input gives a 64-character result and null or empty input
     * gives an empty string.
     */
    public String hashString(String s) {
        int cur = state;
        int swapped = Integer.reverseBytes(cur);
        int x = 306802090;
        int y = swapped ^ 0x12496daa;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // The prefix is read back to front: for "abc", n is 3 and the first pass reads index
            // 2, 'c'.
            char c = s.charAt(n - 1 - i);
            int t1 = (x >> (x & 0x1f)) - ((y | c) ^ y & 0x9c);
            int t2 = t1 - cur ^ (y + t1) * 783;
            int t3 = t2 + (t2 + cur ^ (Integer.bitCount(c) ^ y));
            y = ((state | t3) ^ t3 & 0x73) - (Integer.highestOneBit(y) ^ cur);
            int t4 = t3 - Integer.rotateLeft(cur, c & 0x1f);
            x = t4 ^ (t4 + cur) * 767;
            // Three rounds either fold y or advance cur, depending on a comparison of the shifted
            // y with cur, so cur drifts across characters and feeds the next character's mix.
            for (int rounds = 3; rounds > 0; rounds--) {
                if (y << (x & 0x1f) < cur) {
                    y ^= (y | cur) ^ y & 0x360;
                } else {
                    cur += x * y - (Integer.bitCount(rounds - 1) ^ cur);
                }
            }
            // Masking to six bits gives 0 to 63, and adding 32 keeps every output character in the
            // printable range from space (32) to underscore (95).
            sb.append((char) (((Integer.rotateLeft(x, 12) ^ cur ^ y) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Unlike hashString this walks the capped prefix forward and returns a single int, with the
     * caller's seed XORed into state as the starting x.
     */
    public int hashStringWithSeed(String s, int seed) {
        int x = seed ^ state;
        int bits = Integer.bitCount(x);
        int y = 306801516;
        int z = bits ^ 0x12496b6c;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            // Because + binds tighter than ^, this is z ^ (state + x), not (z ^ state) + x.
            int t = z ^ state + x;
            for (int k = 0; k < 2; k++) {
                if (((state | x) ^ x & 0x226) == y) {
                    y ^= y + x;
                } else {
                    x += t ^ y;
                }
            }
            int u = t ^ y * t;
            int v = x - (state ^ u);
            int w = u ^ (y >>> 1) + u * u;
            int q = v - (v - v - v * w);
            x = q ^ q + w;
            z = w + ((c | y) ^ y & 0x331);
        }
        // Precedence makes this (rotateLeft(y, 13) - z) ^ x. For empty input the loop never runs,
        // so the result depends only on seed ^ state through x and its bit count in z.
        return Integer.rotateLeft(y, 13) - z ^ x;
    }

    /**
     * Returns an array of length min(arr.length, 32), empty for null. Each slot is a running
     * 64-bit sum, so out[i] depends on every element up to i and changing an early element changes
     * all later slots.
     */
    public long[] hashIntsToLongs(int[] arr) {
        int cur = state;
        int rev = Integer.reverse(cur);
        int x = 306801622;
        int y = rev ^ 0x12496bd6;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            x -= Integer.reverseBytes(state) ^ y;
            // The shift is arithmetic, so a negative cur keeps its sign bits; only the low five
            // bits of cur pick the shift distance.
            int t = cur + (cur >> (cur & 0x1f));
            int u;
            if (t >>> (x & 0x1f) == x) {
                t += t + t;
                u = Integer.rotateRight(t, v & 0x1f) - (t + y) * 97;
            } else {
                u = (v | t) ^ t & 0x1bb ^ ((x | t) ^ x & 0x35f);
            }
            y ^= u;
            cur = t ^ x - state + (y >>> (y & 0x1f)) ^ ((x | x) ^ x & 0x140 ^ y - x);
            // Parsed as ((long)((rotateLeft(x, 14) + y) ^ cur) << 32) ^ (x & 0xffffffffL): the mix
            // fills the high word, the unsigned value of x fills the low word, and the long sum
            // wraps on overflow.
            acc += (long) (Integer.rotateLeft(x, 14) + y ^ cur) << 32 ^ x & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Splits the first min(length, 64) characters, taken in reverse order, into consecutive
     * chunks. Concatenating the returned parts always gives that reversed prefix, and no part is
     * empty.
     */
    public List<String> chunkString(String s) {
        int cur = state;
        Integer.bitCount(cur);
        if (s == null) {
            s = "";
        }
        int limit = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        int x = 306801513;
        for (int i = 0; i < limit; i++) {
            char c = s.charAt(limit - 1 - i);
            // x and cur are carried across characters, so where a chunk ends depends on every
            // earlier position, not only on the current character.
            x += Integer.rotateLeft(cur, x & 0x1f) - ((x | x) ^ x & 0x337);
            int rot = Integer.rotateLeft(cur, cur & 0x1f);
            cur ^= cur + rot;
            sb.append(c);
            // A chunk is closed after the current character when bit 2 of this mix is zero.
            if (((Integer.rotateLeft(x, 10) + rot ^ cur) & 4) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Flushes the last open chunk; for null or empty input nothing was appended, so the list
        // comes back empty.
        if (sb.length() > 0) parts.add(sb.toString());
        return parts;
    }

    /**
     * Builds min(arr.length, 32) mixed values and then selection-sorts them, ascending unless desc
     * is true. Null input gives an empty array.
     */
    public int[] mixAndSortInts(int[] arr, boolean desc) {
        int cur = state;
        int bits = Integer.bitCount(cur);
        int x = 306802324;
        int y = bits ^ 0x12496e94;
        int m = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[m];
        for (int i = 0; i < m; i++) {
            int v = arr[i];
            cur -= Integer.reverse(cur) ^ x;
            int t = y - (x * x ^ (Integer.reverse(cur) ^ x));
            x ^= (cur + x) * 807;
            int u;
            // t ^ t is always zero, so this branch runs exactly when t is zero or negative.
            if ((t ^ t) >= t) {
                u = t - (Integer.reverseBytes(state) ^ cur) - (Integer.rotateRight(x, x & 0x1f) - (x << (cur & 0x1f)));
            } else {
                u = t + (Integer.rotateRight(x, x & 0x1f) ^ t + cur);
            }
            // Four rounds fold the input element v into x, with the round index entering through
            // the bit count of rounds - 1.
            for (int rounds = 4; rounds > 0; rounds--) {
                int w = x ^ (x ^ v) - (cur >> (state & 0x1f));
                x = w - ((w ^ (rounds - 1)) - Integer.rotateLeft(u, cur & 0x1f));
            }
            y = (x >> (u & 0x1f)) - (state ^ cur);
            out[i] = Integer.rotateLeft(x, 9) + y ^ cur;
        }
        // selection sort
        for (int i = 0; i < m; i++) {
            int best = i;
            for (int j = i + 1; j < m; j++) {
                // Strict comparisons keep the first of equal values as best. Example ascending on
                // {5, 1, 3}: pass 0 picks index 1 giving {1, 5, 3}, and pass 1 picks index 2
                // giving {1, 3, 5}.
                if ((desc && out[j] > out[best]) || (!desc && out[j] < out[best])) best = j;
            }
            int tmp = out[i]; out[i] = out[best]; out[best] = tmp;
        }
        return out;
    }

    /**
     * Mixes a, b and state into low, mid and shift, takes the greatest common divisor of two
     * positive longs built from a, b and those mixes, and XORs the divisor with the int mix.
     */
    public long hashPairToLong(int a, int b) {
        int x = a ^ b ^ state;
        Integer.bitCount(x);
        int y = (state | x) ^ x & 0x315;
        int z = 0x12496e33 ^ ((x | 0x12496e33) ^ x & 0x175 ^ ((0x12496e33 | y) ^ 0x33));
        int rounds = 4;
        do {
            // Each of the four rounds updates only one of y or x, chosen by comparing y ^ z
            // against the current x.
            if ((y ^ z) > x) {
                y -= (y + x) * 95 ^ ((x | a) ^ x & 0x373);
            } else {
                x ^= (Integer.reverseBytes(x) ^ x) - x * z;
            }
        } while (--rounds > 0);
        int low = x ^ (Integer.rotateRight(x, z & 0x1f) ^ (z ^ a));
        int mid = y + ((low >>> (state & 0x1f)) + state * low);
        int shift = z + a;
        // Taking abs on the long value avoids the overflow Math.abs has on Integer.MIN_VALUE, and
        // adding at least 1 keeps h and k positive, so the loop below never divides by zero on its
        // first step.
        long h = Math.abs((long) a) + (low & 0xff) + 1L;
        long k = Math.abs((long) b) + (shift & 0xff) + 1L;
        // Euclid's algorithm
        while (true) {
            if (k == 0) break;
            long t = h % k; h = k; k = t;
        }
        // The int expression is sign-extended to long before the XOR, so a negative mix sets all
        // of the high 32 bits.
        return h ^ (low ^ Integer.rotateLeft(shift, 17) ^ mid);
    }

    /**
     * Returns a new insertion-ordered map whose keys are prefix + original key + a hex mix suffix.
     * The input map is left unchanged.
     */
    public Map<String,String> rehashKeys(Map<String,String> m, String prefix) {
        int cur = state;
        int swapped = Integer.reverseBytes(cur);
        int x = 306801775;
        int y = swapped ^ 0x12496c6f;
        Map<String,String> out = new LinkedHashMap<>();
        // A null map gives an empty map; a null prefix is treated as empty.
        if (m == null) return out;
        String pfx = prefix == null ? "" : prefix;
        for (Map.Entry<String,String> e : m.entrySet()) {
            // String.valueOf turns a null key into "null", so a null key is hashed and prefixed
            // like any other string.
            String k = String.valueOf(e.getKey());
            int hk = k.hashCode();
            int t = (y + state) * 271;
            // Masking with 3 leaves a value from 0 to 3, so one of the four numbered cases runs on
            // every entry.
            switch (((state | cur) ^ cur & 0xc0) & 3) {
                case 0: cur = cur & 0x116 ^ (cur | t); break;
                case 1: t += (t + x) * 39; break;
                case 2: t += cur ^ hk; break;
                case 3: cur -= t * t; break;
                default: x = (t | hk) ^ t & 0x171; break;
            }
            int u = (x | hk) ^ x & 0x4f;
            int v = Integer.rotateRight(x, hk & 0x1f) ^ u;
            int w = t ^ Integer.rotateRight(v, v & 0x1f);
            int rounds = 4;
            do {
                if ((w ^ v) >= v) {
                    w += (w >> (w & 0x1f)) - (w ^ cur);
                } else {
                    v += w - w;
                }
            } while (--rounds > 0);
            // y, x and cur carry over to the next entry, so a key's suffix depends on the order in
            // which entries are iterated.
            y = w ^ (v ^ Integer.bitCount(w)) + state * w;
            x = Integer.rotateLeft(cur, cur & 0x1f);
            // toHexString gives one to eight unpadded digits. If two entries produce the same new
            // key, the later put replaces the earlier value.
            String newK = pfx + k + Integer.toHexString(Integer.rotateLeft(x, 13) + y ^ cur);
            out.put(newK, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Returns min(count, 64) longs, or an empty list for zero or negative count; count also enters
     * the mix through x.
     */
    public List<Long> deriveLongs(int count) {
        int x = state ^ count;
        int bits = Integer.bitCount(x);
        int y = 306801702;
        int z = bits ^ 0x12496c26;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            int t = z ^ ((z | x) ^ z & 0x2c9);
            int rounds = 3;
            do {
                // Three rounds add one of two terms to y, chosen by whether the masked combination
                // of state and t is at most 3.
                y += ((state | t) ^ t & 0x207) <= 3 ? (y + y) * 887 : (x | x) ^ x & 0x335;
            } while (--rounds > 0);
            z = x + y - (t + x) * 313;
            for (int j = 0; j < 2; j++) {
                if (y + z <= j) {
                    z = Integer.rotateLeft(x, y & 0x1f);
                } else {
                    y += x - state;
                }
            }
            x = x + y * y - (state ^ z);
            // Packs the high word from the mixed ints and the low word from y read as unsigned.
            out.add((long) (Integer.rotateLeft(y, 1) - z ^ x) << 32 ^ y & 0xffffffffL);
        }
        return out;
    }

    /**
     * Scans up to 32 elements and recomputes a mix each step. It returns the last index whose mix
     * equals target, or -1 when none matches or the array is null or empty.
     */
    public int findHashIndex(int[] arr, int target) {
        int x = state ^ target;
        int rev = Integer.reverse(x);
        int y = 306801746;
        int z = rev ^ 0x12496c52;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int found = -1;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int t = y ^ Integer.lowestOneBit(z);
            // The low two bits select one of four updates to z; the selector is at most 3.
            switch ((Integer.reverseBytes(z) ^ z) & 3) {
                case 0: z = (t << (state & 0x1f)) - (Integer.highestOneBit(state) ^ x); break;
                case 1: Integer.rotateLeft(t, z & 0x1f); break;
                case 2: z += Integer.lowestOneBit(t) ^ z; break;
                case 3: break;
                default: z -= t ^ state; break;
            }
            x ^= Integer.reverseBytes(state);
            // z - z is always zero, so y is zero here and the rotateLeft(y, 3) term in calced adds
            // nothing, leaving calced as x ^ z.
            y = z - z;
            z = y * y + (Integer.rotateRight(z, state & 0x1f) + z * x);
            int calced = Integer.rotateLeft(y, 3) ^ x ^ z;
            // found is overwritten on every match, so a later match replaces an earlier one.
            if (calced == target) found = i;
        }
        return found;
    }

    /**
     * Passes the input through a fresh Scrambler's scatterInt and then mixes the result with
     * state. The return value depends on in, state and whatever scatterInt returns.
     */
    public int mixInt(int in) {
        int m = new Scrambler().scatterInt(in);
        int a = Integer.bitCount(state ^ m) ^ 0x12496b73;
        int b = 0x12496b73 ^ Integer.bitCount(306801523);
        int c = (a + m) * 553;
        // The selector rotates b, which comes from constants alone, by an amount taken from c, so
        // the chosen case depends on the scattered input.
        switch (Integer.rotateLeft(b, c & 0x1f) & 3) {
            case 0: a ^= a ^ m ^ c << (a & 0x1f); break;
            case 1: a = (a + c) * 351 - (c ^ m); break;
            case 2: b -= state + b; break;
            case 3: b += Integer.rotateLeft(a, b & 0x1f); break;
            default: c = (state + b) * 259; break;
        }
        int t = Integer.highestOneBit(m) ^ c;
        int mix = Integer.rotateLeft(a, b & 0x1f) ^ t;
        int rounds = 4;
        do {
            // Runs four times with rounds going from 4 down to 1; c changes only when b + c equals
            // the current round number.
            if (b + c != rounds) b = mix - m ^ (Integer.highestOneBit(state) ^ mix);
            else c -= (b | rounds) ^ b & 0x1f6;
        } while (--rounds > 0);
        return Integer.rotateLeft(b, 30) + mix ^ c;
    }

    /**
     * Like findHashIndex, this returns the last index whose per-step mix equals target, or -1.
     */
    public int findMixedIndex(int[] arr, int target) {
        int x = state ^ target;
        int bits = Integer.bitCount(x);
        int y = 306802363;
        int z = bits ^ 0x12496ebb;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int previous = -1;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int rounds = 3;
            do {
                // z ^ z is zero, so this tests x > 0, and x changes across elements.
                if ((z ^ z) < x) {
                    z ^= Integer.bitCount(z) ^ z ^ (x + v) * 749;
                } else {
                    y -= (z << (state & 0x1f)) + (z + x) * 809;
                }
            } while (--rounds > 0);
            z = y - state + Integer.rotateRight(y, x & 0x1f) ^ (state + y ^ x + x);
            y -= Integer.highestOneBit(x) ^ x ^ (state ^ y);
            x -= y;
            if ((Integer.rotateLeft(y, 21) + z ^ x) == target) previous = i;
        }
        return previous;
    }

    /**
     * Another last-match search: idx keeps the latest index whose val equals target, or stays -1.
     */
    public int searchIndex(int[] arr, int target) {
        int x = state ^ target;
        int bits = Integer.bitCount(x);
        int y = 306801623;
        int z = bits ^ 0x12496bd7;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int p = x ^ (x + v) * 839 + (z + v) * 241;
            int q = y - (state + z + z * p);
            Integer.lowestOneBit(p);
            // The body does not depend on j, so all four passes store the same (state + q) * 41.
            for (int j = 0; j < 4; j++) z = (state + q) * 41;
            y = (q + p) * 327 ^ Integer.rotateLeft(q, v & 0x1f);
            x = p + state ^ z - state;
            // Both passes assign the same value y - z, because z - z is zero.
            for (int j = 0; j < 2; j++) x = y - z - (z - z);
            int val = Integer.rotateLeft(y, 6) - z ^ x;
            if (val == target) idx = i;
        }
        return idx;
    }

    /**
     * Produces min(count, 64) packed longs, none for zero or negative count, with the loop index i
     * mixed into the schedule array.
     */
    public List<Long> mixLongs(int count) {
        int x = state ^ count;
        int bits = Integer.bitCount(x);
        int y = 306802208;
        int z = bits ^ 0x12496e20;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            // This four-value schedule is rebuilt from the current x, y, z and i on every step,
            // then folded into y.
            int[] sc = { z - x, y ^ i, x ^ i, (z | z) ^ z & 0x312 };
            for (int k = 0; k < 4; k++) {
                y += sc[k] * x ^ ((x | z) ^ x & 0xb9);
            }
            int t = y - (y - z + (x - y));
            z = (t | t) ^ t & 0x199;
            int u = t - ((z << (t & 0x1f)) - Integer.rotateRight(x, i & 0x1f));
            x += Integer.highestOneBit(z) ^ u;
            if (state * z == 13) {
                x -= Integer.reverse(x) ^ z;
                y = u - (Integer.rotateLeft(x, state & 0x1f) + (state + x));
            } else {
                y = z ^ x;
            }
            // Packs the mixed ints into the high word and y, read as unsigned, into the low word.
            long combine = (long) (Integer.rotateLeft(y, 5) ^ x ^ z) << 32 ^ y & 0xffffffffL;
            out.add(combine);
        }
        return out;
    }

    /**
     * Reads the first min(length, 64) characters forward and emits one character from 32 to 95 for
     * each.
     */
    public String hashToString(String s) {
        int cur = state;
        int swapped = Integer.reverseBytes(cur);
        int acc = 306801627;
        int y = swapped ^ 0x12496bdb;
        if (s == null) {
            s = "";
        }
        int m = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < m; i++) {
            // Only the low five bits of each character are used, as a shift count, so characters
            // that agree in those bits shift acc by the same amount.
            int x = acc + (acc << (s.charAt(i) & 0x1f) ^ (y + acc) * 577);
            // Each pass sets cur to cur - 2cur, which is -cur with wraparound, so four passes
            // leave cur as it was.
            for (int j = 0; j < 4; j++) cur -= cur + cur;
            acc = x + (y ^ x ^ cur * y);
            y += state + y;
            sb.append((char) (((Integer.rotateLeft(acc, 17) + y ^ cur) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Builds min(in.length, 32) mixed values and then insertion-sorts them, ascending unless desc
     * is true. Null input gives an empty array.
     */
    public int[] mixAndInsertSort(int[] in, boolean desc) {
        int cur = state;
        int bits = Integer.bitCount(cur);
        int seed = 306801888;
        int twist = bits ^ 0x12496ce0;
        int n = in == null ? 0 : Math.min(in.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = in[i];
            for (int j = 0; j < 1; j++) {
                cur += twist ^ cur;
                twist = state + seed + cur * state;
            }
            twist = Integer.rotateLeft(seed, cur & 0x1f);
            seed = twist + twist;
            cur ^= (seed + state) * 561 - (state + cur) * 725;
            Integer.rotateRight(seed, v & 0x1f);
            Integer.rotateRight(twist, twist & 0x1f);
            for (int j = 0; j < 4; j++) cur += (seed | seed) ^ seed & 0x235;
            out[i] = Integer.rotateLeft(seed, 13) + twist ^ cur;
        }
        for (int i = 1; i < n; i++) {
            int key = out[i], j = i - 1;
            // Strict comparisons stop at equal values, so equal values keep their relative order.
            // Ascending {3, 1, 2}: key 1 shifts 3 right giving {1, 3, 2}, then key 2 shifts 3
            // giving {1, 2, 3}.
            while (j >= 0 && (desc ? out[j] < key : out[j] > key)) {
                out[j+1] = out[j];
                j--;
            }
            out[j+1] = key;
        }
        return out;
    }

    /**
     * Mixes a, b and state, takes the gcd of two positive longs built from a, b and the mixed
     * values, and XORs it with a final int mix.
     */
    public long hashPairWithRounds(int a, int b) {
        int agg = a ^ b ^ state;
        int mixed = Integer.reverse(agg) ^ 0x12496b34;
        // The extra mixing runs only when agg - a, computed with int wraparound, is at most a.
        if (agg - a <= a) {
            mixed = mixed + (agg + 306801460 - (306801460 + mixed) * 383) + (306801460 >> (agg & 0x1f));
        }
        int temp = (state | mixed) ^ mixed & 0xb8;
        int sum = temp + temp;
        int base = mixed ^ agg;
        for (int i = 0; i < 3; i++) {
            sum ^= state * agg;
            base -= (base + sum) * 37 - ((base | base) ^ base & 0x42);
        }
        int low = agg - (sum - a - (base >> (state & 0x1f)));
        // As in hashPairToLong, abs on the long value plus at least 1 keeps both operands
        // positive, so the gcd loop starts with k nonzero.
        long h = Math.abs((long) a) + (low & 0xff) + 1L;
        long k = Math.abs((long) b) + (sum & 0xff) + 1L;
        // Euclid's algorithm
        while (true) {
            if (k == 0) break;
            long t = h % k; h = k; k = t;
        }
        // Precedence makes the int part low ^ (rotateLeft(sum, 30) - base), which is sign-extended
        // to long before the XOR with h.
        return h ^ (low ^ Integer.rotateLeft(sum, 30) - base);
    }

    /**
     * Same shape as the other pair hashes: a short mix of a, b and state, a gcd of two positive
     * longs built from a, b and the mix, then an XOR with a final int mix.
     */
    public long hashPairEuclid(int a, int b) {
        int res = a ^ b ^ state;
        int bits = Integer.bitCount(res);
        int c = 306802037;
        int mod = bits ^ 0x12496d75;
        for (int i = 0; i < 1; i++) {
            c += Integer.lowestOneBit(state) ^ c;
            res -= c >>> (c & 0x1f);
        }
        Integer.rotateLeft(mod, state & 0x1f);
        int m = (state + res) * 881;
        int t = m - ((res | m) ^ res & 0xe7);
        long h = Math.abs((long) a) + (res & 0xff) + 1L;
        long k = Math.abs((long) b) + (t & 0xff) + 1L;
        // Euclid's algorithm
        while (true) {
            if (k == 0) break;
            long x = h % k; h = k; k = x;
        }
        // Parsed as res ^ (rotateLeft(t, 8) + mod), then widened to long with sign extension.
        return h ^ (res ^ Integer.rotateLeft(t, 8) + mod);
    }

    /**
     * Splits the first min(length, 64) characters, in forward order, into chunks returned as an
     * array. Joined together the chunks give that prefix back, and null or empty input gives an
     * empty array.
     */
    public String[] splitIntoChunks(String s) {
        int cur = state;
        int rev = Integer.reverse(cur);
        int offset = 306801816;
        int seed = rev ^ 0x12496c98;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(i);
            int mix = seed - offset;
            int t = mix - (Integer.rotateRight(mix, state & 0x1f) - (cur + cur));
            // Integer.reverseBytes(0) is zero, so the last term is t itself.
            int u = t - ((t + seed) * 105 + (Integer.reverseBytes(0) ^ t));
            int w = seed + (((state | u) ^ u & 0x397) - Integer.rotateLeft(seed, u & 0x1f));
            offset = u + ((Integer.reverseBytes(state) ^ w) + (w << (w & 0x1f)));
            int q = w - Integer.rotateRight(offset, state & 0x1f);
            seed = q + ((q | offset) ^ q & 0xbb);
            sb.append(ch);
            int zz = Integer.rotateLeft(offset, 9) - seed ^ cur;
            // A chunk ends after the current character when bit 1 of this mix is zero.
            if ((zz & 0x2) == 0) {
                out.add(sb.toString()); sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out.toArray(new String[0]);
    }

    /**
     * Folds up to 32 longs, visited from the last capped index down to the first, into one long.
     * Null or empty input returns a value built from state alone.
     */
    public long hashLongs(long[] arr) {
        int cur = state;
        int bits = Integer.bitCount(cur);
        int y = 306801612;
        int x = bits ^ 0x12496bcc;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            long lv = arr[n-1-i];
            // XORing the upper half into the lower before the int cast lets both halves count:
            // 0x0000000100000002 becomes 2 ^ 1 = 3.
            int lo = (int) (lv ^ lv >>> 32);
            int m = y * lo + (y - x) ^ x;
            cur = (cur ^ Integer.rotateRight(m, y & 0x1f)) - Integer.rotateLeft(m, m & 0x1f);
            y -= lo + cur;
            for (int j = 0; j < 2; j++) {
                if ((cur ^ m) > cur) y -= (m << (state & 0x1f)) + (m - state);
                else y -= (state | cur) ^ cur & 0x14c;
            }
            Integer.reverse(cur);
            Integer.rotateLeft(cur, y & 0x1f);
            x = m + (m + cur);
            for (int j = 0; j < 4; j++) x ^= cur - cur;
        }
        int comb = Integer.rotateLeft(y, 6) - x ^ cur;
        // Packs comb into the high word and y, read as unsigned, into the low word.
        return (long) comb << 32 ^ y & 0xffffffffL;
    }

    /**
     * Walks the capped prefix from last to first and returns an int. seed ^ state seeds t, and t
     * also enters every step and the final result.
     */
    public int hashStringSeeded(String s, int seed) {
        int t = seed ^ state;
        int bits = Integer.bitCount(t);
        int k = 306802361;
        int z = bits ^ 0x12496eb9;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(len-1-i);
            int[] parts = { (state + k) * 419, z + z, Integer.lowestOneBit(k) ^ k };
            for (int j = 0; j < 3; j++) {
                int part = parts[j];
            }
            int u = k ^ state;
            k = (state + u) * 925 - (t + u + (u + u));
            // Only z takes the character; k depends on state, the previous k and t.
            z = u - (((k | u) ^ k & 0x265) - (ch + u) * 247);
        }
        return Integer.rotateLeft(k, 1) + z ^ t;
    }

    /**
     * Single-int mixer that combines in with state through reversal, masking, repeated squaring
     * and a short conditional loop.
     */
    public int mixBits(int in) {
        int r = state ^ in;
        int rev = Integer.reverse(r);
        int s = 306802383;
        int t = rev ^ 0x12496ecf;
        int u = t - ((state | t) ^ t & 0x1e9);
        int v = u ^ ((r | u) ^ r & 0x346) + (Integer.bitCount(in) ^ 0x12496ecf);
        Integer.lowestOneBit(v);
        // Three squarings give r to the eighth power modulo 2^32: r = 3 goes to 9, 81 and then
        // 6561. An even r leaves at least eight trailing zero bits.
        for (int i = 0; i < 3; i++) r *= r;
        for (int i = 2; i > 0; i--) {
            // The loop runs for i = 2 and i = 1; the test checks whether XORing r with
            // highestOneBit(i - 1) leaves r unchanged, which selects one of the two updates to s.
            s ^= (Integer.highestOneBit(i - 1) ^ r) == r ? v * s ^ state * r : v + s + (Integer.highestOneBit(s) ^ r);
        }
        int w = Integer.rotateRight(v, s & 0x1f) * in;
        return Integer.rotateLeft(s, 8) ^ w ^ v;
    }

    /**
     * seed is both a mix input and the length: it yields min(seed, 64) longs, or none for zero or
     * negative seed, with k counting down from n - 1 to 0.
     */
    public List<Long> deriveLongSequence(int seed) {
        int x = state ^ seed;
        int bits = Integer.bitCount(x);
        int y = 306801943;
        int z = bits ^ 0x12496d17;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, seed));
        for (int i = 0; i < n; i++) {
            int k = n - 1 - i;
            int t = y + (Integer.reverseBytes(k) ^ z);
            int u;
            if (x - z != z) {
                x ^= (x | z) ^ x & 0x14f;
                u = t - ((z >> (k & 0x1f)) + (z - t));
            } else {
                u = (z + k) * 659;
            }
            y = u - (state + u) * 181;
            x = x + ((y >> (k & 0x1f)) + (y ^ k)) + k;
            // z ^ (z ^ 1) is always 1, so z is 1 from the second element onward.
            z ^= z ^ 1;
            long res = (long) (Integer.rotateLeft(y, 6) ^ x ^ z) << 32 ^ y & 0xffffffffL;
            out.add(res);
        }
        return out;
    }

    /**
     * Returns min(b.length, 32) bytes, empty for null; each output byte is the low eight bits of a
     * running mix.
     */
    public byte[] mixBytes(byte[] b, int seed) {
        int m = seed ^ state;
        int bits = Integer.bitCount(m);
        int h = 306801831;
        int k = bits ^ 0x12496ca7;
        int len = b == null ? 0 : Math.min(b.length, 32);
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            // Java bytes are signed, so input bytes from 0x80 upward enter the arithmetic as
            // negative ints.
            byte v = b[i];
            // This loop body runs exactly once per byte.
            for (int j = 0; j < 1; j++) {
                if ((h + m) * 171 == 12) h = h & 0x36f ^ (state | h);
                else h ^= (k | k) ^ k & 0xa6 ^ state * h;
            }
            int mm = (m + v) * 701 - (m >>> (state & 0x1f)) ^ h;
            k = m - v;
            m = Integer.reverse(state) ^ mm;
            h = mm - ((k >>> (state & 0x1f)) - (k ^ mm));
            for (int j = 0; j < 3; j++) {
                h -= m + m ^ k >>> (v & 0x1f);
                m = Integer.bitCount(m) ^ h;
            }
            out[i] = (byte) (Integer.rotateLeft(h, 29) - k ^ m);
        }
        return out;
    }

    /**
     * Mixes two ints with state through fixed arithmetic and four rounds, with no branches on the
     * input.
     */
    public int combineInts(int a, int b) {
        int res = b ^ a ^ state;
        int x = Integer.reverse(res) ^ 0x12496e11;
        int y = x - (x << (state & 0x1f));
        int mix = res + (state + 306802193) * 689;
        int z = y + (y - 306802193);
        for (int i = 0; i < 4; i++) {
            mix = (mix + state) * 831;
            z += Integer.rotateRight(z, 17);
        }
        int t = z - a + mix;
        // Precedence makes this (t * 939 - t) ^ (mix ^ rotateLeft(306802193, 7)).
        return t * 939 - t ^ (mix ^ Integer.rotateLeft(306802193, 7));
    }

    /**
     * Puts up to 32 values, visited from the last capped index down to the first, into buckets
     * keyed 0 to 13. Each stored value is val ^ y, not the original value, and keys appear in the
     * order they are first used.
     */
    public Map<Integer, List<Integer>> bucketByHash(int[] arr) {
        int cur = state;
        int bits = Integer.bitCount(cur);
        int x = 306801450;
        int y = bits ^ 0x12496b2a;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> m = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int val = arr[n-1-i];
            int rounds = 4;
            int sh;
            do {
                // sh is recomputed inside the loop but always equals val & 0x1f, and that value is
                // reused for the rotations below.
                sh = val & 0x1f;
                y += cur << sh;
                cur += cur >> (cur & 0x1f);
            } while (--rounds > 0);
            for (int j = 1; j > 0; j--) {
                if (((y | cur) ^ y & 0x14a) < j - 1) y -= y * y ^ Integer.rotateRight(x, cur & 0x1f);
                else cur -= (x | x) ^ x & 0x1bf ^ state + y;
            }
            int rot = Integer.rotateLeft(y, sh);
            x = rot - Integer.rotateRight(rot, sh);
            y -= (state | y) ^ y & 0x18 ^ (y ^ cur);
            // Clearing the sign bit keeps the remainder from 0 to 13; without it a negative mix
            // would give a negative key.
            int b = ((Integer.rotateLeft(x, 5) - y ^ cur) & 0x7fffffff) % 14;
            // Creates a bucket's list on its first value, so every list in the map is non-empty.
            List<Integer> list = m.get(b); if (list == null) { list = new ArrayList<>(); m.put(b, list);}
            list.add(val ^ y);
        }
        return m;
    }

    /**
     * Builds min(set.length, 32) mixed values and insertion-sorts them, ascending unless descend
     * is true. Sorting starts at index 0, where the inner loop never runs.
     */
    public int[] mixAndSortValues(int[] set, boolean descend) {
        int cur = state;
        int rev = Integer.reverse(cur);
        int x = 306801639;
        int y = rev ^ 0x12496be7;
        int n = set == null ? 0 : Math.min(set.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = set[i];
            int t = x ^ cur * x - (Integer.reverseBytes(x) ^ x);
            int sh = t & 0x1f;
            int u = y - (t - cur - Integer.rotateLeft(t, sh));
            y = u - (u + u + (t >>> sh));
            x = t - (Integer.rotateRight(t, sh) ^ y * cur);
            // The unsigned shift by the low five bits of v clears the high bits of cur, so cur is
            // non-negative when v's shift is nonzero.
            cur >>>= v & 0x1f;
            if ((Integer.highestOneBit(v) ^ x) > v) x = x - (x >>> (x & 0x1f) ^ x >> (state & 0x1f)) ^ state * y + (y ^ y);
            else cur -= Integer.rotateLeft(x, x & 0x1f);
            out[i] = Integer.rotateLeft(x, 9) + y ^ cur;
        }
        for (int i = 0; i < out.length; i++) {
            int val = out[i], j = i - 1;
            while (j >= 0 && ((descend ? out[j] < val : out[j] > val))) {
                out[j + 1] = out[j]; j--;
            }
            out[j + 1] = val;
        }
        return out;
    }

    /**
     * Hashes up to 16 rows of up to 16 cells each, reading each row from right to left. Null rows
     * are skipped, and a null matrix returns a value built from state alone.
     */
    public long hashMatrix(int[][] mat) {
        int cur = state;
        int swapped = Integer.reverseBytes(cur);
        int h2 = 306801887;
        int h1 = swapped ^ 0x12496cdf;
        int m = mat == null ? 0 : Math.min(mat.length, 16);
        for (int i = 0; i < m; i++) {
            int[] row = mat[i];
            if (row == null) continue;
            int n = Math.min(row.length, 16);
            for (int j = 0; j < n; j++) {
                // mat[i] is row, so this reads from the end of the row's capped prefix.
                int v = mat[i][n-1-j];
                h1 = h1 ^ (h1 + v) * 513 ^ (h2 + v ^ cur * cur);
                int t = h2 + Integer.rotateRight(h2, v & 0x1f);
                int u = cur ^ (h1 + h1) * 499;
                int w = h1 + u;
                h2 = t - ((h1 ^ t) - w * 867);
                // h2 - u < h2 compares with int wraparound, so the branch taken depends on both
                // the sign of u and overflow.
                if (h2 - u < h2) {
                    h1 -= w;
                    cur = u + ((Integer.bitCount(u) ^ h2) + state * h1);
                } else {
                    cur = u - (Integer.reverse(h1) ^ u);
                }
            }
        }
        int a = Integer.rotateLeft(h2, 11) + h1 ^ cur;
        // Packs a into the high word and h2, read as unsigned, into the low word.
        return (long) a << 32 ^ h2 & 0xffffffffL;
    }

    /**
     * Runs the array's capped length through a mix of h, k and cur seeded from state, visiting
     * indices from last to first, and packs the three into one long.
     */
    public long mixLongArray(long[] in) {
        int cur = state;
        int swapped = Integer.reverseBytes(cur);
        int h = 306802279;
        int k = swapped ^ 0x12496e67;
        int n = in == null ? 0 : Math.min(in.length, 32);
        for (int i = 0; i < n; i++) {
            long v = in[n-1-i];
            h ^= k + cur;
            int t = k + cur * h;
            Integer.rotateLeft(h, cur & 0x1f);
            for (int j = 0; j < 3; j++) h += cur - t;
            k = t - (h >> (t & 0x1f));
            cur = (h | k) ^ h & 0x335;
            for (int j = 0; j < 4; j++) {
                cur ^= Integer.reverseBytes(h);
                k ^= (k | h) ^ k & 0x251;
            }
        }
        return (long) (Integer.rotateLeft(h, 14) ^ cur ^ k) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Returns nine counters. Each of the first min(length, 64) characters adds 1 to 4 to one
     * counter, so the total lies between q and 4q, and empty input gives all zeros.
     */
    public int[] bucketCounts(String s) {
        int cur = state;
        int rev = Integer.reverse(cur);
        int p = 306801909;
        int z = rev ^ 0x12496cf5;
        if (s == null) {
            s = "";
        }
        int q = Math.min(s.length(), 64);
        int[] bins = new int[9];
        for (int i = 0; i < q; i++) {
            char c = s.charAt(i);
            int d = cur - Integer.rotateRight(cur, state & 0x1f);
            int sh = p & 0x1f;
            int t = z ^ Integer.rotateRight(p, sh) + (p >>> (d & 0x1f));
            z = Integer.rotateRight(t, sh) >= p ? t - ((t | c) ^ t & 0x35d)
                    : t ^ ((p | t) ^ p & 0x2ab ^ c + t);
            int u = p + (z + p) * 979;
            int w = u + u * z;
            int r = Integer.reverseBytes(w) ^ z;
            p = w + Integer.rotateRight(z, state & 0x1f);
            cur = r - (((p | z) ^ p & 0x92) + (state ^ z));
            // Masking off the sign bit keeps the index from 0 to 8.
            int idx = ((Integer.rotateLeft(p, 18) ^ cur ^ z) & 0x7fffffff) % 9;
            bins[idx] += (z & 3) + 1;
        }
        return bins;
    }

    /**
     * Returns min(bytes.length, 32) bytes, empty for null, each the low eight bits of a mix of the
     * key, state and a running accumulator.
     */
    public byte[] mixBytesWithKey(byte[] bytes, int key) {
        int mx = key ^ state;
        int bits = Integer.bitCount(mx);
        int h = 306801999;
        int acc = bits ^ 0x12496d4f;
        int l = bytes == null ? 0 : Math.min(bytes.length, 32);
        byte[] out = new byte[l];
        for (int i = 0; i < l; i++) {
            byte c = bytes[i];
            // The comparison is against the sign-extended byte c, and the accumulator grows by one
            // of two terms depending on the result.
            acc += (h + state) * 109 != c ? mx << (h & 0x1f) ^ mx - h : h * state;
            Integer.rotateRight(acc, mx & 0x1f);
            h = acc >>> (state & 0x1f);
            out[i] = (byte) (Integer.rotateLeft(h, 21) + acc ^ mx);
        }
        return out;
    }

    /**
     * Multiplies each of up to 32 doubles by a factor from 1 to 128 and divides by |y| + 1, which
     * is at least 1. Zero stays zero with its sign, NaN stays NaN, and infinities keep their sign.
     */
    public double[] scaleDoubles(double[] inp) {
        int cur = state;
        int rev = Integer.reverse(cur);
        int x = 306801576;
        int y = rev ^ 0x12496ba8;
        int l = inp == null ? 0 : Math.min(inp.length, 32);
        double[] result = new double[l];
        for (int i = 0; i < l; i++) {
            // Only the low 32 bits of the double's bit pattern enter the mix.
            int c = (int) Double.doubleToLongBits(inp[i]);
            int t = x ^ x - state;
            x = t - (cur - y - (t - state));
            int u = cur - (x + state) - (state + y) * 455;
            cur = u - (u + y + (c + u));
            // All of the factor, divisor and mix state come from arithmetic on ints, so doubles
            // differing only in their high 32 bits still take different paths through the chain.
            result[i] = inp[i] * (((Integer.rotateLeft(x, 5) + y ^ cur) & 0x7f) + 1.0) / (Math.abs((double) y) + 1.0);
        }
        return result;
    }

    /**
     * Counts up to 32 strings under derived keys: each key is the trimmed string plus one or two
     * hex digits from a mixed value, so equal strings can fall under different keys.
     */
    public Map<String,Integer> countStrings(String[] arr) {
        int cur = state;
        int rev = Integer.reverse(cur);
        int f = 306802374;
        int count = rev ^ 0x12496ec6;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String,Integer> m = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = arr[i];
            // A null string contributes hash code 0 and an empty base key.
            int code = (s == null ? 0 : s.hashCode());
            int t = f - cur - Integer.rotateLeft(count, f & 0x1f) - (Integer.bitCount(cur) ^ cur);
            int u = (cur + code) * 467;
            cur = u ^ u - state - Integer.rotateLeft(u, u & 0x1f);
            int rot = Integer.rotateRight(t, cur & 0x1f);
            f = t + (rot + (count + state) * 385);
            if (cur + count > f) {
                count -= cur << (count & 0x1f);
                f -= code + f;
            } else {
                count ^= f - f + (state + count) * 973;
            }
            // Masking to five bits gives 0 to 31, so the suffix is one or two lowercase hex
            // digits.
            String key = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(f, 22) - count ^ cur) & 0x1f);
            // The first occurrence of a key stores 1 and each repeat adds 1; keys stay in
            // first-seen order.
            Integer ex = m.get(key); m.put(key, ex == null ? 1 : ex+1);
        }
        return m;
    }
}
