/*
 * Computes seeded, repeatable mixes of ints, longs, doubles, bytes, strings, arrays and maps, and
 * returns mixed values, running accumulations, per-bin counts, string chunks, grouped or sorted
 * values, or gcd-based results. Every method starts local int variables from values derived from
 * the public seed field, often XORed with an argument. It then advances them per input element or
 * through fixed rounds, using shifts, rotations, multiplications and XORs, and reads its result
 * from that local state. Nothing is kept between calls except seed itself, so calls need no
 * particular order, but assigning seed changes what later calls return. One method also passes its
 * argument through HashMixer12.mixInt before mixing.
 */
package app.hash131;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import app.hash105.HashMixer12;

/**
 * Seeded integer mixing routines. Every method caps its input at a fixed length
 * (32 array elements, 64 characters or 64 generated values).
 */
public final class HashMixer2 {

    /**
     * Starting value for every method's local state. It is public and writable, so assigning it
     * changes the output of all later calls on this instance, and many methods mix it in again
     * inside their loops.
     */
    public int seed = 352734;
    public final long baseValue;

    /**
     * Sets baseValue only; seed keeps its field initializer value until a caller assigns it.
     */
    public HashMixer2() {
        baseValue = 325666910L;
    }

    /**
     * Returns one long per element, at most 32. out[i] is the XOR of the step words of steps 0
     * through i, so each entry depends on every earlier step. Each step word is built from state,
     * r and h, which fixed rounds advance on every iteration. A null or empty array yields an
     * empty result.
     */
    public long[] mixToLongs(int[] vals) {
        int h = seed;
        int reverseBytes = Integer.reverseBytes(h);
        int state = 325667858;
        int r = reverseBytes ^ 0x13694c12;
        int i = 0;
        // A null array gives n = 0 and an empty result; longer arrays are cut, so 40 elements give
        // n = 32.
        int n = vals == null ? 0 : Math.min(vals.length, 32);
        long[] out = new long[n];
        long acc = 0L;

        while (i < n) {
            int x = vals[i];

            int j = 1;
            while (j-- > 0) {
                r = (r & 0x3a4 ^ (r | h)) + (h - h);
                state -= state - j;
            }

            j = 4;
            do {
                // Runs four passes with j = 4, 3, 2, 1, and j serves both as the comparison bound
                // and as a subtrahend. The parenthesized left side is (state | state) ^ (state &
                // 0x350), because & binds tighter than ^.
                state += ((state | state) ^ state & 0x350) < j ? r * h - (r - h) : Integer.bitCount(h) ^ r ^ h - j;
            } while (--j > 0);

            state += (h | state) ^ h & 0x2f3;
            r ^= (r | h) ^ r & 0x2b8;
            h ^= h >>> (h & 0x1f);

            // Packs a 64-bit step word. The high half is (rotateLeft(state, 18) + r) ^ h shifted
            // up 32 bits, and state & 0xffffffffL forms the low half. The mask stops sign
            // extension, so state = -1 contributes 0x00000000FFFFFFFF rather than setting all 64
            // bits.
            acc ^= (long) (Integer.rotateLeft(state, 18) + r ^ h) << 32 ^ state & 0xffffffffL;
            out[i] = acc;

            i++;
        }

        return out;
    }

    /**
     * Counts the first 32 strings under generated keys, and a LinkedHashMap keeps the keys in
     * first-seen order. Each key is the trimmed string, or "" for null, followed by the hex form
     * of a value in 0..31. The suffix comes from state, r and h, which advance with every element,
     * so two equal strings can count under the same key or under different ones.
     */
    public Map<String, Integer> countStrings(String[] arr) {
        int h = seed;
        int bitCount = Integer.bitCount(h);
        int state = 325667093;
        int r = bitCount ^ 0x13694915;
        int i = 0;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();

        while (i < n) {
            String s = arr[i];
            if (s != null) {
                s.hashCode();
            }

            int t = r + (state - r - Integer.rotateRight(state, r & 0x1f));
            state -= Integer.rotateLeft(t, t & 0x1f) - (t ^ state);

            int j = 4;
            do {
                int u = h ^ ((state | t) ^ state & 0x370);
                h = u + (u ^ t);
            } while (--j > 0);

            r = t - h;
            // The & 0x1f keeps the suffix value in 0..31, so Integer.toHexString gives one or two
            // digits: 5 becomes "5" and 31 becomes "1f". Trimming means " ab " and "ab" share the
            // same prefix.
            String key = (arr[i] == null ? "" : arr[i].trim())
                    + Integer.toHexString((Integer.rotateLeft(state, 3) + r ^ h) & 0x1f);

            // A missing key starts at 1 and a repeated key adds 1 to its count, so the values sum
            // to the number of strings processed.
            Integer prev = out.get(key);
            if (prev == null) out.put(key, 1);
            else out.put(key, prev + 1);

            i++;
        }

        return out;
    }

    /**
     * Produces one byte per input position, at most 32, with h starting from t XORed with seed.
     * Each output byte comes from the evolving state, r and h, and the parts array feeds two
     * derived values back into h on every step.
     */
    public byte[] scrambleBytes(byte[] arr, int t) {
        int h = t ^ seed;
        int reverseBytes = Integer.reverseBytes(h);
        int state = 325667060;
        int r = reverseBytes ^ 0x136948f4;

        int i = 0;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        byte[] out = new byte[n];

        while (i < n) {
            byte v = arr[i];

            // Holds a rotated r and state + r for this step only. The loop below adds a term for
            // each into h, so both influence the next step.
            int[] parts = new int[2];
            state ^= (state + state) * 33;
            int b = r ^ (h ^ h) + ((r | h) ^ r & 0x39);
            int c = Integer.highestOneBit(h) ^ b;

            r = (b ^ c - (state - seed)) - ((state | seed) ^ state & 0x3d);
            h += state * h;

            parts[0] = Integer.rotateLeft(r, h & 0x1f);
            parts[1] = state + r;

            for (int k = 0; k < 2; k++) {
                // The shift count is masked to 0..31, so parts[k] = 37 gives a shift of 5.
                h += (Integer.highestOneBit(parts[k]) ^ state) + (r << (parts[k] & 0x1f));
            }

            // The cast keeps only the low 8 bits, so an int of 0x1234 becomes the byte 0x34.
            out[i] = (byte) (Integer.rotateLeft(state, 20) + r ^ h);

            i++;
        }

        return out;
    }

    /**
     * Mixes two ints through a short fixed sequence. h starts as x ^ y ^ seed, and a two-round
     * loop folds x into z. A comparison then decides whether h or t takes a further XOR before the
     * final rotation.
     */
    public int mixPair(int x, int y) {
        int h = y ^ x ^ seed;
        int r = Integer.reverse(h) ^ 0x13694900;

        int z = 0x13694900 ^ (Integer.highestOneBit(h) ^ h);

        int t = r - ((h | h) ^ h & 0x69);

        // Each of the two rounds adds x to t and multiplies, since + binds tighter than ^ and u is
        // z ^ (t + x). So z depends on x beyond x's share in h.
        for (int k = 0; k < 2; k++) {
            int u = z ^ t + x;
            z = (u ^ Integer.reverse(t)) + (u + h) * 333;
        }

        // Compares wrapped int values: z - t can overflow, so a large positive z and a negative t
        // may give a negative difference.
        if (z - t >= x) {
            h ^= Integer.bitCount(seed) ^ z ^ t >> (t & 0x1f);
        } else {
            t ^= t >>> (seed & 0x1f);
        }

        int q = Integer.rotateRight(h, seed & 0x1f);
        // Parses as (rotateLeft(q, 29) - t) ^ h.
        return Integer.rotateLeft(q, 29) - t ^ h;
    }

    /**
     * Combines two ints in straight-line steps with one conditional shift. h starts as x ^ y ^
     * seed, and x is subtracted again when forming z.
     */
    public int combineInts(int x, int y) {
        int h = y ^ x ^ seed;
        int r = Integer.bitCount(h) ^ 0x13694b87;

        // Operator precedence makes this ((h - x) ^ (r * 325667719)) ^ r.
        int z = h - x ^ r * 325667719 ^ r;

        // When the condition holds, h is replaced by z shifted left by its own low five bits; for
        // example, z & 0x1f = 3 gives z << 3.
        if (((0x13694b87 | z) ^ 0x207) >= z) {
            h = z << (z & 0x1f);
        }

        // Parses as h ^ ((2146336054 + seed) - (h - 2146336054)), since + and - bind tighter than
        // ^.
        int u = h ^ 2146336054 + seed - (h - 2146336054);

        int w = 325667719 + (u - seed);

        int q = Integer.rotateRight(2146336054, w & 0x1f)
                ^ Integer.rotateRight(w, u & 0x1f);

        // Parses as u ^ (rotateLeft(w, 20) + q).
        return u ^ Integer.rotateLeft(w, 20) + q;
    }

    /**
     * Folds up to 32 longs into one long. Each value is reduced to an int lo, and one of four
     * updates is chosen from state squared. lo is then multiplied into r and state, so every
     * element affects the final packing.
     */
    public long foldLongs(long[] vals) {
        int h = seed;
        int reverseBytes = Integer.reverseBytes(h);
        int state = 325667891;
        int r = reverseBytes ^ 0x13694c33;

        int n = vals == null ? 0 : Math.min(vals.length, 32);

        for (int i = 0; i < n; i++) {
            long v = vals[i];
            // XORs the high half into the low half before narrowing, the same fold that
            // Long.hashCode uses; for example, 0x0000000100000002L gives 1 ^ 2 = 3.
            int lo = (int) (v ^ v >>> 32);
            int sq = state * state;

            // The low two bits of sq pick the branch, and the default branch takes the value 3.
            switch (sq & 3) {
                case 0:
                    r += sq ^ r + r;
                    break;
                case 1:
                    h += (state | state) ^ state & 0x18f;
                    break;
                case 2:
                    h += state - r;
                    break;
                default:
                    state += (r | lo) ^ r & 0x1c7;
            }

            int t = h - ((r + state) * 183 + (r + h) * 873);
            int u = r + ((Integer.reverseBytes(seed) ^ state) + (r ^ t));
            r = u + u * lo;
            state = state * lo - (r << (t & 0x1f));
            int w = state + r;
            h = w ^ w * 769;
        }

        // The high half is (rotateLeft(state, 16) + r) ^ h and the low half is the unsigned state.
        // A null or empty array returns the packing of the starting values.
        return (long) (Integer.rotateLeft(state, 16) + r ^ h) << 32 ^ state & 0xffffffffL;
    }

    /**
     * Splits the first 64 characters into consecutive chunks. A chunk closes after a character
     * whenever a bit test on the evolving state passes, and any unfinished tail is added at the
     * end. Joining the chunks in order gives back those characters. No chunk is empty, because the
     * character is appended before the test, and null or empty input gives an empty list.
     */
    public List<String> splitChunks(final String in) {
        int bitCount = Integer.bitCount(seed);
        int state = 325666975;
        int r = bitCount ^ 0x1369489f;
        final String s = in == null ? "" : in;
        int len = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder b = new StringBuilder();
        int i = 0;
        while (i < len) {
            char ch = s.charAt(i);

            int t = state ^ r;
            state += t - r;

            // Character values set the rotation; 'a' (97) gives 97 & 0x1f = 1.
            int shift = ch & 0x1f;

            // Rotating t and masking with 3 yields 0..3, so one of the four numbered cases runs.
            switch (Integer.rotateLeft(t, shift) & 3) {
                case 0:
                    r += Integer.rotateLeft(state, shift) + (t ^ r);
                    break;
                case 1:
                    r = Integer.bitCount(state) ^ state;
                    break;
                case 2:
                    t += r * t;
                    break;
                case 3:
                    r -= (state + ch) * 587 - (r + r);
                    break;
                default:
                    state = (state + state) * 283 - (t >>> (r & 0x1f));
            }

            b.append(ch);

            // A boundary falls after ch when bits 1 and 2 of the test value are both zero. For
            // "abc" with a boundary only after 'b', the result is ["ab", "c"].
            if (((Integer.rotateLeft(state, 8) - r ^ t) & 6) == 0) {
                out.add(b.toString());
                // Starts the next chunk with an empty builder.
                b = new StringBuilder();
            }

            i++;
        }

        // Keeps the trailing characters that did not end on a boundary.
        if (b.length() > 0) out.add(b.toString());
        return out;
    }

    /**
     * Fills an array of at most 32 values, each derived from state, r and h as they advance with
     * each position. It then sorts the array in place by insertion sort, ascending by default or
     * descending when descending is true.
     */
    public int[] sortInts(int[] vals, boolean descending) {
        int h = seed;
        int reverseBytes = Integer.reverseBytes(h);
        int state = 325667665;
        int r = reverseBytes ^ 0x13694b51;

        int[] out;
        int n = vals == null ? 0 : Math.min(vals.length, 32);
        out = new int[n];

        int i = 0;
        while (i < n) {
            int v = vals[i];

            int t = state + ((state | h) ^ state & 0x24 ^ (r + r) * 851) ^ ((seed + h) * 333 ^ h + r);
            int u = t - ((t | t) ^ t & 0x1ea);

            int j = 1;
            while (j-- > 0) {
                h -= (h | seed) ^ h & 0x2e7;
                r -= (seed + u) * 385;
            }

            int w = u + u;
            state = w ^ (w + w) * 527;

            // Parses as (rotateLeft(state, 10) + r) ^ h.
            out[i] = Integer.rotateLeft(state, 10) + r ^ h;
            i++;
        }

        // Insertion sort, shown on the ascending input [3, 1, 2]. At k = 1 the value 1 moves
        // before 3, giving [1, 3, 2]. At k = 2 the 3 shifts right and 2 takes its slot, giving [1,
        // 2, 3].
        int k = 1;
        while (k < n) {
            int t = out[k];
            int x = k - 1;

            while (x >= 0) {
                // The strict comparison stops at equal values, so equal entries keep their
                // relative order.
                boolean cmp = descending ? out[x] < t : out[x] > t;
                if (!cmp) break;
                out[x + 1] = out[x];
                x--;
            }
            // x + 1 is the slot left open by the shifting, or k itself when nothing moved.
            out[x + 1] = t;
            k++;
        }

        return out;
    }

    /**
     * Produces one byte per input position, at most 32. The bytes come from h, which starts as x ^
     * seed, and from acc, which carries over from one step to the next.
     */
    public byte[] xorBytes(byte[] arr, int x) {
        int h = x ^ seed;
        Integer.reverseBytes(h);

        int i = 0;
        int n = arr == null ? 0 : Math.min(arr.length, 32);

        byte[] out = new byte[n];
        int acc = 325667801;

        while (i < n) {
            byte b = arr[i];

            // seed & 0x1f keeps the rotation within 0..31.
            int s0 = h * h - Integer.rotateRight(acc, seed & 0x1f);
            int s1 = acc ^ Integer.lowestOneBit(h);

            for (int j = 0; j < 3; j++) {
                s1 += Integer.highestOneBit(h) ^ h;
            }

            h -= (s0 + s1) * 701 + (h + h) * 5;
            // acc links this step to the next; the shift count is again limited to 0..31 by seed &
            // 0x1f.
            acc = s1 - (s0 << (seed & 0x1f));

            // Parses as h ^ (rotateLeft(acc, 7) - s0), and the cast keeps only the low 8 bits.
            out[i] = (byte) (h ^ Integer.rotateLeft(acc, 7) - s0);
            i++;
        }

        return out;
    }

    /**
     * Builds a ten-bin weighted histogram over the first 64 characters. Each character updates a,
     * h and t, then adds a weight to the bin picked from q, a and h.
     */
    public int[] histogramChars(final String in) {
        int a = seed;
        int h = 0x13694b42 ^ Integer.reverse(a);

        final String s = in == null ? "" : in;
        int limit = Math.min(s.length(), 64);
        int[] out = new int[10];

        int i = 0;
        while (i < limit) {
            char ch = s.charAt(i);

            for (int j = 0; j < 4; j++) {
            }

            // Multiplies the char code into the running h, so character values drive every later
            // step.
            int b = ch * h;
            int t = h + b * a;

            // Branches on whether the wrapped sum b + t is below b.
            if (b + t < b) {
                int u = t ^ (seed + t) * 799;
                t = u - (a - u);
            } else {
                a ^= (b ^ b) + (a ^ b);
            }

            Integer.rotateLeft(t, a & 0x1f);

            int q = b - (b + a);
            // Since h is a square, h & 3 is only 0 or 1: squares are 0 or 1 modulo 4, and 2^32 is
            // a multiple of 4. So each character adds 1 or 2 below, and the bins total between len
            // and 2 * len.
            h = q * q;

            // Clearing the sign bit before % 10 keeps the index in 0..9. For -7 the mask gives
            // 2147483641, and 2147483641 % 10 is 1; without the mask, -7 % 10 would be -7 and out
            // of bounds.
            out[((Integer.rotateLeft(q, 29) - h ^ a) & 0x7fffffff) % 10] += (h & 3) + 1;

            i++;
        }

        return out;
    }

    /**
     * Chunks the first 64 characters into non-empty pieces that join back to the input, then
     * returns them as an array. Character values enter h, t and state, so where the boundaries
     * fall depends on the text.
     */
    public String[] splitToArray(final String in) {
        int h = seed;
        int reverse = Integer.reverse(h);
        int state = 325667444;
        int r = reverse ^ 0x13694a74;

        final String s = in == null ? "" : in;
        int len = Math.min(s.length(), 64);

        List<String> out = new ArrayList<>();
        StringBuilder b = new StringBuilder();

        int i = 0;
        while (i < len) {
            char ch = s.charAt(i);

            // Runs two passes with j = 2 and then 1; j only changes the unsigned shift of state.
            int j = 2;
            do {
                h -= state + seed + (h - ch);
                r += h ^ state ^ state >>> (j & 0x1f);
            } while (--j > 0);

            int t = r ^ ((state + ch) * 619 ^ ((h | state) ^ h & 0x150));
            int u = state + ((h >> (seed & 0x1f)) + Integer.rotateRight(state, t & 0x1f));

            int k = 1;
            while (k-- > 0) {
                int w;
                // k has already dropped to 0 here, so this branch runs exactly when the rotated u
                // is negative.
                if (Integer.rotateLeft(u, u & 0x1f) < k) {
                    t |= h;
                    w = h & 0x389;
                } else {
                    w = ((u | h) ^ u & 0x5d) + (h >>> (t & 0x1f));
                }
                t ^= w;
            }

            state = (Integer.bitCount(h) ^ t) - ((h | h) ^ h & 0x1ba);
            h -= Integer.reverseBytes(ch) ^ state;
            r = t + (Integer.rotateLeft(t, state & 0x1f) ^ (state + h) * 649);

            b.append(ch);

            // A boundary follows ch when bits 1 and 2 of the test value are both zero.
            if (((Integer.rotateLeft(state, 15) - r ^ h) & 6) == 0) {
                out.add(b.toString());
                b = new StringBuilder();
            }

            i++;
        }

        if (b.length() > 0) out.add(b.toString());
        // Passing a correctly sized array lets toArray fill it directly.
        return out.toArray(new String[out.size()]);
    }

    /**
     * Blends two ints in straight-line code. One branch decides whether to add x plus a constant
     * or a rotation of r.
     */
    public int blendInts(int x, int y) {
        int h = y ^ x ^ seed;
        // Shift binds tighter than ^, so this is bitCount(h) ^ 0x13694a24 ^ (h << (h & 0x1f)).
        int f = Integer.bitCount(h) ^ 0x13694a24 ^ h << (h & 0x1f);
        int z = f + (h + f);

        // x enters again as a multiplier, so the two arguments do not play the same role.
        int r = h - z * x;
        int add;
        // Holds at least for r = 0, since any multiple of 0 is 0. In that case sum is x +
        // 325667364 and z is XORed with a rotated constant.
        if (325667364 * r == r) {
            z ^= Integer.rotateLeft(325667364, 4);
            add = x + 325667364;
        } else {
            add = Integer.rotateLeft(r, seed & 0x1f);
        }

        int sum = r + add;
        // Parses as (rotateLeft(325667364, 16) + z) ^ sum.
        return Integer.rotateLeft(325667364, 16) + z ^ sum;
    }

    /**
     * Runs Euclid's algorithm on |x| and |y|, each raised by a small mixed offset, then XORs the
     * gcd with mixed state. Both operands are at least 1, so the loop always finishes and the gcd
     * is at least 1.
     */
    public long gcdMix(int x, int y) {
        int h = x ^ y ^ seed;
        int bitCount = Integer.bitCount(h);
        int state = 325667504;
        int r = bitCount ^ 0x13694ab0;

        int k = 1;
        // Runs one pass only, as k goes from 1 to 0.
        while (k-- > 0) {
            r -= state + h;
            state += seed ^ r;
        }

        int s = state ^ h - state;
        int t = h + ((h >>> (s & 0x1f)) + (Integer.reverse(r) ^ h));

        for (int j = 0; j < 3; j++) {
            t = s >>> (seed & 0x1f);
            // x ^ (y ^ x) equals y, so each pass sets s to Integer.reverseBytes(j). After the loop
            // s is Integer.reverseBytes(2), which is 0x02000000, while t was last computed from
            // the value set when j was 1.
            s ^= Integer.reverseBytes(j) ^ s;
        }

        int u = t ^ s + t - Integer.rotateRight(r, t & 0x1f);

        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive: (long) -2147483648
        // gives 2147483648. The + 1L makes p at least 1.
        long p = Math.abs((long) x) + (u & 0xff) + 1L;
        long q = Math.abs((long) y) + (s & 0xff) + 1L;

        // Euclid's loop: for p = 12 and q = 8 the steps give (8, 4) and then (4, 0), ending with p
        // = 4.
        while (q != 0) {
            long tmp = p % q;
            p = q;
            q = tmp;
        }

        // The int operand is sign-extended to long before the XOR, so a negative right side flips
        // all upper 32 bits of the gcd.
        return p ^ (u ^ Integer.rotateLeft(s, 7) + r);
    }

    /**
     * Counts the first 32 strings in first-seen order, under keys made of the trimmed text plus a
     * hex suffix in 0..31. String.hashCode, or 0 for null, picks the branch and enters state, so
     * the suffix depends on the string's content as well as its position.
     */
    public Map<String, Integer> countHashedStrings(String[] a) {
        int x = seed;
        int reverse = Integer.reverse(x);
        int state = 325667701;
        int h = reverse ^ 0x13694b75;
        int i = 0;
        int n = a == null ? 0 : Math.min(a.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();

        while (i < n) {
            String s = a[i];
            int k = s == null ? 0 : s.hashCode();

            int shift = x & 0x1f;
            int rot = Integer.rotateRight(state, shift);

            h += (x ^ h) - Integer.rotateLeft(x, shift);
            int r = rot + rot * h;

            // (r ^ k) & 3 is 0..3, so one of the numbered cases runs.
            switch ((r ^ k) & 3) {
                case 0:
                    h += (x | x) ^ x & 0x196;
                    break;
                case 1:
                    x -= (seed | x) ^ x & 0x380;
                    break;
                case 2:
                    r ^= h * k;
                    break;
                case 3:
                    r = (Integer.reverse(x) ^ h) - h * h;
                    break;
                default:
                    x ^= x ^ k;
            }

            // Parses as r ^ ((k + r) ^ (seed * x)).
            state = r ^ (k + r ^ seed * x);

            // A null string counts under "" plus its suffix, alongside any empty string that lands
            // on the same suffix.
            String key = (s == null ? "" : s.trim())
                    + Integer.toHexString((Integer.rotateLeft(state, 29) + h ^ x) & 0x1f);

            Integer prev = out.get(key);
            if (prev == null) out.put(key, 1);
            else out.put(key, prev + 1);

            i++;
        }

        return out;
    }

    /**
     * Generates a list of longs whose length is n clamped to 0..64. Each value packs
     * (rotateLeft(res, 3) + b) ^ a into the high half and res into the low half.
     */
    public List<Long> generateLongs(int n) {
        int a = seed ^ n;
        Integer.bitCount(a);
        List<Long> list = new ArrayList<>();

        // n = -5 gives an empty list and n = 100 gives 64 values. n is also XORed into the
        // starting a, so different values of n start from different states.
        int loop = Math.min(64, Math.max(0, n));
        int i = 0;

        while (i < loop) {
            int b;
            int j = 4;
            do {
                b = Integer.lowestOneBit(a) ^ a;
            } while (--j > 0);

            int[] s = new int[4];
            // c pairs a with seed and is reused in t, s[2] and res.
            int c = a + seed;

            int t = a + ((a | i) ^ a & 0x3d) + ((c << (b & 0x1f)) + ((c | seed) ^ c & 0x73));
            a = t - (t - b + ((b | t) ^ b & 0x4e));

            s[0] = a ^ b;
            s[1] = a + seed;
            s[2] = c - seed;
            s[3] = b + a;

            int k = 0;
            while (k < 4) {
                a = b - s[k] + (seed ^ b);
                k++;
            }

            // Parses as c + ((c + a) ^ (seed + c)).
            int res = c + (c + a ^ seed + c);

            list.add(Long.valueOf((long) (Integer.rotateLeft(res, 3) + b ^ a) << 32 ^ res & 0xffffffffL));
            i++;
        }

        return list;
    }

    /**
     * Returns a scaled copy of at most 32 doubles. Each value is multiplied by a factor from 1 to
     * 128 and divided by |r| + 1, and both come from state that advances with each element.
     */
    public double[] scaleDoubles(double[] arr) {
        int h = seed;
        int reverse = Integer.reverse(h);
        int state = 325667643;
        int r = reverse ^ 0x13694b3b;

        int i = 0;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        double[] out = new double[n];

        while (i < n) {
            Double.doubleToLongBits(arr[i]);

            // The arithmetic shift keeps h's sign bits while mixing h into state.
            int t = state + (h >> (state & 0x1f));
            h += h * t;
            state = t - seed * h;

            if ((h ^ h) != 31) {
                Integer.rotateLeft(r, state & 0x1f);
            } else {
                h ^= Integer.highestOneBit(state) ^ state;
            }

            r = seed + state;

            // The divisor is at least 1, and converting r to double before Math.abs avoids the
            // negative result that Math.abs(Integer.MIN_VALUE) gives on an int. For example, 2.0
            // with a mask of 3 and r = -9 gives 2.0 * 4.0 / 10.0 = 0.8. NaN and infinite inputs
            // stay NaN or infinite, and zero stays zero.
            out[i] = arr[i] * (((Integer.rotateLeft(state, 2) + r ^ h) & 0x7f) + 1.0) / (Math.abs((double) r) + 1.0);

            i++;
        }

        return out;
    }

    /**
     * Returns an eight-bin weighted histogram, taking one step for each of the first 64
     * characters. Each step advances a, state and r, then adds (r & 3) + 1, a weight from 1 to 4,
     * to the bin picked from them.
     */
    public int[] splitOnBits(final String in) {
        int a = seed;
        int bitCount = Integer.bitCount(a);
        int state = 325666965;
        int r = bitCount ^ 0x13694895;
        final String s = in == null ? "" : in;
        int len = Math.min(s.length(), 64);
        int[] out = new int[8];

        int i = 0;
        while (i < len) {
            s.charAt(len - 1 - i);

            // f holds three fresh terms, and the following loop folds each of them into a.
            int[] f = new int[3];
            int shift = a & 0x1f;
            int t = r + Integer.rotateRight(state, shift);
            f[0] = seed * a;
            f[1] = Integer.lowestOneBit(a) ^ state;
            f[2] = a << shift;

            for (int j = 0; j < 3; j++) {
                int va = f[j];
                a -= state + va - (va + t);
            }

            int u = state + a;
            state += u << (seed & 0x1f);

            // The switch value is 0..3, so one of the numbered cases runs.
            switch ((Integer.reverseBytes(seed) ^ u) & 3) {
                case 0:
                    state -= seed ^ state;
                    break;
                case 1:
                    state += u * state - (Integer.lowestOneBit(a) ^ a);
                    break;
                case 2:
                    a ^= Integer.lowestOneBit(a);
                    break;
                case 3:
                    a ^= seed;
                    break;
                default:
                    state += a - a - ((a | u) ^ a & 0x1f1);
            }

            r = u - (Integer.bitCount(seed) ^ a);
            // The mask keeps the index non-negative, so % 8 lands in 0..7.
            out[((Integer.rotateLeft(state, 27) ^ a ^ r) & 0x7fffffff) % 8] += (r & 3) + 1;

            i++;
        }

        return out;
    }

    /**
     * Splits the first 64 characters into non-empty chunks that join back to the input. A chunk
     * ends when bits 0 and 1 of a test value are both zero, and character values enter through z,
     * r and x.
     */
    public List<String> splitByMask(final String in) {
        int x = seed;
        int reverse = Integer.reverse(x);
        int state = 325667732;
        int f = reverse ^ 0x13694b94;

        final String s = in == null ? "" : in;
        int len = Math.min(s.length(), 64);

        List<String> out = new ArrayList<>();
        StringBuilder b = new StringBuilder();

        int i = 0;
        while (i < len) {
            char ch = s.charAt(i);

            // Runs two passes with j = 0 and 1; the equality test against j chooses between
            // updating state and updating f.
            for (int j = 0; j < 2; j++) {
                if ((seed ^ state) == j) {
                    state += Integer.rotateRight(f, x & 0x1f);
                } else {
                    f -= state << (state & 0x1f);
                }
            }

            f ^= (state << (x & 0x1f)) + Integer.rotateLeft(state, f & 0x1f);
            int r = x + (state << (state & 0x1f) ^ x * f);

            int z = state ^ ch;

            // z mixes the character with state, so the branch taken depends on the text.
            switch (z & 3) {
                case 0:
                    r = (f >>> (ch & 0x1f)) - ((f | f) ^ f & 0x248);
                    break;
                case 1:
                    f += z - Integer.rotateRight(f, f & 0x1f);
                    break;
                case 2:
                    state = Integer.lowestOneBit(r) ^ r;
                    break;
                default:
                    r = (r + state) * 565 - (state - state);
                    break;
            }

            x = r - (f + state) * 843;

            b.append(ch);

            // A boundary follows ch when bits 0 and 1 of the test value are both zero.
            if (((Integer.rotateLeft(state, 23) ^ x ^ f) & 3) == 0) {
                out.add(b.toString());
                b = new StringBuilder();
            }

            i++;
        }

        if (b.length() > 0) out.add(b.toString());
        return out;
    }

    /**
     * Generates n longs, with n clamped to 0..64. Each value packs (rotateLeft(state, 24) - f) ^ a
     * above and state below. The loop index i enters state, so position affects every value.
     */
    public List<Long> generateSequence(int n) {
        int a = seed ^ n;
        int bitCount = Integer.bitCount(a);
        int state = 325667220;
        int f = bitCount ^ 0x13694994;
        List<Long> list = new ArrayList<>();

        int limit = Math.min(64, Math.max(0, n));
        int i = 0;

        while (i < limit) {
            // XORing f twice cancels, so y equals state here.
            int y = f ^ (f ^ state);

            // Runs two passes with k = 2 and then 1.
            int k = 2;
            do {
                a -= y - seed - (state + seed) * 253;
                state ^= state - seed + Integer.rotateRight(state, state & 0x1f);
            } while (--k > 0);

            a ^= state * a;
            // Precedence groups this as ((lowestOneBit(seed) ^ state) - (seed ^ state)) ^ ((state
            // >>> (seed & 0x1f)) + (state + a) * 329).
            f = (Integer.lowestOneBit(seed) ^ state) - (seed ^ state) ^ (state >>> (seed & 0x1f)) + (state + a) * 329;
            state ^= (f + i) * 943 + (f + a) * 985;

            list.add(Long.valueOf((long) (Integer.rotateLeft(state, 24) - f ^ a) << 32 ^ state & 0xffffffffL));

            i++;
        }

        return list;
    }

    /**
     * Walks the first 64 characters from last to first, so "abc" is visited as 'c', 'b', 'a'. It
     * folds acc, t and r into one int, with t starting as v ^ seed.
     */
    public int mixStringInt(String s, int v) {
        int t = v ^ seed;
        int reverse = Integer.reverse(t);
        int acc = 325666968;
        int r = reverse ^ 0x13694898;

        String in = s == null ? "" : s;
        int len = Math.min(in.length(), 64);

        int i = 0;

        while (i < len) {
            // len - 1 - i runs from len - 1 down to 0.
            char ch = in.charAt(len - 1 - i);

            acc -= Integer.rotateRight(r, t & 0x1f);
            int u = r + (seed + t) * 881;

            // Three rounds either remix u or replace it, chosen by comparing the wrapped product
            // with u.
            for (int k = 0; k < 3; k++) {
                if ((u + seed) * 87 > u) {
                    u ^= seed + u ^ (u + t) * 495;
                } else {
                    u = Integer.rotateRight(t, k & 0x1f) - (acc - acc);
                }
            }

            Integer.rotateLeft(acc, ch & 0x1f);

            for (int k = 0; k < 2; k++) {
                t -= t ^ t;
            }

            r = u ^ ((t | t) ^ t & 0x1e7);
            i++;
        }

        // Returns the XOR of rotated acc, t and r.
        return Integer.rotateLeft(acc, 14) ^ t ^ r;
    }

    /**
     * Splits the first 64 characters into non-empty chunks that join back to the input. A boundary
     * follows ch when bits 1 and 2 of the test value are both zero, and ch enters r in the
     * three-pass loop.
     */
    public List<String> splitBySeparator(final String in) {
        int reverse = Integer.reverse(seed);
        int state = 325667040;
        int r = reverse ^ 0x136948e0;

        final String s = in == null ? "" : in;
        int len = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder b = new StringBuilder();

        int i = 0;
        while (i < len) {
            char ch = s.charAt(i);

            // f carries two products, which the next loop folds into state one after the other.
            int[] f = new int[2];
            int twice = state + state;
            int t = r ^ twice * 775;
            int u = (t >>> (t & 0x1f)) + (Integer.reverse(state) ^ state);
            r = t - (twice * 837 ^ (seed ^ t));
            int h = state * state ^ u;

            f[0] = (state + h) * 819;
            f[1] = h * r;

            for (int j = 0; j < 2; j++) {
                state = (state + f[j]) * 843 ^ r - seed;
            }

            state ^= h + r - (r << (r & 0x1f));

            for (int j = 0; j < 3; j++) {
                int w = h ^ r;
                // Comparing h ^ r with j = 0, 1 and 2 decides whether r absorbs the character or
                // state is remixed.
                if (w > j) {
                    r += w + (state ^ ch);
                } else {
                    state ^= seed ^ state;
                }
            }

            b.append(ch);

            if (((Integer.rotateLeft(state, 5) ^ h ^ r) & 6) == 0) {
                out.add(b.toString());
                b = new StringBuilder();
            }

            i++;
        }

        if (b.length() > 0) out.add(b.toString());
        return out;
    }

    /**
     * Splits the first 64 characters into non-empty chunks that join back to the input. A boundary
     * follows ch when bit 2 of the test value is zero, and ch enters u and state on every step.
     */
    public List<String> splitTokens(final String in) {
        int h = seed;
        int bitCount = Integer.bitCount(h);
        int state = 325667111;
        int r = bitCount ^ 0x13694927;

        final String s = in == null ? "" : in;
        int len = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder b = new StringBuilder();

        int i = 0;
        while (i < len) {
            char ch = s.charAt(i);

            // h is never reassigned in this method, so it contributes the same seed-derived terms
            // on every step.
            int t = r + ((h | seed) ^ h & 0x34d ^ h * seed);
            int u = t - (state - seed ^ t - ch);
            r = (u ^ (Integer.rotateRight(u, state & 0x1f) ^ ((h | u) ^ h & 0x1af))) + h ^ ((h | h) ^ h & 0x3c8);
            state -= (r << (seed & 0x1f)) - ((state | r) ^ state & 0xf0);

            int j = 2;
            // Runs two passes with j equal to 1 and then 0 inside the body.
            while (j-- > 0) {
                state ^= state - ch + (seed + r);
                r += (state + j) * 449;
            }

            b.append(ch);

            if (((Integer.rotateLeft(state, 2) ^ h ^ r) & 4) == 0) {
                out.add(b.toString());
                b = new StringBuilder();
            }

            i++;
        }

        if (b.length() > 0) out.add(b.toString());
        return out;
    }

    /**
     * Fills an array of at most 32 values, each mixing the input value v with state and r. It then
     * sorts the array by selection sort, ascending or descending.
     */
    public int[] selectionSort(int[] vals, boolean descending) {
        int reverse = Integer.reverse(seed);
        int state = 325667427;
        int r = reverse ^ 0x13694a63;

        int n = vals == null ? 0 : Math.min(vals.length, 32);

        int[] out = new int[n];

        int j = 0;
        while (j < n) {
            int v = vals[j];

            int x = (r ^ v) + (state + r) * 193;
            state ^= (Integer.reverse(state) ^ x) + ((x | state) ^ state & 0x22f);

            r ^= state;

            int t = (state | state) ^ state & 0x87;

            // Compares a wrapped product, so a large t can overflow to a negative value and take
            // the first branch.
            if ((t + t) * 127 < 18) {
                int shift = t & 0x1f;
                r ^= state >> shift;
                state += Integer.rotateRight(r, shift) ^ t * t;
            } else {
                t ^= (v | state) ^ state & 0xf3;
            }

            out[j] = Integer.rotateLeft(state, 16) - r ^ t;

            j++;
        }

        // Selection sort, shown on the ascending input [3, 1, 2]. At p = 0 it finds 1 at index 1
        // and swaps, giving [1, 3, 2]. At p = 1 it finds 2 and swaps, giving [1, 2, 3].
        int p = 0;
        while (p < n) {
            int k = p;
            int m = k + 1;

            while (m < n) {
                int cand = out[m];
                // The strict comparison keeps the first of equal extremes, but a swap can still
                // move an equal value past another, so the sort is not stable.
                if (descending ? (cand > out[k]) : (cand < out[k])) {
                    k = m;
                }
                m++;
            }

            // When k equals p, the swap leaves the array unchanged.
            int tmp = out[p];
            out[p] = out[k];
            out[k] = tmp;

            p++;
        }

        return out;
    }

    /**
     * Runs Euclid's algorithm on |a| and |b|, raised by mixed offsets taken from y and w, then
     * XORs the gcd with mixed values. Both operands start at 1 or more, so the loop ends with a
     * positive result.
     */
    public long gcdLong(int a, int b) {
        int x = a ^ b ^ seed;
        int reverse = Integer.reverse(x);
        int s = reverse ^ 0x13694a34;
        int y = x - (reverse + (325667380 + seed));
        int t;

        // Compares a wrapped product. When the test passes, y is replaced by 325667380 - a, so a
        // enters again.
        if (325667380 * y > 8) {
            y = 325667380 - a;
            t = Integer.rotateLeft(s, seed & 0x1f) - 325667380 * s ^ 0x13694a34;
        } else {
            t = y ^ seed;
        }

        int k = 1;
        while (k-- > 0) {
            // Subtracts either t ^ t, which is 0, or y + t.
            t -= ((t | s) ^ t & 0x2f8) >= s ? t ^ t : y + t;
        }

        int u = s + (s + y) * 499;
        int w = t - ((y | u) ^ y & 0xd6 ^ Integer.rotateLeft(u, y & 0x1f));

        // Long arithmetic keeps Math.abs of Integer.MIN_VALUE at 2147483648 and makes p at least
        // 1.
        long p = Math.abs((long) a) + (y & 0xff) + 1L;
        long q = Math.abs((long) b) + (w & 0xff) + 1L;

        while (q != 0) {
            long tmp = p % q;
            p = q;
            q = tmp;
        }

        // Parses as p ^ (y ^ (rotateLeft(w, 29) - u)), with the int side sign-extended to long
        // before the XOR.
        return p ^ (y ^ Integer.rotateLeft(w, 29) - u);
    }

    /**
     * Generates n longs, with n clamped to 0..64, packing rotateLeft(state, 16) ^ a ^ r above and
     * state below. a, state and r carry over from one value to the next.
     */
    public List<Long> generateSequenceB(int n) {
        int a = seed ^ n;
        int bitCount = Integer.bitCount(a);
        int state = 325667902;
        int r = bitCount ^ 0x13694c3e;
        List<Long> list = new ArrayList<>();

        int limit = Math.min(64, Math.max(0, n));
        int i = 0;

        while (i < limit) {
            int shift = i & 0x1f;
            Integer.rotateLeft(a, shift);
            Integer.rotateRight(r, shift);

            // Four rounds remix r with a.
            for (int k = 0; k < 4; k++) {
                r -= (r | a) ^ r & 0x230;
            }

            int t = state + (r - r + Integer.rotateLeft(a, state & 0x1f));
            a += r ^ a;
            state = t - (a + t) * 29;
            // r - (r + r) * 587 equals r * -1173 in wrapped int arithmetic.
            r -= (r + r) * 587;

            list.add(Long.valueOf((long) (Integer.rotateLeft(state, 16) ^ a ^ r) << 32 ^ state & 0xffffffffL));
            i++;
        }
        return list;
    }

    /**
     * Encodes the first 64 characters into a string of the same length, producing one output
     * character per input character. The input character enters state, x and r, so the output
     * depends on the text.
     */
    public String encodePrintable(final String in) {
        int x = seed;
        int bitCount = Integer.bitCount(x);
        int state = 325667508;
        int r = bitCount ^ 0x13694ab4;

        final String s = in == null ? "" : in;
        int len = Math.min(s.length(), 64);

        StringBuilder b = new StringBuilder();
        int i = 0;
        while (i < len) {
            char ch = s.charAt(i);

            int t = x ^ (r - seed ^ (state ^ state));

            for (int j = 0; j < 2; j++) {
                r ^= state + state;
            }

            int k = 4;
            while (k-- > 0) {
                // Four rounds run with k = 3, 2, 1, 0, and k also enters state through (t | k).
                t ^= (t + t) * 909;
                state += ((state | state) ^ state & 0xcb) + ((t | k) ^ t & 0x2d5);
            }

            int u = t + (state + t) * 877;
            state ^= (r | ch) ^ r & 0x101;
            x = u + (r - ch);
            // r is updated last, so the appended character uses this step's r, x and state. A
            // masked value of 0 gives ' ', 33 gives 'A' and 63 gives '_'.
            r -= Integer.bitCount(x) ^ r ^ seed + state;

            // Maps each step to a printable character in the range 32..95.
            b.append((char) (((Integer.rotateLeft(state, 28) + r ^ x) & 0x3f) + 32));
            i++;
        }

        return b.toString();
    }

    /**
     * Groups at most 32 input values into up to 16 buckets. Each value is XORed with that step's
     * mix and appended to the list of a bucket picked from state, mix and h. The TreeMap returns
     * buckets in ascending key order, each list keeps input order, and only buckets that received
     * a value appear.
     */
    public Map<Integer, List<Integer>> groupIntsByHash(int[] vals) {
        int h = seed;
        int bitCount = Integer.bitCount(h);
        int state = 325667569;
        int mix = bitCount ^ 0x13694af1;

        int n = vals == null ? 0 : Math.min(vals.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<>();

        int i = 0;
        while (i < n) {
            int v = vals[i];

            // The masked value is 0..3, and both 2 and 3 fall to default.
            switch (Integer.rotateRight(state, seed & 0x1f) & 3) {
                case 0: {
                    mix += h >>> (seed & 0x1f) ^ (h + seed) * 105;
                    break;
                }
                case 1: {
                    // This branch is the only place where v feeds into mix before the value is
                    // stored.
                    mix ^= mix + v ^ h - v;
                    break;
                }
                default: {
                    int t = state + mix;
                    state = t * 173 + t * 97;
                }
            }

            // Parses as mix - (seed + mix), which leaves -seed in wrapped arithmetic.
            mix -= seed + mix;

            int k = 4;
            while (k-- > 0) {
                h += state << (h & 0x1f) ^ seed * state;
                mix ^= (Integer.reverseBytes(mix) ^ h) - (Integer.lowestOneBit(mix) ^ h);
            }

            int rot = Integer.rotateLeft(mix, mix & 0x1f);
            h = rot - ((Integer.reverse(seed) ^ rot) - (state + rot) * 201);

            // A masked value of 37 gives bucket 37 % 16 = 5.
            int bucket = ((Integer.rotateLeft(state, 19) - mix ^ h) & 0x7fffffff) % 16;

            List<Integer> vec = buckets.get(bucket);
            if (vec == null) {
                vec = new ArrayList<>();
                buckets.put(bucket, vec);
            }

            // The stored value is v ^ mix, not v, so recovering v needs this step's mix.
            vec.add(Integer.valueOf(v ^ mix));
            i++;
        }

        return buckets;
    }

    /**
     * Builds a six-bin weighted histogram over the first 64 characters, taken from last to first.
     * Each character adds (mix & 3) + 1, a weight from 1 to 4, to one bin.
     */
    public int[] countCharsHashed(final String in) {
        int h = seed;
        int bitCount = Integer.bitCount(h);
        int state = 325667622;
        int mix = bitCount ^ 0x13694b26;

        final String s = in == null ? "" : in;
        int len = Math.min(s.length(), 64);

        int[] out = new int[6];

        int i = 0;
        while (i < len) {
            char ch = s.charAt(len - 1 - i);

            // h takes a rotated copy of itself, so its history carries from one character to the
            // next.
            h -= (seed + state) * 667 + Integer.rotateLeft(h, state & 0x1f);
            state += (mix | state) ^ mix & 0x2e0;
            int t = mix ^ seed + state;

            int k = 4;
            while (k-- > 0) {
                // Four rounds run with k = 3, 2, 1, 0, and the character enters through (t | ch).
                h = (h ^ h - seed - ((t | ch) ^ t & 0x21a)) + (t - seed ^ (t + t) * 571);
            }

            Integer.rotateLeft(h, state & 0x1f);
            mix = (state | h) ^ state & 0x32d;

            // Clearing the sign bit keeps the index in 0..5.
            out[((Integer.rotateLeft(state, 3) - mix ^ h) & 0x7fffffff) % 6] += (mix & 3) + 1;

            i++;
        }

        return out;
    }

    /**
     * Returns the index of the last position whose derived value equals target. It returns -1 when
     * there is no match or when vals is null or empty; with matches at positions 2 and 5 the
     * result is 5. q starts from seed ^ target, so target also shapes the derived values.
     */
    public int findIndexOf(int[] vals, int target) {
        int q = seed ^ target;
        int reverseBytes = Integer.reverseBytes(q);
        int state = 325667726;
        int h = reverseBytes ^ 0x13694b8e;
        int n = vals == null ? 0 : Math.min(vals.length, 32);

        int idx = -1;

        int i = 0;
        while (i < n) {
            int v = vals[i];

            switch (q - q & 3) {
                case 0:
                    state ^= state >>> (h & 0x1f);
                    break;
                case 1:
                    q ^= h + seed ^ state * v;
                    break;
                case 2:
                    state ^= (h | q) ^ q & 0x2a4;
                    break;
                case 3:
                    state ^= Integer.rotateLeft(h, q & 0x1f);
                    break;
                default:
                    q -= Integer.rotateLeft(state, v & 0x1f);
                    break;
            }

            // v enters state through prod, so a match depends on the values as well as their
            // positions.
            int prod = v * state;

            q ^= (state + state) * 511 - ((state | state) ^ state & 0x341);
            state -= prod - q ^ (q ^ q);

            h = (Integer.bitCount(q) ^ q ^ (Integer.reverseBytes(q) ^ prod)) + prod;

            // A later match overwrites idx, and the loop does not stop early.
            if ((Integer.rotateLeft(state, 12) + h ^ q) == target) idx = i;

            i++;
        }

        return idx;
    }

    /**
     * Splits the first 64 characters into non-empty chunks that join back to the input. A chunk
     * ends when the lowest bit of the test value is zero.
     */
    public List<String> splitOnBitsB(final String in) {
        int reverseBytes = Integer.reverseBytes(seed);
        int state = 325667400;
        int r = reverseBytes ^ 0x13694a48;

        final String s = in == null ? "" : in;
        int len = Math.min(s.length(), 64);

        List<String> out = new ArrayList<>();
        StringBuilder buf = new StringBuilder();

        int i = 0;
        while (i < len) {
            char ch = s.charAt(i);

            int t = (r | r) ^ r & 0x47;

            int k = 3;
            while (k-- > 0) {
                // k runs 2, 1, 0 and each pass overwrites state, so state leaves the loop as t +
                // t.
                state = t * k + (t + t);
            }

            int u = ((r | t) ^ t & 0x67) - ((state | ch) ^ state & 0x236);

            int w;
            // The branch depends on comparing the character with a seed-derived value, so the text
            // drives r and t.
            if (((seed | t) ^ t & 0x2a3) >= ch) {
                t += (u + ch) * 353;
                w = u - t * u;
            } else {
                w = u + Integer.rotateLeft(state, state & 0x1f);
            }

            r = w + (w - t - (Integer.reverseBytes(seed) ^ w));
            int prod = t * state;
            state -= (r | r) ^ r & 0x112;

            // append returns the same builder, so this assignment leaves buf pointing at the same
            // object.
            buf = buf.append(ch);

            if (((Integer.rotateLeft(state, 30) - r ^ prod) & 1) == 0) {
                out.add(buf.toString());
                buf = new StringBuilder();
            }

            i++;
        }

        if (buf.length() > 0) out.add(buf.toString());
        return out;
    }

    /**
     * Copies a map into a new LinkedHashMap in the source's iteration order. Each key becomes
     * prefix + key + a hex string from state that advances per entry, and each value becomes
     * String.valueOf(value). Null keys and values become "null", a null prefix counts as "", and a
     * null map gives an empty map.
     */
    public Map<String, String> prefixKeys(Map<String, String> in, String pref) {
        int bitCount = Integer.bitCount(seed);
        int state = 325667461;
        int h = bitCount ^ 0x13694a85;
        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) return out;

        String pfx = pref == null ? "" : pref;

        for (Map.Entry<String, String> e : in.entrySet()) {
            // String.valueOf turns a null key into "null", so the hashCode call below works on it.
            String k = String.valueOf(e.getKey());
            int hk = k.hashCode();

            int a = seed * state;
            int z = (state ^ (Integer.bitCount(a) ^ a)) * a;

            if (z - seed != a) {
                a += Integer.rotateRight(h, hk & 0x1f);
            } else {
                h += (seed | h) ^ h & 0x2ef ^ z + z;
            }

            state = z ^ ((h | a) ^ h & 0x275) + (h << (a & 0x1f));
            int prod = state * hk;

            if (prod >= hk) {
                a = h + h - (a + state);
                state = Integer.bitCount(seed) ^ a;
            } else {
                h ^= prod;
            }

            // Integer.toHexString prints a negative int as eight digits, so -1 becomes "ffffffff".
            // If two entries produce the same new key, the later value replaces the earlier one
            // and the key keeps its first position.
            String kk = pfx + k + Integer.toHexString(Integer.rotateLeft(state, 30) - h ^ a);

            // A null value is stored as the string "null".
            out.put(kk, String.valueOf(e.getValue()));
        }

        return out;
    }

    /**
     * Folds the first 64 characters, in order, into one int, with x starting as k ^ seed. Each
     * character enters h and sets the shifts applied to x.
     */
    public int hashStringSeed(String s, int k) {
        int x = k ^ seed;
        int reverseBytes = Integer.reverseBytes(x);
        int acc = 325666944;
        int h = reverseBytes ^ 0x13694880;
        String in = s == null ? "" : s;
        int len = Math.min(in.length(), 64);

        int i = 0;
        while (i < len) {
            char ch = in.charAt(i);

            acc -= Integer.rotateLeft(x, h & 0x1f) ^ seed * x;
            h += Integer.rotateLeft(acc, x & 0x1f) + (acc - ch);

            int j = 3;
            // Three rounds, with j = 2, 1, 0, mix acc with x and h.
            while (j-- > 0) {
                int tmp = acc + (Integer.lowestOneBit(x) ^ x ^ (seed + acc) * 153);
                acc = tmp + ((h + x) * 485 - (Integer.highestOneBit(x) ^ tmp));
            }

            // The shift counts use the low five bits of h and ch; for example, 'A' (65) shifts by
            // 1.
            x ^= (x << (h & 0x1f)) - (acc << (ch & 0x1f));
            i++;
        }

        return Integer.rotateLeft(acc, 16) ^ x ^ h;
    }

    /**
     * Mixes two ints through two four-round loops and a final combine. a starts as p ^ q ^ seed,
     * and p is added again in the first loop and in e.
     */
    public int mixIntPair(int p, int q) {
        int a = q ^ p ^ seed;
        int b = Integer.reverseBytes(a) ^ 0x13694a6a;

        for (int i = 0; i < 4; i++) {
            // The left side is built only from constants. The first branch leaves b unchanged, so
            // once it runs it runs in every remaining round.
            if ((Integer.bitCount(325667434) ^ 0x13694a6a) != b) {
                a -= (b + p) * 351 + (Integer.highestOneBit(a) ^ a);
            } else {
                b ^= ((a | b) ^ a & 0x2f) + (b + i) * 95;
            }
        }

        Integer.reverseBytes(a);

        for (int i = 0; i < 4; i++) {
            // Each round computes b from the previous b and the fixed a.
            b = a * a - (b + 325667434) * 111;
        }

        int c = a + Integer.rotateLeft(a, seed & 0x1f);
        int e = b + (b - p - ((b | b) ^ b & 0x140));

        // Parses as (rotateLeft(325667434, 8) - (e - (...))) ^ c.
        return Integer.rotateLeft(325667434, 8) - (e - ((e + 325667434) * 713 ^ ((c | c) ^ c & 0x2f7))) ^ c;
    }

    /**
     * Counts the first 32 strings in first-seen order, under keys made of the trimmed text plus a
     * hex suffix in 0..31. The suffix uses the string's hashCode, or 0 for null, and h, which
     * carries over from the previous string.
     */
    public Map<String, Integer> countWithPadding(String[] a) {
        int h = Integer.bitCount(seed) ^ 0x13694c16;
        int n = a == null ? 0 : Math.min(a.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            String s = a[i];
            int k = s == null ? 0 : s.hashCode();

            int r;
            int j = 2;
            // Runs with j = 2 and then 1, each pass overwriting r, so r ends as seed ^ 0x13694c16
            // ^ h.
            do {
                r = seed ^ 0x13694c16 ^ h * j;
            } while (--j > 0);

            int[] f = new int[4];
            int rot = Integer.rotateLeft(325667862, r & 0x1f);
            int t = r - (Integer.rotateRight(325667862, k & 0x1f) ^ Integer.rotateLeft(r, seed & 0x1f));
            f[0] = t >>> (seed & 0x1f);
            f[1] = 325667862 + t;
            f[2] = rot ^ Integer.highestOneBit(325667862);
            f[3] = 325667862 - t;

            for (int x = 0; x < 4; x++) {
                int q = f[x];
            }

            // h is replaced for every string, so only the previous string's t links consecutive
            // keys.
            h = (seed + t) * 101;

            String key = (s == null ? "" : s.trim())
                    + Integer.toHexString((Integer.rotateLeft(325667862, 13) ^ t ^ h) & 0x1f);
            Integer prev = out.get(key);
            if (prev == null) out.put(key, 1);
            else out.put(key, prev + 1);
        }

        return out;
    }

    /**
     * Folds the first 64 characters into one int, with h starting as y ^ seed. Four rounds per
     * character choose between remixing h and XORing it into state.
     */
    public int foldString(final String s, int y) {
        int h = y ^ seed;
        int reverse = Integer.reverse(h);
        int state = 325667695;
        int r = reverse ^ 0x13694b6f;
        final String in = s == null ? "" : s;
        int len = Math.min(in.length(), 64);

        int i = 0;
        while (i < len) {
            char ch = in.charAt(i);

            // Subtracting h - seed + X from h leaves seed - X, so h restarts from seed on each
            // character apart from the r term.
            h -= h - seed + (r >>> (h & 0x1f));

            // Four rounds, with j = 0..3, choose by comparing seed ^ state with h.
            for (int j = 0; j < 4; j++) {
                if ((seed ^ state) > h) {
                    h ^= state >>> (h & 0x1f);
                } else {
                    state ^= h;
                }
            }

            if (state - state != h) {
                h += (h + state) * 941;
                r = Integer.rotateLeft(h, h & 0x1f);
            } else {
                state ^= r - seed + (ch + h) * 409;
            }

            int t = r - (Integer.reverseBytes(seed) ^ r);
            r = t ^ state - t;

            i++;
        }

        // Returns the XOR of rotated state, h and r.
        return Integer.rotateLeft(state, 18) ^ h ^ r;
    }

    /**
     * Mixes one int through a three-round conditional loop and a four-round loop, with q starting
     * as a ^ seed.
     */
    public int mixSingle(int a) {
        int q = a ^ seed;
        int bitCount = Integer.bitCount(q);
        int state = 325667578;
        // >>> keeps the shifted value non-negative before the subtraction.
        int z = -1968476580 - ((bitCount ^ 0x13694afa) >>> (seed & 0x1f));

        for (int j = 0; j < 3; j++) {
            int shift = z & 0x1f;
            // The unsigned shift makes the left side non-negative, so for j = 0 the test is false
            // and state is remixed.
            if (state >>> shift < j) {
                q -= Integer.rotateRight(state, state & 0x1f) + (q + z) * 499;
            } else {
                state ^= (q >> shift) - (q + q) * 937;
            }
        }

        int prod = z * seed;
        int acc = q << (q & 0x1f);
        int low = Integer.lowestOneBit(q) ^ prod ^ prod;

        int k = 4;
        do {
            int shift = q & 0x1f;
            q -= Integer.rotateLeft(low, shift) - Integer.rotateRight(q, shift);
            acc += low >>> (acc & 0x1f);
        } while (--k > 0);

        // Parses as q ^ (rotateLeft(acc, 11) - low).
        return q ^ Integer.rotateLeft(acc, 11) - low;
    }

    /**
     * Builds a nine-bin histogram of the first 64 characters, read from last to first. Each
     * character updates a, and a picks the bin.
     */
    public int[] bucketNine(final String in) {
        int a = seed;
        // z is set once and never changed, so every character adds the same weight, (z & 3) + 1,
        // between 1 and 4. The bins therefore sum to len times that weight; 5 characters with
        // weight 3 total 15.
        int z = Integer.bitCount(a) ^ 0x1369491f;

        final String s = in == null ? "" : in;
        int len = Math.min(s.length(), 64);

        int[] out = new int[9];

        int i = 0;
        while (i < len) {
            char ch = s.charAt(len - 1 - i);

            int t = (a - (a * a ^ (Integer.bitCount(325667103) ^ z)) + ch) * 565;
            int u = t ^ (z ^ ch) - Integer.rotateLeft(t, t & 0x1f);
            a = u + ((u | z) ^ u & 0x183) + ((ch | z) ^ z & 0x23d);

            // The rotated constant and z are fixed, so only a moves the bin choice.
            out[((Integer.rotateLeft(325667103, 27) ^ a ^ z) & 0x7fffffff) % 9] += (z & 3) + 1;

            i++;
        }

        return out;
    }

    /**
     * Returns at most 32 running values. acc starts at 0 and each element's 64-bit step word is
     * subtracted from it, so list[i] is the negated wrapping sum of step words 0 through i.
     */
    public long[] accumulateLongs(int[] vals) {
        int a = seed;
        int bitCount = Integer.bitCount(a);
        int state = 325667367;
        int b = bitCount ^ 0x13694a27;
        int n = vals == null ? 0 : Math.min(vals.length, 32);

        long[] list = new long[n];
        long acc = 0L;

        for (int i = 0; i < n; i++) {
            int x = vals[i];

            int shift = a & 0x1f;
            Integer.rotateLeft(b, shift);

            for (int k = 0; k < 3; k++) {
                state -= (a >>> (b & 0x1f)) - (b >> shift);
            }

            int t = state - (a - seed ^ (state ^ a));
            // Precedence makes this b ^ (x * a) ^ ((seed + t) * 241), which is where the input
            // value enters.
            b = b ^ x * a ^ (seed + t) * 241;
            state = t - (a * b + (b - t)) + (b >> 1 ^ a);

            // Long subtraction wraps on overflow; the low half of each word is the unsigned state.
            acc -= (long) (Integer.rotateLeft(state, 2) ^ a ^ b) << 32 ^ state & 0xffffffffL;

            list[i] = acc;
        }

        return list;
    }

    /**
     * Hashes up to 16 rows by 16 columns into one long. Null rows are skipped and shorter rows use
     * only their own length, so ragged matrices are accepted.
     */
    public long hashMatrix(int[][] m) {
        int h = seed;
        int reverse = Integer.reverse(h);
        int state = 325666977;
        int g = reverse ^ 0x136948a1;

        int rows = m == null ? 0 : Math.min(m.length, 16);

        for (int i = 0; i < rows; i++) {
            int[] row = m[i];
            if (row == null) continue;

            // A row of 20 elements uses only the first 16, and a row of 3 uses all 3.
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int q = m[i][j];

                int k = 3;
                while (k-- > 0) {
                    // g is never reassigned, so every cell rotates h by the same amount, g & 0x1f.
                    h = Integer.rotateLeft(h, g & 0x1f);
                    state = state ^ Integer.bitCount(h) ^ state + k;
                }

                int t = (seed + h) * 231;
                int shift = g & 0x1f;
                h += t + Integer.rotateRight(g, shift);
                int u = state - g * state;
                state = u - (u + g + Integer.rotateLeft(h, shift));
            }
        }

        // Packs (rotateLeft(state, 9) + g) ^ h above the unsigned state; an empty or null matrix
        // returns the packing of the starting values.
        return (long) (Integer.rotateLeft(state, 9) + g ^ h) << 32 ^ state & 0xffffffffL;
    }

    /**
     * Folds the first 64 characters, in order, into one int, with a starting as seed0 ^ seed.
     */
    public int hashCharsWithSeed(final String in, int seed0) {
        int a = seed0 ^ seed;
        int bitCount = Integer.bitCount(a);
        int acc = 325667475;
        int b = bitCount ^ 0x13694a93;

        final String s = in == null ? "" : in;
        int len = Math.min(s.length(), 64);

        for (int i = 0; i < len; i++) {
            char ch = s.charAt(i);

            int t = b ^ (a + a) * 767;
            int u = acc - ((t | seed) ^ t & 0x225);
            b = t - ((seed + a) * 469 + (t + u) * 205);
            // The character picks the rotation of u, so its low five bits shape acc.
            acc = u + Integer.rotateLeft(u, ch & 0x1f);

            for (int k = 0; k < 4; k++) {
                int shift = k & 0x1f;
                // Four rounds use shifts 0..3. When the shifted a is small, a is squared;
                // otherwise a is shifted left by the round number, which leaves it unchanged for k
                // = 0.
                if (a >> shift < 12) {
                    a *= a;
                } else {
                    a <<= shift;
                }
            }

            // Parses as a -= (ch | b) ^ (b & 0x396).
            a -= (ch | b) ^ b & 0x396;
        }

        return Integer.rotateLeft(acc, 13) ^ a ^ b;
    }

    /**
     * Mixes one int in straight-line code, with q = seed ^ v. A switch on the low two bits of (z +
     * v) * 725 picks one of four updates, and three rounds then fold u into t.
     */
    public int mixWithSeed(int v) {
        int q = seed ^ v;
        int bitCount = Integer.bitCount(q);
        int state = 325667451;
        int z = bitCount ^ 0x13694a7b;

        // Multiplication binds tighter than &, so the whole product is masked, and the value 3
        // falls to default.
        switch ((z + v) * 725 & 3) {
            case 0:
                z ^= ((q | z) ^ q & 0x2c0) - Integer.rotateRight(z, v & 0x1f);
                break;
            case 1:
                state = 325667451 - (((q | 0x13694a7b) ^ q & 0x390) - Integer.rotateLeft(325667451, q & 0x1f));
                break;
            case 2:
                z += seed ^ 0x13694a7b;
                break;
            default:
                z = (seed + z) * 27 - z * 325667451;
        }

        int t = q - (seed * q + q * q);
        int u = z + (Integer.bitCount(z) ^ state);

        int k = 3;
        // Three rounds run with k = 2, 1, 0, and each remixes state by its own unsigned shift.
        while (k-- > 0) {
            int shift = u & 0x1f;
            int rot = Integer.rotateLeft(u, shift);
            t += Integer.rotateRight(t, shift) ^ rot;
            state ^= state >>> (state & 0x1f);
        }

        // Parses as (rotateLeft(...) - (t >> (seed & 0x1f))) ^ t.
        return Integer.rotateLeft(state - (seed + state), 22) - (t >> (seed & 0x1f)) ^ t;
    }

    /**
     * Passes v through the mixInt method of a new HashMixer12 and mixes the returned value with
     * seed. The delegate result enters both the starting value and the final expression.
     */
    public int delegateMix(int v) {
        // A fresh HashMixer12 is built on every call.
        int delegate = new HashMixer12().mixInt(v);
        int s = seed ^ delegate;
        int d = Integer.reverse(s) ^ 0x13694991;

        int t = s - ((d | d) ^ d & 0x21d ^ (d + seed) * 351);
        Integer.rotateLeft(d, seed & 0x1f);

        for (int j = 0; j < 2; j++) {
            // Two rounds, in which t picks the rotation of d each time.
            t += Integer.rotateLeft(d, t & 0x1f) ^ ((t | 0x13694991) ^ t & 0x285);
        }

        int u = d ^ (t ^ d) - (325667217 - seed);

        // Subtracting -279149538 adds 279149538. Precedence gives (rotateLeft(...) - (u +
        // 279149538)) ^ (t + ((0x13694991 | delegate) ^ 0x10)).
        return Integer.rotateLeft(325667217 * delegate, 4) - (u - -279149538) ^ t + ((0x13694991 | delegate) ^ 0x10);
    }

    /**
     * Groups at most 32 values, read from last to first, into up to 11 buckets of a TreeMap with
     * ascending keys. Each list holds the mixed values in processing order, and only buckets that
     * received a value appear.
     */
    public Map<Integer, List<Integer>> groupIntsReversed(int[] vals) {
        int h = seed;
        int reverse = Integer.reverse(h);
        int state = 325667271;
        int r = reverse ^ 0x136949c7;

        int n = vals == null ? 0 : Math.min(vals.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<>();

        for (int i = 0; i < n; i++) {
            // The index n - 1 - i walks the array backwards, so the last element is bucketed
            // first.
            int v = vals[n - 1 - i];
            int shift = v & 0x1f;
            int t = h ^ h >> shift;

            int k = 2;
            while (k-- > 0) {
                // Subtracting state - t leaves state equal to t.
                state -= state - t;
                r -= state + r - t * state;
            }

            int zero = r - r;
            r -= Integer.rotateRight(r, zero & 0x1f);
            h = zero + (Integer.reverseBytes(r) ^ zero ^ Integer.rotateLeft(zero, shift));

            int mixed;
            int j = 2;
            // Runs two passes with j = 2 and then 1. mixed is the same r ^ v in both, and state is
            // shifted by v's low five bits each time.
            do {
                mixed = r ^ v;
                state = (state << shift) + mixed + ((seed ^ h) + (r + r) * 771);
            } while (--j > 0);

            // The mask keeps the index non-negative, so bucket is 0..10.
            int bucket = ((Integer.rotateLeft(state, 2) ^ h ^ r) & 0x7fffffff) % 11;

            List<Integer> vec = buckets.get(bucket);
            if (vec == null) {
                vec = new ArrayList<>();
                buckets.put(bucket, vec);
            }

            vec.add(Integer.valueOf(mixed));
        }

        return buckets;
    }

    /**
     * Groups at most 32 values, in input order, into up to 12 buckets. The LinkedHashMap lists
     * buckets in the order each was first used, and each stores v ^ r for that step's r.
     */
    public Map<Integer, List<Integer>> groupIntsInOrder(int[] vals) {
        int h = seed;
        int reverseBytes = Integer.reverseBytes(h);
        int state = 325667688;
        int r = reverseBytes ^ 0x13694b68;

        int n = vals == null ? 0 : Math.min(vals.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            int v = vals[i];

            // Four rounds each overwrite state from r and h. Neither changes inside the loop, so
            // the last round's value equals the first's.
            for (int k = 0; k < 4; k++) {
                state = (Integer.bitCount(r) ^ r) - h * r;
            }

            int t = r + state;
            int u = state + (t * 413 + t * 411);
            // Adding r - h leaves h equal to r.
            h += r - h;
            state = u + ((Integer.reverse(h) ^ u) + (seed + r));

            int j = 2;
            do {
                // Runs with j = 2 and then 1. v's low five bits set the rotation of r, which is
                // how the value shapes the bucket.
                r = r - ((r ^ h) - Integer.rotateRight(r, v & 0x1f)) ^ (h ^ j);
            } while (--j > 0);

            int bucket = ((Integer.rotateLeft(state, 21) ^ h ^ r) & 0x7fffffff) % 12;

            List<Integer> vec = buckets.get(bucket);
            if (vec == null) {
                vec = new ArrayList<>();
                buckets.put(bucket, vec);
            }

            vec.add(Integer.valueOf(v ^ r));
        }

        return buckets;
    }

    /**
     * Scrambles one int. A switch on the low two bits of (t + q) * 521 picks one of four updates,
     * and shifts by the low five bits of w then combine u, q and w.
     */
    public int scrambleInt(int v) {
        int q = seed ^ v;
        int z = Integer.bitCount(q) ^ 0x13694a59;
        int t = 0x13694a59 ^ (z ^ seed) - ((q | seed) ^ q & 0x3b6);

        switch ((t + q) * 521 & 3) {
            case 0:
                q -= (v | q) ^ q & 0x378 ^ q >>> (q & 0x1f);
                break;
            case 1:
                t ^= Integer.highestOneBit(seed) ^ z;
                break;
            case 2:
                z += ((z | q) ^ z & 0x183) + (Integer.bitCount(seed) ^ t);
                break;
            case 3: {
                int bits = v & 0x1f;
                q += Integer.rotateLeft(z, bits) + Integer.rotateRight(q, bits);
                break;
            }
            default:
                z ^= t - seed;
        }

        int u = ((q | z) ^ q & 0x11a) + (t + q) ^ t;
        int w = z - ((u ^ z) + (z ^ q));
        int shift = w & 0x1f;
        // << and >> bind tighter than ^, and >> is arithmetic, so a negative q shifts in ones.
        int p = u << shift ^ q >> shift;
        int e = Integer.rotateLeft(p, shift) - (w >> (seed & 0x1f));
        // Parses as (rotateLeft(p, 19) - w) ^ e.
        return Integer.rotateLeft(p, 19) - w ^ e;
    }

    /**
     * Returns the last index whose derived value equals target, or -1. q starts from seed ^
     * target, and each element v enters state and h, so a match depends on the values and their
     * order.
     */
    public int findMatchIndex(int[] vals, int target) {
        int q = seed ^ target;
        int reverse = Integer.reverse(q);
        int state = 325667132;
        int h = reverse ^ 0x1369493c;
        int n = vals == null ? 0 : Math.min(vals.length, 32);

        int idx = -1;

        for (int i = 0; i < n; i++) {
            int v = vals[i];

            // Runs four passes with k = 4, 3, 2, 1.
            int k = 4;
            do {
                if (state >>> (q & 0x1f) == 26) {
                    state -= q ^ h;
                } else {
                    q += (h >>> (seed & 0x1f)) - h * state;
                }
            } while (--k > 0);

            state += Integer.rotateLeft(q, state & 0x1f) - (state + v) * 247;
            q -= state ^ h ^ h >>> (q & 0x1f);
            h ^= state - q - state * v;

            int shift = state & 0x1f;
            // The masked value is 0..3, so one of the numbered cases runs.
            switch (h >>> shift & 3) {
                case 0:
                    h -= (seed + h) * 701 - Integer.rotateRight(q, shift);
                    break;
                case 1:
                    h += (state ^ h) + (state ^ state);
                    break;
                case 2:
                    q = (state >>> (q & 0x1f)) + (h ^ state);
                    break;
                case 3:
                    state += Integer.reverseBytes(v) ^ q;
                    break;
                default:
                    h += (h >> (v & 0x1f)) - (Integer.reverseBytes(v) ^ state);
            }

            // A later match overwrites idx, and the loop does not stop early.
            if ((Integer.rotateLeft(state, 23) + h ^ q) == target) idx = i;
        }

        return idx;
    }

    /**
     * Folds the first 64 characters, in order, into one int, with x starting as k ^ seed. Each
     * character sets the shift of acc and multiplies into t.
     */
    public int hashStringKeyed(String s, int k) {
        int x = k ^ seed;
        int reverse = Integer.reverse(x);
        int acc = 325667482;
        int h = reverse ^ 0x13694a9a;
        String in = s == null ? "" : s;
        int len = Math.min(in.length(), 64);

        for (int i = 0; i < len; i++) {
            char ch = in.charAt(i);

            int t = acc >>> (ch & 0x1f);
            // Compares a rotated x with x as signed ints.
            if (Integer.rotateRight(x, seed & 0x1f) < x) {
                x = (x ^ t) + (h + seed) * 359;
            }

            int j = 1;
            while (j-- > 0) {
                t ^= x ^ ch ^ t * ch;
                x = (t | t) ^ t & 0x1d2;
            }

            acc = t ^ (t + x) * 977 - (x ^ seed);
            h = (seed + x) * 433;
            // The shift counts use the low five bits of x and h.
            x -= x << (x & 0x1f) ^ x << (h & 0x1f);
        }

        return Integer.rotateLeft(acc, 20) - h ^ x;
    }

    /**
     * Builds a thirteen-bin weighted histogram of the first 64 characters, read from last to
     * first. Each character adds (r & 3) + 1, a weight from 1 to 4, to the bin picked from state,
     * r and h.
     */
    public int[] bucketThirteen(final String in) {
        int h = seed;
        int bitCount = Integer.bitCount(h);
        int state = 325667297;
        int r = bitCount ^ 0x136949e1;

        final String s = in == null ? "" : in;
        int len = Math.min(s.length(), 64);

        int[] out = new int[13];

        for (int i = 0; i < len; i++) {
            char ch = s.charAt(len - 1 - i);

            int t = h ^ (Integer.highestOneBit(h) ^ r ^ h - state);

            int j = 1;
            while (j-- > 0) {
                // Runs once with j = 0, where the test asks whether r has any bits set outside
                // 0x33.
                if (((r | j) ^ r & 0x33) != j) {
                    t = (t + seed) * 377 ^ ((r | state) ^ r & 0x2b6);
                } else {
                    state += Integer.rotateRight(r, j & 0x1f);
                }
            }

            h = Integer.rotateLeft(t, seed & 0x1f) - (r ^ r);
            int u = h - ch;
            state ^= u ^ u;

            int shift = h & 0x1f;
            // The arithmetic shift followed by & 3 gives 0..3.
            switch (state >> shift & 3) {
                case 0:
                    r -= r + h;
                    break;
                case 1:
                    r = (r + ch) * 309;
                    break;
                case 2:
                    state += Integer.rotateRight(h, shift) ^ (state ^ h);
                    break;
                case 3:
                    state ^= state - seed;
                    break;
                default:
                    state = r - ch;
            }

            // The mask keeps the index non-negative, so it lands in 0..12.
            out[((Integer.rotateLeft(state, 24) - r ^ h) & 0x7fffffff) % 13] += (r & 3) + 1;
        }

        return out;
    }

    /**
     * Generates n longs, with n clamped to 0..64. back counts down from limit - 1 to 0 and enters
     * state, so for limit 3 the steps see back = 2, 1, 0.
     */
    public List<Long> generateReversedLongs(int n) {
        int a = seed ^ n;
        int bitCount = Integer.bitCount(a);
        int state = 325667457;
        int r = bitCount ^ 0x13694a81;
        List<Long> list = new ArrayList<>();

        int limit = Math.min(64, Math.max(0, n));

        for (int i = 0; i < limit; i++) {
            int back = limit - 1 - i;
            int t = r - (r * r ^ Integer.rotateLeft(a, r & 0x1f));
            a ^= seed * a;
            int u = t ^ ((a | a) ^ a & 0x1b6) + (a + a) * 751;

            for (int k = 0; k < 4; k++) {
                state += (state ^ back) + Integer.rotateRight(state, state & 0x1f);
                u ^= (seed ^ u) + (state >>> (u & 0x1f));
            }

            state -= u * a - Integer.rotateLeft(state, a & 0x1f);

            switch (state >>> (state & 0x1f) & 3) {
                case 0:
                    u ^= seed + state;
                    break;
                case 1:
                    u = a * back;
                    break;
                case 2:
                    state ^= (back | a) ^ a & 0xdb ^ u >>> (back & 0x1f);
                    break;
                default:
                    u ^= state * state;
            }

            // r becomes a shifted right arithmetically by the low five bits of u.
            r = a >> (u & 0x1f);
            // Packs (rotateLeft(state, 17) + r) ^ a above the unsigned state.
            list.add(Long.valueOf((long) (Integer.rotateLeft(state, 17) + r ^ a) << 32 ^ state & 0xffffffffL));
        }

        return list;
    }

    /**
     * Folds up to 32 longs into one long, walking from the last element to the first, so the final
     * element is folded first.
     */
    public long foldLongsReversed(long[] vals) {
        int h = seed;
        int bitCount = Integer.bitCount(h);
        int state = 325667251;
        int r = bitCount ^ 0x136949b3;

        int n = vals == null ? 0 : Math.min(vals.length, 32);

        for (int i = 0; i < n; i++) {
            long v = vals[n - 1 - i];
            // Folds the high half into the low half, so 0x0000000100000002L gives 3.
            int lo = (int) (v ^ v >>> 32);
            state = (r + lo) * 911 - h * lo;
            int t = h + (state - lo);
            r -= Integer.rotateRight(t, r & 0x1f);

            for (int k = 0; k < 2; k++) {
                r -= Integer.bitCount(r) ^ t ^ (Integer.bitCount(state) ^ r);
                t += t - seed;
            }

            h = ((t | r) ^ t & 0x21c) + (t - seed);

            int k = 4;
            while (k-- > 0) {
                r ^= h ^ h;
                h ^= r * h - (r - r);
            }
        }

        // Packs (rotateLeft(state, 14) + r) ^ h above the unsigned state.
        return (long) (Integer.rotateLeft(state, 14) + r ^ h) << 32 ^ state & 0xffffffffL;
    }

    /**
     * Scales at most 32 doubles, with the raw bits of each value entering state, so the factor
     * depends on the value itself.
     */
    public double[] scaleDoublesB(double[] arr) {
        int h = seed;
        int reverse = Integer.reverse(h);
        int state = 325667717;
        int r = reverse ^ 0x13694b85;

        int n = arr == null ? 0 : Math.min(arr.length, 32);
        double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            // Keeps only the low 32 bits of the IEEE 754 pattern; for 1.0, whose pattern is
            // 0x3FF0000000000000, that is 0.
            int bits = (int) Double.doubleToLongBits(arr[i]);
            int t = h - ((h + state) * 135 ^ (h ^ seed));
            int u = state ^ (Integer.highestOneBit(seed) ^ state) - (state - seed);
            h = t ^ (t ^ t);
            state = u ^ (Integer.reverseBytes(bits) ^ u) + r * r;
            r -= (seed | r) ^ r & 0x3dd ^ (r + seed) * 275;

            // Compares a wrapped difference, so overflow can flip the branch.
            if (r - state < r) {
                r = h - r - ((h | h) ^ h & 0x123);
            } else {
                state += ((r | h) ^ r & 0x3b1) + (state + h) * 793;
            }

            // The factor is 1..128 and the divisor |r| + 1 is at least 1, so there is no division
            // by zero. NaN and infinities pass through.
            out[i] = arr[i] * (((Integer.rotateLeft(state, 11) - r ^ h) & 0x7f) + 1.0) / (Math.abs((double) r) + 1.0);
        }

        return out;
    }

    /**
     * Produces one byte per input byte, at most 32, with h starting as k ^ seed. Each input byte
     * enters state.
     */
    public byte[] mixBytes(byte[] arr, int k) {
        int h = k ^ seed;
        int reverse = Integer.reverse(h);
        int state = 325667576;
        int r = reverse ^ 0x13694af8;

        int n = arr == null ? 0 : Math.min(arr.length, 32);
        byte[] out = new byte[n];

        for (int i = 0; i < n; i++) {
            byte b = arr[i];
            r = (Integer.lowestOneBit(h) ^ state) - Integer.rotateRight(r, h & 0x1f);

            // Runs two passes with j = 2 and then 1.
            int j = 2;
            do {
                if (h + j != state) {
                    state += h ^ b;
                } else {
                    h = (r | r) ^ r & 0x76;
                }
            } while (--j > 0);

            h = state >> (seed & 0x1f) ^ r - state;
            state = (r + h) * 89 ^ (seed ^ state);
            // Parses as (rotateLeft(state, 7) - r) ^ h, and the cast keeps the low 8 bits.
            out[i] = (byte) (Integer.rotateLeft(state, 7) - r ^ h);
        }

        return out;
    }

    /**
     * Encodes the first 64 characters in reverse, so output position 0 comes from the last input
     * character; "abc" is processed as 'c', 'b', 'a'.
     */
    public String encodePrintableReversed(final String in) {
        int h = seed;
        int reverseBytes = Integer.reverseBytes(h);
        int state = 325667326;
        int r = reverseBytes ^ 0x136949fe;

        final String s = in == null ? "" : in;
        int len = Math.min(s.length(), 64);

        StringBuilder b = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(len - 1 - i);

            int t = h + r ^ state * r;

            // Four rounds remix state with r.
            for (int k = 0; k < 4; k++) {
                state ^= (r + state) * 859;
            }

            int u = t ^ Integer.reverse(t);
            r ^= (u + r) * 897;
            // The character enters h through (ch | u).
            h = u + ((ch | u) ^ u & 0x14c);
            state ^= h - r - Integer.rotateRight(h, r & 0x1f);

            // Maps each step to a printable character in the range 32..95.
            b.append((char) (((Integer.rotateLeft(state, 29) - r ^ h) & 0x3f) + 32));
        }

        return b.toString();
    }

    /**
     * Mixes one int through two fixed four-round loops, with q = seed ^ v. v also enters r in each
     * round, through lowestOneBit(v) and r + v.
     */
    public int mixIntRounds(int v) {
        int q = seed ^ v;
        int r = Integer.reverse(q) ^ 0x13694965;
        int t = q ^ Integer.rotateLeft(325667173, seed & 0x1f);
        int c = (0x13694965 | seed) ^ 0x41;

        int k = 4;
        do {
            // The do-while runs four passes, with k = 4 down to 1.
            r += (Integer.lowestOneBit(v) ^ c) - (r + v);
            int u = r + c;
            t -= u ^ u * 569;
        } while (--k > 0);

        int w = r + (c - c + (seed + c));
        int sq = t * t ^ c;

        for (int j = 0; j < 4; j++) {
            t = t + (t - seed) ^ Integer.rotateRight(w, seed & 0x1f) + (seed + w) * 31;
        }

        // Parses as (rotateLeft(sq, 10) + w) ^ t.
        return Integer.rotateLeft(sq, 10) + w ^ t;
    }

    /**
     * Mixes one int in straight-line code with no loops; q = seed ^ v, and v enters t again.
     */
    public int mixIntShort(int v) {
        int q = seed ^ v;
        int r = (Integer.reverseBytes(q) ^ 0x13694a73) - (q + 325667443) * 149;
        int t = 0x13694a73 ^ ((r | seed) ^ r & 0x1a7) - (v + r) * 853;
        int u = t - (Integer.rotateLeft(q, r & 0x1f) ^ (seed + t) * 197) - (r ^ q);
        int w = r ^ Integer.rotateRight(r, seed & 0x1f) + Integer.rotateRight(r, seed & 0x1f);
        int z = (w ^ w + u) - ((u ^ u) - seed * u);
        // Parses as (rotateLeft(u, 2) + z) ^ q.
        return Integer.rotateLeft(u, 2) + z ^ q;
    }

    /**
     * Folds the first 64 characters, in order, into one int, with x starting as k ^ seed. A switch
     * on the rotated h picks one of three updates, and only the default case uses the character.
     */
    public int hashStringRotating(String s, int k) {
        int x = k ^ seed;
        int reverseBytes = Integer.reverseBytes(x);
        int acc = 325667241;
        int h = reverseBytes ^ 0x136949a9;
        String in = s == null ? "" : s;
        int len = Math.min(in.length(), 64);

        for (int i = 0; i < len; i++) {
            char ch = in.charAt(i);

            int t = x + (h ^ h ^ ((x | acc) ^ x & 0x2e6));
            acc -= Integer.rotateLeft(t, seed & 0x1f);
            int u = t - acc + (Integer.reverseBytes(h) ^ acc);
            x = t ^ t + u;
            h = Integer.reverse(u) ^ u ^ u;

            // The values 2 and 3 both fall to default.
            switch (Integer.rotateRight(h, seed & 0x1f) & 3) {
                case 0:
                    acc = ((acc | h) ^ acc & 0x320) - (acc - h);
                    break;
                case 1:
                    x -= ((acc | h) ^ acc & 0xd0) + (acc + acc) * 81;
                    break;
                default:
                    h ^= (h >>> (ch & 0x1f)) + (acc - seed);
            }
        }

        // Returns the XOR of rotated acc, x and h.
        return Integer.rotateLeft(acc, 7) ^ x ^ h;
    }
}
