/*
 * Deterministic mixing routines for ints, strings, arrays and maps. Each starts from the public
 * seed field, folds every input element into a few int state words using shifts, rotations, byte
 * and bit reversals and wrapping multiplication, and then combines the state into the result. No
 * method keeps state between calls, so a result depends only on its arguments and the current
 * seed. Inputs are capped at 64 characters, 32 array elements or 16 by 16 matrix cells, and null
 * inputs act as empty ones. Many expressions go unparenthesised, so Java precedence decides their
 * grouping: * and / bind tighter than + and -, which bind tighter than shifts, then &, then ^,
 * then |.
 */
package app.hash38;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import mixer.Mixer;

/**
 * Integer mixing routines driven by a fixed seed. Every input is capped to a
 * small length (16, 32 or 64 elements) before it is mixed.
 */
public final class HashMixer4 {
    public final long salt;
    /**
     * Every method reads seed, often several times per call. Changing it between calls changes the
     * mapping for every input, and two instances holding the same seed return identical outputs.
     */
    public int seed = 513173;

    /**
     * Sets only salt and leaves seed at its initializer, so every new instance starts with the
     * same seed and therefore gives the same outputs.
     */
    public HashMixer4() {
        salt = 906291053L;
    }

    /**
     * Visits at most the first 16 rows, and at most the first 16 cells of each, in row-major
     * order, skipping null rows. A null or empty matrix leaves a, b and c at their seed-derived
     * starting values and still returns a packed value. Every cell changes the state used for all
     * later cells, so swapping two cells changes the hash.
     */
    public long hashIntMatrix(int[][] m) {
        int a = seed;
        int rev = Integer.reverseBytes(a);
        int b = 906292015;
        int c = rev ^ 0x3604eb2f;
        int n = (m == null) ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < n; i++) {
            int[] row = m[i];
            if (row == null) continue;
            int w = Math.min(row.length, 16);
            for (int j = 0; j < w; j++) {
                int t = m[i][j];
                // Groups as a + (Integer.reverse(seed) ^ a ^ (b + b)), because + binds tighter
                // than ^.
                int d = a + (Integer.reverse(seed) ^ a ^ b + b);
                int e = c ^ (c >> (c & 0x1f)) - (d ^ d);
                // The branch is chosen from the running d and b alone. The cell value t enters
                // only through the else branch here and through the shift count when c is
                // recomputed below.
                if ((d ^ b) >= d) {
                    d = (d + e) * 369 ^ b << (d & 0x1f) ^ e ^ e + b;
                } else {
                    b -= (Integer.lowestOneBit(t) ^ d) - (b - t);
                }
                Integer.bitCount(e + ((Integer.bitCount(e) ^ b) + ((e | e) ^ e & 0xf7)));
                for (int k = 0; k < 2; k++) {
                    b -= (seed | d) ^ d & 0x3a6;
                }
                // Groups as (d * b) ^ (d >>> (t & 31)), so only the low five bits of the cell
                // choose the shift. For example, t = 33 shifts by 1, just as t = 1 does.
                c = d * b ^ d >>> (t & 0x1f);
                int f = d + d;
                a = d - (f + f * 483);
            }
        }
        // The int is cast to long and shifted left 32, which puts it in the high half. b &
        // 0xffffffffL zero-extends b into the low half, so a high half of 1 and b = -1 give
        // 0x00000001FFFFFFFFL. Without the mask, sign extension of a negative b would flip all the
        // high bits.
        return (long) (Integer.rotateLeft(b, 29) - c ^ a) << 32 ^ b & 0xffffffffL;
    }

    /**
     * Seeds b from seed ^ x and stirs it for four rounds. It then picks one of two final formulas
     * by comparing a masked f with c, and returns that result rotated left by 9 and XORed with f
     * and c.
     */
    public int mixInt(int x) {
        int b = seed ^ x;
        int c = Integer.bitCount(b) ^ 0x3604e8f6 ^ Integer.lowestOneBit(b);
        for (int i = 0; i < 4; i++) {
            // The shift count seed & 31 is fixed for the whole call, so all four rounds add the
            // same shifted constant. Only (c + b) * 665 varies, and it feeds each round's b into
            // the next.
            b ^= (906291446 >>> (seed & 0x1f)) + (c + b) * 665;
        }
        int d = 906291446 - (b + x - (b >>> (x & 0x1f)));
        int e = d - ((c ^ d) + (c + c));
        int f = b + e;
        int g = e + (Integer.reverse(x) ^ f);
        int out;
        // (f | f) ^ f & 0x30e groups as f ^ (f & 0x30e), which is f with the bits 0x30e cleared.
        // For example, f = 0x30f gives 0x1.
        if (((f | f) ^ f & 0x30e) < c) {
            int a = seed;
            f += g * a - a * c;
            out = g + (Integer.bitCount(x) ^ f);
        } else {
            out = g - (((c | f) ^ c & 0x17) + g * c);
        }
        return Integer.rotateLeft(out, 9) ^ f ^ c;
    }

    /**
     * Reads at most the first 64 characters, last of those first: "abc" is consumed as c, b, a,
     * and characters from index 64 onward never affect the result. A null string hashes like "".
     * The caller's seed32 is XORed with the seed field, so one string hashed under different
     * seed32 values gives different starting states.
     */
    public int hashString(String s, int seed32) {
        int b = seed32 ^ seed;
        int rev = Integer.reverseBytes(b);
        int c = 906291172;
        int d = rev ^ 0x3604e7e4;
        String str = (s != null) ? s : "";
        int n = Math.min(str.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = str.charAt(n - 1 - i);
            for (int k = 0; k < 2; k++) {
                // d * d is a wrapped 32-bit product, so a large d can square to a negative number
                // and take the else branch even though its true square is large.
                if (d * d >= c) {
                    c = Integer.lowestOneBit(c) ^ d ^ b * c;
                } else {
                    b = Integer.rotateLeft(b, c & 0x1f) - (seed + d);
                }
            }
            int a = seed;
            d = d + (d + c) ^ (b + (((c | a) ^ c & 0x19) + (ch ^ c)) + c ^ (c ^ a));
            b = c + a - (a + c) * 551;
            // Runs with p = 2 and then p = 1, so the threshold on d - b tightens by one on the
            // second pass.
            for (int p = 2; p > 0; p--) {
                if (d - b <= p) {
                    b += (d << (d & 0x1f)) - seed * c;
                } else {
                    c = Integer.reverseBytes(seed) ^ c ^ c;
                }
            }
        }
        // Rotates c left by 7, subtracts d, then XORs b, because - binds tighter than ^.
        return Integer.rotateLeft(c, 7) - d ^ b;
    }

    /**
     * Replays a target-keyed mixing pass over at most the first 32 elements and records each index
     * whose derived value equals target. res is overwritten on every match, so the last matching
     * index wins. It returns -1 for no match, a null array or an empty one. The value derived at
     * index i depends on all earlier elements, so reordering v changes which indices match.
     */
    public int findMatchIndex(int[] v, int target) {
        int b = seed ^ target;
        int rev = Integer.reverse(b);
        int c = 906291435;
        int d = rev ^ 0x3604e8eb;
        int n = (v == null) ? 0 : Math.min(v.length, 32);
        int res = -1;
        for (int i = 0; i < n; i++) {
            int t = v[i];
            // These three rounds use only the carried state and the seed; the element t enters
            // afterwards, scaled by 281.
            for (int j = 0; j < 3; j++) {
                c ^= Integer.rotateRight(d, b & 0x1f) ^ d + d;
                int a = seed;
                d -= a * c ^ ((d | a) ^ d & 0x286);
            }
            b -= (d + t) * 281;
            int e;
            if (Integer.rotateRight(c, b & 0x1f) < c) {
                b += d - c - Integer.rotateLeft(b, d & 0x1f);
                e = b >> (seed & 0x1f);
            } else {
                e = d * b ^ c + c;
            }
            int u = Integer.rotateLeft(b, t & 0x1f);
            int w = e ^ (seed ^ e) - ((t | u) ^ u & 0x2f9);
            c = w - (w >>> (w & 0x1f));
            d = u - (c ^ b);
            // Compares (Integer.rotateLeft(c, 15) + d) ^ b with target, since + binds tighter than
            // ^.
            if ((Integer.rotateLeft(c, 15) + d ^ b) == target) res = i;
        }
        return res;
    }

    /**
     * Returns one output per input element, up to 32, and an empty array for null. a and b carry
     * from one element to the next, so out[i] depends on v[0] through v[i] but never on later
     * elements.
     */
    public int[] mixArray(int[] v) {
        int a = seed;
        int bits = Integer.bitCount(a);
        int b = 906291511;
        int c = bits ^ 0x3604e937;
        int n = (v == null) ? 0 : Math.min(v.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int t = v[i];
            // Groups as (a | b) ^ (b & 0x332) ^ (b - b), because & and - bind tighter than ^.
            int d = (a | b) ^ b & 0x332 ^ b - b;
            int u;
            // The element is compared with the rotated d, so its value decides which of the two
            // formulas produces u.
            if (Integer.rotateLeft(d, b & 0x1f) > t) {
                int e = b ^ ((d | d) ^ d & 0x224) - ((c | b) ^ c & 0xe4);
                u = d + e - Integer.rotateLeft(c, e & 0x1f);
            } else {
                u = (Integer.bitCount(seed) ^ c) + b;
            }
            b = d * c ^ u;
            a = d - (b + t) ^ (c ^ c) - (b - t);
            out[i] = Integer.rotateLeft(b, 13) + c ^ a;
        }
        return out;
    }

    /**
     * Reads at most the first 32 longs, from the last toward the first, and folds each one to 32
     * bits before mixing. A null or empty array leaves a at seed and b at its starting value.
     */
    public long hashLongs(long[] v) {
        int a = seed;
        int b = Integer.bitCount(a) ^ 0x3604e817;
        int n = (v == null) ? 0 : Math.min(v.length, 32);
        for (int i = 0; i < n; i++) {
            long x = v[n - 1 - i];
            // Folds the two halves of x together. For x = 0x0000000100000002L, x >>> 32 is 1, the
            // XOR leaves 3 in the low half, and the int cast keeps that half, so t = 3. The high
            // half of x is folded in rather than dropped.
            int t = (int) (x ^ x >>> 32);
            int r = Integer.rotateRight(906291223, b & 0x1f);
            int c = r + ((seed | r) ^ r & 0x117);
            // k counts down from 4 to 1. The test compares a wrapped 32-bit product with k, so its
            // outcome does not follow the magnitude of c.
            for (int k = 4; k > 0; k--) {
                if (906291223 * c <= k) {
                    c += Integer.rotateRight(906291223, seed & 0x1f) ^ (c ^ t);
                } else {
                    b -= (c >>> (k & 0x1f)) + (seed + c) * 885;
                }
            }
            int u = t & 0x1f;
            b -= 906291223 * b ^ Integer.rotateRight(b, u);
            // The subtraction can overflow. For t = Integer.MIN_VALUE it wraps to -1241192425,
            // which is not above 26, so the else branch runs.
            if (906291223 - t > 26) {
                a = c - ((0x3604e817 | t) ^ 0x16 ^ Integer.rotateRight(906291223, u));
                b += Integer.lowestOneBit(t) ^ a;
            } else {
                a = Integer.highestOneBit(b) ^ b;
            }
        }
        return (long) (Integer.rotateLeft(906291223, 8) ^ a ^ b) << 32 ^ 906291223 & 0xffffffffL;
    }

    /**
     * Derives two offsets, f and g, from s1, s2 and seed. It adds their low bytes to the absolute
     * values of s1 and s2, takes the greatest common divisor of the two sums, and folds that with
     * f, g and c.
     */
    public long gcdMix(int s1, int s2) {
        int b = s1 ^ s2 ^ seed;
        int c = Integer.reverseBytes(b) ^ 0x3604eb02;
        int d = 906291970 - (906291970 + s1) * 349;
        int e = b - ((d >> (b & 0x1f)) - (c + d));
        // Groups as ((e + d) * 383) & 3, which is always 0 to 3 even for a negative product, so
        // default handles 3.
        switch ((e + d) * 383 & 3) {
            case 0: e = d ^ d; break;
            case 1: e ^= Integer.rotateLeft(c, seed & 0x1f) + (e + c) * 905; break;
            case 2: e += (e + c) * 213 + (c + c) * 351; break;
            default: d -= c * e;
        }
        int f = e >>> (e & 0x1f);
        int g = d - (d + f - (f << (seed & 0x1f)));
        // Using long keeps Math.abs correct for Integer.MIN_VALUE, giving 2147483648 instead of a
        // negative int. Since f & 0xff lies in 0..255, the added 1 makes p and q at least 1, so
        // the remainder loop never divides by zero and ends with p holding the gcd. For example, p
        // = 12 and q = 18 pass through (18, 12), (12, 6) and (6, 0), leaving p = 6.
        long p = Math.abs((long) s1) + (f & 0xff) + 1L;
        long q = Math.abs((long) s2) + (g & 0xff) + 1L;
        // Euclid's algorithm
        while (q != 0L) {
            long t = p;
            p = q;
            q = t % q;
        }
        // The bracketed int is f ^ (Integer.rotateLeft(g, 19) + c). It is sign-extended to long
        // before the XOR with p, so a negative value flips the gcd's high 32 bits.
        return p ^ (f ^ Integer.rotateLeft(g, 19) + c);
    }

    /**
     * Spreads at most the first 64 characters, last first, over eight counters. Each character
     * adds 1 to 4 to one counter, so the counts sum to between n and 4n. A null or empty string
     * gives eight zeros.
     */
    public int[] charHistogram(String s) {
        int a = seed;
        int rev = Integer.reverse(a);
        int b = 906291556;
        int c = rev ^ 0x3604e964;
        String str = (s != null) ? s : "";
        int n = Math.min(str.length(), 64);
        int[] hist = new int[8];
        for (int i = 0; i < n; i++) {
            char ch = str.charAt(n - 1 - i);
            int d = a + (b - a);
            int f = 2;
            // Runs twice per character, with f equal to 1 and then 0 inside the body. The shift by
            // seed & 31 is fixed for the call, so which update runs depends on b alone.
            while (f-- > 0) {
                int base = seed;
                if (b << (base & 0x1f) <= 31) {
                    d = Integer.rotateRight(b, d & 0x1f);
                } else {
                    c = (c + base) * 85 ^ Integer.rotateRight(d, base & 0x1f);
                }
            }
            a = d ^ (c * d ^ c + ch);
            b = (b ^ Integer.lowestOneBit(c)) - (ch ^ c);
            // Masking with 0x7fffffff clears the sign bit before % 8, which keeps the index in
            // 0..7; a negative operand would give a negative remainder and an out-of-range index.
            // For example, -13 & 0x7fffffff is 2147483635, and 2147483635 % 8 is 3.
            int idx = ((Integer.rotateLeft(b, 21) - c ^ a) & 0x7fffffff) % 8;
            // c & 3 is 0 to 3, so each character adds a weight of 1 to 4.
            hist[idx] += (c & 3) + 1;
        }
        return hist;
    }

    /**
     * Sorts at most the first 32 ints into buckets keyed 0 to 13. A bucket is created only when
     * its key first occurs, the LinkedHashMap keeps keys in first-seen order, and each list keeps
     * input order. Stored values are v ^ c, using c after this element's update, not v itself.
     */
    public Map<Integer, List<Integer>> groupByHash(int[] ints) {
        int a = seed;
        int rev = Integer.reverseBytes(a);
        int b = 906291715;
        int c = rev ^ 0x3604ea03;
        int n = (ints == null) ? 0 : Math.min(ints.length, 32);
        Map<Integer, List<Integer>> m = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int v = ints[i];
            int d = b + (b + b) * 335;
            int e = d ^ (Integer.lowestOneBit(a) ^ d) + (Integer.lowestOneBit(a) ^ d);
            b = e + ((e << (e & 0x1f)) - (c + e));
            int[] temp = {Integer.rotateRight(a, a & 0x1f), Integer.reverseBytes(seed) ^ a, c - a};
            // Each pass replaces b rather than accumulating into it, so after the loop b holds
            // temp[2] ^ c.
            for (int j = 0; j < 3; j++) {
                b = temp[j] ^ c;
            }
            int base = seed;
            // The element is compared with c ^ seed. It either updates b and a, or folds its
            // bit-reversed value into c.
            if ((c ^ base) < v) {
                b += base * b ^ ((a | a) ^ a & 0x1c1);
                a = a >>> (b & 0x1f) ^ (c ^ c);
            } else {
                c -= (b << (b & 0x1f)) - (Integer.reverse(v) ^ c);
            }
            // The sign bit is cleared before % 14 so the key stays in 0..13, as in charHistogram.
            int key = ((Integer.rotateLeft(b, 31) - c ^ a) & 0x7fffffff) % 14;
            // Creates the list on a key's first use and then appends to the same list, so
            // duplicate keys gather their values in input order.
            List<Integer> list = m.get(key);
            if (list == null) {
                list = new ArrayList<>();
                m.put(key, list);
            }
            list.add(v ^ c);
        }
        return m;
    }

    /**
     * Copies each entry of in, in the map's iteration order, under the key prefix + original key +
     * hex of a per-entry mix, and turns each value into a string. A null map gives an empty map
     * and a null prefix acts as "". a and b carry from entry to entry, so the same key can get a
     * different suffix depending on the entries before it.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> in, String prefix) {
        int a = seed;
        int rev = Integer.reverse(a);
        int b = 906291393;
        int c = rev ^ 0x3604e8c1;
        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) return out;
        String p = (prefix != null) ? prefix : "";
        for (Map.Entry<String, String> e : in.entrySet()) {
            // String.valueOf turns a null key into "null", so both h and the new key use that
            // text.
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            // The selector is (bitCount(h) ^ a) & 3, always 0 to 3, so default handles 3.
            switch ((Integer.bitCount(h) ^ a) & 3) {
                case 0: b ^= a - b; break;
                case 1: a -= (b | h) ^ b & 0x3c3; break;
                case 2: a += Integer.lowestOneBit(b) ^ c; break;
                default: a = b >>> (seed & 0x1f);
            }
            int q = 2;
            // Runs twice, with q equal to 1 and then 0 inside the body.
            while (q-- > 0) {
                int t = a - (Integer.reverse(b) ^ c);
                a = t - (t + t - (t >> (t & 0x1f)));
            }
            int r = (seed ^ a) + c * a;
            b = Integer.rotateLeft(r, a & 0x1f) + (r >>> (h & 0x1f));
            a += (seed | a) ^ a & 0x269;
            int mix = Integer.rotateLeft(b, 23) + c ^ a;
            // Integer.toHexString writes the unsigned value without leading zeros, so -1 gives
            // "ffffffff" and 255 gives "ff". If two built keys coincide, the later put replaces
            // the earlier entry. A null value becomes "null".
            out.put(p + k + Integer.toHexString(mix), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Emits exactly one character per position for at most the first 64 positions, so the output
     * length is min(length, 64). A null string gives "".
     */
    public String scrambleChars(String s) {
        int a = seed;
        int rev = Integer.reverseBytes(a);
        int b = 906291887;
        int c = rev ^ 0x3604eaaf;
        String str = (s != null) ? s : "";
        int n = Math.min(str.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            str.charAt(i);
            int[] vals = new int[4];
            vals[0] = (c | a) ^ c & 0x1d8;
            vals[1] = c + c;
            vals[2] = b * c;
            vals[3] = b - b;
            // vals is filled before the loop, so all four rounds use b and c as they stood at the
            // start of this step.
            for (int j = 0; j < 4; j++) {
                b ^= b + b + (vals[j] + a) * 745;
            }
            c -= (Integer.reverse(a) ^ b) + (c ^ c);
            a = (a + a) * 145;
            b -= a * c + (b + b) * 497;
            // The six low bits plus 32 give codes 32 to 95, from space through underscore, so no
            // control characters appear.
            int code = ((Integer.rotateLeft(b, 11) ^ a ^ c) & 0x3f) + 32;
            sb.append((char) code);
        }
        return sb.toString();
    }

    /**
     * Returns one output per input element, up to 32. a, b and c carry between elements, so out[i]
     * depends on every earlier element.
     */
    public int[] transformArray(int[] v) {
        int a = seed;
        int rev = Integer.reverseBytes(a);
        int b = 906291775;
        int c = rev ^ 0x3604ea3f;
        int n = (v == null) ? 0 : Math.min(v.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int t = v[i];
            int d;
            // The element's byte-reversed value, XORed with a, is compared with the element
            // itself. This picks between shifting a by -2c and taking d from b's byte reversal.
            if ((Integer.reverseBytes(t) ^ a) > t) {
                a += (b ^ b) - (c + c);
                d = b + a;
            } else {
                d = b ^ Integer.reverseBytes(b) ^ ((seed | a) ^ a & 0x1b5);
            }
            int u = d + (d ^ a);
            // Groups as a ^ u ^ (c - t), because - binds tighter than ^.
            a = a ^ u ^ c - t;
            b = u - u * a;
            out[i] = Integer.rotateLeft(b, 7) ^ a ^ c;
        }
        return out;
    }

    /**
     * Works like an XOR prefix scan. Each step packs a 64-bit word from the state and XORs it into
     * acc, so out[0] is the first word and out[i] is the XOR of words 0 through i. A null or empty
     * input gives an empty array.
     */
    public long[] cumulativeLongs(int[] v) {
        int a = seed;
        int rev = Integer.reverseBytes(a);
        int b = 906291136;
        int c = rev ^ 0x3604e7c0;
        int n = (v == null) ? 0 : Math.min(v.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int t = v[i];
            int d = Integer.bitCount(seed) ^ a;
            int base = seed;
            int e = a + (d + (c + base) * 203);
            b += e + b;
            int f = c - Integer.rotateRight(e, base & 0x1f);
            // Chooses between two formulas by comparing the wrapped product b * 403 with e. Either
            // result is then XORed with e to form the new a.
            a = e ^ (b * 403 > e ? (f + b) * 479 : (Integer.reverseBytes(b) ^ e) - (f >> (b & 0x1f)));
            int[] parts = new int[2];
            c = f ^ (Integer.highestOneBit(b) ^ a ^ (a ^ f));
            parts[0] = Integer.rotateLeft(c, seed & 0x1f);
            parts[1] = b - seed;
            for (int j = 0; j < 2; j++) {
                b += parts[j] ^ a;
            }
            // Puts (Integer.rotateLeft(b, 2) - c) ^ a in the high half and zero-extended b in the
            // low half, as in hashIntMatrix, before the XOR into acc.
            acc ^= (long) (Integer.rotateLeft(b, 2) - c ^ a) << 32 ^ b & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Combines two ints with the seed in a fixed run of steps with no loop. b is symmetric in s1
     * and s2, but d also rotates b by s1 & 31, so swapping the arguments generally changes the
     * result.
     */
    public int mixPair(int s1, int s2) {
        int b = s2 ^ s1 ^ seed;
        int c = Integer.bitCount(b) ^ 0x3604ea0b;
        int sh = b & 0x1f;
        int d = 906291723 + (906291723 + c + Integer.rotateRight(906291723, sh)) + Integer.rotateRight(b, s1 & 0x1f);
        int r = Integer.rotateRight(b, sh);
        // Groups as (c + d) & 3, always 0 to 3, so default handles 3.
        switch (c + d & 3) {
            case 0: c ^= r + c; break;
            case 1: c ^= d >>> (r & 0x1f); break;
            case 2: r -= ((c | c) ^ c & 0x16b) - (Integer.reverseBytes(r) ^ c); break;
            default: d ^= d - d + Integer.rotateRight(d, d & 0x1f);
        }
        int a = seed;
        int f = c - ((r | a) ^ r & 0x31c);
        return r ^ Integer.rotateLeft((a | f) ^ f & 0x25d ^ d, 28) ^ f;
    }

    /**
     * Visits at most 16 rows, skipping null ones, and reads the first 16 cells of each row from
     * right to left through index k - 1 - j. It folds each cell into a, b and c and packs the
     * final state like hashIntMatrix.
     */
    public long hashNestedSum(int[][] m) {
        int a = seed;
        int bits = Integer.bitCount(a);
        int b = 906291889;
        int c = bits ^ 0x3604eab1;
        int n = (m == null) ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < n; i++) {
            int[] row = m[i];
            if (row == null) continue;
            int k = Math.min(row.length, 16);
            for (int j = 0; j < k; j++) {
                int v = m[i][k - 1 - j];
                c ^= (a + v) * 221 - ((seed | c) ^ c & 0x339);
                int t = 2;
                // Runs twice per cell. Each pass feeds the new b and a forward, with the cell
                // value v entering through (c + v) * 301.
                while (t-- > 0) {
                    b = b + b ^ (c + v) * 301;
                    a = (c + a) * 149 - (a - seed);
                }
                a += (a + b) * 29 + (b + b) * 681;
                b ^= c ^ b;
            }
        }
        return (long) (Integer.rotateLeft(b, 16) - c ^ a) << 32 ^ b & 0xffffffffL;
    }

    /**
     * Multiplies each of at most 32 values by a state-derived factor from 1 to 128 and divides by
     * |c| + 1. The divisor is at least 1, so it is never zero. NaN stays NaN and infinities stay
     * infinite under IEEE arithmetic.
     */
    public double[] scaleDoubles(double[] values) {
        int a = seed;
        int rev = Integer.reverse(a);
        int b = 906291255;
        int c = rev ^ 0x3604e837;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // Only the low 32 bits of the double's bit pattern reach the state; the int cast drops
            // the sign, the exponent and the upper mantissa. For example, 1.0 and 2.0 both have
            // zero low bits and so give t = 0.
            int t = (int) Double.doubleToLongBits(values[i]);
            int p = 2;
            while (p-- > 0) {
                // Runs with p equal to 1 and then 0, so bitCount(p) is 1 and then 0 in the test.
                if ((Integer.bitCount(p) ^ c) != a) {
                    c ^= (b | c) ^ b & 0x320 ^ ((seed | b) ^ b & 0x5c);
                } else {
                    a += (c + p) * 347 + (a + b) * 875;
                }
            }
            c += a + a - (a - a);
            int u = t & 0x1f;
            a += Integer.rotateRight(c, u) - Integer.rotateRight(c, u);
            for (int i2 = 0; i2 < 3; i2++) {
                if ((a + a) * 257 > c) {
                    c += (a >>> (b & 0x1f)) - a * a;
                } else {
                    b -= (seed ^ b) - (c >> (i2 & 0x1f));
                }
            }
            b += c - t - (t + c);
            // & 0x7f gives 0 to 127, so the scale ranges from 1.0 to 128.0.
            double scale = ((Integer.rotateLeft(b, 19) ^ a ^ c) & 0x7f) + 1.0;
            out[i] = values[i] * scale / (Math.abs((double) c) + 1.0);
        }
        return out;
    }

    /**
     * Subtracts a shifted by each character's low five bits from b, runs four rounds between b and
     * c, and emits one character per input position for at most 64 positions. Output codes fall in
     * 32 to 95, as in scrambleChars.
     */
    public String encodeString(String s) {
        int a = seed;
        Integer.reverseBytes(a);
        String str = (s != null) ? s : "";
        int n = Math.min(str.length(), 64);
        StringBuilder sb = new StringBuilder();
        int b = 906291137;
        for (int i = 0; i < n; i++) {
            // Only ch & 31 is used, so characters 32 apart, such as 'A' (65) and 'a' (97),
            // subtract the same amount here.
            b -= a << (str.charAt(i) & 0x1f);
            int c = Integer.reverse(b) ^ a;
            int t = 4;
            // Runs four times per character. Each pass rewrites c from c, seed and b, then rotates
            // that c into b by the seed-fixed distance.
            while (t-- > 0) {
                int base = seed;
                c -= c - base - (c + b);
                b ^= Integer.rotateRight(c, base & 0x1f);
            }
            int mix = c + c * b;
            a -= mix - mix;
            // Groups as a ^ (Integer.rotateLeft(b, 9) + mix), because + binds tighter than ^.
            int code = ((a ^ Integer.rotateLeft(b, 9) + mix) & 0x3f) + 32;
            sb.append((char) code);
        }
        return sb.toString();
    }

    /**
     * Uses the same frame as hashString: at most the first 64 characters, last first, with seed32
     * XORed into seed and null treated as "". Each character enters through its byte-reversed
     * value instead.
     */
    public int hashStringAlt(String s, int seed32) {
        int b = seed32 ^ seed;
        int rev = Integer.reverseBytes(b);
        int c = 906291572;
        int d = rev ^ 0x3604e974;
        String str = (s != null) ? s : "";
        int n = Math.min(str.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = str.charAt(n - 1 - i);
            int a = seed;
            int r = d + ((b ^ a) - (d >>> (a & 0x1f)));
            int t = 2;
            while (t-- > 0) {
                // Groups as (c | t) ^ (c & 0x231), compared with t, which is 1 on the first pass
                // and 0 on the second.
                if (((c | t) ^ c & 0x231) != t) {
                    int rot = Integer.rotateRight(b, c & 0x1f);
                    b = (b ^ Integer.reverse(c)) + rot;
                } else {
                    b ^= (r | t) ^ r & 0x3e0;
                }
            }
            // reverseBytes moves the 16-bit char into the top bytes; 'A' (0x41) becomes
            // 0x41000000. Groups as b += (reverseBytes(ch) ^ r ^ (r + c)).
            b += Integer.reverseBytes(ch) ^ r ^ r + c;
            d = r + (Integer.reverse(r) ^ b ^ c - b);
            int f = c ^ c >> (c & 0x1f);
            c = f - (f ^ f ^ Integer.rotateRight(f, b & 0x1f));
        }
        return Integer.rotateLeft(c, 5) - d ^ b;
    }

    /**
     * Selects one of three adjustments to c from (seed + c) & 3, or none when that is 0. It then
     * derives d, e, f and g in a fixed sequence and returns (Integer.rotateLeft(e, 29) - g) ^ f.
     */
    public int mixSingle(int x) {
        int b = x ^ seed;
        int rev = Integer.reverse(b);
        int c = rev ^ 0x3604e9dd;
        int sel = seed + c & 3;
        int k = 1;
        // When sel is nonzero, rev is replaced by a constant afterwards, so the input's bit
        // reversal reaches e through rev only when sel is 0.
        if (sel != 0) {
            if (sel == 1) {
                c -= Integer.rotateLeft(b, 29);
            } else if (sel == 2) {
                c += (b | c) ^ b & 0x326;
            } else if (sel == 3) {
                c = b * b;
            } else {
                b = (b & 0x2ab ^ (b | b)) - 1610612736;
            }
            rev = 906291677;
        }
        int d = c - seed + Integer.rotateLeft(c, b & 0x1f);
        int e = d << (c & 0x1f) ^ rev;
        int f = d + (c + e);
        int g = f >> (f & 0x1f);
        // k starts at 1, so the body runs once, with k equal to 0 inside.
        while (k-- > 0) {
            if ((Integer.reverse(k) ^ f) != e) {
                e ^= (seed ^ f) + e * e;
            } else {
                g -= ((e | g) ^ e & 0x20d) - ((e | k) ^ e & 0xb8);
            }
        }
        return Integer.rotateLeft(e, 29) - g ^ f;
    }

    /**
     * Follows the same contract as scaleDoubles. Each of at most 32 values is multiplied by a
     * factor from 1 to 128 and divided by |c| + 1, with only the low 32 bits of each value's bit
     * pattern feeding the state.
     */
    public double[] weightDoubles(double[] values) {
        int a = seed;
        int bits = Integer.bitCount(a);
        int b = 906291249;
        int c = bits ^ 0x3604e831;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int t = (int) Double.doubleToLongBits(values[i]);
            int u = c + (a + a + ((seed | b) ^ b & 0x361));
            // lowestOneBit(b) ^ b is b with its lowest set bit cleared. For b = 12 that gives 8,
            // which is below 12, so the first branch runs.
            if ((Integer.lowestOneBit(b) ^ b) < b) {
                int f = a ^ (a >> (b & 0x1f) ^ a - a);
                a = f + t * f;
            } else {
                a -= (t + a) * 113 + (u + a);
            }
            // Three passes. Each either grows u using the fixed bitCount(seed) or resets b from a
            // rotated a.
            for (int i2 = 0; i2 < 3; i2++) {
                if (b + b > a) {
                    u += Integer.bitCount(seed) ^ u;
                } else {
                    b = Integer.rotateRight(a, seed & 0x1f);
                }
            }
            int d = b + (Integer.highestOneBit(u) ^ u ^ b - u);
            c = (Integer.lowestOneBit(u) ^ a) + d * u;
            int e = d ^ ((c | d) ^ c & 0x399 ^ (Integer.reverseBytes(c) ^ a));
            b = e - (c * e ^ c >> (a & 0x1f));
            double scale = ((Integer.rotateLeft(b, 7) ^ a ^ c) & 0x7f) + 1.0;
            out[i] = values[i] * scale / (Math.abs((double) c) + 1.0);
        }
        return out;
    }

    /**
     * Sorts at most the first 32 ints into buckets keyed 0 to 8, in first-seen key order, storing
     * v ^ c with the c from this element's update. Apart from the formulas and the key count, it
     * follows groupByHash.
     */
    public Map<Integer, List<Integer>> groupByModulo(int[] ints) {
        int a = seed;
        int rev = Integer.reverse(a);
        int b = 906291520;
        int c = rev ^ 0x3604e940;
        int n = (ints == null) ? 0 : Math.min(ints.length, 32);
        Map<Integer, List<Integer>> m = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int v = ints[i];
            int base = seed;
            b -= a - base;
            int d = c ^ v;
            c += (b | base) ^ b & 0x15c;
            a = d + ((Integer.lowestOneBit(base) ^ b) + seed * c);
            // When b is zero, c is left alone and b is rebuilt from a and c instead.
            if (b != 0) {
                c += Integer.bitCount(a) ^ a;
            } else {
                b += a >> (b & 0x1f) ^ (Integer.highestOneBit(c) ^ a);
            }
            // The sign bit is cleared before % 9, which keeps the key in 0..8.
            int key = ((Integer.rotateLeft(b, 29) - c ^ a) & 0x7fffffff) % 9;
            List<Integer> list = m.get(key);
            if (list == null) {
                list = new ArrayList<>();
                m.put(key, list);
            }
            list.add(v ^ c);
        }
        return m;
    }

    /**
     * Follows the same contract as prefixMapKeys: entries in iteration order, prefix + key + hex
     * suffix, "null" for null keys or values, and later entries replacing earlier ones on a clash.
     * The suffix uses a different mix chained across entries.
     */
    public Map<String, String> hashKeyMap(Map<String, String> in, String prefix) {
        int a = seed;
        int bits = Integer.bitCount(a);
        int b = 906292036;
        int c = bits ^ 0x3604eb44;
        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) return out;
        String p = (prefix != null) ? prefix : "";
        for (Map.Entry<String, String> e : in.entrySet()) {
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            // Two passes. Each compares a rotated b with a and updates either c or b.
            for (int i2 = 0; i2 < 2; i2++) {
                if (Integer.rotateRight(b, c & 0x1f) > a) {
                    c ^= c + b ^ (Integer.reverse(a) ^ a);
                } else {
                    b ^= c - seed ^ b >>> (i2 & 0x1f);
                }
            }
            int q = 2;
            int d = b - (b + a) + (c + a) * 215;
            int p1 = a - (d ^ h ^ ((d | a) ^ d & 0x156));
            b = d - ((c >> (p1 & 0x1f)) + (p1 + h) * 465);
            a = p1 ^ (p1 << (h & 0x1f) ^ seed + c);
            while (q-- > 0) {
                // Groups as a -= (b + a) ^ (b ^ (b & 0x1c2)), because + and & bind tighter than ^.
                a -= b + a ^ ((b | b) ^ b & 0x1c2);
                b = seed ^ c;
            }
            int mix = Integer.rotateLeft(b, 28) ^ a ^ c;
            out.put(p + k + Integer.toHexString(mix), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Has no loop. The selector 3 & c + x groups as 3 & (c + x), so it lies in 0..3, and both 2
     * and 3 go to default.
     */
    public int mixValue(int x) {
        int b = Integer.reverse(seed ^ x) ^ 0x3604e91c;
        int c = 906291484 - ((b >>> (seed & 0x1f)) + 3);
        int d = (b | x) ^ b & 0x1e7;
        switch (3 & c + x) {
            case 0: d = (d + x) * 177 + (d << (x & 0x1f)); break;
            case 1: d -= d * d ^ d * c; break;
            default: b = Integer.rotateRight(b, x & 0x1f);
        }
        int e = b + d ^ b;
        // Groups as d ^ (Integer.rotateLeft(c, 26) + e).
        return d ^ Integer.rotateLeft(c, 26) + e;
    }

    /**
     * Runs one round per character for at most 64 rounds, with seed32 XORed into seed and null
     * treated as "". It returns (Integer.rotateLeft(c, 7) - d) ^ b.
     */
    public int foldChars(String s, int seed32) {
        int b = seed32 ^ seed;
        int rev = Integer.reverseBytes(b);
        int c = 906291335;
        int d = rev ^ 0x3604e887;
        String str = (s != null) ? s : "";
        int n = Math.min(str.length(), 64);
        for (int i = 0; i < n; i++) {
            str.charAt(n - 1 - i);
            int e = b + (c - c - b * d);
            b = e ^ e - e - (Integer.lowestOneBit(seed) ^ d);
            c += c * b;
            Integer.rotateRight(b, b & 0x1f);
            // Each pass uses the previous c as its shift count, so c ends as d shifted by an
            // amount chosen by the second pass's result.
            for (int j = 0; j < 3; j++) {
                c = d >> (c & 0x1f);
            }
        }
        return Integer.rotateLeft(c, 7) - d ^ b;
    }

    /**
     * Like findMatchIndex, it replays a target-keyed pass over at most 32 elements and returns the
     * last index whose derived value equals target, or -1.
     */
    public int searchIndex(int[] v, int target) {
        int b = seed ^ target;
        int rev = Integer.reverseBytes(b);
        int c = 906291684;
        int d = rev ^ 0x3604e9e4;
        int n = (v == null) ? 0 : Math.min(v.length, 32);
        int res = -1;
        for (int i = 0; i < n; i++) {
            int[] temps = new int[3];
            int t = v[i];
            int a = seed;
            // Groups as (c - t) ^ ((b + a) * 829), because * and - bind tighter than ^.
            int e = c - t ^ (b + a) * 829;
            temps[0] = e - b;
            temps[1] = (a + d) * 549;
            temps[2] = (b + e) * 927;
            for (int j = 0; j < 3; j++) {
                b -= (Integer.lowestOneBit(temps[j]) ^ d) - d * e;
            }
            b -= Integer.rotateRight(e, seed & 0x1f) ^ (b ^ d);
            for (int j = 0; j < 2; j++) {
                // Two passes. While the test holds, e becomes b rotated by its own low five bits;
                // otherwise d absorbs e and d * d.
                if ((Integer.reverse(b) ^ d) != 1) {
                    e = Integer.rotateRight(b, b & 0x1f);
                } else {
                    d += (e | d) ^ e & 0x3c2 ^ d * d;
                }
            }
            d -= ((seed | b) ^ b & 0xe9) + ((d | b) ^ d & 0x368);
            c = e - ((Integer.reverse(d) ^ e) + (seed + d));
            if ((Integer.rotateLeft(c, 20) + d ^ b) == target) res = i;
        }
        return res;
    }

    /**
     * Walks at most the first 64 characters from the last toward the first. It appends each
     * character to the current chunk and closes the chunk whenever bit 0 of the mixed state is
     * zero, then adds any leftover chunk. Joining the parts gives those characters in reverse
     * order, so "abc" can return ["cb", "a"] or ["c", "b", "a"]. A null or empty string gives an
     * empty array.
     */
    public String[] splitChunks(String s) {
        int a = seed;
        int rev = Integer.reverseBytes(a);
        int b = 906291247;
        int c = rev ^ 0x3604e82f;
        String str = (s != null) ? s : "";
        int n = Math.min(str.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = str.charAt(n - 1 - i);
            // The character enters the state here as a * ch, with the wrapping product keeping
            // every bit of ch in play.
            int d = a * ch - (c >> (b & 0x1f));
            int e = b + (b - d ^ Integer.rotateRight(a, b & 0x1f));
            int base = seed;
            int f = d ^ (a + base ^ (d + e) * 243);
            b = e ^ (e >>> (e & 0x1f)) - (e + e);
            a += Integer.rotateRight(f, base & 0x1f);
            c = f + (((b | b) ^ b & 0x12e) - (f - ch));
            int k = 3;
            // Runs three times, with k equal to 2, 1 and 0 inside the body.
            while (k-- > 0) {
                c += c * a + a * a;
                a = (c ^ k) - ((c | k) ^ c & 0x210);
            }
            sb.append(ch);
            // Groups as (Integer.rotateLeft(b, 17) - c) ^ a before the low bit is tested. Since
            // the test follows the append, every chunk holds at least one character.
            if (((Integer.rotateLeft(b, 17) - c ^ a) & 1) == 0) {
                parts.add(sb.toString());
                sb.setLength(0);
            }
        }
        if (sb.length() > 0) parts.add(sb.toString());
        return parts.toArray(new String[0]);
    }

    /**
     * Combines two ints with the seed, without loops over input. b is symmetric in s1 and s2, but
     * the final rotation of c by s1 & 31 makes argument order matter.
     */
    public int combinePair(int s1, int s2) {
        int b = s2 ^ s1 ^ seed;
        int c = Integer.bitCount(b) ^ 0x3604e7fe;
        int d = c + b;
        // d & 3 is 0 to 3, so both 2 and 3 take the default branch.
        switch (d & 3) {
            case 0: c = c * seed - (906291198 - seed); break;
            case 1: b = (seed + 906291198) * 251; break;
            default: b += d;
        }
        int e = 906291198 + ((906291198 + c) * 503 - Integer.rotateRight(b, seed & 0x1f));
        Integer.reverseBytes(s1);
        for (int t = 0; t < 4; t++) {
            c ^= Integer.rotateRight(b, e & 0x1f) ^ (b ^ e);
        }
        int f = (b ^ e) + Integer.rotateRight(c, s1 & 0x1f);
        int a = seed;
        int g = (e | a) ^ e & 0x48;
        // Groups as f ^ (Integer.rotateLeft(g, 9) - (g << (a & 31))).
        return f ^ Integer.rotateLeft(g, 9) - (g << (a & 0x1f));
    }

    /**
     * Returns one output per input element, up to 32. b absorbs each raw element by XOR and so
     * carries the XOR of all elements seen so far, while a and c carry the rest of the state.
     */
    public int[] mixIntsWithState(int[] v) {
        int a = seed;
        int rev = Integer.reverse(a);
        int b = 906291118;
        int c = rev ^ 0x3604e7ae;
        int n = (v == null) ? 0 : Math.min(v.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int t = v[i];
            int r = Integer.rotateRight(b, seed & 0x1f);
            int base = seed;
            int d = a + (r + ((a | base) ^ a & 0x189));
            int e = d + (b + t ^ d * c);
            // e is replaced only when (e ^ seed) is at least b. Otherwise it keeps the value that
            // mixed in t.
            if ((e ^ base) >= b) {
                e = ((c | b) ^ c & 0x2ad) + Integer.rotateLeft(b, base & 0x1f);
            }
            c = (b | b) ^ b & 0x10e;
            b ^= t;
            a = e - t ^ (seed + c) * 777;
            out[i] = Integer.rotateLeft(b, 11) ^ a ^ c;
        }
        return out;
    }

    /**
     * Has no loop over input. It derives d, e, f and g from s1, s2 and seed, runs two rounds
     * between d and c, and returns a rotated fold of g and d minus c, XORed with g.
     */
    public int foldPair(int s1, int s2) {
        int b = s2 ^ s1 ^ seed;
        int c = Integer.reverseBytes(b) ^ 0x3604e940;
        int d = 906291520 - (Integer.rotateRight(b, c & 0x1f) + (Integer.bitCount(seed) ^ b));
        int e = b - (b + d - ((d | c) ^ d & 0x247));
        int f = e - (e << (seed & 0x1f) ^ ((e | c) ^ e & 0x21f));
        int g = f - (s1 + f);
        int t = 2;
        // Runs twice. Each pass feeds g into d, then the new c into the next pass's shift.
        while (t-- > 0) {
            d ^= (g ^ d) - (g >> (c & 0x1f));
            c += ((c | c) ^ c & 0x40) + g * c;
        }
        return Integer.rotateLeft((g | g) ^ g & 0xd9 ^ d, 24) - c ^ g;
    }

    /**
     * Returns seed32 clamped to 0 to 64 packed longs: a negative seed32 gives an empty list and
     * 100 gives 64 entries. seed32 is both the count and part of the starting state.
     */
    public List<Long> longSequence(int seed32) {
        int b = seed ^ seed32;
        int rev = Integer.reverse(b);
        int c = 906291840;
        int d = rev ^ 0x3604ea80;
        List<Long> list = new ArrayList<>();
        int n = Math.min(64, Math.max(0, seed32));
        for (int i = 0; i < n; i++) {
            c += (Integer.lowestOneBit(b) ^ b) + (Integer.reverse(b) ^ c);
            int q = 4;
            // Four passes, with q equal to 3, 2, 1 and 0 inside. The test compares b shifted by
            // the seed-fixed amount with q.
            while (q-- > 0) {
                int a = seed;
                if (b >> (a & 0x1f) == q) {
                    c += (a | d) ^ d & 0x12c ^ d * d;
                } else {
                    b -= Integer.reverseBytes(q) ^ c;
                }
            }
            // The loop index enters here. At i = 0 the product is 0, so d is unchanged on the
            // first step.
            d ^= b * i;
            b = c + c - (Integer.reverse(c) ^ d);
            if (b - d <= d) {
                b ^= c - d;
            } else {
                c -= c * 981 - (d >>> (d & 0x1f));
            }
            // Puts (Integer.rotateLeft(c, 27) - d) ^ b in the high half and zero-extended c in the
            // low half.
            long value = (long) (Integer.rotateLeft(c, 27) - d ^ b) << 32 ^ c & 0xffffffffL;
            list.add(value);
        }
        return list;
    }

    /**
     * Returns the gcd of |s1| + (f & 0xff) + 1 and |s2| + 222, XORed with a mix of f and w. For
     * example, if s1 = 10 with f & 0xff = 1 and s2 = 0, then p = 12 and q = 222, and the gcd is 6.
     */
    public long pairHash(int s1, int s2) {
        int[] vals = new int[4];
        int b = s1 ^ s2 ^ seed;
        int c = Integer.reverseBytes(b) ^ 0x3604eadd;
        int d = 906291933 + b;
        int e = Integer.reverseBytes(c + (d * 443 ^ seed + b)) ^ 0x3604eadd;
        vals[0] = seed + b;
        vals[1] = d;
        vals[2] = d;
        vals[3] = Integer.lowestOneBit(906291933) ^ b;
        for (int k = 0; k < 4; k++) {
            e = (vals[k] ^ 0x3604eadd) + seed * 906291933;
        }
        int f = b - (seed + 906291933) * 779;
        int g = e ^ Integer.highestOneBit(e);
        int h = Integer.highestOneBit(s1) ^ 0x3604eadd;
        int w = Integer.reverseBytes(g) ^ 0x3604eadd ^ h;
        // Widening to long keeps Math.abs correct for Integer.MIN_VALUE. p is at least 1 and q at
        // least 222, so the remainder loop always ends.
        long p = Math.abs((long) s1) + (f & 0xff) + 1L;
        long q = Math.abs((long) s2) + 221 + 1L;
        // Euclid's algorithm
        while (q != 0L) {
            long t = p;
            p = q;
            q = t % q;
        }
        return p ^ (f ^ Integer.rotateLeft(906291933, 5) + w);
    }

    /**
     * Passes x through a new Mixer's foldInt and mixes only that result n. Two inputs that fold to
     * the same n therefore give the same output.
     */
    public int mixWithCounter(int x) {
        int n = new Mixer().foldInt(x);
        int b = seed ^ n;
        int c = 0x3604e8e6 ^ Integer.reverseBytes(b);
        int right = Integer.rotateRight(b, seed & 0x1f);
        int left = Integer.rotateLeft(c, right & 0x1f);
        int a = seed;
        int d = left ^ right >>> (a & 0x1f);
        int e = c ^ d - right;
        int f = d + (e - a);
        switch (f + f & 3) {
            case 0: f ^= (right + right) * 79; break;
            case 1: f -= a + right ^ (right ^ f); break;
            case 2: f += (a | e) ^ e & 0x33; break;
            default: e ^= Integer.highestOneBit(right) ^ f;
        }
        // Groups as (n * right) ^ (Integer.reverseBytes(n) ^ e) ^ e, because * binds tighter than
        // ^.
        int g = n * right ^ (Integer.reverseBytes(n) ^ e) ^ e;
        return f ^ Integer.rotateLeft(right, 11) + g;
    }

    /**
     * Sorts at most the first 32 ints into buckets keyed 0 to 6, in first-seen key order, storing
     * v ^ c with the c current after this element. The layout is the same as groupByHash.
     */
    public Map<Integer, List<Integer>> bucketByHash(int[] ints) {
        int a = seed;
        int bits = Integer.bitCount(a);
        int b = 906291840;
        int c = bits ^ 0x3604ea80;
        int n = (ints == null) ? 0 : Math.min(ints.length, 32);
        Map<Integer, List<Integer>> m = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int v = ints[i];
            int base = seed;
            int d = a ^ (b ^ base);
            b = b - d ^ (b ^ b);
            if (b >> (v & 0x1f) != d) {
                b += d + c;
                d -= Integer.rotateLeft(b, base & 0x1f) ^ (Integer.highestOneBit(b) ^ d);
            } else {
                c ^= d - d;
            }
            a = d + (((c | c) ^ c & 0xf7) - (b + c) * 323);
            int e = (c ^ a) + (c + a);
            c = e - (Integer.reverse(seed) ^ e);

            int t = 4;
            // Four passes. While a + a differs from c, each pass shifts b by the seed-fixed amount
            // and adds a * v, so the element's value is folded in up to four times.
            while (t-- > 0) {
                if (a + a != c) {
                    b = (b << (seed & 0x1f)) + a * v;
                } else {
                    a = (b + b) * 583;
                }
            }

            // The sign bit is cleared before % 7, which keeps the key in 0..6.
            int key = ((Integer.rotateLeft(b, 28) - c ^ a) & 0x7fffffff) % 7;
            List<Integer> list = m.get(key);
            if (list == null) {
                list = new ArrayList<>();
                m.put(key, list);
            }
            list.add(v ^ c);
        }
        return m;
    }

    /**
     * Follows the same output contract as prefixMapKeys: iteration order, prefix + key + hex
     * suffix, "null" for null keys or values, and a later entry replacing an earlier one on a
     * clash.
     */
    public Map<String, String> tagMapKeys(Map<String, String> in, String prefix) {
        int a = seed;
        int b = Integer.bitCount(a) ^ 0x3604ea24;
        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) return out;
        String p = (prefix != null) ? prefix : "";
        for (Map.Entry<String, String> e : in.entrySet()) {
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();

            for (int j = 0; j < 2; j++) {
                b = a + 906291748;
            }

            int c = Integer.bitCount(b) ^ b;
            // Groups as (c | h) ^ (c & 0x2c6) ^ (c + c) ^ c. This is the only place the key's
            // hashCode enters the suffix.
            b = (c | h) ^ c & 0x2c6 ^ c + c ^ c;
            int mix = Integer.rotateLeft(906291748, 4) ^ 0x6c09d448 ^ b;
            out.put(p + k + Integer.toHexString(mix), String.valueOf(e.getValue()));
            a = 1812583496;
        }
        return out;
    }

    /**
     * Returns the last index, among at most the first 32, whose derived value equals target, or -1
     * for no match or null.
     */
    public int findIndexTwo(int[] v, int target) {
        int b = seed ^ target;
        int bits = Integer.bitCount(b);
        int c = 906291511;
        int d = bits ^ 0x3604e937;
        int n = (v == null) ? 0 : Math.min(v.length, 32);
        int res = -1;
        for (int i = 0; i < n; i++) {
            int t = v[i];
            int e = b - (seed + c);
            int sh = t & 0x1f;
            // Groups as e + (((d + e) * 65) ^ (d >> sh)), where sh is the element's low five bits.
            int f = e + ((d + e) * 65 ^ d >> sh);
            int k = 4;
            while (k-- > 0) {
                if ((d ^ f) > f) {
                    f = Integer.rotateRight(f, sh) - Integer.rotateRight(c, seed & 0x1f);
                } else {
                    d = d ^ d ^ (Integer.bitCount(d) ^ d);
                }
            }
            // sel is the low two bits of the rotated c, so it is always 0 to 3.
            int sel = Integer.rotateRight(c, seed & 0x1f) & 3;
            switch (sel) {
                case 0: f = c >>> (f & 0x1f) ^ Integer.rotateRight(d, sh); break;
                case 1: d = ((f | f) ^ f & 0x12f) - ((c | t) ^ c & 0x3bd); break;
                case 2: f += c - t; break;
                case 3: d ^= d - c; break;
                default: f -= f - d;
            }
            int g = c ^ Integer.rotateRight(c, sh) - ((c | d) ^ c & 0x2d9);
            c = g + Integer.rotateLeft(g, f & 0x1f);
            b = (f ^ Integer.lowestOneBit(f)) + (t + f) * 103;
            int out = Integer.rotateLeft(c, 6) ^ b ^ d;
            if (out == target) res = i;
        }
        return res;
    }

    /**
     * Has no loop over input. It derives d and e from x ^ seed, runs three rounds of e += e * d +
     * (d - c) with wrapping, and combines e, d and c.
     */
    public int mixUnary(int x) {
        int b = x ^ seed;
        int c = Integer.bitCount(b) ^ 0x3604ea38;
        int d = 906291768 + b * 906291768 ^ ((c | b) ^ c & 0x27f);
        int e = b + (b >>> (seed & 0x1f));
        for (int t = 0; t < 3; t++) {
            e += e * d + (d - c);
        }
        // Groups as ((e >>> (c & 31)) - (seed + d) * 755) ^ (Integer.rotateLeft(d, 5) - c).
        return (e >>> (c & 0x1f)) - (seed + d) * 755 ^ Integer.rotateLeft(d, 5) - c;
    }

    /**
     * Visits at most 16 rows, skipping null ones, and reads the first 16 cells of each row from
     * right to left, updating a and b per cell.
     */
    public long hashNestedMix(int[][] m) {
        int a = seed;
        int b = Integer.bitCount(a) ^ 0x3604eb2a;
        int n = (m == null) ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < n; i++) {
            int[] row = m[i];
            if (row == null) continue;
            int k = Math.min(row.length, 16);
            for (int j = 0; j < k; j++) {
                int v = m[i][k - 1 - j];
                b += a + Integer.rotateRight(a, b & 0x1f) - 906292010;
                int c = 906292010 * b;
                int d = c - c;
                a = d - (d >> 10);
                // Two passes. Each XORs b with seed and a masked form of a.
                for (int t = 0; t < 2; t++) {
                    int base = seed;
                    b = b ^ base ^ ((a | base) ^ a & 0x241);
                }
            }
        }
        return (long) (Integer.rotateLeft(906292010, 8) - b ^ a) << 32 ^ 906292010 & 0xffffffffL;
    }

    /**
     * Returns the last index, among at most the first 32, whose derived value equals target, or
     * -1.
     */
    public int findIndexThree(int[] v, int target) {
        int b = seed ^ target;
        int bits = Integer.bitCount(b);
        int c = 906291759;
        int d = bits ^ 0x3604ea2f;
        int n = (v == null) ? 0 : Math.min(v.length, 32);
        int res = -1;
        for (int i = 0; i < n; i++) {
            int t = v[i];
            int a = seed;
            // Groups as b + ((b + t) ^ (d + a)), because + binds tighter than ^.
            int e = b + (b + t ^ d + a);
            c ^= e * t - (e - t);
            b = Integer.rotateRight(c, a & 0x1f) - (e + d);
            Integer.lowestOneBit(d);
            Integer.reverse(seed);
            for (int j = 0; j < 3; j++) {
                c -= c ^ c;
            }
            d = (Integer.reverse(d) ^ c) + (d >> (c & 0x1f));
            for (int j = 0; j < 2; j++) {
                int base = seed;
                int f;
                int g;
                // Compares the wrapped product (c + seed) * 11 with d. This chooses whether b is
                // rebuilt from d and the element or f is taken from seed and c.
                if ((c + base) * 11 < d) {
                    b = (d + t) * 711;
                    f = d | d;
                    g = d & 0x324;
                } else {
                    f = (base + c) * 951;
                    g = b << (j & 0x1f);
                }
                b ^= f ^ g;
            }
            if ((Integer.rotateLeft(c, 1) - d ^ b) == target) {
                res = i;
            }
        }
        return res;
    }

    /**
     * Uses the same frame as hashString: at most the first 64 characters, last first, with seed32
     * XORed into seed and null treated as "".
     */
    public int hashStringThree(String s, int seed32) {
        int b = seed32 ^ seed;
        int rev = Integer.reverseBytes(b);
        int c = 906291766;
        int d = rev ^ 0x3604ea36;
        String str = (s != null) ? s : "";
        int n = Math.min(str.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = str.charAt(n - 1 - i);
            int e = b - (c + ch) * 409 ^ (seed + c) * 85;
            int r = 2;
            while (r-- > 0) {
                // r is 1 on the first pass and 0 on the second. At r = 0 the test is 0 >= 0, so
                // the second pass always takes the first branch.
                if (d * r >= r) {
                    c = c ^ ch ^ (c ^ c);
                } else {
                    e = Integer.rotateRight(c, r & 0x1f) - (e ^ Integer.bitCount(d));
                }
            }
            b = e - Integer.rotateRight(e, ch & 0x1f);
            d ^= d ^ d;
            c ^= ch * b + (Integer.reverse(d) ^ c);
            // Four passes, each subtracting the same b + d from c, which equals subtracting 4 * (b
            // + d) with wrapping.
            for (int k = 0; k < 4; k++) {
                c -= b + d;
            }
        }
        return Integer.rotateLeft(c, 29) ^ b ^ d;
    }

    /**
     * Like splitChunks, it walks at most 64 characters backward, appending each to the current
     * chunk. It closes a chunk when bit 1 (value 2) of the mixed state is zero, so joining the
     * parts gives those characters reversed.
     */
    public String[] splitParity(String s) {
        int a = seed;
        int b = Integer.bitCount(a) ^ 0x3604eac7;
        String str = (s != null) ? s : "";
        int n = Math.min(str.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = str.charAt(n - 1 - i);
            b = b + (Integer.rotateRight(b, ch & 0x1f) + seed * a) - a * 906291911;
            Integer.reverseBytes(906291911);
            Integer.bitCount(906291911);
            // Four passes. Each adds a rotated by b's low five bits to a, so a compounds on
            // itself.
            for (int k = 0; k < 4; k++) {
                a += Integer.rotateLeft(a, b & 0x1f);
            }
            a += Integer.lowestOneBit(b) ^ 0x3604eac7 ^ b - ch;
            sb.append(ch);
            if (((Integer.rotateLeft(906291911, 24) ^ a ^ b) & 2) == 0) {
                parts.add(sb.toString());
                sb.setLength(0);
            }
        }
        if (sb.length() > 0) parts.add(sb.toString());
        return parts.toArray(new String[0]);
    }

    /**
     * Packs a 64-bit word per element and adds it into acc with wrapping long addition. out[i] is
     * therefore the running sum of words 0 through i, unlike the XOR accumulation in
     * cumulativeLongs.
     */
    public long[] cumulativeLongsAlt(int[] v) {
        int a = seed;
        int rev = Integer.reverse(a);
        int b = 906291812;
        int c = rev ^ 0x3604ea64;
        int n = (v == null) ? 0 : Math.min(v.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int t = v[i];
            int sh = b & 0x1f;
            int d = a - (c << sh);
            int e = d + (Integer.rotateRight(d, d & 0x1f) + (c ^ t));
            int f = e ^ Integer.rotateRight(e, sh);
            c ^= Integer.rotateRight(b, f & 0x1f) - Integer.rotateRight(f, sh);
            int g = f + f;
            b += g * 385 + g;
            a = f - ((Integer.highestOneBit(t) ^ b) + b * t);
            // Groups as (b - t) & 3, always 0 to 3, so each value has its own case.
            switch (b - t & 3) {
                case 0: c += (c | c) ^ c & 0x215; break;
                case 1: c = c & 0x8f ^ (seed | c); break;
                case 2: c ^= c + t + t * a; break;
                case 3: c -= b >> (seed & 0x1f) ^ Integer.rotateRight(c, c & 0x1f); break;
                default: a -= c - c - (c << (c & 0x1f));
            }
            acc += (long) (Integer.rotateLeft(b, 28) ^ a ^ c) << 32 ^ b & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Combines two ints with the seed in a fixed sequence. b is symmetric in s1 and s2, but s1
     * also enters the branch at the start and the selector below, so argument order matters.
     */
    public int combineTwo(int s1, int s2) {
        int b = Integer.reverseBytes(s2 ^ s1 ^ seed) ^ 0x3604eb34;
        if (((b | 0x3604eb34) ^ b & 0x71) == b) {
            Integer.highestOneBit(b);
            b ^= (906292020 + s1) * 863;
        } else {
            Integer.rotateLeft(b, 20);
        }
        int c = 906291472 + Integer.rotateRight(906292020, seed & 0x1f) + (906292020 - b);
        int d = 906292020 - 906292020 * b;
        int e = d + Integer.rotateLeft(d, seed & 0x1f);
        // Groups as ((e | s1) ^ (e & 0xa2)) & 3, so it lies in 0..3 and default handles 3.
        switch (((e | s1) ^ e & 0xa2) & 3) {
            case 0: e += s1 * b - ((e | b) ^ e & 0x3be); break;
            case 1: b = Integer.rotateLeft(b, seed & 0x1f) ^ (c + c) * 95; break;
            case 2: b ^= (b + e) * 421; break;
            default: b = ((e | e) ^ e & 0x3a4) + (Integer.reverseBytes(b) ^ b);
        }
        // Groups as (Integer.rotateLeft(e, 14) - b) ^ c.
        return Integer.rotateLeft(e, 14) - b ^ c;
    }

    /**
     * Returns one output per input element, up to 32. a, b and c carry between elements, so out[i]
     * depends on every earlier element.
     */
    public int[] mixArrayAlt(int[] v) {
        int a = seed;
        int rev = Integer.reverseBytes(a);
        int b = 906291695;
        int c = rev ^ 0x3604e9ef;
        int n = (v == null) ? 0 : Math.min(v.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int t = v[i];
            if ((c ^ c) <= 21) {
                b ^= Integer.reverseBytes(b);
                c = b - b;
            } else {
                a -= a << (c & 0x1f) ^ (c ^ t);
            }
            // Groups as a + ((c - t) ^ (c - seed)) + (t + b).
            int d = a + (c - t ^ c - seed) + (t + b);
            a = d + ((Integer.reverse(b) ^ c) + (d - b));
            b += a - c - (c ^ c);
            out[i] = Integer.rotateLeft(b, 13) + c ^ a;
        }
        return out;
    }

    /**
     * Returns one output per input position, up to 32. a carries from one position to the next, so
     * out[i] differs with its position.
     */
    public int[] constantArray(int[] v) {
        int a = seed;
        Integer.bitCount(a);
        int n = (v == null) ? 0 : Math.min(v.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int t = v[i];
            int k = 2;
            int b;
            int base;
            // The do-while body runs exactly twice, with k equal to 2 and then 1, before --k
            // reaches 0.
            do {
                b = 0x3604e783 ^ a;
                int step = b + k;
                base = seed;
                a += step + (906291075 - base);
            } while (--k > 0);
            int d = b + ((906291075 + b) * 961 ^ (0x3604e783 ^ base));
            a -= (d + a) * 31;
            // Groups as (Integer.rotateLeft(906291075, 18) + d) ^ a.
            out[i] = Integer.rotateLeft(906291075, 18) + d ^ a;
        }
        return out;
    }

    /**
     * Builds up to 32 mixed values from v and then sorts those mixed values, not v, with selection
     * sort. For each position it finds the smallest remaining value, or the largest when
     * descending, and swaps it in, which takes at most 496 comparisons for n = 32.
     */
    public int[] sortInts(int[] v, boolean descending) {
        int a = seed;
        int rev = Integer.reverseBytes(a);
        int b = 906291412;
        int c = rev ^ 0x3604e8d4;
        int n = (v == null) ? 0 : Math.min(v.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int t = v[i];
            for (int j = 1; j > 0; j--) {
                int sh = b & 0x1f;
                if (Integer.rotateRight(a, sh) < 22) {
                    a += Integer.rotateLeft(a, sh);
                } else {
                    c = (Integer.lowestOneBit(seed) ^ a) - (c & 0x274 ^ (seed | c));
                }
            }
            // Arithmetic right shift keeps the sign, so a negative c stays negative. The shift
            // amount comes from a.
            c >>= a & 0x1f;
            b = b + (b ^ c) + ((seed | c) ^ c & 0x35b);
            out[i] = Integer.rotateLeft(b, 25) - c ^ a;
        }
        // selection sort
        for (int i = 0; i < n; i++) {
            int best = i;
            for (int j = i + 1; j < n; j++) {
                // Strict comparison keeps the first of equal values as best. Ascending [3, 1, 2]
                // becomes [1, 3, 2] after the first swap and [1, 2, 3] after the second.
                boolean cond = descending ? (out[j] > out[best]) : (
                        out[j] < out[best]);
                if (cond) best = j;
            }
            // When best equals i, the three assignments leave the array unchanged.
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * Returns the last index, among at most the first 32, whose derived value equals target, or
     * -1.
     */
    public int findIndexFour(int[] v, int target) {
        int b = seed ^ target;
        int rev = Integer.reverse(b);
        int c = 906292001;
        int d = rev ^ 0x3604eb21;
        int n = (v == null) ? 0 : Math.min(v.length, 32);
        int res = -1;
        for (int i = 0; i < n; i++) {
            int t = v[i];
            int e = b ^ t;
            // e * t is a wrapped product compared exactly with d, so this branch runs only on an
            // exact 32-bit match.
            if (e * t == d) {
                int a = seed;
                d = d - (d * a + (c + d)) - a * c;
            } else {
                c -= seed;
            }
            // Two passes. Each lowers c by e - t and then grows e by its own byte reversal XORed
            // with d and a masked c.
            for (int k = 0; k < 2; k++) {
                c -= e - t;
                e += Integer.reverseBytes(e) ^ d ^ ((seed | c) ^ c & 0x152);
            }
            d += (e ^ d) - c * e;
            b = e - ((c + t) * 103 + (e + e));
            c ^= (t ^ c) - ((seed | d) ^ d & 0x1fb);
            int out = Integer.rotateLeft(c, 20) ^ b ^ d;
            if (out == target) res = i;
        }
        return res;
    }

    /**
     * Returns as many bytes as the input has, up to 32, and an empty array for null. key is XORed
     * into seed, so one byte array gives different output under different keys.
     */
    public byte[] mixBytes(byte[] data, int key) {
        int b = key ^ seed;
        int c = 0x3604e891 ^ Integer.reverseBytes(b);
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            // data[i] is sign-extended when added, so byte 0xFF contributes -1 rather than 255.
            // The expression groups as (data[i] + b) ^ ((seed | c) ^ (c & 0x330)).
            int d = data[i] + b ^ ((seed | c) ^ c & 0x330);
            c ^= b ^ b;
            for (int k = 2; k > 0; k--) {
                c -= Integer.reverseBytes(c) ^ b;
                b = Integer.rotateRight(b, d & 0x1f);
            }
            int[] vals = new int[4];
            vals[0] = seed ^ b;
            int sh = d & 0x1f;
            vals[1] = d >> sh;
            vals[2] = Integer.rotateLeft(c, sh);
            vals[3] = (seed + d) * 873;
            // Four passes. Each XORs b with the lowest set bit of one snapshot value and adds seed
            // + d.
            for (int j = 0; j < 4; j++) {
                b = (b ^ Integer.lowestOneBit(vals[j])) + (seed + d);
            }
            // The (byte) cast keeps only the low 8 bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(d ^ b * b + (Integer.reverseBytes(b) ^ d), 14) ^ b ^ c);
        }
        return out;
    }

    /**
     * Reads at most the first 32 ints from the last toward the first and sorts them into buckets
     * keyed 0 to 15. Keys appear in first-seen order of that reversed walk, and each list holds v
     * ^ c in reverse input order.
     */
    public Map<Integer, List<Integer>> bucketByModulo(int[] ints) {
        int a = seed;
        int rev = Integer.reverse(a);
        int b = 906291887;
        int c = rev ^ 0x3604eaaf;
        int n = (ints == null) ? 0 : Math.min(ints.length, 32);
        Map<Integer, List<Integer>> m = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int v = ints[n - 1 - i];
            int d = a + (Integer.highestOneBit(a) ^ c);
            int e = Integer.bitCount(d) ^ d;
            int r = 3;
            switch (e & 3) {
                case 0: d -= d + c + (c >>> (c & 0x1f)); break;
                case 1: d = (seed + c) * 553; break;
                case 2: c += v; break;
                default: b ^= b + b + (Integer.lowestOneBit(c) ^ d); break;
            }
            // The do-while body runs three times, with r equal to 3, 2 and 1.
            do {
                if (d + r != 25) {
                    b += c * c;
                } else {
                    c = c * d ^ (b + r) * 297;
                }
            } while (--r > 0);
            b = c << (b & 0x1f) ^ (d + c) * 183;
            a = seed + c;
            // The sign bit is cleared before % 16, which keeps the key in 0..15.
            int key = ((Integer.rotateLeft(b, 8) - c ^ a) & 0x7fffffff) % 16;
            List<Integer> list = m.get(key);
            if (list == null) {
                list = new ArrayList<>();
                m.put(key, list);
            }
            list.add(v ^ c);
        }
        return m;
    }
}
