/*
 * Computes deterministic, seed-dependent mixes of ints, longs, doubles, bytes, strings, arrays and
 * maps, each method building a few local int variables from the seed field and its input and
 * folding them into its result. The methods share no state with one another except seed, which
 * every method reads and none writes, so calls can come in any order and, apart from finishHash,
 * which also goes through IntMixer, equal seeds with equal input give equal results. Array and
 * string inputs are capped at their first 32 elements or 64 characters, and null inputs act as
 * empty. Where a method returns one item per input, the state runs from element to element, so
 * each output also depends on the inputs before it.
 */
package app.hash22;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import app.mixing.IntMixer;

/** Seeded mixing routines over ints, strings, arrays and maps. */
public final class Hasher {
    /**
     * Public and mutable, so setting it before a call changes that call's result; methods taking a
     * seed2 argument XOR it with this value to form their starting state.
     */
    public int seed = 503491;
    /**
     * Fixed by the constructor and final afterwards; finishHash takes a parameter with the same
     * name, which hides this field inside that method.
     */
    public final long salt;

    public Hasher() {
        salt = 236381696L;
    }

    /**
     * Result depends only on x and seed; the low five bits of x set both the rotation of d and
     * which two bits of e pick the branch, e.g. x = 35 gives shift 3, so d is rotated by 3 and
     * bits 3 and 4 of e choose the case.
     */
    public int mixInt(int x) {
        int a = seed ^ x;
        int b = Integer.reverseBytes(a) ^ 0xe16e60b;
        int c = b;
        for (int i = 0; i < 3; i++) c = c + (c * c);
        int d = c + (a - seed);
        int e = 236381707 + ((seed + 236381707) ^ (d * 236381707));
        int shift = x & 31;
        int f = d - Integer.rotateRight(d, shift);
        // out is 0 to 3; values 2 and 3 both go to the default branch, which changes f instead of
        // a.
        int out = (e >>> shift) & 3;
        switch (out) {
            case 0: a = f * e; break;
            case 1: a = a + (f + f) * 127; break;
            default: f = f ^ ((e | e) ^ (e & 0x2a1));
        }
        // Because f - f is zero, the rotated term is e rotated left by 31, i.e. right by one bit,
        // then combined with a and f.
        return Integer.rotateLeft((f - f) ^ e, 31) ^ a ^ f;
    }

    /**
     * Splits the text into tokens while reading at most its first 64 characters from the last back
     * to the first, so the tokens joined in order spell that prefix reversed; for "abc" they
     * always join to "cba".
     */
    public String[] chunkString(String s) {
        int a = seed;
        int b = Integer.bitCount(a) ^ 0xe16e644;
        int c = 236381764;
        String txt = s == null ? "" : s;
        int len = Math.min(txt.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            // Index len - 1 - i walks backwards, so i = 0 reads the last character kept by the
            // 64-character cap.
            char ch = txt.charAt(len - 1 - i);
            int t = ((seed | b) ^ (b & 0x187)) & 3;
            switch (t) {
                case 0: a = c * ch; break;
                case 1: b ^= (c | c) ^ (c & 0x68) ^ ((c | b) ^ (c & 0x9a)); break;
                case 2: b ^= (a ^ a) + (c + ch) * 79; break;
                case 3: c = (c + ch) * 371; break;
                default: a -= (c * ch) ^ ((b + ch) * 661);
            }
            int d = a ^ ((a - c) + (Integer.reverseBytes(c) ^ a));
            for (int j = 1; j >= 0; j--) {
                if (((c + c) * 7) >= 24) c += Integer.rotateRight(b, seed & 31) ^ (c - d);
                else d ^= b + j + (Integer.bitCount(b) ^ c);
            }
            b ^= d - c;
            int e = d ^ (Integer.rotateLeft(d, d & 31) ^ (d >>> (ch & 31)));
            a = e ^ (e >>> (e & 31));
            cur.append(ch);
            // A token closes after the current character when the low three bits of the derived
            // value are zero; a, b and c carry across characters, so each boundary depends on
            // every character read before it.
            boolean closeTok = (((Integer.rotateLeft(c, 13) - b) ^ a) & 7) == 0;
            if (closeTok) { out.add(cur.toString()); cur = new StringBuilder(); }
        }
        // Keeps the characters after the last boundary; since each token gets its character before
        // the check, no token is ever empty, and a null or empty input yields an empty array.
        if (cur.length() > 0) out.add(cur.toString());
        String[] ret = new String[out.size()];
        return out.toArray(ret);
    }

    /**
     * Returns a new array for the first 32 values (empty for null), each multiplied by a factor
     * from 1 to 128 and divided by |mix| + 1, which is at least 1, so every output keeps its
     * input's sign, zero stays zero, and NaN or infinity pass through.
     */
    public double[] scaleDoubles(double[] in) {
        int a = seed;
        Integer.reverseBytes(a);
        int n = in == null ? 0 : Math.min(in.length, 32);
        double[] out = new double[n];
        int c = 236381733;
        for (int i = 0; i < n; i++) {
            double v = in[i];
            // Only the low 32 bits of the double's bit pattern enter the mix, because the cast to
            // int truncates the long.
            int db = (int) Double.doubleToLongBits(v);
            int d = Integer.rotateRight(c, a & 31);
            int e = (c - d) ^ ((seed | d) ^ (d & 0x376));
            int f = d ^ (d + db);
            for (int j = 0; j < 4; j++) {
                int k = f - a;
                if (k == f) a ^= e - db;
                else a ^= seed + f - k;
            }
            c = e * seed + (f + f) * 345;
            for (int j = 0; j < 2; j++) {
                int g = a - seed + f * c;
                f = g - g - (g ^ g) + g;
            }
            int mix = f + ((a >>> (a & 31)) - (Integer.highestOneBit(a) ^ c));
            // Masking with 127 gives 0 to 127, so factor is 1.0 to 128.0; e.g. a masked 4 with mix
            // = -3 turns v = 2.0 into 2.0 * 5 / 4 = 2.5.
            double factor = ((Integer.rotateLeft(c, 18) ^ a ^ mix) & 127) + 1.0;
            out[i] = v * factor / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /**
     * Same output rule as scaleDoubles but dividing by |b| + 1, with a, b and c carried from
     * element to element, so each output keeps its input's sign and is scaled by at most 128.
     */
    public double[] weighDoubles(double[] in) {
        int a = seed;
        int c = 236382023;
        int b = Integer.reverseBytes(a) ^ 0xe16e747;
        int n = in == null ? 0 : Math.min(in.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            double v = in[i];
            int d = (int) Double.doubleToLongBits(v);
            int e = (b * d) ^ (a + c);
            int h = Integer.highestOneBit(seed) ^ a;
            a = a ^ Integer.bitCount(a) ^ h;
            int f = c + (a + c);
            int g;
            // The arithmetic shift keeps a negative a negative, so any negative a takes the first
            // branch.
            if (a >> (e & 31) <= 11) {
                e = (e + a) * 571;
                g = f ^ (d + f);
            } else {
                g = f - Integer.rotateRight(e, a & 31);
            }
            b = e - ((a | e) ^ (a & 0x172));
            c = g - g + (seed + b);
            double factor = (((Integer.rotateLeft(c, 25) + b) ^ a) & 127) + 1.0;
            out[i] = v * factor / (Math.abs((double) b) + 1.0);
        }
        return out;
    }

    /**
     * Maps each of the first 64 characters to one output character, so the result is as long as
     * that prefix; characters are read in order and the state carries forward, so each output
     * character depends on all earlier input.
     */
    public String encodeAscii(String s) {
        int a = seed;
        int c = 236381963;
        int b = Integer.bitCount(a) ^ 0xe16e70b;
        String txt = s == null ? "" : s;
        int len = Math.min(txt.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = txt.charAt(i);
            for (int j = 4; j > 0; j--) {
                if (seed + c <= 7) {
                    a -= Integer.reverse(a) ^ a ^ (b << (seed & 31));
                } else {
                    c += a >>> (j & 31);
                }
            }
            b ^= c ^ seed;
            c -= (c ^ ch) + (b >>> (c & 31));
            a ^= (ch + b) * 49 - (Integer.lowestOneBit(seed) ^ c);
            for (int k = 0; k < 3; k++) {
                a = (a * c) + (c ^ b);
            }
            // Low six bits plus 32 give codes 32 to 95, the printable ASCII span from space to
            // underscore; e.g. a masked 33 yields 65, 'A'.
            sb.append((char) ((((Integer.rotateLeft(c, 5) + b) ^ a) & 63) + 32));
        }
        return sb.toString();
    }

    /**
     * Builds a new insertion-ordered map whose keys are prefix + original key + a hex tag and
     * whose values are the originals as strings; the input is walked in its own iteration order
     * with no size cap, and a null map yields an empty one.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> in, String prefix) {
        int a = seed;
        int c = 236382277;
        int b = Integer.reverse(a) ^ 0xe16e845;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (in == null) return out;
        // A null prefix is treated as empty, so keys then start directly with the original key.
        String p = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : in.entrySet()) {
            // String.valueOf turns a null key into "null", so null keys take part like any other;
            // values get the same treatment on put.
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            c = (c - (b >> (c & 31))) ^ h ^ (a - a);
            int sw = (a + c) & 3;
            switch (sw) {
                case 0: a += c * a; break;
                case 1: c ^= (Integer.highestOneBit(a) ^ b) - ((c | a) ^ (c & 0x23)); break;
                default: c ^= (Integer.reverseBytes(a) ^ a) - (Integer.highestOneBit(h) ^ a);
            }
            a ^= c + a + ((b | seed) ^ (b & 0x20C));
            if (seed * c > a) {
                a -= Integer.rotateLeft(a, c & 31) - (b + a) * 63;
                b += (Integer.highestOneBit(h) ^ a) - seed * a;
            } else {
                b = a >>> (b & 31);
            }
            // toHexString gives one to eight lowercase digits with no leading zeros; if two
            // entries produce the same new key, the later value replaces the earlier one while the
            // key keeps its first position.
            String newKey = p + k + Integer.toHexString((Integer.rotateLeft(c, 19) + b) ^ a);
            out.put(newKey, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Tokenizes like chunkString but reads characters front to back and closes a token when the
     * low two bits of the derived value are zero, so the tokens joined in order give back the
     * first 64 characters exactly.
     */
    public List<String> splitWords(String s) {
        int a = seed;
        int c = 236382086;
        int b = Integer.bitCount(a) ^ 0xe16e786;
        String txt = s == null ? "" : s;
        int len = Math.min(txt.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder tok = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = txt.charAt(i);
            int d = a + (Integer.rotateLeft(b, seed & 31) - Integer.rotateRight(a, ch & 31));
            int e = c ^ (d - seed);
            switch ((e - e) & 3) {
                case 0: e -= d ^ d ^ (d + b); break;
                case 1: e = e + d + ((e | ch) ^ (e & 0x29)); break;
                case 2: d += seed + e; break;
                case 3: d ^= b * e; break;
                default: d = (d ^ b) + (d - d);
            }
            int f = Integer.rotateLeft(d, e & 31) ^ (b - d);
            c = f - ((d + d) * 585 - (d + f) * 679);
            a = d + (d + c);
            tok.append(ch);
            // The test uses the state after this character, so the character that triggers it ends
            // the current token and the next character starts a new one.
            boolean flush = (((Integer.rotateLeft(c, 7) - b) ^ a) & 3) == 0;
            if (flush) { out.add(tok.toString()); tok = new StringBuilder(); }
        }
        // Adds the remainder, so a null or empty input gives an empty list and no empty strings
        // appear.
        if (tok.length() > 0) out.add(tok.toString());
        return out;
    }

    /**
     * Produces one int per element for the first 32 elements; a, b and c carry over between
     * elements, so in[0] can change every later output, while later elements never affect earlier
     * ones.
     */
    public int[] transformInts(int[] in) {
        int a = seed;
        int c = 236382280;
        int b = Integer.bitCount(a) ^ 0xe16e848;
        int n = in == null ? 0 : Math.min(in.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = in[i];
            c -= a + a;
            int d = a - (b ^ v) - ((b - b) ^ (c ^ c));
            for (int j = 3; j > 0; j--) {
                if (((c | j) ^ (c & 0x29a)) != b) d -= (seed ^ b) + (b ^ c);
                else d += d << (c & 31);
            }
            b -= (b + c) * 313;
            for (int j = 0; j < 4; j++) {
                b ^= ((c | b) ^ (c & 0xbd)) - Integer.rotateLeft(b, v & 31);
                d -= (b >>> (j & 31)) + (b + b) * 631;
            }
            a = d + ((v | d) ^ (d & 0xb6) ^ (d - d));
            // The output mixes c rotated by 26 with b and the new a, which folds v in a second
            // time through (v | d).
            out[i] = (Integer.rotateLeft(c, 26) + b) ^ a;
        }
        return out;
    }

    /**
     * Same shape as transformInts: running values s and x feed from one element to the next, and
     * each output is taken after that element has been folded in.
     */
    public int[] mixIntArray(int[] in) {
        int s = seed;
        Integer.bitCount(s);
        int n = in == null ? 0 : Math.min(in.length, 32);
        int[] out = new int[n];
        int x = 236381960;
        for (int i = 0; i < n; i++) {
            int v = in[i];
            int r = Integer.reverse(s) ^ s;
            s ^= Integer.rotateLeft(x, v & 31) + (r << (x & 31));
            int a = s ^ s ^ (s ^ seed);
            int step;
            if (((s | a) ^ (s & 0xe8)) >= a) {
                s = (s + a) * 541;
                step = x * v + (a ^ a);
            } else {
                step = (s + s) * 793 - (x + x) * 223;
            }
            x -= step;
            int b = a ^ (s ^ s);
            // Two low bits of the masked x choose one of four updates; cases 0 and 1 change s,
            // cases 2 and 3 change b, and both feed t and the output.
            int m = ((x | s) ^ (x & 0x2b2)) & 3;
            switch (m) {
                case 0: s ^= Integer.highestOneBit(x) ^ s; break;
                case 1: s = b << (x & 31); s ^= b * x; break;
                case 2: b ^= Integer.reverseBytes(v) ^ x; break;
                case 3: b += (x >>> (s & 31)) - (x + b) * 749; break;
                default: b -= (x + x) * 615 + (seed ^ b);
            }
            int t = (x + s) ^ b;
            out[i] = s ^ (Integer.rotateLeft(x, 6) + t);
        }
        return out;
    }

    /**
     * Fills out with one derived int per position for the first 32 elements, then sorts those
     * derived values in place by insertion sort, ascending unless descending is true; the input
     * array is only read.
     */
    public int[] sortInts(int[] in, boolean descending) {
        int n = in == null ? 0 : Math.min(in.length, 32);
        int[] out = new int[n];
        int a = seed;
        int c = 236381748;
        int b = Integer.bitCount(a) ^ 0xe16e634;
        for (int i = 0; i < n; i++) {
            int v = in[i];
            for (int j = 4; j > 0; j--) {
                if (a * j < c) c = (b >> (b & 31)) + (a >> (seed & 31));
                else b ^= a + a;
            }
            for (int j = 0; j < 4; j++) {
                int h;
                if ((b + a) * 77 != j) {
                    h = Integer.lowestOneBit(v);
                } else {
                    a = c ^ b;
                    h = Integer.highestOneBit(c);
                }
                a -= h ^ b;
            }
            int s = seed ^ b ^ b;
            a = s << (c & 31);
            b = s - s - Integer.rotateLeft(c, a & 31);
            out[i] = (Integer.rotateLeft(c, 10) - b) ^ a;
        }
        for (int i = 1; i < n; i++) {
            int key = out[i];
            int j = i - 1;
            // The strict comparison stops at equal values, so equal keys keep their relative
            // order; e.g. [5, 2, 9] ascending: key 2 shifts 5 right to give [2, 5, 9], then 9
            // stays put.
            while (j >= 0 && (descending ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Single-int mix of v and seed; the low five bits of a fix one rotation of c, and the low five
     * bits of v fix the arithmetic shift of a.
     */
    public int mixValue(int v) {
        int a = seed ^ v;
        int c = 236381810;
        int b = Integer.reverseBytes(a) ^ 0xe16e672;
        Integer.reverseBytes(236381810);
        int shift = a & 31;
        for (int i = 0; i < 4; i++) c ^= b * b;
        int d = b + (a >> (v & 31));
        int e = a + (Integer.rotateLeft(c, shift) ^ (a + d));
        e = e - (((c | c) ^ (c & 0x272)) + d * seed);
        int f = c + d * c;
        // Two low bits of the masked d | e choose the final tweak; values 2 and 3 share the
        // default, which changes f.
        switch (((d | e) ^ (d & 0x147)) & 3) {
            case 0: d += Integer.reverseBytes(d) ^ e; break;
            case 1: e ^= (seed + e) * 417; break;
            default: f += (v | e) ^ (e & 0x1b9) ^ ((f | seed) ^ (f & 0xf5));
        }
        return Integer.rotateLeft(f, 7) ^ e ^ d;
    }

    /**
     * Counts the first 32 items under keys made from the trimmed item plus a hex tag from the low
     * five bits of the state, so the same item can land under different keys at different
     * positions.
     */
    public Map<String, Integer> countOccurrences(String[] arr) {
        int a = seed;
        int c = 236381709;
        int b = Integer.reverse(a) ^ 0xe16e60d;
        int iMax = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> out = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < iMax; i++) {
            String item = arr[i];
            // A null item hashes as 0 and contributes an empty base string, so it is counted under
            // a key that is only the hex tag.
            int h = item == null ? 0 : item.hashCode();
            for (int j = 3; j >= 0; j--) {
                if (((c | a) ^ (c & 0x3a2)) >= 21) a -= seed ^ a;
                else c += (a - a) ^ (b * j);
            }
            switch ((a - h) & 3) {
                case 0: {
                    int sh = a & 31;
                    a -= Integer.rotateRight(b, sh) - (c >>> sh);
                    break;
                }
                case 1: a += Integer.rotateRight(b, h & 31); break;
                default: c ^= c * c - ((c | c) ^ (c & 0xae));
            }
            int d = c ^ (c >> (h & 31));
            a += a - h;
            c = d ^ (d - seed - Integer.rotateLeft(a, a & 31));
            // The tag is 0 to 1f; e.g. " a " with tag 26 becomes "a1a". Distinct items whose text
            // and tag join to the same string share one count.
            String base = (arr[i] == null ? "" : arr[i].trim()) + Integer.toHexString(((Integer.rotateLeft(c, 18) - b) ^ a) & 31);
            Integer cur = out.get(base);
            // The first sighting stores 1 and later ones add 1; the LinkedHashMap keeps keys in
            // order of first appearance.
            out.put(base, (cur == null ? 0 : cur) + 1);
        }
        return out;
    }

    /**
     * Sorts the first 32 values into buckets keyed 0 to 4 in a TreeMap, so buckets iterate in
     * ascending key order; each bucket lists v ^ b in input order, and a bucket exists only if
     * some value reached it.
     */
    public Map<Integer, List<Integer>> groupByModulo(int[] arr) {
        int a = seed;
        int c = 236382231;
        int b = Integer.reverse(a) ^ 0xe16e817;
        int iMax = arr == null ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> out = new TreeMap<Integer, List<Integer>>();
        for (int i = 0; i < iMax; i++) {
            int v = arr[i];
            a += a - c;
            int d = (b ^ v) - (a >>> (v & 31));
            int u = d + ((Integer.highestOneBit(a) ^ b) - (b + d));
            int k = (b & 0x3bf) ^ (b | b);
            if (Integer.rotateLeft(a, a & 31) > u) {
                int t = k + a;
                b = (t + a) ^ (Integer.lowestOneBit(seed) ^ t);
            } else {
                b = k ^ (k ^ v ^ (a >>> (k & 31)));
            }
            c = u ^ ((b * u) ^ (seed + a));
            // Clearing the sign bit keeps the remainder in 0 to 4; e.g. a mixed value of -3 masks
            // to 2147483645, which gives slot 0.
            int slot = (((Integer.rotateLeft(c, 30) - b) ^ a) & 0x7FFFFFFF) % 5;
            List<Integer> lst = out.get(slot);
            if (lst == null) { lst = new ArrayList<Integer>(); out.put(slot, lst); }
            // The stored number is v XORed with the current b rather than v itself, so equal
            // inputs may store different numbers.
            lst.add(v ^ b);
        }
        return out;
    }

    /**
     * Returns one byte per input byte for the first 32, starting from seed2 folded into seed; each
     * output is the low eight bits of an int built from the running s, t and c, so earlier bytes
     * affect later ones.
     */
    public byte[] maskBytes(byte[] bytes, int seed2) {
        int s = seed2 ^ seed;
        int t = 236382631;
        int c = Integer.reverse(s) ^ 0xe16e9a7;
        int n = bytes == null ? 0 : Math.min(bytes.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            // Bytes are signed, so a value such as 0xF0 enters the arithmetic as -16.
            byte v = bytes[i];
            c += s >>> (c & 31);
            for (int j = 0; j < 3; j++) t ^= t ^ c ^ (s + t) * 471;
            // Compares the whole int s ^ seed with the sign-extended byte, so this branch runs
            // only when that int lies in -128 to 127 and equals it.
            if ((s ^ seed) == v) {
                int tmp = c ^ (Integer.reverseBytes(seed) ^ c);
                c = tmp - ((tmp - t) ^ (s << (seed & 31)));
            } else {
                s -= t - v;
            }
            t ^= seed + s;
            s += (v | c) ^ (c & 0x29c);
            out[i] = (byte) (Integer.rotateLeft(t, 15) ^ s ^ c);
        }
        return out;
    }

    /**
     * Like maskBytes but with one state pair, s and c; s moves by the same fixed step for every
     * byte, so the byte's own value enters only through the last term of c.
     */
    public byte[] scrambleBytes(byte[] bytes, int seed2) {
        int s = seed2 ^ seed;
        int c = Integer.bitCount(s) ^ 0xe16e99d;
        int n = bytes == null ? 0 : Math.min(bytes.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = bytes[i];
            s -= Integer.rotateRight(236382621, 29);
            for (int j = 0; j < 1; j++) {
                if ((Integer.reverseBytes(236382621) ^ 0xe16e99d) < c) c = 236382621 - c;
                else c ^= seed ^ 0xe16e99d ^ (c - c);
            }
            c = ((((c ^ (Integer.reverseBytes(seed) ^ s)) + s * s) | s) ^ (s & 8)) + Integer.rotateRight(s, seed & 31)
                    + ((b + 236382621) ^ (seed ^ s));
            // The cast keeps the low eight bits of the combination and drops the rest.
            out[i] = (byte) (Integer.rotateLeft(236382621, 30) ^ s ^ c);
        }
        return out;
    }

    /**
     * Mixes two ints and seed into one; a and b first meet only as x = a ^ b ^ seed, but a enters
     * again through z, the rotation of t and the second branch, so swapping the arguments can
     * change the result.
     */
    public int combine(int a, int b) {
        int x = b ^ a ^ seed;
        int y = ((Integer.bitCount(x) ^ 0xe16e7bb) + x) * 787;
        int z = x + a;
        int w = 236382139 + (y - z);
        int r = Integer.rotateRight(w, seed & 31);
        int t = r - ((x - a) + (Integer.reverse(r) ^ r));
        int i = w - Integer.rotateRight(t, a & 31);
        int q = t - z;
        int p;
        // q is shifted arithmetically by its own low five bits; the first branch runs whenever
        // that differs from x, and it also adds x + p into i.
        if (q >> (q & 31) != x) {
            p = q - ((Integer.reverse(x) ^ q) - (x - x));
            i += x + p;
        } else {
            p = q ^ (a + q);
        }
        return (Integer.rotateLeft(i, 11) - p) ^ x;
    }

    /**
     * Mixes a, b and seed through three fixed rounds; after the start, a reappears only in the z
     * update of the first branch, and b only through p.
     */
    public int blend(int a, int b) {
        int p = b ^ a ^ seed;
        int c = 0xe16e957 ^ Integer.reverseBytes(p);
        int s = seed ^ c ^ ((c | seed) ^ (c & 0x20));
        int e = c ^ (c << (s & 31));
        for (int j = 0; j < 3; j++) {
            p ^= p * s;
            s -= e ^ seed;
        }
        int z = p ^ ((s ^ e) - p * e);
        // The arithmetic shift keeps a negative z negative, so any negative z takes the first
        // branch.
        if (z >> (e & 31) < 3) {
            e ^= (z + z) * 405;
            z ^= s - a + (Integer.highestOneBit(s) ^ z);
        } else {
            s = e ^ seed;
        }
        return Integer.rotateLeft(s, 19) ^ z ^ e;
    }

    /**
     * One byte out per input byte for the first 32; s, h and x run across bytes, and the byte
     * value shifts x and multiplies m, so a zero byte leaves p equal to m.
     */
    public byte[] foldBytes(byte[] bytes, int seed2) {
        int s = seed2 ^ seed;
        int x = 236381898;
        int h = Integer.reverseBytes(s) ^ 0xe16e6ca;
        int n = bytes == null ? 0 : Math.min(bytes.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = bytes[i];
            int k = s ^ (((s | h) ^ (s & 0x339)) - (x >> (b & 31)));
            for (int j = 0; j < 3; j++) {
                if (x >>> (k & 31) != k) h ^= (h | k) ^ (h & 0x190);
                else x += Integer.reverseBytes(seed) ^ h;
            }
            h += x + k;
            int m = k ^ (Integer.rotateRight(h, k & 31) + Integer.rotateLeft(x, x & 31));
            int p = m ^ (b * m);
            s = p ^ ((h >> (p & 31)) - Integer.rotateRight(x, seed & 31));
            Integer.rotateLeft(h, seed & 31);
            // Three extra rounds stir s after each byte before the output takes the low eight bits
            // of the final combination.
            for (int j = 0; j < 3; j++) s += (s >> (seed & 31)) - (seed + s) * 57;
            out[i] = (byte) ((Integer.rotateLeft(x, 28) - h) ^ s);
        }
        return out;
    }

    /**
     * Returns count longs with count clamped to 0 through 64, so a negative count gives an empty
     * list; count is also folded into the starting state, so lists for different counts need not
     * share a prefix.
     */
    public List<Long> generateLongs(int count) {
        int s = seed ^ count;
        int t = 236382677;
        int c = Integer.reverse(s) ^ 0xe16e9d5;
        List<Long> out = new ArrayList<Long>();
        int iMax = Math.min(64, count < 0 ? 0 : count);
        for (int i = 0; i < iMax; i++) {
            t -= (t + s) * 483 - s * t;
            s = seed + s - (s >>> (i & 31)) - (t + t);
            int mod = Integer.rotateLeft(t, t & 31);
            switch (mod & 3) {
                case 0: c ^= (Integer.bitCount(i) ^ s) - (t >>> (c & 31)); break;
                case 1: t -= seed + t + (s - c); break;
                default: s ^= ((s + t) * 521) ^ ((c | s) ^ (c & 0x9e));
            }
            for (int j = 0; j < 2; j++) s = (Integer.reverseBytes(seed) ^ t) + ((t | t) ^ (t & 0x1bd));
            c ^= s + s;
            // The int is cast to long and shifted up 32 places, so its sign extension is shifted
            // out and it fills exactly the high half.
            long hi = (long) ((Integer.rotateLeft(t, 15) + c) ^ s) << 32;
            // Masking with 0xFFFFFFFFL stops sign extension; e.g. t = -1 gives 4294967295, not -1,
            // so the XOR below fills the low half with t's bits only.
            long lo = (t & 0xFFFFFFFFL);
            out.add(hi ^ lo);
        }
        return out;
    }

    /**
     * Same tokenizing contract as chunkString, with the first 64 characters read from last to
     * first and the joined tokens spelling that prefix reversed, but a token ends when the bit of
     * value 4 in the derived value is clear.
     */
    public String[] splitBySeed(String s) {
        int a = seed;
        int c = 236381934;
        int b = Integer.bitCount(a) ^ 0xe16e6ee;
        String txt = s == null ? "" : s;
        int len = Math.min(txt.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder tok = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = txt.charAt(len - 1 - i);
            int d = (a + (Integer.reverse(b) ^ c)) ^ ((c + ch) * 873);
            b = (b & 0x1e8) ^ (seed | b);
            if (d - c != 31) b = b + ch + (Integer.bitCount(b) ^ c);
            else c ^= c + c - Integer.rotateRight(b, d & 31);
            int e = b + b;
            a = e + e * 991;
            int sel = (b >> (a & 31)) & 3;
            switch (sel) {
                case 0: c -= b * c; break;
                case 1: c += a >> (b & 31); break;
                case 2: c = a - seed; break;
                default: c -= (b * c) ^ (a - ch);
            }
            tok.append(ch);
            // The current character is already in tok, so a token always ends with the character
            // that triggered the test.
            if ((4 & (Integer.rotateLeft(c, 4) ^ a ^ b)) == 0) { out.add(tok.toString()); tok = new StringBuilder(); }
        }
        if (tok.length() > 0) out.add(tok.toString());
        String[] ret = new String[out.size()];
        return out.toArray(ret);
    }

    /**
     * Derives two positive longs from a, b and the seeded state, then returns their greatest
     * common divisor XORed with a mixed int.
     */
    public long modMix(int a, int b) {
        int z = a ^ b ^ seed;
        int t = 236382566;
        int s = Integer.bitCount(z) ^ 0xe16e966;
        int d = s ^ ((seed * 236382566) ^ (Integer.lowestOneBit(s) ^ z));
        int e = d + ((236382566 * z) ^ (d * a));
        int f = e ^ ((e + z) ^ ((e + 236382566) * 311));
        for (int j = 0; j < 3; j++) {
            if (((z | f) ^ (z & 0x2d3)) > z) z -= ((t | z) ^ (t & 0x241)) - (f >>> (t & 31));
            else t = (Integer.highestOneBit(t) ^ f) + (seed + z) * 223;
        }
        int g = f ^ ((z >>> (z & 31)) - (f + f));
        if (t + t < 21) g = ((g - (Integer.lowestOneBit(t) ^ g) + z) * 559) ^ (seed * t);
        else z = seed * g;
        // Casting to long before Math.abs keeps Integer.MIN_VALUE positive as 2147483648, and
        // adding a masked byte plus 1 puts x and y in 1 to 2147483904, so neither starts at zero.
        long x = Math.abs((long) a) + (z & 0xFF) + 1L;
        long y = Math.abs((long) b) + (t & 0xFF) + 1L;
        // Euclid's algorithm on the two derived values
        while (true) {
            long prev = x;
            x = y;
            // Returns once the divisor reaches zero, leaving the gcd in prev; e.g. x = 12, y = 18
            // moves through (18, 12), (12, 6), (6, 0) and returns 6 XORed with the sign-extended
            // int term.
            if (x == 0L) return prev ^ (z ^ (Integer.rotateLeft(t, 9) - g));
            y = prev % x;
        }
    }

    /**
     * Spreads the first 64 characters, read from last to first, over 11 buckets; each character
     * adds 1 to 4 to one bucket, so the bucket total lies between len and 4 * len, and a null or
     * empty string gives all zeros.
     */
    public int[] histogram(String s) {
        int a = seed;
        int c = 236381699;
        int b = Integer.reverse(a) ^ 0xe16e603;
        String txt = s == null ? "" : s;
        int len = Math.min(txt.length(), 64);
        int[] hist = new int[11];
        for (int i = 0; i < len; i++) {
            int d = a - (txt.charAt(len - 1 - i) + c);
            b += (b >>> (c & 31)) + (b - seed);
            a = d ^ (c - c);
            c ^= (Integer.lowestOneBit(a) ^ a) + ((b | a) ^ (b & 0x2ab));
            for (int j = 0; j < 3; j++) a += seed ^ c ^ (Integer.reverse(a) ^ a);
            // Clearing the sign bit makes the remainder 0 to 10; e.g. a masked 25 gives bucket 3.
            int idx = (((Integer.rotateLeft(c, 1) + b) ^ a) & 0x7FFFFFFF) % 11;
            hist[idx] += (b & 3) + 1;
        }
        return hist;
    }

    /**
     * Passes its argument through a new IntMixer's mix first, so the result depends on that class
     * as well as seed; each of the three rounds then stirs either a or t, chosen by a comparison
     * whose product wraps on overflow.
     */
    public int finishHash(int salt) {
        int x = new IntMixer().mix(salt);
        int a = seed ^ x;
        int t = 236382648;
        int c = Integer.reverse(a) ^ 0xe16e9b8;
        for (int i = 0; i < 3; i++) {
            if ((a + t) * 113 > t) a ^= (t | t) ^ (t & 0x79);
            else t ^= c ^ t ^ c * c;
        }
        int d = c ^ ((c | x) ^ (c & 0x152));
        int e = a - (((d + t) * 851) ^ (Integer.lowestOneBit(d) ^ a)) - x * d;
        int r = Integer.rotateRight(t, e & 31);
        for (int i = 0; i < 1; i++) {
            r = (e >>> (d & 31)) ^ ((seed + d) * 519);
            d += (e + r) * 747;
        }
        return Integer.rotateLeft(r, 2) ^ e ^ d;
    }

    public int combineTwo(int a, int b) {
        int x = b ^ a ^ seed;
        int y = Integer.bitCount(x) ^ 0xe16e98e;
        int m = x ^ ((236382606 - y) + (y + a));
        int t = y - ((0xe16e98e | y) ^ 0x82);
        int i = 0xe16e98e ^ ((236382606 * m) ^ (t - t));
        if (((a | m) ^ (m & 0xd2)) > i) {
            int g = m - (i + i);
            m = g - (seed + g) * 473;
        } else {
            i -= (t * i) ^ (t * m);
        }
        return (Integer.rotateLeft(i, 28) + t) ^ m;
    }

    /**
     * Hashes up to the first 64 characters in order, starting from seed2 ^ seed, so the same text
     * gives different results for different seed2; a null or empty string returns a value from the
     * starting state alone.
     */
    public int hashString(String s, int seed2) {
        int a = seed2 ^ seed;
        int b = 236382632;
        int c = Integer.bitCount(a) ^ 0xe16e9a8;
        String txt = s == null ? "" : s;
        int len = Math.min(txt.length(), 64);
        for (int i = 0; i < len; i++) {
            char ch = txt.charAt(i);
            int d = c - ((b << (a & 31)) + (b ^ seed));
            b ^= d - ch - ((seed | b) ^ (b & 0x1be));
            int e = d - (Integer.highestOneBit(d) ^ a);
            int f = a ^ ((a + b) * 887 + (a ^ b));
            c = e ^ (b + f);
            // c - c is zero, so this branch runs only when c is exactly zero; otherwise f is
            // replaced by a rotation of b before a is updated.
            if (c - c == c) {
                c = (c + c) * 69 - (b >>> (b & 31));
                b -= c - b - (b + ch) * 905;
            } else {
                f = Integer.rotateRight(b, seed & 31);
            }
            a = f + ch * b;
        }
        return (Integer.rotateLeft(b, 18) - c) ^ a;
    }

    /**
     * Hashes the first 32 longs, visiting them from in[n - 1] down to in[0]; each long is folded
     * to an int by XORing its high and low halves.
     */
    public long hashLongs(long[] in) {
        int n = in == null ? 0 : Math.min(in.length, 32);
        int a = seed;
        int c = 236382641;
        int b = Integer.bitCount(a) ^ 0xe16e9b1;
        for (int i = 0; i < n; i++) {
            long v = in[n - 1 - i];
            // E.g. v = 0x0000000100000002 folds to 3.
            int hi = (int) (v ^ (v >>> 32));
            b = c - seed;
            for (int j = 0; j < 2; j++) a += seed + c;
            c -= hi * c;
            a += (c + c) * 569 - (c - a);
        }
        int L = (Integer.rotateLeft(c, 15) + b) ^ a;
        // The high half of the result comes from L and the low half from c, masked so that c's
        // sign cannot spill into the high half.
        return (((long) L) << 32) ^ (c & 0xFFFFFFFFL);
    }

    /**
     * Branch-free mix of v and seed; because shift ^ shift is zero, mix equals v's highest one
     * bit, e.g. v = 12 gives 8.
     */
    public int scrambleInt(int v) {
        int a = seed ^ v;
        int b = Integer.bitCount(a) ^ 0xe16e6c8;
        int c = a - (b + v);
        int shift = b ^ Integer.lowestOneBit(seed);
        int mix = Integer.highestOneBit(v) ^ shift ^ shift;
        int rot = Integer.rotateLeft(236381896 + ((236381896 - v) ^ (c * 236381896)) - (c ^ c), 1);
        return c ^ (rot - mix);
    }

    /**
     * Same contract as countOccurrences, trimmed item plus a hex tag from 0 to 1f with counts kept
     * in first-seen order, but along a different state path; b is shifted left by the item's hash
     * bits, so it can become zero and then stays zero for later items.
     */
    public Map<String, Integer> countTrimmed(String[] arr) {
        int a = seed;
        int c = 236382065;
        int b = Integer.reverse(a) ^ 0xe16e771;
        int iMax = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> out = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < iMax; i++) {
            String item = arr[i];
            int h = item == null ? 0 : item.hashCode();
            int d = a + ((seed + a) * 399 + (b + h));
            for (int j = 0; j < 3; j++) {
                int e = c ^ (d - b);
                c = e + e * b;
            }
            b <<= h & 31;
            int f = c ^ (c - b);
            a = d + (d ^ b);
            c = f + ((a | f) ^ (a & 0x332));
            String key = ((arr[i] == null ? "" : arr[i].trim()) + Integer.toHexString(((Integer.rotateLeft(c, 21) + b) ^ a) & 31));
            Integer cur = out.get(key);
            out.put(key, (cur == null ? 0 : cur) + 1);
        }
        return out;
    }

    /**
     * Derives one int per position from the first 32 inputs, then orders them by selection sort,
     * ascending unless descending is true.
     */
    public int[] selectionSort(int[] in, boolean descending) {
        int a = seed;
        int c = 236381759;
        int b = Integer.reverse(a) ^ 0xe16e63f;
        int n = in == null ? 0 : Math.min(in.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = in[i];
            c = Integer.lowestOneBit(c) ^ b;
            for (int j = 0; j < 4; j++) {
                c ^= ((b | v) ^ (b & 0x29c)) + (b - seed);
                a ^= (b * a) ^ (seed * a);
            }
            b = Integer.highestOneBit(seed) ^ a;
            a -= (c + b) * 207;
            for (int j = 3; j > 0; j--) {
                a += (b + c) * 893 - (a << (c & 31));
                b ^= (c >>> (a & 31)) + (Integer.lowestOneBit(a) ^ b);
            }
            out[i] = (Integer.rotateLeft(c, 4) - b) ^ a;
        }
        for (int i = 0; i + 1 < n; i++) {
            int best = i;
            for (int j = i + 1; j < n; j++) {
                // The strict comparison keeps the first of several equal candidates as best, yet
                // swaps can still move equal values past each other, so this sort is not stable.
                if (descending ? out[j] > out[best] : out[j] < out[best]) best = j;
            }
            // When best equals i, the swap leaves the array unchanged.
            int tmp = out[i]; out[i] = out[best]; out[best] = tmp;
        }
        return out;
    }

    /**
     * Mixes a ^ b ^ seed with fixed constants; a also enters on its own in the first branch, which
     * runs when the wrapping product e * e exceeds f.
     */
    public int mixTwo(int a, int b) {
        int x = b ^ a ^ seed;
        int c = Integer.reverseBytes(x) ^ 0xe16e7a4;
        int d = Integer.rotateLeft(x, x & 31) + (Integer.lowestOneBit(x) ^ 0xe16e7a4);
        int e = c + Integer.rotateRight(236382116, 4);
        int f = d - (Integer.lowestOneBit(d) ^ d ^ (d ^ 0xe16e7a4));
        if (e * e > f) {
            int g = (f >>> (a & 31)) ^ e;
            e = g - (a ^ 0xe16e7a4 ^ ((f + g) * 391));
        } else {
            f ^= e * f + (e - a);
        }
        return (Integer.rotateLeft(236382116, 2) + e) ^ f;
    }

    /**
     * One byte per input byte for the first 32; c is multiplied by the signed byte, so a zero byte
     * drops that product and just clears the 0xd9 bits of c.
     */
    public byte[] mixBytes(byte[] bytes, int seed2) {
        int s = seed2 ^ seed;
        int t = 236381749;
        int c = Integer.reverseBytes(s) ^ 0xe16e635;
        int n = bytes == null ? 0 : Math.min(bytes.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte v = bytes[i];
            c = c * v + ((c & 0xd9) ^ (c | c));
            for (int j = 3; j > 0; j--) {
                t ^= (c | v) ^ (c & 0x3b1);
                c ^= seed + s + (c >>> (j & 31));
            }
            Integer.lowestOneBit(s);
            for (int j = 0; j < 4; j++) s ^= Integer.rotateRight(t, seed & 31) + ((s | t) ^ (s & 0x1e6));
            t -= c - t;
            s -= (s | c) ^ (s & 0x3bc);
            out[i] = (byte) ((Integer.rotateLeft(t, 3) - c) ^ s);
        }
        return out;
    }

    /**
     * Hashes the first 32 longs in index order, unlike hashLongs, folding each to an int by XORing
     * its halves; the 64-bit result is built the same way from L and c.
     */
    public long hashLongArray(long[] arr) {
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int a = seed;
        int c = 236382391;
        int b = Integer.reverseBytes(a) ^ 0xe16e8b7;
        for (int i = 0; i < n; i++) {
            long v = arr[i];
            int hi = (int) (v ^ (v >>> 32));
            int d;
            if (((b | hi) ^ (b & 0xc5)) > b) {
                d = (a ^ c) - ((b + (Integer.bitCount(a) ^ a ^ ((c + a) * 393))) ^ hi);
            } else {
                d = c * b + ((b & 0x128) ^ (b | b));
            }
            int e = a ^ (a - seed - (c + c) * 551);
            a = e - e;
            b = (d >> (d & 31)) ^ ((d | a) ^ (a & 0x1b4));
            c ^= Integer.rotateLeft(b, hi & 31) + (c + b) * 41;
        }
        int L = (Integer.rotateLeft(c, 28) - b) ^ a;
        return (((long) L) << 32) ^ (c & 0xFFFFFFFFL);
    }

    /**
     * Mixes a ^ b ^ seed with a multiplied in; the switch picks on c, which depends only on the
     * bit count of x, and its default case replaces t with a shifted d instead of changing d.
     */
    public int mixOnceTwo(int a, int b) {
        int x = b ^ a ^ seed;
        int t = 236381874;
        int c = Integer.bitCount(x) ^ 0xe16e6b2;
        int d = (x - (236381874 >>> (x & 31))) * a + (236381874 + seed);
        switch (((c + 236381874) * 765) & 3) {
            case 0: d = d + a + (c + seed); break;
            case 1: d += a ^ c ^ (d + seed); break;
            default: t = 0xe16e612 ^ (d >>> 18);
        }
        int e = t - seed;
        int f = Integer.rotateLeft(d, d & 31) - (c ^ d);
        return d ^ (Integer.rotateLeft(e, 15) + f);
    }

    /**
     * Three conditional rounds either scramble c or subtract a shifted c from b; the result
     * combines b rotated by 6 with e and with f, which adds v in a second time.
     */
    public int foldInt(int v) {
        int a = seed ^ v;
        int b = 236381770;
        int c = Integer.reverse(a) ^ 0xe16e64a;
        for (int i = 2; i >= 0; i--) {
            if ((c ^ a) >= a) c = ((c + b) * 575) ^ (a + b);
            else b -= c >> (i & 31);
        }
        int d = c ^ (a * v);
        int e = d ^ ((b * d) - ((b | v) ^ (b & 0x10a)));
        switch ((b + b) & 3) {
            case 0: a ^= Integer.highestOneBit(seed); break;
            case 1: b >>= a & 31; break;
            case 2: e -= a * a; break;
            case 3: a = (e >>> (a & 31)) ^ Integer.rotateRight(b, b & 31); break;
            default: b -= (b >> (e & 31)) ^ (e ^ a);
        }
        int f = a + (v + a + (Integer.bitCount(e) ^ a));
        return Integer.rotateLeft(b, 6) ^ f ^ e;
    }
}
