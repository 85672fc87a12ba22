/*
 * Deterministic integer mixing of strings, int, long, byte and double arrays, string maps, 2D int
 * arrays and int pairs; the methods do not call one another. Most methods start local acc and h
 * registers, plus a running state or mixed value, from fixed constants and the seed field. They
 * fold input elements into those registers one by one in a fixed order, then form each result by
 * combining a rotated acc with h and the running value. The splitting methods cut the capped input
 * wherever a derived value has chosen bits clear, and the sort methods selection-sort derived
 * values. The accumulate and hash methods that return long arrays emit running totals. Every
 * method reads seed, and delegateHash also draws a value from MixHasher.
 */
package app.hash108;

import app.hash5.MixHasher;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

// Deterministic mixing routines; inputs are capped at 64 chars, 32 elements or 16x16 cells.
public final class MixHasher3 {

    /**
     * Public and mutable, with no synchronization, and read by every method. Assigning a new value
     * between calls changes how each method's registers start.
     */
    public int seed = 8472;

    public final long baseKey = 44_513_354L;

    /**
     * Walks the first 64 characters from last to first, so the pieces hold characters in reversed
     * order. For "abc", the pieces come from "cba". Null and empty input both give an empty array.
     */
    public String[] splitChunks(String in) {
        int state = seed;
        int h = Integer.reverseBytes(state) ^ 0x2a73b76;
        int acc = 44514166;
        if (in == null) in = "";
        int len = Math.min(in.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = in.charAt(len - 1 - i);
            for (int j = 0; j < 3; j++) {
                // h - h is always 0, even when it overflows, so the test holds exactly when h is
                // negative. h does not change inside this loop, so all three passes take the same
                // branch.
                if (h - h > h) {
                    acc -= (seed + acc) * 73 - (h ^ c);
                } else {
                    state += Integer.rotateLeft(state, acc & 31) - Integer.rotateRight(acc, seed & 31);
                }
            }
            // Int arithmetic wraps silently in Java, so these products and sums need no range
            // checks. The result is still fixed for given inputs.
            h += h * h - (h + state);
            if (h + seed != state) {
                h = (acc + state) * 861;
                acc = (acc >>> (seed & 31)) - (state + state);
            } else {
                state ^= (acc << (c & 31)) + (Integer.reverseBytes(seed) ^ acc);
            }
            // Java applies & before ^, so (h | h) ^ h & 0x2ab means h ^ (h & 0x2ab), which is h
            // with the bits of 0x2ab cleared. The same precedence rule governs every (x | y) ^ x &
            // K pattern below.
            state -= ((h | h) ^ h & 0x2ab) - seed * acc;
            acc -= Integer.rotateLeft(acc, state & 31);
            // The character goes into the piece before the cut test. A cut therefore ends the
            // piece with this character, and no piece is ever empty.
            sb.append(c);
            // + binds tighter than ^, so this is (rotateLeft(acc, 22) + h) ^ state. A cut happens
            // when bits 0 and 2 of that value are both clear.
            int mask = Integer.rotateLeft(acc, 22) + h ^ state;
            if ((mask & 0b101) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Flushing the tail keeps every scanned character. Joining the pieces gives back the
        // reversed 64-character prefix.
        if (sb.length() > 0) parts.add(sb.toString());
        return parts.toArray(new String[0]);
    }

    /**
     * The hash uses the salt xor seed and the first 64 characters read backwards. Null and "" hash
     * alike, and strings that share their first 64 characters hash alike.
     */
    public int hashString(String in, int salt) {
        int mixed = salt ^ seed;
        int acc = 44513581;
        int h = Integer.reverseBytes(mixed) ^ 0x2a7392d;
        if (in == null) in = "";
        int len = Math.min(in.length(), 64);
        for (int i = 0; i < len; i++) {
            char c = in.charAt(len - 1 - i);
            int doubled = acc + acc;
            // Evaluated as mixed ^ ((doubled * 885) - (h * acc)), since * and - bind tighter than
            // ^.
            int t = mixed ^ doubled * 885 - h * acc;
            // h ^ h is 0, so this branch runs when t <= 0.
            if ((h ^ h) >= t) {
                // t ^= t & ~0x3f leaves only t's low six bits, so t ends up in 0..63. For example,
                // t = -1 becomes 63.
                t ^= (t | t) ^ t & 0x3f;
            } else {
                // Triples h, wrapping modulo 2^32.
                h += h + h;
            }
            int shifted = t << (acc & 31);
            int shift = c & 31;
            // Two bits of shifted, taken from position c & 31, pick the case. Selector 0 and 1
            // have their own cases, while 2 and 3 both take the default.
            switch (shifted >>> shift & 3) {
                case 0:
                    // Evaluated as (acc - shifted) ^ (shifted >> shift), using a sign-extending
                    // shift.
                    h = acc - shifted ^ shifted >> shift;
                    break;
                case 1:
                    acc = ((shifted | shifted) ^ shifted & 0x34c) - (c ^ shifted);
                    break;
                default:
                    h += Integer.rotateLeft(shifted, seed & 31) ^ doubled;
                    break;
            }
            acc ^= ((shifted | acc) ^ shifted & 0x31c) - Integer.rotateLeft(acc, acc & 31);
            h -= Integer.rotateLeft(shifted, h & 31) + (h + acc);
            mixed = shifted ^ Integer.rotateLeft(h, acc & 31);
        }
        // Evaluated as (rotateLeft(acc, 15) - h) ^ mixed.
        return Integer.rotateLeft(acc, 15) - h ^ mixed;
    }

    /**
     * Walks the first 64 characters forward, so the pieces joined give back that prefix unchanged.
     * Null input gives an empty array.
     */
    public String[] splitByPattern(String in) {
        int state = seed;
        int h = Integer.reverseBytes(state) ^ 0x2a73b08;
        int acc = 44514056;
        if (in == null) in = "";
        int len = Math.min(in.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = in.charAt(i);
            state ^= (h + h) * 535;
            acc ^= (state + c) * 705 - (acc - h);
            int mask;
            // The subtraction wraps, so a large positive acc minus c can turn negative and take
            // the else branch.
            if (acc - c > 16) {
                int t = h + seed + (h & 0x2b8 ^ (h | seed));
                mask = (t >>> (seed & 31)) + ((acc | state) ^ acc & 0x3ca) ^ t;
            } else {
                // Integer.reverse flips the bit order, so state's low bit moves to bit 31.
                mask = h ^ Integer.reverse(state);
            }
            // highestOneBit keeps only state's top set bit. It gives 0 when state is 0 and
            // Integer.MIN_VALUE when state is negative.
            h = (acc >>> (c & 31)) - (mask ^ Integer.highestOneBit(state));
            sb.append(c);
            int m = Integer.rotateLeft(acc, 18) + h ^ state;
            // Cuts after this character whenever bit 1 of m is clear.
            if ((m & 0b10) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) parts.add(sb.toString());
        return parts.toArray(new String[0]);
    }

    /**
     * The first fold b ^ a ^ seed is symmetric in a and b. Later, a alone sets rotation amounts,
     * so the argument order still matters past the first line.
     */
    public int mixInts(int a, int b) {
        int mixed = b ^ a ^ seed;
        int acc = 44513999;
        int h = Integer.reverseBytes(mixed) ^ 0x2a73acf;
        int t = mixed ^ ((0x2a73acf | seed) ^ 0x4c);
        // The product wraps before the comparison, so a large t can wrap negative and fall to the
        // else branch.
        if ((t + t) * 457 > 44513999) {
            // h ^ h is 0, so acc becomes the constant minus h shifted right (sign-extending) by
            // seed & 31.
            acc = 44513999 - (h ^ h) - (h >> (seed & 31));
        } else {
            h += Integer.rotateRight(44513999, a & 31) ^ t >>> (h & 31);
        }
        int u = acc + Integer.rotateLeft(t, a & 31);
        int v = h + (Integer.lowestOneBit(seed) ^ h);
        int w = u + (t + u) * 475;
        // Two bits of t, after rotating right by w & 31, select one of four updates to t or v.
        switch (Integer.rotateRight(t, w & 31) & 3) {
            case 0:
                t += (v + t) * 35;
                break;
            case 1:
                t += (w ^ t) + (v ^ t);
                break;
            case 2:
                v ^= (t + v) * 43;
                break;
            case 3:
                t += w;
                break;
            default:
                v = (v & 0x1ed ^ (v | v)) + w * t;
                break;
        }
        // Shifts bind tighter than +, and + binds tighter than ^. The result is ((w >> (v & 31)) +
        // (w >>> (t & 31))) ^ v ^ t ^ rotateLeft(w, 28).
        return (w >> (v & 31)) + (w >>> (t & 31)) ^ v ^ (t ^ Integer.rotateLeft(w, 28));
    }

    /**
     * Returns at most 32 values. Each is the input scaled by a derived factor and divided by a
     * derived positive denominator. Null gives an empty array.
     */
    public double[] scaleDoubles(double[] arr) {
        int state = seed;
        int h = Integer.reverse(state) ^ 0x2a73972;
        int acc = 44513650;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // Casting the long bit pattern to int keeps only its low 32 bits, the low mantissa
            // bits.
            int bits = (int) Double.doubleToLongBits(arr[i]);
            h ^= state * acc;
            // Wrapping subtraction decides the branch, so it is not a plain magnitude comparison.
            if (state - acc >= acc) {
                state ^= acc ^ state ^ (seed ^ acc);
            } else {
                int next = acc + 1;
                h -= next - next;
            }
            // Four rounds fold the element's bits into acc, and each round also grows h by seed *
            // state.
            for (int k = 0; k < 4; k++) {
                acc ^= acc - h - (h ^ bits);
                h += seed * state;
            }
            int t = state - (acc * seed - seed * state);
            state = t + (t - acc + (acc - h));
            // Masking with 0x7F gives 0..127, so norm lies in 1.0..128.0. For example, a masked 0
            // gives 1.0 and 127 gives 128.0.
            double norm = ((Integer.rotateLeft(acc, 22) ^ state ^ h) & 0x7F) + 1.0;
            // h is converted to double before Math.abs. Integer.MIN_VALUE therefore becomes
            // 2147483648.0 instead of staying negative, and the denominator is always at least 1.
            // The factor is positive, so each output keeps its input's sign, and NaN or infinity
            // carry through.
            out[i] = arr[i] * norm / (1.0 + Math.abs((double) h));
        }
        return out;
    }

    /**
     * Reads the first 64 characters backwards, like splitChunks, and cuts whenever bit 0 of a
     * derived value is clear.
     */
    public String[] splitWords(String in) {
        int state = seed;
        int h = Integer.bitCount(state) ^ 0x2a73b3d;
        int acc = 44514109;
        if (in == null) in = "";
        int len = Math.min(in.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = in.charAt(len - 1 - i);
            int shift = h & 31;
            // acc - acc is 0, so t = acc + (h >> shift).
            int t = acc + ((h >> shift) - (acc - acc));
            acc = (Integer.reverseBytes(t) ^ state) + (state - t);
            int u = state + (h + acc - (Integer.bitCount(state) ^ state));
            // The addition wraps, so the test depends on both h's sign and whether u + h
            // overflows. Without overflow it holds when h <= 0.
            if (u + h <= u) {
                // Sets h to acc with the bits of 0x2f6 cleared.
                h = (acc | acc) ^ acc & 0x2f6;
                Integer.rotateLeft(h, c & 31);
            } else {
                acc -= Integer.rotateLeft(acc, shift) ^ Integer.rotateLeft(h, seed & 31);
            }
            int v = h + c;
            // Equals v * 1112, wrapping modulo 2^32.
            state = v * 301 + v * 811;
            sb.append(c);
            // Evaluated as ((rotateLeft(acc, 5) - h) ^ state) & 1.
            if (((Integer.rotateLeft(acc, 5) - h ^ state) & 0b1) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) parts.add(sb.toString());
        return parts.toArray(new String[0]);
    }

    /**
     * Straight-line mixing with no loop, so one int input gives one fixed int for a given seed.
     */
    public int scrambleInt(int in) {
        int mixed = seed ^ in;
        int bitCount = Integer.bitCount(mixed);
        int h = bitCount ^ 0x2a73c03;
        int t = mixed - (h - in - bitCount);
        // t - t is 0, so u = t - (reverse(constant) ^ h).
        int u = t - ((Integer.reverse(44514307) ^ h) + (t - t));
        int v = h + ((Integer.bitCount(h) ^ u) - (u + h) * 503);
        // Evaluated as (u - in - rotateLeft(v, seed & 31)) ^ v.
        int w = u - in - Integer.rotateLeft(v, seed & 31) ^ v;
        int p = (u + w) * 83;
        int q = 44514307 - (Integer.highestOneBit(p) ^ w);
        int r = w - (Integer.highestOneBit(seed) ^ q);
        // Evaluated as p ^ (rotateLeft(q, 3) + r).
        return p ^ Integer.rotateLeft(q, 3) + r;
    }

    /**
     * Returns at most 32 bytes, each derived from the running registers. A data byte enters only
     * through the shift amount b & 31 at the next line, so only its low five bits affect the
     * output.
     */
    public byte[] xorBytes(byte[] data, int mask) {
        int mixed = mask ^ seed;
        int acc = 44513941;
        int h = Integer.bitCount(mixed) ^ 0x2a73a95;
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = data[i];
            // Evaluated as mixed - ((mixed >>> (b & 31)) ^ ((acc | mixed) ^ (acc & 0x248))).
            int t = mixed - (mixed >>> (b & 31) ^ ((acc | mixed) ^ acc & 0x248));
            int u = acc - ((h << (acc & 31)) - (t << (t & 31)));
            for (int j = 3; j > 0; j--) {
                // The product wraps, so whether u or h is updated depends on t and j together. j
                // runs 3, 2, 1.
                if ((t + j) * 881 > t) {
                    u ^= t * t - (Integer.lowestOneBit(u) ^ u);
                } else {
                    h -= u + u;
                }
            }
            // h - h is 0, so mixed becomes t for the next byte.
            mixed = t + (h - h);
            acc = h * mixed + ((seed | mixed) ^ mixed & 0x3ce);
            // The byte cast keeps the low 8 bits of the combined value.
            out[i] = (byte) (Integer.rotateLeft(acc, 26) ^ mixed ^ h);
        }
        return out;
    }

    /**
     * Walks the first 64 characters forward and cuts when the low three bits of r are all clear.
     * The returned ArrayList is a new list on each call, and callers may change it.
     */
    public List<String> chunkList(String in) {
        int state = seed;
        int h = Integer.reverse(state) ^ 0x2a7389f;
        int acc = 44513439;
        if (in == null) in = "";
        int len = Math.min(in.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = in.charAt(i);
            acc ^= h >>> (h & 31);
            h += (acc | h) ^ acc & 0x37d;
            for (int k = 0; k < 4; k++) {
                // The limit is k, which runs 0..3, so the branch can change from one pass to the
                // next as state changes.
                if (acc - seed > k) {
                    state = (state + acc) * 807;
                } else {
                    state += state >>> (state & 31) ^ acc - state;
                }
            }
            // Evaluated as (state - acc) ^ ((seed | state) ^ (state & 0x152)), added to state.
            state += state - acc ^ ((seed | state) ^ state & 0x152);
            sb.append(c);
            int r = Integer.rotateLeft(acc, 16) ^ state ^ h;
            if ((r & 0x7) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) parts.add(sb.toString());
        return parts;
    }

    /**
     * Builds a new insertion-ordered map on every call, null map included. Each key becomes prefix
     * + key + a hex suffix, and each value becomes String.valueOf(value), so a null value turns
     * into "null". The registers carry over between entries, so each suffix depends on every
     * earlier key in the input map's iteration order. Values do not affect the mixing. If two
     * entries build the same string, the later put replaces the earlier one.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> map, String prefix) {
        int state = seed;
        int h = Integer.reverseBytes(state) ^ 0x2a73b39;
        int acc = 44514105;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> e : map.entrySet()) {
            // String.valueOf(Object) turns a null key into "null" before hashCode is taken.
            String k = String.valueOf(e.getKey());
            int kh = k.hashCode();
            // Reduces to state + kh - h under wrapping arithmetic.
            int t = state + (state + kh - (state + h));
            int shift = kh & 31;
            int u = h + ((h | kh) ^ h & 0x2b5 ^ Integer.rotateLeft(acc, shift));
            if (seed + t < u) {
                u = acc - u - Integer.rotateLeft(u, shift);
            } else {
                acc ^= acc * t - (Integer.bitCount(t) ^ acc);
            }
            for (int j = 0; j < 2; j++) {
                // The product wraps, so the branch can change between the two passes as acc
                // changes.
                if (acc * u <= 22) {
                    acc ^= acc - u - (t - t);
                } else {
                    acc = acc & 0x3d4 ^ (seed | acc);
                }
            }
            state = Integer.rotateRight(acc, t & 31) - (Integer.reverse(kh) ^ u);
            h = u ^ ((u | state) ^ u & 0x169 ^ (Integer.reverseBytes(seed) ^ acc));
            // toHexString reads the int as unsigned and gives 1 to 8 lowercase digits without
            // leading zeros. For example, -1 gives "ffffffff" and 0 gives "0".
            String mapped = Integer.toHexString(Integer.rotateLeft(acc, 4) + h ^ state);
            out.put(prefix + k + mapped, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Derives three values from x, y and seed and folds them into acc, then applies one of four
     * updates chosen by bits of mixed.
     */
    public int mixPair(int x, int y) {
        int[] vals = new int[3];
        int mixed = y ^ x ^ seed;
        int h = Integer.reverse(mixed) ^ 0x2a738ac;
        // Evaluated as 0x2a738ac ^ (h - seed).
        int acc = 0x2a738ac ^ h - seed;
        int t = h - (acc * h - seed * h);
        // Evaluated as t ^ ((bitCount(x) ^ t) - (t + t)).
        int u = t ^ (Integer.bitCount(x) ^ t) - (t + t);
        vals[0] = mixed - seed;
        vals[1] = Integer.reverseBytes(u) ^ u;
        // last keeps vals[2] so that case 1 can reuse it.
        int last = vals[2] = mixed ^ u;
        for (int i = 0; i < 3; i++) {
            acc += (vals[i] ^ mixed) + (Integer.lowestOneBit(u) ^ acc);
        }
        // Unsigned shift by x & 31, then masking with 3, gives an op in 0..3.
        int op = mixed >>> (x & 31) & 0x3;
        switch (op) {
            case 0:
                acc ^= ((u | mixed) ^ u & 0x1c9) + (acc + u) * 223;
                break;
            case 1:
                acc = last + Integer.rotateRight(u, seed & 31);
                break;
            case 2:
                acc += Integer.rotateRight(acc, mixed & 31) ^ seed + acc;
                break;
            case 3:
                u += (Integer.highestOneBit(x) ^ mixed) - ((mixed | acc) ^ mixed & 0x18);
                break;
            default:
                mixed -= acc * u;
                break;
        }
        // Evaluated as (rotateLeft(acc, 20) + u) ^ mixed.
        return Integer.rotateLeft(acc, 20) + u ^ mixed;
    }

    /**
     * Returns the last index whose derived value equals key, or -1 when none does, the array is
     * null or it is empty. arr[i] is never compared to key directly. The loop keeps going after a
     * match, so with matches at 2 and 5 it returns 5. Only the first 32 elements are examined.
     */
    public int indexOfValue(int[] arr, int key) {
        int mixed = seed ^ key;
        int acc = 44513954;
        int h = Integer.reverse(mixed) ^ 0x2a73aa2;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int t = arr[i];
            acc ^= Integer.rotateRight(h, h & 31) ^ (acc + h) * 333;
            int u = h * acc + (acc + acc);
            // A left shift of 2 or more clears both low bits, so the selector is 0 then. Shift 0
            // keeps mixed's low two bits, and shift 1 gives 0 or 2 from mixed's bit 0.
            switch (mixed << (acc & 31) & 0x3) {
                case 0:
                    // (mixed | mixed) ^ mixed & 0x199 is mixed with the bits of 0x199 cleared.
                    u -= acc + mixed - ((mixed | mixed) ^ mixed & 0x199);
                    break;
                case 1:
                    // u ^ u is 0, so acc ^= t - u.
                    acc ^= (u ^ u) - (u - t);
                    break;
                case 2:
                    mixed ^= Integer.rotateLeft(u, mixed & 31) - (u + acc);
                    break;
                case 3:
                    mixed = u - t + (seed + acc);
                    break;
                default:
                    acc = (seed ^ u) - ((mixed | t) ^ mixed & 0x107);
                    break;
            }
            h = u - (t * acc ^ mixed - acc);
            // Evaluated as ((rotateLeft(acc, 25) + h) ^ mixed) == key.
            if ((Integer.rotateLeft(acc, 25) + h ^ mixed) == key) idx = i;
        }
        return idx;
    }

    /**
     * Returns derived values, one per element among the first 32, sorted. The input values
     * themselves are not what gets sorted. state stays equal to seed for the whole call.
     */
    public int[] sortInts(int[] arr, boolean desc) {
        int state = seed;
        Integer.reverseBytes(state);
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        int acc = 44513832;
        for (int i = 0; i < n; i++) {
            int t = arr[i];
            // Evaluated as (acc * t + (state >> (t & 31)) + (highestOneBit(seed) ^ state)) ^
            // (state * acc).
            int s = acc * t + (state >> (t & 31)) + (Integer.highestOneBit(seed) ^ state) ^ state * acc;
            int u = s - (s * seed + (acc + t));
            switch (acc - u & 0x3) {
                case 0:
                    u = acc - seed + Integer.rotateRight(u, state & 31);
                    break;
                case 1:
                    u = acc - seed;
                    break;
                case 2:
                    acc ^= Integer.rotateLeft(state, acc & 31) + (seed + state) * 429;
                    break;
                case 3:
                    // ^ binds looser than -, so this is 0 ^ (state - t), which is state - t.
                    u = acc ^ acc ^ state - t;
                    break;
                default:
                    acc = u ^ state;
                    break;
            }
            out[i] = Integer.rotateLeft(acc, 19) - u ^ state;
        }
        // selection sort, descending when desc is true
        for (int i = 0; i < n; i++) {
            // Selection sort: each pass finds the smallest (or largest when desc) remaining value
            // and swaps it into place. For example, [3, 1, 2] ascending becomes [1, 3, 2] and then
            // [1, 2, 3]. Quadratic cost is fine for at most 32 items.
            int mi = i;
            for (int j = i + 1; j < n; j++) {
                // The strict comparison keeps the first of equal candidates as the pick.
                if (desc ? out[j] > out[mi] : out[j] < out[mi]) mi = j;
            }
            int tmp = out[i];
            out[i] = out[mi];
            out[mi] = tmp;
        }
        return out;
    }

    /**
     * count is clamped to 0..64, so a negative count gives an empty list and a large one gives 64
     * entries.
     */
    public List<Long> generateLongs(int count) {
        int mixed = seed ^ count;
        int acc = 44513553;
        int h = Integer.reverseBytes(mixed) ^ 0x2a73911;
        List<Long> out = new ArrayList<>();
        int lim = Math.min(64, Math.max(0, count));
        for (int i = 0; i < lim; i++) {
            for (int k = 0; k < 1; k++) {
                acc = (acc ^ Integer.bitCount(seed)) + (mixed + acc) * 995;
                h ^= (mixed + mixed) * 949 ^ (seed + mixed) * 965;
            }
            // mixed ^ (R ^ mixed) equals R, so this sets mixed to its byte-reversed value.
            mixed ^= Integer.reverseBytes(mixed) ^ mixed;
            int shift = acc & 31;
            acc += h << shift ^ mixed >>> shift;
            h = Integer.rotateLeft(mixed, seed & 31);
            // The cast binds before the shift. The high half is (rotateLeft(acc, 22) - h) ^ mixed,
            // and the low half is acc masked to 32 unsigned bits. Without the mask, a negative acc
            // such as -1 would sign-extend and flip all the high bits.
            out.add((long) (Integer.rotateLeft(acc, 22) - h ^ mixed) << 32 ^ acc & 0xffffffffL);
        }
        return out;
    }

    /**
     * Returns running totals: out[i] holds the total after element i, and the long subtraction
     * wraps on overflow. Null gives an empty array.
     */
    public long[] accumulateLongs(int[] in) {
        int state = seed;
        int h = Integer.reverseBytes(state) ^ 0x2a73a58;
        int acc = 44513880;
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        long[] out = new long[n];
        long total = 0L;
        for (int i = 0; i < n; i++) {
            int v = in[i];
            // state - state is 0, so this runs when acc <= 0.
            if (state - state >= acc) {
                state = ((h | h) ^ h & 0x1e2) - (state + h);
            }
            acc = state - h;
            // h minus (h with the bits of 0x95 cleared) leaves h & 0x95. For example, h = 0xFF
            // becomes 0x95.
            h -= (h | h) ^ h & 0x95;
            // Packs the high half from (rotateLeft(acc, 13) + h) ^ state and the low half from
            // unsigned acc, then subtracts the result from total.
            total -= (long) (Integer.rotateLeft(acc, 13) + h ^ state) << 32 ^ acc & 0xffffffffL;
            out[i] = total;
        }
        return out;
    }

    /**
     * Three rounds fold in and mixed into acc, then a final branch adjusts either v or acc before
     * they are combined.
     */
    public int scramble(int in) {
        int mixed = seed ^ in;
        int acc = 44514160;
        int h = Integer.bitCount(mixed) ^ 0x2a73b70;
        for (int i = 0; i < 3; i++) {
            int t = acc + (((h | in) ^ h & 0x1ae) - Integer.rotateRight(mixed, in & 31));
            // i & 31 is just i, since i stays below 3.
            acc = t + Integer.rotateLeft(t, i & 31);
        }
        // h - h is 0, so u equals h.
        int u = h + (h - h);
        int v = mixed + (Integer.rotateLeft(u, u & 31) + mixed * mixed);
        int w = v + acc;
        // Evaluated as (w * 437) ^ (v - u + w).
        int p = w * 437 ^ v - u + w;
        if ((v + v) * 669 >= acc) {
            v ^= p >>> (acc & 31);
        } else {
            acc -= Integer.rotateLeft(acc, acc & 31) + (acc + v) * 991;
        }
        // Evaluated as v ^ (rotateLeft(acc, 15) - p).
        return v ^ Integer.rotateLeft(acc, 15) - p;
    }

    /**
     * Maps each of the first 32 elements to a derived int. The registers carry over, so each
     * output depends on every earlier element as well as its own.
     */
    public int[] transformInts(int[] arr) {
        int state = seed;
        int h = Integer.bitCount(state) ^ 0x2a739af;
        int acc = 44513711;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            // Evaluated as h ^ (rotateLeft(acc, acc & 31) - (h + v) * 293).
            int t = h ^ Integer.rotateLeft(acc, acc & 31) - (h + v) * 293;
            int u = state ^ (state + v) * 785 + (state + seed) * 613;
            // Evaluated as u ^ ((t - u) ^ (t >> (u & 31))).
            state = u ^ (t - u ^ t >> (u & 31));
            acc ^= acc << (t & 31) ^ ((acc | seed) ^ acc & 0xb1);
            h = t >> (seed & 31);
            for (int k = 0; k < 2; k++) {
                acc ^= Integer.reverse(seed) ^ h ^ (state + acc) * 575;
            }
            // (state + v) & 3 picks one of four updates.
            switch (state + v & 0x3) {
                case 0:
                    acc ^= v ^ state;
                    break;
                case 1:
                    h += Integer.reverse(acc) ^ state;
                    break;
                case 2:
                    h = seed ^ acc;
                    h -= acc - acc;
                    break;
                case 3:
                    acc ^= Integer.lowestOneBit(seed);
                    break;
                default:
                    h -= Integer.rotateLeft(state, v & 31);
                    break;
            }
            out[i] = Integer.rotateLeft(acc, 5) - h ^ state;
        }
        return out;
    }

    /**
     * Like sortInts, this derives one value per element among the first 32 and sorts the derived
     * values. Ascending order unless desc is true.
     */
    public int[] sortIntsBy(int[] arr, boolean desc) {
        int state = seed;
        int h = Integer.bitCount(state) ^ 0x2a739ff;
        int acc = 44513791;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int t = state + (((h | acc) ^ h & 0x16b) + (state ^ state));
            int u;
            // The unsigned shift gives a non-negative value unless seed & 31 is 0, in which case
            // acc is compared as a signed int.
            if (acc >>> (seed & 31) >= 19) {
                acc ^= (t ^ v) - h * v;
                u = acc + h;
            } else {
                t = acc ^ seed;
                u = Integer.rotateLeft(acc, v & 31);
            }
            int w = t ^ u;
            for (int k = 0; k < 3; k++) {
                h = seed + w - (acc ^ w) ^ acc >>> (seed & 31);
            }
            // Evaluated as w + (h * w + (bitCount(v) ^ h)).
            int p = w + (h * w + (Integer.bitCount(v) ^ h));
            int q = acc - (acc + h ^ p >> (seed & 31));
            acc = q - ((Integer.bitCount(q) ^ h) - (Integer.bitCount(h) ^ q));
            state = p ^ acc * p;
            out[i] = Integer.rotateLeft(acc, 9) ^ state ^ h;
        }
        // Same selection sort as in sortInts, applied to the derived values.
        for (int i = 0; i < n; i++) {
            int mi = i;
            for (int j = i + 1; j < n; j++) {
                if (desc ? out[j] > out[mi] : out[j] < out[mi]) mi = j;
            }
            int tmp = out[i];
            out[i] = out[mi];
            out[mi] = tmp;
        }
        return out;
    }

    /**
     * Gives one character for each of the first 64 input characters, in the order read, which is
     * last to first. Every output character falls in 32..95, from space to underscore.
     */
    public String encodeText(String in) {
        int state = seed;
        int h = Integer.bitCount(state) ^ 0x2a73a53;
        int acc = 44513875;
        if (in == null) in = "";
        int len = Math.min(in.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = in.charAt(len - 1 - i);
            h += (state + acc) * 931 - Integer.rotateRight(h, seed & 31);
            int t = acc + (c ^ h);
            // j runs 2, 1, 0 and is added into state, so each pass differs.
            for (int j = 2; j >= 0; j--) {
                h ^= (t | state) ^ t & 0x1dc;
                state += (h << (seed & 31)) + (h + j);
            }
            // t - t is 0, so state += state << (state & 31).
            state += state << (state & 31) ^ t - t;
            acc = t + (Integer.bitCount(seed) ^ state);
            // Masking with 0x3F gives 0..63, so adding 32 gives 32..95. For example, a masked 0
            // gives ' ' and 63 gives '_'.
            sb.append((char) (32 + ((Integer.rotateLeft(acc, 4) ^ state ^ h) & 0x3F)));
        }
        return sb.toString();
    }

    /**
     * Returns at most 32 bytes. A data byte enters only through the equality test and the branch
     * it guards.
     */
    public byte[] encodeBytes(byte[] data, int key) {
        int mixed = key ^ seed;
        int acc = 44513844;
        int h = Integer.bitCount(mixed) ^ 0x2a73a34;
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = data[i];
            Integer.reverseBytes(h);
            // Three multiplications scale mixed by acc cubed, modulo 2^32.
            for (int j = 0; j < 3; j++) {
                mixed *= acc;
            }
            // b is sign-extended to -128..127 before it is compared with the wrapped difference.
            if (acc - h == b) {
                int t = h + seed * mixed;
                h = t + (b ^ t);
            } else {
                acc = h - seed;
            }
            h ^= (acc | acc) ^ acc & 0xc7;
            int u = seed + acc + (mixed - acc);
            mixed = (Integer.reverseBytes(acc) ^ u) + (u + u) * 407 ^ u;
            int r = Integer.rotateLeft(acc, 19) + h ^ mixed;
            // Keeps the low 8 bits of r.
            out[i] = (byte) (r & 0xFF);
        }
        return out;
    }

    /**
     * Walks the first 64 characters forward and cuts when bit 1 of the derived value is clear.
     * Returns a new mutable list.
     */
    public List<String> splitSegments(String in) {
        int state = seed;
        int h = Integer.bitCount(state) ^ 0x2a738c8;
        int acc = 44513480;
        if (in == null) in = "";
        int len = Math.min(in.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = in.charAt(i);
            acc += Integer.rotateRight(state, state & 31);
            // j runs 1 then 0, so the test compares acc ^ 1 and then acc with 19.
            for (int j = 1; j >= 0; j--) {
                if ((acc ^ j) >= 19) {
                    h += (state << (state & 31)) - (state ^ c);
                } else {
                    // h - h is 0, so this branch resets state to zero.
                    state = h - h;
                }
            }
            int t = state ^ Integer.rotateLeft(h, seed & 31);
            h = (h + t) * 199 ^ t >>> (t & 31);
            // Evaluated as t ^ (h * c + (reverse(seed) ^ t)).
            state = t ^ h * c + (Integer.reverse(seed) ^ t);

            sb.append(c);
            if (((Integer.rotateLeft(acc, 25) ^ state ^ h) & 0b10) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) parts.add(sb.toString());
        return parts;
    }

    /**
     * Running totals as in accumulateLongs: out[i] is the total after element i, and each packed
     * value is subtracted with wrapping.
     */
    public long[] hashInts(int[] arr) {
        int state = seed;
        int h = Integer.bitCount(state) ^ 0x2a73949;
        int acc = 44513609;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        long[] out = new long[n];
        long total = 0L;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int t = h + ((state | acc) ^ state & 0x36a ^ (Integer.reverse(acc) ^ h));
            for (int k = 0; k < 1; k++) {
                // Evaluated as rotateRight(t ^ ((acc * v) ^ (seed + t)), state & 31) ^
                // (highestOneBit(acc) ^ state).
                t = Integer.rotateRight(t ^ (acc * v ^ seed + t), state & 31) ^ (Integer.highestOneBit(acc) ^ state);
            }
            acc ^= Integer.rotateRight(t, v & 31) ^ acc << (acc & 31);
            state ^= Integer.rotateRight(t, seed & 31);
            // The square of any int is 0 or 1 modulo 4, and wrapping keeps that. For example, acc
            // = 6 gives 36 & 3 = 0, and acc = 3 gives 9 & 3 = 1.
            switch (acc * acc & 0x3) {
                case 0:
                    t ^= acc - acc;
                    break;
                case 1:
                    t = (t + acc) * 477;
                    break;
                case 2:
                    acc = seed * t;
                    break;
                case 3:
                    acc += t + state;
                    break;
                default:
                    state ^= ((acc | state) ^ acc & 0x60) + (state - seed);
            }
            h = t - ((seed + acc) * 345 - (acc + state) * 61);
            // The high half is rotateLeft(acc, 10) ^ state ^ h, and the low half is acc as
            // unsigned.
            total -= (long) (Integer.rotateLeft(acc, 10) ^ state ^ h) << 32 ^ acc & 0xffffffffL;
            out[i] = total;
        }
        return out;
    }

    /**
     * Folds a, b and seed with straight-line steps and four rounds of acc mixing.
     */
    public int combineInts(int a, int b) {
        int mixed = a ^ b ^ seed;
        int h = 0x2a73ada ^ Integer.reverseBytes(mixed);
        // h - h is 0, so t = h - rotateLeft(mixed, mixed & 31).
        int t = h + (h - h - Integer.rotateLeft(mixed, mixed & 31));
        int u = t ^ t >> (seed & 31);
        int v = Integer.highestOneBit(seed) ^ mixed ^ (u + mixed) * 149;
        int acc = v * v;
        for (int i = 0; i < 4; i++) {
            // Evaluated as (u + acc) * 119 - ((acc | mixed) ^ (mixed & 0x154)).
            acc = (u + acc) * 119 - ((acc | mixed) ^ mixed & 0x154);
        }
        int w = u ^ (mixed + acc) * 803 + Integer.rotateRight(u, acc & 31);
        // Evaluated as mixed ^ rotateLeft(acc ^ ((mixed >>> (seed & 31)) - seed * mixed), 6) ^ w.
        return mixed ^ Integer.rotateLeft(acc ^ (mixed >>> (seed & 31)) - seed * mixed, 6) ^ w;
    }

    /**
     * Hashes at most the first 16 rows and the first 16 columns of each row. Null rows are
     * skipped, and ragged rows are allowed.
     */
    public long hash2D(int[][] m) {
        int state = seed;
        int h = Integer.bitCount(state) ^ 0x2a73bf7;
        int acc = 44514295;
        int rows = (m == null) ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = m[i];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                // Reads each row's capped columns from right to left. For example, a row of 20 is
                // read at indexes 15 down to 0.
                int v = m[i][cols - 1 - j];
                // A signed comparison, so any negative rotated value also takes this branch.
                if (Integer.rotateRight(state, h & 31) <= 0x4) {
                    acc = (acc + seed) * 183 ^ (Integer.lowestOneBit(state) ^ h);
                    state -= (seed | acc) ^ acc & 0x22;
                } else {
                    acc ^= (acc ^ h) - (acc - state);
                }
                int t = state ^ (acc ^ seed);
                // Evaluated as t + ((t + v) * 993 + ((t & 0xfe) ^ (t | v))).
                state = t + ((t + v) * 993 + (t & 0xfe ^ (t | v)));
                h = h - ((h | v) ^ h & 0xbc) ^ (state + state) * 851 - (seed + state);
                switch (Integer.rotateRight(acc, h & 31) & 3) {
                    case 0:
                        state -= h ^ v ^ acc - h;
                        break;
                    case 1:
                        state ^= Integer.rotateRight(h, acc & 31);
                        break;
                    case 2:
                        acc -= v + acc;
                        break;
                    case 3:
                        h -= (state >>> (seed & 31)) + (state + h);
                        break;
                    default:
                        state += h - seed;
                        break;
                }
            }
        }
        // Packs (rotateLeft(acc, 2) - h) ^ state into the high 32 bits and acc as unsigned into
        // the low 32 bits.
        return (long) (Integer.rotateLeft(acc, 2) - h ^ state) << 32 ^ acc & 0xffffffffL;
    }

    public long hashLongs(long[] arr) {
        int state = seed;
        int h = Integer.reverse(state) ^ 0x2a73c1e;
        int acc = 44514334;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            // Reads the first 32 elements from last to first. Each long is folded to an int as v ^
            // (v >>> 32), the same way Long.hashCode folds it.
            long v = arr[n - 1 - i];
            int part = (int) (v ^ (v >>> 32));
            // h ^ h is 0, so t = h + 2h * 957 = h * 1915, modulo 2^32.
            int t = h + ((h ^ h) + (h + h) * 957);
            for (int j = 0; j < 2; j++) {
                t ^= acc - t - (t + state);
            }
            acc += state + seed ^ state << (part & 31);
            int u = t - (state + part) * 735;
            // u - (u - acc) equals acc exactly under wrapping arithmetic, so w is acc.
            int w = u - (u - acc);
            int mixed;
            if (Integer.rotateLeft(acc, seed & 31) >= w) {
                // Evaluated as w ^ (((w | state) ^ (w & 0xfc)) + (seed ^ w)).
                mixed = w ^ ((w | state) ^ w & 0xfc) + (seed ^ w);
                acc ^= state - acc;
            } else {
                mixed = w ^ (part ^ acc);
            }
            h = mixed ^ acc << (state & 31);
        }
        return (long) (Integer.rotateLeft(acc, 27) + h ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Groups the first 32 elements into at most 16 buckets keyed 0..15. Each list stores v ^ h,
     * not v itself. Buckets appear in the order they are first hit, and each list keeps input
     * order.
     */
    public Map<Integer, List<Integer>> bucketByHash(int[] arr) {
        int state = seed;
        int h = Integer.bitCount(state) ^ 0x2a73ae6;
        int acc = 44514022;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int shift = v & 31;
            acc -= acc << shift ^ Integer.rotateLeft(acc, acc & 31);
            Integer.bitCount(h);
            for (int j = 0; j < 4; j++) {
                h -= seed + acc - (state >>> (h & 31));
            }
            // Evaluated as h ^= h + acc - ((h | v) ^ (h & 0xd)).
            h ^= h + acc - ((h | v) ^ h & 0xd);
            int t = state - (acc + state - ((acc | seed) ^ acc & 0x31a));
            int u = t + ((t | acc) ^ t & 0x318);
            state = u - ((acc >> shift) + (seed + u) * 187);
            for (int j = 3; j > 0; j--) {
                if (acc >> (j & 31) > state) {
                    h += (acc + acc) * 931;
                } else {
                    state -= Integer.rotateLeft(state, seed & 31) - ((h | acc) ^ h & 0x6);
                }
            }
            // Clearing the sign bit keeps the value non-negative. Java's % keeps the dividend's
            // sign, so clearing it first lets % 16 give 0..15. For example, a raw -1 becomes
            // 0x7fffffff, which gives bucket 15.
            int bucket = (Integer.rotateLeft(acc, 27) ^ state ^ h) & 0x7fffffff;
            bucket %= 16;
            List<Integer> lst = buckets.get(bucket);
            if (lst == null) {
                lst = new ArrayList<>();
                buckets.put(bucket, lst);
            }
            // Uses h as updated for this element.
            lst.add(v ^ h);
        }
        return buckets;
    }

    /**
     * Maps each of the first 32 elements to a derived int, and the registers carry over between
     * elements.
     */
    public int[] mapInts(int[] in) {
        int state = seed;
        int h = Integer.reverseBytes(state) ^ 0x2a738ab;
        int acc = 44513451;
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = in[i];
            int t;
            int mixIn;
            // The first branch runs only when v equals highestOneBit(state) ^ acc.
            if ((Integer.highestOneBit(state) ^ acc) == v) {
                t = state - Integer.rotateRight(h, h & 31);
                mixIn = Integer.lowestOneBit(acc);
            } else {
                t = (state + h) * 301;
                mixIn = Integer.rotateRight(acc, seed & 31);
            }
            int u = t ^ mixIn;
            int[] temps = new int[3];
            // Evaluated as u ^ (acc + seed - (u + v) * 735).
            int w = u ^ acc + seed - (u + v) * 735;
            temps[0] = h + w;
            temps[1] = v * w;
            temps[2] = seed * h;
            for (int k = 0; k < 3; k++) {
                int temp = temps[k];
            }
            // Evaluated as w ^ ((lowestOneBit(seed) ^ w) + (seed + w)).
            state = w ^ (Integer.lowestOneBit(seed) ^ w) + (seed + w);
            acc = state + h;
            out[i] = Integer.rotateLeft(acc, 30) - h ^ state;
        }
        return out;
    }

    /**
     * Returns at most 32 bytes. Each is the low 8 bits of a value derived from mask, seed and the
     * registers.
     */
    public byte[] maskBytes(byte[] arr, int mask) {
        int mixed = mask ^ seed;
        int acc = 44513788;
        int h = Integer.bitCount(mixed) ^ 0x2a739fc;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = arr[i];
            int t = acc ^ (h * seed ^ h << (seed & 31));
            // Evaluated as (reverse(h) ^ mixed ^ (seed + t)) + (highestOneBit(mixed) ^ mixed).
            h = (Integer.reverse(h) ^ mixed ^ seed + t) + (Integer.highestOneBit(mixed) ^ mixed);
            int u = t + (t + h);
            acc = u + (seed ^ h ^ u - mixed);
            int r = (Integer.rotateLeft(acc, 22) + h ^ mixed) & 0xFF;
            out[i] = (byte) r;
        }
        return out;
    }

    /**
     * Returns at most 32 derived bytes, one per position. Each data byte feeds into mixed at the
     * line below.
     */
    public byte[] shuffleBytes(byte[] arr, int key) {
        int mixed = key ^ seed;
        int acc = 44513748;
        int h = Integer.bitCount(mixed) ^ 0x2a739d4;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = arr[i];
            int t = mixed + (acc + seed) * 711;
            // Evaluated as ((t - ((b | t) ^ (t & 0x1c2) ^ ((t | h) ^ (t & 0x302)))) >> (acc & 31))
            // ^ (acc * acc). b is sign-extended, so a byte such as (byte) 0x80 contributes
            // 0xFFFFFF80.
            mixed = t - ((b | t) ^ t & 0x1c2 ^ ((t | h) ^ t & 0x302)) >> (acc & 31) ^ acc * acc;
            acc += h - seed + ((acc | mixed) ^ acc & 0x2cc);
            int u = h ^ (Integer.lowestOneBit(h) ^ mixed);
            h = u - ((acc | u) ^ acc & 0xe7);
            int r = Integer.rotateLeft(acc, 2) ^ mixed ^ h;
            out[i] = (byte) (r & 0xFF);
        }
        return out;
    }

    /**
     * Like encodeText, this gives one character in 32..95 for each of the first 64 input
     * characters, read last to first.
     */
    public String encodeAscii(String in) {
        int state = seed;
        int h = Integer.reverseBytes(state) ^ 0x2a73922;
        int acc = 44513570;
        if (in == null) in = "";
        int len = Math.min(in.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = in.charAt(len - 1 - i);
            // state - (state - c) equals c, so t = (c + h) * 811.
            int t = (state - (state - c) + h) * 811;
            state = t ^ (acc ^ seed);
            h -= h + state - (seed + acc) * 237;
            for (int j = 2; j >= 0; j--) {
                // The left side is state with the bits of 0x1bc cleared. The test is a signed
                // comparison with state.
                if (((state | state) ^ state & 0x1bc) <= state) {
                    state ^= (acc >>> (h & 31)) - (state + h) * 475;
                } else {
                    // state ^ state is 0, so acc decreases by (h + j) * 19.
                    acc -= (h + j) * 19 - (state ^ state);
                }
            }
            int v = (Integer.rotateLeft(acc, 11) + h ^ state) & 0x3F;
            sb.append((char) (32 + v));
        }
        return sb.toString();
    }

    /**
     * Running totals that add each packed value, where the others in this family subtract it.
     * out[i] holds the sum through element i, and the sum wraps on long overflow.
     */
    public long[] accumulateHash(int[] in) {
        int state = seed;
        int acc = 0x2a73c20 ^ Integer.reverse(state);
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        long[] out = new long[n];
        long total = 0L;
        for (int i = 0; i < n; i++) {
            int v = in[i];
            // Evaluated as (acc + state) ^ (reverseBytes(acc) ^ acc).
            int t = acc + state ^ (Integer.reverseBytes(acc) ^ acc);
            acc += (acc | v) ^ acc & 0x29;
            for (int j = 2; j > 0; j--) {
                int u = acc + ((acc | v) ^ acc & 0x2c6);
                // j runs 2 then 1, so u is shifted right (unsigned) by 2 and then by 1.
                acc = u + ((state | state) ^ state & 0xf0 ^ u >>> (j & 31));
            }
            int w = seed ^ t ^ t * seed;
            int z = w + (w ^ state);
            // Doubles state and adds z shifted right (sign-extending) by acc & 31.
            state = state + state + (z >> (acc & 31));
            // The high half is (rotateLeft(z, 15) + acc) ^ state, and the low half is z as
            // unsigned.
            total += (long) (Integer.rotateLeft(z, 15) + acc ^ state) << 32 ^ z & 0xffffffffL;
            out[i] = total;
        }
        return out;
    }

    /**
     * Hashes the first 64 characters forward, starting from seed2 xor seed. Null and "" hash
     * alike.
     */
    public int hashWithSeed(String in, int seed2) {
        int mixed = seed2 ^ seed;
        int acc = 44513711;
        int h = Integer.reverseBytes(mixed) ^ 0x2a739af;
        if (in == null) in = "";
        int len = Math.min(in.length(), 64);
        for (int i = 0; i < len; i++) {
            char c = in.charAt(i);
            // Rebuilt for each character. The middle entry acc ^ acc is always 0.
            int[] mods = new int[]{(mixed | acc) ^ mixed & 0x8c, acc ^ acc, (mixed | mixed) ^ mixed & 0x134};
            for (int j = 0; j < mods.length; j++) {
                acc += ((mods[j] | mixed) ^ mixed & 0x2d6) + (mixed + h);
            }
            int t = h ^ (acc - h ^ h * mixed);
            for (int k = 1; k >= 0; k--) {
                // acc ^ acc is 0, so the test is t > 0. t does not change in this loop, so both
                // passes take the same branch.
                if ((acc ^ acc) < t) {
                    acc -= Integer.reverse(mixed) ^ acc;
                } else {
                    mixed ^= Integer.rotateLeft(acc, t & 31) ^ (t ^ k);
                }
            }
            h = t - ((t >>> (seed & 31)) - (mixed - seed));
            int u = acc ^ (Integer.reverseBytes(mixed) ^ acc);
            mixed = Integer.rotateLeft(mixed, h & 31) - mixed * u;
            acc = u ^ (mixed ^ h) + (Integer.reverseBytes(mixed) ^ u);
        }
        // Evaluated as (rotateLeft(acc, 3) + h) ^ mixed.
        return Integer.rotateLeft(acc, 3) + h ^ mixed;
    }

    /**
     * Folds a, b and seed, then runs two rotation rounds and four multiply rounds to give one int.
     */
    public int foldInts(int a, int b) {
        int[] shifts = new int[2];
        int mixed = b ^ a ^ seed;
        int bitCount = Integer.bitCount(mixed);
        int acc = 44514330;
        // Evaluated as mixed ^ (44514330 - (bitCount ^ 0x2a73c1a)).
        int h = mixed ^ 44514330 - (bitCount ^ 0x2a73c1a);
        shifts[0] = h >> (seed & 31);
        shifts[1] = 44514330 >>> (seed & 31);
        for (int i = 0; i < shifts.length; i++) {
            acc ^= (seed + h) * 277 ^ Integer.rotateRight(acc, shifts[i] & 31);
        }
        int t = acc + acc - Integer.rotateLeft(h, h & 31) - (seed + h) * 801;
        int n = 4;
        for (int i = 0; i < n; i++) {
            if (acc * t != t) {
                // t - t is 0, so acc += acc * a, which leaves acc * (a + 1) modulo 2^32.
                acc -= t - t - acc * a;
            } else {
                t -= acc + i - (h + acc);
            }
        }
        // Evaluated as (rotateLeft(acc, 23) - t) ^ h.
        return Integer.rotateLeft(acc, 23) - t ^ h;
    }

    /**
     * Same scaling scheme as scaleDoubles: each of the first 32 values is multiplied by a factor
     * in 1..128 and divided by 1 + |h|. Signs, NaN and infinities carry through.
     */
    public double[] weighDoubles(double[] in) {
        int state = seed;
        int h = Integer.reverseBytes(state) ^ 0x2a738df;
        int acc = 44513503;
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // Keeps only the low 32 bits of the double's bit pattern.
            int bits = (int) Double.doubleToLongBits(in[i]);
            // Evaluated as (state & 0x189) ^ (state | bits).
            int t = state & 0x189 ^ (state | bits);
            int u = h ^ t + t - acc * h;
            int w = t - (t ^ bits);
            for (int k = 3; k > 0; k--) {
                acc -= (seed | w) ^ w & 0x39d;
                u += Integer.bitCount(k) ^ acc ^ u * u;
            }
            // (u - bits) & 3 picks one of four updates to w.
            switch (u - bits & 0x3) {
                case 0:
                    w = acc * u;
                    break;
                case 1:
                    w ^= bits * acc;
                    break;
                case 2:
                    w += seed ^ acc ^ w * u;
                    break;
                case 3:
                    // Evaluated as w -= (w - bits) ^ (seed * w).
                    w -= w - bits ^ seed * w;
                    break;
                default:
                    acc -= (acc + u) * 3 - (acc + acc) * 775;
                    break;
            }
            int shift = acc & 31;
            state = w + (Integer.rotateRight(acc, shift) - (w >> shift));
            h = u - Integer.rotateRight(acc, u & 31);
            // Masking gives 0..127, so the factor is 1.0..128.0.
            double factor = ((Integer.rotateLeft(acc, 18) ^ state ^ h) & 0x7F) + 1.0;
            out[i] = in[i] * factor / (1.0 + Math.abs((double) h));
        }
        return out;
    }

    /**
     * n is clamped to 0..64, and k counts down from lim - 1 to 0. For example, n = 3 gives k = 2,
     * 1, 0.
     */
    public List<Long> generateSequence(int n) {
        int mixed = seed ^ n;
        int acc = 44514319;
        int h = Integer.reverse(mixed) ^ 0x2a73c0f;
        List<Long> out = new ArrayList<>();
        int lim = Math.min(64, Math.max(0, n));
        for (int i = 0; i < lim; i++) {
            int k = lim - 1 - i;
            // Two bits of mixed ^ acc pick the update, and selector 3 falls to the default.
            switch ((mixed ^ acc) & 0x3) {
                case 0:
                    acc = (acc + k) * 935 + (mixed + mixed);
                    break;
                case 1:
                    mixed -= (h + h) * 895 ^ (seed ^ acc);
                    break;
                case 2:
                    mixed += (h + h) * 43;
                    break;
                default:
                    // Sets h to h * (1 - k). For example, k = 0 leaves h unchanged and k = 1 sets
                    // it to 0.
                    h -= h * k;
                    break;
            }
            int t = acc + mixed;
            int u = Integer.rotateRight(mixed, mixed & 31) ^ t;
            int w = (u + h) * 195 ^ (u ^ k);
            acc += (w >> (acc & 31)) - Integer.rotateRight(acc, k & 31);
            mixed = w ^ w >>> (h & 31);
            // The high half is (rotateLeft(acc, 4) - h) ^ mixed, and the low half is acc as
            // unsigned.
            long entry = (long) (Integer.rotateLeft(acc, 4) - h ^ mixed) << 32 ^ acc & 0xffffffffL;
            out.add(entry);
        }
        return out;
    }

    public int delegateHash(int in) {
        // Builds a new MixHasher on every call and mixes its output with seed.
        int inner = new MixHasher().mixIntTwo(in);
        int reverse = Integer.reverse(seed ^ inner);
        int acc = 44514211;
        int h = reverse ^ 0x2a73ba3;
        int t = seed * 44514211 ^ (44514211 + inner) * 983;
        // Reduces to t + 2t = 3t, modulo 2^32.
        int u = h - (h - t - (t + t));
        for (int i = 0; i < 4; i++) {
            acc ^= t - acc - (u + u) * 825;
            // Sets u to -i, so u leaves the loop as -3. The acc update above still sees u from
            // before this line.
            u -= u + i;
        }
        int v = t - (Integer.bitCount(acc) ^ acc);
        int w;
        // For a positive shift, v >> s equals v only when v is 0 or -1. The test therefore holds
        // unless acc & 31 is 0 or v is one of those.
        if (v >> (acc & 31) != v) {
            u *= v;
            w = inner * v + (u + v);
        } else {
            w = (Integer.reverse(u) ^ acc) - (acc + v);
        }
        int p = v + w;
        int q = u + ((Integer.bitCount(acc) ^ p) - (u >> (u & 31)));
        int r = Integer.rotateRight(p, p & 31) ^ q;
        // Evaluated as p ^ (rotateLeft(acc, 11) - r).
        return p ^ Integer.rotateLeft(acc, 11) - r;
    }

    /**
     * Like indexOfValue, this returns the last index whose derived value equals key, or -1. Only
     * the first 32 elements are examined.
     */
    public int findIndex(int[] arr, int key) {
        int mixed = seed ^ key;
        int acc = 44513782;
        int h = Integer.reverseBytes(mixed) ^ 0x2a739f6;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int t = mixed + (((h | mixed) ^ h & 0x21d) - (h - seed));
            for (int j = 0; j < 1; j++) {
                t += t * acc;
                int bits = acc | h;
                // & binds before ^, so this is ((acc & 0x231) ^ bits) - ((acc & 0x38) ^ bits).
                acc = (acc & 0x231 ^ bits) - (acc & 0x38 ^ bits);
            }
            int u = t - (h + h);
            mixed = u + (u - v);
            for (int j = 0; j < 2; j++) {
                if (Integer.rotateLeft(mixed, acc & 31) <= acc) {
                    mixed += (seed | h) ^ h & 0xa6;
                } else {
                    // reverse(0) is 0 and reverse(1) is Integer.MIN_VALUE, so the pass number
                    // flips only bit 31.
                    acc = Integer.reverse(j) ^ mixed;
                }
            }
            // Evaluated as (rotateLeft(acc, 25) ^ mixed ^ h) == key.
            if ((Integer.rotateLeft(acc, 25) ^ mixed ^ h) == key) idx = i;
        }
        return idx;
    }

    /**
     * Maps each of the first 32 elements to a derived int, and the registers carry over between
     * elements.
     */
    public int[] mixArray(int[] arr) {
        int state = seed;
        int h = Integer.reverse(state) ^ 0x2a7384d;
        int acc = 44513357;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int t = acc ^ (Integer.reverse(acc) ^ state);
            h = (t + seed) * 143 - (h ^ t);
            int u = t - (h >> (seed & 31));
            state ^= (u >>> (state & 31)) - Integer.rotateLeft(state, h & 31);
            for (int k = 4; k > 0; k--) {
                // k runs 4 down to 1, so k & 31 is k. The unsigned shift keeps u's top bits from
                // counting as negative.
                if (u >>> (k & 31) <= k) {
                    h = Integer.rotateRight(u, h & 31) ^ h;
                } else {
                    state -= (h | state) ^ h & 0x11d;
                }
            }
            acc = h * h - (v + state) * 629;
            // Evaluated as (rotateLeft(acc, 21) + h) ^ state.
            out[i] = Integer.rotateLeft(acc, 21) + h ^ state;
        }
        return out;
    }

    /**
     * Works out the greatest common divisor of two offset magnitudes, then xors it with mixing
     * values.
     */
    public long gcdLike(int x, int y) {
        int h = Integer.bitCount(x ^ y ^ seed) ^ 0x2a73b43;
        int t = h - 44514115 + Integer.rotateRight(h, x & 31);
        int sum = t + h;
        int acc = -1752873030;
        int u;
        if (sum * 11 >= 19) {
            u = h + sum * 99;
            acc = -1752873030 - (t >> (u & 31));
        } else {
            u = (h ^ Integer.lowestOneBit(-1752873030)) + -1752873030 * x;
        }
        // u - (t + u) equals -t, so v = -t.
        int v = u - (t + u);
        int w = acc - v ^ (Integer.reverseBytes(acc) ^ t);
        int z = t - (v + v + (w + x));
        // Widening to long before Math.abs gives 2147483648 for Integer.MIN_VALUE instead of a
        // negative value. Both operands lie between 1 and 2^31 + 256, so the loop below ends with
        // a >= 1.
        long a = Math.abs((long) x) + (z & 0xff) + 1L;
        long b = Math.abs((long) y) + (w & 0xff) + 1L;
        // Euclid's algorithm on the two offset magnitudes
        while (b != 0L) {
            // For example, a = 12 and b = 18 go to (18, 12), then (12, 6), then (6, 0), which
            // yields 6.
            long rem = a % b;
            a = b;
            b = rem;
        }
        // The int on the right is sign-extended to long before the xor, so a negative value flips
        // the high 32 bits of the gcd.
        return a ^ (v ^ (z ^ Integer.rotateLeft(w, 16)));
    }

    /**
     * Running totals as in accumulateLongs: each packed value is subtracted, and out[i] holds the
     * total through element i.
     */
    public long[] accumulateDiffs(int[] in) {
        int state = seed;
        int h = Integer.reverseBytes(state) ^ 0x2a7399f;
        int acc = 44513695;
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        long[] out = new long[n];
        long total = 0L;
        for (int i = 0; i < n; i++) {
            int v = in[i];
            Integer.rotateRight(acc, seed & 31);
            for (int j = 0; j < 4; j++) {
                // Four passes, each subtracting acc shifted right (unsigned) by state & 31. A
                // shift of 0 zeroes acc on the first pass.
                acc -= acc >>> (state & 31);
            }
            if (acc - seed >= h) {
                state -= ((acc | state) ^ acc & 0x1ec) + ((seed | h) ^ h & 0x1a0);
                acc -= Integer.reverse(h) ^ h;
            } else {
                // Evaluated as (acc & 0x198) ^ (acc | v).
                acc = acc & 0x198 ^ (acc | v);
            }
            // acc ^ acc is 0, so t = state >>> (state & 31).
            int t = (acc ^ acc) + (state >>> (state & 31));
            state = t - ((h << (v & 31)) - Integer.rotateRight(t, t & 31));
            h -= (v | acc) ^ acc & 0x29;
            // The high half is (rotateLeft(acc, 6) + h) ^ state, and the low half is acc as
            // unsigned.
            total -= (long) (Integer.rotateLeft(acc, 6) + h ^ state) << 32 ^ acc & 0xffffffffL;
            out[i] = total;
        }
        return out;
    }

    /**
     * Hashes the first 64 characters forward, starting from key xor seed. Null and "" hash alike.
     */
    public int hashStringMix(String in, int key) {
        int mixed = key ^ seed;
        int acc = 44513385;
        int h = Integer.bitCount(mixed) ^ 0x2a73869;
        if (in == null) in = "";
        int len = Math.min(in.length(), 64);
        for (int i = 0; i < len; i++) {
            char c = in.charAt(i);
            int t = mixed + Integer.rotateLeft(acc, seed & 31);
            int u = h - c + (t - seed);
            acc = u + (h * u + (t + t) * 509);
            // h ^ (acc ^ h) equals acc, so h is set to acc.
            h ^= acc ^ h;
            mixed = t - (seed * t + (t + acc));
            // c is widened to an int in 0..65535. reverseBytes moves its low byte into bits
            // 24..31, so characters whose low byte is 0x80 or more give a negative operand.
            if ((Integer.reverseBytes(c) ^ h) < 15) {
                acc -= h * h;
                mixed += mixed - seed;
            } else {
                h ^= c * mixed;
            }
        }
        // All three registers are xored together after acc is rotated left by 20.
        return Integer.rotateLeft(acc, 20) ^ mixed ^ h;
    }
}
