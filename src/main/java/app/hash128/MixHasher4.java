/*
 * Turns strings, int, long, double and byte arrays, int matrices and string maps into derived
 * values: bucket counts, chunked substrings, hex-suffixed map keys, scaled doubles, folded 64-bit
 * codes, printable strings and bytes. Each method builds local int state from the seed field
 * (sometimes also from an argument). It walks a bounded prefix of its input: 64 chars, 32
 * elements, or 16 rows by 16 columns. For every item it updates that state with shifts, rotations,
 * multiplies and xors, and reads its output bits from the changing state. Methods never write
 * fields, so they can be called in any order, and only seed and the arguments decide a result.
 * Null strings, arrays and maps are treated as empty.
 */
package app.hash128;

import app.hash88.HashScrambler;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Throughout, Java precedence decides the meaning of the mixing expressions: * and + bind tighter
 * than shifts, shifts tighter than &, & tighter than ^, and ^ tighter than |. So x ^ y & 0x2b5
 * means x ^ (y & 0x2b5), and int arithmetic wraps on overflow without error.
 */
public final class MixHasher4 {

    /**
     * Public and mutable, and read afresh as this.seed inside loops as well as copied into s, so
     * it must stay unchanged for the length of a call to get a repeatable result; any new value
     * changes the output of every method.
     */
    public int seed = 569412;
    /**
     * Set once by the constructor; the byte-mixing methods take an int parameter also named salt,
     * which shadows this field inside those methods.
     */
    public final long salt;

    public MixHasher4() {
        salt = 646219505L;
    }

    /**
     * Spreads the first 64 characters of t, read last to first, over 12 buckets; each character
     * updates s, h and a and then adds a weight of 1 to 4 to one bucket, so the counts sum to
     * between n and 4n, and null or empty input gives twelve zeros.
     */
    public int[] countSlots12(String t) {
        int s = this.seed;
        int h = 646220415;
        int a = Integer.reverse(s) ^ 0x26848a7f;

        if (t == null) t = "";
        int n = Math.min(t.length(), 64);
        int[] b = new int[12];

        for (int i = 0; i < n; i++) {
            // Reads from the end of the capped prefix: for "abc", i = 0, 1, 2 visit 'c', 'b', 'a';
            // a 100-char string contributes only its first 64 chars.
            char c = t.charAt((n - 1) - i);
            Integer.rotateLeft(a, a & 31);
            for (int j = 0; j < 2; j++) {
                // Parses as h += ((h + a) * 105) ^ ((s + s) * 137), since multiplication binds
                // before xor; it runs twice per character.
                h += (h + a) * 105 ^ (s + s) * 137;
            }
            int x = a * c - ((h | c) ^ h & 0x210);
            int y = x - (Integer.rotateLeft(s, s & 31) ^ x * s);
            a = y ^ (Integer.highestOneBit(c) ^ y);
            h = h + y + (s + y) * 621 - ((c | s) ^ s & 0x2d4);
            // Masking with 0x7fffffff clears the sign bit so % 12 never gives a negative index: a
            // mixed value of -5 becomes 2147483643, and 2147483643 % 12 = 3. The weight (a & 3) +
            // 1 is always 1 to 4.
            b[((Integer.rotateLeft(h, 30) - a ^ s) & 0x7fffffff) % 12] += (a & 3) + 1;
        }
        return b;
    }

    /**
     * Five-bucket version of the same scheme, reading characters last to first; here s is
     * rewritten on every character, so later characters see a state shaped by all earlier ones.
     */
    public int[] countSlots5(String t) {
        int s = this.seed;
        int h = 646219663;
        int a = Integer.reverseBytes(s) ^ 0x2684878f;

        if (t == null) t = "";
        int n = Math.min(t.length(), 64);
        int[] b = new int[5];

        for (int i = 0; i < n; i++) {
            char c = t.charAt((n - 1) - i);
            int x = h * c;
            // Parses as s ^ ((s - seed) + (s + s)); on the first character s still equals seed, so
            // y = seed ^ (2 * seed).
            int y = s ^ s - this.seed + (s + s);
            h = x - ((y | x) ^ y & 0x221);
            s = y + (c + a);
            for (int j = 0; j < 2; j++) {
                a += h * a;
                h -= Integer.lowestOneBit(this.seed) ^ s;
            }
            b[((Integer.rotateLeft(h, 26) + a ^ s) & 0x7fffffff) % 5] += (a & 3) + 1;
        }
        return b;
    }

    /**
     * Twelve-bucket version in which only s and h carry state between characters and the bucket
     * weight comes from h rather than a.
     */
    public int[] countSlotsMod12(String t) {
        int s = this.seed;
        int h = Integer.reverse(s) ^ 0x26848858;

        if (t == null) t = "";
        int n = Math.min(t.length(), 64);
        int[] b = new int[12];

        for (int i = 0; i < n; i++) {
            char c = t.charAt((n - 1) - i);
            Integer.rotateLeft(s, this.seed & 31);
            for (int j = 0; j < 3; j++) {
                h -= Integer.rotateLeft(h, this.seed & 31);
            }
            int x = 646219864 + s;
            h ^= x;
            s = (s + (x ^ this.seed * h) ^ (c ^ 0x26848858) - (h + h) * 431) - (646219864 + h) * 121;
            b[((Integer.rotateLeft(646219864, 4) + h ^ s) & 0x7fffffff) % 12] += (h & 3) + 1;
        }
        return b;
    }

    /**
     * Folds up to 32 longs, last to first, into one 64-bit code; a null or empty array skips the
     * loop and returns a value fixed by seed alone.
     */
    public long foldLongs(long[] a) {
        int s = this.seed;
        int h = 646220305;
        int f = Integer.reverseBytes(s) ^ 0x26848a11;

        int n = (a == null) ? 0 : Math.min(a.length, 32);
        for (int i = 0; i < n; i++) {
            long v = a[(n - 1) - i];
            // Folds each long to 32 bits by xoring its halves: v = 0x0000000100000002 gives x = 1
            // ^ 2 = 3.
            int x = (int) (v ^ v >>> 32);
            s = Integer.rotateLeft(h, this.seed & 31) + (h << (h & 31));
            for (int j = 0; j < 3; j++) {
                f = f + x ^ (Integer.reverseBytes(h) ^ s);
                s -= f;
            }
            int y = f * s;
            h = y - f ^ this.seed + f ^ y;
            f += s >> (f & 31);
        }
        // Packs two ints into a long: the upper int shifted left 32 fills the high half, and
        // masking h with 0xffffffffL keeps a negative h from sign-extending over it; upper int 1
        // and h = -1 give 0x00000001FFFFFFFF.
        return ((long) (Integer.rotateLeft(h, 8) - f ^ s) << 32) ^ (h & 0xffffffffL);
    }

    /**
     * Hashes the first 64 chars of t, last to first, together with the caller's s mixed into seed,
     * returning one int that depends on t, s and seed only.
     */
    public int mixStringSeed(String t, int s) {
        int a = s ^ this.seed;
        int h = 646220326;
        int f = Integer.bitCount(a) ^ 0x26848a26;

        if (t == null) t = "";
        int n = Math.min(t.length(), 64);

        for (int i = 0; i < n; i++) {
            char c = t.charAt((n - 1) - i);
            for (int j = 0; j < 2; j++) {
                // Parses as (h + a == j) ? (h - h) : (...), so a is left unchanged when h + a
                // equals the loop counter and is otherwise reduced by a shifted form of f.
                a -= h + a == j ? h - h : (f << (h & 31)) - (f >>> (j & 31));
            }
            int x = (h ^ (f + c) * 609 + (Integer.reverse(c) ^ h)) + Integer.rotateRight(a, f & 31);
            // The low two bits of (a | c) ^ (a & 0x2b5) pick one of four rules for the next h, so
            // the character's own bits steer which path is taken.
            switch (((a | c) ^ a & 0x2b5) & 3) {
                case 0:
                    h = x + c;
                    break;
                case 1:
                    h = x - ((Integer.reverseBytes(f) ^ a) + (Integer.lowestOneBit(f) ^ x));
                    break;
                case 2:
                    h = x ^ (this.seed + x) * 249;
                    break;
                default:
                    h = x ^ (this.seed ^ f);
                    break;
            }
            int y = f ^ h ^ f - c;
            f = y - (a - y);
            a += Integer.bitCount(h) ^ f;
        }
        return Integer.rotateLeft(h, 15) + f ^ a;
    }

    /**
     * Copies m into a new insertion-ordered map whose keys are prefix + key + a hex suffix and
     * whose values are String.valueOf of the originals, so a null value is stored as "null". The
     * suffix depends on the key's String hash and on every earlier entry, because s, h and f carry
     * over. If two built keys come out equal, the later put replaces the earlier one, so the
     * result can have fewer entries than m.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> m, String prefix) {
        int s = this.seed;
        int h = 646219659;
        int f = Integer.bitCount(s) ^ 0x2684878b;

        Map<String, String> out = new LinkedHashMap<String, String>();
        if (m == null) return out;
        if (prefix == null) prefix = "";

        for (Map.Entry<String, String> e : m.entrySet()) {
            // A null key becomes the text "null" here and is prefixed and suffixed like any other
            // key.
            String k = String.valueOf(e.getKey());
            int hk = k.hashCode();
            int x = s - (f * s - (f + s) * 229);
            int r = Integer.rotateRight(x, this.seed & 31);
            h += (Integer.reverse(r) ^ x) - ((r | r) ^ r & 0x1e8);
            int y = (this.seed + r) * 997;
            s = x + (Integer.lowestOneBit(hk) ^ x ^ y);
            f = r - (Integer.lowestOneBit(this.seed) ^ h);
            switch ((s ^ s) & 3) {
                case 0:
                    h += Integer.rotateLeft(h, s & 31);
                    break;
                case 1:
                    f += ((f | s) ^ f & 0xba) + (f + h);
                    break;
                default:
                    s += f - f;
            }
            // Integer.toHexString prints the int as unsigned, without leading zeros: 255 gives
            // "ff" and -1 gives "ffffffff", so the suffix is 1 to 8 lowercase hex digits.
            String nk = prefix + k + Integer.toHexString(Integer.rotateLeft(h, 29) + f ^ s);
            out.put(nk, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Eight-bucket version reading characters last to first, with a three-pass inner loop that
     * updates a before the bucket is chosen.
     */
    public int[] countSlots8(String t) {
        int s = this.seed;
        int h = 646220356;
        int a = Integer.reverse(s) ^ 0x26848a44;

        if (t == null) t = "";
        int n = Math.min(t.length(), 64);
        int[] b = new int[8];

        for (int i = 0; i < n; i++) {
            char c = t.charAt((n - 1) - i);
            int x = a - ((s | c) ^ s & 0xe8);
            h = h * x ^ s + s;
            a = x ^ (s ^ c ^ (h ^ x));
            // The shift count is the char's low five bits: 'a' (97) shifts s right by 1.
            s += s - a - (s >>> (c & 31));
            for (int j = 0; j < 3; j++) {
                a = (this.seed ^ a) - ((a | h) ^ h & 0xcb) - ((h + s) * 181 - Integer.rotateLeft(h, s & 31));
            }
            b[((Integer.rotateLeft(h, 26) ^ s ^ a) & 0x7fffffff) % 8] += (a & 3) + 1;
        }
        return b;
    }

    /**
     * Returns a new array of up to 32 values, each input times a factor of 1 to 128, divided by
     * |f| + 1, where f is the state after that element; the input array is only read.
     */
    public double[] scaleDoubles(double[] a) {
        int s = this.seed;
        int h = 646220200;
        int f = Integer.reverseBytes(s) ^ 0x268489a8;

        int n = (a == null) ? 0 : Math.min(a.length, 32);
        double[] in = new double[n];

        for (int i = 0; i < n; i++) {
            // Takes the low 32 bits of the raw IEEE 754 pattern: for 1.0 (0x3FF0000000000000) b is
            // 0, and for 0.1 it is nonzero.
            int b = (int) Double.doubleToLongBits(a[i]);
            for (int j = 0; j < 4; j++) {
                // Each pass sets f to seed, so f equals seed after this loop whatever it held
                // before.
                f -= f - this.seed;
            }

            // Under wrapping subtraction, f - b equals f only when b is 0, so this branch runs for
            // values with nonzero low raw bits such as 0.1, and the else branch runs for 0.0 or
            // 1.0.
            if (f - b != f) {
                f += (Integer.reverse(h) ^ h) + (this.seed ^ h);
                s += Integer.reverse(f) ^ h;
            } else {
                h -= s << (h & 31) ^ s * f;
            }

            s -= ((this.seed | s) ^ s & 0x1f3) - ((b | f) ^ f & 0x20f);
            h += f + h;
            f -= h - h;

            // f is converted to double before Math.abs, so Integer.MIN_VALUE gives 2147483648.0,
            // and the divisor is at least 1. Example: a masked value of 127 gives factor 128, and
            // with f = -3 the divisor is 4, so 2.0 becomes 64.0. NaN and infinities keep their
            // kind and sign.
            in[i] = a[i] * (((Integer.rotateLeft(h, 23) + f ^ s) & 0x7f) + 1.0) / (Math.abs((double) f) + 1.0);
        }
        return in;
    }

    /**
     * Cuts the first 64 chars of t, read last to first, into chunks. Each char is appended to the
     * current chunk, which closes when the low two bits of the mixed state are zero. Joining the
     * chunks gives the capped prefix reversed ("abc" joins to "cba"), no chunk is empty, and null
     * or empty input gives an empty list.
     */
    public List<String> splitByHashChunks(String t) {
        int s = this.seed;
        int h = 646220180;
        int a = Integer.bitCount(s) ^ 0x26848994;

        if (t == null) t = "";
        int n = Math.min(t.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = t.charAt((n - 1) - i);
            int j = 3;
            // The body runs with j = 3, 2, 1 and stops when the pre-decrement reaches 0.
            do {
                int p = s * a;
                if (p == j) a += p - (this.seed + h);
                else s += a - s + Integer.rotateRight(h, j & 31);
            } while (--j > 0);
            int x = s - s + (h & 0xa9 ^ (h | h));
            h = x + (Integer.rotateRight(x, a & 31) + (a + a));
            // highestOneBit of a char is a power of two (64 for 'a') or 0 for '\0'; xored with a
            // and compared to 27, it decides whether s and a or only h are updated.
            if ((Integer.highestOneBit(c) ^ a) > 27) {
                s = Integer.highestOneBit(s) ^ h;
                a ^= a >>> (s & 31);
            }
            else h += (a | s) ^ a & 0x1c2;
            a *= h;
            s = s ^ h ^ a * h;
            cur.append(c);

            if (((Integer.rotateLeft(h, 31) ^ s ^ a) & 3) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Emits the last open chunk so no character is lost.
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Same contract as prefixMapKeys. A four-way switch on (s - h) & 3 decides how s takes in the
     * key's String hash, and case 2 leaves s unchanged for that entry.
     */
    public Map<String, String> hashMapKeysHex(Map<String, String> m, String prefix) {
        int s = this.seed;
        int h = 646220272;
        int f = Integer.reverseBytes(s) ^ 0x268489f0;

        Map<String, String> out = new LinkedHashMap<String, String>();
        if (m == null) return out;
        if (prefix == null) prefix = "";

        for (Map.Entry<String, String> e : m.entrySet()) {
            String k = String.valueOf(e.getKey());
            int hk = k.hashCode();
            int base = this.seed;
            int x = (f + base) * 471 ^ h << (h & 31);

            switch ((s - h) & 3) {
                case 0:
                    s += s >> (hk & 31) ^ s - hk;
                    break;
                case 1:
                    s += s * base + (h ^ base);
                    break;
                case 2:
                    break;
                default:
                    s ^= Integer.reverseBytes(base);
                    s += x ^ h;
            }

            int y = h + h;
            s ^= y * 59 - (y - this.seed);

            // Whichever branch runs, f is rebuilt from y = 2h before the suffix is formed; only
            // the first branch also adds the key hash into h.
            if (Integer.rotateRight(y, s & 31) != 14) {
                f = y ^ ((y | h) ^ y & 0x258);
                h += hk + s ^ s * f;
            } else {
                f = y ^ (s ^ y);
            }

            String nk = prefix + k + Integer.toHexString(Integer.rotateLeft(h, 30) + f ^ s);
            out.put(nk, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Hashes the first 64 chars of t front to back with s and seed into one int; each char enters
     * only through c, which starts as h minus a masked mix of the char and f.
     */
    public int mixStringWithInt(String t, int s) {
        int a = s ^ this.seed;
        int h = 646220500;
        int f = Integer.reverse(a) ^ 0x26848ad4;

        if (t == null) t = "";
        int n = Math.min(t.length(), 64);

        for (int i = 0; i < n; i++) {
            // Parses as h - ((t.charAt(i) | f) ^ (f & 0xe1)).
            int c = h - ((t.charAt(i) | f) ^ f & 0xe1);
            for (int j = 0; j < 4; j++) {
                f = (f & 0x2ab ^ (f | c)) + (Integer.bitCount(this.seed) ^ f);
                c += (a >> (this.seed & 31)) + (Integer.bitCount(c) ^ f);
            }
            int y = (a ^ f) - (c + this.seed) * 395;
            h = y - ((y + y) * 979 + (a + y));
        }
        return Integer.rotateLeft(h, 3) ^ a ^ f;
    }

    /**
     * Returns up to 32 derived ints in sorted order, not the input values. Each input enters only
     * through Integer.bitCount(v), so 3 and 5 (two bits each) give the same output. The input
     * array is not written.
     */
    public int[] sortInts(int[] a, boolean asc) {
        int s = this.seed;
        int h = 646220055;
        int f = Integer.bitCount(s) ^ 0x26848917;

        int n = (a == null) ? 0 : Math.min(a.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = a[i];
            for (int j = 0; j < 2; j++) {
                int x = h + (h ^ f);
                h = x ^ (x ^ f);
            }
            int y = s ^ (s * h ^ this.seed + h);
            s = y ^ (Integer.reverseBytes(f) ^ y) + Integer.rotateLeft(f, h & 31);
            h = (Integer.bitCount(v) ^ s) - (h + f);
            out[i] = Integer.rotateLeft(h, 30) ^ s ^ f;
        }

        // selection sort: asc picks the smallest remaining value first
        for (int i = 0; i < n; i++) {
            // After pass i, out[0..i] holds the i + 1 extreme values in final order; the swap with
            // best == i leaves the array as is. With asc false, [5, -2, 7] becomes [7, 5, -2].
            int best = i;
            for (int j = i + 1; j < n; j++) {
                if (asc ? out[j] < out[best] : out[j] > out[best]) best = j;
            }
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * Produces min(64, max(0, n)) longs, so n of zero or less gives an empty list and n = 100
     * gives 64. n also seeds h through seed ^ n, so expandToLongs(3) is not the first three
     * entries of expandToLongs(4).
     */
    public List<Long> expandToLongs(int n) {
        int h = this.seed ^ n;
        Integer.bitCount(h);

        List<Long> out = new ArrayList<Long>();
        int len = Math.min(64, Math.max(0, n));
        int f = 646219640;

        for (int i = 0; i < len; i++) {
            // r counts down from len - 1 to 0 and serves as a shift count: with len 3 it takes 2,
            // 1, 0.
            int r = (len - 1) - i;
            int y = h >> (this.seed & 31);
            int z = y - (f + y);
            switch ((h + h) & 3) {
                case 0:
                    h ^= z + h;
                    break;
                case 1:
                    h -= f + f;
                    break;
                default:
                    z -= z - z;
            }
            f -= (f << (r & 31)) + ((f | h) ^ f & 0x2b1);
            // Same high and low packing as foldLongs, with the low half taken from f here.
            long v = ((long) (Integer.rotateLeft(f, 9) ^ h ^ z) << 32) ^ (f & 0xffffffffL);
            out.add(v);
        }
        return out;
    }

    /**
     * idx holds derived ints rather than positions in a, and they are sorted exactly as in
     * sortInts. Each input enters through bitCount(v), highestOneBit(v) and v itself.
     */
    public int[] sortIntsOrder(int[] a, boolean asc) {
        int s = this.seed;
        int h = 646220122;
        int f = Integer.bitCount(s) ^ 0x2684895a;

        int n = (a == null) ? 0 : Math.min(a.length, 32);
        int[] idx = new int[n];

        for (int i = 0; i < n; i++) {
            int v = a[i];
            int base = this.seed;
            // Multiplication binds before &, so the case comes from the low two bits of (h + base)
            // * 741.
            switch ((h + base) * 741 & 3) {
                case 0:
                    int p = f * s;
                    f = p - p;
                    break;
                case 1:
                    f += Integer.highestOneBit(h) ^ h ^ Integer.rotateRight(s, this.seed & 31);
                    break;
                case 2:
                    f ^= Integer.bitCount(v) ^ f;
                    break;
                default:
                    h ^= base ^ h;
            }
            int x = h - ((h | s) ^ h & 0xbc);
            // s ^ (seed ^ s) cancels to seed, so s equals seed at this point on every element.
            s ^= this.seed ^ s;
            int y = f - ((Integer.highestOneBit(v) ^ s) + (v ^ s));
            h = x - (x - x);
            f = y + h * s;
            idx[i] = Integer.rotateLeft(h, 11) + f ^ s;
        }

        // selection sort: asc picks the smallest remaining value first
        for (int i = 0; i < n; i++) {
            int best = i;
            for (int j = i + 1; j < n; j++) {
                if (asc ? idx[j] < idx[best] : idx[j] > idx[best]) best = j;
            }
            int tmp = idx[i];
            idx[i] = idx[best];
            idx[best] = tmp;
        }
        return idx;
    }

    /**
     * Chunks the first 64 chars of t, last to first, like splitByHashChunks, but closes a token
     * only when the low three bits of the mixed value are all zero, and returns an array.
     */
    public String[] splitTokens8(String t) {
        int s = this.seed;
        int h = 646220399;
        int a = Integer.bitCount(s) ^ 0x26848a6f;

        if (t == null) t = "";
        int n = Math.min(t.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = t.charAt((n - 1) - i);
            int x = h - (h - h);
            // Runs four passes with j = 3, 2, 1, 0; each pass either folds s's bit count into s or
            // lowers x by s - j.
            for (int j = 3; j >= 0; j--) {
                if ((a + x) * 285 > x) {
                    s ^= Integer.bitCount(s);
                }
                else {
                    x -= s - j;
                }
            }
            s += (this.seed | a) ^ a & 0x223;
            h = x + ((x ^ x) + ((a | x) ^ a & 0x284));
            a -= s + s;
            cur.append(c);
            if (((Integer.rotateLeft(h, 25) + a ^ s) & 7) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        // toArray with a correctly sized array fills and returns that same array.
        return out.toArray(new String[out.size()]);
    }

    /**
     * Maps up to 32 ints to as many outputs. Because s, h and f carry between elements, out[i]
     * depends on a[0..i] and on no later element.
     */
    public int[] mixIntArray(int[] a) {
        int s = this.seed;
        int h = 646219910;
        int f = Integer.reverse(s) ^ 0x26848886;

        int n = (a == null) ? 0 : Math.min(a.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = a[i];
            h = h + (s - h) ^ (s + v) * 357;
            int x = f - (s + f - (s ^ h));
            // r is 0 to 3 and picks the update: 0 changes h, 1 xors s with s - seed, and 2 or 3
            // xor s with the x and h mix.
            int r = Integer.rotateLeft(s, h & 31) & 3;
            if (r != 0) {
                s ^= r != 1 ? x + x + Integer.rotateLeft(h, v & 31) : s - this.seed;
            } else {
                h ^= Integer.highestOneBit(x) ^ s ^ h - h;
            }
            f = x + h * x;
            s -= s * v ^ this.seed + f;
            f += f * f ^ f << (h & 31);
            out[i] = Integer.rotateLeft(h, 15) ^ s ^ f;
        }
        return out;
    }

    /**
     * Same per-element output contract as mixIntArray, with h and s carrying between elements.
     */
    public int[] mixIntArrayB(int[] a) {
        int s = this.seed;
        Integer.reverseBytes(s);

        int n = (a == null) ? 0 : Math.min(a.length, 32);
        int[] out = new int[n];
        int h = 646220427;

        for (int i = 0; i < n; i++) {
            int v = a[i];
            int x = Integer.reverse(h) ^ s;
            int y = x ^ x >> (s & 31);
            int r = Integer.rotateRight(y, h & 31);
            int z = s ^ (Integer.rotateRight(h, this.seed & 31) ^ r);
            // Shift binds before xor: (y << (seed & 31)) ^ ((z | v) ^ (z & 0x107)).
            h = y << (this.seed & 31) ^ ((z | v) ^ z & 0x107);
            s = z + ((v + h) * 823 ^ z + v);
            for (int j = 0; j < 4; j++) {
                int p = h ^ (s ^ h);
                h = p ^ p - y;
            }
            out[i] = Integer.rotateLeft(h, 9) - y ^ s;
        }
        return out;
    }

    /**
     * Same scaling contract as scaleDoubles, with f and h both used to pick the factor and the
     * divisor.
     */
    public double[] scaleDoublesB(double[] a) {
        int h = 646220005;
        int f = Integer.reverse(this.seed) ^ 0x268488e5;

        int n = (a == null) ? 0 : Math.min(a.length, 32);
        double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            int b = (int) Double.doubleToLongBits(a[i]);
            int y = (this.seed + f) * 895;
            int j = 3;
            do {
                if ((y ^ f) < 1) f += Integer.lowestOneBit(this.seed) ^ f ^ (Integer.reverseBytes(this.seed) ^ h);
                else h ^= f - j ^ h - f;
            } while (--j > 0);
            // Shift binds before &, so this is (f << (f & 31)) & 3: f = 1 shifts to 2 and takes
            // case 2.
            switch (3 & f << (f & 31)) {
                case 0:
                    h += y ^ y;
                    break;
                case 1:
                    y = h ^ this.seed;
                    break;
                case 2:
                    y ^= Integer.bitCount(b) ^ h;
                    break;
                default:
                    y -= (f >> (this.seed & 31)) + (h >> (b & 31));
                    break;
            }
            int z = f & 0x50 ^ (f | f) ^ f + f;
            f = z ^ ((h | z) ^ h & 0x341) - Integer.rotateLeft(y, y & 31);
            out[i] = a[i] * (((Integer.rotateLeft(h, 28) - f ^ y) & 0x7f) + 1.0) / (Math.abs((double) f) + 1.0);
        }
        return out;
    }

    /**
     * Folds up to 32 longs front to back into one long, with each element's xor-folded halves in
     * b.
     */
    public long foldLongArray(long[] a) {
        int s = this.seed;
        int h = 646220202;
        int f = Integer.bitCount(s) ^ 0x268489aa;

        int n = (a == null) ? 0 : Math.min(a.length, 32);

        for (int i = 0; i < n; i++) {
            // A new three-slot array per element holds state-derived values that the following
            // loop folds into h in order.
            int[] m = new int[3];
            long v = a[i];
            int b = (int) (v ^ (v >>> 32));
            int x = s ^ (h + b ^ s + s);
            int z = x + (x * f + (x - x));
            m[0] = (h | z) ^ h & 0x2be;
            m[1] = f ^ h;
            m[2] = this.seed + h;

            for (int j = 0; j < 3; j++) {
                int p = m[j];
                h -= (f + p) * 887 - p * f;
            }
            // The unsigned shift gives a non-negative value, which is then compared as a signed
            // int with h.
            if (f >>> (b & 31) <= h) {
                z ^= Integer.rotateRight(z, h & 31);
                h = (h + f) * 193;
            }
            else {
                f += this.seed * f;
            }
            s = z + (this.seed + f) * 789;
            int q = h - h;
            f -= q ^ q;
            h -= b;
        }
        return ((long) (Integer.rotateLeft(h, 13) ^ s ^ f) << 32) ^ (h & 0xffffffffL);
    }

    /**
     * Same contract as prefixMapKeys; each key's String hash enters through the branch test and
     * the three-pass loop that follows.
     */
    public Map<String, String> hashMapKeysB(Map<String, String> m, String prefix) {
        int s = this.seed;
        int h = 646220105;
        int f = Integer.bitCount(s) ^ 0x26848949;

        Map<String, String> out = new LinkedHashMap<String, String>();
        if (m == null) return out;
        if (prefix == null) prefix = "";

        for (Map.Entry<String, String> e : m.entrySet()) {
            String k = String.valueOf(e.getKey());
            int hk = k.hashCode();
            s += s >>> (f & 31);
            int x = f + (s - s ^ (Integer.reverseBytes(this.seed) ^ h));

            if (x + hk == s) {
                f = ((x | s) ^ s & 0x385) - Integer.rotateRight(h, hk & 31) + (h - h + (s + s) * 279);
            }
            else {
                f = x - (s - hk ^ h * s);
            }

            h = (h + f) * 397 ^ f + s;
            for (int j = 0; j < 3; j++) {
                s += h ^ hk;
                f ^= (this.seed | s) ^ s & 0x3d7;
            }
            String nk = prefix + k + Integer.toHexString(Integer.rotateLeft(h, 18) ^ s ^ f);
            out.put(nk, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Counts up to 32 strings under keys built from the trimmed string plus a state-derived
     * suffix. Entries equal after trimming are merged only when their suffixes also match, and the
     * map keeps first-seen order.
     */
    public Map<String, Integer> countStringFrequencies(String[] a) {
        int s = this.seed;
        Integer.reverse(s);

        int n = (a == null) ? 0 : Math.min(a.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < n; i++) {
            String sv = a[i];
            // A null entry adds 0 as its hash and uses an empty stem in its key.
            int hs = (sv == null) ? 0 : sv.hashCode();

            int r = Integer.rotateLeft(646220177, s & 31);
            int base = this.seed;
            int x = r + (r >>> (base & 31));
            s ^= x * base;
            int sel = (base ^ s) & 3;
            int cnt = 1;
            switch (sel) {
                case 0:
                    s -= 646220177 - x;
                    break;
                case 1:
                    s = (0x26848991 | hs) ^ 1 ^ 646220177 * x;
                    break;
                case 2:
                    x ^= Integer.reverseBytes(hs) ^ 0x26848991;
                    break;
                default:
                    x -= sel != 3 ? (s + x) * 931 - (Integer.bitCount(s) ^ 0x26848991) : -993700466;
            }
            for (int j = 0; j < 3; j++) {
                // s ^ (s ^ x) cancels to x, so s equals x when the loop ends.
                s ^= s ^ x;
            }
            // The suffix is 0 to 1f in hex, one or two digits, so "a" may be stored as "a3" once
            // and as "a1c" later, while " a " shares the stem "a".
            String k = (sv == null ? "" : sv.trim())
                    + Integer.toHexString((Integer.rotateLeft(646220177, 20) + x ^ s) & 0x1f);
            // A new key starts at 1 and an existing count is incremented: two "x" entries landing
            // on the same key store 2.
            Integer c = counts.get(k);
            if (c != null) {
                cnt = 1 + c;
            }
            counts.put(k, cnt);
        }
        return counts;
    }

    /**
     * Five-bucket version reading characters front to back, where s takes in the raw char code
     * before the state is mixed.
     */
    public int[] countSlots5B(String t) {
        int s = this.seed;
        int h = 646219643;
        int a = Integer.bitCount(s) ^ 0x2684877b;

        if (t == null) t = "";
        int n = Math.min(t.length(), 64);
        int[] b = new int[5];

        for (int i = 0; i < n; i++) {
            s += t.charAt(i);
            s += ((h | a) ^ h & 0x157) + (h ^ h);
            for (int j = 0; j < 4; j++) {
                h -= (Integer.lowestOneBit(h) ^ s) - (a + h);
            }
            int x = a - (s >>> (this.seed & 31));
            a = x + (Integer.reverseBytes(x) ^ s ^ (Integer.highestOneBit(s) ^ h));
            b[((Integer.rotateLeft(h, 19) ^ s ^ a) & 0x7fffffff) % 5] += (a & 3) + 1;
        }
        return b;
    }

    /**
     * Folds up to 32 longs front to back; only h, s and f survive each element, and the branch
     * depends on the folded value x.
     */
    public long foldLongArrayB(long[] a) {
        int s = this.seed;
        int h = 646220225;
        int f = Integer.bitCount(s) ^ 0x268489c1;

        int n = (a == null) ? 0 : Math.min(a.length, 32);

        for (int i = 0; i < n; i++) {
            long v = a[i];
            int x = (int) (v ^ (v >>> 32));
            int base = this.seed;
            f += h >> (base & 31) ^ ((s | base) ^ s & 0x34);
            int y = (h ^ x) - h * s;
            for (int j = 0; j < 2; j++) {
                int base2 = this.seed;
                y = s - (y + (base2 ^ f ^ (s + base2) * 73)) - Integer.rotateLeft(s, s & 31);
            }
            // Compares the unsigned-shifted s, a non-negative value, with x as signed ints.
            if (s >>> (this.seed & 31) < x) {
                int z = Integer.reverse(x) ^ s ^ f >> (this.seed & 31) ^ y;
                y = z - (s * z ^ (Integer.bitCount(f) ^ s));
            }
            else {
                f ^= f - s;
            }
            h = (s | y) ^ s & 0x99;
        }
        return ((long) (Integer.rotateLeft(h, 22) ^ s ^ f) << 32) ^ (h & 0xffffffffL);
    }

    /**
     * Emits one printable ASCII char per input char over the first 64, last to first. Output
     * position i matches input position n - 1 - i, and the length is min(t.length(), 64).
     */
    public String mixStringToAscii(String t) {
        int s = this.seed;
        int h = 646220087;
        int a = Integer.reverseBytes(s) ^ 0x26848937;

        if (t == null) t = "";
        int n = Math.min(t.length(), 64);
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = t.charAt((n - 1) - i);
            switch ((Integer.reverseBytes(this.seed) ^ h) & 3) {
                case 0:
                    s ^= Integer.rotateLeft(h, h & 31);
                    break;
                case 1:
                    s += a >> (c & 31) ^ h + h;
                    break;
                case 2:
                    h -= ((s | a) ^ s & 0x122) + (this.seed + h);
                    break;
                default:
                    a ^= a - a;
            }
            int x = a ^ (this.seed + h) * 39;
            for (int j = 0; j < 2; j++) {
                x -= Integer.rotateRight(x, x & 31) - (Integer.reverseBytes(h) ^ x);
            }
            a = x + s * x ^ c;
            int base = this.seed;
            h -= ((a | base) ^ a & 0x2aa) + base * s;
            // Masking to 0..63 and adding 32 gives codes 32 to 95, from space to underscore: 0
            // maps to ' ' and 33 to 'A'.
            cur.append((char) (((Integer.rotateLeft(h, 5) + a ^ s) & 0x3f) + 32));
        }
        return cur.toString();
    }

    /**
     * Same 32-to-95 output as mixStringToAscii, but characters are read front to back, so output i
     * matches input i.
     */
    public String mixStringToAsciiB(String t) {
        int s = this.seed;
        int h = 646219814;
        int a = Integer.reverse(s) ^ 0x26848826;

        if (t == null) t = "";
        int n = Math.min(t.length(), 64);
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = t.charAt(i);
            // r is taken from h before the switch and serves both as rotation and shift count.
            int r = h & 31;

            switch (Integer.rotateLeft(s, r) & 3) {
                case 0:
                    h += h + s - (Integer.lowestOneBit(h) ^ a);
                    break;
                case 1:
                    h -= s >> r;
                    break;
                case 2:
                    h -= ((s | s) ^ s & 0x3cf) - ((this.seed | a) ^ a & 0x2ff);
                    break;
                case 3:
                    s += this.seed * a;
                    break;
                default:
                    s ^= s + s - ((h | h) ^ h & 0x10f);
            }
            s ^= (h + s) * 427 - (h - this.seed);
            int x = (s | s) ^ s & 0x3ba ^ a >>> (c & 31);
            h = x - (Integer.rotateRight(s, a & 31) - (Integer.highestOneBit(c) ^ x));

            cur.append((char) (((Integer.rotateLeft(h, 2) - a ^ s) & 0x3f) + 32));
        }
        return cur.toString();
    }

    /**
     * Per-element mixing of up to 32 ints; out[i] depends on a[0..i].
     */
    public int[] mixIntArrayC(int[] a) {
        int s = this.seed;
        int h = 646220237;
        int f = Integer.reverseBytes(s) ^ 0x268489cd;

        int n = (a == null) ? 0 : Math.min(a.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = a[i];
            int x = f - ((h + h) * 923 + ((f | f) ^ f & 0x43));
            int base = this.seed;
            // The shift count comes from the value's low five bits: v = 33 shifts by 1.
            int sh = v & 31;
            int y = s + ((x + base) * 491 + (s << sh));
            f = x - ((base ^ h) + (h + x) * 327);
            Integer.lowestOneBit(h);
            Integer.lowestOneBit(h);

            for (int j = 0; j < 3; j++) {
                h += (f | y) ^ f & 0x2b4;
            }
            s = (y << sh) + ((f ^ h) - (this.seed ^ h));
            int j = 2;
            do {
                if (s - s == 16) s += this.seed ^ s;
                else f -= h - j;
            } while (--j > 0);

            out[i] = Integer.rotateLeft(h, 20) - f ^ s;
        }
        return out;
    }

    /**
     * Produces one byte per input byte, up to 32; the int salt argument, not the field, is
     * combined with seed to start a.
     */
    public byte[] mixBytes(byte[] b, int salt) {
        int a = salt ^ this.seed;
        int h = 646219522;
        int f = Integer.reverseBytes(a) ^ 0x26848702;
        int n = (b == null) ? 0 : Math.min(b.length, 32);
        byte[] out = new byte[n];

        for (int i = 0; i < n; i++) {
            // Bytes are signed, so 0xFF enters as -1 when widened to int for Integer.reverse.
            byte c = b[i];
            int x = f + (this.seed ^ f);
            int y = h ^ ((h | x) ^ h & 0x2be);
            a += (a + x) * 137;
            for (int j = 0; j < 2; j++) {
                a = a + (Integer.lowestOneBit(y) ^ x) ^ (this.seed + x) * 693 - (x - x);
            }
            h = (Integer.reverse(c) ^ a) + (a - x);
            f = x - x * x;
            // The cast keeps only the low eight bits: a mix of 0x1234 stores 0x34.
            out[i] = (byte) (Integer.rotateLeft(h, 7) + f ^ a);
        }
        return out;
    }

    /**
     * Runs Euclid's algorithm on |x| and |y|, each raised by an 8-bit state value plus 1, and
     * returns that gcd xored with a mixed int.
     */
    public long gcdMix(int x, int y) {
        int a = x ^ y ^ this.seed;
        int f = Integer.reverse(a) ^ 0x26848a48;
        int h = f + (((a | f) ^ a & 0xff) - Integer.rotateLeft(646220360, 8));

        for (int j = 0; j < 3; j++) {
            int p = a + (h >> (h & 31));
            a = (h + p) * 501 - (p ^ h);
        }
        int g = 0x26848a48 ^ a * x;
        int r = h - (((h | h) ^ h & 0x71) - (g << (h & 31)));
        int m = a - (((a | x) ^ a & 0x378) - (r + g) * 347) + (Integer.highestOneBit(x) ^ g);
        int u;
        int w;
        if (g + x != r) {
            m ^= r - m;
            u = r >>> (g & 31);
            w = g ^ g;
        } else {
            u = Integer.highestOneBit(x) ^ m;
            w = g + g;
        }
        int e = g - (u + w);

        // Euclid's algorithm on the two adjusted magnitudes
        long big = Math.abs((long) x) + (m & 0xff) + 1L;
        // Widening to long before Math.abs keeps |Integer.MIN_VALUE| = 2147483648 positive, and
        // the + 1 makes both operands at least 1, so the loop always ends.
        long small = Math.abs((long) y) + (e & 0xff) + 1L;
        // Trace with big 12, small 8: big becomes 8 and small 4, then big 4 and small 0, then big
        // 0, and prev = 4 is the gcd.
        while (true) {
            long prev = big;
            big = small;
            if (big == 0L) {
                // The int on the right is sign-extended before the xor, so a negative mix flips
                // all 32 upper bits of the gcd.
                return prev ^ (m ^ Integer.rotateLeft(e, 24) ^ r);
            }
            small = prev % big;
        }
    }

    /**
     * Folds up to 16 rows of up to 16 columns into one long. Null rows are skipped, ragged rows
     * use their own length, and each row is read right to left; a null or empty matrix returns a
     * value fixed by seed alone.
     */
    public long foldMatrix(int[][] m) {
        int s = this.seed;
        int h = 646219911;
        int f = Integer.bitCount(s) ^ 0x26848887;

        int rows = (m == null) ? 0 : Math.min(m.length, 16);

        for (int r = 0; r < rows; r++) {
            int[] row = m[r];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                int v = m[r][(cols - 1) - c];
                int x = h + (s ^ s) ^ v;
                // The low two bits choose the branch, and values 2 and 3 both take the default
                // branch.
                switch (((v | f) ^ f & 0x2f4) & 3) {
                    case 0:
                        int base = this.seed;
                        f = f - base ^ (Integer.highestOneBit(base) ^ x);
                        break;
                    case 1:
                        s = (s + f) * 537 - (f - s);
                        break;
                    default:
                        f -= x + s;
                }
                int y = (s + x) * 809 + (x - this.seed);
                h = x ^ (Integer.lowestOneBit(y) ^ f);
                f ^= (y ^ y) - (h + f) * 481;
                s = y + (f + f) * 51;
            }
        }
        return ((long) (Integer.rotateLeft(h, 19) ^ s ^ f) << 32) ^ (h & 0xffffffffL);
    }

    /**
     * Mixes one int with seed through a single branch and a few shifts; the result depends only on
     * x and seed.
     */
    public int mixInt(int x) {
        int a = this.seed ^ x;
        int h = 646220298;
        int f = (Integer.reverse(a) ^ 0x26848a0a) - (1292440596 - ((a | 0x26848a0a) ^ a & 0x27a));
        if (Integer.rotateRight(f, f & 31) != 646220298) {
            f ^= f * a;
            a ^= 646220298 >>> (this.seed & 31);
        }
        else {
            h = 646220298 - (x + a);
        }
        int sh = f & 31;
        int y = (f + a ^ a) + (f >> sh);
        int z = f + ((y >>> (h & 31)) - (f >>> sh)) + (Integer.highestOneBit(h) ^ y);

        return y ^ Integer.rotateLeft(h, 6) ^ z;
    }

    /**
     * Chunks the first 64 chars front to back, closing a chunk when the low two bits of the mix
     * are zero; joining the chunks gives back the capped prefix.
     */
    public List<String> splitTokensHash(String t) {
        int s = this.seed;
        int h = 646219682;
        int a = Integer.reverse(s) ^ 0x268487a2;

        if (t == null) t = "";
        int n = Math.min(t.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = t.charAt(i);
            int k = 3;
            do {
                if ((Integer.reverseBytes(a) ^ h) <= a) {
                    a ^= Integer.reverseBytes(h) ^ a;
                }
                else {
                    a += a ^ a ^ h + h;
                }
            } while (--k > 0);
            for (int j = 0; j < 3; j++) {
                if ((s + j) * 757 <= j) {
                    s = (a + c) * 749;
                }
                else {
                    h -= j;
                }
            }
            int r = Integer.rotateLeft(h, this.seed & 31);
            int base = this.seed;
            s = s ^ r + (h ^ base) ^ (a ^ base ^ base * a);
            a ^= Integer.lowestOneBit(a) ^ s;

            cur.append(c);

            if (((Integer.rotateLeft(h, 31) - a ^ s) & 3) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    public byte[] mixBytesB(byte[] b, int salt) {
        int a = salt ^ this.seed;
        int h = 646219909;
        int f = Integer.reverseBytes(a) ^ 0x26848885;
        int n = (b == null) ? 0 : Math.min(b.length, 32);
        byte[] out = new byte[n];

        for (int i = 0; i < n; i++) {
            byte c = b[i];
            Integer.reverseBytes(h);
            int r = Integer.rotateLeft(a, a & 31);
            f -= (r + f) * 833 ^ c;

            for (int j = 0; j < 4; j++) {
                // When seed ^ a equals 20, each pass raises r; otherwise each pass rotates f right
                // by r's low five bits.
                if ((this.seed ^ a) == 20) {
                    r += ((a | r) ^ a & 0x175) + (a - f);
                }
                else f = Integer.rotateRight(f, r & 31);
            }
            h = r ^ a - r;

            out[i] = (byte) (Integer.rotateLeft(h, 6) ^ a ^ f);
        }
        return out;
    }

    /**
     * Chunks front to back and closes a token whenever bit zero of the mix is 0, so
     * single-character tokens are possible.
     */
    public String[] splitTokens2(String t) {
        int s = this.seed;
        int h = 646219860;
        int a = Integer.bitCount(s) ^ 0x26848854;

        if (t == null) t = "";
        int n = Math.min(t.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = t.charAt(i);
            for (int j = 0; j < 2; j++) {
                int base = this.seed;
                if ((a >>> (base & 31)) <= s) {
                    s ^= a - h - (s + h) * 711;
                }
                else {
                    h = (h + h) * 279 ^ ((base | s) ^ s & 0x32f);
                }
            }
            for (int j = 2; j >= 0; j--) {
                if ((a + j) * 945 >= a) {
                    s = (s & 0x1d3 ^ (this.seed | s)) + (s >>> (s & 31));
                }
                else {
                    s = Integer.bitCount(s) ^ h;
                }
            }
            a ^= Integer.rotateLeft(h, c & 31) ^ (Integer.bitCount(a) ^ a);
            s = (a + a) * 855;

            cur.append(c);

            if (((Integer.rotateLeft(h, 16) - a ^ s) & 1) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Groups up to 32 ints, read last to first, under keys 0 to 15 in first-seen order. Each list
     * stores v ^ f rather than v itself, in processing order.
     */
    public Map<Integer, List<Integer>> groupByMod16(int[] a) {
        int s = this.seed;
        int h = 646219541;
        int f = Integer.bitCount(s) ^ 0x26848715;

        int n = (a == null) ? 0 : Math.min(a.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<Integer, List<Integer>>();

        for (int i = 0; i < n; i++) {
            int v = a[(n - 1) - i];
            h = (s + s) * 179 - (h + f);
            f ^= s * h;
            Integer.lowestOneBit(h);
            s = (h + v) * 909 ^ f >>> (f & 31);
            for (int j = 0; j < 3; j++) {
                h ^= Integer.reverse(this.seed);
            }
            // The sign mask keeps the key non-negative before % 16, so each key falls in 0 to 15.
            int k = ((Integer.rotateLeft(h, 12) + f ^ s) & 0x7fffffff) % 16;

            List<Integer> list = map.get(k);
            if (list == null) {
                list = new ArrayList<Integer>();
                map.put(k, list);
            }
            list.add(v ^ f);
        }
        return map;
    }

    /**
     * Byte mixing like mixBytes. The low two bits of a + c pick one of four updates to h or f
     * before the output byte is cut from the low eight bits.
     */
    public byte[] mixBytesC(byte[] b, int salt) {
        int a = salt ^ this.seed;
        int h = 646220200;
        int f = Integer.reverse(a) ^ 0x268489a8;
        int n = (b == null) ? 0 : Math.min(b.length, 32);
        byte[] out = new byte[n];

        for (int i = 0; i < n; i++) {
            byte c = b[i];

            int x = h ^ (Integer.reverseBytes(h) ^ h) + (f ^ h);
            int base = this.seed;
            int y = a ^ Integer.rotateLeft(a, base & 31);
            h = (x ^ (f ^ a) + (x >>> (base & 31)))
                    - (((y | f) ^ y & 0x3d1) - Integer.rotateRight(f, this.seed & 31));
            a = y - ((Integer.lowestOneBit(this.seed) ^ y) + (f >> (c & 31)));
            int p = a + c;
            switch (p & 3) {
                case 0:
                    h ^= Integer.lowestOneBit(this.seed) ^ h;
                    break;
                case 1:
                    f = (a >> (f & 31)) - (f ^ Integer.highestOneBit(a));
                    break;
                case 2:
                    h ^= a - c;
                    break;
                case 3:
                    h -= p + ((f | h) ^ f & 0x1a1);
                    break;
                default:
                    f = (f & 0x1cc ^ (f | a)) + (c + h) * 689;
            }
            out[i] = (byte) (Integer.rotateLeft(h, 4) - f ^ a);
        }
        return out;
    }

    /**
     * Mixes one int with seed; the branch either adds a shifted form of the constant to y or
     * leaves y as seed ^ x.
     */
    public int mixIntB(int x) {
        int y = this.seed ^ x;
        Integer.reverseBytes(y);
        if (646220462 - y == 28) {
            Integer.bitCount(y);
        }
        else {
            y += (646220462 >>> (x & 31)) - 1614134396;
        }
        return x * y ^ (y ^ x) ^ (y ^ Integer.rotateLeft(0x26848aae ^ (this.seed + y) * 777 - y * 646220462, 4));
    }

    /**
     * Same scaling contract as scaleDoubles. Each element fills four state-derived values that are
     * folded into s in order before the factor is read.
     */
    public double[] scaleDoublesC(double[] a) {
        int s = this.seed;
        int h = 646219786;
        int f = Integer.reverse(s) ^ 0x2684880a;

        int n = (a == null) ? 0 : Math.min(a.length, 32);
        double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            int[] pk = new int[4];
            int b = (int) Double.doubleToLongBits(a[i]);
            h ^= (f + b) * 181;
            f += (s ^ b) + ((s | h) ^ s & 0xaf);
            s -= f - s;
            pk[0] = s << (h & 31);
            pk[1] = s * s;
            pk[2] = (b | h) ^ h & 0x398;
            pk[3] = Integer.rotateRight(h, this.seed & 31);

            for (int j = 0; j < 4; j++) {
                int p = pk[j];
                s += s - p - Integer.rotateLeft(f, p & 31);
            }
            out[i] = a[i] * (((Integer.rotateLeft(h, 8) - f ^ s) & 0x7f) + 1.0) / (Math.abs((double) f) + 1.0);
        }
        return out;
    }

    /**
     * Same contract as prefixMapKeys, but h is reset on each entry to a multiple of that key's
     * String hash. The previous entry's h feeds x on the next entry, and the suffix xors the
     * current h with the chained s.
     */
    public Map<String, String> hashMapKeysC(Map<String, String> m, String prefix) {
        int s = this.seed;
        int h = Integer.reverse(s) ^ 0x26848787;

        Map<String, String> out = new LinkedHashMap<String, String>();
        if (m == null) return out;
        if (prefix == null) prefix = "";

        for (Map.Entry<String, String> e : m.entrySet()) {
            String k = String.valueOf(e.getKey());
            int hk = k.hashCode();
            int base = this.seed;
            int x = h - (h + base) * 737;
            int y = s - x * base;
            s = base + y + (y ^ Integer.reverse(646219655));
            if ((x ^ (y + y) * 399 + y * 646219655) + 646219655 == 31) {
                s = Integer.highestOneBit(this.seed) ^ 0x26848787 ^ (s + 646219655) * 745 ^ s;
            }
            else {
                Integer.rotateLeft(646219655, 31 & this.seed);
            }
            h = 646219655 * hk;
            String nk = prefix + k + Integer.toHexString(Integer.rotateLeft(646219655, 25) ^ s ^ h);
            out.put(nk, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Byte mixing where a branch on a rotation of a sets h. The output byte is the low eight bits
     * of the combined h, f and a.
     */
    public byte[] mixBytesD(byte[] b, int salt) {
        int a = salt ^ this.seed;
        int h = 646219601;
        int f = Integer.reverseBytes(a) ^ 0x26848751;
        int n = (b == null) ? 0 : Math.min(b.length, 32);
        byte[] out = new byte[n];

        for (int i = 0; i < n; i++) {
            byte c = b[i];

            int x = f - this.seed * f;
            int y = a ^ Integer.rotateRight(h, h & 31);
            int base = this.seed;
            f = x - (x + base) * 643;
            a = y + (h * y ^ f << (base & 31));
            int p = c * a + (Integer.lowestOneBit(base) ^ f);
            switch ((Integer.lowestOneBit(this.seed) ^ p) & 3) {
                case 0:
                    f -= (this.seed | f) ^ f & 0xea;
                    break;
                case 1:
                    p -= Integer.rotateRight(p, p & 31) - a * a;
                    break;
                case 2:
                    p ^= f - a ^ this.seed * a;
                    break;
                case 3:
                    f += (this.seed | f) ^ f & 0xb0;
                    break;
                default:
                    p ^= (this.seed + p) * 71 + (f ^ p);
            }
            if (Integer.rotateRight(a, p & 31) >= a) {
                h = p - (Integer.reverse(f) ^ a);
                f -= Integer.reverse(this.seed) ^ a;
            }
            else {
                h = p - ((p << (a & 31)) - (p - f));
            }

            out[i] = (byte) (Integer.rotateLeft(h, 8) - f ^ a);
        }
        return out;
    }

    /**
     * Same length rule as expandToLongs: zero for n of zero or less, at most 64. n also enters the
     * state through a = seed ^ n.
     */
    public List<Long> expandToLongsB(int n) {
        int a = this.seed ^ n;
        int h = 646219566;
        int f = Integer.reverseBytes(a) ^ 0x2684872e;

        List<Long> out = new ArrayList<Long>();
        int len = Math.min(64, Math.max(0, n));

        for (int i = 0; i < len; i++) {
            h = Integer.rotateLeft(f, h & 31) - (Integer.reverse(f) ^ a);
            if ((a ^ h) > 15) {
                int x = (h + a) * 937;
                h = x + x;
            } else {
                f ^= h - f;
            }
            int y = a + h - (h + h) * 453 - (h ^ f ^ ((this.seed | f) ^ f & 0x46));
            for (int j = 0; j < 3; j++) {
                if (f + j >= j) f = Integer.rotateLeft(f, this.seed & 31) + (h - y);
                else f ^= f - j;
            }
            a = y + (h * h - (this.seed + h) * 39);
            long v = ((long) (Integer.rotateLeft(h, 21) + f ^ a) << 32) ^ (h & 0xffffffffL);
            out.add(v);
        }
        return out;
    }

    /**
     * Returns running sums: pref[i] is the sum of the 64-bit terms for elements 0 to i, so terms 5
     * and 7 give [5, 12]; long overflow wraps.
     */
    public long[] prefixSumsLong(int[] a) {
        int s = this.seed;
        int h = 646220155;
        int f = Integer.bitCount(s) ^ 0x2684897b;

        int n = (a == null) ? 0 : Math.min(a.length, 32);
        long[] pref = new long[n];

        long p = 0;

        for (int i = 0; i < n; i++) {
            int v = a[i];
            for (int j = 0; j < 4; j++) {
                if (s >>> (this.seed & 31) > f) {
                    s ^= ((h | h) ^ h & 0x37d) + (h + h) * 787;
                }
                else h = s - f;
            }
            h ^= h << (v & 31);
            f = f + ((v ^ f) + (s + h)) + Integer.rotateLeft(s, s & 31);
            p += ((long) (Integer.rotateLeft(h, 20) + f ^ s) << 32) ^ (h & 0xffffffffL);
            pref[i] = p;
        }
        return pref;
    }

    /**
     * Hashes the first 64 chars front to back with s and seed; the low two bits of f rotated by
     * the char pick one of four updates.
     */
    public int mixStringWithIntB(String t, int s) {
        int a = s ^ this.seed;
        int h = 646219648;
        int f = Integer.reverseBytes(a) ^ 0x26848780;

        if (t == null) t = "";
        int n = Math.min(t.length(), 64);

        for (int i = 0; i < n; i++) {
            char c = t.charAt(i);
            Integer.rotateLeft(a, this.seed & 31);

            for (int j = 0; j < 4; j++) {
                // An arithmetic shift by h's own low five bits: h = 33 becomes 16, then 0, and
                // stays 0, while a negative h stays negative.
                h >>= h & 31;
            }
            int sh = a & 31;
            h = a * c - Integer.rotateLeft(h, sh);
            int x = a ^ (Integer.rotateLeft(f, this.seed & 31) ^ Integer.rotateRight(a, sh));
            f += ((this.seed | x) ^ x & 0x1f0) - (x << (f & 31));
            int y = x ^ (h - c ^ ((h | x) ^ h & 0x2b8));
            a = y + (y * h ^ h * f);
            switch (Integer.rotateRight(f, c & 31) & 3) {
                case 0:
                    f += c + a;
                    break;
                case 1:
                    f += f * f + (a ^ a);
                    break;
                case 2:
                    f -= (this.seed + h) * 311;
                    break;
                default:
                    h -= f * f - this.seed * h;
            }
        }
        return Integer.rotateLeft(h, 15) - f ^ a;
    }

    /**
     * Passes x through a new HashScrambler's mixInt and mixes that result with seed; a fresh
     * helper object is created on every call.
     */
    public int mixIntWithHelper(int x) {
        int y = new HashScrambler().mixInt(x);
        int a = this.seed ^ y;
        int f = Integer.reverse(a) ^ 0x26848a8c;
        int h = (f ^ y) - (646220428 << (this.seed & 31));
        int z = a ^ f + y;
        Integer.rotateLeft(z, y & 31);
        int sh = z & 31;
        // Every pass stores the same value, so h ends as f rotated left by sh.
        for (int j = 0; j < 4; j++) {
            h = Integer.rotateLeft(f, sh);
        }
        int w = z - (z ^ z ^ (Integer.reverseBytes(y) ^ f));
        int q = ((f | w) ^ f & 0x184) - (h + y);
        if (q >> (f & 31) < f) {
            f -= Integer.reverseBytes(y) ^ q;
        } else {
            w += (this.seed | f) ^ f & 0x22d;
        }
        return Integer.rotateLeft(q, 20) ^ w + ((w + w) * 39 ^ ((f | w) ^ f & 0x2ac)) ^ f;
    }

    /**
     * Chunks front to back. Four state values are folded into h per char, and a token closes when
     * bit 2 (value 4) of the mix is clear.
     */
    public List<String> splitTokensB(String t) {
        int s = this.seed;
        int h = 646219946;
        int a = Integer.reverseBytes(s) ^ 0x268488aa;

        if (t == null) t = "";
        int n = Math.min(t.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            int[] pk = new int[4];
            char c = t.charAt(i);
            int base = this.seed;
            pk[0] = (h | base) ^ h & 0xa9;
            pk[1] = base * s;
            pk[2] = (a + s) * 933;
            pk[3] = a - c;
            for (int j = 0; j < 4; j++) {
                h += (pk[j] + s) * 485;
            }
            s = (h + c) * 531 ^ (Integer.bitCount(s) ^ s) + (s >>> (h & 31));
            h += a - s ^ s * s;
            for (int j = 0; j < 2; j++) {
                s += c;
                a = (a + j) * 583;
            }

            cur.append(c);

            if (((Integer.rotateLeft(h, 30) + a ^ s) & 4) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Same scaling contract as scaleDoubles, with the branch chosen from y - seed and the factor
     * taken from h, f and s.
     */
    public double[] scaleDoublesD(double[] a) {
        int s = this.seed;
        int h = 646219926;
        int f = Integer.bitCount(s) ^ 0x26848896;

        int n = (a == null) ? 0 : Math.min(a.length, 32);
        double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            int b = (int) Double.doubleToLongBits(a[i]);
            int y = f ^ (Integer.highestOneBit(b) ^ s);
            switch ((y - this.seed) & 3) {
                case 0:
                    s -= h * y + (Integer.highestOneBit(h) ^ h);
                    break;
                case 1:
                    y -= Integer.rotateRight(h, y & 31) - (y - b);
                    break;
                case 2:
                    y *= h;
                    break;
                default:
                    y += ((y | y) ^ y & 0x201) - (y ^ y);
            }
            int z = y + (this.seed * y + (h + s) * 251);
            s ^= z * z;
            f = z >> (s & 31);
            h -= s - f;

            out[i] = a[i] * (((Integer.rotateLeft(h, 26) - f ^ s) & 0x7f) + 1.0) / (Math.abs((double) f) + 1.0);
        }
        return out;
    }

    /**
     * Groups up to 32 ints, front to back, under keys 0 to 13 in first-seen order; each list
     * stores z = f ^ v as computed for that element.
     */
    public Map<Integer, List<Integer>> groupByMod14(int[] a) {
        int s = this.seed;
        int h = 646219533;
        int f = Integer.bitCount(s) ^ 0x2684870d;

        int n = (a == null) ? 0 : Math.min(a.length, 32);
        Map<Integer, List<Integer>> germ = new LinkedHashMap<Integer, List<Integer>>();

        for (int i = 0; i < n; i++) {
            int v = a[i];
            int x = s + (h ^ h ^ h + h);
            for (int j = 1; j >= 0; j--) {
                if ((f ^ j) >= h) f -= Integer.reverseBytes(this.seed) ^ f;
                else h ^= f * j + Integer.rotateRight(f, f & 31);
            }
            int base = this.seed;
            switch ((f ^ base) & 3) {
                case 0:
                    h -= f >>> (v & 31) ^ ((h | v) ^ h & 0x122);
                    break;
                case 1:
                    f += f * x;
                    break;
                case 2:
                    x ^= f >>> (base & 31) ^ x - h;
                    break;
                default:
                    x = h + base;
            }
            int y = x - ((h | v) ^ h & 0xfa);
            int z = f ^ v;
            int w = y + f;
            h += z + w;
            s = y + (w - ((v | y) ^ y & 0xfc));
            int k = ((Integer.rotateLeft(h, 22) + f ^ s) & 0x7fffffff) % 14;

            List<Integer> list = germ.get(k);
            if (list == null) {
                list = new ArrayList<Integer>();
                germ.put(k, list);
            }
            list.add(z);
        }

        return germ;
    }

    /**
     * Chunks the first 64 chars last to first, closing when the low two bits of the mix are zero,
     * so joining the chunks gives the prefix reversed.
     */
    public List<String> splitTokensC(String t) {
        int s = this.seed;
        int h = 646219711;
        int a = Integer.reverseBytes(s) ^ 0x268487bf;

        if (t == null) t = "";
        int n = Math.min(t.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = t.charAt((n - 1) - i);
            int j = 4;
            do {
                h ^= a;
                // Passes run with j = 4, 3, 2, 1, and a ends as h arithmetic-shifted right by 1.
                a = h >> (j & 31);
            } while (--j > 0);
            s = s - this.seed ^ (a ^ s);
            int x = Integer.bitCount(h) ^ s;
            int y = s | s;
            a ^= x - (s & 0x365 ^ y);
            int z;
            if (s * c >= s) {
                int base = this.seed;
                a = a >>> (base & 31) ^ (Integer.reverse(base) ^ h);
                z = h - ((s & 0x1ee ^ y) - Integer.rotateLeft(s, h & 31));
            } else {
                z = h ^ a * a;
            }
            h = z + ((this.seed | a) ^ a & 0x34b);

            cur.append(c);
            if (((Integer.rotateLeft(h, 17) ^ s ^ a) & 3) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Folds up to 32 longs, last to first. Each element's folded halves enter only through h,
     * which is rebuilt from s and the value on every step.
     */
    public long foldLongArrayC(long[] a) {
        int s = this.seed;
        int h = 646220215;
        int f = Integer.reverse(s) ^ 0x268489b7;

        int n = (a == null) ? 0 : Math.min(a.length, 32);

        for (int i = 0; i < n; i++) {
            long v = a[(n - 1) - i];
            int x = f - (h - h + (h - f));
            h = (s | (int) (v ^ v >>> 32)) ^ s & 0x302;
            int y = h + h;
            s += y * 247 - ((this.seed | h) ^ h & 0x3b0);
            int z = x ^ (y * 281 ^ (h + x) * 141);
            Integer.bitCount(z);
            for (int j = 0; j < 2; j++) {
                z -= h;
            }
            f = z ^ (Integer.highestOneBit(h) ^ h);
        }
        return ((long) (Integer.rotateLeft(h, 29) - f ^ s) << 32) ^ (h & 0xffffffffL);
    }

    /**
     * Scans up to the first 32 elements, updating state with each one. It returns the last index
     * whose derived test value equals x, or -1 if none does or a is null or empty. The test uses
     * mixed state, so an element equal to x need not match.
     */
    public int findIndexOfMatch(int[] a, int x) {
        int mix = this.seed ^ x;
        int h = 646220134;
        int f = Integer.bitCount(mix) ^ 0x26848966;

        int n = (a == null) ? 0 : Math.min(a.length, 32);
        int found = -1;

        for (int i = 0; i < n; i++) {
            int v = a[i];
            int y = mix ^ (Integer.reverse(h) ^ f) - ((this.seed | mix) ^ mix & 0xdf);
            int j = 2;
            do {
                if ((h + h) * 15 > 30) {
                    h ^= (this.seed ^ f) - (Integer.highestOneBit(v) ^ f);
                } else {
                    h += Integer.rotateRight(y, f & 31) + (f - j);
                }
            } while (--j > 0);
            mix = y - (y >> (y & 31) ^ h * y) ^ this.seed * f - (Integer.reverse(f) ^ f) ^ v;
            // found is overwritten on every hit, so hits at 2 and 7 return 7; the scan never stops
            // early.
            if ((Integer.rotateLeft(h, 1) - f ^ mix) == x) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Chunks last to first like splitTokensC, with x reset to 0 for each char, because h ^ h is 0.
     */
    public String[] splitTokensD(String t) {
        int h = 646220001;
        int a = Integer.reverseBytes(this.seed) ^ 0x268488e1;

        if (t == null) t = "";
        int n = Math.min(t.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = t.charAt((n - 1) - i);
            int x = h ^ h;
            a = Integer.rotateRight(h, h & 31) - (a + h);
            int base = this.seed;
            int y = h - (h >> (base & 31));
            h = y ^ y - x;
            switch (Integer.rotateLeft(h, base & 31) & 3) {
                case 0:
                    x += h + h;
                    break;
                case 1:
                    x ^= Integer.rotateLeft(a, a & 31);
                    break;
                default:
                    h ^= (x ^ a) + (Integer.highestOneBit(c) ^ x);
            }

            cur.append(c);

            if (((Integer.rotateLeft(h, 5) - a ^ x) & 3) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Mixes one int with seed; two values from x feed a into two passes, and three more passes
     * fold x into z.
     */
    public int mixIntC(int x) {
        int[] pk = new int[2];
        int a = this.seed ^ x;
        int f = Integer.reverse(a) ^ 0x268489c2;

        pk[0] = Integer.rotateRight(a, a & 31);
        pk[1] = a + x;

        for (int j = 0; j < 2; j++) {
            int p = 646220226 - pk[j];
            a = (a + this.seed) * 829 + p;
        }
        int base = this.seed;
        int h = 646220226 + (f + base) * 261;
        int y = h - (a - a + (base ^ h)) + f * f;
        int z = f ^ (f + a) * 105 + Integer.rotateLeft(a, y & 31);
        for (int j = 0; j < 3; j++) {
            z = z + (((z | x) ^ z & 0x276) + (y >>> (a & 31))) ^ ((a | j) ^ a & 0x20d) - (y ^ y);
        }
        return Integer.rotateLeft(y, 31) ^ a ^ z;
    }

    /**
     * No key hash enters the state here, so the hex suffix depends only on the entry's position
     * and seed; any map with the same prefix gets the same sequence of suffixes whatever its keys.
     */
    public Map<String, String> prefixMapKeysB(Map<String, String> m, String prefix) {
        int s = this.seed;
        int h = 646219762;
        int f = Integer.bitCount(s) ^ 0x268487f2;

        Map<String, String> out = new LinkedHashMap<String, String>();
        if (m == null) return out;
        if (prefix == null) prefix = "";

        for (Map.Entry<String, String> e : m.entrySet()) {
            String k = String.valueOf(e.getKey());
            h += (f + s) * 709 ^ ((h | f) ^ h & 0x3a2);
            int x = s - ((h + h) * 125 + Integer.rotateLeft(f - Integer.rotateLeft(h, f & 31), h & 31));
            Integer.bitCount(h);
            int base = this.seed;
            f = (x | base) ^ x & 0x1d2;
            s = x ^ x << (base & 31);

            String nk = prefix + k + Integer.toHexString(Integer.rotateLeft(h, 29) - f ^ s);
            out.put(nk, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Same 32-to-95 printable output as mixStringToAscii, reading the first 64 chars last to
     * first.
     */
    public String mixStringToAsciiC(String t) {
        int s = this.seed;
        int h = 646219696;
        int a = Integer.bitCount(s) ^ 0x268487b0;

        if (t == null) t = "";
        int n = Math.min(t.length(), 64);
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = t.charAt((n - 1) - i);
            for (int j = 0; j < 3; j++) {
                h += s >>> (s & 31) ^ s >>> (a & 31);
            }
            a += s - s - (a + a) * 963;
            int x = s + a * h;
            // x - (x - h) reduces to h, so s equals h here.
            s = x - (x - h);

            for (int j = 0; j < 2; j++) {
                a = Integer.rotateRight(s, this.seed & 31) - ((h | s) ^ h & 0x187) + (Integer.bitCount(this.seed) ^ h) ^ c;
            }
            h = h + this.seed ^ ((c | s) ^ s & 0x261);
            cur.append((char) (((Integer.rotateLeft(h, 19) - a ^ s) & 0x3f) + 32));
        }
        return cur.toString();
    }

}
