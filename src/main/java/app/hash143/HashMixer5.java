/*
 * Provides independent mixing routines that turn ints, longs, doubles, bytes, strings, arrays and
 * string maps into scrambled values keyed by the public seed field. Each method copies seed into
 * local variables and updates that local state with 32-bit shifts, rotations, XORs and wrapping
 * multiplies, once per element. It then builds its result from that state. No method writes a
 * field, so nothing carries over between calls and the methods can run in any order. Array, text
 * and grid inputs are read only up to a fixed limit, counts are clamped to 0..64, and null arrays,
 * text and maps are treated as empty. Some methods then sort, chunk, bucket or count the derived
 * values, and mixWithSource also feeds in a result from IntHasher2.
 */
package app.hash143;

import app.hash108.IntHasher2;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class HashMixer5 {
    /**
     * Every method reads seed, so assigning a new value changes every result the class produces;
     * the class itself never assigns it.
     */
    public int seed = 134129;
    public final long salt = 865110395L;

    /**
     * Returns the last index, among the first 32 elements, whose running hash equals target, or -1
     * when none matches or ints is null or empty. Each element is folded into h1 before the
     * comparison, so whether position i matches depends on every earlier element as well.
     */
    public int indexOfHash(int[] ints, int target) {
        int h1 = seed ^ target;
        int k1 = Integer.reverse(h1);
        int m1 = 865110729;
        int n1 = k1 ^ 0x33908AC9;
        int safeLen = ints == null ? 0 : Math.min(ints.length, 32);
        int out = -1;
        for (int i = 0; i < safeLen; i++) {
            int v = ints[i];
            // Addition binds tighter than XOR, so this is (h1 + v) XOR (n1 ^ m1); the trailing (n1
            // - n1) is zero.
            int entry = h1 + v ^ ((n1 ^ m1) ^ (n1 - n1));
            // Both parenthesized terms are zero, so h1 simply takes the value of entry and carries
            // it into the next element.
            h1 = entry - ((n1 ^ n1) - (entry ^ entry));
            for (int j = 4; j > 0; j--) {
                // Arithmetic shift, so a negative m1 keeps its sign bits; r is compared with j
                // counting down 4, 3, 2, 1.
                int r = m1 >> (n1 & 31);
                if (r == j) {
                    m1 += (n1 << (m1 & 31)) ^ ((seed + n1) * 779);
                } else {
                    n1 ^= h1 - m1;
                }
            }
            int hc = (h1 ^ Integer.rotateLeft(m1, 11)) ^ n1;
            // The match is not a break, so a later match overwrites an earlier one and the last
            // matching index wins.
            if (hc == target) out = i;
        }
        return out;
    }

    /**
     * Mixes one int with seed into a single int result; the same x and seed give the same result.
     */
    public int mixInt(int x) {
        int x2 = seed ^ x;
        int r = Integer.reverse(x2);
        int s = 865110496;
        int t = r ^ 0x339089E0;
        // u starts from the population count of x (0..32), so inputs with equal bit counts share
        // this starting value before x enters again later.
        int u = Integer.bitCount(x) ^ 0x339089E0;
        for (int i = 0; i < 3; i++) {
            // s * t wraps on overflow, so the sign of the product and not the true product decides
            // the branch.
            if (s * t > i) {
                t -= (s | s) ^ (s & 0x350) ^ (seed + u);
            } else {
                s = ((t | u) ^ (t & 0x107)) ^ ((seed + u) * 691);
            }
        }
        int cycles = 1;
        // The post-decrement test lets this body run exactly once: 1 > 0 passes, then 0 > 0 fails.
        while (cycles-- > 0) {
            s = Integer.rotateLeft(s, seed & 31) - (t - x);
            t ^= (seed | u) ^ (u & 0x106) ^ (u ^ seed);
        }
        int product = s * x;
        // Computes rotateLeft((x + product) * 791, 30), then XORs in u and product; the multiply
        // wraps before the rotation.
        return Integer.rotateLeft((x + product) * 791, 30) ^ u ^ product;
    }

    /**
     * Produces one output byte per input byte for at most 32 bytes, and a null input gives an
     * empty array. The int parameter salt shadows the field of the same name inside this method.
     */
    public byte[] scrambleBytes(byte[] data, int salt) {
        int s0 = salt ^ seed;
        int p0 = Integer.reverseBytes(s0);
        int q0 = 865110766;
        int r0 = p0 ^ 0x33908AEE;
        int len = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            byte b = data[i];
            // s0 holds the previous output's val, so each byte's result depends on all earlier
            // bytes in the array.
            r0 = q0 ^ Integer.bitCount(s0) ^ r0;
            int ph = (q0 | q0) ^ (q0 & 0x3D6);
            ph -= (seed ^ q0);
            for (int k = 2; k > 0; k--) {
                if ((ph ^ r0) >= r0) {
                    // r0 ^ r0 is zero, so this branch leaves r0 unchanged.
                    r0 ^= r0 ^ r0;
                } else {
                    q0 ^= ph * q0 ^ (q0 + r0);
                }
            }
            // The byte b is sign-extended to int. Addition binds tighter than XOR, so this is ph ^
            // ((b + q0) ^ (r0 ^ ph)).
            int mix = ph ^ (b + q0 ^ (r0 ^ ph));
            int val = mix ^ (r0 << (mix & 31));
            s0 = val;
            // The cast keeps only the low 8 bits of the mixed int.
            out[i] = (byte) (val ^ (Integer.rotateLeft(q0, 16) - r0));
        }
        return out;
    }

    /**
     * Returns the last index, among the first 32 positions, where the evolving mix equals key, or
     * -1 if none matches or ints is null or empty.
     */
    public int indexOfMixed(int[] ints, int key) {
        int a0 = seed ^ key;
        int b0 = Integer.reverse(a0);
        int c0 = 865111146;
        int d0 = b0 ^ 0x33908C6A;
        int n = ints == null ? 0 : Math.min(ints.length, 32);
        int res = -1;
        for (int i = 0; i < n; i++) {
            int v = ints[i];
            int x = c0 + (c0 ^ d0);
            x += (x | a0) ^ ((x & 0x1C7) ^ (Integer.bitCount(a0) ^ a0));
            // Unsigned shift by the low 5 bits of x, so c0 is never negative unless the shift
            // amount is 0.
            c0 = d0 >>> (x & 31);
            // sel is 0..3. The values 2 and 3 both fall through to the final else, so that branch
            // is chosen for half of the possible values.
            int sel = (d0 + c0) & 3;
            if (sel == 0) {
                c0 -= (d0 >>> (d0 & 31)) - (c0 - d0);
            } else if (sel == 1) {
                a0 -= (c0 - d0) ^ (Integer.reverse(a0) ^ a0);
            } else {
                d0 ^= Integer.rotateLeft(c0, a0 & 31) + (c0 >> (a0 & 31));
            }
            int mix = (a0 ^ (Integer.rotateLeft(c0, 3) + d0));
            if (mix == key) res = i;
        }
        return res;
    }

    /**
     * Returns at most 32 mixed values derived from arr, sorted, and not the input values
     * themselves. Each derived value depends on the current element and on the state left by
     * earlier elements.
     */
    public int[] sortInts(int[] arr, boolean descending) {
        int a0 = seed;
        int b0 = Integer.reverseBytes(a0);
        int c0 = 865111012;
        int d0 = b0 ^ 0x33908BE4;
        int m = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[m];
        for (int i = 0; i < m; i++) {
            int v = arr[i];
            for (int k = 0; k < 3; k++) {
                if ((a0 ^ seed) == 30) c0 ^= (a0 >> (v & 31)) ^ (c0 * v);
                else c0 -= (c0 + c0) * 949 ^ Integer.rotateLeft(c0, d0 & 31);
            }
            int base = (a0 ^ seed);
            // lowestOneBit isolates one bit of the wrapped difference (0 if it is zero) before XOR
            // with d0; the rotation by base is then added.
            c0 = (Integer.lowestOneBit(c0 - ((seed | c0) ^ (c0 & 0x206) ^ (c0 + base) * 991)) ^ d0)
                    + Integer.rotateRight(base, base & 31);
            for (int t = 0; t < 4; t++) {
                int inv = (Integer.reverse(seed) ^ base);
                if (inv <= c0) c0 = d0 * c0 - (c0 ^ seed);
                else c0 -= base + base ^ ((seed + c0) * 317);
            }
            a0 = base ^ ((d0 | d0) ^ (d0 & 0x51)) - (Integer.bitCount(seed) ^ c0);
            out[i] = Integer.rotateLeft(c0, 30) + d0 ^ a0;
        }
        // selection sort
        for (int i = 0; i < m; i++) {
            int best = i;
            for (int j = i + 1; j < m; j++) {
                // The strict comparison keeps the earliest of equal values as best. Ascending
                // example {3,1,2}: i=0 picks index 1 and gives {1,3,2}, then i=1 picks index 2 and
                // gives {1,2,3}.
                if (descending ? out[j] > out[best] : out[j] < out[best]) best = j;
            }
            // When best equals i this swaps an element with itself, which leaves it in place.
            int tmp = out[i]; out[i] = out[best]; out[best] = tmp;
        }
        return out;
    }

    /**
     * Copies each entry into a new insertion-ordered map under the key prefix + key + hex suffix,
     * with the value unchanged apart from String.valueOf. A null map gives an empty map and a null
     * prefix counts as empty.
     */
    public Map<String, String> hashKeys(Map<String, String> input, String prefix) {
        int h = seed;
        int k = Integer.bitCount(h);
        int a = 865110420;
        int b = k ^ 0x33908994;
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) return out;
        String pfx = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : input.entrySet()) {
            // String.valueOf turns a null key into the text "null", so key.hashCode() below cannot
            // fail.
            String key = String.valueOf(e.getKey());
            int code = key.hashCode();
            // The multiply wraps and & 3 keeps 0..3, so the default arm handles only the value 3.
            switch ((b + seed) * 291 & 3) {
                case 0: h += Integer.rotateRight(h, seed & 31) ^ (b ^ a); break;
                case 1: b += h - code - seed * h; break;
                case 2: b = seed * h - (b + h) * 743; break;
                default: a ^= (b >>> (code & 31)) ^ ((b | b) ^ (b & 0x7D));
            }
            int t = (b ^ (h - a));
            int shifted;
            // This is a signed comparison after an arithmetic shift, so negative t tends to pick
            // the else branch.
            if (t >> (t & 31) > a) {
                int d = t - (a << (t & 31) ^ (t >>> (code & 31)));
                a = (a + d) * 799;
                shifted = h << (d & 31);
            } else {
                shifted = a << (h & 31);
            }
            a += shifted;
            int idx = a - seed - Integer.rotateRight(a, code & 31);
            b = idx ^ ((seed + h) * 127) - (code + idx);
            String hex = Integer.toHexString(Integer.rotateLeft(a, 25) - b ^ h);
            String v = String.valueOf(e.getValue());
            // If two entries produce the same final key, the later put replaces the earlier value
            // and the map ends up smaller than the input.
            out.put(pfx + key + hex, v);
        }
        return out;
    }

    /**
     * Folds up to 32 longs into one long, in the layout used by several methods here: the high 32
     * bits come from a final mix and the low 32 bits are a. A null or empty array returns the mix
     * of the starting constants.
     */
    public long hashLongs(long[] longs) {
        int h = seed;
        int k = Integer.reverseBytes(h);
        int a = 865110427;
        int b = k ^ 0x3390899B;
        int n = longs == null ? 0 : Math.min(longs.length, 32);
        for (int i = 0; i < n; i++) {
            long v = longs[i];
            // XORs the high and low halves into 32 bits, so longs that differ only in ways that
            // cancel under this fold feed the same p.
            int p = (int) (v ^ (v >>> 32));
            Integer.highestOneBit(seed);
            for (int j = 0; j < 3; j++) { }
            int x = b + (h ^ h);
            a = (x | h) ^ ((x & 0x21A) ^ (x ^ h));
            // branch is 0..3, and 2 and 3 both go to the final else.
            int branch = (3 & (x ^ p));
            if (branch == 0) {
                x -= x * h;
            } else if (branch == 1) {
                a -= ((h | h) ^ (h & 0x3C8)) + (a << (a & 31));
            } else {
                a ^= Integer.rotateLeft(x, p & 31) + (Integer.bitCount(a) ^ x);
            }
            b = x ^ ((Integer.reverse(p) ^ h) - Integer.rotateRight(a, a & 31));
        }
        // The int expression is sign-extended and shifted into the high half; masking a with
        // 0xFFFFFFFFL stops its sign from spilling into the high half.
        return (long) (Integer.rotateLeft(a, 7) - b ^ h) << 32 ^ (a & 0xFFFFFFFFL);
    }

    /**
     * Splits the first 64 characters into consecutive chunks whose concatenation equals that
     * prefix of text. A chunk closes after a character when the low two bits of the mix are zero,
     * and a null or empty text gives an empty list.
     */
    public List<String> splitHashed(String text) {
        int a = seed;
        int b = Integer.bitCount(a);
        int c = 865110608;
        int d = b ^ 0x33908A50;
        String s = text == null ? "" : text;
        int len = Math.min(s.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(i);
            a += (a ^ c) + (d >>> (a & 31));
            int sh = d & 31;
            int p = c - ((a >>> sh) - Integer.rotateRight(a, sh));
            c = p + (Integer.rotateRight(a, sh) + ((p | a) ^ (p & 0x240)));
            for (int k = 0; k < 3; k++) {
                if (((c | k) ^ (c & 0x98)) >= 10)
                    c = a * ch + (Integer.reverseBytes(ch) ^ d);
                else d += Integer.highestOneBit(a) ^ a ^ a * d;
            }
            cur = cur.append(ch);
            int flag = ((Integer.rotateLeft(c, 23) - d) ^ a) & 3;
            // The flag is 0 for roughly one value in four, so chunks come out at mixed lengths of
            // one character or more.
            if (flag == 0) { chunks.add(cur.toString()); cur = new StringBuilder(); }
        }
        // The trailing partial chunk is added only if it is non-empty, so no empty strings enter
        // the list.
        if (cur.length() > 0) chunks.add(cur.toString());
        return chunks;
    }

    /**
     * Groups up to 32 elements into buckets 0..13, keyed in the order each bucket first appears.
     * Each stored value is the element XORed with that step's v, not the original element.
     */
    public Map<Integer, List<Integer>> bucketByHash(int[] arr) {
        int s = seed;
        int t = Integer.reverseBytes(s);
        int u = 865111344;
        int v = t ^ 0x33908D30;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int x = arr[i];
            u ^= Integer.rotateRight(v, s & 31);
            for (int k = 0; k < 2; k++) {
                if (Integer.rotateLeft(s, seed & 31) < s) u += (v - seed);
                else u ^= (Integer.lowestOneBit(k) ^ s);
            }
            int tmp = (v - ((u + seed) * 443));
            tmp ^= (u << (tmp & 31)) ^ (s << (s & 31));
            v = tmp;
            s = v ^ u ^ (Integer.lowestOneBit(seed) ^ u);
            int h0 = (Integer.rotateLeft(u, 25) ^ s ^ v);
            // Clearing the sign bit keeps the remainder non-negative: h0 = -1 becomes 2147483647,
            // and 2147483647 % 14 = 1.
            int bucket = (h0 & 0x7FFFFFFF) % 14;
            List<Integer> lst = buckets.get(bucket);
            // The list is created only on the first hit for a bucket, so empty buckets never
            // appear as keys.
            if (lst == null) { lst = new ArrayList<>(); buckets.put(bucket, lst); }
            lst.add(x ^ v);
        }
        return buckets;
    }

    /**
     * Generates n = min(64, max(0, count)) longs, so a negative count gives an empty list. count
     * also enters the starting state through s, so different counts give different sequences.
     */
    public List<Long> generateLongs(int count) {
        int s = seed ^ count;
        int t = Integer.bitCount(s);
        int u = 865110712;
        int v = t ^ 0x33908AB8;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            int w = u - (Integer.rotateRight(u, seed & 31) - (v - s));
            for (int k = 0; k < 2; k++) {
                Integer.rotateRight(v, s & 31);
                w = seed + s ^ (Integer.reverseBytes(v) ^ s);
            }
            v += (Integer.bitCount(i) ^ s ^ (seed ^ v)) + ((w + w) * 275 - (s + w) * 535);
            for (int k = 0; k < 2; k++) {
                Integer.rotateRight(v, w & 31);
            }
            s = w * seed;
            int hi = w - (s >>> (v & 31));
            u = hi;
            // High half: rotateLeft(hi, 5) ^ s ^ v. Low half: hi without sign extension.
            long combined = ((long) (Integer.rotateLeft(hi, 5) ^ s ^ v) << 32) ^ (hi & 0xFFFFFFFFL);
            out.add(combined);
        }
        return out;
    }

    /**
     * Takes the greatest common divisor of two offset magnitudes and XORs it with a derived int.
     * The offsets (q & 0xFF) + 1 and (t & 0xFF) + 1 make both operands at least 1.
     */
    public long gcdMix(int a, int b) {
        int x = (a ^ b) ^ seed;
        int y = (Integer.reverseBytes(x) ^ 0x33908A8B);
        int r = (a & 31);
        int t = (0x33908A8B ^ (865110667 >>> r ^ Integer.rotateLeft(865110667, seed & 31))) - (y << (seed & 31));
        int p = x - ((y + y) * 959);
        for (int i = 4; i > 0; i--) {
            y = Integer.rotateLeft(y, r) ^ p - t;
            t += y ^ t ^ y - p;
        }
        int q = p - (Integer.rotateLeft(y, y & 31) - (p - seed));
        int offset = y - (q - y);
        // Widening to long before Math.abs means a = Integer.MIN_VALUE gives 2147483648 rather
        // than a negative int.
        long ga = Math.abs((long) a) + (q & 0xFF) + 1L;
        long gb = Math.abs((long) b) + (t & 0xFF) + 1L;
        // Euclid's algorithm
        while (gb != 0) {
            // ga % gb is smaller than gb, so the loop ends. Example: 12 and 18 go (18,12), (12,6),
            // (6,0), leaving 6.
            long tmp = ga % gb;
            ga = gb; gb = tmp;
        }
        // Addition binds tighter than XOR, so this is q ^ (rotateLeft(t, 27) + offset).
        int merged = q ^ Integer.rotateLeft(t, 27) + offset;
        // merged is sign-extended to long, so a negative merged flips all 32 high bits of the gcd.
        return ga ^ merged;
    }

    /**
     * Folds up to 32 longs into one long. The high half is (rotateLeft(a, 13) + b) ^ h and the low
     * half is a, and an empty input returns the mix of the start values.
     */
    public long hashLongsAlt(long[] longs) {
        int h = seed;
        int k = Integer.reverseBytes(h);
        int a = 865111373;
        int b = k ^ 0x33908D4D;
        int n = longs == null ? 0 : Math.min(longs.length, 32);
        for (int i = 0; i < n; i++) {
            long v = longs[i];
            int lo = (int) (v ^ (v >>> 32));
            int next;
            // The comparison uses wrapped subtraction, so the result depends on the sign of seed
            // and on overflow rather than on seed alone.
            if (a - seed >= a) {
                h -= b >> (h & 31);
                next = h - lo;
            } else {
                next = b + (seed * a ^ (Integer.reverseBytes(lo) ^ b));
            }
            // next ^ (next ^ lo) reduces to lo, so b takes the folded element value whichever
            // branch ran.
            b = next ^ (next ^ lo);
            int t = a ^ h - lo;
            a = h - (t ^ t >> (lo & 31)) - ((seed | h) ^ (h & 0x26D));
            h += Integer.rotateLeft(a, h & 31);
            for (int j = 3; j > 0; j--) {
                h -= h << (h & 31);
                b ^= h * a ^ h << (j & 31);
            }
        }
        long w = (long) (Integer.rotateLeft(a, 13) + b ^ h) << 32;
        return w ^ (a & 0xFFFFFFFFL);
    }

    /**
     * Folds up to 32 longs into one long with the same layout as hashLongs: a mixed high half and
     * a as the low half.
     */
    public long mixLongs(long[] arr) {
        int s = seed;
        int t = Integer.bitCount(s);
        int a = 865110792;
        int b = t ^ 0x33908B08;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            long v = arr[i];
            int q = (int) (v ^ (v >>> 32));
            s -= Integer.rotateLeft(s, b & 31);
            for (int k = 3; k > 0; k--) {
                // s is rebuilt from b on each of the three passes, and b grows by bitCount(seed) ^
                // a each pass, so the last pass decides s.
                s = b ^ Integer.reverse(seed);
                b += Integer.bitCount(seed) ^ a;
            }
            int p = q + s ^ (Integer.reverse(q) ^ a);
            for (int k = 0; k < 4; k++) {
                // p ^ p is zero, so each pass only mixes b with itself.
                b = (b ^ (b + b) * 275) + (p ^ p);
            }
            b += (seed + p) * 523;
            a = p - (p - b ^ b * b);
        }
        return (long) (Integer.rotateLeft(a, 16) - b ^ s) << 32 ^ (a & 0xFFFFFFFFL);
    }

    /**
     * Generates n = min(64, max(0, count)) longs while idx counts down from n - 1 to 0. Each value
     * holds hi in the high half and b in the low half.
     */
    public List<Long> expandLongs(int count) {
        int s = seed ^ count;
        int a = Integer.reverseBytes(s);
        int b = 865110781;
        int c = a ^ 0x33908AFD;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            int idx = n - 1 - i;
            int f = (c ^ (Integer.reverse(idx) ^ (b + s) * 785)) + c;
            // This compares the wrapped square of s with idx; the rotate branch runs only on that
            // exact match.
            if ((s * s) == idx) {
                b = Integer.rotateLeft(b, b & 31);
            } else {
                s -= f * seed;
            }
            b = Integer.reverse(seed) ^ b;
            c = Integer.rotateLeft(b, seed & 31) - (idx ^ b);
            s ^= c ^ b;
            int hi = Integer.rotateLeft(b, 29) ^ s ^ c;
            long val = ((long) hi << 32) ^ (b & 0xFFFFFFFFL);
            out.add(val);
        }
        return out;
    }

    /**
     * Produces one output byte per input byte for at most 32 bytes. a carries each byte's mix into
     * the next, so each output depends on all earlier bytes.
     */
    public byte[] mixBytes(byte[] data, int salt) {
        int a = salt ^ seed;
        int b = Integer.reverseBytes(a);
        int c = 865110419;
        int d = b ^ 0x33908993;
        int len = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            byte x = data[i];
            // A negative byte is sign-extended, so highestOneBit returns Integer.MIN_VALUE for any
            // negative x.
            int inner = a + ((d ^ x) + (Integer.highestOneBit((int) x) ^ 0x33908993));
            for (int k = 0; k < 2; k++) {
                // Unsigned shift binds tighter than XOR, so this is (inner * c) ^ (c >>> (d &
                // 31)), plus d, times 783, minus (d + k).
                inner = ((inner * c ^ c >>> (d & 31)) + d) * 783 - (d + k);
            }
            a = inner - ((x ^ 0x33908993) - Integer.rotateRight(c, 19));
            d -= Integer.reverse(a) ^ 0x33908993;
            // Computes (rotateLeft(c, 19) + d) ^ a; the cast keeps the low 8 bits.
            out[i] = (byte) (Integer.rotateLeft(c, 19) + d ^ a);
        }
        return out;
    }

    /**
     * Counts up to 32 strings by trimmed text plus a hex suffix of 0..1f taken from the running
     * state. Because that state changes at every position, the same text can land under different
     * keys; a null element counts as an empty text with hash 0.
     */
    public Map<String, Integer> countHashedStrings(String[] arr) {
        int s = seed;
        int t = Integer.reverse(s);
        int u = 865110818;
        int v = t ^ 0x33908B22;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String raw = arr[i]; int h0 = raw == null ? 0 : raw.hashCode();
            int p = u + (Integer.lowestOneBit(u) ^ v);
            int q = v - (p + s);
            int r = p + (Integer.rotateLeft(p, q & 31) + p * s);
            for (int k = 0; k < 3; k++) {
                if ((s + s) * 793 >= r) {
                    q -= s + r;
                } else {
                    s = r * r;
                }
            }
            u = r + (r ^ q);
            v = q + (q - h0 ^ u >> (u & 31));
            s -= (u + u) * 711;
            String str = arr[i];
            // The & 31 limits the suffix to "0".."1f", so a trimmed text has at most 32 possible
            // keys.
            String key = (str == null ? "" : str.trim()) + Integer.toHexString((Integer.rotateLeft(u, 23) - v ^ s) & 31);
            Integer prev = map.get(key);
            // The first occurrence stores 1 and each repeat adds 1 to the stored count.
            map.put(key, (prev == null) ? 1 : (prev + 1));
        }
        return map;
    }

    /**
     * Mixes a pair of ints with seed; x also enters on its own through d and s[2], so swapping x
     * and y changes the result.
     */
    public int mixPairInt(int x, int y) {
        int m = seed;
        int a = x ^ (y ^ m);
        int b = Integer.bitCount(a);
        int c = 865110978;
        // Addition binds tighter than XOR, so d is b ^ constant ^ (a + x).
        int d = b ^ 0x33908BC2 ^ a + x;
        int e = a - (d ^ 0x33908BC2);
        int f = d - (e + 865110978);
        int g = Integer.reverseBytes(e) ^ f;
        int[] s = new int[3];
        s[0] = ((g | f) ^ (g & 0x3CD));
        s[1] = g * g;
        s[2] = ((x | f) ^ (f & 0x3AD));
        for (int i = 0; i < 3; i++) {
            // c is overwritten on each pass, so only the last pass, shifted by s[2] & 31, decides
            // c.
            c = g >>> (s[i] & 31);
        }
        int u = (Integer.rotateLeft(g, seed & 31) ^ c);
        int v = f + (u - f - Integer.rotateLeft(g, u & 31));
        return Integer.rotateLeft(u, 16) ^ g ^ v;
    }

    /**
     * Mixes input through a fresh IntHasher2's mixInt, then through seed-dependent steps. The
     * class is constructed on every call, so nothing is kept between calls.
     */
    public int mixWithSource(int input) {
        IntHasher2 src = new IntHasher2();
        int r = src.mixInt(input);
        int m = seed ^ r;
        int bc = Integer.bitCount(m);
        int a = 865111068;
        int t = bc ^ 0x33908C1C;
        int t2 = t ^ ((t | t) ^ (t & 0x26));
        // Subtraction binds tighter than &, so off is (m - 865111068) & 3, in the range 0..3.
        int off = m - 865111068 & 3;
        int b;
        switch (off) {
            case 0: b = Integer.reverse(m) ^ 0x33908C1C ^ ((0x33908C1C | m) ^ 0x18); a = 865111068 - b; break;
            case 1: m += ((0x33908C1C | m) ^ 0xC) + (t2 << (r & 31)); break;
            case 2: b = Integer.bitCount(t2) ^ t2; a = 865111068 - b; break;
            case 3: m -= 865111068 * r; break;
            default: t2 ^= (seed | 0x33908C1C) ^ 0x14;
        }
        int sum = a + m;
        int q = ((t2 ^ sum - Integer.rotateRight(t2, seed & 31)) + seed) * 251;
        int s;
        // The comparison is signed: reverse(a) ^ q is checked against the hasher's result r.
        if ((Integer.reverse(a) ^ q) <= r) {
            q ^= (m + m) * 235 ^ ((a | m) ^ (a & 0xFD));
            s = m + (Integer.rotateLeft(a, seed & 31) ^ a - seed);
        } else {
            s = m ^ (q >>> (m & 31) ^ sum * 441);
        }
        int low = (a | s) ^ (a & 0x3DF);
        q += seed;
        // Subtraction binds tighter than XOR, so the result is low ^ (rotateLeft(a, 21) - q).
        return low ^ Integer.rotateLeft(a, 21) - q;
    }

    /**
     * Generates n = min(64, max(0, count)) longs, with idx running from n - 1 down to 0 and
     * feeding rotation and byte reversal.
     */
    public List<Long> expandLongsAlt(int count) {
        int m = seed ^ count;
        int bc = Integer.bitCount(m);
        int a = 865110875;
        int t = bc ^ 0x33908B5B;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            int idx = n - 1 - i;
            int r = (t ^ Integer.rotateRight(a, idx & 31)) - (Integer.reverseBytes(idx) ^ 0x33908B5B);
            t = r + ((r + a) * 355 ^ 0x13899AF6);
            for (int k = 0; k < 2; k++) {
                m ^= Integer.rotateRight(t, seed & 31);
                t = a * k - (m - k);
            }
            // High half: (rotateLeft(a, 6) + t) ^ m. Low half: a, zero-extended.
            long v = (long) (Integer.rotateLeft(a, 6) + t ^ m) << 32 ^ (a & 0xFFFFFFFFL);
            out.add(v);
        }
        return out;
    }

    /**
     * Derives at most 32 mixed values from arr and sorts them with insertion sort. Strict
     * comparisons keep equal values in their derived order.
     */
    public int[] insertionSortInts(int[] arr, boolean descending) {
        int s = seed;
        int t = Integer.bitCount(s);
        int u = 865111015;
        int v = t ^ 0x33908BE7;
        int m = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[m];
        for (int i = 0; i < m; i++) {
            int x = arr[i];
            // The post-decrement test runs the body three times, with k equal to 2, 1 and 0
            // inside.
            for (int k = 3; k-- > 0;) {
                v = v + s ^ (s | v) ^ (s & 0xC9);
                s -= u >>> (s & 31);
            }
            int w = (v + x) * 233;
            s = w - ((seed ^ w) - (Integer.bitCount(x) ^ v)) - ((u ^ x) - (v ^ Integer.bitCount(x)));
            for (int k = 3; k > 0; k--) {
                s = (s >> (x & 31)) ^ (u >>> (s & 31));
                v = s ^ (u << (k & 31)) ^ (Integer.reverse(seed) ^ s);
            }
            u = v - u - (u ^ Integer.highestOneBit(u));
            int val = Integer.rotateLeft(u, 8) - v ^ s;
            out[i] = val;
        }
        for (int i = 1; i < m; i++) {
            int key = out[i];
            int j = i - 1;
            // Ascending example {5,2,4}: key 2 shifts 5 right to give {2,5,4}, then key 4 shifts 5
            // right to give {2,4,5}.
            while (j >= 0 && (descending ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Counts strings under keys made of trimmed text plus a hex suffix from 0 to 1f, with the
     * suffix drawn from different state mixing than countHashedStrings.
     */
    public Map<String, Integer> countHashedStringsAlt(String[] arr) {
        int s = seed;
        int t = Integer.reverse(s);
        int u = 865110408;
        int v = t ^ 0x33908988;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String raw = arr[i]; int h0 = raw == null ? 0 : raw.hashCode();
            int r = Integer.reverse(seed) ^ u;
            int p = s + (r - s * seed) - (Integer.rotateRight(v, seed & 31) ^ v << (seed & 31));
            int w = p + (Integer.reverseBytes(v) ^ p ^ (p ^ u));

            // w * w & 3 is the wrapped square mod 4: it is 0 for even w (w=2 gives 4 & 3 = 0) and
            // 1 for odd w (w=3 gives 9 & 3 = 1).
            switch (w * w & 3) {
                case 0: w = seed + u; break;
                case 1: u ^= (h0 | u) ^ (u & 0x46); break;
                case 2: u ^= (v - h0) ^ u >>> (seed & 31); break;
                case 3: v += Integer.highestOneBit(v) ^ w; break;
                default: w -= u - h0;
            }
            s = w + (w * v - (v >>> (u & 31)));
            String str = arr[i];
            String key = (str == null ? "" : str.trim()) + Integer.toHexString((Integer.rotateLeft(u, 10) ^ (s ^ v)) & 31);
            Integer prev = map.get(key);
            map.put(key, prev == null ? 1 : (prev + 1));
        }
        return map;
    }

    /**
     * Mixes one int with seed into one int; the first branch depends on whether seed ^ x reads the
     * same bit-reversed.
     */
    public int mixIntAlt(int x) {
        int t = seed ^ x;
        int b = Integer.reverse(t);
        int a = 865110657;
        int c = (b ^ 0x33908A81);
        // Both sides are XORed with the same constant, so this test is t != Integer.reverse(t);
        // the else branch runs only for bit-palindromic t, such as t = 0 when x equals seed.
        if ((t ^ 0x33908A81) != c) {
            t = c - seed - (t ^ c);
            a = seed * c ^ (c + x) * 81;
        } else {
            c ^= Integer.highestOneBit(seed) ^ 0x33908A81;
        }
        int m = Integer.highestOneBit(x) ^ t;
        int d = (c - a) + ((c | seed) ^ (c & 0xFB)) ^ a;
        // The wrapped sum m + d + (d + seed) * 395 links the highest bit of x into the final mix.
        int z = m + d + (d + seed) * 395;
        int w = z ^ (z ^ seed) + (z + z);
        int hi = Integer.rotateLeft(d, 22) - c;
        return w ^ hi;
    }

    /**
     * Returns the last index, among the first 32 positions, whose mixed q equals target, or -1.
     */
    public int indexOfMatch(int[] ints, int target) {
        int h = seed ^ target;
        int b0 = Integer.reverse(h);
        int a0 = 865110769;
        int c0 = b0 ^ 0x33908AF1;
        int n = ints == null ? 0 : Math.min(ints.length, 32);
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int v = ints[i];
            int p = a0 - (Integer.rotateLeft(h, seed & 31) + (Integer.lowestOneBit(c0) ^ a0));
            for (int k = 3; k > 0; k--) {
                // c0 ^ c0 is zero while k runs 3, 2, 1, so the else branch runs on each pass and h
                // takes three rotations of p.
                if ((c0 ^ c0) == k) p ^= seed + p;
                else h += Integer.rotateRight(p, p & 31);
            }
            int q0 = p - ((h << (c0 & 31)) + (Integer.highestOneBit(seed) ^ h));
            c0 ^= seed ^ h;
            a0 = q0 + (h + h ^ (c0 ^ q0));
            int q = (Integer.rotateLeft(a0, 24) + c0 ^ h);
            // A later match overwrites idx, so the last matching index is returned.
            if (q == target) idx = i;
        }
        return idx;
    }

    /**
     * Mixes value with seed through a reversed copy and four rounds that update a0 and c0
     * together.
     */
    public int mixSeed(int value) {
        int m0 = value ^ seed;
        int b0 = Integer.reverse(m0);
        int a0 = 865111181;
        int c0 = m0 ^ (b0 ^ ((seed | m0) ^ (m0 & 0x122)));
        // The arithmetic shift by 13 keeps the sign, so a negative reversed value gives a negative
        // b0.
        b0 = (b0 ^ 0x33908C8D) >> 13;
        int spread = b0 + (b0 * a0 + (b0 - c0));
        for (int i = 4; i-- > 0;) {
            a0 += (Integer.highestOneBit(a0) ^ c0) - Integer.rotateLeft(spread, a0 & 31);
            c0 += (c0 + i) * 223 - (spread - spread);
        }
        int tail = spread ^ ((seed | a0) ^ (a0 & 0xDA));
        // Addition binds tighter than XOR, so this returns c0 ^ (rotateLeft(a0, 3) + tail).
        return c0 ^ Integer.rotateLeft(a0, 3) + tail;
    }

    /**
     * Same contract as hashKeys, with a different suffix mix: entries keep input order, the keys
     * become prefix + key + hex, and null map, prefix, key or value are handled the same way.
     */
    public Map<String, String> mixKeysAlt(Map<String, String> input, String prefix) {
        int s = seed;
        int t = Integer.reverse(s);
        int u = 865110893;
        int v = t ^ 0x33908B6D;
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) return out;
        String pfx = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : input.entrySet()) {
            String key = String.valueOf(e.getKey());
            int h = key.hashCode();
            u += (u | u) ^ (u & 0x4A ^ (s ^ seed));
            s += (u ^ s) + (Integer.lowestOneBit(seed) ^ s);
            v = (v + (v + s) * 597) ^ (u + seed);
            // z is 0..3, so the switch's default arm never matches and cases 0 to 3 cover all
            // values.
            int z = (s * seed) & 3;
            switch (z) { case 0: u -= (u + s) * 447 ^ (v << (h & 31)); break; case 1: s *= h; break; case 2: s -= Integer.reverse(h) ^ u; break; case 3: u -= (seed * s); break; default: u ^= v ^ u; }
            if ((Integer.reverse(s) ^ v) > s) {
                u = (u * s) ^ ((Integer.reverse(h) ^ v) + ((h | u * s) ^ (u * s & 0x1C8)));
            } else {
                s += ((h | v) ^ (v & 0x1FB)) - (s ^ s);
            }
            u = (u * v);
            String hex = Integer.toHexString(Integer.rotateLeft(u, 10) + v ^ s);
            String key2 = (pfx + key + hex);
            String val = String.valueOf(e.getValue());
            // Entries whose final keys collide keep only the later value.
            out.put(key2, val);
        }
        return out;
    }

    /**
     * Scales each of the first 32 values by a factor of 1 to 128 and divides by |v| + 1. Both are
     * positive, so the sign and zeroness of each input are kept and no division by zero can occur.
     */
    public double[] scaleDoubles(double[] arr) {
        int s = seed;
        int t = Integer.bitCount(s);
        int u = 865111314;
        int v = t ^ 0x33908D12;
        int m = arr == null ? 0 : Math.min(arr.length, 32);
        double[] out = new double[m];
        for (int i = 0; i < m; i++) {
            // The cast keeps only the low 32 bits of the IEEE bit pattern, so values differing
            // only in the high word mix the same here.
            int bits = (int) Double.doubleToLongBits(arr[i]);
            int p = s - (seed * v - (u + bits) * 741);
            v ^= Integer.rotateRight(p, p & 31);
            s = p - (p + bits);
            switch ((seed ^ v) & 3) {
                case 0: v = s - u + Integer.rotateRight(s, bits & 31); break;
                case 1: v = s >> (s & 31); break;
                // XOR with itself sets s to 0; this arm covers the values 2 and 3.
                default: s ^= s;
            }
            int joined = v | s;
            int q = u ^ ((v & 0x51) ^ joined) - (joined ^ (v & 0x2D9));
            q += s + seed + (Integer.reverse(seed) ^ v);
            u = q ^ ((s + q) * 507 ^ s - q);
            double out0 = arr[i] * (((Integer.rotateLeft(u, 1) + v ^ s) & 127) + 1.0);
            // Casting to double before Math.abs means v = Integer.MIN_VALUE gives 2147483648.0
            // rather than a negative value.
            out0 /= (Math.abs((double) v) + 1.0);
            out[i] = out0;
        }
        return out;
    }

    /**
     * Maps each of the first 64 characters to one output character, and each output depends on all
     * earlier characters through a, c and d.
     */
    public String mixString(String text) {
        int a = seed;
        int b = Integer.bitCount(a);
        int c = 865110675;
        int d = b ^ 0x33908A93;
        String s = text == null ? "" : text;
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            d -= (c + c) * 439;
            a += d + c ^ (Integer.bitCount(a) ^ a);
            int t = (c + ch) * 35;
            // The masked value is compared signed with a, which picks whether a or t absorbs the
            // character.
            if (((t | d) ^ (t & 0x6D)) <= a) {
                a = a - (t - d) - (ch + d);
            } else {
                t ^= (t + t) * 435 + (seed + a);
            }
            int sum = t + a;
            c = Integer.rotateRight(t, a & 31) ^ sum;
            for (int k = 2; k > 0; k--) {
                a += d >> (seed & 31);
                d -= (d - seed) ^ (a ^ c);
            }
            // printable character from 32 to 95
            char out = (char) (((Integer.rotateLeft(c, 28) - d ^ a) & 63) + 32);
            // Exactly one character is appended per input character, so the output length is
            // min(length, 64).
            sb.append(out);
        }
        return sb.toString();
    }

    /**
     * Mixes a pair of ints with seed; the loop below runs twice.
     */
    public int mixPairAlt(int x, int y) {
        int m = seed;
        int t = (x ^ m) ^ y;
        int u = Integer.reverse(t);
        int v = 865111350;
        u ^= 0x33908D36;
        int s = u ^ (u + t) * 335 - (Integer.reverseBytes(x) ^ t);
        s -= (s << (seed & 31)) + (t >> (seed & 31));
        u = s ^ (seed * t ^ Integer.rotateLeft(s, s & 31));
        int i = 0;
        // i++ < 2 passes for i = 0 and 1, so the body runs twice.
        while (i++ < 2) {
            u -= Integer.rotateLeft(t, seed & 31) ^ (v >> (t & 31));
            v += seed * u - (u >>> (t & 31));
        }
        return u ^ (t ^ Integer.rotateLeft(v, 15));
    }

    /**
     * Folds the first 32 longs starting from the last of them: a 40-element array is read at
     * indices 31 down to 0. The high half is rotateLeft(u, 28) ^ s ^ v and the low half is u.
     */
    public long foldLongs(long[] arr) {
        int s = seed;
        int t = Integer.bitCount(s);
        int u = 865110482;
        int v = t ^ 0x339089D2;
        int m = arr == null ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < m; i++) {
            long val = arr[m - 1 - i];
            // XORs the two halves of the long into one int.
            int hi = (int) (val ^ (val >>> 32));
            v ^= hi ^ u;
            for (int k = 0; k < 3; k++) {
                v += (u + v) * 703;
                s += u + u;
            }
            s = ((s & 0xC5) ^ (s | u)) + (Integer.bitCount(s) ^ v);
            u ^= Integer.reverseBytes(s);
        }
        return (long) (Integer.rotateLeft(u, 28) ^ s ^ v) << 32 ^ (u & 0xFFFFFFFFL);
    }

    /**
     * Scales up to 32 doubles by (mixed & 127) + 1 and divides by |v| + 1, like scaleDoubles but
     * with a different state update.
     */
    public double[] scaleDoublesAlt(double[] arr) {
        int s = seed;
        int t = Integer.bitCount(s);
        int u = 865110754;
        int v = t ^ 0x33908AE2;
        int m = arr == null ? 0 : Math.min(arr.length, 32);
        double[] out = new double[m];
        for (int i = 0; i < m; i++) {
            int bits = (int) Double.doubleToLongBits(arr[i]);
            s -= Integer.rotateLeft(s, bits & 31);
            int p = v + ((s ^ v) - (bits + u) * 109);
            int q = s - seed;
            v = (p ^ p - u) - (q + seed);
            u = q - (seed ^ s ^ (v + v) * 159);
            for (int k = 0; k < 3; k++) {
                // k is at most 2, so idx equals k.
                int idx = ((k) & 31);
                int w;
                // The shift binds tighter than the comparison: (v >> idx) >= k.
                if (v >> idx >= k) {
                    w = u * s;
                } else {
                    u = v << (v & 31);
                    w = v >>> idx;
                }
                u ^= w;
            }
            double y = ((Integer.rotateLeft(u, 15) - v ^ s) & 127) + 1.0;
            double z = arr[i] * y / (Math.abs((double) v) + 1.0);
            out[i] = z;
        }
        return out;
    }

    /**
     * Returns one mixed int per input for at most 32 elements. u, v and s carry over, so each
     * output depends on all earlier inputs.
     */
    public int[] mixInts(int[] arr) {
        int s = seed;
        int t = Integer.bitCount(s);
        int u = 865110663;
        int v = t ^ 0x33908A87;
        int m = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[m];
        for (int i = 0; i < m; i++) {
            int x = arr[i];
            int p = (u + x) * 873 - v * s;
            for (int k = 3; k > 0; k--) {
                // With seed & 31 fixed, each pass adds the same shifted s, so u grows by three
                // times s << (seed & 31).
                u += s << (seed & 31);
            }
            u -= Integer.rotateRight(s, p & 31) - (Integer.reverseBytes(x) ^ p);
            v = ((s | p - (p + x) * 201) ^ (s & 0x367)) + (u ^ s);
            for (int k = 0; k < 2; k++) {
                s = s + v - Integer.rotateRight(u, seed & 31) - (u >>> (seed & 31));
            }
            s = s + x + (v >> (u & 31));
            int val = Integer.rotateLeft(u, 9) - v ^ s;
            out[i] = val;
        }
        return out;
    }

    /**
     * Same output contract as hashKeys: input order kept, keys become prefix + key + hex, values
     * are passed through String.valueOf, and a null map gives an empty map.
     */
    public Map<String, String> hashKeysWithPrefix(Map<String, String> input, String prefix) {
        int a = seed;
        int b = Integer.reverseBytes(a);
        int c = 865110804;
        int d = b ^ 0x33908B14;
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) return out;
        String pfx = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : input.entrySet()) {
            String key = String.valueOf(e.getKey());
            int h = key.hashCode();
            for (int i = 0; i < 4; i++) {
                c = Integer.reverseBytes(h) ^ a;
                d = d ^ a ^ seed * c;
            }
            int sum = d + (c + d);
            c = (c + a) * 495 ^ seed + sum;
            int f = Integer.rotateLeft(sum, c & 31) + (a - c);
            a -= h ^ f ^ seed + a;
            d = f + f * f;

            String val = String.valueOf(e.getValue());
            String hex = Integer.toHexString(Integer.rotateLeft(c, 12) + d ^ a);
            // A later entry with the same final key replaces the earlier one.
            out.put(pfx + key + hex, val);
        }
        return out;
    }

    /**
     * Mixes a pair of ints with seed; x enters several times, so swapping x and y changes the
     * result.
     */
    public int mixPairWide(int x, int y) {
        int m = seed;
        int t = (x ^ m) ^ y;
        int b = Integer.bitCount(t);
        int c = 865110880;
        int d = (b ^ 0x33908B60 ^ ((0x33908B60 | x) ^ 0x20)) - seed ^ (0x33908B60 ^ x);
        int s = (t | t) ^ (t & 0x3DA);
        if (Integer.rotateLeft(d, d & 31) > s) {
            c = 865110880 - d;
        } else {
            d = Integer.rotateLeft(s, 1);
        }
        // The rotation by x & 31 picks the arm; the value 3 goes to default.
        switch (Integer.rotateRight(c, x & 31) & 3) {
            case 0: s -= ((d | d) ^ (d & 0x347)) + (c + s); break;
            // d ^ d ^ c reduces to c, so this arm sets d to c.
            case 1: d ^= d ^ c; break;
            case 2: c += Integer.rotateLeft(c, d & 31); break;
            default: s += d; break;
        }
        return (Integer.rotateLeft(c, 30) ^ s ^ d);
    }

    /**
     * Splits the first 64 characters into consecutive chunks, closing one when bits 1 and 2 of the
     * mix are both zero.
     */
    public List<String> splitHashedAlt(String text) {
        int a = seed;
        int b = Integer.reverse(a);
        int c = 865110708;
        int d = b ^ 0x33908AB4;
        String s = text == null ? "" : text;
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            // Subtraction binds tighter than XOR, so (d - d) is zero and t equals c + c.
            int t = d - d ^ (c + c);
            c ^= (t | c) ^ (t & 0x3C2);
            d = t + (a * t - (t ^ seed));
            int off = (d ^ (d + a) * 705 - (a + ch));
            d = off;
            int[] seg = new int[3];
            seg[0] = (a >>> (seed & 31));
            seg[1] = seed + d;
            seg[2] = d * a;
            for (int k = 0; k < 3; k++) {
                c ^= d - c + (d >>> (seg[k] & 31));
            }
            cur = cur.append(ch);
            // & 6 keeps only bits 1 and 2 and gives 0, 2, 4 or 6, so a chunk closes on about one
            // character in four.
            int hash = (Integer.rotateLeft(c, 21) ^ a ^ d) & 6;
            if (hash == 0) { out.add(cur.toString()); cur = new StringBuilder(); }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Returns running totals: out[i] is the long sum of the first i + 1 mixed values, and sums
     * wrap on overflow.
     */
    public long[] accumulateLongs(int[] arr) {
        int s = seed;
        int t = Integer.bitCount(s);
        int u = 865110945;
        int v = t ^ 0x33908BA1;
        int m = arr == null ? 0 : Math.min(arr.length, 32);
        long[] out = new long[m];
        long acc = 0L;
        for (int i = 0; i < m; i++) {
            int x = arr[i];
            int p = (u | v) ^ (v & 0x377);
            for (int k = 0; k < 3; k++) {
                if (v + p >= s) {
                    s = ((p | v) ^ (p & 0x2BA)) - (Integer.reverseBytes(seed) ^ p);
                } else {
                    v = Integer.rotateRight(s, v & 31) ^ (v + v) * 25;
                }
            }
            int q;
            // This special path runs only when p + x equals exactly 22 in wrapped int arithmetic.
            if (p + x == 22) {
                s -= p * x - (x ^ s);
                q = v - ((p + p) * 565 - ((p | v) ^ (p & 0xA1)));
            } else {
                q = v * p ^ (Integer.reverse(v) ^ v);
            }
            u = p - ((p | p) ^ (p & 0xC6));
            v = q ^ u + q - s * s;
            s -= (u + u) * 533 - (v >> (s & 31));
            // Adds a long with high half rotateLeft(u, 10) ^ s ^ v and low half u, zero-extended.
            acc += ((long) (Integer.rotateLeft(u, 10) ^ s ^ v) << 32) ^ (u & 0xFFFFFFFFL);
            out[i] = acc;
        }
        return out;
    }

    /**
     * Mixes one int with seed without loops; the first branch runs only when m + d2 equals d1
     * after wrapping.
     */
    public int mixSingle(int x) {
        int m = seed ^ x;
        int b = Integer.reverse(m) ^ 0x33908C27;
        int c = 865111079;
        int d0 = b + c * b;
        int d1 = c + (0x33908C27 ^ x);
        int d2 = d0 - (d1 >>> (x & 31) ^ ((d0 | x) ^ (d0 & 0x20A)));
        if (m + d2 == d1) {
            int e = m + (d1 + d1 - (m + x));
            m = e ^ (e - e ^ (d1 ^ e));
        } else {
            // Arithmetic shift by m's own low 5 bits.
            d1 = m >> (m & 31);
        }
        int tail = m - ((x | m) ^ (m & 0x81));
        return Integer.rotateLeft(d1, 21) - d2 ^ tail;
    }

    /**
     * Hashes at most 16 rows and 16 columns of each row, skipping null rows. Each row is read
     * right to left over its first cols entries.
     */
    public long hashMatrix(int[][] grid) {
        int s = seed;
        int t = Integer.bitCount(s);
        int u = 865111035;
        int v = t ^ 0x33908BFB;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            if (grid[r] == null) continue;
            int cols = Math.min(grid[r].length, 16);
            for (int c = 0; c < cols; c++) {
                int val = grid[r][cols - 1 - c];
                int p = s + seed - (v + seed) * 495;
                // p * seed equals seed * p, so s becomes 0 here before q and the inner loop use
                // it.
                s = p * seed - seed * p;
                int q = p ^ s >>> (v & 31);
                for (int k = 3; k > 0; k--) {
                    // v - q <= v is a wrapped signed comparison, not simply q >= 0.
                    if (v - q <= v) s += (v + val) * 121;
                    else v += (v + k) * 215 ^ seed * q;
                }
                v += s * v - (q ^ s);
                u = q ^ (v + v ^ (seed + v) * 839);
            }
        }
        return (long) (Integer.rotateLeft(u, 31) ^ s ^ v) << 32 ^ (u & 0xFFFFFFFFL);
    }

    /**
     * Maps the first 64 characters, taken from the last of them back to the first, to one output
     * character each in the same range as mixString.
     */
    public String mixStringReverse(String text) {
        int a = seed;
        int b = Integer.bitCount(a);
        int c = 865111134;
        int d = b ^ 0x33908C5E;
        String s = text == null ? "" : text;
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            for (int k = 0; k < 3; k++) {
                // d ^ d cancels, so d becomes highestOneBit(a).
                d ^= Integer.highestOneBit(a) ^ d;
                // The two (c ^ k) terms cancel, so a is unchanged by this line.
                a -= (c ^ k) - (c ^ k);
            }
            d ^= c * seed ^ ch * a;
            if ((c * seed) >= a) {
                int p = a ^ a * seed;
                a = p ^ ((p + c) * 453 ^ ((seed | p) ^ (p & 0x1A1)));
            } else {
                c += (d - ch);
            }
            c = (c ^ (Integer.lowestOneBit(a) ^ a)) + a ^ (ch ^ a);
            // printable character from 32 to 95
            char out = (char) (((Integer.rotateLeft(c, 22) + d ^ a) & 63) + 32);
            // Output position i comes from input index n - 1 - i, so the result reads in reverse
            // order of the text.
            sb.append(out);
        }
        return sb.toString();
    }

    /**
     * Returns one mixed int per input for at most 32 elements, with u carried over and growing
     * each element.
     */
    public int[] mixIntsAlt(int[] arr) {
        int t = Integer.reverseBytes(seed);
        int u = 865110691;
        int v = t ^ 0x33908AA3;
        int m = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[m];
        for (int i = 0; i < m; i++) {
            int x = arr[i];
            for (int k = 4; k > 0; k--) {
                // Four passes of u = 2u + seed give 16u + 15seed, for example u = 1 and seed = 1
                // give 31.
                u += u + seed;
            }
            int p = (x + v) * 493 ^ (u ^ v);
            // v -= v - u leaves v equal to u.
            v -= v - u;
            Integer.rotateRight(v, seed & 31);
            for (int k = 0; k < 2; k++) {
                v = u * u;
            }
            // Addition binds tighter than XOR, so this is p ^ (rotateLeft(u, 3) + v).
            int val = p ^ Integer.rotateLeft(u, 3) + v;
            out[i] = val;
        }
        return out;
    }
}
