/*
 * Deterministic bit-mixing routines that turn ints, strings, byte arrays, doubles and int matrices
 * into hashes, scrambled arrays, sorted mixes, printable codes, chunk lists or match indexes, all
 * driven by the public seed field. Each method starts a few local state words from seed, and
 * sometimes from an argument, folds input elements into them through rotations, bit reversals,
 * xors and wrapping multiplications, and builds its output from that state. Inputs are clipped:
 * arrays to 32 elements, strings to 64 chars, matrices to 16 rows by 16 columns, and a null input
 * behaves as empty. The methods only read seed and write no field, so calls can come in any order,
 * but changing seed between calls changes later results.
 */
package app.hash149;

import hashing19.MixHasher;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class HashMixer9 {
    /**
     * Read by every mixing method as its starting state, so reassigning it changes every later
     * output.
     */
    public int seed = 686174;
    public final long baseKey = 137261205L;

    /**
     * Mixes s with seed into one int; the result depends only on seed and s.
     */
    public int scramble(int s) {
        int a = seed ^ s;
        int b = Integer.reverseBytes(a) ^ 0x82e71cf;
        int c = 137261519;
        // Zero and every negative b take this branch, because the test is signed.
        if (b < 1) {
            // Since & binds tighter than ^, the inner term is (seed | a) ^ (a & 0x348); the same
            // precedence applies to every "x ^ y & mask" form in this class.
            c = 137261519 - ((seed | a) ^ a & 0x348);
        } else {
            b -= Integer.lowestOneBit(a) ^ b;
        }

        // Starts at 1 and stops at 0, so the body runs exactly once.
        for (int i = 1; i > 0; i--) {
            // s & 0x1F keeps the rotation distance in 0..31, the same mask used for every shift
            // and rotate count below.
            int d = a + (Integer.highestOneBit(a) ^ c ^ Integer.rotateRight(a, s & 0x1F));
            // The shift is arithmetic, so a negative d shifts in one bits.
            a = d + (c - c - (d >> (b & 0x1F)));
        }

        int e = c + (b ^ c) + ((seed | b) ^ b & 0x166);
        // Minus binds tighter than ^, so this is rotateLeft(e, 26) ^ (a - (...)) ^ b.
        return Integer.rotateLeft(e, 26) ^ a - (((e | b) ^ e & 0x79) - (a ^ e)) ^ b;
    }

    /**
     * Returns one mixed byte per input byte for at most the first 32 bytes; a null input yields an
     * empty array.
     */
    public byte[] scrambleBytes(byte[] in, int s) {
        int a = s ^ seed;
        int b = Integer.reverseBytes(a) ^ 0x82e7359;
        int c = 137261913;
        byte[] out = new byte[in == null ? 0 : Math.min(in.length, 32)];
        for (int i = 0; i < out.length; i++) {
            // out.length never exceeds in.length, so this index stays in range.
            byte x = in[i];
            b -= Integer.rotateRight(b, b & 0x1F) - (a + a) + x;
            int d = c - Integer.rotateLeft(c, a & 0x1F);

            // Four rounds per byte.
            int q = 4;
            while (q > 0) {
                if (b * b != d) {
                    b ^= d ^ d;
                } else {
                    d += (d + b) * 669 ^ (d ^ d);
                }
                q--;
            }

            c = d + ((seed | a) ^ a & 0xad);
            // Addition binds tighter than &, so mod is (c + b) & 3 in 0..3, and values 2 and 3
            // both take the last branch.
            int mod = c + b & 3;
            if (mod == 0) {
                a ^= a ^ a;
            } else if (mod == 1) {
                a -= (a | b) ^ a & 0x61;
            } else {
                a ^= Integer.rotateLeft(c, b & 0x1F);
            }

            // The cast keeps only the low 8 bits, so 0x1FF becomes -1.
            out[i] = (byte) (Integer.rotateLeft(c, 7) - b ^ a);
        }
        return out;
    }

    /**
     * Counts up to the first 32 strings under derived keys: each key is the trimmed string plus a
     * one- or two-digit hex tag from the mixed state, and equal keys add up.
     */
    public Map<String, Integer> countOccurrences(String[] arr) {
        int x = seed;
        int y = 0x82e70fb ^ Integer.reverse(x);
        // Null input gives cap 0 and an empty map.
        int cap = arr == null ? 0 : Math.min(arr.length, 32);
        // LinkedHashMap keeps keys in order of first insertion.
        Map<String, Integer> map = new LinkedHashMap<>();

        for (int i = 0; i < cap; i++) {
            String s = arr[i];
            // A null element hashes as 0 and contributes an empty prefix to its key.
            int h = s == null ? 0 : s.hashCode();
            int nx = y - x;
            int ny = y ^ nx - h;

            // t is decremented before the test, so the body runs once with t equal to 0.
            int t = 1;
            while (t > 0) {
                t--;
                if (nx << (nx & 0x1F) <= 2) {
                    x -= nx - x - ((x | ny) ^ x & 0x26b);
                } else {
                    nx += ny + t + nx * ny;
                }
            }

            x += seed + ny ^ ((ny | ny) ^ ny & 0x169);
            int m = nx - (h * ny ^ nx - nx);
            y = ny ^ (Integer.lowestOneBit(m) ^ x) - (seed + m);

            // Three rounds; the else branch leaves y and x unchanged and only adjusts m.
            for (int z = 0; z < 3; z++) {
                if ((x + seed) * 125 != m) {
                    y ^= x << (y & 0x1F);
                } else {
                    m -= Integer.highestOneBit(seed) ^ y ^ (y ^ z);
                }
            }

            // The tag is masked to 0..31, so toHexString gives "0" to "1f"; for example " ab "
            // with tag 26 becomes "ab1a".
            String key = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(m, 10) ^ x ^ y) & 0x1F);
            // A new key starts at 0 from getOrDefault, so its first count is 1.
            map.put(key, map.getOrDefault(key, 0) + 1);
        }

        return map;
    }

    /**
     * Spreads the first 64 chars over 7 counters; each char adds 1 to 4 to one bucket, so for n
     * chars the total is between n and 4n.
     */
    public int[] charBuckets(String s) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0x82e72e3;
        int c = 137261795;
        String t = (s == null) ? "" : s;
        int n = Math.min(t.length(), 64);
        // An empty or null string leaves all seven buckets at 0.
        int[] buckets = new int[7];

        for (int i = 0; i < n; i++) {
            // A fresh three-slot array per char, folded into d by the loop below.
            int[] mix = new int[3];
            char ch = t.charAt(i);

            c -= ((seed | a) ^ a & 0x198) + (b ^ c);
            int d = Integer.rotateLeft(a, c & 0x1F) - (b + ch);
            mix[0] = Integer.lowestOneBit(a) ^ d;
            mix[1] = (d + a) * 101;
            mix[2] = a ^ a;

            for (int q = 0; q < 3; q++) {
                d ^= mix[q] * d;
            }

            int e = a + (a + d);
            b = d - (seed ^ e ^ (ch + d) * 707);
            a = e ^ Integer.reverse(b);

            // Masking with Integer.MAX_VALUE clears the sign bit, so % 7 yields 0..6; a negative
            // remainder would index outside the array.
            int idx = ((Integer.rotateLeft(c, 30) ^ a ^ b) & Integer.MAX_VALUE) % 7;
            // (b & 3) + 1 is in 1..4, so each char adds at least 1.
            buckets[idx] += (b & 3) + 1;
        }

        return buckets;
    }

    /**
     * Derives one mixed value per input element, at most 32, then sorts those mixed values rather
     * than the inputs.
     */
    public int[] sortInts(int[] in, boolean descending) {
        int a = seed;
        int b = Integer.reverse(a) ^ 0x82e7099;
        int c = 137261209;
        int n = in == null ? 0 : Math.min(in.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int[] mix = new int[3];
            int val = in[i];
            int oldCheck = c ^ (b ^ c);
            // Each element folds into b, so an output depends on every earlier element as well as
            // its own.
            b ^= (oldCheck ^ val) + seed * a;

            mix[0] = b >>> (a & 0x1F);
            mix[1] = a + val;
            mix[2] = (b + val) * 705;
            for (int k = 0; k < 3; k++) {
                b ^= (a >>> (mix[k] & 0x1F)) + seed * b;
            }
            c = oldCheck - (a + a);
            a -= Integer.reverseBytes(val) ^ c;
            // Addition binds before ^, so this is (rotateLeft(c, 3) + b) ^ a.
            out[i] = Integer.rotateLeft(c, 3) + b ^ a;
        }

        // selection sort
        int j = 0;
        // Pass j finds the smallest (or largest) value in out[j..n-1] and swaps it into j; for [3,
        // 1, 2] ascending, pass 0 gives [1, 3, 2] and pass 1 gives [1, 2, 3].
        while (j < n) {
            int best = j;
            for (int k = j + 1; k < n; k++) {
                // The strict comparison keeps the first of equal values as best, so ties cause no
                // extra move.
                if (descending ? (out[k] > out[best]) : (out[k] < out[best])) {
                    best = k;
                }
            }
            int tmp = out[j];
            out[j] = out[best];
            out[best] = tmp;
            j++;
        }

        return out;
    }

    /**
     * Multiplies each of the first 32 doubles by a factor drawn from the mixed state; null input
     * gives an empty array.
     */
    public double[] scaleDoubles(double[] in) {
        int a = seed;
        int b = 0x82e7296 ^ Integer.reverseBytes(a);
        int cap = in == null ? 0 : Math.min(in.length, 32);
        double[] out = new double[cap];

        for (int i = 0; i < cap; i++) {
            // The cast keeps only the low 32 bits of the IEEE bit pattern.
            int bits = (int) Double.doubleToLongBits(in[i]);
            int c;
            // c and d both start each element at zero.
            int d = c = b - b;

            // The do-while runs its body twice, with q at 2 then 1.
            int q = 2;
            do {
                if (c - seed <= b) {
                    c -= a >>> (a & 0x1F);
                } else {
                    a = Integer.reverseBytes(b) ^ c ^ d;
                }
            } while (--q > 0);

            int[] mix = new int[2];
            int e = a - ((b | bits) ^ b & 0x350);
            b += (c + seed) * 955 + (e + e);
            int f = c - (b - e ^ ((c | c) ^ c & 0x23b));
            a = e - (f * bits - (f >> (bits & 0x1F)));
            mix[0] = f >>> (seed & 0x1F);
            mix[1] = (seed + b) * 751;
            for (int k = 0; k < 2; k++) {
                a ^= (seed + f) * 245 + (f >>> (mix[k] & 0x1F));
            }
            // The numerator factor is in 1..128 and the divisor is |b| + 1, which is at least 1; b
            // is widened to double before abs, so Integer.MIN_VALUE gives a positive divisor. For
            // input 2.0, tag 3 and b = -1 this is 2.0 * 4 / 2 = 4.0; NaN stays NaN and the sign of
            // the input is kept.
            out[i] = in[i] * (((Integer.rotateLeft(f, 26) ^ a ^ b) & 127) + 1.0) / (Math.abs((double) b) + 1.0);
        }

        return out;
    }

    /**
     * Maps each of the first 32 ints to a mixed int, carrying a, b and c forward so each output
     * depends on earlier elements.
     */
    public int[] transformInts(int[] in) {
        int a = seed;
        int b = Integer.reverse(a) ^ 0x82e739e;
        int c = 137261982;
        int n = in == null ? 0 : Math.min(in.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int val = in[i];
            // Parses as (b + c) ^ (c << (c & 0x1F)).
            int d = b + c ^ c << (c & 0x1F);
            int e = a + val - (d + val) * 403;
            c = d * seed - seed * e;
            int f = e ^ (Integer.bitCount(a) ^ e);
            // Three rounds; a is recomputed from f each round while c keeps accumulating.
            for (int k = 3; k > 0; k--) {
                a = (f + f) * 791;
                c ^= f * f ^ f - f;
            }

            // The chosen branch sets b, which feeds the next element's d.
            if (f * val == c) {
                b = (f + (Integer.highestOneBit(seed) ^ a) + a) * 311;
            } else {
                b = f - ((c >>> (f & 0x1F)) + Integer.rotateRight(a, val & 0x1F));
            }
            // Parses as (rotateLeft(c, 16) - b) ^ a.
            out[i] = Integer.rotateLeft(c, 16) - b ^ a;
        }

        return out;
    }

    /**
     * Hashes the first 64 chars of s with salt and seed, reading them from last to first; a null
     * string hashes like the empty string.
     */
    public int hashString(String s, int salt) {
        int a = salt ^ seed;
        int b = Integer.reverseBytes(a) ^ 0x82e71df;
        int c = 137261535;
        String t = (s == null) ? "" : s;
        int n = Math.min(t.length(), 64);

        for (int i = 0; i < n; i++) {
            // Reads the clipped prefix backwards: for "abc", 'c' is folded first.
            char ch = t.charAt(n - 1 - i);
            // rounds is decremented before use, so the body sees 1 and then 0.
            int rounds = 2;
            while (rounds > 0) {
                rounds--;
                a += (b ^ ch) + (Integer.lowestOneBit(ch) ^ c);
                c += a ^ rounds ^ a >>> (b & 31);
            }

            // (b + a) * 157 & 3 gives 0..3, and 2 and 3 share the last branch.
            int branch = (b + a) * 157 & 3;
            if (branch == 0) {
                b -= (c + b) * 293;
            } else if (branch == 1) {
                c -= b ^ a;
            } else {
                b -= (seed + b) * 617 ^ a * seed;
            }

            // The unsigned shift brings in zero bits whatever c's sign.
            a -= b + c - (c >>> (ch & 31));
            int tmp = c * a ^ Integer.rotateRight(b, c & 31);
            c = tmp - ((a ^ a) + (tmp - seed));
        }

        return Integer.rotateLeft(c, 13) - b ^ a;
    }

    /**
     * Derives a mixed value per input element, at most 32, then insertion-sorts those values.
     */
    public int[] insertionSortInts(int[] in, boolean descending) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0x82e7129;
        int c = 137261353;
        int n = in == null ? 0 : Math.min(in.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int val = in[i];

            int d = b - (b - val);
            int e = d - ((Integer.highestOneBit(d) ^ d) - c * d);
            int f = c - ((Integer.lowestOneBit(a) ^ a) + Integer.rotateLeft(e, a & 31));
            // category is in 0..3, and each of the four values has its own branch.
            int category = (a + f) * 779 & 3;
            if (category == 0) {
                e -= Integer.bitCount(val) ^ a ^ seed + f;
            } else if (category == 1) {
                a += e - seed;
            } else if (category == 2) {
                a -= seed ^ a;
            } else {
                a -= e + f - a * val;
            }
            b = e ^ f - f - (f + f) * 977;

            // Signed comparison of the mixed state against the raw input value.
            if ((a ^ f) <= val) {
                a = a - (b - b) - ((f | f) ^ f & 0x230);
            } else {
                b += Integer.reverse(seed) ^ f;
            }

            c = f ^ val + a;
            out[i] = Integer.rotateLeft(c, 12) ^ a ^ b;
        }

        // Each pass shifts the earlier elements that should follow x one step right and drops x
        // into the gap; the strict comparisons never move equal values past each other, so ties
        // keep their order.
        for (int i = 1; i < n; i++) {
            int x = out[i], j = i - 1;
            // j >= 0 is checked first so out[j] is never read at -1.
            while (j >= 0 && (descending ? out[j] < x : out[j] > x)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = x;
        }

        return out;
    }

    /**
     * Maps each of the first 64 chars to one char from ' ' (32) to '_' (95), so the output length
     * is min(length, 64).
     */
    public String toPrintable(String s) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0x82e713a;
        int c = 137261370;
        String t = (s == null) ? "" : s;
        int n = Math.min(t.length(), 64);
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = t.charAt(i);
            a -= (c + b) * 375 - (b + b) * 505;
            // Four rounds per char, each folding ch into c and c into b.
            for (int k = 4; k > 0; k--) {
                c ^= a + ch - c * b;
                b ^= (seed | c) ^ c & 0x15d;
            }

            b = b - (ch + c) - (Integer.highestOneBit(seed) ^ c);
            int v = Integer.rotateLeft(c, 12) ^ a ^ b;
            // v & 63 is 0..63, and adding 32 keeps the char in the printable ASCII range 32..95.
            sb.append((char) ((v & 63) + 32));
        }

        return sb.toString();
    }

    /**
     * Maps the first 64 chars, read from last to first, to chars in 32..95; output position k
     * comes from input position n - 1 - k.
     */
    public String toPrintableReversed(String s) {
        int a = seed;
        Integer.reverse(a);
        String t = (s == null) ? "" : s;
        int n = Math.min(t.length(), 64);
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = t.charAt(n - 1 - i);

            for (int k = 0; k < 2; k++) {
                Integer.reverseBytes(k);
            }

            // The unsigned shift count comes from seed alone, so it is the same for every char.
            int b = (a >>> (seed & 31)) - (Integer.highestOneBit(seed) ^ a);
            int d = a - c;
            a += b - d;
            // Masking with 63 then adding 32 below keeps the output in 32..95.
            int v = (d ^ (Integer.rotateLeft(b, 18) ^ a)) & 63;
            sb.append((char) (v + 32));
        }

        return sb.toString();
    }

    /**
     * Returns the index of the last of the first 32 elements whose mixed state equals key, or -1
     * when none does or the input is null or empty.
     */
    public int findMatchIndex(int[] in, int key) {
        int a = seed ^ key;
        Integer.reverseBytes(a);
        int cap = in == null ? 0 : Math.min(in.length, 32);
        int c = 137261489;
        int idx = -1;

        for (int i = 0; i < cap; i++) {
            int val = in[i];
            int d = (seed ^ a) + (a - c);
            a ^= Integer.highestOneBit(d);
            int e;
            // Parses as ((a | seed) ^ (a & 0x194)) >= 4, a signed test.
            if (((a | seed) ^ a & 0x194) >= 4) {
                e = d ^ c + d;
                a ^= Integer.rotateLeft(e, e & 0x1F) + (val ^ e);
            } else {
                e = d ^ (seed + a) * 683 + c * a;
            }
            c -= (e | c) ^ e & 0xbb;
            // The loop does not stop on a match, so a later match overwrites an earlier one:
            // matches at 2 and 5 give 5.
            if ((Integer.rotateLeft(c, 7) + e ^ a) == key) {
                idx = i;
            }
        }

        return idx;
    }

    /**
     * Returns one mixed byte for each of the first 32 input bytes, with state chained from byte to
     * byte.
     */
    public byte[] obscureBytes(byte[] in, int s) {
        int a = s ^ seed;
        int b = Integer.bitCount(a) ^ 0x82e7188;
        int c = 137261448;
        byte[] out = new byte[in == null ? 0 : Math.min(in.length, 32)];
        for (int i = 0; i < out.length; i++) {
            byte v = in[i];
            // Parses as (b >> (c & 31)) & 3, giving 0..3.
            int actr = b >> (c & 31) & 3;
            // actr == 1 leaves the state unchanged
            if (actr == 0) {
                a = b - c;
            } else if (actr == 2) {
                // v is a signed byte, so bytes 0x80 to 0xFF contribute negative values here.
                c ^= b * v;
            } else if (actr == 3) {
                a ^= seed * c;
            }

            int d = (seed ^ c) + (a >>> (a & 31));
            b = d + (Integer.lowestOneBit(c) ^ d);
            c -= seed ^ a;
            // Parses as (rotateLeft(c, 2) + b) ^ a before the cast keeps the low 8 bits.
            out[i] = (byte) (Integer.rotateLeft(c, 2) + b ^ a);
        }
        return out;
    }

    /**
     * Cuts the first 64 chars, taken from last to first, into chunks; each char joins the current
     * chunk, and a chunk closes after a char whose mixed bits 0 and 2 are both clear.
     */
    public String[] splitChunks(String s) {
        int a = seed;
        Integer.bitCount(a);
        String t = (s == null) ? "" : s;
        int n = Math.min(t.length(), 64);

        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        int x = 137262090;
        for (int i = 0; i < n; i++) {
            // Reads backwards, so each chunk holds reversed text and joining all chunks gives the
            // clipped input reversed.
            char c = t.charAt(n - 1 - i);
            int rot = Integer.rotateRight(x, c & 31);

            int ch = Integer.bitCount(c) ^ a;

            if (Integer.rotateRight(a, ch & 31) != rot) {
                a = a + Integer.rotateRight(ch, a & 31) ^ ((ch | c) ^ ch & 0x38d);
            } else {
                a += Integer.rotateLeft(ch, rot & 31);
            }

            int d = rot + (a * ch + Integer.rotateRight(ch, a & 31));
            int e = ch + c;
            // e & 3 is 0..3 and picks one of the numbered branches.
            int mod = e & 3;
            if (mod == 0) {
                ch ^= ch - seed;
            } else if (mod == 1) {
                ch -= (d | c) ^ d & 0x63;
            } else if (mod == 2) {
                ch ^= (a + ch) * 71 ^ a + a;
            } else if (mod == 3) {
                d -= a * d + (Integer.lowestOneBit(a) ^ d);
            } else {
                a += e * 529;
            }
            x = ch - ((d | a) ^ d & 3);

            // The char is added before the split test, so every chunk has at least one char.
            cur = cur.append(c);
            int bits = d ^ (Integer.rotateLeft(x, 18) ^ a);
            // bits & 5 tests bits 0 and 2 together; the chunk closes only when both are clear.
            if ((bits & 5) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }

        }
        // Emits the trailing partial chunk so no char is lost; an empty input yields an empty
        // array.
        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Scales each of the first 32 doubles by a state-derived factor, as scaleDoubles does, but
     * with different state updates.
     */
    public double[] rescaleDoubles(double[] in) {
        int a = seed;
        int b = Integer.reverse(a) ^ 0x82e711c;
        int c = 137261340;
        int cap = in == null ? 0 : Math.min(in.length, 32);
        double[] out = new double[cap];

        for (int ii = 0; ii < cap; ii++) {
            int bits = (int) Double.doubleToLongBits(in[ii]);
            // Parses as (a - bits) & 3; 2 and 3 share the last branch.
            int mod = a - bits & 3;
            if (mod == 0) {
                c += seed + c;
            } else if (mod == 1) {
                b = b - bits + (a >> (bits & 31));
            } else {
                c += a ^ Integer.bitCount(b);
            }
            a = (Integer.bitCount(bits) ^ c) + (bits + b) * 67;
            // The shift count depends only on seed, so b is shifted by the same amount for every
            // element.
            b <<= (seed & 31);
            // As in scaleDoubles, the factor is 1..128 and the divisor is at least 1, so the
            // division is never by zero.
            out[ii] = in[ii] * (((Integer.rotateLeft(c, 3) ^ a ^ b) & 127) + 1.0) / (Math.abs((double) b) + 1.0);
        }

        return out;
    }

    /**
     * Hashes the first 64 chars of s, read from last to first, with s2 and seed; null acts as the
     * empty string.
     */
    public int hashWithSeed(String s, int s2) {
        int a = s2 ^ seed;
        int b = Integer.bitCount(a) ^ 0x82e7137;
        int c = 137261367;
        String chars = (s == null) ? "" : s;
        int n = Math.min(chars.length(), 64);

        for (int i = 0; i < n; i++) {
            char ch = chars.charAt(n - 1 - i);
            int temp = a - ch;
            a = (a + ch) * 59 - (temp - ch) ^ a;
            c = temp - (b - temp ^ (Integer.reverseBytes(a) ^ temp));

            // The do-while runs three times, with cnt at 3, 2 and 1.
            int cnt = 3;
            do {
                // Parses as ((b | b) ^ (b & 474)) <= c, a signed comparison.
                if (((b | b) ^ b & 474) <= c) {
                    b += Integer.reverseBytes(c) ^ b ^ (c ^ ch);
                } else {
                    b -= ((c | b) ^ c & 400) - ((c | cnt) ^ c & 128);
                }
            } while (--cnt > 0);
        }

        // Parses as (rotateLeft(c, 3) + b) ^ a.
        return Integer.rotateLeft(c, 3) + b ^ a;
    }

    /**
     * Hashes at most 16 rows by 16 columns into a long; null rows are skipped and ragged rows use
     * their own length.
     */
    public long hashMatrix(int[][] mat) {
        int a = seed;
        int b = Integer.reverse(a) ^ 0x82e71c6;
        int c = 137261510;
        int rows = mat == null ? 0 : Math.min(mat.length, 16);

        for (int i = 0; i < rows; i++) {
            int[] row = mat[i];
            if (row == null) {
                continue;
            }
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                // Reads each row from its last clipped column to its first.
                int val = mat[i][cols - 1 - j];
                // The product wraps on overflow, so the signed test depends on that wraparound.
                if ((b + seed) * 987 < b) {
                    a = c + val - (b ^ b);
                    c -= seed * c;
                } else {
                    a = (a + a) * 557;
                }
                int d = b ^ ((c | b) ^ c & 832) + (a >>> (b & 31));
                int e = d - (Integer.highestOneBit(a) ^ d);
                b = e - ((e << (val & 31)) + (Integer.reverseBytes(e) ^ c));
                c = c & 468 ^ (c | b);
            }
        }

        int high = Integer.rotateLeft(c, 7) - b ^ a;
        // high fills the upper 32 bits and c the lower; masking c with 0xFFFFFFFFL stops sign
        // extension from flipping the upper word, so c = -1 adds only 0x00000000FFFFFFFF.
        return (((long) high) << 32) ^ ((long) (c) & 0xFFFFFFFFL);
    }

    /**
     * Mixes the pair (a, b) with seed into one int.
     */
    public int mixPair(int a, int b) {
        int x = b ^ a ^ seed;
        int y = Integer.reverse(x) ^ 0x82e721b;

        // Four rounds.
        for (int i = 0; i < 4; i++) {
            x += Integer.bitCount(y) ^ 0x82e721b ^ x - 137261595;
        }

        int r = 4;
        int d = x - (137261595 - y - y * 137261595);
        int rot = Integer.rotateLeft(137261595, d & 31);
        int e = d + ((y ^ d) - (y + y) * 719);
        int f = y - (y + a ^ seed * rot);
        // The do-while runs with r at 4, 3, 2 and 1.
        do {
            if ((Integer.reverseBytes(r) ^ f) < e) {
                f ^= rot + a + ((seed | f) ^ f & 0x41);
            } else {
                e += f + r;
            }
        } while (--r > 0);
        return Integer.rotateLeft(rot, 9) - f ^ e;
    }

    /**
     * Folds up to 16 by 16 cells, row by row and left to right, into a long; null rows are
     * skipped.
     */
    public long checksumMatrix(int[][] mat) {
        int a = seed;
        int b = Integer.bitCount(a) ^ 0x82e72b6;
        int c = 137261750;
        int rows = mat == null ? 0 : Math.min(mat.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = mat[i];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int val = mat[i][j];
                int d = a + a * seed + val;
                // Parses as (b - d) & 3, and 2 and 3 share the last branch.
                int mod = b - d & 3;
                if (mod == 0) {
                    int shift = b & 31;
                    b ^= b >>> shift ^ Integer.rotateLeft(d, shift);
                } else if (mod == 1) {
                    c = c * b + (d - d);
                } else {
                    d = (seed ^ c) - (d & 0x2ab ^ (d | b));
                }
                a = d ^ (c ^ c ^ c - c);
                b += a ^ c ^ Integer.rotateLeft(b, c & 31);
                // Each round rebuilds c from a and b, which the loop leaves unchanged, so c ends
                // as rotateRight(a, b & 31) ^ (b ^ 3).
                for (int k = 0; k < 4; k++) {
                    c = Integer.rotateRight(a, b & 31) ^ (b ^ k);
                }
            }
        }

        int x = Integer.rotateLeft(c, 11) - b ^ a;
        // Packs x into the upper word and c into the lower, masked as in hashMatrix.
        return (((long) x) << 32) ^ ((long) (c) & 0xFFFFFFFFL);
    }

    /**
     * Cuts the first 64 chars, in order, into pieces, closing a piece after any char whose mixed
     * bit 1 is clear; pieces are never empty.
     */
    public List<String> splitWords(String s) {
        int a = seed;
        int b = Integer.reverse(a) ^ 0x82e7156;
        int c = 137261398;
        String x = (s == null) ? "" : s;
        int n = Math.min(x.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = x.charAt(i);
            for (int r = 0; r < 2; r++) {
                // b - c wraps on overflow, so the signed comparison depends on c and on that
                // wraparound.
                if (b - c > b) {
                    a -= Integer.reverseBytes(a) ^ c ^ Integer.rotateRight(c, c & 0x1F);
                } else {
                    c ^= Integer.rotateRight(c, c & 0x1F) + (b - seed);
                }
            }
            int d = a ^ (a ^ c ^ b * a);
            int e = Integer.reverseBytes(b) ^ c;
            b ^= e - (d ^ seed);
            a = (d >>> (seed & 0x1F)) + (seed + b);

            // The char joins the current piece before the split test.
            cur = cur.append(ch);
            int bits = Integer.rotateLeft(c, 18) ^ a ^ b;
            if ((bits & 2) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Adds the final unclosed piece; empty input gives an empty list.
        if (cur.length() > 0) {
            out.add(cur.toString());
        }

        return out;
    }

    /**
     * Offsets a and b by state-derived amounts, takes the gcd of the two results with Euclid's
     * method, and xors the gcd with mixed bits.
     */
    public long gcdMix(int a, int b) {
        int x = a ^ b ^ seed;
        int y = Integer.reverseBytes(x) ^ 0x82e7099;
        // Starts at 1, so the body runs once.
        for (int i = 1; i > 0; i--) {
            x = x * 137261209 ^ (137261209 + y) * 835;
            y ^= (0x82e7099 | x) ^ 25;
        }

        int d = 137261209 - (0x82e7099 ^ a);
        int e = x + ((seed + y) * 699 + (x ^ d));
        int f = e + (Integer.rotateLeft(e, y & 0x1F) - (e - a)) ^ Integer.rotateLeft(y, seed & 0x1F);

        // abs is taken on long, so a = Integer.MIN_VALUE gives 2147483648 without overflow; adding
        // 0..255 plus 1 makes ua and ub at least 1, so the loop ends and the gcd is at least 1.
        long ua = Math.abs((long) a) + (f & 0xFF) + 1L;
        long ub = Math.abs((long) b) + (d & 0xFF) + 1L;
        // Euclid's algorithm
        while (ub != 0) {
            // Trace for 12 and 18: (18, 12), then (12, 6), then (6, 0), giving 6.
            long t = ua % ub;
            ua = ub;
            ub = t;
        }

        // The int expression is f ^ (rotateLeft(d, 13) + y), sign-extended to long before the xor,
        // so a negative value sets all upper 32 bits.
        return ua ^ (f ^ Integer.rotateLeft(d, 13) + y);
    }

    public List<String> splitTokens(String s) {
        int a = seed;
        int b = Integer.reverse(a) ^ 0x82e7419;
        int c = 137262105;
        String str = (s == null) ? "" : s;
        int n = Math.min(str.length(), 64);
        List<String> toks = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = str.charAt(i);
            switch ((a ^ ch) & 3) {
                case 0: {
                    b = a ^ c;
                    break;
                }
                case 1: {
                    a ^= c * b;
                    break;
                }
                case 2: {
                    b = (seed + c) * 151;
                    break;
                }
                default: {
                    a -= a - b;
                    break;
                }
            }
            if (Integer.rotateRight(b, a & 31) < 5) {
                a ^= a - seed ^ ((c | a) ^ c & 0x14);
                b -= (c | a) ^ c & 0x295;
            } else {
                c = a >> (b & 31);
            }
            a = a + (Integer.lowestOneBit(ch) ^ a)
                    ^ (Integer.rotateLeft(b, c & 31) ^ (Integer.highestOneBit(c) ^ b));
            b += a - seed;

            cur = cur.append(ch);
            int pos = Integer.rotateLeft(c, 18) ^ a ^ b;
            if ((pos & 3) == 0) {
                toks.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            toks.add(cur.toString());
        }

        return toks;
    }

    public int[] mixInts(int[] in) {
        int a = seed;
        int b = Integer.reverse(a) ^ 0x82e7455;
        int c = 137262165;
        int cap = in == null ? 0 : Math.min(in.length, 32);
        int[] out = new int[cap];

        for (int i = 0; i < cap; i++) {
            int v = in[i];
            b = Integer.rotateLeft(a, b & 31);
            int d = a + seed * a;

            int r = 3;
            while (r > 0) {
                r--;
                if (b + seed <= r) {
                    d ^= ((d | v) ^ d & 0x34e) - (b - seed);
                } else {
                    d += (d ^ r) + (Integer.reverse(b) ^ d);
                }
            }

            c = c & 0x110 ^ (seed | c);
            int e = d - (d + d) * 545;
            a = e - ((e | c) ^ e & 0x393 ^ e - e);
            out[i] = Integer.rotateLeft(c, 4) - b ^ a;
        }

        return out;
    }

    public int findLastMatchIndex(int[] in, int key) {
        int a = seed ^ key;
        int b = Integer.reverse(a) ^ 0x82e723d;
        int c = 137261629;
        int cap = in == null ? 0 : Math.min(in.length, 32);
        int idx = -1;

        for (int i = 0; i < cap; i++) {
            int v = in[i];
            int d = (b + a) * 831;
            int e = c + Integer.rotateLeft(d, seed & 31);

            for (int r = 0; r < 3; r++) {
                d += (e ^ e) + (Integer.reverse(seed) ^ d);
                e = (a + a) * 509;
            }

            int f = e - ((v ^ a) - (d ^ Integer.highestOneBit(d)));
            b = (a << (f & 31)) + (f + f);
            c = f + (Integer.bitCount(b) ^ f);
            if ((Integer.rotateLeft(c, 5) - b ^ a) == key) {
                idx = i;
            }
        }

        return idx;
    }

    public long hashMatrixRows(int[][] mat) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0x82e72a4;
        int c = 137261732;
        int rows = mat == null ? 0 : Math.min(mat.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = mat[i];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int val = mat[i][cols - 1 - j];
                int d = b + val + ((a | c) ^ a & 218);
                int e = a + (d + d ^ Integer.rotateRight(d, d & 31));
                a = e + Integer.rotateLeft(c, e & 31);
                c = Integer.rotateRight(c, a & 31);

                int r = 2;
                do {
                    b = c * seed ^ ((a | seed) ^ a & 443);
                    a += (b >>> (b & 31)) + (Integer.highestOneBit(seed) ^ b);
                } while (--r > 0);
            }
        }

        int high = Integer.rotateLeft(c, 13) - b ^ a;
        return (((long) high) << 32) ^ ((long) (c) & 0xFFFFFFFFL);
    }

    /**
     * Same gcd scheme as gcdMix, with the offsets f and g derived by a different mix.
     */
    public long gcdMixAlt(int a, int b) {
        int x = a ^ b ^ seed;
        int y = Integer.bitCount(x) ^ 0x82e7112;
        // The arithmetic shift keeps y's sign bit.
        int z = 137261330 + (y >> (seed & 31));
        int shift = z & 31;
        int r;
        // Signed comparison of the rotated y against z.
        if (Integer.rotateLeft(y, shift) <= z) {
            int aShift = a & 31;
            int t = x + (z << aShift);
            r = t ^ Integer.rotateRight(y, shift) - (t >>> aShift);
        } else {
            r = x - (Integer.bitCount(x) ^ x);
        }
        int f = r - (r * y - seed * r);
        int g = z + (y >>> (a & 31));
        // As in gcdMix, both operands are at least 1, so Euclid's loop ends.
        long ua = Math.abs((long) a) + (f & 255) + 1L;
        long ub = Math.abs((long) b) + (g & 255) + 1L;
        // Euclid's algorithm
        while (ub != 0) {
            long t = ua % ub;
            ua = ub;
            ub = t;
        }

        // Parses as f ^ (rotateLeft(g, 1) + y), sign-extended to long.
        return ua ^ (f ^ Integer.rotateLeft(g, 1) + y);
    }

    /**
     * Folds up to 16 by 16 cells, row by row, into a long; only b carries from cell to cell.
     */
    public long matrixMix(int[][] mat) {
        int a = seed;
        int b = Integer.reverse(a) ^ 0x82e730c;
        int rows = mat == null ? 0 : Math.min(mat.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = mat[i];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int val = mat[i][j];
                // a is reset from seed and b at each cell, so its final value comes from the last
                // cell processed.
                a = seed + b;
                int d = b - (Integer.reverse(b) ^ a);
                // Signed comparison of the mixed value against the raw cell value.
                if ((Integer.bitCount(val) ^ a) <= val) {
                    b = d - a * d;
                    a ^= a + seed - Integer.rotateRight(a, seed & 31);
                } else {
                    b = d - (Integer.reverseBytes(a) ^ d);
                }
            }
        }

        // The lower 32 bits of the result come from the constant alone; only the upper word
        // depends on the matrix.
        int high = Integer.rotateLeft(137261836, 26) - b ^ a;
        return (((long) high) << 32) ^ ((long) (137261836) & 0xFFFFFFFFL);
    }

    /**
     * Scrambles x with a new MixHasher, then mixes the result with seed into one int.
     */
    public int mixValue(int x) {
        int h = new MixHasher().scrambleInt(x);
        int y = seed ^ h;
        int z = Integer.bitCount(y) ^ 0x82e70bb;
        int w = 137261243;
        // Three rounds; r is decremented first, so z gets 2, 1 and 0 added.
        int r = 3;
        while (r > 0) {
            r--;
            w -= Integer.reverse(w) ^ z;
            z += z + r;
        }

        int t = w - (w + z);
        int u = y - h;
        int v = z + (u - h);
        // Parses as (rotateLeft(..., 3) + v) ^ (u * v).
        return Integer.rotateLeft(v ^ t ^ t, 3) + v ^ u * v;
    }

    /**
     * Folds up to 16 by 16 cells, row by row and left to right, into a long; null rows are
     * skipped.
     */
    public long sumMatrix(int[][] mat) {
        int a = seed;
        int b = Integer.bitCount(a) ^ 0x82e72bc;
        int c = 137261756;
        int rows = mat == null ? 0 : Math.min(mat.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = mat[i];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int val = mat[i][j];
                int d;
                // (a - b) & 3 is 0..3; 2 and 3 both reach the default block.
                switch ((a - b) & 3) {
                    case 0: {
                        d = b + Integer.rotateRight(a, seed & 31);
                        break;
                    }
                    case 1: {
                        d = b - (Integer.bitCount(a) ^ c ^ c - b);
                        break;
                    }
                    case 2:
                    default: {
                        // Parses as b ^ (c + val + (reverseBytes(seed) ^ b)).
                        d = b ^ c + val + (Integer.reverseBytes(seed) ^ b);
                        break;
                    }
                }
                b = d - (Integer.reverseBytes(seed) ^ d);
                c ^= c + val;
                a -= (val + b) * 345;
            }
        }

        int x = Integer.rotateLeft(c, 2) + b ^ a;
        // Upper word x and lower word c, packed as in hashMatrix.
        return (((long) x) << 32) ^ ((long) (c) & 0xFFFFFFFFL);
    }

    /**
     * Cuts the first 64 chars, in order, into fields, closing a field after any char whose mixed
     * bit 0 is clear; returns them as an array.
     */
    public String[] splitFields(String s) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0x82e714d;
        int c = 137261389;
        String x = (s == null) ? "" : s;
        int n = Math.min(x.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = x.charAt(i);
            int d = (a << (c & 31)) - (b + seed);
            int e = d >> (d & 31);
            // Two rounds, each subtracting the same rotation of a.
            for (int k = 0; k < 2; k++) {
                d -= Integer.rotateLeft(a, a & 31);
            }
            b = d + ((seed + d) * 175 ^ Integer.rotateLeft(e, a & 31));
            int f = e ^ Integer.rotateRight(a, b & 31);
            c = f - (b ^ f);

            cur = cur.append(ch);
            int bits = Integer.rotateLeft(c, 1) - b ^ a;
            if ((bits & 1) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Adds the last partial field so every char appears once across the fields.
        if (cur.length() > 0) {
            out.add(cur.toString());
        }

        return out.toArray(new String[out.size()]);
    }

    /**
     * Cuts the first 64 chars into pieces, closing one after any char whose mixed low three bits
     * are all zero.
     */
    public String[] splitLines(String s) {
        int a = seed;
        int b = Integer.bitCount(a) ^ 0x82e7451;
        int c = 137262161;
        String x = (s == null) ? "" : s;
        int n = Math.min(x.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = x.charAt(i);
            // Each round assigns a from seed and b, which the loop leaves unchanged, so a ends as
            // (seed + b) * 695.
            for (int k = 0; k < 3; k++) {
                a = (seed + b) * 695;
            }

            int d = b + (a ^ a) - c;
            a ^= (d | ch) ^ d & 0x1c7;
            b = (d ^ d + a - (c + a) * 633) + (seed + c) * 807;
            for (int k = 0; k < 2; k++) {
                c -= b + b ^ seed * a;
            }

            cur = cur.append(ch);
            int bits = Integer.rotateLeft(c, 25) - b ^ a;
            // bits & 7 is zero for about one mixed value in eight, so pieces tend to be longer
            // than in the other split methods.
            if ((bits & 7) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            out.add(cur.toString());
        }

        return out.toArray(new String[out.size()]);
    }

    /**
     * Maps each of the first 32 ints to a mixed int, chaining a, b and c across elements like
     * transformInts.
     */
    public int[] transformIntsAlt(int[] in) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0x82e72ed;
        int c = 137261805;
        int cap = in == null ? 0 : Math.min(in.length, 32);
        int[] out = new int[cap];

        for (int i = 0; i < cap; i++) {
            int v = in[i];
            int d = ((a + (b + a) | b) ^ b & 34) + b * c;
            // The do-while runs twice.
            int r = 2;
            do {
                b ^= (d << (seed & 31)) + d * v;
                c -= (seed + b) * 393 + (d + c);
            } while (--r > 0);

            int[] mix = new int[2];
            a = b + b + Integer.rotateRight(d, v & 31);
            mix[0] = a * b;
            mix[1] = c - v;
            // Two rounds, rotating a by amounts taken from mix[0] and mix[1].
            for (int k = 0; k < 2; k++) {
                a -= Integer.rotateLeft(b, b & 31) ^ Integer.rotateRight(a, mix[k] & 31);
            }

            // Parses as (rotateLeft(c, 8) + b) ^ a.
            out[i] = Integer.rotateLeft(c, 8) + b ^ a;
        }

        return out;
    }

    /**
     * Encodes each of the first 64 chars as one char in 32..95, so the output length is
     * min(length, 64).
     */
    public String encodeString(String s) {
        int a = seed;
        int b = Integer.bitCount(a) ^ 0x82e71a3;
        String x = (s == null) ? "" : s;
        int n = Math.min(x.length(), 64);
        StringBuilder out = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = x.charAt(i);
            for (int k = 0; k < 2; k++) {
                if ((a ^ a) >= b) {
                    a -= (a | a) ^ a & 343 ^ seed * a;
                } else {
                    b ^= b + b - ((b | b) ^ b & 384);
                }
            }

            int d = 137261475 + a + (b ^ Integer.reverseBytes(b));
            // Two rounds, with r at 1 then 0 after the decrement.
            int r = 2;
            while (r > 0) {
                r--;
                a -= Integer.rotateRight(d, seed & 31);
                d ^= (d | r) ^ d & 0x1b7;
            }

            int e = a - ((c + d) * 817 + (d << 3));
            int f = d - (e + seed);
            a = e + (e - seed - (137261475 >>> (e & 31)));
            b = (f ^ a) + f;
            // The & 63 and + 32 keep each output char between ' ' and '_'.
            out.append((char) (((Integer.rotateLeft(137261475, 22) ^ a ^ b) & 63) + 32));
        }

        return out.toString();
    }

    /**
     * Produces one long per input element, at most 32, where out[i] is the running xor of the
     * 64-bit words of elements 0..i; out[i] ^ out[i - 1] recovers element i's own word.
     */
    public long[] longsFromInts(int[] in) {
        int a = seed;
        int b = Integer.bitCount(a) ^ 0x82e7399;
        int c = 137261977;
        int cap = in == null ? 0 : Math.min(in.length, 32);
        long[] out = new long[cap];
        long acc = 0L;

        for (int i = 0; i < cap; i++) {
            int v = in[i];
            // Four rounds, with k at 4, 3, 2 and 1.
            for (int k = 4; k > 0; k--) {
                if (a + (k - 1) == b) {
                    b ^= (a + seed) * 179 - (seed ^ c);
                } else {
                    b -= a - b + Integer.rotateLeft(b, a & 31);
                }
            }

            // Three terms added into b in the loop below, one of them carrying the input v.
            int[] mix = {Integer.lowestOneBit(c) ^ c, v + b, a ^ a};
            for (int k = 0; k < 3; k++) {
                b += mix[k] + a;
            }

            int d = b - (Integer.bitCount(c) ^ c);
            a ^= (c + d) * 497;
            int rot = Integer.rotateLeft(d, d & 31);
            c = rot ^ (a + seed) * 687;
            b = (d + (a * c + (c >>> (seed & 31)))) * c ^ (Integer.reverseBytes(seed) ^ a);
            // The masked lower word stops c's sign bit from spreading into the upper half.
            acc ^= (((long) (Integer.rotateLeft(c, 1) ^ a ^ b)) << 32) ^ ((long) (c) & 0xFFFFFFFFL);
            out[i] = acc;
        }

        return out;
    }

    /**
     * Returns the index of the last of the first 32 elements whose mixed state equals key, or -1;
     * later matches overwrite earlier ones.
     */
    public int findIndexAlt(int[] in, int key) {
        int a = seed ^ key;
        int b = Integer.reverse(a) ^ 0x82e7391;
        int c = 137261969;
        int cap = in == null ? 0 : Math.min(in.length, 32);
        int idx = -1;

        for (int i = 0; i < cap; i++) {
            int v = in[i];
            int d;
            if ((c + b) * 705 == b) {
                c -= Integer.rotateLeft(b, a & 31);
                d = a ^ b + a;
            } else {
                d = a + (a * c ^ (b ^ a));
            }

            int e = seed * d;
            int f = b ^ Integer.reverse(d) ^ e;
            int r = 2;
            // The do-while runs twice, folding v into f each time.
            do {
                f = f + (f - v) - c * d;
            } while (--r > 0);

            int g = (c ^ v) + (d ^ seed);
            a = c + c - (v ^ g) ^ g;
            b = f ^ (c ^ seed) + a * seed ^ (a << (seed & 31)) + (seed + a) * 311;

            // A match records i, and scanning continues to the end.
            if ((Integer.rotateLeft(c, 20) ^ a ^ b) == key) {
                idx = i;
            }
        }

        return idx;
    }
}
