/*
 * Provides independent, deterministic mixing routines. Each method seeds a few int locals from the
 * public seed field, plus a salt or base where one is given. It then runs a loop that folds each
 * char, byte, int or double bit pattern of a bounded input into that state, and builds its output
 * from the final state. A null input is treated as empty; strings are cut to 64 chars and arrays
 * to 32 elements. No method assigns seed or key, so a result depends only on the arguments and on
 * the value seed holds at call time.
 */
package app.hash118;

import app.hash149.HashMixer8;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Deterministic bit-mixing routines over bounded inputs (at most 64 characters
 * or 32 array elements are processed).
 */
public final class HashMixer3 {
    /**
     * Public and mutable, and read by the mixing methods at each call, so assigning a new value
     * changes the outputs of later calls on this instance.
     */
    public int seed = 4328;
    public final long key;

    /**
     * Only key is set here; seed keeps its field initializer value.
     */
    public HashMixer3() {
        key = 879682117L;
    }

    /**
     * Folds at most 64 chars of text into the state a, c and d, which starts from salt ^ seed. A
     * null text behaves like an empty one, so the result then depends only on salt and seed. All
     * arithmetic wraps modulo 2^32.
     */
    public int hashWithSeed(String text, int salt) {
        int a = salt ^ seed;
        int b = Integer.reverse(a);
        int c = 879682654;
        int d = b ^ 0x346EE45E;
        if (text == null) text = "";
        int n = Math.min(text.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = text.charAt(i);
            a -= seed + c;
            Integer.bitCount(ch);

            for (int k = 0; k < 3; k++) {
                d -= c + a + (d + c);
            }

            c = c - (c + a ^ d + a) ^ (a << (d & 0x1F) ^ (Integer.reverse(a) ^ d));
            d ^= c - c;

            // The product c * ch can overflow to a negative int, so this is not a plain sign test.
            // For ch == 0 the product is 0 and 0 >= 0, so a NUL char always takes the first
            // branch.
            if ((c * ch) >= ch) {
                d -= (c >> (seed & 0x1F)) + (c ^ c);
                c -= (Integer.highestOneBit(seed) ^ d) - (c - d);
            } else {
                // This branch discards the accumulated a and rebuilds it from seed and d alone.
                a = (seed + d) * 11;
            }
        }
        // Java precedence evaluates this as (rotateLeft(c, 1) - d) ^ a, because subtraction binds
        // tighter than XOR; the same rule applies to every return expression below.
        return Integer.rotateLeft(c, 1) - d ^ a;
    }

    /**
     * Mixes one int without any loop over data. x enters through a, and again when e is computed.
     */
    public int mixInt(int x) {
        int a = seed ^ x;
        int b = Integer.reverse(a) ^ 0x346EE553;
        int c = 0x346EE553 ^ (Integer.reverse(879682899) ^ b) + (a ^ b);
        // The first branch is taken only when b and c differ in the lowest bit alone. Otherwise a
        // -= (a ^ 1) - a moves a by one toward its pair value: for a = 4, (5 - 4) = 1 gives a = 3,
        // and for a = 5, (4 - 5) = -1 gives a = 6.
        if ((b ^ c) == 1) {
            b += c + c;
        } else {
            a -= (a ^ 1) - a;
        }
        // Masking with 0x1F keeps the rotation distance in 0..31.
        int d = a ^ Integer.rotateRight(a, seed & 0x1F);
        int e = b >> (b & 0x1F) ^ c - (c - x + (c + d) * 571);
        for (int i = 0; i < 3; i++) {
            d -= d ^ d;
        }
        return Integer.rotateLeft(e, 17) - b ^ d;
    }

    /**
     * Returns a new array of min(length, 32) bytes, or an empty array for null. The input array is
     * only read.
     */
    public byte[] scrambleBytes(byte[] data, int salt) {
        int a = salt ^ seed;
        int b = Integer.reverse(a);
        int c = 879682224;
        int d = b ^ 0x346EE2B0;
        int n;
        if (data == null) n = 0; else n = Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            // The byte is sign-extended when used in int arithmetic, so input values 0x80..0xFF
            // take part as -128..-1.
            byte x = data[i];
            d ^= a + d;
            int e;
            // Because & binds tighter than ^, the left side is (d | x) ^ (d & 0x17D), compared as
            // a signed int with x.
            if (((d | x) ^ d & 0x17D) <= x) {
                d = (seed + c) * 699 ^ c * a;
                e = c ^ (d ^ d);
            } else {
                e = c - (d + c);
            }
            int f = e ^ seed * e - ((e | x) ^ e & 0x1D3);
            a -= d - x - ((x | f) ^ f & 0x23A);
            c = f + ((d + f) * 891 + (a ^ f));
            // The cast keeps only the low 8 bits of the combined state.
            out[i] = (byte) (Integer.rotateLeft(c, 21) + d ^ a);
        }
        return out;
    }

    /**
     * Builds min(length, 32) derived ints from the seed-driven state, then orders them ascending
     * or descending. A null array yields an empty result.
     */
    public int[] sortInts(int[] values, boolean descending) {
        int a = seed;
        int b = Integer.reverse(a);
        int c = 879682430;
        int d = b ^ 0x346EE37E;
        int n;
        if (values == null) n = 0; else n = Math.min(values.length, 32);
        int[] res = new int[n];
        for (int i = 0; i < n; i++) {
            int x = values[i];
            d ^= a >>> (d & 0x1F);
            for (int k = 0; k < 2; k++) {
                if ((Integer.reverseBytes(a) ^ a) <= d) {
                    d ^= Integer.rotateRight(c, d & 0x1F) ^ (seed ^ c);
                } else {
                    c += Integer.rotateRight(c, k & 0x1F);
                }
            }
            int e = a ^ seed * c;
            a = e + (e + e) * 473;
            res[i] = Integer.rotateLeft(c, 29) + d ^ a;
        }
        // selection sort
        int i = 0;
        // Selection sort. Each pass finds the smallest element of the unsorted tail (or the
        // largest when descending) and swaps it into position i. Because the comparison is strict,
        // the first of several equal values wins. With n at most 32, the quadratic cost stays
        // small. Example ascending on [3,1,2]: i=0 picks 1 and gives [1,3,2]; i=1 picks 2 and
        // gives [1,2,3].
        while (i < n) {
            int best = i;
            int j = i + 1;
            while (j < n) {
                if (descending ? (res[j] > res[best]) : (res[j] < res[best])) best = j;
                j++;
            }
            int tmp = res[i];
            res[i] = res[best];
            res[best] = tmp;
            i++;
        }
        return res;
    }

    /**
     * Maps each of the first 64 chars to exactly one output char, so the output length equals
     * min(length, 64). An empty string results for null or empty input.
     */
    public String encodeText(String s) {
        int a = seed;
        int b = Integer.reverse(a);
        int c = 879682623;
        int d = b ^ 0x346EE43F;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            // highestOneBit isolates the top set bit of the char code: 'A' (65) contributes 64,
            // and char 0 contributes 0.
            int e = c ^ (Integer.highestOneBit(ch) ^ d);
            int f = e + ((a >>> (seed & 0x1F)) + (e + ch));
            for (int k = 0; k < 4; k++) {
                f -= a * ch + Integer.rotateRight(f, f & 0x1F);
                // Updated four times per char, and a is not reset between chars, so each output
                // char depends on all earlier input chars.
                a = (a | d) ^ d & 0x1E7;
            }
            // c carries the chain state into the next char, and the appended value is taken from
            // c, d and a.
            c = f - (f * d - (a + f) * 407);
            // map into the printable range 32..95
            sb.append((char) (((Integer.rotateLeft(c, 28) + d ^ a) & 0x3F) + 32));
        }
        return sb.toString();
    }

    /**
     * Cuts the first min(length, 64) chars into consecutive pieces, so joining the returned pieces
     * gives that prefix back. A cut is made after the current char whenever bit 0 of the mixed
     * value is zero.
     */
    public String[] splitOnHash(String s) {
        int a = seed;
        int c = Integer.bitCount(a) ^ 0x346EE2CC;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            int d = c - (a >>> 12);
            for (int j = 3; j > 0; j--) {
                d = 0;
            }
            a = a - (d + d) + Integer.rotateRight(879682252, seed & 0x1F);
            c = (d ^ 0xBBA41FB8) - ((Integer.highestOneBit(a) ^ 0x346EE2CC) - (a >>> (a & 0x1F)));
            cur.append(ch);
            if (((Integer.rotateLeft(879682252, 20) - c ^ a) & 1) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Only a non-empty remainder is added, so no piece is ever empty, and empty or null input
        // returns an empty array.
        if (cur.length() > 0) parts.add(cur.toString());
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Walks the string from its last char to its first (index n - 1 - i). Each char adds a weight
     * of 1..4 to one of six buckets, so the bucket total lies between n and 4n.
     */
    public int[] histogram6(String s) {
        int a = seed;
        int b = Integer.reverse(a);
        int c = 879682452;
        int d = b ^ 0x346EE394;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        int[] hist = new int[6];
        for (int i = 0; i < n; i++) {
            // A fresh temp array is filled for each char, then folded into c by the four-step loop
            // below.
            int[] temp = new int[4];
            char ch = s.charAt(n - 1 - i);
            temp[0] = a + d;
            temp[1] = c * d;
            temp[2] = Integer.rotateLeft(c, ch & 0x1F);
            temp[3] = c - seed;
            for (int k = 0; k < 4; k++) {
                c -= (c ^ d) - ((temp[k] | a) ^ a & 0x3AB);
            }
            int e = c + (d - seed);
            int f = e + (d + seed ^ (d + e) * 243);
            a += seed * a;
            d ^= a - ch - ((d | d) ^ d & 0x317);
            c = f ^ f - d;
            // Clearing the sign bit makes the value non-negative before % 6, so bucket is always
            // 0..5. Without the mask, -7 % 6 would be -1 and indexing would fail.
            int bucket = ((Integer.rotateLeft(c, 2) + d ^ a) & 0x7FFFFFFF) % 6;
            // (d & 3) + 1 gives a weight of 1, 2, 3 or 4.
            hist[bucket] += (d & 3) + 1;
        }
        return hist;
    }

    /**
     * Reads the chars from last to first and appends them in that order, so joining the returned
     * pieces gives the reverse of the first min(length, 64) chars. For "abc", the joined pieces
     * read "cba".
     */
    public List<String> chunkByMask(String s) {
        int a = seed;
        int rev = Integer.reverseBytes(a);
        int c = 879682341;
        int d = rev ^ 0x346EE325;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            int e = a + ((d | a) ^ d & 0x2E1) - ((d | ch) ^ d & 0x25A) + c;
            for (int k = 1; k >= 0; k--) {
                if (e - d == d) {
                    c += c + c ^ c - c;
                } else {
                    d += Integer.rotateRight(e, k & 0x1F);
                }
            }
            d += ((seed | d) ^ d & 0x121) + (Integer.bitCount(e) ^ d);
            a = c ^ ch;
            cur.append(ch);
            // The mask 6 tests bits 1 and 2; a cut happens when both are zero.
            if (((Integer.rotateLeft(c, 8) - d ^ a) & 6) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // The trailing piece is kept only if non-empty; the result is a mutable ArrayList.
        if (cur.length() > 0) parts.add(cur.toString());
        return parts;
    }

    /**
     * Hashes up to 64 chars starting from salt ^ seed. A null string is treated as empty.
     */
    public int hashChars(String s, int salt) {
        int a = salt ^ seed;
        int c = 879682636;
        int d = Integer.reverse(a) ^ 0x346EE44C;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            int e = Integer.rotateLeft(d, c & 0x1F) + c * seed;
            int f = Integer.lowestOneBit(a) ^ a ^ e;
            int g;
            // The comparison is between (lowestOneBit(f) ^ d) and a, since XOR binds tighter than
            // !=.
            if ((Integer.lowestOneBit(f) ^ d) != a) {
                g = f ^ d >> (f & 0x1F);
                // The unsigned shift fills with zeros, and a shift of 0 leaves a unchanged.
                a >>>= g & 0x1F;
            } else {
                g = (f >> (seed & 0x1F)) + (Integer.highestOneBit(d) ^ d);
            }
            int h = a ^ g * d;
            // The char enters c directly here, and it also feeds the next a.
            c = h ^ ch;
            a = h ^ ((ch | h) ^ h & 0x15) + (h - c);
        }
        return Integer.rotateLeft(c, 11) + d ^ a;
    }

    /**
     * res[i] is the running XOR of per-element 64-bit words for elements 0..i. So res[0] is the
     * first word, and each later entry differs from the previous one by exactly that element's
     * word. Null input gives an empty array.
     */
    public long[] checksumLongs(int[] nums) {
        int b = Integer.reverse(seed);
        int c = 879682493;
        int d = b ^ 0x346EE3BD;
        int n;
        if (nums == null) n = 0; else n = Math.min(nums.length, 32);
        long[] res = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int x = nums[i];
            int e = seed ^ c ^ d * seed + (d - d);
            d -= (c | x) ^ c & 0xE0;
            int f = c ^ (Integer.lowestOneBit(e) ^ c);
            Integer.rotateLeft(e, x & 0x1F);
            for (int k = 0; k < 4; k++) {
                e -= (e + e) * 15 - Integer.rotateRight(f, seed & 0x1F);
            }
            int k = 2;
            // The do-while starts with k = 2, so the body runs twice.
            do {
                c = d & 0x18A ^ (d | d) ^ (e + x) * 725 + (e - e);
            } while (--k > 0);
            // The int is sign-extended to long, but shifting by 32 pushes the extension bits out.
            // The high half therefore holds the mixed int, and the low half holds c zero-extended
            // by the 0xFFFFFFFFL mask.
            acc ^= (long) (Integer.rotateLeft(c, 4) - d ^ e) << 32 ^ c & 0xFFFFFFFFL;
            res[i] = acc;
        }
        return res;
    }

    /**
     * Combines two ints with no loop over data. x and y enter together through y ^ x ^ seed, and x
     * also enters through e.
     */
    public int combine(int x, int y) {
        int a = y ^ x ^ seed;
        int b = Integer.bitCount(a) ^ 0x346EE31F;
        int c = 879682335;
        int d;
        // Rotating left by 31 equals rotating right by 1, and the comparison is signed.
        if (Integer.rotateLeft(b, 31) > b) {
            d = a + Integer.rotateLeft(c, b & 0x1F);
            b -= c - seed;
        } else {
            d = b + c ^ Integer.rotateRight(b, x & 0x1F);
        }
        int e = x + d;
        int f = c + (e * 909 ^ ((b | 0x346EE31F) ^ b & 0x2C9)) - e;
        Integer.lowestOneBit(d);
        for (int k = 0; k < 4; k++) {
            // Four rounds of wrapping multiplication feed b into the final result.
            b += b * b - (f - b);
        }
        int g = (f | f) ^ f & 0x326 ^ (f ^ d);
        return Integer.rotateLeft(g + (g + b - (d + b)), 26) + b ^ d;
    }

    /**
     * A single-int mix whose last step is picked from four variants.
     */
    public int mixSingle(int x) {
        int a = seed ^ x;
        int b = 0x346EE4D4 ^ Integer.reverse(a);
        // The shift distance is masked to 0..31.
        int shift = b & 0x1F;
        int c = a - ((b >> shift) - ((seed | b) ^ b & 0x113));
        int d = b >>> (c & 0x1F);
        int e = c - (Integer.rotateLeft(d, d & 0x1F) + Integer.rotateLeft(c, shift));
        int f = b + ((b + x) * 841 ^ (d ^ x));
        // The low two bits of seed ^ d choose a case from 0 to 3. In case 3, f ^= f ^ d leaves f
        // equal to d.
        switch ((seed ^ d) & 3) {
            case 0: {
                d = f - d + ((x | e) ^ e & 0x161);
                break;
            }
            case 1: {
                d -= ((e | e) ^ e & 0xB0) - (x + f);
                break;
            }
            case 2: {
                f ^= e - x;
                break;
            }
            case 3: {
                f ^= f ^ d;
                break;
            }
            default: {
                f -= e - f - (e ^ d);
                break;
            }
        }
        return Integer.rotateLeft(d, 30) - f ^ e;
    }

    /**
     * Splits the first min(length, 64) chars into pieces whose concatenation restores that prefix.
     * A cut follows a char when bits 1 and 2 of the mixed value are both zero.
     */
    public String[] splitOnMix(String s) {
        int a = seed;
        int b = Integer.bitCount(a);
        int c = 879682302;
        int d = b ^ 0x346EE2FE;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            int l = Integer.lowestOneBit(a) ^ d;
            int using = Integer.rotateRight(c, d & 0x1F) ^ l;
            int temp;
            // This special case applies only when using + seed is exactly 22 after wraparound.
            if (using + seed == 22) {
                temp = using - (using ^ seed);
            } else {
                temp = using + ((using + ch) * 23 - (using >>> (a & 0x1F)));
            }
            int rot = Integer.rotateLeft(c, temp & 0x1F);
            for (int k = 0; k < 3; k++) {
                temp += (seed + temp) * 227;
            }
            d = temp - ((rot + ch) * 265 + Integer.rotateRight(temp, c & 0x1F));
            c -= Integer.highestOneBit(rot) ^ c;
            a = rot & 0x145 ^ (seed | rot) ^ d - seed;
            cur.append(ch);
            if (((Integer.rotateLeft(c, 19) ^ a ^ d) & 6) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // An empty trailing piece is never added.
        if (cur.length() > 0) parts.add(cur.toString());
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Only the low 5 bits of each char (t1) enter the state. So chars that differ only above bit 4
     * hash alike: 'A' (65 & 31 = 1) and 'a' (97 & 31 = 1) have the same effect.
     */
    public int hashSeeded(String s, int base) {
        int a = base ^ seed;
        int b = Integer.reverseBytes(a) ^ 0x346EE4DF;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            int t1 = s.charAt(i) & 0x1F;
            int e = a ^ ((a | a) ^ a & 0x3A9) + (a << t1) ^ (b ^ seed);
            a = e ^ seed + e;
            for (int k = 0; k < 2; k++) {
                // b >> 31 is 0 or -1 depending on the sign of b, before the rotated a is added.
                b = (b >> 31) + Integer.rotateLeft(a, t1);
                a -= (Integer.reverseBytes(879682783) ^ b) - (Integer.bitCount(a) ^ b);
            }
        }
        return Integer.rotateLeft(879682783, 11) - b ^ a;
    }

    /**
     * Multiplies each element by a factor derived from the state. A null array yields an empty
     * result.
     */
    public double[] scaleDoubles(double[] arr) {
        int a = seed;
        int r = Integer.reverse(a);
        int c = 879682919;
        int d = r ^ 0x346EE567;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // The cast keeps the low 32 bits of the IEEE-754 bit pattern. For values such as 1.0
            // (0x3FF0000000000000) those bits are all zero, so wb is 0.
            int wb = (int) Double.doubleToLongBits(arr[i]);
            int e = a - (d - wb ^ c + c);
            int f = e + d;
            int g = c - (d >> (seed & 0x1F) ^ f) ^ f * 827 + e * seed;
            int k = 2;
            do {
                a = (g + g) * 365 ^ g + d;
            } while (--k > 0);
            c = g + (g - wb ^ (seed ^ g)) ^ a * a;
            for (int m = 2; m >= 0; m--) {
                if (d * d >= c) {
                    a ^= Integer.bitCount(a) ^ c;
                } else {
                    c = (a + m) * 407 + (a >> (d & 0x1F));
                }
            }
            // The multiplier is 1..128 and the divisor is at least 1, so each output keeps its
            // input's sign; 0.0 stays zero and NaN stays NaN. Converting d to double before
            // Math.abs avoids the int overflow for Integer.MIN_VALUE, giving 2147483648.0.
            out[i] = arr[i] * (((Integer.rotateLeft(c, 28) - d ^ a) & 0x7F) + 1.0) / (Math.abs((double) d) + 1.0);
        }
        return out;
    }

    /**
     * The parameter seed shadows the field, so the field is reached as this.seed. The list length
     * is the parameter clamped to 0..64: a negative value yields an empty list, and 100 yields 64
     * entries.
     */
    public List<Long> longSequence(int seed) {
        int a = this.seed ^ seed;
        int b = Integer.bitCount(a);
        int c = 879682775;
        int d = b ^ 0x346EE4D7;
        List<Long> out = new ArrayList<>();
        int end = Math.min(64, Math.max(0, seed));
        for (int i = 0; i < end; i++) {
            if (d * c >= d) {
                a += d + i + (Integer.reverseBytes(d) ^ a);
            } else {
                c = (d + 1) * 161;
            }
            c += d - a;
            int e;
            if (c - i <= 17) {
                c -= c >> (i & 0x1F);
                e = a ^ c - d;
            } else {
                e = (a + a) * 155;
            }
            int f = d - (Integer.reverse(d) ^ e);
            d = f ^ (c + this.seed) * 163;
            a = e - ((this.seed | e) ^ e & 0x1D2);
            // Packs the mixed int into the high 32 bits and c into the low 32 bits, as in
            // checksumLongs.
            out.add(Long.valueOf((long) (Integer.rotateLeft(c, 18) ^ a ^ d) << 32 ^ c & 0xFFFFFFFFL));
        }
        return out;
    }

    /**
     * Derives min(length, 32) ints from the input and the seed state, then insertion-sorts them. A
     * null array yields an empty result.
     */
    public int[] insertionSortBy(int[] arr, boolean descending) {
        int a = seed;
        int b = Integer.bitCount(a) ^ 0x346EE5C5;
        int c = 879683013;
        int n;
        if (arr == null) n = 0; else n = Math.min(arr.length, 32);
        int[] res = new int[n];
        for (int i = 0; i < n; i++) {
            int x = arr[i];
            if (a * a > c) {
                a -= b - c + (a - a);
                c += b >> (a & 0x1F);
            } else {
                a -= c ^ x;
            }
            for (int k = 0; k < 2; k++) {
                a += c + a;
            }
            int t = c & 0x265 ^ (c | c);
            c = b - (Integer.rotateRight(t, a & 0x1F) - (a - t));
            b += b + x + x * c;
            res[i] = Integer.rotateLeft(c, 22) - b ^ a;
        }
        // Insertion sort shifts every element that is strictly greater (or smaller when
        // descending) one slot right, then drops key into the gap, so equal values keep their
        // order. For [3,1,2] ascending, key 1 shifts 3 to give [1,3,2], then key 2 shifts 3 to
        // give [1,2,3].
        for (int i = 1; i < n; i++) {
            int key = res[i];
            int j = i - 1;
            while (j >= 0 && (descending ? (res[j] < key) : (res[j] > key))) {
                res[j + 1] = res[j];
                j--;
            }
            res[j + 1] = key;
        }
        return res;
    }

    /**
     * Derives min(length, 32) ints from the input and the seed state, then selection-sorts them.
     */
    public int[] selectionSort(int[] arr, boolean descending) {
        int a = seed;
        int b0 = Integer.reverse(a);
        int b = b0 ^ 0x346EE461;
        int c = 879682657;
        int n;
        if (arr == null) n = 0; else n = Math.min(arr.length, 32);
        int[] res = new int[n];
        for (int i = 0; i < n; i++) {
            int x = arr[i];
            int e = a ^ ((a | b) ^ a & 0x37F) + (a - seed);
            if ((Integer.reverse(e) ^ c) != x) {
                e ^= ((c | seed) ^ c & 0x2A8) + b * b;
                b = Integer.rotateLeft(c, seed & 0x1F);
            } else {
                c -= e ^ b;
            }
            // The low two bits of b + e pick the update: values 2 and 3 fall to the default case,
            // which is last, so it needs no break.
            switch ((b + e) & 3) {
                case 0:
                    e += e - e;
                    break;
                case 1:
                    b += c >>> (seed & 0x1F);
                    break;
                default:
                    c = (e + e) * 53;
            }
            a = Integer.rotateLeft(e, seed & 0x1F);
            b = b - (a + b - (c + x) * 881) + (Integer.bitCount(a) ^ c)
                    - (Integer.rotateLeft(a, x & 0x1F) ^ a >>> (c & 0x1F));
            res[i] = Integer.rotateLeft(c, 22) ^ a ^ b;
        }
        // Same selection sort as in sortInts: swap the minimum (or maximum) of the tail into slot
        // i.
        for (int i = 0; i < n; i++) {
            int min = i;
            for (int j = i + 1; j < n; j++) {
                if (descending ? (res[j] > res[min]) : (res[j] < res[min])) min = j;
            }
            int tmp = res[i];
            res[i] = res[min];
            res[min] = tmp;
        }
        return res;
    }

    /**
     * Counts keys formed from each trimmed word plus a one- or two-char hex suffix in the range
     * "0".."1f". The LinkedHashMap keeps keys in first-seen order. The suffix comes from state
     * that changes with every word, so repeats of one word may be counted under different keys.
     */
    public Map<String, Integer> countTrimmed(String[] words) {
        int a = seed;
        Integer.reverse(a);
        int n;
        if (words == null) n = 0; else n = Math.min(words.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        int d = 879683069;
        for (int i = 0; i < n; i++) {
            String s = words[i];
            // A null word contributes 0 in place of its hashCode, and it becomes "" in the key.
            int base = s == null ? 0 : s.hashCode();
            int cnt = 4;
            int loopVal;
            do {
                loopVal = Integer.rotateLeft(a, a & 0x1F);
            } while (--cnt > 0);
            int diff = loopVal - ((a ^ d) + (Integer.bitCount(loopVal) ^ a));
            d = d * d ^ (base ^ a);
            a -= d * d ^ (d ^ diff);
            int upd = diff - (a - diff ^ seed + diff);
            String str = words[i];
            String key = (str == null ? "" : str.trim())
                    + Integer.toHexString((Integer.rotateLeft(d, 21) + upd ^ a) & 0x1F);
            // A new key starts at 1; an existing key has its count raised by one.
            Integer prev = map.get(key);
            int val2 = 1;
            if (prev != null) {
                val2 = 1 + prev.intValue();
            }
            map.put(key, val2);
        }
        return map;
    }

    /**
     * Runs Euclid's algorithm on |a| and |b|, each raised by a mixed offset, then XORs the
     * resulting gcd with a mixing term.
     */
    public long gcdMix(int a, int b) {
        int c = a ^ b ^ seed;
        int d = Integer.reverse(c) ^ 0x346EE3D5
                ^ ((seed | 0x346EE3D5) ^ 0x200) + (Integer.highestOneBit(c) ^ 0x346EE3D5);
        int e = Integer.rotateRight(879682517, a & 0x1F) - (0x346EE3D5 ^ Integer.reverseBytes(d));
        for (int k = 0; k < 4; k++) {
            e -= d + d;
            c ^= (c + e) * 285;
        }
        int f = (e | e) ^ e & 0x3C8;
        int g = c + ((f + d) * 233 ^ ((seed | d) ^ d & 0x122));
        // The offsets are 1..256, so x and y both start at least 1. Working in long means Math.abs
        // of Integer.MIN_VALUE gives 2147483648 with no overflow.
        long x = Math.abs((long) a) + (g & 0xFF) + 1L;
        long y = Math.abs((long) b) + (f & 0xFF) + 1L;
        // Euclid's algorithm on the two offset magnitudes
        while (true) {
            // When y becomes 0, the previous x is the gcd. For x=12, y=8: (8,4), then (4,0), and 4
            // is returned XORed with the mixing term.
            long prev = x;
            x = y;
            if (x == 0L) {
                // Precedence makes this prev ^ (g ^ (rotateLeft(f, 12) + d)).
                return prev ^ (g ^ Integer.rotateLeft(f, 12) + d);
            }
            y = prev % x;
        }
    }

    /**
     * Reads chars front to back, adding a weight of 1..4 to one of eight buckets per char.
     */
    public int[] histogram8(String s) {
        int a = seed;
        int b = Integer.bitCount(a) ^ 0x346EE404;
        int c = 879682564;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        int[] hist = new int[8];
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            c -= Integer.rotateLeft(c, c & 0x1F);
            a -= Integer.rotateLeft(a, seed & 0x1F) + (ch ^ c);
            b = b + a + (c + a);
            for (int k = 1; k >= 0; k--) {
                if (c - b == b) {
                    b -= (seed | a) ^ a & 0xF5 ^ (c ^ c);
                } else {
                    b ^= c + k;
                }
            }
            // Clearing the sign bit keeps the % 8 result in 0..7.
            int bucket = ((Integer.rotateLeft(c, 12) - b ^ a) & 0x7FFFFFFF) % 8;
            hist[bucket] += (b & 3) + 1;
        }
        return hist;
    }

    /**
     * Visits the numbers from last to first and files each one under a bucket key of 0..5. Keys
     * appear in first-seen order, and the stored values are x ^ b rather than the original
     * numbers.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] nums) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0x346EE563;
        int c = 879682915;
        int n;
        if (nums == null) n = 0; else n = Math.min(nums.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int x = nums[n - 1 - i];
            int e = c + ((a | seed) ^ a & 0x7F ^ a << (seed & 0x1F));
            c = e + ((a + e) * 749 - (b ^ a));
            b ^= c >>> (b & 0x1F) ^ (a + seed) * 537;
            if (c - a > x) {
                a = c + x + (a - seed);
                c -= ((b | seed) ^ b & 0x3D6) + (b - x);
            } else {
                b ^= seed + c;
            }
            int bucket = ((Integer.rotateLeft(c, 30) + b ^ a) & 0x7FFFFFFF) % 6;
            // The list for a bucket is created on first use and then reused.
            List<Integer> lst = map.get(bucket);
            if (lst == null) {
                lst = new ArrayList<>();
                map.put(bucket, lst);
            }
            lst.add(Integer.valueOf(x ^ b));
        }
        return map;
    }

    /**
     * Produces one mixed int per input element, up to 32 elements; a null array yields an empty
     * result.
     */
    public int[] mixArray(int[] arr) {
        int a = seed;
        int r0 = Integer.reverse(a);
        int b = r0 ^ 0x346EE402;
        int c = 879682562;
        int n;
        if (arr == null) n = 0; else n = Math.min(arr.length, 32);
        int[] res = new int[n];
        for (int i = 0; i < n; i++) {
            int x = arr[i];
            int t1 = b + (b - c);
            int shift = x & 0x1F;
            int f = a ^ Integer.rotateRight(t1, shift) + Integer.rotateRight(a, a & 0x1F);
            a = f + (seed + f ^ Integer.rotateLeft(f, f & 0x1F));
            c ^= a - t1;
            int k = 4;
            do {
                // tmp + c - (c - tmp) reduces to 2 * tmp with wraparound. The do-while starts at k
                // = 4, so the body runs four times.
                int tmp = a + Integer.rotateLeft(a, shift);
                a = tmp + c - (c - tmp);
            } while (--k > 0);
            // Two bits of c, chosen by t1, select how b is rebuilt; values 2 and 3 share the
            // default case.
            switch ((c >> (t1 & 0x1F)) & 3) {
                case 0:
                {
                    b = a - t1;
                    break;
                }
                case 1:
                {
                    b = t1 ^ x * t1;
                    break;
                }
                default:
                {
                    b = Integer.rotateLeft(c, shift);
                    break;
                }
            }
            res[i] = Integer.rotateLeft(c, 27) ^ a ^ b;
        }
        return res;
    }

    /**
     * Hashes up to 64 chars starting from seed ^ base. Each char enters through a ^ ch and through
     * reverseBytes(ch).
     */
    public int hashText(String s, int base) {
        int a = seed ^ base;
        int b = Integer.reverse(a);
        int c = 879682582;
        int d = b ^ 0x346EE416;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            int e = a ^ ch;
            int k = 2;
            // Two rounds, because the do-while starts at k = 2.
            do {
                e = e + (e ^ d) + (c >>> (d & 0x1F));
            } while (--k > 0);
            // reverseBytes moves the char's low byte to the top byte: 'A' (0x41) becomes
            // 0x41000000.
            a = e + (d + d) * 233 - (Integer.reverseBytes(ch) ^ d);
        }
        return Integer.rotateLeft(c, 12) ^ a ^ d;
    }

    /**
     * Returns min(length, 32) mixed bytes, or an empty array for null. Each input byte is
     * sign-extended when it is mixed.
     */
    public byte[] mixBytes(byte[] data, int base) {
        int a = base ^ seed;
        int b = Integer.bitCount(a) ^ 0x346EE2AE;
        int c = 879682222;
        int n;
        if (data == null) n = 0; else n = Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte x = data[i];
            int cc1 = c + (seed + c ^ ((a | x) ^ a & 0x253));
            b += b * a;
            c = cc1 ^ x * a;
            for (int k = 0; k < 2; k++) {
                // For k = 0, (b ^ 0) > b is always false, so the else branch runs. For k = 1,
                // flipping the lowest bit raises b only when b is even.
                if ((b ^ k) > b) {
                    c ^= c >>> (seed & 0x1F);
                } else {
                    b += (Integer.lowestOneBit(seed) ^ a) + (Integer.reverse(b) ^ c);
                }
            }

            for (int k = 0; k < 3; k++) {
                b ^= Integer.rotateLeft(b, a & 0x1F) - (b + c) * 347;
            }
            // Only the low 8 bits of the combined state survive the cast.
            out[i] = (byte) (Integer.rotateLeft(c, 3) ^ a ^ b);
        }
        return out;
    }

    /**
     * Calls mixIntB on a new HashMixer8 for every call, then mixes its result with seed.
     */
    public int mixWithHelper(int x) {
        int a = new HashMixer8().mixIntB(x);
        int c = seed ^ a;
        int d = Integer.reverseBytes(c);
        int e = 879682929;
        d = d ^ 0x346EE571;
        int f;
        // The product c * a wraps, so this test can go either way regardless of the operands'
        // signs.
        if (c * a < a) {
            e = 879682929 + (d ^ seed ^ ((0x346EE571 | c) ^ 0x21));
            f = d + (((d | seed) ^ d & 0x1B6) - (Integer.bitCount(seed) ^ d));
        } else {
            f = (seed + c) * 339 - (c << (d & 0x1F));
        }
        int sum = f + (e >> (seed & 0x1F)) + (e - c);
        int g = e ^ Integer.rotateLeft(c, a & 0x1F) + a * e;
        return Integer.rotateLeft(g, 7) + sum ^ (c ^ (g ^ c));
    }

    /**
     * Straight-line combination of a and b with no loop.
     */
    public int combineTwo(int a, int b) {
        int c = b ^ a ^ seed;
        int d = Integer.reverseBytes(c) ^ 0x346EE592 ^ c - seed;
        int e = c + (c ^ 0x346EE592) - Integer.rotateRight(d, a & 0x1F) + (d >>> 18 ^ (0x346EE592 ^ d))
                + (879682962 + d ^ 0x346EE592);
        int f = (e + e) * 863 ^ e;
        // d ^ d is zero, so g equals lowestOneBit(f): a single set bit, or 0 when f is 0.
        int g = Integer.lowestOneBit(f) ^ d ^ d;
        return f ^ Integer.rotateLeft(879682962, 22) ^ g;
    }

    /**
     * Derives min(length, 32) ints from the input and the seed state, then sorts them with an
     * insertion sort driven by an explicit flag.
     */
    public int[] insertionSortOrder(int[] arr, boolean descending) {
        int a = seed;
        int b = Integer.reverseBytes(a);
        int c = 879682241;
        b = b ^ 0x346EE2C1;
        int n;
        if (arr == null) n = 0; else n = Math.min(arr.length, 32);
        int[] res = new int[n];
        for (int i = 0; i < n; i++) {
            int x = arr[i];
            int l = 2;
            while (l > 0) {
                c += (a + b) * 73 + (a - x);
                b ^= seed ^ b ^ (b + c) * 647;
                l--;
            }
            int e = b + seed * a;
            b = e - (e * a + (a + x));
            int f = c + b * b;
            a ^= (Integer.lowestOneBit(a) ^ a) - ((x | b) ^ b & 0x3C7);
            c = f + (Integer.rotateRight(f, a & 0x1F) - (a + f));
            res[i] = Integer.rotateLeft(c, 20) - b ^ a;
        }
        // going drops to 0 when j passes the front or when res[j] is already in order relative to
        // key. key is then placed at j + 1, so equal values keep their order.
        int i = 1;
        while (i < n) {
            int key = res[i];
            int j = i - 1;
            int going = 1;
            while (going == 1) {
                if (j < 0) {
                    going = 0;
                } else {
                    int gc = res[j];
                    if (descending ? (gc < key) : (gc > key)) {
                        res[j + 1] = res[j];
                        j = j - 1;
                    } else {
                        going = 0;
                    }
                }
            }
            res[j + 1] = key;
            i++;
        }
        return res;
    }

    /**
     * Reads chars in order and cuts a piece whenever bits 1 and 2 of the mixed value are zero. It
     * returns the pieces as a mutable ArrayList; no piece is ever empty.
     */
    public List<String> chunkByFlag(String s) {
        int a = seed;
        int b = Integer.bitCount(a) ^ 0x346EE4CA;
        int c = 879682762;
        if (s == null) s = "";
        int n;
        n = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            int p1 = a - Integer.rotateLeft(c, seed & 0x1F);
            int d;
            // The unsigned shift by b's own low five bits is compared, as a signed value, with p1.
            if (b >>> (b & 0x1F) <= p1) {
                d = b - c - (p1 << (ch & 0x1F));
            } else {
                d = c ^ ((seed | b) ^ b & 0x298);
            }
            int lob = Integer.lowestOneBit(ch) ^ p1;
            int x = ch & 0x1F;
            int e = b ^ lob + Integer.rotateRight(b, x);
            int g = d - (p1 - d + (p1 >> x));
            int h = p1 - ((g | e) ^ g & 0x2FB);
            c = g - (h ^ h ^ g * h);
            a = e - ch - (h + ch) * 485;
            b = e * a - (a - c);
            cur.append(ch);
            if (((Integer.rotateLeft(c, 21) - b ^ a) & 6) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) parts.add(cur.toString());
        return parts;
    }

    /**
     * Hashes up to 64 chars read from last to first, starting from seed ^ base.
     */
    public int hashReverse(String s, int base) {
        int a = seed ^ base;
        int b = Integer.reverse(a);
        int c = 879682412;
        int d = b ^ 0x346EE36C;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            int e = a + (Integer.highestOneBit(c) ^ d);
            if (Integer.rotateRight(d, c & 0x1F) < e) {
                e += d * e + (c - d);
            } else {
                d -= e - d;
            }
            for (int k = 0; k < 4; k++) {
                // e * c wraps, so the <= 28 test also holds for any product that overflows to a
                // negative value.
                if (e * c <= 28) {
                    e -= (c + ch) * 875 + seed * d;
                } else {
                    c -= Integer.rotateLeft(c, seed & 0x1F);
                }
            }
            int f = e + e * d + ((d + ch) * 313 + (d - c));
            c += f ^ d;
            a = f ^ Integer.rotateRight(c, ch & 0x1F) - ((seed | f) ^ f & 0x140);
        }
        return Integer.rotateLeft(c, 24) - d ^ a;
    }

    /**
     * Scales each element by a factor between 1 and 128, divided by |b| + 1, which is never zero.
     * Signs are preserved, and null input yields an empty array.
     */
    public double[] scaleByHash(double[] arr) {
        int a = seed;
        int b0 = Integer.reverseBytes(a);
        int b = b0 ^ 0x346EE4B2;
        int c = 879682738;
        int n;
        if (arr == null) n = 0; else n = Math.min(arr.length, 32);
        double[] res = new double[n];
        for (int i = 0; i < n; i++) {
            // Only the low 32 bits of each double's bit pattern enter the state.
            int x = (int) Double.doubleToLongBits(arr[i]);
            for (int k = 0; k < 2; k++) {
                if ((Integer.highestOneBit(a) ^ b) == c) {
                    a = b - c - (a >> (x & 0x1F));
                } else {
                    // If a is 0 here, c becomes 0 and stays 0 through any later multiplication.
                    c *= a;
                }
            }
            a ^= b - c;
            int ll = 1;
            while (ll > 0) {
                a -= Integer.rotateLeft(b, c & 0x1F);
                b ^= a - seed;
                ll = ll - 1;
            }
            b += Integer.rotateLeft(c, x & 0x1F);
            c -= b - b;
            res[i] = arr[i] * (((Integer.rotateLeft(c, 30) ^ a ^ b) & 0x7F) + 1.0) / (Math.abs((double) b) + 1.0);
        }
        return res;
    }

    /**
     * Reads chars front to back, adding a weight of 1..4 to one of nine buckets per char.
     */
    public int[] histogram9(String s) {
        int b = Integer.reverseBytes(seed);
        int c = 879682847;
        b = b ^ 0x346EE51F;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        int[] hist = new int[9];
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            Integer.reverseBytes(b);
            int shift = ch & 0x1F;
            Integer.rotateLeft(c, shift);
            for (int k = 0; k < 4; k++) {
            }
            int e = c - ((Integer.bitCount(seed) ^ b) + (Integer.reverseBytes(b) ^ b));
            int f = (Integer.reverse(seed) ^ b) + (ch ^ e);
            // b ^ b is 0, so b becomes -(e >> shift), where shift is the char's low five bits.
            b = (b ^ b) - (e >> shift);
            c = e ^ b ^ f - e;
            // Clearing the sign bit keeps the % 9 result in 0..8.
            int bucket = ((Integer.rotateLeft(c, 10) - b ^ f) & 0x7FFFFFFF) % 9;
            // (b & 3) + 1 adds a weight of 1..4.
            hist[bucket] += (b & 3) + 1;
        }
        return hist;
    }
}
