/*
 * Turns ints, longs, doubles, strings, byte arrays and int matrices into deterministic
 * pseudo-random outputs: single hashes, per-element sequences, buckets, histograms, text splits
 * and a sorted array. Each method stands alone. It starts from fixed constants and the seed field,
 * walks its input once while rolling a few int state words forward, and packs the final state into
 * its result. No method writes a field, so nothing carries between calls. Array inputs are capped
 * at 32 elements, matrices at 16 by 16, and strings and list lengths at 64, and null arrays and
 * strings are treated as empty. Only mixWithHelper calls outside the class, through
 * HashMixer9.hashInt.
 */
package hashing20;

import app.hash59.HashMixer9;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic integer, string and array mixing routines keyed by {@link #seed}.
 */
public final class MixHasher {

    /**
     * Every method reads this field as its starting key. Because it is public and mutable,
     * assigning it changes every later result.
     */
    public int seed = 706432;
    public final long key;

    public MixHasher() {
        key = 600783331L;
    }

    /**
     * Replays a mixing sequence over the first 32 elements and reports where the derived check
     * value, which folds in the element, equals target. The state words s, ru and k advance on
     * every step whether or not an element matches, so the same value can match at one index and
     * not at another.
     */
    public int findIndex(int[] arr, int target) {
        int s = seed ^ target;
        int ru = Integer.reverse(s) ^ 0x23cf3bae;
        int k = 600783790;
        // Null or empty arrays give l = 0, so the loop is skipped and -1 is returned. Elements
        // past index 31 are never read.
        int l = arr == null ? 0 : Math.min(arr.length, 32);
        int match = -1;
        for (int i = 0; i < l; i++) {
            int v = arr[i];
            int m = k + s * seed;
            s ^= ru * s + ((seed | m) ^ m & 0x9D);
            if ((Integer.reverse(s) ^ ru) >= ru) {
                s -= s - m;
                m -= Integer.reverseBytes(m) ^ ru;
            } else {
                ru -= seed + m;
            }
            int mixed = ru ^ seed + s + (m ^ ru);
            int n = m - (m + m);
            k = n - (Integer.highestOneBit(mixed) ^ n);
            ru = mixed ^ k - seed + (k >> (s & 31));
            int check = Integer.rotateLeft(k, 11) + ru ^ s ^ v;
            // match is overwritten instead of returned early, so the last matching index wins. If
            // indices 2 and 5 both match, the result is 5.
            if (check == target) {
                match = i;
            }
        }
        return match;
    }

    /**
     * Builds a list of longs whose length is the clamped input. Each entry is taken from the state
     * words a, b and c after one more round, so entry i depends on every earlier round.
     */
    public List<Long> expandLongs(int input) {
        int a = seed ^ input;
        int b = Integer.reverse(a) ^ 0x23cf3cf3;
        int c = 600784115;
        List<Long> list = new ArrayList<>();
        // Clamps the count to 0..64. An input of -5 yields an empty list, 10 yields ten entries
        // and 1000 yields 64. The same input also keys a.
        int steps = Math.min(64, Math.max(0, input));
        for (int i = 0; i < steps; i++) {
            // t counts down from steps - 1 to 0, so the rotation and offsets differ at each
            // position.
            int t = steps - 1 - i;
            int r1 = Integer.rotateLeft(c, t & 31);
            int d = b - (r1 + (a + seed));
            int e = d - t;
            int f = d - (t * d ^ (seed + d) * 409);
            for (int j = 0; j < 3; j++) {
                int g = f + c;
                if (g * 903 >= e) {
                    c = c ^ Integer.rotateRight(e, f & 31);
                } else {
                    f = g + (f + e) * 623;
                }
            }
            b = f + (f + c) * 109;
            a = (b + b) * 321;
            // Packs two 32-bit values. The mixed word goes into the high half, and c masked with
            // 0xFFFFFFFFL goes into the low half, so a negative c cannot sign-extend over the high
            // half. For example, c = -1 contributes only 0x00000000FFFFFFFF.
            long out = ((long) (((Integer.rotateLeft(c, 16) + b) ^ a)) << 32) ^ ((long) (c) & 0xFFFFFFFFL);
            list.add(out);
        }
        return list;
    }

    /**
     * Combines two ints into a long. Their XOR with seed is mixed into c and d, and then the
     * greatest common divisor of two positive longs built from left, right and d is XOR-ed in.
     */
    public long mixPair(int left, int right) {
        int s = left ^ right ^ seed;
        int b = Integer.reverse(s) ^ 0x23cf3cd9 ^ Integer.reverse(seed);
        // The counter is decremented in the body, so the update runs three times (i = 3, 2, 1).
        for (int i = 3; i > 0;) {
            b = b - 600784089 * s - Integer.rotateLeft(600784089, 25);
            i--;
        }
        int c = b * left;
        int d = Integer.rotateLeft(s, s & 31);
        d = s - (d ^ (c ^ 0x23cf3cd9));
        // Casting to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648). With the
        // + 1 and d & 255 (0..255), x is at least 1 and y is at least 218, so the first modulo
        // never divides by zero.
        long x = Math.abs((long) left) + 1L + (d & 255);
        long y = Math.abs((long) right) + 1L + (217 & 0xFF);
        // This is Euclid's algorithm, and it ends with x holding the gcd. For x = 12 and y = 18
        // the pairs run (18, 12), (12, 6), (6, 0), giving 6.
        while (y != 0) {
            long t = x % y;
            x = y;
            y = t;
        }
        // The gcd is below 2^32, so its upper half is zero. The int expression is sign-extended to
        // long before the XOR, so when it is negative all upper 32 bits of the result are set.
        return x ^ (d ^ (Integer.rotateLeft(600784089, 2) + c));
    }

    /**
     * Sorts at most 32 elements into 14 buckets chosen from the rolling state, visiting them from
     * last to first. Each bucket list keeps visiting order and holds v XOR b rather than v.
     */
    public Map<Integer, List<Integer>> bucketByHash(int[] arr) {
        int a = seed;
        int b = Integer.reverse(a) ^ 0x23cf3af7;
        int c = 600783607;
        int l = arr == null ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> map = new TreeMap<>();
        for (int i = 0; i < l; i++) {
            // Elements are read back to front. For {10, 20, 30}, the value 30 is mixed first and
            // shapes the buckets of 20 and 10.
            int v = arr[l - 1 - i];
            int d = a - (b - a);
            for (int j = 3; j >= 0; j--) {
                if ((d ^ j) < b) {
                    b = (c ^ v) + (d + d);
                } else {
                    d += (b + j) * 667 ^ b >>> (c & 31);
                }
            }
            int rot = b & 31;
            int h = Integer.rotateLeft(c, rot);
            a = Integer.rotateLeft(b, rot) ^ h;
            b += (b | b) ^ b & 583;
            c -= c * v ^ c + v;
            int hash = (Integer.rotateLeft(c, 31) ^ a ^ b);
            // Masking the sign bit makes the hash non-negative, so % 14 yields 0..13. For example,
            // hash = -1 becomes 2147483647 and lands in bucket 1.
            int bucket = (hash & 0x7FFFFFFF) % 14;
            // Buckets are created on first use, so only buckets that receive an element appear as
            // keys, and the TreeMap returns them in ascending order.
            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                map.put(bucket, list);
            }
            // The value is encoded with the same b that fed the hash, so equal inputs at different
            // positions can be stored as different numbers.
            int enc = v ^ b;
            list.add(enc);
        }
        return map;
    }

    /**
     * Returns one long per element, up to 32. out[i] is the running long sum of the packed states
     * after elements 0..i, so each entry depends on every earlier element, and null input gives an
     * empty array.
     */
    public long[] prefixHashes(int[] arr) {
        int a = seed;
        int b = Integer.reverse(a) ^ 0x23cf3a88;
        int c = 600783496;
        int l = arr == null ? 0 : Math.min(arr.length, 32);
        long[] out = new long[l];
        long pref = 0L;
        for (int i = 0; i < l; i++) {
            int v = arr[i];
            // Two rounds that update b from a, c and seed before the element is mixed in.
            for (int j = 2; j > 0; j--) {
                int n = b - ((a << (seed & 31)) + (c - seed));
                b = n + (n * a - (c - c));
            }
            int shifted = a >>> (v & 31);
            a = (a + b) * 911;
            b = b & 57 ^ (b | b);
            int z = Integer.rotateRight(a, seed & 31);
            c = Integer.rotateRight(shifted, a & 31) + z;
            // pref adds rather than XORs, so overflow wraps in two's complement. The low half
            // masks c again to avoid sign extension.
            pref += ((long) (((Integer.rotateLeft(c, 2) - b) ^ a)) << 32) ^ ((long) (c) & 0xFFFFFFFFL);
            out[i] = pref;
        }
        return out;
    }

    /**
     * Maps one int to another through a fixed chain of byte reversal, squaring and a rotation
     * involving seed, with no loop that depends on the input.
     */
    public int scrambleInt(int input) {
        int s = input ^ seed;
        int a = Integer.reverseBytes(s) ^ 0x23cf3a98;
        int b = a + (a + s);
        int c = s - (s * s ^ ((seed | s) ^ s & 321));
        int d = (c ^ Integer.reverse(c)) + b * b;
        // The counter is decremented in the body, so d -= d * d runs twice, and int overflow
        // wraps.
        for (int i = 2; i > 0;) {
            d -= d * d;
            i--;
        }
        d ^= (Integer.rotateLeft(seed + b, 30) - b);
        return d;
    }

    /**
     * Like expandLongs, this emits min(64, max(0, input)) packed longs. Here the step index i also
     * sets the rotation of d and the multiplier folded into b.
     */
    public List<Long> chainLongs(int input) {
        int a = seed ^ input;
        int b = Integer.reverse(a) ^ 0x23cf3b73;
        int c = 600783731;
        List<Long> list = new ArrayList<>();
        int steps = Math.min(64, Math.max(0, input));
        for (int i = 0; i < steps; i++) {
            a = a ^ (c ^ a) ^ (c ^ b);
            int d = b ^ (Integer.highestOneBit(b) ^ c);
            // Three rounds, with j decremented in the body.
            for (int j = 3; j > 0;) {
                c = c - (seed ^ c) - (d ^ a);
                j--;
            }
            int e = Integer.rotateLeft(d, i & 31) ^ c - a;
            b = e + (a * i ^ (e + e) * 771);
            for (int j = 0; j < 2; j++) {
                int lb = Integer.lowestOneBit(c);
                if ((lb ^ b) >= 1) {
                    a += (b | a) ^ b & 897;
                } else {
                    b = c * j;
                }
            }
            long out = ((long) ((Integer.rotateLeft(c, 27) - b) ^ a) << 32) ^ ((long) (c) & 0xFFFFFFFFL);
            list.add(out);
        }
        return list;
    }

    /**
     * Hashes up to 32 ints into a long array of the same length, where out[i] is the XOR of the
     * packed states after elements 0..i. A fresh aux array on each step holds four values derived
     * from a, c and e, and these choose the shift amounts folded into c.
     */
    public long[] hashEach(int[] arr) {
        int a = seed;
        // Integer.bitCount returns 0..32, so only the low six bits of the constant vary with seed.
        int b = Integer.bitCount(a) ^ 0x23cf3b09;
        int c = 600783625;
        int l = arr == null ? 0 : Math.min(arr.length, 32);
        long[] out = new long[l];
        long pref = 0L;
        for (int i = 0; i < l; i++) {
            int[] aux = new int[4];
            int v = arr[i];
            int d = c - (c + v) * 785;
            int e = b + ((d | a) ^ d & 0x290 ^ a + a);
            c = d - (a * seed + ((seed | d) ^ d & 0x316)) ^ a - e;
            aux[0] = a ^ c;
            aux[1] = c + a;
            aux[2] = e * e;
            aux[3] = e - a;
            for (int j = 0; j < aux.length; j++) {
                c ^= e & 0x3c3 ^ (e | a) ^ a >> (aux[j] & 31);
            }
            b = e + (v + e);
            // Because the accumulation is an XOR, out[i] ^ out[i - 1] recovers the part
            // contributed by element i alone.
            pref = pref ^ ((long) ((Integer.rotateLeft(c, 21) + b) ^ a) << 32) ^ (c & 0xFFFFFFFFL);
            out[i] = pref;
        }
        return out;
    }

    /**
     * Folds up to 16 rows of up to 16 columns into one long. Rows are visited in order and each
     * row's columns right to left, and the state carries across rows, so both row order and cell
     * position matter.
     */
    public long hashMatrix(int[][] mat) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0x23cf3a85;
        int c = 600783493;
        int rows = mat == null ? 0 : Math.min(mat.length, 16);
        for (int i = 0; i < rows; i++) {
            // Null rows are skipped without touching the state, so a null row and an empty row
            // give the same result.
            if (mat[i] == null) {
                continue;
            }
            int colsVal = Math.min(mat[i].length, 16);
            for (int j = 0; j < colsVal; j++) {
                int v = mat[i][colsVal - 1 - j];
                // Integer.bitCount(0) is 0, so the test is b != 9. n comes from the
                // rotate-and-multiply mix unless b equals 9, in which case it is b - a.
                int n = (Integer.bitCount(0) ^ b) != 9
                        ? b ^ (Integer.rotateRight(c, seed & 31) ^ (seed + b) * 755) : b - a;
                a += a ^ seed;
                b = n - (Integer.reverseBytes(seed) ^ a);
                c = c + (c ^ v);
            }
        }
        return ((long) ((Integer.rotateLeft(c, 22) ^ a) ^ b) << 32) ^ ((long) (c) & 0xFFFFFFFFL);
    }

    /**
     * Scales each of up to 32 doubles by a weight in 1..128 and divides by |q| + 1. The weight and
     * q come from a state driven by the low 32 bits of each value's bit pattern.
     */
    public double[] weighDoubles(double[] arr) {
        int k = seed;
        int p = 600783896;
        int q = Integer.reverseBytes(k) ^ 0x23cf3c18;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        double[] out = new double[len];
        for (int i = 0; i < len; i++) {
            // The (int) cast keeps only the low 32 bits of the IEEE bit pattern. 1.0 and 2.0 both
            // have zeros there, so they advance the state identically, while their outputs still
            // differ through arr[i] below.
            int raw = (int) (Double.doubleToLongBits(arr[i]));
            p = p ^ (Integer.reverseBytes(raw) ^ q);
            int x = q - ((p | p) ^ p & 531 ^ k + q);
            // * binds tighter than &, so sel is (k * x) & 3, in 0..3. Values 2 and 3 both take the
            // default branch.
            int sel = k * x & 3;
            switch (sel) {
                case 0:
                    p = p ^ (x ^ Integer.lowestOneBit(seed) ^ (k + p));
                    break;
                case 1:
                    Integer.rotateRight(x, p & 31);
                    break;
                default:
                    k += ((x + seed) * 939) ^ ((k + raw) * 933);
                    break;
            }
            q = (raw + p) * 357;
            for (int a = 2; a > 0;) {
                if (Integer.rotateRight(k, q & 31) != a - 1) {
                    q = q & 347 ^ (q | p) ^ (p + k) * 571;
                } else {
                    p -= Integer.bitCount(k) ^ q;
                }
                a--;
            }
            // & 127 gives 0..127, so weight runs from 1.0 to 128.0 and is never zero.
            double weight = ((Integer.rotateLeft(p, 18) ^ k ^ q) & 127) + 1.0;
            double val = arr[i] * weight;
            // Casting to double before Math.abs keeps Integer.MIN_VALUE positive, and adding 1.0
            // makes denom at least 1. For arr[i] = 2.0, weight 3.0 and q = -4, the result is 6.0 /
            // 5.0 = 1.2.
            double denom = Math.abs((double) q) + 1.0;
            double res = val / denom;
            out[i] = res;
        }
        return out;
    }

    /**
     * Emits min(64, max(0, input)) packed longs from a, b and c. On each step, c is re-mixed four
     * times from a before the branch decides how b changes.
     */
    public List<Long> trailLongs(int input) {
        int a = seed ^ input;
        int b = Integer.reverseBytes(a) ^ 0x23cf3ab7;
        int c = 600783543;
        List<Long> list = new ArrayList<>();
        int itMax = Math.min(64, Math.max(0, input));
        for (int i = 0; i < itMax; i++) {
            Integer.reverseBytes(i);
            for (int j = 0; j < 4; j++) {
                c = c ^ Integer.reverse(a) ^ c + a;
            }
            int cmp = b - i;
            // b - i can exceed b only when the subtraction wraps, that is, when b is within i of
            // Integer.MIN_VALUE and i > 0. For example, b = Integer.MIN_VALUE and i = 1 gives
            // Integer.MAX_VALUE. Otherwise the else branch rotates a into b.
            if (cmp > b) {
                Integer.rotateLeft(c, i & 31);
                c = b - seed;
            } else {
                int r3 = Integer.rotateRight(b, c & 31);
                b = b ^ (Integer.rotateRight(a, i & 31) ^ r3);
            }
            int d = c ^ i;
            // >> is an arithmetic shift, so a negative d keeps its sign and shift is negative,
            // which raises b on the next line.
            int shift = d >> (i & 31);
            b = b - shift;
            a = d + ((c + c) * 265 ^ ((d + c) * 579));
            long out = ((long) (((Integer.rotateLeft(c, 13) - b) ^ a)) << 32) ^ ((long) (c) & 0xFFFFFFFFL);
            list.add(out);
        }
        return list;
    }

    /**
     * Maps each of up to 32 bytes to one output byte. input and seed key the state, and each byte
     * enters through the shift amount applied to a just before its output byte is drawn.
     */
    public byte[] transformBytes(byte[] arr, int input) {
        int a = input ^ seed;
        int b = Integer.reverseBytes(a) ^ 0x23cf3ad9;
        int c = 600783577;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            byte bt = arr[i];
            // Three rounds (j = 2, 1, 0), decremented in the body.
            for (int j = 2; j >= 0;) {
                a = a ^ (Integer.reverseBytes(c) ^ b);
                c = c - ((Integer.reverseBytes(j) ^ c) - (c ^ b));
                j--;
            }
            for (int k = 2; k > 0;) {
                b = b ^ ((b + seed) * 663);
                a = a - (a - seed + Integer.rotateLeft(b, b & 31));
                k--;
            }
            int v = b - (c - c - (Integer.reverse(c) ^ c));
            int w = v - ((c ^ a) + (v - c));
            c = Integer.reverse(w) ^ a;
            b = w + ((c ^ a) + Integer.rotateRight(a, w & 31));
            // bt is sign-extended before & 31, so byte -1 gives shift 31 and byte 5 gives 5.
            a = a - (a >> (bt & 31));
            // The (byte) cast keeps the low 8 bits of the mixed int.
            byte o = (byte) (Integer.rotateLeft(c, 14) - b ^ a);
            out[i] = o;
        }
        return out;
    }

    /**
     * Hashes up to the first 64 chars, read last to first, into one int keyed by input and seed.
     * Each step either re-mixes c from a or folds the char into b, and then rebuilds all three
     * words.
     */
    public int hashString(String s, int input) {
        int a = input ^ seed;
        int b = Integer.bitCount(a) ^ 0x23cf3aba;
        int c = 600783546;
        // Null is hashed as the empty string, so the loop is skipped and the result depends only
        // on input and seed.
        if (s == null) {
            s = "";
        }
        int l = Math.min(s.length(), 64);
        for (int i = 0; i < l; i++) {
            char ch = s.charAt(l - 1 - i);
            if ((a >>> (c & 31)) < c) {
                int t = c + (Integer.rotateRight(a, seed & 31) + (seed + a));
                int r = Integer.rotateRight(t, b & 31);
                c = t - ((t + a) * 933 + r);
            } else {
                b = b - ((seed * b) - (ch ^ b));
            }
            int e = (c + c) * 483 - (b + a);
            int f = Integer.reverse(a) ^ c;
            int g = e + c;
            int h = a ^ (f ^ g * 191);
            b = e + (g * 427 + ((c | h) ^ c & 0x3d9));
            a = h + seed * h;
        }
        return Integer.rotateLeft(c, 7) ^ a ^ b;
    }

    /**
     * Counts up to 64 chars, read last to first, into 11 bins. Each char adds a weight of 1 to 4
     * to the bin picked by the mixed state.
     */
    public int[] histogramChars(String s) {
        int a = seed;
        int b = Integer.bitCount(a) ^ 0x23cf3a35;
        int c = 600783413;
        if (s == null) {
            s = "";
        }
        int l = Math.min(s.length(), 64);
        int[] hist = new int[11];
        for (int i = 0; i < l; i++) {
            char ch = s.charAt(l - 1 - i);
            int tag = (b + ch) * 515 & 3;
            // tag is in 0..3, and 3 matches no case, so that char leaves b and c unchanged here.
            switch (tag) {
                case 0 ->
                    c = b * b;
                case 1 ->
                    b += ((c | c) ^ c & 61) + (c - b);
                case 2 ->
                    c += Integer.highestOneBit(a) ^ b;
            }
            int d = c + (ch + b) * 733;
            a = d * b;
            c = d + (Integer.rotateRight(b, d & 31) - (Integer.reverseBytes(d) ^ b));
            int h = (Integer.rotateLeft(c, 10) - b) ^ a;
            h = h & 0x7FFFFFFF;
            // Masking makes h non-negative, so h % 11 is in 0..10. Each char adds (b & 3) + 1, so
            // the bins sum to between l and 4 * l; three chars give a total of 3 to 12.
            hist[h % 11] += (b & 3) + 1;
        }
        return hist;
    }

    /**
     * Produces one byte per input byte, up to 32. Each byte is fed into c, and then three rounds
     * fold c into a before the output byte is taken from a, b and c.
     */
    public byte[] mixBytes(byte[] arr, int input) {
        int a = input ^ seed;
        int b = Integer.bitCount(a) ^ 0x23cf3baa;
        int c = 600783786;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            // arr[i] is a sign-extended byte, so 0x80 contributes -128. + binds tighter than ^, so
            // the inner term is (arr[i] + a) ^ (b + b).
            c = c - (c + b) * 51 ^ (arr[i] + a ^ b + b);
            a = a + (b - b);
            for (int j = 0; j < 3; j++) {
                a = a - ((a + b) * 483 ^ (b >>> (seed & 31))) + (c + c - (b >>> (j & 31)));
            }
            byte v = (byte) (Integer.rotateLeft(c, 12) + b ^ a);
            out[i] = v;
        }
        return out;
    }

    /**
     * Returns up to 32 longs, where seq[i] is the XOR of the packed states after elements 0..i.
     * Each element chooses which of two formulas updates a and b.
     */
    public long[] cumulativeMix(int[] arr) {
        int a = seed;
        int b = Integer.bitCount(a) ^ 0x23cf3ade;
        int c = 600783582;
        int l = arr == null ? 0 : Math.min(arr.length, 32);
        long[] seq = new long[l];
        long acc = 0L;
        for (int i = 0; i < l; i++) {
            int v = arr[i];
            int d = a - (Integer.rotateLeft(c, b & 31) + (c - b));
            a = d - ((b | seed) ^ b & 475);
            int e = a | c;
            Integer.rotateRight(b, seed & 31);
            for (int j = 0; j < 3; j++) {
                b += (a & 756 ^ e) - (c - c);
            }
            int f = b ^ c;
            c += f * c;
            // For v = 0, lowestOneBit is 0, so the first branch runs exactly when c > 0.
            if ((Integer.lowestOneBit(v) ^ c) > v) {
                a = a - f;
                b = (f << (c & 31)) + Integer.rotateLeft(f, a & 31);
            } else {
                b = c - f ^ Integer.rotateLeft(f, f & 31);
            }
            long part = ((long) (Integer.rotateLeft(c, 9) ^ a ^ b) << 32) ^ ((long) (c) & 0xFFFFFFFFL);
            acc = acc ^ part;
            seq[i] = acc;
        }
        return seq;
    }

    /**
     * Maps each of up to 32 bytes to an output byte through a four-way and then a two-way branch
     * chosen from the byte and the state. input and seed key the starting state.
     */
    public byte[] shuffleBytes(byte[] arr, int input) {
        int a = input ^ seed;
        int b = Integer.reverse(a) ^ 0x23cf3a4f;
        int c = 600783439;
        int l = arr == null ? 0 : Math.min(arr.length, 32);
        byte[] out = new byte[l];
        for (int i = 0; i < l; i++) {
            byte v = arr[i];
            int d = a ^ (c + seed) * 817;
            // - binds tighter than ^ and d - d is 0, so e equals d.
            int e = d ^ d - d;
            c = c + (c * e - ((b | e) ^ b & 768)) - ((e + v) * 737 ^ b * b);
            int f = c - c;
            b ^= c >> (seed & 31) ^ f;
            // v is sign-extended, so the low byte of Integer.reverseBytes(v) is 0x00 for v >= 0
            // and 0xFF for v < 0. tag is therefore b & 3, or that value XOR 3. With b & 3 = 1, v =
            // 5 gives tag 1 and v = -5 gives tag 2.
            int tag = (Integer.reverseBytes(v) ^ b) & 3;
            switch (tag) {
                case 0:
                    e = e - (e << (e & 31));
                    break;
                case 1:
                    e = e + (b ^ b);
                    break;
                case 2:
                    b = c >> (b & 31);
                    break;
                default:
                    b = b ^ (Integer.bitCount(v) ^ e ^ c + b);
                    break;
            }
            // f is c - c, which is 0, so the first branch runs exactly when e is negative.
            if (f > e) {
                a = e - (Integer.rotateLeft(e, seed & 31) + ((b | c) ^ b & 456));
                c = c + (Integer.highestOneBit(b) ^ a ^ a * b);
            } else {
                a = (Integer.rotateRight(e, b & 31) ^ (b + c) * 153);
            }
            out[i] = (byte) (Integer.rotateLeft(c, 23) + b ^ a);
        }
        return out;
    }

    /**
     * Follows the same plan as mixPair with four rounds of b and its own offsets. The XOR of x, y
     * and seed is mixed into d and e, and then the gcd of two positive longs built from x, y and
     * the low bytes of e and d is XOR-ed into the result.
     */
    public long pairHash(int x, int y) {
        int s = x ^ y ^ seed;
        int a = Integer.reverseBytes(s) ^ 0x23cf3b7c;
        int b = 600783740;
        Integer.rotateRight(a, seed & 31);
        for (int i = 0; i < 4; i++) {
            b = b + (b - a + (s + b) * 931);
        }
        int h = s - (b - x ^ (seed ^ b));
        int d = b - h * x;
        int e = h - (d - a + (h - x));
        // Each pass sets d to t ^ (t ^ e), which is e, so d equals e after the two passes.
        for (int j = 2; j > 0;) {
            int t = (a + e) * 675 + ((seed | a) ^ a & 12);
            d = t ^ (t ^ e);
            j--;
        }
        // The long casts keep |Integer.MIN_VALUE| positive and the + 1 keeps both values at least
        // 1, so the loop returns a gcd of at least 1. For t1 = 8 and t2 = 12, the result is 4.
        long t1 = Math.abs((long) x) + (e & 255) + 1L;
        long t2 = Math.abs((long) y) + (d & 255) + 1L;
        while (t2 != 0) {
            long t = t1 % t2;
            t1 = t2;
            t2 = t;
        }
        return t1 ^ (e ^ (Integer.rotateLeft(d, 4) + a));
    }

    /**
     * Returns one int per element, up to 32, in input order. Each element is compared against the
     * state and then folded into b through a product with a.
     */
    public int[] scrambleInts(int[] arr) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0x23cf3aa5;
        int c = 600783525;
        int l = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[l];
        for (int i = 0; i < l; i++) {
            int v = arr[i];
            // c ^ c is 0, so e starts equal to b.
            int e = b ^ (c ^ c);
            c = c - (e + a - (c ^ a));
            int f = e ^ a >> (e & 31);
            // This branch runs only when the element equals c - seed exactly; otherwise c takes
            // the highestOneBit mix.
            if (c - seed == v) {
                a = a - Integer.rotateRight(f, f & 31);
                f = f ^ (f >>> (c & 31));
            } else {
                c = c + ((f + f) * 173 ^ (Integer.highestOneBit(f) ^ a));
            }
            b = f ^ v * a + (a - f);
            a = a + (seed ^ b ^ c + b);
            out[i] = Integer.rotateLeft(c, 4) + b ^ a;
        }
        return out;
    }

    /**
     * Hashes one int by deriving b, c and d from input XOR seed, folding a four-entry table into
     * b, and finishing with a rotation of b by its own low five bits.
     */
    public int mixSeed(int input) {
        int[] tmp = new int[4];
        int a = seed ^ input;
        int b = Integer.reverseBytes(a) ^ 0x23cf3c2c;
        int c = a ^ 0x23cf3c00;
        int d = 600783916 - (c - b);
        int e = d - d;
        tmp[0] = Integer.highestOneBit(c) ^ c;
        tmp[1] = e * e;
        tmp[2] = input * e;
        tmp[3] = b ^ b;
        // Each round multiplies the running b, so the entries are folded in table order and int
        // overflow wraps.
        for (int i = 0; i < tmp.length; i++) {
            b = (b + tmp[i]) * 787 + (b + b) * 327;
        }
        return Integer.rotateRight(b, b & 31) ^ (c + e) * 323 ^ Integer.rotateLeft(e, 20) + b;
    }

    /**
     * Passes input through HashMixer9.hashInt first, then mixes the result with seed over four
     * rounds and one branch. The helper's value h is also byte-reversed and XOR-ed straight into
     * the result.
     */
    public int mixWithHelper(int input) {
        HashMixer9 helper = new HashMixer9();
        int h = helper.hashInt(input);
        int s = seed ^ h;
        int a = Integer.reverseBytes(s) ^ 0x23cf3a2c;
        int b = (s + s) * 349;
        for (int round = 0; round < 4; round++) {
            int tmp = (Integer.reverseBytes(a) ^ b) - (b - 600783404);
            b = tmp + 600783404 - (Integer.highestOneBit(tmp) ^ a);
        }
        // Runs once with j = 0. A rotation by 0 returns a unchanged, so the test is a >= b.
        for (int j = 0; j < 1; j++) {
            int r = Integer.rotateLeft(a, j & 31);
            if (r >= b) {
                b = b ^ ((a + seed) * 717 + ((0x23cf3a2c | a) ^ 512));
            } else {
                a = b ^ Integer.lowestOneBit(seed);
            }
        }
        int r2 = Integer.reverseBytes(h);
        int r3 = Integer.rotateLeft(a, 25);
        return r2 ^ a ^ (a + a) * 577 ^ r3 - a;
    }

    /**
     * Hashes up to the first 64 chars, in forward order, into one int keyed by input and seed.
     * Each char enters d and also whichever branch update runs.
     */
    public int hashStringSeeded(String s, int input) {
        int a = input ^ seed;
        int b = Integer.reverseBytes(a) ^ 0x23cf3c06;
        int c = 600783878;
        if (s == null) {
            s = "";
        }
        int l = Math.min(s.length(), 64);
        for (int i = 0; i < l; i++) {
            char ch = s.charAt(i);
            int d = c ^ b - ch;
            c = d * b + ((b | d) ^ b & 777);
            int e = (b + a) * 353 + (b ^ Integer.reverseBytes(b)) + (Integer.rotateRight(c, seed & 31) + c * a);
            // & binds tighter than ^, so the left side is (e | c) ^ (e & 31).
            if (((e | c) ^ e & 31) <= e) {
                a += (seed | a) ^ a & 0x6e;
                e -= ch * c;
            } else {
                a -= c ^ a ^ e - ch;
            }
            b = e - (a >> (a & 31));
        }
        int rot = Integer.rotateLeft(c, 1) + b;
        return rot ^ a;
    }

    /**
     * Splits up to the first 64 chars into non-empty pieces at positions chosen by the mixed
     * state. The text is read backwards, so each piece holds its chars in reverse order.
     */
    public String[] splitWords(String s) {
        int a = seed;
        Integer.bitCount(a);
        if (s == null) {
            s = "";
        }
        int l = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        int acc = 600784116;
        for (int i = 0; i < l; i++) {
            // Reading from l - 1 downward means joining the pieces gives the first 64 chars
            // reversed. For example, "abc" with a break after the first char read gives ["c",
            // "ba"].
            char ch = s.charAt(l - 1 - i);
            int x = a ^ a;
            for (int j = 0; j < 2; j++) {
                acc = ((a | ch) ^ a & 549) - (acc + seed);
                x = (x + seed) * 805;
            }
            int y = a ^ x - ch;
            a = y ^ (y >>> (y & 31)) - (x ^ y) ^ (x >> (x & 31)) - (x - x);
            // The char is appended before the break test, so every emitted piece has at least one
            // char.
            buf.append(ch);
            int flag = Integer.rotateLeft(acc, 20) ^ a ^ (x ^ acc * a);
            // A clear bit of value 2 in flag ends the current piece.
            if ((flag & 2) == 0) {
                out.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        // Flushes the trailing piece. A null or empty string yields an empty array.
        if (buf.length() > 0) {
            out.add(buf.toString());
        }
        return out.toArray(new String[0]);
    }

    /**
     * Uses the same backward splitting as splitWords over the first 64 chars, but with its own
     * state and bit value 4 of val as the break signal.
     */
    public String[] splitChunks(String s) {
        int a = seed;
        int b = Integer.reverse(a) ^ 0x23cf3be4;
        int c = 600783844;
        if (s == null) {
            s = "";
        }
        int l = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < l; i++) {
            char ch = s.charAt(l - 1 - i);
            int d = c ^ (Integer.lowestOneBit(seed) ^ b);
            c = (Integer.reverseBytes(seed) ^ b) + (d ^ ((d | b) ^ d & 162) ^ b);
            // & binds tighter than ^ and a | a is a, so the test holds exactly when a & 492 is 0.
            if (((a | a) ^ a & 492) == a) {
                a = a + (seed * b - (c + ch)) + (b + c);
            } else {
                c = a - c ^ c;
            }
            int e = b + ((a + b) * 503 - ((a | b) ^ a & 56));
            b = e + ((c + a < c) ? (a << (a & 31)) : ((e | c) ^ e & 823 ^ Integer.rotateLeft(e, e & 31)));
            buf.append(ch);
            int rot = Integer.rotateLeft(c, 30) - b;
            int val = rot ^ a;
            if ((val & 4) == 0) {
                out.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        if (buf.length() > 0) {
            out.add(buf.toString());
        }
        return out.toArray(new String[0]);
    }

    /**
     * Maps each of up to 32 bytes to one output byte, with b keyed from input and seed. Each byte
     * enters through d = b ^ (b - v) and, on the first branch, through (d & 293) ^ (v | d).
     */
    public byte[] encodeBytes(byte[] arr, int input) {
        int b = Integer.reverseBytes(input ^ seed) ^ 0x23cf3d3b;
        int c = 600784187;
        int l = arr == null ? 0 : Math.min(arr.length, 32);
        byte[] out = new byte[l];
        for (int i = 0; i < l; i++) {
            byte v = arr[i];
            int d = b ^ b - v;
            int e = b * seed ^ c >>> (d & 31);
            int f = c - c * c;
            c = f + (e + f - (f - f));
            int rot;
            if (((c | seed) ^ c & 860) != e) {
                e += Integer.rotateLeft(d, seed & 31) ^ e * c;
                d = d & 293 ^ (v | d);
                rot = Integer.rotateLeft(e, e & 31);
            } else {
                rot = (d ^ e) - (e << (c & 31));
            }
            b = d + rot;
            // (byte) keeps the low 8 bits, and - binds tighter than ^, so this is (rotateLeft(c,
            // 13) - b) ^ e.
            byte val = (byte) (Integer.rotateLeft(c, 13) - b ^ e);
            out[i] = val;
        }
        return out;
    }

    /**
     * Returns one int per element, up to 32. Each element enters through its bit count, which
     * steers d, and its lowest set bit, which sets a.
     */
    public int[] mixInts(int[] arr) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0x23cf3bfb;
        int c = 600783867;
        int l = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[l];
        for (int i = 0; i < l; i++) {
            int v = arr[i];
            c = ((c ^ (Integer.reverseBytes(c) ^ a)) >>> (b & 31)) + a * a;
            int d = a + (((a | b) ^ a & 603) + (Integer.bitCount(v) ^ b));
            int x = d + ((b | d) ^ b & 93);
            for (int k = 0; k < 2; k++) {
                x = x ^ (Integer.highestOneBit(b) ^ x) - (b - x);
            }
            a = x ^ Integer.lowestOneBit(v);
            // - binds tighter than ^, so out[i] is (rotateLeft(c, 22) - b) ^ a.
            out[i] = Integer.rotateLeft(c, 22) - b ^ a;
        }
        return out;
    }

    /**
     * Works like histogramChars but over 14 bins, reading the first 64 chars forward, with each
     * char adding a weight of 1 to 4.
     */
    public int[] charFrequencies(String s) {
        int a = seed;
        int b = Integer.bitCount(a) ^ 0x23cf3a28;
        int c = 600783400;
        if (s == null) {
            s = "";
        }
        int l = Math.min(s.length(), 64);
        int[] freq = new int[14];
        for (int i = 0; i < l; i++) {
            char ch = s.charAt(i);
            int tmp = c + (c + b + a * b);
            int d = tmp * a ^ tmp + ch;
            int bb = b + (d ^ d);
            c = d ^ d << (bb & 31);
            b = (c + c) * 119 - (bb - (Integer.rotateLeft(bb, c & 31) + (bb << (ch & 31))) << 1);
            int[] aux = new int[2];
            aux[0] = a - a;
            aux[1] = ch * b;
            for (int j = 0; j < aux.length; j++) {
                c = c + ((aux[j] + b) * 777 - (b - seed));
            }
            a = a ^ Integer.rotateLeft(b, b & 31);
            int val = (Integer.rotateLeft(c, 20) ^ a ^ b);
            // idx is non-negative after masking, so it lies in 0..13, and the bins total between l
            // and 4 * l.
            int idx = (val & 0x7FFFFFFF) % 14;
            freq[idx] += (b & 3) + 1;
        }
        return freq;
    }

    /**
     * Folds up to 16 by 16 cells into one long, rows in order and columns right to left. For each
     * cell, four rounds link c and b and three branch rounds adjust tmp or c before the cell's
     * value sets a. Null rows are skipped without changing state.
     */
    public long hashMatrixRows(int[][] mat) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0x23cf3b05;
        int c = 600783621;
        int rows = mat == null ? 0 : Math.min(mat.length, 16);
        for (int i = 0; i < rows; i++) {
            if (mat[i] == null) {
                continue;
            }
            int cols = Math.min(mat[i].length, 16);
            for (int j = 0; j < cols; j++) {
                int v = mat[i][cols - 1 - j];
                b = b ^ (c - seed);
                for (int k = 4; k > 0;) {
                    c = c ^ (a + seed - (Integer.lowestOneBit(seed) ^ a));
                    b = b - ((Integer.highestOneBit(c) ^ c) - (Integer.reverse(a) ^ b));
                    k--;
                }
                int tmp = a - (Integer.highestOneBit(c) ^ a);
                c = c - (tmp - v + (c >> (v & 31)));
                for (int m = 0; m < 3; m++) {
                    if (b >>> (b & 31) < 18) {
                        tmp = tmp - ((b << (c & 31)) + (b - v));
                    } else {
                        c = c + Integer.rotateLeft(tmp, c & 31);
                    }
                }
                a = (tmp + v) * 983;
            }
        }
        return ((long) (((Integer.rotateLeft(c, 5) + b) ^ a)) << 32) ^ ((long) (c) & 0xFFFFFFFFL);
    }

    /**
     * Derives one mixed int per element, up to 32, and returns those values sorted. The result is
     * the sorted mixed values, not a reordering of the input.
     */
    public int[] sortInts(int[] arr, boolean desc) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0x23cf3c6d;
        int c = 600783981;
        int l = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[l];
        for (int i = 0; i < l; i++) {
            int v = arr[i];
            int aux = c + (c - a);
            a = a + ((b | v) ^ b & 163);
            for (int j = 2; j > 0;) {
                if (Integer.rotateLeft(b, b & 31) > b) {
                    a = a + (aux + v + (a + a));
                } else {
                    a = a * j - (a * seed);
                }
                j--;
            }
            b = b - ((a + a) * 971 - Integer.rotateRight(aux, seed & 31));
            for (int p = 0; p < 1; p++) {
                if (((a | seed) ^ a & 562) <= b) {
                    a = Integer.highestOneBit(seed) ^ aux;
                } else {
                    aux = aux - ((a + p) * 53);
                }
            }
            c = aux - (a ^ aux);
            // - binds tighter than ^, so the value is (rotateLeft(c, 31) - b) ^ a.
            out[i] = Integer.rotateLeft(c, 31) - b ^ a;
        }
        // insertion sort, descending when requested
        for (int i = 1; i < out.length; i++) {
            int key = out[i];
            int j = i - 1;
            // The strict comparisons stop at equal values, so ties keep their order. For example,
            // [3, 1, 2] becomes [1, 2, 3], or [3, 2, 1] with desc true, using at most 496 shifts
            // for 32 values.
            while (j >= 0 && ((desc ? out[j] < key : out[j] > key))) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Counts up to 32 tokens under keys made from the trimmed token plus a hex tag of the rolling
     * state, so equal tokens at different positions can be counted under different keys.
     */
    public Map<String, Integer> countTokens(String[] arr) {
        int a = seed;
        int b = Integer.reverse(a) ^ 0x23cf3c58;
        int c = 600783960;
        int l = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < l; i++) {
            String s = arr[i];
            // A null token hashes as 0 here and is keyed as the empty string below.
            int base = s == null ? 0 : s.hashCode();
            for (int j = 1; j >= 0;) {
                int t = b + a;
                b = b ^ (t + t * 357);
                a = a ^ ((a + b) * 973 ^ Integer.rotateRight(b, j & 31));
                j--;
            }
            b = b - (Integer.reverseBytes(a) ^ b);
            int tmp = (c + a) * 555 ^ base + b;
            a = (a + b) * 225;
            Integer.highestOneBit(a);
            Integer.rotateLeft(tmp, tmp & 31);
            for (int k = 4; k > 0;) {
                int rot = Integer.rotateLeft(a, a & 31);
                b = Integer.rotateRight(tmp, b & 31) ^ rot;
                k--;
            }
            c = tmp + (tmp >>> (seed & 31));
            String raw = arr[i];
            if (raw == null) {
                raw = "";
            }
            // The tag is a 5-bit value in lowercase hex without padding, one or two digits. 7
            // gives "7" and 26 gives "1a", so " ab " with tag 26 becomes the key "ab1a".
            String key = raw.trim() + Integer.toHexString((Integer.rotateLeft(c, 12) ^ a ^ b) & 0x1F);
            Integer count = map.get(key);
            if (count == null) {
                count = 1;
            } else {
                count = count + 1;
            }
            // Putting an existing key again in a LinkedHashMap keeps its first position, so keys
            // stay in first-seen order.
            map.put(key, count);
        }
        return map;
    }

    /**
     * Hashes one int without loops. a, b, c and d are derived from input XOR seed, two bits of
     * reverse(a) ^ c pick which word is re-mixed, and a rotation combines the words.
     */
    public int foldInt(int input) {
        int a = seed ^ input;
        int b = Integer.reverse(a) ^ 0x23cf3b58;
        int c = b + (Integer.rotateRight(b, a & 31));
        int d = 600783704 + (600783704 - seed - ((c | c) ^ c & 425));
        int aux = (Integer.reverse(a) ^ c) & 3;
        // aux is in 0..3, and 2 and 3 share the default branch.
        switch (aux) {
            case 0:
                a = a ^ (a * c ^ (c + c) * 527);
                break;
            case 1:
                d = d ^ (d + d);
                break;
            default:
                c = c + ((a + c) * 945 - (a - input));
                break;
        }
        return Integer.rotateLeft(d + (a >> (c & 31)), 5) ^ a ^ c;
    }

    /**
     * Folds up to 32 longs, read last to first, into one packed long. Each value enters as its two
     * 32-bit halves XOR-ed together.
     */
    public long foldLongs(long[] arr) {
        int a = seed;
        int b = Integer.reverse(a) ^ 0x23cf3b37;
        int c = 600783671;
        int l = arr == null ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < l; i++) {
            long v = (arr[l - 1 - i]);
            // This is the same fold as Long.hashCode. 0x0000000100000002L gives 1 ^ 2 = 3, and so
            // does the value with its halves swapped.
            int hi = (int) (v ^ (v >>> 32));
            // Runs once, with k decremented in the body.
            for (int k = 1; k > 0;) {
                if ((b + c) != 4) {
                    a += (c | b) ^ c & 22;
                } else {
                    b ^= (b + a) * 439;
                }
                k--;
            }
            c = c - a * a + ((Integer.reverseBytes(a) ^ a));
            int d = a ^ hi + c;
            a = c * d - ((d - c));
        }
        return ((long) (((Integer.rotateLeft(c, 12) + b) ^ a)) << 32) ^ ((long) (c) & 0xFFFFFFFFL);
    }

    /**
     * Splits up to the first 64 chars into non-empty pieces in forward order, so joining the list
     * gives back those chars. A piece ends after any char whose flag has bit 0 clear.
     */
    public List<String> splitSegments(String s) {
        int a = seed;
        Integer.reverseBytes(a);
        if (s == null) {
            s = "";
        }
        int l = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        int acc = 600783768;
        for (int i = 0; i < l; i++) {
            char ch = s.charAt(i);
            int x = acc * acc;
            int y = x ^ x - seed - (acc + ch) * 825;
            for (int j = 4; j > 0;) {
                acc = acc - ((y ^ a) - Integer.rotateLeft(y, seed & 31)) + (a >> (j & 31));
                j--;
            }
            int z = acc ^ y;
            a = a - z;
            buf.append(ch);
            int flag = (Integer.rotateLeft(acc, 27) ^ a ^ y + ((a + acc) * 593 - z));
            if ((flag & 1) == 0) {
                out.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        // Keeps the trailing piece. Null or empty input gives an empty list.
        if (buf.length() > 0) {
            out.add(buf.toString());
        }
        return out;
    }

    /**
     * Works like bucketByHash but with 10 buckets and a four-way switch per element. Elements are
     * visited back to front and stored as v XOR b.
     */
    public Map<Integer, List<Integer>> bucketByMod(int[] arr) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0x23cf3a3e;
        int c = 600783422;
        int l = arr == null ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> map = new TreeMap<>();
        for (int i = 0; i < l; i++) {
            int v = arr[l - 1 - i];
            a += Integer.highestOneBit(v) ^ c;
            // + binds tighter than &, so m is (b + seed) & 3.
            int m = b + seed & 3;
            switch (m) {
                case 0:
                    a += c - a;
                    break;
                case 1:
                    c = c ^ (seed + b - Integer.rotateLeft(b, b & 31));
                    break;
                case 2:
                    c = c - (a * v - (seed ^ b));
                    break;
                default:
                    a = a ^ a >>> (b & 31);
                    break;
            }
            c = c + (c + c + Integer.rotateRight(b, c & 31));
            b = b ^ (b + b - (a + c) * 975);
            int hash = (Integer.rotateLeft(c, 6) - b ^ a);
            // For example, hash = -1 masks to 2147483647 and lands in bucket 7.
            int bucket = (hash & 0x7FFFFFFF) % 10;
            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                map.put(bucket, list);
            }
            list.add(v ^ b);
        }
        return map;
    }

    /**
     * Encodes up to the first 64 chars, read last to first, into a string of the same length.
     * Output char i comes from input char l - 1 - i plus every char read before it.
     */
    public String encodeText(String s) {
        int a = seed;
        int b = 0x23cf3d9a ^ Integer.reverseBytes(a);
        if (s == null) {
            s = "";
        }
        int l = Math.min(s.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < l; i++) {
            char ch = s.charAt(l - 1 - i);
            int c = b * ch ^ (seed ^ b);
            b = (b ^ (Integer.rotateRight(b, a & 31) ^ Integer.rotateLeft(c, b & 31))) + c;
            for (int j = 0; j < 4; j++) {
                if (((b | c) ^ b & 833) < 30) {
                    a = a + (b + b) * 247 + (a + ch);
                } else {
                    c = seed + a + (c ^ b);
                }
            }
            int comb = Integer.rotateLeft(c, 26) + b ^ a;
            // 0..63 shifted up by 32 gives 32..95, the ASCII run from space to underscore. For
            // example, 33 becomes 65, which is 'A'.
            int ch2 = comb & 0x3F;
            ch2 = ch2 + 32;
            out.append((char) ch2);
        }
        return out.toString();
    }
}
