/*
 * Each public method runs a short chain of int state variables, seeded from the seed field and a
 * per-method constant, and advances that chain once per input element, so an element's output
 * depends on every element before it. Results come from rotations, shifts and XORs of the final
 * state. Text inputs are read only up to their first 64 chars, some back to front. Map methods
 * rebuild an insertion-ordered map with a hex suffix on each key. Long results pack one mixed int
 * in the upper 32 bits and a state word in the lower 32. Apart from seed, all state lives in
 * locals, so calls never affect each other.
 */
package app.hash117;

import app.hash33.HashMixer2;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Deterministic integer mixing routines that derive keyed maps, string chunks,
 * histograms and hash values from their inputs. Inputs are capped at 64 characters,
 * 32 elements or 16x16 cells.
 */
public final class HashCodec {
    /**
     * Every method reads this value at the start and most read it again inside their loops, so
     * changing it changes every output from then on.
     */
    public int seed = 0x6d573;
    public final long salt = 0x1886ce12L;

    /**
     * Rebuilds m with each key turned into prefix + key + hex suffix, keeping each value as its
     * String.valueOf text. The suffix depends on the key's hashCode and on the state left by all
     * earlier entries, so the same key gets a different suffix at a different iteration position.
     */
    public Map<String, String> hashMapKeys(Map<String, String> m, String prefix) {
        int a = seed, t = 0x1886d15f, b = (Integer.reverseBytes(a) ^ 0x1886d15f);
        Map<String, String> out = new LinkedHashMap<>();
        // A null map gives an empty map rather than an exception. A null prefix is treated as
        // empty, so no "null" text is prepended.
        if (m == null) return out;
        if (prefix == null) prefix = "";
        // The output follows m's iteration order because out is a LinkedHashMap. If two entries
        // ever produce the same output key, the later put replaces the earlier value, leaving
        // fewer entries than m.
        for (Map.Entry<?, ?> e : m.entrySet()) {
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            int c = (t ^ b) + (a & 0x349 ^ (a | a));
            // (t - seed) & 3 is always 0 to 3, so one of the four numbered cases runs for every
            // entry.
            switch (t - seed & 3) {
                case 0: b += b - seed; break;
                case 1: c ^= c - b; break;
                case 2: t += c << (h & 31); break;
                case 3: b -= b - c - ((t | c) ^ t & 0x344); break;
                default: b += Integer.reverseBytes(t) ^ b;
            }
            int[] ks = new int[2];
            b -= t - t;
            a = ((c | t) ^ c & 0x204) + Integer.rotateLeft(c, b & 31) ^ c;
            // This works out to t = -h - (t ^ a), which ties the key's hash into t before the two
            // ks rounds fold h + t and an a/b mix back in.
            t -= t + h + (t ^ a);
            ks[0] = h + t;
            ks[1] = (a | b) ^ a & 0x322;
            for (int kv : ks) t = Integer.rotateLeft(t, t & 31) - kv * b;
            // Integer.toHexString gives lowercase hex without leading zeros, so the suffix is 1 to
            // 8 chars; any negative value gives all 8.
            out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(t, 14) + b ^ a), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Splits the first 64 chars of s, taken in reverse, into nonempty pieces; joining the pieces
     * gives that reversed text. For "abc" the chars come in as c, b, a, so the pieces join to
     * "cba".
     */
    public List<String> chunkString(String s) {
        int a = seed, b = (Integer.reverseBytes(a) ^ 0x1886cf35), t = 0x1886cd35;
        if (s == null) s = "";
        // The cap means chars past index 63 never reach the output. A null or empty s gives an
        // empty list.
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            int[] ks = new int[4];
            // Reading at n - 1 - i walks from the last kept char back to index 0.
            char ch = s.charAt(n - 1 - i);
            a = (a ^ ch) - (a + b);
            int c = b + ((b << (t & 31)) - (b + ch));
            t = a & 0x3d3 ^ (a | a);
            b = c ^ c << (c & 31);
            ks[0] = (t << (b & 31));
            ks[1] = (t >> (ch & 31));
            ks[2] = (t * ch);
            ks[3] = (b | t) ^ b & 0x1f2;
            for (int k : ks) a -= (b >>> (k & 31));
            sb.append(ch);
            // A piece ends whenever bit 2 of the mixed value is zero, so piece lengths depend on
            // the seed and on every char read so far.
            if ((((Integer.rotateLeft(t, 17)) + b ^ a) & 4) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Flushes the trailing piece that no split closed. The length check keeps an empty string
        // out of the list.
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    /**
     * Returns one mixed int per element for at most the first 32 elements; a null array gives an
     * empty array.
     */
    public int[] mixArray(int[] v) {
        int a = seed, t = 0x1886d0b4, b = (Integer.reverse(a) ^ 0x1886d0b4);
        int n = (v == null ? 0 : Math.min(v.length, 32));
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int x = v[i];
            for (int r2 = 2; r2-- > 0;) {
                if (t * a >= t) a ^= (a - b);
                else t += (a ^ t);
            }
            // These two lines reset a and t: a - (a + x) wraps to -x and t ^ (t ^ x) is x. For x =
            // 5, a becomes -5 and t becomes 5, so only b carries state from one element to the
            // next.
            a -= (a + x);
            t ^= (t ^ x);
            // The unsigned shift amount is x & 31, so x = 37 shifts by 5.
            b += (b >>> (x & 31));
            // Since t is x and a is -x here, the result is (rotl(x, 25) + b) ^ -x.
            out[i] = (Integer.rotateLeft(t, 25)) + b ^ a;
        }
        return out;
    }

    /**
     * Splits the first 64 chars of s in forward order into nonempty pieces whose concatenation is
     * that prefix. Nothing in the loop assigns a, so a stays equal to seed for the whole call and
     * only b carries state between chars.
     */
    public List<String> chunkText(String s) {
        int a = seed, b = (0x1886ce18 ^ Integer.reverse(a));
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i2 = 0; i2 < n; i2++) {
            char ch = s.charAt(i2);
            Integer.rotateRight(a, seed & 31);
            int c;
            int r2 = 2;
            do {
                int d = seed + a + (b ^ ch);
                c = d + (d + a);
            } while (--r2 > 0);
            for (int k = 4; k-- > 0;) {
                if ((b >> (k & 31)) > 24) b -= (a - ch);
                else c += (Integer.reverse(a) ^ b);
            }
            // (a ^ a) is zero, so mix is c - b * ch, the point where the char enters the value
            // that decides the split.
            int mix = c - ((a ^ a) + b * ch);
            b = b + seed ^ Integer.rotateLeft(mix, mix & 31);
            sb.append(ch);
            // A piece ends when bits 1 and 2 of the mixed value are both zero.
            if (((Integer.rotateLeft(mix, 31) ^ a ^ b) & 6) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    /**
     * Output length is min(arr.length, 32), or zero for null. Each slot is read from the a/b chain
     * after i + 1 rounds.
     */
    public int[] transformInts(int[] arr) {
        int a = seed, t = 0x1886ced9, b = (Integer.reverse(a) ^ 0x1886ced9);
        int n = (arr == null ? 0 : Math.min(arr.length, 32));
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int x = arr[i];
            int c = b ^ ((b + t) * 0x395 ^ b + b);
            for (int r2 = 2; r2-- > 0;) c ^= seed ^ t ^ t - seed;
            // a - a is zero, so t keeps its starting constant for every element and only a and b
            // change.
            t ^= (a - a);
            a += a - c + t * t;
            b = c - (a * c + (a + t) * 0xc5);
            // + and - bind tighter than ^, so this is (rotl(t, 7) - b) ^ a.
            out[i] = (Integer.rotateLeft(t, 7)) - b ^ a;
        }
        return out;
    }

    /**
     * Same output shape as hashMapKeys (prefix + key + hex suffix, values as text, insertion
     * order), but starts from a different constant and uses bitCount(seed) rather than
     * reverseBytes.
     */
    public Map<String, String> hashMapKeysAlt(Map<String, String> m, String prefix) {
        int a = seed, t = 0x1886d17b, b = (Integer.bitCount(a) ^ 0x1886d17b);
        Map<String, String> out = new LinkedHashMap<>();
        if (m == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<?, ?> e : m.entrySet()) {
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            // t * h & 3 selects the branch: 0 and 1 have their own cases, and both 2 and 3 fall to
            // default.
            switch (t * h & 3) {
                case 0: b ^= Integer.highestOneBit(seed) ^ t; break;
                case 1: t ^= ((t | a) ^ t & 0x93) - Integer.rotateLeft(t, t & 31); break;
                default: a = a - b + Integer.rotateRight(b, h & 31);
            }
            b -= (Integer.highestOneBit(seed) ^ b) + Integer.rotateRight(t, seed & 31);
            int[] ks = new int[3];
            ks[1] = ks[0] = t >>> (t & 31);
            ks[2] = (a | t) ^ a & 0x35a;
            for (int kv : ks) b = ((kv | t) ^ t & 0x2c2) - (a - t);
            t ^= (b | b) ^ b & 0x24a ^ seed * a;
            a += Integer.bitCount(b) ^ t ^ a << (seed & 31);
            // The suffix is (rotl(t, 21) - b) ^ a in lowercase hex. Because state carries over,
            // reordering m's entries changes the suffixes.
            out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(t, 21) - b ^ a), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Same reversed, 64-char-capped splitting as chunkString with a different mixer, returned as
     * an array. A piece closes when the low three bits of the mixed value are zero.
     */
    public String[] chunkToArray(String s) {
        int a = seed, t = 0x1886d00c, b = (Integer.reverse(a) ^ 0x1886d00c);
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // Chars are taken from index n - 1 down to 0.
            char ch = s.charAt(n - 1 - i);
            b = b + (a + a) * 0x2dd << (t & 31) ^ t * seed;
            int c = a - (seed + b);
            for (int r2 = 2; r2-- > 0;) {
                c -= (t ^ b) + (Integer.bitCount(c) ^ c);
                t = Integer.rotateRight(b, c & 31) - (seed + c) * 19;
            }
            a = c + (b * ch - (b - ch));
            sb.append(ch);
            // & 7 == 0 needs bits 0 to 2 all clear; otherwise the char stays in the open piece.
            if (((Integer.rotateLeft(t, 6) + b ^ a) & 7) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        // The pieces are gathered in a list first because their count is not known ahead; toArray
        // with a zero-length array returns a correctly sized String[].
        return out.toArray(new String[0]);
    }

    /**
     * Mixes one int through HashMixer2, then through three rounds that feed c back into b, and a
     * final branch on a value equality.
     */
    public int mixInt(int x) {
        // A new HashMixer2 is built on each call, and its result replaces x for everything that
        // follows.
        int mixed = new HashMixer2().mixSingleRotate(x);
        int a = seed ^ mixed, t = (Integer.bitCount(a) ^ 0x1886d080);
        int high = Integer.highestOneBit(a);
        int b = (0x1886d080 ^ high) + (high + (0x1886d080 | t));
        int c = ((mixed + t) * 0x2bf ^ 0xefd04000);
        for (int r2 = 3; r2-- > 0;) {
            c = Integer.rotateRight(b, t & 31) + (t + t) * 0x51;
            b ^= (Integer.highestOneBit(c) ^ c) + (c - seed);
        }
        int d;
        // The long branch runs only when c ^ highestOneBit(seed) equals t exactly; every other
        // input takes d = t * c.
        if ((Integer.highestOneBit(seed) ^ c) == t) {
            d = b - (b + c) * 0x18b;
            t += Integer.highestOneBit(d) ^ d ^ c * c;
        } else {
            d = t * c;
        }
        int f = t - d - (d << (d & 31)) ^ d;
        int g = f ^ ((seed + f) * 0x2d7 ^ (f ^ f));
        // The result folds c, t and g, and g carries d through f, so whichever branch ran above
        // changes it.
        return Integer.rotateLeft(c, 3) - t ^ g;
    }

    /**
     * One mixed int per element, at most 32; null gives an empty array. b and c are rebuilt from a
     * each step, and all three carry into the next element.
     */
    public int[] mixArrayAlt(int[] arr) {
        int a = seed, b = (Integer.reverseBytes(a) ^ 0x1886d11c), c = 0x1886d11c;
        int n = (arr == null ? 0 : Math.min(arr.length, 32));
        int[] out = new int[n];
        for (int i2 = 0; i2 < n; i2++) {
            int x = arr[i2];
            // == binds looser than +, so the test is (b + x) == c; only that exact match takes the
            // first form.
            a ^= b + x == c ? (a | x) ^ a & 0x258 : b * c + ((a | a) ^ a & 0xb3);
            b = (Integer.lowestOneBit(seed) ^ a) - (x + a);
            int d = c - (a + a + ((seed | a) ^ a & 0x343));
            c = d - (((d | b) ^ d & 0x222) - a * a);
            out[i2] = (Integer.rotateLeft(c, 15)) + b ^ a;
        }
        return out;
    }

    /**
     * Third variant of the keyed-map rename with the same prefix/key/hex layout and null handling;
     * its mixing is driven by the key hash in shift amounts.
     */
    public Map<String, String> hashMapKeysB(Map<String, String> m, String prefix) {
        int a = seed, t = 0x1886cf41, b = (Integer.bitCount(a) ^ 0x1886cf41);
        Map<String, String> out = new LinkedHashMap<>();
        if (m == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<?, ?> e : m.entrySet()) {
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            // Starting from r2 = 1, this loop body runs exactly once per entry.
            for (int r2 = 1; r2-- > 0;) {
                if ((b + t) * 0x28f < b) b -= Integer.rotateLeft(b, h & 31) - (a >>> (t & 31));
                else a -= a + a + (t ^ a);
            }
            for (int k2 = 0; k2 < 3; k2++) {
                b ^= t >>> (h & 31);
                a -= ((t | b) ^ t & 0x2be) - (a ^ a);
            }
            // Shifts and rotations take only the low five bits, so h & 31 picks a rotation of 0 to
            // 31 whatever the hash sign.
            t = Integer.rotateLeft(b << (t & 31), h & 31) * a;
            out.put(prefix + k + Integer.toHexString((Integer.rotateLeft(t, 13)) ^ a ^ b), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Returns the index of the last element, among the first 32, whose mixed value equals target,
     * or -1 if none does. Because the chain starts from seed ^ target, the mixed values themselves
     * depend on target.
     */
    public int indexOfMatch(int[] arr, int target) {
        int h = seed ^ target, t = 0x1886cea0, b = (0x1886cea0 ^ Integer.bitCount(h));
        int n = (arr == null ? 0 : Math.min(arr.length, 32));
        int res = -1;
        for (int i = 0; i < n; i++) {
            int x = arr[i];
            int c = b - (h + b) * 0xc9;
            if (t * t == 18) {
                h += c ^ x ^ (Integer.lowestOneBit(x) ^ c);
                c -= c - h ^ ((seed | c) ^ c & 0x1cd);
            } else {
                t ^= (t | c) ^ t & 0xa6;
            }
            b = c - ((c >>> (c & 31)) - (h - x));
            h ^= (b ^ h) - (h + t) * 0x2cd;
            // res is overwritten on every match, so a later match wins over an earlier one.
            if (((Integer.rotateLeft(t, 5)) + b ^ h) == target) res = i;
        }
        // A null or empty array, or one with no match, returns -1.
        return res;
    }

    /**
     * Folds up to 32 longs into one long; a null or empty array returns the packing of the
     * starting state.
     */
    public long hashLongs(long[] v) {
        int a = seed, b = (Integer.reverse(a) ^ 0x1886cec5), t = 0x1886cec5;
        int n = (v == null ? 0 : Math.min(v.length, 32));
        for (int i = 0; i < n; i++) {
            long lv = v[i];
            // XOR of the high and low halves folds each long to 32 bits; 0x0000000100000002 folds
            // to 3.
            int l = (int) (lv ^ (lv >>> 32));
            int c = b >> (a & 31) ^ ((a | b) ^ a & 0x1b6) ^ t;
            // c ^ c is zero, so b is 0 here. The next line's shift is by 0, and the switch depends
            // only on a * 0x21d.
            b = c ^ c;
            int d = c - ((b + l) * 0x20d - (a << (b & 31)));
            switch (((b + a) * 0x21d & 3)) {
                case 0: a = Integer.highestOneBit(a) ^ d ^ Integer.rotateLeft(b, d & 31); break;
                case 1: b -= b + b; break;
                default: d += a ^ l;
            }
            t = ((d | seed) ^ d & 0x3ba) - (d + seed) - ((b | l) ^ b & 0x208);
        }
        // The int is cast to long before the shift; the shift moves its low 32 bits up and drops
        // the sign extension, so the upper half is (rotl(t, 18) - b) ^ a and the lower half is t.
        return ((long) (Integer.rotateLeft(t, 18) - b ^ a) << 32) ^ (t & 0xffffffffL);
    }

    /**
     * Scales each of up to 32 doubles by a factor in (0, 128]. The multiplier is 1 to 128 and the
     * divisor is |b| + 1 with b a mixed int, so signs are kept, zero stays zero and NaN stays NaN.
     */
    public double[] scaleDoubles(double[] v) {
        int a = seed, b = (0x1886d10f ^ Integer.bitCount(a)), t = 0x1886d10f;
        int n = (v == null ? 0 : Math.min(v.length, 32));
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // Only the low 32 bits of the IEEE bit pattern enter the mix. For 1.0, 2.0 or 0.5
            // those bits are all zero, so such values give q = 0 and differ only through the
            // carried state.
            int q = (int) Double.doubleToLongBits(v[i]);
            t ^= Integer.lowestOneBit(b) ^ a;
            b ^= Integer.rotateRight(b, a & 31) ^ b + b;
            int r2 = 3;
            do {
                int c = b + (t + q) * 0x1bb;
                b = c + (a * a - (c + a) * 0x2a9);
            } while (--r2 > 0);
            int d = (a + t) * 11;
            a = d + t + (b + d);
            // Converting b to double before Math.abs means Integer.MIN_VALUE gives 2147483648.0
            // rather than a negative result. For a masked value of 3 and b = -9, the element
            // becomes v * 4.0 / 10.0.
            out[i] = v[i] * (((Integer.rotateLeft(t, 23) ^ a ^ b) & 0x7f) + 1.0) / (Math.abs((double) b) + 1.0);
        }
        return out;
    }

    /**
     * Builds an 8-bucket histogram over up to the first 64 chars. Each step adds 1 to 4, so the
     * bucket sum lies between n and 4n, and an empty or null string gives all zeros.
     */
    public int[] histogram8(String s) {
        int a = seed, b = (0x1886cfe4 ^ Integer.reverseBytes(a));
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        int[] enc = new int[8];
        for (int i2 = 0; i2 < n; i2++) {
            s.charAt(n - 1 - i2);
            a ^= (a << (seed & 31)) + (seed ^ a);
            int c = (b >>> (a & 31));
            b ^= b + a;
            int r2 = 3;
            do {
                int d = a - (((seed | c) ^ c & 0x3b0) - Integer.rotateLeft(a, a & 31));
                a = d - (Integer.rotateLeft(d, r2 & 31) - (d ^ d));
            } while (--r2 > 0);
            // Masking with 0x7fffffff makes the value nonnegative before %, so the index is 0 to
            // 7; a mixed value of -5 masks to 2147483643, which is bucket 3.
            enc[((Integer.rotateLeft(c, 9) ^ a ^ b) & 0x7fffffff) % enc.length] += (b & 3) + 1;
        }
        return enc;
    }

    /**
     * Like indexOfMatch, it returns the last index among the first 32 whose mixed value equals
     * target, or -1, using a different chain.
     */
    public int indexOfMatchAlt(int[] v, int target) {
        int a = seed ^ target, t = 0x1886d100, b = (Integer.reverseBytes(a) ^ 0x1886d100);
        int n = (v == null ? 0 : Math.min(v.length, 32));
        int res = -1;
        for (int i = 0; i < n; i++) {
            int x = v[i];
            int r2 = 4;
            do {
                b = (b ^ Integer.reverseBytes(seed)) + ((t | r2) ^ t & 0x29);
            } while (--r2 > 0);
            a ^= (a * x - (t >> (t & 31)));
            b -= a * b ^ t + b;
            for (int r3 = 2; r3-- > 0;) {
                if (t + r3 < r3) a = (a + x) * 0x397 + b * b;
                else t ^= b >> (b & 31);
            }
            t = (t + b ^ (Integer.bitCount(x) ^ t)) - x;
            // A later match overwrites res, so the highest matching index is returned.
            if (((Integer.rotateLeft(t, 28)) ^ a ^ b) == target) res = i;
        }
        return res;
    }

    /**
     * Hashes at most 16 rows by 16 columns into one long. Within each row the cells are read right
     * to left.
     */
    public long hash2DArray(int[][] v) {
        int a = seed, b = (Integer.reverse(a) ^ 0x1886d094), t = 0x1886d094;
        int n = (v == null ? 0 : Math.min(v.length, 16));
        for (int i = 0; i < n; i++) {
            int[] row = v[i];
            // Null rows are skipped without touching the state, so a null row and a missing row
            // hash alike.
            if (row == null) continue;
            // Only the first 16 cells of a row count; the right-to-left walk starts at index nn -
            // 1, not at the row's last cell.
            int nn = (Math.min(row.length, 16));
            for (int j = 0; j < nn; j++) {
                int x = v[i][nn - 1 - j];
                // ((b | x) ^ (b & 0x271)) & 3 is always 0 to 3, so one of the four numbered cases
                // runs for each cell.
                switch (((b | x) ^ b & 0x271) & 3) {
                    case 0: a += a * a; break;
                    case 1: a ^= Integer.rotateLeft(b, t & 31) - Integer.rotateRight(a, a & 31); break;
                    case 2: b = (b + x) * 0xe7 ^ ((a | x) ^ a & 0x12e); break;
                    case 3: t += seed + b - (a - b); break;
                    default: b = Integer.rotateRight(a, a & 31);
                }
                a += (t + a) * 0x107 ^ a >>> (a & 31);
                int c = b - (Integer.lowestOneBit(x) ^ a);
                t -= Integer.rotateLeft(a, t & 31) ^ seed + t;
                b = c - (x * t + (t + c));
            }
        }
        // Upper half (rotl(t, 9) ^ a ^ b), lower half t, packed as in hashLongs.
        return ((long) (Integer.rotateLeft(t, 9) ^ a ^ b) << 32) ^ (t & 0xffffffffL);
    }

    /**
     * Same 16 by 16 cap and null-row skipping as hash2DArray, but cells are read left to right and
     * t is rebuilt from c and d at each cell.
     */
    public long hash2DArrayAlt(int[][] v) {
        int a = seed, b = (Integer.reverse(a) ^ 0x1886cf10), t = 0x1886cf10;
        int n = (v == null ? 0 : Math.min(v.length, 16));
        for (int i = 0; i < n; i++) {
            int[] row = v[i];
            if (row == null) continue;
            int nn = (Math.min(row.length, 16));
            for (int j = 0; j < nn; j++) {
                int x = v[i][j];
                int c = a * b ^ a + a ^ x;
                int d = x * b;
                t = c ^ d - (c ^ a);
                a ^= d + (Integer.highestOneBit(b) ^ b);
                for (int r2 = 2; r2-- > 0;) {
                    // XOR with highestOneBit clears the top set bit, so for a negative a the sign
                    // bit goes and the test compares a nonnegative number.
                    if ((Integer.highestOneBit(a) ^ a) < 5) a += b ^ b;
                    else t ^= t >> (seed & 31) ^ b - a;
                }
            }
        }
        return ((long) (Integer.rotateLeft(t, 30) - b ^ a) << 32) ^ (t & 0xffffffffL);
    }

    /**
     * Fourth keyed-map rename with the same output layout. Its chain starts from a fixed constant,
     * with seed entering only through t and d.
     */
    public Map<String, String> hashMapKeysC(Map<String, String> m, String prefix) {
        int a = 0x1886d02c, t = (Integer.reverse(seed) ^ 0x1886d02c);
        Map<String, String> out = new LinkedHashMap<>();
        if (m == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<?, ?> e : m.entrySet()) {
            String k = String.valueOf(e.getKey());
            // Because the last round runs with r2 = 0 and reverseBytes(0) is 0, t always leaves
            // this loop equal to a.
            for (int r2 = 2; r2-- > 0;) t = Integer.reverseBytes(r2) ^ a;
            int rot = Integer.rotateRight(a, a & 31);
            int sh = t & 31;
            a ^= Integer.rotateLeft(t, sh) ^ (rot + a) * 0x337;
            int c = rot + (rot + rot + Integer.rotateLeft(a, sh));
            int sh2 = c & 31;
            // The second form applies only when rotating a right by sh2 gives exactly t; otherwise
            // d is a - seed.
            int d = Integer.rotateRight(a, sh2) != t ? a - seed : (c >> sh2) + (t + a) * 0x24f;
            // The suffix is (rotl(a, 2) - t) ^ d in lowercase hex.
            out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(a, 2) - t ^ d), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Counts up to 32 strings under derived keys: trimmed text plus a hex suffix of 0 to 1f. The
     * suffix depends on position and earlier strings, so equal inputs may be counted under
     * different keys.
     */
    public Map<String, Integer> countKeys(String[] keys) {
        int a = seed, c = 0x1886d1b6, b = (Integer.bitCount(a) ^ 0x1886d1b6);
        int n = keys == null ? 0 : Math.min(keys.length, 32);
        Map<String, Integer> m = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = keys[i];
            // A null entry hashes as 0. The hash is taken before trimming, so " a" and "a" mix
            // differently but share the base text "a".
            int h = (s == null ? 0 : s.hashCode());
            b -= b + h;
            a = a ^ a + c ^ (c >>> (h & 31) ^ c + b);
            for (int r2 = 2; r2-- > 0;) c -= Integer.rotateLeft(b, c & 31) + Integer.rotateRight(a, seed & 31);
            // The suffix has one or two hex chars, so distinct inputs can merge: "a" with suffix
            // "1f" and "a1" with suffix "f" both give "a1f".
            String key = (keys[i] == null ? "" : keys[i].trim()) + Integer.toHexString((Integer.rotateLeft(c, 21) - b ^ a) & 31);
            Integer cur = m.get(key);
            // The first occurrence stores 1, and each later one adds 1; map order is first-seen
            // order.
            m.put(key, cur == null ? 1 : (cur + 1));
        }
        return m;
    }

    /**
     * Same counting scheme as countKeys (trimmed text plus a 0 to 1f hex suffix, null as empty),
     * driven by a different chain.
     */
    public Map<String, Integer> countKeysAlt(String[] keys) {
        int a = seed, t = 0x1886d1a6, b = (Integer.reverse(a) ^ 0x1886d1a6);
        int n = keys == null ? 0 : Math.min(keys.length, 32);
        Map<String, Integer> m = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = keys[i];
            int h = (s == null ? 0 : s.hashCode());
            int c = t ^ a - a;
            int d = c ^ c * c - Integer.rotateRight(b, b & 31);
            if ((b + d) * 0x277 >= 6) {
                t = d - (b + a);
                b -= seed * b;
            } else {
                t = d + Integer.rotateRight(a, seed & 31);
            }
            Integer.highestOneBit(seed);
            for (int r2 = 3; r2-- > 0;) t = Integer.bitCount(a) ^ a;
            b -= a * b + Integer.rotateLeft(b, seed & 31);
            int e = a + (seed * a - h * t);
            a = e ^ Integer.rotateLeft(e, b & 31) + (b + b);
            // The masked value is 0 to 31, so the suffix is "0" to "1f".
            String key = (keys[i] == null ? "" : keys[i].trim()) + Integer.toHexString((Integer.rotateLeft(t, 16) - b ^ a) & 31);
            Integer cur = m.get(key);
            m.put(key, cur == null ? 1 : cur + 1);
        }
        return m;
    }

    /**
     * Fifth keyed-map rename with the same layout. Four ks words per entry are folded into t, and
     * a is reset each step from seed + b.
     */
    public Map<String, String> hashMapKeysD(Map<String, String> m, String prefix) {
        int a = seed, b = (Integer.bitCount(a) ^ 0x1886d0f5), t = 0x1886d0f5;
        Map<String, String> out = new LinkedHashMap<>();
        if (m == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<?, ?> e : m.entrySet()) {
            int[] ks = new int[4];
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            b += (t >>> (t & 31)) - (a + (Integer.lowestOneBit(a) ^ a) ^ Integer.lowestOneBit(h));
            int c = Integer.reverseBytes(h) ^ t;
            ks[0] = (h | c) ^ c & 0x1e5;
            ks[1] = b * b;
            ks[2] = t + t;
            // c ^ c is zero, so the fourth fold round subtracts only terms built from t and c.
            ks[3] = c ^ c;
            for (int kv : ks) t -= ((kv | t) ^ t & 0x202) - Integer.rotateLeft(c, c & 31);
            a = (seed + b) * 0x341;
            // The suffix is rotl(t, 10) ^ a ^ b in lowercase hex.
            out.put(prefix + k + Integer.toHexString(((Integer.rotateLeft(t, 10)) ^ a) ^ b), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Builds a 4-bucket histogram over the first 64 chars in forward order, adding 1 to 4 per
     * char.
     */
    public int[] histogram4(String s) {
        int a = seed, b = (0x1886cf33 ^ Integer.reverseBytes(a)), t = 0x1886cf33;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        int[] enc = new int[4];
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            int r2 = 3;
            do {
                if (Integer.rotateLeft(a, seed & 31) < 9) t ^= a + t + b * a;
                else a ^= (seed * a);
            } while (--r2 > 0);
            int c = b ^ (Integer.rotateRight(a, t & 31) ^ t * ch);
            int d;
            // The sum is nonnegative when t's sign bit matches that of highestOneBit(seed); with a
            // positive seed such as the default, this takes the first form exactly when t >= 0.
            if ((Integer.highestOneBit(seed) ^ t) >= 0) d = c - ((seed | a) ^ a & 0x32e);
            else d = c + ((seed + t) * 0x105 ^ c * seed);
            a += t * d ^ a * d;
            b = d ^ a - d - (ch + t) * 0x9b;
            // After masking, % 4 gives buckets 0 to 3.
            enc[((Integer.rotateLeft(t, 31) + b ^ a) & 0x7fffffff) % enc.length] += (b & 3) + 1;
        }
        return enc;
    }

    /**
     * Produces min(max(n, 0), 64) longs, so a negative n gives an empty list.
     */
    public List<Long> longSequence(int n) {
        // The unclamped n enters the start state, so n = 64 and n = 100 both give 64 values but
        // different ones.
        int a = seed ^ n, b = (Integer.bitCount(a) ^ 0x1886d186), t = 0x1886d186;
        List<Long> out = new ArrayList<>();
        // k runs from n2 - 1 down to 0, so the last value is always produced with k = 0.
        int n2 = Math.min(64, Math.max(0, n));
        for (int i = 0; i < n2; i++) {
            int k = n2 - 1 - i;
            switch (((a + k) * 0x183 & 3)) {
                case 0: t = b >>> (seed & 31); a += t ^ (a - k); break;
                case 1: a += t ^ Integer.reverseBytes(b); break;
                default: b += (seed + b) * 0x171;
            }
            int sh = k & 31;
            t = Integer.rotateRight(b, sh);
            int c = b + ((b ^ a) - (t + a));
            int d = c ^ (Integer.rotateLeft(t, sh) ^ c + t);
            for (int r2 = 0; r2 < 4; r2++) {
                if ((a ^ seed) >= 6) t = t & 0x253 ^ (seed | t);
                else a = Integer.rotateRight(d, r2 & 31);
            }
            b = d - Integer.rotateRight(d, t & 31);
            // Packs (rotl(t, 28) - b) ^ a in the upper half and t in the lower half.
            out.add((((long) (Integer.rotateLeft(t, 28) - b ^ a) << 32) ^ (t & 0xffffffffL)));
        }
        return out;
    }

    /**
     * Splits the first 64 chars in forward order into nonempty pieces that join back to that
     * prefix, returned as an array; a piece ends when bits 1 and 2 of the mixed value are zero.
     */
    public String[] chunkWords(String s) {
        int a = seed, b = (0x1886cf45 ^ Integer.reverseBytes(a)), t = 0x1886cf45;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            b -= (a ^ ((b | b) ^ b & 0x2e2)) + b;
            for (int r2 = 2; r2-- > 0;)
                t += b - seed ^ Integer.rotateLeft(b, b & 31);
            a = seed * t ^ (Integer.highestOneBit(b) ^ t);
            int pick = (Integer.rotateRight(a, seed & 31) & 3);
            switch (pick) {
                case 0: t ^= t + t; break;
                case 1: t = seed + b + t * a; break;
                default: t ^= t - b;
            }
            sb.append(ch);
            // Precedence makes this ((rotl(t, 2) - b) ^ a) & 6.
            if (((Integer.rotateLeft(t, 2) - b ^ a) & 6) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out.toArray(new String[0]);
    }

    /**
     * Mixes one int with no loop state carried between calls.
     */
    public int mixIntAlt(int x) {
        int a = x ^ seed;
        int t = 0x1886d0d7;
        int b = (Integer.reverse(a) ^ 0x1886d0d7);
        int mix = a - ((b ^ b >> 23 ^ Integer.reverse(seed)) - (seed + t)) ^ (a + t) * 0x2fd;
        Integer.reverseBytes(t);
        // Four rounds of t = mix - t alternate between mix - t and the old t, so t ends at its
        // starting constant.
        for (int r2 = 4; r2-- > 0;) t = mix - t;
        // With t back at its start, the result is a ^ rotl(t, 4) ^ mix.
        return (a ^ Integer.rotateLeft(t, 4) ^ mix);
    }

    /**
     * Forward, 64-char-capped splitting into nonempty pieces that join back to the prefix; a piece
     * ends when bits 0 and 2 of the mixed value are zero.
     */
    public List<String> chunkTextAlt(String s) {
        int a = seed, t = 0x1886d115, b = (Integer.bitCount(a) ^ 0x1886d115);
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            b += b + a ^ a >> (t & 31);
            int c = a - ((t | a) ^ t & 0x10a ^ ((a | b) ^ a & 0x23b));
            // The ternary is evaluated first, and then b - seed is added, so a = c - chosen + (b -
            // seed).
            a = c - (((seed | b) ^ b & 0xbd) >= 20 ? c >> (ch & 31) ^ Integer.rotateLeft(c, b & 31)
                    : t & 0x21b ^ t) + (b - seed);
            int r2 = 2;
            do {
                if (t >> (a & 31) == b) a += t;
                else t = b + a;
            } while (--r2 > 0);
            sb.append(ch);
            // & 5 tests bits 0 and 2 only.
            if (((Integer.rotateLeft(t, 1) + b ^ a) & 5) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    /**
     * Builds a 16-bucket histogram over the first 64 chars read back to front, adding (t & 3) + 1
     * per char.
     */
    public int[] histogram16(String s) {
        int a = seed, t = (Integer.reverseBytes(a) ^ 0x1886cfc7);
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        int[] enc = new int[16];
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            if (t * t != a) {
                int c = a + (seed ^ a);
                a = c ^ ((c | c) ^ c & 0x23d);
            } else {
                t ^= a * a;
            }
            // + binds tighter than ^, so b is a XORed with the sum of the two constants.
            int b = a ^ 2096590001 + Integer.rotateLeft(0x1886cfc7, 7);
            if (t * t == t) b ^= (0x1886cfc7 | b) ^ 0x345;
            else t -= (b + t) * 0xe9 + 0x1886cfc7;
            t = t - (t >> (seed & 31)) - (b - ch) - ((0x1886cfc7 >> (b & 31)) + (ch + b));
            a = b ^ ((b | b) ^ b & 0x165);
            // Bucket is ((rotl(constant, 18) - t) ^ a) masked nonnegative, then taken % 16.
            enc[((Integer.rotateLeft(0x1886cfc7, 18) - t ^ a) & 0x7fffffff) % enc.length] += (t & 3) + 1;
        }
        return enc;
    }

    /**
     * Returns the last index among the first 32 whose mixed value equals target, or -1. The
     * comparison uses (rotl(constant, 19) - b) ^ a.
     */
    public int indexOfMatchB(int[] v, int target) {
        int a = seed ^ target, b = (Integer.reverseBytes(a) ^ 0x1886cee9);
        int n = (v == null ? 0 : Math.min(v.length, 32));
        int res = -1;
        for (int i = 0; i < n; i++) {
            int x = v[i];
            int t = b - Integer.rotateRight(411487977, x & 31);
            int c = a - (Integer.rotateRight(411487977, t & 31) ^ 411487977 - x);
            for (int r2 = 2; r2-- > 0;) {
                int d = t - ((c | x) ^ c & 0x342);
                // d - d is zero, so t becomes d each round.
                t = d ^ d - d;
            }
            a = c + seed;
            int e = t ^ Integer.rotateLeft(a, t & 31) - (seed ^ 0x1886cee9);
            int r3 = 3;
            do {
                e = Integer.reverse(e) ^ 0x1886cee9 ^ (Integer.highestOneBit(a) ^ 0x1886cee9);
                a -= (a + a) * 0x269 ^ 0x1886ce21;
            } while (--r3 > 0);
            b = e - (x + e ^ ((seed | a) ^ a & 0x33f));
            // A later match overwrites res.
            if ((Integer.rotateLeft(411487977, 19) - b ^ a) == target) res = i;
        }
        return res;
    }

    /**
     * 16-bucket histogram over the first 64 chars read back to front; t - a & 3 picks one of four
     * numbered cases per char.
     */
    public int[] histogram16Alt(String s) {
        int a = seed, t = 0x1886cf68, b = (Integer.reverseBytes(a) ^ 0x1886cf68);
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        int[] enc = new int[16];
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            int c = a - (Integer.rotateRight(t, ch & 31) ^ (a ^ t));
            for (int r2 = 4; r2-- > 0;) b = b + (c - ch ^ b - b) + ((c | r2) ^ c & 0x155 ^ t - r2);
            int d = t - c;
            t ^= Integer.rotateRight(t, t & 31) ^ (d + t) * 0x18b;
            a = ((t | t) ^ t & 0x27b) + (d + t);
            switch (t - a & 3) {
                case 0: a = ((t | b) ^ t & 0x154) - a * t ^ a; break;
                case 1: t ^= t << (seed & 31); break;
                case 2: b += seed + t; break;
                case 3: t ^= (t + ch) * 0x319 - (ch + a) * 0x57; break;
                default: b -= b - t;
            }
            // Masked nonnegative, then % 16, with 1 to 4 added per char.
            enc[((Integer.rotateLeft(t, 6) - b ^ a) & 0x7fffffff) % enc.length] += (b & 3) + 1;
        }
        return enc;
    }

    /**
     * Produces min(max(n, 0), 64) longs. Nothing reassigns a, so it stays seed ^ n throughout, and
     * only b changes between steps.
     */
    public List<Long> longSequenceAlt(int n) {
        int a = seed ^ n, t = (Integer.bitCount(a) ^ 0x1886ce9a), b = 0x1886ce9a;
        List<Long> out = new ArrayList<>();
        int n2 = Math.min(64, Math.max(0, n));
        for (int i = 0; i < n2; i++) {
            if ((b ^ a) <= 1) Integer.rotateLeft(a, t & 31);
            else b ^= ((a | b) ^ a & 0xfd) + (t & 0x6c ^ (seed | t));
            for (int r2 = 4; r2-- > 0;) {
                Integer.lowestOneBit(seed);
                Integer.lowestOneBit(seed);
            }
            t = a * b;
            // The upper half is (rotl(b, 12) - t) ^ a, and the lower half is b itself rather than
            // t.
            out.add((((long) (Integer.rotateLeft(b, 12) - t ^ a) << 32) ^ (b & 0xffffffffL)));
        }
        return out;
    }

    /**
     * Mixes one int through a branch and four rounds, with nothing carried between calls.
     */
    public int mixIntB(int x) {
        int a = seed ^ x, b = (0x1886d05c ^ Integer.reverse(a)), t = b + x - (a ^ b);
        int d = b ^ (t ^ x);
        int e = a - (a - x - (a >>> (seed & 31))) ^ d >>> (d & 31);
        // Shifting left by x & 31 zeroes the low two bits once the shift is 2 or more, so any x
        // with x & 31 >= 2 takes case 0; x = 5 always does.
        switch (((t << (x & 31)) & 3)) {
            case 0: d ^= seed + t - t * x; break;
            case 1: t -= d >> (seed & 31) ^ (t ^ e); break;
            case 2: t += d - seed + e * x; break;
            default: d -= Integer.rotateRight(d, seed & 31);
        }
        int r2 = 4;
        do {
            // t ^ t is zero, so f is 0 and each round sets t to -(d + ((seed | e) ^ (e & 0x38b))).
            int f = t ^ t;
            t = f - (Integer.rotateLeft(d, f & 31) + ((seed | e) ^ e & 0x38b));
        } while (--r2 > 0);
        return Integer.rotateLeft(t - (Integer.rotateLeft(t, d & 31) + (x + e) * 0x23f), 7) + d ^ e;
    }

    /**
     * Builds a 7-bucket histogram over the first 64 chars in forward order, adding 1 to 4 per
     * char.
     */
    public int[] histogram7(String s) {
        int a = seed, b = (0x1886ce63 ^ Integer.reverse(a)), t = 0x1886ce63;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        int[] enc = new int[7];
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            int c = b - (((t | ch) ^ t & 0x74) + Integer.rotateRight(a, b & 31));
            int d = (c ^ c) + (c + seed);
            for (int r2 = 2; r2-- > 0;) {
                d ^= d * a + (Integer.lowestOneBit(a) ^ t);
                a = Integer.rotateRight(d, a & 31);
            }
            b = d + ((t << (seed & 31)) + Integer.rotateLeft(d, seed & 31));
            t = b + ch;
            // Masked nonnegative before % 7, so the index is 0 to 6; 2147483647 lands in bucket 1.
            enc[((Integer.rotateLeft(t, 22) ^ a ^ b) & 0x7fffffff) % enc.length] += (b & 3) + 1;
        }
        return enc;
    }

}
