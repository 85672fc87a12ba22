/*
 * Seeded bit-mixing routines that turn ints, longs, doubles, bytes, strings, string arrays and int
 * grids into scrambled ints, longs, arrays, text, text splits or counts. Every method starts from
 * the public field seed plus fixed constants and keeps all other working state in locals, so the
 * methods need no call order and do not affect one another, but changing seed changes every
 * result. Inputs are bounded before mixing: arrays to their first 32 elements, strings to 64
 * characters, grids to 16 by 16, and count-driven generators to between 0 and 64 results, with
 * null treated as empty. digestInt alone also depends on another class, passing its input through
 * MixingHasher first.
 */
package app.hash85;

import app.hash123.MixingHasher;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class MixHasher3 {
    /**
     * Public and mutable; each method reads it when called, so a caller that changes it between
     * calls changes all later outputs, while no method here assigns it.
     */
    public int seed = 831919;
    public final long salt;

    /**
     * Only salt is assigned here; seed keeps its field initializer value until a caller overwrites
     * it.
     */
    public MixHasher3() {
        this.salt = 728041767L;
    }

    /**
     * Produces one int per position for the first 32 positions, carrying a, b and c from one step
     * to the next, so each output depends on every earlier step; a null or empty array gives an
     * empty array.
     */
    public int[] mixInts(int[] arr) {
        int a = seed;
        int b = 728042550, c = Integer.reverse(a) ^ 0x2B650C36;
        // The cap fixes the output length at min(length, 32): an array of 40 yields 32 values and
        // elements past index 31 are never read.
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int x = arr[i];
            c = c * c ^ ((a | b) ^ a & 0xBE);
            int t = (b ^ (Integer.rotateLeft(a, seed & 31) ^ c + a))
                    - (seed ^ a ^ (Integer.highestOneBit(c) ^ a));
            Integer.rotateRight(c, a & 31);
            for (int k = 0; k < 2; k++) {
                a ^= t - t;
            }
            b = t - (c - c - (a + t));
            // The output word is taken from the state after the update, so it reflects this step
            // and all steps before it.
            out[i] = Integer.rotateLeft(b, 10) ^ a ^ c;
        }
        return out;
    }

    /**
     * Scrambles the first 32 elements, feeding each element x into c and d and carrying b forward,
     * so an output depends on its own element and all earlier ones.
     */
    public int[] scrambleInts(int[] arr) {
        int a = seed;
        int b = 728041882, c = Integer.reverse(a) ^ 0x2B65099A;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int x = arr[i];
            c = c - ((a + b) * 967 - (c - x)) ^ (seed * b ^ b * b);
            // a is never reassigned in this method and stays equal to seed, so shift is the same
            // for every element.
            int shift = a & 31;
            int d = b + (b << shift ^ (a + x) * 787);
            // On the last pass k is 0 and rotating by 0 returns c unchanged, so the test c <= c
            // holds and d is always incremented at least once per element.
            for (int k = 2; k >= 0; k--) {
                if (Integer.rotateRight(c, k & 31) <= c) {
                    d += Integer.reverse(x) ^ c ^ a + c;
                } else {
                    c ^= c * a + Integer.rotateRight(d, shift);
                }
            }
            // b is the only value besides c that carries into the next element, chaining the
            // outputs together.
            b = d + (c << (d & 31));
            out[i] = Integer.rotateLeft(b, 5) + c ^ a;
        }
        return out;
    }

    /**
     * Returns a list whose length comes from seedVal, which also seeds the mixing together with
     * seed.
     */
    public List<Long> expandToLongs(int seedVal) {
        int x = seed ^ seedVal;
        int h = 728042002;
        int m = Integer.bitCount(x) ^ 0x2B650A12;
        List<Long> out = new ArrayList<>();
        // Clamps the count to 0..64: seedVal -3 gives an empty list, 5 gives 5 values and 100
        // gives 64.
        int n = Math.min(64, Math.max(0, seedVal));
        for (int i = 0; i < n; i++) {
            int rev = n - 1 - i;
            int t = h + ((Integer.bitCount(x) ^ m) - (m + m) * 77);
            int u = t ^ t * x;
            Integer.lowestOneBit(seed);
            for (int k = 0; k < 3; k++) m += (m + x) * 617;
            x ^= Integer.rotateRight(m, rev & 31);
            h = u ^ rev + x;
            // The high half comes from the shifted expression and the low half from h masked to
            // unsigned, so a negative h such as -1 fills only the low 32 bits instead of
            // sign-extending into the high half.
            long w = ((long) (Integer.rotateLeft(h, 3) - m ^ x) << 32) ^ (h & 0xFFFFFFFFL);
            out.add(w);
        }
        return out;
    }

    /**
     * out[i] holds a running accumulator after i + 1 steps, so each entry depends on all elements
     * up to i; null gives an empty array.
     */
    public long[] accumulateLongs(int[] arr) {
        int a = seed, b = 728041827, c = Integer.reverse(a) ^ 0x2B650963;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int x = arr[i];
            int t = b + (Integer.reverseBytes(b) ^ c);
            a ^= a * a + (c + x);
            c -= c ^ t;
            for (int k = 3; k > 0; k--) {
                a ^= Integer.rotateRight(a, x & 31);
                // Precedence makes this t += (a + k) ^ (t >> (seed & 31)), an arithmetic shift, so
                // a negative t shifts in one bits.
                t += a + k ^ t >> (seed & 31);
            }
            int u;
            // The subtraction wraps on overflow, so a large positive t minus a negative x can wrap
            // negative and take this branch.
            if (t - x <= 24) {
                c ^= Integer.rotateRight(t, a & 31);
                // Under wrapping int arithmetic t - (a + t) equals -a for every t.
                u = t - (a + t);
            } else {
                u = t - c + t * a;
            }
            b = u ^ ((a | u) ^ a & 0x391) - (u - x);
            // Each step's packed word is subtracted rather than added, with wrap-around, so order
            // matters: swapping two elements changes every later entry.
            acc -= ((long) (Integer.rotateLeft(b, 4) ^ a ^ c) << 32) ^ (b & 0xFFFFFFFFL);
            out[i] = acc;
        }
        return out;
    }

    /**
     * Produces one byte per input byte for the first 32, with x, m and h carried across bytes;
     * seedVal only enters through x.
     */
    public byte[] mixBytes(byte[] bytes, int seedVal) {
        int x = seedVal ^ seed;
        int h = 728041949;
        int m = Integer.bitCount(x) ^ 0x2B6509DD;
        int n = bytes == null ? 0 : Math.min(bytes.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            // The byte is sign-extended, so val ranges over -128..127 and bytes 0x80..0xFF act as
            // negatives in the arithmetic below.
            int val = bytes[i];
            x = Integer.rotateRight(x, x & 31) + (m ^ m);
            m -= (m + h) * 865 - (m - val);
            for (int k = 0; k < 4; k++) {
                x = x - Integer.rotateLeft(m, val & 31) ^ Integer.reverse(m);
            }
            h ^= Integer.bitCount(h) ^ x;
            // x - x is 0, so this branch runs for bytes 0..127 and the else branch for every
            // negative byte.
            if (x - x <= val) {
                int t = m + Integer.rotateLeft(x, m & 31);
                // t - (val + t) wraps to -val, so m becomes the negated byte value.
                m = t - (val + t);
            } else {
                x += Integer.reverse(x) ^ h;
            }
            // The cast keeps only the low 8 bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(h, 17) + m ^ x);
        }
        return out;
    }

    /**
     * Hashes one int through fixed rounds of shifts and rotations; no loop depends on v's
     * magnitude, so any v costs the same work.
     */
    public int hashInt(int v) {
        int h1 = seed ^ v;
        int h2 = 728042490;
        int m = Integer.bitCount(h1) ^ 0x2B650BFA;
        // Precedence groups the tail as m >>> (v & 31) before the XORs, a logical shift that
        // brings in zero bits.
        int y = h1 ^ (Integer.rotateRight(h1, h1 & 31) ^ m >>> (v & 31));
        for (int i = 0; i < 4; i++) {
            if (m >>> (h2 & 31) != h2) {
                // y ^ y is 0 and (m | m) ^ (m & 0x2C4) clears bits 0x2C4 of m, so h2 becomes the
                // negation of m with those bits cleared.
                h2 = (y ^ y) - ((m | m) ^ m & 0x2C4);
            } else {
                h2 += seed * h2;
            }
        }
        if (m + m != 21) {
            m = m - v + (m + h2);
        } else {
            y += (m | y) ^ m & 0x2C2;
        }
        // Shift and rotate counts are masked to 0..31, matching the range Java uses for int
        // shifts.
        int shift = y & 31;
        int p = m - Integer.rotateRight(h2, shift);
        int q = y + (p >>> shift ^ ((seed | p) ^ p & 0x1B1));
        int r = p + (Integer.rotateRight(q, p & 31) - (h2 + p) * 129);
        return Integer.rotateLeft(h2, 22) ^ q ^ r;
    }

    /**
     * Transforms each of the first 32 bytes using a state a chained across bytes and a key x
     * derived from seedVal and seed and rewritten per byte.
     */
    public byte[] cipherBytes(byte[] data, int seedVal) {
        int x = seedVal ^ seed;
        Integer.reverse(x);
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        int a = 728041894;
        for (int i = 0; i < n; i++) {
            // h is the sign-extended byte, -128..127, and takes part in the multiplications below.
            int h = data[i];
            int c = a ^ h;
            // The selector takes values 0..3; value 3 matches no case, so a is left as it was for
            // that byte.
            switch ((Integer.bitCount(a) ^ x) & 3) {
                // a becomes x * h + 2x, replacing the carried state for this byte.
                case 0: a = x * h; a += x + x; break;
                case 1: a += (x | a) ^ a & 0x2DE; break;
                case 2: Integer.rotateRight(c, x & 31); break;
            }
            // Precedence reads (a | h) ^ (a & 0x25E), since & binds tighter than ^.
            int mix = (a | h) ^ a & 0x25E;
            a = mix - h + h * mix;
            x = (mix | a) ^ mix & 0x290;
            // Only the low 8 bits of the mix survive the cast.
            byte mixedByte = (byte) (mix ^ (Integer.rotateLeft(a, 8) ^ x));
            out[i] = mixedByte;
        }
        return out;
    }

    /**
     * Returns the index of the last position among the first 32 whose derived value equals target,
     * or -1 when none does.
     */
    public int findIndex(int[] data, int target) {
        int t = seed ^ target;
        Integer.reverseBytes(t);
        int len = data == null ? 0 : Math.min(data.length, 32);
        // Stays -1 for null, empty or no match; a later match overwrites an earlier one, so with
        // matches at 2 and 7 the result is 7.
        int found = -1;
        int k = 728042315;
        for (int i = 0; i < len; i++) {
            int val = data[i] + t;
            int mask = val - (k ^ t);
            int shift = mask & 0x1F;
            int h = k + (((k | t) ^ k & 0x374) + Integer.rotateRight(k, shift));

            for (int j = 0; j < 3; j++) {
                h = (h & 0x321 ^ (h | mask)) + (t >> shift);
            }

            k = h + Integer.rotateLeft(h, seed & 31);
            if (t >>> (k & 31) < t) {
                k = (mask ^ val) + (k + val);
                t = val;
            } else {
                mask = t & 0x10E ^ (t | k);
            }
            // The check is against the original target argument, not against t, which has been
            // mixed with seed.
            if ((Integer.rotateLeft(k, 10) ^ t ^ mask) == target) found = i;
        }
        return found;
    }

    /**
     * Scrambles the input through a fresh MixingHasher, folds in seed, and mixes the result
     * through rotations and a four-way switch.
     */
    public int digestInt(int input) {
        int key = new MixingHasher().scrambleInt(input) ^ seed;
        int valB = (Integer.reverse(key) ^ 0x2B650CF2) * key ^ 0x2B650CF2;
        int shift = key & 31;
        Integer.rotateLeft(valB, shift);
        int valA = Integer.rotateLeft(valB, seed & 31);
        for (int i = 0; i < 3; i++) {
            // The step sets valA to valA with bits 0x17E cleared; applying it again changes
            // nothing, so the three passes give the same result as one.
            valA = valA & 0x17E ^ (valA | valA);
        }
        int valC = key | valA;

        // The selector covers all four values 0..3, so exactly one case runs.
        switch (3 & (key & 0xA0 ^ valC)) {
            case 0: valA ^= valA + valA + seed * key; break;
            case 1: key = (valA & 0x29B ^ valC) - (key ^ Integer.reverse(seed)); break;
            case 2: valA ^= key >>> (valA & 31); break;
            case 3: valB ^= ((valA | valB) ^ valA & 0x24B) - (valB << shift); break;
        }

        return key ^ Integer.rotateLeft(valB, 27) ^ valA;
    }

    /**
     * Maps each of the first 64 characters to one printable character; null and empty both give
     * the empty string.
     */
    public String hashText(String text) {
        int a = seed;
        int b = 728042037;
        int c = Integer.reverseBytes(a) ^ 0x2B650A35;
        if (text == null) text = "";
        int n = Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = text.charAt(i);
            b += (b | a) ^ b & 0x53;
            Integer.bitCount(seed);
            Integer.lowestOneBit(ch);
            for (int k = 0; k < 3; k++) {
                c ^= b >>> (a & 31) ^ seed * b;
            }
            // The char widens to int before reverseBytes, so its bits land in the upper bytes of
            // the result.
            int t = a + (seed + a) + (c - ch + (Integer.reverseBytes(ch) ^ b));
            a = t ^ (Integer.lowestOneBit(c) ^ t) - (b - ch);
            c ^= Integer.rotateLeft(b, ch & 31);

            // Masking to 6 bits and adding 0x20 keeps every output character between space (0x20)
            // and underscore (0x5F).
            int val = ((Integer.rotateLeft(b, 19) + c ^ a) & 0x3F) + 0x20;
            sb.append((char) val);
        }
        return sb.toString();
    }

    /**
     * Cuts the first 64 characters into consecutive pieces whose concatenation equals that prefix;
     * an empty or null text gives an empty list.
     */
    public List<String> chunkText(String text) {
        int s = seed;
        int p = 728042424;
        int o = Integer.reverseBytes(s) ^ 0x2B650BB8;
        if (text == null) text = "";
        int len = Math.min(text.length(), 64);
        List<String> result = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < len; i++) {
            char c = text.charAt(i);
            int r = Integer.rotateRight(s, p & 31);
            s = r - ((p ^ Integer.lowestOneBit(r)) - ((o | o) ^ o & 0x374));
            int cur;
            int j = 3;
            do {
                // The body runs three times, and each pass leaves cur equal to seed.
                cur = seed;
            } while (--j > 0);
            p = Integer.rotateLeft(s, o & 31) ^ cur * s;
            o = o + p ^ Integer.rotateLeft(p, p & 31);
            sb.append(c);
            int check = Integer.rotateLeft(p, 31) ^ s ^ o;
            // A piece closes after this character when bits 1 and 2 of check are both clear, so
            // pieces have no fixed length and one can be a single character.
            if ((check & 0x6) == 0) {
                result.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Flushes the trailing characters as a last piece, and no piece in the list is ever empty.
        if (sb.length() > 0) result.add(sb.toString());
        return result;
    }

    /**
     * Reads the first 64 characters from last to first and emits one printable character for each,
     * so output position 0 corresponds to input position n - 1.
     */
    public String reverseMixText(String text) {
        int a = seed;
        int b = 728042506;
        int c = Integer.reverseBytes(a) ^ 0x2B650C0A;
        if (text == null) text = "";
        int n = Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = text.charAt(n - 1 - i);
            switch ((c ^ b) & 3) {
                case 0: b ^= Integer.lowestOneBit(seed) ^ b; break;
                case 1: a = Integer.reverseBytes(a) ^ b ^ (Integer.reverse(ch) ^ a); break;
                // b ^ b is zero, so this case clears c.
                case 2: c = b ^ b; break;
                case 3: c = Integer.rotateRight(c, seed & 31) + (b + c) * 543; break;
                default: c += c - b - (c - ch); break;
            }
            int d = a + (b & 0x14F ^ (b | a) ^ c + b);
            b = (c << (c & 31)) - ((seed | c) ^ c & 0x360);
            a = d ^ Integer.rotateLeft(d, d & 31) - (c >> (ch & 31));
            for (int j = 0; j < 2; j++) {
                if (((b | j) ^ b & 0x24C) == j) {
                    c = (c + ch) * 199 - a * ch;
                } else {
                    b = c - a;
                }
            }
            // Six masked bits plus 0x20 keep each output character in 0x20..0x5F.
            int value = ((Integer.rotateLeft(b, 5) ^ a ^ c) & 0x3F) + 0x20;
            sb.append((char) value);
        }
        return sb.toString();
    }

    /**
     * Mixes one int; a wrapping product of a and v picks which adjustment runs before the final
     * combine.
     */
    public int mixInt(int v) {
        int a = seed ^ v;
        int b = Integer.reverseBytes(a) ^ 0x2B650A70;
        int d = b - ((a | b) ^ a & 0xC9 ^ a << (b & 31));

        switch (a * v & 3) {
            case 0:
                break;
            case 1:
                d = 0x2B650A70 ^ seed;
                break;
            case 2:
                a += v * d;
                break;
            case 3:
                // a ^ (reverse(v) ^ a) cancels a, so this case sets a to the bit-reverse of v.
                a ^= Integer.reverse(v) ^ a;
                break;
            default:
                a += 728042096 - a + (a >> (v & 31));
                break;
        }

        int e = a + d;
        int f = (seed | e) ^ e & 0x129;
        int rot = Integer.rotateLeft(f, d & 31);
        // Rotations and the subtraction are evaluated first, and the XOR with e is applied last to
        // the whole difference.
        return Integer.rotateLeft(f, 15) - ((d ^ rot - (f - seed)) - (e * e - (f >> (seed & 31)))) ^ e;
    }

    /**
     * Combines two ints with seed; x is also used alone, so swapping x and y generally changes the
     * result even though key is symmetric.
     */
    public int combineInts(int x, int y) {
        int key = y ^ x ^ seed;
        int b = 728042616;
        int a = Integer.reverseBytes(key) ^ 0x2B650C78;
        // Reads as the constant minus x minus (key XOR the byte-reversed constant), with
        // wrap-around.
        int e = 728042616 - x - (key ^ Integer.reverseBytes(728042616));
        int s = seed;
        int f = e ^ (a + s) * 859 + (e + x);
        int rot;
        int g;
        // Compares a wrapping product of seed and the constant with x, so this branch runs only
        // for one x value per seed.
        if (s * 728042616 == x) {
            b = 728042616 + (Integer.rotateRight(f, f & 31) + (f - a));
            rot = Integer.rotateRight(a, a & 31);
            g = Integer.reverse(x) ^ a;
        } else {
            rot = f + f;
            g = (728042616 + a) * 507;
        }
        int mask = rot - g ^ a ^ f;
        int d = Integer.rotateLeft(b, mask & 31);

        // The default covers selector value 3, so every selector value runs exactly one branch.
        switch ((b + d) * 405 & 3) {
            case 0:
                d += d >> (x & 31);
                break;
            case 1:
                mask ^= (mask ^ seed) + (seed + d);
                break;
            case 2:
                d -= x;
                break;
            default:
                b ^= mask ^ d;
        }

        return Integer.rotateLeft(b, 2) - d ^ mask;
    }

    /**
     * Splits the first 64 characters into consecutive pieces and returns them as an array; the
     * pieces join back into that prefix and none is empty.
     */
    public String[] splitText(String text) {
        int a = seed;
        int b = 728041803;
        int c = Integer.bitCount(a) ^ 0x2B65094B;
        if (text == null) text = "";
        int n = Math.min(text.length(), 64);
        List<String> result = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = text.charAt(i);
            // a ^ a is 0, so d equals 2a - b with wrap-around.
            int d = a - (b - a - (a ^ a));
            for (int j = 0; j < 3; j++) {
                c = c + b + (d << (c & 31));
                b ^= Integer.rotateRight(c, c & 31) + (b - d);
            }

            c = (c ^ (Integer.lowestOneBit(d) ^ c ^ Integer.rotateLeft(c, c & 31))) + (d + d) * 433;
            // This is where the character enters the state, so it affects later split points.
            a = d - ch;
            sb.append(ch);

            int val = Integer.rotateLeft(b, 3) + c ^ a;
            // A piece closes when bits 0 and 2 of val are both clear.
            if ((val & 5) == 0) {
                result.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) result.add(sb.toString());
        return result.toArray(new String[0]);
    }

    /**
     * Distributes the first 64 characters over four counters; each character adds 1 to 4 to one
     * counter, so the sum lies between n and 4n, e.g. 10 characters give a total from 10 to 40.
     */
    public int[] countCharHits(String text) {
        int a = seed;
        int b = 728042306;
        int c = Integer.bitCount(a) ^ 0x2B650B42;
        if (text == null) text = "";
        int n = Math.min(text.length(), 64);
        int[] result = new int[4];
        for (int i = 0; i < n; i++) {
            // Characters are consumed from last to first, so reversing the text generally changes
            // the counts.
            char ch = text.charAt(n - 1 - i);
            int cur;
            int j = 3;
            do {
                int t = b + (Integer.lowestOneBit(b) ^ a);
                cur = seed;
                b = t + (((c | cur) ^ c & 0x37D) + (c + t) * 489);
            } while (--j > 0);
            int d = c + (b * c ^ (cur ^ a));
            int e = a - (d - ch);

            switch ((Integer.reverse(d) ^ e) & 3) {
                case 0: d -= e ^ d; break;
                case 1: e = (Integer.lowestOneBit(seed) ^ d) + (seed + b); break;
                case 2: d -= e >>> (b & 31); break;
                case 3: b -= Integer.rotateRight(e, e & 31) - (Integer.reverse(d) ^ d); break;
                default: e ^= b * b + ((seed | e) ^ e & 0x283); break;
            }

            a = e ^ ((e | d) ^ e & 0x11A) + (e - d);
            int f = d ^ a + b;
            c = f - (seed * f - (Integer.reverseBytes(a) ^ b));
            // Clearing the sign bit makes idx non-negative, so idx % 4 is always 0..3 and indexes
            // the array safely.
            int idx = (Integer.rotateLeft(b, 8) - c ^ a) & 0x7fffffff;
            // (c & 3) + 1 is 1..4, so no counter is incremented by zero.
            result[idx % 4] += (c & 3) + 1;
        }
        return result;
    }

    /**
     * Mixes both inputs with seed, then takes the greatest common divisor of two offset values and
     * XORs it with the mixed words.
     */
    public long gcdHash(int input1, int input2) {
        int c = input1 ^ input2 ^ seed;
        int d = 728042151;
        int m = Integer.reverse(c) ^ 0x2B650AA7;
        for (int i = 0; i < 4; i++) {
            int t = d + (seed ^ d ^ c - d);
            d = t + ((Integer.bitCount(i) ^ c) - (seed ^ t));
        }
        int e = d - (m * m - (c << (c & 31)));
        int f = e + ((e | input1) ^ e & 0x304);
        int g = f ^ (f - m > 1 ? f >> (m & 31) : f * m);
        int h = (Integer.lowestOneBit(g) ^ m) - ((m | g) ^ g & 0x1F8);
        int k = c ^ h - seed;
        // Taking abs on the long keeps Integer.MIN_VALUE at 2147483648 instead of negative, and
        // the +1 makes both operands at least 1; e.g. inputs 12 and 18 with low bytes 3 and 5 give
        // 16 and 24, whose divisor is 8.
        long a = Math.abs((long) input1) + (k & 0xFF) + 1L;
        long b = Math.abs((long) input2) + (g & 0xFF) + 1L;
        // Euclid's algorithm; a ends up as the greatest common divisor
        while (b != 0L) {
            long t = a % b;
            a = b;
            b = t;
        }
        // The int expression is sign-extended to long before the XOR, so a negative mix sets all
        // 32 high bits of the result.
        return a ^ (k ^ Integer.rotateLeft(g, 30) ^ h);
    }

    /**
     * Like gcdHash with a different mix: derives c and e from the inputs, offsets both inputs by
     * their low bytes, and XORs their greatest common divisor with the mix.
     */
    public long gcdMix(int input1, int input2) {
        int c = input1 ^ input2 ^ seed;
        int a = 728042399;
        int m = Integer.reverse(c) ^ 0x2B650B9F;
        int shift = c & 31;
        int b = m + (Integer.rotateRight(m, shift) ^ 728042399 >>> shift);
        switch ((0x2B650B9F ^ b) & 3) {
            case 0: b -= 728042399 - c ^ Integer.rotateLeft(728042399, input1 & 31); break;
            case 1: a = (0x2B650B9F | b) ^ b & 0x94; break;
            // This is an arithmetic shift, so a negative c stays negative.
            default: c >>= b & 31; break;
        }

        int d = a - ((b + input1) * 841 + ((c | a) ^ c & 0x1A7));
        for (int k = 0; k < 3; k++) {
            if (Integer.rotateRight(b, d & 31) > 29) {
                c ^= c + c;
            } else {
                c -= (seed + d) * 831 ^ d * seed;
            }
        }
        Integer.rotateLeft(d, b & 31);
        // Reads as (highestOneBit(seed) ^ c) - (c >>> (seed & 31)) + input1, with wrap-around.
        int e = (Integer.highestOneBit(seed) ^ c) - (c >>> (seed & 31)) + input1;

        // Both operands are at least 1, so the loop divides by a non-zero value from the first
        // pass and ends.
        long gcdInput1 = Math.abs((long) input1) + (c & 0xFF) + 1L;
        long gcdInput2 = Math.abs((long) input2) + (e & 0xFF) + 1L;

        while (gcdInput2 != 0) {
            long t = gcdInput1 % gcdInput2;
            gcdInput1 = gcdInput2;
            gcdInput2 = t;
        }

        return gcdInput1 ^ (c ^ Integer.rotateLeft(e, 2) ^ b);
    }

    /**
     * Counts keys built from each of the first 32 strings, preserving first-insertion order; null
     * input gives an empty map.
     */
    public Map<String, Integer> countOccurrences(String[] input) {
        int a = seed;
        int b = Integer.reverse(a) ^ 0x2B650A49;
        int c = 728042057;
        int input1Len = input == null ? 0 : Math.min(input.length, 32);

        Map<String, Integer> result = new LinkedHashMap<>();

        for (int i = 0; i < input1Len; i++) {
            String s = input[i];
            // A null element hashes as 0 and later becomes the empty base key, so it is counted
            // instead of failing.
            int sHash = s == null ? 0 : s.hashCode();
            b -= b - a ^ c + sHash;
            int t;
            switch (a - a & 3) {
                case 0: t = a + (seed ^ b); break;
                case 1: t = a + (b * c ^ c >>> (sHash & 31)); break;
                case 2: t = a + (c << (sHash & 31)); break;
                default: t = a - (Integer.rotateRight(a, seed & 31) - (b + b)); break;
            }
            int u = c + (b ^ c ^ t + c);
            if ((Integer.reverseBytes(seed) ^ t) < b) {
                u -= (seed | t) ^ t & 0x1AC;
                b -= u + u + (t ^ sHash);
            } else {
                t >>>= sHash & 31;
            }
            a = t + (u - sHash - (b - sHash));
            c = u + ((Integer.reverse(sHash) ^ a) - (a + b) * 683);
            // The key is the trimmed string plus one hex digit from 0 to 1f; the suffix depends on
            // the evolving state, so two equal strings can land under different keys.
            String key = s == null ? "" : s.trim();
            key += Integer.toHexString((Integer.rotateLeft(c, 7) + b ^ a) & 0x1F);
            // A key seen for the first time starts at 0 and becomes 1; each repeat increments its
            // count.
            result.put(key, result.getOrDefault(key, 0) + 1);
        }
        return result;
    }

    /**
     * Hashes the first 64 characters with a key from seedVal and seed; null and empty give the
     * same hash.
     */
    public int hashString(String s, int seedVal) {
        int x = seedVal ^ seed;
        int h = 728042257;
        int m = Integer.reverseBytes(x) ^ 0x2B650B11;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int t = h ^ (m ^ c) - (Integer.lowestOneBit(seed) ^ m);
            // Two bits of the rotated key choose among four updates, so the path taken can differ
            // per character.
            int low = Integer.rotateRight(x, m & 31) & 3;
            switch (low) {
                case 0: x -= t & 0x210 ^ (t | m); break;
                case 1: x -= (m | x) ^ m & 0x38D; break;
                case 2: x -= seed + x; break;
                default: m -= (c + m) * 119; break;
            }
            // Java masks int shift counts to five bits, so the explicit & 31 matches what << does;
            // h is replaced rather than accumulated.
            h = m << (x & 31);
        }
        return Integer.rotateLeft(h, 28) + m ^ x;
    }

    /**
     * Builds a running accumulator over the first 32 elements; result[i] reflects all elements up
     * to i.
     */
    public long[] chainLongs(int[] input) {
        int s = seed;
        int mix = Integer.reverseBytes(s) ^ 0x2B650B23;
        int state = 728042275;

        int len = input == null ? 0 : Math.min(input.length, 32);
        long[] result = new long[len];
        long acc = 0L;

        for (int i = 0; i < len; i++) {
            int val = input[i];

            // Precedence gives ((state | s) ^ (state & 0x2D1)) & 3, so the selector is 0..3.
            switch (((state | s) ^ state & 0x2D1) & 3) {
                case 0: mix = (mix | s) ^ s & 0x23C ^ (Integer.lowestOneBit(val) ^ state); break;
                case 1: state ^= mix; break;
                case 2: s -= mix >> (mix & 31); break;
                case 3: mix ^= (Integer.reverse(state) ^ s) - (mix ^ mix); break;
                default: state ^= s - state ^ (state ^ val); break;
            }

            int t = state ^ (mix - s ^ (Integer.reverse(state) ^ state));
            int u = mix ^ t * mix;

            for (int j = 0; j < 2; j++) {
                s -= u * s - (Integer.bitCount(val) ^ u);
                t ^= seed * s;
            }

            int cur = seed;
            mix = u + (s ^ cur);
            state = t - ((cur | mix) ^ mix & 0x10);
            // Each packed word is subtracted with wrap-around, so reordering inputs changes every
            // later entry.
            acc -= ((long) (Integer.rotateLeft(state, 1) + mix ^ s) << 32) ^ (state & 0xFFFFFFFFL);
            result[i] = acc;
        }
        return result;
    }

    /**
     * Returns min(64, max(0, base)) longs, using base both as the count and as a seed input.
     */
    public List<Long> sequenceLongs(int base) {
        int val = seed ^ base;
        int a = Integer.bitCount(val) ^ 0x2B650C32;
        int b = 728042546;
        List<Long> out = new ArrayList<>();
        // A zero or negative base yields an empty list.
        int range = Math.min(64, Math.max(0, base));
        int i = 0;
        while (i < range) {
            int j = range - 1 - i;
            int t = a - (val - b);
            val -= Integer.rotateLeft(b, t & 31) + ((t | b) ^ t & 0x65);
            b = (t + b) * 571;
            for (int k = 0; k < 4; k++) {
                val = Integer.rotateRight(b, b & 31);
            }
            a = Integer.rotateLeft(val, val & 31) - j * b;
            // High half from the mixed expression, low half from b zero-extended, so b's sign does
            // not leak into the high bits.
            long result = ((long) (Integer.rotateLeft(b, 8) - a ^ val) << 32) ^ (b & 0xFFFFFFFFL);
            out.add(result);
            i++;
        }
        return out;
    }

    /**
     * Scales each of the first 32 doubles by a positive factor from the mixing state; null gives
     * an empty array.
     */
    public double[] scaleDoubles(double[] vals) {
        int x = seed;
        int mix = Integer.bitCount(x) ^ 0x2B650ADC;
        int state = 728042204;
        int length = (vals == null) ? 0 : Math.min(vals.length, 32);
        double[] out = new double[length];

        for (int i = 0; i < length; i++) {
            double val = vals[i];
            Double.doubleToLongBits(val);
            int h = x ^ (Integer.reverseBytes(mix) ^ state ^ state * mix);
            mix ^= Integer.rotateLeft(h, seed & 31) - (state + h);
            x = (h + seed) * 863 + (seed + state);
            for (int i2 = 4; i2 > 0; i2--) {
                int p;
                int q;
                if (mix * i2 != i2) {
                    p = state ^ x;
                    q = mix ^ state;
                } else {
                    p = x | mix;
                    q = x & 0x1A4;
                }
                state -= p ^ q;
            }
            // The factor is 1..128 and the divisor is |mix| + 1, at least 1, so the sign is kept,
            // zero stays zero and NaN or infinity pass through; e.g. 2.0 with factor 4 and mix -7
            // gives 2 * 4 / 8 = 1.0. Taking abs after widening to double avoids the negative
            // result of Math.abs(Integer.MIN_VALUE).
            out[i] = val * (((Integer.rotateLeft(state, 24) ^ x ^ mix) & 0x7F) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /**
     * Derives one int per input element (first 32), then orders the derived values; the inputs
     * themselves are not returned.
     */
    public int[] sortInts(int[] input, boolean flag) {
        int a = seed;
        int b = 728042592;
        int c = Integer.bitCount(a) ^ 0x2B650C60;
        int max = 0;
        int n = input == null ? 0 : Math.min(input.length, 32);
        int[] result = new int[n];

        for (int i = 0; i < n; i++) {
            int x = input[i];
            int t = Integer.reverse(b) ^ b;
            b ^= t ^ b * seed;
            c ^= seed * b - (x + a);
            for (int j = 0; j < 2; j++) {
                b = b & 0x181 ^ (b | seed);
                a ^= seed + a;
            }
            a += a >>> (seed & 31);
            // Each value depends on the element and on b, a and c carried from earlier elements,
            // so sorting happens only after every value is final.
            result[i] = Integer.rotateLeft(b, 3) ^ a ^ c;
        }

        // Selection sort, descending when flag is set
        for (int i = 0; i < n; i++) {
            if (i + 1 < n) {
                max = i;
                for (int j = i + 1; j < n; j++) {
                    // The comparison is strict, so a later equal value never replaces the current
                    // extreme; max holds the smallest index when ascending.
                    if ((flag ? result[j] > result[max] : result[j] < result[max])) {
                        max = j;
                    }
                }
                int tmp = result[i];
                result[i] = result[max];
                result[max] = tmp;
            }
        }

        return result;
    }

    /**
     * result[i] is the XOR of the first i + 1 packed words, so result[i] ^ result[i - 1] recovers
     * the word for step i.
     */
    public long[] prefixLongs(int[] vals) {
        int a = seed;
        int mix = Integer.reverseBytes(a) ^ 0x2B650C3F;
        int state = 728042559;
        int len = vals == null ? 0 : Math.min(vals.length, 32);
        long[] result = new long[len];
        long acc = 0L;
        for (int i = 0; i < len; i++) {
            int val = vals[i];
            int t = state + ((mix >>> (val & 31)) - Integer.rotateRight(state, state & 31));
            int u = mix - (val + mix + (seed + t));
            for (int j = 1; j >= 0; j--) {
                // a - a is 0, so u is XORed with -(u * t).
                u ^= a - a - u * t;
                a ^= Integer.rotateRight(t, j & 31);
            }
            mix = u ^ a >> (u & 31);
            state = t ^ t + mix;
            // XOR accumulation, unlike the subtracting accumulators elsewhere, lets equal step
            // words cancel.
            acc ^= ((long) (Integer.rotateLeft(state, 31) - mix ^ a) << 32) ^ (state & 0xFFFFFFFFL);
            result[i] = acc;
        }
        return result;
    }

    /**
     * Hashes up to 16 rows of up to 16 values each into one long; rows may differ in length.
     */
    public long hash2dInts(int[][] grid) {
        int x = seed,
            y = 728042356,
            z = Integer.reverseBytes(x) ^ 0x2B650B74;

        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int i = 0; i < rows; i++) {
            // A null row is skipped, so it hashes the same as an empty row.
            if (grid[i] == null) continue;
            int cols = Math.min(grid[i].length, 16);
            for (int j = 0; j < cols; j++) {
                // Each row is read from its last kept column to its first.
                int val = grid[i][cols - 1 - j];
                z = z ^ Integer.lowestOneBit(val) ^ x >>> (z & 31);
                int t = x + (((y | y) ^ y & 0x1A8) - (Integer.bitCount(y) ^ x));
                for (int s = 3; s >= 0; s--) {
                    if (y << (s & 31) != 20) {
                        t -= (z + t) * 165 + (y ^ t);
                    } else {
                        y = seed * t + (z + seed) * 221;
                    }
                }
                x = t + (val + y ^ (Integer.reverse(y) ^ y));
            }
        }
        // Packs the final words: mixed expression in the high half, y zero-extended in the low
        // half.
        return ((long) (Integer.rotateLeft(y, 7) + z ^ x) << 32) ^ (y & 0xFFFFFFFFL);
    }

    /**
     * Combines two ints with seed using a fixed number of rounds.
     */
    public int combineHash(int x, int y) {
        int seedVar = y ^ x ^ seed;
        int b = 728042392;
        int a = Integer.reverse(seedVar) ^ 0x2B650B98;
        // Reads as seedVar + (constant ^ seedVar), since the parentheses force the XOR first.
        int e = seedVar + (0x2B650B98 ^ seedVar);
        int f = e - ((Integer.highestOneBit(728042392) ^ a) + (e ^ 0x2B650B98));
        for (int i = 0; i < 3; i++) {
            b -= (b + a) * 7;
        }
        int g = a - b * x;
        int h = g + (Integer.bitCount(x) ^ g);
        // b ^ b cancels, leaving f minus the rotated b.
        int k = f - (b ^ b ^ Integer.rotateLeft(b, b & 31));
        return Integer.rotateLeft(b, 24) ^ k ^ h;
    }

    /**
     * Mixes one int with seed through two fixed rounds and rotations.
     */
    public int mixSeed(int v) {
        int x = seed ^ v;
        int a = 728042387, b = Integer.reverse(x) ^ 0x2B650B93;
        for (int i = 0; i < 2; i++) {
            a -= Integer.highestOneBit(seed) ^ a ^ x * seed;
            b += (seed | x) ^ x & 0x2F1;
        }
        int c = a + x * x;
        // Precedence makes this ((v + c) * 529 + rotateLeft(x, c & 31)) ^ c, with the XOR last.
        int d = (v + c) * 529 + Integer.rotateLeft(x, c & 31) ^ c;
        int shift = d & 31;
        // d uses an arithmetic shift and x a logical one by the same count, so their sign bits
        // behave differently.
        int e = b ^ (d >> shift ^ x >>> shift);
        int f = x ^ ((seed | e) ^ e & 0x1F2);
        return Integer.rotateLeft(d ^ d - e ^ Integer.rotateRight(f, f & 31), 29) + e ^ f;
    }

    /**
     * Splits the first 64 characters into consecutive tokens that join back to that prefix; no
     * token is empty.
     */
    public List<String> splitTokens(String text) {
        int a = seed;
        int b = 0x2B650BB8 ^ Integer.bitCount(a);
        if (text == null) text = "";
        int n = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = text.charAt(i);
            int t = b ^ ((seed | a) ^ a & 0x257);
            int u = (t + a) * 283;
            b = t + (a + u + (Integer.bitCount(a) ^ a));
            a += (b >> (a & 31)) - (a ^ a);
            sb.append(c);
            // A token closes when the low two bits of the mixed value are both zero.
            if (((Integer.rotateLeft(u, 21) - b ^ a) & 3) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    /**
     * Splits the first 64 characters read backwards, so joining the pieces gives that prefix
     * reversed: "abc" is consumed as c, b, a.
     */
    public List<String> splitReversed(String text) {
        int a = seed;
        int b = Integer.reverse(a) ^ 0x2B650A85;
        int c = 728042117;
        if (text == null) text = "";
        int n = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = text.charAt(n - 1 - i);
            for (int j = 1; j >= 0; j--) {
                int cur = seed;
                a -= a * cur ^ (a ^ a);
                b -= cur + a + (c >> (j & 31));
            }
            int d = (a | b) ^ a & 0x185;
            c = ((a | ch) ^ a & 0x3BA) - Integer.rotateLeft(d + Integer.rotateRight(b, d & 31), ch & 31);
            sb.append(ch);
            // A piece closes when bit 0 of the mixed value is clear.
            if (((Integer.rotateLeft(c, 16) ^ a ^ b) & 1) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    /**
     * Hashes the first 32 longs into one long, consuming them from last to first.
     */
    public long hashLongs(long[] arr) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0x2B650967;
        int c = 728041831;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            long val = arr[n - 1 - i];
            // Folds a long into an int by XORing its halves: 0x0000000100000002 becomes 3 and -1L
            // becomes 0, so distinct longs can fold to the same int.
            int x = (int) (val ^ (val >>> 32));
            c -= b - a + ((b | c) ^ b & 0x299);
            int t = b + seed ^ (b ^ b);
            for (int k = 0; k < 4; k++) {
                t ^= c * x;
                a ^= t - a ^ seed * a;
            }
            a = (a + t) * 65 ^ (a + c) * 573;
            b = t - c;
        }
        // Packs c twice over: rotated and mixed in the high half, zero-extended in the low half.
        return ((long) (Integer.rotateLeft(c, 17) ^ a ^ b) << 32) ^ (c & 0xFFFFFFFFL);
    }

    /**
     * Same fold and reverse order as hashLongs, with a different mixing step.
     */
    public long hashLongsAlt(long[] input) {
        int c = seed;
        int a = 728042398;
        int b = Integer.bitCount(c) ^ 0x2B650B9E;
        int len = input == null ? 0 : Math.min(input.length, 32);
        for (int i = 0; i < len; i++) {
            long val = input[len - 1 - i];
            // The XOR of the two halves is the only way each long enters the state.
            int x = (int) (val ^ (val >>> 32));
            b = a >>> (b & 31) ^ a + b;
            a += (b << (a & 31)) - (b - x);
            Integer.lowestOneBit(b);
            for (int j = 0; j < 4; j++) {
                b = (seed + a) * 991;
            }
            c = (seed ^ a) - ((x | a) ^ a & 0xE7);
        }
        return ((long) (Integer.rotateLeft(a, 26) - b ^ c) << 32) ^ (a & 0xFFFFFFFFL);
    }

    /**
     * Returns min(64, max(0, input)) longs; input is both the count and part of the starting key.
     */
    public List<Long> generateLongs(int input) {
        int base = seed ^ input;
        Integer.reverse(base);
        List<Long> out = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, input));
        int acc = 728042636;
        for (int i = 0; i < limit; i++) {
            int rev = limit - 1 - i;
            int s = Integer.reverseBytes(acc) ^ base;
            base -= acc * acc;
            for (int j = 4; j > 0; j--) {
                // The test uses a wrapping product, so large base values can wrap negative and
                // pass it.
                if ((base + base) * 549 <= j) {
                    acc += base * rev + s * base;
                } else {
                    s = Integer.rotateLeft(acc, seed & 31);
                }
            }
            acc ^= (Integer.highestOneBit(s) ^ base) + (base - rev);
            int mix = s >> (rev & 31) ^ (Integer.lowestOneBit(seed) ^ s);
            long w = ((long) (base ^ Integer.rotateLeft(acc, 19) + mix) << 32) ^ (acc & 0xFFFFFFFFL);
            out.add(w);
        }
        return out;
    }

    /**
     * Mixes one int through fixed constants, a three-way switch on a wrapping product, and a
     * four-round loop.
     */
    public int obtaLix(int v) {
        int b = seed ^ v;
        int a = 728042375;
        int c = Integer.bitCount(b) ^ 0x2B650B87;
        // c ^ (hob ^ c) cancels c, so d is the highest one bit of the constant whatever v is.
        int d = c ^ (Integer.highestOneBit(728042375) ^ c);
        int s = seed;
        int e = d - ((0x2B650B87 ^ s) - (728042375 + v) * 899);
        int f = (b + v) * 887 ^ b - s;
        int g = e ^ (728042375 + e) * 509;
        // The default covers selector values 2 and 3.
        switch ((f + f) * 153 & 3) {
            case 0:
                a = 728042375 - (g * f ^ Integer.rotateLeft(f, g & 31)); break;
            case 1:
                f = (f ^ Integer.lowestOneBit(f)) + (f ^ s); break;
            default:
                f -= (728042375 + g) * 371 + v * g; break;
        }
        int k = (seed ^ g) + (g & 0xEA ^ (g | a));
        int shift = a & 31;
        for (int i = 0; i < 4; i++) {
            k += Integer.rotateRight(a, shift) - (Integer.lowestOneBit(k) ^ k);
        }
        return k ^ (f ^ Integer.rotateLeft(a, 29));
    }

    /**
     * Produces one byte per input byte (first 32), chaining a, b and c across bytes.
     */
    public byte[] mixBytesAlt(byte[] bytes, int seedVal) {
        int a = 728042496;
        int b = seedVal ^ seed;
        int c = Integer.bitCount(b) ^ 0x2B650C00;
        int len = bytes == null ? 0 : Math.min(bytes.length, 32);
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            byte v = bytes[i];
            // Only when rotated a equals 2 does the full update run; otherwise the sign-extended
            // byte is XORed into c.
            if (Integer.rotateLeft(a, seed & 31) == 2) {
                a += (c + a) * 705 + (a + v) * 55;
                b -= a >> (v & 31);
            } else {
                c ^= v;
            }
            a -= (c + seed) * 931;
            int t = c + Integer.rotateRight(a, seed & 31);
            c = t + ((Integer.bitCount(t) ^ a) + (t - seed));
            out[i] = (byte) (Integer.rotateLeft(a, 29) + c ^ b);
        }
        return out;
    }

    /**
     * Folds the first 32 longs, last to first, into one long using the same half-XOR fold as
     * hashLongs.
     */
    public long foldLongs(long[] vals) {
        int x = seed;
        int y = 728042371;
        int z = Integer.reverseBytes(x) ^ 0x2B650B83;
        int len = vals == null ? 0 : Math.min(vals.length, 32);
        for (int i = 0; i < len; i++) {
            long val = vals[len - 1 - i];
            int xPrime = (int) (val ^ (val >>> 32));
            int mixed = y ^ (z + xPrime) * 765 + Integer.rotateRight(z, y & 31);
            x = Integer.lowestOneBit(xPrime) ^ mixed ^ x - seed ^ x;
            y = mixed + mixed - (mixed + z) * 37;
            for (int k = 2; k > 0; k--) {
                int inc;
                // The threshold compares a signed XOR, so any negative z ^ x takes the else
                // branch.
                if ((z ^ x) >= 17) {
                    inc = z + z;
                } else {
                    y = (x | k) ^ x & 0x28A;
                    inc = x + k;
                }
                y += inc;
            }
            for (int j = 0; j < 2; j++) {
                x -= (z | xPrime) ^ z & 0x189;
                y += z * y;
            }
        }
        // The cast applies to the parenthesized int, which is shifted into the high half before
        // XORing with y zero-extended.
        return (long) (Integer.rotateLeft(y, 15) + z ^ x) << 32 ^ (y & 0xFFFFFFFFL);
    }

    /**
     * Encodes the first 32 bytes with a key from seedVal and seed, chaining b, c and x across
     * bytes.
     */
    public byte[] encodeBytes(byte[] input, int seedVal) {
        int x = seedVal ^ seed;
        int b = 728042700;
        int c = Integer.reverse(x) ^ 0x2B650CCC;
        int len = input == null ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            int byteVal = input[i];
            // Precedence reads x ^ (x + byteVal + 2c), the XOR last.
            int t = x ^ x + byteVal + (c + c);
            b = (b ^ (c >> (b & 31)) + (b >> (t & 31))) - t * seed;
            x = c << (b & 31);
            for (int j = 0; j < 2; j++) {
                c = (b + byteVal) * 289;
                x ^= b + c ^ c >>> (x & 31);
            }
            out[i] = (byte) (Integer.rotateLeft(b, 26) ^ x ^ c);
        }
        return out;
    }

    /**
     * Encodes the first 64 characters into printable characters 0x20..0x5F, one per input
     * character.
     */
    public String encodeText(String s) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0x2B6509F2;
        int c = 728041970;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            c -= b + c;
            int flag = b ^ c;
            for (int j = 2; j > 0; j--) {
                if ((Integer.bitCount(j) ^ c) == flag) {
                    flag -= c >>> (seed & 31);
                } else {
                    a -= Integer.rotateLeft(flag, c & 31) ^ (flag + j) * 713;
                }
            }
            for (int k = 0; k < 3; k++) {
                c += Integer.lowestOneBit(c) ^ c;
            }
            b = Integer.reverseBytes(ch) ^ c ^ (Integer.lowestOneBit(c) ^ a) ^ (seed ^ a);
            // Six masked bits plus 0x20 bound each output character.
            out.append((char) (((Integer.rotateLeft(c, 24) - b ^ a) & 0x3F) + 0x20));
        }
        return out.toString();
    }

    /**
     * Hashes up to 16 by 16 values, reading each row right to left and skipping null rows.
     */
    public long hashGrid(int[][] grid) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0x2B650BA8;
        int c = 728042408;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int i = 0; i < rows; i++) {
            if (grid[i] == null) continue;
            int cols = Math.min(grid[i].length, 16);
            for (int j = 0; j < cols; j++) {
                int val = grid[i][cols - 1 - j];
                int d = a - (a ^ c);
                c ^= (c + val) * 453;
                // Only an exact rotated value of 1 takes this branch; otherwise c absorbs a
                // rotated b.
                if (Integer.rotateLeft(c, b & 31) == 1) {
                    d += ((c | c) ^ c & 0x399) - (b + d);
                } else {
                    c -= Integer.rotateRight(b, val & 31) ^ ((seed | d) ^ d & 0x1AF);
                }
                for (int k = 0; k < 3; k++) { }
                a = Integer.rotateRight(d, seed & 31) - (Integer.reverseBytes(d) ^ c);
                b = d - seed;
            }
        }
        return ((long) (Integer.rotateLeft(c, 19) ^ a ^ b) << 32) ^ (c & 0xFFFFFFFFL);
    }

    /**
     * Returns min(64, max(0, size)) longs, with size also seeding a.
     */
    public List<Long> expandLongsBy(int size) {
        int a = seed ^ size;
        int b = Integer.reverseBytes(a) ^ 0x2B650BD9;
        int c = 728042457;
        List<Long> result = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, size));
        for (int i = 0; i < limit; i++) {
            int rev = limit - 1 - i;
            int t = a * b ^ c + rev;
            int u = b ^ (c - c ^ seed + t);
            for (int k = 4; k > 0; k--) {
                // The signed comparison against k means any negative t ^ seed takes this branch on
                // every pass.
                if ((t ^ seed) < k) {
                    c -= (Integer.highestOneBit(rev) ^ t) + Integer.rotateLeft(c, u & 31);
                } else {
                    u += seed ^ c;
                }
            }
            a = t + Integer.rotateLeft(u, c & 31);
            b = u - (c + u ^ a << (u & 31));
            long merged = ((long) (Integer.rotateLeft(c, 2) - b ^ a) << 32) ^ (c & 0xFFFFFFFFL);
            result.add(merged);
        }
        return result;
    }
}
