/*
 * Derives deterministic values from ints, longs, doubles, bytes, strings, matrices and string
 * maps, mixing each input with the public seed field. Each method copies seed into local registers
 * (usually a, b and c), sometimes together with its own arguments. It then walks its input in
 * order or in reverse, changing the registers at every element, and builds its result from them.
 * The methods do not call one another and keep no state between calls, so they can be called in
 * any order. The only outside dependency is hashViaCodec, which asks a fresh MixHasher for a
 * starting value.
 */
package app.hash65;

import hashing.MixHasher;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic mixing routines over ints, longs, doubles, bytes and strings,
 * all driven by {@link #seed}. Inputs are capped to a fixed number of elements.
 */
public final class IntMixer {
    /**
     * Read throughout every call and never written by this class; changing it between calls
     * changes all later results, and two instances with the same seed give the same outputs for
     * the same inputs.
     */
    public int seed = 78889;
    public final long salt = 883162429L;

    /**
     * Derives one mixed int per input element, then sorts the derived values, so the returned
     * order reflects the values and not the input positions; a null array gives an empty result.
     */
    public int[] sortInts(int[] vals, boolean desc) {
        int a = seed;
        int b = Integer.reverse(a) ^ 0x34a3fe75;
        int c = 883162741;
        // Elements past index 31 are ignored without notice, so a 40-element array yields a
        // 32-element result.
        int n = (vals == null) ? 0 : Math.min(vals.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = vals[i];
            int t = (c + b) * 781;
            c = t + ((t + b) * 629 + Integer.rotateRight(b, b & 31));
            // Only the input element v feeds the chain here; the registers carry each element's
            // effect forward, so out[i] depends on every element before it.
            a = a - ((seed + b) * 335 + (a + b) * 259) + ((v | b) ^ b & 0x196);
            for (int k = 0; k < 4; k++) {
                if (Integer.rotateLeft(c, b & 31) > a) {
                    b = c - b - (b & 0x37a ^ (b | a));
                } else {
                    b ^= a - b ^ (Integer.reverseBytes(b) ^ a);
                }
            }
            b ^= b - seed;
            // Subtraction binds tighter than XOR, so this is (rotateLeft(c, 26) - b) ^ a.
            out[i] = Integer.rotateLeft(c, 26) - b ^ a;
        }
        // selection sort, descending when desc is set
        for (int i = 0; i < n; i++) {
            // Selection sort: for [5, -2, 9] ascending, pass 0 finds -2 and swaps it to the front,
            // giving [-2, 5, 9]; with desc set, pass 0 picks 9 and pass 1 picks 5, giving [9, 5,
            // -2].
            int best = i;
            for (int j = i + 1; j < n; j++) {
                // Strict comparison keeps the earliest of equal values as best, and n of 0 or 1
                // skips all swaps.
                boolean better = desc ? (out[j] > out[best]) : (out[j] < out[best]);
                if (better) best = j;
            }
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * Maps each of the first 32 elements to a derived int in input order, with no sorting; the
     * chain carries state across elements, so the same value at different positions usually maps
     * differently.
     */
    public int[] transformInts(int[] vals) {
        int a = seed;
        int b = Integer.reverse(a) ^ 0x34a3fe43;
        int c = 883162691;
        int n = (vals == null) ? 0 : Math.min(vals.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = vals[i];
            int r = 0;
            // In two's-complement arithmetic a - (a - b) equals b and mix ^ 0 equals mix, so after
            // this loop a holds the current b.
            do {
                int mix = a - (a - b);
                a = mix ^ (mix ^ mix);
                r++;
            } while (r < 3);
            // Multiplication binds before XOR, so t is c ^ ((b + v) * 841).
            int t = c ^ (b + v) * 841;
            b ^= t * v;
            c = t ^ (Integer.reverseBytes(v) ^ t) - (t - v);
            out[i] = Integer.rotateLeft(c, 25) - b ^ a;
        }
        return out;
    }

    /**
     * Sorts the elements into at most 12 numbered lists; the TreeMap returns keys in ascending
     * order, and only slots that received an element appear.
     */
    public Map<Integer, List<Integer>> bucketIntsByKey(int[] vals) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0x34a3ffc5;
        int c = 883163077;
        int n = (vals == null) ? 0 : Math.min(vals.length, 32);
        Map<Integer, List<Integer>> map = new TreeMap<Integer, List<Integer>>();
        for (int i = 0; i < n; i++) {
            // Reads the first n elements from last to first, so each list holds its elements in
            // reverse input order.
            int v = vals[(n - 1) - i];
            b += b + c;
            int r = 0;
            while (r < 4) {
                int t = c - (a - seed ^ (Integer.reverseBytes(a) ^ a));
                c = t ^ ((a + a) * 415 ^ Integer.rotateRight(t, seed & 31));
                r++;
            }
            int t = a ^ Integer.rotateLeft(a, c & 31);
            a = t + (t * c ^ b * t);
            c ^= b ^ a;
            // Masking the sign bit before the remainder keeps the slot in 0..11; a negative
            // operand would otherwise give a negative key.
            int idx = ((Integer.rotateLeft(c, 2) - b ^ a) & 0x7fffffff) % 12;
            List<Integer> list = map.get(idx);
            if (list == null) {
                list = new ArrayList<Integer>();
                map.put(idx, list);
            }
            // Stores the element XORed with the just-updated b rather than the raw element, so the
            // lists hold transformed values.
            list.add(v ^ b);
        }
        return map;
    }

    /**
     * Turns the first 64 characters into the same number of characters, each chosen by the
     * register chain and the current character; a null or empty string gives an empty string.
     */
    public String scrambleString(String s) {
        int a = seed;
        int b = Integer.reverse(a) ^ 0x34a3fec9;
        int c = 883162825;
        String str = (s == null) ? "" : s;
        int n = Math.min(str.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = str.charAt(i);
            int t = c ^ b >>> (seed & 31);
            int u = a - (Integer.reverse(a) ^ t);
            a = u - (u + u) * 703;
            int r = 0;
            while (r < 3) {
                if (((a | t) ^ a & 0x3d3) <= b) {
                    int mixed = Integer.bitCount(a) ^ a;
                    t = Integer.rotateRight(t, seed & 31) ^ mixed;
                } else {
                    b ^= a * b;
                }
                r++;
            }
            int d = b + (Integer.reverse(seed) ^ t);
            int td = t + (d << (ch & 31) ^ (t ^ ch));
            b = d - ((td >>> 1) - (td + a));
            c = td - Integer.rotateRight(a, seed & 31);
            // The six-bit mask gives 0..63, so the appended char lies between ' ' (32) and '_'
            // (95).
            int idx = (Integer.rotateLeft(c, 18) + b ^ a) & 0x3f;
            // maps into the printable range starting at ' '
            sb.append((char) (' ' + idx));
        }
        return sb.toString();
    }

    /**
     * Cuts the reversed first 64 characters into chunks wherever the register test fires; joining
     * the chunks gives back those characters in reverse order.
     */
    public String[] splitByMarker(String s) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0x34a3fe06;
        int c = 883162630;
        String str = (s == null) ? "" : s;
        int n = Math.min(str.length(), 64);
        java.util.List<String> list = new java.util.ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // Reads from index n - 1 down to 0, so "abc" is processed as c, b, a.
            char ch = str.charAt((n - 1) - i);
            b = Integer.rotateLeft(b, seed & 31);
            int t = c ^ (b + b) * 819;
            c = t + ((a + t) * 203 + Integer.rotateRight(t, t & 31));
            for (int r = 0; r < 2; r++) {
                if ((seed ^ c) > b) {
                    c -= (c ^ c) - a * b;
                } else {
                    c ^= c ^ r;
                }
            }
            int sh = ch & 31;
            Integer.rotateLeft(b, sh);
            for (int r = 0; r < 4; r++) {
                b -= b * c;
            }
            a ^= Integer.rotateLeft(c, sh) ^ (b ^ ch);
            sb.append(ch);
            int cond = Integer.rotateLeft(c, 27) ^ a ^ b;
            // The character is appended before the test, so each chunk ends with the character
            // that closed it and no chunk is ever empty.
            if ((cond & 6) == 0) {
                list.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Keeps the unfinished tail; an empty or null input gives a zero-length array.
        if (sb.length() > 0) list.add(sb.toString());
        return list.toArray(new String[list.size()]);
    }

    /**
     * Folds up to 32 longs, taken from last to first, into one long whose high half comes from the
     * final mixed registers and whose low half is c.
     */
    public long foldLongs(long[] vals) {
        int a = seed;
        int b = Integer.reverse(a) ^ 0x34a400bc;
        int c = 883163324;
        int n = (vals == null) ? 0 : Math.min(vals.length, 32);
        for (int i = 0; i < n; i++) {
            long v = vals[(n - 1) - i];
            // (int) (v ^ v >>> 32) folds the high and low words of v together, the same fold
            // Long.hashCode uses, and that value only picks the rotation distance for a.
            b = b + ((b | b) ^ b & 0x183) ^ (c + c) * 899 + Integer.rotateRight(a, (int) (v ^ v >>> 32) & 31);
            int t = a - Integer.rotateRight(a, a & 31);
            if ((b + t) * 765 > c) {
                b ^= Integer.rotateLeft(c, seed & 31);
            } else {
                t ^= (Integer.lowestOneBit(c) ^ b) + (Integer.lowestOneBit(0) ^ b);
            }
            // t - t is zero, so a starts the inner loop at 0 on every element.
            a = t - t;
            for (int r = 1; r >= 0; r--) {
                if (a * r < b) {
                    c -= ((b | b) ^ b & 0x142) - a * c;
                } else {
                    a -= c;
                }
            }
        }
        // Shift binds tighter than & and & tighter than ^: the int result is shifted into bits
        // 32..63, and c is masked to its unsigned 32 bits so that sign extension of a negative c
        // cannot flip the high word.
        return (long) (Integer.rotateLeft(c, 21) ^ a ^ b) << 32 ^ c & 0xffffffffL;
    }

    /**
     * Counts the first 32 strings under keys made of the trimmed text plus a derived hex suffix;
     * the LinkedHashMap keeps keys in first-seen order.
     */
    public Map<String, Integer> countTrimmedStrings(String[] arr) {
        int a = seed;
        int b = Integer.bitCount(a) ^ 0x34a3ff5d;
        int c = 883162973;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> map = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < n; i++) {
            String s = arr[i];
            // A null element hashes as 0 and later contributes the empty string as its text, so
            // null and "" differ only through the hash.
            int hash = (s == null) ? 0 : s.hashCode();
            // Shift binds before &, so mode is (b >>> (b & 31)) & 3, one of 0..3; the default
            // branch handles 3.
            int mode = b >>> (b & 31) & 3;
            switch (mode) {
                case 0: b += seed * b; break;
                case 1: c = hash + a - (c ^ seed); break;
                case 2: c += (b >> (c & 31)) + (seed + a); break;
                default: a ^= c * b - ((hash | a) ^ a & 0x325);
            }
            int sh = b & 31;
            a += (a >>> sh) + (a << (a & 31));
            c = (c + b) * 59 + Integer.rotateLeft(b, sh);
            b *= a;
            String trimmed = (s == null) ? "" : s.trim();
            // The suffix is (value & 0x1f) in lowercase hex, "0" through "1f": for trimmed "ab"
            // and value 26 the key is "ab1a".
            String key = trimmed + Integer.toHexString(0x1f & (Integer.rotateLeft(c, 31) ^ a ^ b));
            Integer prev = map.get(key);
            // Repeated keys add one to the stored count, so equal trimmed strings count together
            // only when their suffixes also agree.
            map.put(key, prev == null ? 1 : prev + 1);
        }
        return map;
    }

    /**
     * Scales each of the first 32 doubles by a derived factor between 1 and 128, divided by |b| +
     * 1, returning a new array in input order.
     */
    public double[] scaleDoubles(double[] vals) {
        int a = seed;
        int b = 0x34a3fdbf ^ Integer.bitCount(a);
        int n = (vals == null) ? 0 : Math.min(vals.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // Only the low 32 bits of the double's bit pattern enter the mix, through the (int)
            // cast.
            int w = (a ^ a) - ((int) Double.doubleToLongBits(vals[i]) + a ^ b + b);
            for (int k = 0; k < 4; k++) {
                int t = a + (Integer.reverse(b) ^ b);
                a = t - ((seed + b) * 521 + (t - k));
            }
            int mix = Integer.rotateRight(w, seed & 31) - ((a | w) ^ a & 0x188) ^ w;
            a += a >>> (seed & 31);
            int idx = (Integer.rotateLeft(mix, 11) - b ^ a) & 0x7f;
            // idx is 0..127 after the seven-bit mask, so scale is 1.0 to 128.0 and never zero.
            double scale = idx + 1.0;
            // Converting b to double before abs keeps Integer.MIN_VALUE positive (2147483648.0),
            // and adding 1 keeps the divisor at least 1; NaN or infinite inputs pass through the
            // arithmetic unchanged in kind.
            double denom = Math.abs((double) b) + 1.0;
            out[i] = vals[i] * scale / denom;
        }
        return out;
    }

    /**
     * Same scaling shape as scaleDoubles with a different register chain; the chain uses only the
     * seed and the loop, not the input values.
     */
    public double[] scaleDoublesAlt(double[] vals) {
        int a = seed;
        int b = Integer.reverse(a) ^ 0x34a3fe14;
        int n = (vals == null) ? 0 : Math.min(vals.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            Double.doubleToLongBits(vals[i]);
            int t = a - ((b >> (b & 31)) - seed * a);
            for (int r = 0; r < 3; r++) {
                if ((t ^ b) < 883162644) {
                    t ^= t >> (b & 31);
                } else {
                    b += seed * b + (0x34a3fe14 ^ t);
                }
            }
            for (int r = 0; r < 3; r++) {
                b -= (b + b) * 739 ^ (883162644 + b) * 219;
            }
            b += b * b + t * t;
            // Shift binds before XOR, so a is t ^ (883162644 >> (seed & 31)).
            a = t ^ 883162644 >> (seed & 31);
            int idx = (Integer.rotateLeft(883162644, 12) ^ a ^ b) & 0x7f;
            double scale = idx + 1.0;
            double denom = Math.abs((double) b) + 1.0;
            out[i] = vals[i] * scale / denom;
        }
        return out;
    }

    /**
     * Maps each of the first 32 ints to a mixed int in input order; v reaches the chain through
     * the c = b ^ v branch and the switch on swK.
     */
    public int[] mixInts(int[] vals) {
        int a = seed;
        int b = Integer.bitCount(a) ^ 0x34a4007b;
        int c = 883163259;
        int n = (vals == null) ? 0 : Math.min(vals.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = vals[i];
            int u = a ^ Integer.rotateLeft(c, seed & 31);
            int t = u + (seed * u - (b >> (c & 31)));
            int r = 0;
            while (r < 3) {
                if (Integer.rotateRight(c, seed & 31) > c) {
                    c = b ^ v;
                } else {
                    t ^= Integer.rotateLeft(b, c & 31);
                }
                r++;
            }
            b ^= b * c + (Integer.reverse(b) ^ t);
            // Masking with 3 leaves values 0..3, which select one of the four cases.
            int swK = c * seed & 3;
            switch (swK) {
                case 0: c = (t + b) * 329; break;
                case 1: b = t + c; break;
                case 2: b -= (v | b) ^ b & 0x23f; break;
                case 3: c ^= (t + c) * 803; break;
                default: b += t ^ seed;
            }
            a = t - seed * c;
            // Each output combines the three registers as they stand after this element, so
            // changing an earlier element changes every later output.
            out[i] = Integer.rotateLeft(c, 13) ^ a ^ b;
        }
        return out;
    }

    /**
     * Splits the reversed first 64 characters into chunks, returned as a mutable ArrayList;
     * joining them gives the reversed prefix.
     */
    public List<String> splitWords(String s) {
        int a = seed;
        int b = Integer.bitCount(a) ^ 0x34a3ff85;
        int c = 883163013;
        String str = (s == null) ? "" : s;
        int n = Math.min(str.length(), 64);
        java.util.List<String> list = new java.util.ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = str.charAt((n - 1) - i);
            b = (b + a) * 215;
            int r = a ^ (c - b ^ (c + c) * 723);
            int mode = r - b & 3;
            switch (mode) {
                case 0: c -= r * c; break;
                case 1: b -= Integer.rotateRight(r, ch & 31) - (b - ch); break;
                case 2: b = ((b | seed) ^ b & 0x232) + (b + seed); break;
                case 3: b ^= c - seed + (r ^ r); break;
                default: b += Integer.rotateLeft(c, c & 31) ^ b >>> (r & 31);
            }
            a = ((r ^ ((b | c) ^ b & 0x317) | b) ^ b & 0x2ff) + Integer.rotateRight(b, seed & 31);
            sb.append(ch);
            int cond = Integer.rotateLeft(c, 29) + b ^ a;
            // A chunk closes when the low three bits of cond are all zero; the character has
            // already been appended, so chunks are never empty.
            if ((cond & 7) == 0) {
                list.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) list.add(sb.toString());
        return list;
    }

    /**
     * Returns the position of the last element, among the first 32, whose derived value equals
     * target, or -1 if none does; found is overwritten on every later match.
     */
    public int findIndex(int[] vals, int target) {
        // XORing target into the start state means the derived sequence itself depends on target,
        // so the same array can match different positions for different targets.
        int a = seed ^ target;
        int b = Integer.bitCount(a) ^ 0x34a3fe7b;
        int c = 883162747;
        int n = (vals == null) ? 0 : Math.min(vals.length, 32);
        int found = -1;
        for (int i = 0; i < n; i++) {
            int v = vals[i];
            int t = c + ((Integer.lowestOneBit(a) ^ a) + (seed + a));
            if ((Integer.bitCount(v) ^ a) > t) {
                a = a + (t - seed) - (v + b);
            } else {
                t ^= a ^ b;
            }
            c = t - (a + a) * 347;
            a = a >>> (seed & 31) ^ (seed ^ b);
            int out = Integer.rotateLeft(c, 10) - b ^ a;
            if (out == target) found = i;
        }
        return found;
    }

    /**
     * Cuts the first 64 characters, read forwards, into chunks; joining them reproduces that
     * prefix unchanged.
     */
    public String[] splitChunks(String s) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0x34a3ffbd;
        int c = 883163069;
        String str = (s == null) ? "" : s;
        int n = Math.min(str.length(), 64);
        java.util.List<String> list = new java.util.ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = str.charAt(i);
            int k = 0;
            while (k < 4) {
                int rot = Integer.rotateRight(c, b & 31);
                c = c * seed ^ rot;
                a += a >> (c & 31);
                k++;
            }
            int t = b ^ a >>> (ch & 31);
            int u = t + (t + c);
            int w = u - ((u + u) * 443 ^ seed * a);
            b = w + (Integer.reverseBytes(w) ^ c) + ((c + a) * 983 ^ (a + ch) * 409);
            c -= b - seed;
            sb.append(ch);
            int cond = Integer.rotateLeft(c, 17) ^ a ^ b;
            // Only bit 2 of cond decides the cut, and the current character always ends the chunk
            // it closes.
            if ((cond & 4) == 0) {
                list.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) list.add(sb.toString());
        return list.toArray(new String[list.size()]);
    }

    /**
     * Like findIndex, returns the last position whose derived value equals target, or -1; each
     * iteration also feeds v into b and the switch.
     */
    public int findLastIndex(int[] vals, int target) {
        int a = seed ^ target;
        int b = Integer.reverse(a) ^ 0x34a3fe3e;
        int c = 883162686;
        int n = (vals == null) ? 0 : Math.min(vals.length, 32);
        int found = -1;
        for (int i = 0; i < n; i++) {
            int v = vals[i];
            int k = 0;
            while (k < 1) {
                int t = c + ((Integer.bitCount(seed) ^ c) - (Integer.lowestOneBit(seed) ^ a));
                c = (t + t) * 97;
                k++;
            }
            c = c - a + (a - seed) + (seed + a);
            int u = b + ((b ^ c) + (b ^ b));
            b = u + ((c + u) * 859 + (u + u) * 223) - (a + v) * 137;
            // Addition binds before &, so sw is (a + c) & 3.
            int sw = a + c & 3;
            switch (sw) {
                case 0: c ^= Integer.lowestOneBit(c) ^ c; break;
                case 1: c ^= (a ^ c) - Integer.rotateLeft(c, v & 31);
                    break;
                case 2: a = a * c ^ b >>> (v & 31); break;
                default: a = ((a | b) ^ b & 0x1b0) ^ (b + c);
            }
            int out = Integer.rotateLeft(c, 20) ^ a ^ b;
            if (out == target) found = i;
        }
        return found;
    }

    /**
     * Folds up to 32 longs in input order into one long; hx, the high and low words folded
     * together, reaches the state only in case 3 of the switch.
     */
    public long foldLongsMixed(long[] vals) {
        int a = seed;
        int b = Integer.bitCount(a) ^ 0x34a3fe5a;
        int c = 883162714;
        int n = (vals == null) ? 0 : Math.min(vals.length, 32);
        for (int i = 0; i < n; i++) {
            long v = vals[i];
            int hx = (int) (v ^ v >>> 32);
            int t = a - (b ^ Integer.reverseBytes(a));
            b = t - t;
            int r = 0;
            while (r < 2) {
                t ^= t ^ c;
                b += Integer.rotateRight(t, t & 31);
                r++;
            }
            // Multiplication binds before &, so sw is ((t + c) * 573) & 3, one of 0..3.
            int sw = (t + c) * 573 & 3;
            switch (sw) {
                case 0: c += b * c + b * b; break;
                case 1: c = Integer.rotateRight(t, t & 31); break;
                case 2: c -= c - seed; break;
                case 3: b = (Integer.reverse(c) ^ b) - (b - hx); break;
                default: c += Integer.rotateRight(b, t & 31) ^ (b ^ t);
            }
            a = c * c;
        }
        // High 32 bits come from the mixed registers and the low 32 bits are c's unsigned value,
        // as in foldLongs.
        return (long) (Integer.rotateLeft(c, 8) ^ a ^ b) << 32 ^ c & 0xffffffffL;
    }

    /**
     * Counts trimmed strings with a derived hex suffix, like countTrimmedStrings, but here the
     * string's hash enters c after the register loop.
     */
    public Map<String, Integer> countTrimmedMixed(String[] arr) {
        int a = seed;
        int b = Integer.bitCount(a) ^ 0x34a400db;
        int c = 883163355;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> map = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < n; i++) {
            String s = arr[i];
            int hash = (s == null) ? 0 : s.hashCode();
            int sh = a & 31;
            int t = b + (c >> sh);
            b = t - (seed * t - (c ^ a));
            int mode = Integer.rotateLeft(c, c & 31) & 3;
            switch (mode) {
                case 0: c -= (seed | c) ^ c & 0xbe ^ (Integer.reverseBytes(a) ^ a); break;
                case 1: a ^= Integer.rotateRight(a, sh); break;
                default: a = b + b;
            }
            int r = 0;
            while (r < 4) {
                if (Integer.rotateRight(b, b & 31) >= c) {
                    a ^= Integer.reverse(c) ^ c;
                } else {
                    a += (b | a) ^ b & 0x1b2;
                }
                r++;
            }
            // highestOneBit(hash) keeps only the top set bit of the hash, so strings whose hashes
            // share that bit feed the same value into c.
            c = Integer.highestOneBit(hash) ^ a ^ Integer.rotateRight(a, a & 31);
            String key = (s == null) ? "" : s.trim();
            // The suffix is one or two lowercase hex digits from 0 to 1f; for example, a null
            // element gives a key made of the suffix alone.
            key += Integer.toHexString((Integer.rotateLeft(c, 15) + b ^ a) & 0x1f);
            Integer prev = map.get(key);
            map.put(key, prev == null ? 1 : prev + 1);
        }
        return map;
    }

    /**
     * Splits the first 64 characters, read forwards, into chunks tested on bit 0 of cond,
     * returning a mutable list.
     */
    public List<String> splitOnChar(String s) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0x34a4008a;
        int c = 883163274;
        String str = (s == null) ? "" : s;
        int n = Math.min(str.length(), 64);
        java.util.List<String> list = new java.util.ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = str.charAt(i);
            int t;
            // Shift binds before !=, so this compares b << (c & 31) with the character code.
            if (b << (c & 31) != ch) {
                t = b + ((c ^ c) + b * b);
                a ^= a * c;
            } else {
                t = b - (((b | c) ^ b & 0x363) + (b + b) * 537);
            }
            b = t - (t - ch);
            Integer.rotateRight(b, ch & 31);
            for (int k = 0; k < 4; k++) {
                b -= (c | c) ^ c & 0x38c;
            }
            int u = c + (a * ch + (c ^ c));
            c = u + ((a + b) * 169 ^ (Integer.reverseBytes(seed) ^ u));
            int w = a + (b ^ ch);
            a = w ^ ((c | w) ^ c & 0x3ce);
            sb.append(ch);
            int cond = Integer.rotateLeft(c, 25) ^ a ^ b;
            if ((cond & 1) == 0) {
                list.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) list.add(sb.toString());
        return list;
    }

    /**
     * Returns the last position among the first 32 whose derived value equals target, or -1; the
     * start state also depends on target.
     */
    public int findMatchIndex(int[] vals, int target) {
        int a = seed ^ target;
        int b = Integer.reverseBytes(a) ^ 0x34a3fe89;
        int c = 883162761;
        int n = (vals == null) ? 0 : Math.min(vals.length, 32);
        int found = -1;
        for (int i = 0; i < n; i++) {
            int v = vals[i];
            int t = b + (b + v);
            c += (Integer.reverse(seed) ^ c) - ((c | c) ^ c & 0xdb);
            a ^= t ^ v;
            b = t ^ Integer.rotateLeft(c, v & 31) - (a - a);
            int r = 0;
            while (r < 3) {
                b -= (c + a) * 439;
                // a ^ a is zero, so a ^= 0 leaves a unchanged and the loop only changes b.
                a ^= a ^ a;
                r++;
            }
            int out = Integer.rotateLeft(c, 3) + b ^ a;
            if (out == target) found = i;
        }
        return found;
    }

    /**
     * Derives one int per element and returns them insertion-sorted; the derived values depend on
     * the chain state, and v enters through c.
     */
    public int[] sortIntsInsertion(int[] vals, boolean desc) {
        int b = Integer.bitCount(seed) ^ 0x34a3ffd6;
        int c = 883163094;
        int n = (vals == null) ? 0 : Math.min(vals.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = vals[i];
            int k = 0;
            while (k < 2) {
                if ((b - seed) < 7) {
                    b ^= Integer.bitCount(seed) ^ b;
                } else {
                    Integer.rotateRight(c, seed & 31);
                }
                k++;
            }
            int a = seed * c;
            int r = 4;
            do {
                int t = a + seed * a;
                a = t ^ (Integer.rotateRight(t, r & 31) ^ c - r);
            } while (--r > 0);
            c += ((c | c) ^ c & 0xb2) - ((v | b) ^ b & 0x358);
            out[i] = Integer.rotateLeft(c, 21) - b ^ a - ((a | b) ^ a & 0x223);
        }
        // insertion sort, descending when desc is set
        for (int i = 1; i < n; i++) {
            // For [3, 1, 2] ascending: key 1 shifts 3 right to give [1, 3, 2], then key 2 shifts 3
            // and stops at 1 to give [1, 2, 3].
            int key = out[i];
            int j = i - 1;
            while (j >= 0) {
                // Strict comparison stops at equal values, so equal entries keep their relative
                // order.
                boolean cond = desc ? out[j] < key : out[j] > key;
                if (!cond) break;
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Builds a new ordered map whose keys are pref + original key + a derived hex string and whose
     * values are copied as strings; src is never modified.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> src, String pref) {
        int a = seed;
        int b = Integer.reverse(a) ^ 0x34a3ff9b;
        int c = 883163035;
        Map<String, String> out = new LinkedHashMap<String, String>();
        // A null source yields an empty map, not null.
        if (src == null) {
            return out;
        }
        String p = (pref == null) ? "" : pref;
        for (Map.Entry<String, String> e : src.entrySet()) {
            // String.valueOf turns a null key or value into the text "null", so null entries still
            // get keys and values.
            String k = String.valueOf(e.getKey());
            int hash = k.hashCode();
            int m = a * seed;
            int t = c + (Integer.highestOneBit(seed) ^ b);
            a = m ^ m - b;
            int rot = Integer.rotateRight(t, t & 31);
            b = rot - (t - seed);
            if (hash + t > a) {
                a -= (a ^ b) + (t - seed);
                t = Integer.reverseBytes(seed) ^ b;
            } else {
                b -= ((a | b) ^ a & 0x2f4) + (b >> (b & 31));
            }
            int u = t + seed * a;
            c = u - (u + u) * 21;
            // toHexString prints the int as unsigned, so a negative result gives eight digits, for
            // example -1 becomes "ffffffff".
            String nv = Integer.toHexString(Integer.rotateLeft(c, 7) - b ^ a);
            String nk = p + k + nv;
            // Two source entries that produce the same new key collapse into one, with the later
            // value kept in the position of the first.
            out.put(nk, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Same key-rewriting shape as prefixMapKeys with another register chain; the original key text
     * does not enter that chain, so each suffix depends only on the entry's position and the seed.
     */
    public Map<String, String> prefixMapKeysHashed(Map<String, String> src, String pref) {
        int a = seed;
        int b = Integer.reverse(a) ^ 0x34a3fe63;
        int c = 883162723;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (src == null) {
            return out;
        }
        String p = (pref == null) ? "" : pref;
        for (Map.Entry<String, String> e : src.entrySet()) {
            String k = String.valueOf(e.getKey());
            int t = c + (Integer.rotateLeft(b, c & 31) - (a - a));
            if (Integer.rotateLeft(a, b & 31) == b) {
                b = seed ^ a;
                c = t ^ (Integer.lowestOneBit(a) ^ t);
            } else {
                c = t * b;
            }
            int sh = b & 31;
            // The two terms are applied to a in order, the second using a already changed by the
            // first.
            int[] arr = new int[]{Integer.rotateRight(a, sh), a * a};
            int k2 = 0;
            while (k2 < arr.length) {
                a -= b - c + arr[k2] * a;
                k2++;
            }
            int u = a ^ Integer.rotateRight(c, sh);
            a = u + (u * u + seed * c);
            String nv = Integer.toHexString(Integer.rotateLeft(c, 10) + b ^ a);
            String nk = p + k + nv;
            out.put(nk, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Mixes a single int with the seed into one int.
     */
    public int mixOne(int x) {
        int b = seed ^ x;
        Integer.reverse(b);
        int e = Integer.rotateRight(883162869, x & 31) + 1560569882 ^ 0x34a3fef5;
        int g = b * e ^ (Integer.bitCount(seed) ^ e);
        Integer.reverseBytes(b);
        Integer.rotateLeft(b, e & 31);
        int i = 0;
        while (i < 4) {
            g += e + b;
            i++;
        }
        // Subtraction binds before XOR: the result is (rotateLeft((seed + b) * 503, 31) - g) ^ b.
        return Integer.rotateLeft((seed + b) * 503, 31) - g ^ b;
    }

    /**
     * Folds at most the first 16 rows and 16 columns of a possibly jagged matrix into one long,
     * walking rows in order and each row left to right.
     */
    public long foldMatrix(int[][] mat) {
        int a = seed;
        int b = Integer.bitCount(a) ^ 0x34a3ff1a;
        int c = 883162906;
        int n = (mat == null) ? 0 : Math.min(mat.length, 16);
        for (int i = 0; i < n; i++) {
            int[] row = mat[i];
            // Null rows are skipped without changing the registers, and each row uses its own
            // length, so short rows are fine.
            if (row == null) continue;
            int m = Math.min(row.length, 16);
            for (int j = 0; j < m; j++) {
                int v = mat[i][j];
                int t = c ^ b + v - (seed + c);
                int k = 0;
                while (k < 2) {
                    if ((Integer.bitCount(t) ^ t) < t) {
                        b -= seed + b ^ Integer.rotateLeft(t, t & 31);
                    } else {
                        t ^= Integer.bitCount(seed) ^ b;
                    }
                    k++;
                }
                c = t - (t + b);
                int sh = v & 31;
                int w = a ^ (a + v ^ c << sh);
                // The switch depends on b and seed only, so the element v affects it only through
                // b's earlier updates.
                int sw = (Integer.reverse(seed) ^ b) & 3;
                switch (sw) {
                    case 0: w += ((b | w) ^ b & 0x1ce) + (w >> (w & 31)); break;
                    case 1: c += (Integer.reverseBytes(seed) ^ c) - ((b | b) ^ b & 0x10); break;
                    case 2: b += (seed + w) * 589; break;
                    case 3: w = w >> sh ^ c + c; break;
                    default: w = b + c;
                        w += b - v;
                }
                a = ((w | b) ^ w & 0x371) - Integer.rotateRight(c, w & 31);
                b = (Integer.reverse(v) ^ a) - (b + a) * 141;
            }
        }
        // Packs (rotateLeft(c, 19) ^ a ^ b) into the high word and c's unsigned bits into the low
        // word.
        return (long) (Integer.rotateLeft(c, 19) ^ a ^ b) << 32 ^ c & 0xffffffffL;
    }

    /**
     * Hashes one int with the seed into one int through a fixed three-pass loop and one
     * data-dependent branch.
     */
    public int hashInt(int x) {
        int b = seed ^ x;
        int c = Integer.reverse(b) ^ 0x34a3fdcb;
        int d = Integer.rotateRight(b, x & 31) ^ 0x34a3fdcb;
        int k = 0;
        while (k < 3) {
            // The test passes unless shifting d by seed & 31 leaves it unchanged; with seed & 31
            // equal to 0 it never passes.
            if (d << (seed & 31) != d) {
                c -= c + d;
            }
            k++;
        }
        int t = d * d + Integer.rotateLeft(c, d & 31) + ((d | x) ^ d & 0x374);
        int u = d & 0x33c ^ (d | d) ^ (c + c) * 315;
        if (((t | t) ^ t & 0x11d) < t) {
            t = u * c ^ (x ^ t);
        } else {
            c += c + u;
        }
        return t ^ u ^ Integer.rotateLeft(u, 14) ^ c;
    }

    /**
     * Seeds the mix from MixHasher.mixValue(x) and combines that value with this instance's seed.
     */
    public int hashViaCodec(int x) {
        // A new MixHasher is created on every call, so nothing is shared between calls through it.
        MixHasher hasher = new MixHasher();
        int a = hasher.mixValue(x);
        int b = seed ^ a;
        int c = 0x34a3ff8b ^ Integer.reverse(b);
        // Subtracting a negative constant adds it: d is b + 883162497.
        int d = b - -883162497;
        int j = 0;
        do {
            d += d * d;
            b -= (seed + b) * 335 ^ (d ^ d);
            j++;
        } while (j < 2);
        int t = d - Integer.rotateLeft(b, c & 31);
        int k = 0;
        while (k < 2) {
            if (c - seed <= t) {
                c ^= Integer.rotateLeft(t, b & 31) + (t << (c & 31));
            } else {
                t ^= b;
            }
            k++;
        }
        int u = c + t + (Integer.bitCount(seed) ^ t);
        // The final value is built by XOR of three parts: rotateLeft(t - (bitCount(a) ^ u), 9), b
        // - (t + b) * 573, and u.
        return Integer.rotateLeft(t - (Integer.bitCount(a) ^ u), 9) ^ b - (t + b) * 573 ^ u;
    }

    /**
     * Splits the first 64 characters, read forwards, into chunks that close when bits 0 and 2 of
     * cond are both zero.
     */
    public String[] splitDelimiters(String s) {
        int b = Integer.reverse(seed) ^ 0x34a3ff1b;
        int c = 883162907;
        String str = (s == null) ? "" : s;
        int n = Math.min(str.length(), 64);
        java.util.List<String> list = new java.util.ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = str.charAt(i);
            int t = b ^ c;
            int u = t + ((c + t) * 359 ^ (b + c) * 123);
            int r = 0;
            while (r < 1) {
                // c - (c - b) equals b, so c takes b's value before u is adjusted.
                c -= c - b;
                u += c >> (r & 31);
                r++;
            }
            int w = b ^ Integer.rotateRight(u, c & 31);
            b = c + c;
            if (b * 237 < ch) {
                u += (Integer.reverseBytes(ch) ^ w) + w * w;
                b = w ^ u - c - (w ^ u);
            }
            c += u * c;
            int sh = ch & 31;
            int z = (u >>> sh) - (b << sh);
            sb.append(ch);
            int cond = Integer.rotateLeft(c, 3) ^ z ^ b;
            if ((cond & 5) == 0) {
                list.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) list.add(sb.toString());
        return list.toArray(new String[list.size()]);
    }

    /**
     * Spreads the first 64 characters over six counters; each character adds a weight of 1 to 4,
     * so for n characters the counters sum to between n and 4n.
     */
    public int[] histogramChars(String s) {
        Integer.reverse(seed);
        String str = (s == null) ? "" : s;
        int n = Math.min(str.length(), 64);
        int[] out = new int[6];
        int c = 883162940;
        for (int i = 0; i < n; i++) {
            char ch = str.charAt(i);
            int t = c * ch;
            Integer.rotateLeft(t, c & 31);
            int r = t ^ Integer.lowestOneBit(seed);
            int s2 = Integer.rotateLeft(r, r & 31) + (Integer.highestOneBit(r) ^ c);
            int sh = s2 & 31;
            c -= ch ^ r ^ r << sh;
            int k = 0;
            while (k < 2) {
                r ^= s2 + c;
                k++;
            }
            int mode = ((r | s2) ^ r & 0x37) & 3;
            switch (mode) {
                case 0: r -= s2 >> sh; break;
                case 1: r ^= r + s2; break;
                case 2: s2 -= (r << (c & 31)) + s2 * c; break;
                default: c = s2 - r ^ Integer.rotateRight(r, sh);
            }
            // Clearing the sign bit keeps the bucket in 0..5; an empty or null string leaves all
            // six at zero.
            int bucket = ((Integer.rotateLeft(c, 13) - s2 ^ r) & 0x7fffffff) % 6;
            out[bucket] += (s2 & 3) + 1;
        }
        return out;
    }

    /**
     * Spreads the first 64 positions over three counters, adding 1 to 4 each time; bucket and
     * weight come from the seed-driven chain alone, so strings of the same length give the same
     * counts.
     */
    public int[] histogramSlots(String s) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0x34a3ff2f;
        int c = 883162927;
        String str = (s == null) ? "" : s;
        int n = Math.min(str.length(), 64);
        int[] out = new int[3];
        for (int i = 0; i < n; i++) {
            str.charAt(i);
            int k = 0;
            while (k < 3) {
                b += Integer.rotateRight(b, b & 31);
                k++;
            }
            int t = c - (b >> (seed & 31));
            if (Integer.rotateLeft(b, b & 31) >= b) {
                b = (seed + t) * 623;
            } else {
                t = (t + a) * 477 + (b >>> (seed & 31));
            }
            int u = t - ((Integer.bitCount(seed) ^ a) - Integer.rotateRight(a, b & 31));
            c = u ^ ((u + u) * 947 ^ b * a);
            // Masking the sign bit keeps the remainder in 0..2.
            int bucket = ((Integer.rotateLeft(c, 19) - b ^ a) & 0x7fffffff) % 3;
            out[bucket] += (b & 3) + 1;
        }
        return out;
    }

    /**
     * Produces one output byte per input byte, up to 32, from the key, the seed and the byte
     * values.
     */
    public byte[] xorBytes(byte[] data, int key) {
        int a = key ^ seed;
        int b = Integer.reverse(a) ^ 0x34a40001;
        int c = 883163137;
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte vb = data[i];
            // vb is sign-extended in int arithmetic, so a byte of 0xFF enters as -1, not 255.
            int t = (a - (b + vb - (c + a) * 893) - vb ^ c - b) + (((c | seed) ^ c & 0x59) + (c + seed));
            c ^= Integer.reverseBytes(seed) ^ c;
            int u = t ^ ((seed | b) ^ b & 0x7c);
            a = u + (b * u + (u + u) * 211);
            b += b - c;
            // The (byte) cast keeps only the low eight bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(c, 24) + b ^ a);
        }
        return out;
    }

    /**
     * Splits the first 64 characters, read forwards, into chunks ending where the low three bits
     * of cond are zero, returning a mutable list.
     */
    public List<String> splitOnSpace(String s) {
        int a = seed;
        int b = Integer.reverse(a) ^ 0x34a3ff21;
        int c = 883162913;
        String str = (s == null) ? "" : s;
        int n = Math.min(str.length(), 64);
        java.util.List<String> list = new java.util.ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = str.charAt(i);
            int k = 0;
            while (k < 4) {
                b ^= seed + b;
                a -= Integer.highestOneBit(a) ^ a;
                k++;
            }
            a = a + b + (Integer.lowestOneBit(b) ^ c);
            int t = c - (b ^ ch ^ (Integer.reverse(a) ^ c));
            c = t + (Integer.rotateLeft(t, b & 31) ^ (seed + b) * 591);
            sb.append(ch);
            int cond = Integer.rotateLeft(c, 19) ^ a ^ b;
            if ((cond & 7) == 0) {
                list.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) list.add(sb.toString());
        return list;
    }

    /**
     * Derives one int per element, then selection-sorts them as sortInts does; v reaches the
     * registers only in case 0 of the switch.
     */
    public int[] sortIntsAlt(int[] vals, boolean desc) {
        int a = seed;
        int b = Integer.reverse(a) ^ 0x34a4006e;
        int c = 883163246;
        int n = (vals == null) ? 0 : Math.min(vals.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = vals[i];
            // A left shift by c & 31 can push all set bits out, leaving c at 0 for the next steps.
            c <<= c & 31;
            int t = a + (Integer.reverseBytes(seed) ^ a);
            int sw = (t + t) * 951 & 3;
            switch (sw) {
                case 0: t ^= (v | t) ^ t & 0x342; break;
                case 1: c = (b ^ c) - c * c; break;
                default: c -= ((c | b) ^ c & 0xe3) - (b + b) * 33;
            }
            Integer.reverseBytes(t ^ (b + b) * 49);
            a = c >>> (c & 31);
            out[i] = Integer.rotateLeft(c, 6) + b ^ a;
        }
        // selection sort, descending when desc is set
        for (int i = 0; i < n; i++) {
            int best = i;
            for (int j = i + 1; j < n; j++) {
                boolean cond = desc ? out[j] > out[best] : out[j] < out[best];
                if (cond) best = j;
            }
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * Combines two ints and the seed into one int; x and y enter only through a = y ^ x ^ seed and
     * the x term in f.
     */
    public int combineInts(int x, int y) {
        int a = y ^ x ^ seed;
        int b = Integer.reverseBytes(a) ^ 0x34a3fdac;
        int c = 883162540;
        Integer.rotateLeft(883162540, seed & 31);
        Integer.highestOneBit(x);
        int k = 0;
        while (k < 2) {
            c -= a * a ^ c * a;
            k++;
        }
        int d = a ^ (seed ^ b ^ ((a | seed) ^ a & 0x23c));
        k = 0;
        while (k < 1) {
            if ((Integer.highestOneBit(d) ^ c) > b) {
                d ^= Integer.reverse(d);
            } else {
                b ^= (d + c) * 797;
            }
            k++;
        }
        int e = (seed | c) ^ c & 0x3ad ^ d;
        int f = b + (x ^ c) + (Integer.rotateLeft(c, c & 31) - (c + e) * 633);
        // Addition binds before XOR, so the result is e ^ (rotateLeft(c, 11) + f).
        return e ^ Integer.rotateLeft(c, 11) + f;
    }

    /**
     * Returns the greatest common divisor of two offset operands, XORed with mixed bits.
     */
    public long gcdMix(int x, int y) {
        int[] offs = new int[3];
        int a = x ^ y ^ seed;
        int b = Integer.bitCount(a) ^ 0x34a3ff39;
        int c = a - 26;
        int d = 883162937 - (b * x - Integer.rotateRight(b, b & 31));
        int t = d ^ (Integer.highestOneBit(d) ^ c) + Integer.rotateLeft(d, seed & 31);
        offs[0] = b + x;
        offs[1] = (t | t) ^ t & 0x29a;
        offs[2] = Integer.rotateRight(t, x & 31);
        int i = 0;
        while (i < offs.length) {
            c -= c - offs[i] + Integer.rotateRight(b, seed & 31);
            i++;
        }
        int w = t - ((Integer.lowestOneBit(x) ^ c) - (c + x) * 43);
        // Widening to long before abs keeps Integer.MIN_VALUE at 2147483648, and adding (c & 0xff)
        // + 1 makes each operand at least 1, so the loop below always ends and the divisor is at
        // least 1.
        long ap = Math.abs((long) x) + (c & 0xff) + 1L;
        long bp = Math.abs((long) y) + (w & 0xff) + 1L;
        // Euclid's algorithm on the two offsets
        long r = ap;
        // With ap 13 and bp 19: 13 % 19 gives 13, then 19 % 13 gives 6, then 13 % 6 gives 1, then
        // 6 % 1 gives 0, ending with r = 1.
        while (bp != 0L) {
            long rem = r % bp;
            r = bp;
            bp = rem;
        }
        // The int part is sign-extended to long before the XOR, so a negative mix sets all high
        // bits of the result.
        return r ^ (c ^ Integer.rotateLeft(w, 24) ^ b);
    }

    /**
     * Returns the last position among the first 32 whose derived value equals target, or -1 when
     * none does or the array is null.
     */
    public int indexOfMatch(int[] vals, int target) {
        int a = seed ^ target;
        int b = Integer.bitCount(a) ^ 0x34a3fe4e;
        int c = 883162702;
        int n = (vals == null) ? 0 : Math.min(vals.length, 32);
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int v = vals[i];
            a ^= Integer.rotateRight(b, seed & 31) + Integer.rotateRight(a, v & 31);
            b += a - seed;
            int t = c + a ^ (Integer.highestOneBit(b) ^ b);
            if (Integer.rotateLeft(t, a & 31) < v) {
                b -= (v + b) * 75 ^ b >> (seed & 31);
                c = t + (Integer.reverse(t) ^ b);
            } else {
                c = t - (v ^ t);
            }
            int out = Integer.rotateLeft(c, 8) + b ^ a;
            if (out == target) idx = i;
        }
        return idx;
    }

    /**
     * Returns running totals of a derived 64-bit value per element, so out[i] is the sum of the
     * first i + 1 derived values.
     */
    public long[] prefixSums(int[] vals) {
        int a = seed;
        int b = Integer.bitCount(a) ^ 0x34a3ffa6;
        int c = 883163046;
        int n = (vals == null) ? 0 : Math.min(vals.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = vals[i];
            int t = a >>> (b & 31) ^ (a + v) * 979;
            c ^= c - v ^ ((t | v) ^ t & 0x258);
            int k = 0;
            while (k < 3) {
                t ^= Integer.rotateLeft(t, a & 31) ^ t + t;
                c -= (t | c) ^ t & 0x22;
                k++;
            }
            b = t + Integer.rotateRight(t, seed & 31);
            // The long addition wraps on overflow without error; each term packs the mixed int
            // into the high word and c's unsigned bits into the low word.
            acc += (long) (Integer.rotateLeft(c, 24) - b ^ a) << 32 ^ c & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Rewrites keys as pref + key + derived hex like prefixMapKeys; here the key's hashCode enters
     * a before the switch.
     */
    public Map<String, String> prefixMapKeysHash(Map<String, String> src, String pref) {
        int a = seed;
        int b = Integer.reverse(a) ^ 0x34a40069;
        int c = 883163241;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (src == null) {
            return out;
        }
        String p = (pref == null) ? "" : pref;
        for (Map.Entry<String, String> e : src.entrySet()) {
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            int i = 0;
            while (i < 4) {
                // Integer arithmetic wraps, so the test almost always takes the first branch; the
                // else branch needs (a + a) * 973 to equal a exactly.
                if ((a + a) * 973 != a) {
                    a = (a + seed) * 365 - (Integer.reverse(c) ^ b);
                } else {
                    b = b ^ Integer.highestOneBit(b) ^ (a ^ i);
                }
                i++;
            }
            int r = c ^ (b ^ c);
            a ^= r - h + (b + b) * 101;
            int sw = (r ^ a) & 3;
            switch (sw) {
                case 0: r = b * a - (r + seed); break;
                case 1: a = Integer.rotateLeft(b, r & 31) + (a + b); break;
                case 2: r = b + a; break;
                case 3: r ^= b << (a & 31); break;
                default: b ^= (r ^ b) - Integer.rotateRight(b, a & 31);
            }
            c = r + Integer.rotateRight(r, r & 31);
            String nv = Integer.toHexString(Integer.rotateLeft(c, 12) - b ^ a);
            String nk = p + k + nv;
            out.put(nk, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Mixes two ints with the seed into one int through a single data-dependent branch.
     */
    public int mixPair(int x, int y) {
        int a = seed;
        int b = a ^ x ^ y;
        int c = Integer.reverse(b) ^ 0x34a400aa;
        int d = b - 883163306;
        int e = b - (Integer.rotateLeft(b, d & 31));
        if ((Integer.bitCount(x) ^ d) < c) {
            d ^= ((seed | d) ^ d & 83) ^ Integer.rotateLeft(e, x & 31);
            c -= ((c | c) ^ c & 506);
        } else {
            e -= (Integer.reverse(c) ^ e);
        }
        d += ((Integer.lowestOneBit(e) ^ c) + (Integer.lowestOneBit(seed) ^ e));
        // Multiplication binds first, then subtraction, then XOR: d ^ (d * x - x * c) is rotated
        // by 23, c is added, and the sum is XORed with e.
        return Integer.rotateLeft(d ^ d * x - (x * c), 23) + c ^ e;
    }

    /**
     * Produces up to 32 output bytes from the key k and the seed; a and b evolve per position, and
     * the final cast keeps the low eight bits.
     */
    public byte[] encodeBytes(byte[] data, int k) {
        int a = k ^ seed;
        int b = Integer.reverseBytes(a) ^ 0x34a3fd69;
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte vb = data[i];
            int r;
            if ((b ^ b) == 31) {
                r = (883162473 + b) * 211 + (Integer.highestOneBit(seed) ^ b);
            } else {
                r = a * seed ^ 883162473 - seed;
            }
            int t = 883162473 - (r ^ (b ^ seed)) - (Integer.bitCount(1766324946) ^ 0x6947fad2);
            b = 1766324946 - t;
            Integer.rotateLeft(b, vb & 31);
            int u = (-1645479877 - t) * 35;
            a = u - seed + Integer.rotateRight(u, 9) + u;
            out[i] = (byte) (Integer.rotateLeft(883162473, 21) - b ^ a);
        }
        return out;
    }

    /**
     * Groups the first 32 elements, read last to first, into up to eight lists keyed 0..7; the
     * LinkedHashMap orders keys by first use.
     */
    public java.util.Map<Integer, java.util.List<Integer>> groupIntsBySlot(int[] vals) {
        int a = seed;
        int b = Integer.bitCount(a) ^ 0x34a3fe99;
        int c = 883162777;
        int n = (vals == null) ? 0 : Math.min(vals.length, 32);
        java.util.Map<Integer, java.util.List<Integer>> map = new java.util.LinkedHashMap<Integer, java.util.List<Integer>>();
        for (int i = 0; i < n; i++) {
            int v = vals[(n - 1) - i];
            int t;
            if ((c ^ seed) < v) {
                t = b - v ^ c * a;
                b = (seed + a) * 223;
            } else {
                t = c ^ Integer.rotateLeft(b, b & 31) - (b << (c & 31));
            }
            c = ((a | b) ^ a & 0x167) + t;
            int sh = c & 31;
            int u = a - Integer.rotateRight(a, sh);
            a = u - ((u << sh) + ((b | u) ^ b & 0xb2));
            int idx = ((Integer.rotateLeft(c, 28) - b ^ a) & 0x7fffffff) % 8;
            java.util.List<Integer> lst = map.get(idx);
            if (lst == null) {
                lst = new java.util.ArrayList<Integer>();
                map.put(idx, lst);
            }
            // Each list stores v ^ b using b after this element's update, not the raw value.
            lst.add(v ^ b);
        }
        return map;
    }

    /**
     * Splits the reversed first 64 characters into chunks that close when the low three bits of
     * cond are zero.
     */
    public String[] splitByPattern(String s) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0x34a3ffe2;
        int c = 883163106;
        String str = (s == null) ? "" : s;
        int n = Math.min(str.length(), 64);
        java.util.List<String> list = new java.util.ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = str.charAt((n - 1) - i);
            int k = 0;
            while (k < 3) {
                // The conditional picks between two updates per round; k also appears in the test,
                // so the rounds differ.
                c ^= ((c | k) ^ c & 0x148) <= k ? (seed + a) * 507 : c >> (c & 31) ^ b - c;
                k++;
            }
            b = b + (Integer.rotateRight(a, b & 31) - ((b | b) ^ b & 0x2ae)) + seed * a;
            int t = c ^ (Integer.rotateRight(c, b & 31) ^ Integer.rotateRight(b, c & 31));
            c = (t >>> (t & 31) ^ a * a) + (b - b);
            sb.append(ch);
            int cond = Integer.rotateLeft(c, 22) ^ a ^ b;
            if ((cond & 7) == 0) {
                list.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) list.add(sb.toString());
        return list.toArray(new String[list.size()]);
    }

    /**
     * Mixes one int with the seed; x enters through b and through the r term.
     */
    public int mixSingle(int x) {
        int b = seed ^ x;
        int c = Integer.bitCount(b) ^ 0x34a3fef0;
        int d = b + (seed + b) * 761;
        int i = 0;
        while (i < 4) {
            int m = d ^ seed + c;
            d = m << (0x1f & c) ^ m * 883162864;
            i++;
        }
        int t = 883162864 << (seed & 31);
        int r = 883162864 + Integer.rotateLeft(t, seed & 31) + ((x | t) ^ t & 0x369);
        int e = d - Integer.rotateLeft(r, r & 31);
        return Integer.rotateLeft(r, 31) - t ^ e;
    }

    /**
     * Splits the reversed first 64 characters into chunks, returning a mutable list; each
     * character seeds c through c ^= c ^ ch.
     */
    public java.util.List<String> splitOnSpaceAlt(String s) {
        int b = Integer.bitCount(seed) ^ 0x34a3fdf4;
        int c = 883162612;
        String str = (s == null) ? "" : s;
        int n = Math.min(str.length(), 64);
        java.util.List<String> list = new java.util.ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = str.charAt((n - 1) - i);
            int k = 2;
            int t;
            do {
                // c ^ c is zero, so this sets c to the character code.
                c ^= c ^ ch;
                t = (c | k) ^ c & 0x398 ^ (Integer.reverseBytes(k) ^ c);
            } while (--k > 0);
            int u = b & 0x261 ^ (b | b) ^ t;
            b = c ^ u;
            if ((b & 0x30b ^ b) == c) {
                u += u >>> (u & 31);
            }
            int w = seed + b;
            c = w ^ (w + b) * 585 + u * ch;
            sb.append(ch);
            int cond = Integer.rotateLeft(c, 8) - b;
            // The cut uses bits 0 and 1 of u XOR cond.
            if (((u ^ cond) & 3) == 0) {
                list.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) list.add(sb.toString());
        return list;
    }

    /**
     * Combines two ints and the seed into one int; x enters directly through lowestOneBit(x) and
     * through d.
     */
    public int combinePair(int x, int y) {
        int a = y ^ x ^ seed;
        int b = Integer.bitCount(a) ^ 0x34a400b8;
        int c = 883163320;
        int k = 0;
        while (k < 2) {
            if (a - c != b) {
                b = Integer.lowestOneBit(x) ^ a ^ a >>> (a & 31);
            } else {
                c += a >> (b & 31);
            }
            k++;
        }
        int d = a + (x + b);
        int e = c - (seed ^ b ^ ((d | c) ^ d & 0x2d2));
        return d - (e + e) * 467 + e * e ^ Integer.rotateLeft(e, 5) - (b - d ^ b);
    }

    /**
     * Mixes two ints with the seed into one int, adding two rotations of d chosen by the offsets
     * to a.
     */
    public int mixPairAlt(int x, int y) {
        int[] offs = new int[2];
        int a = y ^ x ^ seed;
        int c = 883162765 >> ((Integer.bitCount(a) ^ 0x34a3fe8d) & 31);
        int d = a >> (x & 31);
        offs[0] = (d | a) ^ d & 0x300;
        offs[1] = c * x;
        int i = 0;
        while (i < offs.length) {
            a += Integer.rotateLeft(d, offs[i] & 31);
            i++;
        }
        int e = d + (d ^ d);
        int r = Integer.lowestOneBit(x) ^ e ^ c;
        int t = (a << (seed & 31)) - r * a ^ e;
        return Integer.rotateLeft(r, 24) + t ^ a;
    }

    /**
     * Folds at most 16 by 16 values of a possibly jagged matrix into one long, skipping null rows,
     * with a switch on (b + v) & 3 per element.
     */
    public long foldMatrixAlt(int[][] mat) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0x34a3ffea;
        int c = 883163114;
        int n = (mat == null) ? 0 : Math.min(mat.length, 16);
        for (int i = 0; i < n; i++) {
            int[] row = mat[i];
            if (row == null) continue;
            int m = Math.min(row.length, 16);
            for (int j = 0; j < m; j++) {
                int v = mat[i][j];
                int t = Integer.reverseBytes(a + (c + b) * 75) ^ c;
                int u = b + v;
                a = t + u * 463;
                int w = c + (a + v);
                int sw = u & 3;
                switch (sw) {
                    case 0: a ^= (seed + w) * 973; break;
                    case 1: a *= w; break;
                    case 2: a = Integer.reverse(seed) ^ b; break;
                    default: w = Integer.rotateLeft(a, b & 31) + (Integer.reverseBytes(v) ^ b);
                }
                c = (w + w) * 657 ^ Integer.rotateRight(b, v & 31);
            }
        }
        // Packs (rotateLeft(c, 18) + b) ^ a into the high word and c's unsigned bits into the low
        // word.
        return (long) (Integer.rotateLeft(c, 18) + b ^ a) << 32 ^ c & 0xffffffffL;
    }

    /**
     * Folds the matrix into one long; for a null or empty matrix b keeps its seed-derived starting
     * value.
     */
    public long foldMatrixZero(int[][] mat) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0x34a3fdac;
        int n = (mat == null) ? 0 : Math.min(mat.length, 16);
        for (int i = 0; i < n; i++) {
            int[] row = mat[i];
            if (row == null) continue;
            int m = Math.min(row.length, 16);
            for (int j = 0; j < m; j++) {
                int v = mat[i][j];
                for (int k = 0; k < 4; k++) {
                }
                b = seed * 883162540;
            }
        }
        // The low word is the fixed constant's unsigned bits, and the high word combines it with b
        // and a.
        return (long) (Integer.rotateLeft(883162540, 9) + b ^ a) << 32 ^ 883162540 & 0xffffffffL;
    }
}
