/*
 * Deterministic integer mixing routines that turn ints, longs, doubles, bytes, strings, string
 * maps and int matrices into hashes, scaled or sorted arrays, split tokens, histograms and renamed
 * map entries. Each method reads the public seed field when called and keeps all other working
 * values in locals, so calls share no state beyond seed and may run in any order, but changing
 * seed changes every later result. Reference inputs are capped before mixing (32 array elements,
 * 64 characters, 16 by 16 matrix cells), and a null array, string, map or matrix is treated as
 * empty. Int arithmetic wraps silently on overflow throughout.
 */
package app.hash58;

import app.hash81.MixHasher4;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class DigestMixer {

    /**
     * Public and mutable; no method shown assigns it, so its value at call time is what each
     * method mixes in.
     */
    public int seed = 869736;
    /**
     * Fixed once by the no-argument constructor.
     */
    public final long baseKey;

    public DigestMixer() {
        baseKey = 395137737L;
    }

    // ---------- mixToLongs ----------

    public long[] mixToLongs(int[] values) {
        // Shift amounts below are masked with 0x1f, keeping them in 0..31.
        int state = seed;
        Integer.reverseBytes(state);
        // Null gives an empty result array; longer inputs are truncated to their first 32 values.
        int len = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[len];
        int acc = 395138454;
        long checksum = 0L;
        for (int i = 0; i < len; i++) {
            int v = values[i];
            // Overflow is expected here: state * state wraps, so mix is not monotonic in v.
            int mix = (Integer.lowestOneBit(state) ^ acc ^ v) + state * state;
            int t = (mix + mix) * 33 + (acc - (mix >> (acc & 0x1f))) * state;
            int tail;
            // Because mix * seed can overflow, this test is not a sign check on seed; it picks the
            // tail formula per element.
            if (mix * seed >= mix) {
                tail = t + (state - mix + ((state | mix) ^ state & 0x30b));
            } else {
                tail = (t >>> (seed & 0x1f)) - (state + mix);
            }
            // The condition is checked again each round because state changes inside the loop; if
            // the else branch runs, tail ends as mix minus the last such round number, so a later
            // round overwrites an earlier one.
            for (int round = 0; round < 3; round++) {
                if (mix + state >= 19) {
                    state += state ^ mix;
                } else {
                    tail = mix - round;
                }
            }
            // acc and state carry into the next element, so each output depends on all earlier
            // inputs.
            acc = (seed ^ mix) + (state >>> (tail & 0x1f)) + tail;
            // running sum of packed (high, low) words
            checksum += (long) (mix ^ (Integer.rotateLeft(acc, 5) ^ state)) << 32 ^ acc & 0xffffffffL;
            // out[i] is a prefix sum: out[0] holds only the first packed word, and out[2] is the
            // sum of three. The long addition wraps on overflow.
            out[i] = checksum;
        }
        return out;
    }

    // ---------- prefixKeys ----------

    public Map<String, String> prefixKeys(Map<String, String> map, String prefix) {
        int state = seed;
        // bits is used only to seed c.
        int bits = Integer.bitCount(state);
        int b = 395138426;
        int c = bits ^ 0x178d557a;
        Map<String, String> out = new LinkedHashMap<>();
        // A null map returns the new empty map rather than null.
        if (map == null) {
            return out;
        }
        String pre = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : map.entrySet()) {
            // String.valueOf turns a null key into the text "null", so hashCode below cannot
            // throw.
            String key = String.valueOf(e.getKey());
            int hk = key.hashCode();
            c -= (b + b) * 565;
            b ^= Integer.lowestOneBit(state);
            int d = state ^ b - b + (b >>> (c & 0x1f));
            // With wrapping arithmetic d - (d - seed) is exactly seed, so state restarts from seed
            // for each entry while b and c carry over from earlier entries.
            state = d - (d - seed);
            int i = 4;
            while (i > 0) {
                // Parsed as (seed | b) ^ (b & 0x148); b does not change inside this loop, so all
                // four rounds take the same branch.
                if (((seed | b) ^ b & 0x148) < b) {
                    state += c * hk ^ (b + state) * 891;
                } else {
                    c = Integer.rotateRight(b, c & 0x1f) - (c - state);
                }
                i--;
            }
            // The suffix is the unsigned hex of a mixed int, one to eight lowercase digits with no
            // leading zeros. Because b and c carry across entries, the suffix depends on entry
            // order. LinkedHashMap keeps input order; if two entries produce the same output key,
            // the later value replaces the earlier one and the key keeps its first position.
            out.put(pre + key + Integer.toHexString(Integer.rotateLeft(b, 4) - c ^ state), String.valueOf(e.getValue()));
        }
        return out;
    }

    // ---------- scramble ----------

    public int scramble(int x) {
        // A pure function of x and seed with no carried state.
        int a = seed ^ x;
        int swapped = Integer.reverseBytes(a);
        int d = 395138452;
        int e = swapped ^ 0x178d5594;
        for (int i = 0; i < 4; i++) {
            // d starts from a constant and is compared against the round number, so each of the
            // four rounds may take either branch.
            if (d - seed <= i) {
                d ^= Integer.rotateLeft(a, e & 0x1f) + (d + a) * 871;
            } else {
                e -= a;
            }
        }
        int g = d - (Integer.bitCount(x) ^ d);
        int h = e + (Integer.lowestOneBit(seed) ^ g);
        int k = a >>> (x & 0x1f);
        // Additive operators bind tighter than ^, so this is (k - seed * g) XOR (rotateLeft(g, 27)
        // + h + (g << (k & 0x1f))).
        return k - seed * g ^ Integer.rotateLeft(g, 27) + (h + (g << (k & 0x1f)));
    }

    // ---------- insertionSortInts ----------

    public int[] insertionSortInts(int[] arr, boolean asc) {
        // The first loop replaces each input with a mixed value; the second sorts those mixed
        // values, so the result is not a permutation of arr.
        int bits = Integer.bitCount(seed);
        int a = 395137919;
        int c = bits ^ 0x178d537f;
        // Null gives an empty array; only the first 32 elements are used.
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int j = 0; j < n; j++) {
            int v = arr[j];
            int e = ((a | v) ^ a & 0xdb) + a * a;
            int round = 4;
            // Runs four times with round going 4, 3, 2, 1, because the test is done after the
            // decrement.
            do {
                if ((c ^ round) < a) {
                    a ^= seed * e ^ (c ^ seed);
                } else {
                    e ^= c - a + (e + round);
                }
            } while (--round > 0);
            c ^= Integer.reverseBytes(seed) ^ e ^ ((e | seed) ^ e & 0x379);
            // a and c carry into the next element, so a value's mixed form depends on its position
            // and on earlier inputs.
            a = a - (e * a ^ c * e) - Integer.rotateRight(e, v & 0x1f);
            out[j] = Integer.rotateLeft(a, 13) - c ^ e;
        }
        // Insertion sort over at most 32 values. The strict comparison in both directions leaves
        // equal values in their original order. Example ascending on [3, 1, 2]: p = 1 shifts 3
        // right to give [1, 3, 2]; p = 2 shifts 3 again to give [1, 2, 3].
        for (int p = 1; p < n; p++) {
            int key = out[p];
            int q = p - 1;
            // asc selects the comparison: > moves larger values right, < moves smaller values
            // right for descending order.
            while (q >= 0 && (asc ? (out[q] > key) : (out[q] < key))) {
                out[q + 1] = out[q];
                q = q - 1;
            }
            out[q + 1] = key;
        }
        return out;
    }

    // ---------- scaleDoubles ----------

    public double[] scaleDoubles(double[] arr) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int b = 395138181;
        // c is never reassigned in the loop below, so the divisor in the output line is the same
        // for every element of one call.
        int c = bits ^ 0x178d5485;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        double[] out = new double[n];
        for (int m = 0; m < n; m++) {
            // The cast keeps only the low 32 bits of the IEEE 754 bit pattern.
            int low = (int) Double.doubleToLongBits(arr[m]);
            int d = b - (Integer.reverseBytes(state) ^ b);
            int e = d - (state + c - (c ^ seed));
            state -= ((c | seed) ^ c & 0x1d9) + (c ^ c);
            int f = e + state;
            b = f + ((low | f) ^ f & 0x259);
            // The multiplier is a 7-bit mixed value plus one, so 1..128. Converting c to double
            // before Math.abs avoids the int overflow of Math.abs(Integer.MIN_VALUE), and the +1
            // keeps the divisor at least 1. Zero, sign, NaN and infinities pass through the
            // multiplication unchanged in kind.
            out[m] = arr[m] * (((Integer.rotateLeft(b, 5) - c ^ state) & 0x7f) + 1.0) / (Math.abs((double) c) + 1.0);
        }
        return out;
    }

    // ---------- gcdHash ----------

    public long gcdHash(int a, int b) {
        int c = a ^ b ^ seed;
        int d = Integer.reverseBytes(c) ^ 0x178d546c;
        int e = c - (((d | a) ^ d & 0x1fa) + (c + a));
        int f = 395138156 + (d + a) * 145;
        int g;
        // Compares f with its bit reversal XORed in; only results below 21, including all
        // negatives, take the first branch.
        if ((Integer.reverse(f) ^ f) < 21) {
            e += Integer.rotateRight(f, a & 0x1f);
            g = d ^ (Integer.lowestOneBit(seed) ^ e);
        } else {
            g = d - (f + f) * 489;
        }
        int h = 4;
        // Four rounds with h going 4 down to 1; the else branch uses an arithmetic shift, so g
        // keeps its sign.
        do {
            if (Integer.rotateRight(f, g & 0x1f) > h) {
                g += g + g - (Integer.bitCount(g) ^ f);
            } else {
                g >>= seed & 0x1f;
            }
        } while (--h > 0);
        int k = f - a;
        // Widening to long before Math.abs keeps Integer.MIN_VALUE as 2^31 instead of staying
        // negative. Adding at least 1 to each side keeps both operands positive, so the Euclid
        // loop below never divides by zero and ends with p at least 1.
        long p = Math.abs((long) a) + (e & 0xff) + 1L;
        long q = Math.abs((long) b) + (k & 0xff) + 1L;
        // Euclid's algorithm. Example p = 12, q = 18: t = 12 gives (18, 12); t = 6 gives (12, 6);
        // t = 0 gives (6, 0), so p = 6.
        while (q != 0L) {
            long t = p % q;
            p = q;
            q = t;
        }
        // p is now the gcd of the two offset magnitudes
        return p ^ (e ^ Integer.rotateLeft(k, 5) ^ g);
    }

    // ---------- fold ----------

    public int fold(int x) {
        // A pure function of x and seed.
        int a = seed ^ x;
        int b = Integer.reverseBytes(a) ^ 0x178d55bd;
        for (int i = 0; i < 2; i++) {
            // highestOneBit(i) is 0 for i = 0 and 1 for i = 1, so the two rounds test b >= 2 and
            // then (b ^ 1) >= 2.
            if ((Integer.highestOneBit(i) ^ b) >= 2) {
                b = (b + a) * 443 ^ (seed ^ 0x178d55bd);
            } else {
                a -= 790276986;
            }
        }
        int g = 395138493 - ((a | b) ^ a & 0x4a ^ (Integer.reverse(b) ^ a));
        // g ^ g is zero, so t is a + g + x.
        int t = a + ((g ^ g) + (g + x));
        int h = b - (g >>> (seed & 0x1f));
        // Parsed as t ^ (rotateLeft(g, 2) - (t ^ (h - (x ^ h ^ (seed + h))))).
        return t ^ Integer.rotateLeft(g, 2) - (t ^ h - (x ^ h ^ seed + h));
    }

    // ---------- scaleByMix ----------

    public double[] scaleByMix(double[] arr) {
        int state = seed;
        int rev = Integer.reverse(state);
        int b = 395138110;
        // Unlike scaleDoubles, c is updated per element here, so the divisor changes along the
        // array.
        int c = rev ^ 0x178d543e;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        double[] out = new double[n];
        for (int j = 0; j < n; j++) {
            // The low 32 bits of the double's bit pattern, read as a signed int.
            int k = (int) Double.doubleToLongBits(arr[j]);
            for (int l = 0; l < 3; l++) {
                // The shift happens before the comparison: (b << l) > 28.
                if (b << (l & 0x1f) > 28) {
                    b -= c - seed;
                } else {
                    state -= (b + state) * 117 - (Integer.bitCount(state) ^ b);
                }
            }
            int d = c + b;
            int e = b + ((d + d) * 265 + ((d | c) ^ d & 0x366));
            // The signed comparison with k chooses between two ways of rebuilding state for this
            // element.
            if ((Integer.lowestOneBit(seed) ^ c) >= k) {
                int f = d - (e + c) * 179;
                state = f ^ (e >> (e & 0x1f)) - Integer.rotateRight(f, c & 0x1f);
            } else {
                state = d - ((d ^ e) - Integer.rotateRight(d, k & 0x1f));
            }
            c -= Integer.rotateRight(state, state & 0x1f) - (e - c);
            b = e ^ (e >>> (e & 0x1f)) - (Integer.highestOneBit(c) ^ c);
            // Same scaling rule as scaleDoubles: a factor of 1..128 divided by |c| + 1.
            out[j] = arr[j] * (((Integer.rotateLeft(b, 11) ^ state ^ c) & 0x7f) + 1.0) / (Math.abs((double) c) + 1.0);
        }
        return out;
    }

    // ---------- pairHash ----------

    public long pairHash(int a, int b) {
        // Only the bit count of a ^ b ^ seed enters c, so many (a, b) pairs share the same c.
        int c = Integer.bitCount(a ^ b ^ seed) ^ 0x178d54da;
        int d = (seed + 395138266) * 847 ^ (Integer.highestOneBit(395138266) ^ c);
        int e = (seed | c) ^ c & 0x2c0;
        int shift = d & 0x1f;
        int f = c ^ e - Integer.rotateLeft(c, shift);
        int g = 395138266 + (Integer.reverseBytes(395138266) ^ d);
        int h = f - ((g << shift) - (g - g));
        int k;
        // The low two bits choose the formula for k; values 2 and 3 both fall to default.
        switch ((Integer.reverseBytes(a) ^ g) & 3) {
            case 0: k = d - ((g | h) ^ g & 0x28a); break;
            case 1: k = d + d * h; break;
            default: k = d - (Integer.rotateLeft(g, seed & 0x1f) ^ (d + g));
        }
        // As in gcdHash, long magnitudes plus a positive offset keep both Euclid operands at least
        // 1.
        long p = Math.abs((long) a) + (k & 0xff) + 1L;
        long q = Math.abs((long) b) + (g & 0xff) + 1L;
        while (q != 0L) {
            long t = p % q;
            p = q;
            q = t;
        }
        // p is now the gcd of the two offset magnitudes
        return p ^ (k ^ Integer.rotateLeft(g, 30) + h);
    }

    // ---------- rehash ----------

    public int rehash(int x) {
        int a = seed ^ x;
        int b = Integer.reverseBytes(a) ^ 0x178d5306;
        for (int i = 0; i < 3; i++) {
            // Subtracting the negative constant adds it; this repeats three times, each using the
            // updated a.
            a ^= ((b | a) ^ b & 0x2d4) - -1551309788;
        }
        int c = 0x178d5306 ^ seed * 395137798 - (Integer.reverseBytes(x) ^ a);
        int shift = x & 0x1f;
        // e is fixed after this line and feeds both the loop below and the return value.
        int e = b - (0 - ((a | x) ^ a & 0xe8)) + (Integer.rotateRight(a, shift) + (c << (c & 0x1f)));
        // Four rounds in which a and c feed each other; the fixed shift comes from the low five
        // bits of x.
        for (int i = 0; i < 4; i++) {
            a = (a + c) * 757 + (c << shift);
            c ^= e + a;
        }
        // Parsed as (e >>> (a & 0x1f)) ^ (rotateLeft(c, 8) + e).
        return e >>> (a & 0x1f) ^ Integer.rotateLeft(c, 8) + e;
    }

    // ---------- combine ----------

    public int combine(int y) {
        // u is the result of MixHasher4's scrambleInt applied to y, using a new instance on each
        // call; everything after depends on y only through u.
        int u = new MixHasher4().scrambleInt(y);
        int a = seed ^ u;
        int rev = Integer.reverse(a);
        int c = 395138350;
        // Additive operators bind first: (rev ^ K) - (a ^ K ^ (seed + a)).
        int b = (rev ^ 0x178d552e) - (a ^ 0x178d552e ^ seed + a);
        for (int round = 0; round < 2; round++) {
            if ((Integer.lowestOneBit(c) ^ c) >= b) {
                a -= (a ^ u) + Integer.rotateLeft(c, b & 0x1f);
            } else {
                c -= c - b + ((c | round) ^ c & 0x88);
            }
        }
        // (a - a) is zero, so e is lowestOneBit(a) ^ b.
        int e = a - a ^ (Integer.lowestOneBit(a) ^ b);
        int mixed = Integer.rotateRight(a, u & 0x1f) - Integer.rotateLeft(e, a & 0x1f) ^ a;
        // mixed ^ mixed is zero, so this returns mixed ^ (rotateLeft(e, 2) + b).
        return mixed ^ Integer.rotateLeft(e - (mixed ^ mixed), 2) + b;
    }

    // ---------- splitString ----------

    public String[] splitString(String input) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int b = 395138198;
        int c = swapped ^ 0x178d5496;
        String s = input == null ? "" : input;
        // Only the first 64 characters are used, and they are read from the 64th back to the
        // first.
        int len = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            // Characters are taken in reverse, so joining the returned tokens gives the reversed
            // prefix.
            char ch = s.charAt(len - 1 - i);
            b = c - b;
            // c - c is zero, so state simply gains c.
            state = state - (c - c) + c;
            int d = c - Integer.rotateLeft(c, ch & 0x1f);
            c = d ^ (b >> (d & 0x1f)) - (b ^ state);
            // The character is appended before the break test, so a token is never empty and no
            // character is dropped.
            cur.append(ch);
            // end of token
            if (((Integer.rotateLeft(b, 14) + c ^ state) & 2) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Keeps a trailing token that never met the break test; an empty input yields an empty
        // array.
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out.toArray(new String[out.size()]);
    }

    // ---------- bucketByHash ----------

    public Map<Integer, List<Integer>> bucketByHash(int[] arr) {
        int state = seed;
        int b = Integer.reverseBytes(state) ^ 0x178d5352;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<>();
        for (int k = 0; k < len; k++) {
            // Elements are visited from the last of the first 32 back to the first.
            int v = arr[len - 1 - k];
            int c = state ^ state + b - (state + state) * 327;
            for (int j = 0; j < 4; j++) {
                b += 0x178d5352 ^ c;
                c -= (c + b) * 17 - ((b | b) ^ b & 0x354);
            }
            state = c + ((c << (c & 0x1f)) + (b ^ Integer.reverse(c)));
            int d = (state | v) ^ state & 0x293;
            b = d - 395137874 * d;
            // Masking the sign bit makes the value nonnegative, so % 4 gives a bucket in 0..3;
            // without it a negative value would give a negative key.
            int bucket = ((Integer.rotateLeft(395137874, 6) + b ^ state) & 0x7fffffff) % 4;
            // Lists are created on first use, so the map holds only buckets that received a value,
            // keyed in order of first use.
            List<Integer> lst = out.get(bucket);
            if (lst == null) {
                lst = new ArrayList<>();
                out.put(bucket, lst);
            }
            // The stored value is v XOR b, not the input itself.
            lst.add(v ^ b);
        }
        return out;
    }

    // ---------- mixAndSortInts ----------

    public int[] mixAndSortInts(int[] arr, boolean asc) {
        int state = seed;
        int rev = Integer.reverse(state);
        int b = 395138613;
        int c = rev ^ 0x178d5635;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int k = 0; k < n; k++) {
            int v = arr[k];
            int round = 4;
            while (round > 0) {
                // The rotated state is compared as a signed int; negative values and values up to
                // 31 take the else branch.
                if (Integer.rotateLeft(state, state & 0x1f) > 31) {
                    b -= (b << (v & 0x1f)) - (seed + b);
                } else {
                    // state ^= state ^ (state & 0x2fa) leaves state equal to state & 0x2fa.
                    state ^= (state | state) ^ state & 0x2fa;
                }
                round--;
            }
            c = state - (c * b ^ b * v) + (b + b) * 901 + v;
            state = c >>> (c & 0x1f);
            // The stored value is mixed from b, state and c, so the sorted output is not a
            // reordering of arr.
            out[k] = Integer.rotateLeft(b, 20) ^ state ^ c;
        }
        // Same stable insertion sort as insertionSortInts, applied to the mixed values.
        for (int m = 1; m < n; m = 1 + m) {
            int key = out[m];
            int j = m - 1;
            while (j >= 0 && (asc ? (out[j] > key) : (out[j] < key))) {
                out[j + 1] = out[j];
                j = j - 1;
            }
            out[j + 1] = key;
        }
        return out;
    }

    // ---------- mixBytes ----------

    public byte[] mixBytes(byte[] data, int mode) {
        // mode only enters through this XOR with seed.
        int m = mode ^ seed;
        Integer.bitCount(m);
        int len = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[len];
        int a = 395137980;
        for (int i = 0; i < len; i++) {
            // A byte is signed, so in the int expressions below values 0x80..0xff become negative
            // ints.
            byte bb = data[i];
            // Parsed as (m | bb) ^ (m & 0x2f4).
            int b = (m | bb) ^ m & 0x2f4;
            int c = a - (bb ^ b);
            // The first branch also flips b; the second folds c and b into m.
            if (c - m != m) {
                c -= Integer.reverseBytes(c) ^ b ^ (Integer.lowestOneBit(m) ^ c);
                b = m - b;
            } else {
                m ^= c ^ b;
            }
            a = c + (Integer.rotateRight(b, c & 0x1f) ^ b - c);
            int d = m - (((m | b) ^ m & 0x2c6) - b * b);
            m = d - (d * a + (a ^ b));
            // The cast keeps the low 8 bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(a, 8) - b ^ m);
        }
        return out;
    }

    // ---------- prefixKeysHashed ----------

    public Map<String, String> prefixKeysHashed(Map<String, String> m, String prefix) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int b = 395138189;
        int c = swapped ^ 0x178d548d;
        Map<String, String> out = new LinkedHashMap<>();
        // A null map returns the new empty map; a null prefix becomes the empty string.
        if (m == null) return out;
        String pfx = (prefix == null) ? "" : prefix;
        for (Map.Entry<String, String> e : m.entrySet()) {
            // A null key becomes "null" and a null value is stored as the text "null".
            String raw = String.valueOf(e.getKey());
            int h = raw.hashCode();
            for (int i = 0; i < 2; i++) {
                // Two rounds, each testing the wrapped product c * seed against 28 and adding
                // either c - seed or c ^ state.
                c += c * seed > 28 ? c - seed : c ^ state;
            }
            int shift = b & 0x1f;
            state ^= (c + h) * 891 ^ c >> shift;
            // The low two bits pick how b or state changes; values 2 and 3 both adjust state
            // instead of b.
            switch ((Integer.reverseBytes(seed) ^ state) & 3) {
                case 0: b -= state * c; break;
                case 1: b = state << shift ^ (Integer.bitCount(h) ^ c); break;
                default: state -= seed ^ c;
            }
            int d = b >>> (h & 0x1f);
            int f = c + (d ^ (b ^ seed));
            c = f ^ (f + state) * 429 - (seed ^ state);
            // The hex suffix depends on carried b, c and state, so the same key gives different
            // output keys at different positions; output keys that coincide keep the later value.
            out.put(pfx + raw + Integer.toHexString(Integer.rotateLeft(b, 14) - c ^ state), String.valueOf(e.getValue()));
        }
        return out;
    }

    // ---------- hashMatrix ----------

    public long hashMatrix(int[][] mat) {
        int state = seed;
        int rev = Integer.reverse(state);
        int b = 395138316;
        int c = rev ^ 0x178d550c;
        // At most 16 rows and 16 columns are mixed; null rows are skipped and rows may differ in
        // length.
        int r = mat == null ? 0 : Math.min(mat.length, 16);
        for (int i = 0; i < r; i++) {
            int[] row = mat[i];
            if (row == null) continue;
            int cc = Math.min(row.length, 16);
            for (int j = 0; j < cc; j++) {
                // Each row is read from its last used column back to its first.
                int v = mat[i][cc - 1 - j];
                b -= seed * b - (Integer.lowestOneBit(c) ^ c);
                state ^= (seed | c) ^ c & 0x3cf;
                for (int k = 0; k < 3; k++) {
                    // b ^ b is zero; state drops by (b | v) ^ (b & 0x24a) each of three rounds.
                    state += (b ^ b) - ((b | v) ^ b & 0x24a);
                    c = state * c - (state - c);
                }
                c ^= b + state - (c ^ c);
            }
        }
        // High word rotateLeft(b, 30) ^ state ^ c, low word b as unsigned 32 bits; an empty matrix
        // still returns a value derived from seed.
        return (long) (Integer.rotateLeft(b, 30) ^ state ^ c) << 32 ^ b & 0xffffffffL;
    }

    // ---------- mixDoubles ----------

    public double[] mixDoubles(double[] arr) {
        int state = seed;
        int rev = Integer.reverse(state);
        int b = 395138239;
        int c = rev ^ 0x178d54bf;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // The low 32 bits of the double's bit pattern enter d through a multiply that wraps.
            int d = b - (((int) Double.doubleToLongBits(arr[i]) + b) * 995 - (state + b));
            b = d - (c + seed - (Integer.reverse(seed) ^ c));
            int e = c * b;
            state = e + ((seed ^ e) - (b + c) * 483);
            c ^= (state + b) * 859 - Integer.rotateLeft(state, b & 0x1f);
            // Same scaling rule as the other double methods, with c updated per element.
            out[i] = arr[i] * (((Integer.rotateLeft(b, 16) - c ^ state) & 0x7f) + 1.0) / (Math.abs((double) c) + 1.0);
        }
        return out;
    }

    // ---------- charHistogram ----------

    public int[] charHistogram(String s) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int b = 395138207;
        int c = bits ^ 0x178d549f;
        String t = (s == null) ? "" : s;
        int n = Math.min(t.length(), 64);
        // Twelve bins; each character adds 1 to 4 to one bin, so the bins sum to between n and 4n.
        int[] bins = new int[12];
        for (int i = 0; i < n; i++) {
            // Characters are visited in reverse over the first 64.
            char ch = t.charAt(n - 1 - i);
            c = ((state | c) ^ state & 0x16a) - c * c;
            b += state * state;
            int d = state ^ (c >>> (seed & 0x1f) ^ c << (seed & 0x1f)) ^ (c >> (b & 0x1f)) - (c ^ ch);
            int round = 1;
            // The body runs once, with round already decremented to 0.
            while (round > 0) {
                round--;
                c = Integer.rotateLeft(b, seed & 0x1f) ^ d - ch;
                b ^= Integer.rotateRight(c, round & 0x1f) + seed * c;
            }
            state = d - (c ^ b);
            // The sign bit is cleared before % 12, keeping the index in 0..11.
            bins[((Integer.rotateLeft(b, 1) + c ^ state) & 0x7fffffff) % 12] += (c & 3) + 1;
        }
        return bins;
    }

    // ---------- indexOfMatch ----------

    public int indexOfMatch(int[] arr, int target) {
        int a = seed ^ target;
        int swapped = Integer.reverseBytes(a);
        int b = 395138522;
        int c = swapped ^ 0x178d55da;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        // Stays -1 when nothing matches, including for null or empty input.
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int d = c ^ b;
            // Parsed as (d << (d & 0x1f)) & 3, choosing one of four updates; case 1 changes only
            // d.
            switch (d << (d & 0x1f) & 3) {
                case 0: b = (Integer.reverseBytes(seed) ^ a) - (b + d); break;
                case 1: d ^= d + d + ((a | d) ^ a & 0x19b); break;
                case 2: a += (Integer.bitCount(a) ^ b) - (b + d); break;
                default: b ^= (seed ^ b) + (d ^ b);
            }
            c = d ^ seed * a - (b - d);
            a += Integer.lowestOneBit(c) ^ c;
            b ^= v * c;
            // The test compares a mixed value with target, not arr[i] itself, and scanning goes on
            // after a match, so the last matching index is returned.
            if ((Integer.rotateLeft(b, 5) + c ^ a) == target) idx = i;
        }
        return idx;
    }

    // ---------- hashLongs ----------

    public long hashLongs(long[] arr) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int b = 395137933;
        int c = bits ^ 0x178d538d;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            long v = arr[i];
            // Folds the long by XORing its high and low halves.
            int vi = (int) (v ^ v >>> 32);
            // state is rebuilt from b for each element, so only b and c carry between elements.
            state = (b + b) * 985;
            // The arithmetic shift then & 3 selects one of the numbered cases.
            switch (state >> (b & 0x1f) & 3) {
                case 0: {
                    c ^= state * vi + (state - vi);
                    break;
                }
                case 1: {
                    int t = c + seed + ((seed | c) ^ c & 0x2e);
                    c = t ^ c;
                    break;
                }
                case 2: {
                    int t = c + state ^ state - c;
                    c = t ^ c;
                    break;
                }
                case 3: {
                    int t = state * b;
                    state ^= t - t;
                    break;
                }
                default: {
                    b = (vi + c) * 647;
                }
            }
            // Two rounds in which state and b feed each other.
            for (int k = 0; k < 2; k++) {
                state ^= b + c + (c - state);
                b += b + state;
            }
        }
        // High word rotateLeft(b, 28) - c ^ state, low word b as unsigned bits.
        return (long) (Integer.rotateLeft(b, 28) - c ^ state) << 32 ^ b & 0xffffffffL;
    }

    // ---------- foldMatrix ----------

    public long foldMatrix(int[][] mat) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int b = 395137828;
        int c = bits ^ 0x178d5324;
        // Same bounds as hashMatrix: up to 16 rows of 16 columns, null rows skipped, each row read
        // right to left.
        int r = mat == null ? 0 : Math.min(mat.length, 16);
        for (int i = 0; i < r; i++) {
            int[] row = mat[i];
            if (row == null) continue;
            int cc = Math.min(row.length, 16);
            for (int j = 0; j < cc; j++) {
                int v = mat[i][cc - 1 - j];
                // state ^ state is zero, so c becomes b + state + c.
                c = b + state - (state ^ state) + c;
                int d = b - (c - v);
                int k = 2;
                // Two rounds; the first branch needs the shifted c to equal exactly 7.
                do {
                    if (c << (d & 0x1f) == 7) {
                        d -= state;
                    } else {
                        d = (d ^ Integer.reverse(seed)) + (state + state) * 615;
                    }
                } while (--k > 0);
                state -= (d | state) ^ d & 0x23f;
                b = (v + c) * 35 ^ (Integer.reverseBytes(seed) ^ state ^ state + state);
            }
        }
        // Packs rotateLeft(b, 25) ^ state ^ c into the high word and b into the low word.
        return (long) (Integer.rotateLeft(b, 25) ^ state ^ c) << 32 ^ b & 0xffffffffL;
    }

    // ---------- splitChunks ----------

    public String[] splitChunks(String s) {
        int state = seed;
        int a = Integer.bitCount(state) ^ 0x178d540c;
        String t = (s == null) ? "" : s;
        // Reads the first 64 characters in reverse, like splitString.
        int n = Math.min(t.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = t.charAt(n - 1 - i);
            // a is the only carried value here; state is recomputed from a on each character.
            a = (395138060 + a) * 717 + Integer.rotateLeft(a, state & 0x1f);
            int j = 4;
            while (j > 0) {
                j--;
            }
            state = Integer.rotateLeft(395138060, a & 0x1f) + (a - 395138060);
            cur.append(ch);
            // Bit 1 of the mixed value decides whether the token ends after this character, so
            // tokens are never empty and their concatenation is the reversed prefix.
            if (((Integer.rotateLeft(395138060, 27) + a ^ state) & 2) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[out.size()]);
    }

    // ---------- mixMatrix ----------

    public long mixMatrix(int[][] mat) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int b = 395138093;
        int c = swapped ^ 0x178d542d;
        // Same matrix bounds and right-to-left row order as hashMatrix.
        int r = mat == null ? 0 : Math.min(mat.length, 16);
        for (int i = 0; i < r; i++) {
            int[] row = mat[i];
            if (row == null) continue;
            int cc = Math.min(row.length, 16);
            for (int j = 0; j < cc; j++) {
                int v = mat[i][cc - 1 - j];
                // Parsed as state ^ (state - seed).
                int d = state ^ state - seed;
                int k = 3;
                while (k > 0) {
                    // Three rounds; the first branch needs c >> (d & 0x1f) to equal b exactly.
                    if (c >> (d & 0x1f) == b) {
                        int e = Integer.bitCount(seed) ^ d;
                        c = c ^ Integer.lowestOneBit(b) ^ e;
                    } else {
                        d = b ^ c;
                    }
                    k = k - 1;
                }
                int f = d ^ ((c | d) ^ c & 0x1c4) + (c ^ c);
                state = (f + f) * 191;
                c += c >>> (v & 0x1f) ^ (b + state) * 97;
                // Three rounds in which b and state feed each other through shifts.
                for (int m = 0; m < 3; m++) {
                    b -= state + b;
                    state = b << (state & 0x1f) ^ state >>> (b & 0x1f);
                }
            }
        }
        // Packs rotateLeft(b, 29) - c ^ state into the high word and b into the low word.
        return (long) (Integer.rotateLeft(b, 29) - c ^ state) << 32 ^ b & 0xffffffffL;
    }

    // ---------- mixString ----------

    public String mixString(String s) {
        int state = seed;
        Integer.bitCount(state);
        String t = (s == null) ? "" : s;
        // The output has exactly one character per input character used, at most 64.
        int n = Math.min(t.length(), 64);
        StringBuilder sb = new StringBuilder();
        int b = 395137846;
        for (int i = 0; i < n; i++) {
            // Input is read in reverse, so output position i corresponds to input position n - 1 -
            // i.
            char ch = t.charAt(n - 1 - i);
            int rot = Integer.rotateRight(state, b & 0x1f);
            int shift = state & 0x1f;
            int c = rot - (state >> shift);
            b ^= Integer.rotateRight(state, shift);
            state += (state | c) ^ state & 0x16d;
            // The character ch changes the mix through either branch, so it reaches the output
            // through b or c.
            if ((Integer.reverseBytes(seed) ^ b) == state) {
                c -= ch * c ^ Integer.rotateLeft(c, b & 0x1f);
                state ^= state + b;
            } else {
                b ^= (Integer.reverseBytes(seed) ^ b) - ((ch | c) ^ c & 0x159);
            }
            // printable character in the range 32..95
            sb.append((char) (((Integer.rotateLeft(b, 18) ^ state ^ c) & 0x3f) + 32));
        }
        return sb.toString();
    }

    // ---------- twist ----------

    public int twist(int x) {
        // A pure function of x and seed.
        int a = seed ^ x;
        int b = Integer.reverseBytes(a) ^ 0x178d5549;
        int k = 3;
        while (k > 0) {
            // Three rounds; a is rebuilt only when b with its top bit cleared equals a.
            if ((Integer.highestOneBit(b) ^ b) == a) {
                a = Integer.reverse(b) ^ 0x178d5549 ^ b + x;
            } else {
                b += (seed | 0x178d5549) + (b ^ b);
            }
            k--;
        }
        int c = b * a - (a + 395138377) * 505;
        int d = c ^ (Integer.reverse(395138377) ^ c ^ 395138377 - seed);
        // Parsed as rotateLeft(395138377 - ((a - x) ^ ((a + x) * 861)), 23) ^ a ^ d.
        return Integer.rotateLeft(395138377 - (a - x ^ (a + x) * 861), 23) ^ a ^ d;
    }

    // ---------- findIndex ----------

    public int findIndex(int[] arr, int target) {
        int a = seed ^ target;
        int rev = Integer.reverse(a);
        int b = 395138489;
        int c = rev ^ 0x178d55b9;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        // Remains -1 when no position matches or the array is null or empty.
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int d = c - seed;
            c = Integer.rotateRight(c, a & 0x1f) + d;
            int e = b + (Integer.reverse(v) ^ c ^ (seed + a) * 27);
            int k = 2;
            while (k > 0) {
                int f = a ^ e >> (e & 0x1f);
                a = f - (Integer.rotateLeft(e, f & 0x1f) - (c - e));
                k--;
            }
            // The branch depends on the wrapped difference c - v, so this is not a plain c <= 2v
            // test.
            if (c - v <= v) {
                int rot = Integer.rotateRight(a, e & 0x1f);
                b = e + (Integer.bitCount(a) ^ e ^ rot);
                a = c + c;
            } else {
                b = e + (a + e) * 97;
            }
            a += c >>> (b & 0x1f) ^ a + b;
            // Compares a mixed value against target and keeps scanning, so the last matching index
            // wins.
            if ((Integer.rotateLeft(b, 21) ^ a ^ c) == target) idx = i;
        }
        return idx;
    }

    // ---------- locateIndex ----------

    public int locateIndex(int[] arr, int target) {
        int a = seed ^ target;
        int swapped = Integer.reverseBytes(a);
        int b = 395138389;
        int c = swapped ^ 0x178d5555;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            // Parsed as b ^ ((b ^ (b & 0x15d)) - (b << (a & 0x1f))).
            int d = b ^ ((b | b) ^ b & 0x15d) - (b << (a & 0x1f));
            a ^= seed + a;
            int e = d + (c << (v & 0x1f));
            int k = 2;
            // Two rounds, with k already decremented to 1 and then 0 when the body uses it.
            while (k > 0) {
                k--;
                a = e + v + a * c - ((c | k) ^ c & 0x2d2);
            }
            b = (e ^ Integer.reverse(v)) - (c - seed);
            // As in findIndex, a later match overwrites an earlier one.
            if ((Integer.rotateLeft(b, 30) - c ^ a) == target) idx = i;
        }
        return idx;
    }

    // ---------- weightDoubles ----------

    public double[] weightDoubles(double[] arr) {
        int state = seed;
        int rev = Integer.reverse(state);
        int b = 395138251;
        int c = rev ^ 0x178d54cb;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        double[] out = new double[n];
        for (int m = 0; m < n; m++) {
            int low = (int) Double.doubleToLongBits(arr[m]);
            int d = b + (c + c) * 5;
            int e = c - (c >>> (state & 0x1f));
            b = d + (d - seed - (low ^ e));
            state -= (b + state) * 77;
            int k = 4;
            int shift;
            // Four rounds; e is not changed in the loop, so shift keeps the same value, which the
            // line after the loop reuses.
            do {
                shift = e & 0x1f;
                if (b >>> shift != e) {
                    b -= (state + b) * 241 - (e + b) * 45;
                } else {
                    state -= Integer.rotateLeft(e, shift) + (b + k);
                }
            } while (--k > 0);
            c = e + (Integer.rotateLeft(e, shift) + (Integer.reverseBytes(b) ^ e));
            // Same 1..128 factor over |c| + 1 as the other double scalers.
            out[m] = arr[m] * (((Integer.rotateLeft(b, 5) - c ^ state) & 0x7f) + 1.0) / (Math.abs((double) c) + 1.0);
        }
        return out;
    }

    // ---------- expandToLongs ----------

    public List<Long> expandToLongs(int count) {
        int a = seed ^ count;
        int rev = Integer.reverse(a);
        int b = 395138540;
        int c = rev ^ 0x178d55ec;
        List<Long> out = new ArrayList<>();
        // Negative counts give an empty list; counts above 64 are capped at 64.
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            // Parsed as (b >>> (a & 0x1f)) - (c ^ ((c | i) & 0x205))... the inner term being (c |
            // i) ^ (c & 0x205).
            int d = (b >>> (a & 0x1f)) - ((c | i) ^ c & 0x205);
            int e = d + b;
            if (e * 737 == b) {
                c ^= e ^ ((b | b) ^ b & 0x218);
                a = d - (b << (i & 0x1f));
            } else {
                a = d ^ c + i;
            }
            int k = 2;
            while (k > 0) {
                // Parsed as c ^ (c & 0x3c2), compared with 7.
                if (((c | c) ^ c & 0x3c2) == 7) {
                    c -= ((seed | b) ^ b & 0xd) - ((c | i) ^ c & 0x363);
                } else {
                    c ^= Integer.rotateRight(c, seed & 0x1f) - (c ^ c);
                }
                k--;
            }
            Integer.highestOneBit(seed);
            int f = (c ^ seed) + seed;
            b = f - Integer.rotateRight(f, c & 0x1f);
            // Packs rotateLeft(b, 22) + c ^ a into the high word and b into the low word.
            out.add((long) (Integer.rotateLeft(b, 22) + c ^ a) << 32 ^ b & 0xffffffffL);
        }
        return out;
    }

    // ---------- countTokens ----------

    public Map<String, Integer> countTokens(String[] tokens) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int b = 395138373;
        int c = swapped ^ 0x178d5545;
        int n = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String token = tokens[i];
            // A null token hashes as 0 and later contributes an empty base key.
            int h = token == null ? 0 : token.hashCode();
            int d = b + (((b | b) ^ b & 0xd1) - ((c | state) ^ c & 0x1b3));
            int shift = state & 0x1f;
            int e = c ^ (c << shift) + ((d | state) ^ d & 0x1b0);
            int f = e + ((state ^ state) - (e - state));
            b = (state >> (h & 0x1f)) - (d >>> shift);
            // Three rounds; b and state change between rounds, so the branch may differ each time.
            for (int k = 0; k < 3; k++) {
                if ((f + b) * 741 > f) {
                    b ^= ((f | f) ^ f & 0x2b3) - (state + h) * 771;
                } else {
                    state += f - state;
                }
            }
            c = b - h + (b - b);
            String raw = tokens[i];
            // The suffix is a five-bit value, so it adds "0" to "1f"; the base is the trimmed
            // token.
            String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(b, 15) ^ state ^ c) & 0x1f);
            // Entries whose keys match after trimming and suffixing share one count, whose
            // position is fixed by its first appearance.
            Integer current = out.get(key);
            int count = 1;
            if (current != null) {
                count = 1 + current.intValue();
            }
            out.put(key, count);
        }
        return out;
    }

    // ---------- accumulateLongs ----------

    public long[] accumulateLongs(int[] values) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int b = 395138539;
        int c = swapped ^ 0x178d55eb;
        int len = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[len];
        long checksum = 0L;
        for (int i = 0; i < len; i++) {
            int v = values[i];
            int d = (state + c) * 605;
            int k = 3;
            // Three rounds in which d feeds back into itself using the current b and c.
            do {
                int e = d + (b + c);
                d = e ^ Integer.rotateRight(b, c & 0x1f) - (Integer.reverse(c) ^ e);
            } while (--k > 0);
            state = d ^ Integer.rotateLeft(c, v & 0x1f);
            int f = c + ((Integer.reverseBytes(state) ^ b) + (state + v) * 891);
            int g = b - (seed + state);
            b = g ^ ((g | v) ^ g & 0x11d) - (state ^ state);
            c = f - (v ^ state ^ ((b | b) ^ b & 0x239));
            // Running sum of packed words, like mixToLongs: out[i] holds the wrapped sum of the
            // first i + 1 words.
            checksum += (long) (Integer.rotateLeft(b, 1) ^ state ^ c) << 32 ^ b & 0xffffffffL;
            out[i] = checksum;
        }
        return out;
    }
}
