/*
 * Deterministic mixing routines that turn strings, int, long, byte and double arrays, maps and int
 * pairs into hashes, mixed arrays, chunk lists and buckets. Each method stands alone: it seeds a
 * few local int registers from the seed field, a constant and sometimes an argument. It then walks
 * a capped prefix of its input, rotating, shifting, xoring and wrap-around multiplying those
 * registers, and folds them into the result. The only state shared between calls is the public
 * seed, which every method reads and none writes, so results depend on the seed and the arguments,
 * with mixIndex also relying on HashMixer. Null arrays, strings and maps are treated as empty.
 */
package app.hash84;

import app.hash56.HashMixer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Hash and mixing functions for strings, ints, int arrays, longs, bytes and
 * doubles. Every result depends on {@link #seed}; inputs are capped at a fixed
 * number of elements or characters.
 */
public final class MixHasher {
    /**
     * Read by every method at entry and often again inside loops; as a public mutable field,
     * assigning it between calls changes all later outputs.
     */
    public int seed = 181414;
    /**
     * Assigned once by the constructor; no method in this class reads it, so it has no effect on
     * any result.
     */
    public final long baseKey;

    /**
     * Only baseKey is set here; seed keeps its field initializer until a caller assigns it.
     */
    public MixHasher() {
        this.baseKey = 693759732L;
    }

    /**
     * Cuts the first 64 characters into consecutive pieces whose concatenation is exactly that
     * prefix; where each cut falls depends on the seed and on every character seen so far, because
     * state, code and x carry over from one character to the next. Null or empty input gives an
     * empty list.
     */
    public List<String> splitChunks(String input) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int code = 693760246;
        int x = reversed ^ 0x2959f0f6;
        if (input == null) input = "";
        // Characters past index 63 are ignored, so two strings sharing their first 64 characters
        // split identically.
        int limit = Math.min(input.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int p = 0; p < limit; p++) {
            char c = input.charAt(p);
            int y1 = Integer.bitCount(code) ^ code;
            int x1 = Integer.reverse(state) ^ x ^ y1;
            // The rotation amount is the character's low five bits, so 'A' (65) and 'a' (97) both
            // rotate x by 1.
            int rotated = Integer.rotateLeft(x, c & 0x1f);
            int shift = x & 0x1f;
            int d = x1 - (rotated - (x1 >> shift));
            state = d ^ (x + d) * 247;
            // The same update runs four times, each pass feeding the new code back in; state and
            // shift stay fixed during the loop.
            for (int i = 0; i < 4; i++) {
                int s = this.seed;
                code = (code & 0x207 ^ (code | code) ^ x >>> (s & 0x1f)) - (((s | state) ^ state & 0x2f4) - (state >>> shift));
            }
            int s = this.seed;
            code -= x + s + (x ^ x);
            x ^= state - s ^ x * code;
            // The character is appended before the boundary test, so every emitted piece has at
            // least one character.
            cur.append(c);
            // a chunk ends wherever the mixed state has bit 1 cleared
            if (((Integer.rotateLeft(code, 28) ^ state ^ x) & 2) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Characters after the last cut become a final piece, so nothing from the capped prefix is
        // lost; e.g. a single cut after the first character of "abc" gives ["a", "bc"].
        if (cur.length() > 0) {
            parts.add(cur.toString());
        }
        return parts;
    }

    /**
     * Builds a key for each of the first 32 elements and counts how many elements produced each
     * key, in first-seen order. A key is the trimmed text plus a lowercase hex suffix in 0..1f
     * taken from the running mix, so equal strings at different positions may land under different
     * keys, while the counts always sum to the number of elements examined.
     */
    public Map<String, Integer> countStrings(String[] arr) {
        int bits = Integer.bitCount(seed);
        int t = 693760318;
        int mask = bits ^ 0x2959f13e;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<String,Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = arr[i];
            // A null element hashes as 0 and contributes an empty text part, so its key is just
            // the hex suffix.
            int code = (s == null) ? 0 : s.hashCode();
            for (int k = 0; k < 4; k++) {
                Integer.rotateRight(mask, code & 0x1f);
            }
            int th = t ^ t;
            int q = mask - ((th + th) * 705 - th * mask);
            int k = 2;
            // Two passes; each updates t from th and q, then th from the new t.
            while (k-- > 0) {
                t = (th ^ t) - (t + q) * 691;
                th ^= (q ^ t) + (t + q);
            }
            mask = q + (Integer.rotateRight(t, code & 0x1f) - (q - th));
            // Only five bits survive the mask, giving 32 possible suffixes; e.g. a masked value of
            // 26 turns "  ab " into "ab1a". Because the suffix is one or two digits, "ab1" with
            // suffix a and "ab" with suffix 1a both give "ab1a" and are counted together.
            String key = (s == null ? "" : s.trim()) + Integer.toHexString((mask - code ^ th * t ^ th ^ Integer.rotateLeft(t, 15) - mask) & 0x1f);
            Integer prev = counts.get(key);
            // A key seen again has its count raised; the LinkedHashMap keeps the position of its
            // first insertion.
            counts.put(key, (prev == null) ? 1 : prev + 1);
        }
        return counts;
    }

    /**
     * Returns one mixed int per element of the first 32, in input order. state, t and mask carry
     * across elements, so each output depends on the element at its position and on every earlier
     * one; changing arr[0] can change the whole result.
     */
    public int[] mixInts(int[] arr) {
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int t = 693760273;
        int mask = reversed ^ 0x2959f111;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int temp = arr[i];
            // (mask - mask) is zero, so u reduces to mask minus the wrapping product state * mask.
            int u = mask - (mask - mask + state * mask);
            int shift = t & 0x1f;
            state -= state >>> shift ^ u - t;
            int tsum = u + temp;
            // The wrapping product tsum * 211 is compared as a signed int; the first branch folds
            // the element into state, the other into t.
            if (tsum * 211 >= state) {
                int w = state - (u - state - Integer.rotateRight(u, u & 0x1f));
                state = w + (Integer.rotateLeft(w, shift) ^ ((t | temp) ^ t & 0x359));
            } else {
                t -= Integer.rotateRight(t, u & 0x1f) ^ tsum * 449;
            }
            int rot = Integer.rotateRight(t, state & 0x1f);
            mask = u ^ (Integer.highestOneBit(state) ^ u) - (rot - rot);
            t = rot + (temp + mask);
            // Operator precedence makes this (rotateLeft(t, 22) - mask) ^ state.
            out[i] = Integer.rotateLeft(t, 22) - mask ^ state;
        }
        return out;
    }

    /**
     * Searches the first 32 entries for a position whose running mix, after absorbing that entry,
     * equals target; returns -1 for null or empty input or when nothing matches. Because the mix
     * at position i depends on all earlier entries, reordering the array changes which positions
     * match.
     */
    public int findIndex(int[] arr, int target) {
        // The target is folded into the starting value, so the same array follows a different
        // mixing path for each target.
        int x = seed ^ target;
        int reversed = Integer.reverse(x);
        int t = 693760154;
        int mask = reversed ^ 0x2959f09a;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int result = -1;
        for (int i = 0; i < n; i++) {
            int temp = arr[i];
            // Adds the popcount of the element xored with x; e.g. an element of 7 contributes
            // bitCount 3.
            x += Integer.bitCount(temp) ^ x;
            t -= (mask << (seed & 0x1f)) - (x + x);
            mask = Integer.rotateRight(t, mask & 0x1f) + Integer.rotateLeft(mask, seed & 0x1f);
            int zero = t ^ t;
            if (zero >= 29) {
                x ^= x >>> (mask & 0x1f) ^ (Integer.reverse(seed) ^ x);
                t = x * x + (mask + mask);
            } else {
                mask ^= zero;
            }
            int shift = mask & 0x1f;
            int calc = Integer.rotateRight(x, shift) & 3;
            // Two bits of x, rotated by mask's low five bits, choose which of x, t or mask absorbs
            // this step's change.
            if (calc == 0) {
                x += t + mask + (Integer.reverse(temp) ^ x);
            } else if (calc == 1) {
                t += (t + t) * 3;
            } else if (calc == 2) {
                mask -= mask >> (x & 0x1f);
            } else if (calc == 3) {
                x += (t + x) * 587;
            } else {
                mask = mask >>> shift ^ mask;
            }
            // the last position whose hash matches wins
            if ((Integer.rotateLeft(t, 28) ^ x ^ mask) == target) result = i;
        }
        return result;
    }

    /**
     * Maps one int to another without loops over data; input enters both through y = seed ^ input
     * and directly in the first branch.
     */
    public int mixInt(int input) {
        int y = seed ^ input;
        Integer.reverse(y);
        int x = (y | y) ^ y & 0x16a;
        int r = x - 1387521440;
        int z = 693760720;
        // Wrapping multiplication decides the branch: the first reworks r, the second replaces z,
        // which otherwise keeps its starting constant.
        if ((x - 693760720) * 405 <= y) {
            int w = r + ((input | y) ^ y & 0x74 ^ ((y | r) ^ y & 0x71));
            r = w - (w + 693760720) * 49;
        } else {
            z = (0x2959f2d0 ^ y) - 831780400;
        }
        int v = z + (((z | y) ^ z & 0x36e) + (y ^ z)) - r;
        Integer.highestOneBit(v);
        Integer.highestOneBit(seed);
        // Three rounds; v and r stay fixed while y is rewritten each round.
        for (int i = 0; i < 3; i++) {
            y ^= (v ^ r) - (v - y);
        }
        int rot = Integer.rotateRight(y, r & 0x1f) ^ r;
        // Precedence gives y ^ (rotateLeft(v, 24) - rot).
        return y ^ Integer.rotateLeft(v, 24) - rot;
    }

    /**
     * Produces running 64-bit totals: out[i] is out[i-1] plus a value packed from the registers
     * after absorbing vals[i], so out is a prefix-sum array of those packed values. Sums wrap on
     * long overflow; the length is min(length, 32).
     */
    public long[] cumulativeHashes(int[] vals) {
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int t = 693759908;
        int mask = reversed ^ 0x2959efa4;
        int n = (vals == null) ? 0 : Math.min(vals.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = vals[i];
            // The element is subtracted from t first, so it reaches every later step through t.
            t -= v;
            int add = state + (t + t);
            mask -= (v | mask) ^ mask & 0x31f;
            // Two passes; x is recomputed from the latest mask and t each pass, so the second pass
            // may take the other branch.
            for (int k = 0; k < 2; k++) {
                int x = mask ^ t;
                if (x > add) {
                    mask += add << (this.seed & 0x1f);
                } else {
                    t += x - t * t;
                }
            }
            if (add >= t) {
                int s = this.seed;
                state = add - ((add ^ s) + (t - s));
            } else {
                state = add ^ Integer.rotateRight(mask, add & 0x1f);
            }
            // Packs two ints into a long: the high half from the rotated mix, the low half from t
            // as 32 unsigned bits. Without 0xffffffffL a negative t would sign-extend over the
            // high half; t = -1 must contribute 0x00000000FFFFFFFF, not all ones.
            acc += (long) (Integer.rotateLeft(t, 12) + mask ^ state) << 32 ^ t & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Straight-line combination of two ints with the seed, with no loops or branches. int1 also
     * appears on its own in the shift count and several terms, so swapping the arguments generally
     * changes the result.
     */
    public int combineMix(int int1, int int2) {
        int x = int2 ^ int1 ^ seed;
        int s = Integer.reverseBytes(x) ^ 0x2959f1f0;
        int c = ((x | int1) ^ x & 0x17d) + (x ^ Integer.reverse(int1));
        int d = 693760496 - (Integer.rotateLeft(s, 1) + Integer.rotateLeft(s, seed & 0x1f));
        int k = c - ((s ^ int1) + (Integer.reverseBytes(s) ^ d));
        int e = d + (Integer.reverse(d) ^ d);
        // The shift count is int1's low five bits; Java already limits int shift counts to 0..31,
        // so the mask states the range.
        return e >>> (int1 & 0x1f) ^ (Integer.highestOneBit(k) ^ e) ^ k ^ Integer.rotateLeft(e, 13) ^ s;
    }

    /**
     * Four derived terms are folded into v, two bits of t choose one of four adjustments, then v,
     * w and z form the result. a is used directly in several terms while b enters only through t,
     * so argument order matters.
     */
    public int combineHash(int a, int b) {
        int[] arr = new int[4];
        int t = b ^ a ^ seed;
        int reversed = Integer.reverse(t);
        int v = 693760135;
        int mask = reversed ^ 0x2959f087;
        // arr holds four terms derived from a constant, a, t and mask; the loop below folds each
        // into v by subtracting mask and adding the term.
        arr[0] = 693760135 >> (t & 0x1f);
        arr[1] = 693760135 * a;
        arr[2] = (seed | mask) ^ mask & 0x134;
        arr[3] = mask * a;
        for (int i = 0; i < 4; i++) {
            v -= mask - arr[i];
        }
        int shift = mask & 0x1f;
        // action is always 0..3, so the final else covers case 3.
        int action = Integer.rotateRight(t, shift) & 3;
        if (action == 0) mask ^= (v >> (a & 0x1f)) + seed * mask;
        else if (action == 1) t += t - v;
        else if (action == 2) v ^= ((mask | t) ^ mask & 0x3c8) - (mask - a);
        else t = (mask >> shift) - (t - t);
        int sq = mask - mask * mask;
        int w = t ^ (v + v) * 409;
        int z = (sq ^ ((sq | a) ^ sq & 0x128) - (Integer.bitCount(sq) ^ sq)) + (a + w);
        return Integer.rotateLeft(v, 31) ^ w ^ z;
    }

    /**
     * Scales each of the first 32 doubles as value * k / (|newsum| + 1) with k in 1..128, so each
     * result keeps its input's sign, zero stays zero and NaN stays NaN.
     */
    public double[] scaleDoubles(double[] vals) {
        int state = this.seed;
        Integer.reverse(state);
        int n = (vals == null) ? 0 : Math.min(vals.length, 32);
        double[] resultArr = new double[n];
        int t = 693759794;
        for (int i = 0; i < n; i++) {
            // Casting the long to int keeps only the low 32 bits of the IEEE pattern; 1.0 and 2.0
            // both have all-zero low words, so they feed the mix identically and differ only
            // through the final multiplication.
            int lo = (int) Double.doubleToLongBits(vals[i]);
            int mul = state + lo;
            int shift = t & 0x1f;
            int u;
            // Only a shifted state of exactly 8 takes this branch; otherwise u comes from t, mul
            // and lo and state is left unchanged.
            if (state << shift == 8) {
                u = t + (state >> shift);
                state = (Integer.bitCount(state) ^ state) - (state + u);
            } else {
                u = t - (mul - lo);
            }
            int newsum = mul - Integer.rotateRight(mul, mul & 0x1f);
            int w = u ^ this.seed * newsum;
            t = w - (newsum ^ w) - ((state | state) ^ state & 0x339 ^ state * state);
            // The divisor is converted to double before Math.abs, so Integer.MIN_VALUE becomes
            // 2147483648.0 rather than staying negative; the +1.0 keeps it at least 1, e.g. newsum
            // = -3 divides by 4.0.
            resultArr[i] = vals[i] * (((Integer.rotateLeft(t, 8) ^ state ^ newsum) & 0x7f) + 1.0) / (Math.abs((double) newsum) + 1.0);
        }
        return resultArr;
    }

    /**
     * Same scaling form as scaleDoubles, with the divisor drawn from mask; element order matters
     * because mask, t and state carry across elements.
     */
    public double[] mixDoubles(double[] vals) {
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int t = 693760033;
        int mask = reversed ^ 0x2959f021;
        int n = (vals == null) ? 0 : Math.min(vals.length, 32);
        double[] res = new double[n];
        for (int i = 0; i < n; i++) {
            int bits = (int) Double.doubleToLongBits(vals[i]);
            int s = this.seed;
            int sum = t ^ state >> (s & 0x1f);
            // Only the low five bits of the element's low word reach the registers, as this shift
            // count; the rest of the value affects the result only through the multiplication by
            // vals[i].
            int shift = bits & 0x1f;
            int u = mask - (s + sum ^ sum >> shift);
            int w = sum ^ u * u + (sum << (state & 0x1f));
            mask = u ^ Integer.rotateRight(w, shift);
            t = w + (w - state);
            // Three rounds rewrite t from state and mask, which stay fixed inside the loop.
            for (int k = 0; k < 3; k++) {
                t = t - (state * mask ^ (t ^ mask)) - mask * mask;
            }
            res[i] = vals[i] * (((Integer.rotateLeft(t, 9) ^ state ^ mask) & 0x7f) + 1.0) / (Math.abs((double) mask) + 1.0);
        }
        return res;
    }

    /**
     * Hashes the first 32 longs to one long, visiting them from index n - 1 down to 0; null or
     * empty input returns the packing of the starting registers, which depends only on the seed.
     */
    public long hashLongs(long[] vals) {
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int t = 693760180;
        int mask = reversed ^ 0x2959f0b4;
        int n = (vals == null) ? 0 : Math.min(vals.length, 32);
        for (int i = 0; i < n; i++) {
            long val = vals[n - 1 - i];
            // Folds each long to an int by xoring its halves; e.g. 0x0000000100000002L becomes 1 ^
            // 2 = 3, so it feeds the mix exactly like 3L.
            int rot = (int)(val ^ (val >>> 32));
            Integer.rotateRight(t, this.seed & 0x1f);
            for (int k = 0; k < 2; k++) {
                mask = state + t;
            }
            int s = this.seed;
            int d = mask - (mask ^ s);
            int u;
            // Taken only when the rotated t equals the folded element exactly; otherwise u comes
            // from state and d.
            if (Integer.rotateLeft(t, s & 0x1f) == rot) {
                t ^= t >>> (d & 0x1f);
                u = t + d + (t - d);
            } else {
                u = state - d ^ d;
            }
            state -= (t + state) * 481 - (u ^ this.seed);
            t += state ^ rot;
            int w = Integer.rotateRight(t, t & 0x1f) ^ state + t;
            mask = w ^ (Integer.highestOneBit(rot) ^ w) - (t - w);
        }
        // Same high/low packing as cumulativeHashes, with t in the low 32 bits and a 28-bit
        // rotation for the high half.
        return (long) (Integer.rotateLeft(t, 28) - mask ^ state) << 32 ^ t & 0xffffffffL;
    }

    /**
     * Like hashLongs, the first 32 longs are folded to ints and visited from last to first, but
     * each step picks its update from two bits of a wrapped product and from a rotation test.
     */
    public long mixLongs(long[] vals) {
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int t = 693760595;
        int mask = reversed ^ 0x2959f253;
        int n = (vals == null) ? 0 : Math.min(vals.length, 32);
        for (int i = 0; i < n; i++) {
            long val = vals[n - 1 - i];
            int rot = (int)(val ^ (val >>> 32));
            int s = this.seed;
            int d = mask - (state + s + (s + mask));
            // Two bits of a wrapping product select which register changes.
            int add = (state + state) * 895 & 3;
            if (add == 0) state += (t + d) * 699 - (state + d) * 29;
            else if (add == 1) t -= state - state ^ state * state;
            else state ^= (state + rot) * 305 ^ t - state;
            int w = d ^ state ^ ((t | state) ^ t & 0xc7);
            // Unless the rotated w equals 18, state and w absorb t and the folded element; the
            // equal case xors the bit-reversed element into t instead.
            if (Integer.rotateRight(w, w & 0x1f) != 18) {
                state -= Integer.bitCount(state) ^ t ^ t >>> (rot & 0x1f);
                w -= t + w + ((this.seed | t) ^ t & 0x1c8);
            } else {
                t ^= Integer.reverse(rot);
            }
            mask = w - (((this.seed | t) ^ t & 0x2be) - Integer.rotateRight(w, rot & 0x1f));
            t ^= t - rot ^ state - this.seed;
        }
        return (long) (Integer.rotateLeft(t, 31) - mask ^ state) << 32 ^ t & 0xffffffffL;
    }

    /** Mixes the values, then sorts them; {@code asc == true} puts the largest first. */
    public int[] sortInts(int[] arr, boolean asc) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int t = 693760112;
        int mask = reversed ^ 0x2959f070;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int temp = arr[i];
            int u = mask + ((mask >>> (mask & 0x1f)) - ((this.seed | mask) ^ mask & 0xdc));
            int w = state ^ Integer.lowestOneBit(t) ^ (state + state) * 319;
            mask = u - (t - this.seed);
            int p = w - w * t;
            int k = 1;
            while (k-- > 0) {
                t = p << (p & 0x1f);
                int s = this.seed;
                mask += (mask ^ s) - ((s | t) ^ t & 0x341);
            }
            int v = t >>> (mask & 0x1f) & 3;
            if (v == 0) t -= (p + t) * 949;
            else if (v == 1) mask += p - t;
            else mask -= Integer.highestOneBit(this.seed) ^ mask;
            // The element reaches the mix only here, as a rotation count, so only its low five
            // bits matter; e.g. 3 and 35 at the same position give the same output.
            state = p - (Integer.rotateRight(p, p & 0x1f) + Integer.rotateLeft(t, temp & 0x1f));
            out[i] = Integer.rotateLeft(t, 8) + mask ^ state;
        }
        // Selection sort over at most 32 values: each pass finds the extreme of out[i..n-1] and
        // swaps it into position i, about n * n / 2 comparisons; when pivot stays at i the swap
        // leaves the array unchanged.
        for (int i = 0; i < n; i++) {
            int pivot = i;
            for (int j = i + 1; j < n; j++) {
                if (asc ? (out[j] > out[pivot]) : (out[j] < out[pivot])) pivot = j;
            }
            int tmpVar = out[i];
            out[i] = out[pivot];
            out[pivot] = tmpVar;
        }
        return out;
    }

    /**
     * Derives a long from two ints: mixes them with the seed, lifts each to a positive long with a
     * small mixed offset, takes their gcd and xors the gcd with the mix.
     */
    public long gcdHash(int int1, int int2) {
        int s = int1 ^ int2 ^ seed;
        int r = Integer.reverseBytes(s) ^ 0x2959ef6d;
        int u = 693759853 - ((r + 693759853) * 117 + (693759853 << (s & 0x1f)));
        int z = r + Integer.rotateLeft(r, int1 & 0x1f);
        int base = 3;
        // The body runs exactly three times, since base counts down from 3 before each test.
        do {
            if ((Integer.lowestOneBit(z) ^ z) == 16) s ^= Integer.rotateRight(u, s & 0x1f) ^ s - z;
            else u = u ^ u ^ s - z;
        } while (--base > 0);
        // dd is 0..3: case 0 changes u, cases 2 and 3 change z, and case 1 leaves both.
        int dd = (u ^ int1) & 3;
        if (dd == 0) u -= (z + int1) * 957;
        else if (dd != 1) z ^= (u + z) * 695 - u * int1;
        int hmix = (z + int1) * 549 ^ ((seed | z) ^ z & 0x2db);
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648); the
        // 0..255 offset plus 1 makes both operands at least 1, so va ends at least 1. With zero
        // offsets, int1 = 4 and int2 = 6 give va = 5, vb = 7, and the loop steps through (7,5),
        // (5,2), (2,1), (1,0) to a gcd of 1.
        long va = Math.abs((long) int1) + (hmix & 0xff) + 1L;
        long vb = Math.abs((long) int2) + (u & 0xff) + 1L;
        // Euclid's algorithm; va ends up as the gcd
        long tmp;
        while (vb != 0L) { tmp = va; va = vb; vb = tmp % vb; }
        // The int mix is sign-extended to long before the xor, so a negative mix sets all 32 high
        // bits of the result.
        return va ^ (hmix ^ Integer.rotateLeft(u, 22) ^ z);
    }

    /**
     * Folds the first 32 longs, visited last to first, into one long; each element reaches the
     * registers through its xor-folded int, used in mask, in state's rotation count and in t.
     */
    public long foldLongs(long[] vals) {
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int t = 693760381;
        int mask = reversed ^ 0x2959f17d;
        int n = (vals == null) ? 0 : Math.min(vals.length, 32);
        for (int i = 0; i < n; i++) {
            long val = vals[n - 1 - i];
            int rot = (int)(val ^ (val >>> 32));
            int p = mask - (mask >> (t & 0x1f));
            mask = p - (p ^ rot ^ Integer.rotateRight(p, p & 0x1f));
            int u = t ^ (mask + state) * 473;
            // Three passes; each either grows u or rewrites state, decided by comparing a mix of u
            // and mask with state, and i2 enters the state update so the passes differ.
            for (int i2 = 0; i2 < 3; i2++) {
                if (((u | mask) ^ u & 0xed) > state) u += Integer.reverseBytes(this.seed) ^ state ^ (Integer.bitCount(u) ^ mask);
                else state = ((state | u) ^ u & 0xd0) - (mask + i2) * 297;
            }
            state += Integer.rotateRight(mask, rot & 0x1f);
            t = u ^ (rot + u) * 873 - (this.seed ^ mask);
        }
        return (long) (Integer.rotateLeft(t, 25) - mask ^ state) << 32 ^ t & 0xffffffffL;
    }

    /**
     * Distributes the first 32 elements, visited last to first, into buckets keyed 0..14; the
     * TreeMap returns keys in ascending order, empty buckets are absent, and each bucket holds
     * element ^ mask, in visiting order.
     */
    public Map<Integer, List<Integer>> bucketByHash(int[] vals) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int t = 693760697;
        int mask = reversed ^ 0x2959f2b9;
        int n = (vals == null) ? 0 : Math.min(vals.length, 32);
        Map<Integer, List<Integer>> map = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int temp = vals[n - 1 - i];
            t += ((mask | state) ^ mask & 0x320) + (t << (t & 0x1f));
            int shift = temp & 0x1f;
            // Taken only when t rotated by the element's low five bits equals exactly 10;
            // otherwise t absorbs the seed and state.
            if (Integer.rotateRight(t, shift) == 10) {
                int u = state ^ (t >> (t & 0x1f) ^ state + mask);
                state = (Integer.lowestOneBit(temp) ^ u) + (u >>> shift);
            } else {
                t ^= (this.seed | state) ^ state & 0xd9;
            }
            int w = mask - (((state | t) ^ state & 0x1ff) - (mask ^ state));
            mask = w ^ (w + t ^ state >> (t & 0x1f));
            // Clearing the sign bit keeps the remainder non-negative; e.g. a mix of -1 becomes
            // 2147483647, which lands in bucket 7.
            int idx = ((Integer.rotateLeft(t, 27) + mask ^ state) & 0x7fffffff) % 15;
            List<Integer> bucket = map.get(idx);
            // Buckets are created on first use, so map.size() counts only non-empty buckets.
            if (bucket == null) {
                bucket = new ArrayList<>();
                map.put(idx, bucket);
            }
            // The stored value is xored with this element's freshly updated mask, so the map holds
            // mixed values rather than the elements themselves.
            bucket.add(temp ^ mask);
        }
        return map;
    }

    /**
     * Produces one byte per element of the first 32; m and seed start the mix together as m ^
     * seed, and seed appears again alone in the t update.
     */
    public byte[] mixBytes(byte[] vals, int m) {
        int reversed = Integer.reverseBytes(m ^ seed);
        int t = 693760385;
        int mask = reversed ^ 0x2959f181;
        int n = (vals == null) ? 0 : Math.min(vals.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte by = vals[i];
            int u = ((mask | t) ^ mask & 0x137) - t * t;
            int i2 = 3;
            // Three passes with i2 = 2, 1, 0 after the decrement; each compares bitCount(t) ^ u
            // with i2 and either grows mask or resets u.
            while (i2 > 0) {
                i2--;
                if ((Integer.bitCount(t) ^ u) >= i2) mask += t ^ u;
                else u = Integer.lowestOneBit(t) ^ t;
            }
            mask ^= (u + u) * 179;
            t = seed + u ^ (mask + mask) * 679;
            // The cast keeps only the low eight bits of the mix.
            out[i] = (byte)(u ^ Integer.rotateLeft(t, 4) ^ mask);
        }
        return out;
    }

    /**
     * Copies every entry into a new LinkedHashMap in the input map's iteration order, renaming
     * each key to prefix + original key + a hex suffix from a mix that runs across entries; values
     * are converted with String.valueOf. No entry cap applies here.
     */
    public Map<String, String> prefixKeys(Map<String, String> map, String prefix) {
        int bits = Integer.bitCount(this.seed);
        int t = 693760606;
        int mask = bits ^ 0x2959f25e;
        Map<String, String> res = new LinkedHashMap<>();
        if (map == null) return res;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> e : map.entrySet()) {
            // String.valueOf turns a null key into "null", so a null key is renamed exactly like
            // the text "null".
            String origKey = String.valueOf(e.getKey());
            int hash = origKey.hashCode();
            int u = t + ((mask | t) ^ mask & 0x146);
            Integer.rotateRight(u, u & 0x1f);
            int s = this.seed;
            int q = u - s;
            // The key's hash enters only here, as a shift count, so only its low five bits matter.
            t = u + (mask >> (hash & 0x1f) ^ mask - s);
            int idx = mask & 0x1f;
            int shift = q << idx & 3;
            if (shift == 0) t += (mask + t) ^ (q ^ q);
            else if (shift == 1) mask ^= s + t - (mask << idx);
            else t += (t | mask) ^ t & 0x330;
            // Four passes; the first branch runs only when q + mask equals t exactly.
            for (int i2 = 0; i2 < 4; i2++) {
                if (q + mask == t) mask ^= Integer.rotateLeft(q, q & 0x1f) + (t + t) * 247;
                else q = q - q + (mask >> (i2 & 0x1f)) ^ q;
            }
            // toHexString writes the mix as unsigned lowercase hex without leading zeros, 1 to 8
            // digits, so two entries can produce the same final key; the later put then replaces
            // the earlier value while keeping the earlier position.
            String finalKey = prefix + origKey + Integer.toHexString(Integer.rotateLeft(t, 23) + mask ^ q - (t + mask) * 853);
            res.put(finalKey, String.valueOf(e.getValue()));
        }
        return res;
    }

    /**
     * Builds a string of min(length, 64) characters, each taken from the registers after one more
     * round; null gives "".
     */
    public String scrambleString(String in) {
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int t = 693759972;
        int mask = reversed ^ 0x2959efe4;
        if (in == null) in = "";
        int limit = Math.min(in.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            in.charAt(i);
            mask ^= (t + t) * 177;
            // (t ^ t) is 0, so state gains its own arithmetic right shift by the seed's low five
            // bits.
            state -= (t ^ t) - (state >> (this.seed & 0x1f));
            int x = t + mask * t;
            int y = x ^ x >>> (state & 0x1f);
            int z = y - (mask * state - (y + y));
            t = state - z ^ ((z | mask) ^ z & 0xdd);
            // printable characters in the range 32..95
            sb.append((char) (((Integer.rotateLeft(t, 8) - mask ^ state) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Hashes at most the top-left 16-by-16 block row by row; jagged rows are allowed, each cut to
     * 16 columns.
     */
    public long hashMatrix(int[][] mtx) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int t = 693760653;
        int mask = reversed ^ 0x2959f28d;
        int rows = (mtx == null) ? 0 : Math.min(mtx.length, 16);
        for (int r = 0; r < rows; r++) {
            // A null row is skipped without touching the registers, so it hashes the same as an
            // empty row.
            if (mtx[r] == null) continue;
            int cols = Math.min(mtx[r].length, 16);
            for (int c = 0; c < cols; c++) {
                int v = mtx[r][c];
                mask += state - t;
                for (int k = 0; k < 4; k++) {
                    t += (this.seed | t) ^ t & 0x9e ^ state + t;
                }
                int u;
                // A wrapping product compared with the cell chooses how u is formed; only the
                // first branch also lowers t.
                if (mask * state < v) {
                    u = state ^ (t >>> (state & 0x1f) ^ (this.seed ^ mask));
                    t -= u + mask;
                } else {
                    u = state ^ Integer.rotateLeft(state, t & 0x1f);
                }
                t -= t + t - (mask >>> (this.seed & 0x1f));
                // Only the cell's low five bits reach state here, as a shift count; its full value
                // matters only in the comparison above.
                state = u + (mask >> (v & 0x1f));
            }
        }
        return (long) (Integer.rotateLeft(t, 29) ^ state ^ mask) << 32 ^ t & 0xffffffffL;
    }

    /**
     * Like bucketByHash but walks elements in input order with keys 0..13 in a LinkedHashMap, so
     * buckets appear in first-use order; each bucket holds element ^ mask.
     */
    public Map<Integer, List<Integer>> bucketByMod(int[] vals) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int t = 693760666;
        int mask = bits ^ 0x2959f29a;
        int n = (vals == null) ? 0 : Math.min(vals.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int val = vals[i];
            int s = this.seed;
            int u = t + (mask - s);
            mask = state - mask;
            // Compares the rotated u with the element as signed ints; the first branch folds the
            // bit-reversed element into state.
            if (Integer.rotateLeft(u, s & 0x1f) > val) {
                state ^= Integer.reverse(val) ^ mask;
                mask ^= ((state | state) ^ state & 0x38f) - (mask + u) * 409;
            } else {
                state = Integer.rotateRight(mask, state & 0x1f) ^ mask >> (this.seed & 0x1f);
            }
            int w = u ^ u * mask - (this.seed + mask) * 117;
            int b = state & 0x1f;
            int z = w >>> b;
            t = z ^ (Integer.rotateLeft(state, b) ^ z * mask);
            // The sign bit is cleared before % 14 so keys stay in 0..13.
            int bucketIdx = ((Integer.rotateLeft(t, 20) + mask ^ state) & 0x7fffffff) % 14;
            List<Integer> lst = map.get(bucketIdx);
            if (lst == null) {
                lst = new ArrayList<>();
                map.put(bucketIdx, lst);
            }
            lst.add(val ^ mask);
        }
        return map;
    }

    /**
     * Same gcd pattern as gcdHash with a different mix: four terms and four more rounds produce
     * val, x and y, then |a| and |b| with small offsets go through Euclid and the gcd is xored
     * with the mix.
     */
    public long reduceGcd(int a, int b) {
        int[] arr = new int[4];
        int k = a ^ b ^ this.seed;
        Integer.bitCount(k);
        int s = this.seed;
        int val = 693760115;
        int mid = (s | 0x2959f073) ^ 0x12;
        arr[0] = Integer.rotateRight(mid, a & 0x1f);
        arr[1] = k ^ 0x2959f073;
        arr[2] = Integer.highestOneBit(this.seed) ^ mid;
        arr[3] = Integer.bitCount(693760115) ^ 0x2959f073;
        for (int i = 0; i < 4; i++) {
            val += arr[i] ^ k ^ k * val;
        }
        int x = mid - (mid - k ^ k + k);
        // Four rounds, each folding a multiple of a and the seed into val.
        for (int i = 4; i > 0; i--) {
            int w = val - (val + a) * 11;
            val = w - (w - this.seed - (w ^ x));
        }
        int y = k ^ (Integer.lowestOneBit(x) ^ k) - (Integer.reverse(k) ^ val);
        // Offsets from y and val are 0..255 plus 1, so both operands are at least 1; e.g. a = 0
        // gives va between 1 and 256.
        long va = Math.abs((long) a) + (y & 0xff) + 1L;
        long vb = Math.abs((long) b) + (val & 0xff) + 1L;
        // Euclid's algorithm; va ends up as the gcd
        while (vb != 0L) {
            long tmp = va;
            va = vb;
            vb = tmp % vb;
        }
        return va ^ (y ^ Integer.rotateLeft(val, 11) ^ x);
    }

    /**
     * Generates min(max(count, 0), 64) longs; count also seeds x, and j runs from the top, so a
     * shorter sequence need not be a prefix of a longer one.
     */
    public List<Long> generateSequence(int count) {
        int x = seed ^ count;
        int reversed = Integer.reverse(x);
        int t = 693760648;
        int mask = reversed ^ 0x2959f288;
        List<Long> seq = new ArrayList<>();
        // Negative counts give an empty list and counts above 64 give 64 values.
        int safeCount = Math.min(64, Math.max(0, count));
        for (int index = 0; index < safeCount; index++) {
            // j counts down, e.g. count = 3 feeds j = 2, 1, 0.
            int j = safeCount - 1 - index;
            int k = 3;
            // Runs with k = 3, 2, 1; k enters the mask update both directly and as a shift count.
            do {
                x ^= x - mask ^ (Integer.bitCount(t) ^ t);
                mask = mask & 0x3de ^ (mask | k) ^ x >> (k & 0x1f);
            } while (--k > 0);
            int d = t - j;
            int e = t + (d - seed);
            x = d + (Integer.highestOneBit(j) ^ e);
            t = e + (j + e ^ (seed + x) * 621);
            seq.add((long) (Integer.rotateLeft(t, 31) ^ x ^ mask) << 32 ^ t & 0xffffffffL);
        }
        return seq;
    }

    /** Mixes the values, then sorts them; {@code asc == true} puts the largest first. */
    public int[] sortMixed(int[] arr, boolean asc) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int t = 693759914;
        int mask = bits ^ 0x2959efaa;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int temp = arr[i];
            t = (t ^ state) + (state ^ Integer.highestOneBit(this.seed));
            int base = mask * mask;
            mask ^= Integer.rotateRight(t, this.seed & 0x1f);
            int divider = 3;
            // Runs with divider = 3, 2, 1; the wrapped product decides whether base or mask
            // changes.
            do {
                if ((base + divider) * 987 != 5) {
                    base += this.seed ^ t;
                } else {
                    mask ^= (mask | t) ^ mask & 0xeb ^ (Integer.reverse(divider) ^ base);
                }
            } while (--divider > 0);
            int w = base - ((Integer.reverseBytes(temp) ^ mask) - (Integer.reverse(temp) ^ mask));
            state = w ^ w;
            out[i] = Integer.rotateLeft(t, 29) - mask ^ state;
        }
        // Same selection sort as sortInts, at most 32 values.
        for (int i = 0; i < n; i++) {
            int pivot = i;
            for (int curr = i + 1; curr < n; curr++) {
                if (asc ? (out[curr] > out[pivot]) : (out[curr] < out[pivot])) pivot = curr;
            }
            int tmp = out[i];
            out[i] = out[pivot];
            out[pivot] = tmp;
        }
        return out;
    }

    /**
     * Walks the first 64 characters from last to first and cuts them into pieces; each piece is
     * built during that reverse walk, so its text is reversed and the array begins with the end of
     * the input, e.g. "abc" with no cut gives ["cba"].
     */
    public String[] splitWords(String in) {
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int t = 693760307;
        int mask = reversed ^ 0x2959f133;
        if (in == null) in = "";
        int limit = Math.min(in.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int p = 0; p < limit; p++) {
            int idx = limit - 1 - p;
            char c = in.charAt(idx);
            mask += (t + mask) * 49;
            // The rotation count is the character's low five bits.
            if (Integer.rotateLeft(state, c & 0x1f) >= mask) {
                t ^= this.seed + t + (mask + state) * 477;
                state += state ^ t;
            } else {
                mask += ((t | state) ^ t & 0xa0) + this.seed * mask;
            }
            int u = t ^ (Integer.highestOneBit(c) ^ state) + (Integer.reverseBytes(t) ^ mask);
            t = u + ((u | state) ^ u & 0x2d ^ Integer.rotateLeft(mask, u & 0x1f));
            cur.append(c);
            // A cut follows a character when bits 0 and 2 of the mix are both clear.
            boolean endChunk = ((Integer.rotateLeft(t, 16) - mask ^ state) & 5) == 0;
            if (endChunk) {
                list.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Characters after the last cut form the final piece.
        if (cur.length() > 0) {
            list.add(cur.toString());
        }
        return list.toArray(new String[0]);
    }

    /**
     * One mixed int per element of the first 32, in input order; registers a, m and state carry
     * over, so each output depends on all earlier elements.
     */
    public int[] mixArray(int[] arr) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int a = 693759754;
        int m = reversed ^ 0x2959ef0a;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int x = arr[i];
            // A signed comparison of a wrapping product picks which expression seeds temp.
            int temp = (a + state) * 45 <= state ? state - (Integer.reverse(a) ^ state) : state ^ m - m + (m - this.seed);
            int sel = ((a | m) ^ a & 0xf0) & 3;
            if (sel == 0) m = (m + temp) * 495;
            else if (sel == 1) temp -= (this.seed ^ temp) + (Integer.lowestOneBit(a) ^ temp);
            else if (sel == 2) temp += Integer.rotateLeft(m, temp & 0x1f);
            else if (sel == 3) temp ^= temp >>> (a & 0x1f);
            else a += ((m | temp) ^ m & 8) + (temp + x) * 735;
            // The element enters here, xored with m, and reaches later outputs through a.
            a -= x ^ m;
            state = temp ^ m + a + (a + temp) * 647;
            m ^= (a << (a & 0x1f)) + (m + state) * 905;
            out[i] = Integer.rotateLeft(a, 25) - m ^ state;
        }
        return out;
    }

    /**
     * Hashes up to 64 characters; idx and seed enter as idx ^ seed, and mask starts from only that
     * value's popcount.
     */
    public int hashString(String in, int idx) {
        int x = idx ^ seed;
        int bits = Integer.bitCount(x);
        int t = 693760090;
        int mask = bits ^ 0x2959f05a;
        if (in == null) in = "";
        int limit = Math.min(in.length(), 64);
        int i = 0;
        // Each character enters t through (t + c) * 293 and again in the t and mask updates below.
        while (i < limit) {
            char c = in.charAt(i);
            int u = t ^ (t + c) * 293;
            int z = 3;
            // Three rounds, z = 3, 2, 1; each round uses mask's current low five bits as shift.
            do {
                int shift = mask & 0x1f;
                u ^= Integer.rotateRight(mask, shift) + ((x | mask) ^ x & 0x39b);
                mask ^= u - x + (x << shift);
            } while (--z > 0);
            t = u ^ mask - c - ((mask | x) ^ mask & 0x103);
            mask -= c * x - (Integer.lowestOneBit(t) ^ x);
            i++;
        }
        return Integer.rotateLeft(t, 17) ^ x ^ mask;
    }

    /**
     * Passes idx through a new HashMixer and combines that result with the seed; idx reaches the
     * rest only through that result.
     */
    public int mixIndex(int idx) {
        int hm = new HashMixer().mixSingle(idx);
        int k = this.seed ^ hm;
        int a = Integer.bitCount(k);
        int t = 693760410;
        int s = this.seed;
        int q = k ^ 693760410 * s;
        int rep = (a ^ 0x2959f19a) - ((s ^ q) - 1387520820);
        int shift = hm & 0x1f;
        // Signed comparison of the rotated q with a constant; only the true branch changes t.
        if (Integer.rotateRight(q, shift) > 693760410) {
            int p = hm * q;
            t = 0x2959f19a ^ (p & 0x2aa ^ (p | q));
        } else {
            Integer.rotateLeft(rep, rep & 0x1f);
        }
        Integer.rotateRight(t, shift);
        int mod = (q | t) ^ q & 0x3bf ^ t >> (this.seed & 0x1f);
        return q ^ Integer.rotateLeft(t, 28) + mod;
    }

    /**
     * Hashes up to 64 characters; baseSeed and seed start x as their xor, and each character is
     * added into u, flowing from there into x and t.
     */
    public int hashWithSeed(String in, int baseSeed) {
        int x = baseSeed ^ seed;
        int reversed = Integer.reverse(x);
        int t = 693760361;
        int mask = reversed ^ 0x2959f169;
        if (in == null) in = "";
        int limit = Math.min(in.length(), 64);
        int i = 0;
        while (i < limit) {
            int u = t + (in.charAt(i) + x);
            x -= x - u ^ (Integer.lowestOneBit(x) ^ u);
            t = u + (mask - seed);
            int k = 2;
            // Two rounds per character rewrite x from itself, mask and t.
            while (k > 0) {
                k--;
                int d = x + (Integer.reverseBytes(x) ^ mask);
                x = d ^ t * d;
            }
            i++;
        }
        return Integer.rotateLeft(t, 12) ^ x ^ mask;
    }

    /**
     * Like splitWords: walks the first 64 characters from last to first, so pieces hold reversed
     * text; a cut follows a character when bit 2 of the mix is clear.
     */
    public String[] splitLines(String in) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int t = 693759846;
        int mask = reversed ^ 0x2959ef66;
        if (in == null) in = "";
        int limit = Math.min(in.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            int rev = limit - 1 - i;
            char c = in.charAt(rev);
            int s = this.seed;
            int temp = state ^ state * s + ((t | s) ^ t & 0x286);
            int sq = mask + (mask + t);
            // The character enters through the wrapping product temp * c.
            t = t - ((temp | temp) ^ temp & 0x44) + ((Integer.bitCount(s) ^ sq) - temp * c);
            mask = sq ^ temp + sq;
            state = (t & 0x2ac ^ t) + (t << (mask & 0x1f));
            cur.append(c);
            boolean splitFlag = ((Integer.rotateLeft(t, 24) ^ state ^ mask) & 4) == 0;
            if (splitFlag) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            parts.add(cur.toString());
        }
        return parts.toArray(new String[0]);
    }

    /**
     * Running totals going down: out[i] is out[i-1] minus the packed value for element i, starting
     * from 0 and wrapping on long overflow; the length is min(length, 32).
     */
    public long[] diffSums(int[] arr) {
        int state = this.seed;
        int a = Integer.bitCount(state);
        int t = 693760448;
        int mask = a ^ 0x2959f1c0;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        long[] out = new long[n];
        long acc = 0;
        for (int i = 0; i < n; i++) {
            int x = arr[i];
            int u = t + (mask << (t & 0x1f));
            state -= state ^ u;
            Integer.lowestOneBit(mask);
            for (int repeat = 0; repeat < 2; repeat++) {
                u -= u >> (0x1f & this.seed);
            }
            // The element shifts mask here by its low five bits and enters t in full below.
            int w = mask ^ mask >>> (x & 0x1f);
            mask = w & 0x3d4 ^ (w | u) ^ (Integer.highestOneBit(w) ^ u);
            t = u - (x + mask);
            acc -= (long) (Integer.rotateLeft(t, 31) - mask ^ state) << 32 ^ t & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Emits one character per input character, taken from last to first, so output position i
     * comes from input position limit - 1 - i; registers carry across characters.
     */
    public String mixString(String in) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int tt = 693760443;
        int mask = reversed ^ 0x2959f1bb;
        if (in == null) in = "";
        int limit = Math.min(in.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            int idx = limit - 1 - i;
            char c = in.charAt(idx);
            tt -= (tt | state) ^ tt & 0x187;
            int count = 4;
            // Four rounds with count = 3..0; count multiplies state in the second branch, so a
            // final round there uses 0 * state.
            while (count > 0) {
                count--;
                if (state >>> (mask & 0x1f) < mask) {
                    tt = (this.seed + mask) * 949 ^ mask - c;
                } else {
                    tt = state * count - (tt + mask);
                }
            }
            state += (Integer.bitCount(tt) ^ mask) + (Integer.reverse(mask) ^ mask);
            mask += tt * tt;
            // printable characters in the range 32..95
            sb.append((char) (((Integer.rotateLeft(tt, 12) + mask ^ state) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * a, b and the seed meet only through the popcount of a ^ b ^ seed, so calls with the same a
     * and equal popcounts give the same s; a also appears directly in the final expression.
     */
    public int combineInts(int a, int b) {
        int s = Integer.bitCount(b ^ a ^ seed) ^ 0x2959efb4;
        s = s - ((s | s) ^ s & 0x1ea);
        int k = 1;
        while (k > 0) {
            k--;
            s ^= Integer.lowestOneBit(k);
        }
        // dd depends only on constants, so it is the same for every call.
        int dd = 0x2959efb4 ^ Integer.reverse(693759924);
        int bb = s - s;
        return dd ^ Integer.rotateLeft(bb + (((dd | a) ^ dd & 0x3a4) + bb * s), 19) + (s ^ s * a - (a ^ dd));
    }

    /**
     * Running totals going down, each subtracted value carrying temp in its low 32 bits and a mix
     * in its high half.
     */
    public long[] accumulateLongs(int[] arr) {
        int state = this.seed;
        int t = 0x2959f112 ^ Integer.bitCount(state);
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        long[] out = new long[n];
        long acc = 0;
        for (int i = 0; i < n; i++) {
            int x = arr[i];
            // The element enters both directly and bit-reversed, and again through state - x.
            int temp = (t ^ x ^ (Integer.reverse(x) ^ t)) - ((t >>> (state & 0x1f)) + (state - x));
            // Signed test of a wrapping sum; the first branch sets state from t and multiplies
            // temp by the seed.
            if (t + temp >= state) {
                int s = this.seed;
                state = t - s;
                temp *= s;
            } else {
                int s = this.seed;
                state = temp - s + state * s;
            }
            Integer.rotateRight(t, t & 0x1f);
            for (int k = 0; k < 2; k++) {
                state ^= state - state;
            }
            // Precedence makes this (temp & 0xffffffffL) ^ (high << 32), so temp fills the low
            // half unsigned and cannot sign-extend into the high half.
            acc -= temp & 0xffffffffL ^ (long) (Integer.rotateLeft(temp, 6) + t ^ state) << 32;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Same scaling form as scaleDoubles, with the factor from tt, mask and state and the divisor
     * from mask.
     */
    public double[] transformDoubles(double[] vals) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int tt = 693759821;
        int mask = reversed ^ 0x2959ef4d;
        int n = (vals == null) ? 0 : Math.min(vals.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int bits = (int)Double.doubleToLongBits(vals[i]);
            int val = state ^ (tt ^ bits);
            Integer.highestOneBit(val);
            Integer.bitCount(mask);
            // Four rounds of val += val * tt, i.e. val multiplied by (1 + tt) four times with
            // wrap-around.
            for (int lim = 0; lim < 4; lim++) {
                val += val * tt;
            }
            // div is 0..3; cases 2 and 3 share the last update.
            int div = val * tt & 3;
            if (div == 0) {
                state = (tt + tt) * 855 + (val ^ this.seed);
            } else if (div == 1) {
                state = val + bits * mask;
            } else {
                state = val - (tt + tt);
            }
            tt -= tt * mask;
            mask += (mask | mask) ^ mask & 0x323;
            // The divisor is at least 1, so no element divides by zero.
            out[i] = vals[i] * (((Integer.rotateLeft(tt, 25) + mask ^ state) & 0x7f) + 1.0) / (Math.abs((double) mask) + 1.0);
        }
        return out;
    }
}
