/*
 * Derives reproducible values from ints, byte and double arrays, strings, string maps and int
 * matrices by running small register machines of adds, xors, shifts and rotations over each input
 * element in turn. Every public method stands alone: it seeds its registers from the seed field
 * and fixed constants, walks its input once, forward or backward, and returns a packed digest, a
 * new array or collection, or chunks of the input text. Inputs are capped, usually at 32 elements
 * or 64 characters, and null inputs are treated as empty. The only shared state is the mutable
 * seed, which every call reads, and digestWithMixer also delegates to HashMixer6.
 */
package app.hash106;

import app.hash115.Hasher2;
import app.hash79.HashMixer6;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic mixing routines over ints, bytes, strings, arrays and maps, keyed by {@link #seed}.
 */
public final class Mixer {

    /**
     * Every method reads this at entry and most read it again inside their loops, so assigning a
     * new value changes all later results. No shown method writes any field, so apart from
     * digestWithMixer, which also depends on HashMixer6, the same seed and the same input always
     * give the same output. With the initial value 347210, seed & 31 is 10, which is the shift or
     * rotation distance wherever that expression appears.
     */
    public int seed = 347210;
    public final long key = 655849018L;

    /**
     * Folds a with the seed through two loop rounds and returns one int. Java gives subtraction
     * precedence over xor, so the first r is (655849587 - v) xor rotateLeft(v, a & 31). s is built
     * from constants alone, so it is the same on every call. The loop adds i, which is 0 and then
     * 1, so the two rounds differ even from the same v.
     */
    public int mixValue(int a) {
        int v = seed ^ a;
        java.lang.Integer.bitCount(v);
        java.lang.Integer.bitCount(a);
        int r = 655849587 - v ^ java.lang.Integer.rotateLeft(v, a & 31);
        int s = 0x27177873 ^ java.lang.Integer.rotateLeft(655849587, 19);
        for (int i = 0; i < 2; i++) {
            int t = v - ((r + r) * 991 - (seed ^ v));
            v = t + (t + i) * 219;
        }
        // Additive operators bind tighter than ^, so this is (s - a) xor reverse(seed) xor s xor v
        // xor rotateLeft(s, 8), and because xor is associative the inner parentheses do not change
        // the value.
        return s - a ^ (java.lang.Integer.reverse(seed) ^ s) ^ (v ^ java.lang.Integer.rotateLeft(s, 8));
    }

    /**
     * Starts q from the popcount of seed ^ a, which is 0..32, xored with a constant. It then runs
     * four rounds in which q and r feed each other and derives t. The low two bits of (t + t) *
     * 357 choose one of four finishing updates. The final word joins a left shift of v by t & 31,
     * rotations of q and t, and a masked term, so bits that v << shift pushes out never reach the
     * result.
     */
    public int mixInt(int a) {
        int v = seed ^ a;
        int q = java.lang.Integer.bitCount(v);
        q = q ^ 0x271777AA;
        int r = 655849386;
        for (int i = 0; i < 4; i++) {
            q += r ^ v ^ (seed ^ v);
            // Parses as r ^= (r * q) ^ (r - q), and the multiplication wraps modulo 2^32.
            r ^= r * q ^ r - q;
        }
        // Because & binds tighter than ^, the masked part is (v | r) ^ (v & 0xD1). Only the bits
        // inside the mask are taken from v alone, and the rest come from the OR.
        int t = r - (((v | r) ^ v & 0x000000D1) + (r + v) * 151);
        int sel = (t + t) * 357 & 3;
        if (sel == 0) {
            q ^= t * t;
        } else if (sel == 1) {
            q = t - a;
        } else if (sel == 2) {
            q += java.lang.Integer.highestOneBit(v) ^ v;
        } else {
            v -= (t ^ t) + java.lang.Integer.rotateRight(q, seed & 31);
        }
        // Shift binds tighter than ^, so u = (v << (t & 31)) ^ rotateRight(q, a & 31). Masking
        // with 31 matches the five-bit shift count Java applies to int shifts anyway.
        int u = v << (t & 31) ^ java.lang.Integer.rotateRight(q, a & 31);
        int w = java.lang.Integer.rotateRight(t, u & 31) + ((a | t) ^ t & 0x00000267);
        return java.lang.Integer.rotateLeft(t, 7) ^ u ^ w;
    }

    /**
     * Builds a new HashMixer6 on every call and passes a through its mixInt before any local
     * mixing, so the result depends on that class as well as on the seed. A signed comparison then
     * picks one of two updates. A two-round loop, run with k = 1 and then k = 0, folds the
     * constant-derived i into h before the final rotation.
     */
    public int digestWithMixer(int a) {
        HashMixer6 mixEngine = new HashMixer6();
        int m = mixEngine.mixInt(a);
        int v = seed ^ m;
        int h = java.lang.Integer.bitCount(v);
        h = h ^ 0x27177727;
        // The left side is (seed | v) xor (v & 0x219), compared as signed ints. The first branch
        // changes only v and the second changes only h.
        if (((seed | v) ^ v & 0x00000219) < v) {
            v = (v ^ (655849255 + v) * 269) + (h + m);
        } else {
            h = (h + h) * 5 - (h ^ v);
        }
        // i is derived from m alone and is not reassigned afterwards, so both loop rounds add the
        // fixed multiples (i + 1) * 867 and then i * 867.
        int i = 655849255 - (0x27177727 ^ m);
        for (int k = 1; k >= 0; k--) {
            h = h + (h - v - (v ^ v)) + (i + k) * 867;
        }
        return java.lang.Integer.rotateLeft((i ^ i * i - ((i | v) ^ i & 0x00000357)) + (m + h) * 293, 10) ^ v ^ h;
    }

    /**
     * Returns one output byte per input byte, in order, up to 32. Null or empty input gives a
     * zero-length array. m starts as seedSalt ^ seed, so the same bytes under different salts
     * start from different state. State moves only forward, so each output byte depends on the
     * earlier input bytes but never on later ones.
     */
    public byte[] mixBytes(byte[] b, int seedSalt) {
        int m = seedSalt ^ seed;
        int h = java.lang.Integer.bitCount(m);
        h = h ^ 0x27177865;
        int i = 655849573;
        // For example, 40 input bytes give a 32-byte result, and bytes 32..39 are never read.
        int n = b == null ? 0 : Math.min(b.length, 32);
        byte[] out = new byte[n];
        for (int j = 0; j < n; j++) {
            // The byte is sign-extended in int arithmetic, so 0xFF contributes -1, and x & 31 then
            // reads its low five bits, which is 31 for -1.
            byte x = b[j];
            int k = i ^ (i << (seed & 31)) - (h - i);
            int t = java.lang.Integer.lowestOneBit(seed) ^ m;
            if (((t | t) ^ t & 0x00000085) == k) {
                java.lang.Integer.rotateRight(t, k & 31);
                java.lang.Integer.rotateLeft(t, m & 31);
            }
            m ^= (t + x) * 877;
            h = t - ((java.lang.Integer.highestOneBit(t) ^ m) + java.lang.Integer.rotateRight(t, x & 31));
            i = h + m;
            // The byte cast keeps only the low eight bits of the combined word.
            out[j] = (byte) (java.lang.Integer.rotateLeft(i, 18) ^ m ^ h);
        }
        return out;
    }

    /**
     * Returns a new array of at most 32 values. Each is the input multiplied by a factor from 1 to
     * 128 and divided by |i| + 1, where i is the state after absorbing that element. Null gives an
     * empty array. Because the factor is positive and finite, NaN stays NaN, an infinity keeps its
     * sign, and a signed zero keeps its sign.
     */
    public double[] mixDoubles(double[] d) {
        int h = seed;
        int i = java.lang.Integer.reverseBytes(h);
        i = i ^ 0x271777E2;
        int m = 655849442;
        int n = d == null ? 0 : Math.min(d.length, 32);
        double[] out = new double[n];
        for (int j = 0; j < n; j++) {
            long bits = java.lang.Double.doubleToLongBits(d[j]);
            // The int cast keeps only the low 32 bits of the IEEE pattern, so values that differ
            // only in their high bits give the same z. For example, 1.0 and 2.0 both have a zero
            // low word, so z is 0 for both.
            int z = (int) bits;
            int t = i - (m - z + (h + i) * 281);
            h = java.lang.Integer.highestOneBit(m) ^ t;
            int mm = m | m;
            int u = t - (mm ^ 0x00000300 ^ ((h | h) ^ h & 0x00000392));
            i = u + (java.lang.Integer.reverseBytes(u) ^ u);
            for (int k = 0; k < 1; k++) {
                i = i + z ^ h - m;
                h -= (i + m) * 923 - (java.lang.Integer.reverse(m) ^ h);
            }
            m ^= mm ^ 0x00000322;
            // Evaluated left to right as (d[j] * factor) / divisor. For example, a masked word of
            // 9 and i = -4 give (9 + 1) / (4 + 1), so 3.0 becomes 30.0 / 5 = 6.0. Casting i to
            // double before Math.abs avoids the int overflow of abs(Integer.MIN_VALUE), so the
            // divisor is always at least 1.
            out[j] = d[j] * (((java.lang.Integer.rotateLeft(m, 12) ^ h ^ i) & 0x0000007F) + 1.0) / (Math.abs((double) i) + 1.0);
        }
        return out;
    }

    /**
     * Joins both arguments through v = a ^ b ^ seed, which is symmetric in a and b. s, however, is
     * 655849067 - (a + 655849067), which wraps to exactly -a, so swapping the arguments generally
     * changes the result.
     */
    public int mixIntPair(int a, int b) {
        int v = b ^ a ^ seed;
        // Shifts the constant right, zero-filling, by a distance of 0..31. The constant is below
        // 2^30, so a distance of 30 or 31 leaves p = 0 and a distance of 29 leaves 1.
        int p = 655849067 >>> ((java.lang.Integer.reverseBytes(v) ^ 0x2717766B) & 31);
        // Parses as v ^ (655849034 - 655849067 * p), with the product wrapping.
        int r = v ^ 655849034 - 655849067 * p;
        int s = 655849067 - (a + 655849067);
        for (int i = 0; i < 4; i++) {
            // r is not reassigned inside this loop, so each time the else branch runs it toggles s
            // between s and s ^ r. The test is signed: (p | r) ^ (p & 0x94) < s.
            if (((p | r) ^ p & 0x00000094) < s) {
                p += (java.lang.Integer.highestOneBit(r) ^ s) + (p + p) * 603;
            } else {
                s ^= r;
            }
        }
        // Parses as ((rotateLeft(s, p & 31) - (seed + p)) ^ r) ^ (rotateLeft(s, 2) - p).
        return java.lang.Integer.rotateLeft(s, p & 31) - (seed + p) ^ r ^ java.lang.Integer.rotateLeft(s, 2) - p;
    }

    /**
     * Has the same output rule as mixDoubles: at most 32 results, each d[j] times (masked word +
     * 1) over (|i| + 1), and an empty array for null. The state is stepped with three conditional
     * rounds and four shift rounds per element before the factor is taken.
     */
    public double[] scaleDoubles(double[] d) {
        int h = seed;
        int i = java.lang.Integer.reverse(h);
        i = i ^ 0x27177936;
        int m = 655849782;
        int n = d == null ? 0 : Math.min(d.length, 32);
        double[] out = new double[n];
        for (int j = 0; j < n; j++) {
            java.lang.Double.doubleToLongBits(d[j]);
            for (int k = 0; k < 3; k++) {
                int add;
                int sub;
                // The test is (m | seed) ^ (m & 0x3A4) >= i, compared as signed ints. The branch
                // sets which add and sub pair is applied to i in that round.
                if (((m | seed) ^ m & 0x000003A4) >= i) {
                    add = (seed + m) * 263;
                    sub = m ^ h;
                } else {
                    add = java.lang.Integer.rotateRight(m, seed & 31);
                    sub = seed * m;
                }
                i += add - sub;
            }
            m ^= ((i | i) ^ i & 0x00000180) - ((h | m) ^ h & 0x0000018B);
            for (int l = 0; l < 4; l++) {
                // Unsigned shift by seed & 31. If that is 0, the step doubles i, and with the
                // initial seed it adds i >>> 10.
                i += i >>> (seed & 31);
                m ^= (seed | m) ^ m & 0x00000124;
            }
            int t = h - (i - m - m * m);
            h = (t ^ ((m | t) ^ m & 0x0000031D)) + (i + m);
            out[j] = d[j] * (((java.lang.Integer.rotateLeft(m, 2) + i ^ h) & 0x0000007F) + 1.0) / (Math.abs((double) i) + 1.0);
        }
        return out;
    }

    /**
     * Splits the first min(length, 64) characters of text, in order, into consecutive non-empty
     * chunks. A chunk ends after a character whenever bits 1 and 2 of the derived word are both
     * zero, and any leftover tail becomes the last chunk. Joining the list gives back
     * text.substring(0, min(length, 64)), and null or empty text gives an empty list. Characters
     * are UTF-16 units, so a surrogate pair can be split across two chunks.
     */
    public List<String> chunkWords(String text) {
        int h = seed;
        int i = java.lang.Integer.reverse(h);
        i = i ^ 0x2717785C;
        int m = 655849564;
        if (text == null) text = "";
        int n = Math.min(text.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int j = 0; j < n; j++) {
            int c = text.charAt(j);
            h += (i | i) ^ i & 0x00000303 ^ (java.lang.Integer.bitCount(c) ^ h);
            int t;
            // i * i wraps, so it can be negative and pass this test for large magnitudes as well
            // as small ones.
            if (i * i < 20) {
                i = h << (i & 31);
                t = (i + m) * 467 + (i + h) * 359;
            } else {
                t = m - h;
            }
            int u = m - t;
            i ^= (seed + h) * 969 ^ (java.lang.Integer.lowestOneBit(i) ^ h);
            m = u + java.lang.Integer.rotateLeft(i, c & 31);
            int k = 0;
            while (k < 4) {
                i = java.lang.Integer.bitCount(i) ^ m;
                // Parses as (m & 0x209) ^ (m | k). k runs 0..3, so the OR sets only bits 0 and 1.
                m = m & 0x00000209 ^ (m | k);
                k++;
            }
            sb = sb.append((char) c);
            // Parses as ((rotateLeft(m, 25) - i) ^ h) & 6, which tests bits 1 and 2.
            if (((java.lang.Integer.rotateLeft(m, 25) - i ^ h) & 6) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    /**
     * Chunks text like chunkWords but reads the first min(length, 64) characters from last to
     * first, so the chunks spell that prefix backwards. For "abcdef", joining the result gives
     * "fedcba". For a 70-character string, indices 64..69 are ignored and index 63 comes first.
     * The result is an array, and null or empty text gives length 0.
     */
    public String[] splitHashedWords(String text) {
        int h = seed;
        int i = java.lang.Integer.bitCount(h);
        i = i ^ 0x271777D3;
        int m = 655849427;
        if (text == null) text = "";
        int n = Math.min(text.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int j = 0; j < n; j++) {
            int c = text.charAt(n - 1 - j);
            i ^= i * c + ((m | c) ^ m & 0x000001EE);
            m = (m ^ (h + h) * 947) - (seed ^ h);
            // The rotation result is masked to 0..3, so one of the four cases updates a single
            // register per character. A chunk then ends when the low three bits of (rotateLeft(m,
            // 18) + i) ^ h are zero.
            int idx = java.lang.Integer.rotateLeft(i, m & 31) & 3;
            switch (idx) {
                case 0:
                    i = (seed ^ m) + h * c;
                    break;
                case 1:
                    m += h - seed + (seed + h) * 731;
                    break;
                case 2:
                    h -= seed ^ i;
                    break;
                case 3:
                    i -= java.lang.Integer.rotateRight(h, h & 31);
                    break;
                default:
                    m -= (h + i) * 35 + ((i | m) ^ i & 0x00000277);
                    break;
            }
            sb = sb.append((char) c);
            if (((java.lang.Integer.rotateLeft(m, 18) + i ^ h) & 7) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Copies every entry into a new LinkedHashMap in the source's iteration order. Each key
     * becomes prefix + key + hex suffix, and values pass through String.valueOf, so a null key or
     * value becomes "null". i is fixed for the call, and tag uses only the key's hashCode and the
     * seed, so the suffix depends only on the key and the seed, never on entry order. Keys with
     * equal hashCode get equal suffixes, and if two renamed keys coincide the later entry
     * overwrites the earlier one.
     */
    public Map<String,String> prefixHashedMap(Map<String,String> src, String prefix) {
        int i = java.lang.Integer.reverseBytes(seed);
        i = i ^ 0x27177939;
        Map<String,String> out = new LinkedHashMap<String,String>();
        if (src == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String,String> e : src.entrySet()) {
            String k0 = String.valueOf(e.getKey());
            int code = k0.hashCode();
            java.lang.Integer.rotateRight(655849785, 25);
            java.lang.Integer.rotateLeft(i, seed & 31);
            java.lang.Integer.reverseBytes(655849785);
            for (int j = 0; j < 3; j++) {}
            int tag = java.lang.Integer.rotateLeft(655849785, code & 31) + (java.lang.Integer.lowestOneBit(seed) ^ 0x27177939);
            // toHexString prints the int as unsigned lowercase hex with no leading zeros, so the
            // suffix is 1 to 8 characters: -1 gives "ffffffff" and 0 gives "0". The argument
            // parses as (rotateLeft(655849785, 8) - i) ^ tag.
            out.put(prefix + k0 + java.lang.Integer.toHexString(java.lang.Integer.rotateLeft(655849785, 8) - i ^ tag),
                    String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Renames keys like prefixHashedMap, but h, i and m carry over from one entry to the next. A
     * key's suffix therefore depends on every entry iterated before it, and reordering the source
     * changes the suffixes. Null src gives an empty map and null prefix is treated as "".
     */
    public Map<String,String> prefixHashedMapAlt(Map<String,String> src, String prefix) {
        int h = seed;
        int i = java.lang.Integer.reverse(h);
        i = i ^ 0x27177743;
        int m = 655849283;
        Map<String,String> out = new LinkedHashMap<String,String>();
        if (src == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String,String> e : src.entrySet()) {
            String k0 = String.valueOf(e.getKey());
            int code = k0.hashCode();
            int t = m + (seed + i) * 289;
            if (i - t == 29) {
                java.lang.Integer.rotateRight(t, code & 31);
                t = java.lang.Integer.rotateRight(h, i & 31) + (h + code);
            } else {
                i ^= java.lang.Integer.rotateRight(h, h & 31);
            }
            for (int j = 0; j < 3; j++) {
                // rotateRight(t, s) equals t when s is 0 or when t's bits repeat under that
                // rotation, for example t = 0 or t = -1. Otherwise h absorbs a rotation of itself.
                if (java.lang.Integer.rotateRight(t, h & 31) == t) i ^= h - t - (h - code);
                else h += java.lang.Integer.rotateRight(h, i & 31);
            }
            // Parses as t ^ ((t + i) + (i + h) * 845).
            m = t ^ t + i + (i + h) * 845;
            i -= (code ^ m) - (i - seed);
            out.put(prefix + k0 + java.lang.Integer.toHexString(java.lang.Integer.rotateLeft(m, 25) - i ^ h), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Chunks the first min(length, 64) characters in reverse order, as splitHashedWords does. A
     * chunk ends when bits 1 and 2 of (rotateLeft(m, 7) - i) ^ w are zero. The while loop with j++
     * at the end of the body is equivalent to a for loop over 0..n-1.
     */
    public String[] splitHashedAlt(String text) {
        int i = java.lang.Integer.bitCount(seed);
        i = i ^ 0x27177940;
        int m = 655849792;
        if (text == null) text = "";
        int n = Math.min(text.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        int j = 0;
        while (j < n) {
            int c = text.charAt(n - 1 - j);
            int t1 = java.lang.Integer.rotateLeft(i, i & 31) - (seed ^ m);
            for (int k = 0; k < 4; k++) {
                m += ((i | seed) ^ i & 0x00000032) + (i + m) * 155;
                i = ((t1 | t1) ^ t1 & 0x0000013F) + seed * m;
            }
            int u = t1 + ((m + i) * 227 - (java.lang.Integer.reverseBytes(m) ^ i));
            // Masks the product to 0..3. The low two bits of a product depend only on the low two
            // bits of m and i, so those bits alone choose the case.
            switch (m * i & 0x00000003) {
                case 0:
                    m ^= (seed | u) ^ u & 0x00000101 ^ u - i;
                    break;
                case 1:
                    m -= i ^ i;
                    break;
                case 2:
                    i ^= u + m;
                    break;
                default:
                    i += (i ^ u) + ((seed | i) ^ i & 0x0000013E);
                    break;
            }
            int w = u ^ (u - u ^ (java.lang.Integer.reverseBytes(i) ^ u));
            int y = i ^ java.lang.Integer.reverse(m);
            i = y - (java.lang.Integer.reverse(w) ^ y);
            sb = sb.append((char) c);
            if (((java.lang.Integer.rotateLeft(m, 7) - i ^ w) & 0x00000006) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
            j++;
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Maps each of the first 32 inputs to a derived int and sorts those derived values. The
     * returned array holds derived values, not the inputs, ascending or descending when desc is
     * true. Null gives an empty array. State carries across elements, so each derived value
     * depends on its position and on all earlier inputs.
     */
    public int[] sortInts(int[] a, boolean desc) {
        int h = seed;
        int i = java.lang.Integer.bitCount(h);
        i = i ^ 0x271779EC;
        int m = 655849964;
        int n = a == null ? 0 : Math.min(a.length, 32);
        int[] out = new int[n];
        for (int j = 0; j < n; j++) {
            int x = a[j];
            // An arithmetic shift that keeps h's sign. When x & 31 is 0 the shifted term is h
            // itself, so h becomes h - seed - h = -seed, whatever its previous value.
            h = h - seed - (h >> (x & 31));
            for (int k = 0; k < 2; k++) {
                int t = (java.lang.Integer.bitCount(m) ^ h) - i * i;
                m = t + (((i | k) ^ i & 0x00000328) - (seed + t));
            }
            // Parses as m ^ ((((h | m) ^ (h & 0x377)) + (i + h)) ^ ((x | i) ^ (i & 0x16))). The
            // addition binds before both xors.
            m = m ^ ((h | m) ^ h & 0x00000377) + (i + h) ^ ((x | i) ^ i & 0x00000016);
            java.lang.Integer.lowestOneBit(h);
            for (int k = 0; k < 4; k++) {
                m -= java.lang.Integer.rotateRight(h, seed & 31) + (i - i);
            }
            out[j] = java.lang.Integer.rotateLeft(m, 27) ^ h ^ i;
        }
        // insertion sort; desc puts larger values first
        for (int ii = 1; ii < n; ii++) {
            // n is at most 32, so the quadratic insertion sort stays small. The strict comparison
            // keeps equal values in their original order. For example, ascending over [3, 1, 2]:
            // key 1 shifts 3 right, giving [1, 3, 2], and then key 2 shifts 3, giving [1, 2, 3].
            int key = out[ii];
            int j = ii - 1;
            while (j >= 0 && (desc ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Has the same contract as sortInts: derived values for the first 32 inputs, sorted ascending
     * or descending, with an empty array for null. Here the four values in cmpVals are folded into
     * m for each element, and selection sort orders the result.
     */
    public int[] sortIntsAlt(int[] a, boolean desc) {
        int h = seed;
        int i = java.lang.Integer.reverseBytes(h);
        i = i ^ 0x271777B4;
        int m = 655849396;
        int n = a == null ? 0 : Math.min(a.length, 32);
        int[] out = new int[n];
        for (int j = 0; j < n; j++) {
            int[] cmpVals = new int[4];
            int x = a[j];
            m += (h >>> (i & 31)) + ((i | m) ^ i & 0x000002FA);
            cmpVals[0] = x * h;
            cmpVals[1] = java.lang.Integer.rotateRight(i, h & 31);
            cmpVals[2] = java.lang.Integer.reverse(h) ^ i;
            cmpVals[3] = i - seed;
            for (int k = 0; k < 4; k++) {
                // Parses as m ^= ((cmpVals[k] + h) * 679) ^ ((seed + i) * 571). h and i do not
                // change in this loop, so the second term is the same in all four rounds.
                m ^= (cmpVals[k] + h) * 679 ^ (seed + i) * 571;
            }
            i = (i ^ (java.lang.Integer.reverseBytes(seed) ^ m)) - (m * h - ((h | m) ^ h & 0x000003AD));
            out[j] = java.lang.Integer.rotateLeft(m, 22) ^ h ^ i;
        }
        // selection sort; desc puts larger values first
        for (int ii = 0; ii < n; ii++) {
            // Each pass finds the smallest remaining value, or the largest when desc, and swaps it
            // into position ii. A self-swap when best == ii leaves the array unchanged. For
            // example, descending over [2, 5, 1] swaps 5 to the front, giving [5, 2, 1].
            int best = ii;
            for (int jj = ii + 1; jj < n; jj++) {
                if (desc ? out[jj] > out[best] : out[jj] < out[best]) best = jj;
            }
            int tmp = out[ii]; out[ii] = out[best]; out[best] = tmp;
        }
        return out;
    }

    /**
     * Returns the derived values for the first 32 inputs, sorted by selection sort in the
     * requested direction. Null gives an empty array. Each derived value depends on h and m as
     * carried from the earlier elements.
     */
    public int[] selectSortInts(int[] a, boolean desc) {
        int h = seed;
        int i = java.lang.Integer.reverse(h);
        i = i ^ 0x2717798C;
        int m = 655849868;
        int n = a == null ? 0 : Math.min(a.length, 32);
        int[] out = new int[n];
        for (int j = 0; j < n; j++) {
            int x = a[j];
            java.lang.Integer.highestOneBit(i);
            for (int k = 0; k < 3; k++) {
                m ^= (seed + h) * 789;
            }
            int t = h - (seed ^ m);
            int u = m - (i + i ^ (i + x) * 737);
            h = t ^ u - u;
            int w = u - (java.lang.Integer.highestOneBit(x) ^ h);
            m = java.lang.Integer.rotateLeft(w, w & 31);
            for (int k = 0; k < 2; k++) {
                // When h is 0 and k is 0, the product equals h, so the else branch runs and m ^=
                // rotateLeft(m, 0) clears m to 0. Otherwise m gains 2h.
                if ((h + k) * 753 != h) {
                    m += h + h;
                } else {
                    m ^= java.lang.Integer.rotateLeft(m, k & 31);
                }
            }
            out[j] = java.lang.Integer.rotateLeft(m, 28) + i ^ h;
        }
        for (int ii = 0; ii < n; ii++) {
            int min = ii;
            for (int jj = ii+1; jj < n; jj++) {
                if (desc ? out[jj] > out[min] : out[jj] < out[min]) min = jj;
            }
            int tmp = out[ii]; out[ii] = out[min]; out[min] = tmp;
        }
        return out;
    }

    /**
     * Each output is a running XOR: out[j] is the XOR of the per-element words for positions 0..j.
     * So out[0] is the first word, and out[j] ^ out[j - 1] recovers the word for element j. Each
     * word puts a mixed int in the high 32 bits and m in the low 32. Null gives an empty array.
     */
    public long[] prefixXorLongs(int[] a) {
        int h = seed;
        int i = java.lang.Integer.reverse(h);
        i = i ^ 0x271779EF;
        int m = 655849967;
        int n = a == null ? 0 : Math.min(a.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int j = 0; j < n; j++) {
            int x = a[j];
            h ^= ((i | x) ^ i & 0x000000D2) + (m + h) * 403;
            int rot = java.lang.Integer.rotateLeft(h, h & 31);
            m = rot - (h + rot);
            java.lang.Integer.reverseBytes(h);
            java.lang.Integer.bitCount(m);
            for (int k = 0; k < 4; k++) {
                h += seed ^ h ^ (h ^ m);
            }
            int t = java.lang.Integer.highestOneBit(x) ^ m;
            int u = i + (t + (h + seed) * 527);
            i = u - (java.lang.Integer.reverseBytes(seed) ^ u);
            // Parses as ((long) word << 32) ^ (m & 0xFFFFFFFFL). Masking m with a long constant
            // stops sign extension from reaching the high half: m = -1 adds 0x00000000FFFFFFFF
            // rather than all ones.
            acc ^= (long) (java.lang.Integer.rotateLeft(m, 8) + i ^ h) << 32 ^ m & 0xFFFFFFFFL;
            out[j] = acc;
        }
        return out;
    }

    /**
     * Builds a running XOR of packed words, like prefixXorLongs, so out[j] ^ out[j - 1] gives
     * element j's own word. The per-element step differs: three conditional xor rounds on m, then
     * a squared term of i folded into h.
     */
    public long[] cumulativeLongs(int[] a) {
        int h = seed;
        int i = java.lang.Integer.bitCount(h);
        i = i ^ 0x271779EE;
        int m = 655849966;
        int n = a == null ? 0 : Math.min(a.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int j = 0; j < n; j++) {
            int x = a[j];
            for (int k = 0; k < 3; k++) {
                // The condition is (i + m) == 1, and the ternary chooses which expression is xored
                // into m. Precedence makes the second alternative reverse(m) ^ i ^ (seed + m).
                m ^= i + m == 1 ? java.lang.Integer.lowestOneBit(i) ^ h : java.lang.Integer.reverse(m) ^ i ^ seed + m;
            }
            m ^= i * m;
            int sq = i * i;
            // Parses as ((h + ((h | m) ^ (h & 0xEC) ^ (h << (h & 31)))) ^ i) + 2 * sq, with every
            // operation wrapping.
            int t = (h + ((h | m) ^ h & 0x000000EC ^ h << (h & 31)) ^ i) + sq + sq;
            h = t + ((i | t) ^ i & 0x0000019E);
            acc ^= (long) (java.lang.Integer.rotateLeft(m, 30) + i ^ h) << 32 ^ m & 0xFFFFFFFFL;
            out[j] = acc;
        }
        return out;
    }

    /**
     * Returns min(64, max(0, count)) packed longs: a negative count gives an empty list, and 100
     * gives 64. count also enters the starting state through v = seed ^ count, so different counts
     * start from different values. Each element puts a mixed int in the high half and m in the low
     * half.
     */
    public List<Long> longSequence(int count) {
        int v = seed ^ count;
        int i = java.lang.Integer.bitCount(v);
        i = i ^ 0x2717768F;
        int m = 655849103;
        List<Long> out = new ArrayList<Long>();
        int n = Math.min(64, Math.max(0, count));
        for (int j = 0; j < n; j++) {
            i += (seed + v) * 283;
            v = ((m | v) ^ m & 0x0000019B) - java.lang.Integer.rotateRight(m, v & 31);
            // Parses as ((m | j) ^ (m & 0x389)) & 3, which picks one of four updates from m and
            // the element index.
            int sel = ((m | j) ^ m & 0x00000389) & 3;
            if (sel == 0) {
                m ^= i - j;
            } else if (sel == 1) {
                v = v ^ i ^ v;
            } else if (sel == 2) {
                v = (v << (seed & 31)) - (java.lang.Integer.highestOneBit(j) ^ m);
            } else {
                v -= v - seed + (m ^ v);
            }
            m -= (v | m) ^ v & 0x00000012;
            out.add(Long.valueOf((long) (java.lang.Integer.rotateLeft(m, 7) ^ v ^ i) << 32 ^ m & 0xFFFFFFFFL));
        }
        return out;
    }

    /**
     * Has the same contract as mixBytes: one output byte per input byte, up to 32, and an empty
     * array for null. Each byte is sign-extended into x, and i, m and h carry forward, so every
     * output depends on the earlier bytes.
     */
    public byte[] scrambleBytes(byte[] b, int seedSalt) {
        int m = seedSalt ^ seed;
        int h = java.lang.Integer.bitCount(m);
        h = h ^ 0x2717764C;
        int i = 655849036;
        int n = b == null ? 0 : Math.min(b.length, 32);
        byte[] out = new byte[n];
        for (int j = 0; j < n; j++) {
            int x = b[j];
            // m + m is m shifted left by one, so its sign is bit 30 of m. That bit chooses whether
            // i or m absorbs the update.
            if (m + m < 0) {
                i += (h ^ h) + (java.lang.Integer.reverseBytes(m) ^ m);
            } else {
                m = m ^ i ^ (m + i) * 613;
            }
            i ^= m - seed + (m + i);
            int t = h - (h ^ x);
            int s = i & 31;
            // t >> s is an arithmetic shift that copies t's sign into the vacated bits. It is then
            // xored with the rotation of t by the same distance.
            int u = t >> s ^ java.lang.Integer.rotateLeft(t, s);
            h = t ^ u;
            m = u + (u + h) * 855;
            out[j] = (byte) (java.lang.Integer.rotateLeft(i, 28) ^ m ^ h);
        }
        return out;
    }

    /**
     * Scans at most 32 elements, derives a word from the running state and each a[j], and records
     * j whenever that word equals target. Later matches overwrite earlier ones, so the last
     * matching index is returned. The result is -1 when nothing matches, including for null or
     * empty arrays. The comparison is against the derived word, not against a[j] itself.
     */
    public int indexOfMatch(int[] a, int target) {
        int v = seed ^ target;
        int i = java.lang.Integer.reverse(v);
        i = i ^ 0x27177965;
        int m = 655849829;
        int n = a == null ? 0 : Math.min(a.length, 32);
        int found = -1;
        for (int j = 0; j < n; j++) {
            int x = a[j];
            int t = (v + (m >>> (i & 31)) + seed) * 831;
            m ^= java.lang.Integer.rotateLeft(t, m & 31);
            if (m + i >= t) {
                t += java.lang.Integer.rotateRight(m, t & 31);
                i -= m + m - (java.lang.Integer.lowestOneBit(t) ^ m);
            } else {
                i += m - i ^ ((m | x) ^ m & 0x0000000A);
            }
            v = t ^ java.lang.Integer.rotateLeft(i, x & 31) + (x + m);
            // Parses as ((rotateLeft(m, 10) - i) ^ v) == target.
            if ((java.lang.Integer.rotateLeft(m, 10) - i ^ v) == target) found = j;
        }
        return found;
    }

    /**
     * Walks the first 32 elements from the last to the first and places x ^ i in one of buckets
     * 0..13. A TreeMap holds the buckets, so keys iterate in ascending order and only non-empty
     * buckets appear. Within a bucket, values follow the walk, which is reversed input order. The
     * stored value is x ^ i, not the input or its index.
     */
    public Map<Integer, List<Integer>> bucketIndices(int[] a) {
        int h = seed;
        int i = java.lang.Integer.reverse(h);
        i = i ^ 0x27177917;
        int m = 655849751;
        int n = a == null ? 0 : Math.min(a.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<Integer, List<Integer>>();
        for (int j = 0; j < n; j++) {
            int x = a[n - 1 - j];
            java.lang.Integer.rotateLeft(h, i & 31);
            for (int k = 0; k < 4; k++) {
                m -= java.lang.Integer.bitCount(i) ^ h;
            }
            int t = m + ((java.lang.Integer.highestOneBit(h) ^ m) - java.lang.Integer.rotateLeft(h, m & 31));
            i ^= i + h;
            int u = t + (t - h);
            m = u ^ ((i | u) ^ i & 0x0000022C);
            for (int k = 2; k >= 0; k--) {
                h ^= h + x;
                i ^= m * k ^ i - m;
            }
            // Clearing the sign bit keeps the remainder in 0..13. Without it a negative word would
            // give a negative remainder. For example, -1 & 0x7FFFFFFF is 2147483647, and
            // 2147483647 % 14 is 1.
            int bucket = ((java.lang.Integer.rotateLeft(m, 21) - i ^ h) & 0x7FFFFFFF) % 14;
            List<Integer> list = buckets.get(bucket);
            // A list is created only the first time its bucket is hit, so the map never holds
            // empty lists.
            if (list == null) { list = new ArrayList<Integer>(); buckets.put(bucket, list); }
            list.add(Integer.valueOf(x ^ i));
        }
        return buckets;
    }

    /**
     * Distributes x ^ i over buckets 0..11, walking the first 32 inputs from last to first. The
     * map and lists follow the same rules as bucketIndices. One of four register updates is chosen
     * per element before the bucket is computed.
     */
    public Map<Integer, List<Integer>> bucketIndicesAlt(int[] a) {
        int h = seed;
        int i = java.lang.Integer.bitCount(h);
        i = i ^ 0x271776A3;
        int m = 655849123;
        int n = a == null ? 0 : Math.min(a.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<Integer, List<Integer>>();
        for (int j = 0; j < n; j++) {
            int x = a[n - 1 - j];
            // Parses as ((i + m) * 817) & 3, so each value 0..3 selects one of the four listed
            // cases.
            int idx = (i + m) * 817 & 0x00000003;
            switch (idx) {
                case 0:
                    m = m - x - (m & 0x000001A2 ^ (m | m));
                    break;
                case 1:
                    m -= h >> (h & 31);
                    break;
                case 2:
                    m += m >>> (x & 31);
                    break;
                case 3:
                    i ^= m * m;
                    break;
                default:
                    m ^= java.lang.Integer.rotateRight(m, m & 31) ^ java.lang.Integer.rotateLeft(i, h & 31);
                    break;
            }
            m ^= i * seed;
            i ^= m + x - (h >>> (seed & 31));
            h += m - i + ((seed | h) ^ h & 0x00000014);
            int bucket = ((java.lang.Integer.rotateLeft(m, 12) + i ^ h) & 0x7FFFFFFF) % 12;
            List<Integer> list = buckets.get(bucket);
            if (list == null) { list = new ArrayList<Integer>(); buckets.put(bucket, list); }
            list.add(Integer.valueOf(x ^ i));
        }
        return buckets;
    }

    /**
     * Combines a and b through v = b ^ a ^ seed, and then t = (v + a) ^ seed ^ v, because + binds
     * tighter than ^. So a enters twice and b only through v. s and u come from v, i and t. The
     * two-round loop folds cmp and a rotation of u into i before the final rotation.
     */
    public int pairMixInt(int a, int b) {
        int[] cmp = new int[2];
        int v = b ^ a ^ seed;
        int i = 0x27177969 ^ java.lang.Integer.reverse(v);
        int t = v + a ^ (seed ^ v);
        int s = v - i * t;
        int u = t ^ (s + s) * 801;
        cmp[0] = s ^ s;
        cmp[1] = java.lang.Integer.bitCount(s) ^ u;
        for (int k = 0; k < 2; k++) {
            i ^= cmp[k] ^ i ^ java.lang.Integer.rotateRight(u, u & 31);
        }
        // Parses as (rotateLeft((s >> (a & 31)) ^ ((s | a) ^ (s & 0x13F)) ^ u, 18) - i) ^ s.
        return java.lang.Integer.rotateLeft(s >> (a & 31) ^ ((s | a) ^ s & 0x0000013F) ^ u, 18) - i ^ s;
    }

    /**
     * Derives i, w and y from a, b and the seed. It then runs Euclid's algorithm on |a| and |b|,
     * each raised by a small offset, and returns the gcd xored with a mixed int. The whole
     * computation is on long, so it has no int overflow.
     */
    public long pairMixLong(int a, int b) {
        int i = java.lang.Integer.bitCount(a ^ b ^ seed);
        i = i ^ 0x271776FA;
        int h = seed;
        int m = 655849210 + i * h;
        int t = (h | i) ^ i & 0x00000390;
        int u = t - (((m | t) ^ m & 0x00000305) + m * t);
        int w = ((i | i) ^ i & 0x0000008C) + (m + i);
        int y = u - (u ^ a);
        for (int k = 0; k < 3; k++) {
            int z = y - y;
            i += z;
            y ^= z;
        }
        for (int k = 0; k < 2; k++) {
            y = i - seed - java.lang.Integer.rotateLeft((w + w) * 339 + i * seed, w & 31);
        }
        // Euclid's algorithm on the two offset magnitudes
        long gcdA = Math.abs((long) a) + (y & 0xFF) + 1L;
        // The int is widened to long before Math.abs, so even Integer.MIN_VALUE gives 2147483648.
        // Adding 0..255 and then 1 makes both operands at least 1, so the first remainder never
        // divides by zero.
        long gcdB = Math.abs((long) b) + (w & 0xFF) + 1L;
        // For example, with gcdA = 12 and gcdB = 18, the pairs go (18, 12), (12, 6) and (6, 0).
        // The loop then returns prev = 6 xored with the mix.
        while (true) {
            long prev = gcdA;
            gcdA = gcdB;
            if (gcdA == 0L) {
                // The int expression y ^ (rotateLeft(w, 7) + i) is sign-extended when xored with
                // the long, so a negative mix sets all of the high 32 bits.
                return prev ^ (y ^ java.lang.Integer.rotateLeft(w, 7) + i);
            }
            gcdB = prev % gcdA;
        }
    }

    /**
     * Reads the first min(length, 64) characters from last to first and updates h and m per
     * character. It ends by folding them with a rotated constant. Null or empty s gives the value
     * of the starting state alone, which depends only on seedSalt ^ seed.
     */
    public int digestString(String s, int seedSalt) {
        int h = seedSalt ^ seed;
        int m = java.lang.Integer.reverse(h);
        m = m ^ 0x27177741;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            int t = h + ((m ^ 0x27177741) + (m - 655849281));
            int u = t ^ (java.lang.Integer.rotateLeft(655849281, 1) ^ t * c);
            int sh = c & 31;
            int w = m + ((u >> sh) - (m + u) * 215);
            int y = w ^ ((w + 655849281) * 211 ^ java.lang.Integer.rotateLeft(w, w & 31));
            int z;
            // The rotation of a constant by y & 31 is compared as a signed int, so a rotation that
            // lands the high bit counts as small and takes the first branch.
            if (java.lang.Integer.rotateLeft(655849281, y & 31) <= 11) {
                z = y - (y - y + (u >>> sh));
            } else {
                z = y ^ (java.lang.Integer.bitCount(y) ^ y ^ (java.lang.Integer.reverse(seed) ^ u));
            }
            int q = u ^ u * seed;
            h = q - (q - z);
            m = z - java.lang.Integer.rotateRight(h, seed & 31);
        }
        return java.lang.Integer.rotateLeft(655849281, 21) - m ^ h;
    }

    /**
     * Counts derived labels. Each of the first 32 strings is trimmed, with null treated as "", and
     * gets a hex suffix. The map records how many elements produced each label, in first-seen
     * order. State moves on per element, so equal strings can get different labels and different
     * strings can share one.
     */
    public Map<String,Integer> countStrings(String[] arr) {
        int h = seed;
        int i = java.lang.Integer.bitCount(h);
        i = i ^ 0x271777B0;
        int m = 655849392;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String,Integer> cnt = new LinkedHashMap<String,Integer>();
        for (int j = 0; j < n; j++) {
            String s = arr[j];
            int code = (s == null ? 0 : s.hashCode());
            int t = h - java.lang.Integer.rotateLeft(h, m & 31);
            int u;
            if ((java.lang.Integer.lowestOneBit(i) ^ m) <= 26) {
                i -= java.lang.Integer.rotateRight(m, i & 31) + seed * i;
                u = t - m * m;
            } else {
                u = t * i ^ (java.lang.Integer.highestOneBit(i) ^ m);
            }
            m -= (java.lang.Integer.highestOneBit(u) ^ m) + java.lang.Integer.rotateLeft(i, u & 31);
            h = (u + i ^ (i ^ seed)) - seed;
            for (int k = 0; k < 4; k++) {
                i += (java.lang.Integer.reverse(code) ^ m) - (seed + m);
                h ^= ((m | k) ^ m & 0x000000DF) - (m + m) * 545;
            }
            i += ((seed | m) ^ m & 0x00000030) - (h + i) * 849;
            // & 0x1F keeps five bits, so the suffix runs from "0" to "f" and then "10" to "1f".
            // For example, "ab" with masked word 3 becomes "ab3".
            String ss = (s == null ? "" : s.trim()) + java.lang.Integer.toHexString((java.lang.Integer.rotateLeft(m, 17) ^ h ^ i) & 0x0000001F);
            Integer old = cnt.get(ss);
            // A label not yet present counts as 0 before the increment, so a label seen twice maps
            // to 2.
            cnt.put(ss, (old == null ? 0 : old.intValue()) + 1);
        }
        return cnt;
    }

    /**
     * Chunks the first min(length, 64) characters in forward order, with the same join and
     * empty-input rules as chunkWords, and returns an array. A chunk ends when bits 1 and 2 of
     * rotateLeft(m, 2) ^ h ^ i are zero.
     */
    public String[] splitMixedWords(String text) {
        int h = seed;
        int i = java.lang.Integer.reverse(h);
        i = i ^ 0x271779E2;
        int m = 655849954;
        if (text == null) text = "";
        int n = Math.min(text.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int j = 0; j < n; j++) {
            int c = text.charAt(j);
            i += ((i | h) ^ i & 0x000003C1) + (i + i);
            // h * h wraps, so this equality can hold for values whose true square differs from i.
            if (h * h == i) {
                h ^= m << (h & 31);
                m = h + c - (seed ^ i);
            } else {
                i -= java.lang.Integer.rotateRight(i, i & 31) - java.lang.Integer.rotateLeft(m, seed & 31);
            }
            int t = m + java.lang.Integer.rotateLeft(m, i & 31);
            for (int k = 0; k < 4; k++) {
                t = (t + t) * 617 + (i - i);
                i = i << (seed & 31) ^ java.lang.Integer.rotateLeft(h, k & 31);
            }
            h -= t + h;
            m = t + (java.lang.Integer.lowestOneBit(i) ^ h ^ h + h);
            sb = sb.append((char) c);
            if (((java.lang.Integer.rotateLeft(m, 2) ^ h ^ i) & 0x00000006) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Has the same output rule as mixDoubles: at most 32 results, each scaled by (masked word + 1)
     * over (|i| + 1), and an empty array for null. Only the low 32 bits of each double's pattern,
     * z, enter the state. Three rounds per element mix i and h.
     */
    public double[] transformDoubles(double[] arr) {
        int h = seed;
        int i = java.lang.Integer.bitCount(h);
        i = i ^ 0x271779B6;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        double[] out = new double[n];
        for (int j = 0; j < n; j++) {
            long b = java.lang.Double.doubleToLongBits(arr[j]);
            int z = (int) b;
            int t = i ^ (seed * 655849910 ^ 655849910 - i);
            int sh = z & 31;
            int u = t + ((h >>> sh) - (655849910 + z) * 535);
            // u >>> 22 keeps only u's top 10 bits, as a non-negative value below 1024.
            h ^= ((0x271779B6 | z) ^ 0x00000122) - (u >>> 22);
            i = u ^ (655849910 >> sh) + ((z | h) ^ h & 0x00000110);
            int k = 0;
            while (k < 3) {
                i -= i ^ 0x271779B6;
                h = (h + i) * 481 ^ ((h | 0x271779B6) ^ h & 0x0000005A);
                k = k + 1;
            }
            out[j] = arr[j] * (((java.lang.Integer.rotateLeft(655849910, 23) ^ h ^ i) & 0x0000007F) + 1.0)
                    / (Math.abs((double) i) + 1.0);
        }
        return out;
    }

    /**
     * Renames keys to prefix + key + hex suffix in a new LinkedHashMap, with the same null rules
     * as prefixHashedMap. The suffix here is computed from h, i and m only, and those carry from
     * entry to entry, so it depends on entry position and not on the key text. Values pass through
     * String.valueOf.
     */
    public Map<String,String> prefixHashedMapB(Map<String,String> src, String prefix) {
        int h = seed;
        int i = java.lang.Integer.bitCount(h);
        i = i ^ 0x27177796;
        int m = 655849366;
        Map<String,String> out = new LinkedHashMap<String,String>();
        if (src == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String,String> e : src.entrySet()) {
            String k0 = String.valueOf(e.getKey());
            // Shifts left by i & 31 and then adds i shifted right, unsigned, by seed & 31. Both
            // distances lie in 0..31.
            m = ((m ^ ((h | seed) ^ h & 3) - ((i | i) ^ i & 0x0000013A)) << (i & 31)) + (i >>> (seed & 31));
            for (int k = 0; k < 3; k++) {
                i -= i + m;
                m ^= i - seed + (seed + m) * 501;
            }
            for (int k = 0; k < 2; k++) {
                h ^= h * m;
            }
            int t = h + (h - h - (java.lang.Integer.reverse(h) ^ m));
            h = t + (m + t);
            out.put(prefix + k0 + java.lang.Integer.toHexString(java.lang.Integer.rotateLeft(m, 21) - i ^ h), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Returns one derived int per input, up to 32, in input order and unsorted. Null gives an
     * empty array. State carries forward, so each output depends on its position and on the
     * earlier inputs.
     */
    public int[] transformInts(int[] a) {
        int h = seed;
        int i = java.lang.Integer.reverse(h);
        i = i ^ 0x27177921;
        int m = 655849761;
        int n = a == null ? 0 : Math.min(a.length, 32);
        int[] out = new int[n];
        for (int j = 0; j < n; j++) {
            int x = a[j];
            // x affects the state only through x & 31 here, and nowhere else. So at the same
            // position, with the same earlier inputs, values that agree in their low five bits,
            // such as 1 and 33, give the same output.
            i -= m >>> (x & 31);
            h += m ^ m;
            m -= java.lang.Integer.rotateRight(h, seed & 31) ^ h - seed;
            // Parses as ((i | seed) ^ (i & 0x1E0)) & 3, which selects one of four updates.
            int sel = ((i | seed) ^ i & 0x000001E0) & 0x00000003;
            if (sel == 0) {
                i ^= java.lang.Integer.lowestOneBit(i) ^ m;
            } else if (sel == 1) {
                int s = m & 31;
                m = java.lang.Integer.rotateLeft(m, s) - java.lang.Integer.rotateLeft(i, s);
            } else if (sel == 2) {
                i ^= (seed | i) ^ i & 0x0000028B;
            } else {
                m ^= i >>> (h & 31);
            }
            out[j] = java.lang.Integer.rotateLeft(m, 16) - i ^ h;
        }
        return out;
    }

    /**
     * Chunks the first min(length, 64) characters forward, with the same join and empty rules as
     * chunkWords, and returns an array. A chunk ends when the low two bits of
     * rotateLeft(655849421, 14) ^ h ^ i are zero.
     */
    public String[] splitAltWords(String text) {
        int h = seed;
        int i = java.lang.Integer.reverseBytes(h);
        i = i ^ 0x271777CD;
        if (text == null) text = "";
        int n = Math.min(text.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int j = 0; j < n; j++) {
            int c = text.charAt(j);
            // A signed comparison on the wrapped product. With seed 0 the product is 0, so the
            // first branch runs whenever h >= 0.
            if (h * seed <= h) {
                h += 655849421 * h ^ h << (h & 31);
            } else {
                i ^= i ^ c ^ i + i;
            }
            int t = i >> (seed & 31);
            int u = i ^ java.lang.Integer.reverseBytes(h) ^ t;
            for (int k = 0; k < 2; k++) {
                h += (u | h) ^ u & 0x000000EB;
            }
            java.lang.Integer.rotateLeft(655849421, c & 31);
            i = h + 655849421 ^ (java.lang.Integer.lowestOneBit(c) ^ h);
            sb = sb.append((char) c);
            if (((java.lang.Integer.rotateLeft(655849421, 14) ^ h ^ i) & 0x00000003) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Chunks the first min(length, 64) characters forward and returns an array. A chunk ends after
     * any character for which bit 1 of (rotateLeft(m, 22) + i) ^ h is zero. Joining the chunks
     * gives back the prefix.
     */
    public String[] splitCharWords(String text) {
        int h = seed;
        int i = java.lang.Integer.bitCount(h);
        i = i ^ 0x27177815;
        int m = 655849493;
        if (text == null) text = "";
        int n = Math.min(text.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int j = 0; j < n; j++) {
            int c = text.charAt(j);
            java.lang.Integer.rotateRight(h, h & 31);
            h = (m + i) * 793 + i;
            int t = m ^ ((h | i) ^ h & 0x0000026B) + (i ^ c);
            int u;
            if (((seed | t) ^ t & 0x00000272) == h) {
                int z = t ^ t;
                i -= h * t ^ z;
                u = t ^ ((i | t) ^ i & 0x0000015C ^ z);
            } else {
                u = t - (i - h);
            }
            for (int k = 0; k < 2; k++) {
                int s = h & 31;
                // A signed comparison between h rotated by its own low five bits and i. In each of
                // the two rounds, the outcome picks whether i or u changes.
                if (java.lang.Integer.rotateRight(h, s) > i) {
                    i -= (i << s) + (u + i);
                } else {
                    u = u * u ^ u >> (seed & 31);
                }
            }
            m = u + java.lang.Integer.rotateLeft(i, seed & 31);
            sb = sb.append((char) c);
            if (((java.lang.Integer.rotateLeft(m, 22) + i ^ h) & 0x00000002) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Renames keys to prefix + key + hex suffix in a new LinkedHashMap. Null src gives an empty
     * map, a null prefix becomes "", and a null key or value becomes "null". i and m are
     * recomputed for each entry from h, m and the key's hashCode, and m carries into the next
     * entry.
     */
    public Map<String,String> prefixHashedMapC(Map<String,String> src, String prefix) {
        int h = seed;
        int i = java.lang.Integer.reverse(h);
        i = i ^ 0x2717795A;
        int m = 655849818;
        Map<String,String> out = new LinkedHashMap<String,String>();
        if (src == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String,String> e : src.entrySet()) {
            String k0 = String.valueOf(e.getKey());
            int kh = k0.hashCode();
            int t = i - (((m | m) ^ m & 0x000001DE) + (m + kh));
            for (int j = 2; j > 0; j--) {
                // Runs with j = 2 and then j = 1. reverse moves j's bits to the top, so reverse(2)
                // is 0x40000000 and reverse(1) is Integer.MIN_VALUE. The comparison is signed.
                if ((java.lang.Integer.reverse(j) ^ m) > t) {
                    t = (t + t) * 311 + (t + m);
                } else {
                    m = h >> (j & 31);
                }
            }
            i = java.lang.Integer.rotateRight(h, seed & 31) + (m + seed) * 189;
            m = i ^ i ^ (kh + h) * 689;
            for (int k = 0; k < 2; k++) {
                if (((i | h) ^ i & 0x0000010B) < h) {
                    m += i - m - (h ^ m);
                } else {
                    int p = h * m;
                    m -= p ^ p;
                }
            }
            out.put(prefix + k0 + java.lang.Integer.toHexString(java.lang.Integer.rotateLeft(m, 16) - i ^ h), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Reads at most 16 rows and at most 16 columns of each, skipping null rows, in row-major
     * order. The step uses only the element value and the running state, never its row or column.
     * So the same values split differently into rows give the same digest, for example [[1, 2],
     * [3]] and [[1], [2, 3]]. The result puts a mixed int in the high half and m in the low half.
     */
    public long digestMatrix(int[][] rows) {
        int h = seed;
        int i = java.lang.Integer.reverse(h);
        i = i ^ 0x271778AF;
        int m = 655849647;
        int n = rows == null ? 0 : Math.min(rows.length, 16);
        for (int j = 0; j < n; j++) {
            int[] row = rows[j];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int k = 0; k < cols; k++) {
                    int x = rows[j][k];
                    int t = m + (h ^ h);
                    for (int r = 0; r < 1; r++) {
                        i = (seed | t) ^ t & 0x000002E4;
                        h += (h >>> (r & 31)) + h * h;
                    }
                    i ^= (t + h) * 583 ^ (h ^ h);
                    int u = t + ((t | seed) ^ t & 0x000000EF);
                    int w;
                    // A signed comparison between h ^ i and i. The first branch folds x into i and
                    // w, and the second takes w from seed * h.
                    if ((h ^ i) < i) {
                        i = (i + x) * 919;
                        w = (java.lang.Integer.reverseBytes(i) ^ i) + (i - x);
                    } else {
                        w = seed * h;
                    }
                    m = u + w;
                }
            }
        }
        return (long) (java.lang.Integer.rotateLeft(m, 18) - i ^ h) << 32 ^ m & 0xFFFFFFFFL;
    }

    /**
     * Returns three counters. Each of the first min(length, 64) characters adds (i & 3) + 1 to the
     * slot picked by the masked word modulo 3. Null or empty text gives {0, 0, 0}.
     */
    public int[] tallyChars(String text) {
        int h = seed;
        int i = java.lang.Integer.reverse(h);
        i = i ^ 0x27177761;
        int m = 655849313;
        if (text == null) text = "";
        int n = Math.min(text.length(), 64);
        int[] counts = new int[3];
        for (int j = 0; j < n; j++) {
            int c = text.charAt(j);
            int t = m - (i >> (m & 31) ^ h - h);
            int u = h + (t + t) * 929;
            i ^= ((i | u) ^ i & 0x000001B0) + (u + t);
            for (int k = 3; k >= 0; k--) {
                int z = t ^ t;
                if (z < k) {
                    i = z;
                } else {
                    i ^= (i + i) * 749;
                }
            }
            m = t - java.lang.Integer.rotateRight(i, c & 31);
            h = u ^ seed;
            // Clearing the sign bit before % 3 keeps the index in 0..2, so a negative word cannot
            // cause an ArrayIndexOutOfBoundsException.
            counts[((java.lang.Integer.rotateLeft(m, 27) - i ^ h) & 0x7FFFFFFF) % 3] += (i & 3) + 1;
        }
        return counts;
    }

    /**
     * Returns the derived values for the first 32 inputs, ordered by selection sort ascending or
     * descending, with an empty array for null. h and m carry forward, so each value depends on
     * the earlier inputs.
     */
    public int[] selectSortIntsB(int[] a, boolean desc) {
        int h = seed;
        int i = java.lang.Integer.reverseBytes(h);
        i = i ^ 0x271777BC;
        int m = 655849404;
        int n = a == null ? 0 : Math.min(a.length, 32);
        int[] out = new int[n];
        for (int j = 0; j < n; j++) {
            int x = a[j];
            int t = h - ((m ^ m) + java.lang.Integer.rotateRight(m, i & 31));
            int u = t + (m ^ t ^ ((m | t) ^ m & 0x0000008C));
            h = u - ((u ^ i) + (m ^ u));
            m -= ((h | m) ^ h & 0x000002B5) + (h ^ x);
            int sel = h - h & 3;
            if (sel == 0) {
                h -= (m ^ m) + java.lang.Integer.rotateRight(m, m & 31);
            } else if (sel == 1) {
                h = m - seed;
            } else {
                m ^= (x | i) ^ i & 0x000001D3;
            }
            out[j] = java.lang.Integer.rotateLeft(m, 30) + i ^ h;
        }
        for (int ii = 0; ii < n; ii++) {
            int best = ii;
            for (int jj = ii + 1; jj < n; jj++) {
                if (desc ? out[jj] > out[best] : out[jj] < out[best]) best = jj;
            }
            int tmp = out[ii]; out[ii] = out[best]; out[best] = tmp;
        }
        return out;
    }

    /**
     * Chunks the first min(length, 64) characters forward and returns a List. A chunk ends when
     * the low three bits of (rotateLeft(m, 20) - i) ^ h are zero. Joining the chunks reproduces
     * the prefix, and null or empty text gives an empty list.
     */
    public List<String> chunkWordsAlt(String text) {
        int h = seed;
        int i = java.lang.Integer.reverseBytes(h);
        i = i ^ 0x27177730;
        int m = 655849264;
        if (text == null) text = "";
        int n = Math.min(text.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int j = 0; j < n; j++) {
            int c = text.charAt(j);
            int t = m + ((m ^ c) + (i + c) * 171);
            for (int k = 0; k < 4; k++) {
                t ^= java.lang.Integer.reverse(h);
                // Parses as i -= ((h + i) * 761) - (i + k). h is constant in this loop, so t is
                // xored with the same reverse(h) in all four rounds.
                i -= (h + i) * 761 - (i + k);
            }
            int u = t - (java.lang.Integer.rotateRight(t, seed & 31) + (java.lang.Integer.reverseBytes(t) ^ i));
            m = (u ^ (h + h ^ h + seed)) + ((h ^ seed) - (h ^ c));
            i = m - i;
            sb = sb.append((char) c);
            if (((java.lang.Integer.rotateLeft(m, 20) - i ^ h) & 7) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    /**
     * Like pairMixLong, derives u, m and w from a, b and the seed, then runs Euclid on |a| and
     * |b|, each raised by an offset of 1..256, and xors the gcd with a mixed int. Precedence makes
     * the first t equal to v ^ ((i + v) - (i - seed)), which reduces with wraparound to v ^ (v +
     * seed).
     */
    public long pairMixLongAlt(int a, int b) {
        int v = a ^ b ^ seed;
        int i = java.lang.Integer.reverse(v);
        i = i ^ 0x27177A1B;
        int m = 655850011;
        int t = v ^ i + v - (i - seed);
        for (int k = 0; k < 2; k++) {
            t = m * seed - (t & 0x00000133 ^ (t | t));
            m -= seed * i;
        }
        int[] parts = {java.lang.Integer.reverse(a) ^ i, i * m, t * a};
        for (int k = 0; k < 3; k++) {
            m = i << (parts[k] & 31);
        }
        int u = t + (m + t) * 925;
        int w = i + ((m + u) * 609 + java.lang.Integer.rotateLeft(u, u & 31));
        // Euclid's algorithm on the two offset magnitudes
        long gcdA = Math.abs((long) a) + (u & 0xFF) + 1L;
        // Both operands are at least 1, so the loop divides by a non-zero value on its first step.
        // It ends when the remainder chain reaches 0, as in pairMixLong.
        long gcdB = Math.abs((long) b) + (m & 0xFF) + 1L;
        while (true) {
            long prev = gcdA;
            gcdA = gcdB;
            if (gcdA == 0L) {
                // The int term u ^ (rotateLeft(m, 23) + w) is sign-extended before the xor with
                // the long gcd.
                return prev ^ (u ^ java.lang.Integer.rotateLeft(m, 23) + w);
            }
            gcdB = prev % gcdA;
        }
    }

    /**
     * Chunks the first min(length, 64) characters forward into a List. A chunk ends when bit 2 of
     * (rotateLeft(m, 25) - i) ^ h is zero. Joining the list reproduces the prefix.
     */
    public List<String> chunkWordsB(String text) {
        int h = seed;
        int i = java.lang.Integer.bitCount(h);
        i = i ^ 0x27177952;
        int m = 655849810;
        if (text == null) text = "";
        int n = Math.min(text.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int j = 0; j < n; j++) {
            int c = text.charAt(j);
            h -= (seed | h) ^ h & 0x00000345;
            for (int k = 0; k < 2; k++) {
                // rotateRight(h, h & 31) >= h is a signed comparison. It holds, for example, when
                // h & 31 is 0, and then i is reset to m ^ h.
                if (java.lang.Integer.rotateRight(h, h & 31) >= h) {
                    i = m ^ h;
                } else {
                    h ^= java.lang.Integer.rotateRight(m, m & 31) - (m + i);
                }
            }
            int t = m + (m >>> (c & 31));
            i ^= (i + i) * 747;
            if (t - t > 24) {
                h -= i + t;
                t -= (t | h) ^ t & 0x000001E6;
            } else {
                i ^= (h | c) ^ h & 0x00000111 ^ (java.lang.Integer.reverse(i) ^ t);
            }
            m = t + (h - h);
            sb = sb.append((char) c);
            if (((java.lang.Integer.rotateLeft(m, 25) - i ^ h) & 4) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    /**
     * Chunks the first min(length, 64) characters from last to first and returns an array. A chunk
     * ends when bits 0 and 2 of rotateLeft(m, 20) ^ h ^ i are both zero. Joining the chunks gives
     * that prefix reversed.
     */
    public String[] splitReversedWords(String text) {
        int h = seed;
        int i = java.lang.Integer.reverseBytes(h);
        i = i ^ 0x27177A16;
        int m = 655850006;
        if (text == null) text = "";
        int n = Math.min(text.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int j = 0; j < n; j++) {
            int c = text.charAt(n - 1 - j);
            for (int k = 0; k < 3; k++) {
                // Parses as (i >>> (m & 31)) >= m, a signed comparison against an unsigned-shifted
                // value that is never negative except when the shift distance is 0.
                if (i >>> (m & 31) >= m) {
                    m = (h + c) * 217;
                } else {
                    h += (i + k) * 979;
                }
            }
            h = h + (m * h ^ h * i) + (java.lang.Integer.bitCount(seed) ^ m);
            if ((i + m) * 287 >= i) {
                m = i - m ^ (h ^ java.lang.Integer.reverse(m));
                h = (m | c) ^ m & 0x00000329;
            } else {
                i -= h >>> (seed & 31);
            }
            int s = c & 31;
            int t = m - (java.lang.Integer.rotateLeft(i, s) + java.lang.Integer.rotateLeft(i, m & 31));
            m = t + (java.lang.Integer.rotateLeft(t, s) - ((t | i) ^ t & 0x000001B5));
            sb = sb.append((char) c);
            if (((java.lang.Integer.rotateLeft(m, 20) ^ h ^ i) & 5) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Chunks the first min(length, 64) characters from last to first and returns an array. A chunk
     * ends whenever bit 0 of (rotateLeft(m, 5) + i) ^ h is zero, the widest cut test among the
     * split methods.
     */
    public String[] splitReversedWordsAlt(String text) {
        int h = seed;
        int i = java.lang.Integer.reverse(h);
        i = i ^ 0x271776D0;
        int m = 655849168;
        if (text == null) text = "";
        int n = Math.min(text.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int j = 0; j < n; j++) {
            int c = text.charAt(n - 1 - j);
            for (int k = 0; k < 1; k++) {
                if (m - m == 19) {
                    h -= (m ^ c) - h * i;
                } else {
                    m += java.lang.Integer.rotateLeft(h, m & 31) ^ (m + k) * 465;
                }
            }
            int t = (m ^ (java.lang.Integer.rotateLeft(i, i & 31) ^ (seed ^ i))) - ((h | i) ^ h & 0x0000016F);
            h += (h ^ t) + (t + 1);
            i -= h * t ^ ((t | h) ^ t & 0x00000024);
            m = t ^ i >> (i & 31);
            sb = sb.append((char) c);
            if (((java.lang.Integer.rotateLeft(m, 5) + i ^ h) & 1) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Returns the derived values for the first 32 inputs, sorted by selection sort in the
     * requested direction, with an empty array for null. Each value comes from m, h and i after
     * absorbing that element, and all three carry forward.
     */
    public int[] selectSortIntsC(int[] a, boolean desc) {
        int h = seed;
        int i = java.lang.Integer.reverseBytes(h);
        i = i ^ 0x2717776C;
        int m = 655849324;
        int n = a == null ? 0 : Math.min(a.length, 32);
        int[] out = new int[n];
        for (int j = 0; j < n; j++) {
            int x = a[j];
            // Parses as (m << (seed & 31)) & 3. A shift of two or more clears the low two bits and
            // leaves sel at 0, so the other branches can occur only when seed & 31 is 0 or 1.
            int sel = m << (seed & 31) & 3;
            if (sel == 0) {
                m += java.lang.Integer.rotateLeft(h, h & 31);
            } else if (sel == 1) {
                i -= m * i;
            } else {
                i = java.lang.Integer.rotateRight(i, i & 31);
            }
            int t = i - (java.lang.Integer.lowestOneBit(i) ^ m ^ (java.lang.Integer.reverseBytes(seed) ^ m));
            int u = t ^ (java.lang.Integer.reverse(t) ^ m) + (h & 0x000000F3 ^ (h | m));
            h = (u | u) ^ u & 0x00000378;
            int w = u * h;
            int y = java.lang.Integer.bitCount(m) ^ w;
            m += y ^ m * seed;
            i = w ^ java.lang.Integer.rotateLeft(h, seed & 31);
            out[j] = java.lang.Integer.rotateLeft(m, 13) ^ h ^ i;
        }
        for (int ii = 0; ii < n; ii++) {
            int best = ii;
            for (int jj = ii + 1; jj < n; jj++) {
                if (desc ? out[jj] > out[best] : out[jj] < out[best]) best = jj;
            }
            int tmp = out[ii]; out[ii] = out[best]; out[best] = tmp;
        }
        return out;
    }

    /**
     * Returns min(64, max(0, count)) packed longs, with an empty list for a negative count. Each
     * element's parts[1] uses n - 1 - j, the number of elements still to come, so the same
     * position gives different values for different counts. The high half holds rotateLeft(m, 9) ^
     * v ^ i and the low half holds m.
     */
    public List<Long> longSequenceAlt(int count) {
        int v = seed ^ count;
        int i = java.lang.Integer.bitCount(v);
        i = i ^ 0x271776FB;
        int m = 655849211;
        List<Long> out = new ArrayList<Long>();
        int n = Math.min(64, Math.max(0, count));
        for (int j = 0; j < n; j++) {
            int[] parts = new int[4];
            int t = v ^ java.lang.Integer.reverse(seed);
            parts[0] = (i + i) * 801;
            parts[1] = (n - 1 - j) * t;
            parts[2] = (seed + m) * 67;
            parts[3] = t * m;
            for (int k = 0; k < 4; k++) {
                m -= java.lang.Integer.rotateRight(t, parts[k] & 31) - (java.lang.Integer.highestOneBit(m) ^ m);
            }
            for (int k = 0; k < 3; k++) {
                // The ternary binds last, so the test is ((t | i) ^ (t & 0x84)) > m. Whichever
                // alternative it picks is xored into m in each of the three rounds.
                m ^= ((t | i) ^ t & 0x00000084) > m ? ((m | i) ^ m & 0x000001B5) + (i + m) * 105
                        : (i ^ m) - (t << (m & 31));
            }
            int u = t + (t - seed);
            int s = u & 31;
            i += java.lang.Integer.rotateLeft(m, s) - ((u | m) ^ m & 0x0000032B);
            v = java.lang.Integer.rotateRight(i, s) - (seed + i);
            out.add(Long.valueOf((long) (java.lang.Integer.rotateLeft(m, 9) ^ v ^ i) << 32 ^ m & 0xFFFFFFFFL));
        }
        return out;
    }

    /**
     * Iterates at most 32 positions and runs one update of i and m, three add rounds and a final
     * fold per position. It returns rotateLeft(m, 26) + i ^ h in the high half and m in the low
     * half. Null or empty input returns the packing of the starting state.
     */
    public long digestLongs(long[] values) {
        int h = seed;
        int i = java.lang.Integer.reverse(h);
        i = i ^ 0x271778F1;
        int m = 655849713;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int j = 0; j < n; j++) {
            long value = values[j];
            for (int k = 0; k < 1; k++) {
                i ^= (m ^ h) + (h ^ h);
                m += seed + i;
            }
            for (int k = 0; k < 3; k++) {
                i += m;
                int t = java.lang.Integer.lowestOneBit(m) ^ h;
                m ^= t + (h - seed);
            }
            int u = h + ((h + seed) * 721 - (h + m) * 707);
            h = u ^ (i ^ u ^ u >>> (u & 31));
            i = m >>> (seed & 31);
        }
        return (long) (java.lang.Integer.rotateLeft(m, 26) + i ^ h) << 32 ^ m & 0xFFFFFFFFL;
    }

    /**
     * Returns nine counters, filled by reading the first min(length, 64) characters from last to
     * first. Each character adds (i & 3) + 1, which is between 1 and 4, to slot (word &
     * 0x7FFFFFFF) % 9. The counters therefore sum to between n and 4n, and null text gives all
     * zeros.
     */
    public int[] tallyReversedChars(String text) {
        int h = seed;
        int i = java.lang.Integer.reverseBytes(h);
        i = i ^ 0x271778ED;
        int m = 655849709;
        if (text == null) text = "";
        int n = Math.min(text.length(), 64);
        int[] counts = new int[9];
        for (int j = 0; j < n; j++) {
            int c = text.charAt(n - 1 - j);
            for (int k = 1; k >= 0; k--) {
                i += m * seed - (seed + h) * 627;
                m ^= (java.lang.Integer.bitCount(k) ^ h) + (m + h);
            }
            h -= java.lang.Integer.lowestOneBit(c) ^ i ^ (h + h) * 993;
            i = (i ^ ((m | i) ^ m & 0x00000114)) - (m - m);
            counts[((java.lang.Integer.rotateLeft(m, 20) ^ h ^ i) & 0x7FFFFFFF) % 9] += (i & 3) + 1;
        }
        return counts;
    }

    /**
     * Has the same output rule as mixDoubles: at most 32 results, d[j] times (masked word + 1)
     * over (|i| + 1), with an empty array for null. Per element it steps i and h once and then
     * runs four shift rounds on w before taking the factor.
     */
    public double[] scaleDoublesAlt(double[] d) {
        int h = seed;
        int i = 0x271779B7 ^ java.lang.Integer.reverse(h);
        int n = d == null ? 0 : Math.min(d.length, 32);
        double[] out = new double[n];
        for (int j = 0; j < n; j++) {
            java.lang.Double.doubleToLongBits(d[j]);
            int t = (i + i) * 761;
            i += t ^ h;
            h += t ^ t;
            int u = t - (t + i - (i - i));
            int w = u - (u - i - java.lang.Integer.rotateRight(i, seed & 31));
            for (int k = 0; k < 4; k++) {
                w = w - (w >>> (seed & 31) ^ (h + i) * 319) - (h << (seed & 31));
            }
            out[j] = d[j] * (((java.lang.Integer.rotateLeft(w, 4) ^ h ^ i) & 0x0000007F) + 1.0) / (Math.abs((double) i) + 1.0);
        }
        return out;
    }

    /**
     * Has the same contract as mixBytes: up to 32 output bytes in order, with null giving an empty
     * array. The low two bits of ((i | x) ^ (i & 0x131)) pick one of four updates. Each output
     * byte is the low eight bits of (rotateLeft(i, 15) - h) ^ m.
     */
    public byte[] mixBytesAlt(byte[] b, int seedSalt) {
        int m = seedSalt ^ seed;
        int h = java.lang.Integer.reverse(m);
        h = h ^ 0x2717784A;
        int i = 655849546;
        int n = b == null ? 0 : Math.min(b.length, 32);
        byte[] out = new byte[n];
        for (int j = 0; j < n; j++) {
            byte x = b[j];
            m ^= h + i ^ (java.lang.Integer.lowestOneBit(seed) ^ h);
            int t = i + ((m | seed) ^ m & 0x00000356);
            int u = m + x;
            // Parses as t ^ ((t + m) * 551 + u * 239). u already includes the sign-extended byte
            // x.
            i = t ^ (t + m) * 551 + u * 239;
            h = h + (h + m) * 869 - (m + m);
            int sel = ((i | x) ^ i & 0x00000131) & 3;
            switch (sel) {
                case 0:
                    i += ((m | seed) ^ m & 0x0000012B) + ((h | m) ^ h & 0x00000062);
                    break;
                case 1:
                    m += h ^ seed ^ u * 113;
                    break;
                case 2:
                    i = (i + seed) * 793 - java.lang.Integer.rotateRight(h, x & 31);
                    break;
                case 3:
                    h += i << (h & 31);
                    break;
                default:
                    h = i + i - u;
                    break;
            }
            out[j] = (byte) (java.lang.Integer.rotateLeft(i, 15) - h ^ m);
        }
        return out;
    }

    /**
     * Renames keys to prefix + key + hex suffix in a new LinkedHashMap. Null src gives an empty
     * map, and null keys, values and prefix are handled as in prefixHashedMap. i mixes each key's
     * hashCode into state carried from earlier entries, so suffixes depend on both the key and its
     * position.
     */
    public Map<String,String> prefixHashedMapD(Map<String,String> src, String prefix) {
        int h = seed;
        int i = java.lang.Integer.reverse(h);
        i = i ^ 0x271777E4;
        int m = 655849444;
        Map<String,String> out = new LinkedHashMap<String,String>();
        if (src == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String,String> e : src.entrySet()) {
            String k0 = String.valueOf(e.getKey());
            int code = k0.hashCode();
            // Additive operators bind before & and ^, so this is (((i - (bitCount(i) ^ h ^ h ^
            // code)) + ((code | m) ^ (m & 0x11F)))) ^ (h * m).
            i = i - (java.lang.Integer.bitCount(i) ^ h ^ (h ^ code)) + ((code | m) ^ m & 0x0000011F) ^ h * m;
            java.lang.Integer.bitCount(seed);
            for (int k = 0; k < 3; k++) {
                m = m + i + i * h;
            }
            out.put(prefix + k0 + java.lang.Integer.toHexString(java.lang.Integer.rotateLeft(m, 5) + i ^ h), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Maps the first 32 inputs to derived ints and insertion-sorts them, with larger values first
     * when desc is true. Null gives an empty array. h, i and m carry forward, so equal inputs at
     * different positions usually produce different derived values.
     */
    public int[] sortIntsB(int[] a, boolean desc) {
        int h = seed;
        int i = java.lang.Integer.bitCount(h);
        i = i ^ 0x271778A9;
        int m = 655849641;
        int n = a == null ? 0 : Math.min(a.length, 32);
        int[] out = new int[n];
        for (int j = 0; j < n; j++) {
            int x = a[j];
            // Left shift by x & 31, so the top bits of m that move past bit 31 are lost. When x &
            // 31 is 0, h simply loses m.
            h -= m << (x & 31);
            int t = i + h ^ m * m;
            m -= (t >> (seed & 31)) - t * t;
            i = t ^ t + h - (x + t) * 579;
            for (int k = 0; k < 3; k++) {
                int u = m - (i + i);
                m = u + (java.lang.Integer.rotateLeft(u, u & 31) + java.lang.Integer.rotateRight(h, i & 31));
            }
            // A signed test on the wrapped product. With seed 1 the product equals h, so the first
            // branch always runs.
            if (h * seed >= h) {
                h = h & 0x00000044 ^ (h | h) ^ i + i;
            } else {
                m += (seed + i) * 321 ^ h + seed;
            }
            out[j] = java.lang.Integer.rotateLeft(m, 29) + i ^ h;
        }
        // insertion sort; desc puts larger values first
        for (int ii = 1; ii < n; ii++) {
            int key = out[ii];
            int j = ii - 1;
            while (j >= 0 && (desc ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Has the same contract as mixBytes: up to 32 output bytes, with an empty array for null, and
     * each byte depends on the earlier ones. t * 817 - t * 139 equals t * 678 under wraparound.
     * The low two bits of (i + seed) * 929 choose among three updates, where 2 and 3 share the
     * last one.
     */
    public byte[] mixBytesB(byte[] b, int seedSalt) {
        int m = seedSalt ^ seed;
        int h = java.lang.Integer.reverse(m);
        h = h ^ 0x27177999;
        int i = 655849881;
        int n = b == null ? 0 : Math.min(b.length, 32);
        byte[] out = new byte[n];
        for (int j = 0; j < n; j++) {
            byte x = b[j];
            int t = h + x;
            int u = m + (t * 817 - t * 139);
            i -= java.lang.Integer.rotateLeft(i, x & 31);
            // Parses as ((i + seed) * 929) & 3. The value 0 updates h with a masked term, 1 adds i
            // + u to h, and 2 or 3 rebuilds i from a rotation of h.
            int sel = (i + seed) * 929 & 3;
            if (sel == 0) {
                h += ((u | h) ^ u & 0x0000019E) + (i + u) * 127;
            } else if (sel == 1) {
                h += i + u;
            } else {
                i = java.lang.Integer.rotateLeft(h, seed & 31) + ((i | u) ^ u & 0x0000037B);
            }
            int w = u - u * u + (i + h) * 979;
            m = w ^ ((w | w) ^ w & 0x000001BB) + (w - h);
            out[j] = (byte) (java.lang.Integer.rotateLeft(i, 5) - h ^ m);
        }
        return out;
    }

    /**
     * Folds at most the first 32 longs into one long. Null or empty input skips the loop, so the
     * result then depends on seed alone.
     */
    public long hashLongs(long[] nums){
        int a = seed;
        int b = Integer.bitCount(a) ^ 0x191406D6;
        int c = 0x191406D6;

        int n = (nums == null) ? 0 : Math.min(nums.length, 32);
        for (int i=0;i<n;i++){
            // Inside the 32-element cap, values are taken last to first, so reordering the input
            // changes the hash.
            long v = nums[n-1-i];
            // (int)(v ^ v >>> 32) folds both halves into 32 bits: v = 0x0000000100000002 gives 1 ^
            // 2 = 3. In (b | c) ^ b & 0x3C5 the & binds first.
            a = a - ((b | c) ^ b & 0x3C5) - (int)(v ^ v >>> 32) * b;
            c -= a + b + Integer.rotateLeft(b, b & 31);
            int r = c & 31;
            int t = b - (Integer.rotateRight(c, r) ^ c * b);
            Integer.highestOneBit(t);
            // Parsed as (a & 0x126) ^ (a | c).
            for (int k=0;k<2;k++) a = a & 0x126 ^ (a | c);
            b = t + (Integer.rotateRight(t, r) ^ t - c);
        }
        // The low word is masked with 0xffffffffL before the xor. Without the mask a negative c
        // would sign-extend over the high 32 bits: c = -1 would give 0xFFFFFFFFFFFFFFFF instead of
        // 0x00000000FFFFFFFF.
        return (long)(Integer.rotateLeft(c, 26) + b ^ a) << 32 ^ c & 0xffffffffL;
    }

    /**
     * Sorts the mixed values of the first 32 inputs. The result holds those mixed values, not the
     * input elements.
     */
    public int[] sortIntsInsertion(int[] arr, boolean desc){
        int a = seed;
        int b = Integer.reverse(a) ^ 0x1914095D;
        int c = 0x1914095D;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] work = new int[n];

        for(int i=0;i<n;i++){
            int k = arr[i];
            int t = (seed ^ a) - (a ^ Integer.highestOneBit(c));
            c = c - seed - (Integer.lowestOneBit(b) ^ b) + (Integer.reverseBytes(t) ^ b ^ b >>> (k & 31));
            a = t * c;
            for(int j=4;j>0;j--){
                if((c + c) * 397 <= j) a ^= k; else {
                    c ^= (Integer.bitCount(seed) ^ c) - Integer.rotateLeft(a, a & 31);
                }
            }
            work[i] = (Integer.rotateLeft(c, 7) - b ^ a);
        }

        // Insertion sort
        for (int i=1;i<n;i++){
            int v = work[i], j=i-1;
            // The strict comparison keeps equal values in their original order; desc only flips
            // the direction.
            while (j>=0 && (desc? work[j] < v : work[j] > v)){
                work[j+1] = work[j]; j--;
            }
            work[j+1] = v;
        }
        return work;
    }

    /**
     * Same contract as sortIntsInsertion, but ordered by selection sort.
     */
    public int[] sortIntsSelection(int[] arr, boolean desc){
        int t = seed;
        int w = Integer.bitCount(t) ^ 0x191406C2;
        int e = 0x191406C2;
        int n = (arr == null)?0:Math.min(arr.length,32);
        int[] work = new int[n];

        for(int i=0;i<n;i++){
            int k = arr[i];
            int m = w + ((w | t) ^ w & 0x39D) + (e + k) * 665;
            e ^= (e ^ k) + ((t | k) ^ t & 0x241);
            if((t * seed) >= k) {
                int u = m ^ seed * t;
                w = u - ((t ^ u) + (k + t));
            } else w = m ^ m << (m & 31);
            for(int r=0;r<4;r++) e += e - seed;
            work[i] = (Integer.rotateLeft(e, 14) ^ t ^ w);
        }

        // selection sort
        for (int i=0;i<n;i++){
            int best = i;
            for (int j=i+1;j<n;j++){
                if (desc ? work[j] > work[best] : work[j] < work[best]) best = j;
            }
            // When best == i the swap leaves the array as it was.
            int tmp = work[i]; work[i] = work[best]; work[best] = tmp;
        }
        return work;
    }

    /**
     * Returns the last matching index, or -1.
     */
    public int findMatchLoop(int[] arr, int target){
        int d = seed ^ target;
        int c = Integer.reverse(d) ^ 0x1914072B;
        int b = 0x1914072B;
        int n = (arr==null) ? 0 : Math.min(arr.length,32);
        int idx = -1;
        for(int i=0;i<n;i++){
            int v = arr[i];
            int t = d - ((v | c) ^ c & 0x126);
            b -= b * t;
            d = t + seed * b;
            // Only the low 5 bits of each entry are used, as rotate distances.
            int[] p = new int[]{ b*b, (d | d) ^ d & 0x1CD };
            for(int k=0;k<2;k++) d = d * seed - Integer.rotateLeft(b, p[k] & 31);

            int e = (Integer.rotateLeft(b, 0x17) - c);
            if((e ^ d) == target) idx = i;
        }
        return idx;
    }

    /**
     * Cuts the first 64 chars into non-empty pieces, keeping their order. The pieces concatenate
     * back to text.substring(0, min(length, 64)). Null or empty text gives an empty list.
     */
    public List<String> splitByHash(String text){
        int a = seed;
        int b = Integer.reverse(a) ^ 0x191405B8;
        int c = 0x191405B8;
        int d = (text==null)?0:text.length();
        int e = Math.min(d, 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for(int i=0;i<e;i++){
            char ch = text.charAt(i);
            b = b - (b >> (b & 31));
            int t = a ^ Integer.rotateRight(b, ch & 31);
            c -= Integer.rotateRight(t, t & 31) - (b * c);
            // The second statement is c += ((t + b) ^ rotateLeft(c, seed & 31)).
            for(int r=0;r<4;r++) { c = c - ((Integer.reverse(t) ^ t) + (c ^ ch)); c += t + b ^ Integer.rotateLeft(c, (seed & 31)); }
            if((t+t)*0x345 >= ch) a = t ^ (t ^ b) + (b - b); else a = t ^ (b & 0x2CB ^ (b | t)) + (t - c);
            b = c ^ a ^ (c * ch);
            cur.append(ch);
            // The mask tests bits 0 and 2; a cut follows this char only when both are zero.
            int cond = (Integer.rotateLeft(c, 8) - b ^ a) & 0x05;
            if(cond == 0){ out.add(cur.toString()); cur = new StringBuilder(); }
        }
        // Adds the tail that did not end on a cut.
        if(cur.length()>0) out.add(cur.toString());
        return out;
    }

    /**
     * Returns the last matching index, or -1.
     */
    public int indexOfHash(int[] arr, int target){
        int a = seed ^ target;
        int c = Integer.bitCount(a) ^ 0x191408BC;
        int b = 0x191408BC;
        int n = (arr==null)?0:Math.min(arr.length,32);
        int idx = -1;
        for(int i=0;i<n;i++){
            int v = arr[i];
            Integer.lowestOneBit(v);
            Integer.rotateLeft(b, b & 31);
            for(int k=0;k<4;k++) a -= (seed | a) ^ a & 0x3A;
            b ^= seed + b;
            c -= c - a + ((a & 64) ^ (a | a));
            // >> is arithmetic, so a negative b keeps its sign after the shift.
            a = b >> (v & 31);
            int res = Integer.rotateLeft(b, 11) - c ^ a;
            if(res == target) idx = i;
        }
        return idx;
    }

    /**
     * Always returns five counters. The first 64 chars are read last to first, and each adds 1 to
     * 4 to one bucket, so the total is between n and 4n (10 chars give 10..40).
     */
    public int[] bucketCounts(String text){
        int s = seed;
        int x = 0x1914091E;
        int y = Integer.reverse(s) ^ 0x1914091E;
        int n = (text==null)?0:Math.min(text.length(),64);
        int[] cnt = new int[5];
        for(int i=0;i<n;i++){
            char ch = text.charAt(n-1-i);
            int t = y - ((y + x) * 573 - ((ch | s) ^ s & 0xDF));
            x += t - s ^ t + t;
            int u = s ^ Integer.rotateLeft(x, x & 31);
            y = t - (u + x) * 235;
            s = u - ((Integer.reverseBytes(u) ^ u) - (u + y));
            // Clearing the sign bit keeps h % 5 in 0..4. Java's % on a negative int is negative
            // and would index out of the array.
            int h = (Integer.rotateLeft(x, 5) ^ s ^ y) & 0x7FFFFFFF;
            cnt[h % 5] += (y & 3) + 1;
        }
        return cnt;
    }

    /**
     * Reads the first 64 chars from the end, so each piece holds its characters reversed; for
     * "abc" the pieces join to "cba". Only the first 64 chars are used, not the last 64.
     */
    public String[] splitReversed(String text){
        int x = seed;
        int y = Integer.reverseBytes(x) ^ 0x19140838;
        int s = 0x19140838;
        int len = (text==null)?0:text.length();
        int e = Math.min(len, 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for(int i=0;i<e;i++){
            char ch = text.charAt(e-1-i);
            int d = x - Integer.rotateLeft(x, x & 31);
            Integer.rotateLeft(s, d & 31);
            for(int j=0;j<3;j++){
                y ^= (d ^ d) + (seed + y);
            }
            x = d - ((d+seed)*0x27F + ((seed|d)^d & 0x102));
            Integer.rotateLeft(y, ch & 31);
            for(int k=3;k>0;k--){
                Integer.reverseBytes(x);
                y += x ^ y;
            }
            s = Integer.lowestOneBit(seed) ^ x;
            cur.append(ch);
            int cond = (Integer.rotateLeft(s,1) ^ x ^ y) & 0x04;
            if(cond == 0){ out.add(cur.toString()); cur = new StringBuilder(); }
        }
        if(cur.length()>0) out.add(cur.toString());
        return out.toArray(new String[0]);
    }

    /**
     * Returns 0 to 64 longs, and a negative seedCount gives an empty list. The count also seeds s,
     * and k runs from n-1 down to 0, so every element depends on the requested count.
     */
    public List<Long> generateLongs(int seedCount){
        int s = seed ^ seedCount;
        int x = Integer.bitCount(s) ^ 0x191406F6;
        int y = 0x191406F6;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, seedCount));
        for(int i=0;i<n;i++){
            int k = n-1-i;
            for(int j=0;j<2;j++){
                if(y - x == 7){
                    y += (seed | x) ^ x & 0x114 ^ y * seed;
                } else x += (Integer.lowestOneBit(x) ^ x) + Integer.rotateRight(y, y & 31);
            }
            int t = x ^ (x + k)*0x45 - (y - k);
            s ^= s * y - (y - s);
            x = t - (t * s ^ y * y);
            y -= y * x - (x + y);
            // Same packing as hashLongs: the mask keeps y out of the high word.
            out.add((long)(Integer.rotateLeft(y, 6) ^ s ^ x) << 32 ^ y & 0xffffffffL);
        }
        return out;
    }

    /**
     * Keys are 0..4 in first-seen order, which LinkedHashMap preserves. Elements are visited last
     * to first, and each list stores v ^ x rather than v.
     */
    public Map<Integer, List<Integer>> groupByMod(int[] arr){
        int s = seed;
        int x = Integer.reverse(s) ^ 0x19140638;
        int y = 0x19140638;
        int n = (arr==null)?0:Math.min(arr.length,32);
        Map<Integer, List<Integer>> mp = new LinkedHashMap<>();
        for(int k=0;k<n;k++){
            int v = arr[n-1-k];
            switch(y - s & 3){
                case 0: y -= seed + x ^ x * s; break;
                case 1: y = (y + x) * 0x1C3; break;
                default: s -= (y ^ s) - (seed + s)*0x35; break;
            }
            int w = y*y;
            s += (Integer.reverseBytes(seed)^ w) + ((s | v) ^ s & 0x122);
            x -= s - w + (x - s);
            y = (w + s)*0x141 + (w & 0x352 ^ (w|w));
            Integer.rotateRight(y, s & 31);
            for(int j=0;j<2;j++){
                y += Integer.rotateLeft(x, x & 31) + (x^x);
            }
            // Clearing the sign bit before % 5 keeps the key non-negative.
            int key = ((Integer.rotateLeft(y, 3) ^ s ^ x) & 0x7FFFFFFF) % 5;
            List<Integer> list = mp.get(key);
            // A list is created on the first hit for its key, so no list in the map is empty.
            if(list == null){ list = new ArrayList<>(); mp.put(key, list); }
            list.add(v ^ x);
        }
        return mp;
    }

    /**
     * A null map gives an empty map, and a null prefix is treated as "". String.valueOf turns a
     * null key or value into "null". All entries are visited, with no cap, in the input map's own
     * order, and that order feeds the state. If two new keys coincide, the later put replaces the
     * earlier value.
     */
    public Map<String,String> prefixKeys(Map<String,String> in, String prefix){
        int s = seed;
        int x = Integer.reverseBytes(s) ^ 0x1914062D;
        int y = 0x1914062D;
        Map<String,String> out = new LinkedHashMap<>();
        if(in == null) return out;
        if(prefix == null) prefix = "";
        for(Map.Entry<String,String> e : in.entrySet()){
            String k = String.valueOf(e.getKey());
            int kh = k.hashCode();
            int a = s + (x ^ seed);
            int b = Integer.bitCount(y) ^ y;
            Integer.rotateRight(a, y & 31);
            for(int i=0;i<2;i++){
                y -= b*b + Integer.rotateLeft(a, a & 31);
            }
            int c = b + (y + a ^ Integer.rotateLeft(y, a & 31));
            int d = a + kh;
            int sel = (d & 3);
            y += (sel==0) ? a^c : ((sel==1)? (y + c)*0x1D7 : (y - kh));
            x = c + ((Integer.bitCount(kh) ^ a) + d * 565);
            s = a ^ ((y | y) ^ y & 0x3E0);
            // The suffix is the full int in unpadded hex; negative values print as 8 digits in
            // two's complement, e.g. -1 gives "ffffffff".
            String newKey = prefix + k + Integer.toHexString(Integer.rotateLeft(y, 0xA) - x ^ s);
            out.put(newKey, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Same key and null rules as countStrings, with its own mix.
     */
    public Map<String,Integer> countHexKeys(String[] arr){
        int s = seed;
        int x = Integer.reverse(s) ^ 0x191408A0;
        int y = 0x191408A0;
        int n = (arr==null)?0:Math.min(arr.length,32);
        Map<String,Integer> mp = new LinkedHashMap<>();
        for(int i=0;i<n;i++){
            String str = arr[i];
            int h = (str==null)?0:str.hashCode();
            x ^= Integer.rotateRight(y, y & 31) ^ y * s;
            int z = s ^ y - seed;
            y = z + h - Integer.rotateLeft(x, seed & 31);
            s = z + (h ^ y ^ (y + y) * 659);
            for(int k=2;k>0;k--){
                if(y + y <= 3) x -= s * y; else y = x >>> (y & 31) ^ y >> (seed & 31);
            }
            String key = ((str==null)?"":str.trim()) + Integer.toHexString((Integer.rotateLeft(y, 0x13) + x ^ s) & 31);
            Integer prev = mp.get(key);
            mp.put(key, (prev==null)?1:prev+1);
        }
        return mp;
    }

    public int mixPair(int l1, int l2){
        int s = seed;
        int a = l1 ^ l2 ^ s;
        int c = Integer.reverseBytes(a) ^ 0x191405BB;
        int b = 0x191405BB;
        // Runs exactly once with i = 1, so the test is b * 0x4D > 0x13.
        for(int i=1;i>0;i--){
            if((b + i - 1) * 0x4D > 0x13) b = a + l1; else b -= c - s;
        }
        int r = l1 & 31;
        int d = a - (Integer.rotateLeft(b, r) + (a + b));
        Integer.rotateLeft(c, r); Integer.bitCount(s);
        Integer.rotateRight(d, b & 31);
        for(int i=0;i<4;i++){
            c -= Integer.reverse(c) ^ c;
        }
        int e = d - (Integer.bitCount(c) ^ b);
        int f = (Integer.reverseBytes(b) ^ e) + (b & 0x9A ^ (s | b));
        return Integer.rotateLeft(f, 0x1E) ^ e + (e - f) ^ c;
    }

    /**
     * Sorts the mixed values of the first 32 inputs with insertion sort; equal values keep their
     * order.
     */
    public int[] sortIntsPlain(int[] arr, boolean desc){
        int s = seed;
        int a = Integer.reverse(s) ^ 0x19140811;
        int x = 0x19140811;
        int n = (arr==null)?0:Math.min(arr.length,32);
        int[] out = new int[n];
        for(int i=0;i<n;i++){
            int v = arr[i];
            for(int j=0;j<2;j++) x ^= s * a - (a + x);
            int b = s - ((seed ^ x) - (s + v)) + (a >> (a & 31));
            s = b + a + (b ^ Integer.highestOneBit(x));
            if(s * a > x) s ^= v * x - Integer.rotateRight(s, x & 31);
            else x -= seed ^ a ^ (a + seed) * 73;
            out[i] = (Integer.rotateLeft(x, 7) + a ^ s);
        }
        // insertion sort
        for(int k=1;k<n;k++){
            int cur = out[k];
            int t = k-1;
            while(t>=0 && (desc ? out[t] < cur : out[t] > cur)){
                out[t+1] = out[t];
                t--;
            }
            out[t+1] = cur;
        }
        return out;
    }

    /**
     * The parameter seed shadows the field. this.seed is the field, while the bare seed in the
     * rotate below is the argument.
     */
    public int scramble(int seed){
        int s = this.seed ^ seed;
        int a = 0x19140971 ^ Integer.bitCount(s);
        int b = s ^ a + this.seed;
        int c = 0x19140971 - ((0x19140971 + b)*0x321 - (a << 17));
        switch((b >> (this.seed & 31)) & 3){
            case 0: a ^= a + a; break;
            case 1: a -= (b ^ a); break;
            // The rotate distance comes from the argument, not from the field.
            default: b = Integer.rotateLeft(b, seed & 31) - (b & 0xD4 ^ (b | b)); break;
        }
        return (b ^ c) - b * a ^ b ^ Integer.rotateLeft(a - a + (this.seed ^ a) ^ c, 0xA) ^ a;
    }

    public int rotateMix(int i){
        int a = seed ^ i;
        int b = Integer.bitCount(a) ^ 0x19140789;
        int c = (a + (seed ^ b)) * 0x19140789;
        int d = 0x19140789 - ((Integer.lowestOneBit(c) ^ 0x19140789) + ((c | 0x19140789) ^ c & 0x291));
        for(int j=4;j>0;j--){
            c -= (d | b) ^ d & 0x231;
            d = d - d + (d ^ c);
        }
        return Integer.rotateLeft(d + (Integer.highestOneBit(i) ^ d), 0x12) + b ^ c;
    }

    /**
     * Reads the first 64 chars from the end, so the pieces join to that prefix reversed. A cut
     * follows a char when bit 1 of the mix is zero.
     */
    public List<String> splitAdaptive(String text){
        int s = seed;
        int a = Integer.bitCount(s) ^ 0x19140622;
        int b = 0x19140622;
        int n = (text==null)?0 : Math.min(text.length(),64);
        List<String> res = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for(int i=0;i<n;i++){
            char ch = text.charAt(n-1-i);
            int c = a ^ (b >>> (a & 31)) + (a + ch);
            int d;
            if(c - b < c){
                d = b * b;
                s ^= Integer.lowestOneBit(d) ^ s;
            } else {
                d = b ^ c + ch;
            }
            int e = d - ((s | c) ^ s & 0x34C);
            b = e ^ (e ^ e);
            int f = c + (b * c ^ c + s);
            a = f + (b - f ^ ((f | f) ^ f & 0x14A));
            cur.append(ch);
            int cond = ((Integer.rotateLeft(b, 0x12) + a ^ s) & 2);
            if(cond == 0){
                res.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if(cur.length()>0) res.add(cur.toString());
        return res;
    }

    /**
     * Returns 0 to 64 longs, and a negative k gives an empty list.
     */
    public List<Long> generateLongsAlt(int k){
        int s = seed ^ k;
        int x = Integer.bitCount(s) ^ 0x19140709;
        int y = 0x19140709;
        List<Long> out = new ArrayList<>();
        int m = Math.min(64, Math.max(0,k));
        for(int i=0;i<m;i++){
            int idx = m-1-i;
            for(int j=0;j<2;j++){
                y += y - idx;
                s = y - j;
            }
            int t = s + (Integer.reverse(x) ^ x ^ (s + y) * 599);
            switch((y - t) & 3){
                case 0: x -= x - x; break;
                case 1: y += x + x ^ ((t | x) ^ t & 0x312); break;
                default: y ^= Integer.rotateRight(y, x & 31) ^ Integer.rotateRight(x, seed & 31); break;
            }
            y += (y | seed) ^ y & 0x30C;
            s = t - (x << (seed & 31) ^ ((y | y) ^ y & 0x1B4));
            out.add((long)(Integer.rotateLeft(y, 0x18) ^ s ^ x) << 32 ^ y & 0xffffffffL);
        }
        return out;
    }

    /**
     * One value per input up to 32; the divisor |a| + 1 is widened first, so it is at least 1.0.
     */
    public double[] mixDoublesAlt(double[] arr){
        int s = seed;
        int a = Integer.bitCount(s) ^ 0x191406B1;
        int n = (arr==null)?0:Math.min(arr.length,32);
        double[] out = new double[n];
        for(int i=0;i<n;i++){
            int d = (int)Double.doubleToLongBits(arr[i]);
            for(int k=3;k>0;k--){
                int t = (a ^ a) + Integer.rotateLeft(s, seed & 31);
                s = Integer.reverseBytes(a) ^ t ^ t;
            }
            int u = s ^ (seed ^ a);
            int b = (s + a ^ (s ^ seed)) - ((a | u) ^ a & 0x1C4);
            s = (u + u) * 607 ^ (d ^ u);
            for(int k=0;k<4;k++){
                if(((s | s) ^ s & 0x3C1) >= k) a -= Integer.rotateRight(a, s & 31) + ((b | b) ^ b & 0x22A);
                else b -= b << (k & 31);
            }
            double factor = 1.0 + ((Integer.rotateLeft(b, 30) - a ^ s) & 127);
            out[i] = arr[i] * factor / (Math.abs((double) a) + 1.0);
        }
        return out;
    }

    /**
     * The parameter seed shadows the field, and a mixes both. Each output byte keeps only the low
     * 8 bits of the mixed int.
     */
    public byte[] xorBytes(byte[] data, int seed){
        int a=seed ^ this.seed, b=Integer.reverseBytes(a) ^ 0x19140786, c=0x19140786;
        int n=data==null?0:Math.min(data.length,32);
        byte[] out=new byte[n];

        for(int i=0;i<n;i++){
            byte v=data[i];
            for(int j=4;j>0;j--){
                if(((b | a) ^ (b & 0x71)) > 0xF) a -= b ^ c; else {c ^= (a ^ b) - Integer.rotateLeft(b ,b & 31);}
            }
            int t= a ^ (a << (a & 31));
            t = t + ((b | c) ^ b & 0x41 ^ t << (t & 31));
            a = t + ((t ^ this.seed) - this.seed * c);
            out[i] = (byte)(Integer.rotateLeft(c,7) - b ^ a);
        }
        return out;
    }

    /**
     * Hashes the first 64 chars in order. The parameter seed shadows the field, and the switch
     * branches on the low 2 bits of sel.
     */
    public int hashString(String text, int seed){
        int a = seed ^ this.seed;
        int b = Integer.bitCount(a) ^ 0x19140877;
        int c = 0x19140877;
        int z = (text==null)?0:Math.min(text.length(),64);

        for(int i=0;i<z;i++){
            char ch=text.charAt(i);
            int d = a - (b - b);
            int sel = Integer.rotateRight(d, ch & 31);
            switch(sel & 3){
                case 0: d += this.seed ^ b ^ (c + this.seed) * 145; break;
                case 1: c -= this.seed + c; break;
                case 2: d += c ^ b; break;
                default: d = Integer.rotateLeft(d, this.seed & 31) + (Integer.reverse(d) ^ d); break;
            }
            int e = d - ((d ^ c) + (Integer.bitCount(b) ^ d));
            b += e + c ^ b >>> (c & 31);
            for(int k=0;k<4;k++){
                c -= this.seed;
                b -= b * e;
            }
            a = e + (Integer.highestOneBit(c) ^ e ^ c >>> (e & 31));
        }
        return (Integer.rotateLeft(c,7) + b ^ a);
    }

    /**
     * Sorts mixed values with insertion sort; the input array is only read.
     */
    public int[] sortIntsCopy(int[] values, boolean desc){
        int s = seed;
        int b = Integer.bitCount(s) ^ 0x191407A3;
        int a = 0x191407A3;
        int n = (values==null)?0:Math.min(values.length,32);
        int[] tmp = new int[n];
        for(int i=0;i<n;i++){
            int v = values[i];
            for(int k=0;k<4;k++){
                a = a * s ^ (s ^ b);
            }
            s = ((s | b) ^ b & 0x2F8) - (b - v ^ (a ^ a));
            a = s - a + Integer.rotateLeft(a, seed & 31);
            for(int j=4;j>0;j--){
                s -= (s + s)*0x4B == j ? b ^ a : Integer.lowestOneBit(j) ^ b;
            }
            Integer.rotateLeft(b, a & 31);
            b = s ^ a;
            int out = (Integer.rotateLeft(a, 0x11) ^ s ^ b);
            tmp[i] = out;
        }
        // insertion sort
        for(int i=1;i<n;i++){
            int cur = tmp[i];
            int k = i-1;
            while(k>=0 && (desc ? tmp[k] < cur : tmp[k] > cur)){
                tmp[k+1] = tmp[k];
                k--;
            }
            tmp[k+1] = cur;
        }
        return tmp;
    }

    /**
     * Cuts the first 64 chars in order, with a cut after a char whenever bit 0 of the mix is zero.
     */
    public String[] splitWords(String text){
        int s = seed;
        int a = Integer.bitCount(s) ^ 0x19140740;
        int b = 0x19140740;
        int n = (text==null)?0:Math.min(text.length(),64);
        List<String> res = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for(int i=0;i<n;i++){
            char ch = text.charAt(i);
            s = (s ^ (Integer.reverseBytes(b) ^ s)) + (b - a);
            int d;
            switch(s + seed & 3){
                case 0: d = b - ((Integer.reverseBytes(ch) ^ b) - ((s | b) ^ s & 0x141)); break;
                case 1: d = b + (Integer.bitCount(seed) ^ s); break;
                default: d = b - (Integer.rotateLeft(a, seed & 31) - (b + ch)); break;
            }
            int e = d + (Integer.highestOneBit(s) ^ s);
            int f = e + a;
            for(int k=0;k<3;k++){
                s = (s & 0x251 ^ (seed | s)) + f;
            }
            b = e + ((a | a) ^ a & 0x2A5);
            a += ((b | b) ^ b & 0x32A) - ((a | b) ^ a & 0x1D5);
            cur.append(ch);
            int cond = ((Integer.rotateLeft(b, 27) ^ s ^ a) & 1);
            if(cond == 0){
                res.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if(cur.length()>0) res.add(cur.toString());
        return res.toArray(new String[0]);
    }

    /**
     * Selection sort over mixed values, with desc choosing the larger element at each step.
     */
    public int[] sortIntsBySelection(int[] arr, boolean desc){
        int s = seed;
        int a = Integer.bitCount(s) ^ 0x191406DD;
        int b = 0x191406DD;
        int n = (arr==null)?0:Math.min(arr.length,32);
        int[] work = new int[n];
        for(int i=0;i<n;i++){
            int v=arr[i];
            int x = b ^ (b << (s & 31) ^ b - a);
            int y = a - (a >>> (a & 31));
            for(int k=4;k>0;k--){
                int t = s ^ (Integer.reverse(s) ^ x ^ s >> (v & 31));
                s = t - (x << (t & 31));
            }
            switch((x + seed) & 3){
                case 0: y = (y + s) * 297; break;
                case 1: s ^= x * seed; break;
                case 2: y -= (x + x) * 267; break;
                default: s ^= x - x ^ ((x | v) ^ x & 0x6E); break;
            }
            b = (s | y) ^ s & 0x221;
            s ^= Integer.rotateLeft(b, seed & 31);
            a = b - b - (y ^ v);
            work[i] = Integer.rotateLeft(b, 0x1A) - a ^ s;
        }
        for(int i=0;i<n;i++){
            int best = i;
            for(int j=i+1;j<n;j++) if(desc ? work[j]> work[best] : work[j] < work[best]) best = j;
            int tmp = work[i]; work[i] = work[best]; work[best] = tmp;
        }
        return work;
    }

    /**
     * Cuts the first 64 chars in order, with a cut when the low two bits of the mix are zero.
     */
    public String[] splitTokens(String text){
        int s = seed;
        int b = Integer.reverse(s) ^ 0x1914077C;
        int a = 0x1914077C;
        int n = (text==null)?0:Math.min(text.length(),64);
        List<String> res = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for(int i=0;i<n;i++){
            char ch=text.charAt(i);
            b += Integer.rotateLeft(b, s & 31) + (b + ch);
            int t = a - ((a|s) ^ a & 0x223 ^ Integer.rotateLeft(a, (a&31)));
            s ^= (s ^ s) - (s + s);
            int r = s & 31;
            a = t + ((t >> r) - (s >>> r));
            switch((a*a) & 3){
                case 0: a -= b * s + (a + s); break;
                case 1: s += Integer.reverseBytes(s) ^ b; break;
                case 2: s += b - a; break;
                default: b += b; break;
            }
            cur.append(ch);
            int cond = ((Integer.rotateLeft(a, 0x1B) ^ s ^ b) & 3);
            if(cond==0){
                res.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if(cur.length()>0) res.add(cur.toString());
        return res.toArray(new String[0]);
    }

    public int findMatchAlt(int[] arr, int target){
        int a = seed ^ target;
        int b = Integer.reverseBytes(a) ^ 0x1914089C;
        int n = (arr==null)?0:Math.min(arr.length,32);
        int idx = -1;
        for(int i=0;i<n;i++){
            int v = arr[i];
            int c;
            int r;
            int k = 4;
            // The do-while always runs its body 4 times (k = 4, 3, 2, 1). Because the body runs at
            // least once, c and r are definitely assigned when used after the loop.
            do {
                c = (a + b)*0x32B;
                r = c & 31;
                b = ((b & 0x2AE)^(b|b)) + (c << r);
            } while(--k > 0);
            int[] p = new int[2];
            int d = a - (((c | c) ^ c & 0x101) + c*b);
            p[0] = c - b;
            p[1] = d & 0x124 ^ (v | d);
            for(int j=0;j<2;j++){
                int q = p[j];
            }
            a = c ^ c;
            b ^= (c >> r) + (c >> (b & 31));
            if((Integer.rotateLeft((a | b) ^ a & 0x3C7 ^ c, 16) + b ^ a) == target) idx = i;
        }
        return idx;
    }

    /**
     * Returns the last matching index, or -1.
     */
    public int findMatchSeeded(int[] arr, int target){
        int a = seed ^ target;
        int b = Integer.bitCount(a) ^ 0x191406CE;
        int c = 0x191406CE;
        int n = (arr==null)?0:Math.min(arr.length,32);
        int idx = -1;
        for(int i=0;i<n;i++){
            int v = arr[i];
            for(int k=0;k<3;k++){
                if((c ^ c) != k) a -= (c|c)^(c&0x1DB); else a ^= c*b;
            }
            int d = c ^ a + a;
            a += d^v;
            b += d^d;
            c = d - (v+a);
            if((Integer.rotateLeft(c, 22) ^ a ^ b) == target) idx = i;
        }
        return idx;
    }

    /**
     * Insertion sort over mixed values, as in sortIntsInsertion.
     */
    public int[] sortIntsShell(int[] arr, boolean desc){
        int s = seed;
        int b = Integer.bitCount(s) ^ 0x19140696;
        int a = 0x19140696;
        int n = (arr==null)?0:Math.min(arr.length,32);
        int[] out = new int[n];
        for(int i=0;i<n;i++){
            int v = arr[i];
            b -= ((s|s)^(s&0x205)) - ((a + b)*0x17D);
            for(int j=4;j>0;j--){
                if((b>>>(b&31))<s) a ^= b*s; else a += Integer.rotateRight(b, a & 31);
            }
            s -= b*v;
            a ^= ((v | s) ^ (s & 0x1E2)) - b*a;
            out[i] = Integer.rotateLeft(a, 1) ^ s ^ b;
        }
        // insertion sort
        for(int i=1;i<n;i++){
            int key=out[i], j=i-1;
            while(j>=0 && (desc? out[j] < key : out[j] > key)){ out[j+1] = out[j]; j--; }
            out[j+1] = key;
        }
        return out;
    }

    public int combine(int x, int y){
        int s = seed;
        int a = y ^ x ^ s;
        int b = Integer.reverse(a) ^ 0x19140714;
        int c = 0x19140714;
        if((b>>>(b&31))>30) a = Integer.bitCount(x) ^ 0x19140714; else c = 0x19140714 + (a + b + (a << 20));
        int d = c - (a + x)*0x21D - (s * b ^ Integer.rotateRight(b, a & 31));
        int e = (a + d)*0x21D;
        int f = b - x - e * s ^ d;
        Integer.lowestOneBit(s);
        Integer.rotateRight(b, f & 31);
        for(int k=0;k<4;k++){
            e = f >>> (s & 31) ^ ((f | s) ^ f & 0x8F);
        }
        return (Integer.rotateLeft(f, 0xE) - b ^ e);
    }

    /**
     * The parameter seed shadows the field. Reads the first 64 chars last to first.
     */
    public int hashStringSeeded(String text, int seed){
        int a = seed ^ this.seed;
        int b = Integer.reverse(a) ^ 0x19140889;
        int c = 0x19140889;
        int n = (text==null)?0:Math.min(text.length(),64);
        for(int i=0;i<n;i++){
            char ch = text.charAt(n-1-i);
            int d = b - Integer.rotateRight(a, this.seed & 31);
            int e = c - ((c + ch)*0x39 + c * d);
            int f = d + (e >>> (e & 31));
            int g = f + (f + a);
            switch((Integer.bitCount(a) ^ g) & 3){
                case 0: a -= ((g | this.seed) ^ g & 0x26E) - (Integer.bitCount(this.seed) ^ e); break;
                case 1: g ^= a - this.seed ^ (a ^ e); break;
                case 2: e -= this.seed ^ a; break;
                default: a -= (g + e) * 909 - (ch + a); break;
            }
            b = g - (e - a);
            a += (e << (a & 31)) - (b + b)*0x319;
            c = e ^ (this.seed ^ b) + (Integer.reverse(b) ^ a);
        }
        return Integer.rotateLeft(c, 0xD) + b ^ a;
    }

    /**
     * Reads at most 16 rows and 16 cells per row, row by row. Null rows are skipped and short rows
     * use their own length, so a 20x3 matrix contributes 16 * 3 = 48 cells.
     */
    public long hashMatrix(int[][] mat){
        int s = seed;
        int a = Integer.reverse(s) ^ 0x191407E2;
        int b = 0x191407E2;
        int A = mat==null?0:Math.min(mat.length,16);
        for(int i=0;i<A;i++){
            int[] row = mat[i];
            if(row==null) continue;
            int B = Math.min(row.length,16);
            for(int j=0;j<B;j++){
                int v = mat[i][j];
                s ^= a << (v & 31) ^ a * a;
                int t = a - Integer.rotateLeft(b, s & 31);
                for(int k=4;k>0;k--){
                    b += (b + s) * 549;
                    s -= Integer.reverseBytes(s) ^ t;
                }
                int u = t + ((t | v) ^ t & 0x51);
                s ^= b + v - (u + s) * 471;
                b += (u >>> (u & 31)) - (b >>> (s & 31));
                a = u - ((s ^ u) - (u + b) * 761);
            }
        }
        return (long)(Integer.rotateLeft(b, 5) ^ s ^ a) << 32 ^ b & 0xffffffffL;
    }

    /**
     * Returns the last matching index, or -1.
     */
    public int findIndexMix(int[] arr, int target){
        int s = seed;
        int x = s ^ target;
        int a = Integer.reverseBytes(x) ^ 0x19140710;
        int b = 0x19140710;
        int n = (arr==null)?0:Math.min(arr.length,32);
        int res = -1;
        for(int i=0;i<n;i++){
            int v = arr[i];
            x = (x >> (s & 31)) - (x ^ b);
            int r = x & 31;
            int t = x >>> r;
            for(int k=0;k<3;k++){
                if((x >> r) <= a) t -= t * v ^ (t ^ x); else t += x >>> (a & 31) ^ t + k;
            }
            b = x * x ^ a - s ^ t;
            if((Integer.rotateLeft(b, 0xA) + a ^ x) == target) res = i;
        }
        return res;
    }

    /**
     * Returns the last matching index, or -1.
     */
    public int findIndexLast(int[] arr, int target){
        int s = seed;
        int a = s ^ target;
        int c = Integer.reverse(a) ^ 0x19140828;
        int b = 0x19140828;
        int n = arr==null?0:Math.min(arr.length,32);
        int res = -1;
        for(int i=0;i<n;i++){
            int v=arr[i];
            for(int k=3;k>0;k--){
                if((Integer.reverseBytes(a) ^ b) >= a) a += c - a - (Integer.highestOneBit(c) ^ a);
                else a = c*b - a*a;
            }
            int d = b ^ (b ^ c);
            c = c + (c - a - (a ^ d)) + ((d | a) ^ d & 0x2F8);
            for(int k=0;k<2;k++){
                if((s + a)*0x137 != 0xB) c += (d + d)*0x8B; else d ^= c ^ a;
            }
            b = d ^ (s + c ^ (a + c)*0x347);
            if((Integer.rotateLeft(b, 0x13) ^ a ^ c) == target) res = i;
        }
        return res;
    }

    /**
     * One mixed value per input, in input order; the result is not a permutation of v.
     */
    public int[] shuffleInts(int[] v){
        int s = seed;
        int a = Integer.reverseBytes(s) ^ 0x19140895;
        int b = 0x19140895;
        int n = (v==null)?0:Math.min(v.length, 32);
        int[] out = new int[n];
        for(int i=0;i<n;i++){
            int x = v[i];
            int c = b - (b - s) - (Integer.rotateLeft(s, a & 31) ^ s + a);
            b = c ^ (c + s ^ Integer.rotateLeft(a, c & 31));
            int d = s ^ Integer.rotateLeft(s, s & 31) + (b - s);
            a += Integer.rotateRight(d, seed & 31);
            if((Integer.highestOneBit(b) ^ d) >= b) {
                s = Integer.reverseBytes(d) ^ b;
                a ^= x + b ^ s - b;
            } else {
                s = d - (((a | d) ^ a & 0x2E8) + Integer.rotateLeft(b, x & 31));
            }
            out[i] = (Integer.rotateLeft(b, 17) + a ^ s);
        }
        return out;
    }

    public byte[] mixBytesKeyed(byte[] data, int k){
        int b = Integer.bitCount(k ^ seed) ^ 0x191407E2;
        int c = 0x191407E2;
        int n = (data==null)?0:Math.min(data.length,32);
        byte[] out = new byte[n];
        for(int i=0;i<n;i++){
            byte v = data[i];
            for(int j=2;j>=0;j--){
                // The byte is sign-extended before bitCount, so v = -1 counts 32 bits, not 8.
                b = b - (Integer.rotateLeft(b, c & 31) - (Integer.bitCount(v) ^ b))
                        + (Integer.rotateLeft(c, j & 31) ^ (c + j)*0x387);
            }
            int d = c + c;
            b = d*0x363 - d*0xC3;
            c = (seed ^ c) - (c ^ Integer.reverse(c));
            out[i] = (byte)(seed * b ^ Integer.rotateLeft(c, 1) ^ b);
        }
        return out;
    }

    /**
     * Folds each long to 32 bits as in hashLongs, visiting the first 32 values last to first.
     */
    public long hashLongArray(long[] vals){
        int a = seed;
        int b = Integer.reverse(a) ^ 0x19140611;
        int c = 0x19140611;
        int n = (vals==null)?0:Math.min(vals.length,32);
        for(int i=0;i<n;i++){
            long v = vals[n-1-i];
            int folded = (int)(v ^ (v >>> 32));
            b ^= (Integer.lowestOneBit(b) ^ c) + b * b;
            int d = c + (Integer.bitCount(seed) ^ c);
            a ^= folded;
            int e = d ^ a - folded + (a + d) * 0xC5;
            for(int k=3;k>0;k--){
                a = a - (b >> (folded & 31) ^ a * a) + (b >>> (e & 31));
            }
            c = (e >>> (folded & 31)) + (a + e);
            if((a ^ a) > 0) a ^= ((a | c) ^ a & 0x264) + (seed + b); else b = b * a ^ a;
        }
        return (long)(Integer.rotateLeft(c, 28) - b ^ a) << 32 ^ c & 0xffffffffL;
    }

    /**
     * Selection sort over mixed values.
     */
    public int[] sortIntsTwo(int[] v, boolean desc){
        int s = seed;
        Integer.bitCount(s);
        int n = (v==null)?0:Math.min(v.length,32);
        int[] out = new int[n];
        int b = 0x1914063E;
        for(int i=0;i<n;i++){
            int k = v[i];
            s -= s * k ^ b + s;
            int d = s >> (k & 31);
            b -= s - s;
            for(int j=2;j>0;j--){
                s += (d ^ b) + (s + b);
                d ^= Integer.rotateRight(b, d & 31) - (Integer.reverse(s) ^ b);
            }
            out[i] = d ^ (Integer.rotateLeft(b, 0x11) ^ s);
        }
        // selection sort
        for(int i=0;i<n;i++){
            int best = i;
            for(int j=i+1;j<n;j++) if(desc ? out[j] > out[best] : out[j] < out[best]) best = j;
            int tmp = out[i]; out[i] = out[best]; out[best] = tmp;
        }
        return out;
    }

    /**
     * The parameter salt shadows the field of the same name; only the argument is read here.
     */
    public int scrambleAlt(int salt){
        int a = seed ^ salt;
        int b = Integer.reverseBytes(a) ^ 0x1914074C;
        int c = 0x1914074C;
        switch((b * b) & 3){
            case 0: b -= Integer.rotateLeft(0x1914074C, 12) - (a ^ salt); break;
            case 1: c = 420845708; break;
            default: c = seed + b; break;
        }
        int d = b - ((c ^ seed) - (a ^ seed));
        int e = salt * c;
        for(int k=0;k<2;k++){
            int f = Integer.lowestOneBit(e) ^ d;
            e = Integer.rotateLeft(d, e & 31) + f;
        }
        return e ^ Integer.rotateLeft(c, 8) + d;
    }

    /**
     * Builds a new Hasher2 on each call, and the result depends on its mixSingle and on seed.
     */
    public int hashInt(int x){
        int k = new Hasher2().mixSingle(x);
        int a = seed ^ k;
        int b = (Integer.bitCount(a) ^ 0x1914065C) - (a >> (a & 31)) - Integer.rotateLeft(a, seed & 31);
        int c = 0x1914065C;
        int d = (a ^ Integer.bitCount(c)) - (c + b);
        Integer.reverse(k);
        for(int i=0;i<3;i++){
            c -= (d | d) ^ d & 0x168;
        }
        return Integer.rotateLeft(c, 0xB) + b ^ d;
    }

    /**
     * Same bounds as hashMatrix: at most 16 x 16 cells, null rows skipped.
     */
    public long foldMatrix(int[][] mat){
        int s = seed;
        int a = Integer.reverseBytes(s) ^ 0x19140669;
        int b = 0x19140669;
        int rows = mat==null?0:Math.min(mat.length,16);
        for(int i=0;i<rows;i++){
            int[] row = mat[i];
            if(row==null) continue;
            int cols = Math.min(row.length,16);
            for(int j=0;j<cols;j++){
                int v = mat[i][j];
                for(int k=0;k<3;k++) a ^= a - seed;
                b = (b ^ Integer.reverseBytes(b)) + (b + s);
                s ^= a + s - (Integer.bitCount(v) ^ s);
                a = Integer.highestOneBit(seed) ^ b;
            }
        }
        return (long)(Integer.rotateLeft(b, 18) ^ s ^ a) << 32 ^ b & 0xffffffffL;
    }

    public int blendPair(int x, int y){
        int s = seed;
        int a = y ^ x ^ s;
        int b = Integer.bitCount(a) ^ 0x19140807;
        int c = b * b;
        for(int k=2;k>0;k--){
            if((a >>> (s & 31)) >= k) c ^= Integer.rotateRight(c, 7) - (s ^ 0x19140807);
            else a -= 1621594063;
        }
        int d = 0x19140807 ^ s + 0x19140807 - (c >> (x & 31));
        int e = c ^ Integer.rotateLeft(c, a & 31);
        int f = e & 0x32C ^ (e | a) ^ Integer.rotateRight(a, d & 31);
        int g = a - (d << (f & 31));
        for(int k=0;k<2;k++){
            f ^= (g + d) * 907 + g * f;
            g ^= (Integer.reverse(f) ^ d) + (g << (f & 31));
        }
        return Integer.rotateLeft(d, 2) ^ g ^ f;
    }

    /**
     * Visits the first 32 longs in order, folding each to 32 bits.
     */
    public long foldLongs(long[] vals){
        int s = seed;
        int a = Integer.reverseBytes(s) ^ 0x191407FE;
        int b = 0x191407FE;
        int n = (vals==null)?0:Math.min(vals.length,32);
        for(int i=0;i<n;i++){
            long v = vals[i];
            int h = (int)(v ^ v >>> 32);
            b ^= (b + s) * 47 - (b ^ seed);
            int c = a + s * h;
            a = c ^ (s << (seed & 31)) - (b >>> (c & 31));
            switch((b - seed) & 3){
                case 0: b -= s ^ b; break;
                case 1: s += Integer.highestOneBit(s) ^ b; break;
                case 2: a = (a + h) * 441 - (Integer.reverseBytes(b) ^ s); break;
                default: s -= s + a - (a - seed); break;
            }
            if(Integer.rotateRight(a, h & 31) < b){
                int d = s ^ h + s - (a >> (b & 31));
                s = Integer.rotateLeft(d, d & 31) ^ Integer.rotateRight(a, a & 31);
            } else {
                b ^= h ^ a;
            }
        }
        return (long)(Integer.rotateLeft(b, 8) + a ^ s) << 32 ^ b & 0xffffffffL;
    }

    /**
     * Keys are 0..10 in first-seen order. Elements are visited in order, and each list stores v ^
     * x.
     */
    public Map<Integer, List<Integer>> groupByModEleven(int[] arr){
        int s = seed;
        int x = Integer.bitCount(s) ^ 0x19140777;
        int y = 0x19140777;
        int n = (arr==null)?0:Math.min(arr.length,32);
        Map<Integer, List<Integer>> mp = new LinkedHashMap<>();
        for(int k=0;k<n;k++){
            int v = arr[k];
            s -= s - y + y * seed;
            x = (x + s) * 379 - (s - y);
            int w = Integer.bitCount(seed) ^ s;
            int r = v & 31;
            int t = y + (w + (x >>> r)) - s * seed;
            y = t ^ ((x | t) ^ x & 0x79) + (s - t);
            if(x + seed < 14){
                x -= Integer.rotateRight(x, seed & 31);
                s ^= Integer.reverseBytes(y) ^ y;
            } else {
                y ^= Integer.rotateRight(y, x & 31) - (y << r);
            }
            for(int j=0;j<2;j++){
                y += y ^ seed ^ ((s | y) ^ s & 0x229);
                x += (seed | y) ^ y & 0x39B;
            }
            // Clearing the sign bit keeps % 11 in 0..10.
            int key = ((Integer.rotateLeft(y, 2) ^ s ^ x) & 0x7FFFFFFF) % 11;
            List<Integer> list = mp.get(key);
            if(list == null){ list = new ArrayList<>(); mp.put(key, list); }
            list.add(v ^ x);
        }
        return mp;
    }
}
