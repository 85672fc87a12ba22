/*
 * Deterministic integer mixing routines keyed by the public seed. Most methods start three local
 * registers from seed, fixed constants and sometimes the argument or a salt. For sequence input
 * they then walk a capped slice, updating the registers with wrapping add, xor, shift and rotate
 * steps, and fold them into the result. Strings are cut to 64 chars, arrays to 32 entries,
 * matrices to 16 by 16 and counts to 0..64, and null input is handled as empty. Results include
 * int and long hashes, derived sorted arrays, bucket counts, grouped maps and chunked strings; no
 * method writes seed, and one method also calls HashMixer10.
 */
package app.hash112;

import app.hash21.HashMixer10;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Final, so no subclass can change how the mixing works. Each method keeps its working registers
 * in locals, so calls share nothing but the two fields.
 */
public final class MixHasher5 {

    /**
     * Public and mutable: every method reads it and none writes it, so reassigning it changes all
     * later outputs. With the constructor value 921017, the common seed & 31 rotate or shift
     * amount is 25, because 921017 = 32 * 28781 + 25.
     */
    public int seed;
    public final long baseKey;

    /**
     * Fixed starting values mean two fresh instances return identical results for identical
     * arguments until seed is reassigned.
     */
    public MixHasher5() { this.seed = 921017; this.baseKey = 807545106L; }

    /**
     * Hashes up to the first 64 chars in forward order. Each char enters the state only through c
     * ^= (ch + a), and the rounds around it spread that change into a and b.
     */
    public int mixString(String s, int salt) {
        int a = (salt ^ seed);
        int b = (Integer.bitCount(a) ^ 0x3022_2A55);
        int c = 807545429;
        // Null becomes "", so null and the empty string hash alike; with no chars the loop is
        // skipped and only the salt-derived starting registers are folded.
        if (s == null) s = "";
        // Chars from index 64 on never reach the state, so strings sharing a 64-char prefix give
        // the same result.
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            int r = 2;
            // A do-while that starts with r = 2 runs its body exactly twice: the test sees r = 1,
            // then r = 0.
            do { int t = b + c - (Integer.reverse(a) ^ a);
                b = t ^ (c * c ^ (a + t) * 619);
            } while (--r > 0);
            a ^= a * c;
            int t = b - Integer.rotateRight(c, seed & 31);
            c ^= (ch + a);
            // Because & binds tighter than ^, the inner term is (t | a) ^ (t & 0x369).
            b = t - (a * c + ((t | a) ^ t & 0x369));
        }
        // Parsed as (rotateLeft(c, 11) + b) ^ a, since + binds tighter than ^.
        return Integer.rotateLeft(c, 11) + b ^ a;
    }

    /**
     * Computes the gcd of |a| and |b|, each shifted up by a small seed-derived amount, and then
     * xors in int mixing terms. Widening to long before Math.abs keeps Integer.MIN_VALUE positive
     * (2147483648L).
     */
    public long mixPair(int a, int b) {
        int m = (a ^ b ^ seed);
        Integer.reverse(m);
        int o = Integer.rotateLeft(m, a & 31);
        // Built only from constants, so p is the same on every call; q below is what brings the
        // inputs in.
        int p = 807546063 + (Integer.reverse(807546063) ^ 0x3022_2CCF);
        int q = p - (m - p + Integer.rotateLeft(p, p & 31));
        // Each round sets m to 2m - q with int wraparound, and the loop runs three times.
        for (int i = 0; i < 3; i++) m = (m - (q - m));
        // In two's-complement arithmetic o - (o - seed) is exactly seed, so o enters the result as
        // seed.
        o = (o - (o - seed));
        long pa = a, pb = b;
        // The +1 keeps both operands at 1 or more, so the modulo never divides by zero and the
        // loop ends. If a = 4, b = 6 and both low bytes are 0, then x = 5 and y = 7: 5,7 -> 7,5 ->
        // 5,2 -> 2,1 -> 1,0, giving gcd 1.
        long x = Math.abs(pa) + (m & 255) + 1;
        long y = Math.abs(pb) + (q & 255) + 1;
        // Euclid's algorithm on the two adjusted magnitudes
        while (y != 0) { long t = x % y; x = y; y = t; }
        // The int mixing term is sign-extended to long before the xor, so a negative term flips
        // all 32 high bits of the gcd.
        return x ^ (m ^ Integer.rotateLeft(q, 26) ^ o);
    }

    public int mixInt(int x) {
        int a = (seed ^ x);
        int b = (Integer.bitCount(a) ^ 0x3022_2B23);
        int r = 2;
        // Parsed as (a + (rotateRight(...) + (b + seed) * 707)) ^ ((b + r) - (b >>> (seed & 31)));
        // the body runs twice, first with r = 2, then with r = 1.
        do { a = a + (Integer.rotateRight(a, a & 31) + (b + seed) * 707) ^ ((b + r) - (b >>> (seed & 31)));
        } while (--r > 0);
        for (int i = 0; i < 1; i++) {
            // The condition tests a constant expression, whose value is never 28, so this single
            // pass always sets a to seed + 807545635 and leaves b unchanged.
            if (Integer.rotateLeft(807545635, 3) != 28) a = (seed + 807545635);
            else b = (b + (807545635 + b) * 145);
        }
        // x enters again here directly, alongside its earlier effect through bitCount(seed ^ x) in
        // b.
        int c = 807545635 - (x + b);
        int d = a + Integer.rotateLeft(b, seed & 31);
        // + binds tighter than ^, so this is d ^ ((rotateLeft(c, 25) + (d + c + 0)) ^ b); c ^ c
        // contributes zero.
        return d ^ Integer.rotateLeft(c, 25) + (d + c + (c ^ c) ^ b);
    }

    /**
     * Returns the first up to 32 inputs each replaced by a derived value and then sorted; the
     * returned ints are the derived values, not the originals, and arr itself is left untouched.
     */
    public int[] insertionSortInts(int[] arr, boolean desc) {
        int a = seed;
        int b = (0x3022_2A10 ^ Integer.reverseBytes(a));
        int c = 807545360;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int x = arr[i];
            Integer.reverseBytes(x);
            // Two rounds of b ^= a + b, using a from the previous element, so each output depends
            // on all earlier inputs.
            for (int j = 0; j < 2; j++) b = (b ^ (a + b));
            b = b - (a >>> (seed & 31));
            c = c ^ a;
            c = (c - ((c | b) ^ (c & 0xD9)));
            for (int j = 0; j < 4; j++) {
                // The branch is picked afresh for each j, and x reaches a only through (c + x) *
                // 321 in the first branch.
                if (((c ^ j) > j)) a = a ^ ((c + x)*321);
                else a = a + (Integer.rotateRight(c, c & 31) + Integer.rotateLeft(b, j & 31));
            }
            // Parsed as (rotateLeft(c, 6) - b) ^ a.
            out[i] = (Integer.rotateLeft(c,6) - b ^ a);
        }
        // Insertion sort: for ascending order, [3, 1, 2] becomes [1, 3, 2] at i = 1 and [1, 2, 3]
        // at i = 2. The strict comparison never moves equal values past each other.
        for (int i = 1; i < n; i++) {
            int key = out[i]; int j = i - 1;
            // With desc, an element is shifted right while it is smaller than key, so larger
            // values end up first.
            while (j >= 0 && (desc ? out[j] < key : out[j] > key)) { out[j + 1] = out[j]; j--; }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Produces running values: out[i] is the accumulator after element i, so each entry depends on
     * every earlier input, and an empty or null array gives an empty result.
     */
    public long[] foldToLongs(int[] arr) {
        int a = seed;
        int b = (Integer.bitCount(a) ^ 0x3022_2AB8);
        int c = 807545528;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int x = arr[i];
            b = b - (a - b);
            for (int j = 0; j < 2; j++) {
                // Two identical rounds, because a and seed do not change inside this loop.
                b = (b ^ (seed + a)*205);
            }
            c = (c + b - a) ^ x;
            // mod ranges over 0 to 3; the default arm covers both 2 and 3.
            int mod = (b ^ a) & 3;
            switch (mod) {
                // >> is an arithmetic shift, so a negative b shifts in one bits.
                case 0 -> a = a - (b >> (b & 31));
                case 1 -> b = (b^Integer.rotateRight(a, b & 31)-(b >> (seed & 31)));
                default -> a = (a + ((c | a) ^ ((c & 0xAF))));
            }
            a = ((a ^ Integer.highestOneBit(c) ^ ((seed + c)*483)) + c) * 111 + (c + c);
            // Shift binds tighter than &, and & tighter than ^, so the term is (X << 32) ^ (c &
            // 0xFFFFFFFFL): X fills the high word and c, zero-extended, the low word. The
            // subtraction wraps on overflow.
            acc -= (long) (Integer.rotateLeft(c, 11) + b ^ a) << 32 ^ c & 0xFFFFFFFFL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Returns min(64, max(0, count)) values, so count = 100 gives 64 and count = -5 gives an empty
     * list. Since a starts from seed ^ count, the list for count 3 is generally not a prefix of
     * the list for count 4.
     */
    public List<Long> sequenceLongs(int count) {
        int a = seed ^ count;
        int b = (Integer.reverse(a) ^ 0x3022_2A5E);
        int c = 807545438;
        List<Long> res = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            // With wraparound, c - (c - seed - X) reduces to seed + X, where X is (a | a) ^ (a &
            // 0x36A).
            int t = c - (c - seed - ((a | a) ^ ((a & 0x36A))));
            int r = 4;
            // Runs four times, because r starts at 4.
            do {
                int u = b + b * b;
                b = u + ((seed + t) * 79 + ((u | a) ^ u & 0x3AC));
            } while (--r > 0);
            b = b - (b * t);
            int d = (a + i);
            int e = (t >>> (b & 31)) - d;
            a += (Integer.highestOneBit(e) ^ e) + d * 527;
            c = e + (b << (a & 31) ^ b - a);
            // Same packing as elsewhere: the rotated xor value fills the high 32 bits and c,
            // zero-extended, the low 32.
            res.add((long) (Integer.rotateLeft(c, 19) ^ a ^ b) << 32 ^ c & 0xFFFF_FFFFL);
        }
        return res;
    }

    /**
     * Reads the first min(length, 64) chars from last to first, so the capped prefix is consumed
     * backwards, not the string's tail.
     */
    public int digestString(String s, int salt) {
        int a = (salt ^ seed);
        int b = (Integer.reverseBytes(a) ^ 0x3022_2B32);
        int c = 807545650;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            Integer.rotateLeft(a, a & 31);
            Integer.rotateRight(c, c & 31);
            // b - b is zero, so each of the two rounds applies b ^= (b | a) ^ (b & 0x3D3).
            for (int j = 0; j < 2; j++) b = (b ^ (((b | a) ^ (b & 0x3D3)) - (b - b)));
            a ^= (Integer.rotateRight(b, seed & 31) + (c - ch));
            // a - a cancels, leaving the unsigned shift a >>> (b & 31), which is never negative
            // unless the shift amount is 0.
            c = (a - a + (a >>> (b & 31)));
            b = b - (a + c);
        }
        return Integer.rotateLeft(c, 26) ^ a ^ b;
    }

    /**
     * Maps each of the first up to 64 chars to one output char, so the output length equals the
     * capped input length.
     */
    public String scrambleText(String s) {
        int a = seed;
        int b = (0x3022_2A37 ^ Integer.reverseBytes(a));
        int c = 807545399;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            int t = a ^ b + a + (c + a) * 863;
            a = (t ^ (seed ^ t) - ((b | ch) ^ b & 0x34A)) - (c - c);
            int u = b ^ (c ^ c);
            // Only the low five bits of the char set the shift and rotate amount used below.
            int sh = ch & 31;
            b = u ^ Integer.rotateRight(u, sh) - (c + c);
            int r = 3;
            // Three passes, since r starts at 3; b >> sh is arithmetic.
            do {
                a += b >> sh;
                c -= (a + a) * 421 + (a ^ b);
            } while (--r > 0);
            int v = c + (c ^ b);
            c = v - ((b + seed) * 917 + (v << (seed & 31)));
            // The mask leaves 0 to 63, so each appended char lies between 32 and 95, the ASCII
            // space through underscore.
            int val = (Integer.rotateLeft(c, 28) + b ^ a) & 63;
            sb.append((char) (val + 32));
        }
        return sb.toString();
    }

    public int scrambleInt(int x) {
        int a = (seed ^ x);
        int b = (Integer.reverse(a) ^ 0x3022_2B40);
        int c = 807545664;
        Integer.rotateLeft(a, 0);
        // Two rounds of c = b ^ reverseBytes(c); b is fixed here, so the second round undoes the
        // byte swap of the first.
        for (int i = 0; i < 2; i++) c = (b ^ Integer.reverseBytes(c));
        int r = Integer.rotateRight(c, seed & 31);
        // The test is (c | r) ^ (c & 0x383) < c, and the update is c ^= reverse(x) ^ b ^ (b + b).
        if (((c | r) ^ c & 0x383) < c) c ^= Integer.reverse(x) ^ b ^ b + b;
        else r -= (r | r) ^ r & 0x16B ^ r + 1;
        // d depends on x only through b and r.
        int d = b + (r + b) * 595;
        // Parsed as (rotateLeft(c, 31) + d) ^ r.
        return Integer.rotateLeft(c, 31) + d ^ r;
    }

    /**
     * Returns one byte per input byte for at most 32 bytes. Each output byte is the low eight bits
     * of the folded int.
     */
    public byte[] scrambleBytes(byte[] input, int salt) {
        int a = (salt ^ seed);
        int b = (Integer.bitCount(a) ^ 0x3022_2A80);
        int c = 807545472;
        int n = (input == null) ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte v = input[i];
            Integer.reverseBytes(b);
            // Four squaring-style rounds of c that do not depend on the input byte.
            for (int j = 0; j < 4; j++) c = (c + c*c);
            a = a ^ (b ^ Integer.bitCount(a));
            b = Integer.rotateRight(a, seed & 31) + (a + c);
            int z;
            // v is a signed byte from -128 to 127, widened with sign extension before the
            // comparison.
            if (c - seed > v) {
                int t = c + (v ^ a);
                z = t + seed * t;
            } else {
                z = c - (Integer.rotateLeft(b, a & 31) ^ seed * a);
            }
            c = z + (b + z)*601;
            out[i] = (byte) (Integer.rotateLeft(c, 26) - b ^ a);
        }
        return out;
    }

    /**
     * Mixes one int with seed. b is set once and never changes, so all four loop passes take the
     * same branch.
     */
    public int mixSeed(int x) {
        int a = (seed ^ x);
        int k = (0x3022_2B1E ^ Integer.reverse(a));
        int b = (Integer.bitCount(seed) ^ a);
        int c = k - (b - b);
        c ^= ((b + seed) * 459) - ((seed | c) ^ ((c & 0x14A)));
        c += ((b ^ c) + (x ^ b));
        for (int i = 0; i < 4; i++) {
            // With wraparound, b + b <= b holds for b from -2^30 to 0 and from 2^30 to
            // Integer.MAX_VALUE, and fails otherwise.
            if (b + b <= b) a = c ^ b;
            else c ^= (b | b) ^ b & 0x392 ^ c - a;
        }
        // Parsed as (rotateLeft(b, 8) - c) ^ a.
        return (Integer.rotateLeft(b, 8) - c ^ a);
    }

    public int mixCounter(int c) {
        int a = (seed ^ c);
        int k = (Integer.reverse(a) ^ 0x3022_2CE6);
        // k - k is zero, so b starts equal to a.
        int b = (a ^ (k - k));
        // Two rounds of k += (b + b) ^ (bitCount(seed) ^ k).
        for (int i = 0; i < 2; i++) { k += (b + b ^ (Integer.bitCount(seed) ^ k)); }
        int d = b + ((b * c) ^ 0x34F7_DEA4) - (c + k + Integer.rotateRight(807546086, 6));
        return Integer.rotateLeft(807546086, 6) - k ^ d;
    }

    /**
     * Like insertionSortInts, it returns derived values, not the inputs, and then orders them by
     * selection sort.
     */
    public int[] selectionSortInts(int[] arr, boolean desc) {
        int a = seed;
        int b = (Integer.bitCount(a) ^ 0x3022_29C5);
        int c = 807545285;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int x = arr[i];
            c = c + (b + c);
            int t = b + (a & 0x1E9 ^ (a | x) ^ Integer.rotateLeft(c, c & 31));
            for (int j = 0; j < 4; j++) { c = c + (t * seed) + Integer.rotateRight(t, seed & 31); }
            // Each derived value depends on the current x and, through c, on every earlier
            // element.
            a = (x ^ c); b = ((t + seed) * 755);
            out[i] = (Integer.rotateLeft(c, 16) - b ^ a);
        }
        // Selection sort: ascending, [2, 3, 1] becomes [1, 3, 2] at i = 0 and [1, 2, 3] at i = 1.
        // The swap also runs when best equals i, which leaves the array as it was.
        for (int i = 0; i < n; i++) {
            int best = i;
            for (int j = i + 1; j < n; j++) {
                if (desc ? out[j] > out[best] : out[j] < out[best]) best = j;
            }
            int tmp = out[i]; out[i] = out[best]; out[best] = tmp;
        }
        return out;
    }

    /**
     * Counts the first up to 64 chars into nine buckets. Each char adds 1 to 4 to one bucket, so
     * the total lies between n and 4n.
     */
    public int[] histogramString(String s) {
        int a = seed;
        int b = (Integer.bitCount(a) ^ 0x3022_29ED);
        int c = 807545325;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        int[] buckets = new int[9];
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            int t = b ^ (c + b) * 925 - (c - c);
            int u = a - (a >> (a & 31));
            for (int j = 0; j < 4; j++) {
                // c - c is zero, so the test is u <= 0. u does not change in this loop, so all
                // four passes take the same branch.
                if (c - c >= u) t ^= (t | c) ^ t & 0x10E;
                else c = (t ^ t);
            }
            int v = u ^ (c + t) * 67;
            b = (t - ch + Integer.rotateRight(t, v & 31));
            a = v - Integer.rotateRight(b, c & 31);
            // The mask clears the sign bit, so k % 9 always falls in 0 to 8.
            int k = (Integer.rotateLeft(c, 5) - b ^ a) & 0x7FFFFFFF;
            buckets[k % 9] += 1 + (b & 3);
        }
        return buckets;
    }

    /**
     * Returns one byte per input byte for at most 32 bytes. The state carries over between bytes,
     * so each output byte depends on every earlier input byte.
     */
    public byte[] encryptBytes(byte[] data, int salt) {
        int a = (salt ^ seed);
        int b = (Integer.bitCount(a) ^ 0x3022_2995);
        int c = 807545237;
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte x = data[i];
            int t = a + (c + b) * 347;
            Integer.rotateRight(c, seed & 31);
            for (int j = 0; j < 3; j++) {
                b = (b - ((t * c) ^ (t ^ c)));
            }
            int r = 4;
            // r-- > 0 runs the body four times, with r equal to 3, 2, 1 and 0 inside it.
            while (r-- > 0) {
                if ((Integer.lowestOneBit(seed) ^ c) != t) b = (b - ((t + x)*599 - (b * t)));
                else b = (b + ((t ^ r) + (t ^ c)));
            }
            b ^= b ^ b;
            // x enters c twice, through c ^ x and through -(b - x).
            c += (c ^ x) - (b - x);
            a = seed * c;
            out[i] = (byte) (Integer.rotateLeft(c, 22) + b ^ a);
        }
        return out;
    }

    /**
     * t counts down from n - 1 to 0 and serves as both a mixing term and a shift amount.
     */
    public List<Long> generateLongs(int count) {
        int a = seed ^ count;
        int b = (Integer.reverse(a) ^ 0x3022_299C);
        int c = 807545244;
        List<Long> res = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            int t = n - 1 - i;
            a = (a ^ (b - seed - (Integer.reverseBytes(a) ^ c)));
            b = b + (c + a - Integer.rotateRight(c, a & 31));
            // reverse(a) ^ b equals b only when reverse(a) is zero, that is when a is 0.
            if ((Integer.reverse(a) ^ b) == b) {
                int u = ((a | t) ^ a & 0x253) - (b + a) * 475;
                // u ^ u cancels, so b is set to seed.
                b = (seed ^ u ^ u);
            } else {
                a = c - seed + ((seed | c) ^ c & 0x1E4);
            }
            // t & 31 wraps the shift for t above 31, which happens when count is more than 32.
            c += (b << (t & 31)) + seed * a;
            res.add((long) (Integer.rotateLeft(c, 1) ^ a ^ b) << 32 ^ c & 0xFFFFFFFFL);
        }
        return res;
    }

    /**
     * Maps each of the first up to 32 ints to one output int, chained through c so later outputs
     * depend on earlier inputs.
     */
    public int[] mixInts(int[] x) {
        int a = seed;
        int b = (Integer.reverse(a) ^ 0x3022_2A4A);
        int c = 807545418;
        int n = (x == null) ? 0 : Math.min(x.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int y = x[i];
            Integer.highestOneBit(b);
            // Parsed as a = (a - c) ^ (c + c); three rounds that do not depend on y.
            for (int j = 0; j < 3; j++) { a = a - c ^ c + c;
          }
            c = (Integer.bitCount(c) ^ b ^ (a ^ c) ^ (y ^ b)) + (a + b) * 889;
            out[i] = (Integer.rotateLeft(c,11) + b ^ a);
        }
        return out;
    }

    /**
     * Hashes at most 16 rows and 16 columns per row, reading each row right to left. Null rows are
     * skipped, and ragged rows work because cols is taken per row.
     */
    public long hashMatrix(int[][] m) {
        int a = seed;
        int b = (Integer.reverseBytes(a) ^ 0x3022_2A7B);
        int c = 807545467;
        int rows = (m == null) ? 0 : Math.min(m.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = m[r]; if (row == null) continue; int cols = Math.min(row.length, 16);
            for (int s = 0; s < cols; s++) {
                int y = m[r][cols - 1 - s];
                int k = 2;
                do {
                    // (c | c) is c, so the test is c ^ (c & 0x2AD) <= c.
                    if (((c | c) ^ c & 0x2AD) <= c) b ^= b ^ b;
                    else c ^= b - a - (Integer.lowestOneBit(c) ^ a);
                } while (--k > 0);
                int t = a ^ c - a + (Integer.highestOneBit(c) ^ c);
                // The element y enters only as the shift amount y & 31, so only its low five bits
                // affect the hash.
                a = t + (((t | b) ^ t & 0x2B4) + (c >>> (y & 31)));
                c ^= Integer.rotateLeft(b, seed & 31) - seed * b;
            }
        }
        // The high word comes from (rotateLeft(c, 17) - b) ^ a and the low word is c,
        // zero-extended.
        return (long) (Integer.rotateLeft(c, 17) - b ^ a) << 32 ^ c & 0xFFFFFFFFL;
    }

    public int mixValue(int v) {
        int a = (seed ^ v);
        int b = (Integer.reverse(a) ^ 0x3022_295A);
        int c = 807545178;
         // Three passes; the first branch leaves c unchanged, so after the first pass takes it the
         // test does not change.
         for (int i = 0; i < 3; ++i) { if (seed * c > 3) b -= Integer.lowestOneBit(v) ^ c; else c -= Integer.highestOneBit(b) ^ b; }
        int sh = v & 31;
        // Parsed as b ^ ((c + v) - (c >> sh)).
        int d = b ^ c + v - (c >> sh);
        int e = a + (Integer.rotateLeft(d, sh) ^ d - c);
        for (int i = 0; i < 1; i++) { c = (c - ((c | c) ^ ((c & 0x3A2)) ^ (Integer.reverseBytes(c) ^ c)));
            e = (e + (Integer.rotateRight(e, c & 31) ^ (Integer.lowestOneBit(d) ^ e)));
        }
        // Parsed as (d - c + 2d) ^ (rotateLeft(c, 6) - d).
        return d - c + (d + d) ^ Integer.rotateLeft(c, 6) - d;
    }

    /**
     * Returns min(64, max(0, count)) longs, and a starts from seed ^ count, so count changes the
     * values as well as the length.
     */
    public List<Long> generateLongList(int count) {
        int a = seed ^ count;
        int b = (Integer.reverse(a) ^ 0x3022_2CDC);
        int c = 807546076;
        List<Long> res = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            int t = n - 1 - i;
            // a picks up t, which counts down from n - 1 to 0.
            a += t;
            c = (c ^ (c ^ c)) + (b - seed);
            b -= Integer.rotateLeft(a, c & 31);
            for (int j = 0; j < 2; j++) {
                if ((b + a) * 295 == c) c += b - b - (b - a);
                else c -= b + c + ((a | a) ^ a & 0x18);
            }
            // Parsed as ((seed | a) ^ (a & 0x2A2)) < 13.
            if (((seed | a) ^ a & 0x2A2) < 13) {
                b = b - ((b + b) * 233 ^ a + t)
                        - (Integer.rotateLeft(a, t & 31) ^ Integer.rotateRight(c, seed & 31));
            } else { a += c ^ a; }
            // (rotateLeft(c, 1) - b) ^ a fills the high word and c, zero-extended, the low word.
            res.add((long) (Integer.rotateLeft(c, 1) - b ^ a) << 32 ^ c & 0xFFFF_FFFFL);
        }
        return res;
    }

    /**
     * Three-bucket count over the first up to 64 chars; each char adds 1 to 4 to the bucket chosen
     * from the folded state.
     */
    public int[] countCharsThree(String s) {
        int a = seed;
        Integer.reverse(a);
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        int[] tri = new int[3];
        int c = 807545834;
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            int d = c ^ ch;
            // d - d is zero, so b restarts at 0 for each char.
            int b = d - d;
            // >>> binds tighter than &, so sel is the two bits of a at position c & 31, a value
            // from 0 to 3.
            int sel = a >>> (c & 31) & 3;
            switch (sel) {
                case 0 -> b ^= (a + ch) * 903 + (seed + b);
                case 1 -> b += (b | c) ^ b & 0x39C ^ (a + a) * 819;
                case 2 -> c += a;
                default -> a = ((c | b) ^ c & 0x2AC) - (c >> (a & 31));
            }
            int e = c + c * a;
            int f = e - (ch * e + (b >>> (b & 31))) + (b + b) * 203;
            c = f ^ (Integer.bitCount(seed) ^ a) - b * f;
            // Clearing the sign bit keeps the index in 0 to 2.
            tri[((Integer.rotateLeft(c, 14) + b ^ a) & 0x7FFFFFFF) % 3] += 1 + (b & 3);
        }
        return tri;
    }

    /**
     * Three-bucket count like countCharsThree, but it reads the capped prefix from last to first.
     */
    public int[] bucketCharsThree(String s) {
        int a = seed;
        int b = (Integer.reverseBytes(a) ^ 0x3022_2CF1);
        int c = 807546097;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        int[] tri = new int[3];
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            // Parsed as (a + a) & 3; twice a is even, so sel is 0 or 2 and picks between the first
            // and last branches.
            int sel = a + a & 3;
            if (sel == 0) b ^= ((c | ch) ^ c & 0x5F) + (c >>> (ch & 31));
            else if (sel == 1) c ^= Integer.rotateRight(a, a & 31);
            else a = a + b + (Integer.highestOneBit(ch) ^ c);
            int t = a - seed * a;
            a = t - (b - ch + ((t | t) ^ t & 0x1F2));
            for (int j = 0; j < 3; j++) {
                // c and seed are fixed here, so b drops by (c - seed) ^ (c + seed) three times.
                b -= c - seed ^ c + seed;
            }
            b -= a - b;
            int u = c ^ b - ch;
            c = u - (ch + u) * 449;
            int k = (Integer.rotateLeft(c, 1) + b ^ a) & 0x7FFFFFFF;
            tri[k % 3] += 1 + (b & 3);
        }
        return tri;
    }

    /**
     * Returns one byte per input byte for at most 32 bytes, chained through a, b and c.
     */
    public byte[] scrambleBytesAlt(byte[] input, int salt) {
        int a = (salt ^ seed);
        int b = (Integer.reverseBytes(a) ^ 0x3022_2C2C);
        int c = 807545900;
        int n = (input == null) ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte x = input[i];
            c -= Integer.rotateRight(a, b & 31) ^ (a + b) * 933;
            Integer.rotateLeft(b, a & 31);
            // Three multiplications, so b becomes b * a^3 with wraparound.
            for (int j = 0; j < 3; j++) b *= a;
            int z = 3 & ((b | seed) ^ b & 0x24D);
            switch (z) {
                case 0 -> b += x + b - ((b | b) ^ b & 0x243);
                // Parsed as (b + seed) ^ (c << (seed & 31)).
                case 1 -> b = ((b + seed ^ c << (seed & 31)));
                default -> a = (a - (b ^ b));
            }
            b = ((b ^ (a*a + (b - b))));
            a -= c ^ a ^ c * b;
            out[i] = (byte) (Integer.rotateLeft(c, 29) - b ^ a);
        }
        return out;
    }

    /**
     * Splits the first up to 64 chars into consecutive chunks. Each char joins the current chunk,
     * and the chunk closes after a char whose k is 0, so no chunk is empty and the chunks joined
     * give the capped prefix back.
     */
    public List<String> splitTokens(String s) {
        int a = seed;
        int b = (Integer.bitCount(a) ^ 0x3022_2CBF);
        int c = 807546047;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            for (int j = 0; j < 2; j++) {
                // Parsed as ((c | seed) ^ (c & 4)) <= 0xF.
                if (((c | seed) ^ c & 4) <= 0xF) b ^= seed ^ c;
                else c ^= a ^ j;
            }
            int t = b + (c ^ c);
            int u;
            if (a * c != 18) {
                c -= t << (a & 31);
                u = (a + a) * 129;
            } else {
                u = a - seed ^ ((c | ch) ^ c & 0x115);
            }
            b = t + u;
            c += a * seed - (seed + c) * 147;
            a = (b >>> (c & 31)) - (a & 0x3CC ^ (a | a));
            cur.append(ch);
            // Masking with 4 leaves 0 or 4, so about half the chars close a chunk, depending on
            // the state.
            int k = ((Integer.rotateLeft(c, 28) + b) ^ a) & 4;
            if (k == 0) { out.add(cur.toString()); cur = new StringBuilder(); }
        }
        // Keeps the trailing chars that no boundary closed, so nothing is dropped.
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    public int combineInts(int a, int b) {
        int m = (b ^ a ^ seed);
        int n = (Integer.reverseBytes(m) ^ 0x3022_2939);
        int c = 807545145;
        int e;
        // The left side works out to 1918911570, which exceeds 807545145, so the first branch runs
        // on every call.
        if (Integer.rotateLeft(807545145, 25) >= 807545145) {
            c = 807545145 - (m + 807545145 - (n << (n & 31)));
            e = Integer.rotateRight(c, a & 31) ^ m;
        } else {
            e = a + 807545145;
        }
        // >>> keeps the added term non-negative before the wrapping sum.
        int f = e + (e >>> (e & 31));
        int g = f + f ^ (Integer.bitCount(n) ^ c) ^ n;
        int h = f - ((f | c) ^ f & 0x380);
        // Subtraction binds tighter than ^, so this is h ^ (rotateLeft(c, 9) - (...)) ^ ((c | h) ^
        // (c & 0x2E2)).
        return h ^ Integer.rotateLeft(c, 9) - (g - ((f ^ g) - (g << (f & 31)))) ^ ((c | h) ^ c & 0x2E2);
    }

    /**
     * Chunks the capped prefix like splitTokens, but ends a chunk only when bits 0 and 2 of k are
     * both clear, and returns an array.
     */
    public String[] tokenize(String s) {
        int a = seed;
        Integer.bitCount(a);
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        int c = 807545140;
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            // a ^ a is zero, so d = (seed + a) * 907.
            int d = (a ^ a) + (seed + a) * 907;
            c -= a - a - ((a | c) ^ a & 0x2A8);
            int r = 4;
            // Runs four times with r = 4, 3, 2, 1; r also sets the rotate amount in the second
            // branch.
            do {
                if (((c + r)*249) < d) a += a >>> (c & 31) ^ (Integer.highestOneBit(a) ^ d);
                else c += Integer.rotateLeft(c, r & 31);
            } while (--r > 0);
            cur.append(ch);
            // d ^ d cancels, so the last term is d + (d + c) * 799, xored with rotateLeft(c, 17)
            // and a.
            int k = Integer.rotateLeft(c, 17) ^ a ^ d + (d ^ d ^ (d + c) * 799);
            if ((k & 5) == 0) { out.add(cur.toString()); cur = new StringBuilder(); }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[0]);
    }

    /**
     * Four-bucket count over the first up to 64 positions; each step adds 1 to 4 to one bucket.
     */
    public int[] histogramFour(String s) {
        int a = seed;
        int b = (Integer.reverseBytes(a) ^ 0x3022_2A82);
        int c = 807545474;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        int[] four = new int[4];
        for (int i = 0; i < n; i++) {
            s.charAt(n - 1 - i);
            // << by a & 31 drops high bits, so only the low bits of a survive into the subtracted
            // term.
            int t = a - (a << (a & 31) ^ (Integer.lowestOneBit(seed) ^ b));
            int k = 2;
            do {
                t ^= c + c ^ b << (c & 31);
                c ^= (Integer.lowestOneBit(b) ^ t) + (Integer.reverseBytes(seed) ^ c);
            } while (--k > 0);
            int u = b - ((seed ^ t) + (c ^ Integer.reverseBytes(t))) - Integer.rotateRight(t, seed & 31);
            c = (t + t) * 171;
            int v = t ^ t >>> (t & 31);
            b = u + seed * u;
            a = v - ((v | c) ^ v & 0xF5);
            int k2 = ((Integer.rotateLeft(c, 11) - b ^ a) & 0x7FFFFFFF);
            // Clearing the sign bit keeps the index in 0 to 3.
            four[k2 % 4] += 1 + (b & 3);
        }
        return four;
    }

    /**
     * Counts the first up to 32 strings under derived keys: the trimmed string, with null as "",
     * followed by the lowercase hex of a value from 0 to 31. "x" with value 26 gives "x1a". The
     * same string at different positions can fall under different keys.
     */
    public Map<String, Integer> countStrings(String[] arr) {
        int a = seed;
        Integer.reverse(a);
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        // LinkedHashMap keeps keys in the order they first appear.
        Map<String,Integer> m = new LinkedHashMap<>();
        int c = 807545537;
        for (int i = 0; i < n; i++) {
            String s = arr[i];
            int h = (s == null) ? 0 : s.hashCode();
            int t = (a >> (a & 31)) - Integer.rotateRight(a, seed & 31);
            int u = t + (t + t);
            c = (a ^ c);
            Integer.reverse(c);
            a = (u + u + (Integer.reverse(seed) ^ c));
            int z = c + a & 3;
            switch (z) {
                case 0 -> u = (u | c) ^ c & 0x298 ^ (Integer.reverse(a) ^ a);
                case 1 -> c ^= Integer.rotateRight(c, a & 31) - (u << (u & 31));
                // The string's hashCode enters the state only in this arm, and a null string
                // contributes 0.
                case 2 -> u ^= (h | c) ^ c & 0x1B0;
                default -> a = (c ^ u);
            }
            // The 0x1F mask gives one or two hex digits.
            String k = (((s == null) ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(c, 30) - u ^ a) & 0x1F));
            m.put(k, m.getOrDefault(k, 0) + 1);
        }
        return m;
    }

    /**
     * Returns the index of the last element whose derived value k equals target, or -1 when none
     * does, when arr is null or empty, and beyond the first 32 elements.
     */
    public int findIndex(int[] arr, int target) {
        int a = seed ^ target;
        int b = 0x3022_2B84;
        b = (b ^ Integer.bitCount(a));
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int found = -1;
        for (int i = 0; i < n; i++) {
            int x = arr[i];
            int c = (b << (b & 31)) - (a + b);
            // z ranges over 0 to 3; for 2 and 3 a is left as it is.
            int z = ((b | c) ^ (b & 0xBC)) & 3;
            if (z == 0) a -= b ^ Integer.lowestOneBit(c) ^ (a + c) * 207;
            else if (z == 1) a -= b - b ^ (b + b) * 387;
            int d = c - Integer.rotateLeft(a, seed & 31);
            b = (seed + a ^ (d ^ d)) + (d ^ a ^ (a + 1) * 385);
            int k = (Integer.rotateLeft(d, 7) - b ^ a);
            // found is overwritten on each match, so a later match replaces an earlier one.
            if (k == target) found = i;
        }
        return found;
    }

    /**
     * Reads the first up to 64 chars from last to first.
     */
    public int hashText(String s, int salt) {
        int a = (salt ^ seed);
        int b = 0x3022_2A0C;
        b = (Integer.reverseBytes(a) ^ b);
        int c = 807545356;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            int t = a + a - ((ch | c) ^ c & 0x163);
            a = t ^ Integer.rotateRight(c, seed & 31) - (t << (c & 31));
            // b and seed are fixed in this loop, so the three xors with the same value act as one.
            for (int j = 0; j < 3; j++) { c = (c ^ (seed + b)*377); }
        }
        return (Integer.rotateLeft(c, 28) ^ (a) ^ b);
    }

    /**
     * Same scheme as mixPair: gcd of |a| and |b|, each raised by a seed-derived byte plus one,
     * then xored with int mixing terms.
     */
    public long gcdLong(int a, int b) {
        int x = Integer.bitCount(a ^ b ^ seed);
        int z = 807545612;
        int y = (x ^ 0x3022_2B0C);
        int w = (seed | 0x3022_2B0C) ^ 4;
        int v = 872757512;
        if (w <= 872757512) v = 872757512 + ((Integer.reverse(807545612) ^ 0x3405_3908) + (y >>> 8));
        else z = y >> (y & 31);
        int p;
        if ((y ^ v) <= z) p = y ^ y ^ Integer.rotateRight(z, z & 31) ^ v;
        else p = v - (y ^ Integer.highestOneBit(0));
        int q = Integer.rotateRight(p, a & 31) - p * a;
        int r = q + ((q | q) ^ q & 0x37B);
        int h = (r >> (r & 31)) + (r + r) * 177;
        int k = r ^ (z + z) * 805 + (z + r) * 103;
        // Widening before Math.abs keeps Integer.MIN_VALUE positive, and the +1 keeps both
        // operands at least 1, so the loop below ends.
        long x1 = Math.abs((long)a) + (h & 255) + 1;
        long y1 = Math.abs((long)b) + (z & 255) + 1;
        // Euclid's algorithm on the two adjusted magnitudes
        while (y1 != 0) { long t = x1 % y1; x1 = y1; y1 = t; }
        // The int term is sign-extended to long before the xor.
        return x1 ^ (h ^ Integer.rotateLeft(z, 25) ^ k);
    }

    /**
     * Groups the first up to 32 ints, read from last to first, under keys 0 to 14. Each list holds
     * x ^ b, not x, in processing order, and keys appear in the order first hit.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] arr) {
        int a = seed;
        int b = (Integer.reverse(a) ^ 0x3022_2C04);
        int c = 807545860;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<Integer,List<Integer>> m = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int x = arr[n - 1 - i];
            int t = c + (Integer.rotateLeft(b, c & 31) - (b + b) * 773);
            int u = t - (Integer.bitCount(a) ^ t);
            for (int j = 0; j < 2; j++) {
                b ^= (b | u) ^ b & 0x198;
                u ^= b * u ^ (Integer.bitCount(b) ^ a);
            }
            c = u ^ (Integer.highestOneBit(x) ^ u);
            // Only x & 31 is used here, as a shift amount.
            int v = a - (a << (x & 31));
            int w = v + b;
            a = v + (w - w);
            for (int j = 0; j < 3; j++) {
                a += Integer.lowestOneBit(seed) ^ a;
            }
            // Clearing the sign bit before % 15 keeps keys between 0 and 14.
            int k = ((Integer.rotateLeft(c, 15) ^ a ^ b) & 0x7FFFFFFF) % 15;
            m.computeIfAbsent(k, kk -> new ArrayList<>()).add(x ^ b);
        }
        return m;
    }

    /**
     * Like groupByBucket, but reads forward and uses keys 0 to 13.
     */
    public Map<Integer, List<Integer>> groupByBucketAlt(int[] arr) {
        int a = seed;
        int b = (Integer.reverse(a) ^ 0x3022_2B4E);
        int c = 807545678;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<Integer,List<Integer>> m = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int x = arr[i];
            int sq = b * b;
            int t = a ^ sq;
            int u = t ^ ((b + x) * 909 ^ t - seed);
            int sh = u & 31;
            c += b << sh;
            int v = u ^ Integer.rotateLeft(b, sh) + sq;
            for (int j = 0; j < 4; j++) {
               v ^= (b ^ v) - Integer.rotateRight(v, b & 31); }
            int k = 2;
            // Runs twice, with k = 2 then 1.
            do {
                if ((c ^ k) != b) b ^= seed * c;
                else b = (c ^ c) - seed * v;
            } while (--k > 0);
            a = v + (v - c + (v + c));
            int mapKey = ((Integer.rotateLeft(c, 10) ^ a ^ b) & 0x7FFFFFFF) % 14;
            m.computeIfAbsent(mapKey, kk -> new ArrayList<>()).add(x ^ b);
        }
        return m;
    }

    /**
     * A new HashMixer10 is created on every call; its mixValue result h drives all the later
     * state.
     */
    public int mixWithIntMixer(int x) {
        int h = (new HashMixer10().mixValue(x));
        int s = (seed ^ h);
        int u = (0x3022_2B92 ^ Integer.bitCount(s));
        int a = ((u | h) ^ u & 0xDD) + (s + u);
        int b = s ^ ((u | u) ^ u & 0x32B) - Integer.rotateLeft(s, h & 31);
        int c = (Integer.reverseBytes(a) ^ u) + (u + b) * 665 ^ u;
        // a - a is zero, so d starts equal to a.
        int d = (a - (a - a));
        int e = (b - (b + b)*279);
        for (int i = 0; i < 2; i++) {
            if (((c | e) ^ c & 0x53) > 9) c = (c ^ (c + e));
            else e += Integer.rotateLeft(e, d & 31) + Integer.rotateRight(e, c & 31);
        }
        for (int i = 0; i < 2; i++) {
            int sh = c & 31;
            // Parsed as (d << sh) < 28, with sh taken from c's low five bits.
            if (d << sh < 28) d ^= e >> sh ^ seed + d;
            else d = Integer.rotateLeft(c, sh);
        }
        // Parsed as e ^ (rotateLeft(d, 5) + c).
        return e ^ Integer.rotateLeft(d, 5) + c;
    }

    /**
     * Matrix hash with the same limits as hashMatrix: 16 rows, 16 columns, null rows skipped, rows
     * read right to left.
     */
    public long hashMatrixAlt(int[][] m) {
        int a = seed;
        int b = (Integer.reverseBytes(a) ^ 0x3022_2B69);
        int c = 807545705;
        int rows = (m == null) ? 0 : Math.min(m.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = m[r]; if (row == null) continue; int cols = Math.min(row.length, 16);
            for (int s = 0; s < cols; s++) {
                int y = m[r][cols - 1 - s];
                int t = a + ((Integer.reverseBytes(seed) ^ b) + Integer.rotateRight(c, seed & 31));
                int kk = 2;
                // (b + b) * 335 is even, so it never equals 29 and each of the two passes applies
                // t ^= bitCount(t).
                do { if (((b + b)*335) != 29) t ^= Integer.bitCount(t); else c = (c - (c + b)); } while (--kk > 0);
                int u = b - c + (t >> (seed & 31));
                a = u - (u ^ y);
                b += Integer.rotateRight(b, y & 31) ^ a * y;
            }
        }
        // (rotateLeft(c, 24) + b) ^ a fills the high word and c, zero-extended, the low word.
        return (long) (Integer.rotateLeft(c, 24) + b ^ a) << 32 ^ c & 0xFFFF_FFFFL;
    }

    /**
     * Groups the first up to 32 ints under keys 0 to 14, storing x ^ b in processing order.
     */
    public Map<Integer, List<Integer>> groupByBucketThree(int[] arr) {
        int a = seed;
        int b = (Integer.bitCount(a) ^ 0x3022_2C44);
        int c = 807545924;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<Integer,List<Integer>> m = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int x = arr[i];
            // highestOneBit(1) is 1, and 1 ^ a <= a holds exactly when a is odd; otherwise c
            // becomes 1 ^ b, since bitCount(1) is 1.
            if ((Integer.highestOneBit(1) ^ a) <= a) b ^= a - b ^ c - seed;
            else c = Integer.bitCount(1) ^ b;
            int t = c ^ (a << (a & 31) ^ (b + b) * 43);
            b += (t + x) * 317;
            c = t - ((a | a) ^ a & 0x32D);
            int key = ((Integer.rotateLeft(c, 14) + b ^ a) & (0x7FFFFFFF)) % 15;
            m.computeIfAbsent(key, kk -> new ArrayList<>()).add(x ^ b);
        }
        return m;
    }

    /**
     * Six-bucket count over the capped prefix, read from last to first; each char adds 1 to 4.
     */
    public int[] histogramSix(String s) {
        int a = seed;
        int b = (Integer.reverseBytes(a) ^ 0x3022_2C6D);
        int c = 807545965;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        int[] six = new int[6];
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            int t = a + a * b;
            int k = 2;
            do {
                if ((t ^ seed) < 21) b = (b + (c*c) + ((b + t)*201));
                else c = c & 0x2A5 ^ (seed | c);
            } while (--k > 0);
            int[] e = {
                ((b | ch) ^ (b & 0x1FC)),
                (t*(ch))
            };
            // Both passes xor in c, which cancels, so t ends as t ^ e[0] ^ e[1].
            for (int j = 0; j < e.length; j++) t = (t ^ e[j] ^ c);
            int u = t - (b << (ch & 31));
            a = u - ((ch + c) * 975 + (u + c));
            b = (b ^ (this.seed ^ a ^ ((Integer.rotateRight(c, a & 31)))));
            // Clearing the sign bit keeps idx in 0 to 5.
            int idx = ((((Integer.rotateLeft(c, 5) + b ^ a) & 0x7FFFFFFF)) % 6);
            six[idx] += 1 + (b & 3);
        }
        return six;
    }

    /**
     * Returns running xor values: out[i] is the xor of the packed longs for elements 0 to i.
     */
    public long[] accumulateLongs(int[] arr) {
        int a = seed;
        int b = (Integer.bitCount(a) ^ 0x3022_2939);
        int c = 807545145;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int x = arr[i];
            if (c * b == x) {
                c += (c | x) ^ c & 0x34C ^ ((c | c) ^ c & 0xAF);
                b ^= (a ^ b) - (c ^ x);
            } else {
                a -= c - x;
            }
            int e = (a + c ^ Integer.reverse(x));
            // k ranges over 0 to 3; k == 1 leaves b and c as they are.
            int k = (Integer.bitCount(x) ^ c) & 3;
            if (k == 0) b = (e >> (e & 31));
            else if (k != 1) c = e - b ^ seed * b ^ c;
            a = c * x;
            // The high word is rotateLeft(c, 20) ^ a ^ b and the low word is c, zero-extended.
            acc ^= (long) (Integer.rotateLeft(c, 20) ^ a ^ b) << 32 ^ c & 0xFFFFFFFFL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Folds up to 32 longs, visited from last to first, into one packed long.
     */
    public long foldLongs(long[] arr) {
        int a = seed;
        int b = (Integer.bitCount(a) ^ 0x3022_29C8);
        int c = 807545288;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            long y = arr[n - 1 - i];
            // Parsed as (c >>> (seed & 31)) ^ (a * a).
            int d = c >>> (seed & 31) ^ a * a;
            for (int j = 0; j < 3; j++) {
                int r = Integer.rotateLeft(a, d & 31);
                // Parsed as r ^ ((highestOneBit(d) ^ r) + (b + r) * 137), applied three times.
                a = r ^ (Integer.highestOneBit(d) ^ r) + (b + r) * 137;
            }
            int e = d + ((d << (a & 31)) + (d - a));
            b = (b ^ (a + a) * 125 + (Integer.reverse(a) ^ a)) + Integer.rotateLeft(e, seed & 31);
            c = e + (b + b);
        }
        return (long) (Integer.rotateLeft(c, 29) + b ^ a) << 32 ^ c & 0xFFFFFFFFL;
    }

    /**
     * Runs one state round for each of the first up to 64 positions, then folds a, b and c.
     */
    public int hashStringAlt(String s, int salt) {
        int a = (salt ^ seed);
        int b = (Integer.reverse(a) ^ 0x3022_2A6B);
        int c = 807545451;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            s.charAt(i);
            // Parsed as ((a | seed) ^ (a & 0x39F)) - ((a >> (b & 31)) ^ (a + seed)).
            int t = ((a | seed) ^ a & 0x39F) - (a >> (b & 31) ^ a + seed);
            if ((Integer.lowestOneBit(seed) ^ b) > a) {
                int u = (Integer.reverse(seed) ^ b) - Integer.rotateLeft(b, a & 31);
                // u - u cancels, leaving (seed + a) ^ u.
                t = u - u + (seed + a) ^ u;
            } else {
                a ^= (t ^ b) - Integer.rotateRight(a, t & 31);
            }
            c = ((a | b) ^ a & 0x102) + t;
        }
        return (Integer.rotateLeft(c, 26) + b ^ a);
    }
}
