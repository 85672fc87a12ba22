/*
 * Derives hashes, mixed copies, sorted arrays, buckets, histograms and chunked strings from ints,
 * strings, byte arrays and matrices. Each method mixes its input against the public state field
 * using fixed constants, rotations and multiplications. The methods are independent of one another
 * and none assigns to state or any other field, so the same state and arguments always give the
 * same result. A caller that changes state between calls changes every later output. Inputs are
 * capped in length, and a null input gives an empty result or a value built from the seeds alone.
 * scrambleInt is the only method that calls outside the class, to Mixer.
 */
package app.hash8;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import app.hash35.Mixer;

/**
 * Hashing and mixing routines over ints, strings, byte arrays and matrices,
 * all seeded from a fixed 32-bit state. Arrays are capped at 32 elements
 * (16 per matrix dimension) and strings at 64 characters.
 */
public final class MixHasher3 {

    // internal 32-bit state
    public int state = 824288;

    // fixed 64-bit value, not read by the routines below
    public final long key = 441110822L;

    // 64-bit mix from array
    public long hashLongs(long[] xs) {
        // The result depends on the state at call time. n caps the scan at the first 32 elements,
        // and a null or empty array skips the loop, so the result then comes from the seeds alone.
        int s = state;
        int reverse = Integer.reverse(s);
        int x = 441111702;
        int hash = reverse ^ 0x1A4AD496;
        int n = (xs == null) ? 0 : Math.min(xs.length, 32);
        for (int i = 0; i < n; i++) {
            long value = xs[i];
            // This parses as (hash >> (x & 31)) ^ (hash + s), because shift and additive operators
            // bind tighter than XOR; keep that in mind when editing any expression in this class.
            int t = hash >> (x & 0x1f) ^ hash + s;
            Integer.highestOneBit(state);
            for (int j = 0; j < 3; j++) {
                x ^= t ^ t;
            }
            int rounds = 2;
            int u;
            // The do-while body runs exactly twice, with rounds at 2 and then 1, and each pass
            // recomputes u from the current x, t and a fresh read of state.
            do {
                int cur = state;
                u = x + cur + (x + cur) * 439 ^ (x >>> (x & 0x1f)) + (t - cur);
            } while (--rounds > 0);
            s = Integer.rotateRight(x, u & 0x1f) + u;
            hash = ((s | s) ^ s & 0xa4) + t;
        }
        // Two ints are packed into one long. The cast value shifted left by 32 forms the high
        // half, and x & 0xffffffffL, evaluated before the XOR, supplies x unsigned as the low
        // half. For example, x = -1 gives a low half of 0xffffffff with no sign bits spilling into
        // the high half.
        return (long) (Integer.rotateLeft(x, 25) - hash ^ s) << 32 ^ x & 0xffffffffL;
    }

    // 32-bit mix for ints
    public int mixInts(int a, int b) {
        // There is no loop and no array, so the result is a pure function of a, b and state. a and
        // b are first folded together by XOR; later terms such as m + a and a * q use a alone.
        int z = b ^ a ^ state;
        Integer.reverse(z);
        int y = z - 441111222;
        int st = state;
        int w = (y + st) * 817 + (z - y);
        int m = st + w - 1990662500;
        Integer.bitCount(w);
        // Two fixed rounds each subtract m ^ 0x1a4ad2b6 from m. Int overflow wraps silently here,
        // as it does in all the arithmetic of this class.
        for (int i = 0; i < 2; i++) {
            m -= m ^ 0x1a4ad2b6;
        }
        int h = (Integer.highestOneBit(w) ^ m) - (m + a);
        int cur = state;
        int q = h + cur ^ m;
        int p = h * w;
        // The low two bits of p choose how t is formed: 0 gives w - a * q, 1 gives w + p, and 2 or
        // 3 shift w right unsigned by the state's low five bits. For p = 6, sel is 2, so the shift
        // is used.
        int sel = p & 3;
        int t = sel != 0 ? sel != 1 ? w >>> (cur & 0x1f) : w + p : w - a * q;
        return q ^ Integer.rotateLeft(h, 24) + t;
    }

    // split a reversed string into chunks
    public String[] chunkString(String s) {
        int h = state;
        int reverse = Integer.reverse(h);
        int x = 441110966;
        int y = reverse ^ 0x1a4ad1b6;
        StringBuilder cur = new StringBuilder();
        // max caps the scan at 64 characters. Because the loop reads index max - 1 - i, it walks
        // the first max characters backwards rather than the string's tail; a 100-character string
        // yields characters 63 down to 0.
        int max = (s == null) ? 0 : Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < max; i++) {
            char c = s.charAt(max - 1 - i);
            for (int t = 0; t < 2; t++) {
                // Precedence makes this ((h | y) ^ (h & 0x1cc)) == y, since & binds tighter than
                // ^, which in turn binds tighter than |.
                if (((h | y) ^ h & 0x1cc) == y) {
                    x = y - state + (h - h);
                } else {
                    h += y - y - (x - h);
                }
            }
            int d = h - h;
            int st = state;
            x = (d & 0x127 ^ (d | st)) + (st + h) * 41;
            // A chunk closes right after the current character is appended, whenever bit 2 of
            // (rotateLeft(x, 17) + y) ^ h is clear. A chunk is therefore never empty.
            cur.append(c);
            if (((Integer.rotateLeft(x, 17) + y ^ h) & 4) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // This keeps the partial chunk left over at the end. Taken together, the chunks
        // concatenate back to the reversed prefix, and a null or empty string gives an empty
        // array.
        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[0]);
    }

    // find last matching value
    public int findLastMatch(int[] arr, int v) {
        // m starts from state ^ v, so the target value also seeds the mix. Each element's mixed
        // value therefore depends on v as well as on every element before it.
        int m = state ^ v;
        int h = 0x1a4ad242 ^ Integer.reverse(m);
        int count = (arr == null) ? 0 : Math.min(arr.length, 32);
        // idx stays -1 when nothing matches, which includes a null or empty array.
        int idx = -1;
        for (int i = 0; i < count; i++) {
            int z = arr[i];
            int w = state + m;
            int pivot = z & 0x1f;
            // This parses as m ^ ((m << pivot) - (h + w)). Java would mask the shift count to five
            // bits anyway, so z & 0x1f only makes that explicit.
            int t = m ^ (m << pivot) - (h + w);
            m = t + ((t | w) ^ t & 0xac ^ h * z);
            if ((m ^ w) >= z) {
                w += (m | w) ^ m & 0x39e;
                Integer.rotateLeft(w, pivot);
            } else {
                int shift = w & 0x1f;
                m -= Integer.rotateLeft(h, shift) ^ m >> shift;
            }
            h = state + m;
            // Every position whose mixed value equals v overwrites idx, so the method returns the
            // last match among the first 32 elements, not the first one.
            if ((Integer.rotateLeft(w, 1) ^ m ^ h) == v) {
                idx = i;
            }
        }
        return idx;
    }

    // mix the ints, then insertion sort them, with optional descending order
    public int[] sortInts(int[] a, boolean descending) {
        int r = state;
        int sm = Integer.reverseBytes(r) ^ 0x1a4ad486;
        int n = (a == null) ? 0 : Math.min(a.length, 32);
        int[] b = new int[n];
        // The first pass fills b with mixed values. b is a fresh array of at most 32 ints, so the
        // caller's array is only read.
        for (int i = 0; i < n; i++) {
            int z = a[i];
            sm -= 882223372;
            for (int j = 0; j < 4; j++) {
                sm ^= sm - 441111686;
                r -= sm ^ 0x1a4ad486;
            }
            int t = r ^ (sm ^ 0x1a4ad486);
            r = t ^ (0x1a4ad486 ^ t);
            b[i] = Integer.rotateLeft(441111686, 28) - sm ^ r;
        }
        // This is an insertion sort over b: each x shifts left past larger neighbours, or past
        // smaller ones when descending. The strict comparisons keep equal values in their
        // first-pass order. The worst case is n * (n - 1) / 2 moves, which is 496 for n = 32.
        for (int i = 1; i < n; i++) {
            int x = b[i];
            int j = i - 1;
            while (j >= 0
                    && (descending
                            ? b[j] < x
                            : b[j] > x)) {
                b[j + 1] = b[j];
                j--;
            }
            // j + 1 is the slot just after the last element that did not need to move, or 0 when x
            // belongs at the front.
            b[j + 1] = x;
        }
        return b;
    }

    // scale each double by a factor derived from the mix state
    public double[] scaleDoubles(double[] a) {
        int s = state;
        int bitCount = Integer.bitCount(s);
        int x = 441111633;
        int mix = bitCount ^ 0x1a4ad451;
        // The method returns a new array of at most 32 scaled copies; a null array gives an empty
        // one.
        int n = (a == null) ? 0 : Math.min(a.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // t takes the low 32 bits of the double's IEEE 754 bit pattern, because the
            // long-to-int cast drops the upper half. For 1.0 those low bits are all zero, so t is
            // 0.
            int t = (int) Double.doubleToLongBits(a[i]);
            for (int j = 0; j < 2; j++) {
                mix += state * mix + (s ^ s);
                x ^= Integer.rotateRight(x, x & 0x1f);
            }
            // This parses as x += (mix * t) - ((mix | s) ^ (mix & 0x28e)), so the element's bits
            // enter the mix through the product.
            x += mix * t - ((mix | s) ^ mix & 0x28e);
            mix -= (mix ^ t) - (state ^ x);
            if (x - mix != 19) {
                s = x << (t & 0x1f);
                mix ^= mix + s;
            } else {
                x = mix * s;
            }
            s ^= t * s;
            // The numerator factor is 1 to 128, from seven masked bits plus one. The divisor is at
            // least 1, because Math.abs of the widened mix cannot be negative. For a[i] = 2.0, a
            // masked value of 4 and mix = -3, the result is 2.0 * 5 / 4 = 2.5. NaN and infinities
            // carry through the multiplication.
            out[i] = a[i] * (((Integer.rotateLeft(x, 23) ^ s ^ mix) & 0x7f) + 1.0)
                    / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    // hash a string with mixing
    public int hashString(String s, int bias) {
        // bias is XORed into the starting state so the same string hashes differently for each
        // bias. At most 64 characters are read, front to back.
        int m = bias ^ state;
        int bitCount = Integer.bitCount(m);
        int x = 441110884;
        int y = bitCount ^ 0x1a4ad164;
        int n = (s == null) ? 0 : Math.min(s.length(), 64);
        for (int k = 0; k < n; k++) {
            char c = s.charAt(k);
            y = (state ^ x) - (m ^ y) + y;
            // x is shifted right unsigned by the character's low five bits, and then the original
            // x is XORed back in.
            x = x >>> (c & 0x1f) ^ x;
            for (int t = 0; t < 2; t++) {
                x = (x ^ m) + Integer.rotateLeft(y, m & 0x1f);
                m += x * x;
            }
            // Integer.reverse widens the char to int first, so its 16 bits land in the top half of
            // the reversed value.
            m += (Integer.reverse(c) ^ x) + (Integer.bitCount(m) ^ y);
        }
        return Integer.rotateLeft(x, 24) + y ^ m;
    }

    // mix bytes into a new array
    public byte[] encodeBytes(byte[] a, int bias) {
        // The output length is the input length capped at 32. Each output byte keeps only the low
        // 8 bits of the final int expression.
        int h = bias ^ state;
        int reverseBytes = Integer.reverseBytes(h);
        int z = 441110825;
        int m = reverseBytes ^ 0x1a4ad129;
        int n = (a == null) ? 0 : Math.min(a.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            // b is a signed byte and sign-extends in int arithmetic, so (byte) 0xF0 counts as -16,
            // and b & 0x1f then gives 16.
            byte b = a[i];
            for (int j = 2; j > 0; j--) {
                // j takes 2 and then 1, so the test h + j > 19 is made against two offsets of the
                // same h.
                if (h + j > 19) {
                    m -= (m ^ z) + (z + z);
                } else {
                    z = z * m + (state + h);
                }
            }
            z = Integer.rotateRight(z, state & 0x1f);
            int shift = b & 0x1f;
            int t = m + (Integer.rotateRight(z, shift) ^ (Integer.highestOneBit(state) ^ z));
            int st = state;
            m = t + (z - z + ((t | st) ^ t & 0x164));
            int u = h ^ z - h + m * m;
            // This signed comparison of m ^ b against the sign-extended byte selects whether z or
            // u is rebuilt for this byte.
            if ((m ^ b) >= b) {
                Integer.rotateLeft(m, shift);
                z = (Integer.highestOneBit(u) ^ u) + (u + m) * 423;
            } else {
                u = (st + m) * 635 - (u ^ z);
            }
            h = u + ((z | m) ^ z & 0x27c);
            // Precedence gives (rotateLeft(z, 13) - m) ^ h before the byte cast truncates to the
            // low 8 bits.
            out[i] = (byte) (Integer.rotateLeft(z, 13) - m ^ h);
        }
        return out;
    }

    // derive one byte per input byte from the mix state
    public byte[] decodeBytes(byte[] a, int bias) {
        // bias ^ state seeds h, the same seeding as encodeBytes but with other constants. n caps
        // the output at 32 bytes.
        int h = bias ^ state;
        int reverse = Integer.reverse(h);
        int z = 441111262;
        int m = reverse ^ 0x1a4ad2de;
        int n = (a == null) ? 0 : Math.min(a.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = a[i];
            int t = h * z;
            // There are three passes, with j at 2, 1 and 0. Each pass compares m ^ state against t
            // = h * z as signed ints.
            for (int j = 2; j >= 0; j--) {
                int st = state;
                if ((m ^ st) < t) {
                    z += z - st;
                } else {
                    z = m - m - (t - j);
                }
            }
            // h is rebuilt from t, z, m and state and carries into the next byte, so each output
            // byte depends on every earlier step.
            h = (((t + (Integer.reverseBytes(state) ^ z ^ t * m)) * m ^ z + z) + m) * 855;
            out[i] = (byte) (Integer.rotateLeft(z, 19) - m ^ h);
        }
        return out;
    }

    // simple text hash with mixing
    public int hashText(String s, int bias) {
        // bias folds into m before anything else, and at most 64 characters are read, front to
        // back; a null string returns a value from the seeds alone.
        int m = bias ^ state;
        int reverse = Integer.reverse(m);
        int h = 441110945;
        int q = reverse ^ 0x1a4ad1a1;
        int n = (s == null) ? 0 : Math.min(s.length(), 64);
        for (int k = 0; k < n; k++) {
            char c = s.charAt(k);
            // This parses as (state | q) ^ (q & 0x160), since & binds tighter than ^ and |. The
            // same (a | b) ^ (a & k) pattern recurs throughout the class.
            h ^= (state | q) ^ q & 0x160;
            m ^= (h ^ m) - (m - c);
            q += ((q | m) ^ q & 0x2e1) - (h - c);
            for (int j = 0; j < 4; j++) {
                // Four rounds each compare bit-reversed q XOR h against q as signed ints, choosing
                // between an XOR update and a multiply by 737.
                if ((Integer.reverse(q) ^ h) < q) {
                    q ^= h ^ q;
                } else {
                    q = (q + m) * 737;
                }
            }
        }
        return Integer.rotateLeft(h, 27) - q ^ m;
    }

    // running sums of mixed 64-bit values
    public long[] prefixSums(int[] a) {
        int m = state;
        int h = Integer.bitCount(m) ^ 0x1a4ad16b;
        // There is one long per input element, at most 32; a null or empty array gives an empty
        // result.
        int len = (a == null) ? 0 : Math.min(a.length, 32);
        long[] out = new long[len];
        // run accumulates in a long and wraps on overflow; out[i] holds the sum of the first i + 1
        // addends.
        long run = 0L;
        for (int i = 0; i < len; i++) {
            int v = a[i];
            int t = h + (m - h);
            h = t ^ t + m;
            for (int j = 0; j < 2; j++) {
                m -= Integer.lowestOneBit(v) ^ m;
                h ^= (h ^ j) - (m ^ m);
            }
            int seed = (m * h ^ (v ^ 0x1a4ad16b)) - (((h | h) ^ h & 0x132) - (h + h));
            m = seed ^ Integer.rotateLeft(seed, 11) + (h >>> (state & 0x1f));
            // Each addend has the mixed int in its high half and the constant 441110891 in its low
            // half, because & applies to the constant before the XOR. The low half of run
            // therefore grows by that constant each step, and its carries reach the high half.
            run += (long) (Integer.rotateLeft(441110891, 18) ^ m ^ h) << 32 ^ 441110891 & 0xffffffffL;
            out[i] = run;
        }
        return out;
    }

    // copy a map, keys prefixed and suffixed with a mixed hex value
    public Map<String, String> prefixMapKeys(
            Map<String, String> in, String pre) {
        int m = state;
        int reverseBytes = Integer.reverseBytes(m);
        int x = 441111343;
        int h = reverseBytes ^ 0x1a4ad32f;
        // LinkedHashMap keeps the output entries in the order in which the input map iterates.
        Map<String, String> out = new LinkedHashMap<>();
        // A null map returns an empty map. Unlike the other methods, this one has no 32-element
        // cap, so every entry is processed.
        if (in == null) return out;
        // A null prefix is replaced so that nothing is prepended to the key.
        if (pre == null) pre = "";
        for (Map.Entry<String, String> e
                : in.entrySet()) {
            // String.valueOf turns a null key into the text null rather than throwing.
            String k = String.valueOf(e.getKey());
            int[] t = new int[2];
            int cur = state;
            // This parses as x -= (m + cur) ^ (m + m). x carries over from entry to entry, so each
            // suffix depends on every earlier entry.
            x -= m + cur ^ m + m;
            int rotateRight = Integer.rotateRight(x, cur & 0x1f);
            int cur2 = state;
            int w = h + (rotateRight - (x << (cur2 & 0x1f)));
            t[0] = Integer.rotateLeft(m, cur2 & 0x1f);
            t[1] = x - w;
            for (int i = 0; i < 2; i++) {
                m ^= Integer.highestOneBit(x) ^ x ^ ((t[i] | w) ^ w & 0x226);
            }
            h = w - state;
            // Each key is the prefix, then the original key, then the unsigned hex of the mix. If
            // two entries yield the same key, put keeps the later value and the output map is
            // smaller than the input. Null values become the text null.
            out.put(
                    pre + k + Integer.toHexString(Integer.rotateLeft(x, 1) - h ^ m),
                    String.valueOf(e.getValue()));
        }
        return out;
    }

    // derive one int per input element from the mix state
    public int[] foldInts(int[] a) {
        int m = state;
        int h = Integer.reverse(m) ^ 0x1a4ad2a9;
        // The output has one int per input element, at most 32, and a null array gives an empty
        // one.
        int n = (a == null) ? 0 : Math.min(a.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = a[i];
            // t is h times a fixed constant. The signed test t < 19 sends every negative product,
            // as well as small ones, to the first branch.
            int t = h * 441111209;
            if (t < 19) {
                int u = h - ((m | m) ^ m & 0x383);
                h = u + ((0x1a4ad2a9 | u) ^ 1);
            } else {
                m = m - m - t;
            }
            h = (441111209 << (h & 0x1f)) + state * m ^ (Integer.reverse(m) ^ 0x1a4ad2a9);
            // The arithmetic shift by 9 keeps the sign of h, so a negative h fills the top nine
            // bits of the XOR term with ones.
            m ^= h >> 9;
            out[i] = Integer.rotateLeft(441111209, 12) + h ^ m;
        }
        return out;
    }

    // map each character to a printable character
    public String scrambleText(String s) {
        int h = state;
        int reverseBytes = Integer.reverseBytes(h);
        int x = 441111042;
        int m = reverseBytes ^ 0x1a4ad202;
        // At most 64 characters are read, front to back, and the output has exactly one character
        // per character read.
        int n = (s == null) ? 0 : Math.min(s.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int t = h + state;
            x ^= t - x;
            int w = m + ((x | c) ^ x & 0x165);
            Integer.lowestOneBit(t);
            for (int j = 0; j < 3; j++) {
                w ^= t >>> (state & 0x1f) ^ ((x | t) ^ x & 0x329);
            }
            int q = t ^ (Integer.lowestOneBit(c) ^ w) + (t >>> (t & 0x1f));
            // q ^ q is zero, so this branch runs exactly when q is positive; zero and negative q
            // take the else branch.
            if ((q ^ q) < q) {
                h = (w >>> (c & 0x1f)) - (q ^ ((w | c) ^ w & 0x229) - (q + c) * 337) * c;
            } else {
                h = q + ((Integer.bitCount(x) ^ w) - (Integer.lowestOneBit(w) ^ q));
            }
            m = (w & 0x76 ^ (w | x)) - (h << (state & 0x1f));
            // Masking with 0x3f and adding 32 gives codes 32 to 95, so every output character lies
            // between space and underscore.
            out.append((char) (((Integer.rotateLeft(x, 5) + m ^ h) & 0x3f) + 32));
        }
        return out.toString();
    }

    // derive one byte per input byte from the mix state
    public byte[] foldBytes(byte[] a, int bias) {
        int h = bias ^ state;
        int reverseBytes = Integer.reverseBytes(h);
        int z = 441110916;
        int m = reverseBytes ^ 0x1a4ad184;
        // bias ^ state seeds h. The output has one byte per input byte, capped at 32.
        int n = (a == null) ? 0 : Math.min(a.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = a[i];
            int x = m & 0x2a4 ^ (state | m);
            int y = h - ((Integer.reverseBytes(h) ^ x) + (x ^ Integer.reverse(state)));
            m = Integer.lowestOneBit(state) ^ y;
            h = y ^ state * z;
            // Each of the three rounds adds z shifted left by its own low five bits. z carries
            // across bytes, so later bytes see a longer chain of rounds.
            for (int j = 0; j < 3; j++) {
                z += z << (z & 0x1f);
            }
            // Precedence gives (rotateLeft(z, 30) - m) ^ h, truncated to a byte.
            out[i] = (byte) (Integer.rotateLeft(z, 30) - m ^ h);
        }
        return out;
    }

    // digest a string, read back to front, with mixing
    public int digestString(String s, int bias) {
        int m = bias ^ state;
        int reverse = Integer.reverse(m);
        int h = 441111661;
        int y = reverse ^ 0x1a4ad46d;
        // n caps the scan at 64 characters, and index n - 1 - i reads that prefix from its last
        // character back to the first.
        int n = (s == null) ? 0 : Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            y -= (Integer.bitCount(state) ^ m) - (y - y);
            h = Integer.reverseBytes(m) ^ m;
            int t = m + (Integer.lowestOneBit(y) ^ h);
            // The character enters twice, through t ^ c and h - c. Subtraction binds tighter than
            // XOR, so this is (t - ((t ^ c) + (t - state))) ^ ((y ^ y) + (h - c)).
            m = t - ((t ^ c) + (t - state)) ^ (y ^ y) + (h - c);
            for (int j = 0; j < 1; j++) {
                h = m - state;
                y += (h + m) * 539;
            }
        }
        // For a null or empty string the loop never runs, and the result combines the constant
        // start value of h with the seeded y and m.
        return Integer.rotateLeft(h, 8) - y ^ m;
    }

    // group ints into 11 buckets by hash
    public Map<Integer, List<Integer>> groupByBucket(int[] a) {
        int h = state;
        int bitCount = Integer.bitCount(h);
        int x = 441111567;
        int m = bitCount ^ 0x1a4ad40f;
        int n = (a == null) ? 0 : Math.min(a.length, 32);
        // TreeMap returns buckets in ascending key order and holds keys only for buckets that
        // received a value.
        Map<Integer, List<Integer>> out = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int v = a[i];
            int mix = (x ^ h) - (m ^ m);
            int shift = h & 0x1f;
            int y = (h + mix) * 809 - Integer.rotateLeft(h, shift);
            x = mix - (y << shift);
            int shift2 = y & 0x1f;
            // This signed comparison, x shifted by y's low bits against the element, decides
            // whether x is rebuilt from the element's byte-reversed bits or h is advanced instead.
            if (x << shift2 >= v) {
                int t = (Integer.reverse(state) ^ h) + (state + h);
                x = t + (t ^ y ^ (Integer.reverseBytes(v) ^ h));
            } else {
                h += y - x;
            }
            // The low two bits of the rotated x choose the update: 0 changes h using x * v, 1
            // subtracts state + y from x, and 2 or 3 rebuild x from y, x and v.
            int sel = Integer.rotateLeft(x, h & 0x1f) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    x = (y >> (x & 0x1f)) + (x + v);
                } else {
                    x -= state + y;
                }
            } else {
                h -= Integer.rotateLeft(x, shift2) - x * v;
            }
            m = y + (Integer.rotateLeft(y, x & 0x1f) - h * y);
            // Clearing the sign bit before % 11 keeps the key in 0 to 10. A negative mix would
            // otherwise give a negative remainder; for example, -5 % 11 is -5.
            int idx = ((Integer.rotateLeft(x, 10) + m ^ h) & 0x7fffffff) % 11;
            List<Integer> lst = out.get(idx);
            if (lst == null) {
                lst = new ArrayList<>();
                out.put(idx, lst);
            }
            // The list stores v ^ m rather than v itself. Within each bucket, values keep their
            // input order.
            lst.add(v ^ m);
        }
        return out;
    }

    // mix a single int with the state
    public int mixTwist(int v) {
        // This is a straight-line mix of one int: v enters through state ^ v and again in m + v
        // and v + t, with no loops or branches.
        int m = state ^ v;
        int y = Integer.reverse(m) ^ 0x1a4ad23d;
        int z = (m + v) * 455;
        int st = state;
        int h = (z ^ 441111101 * st + ((z | y) ^ z & 0x7d)) + (y - st);
        int shift = h & 0x1f;
        // This parses as (y - 441111102) ^ (h >> shift), where the arithmetic shift copies the
        // sign bit.
        int t = y - 441111102 ^ h >> shift;
        int w = 441111101 + Integer.rotateRight(t, shift);
        return h ^ Integer.rotateLeft(w, 10) + ((v + t) * 557 ^ ((t | w) ^ w & 0x360));
    }

    // find last matching hashed value
    public int findLastHash(int[] arr, int v) {
        int m = state ^ v;
        int reverse = Integer.reverse(m);
        int h = 441111486;
        int y = reverse ^ 0x1a4ad3be;
        // At most 32 elements are scanned, and out stays -1 for a null or empty array.
        int count = (arr == null) ? 0 : Math.min(arr.length, 32);
        int out = -1;
        for (int i = 0; i < count; i++) {
            int u = arr[i];
            int w = Integer.bitCount(h + ((m | y) ^ m & 0x371)) ^ y;
            for (int j = 0; j < 4; j++) {
                // w + w equals w only when w is zero, so the multiply branch runs for every
                // nonzero w.
                if (w + w != w) {
                    w ^= (y + u) * 551;
                } else {
                    int st = state;
                    w += Integer.rotateLeft(m, st & 0x1f) ^ m - st;
                }
            }
            int st = state;
            int z;
            // Signed subtraction can wrap, so m - state <= 15 is not the same test as m <= state +
            // 15 near the int limits.
            if (m - st <= 15) {
                int t = y ^ ((m | w) ^ m & 0x318);
                z = t ^ (st ^ t ^ m + t);
            } else {
                z = y - ((m ^ m) - st * w);
            }
            h = w + (m + m - (w + m));
            m += z + m + (z ^ h);
            y = z ^ (Integer.highestOneBit(z) ^ z) + (z - u);
            // Later matches overwrite out, so the last matching index wins, and -1 means no match.
            if ((Integer.rotateLeft(h, 30) ^ m ^ y) == v) {
                out = i;
            }
        }
        return out;
    }

    // greatest common divisor of two state-adjusted values, mixed with the state
    public long mixLongPair(int a, int b) {
        int z = a ^ b ^ state;
        int y = Integer.reverseBytes(z) ^ 0x1a4ad496;
        int m = z + (Integer.reverse(state) ^ 0x1a4ad496);
        int rotateLeft = Integer.rotateLeft(y, y & 0x1f);
        int w = 441111702 + (Integer.rotateRight(m, 22) - state * m);
        int v = rotateLeft - ((m | a) ^ m & 0x292);
        // (m - w) & 3 chooses the update: 0 sets m to v rotated by w, 1 rebuilds m from w and v,
        // and 2 or 3 rebuild v.
        int sel = m - w & 3;
        if (sel != 0) {
            if (sel != 1) {
                v = Integer.rotateRight(v, a & 0x1f)
                        ^ w >>> (v & 0x1f);
            } else {
                m = Integer.rotateLeft(w, m & 0x1f)
                        - (v - m);
            }
        } else {
            m = Integer.rotateLeft(v, w & 0x1f);
        }
        int d = v - ((m ^ v) + (m + a) * 247);
        // Math.abs on the widened long avoids the Integer.MIN_VALUE overflow, and the + 1 makes p
        // and q at least 1, so the first remainder never divides by zero.
        long p = Math.abs((long) a) + (m & 0xff) + 1L;
        long q = Math.abs((long) b) + (w & 0xff) + 1L;
        // This is Euclid's algorithm. For p = 12 and q = 18 the pairs go (18, 12), then (12, 6),
        // then (6, 0), leaving p = 6, the greatest common divisor.
        while (q != 0L) {
            long tmp = p % q;
            p = q;
            q = tmp;
        }
        // The int term is sign-extended when it is XORed into the long, so a negative mix flips
        // all 32 high bits of the gcd.
        return p ^ (m ^ Integer.rotateLeft(w, 17) + d);
    }

    // find last index whose mixed value matches
    public int findIndexOf(int[] arr, int v) {
        int m = state ^ v;
        int bitCount = Integer.bitCount(m);
        int y = 441111266;
        int q = bitCount ^ 0x1a4ad2e2;
        // At most 32 elements are scanned. m starts as state ^ v, so the target value shapes every
        // mixed value.
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int out = -1;
        for (int i = 0; i < n; i++) {
            int u = arr[i];
            q += y >>> (state & 0x1f);
            m *= y;
            y = y * y ^ q >> (m & 0x1f);
            for (int j = 0; j < 2; j++) {
                q += Integer.rotateRight(y, y & 0x1f) - (m - state);
                y += m - m;
            }
            // This parses as ((rotateLeft(y, 3) - q) ^ m) == v. Each match overwrites out, so the
            // last matching index is returned.
            if ((Integer.rotateLeft(y, 3) - q ^ m) == v) {
                out = i;
            }
        }
        return out;
    }

    // count mixed characters, read back to front, into 15 bins
    public int[] histogramString(String s) {
        int h = state;
        int bitCount = Integer.bitCount(h);
        int x = 441111046;
        int m = bitCount ^ 0x1a4ad206;
        // n caps the scan at 64 characters, and n - 1 - i reads them from last to first; a null
        // string leaves all 15 bins at zero.
        int n = (s == null) ? 0 : Math.min(s.length(), 64);
        int[] bins = new int[15];
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            int y = m - (m - x + (m ^ h));
            // The low two bits of h rotated by itself choose the update: 0 changes h, 1 subtracts
            // state ^ h from x, 2 adds a multiply-and-reverse term, and 3 subtracts y - c.
            int sel = Integer.rotateLeft(h, h & 0x1f) & 3;
            if (sel != 0) {
                int d;
                if (sel != 1) {
                    if (sel == 2) {
                        x += (x + y) * 401 - (Integer.reverse(y) ^ h);
                    } else {
                        d = sel != 3 ? Integer.reverseBytes(c) ^ y : y - c;
                        x -= d;
                    }
                } else {
                    d = state ^ h;
                    x -= d;
                }
            } else {
                h ^= (state + h) * 937 - (x - c);
            }
            h -= h - y;
            x += Integer.highestOneBit(x) ^ x;
            m = y + (x - x);
            // The masked mix modulo 15 picks a bin from 0 to 14, and each character adds (m & 3) +
            // 1, between 1 and 4. The bin total is therefore between n and 4n; for example, m & 3
            // = 2 adds 3.
            bins[((Integer.rotateLeft(x, 5) ^ h ^ m) & 0x7fffffff) % 15] += (m & 3) + 1;
        }
        return bins;
    }

    // simple permutation of bytes with mixing
    public byte[] permuteBytes(byte[] a, int bias) {
        int h = bias ^ state;
        int reverse = Integer.reverse(h);
        int y = 441111403;
        int m = reverse ^ 0x1a4ad36b;
        // out[i] is always produced at position i. The byte affects the mix only through b & 0x1f,
        // used as a rotation count.
        int n = (a == null) ? 0 : Math.min(a.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = a[i];
            int x = y + (Integer.highestOneBit(h) ^ h);
            int t = x ^ m - state + Integer.rotateLeft(x, b & 0x1f);
            int shift = t & 0x1f;
            m = Integer.rotateRight(m, shift);
            int u = h - (m + h);
            int st = state;
            // >> is arithmetic, so a negative u stays negative after the shift.
            h = (u >> shift) - (u ^ st);
            y = (t ^ m + m) - (m ^ st);
            for (int j = 0; j < 2; j++) {
                m += m - y;
                y = (m >> (state & 0x1f)) - (h - y);
            }
            out[i] = (byte) (Integer.rotateLeft(y, 4) ^ h ^ m);
        }
        return out;
    }

    // mix values, then selection sort with optional descending order
    public int[] selectSort(int[] a, boolean desc) {
        int m = state;
        int reverse = Integer.reverse(m);
        int x = 441111146;
        int h = reverse ^ 0x1a4ad26a;
        // The first pass builds at most 32 mixed values into a new array, so the input array is
        // only read.
        int n = (a == null) ? 0 : Math.min(a.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = a[i];
            int y = m + h * v;
            for (int j = 2; j >= 0; j--) {
                // This parses as ((h | y) ^ (h & 0xb7)) <= y, a signed comparison. j runs 2, 1, 0
                // and also feeds the else branch's arithmetic.
                if (((h | y) ^ h & 0xb7) <= y) {
                    y = (state | h) ^ h & 0x245;
                } else {
                    h = x - j - (y + x) * 321;
                }
            }
            h -= y * h;
            m = y + ((x >> (v & 0x1f)) + ((x | y) ^ y & 0x1f9));
            x = ((h | h) ^ h & 0x291) + (v + m);
            out[i] = Integer.rotateLeft(x, 10) + h ^ m;
        }
        // This is a selection sort: each pass finds the smallest remaining value, or the largest
        // with desc, and swaps it into slot i. When best == i, the slot is swapped with itself.
        for (int i = 0; i < n; i++) {
            int best = i;
            for (int j = i + 1; j < n; j++) {
                if (desc ? out[j] > out[best] : out[j] < out[best]) {
                    best = j;
                }
            }
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    // split a string into chunks at mix-chosen points
    public List<String> splitWords(String s) {
        int h = state;
        int m = 0x1a4ad4e5 ^ Integer.bitCount(h);
        // At most 64 characters are read, front to back, and a null string gives an empty list.
        int n = (s == null) ? 0 : Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            m += h << (h & 0x1f);
            int y = m - c ^ (h + m) * 915;
            for (int j = 0; j < 4; j++) {
                if (Integer.rotateLeft(y, y & 0x1f) < y) {
                    h += state + h ^ m - h;
                } else {
                    y -= h * y + (h ^ m);
                }
            }
            h = m - h;
            cur.append(c);
            // A chunk ends after the current character when bits 1 and 2 of the mix are both clear
            // (mask 6). The leftover chunk is added after the loop.
            if (((Integer.rotateLeft(y, 10) - m ^ h) & 6) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    // sequence of up to 64 mixed longs
    public List<Long> sequenceLongs(int n) {
        int m = state ^ n;
        Integer.reverse(m);
        List<Long> out = new ArrayList<>();
        // len clamps n into 0 to 64, so a negative n gives an empty list and a large n gives 64
        // values. n also seeds m through state ^ n, so the values depend on the requested length
        // as well as on the position.
        int len = Math.min(64, Math.max(0, n));
        int q = 441111496;
        for (int i = 0; i < len; i++) {
            m += q * m ^ m * m;
            int t = m + m;
            q -= t;
            int u = t * 199;
            for (int j = 0; j < 4; j++) {
                q -= Integer.rotateRight(u, state & 0x1f);
                u ^= (q | m) ^ q & 0x309;
            }
            // The high half is m ^ (rotateLeft(q, 27) + u), and the low half is q read unsigned
            // through the mask applied before the XOR.
            out.add((long) (m ^ Integer.rotateLeft(q, 27) + u) << 32 ^ q & 0xffffffffL);
        }
        return out;
    }

    // mix bytes with two rotating accumulators
    public byte[] rotateBytes(byte[] a, int bias) {
        // bias and state are combined and byte-reversed to seed m. The output holds at most 32
        // bytes.
        int reverseBytes = Integer.reverseBytes(bias ^ state);
        int x = 441111620;
        int m = reverseBytes ^ 0x1a4ad444;
        int n = (a == null) ? 0 : Math.min(a.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            // pair holds two per-byte terms that the two inner rounds consume, j = 0 and then 1; a
            // fresh pair is made for each byte.
            int[] pair = new int[2];
            byte b = a[i];
            // x * b uses the sign-extended byte, so bytes of 0x80 and above multiply as negative
            // values.
            int y = m ^ x * b;
            int st = state;
            int t = x + x ^ (y ^ st);
            pair[0] = b * t;
            pair[1] = t >>> (st & 0x1f);
            for (int j = 0; j < 2; j++) {
                t ^= (y >> (state & 0x1f)) - (pair[j] + x) * 53;
            }
            // This exact-equality test between x rotated by the state and y decides whether x or t
            // is updated.
            if (Integer.rotateLeft(x, state & 0x1f) == y) {
                x ^= Integer.rotateLeft(y, t & 0x1f) + (state ^ t);
            } else {
                t ^= x >>> (y & 0x1f);
            }
            m = y ^ (t ^ y);
            int u = t - (t ^ x);
            out[i] = (byte) (Integer.rotateLeft(x, 20) + m ^ u);
        }
        return out;
    }

    // cipher bytes using mixing rounds
    public byte[] cipherBytes(byte[] a, int bias) {
        int h = bias ^ state;
        int reverseBytes = Integer.reverseBytes(h);
        int x = 441111126;
        int m = reverseBytes ^ 0x1a4ad256;
        // At most 32 bytes are processed, and x, h and m carry across bytes, so each output byte
        // depends on all earlier input bytes.
        int n = (a == null) ? 0 : Math.min(a.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = a[i];
            // This parses as ((x + (h + m)) ^ (h - b)) ^ (b * m), so the byte enters both as a
            // subtraction and as a product.
            x = x + (h + m) ^ h - b ^ b * m;
            h = h - h * h ^ m - x - Integer.rotateLeft(m, x & 0x1f);
            // j runs 1 and then 0, and it serves as the rotation count applied to x.
            for (int j = 1; j >= 0; j--) {
                m += Integer.lowestOneBit(h) ^ x;
                h -= Integer.rotateLeft(x, j & 0x1f);
            }
            out[i] = (byte) (Integer.rotateLeft(x, 17) - m ^ h);
        }
        return out;
    }

    // mix bytes in rounds driven by each input byte
    public byte[] mixBytes(byte[] a, int bias) {
        int h = bias ^ state;
        int bitCount = Integer.bitCount(h);
        int x = 441110936;
        int m = bitCount ^ 0x1a4ad198;
        // bias ^ state seeds h, and its bit count seeds m. The output holds at most 32 bytes.
        int n = (a == null) ? 0 : Math.min(a.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = a[i];
            for (int j = 0; j < 4; j++) {
                // x >> j, with j from 0 to 3, is compared signed against 17 to decide whether the
                // byte-weighted term or h ^ j is applied.
                if (x >> (j & 0x1f) > 17) {
                    x ^= (Integer.bitCount(state) ^ h) + m * b;
                } else {
                    x += (h ^ j) - (x - x);
                }
            }
            int t = m - (m ^ b);
            int u = (x ^ h - b) + (h ^ t);
            int sel = (h + h) * 901 & 3;
            if (sel != 0) {
                if (sel != 1) {
                    int st = state;
                    h ^= Integer.rotateRight(t, st & 0x1f) ^ u * st;
                } else {
                    t ^= h - h;
                }
            } else {
                u += u * t;
            }
            int st = state;
            m = t ^ (h >>> (st & 0x1f) ^ t + st);
            int shift = h & 0x1f;
            // x is rebuilt from u minus h rotated both right and left by the same low five bits of
            // h.
            x = u - (Integer.rotateRight(h, shift) + Integer.rotateLeft(h, shift));
            out[i] = (byte) (Integer.rotateLeft(x, 11) + m ^ h);
        }
        return out;
    }

    // scramble an int after passing it through Mixer
    public int scrambleInt(int v) {
        // A fresh Mixer is made on each call. Its mixInt output m feeds both the state XOR and the
        // shift counts m & 0x1f below.
        int m = new Mixer().mixInt(v);
        int u = state ^ m;
        int reverseBytes = Integer.reverseBytes(u);
        int q = 441110948;
        int t = reverseBytes ^ 0x1a4ad1a4;
        Integer.lowestOneBit(t);
        Integer.rotateLeft(441110948, u & 0x1f);
        for (int i = 0; i < 4; i++) {
            q += Integer.lowestOneBit(t) ^ q;
        }
        int y = u ^ (Integer.lowestOneBit(state) ^ q ^ (q ^ u));
        int w = q + q + (q << (q & 0x1f));
        // There are three rounds with a signed test of w ^ q against q, either resetting w from q
        // shifted by m or folding y + i into q.
        for (int i = 0; i < 3; i++) {
            if ((w ^ q) >= q) {
                w = q << (m & 0x1f);
            } else {
                q ^= y + i;
            }
        }
        // Subtraction binds tighter than XOR, so the rotated term minus the w expression is
        // computed first, and y is XORed in last.
        return Integer.rotateLeft(q - ((y << (m & 0x1f)) - (Integer.reverse(y) ^ y)), 5)
                - (w - (y + w + (w + w) * 835)) ^ y;
    }

    // bucketize into 16 bins
    public Map<Integer, List<Integer>> bucketize(int[] a) {
        int h = state;
        int reverse = Integer.reverse(h);
        int y = 441111814;
        int m = reverse ^ 0x1a4ad506;
        int n = (a == null) ? 0 : Math.min(a.length, 32);
        // LinkedHashMap orders buckets by first use, unlike the TreeMap in groupByBucket. Keys
        // range from 0 to 15.
        Map<Integer, List<Integer>> mp =
                new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int v = a[i];
            int t = y + y;
            h = h ^ ((m | y) ^ m & 0x228) ^ (t * 121 ^ (m + m) * 53);
            y -= t * 603;
            int shift = h & 0x1f;
            // >> is arithmetic, so the signed comparison with 5 treats a negative h as small.
            if (h >> shift > 5) {
                h ^= Integer.rotateLeft(y, shift) ^ ((y | y) ^ y & 0xb5);
                y = Integer.rotateLeft(y, state & 0x1f);
            } else {
                m ^= (y + v) * 163 ^ ((state | m) ^ m & 0xf6);
            }
            if (y - h == y) {
                h ^= h * y;
            } else {
                m += m * 133 - ((h | m) ^ h & 0x3a4);
            }
            // Clearing the sign bit keeps the remainder non-negative, so the key lies in 0 to 15.
            int bb = ((Integer.rotateLeft(y, 4) + m ^ h) & 0x7fffffff) % 16;
            // computeIfAbsent creates a bucket's list on first use. Each list stores v ^ m in
            // input order.
            mp.computeIfAbsent(
                    bb, k -> new ArrayList<>())
                    .add(v ^ m);
        }
        return mp;
    }

    // digest a matrix, rows read back to front, into a long
    public long hashMatrix(int[][] mtx) {
        int m = state;
        int reverseBytes = Integer.reverseBytes(m);
        int q = 441111182;
        int y = reverseBytes ^ 0x1a4ad28e;
        // Rows are capped at 16 and each row at 16 entries, with null rows skipped, so at most 256
        // values are read.
        int n = (mtx == null) ? 0 : Math.min(mtx.length, 16);
        for (int i = 0; i < n; i++) {
            int[] row = mtx[i];
            if (row == null) continue;
            int w = Math.min(row.length, 16);
            for (int j = 0; j < w; j++) {
                // Each row's first w entries are read from the right end, index w - 1 down to 0.
                int v = mtx[i][w - 1 - j];
                int t = q + (((y | m) ^ y & 0x2a0) - (Integer.bitCount(q) ^ m));
                int rotateRight = Integer.rotateRight(y, 0);
                int shift = m & 0x1f;
                int u = y ^ rotateRight - Integer.rotateRight(m, shift);
                int z = u - (((state | m) ^ m & 0x3d3) + m * u);
                // The value enters only through Integer.highestOneBit(v), so v contributes its top
                // set bit, or the sign bit when v is negative.
                y = z - ((Integer.highestOneBit(v) ^ z) + (state + z) * 157) ^ Integer.rotateLeft(m, shift);
                q = t ^ (state + t) * 459;
            }
        }
        // The high half is the rotated-and-XORed mix, and the low half is q read unsigned.
        return (long) (Integer.rotateLeft(q, 14) ^ m ^ y) << 32 ^ q & 0xffffffffL;
    }

    // map each position to a printable character from the mix state
    public String stretchText(String s) {
        int h = state;
        int reverseBytes = Integer.reverseBytes(h);
        int x = 441111030;
        int m = reverseBytes ^ 0x1a4ad1f6;
        // At most 64 characters are produced, one per position of the input, and a null string
        // gives an empty string.
        int n = (s == null) ? 0 : Math.min(s.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < n; i++) {
            s.charAt(i);
            int cur = state;
            m ^= (x ^ cur) + (x - m);
            int t = x ^ (x ^ cur);
            int y = t + (t - m - (t + cur) * 137);
            Integer.highestOneBit(cur);
            for (int j = 0; j < 4; j++) {
                y += (m + m) * 461 + (y >>> (y & 0x1f));
            }
            h ^= (h | y) ^ h & 0x41;
            x = y ^ (h ^ m);
            // Precedence gives (rotateLeft(x, 25) ^ h ^ m) & 0x3f, then + 32, so every code lies
            // between 32 and 95.
            out.append((char) (((Integer.rotateLeft(x, 25) ^ h ^ m) & 0x3f) + 32));
        }
        return out.toString();
    }

    // map characters, read back to front, to printable characters
    public String mixText(String s) {
        int h = state;
        int reverse = Integer.reverse(h);
        int q = 441111050;
        int m = reverse ^ 0x1a4ad20a;
        int n = (s == null) ? 0 : Math.min(s.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // n caps the scan at 64, and the prefix is read from its last character back to its
            // first.
            char c = s.charAt(n - 1 - i);
            for (int j = 0; j < 4; j++) {
                h = h - (q >>> (m & 0x1f) ^ (h ^ q)) ^ (state ^ q);
            }
            Integer.highestOneBit(c);
            // The character enters q through (c + h) * 285; q then carries into the next
            // character's four rounds.
            q = h - state + (c + h) * 285;
            out.append((char) (((Integer.rotateLeft(q, 11) + m ^ h) & 0x3f) + 32));
        }
        return out.toString();
    }

    // simple obscure text by hashing
    public String obscureText(String s) {
        int h = state;
        int m = Integer.reverse(h) ^ 0x1a4ad474;
        int n = (s == null) ? 0 : Math.min(s.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // The first 64 characters are read in reverse; the output is built in that reversed
            // order, one character per input character.
            char c = s.charAt(n - 1 - i);
            int x = m + (Integer.bitCount(m) ^ h);
            int q = h + (Integer.lowestOneBit(441111668) ^ 0x1a4ad474);
            int t = x + (Integer.rotateRight(x, q & 0x1f) ^ x * q);
            m = t ^ Integer.rotateLeft(t, state & 0x1f);
            // This signed test sends every m of at least 420 to the branch driven by state and q;
            // smaller or negative values rebuild h from the character itself.
            if (420 <= m) {
                int cur = state;
                int u = q + (m - cur - (q + q));
                h = u - (cur + u) * 391;
            } else {
                h = 0x1a4ad474 ^ c;
            }
            out.append((char) (((Integer.rotateLeft(441111668, 23) ^ h ^ m) & 0x3f) + 32));
        }
        return out.toString();
    }

    // build a 5-bin histogram from string
    public int[] histogramText(String s) {
        int h = state;
        Integer.reverseBytes(h);
        // A null string is treated as empty, which gives five zero bins.
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        int[] bins = new int[5];
        int m = 441110889;
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int cur = state;
            int y = h + c ^ h - cur;
            // The low two bits of state ^ m choose the update: 0 resets m, 2 rebuilds m from h and
            // y, and 1 or 3 leave m unchanged.
            int sel = (cur ^ m) & 3;
            if (sel != 0) {
                if (sel == 2) {
                    m = (h >>> (m & 0x1f)) + Integer.rotateLeft(y, h & 0x1f);
                }
            } else {
                m = h - h;
            }
            h = m - m;
            int q;
            if ((m ^ m) >= c) {
                int t = y ^ y * c + (h - state);
                q = t - (c + t) * 89;
            } else {
                q = y ^ (c + y ^ (Integer.reverseBytes(y) ^ m));
            }
            // The masked value modulo 5 picks a bin from 0 to 4, and each character adds (q & 3) +
            // 1, so bin totals sum to between n and 4n.
            bins[((Integer.rotateLeft(m, 29) + q ^ h) & 0x7fffffff) % 5] += (q & 3) + 1;
        }
        return bins;
    }

    // bucketize, read back to front, into 7 bins
    public Map<Integer, List<Integer>> bucketizeReverse(
            int[] a) {
        int h = state;
        int reverse = Integer.reverse(h);
        int y = 441111228;
        int m = reverse ^ 0x1a4ad2bc;
        int n = (a == null) ? 0 : Math.min(a.length, 32);
        Map<Integer, List<Integer>> out = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            // Elements are read from a[n - 1] down to a[0]; for a 40-element array, that means
            // indices 31 down to 0.
            int v = a[n - 1 - i];
            int t = y ^ (m ^ h) - (m << (state & 0x1f));
            for (int j = 0; j < 1; j++) {
                if (h - m == m) {
                    h -= ((h | t) ^ h & 0x1be) - ((t | t) ^ t & 0x1d6);
                } else {
                    h ^= m - h;
                }
            }
            int u = m ^ Integer.rotateLeft(t, m & 0x1f) + h * t;
            for (int j = 0; j < 3; j++) {
                // u + t is compared signed with j (0, 1, 2), so any negative sum takes the first
                // branch.
                if (u + t < j) {
                    t -= u ^ h;
                } else {
                    h += state * h;
                }
            }
            y = t - ((t + h) * 359 + (Integer.reverseBytes(state) ^ t))
                    ^ (Integer.reverse(h) ^ h) + (Integer.highestOneBit(state) ^ u);
            m = u + Integer.rotateRight(h, v & 0x1f);
            // Masking the sign bit keeps the remainder in 0 to 6. TreeMap then returns those keys
            // in ascending order.
            int rem = ((Integer.rotateLeft(y, 17) + m ^ h) & 0x7fffffff) % 7;
            // Each bucket list stores v ^ m, in reversed input order.
            out.computeIfAbsent(
                            rem, k -> new ArrayList<>())
                    .add(v ^ m);
        }
        return out;
    }

    // mix values, then insertion sort with optional descending order
    public int[] sortPermute(int[] a, boolean desc) {
        int h = state;
        int bitCount = Integer.bitCount(h);
        int y = 441111703;
        int m = bitCount ^ 0x1a4ad497;
        int n = (a == null) ? 0 : Math.min(a.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = a[i];
            // t is recomputed at once inside the loop below, so its value here does not reach the
            // result.
            int t = m + (Integer.rotateRight(m, m & 0x1f) + (h + m) * 757);
            h -= (y << (v & 0x1f)) - ((h | y) ^ h & 0x34b);
            for (int j = 2; j >= 0; j--) {
                t = ((h | v) ^ h & 0x11f) + (h + v);
                h += t * j ^ (y + h) * 263;
            }
            // 3 & (t ^ y) chooses the update: 0 adds a term built from v, 1 folds y's lowest bit
            // into y, 2 rebuilds h from t, and 3 multiplies t by y.
            int sel = 3 & (t ^ y);
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        t *= y;
                    } else {
                        h = Integer.bitCount(t) ^ t;
                    }
                } else {
                    y += Integer.lowestOneBit(y) ^ y;
                }
            } else {
                t += (v + h) * 483;
            }
            m = t ^ (h ^ y);
            y ^= h + h ^ Integer.rotateRight(y, h & 0x1f);
            out[i] = Integer.rotateLeft(y, 10) ^ h ^ m;
        }
        // This is the same insertion sort as sortInts. The strict comparisons leave equal values
        // in place, and at most 32 values means at most 496 shifts.
        for (int i = 1; i < n; i++) {
            int x = out[i];
            int j = i - 1;
            while (j >= 0
                    && (desc
                            ? out[j] < x
                            : out[j] > x)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = x;
        }
        return out;
    }

    // simple mixing of two ints
    public int mixPair(int a, int b) {
        int z = b ^ a ^ state;
        // 441111644 >> (a & 31) is an arithmetic shift of a positive constant, so it lies between
        // 0 and 441111644.
        int m = (Integer.reverse(z) ^ 0x1a4ad45c ^ (z ^ a)) - (z - z)
                + ((441111644 >> (a & 0x1f)) - (z - z));
        int t = Integer.reverseBytes(state) ^ z;
        int u = z + (Integer.lowestOneBit(a) ^ z ^ t);
        return u ^ Integer.rotateLeft(441111644, 24)
                + (441111644 - m + ((u | 0x1a4ad45c) ^ u & 0x311));
    }

    // non-linear mix with state
    public int hashPair(int a, int b) {
        int z = b ^ a ^ state;
        int reverseBytes = Integer.reverseBytes(z);
        int x = 441111371;
        int y = reverseBytes ^ 0x1a4ad34b;
        // Three rounds alternate between z and x, and each uses the other's current value as a
        // shift or rotation count.
        for (int i = 0; i < 3; i++) {
            z -= y * x;
            x -= Integer.rotateRight(z, z & 0x1f) - (z << (x & 0x1f));
        }
        int t = x - a ^ y - state;
        Integer.rotateRight(y, t & 0x1f);
        int shift = a & 0x1f;
        Integer.rotateRight(y, shift);
        // Four rounds rebuild y from (y & 0x189) ^ (y | t) plus a term from state and x.
        for (int i = 0; i < 4; i++) {
            y = (y & 0x189 ^ (y | t)) + (Integer.lowestOneBit(state) ^ x);
        }
        int u = x + (x << shift ^ (Integer.bitCount(t) ^ x));
        int w = (y - state ^ u) - (t + t);
        return Integer.rotateLeft(w ^ (Integer.bitCount(t) ^ w) - (t - state), 9) + y ^ t;
    }

    // fold two ints with the state
    public int foldPair(int a, int b) {
        int z = b ^ a ^ state;
        int y = Integer.reverse(z) ^ 0x1a4ad379;
        int w = z ^ Integer.lowestOneBit(z) ^ ((0x1a4ad379 | state) ^ 0x211);
        // This is an unsigned shift by a's low five bits, so q is never negative once the shift
        // count is nonzero.
        int q = w >>> (a & 0x1f);
        int m = w ^ ((q | q) ^ q & 0x19d) + (Integer.reverseBytes(a) ^ w);
        int t = q + m ^ (m ^ y);
        // The signed comparison of m >>> (y & 31) against t picks which pair of values changes.
        if (m >>> (y & 0x1f) < t) {
            int st = state;
            m -= y + st - (a ^ m);
            y ^= y ^ st;
        } else {
            t ^= a ^ t;
        }
        return Integer.rotateLeft(t, 9) - y ^ m;
    }

    // digest matrix into a long
    public long digestMatrix(int[][] mtx) {
        int m = state;
        int reverseBytes = Integer.reverseBytes(m);
        int q = 441111750;
        int h = reverseBytes ^ 0x1a4ad4c6;
        // Rows are capped at 16 and each row at 16 entries, read left to right, and null rows are
        // skipped.
        int n = (mtx == null) ? 0 : Math.min(mtx.length, 16);
        for (int i = 0; i < n; i++) {
            int[] row = mtx[i];
            if (row == null) continue;
            int w = Math.min(row.length, 16);
            for (int j = 0; j < w; j++) {
                int v = mtx[i][j];
                q -= m + q;
                h = m * v;
                // This parses as ((v | m) ^ (m & 0x14)) & 3, which chooses among the four cases.
                switch (((v | m) ^ m & 0x14) & 3) {
                    case 0:
                        h -= h + m;
                        break;
                    case 1:
                        q = m ^ h ^ q;
                        break;
                    case 2:
                        m += (Integer.reverse(state) ^ h) - ((m | m) ^ m & 0x39c);
                        break;
                    case 3:
                        h = Integer.reverse(h) ^ h ^ h;
                        break;
                    default:
                        m += q << (state & 0x1f);
                        break;
                }
            }
        }
        // The high half is (rotateLeft(q, 12) ^ m ^ h), and the low half is q read unsigned.
        return (long) (Integer.rotateLeft(q, 12) ^ m ^ h) << 32 ^ q & 0xffffffffL;
    }

    // sequence of up to 64 mixed longs
    public List<Long> sequenceSquares(int n) {
        int m = state ^ n;
        int reverseBytes = Integer.reverseBytes(m);
        int q = 441111570;
        int h = reverseBytes ^ 0x1a4ad412;
        List<Long> out = new ArrayList<>();
        // len clamps n into 0 to 64, and n also seeds m through state ^ n.
        int len = Math.min(64, Math.max(0, n));
        for (int i = 0; i < len; i++) {
            int t = m - (h + q) * 377 ^ ((h + h) * 85 ^ (Integer.lowestOneBit(h) ^ q));
            // ((t + h) * 207) & 3 picks the update: 0 shifts t into h, 1 doubles h and adds i, and
            // 2 or 3 update q.
            switch ((t + h) * 207 & 3) {
                case 0:
                    h -= t >> (h & 0x1f);
                    break;
                case 1:
                    h += h + i;
                    break;
                default:
                    q -= (q + t) * 171;
                    break;
            }
            q = h - q ^ q >>> (state & 0x1f);
            int u = q ^ h;
            m = t + (t * i - u);
            h += u;
            // The high half is (rotateLeft(q, 30) - h) ^ m, and the low half is q read unsigned.
            out.add((long) (Integer.rotateLeft(q, 30) - h ^ m) << 32 ^ q & 0xffffffffL);
        }
        return out;
    }

    // mix bytes with the state
    public byte[] wrapBytes(byte[] a, int bias) {
        int h = bias ^ state;
        int bitCount = Integer.bitCount(h);
        int m = 441110944;
        int q = bitCount ^ 0x1a4ad1a0;
        int n = (a == null) ? 0 : Math.min(a.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte w = a[i];
            for (int j = 0; j < 4; j++) {
                // Integer.reverse acts on the sign-extended byte. A negative w fills the low 24
                // bits of the reversed value with ones; for example, w = -1 reverses to -1.
                h = (h ^ (Integer.reverse(w) ^ q)) - (m * q ^ state * q);
            }
            int x = m ^ Integer.rotateRight(h, q & 0x1f);
            int y = h ^ (Integer.bitCount(w) ^ q) - (q ^ x);
            // The branch depends only on q, through the test (q + q) * 619 != 12.
            if ((q + q) * 619 != 12) {
                x ^= (q + x) * 505;
                q ^= y - state + Integer.rotateRight(x, y & 0x1f);
            } else {
                q -= Integer.reverse(state) ^ y;
            }
            h = y ^ (q ^ x);
            m = x ^ ((h + q) * 795 ^ (h + h) * 509);
            out[i] = (byte) (Integer.rotateLeft(m, 26) ^ h ^ q);
        }
        return out;
    }

    // mix values, then selection sort with optional descending order
    public int[] sortOrdered(int[] a, boolean desc) {
        int m = state;
        int reverseBytes = Integer.reverseBytes(m);
        int y = 441111225;
        int h = reverseBytes ^ 0x1a4ad2b9;
        int n = (a == null) ? 0 : Math.min(a.length, 32);
        int[] out = new int[n];
        // The first pass writes mixed values into a new array, at most 32, and only reads the
        // input.
        for (int i = 0; i < n; i++) {
            int v = a[i];
            int shift = h & 0x1f;
            // The rotation of m by h's low bits is compared signed with 17; only the else branch
            // changes m here.
            if (Integer.rotateLeft(m, shift) >= 17) {
                Integer.rotateLeft(m, shift);
            } else {
                m += (h + y) * 543 ^ h >> (state & 0x1f);
            }
            int t = m ^ y - m;
            int u = t + ((t | v) ^ t & 0x2bb ^ ((y | y) ^ y & 0xf7));
            h = u * u ^ (y ^ v);
            m = (h | v) ^ h & 0x89;
            Integer.rotateRight(m, state & 0x1f);
            for (int j = 0; j < 2; j++) {
                h = (h ^ y) + (m + h) * 243;
            }
            y += Integer.rotateLeft(m, m & 0x1f) + Integer.rotateLeft(m, h & 0x1f);
            out[i] = Integer.rotateLeft(y, 2) - h ^ m;
        }
        // This selection sort matches the one in selectSort: the smallest remaining value is
        // swapped into slot i, or the largest with desc.
        for (int i = 0; i < n; i++) {
            int best = i;
            for (int j = i + 1; j < n; j++) {
                if (desc ? out[j] > out[best] : out[j] < out[best]) {
                    best = j;
                }
            }
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    // scan string chars to build counts in 10 bins
    public int[] histogramChars(String s) {
        int h = state;
        int reverseBytes = Integer.reverseBytes(h);
        int y = 441111083;
        int m = reverseBytes ^ 0x1a4ad22b;
        // A null string is treated as empty, so all ten bins stay zero.
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        int[] bins = new int[10];
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            // The low two bits of m * y choose which of m, h or y is updated for this character.
            switch (m * y & 3) {
                case 0:
                    m = h * h ^ y - state;
                    break;
                case 1:
                    h -= m - state ^ m >>> (y & 0x1f);
                    break;
                case 2:
                    h = h ^ Integer.reverseBytes(c) ^ y - m;
                    break;
                default:
                    y ^= ((m | c) ^ m & 0x13f) + ((state | h) ^ h & 0x2fb);
                    break;
            }
            if (y >>> (state & 0x1f) <= y) {
                y += Integer.rotateLeft(y, y & 0x1f) ^ (h + m) * 171;
            } else {
                h = Integer.rotateLeft(y, h & 0x1f);
            }
            int t = h - (((m | h) ^ m & 0x1fd) + (m + h) * 725);
            h = t + (y - t - (m << (c & 0x1f)));
            m ^= m >> (state & 0x1f);
            // The masked mix modulo 10 picks a bin from 0 to 9, and each character adds (m & 3) +
            // 1, between 1 and 4.
            bins[((Integer.rotateLeft(y, 9) + m ^ h) & 0x7fffffff) % 10] += (m & 3) + 1;
        }
        return bins;
    }

    // split a reversed string into small tokens using mixing
    public List<String> splitTokens(String s) {
        int h = state;
        int m = 0x1a4ad2f3 ^ Integer.reverseBytes(h);
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // n caps the scan at 64, and the prefix is read from its last character back to its
            // first, as in chunkString.
            char c = s.charAt(n - 1 - i);
            int st = state;
            int v = (h >> (st & 0x1f)) - (Integer.highestOneBit(st) ^ h);
            for (int j = 0; j < 2; j++) {
                int t = h + (v + m ^ ((h | h) ^ h & 0x137));
                h = t - (t + v - (Integer.reverse(v) ^ m));
            }
            m = m & 0x7a ^ (m | v) ^ (h ^ c);
            int t = h ^ (state + h) * 339;
            h = t + ((t | t) ^ t & 0x3a);
            cur.append(c);
            // A token ends after the current character whenever bit 0 of (rotateLeft(v, 28) + m) ^
            // h is clear. Tokens are never empty, and the leftover is added after the loop.
            if (((Integer.rotateLeft(v, 28)
                                            + m
                                    ^ h)
                            & 1)
                    == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }
}
